package com.daldalin.bitterfeld.ipod.itunessdv2data;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;

/**
 * Class to store the ShuffleTrackHeader chunk of ITunesSD.v2 File.
 */
public class ShuffleTrackHeader implements Cloneable {

    /**
     * Fixed four-character tag for this chunk. There is no setter, so every instance reports the
     * same identifier.
     */
    private static final String HEADERIDENTIFIER = "hths";
    private int totalLength = 0;
    private int numberOfTracks = 0;
    /**
     * Both unknown values default to zero here, and validate() leaves them unchanged.
     */
    private int unknown1 = 0;
    private int unknown2 = 0;
    private ArrayList<ShuffleTrack> shuffleTracks = new ArrayList<ShuffleTrack>();
    private ArrayList<Integer> trackOffsets = new ArrayList<Integer>();
    /**
     * Size in bytes of the fixed part of the chunk. validate() adds four bytes per track offset to
     * it.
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
     * Get the number of tracks.
     *
     * @return int with the number of tracks.
     */
    public int getNumberOfTracks() {
        return numberOfTracks;
    }

    /**
     * Sets the number of tracks.
     *
     * @param numberOfTracks int with the number of tracks.
     */
    public void setNumberOfTracks(int numberOfTracks) {
        this.numberOfTracks = numberOfTracks;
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
     * Gets the track offsets.
     *
     * @return ArrayList<Integer> with the offsets of the tracks.
     */
    public ArrayList<Integer> getTrackOffsets() {
        // Returns the live list, not a copy, so callers who edit it edit this header.
        return trackOffsets;
    }

    /**
     * Sets the track offsets.
     *
     * @param trackOffsets ArrayList<Integer> with the offsets of the tracks.
     */
    public void setTrackOffsets(ArrayList<Integer> trackOffsets) {
        this.trackOffsets = trackOffsets;
    }

    /**
     * Gets the shuffletracks.
     *
     * @return ArrayList<ShuffleTrack> of ShuffleTracks.
     */
    public ArrayList<ShuffleTrack> getShuffleTracks() {
        return shuffleTracks;
    }

    /**
     * Sets the shuffletracks.
     *
     * @param shuffleTracks ArrayList<ShuffleTrack> of ShuffleTracks.
     */
    public void setShuffleTracks(ArrayList<ShuffleTrack> shuffleTracks) {
        this.shuffleTracks = shuffleTracks;
    }

    /**
     * Add another ShuffleTrack to ShuffleTracks ArrayList.
     *
     * @param shuffleTrack ShuffleTrack to be added.
     */
    public void addShuffleTrack(ShuffleTrack shuffleTrack) {
        this.shuffleTracks.add(shuffleTrack);
    }

    /**
     * Adds another Track Offset.
     *
     * @param trackOffset int containing the Track Offset.
     */
    public void addTrackOffset(Integer trackOffset) {
        this.trackOffsets.add(trackOffset);
    }

    /**
     * Validate all Data so it could be written to disk. Set all Lengths, Counts, etc. to matching fields and Arrays.
     */
    public void validate() {
        // The count follows shuffleTracks, not trackOffsets. The offsets are never rebuilt here,
        // so callers keep both lists the same length.
        setNumberOfTracks(shuffleTracks.size());
        // For example, five tracks give 20 + 5 * 4 = 40, and the tracks themselves are not
        // counted. No track is validated here, since ShuffleTrack has no validate().
        setTotalLength(STATIC_STUFF + getNumberOfTracks() * 4);
    }

    /**
     * Makes a deep clone of the object.
     *
     * @return ShuffleTrackHeader with cloned Data.
     */
    @Override
    public ShuffleTrackHeader clone() {
        try {
            // Copies the plain fields and the list references. Both lists are replaced below so
            // the copy does not share them.
            ShuffleTrackHeader newShuffleTrackHeader = (ShuffleTrackHeader) super.clone();

            // create a copy of the Integer Array
            ArrayList<Integer> newTrackOffsets = new ArrayList<Integer>();
            for (Integer integer : this.trackOffsets) {
                newTrackOffsets.add(Integer.valueOf(integer.intValue()));
            }
            newShuffleTrackHeader.setTrackOffsets(newTrackOffsets);

            // create a copy of the ShuffleTracks Array
            ArrayList<ShuffleTrack> newShuffleTracks = new ArrayList<ShuffleTrack>();
            for (ShuffleTrack shuffleTrack : this.shuffleTracks) {
                // ShuffleTrack.clone() is shallow, so each copied track still shares its
                // voiceoverFilename and padding arrays with the original. Only the list itself is
                // new.
                newShuffleTracks.add(shuffleTrack.clone());
            }
            newShuffleTrackHeader.setShuffleTracks(newShuffleTracks);

            return newShuffleTrackHeader;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // The class implements Cloneable, so this branch is not reached by Object.clone().
            // Callers still get null if it ever is.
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
        sB.append("numberOfTracks: " + numberOfTracks + "\n");
        sB.append("unknown1: " + unknown1 + "\n");
        sB.append("unknown2: " + unknown2 + "\n");
        sB.append("shuffleTracks.size(): " + shuffleTracks.size() + "\n");
        sB.append("trackOffsets.size(): " + trackOffsets.size() + "\n");
        return sB.toString();
    }
}
