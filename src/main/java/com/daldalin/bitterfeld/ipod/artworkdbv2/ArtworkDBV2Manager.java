/*
 * Reads a track's cover images from two files taken from the IPod: a SQLite database and a flat
 * artwork file that the database's offsets point into. getAllImagesForTrack calls
 * getArtworkInfosFromDatabase, which first calls getArtworkCacheID to map the track's database id
 * to a cache id through item_extra, then reads the artwork_info rows for that id. Each row's byte
 * slice is read from the artwork file and decoded only if it starts with a fixed header.
 * getBiggestImageForTrack picks from that list by pixel area, and each query opens and closes its
 * own connection.
 */
package com.daldalin.bitterfeld.ipod.artworkdbv2;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbv2data.ArtworkInfo;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

/**
 * This class loads all artworks for a given song from the ArtworkDB file into an ArrayList. 
 */

public class ArtworkDBV2Manager {

	/**
	 * Fixed ten-byte prefix that a slice must match exactly before it is passed to ImageIO; a
	 * slice that differs is skipped.
	 */
	private static final byte[] JPEG_HEADER = { (byte)0xFF,(byte)0xD8,(byte)0xFF,(byte)0xE0,(byte)0x00,(byte)0x10,(byte)0x4A,(byte)0x46,(byte)0x49,(byte)0x46 };
	
	private File sqliteDBV2TempFile = null;
	
	private File artworkDBV2TempFile = null;
	
	public ArtworkDBV2Manager(IPod iPod) {
		
		sqliteDBV2TempFile = iPod.getSQLiteDBV2TempFile();
		artworkDBV2TempFile = iPod.getArtworkDBV2TempFile();
		
		try {
			// Registers the SQLite JDBC driver so DriverManager can resolve "jdbc:sqlite:" URLs;
			// if the class is missing this is only logged.
			Class.forName("org.sqlite.JDBC");		
		} catch (ClassNotFoundException e) {
			System.err.println(Utils.getStackTrace(e));
		}		
		
	}

	public ArrayList<BufferedImage> getAllImagesForTrack(Track track) {
		
		ArrayList<BufferedImage> bufferedImages = new ArrayList<BufferedImage>();
		
		ArrayList<ArtworkInfo> artworkInfos = getArtworkInfosFromDatabase(track);
		
		for(ArtworkInfo artworkInfo : artworkInfos) {

			// The slice spans length plus extra_length bytes from offset; e.g. offset 4096, length
			// 20000 and extra_length 480 read bytes 4096 through 24575.
			BufferedImage bufferedImage = getImageFromArtworkFile(artworkInfo.getOffset(), artworkInfo.getLength() + artworkInfo.getExtraLength());
			if(bufferedImage != null) {
				bufferedImages.add(bufferedImage);
			}
			
		}
		
		return bufferedImages;
		
	}
	
	public BufferedImage getBiggestImageForTrack(Track track) {
		
		BufferedImage biggestImage = null;
		
		ArrayList<BufferedImage> bufferedImages = getAllImagesForTrack(track);
		for(BufferedImage bufferedImage : bufferedImages) {
			
			// Because the test is >=, the later of two equal-area images wins; e.g. 100x100 and
			// 50x200 both give 10000, so the 50x200 one is kept. An empty list leaves the result
			// null.
			if((biggestImage == null) || (bufferedImage.getWidth() * bufferedImage.getHeight() >= biggestImage.getWidth() * biggestImage.getHeight())) {
				biggestImage = bufferedImage;
			}			
			
		}		
		
		return biggestImage;
		
	}	
	
	private BufferedImage getImageFromArtworkFile(long offset, int length) {
		
		byte[] imageData = new byte[length];
		
		try {

			FileInputStream fis = new FileInputStream(artworkDBV2TempFile);

			// Moves the stream to the slice's start so the following read fills the buffer from
			// that offset.
			fis.skip(offset);
			fis.read(imageData, 0, imageData.length);
			
			// Only the first ten bytes of the buffer are compared against the header; the rest of
			// the slice goes unchecked to the decoder.
			if(isValidJPEGHeader(Arrays.copyOfRange(imageData, 0, 10))) {
				fis.close();
				ByteArrayInputStream bais = new ByteArrayInputStream(imageData);
				// ImageIO.read yields null when no registered reader accepts the bytes, and the
				// caller drops null results.
				return ImageIO.read(bais);
			} else {
				fis.close();
			}

		} catch(FileNotFoundException fnfex) {
			System.err.println(Utils.getStackTrace(fnfex));
		} catch(IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
		}

		// Reached on a header mismatch or an I/O error, so a bad slice costs only that one image.
		return null;
		
	}
	
	private boolean isValidJPEGHeader(byte[] headerBytes) {
		return Arrays.equals(headerBytes, JPEG_HEADER);
	}
	
	/**
	 * Returns one ArtworkInfo per artwork_info row whose cache_id matches the decimal cache id,
	 * including the sub-rectangle columns; the list stays empty when no row matches or the query
	 * fails.
	 */
	private ArrayList<ArtworkInfo> getArtworkInfosFromDatabase(Track track) {
		
		ArrayList<ArtworkInfo> artworkInfos = new ArrayList<ArtworkInfo>();
		
		int artworkCacheID = getArtworkCacheID(track);
		
		Connection databaseConnection = null;		
		Statement statement = null;			
	
		try {		
			
			databaseConnection = DriverManager.getConnection("jdbc:sqlite:" + sqliteDBV2TempFile);	
			statement = databaseConnection.createStatement();
			// Turns off syncing and journaling for this connection; the methods here only run
			// queries against the database.
			statement.execute("PRAGMA synchronous = OFF;");
			statement.execute("PRAGMA journal_mode = OFF;");
			
			ResultSet resultSet = statement.executeQuery("select * from artwork_info where cache_id like '" + artworkCacheID + "'");
			while(resultSet.next()) {
				
				ArtworkInfo artworkInfo = new ArtworkInfo();
				
				artworkInfo.setCacheID(resultSet.getString("cache_id"));
				artworkInfo.setFormatID(resultSet.getInt("format_id"));
				artworkInfo.setLength(resultSet.getInt("length"));
				artworkInfo.setOffset(resultSet.getInt("offset"));
				artworkInfo.setExtraLength(resultSet.getInt("extra_length"));
				
				artworkInfo.setSubRectWidth(resultSet.getInt("sub_rect_width"));
				artworkInfo.setSubRectHeight(resultSet.getInt("sub_rect_height"));				
				artworkInfo.setSubRectOriginX(resultSet.getInt("sub_rect_origin_x"));				
				artworkInfo.setSubRectOriginY(resultSet.getInt("sub_rect_origin_y"));
				
				artworkInfos.add(artworkInfo);
				
			}
			
			statement.close();
			databaseConnection.close();
			
		} catch(SQLException sqlex) {
			
			System.err.println(Utils.getStackTrace(sqlex));

		} finally {
			
			try {
				statement.close();
				databaseConnection.close();				
			} catch(Exception e) {
				// do nothing...
			}
			
		}
		
		return artworkInfos;
		
	}		

	/**
	 * Looks up artwork_cache_id in item_extra for the row whose item_pid equals the track's
	 * database id; 0 is returned if the query throws.
	 */
	private int getArtworkCacheID(Track track) {
		
		int artworkCacheID = 0;
		
		Connection databaseConnection = null;		
		Statement statement = null;			
	
		try {		
			
			databaseConnection = DriverManager.getConnection("jdbc:sqlite:" + sqliteDBV2TempFile);	
			statement = databaseConnection.createStatement();
			statement.execute("PRAGMA synchronous = OFF;");
			statement.execute("PRAGMA journal_mode = OFF;"); 
			
			ResultSet resultSet = statement.executeQuery("select artwork_cache_id from item_extra where item_pid='" + track.getDbID() + "';");
			artworkCacheID = resultSet.getInt("artwork_cache_id");
				
			statement.close();
			
		} catch(SQLException sqlex) {
			
			System.err.println(Utils.getStackTrace(sqlex));

		} finally {
			
			try {
				statement.close();
				databaseConnection.close();				
			} catch(Exception e) {
				System.err.println(Utils.getStackTrace(e));				
			}
			
		}
		
		return artworkCacheID;
		
	}
		
}
