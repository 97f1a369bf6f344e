package com.daldalin.bitterfeld.ipod.playcountdb;

import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountDB;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountEntry;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedInputStream;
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
	private byte[] intBuffer = new byte[4];
	
	public PlaycountDBReader(final String playcountDBPath) {
		this.playcountDB = new PlaycountDB(); 
		initLogger();
		this.playcountDBPath = playcountDBPath;
	}
	
	private void initLogger() {
		try {
			FileHandler fH = new FileHandler("./playcountDB_reading.log");
			fH.setFormatter(new SimpleFormatter());
			logger.addHandler(fH);
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		logger.setLevel(Level.WARNING);
	}
	
	public PlaycountDB getPlaycountDB() {
		logger.finest("Begin of parseing the ITunesDB");
		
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
		
		return null;
	}

	private void parseFileAndFillObject(InputStream bis) {
		if (bis != null) {
			try {
				this.readPlaycountDBHeader(bis);
				for (int i = 0; i < this.playcountDB.getNumberOfEntries(); i++)
					this.playcountDB.addPlaycountEntry(this.readPlaycountEntry(bis));
				bis.close();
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
			
			int paddingLength = this.playcountDB.getHeaderLength() - 16;
			if (paddingLength < 0 || paddingLength > bis.available())
				throw new IOException("Invalid header length: " + this.playcountDB.getHeaderLength());
			byte[] padding = new byte[paddingLength];
			bis.read(padding);
			this.playcountDB.setPadding(padding);
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
	}

	private PlaycountEntry readPlaycountEntry(InputStream bis) {
		PlaycountEntry playcountEntry = new PlaycountEntry();
		
		try {
			bis.read(this.intBuffer);
			playcountEntry.setPlaycount(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setLastPlayed(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setAudioBookmark(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setRating(Utils.byteArrayLittleEndianToInt(this.intBuffer));
			bis.read(this.intBuffer);
			playcountEntry.setUnknown1(Utils.byteArrayLittleEndianToInt(this.intBuffer));
		} catch (IOException e) {
			logger.severe(e.getMessage());
		}
		
		return playcountEntry;
	}
}
