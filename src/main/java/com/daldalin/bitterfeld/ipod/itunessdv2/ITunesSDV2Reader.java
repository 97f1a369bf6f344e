/*
 * Parses an iPod Shuffle database file, found through the path an IPod supplies, into an ITunesSD
 * object graph by reading little-endian fields in one forward pass with no seeking. getITunesSD
 * opens the file and passes the stream to parseFileAndFillObject, which checks each four-byte
 * section tag and calls one read method per section. Those methods attach the headers to the
 * ITunesSD, tracks to the track header and playlists to the playlist header. The read methods
 * share the byte buffers and the current iTunesSD, shuffleTrackHeader and shufflePlaylistHeader
 * fields, so the database header must be read first, and each section header before its offsets
 * and items. A wrong tag, or a declared length that checkedLength rejects, makes getITunesSD
 * return null.
 */
package com.daldalin.bitterfeld.ipod.itunessdv2;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ITunesSD;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylist;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylistHeader;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrack;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrackHeader;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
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

/**
 * Reads the iTunesSDV2 file.
 */

public class ITunesSDV2Reader implements IConstants {

    /**
     * Static, so every reader instance logs through the same "reader" logger and its handlers.
     */
    private static Logger       logger;

    /**
     * Replaced by a new object at the start of each readDatabaseHeader call. getITunesSD returns
     * it only when the whole parse succeeded.
     */
    private ITunesSD            iTunesSD;

    /**
     * Set by readTrackHeader. readTrackOffsetEntry and readTrack add to it, so it must be set
     * before either of them runs.
     */
    private ShuffleTrackHeader  shuffleTrackHeader;

    /**
     * Set by readPlaylistHeader. readPlaylistOffsetEntry and readPlaylist add to it.
     */
    private ShufflePlaylistHeader shufflePlaylistHeader;

    private String              iTunesSDPath;

    private IPodProperties      iPodProperties;

    /**
     * Scratch buffers reused by every read method; each read overwrites the previous contents, so
     * a value must be converted before the next read into the same buffer.
     */
    private byte[]              byteBuffer     = new byte[1];

    private byte[]              shortBuffer    = new byte[2];

    private byte[]              intBuffer      = new byte[4];

    /**
     * Passed as is to setVoiceoverFilename in both readTrack and readPlaylist.
     */
    private byte[]              longBuffer     = new byte[8];

    /**
     * Matches the fixed 256-byte file name field of a track record.
     */
    private byte[]              fileNameBuffer = new byte[256];

    public ITunesSDV2Reader(IPod iPod) {
        iTunesSDPath = iPod.getITunesSDFileName();
        iPodProperties = iPod.getIPodProperties();
        // Must follow the iPodProperties assignment, because initLogger reads the log file and
        // level settings from it.
        initLogger();
    }

    private void initLogger() {
        logger = Logger.getLogger("reader");
        // A handler is added only when none exists, so constructing several readers does not stack
        // file handlers that would write each line more than once.
        if (logger.getHandlers().length == 0) {
            String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("readingLogfile",
                    "~/.iPodManager/reading.log"));
            // Creates the parent folder first so that FileHandler can create the log file.
            FileUtils.createFolder(new File(logfilename).getParent());
            try {
                // Append mode keeps the contents of earlier log files.
                FileHandler fH = new FileHandler(logfilename, true);
                fH.setFormatter(new SimpleFormatter());
                logger.addHandler(fH);
            } catch (SecurityException e) {
                System.err.println(Utils.getStackTrace(e));
            } catch (IOException e) {
                System.err.println(Utils.getStackTrace(e));
            }
        }
        // Reset on every construction. With the WARNING default, the FINE and FINEST parsing
        // messages are dropped unless the properties lower the level.
        logger.setLevel(Level.parse(iPodProperties.getProperty("readingLoglevel", "WARNING")));
    }

    public ITunesSD getITunesSD() {
        logger.log(Level.FINE, "Begin of parsing the ITunesSD.");

        if (iTunesSDPath != null) {
            // A null stream from readITunesSDFromFile reaches parseFileAndFillObject, which
            // returns false without reading.
            if (parseFileAndFillObject(readITunesSDFromFile(iTunesSDPath))) {
                logger.log(Level.FINE, "End of parsing the ITunesSD.");

                // return ITunesSD when parsing was successfull.
                return iTunesSD;
            }
            logger.log(Level.FINE, "End of parsing the ITunesSD - parsing failed!");
        }
        logger.log(Level.FINE, "End of parsing the ITunesSD - iTunesSDPath is null!");

        // return null when parsing failed or iTunesSDPath is null.
        return null;
    }

    /**
     * Returns null if the file cannot be opened. parseFileAndFillObject treats a null stream as a
     * false result without reading anything.
     */
    private InputStream readITunesSDFromFile(String iTunesSDPath) {
        try {
            File file = new File(iTunesSDPath);
            // The stream is closed by the finally block in parseFileAndFillObject, not here.
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            return bis;
        } catch (FileNotFoundException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
            return null;
        }
    }

    /**
     * Parses the sections in file order: database header, track header with offsets, tracks,
     * playlist header with offsets, then playlists with their entries. Returns false for a missing
     * or unexpected tag, or for a length that checkedLength rejects, which arrives here as
     * IllegalArgumentException. Returns false for a null stream and for an IOException as well.
     */
    private boolean parseFileAndFillObject(InputStream bis) {
        try {
            if (bis == null) {
                return false;
            }
            // #### READ THE BDHS HEADER DATA FROM THE BINARY FILE ####
            bis.read(intBuffer);
            // The tag bytes are decoded with the platform default charset and compared without
            // regard to case.
            if (new String(intBuffer).equalsIgnoreCase("bdhs")) {
                logger.log(Level.FINEST, "The _bdhs_ header was found.");
                // Must run before any other section, because it creates the iTunesSD that the
                // later read methods attach their objects to.
                readDatabaseHeader(bis);

                // #### READ SHUFFLE TRACK HEADER ####
                bis.read(intBuffer);
                if (new String(intBuffer).equalsIgnoreCase("hths")) {
                    logger.log(Level.FINEST, "The _hths_ header was found.");
                    readTrackHeader(bis);

                    // #### READ THE TRACK OFFSETS ####
                    checkedLength(bis, (long) shuffleTrackHeader.getNumberOfTracks() * 4);
                    for (int i = 0; i < shuffleTrackHeader.getNumberOfTracks(); i++) {
                        readTrackOffsetEntry(bis);
                    }
                } else {
                    logger.log(Level.SEVERE, "No _hths_ header was found!");
                    return false;
                }

                // #### READ THE SHUFFLE TRACKS ####
                for (int i = 0; i < iTunesSD.getNumberOfTracks(); i++) {
                    bis.read(intBuffer);
                    if (new String(intBuffer).equalsIgnoreCase("rths")) {
                        logger.log(Level.FINEST, "The _rths_ header was found.");
                        readTrack(bis);
                    } else {
                        logger.log(Level.SEVERE, "No _rths_ header was found!");
                        return false;
                    }
                }

                // #### READ SHUFFLE PLAYLIST HEADER ####
                bis.read(intBuffer);
                if (new String(intBuffer).equalsIgnoreCase("hphs")) {
                    logger.log(Level.FINEST, "The _hphs_ header was found.");
                    readPlaylistHeader(bis);

                    // #### READ THE PLAYLIST OFFSETS ####
                    checkedLength(bis, (long) shufflePlaylistHeader.getNumberOfPlaylistOffsets() * 4);
                    for (int i = 0; i < shufflePlaylistHeader.getNumberOfPlaylistOffsets(); i++) {
                        readPlaylistOffsetEntry(bis);
                    }
                } else {
                    logger.log(Level.SEVERE, "No _hphs_ header was found!");
                    return false;
                }

                // #### READ THE SHUFFLE PLAYLISTS ####
                for (int i = 0; i < iTunesSD.getNumberOfPlaylists(); i++) {
                    // Each playlist record starts with its own tag, read before readPlaylist
                    // consumes the rest of the record.
                    bis.read(intBuffer);
                    if (new String(intBuffer).equalsIgnoreCase("lphs")) {
                        logger.log(Level.FINEST, "The _lphs_ header was found.");
                        ShufflePlaylist shufflePlaylist = readPlaylist(bis);

                        // #### READ THE PLAYLIST ENTRIES IN THE ACTUAL SHUFFLE
                        // PLAYLIST ####
                        checkedLength(bis, (long) shufflePlaylist.getNumberOfPlaylistItems() * 4);
                        for (int t = 0; t < shufflePlaylist.getNumberOfPlaylistItems(); t++) {
                            readPlaylistEntry(bis, shufflePlaylist);
                        }
                    } else {
                        logger.log(Level.SEVERE, "No _lphs_ header was found!");
                        return false;
                    }
                }
                // end read playlist item data

                // close the inputstream
                bis.close();
                return true;
            }
            logger.log(Level.INFO, "No _bdhs_ header was found!");
            return false;
        } catch (IOException ioex) {
            logger.log(Level.SEVERE, Utils.getStackTrace(ioex));
            return false;
        } catch (Exception ex) {
            logger.log(Level.SEVERE, Utils.getStackTrace(ex));
            logger.log(Level.SEVERE, "The iTunesSD is invalid");
            return false;
        } finally {
            // Runs on every path, including the early returns for missing tags, so the stream is
            // closed in every case.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    logger.log(Level.SEVERE, Utils.getStackTrace(e));
                }
            }
        }
    }

    /**
     * The ITunesSD object is created before any read, so later steps have a target even if a read
     * here fails. An IOException is logged and rethrown unchecked, so parsing fails.
     */
    private void readDatabaseHeader(InputStream bis) {
        // Created before any read, so the ITunesSD exists even if a read below fails.
        iTunesSD = new ITunesSD();
        try {
            bis.read(intBuffer);
            iTunesSD.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));

            // *** read database header's 32bit length
            bis.read(intBuffer);
            iTunesSD.setHeaderLength(Utils.byteArrayLittleEndianToInt(intBuffer));

            // *** read database header's track count
            bis.read(intBuffer);
            iTunesSD.setNumberOfTracks(Utils.byteArrayLittleEndianToInt(intBuffer));

            // *** read database header's playlist count
            bis.read(intBuffer);
            iTunesSD.setNumberOfPlaylists(Utils.byteArrayLittleEndianToInt(intBuffer));

            // The two unknown fields, volume, voiceover flag and unknown short are kept so that
            // every byte of the fixed header is consumed in order.
            bis.read(intBuffer);
            iTunesSD.setUnknown2(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            iTunesSD.setUnknown3(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(byteBuffer);
            iTunesSD.setMaxVolume(byteBuffer[0]);

            bis.read(byteBuffer);
            iTunesSD.setVoiceoverEnabled(byteBuffer[0]);

            bis.read(shortBuffer);
            iTunesSD.setUnknown4(Utils.byteArrayLittleEndianToShort(shortBuffer));

            // *** read database header's track count
            bis.read(intBuffer);
            iTunesSD.setNumberOfTracks2(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            iTunesSD.setTrackHeaderOffset(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            iTunesSD.setPlaylistHeaderOffset(Utils.byteArrayLittleEndianToInt(intBuffer));

            // ### PADDING ###
            byte[] padding = new byte[checkedLength(bis, (long) iTunesSD.getHeaderLength() - 44)];
            bis.read(padding);
            iTunesSD.setPadding(padding);

            // Non-zero padding is only logged at FINE; it does not fail the parse.
            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(
                            " of the _mhbd_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
            throw new IllegalStateException(e);
        }
    }

    private void readTrackHeader(InputStream bis) {
        // An IOException here is only logged, and the header is still attached with whichever
        // fields were set.
        shuffleTrackHeader = new ShuffleTrackHeader();
        try {
            // *** read the number of bytes in this header
            bis.read(intBuffer);
            shuffleTrackHeader.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));

            // *** read the number track items header contains
            bis.read(intBuffer);
            shuffleTrackHeader.setNumberOfTracks(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrackHeader.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrackHeader.setUnknown2(Utils.byteArrayLittleEndianToInt(intBuffer));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
        iTunesSD.setShuffleTrackHeader(shuffleTrackHeader);
    }

    private void readTrackOffsetEntry(InputStream bis) {
        try {
            bis.read(intBuffer);
            // The offsets are stored as read; parsing never seeks to them and relies on records
            // following one another directly.
            shuffleTrackHeader.addTrackOffset(Utils.byteArrayLittleEndianToInt(intBuffer));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }

    private void readTrack(InputStream bis) {
        ShuffleTrack shuffleTrack = new ShuffleTrack();
        try {
            // *** read the 32bit length of the byte data item
            bis.read(intBuffer);
            shuffleTrack.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setStartTime(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setStopTime(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setVolume(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setFileType(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(fileNameBuffer);
            // The whole 256-byte field is handed to Utils.byteArrayToString for conversion.
            shuffleTrack.setFileName(Utils.byteArrayToString(fileNameBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(byteBuffer);
            // The four single-byte flags are read one at a time into the shared one-byte buffer.
            shuffleTrack.setDontSkipWhenShuffeling(byteBuffer[0]);

            bis.read(byteBuffer);
            shuffleTrack.setRememberPlaybackPosition(byteBuffer[0]);

            bis.read(byteBuffer);
            shuffleTrack.setGaplessAlbumFlag(byteBuffer[0]);

            bis.read(byteBuffer);
            shuffleTrack.setUnknown2(byteBuffer[0]);

            bis.read(intBuffer);
            shuffleTrack.setUnknown5(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown6(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown7(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown8(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown9(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown10(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setSortOrder1(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(shortBuffer);
            // Track and disc numbers are 16-bit fields, unlike the 32-bit fields around them.
            shuffleTrack.setTrackNumber(Utils.byteArrayLittleEndianToShort(shortBuffer));

            bis.read(shortBuffer);
            shuffleTrack.setDiscNumber(Utils.byteArrayLittleEndianToShort(shortBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown3(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shuffleTrack.setUnknown4(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(longBuffer);
            shuffleTrack.setVoiceoverFilename(longBuffer);

            bis.read(intBuffer);
            shuffleTrack.setSortOrder2(Utils.byteArrayLittleEndianToInt(intBuffer));

            // ### PADDING ###
            byte[] padding = new byte[checkedLength(bis, (long) shuffleTrack.getTotalLength() - 340)];
            bis.read(padding);
            shuffleTrack.setPadding(padding);

            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(
                            " of the _rths_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }

        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
        // The track is added even after an IOException, so a partly filled track can end up in the
        // header.
        shuffleTrackHeader.addShuffleTrack(shuffleTrack);
    }

    private void readPlaylistHeader(InputStream bis) {
        shufflePlaylistHeader = new ShufflePlaylistHeader();
        try {
            // *** read the number of bytes in this header
            bis.read(intBuffer);
            shufflePlaylistHeader.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));

            // *** read the number of playlist offsets the header contains
            bis.read(intBuffer);
            // This count, not iTunesSD.getNumberOfPlaylists, sets how many offsets are read; the
            // playlist loop uses the database header's count.
            shufflePlaylistHeader.setNumberOfPlaylistOffsets(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shufflePlaylistHeader.setUnknown1(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shufflePlaylistHeader.setUnknown2(Utils.byteArrayLittleEndianToInt(intBuffer));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
        iTunesSD.setShufflePlaylistHeader(shufflePlaylistHeader);
    }

    private void readPlaylistOffsetEntry(InputStream bis) {
        try {
            bis.read(intBuffer);
            shufflePlaylistHeader.addPlaylistOffset(Utils.byteArrayLittleEndianToInt(intBuffer));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }
    
    /**
     * Returns the playlist so that the caller can read its entries, which follow the padding, into
     * the same object.
     */
    private ShufflePlaylist readPlaylist(InputStream bis) {
        ShufflePlaylist shufflePlaylist = new ShufflePlaylist();
        try {
            bis.read(intBuffer);
            shufflePlaylist.setTotalLength(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shufflePlaylist.setNumberOfPlaylistItems(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(intBuffer);
            shufflePlaylist.setNumberOfPlaylistItems2(Utils.byteArrayLittleEndianToInt(intBuffer));

            bis.read(longBuffer);
            shufflePlaylist.setVoiceoverFilename(longBuffer);

            bis.read(byteBuffer);
            shufflePlaylist.setType(byteBuffer[0]);
            
            // ### PADDING ###
            byte[] padding = new byte[checkedLength(bis, (long) shufflePlaylist.getTotalLength() - 25
                    - (long) shufflePlaylist.getNumberOfPlaylistItems() * 4)];
            bis.read(padding);
            shufflePlaylist.setPadding(padding);

            for (int i = 0; i < padding.length; i++) {
                if (padding[i] != 0) {
                    logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(
                            " of the _lphs_ header padding is not 0. It is: ").append(padding[i]).append('.')
                            .toString());
                }
            }

        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
        // Attached before its entries are read; readPlaylistEntry later adds them to this same
        // object.
        shufflePlaylistHeader.addShufflePlaylist(shufflePlaylist);
        return shufflePlaylist;
    }
    

    /**
     * Rejects negative lengths and lengths larger than bis.available(). Since a passing length is
     * at most that int value, the cast to int keeps it unchanged. For example, a length of -4 or
     * of 500 with 300 bytes available throws IllegalArgumentException, which
     * parseFileAndFillObject turns into false.
     */
    private static int checkedLength(InputStream bis, long length) throws IOException {
        if (length < 0 || length > bis.available()) {
            throw new IllegalArgumentException("Invalid length in the iTunesSD: " + length);
        }
        return (int) length;
    }

    private void readPlaylistEntry(InputStream bis, ShufflePlaylist shufflePlaylist) {
        try {
            bis.read(intBuffer);
            // Each entry is one little-endian int, appended in file order.
            shufflePlaylist.addPlaylistEntry(Utils.byteArrayLittleEndianToInt(intBuffer));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }
    
}
