/*
 * Holds the artist list header: its header length and the number of artists it holds. validate
 * sets the count from the artist list and the header length from the fixed part plus the padding.
 * isValid compares both stored values with those computed values. Individual artists are not
 * validated here.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class ArtistList {

	private static final String HEADERIDENTIFIER = "mhli";
	
	/**
	 * Default 92 matches the value validate computes: 12 fixed plus 80 padding bytes.
	 */
	private int headerLength = 92;
	private int numberOfArtists;

	private byte[] padding = new byte[80];
	
	/**
	 * Fixed part of the header length, added to the padding.
	 */
	public static final int STATIC_STUFF = 12;
	
	/**
	 * Not read by validate or isValid, and not required to be one of the listed artists.
	 */
	private Artist currentArtist;
	
	private ArrayList<Artist> artists = new ArrayList<Artist>(); 
	
	
	public ArtistList()
	{
		this.validate();
	}
	/**
	 * @return Returns the 4 magic-bytes of this class.
	 */
	public String getHeaderIdentifier() {
		return ArtistList.HEADERIDENTIFIER;
	}
	public int getHeaderLength() {
		return this.headerLength;
	}
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}
	public int getNumberOfArtists() {
		return this.numberOfArtists;
	}
	public void setNumberOfArtists(int numberOfArtists) {
		this.numberOfArtists = numberOfArtists;
	}
	public byte[] getPadding() {
		return this.padding;
	}
	/**
	 * Keeps a copy of the given array. Its length changes the header length on the next validate.
	 */
	public void setPadding(byte[] padding) {
		byte[] array = new byte[padding.length];
		System.arraycopy(padding, 0, array, 0, padding.length);		
		this.padding = array;
	}
	public ArrayList<Artist> getArtists() {
		return this.artists;
	}
	public void setArtists(ArrayList<Artist> artists) {
		this.artists = artists;
	}
	public void addArtist(Artist artist) {
		this.artists.add(artist);
	}
	public Artist getCurrentArtist() {
		return currentArtist;
	}
	public void setCurrentArtist(Artist currentArtist) {
		this.currentArtist = currentArtist;
	}

	/**
	 * Call after changing the artists or the padding. isValid compares against exactly these
	 * values.
	 */
	public void validate()
	{
		this.setNumberOfArtists( this.artists.size() );
		
		this.headerLength = ArtistList.STATIC_STUFF + this.padding.length;
	}
	
	/**
	 * Returns false as soon as the header length or the artist count differs from its computed
	 * value.
	 */
	public boolean isValid()
	{
		if( this.headerLength != ArtistList.STATIC_STUFF + this.padding.length ||
			this.numberOfArtists != this.artists.size())
		{
			return false;
		}
		else 
		{
			return true;
		}
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("HEADERIDENTIFIER: ").append(this.getHeaderIdentifier()).append("\n");
		buf.append("headerLength: ").append(this.headerLength).append("\n");
		buf.append("numberOfArtists: ").append(this.numberOfArtists).append("\n");
		buf.append("padding: ").append(Arrays.toString(this.padding)).append("\n");

		return buf.toString();
	}
}
