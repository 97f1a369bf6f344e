package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * Playlist index MHOD. Holds the index type, the count and the index
 * entries (three ints each).
 */
public class DetailSearchLPI implements IDetails, Cloneable {
    /**
     * The fixed part is 40 bytes: the 24-byte header plus indexType, count and 8 padding bytes.
     * Each index entry adds 12 bytes, three ints.
     */
    private static final String HEADERIDENTIFIER  = "mhod";
    private int                 headerLength      = 24;
    private int                 totalLength;
    // base = 24 + 16
    private int                 type              = 53;
    private int                 unknown1;
    private int                 unknown2;
    private int                 indexType;
    private int                 count;
    /**
     * Counted within the fixed 40 bytes; giving it another length does not change totalLength.
     */
    private byte[]              padding           = new byte[8];
    // 40 bytes till here, followed by 12 bytes per index entry
    private int[][]             indexEntries      = {};

    private final static int    STATIC_STUFF      = 40;

    /**
     * Constructor creates the DetailSearchLPI object
     */
    public DetailSearchLPI() {
        // Starts with no entries, so count becomes 0 and totalLength becomes 40.
        validate();
    }

    /**
     * Getter
     * 
     * @return the count
     */
    public int getCount() {
        return count;
    }

    /**
     * Setter
     * 
     * @param count
     *        the count to set
     */
    public void setCount(int count) {
        // Setting count alone does not touch indexEntries, and validate resets count to the number
        // of entries.
        this.count = count;
    }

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

    /**
     * Getter
     * 
     * @return the indexEntries
     */
    public int[][] getIndexEntries() {
        return indexEntries;
    }

    /**
     * Setter
     * 
     * @param indexEntries
     *        the indexEntries to set
     */
    public void setIndexEntries(int[][] indexEntries) {
        // Only the outer array is copied, so each row still refers to the caller's int array and
        // the rows allocated here are replaced. A null argument throws NullPointerException. Call
        // validate afterwards to update count and totalLength.
        final int[][] newOne = new int[indexEntries.length][3];
        System.arraycopy(indexEntries, 0, newOne, 0, indexEntries.length);
        this.indexEntries = newOne;
    }

    /**
     * Getter
     * 
     * @return the indexType
     */
    public int getIndexType() {
        return indexType;
    }

    /**
     * Setter
     * 
     * @param indexType
     *        the indexType to set
     */
    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    /**
     * Getter
     * 
     * @return the padding
     */
    public byte[] getPadding() {
        return padding;
    }

    /**
     * Setter
     * 
     * @param padding
     *        the padding to set
     */
    public void setPadding(byte[] padding) {
        final byte[] newOne = new byte[padding.length];
        System.arraycopy(padding, 0, newOne, 0, padding.length);
        this.padding = newOne;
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

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#validate()
     */
    @Override
    public void validate() {
        // A null array is treated as empty so the length calculation below cannot throw.
        if (indexEntries == null) {
            indexEntries = new int[0][3];
        }
        if (getCount() != indexEntries.length) {
            setCount(indexEntries.length);
        }
        // For example, 5 entries give 40 + 12 * 5 = 100.
        setTotalLength(STATIC_STUFF + (12 * indexEntries.length));
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#isValid()
     */
    @Override
    public boolean isValid() {
        // count is not compared here; only totalLength is checked against the number of entries.
        if (indexEntries != null
                && getTotalLength() == STATIC_STUFF + (12 * indexEntries.length)) {
            return true;
        }
        return false;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#clone()
     */
    @Override
    public DetailSearchLPI clone() {
        DetailSearchLPI copy;
        try {
            // This is a shallow copy: padding and indexEntries are shared with the original.
            copy = (DetailSearchLPI) super.clone();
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
        ret.append("HEADERIDENTIFIER: " + getHeaderIdentifier() + "\n");
        ret.append("headerLength: " + getHeaderLength() + "\n");
        ret.append("totalLength: " + getTotalLength() + "\n");
        ret.append("type: " + type + "\n");
        ret.append("unknown1: " + getUnknown1() + "\n");
        ret.append("unknown2: " + getUnknown2() + "\n");
        ret.append("indexType: " + getIndexType() + "\n");
        ret.append("count: " + getCount() + "\n");
        ret.append("padding: " + Arrays.toString(getPadding()) + "\n");
        ret.append("indexEntries: ");
        // Loops up to count, not the array length, so count must not exceed indexEntries.length;
        // validate makes them equal.
        for (int i = 0; i < getCount(); i++) {
            ret.append(indexEntries[i][0] + ":");
            ret.append(indexEntries[i][1] + ":");
            ret.append(indexEntries[i][2] + ", ");
        }
        return ret.toString();
    }
}
