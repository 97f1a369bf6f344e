package com.daldalin.bitterfeld.ipod.itunesdbdata;

/**
 * Interface for the MHODs
 */
public interface IDetails {
    /**
     * Interface fields are implicitly public, static and final. The shown implementations declare
     * their own private HEADERIDENTIFIER with the same value and return that from
     * getHeaderIdentifier.
     */
    static final String HEADERIDENTIFIER = "mhod";

    /**
     * Returns the header identifier
     * 
     * @return the identifier
     */
    String getHeaderIdentifier();

    /**
     * Returns the header length of the MHOD
     * 
     * @return the headerLength
     */
    int getHeaderLength();

    /**
     * Returns the total length of the MHOD
     * 
     * @return the totalLength
     */
    int getTotalLength();

    /**
     * Returns the type of the MHOD
     * 
     * @return the type
     */
    int getType();

    /**
     * Sets the header length of the MHOD
     * 
     * @param headerLength
     *        the headerLength to set
     */
    void setHeaderLength(int headerLength);

    /**
     * Sets the total length of the MHOD
     * 
     * @param totalLength
     *        the totalLength to set
     */
    void setTotalLength(int totalLength);

    /**
     * Setter
     * 
     * @param type
     *        the type to set
     */
    void setType(int type);

    /**
     * Validates the MHOD
     * 
     * @return true if valid
     */
    boolean isValid();

    /**
     * Creates a copy of the MHOD
     * 
     * @return Copy of the MHOD
     */
    IDetails clone();

    /**
     * Makes the MHOD valid
     */
    void validate();

}
