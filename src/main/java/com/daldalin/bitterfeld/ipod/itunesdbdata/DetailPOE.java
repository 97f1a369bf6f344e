/*
 * Holds a mhod record of type 100 in two sizes: a 44-byte form without unknownPadding and a
 * 648-byte form with it. The form is chosen by whether unknownPadding is set, not by a flag.
 * Setting a padding array and then calling validate() switches the record to the big form. The
 * constructor sets the small length and validates, so a new record starts at 44 bytes with
 * headerLength 24. isValid() judges the padding length alone and does not read the stored
 * totalLength.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * The {@link DetailPOE} for a mhod.
 * type = 100
 * There are 2 different versions, a small one without and a big one with unknownPadding.
 */
public class DetailPOE implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength = 44;
 	private int type = 100;
	private int unknown1;
	private int unknown2;
	private int position;
	private long unknownID;
	private int unknown3;
	private short unknown4 = 200;
	private short unknown5 = 1;
	private int sortType;
	private int numberOfColumns;
	private int unknown6;
	private byte[] unknownPadding;

	public final static int TOTAL_LENGTH_SMALL = 44; // without unknownPadding
	public final static int TOTAL_LENGTH_BIG = 648; // with unknownPadding
	
	private static final int STATIC_STUFF = 44; // without unknownPadding
	
	public DetailPOE() {
		setTotalLength(TOTAL_LENGTH_SMALL);
		validate();
	}
	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength (int headerLength) {
		this.headerLength = headerLength;
	}
	public int getPosition() {
		return position;
	}
	public void setPosition(int position) {
		this.position = position;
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

	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(int unknown3) {
		this.unknown3 = unknown3;
	}
	public int getUnknown6() {
		return unknown6;
	}

	public void setUnknown6(int unknown6) {
		this.unknown6 = unknown6;
	}

	public int getNumberOfColumns() {
		return numberOfColumns;
	}
	public void setNumberOfColumns(int numberOfColumns) {
		this.numberOfColumns = numberOfColumns;
	}
	
	public long getUnknownID() {
		return unknownID;
	}

	public void setUnknownID(long unknownID) {
		this.unknownID = unknownID;
	}
	
	public int getSortType() {
		return sortType;
	}

	public void setSortType(int sortType) {
		this.sortType = sortType;
	}

	public short getUnknown4() {
		return unknown4;
	}

	public void setUnknown4(short unknown4) {
		this.unknown4 = unknown4;
	}

	public short getUnknown5() {
		return unknown5;
	}

	public void setUnknown5(short unknown5) {
		this.unknown5 = unknown5;
	}

	public byte[] getUnknownPadding() {
		return unknownPadding;
	}
	
	/**
	 * Stores a copy of the array, so the caller's later edits do not reach this record; a null
	 * argument throws a NullPointerException.
	 */
	public void setUnknownPadding(byte[] unknownPadding) {
		byte[] nTmp = new byte[unknownPadding.length];
		System.arraycopy(unknownPadding, 0, nTmp, 0, unknownPadding.length);
		this.unknownPadding = nTmp;
	}

	/**
	 * With padding the total is 44 + padding length + 12, so a 592-byte padding gives exactly 648,
	 * and any other padding length gives a total that isValid() rejects. Without padding the total
	 * is 44.
	 */
	public void validate() {
			setHeaderLength(24);
			if (unknownPadding != null) {
				setTotalLength(STATIC_STUFF + unknownPadding.length + 12);			
			} else {
				setTotalLength(STATIC_STUFF);
			}
	}
	
	/**
	 * A null padding is accepted whatever totalLength holds; a non-null padding passes only when
	 * 44 + its length + 12 equals 648, that is, when it is 592 bytes long.
	 */
	public boolean isValid() {
		int tmpTotalLength = 0;
		if (unknownPadding != null) {			
			tmpTotalLength = STATIC_STUFF + unknownPadding.length + 12;
			if (tmpTotalLength == TOTAL_LENGTH_BIG) return true;		
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The shallow copy leaves the clone sharing the unknownPadding array with this instance.
	 */
	public DetailPOE clone() {
		try {
			DetailPOE clone = (DetailPOE) super.clone();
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
		sb.append("position: " + position + "\n");
		sb.append("unknownID: " + unknownID + "\n");
		sb.append("unknown3: " + unknown3 + "\n");
		sb.append("unknown4: " + unknown4 + "\n");
		sb.append("unknown5: " + unknown5 + "\n");
		sb.append("sortType: " + sortType + "\n"); 
		sb.append("numberOfColumns: " + numberOfColumns + "\n");
		sb.append("unknown6: " + unknown6 + "\n");
		if (unknownPadding != null) {
			sb.append("unknownPadding: " + Arrays.toString(unknownPadding) + "\n");
		} else {
			sb.append("no unknownPadding\n");
		}
		return sb.toString();
	}
	
}
