/*
 * Serializes an in-memory ITunesSD object tree into a binary file at the path the IPod supplies.
 * The constructor captures that path and the properties, then configures a static logger shared by
 * all instances. writeITunesSD opens a buffered stream, and parseObjectsAndWriteFile writes the
 * sections in order: database header, track header, track offsets, tracks, playlist header,
 * playlist offsets, then each playlist followed by its entries. Multi-byte numbers go through the
 * Utils little-endian helpers, while single bytes and byte arrays are written raw. Lengths, counts
 * and offsets are written exactly as stored in the objects; this class never recomputes them.
 */
package com.daldalin.bitterfeld.ipod.itunessdv2;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ITunesSD;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylist;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylistHeader;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrack;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrackHeader;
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

public class ITunesSDV2Writer {

    /**
     * Target file; every write replaces its whole content, because the stream is opened without
     * append.
     */
    private String iTunesSDPath;

    private IPodProperties iPodProperties;

    /**
     * Static, so every writer instance shares it; each constructor call runs initLogger again and
     * resets the level.
     */
    private static Logger logger;

    public ITunesSDV2Writer(IPod iPod) {
        this.iTunesSDPath = iPod.getITunesSDFileName();
        this.iPodProperties = iPod.getIPodProperties();
        initLogger();
    }

    /**
     * Logger.getLogger returns the same named logger on every call. The handler check therefore
     * attaches at most one file handler, however many writers are created.
     */
    private void initLogger() {

        logger = Logger.getLogger("writer");

        if (logger.getHandlers().length == 0) {

            // setting the filehandler with filename and formatter
            String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("writingLogfile", "~/.iPodManager/writing.log"));

            // The parent folder is created first so the FileHandler can open the log file inside
            // it.
            FileUtils.createFolder( new File(logfilename).getParent());

            try {

                // The second argument, true, appends to an existing log instead of overwriting it.
                FileHandler fH = new FileHandler(logfilename, true);
                fH.setFormatter(new SimpleFormatter());
                logger.addHandler(fH);

            } catch (SecurityException e) {
                // If the handler cannot be created, the error goes to stderr and the logger
                // carries on without a file handler.
                System.err.println(Utils.getStackTrace(e));
            } catch (IOException e) {
                System.err.println(Utils.getStackTrace(e));
            }

        }

        // set level to use from preferences
        logger.setLevel(Level.parse(iPodProperties.getProperty("writingLoglevel", "WARNING")));
    }

    public void writeITunesSD(ITunesSD iTunesSD  ) {

        logger.log(Level.FINEST, "Begin of parsing the java object structure");

        // Opening the FileOutputStream already truncates an existing file, before the null checks
        // below run.
        OutputStream out = getITunesSDOutputStream(iTunesSDPath);

        // the stream could not be opened, the error is already logged
        if (out == null) {
            return;
        }

        try {
            // With a null iTunesSD, nothing is written and the file is left empty, because it was
            // truncated above.
            if (iTunesSDPath != null && iTunesSD != null) {

                parseObjectsAndWriteFile(out, iTunesSD);
            }

            out.flush();
        } catch (IOException e) {
            System.err.println(Utils.getStackTrace(e));
        } finally {
            // Closing in finally releases the file handle even when the flush throws.
            try {
                out.close();
            } catch (IOException e) {
                System.err.println(Utils.getStackTrace(e));
            }
        }

        logger.log(Level.FINEST, "End of parsing the java object structure");

    }

    /**
     * Returns null instead of throwing when the file cannot be opened, for example because its
     * folder does not exist; the caller checks for null.
     */
    private BufferedOutputStream getITunesSDOutputStream(String iTunesSDPath) {

        try {
            File file = new File(iTunesSDPath);
            FileOutputStream fos = new FileOutputStream(file);
            BufferedOutputStream bos = new BufferedOutputStream(fos);
            return bos;
        } catch (FileNotFoundException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
            return null;
        }
    }

    /**
     * The byte layout is exactly this call order, so offsets stored in the objects must match the
     * positions that this sequence produces.
     */
    private void parseObjectsAndWriteFile(OutputStream bos, ITunesSD iTunesSD) {

        writeDatabaseHeader(bos, iTunesSD);

        ShuffleTrackHeader shuffleTrackHeader = iTunesSD.getShuffleTrackHeader();

        writeShuffleTrackHeader(bos, shuffleTrackHeader);

        // track offsets
        for (Integer integer : shuffleTrackHeader.getTrackOffsets()) {
            writeOffset(bos, integer);
        }

        // tracks
        for (ShuffleTrack shuffleTrack : shuffleTrackHeader.getShuffleTracks()) {
            writeShuffleTrack(bos, shuffleTrack);
        }

        ShufflePlaylistHeader shufflePlaylistHeader = iTunesSD.getShufflePlaylistHeader();
        writeShufflePlaylistHeader(bos, shufflePlaylistHeader);

        // playlist offsets
        for (Integer integer : shufflePlaylistHeader.getPlaylistOffsets()) {
            writeOffset(bos, integer);
        }

        // playlists with items
        for (ShufflePlaylist shufflePlaylist : shufflePlaylistHeader.getShufflePlaylists()) {
            writeShufflePlaylist(bos, shufflePlaylist);

            for (Integer integer : shufflePlaylist.getPlaylistEntries()) {
                writeOffset(bos, integer);
            }
        }
    }

    /**
     * Fixed fields total 44 bytes: 4 for the identifier, six ints (24), two bytes, one short (2)
     * and three ints (12). The 20 default padding bytes bring this to 64, the default
     * headerLength.
     */
    private void writeDatabaseHeader(OutputStream bos, ITunesSD iTunesSD) {

        try {

            // String.getBytes uses the platform default charset; the four ASCII identifier letters
            // give 4 bytes.
            bos.write(iTunesSD.getHeaderIdentifier().getBytes());
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getUnknown1()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getHeaderLength()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getNumberOfTracks()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getNumberOfPlaylists()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getUnknown2()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getUnknown3()));
            // OutputStream.write(int) writes only the low 8 bits, so a negative byte value comes
            // out unchanged.
            bos.write(iTunesSD.getMaxVolume());
            bos.write(iTunesSD.getVoiceoverEnabled());
            // The short is written as 2 little-endian bytes and keeps the following ints at their
            // expected positions.
            bos.write(Utils.shortToLittleEndianByteArray(iTunesSD.getUnknown4()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getNumberOfTracks2()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getTrackHeaderOffset()));
            bos.write(Utils.intToLittleEndianByteArray(iTunesSD.getPlaylistHeaderOffset()));
            bos.write(iTunesSD.getPadding());

        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }

    }

    /**
     * Writes 20 bytes: the 4-byte identifier and four little-endian ints.
     */
    private void writeShuffleTrackHeader(OutputStream bos, ShuffleTrackHeader shuffleTrackHeader) {

        try {
            bos.write(shuffleTrackHeader.getHeaderIdentifier().getBytes());
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrackHeader.getTotalLength()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrackHeader.getNumberOfTracks()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrackHeader.getUnknown1()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrackHeader.getUnknown2()));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }

    /**
     * Unboxing a null Integer throws NullPointerException, so offset lists must hold no nulls.
     */
    private void writeOffset(OutputStream bos, Integer integer) {

        try {
            bos.write(Utils.intToLittleEndianByteArray(integer.intValue()));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }

    /**
     * Each track record is written as one contiguous block, in the same order as its fields.
     */
    private void writeShuffleTrack(OutputStream bos, ShuffleTrack shuffleTrack) {

        // This is a fixed 256-byte field, zero-filled after the name. A name that encodes to more
        // than 256 bytes is cut to the field size.
        byte[] fileName = new byte[256];

        try {
            bos.write(shuffleTrack.getHeaderIdentifier().getBytes());
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getTotalLength()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getStartTime()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getStopTime()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getVolume()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getFileType()));

            // The name is encoded with the platform default charset, so the bytes of a non-ASCII
            // name depend on the system's default encoding.
            System.arraycopy(shuffleTrack.getFileName().getBytes(), 0, fileName, 0, Math.min(shuffleTrack.getFileName().getBytes().length, fileName.length));
            bos.write(fileName);

            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown1()));
            // These three flags and unknown2 are single raw bytes.
            bos.write(shuffleTrack.getDontSkipWhenShuffeling());
            bos.write(shuffleTrack.getRememberPlaybackPosition());
            bos.write(shuffleTrack.getGaplessAlbumFlag());
            bos.write(shuffleTrack.getUnknown2());
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown5()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown6()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown7()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown8()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown9()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown10()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getSortOrder1()));
            // Track and disc numbers are 2-byte little-endian shorts.
            bos.write(Utils.shortToLittleEndianByteArray(shuffleTrack.getTrackNumber()));
            bos.write(Utils.shortToLittleEndianByteArray(shuffleTrack.getDiscNumber()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown3()));
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getUnknown4()));
            // The voiceover name array is written at whatever length it currently has.
            bos.write(shuffleTrack.getVoiceoverFilename());
            bos.write(Utils.intToLittleEndianByteArray(shuffleTrack.getSortOrder2()));
            bos.write(shuffleTrack.getPadding());

        } catch (IOException e) {
           logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }
    }

    /**
     * Writes 20 bytes: the 4-byte identifier and four little-endian ints.
     */
    private void writeShufflePlaylistHeader(OutputStream bos, ShufflePlaylistHeader shufflePlaylistHeader) {

        try {
            bos.write(shufflePlaylistHeader.getHeaderIdentifier().getBytes());
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylistHeader.getTotalLength()));
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylistHeader.getNumberOfPlaylistOffsets()));
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylistHeader.getUnknown1()));
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylistHeader.getUnknown2()));
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }

    }

    /**
     * With the default 8-byte voiceover name and 19-byte padding, this writes 44 bytes. That
     * equals ShufflePlaylist.STATIC_STUFF plus the padding length.
     */
    private void writeShufflePlaylist(OutputStream bos, ShufflePlaylist shufflePlaylist) {

        try {
            bos.write(shufflePlaylist.getHeaderIdentifier().getBytes());
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylist.getTotalLength()));
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylist.getNumberOfPlaylistItems()));
            bos.write(Utils.intToLittleEndianByteArray(shufflePlaylist.getNumberOfPlaylistItems2()));
            bos.write(shufflePlaylist.getVoiceoverFilename());
            bos.write(shufflePlaylist.getType());
            bos.write(shufflePlaylist.getPadding());
        } catch (IOException e) {
            logger.log(Level.SEVERE, Utils.getStackTrace(e));
        }

    }
}
