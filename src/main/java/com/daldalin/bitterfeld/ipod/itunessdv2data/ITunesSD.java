/*
 * Mutable holder for the database header fields that ITunesSDV2Writer serializes, plus the track
 * and playlist headers below it. With the field defaults, the header is 64 bytes. validate()
 * recomputes the header length and track-header offset from the padding size, then passes the call
 * on to both child headers. Setters store values unchecked, except setPadding, which copies its
 * array.
 */
package com.daldalin.bitterfeld.ipod.itunessdv2data;

import java.util.Arrays;

public class ITunesSD {

	/**
	 * Four ASCII characters, written as 4 bytes.
	 */
	private static final String HEADERIDENTIFIER = "bdhs";

	private int unknown1 = 33554435;

    /**
     * The default of 64 is STATIC_STUFF (44) plus 20 padding bytes; validate() recomputes it.
     */
    private int headerLength = 64;

	/**
	 * Neither this count nor numberOfTracks2 is derived by validate(); callers must set both.
	 */
	private int numberOfTracks = 0;

    private int numberOfPlaylists = 0;

    private int unknown2 = 0;

    private int unknown3 = 0;

	private byte maxVolume = 0;

	private byte voiceoverEnabled = 0;

    private short unknown4 = 0;

    private int numberOfTracks2 = 0;

	/**
	 * The track header starts right after the database header, so validate() copies headerLength
	 * here.
	 */
	private int trackHeaderOffset = 64;

	/**
	 * Stays 0 unless set, because validate() does not compute it.
	 */
	private int playlistHeaderOffset = 0;

	/**
	 * Twenty zero bytes by default; their length feeds headerLength in validate().
	 */
	private byte[] padding = new byte[20];

	private ShuffleTrackHeader shuffleTrackHeader = new ShuffleTrackHeader() ;

	private ShufflePlaylistHeader shufflePlaylistHeader = new ShufflePlaylistHeader();

    /**
     * Byte count of every fixed header field except padding: 44.
     */
    public static final int STATIC_STUFF = 4+4+4+4+4+4+4+1+1+2+4+4+4;

    public String getHeaderIdentifier() {
        return HEADERIDENTIFIER;
    }

    public int getUnknown1() {
        return unknown1;
    }

    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    public int getHeaderLength() {
        return headerLength;
    }

    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    public int getNumberOfTracks() {
		return numberOfTracks;
	}

	public void setNumberOfTracks(int numberOfTracks) {
		this.numberOfTracks = numberOfTracks;
	}

    public int getNumberOfPlaylists() {
        return numberOfPlaylists;
    }

    public void setNumberOfPlaylists(int numberOfPlaylists) {
        this.numberOfPlaylists = numberOfPlaylists;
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

    public byte getMaxVolume() {
		return maxVolume;
	}

	public void setMaxVolume(byte maxVolume) {
		this.maxVolume = maxVolume;
	}

	public byte getVoiceoverEnabled() {
		return voiceoverEnabled;
	}

	public void setVoiceoverEnabled(byte voiceoverEnabled) {
		this.voiceoverEnabled = voiceoverEnabled;
	}

    public short getUnknown4() {
        return unknown4;
    }

    public void setUnknown4(short unknown4) {
        this.unknown4 = unknown4;
    }

    public int getNumberOfTracks2() {
        return numberOfTracks2;
    }

    public void setNumberOfTracks2(int numberOfTracks2) {
        this.numberOfTracks2 = numberOfTracks2;
    }

    public int getTrackHeaderOffset() {
		return trackHeaderOffset;
	}

	public void setTrackHeaderOffset(int trackHeaderOffset) {
		this.trackHeaderOffset = trackHeaderOffset;
	}

	public int getPlaylistHeaderOffset() {
		return playlistHeaderOffset;
	}

	public void setPlaylistHeaderOffset(int playlistHeaderOffset) {
		this.playlistHeaderOffset = playlistHeaderOffset;
	}

	/**
	 * Returns the internal array, so changes a caller makes to it are what gets written.
	 */
	public byte[] getPadding() {
		return padding;
	}

	/**
	 * Stores a copy, so later changes to the caller's array have no effect; a null argument throws
	 * NullPointerException.
	 */
	public void setPadding(byte[] padding) {
        byte[] tempPadding = new byte[padding.length];
        System.arraycopy(padding, 0, tempPadding, 0, padding.length);
		this.padding = tempPadding;
	}

	public ShuffleTrackHeader getShuffleTrackHeader() {
		return shuffleTrackHeader;
	}

	public void setShuffleTrackHeader(ShuffleTrackHeader shuffleTrackHeader) {
		this.shuffleTrackHeader = shuffleTrackHeader;
	}

	public ShufflePlaylistHeader getShufflePlaylistHeader() {
		return shufflePlaylistHeader;
	}

	public void setShufflePlaylistHeader(ShufflePlaylistHeader shufflePlaylistHeader) {
		this.shufflePlaylistHeader = shufflePlaylistHeader;
	}

    /**
     * The header length must be set before it is copied into the track-header offset. With the
     * default 20-byte padding, this gives 44 + 20 = 64 for both.
     */
    public void validate() {
        setHeaderLength(STATIC_STUFF+padding.length );
        setTrackHeaderOffset(headerLength);
        shuffleTrackHeader.validate();
        shufflePlaylistHeader.validate();
    }

    /**
     * The output omits unknown4 and both child headers.
     */
    public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HEADERIDENTIFIER: "+HEADERIDENTIFIER+'\n');
        buffer.append("unknown1: " + unknown1 + '\n');
        buffer.append("headerLength: " + headerLength + '\n');
        buffer.append("numberOfTracks: " + numberOfTracks + '\n');
        buffer.append("numberOfPlaylists: " + numberOfPlaylists + '\n');
        buffer.append("unknown2: " + unknown2 + '\n');
        buffer.append("unknown3: " + unknown3 + '\n');
        buffer.append("maxVolume: " + maxVolume + '\n');
        buffer.append("voiceoverEnabled: " + voiceoverEnabled + '\n');
        buffer.append("numberOfTracks2: " + numberOfTracks2 + '\n');
        buffer.append("trackHeaderOffset: " + trackHeaderOffset + '\n');
        buffer.append("playlistHeaderOffset: " + playlistHeaderOffset + '\n');
		buffer.append("padding: "+ Arrays.toString(padding) +'\n');
		return buffer.toString();
	}

}
