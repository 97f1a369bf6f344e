package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;

/**
 * This Class represents one Item in the PlaylistDropDown Box.
 * 
 * 
 */

public class PlaylistDropDownBoxItem {

	/**
	 * The playlist.
	 */
	private Playlist playlist;

	/**
	 * Constructor.
	 * 
	 * @param playlist
	 *            The Playlist to use.
	 */
	public PlaylistDropDownBoxItem(Playlist playlist) {
		// The playlist is held as given. The getters below delegate to it, so it must not be null.
		this.playlist = playlist;
	}

	/**
	 * Returns the name of the Playlist.
	 * 
	 * @return The name of the Playlist.
	 */
	public String getPlaylistName() {
		return playlist.getPlaylistName();
	}

	/**
	 * Returns the ID of the playlist.
	 * 
	 * @return The ID of the playlist.
	 */
	public long getPlaylistID() {
		return playlist.getPlaylistID();
	}

	/**
	 * Returns the string representation of this object.
	 * 
	 * @return the string representation of this object.
	 */
	public String toString() {
		// The combo box displays this text. It is the plain name, without the dynamic suffix that
		// is used only for sorting.
		return getPlaylistName();
	}

	/**
	 * Returns the playlist contained in this object.
	 * 
	 * @return The PlaylistObject.
	 */
	public Playlist getPlaylist() {
		return playlist;
	}

}
