package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * The {@link DetailStrings} for a mhod. It holds the strings of tracks, albums, artists and
 * playlists (title, location, album, artist, sort names, the iPod name, ...) and is used for every
 * mhod type that has no class of its own.
 * <p>
 * Layout on disk (all ints little endian):
 * <pre>
 * 0x00 "mhod"
 * 0x04 headerLength (24)
 * 0x08 totalLength  (40 + length)
 * 0x0C type
 * 0x10 unknown1
 * 0x14 unknown2
 * 0x18 position     (1 = UTF-16LE, 2 = UTF-8)
 * 0x1C length       (byte length of the string)
 * 0x20 unknown3     (1)
 * 0x24 unknown4
 * 0x28 string       (length bytes, no terminator)
 * </pre>
 */
public class DetailStrings implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	/**
	 * This stays 0 until validate() or setTotalLength sets it.
	 */
	private int totalLength;
	private int type = 0;
	private int unknown1;
	private int unknown2;
	private int position;
	private int length;
	private int unknown3;
	private int unknown4;
	private String string = "";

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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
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

	public String getString() {
		return string;
	}

	public void setString(String string) {
		this.string = string;
	}

	/**
	 * The string is stored as UTF-16LE, two bytes per char, or as UTF-8 when position is 2.
	 */
	public void validate() {
		setHeaderLength(24);
		if (position == 2) {
			setLength(string.getBytes(java.nio.charset.StandardCharsets.UTF_8).length);
		} else {
			setLength(string.length() * 2);
		}
		setTotalLength(40 + length);
	}

	public boolean isValid() {
		return (headerLength == 24 && totalLength == 40 + length);
	}

	/**
	 * Strings are immutable, so sharing the string in the shallow clone is harmless.
	 */
	public DetailStrings clone() {
		try {
			DetailStrings clone = (DetailStrings) super.clone();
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
		sb.append("position: " + position + "\n");
		sb.append("length: " + length + "\n");
		sb.append("unknown3: " + unknown3 + "\n");
		sb.append("unknown4: " + unknown4 + "\n");
		sb.append("string: " + string + "\n");
		return sb.toString();
	}

}
