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
import com.daldalin.bitterfeld.ipod.artworkdbdata.UnknownDetail;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The ArtworkDBWriter writes an <code>ArtworkDB</code> object to the binary file <i>ArtworkDB</i>.
 * It is the counterpart of {@link ArtworkDBReader}: every record the reader reads is written field
 * for field, in little endian order, with the lengths and paddings the objects hold. The caller
 * validates the object before, so that the lengths match the content.
 */
public class ArtworkDBWriter {

	/**
	 * The logger for this class
	 */
	private static Logger logger;

	private String artworkDBPath;

	private IPodProperties iPodProperties;

	/**
	 * The constructor.
	 * 
	 * @param artworkDBPath the path of the ArtworkDB file to write
	 * @param iPod the iPod object, to read its properties
	 */
	public ArtworkDBWriter(String artworkDBPath, IPod iPod) {
		this.artworkDBPath = artworkDBPath;
		this.iPodProperties = iPod.getIPodProperties();
		initLogger();
	}

	/**
	 * The "writer" logger is shared by name with the other writers; its file handler is added
	 * only once.
	 */
	private void initLogger() {
		logger = Logger.getLogger("writer");

		if (logger.getHandlers().length == 0) {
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

		logger.setLevel(Level.parse(iPodProperties.getProperty("writingLoglevel", "WARNING")));
	}

	/**
	 * Writes the given ArtworkDB to the file, replacing it.
	 * 
	 * @param artworkDB the database object to write
	 */
	public void writeArtworkDB(ArtworkDB artworkDB) {
		logger.log(Level.FINEST, "Begin of writing the ArtworkDB");
		OutputStream out = getArtworkDBOutputStream(artworkDBPath);

		if (out != null && artworkDB != null) {
			try {
				writeDatabase(out, artworkDB);
			} catch (IOException e) {
				logger.log(Level.SEVERE, Utils.getStackTrace(e));
			}
		}

		try {
			if (out != null) {
				try {
					out.flush();
				} finally {
					out.close();
				}
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		}
		logger.log(Level.FINEST, "End of writing the ArtworkDB");
	}

	/**
	 * Returns null when the file cannot be opened; the caller then skips writing.
	 */
	private OutputStream getArtworkDBOutputStream(String artworkDBPath) {
		try {
			File file = new File(artworkDBPath);
			FileUtils.createFolder(file.getParent());
			return new BufferedOutputStream(new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		}
		return null;
	}

	/**
	 * Writes the mhfd header and its mhsd children.
	 */
	private void writeDatabase(OutputStream out, ArtworkDB artworkDB) throws IOException {
		out.write(artworkDB.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, artworkDB.getHeaderLength());
		writeInt(out, artworkDB.getTotalLength());
		writeInt(out, artworkDB.getUnknown1());
		writeInt(out, artworkDB.getUnknown2());
		writeInt(out, artworkDB.getNumberOfChildren());
		writeInt(out, artworkDB.getUnknown3());
		writeInt(out, artworkDB.getNextIDForMhii());
		out.write(Utils.longToLittleEndianByteArray(artworkDB.getUnknown4()));
		out.write(Utils.longToLittleEndianByteArray(artworkDB.getUnknown5()));
		writeInt(out, artworkDB.getUnknown6());
		writeInt(out, artworkDB.getUnknown7());
		writeInt(out, artworkDB.getUnknown8());
		writeInt(out, artworkDB.getUnknown9());
		writeInt(out, artworkDB.getUnknown10());
		out.write(artworkDB.getPadding());
		logger.log(Level.FINEST, "The _mhfd_ header was written.");
		for (List list : artworkDB.getArtworkDBLists()) {
			writeList(out, list);
		}
	}

	/**
	 * Writes an mhsd header followed by its image, album or file list.
	 */
	private void writeList(OutputStream out, List list) throws IOException {
		out.write(list.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, list.getHeaderLength());
		writeInt(out, list.getTotalLength());
		writeInt(out, list.getType());
		out.write(list.getPadding());
		logger.log(Level.FINEST, "The _mhsd_ header was written.");
		if (list.getArtworkDBImageList() != null) {
			writeImageList(out, list.getArtworkDBImageList());
		}
		if (list.getArtworkDBAlbumList() != null) {
			writeAlbumList(out, list.getArtworkDBAlbumList());
		}
		if (list.getArtworkDBFileList() != null) {
			writeFileList(out, list.getArtworkDBFileList());
		}
	}

	/**
	 * Writes an mhli header followed by its mhii items.
	 */
	private void writeImageList(OutputStream out, ImageList imageList) throws IOException {
		out.write(imageList.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, imageList.getHeaderLength());
		writeInt(out, imageList.getNumberOfImageItems());
		out.write(imageList.getPadding());
		for (ImageItem imageItem : imageList.getImageItems()) {
			writeImageItem(out, imageItem);
		}
	}

	/**
	 * Writes an mhii header followed by its mhod children. The dates are stored as seconds since
	 * 1904, as the reader expects them.
	 */
	private void writeImageItem(OutputStream out, ImageItem imageItem) throws IOException {
		out.write(imageItem.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, imageItem.getHeaderLength());
		writeInt(out, imageItem.getTotalLength());
		writeInt(out, imageItem.getNumberOfChildren());
		writeInt(out, imageItem.getId());
		out.write(Utils.longToLittleEndianByteArray(imageItem.getTrackDbID()));
		writeInt(out, imageItem.getUnknown1());
		writeInt(out, imageItem.getRating());
		writeInt(out, imageItem.getUnknown2());
		out.write(Utils.convertDateToLittleEndianByteArray(imageItem.getOriginalDate()));
		out.write(Utils.convertDateToLittleEndianByteArray(imageItem.getDigitizedDate()));
		writeInt(out, imageItem.getSourceImageSize());
		out.write(imageItem.getPadding());
		for (Detail detail : imageItem.getChildDetails()) {
			writeDetail(out, detail);
		}
	}

	/**
	 * Writes an mhod: a string for a <code>DetailsString</code> (types 1 and 3), otherwise the
	 * nested mhni or mhaf (types 2, 5 and 6).
	 */
	private void writeDetail(OutputStream out, Detail detail) throws IOException {
		out.write(detail.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, detail.getHeaderLength());
		writeInt(out, detail.getTotalLength());
		out.write(Utils.shortToLittleEndianByteArray(detail.getType()));
		out.write(detail.getUnknown1());
		out.write(detail.getUnknown2());
		out.write(detail.getPadding());
		if (detail instanceof DetailsString) {
			writeDetailsString(out, (DetailsString) detail);
		} else if (detail.getImageName() != null) {
			writeImageName(out, detail.getImageName());
		} else if (detail.getUnknownDetail() != null) {
			writeUnknownDetail(out, detail.getUnknownDetail());
		}
	}

	/**
	 * Writes the string part of an mhod: length, encoding, unknown3, the string and padding2.
	 * Encoding 1 is UTF-8, every other value UTF-16LE, as the reader decodes it. Exactly
	 * <code>length</code> bytes of the string are written.
	 */
	private void writeDetailsString(OutputStream out, DetailsString detailsString) throws IOException {
		writeInt(out, detailsString.getLength());
		writeInt(out, detailsString.getEncoding());
		writeInt(out, detailsString.getUnknown3());
		byte[] encoded;
		if (detailsString.getEncoding() == 1) {
			encoded = detailsString.getString().getBytes("UTF-8");
		} else {
			encoded = detailsString.getString().getBytes("UTF-16LE");
		}
		byte[] string = new byte[detailsString.getLength()];
		System.arraycopy(encoded, 0, string, 0, Math.min(encoded.length, string.length));
		out.write(string);
		if (detailsString.getPadding2() != null) {
			out.write(detailsString.getPadding2());
		}
	}

	/**
	 * Writes an mhni header followed by its mhod children.
	 */
	private void writeImageName(OutputStream out, ImageName imageName) throws IOException {
		out.write(imageName.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, imageName.getHeaderLength());
		writeInt(out, imageName.getTotalLength());
		writeInt(out, imageName.getNumberOfChildren());
		writeInt(out, imageName.getCorrelationID());
		writeInt(out, imageName.getIthmbOffset());
		writeInt(out, imageName.getImageSize());
		out.write(Utils.shortToLittleEndianByteArray(imageName.getVerticalPadding()));
		out.write(Utils.shortToLittleEndianByteArray(imageName.getHorizontalPadding()));
		out.write(Utils.shortToLittleEndianByteArray(imageName.getImageHeight()));
		out.write(Utils.shortToLittleEndianByteArray(imageName.getImageWidth()));
		writeInt(out, imageName.getUnknown1());
		writeInt(out, imageName.getImageSize2());
		out.write(imageName.getPadding());
		for (Detail detail : imageName.getChildDetails()) {
			writeDetail(out, detail);
		}
	}

	/**
	 * Writes an mhaf header.
	 */
	private void writeUnknownDetail(OutputStream out, UnknownDetail unknownDetail) throws IOException {
		out.write(unknownDetail.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, unknownDetail.getHeaderLength());
		writeInt(out, unknownDetail.getUnknown1());
		out.write(unknownDetail.getPadding());
	}

	/**
	 * Writes an mhla header.
	 */
	private void writeAlbumList(OutputStream out, AlbumList albumList) throws IOException {
		out.write(albumList.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, albumList.getHeaderLength());
		writeInt(out, albumList.getNumberOfAlbums());
		out.write(albumList.getPadding());
	}

	/**
	 * Writes an mhlf header followed by its mhif items.
	 */
	private void writeFileList(OutputStream out, FileList fileList) throws IOException {
		out.write(fileList.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, fileList.getHeaderLength());
		writeInt(out, fileList.getNumberOfFiles());
		out.write(fileList.getPadding());
		for (FileItem fileItem : fileList.getFileItems()) {
			writeFileItem(out, fileItem);
		}
	}

	/**
	 * Writes an mhif header.
	 */
	private void writeFileItem(OutputStream out, FileItem fileItem) throws IOException {
		out.write(fileItem.getHeaderIdentifier().getBytes("US-ASCII"));
		writeInt(out, fileItem.getHeaderLength());
		writeInt(out, fileItem.getTotalLength());
		writeInt(out, fileItem.getUnknown1());
		writeInt(out, fileItem.getCorrelationID());
		writeInt(out, fileItem.getImageSize());
		out.write(fileItem.getPadding());
	}

	private void writeInt(OutputStream out, int value) throws IOException {
		out.write(Utils.intToLittleEndianByteArray(value));
	}
}
