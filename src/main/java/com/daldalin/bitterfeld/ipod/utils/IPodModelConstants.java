/*
 * Gathers the display labels for device families and their colour or edition variants as plain
 * string constants, grouped by family. Fields in an interface are implicitly public, static and
 * final, so an implementing class can use them unqualified. Within the same family, the labels
 * differ only in spelling.
 */
package com.daldalin.bitterfeld.ipod.utils;

public interface IPodModelConstants {
	
	/** Regular iPod: grayscale display (U2 or not) */
	public static final String IPOD_MODEL_REGULAR = "Grayscale";
	/**
	 * The U2 edition adds the suffix " U2" to the base label instead of a parenthesised colour.
	 */
	public static final String IPOD_MODEL_REGULAR_U2 = "Grayscale U2";
	
	/** Color iPod: Photo, photo U2 */
	public static final String IPOD_MODEL_COLOR = "Photo";
	/**
	 * The colour-display family is labelled "Photo". Its U2 entry follows the same suffix pattern
	 * as the grayscale pair above.
	 */
	public static final String IPOD_MODEL_COLOR_U2 = "Photo U2";
	
	/** iPod Mini: Silver, blue, pink, green, gold */
	public static final String IPOD_MODEL_MINI = "Mini (Silver)";
	/**
	 * The base Mini constant already carries "(Silver)", so no separate silver constant exists for
	 * this family.
	 */
	public static final String IPOD_MODEL_MINI_BLUE = "Mini (Blue)";
	public static final String IPOD_MODEL_MINI_PINK = "Mini (Pink)";
	public static final String IPOD_MODEL_MINI_GREEN = "Mini (Green)";
	public static final String IPOD_MODEL_MINI_GOLD = "Mini (Gold)";
	
	/** iPod Shuffle */
	public static final String IPOD_MODEL_SHUFFLE = "Shuffle";
	
	/** Shuffle colors: Silver */
	public static final String IPOD_MODEL_SHUFFLE_SILVER = "Shuffle (Silver)";
	/** Pink, blue, green, orange, purple, red, black */
	public static final String IPOD_MODEL_SHUFFLE_PINK = "Shuffle (Pink)";
	/**
	 * IPOD_MODEL_SHUFFLE is the bare label "Shuffle" and is distinct from "Shuffle (Silver)". An
	 * exact string comparison treats these two as different models.
	 */
	public static final String IPOD_MODEL_SHUFFLE_BLUE = "Shuffle (Blue)";
	public static final String IPOD_MODEL_SHUFFLE_GREEN = "Shuffle (Green)";
	public static final String IPOD_MODEL_SHUFFLE_ORANGE = "Shuffle (Orange)";
	public static final String IPOD_MODEL_SHUFFLE_PURPLE = "Shuffle (Purple)";
	public static final String IPOD_MODEL_SHUFFLE_RED = "Shuffle (Red)";
	public static final String IPOD_MODEL_SHUFFLE_BLACK = "Shuffle (Black)";
	/**
	 * The Gold and Stainless labels are not named in the colour list written above the pink
	 * constant.
	 */
	public static final String IPOD_MODEL_SHUFFLE_GOLD = "Shuffle (Gold)";
	public static final String IPOD_MODEL_SHUFFLE_STAINLESS = "Shuffle (Stainless)";
	
	/** iPod nano: white, black */
	public static final String IPOD_MODEL_NANO_WHITE = "Nano (White)";
	/**
	 * White and black make up one Nano group. The coloured Nano labels follow as a separate group.
	 */
	public static final String IPOD_MODEL_NANO_BLACK = "Nano (Black)";
	
	/** iPod nano - graphite, silver, blue, green, pink, red, yellow, purple, orange*/
	public static final String IPOD_MODEL_NANO_GRAPHITE = "Nano (Graphite)";
	public static final String IPOD_MODEL_NANO_SILVER = "Nano (Silver)";
	public static final String IPOD_MODEL_NANO_BLUE = "Nano (Blue)";
	public static final String IPOD_MODEL_NANO_GREEN = "Nano (Green)";
	public static final String IPOD_MODEL_NANO_PINK = "Nano (Pink)";
	public static final String IPOD_MODEL_NANO_RED = "Nano (Red)";
	public static final String IPOD_MODEL_NANO_YELLOW = "Nano (Yellow)";
	public static final String IPOD_MODEL_NANO_PURPLE = "Nano (Purple)";
	public static final String IPOD_MODEL_NANO_ORANGE = "Nano (Orange)";
	
	/** iPod video */
	public static final String IPOD_MODEL_VIDEO_WHITE = "Video (White)";
	public static final String IPOD_MODEL_VIDEO_BLACK = "Video (Black)";
	/**
	 * Like the other U2 editions, this one uses a suffix and not parentheses.
	 */
	public static final String IPOD_MODEL_VIDEO_U2 = "Video U2";
	
	/** iPod classic */
	public static final String IPOD_MODEL_CLASSIC_SILVER = "Classic (Silver)";
	public static final String IPOD_MODEL_CLASSIC_BLACK = "Classic (Black)";
	
	/** iPhone */
	public static final String IPOD_MODEL_IPHONE_1 = "iPhone (1)";
	/**
	 * The first iPhone label puts a number in the parentheses instead of a colour. The iPad label
	 * uses the same pattern.
	 */
	public static final String IPOD_MODEL_IPHONE_WHITE = "iPhone (White)";
	public static final String IPOD_MODEL_IPHONE_BLACK = "iPhone (Black)";
	
	/** iPod touch */
	public static final String IPOD_MODEL_TOUCH_SILVER = "Touch (Silver)";
	
	/** iPad */
	public static final String IPOD_MODEL_IPAD = "iPad (1)";
	
	/** JakPod local library */
	public static final String IPOD_MODEL_JAKPOD = "JakPod - Local Library";

}
