package com.daldalin.bitterfeld.ipod.artworkdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

public class Detail implements Cloneable {
	private final static String HEADERIDENTIFIER = "mhod";
	private int headerLength = 24;
	private int totalLength;
	private short type;
	private byte unknown1;
	private byte unknown2;
	/**
	 * 24 - 16 = 8 bytes, taken from headerLength's initial value.
	 */
	private byte[] padding = new byte[headerLength-16];

	public static final int STATIC_STUFF = 16;
	
	private ImageName imageName;
	private UnknownDetail unknownDetail;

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

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public byte getUnknown1() {
		return unknown1;
	}

	public void setUnknown1(byte unknown1) {
		this.unknown1 = unknown1;
	}

	public byte getUnknown2() {
		return unknown2;
	}

	public void setUnknown2(byte unknown2) {
		this.unknown2 = unknown2;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] temp = new byte[padding.length];
		System.arraycopy(padding, 0, temp, 0, padding.length);
		this.padding = temp;
	}

	public ImageName getImageName() {
		return imageName;
	}

	public void setImageName(ImageName imageName) {
		this.imageName = imageName;
	}

	public UnknownDetail getUnknownDetail() {
		return unknownDetail;
	}

	public void setUnknownDetail(UnknownDetail unknownDetail) {
		this.unknownDetail = unknownDetail;
	}
	
	/**
	 * Only one payload counts, and imageName wins if both are set. unknownDetail contributes its
	 * header length while imageName contributes its total length. Example: a 24-byte header with
	 * an ImageName whose total is 40 gives totalLength 64; with no payload it is 24. headerLength
	 * itself is not recomputed here.
	 */
	public void validate(){
		if(this.imageName != null){
			this.imageName.validate();
			this.setTotalLength(this.headerLength + imageName.getTotalLength());
		} else if(this.unknownDetail != null){
			this.unknownDetail.validate();
			this.setTotalLength(this.headerLength + unknownDetail.getHeaderLength());			
		} else {
			this.setTotalLength(headerLength);
		}
	}
	
	/**
	 * Follows the same branch order as validate, so a record passes only if its stored totalLength
	 * matches the payload chosen there.
	 */
	public boolean isValid(){
		if(this.imageName != null){
			if(! imageName.isValid()){
				return false;
			}
			if(this.totalLength != this.headerLength + imageName.getTotalLength()){
				return false;
			}
			return true;
		} else if(this.unknownDetail != null){
			if(! unknownDetail.isValid()){
				return false;
			}
			if(this.totalLength != this.headerLength + unknownDetail.getHeaderLength()){
				return false;
			}	
			return true;
		} else {
			if(this.totalLength != this.headerLength){
				return false;
			}
			return true;
		}	
	}

	/**
	 * Object.clone copies fields by reference, so the payloads are cloned again here to keep the
	 * copy from sharing them. Because the class implements Cloneable the catch is not normally
	 * reached; if it were, the error is printed and null returned.
	 */
	public Detail clone(){
		Detail detail;
		try {
			detail = (Detail) super.clone();
			if(this.getImageName() != null){
				detail.setImageName(this.getImageName().clone());
			}
			if(this.getUnknownDetail() != null){
				detail.setUnknownDetail(this.getUnknownDetail().clone());
			}
			return detail;
		} catch (CloneNotSupportedException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}
	
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		result.append("headerLength: " + this.headerLength + "\n");
		result.append("totalLength: " + this.totalLength + "\n");
		result.append("type: " + this.type + "\n");
		result.append("unknown1: " + this.unknown1 + "\n");
		result.append("unknown2: " + this.unknown2 + "\n");
		result.append("padding-length: " + this.padding.length + "\n");
		return result.toString();		
	}


}
