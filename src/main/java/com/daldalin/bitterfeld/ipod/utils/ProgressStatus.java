/*
 * Mutable holder for the current operation's name and its percentage, starting at an empty string
 * and 0; the setters store any value without checking it.
 */
package com.daldalin.bitterfeld.ipod.utils;

public class ProgressStatus {

    private String currentOperation = "";
    private int currentPercentualStatus = 0;

    public String getCurrentOperation() {
        return currentOperation;
    }

    public void setCurrentOperation(String currentOperation) {
        this.currentOperation = currentOperation;
    }

    public int getCurrentPercentualStatus() {
        return currentPercentualStatus;
    }

    public void setCurrentPercentualStatus(int currentPercentualStatus) {
        this.currentPercentualStatus = currentPercentualStatus;
    }
}
