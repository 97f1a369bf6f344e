package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class DetailsString extends Detail implements Cloneable {
	/**
	 * Hides Detail.STATIC_STUFF; methods here use the qualified DetailsString.STATIC_STUFF to pick
	 * this value.
	 */
	public static final int STATIC_STUFF = 36;
	private int length;
	private int encoding;
	private int unknown3;
	private String string = "";
	/**
	 * Null by default, in which case validate, isValid and toString leave it out entirely.
	 */
	private byte[] padding2;

	
	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public int getEncoding() {
		return encoding;
	}

	public void setEncoding(int encoding) {
		this.encoding = encoding;
	}
	
	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(int unknown3) {
		this.unknown3 = unknown3;
	}

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	public byte[] getPadding2() {
		return padding2;
	}

	public void setPadding2(byte[] padding2) {
		byte[] temp = new byte[padding2.length];
		System.arraycopy(padding2, 0, temp, 0, padding2.length);
		this.padding2 = temp;
	}
	
	/**
	 * Encoding 2 counts two bytes per char and encoding 1 the UTF-8 bytes, as the reader decodes
	 * them. Any other encoding keeps length as set. Example: "Cover" with encoding 2 gives length
	 * 10 and total 36 + 10 = 46, plus padding2's length if present.
	 */
	public void validate(){
		if(this.encoding == 2){
			this.length = this.string.length() * 2;
		}
		if(this.encoding == 1){
			this.length = this.string.getBytes(StandardCharsets.UTF_8).length;
		}
		if(getPadding2() != null){
			this.setTotalLength(DetailsString.STATIC_STUFF + this.length + getPadding2().length);
		} else {
			this.setTotalLength(DetailsString.STATIC_STUFF + this.length);
		}
	}
	
	/**
	 * Uses the stored length, not one recomputed from string, and does not run Detail's payload
	 * checks.
	 */
	public boolean isValid(){
		if(getPadding2() != null){
			if(this.getTotalLength() != DetailsString.STATIC_STUFF + this.length + getPadding2().length){
				return false;
			}
			return true;
		}
		if(this.getTotalLength() != DetailsString.STATIC_STUFF + this.length){
			return false;
		}
		return true;
	}

	/**
	 * Detail.clone reaches Object.clone, which keeps the runtime class, so this cast holds; string
	 * and padding2 are copied by reference.
	 */
	public DetailsString clone(){
		DetailsString detailsString = (DetailsString) super.clone();
		return detailsString;
	}
	
	/**
	 * Prints the full padding array, where Detail's version prints only its length.
	 */
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("HEADERIDENTIFIER: " + this.getHeaderIdentifier() + "\n");
		result.append("headerLength: " + this.getHeaderLength() + "\n");
		result.append("totalLength: " + this.getTotalLength() + "\n");
		result.append("type: " + this.getType() + "\n");
		result.append("unknown1: " + this.getUnknown1() + "\n");
		result.append("unknown2: " + this.getUnknown2() + "\n");
		result.append("padding: " + Arrays.toString(this.getPadding()) + "\n");
		result.append("length: " + this.length + "\n");
		result.append("encoding: " + this.encoding + "\n");
		result.append("unknown3: " + this.unknown3 + "\n");
		result.append("string: " + this.string + "\n");
		if(this.padding2 != null){
			result.append("padding2: " + Arrays.toString(this.padding2) + "\n");
		}
		return result.toString();
	}
	
}
