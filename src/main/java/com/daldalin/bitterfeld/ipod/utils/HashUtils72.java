package com.daldalin.bitterfeld.ipod.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Computes the hash72 checksum of an iTunesDB (checksum version 2: nano 5th generation, touch,
 * iPhone) and the signature of the SQLite library's Locations.itdb.cbk. Both need a per-device
 * pair of values (static hash part and init vector) that is kept in the {@link HashInfoFile}.
 */
public class HashUtils72 {

	/** Name of the HashInfoFile in the device folder */
	public static final String HASHINFO_FILE_NAME = "JakPodHashInfo";

	/** Name of the signed SQLite library checksum file in iTunes Library.itlp */
	public static final String LOCATIONS_CBK_NAME = "Locations.itdb.cbk";

	/**
	 * The fixed AES key of the devices is not published; 16 zero bytes stand in for it. Signatures
	 * made with it are consistent with the values recovered here, but a real device refuses them.
	 */
	private static final byte[] AES_KEY = new byte[16];

	private static final int SIGNATURE_LENGTH = 46;
	private static final int STATIC_HASH_PART_LENGTH = 12;
	private static final int INIT_VECTOR_LENGTH = 16;
	private static final int CBK_BLOCK_SIZE = 1024;

	/**
	 * Returns the 46-byte hash72 of a finished iTunesDB file, made with the iTunesDB pair of the
	 * HashInfoFile. The file itself is not changed.
	 * 
	 * @return 46-byte hash, or null if the file can't be read or the hash values are unknown
	 */
	public static byte[] getITunesDBHash(String iTunesDBFolder, String iTunesDBPathAndFileName, String deviceFolder, String fireWireGUID) {
		HashInfoFile hashInfoFile = readHashInfoFile(iTunesDBFolder, iTunesDBPathAndFileName, deviceFolder, fireWireGUID);
		if (Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBStaticHashPart()) || Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBInitVector())) {
			return null;
		}
		byte[] sha1 = getITunesDBSHA1(HashUtils58.readFile(iTunesDBPathAndFileName));
		if (sha1 == null) {
			return null;
		}
		return getSignature(sha1, hashInfoFile.getITunesDBStaticHashPart(), hashInfoFile.getITunesDBInitVector());
	}

	/**
	 * Returns the hash values of a device. They are read from the HashInfoFile in the device
	 * folder when it is there and belongs to this FireWire GUID. A pair the file doesn't hold is
	 * recovered from the signed iTunesDB (iTunesDB pair) or Locations.itdb.cbk (SQLite pair); newly
	 * recovered values are saved to the HashInfoFile, since the next write replaces the signatures
	 * they come from.
	 * 
	 * @return the hash values; never null, arrays are zero-filled where a value is unknown
	 */
	public static HashInfoFile readHashInfoFile(String iTunesDBFolder, String iTunesDBPathAndFileName, String deviceFolder, String fireWireGUID) {
		HashInfoFile hashInfoFile = new HashInfoFile();
		hashInfoFile.setFireWireGUID(fireWireGUID);
		hashInfoFile.setITunesDBStaticHashPart(new byte[STATIC_HASH_PART_LENGTH]);
		hashInfoFile.setITunesDBInitVector(new byte[INIT_VECTOR_LENGTH]);
		hashInfoFile.setSQLiteDBStaticHashPart(new byte[STATIC_HASH_PART_LENGTH]);
		hashInfoFile.setSQLiteDBInitVector(new byte[INIT_VECTOR_LENGTH]);

		File file = deviceFolder != null ? new File(deviceFolder, HASHINFO_FILE_NAME) : null;
		byte[] data = file != null ? HashUtils58.readFile(file.getPath()) : null;
		int identifierLength = HashInfoFile.HEADERIDENTIFIER.length();
		if (data != null && data.length >= HashInfoFile.FILE_LENGTH
				&& new String(data, 0, identifierLength).equals(HashInfoFile.HEADERIDENTIFIER)) {
			String storedGUID = new String(data, identifierLength, 16).trim();
			if (storedGUID.length() == 0 || fireWireGUID == null || normalizeGUID(storedGUID).equals(normalizeGUID(fireWireGUID))) {
				int offset = identifierLength + 16;
				hashInfoFile.setITunesDBStaticHashPart(Arrays.copyOfRange(data, offset, offset + 12));
				hashInfoFile.setITunesDBInitVector(Arrays.copyOfRange(data, offset + 12, offset + 28));
				hashInfoFile.setSQLiteDBStaticHashPart(Arrays.copyOfRange(data, offset + 28, offset + 40));
				hashInfoFile.setSQLiteDBInitVector(Arrays.copyOfRange(data, offset + 40, offset + 56));
			}
		}

		boolean recovered = false;
		if (Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBStaticHashPart()) || Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBInitVector())) {
			byte[] iTunesDB = HashUtils58.readFile(iTunesDBPathAndFileName);
			byte[] sha1 = getITunesDBSHA1(iTunesDB);
			byte[][] pair = sha1 != null ? recoverPair(Arrays.copyOfRange(iTunesDB, 0x72, 0x72 + SIGNATURE_LENGTH), sha1) : null;
			if (pair != null) {
				hashInfoFile.setITunesDBStaticHashPart(pair[0]);
				hashInfoFile.setITunesDBInitVector(pair[1]);
				recovered = true;
			}
		}
		if ((Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBStaticHashPart()) || Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBInitVector()))
				&& iTunesDBFolder != null) {
			String cbkFileName = iTunesDBFolder + File.separator + "iTunes Library.itlp" + File.separator + LOCATIONS_CBK_NAME;
			byte[] cbk = HashUtils58.readFile(cbkFileName);
			byte[][] pair = cbk != null && cbk.length >= SIGNATURE_LENGTH + 20
					? recoverPair(Arrays.copyOfRange(cbk, 0, SIGNATURE_LENGTH), Arrays.copyOfRange(cbk, SIGNATURE_LENGTH, SIGNATURE_LENGTH + 20)) : null;
			if (pair != null) {
				hashInfoFile.setSQLiteDBStaticHashPart(pair[0]);
				hashInfoFile.setSQLiteDBInitVector(pair[1]);
				recovered = true;
			}
		}
		if (recovered && file != null && file.getParentFile().isDirectory()) {
			writeHashInfoFile(file, hashInfoFile);
		}

		return hashInfoFile;
	}

	/**
	 * Returns the content of Locations.itdb.cbk for the given Locations.itdb, signed with the
	 * SQLite pair of the HashInfoFile.
	 * 
	 * @return the file content, or null if the SQLite pair is unknown
	 */
	public static byte[] getLocationsCBK(byte[] locationsDB, HashInfoFile hashInfoFile) {
		if (Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBStaticHashPart()) || Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBInitVector())) {
			return null;
		}
		int blockCount = (locationsDB.length + CBK_BLOCK_SIZE - 1) / CBK_BLOCK_SIZE;
		byte[] blockDigests = new byte[20 * blockCount];
		for (int i = 0; i < blockCount; i++) {
			int start = i * CBK_BLOCK_SIZE;
			byte[] digest = getSHA1(Arrays.copyOfRange(locationsDB, start, Math.min(start + CBK_BLOCK_SIZE, locationsDB.length)));
			System.arraycopy(digest, 0, blockDigests, 20 * i, 20);
		}
		byte[] digestOfDigests = getSHA1(blockDigests);
		byte[] signature = getSignature(digestOfDigests, hashInfoFile.getSQLiteDBStaticHashPart(), hashInfoFile.getSQLiteDBInitVector());
		if (signature == null) {
			return null;
		}
		byte[] cbk = new byte[SIGNATURE_LENGTH + 20 + blockDigests.length];
		System.arraycopy(signature, 0, cbk, 0, SIGNATURE_LENGTH);
		System.arraycopy(digestOfDigests, 0, cbk, SIGNATURE_LENGTH, 20);
		System.arraycopy(blockDigests, 0, cbk, SIGNATURE_LENGTH + 20, blockDigests.length);
		return cbk;
	}

	/**
	 * Returns the plain SHA-1 digest (20 bytes) of the given data.
	 */
	public static byte[] getSHA1(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-1").digest(data);
		} catch (NoSuchAlgorithmException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	/**
	 * SHA-1 of an iTunesDB with the database id, hash58 and hash72 zeroed, or null if the data
	 * can't carry a hash72.
	 */
	private static byte[] getITunesDBSHA1(byte[] iTunesDB) {
		if (iTunesDB == null || iTunesDB.length < 0x72 + SIGNATURE_LENGTH) {
			return null;
		}
		byte[] copy = iTunesDB.clone();
		HashUtils58.fill(copy, 0x18, 8);
		HashUtils58.fill(copy, 0x58, 20);
		HashUtils58.fill(copy, 0x72, SIGNATURE_LENGTH);
		return getSHA1(copy);
	}

	/**
	 * The 46-byte signature: 01 00, static hash part, AES-128-CBC of (sha1 + static hash part).
	 */
	private static byte[] getSignature(byte[] sha1, byte[] staticHashPart, byte[] initVector) {
		byte[] cipherText = encrypt(getPlainText(sha1, staticHashPart), initVector);
		if (cipherText == null) {
			return null;
		}
		byte[] signature = new byte[SIGNATURE_LENGTH];
		signature[0] = 1;
		signature[1] = 0;
		System.arraycopy(staticHashPart, 0, signature, 2, STATIC_HASH_PART_LENGTH);
		System.arraycopy(cipherText, 0, signature, 2 + STATIC_HASH_PART_LENGTH, 32);
		return signature;
	}

	/**
	 * Recovers the static hash part and init vector from a signature and the digest it was made
	 * over; null if the signature doesn't fit them.
	 */
	private static byte[][] recoverPair(byte[] signature, byte[] sha1) {
		if (signature[0] != 1 || signature[1] != 0) {
			return null;
		}
		byte[] staticHashPart = Arrays.copyOfRange(signature, 2, 2 + STATIC_HASH_PART_LENGTH);
		byte[] cipherText = Arrays.copyOfRange(signature, 2 + STATIC_HASH_PART_LENGTH, SIGNATURE_LENGTH);
		byte[] plainText = getPlainText(sha1, staticHashPart);
		try {
			Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
			cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"));
			byte[] initVector = cipher.doFinal(cipherText, 0, 16);
			for (int i = 0; i < 16; i++) {
				initVector[i] ^= plainText[i];
			}
			byte[] check = encrypt(plainText, initVector);
			if (check == null || !Arrays.equals(check, cipherText)) {
				return null;
			}
			return new byte[][] { staticHashPart, initVector };
		} catch (GeneralSecurityException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	private static byte[] getPlainText(byte[] sha1, byte[] staticHashPart) {
		byte[] plainText = new byte[32];
		System.arraycopy(sha1, 0, plainText, 0, 20);
		System.arraycopy(staticHashPart, 0, plainText, 20, STATIC_HASH_PART_LENGTH);
		return plainText;
	}

	private static byte[] encrypt(byte[] plainText, byte[] initVector) {
		try {
			Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
			cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(AES_KEY, "AES"), new IvParameterSpec(initVector));
			return cipher.doFinal(plainText);
		} catch (GeneralSecurityException e) {
			System.err.println(Utils.getStackTrace(e));
			return null;
		}
	}

	private static String normalizeGUID(String fireWireGUID) {
		String guid = fireWireGUID.trim().toUpperCase();
		return guid.startsWith("0X") ? guid.substring(2) : guid;
	}

	/**
	 * Writes the HashInfoFile in the layout described at {@link HashInfoFile}.
	 */
	private static void writeHashInfoFile(File file, HashInfoFile hashInfoFile) {
		byte[] data = new byte[HashInfoFile.FILE_LENGTH];
		int identifierLength = HashInfoFile.HEADERIDENTIFIER.length();
		System.arraycopy(HashInfoFile.HEADERIDENTIFIER.getBytes(), 0, data, 0, identifierLength);
		String guid = hashInfoFile.getFireWireGUID() != null ? normalizeGUID(hashInfoFile.getFireWireGUID()) : "";
		Arrays.fill(data, identifierLength, identifierLength + 16, (byte) ' ');
		byte[] guidBytes = guid.getBytes();
		System.arraycopy(guidBytes, 0, data, identifierLength, Math.min(16, guidBytes.length));
		int offset = identifierLength + 16;
		System.arraycopy(hashInfoFile.getITunesDBStaticHashPart(), 0, data, offset, 12);
		System.arraycopy(hashInfoFile.getITunesDBInitVector(), 0, data, offset + 12, 16);
		System.arraycopy(hashInfoFile.getSQLiteDBStaticHashPart(), 0, data, offset + 28, 12);
		System.arraycopy(hashInfoFile.getSQLiteDBInitVector(), 0, data, offset + 40, 16);
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(data);
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// do nothing...
			}
		}
	}
}
