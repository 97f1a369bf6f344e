/*
 * Serializes an in-memory ITunesDB object tree into the binary database file at the device path,
 * then compresses it for iTunesCDB devices and stamps a checksum into its header when the model
 * needs one. writeITunesDB opens one buffered stream, and parseObjectsAndWriteFile walks the mhbd
 * header, each mhsd list and its children depth-first, handing each record to a write helper. Each
 * helper emits one record's fields in a fixed order, mostly little-endian; chapter data and smart
 * playlist rule sets are big-endian. Lengths, counts and padding are written as the objects hold
 * them and are never recomputed here, so the objects must already be consistent. The write helpers
 * catch their own IOException and log it at SEVERE on the shared static logger, so a failure ends
 * only the record being written and the walk goes on with the next one.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

import static com.daldalin.bitterfeld.ipod.utils.Utils.floatToLittleEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.intToBigEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.intToLittleEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.longToBigEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.longToLittleEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.shortToBigEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.shortToLittleEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.stringToUTF16BigEndianByteArray;
import static com.daldalin.bitterfeld.ipod.utils.Utils.stringToUTF16LittleEndianByteArray;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Album;
import com.daldalin.bitterfeld.ipod.itunesdbdata.AlbumList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Artist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ArtistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Chapter;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ChapterDataItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ChapterDataItemStringUTF16;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ChapterDataItemStringUTF8;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ChapterList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ChapterTrak;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Detail102;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailChapterData;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailDBID;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPOE;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPodcastURL;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPD;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPR;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSearchLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailStrings;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailVideoInfo;
import com.daldalin.bitterfeld.ipod.itunesdbdata.GeniusUUID;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IChapterDataItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ITunesDB;
import com.daldalin.bitterfeld.ipod.itunesdbdata.List;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleNoString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSet;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSetSeparatorRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.UnknownNumberContentContainer;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.HashUtils58;
import com.daldalin.bitterfeld.ipod.utils.HashUtils72;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Date;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class is able to write a java object structure into an itunesDB file.
 * 
 */
public class ITunesDBWriter implements IConstants {

    /**
     * Static, so every writer instance shares it. Each constructor fetches the same named "writer"
     * logger again and reapplies the level, so the properties of the most recently built writer
     * set the level.
     */
    private static Logger logger;
    /**
     * The one file that is written, then compressed and hashed in place; it is fixed when the
     * writer is constructed.
     */
    private String iTunesDBPath;
    /**
     * Supplies the log file name and log level read in initLogger.
     */
    private IPodProperties iPodProperties;

    /**
     * Creates a new ITunesDBWriter object.
     * 
     * @param iPod
     *            the iPod whose iTunesDB (or iTunesCDB) is written; its properties give the log
     *            file and level
     */
    public ITunesDBWriter(IPod iPod) {
        // The output path always comes from the IPod given here. The IPod later passed to
        // writeITunesDB supplies only the compression flag, checksum version, GUID and folder
        // names, not the path.
        this.iTunesDBPath = iPod.getITunesDBFileName();
        this.iPodProperties = iPod.getIPodProperties();

        // Must follow the assignment of iPodProperties, since initLogger reads the log file and
        // level from it.
        initLogger();
    }

    /**
     * Attaches at most one appending file handler to the shared logger and sets its level on every
     * call.
     */
    private void initLogger() {
        logger = Logger.getLogger("writer");
        // Logger.getLogger returns the same instance for the same name, so without this check each
        // new writer would add another FileHandler and every message would be written once per
        // handler.
        if (logger.getHandlers().length == 0) {
            // Falls back to a default path under the user's home when the property is absent; the
            // tilde is replaced before the path is used.
            String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("writingLogfile", "~/.iPodManager/writing.log"));
            // The folder is created first because a FileHandler cannot create a file in a
            // directory that does not exist and would throw an IOException.
            FileUtils.createFolder(new File(logfilename).getParent());
            try {
                // The second argument, true, appends to an existing log instead of truncating it.
                FileHandler fileHandler = new FileHandler(logfilename, true);
                fileHandler.setFormatter(new SimpleFormatter());
                logger.addHandler(fileHandler);
            } catch (SecurityException e) {
                // On failure no handler is attached, so the next constructor call passes the
                // handler check again and retries.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Level.parse accepts a level name such as "FINEST" or a number; any other string throws
        // IllegalArgumentException, which is not caught and leaves the constructor.
        logger.setLevel(Level.parse(iPodProperties.getProperty("writingLoglevel", "WARNING")));
    }

    /**
     * With this method one can write an itunesDB from an java object structure
     * to the path given by the iPod in the constructor. An iTunesCDB is compressed afterwards.
     * If the header of the database is long enough and the iPod's model needs a checksum, the
     * hash is computed from the finished file and written into the header.
     * 
     * @param iTunesDB
     *            the itunesDB as Java objects which should be written
     * @param iPod
     *            the iPod whose checksum version and firewireGUID are used to compute
     *            the hash written to the iTunesDB
     */
    public void writeITunesDB(ITunesDB iTunesDB, IPod iPod) {
        // Messages at FINEST appear only when writingLoglevel is set to FINEST or ALL; the default
        // of WARNING suppresses them.
        logger.log(Level.FINEST, "Begin of parsing the java object structure");

        // opening the output stream for the iTunesDB
        OutputStream out = getITunesDBOutputStream(iTunesDBPath);
        // When the file cannot be opened the cause has already been logged at SEVERE, and nothing
        // is written, compressed or hashed.
        if (out == null) {
            return;
        }

        // Opening the stream has already truncated any existing file, so with a null database the
        // file is left empty; the later steps also test iTunesDB for null and skip compression and
        // hashing.
        if (iTunesDBPath != null && iTunesDB != null) {
            parseObjectsAndWriteFile(out, iTunesDB);
        }

        // The nested try makes sure close runs even if flush throws. The outer catch then prints
        // the error and returns, so a failed flush or close skips compression and hashing.
        try {
            try {
                out.flush();
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // An iTunesCDB is compressed before hashing, because the hash covers the file as it is
        // stored and compressing rewrites the total length at offset 8.
        if (iTunesDB != null && iPod.isITunesDBCompressed()) {
            // Runs only after the stream is closed, since the compression works on the file at
            // iTunesDBPath and needs all the written bytes on disk.
            FileUtils.getInstance().compressITunesDB(iTunesDBPath);
        }

        // write the hash to the database
        int checksumVersion = iPod.getIPodSysInfo().getDBChecksumVersion();
        // Three guards must all hold: a database was given, its header is longer than 187 bytes,
        // and the checksum version is 1 or 2. Any other version, for example 0, skips hashing, so
        // the header keeps the hash58 and hash72 bytes that writeDatabaseHeader copied from the
        // object.
        if (iTunesDB != null && iTunesDB.getHeaderLength() > 187 && (checksumVersion == 1 || checksumVersion == 2)) {
            // The same GUID string goes to both hash variants.
            String fireWireGUID = iPod.getIPodSysInfo().getFireWireGUID();
            RandomAccessFile randomAccessFile = null;
            try {
                // The hash is computed only after the stream above is flushed and closed, because
                // HashUtils58 and HashUtils72 read the finished file from disk. Computing it
                // earlier would hash an incomplete or empty file.
                byte[] hash;
                // A long because FileChannel.position takes a long offset.
                long hashPosition;
                if (checksumVersion == 1) {
                    // hash58: 20 bytes at offset 0x58 of the mhbd header
                    hashPosition = 0x58L;
                    hash = HashUtils58.getITunesDBHash(iTunesDBPath, fireWireGUID);
                    // With no hash available, 20 zero bytes are written instead, so the header
                    // region at offset 0x58 still gets overwritten.
                    if (hash == null) {
                        // A null return from HashUtils58 still leads to a write; with a 20-byte
                        // array the overwritten region has exactly the size of a real hash58.
                        hash = new byte[20];
                    }
                } else {
                    // hash72: 46 bytes at offset 0x72 of the mhbd header
                    hashPosition = 0x72L;
                    // Unlike hash58, hash72 also takes the iTunes folder and the device folder
                    // names besides the database path and GUID.
                    hash = HashUtils72.getITunesDBHash(iPod.getITunesDBFolderName(), iTunesDBPath, iPod.getDeviceFolderName(), fireWireGUID);
                    if (hash == null) {
                        // The 46-byte fallback matches the size of a real hash72, so the write
                        // below always covers the same region.
                        hash = new byte[46];
                    }
                }
                // Mode "rw" opens the existing file without truncating it, so only the hash bytes
                // below change and the rest of the file stays as written.
                randomAccessFile = new RandomAccessFile(new File(iTunesDBPath), "rw");
                FileChannel fileChannel = randomAccessFile.getChannel();
                // Example: version 1 seeks to 0x58 (88) and overwrites bytes 88 to 107 with the
                // 20-byte hash; version 2 seeks to 0x72 (114) and overwrites bytes 114 to 159 with
                // 46 bytes.
                fileChannel.position(hashPosition);
                fileChannel.write(ByteBuffer.wrap(hash));
                // Closing the channel also closes the RandomAccessFile it came from. The finally
                // block closes the file as well, which covers the case where position or write
                // throws before this line.
                fileChannel.close();
            } catch (FileNotFoundException fnfex) {
                // Hash-step errors go to standard output rather than to the logger, and the method
                // still reaches its closing log message.
                System.out.println(fnfex);
            } catch (IOException ioex) {
                System.out.println(ioex);
            } finally {
                // Null when the RandomAccessFile constructor itself threw, in which case there is
                // nothing to close.
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (IOException e) {
                        System.out.println(e);
                    }
                }
            }
        }

        logger.log(Level.FINEST, "End of parsing the java object structure");
    }

    /**
     * Returns a buffered stream over the file, or null when it cannot be opened, for example
     * because the folder is missing or the path is not writable. An existing file is truncated on
     * opening. Buffering matters because every field below goes out as its own small write call.
     */
    private BufferedOutputStream getITunesDBOutputStream(String iTunesDBPath) {
        BufferedOutputStream bos;

        try {
            File file = new File(iTunesDBPath);

            FileOutputStream fos = new FileOutputStream(file);
            bos = new BufferedOutputStream(fos);

            return bos;
        } catch (FileNotFoundException e) {

            logger.log(Level.SEVERE, e.getMessage());
            // Null is the failure signal that writeITunesDB checks; no exception reaches the
            // caller.
            return null;
        }
    }

    /**
     * Writes the mhbd header once, then each top-level list in stored order. For a list it writes
     * the mhsd header, then the list header for its content class, then each child record
     * immediately followed by that child's mhods, so the file nests the way a reader walks it.
     * Only the direct writes in this method, such as the genius UUID and the number container, can
     * end the loop through the catch below; the helpers handle their own exceptions.
     */
    private void parseObjectsAndWriteFile(OutputStream bos, ITunesDB iTunesDB) {
        try {
            writeDatabaseHeader(bos, iTunesDB);
            ArrayList<List> listArray = iTunesDB.getITunesDBList();
            for (int i = 0; i < listArray.size(); i++) {
                List currentList = listArray.get(i);
                Object listContent = currentList.getListContent();
                // check if a playlist with type 5 was set that has actually no playlistList attached
                if (currentList.getType() != 0x5 || listContent != null) {
                    // The mhsd header always comes before its content, whatever the content class.
                    writeList(bos, currentList);
                    // The content is written by its class, so the list types 6 (a second mhlt), 8
                    // (mhli), 9 (genius UUID), 10 and 11 are covered as well. A list without
                    // content (e.g. a new type 9 list) is written as its mhsd header alone.
                    // mhla
                    if (listContent instanceof AlbumList) {
                        // The album list header is written before any album, with the count
                        // getNumberOfAlbums() holds, not the size of the list iterated below.
                        AlbumList albumList = (AlbumList) listContent;
                        writeAlbumList(bos, albumList);
                        ArrayList<Album> albums = albumList.getAlbums();
                        for (int t = 0; t < albums.size(); t++) {
                            // album
                            Album album = albums.get(t);
                            // Each album's mhods follow directly after that album's header and
                            // before the next album, matching the total length the album reports.
                            writeAlbum(bos, album);
                            // mhods for the album
                            ArrayList<IDetails> details = album.getAlbumDetails();
                            for (int d = 0; d < details.size(); d++) {
                                writeDetails(bos, details.get(d));
                            }
                        }
                    }
                    // mhli
                    if (listContent instanceof ArtistList) {
                        // Same layout as the album branch: list header, then each artist followed
                        // by its own mhods.
                        ArtistList artistList = (ArtistList) listContent;
                        writeArtistList(bos, artistList);
                        for (Artist artist : artistList.getArtists()) {
                            writeArtist(bos, artist);
                            // mhods for the artist
                            for (IDetails detail : artist.getArtistDetails()) {
                                writeDetails(bos, detail);
                            }
                        }
                    }
                    // mhlt
                    if (listContent instanceof TrackList) {
                        // The count in the track list header comes from getNumberOfSongs(), while
                        // the loop writes every track in getTracks(), so the two must already
                        // agree.
                        TrackList tracklist = (TrackList) listContent;
                        writeTrackList(bos, tracklist);
                        ArrayList<Track> tracks = tracklist.getTracks();
                        for (int t = 0; t < tracks.size(); t++) {
                            // mhit
                            Track track = tracks.get(t);
                            // Each mhit's mhods follow directly after it, in the order
                            // getTrackDetails() holds them.
                            writeTrack(bos, track);
                            // mhods for the mhit
                            ArrayList<IDetails> details = track.getTrackDetails();
                            for (int d = 0; d < details.size(); d++) {
                                writeDetails(bos, details.get(d));
                            }
                        }
                    }
                    // mhlp
                    if (listContent instanceof PlaylistList) {
                        // A playlist list writes each mhyp, then its mhods, then its smart
                        // playlist rule mhods, then its items, in that order.
                        PlaylistList playlistList = (PlaylistList) listContent;
                        writePlaylistList(bos, playlistList);
                        ArrayList<Playlist> playlists = playlistList.getPlaylists();
                        for (int p = 0; p < playlists.size(); p++) {
                            // mhyp
                            Playlist playlist = playlists.get(p);
                            writePlaylist(bos, playlist);
                            // mhods for the mhyp
                            ArrayList<IDetails> details = playlist.getPlaylistDetails();
                            // The rules are held in a separate list but go through the same
                            // writeDetails dispatch as the other mhods, which picks the body
                            // writer from each object's getType().
                            ArrayList<DetailSPR> rules = playlist.getPlaylistRules();
                            ArrayList<PlaylistItem> items = playlist.getPlaylistItems();
                            for (int s = 0; s < details.size(); s++) {
                                IDetails detail = details.get(s);
                                writeDetails(bos, detail);
                            }
                            // SPR rules (smart playlist rules)
                            for (int s = 0; s < rules.size(); s++) {
                                DetailSPR rule = rules.get(s);
                                writeDetails(bos, rule);
                            }
                            // mhips (playlist items)
                            for (int s = 0; s < items.size(); s++) {
                                // mhip
                                PlaylistItem item = items.get(s);
                                // Each mhip is followed by exactly one detail, the one returned by
                                // getDetail(), so all item records come after all mhods of their
                                // playlist.
                                writePlaylistItem(bos, item);
                                // mhods for the mhip
                                IDetails detailPOE = item.getDetail();
                                writeDetails(bos, detailPOE);
                            }
                        }
                    }
                    // genius UUID: the raw bytes without a header of their own
                    if (listContent instanceof GeniusUUID) {
                        // Written straight after the mhsd, with its length being whatever the byte
                        // array holds.
                        bos.write(((GeniusUUID) listContent).getGeniusUUID());
                    }
                    // four numbers and their padding
                    if (listContent instanceof UnknownNumberContentContainer) {
                        UnknownNumberContentContainer container = (UnknownNumberContentContainer) listContent;
                        // Four little-endian ints followed by the raw padding bytes, with no
                        // record header of their own.
                        bos.write(intToLittleEndianByteArray(container.getUnknown1()));
                        bos.write(intToLittleEndianByteArray(container.getUnknown2()));
                        bos.write(intToLittleEndianByteArray(container.getUnknown3()));
                        bos.write(intToLittleEndianByteArray(container.getUnknown4()));
                        bos.write(container.getPadding());
                    }
                }
            }
            // This flush only pushes buffered bytes to the file; closing stays with writeITunesDB.
            bos.flush();

        } catch (IOException e) {
            // Reached only by an IOException from a write made directly in this method; the rest
            // of the lists are then not written.
            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the mhbd fields in a fixed order, all little-endian. The identifier is written with
     * String.getBytes(), which uses the platform default charset.
     */
    private void writeDatabaseHeader(OutputStream bos, ITunesDB iTunesDB) {
        try {
            // mhbd
            bos.write(iTunesDB.getHeaderIdentifier().getBytes());
            // Header and total lengths are written as held, not measured from what follows; the
            // total must already cover every list written after the header.
            bos.write(intToLittleEndianByteArray(iTunesDB.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getTotalLength()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getCompressed()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getVersionNumber()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getNumberOfChildren()));
            bos.write(longToLittleEndianByteArray(iTunesDB.getId()));
            bos.write(shortToLittleEndianByteArray(iTunesDB.getPlatformID()));
            bos.write(shortToLittleEndianByteArray(iTunesDB.getUnknown3()));
            bos.write(longToLittleEndianByteArray(iTunesDB.getITunesID()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getUnknown4()));
            bos.write(shortToLittleEndianByteArray(iTunesDB.getHashingScheme()));
            // A raw byte array whose length sets how many bytes this field takes; nothing checks
            // its size.
            bos.write(iTunesDB.getUnknown6());
            bos.write(shortToLittleEndianByteArray(iTunesDB.getLang()));
            bos.write(longToLittleEndianByteArray(iTunesDB.getLibraryPersistentID()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getUnknown7()));
            bos.write(intToLittleEndianByteArray(iTunesDB.getUnknown8()));
            // A header longer than 104 bytes also carries the hash fields, the time zone offset
            // and the languages up to hashAB (228 bytes in all). A 104-byte header goes straight
            // from unknown8 to padding.
            if (iTunesDB.getHeaderLength() > 104) {
                // hash58 and hash72 are the bytes that the hash step in writeITunesDB later
                // overwrites at 0x58 or 0x72, when the model needs a checksum.
                bos.write(iTunesDB.getHash58());
                // Goes right after hash58, so a hash58 array of the wrong length shifts every
                // later header field.
                bos.write(intToLittleEndianByteArray(iTunesDB.getTimeZoneOffset()));
                bos.write(shortToLittleEndianByteArray(iTunesDB.getChecksumType()));
                // The 46 bytes that a version-2 checksum later overwrites at 0x72 are written here
                // first, so an object loaded from an existing file carries its old hash until the
                // hash step replaces it.
                bos.write(iTunesDB.getHash72());
                bos.write(shortToLittleEndianByteArray(iTunesDB.getAudioLanguage()));
                bos.write(shortToLittleEndianByteArray(iTunesDB.getSubtitleLanguage()));
                bos.write(shortToLittleEndianByteArray(iTunesDB.getUnknown9()));
                bos.write(shortToLittleEndianByteArray(iTunesDB.getUnknown10()));
                bos.write(shortToLittleEndianByteArray(iTunesDB.getUnknown11()));
                bos.write(iTunesDB.getUnknown12());
                // hashAB closes the longer header variant; everything after it up to the header
                // length is padding.
                bos.write(iTunesDB.getHashAB());
            }
            // The padding array is written whole; its length is what brings the record to
            // getHeaderLength() bytes, since nothing here pads or truncates.
            bos.write(iTunesDB.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes an mhsd: identifier, header length, total length, list type and padding. The type is
     * the same value parseObjectsAndWriteFile tested to decide whether to write the list at all.
     */
    private void writeList(OutputStream bos, List list) {
        try {
            // mhsd
            bos.write(list.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(list.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(list.getTotalLength()));
            bos.write(intToLittleEndianByteArray(list.getType()));
            bos.write(list.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the mhlt header: identifier, header length, the stored song count and padding. The
     * tracks themselves are written by the caller.
     */
    private void writeTrackList(OutputStream bos, TrackList trackList) {
        try {
            //mhlt
            bos.write(trackList.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(trackList.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(trackList.getNumberOfSongs()));
            bos.write(trackList.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the mhla header with the stored album count; the albums follow from the caller.
     */
    private void writeAlbumList(OutputStream bos, AlbumList albumList) {
        try {
            //mhla
            bos.write(albumList.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(albumList.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(albumList.getNumberOfAlbums()));
            bos.write(albumList.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes one album header. getAlbumRating() and getUnknown3() go to OutputStream.write as they
     * are: an int would write only its low byte, a byte array all its bytes.
     */
    private void writeAlbum(OutputStream bos, Album album) {
        try {
            bos.write(album.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(album.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(album.getTotalLength()));
            bos.write(intToLittleEndianByteArray(album.getNumberOfDetails()));
            bos.write(intToLittleEndianByteArray(album.getAlbumID()));
            // UUID and DBID are longs written as eight little-endian bytes each, while the album
            // ID before them is an int.
            bos.write(longToLittleEndianByteArray(album.getUUID()));
            bos.write(intToLittleEndianByteArray(album.getKind()));
            bos.write(longToLittleEndianByteArray(album.getDBID()));
            bos.write(album.getAlbumRating());
            bos.write(album.getUnknown3());
            bos.write(album.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the mhli header with the stored artist count; each artist and its mhods follow from
     * the caller.
     */
    private void writeArtistList(OutputStream bos, ArtistList artistList) {
        try {
            //mhli
            bos.write(artistList.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(artistList.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(artistList.getNumberOfArtists()));
            bos.write(artistList.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes one mhii artist header; its mhods are written by the caller right after it.
     */
    private void writeArtist(OutputStream bos, Artist artist) {
        try {
            // mhii
            bos.write(artist.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(artist.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(artist.getTotalLength()));
            bos.write(intToLittleEndianByteArray(artist.getNumberOfDetails()));
            bos.write(intToLittleEndianByteArray(artist.getArtistID()));
            bos.write(longToLittleEndianByteArray(artist.getUUID()));
            bos.write(intToLittleEndianByteArray(artist.getArtistKind()));
            bos.write(artist.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the mhit fields in one fixed sequence. Every field's offset depends on all earlier
     * writes, so inserting, removing or reordering a line shifts everything after it.
     * getLastModified(), getDateAdded() and the other dates converted inline below must be
     * non-null, while the dates sent through toMacTime or guarded by a null check may be null.
     */
    private void writeTrack(OutputStream bos, Track track) {
        int tempInt = 0;
        try {
            // mhit
            bos.write(track.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(track.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(track.getTotalLength()));
            bos.write(intToLittleEndianByteArray(track.getNumberOfStrings()));
            bos.write(intToLittleEndianByteArray(track.getUniqueId()));
            bos.write(intToLittleEndianByteArray(track.getVisible()));
            bos.write(intToLittleEndianByteArray(track.getFileType()));
            bos.write(track.getType1());
            bos.write(track.getType2());
            bos.write(track.getCompilationFlag());
            bos.write(track.getStarsRating());
            // timestamps are stored as seconds since 1904-01-01 (offset to 1970-01-01: 2082844800 s)
            tempInt = (int) (track.getLastModified().getTime() / 1000L + MACDATE_OFFSET);
            // Example: a getTime() of 5999 ms gives 5 after the integer division, so 5 +
            // MACDATE_OFFSET is written and the milliseconds are dropped. The cast to int keeps
            // the low 32 bits of the sum.
            bos.write(intToLittleEndianByteArray(tempInt));
            bos.write(intToLittleEndianByteArray(track.getTrackSize()));
            bos.write(intToLittleEndianByteArray(track.getTrackLength()));
            bos.write(intToLittleEndianByteArray(track.getTrackNumber()));
            bos.write(intToLittleEndianByteArray(track.getTotalTracks()));
            bos.write(intToLittleEndianByteArray(track.getYear()));
            bos.write(intToLittleEndianByteArray(track.getBitrate()));
            bos.write(intToLittleEndianByteArray(track.getSampleRate()));
            bos.write(intToLittleEndianByteArray(track.getVolume()));
            bos.write(intToLittleEndianByteArray(track.getStartTime()));
            bos.write(intToLittleEndianByteArray(track.getStopTime()));
            bos.write(intToLittleEndianByteArray(track.getSoundcheck()));
            bos.write(intToLittleEndianByteArray(track.getPlayCount()));
            bos.write(intToLittleEndianByteArray(track.getPlayCount2()));
            // A null last-played time becomes four zero bytes, the same value toMacTime(null)
            // would give.
            if (track.getLastPlayedTime() != null) {
                tempInt = (int) (track.getLastPlayedTime().getTime() / 1000L + MACDATE_OFFSET);
                bos.write(intToLittleEndianByteArray(tempInt));
            } else {
                // if timestamp was not initialized, the track was not played
                bos.write(new byte[4]);
            }
            bos.write(intToLittleEndianByteArray(track.getDiscNumber()));
            bos.write(intToLittleEndianByteArray(track.getTotalDiscs()));
            bos.write(intToLittleEndianByteArray(track.getUserID()));
            // No null check here: a null date added throws NullPointerException, which is not an
            // IOException and so is not caught by this method.
            tempInt = (int) (track.getDateAdded().getTime() / 1000L + MACDATE_OFFSET);
            bos.write(intToLittleEndianByteArray(tempInt));
            bos.write(intToLittleEndianByteArray(track.getBookmarkTime()));
            bos.write(longToLittleEndianByteArray(track.getDbID()));
            // Single-value flags such as this go through OutputStream.write as they are; an int
            // return writes only its low byte.
            bos.write(track.getIsUserDisabled());
            bos.write(track.getApplicationRating());
            bos.write(shortToLittleEndianByteArray(track.getBPM()));
            bos.write(shortToLittleEndianByteArray(track.getArtworkCount()));
            bos.write(shortToLittleEndianByteArray(track.getUnknown2()));
            bos.write(intToLittleEndianByteArray(track.getArtworkSize()));
            bos.write(intToLittleEndianByteArray(track.getUnknown3()));
            // The sample rate is also stored as a 32-bit float, next to the integer sample rate
            // written earlier.
            bos.write(floatToLittleEndianByteArray(track.getSampleRateIEEE32()));
            // Like the last-played time, a missing release date is written as four zero bytes.
            if (track.getReleaseDate() != null) {
                tempInt = (int) (track.getReleaseDate().getTime() / 1000L + MACDATE_OFFSET);
                bos.write(intToLittleEndianByteArray(tempInt));
            } else {
                // if the timestamp was not initialized, the track has no release date
                bos.write(new byte[4]);
            }
            bos.write(shortToLittleEndianByteArray(track.getUnknown51()));
            bos.write(shortToLittleEndianByteArray(track.getExplicitFlag()));
            bos.write(intToLittleEndianByteArray(track.getKeyVersion()));
            bos.write(intToLittleEndianByteArray(track.getUnknown7()));
            bos.write(intToLittleEndianByteArray(track.getSkipCount()));
            // toMacTime maps a null last-skipped date to 0, so no separate null branch is needed.
            bos.write(intToLittleEndianByteArray(toMacTime(track.getLastSkipped())));
            bos.write(track.getHasArtwork());
            bos.write(track.getSkipWhenShuffeling());
            bos.write(track.getRememberPlaybackPosition());
            bos.write(track.getPodcastFlag());
            bos.write(longToLittleEndianByteArray(track.getDbID2()));
            bos.write(track.getLyricsFlag());
            bos.write(track.getMovieFileFlag());
            bos.write(track.getPlayedMark());
            bos.write(track.getFlag2());
            bos.write(intToLittleEndianByteArray(track.getUnknown12()));
            bos.write(intToLittleEndianByteArray(track.getGaplessEncodingDelay()));
            bos.write(intToLittleEndianByteArray(track.getSampleCount()));
            bos.write(intToLittleEndianByteArray(track.getUnknown15()));
            bos.write(intToLittleEndianByteArray(track.getUnknown16()));
            bos.write(intToLittleEndianByteArray(track.getGaplessEncodingDrain()));
            bos.write(intToLittleEndianByteArray(track.getGaplessHeuristicInfo()));
            bos.write(intToLittleEndianByteArray(track.getMediaType()));
            bos.write(intToLittleEndianByteArray(track.getSeasonNumber()));
            bos.write(intToLittleEndianByteArray(track.getEpisodeNumber()));
            bos.write(intToLittleEndianByteArray(toMacTime(track.getPurchaseDate())));
            bos.write(intToLittleEndianByteArray(track.getStoreItemID()));
            bos.write(intToLittleEndianByteArray(track.getStoreGenreID()));
            bos.write(intToLittleEndianByteArray(track.getStoreArtistID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown26()));
            bos.write(intToLittleEndianByteArray(track.getPodcastID()));
            // trackPosition is not stored in the file
            bos.write(intToLittleEndianByteArray(track.getStorefrontID()));
            bos.write(intToLittleEndianByteArray(track.getGaplessData()));
            bos.write(intToLittleEndianByteArray(track.getUnknown29()));
            bos.write(shortToLittleEndianByteArray(track.getGaplessTrackFlag()));
            bos.write(shortToLittleEndianByteArray(track.getGaplessAlbumFlag()));
            bos.write(intToLittleEndianByteArray(track.getUnknown30()));
            bos.write(intToLittleEndianByteArray(track.getUnknown31()));
            bos.write(intToLittleEndianByteArray(track.getUnknown32()));
            bos.write(intToLittleEndianByteArray(track.getUnknown33()));
            bos.write(intToLittleEndianByteArray(track.getUnknown34()));
            bos.write(intToLittleEndianByteArray(track.getUnknown35()));
            bos.write(intToLittleEndianByteArray(track.getUnknown36()));
            bos.write(intToLittleEndianByteArray(track.getAlbumID()));
            bos.write(longToLittleEndianByteArray(track.getDBHeaderID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown37()));
            bos.write(intToLittleEndianByteArray(track.getUnknown38()));
            bos.write(intToLittleEndianByteArray(track.getUnknown39()));
            bos.write(intToLittleEndianByteArray(track.getUnknown40()));
            bos.write(intToLittleEndianByteArray(track.getUnknown41()));
            bos.write(intToLittleEndianByteArray(track.getUnknown42()));
            bos.write(intToLittleEndianByteArray(track.getUnknown43()));
            bos.write(intToLittleEndianByteArray(track.getUnknown44()));
            bos.write(intToLittleEndianByteArray(track.getUnknown45()));
            bos.write(intToLittleEndianByteArray(track.getUnknown46()));
            bos.write(intToLittleEndianByteArray(track.getUnknown47()));
            bos.write(intToLittleEndianByteArray(track.getUnknown48()));
            bos.write(intToLittleEndianByteArray(track.getUnknown49()));
            bos.write(intToLittleEndianByteArray(track.getMhiiLink()));
            bos.write(intToLittleEndianByteArray(track.getUnknown50()));
            bos.write(intToLittleEndianByteArray(track.getUnknown53()));
            // A raw block whose length is taken from the array; the artist ID and the fields after
            // it are written right behind it.
            bos.write(track.getUnknownPadding());
            bos.write(intToLittleEndianByteArray(track.getArtistID()));
            bos.write(intToLittleEndianByteArray(track.getGeniusID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown55()));
            bos.write(intToLittleEndianByteArray(track.getKeyPlatformID()));
            // One of the few 8-byte fields in the track record; the neighbouring unknowns are
            // 4-byte ints.
            bos.write(longToLittleEndianByteArray(track.getUnknown57()));
            bos.write(intToLittleEndianByteArray(track.getUnknown58()));
            bos.write(intToLittleEndianByteArray(track.getUnknown59()));
            // Three unknowns and the store kind are written as they are, with no conversion.
            bos.write(track.getUnknown60());
            bos.write(track.getUnknown61());
            bos.write(track.getUnknown62());
            bos.write(track.getStoreInfoStoreKind());
            bos.write(intToLittleEndianByteArray(track.getStoreInfoAccountID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown63()));
            bos.write(intToLittleEndianByteArray(track.getUnknown64()));
            bos.write(intToLittleEndianByteArray(track.getUnknown65()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoKeyID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown66()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoStoreItemID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown67()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoGenreID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown68()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoArtistID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown69()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoComposerID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown71()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoPlaylistID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown72()));
            bos.write(intToLittleEndianByteArray(track.getStoreInfoStorefrontID()));
            bos.write(intToLittleEndianByteArray(track.getUnknown73()));
            bos.write(intToLittleEndianByteArray(track.getUnknown74()));
            // Both rental dates go through toMacTime, so unset rentals become 0.
            bos.write(intToLittleEndianByteArray(toMacTime(track.getRentalDateStarted())));
            bos.write(intToLittleEndianByteArray(toMacTime(track.getRentalPlaybackDateStarted())));
            bos.write(intToLittleEndianByteArray(track.getRentalPlaybackDuration()));
            bos.write(intToLittleEndianByteArray(track.getRentalDuration()));
            // The trailing padding ends the mhit; its mhods are written next by the caller.
            bos.write(track.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the common mhod prefix (identifier, header length, total length, type) and then the
     * body chosen by the type. Each listed body writer casts to one concrete class, so for example
     * a type of 0x33 on an object that is not a DetailSPR throws ClassCastException, which is not
     * caught here.
     */
    private void writeDetails(OutputStream bos, IDetails details) {
        int detailType = 0;
        try {
            bos.write(details.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(details.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(details.getTotalLength()));
            detailType = details.getType();
            // The type is read once and used both for the written field and for the switch, so the
            // two always agree.
            bos.write(intToLittleEndianByteArray(detailType));

            // type data
            switch (detailType) {
                // URL types 0x0f and 0x10 share one body layout and one writer.
                case 0x0f: // podcast URL
                    writePodcastURL(bos, details);
                    break;
                case 0x10: // podcast RSS URL
                    writePodcastURL(bos, details);
                    break;
                case 0x11: // podcast chapter data
                    writePodcastChapterData(bos, details);
                    break;
                case 0x20: // video info
                    writeDetailsVideoInfo(bos, details);
                    break;
                case 0x32: // smart playlist data
                    writeDetailsSPD(bos, details);
                    break;
                case 0x33: // smart playlist rules
                    writeDetailsRules(bos, details);
                    break;
                case 0x34: // library playlist index
                    writeDetailsLPI(bos, details);
                    break;
                case 0x35: // library playlist search index
                    writeDetailsSearchLPI(bos, details);
                    break;
                case 0x36: // dbID
                    writeDetailsDBID(bos, details);
                    break;
                case 0x64: // playlist item position
                    writeDetailsPOE(bos, details);
                    break;
                // The body of a type 102 mhod is written back as four ints and the raw bytes that
                // were read.
                case 0x66: // type 102, written back as it was read
                    writeDetails102(bos, details);
                    break;
                default:
                    // Every type not listed, for example 0x01, is treated as a string mhod. If the
                    // object is not a DetailStrings, writeDetailsStrings writes nothing, leaving
                    // only the common prefix.
                    writeDetailsStrings(bos, details);
                    break;
            }
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes six little-endian ints and then the string with no terminator. The length field is
     * written from getLength() as stored and is not derived from the encoded bytes.
     */
    private void writeDetailsStrings(OutputStream bos, IDetails details) {
        if (details instanceof DetailStrings) {
            DetailStrings stringDetails = (DetailStrings) details;
            try {
                bos.write(intToLittleEndianByteArray(stringDetails.getUnknown1()));
                bos.write(intToLittleEndianByteArray(stringDetails.getUnknown2()));
                bos.write(intToLittleEndianByteArray(stringDetails.getPosition()));
                bos.write(intToLittleEndianByteArray(stringDetails.getLength()));
                bos.write(intToLittleEndianByteArray(stringDetails.getUnknown3()));
                bos.write(intToLittleEndianByteArray(stringDetails.getUnknown4()));
                // position is the encoding: 2 means UTF-8, anything else UTF-16 little-endian
                if (stringDetails.getPosition() == 2) {
                    // Example: with position 2 the string "é" encodes to two UTF-8 bytes; with any
                    // other position it goes through stringToUTF16LittleEndianByteArray.
                    bos.write(stringDetails.getString().getBytes("UTF-8"));
                } else {
                    bos.write(stringToUTF16LittleEndianByteArray(stringDetails.getString()));
                }

            } catch (IOException e) {

                logger.log(Level.SEVERE, e.getMessage());
            }
        }
    }

    /**
     * Writes the mhlp header with the stored playlist count; the playlists follow from the caller.
     */
    private void writePlaylistList(OutputStream bos, PlaylistList playlistList) {
        try {
            // mhlp
            bos.write(playlistList.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(playlistList.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(playlistList.getNumberOfPlaylists()));
            bos.write(playlistList.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes one mhyp header. getDateCreated() must not be null, since the conversion has no zero
     * fallback.
     */
    private void writePlaylist(OutputStream bos, Playlist playlist) {
        int tempInt = 0;
        try {
            // mhyp
            bos.write(playlist.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(playlist.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(playlist.getTotalLength()));
            bos.write(intToLittleEndianByteArray(playlist.getDataObjectChildCount()));
            bos.write(intToLittleEndianByteArray(playlist.getPlaylistItemCount()));
            bos.write(playlist.getMasterPlaylistFlag());
            bos.write(playlist.getShuffleItemsFlag());
            bos.write(playlist.getHasBeenShuffeledFlag());
            bos.write(playlist.getUnknownFlag3());
            // Example: a creation time of 2000 ms gives 2 + MACDATE_OFFSET seconds.
            tempInt = (int) (playlist.getDateCreated().getTime() / 1000L + MACDATE_OFFSET);
            bos.write(intToLittleEndianByteArray(tempInt));
            // The playlist ID is written as eight little-endian bytes, and the parent ID further
            // down the same way.
            bos.write(longToLittleEndianByteArray(playlist.getPlaylistID()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown1()));
            bos.write(shortToLittleEndianByteArray(playlist.getRepeatMode()));
            bos.write(playlist.getPodcastFlag());
            bos.write(playlist.getGroupFlag());
            bos.write(intToLittleEndianByteArray(playlist.getListSortOrder()));
            bos.write(longToLittleEndianByteArray(playlist.getParentPlaylistID()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown2()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown3()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown4()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown5()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown6()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown7()));
            bos.write(intToLittleEndianByteArray(playlist.getPlaylistType()));
            bos.write(intToLittleEndianByteArray(playlist.getUnknown9()));
            // The modification date goes through toMacTime, so unlike the creation date it may be
            // null and is then stored as 0.
            bos.write(intToLittleEndianByteArray(toMacTime(playlist.getDateModified())));
            bos.write(playlist.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes one mhip header; the timestamp has no null fallback and must be set. Its POE mhod is
     * written right after it by the caller.
     */
    private void writePlaylistItem(OutputStream bos, PlaylistItem playlistItem) {
        int tempInt = 0;
        try {
            // mhip
            bos.write(playlistItem.getHeaderIdentifier().getBytes());
            bos.write(intToLittleEndianByteArray(playlistItem.getHeaderLength()));
            bos.write(intToLittleEndianByteArray(playlistItem.getTotalLength()));
            bos.write(intToLittleEndianByteArray(playlistItem.getDataObjectChildCount()));
            bos.write(intToLittleEndianByteArray(playlistItem.getPodcastGroupingFlag()));
            bos.write(intToLittleEndianByteArray(playlistItem.getGroupID()));
            bos.write(intToLittleEndianByteArray(playlistItem.getTrackID()));
            // Same conversion as the track dates: milliseconds divided by 1000 plus
            // MACDATE_OFFSET, cast to int.
            tempInt = (int) (playlistItem.getTimestamp().getTime() / 1000L + MACDATE_OFFSET);
            bos.write(intToLittleEndianByteArray(tempInt));
            bos.write(intToLittleEndianByteArray(playlistItem.getPodcastGroupingReference()));
            bos.write(intToLittleEndianByteArray(playlistItem.getUnknown1()));
            bos.write(intToLittleEndianByteArray(playlistItem.getUnknown2()));
            bos.write(intToLittleEndianByteArray(playlistItem.getUnknown3()));
            bos.write(intToLittleEndianByteArray(playlistItem.getUnknown4()));
            // The item's DBID is an eight-byte little-endian long at the end of the fixed fields,
            // followed only by padding.
            bos.write(longToLittleEndianByteArray(playlistItem.getDbID()));
            bos.write(playlistItem.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes two ints and the URL in the platform default charset, with no terminator and no
     * length field of its own; only the mhod's total length marks where the string ends.
     */
    private void writePodcastURL(OutputStream bos, IDetails details) {
        DetailPodcastURL detail = (DetailPodcastURL) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            bos.write(detail.getString().getBytes());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes a chapter data mhod. Two big-endian ints and the list's pre-padding come first, then
     * the chapter list header, each chapter header followed by its data items, and finally the
     * footer. The casts require every chapter to be a Chapter and every data item a
     * ChapterDataItem or one of its string subclasses.
     */
    private void writePodcastChapterData(OutputStream bos, IDetails details) {
        String name = "";
        ChapterDataItem chapterDataItem = null;
        ChapterTrak chapterTrak = null;
        DetailChapterData detail = (DetailChapterData) details;
        ChapterList chapterList = null;
        Chapter chapter = null;
        ChapterDataItemStringUTF16 chapterDateItemStringUTF16 = null;
        ChapterDataItemStringUTF8 chapterDateItemStringUTF8 = null;
        try {
            // These two ints are big-endian, unlike the little-endian prefix fields that
            // writeDetails has just written.
            bos.write(intToBigEndianByteArray(detail.getUnknown1()));
            bos.write(intToBigEndianByteArray(detail.getUnknown2()));
            // chapter list
            chapterList = detail.getChapterList();
            // The pre-padding sits between the two ints and the chapter list header.
            bos.write(chapterList.getPrePadding());
            // chapterdata header
            writePodcastChapterDataItem(bos, chapterList);
            // ChapterList is accepted by writePodcastChapterDataItem as a ChapterDataItem, so its
            // header uses the same size, name, unknown and count layout as a chapter.
            ArrayList<IChapterDataItem> chapters = chapterList.getChapters();
            for (int i = 0; i < chapters.size(); i++) {
                // the chapter header
                chapter = (Chapter) chapters.get(i);
                // A chapter header's size, name, unknown, count and data are written before any of
                // its data items.
                writePodcastChapterDataItem(bos, chapter);
                // the chapter data items
                ArrayList<IChapterDataItem> chapterDataItems = chapter.getChapterData();
                for (int c = 0; c < chapterDataItems.size(); c++) {
                    // Each data item starts with its big-endian size, its name bytes, an unknown
                    // and a count; the name then picks the body layout. Example: "ploc" writes
                    // data plus a chapter trak, "name" writes a UTF-16 string, and any other name
                    // writes a UTF-8 string.
                    chapterDataItem = (ChapterDataItem) chapterDataItems.get(c);
                    name = chapterDataItem.getName();
                    bos.write(intToBigEndianByteArray(chapterDataItem.getSize()));
                    bos.write(name.getBytes());
                    bos.write(intToBigEndianByteArray(chapterDataItem.getUnknown1()));
                    bos.write(intToBigEndianByteArray(chapterDataItem.getDataItemCount()));
                    // a ploc chapterDataItem has its own structure: data followed by a chaptertrak
                    if (name.equals("ploc")) {
                        // A ploc item writes its data and then the nested trak with the same name,
                        // unknown and count prefix, followed by the trak's data.
                        bos.write(chapterDataItem.getData());
                        chapterTrak = chapterDataItem.getChapterTrak();
                        bos.write(chapterTrak.getName().getBytes());
                        bos.write(intToBigEndianByteArray(chapterTrak.getUnknown1()));
                        bos.write(intToBigEndianByteArray(chapterTrak.getDataItemCount()));
                        bos.write(chapterTrak.getData());
                        // chapterDataItemStringUTF16 consists of module types name & urlt
                    } else if (name.equals("name") || name.equals("urlt")) {
                        // The same list element is cast again to the UTF-16 subclass, so every
                        // item named "name" or "urlt" must be a ChapterDataItemStringUTF16.
                        chapterDateItemStringUTF16 = (ChapterDataItemStringUTF16) chapterDataItems.get(c);
                        bos.write(chapterDateItemStringUTF16.getPadding());
                        bos.write(shortToBigEndianByteArray(chapterDateItemStringUTF16.getStringLength()));
                        // With a length of 0 only the two-byte length is written and no string
                        // bytes follow.
                        if (chapterDateItemStringUTF16.getStringLength() > 0) {
                            bos.write(stringToUTF16BigEndianByteArray(chapterDateItemStringUTF16.getString()));
                        }

                    } else {
                        // any other chapterDataItem is a chapterDataItemStringUTF8: padding, the string
                        // and a terminating 0x00
                        chapterDateItemStringUTF8 = (ChapterDataItemStringUTF8) chapterDataItems.get(c);
                        // The padding is written before the UTF-8 bytes, and one zero byte after
                        // them ends the string.
                        bos.write(chapterDateItemStringUTF8.getPadding());
                        bos.write(chapterDateItemStringUTF8.getString().getBytes("UTF-8"));
                        bos.write(new byte[1]);
                    }
                }
            }
            // write the chapter list footer
            chapterDataItem = chapterList.getChapterFooter();
            // The footer uses the same header layout as the list and chapter headers.
            writePodcastChapterDataItem(bos, chapterDataItem);
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the shared header layout used for the chapter list, each chapter and the footer:
     * big-endian size, name bytes, unknown, item count, then the raw data bytes.
     */
    private void writePodcastChapterDataItem(OutputStream bos, ChapterDataItem chapterDataItem) {
        try {
            bos.write(intToBigEndianByteArray(chapterDataItem.getSize()));
            bos.write(chapterDataItem.getName().getBytes());
            bos.write(intToBigEndianByteArray(chapterDataItem.getUnknown1()));
            bos.write(intToBigEndianByteArray(chapterDataItem.getDataItemCount()));
            bos.write(chapterDataItem.getData());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the smart playlist settings. Each flag goes through OutputStream.write as it is, and
     * the only int among them, the limit value, is written little-endian.
     */
    private void writeDetailsSPD(OutputStream bos, IDetails details) {
        DetailSPD detail = (DetailSPD) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            bos.write(detail.getLiveUpdate());
            bos.write(detail.getCheckRules());
            bos.write(detail.getCheckLimits());
            bos.write(detail.getLimitKind());
            bos.write(detail.getLimitOrder());
            bos.write(detail.getUnknown3());
            bos.write(intToLittleEndianByteArray(detail.getLimitValue()));
            bos.write(detail.getMatchCheckedOnly());
            bos.write(detail.getLimitSortOpposite());
            bos.write(detail.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * The mhod prefix is little-endian, but each smart list rule set from its identifier onward
     * is big-endian. The rules of a set are written in the order they are held.
     */
    private void writeDetailsRules(OutputStream bos, IDetails details) {
        DetailSPR detail = (DetailSPR) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            // Rule sets are written one after another with nothing between them, each as a header
            // followed by its rules.
            for (RuleSet ruleSet : detail.getRuleSets()) {
                // smart list rules header (big endian)
                bos.write(ruleSet.getSmartPlaylistRuleSetIdentifier().getBytes());
                // From here on each number in the rule set is big-endian, as the method comment
                // says.
                bos.write(intToBigEndianByteArray(ruleSet.getUnknown3()));
                // The rule count is written as stored and is not derived from the rule list
                // written below.
                bos.write(intToBigEndianByteArray(ruleSet.getNumberOfRules()));
                // The operator and the padding finish the rule set header; the rules follow
                // directly after it.
                bos.write(intToBigEndianByteArray(ruleSet.getRulesOperator()));
                bos.write(ruleSet.getPadding());
                // Dispatch is by class: a RuleString or a RuleNoString get their own writers, and
                // any other IRule is cast to RuleSetSeparatorRule, so a fourth implementation
                // would throw ClassCastException.
                for (IRule rule : ruleSet.getRules()) {
                    if (rule instanceof RuleString) {
                        writeDetailsSPLRuleString(bos, (RuleString) rule);
                    } else if (rule instanceof RuleNoString) {
                        writeDetailsSPLRuleNoString(bos, (RuleNoString) rule);
                    } else {
                        writeDetailsSPLRuleSetSeparatorRule(bos, (RuleSetSeparatorRule) rule);
                    }
                }
            }
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * A separator rule (field type 0) is 56 bytes: field type, action type, length, padding and
     * unknown3, all big-endian.
     */
    private void writeDetailsSPLRuleSetSeparatorRule(OutputStream bos, RuleSetSeparatorRule rule) {
        // Written in the order field type, action type, length, padding and unknown3; the two
        // string rule writers put the padding before the length instead.
        try {
            bos.write(intToBigEndianByteArray(rule.getFieldType()));
            bos.write(intToBigEndianByteArray(rule.getActionType()));
            bos.write(intToBigEndianByteArray(rule.getLength()));
            bos.write(rule.getPadding());
            bos.write(intToBigEndianByteArray(rule.getUnknown3()));
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes field type, action type, padding, the stored length and then the string as UTF-16
     * big-endian. The length is not derived from the string.
     */
    private void writeDetailsSPLRuleString(OutputStream bos, RuleString ruleString) {
        try {
            bos.write(intToBigEndianByteArray(ruleString.getFieldType()));
            bos.write(intToBigEndianByteArray(ruleString.getActionType()));
            bos.write(ruleString.getPadding());
            bos.write(intToBigEndianByteArray(ruleString.getLength()));
            bos.write(stringToUTF16BigEndianByteArray(ruleString.getString()));
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the rule header and then six big-endian longs (from value, date and units, then to
     * value, date and units) and a raw unknown block.
     */
    private void writeDetailsSPLRuleNoString(OutputStream bos, RuleNoString ruleNoString) {
        try {
            bos.write(intToBigEndianByteArray(ruleNoString.getFieldType()));
            bos.write(intToBigEndianByteArray(ruleNoString.getActionType()));
            bos.write(ruleNoString.getPadding());
            bos.write(intToBigEndianByteArray(ruleNoString.getLength()));
            bos.write(longToBigEndianByteArray(ruleNoString.getFromValue()));
            bos.write(longToBigEndianByteArray(ruleNoString.getFromDate()));
            bos.write(longToBigEndianByteArray(ruleNoString.getFromUnits()));
            bos.write(longToBigEndianByteArray(ruleNoString.getToValue()));
            bos.write(longToBigEndianByteArray(ruleNoString.getToDate()));
            bos.write(longToBigEndianByteArray(ruleNoString.getToUnits()));
            bos.write(ruleNoString.getUnknown());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes four ints, padding, then one little-endian int per index entry. The count field is
     * written as stored, while every entry in the array is written.
     */
    private void writeDetailsLPI(OutputStream bos, IDetails details) {

        DetailLPI detailLPI = (DetailLPI) details;
        try {
            bos.write(intToLittleEndianByteArray(detailLPI.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detailLPI.getUnknown2()));
            bos.write(intToLittleEndianByteArray(detailLPI.getIndexType()));
            bos.write(intToLittleEndianByteArray(detailLPI.getCount()));
            bos.write(detailLPI.getPadding());
            for (int indexEntrie : detailLPI.getIndexEntries()) {
                bos.write(intToLittleEndianByteArray(indexEntrie));
            }
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Each entry must have at least three elements: a shorter array throws
     * ArrayIndexOutOfBoundsException, which is not caught, and elements past the third are not
     * written.
     */
    private void writeDetailsSearchLPI(OutputStream bos, IDetails details) {
        DetailSearchLPI detailLPI = (DetailSearchLPI) details;
        try {
            bos.write(intToLittleEndianByteArray(detailLPI.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detailLPI.getUnknown2()));
            bos.write(intToLittleEndianByteArray(detailLPI.getIndexType()));
            bos.write(intToLittleEndianByteArray(detailLPI.getCount()));
            bos.write(detailLPI.getPadding());
            // write the indexentry array 3 values per entry
            for (int[] indexEntrie : detailLPI.getIndexEntries()) {
                bos.write(intToLittleEndianByteArray(indexEntrie[0]));
                bos.write(intToLittleEndianByteArray(indexEntrie[1]));
                bos.write(intToLittleEndianByteArray(indexEntrie[2]));
            }
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the playlist item position record; the position is the third little-endian int after
     * the two unknowns.
     */
    private void writeDetailsPOE(OutputStream bos, IDetails details) {
        DetailPOE detailPOE = (DetailPOE) details;
        try {
            bos.write(intToLittleEndianByteArray(detailPOE.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detailPOE.getUnknown2()));
            bos.write(intToLittleEndianByteArray(detailPOE.getPosition()));
            bos.write(longToLittleEndianByteArray(detailPOE.getUnknownID()));
            bos.write(intToLittleEndianByteArray(detailPOE.getUnknown3()));
            bos.write(shortToLittleEndianByteArray(detailPOE.getUnknown4()));
            bos.write(shortToLittleEndianByteArray(detailPOE.getUnknown5()));
            // The big POE (648 bytes) goes on with sort type, column count, unknown6 and the
            // unknownPadding; when unknownPadding is null the record ends after the first 44 bytes.
            if (detailPOE.getUnknownPadding() != null) {
                // Sort type, column count and unknown6 are written only together with the padding
                // block; with null padding none of the three appear.
                bos.write(intToLittleEndianByteArray(detailPOE.getSortType()));
                bos.write(intToLittleEndianByteArray(detailPOE.getNumberOfColumns()));
                bos.write(intToLittleEndianByteArray(detailPOE.getUnknown6()));
                bos.write(detailPOE.getUnknownPadding());
            }
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes the video info body as fifteen little-endian ints followed by the padding; the field
     * order is the layout, so no line may move.
     */
    private void writeDetailsVideoInfo(OutputStream bos, IDetails details) {
        DetailVideoInfo detail = (DetailVideoInfo) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            bos.write(intToLittleEndianByteArray(detail.getVideoHeight()));
            bos.write(intToLittleEndianByteArray(detail.getVideoWidth()));
            bos.write(intToLittleEndianByteArray(detail.getTrackID()));
            bos.write(intToLittleEndianByteArray(detail.getCodec()));
            bos.write(intToLittleEndianByteArray(detail.getPercentageEncrypted()));
            bos.write(intToLittleEndianByteArray(detail.getBitrate()));
            bos.write(intToLittleEndianByteArray(detail.getPeakBitrate()));
            bos.write(intToLittleEndianByteArray(detail.getBufferSize()));
            bos.write(intToLittleEndianByteArray(detail.getProfile()));
            bos.write(intToLittleEndianByteArray(detail.getLevel()));
            bos.write(intToLittleEndianByteArray(detail.getComplexityLevel()));
            bos.write(intToLittleEndianByteArray(detail.getFramerate()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown3()));
            bos.write(detail.getPadding());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Writes two ints and the eight-byte DBID, with no padding after it.
     */
    private void writeDetailsDBID(OutputStream bos, IDetails details) {
        DetailDBID detail = (DetailDBID) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            bos.write(longToLittleEndianByteArray(detail.getDBID()));
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * The body bytes go out as held, so a type 102 mhod written back keeps whatever content it had
     * when read.
     */
    private void writeDetails102(OutputStream bos, IDetails details) {
        Detail102 detail = (Detail102) details;
        try {
            bos.write(intToLittleEndianByteArray(detail.getUnknown1()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown2()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown3()));
            bos.write(intToLittleEndianByteArray(detail.getUnknown4()));
            bos.write(detail.getBody());
        } catch (IOException e) {

            logger.log(Level.SEVERE, e.getMessage());
        }
    }

    /**
     * Timestamps are stored as seconds since 1904-01-01 (offset to 1970-01-01: 2082844800 s). A
     * date that is not set is stored as 0.
     */
    private int toMacTime(Date date) {
        if (date == null) {
            return 0;
        }
        // Example: a date at 1500 ms gives 1 + MACDATE_OFFSET, and one at -1500 ms gives -1 +
        // MACDATE_OFFSET, since Java's long division truncates toward zero. The cast then keeps
        // the low 32 bits of the sum.
        return (int) (date.getTime() / 1000L + MACDATE_OFFSET);
    }
}
