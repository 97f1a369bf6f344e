package com.daldalin.bitterfeld.ipod.itunesdbdata;

/**
 * DetailSPR adds each rule's getRuleLength to its totalLength, so getRuleLength has to cover the
 * rule's full size in bytes; getLength is not used there.
 */
public interface IRule {

    /**
     * Returns the type of the action
     * 
     * @return type of action
     */
    int getActionType();

    /**
     * Returns the type of field
     * 
     * @return type of field
     */
    int getFieldType();

    /**
     * Returns the rule length
     * 
     * @return length
     */
    int getLength();

    /**
     * Returns the total rule length
     * 
     * @return length
     */
    int getRuleLength();

    /**
     * Sets the type of action
     * 
     * @param subsubtype
     *        type of action
     */
    void setActionType(int subsubtype);

    /**
     * Sets the type of field
     * 
     * @param subtype
     *        type of field
     */
    void setFieldType(int subtype);

    /**
     * Sets the length
     * 
     * @param length
     *        length
     */
    void setLength(int length);

    /**
     * Validates the rule
     * 
     * @return true if valid
     */
    boolean isValid();

    /**
     * Makes the rule valid
     */
    void validate();

    /**
     * Returns a copy of this rule
     * 
     * @return a copy of this rule
     */
    IRule clone();

}
