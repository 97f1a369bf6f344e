/*
 * UTF-16 variant of the string item. It keeps the inherited padding and string but counts the
 * string as two bytes per Java char, with no extra byte. For example, the default 8-byte padding
 * and "abc" give 18 + 8 + 6 = 32.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.Arrays;

public class ChapterDataItemStringUTF16 extends ChapterDataItemStringUTF8 {
	
	/**
	 * Only stored and printed. validate neither sets nor reads it.
	 */
	private short stringLength;
	/**
	 * Hides the parent's constant of 16, so size computations in this class use 18.
	 */
	private static final int STATIC_STUFF = 18;
	

	public short getStringLength() {
		return this.stringLength;
	}

	public void setStringLength(short stringLength) {
		this.stringLength = stringLength;
	}

	@Override
	public void validate() {
		// length() counts UTF-16 code units, so a character outside the Basic Multilingual Plane
		// adds 4 bytes.
		this.setSize(ChapterDataItemStringUTF16.STATIC_STUFF + this.getPadding().length + this.getString().length()*2);
	}
	
	@Override
	public boolean isValid() 
	{
		// Compares against the same formula, so it passes only if the string and padding are
		// unchanged since the last validate.
		if(this.getSize() == (ChapterDataItemStringUTF16.STATIC_STUFF + this.getPadding().length + this.getString().length()*2))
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
		buf.append("padding: ").append(Arrays.toString(this.getPadding())).append("\n");
		buf.append("stringLength: ").append(this.stringLength).append("\n");
		buf.append("string: ").append(this.getString()).append("\n");
		return buf.toString();
	}
}
