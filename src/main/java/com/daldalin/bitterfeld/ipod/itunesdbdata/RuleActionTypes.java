/*
 * Holds the int codes for the comparison a rule applies. The class has only public static final
 * constants and no behaviour, so callers compare an action value against these codes directly.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

public class RuleActionTypes {

	// TODO check this
	public static final int RULE_ACTION_IS_INT = 0x00000001;
	/**
	 * Each integer comparison sets its own single low bit: 0x10, 0x20, 0x40, 0x80, 0x100 and
	 * 0x200.
	 */
	public static final int RULE_ACTION_IS_GREATER_THAN = 0x00000010;
	public static final int RULE_ACTION_IS_GREATER_OR_EQUAL = 0x00000020;
	public static final int RULE_ACTION_IS_LESS_THAN = 0x00000040;
	public static final int RULE_ACTION_IS_LESS_OR_EQUAL = 0x00000080;
	public static final int RULE_ACTION_IS_IN_THE_RANGE = 0x00000100;
	public static final int RULE_ACTION_IS_IN_THE_LAST = 0x00000200;

	/**
	 * Codes with high byte 0x01 are the string forms, and IS_STRING shares the low bit 0x01 with
	 * IS_INT.
	 */
	public static final int RULE_ACTION_IS_STRING = 0x01000001;

	/* STRING Constants */
	public static final int RULE_ACTION_CONTAINS = 0x01000002;
	public static final int RULE_ACTION_STARTS_WITH = 0x01000004;
	public static final int RULE_ACTION_ENDS_WITH = 0x01000008;

	/* INTEGER Constants */
	public static final int RULE_ACTION_IS_NOT_INT = 0x02000001;
	/**
	 * Each negated code is its positive partner plus 0x02000000, e.g. IS_GREATER_THAN 0x00000010 +
	 * 0x02000000 = IS_NOT_GREATER_THAN 0x02000010.
	 */
	public static final int RULE_ACTION_IS_NOT_GREATER_THAN = 0x02000010;

	public static final int RULE_ACTION_IS_NOT_GREATER_OR_EQUAL = 0x02000020;
	public static final int RULE_ACTION_IS_NOT_LESS_THAN = 0x02000040;
	public static final int RULE_ACTION_IS_NOT_LESS_OR_EQUAL = 0x02000080;
	public static final int RULE_ACTION_IS_NOT_IN_THE_RANGE = 0x02000100;
	public static final int RULE_ACTION_IS_NOT_IN_THE_LAST = 0x02000200;

	public static final int RULE_ACTION_IS_NOT = 0x03000001;

	/* STRING Constants */
	public static final int RULE_ACTION_DOES_NOT_CONTAIN = 0x03000002;
	/**
	 * The string negations follow the same rule: STARTS_WITH 0x01000004 + 0x02000000 =
	 * DOES_NOT_START_WITH 0x03000004.
	 */
	public static final int RULE_ACTION_DOES_NOT_START_WITH = 0x03000004;
	public static final int RULE_ACTION_DOES_NOT_END_WITH = 0x03000008;

}
