/*
 * Base chapter data item. It stores a size, a name, two integer fields and a raw data array, and
 * can optionally carry a chapter trak. validate computes the size from the fixed part, the data
 * length and, when present, the trak's size after validating the trak. isValid recomputes the same
 * sum without changing anything. Subclasses override both methods with their own size rules.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

public class ChapterDataItem implements IChapterDataItem {
	
	/**
	 * Default 20 equals 16 fixed bytes plus the 4-byte default data array.
	 */
	private int size = 20;
	private String name = "";
	private int unknown1 = 1;
	private int dataItemCount = 4;
	private byte[] data = new byte[4];
	
	/**
	 * Fixed part of the size, added to the data and an optional chapter trak.
	 */
	public static final int STATIC_STUFF = 16;
	
	/**
	 * Optional. When set, its size is added to this item's size.
	 */
	private ChapterTrak chapterTrak;

	@Override
	public int getSize() {
		return this.size;
	}

	@Override
	public void setSize(int size) {
		this.size = size;
	}

	@Override
	public String getName() {
		return this.name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int getUnknown1() {
		return this.unknown1;
	}

	@Override
	public void setUnknown1(int unknown1) {
		this.unknown1 = unknown1;
	}

	@Override
	public int getDataItemCount() {
		return this.dataItemCount;
	}

	@Override
	public void setDataItemCount(int dataItemCount) {
		this.dataItemCount = dataItemCount;
	}

	public byte[] getData() {
		return this.data;
	}

	/**
	 * Stores a copy. The size changes only on the next validate.
	 */
	public void setData(byte[] data) {
		byte[] aray = new byte[data.length];
		System.arraycopy(data, 0, aray, 0, data.length);		
		this.data = aray;
	}
	
	public ChapterTrak getChapterTrak() {
		return this.chapterTrak;
	}

	public void setChapterTrak(ChapterTrak chapterTrak) {
		this.chapterTrak = chapterTrak;
	}

	@Override
	public void validate() {

		if( this.chapterTrak == null )
		{
			this.size = ChapterDataItem.STATIC_STUFF + this.data.length;
		}
		else 
		{
			// The trak is validated first so that its current size is the one added.
			this.chapterTrak.validate();
			// For example, 4 data bytes and a 12-byte trak give 16 + 4 + 12 = 32.
			this.size = ChapterDataItem.STATIC_STUFF + this.data.length + this.chapterTrak.getSize();
		}
	}

	/**
	 * Does not validate the trak. It compares against the trak's stored size.
	 */
	@Override
	public boolean isValid() 
	{
		if( this.chapterTrak == null )
		{
			if( this.size == (ChapterDataItem.STATIC_STUFF + this.data.length) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
		else 
		{
			if( this.size == (ChapterDataItem.STATIC_STUFF + this.data.length + this.chapterTrak.getSize()) )
			{
				return true;
			}
			else
			{
				return false;
			}
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("size: ").append(this.size).append("\n");
		buf.append("name: ").append(this.name).append("\n");
		buf.append("unknown1: ").append(this.unknown1).append("\n");
		buf.append("dataItemCount: ").append(this.dataItemCount).append("\n");
		buf.append("data-length: ").append(this.data.length).append("\n");
		return buf.toString();
	}
}
