/*
 * One playlist record of the database: fixed fields plus a list of 32-bit entries that the writer
 * emits right after the record. validate() derives both item counts and the total length from the
 * entry list, so it must run after entries change and before writing. clone() returns a copy with
 * its own entry list.
 */
package com.daldalin.bitterfeld.ipod.itunessdv2data;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class ShufflePlaylist implements Cloneable {

	/**
	 * Four ASCII characters, written as 4 bytes.
	 */
	private static final String HEADERIDENTIFIER = "lphs";

    private int totalLength = 0;

    private int numberOfPlaylistItems = 0;

    private int numberOfPlaylistItems2 = 0;

    /**
     * Eight zero bytes by default; STATIC_STUFF counts this field as exactly 8 bytes.
     */
    private byte[] voiceoverFilename = new byte[8];

    private byte type = 1;

    /**
     * With STATIC_STUFF (25), these 19 bytes give a 44-byte fixed record.
     */
    private byte[] padding = new byte[19];

    /**
     * Each entry is written as a 4-byte little-endian int after the fixed record.
     */
    private ArrayList<Integer> playlistEntries = new ArrayList<Integer>();

    /**
     * Counts the three ints, the item count and the 8-byte voiceover name and 1-byte type: 25.
     */
    public static final int STATIC_STUFF = 4+4+4+4+8+1;

    public String getHeaderIdentifier() {
        return HEADERIDENTIFIER;
    }

    public int getTotalLength() {
        return totalLength;
    }

    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    public int getNumberOfPlaylistItems() {
        return numberOfPlaylistItems;
    }

    public void setNumberOfPlaylistItems(int numberOfPlaylistItems) {
        this.numberOfPlaylistItems = numberOfPlaylistItems;
    }

    public int getNumberOfPlaylistItems2() {
        return numberOfPlaylistItems2;
    }

    public void setNumberOfPlaylistItems2(int numberOfPlaylistItems2) {
        this.numberOfPlaylistItems2 = numberOfPlaylistItems2;
    }

    public byte[] getVoiceoverFilename() {
        return voiceoverFilename;
    }

    /**
     * Stores a copy of the array; a null argument throws NullPointerException.
     */
    public void setVoiceoverFilename(byte[] voiceoverFilename) {

        byte[] tempVoiceoverFilename = new byte[voiceoverFilename.length];
        System.arraycopy(voiceoverFilename, 0, tempVoiceoverFilename, 0, voiceoverFilename.length);

        this.voiceoverFilename = tempVoiceoverFilename;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public byte[] getPadding() {
        return padding;
    }

    public void setPadding(byte[] padding) {

        byte[] tempPadding = new byte[padding.length];
        System.arraycopy(padding, 0, tempPadding, 0, padding.length);

        this.padding = tempPadding;
    }

    /**
     * Returns the live list; changes made through it need another validate() call.
     */
    public ArrayList<Integer> getPlaylistEntries() {
		return playlistEntries;
	}

	/**
	 * Keeps the given list itself, so the caller and this playlist share it.
	 */
	public void setPlaylistEntries(ArrayList<Integer> playlistEntries) {
		this.playlistEntries = playlistEntries;
	}

    public void addPlaylistEntry(Integer playlistEntry) {
        playlistEntries.add(playlistEntry);
    }

    /**
     * Example: with 3 entries, both counts become 3 and the total length is 25 + 19 + 3*4 = 56.
     */
    public void validate() {

        setNumberOfPlaylistItems(playlistEntries.size());
        setNumberOfPlaylistItems2(playlistEntries.size());

        setTotalLength(STATIC_STUFF+padding.length+getNumberOfPlaylistItems()*4);

    }

    /**
     * Make a deep copy of ShufflePlaylist
     *
     * @return ShufflePlaylist
     */
    public ShufflePlaylist clone() {

        ShufflePlaylist newShufflePlaylist = null;

        try {

            // Object.clone copies fields shallowly, so the voiceover name and padding arrays stay
            // shared with the original; only the entry list is rebuilt below.
            newShufflePlaylist = (ShufflePlaylist) super.clone();

            ArrayList<Integer> newPlaylistEntries = new ArrayList<Integer>();

            for (Integer integer : this.getPlaylistEntries()) {
                // A null entry throws NullPointerException when intValue() is called on it.
                newPlaylistEntries.add(integer.intValue());
            }

            newShufflePlaylist.setPlaylistEntries(newPlaylistEntries);

        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
        }

        return newShufflePlaylist;
    }

    /**
     * Prints only the voiceover name's length and the number of entries, not their contents.
     */
    public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("HEADERIDENTIFIER: "+HEADERIDENTIFIER+'\n');
		buffer.append("totalLength: "+totalLength+'\n');
		buffer.append("numberOfPlaylistItems: "+numberOfPlaylistItems+'\n');
		buffer.append("numberOfPlaylistItems2: "+ numberOfPlaylistItems2 +'\n');
		buffer.append("voiceoverFilename: "+ voiceoverFilename.length+'\n');
		buffer.append("type: "+type+'\n');
		buffer.append("padding: "+Arrays.toString(padding)+'\n');
		buffer.append("playlistEntries: "+playlistEntries.size()+'\n');
		return buffer.toString();
	}

}
