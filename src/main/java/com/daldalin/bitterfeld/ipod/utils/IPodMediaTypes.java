package com.daldalin.bitterfeld.ipod.utils;

import java.util.ResourceBundle;

/**
 * The media types of a track (the media type field of the track item). Each name is also the
 * resource bundle key of its localized name.
 */
public enum IPodMediaTypes {

	MUSIC(0x1),
	VIDEOS(0x2),
	PODCAST(0x4),
	AUDIOBOOKS(0x8),
	MUSIC_VIDEOS(0x20),
	TV_SHOWS(0x40),
	RENTALS(0x8002),
	ITUNES_U(0x200000);

	/** The value stored in the track. */
	public final int value;

	private IPodMediaTypes(int value) {
		this.value = value;
	}

	/**
	 * Returns the name of this media type in the language of the given bundle.
	 * 
	 * @param resources the bundle holding the names
	 * @return the localized name
	 */
	public String getLocalizedMediaTypeName(ResourceBundle resources) {
		return resources.getString(name());
	}
}
