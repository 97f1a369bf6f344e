/*
 * Plain data holder for four int fields and a padding array, with getters, setters and a toString
 * that prints each field on its own line.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.Arrays;

public class UnknownNumberContentContainer {
	private int unknown1;
	private int unknown2;
	private int unknown3;
	private int unknown4;
	/**
	 * 24 zero bytes until setPadding replaces it; after that the array may have any length.
	 */
	private byte[] padding = new byte[4*6];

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
	public int getUnknown4() {
		return unknown4;
	}
	public void setUnknown4(int unknown4) {
		this.unknown4 = unknown4;
	}
	public byte[] getPadding() {
		return padding;
	}
	/**
	 * Stores a copy, so the caller can reuse its array; getPadding, by contrast, hands out the
	 * stored array itself.
	 */
	public void setPadding(byte[] padding) {
		byte[] newPadding = new byte[padding.length];
		System.arraycopy(padding, 0, newPadding, 0, padding.length);
		
		this.padding = newPadding;
	}
	
	public String toString(){
		StringBuffer sb = new StringBuffer();
		sb.append("unknown1: " + unknown1 + "\n");
		sb.append("unknown2: " + unknown2 + "\n");
		sb.append("unknown3: " + unknown3 + "\n");
		sb.append("unknown4: " + unknown4 + "\n");
		sb.append("padding: " + Arrays.toString(padding) + "\n");
		
		return sb.toString();
	}
}
