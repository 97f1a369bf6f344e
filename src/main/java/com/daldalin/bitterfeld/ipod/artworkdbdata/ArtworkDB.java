package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class ArtworkDB {
	private static final String HEADERIDENTIFIER = "mhfd";
	private int headerLength = 132;
	private int totalLength;
	private int unknown1 = 0;
	private int unknown2 = 2;
	private int numberOfChildren = 3;
	private int unknown3 = 0;   
	private int nextIDForMhii = 0;
	private long unknown4;
	private long unknown5;
	private int unknown6 = 2;
	private int unknown7 = 0;
	private int unknown8 = 0;
	private int unknown9;
	private int unknown10;
	/**
	 * Allocated with 132 - 68 = 64 bytes from headerLength's initial value, so a default instance
	 * already satisfies headerLength = STATIC_STUFF + padding.length.
	 */
	private byte[] padding = new byte[headerLength-68];

	/**
	 * Children in insertion order; getArtworkDBLists returns this same list, so callers adding
	 * through it change what validate and isValid see.
	 */
	private ArrayList<List> lists = new ArrayList<List>();
	
	/**
	 * Byte count of the header apart from padding; validate and isValid both add padding.length to
	 * it.
	 */
	public static final int STATIC_STUFF = 68;
	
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

	public int getUnknown2() {
		return unknown2;
	}

	public void setUnknown2(int unknown2) {
		this.unknown2 = unknown2;
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(int unknown3) {
		this.unknown3 = unknown3;
	}

	public int getNextIDForMhii() {
		return nextIDForMhii;
	}

	public void setNextIDForMhii(int nextIDForMhii) {
		this.nextIDForMhii = nextIDForMhii;
	}

	public long getUnknown4() {
		return unknown4;
	}

	public void setUnknown4(long unknown4) {
		this.unknown4 = unknown4;
	}

	public long getUnknown5() {
		return unknown5;
	}

	public void setUnknown5(long unknown5) {
		this.unknown5 = unknown5;
	}

	public int getUnknown6() {
		return unknown6;
	}

	public void setUnknown6(int unknown6) {
		this.unknown6 = unknown6;
	}

	public int getUnknown7() {
		return unknown7;
	}

	public void setUnknown7(int unknown7) {
		this.unknown7 = unknown7;
	}

	public int getUnknown8() {
		return unknown8;
	}

	public void setUnknown8(int unknown8) {
		this.unknown8 = unknown8;
	}

	public int getUnknown9() {
		return unknown9;
	}

	public void setUnknown9(int unknown9) {
		this.unknown9 = unknown9;
	}

	public int getUnknown10() {
		return unknown10;
	}

	public void setUnknown10(int unknown10) {
		this.unknown10 = unknown10;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] temp = new byte[padding.length];
		System.arraycopy(padding, 0, temp, 0, padding.length);
		this.padding = temp;
	}

	public void addList(List list){
		lists.add(list);
	}
	
	public ArrayList<List> getArtworkDBLists(){
		return lists;
	}	
	
	/**
	 * Children must be validated before their totals are read, or the sum would use stale lengths.
	 * Example: 64 bytes of padding and three lists of 100 bytes each give headerLength 132,
	 * totalLength 132 + 300 = 432 and numberOfChildren 3. With no lists the total equals the
	 * header length and the child count becomes 0.
	 */
	public void validate(){
		int totalLengthDynamic = 0;
		for(List list : this.getArtworkDBLists()){
			list.validate();
			totalLengthDynamic += list.getTotalLength();
		}
		setHeaderLength(STATIC_STUFF + padding.length);
		setTotalLength(headerLength + totalLengthDynamic);
		setNumberOfChildren(getArtworkDBLists().size());
	}

	/**
	 * Stops at the first child that fails its own check; with no lists it passes when totalLength
	 * equals the header formula and numberOfChildren is 0.
	 */
	public boolean isValid(){
		int accumulatedLength = 0;
		for(List list : this.getArtworkDBLists()){
			if(! list.isValid()){
				return false;
			}
			accumulatedLength += list.getTotalLength();
		}
		if(totalLength != STATIC_STUFF + padding.length + accumulatedLength){
			return false;
		}
		if(headerLength != STATIC_STUFF + padding.length){
			return false;
		}
		if(numberOfChildren != this.getArtworkDBLists().size()){
			return false;
		}
		return true;
	}

	
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		result.append("headerLength: " + headerLength  + "\n");
		result.append("totalLength: " + totalLength + "\n");
		result.append("unknown1: " + unknown1 + "\n");
		result.append("unknown2: " + unknown2 + "\n");
		result.append("numberOfChildren: " + numberOfChildren + "\n");
		result.append("unknown3: " + unknown3 + "\n");
		result.append("nextIDForMhii: " + nextIDForMhii + "\n");
		result.append("unknown4: " + unknown4  + "\n");
		result.append("unknown5: " + unknown5 + "\n");
		result.append("unknown6: " + unknown6 + "\n");	
		result.append("unknown7: " + unknown7 + "\n");		
		result.append("unknown8: " + unknown8 + "\n");		
		result.append("unknown9: " + unknown9 + "\n");
		result.append("unknown10: " + unknown10  + "\n");
		result.append("padding: " + Arrays.toString(padding) + "\n");
		return result.toString();
	}
}
