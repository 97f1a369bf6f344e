/*
 * Lists the int codes for the track field a rule tests and sorts them into two lookup lists. The
 * constructor fills a string list and an integer list, and isStringRule and isIntegerRule answer
 * by membership in those lists. The code 0x00 is in neither list and is recognised only by
 * isSeparatorRule. Each instance builds its own pair of lists.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import java.util.ArrayList;

public class RuleFieldTypes {

	/**
	 * The separator code is put in neither list, so isStringRule and isIntegerRule both return
	 * false for it.
	 */
	public static final int RULE_TYPE_SEPARATOR_RULE = 0x00;
	public static final int RULE_TYPE_SONG_NAME = 0x02;
	public static final int RULE_TYPE_ALBUM = 0x03;
	public static final int RULE_TYPE_ARTIST = 0x04;
	public static final int RULE_TYPE_BITRATE = 0x05;
	public static final int RULE_TYPE_SAMPLE_RATE = 0x06;
	public static final int RULE_TYPE_YEAR = 0x07;
	public static final int RULE_TYPE_GENRE = 0x08;
	public static final int RULE_TYPE_KIND = 0x09;
	public static final int RULE_TYPE_DATE_MODIFIED = 0x0A;
	public static final int RULE_TYPE_TRACK_NUMBER = 0x0B;
	public static final int RULE_TYPE_SIZE = 0x0C;
	public static final int RULE_TYPE_TIME = 0x0D;
	public static final int RULE_TYPE_COMMENT = 0x0E;
	public static final int RULE_TYPE_DATE_ADDED = 0x10;
	public static final int RULE_TYPE_COMPOSER = 0x12;
	public static final int RULE_TYPE_PLAY_COUNT = 0x16;
	public static final int RULE_TYPE_LAST_PLAYED = 0x17;
	public static final int RULE_TYPE_DISC_NUMBER = 0x18;
	public static final int RULE_TYPE_RATING = 0x19;
	public static final int RULE_TYPE_CHECKED = 0x1D;
	public static final int RULE_TYPE_COMPILATION = 0x1F;
	public static final int RULE_TYPE_BPM = 0x23;
	public static final int RULE_TYPE_HAS_ARTWORK = 0x25;
	public static final int RULE_TYPE_GROUPING = 0x27;
	public static final int RULE_TYPE_PLAYLIST_ID = 0x28;
	public static final int RULE_TYPE_PURCHASED = 0x29;
	public static final int RULE_TYPE_DESCRIPTION = 0x36;
	public static final int RULE_TYPE_CATEGORY = 0x37;
	public static final int RULE_TYPE_MEDIAKIND = 0x3C;
	public static final int RULE_TYPE_SHOW = 0x3E;
	public static final int RULE_TYPE_SEASON = 0x3F;
	public static final int RULE_TYPE_SKIPS = 0x44;
	public static final int RULE_TYPE_LAST_SKIPPED = 0x45;
	public static final int RULE_TYPE_ALBUM_ARTIST = 0x47;
	public static final int RULE_TYPE_SORT_NAME = 0x4E;
	public static final int RULE_TYPE_SORT_ALBUM = 0x4F;
	public static final int RULE_TYPE_SORT_ARTIST = 0x50;
	public static final int RULE_TYPE_SORT_ALBUM_ARTIST = 0x51;
	public static final int RULE_TYPE_SORT_COMPOSER = 0x52;
	public static final int RULE_TYPE_SORT_SHOW = 0x53;
	public static final int RULE_TYPE_ALBUM_RATING = 0x5A;

	/**
	 * Final fixes only the reference; the contents are filled once by the constructor and can
	 * still be changed by whoever holds the list.
	 */
	private final ArrayList<Integer> stringTypes;
	private final ArrayList<Integer> integerTypes;

	public RuleFieldTypes() {
		stringTypes = new ArrayList<Integer>();
		integerTypes = new ArrayList<Integer>();
		// The lists must be created before these calls, since both init methods call clear and add
		// on them and would throw a NullPointerException on null.
		this.initStringTypes();
		this.initIntegerTypes();
	}

	/**
	 * Returns the internal list itself, so a caller that adds to it changes what isStringRule
	 * reports.
	 */
	public ArrayList<Integer> getStringRuleTypes() {
		return this.stringTypes;
	}

	public ArrayList<Integer> getIntegerRuleTypes() {
		return this.integerTypes;
	}

	public boolean isStringRule(final int fieldType) {
		// contains boxes fieldType to Integer and compares with equals in a linear scan of 18
		// codes; e.g. 0x04 (ARTIST) gives true, while 0x05 (BITRATE) gives false here.
		return stringTypes.contains(fieldType);
	}

	public boolean isIntegerRule(final int fieldType) {
		// Linear scan of 23 codes; a code defined nowhere, such as 0x01, returns false from this,
		// isStringRule and isSeparatorRule alike.
		return integerTypes.contains(fieldType);
	}

	public boolean isSeparatorRule(final int fieldType) {
		// A plain equality test, not a list lookup, because the separator code is kept out of both
		// lists.
		return fieldType == RULE_TYPE_SEPARATOR_RULE;
	}

	/**
	 * Adds all string based rules to the ArrayList 'stringTypes'
	 */
	private void initStringTypes() {
		// Clearing first means a repeated call rebuilds the list instead of adding every code
		// twice; in the constructor the list is still empty.
		stringTypes.clear();

		stringTypes.add(RULE_TYPE_SONG_NAME);
		stringTypes.add(RULE_TYPE_ALBUM);
		stringTypes.add(RULE_TYPE_ARTIST);
		stringTypes.add(RULE_TYPE_GENRE);
		stringTypes.add(RULE_TYPE_KIND);
		stringTypes.add(RULE_TYPE_COMMENT);
		stringTypes.add(RULE_TYPE_COMPOSER);
		stringTypes.add(RULE_TYPE_GROUPING);
		stringTypes.add(RULE_TYPE_DESCRIPTION);
		stringTypes.add(RULE_TYPE_CATEGORY);
		stringTypes.add(RULE_TYPE_SHOW);
		stringTypes.add(RULE_TYPE_ALBUM_ARTIST);
		stringTypes.add(RULE_TYPE_SORT_NAME);
		stringTypes.add(RULE_TYPE_SORT_ALBUM);
		stringTypes.add(RULE_TYPE_SORT_ARTIST);
		stringTypes.add(RULE_TYPE_SORT_ALBUM_ARTIST);
		stringTypes.add(RULE_TYPE_SORT_COMPOSER);
		stringTypes.add(RULE_TYPE_SORT_SHOW);

	}

	/**
	 * Adds all Integer based rules to the ArrayList 'integerTypes'
	 */
	private void initIntegerTypes() {
		integerTypes.clear();

		integerTypes.add(RULE_TYPE_BITRATE);
		integerTypes.add(RULE_TYPE_SAMPLE_RATE);
		integerTypes.add(RULE_TYPE_YEAR);
		integerTypes.add(RULE_TYPE_DATE_MODIFIED);
		integerTypes.add(RULE_TYPE_TRACK_NUMBER);
		integerTypes.add(RULE_TYPE_SIZE);
		integerTypes.add(RULE_TYPE_TIME);
		integerTypes.add(RULE_TYPE_DATE_ADDED);
		integerTypes.add(RULE_TYPE_PLAY_COUNT);
		integerTypes.add(RULE_TYPE_LAST_PLAYED);
		integerTypes.add(RULE_TYPE_DISC_NUMBER);
		integerTypes.add(RULE_TYPE_RATING);
		integerTypes.add(RULE_TYPE_CHECKED);
		integerTypes.add(RULE_TYPE_COMPILATION);
		integerTypes.add(RULE_TYPE_BPM);
		integerTypes.add(RULE_TYPE_HAS_ARTWORK);
		integerTypes.add(RULE_TYPE_PLAYLIST_ID);
		integerTypes.add(RULE_TYPE_PURCHASED);
		integerTypes.add(RULE_TYPE_MEDIAKIND);
		integerTypes.add(RULE_TYPE_SEASON);
		integerTypes.add(RULE_TYPE_SKIPS);
		integerTypes.add(RULE_TYPE_LAST_SKIPPED);
		integerTypes.add(RULE_TYPE_ALBUM_RATING);

	}
}
