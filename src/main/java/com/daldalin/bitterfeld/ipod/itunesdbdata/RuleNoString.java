package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * This Class handles the domain model for a RULE Header with no String.
 */
public class RuleNoString implements IRule, Cloneable {

	private int fieldType;
	private int actionType;
	private byte[] padding = new byte[44];
	private int length = 68;
	private long fromValue;
	private long fromDate;
	private long fromUnits;
	private long toValue;
	private long toDate;
	private long toUnits;
	private byte[] unknown = new byte[20];
	/**
	 * 124 equals 56 + 68, the same header-plus-length sum that RuleString computes for its own
	 * length.
	 */
	private static final int RULE_LENGTH = 124;

	/* Getter and Setter */
	@Override
	public int getActionType() {
		return actionType;
	}

	@Override
	public void setActionType(final int actionType) {
		this.actionType = actionType;
	}

	@Override
	public int getFieldType() {
		return fieldType;
	}

	@Override
	public void setFieldType(final int fieldType) {
		this.fieldType = fieldType;
	}

	public long getFromDate() {
		return fromDate;
	}

	public void setFromDate(final long fromDate) {
		this.fromDate = fromDate;
	}

	public long getFromUnits() {
		return fromUnits;
	}

	public void setFromUnits(final long fromUnits) {
		this.fromUnits = fromUnits;
	}

	public long getFromValue() {
		return fromValue;
	}

	public void setFromValue(final long fromValue) {
		this.fromValue = fromValue;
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
		byte[] myPadding = new byte[padding.length];
		System.arraycopy(padding, 0, myPadding, 0, padding.length);
		this.padding = myPadding;
	}

	public long getToDate() {
		return toDate;
	}

	public void setToDate(final long toDate) {
		this.toDate = toDate;
	}

	public long getToUnits() {
		return toUnits;
	}

	public void setToUnits(final long toUnits) {
		this.toUnits = toUnits;
	}

	public long getToValue() {
		return toValue;
	}

	public void setToValue(final long toValue) {
		this.toValue = toValue;
	}

	public byte[] getUnknown() {
		return unknown;
	}

	public void setUnknown(final byte[] unknown) {
		byte[] myUnknown = new byte[unknown.length];
		System.arraycopy(unknown, 0, myUnknown, 0, unknown.length);
		this.unknown = myUnknown;
	}

	/**
	 * Returns a fixed (static) value.
	 * 
	 */
	@Override
	public int getRuleLength() {
		// This value is independent of the length field, so setLength() does not change it.
		return RULE_LENGTH;
	}

	/**
	 * This class seems to need no validation.
	 * 
	 */
	@Override
	public void validate() {
		// There is no derived field to recompute, and length is left as set.
		; // Dummy, Empty method
	}

	/**
	 * Class seems to have no internal structure which requires a validation. It
	 * is allways considered to be valid.
	 * 
	 * @return Valid/Invalid status
	 */
	@Override
	public boolean isValid() {
		return true;
	}

	/**
	 * @return Value-Clone of an Instance of RuleNoString
	 */
	@Override
	public RuleNoString clone() {
		try {
			// This is a shallow copy, so padding and unknown stay shared with the original until a
			// setter replaces them. Writes through getPadding() affect both objects.
			RuleNoString clone = (RuleNoString) super.clone();
			return clone;
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached by Object.clone(). If
			// it were, the caller would get null.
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
		buffi.append("fromValue: " + fromValue + "\n");
		buffi.append("fromDate: " + fromDate + "\n");
		buffi.append("fromUnits: " + fromUnits + "\n");
		buffi.append("toValue: " + toValue + "\n");
		buffi.append("toDate: " + toDate + "\n");
		buffi.append("toUnits: " + toUnits + "\n");
		buffi.append("unknown: " + Arrays.toString(unknown) + "\n");

		return buffi.toString();
	}

}
