/*
 * Holds one fixed-size header record tagged "mhla". It has an album count and raw padding, and no
 * child entries. headerLength is kept equal to 12 plus the padding length. The constructor calls
 * validate, so a new instance starts at 12 + 80 = 92. After setPadding, validate must run again
 * for isValid to hold.
 */
package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.Arrays;

public class AlbumList {
	private final static String HEADERIDENTIFIER = "mhla";
	
	private int headerLength = 92;
	private int numberOfAlbums;
	/**
	 * Sized from headerLength, which is initialized first because field initializers run in
	 * declaration order, so this array has 80 bytes.
	 */
	private byte[] padding = new byte[headerLength-12];

	private final static int STATIC_STUFF = 12;

	public AlbumList(){
		this.validate();
	}
	
	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public int getNumberOfAlbums() {
		return numberOfAlbums;
	}

	public void setNumberOfAlbums(int numberOfAlbums) {
		this.numberOfAlbums = numberOfAlbums;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] temp = new byte[padding.length];
		System.arraycopy(padding, 0, temp, 0, padding.length);
		this.padding = temp;
	}
		
	public void validate(){
		headerLength = STATIC_STUFF + padding.length;
	}
	
	public boolean isValid(){
		if(headerLength != STATIC_STUFF + padding.length){
			return false;
		}
		return true;
	}
	
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		result.append("headerLength: " + headerLength + "\n");
		result.append("numberOfAlbums: " + numberOfAlbums + "\n");
		result.append("padding: " + Arrays.toString(padding)  + "\n");
		return result.toString();
	}
}
