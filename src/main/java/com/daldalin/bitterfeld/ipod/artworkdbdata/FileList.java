package com.daldalin.bitterfeld.ipod.artworkdbdata;

import java.util.ArrayList;
import java.util.Arrays;

public class FileList {
	private final static String HEADERIDENTIFIER = "mhlf";
	
	private int headerLength = 92;
	private int numberOfFiles;
	private byte[] padding = new byte[headerLength-12];
	
	/**
	 * getFileItems returns this list itself and setFileItems stores the given list, so outside
	 * changes reach validate and isValid; numberOfFiles lags behind until validate runs.
	 */
	private ArrayList<FileItem> fileItems = new ArrayList<FileItem>();
	
	private final static int STATIC_STUFF = 12;
	
	public FileList(){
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

	public int getNumberOfFiles() {
		return numberOfFiles;
	}

	public void setNumberOfFiles(int numberOfFiles) {
		this.numberOfFiles = numberOfFiles;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] temp = new byte[padding.length];
		System.arraycopy(padding, 0, temp, 0, padding.length);
		this.padding = temp;
	}

	public ArrayList<FileItem> getFileItems() {
		return fileItems;
	}

	public void setFileItems(ArrayList<FileItem> fileItems) {
		this.fileItems = fileItems;
	}

	public void addFileItem(FileItem fileItem) {
		this.fileItems.add(fileItem);
	}
	
	/**
	 * No total length is kept here, so item totals are recomputed but not summed.
	 */
	public void validate(){
		for(FileItem fileItem : getFileItems()){
			fileItem.validate();
		}
		headerLength = STATIC_STUFF + padding.length;
		setNumberOfFiles(fileItems.size());
	}
	
	public boolean isValid(){
		for(FileItem fileItem : getFileItems()){
			if(! fileItem.isValid() ){
				return false;
			}
		}
		if(headerLength != STATIC_STUFF + padding.length){
			return false;
		}
		if(getNumberOfFiles() != fileItems.size()){
			return false;
		}
		return true;
	}
	
	public String toString(){
		StringBuffer result = new StringBuffer();
		result.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		result.append("headerLength: " + headerLength + "\n");
		result.append("numberOfFiles: " + numberOfFiles + "\n");
		result.append("padding: " + Arrays.toString(padding) + "\n");
		result.append("fileItems.size(): " + fileItems.size() + "\n");
		return result.toString();
	}
}
