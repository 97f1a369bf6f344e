package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * String item. Its size counts a fixed part, the padding, the string's UTF-8 bytes and one more byte.
 * The inherited data array is not counted.
 */
public class ChapterDataItemStringUTF8 extends ChapterDataItem {
	
	private byte[] padding = new byte[8];
	private String string = "";
	/**
	 * Private and hides ChapterDataItem's constant of the same name and value, so changing one
	 * does not change the other.
	 */
	private static final int STATIC_STUFF = 16;

	public byte[] getPadding() {
		return this.padding;
	}

	public void setPadding(byte[] padding) {
		byte[] array = new byte[padding.length];
		System.arraycopy(padding, 0, array, 0, padding.length);		
		this.padding = array;
	}
	
	public String getString() {
		return this.string;
	}

	public void setString(String string) {
		this.string = string;
	}

	@Override
	public void validate() {
		// The string's UTF-8 byte count plus one. For example, 8-byte padding and "abc" give 16 + 8 + 3 + 1 =
		// 28.
		this.setSize(ChapterDataItemStringUTF8.STATIC_STUFF + this.padding.length + this.string.getBytes(StandardCharsets.UTF_8).length+1);
	}
	
	@Override
	public boolean isValid() 
	{
		if(this.getSize() == (ChapterDataItemStringUTF8.STATIC_STUFF + this.padding.length + this.string.getBytes(StandardCharsets.UTF_8).length+1))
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
		buf.append("padding: ").append(Arrays.toString(this.padding)).append("\n");
		buf.append("string: ").append(this.string).append("\n");
		return buf.toString();
	}
}
