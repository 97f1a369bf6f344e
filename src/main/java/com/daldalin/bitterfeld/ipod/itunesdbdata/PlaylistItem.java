/*
 * Holds one playlist entry record ("mhip"): the header fields that point at a track, its padding,
 * and a single detail object. validate sets totalLength from the fixed header part, the padding
 * and the detail's own totalLength; Playlist.validate calls it for every item and sums the
 * results. clone gives the copy its own detail and timestamp.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;
import java.util.Date;

/**
 * Repräsentiert ein iTunesDB-Playlistitem (mhip) mit seinen Daten
 */
public class PlaylistItem implements Cloneable{
	
	
	/**
	 * Fixed tag returned by getHeaderIdentifier; there is no setter.
	 */
	private static final String HEADERIDENTIFIER = "mhip";
	/**
     * Länge des Headers 0x4C = 76
     */
    private int headerLength = 0x4C;	    
    /**
     * Gesamtlänge inkl. Padding und Detail
     */
    private int totalLength;    
    /**
     * Anzahl der Child-Objekte (details)
     */
    private int dataObjectChildCount = 1;   
    /**
     * Podcast-Grouping-Flag
     */
    private int podcastGroupingFlag;
    /**
     * Gruppen-ID
     */
    private int groupID;
    /**
     * ID des Tracks
     */
    private int trackID;    
    /**
     * Date timestamp
     */
    private Date timestamp = new Date();     
    /**
     * Podcast-Grouping-Referenz
     */
    private int podcastGroupingReference;
    /**
     * unbekannt
     */
    private int unknown1;
    /**
     * unbekannt
     */
    private int unknown2;    
    /**
     * unbekannt
     */
    private int unknown3;
    /**
     * unbekannt
     */
    private int unknown4;
    /**
     * DBID des Tracks
     */
    private long dBID;
    /**
     * Padding
     */
    private byte[] padding; 
    /**
     * Detail des Items
     */
    private IDetails detail;
    /**
     * Feste Headerlänge ohne Padding und Detail.
     */
    public final static int STATIC_STUFF = 60;	
	
	/**
	 * 16 padding bytes plus STATIC_STUFF 60 give 76, the default headerLength 0x4C;
	 * setHeaderLength does not resize this array.
	 */
	public PlaylistItem(){
		this.padding = new byte[16];
	}
	
	public IDetails getDetail() {
		return detail;
	}

	/**
	 * The detail's totalLength becomes part of this item's totalLength on the next validate;
	 * dataObjectChildCount is not changed here and stays at its default 1.
	 */
	public void setDetail(IDetails detail) {
		this.detail = detail;
	}

	public int getPodcastGroupingFlag() {
		return podcastGroupingFlag;
	}

	public void setPodcastGroupingFlag(int podcastGroupingFlag) {
		this.podcastGroupingFlag = podcastGroupingFlag;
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
	public byte[] getPadding() {
		return padding;
	}
	/**
	 * Copies the bytes into a new array; the new length changes what validate computes for
	 * totalLength.
	 */
	public void setPadding(byte[] padding) {
		byte[] tempPadding = new byte[padding.length];
    	System.arraycopy(padding, 0, tempPadding, 0, padding.length);
    	this.padding = tempPadding;
	}

	public int getPodcastGroupingReference() {
		return podcastGroupingReference;
	}

	public void setPodcastGroupingReference(int podcastGroupingReference) {
		this.podcastGroupingReference = podcastGroupingReference;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getTrackID() {
		return trackID;
	}

	public void setTrackID(int trackID) {
		this.trackID = trackID;
	}

	public int getDataObjectChildCount() {
		return dataObjectChildCount;
	}

	public void setDataObjectChildCount(int dataObjectChildCount) {
		this.dataObjectChildCount = dataObjectChildCount;
	}
	
	public int getGroupID() {
		return groupID;
	}

	public void setGroupID(int groupID) {
		this.groupID = groupID;
	}
	
	public int getUnknown1() {
		return unknown1;
	}
	
	public void setUnknown1(int unknown1) {
		this.unknown1 = unknown1;
	}
	
	public int getUnknown2() {
		return unknown2;
	}

	public void setUnknown2(int unknown2) {
		this.unknown2 = unknown2;
	}
	
	public int getUnknown3() {
		return unknown3;
	}
	
	public void setUnknown3(int unknown3) {
		this.unknown3 = unknown3;
	}

	public int getUnknown4() {
		return 0;
	}

	public void setUnknown4(int unknown4) {
		this.unknown4 = unknown4;
	}

	public long getDbID() {
		return dBID;
	}

	public void setDbID(long dbID) {
		dBID = dbID;
	}
	
	/**
	 * Requires detail to be set, since its totalLength is read here. Example: with 16 bytes of
	 * padding and a detail whose totalLength is 40, totalLength becomes 60 + 16 + 40 = 116.
	 */
	public void validate() {
		totalLength = STATIC_STUFF + padding.length + detail.getTotalLength();
	}
	
	/**
	 * Recomputes the same sum as validate without changing anything, so it also needs a non-null
	 * detail.
	 */
	public boolean isValid() {
		if(totalLength == (STATIC_STUFF +  padding.length + detail.getTotalLength())) {
			return true;
		}		
		return false;
	}
	
	@Override
	public PlaylistItem clone() {
		// This fresh instance is kept only if super.clone throws, in which case a default item is
		// returned instead of a copy.
		PlaylistItem clonePlaylistItem = new PlaylistItem();
		try {
			// super.clone copies all fields; the detail and timestamp are then replaced with their
			// own clones so edits to the copy's detail or date do not reach this item.
			clonePlaylistItem = (PlaylistItem) super.clone();
			if(getDetail() != null) {
				clonePlaylistItem.setDetail(getDetail().clone());
			}
			if (getTimestamp() != null) {
				clonePlaylistItem.setTimestamp((Date) getTimestamp().clone());
			}
		} catch (CloneNotSupportedException e) {			
			System.err.println(Utils.getStackTrace(e));
		}
		return clonePlaylistItem;
	}
	
	@Override
	public String toString(){
		// Prints header fields and padding, but not the detail.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		sBuffer.append("headerLength: " + headerLength + "\n");
		sBuffer.append("totalLength: " + totalLength + "\n");
		sBuffer.append("dataObjectChildCount: " + dataObjectChildCount + "\n");
		sBuffer.append("podcastGroupingFlag: " + podcastGroupingFlag + "\n");
		sBuffer.append("groupID: " + groupID + "\n");
		sBuffer.append("trackID: " + trackID + "\n");
		sBuffer.append("timestamp: " + timestamp + "\n");
		sBuffer.append("unknown1: " + unknown1 + "\n");
		sBuffer.append("unknown2: " + unknown2 + "\n");		
		sBuffer.append("DBID: " + dBID + "\n");
		sBuffer.append("unknown3: " + unknown3 + "\n");
		sBuffer.append("unknown4: " + unknown4 + "\n");
		sBuffer.append("padding: " + Arrays.toString(padding) + "\n");		
		return sBuffer.toString();
	}
}
