/*
 * Models a chapter list: a sequence of chapter data items followed by a single footer item, with a
 * separate pre-padding array. validate validates each chapter and then the footer, and sets the
 * size to the fixed part plus their sizes. isValid sums the stored sizes the same way without
 * revalidating. Both methods read the footer directly, so setChapterFooter must be called first.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class ChapterList extends ChapterDataItem {
		
	private ArrayList<IChapterDataItem> chapterList = new ArrayList<IChapterDataItem>();
	/**
	 * Stored and printed only. Its length is not part of the size.
	 */
	private byte[] prePadding = new byte[12];
	private ChapterDataItem chapterFooter;
	/**
	 * Replaces the inherited fixed part of 16 in this class's size formula. The inherited data
	 * array is not counted.
	 */
	static final int STATIC_STUFF = 20;
	
	public void setPrePadding(byte[] prePadding)
	{
		byte[] array = new byte[prePadding.length];
		System.arraycopy(prePadding, 0, array, 0, prePadding.length);		
		this.prePadding = array;
	}
	
	public byte[] getPrePadding()
	{
		return this.prePadding;
	}
		
	/**
	 * Returns the live list. Items added through it count only after the next validate.
	 */
	public ArrayList<IChapterDataItem> getChapters() {
		return this.chapterList;
	}
	
	public void setChapterList(ArrayList<IChapterDataItem> chapterList) {
		this.chapterList = chapterList;
	}
	
	public void addChapter(IChapterDataItem chapter) {
		this.chapterList.add(chapter);
	}
	
	public ChapterDataItem getChapterFooter() {
		return this.chapterFooter;
	}

	public void setChapterFooter(ChapterDataItem chapterFooter) {
		this.chapterFooter = chapterFooter;
	}
		
	@Override
	public void validate() {
		int dataLength = 0;
		int footerLength = 0;
			
		for( int i = 0 ; i < this.chapterList.size() ; i++)
		{
			this.chapterList.get(i).validate();
			dataLength += this.chapterList.get(i).getSize();
		}
		
		//it is just one (footer)dataitem so there is no loop need
		this.chapterFooter.validate();
		// The footer's size is read after its own validate, so its current size is used.
		footerLength = this.chapterFooter.getSize();
		
		// For example, two 28-byte chapters and a 20-byte footer give 20 + 56 + 20 = 96.
		this.setSize(ChapterList.STATIC_STUFF + dataLength + footerLength);		
	}	
	
	@Override
	public boolean isValid() 
	{
		int dataLength = 0;
		int footerLength = 0;
		boolean valid = true;
		
		for( int i = 0 ; i < this.chapterList.size() ; i++)
		{
			dataLength += this.chapterList.get(i).getSize();
		}
		
		//it is just one (footer)dataitem so there is no loop need
		footerLength = this.chapterFooter.getSize();
		
		
		// Relies on the stored sizes of the chapters and the footer, so it matches only if nothing
		// changed since validate.
		if( this.getSize() == (ChapterList.STATIC_STUFF + dataLength + footerLength) )
		{
			valid = true;
		}
		else
		{
			valid = false;
		}
		
		return valid;
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("prePadding: ").append(Arrays.toString(this.prePadding)).append("\n");
		buf.append("size: ").append(this.getSize()).append("\n");
		buf.append("name: ").append(this.getName()).append("\n");
		buf.append("unknown1: ").append(this.getUnknown1()).append("\n");
		buf.append("dataItemCount: ").append(this.getDataItemCount()).append("\n");
		buf.append("chaptercount: ").append(this.chapterList.size()).append("\n");
		
		return buf.toString();
	}
}
