/*
 * Holds the album list header: its header length and how many albums the list holds. validate sets
 * the count from the album list and the header length from the fixed part plus the padding.
 * isValid checks both without changing them. The albums themselves are neither validated nor
 * checked here.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class AlbumList {

	private static final String HEADERIDENTIFIER = "mhla";
	
	/**
	 * Default 92 equals the value validate computes: 12 fixed plus 80 padding bytes.
	 */
	private int headerLength = 92;
	private int numberOfAlbums;

	private byte[] padding = new byte[80];
	
	/**
	 * Fixed part of the header length, added to the padding.
	 */
	public static final int STATIC_STUFF = 12;
	
	/**
	 * A separate reference that the length and count checks never read. It does not need to be one
	 * of the listed albums.
	 */
	private Album currentAlbum;
	
	private ArrayList<Album> albums = new ArrayList<Album>(); 
	
	
	public AlbumList()
	{
		this.validate();
	}
	/**
	 * @return Returns the 4 magic-bytes of this class.
	 */
	public String getHeaderIdentifier() {
		return AlbumList.HEADERIDENTIFIER;
	}
	public int getHeaderLength() {
		return this.headerLength;
	}
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}
	public int getNumberOfAlbums() {
		return this.numberOfAlbums;
	}
	public void setNumberOfAlbums(int numberOfAlbums) {
		this.numberOfAlbums = numberOfAlbums;
	}
	public byte[] getPadding() {
		return this.padding;
	}
	public void setPadding(byte[] padding) {
		byte[] array = new byte[padding.length];
		System.arraycopy(padding, 0, array, 0, padding.length);		
		this.padding = array;
	}
	public ArrayList<Album> getAlbums() {
		return this.albums;
	}
	public void setAlbums(ArrayList<Album> albums) {
		this.albums = albums;
	}
	public void addAlbum(Album album) {
		this.albums.add(album);
	}
	public Album getCurrentAlbum() {
		return currentAlbum;
	}
	public void setCurrentAlbum(Album currentAlbum) {
		this.currentAlbum = currentAlbum;
	}

	/**
	 * Must run again after albums are added or the padding is replaced, or isValid returns false.
	 */
	public void validate()
	{
		this.setNumberOfAlbums( this.albums.size() );
		
		this.headerLength = AlbumList.STATIC_STUFF + this.padding.length;
	}
	
	/**
	 * Fails if either stored value differs from its current computed value, for example after one
	 * addAlbum call without a later validate.
	 */
	public boolean isValid()
	{
		if( this.headerLength != AlbumList.STATIC_STUFF + this.padding.length ||
			this.numberOfAlbums != this.albums.size())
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
		buf.append("numberOfAlbums: ").append(this.numberOfAlbums).append("\n");
		buf.append("padding: ").append(Arrays.toString(this.padding)).append("\n");

		return buf.toString();
	}
}
