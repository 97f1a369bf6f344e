/*
 * Parses an iPod iTunesDB file into an ITunesDB object tree and can report track progress to an
 * Observer. getITunesDB opens the file, first inflating a compressed database to a temporary file.
 * parseFileAndFillObject then walks the file in order: the mhbd header, then one mhsd section for
 * each child it counts, each holding albums, tracks, artists, playlists or an unkeyed blob. Each
 * record reader fills a model object and marks it current in its list, and the addDetails helpers
 * attach the mhod records that follow to the record read last. Most integers are little-endian,
 * while smart playlist rules and podcast chapter data are big-endian, and every length taken from
 * the file passes through checkedLength, whose exception ends the parse.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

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
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ITunesDB;
import com.daldalin.bitterfeld.ipod.itunesdbdata.List;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleFieldTypes;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleNoString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSet;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSetSeparatorRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.UnknownNumberContentContainer;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.ProgressStatus;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Extends Observable so progress can be pushed with setChanged and notifyObservers. The IConstants
 * names such as TRACKLIST are compared against each mhsd type. All parse state lives in instance
 * fields, so two parses on one reader would overwrite each other's current records.
 */
public class ITunesDBReader extends Observable implements IConstants{
	
	/**
	 * Static because the named logger is shared across the process; initLogger attaches the file
	 * handler only once and resets the level on every construction.
	 */
	private static Logger logger;
	/**
	 * Created by readDatabaseHeader; every mhsd section read afterwards is added to it, and its
	 * child count bounds the section loop.
	 */
	private ITunesDB iTunesDB;
	/**
	 * The mhsd section being parsed. Its type selects the branch of parseFileAndFillObject that
	 * runs and decides where string details are routed.
	 */
	private List list;
	/**
	 * These list fields are replaced whenever their section header is read. The record readers add
	 * to them, and the add helpers fetch the current entry from them.
	 */
	private TrackList trackList;
	private PlaylistList playlistList;
	/**
	 * Set by readPlaylist; the caller reads its data object and item counts straight after.
	 */
	private Playlist playlist;
	private AlbumList albumList;
	/**
	 * Set by readPlaylistItem so the caller can read how many mhod records follow the item.
	 */
	private PlaylistItem playlistItem;
	private ArtistList artistList;
	/**
	 * Path of the database on the device. When the database is compressed, an inflated temporary
	 * copy is parsed in its place.
	 */
	private String iTunesDBPath;
	private IPod iPod;

	private IPodProperties iPodProperties;
	/**
	 * Created only when getITunesDB receives an observer. While it is null, the track loop sends
	 * no progress.
	 */
	private ProgressStatus progressStatus;
	/**
	 * Decides for each rule field type whether readDetailsRules reads the string, separator or
	 * numeric rule layout.
	 */
	private RuleFieldTypes ruleFieldTypes = new RuleFieldTypes();

	/**
	 * Scratch buffers shared by every read. Each read overwrites them, so a value must be
	 * converted before the next read into the same buffer.
	 */
	private byte[] oneByte = new byte[1];
	private byte[] twoBytes = new byte[2];
	private byte[] threeBytes = new byte[3];
	private byte[] fourBytes = new byte[4];
	private byte[] eightBytes = new byte[8];
	private byte[] twelveBytes = new byte[12];
	private byte[] twentyBytes = new byte[20];

	/**
	 * Only takes the path and properties from the iPod; nothing is read from disk until
	 * getITunesDB is called.
	 */
	public ITunesDBReader(IPod iPod){
		this.iPod = iPod;
		this.iTunesDBPath = iPod.getITunesDBFileName();
		this.iPodProperties = iPod.getIPodProperties();
		initLogger();
	}
	
	/**
	 * Configures the shared "reader" logger from the readingLogfile and readingLoglevel
	 * properties, with defaults under the user's home folder and WARNING.
	 */
	private void initLogger(){
		logger = Logger.getLogger("reader");
		// The FileHandler is attached only while the logger has no handlers, so creating several
		// readers does not write each record to the log file several times.
		if (logger.getHandlers().length == 0){
			// A leading tilde becomes the user's home folder, and the parent folder is created so
			// the FileHandler can open the file in append mode.
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("readingLogfile", "~/.iPodManager/reading.log"));
			FileUtils.createFolder(new File(logfilename).getParent());
			try {		
				FileHandler fileHandler = new FileHandler(logfilename, true);
				fileHandler.setFormatter(new SimpleFormatter());
				logger.addHandler(fileHandler);
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Set on every construction, so the newest reader's setting wins; an unknown level name
		// makes Level.parse throw IllegalArgumentException.
		logger.setLevel(Level.parse(iPodProperties.getProperty("readingLoglevel", "WARNING")));
	}

	/**
	 * Returns null when no path was given or when parsing reports failure. The observer, if not
	 * null, gets a {@link ProgressStatus} while the tracks are read.
	 */
	public ITunesDB getITunesDB(Observer observer) {
		logger.log(Level.FINE, "Begin of parsing the ITunesDB");
		if (observer != null) {
			// Observable ignores an observer that is already registered, so passing the same one
			// on a later call does not double its notifications.
			addObserver(observer);
			// A fresh status for each call; only its percentage changes during the track loop.
			progressStatus = new ProgressStatus();
			progressStatus.setCurrentOperation("Reading the iTunesDB " + iTunesDBPath + "...");
		}
		// Without a path, no file is touched and null is returned.
		if (iTunesDBPath != null) {
			String fileToParse = iTunesDBPath;
			// An iTunesCDB is inflated to a temporary file first; its header stays uncompressed.
			if (iPod.isITunesDBCompressed()) {
				File decompressedFile = FileUtils.decompressITunesCDBToTempFile(iTunesDBPath);
				// A failed inflate ends the call before any parsing starts.
				if (decompressedFile == null) {
					logger.log(Level.SEVERE, "The iTunesCDB could not be decompressed");
					return null;
				}
				fileToParse = decompressedFile.getPath();
			}

			// parseFileAndFillObject returns false only when a reader throws something other than
			// an IOException, such as the IllegalArgumentException from checkedLength.
			if (parseFileAndFillObject(readITunesDBFromFile(fileToParse)))
				return iTunesDB;
			else
				logger.log(Level.FINE, "End of parsing the ITunesDB");
				return null;

		}
		return null;
	}

	/**
	 * The BufferedInputStream keeps the many reads of one to eight bytes from each reaching the
	 * disk. A missing file is logged and yields null. The stream is closed by
	 * parseFileAndFillObject.
	 */
	private InputStream readITunesDBFromFile(String iTunesDBPath) {
		try {
			File file = new File(iTunesDBPath);
			FileInputStream fis = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(fis);
			return bis;
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		return null;
	}

	/**
	 * Drives the whole parse over one stream and closes it. Keys are read four bytes at a time and
	 * compared without regard to case. Each nested loop runs for the count stored in its parent
	 * header, so the stream position must match the record layouts exactly. A null stream reads
	 * nothing and returns true, and an IOException is only logged and still returns true. Any
	 * other exception is logged as an invalid database and returns false.
	 */
	private boolean parseFileAndFillObject(InputStream bis) {
		String headerKey = null;
		int numberOfSongs = 0;
		int numberOfAlbums = 0;
		int numberOfStrings = 0;
		int numberOfDetails = 0;
		int numberOfDataObjects = 0;
		int numberOfPlaylists = 0;
		int numberOfPlaylistItems = 0;

		if (bis != null) {
			try {
				// read the "mhbd" Header
				bis.read(fourBytes);
				// readDatabaseHeader is the only method that creates iTunesDB, so the mhsd loop
				// below depends on this key having matched.
				if (new String(fourBytes).equalsIgnoreCase("mhbd")) {
					logger.log(Level.FINEST, "The _mhbd_ header was found.");
					readDatabaseHeader(bis);
				}

				// read the "mhsd" Header
				for (int i = 0; i < iTunesDB.getNumberOfChildren(); i++) {
					// read the first 4 bytes
					bis.read(fourBytes);
					headerKey = new String(fourBytes);

					// When this key matches, readList replaces the list field, and everything read
					// until the next mhsd is stored under that section.
					if (headerKey.equalsIgnoreCase("mhsd")) {
						logger.log(Level.FINEST, "The _mhsd_ header was found.");
						readList(bis);
					}

					// The contents of the list types 9, 10 and 11 carry no key of their own.
					if (list.getType() == GENIUSUUIDLIST || list.getType() == UNKNOWNTRACKLIST || list.getType() == UNKNOWNNUMBERLIST) {
						// The content length comes from the mhsd header just read, so no content
						// key is expected and the album, track, artist and playlist checks are
						// skipped.
						readListContentWithoutKey(bis);
						continue;
					}

					// --------------------------------------- ALBUMS
					// read the "mhla" Header
					bis.read(fourBytes);
					headerKey = new String(fourBytes);
					if (headerKey.equalsIgnoreCase("mhla") && list.getType() == ALBUMLIST) {
						logger.log(Level.FINEST, "The _mhla_ header was found.");
						readAlbumList(bis);
						// readAlbumList has stored the count. Each album is followed by its own
						// mhod records, which are passed on as list type 4.
						numberOfAlbums = albumList.getNumberOfAlbums();

						for (int t = 0; t < numberOfAlbums; t++) {
							bis.read(fourBytes);
							headerKey = new String(fourBytes);
							if (headerKey.equalsIgnoreCase("mhia")) {
								logger.log(Level.FINEST, "The _mhia_ header was found.");
								Album album = readAlbum(bis);
								numberOfDetails = album.getNumberOfDetails();

								for (int d = 0; d < numberOfDetails; d++) {
									bis.read(fourBytes);
									headerKey = new String(fourBytes);
									if (headerKey.equalsIgnoreCase("mhod")) {
										logger.log(Level.FINEST, "The _mhod_ header was found.");
										// List type 4 with relation 2 sends the detail to the
										// album that readAlbum made current.
										readDeatils(bis, 4, 2);
									}
								}
							}
						}
					}

					// --------------------------------------- TRACKS
					// read the "mhlt" Header (type 6 holds the iPhone tracks)
					if (headerKey.equalsIgnoreCase("mhlt") && (list.getType() == TRACKLIST || list.getType() == IPHONETRACKLIST)) {
						logger.log(Level.FINEST, "The _mhlt_ header was found.");
						readTrackList(bis);
						numberOfSongs = trackList.getNumberOfSongs();
						// Holds the last percentage sent. It starts at 0, so the first song that
						// reaches a whole percent triggers a notification.
						double old = 0;

						for (int t = 0; t < numberOfSongs; t++) {
							bis.read(fourBytes);
							headerKey = new String(fourBytes);
							if (headerKey.equalsIgnoreCase("mhit")) {
								logger.log(Level.FINEST, "The _mhit_ header was found.");
								Track track = readTrack(bis);
								numberOfStrings = track.getNumberOfStrings();

								for (int d = 0; d < numberOfStrings; d++) {
									bis.read(fourBytes);
									headerKey = new String(fourBytes);
									if (headerKey.equalsIgnoreCase("mhod")) {
										logger.log(Level.FINEST, "The _mhod_ header was found.");
										// The section's own type, 1 or 6, is passed so string
										// details go to the track that readTrack has just made
										// current.
										readDeatils(bis, list.getType(), 2);
									}
								}
							}
							// Observers are notified only when the whole-number percentage grows,
							// as IPodUtils does.
							double current = (t + 1) * 100.0 / numberOfSongs;
							// With 3 songs the values 33.3, 66.7 and 100 truncate to 33, 66 and
							// 100, each above the last, so three notifications go out. With 200
							// songs the first song gives 0.5, which truncates to 0, so nothing is
							// sent until the second. A count of zero skips the loop, so the
							// division never runs.
							if (progressStatus != null && (int) current > (int) old) {
								old = current;
								// Observable sends nothing unless setChanged was called before
								// notifyObservers.
								setChanged();
								progressStatus.setCurrentPercentualStatus((int) current);
								notifyObservers(progressStatus);
							}
						}
					}

					// --------------------------------------- ARTISTS
					// read the "mhli" Header
					if (headerKey.equalsIgnoreCase("mhli") && list.getType() == ARTISTLIST) {
						logger.log(Level.FINEST, "The _mhli_ header was found.");
						readArtistList(bis);
						int numberOfArtists = artistList.getNumberOfArtists();

						for (int a = 0; a < numberOfArtists; a++) {
							bis.read(fourBytes);
							headerKey = new String(fourBytes);
							if (headerKey.equalsIgnoreCase("mhii")) {
								logger.log(Level.FINEST, "The _mhii_ header was found.");
								Artist artist = readArtist(bis);
								numberOfDetails = artist.getNumberOfDetails();

								for (int d = 0; d < numberOfDetails; d++) {
									bis.read(fourBytes);
									headerKey = new String(fourBytes);
									if (headerKey.equalsIgnoreCase("mhod")) {
										logger.log(Level.FINEST, "The _mhod_ header was found.");
										// List type 8 sends the details to the artist that
										// readArtist made current.
										readDeatils(bis, 8, 2);
									}
								}
							}
						}
					}

					// --------------------------------------- PLAYLISTS
					// read the "mhlp" Header
					if (headerKey.equalsIgnoreCase("mhlp") && (list.getType() == PLAYLISTLIST || list.getType() == PODCASTPLAYLISTLIST || list.getType() == NEWPLAYLISTLIST)) {
						logger.log(Level.FINEST, "The _mhlp_ header was found.");
						readPlaylistList(bis);
						// The three playlist section types share this layout. The section type is
						// passed on, and detailRelation then picks between the playlist and its
						// item.
						numberOfPlaylists = playlistList.getNumberOfPlaylists();

						for (int p = 0; p < numberOfPlaylists; p++) {
							bis.read(fourBytes);
							headerKey = new String(fourBytes);
							if (headerKey.equalsIgnoreCase("mhyp")) {
								logger.log(Level.FINEST, "The _mhyp_ header was found.");
								readPlaylist(bis);
								// A playlist's own mhod records come before its mhip items and use
								// relation 1, which attaches them to the playlist itself.
								numberOfDataObjects = playlist.getDataObjectChildCount();

								for (int d = 0; d < numberOfDataObjects; d++) {
									bis.read(fourBytes);
									headerKey = new String(fourBytes);
									if (headerKey.equalsIgnoreCase("mhod")) {
										logger.log(Level.FINEST, "The _mhod_ header was found.");
										readDeatils(bis, list.getType(), 1);
									}
								}

								// Items come next. Their mhod records use relation 2 and go to the
								// item that readPlaylistItem has just made current.
								numberOfPlaylistItems = playlist.getPlaylistItemCount();

								for (int t = 0; t < numberOfPlaylistItems; t++) {
									bis.read(fourBytes);
									headerKey = new String(fourBytes);
									if (headerKey.equalsIgnoreCase("mhip")) {
										logger.log(Level.FINEST, "The _mhip_ header was found.");
										readPlaylistItem(bis);
										numberOfDataObjects = playlistItem.getDataObjectChildCount();

										for (int d = 0; d < numberOfDataObjects; d++) {
											bis.read(fourBytes);
											headerKey = new String(fourBytes);
											if (headerKey.equalsIgnoreCase("mhod")) {
												logger.log(Level.FINEST, "The _mhod_ header was found.");
												readDeatils(bis, list.getType(), 2);
											}
										}
									}
								}
							}
						}
					}
				}

				// The close in finally runs again; Closeable specifies that closing an already
				// closed stream has no effect.
				bis.close();
			} catch (IOException ioex) {
				logger.log(Level.SEVERE, Utils.getStackTrace(ioex));
			} catch (Exception ex) {
				logger.log(Level.SEVERE, Utils.getStackTrace(ex));
				logger.log(Level.SEVERE, "The iTunesDB is invalid");
				return false;
			} finally {
				try {
					bis.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, e.getMessage());
				}
			}
		}
		return true;
	}

	// Header of the iTunesDB file
	private void readDatabaseHeader(InputStream in) {
		// The key and the header length account for the 8 bytes that readHeader is told were
		// already read.
		iTunesDB = new ITunesDB();

		try {
			in.read(fourBytes);
			iTunesDB.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			// The remaining header bytes are copied into memory and padded with zeros up to the
			// static length. An older, shorter header therefore yields every field below, the
			// missing ones as 0, and the file stream stops exactly at the header's end.
			InputStream bis = readHeader(in, 8, iTunesDB.getHeaderLength(), iTunesDB.getStaticStuffLength());

			bis.read(fourBytes);
			iTunesDB.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			iTunesDB.setCompressed(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			iTunesDB.setVersionNumber(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			// The number of mhsd sections, used as the loop bound in parseFileAndFillObject.
			iTunesDB.setNumberOfChildren(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			iTunesDB.setId(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(twoBytes);
			iTunesDB.setPlatformID(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			iTunesDB.setUnknown3(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(eightBytes);
			iTunesDB.setITunesID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			iTunesDB.setUnknown4(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(twoBytes);
			iTunesDB.setHashingScheme(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twentyBytes);
			iTunesDB.setUnknown6(twentyBytes);

			bis.read(twoBytes);
			iTunesDB.setLang(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(eightBytes);
			iTunesDB.setLibraryPersistentID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			iTunesDB.setUnknown7(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			iTunesDB.setUnknown8(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(twentyBytes);
			iTunesDB.setHash58(twentyBytes);

			bis.read(fourBytes);
			iTunesDB.setTimeZoneOffset(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(twoBytes);
			iTunesDB.setChecksumType(Utils.byteArrayLittleEndianToShort(twoBytes));

			// The two hash fields of 46 and 57 bytes each get an array of their own.
			byte[] hash72 = new byte[46];
			bis.read(hash72);
			iTunesDB.setHash72(hash72);

			bis.read(twoBytes);
			iTunesDB.setAudioLanguage(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			iTunesDB.setSubtitleLanguage(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			iTunesDB.setUnknown9(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			iTunesDB.setUnknown10(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			iTunesDB.setUnknown11(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(oneByte);
			iTunesDB.setUnknown12(oneByte[0]);

			byte[] hashAB = new byte[57];
			bis.read(hashAB);
			iTunesDB.setHashAB(hashAB);

			// the rest of the header is padding data
			byte padding[] = new byte[Math.max(0, iTunesDB.getHeaderLength() - iTunesDB.getStaticStuffLength())];
			bis.read(padding);
			iTunesDB.setPadding(padding);

			// Non-zero padding bytes are only logged at FINE level and do not stop the parse; the
			// other padding loops work the same way.
			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhbd_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
		} catch (IOException e) {
			// An IOException is only logged, and the fields not yet read keep their defaults.
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the sub sections
	private void readList(InputStream bis) {
		// The mhsd header holds the key, header length, total length and type, 16 bytes in all, so
		// anything past 16 is padding.
		list = new List();
		try {
			bis.read(fourBytes);
			list.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			list.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			list.setType(Utils.byteArrayLittleEndianToInt(fourBytes));

			// checkedLength rejects a header length under 16, which would make the count negative,
			// and one larger than what available() reports.
			byte padding[] = new byte[checkedLength(bis, list.getHeaderLength() - 16, 1)];
			bis.read(padding);
			list.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhsd_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			// The section is added before its content is read; the content readers then attach to
			// it through setListContent.
			iTunesDB.addList(list);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a track list
	private void readTrackList(InputStream bis) {
		// The mhlt header holds only the key, its length and the song count, 12 bytes; for
		// example, a 92-byte header leaves 80 bytes of padding.
		trackList = new TrackList();
		try {
			bis.read(fourBytes);
			trackList.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			trackList.setNumberOfSongs(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the header is padding data
			byte padding[] = new byte[checkedLength(bis, trackList.getHeaderLength() - 12, 1)];
			bis.read(padding);
			trackList.setPadding(padding);
			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhlt_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			// The caller reads the song count back from trackList to bound the mhit loop.
			list.setListContent(trackList);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the album list
	private void readAlbumList(InputStream bis) {
		// The layout is the same as the track list: 12 bytes, and the rest of headerLength is
		// padding.
		albumList = new AlbumList();
		try {
			bis.read(fourBytes);
			albumList.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			albumList.setNumberOfAlbums(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the header is padding data
			byte padding[] = new byte[checkedLength(bis, albumList.getHeaderLength() - 12, 1)];
			bis.read(padding);
			albumList.setPadding(padding);
			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhla_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			list.setListContent(albumList);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the artist list
	private void readArtistList(InputStream bis) {
		// Again a 12-byte layout; the padding is stored without the non-zero check the other list
		// headers log.
		artistList = new ArtistList();
		try {
			bis.read(fourBytes);
			artistList.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			artistList.setNumberOfArtists(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the header is padding data
			byte padding[] = new byte[checkedLength(bis, artistList.getHeaderLength() - 12, 1)];
			bis.read(padding);
			artistList.setPadding(padding);
			list.setListContent(artistList);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read an artist
	private Artist readArtist(InputStream in) {
		// Counting the mhii key and the header length, the fields read here end at byte 32; the
		// header stream supplies zeros for a shorter header.
		Artist artist = new Artist();
		try {
			in.read(fourBytes);
			artist.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			InputStream bis = readHeader(in, 8, artist.getHeaderLength(), Artist.STATIC_STUFF);

			bis.read(fourBytes);
			artist.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			artist.setNumberOfDetails(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			artist.setArtistID(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			artist.setUUID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			artist.setArtistKind(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the header is padding data
			byte padding[] = new byte[Math.max(0, artist.getHeaderLength() - Artist.STATIC_STUFF)];
			bis.read(padding);
			artist.setPadding(padding);
			// Becoming the current artist routes the following mhod records to it.
			artistList.addArtist(artist);
			artistList.setCurrentArtist(artist);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		// The artist is returned so the caller can read its detail count.
		return artist;
	}

	// read the content of a list that has no key: 9 and 10 are kept as raw bytes, 11 holds four
	// numbers and 24 bytes. An empty content stays null.
	private void readListContentWithoutKey(InputStream bis) throws IOException {
		// The content is whatever the mhsd total length covers beyond its header; for example,
		// total and header lengths of 96 give an empty array, and nothing is stored.
		byte content[] = new byte[checkedLength(bis, list.getTotalLength() - list.getHeaderLength(), 1)];
		bis.read(content);
		if (content.length == 0) {
			return;
		}
		// A type 11 content shorter than 16 bytes falls through to the raw GeniusUUID wrapper,
		// like types 9 and 10.
		if (list.getType() == UNKNOWNNUMBERLIST && content.length >= 16) {
			UnknownNumberContentContainer container = new UnknownNumberContentContainer();
			// Each number is four little-endian bytes copied out of the content array; the bytes
			// after offset 16 are kept as padding.
			container.setUnknown1(Utils.byteArrayLittleEndianToInt(new byte[] { content[0], content[1], content[2], content[3] }));
			container.setUnknown2(Utils.byteArrayLittleEndianToInt(new byte[] { content[4], content[5], content[6], content[7] }));
			container.setUnknown3(Utils.byteArrayLittleEndianToInt(new byte[] { content[8], content[9], content[10], content[11] }));
			container.setUnknown4(Utils.byteArrayLittleEndianToInt(new byte[] { content[12], content[13], content[14], content[15] }));
			byte padding[] = new byte[content.length - 16];
			System.arraycopy(content, 16, padding, 0, padding.length);
			container.setPadding(padding);
			list.setListContent(container);
		} else {
			GeniusUUID geniusUUID = new GeniusUUID();
			geniusUUID.setGeniusUUID(content);
			list.setListContent(geniusUUID);
		}
	}

	// read an album
	private Album readAlbum(InputStream in) {
		// Counting the key, the fields read here end at byte 42; the rating and the following byte
		// are single bytes.
		Album album = new Album();
		try {
			in.read(fourBytes);
			album.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			InputStream bis = readHeader(in, 8, album.getHeaderLength(), Album.STATIC_STUFF);

			bis.read(fourBytes);
			album.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			album.setNumberOfDetails(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			album.setAlbumID(Utils.byteArrayLittleEndianToInt(fourBytes));
			
			bis.read(eightBytes);
			album.setUUID(Utils.byteArrayLittleEndianToLong(eightBytes));
			
			bis.read(fourBytes);
			album.setKind(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			album.setDBID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(oneByte);
			album.setAlbumRating(oneByte[0]);

			bis.read(oneByte);
			album.setUnknown3(oneByte[0]);

			// the rest of the header is padding data
			byte padding[] = new byte[Math.max(0, album.getHeaderLength() - Album.STATIC_STUFF)];
			bis.read(padding);
			album.setPadding(padding);
			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhia_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			// Making the album current lets the mhod records that follow reach it through
			// addDetailsToCurrentAlbum.
			albumList.addAlbum(album);
			albumList.setCurrentAlbum(album);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		return album;
	}

	// read the playlist list
	private void readPlaylistList(InputStream bis) {
		// The mhlp header has the same 12-byte layout as the other list headers.
		playlistList = new PlaylistList();
		try {
			bis.read(fourBytes);
			playlistList.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistList.setNumberOfPlaylists(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the header is padding data
			byte padding[] = new byte[checkedLength(bis, playlistList.getHeaderLength() - 12, 1)];
			bis.read(padding);
			playlistList.setPadding(padding);
			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhlp_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			list.setListContent(playlistList);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a playlist
	private void readPlaylist(InputStream in) {
		// Sets both the playlist field, for the caller's counts, and the current playlist of
		// playlistList, for the detail and item helpers.
		playlist = new Playlist();
		try {
			in.read(fourBytes);
			playlist.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			// Counting the key, the fields read here end at byte 92, just after the modification
			// date.
			InputStream bis = readHeader(in, 8, playlist.getHeaderLength(), Playlist.STATIC_STUFF);

			bis.read(fourBytes);
			playlist.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setDataObjectChildCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setPlaylistItemCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(oneByte);
			playlist.setMasterPlaylistFlag(oneByte[0]);

			bis.read(oneByte);
			playlist.setShuffleItemsFlag(oneByte[0]);

			bis.read(oneByte);
			playlist.setHasBeenShuffeledFlag(oneByte[0]);

			bis.read(oneByte);
			playlist.setUnknownFlag3(oneByte[0]);

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			// A raw value of 2082844860 becomes 60 seconds past the Unix epoch, a Date of 60000
			// ms. Because the constants are long, the subtraction and the multiplication by 1000
			// happen in long arithmetic.
			playlist.setDateCreated(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			bis.read(eightBytes);
			playlist.setPlaylistID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			playlist.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(twoBytes);
			playlist.setRepeatMode(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(oneByte);
			playlist.setPodcastFlag(oneByte[0]);

			bis.read(oneByte);
			playlist.setGroupFlag(oneByte[0]);

			bis.read(fourBytes);
			playlist.setListSortOrder(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			playlist.setParentPlaylistID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			playlist.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown4(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown5(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown6(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown7(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setPlaylistType(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlist.setUnknown9(Utils.byteArrayLittleEndianToInt(fourBytes));

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			playlist.setDateModified(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			// the rest of the header is padding data
			byte padding[] = new byte[Math.max(0, playlist.getHeaderLength() - Playlist.STATIC_STUFF)];
			bis.read(padding);
			playlist.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhyp_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			// Added before its mhod and mhip records are read, since all of those go to the
			// current playlist.
			playlistList.addPlaylist(playlist);
			playlistList.setCurrentPlaylist(playlist);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a playlist item
	private void readPlaylistItem(InputStream in) {
		// Counting the key, the fields read here end at byte 60, after the eight-byte dbid.
		playlistItem = new PlaylistItem();
		try {
			in.read(fourBytes);
			playlistItem.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			InputStream bis = readHeader(in, 8, playlistItem.getHeaderLength(), PlaylistItem.STATIC_STUFF);

			bis.read(fourBytes);
			playlistItem.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setDataObjectChildCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setPodcastGroupingFlag(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setGroupID(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setTrackID(Utils.byteArrayLittleEndianToInt(fourBytes));

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			playlistItem.setTimestamp(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			bis.read(fourBytes);
			playlistItem.setPodcastGroupingReference(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			playlistItem.setUnknown4(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			playlistItem.setDbID(Utils.byteArrayLittleEndianToLong(eightBytes));

			// rest of the header is padding
			byte padding[] = new byte[Math.max(0, playlistItem.getHeaderLength() - PlaylistItem.STATIC_STUFF)];
			bis.read(padding);
			playlistItem.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of the _mhip_ header padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}

			// Besides adding the item, this makes it current so that its mhod records go to it.
			addItemToCurrentPlaylist(playlistItem);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a track
	private Track readTrack(InputStream in) {

		// Unlike the other record readers, this one adds the track to trackList after the try
		// block, so a track is stored even when reading its header raised an IOException.
		Track track = new Track();
		try {
			in.read(fourBytes);
			track.setHeaderLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			// With a 244-byte header, 236 bytes come from the file after the 8 already read. The
			// length checks below stop reading there, and the padding length works out to 0.
			InputStream bis = readHeader(in, 8, track.getHeaderLength(), Track.STATIC_STUFF);

			bis.read(fourBytes);
			track.setTotalLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setNumberOfStrings(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setUniqueId(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setVisible(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setFileType(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(oneByte);
			track.setType1(oneByte[0]);

			bis.read(oneByte);
			track.setType2(oneByte[0]);

			bis.read(oneByte);
			track.setCompilationFlag(oneByte[0]);

			bis.read(oneByte);
			track.setStarsRating(oneByte[0]);

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			track.setLastModified(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			bis.read(fourBytes);
			track.setTrackSize(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setTrackLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setTrackNumber(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setTotalTracks(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setYear(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setBitrate(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setSampleRate(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setVolume(Utils.byteArrayLittleEndianToInt(fourBytes));

			// start of the playback
			bis.read(fourBytes);
			track.setStartTime(Utils.byteArrayLittleEndianToInt(fourBytes));

			// stop of playback
			bis.read(fourBytes);
			track.setStopTime(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setSoundcheck(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setPlayCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			// playcount twice
			bis.read(fourBytes);
			track.setPlayCount2(Utils.byteArrayLittleEndianToInt(fourBytes));

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			track.setLastPlayedTime(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			// which disk in a multiple disk albums
			bis.read(fourBytes);
			track.setDiscNumber(Utils.byteArrayLittleEndianToInt(fourBytes));

			// total number of disks in a multiple disk albums
			bis.read(fourBytes);
			track.setTotalDiscs(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setUserID(Utils.byteArrayLittleEndianToInt(fourBytes));

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			track.setDateAdded(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			bis.read(fourBytes);
			track.setBookmarkTime(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the unique id of the track in the iTunesDB
			bis.read(eightBytes);
			track.setDbID(Utils.byteArrayLittleEndianToLong(eightBytes));

			// track is checked or unchecked
			bis.read(oneByte);
			track.setIsUserDisabled(oneByte[0]);

			bis.read(oneByte);
			track.setApplicationRating(oneByte[0]);

			bis.read(twoBytes);
			track.setBPM(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			track.setArtworkCount(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			track.setUnknown2(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(fourBytes);
			track.setArtworkSize(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setSampleRateIEEE32(Utils.byteArrayLittleEndianToFloat(fourBytes));

			// - 2082844800L (Mac time - UNIX time)
			bis.read(fourBytes);
			track.setReleaseDate(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

			bis.read(twoBytes);
			track.setUnknown51(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			track.setExplicitFlag(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(fourBytes);
			track.setKeyVersion(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			track.setUnknown7(Utils.byteArrayLittleEndianToInt(fourBytes));

			// Each header-length threshold equals the bytes consumed so far, counting the four
			// "mhit" key bytes. The fields above end at offset 156, the next block at 244, the
			// block after at 312, the one after at 364, and the last at 512. A header of exactly
			// 156, 244, 312 or 364 therefore has nothing left to read past that block; the fields
			// it leaves out keep their defaults.
			if (track.getHeaderLength() > 156) {

				bis.read(fourBytes);
				track.setSkipCount(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setLastSkipped(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

				bis.read(oneByte);
				track.setHasArtwork(oneByte[0]);

				bis.read(oneByte);
				track.setSkipWhenShuffeling(oneByte[0]);

				bis.read(oneByte);
				track.setRememberPlaybackPosition(oneByte[0]);

				bis.read(oneByte);
				track.setPodcastFlag(oneByte[0]);

				// dbid again
				bis.read(eightBytes);
				track.setDbID2(Utils.byteArrayLittleEndianToLong(eightBytes));

				bis.read(oneByte);
				track.setLyricsFlag(oneByte[0]);

				bis.read(oneByte);
				track.setMovieFileFlag(oneByte[0]);

				bis.read(oneByte);
				track.setPlayedMark(oneByte[0]);

				bis.read(oneByte);
				track.setFlag2(oneByte[0]);

				bis.read(fourBytes);
				track.setUnknown12(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setGaplessEncodingDelay(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setSampleCount(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setUnknown15(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setUnknown16(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setGaplessEncodingDrain(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setGaplessHeuristicInfo(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setMediaType(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setSeasonNumber(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setEpisodeNumber(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setPurchaseDate(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

				bis.read(fourBytes);
				track.setStoreItemID(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setStoreGenreID(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setStoreArtistID(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setUnknown26(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				track.setPodcastID(Utils.byteArrayLittleEndianToInt(fourBytes));

				if (track.getHeaderLength() > 244) {

					bis.read(fourBytes);
					track.setStorefrontID(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setGaplessData(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown29(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(twoBytes);
					track.setGaplessTrackFlag(Utils.byteArrayLittleEndianToShort(twoBytes));

					bis.read(twoBytes);
					track.setGaplessAlbumFlag(Utils.byteArrayLittleEndianToShort(twoBytes));

					bis.read(fourBytes);
					track.setUnknown30(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown31(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown32(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown33(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown34(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown35(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown36(Utils.byteArrayLittleEndianToInt(fourBytes));

					// a link to albumlist.mhia
					bis.read(fourBytes);
					track.setAlbumID(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(eightBytes);
					track.setDBHeaderID(Utils.byteArrayLittleEndianToLong(eightBytes));

					bis.read(fourBytes);
					track.setUnknown37(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown38(Utils.byteArrayLittleEndianToInt(fourBytes));

					bis.read(fourBytes);
					track.setUnknown39(Utils.byteArrayLittleEndianToInt(fourBytes));

					if (track.getHeaderLength() > 312) {

						bis.read(fourBytes);
						track.setUnknown40(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown41(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown42(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown43(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown44(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown45(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown46(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown47(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown48(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown49(Utils.byteArrayLittleEndianToInt(fourBytes));

						// a link to albumlist.mhii_link
						bis.read(fourBytes);
						track.setMhiiLink(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown50(Utils.byteArrayLittleEndianToInt(fourBytes));

						bis.read(fourBytes);
						track.setUnknown53(Utils.byteArrayLittleEndianToInt(fourBytes));

						if (track.getHeaderLength() > 364) {
							// Only a header longer than 364 bytes reaches the last block, which
							// runs on to byte 512.
							readTrackFrom364(bis, track);
						}
					}
				}
			}
			// the rest of the header is padding data
			byte[] padding = new byte[Math.max(0, track.getHeaderLength() - Track.STATIC_STUFF)];
			// All 512 fixed bytes have been read, so a 584-byte header leaves 72 bytes of padding.
			bis.read(padding);
			track.setPadding(padding);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		// The position is the track count before adding, so the first track gets 0, the second 1,
		// and so on.
		track.setTrackPosition(trackList.getTracks().size());
		trackList.addTrack(track);
		// The current track receives the mhod details read next by the caller.
		trackList.setCurrentTrack(track);

		return track;
	}

	// read the track fields from offset 364 up to 512
	private void readTrackFrom364(InputStream bis, Track track) throws IOException {
		// The block opens with 20 bytes kept as they are. The ints, the long and the four single
		// bytes after them carry the offset from 384 to 512, the last of them being the rental
		// duration.
		byte[] unknownPadding = new byte[20];
		bis.read(unknownPadding);
		track.setUnknownPadding(unknownPadding);

		bis.read(fourBytes);
		track.setArtistID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setGeniusID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown55(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setKeyPlatformID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(eightBytes);
		track.setUnknown57(Utils.byteArrayLittleEndianToLong(eightBytes));

		bis.read(fourBytes);
		track.setUnknown58(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown59(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(oneByte);
		track.setUnknown60(oneByte[0]);

		bis.read(oneByte);
		track.setUnknown61(oneByte[0]);

		bis.read(oneByte);
		track.setUnknown62(oneByte[0]);

		bis.read(oneByte);
		track.setStoreInfoStoreKind(oneByte[0]);

		bis.read(fourBytes);
		track.setStoreInfoAccountID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown63(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown64(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown65(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoKeyID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown66(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoStoreItemID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown67(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoGenreID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown68(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoArtistID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown69(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoComposerID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown71(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoPlaylistID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown72(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setStoreInfoStorefrontID(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown73(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setUnknown74(Utils.byteArrayLittleEndianToInt(fourBytes));

		// - 2082844800L (Mac time - UNIX time)
		bis.read(fourBytes);
		track.setRentalDateStarted(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

		bis.read(fourBytes);
		track.setRentalPlaybackDateStarted(new Date((Utils.getLongFromInt(Utils.byteArrayLittleEndianToInt(fourBytes)) - 2082844800L) * 1000L));

		bis.read(fourBytes);
		track.setRentalPlaybackDuration(Utils.byteArrayLittleEndianToInt(fourBytes));

		bis.read(fourBytes);
		track.setRentalDuration(Utils.byteArrayLittleEndianToInt(fourBytes));
	}

	// read details to tracks, albums and playlists
	private void readDeatils(InputStream bis, int listType, int detailRelation) {
		int headerLength;
		int totalLength;
		int type;

		try {
			bis.read(fourBytes);
			headerLength = Utils.byteArrayLittleEndianToInt(fourBytes);

			bis.read(fourBytes);
			totalLength = Utils.byteArrayLittleEndianToInt(fourBytes);

			bis.read(fourBytes);
			type = Utils.byteArrayLittleEndianToInt(fourBytes);

			// Types 15 and 16 are podcast URLs, 17 is chapter data, 32 is video info, 50 to 53 are
			// smart playlist and index records, 54 is a dbid, 100 is the playlist order and 102 is
			// kept as read. Every other type is read as a plain string record.
			switch (type) {
			case 15:
				readPodcastURL(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 16:
				readPodcastURL(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 17:
				readPodcastChapterData(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 32:
				readDetailsVideoInfo(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 50:
				readDetailsSPD(bis, headerLength, totalLength, type);
				break;
			case 51:
				readDetailsRules(bis, headerLength, totalLength, type);
				break;
			case 52:
				readDetailsLPI(bis, headerLength, totalLength, type);
				break;
			case 53:
				readDetailsSearchLPI(bis, headerLength, totalLength, type);
				break;
			case 54:
				readDetailsDBID(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 100:
				readDetailsPOE(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			case 102:
				readDetails102(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			default:
				readDetailsStrings(bis, headerLength, totalLength, type, listType, detailRelation);
				break;
			}

		} catch (IOException e) {
			// The dispatched readers catch their own IOExceptions, so this catch covers only the
			// three ints above.
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read strings to tracks, albums and playlists
	private void readDetailsStrings(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		// The six ints here bring the record to 40 bytes, so the string takes totalLength - 40
		// bytes; for example, a total of 60 leaves 20 bytes, which is ten characters in UTF-16LE.
		DetailStrings detailsStrings = new DetailStrings();
		detailsStrings.setHeaderLength(headerLength);
		detailsStrings.setTotalLength(totalLength);
		detailsStrings.setType(type);

		try {
			bis.read(fourBytes);
			detailsStrings.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsStrings.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsStrings.setPosition(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsStrings.setLength(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsStrings.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsStrings.setUnknown4(Utils.byteArrayLittleEndianToInt(fourBytes));

			// read the string from bytes
			byte[] bytes = new byte[checkedLength(bis, totalLength - 40, 1)];
			bis.read(bytes);

			// position is the encoding: 2 is UTF-8, anything else UTF-16LE.
			if (detailsStrings.getPosition() == 2) {
				detailsStrings.setString(new String(bytes, "UTF-8"));
			} else {
				detailsStrings.setString(Utils.byteArrayLittleEndianToString(bytes));
			}

			// Albums (list type 4), artists (8) and tracks (1 and 6) take every string detail. For
			// playlist list types, detailRelation chooses between the playlist and its current item.
			if (listType == 4) {
				addDetailsToCurrentAlbum(detailsStrings);
			}
			if (listType == 8) {
				addDetailsToCurrentArtist(detailsStrings);
			}
			// List types 4 and 8 were handled above and match none of these branches, so each
			// detail is attached only once.
			if (listType == 1 || listType == 6) {
				addDetailsToCurrentTrack(detailsStrings);
			} else if (listType == 3 || listType == 2 || listType == 5) {
				if (detailRelation == 1) {
					addDetailsToCurrentPlaylist(detailsStrings);
				} else {
					addDetailsToCurrentPlaylistItem(detailsStrings);
				}
			} else if (listType == 3) {
				if (detailRelation == 1) {
					addDetailsToCurrentPlaylist(detailsStrings);
				} else {
					addDetailsToCurrentPlaylistItem(detailsStrings);
				}
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read podcast URLs to tracks, and playlists
	private void readPodcastURL(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		// After the two ints, 24 bytes of the record have been read. The URL takes totalLength -
		// headerLength bytes, decoded with the platform default charset. Only track lists (1 and
		// 6) and list type 3 keep the detail; for other types it is read and then not attached.
		DetailPodcastURL detailPodcastURL = new DetailPodcastURL();
		detailPodcastURL.setHeaderLength(headerLength);
		detailPodcastURL.setTotalLength(totalLength);
		detailPodcastURL.setType(type);

		try {
			bis.read(fourBytes);
			detailPodcastURL.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailPodcastURL.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			// read the string from bytes
			byte[] bytes = new byte[checkedLength(bis, totalLength - headerLength, 1)];
			bis.read(bytes);
			detailPodcastURL.setString(new String(bytes));

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		if (listType == 1 || listType == 6) {
			addDetailsToCurrentTrack(detailPodcastURL);
		} else if (listType == 3) {
			if (detailRelation == 1) {
				addDetailsToCurrentPlaylist(detailPodcastURL);
			} else {
				addDetailsToCurrentPlaylistItem(detailPodcastURL);
			}
		}
	}

	// read the podcast chapter data to tracks, and playlists
	private void readPodcastChapterData(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		int size = 0;
		String name = "";

		// Chapter data is big-endian, unlike the mhod header. Two ints come first, then 12 bytes
		// of pre-padding and a list header made of a size, a name, an int, the chapter count and
		// four data bytes, then the size and name of the first item.
		DetailChapterData detailChapterData = new DetailChapterData();
		detailChapterData.setHeaderLength(headerLength);
		detailChapterData.setTotalLength(totalLength);
		detailChapterData.setType(type);

		try {
			bis.read(fourBytes);
			detailChapterData.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			detailChapterData.setUnknown2(Utils.byteArrayBigEndianToInt(fourBytes));
			
			ChapterList chapterList = new ChapterList();
			bis.read(twelveBytes);
			chapterList.setPrePadding(twelveBytes);
			
			//Size of the first chap data item
			bis.read(fourBytes);
			chapterList.setSize(Utils.byteArrayBigEndianToInt(fourBytes));

			//Chapter data "name" (actually a 4 byte string)
			bis.read(fourBytes);
			chapterList.setName(new String(fourBytes));

			bis.read(fourBytes);
			chapterList.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));

			//Number of chapters in this chapter list
			bis.read(fourBytes);
			chapterList.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
			
			//Unknown data
			bis.read(fourBytes);
			chapterList.setData(fourBytes);
			
			//size of next chapter data item
			bis.read(fourBytes);
			size = Utils.byteArrayBigEndianToInt(fourBytes);
			
			bis.read(fourBytes);
			name = new String(fourBytes);
			
			//Chapter data items
			while (name.equalsIgnoreCase("chap")) {
				Chapter chapter = new Chapter();
				chapter.setSize(size);
				chapter.setName(name);
				
				bis.read(fourBytes);
				chapter.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
				
				//Number of items
				bis.read(fourBytes);
				chapter.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
				
				bis.read(fourBytes);
				chapter.setData(fourBytes);
				
				// Each chapter reads its child items first, then the size and name that decide
				// whether another chapter follows.
				for (int i = 0; i < chapter.getDataItemCount(); i++) {
					readGeneralChapterDataItem(bis, chapter);
				}
				
				//Size the next chapter data item
				bis.read(fourBytes);
				size = Utils.byteArrayBigEndianToInt(fourBytes);
				
				bis.read(fourBytes);
				name = new String(fourBytes, "UTF8");
				
				//Add chapter to list
				chapterList.addChapter(chapter);
			}
			
			ChapterDataItem chapterDataFooter = new ChapterDataItem();
			chapterDataFooter.setSize(size);
			chapterDataFooter.setName(name);
			
			bis.read(fourBytes);
			chapterDataFooter.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			chapterDataFooter.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
			
			//Remaining data
			byte[] footerData = new byte[checkedLength(bis, chapterDataFooter.getSize()-16, 1)];
			bis.read(footerData);
			chapterDataFooter.setData(footerData);
			
			chapterList.setChapterFooter(chapterDataFooter);		
			
			//Add chapter list
			detailChapterData.addChapterList(chapterList);
			
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		
		// Routed like the podcast URL: tracks for list types 1 and 6, the playlist or its item for
		// type 3.
		if (listType == 1 || listType == 6) {
			addDetailsToCurrentTrack(detailChapterData);
		} else if (listType == 3) {
			if (detailRelation == 1) {
				addDetailsToCurrentPlaylist(detailChapterData);
			} else {
				addDetailsToCurrentPlaylistItem(detailChapterData);
			}
		}
	}	

	/**
	 * Reads the size and name of one child item and hands it off by name. Any other name consumes
	 * only these eight bytes and adds nothing to the chapter.
	 */
	private void readGeneralChapterDataItem(InputStream bis, Chapter chapter) {
		int size = 0;
		String name = null;
		try {
			//size of next data item
			bis.read(fourBytes);
			size = Utils.byteArrayBigEndianToInt(fourBytes);
			bis.read(fourBytes);
			name = new String(fourBytes);
			
			if (name.equalsIgnoreCase("name") || name.equalsIgnoreCase("urlt")) {
				// name or url type
				readChapterDataItemStringUTF16(bis, size, name, chapter);
			} else if (name.equalsIgnoreCase("url ")) {
				// actual url
				readChapterDataItemStringUTF8(bis, size, name, chapter);
			} else if (name.equalsIgnoreCase("ploc")) {
				// track play position and track name
				readChapterDataItem(bis, size, name, chapter);
			}
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a StringUTF16 chapter data item (name or url type)
	private void readChapterDataItemStringUTF16(InputStream bis, int size, String name, Chapter chapter) {
		// The item header is the size, the name, an int, a count and four padding bytes, followed
		// by a big-endian length in UTF-16 units; for example, a length of 5 reads 10 bytes.
		// Java's UTF-16 charset decodes big-endian unless a byte-order mark says otherwise.
		ChapterDataItemStringUTF16 item = new ChapterDataItemStringUTF16();
		item.setSize(size);
		item.setName(name);
		try {
			bis.read(fourBytes);
			item.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			item.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			item.setPadding(fourBytes);
			
			bis.read(twoBytes);
			item.setStringLength(Utils.byteArrayBigEndianToShort(twoBytes));

			byte[] chapterNameString = new byte[checkedLength(bis, item.getStringLength()*2, 1)];
			
			bis.read(chapterNameString);
			item.setString(new String(chapterNameString, "UTF16"));
			chapter.addChapterData(item);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}
	
	// read a StringUTF8 chapter data item (url type)
	private void readChapterDataItemStringUTF8(InputStream bis, int size, String name, Chapter chapter) {
		ChapterDataItemStringUTF8 item = new ChapterDataItemStringUTF8();
		item.setSize(size);
		item.setName(name);
		try {
			bis.read(fourBytes);
			item.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
					
			bis.read(fourBytes);
			item.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
					
			bis.read(fourBytes);
			item.setPadding(fourBytes);
			
			// An item of 20 bytes or less has no URL and gets no string. For a size of 30, 10
			// bytes are read and the last one, the terminating zero, is dropped, which leaves 9; a
			// size of 21 gives an empty string.
			if (item.getSize() > 20) {
				//-16 for the now read bytes and -4 for the size that was read in the previous function
				byte[] chapterURLStringNullTerminated = new byte[checkedLength(bis, item.getSize()-20, 1)];
				//Remove trailing null-byte of UTF8-string
				byte[] chapterURLString = new byte[chapterURLStringNullTerminated.length-1];
				bis.read(chapterURLStringNullTerminated);
				System.arraycopy(chapterURLStringNullTerminated, 0, chapterURLString, 0, chapterURLStringNullTerminated.length-1);
				item.setString(new String(chapterURLString, "UTF8"));
			}
			chapter.addChapterData(item);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}	

	// read a ploc chapter data item (play position and track data)
	private void readChapterDataItem(InputStream bis, int size, String name, Chapter chapter) {
		// The size, name, two ints and four data bytes make 20, and the trak name, int and count
		// add 12, so the track data takes size - 32 bytes; for example, a size of 48 leaves 16.
		ChapterDataItem item = new ChapterDataItem();
		item.setSize(size);
		item.setName(name);
		try {
			bis.read(fourBytes);
			item.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
					
			bis.read(fourBytes);
			item.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			item.setData(fourBytes);
			
			ChapterTrak chapterTrak = new ChapterTrak();
			
			//Identifier "trak"
			bis.read(fourBytes);
			chapterTrak.setName(new String(fourBytes));
			
			bis.read(fourBytes);
			chapterTrak.setUnknown1(Utils.byteArrayBigEndianToInt(fourBytes));
			
			bis.read(fourBytes);
			chapterTrak.setDataItemCount(Utils.byteArrayBigEndianToInt(fourBytes));
			
			byte[] trackData = new byte[checkedLength(bis, item.getSize()-32, 1)];
			
			bis.read(trackData);
			chapterTrak.setData(trackData);
			
			//Set the track data
			item.setChapterTrak(chapterTrak);
			
			//Add item to chapter
			chapter.addChapterData(item);
			
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}	
	
	// read all Rules from the smart playlist
	private void readDetailsRules(InputStream bis, int headerLength, int totalLength, int type) {
		// Rules are big-endian. The record is read as a series of rule sets until the running byte
		// count reaches totalLength.
		try {
			DetailSPR detailsSPR = new DetailSPR();
			detailsSPR.setHeaderLength(headerLength);
			detailsSPR.setTotalLength(totalLength);
			detailsSPR.setType(type);

			bis.read(fourBytes);
			detailsSPR.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsSPR.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			// The rule sets ("SLst") follow the header up to totalLength.
			int consumed = headerLength;
			// Called only for its check: it throws when totalLength is below the header length or
			// beyond what the stream reports as available.
			checkedLength(bis, totalLength - consumed, 1);
			// The count grows by RuleSet.STATIC_STUFF plus each rule's getRuleLength, so these
			// must agree with the bytes the rule readers consume, or the walk stops early or runs
			// past the record.
			while (consumed < totalLength) {
				RuleSet ruleSet = new RuleSet();

				bis.read(fourBytes);
				ruleSet.setSmartPlaylistRuleSetIdentifier(new String(fourBytes));

				bis.read(fourBytes);
				ruleSet.setUnknown3(Utils.byteArrayBigEndianToInt(fourBytes));

				bis.read(fourBytes);
				int numberOfRules = Utils.byteArrayBigEndianToInt(fourBytes);
				ruleSet.setNumberOfRules(numberOfRules);

				bis.read(fourBytes);
				ruleSet.setRulesOperator(Utils.byteArrayBigEndianToInt(fourBytes));

				// A rule set header is the identifier, an int, the rule count and the operator,
				// followed by 120 bytes of padding.
				byte padding[] = new byte[120];
				bis.read(padding);
				ruleSet.setPadding(padding);

				for (int i = 0; i < padding.length; i++) {
					if (padding[i] != 0) {
						logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a rule padding is not 0. It is: ").append(padding[i]).append('.').toString());
					}
				}

				int fieldType = 0;
				int actionType = 0;

				// go through all the types and read the according details
				for (int i = 0; i < numberOfRules; i++) {
					bis.read(fourBytes);
					fieldType = Utils.byteArrayBigEndianToInt(fourBytes);

					bis.read(fourBytes);
					actionType = Utils.byteArrayBigEndianToInt(fourBytes);

					// string rule types (song name, album, artist, genre, kind, comment, composer,
					// grouping, description, category, show, album artist and the sort names)
					if (ruleFieldTypes.isStringRule(fieldType)) {
						readDetailsSPLRuleString(bis, fieldType, actionType, ruleSet);
					} else if (ruleFieldTypes.isSeparatorRule(fieldType)) {
						readDetailsSPLRuleSeparator(bis, fieldType, actionType, ruleSet);
					} else {
						readDetailsSPLRuleNoString(bis, fieldType, actionType, ruleSet);
					}
				}
				detailsSPR.addRuleSet(ruleSet);

				consumed += RuleSet.STATIC_STUFF;
				for (IRule rule : ruleSet.getRules()) {
					consumed += rule.getRuleLength();
				}
			}
			// All rule sets of one record end up in a single DetailSPR on the current playlist,
			// whatever the list type.
			addRulesToCurrentPlaylist(detailsSPR);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// different read functions for String or Non String Rules
	private void readDetailsSPLRuleString(InputStream bis, int fieldType, int actionType, RuleSet ruleSet) {
		// After the field and action types that the caller read, a string rule has 44 bytes of
		// padding, a big-endian byte length and then the string; for example, a length of 8 gives
		// four characters.
		RuleString ruleString = new RuleString();
		ruleString.setFieldType(fieldType);
		ruleString.setActionType(actionType);
		try {
			byte padding[] = new byte[44];
			bis.read(padding);
			ruleString.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a string rule padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}
			bis.read(fourBytes);
			ruleString.setLength(Utils.byteArrayBigEndianToInt(fourBytes));

			byte string[] = new byte[checkedLength(bis, ruleString.getLength(), 1)];
			// string is UTF-16 coded in 2 Bytes
			bis.read(string);
			ruleString.setString(new String(string, "UTF16"));
			ruleSet.addRule(ruleString);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	private void readDetailsSPLRuleNoString(InputStream bis, int fieldType, int actionType, RuleSet ruleSet) {
		// This layout is fixed: 44 bytes of padding, the length, six big-endian longs for the from
		// and to value, date and units, and 20 unknown bytes, 124 bytes with the two types.
		RuleNoString ruleNoString = new RuleNoString();
		byte unknown[] = new byte[20];

		ruleNoString.setFieldType(fieldType);
		ruleNoString.setActionType(actionType);

		try {
			byte padding[] = new byte[44];
			bis.read(padding);
			ruleNoString.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a non-string rule padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}

			bis.read(fourBytes);
			ruleNoString.setLength(Utils.byteArrayBigEndianToInt(fourBytes));

			bis.read(eightBytes);
			ruleNoString.setFromValue(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(eightBytes);
			ruleNoString.setFromDate(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(eightBytes);
			ruleNoString.setFromUnits(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(eightBytes);
			ruleNoString.setToValue(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(eightBytes);
			ruleNoString.setToDate(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(eightBytes);
			ruleNoString.setToUnits(Utils.byteArrayBigEndianToLong(eightBytes));

			bis.read(unknown);
			ruleNoString.setUnknown(unknown);

			ruleSet.addRule(ruleNoString);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read a rule that separates nested rule sets (field type 0)
	private void readDetailsSPLRuleSeparator(InputStream bis, int fieldType, int actionType, RuleSet ruleSet) {
		// Here the length comes before 40 bytes of padding and a closing int, unlike the other two
		// rule layouts, where it follows 44 bytes of padding.
		RuleSetSeparatorRule separatorRule = new RuleSetSeparatorRule();
		separatorRule.setFieldType(fieldType);
		separatorRule.setActionType(actionType);
		try {
			bis.read(fourBytes);
			separatorRule.setLength(Utils.byteArrayBigEndianToInt(fourBytes));

			byte padding[] = new byte[40];
			bis.read(padding);
			separatorRule.setPadding(padding);

			bis.read(fourBytes);
			separatorRule.setUnknown3(Utils.byteArrayBigEndianToInt(fourBytes));

			ruleSet.addRule(separatorRule);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the playlist Index to Library Index
	private void readDetailsLPI(InputStream bis, int headerLength, int totalLength, int type) {
		// The record holds the 16 mhod bytes, four ints and 40 bytes of padding before count
		// entries of four bytes each. With an element size of 4, checkedLength rejects, for
		// example, a count of 1000 when fewer than 4000 bytes are available.
		DetailLPI detailsLPI = new DetailLPI();
		detailsLPI.setHeaderLength(headerLength);
		detailsLPI.setTotalLength(totalLength);
		detailsLPI.setType(type);

		try {
			bis.read(fourBytes);
			detailsLPI.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setIndexType(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			byte padding[] = new byte[40];
			bis.read(padding);
			detailsLPI.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a library playlist index padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}

			int indexEntries[] = new int[checkedLength(bis, detailsLPI.getCount(), 4)];

			for (int i = 0, detailCount = detailsLPI.getCount(); i < detailCount; i++) {
				bis.read(fourBytes);
				indexEntries[i] = Utils.byteArrayLittleEndianToInt(fourBytes);
			}
			detailsLPI.setIndexEntries(indexEntries);
			addDetailsToCurrentPlaylist(detailsLPI);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the library playlist Search Index
	private void readDetailsSearchLPI(InputStream bis, int headerLength, int totalLength, int type) {
		// Works like readDetailsLPI but with 8 bytes of padding and three ints per entry, hence
		// the element size of 12.
		DetailSearchLPI detailsLPI = new DetailSearchLPI();
		detailsLPI.setHeaderLength(headerLength);
		detailsLPI.setTotalLength(totalLength);
		detailsLPI.setType(type);

		try {
			bis.read(fourBytes);
			detailsLPI.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setIndexType(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsLPI.setCount(Utils.byteArrayLittleEndianToInt(fourBytes));

			byte padding[] = new byte[8];
			bis.read(padding);
			detailsLPI.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a library playlist search index padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}

			int indexEntries[][] = new int[checkedLength(bis, detailsLPI.getCount(), 12)][3];

			for (int i = 0, detailCount = detailsLPI.getCount(); i < detailCount; i++) {
				bis.read(fourBytes);
				indexEntries[i][0] = Utils.byteArrayLittleEndianToInt(fourBytes);

				bis.read(fourBytes);
				indexEntries[i][1] = Utils.byteArrayLittleEndianToInt(fourBytes);

				bis.read(fourBytes);
				indexEntries[i][2] = Utils.byteArrayLittleEndianToInt(fourBytes);
			}
			detailsLPI.setIndexEntries(indexEntries);
			addDetailsToCurrentPlaylist(detailsLPI);

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the playlist order
	private void readDetailsPOE(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		// A playlist order record goes to the playlist or to its current item; the longer layout
		// is handled below.
		DetailPOE detailsPOE = new DetailPOE();
		detailsPOE.setHeaderLength(headerLength);
		detailsPOE.setTotalLength(totalLength);
		detailsPOE.setType(type);

		try {
			bis.read(fourBytes);
			detailsPOE.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsPOE.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsPOE.setPosition(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			detailsPOE.setUnknownID(Utils.byteArrayLittleEndianToLong(eightBytes));

			bis.read(fourBytes);
			detailsPOE.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(twoBytes);
			detailsPOE.setUnknown4(Utils.byteArrayLittleEndianToShort(twoBytes));

			bis.read(twoBytes);
			detailsPOE.setUnknown5(Utils.byteArrayLittleEndianToShort(twoBytes));

			// 44 is the size of the fixed part: 16 bytes from readDeatils, three ints, the id,
			// one int and two shorts. A longer record carries the sort type, the number of columns,
			// one more int and extra bytes. In that case the detail always goes to the playlist,
			// whatever detailRelation says.
			if (detailsPOE.getTotalLength() > 44) {
				bis.read(fourBytes);
				detailsPOE.setSortType(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				detailsPOE.setNumberOfColumns(Utils.byteArrayLittleEndianToInt(fourBytes));

				bis.read(fourBytes);
				detailsPOE.setUnknown6(Utils.byteArrayLittleEndianToInt(fourBytes));

				// The three extra ints end at byte 56, so, for example, a total of 60 keeps 4
				// bytes.
				byte unknownPadding2[] = new byte[checkedLength(bis, detailsPOE.getTotalLength() - 56, 1)];
				bis.read(unknownPadding2);
				detailsPOE.setUnknownPadding(unknownPadding2);
				addDetailsToCurrentPlaylist(detailsPOE);

			} else if (detailRelation == 1) {
				addDetailsToCurrentPlaylist(detailsPOE);
			} else {
				addDetailsToCurrentPlaylistItem(detailsPOE);
			}

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
	}

	// read the video info of a track
	private void readDetailsVideoInfo(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		// The fifteen ints after the mhod header end at byte 76. Everything from
		// DetailVideoInfo.STATIC_STUFF up to totalLength is stored as padding.
		DetailVideoInfo detailVideoInfo = new DetailVideoInfo();
		detailVideoInfo.setHeaderLength(headerLength);
		detailVideoInfo.setTotalLength(totalLength);
		detailVideoInfo.setType(type);

		try {
			bis.read(fourBytes);
			detailVideoInfo.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setVideoHeight(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setVideoWidth(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setTrackID(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setCodec(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setPercentageEncrypted(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setBitrate(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setPeakBitrate(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setBufferSize(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setProfile(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setLevel(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setComplexityLevel(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setFramerate(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailVideoInfo.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			// the rest of the record is padding data
			byte padding[] = new byte[checkedLength(bis, totalLength - DetailVideoInfo.STATIC_STUFF, 1)];
			bis.read(padding);
			detailVideoInfo.setPadding(padding);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		// Routed through addDetails, which, unlike the string reader, also reaches albums and
		// artists.
		addDetails(detailVideoInfo, listType, detailRelation);
	}

	// read the dbid detail
	private void readDetailsDBID(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		// Two ints and one little-endian long, 32 bytes with the header; nothing past them is
		// read.
		DetailDBID detailDBID = new DetailDBID();
		detailDBID.setHeaderLength(headerLength);
		detailDBID.setTotalLength(totalLength);
		detailDBID.setType(type);

		try {
			bis.read(fourBytes);
			detailDBID.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailDBID.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(eightBytes);
			detailDBID.setDBID(Utils.byteArrayLittleEndianToLong(eightBytes));
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		addDetails(detailDBID, listType, detailRelation);
	}

	// read the detail of type 102; its body is kept as read
	private void readDetails102(InputStream bis, int headerLength, int totalLength, int type, int listType, int detailRelation) {
		Detail102 detail102 = new Detail102();
		detail102.setHeaderLength(headerLength);
		detail102.setTotalLength(totalLength);
		detail102.setType(type);

		try {
			bis.read(fourBytes);
			detail102.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detail102.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detail102.setUnknown3(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detail102.setUnknown4(Utils.byteArrayLittleEndianToInt(fourBytes));

			// 24 header bytes and the two ints above precede the body.
			byte body[] = new byte[checkedLength(bis, totalLength - headerLength - 8, 1)];
			// For example, a total of 100 with a 24-byte header leaves a 68-byte body.
			bis.read(body);
			detail102.setBody(body);
		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		addDetails(detail102, listType, detailRelation);
	}

	// read all the SPD details
	private void readDetailsSPD(InputStream bis, int headerLength, int totalLength, int type) {
		// The bytes read end at 38: the 16-byte header, two ints, five flag bytes, three unknown
		// bytes, the limit value and two more flags. For example, a total of 136 keeps 98 bytes of
		// padding.
		DetailSPD detailsSPD = new DetailSPD();
		detailsSPD.setHeaderLength(headerLength);
		detailsSPD.setTotalLength(totalLength);
		detailsSPD.setType(type);

		try {
			bis.read(fourBytes);
			detailsSPD.setUnknown1(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(fourBytes);
			detailsSPD.setUnknown2(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(oneByte);
			detailsSPD.setLiveUpdate(oneByte[0]);

			bis.read(oneByte);
			detailsSPD.setCheckRules(oneByte[0]);

			bis.read(oneByte);
			detailsSPD.setCheckLimits(oneByte[0]);

			bis.read(oneByte);
			detailsSPD.setLimitKind(oneByte[0]);

			bis.read(oneByte);
			detailsSPD.setLimitOrder(oneByte[0]);

			bis.read(threeBytes);
			detailsSPD.setUnknown3(threeBytes);

			bis.read(fourBytes);
			detailsSPD.setLimitValue(Utils.byteArrayLittleEndianToInt(fourBytes));

			bis.read(oneByte);
			detailsSPD.setMatchCheckedOnly(oneByte[0]);

			bis.read(oneByte);
			detailsSPD.setLimitSortOpposite(oneByte[0]);

			byte padding[] = new byte[checkedLength(bis, detailsSPD.getTotalLength() - 38, 1)];
			bis.read(padding);
			detailsSPD.setPadding(padding);

			for (int i = 0; i < padding.length; i++) {
				if (padding[i] != 0) {
					logger.log(Level.FINE, new StringBuilder("Byte ").append(i + 1).append(" of a smart playlist data padding is not 0. It is: ").append(padding[i]).append('.').toString());
				}
			}

		} catch (IOException e) {
			logger.log(Level.SEVERE, e.getMessage());
		}
		// Smart playlist data is attached to the current playlist for every list type.
		addDetailsToCurrentPlaylist(detailsSPD);

	}

	// -------------------- link details to tracks, playlists, ...

	// add details to the current track
	private void addDetailsToCurrentTrack(IDetails detail) {
		// Each helper looks up the current record at call time, so a detail goes to whichever
		// record was read last in that list.
		Track currentTrack = trackList.getCurrentTrack();
		currentTrack.addTrackDetail(detail);
	}

	// add details to the current album
	private void addDetailsToCurrentAlbum(IDetails detail) {
		Album currentAlbum = albumList.getCurrentAlbum();
		currentAlbum.addAlbumDetail(detail);
	}

	// add details to the current artist
	private void addDetailsToCurrentArtist(IDetails detail) {
		Artist currentArtist = artistList.getCurrentArtist();
		currentArtist.addArtistDetail(detail);
	}

	// add details to the record the list type and relation point to
	private void addDetails(IDetails detail, int listType, int detailRelation) {
		// List types 1 and 6 are tracks, 4 albums and 8 artists. Every other list type uses
		// detailRelation: 1 for the playlist itself, anything else for its current item.
		if (listType == 1 || listType == 6) {
			addDetailsToCurrentTrack(detail);
		} else if (listType == 4) {
			addDetailsToCurrentAlbum(detail);
		} else if (listType == 8) {
			addDetailsToCurrentArtist(detail);
		} else if (detailRelation == 1) {
			addDetailsToCurrentPlaylist(detail);
		} else {
			addDetailsToCurrentPlaylistItem(detail);
		}
	}

	// add details to the current playlist
	private void addDetailsToCurrentPlaylist(IDetails details) {
		Playlist currentPlaylist = playlistList.getCurrentPlaylist();
		currentPlaylist.addPlaylistDetail(details);
	}

	// add details to the current playlist item
	private void addDetailsToCurrentPlaylistItem(IDetails details) {
		// Uses the playlist's current item, which addItemToCurrentPlaylist set when that item's
		// mhip was read.
		Playlist currentPlaylist = playlistList.getCurrentPlaylist();
		PlaylistItem playlistItem = currentPlaylist.getCurrentPlaylistItem();
		playlistItem.setDetail(details);
	}

	// add an item to the current playlist
	private void addItemToCurrentPlaylist(PlaylistItem item) {
		Playlist currentPlaylist = playlistList.getCurrentPlaylist();
		currentPlaylist.addPlaylistItem(item);
		currentPlaylist.setCurrentPlaylistItem(item);
	}

	// add rules to the current playlist
	private void addRulesToCurrentPlaylist(DetailSPR detailsSPR) {
		Playlist currentPlaylist = playlistList.getCurrentPlaylist();
		currentPlaylist.addPlaylistRule(detailsSPR);
	}

	/**
	 * Reads the rest of a header of headerLength bytes, of which alreadyRead bytes have been read,
	 * and returns it as a stream. The stream is filled with zeros up to staticStuff bytes, so the
	 * fields an older, shorter header does not hold read as 0 and the file stays in step.
	 */
	private InputStream readHeader(InputStream in, int alreadyRead, int headerLength, int staticStuff) throws IOException {
		// For example, alreadyRead 8, headerLength 60 and staticStuff 100 give a 92-byte array, of
		// which 52 bytes come from in and 40 stay zero. When headerLength exceeds staticStuff, the
		// array is exactly the rest of the header.
		byte header[] = new byte[Math.max(headerLength, staticStuff) - alreadyRead];
		// checkedLength rejects a header length shorter than what was already read, as well as one
		// beyond the available data.
		in.read(header, 0, checkedLength(in, headerLength - alreadyRead, 1));
		return new ByteArrayInputStream(header);
	}

	// make sure a length read from the file fits into the data that is left
	private int checkedLength(InputStream bis, int count, int elementSize) throws IOException {
		// The product is computed in long so that a large count cannot wrap around; a count of
		// 1073741824 with element size 4 would wrap to 0 in int arithmetic. A count of 0 always
		// passes.
		if (count < 0 || (long) count * elementSize > bis.available()) {
			throw new IllegalArgumentException(new StringBuilder("Invalid length in the iTunesDB: ").append(count).toString());
		}
		return count;
	}

}
