/*
 * Holds a separator rule, one of the IRule kinds, whose field type defaults to 0x00, the value
 * RuleFieldTypes treats as a separator. Its size from getRuleLength is a constant 56, independent
 * of length or padding, and validate and isValid do nothing beyond reporting valid, so no
 * recomputation is needed after any setter.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * Domain Model for a RuleSetSeparatorRule
 */
public class RuleSetSeparatorRule implements Cloneable, IRule {
	/**
	 * Starts at 0x00 so a new instance counts as a separator; setFieldType can change it.
	 */
	private int fieldType = 0x00;
	private int actionType;
	private int length;
	private byte[] padding = new byte[40];
	private int unknown3;
	private static final int RULE_LENGTH = 56;

	/* Getter and Setter */
	@Override
	public int getFieldType() {
		return fieldType;
	}

	@Override
	public void setFieldType(final int fieldType) {
		this.fieldType = fieldType;
	}

	@Override
	public int getActionType() {
		return actionType;
	}

	@Override
	public void setActionType(final int actionType) {
		this.actionType = actionType;
	}

	@Override
	public int getLength() {
		return length;
	}

	@Override
	public void setLength(final int length) {
		this.length = length;
	}

	public byte[] getPadding() {
		return padding;
	}

	public void setPadding(final byte[] padding) {
		// Stores a copy, so later changes to the caller's array do not reach this rule, while
		// getPadding returns the live array.
		byte[] myPadding = new byte[padding.length];
		System.arraycopy(padding, 0, myPadding, 0, padding.length);
		this.padding = myPadding;
	}

	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(final int unknown3) {
		this.unknown3 = unknown3;
	}

	@Override
	public int getRuleLength() {
		// Fixed at 56 whatever the padding size, unlike a string rule, whose size is 56 plus its
		// length field.
		return RULE_LENGTH;
	}

	@Override
	public void validate() {
		;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * @see java.lang.Object#clone()
	 * @return Value-Clone of instance of RuleSetSeparatorRule
	 */
	@Override
	public RuleSetSeparatorRule clone() {
		try {
			// super.clone copies fields shallowly, so the clone shares the padding array with the
			// original until setPadding gives one of them a fresh copy.
			RuleSetSeparatorRule clone = (RuleSetSeparatorRule) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	/**
	 * Prints out all data in an unformated way.
	 * 
	 * @return string with all data
	 */
	@Override
	public String toString() {
		StringBuffer buffi = new StringBuffer();
		
		buffi.append("fieldType: " + fieldType + "\n");
		buffi.append("actionType: " + actionType + "\n");
		buffi.append("padding: " + Arrays.toString(padding) + "\n");
		buffi.append("length: " + length + "\n");
		buffi.append("unknown3: " + unknown3 + "\n");
		
		return buffi.toString();
	}
}
