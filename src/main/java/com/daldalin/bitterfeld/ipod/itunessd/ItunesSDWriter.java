/*
 * Serializes an ordered list of tracks into the iTunesSD file at the IPod's configured path: an
 * 18-byte header carrying the track count, then one 558-byte record per track in list order. Each
 * record packs the start and stop times, a mapped volume, a file-type code and the path as
 * UTF-16LE into fixed-width fields between constant bytes. I/O errors are logged and swallowed
 * rather than thrown.
 */
package com.daldalin.bitterfeld.ipod.itunessd;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ItunesSDWriter {
	private String iTunesSDPath;
	
	private IPodProperties iPodProperties;
	/**
	 * Static and reassigned by each constructor; Logger.getLogger returns the same named instance,
	 * so all writers share it.
	 */
	private static Logger logger;
	
	public ItunesSDWriter(IPod iPod) {
		this.iTunesSDPath = iPod.getITunesSDFileName();
		this.iPodProperties = iPod.getIPodProperties();
		
		initLogger();
	}
	
	private void initLogger(){
		logger = Logger.getLogger("writer");
		
		// Adds the file handler only when the named logger has none, so constructing several
		// writers does not open the log file again; the level is still reapplied every time.
		if(logger.getHandlers().length == 0){
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("writingLogfile", "~/.iPodManager/writing.log"));
			FileUtils.createFolder(new File(logfilename).getParent());
			
			try {
				FileHandler fileHandler = new FileHandler(logfilename, true);
				fileHandler.setFormatter(new SimpleFormatter());
				logger.addHandler(fileHandler);
			} catch (SecurityException e) {
				System.err.println(Utils.getStackTrace(e));
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
		}
		
		// An unknown level name makes Level.parse throw IllegalArgumentException out of the
		// constructor.
		logger.setLevel(Level.parse(iPodProperties.getProperty("writingLoglevel", "WARNING")));
	}
	
	public void writeITunesSD(ArrayList<Track> tracksInSameOrder){
		logger.log(Level.FINEST, "Begin of parsing the java object structure");
		OutputStream out = getITunesSDOutputStream(iTunesSDPath);
		
		try {
			// out is null when opening the file failed, and then no bytes are written.
			if((out != null) && (iTunesSDPath != null) && (tracksInSameOrder != null)){
				parseObjectsAndWriteFile(out, tracksInSameOrder);
			}
		} finally {
			try {
				if(out != null){
					// The nested finally closes the stream even if flush throws; either failure is
					// printed to standard error.
					try {
						out.flush();
					} finally {
						out.close();
					}
				}
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
		}
		
		logger.log(Level.FINEST, "End of parsing the java object structure");
	}
	
	private BufferedOutputStream getITunesSDOutputStream(String iTunesSDPath){
		File file;
		FileOutputStream fos;
		BufferedOutputStream bos;
		
		try {
			file = new File(iTunesSDPath);
			fos = new FileOutputStream(file);
			bos = new BufferedOutputStream(fos);
			
			return bos;
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		}
		return null;
	}
	
	private void parseObjectsAndWriteFile(OutputStream bos, ArrayList<Track> tracksInSameOrder){
		// Header first, then one record per track, so the order of tracksInSameOrder becomes the
		// order in the file.
		writeDatabaseHeader(bos, tracksInSameOrder.size());
		for(Track track : tracksInSameOrder){
			writeDatabaseItem(bos, track);
		}
	}
	
	private void writeDatabaseHeader(OutputStream bos, int listLength){
		byte[] playlistlength;
		byte[] databaseState = new byte[3];
		byte[] unknown1 = new byte[3];
		byte[] unknown2 = new byte[9];

		try {
			// The count is written as three big-endian bytes; with the 3 + 3 + 9 bytes that
			// follow, the header is 18 bytes, which equals the 0x12 placed in unknown1[2].
			playlistlength = Utils.intToBigEndianThreeByteLongByteArray(listLength);
			
			databaseState[0] = 0x01;
			databaseState[1] = 0x08;
			
			unknown1[2] = 0x12;
			
			bos.write(playlistlength);
			bos.write(databaseState);
			bos.write(unknown1);
			bos.write(unknown2);
		} catch (IOException e) {
			// A failed header write is only logged; the caller still goes on to write the track
			// records.
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		}
	}
	
	private void writeDatabaseItem(OutputStream bos, Track track){
		byte[] databaseItemHeader = new byte[3];
		byte[] unknown1 = new byte[3];
		byte[] startTime;
		byte[] unknown2 = new byte[3];
		byte[] unknown3 = new byte[3];
		byte[] stopTime;
		byte[] unknown4 = new byte[3];
		byte[] unknown5 = new byte[3];
		byte[] volume;
		byte[] fileID;
		String path = "";
		
		byte[] filename = new byte[261*2];
		byte[] filenameAppendix;
		byte[] unknown7 = new byte[1];
		
		// The record written below totals 3 × 11 + 522 + 3 = 558 bytes, which equals 0x00022E, the
		// value of these three bytes.
		databaseItemHeader[1] = (byte)0x02;
		databaseItemHeader[2] = (byte)0x2e;
		
		unknown1[0] = (byte)0x5a;
		unknown1[1] = (byte)0xa5;
		unknown1[2] = (byte)0x01;
		
		try {
			bos.write(databaseItemHeader);
			bos.write(unknown1);
			// Times are divided by 256 with integer division before packing, so a start time of
			// 1000 is stored as 3.
			startTime = Utils.intToBigEndianThreeByteLongByteArray(track.getStartTime()/256);
			bos.write(startTime);
			bos.write(unknown2);
			bos.write(unknown3);
			stopTime = Utils.intToBigEndianThreeByteLongByteArray(track.getStopTime()/256);
			bos.write(stopTime);
			bos.write(unknown4);
			bos.write(unknown5);
			// Zero ("no adjustment") is written as 100, the neutral setting. The cast truncates
			// toward zero: 25 gives 10 + 98 = 108, -3 gives 96 (96.8), and -25 gives -10 + 102 = 92.
			if(track.getVolume() == 0){
				volume = Utils.intToBigEndianThreeByteLongByteArray(100);
			} else {
				// scale the volume and shift it by an offset depending on its sign
				if(track.getVolume() < -3){
					volume = Utils.intToBigEndianThreeByteLongByteArray((int)((track.getVolume()/2.5) + 102));
				} else {
					volume = Utils.intToBigEndianThreeByteLongByteArray((int)((track.getVolume()/2.5) + 98));
				}
			}
			bos.write(volume);
			// 'MP3 ' gives 1, 'AAC ', 'M4A ', 'M4B ' and 'M4P ' give 2; every other type gives 4.
			if(track.getFileType() == 1297101600){
				fileID = Utils.intToBigEndianThreeByteLongByteArray(1);
			} else if(track.getFileType() == 1094796064 || track.getFileType() == 1295270176
					|| track.getFileType() == 1295270432 || track.getFileType() == 1295274016){
				fileID = Utils.intToBigEndianThreeByteLongByteArray(2);
			} else {
				fileID = Utils.intToBigEndianThreeByteLongByteArray(4);
			}
			bos.write(fileID);

			// A fresh array gives the second three-byte field the bytes 0x00 0x02 0x00.
			databaseItemHeader = new byte[3];
			databaseItemHeader[1] = (byte)0x02;
			
			bos.write(databaseItemHeader);

			path = track.getTrackLocation();
			// Colons become slashes, so a location a:b:c.mp3 is written as a/b/c.mp3.
			path = path.replaceAll(":", "/");
			
			byte[] pathBytes = Utils.stringToUTF16LittleEndianByteArray(path);
			// The path fills at most 522 bytes (261 UTF-16 units): longer paths are cut off and
			// shorter ones are padded with the array's zeros. Only IOException is caught, so a
			// null location throws out of the method.
			System.arraycopy(pathBytes, 0, filename, 0, Math.min(pathBytes.length, filename.length));
			
			bos.write(filename);

			// A location ending in m4b or aa (in any case, with no dot required) gets the flag
			// bytes 0 then 1; every other location gets 1 then 0.
			if((track.getTrackLocation().toLowerCase().endsWith("m4b"))||(track.getTrackLocation().toLowerCase().endsWith("aa"))){
				filenameAppendix = new byte[1];
				bos.write(filenameAppendix);
				
				filenameAppendix[0] = 1;
				bos.write(filenameAppendix);
			} else {
				filenameAppendix = new byte[1];
				filenameAppendix[0] = 1;
				
				bos.write(filenameAppendix);
				filenameAppendix = new byte[1];
				bos.write(filenameAppendix);
			}
			bos.write(unknown7);

		} catch (IOException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		}
	}
}
