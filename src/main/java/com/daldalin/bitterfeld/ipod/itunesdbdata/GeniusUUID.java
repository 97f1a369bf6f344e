package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.Arrays;

/**
 * Holds the genius UUID bytes
 */
public class GeniusUUID {
    /**
     * 32 bytes by default. The setter accepts and copies any length, while the getter returns the
     * live array.
     */
    private byte[] geniusUUID = new byte[32];
    
    /**
     * Getter
     * @return the geniusUUID
     */
    public byte[] getGeniusUUID() {
        return geniusUUID;
    }
    /**
     * Setter
     * @param geniusUUID the geniusUUID to set
     */
    public void setGeniusUUID(byte[] geniusUUID) {
        final byte[] newOne = new byte[geniusUUID.length];
        System.arraycopy(geniusUUID, 0, newOne, 0, geniusUUID.length);
        this.geniusUUID = newOne;
    }
    
    /*
     * (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return Arrays.toString(geniusUUID);
    }
}
