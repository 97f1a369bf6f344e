/*
 * Holds a fixed-size mhod record of type 54 that carries a 64-bit dBID value next to the usual
 * header fields. Its lengths are constants rather than values derived from content. validate()
 * forces headerLength to 24 and totalLength to 32, and isValid() accepts only that pair.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * The {@link DetailDBID} for a mhod.
 * type = 54
 */
public class DetailDBID implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength = 32;
 	private int type = 54;
	private int unknown1;
	private int unknown2;
	private long dBID = 0;
	
	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}
	
	public void setHeaderLength (int headerLength) {
		this.headerLength = headerLength;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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


	public long getDBID() {
		return dBID;
	}

	public void setDBID(long dBID) {
		this.dBID = dBID;
	}

	/**
	 * 32 is 8 more than the 24-byte header, which is the byte width of the long dBID; any values
	 * set earlier through the length setters are overwritten here.
	 */
	public void validate() {
		setHeaderLength(24);
		setTotalLength(32);
	}
	
	public boolean isValid() {
		return (totalLength == 32 && headerLength == 24);
	}

	/**
	 * Every field is a primitive or a constant String, so the shallow Object.clone() gives an
	 * independent copy.
	 */
	public DetailDBID clone() {
		try {
			DetailDBID clone = (DetailDBID) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		sb.append("headerLength: " + headerLength + "\n");
		sb.append("totalLength: " + totalLength + "\n");
		sb.append("type: " + type + "\n");
		sb.append("unknown1: " + unknown1 + "\n");
		sb.append("unknown2: " + unknown2 + "\n");
		sb.append("DBID: " + dBID + "\n");
		return sb.toString();
	}
	
}
