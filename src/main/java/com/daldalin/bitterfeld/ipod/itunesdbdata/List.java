/*
 * Models one mhsd child block: a header of 16 counted bytes plus padding, a numeric type and one
 * content object of any class. validate() sets totalLength from the header size and the byte
 * length of the content. getContentLength() finds that length by revalidating the content and each
 * of its items. isValid() runs the same computation and compares the result with the stored total.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.Arrays;

public class List {

	private static final String HEADERIDENTIFIER = "mhsd";
	private int headerLength = 96;
	private int totalLength;
	private int type;
	private Object listContent;
	/**
	 * The 16 counted bytes plus these 80 make the default headerLength of 96; the length sums use
	 * padding.length, not headerLength.
	 */
	private byte[] padding = new byte[80];

	public static final int STATIC_STUFF = 16;

	public void setListContent(Object listContent) {
		this.listContent = listContent;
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

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(byte[] padding) {
		byte[] copyOfPadding = new byte[padding.length];
		System.arraycopy(padding, 0, copyOfPadding, 0, padding.length);
		this.padding = copyOfPadding;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public Object getListContent() {
		return this.listContent;
	}
	
	public void validate(){
		// Example: content measured at 792 bytes gives 16 + 80 + 792 = 888.
		this.totalLength = STATIC_STUFF + this.padding.length + getContentLength();
	}
	
	public boolean isValid(){
		// Not read-only: getContentLength() validates the content and its items, so their stored
		// lengths may change during this check.
		int totaltmp = STATIC_STUFF + this.padding.length + getContentLength();
		if(this.totalLength == totaltmp){
			return true;
		} else {
			return false;
		}
	}
	
	private int getContentLength() {
		int length = 0;
		if (this.listContent instanceof TrackList) {
			TrackList temp = (TrackList) this.listContent;
			// The container and each item are validated first so their getTotalLength() values are
			// current. The result is the sum of the items plus the container's own header length.
			temp.validate();
			for (Track currentTrack : temp.getTracks()) {
				currentTrack.validate();
				length += currentTrack.getTotalLength();
			}
			length += temp.getHeaderLength();
		}
		if (this.listContent instanceof PlaylistList) {
			PlaylistList temp = (PlaylistList) this.listContent;
			temp.validate();
			for (Playlist currentList : temp.getPlaylists()) {
				currentList.validate();
				length += currentList.getTotalLength();
			}
			length += temp.getHeaderLength();
		}
		if (this.listContent instanceof ArtistList) {
			ArtistList temp = (ArtistList) this.listContent;
			temp.validate();
			for (Artist currentArtist : temp.getArtists()) {
				currentArtist.validate();
				length += currentArtist.getTotalLength();
			}
			length += temp.getHeaderLength();
		}
		if (this.listContent instanceof AlbumList) {
			AlbumList temp = (AlbumList) this.listContent;
			temp.validate();
			for (Album currentAlbum : temp.getAlbums()) {
				currentAlbum.validate();
				length += currentAlbum.getTotalLength();
			}
			length += temp.getHeaderLength();
		}
		if(this.listContent instanceof GeniusUUID){
			GeniusUUID temp = (GeniusUUID) this.listContent;
			// This branch and the next assign rather than add. Any other content, including null,
			// leaves length at 0.
			length = temp.getGeniusUUID().length;
		}
		if(this.listContent instanceof UnknownNumberContentContainer){
			// four ints and the padding, no header
			length = 16 + ((UnknownNumberContentContainer) this.listContent).getPadding().length;
		}
		return length;
	}
	
	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		s.append("headerLength: " + headerLength + "\n");
		s.append("totalLength: " + totalLength + "\n");
		s.append("type: " + type + "\n");
		// Requires listContent to be set; null content throws NullPointerException here.
		s.append("listContent-Classname: " + listContent.getClass().getName()
				+ "\n");
		s.append("padding: " + Arrays.toString(padding) + "\n");
		return s.toString();
	}
}
