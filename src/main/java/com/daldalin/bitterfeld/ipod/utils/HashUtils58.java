package com.daldalin.bitterfeld.ipod.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes the hash58 checksum of an iTunesDB (checksum version 1: iPod classic, nano 3rd/4th
 * generation). The hash is an HMAC-SHA1 over the whole file, keyed with a value derived from the
 * FireWire GUID of the iPod. The caller writes the result at offset 0x58 of the mhbd header.
 */
public class HashUtils58 {

	/** Fixed bytes in front of the GUID-derived bytes when the HMAC key is made */
	private static final byte[] KEY_PREFIX = {
		(byte)0x67, (byte)0x23, (byte)0xFE, (byte)0x30, (byte)0x45, (byte)0x33, (byte)0xF8, (byte)0x90, (byte)0x99,
		(byte)0x21, (byte)0x07, (byte)0xC1, (byte)0xD0, (byte)0x12, (byte)0xB2, (byte)0xA1, (byte)0x07, (byte)0x81
	};

	/** AES forward S-box, computed from the Rijndael definition */
	private static final int[] SBOX = new int[256];
	/** AES inverse S-box */
	private static final int[] INVERSE_SBOX = new int[256];

	static {
		// p runs through all non-zero elements of GF(2^8) as powers of 3, q through their
		// inverses (powers of 3^-1); each inverse then gets the affine transformation.
		int p = 1;
		int q = 1;
		do {
			p = (p ^ (p << 1) ^ ((p & 0x80) != 0 ? 0x1B : 0)) & 0xFF;
			q ^= q << 1;
			q ^= q << 2;
			q ^= q << 4;
			q &= 0xFF;
			if ((q & 0x80) != 0) {
				q ^= 0x09;
			}
			int x = q ^ rotateLeft(q, 1) ^ rotateLeft(q, 2) ^ rotateLeft(q, 3) ^ rotateLeft(q, 4);
			SBOX[p] = (x ^ 0x63) & 0xFF;
		} while (p != 1);
		SBOX[0] = 0x63;
		for (int i = 0; i < 256; i++) {
			INVERSE_SBOX[SBOX[i]] = i;
		}
	}

	private static int rotateLeft(int value, int shift) {
		return ((value << shift) | (value >>> (8 - shift))) & 0xFF;
	}

	/**
	 * Returns the 20-byte hash58 of a finished iTunesDB file. The file itself is not changed.
	 * 
	 * @param iTunesDBPathAndFileName Path and file name of the iTunesDB
	 * @param fireWireGUID FireWire GUID of the iPod (16 hex digits, an optional "0x" prefix is skipped)
	 * @return 20-byte hash, or null if the file can't be read, is too short or the GUID is invalid
	 */
	public static byte[] getITunesDBHash(String iTunesDBPathAndFileName, String fireWireGUID) {
		byte[] key = getKey(fireWireGUID);
		byte[] iTunesDB = readFile(iTunesDBPathAndFileName);
		if (key == null || iTunesDB == null || iTunesDB.length < 0x6C) {
			return null;
		}

		// hashing scheme 1; database id, unknown6 block and hash58 zeroed
		iTunesDB[0x30] = 1;
		iTunesDB[0x31] = 0;
		fill(iTunesDB, 0x18, 8);
		fill(iTunesDB, 0x32, 20);
		fill(iTunesDB, 0x58, 20);

		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key, "HmacSHA1"));
			return mac.doFinal(iTunesDB);
		} catch (GeneralSecurityException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	/**
	 * Derives the 20-byte HMAC key from the FireWire GUID.
	 */
	private static byte[] getKey(String fireWireGUID) {
		byte[] guid = getGUIDBytes(fireWireGUID);
		if (guid == null) {
			return null;
		}
		byte[] y = new byte[16];
		for (int i = 0; i < 4; i++) {
			int a = guid[2 * i] & 0xFF;
			int b = guid[2 * i + 1] & 0xFF;
			int lcm = (a == 0 || b == 0) ? 1 : a / gcd(a, b) * b;
			int hi = (lcm >> 8) & 0xFF;
			int lo = lcm & 0xFF;
			y[4 * i] = (byte) SBOX[hi];
			y[4 * i + 1] = (byte) INVERSE_SBOX[hi];
			y[4 * i + 2] = (byte) SBOX[lo];
			y[4 * i + 3] = (byte) INVERSE_SBOX[lo];
		}
		try {
			MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
			sha1.update(KEY_PREFIX);
			sha1.update(y);
			return sha1.digest();
		} catch (GeneralSecurityException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	private static int gcd(int a, int b) {
		while (b != 0) {
			int t = a % b;
			a = b;
			b = t;
		}
		return a;
	}

	/**
	 * Returns the 8 bytes of a FireWire GUID given as 16 hex digits, or null if it is no such value.
	 */
	static byte[] getGUIDBytes(String fireWireGUID) {
		if (fireWireGUID == null) {
			return null;
		}
		String guid = fireWireGUID.trim();
		if (guid.startsWith("0x") || guid.startsWith("0X")) {
			guid = guid.substring(2);
		}
		if (guid.length() != 16) {
			return null;
		}
		byte[] bytes = new byte[8];
		try {
			for (int i = 0; i < 8; i++) {
				bytes[i] = (byte) Integer.parseInt(guid.substring(2 * i, 2 * i + 2), 16);
			}
		} catch (NumberFormatException e) {
			return null;
		}
		return bytes;
	}

	/**
	 * Reads a whole file into memory, or returns null if it can't be read.
	 */
	static byte[] readFile(String fileName) {
		if (fileName == null) {
			return null;
		}
		File file = new File(fileName);
		if (!file.isFile()) {
			return null;
		}
		byte[] data = new byte[(int) file.length()];
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			int offset = 0;
			while (offset < data.length) {
				int read = in.read(data, offset, data.length - offset);
				if (read < 0) {
					break;
				}
				offset += read;
			}
			return data;
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				// do nothing...
			}
		}
	}

	static void fill(byte[] data, int offset, int length) {
		for (int i = offset; i < offset + length; i++) {
			data[i] = 0;
		}
	}
}
