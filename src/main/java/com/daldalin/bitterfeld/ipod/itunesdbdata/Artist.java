/*
 * Models one artist record in memory and keeps its length and count fields consistent with its
 * attached detail items. validate validates each detail, sums their total lengths and adds the
 * fixed part and the padding length to set totalLength. It also sets the detail count. isValid
 * recomputes the same values from the stored detail lengths and compares them, without changing
 * anything. The constructor validates once, so a new artist starts consistent.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class Artist {
	
	private static final String HEADERIDENTIFIER = "mhii";
	
	/**
	 * Default 80 equals the totalLength of an artist with no details: 32 fixed plus 48 padding
	 * bytes. validate leaves this field unchanged.
	 */
	private int headerLength = 80;
	private int totalLength;
	private int numberOfDetails;
	private int artistID;
	
	private long uUID;
	
	private int artistKind = 2;
	
	/**
	 * Only its length counts toward totalLength. setPadding keeps a copy of the given array.
	 */
	private byte[] padding = new byte[48];
	
	/**
	 * Fixed part of the total length, added to the padding and the details.
	 */
	public static final int STATIC_STUFF = 32;
	
	/**
	 * setArtistDetails stores the list reference itself, and addArtistDetail appends without
	 * updating any length, so validate must follow either call.
	 */
	private ArrayList<IDetails> artistDetails = new ArrayList<IDetails>();
	
	
	public Artist()
	{
		this.validate();
	}
	/**
	 * @return Returns the 4 magic-bytes of this class.
	 */
	public String getHeaderIdentifier() {
		return Artist.HEADERIDENTIFIER;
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
	public int getArtistID() {
		return this.artistID;
	}
	public void setArtistID(int artistID) {
		this.artistID = artistID;
	}
	public long getUUID() {
		return this.uUID;
	}
	public void setUUID(long uUID) {
		this.uUID = uUID;
	}
	public int getArtistKind() {
		return this.artistKind;
	}
	public void setArtistKind(int artistKind) {
		this.artistKind = artistKind;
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
	public ArrayList<IDetails> getArtistDetails() {
		return artistDetails;
	}
	public void setArtistDetails(ArrayList<IDetails> artistDetails) {
		this.artistDetails = artistDetails;
	}
	
	public void addArtistDetail(IDetails artistDetail)
	{
		this.artistDetails.add(artistDetail);
	}
	
	/**
	 * Scans the details in order and returns the string of the first DetailStrings entry with the
	 * requested type, or null if there is none.
	 */
	public String getStringDetailByType(int detailType)
	{
		for( IDetails details : this.getArtistDetails() )
		{
			if( (details.getType() == detailType) && (details instanceof DetailStrings) )
			{
				return ((DetailStrings)details).getString();
			}
		}
		return null;
	}
	
	/**
	 * A null detail list leaves numberOfDetails unchanged and adds nothing for details.
	 */
	public void validate()
	{
		int totalLength = 0;
		
		if( this.artistDetails != null )
		{
			this.setNumberOfDetails( this.artistDetails.size() );
			
			for( IDetails trackDetails : this.artistDetails )
			{
				trackDetails.validate();
				totalLength += trackDetails.getTotalLength(); 
			}
		}
		
		// For example, one 40-byte detail with the default padding gives 40 + 32 + 48 = 120.
		this.totalLength = totalLength + Artist.STATIC_STUFF + this.padding.length;
	}
	
	/**
	 * Relies on each detail's stored totalLength, so a detail changed without being validated
	 * again can still pass here.
	 */
	public boolean isValid()
	{
		int totalLength = 0;
		
		if( this.artistDetails != null )
		{
			for( IDetails trackDetails : this.artistDetails )
			{
				totalLength += trackDetails.getTotalLength(); 
			}
		}
		
		if( this.totalLength != totalLength + Artist.STATIC_STUFF + this.padding.length ||
			( this.artistDetails != null && this.getNumberOfDetails() != this.artistDetails.size() ) )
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
		buf.append("artistID: ").append(this.artistID).append("\n");
		buf.append("uUID: ").append(this.uUID).append("\n");
		buf.append("artistKind: ").append(this.artistKind).append("\n");
		buf.append("padding: ").append(Arrays.toString(this.padding)).append("\n");
		
		return buf.toString();
	}
}
