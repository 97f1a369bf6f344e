/*
 * Renames an artist or album after the fact by writing the new name into every track found
 * anywhere beneath the given tree node. Both methods share one loop: fetch all descendant data
 * sets, take each one's Track, set the field, then call recreateCollationKeys.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.util.ArrayList;

public class TreeNodeRenamingHelper
{
    /**
     * Nachträgliches umbenennen des Interpreten
     */
    public void renameArtistTreeNode(CheckableTreeNode artistTreeNode, String artistName)
    {
        // Liste mit allen untergeordneten Nodes
        ArrayList<ModelDataSet> trackList = artistTreeNode.getAllChildrenRecursive();
        // Tracks hier einzeln auswählen
        Track currentTrack = null;
        for (ModelDataSet currentDataSet : trackList)
        {
            currentTrack = currentDataSet.getTrack();
            currentTrack.setTrackArtist(artistName);
            // Called right after each setter, so it runs against the changed name; the tree nodes
            // themselves are not renamed here.
            currentTrack.recreateCollationKeys();
        }
    }

    /**
     * Nachträgliches umbenennen des Albums
     */
    public void renameAlbumTreeNode(CheckableTreeNode albumTreeNode, String albumName)
    {
        // Liste mit allen untergeordneten Nodes
        ArrayList<ModelDataSet> trackList = albumTreeNode.getAllChildrenRecursive();
        // Tracks hier einzeln auswählen
        Track currentTrack = null;
        for (ModelDataSet currentDataSet : trackList)
        {
            currentTrack = currentDataSet.getTrack();
            currentTrack.setTrackAlbum(albumName);
            currentTrack.recreateCollationKeys();
        }
    }
}
