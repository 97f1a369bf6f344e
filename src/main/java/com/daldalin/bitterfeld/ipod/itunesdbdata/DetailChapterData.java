/*
 * Holds a mhod record of type 17 whose total length covers a fixed 24 bytes, one child ChapterList
 * and that list's pre-padding. Call validate() after the list is set or changed. It first has the
 * list recompute its own size, then derives totalLength from that size. isValid() compares the
 * stored total with the list's current size but does not revalidate the list. Both validate() and
 * isValid() throw a NullPointerException if no list has been set.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * The {@link DetailChapterData} for a mhod.
 * type = 17
 */
public class DetailChapterData implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength;
 	private int type = 17;
	private int unknown1;
	private int unknown2;
	
	private static final int STATIC_STUFF = 24;
	
	private ChapterList chapterList; // children (child) here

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

	public ChapterList getChapterList() {
		return chapterList;
	}
	public void setChapterList(ChapterList chapterList) {
		this.chapterList = chapterList;
	}
	
	public void addChapterList(ChapterList chapterList) {
		this.chapterList = chapterList;	
	}
	
	public void validate() {
		// total size is header + size of children + prepadding
		chapterList.validate();
		int chapterDataSize = chapterList.getSize() + chapterList.getPrePadding().length;
		setTotalLength(STATIC_STUFF + chapterDataSize);
	}
	
	public boolean isValid() {
		int chapterDataSize = chapterList.getSize() + chapterList.getPrePadding().length;
		return (totalLength == STATIC_STUFF + chapterDataSize);
	}

	/**
	 * Object.clone() copies fields shallowly, so the clone shares the same ChapterList instance,
	 * and changes to the list show through both objects.
	 */
	public DetailChapterData clone() {
		try {
			DetailChapterData clone = (DetailChapterData) super.clone();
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
		return sb.toString();
	}
	
}
