package com.daldalin.bitterfeld.ipod.itunesdbdata;

/**
 * Interface for DataItems and ChapterItem
 */
public interface IChapterDataItem {

    /**
     * Getter returns the size of a ChapterItem in bytes
     * 
     * @return the size
     */
    int getSize();

    /**
     * Setter
     * 
     * @param size
     *        the size to set
     */
    void setSize(int size);

    /**
     * Getter
     * 
     * @return the name
     */
    String getName();

    /**
     * Setter
     * 
     * @param name
     *        the name to set
     */
    void setName(String name);

    /**
     * Getter
     * 
     * @return the unknown1
     */
    int getUnknown1();

    /**
     * Setter
     * 
     * @param unknown1
     *        the unknown1 to set
     */
    void setUnknown1(int unknown1);

    /**
     * Getter
     * 
     * @return the dataItemCount
     */
    int getDataItemCount();

    /**
     * Setter
     * 
     * @param dataItemCount
     *        the dataItemCount to set
     */
    void setDataItemCount(int dataItemCount);

    /**
     * Validates the object
     * 
     * @return true if valid
     */
    boolean isValid();

    /**
     * Makes object valid
     */
    void validate();
}
