package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.Arrays;

public class FileItem {
	private final static String HEADERIDENTIFIER = "mhif";
	private int headerLength = 124;
	private int totalLength;
	private int unknown1 = 0;
	private int correlationID;
	private int imageSize;
	/**
	 * 124 - 24 = 100 bytes, so validate on a default item yields 124 for both lengths.
	 */
	private byte[] padding = new byte[headerLength-24];

	public final static int STATIC_STUFF = 24;
	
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

	public int getUnknown1() {
		return unknown1;
	}

	public void setUnknown1(int unknown1) {
		this.unknown1 = unknown1;
	}

	public int getCorrelationID() {
		return correlationID;
	}

	public void setCorrelationID(int correlationID) {
		this.correlationID = correlationID;
	}

	public int getImageSize() {
		return imageSize;
	}

	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] temp = new byte[padding.length];
		System.arraycopy(padding, 0, temp, 0, padding.length);
		this.padding = temp;
	}
		
	/**
	 * totalLength is computed first and headerLength copied from it, keeping the two equal.
	 * Example: 50 bytes of padding gives 74 for both.
	 */
	public void validate(){
		totalLength = STATIC_STUFF + padding.length;
		headerLength = totalLength;
	}
	
	public boolean isValid(){
		if(totalLength != STATIC_STUFF + padding.length){
			return false;
		}
		if(headerLength != totalLength){
			return false;
		}
		return true;
	}
	
	public String toString(){
	    StringBuffer result = new StringBuffer();
	    result.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
	    result.append("headerLength: " + headerLength + "\n");
	    result.append("totalLength: " + totalLength + "\n");
	    result.append("unknown1: " + unknown1 + "\n");
	    result.append("correlationID: " + correlationID + "\n");
	    result.append("imageSize: " + imageSize + "\n");
	    result.append("padding: " + Arrays.toString(padding) + "\n");
	    return result.toString();
	}
}
