package com.daldalin.bitterfeld.ipod.utils;

/**
 * The iPod generation names, beside the model names of {@link IPodModelConstants}. Each value is
 * the generation text the model table of {@link IPodModelInformation} uses as a map key.
 */
public interface IPodGenerationConstants {
	
	public static final String IPOD_GENERATION_REGULAR_1G = "Regular (1st Gen.)";
	public static final String IPOD_GENERATION_REGULAR_2G = "Regular (2nd Gen.)";
	public static final String IPOD_GENERATION_REGULAR_3G = "Regular (3rd Gen.)";
	public static final String IPOD_GENERATION_REGULAR_4G = "Regular (4th Gen.)";
	public static final String IPOD_GENERATION_PHOTO = "Photo";
	public static final String IPOD_GENERATION_MINI_1G = "Mini (1st Gen.)";
	public static final String IPOD_GENERATION_MINI_2G = "Mini (2nd Gen.)";
	public static final String IPOD_GENERATION_SHUFFLE_1G = "Shuffle (1st Gen.)";
	public static final String IPOD_GENERATION_SHUFFLE_2G = "Shuffle (2nd Gen.)";
	public static final String IPOD_GENERATION_SHUFFLE_3G = "Shuffle (3rd Gen.)";
	public static final String IPOD_GENERATION_SHUFFLE_4G = "Shuffle (4th Gen.)";
	public static final String IPOD_GENERATION_NANO_1G = "Nano (1st Gen.)";
	public static final String IPOD_GENERATION_NANO_2G = "Nano (2nd Gen.)";
	public static final String IPOD_GENERATION_NANO_VIDEO_3G = "Nano Video (3rd Gen.)";
	public static final String IPOD_GENERATION_NANO_VIDEO_4G = "Nano Video (4th Gen.)";
	public static final String IPOD_GENERATION_NANO_CAMERA_5G = "Nano with camera (5th Gen.)";
	public static final String IPOD_GENERATION_NANO_CAMERA_6G = "Nano with camera (6th Gen.)";
	public static final String IPOD_GENERATION_VIDEO_1G = "Video (1st Gen.)";
	public static final String IPOD_GENERATION_VIDEO_2G = "Video (2nd Gen.)";
	public static final String IPOD_GENERATION_CLASSIC_1G = "Classic (1st Gen.)";
	public static final String IPOD_GENERATION_CLASSIC_2G = "Classic (2nd Gen.)";
	public static final String IPOD_GENERATION_CLASSIC_3G = "Classic (3rd Gen.)";
	public static final String IPOD_GENERATION_TOUCH_1G = "Touch (1st Gen.)";
	public static final String IPOD_GENERATION_TOUCH_2G = "Touch (2nd Gen.)";
	public static final String IPOD_GENERATION_TOUCH_3G = "Touch (3rd Gen.)";
	/** The text is spelled "4rd" as in the model table; keep the two equal. */
	public static final String IPOD_GENERATION_TOUCH_4G = "Touch (4rd Gen.)";
	public static final String IPOD_GENERATION_IPHONE = "iPhone";
	public static final String IPOD_GENERATION_IPHONE_3G = "iPhone 3G";
	public static final String IPOD_GENERATION_IPHONE_3GS = "iPhone 3GS";
	public static final String IPOD_GENERATION_IPHONE_4G = "iPhone 4G";
	public static final String IPOD_GENERATION_IPHONE_5 = "iPhone 5";
	public static final String IPOD_GENERATION_IPAD_1 = "iPad 1";
	public static final String IPOD_GENERATION_JAKPOD = "JakPod - Local Library";
}
