package com.daldalin.bitterfeld.ipod.artworkdb;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbdata.AlbumList;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ArtworkDB;
import com.daldalin.bitterfeld.ipod.artworkdbdata.Detail;
import com.daldalin.bitterfeld.ipod.artworkdbdata.DetailsString;
import com.daldalin.bitterfeld.ipod.artworkdbdata.FileItem;
import com.daldalin.bitterfeld.ipod.artworkdbdata.FileList;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageList;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageName;
import com.daldalin.bitterfeld.ipod.artworkdbdata.List;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.ipod.utils.AlbumArtFormat;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodModelInformation;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.IPodSysInfo;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.RasterFormatException;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;

/**
 * <code>ArtworkDBManager</code> is the responsible class that manages
 * write and read access to the <code>ArtworkDB</code>.
 * This includes handling of the automatic linking of some
 * dbdata in the iTunesDB and ArtworkDB.
 * 
 */
public class ArtworkDBManager implements IConstants {
	private IPod iPod;
	private ArtworkDB artworkDB;
	private ImageList artworkDBImageList;
	private FileList artworkDBFileList;
	private String artworkDBPath;
	private FileUtils fileUtils = FileUtils.getInstance();
	private IPodProperties iPodProperties;
	private IPodSysInfo iPodSysInfo;
	private static Logger logger;
	private boolean isChanged = false;
	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
	private ITunesDBManager iTunesDBManager;
	/**
	 * Both maps are derived from artworkDBImageList and must be rebuilt after every change to it;
	 * getImageItemForTrack relies on them instead of scanning the list.
	 */
	private HashMap<Long, ImageItem> trackDBIDimageItemMap = new HashMap<Long, ImageItem>();
	private HashMap<Integer, ImageItem> mhiiIDimageItemMap = new HashMap<Integer, ImageItem>();
	private IPodModelInformation iPodModelInformation;

	/**
	 * Constructor to create a new <code>ArtworkDBManager</code> for the given <code>iPod</code>.
	 * @param iPod The underlying iPod to which the managed ArtworkDB belongs to.
	 */
	public ArtworkDBManager(IPod iPod) {
		artworkDBPath = iPod.getArtworkDBFileName();
		this.iTunesDBManager = iPod.getITunesDBManager();
		this.iPodSysInfo = iPod.getIPodSysInfo();
		this.iPod = iPod;
		this.iPodProperties = iPod.getIPodProperties();
		this.iPodModelInformation = new IPodModelInformation();
		// initLogger reads iPodProperties, so it must run after that field is set.
		initLogger();
	}
	
	/**
	 * Reads the ArtworkDB of the managed iPod.
	 * If no ArtworkDB exists on the iPod, one will be created without writing to the iPod.
	 * Thus, write access to the iPod will be necessary to flush the ArtworkDB to disk.
	 */
	public void readArtworkDB() {
		if (fileUtils.fileExists(artworkDBPath)) {
			log(Level.FINE, "There is an ArtworkDB on the iPod we read it now.");
			ArtworkDBReader artworkDBParser = new ArtworkDBReader(iPod);
			artworkDB = artworkDBParser.getArtworkDB();
			readLists();
		} else {
			log(Level.WARNING, "There is no ArtworkDB on the iPod we create one.");
			createArtworkDB();
		}
		// Both refreshes iterate artworkDBImageList and need readLists to have found one.
		if (artworkDBImageList != null) {
			refreshMhiiIDimageItemMap();
			refreshTrackDBIDimageItemMap();
		}
	}
	
	/**
	 * Writes the current ArtworkDB to the iPod.
	 * This method checks the <code>isReadOnly()</code> flag of the managed IPod object and
	 * therefore is safe to call.
	 * 
	 * The ArtworkDB will be written if the managed IPod object is not in readonly mode
	 * and an ArtworkDB is loaded.
	 * If the parameter force is false it checks also if the ArtworkDBManager has changed
	 * since the last write process. The changed flag is reset in any case.
	 * 
	 * @param force determines if the ArtworkDB will be written even if the ArtworkDBManager hasn't changed
	 */
	public void writeArtworkDB(boolean force) {
		// Nothing is written in read-only mode or before a DB is loaded, and without force an
		// unchanged DB is skipped.
		if (!iPod.isReadOnly() && artworkDB != null && (isChanged || force)) {
			log(Level.INFO, "Writing the ArtworkDB");
			ArtworkDBWriter artworkDBWriter = new ArtworkDBWriter(artworkDBPath, iPod);
			// validate runs right before writing so that the stored counts match the current
			// lists, for example after removals.
			artworkDB.validate();
			artworkDBWriter.writeArtworkDB(artworkDB);
			refreshMhiiIDimageItemMap();
			refreshTrackDBIDimageItemMap();
		}
		// This runs whether or not anything was written, so a read-only iPod also ends up marked
		// unchanged.
		setChanged(false);
	}
	
	/**
	 * Creates an empty ArtworkDB with three lists in memory.
	 * These lists are lists of type 1, 2 and 3:
	 * The first list type is the image list, the second contains the album list and
	 * the third one is the file list.
	 *  
	 */
	public void createArtworkDB() {
		artworkDB = new ArtworkDB();
		// New image item IDs start at 100 in a fresh DB.
		artworkDB.setNextIDForMhii(100);
		
		List imageTypeList = new List();
		imageTypeList.setType(1);
		ImageList imageList = new ImageList();
		imageTypeList.setArtworkDBImageList(imageList);
		
		List albumTypeList = new List();
		albumTypeList.setType(2);
		AlbumList albumList = new AlbumList();
		albumTypeList.setArtworkDBAlbumList(albumList);
		
		List fileTypeList = new List();
		fileTypeList.setType(3);
		FileList fileList = new FileList();
		// These are two placeholder file items. removeEmptyEntriesFromFileList drops entries with
		// correlation ID 0 once a real file item is added.
		FileItem firstFileItem = new FileItem();
		FileItem secondFileItem = new FileItem();
		fileList.addFileItem(firstFileItem);
		fileList.addFileItem(secondFileItem);
		
		fileTypeList.setArtworkDBFileList(fileList);
		
		artworkDB.addList(imageTypeList);
		artworkDB.addList(albumTypeList);
		artworkDB.addList(fileTypeList);
		artworkDB.validate();
		
		// readLists must run before the refreshes, because they iterate artworkDBImageList.
		readLists();
		refreshMhiiIDimageItemMap();
		refreshTrackDBIDimageItemMap();
		// The new DB is marked changed so that writeArtworkDB(false) writes it.
		setChanged(true);
	}
	
	/**
	 * Cleans up the entire ArtworkDB of the iPod.
	 * This means that the files in the ArtworkDB folder on the iPod will be deleted
	 * and a new empty ArtworkDB is created in memory.
	 *  
	 */
	public void cleanupArtworkDB() {
		File artworkDBPathFile = new File(getArtworkDBPath());
		// Deletes everything in the folder holding the ArtworkDB, ithmb files included, before
		// starting over.
		if (artworkDBPathFile.getParentFile().exists()) fileUtils.deleteFiles(artworkDBPathFile.getParentFile(), null);
		createArtworkDB();
	}
	
	/**
	 * Reads the image list and the file list from the current artworkDB in memory
	 * into the local list references.
	 * 
	 */
	private void readLists() {
		if (artworkDB != null) {
			for (List list : artworkDB.getArtworkDBLists()) {
				// The last list of each kind wins. The fields are not cleared first, so a DB
				// without such a list keeps the earlier reference.
				if (list.getArtworkDBImageList() != null) artworkDBImageList = list.getArtworkDBImageList();
				if (list.getArtworkDBFileList() != null) artworkDBFileList = list.getArtworkDBFileList();
			}
		} else {
			log(Level.SEVERE, "There is no artworkDB on the iPod.");
		}
		if (artworkDBImageList == null) log(Level.SEVERE, "There is no artworkDBImageList in the ArtworkDB.");
		if (artworkDBFileList == null) log(Level.SEVERE, "There is no artworkDBFileList in the ArtworkDB.");
	}
	
	/**
	 * Adds a FileItem to the loaded <code>artworkDB</code> for the given
	 * ImageName <code>imageName</code>.
	 * The following changes will be made if neccessary:
	 * <p>
	 * If there is not already a FileItem existing to the given imageName, a new one
	 * will be created with the importants values of the given imageName.
	 *  
	 * @param imageName of the image to which a FileItem should be added 
	 */
	public void addFileItemToArtworkDBFileList(ImageName imageName) {
		boolean exists = false;
		FileItem fileItem = null;
		// Items are matched on correlation ID only. The loop runs to the end, so afterwards
		// fileItem is not the match.
		for (Iterator<FileItem> it = this.artworkDBFileList.getFileItems().iterator(); it.hasNext();) {
			fileItem = it.next();
			if (fileItem.getCorrelationID() == imageName.getCorrelationID()) { exists = true; }
		}
		if (!exists) {
			fileItem = new FileItem();
			fileItem.setCorrelationID(imageName.getCorrelationID());
			fileItem.setImageSize(imageName.getImageSize());
			artworkDBFileList.addFileItem(fileItem);
			// validate runs before the placeholders are removed; removeEmptyEntriesFromFileList
			// then also marks the manager changed.
			artworkDBFileList.validate();
			removeEmptyEntriesFromFileList();
			setChanged(true);
		}
	}
	
	/**
	 * Removes all file items with a correlation ID of 0 from the file list.
	 */
	private void removeEmptyEntriesFromFileList() {
		FileItem fileItem = null;
		// copy all fileitems to a list
		ArrayList<FileItem> fileItemsToRemove = new ArrayList<FileItem>();
		for (Iterator<FileItem> it = this.artworkDBFileList.getFileItems().iterator(); it.hasNext();) {
			fileItem = it.next();
			if (fileItem.getCorrelationID() == 0) { fileItemsToRemove.add(fileItem); }
		}
		
		// delete them
		for (Iterator<FileItem> it = fileItemsToRemove.iterator(); it.hasNext();) {
			fileItem = it.next();
			artworkDBFileList.getFileItems().remove(fileItem);
		}
		
		this.refreshMhiiIDimageItemMap();
		this.refreshTrackDBIDimageItemMap();
		setChanged(true);
	}
	
	/**
	 * Removes the given imageItems from the ArtworkDB.
	 * The affected ImageItems are those, that are not linked to any track anymore.
	 * 
	 * @param imageItemsToRemove
	 */
	public void removeImageItemsWithoutTrackInArtworkDB(ArrayList<ImageItem> imageItemsToRemove) {
		// Without a loaded image list, nothing is removed and the changed flag is left as it is.
		if (artworkDBImageList != null) {
			// cleanup ArtworkDB
			for (Iterator<ImageItem> iterator = imageItemsToRemove.iterator(); iterator.hasNext();) {
				ImageItem imageItem = iterator.next();
				artworkDBImageList.getImageItems().remove(imageItem);
			}
			artworkDBImageList.validate(); // after removing imageItems number of ImageItems need to be corrected for DBImageList
			refreshMhiiIDimageItemMap();
			refreshTrackDBIDimageItemMap();
			setChanged(true);
		}
	}

	/**
	 * Removes all ImageItems from the ArtworkDB that belong to the given <code>albumID</code>.
	 * The method does not check the existence of tracks for the given <code>albumID</code>.
	 * There are no changes made when the tracks could not be found.
	 * 
	 * @param albumID
	 */
	public void removeImagesFromAlbum(int albumID) {
		// get tracks of album to modify them
		ArrayList<Track> tracks = iTunesDBManager.getTracksByAlbumID(albumID);
		for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext();) {
			Track track = iterator.next();
			this.removeTrackReferencesFromArtworkDB(track);
			// 0x02 is written on removal, while addImageItemToTrack writes 0x01 when linking. The
			// mhii link is zeroed together with the artwork count and size.
			track.setHasArtwork((byte) 0x02);
			track.setMhiiLink(0);
			track.setArtworkCount((short) 0);
			track.setArtworkSize(0);
		}
	}

	/**
	 * Deletes all existing references of ImageItems in the ArtworkDB to the given <code>track</code>.
	 * This is done by removing all ImageItems which references this track's <code>getDbID()</code>.
	 * Nothing is done if the iPod supports sparse artwork.
	 * 
	 * If no <code>imageItems</code> are left afterwards, a new empty ArtworkDB is created.
	 *  
	 * @param track Track with valuable dbID information
	 */
	public void removeTrackReferencesFromArtworkDB(Track track) {
		// With sparse artwork, one ImageItem is linked from several tracks (see addImageToAlbum)
		// but carries only the first track's dbID. For that reason, removal by this track's dbID
		// is skipped.
		if (this.iPod.getIPodSysInfo().supportsSparseArtwork()) return;
		long trackDBID = track.getDbID();
		ImageItem imageItem = null;
		if (artworkDBImageList != null) {
			// copy all imageitems to a list
			ArrayList<ImageItem> imageItemsToRemove = new ArrayList<ImageItem>();
			for (Iterator<ImageItem> it = artworkDBImageList.getImageItems().iterator(); it.hasNext();) {
				imageItem = it.next();
				if (imageItem.getTrackDbID() == trackDBID) { imageItemsToRemove.add(imageItem); }
			}
			
			// delete them
			for (Iterator<ImageItem> it = imageItemsToRemove.iterator(); it.hasNext();) {
				imageItem = it.next();
				artworkDBImageList.getImageItems().remove(imageItem);
			}
			artworkDBImageList.validate();
			
			// Recreate an empty artworkDB when no image items are left
			if (this.artworkDBImageList.getNumberOfImageItems() == 0) {
				this.createArtworkDB();
			}
			this.refreshMhiiIDimageItemMap();
			this.refreshTrackDBIDimageItemMap();
			setChanged(true);
		} else {
			return;
		}
	}

	/**
	 * Returns an <code>ImageItem</code> for the given <code>track</code> from the loaded <code>artworkDB</code>
	 * 
	 * If <code>track</code> is null the method returns null, too.
	 * 
	 * @param track the track for which the ImageItem should be returned
	 */
	public ImageItem getImageItemForTrack(Track track) {
		ImageItem imageItem = null;
		if (artworkDBImageList != null) {
			// This null check only runs when an image list is loaded; either way, a null track
			// yields null.
			if (track == null) return null;
			int mhiiID = track.getMhiiLink();
			// The mhii link is tried first; the dbID map is only a fallback and holds one item per
			// dbID.
			if (mhiiIDimageItemMap.containsKey(mhiiID)) { return this.mhiiIDimageItemMap.get(mhiiID); }
			long dbID = track.getDbID();
			if (trackDBIDimageItemMap.containsKey(dbID)) { return this.trackDBIDimageItemMap.get(dbID); }
		}
		return imageItem;
	}

	/**
	 * Returns a list of <code>BufferedImages</code> of the album art for the given <code>track</code>.
	 * If <code>track</code> is null or there are no ImageName-records in the ArtworkDB for the track, the returned list is empty. 
	 * 
	 * @param track 
	 * @return ArrayList<BufferedImage>
	 */
	public ArrayList<BufferedImage> getAllImagesForTrack(Track track) {
		ArrayList<ImageName> imageNames = getImageNamesForTrack(track);
		ArrayList<BufferedImage> bufferedImages = new ArrayList<BufferedImage>();
		BufferedImage imageToAdd = null;
		for (Iterator<ImageName> iterator = imageNames.iterator(); iterator.hasNext();) {
			ImageName imageName = iterator.next();
			imageToAdd = getImageForImageName(imageName);
			if (imageToAdd != null) bufferedImages.add(getImageForImageName(imageName));
		}
		return bufferedImages;
	}

	/**
	 * Returns the biggest album art (by pixel count) for the given <code>track</code>.
	 * 
	 * @param track
	 * @return the biggest image or null if there is none
	 */
	public BufferedImage getBiggestImageForTrack(Track track) {
		BufferedImage biggestImage = null;
		ArrayList<BufferedImage> images = getAllImagesForTrack(track);
		if (images.size() > 0) {
			for (Iterator<BufferedImage> iterator = images.iterator(); iterator.hasNext();) {
				BufferedImage bufferedImage = iterator.next();
				// Using >= lets a later image of equal area replace an earlier one.
				if (biggestImage == null || (bufferedImage.getWidth() * bufferedImage.getHeight()) >= (biggestImage.getWidth() * biggestImage.getHeight())) {
					biggestImage = bufferedImage;
				}
			}
			return biggestImage;
		} else {
			return biggestImage;
		}
	}

	/**
	 * Returns a buffered image for the given image name.
	 * 
	 * @param imageName
	 * @return BufferedImage
	 */
	private BufferedImage getImageForImageName(ImageName imageName) {
		byte[] imageData = getImageDataForImageName(imageName);
		int width = 0;
		int height = 0;
		int correlationID = imageName.getCorrelationID();
		AlbumArtFormat albumArtFormat = null;
		ArrayList<AlbumArtFormat> albumArtFormats = iPodSysInfo.getAlbumArtFormats();
		for (Iterator<AlbumArtFormat> iterator = albumArtFormats.iterator(); iterator.hasNext();) {
			AlbumArtFormat currentAlbumArtFormat = iterator.next();
			// The last matching format wins. The model table is used only when the sysinfo formats
			// have none for this ID.
			if (currentAlbumArtFormat.getFormatID() == correlationID) albumArtFormat = currentAlbumArtFormat; 
		}
		
		if (albumArtFormat == null) albumArtFormat = this.iPodModelInformation.getAlbumArtFormatForCorrelationID(correlationID);

		if (albumArtFormat != null) {
			width = albumArtFormat.getRenderWidth();
			height = albumArtFormat.getRenderHeight();

			// addImageToTrack applies the same width override when writing. The two must agree, or
			// the stored pixels are read back with the wrong geometry.
			if (imageName.getCorrelationID() == 1061 || imageName.getCorrelationID() == 3006) {
				width = 56;
			}

			return getImageFromImageData(imageData, width, height, albumArtFormat);
		} else {
			return null;
		}
	}
	
	/**
	 * Returns a <code>BufferedImage</code> instance for the given arguments.
	 * The image is created from the given <code>imageData</code>.
	 * 
	 * @param imageData The image data used in the buffered image.
	 * @param imageWidth The image's width
	 * @param imageHeight The image's height
	 * @param albumArtFormat Format information for the album art
	 * 
	 * @return The buffered image.
	 */
	private BufferedImage getImageFromImageData(byte[] imageData, int imageWidth, int imageHeight, AlbumArtFormat albumArtFormat) {
		BufferedImage bufferedImage = null;
		// Pixel data is stored as 16-bit values with the low byte first, so bytes 0x34, 0x12
		// become 0x1234. asShortBuffer holds half the byte count, so an odd trailing byte is
		// dropped.
		ByteBuffer byteBuffer = ByteBuffer.wrap(imageData);
		byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		ShortBuffer shortBuffer = byteBuffer.asShortBuffer();
		short[] shortImageData = new short[shortBuffer.capacity()]; 
		
		for (int i = 0; i < shortImageData.length; i++) {
			shortImageData[i] = shortBuffer.get(i);
		}
		
		// create an image with compatible ColorModel and DataBuffer
		bufferedImage = new BufferedImage(imageWidth, imageHeight, albumArtFormat.getImageFormat());
		
		if (albumArtFormat.getPixelOrder() == 1) {
			// restore the sorted pixel order of scrambled album art
			short[] scrambledImageData = new short[shortImageData.length];
			System.arraycopy(shortImageData, 0, scrambledImageData, 0, shortImageData.length);
			// This is bytes per pixel, rounded; a 16-bit color model gives 2.
			final int pixelSize =  Math.round(bufferedImage.getColorModel().getPixelSize() / 8.0f);
			final int rowBytesAlignment = albumArtFormat.getRowBytesAlignment();
			this.descramblePixels(0, 0, imageWidth, imageHeight, this.getRowStride(imageWidth, rowBytesAlignment, pixelSize), scrambledImageData, shortImageData);
		}

		try {
			// setData fails with RasterFormatException when the data holds fewer than width x
			// height samples. In that case the exception is reported and the image is returned as
			// freshly created, without the data.
			DataBufferUShort db = new DataBufferUShort(shortImageData, shortImageData.length);
			SampleModel sm = bufferedImage.getColorModel().createCompatibleSampleModel(imageWidth, imageHeight);
			WritableRaster wr = Raster.createWritableRaster(sm, db, null);
			bufferedImage.setData(wr);
		} catch (RasterFormatException rfe) {
			System.err.println("Image could not be created!");
			System.err.println("ImageWidth: " + imageWidth + " , ImageHeight: " + imageHeight + " , imageDataLength: " + imageData.length);
			System.err.println(Utils.getStackTrace(rfe));
		}
		
		return bufferedImage;
	}
	
	/**
	 * Returns the short array of pixels of the given <code> bufferedImage</code>.
	 * 
	 * @param bufferedImage The image to return the short-array of pixels for.
	 * @return A one-dimensional array of pixels with two bytes per value.
	 */
	private short[] getImageDataFromImage(BufferedImage bufferedImage) {
		WritableRaster wr = bufferedImage.getRaster();
		// The cast needs a raster backed by DataBufferUShort, so the format's image type must be a
		// 16-bit unsigned-short type. The returned array is the image's own buffer, so writing to
		// it changes the image.
		DataBufferUShort dataBufferUShort = (DataBufferUShort) wr.getDataBuffer();
		short[] shortImageData = dataBufferUShort.getData();
		return shortImageData;
	}
	
	/**
	 * Returns a byte array from the given <code>shortArray</code>
	 * with the low order byte of each value first.
	 * 
	 * @param shortArray The two-bytes per value array of pixels.
	 * @return The one-dimensional byte array.
	 */
	private byte[] convertShortArrayToByteArray(short[] shortArray) {
		// convert the short array into a byte array, low order byte first
		byte[] byteArray = new byte[shortArray.length * 2];
		for (int i = 0; i < shortArray.length; i++) {
			// Low byte first, the counterpart of the little-endian read in getImageFromImageData:
			// 0x1234 becomes bytes 0x34, 0x12.
			byteArray[2 * i + 1] = (byte) (shortArray[i] >> 8);
			byteArray[2 * i] = (byte) (shortArray[i] & 0x00ff);
		}
		
		ByteBuffer byteBuffer = ByteBuffer.wrap(byteArray);
		byteBuffer.order(ByteOrder.BIG_ENDIAN);
		byte[] imageData = byteBuffer.array();
		return imageData;
	}	
	
	/**
	 * Add the album art from the <code> referenceTrack </code> to the track.
	 * It simply reuses the data and creates a link to the existing ImageItem record.
	 * 
	 * This is used for all iPods that support sparse artwork.
	 * 
	 * @param track
	 * @param referenceTrack
	 */
	public void addImageItemToTrackByReferenceTrack(Track track, Track referenceTrack) {
		ImageItem imageItem = getImageItemForTrack(referenceTrack);
		if (imageItem != null) addImageItemToTrack(track, imageItem);
	}
	
	/**
	 * Creates an album art collection for the given track.
	 * This is done by adding a link to the passed imageItem.
	 * 
	 * @param track
	 * @param imageItem
	 */
	public void addImageItemToTrack(Track track, ImageItem imageItem) {
		if (imageItem != null) {
			track.setHasArtwork((byte) 0x01);
			track.setArtworkCount((short) 1);
			track.setArtworkSize(imageItem.getSourceImageSize());
			track.setMhiiLink(imageItem.getId());
			// Only track fields change here, so the iTunesDB manager is marked changed, not this
			// one.
			iTunesDBManager.setChanged(true);
		}
	}
	
	/**
	 * Adds the given <code>imageItem</code> to the loaded <code>artworkDB</code>.
	 * This method should be called to ensure that album art that is added to the artwork collection of the iPod
	 * is consistent to all other data in the iPod.
	 * Thus after adding a new ImageItem via this method, it is ensured that a correct <code>mhiiLink</code>
	 * is created when a track gets linked with the added ImageItem.
	 * 
	 * @param imageItem The image item to add to the iPod.
	 */
	public void addImageItemToArtworkDB(ImageItem imageItem) {
		// Expects a loaded image list; there is no null check.
		artworkDBImageList.addImageItem(imageItem);
		artworkDBImageList.validate(); // after adding imageItems number of ImageItems need to be corrected for DBImageList
		this.refreshMhiiIDimageItemMap();
		this.refreshTrackDBIDimageItemMap();
		setChanged(true);
	}
	
	/**
	 * Add an album art for the given <code>bufferedImage</code> to all tracks with
	 * the given <code>albumID</code>.
	 * 
	 * @param bufferedImage
	 * @param albumID
	 */
	public void addImageToAlbum(BufferedImage bufferedImage, int albumID) {
		ArrayList<Track> tracks = this.iTunesDBManager.getTracksByAlbumID(albumID);
		Track currentTrack = null;
		Track referenceTrack = null;
		for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext();) {
			currentTrack = iterator.next();
			// Without sparse artwork, every track gets its own ImageItem and its own copy of the
			// pixel data. With it, only the first track gets the image and the rest link to that
			// item.
			if (!this.iPod.getIPodSysInfo().supportsSparseArtwork()) {
				this.addImageToTrack(bufferedImage, currentTrack);
			} else {
				if (referenceTrack == null) {
					this.addImageToTrack(bufferedImage, currentTrack);
					referenceTrack = currentTrack;
				} else {
					this.addImageItemToTrackByReferenceTrack(currentTrack, referenceTrack);
				}
			}
		}
	}
	
	/**
	 * Add an album art to the album referenced by the  <code>referenceTrack</code>.
	 * The album art is added by linking to the image item of the passed reference track.
	 * 
	 * @param albumID
	 * @param referenceTrack
	 */
	public void addImageToAlbumByReferenceTrack(int albumID, Track referenceTrack) {
		// The item is looked up once, before the loop, so a reference track without artwork leaves
		// the tracks unlinked.
		ImageItem imageItem = getImageItemForTrack(referenceTrack);
		ArrayList<Track> tracks = this.iTunesDBManager.getTracksByAlbumID(albumID);
		Track currentTrack = null;
		for (Iterator<Track> iterator = tracks.iterator(); iterator.hasNext();) {
			currentTrack = iterator.next();
			if (!this.iPod.getIPodSysInfo().supportsSparseArtwork()) {
				this.addImageItemToTrack(currentTrack, imageItem);
			} else {
				if (referenceTrack == null) {
					this.addImageItemToTrack(currentTrack, imageItem);
					referenceTrack = currentTrack;
				} else {
					this.addImageItemToTrackByReferenceTrack(currentTrack, referenceTrack);
				}
			}
		}
	}
	
	/**
	 * Simply add a album art image to the passed track.
	 * 
	 * @param image
	 * @param track
	 */
	public void addImageToTrack(BufferedImage image, Track track) {      	
		ArrayList<AlbumArtFormat> albumArtFormats = iPodSysInfo.getAlbumArtFormats();
		int imageWidth = 0;
		int imageHeight = 0;
		int size = 0;
		
		// With no album art formats, nothing is added and no mhii ID is used.
		if (albumArtFormats.size() > 0) {
			ImageItem imageItem = new ImageItem();
			// getNextMhiiID also advances the DB's next ID.
			imageItem.setId(getNextMhiiID());
			imageItem.setTrackDbID(track.getDbID());
			for (Iterator<AlbumArtFormat> iterator = albumArtFormats.iterator(); iterator.hasNext();) {
				AlbumArtFormat albumArtFormat = iterator.next();
				Detail detail = new Detail();
				detail.setType((short) 2);
				
				imageWidth = albumArtFormat.getRenderWidth();
				imageHeight = albumArtFormat.getRenderHeight();
				
				// these formats are rendered with a fixed width of 56
				if ( albumArtFormat.getFormatID() == 1061 || albumArtFormat.getFormatID() == 3006 ) imageWidth = 56;
				
				// Redrawing into an image of the format's type converts the pixel layout before
				// scaling.
				BufferedImage convertedImage = new BufferedImage(image.getWidth(), image.getHeight(), albumArtFormat.getImageFormat());
				convertedImage.getGraphics().drawImage(image, 0, 0, null);
				
				// With higherQuality false, the image is scaled to the target in one bicubic step.
				BufferedImage scaledImage = this.getScaledInstance(
					convertedImage,
					imageWidth,
					imageHeight,
					RenderingHints.VALUE_INTERPOLATION_BICUBIC,
					false
				);
				
				ImageName imageName = new ImageName();
				imageName.setCorrelationID(albumArtFormat.getFormatID());
				// The render size is recorded even when the pixel data uses the 56-pixel width
				// override; getImageForImageName reapplies the override on read.
				imageName.setImageHeight((short) albumArtFormat.getRenderHeight());
				imageName.setImageWidth((short) albumArtFormat.getRenderWidth());
				detail.setImageName(imageName);
				
				DetailsString filenameDetail = new DetailsString();
				filenameDetail.setType((short) 3);
				filenameDetail.setEncoding(2);
				imageName.addChildDetail(filenameDetail);
				imageName.validate();


				short[] shortImageData = this.getImageDataFromImage(scaledImage);

				if (albumArtFormat.getPixelOrder() == 1) {
					// scramblePixels reads from this copy and writes back into shortImageData.
					// That array is the scaled image's own buffer, and it is what gets converted
					// to bytes below.
					short[] derangedImageData = new short[shortImageData.length]; 
					System.arraycopy(shortImageData, 0, derangedImageData, 0, shortImageData.length);	
					int pixelSize = Math.round(scaledImage.getColorModel().getPixelSize() / 8.0f);
					final int rowBytesAlignment = albumArtFormat.getRowBytesAlignment();
					this.scramblePixels(0, 0, imageWidth, imageHeight, this.getRowStride(imageWidth, rowBytesAlignment, pixelSize), shortImageData, derangedImageData);
				}
				
				byte[] imageData = convertShortArrayToByteArray(shortImageData);
				// The sizes must be set before writeImageDataForImageName, which copies the image
				// size into a new FileItem when it creates an ithmb file. Example: 100 x 100
				// 16-bit pixels give 20000 bytes.
				size = imageData.length;
				imageName.setImageSize(size);
				imageName.setImageSize2(size);
				String filename = writeImageDataForImageName(imageData, imageName);

				// getImageDataForImageName strips the ':' prefix again with substring(1).
				filenameDetail.setString(':' + filename);
				filenameDetail.validate();
				detail.validate();
				imageItem.addChildDetail(detail);     
			}
			imageItem.validate();
			addImageItemToArtworkDB(imageItem);
			addImageItemToTrack(track, imageItem);
		}
	}
	
	/**
	 * Returns a list of <code>imageName</code> for the passed <code>track</code>.
	 * @param track
	 * @return the ImageName list for the given track
	 */
	public ArrayList<ImageName> getImageNamesForTrack(Track track) {
		ImageItem imageItem = getImageItemForTrack(track);
		return getImageNamesForImageItem(imageItem);
	}
	
	/**
	 * Returns a list of <code>imageName</code> for the passed <code>imageItem</code>.
	 * @param imageItem
	 * @return ArrayList<ImageName>
	 */
	public ArrayList<ImageName> getImageNamesForImageItem(ImageItem imageItem) {
		ArrayList<ImageName> imageNames = new ArrayList<ImageName>();
		ImageName imageName = null;
		if (imageItem != null) {
			for (Detail detail : imageItem.getChildDetails()) {
				if (detail.getType() == 2 && detail.getImageName() != null) {
					imageName = detail.getImageName();
					imageNames.add(imageName);
				}
			}
			return imageNames;
		} else {
			return imageNames;
		}
	}
	
	/**
	 * Returns the full data of an image in ithmb format specified by a given <code>imageName</code>.
	 * If the image related ithmb file can not be read, the method returns a zero-filled array
	 * of the image size; on read errors it returns <code>null</code>.
	 * 
	 * @param imageName
	 * @return byte[]
	 */
	public byte[] getImageDataForImageName(ImageName imageName) {
		byte[] imageData;
		File file = null;
		String fileLocation = null;
		String imageFilePath = new File(artworkDBPath).getParent();
		String fileName = imageName.getFileName().substring(1);
		// The buffer has the recorded size and is returned zero-filled when the file is missing or
		// unreadable.
		imageData = new byte[imageName.getImageSize()];
		fileLocation = imageFilePath + fileSeparator + fileName;
		file = new File(fileLocation);
		if (file.exists() && file.canRead()) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(file);
				// The image starts at its ithmb offset inside the shared file.
				fis.skip(imageName.getIthmbOffset());
				fis.read(imageData, 0, imageName.getImageSize());
				fis.close();
			} catch (FileNotFoundException fnfex) {
				System.err.println(Utils.getStackTrace(fnfex));
				return null;
			} catch (IOException ioex) {
				System.err.println(Utils.getStackTrace(ioex));
				try { fis.close(); } catch (IOException closeEx) { }
				return null;
			}
		}
		return imageData;
	}
	
	/**
	 * Writes the given <code>imageData</code> to the correct ithmb file and inserts the
	 * according <code>ithmbOffset</code> value into the given <code>imageName</code> object.
	 * <code>imageSize</code> values have to be set immediately before invoking this method!
	 * 
	 * @param imageData
	 * @param imageName
	 * @return String The filename of the ithmb file to which the image was written.
	 */
	public String writeImageDataForImageName(byte[] imageData, ImageName imageName) {
		FileOutputStream fos = null;
		String imageFilePath = new File(artworkDBPath).getParent();

		String fileName = getIthmbFileNameByCorrelationID(imageName.getCorrelationID(), imageFilePath);
		File file = new File(fileName);

		// A FileItem is created only together with a new ithmb file, so there is one FileItem per
		// correlation ID, not one per image.
		if (!file.exists()) {
			// on file creation the FileItem of the image has to be created
			this.addFileItemToArtworkDBFileList(imageName);
			try {
				file.getParentFile().mkdirs();
				file.createNewFile();
			} catch (IOException ioex) {
				System.err.println(Utils.getStackTrace(ioex));
			}
		}

		if (file.exists() && file.canWrite()) {
			try {
				// The image is appended, so its offset is the file length before writing; a
				// 40000-byte file puts the new image at offset 40000.
				imageName.setIthmbOffset((int) file.length());
				fos = new FileOutputStream(file, true);
				fos.write(imageData);
				fos.flush();
				fos.close();
			} catch (FileNotFoundException fnfex) {
				System.err.println(Utils.getStackTrace(fnfex));
			} catch (IOException ioex) {
				System.err.println(Utils.getStackTrace(ioex));
				if (fos != null) try { fos.close(); } catch (IOException closeEx) { }
			}
		}
		// Only the bare file name is returned; callers build the stored reference from it.
		return file.getName();
	}

	/**
	 * This method returns the list of ImageItem objects that do not point to a specific track from a given <code>tracklist</code>.
	 * This can happen, when a track in the iTunesDB is deleted and no reference in the ArtworkDB to that track exists.
	 * 
	 * @param tracklist The tracklist to search the tracks for imageitems in.
	 * @return Returns ArrayList<ImageItem> with all <code>imageitems</code> that don't point to a existing track in <code>tracklist</code>.
	 */
	public ArrayList<ImageItem> getImageItemsWithoutTrackFromArtworkDB(TrackList tracklist) {
		ArrayList<ImageItem> unusedImageItems = new ArrayList<ImageItem>();
		ImageItem imageItem = null;
		Track track;
		
		if (artworkDBImageList != null) {
			for (Iterator<ImageItem> iterator = artworkDBImageList.getImageItems().iterator(); iterator.hasNext();) {
				imageItem = iterator.next();
				// This is a linear search per image item, so the cost grows with items times
				// tracks.
				track = getTrackByDBID(tracklist, imageItem.getTrackDbID());
				if (track == null) unusedImageItems.add(imageItem);
			}
			return unusedImageItems;
		} else {
			return unusedImageItems;
		}
	}

	/**
	 * Returns the track from the given <code>tracklist</code> identified
	 * by the <code>trackDBID</code>.
	 * If the track could not be found the method returns null.
	 * 
	 * @param tracklist The <code>TrackList</code> where to find the track.
	 * @param trackDBID The dbID of the track to be contained in the <code>tracklist</code>.
	 * 
	 * @return Either the <code>Track</code> which has the <code>trackDBID</code> or <code>null</code>
	 */
	private Track getTrackByDBID(TrackList tracklist, long trackDBID) {
		for (Iterator<Track> iterator = tracklist.getTracks().iterator(); iterator.hasNext();) {
			Track track = iterator.next();
			if (track.getDbID() == trackDBID) return track; 
		}
		return null;
	}
	 
	/**
	 * Gets the current ArtworkDBImageList-Reference
	 * @return artworkDBImageList
	 */
	public ImageList getArtworkDBImageList() {
		return artworkDBImageList;
	}
	
	/**
	 * Gets the current ArtworkDB
	 * @return artworkDB
	 */
	public ArtworkDB getArtworkDB() {
		return artworkDB;
	}

	/**
	 * Sets a new <code>ArtworkDB</code> that will be managed in memory from
	 * now on. Correct dbData in the iTunesDB will not be guaranteed in this case!
	 * 
	 * @param artworkDB New artworkDB for the managed IPod.
	 */
	public void setArtworkDB(ArtworkDB artworkDB) {
		this.artworkDB = artworkDB;
		readLists();
		if (artworkDBImageList != null) {
			refreshMhiiIDimageItemMap();
			refreshTrackDBIDimageItemMap();
		}
		setChanged(true);
	}

	/**
	 * Returns artworkDB file name
	 * 
	 * @return String
	 */
	public String getArtworkDBPath() {
		return artworkDBPath;
	}

	/**
	 * Gets the file name of the ithmb file related to the given <code>correlationID</code>.
	 * 
	 * @param correlationID
	 * @param targetPath
	 * @return String as the file name
	 */
	private String getIthmbFileNameByCorrelationID(int correlationID, String targetPath) {
		// Files are named F<correlationID>_<n>.ithmb, starting at n = 1. File.length is 0 for a
		// missing file, so a file that does not exist yet counts as having room.
		String fileName = "F" + correlationID + "_1.ithmb";
		// The limit comes from the "maxFileSize" property, or 2147483648 bytes when the property
		// is unset.
		long maxFileSize = Long.parseLong(iPodProperties.getProperty("maxFileSize", "2147483648"));
		int counter = 1;
		File file = new File(targetPath + fileSeparator + fileName);
		if (file.length() <= maxFileSize) {
			return targetPath + fileSeparator + fileName;
		} else { // find next usable ithmb file
			targetPath = file.getParent();
			fileName = file.getName();
			do {
				counter++;
				// Replaces the number between the last '_' and the last '.', so F<id>_1.ithmb
				// becomes F<id>_2.ithmb.
				fileName = fileName.substring(0, fileName.lastIndexOf('_') + 1) + counter + fileName.substring(fileName.lastIndexOf('.'), fileName.length());
				file = new File(targetPath + fileSeparator + fileName);
			} while (file.length() >= maxFileSize);
			return file.getPath();
		}
	}
	
	/**
	 * Returns the next pair ID (mhiiID / mhitID) for a new mhii record in the ArtworkDB.
	 * @return the next mhii ID
	 */
	public int getNextMhiiID() {
		int nextMhiiID = iTunesDBManager.getIPodUtils().getNextMhiiID(artworkDBImageList);
		// The DB keeps the ID after the one handed out.
		artworkDB.setNextIDForMhii(nextMhiiID + 1);
		return nextMhiiID;
	}
	
	/**
	 * Clears the current trackDBIDimageItemMap and fills it with
	 * the data out of the loaded artworkDBImageList. The trackDBIDimageItemMap is
	 * an efficient way to build mutually linked links between artworks
	 * and tracks and vice versa.
	 */
	private void refreshTrackDBIDimageItemMap() {
		trackDBIDimageItemMap.clear();
		for (Iterator<ImageItem> iter = artworkDBImageList.getImageItems().iterator(); iter.hasNext();) {
			ImageItem currentImageItem = iter.next();
			// put overwrites, so when several items carry the same track dbID, only the last one
			// in list order is kept.
			trackDBIDimageItemMap.put(currentImageItem.getTrackDbID(), currentImageItem);
		}
	}
	
	/**
	 * Clears the current mhiiIDimageItemMap and fills it with the data out of the
	 * loaded artworkDBImageList. The mhiiIDimageItemMap is an efficient
	 * way to build mutually linked links between artworks and tracks and
	 * vice versa.
	 */
	private void refreshMhiiIDimageItemMap() {
		mhiiIDimageItemMap.clear();
		for (Iterator<ImageItem> iter = artworkDBImageList.getImageItems().iterator(); iter.hasNext();) {
			ImageItem currentImageItem = iter.next();
			mhiiIDimageItemMap.put(currentImageItem.getId(), currentImageItem);
		}
	}
	
	/**
	 * Gives information if in the memory managed data has been changed or not
	 */
	public boolean hasChanged() {
		return isChanged;
	}

	/*
	 * Sets a flag that informs if the data managed in memory is changed or not
	 */
	private void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}
	
	
	/**
	 * Inits a logger with the name <code>ArtworkDB</code>
	 */
	private void initLogger() {
		logger = Logger.getLogger("ArtworkDB");
		
		// The logger is static and shared, and a file handler is added only once per JVM, so later
		// managers don't duplicate output. The level is still set again on every construction.
		if (logger.getHandlers().length == 0) {
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("artworkDBLogfile", "~/.iPodManager/artworkDB.log"));
			FileUtils.createFolder(new File(logfilename).getParent());
			
			// This block configure the logger with handler and formatter
			try {
				FileHandler fH = new FileHandler(logfilename, true);
				fH.setFormatter(new SimpleFormatter());
				logger.addHandler(fH);
			} catch (SecurityException e) {
				System.err.println(Utils.getStackTrace(e));
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}			
		}
		// Level.parse throws IllegalArgumentException for an unknown level name.
		logger.setLevel(Level.parse(iPodProperties.getProperty("artworkDBLoglevel", "WARNING")));
	}
	
	/**
	 * Convenience method to return a scaled instance of the
	 * provided <code>BufferedImage</code>.
	 *
	 * @param originalImage the original image to be scaled
	 * @param targetWidth the desired width of the scaled instance,
	 *    in pixels
	 * @param targetHeight the desired height of the scaled instance,
	 *    in pixels
	 * @param hint one of the rendering hints that corresponds to
	 *    {@link RenderingHints#KEY_INTERPOLATION} (e.g.
	 *    {@link RenderingHints#VALUE_INTERPOLATION_NEAREST_NEIGHBOR},
	 *    {@link RenderingHints#VALUE_INTERPOLATION_BILINEAR},
	 *    {@link RenderingHints#VALUE_INTERPOLATION_BICUBIC})
	 * @param higherQuality if true, this method will use a multi-step
	 *    scaling technique that halves the size in each step
	 *    until the target size is reached
	 * @return a scaled version of the original <code>BufferedImage</code>
	 */
	public BufferedImage getScaledInstance(BufferedImage originalImage, int targetWidth, int targetHeight, Object hint, boolean higherQuality) {
		BufferedImage ret = originalImage;
		int w, h;
		if (higherQuality) { // Use multi-step technique: start with original size, then scale down in multiple passes with drawImage() until the target size is reached
			w = originalImage.getWidth();
			h = originalImage.getHeight();
		} else {
			w = targetWidth;
			h = targetHeight;
		}
		
		do {
			// Example: 400 x 400 toward a 140 target goes to 200, then 140, because 100 would fall
			// below the target.
			if (higherQuality && w > targetWidth) {
				w /= 2;
				if (w < targetWidth) w = targetWidth;
			}
			
			if (higherQuality && h > targetHeight) {
				h /= 2;
				if (h < targetHeight) h = targetHeight;
			}

			// The temporary image takes the original's type, which must not be TYPE_CUSTOM, since
			// BufferedImage rejects it.
			BufferedImage tmp = new BufferedImage(w, h, originalImage.getType());
			Graphics2D g2 = tmp.createGraphics();
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
			g2.drawImage(ret, 0, 0, w, h, null);
			g2.dispose();
			ret = tmp;
		} while (w != targetWidth || h != targetHeight);
		return ret;
	}
	
	/**
	 * Descrambles a <code>scrambledImageData</code> array of an image by recursively
	 * splitting it into quadrants and stores it in <code>sortedImageData</code>.
	 * <code>scrambledImageData<code> will remain unchanged.
	 * <p>
	 * This is a recursive method and should be called with the following parameters: <br />
	 * <ul>
	 * 	<li><code>offsetScrambled = 0</code>: Offset to  walk through <code>scrambledData</code>
	 * 	<li><code>offsetSorted = 0</code>: Offset to write the data to <code>sortedImageData</code>
	 * 	<li><code>width</code>: Width of the rectangle
	 * 	<li><code>heigth</code>: Height of the rectangle
	 * 	<li><code>rowStride</code>: The padded row width of the Image (W + padding size)
	 * 	<li><code>scrambledImageData</code>: The unordered array containg the image data
	 * 	<li><code>sortedImageData</code>: The array where to store the sorted image data to.
	 * </ul>
	 *
	 * @param offsetScrambled
	 * @param offsetSorted
	 * @param width
	 * @param heigth
	 * @param rowStride
	 * @param scrambledImageData
	 * @param sortedImageData
	 */
	private void descramblePixels(int offsetScrambled, int offsetSorted, int width, int heigth, int rowStride, short[] scrambledImageData, short[] sortedImageData) {
		// Pixels are stored in quadrant order: top-left, bottom-left, top-right, then
		// bottom-right, with each quadrant ordered the same way recursively. Each call copies
		// exactly one pixel once the width reaches 1, so every pixel is visited once when width
		// and height are equal powers of two. Example with a 2x2 image and rowStride 2: scrambled
		// [a, b, c, d] lands at sorted indexes 0, 2, 1, 3.
		if (width == 1) {
			sortedImageData[offsetSorted] = scrambledImageData[offsetScrambled];
		} else {
			this.descramblePixels(offsetScrambled, offsetSorted, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			// The scrambled offset advances by the quadrant's pixel count, width / 2 * heigth / 2,
			// which is 4 for a 4x4 rectangle. The sorted offset moves by whole padded rows, so it
			// uses rowStride rather than width.
			this.descramblePixels(offsetScrambled + width / 2 * heigth / 2, offsetSorted + (heigth / 2) * rowStride, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			this.descramblePixels(offsetScrambled + 2 * width / 2 * heigth / 2, offsetSorted + (width / 2), width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			this.descramblePixels(offsetScrambled + 3 * width / 2 * heigth / 2, offsetSorted + (heigth / 2) * rowStride + width / 2, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
		}
	}
	
	/**
	 * Scrambles a <code>sortedImageData</code> array of an image by recursively
	 * splitting it into quadrants and stores it in <code>scrambledImageData</code>.
	 * <code>sortedImageData<code> will remain unchanged.
	 * <p>
	 * This is a recursive method and should be called with the following parameters: <br />
	 * <ul>
	 * 	<li><code>offsetScrambled = 0</code>: Offset to walk through <code>scrambledData</code> array
	 * 	<li><code>offsetSorted = 0</code>: Offset to read the data from <code>sortedImageData</code>
	 * 	<li><code>width</code>: Width of the rectangle
	 * 	<li><code>heigth</code>: Height of the rectangle
	 * 	<li><code>rowStride</code>: The padded row width of the Image (W + padding size)
	 * 	<li><code>scrambledImageData</code>: The array where to store the scrambled image data to.
	 * 	<li><code>sortedImageData</code>: The ordered array containg the image data
	 * </ul>
	 *
	 * @param offsetScrambled
	 * @param offsetSorted
	 * @param width
	 * @param heigth
	 * @param rowStride
	 * @param scrambledImageData
	 * @param sortedImageData
	 */
	private void scramblePixels(int offsetScrambled, int offsetSorted, int width, int heigth, int rowStride, short[] scrambledImageData, short[] sortedImageData) {
		// This is the inverse of descramblePixels: the same quadrant walk with source and
		// destination swapped. Both methods must keep the same quadrant order, or written album
		// art reads back garbled.
		if (width == 1) {
			scrambledImageData[offsetScrambled] = sortedImageData[offsetSorted];
		} else {
			this.scramblePixels(offsetScrambled, offsetSorted, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			this.scramblePixels(offsetScrambled + width / 2 * heigth / 2, offsetSorted + (heigth / 2) * rowStride, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			this.scramblePixels(offsetScrambled + 2 * width / 2 * heigth / 2, offsetSorted + (width / 2), width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
			this.scramblePixels(offsetScrambled + 3 * width / 2 * heigth / 2, offsetSorted + (heigth / 2) * rowStride + width / 2, width / 2, heigth / 2, rowStride, scrambledImageData, sortedImageData);
		}
	}
	
	/**
	 * Returns the rowStride of an image for the given arguments.
	 * The rowStride will be determined by adding padding size to <code>imageWidth</code>
	 * to the next multiple of <code>rowBytesAlginment / pixelSize</code>.
	 * 
	 * @param imageWidth Image's width
	 * @param rowBytesAlginment Padding alignment in bytes
	 * @param pixelSize Size of the pixel in bytes
	 * @return The row stride in pixels
	 */
	private int getRowStride(int imageWidth, int rowBytesAlginment, int pixelSize) {
		// Converts the byte alignment into pixels. Example: width 100, 16-byte alignment and
		// 2-byte pixels give an alignment of 8 pixels; 100 % 8 = 4, so the stride is 100 + 8 - 4 =
		// 104. An alignment smaller than one pixel divides to 0 and leaves the width unpadded.
		int alignment = rowBytesAlginment / pixelSize;
		if (alignment == 0 || imageWidth % alignment == 0) {
			return imageWidth;
		} else {  // map to next multiple
			return imageWidth + alignment - imageWidth % alignment;
		}
	}
	
	/**
	 * Writes a log message to the current initialized logger.
	 * 
	 * @param level The level of the log event
	 * @param message
	 */
	private void log(Level level, String message) {
		logger.log(level, "ArtworkDB at \"" +  artworkDBPath + "\" is logging: " + message);
	}	
}
