/*
 * Holds a character identifier paired with a character count as a mutable bean; neither setter
 * checks its value.
 */
package com.daldalin.bitterfeld.ipod.utils;

public class IndexEntry {
    private int charIdentifier;
    private int charCount;

    public int getCharIdentifier() {
        return charIdentifier;
    }

    public void setCharIdentifier(int charIdentifier) {
        this.charIdentifier = charIdentifier;
    }

    public int getCharCount() {
        return charCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }
}
