/*
 * Models one album record in memory and keeps its length and count fields consistent with its
 * attached detail items. Callers add IDetails entries, then call validate, which validates each
 * detail first, sums their total lengths and adds the fixed part and the padding length to give
 * totalLength. isValid repeats that sum without changing anything, so it only passes if validate
 * ran after the last change to the details or the padding. The constructor runs validate once, so
 * a new album already has consistent lengths.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class Album {
	
	private static final String HEADERIDENTIFIER = "mhia";
	
	/**
	 * Default 88 equals the totalLength validate gives an album with no details: 42 fixed plus 46
	 * padding bytes. validate never changes this field.
	 */
	private int headerLength = 88;
	private int totalLength;
	private int numberOfDetails;
	private int albumID;
	
	private long uUID;
	
	private int kind = 2;
	private long dBID;
	private byte albumRating = 0;
	private byte unknown3 = 0; //8bit -> 1byte
	
	/**
	 * Only its length enters totalLength. setPadding stores a copy, so later writes to the
	 * caller's array do not affect this album.
	 */
	private byte[] padding = new byte[46];
	
	/**
	 * Fixed part of the total length, added to the padding and the details.
	 */
	public static final int STATIC_STUFF = 42;
	
	/**
	 * setAlbumDetails stores the given list itself, so changes made through that reference later
	 * are seen here. After such changes, validate must run again before isValid can pass.
	 */
	private ArrayList<IDetails> albumDetails = new ArrayList<IDetails>();
	
	
	public Album()
	{
		this.validate();
	}
	/**
	 * @return Returns the 4 magic-bytes of this class.
	 */
	public String getHeaderIdentifier() {
		return Album.HEADERIDENTIFIER;
	}
	public int getHeaderLength() {
		return this.headerLength;
	}
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}
	public int getTotalLength() {
		return this.totalLength;
	}
	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}
	public int getNumberOfDetails() {
		return this.numberOfDetails;
	}
	public void setNumberOfDetails(int numberOfDetails) {
		this.numberOfDetails = numberOfDetails;
	}
	public int getAlbumID() {
		return this.albumID;
	}
	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}
	public long getUUID() {
		return this.uUID;
	}
	public void setUUID(long uUID) {
		this.uUID = uUID;
	}
	public int getKind() {
		return this.kind;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public long getDBID() {
		return this.dBID;
	}
	public void setDBID(long dBID) {
		this.dBID = dBID;
	}
	public byte getUnknown3() {
		return this.unknown3;
	}
	public void setUnknown3(byte unknown3) {
		this.unknown3 = unknown3;
	}
	public byte getAlbumRating() {
		return this.albumRating;
	}
	public void setAlbumRating(byte albumRating) {
		this.albumRating = albumRating;
	}
	public byte[] getPadding() {
		return this.padding;
	}
	public void setPadding(byte[] padding) {
		byte[] array = new byte[padding.length];
		System.arraycopy(padding, 0, array, 0, padding.length);		
		this.padding = array;
	}
	/**
	 * @return an ArrayList of type IDetails
	 */
	public ArrayList<IDetails> getAlbumDetails() {
		return albumDetails;
	}
	public void setAlbumDetails(ArrayList<IDetails> albumDetails) {
		this.albumDetails = albumDetails;
	}
	
	public void addAlbumDetail(IDetails albumDetail)
	{
		this.albumDetails.add(albumDetail);
	}
	
	/**
	 * Returns the text of the first DetailStrings entry with the given type, in list order.
	 * Entries of other types or other classes are skipped. Returns null when nothing matches.
	 */
	public String getStringDetailByType(int detailType)
	{
		for( IDetails details : this.getAlbumDetails() )
		{
			if( (details.getType() == detailType) && (details instanceof DetailStrings) )
			{
				return ((DetailStrings)details).getString();
			}
		}
		return null;
	}
	
	/**
	 * If the detail list is null, numberOfDetails keeps its old value and only the fixed part and
	 * the padding are counted.
	 */
	public void validate()
	{
		int totalLength = 0;
		
		if( this.albumDetails != null )
		{
			this.setNumberOfDetails( this.albumDetails.size() );
			
			for( IDetails trackDetails : this.albumDetails )
			{
				// Each detail recomputes its own length before it is read, so a changed nested
				// string is counted at its current size.
				trackDetails.validate();
				totalLength += trackDetails.getTotalLength(); 
			}
		}
		
		// For example, two details of 30 and 50 bytes with the default padding give 80 + 42 + 46 =
		// 168.
		this.totalLength = totalLength + Album.STATIC_STUFF + this.padding.length;
	}
	
	/**
	 * Reads the stored detail lengths without revalidating them. The count check is skipped when
	 * the list is null.
	 */
	public boolean isValid()
	{
		int totalLength = 0;
		
		if( this.albumDetails != null )
		{
			for( IDetails trackDetails : this.albumDetails )
			{
				totalLength += trackDetails.getTotalLength(); 
			}
		}
		
		if( this.totalLength != totalLength + Album.STATIC_STUFF + this.padding.length ||
			( this.albumDetails != null && this.getNumberOfDetails() != this.albumDetails.size() ) )
		{
			return false;
		}

		return true;
	}
	
	@Override
	public String toString(){
		StringBuffer buf = new StringBuffer();
		
		buf.append("HEADERIDENTIFIER: ").append(this.getHeaderIdentifier()).append("\n");
		buf.append("headerLength: ").append(this.headerLength).append("\n");
		buf.append("totalLength: ").append(this.totalLength).append("\n");
		buf.append("numberOfDetails: ").append(this.numberOfDetails).append("\n");
		buf.append("albumID: ").append(this.albumID).append("\n");
		buf.append("uUID: ").append(this.uUID).append("\n");
		buf.append("kind: ").append(this.kind).append("\n");
		buf.append("DBID: ").append(this.dBID).append("\n");
		buf.append("albumRating: ").append(this.albumRating).append("\n");
		buf.append("unknown3: ").append(this.unknown3).append("\n");
		buf.append("padding: ").append(Arrays.toString(this.padding)).append("\n");
		
		return buf.toString();
	}
}
