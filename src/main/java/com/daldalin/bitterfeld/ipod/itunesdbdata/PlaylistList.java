package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * This class handles the domain model for a MHLP Section in the ITunesDB. In
 * this List all Playlists will be saved.
 */
public class PlaylistList {
	private static final String HEADERIDENTIFIER = "mhlp";
	/**
	 * The default 92 equals STATIC_STUFF (12) plus the 80 padding bytes, which is the value
	 * validate() would compute.
	 */
	private int headerLength = 92;
	private int numberOfPlaylists;
	private byte[] padding = new byte[80];
	private ArrayList<Playlist> playlists = new ArrayList<Playlist>();
	private Playlist currentPlaylist;
	
	//size of 'static stuff'
		public final static int STATIC_STUFF = 12;
	
	/**
	 * Class Constructor creates a new PlaylistList.
	 **/
	public PlaylistList() {
		// A new list has no playlists, so this sets numberOfPlaylists to 0 and headerLength to 12
		// + 80 = 92.
		validate();
	}
	
	
	/*************************************************************************
	 * GETTER & SETTER
	 ************************************************************************/

	public Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}


	public void setCurrentPlaylist(Playlist currentPlaylist) {
		this.currentPlaylist = currentPlaylist;
	}


	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public int getNumberOfPlaylists() {
		return numberOfPlaylists;
	}

	public void setNumberOfPlaylists(int numberOfPlaylists) {
		this.numberOfPlaylists = numberOfPlaylists;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		// The array is copied, so later writes to the caller's array do not reach this object. A
		// different length changes headerLength at the next validate().
		byte[] myPadding = new byte[padding.length];
		System.arraycopy(padding, 0, myPadding, 0, padding.length);
		this.padding = myPadding;
	}

	public ArrayList<Playlist> getPlaylists() {
		return playlists;
	}

	/**
	 * The caller's list is kept as is, and numberOfPlaylists stays stale until validate() runs.
	 */
	public void setPlaylists(ArrayList<Playlist> playlists) {
		this.playlists = playlists;
	}
	
	public void addPlaylist(Playlist p) {
		this.playlists.add(p);
	}
	
	/*************************************************************************
	 * VALIDATION
	 ************************************************************************/
	/**
	 * Recalculates and sets the internal values
	 */
	public void validate() {
		setNumberOfPlaylists(playlists.size());
		headerLength = STATIC_STUFF + padding.length;
	}
	

	/**
	 * Checks if internal values are consistent with actual data.
	 *
	 * @return true when consistent, otherwise false
	 */
	public boolean isValid() {
		// isValid() does not recalculate anything, so it returns false after addPlaylist() until
		// validate() is called.
		if ((headerLength != (STATIC_STUFF + padding.length))
				|| (getNumberOfPlaylists() != playlists.size())) {
			return false;
		} else {
			return true;
		}
	}
	
	
	/*************************************************************************
	 * HELPER
	 ************************************************************************/
	
	/**
	 * Prints out all data in an unformated way.
	 * @return string with all data
	 */
	@Override
	public String toString() {
		StringBuffer buffi = new StringBuffer();
		
		buffi.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		buffi.append("headerLength: " + headerLength + "\n");
		buffi.append("numberOfPlaylists: " + numberOfPlaylists + "\n");
		buffi.append("padding: " + Arrays.toString(padding) + "\n");
		buffi.append("playlists-size: " + playlists.size() + "\n");
		// currentPlaylist is dereferenced here, so it must be set before toString() is called.
		buffi.append("currentPlaylist-ID: " + currentPlaylist.getPlaylistID() + "\n");
		
		return buffi.toString();
	} 
}
