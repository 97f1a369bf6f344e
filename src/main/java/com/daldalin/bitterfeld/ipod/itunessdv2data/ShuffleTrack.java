package com.daldalin.bitterfeld.ipod.itunessdv2data;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * Class to store the ShuffleTrack chunk of ITunesSD.v2 File.
 */
public class ShuffleTrack implements Cloneable {

    /**
     * Fixed four-character tag for this chunk. There is no setter, so it cannot change per track.
     */
    private static final String HEADERIDENTIFIER = "rths";
    /**
     * Matches the default layout of STATIC_STUFF plus the 32 padding bytes: 340 + 32 = 372 =
     * 0x174. This class has no validate(), so nothing recomputes this value when the padding
     * length changes.
     */
    private int totalLength = 0x174;
    /**
     * A new track starts with every number at zero, except fileType and dontSkipWhenShuffeling,
     * which start at 1.
     */
    private int startTime = 0;
    private int stopTime = 0;
    private int volume = 0;
    private int fileType = 1;
    private String fileName = "";
    private int unknown1 = 0;
    /**
     * The flags are single bytes, and their setters store any byte value, not only 0 and 1.
     */
    private byte dontSkipWhenShuffeling = 1;
    private byte rememberPlaybackPosition = 0;
    private byte gaplessAlbumFlag = 0;
    private byte unknown2 = 0;
    private int unknown5 = 0;
    private int unknown6 = 0;
    private int unknown7 = 0;
    private int unknown8 = 0;
    private int unknown9 = 0;
    private int unknown10 = 0;
    private int sortOrder1 = 0;
    /**
     * trackNumber and discNumber are shorts, so a value cast down from an int wraps past 32767.
     */
    private short trackNumber = 0;
    private short discNumber = 0;
    private int unknown3 = 0;
    private int unknown4 = 0;
    /**
     * Eight bytes by default. toString() prints this array as hex, whereas padding is printed as
     * decimal values.
     */
    private byte[] voiceoverFilename = new byte[8];
    private int sortOrder2 = 0;
    /**
     * Thirty-two zero bytes by default, filling the chunk from STATIC_STUFF up to the default
     * totalLength.
     */
    private byte[] padding = new byte[32];
    /**
     * Size in bytes of the chunk without the padding array.
     */
    public final static int STATIC_STUFF = 340;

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
     * Get the start Time of the Track.
     *
     * @return int with the start Time.
     */
    public int getStartTime() {
        return startTime;
    }

    /**
     * Sets the start Time.
     *
     * @param startTime int with the start time of the track.
     */
    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    /**
     * Get the stop Time of the Track.
     *
     * @return int with the stop Time.
     */
    public int getStopTime() {
        return stopTime;
    }

    /**
     * Sets the stop Time.
     *
     * @param stopTime int with the stop Time of the Track.
     */
    public void setStopTime(int stopTime) {
        this.stopTime = stopTime;
    }

    /**
     * Get the Volume adjustment value of the Track.
     *
     * @return int with volume adjustment value.
     */
    public int getVolume() {
        return volume;
    }

    /**
     * Sets the Volume adjustment value.
     *
     * @param volume int with volume adjustment value.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * Get the FileType.
     *
     * @return int with the FileType.
     */
    public int getFileType() {
        return fileType;
    }

    /**
     * Sets the fileType.
     *
     * @param fileType int with the file type.
     */
    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    /**
     * Get the Filename of the Track.
     *
     * @return String with filename of the Track.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * Sets the Filename of the Track.
     *
     * @param fileName String with Filename of the Track.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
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
     * Get DontSkipWhenShuffeling attribute.
     *
     * @return byte with DontSkipWhenShuffeling attribute.
     */
    public byte getDontSkipWhenShuffeling() {
        return dontSkipWhenShuffeling;
    }

    /**
     * Sets the DontSkipWhenShuffeling attribute.
     *
     * @param dontSkipWhenShuffeling byte with DontSkipWhenShuffeling attribute.
     */
    public void setDontSkipWhenShuffeling(byte dontSkipWhenShuffeling) {
        this.dontSkipWhenShuffeling = dontSkipWhenShuffeling;
    }

    /**
     * Get RememberPlaybackPosition attribute.
     *
     * @return byte with RememberPlaybackPosition attribute.
     */
    public byte getRememberPlaybackPosition() {
        return rememberPlaybackPosition;
    }

    /**
     * Sets the RememberPlaybackPosition attribute.
     *
     * @param rememberPlaybackPosition byte with RememberPlaybackPosition attribute.
     */
    public void setRememberPlaybackPosition(byte rememberPlaybackPosition) {
        this.rememberPlaybackPosition = rememberPlaybackPosition;
    }

    /**
     * Get GaplessAlbumFlag attribute.
     *
     * @return byte with GaplessAlbumFlag attribute.
     */
    public byte getGaplessAlbumFlag() {
        return gaplessAlbumFlag;
    }

    /**
     * Sets the GaplessAlbumFlag attribute.
     *
     * @param gaplessAlbumFlag byte with GaplessAlbumFlag attribute.
     */
    public void setGaplessAlbumFlag(byte gaplessAlbumFlag) {
        this.gaplessAlbumFlag = gaplessAlbumFlag;
    }

    /**
     * Gets byte valued unknown2 Data.
     *
     * @return byte valued unknown2 Data.
     */
    public byte getUnknown2() {
        return unknown2;
    }

    /**
     * Sets byte valued unknown2 Data.
     *
     * @param unknown2 byte valued unknown2 Data.
     */
    public void setUnknown2(byte unknown2) {
        this.unknown2 = unknown2;
    }

    /**
     * Gets int valued unknown5 Data.
     *
     * @return int valued unknown5 Data.
     */
    public int getUnknown5() {
        return unknown5;
    }

    /**
     * Sets int valued unknown5 Data.
     *
     * @param unknown5 int valued unknown5 Data.
     */
    public void setUnknown5(int unknown5) {
        this.unknown5 = unknown5;
    }

    /**
     * Gets int valued unknown6 Data.
     *
     * @return int valued unknown6 Data.
     */
    public int getUnknown6() {
        return unknown6;
    }

    /**
     * Sets int valued unknown6 Data.
     *
     * @param unknown6 int valued unknown6 Data.
     */
    public void setUnknown6(int unknown6) {
        this.unknown6 = unknown6;
    }

    /**
     * Gets int valued unknown7 Data.
     *
     * @return int valued unknown7 Data.
     */
    public int getUnknown7() {
        return unknown7;
    }

    /**
     * Sets int valued unknown7 Data.
     *
     * @param unknown7 int valued unknown7 Data.
     */
    public void setUnknown7(int unknown7) {
        this.unknown7 = unknown7;
    }

    /**
     * Gets int valued unknown8 Data.
     *
     * @return int valued unknown8 Data.
     */
    public int getUnknown8() {
        return unknown8;
    }

    /**
     * Sets int valued unknown8 Data.
     *
     * @param unknown8 int valued unknown8 Data.
     */
    public void setUnknown8(int unknown8) {
        this.unknown8 = unknown8;
    }

    /**
     * Gets int valued unknown9 Data.
     *
     * @return int valued unknown9 Data.
     */
    public int getUnknown9() {
        return unknown9;
    }

    /**
     * Sets int valued unknown9 Data.
     *
     * @param unknown9 int valued unknown9 Data.
     */
    public void setUnknown9(int unknown9) {
        this.unknown9 = unknown9;
    }

    /**
     * Gets int valued unknown10 Data.
     *
     * @return int valued unknown10 Data.
     */
    public int getUnknown10() {
        return unknown10;
    }

    /**
     * Sets int valued unknown10 Data.
     *
     * @param unknown10 int valued unknown10 Data.
     */
    public void setUnknown10(int unknown10) {
        this.unknown10 = unknown10;
    }

    /**
     * Gets int valued SortOrder1.
     *
     * @return int with SortOrder1.
     */
    public int getSortOrder1() {
        return sortOrder1;
    }

    /**
     * Sets int valued SortOrder1.
     *
     * @param sortOrder1 int with SortOrder1.
     */
    public void setSortOrder1(int sortOrder1) {
        this.sortOrder1 = sortOrder1;
    }

    /**
     * Get the track number.
     *
     * @return short with the Tracknumber.
     */
    public short getTrackNumber() {
        return trackNumber;
    }

    /**
     * Sets the Tracknumber.
     *
     * @param trackNumber short with the Tracknumber.
     */
    public void setTrackNumber(short trackNumber) {
        this.trackNumber = trackNumber;
    }

    /**
     * Get the disc number.
     *
     * @return short with the disc number.
     */
    public short getDiscNumber() {
        return discNumber;
    }

    /**
     * Sets the disc number.
     *
     * @param discNumber short with the disc number.
     */
    public void setDiscNumber(short discNumber) {
        this.discNumber = discNumber;
    }

    /**
     * Gets int valued unknown3 Data.
     *
     * @return int valued unknown3 Data.
     */
    public int getUnknown3() {
        return unknown3;
    }

    /**
     * Sets int valued unknown3 Data.
     *
     * @param unknown3 int valued unknown3 Data.
     */
    public void setUnknown3(int unknown3) {
        this.unknown3 = unknown3;
    }

    /**
     * Gets int valued unknown4 Data.
     *
     * @return int valued unknown4 Data.
     */
    public int getUnknown4() {
        return unknown4;
    }

    /**
     * Sets int valued unknown4 Data.
     *
     * @param unknown4 int valued unknown4 Data.
     */
    public void setUnknown4(int unknown4) {
        this.unknown4 = unknown4;
    }

    /**
     * Get the Voiceovers filename as byte array.
     *
     * @return byte[] of the voiceovers filename.
     */
    public byte[] getVoiceoverFilename() {
        // Returns the stored array itself. Writing into it changes this track and every clone that
        // shares the array.
        return voiceoverFilename;
    }

    /**
     * Sets the Voiceovers filename as byte array.
     *
     * @param voiceoverFilename byte[] of the voiceovers filename.
     */
    public void setVoiceoverFilename(byte[] voiceoverFilename) {
        // Copies the argument so later changes to the caller's array do not reach this track. Any
        // length is accepted, and a null argument throws NullPointerException.
        byte[] newArray = new byte[voiceoverFilename.length];
        System.arraycopy(voiceoverFilename, 0, newArray, 0, voiceoverFilename.length);
        this.voiceoverFilename = newArray;
    }

    /**
     * Get the second sort order value.
     *
     * @return int with the second sort order value.
     */
    public int getSortOrder2() {
        return sortOrder2;
    }

    /**
     * Sets the second sort order value.
     *
     * @param sortOrder2 int with the second sort order value.
     */
    public void setSortOrder2(int sortOrder2) {
        this.sortOrder2 = sortOrder2;
    }

    /**
     * Get the Paddingbytes.
     *
     * @return byte[] with the Paddingbytes to fill the block up to full length.
     */
    public byte[] getPadding() {
        // Returns the stored array itself, shared with any clone of this track.
        return padding;
    }

    /**
     * Sets Paddingbytes up to specified Size.
     *
     * @param padding byte[] with the Paddingbytes to fill the block up to full length.
     */
    public void setPadding(byte[] padding) {
        // Copied like the voiceover name. The length is not checked and totalLength is not
        // adjusted, so the caller keeps the two consistent.
        byte[] newArray = new byte[padding.length];
        System.arraycopy(padding, 0, newArray, 0, padding.length);
        this.padding = newArray;
    }

    /**
     * Makes a shallow clone of the object.
     *
     * @return ShuffleTrack with cloned Data.
     */
    @Override
    public ShuffleTrack clone() {
        try {
            // Shallow copy: the clone shares the voiceoverFilename and padding arrays with this
            // track, while the primitives and the immutable fileName string are independent. The
            // setters replace those arrays rather than writing into them, so setting them on one
            // copy leaves the other unchanged.
            ShuffleTrack newShuffleTrack = (ShuffleTrack) super.clone();

            return newShuffleTrack;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // ShuffleTrack implements Cloneable, so this branch is not reached by Object.clone().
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
        sB.append("startTime: " + startTime + "\n");
        sB.append("stopTime: " + stopTime + "\n");
        sB.append("volume: " + volume + "\n");
        sB.append("fileType: " + fileType + "\n");
        sB.append("fileName: " + fileName + "\n");
        sB.append("unknown1: " + unknown1 + "\n");
        sB.append("dontSkipWhenShuffeling: " + dontSkipWhenShuffeling + "\n");
        sB.append("rememberPlaybackPosition: " + rememberPlaybackPosition + "\n");
        sB.append("gaplessAlbumFlag: " + gaplessAlbumFlag + "\n");
        sB.append("unknown2: " + unknown2 + "\n");
        sB.append("unknown5: " + unknown5 + "\n");
        sB.append("unknown6: " + unknown6 + "\n");
        sB.append("unknown7: " + unknown7 + "\n");
        sB.append("unknown8: " + unknown8 + "\n");
        sB.append("unknown9: " + unknown9 + "\n");
        sB.append("unknown10: " + unknown10 + "\n");
        sB.append("sortOrder1: " + sortOrder1 + "\n");
        sB.append("trackNumber: " + trackNumber + "\n");
        sB.append("discNumber: " + discNumber + "\n");
        sB.append("unknown3: " + unknown3 + "\n");
        sB.append("unknown4: " + unknown4 + "\n");
        sB.append("voiceoverFilename: " + Utils.byteArrayToHexString(voiceoverFilename) + "\n");
        sB.append("sortOrder2: " + sortOrder2 + "\n");
        sB.append("padding: " + Arrays.toString(padding) + "\n");

        return sB.toString();
    }
}
