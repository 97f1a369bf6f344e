/*
 * Plain holder for one artwork_info row, filled by the artwork manager classes through setters and
 * read back through getters, with no checks on the values.
 */
package com.daldalin.bitterfeld.ipod.artworkdbv2data;

/**
 * Instances of this class carry information about single images in the ArtworkDB file. 
 */

public class ArtworkInfo {
	
	/**
	 * Kept as the string read from the cache_id column, while both managers query with an int id.
	 */
	private String cacheID = null;
	
	/**
	 * The V3 manager appends this to the artwork file name, giving one file per format.
	 */
	private int formatID;
	
	/**
	 * Added to extraLength by the V2 manager to size the slice it reads.
	 */
	private int length;
	
	/**
	 * Stored as int and widened to long when the V2 manager passes it to its file reader.
	 */
	private int offset;
	
	private int extraLength;	
	
	/**
	 * The four sub-rectangle fields are set only by the V2 manager; the V3 manager leaves them 0.
	 */
	private int subRectWidth;
	
	private int subRectHeight;
	
	private int subRectOriginX;
	
	private int subRectOriginY;
	
	public String getCacheID() {
		return cacheID;
	}

	public void setCacheID(String cacheID) {
		this.cacheID = cacheID;
	}

	public int getFormatID() {
		return formatID;
	}

	public void setFormatID(int formatID) {
		this.formatID = formatID;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getExtraLength() {
		return extraLength;
	}

	public void setExtraLength(int extraLength) {
		this.extraLength = extraLength;
	}

	public int getSubRectWidth() {
		return subRectWidth;
	}

	public void setSubRectWidth(int subRectWidth) {
		this.subRectWidth = subRectWidth;
	}

	public int getSubRectHeight() {
		return subRectHeight;
	}

	public void setSubRectHeight(int subRectHeight) {
		this.subRectHeight = subRectHeight;
	}
	
	public int getSubRectOriginX() {
		return subRectOriginX;
	}

	public void setSubRectOriginX(int subRectOriginX) {
		this.subRectOriginX = subRectOriginX;
	}

	public int getSubRectOriginY() {
		return subRectOriginY;
	}

	public void setSubRectOriginY(int subRectOriginY) {
		this.subRectOriginY = subRectOriginY;
	}	
	
}
