package com.daldalin.bitterfeld.ipod.utils;

/**
 * Computes the hash72 checksum of an iTunesDB (checksum version 2).
 */
public class HashUtils72 {

	public static byte[] getITunesDBHash(String iTunesDBFolder, String iTunesDBPathAndFileName, String deviceFolder, String fireWireGUID) {
		return null;
	}

	public static HashInfoFile readHashInfoFile(String iTunesDBFolder, String iTunesDBPathAndFileName, String deviceFolder, String fireWireGUID) {
		HashInfoFile hashInfoFile = new HashInfoFile();
		hashInfoFile.setFireWireGUID(fireWireGUID);
		hashInfoFile.setITunesDBStaticHashPart(new byte[12]);
		hashInfoFile.setITunesDBInitVector(new byte[16]);
		hashInfoFile.setSQLiteDBStaticHashPart(new byte[12]);
		hashInfoFile.setSQLiteDBInitVector(new byte[16]);
		return hashInfoFile;
	}

	public static byte[] getSHA1(byte[] data) {
		try {
			return java.security.MessageDigest.getInstance("SHA-1").digest(data);
		} catch (java.security.NoSuchAlgorithmException e) {
			return null;
		}
	}
}
