/*
 * Holds a mhod record whose payload is a single string, with type defaulting to 0. validate()
 * resets headerLength to 24 and sets totalLength to that header plus the string's length.
 * isValid() repeats the same sum but uses the current headerLength.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * The {@link DetailPodcastURL} for a mhod.
 */
public class DetailPodcastURL implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength;
	private int type = 0;
	private int unknown1;
	private int unknown2;
	private String podcastURL = "";

	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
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

	public String getString() {
		return podcastURL;
	}

	public void setString(String podcastURL) {
		this.podcastURL = podcastURL;
	}

	/**
	 * String.length() counts UTF-16 chars, not encoded bytes; for the 3-char string "abc" the
	 * total is 24 + 3 = 27. A null string, which setString allows, makes this throw a
	 * NullPointerException.
	 */
	public void validate() {
		setHeaderLength(24);
		setTotalLength(headerLength + podcastURL.length());
	}

	public boolean isValid() {
		return (totalLength == headerLength + podcastURL.length());
	}

	/**
	 * The clone shares the same immutable String, so a later setString on either object does not
	 * affect the other.
	 */
	public DetailPodcastURL clone() {
		try {
			DetailPodcastURL clone = (DetailPodcastURL) super.clone();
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
		sb.append("podcastURL: " + podcastURL + "\n");
		return sb.toString();
	}

}
