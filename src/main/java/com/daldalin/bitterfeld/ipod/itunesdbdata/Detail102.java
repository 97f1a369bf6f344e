package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * The {@link Detail102} for a mhod.
 * type = 102
 * <p>
 * Layout on disk (all ints little endian):
 * <pre>
 * 0x00 "mhod"
 * 0x04 headerLength (24)
 * 0x08 totalLength  (24 + 8 + body.length)
 * 0x0C type         (102)
 * 0x10 unknown1
 * 0x14 unknown2
 * 0x18 unknown3
 * 0x1C unknown4     (6 for the master and the built-in smart playlists)
 * 0x20 body         (the rest of the mhod, kept as read)
 * </pre>
 * The meaning of the body is not known. It is kept as raw bytes, so a mhod read from disk is
 * written back unchanged.
 */
public class Detail102 implements IDetails, Cloneable {

	private static final String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength = 32;
	private int type = 102;
	private int unknown1;
	private int unknown2;
	private int unknown3;
	private int unknown4;
	private byte[] body = new byte[0];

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

	public byte[] getBody() {
		return body;
	}

	public void setBody(byte[] body) {
		this.body = body;
	}

	public void validate() {
		setHeaderLength(24);
		setTotalLength(headerLength + 8 + body.length);
	}

	public boolean isValid() {
		return (totalLength == headerLength + 8 + body.length);
	}

	public Detail102 clone() {
		try {
			Detail102 clone = (Detail102) super.clone();
			clone.setBody(body.clone());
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
		sb.append("unknown3: " + unknown3 + "\n");
		sb.append("unknown4: " + unknown4 + "\n");
		sb.append("body length: " + body.length + "\n");
		return sb.toString();
	}

}
