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
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * The ArtworkDBReader reads the binary file <i>artworkDB</i>. It creates a
 * readable object with the data of the <i>artworkDB</i>.
 * 
 */
public class ArtworkDBReader implements IConstants {

    /**
     * The logger for this class
     */
    private static Logger logger;

    private String artworkDBPath;

    private ArtworkDB artworkDB;

    /**
     * These fields hold the most recently read object of each kind, and later read methods attach
     * their results to them. The parse order of database header, mhsd, list header and then items
     * must therefore be kept.
     */
    private List list;

    private AlbumList albumList;

    private ImageList imageList;

    private FileList fileList;

    private IPodProperties iPodProperties;

    /**
     * A temporary buffer to read data into.
     */
    private byte[] byteBuffer = new byte[1];

    /**
     * A temporary buffer to read a short into.
     */
    private byte[] shortBuffer = new byte[2];

    /**
     * A temporary buffer to read an int into.
     */
    private byte[] intBuffer = new byte[4];

    /**
     * A temporary buffer to read a long into.
     */
    private byte[] longBuffer = new byte[8];

    /**
     * The consrtuctor.
     * 
     * @param iPod
     *            the iPod object, to read his properties and the artworkDB path
     */
    public ArtworkDBReader(IPod iPod) {
        // iPod must not be null. artworkDBPath may be null, in which case getArtworkDB parses
        // nothing.
        this.artworkDBPath = iPod.getArtworkDBFileName();
        this.iPodProperties = iPod.getIPodProperties();
        initLogger();
    }

    /**
     * Initializing the logger for this class.
     */
    private void initLogger() {
        // The logger is static and named "reader", so every instance shares it. The handler check
        // below keeps repeated construction from adding another file handler and writing each line
        // twice.
        logger = Logger.getLogger("reader");
        if (0 == logger.getHandlers().length) {
            // user specific properties
            String logfilename = FileUtils.replaceTildeWithUserHome(this.iPodProperties.getProperty(
                    "readingLogfile", "~/.iPodManager/log/reading.log"));
            // Create the log directory if needed
            FileUtils.createFolder(new File(logfilename).getParent());
            FileHandler fileHandler = null;
            try {
                // true appends to an existing log file instead of truncating it.
                fileHandler = new FileHandler(logfilename, true);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
            }
            catch (SecurityException e) {
                // If the log file cannot be opened, the error is only printed and parsing still
                // proceeds without file logging.
                e.printStackTrace();
            }
            catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
        // The level is reapplied on every construction from the current properties. Level.parse
        // throws IllegalArgumentException for a name it does not know.
        logger.setLevel(Level.parse(this.iPodProperties.getProperty("readingLoglevel", "WARNING")));
    }

    /**
     * Parses the artworkDB file, if a path is known.
     * 
     * @return the parsed database object
     */
    public ArtworkDB getArtworkDB() {
        logger.log(Level.FINE, "Begin of parsing the ITunesDB");
        // With no path, nothing is read and the previous result, or null, is returned. Each call
        // with a path reparses the file and replaces artworkDB.
        if (artworkDBPath != null) {
            parseFileAndFillObject(readArtworkDBFromFile(artworkDBPath));
        }
        logger.log(Level.FINE, "End of parsing the ITunesDB");
        return artworkDB;
    }

    /**
     * Opens the artworkDB file.
     * 
     * @param artworkDBPath
     *            the path of the artworkDB file
     * @return a buffered stream of the file, or null if it was not found
     */
    private InputStream readArtworkDBFromFile(String artworkDBPath) {
        InputStream bis = null;
        try {
            File file = new File(artworkDBPath);
            FileInputStream fis = new FileInputStream(file);
            bis = new BufferedInputStream(fis);
        }
        catch (FileNotFoundException e) {
            // A missing file gives a null stream, which parseFileAndFillObject skips. The caller
            // then gets the previous result or null.
            logger.log(Level.SEVERE, e.getMessage());
        }
        return bis;
    }

    /**
     * Parses the database file.
     * 
     * @param bis
     *            the datastream to read from the database
     */
    private void parseFileAndFillObject(InputStream bis) {
        String headerKey = null;
        int numberOfImageItems = 0;
        int numberOfChildren;
        int numberOfFileItems = 0;
        if (bis != null) {
            try {
                // Begin with the _mhfd_ header
                bis.read(intBuffer);
                // Keys are compared case-insensitively, so "MHFD" matches as well.
                headerKey = new String(intBuffer);
                if (headerKey.equalsIgnoreCase("mhfd")) {
                    logger.log(Level.FINEST, "The _mhfd_ header was found.");
                    // we found the database header object
                    readDatabaseHeader(bis);
                }
                else {
                    logger.log(Level.SEVERE, "The artworkDB is broken!");
                    artworkDB = null;
                    return;
                }
                for (int i = 0; i < artworkDB.getNumberOfChildren(); i++) {
                    bis.read(intBuffer);
                    headerKey = new String(intBuffer);
                    if (headerKey.equalsIgnoreCase("mhsd")) {
                        logger.log(Level.FINEST, "The _mhsd_ header was found.");
                        // we found a list object
                        readList(bis);
                    }
                    // These four bytes are read whether or not an mhsd key was found. The single
                    // key is then tested against mhli, mhla and mhlf, and each is accepted only
                    // when the type of the most recent mhsd matches.
                    bis.read(intBuffer);
                    headerKey = new String(intBuffer);
                    // list is the field set by readList, so it refers to the most recently read
                    // mhsd object.
                    if (headerKey.equalsIgnoreCase("mhli") && list.getType() == 1) {
                        logger.log(Level.FINEST, "The _mhli_ header was found.");
                        // the mhli appears always directly after a mhsd
                        // header, and it only appears in mhsd objects of type 1
                        readImageList(bis);
                        // The loop below runs once per announced item. With a count of 0, no
                        // further bytes are read for this list.
                        numberOfImageItems = imageList.getNumberOfImageItems();
                        // found Images, let's go through them
                        for (int t = 0; t < numberOfImageItems; t++) {
                            // there could be 0 images, so we have to look if
                            // there are
                            bis.read(intBuffer);
                            headerKey = new String(intBuffer);
                            if (headerKey.equalsIgnoreCase("mhii")) {
                                logger.log(Level.FINEST, "The _mhii_ header was found.");
                                ImageItem imageItem = readImageItem(bis);
                                numberOfChildren = imageItem.getNumberOfChildren();
                                // A child whose key is not mhod still counts toward
                                // numberOfChildren, but only its four key bytes are consumed.
                                for (int d = 0; d < numberOfChildren; d++) {
                                    bis.read(intBuffer);
                                    headerKey = new String(intBuffer);
                                    if (headerKey.equalsIgnoreCase("mhod")) {
                                        logger.log(Level.FINEST, "The _mhod_ header was found.");
                                        // another child object of the image
                                        // object is found. We have to figure out
                                        // what
                                        // is inside.
                                        imageItem.addChildDetail(readDeatils(bis));
                                    }
                                }
                            }
                        }
                    }
                    if (headerKey.equalsIgnoreCase("mhla") && list.getType() == 2) {
                        logger.log(Level.FINEST, "The _mhla_ header was found.");
                        // the mhla appears always directly after a mhsd
                        // header, and it only appears in mhsd objects of type 2
                        readAlbumList(bis);
                    }
                    if (headerKey.equalsIgnoreCase("mhlf") && list.getType() == 3) {
                        logger.log(Level.FINEST, "The _mhlf_ header was found.");
                        // the mhlf appears always directly after a mhsd
                        // header, and it only appears in mhsd objects of type 3
                        readFileList(bis);
                        numberOfFileItems = fileList.getNumberOfFiles();
                        // found Files, let's go through them
                        for (int t = 0; t < numberOfFileItems; t++) {
                            // there could be 0 files, so we have to look if
                            // there
                            // are
                            bis.read(intBuffer);
                            headerKey = new String(intBuffer);
                            if (headerKey.equalsIgnoreCase("mhif")) {
                                logger.log(Level.FINEST, "The _mhif_ header was found.");
                                readFileItem(bis);
                            }
                        }
                    }
                }
            }
            catch (IOException e) {
                logger.log(Level.SEVERE, e.getMessage());
            }
            finally {
                try {
                    bis.close();
                }
                catch (IOException e) {
                    logger.log(Level.SEVERE, e.getMessage());
                }
            }
        }
    }

    /**
     * reads the header information.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readDatabaseHeader(InputStream bis) {
        artworkDB = new ArtworkDB();
        try {
            bis.read(intBuffer);
            artworkDB.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            artworkDB.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            artworkDB.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            artworkDB.setUnknown2(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            artworkDB.setNumberOfChildren(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            artworkDB.setUnknown3(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // the id of the next mhii
            artworkDB.setNextIDForMhii((Utils.byteArrayLittleEndianToInt(intBuffer)));
            bis.read(longBuffer);
            // first row of unknown
            artworkDB.setUnknown4(Utils.byteArrayLittleEndianToLong(longBuffer));
            bis.read(longBuffer);
            // second row of unknown
            artworkDB.setUnknown5(Utils.byteArrayLittleEndianToLong(longBuffer));
            bis.read(intBuffer);
            // third row of unknown
            artworkDB.setUnknown6(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // fourth row of unknown
            artworkDB.setUnknown7(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // fifth row of unknown
            artworkDB.setUnknown8(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // sixth row of unknown
            artworkDB.setUnknown9(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // seventh row of unknown
            artworkDB.setUnknown10(Utils.byteArrayLittleEndianToInt(intBuffer));
            // the rest of the header is padding up to the first mhsd object
            byte[] padding = newBuffer(bis, artworkDB.getHeaderLength() - 68);
            bis.read(padding);
            artworkDB.setPadding(padding);
            // Non-zero padding is only reported at FINE level, never rejected. The byte position
            // in the message counts from 1.
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhfd_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * reads the list object header. The caller has to actualize the input file,
     * because it has to read some data to identifiy the coming object.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readList(InputStream bis) {
        list = new List();
        try {
            bis.read(intBuffer);
            list.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            list.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            list.setType(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 16 is the mhsd key plus header length, total length and type.
            byte[] padding = newBuffer(bis, list.getHeaderLength() - 16);
            bis.read(padding);
            list.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhsd_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
            // Requires readDatabaseHeader to have created artworkDB. The list is attached before
            // its image, album or file list is read, and those are linked to it through the list
            // field.
            artworkDB.addList(list);
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * reads the artworkDB image list object header. The caller has to actualize
     * the input file, because it has to read some data to identifiy the coming
     * object.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readImageList(InputStream bis) {
        imageList = new ImageList();
        try {
            bis.read(intBuffer);
            imageList.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageList.setNumberOfImageItems(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 12 is the mhli key plus header length and item count.
            byte[] padding = newBuffer(bis, imageList.getHeaderLength() - 12);
            bis.read(padding);
            imageList.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhli_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
            // actualize the mhsd object
            list.setArtworkDBImageList(imageList);
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * reads the Image object header.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @return a ImageItem object representing the binary data we found in the
     *         database.
     */
    private ImageItem readImageItem(InputStream bis) {
        ImageItem imageItem = new ImageItem();
        try {
            bis.read(intBuffer);
            imageItem.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageItem.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageItem.setNumberOfChildren(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageItem.setId(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(longBuffer);
            imageItem.setTrackDbID(Utils.byteArrayLittleEndianToLong(longBuffer));
            bis.read(intBuffer);
            // unknown1
            imageItem.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // rating of the image
            imageItem.setRating(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // unknown2
            imageItem.setUnknown2(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // the original date of the image
            imageItem.setOriginalDate(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(intBuffer)) - 2082844800L) * 1000L));
            bis.read(intBuffer);
            // the digitized date of the image
            imageItem.setDigitizedDate(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(intBuffer)) - 2082844800L) * 1000L));
            bis.read(intBuffer);
            // the size of the source image. This is not necessaraly than size of
            // the *.ithmb
            imageItem.setSourceImageSize(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 52 is the size of the fields consumed so far, counting the four-byte mhii key the
            // caller read: key, header length, total length, child count, id, unknown1, rating,
            // unknown2, both dates and source size at 4 bytes each, plus 8 for the track id. A
            // header length of 60 leaves 8 bytes of padding.
            byte[] padding = newBuffer(bis, imageItem.getHeaderLength() - 52);
            bis.read(padding);
            imageItem.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhii_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        // The item is added even after a read error, holding only the fields read before it.
        // imageList must have been set by readImageList beforehand.
        imageList.addImageItem(imageItem);
        // Marks this item as the current one in the image list, replacing the previous one.
        imageList.setCurrentImageItem(imageItem);
        return imageItem;
    }

    /**
     * This is the entrypoint for getting detail object from the database.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @return a Detail object representing the binary data we found in the
     *         database, or null for an unknown type.
     */
    private Detail readDeatils(InputStream bis) {
        short type;
        int headerLength;
        int totalLength;
        Detail detail = null;
        try {
            bis.read(intBuffer);
            headerLength = Utils.byteArrayLittleEndianToInt(intBuffer);
            bis.read(intBuffer);
            totalLength = Utils.byteArrayLittleEndianToInt(intBuffer);
            bis.read(shortBuffer);
            type = Utils.byteArrayLittleEndianToShort(shortBuffer);
            // Types 1 and 3 carry a string, and 2, 5 and 6 carry a nested mhni or mhaf. Any other
            // type returns null and consumes nothing past the type field, so the rest of that mhod
            // stays in the stream.
            switch (type) {
                case 1:
                    detail = readDetailsString(bis, headerLength, totalLength, type);
                    break;
                case 2:
                    detail = readDetailsImage(bis, headerLength, totalLength, type);
                    break;
                case 3:
                    detail = readDetailsString(bis, headerLength, totalLength, type);
                    break;
                case 5:
                    detail = readDetailsImage(bis, headerLength, totalLength, type);
                    break;
                case 6:
                    detail = readDetailsImage(bis, headerLength, totalLength, type);
                    break;
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        return detail;
    }

    /**
     * Reads an detail object, who is an image.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @param headerLength
     *            the headerlenght of the detail.
     * @param totalLength
     *            the total length of the detail.
     * @param type
     *            The type of the detailobject.
     * @return a Detail object representing the binary data we found in the
     *         database.
     */
    private Detail readDetailsImage(InputStream bis, int headerLength, int totalLength, short type) {
        Detail detail = new Detail();
        String headerKey;
        detail.setHeaderLength(headerLength);
        detail.setTotalLength(totalLength);
        detail.setType(type);
        try {
            bis.read(byteBuffer);
            // first byte is unknown
            detail.setUnknown1(byteBuffer[0]);
            bis.read(byteBuffer);
            // second byte is unknown
            detail.setUnknown2(byteBuffer[0]);
            // 16 covers the mhod key read by the caller, the header and total length, the two-byte
            // type read by readDeatils and the two single bytes above.
            byte[] padding = newBuffer(bis, headerLength - 16);
            bis.read(padding);
            // padding, have to go on..
            detail.setPadding(padding);
            // The next four bytes are the key of the nested object. A key other than mhni or mhaf
            // is consumed, and the detail is returned without a nested object.
            bis.read(intBuffer);
            headerKey = new String(intBuffer);
            if (headerKey.equalsIgnoreCase("mhni")) {
                logger.log(Level.FINEST, "The _mhni_ header was found.");
                detail.setImageName(readImageName(bis));
            }
            if (headerKey.equalsIgnoreCase("mhaf")) {
                logger.log(Level.FINEST, "The _mhaf_ header was found.");
                detail.setUnknownDetail(readUnknownDetail(bis));
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        return detail;
    }

    /**
     * reads the unknown detail mhaf object header infos.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @return a UnknownDetail object representing the binary data we found in
     *         the database.
     */
    private UnknownDetail readUnknownDetail(InputStream bis) {
        UnknownDetail unknownDetail = new UnknownDetail();
        try {
            bis.read(intBuffer);
            unknownDetail.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // unknown1
            unknownDetail.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 12 is the mhaf key, header length and unknown1.
            byte[] padding = newBuffer(bis, unknownDetail.getHeaderLength() - 12);
            bis.read(padding);
            unknownDetail.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhaf_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        return unknownDetail;
    }

    /**
     * Reads an imageName detail object, who has a details string beneath.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @return a ImageName object representing the binary data we found in the
     *         database.
     */
    private ImageName readImageName(InputStream bis) {
        ImageName imageName = new ImageName();
        String headerKey;
        try {
            bis.read(intBuffer);
            imageName.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageName.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageName.setNumberOfChildren(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageName.setCorrelationID(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageName.setIthmbOffset(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            imageName.setImageSize(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(shortBuffer);
            imageName.setVerticalPadding(Utils.byteArrayLittleEndianToShort(shortBuffer));
            bis.read(shortBuffer);
            imageName.setHorizontalPadding(Utils.byteArrayLittleEndianToShort(shortBuffer));
            bis.read(shortBuffer);
            imageName.setImageHeight(Utils.byteArrayLittleEndianToShort(shortBuffer));
            bis.read(shortBuffer);
            imageName.setImageWidth(Utils.byteArrayLittleEndianToShort(shortBuffer));
            bis.read(intBuffer);
            // unknown
            imageName.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            // second image size field
            imageName.setImageSize2(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 44 covers the mhni key, eight four-byte ints and four two-byte shorts read above.
            // The mhod children follow only after this padding.
            byte[] padding = newBuffer(bis, imageName.getHeaderLength() - 44);
            bis.read(padding);
            imageName.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhni_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
            // go through all child objects
            for (int i = 0; i < imageName.getNumberOfChildren(); i++) {
                bis.read(intBuffer);
                headerKey = new String(intBuffer);
                if (headerKey.equalsIgnoreCase("mhod")) {
                    logger.log(Level.FINEST, "The _mhod_ header was found.");
                    // another child object of the mhni object is found. We have
                    // to
                    // figure out what is inside.
                    imageName.addChildDetail(readDeatils(bis));
                }
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        return imageName;
    }

    /**
     * Reads an detail object, who is an string.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @param headerLength
     *            the headerlenght of the detail.
     * @param totalLength
     *            the total length of the detail.
     * @param type
     *            The type of the detailobject.
     * @return a Detail object representing the binary data we found in the
     *         database.
     */
    private Detail readDetailsString(InputStream bis, int headerLength, int totalLength, short type) {
        DetailsString stringDetail = new DetailsString();
        stringDetail.setHeaderLength(headerLength);
        stringDetail.setTotalLength(totalLength);
        stringDetail.setType(type);
        try {
            // two bytes unknown
            bis.read(byteBuffer);
            stringDetail.setUnknown1(byteBuffer[0]);
            bis.read(byteBuffer);
            stringDetail.setUnknown2(byteBuffer[0]);
            // Same 16-byte split as for image details: key, two lengths, type and two unknown
            // bytes.
            byte[] padding = newBuffer(bis, headerLength - 16);
            bis.read(padding);
            stringDetail.setPadding(padding);
            bis.read(intBuffer);
            stringDetail.setLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            stringDetail.setEncoding(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            stringDetail.setUnknown3(Utils.byteArrayLittleEndianToInt(intBuffer));
            byte[] string = newBuffer(bis, stringDetail.getLength());
            bis.read(string);
            // Encoding 1 is decoded as UTF-8 and every other value as UTF-16LE. The same 4 bytes
            // therefore hold up to four characters in the first case and two in the second.
            switch (stringDetail.getEncoding()) {
                case 1:
                    stringDetail.setString(new String(string, "UTF-8"));
                    break;
                default:
                    stringDetail.setString(new String(string, "UTF-16LE"));
                    break;
            }
            // Only a positive remainder is read into padding2. When the result is zero or
            // negative, padding2 stays unset and nothing more is consumed. The header length
            // already counts the header padding; 12 is the length, encoding and unknown3 fields.
            int padding2Length = stringDetail.getTotalLength()
                    - (stringDetail.getHeaderLength() + 12 + stringDetail.getLength());
            if (padding2Length > 0) {
                byte[] padding2 = newBuffer(bis, padding2Length);
                bis.read(padding2);
                stringDetail.setPadding2(padding2);
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        return stringDetail;
    }

    /**
     * reads the album list object header. The caller has to actualize the input
     * file, because it has to read some data to identifiy the coming object.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readAlbumList(InputStream bis) {
        albumList = new AlbumList();
        try {
            bis.read(intBuffer);
            albumList.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            albumList.setNumberOfAlbums(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 12 is the mhla key plus header length and album count.
            byte[] padding = newBuffer(bis, albumList.getHeaderLength() - 12);
            bis.read(padding);
            albumList.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhla_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
            // actualize the mhsd object
            list.setArtworkDBAlbumList(albumList);
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * reads the file list object header. The caller has to actualize the input
     * file, because it has to read some data to identifiy the coming object.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readFileList(InputStream bis) {
        fileList = new FileList();
        try {
            bis.read(intBuffer);
            fileList.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            fileList.setNumberOfFiles(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 12 is the mhlf key plus header length and file count.
            byte[] padding = newBuffer(bis, fileList.getHeaderLength() - 12);
            bis.read(padding);
            fileList.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhlf_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
            // actualize the mhsd object
            list.setArtworkDBFileList(fileList);
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Reads an FileItem and adds it to the current file list.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     */
    private void readFileItem(InputStream bis) {
        FileItem fileItem = new FileItem();
        try {
            bis.read(intBuffer);
            fileItem.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            fileItem.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            fileItem.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            fileItem.setCorrelationID(Utils.byteArrayLittleEndianToInt(intBuffer));
            bis.read(intBuffer);
            fileItem.setImageSize(Utils.byteArrayLittleEndianToInt(intBuffer));
            // 24 is the mhif key plus the five four-byte fields above.
            byte[] padding = newBuffer(bis, fileItem.getHeaderLength() - 24);
            bis.read(padding);
            fileItem.setPadding(padding);
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder().append("Byte ").append(i + 1).append(
                            " of the _mhif_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
        }
        catch (IOException e) {
            logger.log(Level.SEVERE, e.getMessage());
        }
        // Like image items, the file item is added even if reading stopped early. fileList must
        // already be set by readFileList.
        fileList.addFileItem(fileItem);
    }

    /**
     * Creates a buffer for a length read from the database. The length must
     * not be negative and must not exceed the data remaining in the stream.
     * 
     * @param bis
     *            BufferedInputStream to read from.
     * @param length
     *            the length read from the database.
     * @return a new buffer of the given length
     * @throws IOException
     *             if the length does not fit the remaining data
     */
    private byte[] newBuffer(InputStream bis, int length) throws IOException {
        // Lengths come straight from the file. A header length smaller than the fixed fields gives
        // a negative size, and a length beyond what the stream reports as available is rejected
        // before allocating. Both cases become an IOException, which every caller catches and
        // logs, keeping the object with the fields set so far.
        if (length < 0 || length > bis.available()) {
            throw new IOException("Invalid length in the artworkDB: " + length);
        }
        return new byte[length];
    }

}
