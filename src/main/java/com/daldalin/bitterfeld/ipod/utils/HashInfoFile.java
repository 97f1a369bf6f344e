package com.daldalin.bitterfeld.ipod.utils;

import java.util.Arrays;

/**
 * This class holds the information from a HashInfo file.
 * <p>
 * The program keeps it in the device folder as <code>JakPodHashInfo</code>
 * ({@link HashUtils72#HASHINFO_FILE_NAME}), 85 bytes:
 * <ul>
 * <li>0, 13 bytes: the identifier <code>JAKPOD_HASHv0</code> (ASCII)</li>
 * <li>13, 16 bytes: the FireWire GUID as 16 hex digits without "0x" (ASCII, blank if unknown)</li>
 * <li>29, 12 bytes: iTunesDB static hash part</li>
 * <li>41, 16 bytes: iTunesDB init vector</li>
 * <li>57, 12 bytes: SQLite DB static hash part</li>
 * <li>69, 16 bytes: SQLite DB init vector</li>
 * </ul>
 * Values that are unknown are zero-filled.
 */
public class HashInfoFile {
	
	/**
	 * Identifier for this file format. toString prints it first, before the stored values.
	 */
	public static final String HEADERIDENTIFIER = "JAKPOD_HASHv0";

	/** Length of the file in bytes */
	public static final int FILE_LENGTH = 85;
	
	/** Holds the identifier of a FireWire */
	private String fireWireGUID;
	/** Holds the hash data for the decryption of iTunesDBs */
	private byte[] iTunesDBStaticHashPart;
	/** Holds the initialization vector for the decryption of iTunesDBs */
	private byte[] iTunesDBInitVector;
	/** Holds the hash data for the decryption of iTunesSD(V3).db */
	private byte[] sQLiteDBStaticHashPart;
	/** Holds the initialization vector for the decryption of iTunesSD(V3).db */
	private byte[] sQLiteDBInitVector;

	/**
	 * Returns the identifier of a FireWire
	 * @return Identifier for a FireWire
	 */
	public String getFireWireGUID() {
		return fireWireGUID;
	}
	
	/**
	 * Sets the identifier of a FireWire
	 * @param fireWireGUID Identifier for a FireWire
	 */
	public void setFireWireGUID(String fireWireGUID) {
		// The GUID is stored as given; null is accepted and printed as "null" by toString.
		this.fireWireGUID = fireWireGUID;
	}
	
	/**
	 * Returns the hash data for the decryption of iTunesDBs
	 * @return Hash data for the decryption of iTunesDBs
	 */
	public byte[] getITunesDBStaticHashPart() {
		// Byte-array getters return the stored array, so callers that modify it change this
		// object.
		return iTunesDBStaticHashPart;
	}
	
	/**
	 * Sets the hash data for the decryption of iTunesDBs
	 * @param iTunesDBStaticHashPart Hash data for the decryption of iTunesDBs
	 */
	public void setITunesDBStaticHashPart(byte[] iTunesDBStaticHashPart) {
		// Byte-array setters keep the caller's array itself, so later changes the caller makes to
		// it show up here.
		this.iTunesDBStaticHashPart = iTunesDBStaticHashPart;
	}
	
	/**
	 * Returns the initialization vector for the decryption of iTunesSD(V3).db
	 * @return Initialization vector for the decryption of iTunesSD(V3).db
	 */
	public byte[] getSQLiteDBInitVector() {
		return sQLiteDBInitVector;
	}
	
	/**
	 * Sets the initialization vector for the decryption of iTunesSD(V3).db
	 * @param sQLiteDBInitVector Initialization vector for the decryption of iTunesSD(V3).db
	 */
	public void setSQLiteDBInitVector(byte[] sQLiteDBInitVector) {
		this.sQLiteDBInitVector = sQLiteDBInitVector;
	}
	
	/**
	 * Returns the hash data for the decryption of iTunesSD(V3).db
	 * @return Hash data for the decryption of iTunesSD(V3).db
	 */
	public byte[] getSQLiteDBStaticHashPart() {
		return sQLiteDBStaticHashPart;
	}
	
	/**
	 * Sets the hash data for the decryption of iTunesSD(V3).db
	 * @param sQLiteDBStaticHashPart Hash data for the decryption of iTunesSD(V3).db
	 */
	public void setSQLiteDBStaticHashPart(byte[] sQLiteDBStaticHashPart) {
		this.sQLiteDBStaticHashPart = sQLiteDBStaticHashPart;
	}
	
	/**
	 * Returns the initialization vector for the decryption of iTunesDBs
	 * @return Initialization vector for the decryption of iTunesDBs
	 */
	public byte[] getITunesDBInitVector() {
		return iTunesDBInitVector;
	}

	/**
	 * Sets the initialization vector for the decryption of iTunesDBs
	 * @param iTunesDBInitVector Initialization vector for the decryption of iTunesDBs
	 */
	public void setITunesDBInitVector(byte[] iTunesDBInitVector) {
		this.iTunesDBInitVector = iTunesDBInitVector;
	}
	
	public static String getHeaderidentifier() {
		return HEADERIDENTIFIER;
	}

	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		
		buffer.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		buffer.append("fireWireGUID: " + fireWireGUID + "\n");
		// Arrays.toString prints each byte as a signed decimal, and prints "null" for an array
		// that was never set.
		buffer.append("iTunesDBStaticHashPart: " + Arrays.toString(iTunesDBStaticHashPart) + "\n");
		buffer.append("iTunesDBInitVector: " + Arrays.toString(iTunesDBInitVector) + "\n");
		buffer.append("sQLiteDBStaticHashPart: " + Arrays.toString(sQLiteDBStaticHashPart) + "\n");
		buffer.append("sQLiteDBInitVector: " + Arrays.toString(sQLiteDBInitVector) + "\n");
		
		return buffer.toString();
	}

}
