package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * This JComboBox presents a list of all available Playlists on the current Ipod.
 * 
 *
 */
public class PlaylistDropDownBox extends JComboBox{

	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = 4923898127651556165L;




	/**
	 * The Constructor.
	 * 
	 * @param playlistDropDownBoxModel The model for this drop down box.
	 */
	public PlaylistDropDownBox(PlaylistDropDownBoxModel playlistDropDownBoxModel){
		super(playlistDropDownBoxModel);

		// Minimum, maximum and preferred sizes are all 200x20, so layout managers neither stretch
		// nor shrink the box.
		this.setMaximumSize(new Dimension(200, 20));
		this.setMinimumSize(new Dimension(200, 20));
		this.setPreferredSize(new Dimension(200, 20));		
		
	}

	/**
	 * Returns the Model for this box.
	 * 
	 * @return The model.
	 */
	public PlaylistDropDownBoxModel getModel() {
		// This cast relies on the model still being the PlaylistDropDownBoxModel given to the
		// constructor.
		return (PlaylistDropDownBoxModel) super.getModel();
	}


	/**
	 * Returns the currently selected Playlist.
	 * 
	 * @return the currently selected Playlist. 
	 */
	public Playlist getSelectedPlaylist() {
		PlaylistDropDownBoxModel model;
		PlaylistDropDownBoxItem item;

		model = (PlaylistDropDownBoxModel) super.getModel();
		item = (PlaylistDropDownBoxItem) model.getSelectedItem();

		// A selected item is expected here; if it is null, this call throws.
		return item.getPlaylist();
	}

}
