package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.Arrays;

/**
 * This Class handles the domain model for a RULE string header.
 */
public class RuleString implements IRule, Cloneable {
	private int fieldType;
	private int actionType;
	private byte[] padding = new byte[44];
	private int length;
	/**
	 * The empty default gives length 0 after validate(), and so a rule length of 56.
	 */
	private String string = "";
	private static final int STATIC_STUFF = 56;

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

	public String getString() {
		return string;
	}

	public void setString(final String string) {
		// length is not updated here; call validate() before getRuleLength() or isValid().
		this.string = string;
	}

	/**
	 * Calculates summary length of header and string part; So if length of
	 * string is changed outside a call of validate(), the returned value is
	 * wrong.
	 * 
	 * @return Summary-Length of this rule
	 */
	@Override
	public int getRuleLength() {
		// For example, "abc" gives length 6 after validate(), so the rule length is 56 + 6 = 62.
		return STATIC_STUFF + this.length;
	}

	/**
	 * Revalidates the internal state of the class. Actually it only adapts the
	 * length value to the string.
	 * 
	 */
	@Override
	public void validate() {
		// Two bytes are counted per UTF-16 code unit, so a character outside the BMP counts as 4
		// bytes. A null string throws here.
		this.length = string.length() * 2;
	}

	/**
	 * Checks if the internal values are consistant.
	 * 
	 * @return Valid/Invalid status
	 */
	@Override
	public boolean isValid() {
		return (this.length == string.length() * 2);
	}

	/**
	 * @return Value-Clone of instance of RuleString
	 */
	@Override
	public RuleString clone() {
		try {
			// The String is immutable, so sharing it is harmless, but the padding array is shared
			// with the original.
			RuleString clone = (RuleString) super.clone();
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
		buffi.append("string: " + string + "\n");
		
		return buffi.toString();
	}
}
