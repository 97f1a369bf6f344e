/*
 * Loads a track's cover images from separate image files in an artwork folder, using the SQLite
 * artwork_info table only to learn which format ids exist for the track. getAllImagesForTrack asks
 * getArtworkFilenamesForTrack for one path per matching row, built from a SHA-1 hex of the track's
 * mhii link and the row's format id. It then decodes each file that passes the checks and converts
 * it to 16-bit 565 RGB. getBiggestImageForTrack picks the largest result by pixel area. The IPod
 * instance supplies the database file, the folder name and the image-file check.
 */
package com.daldalin.bitterfeld.ipod.artworkdbv3;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbv2data.ArtworkInfo;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.HashUtils72;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import javax.imageio.ImageIO;

/**
 * This class loads all artworks for a given song from the artwork folder into an ArrayList. 
 */

public class ArtworkDBV3Manager {

	private IPod iPod = null;
	
	private File sqliteDBV2TempFile = null;
	
	public ArtworkDBV3Manager(IPod iPod) {

		this.iPod = iPod;
		// Only the database file is taken from the IPod here; the artwork folder name is fetched
		// again on each path build.
		sqliteDBV2TempFile = iPod.getSQLiteDBV2TempFile();

		try {
			Class.forName("org.sqlite.JDBC");		
		} catch (ClassNotFoundException e) {
			System.err.println(Utils.getStackTrace(e));
		}		
	
	}

	public BufferedImage getBiggestImageForTrack(Track track) {

		BufferedImage biggestImage = null;

		ArrayList<BufferedImage> bufferedImages = getAllImagesForTrack(track);
		for(BufferedImage bufferedImage : bufferedImages) {

			// Ties in area go to the later image in the list; an empty list returns null.
			if((biggestImage == null) || (bufferedImage.getWidth() * bufferedImage.getHeight() >= biggestImage.getWidth() * biggestImage.getHeight())) {
				biggestImage = bufferedImage;
			}			

		}		

		return biggestImage;

	}	
	
	public ArrayList<BufferedImage> getAllImagesForTrack(Track track) {
		
		ArrayList<BufferedImage> bufferedImages = new ArrayList<BufferedImage>();
		
		ArrayList<String> imageFileNames = getArtworkFilenamesForTrack(track);
		for(String imageFileName : imageFileNames) {
			
			BufferedImage bufferedImage = getBufferedImageFromFile(imageFileName);
			if(bufferedImage != null) {
				bufferedImages.add(bufferedImage);
			}
			
		}
		
		return bufferedImages;
		
	}		
	
	private BufferedImage getBufferedImageFromFile(String imageFileName) {

		BufferedImage image = null;
		BufferedImage convertedImage = null;		
		
		File imageFile = new File(imageFileName);
		// A path that does not exist, cannot be read or is rejected by FileUtils.isImageFile
		// returns null.
		if(imageFile.exists() && imageFile.canRead() && FileUtils.isImageFile(iPod, imageFile)) {			
			try {
				image = ImageIO.read(imageFile);
			} catch(IOException ioex) {
				System.err.println(Utils.getStackTrace(ioex));   
			}		
			
			// Any image not already TYPE_USHORT_565_RGB is drawn into a new buffer of that type
			// and the same size; an image already in that type, or a null from a failed read, is
			// returned as is.
			if(image != null && image.getType() != BufferedImage.TYPE_USHORT_565_RGB) {
				convertedImage = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_USHORT_565_RGB);				
				Graphics g = convertedImage.getGraphics();
				g.drawImage(image, 0, 0, null);
				return convertedImage;
			}
		}		
		
		return image;
		
	}

	private ArrayList<String> getArtworkFilenamesForTrack(Track track) {
		
		ArrayList<String> artworkFilenames = new ArrayList<String>();		
		
		ArrayList<ArtworkInfo> artworkInfos = getArtworkInfosFromDatabase(track);
		
		for(ArtworkInfo artworkInfo : artworkInfos) {

			// The hashed id comes from the track, not the row, so every row yields the same folder
			// and stem and the paths differ only in format id.
			String cacheID = new Integer(track.getMhiiLink()).toString();
			if(cacheID != null) {
				byte[] hashedCacheIDBytes = HashUtils72.getSHA1(cacheID.getBytes());				
				String hashedCacheID = Utils.byteArrayToHexString(hashedCacheIDBytes).toLowerCase();
				
				// From the 40-character lowercase SHA-1 hex, characters 0 to 1 name the subfolder
				// and characters 2 to 17 the file stem; e.g. hex starting "3fa9c0" gives folder
				// "3f" and a stem starting "a9c0", so the path is folder/3f/a9c0..._formatId.jpg.
				String foldername = hashedCacheID.substring(0, 2);
				String filenameHash = hashedCacheID.substring(2, 18);
				
				StringBuilder artworkFilename = new StringBuilder();

				artworkFilename.append(iPod.getArtworkV3FolderName());
				artworkFilename.append(new StringBuilder(File.separator).append(foldername).toString());
				artworkFilename.append(new StringBuilder(File.separator).append(filenameHash).toString());
				artworkFilename.append("_");
				artworkFilename.append(artworkInfo.getFormatID());
				artworkFilename.append(".jpg");
				
				artworkFilenames.add(artworkFilename.toString());					
				
			}
			
		}
		
		return artworkFilenames;
		
	}	

	private ArrayList<ArtworkInfo> getArtworkInfosFromDatabase(Track track) {
		
		ArrayList<ArtworkInfo> artworkInfos = new ArrayList<ArtworkInfo>();
		
		// The V2 manager looks this id up in item_extra; here the track's mhii link is used
		// directly as the cache id.
		int artworkCacheID = track.getMhiiLink();
		
		Connection databaseConnection = null;		
		Statement statement = null;			
	
		try {		
			
			databaseConnection = DriverManager.getConnection("jdbc:sqlite:" + sqliteDBV2TempFile);	
			statement = databaseConnection.createStatement();
			statement.execute("PRAGMA synchronous = OFF;");
			statement.execute("PRAGMA journal_mode = OFF;");
			
			ResultSet resultSet = statement.executeQuery("select * from artwork_info where cache_id like '" + artworkCacheID + "'");
			while(resultSet.next()) {
				
				ArtworkInfo artworkInfo = new ArtworkInfo();
				
				artworkInfo.setCacheID(resultSet.getString("cache_id"));
				artworkInfo.setFormatID(resultSet.getInt("format_id"));
				artworkInfo.setLength(resultSet.getInt("length"));
				artworkInfo.setOffset(resultSet.getInt("offset"));
				// The sub-rectangle columns are not read here, since only the format id is used
				// afterward.
				artworkInfo.setExtraLength(resultSet.getInt("extra_length"));
				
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

}
