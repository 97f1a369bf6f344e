package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * 108 Bytes total
 */
public class DetailVideoInfo implements IDetails, Cloneable {
    /**
     * The fixed part is 76 bytes: the 24-byte header plus 13 ints from videoHeight to unknown3 (13
     * * 4 = 52). The default totalLength of 108 leaves 32 bytes of padding.
     */
    private static final String HEADERIDENTIFIER = "mhod";
    private int                 headerLength     = 24;
    private int                 totalLength      = 76 + 32;
    // base = 76+32
    private int                 type             = 32;
    private int                 unknown1;
    private int                 unknown2;
    private int                 videoHeight;
    private int                 videoWidth;
    private int                 trackID;
    private int                 codec;
    private int                 percentageEncrypted;
    private int                 bitrate;
    private int                 peakBitrate;
    private int                 bufferSize;
    private int                 profile;
    private int                 level;
    private int                 complexityLevel;
    private int                 framerate;
    private int                 unknown3;
    // 76 bytes till here
    private byte[]              padding          = {};

    /**
     * padding starts empty while totalLength is 108, and this class declares no constructor, so
     * isValid returns false on a new instance until validate sizes the padding.
     */
    public static final int     STATIC_STUFF     = 76;

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getHeaderIdentifier
     * ()
     */
    @Override
    public String getHeaderIdentifier() {
        return HEADERIDENTIFIER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getHeaderLength(
     * )
     */
    @Override
    public int getHeaderLength() {
        return headerLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setHeaderLength
     * (int)
     */
    @Override
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getTotalLength()
     */
    @Override
    public int getTotalLength() {
        return totalLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setTotalLength(
     * int)
     */
    @Override
    public void setTotalLength(int totalLength) {
        // Setting totalLength does not resize padding; validate does that.
        this.totalLength = totalLength;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#getType()
     */
    @Override
    public int getType() {
        return type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#setType(int
     * )
     */
    @Override
    public void setType(int type) {
        this.type = type;
    }

    /**
     * Getter
     * 
     * @return the unknown1
     */
    public int getUnknown1() {
        return unknown1;
    }

    /**
     * Setter
     * 
     * @param unknown1
     *        the unknown1 to set
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * Getter
     * 
     * @return the unknown2
     */
    public int getUnknown2() {
        return unknown2;
    }

    /**
     * Setter
     * 
     * @param unknown2
     *        the unknown2 to set
     */
    public void setUnknown2(int unknown2) {
        this.unknown2 = unknown2;
    }

    /**
     * Getter
     * 
     * @return the videoHeight
     */
    public int getVideoHeight() {
        return videoHeight;
    }

    /**
     * Setter
     * 
     * @param videoHeight
     *        the videoHeight to set
     */
    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    /**
     * Getter
     * 
     * @return the videoWidth
     */
    public int getVideoWidth() {
        return videoWidth;
    }

    /**
     * Setter
     * 
     * @param videoWidth
     *        the videoWidth to set
     */
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    /**
     * Getter
     * 
     * @return the trackID
     */
    public int getTrackID() {
        return trackID;
    }

    /**
     * Setter
     * 
     * @param trackID
     *        the trackID to set
     */
    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }

    /**
     * Getter
     * 
     * @return the codec
     */
    public int getCodec() {
        return codec;
    }

    /**
     * Setter
     * 
     * @param codec
     *        the codec to set
     */
    public void setCodec(int codec) {
        this.codec = codec;
    }

    /**
     * Getter
     * 
     * @return the percentageEncrypted
     */
    public int getPercentageEncrypted() {
        return percentageEncrypted;
    }

    /**
     * Setter
     * 
     * @param percentageEncrypted
     *        the percentageEncrypted to set
     */
    public void setPercentageEncrypted(int percentageEncrypted) {
        this.percentageEncrypted = percentageEncrypted;
    }

    /**
     * Getter
     * 
     * @return the bitrate
     */
    public int getBitrate() {
        return bitrate;
    }

    /**
     * Setter
     * 
     * @param bitrate
     *        the bitrate to set
     */
    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    /**
     * Getter
     * 
     * @return the peakBitrate
     */
    public int getPeakBitrate() {
        return peakBitrate;
    }

    /**
     * Setter
     * 
     * @param peakBitrate
     *        the peakBitrate to set
     */
    public void setPeakBitrate(int peakBitrate) {
        this.peakBitrate = peakBitrate;
    }

    /**
     * Getter
     * 
     * @return the bufferSize
     */
    public int getBufferSize() {
        return bufferSize;
    }

    /**
     * Setter
     * 
     * @param bufferSize
     *        the bufferSize to set
     */
    public void setBufferSize(int bufferSize) {
        this.bufferSize = bufferSize;
    }

    /**
     * Getter
     * 
     * @return the profile
     */
    public int getProfile() {
        return profile;
    }

    /**
     * Setter
     * 
     * @param profile
     *        the profile to set
     */
    public void setProfile(int profile) {
        this.profile = profile;
    }

    /**
     * Getter
     * 
     * @return the level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Setter
     * 
     * @param level
     *        the level to set
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Getter
     * 
     * @return the complexityLevel
     */
    public int getComplexityLevel() {
        return complexityLevel;
    }

    /**
     * Setter
     * 
     * @param complexityLevel
     *        the complexityLevel to set
     */
    public void setComplexityLevel(int complexityLevel) {
        this.complexityLevel = complexityLevel;
    }

    /**
     * Getter
     * 
     * @return the framerate
     */
    public int getFramerate() {
        return framerate;
    }

    /**
     * Setter
     * 
     * @param framerate
     *        the framerate to set
     */
    public void setFramerate(int framerate) {
        this.framerate = framerate;
    }

    /**
     * Getter
     * 
     * @return the unknown3
     */
    public int getUnknown3() {
        return unknown3;
    }

    /**
     * Setter
     * 
     * @param unknown3
     *        the unknown3 to set
     */
    public void setUnknown3(int unknown3) {
        this.unknown3 = unknown3;
    }

    /**
     * Getter
     * 
     * @return the padding
     */
    public byte[] getPadding() {
        // Returns the live array, so writes into it change this object.
        return padding;
    }

    /**
     * Setter
     * 
     * @param padding
     *        the padding to set
     */
    public void setPadding(byte[] padding) {
        // Copies the caller's bytes and keeps their length, so totalLength must equal 76 + length
        // for isValid to hold.
        final byte[] newOne = new byte[padding.length];
        System.arraycopy(padding, 0, newOne, 0, padding.length);
        this.padding = newOne;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#validate()
     */
    @Override
    public void validate() {
        // Here padding follows totalLength rather than the reverse, and any existing padding bytes
        // are replaced by zeros. For example, totalLength 108 gives 32 zero bytes, and a
        // totalLength below 76 throws NegativeArraySizeException.
        this.setPadding(new byte[totalLength - STATIC_STUFF]);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#isValid()
     */
    @Override
    public boolean isValid() {
        // Only the length relation is checked, not the field values.
        if (totalLength != STATIC_STUFF + padding.length) {
            return false;
        }
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public DetailVideoInfo clone() {
        DetailVideoInfo copy;
        try {
            // This is a shallow copy: padding is shared with the original until either side
            // replaces it through the setter.
            copy = (DetailVideoInfo) super.clone();
            return copy;
        }
        catch (final CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
        }
        return null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        final StringBuffer ret = new StringBuffer();
        ret.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
        ret.append("headerLength: " + headerLength + "\n");
        ret.append("totalLength: " + totalLength + "\n");
        ret.append("type: " + type + "\n");
        ret.append("unknown1: " + unknown1 + "\n");
        ret.append("unknown2: " + unknown2 + "\n");
        ret.append("videoHeight: " + videoHeight + "\n");
        ret.append("videoWidth: " + videoWidth + "\n");
        ret.append("trackID: " + trackID + "\n");
        ret.append("codec: " + codec + "\n");
        ret.append("percentageEncrypted: " + percentageEncrypted + "\n");
        ret.append("bitrate: " + bitrate + "\n");
        ret.append("peakBitrate: " + peakBitrate + "\n");
        ret.append("bufferSize: " + bufferSize + "\n");
        ret.append("profile: " + profile + "\n");
        ret.append("level: " + level + "\n");
        ret.append("complexityLevel: " + complexityLevel + "\n");
        ret.append("framerate: " + framerate + "\n");
        ret.append("unknown3: " + unknown3 + "\n");
        ret.append("padding: " + Arrays.toString(padding) + "\n");
        return ret.toString();
    }
}
