/*
 * Holds the contents of a playcount database: a header length, a per-entry length, an entry count,
 * padding bytes and the list of PlaycountEntry records. Callers fill it through the setters and
 * addPlaycountEntry, and toString summarises it. The stored entry count is set on its own, and
 * adding an entry does not change it.
 */
package com.daldalin.bitterfeld.ipod.playcountdbdata;

import java.util.ArrayList;

public class PlaycountDB {
	
	/**
	 * Four-character tag, exposed through getHeaderIdentifier and printed by toString.
	 */
	private static final String HEADERIDENTIFIER = "mhdp";
	private int headerLength;
	/**
	 * Starts at 20 until setSingleEntryLength replaces it.
	 */
	private int singleEntryLength = 20;
	private int numberOfEntries;
	private byte[] padding;
	private ArrayList<PlaycountEntry> playcountEntries = new ArrayList<PlaycountEntry>();
	
	public int getHeaderLength() {
		return headerLength;
	}
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}
	public int getNumberOfEntries() {
		return numberOfEntries;
	}
	public void setNumberOfEntries(int numberOfEntries) {
		this.numberOfEntries = numberOfEntries;
	}
	public ArrayList<PlaycountEntry> getPlaycountEntries() {
		return playcountEntries;
	}
	public void setPlaycountEntries(ArrayList<PlaycountEntry> playcountEntries) {
		this.playcountEntries = playcountEntries;
	}
	public int getSingleEntryLength() {
		return singleEntryLength;
	}
	public void setSingleEntryLength(int singleEntryLength) {
		this.singleEntryLength = singleEntryLength;
	}
	
	public static String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}
	public void addPlaycountEntry(PlaycountEntry playcountEntry) {
		playcountEntries.add(playcountEntry);
	}
	public byte[] getPadding() {
		return padding;
	}
	public void setPadding(byte[] padding) {
		// The bytes are copied so later writes to the caller's array do not change this object,
		// but getPadding hands out the internal array itself. A null argument throws
		// NullPointerException here.
		byte[] tmpPadding = new byte[padding.length];
		System.arraycopy(padding, 0, tmpPadding, 0, padding.length);
		this.padding = tmpPadding;
	}
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HEADERIDENTIFIER: " +HEADERIDENTIFIER +"\n");
		buffer.append("headerLength: " +headerLength +"\n");
		buffer.append("singleEntryLength: " +singleEntryLength +"\n");
		buffer.append("numberOfEntries: " +numberOfEntries +"\n");
		// Throws NullPointerException if setPadding was never called, because padding is still
		// null.
		buffer.append("padding-length: " +padding.length +"\n");
		buffer.append("playcountEntries-size: " +playcountEntries.size() +"\n");
		return buffer.toString();
	}
}
