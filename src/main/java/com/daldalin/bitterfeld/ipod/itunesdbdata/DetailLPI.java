/*
 * Holds a mhod record, type 52 by default, that carries an index type and an array of int index
 * entries after a fixed 72 bytes. The length of the padding array does not change that 72. The
 * constructor calls validate(), so a new instance starts consistent, with count 0 and totalLength
 * 72. After the entries are replaced, call validate() again to bring count and totalLength back in
 * line. isValid() checks only the length, not count.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * The {@link DetailLPI} for a mhod.
 * Holds an index type and a list of index entries.
 */
public class DetailLPI implements IDetails, Cloneable {
	
	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength;
 	private int type = 52;
	private int unknown1;
	private int unknown2;
	private int indexType;
	private int count;
	private byte[] padding = new byte[40];
	private int[] indexEntries = new int[0];
	
	private static final int STATIC_STUFF = 72;
	
	public DetailLPI() {
		validate();
	}
	
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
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
	
	/**
	 * Returns the internal array itself, so a caller's edits change this record directly; the
	 * setter, by contrast, stores a copy and throws a NullPointerException on a null argument.
	 */
	public int[] getIndexEntries() {
		return indexEntries;
	}
	public void setIndexEntries(int[] indexEntries) {
		int[] nTmp = new int[indexEntries.length];
		System.arraycopy(indexEntries, 0, nTmp, 0, indexEntries.length);
		this.indexEntries = nTmp;
	}
	public int getIndexType() {
		return indexType;
	}
	public void setIndexType(int indexType) {
		this.indexType = indexType;
	}
	public byte[] getPadding() {
		return padding;
	}
	public void setPadding(byte[] padding) {
		byte[] nTmp = new byte[padding.length];
		System.arraycopy(padding, 0, nTmp, 0, padding.length);
		this.padding = nTmp;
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
	
	/**
	 * Each entry counts 4 bytes: with 3 entries, count becomes 3 and totalLength becomes 72 + 3 *
	 * 4 = 84.
	 */
	public void validate() {
		if (indexEntries == null) indexEntries = new int[0];	
		if (getCount() != indexEntries.length) setCount(indexEntries.length);
		setTotalLength(STATIC_STUFF + indexEntries.length * 4);
	}
	
	public boolean isValid() {
		return indexEntries != null && totalLength == STATIC_STUFF + indexEntries.length * 4;
	}

	/**
	 * The shallow Object.clone() leaves the clone sharing the padding and indexEntries arrays with
	 * this instance.
	 */
	public DetailLPI clone() {
		try {
			DetailLPI clone = (DetailLPI) super.clone();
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
		sb.append("indexType: " + indexType + "\n");
		sb.append("count: " + count + "\n");
		sb.append("padding: " + Arrays.toString(padding) + "\n");
		sb.append("indexEntries: ");
		// Prints the first count entries; count matches the array length once validate() has run.
		for (int i = 0; i < count; i++) {
			sb.append(indexEntries[i] + ", ");
		}
		return sb.toString();
	}
	
}
