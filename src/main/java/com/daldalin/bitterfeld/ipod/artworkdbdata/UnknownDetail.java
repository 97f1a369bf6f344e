package com.daldalin.bitterfeld.ipod.artworkdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * Class that does not really reveal a lot of information.
 */
public class UnknownDetail implements Cloneable {

    /**
     * Size of the fixed part of the mhaf header. validate derives headerLength from it plus the
     * padding length.
     */
    public static final int STATIC_STUFF = 12;
    private static final String HEADERIDENTIFIER = "mhaf";
    private int headerLength = 96;
    private int unknown1 = 60;
    /**
     * headerLength is initialized earlier in textual order, so this starts at 96 - 12 = 84 bytes.
     */
    private byte[] padding = new byte[this.headerLength - UnknownDetail.STATIC_STUFF];

    /**
     * getter for header identifier (mhaf)
     *
     * @return identifier of the object
     */
    public String getHeaderIdentifier() {
        return UnknownDetail.HEADERIDENTIFIER;
    }

    /**
     * getter for header length
     *
     * @return length of header
     */
    public int getHeaderLength() {
        return this.headerLength;
    }

    /**
     * setter for header length
     *
     * @param headerLength length of object's header
     */
    public void setHeaderLength(int headerLength) {
        this.headerLength = headerLength;
    }

    /**
     * getter for unknown1
     *
     * @return value of unknown1
     */
    public int getUnknown1() {
        return this.unknown1;
    }

    /**
     * setter for unknown1
     *
     * @param unknown1 new value of unknown1
     */
    public void setUnknown1(int unknown1) {
        this.unknown1 = unknown1;
    }

    /**
     * getter for padding bytes
     *
     * @return byte array with padding bytes
     */
    public byte[] getPadding() {
        return this.padding;
    }

    /**
     * setter for padding bytes
     *
     * @param padding new byte array with padding bytes
     */
    public void setPadding(byte[] padding) {
        // Copies the argument so the caller's array stays separate. A null argument throws
        // NullPointerException.
        byte[] newPadding = new byte[padding.length];
        System.arraycopy(padding, 0, newPadding, 0, padding.length);
        this.padding = newPadding;
    }

    /**
     * calculates new header length
     */
    public void validate() {
        // Only headerLength is derived, since this type holds no children and keeps no total
        // length.
        this.headerLength = UnknownDetail.STATIC_STUFF + this.padding.length;
    }

    /**
     * validates data
     *
     * @return true when data is consistent, false else
     */
    public boolean isValid() {
        if (this.headerLength != UnknownDetail.STATIC_STUFF + this.padding.length) {
            return false;
        }
        return true;
    }

    /**
     * clones this object.
     *
     * @return new, cloned UnknownDetail object
     */
    @Override
    public UnknownDetail clone() {
        try {
            // super.clone copies fields shallowly, so the padding array stays shared with the
            // original. Replace it on the clone through setPadding rather than writing into the
            // array from getPadding.
            UnknownDetail newUnknownDetail = (UnknownDetail) super.clone();
            return newUnknownDetail;
        } catch (CloneNotSupportedException e) {
            System.err.println(Utils.getStackTrace(e));
            // Not reached while this class implements Cloneable. Callers would get null in that
            // case.
            return null;
        }
    }

    /**
     * builds up a string representation of the object
     *
     * @return String with information about this object
     */
    public String toString() {
        StringBuffer toStringData = new StringBuffer();

        toStringData.append("HEADERIDENTIFIER: " + UnknownDetail.HEADERIDENTIFIER + "\n");
        toStringData.append("headerLength: " + this.headerLength + "\n");
        toStringData.append("unknown1: " + this.unknown1 + "\n");
        toStringData.append("padding: " + Arrays.toString(this.padding) + "\n");
        return toStringData.toString();
    }
}
