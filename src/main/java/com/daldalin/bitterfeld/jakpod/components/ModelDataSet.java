package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.util.ResourceBundle;

/**
 * This class represents the position of a Track within the different
 * JTrees
 * 
 * 
 */
public class ModelDataSet {

    /**
     * The Track object.
     */
    private Track track;

    /**
     * The artistTreeNode leading to the Track
     */
    private CheckableTreeNode artistTreeNode;

    /**
     * The albumTreeNode leading to the Track
     */
    private CheckableTreeNode albumTreeNode;

    /**
     * The TitleNode within the albumTreeNode leading directly to the Track
     */
    private CheckableTreeNode titleNode;

    /**
     * Indicates if this track has been selected or not.
     */
    private boolean isSelected;

    /**
     * Contains the language resources for this Screen Display.
     */
    private ResourceBundle jakPodResources;

    /**
     * Constructor.
     * 
     * @param jakPod
     *            The main program Object
     */
    public ModelDataSet(JakPod jakPod) {
	// Only the resources are taken here; the track and its tree nodes are set later through the
	// setters, and toString needs the track to be set.
	jakPodResources = jakPod.getResources();
    }

    /**
     * Returns the Track this Object represents.
     * 
     * @return The Track
     */
    public Track getTrack() {
	return track;
    }

    /**
     * Sets the Track of this model value.
     * 
     * @param track
     *            The Track.
     */
    public void setTrack(Track track) {
	this.track = track;
    }

    /**
     * Returns the artistTreeNode this track leads to.
     * 
     * @return The artistTreeNode
     */
    public CheckableTreeNode getArtistTreeNode() {
	return artistTreeNode;
    }

    /**
     * Sets the artistTreeNode this track leads to.
     * 
     * @param artistTreeNode
     *            The artistTreeNode
     */
    public void setArtistTreeNode(CheckableTreeNode artistTreeNode) {
	this.artistTreeNode = artistTreeNode;
    }

    /**
     * Returns the albumTreeNode this track leads to.
     * 
     * @return The albumTreeNode
     */
    public CheckableTreeNode getAlbumTreeNode() {
	return albumTreeNode;
    }

    /**
     * Sets the albumTreeNode this track leads to.
     * 
     * @param albumTreeNode
     *            The albumTreeNode
     */
    public void setAlbumTreeNode(CheckableTreeNode albumTreeNode) {
	this.albumTreeNode = albumTreeNode;
    }

    /**
     * Returns the titleNode this track leads to.
     * 
     * @return The titleNode
     */
    public CheckableTreeNode getTitleNode() {
	return titleNode;
    }

    /**
     * Sets the titleNode this track leads to.
     * 
     * @param titleNode
     *            The titleNode
     */
    public void setTitleNode(CheckableTreeNode titleNode) {
	this.titleNode = titleNode;
    }

    /**
     * Indicates if this model data set has been selected in the file tree.
     * 
     * @return The selection flag.
     */
    public boolean isSelected() {
	return isSelected;
    }

    /**
     * Sets the selection state of this model data set.
     * 
     * @param isSelected
     *            The selection flag.
     */
    public void setSelected(boolean isSelected) {
	this.isSelected = isSelected;
    }

    /**
     * Returns the string value of this Object.
     * 
     * @return The string.
     */
    public String toString() {
	String returnValue;

	// Only a null title falls back to the localized placeholder; an empty title is kept as it is.
	returnValue = track.getTrackTitle() != null ? track.getTrackTitle() : jakPodResources.getString("UNKNOWN_TITLE");

	// Compilation tracks (flag 1) get the artist put in front, because an album of mixed artists
	// does not show who performs each title.
	if (track.getCompilationFlag() == 1) {
	    // A blank or whitespace-only artist adds no prefix, so the text never starts with " - ".
	    if (track.getTrackArtist() != null && !track.getTrackArtist().trim().equals("")) {
		returnValue = track.getTrackArtist() + " - " + returnValue;
	    }
	}

	// The number is added last so it comes first, e.g. number 3, artist "A", title "T" on a
	// compilation gives "3 - A - T". A number of 0 means none is shown.
	if (track.getTrackNumber() != 0) {
	    returnValue = track.getTrackNumber() + " - " + returnValue;
	}

	return returnValue;

    }

}
