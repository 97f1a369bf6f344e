/*
 * Models a chapter entry that nests further chapter data items below its own header. validate
 * validates each child first, then sets the size from the fixed part, the children's sizes and the
 * inherited data array. The inherited chapter trak is not counted here. The constructor runs
 * validate, so an empty chapter starts at 16 + 0 + 4 = 20.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class Chapter extends ChapterDataItem {
		
	private ArrayList<IChapterDataItem> chapterData = new ArrayList<IChapterDataItem>();
	
	public Chapter()
	{
		this.validate();
	}

	/**
	 * Returns the live list, so items added through it are counted only after the next validate.
	 */
	public ArrayList<IChapterDataItem> getChapterData() {
		return this.chapterData;
	}

	public void setChapterData(ArrayList<IChapterDataItem> chapterData) {
		this.chapterData = chapterData;
	}
	
	public void addChapterData(IChapterDataItem chapterData) {
		this.chapterData.add(chapterData);
	}
		
	@Override
	public void validate() {
		int dataLength = 0;
		
		for( int i = 0 ; i < this.chapterData.size() ; i++)
		{
			// Children are validated first, so their sizes are current before they are summed.
			this.chapterData.get(i).validate();
			dataLength += this.chapterData.get(i).getSize();
		}
		
		this.setSize(ChapterDataItem.STATIC_STUFF + dataLength + this.getData().length);		
	}	
	
	/**
	 * Uses the children's stored sizes without validating them again.
	 */
	@Override
	public boolean isValid() 
	{
		int dataLength = 0;
		
		for( int i = 0 ; i < this.chapterData.size() ; i++)
		{
			dataLength += this.chapterData.get(i).getSize();
		}
		
		if( this.getSize() == (ChapterDataItem.STATIC_STUFF + dataLength + this.getData().length) )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		
		buf.append("size: ").append(this.getSize()).append("\n");
		buf.append("name: ").append(this.getName()).append("\n");
		buf.append("unknown1: ").append(this.getUnknown1()).append("\n");
		buf.append("dataItemCount: ").append(this.getDataItemCount()).append("\n");
		buf.append("data: ").append(Arrays.toString(this.getData())).append("\n");
		buf.append("chapterData-size: ").append(this.chapterData.size()).append("\n");
		return buf.toString();
	}
}
