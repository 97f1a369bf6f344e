/*
 * Holds a track list block tagged "mhlt": a header length, a song count, padding bytes, the tracks
 * in order and an optional currently selected track. validate() sets the header length to 12 plus
 * the padding length and copies the list size into the song count. isValid() checks that both
 * still hold, so adding or replacing tracks or padding leaves the block invalid until validate()
 * runs again. The constructor calls validate(), so a new list starts with a header length of 92
 * and zero songs.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collection of all tracks on the IPod.
 *
 */
public class TrackList {
	private static final String HEADERIDENTIFIER = "mhlt";
	private int headerLength;
	private int numberOfSongs;
	/**
	 * 80 zero bytes by default, so validate() computes headerLength as 12 + 80 = 92.
	 */
	private byte[] padding = new byte[4*20];

	/**
	 * setTracks stores the caller's list itself and getTracks returns that same list, so outside
	 * changes to it show up here without updating numberOfSongs.
	 */
	private ArrayList<Track> tracks = new ArrayList<Track>();
	
	// currently selected track for the IPod
	private Track currentTrack;
	
	/**
	 * constant for the 12 bytes staic stuff before the
	 * string of 0's upto padding.length
	 */
	public static final int STATIC_STUFF = 12; // 3 * 4
	
	
	public TrackList(){
		validate();
	}
	
	/*************** getter / setter ****************/
	public Track getCurrentTrack() {
		return currentTrack;
	}
	public void setCurrentTrack(Track currentTrack) {
		this.currentTrack = currentTrack;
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
	public int getNumberOfSongs() {
		return numberOfSongs;
	}
	public void setNumberOfSongs(int numberOfSongs) {
		this.numberOfSongs = numberOfSongs;
	}
	public byte[] getPadding() {
		return padding;
	}
	/**
	 * Copies the array, so later changes to the caller's array do not reach this object; a null
	 * argument throws NullPointerException.
	 */
	public void setPadding(byte[] newPadding) {
		byte[] newPaddingByteArray = new byte[newPadding.length];
		
		System.arraycopy(newPadding, 0, newPaddingByteArray, 0, newPadding.length);
		
		this.padding = newPaddingByteArray;
	}
	public ArrayList<Track> getTracks() {
		return tracks;
	}

	public void setTracks(ArrayList<Track> tracks) {
		this.tracks = tracks;
	}
	public void addTrack(Track t){
		tracks.add(t);
	}
	
	/************* other methods ****************/

	public void validate(){
		headerLength = 12 + padding.length;
		setNumberOfSongs(tracks.size());
	}
	
	public boolean isValid(){
		if(headerLength == (12+padding.length))
			if(getNumberOfSongs() == tracks.size())
				return true;
		return false;
	}

	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER+"\n");
		sb.append("headerLength: " + headerLength+"\n");
		sb.append("numberOfSongs: " + numberOfSongs+"\n");
		sb.append("padding: " + Arrays.toString(padding)+"\n");
		sb.append("tracks-size: " + tracks.size()+"\n");
		if(currentTrack != null)
			sb.append("currentTrack-DBID: " + currentTrack.getDbID()+"\n");
		else
			sb.append("currentTrack-DBID: " + "no current track");
		return sb.toString();
	}
}
