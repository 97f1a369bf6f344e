package com.daldalin.bitterfeld.ipod.itunessdv2data;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;

/**
 * Class to store the ShufflePlaylistHeader chunk of ITunesSD.v2 File.
 */
public class ShufflePlaylistHeader implements Cloneable {

    /**
     * Fixed four-character tag for this chunk. There is no setter, so every instance reports the
     * same identifier.
     */
    private static final String HEADERIDENTIFIER = "hphs";
    private int totalLength = 0;
    private int numberOfPlaylistOffsets = 0;
    /**
     * These are defaults used until a value is read or set, and validate() leaves both unchanged.
     */
    private int unknown1 = 0x1FFFF;
    private int unknown2 = 0xFFFF;
    private ArrayList<ShufflePlaylist> shufflePlaylists = new ArrayList<ShufflePlaylist>();
    private ArrayList<Integer> playlistOffsets = new ArrayList<Integer>();
    /**
     * Size in bytes of the fixed part of the chunk. validate() adds four bytes per playlist offset
     * to it.
     */
    public final static int STATIC_STUFF = 20;

    /**
     * Get the Headeridentifier.
     *
     * @return String with the Headeridentifier.
     */
    public String getHeaderIdentifier() {
        return HEADERIDENTIFIER;
    }

    /**
     * Gets the total Lenght of this block.
     *
     * @return int with the total Length.
     */
    public int getTotalLength() {
        return totalLength;
    }

    /**
     * Sets the total Length for the block.
     *
     * @param totalLength int with the new total block length.
     */
    public void setTotalLength(int totalLength) {
        this.totalLength = totalLength;
    }

    /**
     * Get the number of playlist offsets.
     *
     * @return int with the number of offsets.
     */
    public int getNumberOfPlaylistOffsets() {
        return numberOfPlaylistOffsets;
    }

    /**
     * Sets the number of playlist offsets.
     *
     * @param numberOfPlaylistOffsets int with the number of offsets.
     */
    public void setNumberOfPlaylistOffsets(int numberOfPlaylistOffsets) {
        this.numberOfPlaylistOffsets = numberOfPlaylistOffsets;
    }

    /**
     * Gets int valued unknown Data.
     *
     * @return int valued unknown Data.
     */
    public int getUnknown1() {
        return unknown1;
    }

    /**
     * Sets int valued unknown Data.
     *
     * @param unknown1 int valued unknown Data.
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * Gets int valued unknown Data.
     *
     * @return int valued unknown Data.
     */
    public int getUnknown2() {
        return unknown2;
    }

    /**
     * Sets int valued unknown Data.
     *
     * @param unknown2 int valued unknown Data.
     */
    public void setUnknown2(int unknown2) {
        this.unknown2 = unknown2;
    }

    /**
     * Gets the playlist offsets.
     *
     * @return ArrayList<Integer> with the offsets of the playlist.
     */
    public ArrayList<Integer> getPlaylistOffsets() {
        // Returns the live list, not a copy, so callers who edit it edit this header.
        return playlistOffsets;
    }

    /**
     * Sets the playlist offsets.
     *
     * @param playlistOffsets ArrayList<Integer> with the offsets of the playlist.
     */
    public void setPlaylistOffsets(ArrayList<Integer> playlistOffsets) {
        // Stores the given list itself, so later changes by the caller show up here.
        this.playlistOffsets = playlistOffsets;
    }

    /**
     * Gets the shuffleplaylists.
     *
     * @return ArrayList<ShufflePlaylist> of ShufflePlaylists.
     */
    public ArrayList<ShufflePlaylist> getShufflePlaylists() {
        return shufflePlaylists;
    }

    /**
     * Sets the shuffleplaylists.
     *
     * @param shufflePlaylists ArrayList<ShufflePlaylist> of ShufflePlaylists.
     */
    public void setShufflePlaylists(ArrayList<ShufflePlaylist> shufflePlaylists) {
        this.shufflePlaylists = shufflePlaylists;
    }

    /**
     * Adds another Playlist Offset.
     *
     * @param playlistOffset int containing the playlist Offset.
     */
    public void addPlaylistOffset(Integer playlistOffset) {
        this.playlistOffsets.add(playlistOffset);
    }

    /**
     * Add another ShufflePlaylist to ShufflePlaylists ArrayList.
     *
     * @param shufflePlaylist ShufflePlaylist to be added.
     */
    public void addShufflePlaylist(ShufflePlaylist shufflePlaylist) {
        this.shufflePlaylists.add(shufflePlaylist);
    }

    /**
     * Validate all Data so it could be written to disk. Set all Lengths, Counts, etc. to matching fields and Arrays.
     */
    public void validate() {
        // The count follows the playlist list, not playlistOffsets. The offset list is never
        // rebuilt here, so callers keep both lists the same length.
        setNumberOfPlaylistOffsets(shufflePlaylists.size());
        // Covers only the fixed part and the offset table, not the playlists themselves. For
        // example, three playlists give 20 + 3 * 4 = 32.
        setTotalLength(STATIC_STUFF + getNumberOfPlaylistOffsets() * 4);

        // Each playlist sets its own lengths and counts. An empty list leaves this header at 20
        // bytes with a count of zero.
        for (ShufflePlaylist shufflePlaylist : shufflePlaylists) {
            shufflePlaylist.validate();
        }
    }

    /**
     * Makes a deep clone of the object.
     *
     * @return ShufflePlaylistHeader with cloned Data.
     */
    @Override
    public ShufflePlaylistHeader clone() {
        try {
            // Copies the plain fields and the list references. Both lists are replaced below so
            // the copy does not share them with this header.
            ShufflePlaylistHeader newShufflePlaylistHeader = (ShufflePlaylistHeader) super.clone();

            // create a copy of the Integer Array
            ArrayList<Integer> newPlaylistOffsets = new ArrayList<Integer>();
            for (Integer integer : this.playlistOffsets) {
                newPlaylistOffsets.add(Integer.valueOf(integer.intValue()));
            }
            newShufflePlaylistHeader.setPlaylistOffsets(newPlaylistOffsets);

            // create a copy of the ShufflePlaylists Array
            ArrayList<ShufflePlaylist> newShufflePlaylists = new ArrayList<ShufflePlaylist>();
            for (ShufflePlaylist shufflePlaylist : this.shufflePlaylists) {
                // The copy gets its own list of clones from ShufflePlaylist.clone(), so adding or
                // removing playlists on one header leaves the other alone.
                newShufflePlaylists.add(shufflePlaylist.clone());
            }
            newShufflePlaylistHeader.setShufflePlaylists(newShufflePlaylists);

            return newShufflePlaylistHeader;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // The class implements Cloneable, so Object.clone() does not throw here. Callers still
            // get null if it ever does.
            return null;
        }
    }

    /**
     * Cast object as String.
     *
     * @return String containing the whole Object.
     */
    @Override
    public String toString() {
        StringBuffer sB = new StringBuffer();
        sB.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
        sB.append("totalLength: " + totalLength + "\n");
        sB.append("numberOfPlaylistOffsets: " + numberOfPlaylistOffsets + "\n");
        sB.append("unknown1: " + unknown1 + "\n");
        sB.append("unknown2: " + unknown2 + "\n");
        sB.append("playlistOffsets.size(): " + playlistOffsets.size() + "\n");
        sB.append("shufflePlaylists.size(): " + shufflePlaylists.size() + "\n");
        return sB.toString();
    }
}
