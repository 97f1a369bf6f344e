package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * 96 Bytes total
 * 
 * Determines the parameters of the smart playlist.
 */
public class DetailSPD implements IDetails, Cloneable {
    /**
     * The fixed part is 38 bytes. It is a 24-byte header (identifier, headerLength, totalLength,
     * type, unknown1, unknown2, four bytes each) plus 14 bytes from liveUpdate through
     * limitSortOpposite. Everything after that is padding.
     */
    private static final String HEADERIDENTIFIER = "mhod";
    private int                 headerLength     = 24;
    /**
     * Starts at 96 = 38 fixed bytes + 58 padding bytes, which is the same value validate computes
     * for the default padding.
     */
    private int                 totalLength      = 38 + 58;
    private int                 type             = 50;
    private int                 unknown1;
    private int                 unknown2;
    private byte                liveUpdate;
    // if set, updates smart playlist always if library changes
    private byte                checkRules;
    private byte                checkLimits;
    private byte                limitKind;
    private byte        limitOrder;
    /**
     * Three bytes, so the fields from liveUpdate to limitSortOpposite add up to 1+1+1+1+1+3+4+1+1
     * = 14.
     */
    private byte[]      unknown3     = new byte[3];
    private int         limitValue;
    private byte        matchCheckedOnly;
    private byte        limitSortOpposite;
    // 38 bytes till here, followed by 58 bytes padding
    private byte[]      padding      = new byte[58];

    /**
     * Constructor creates DetailSPD
     */
    public DetailSPD() {
        // Makes totalLength agree with the padding array from the start.
        validate();
    }

    /**
     * Getter
     * 
     * @return the checkLimits
     */
    public byte getCheckLimits() {
        return checkLimits;
    }

    /**
     * Setter
     * 
     * @param checkLimits
     *        the checkLimits to set
     */
    public void setCheckLimits(byte checkLimits) {
        this.checkLimits = checkLimits;
    }

    /**
     * Getter
     * 
     * @return the checkRules
     */
    public byte getCheckRules() {
        return checkRules;
    }

    /**
     * Setter
     * 
     * @param checkRules
     *        the checkRules to set
     */
    public void setCheckRules(byte checkRules) {
        this.checkRules = checkRules;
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
        return this.HEADERIDENTIFIER;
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
     * @return the limitOrder
     */
    public byte getLimitOrder() {
        return limitOrder;
    }

    /**
     * Setter
     * 
     * @param limitOrder
     *        the limitOrder to set
     */
    public void setLimitOrder(byte limitOrder) {
        this.limitOrder = limitOrder;
    }

    /**
     * Getter
     * 
     * @return the limitSortOpposite
     */
    public byte getLimitSortOpposite() {
        return limitSortOpposite;
    }

    /**
     * Setter
     * 
     * @param limitSortOpposite
     *        the limitSortOpposite to set
     */
    public void setLimitSortOpposite(byte limitSortOpposite) {
        this.limitSortOpposite = limitSortOpposite;
    }

    /**
     * Getter
     * 
     * @return the limitKind
     */
    public byte getLimitKind() {
        return limitKind;
    }

    /**
     * Setter
     * 
     * @param limitKind
     *        the limitKind to set
     */
    public void setLimitKind(byte limitKind) {
        this.limitKind = limitKind;
    }

    /**
     * Getter
     * 
     * @return the limitValue
     */
    public int getLimitValue() {
        return limitValue;
    }

    /**
     * Setter
     * 
     * @param limitValue
     *        the limitValue to set
     */
    public void setLimitValue(int limitValue) {
        this.limitValue = limitValue;
    }

    /**
     * Getter
     * 
     * @return the liveUpdate
     */
    public byte getLiveUpdate() {
        return liveUpdate;
    }

    /**
     * Setter
     * 
     * @param liveUpdate
     *        the liveUpdate to set
     */
    public void setLiveUpdate(byte liveUpdate) {
        this.liveUpdate = liveUpdate;
    }

    /**
     * Getter
     * 
     * @return the matchCheckedOnly
     */
    public byte getMatchCheckedOnly() {
        return matchCheckedOnly;
    }

    /**
     * Setter
     * 
     * @param matchCheckedOnly
     *        the matchCheckedOnly to set
     */
    public void setMatchCheckedOnly(byte matchCheckedOnly) {
        this.matchCheckedOnly = matchCheckedOnly;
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
        // Copies the array, so later changes by the caller do not reach this object. The length is
        // taken as given; call validate afterwards so totalLength follows it, e.g. 60 bytes give
        // 98. A null argument throws NullPointerException.
        byte[] newOne = new byte[padding.length];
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

    public static final int STATIC_STUFF = 38;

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
     * @return the unknown3
     */
    public byte[] getUnknown3() {
        // Returns the live array, so writes into it change this object.
        return unknown3;
    }

    /**
     * Setter
     * 
     * @param unknown3
     *        the unknown3 to set
     */
    public void setUnknown3(byte[] unknown3) {
        // Any length is accepted. totalLength is computed from padding only, so this array's
        // length never changes it.
        byte[] newOne = new byte[unknown3.length];
        System.arraycopy(unknown3, 0, newOne, 0, unknown3.length);
        this.unknown3 = newOne;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails#validate()
     */
    @Override
    public void validate() {
        // Derives totalLength from padding, never the reverse. A totalLength set from elsewhere is
        // overwritten here.
        totalLength = STATIC_STUFF + padding.length;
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
    public DetailSPD clone() {
        DetailSPD copy;
        try {
            // This is a shallow copy: unknown3 and padding are shared between original and copy
            // until one side replaces them through a setter. Because the class implements
            // Cloneable, super.clone does not throw, and the null return is not reached.
            copy = (DetailSPD) super.clone();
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
        ret.append("liveUpdate: " + liveUpdate + "\n");
        ret.append("checkRules: " + checkRules + "\n");
        ret.append("checkLimits: " + checkLimits + "\n");
        ret.append("limitKind: " + limitKind + "\n");
        ret.append("limitOrder: " + limitOrder + "\n");
        ret.append("unknown3: " + Arrays.toString(unknown3) + "\n");
        ret.append("limitValue: " + limitValue + "\n");
        ret.append("matchCheckedOnly: " + matchCheckedOnly + "\n");
        ret.append("limitSortOpposite: " + limitSortOpposite + "\n");
        ret.append("padding: " + Arrays.toString(padding) + "\n");
        return ret.toString();
    }

}
