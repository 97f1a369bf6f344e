package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;

/**
 * The user object of a playlist node in the tree: the same item the playlist drop down box
 * shows, so the node's text is the playlist's current name.
 */
public class PlaylistWrapper extends PlaylistDropDownBoxItem {

	public PlaylistWrapper(Playlist playlist) {
		super(playlist);
	}
}
