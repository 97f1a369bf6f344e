/*
 * Reads a play-count database file from disk into a PlaycountDB object. The constructor sets up
 * logging and stores the path. getPlaycountDB then opens the file, reads the header and reads as
 * many fixed-length entries as the header gives. Every number is a little-endian 4-byte integer
 * read through one shared buffer. Errors are logged, not thrown; after a header failure the entry
 * count is set to 0, so no entries are read.
 */
package com.daldalin.bitterfeld.ipod.playcountdb;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountDB;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountEntry;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PlaycountDBReader {
	
	private static Logger logger = Logger.getLogger("com.daldalin.bitterfeld.ipod.itunesdb");
	
	private String playcountDBPath;
	private PlaycountDB playcountDB;
	/**
	 * Scratch buffer reused for every 4-byte field, so each value must be converted before the
	 * next read overwrites it.
	 */
	private byte[] intBuffer = new byte[4];
	
	public PlaycountDBReader(final String playcountDBPath, final IPod iPod) {
		this.playcountDB = new PlaycountDB(); 
		initLogger(iPod.getIPodProperties());
		this.playcountDBPath = playcountDBPath;
	}
	
	private void initLogger(IPodProperties iPodProperties) {
		// The logger is static, so the file handler is added only once per JVM.
		if (logger.getHandlers().length == 0) {
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("readingLogfile", "~/.iPodManager/reading.log"));
			FileUtils.createFolder(new File(logfilename).getParent());
			try {
				FileHandler fH = new FileHandler(logfilename, true);
				fH.setFormatter(new SimpleFormatter());
				logger.addHandler(fH);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// The level is set on every construction, so the properties of the latest reader apply to
		// all readers.
		logger.setLevel(Level.parse(iPodProperties.getProperty("readingLoglevel", "WARNING")));
	}
	
	public PlaycountDB getPlaycountDB() {
		logger.finest("Begin of parseing the ITunesDB");
		
		// With a null path nothing is parsed and the empty PlaycountDB made in the constructor is
		// returned.
		if (this.playcountDBPath != null)
			parseFileAndFillObject(readPlaycountDBFromFile(this.playcountDBPath));

		logger.finest("End of parseing the ITunesDB");
		
		return this.playcountDB;
	}

	private InputStream readPlaycountDBFromFile(String playcountDBPath) {
		try {
			File file = new File(playcountDBPath);
			
	        FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			return bis;
		} catch (FileNotFoundException e) {
			logger.severe(e.getMessage());
		}
		
		// Reached only when the file is missing; parseFileAndFillObject treats the null as nothing
		// to parse.
		return null;
	}

	private void parseFileAndFillObject(InputStream bis) {
		if (bis != null) {
			try {
				try {
					this.readPlaycountDBHeader(bis);
					// Runs as many times as the header's entry count, which is 0 after a failed
					// header read.
					for (int i = 0; i < this.playcountDB.getNumberOfEntries(); i++)
						this.playcountDB.addPlaycountEntry(this.readPlaycountEntry(bis));
				} finally {
					// Closing in finally releases the file even when reading an entry fails.
					bis.close();
				}
			} catch (IOException e) {
				logger.severe(e.getMessage());
			}
		}
	}

	private void readPlaycountDBHeader(InputStream bis) {
		try {
			bis.read(this.intBuffer);
			String headerKey = new String(this.intBuffer);
			if (!headerKey.equals("mhdp"))
				logger.severe("This is not a valid playcoutn File");
			
			bis.read(this.intBuffer);
			this.playcountDB.setHeaderLength(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			this.playcountDB.setSingleEntryLength(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			this.playcountDB.setNumberOfEntries(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			
			// The four fields above take 16 bytes, and the rest of the header is kept as padding.
			// For example, a header length of 96 leaves 80 padding bytes. A negative length, or
			// one larger than the bytes left, throws, and the catch below sets the count to 0.
			int paddingLength = this.playcountDB.getHeaderLength() - 16;
			if (paddingLength < 0 || paddingLength > bis.available())
				throw new IOException("Invalid header length: " + this.playcountDB.getHeaderLength());
			byte[] padding = new byte[paddingLength];
			bis.read(padding);
			this.playcountDB.setPadding(padding);
		} catch (IOException e) {
			this.playcountDB.setNumberOfEntries(0);
			logger.severe(e.getMessage());
		}
	}

	private PlaycountEntry readPlaycountEntry(InputStream in) {
		PlaycountEntry playcountEntry = new PlaycountEntry();
		
		try {
			// Each entry takes the length the header gives. Longer entries hold fields that are
			// not read here; in shorter ones the missing fields read as 0.
			byte[] entry = new byte[Math.max(this.playcountDB.getSingleEntryLength(), 20)];
			// Consumes exactly singleEntryLength bytes from the file, so the next entry starts at
			// its own offset. For example, a length of 28 consumes 28 bytes, but only the first 20
			// are parsed.
			in.read(entry, 0, this.playcountDB.getSingleEntryLength());
			InputStream bis = new ByteArrayInputStream(entry);
			
			bis.read(this.intBuffer);
			playcountEntry.setPlaycount(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setLastPlayed(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setAudioBookmark(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setRating(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			// The fifth field sits at offsets 16 to 19, which is why the buffer is at least 20
			// bytes.
			playcountEntry.setUnknown1(Utils.byteArrayLittleEndianToInt(this.intBuffer));
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		
		// After an IOException the entry is still returned, holding whichever fields were set
		// before the failure.
		return playcountEntry;
	}
}
