/*
 * Tracks the byte size of a chapter data item as a fixed 12 plus the length of the inherited data
 * array; validate() recomputes the size and isValid() checks it.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.Arrays;

/**
 * An enclosed chapter data item, see {@link ChapterDataItem}.
 */
public class ChapterTrak extends ChapterDataItem {
	
	/**
	 * Holds 16 until validate() first runs, and goes stale after any change to the data until
	 * validate() is called again.
	 */
	private int size = 12 + 3 + 1; // initial size before validate()
	
	static final int STATIC_STUFF = 12;
	
	public int getSize() {
		return size;
	}

	public void validate() {
		size = STATIC_STUFF + getData().length;
	}
	public boolean isValid() {
		return (size == STATIC_STUFF + getData().length);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("name: " + getName() + "\n");
		sb.append("unknown1: " + getUnknown1() + "\n");
		sb.append("dataItemCount: " + getDataItemCount() + "\n");
		sb.append("data: " + Arrays.toString(getData()) + "\n");
		return sb.toString();
	}
	
}
