package com.daldalin.bitterfeld.ipod.utils;

/**
 * Computes the hash58 checksum of an iTunesDB (checksum version 1).
 */
public class HashUtils58 {

	/**
	 * Returns the 20-byte hash58 of a finished iTunesDB file
	 * @param iTunesDBPathAndFileName Path and file name of the iTunesDB
	 * @param fireWireGUID FireWire GUID of the iPod
	 * @return 20-byte hash, or null if it can't be computed
	 */
	public static byte[] getITunesDBHash(String iTunesDBPathAndFileName, String fireWireGUID) {
		return null;
	}
}
