/*
 * Keeps an in-memory iPod music database and the lookup indexes built over it, and loads, creates,
 * edits and saves that database. readITunesDB either parses the existing file or builds a minimal
 * new database, then calls readLists to copy the track, playlist, album and artist lists into
 * fields and rebuilds the lookup maps. The edit methods change those shared lists and maps, then
 * raise the isChanged flag. writeITunesDB rebuilds the library playlist, its indexes and the album
 * and artist data, copies the playlists into the podcast list, and writes the binary file and, on
 * devices that support it, the SQLite databases. Most methods assume a successful readITunesDB or
 * createITunesDB has run first, because they use trackList, playlistList and iTunesDB without null
 * checks.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Album;
import com.daldalin.bitterfeld.ipod.itunesdbdata.AlbumList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Artist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ArtistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Detail102;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPOE;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPD;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPR;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSearchLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailStrings;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ITunesDB;
import com.daldalin.bitterfeld.ipod.itunesdbdata.List;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleNoString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSet;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Observer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * This class manages all data objects of the iTunesDB at an iPod.
 */
public class ITunesDBManager implements IConstants {

	/**
	 * The iPod this iTunesDBManager writes to.
	 */
	private IPod iPod;

	/**
	 * The absolute pathname to the iTunesDB at the iPod.
	 */
	private String iTunesDBPathAndFileName;

	/**
	 * The absolute pathname to the ArtworkDB at the iPod.
	 */
	private String artworkDBPathAndFileName;

	/**
	 * GUID read from the device's system info in the constructor; it is used only when the SQLite
	 * writer is built in writeITunesDB.
	 */
	private String fireWireGUID;

	/**
	 * The ITunesDB.
	 */
	private ITunesDB iTunesDB;

	/**
	 * Shared FileUtils instance used for existence checks and the backup copies.
	 */
	private FileUtils fileUtils = FileUtils.getInstance();

	/**
	 * Dirty flag. The edit methods set it, and a successful non-forced writeITunesDB clears it;
	 * writeITunesDB skips the write while it is false unless force is true.
	 */
	private boolean isChanged = false;

	/**
	 * Type 1 list taken from iTunesDB by readLists. The lookup maps, the LPI indexes and the
	 * library playlist rebuild all iterate it, so it must be non-null before they run.
	 */
	private TrackList trackList;

	/**
	 * Type 2 list. When the database has none, readLists points this at podcastPlaylistList, so
	 * the two fields can hold the same object; several methods test for that with !=.
	 */
	private PlaylistList playlistList;

	/**
	 * Type 3 list. Its contents are replaced by a copy of playlistList's playlists on every
	 * syncPlaylists call.
	 */
	private PlaylistList podcastPlaylistList;

	/**
	 * Type 5 list. createITunesDB fills it with the five smart playlists; readLists only stores
	 * and checks it.
	 */
	private PlaylistList newPlaylistList;

	/**
	 * Type 6 list. It is stored and null-checked only; no method here changes it.
	 */
	private TrackList iPhoneTracklist;

	/**
	 * Holder for a type 2 list created on demand. Only createPlaylistListHolder assigns it, so it
	 * stays null after a normal read.
	 */
	private List playlistListHolder;

	/**
	 * Playlists from playlistList, or from podcastPlaylistList if the former is missing. readLists
	 * rebuilds it, and the ID and name lookups, track-reference removal and LPI refresh search it.
	 */
	private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

	/**
	 * Playlist with a non-zero master flag found in playlistList. If readLists finds several, the
	 * last one wins. It receives the rebuilt playlist items in reorderLibraryPlaylist.
	 */
	private Playlist libraryPlaylist;

	/**
	 * Master playlist of the podcast list. readLists assigns it only when playlistList was null,
	 * and it serves as a fallback source for the library playlist.
	 */
	private Playlist podcastLibraryPlaylist;

	/**
	 * Type 4 list. If the database has none, readLists creates one so that album refreshes always
	 * have a target.
	 */
	private AlbumList albumList;

	/**
	 * Type 8 list. It may stay null; the artist refresh and the artist map are then skipped.
	 */
	private ArtistList artistList;

	/**
	 * Static, so every manager in the JVM shares the one "ITunesDB" logger that initLogger
	 * configures.
	 */
	private static Logger logger;

	/**
	 * Helper that builds LPI details, new playlist IDs and album and artist data for this device.
	 */
	private IPodUtils iPodUtils;

	/**
	 * Device properties that control names, recovery on damaged databases, and the log file and
	 * level.
	 */
	private IPodProperties iPodProperties;

	/**
	 * Index from lowercased track location to track, so location lookups ignore case. Tracks whose
	 * locations differ only in case share one key, and the last one put wins.
	 */
	private HashMap<String, Track> trackLocationTrackMap = new HashMap<String, Track>();

	/**
	 * Index from track unique ID to track. addTrackToITunesDB and
	 * removeTrackReferencesFromITunesDB keep it current incrementally, and the refresh methods
	 * rebuild it in full.
	 */
	private HashMap<Integer, Track> trackUUIDTrackMap = new HashMap<Integer, Track>();

	/**
	 * Index from track dbID to track, maintained the same way as the unique ID index.
	 */
	private HashMap<Long, Track> trackDBIDTrackMap = new HashMap<Long, Track>();

	/**
	 * Index from artist ID to artist. It is rebuilt only when artistList is non-null, and keeps
	 * its old entries otherwise.
	 */
	private HashMap<Integer, Artist> artistIDArtistMap = new HashMap<Integer, Artist>();

	/**
	 * Index from album ID to album, rebuilt only when albumList is non-null.
	 */
	private HashMap<Integer, Album> albumIDAlbumMap = new HashMap<Integer, Album>();

	/**
	 * Fixed byte block given to every DetailPOE this class creates through setUnknownPadding. The
	 * same array object is passed each time.
	 */
	private byte[] unknownPadding = {
			0x01, 0x00, 0x2D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x02, 0x00, (byte) 0xC8, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x0D, 0x00, 0x3C, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x04, 0x00, 0x7D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x03, 0x00, 0x7D, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x08, 0x00, 0x5A, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x17, 0x00, 0x78, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x14, 0x00, 0x52, 0x00, 0x01, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			(byte) 0x8C, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
			0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00 };

	/**
	 * Constructs a new ITunesDBManager object.
	 * 
	 * @param iPod The iPod this iTunesDBManager writes to.
	 */
	public ITunesDBManager(IPod iPod) {
		// Each path and helper is taken from the iPod once here, so later changes on the iPod
		// object do not reach this manager.
		this.iPod = iPod;
		this.iTunesDBPathAndFileName = iPod.getITunesDBFileName();
		this.artworkDBPathAndFileName = iPod.getArtworkDBFileName();
		// getIPodSysInfo must not return null here, or construction fails before the logger is set
		// up.
		this.fireWireGUID = iPod.getIPodSysInfo().getFireWireGUID();
		this.iPodUtils = iPod.getIPodUtils();
		this.iPodProperties = iPod.getIPodProperties();
		// Runs last because it reads iPodProperties, which is assigned just above.
		initLogger();
	}

	/**
	 * Reads the iTunesDB from this iPod.
	 * 
	 * @param observer The observer for this data exchange.
	 */
	public void readITunesDB(Observer observer) {
		// A missing file takes the create path below; an existing but unreadable file takes the
		// recovery branch.
		if (fileUtils.fileExists(iTunesDBPathAndFileName)) {
			log(Level.FINE, "There is an iTunesDB on the iPod we will read it now.");
			ITunesDBReader iTunesDBReader = new ITunesDBReader(iPod);
			// A null result is treated as a parse failure.
			iTunesDB = iTunesDBReader.getITunesDB(observer);
			if (iTunesDB != null) {
				// readLists must come first: the refreshes after it use trackList, albumList,
				// artistList and the library playlist that it assigns.
				readLists();
				refreshAllLPIIndexes();
				refreshAlbumInformation();
				refreshArtistInformation();
			} else {
				// Rebuilding is opt-in. Only a property value of "true", with surrounding space
				// trimmed and case ignored, lets a corrupt file be replaced.
				if (iPodProperties.getProperty("createNewITunesDBOnReadError", "false").trim().equalsIgnoreCase("true")) {
					log(Level.WARNING, "The iTunesDB is invalid - we create a new one.");
					// Both files are copied before createITunesDB discards the old data, and the
					// artwork file is included because createITunesDB may clean the artwork
					// database.
					backupDatabase(iTunesDBPathAndFileName);
					backupDatabase(artworkDBPathAndFileName);
					createITunesDB();
					// Forced so that the new database reaches the device even though nothing else
					// has been edited yet.
					writeITunesDB(true);
				} else {
					log(Level.WARNING, "The iTunesDB is invalid - if you like to let JakPod create a new one foryou, set \"createNewITunesDBOnReadError = true\" inside the \"iPod.properties\".");
					// Returning here leaves iTunesDB null and all lists and maps as they were, so
					// the methods that assume a loaded database will fail.
					return;
				}
			}
		} else {
			log(Level.WARNING, "There is no iTunesDB on the iPod we create one.");
			createITunesDB();
			writeITunesDB(true);
		}
		// The lookup maps are rebuilt once the lists are in place.
		refreshTrackLocationTrackMap();
		// Built from trackList, so this fails if trackList is still null after a damaged read that
		// was not rebuilt.
		refreshTrackUUIDTrackMap();
		refreshTrackDBIDTrackMap();
		refreshArtistIDArtistMap();
		refreshAlbumIDAlbumMap();
	}

	/**
	 * Writes the iTunesDB to this iPod.
	 * 
	 * @param force If true, the iTunesDB is written even if it has not been
	 *            changed.
	 */
	public void writeITunesDB(boolean force) {
		// A read-only iPod is never written, and the dirty flag then stays set.
		if (!iPod.isReadOnly()) {
			if (iTunesDB != null) {
				// Nothing is written when nothing changed, unless force is true.
				if (isChanged || force) {
					log(Level.INFO, "Writing the iTunesDB");
					ITunesDBWriter iTunesDBWriter = new ITunesDBWriter(iPod);
					// Built before the write even on devices without SQLite support; it is used
					// only in the branch below.
					ITunesSQLiteDBWriter iTunesSQLiteDBWriter = new ITunesSQLiteDBWriter(iPod, logger, fireWireGUID);
					// Order matters. The library playlist and its LPI indexes are rebuilt from the
					// tracks first, then album and artist data, and syncPlaylists runs last so
					// that the podcast list copies the updated playlists.
					refreshAllLPIIndexes();
					refreshAlbumInformation();
					refreshArtistInformation();
					syncPlaylists();
					// Validate runs just before serialising, after every change above, so that the
					// objects are consistent when written.
					iTunesDB.validate();
					iTunesDBWriter.writeITunesDB(iTunesDB, iPod);

					// Album, artist data and all five maps are rebuilt after the binary write, so
					// that the SQLite writer, which receives this manager, reads up-to-date
					// indexes.
					refreshAlbumInformation();
					refreshArtistInformation();
					refreshTrackLocationTrackMap();
					refreshTrackUUIDTrackMap();
					refreshTrackDBIDTrackMap();
					refreshArtistIDArtistMap();
					refreshAlbumIDAlbumMap();
					if (iPod.getIPodSysInfo().supportsSQLiteDB()) {
						// The SQLite writer gets this manager and the play count database.
						iTunesSQLiteDBWriter.writeITunesDB(this, iPod.getPlaycountDB());
					}
					// Cleared only after both writes have been issued.
					setChanged(false);
				}
			}
		}
	}

	/**
	 * This method reads the lists: tracklist, podcastlist and playlists.
	 * It also validates the database objects.
	 */
	private void readLists() {
		// One-based position of each playlist in the list being read. A playlist whose ID is 0
		// gets its position as ID; for example the third playlist with ID 0 becomes ID 3.
		int counter = 0;
		// The collected playlists are rebuilt from scratch. libraryPlaylist and
		// podcastLibraryPlaylist are not reset, so they keep their old values unless a master
		// playlist is found in this pass.
		playlists.clear();
	

		trackList = iTunesDB.getITunesDBTrackList();
		playlistList = iTunesDB.getITunesDBPlaylistList();
		podcastPlaylistList = iTunesDB.getITunesDBPodcastPlaylistList();
		albumList = iTunesDB.getITunesDBAlbumList();
		newPlaylistList = iTunesDB.getITunesDBNewPlaylistList();
		iPhoneTracklist = iTunesDB.getITunesDBIPhoneTrackList();
		artistList = iTunesDB.getITunesDBArtistList();
		
		// Only one source fills playlists: the type 2 list when it exists, otherwise the type 3
		// list.
		if (playlistList != null) {
			for (Playlist playlist : playlistList.getPlaylists()) {
				counter++;
				if (playlist.getPlaylistID() == 0){
					playlist.setPlaylistID(counter);
				}
				playlists.add(playlist);
				// Any non-zero master flag counts, and with several masters the last one seen is
				// kept.
				if (playlist.getMasterPlaylistFlag() != 0) {
					libraryPlaylist = playlist;
				}
			}
		} else {
			if (podcastPlaylistList != null) {
				for (Playlist playlist : podcastPlaylistList.getPlaylists()) {
					counter++;
					if (playlist.getPlaylistID() == 0){
						playlist.setPlaylistID(counter);
					}
					playlists.add(playlist);
					if (playlist.getMasterPlaylistFlag() != 0) {
						podcastLibraryPlaylist = playlist;
					}
				}
			}
		}
		if (trackList == null) {
			log(Level.SEVERE, "There is no tracklist (type 1) in the iTunesDB.");
		}
		if (albumList == null) {
			log(Level.SEVERE, "There is no albumlist (type 4) in the iTunesDB - JakPod creates an AlbumList.");
			// createAlbumList adds the new list to iTunesDB and marks the manager changed, so it
			// is saved on the next write.
			albumList = createAlbumList();
		}
		if (artistList == null) {
			log(Level.INFO, "There is no artistlist (type 8) in the iTunesDB.");			
		}		
		if (podcastPlaylistList == null) {
			log(Level.SEVERE, "There is no podcastlistList (type 3) in the iTunesDB.");
		}
		if (podcastLibraryPlaylist == null) {
			log(Level.SEVERE, "There is no podcastPlaylist in the iTunesDB.");
		}
		if (playlistList == null) {
			log(Level.SEVERE, "There is no playlistList (type 2) in the iTunesDB.");
		}
		if (libraryPlaylist == null) {
			log(Level.SEVERE, "There is no libraryPlaylist in the iTunesDB.");
		}
		if (newPlaylistList == null) {
			log(Level.SEVERE, "There is no newPlaylistList (type 5) in the iTunesDB.");
		}
		if (iPhoneTracklist == null) {
			log(Level.SEVERE, "There is no iPhoneTracklist (type 6) in the iTunesDB.");
		}
		// Fallback when there is no type 2 list. Both playlistList and libraryPlaylist then alias
		// the podcast objects, which is why other methods compare the two lists before copying
		// between them.
		if (playlistList == null) {
			log(Level.SEVERE, "There is no PLAYLISTLIST in this iTunesDB (maybe a iTunes 10.4 Bug) use the PODCASTLISTLIST instead!");
			playlistList = podcastPlaylistList;
			libraryPlaylist = podcastLibraryPlaylist;
		}
		// A missing track list or playlist list, even after the fallback above, is treated as a
		// damaged database.
		if ( (trackList == null || playlistList == null) == true){
			if (iPodProperties.getProperty("createNewITunesDBOnReadError", "false").trim().equalsIgnoreCase("true")) {
				log(Level.SEVERE, "The iTunesDB seems to be damaged! Backup the old iTunesDB and create a new and empty one");
				backupDatabase(iTunesDBPathAndFileName);
				backupDatabase(artworkDBPathAndFileName);
				// createITunesDB calls readLists again, and writeITunesDB calls syncPlaylists,
				// which also calls readLists. This call returns with the fields already pointing
				// at the new database, and the validations below then run on it.
				createITunesDB();
				writeITunesDB(true);
			} else {
				log(Level.WARNING, "The iTunesDB is damaged - if you like to let JakPod create a new one foryou, set \"createNewITunesDBOnReadError = true\" inside the \"iPod.properties\".");
			}
		}
		
		// Each object is validated only if present, so a partial database still gets its remaining
		// parts validated.
		if (libraryPlaylist != null) {
			libraryPlaylist.validate();
		}
		if (playlistList != null) {
			playlistList.validate();
		}
		if (podcastPlaylistList != null) {
			podcastPlaylistList.validate();
		}
		if (podcastLibraryPlaylist != null) {
			podcastLibraryPlaylist.validate();
		}
		if (trackList != null) {
			trackList.validate();
		}
	}
	
	/**
	 * This method adds a track to the iTunesDB.
	 * 
	 * @param track
	 *            The track to be added.
	 */
	public void addTrackToITunesDB(Track track) {
		// Validated before the duplicate check, so the track is normalised even when it is then
		// rejected.
		track.validate();

		// Linear scan by unique ID. A track whose ID is already present is dropped silently,
		// leaving lists, maps and the dirty flag unchanged.
		for (Track currentTrack : trackList.getTracks()) {
			if (currentTrack.getUniqueId() == track.getUniqueId()) {
				return;
			}
		}

		PlaylistItem playlistItem = new PlaylistItem();
		DetailPOE detailPOE = new DetailPOE();

		if (libraryPlaylist != null) {
			// Appends after the library playlist's last position; for example a last position of
			// 41 gives 42. Without a library playlist the position keeps the DetailPOE default.
			detailPOE.setPosition(libraryPlaylist.getLastPOE() + 1);
		}
		playlistItem.setTrackID(track.getUniqueId());
		// Stamped with the current time. reorderLibraryPlaylist later rebuilds these items using
		// the track's date added instead.
		playlistItem.setTimestamp(new Date());
		playlistItem.setDetail(detailPOE);
		playlistItem.setDataObjectChildCount(1);
		playlistItem.setPodcastGroupingFlag(0);
		playlistItem.setDbID(track.getDbID());
		playlistItem.validate();

		if (libraryPlaylist != null) {
			// The item count is raised by hand next to each add, so that count and items stay in
			// step.
			libraryPlaylist.addPlaylistItem(playlistItem);
			libraryPlaylist.setPlaylistItemCount(libraryPlaylist.getPlaylistItemCount() + 1);
		}
		// The same PlaylistItem object goes into the podcast master too, unless both fields point
		// to one playlist; that check avoids adding the item twice to the same playlist.
		if (podcastLibraryPlaylist != null && podcastLibraryPlaylist != libraryPlaylist) {
			podcastLibraryPlaylist.addPlaylistItem(playlistItem);
			podcastLibraryPlaylist.setPlaylistItemCount(podcastLibraryPlaylist.getPlaylistItemCount() + 1);
		}
		trackList.addTrack(track);
		// The song count is incremented rather than recomputed, so it stays correct only while
		// every add goes through this method.
		trackList.setNumberOfSongs(trackList.getNumberOfSongs()+1);
		// The three track maps are updated directly instead of rebuilt, so lookups work at once
		// without a full refresh.
		addTrackToTrackLocationTrackMap(track);
		addTrackToTrackUUIDTrackMap(track);
		addTrackToTrackDBIDTrackMap(track);
		setChanged(true);
	}

	/**
	 * This method removes all references to a track in the track list and in the playlists.
	 * 
	 * @param trackUUID
	 *            The trackUUID to be removed.
	 * @return Always true.
	 */
	public boolean removeTrackReferencesFromITunesDB(int trackUUID) {
		
		ArrayList<Track> tracks = new ArrayList<Track>();
		ArrayList<PlaylistItem> playlistItemsToRemove = new ArrayList<PlaylistItem>();
		int tracklistSize = 0;
		
		tracks = trackList.getTracks();
		tracklistSize = tracks.size();
		
		// Walks backwards so that removing index i does not shift the entries still to be visited,
		// and it removes every track carrying this ID, not only the first.
		for (int i=tracklistSize-1;i>=0;i--){
			if (tracks.get(i).getUniqueId() == trackUUID){
				// Each map entry is removed before the track leaves the list, while the track
				// object is still at hand.
				this.removeTrackFromTrackLocationTrackMap(tracks.get(i));
				this.removeTrackFromTrackUUIDTrackMap(tracks.get(i));
				this.removeTrackFromTrackDBIDTrackMap(tracks.get(i));
				tracks.remove(i);
				// The count is reset from the list size rather than decremented, so it matches the
				// list after each removal.
				trackList.setNumberOfSongs(tracks.size());
			}
		}
		
		// Only playlists collected by readLists are searched, so playlists held only in the
		// podcast list keep items for this track until the next syncPlaylists.
		for(Playlist playlist:playlists){
			// Matches are collected first and removed afterwards, so the list is not changed while
			// the for-each loop walks it.
			playlistItemsToRemove.clear();
			for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
				if (playlistItem.getTrackID() == trackUUID){
					playlistItemsToRemove.add(playlistItem);
				}
			}
			for(PlaylistItem playlistItem:playlistItemsToRemove){
				playlist.getPlaylistItems().remove(playlistItem);
				// The count drops by one for each removed item, keeping it equal to the number of
				// items.
				playlist.setPlaylistItemCount(playlist.getPlaylistItemCount()-1);
			}			
		}			
		
		setChanged(true);
		return true;
	}

	
	/**
	 * This method removes a playlist from the iTunesDB by an given playlistID.
	 * @param playlistID The ID of the playlist that should be removed.
	 */
	public void removePlaylistByPlaylistID(long playlistID) {
	
		ArrayList<Playlist> playlistsToRemove = new ArrayList<Playlist>();
		
		// Every playlist with this ID is removed, including duplicates. Each removal also drops
		// the playlist from playlists, and the list is validated afterwards.
		if(podcastPlaylistList!=null){
			for (Playlist playlist : podcastPlaylistList.getPlaylists()) {
				if (playlist.getPlaylistID() == playlistID){
					playlistsToRemove.add(playlist);
				}
			}
			for (Playlist playlist:playlistsToRemove){
				podcastPlaylistList.getPlaylists().remove(playlist);
				playlists.remove(playlist);
			}
			podcastPlaylistList.validate();
		}
		
		// Reused for the second list. When playlistList aliases podcastPlaylistList, this pass
		// finds nothing because the first pass already removed the matches.
		playlistsToRemove.clear();
		
		if(playlistList!=null){
			for (Playlist playlist : playlistList.getPlaylists()) {
				if (playlist.getPlaylistID() == playlistID){
					playlistsToRemove.add(playlist);
				}
			}
			for (Playlist playlist:playlistsToRemove){
				playlistList.getPlaylists().remove(playlist);
				playlists.remove(playlist);
			}
			playlistList.validate();
		}

		// Set even when no playlist matched.
		setChanged(true);
	}
	
	/**
	 * This method searches a track by an given track UUID.
	 * @param trackUUID The UUID of the track we are looking for.
	 * @return The found track or null.
	 */
	public Track getTrackByUUID(int trackUUID){
		// Reads from the map filled by the refresh and add methods, so a track added to trackList
		// by other means is not found until the map is refreshed.
		return trackUUIDTrackMap.get(trackUUID);
	}
	
	/**
	 * This method searches a track by an given track dbID.
	 * @param trackDBID The DBID of the track we are looking for.
	 * @return The found track or null.
	 */
	public Track getTrackByDBID(long trackDBID) {
		return trackDBIDTrackMap.get(trackDBID);
	}
	
	/**
	 * This method searches an artist by an given artistID.
	 * @param artistID The id of the artist we are looking for.
	 * @return The found artist or null.
	 */
	public Artist getArtistByArtistID(int artistID) {
		return artistIDArtistMap.get(artistID);
	}
	
	/**
	 * This method searches an album by an given albumID.
	 * @param albumID The id of the album we are looking for.
	 * @return The found album or null.
	 */
	public Album getAlbumByAlbumID(int albumID) {
		return albumIDAlbumMap.get(albumID);
	}

	/**
	 * Retrieves a track from the track list by its location.
	 * 
	 * @param trackLocation The location of the track (case is ignored).
	 * @return The track if existent or null.
	 */
	public Track getTrackByLocationDetail(String trackLocation) {
		// The argument is lowercased to match the keys stored by addTrackToTrackLocationTrackMap;
		// a null argument throws a NullPointerException.
		return trackLocationTrackMap.get(trackLocation.toLowerCase());
	}

	/**
	 * Method to create a new internal libraryPlaylist by using the content of
	 * the podcastLibraryPlaylist.
	 */
	public void createLibraryPlaylistByPodcastLibraryPlaylist() {
		// Does nothing when a library playlist already exists or there is no podcast master to
		// copy.
		if (libraryPlaylist == null && podcastLibraryPlaylist != null) {
			// A clone, so later changes to the library playlist's items leave the podcast master
			// untouched.
			libraryPlaylist = podcastLibraryPlaylist.clone();
			// A new holder gets the playlist itself as content; an existing holder is left
			// unchanged.
			if (playlistListHolder == null) {
				createPlaylistListHolder();
				playlistListHolder.setListContent(libraryPlaylist);
				playlistListHolder.validate();
			}
			// The clone gets a new ID drawn against both lists, so it does not keep the podcast
			// master's ID.
			libraryPlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
			libraryPlaylist.validate();
			setChanged(true);
		}
	}

	/**
	 * Creates a libraryPlaylist if there is none in the iTunesBD.
	 */
	public void createLibraryPlaylist() {
		// A holder is created in iTunesDB if none exists; it receives the playlist list at the
		// end.
		if (playlistListHolder == null) {
			createPlaylistListHolder();
		}
		if (playlistList == null) {
			playlistList = new PlaylistList();
		}

		DetailStrings stringdetail = new DetailStrings();
		// A local library and a device get different default names from the properties.
		if (iPod.isLocal()) {
			stringdetail.setString(iPodProperties.getProperty("defaultLocalLibraryName", "(Lokale Bibliothek)"));
		} else {
			stringdetail.setString(iPodProperties.getProperty("defaultIPodName", "iPod"));
		}
		stringdetail.setType(1);
		// The same string detail settings are used for the master playlist in createITunesDB.
		stringdetail.setPosition(1);
		stringdetail.setUnknown3(1);
		stringdetail.validate();

		DetailPOE detailPOE = new DetailPOE();
		// The master playlist's own position detail starts at 0.
		detailPOE.setPosition(0);
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();

		Detail102 detail102 = new Detail102();
		detail102.setUnknown4(6);

		// Replaces any previous library playlist; callers reach this only when none exists.
		libraryPlaylist = new Playlist();
		libraryPlaylist.addPlaylistDetail(stringdetail);
		libraryPlaylist.addPlaylistDetail(detailPOE);
		libraryPlaylist.addPlaylistDetail(detail102);
		libraryPlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		// The master flag makes readLists and refreshAllLPIIndexes treat this playlist as a
		// library playlist.
		libraryPlaylist.setMasterPlaylistFlag((byte) 1);
		libraryPlaylist.setRepeatMode((short) 1);
		libraryPlaylist.setListSortOrder(5);
		libraryPlaylist.validate();

		// Added to playlistList, which is created above when missing, so it takes part in
		// syncPlaylists and the LPI refresh.
		playlistList.addPlaylist(libraryPlaylist);
		playlistList.validate();
		// The holder's content becomes the whole playlist list, replacing the empty placeholder
		// set by createPlaylistListHolder.
		playlistListHolder.setListContent(playlistList);
		playlistListHolder.setType(2);
		playlistListHolder.validate();
	}

	/**
	 * Creates a playlistListHolder if there is none in the iTunesBD.
	 */
	private void createPlaylistListHolder() {
		// Guarded so that repeated calls add only one type 2 holder to iTunesDB.
		if (playlistListHolder == null) {
			this.playlistListHolder = new List();
			playlistListHolder.setType(2);
			playlistListHolder.validate();
			// iTunesDB must already exist; the holder is added to it before content is set.
			iTunesDB.addList(playlistListHolder);
			// An empty placeholder, which callers may replace with their own content.
			PlaylistList tempPlaylistList = new PlaylistList();
			playlistListHolder.setListContent(tempPlaylistList);
			playlistListHolder.validate();
			setChanged(true);
		}
	}

	/**
	 * Creates a new albumList.
	 * @return The albumlist.
	 */
	public AlbumList createAlbumList() {
		// A type 4 holder wrapping a new empty album list is appended to iTunesDB, then the whole
		// database is validated.
		List albumlistListholder = new List();
		AlbumList albumlist = new AlbumList();
		albumlistListholder.setListContent(albumlist);
		albumlistListholder.setType(4);
		albumlistListholder.validate();
		iTunesDB.addList(albumlistListholder);
		iTunesDB.validate();
		setChanged(true);
		return albumlist;
	}
	
	/**
	 * Refreshes the LPI and search LPI details of the master playlists.
	 */
	private void refreshAllLPIIndexes() {
		// Reordering first makes the library playlist's items follow the track list order, and the
		// LPI details built next depend on that order.
		reorderLibraryPlaylist();
		// Built once and handed to every master playlist below, so all masters get the same index
		// details.
		ArrayList<DetailLPI> lPIDetails = iPodUtils.createLPIDetails(trackList, libraryPlaylist);
		ArrayList<DetailSearchLPI> searchLPIDetails = iPodUtils.createSearchLPIDetails(trackList);

		// Only playlists with a non-zero master flag receive indexes; ordinary playlists are
		// skipped.
		for (Playlist playlist : playlists) {
			if (playlist.getMasterPlaylistFlag() != 0) {
				iPodUtils.setLPIDetails(lPIDetails, playlist);
				iPodUtils.setSearchLPIDetails(searchLPIDetails, playlist);
			}
		}
	}

	/**
	 * Method that refreshes the album list and the album references in the track list.
	 */
	private void refreshAlbumInformation() {
		if (albumList != null) {
			// Falls back to the podcast master when there is no library playlist; the album data
			// is derived from the tracks together with this playlist.
			Playlist playlist = libraryPlaylist != null ? libraryPlaylist : podcastLibraryPlaylist;
			iPodUtils.refreshAlbumInformation(trackList, albumList, playlist);
		}		
	}
	
	/**
	 * Method that refreshes the artist list and the artist references in the track list.
	 */
	private void refreshArtistInformation() {
		if (artistList != null) {
			// Same fallback as for albums; the refresh is skipped when the database has no artist
			// list.
			Playlist playlist = libraryPlaylist != null ? libraryPlaylist : podcastLibraryPlaylist;
			iPodUtils.refreshArtistInformation(trackList, artistList, playlist);
		}		
	}
	
	/**
	 * Retrieves the iTunesDB.
	 * 
	 * @return The iTunesDB.
	 */
	public ITunesDB getITunesDB() {
		return iTunesDB;
	}

	/**
	 * Retrieves the type 1 list.
	 * 
	 * @return The type 1 list.
	 */
	public TrackList getTrackList() {
		return trackList;
	}

	/**
	 * Retrieves the type 4 list.
	 * 
	 * @return The type 4 list.
	 */
	public AlbumList getAlbumList() {
		return albumList;
	}

	/**
	 * Retrieves the type 8 list.
	 * 
	 * @return The type 8 list.
	 */
	public ArtistList getArtistList() {
		return artistList;
	}	
	
	/**
	 * Retrives the libraryPlaylist.
	 * 
	 * @return The libraryPlaylist.
	 */
	public Playlist getLibraryPlaylist() {
		return libraryPlaylist;
	}

	/**
	 * Retrives the podcastLibraryPlaylist.
	 * 
	 * @return The podcastLibraryPlaylist.
	 */
	public Playlist getPodcastLibraryPlaylist() {
		return podcastLibraryPlaylist;
	}

	/**
	 * Retrieves the arraylist of playlists (holding all playlists).
	 * 
	 * @return The arraylist of playlists (holding all playlists).
	 */
	public ArrayList<Playlist> getPlaylists() {
		return playlists;
	}

	/**
	 * Retrieves the IPodUtils of this iTunesDBManager.
	 * 
	 * @return The IPodUtils of this iTunesDBManager.
	 */
	public IPodUtils getIPodUtils() {
		return iPodUtils;
	}
	

	/**
	 * Searches for a playlist by its playlistID.
	 * 
	 * @param playlistID The ID of the playlist we are looking for.
	 * @return The found playlist or null.
	 */
	public Playlist getPlaylistByPlaylistID(long playlistID) {
		// Returns the first match in list order; getPlaylistsByPlaylistID returns all of them when
		// IDs repeat.
		for (Playlist playlist : playlists) {
			if (playlist.getPlaylistID() == playlistID) {
				return playlist;
			}
		}
		return null;
	}
	
	/**
	 * Searches for all playlists with the given playlistID.
	 * 
	 * @param playlistID The ID of the playlists we are looking for.
	 * @return The found playlists.
	 */
	public ArrayList<Playlist> getPlaylistsByPlaylistID(long playlistID) {
		
		ArrayList<Playlist> playlistsWithSameID = new ArrayList<Playlist>();
		
		for (Playlist playlist : playlists) {
			if (playlist.getPlaylistID() == playlistID) {
				playlistsWithSameID.add(playlist);
			}
		}
		return playlistsWithSameID;
	}

	/**
	 * Searches for all playlists with the given playlistName.
	 * 
	 * @param playlistName The name of the playlists we are looking for.
	 * @return The found playlists.
	 */
	public ArrayList<Playlist> getPlaylistsByPlaylistName(String playlistName) {

		ArrayList<Playlist> playlistsWithSameName = new ArrayList<Playlist>();
		
		for (Playlist playlist : playlists) {
			// Names are compared ignoring case, so "Rock" and "rock" both match.
			if (playlist.getPlaylistName().equalsIgnoreCase(playlistName)) {
				playlistsWithSameName.add(playlist);
			}
		}
		return playlistsWithSameName;
	}	

	/**
	 * Searches for a playlist by its playlistName.
	 * 
	 * @param playlistName The name of the playlist we are looking for.
	 * @return The found playlist or null.
	 */
	public Playlist getPlaylistByPlaylistName(String playlistName) {
		// Returns the first playlist whose name matches ignoring case, or null.
		for (Playlist playlist : playlists) {
			if (playlist.getPlaylistName().equalsIgnoreCase(playlistName)) {
				return playlist;
			}
		}
		return null;
	}

	/**
	 * Searches for all tracks with the given albumID.
	 * @param albumID The albumID we are looking for.
	 * @return An arraylist with all tracks of the album with the given albumID.
	 */
	public ArrayList<Track> getTracksByAlbumID(int albumID){
		ArrayList<Track> tracksOfOneAlbum = new ArrayList<Track>();
		// Linear scan over all tracks; an album ID that no track uses gives an empty list, not
		// null.
		ArrayList<Track> tracks = getTrackList().getTracks();
		for (Track track:tracks){
			if(track.getAlbumID() == albumID){
				tracksOfOneAlbum.add(track);
			}
		}
		return tracksOfOneAlbum;
	}
	
	/**
	 * Creates a new playlist.
	 * 
	 * @param playlistName The name of the playlist we are creating.
	 * @return The created playlist.
	 */
	public Playlist createPlaylist(String playlistName) {
		Playlist playlist = new Playlist();
		// The ID is drawn against both playlist lists.
		playlist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		playlist.setMasterPlaylistFlag((byte) 0);
		playlist.setPlaylistName(playlistName);
		playlist.validate();

		// playlistList must be non-null; a database missing both playlist lists fails here.
		playlistList.addPlaylist(playlist);
		playlistList.validate();

		// A clone is added to the podcast list unless both fields are the same list, so the
		// playlist is not added twice to one list.
		if (podcastPlaylistList != null && playlistList != podcastPlaylistList) {
			podcastPlaylistList.addPlaylist(playlist.clone());
			podcastPlaylistList.validate();
		}
		
		// We read the lists to have a valid playlists/podcastPlaylist ArrayList.
		readLists(); 
		
		setChanged(true);
		// The returned object is the one in playlistList, not the podcast clone.
		return playlist;
	}

	/**
	 * This method creates a new playlist by an sourcePlaylist. The new playlistName can either be the
	 * name of the sourcePlaylist or an given name.
	 * 
	 * @param sourcePlaylist The playlist we use as template.
	 * @param playlistName The name of the new playlist.
	 * @return The new playlist.
	 */
	public Playlist createPlaylist(Playlist sourcePlaylist, String playlistName) {
		Playlist playlist = new Playlist();

		playlist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		
		// The master flag is copied, so copying a master playlist yields another master that the
		// LPI refresh will also fill.
		playlist.setMasterPlaylistFlag(sourcePlaylist.getMasterPlaylistFlag()); 
		
		// A null name means the source's name is used.
		if (playlistName == null) {
			playlist.setPlaylistName(sourcePlaylist.getPlaylistName());	
		} else {
			playlist.setPlaylistName(playlistName);	
		}

		// Only header fields are copied. The source's items, rules and other details are not, so
		// the new playlist starts empty.
		playlist.setGroupFlag(sourcePlaylist.getGroupFlag());
		playlist.setListSortOrder(sourcePlaylist.getListSortOrder());
		playlist.setPodcastFlag(sourcePlaylist.getPodcastFlag());
		playlist.setUnknown1(sourcePlaylist.getUnknown1());
		playlist.setShuffleItemsFlag(sourcePlaylist.getShuffleItemsFlag());
		playlist.setHasBeenShuffeledFlag(sourcePlaylist.getHasBeenShuffeledFlag());
		playlist.setUnknownFlag3(sourcePlaylist.getUnknownFlag3());
		
		DetailPOE detailPOE = new DetailPOE();
		// The position is computed on the new playlist itself, not on the source.
		detailPOE.setPosition(playlist.getLastPOE() + 1);
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		playlist.addPlaylistDetail(detailPOE);

		Detail102 detail102 = new Detail102();
		// The extra setting is applied only when the copied master flag is exactly 1.
		if (playlist.getMasterPlaylistFlag()==1) {
			detail102.setUnknown4(6);
		}
		playlist.addPlaylistDetail(detail102);
		
		// A group flag of 1 adds a DetailSPD with the same values used for the default smart
		// playlists in createITunesDB.
		if (playlist.getGroupFlag()==1) {
			DetailSPD detailSPD = new DetailSPD();
			detailSPD.setLiveUpdate((byte) 0x01);
			detailSPD.setCheckRules((byte) 0x01);
			detailSPD.setLimitKind((byte) 0x03);
			detailSPD.setLimitOrder((byte) 0x02);
			detailSPD.setLimitValue(25);
			playlist.addPlaylistDetail(detailSPD);
		}
		
		playlist.validate();

		playlistList.addPlaylist(playlist);
		playlistList.validate();

		// As in the single-argument overload, a clone goes to the podcast list only when it is a
		// separate list.
		if (podcastPlaylistList != null && playlistList != podcastPlaylistList) {
			podcastPlaylistList.addPlaylist(playlist.clone());
			podcastPlaylistList.validate();
		}

		// We read the lists to have a valid playlists/podcastPlaylist ArrayList.
		readLists(); 

		setChanged(true);
		return playlist;
	}

	/**
	 * This method creates an ITunesDB with the minimal needed objects.
	 */
	public void createITunesDB() {
		// Artwork is cleaned up first because the new database starts without tracks and so
		// without artwork references.
		if (iPod.supportsArtwork()){
			iPod.getArtworkDBManager().cleanupArtworkDB();
		}
		List tracklistListholder;
		List playlistListholder;
		List podcastlistListholder;
		List albumlistListholder;
		List newplaylistListholder;
		List geniusUUIDListHolder;
		List artistlistListholder;
		List iPhoneTracklistHolder;

		// The freshly built database replaces the field at once. The local playlistList and
		// newPlaylistList below shadow the fields of the same name, so this.playlistList is used
		// where the field is meant.
		iTunesDB = new ITunesDB();
		tracklistListholder = new List();
		playlistListholder = new List();
		podcastlistListholder = new List();
		albumlistListholder = new List();
		newplaylistListholder = new List();
		geniusUUIDListHolder = new List();
		artistlistListholder = new List();
		iPhoneTracklistHolder = new List();

		PlaylistList playlistList = new PlaylistList();
		PlaylistList podcastlistList = new PlaylistList();
		PlaylistList newPlaylistList = new PlaylistList();

		Playlist playlist = new Playlist();
		Playlist musicPlaylist = new Playlist();
		Playlist moviePlaylist = new Playlist();
		Playlist tvShowPlaylist = new Playlist();
		Playlist audiobookPlaylist = new Playlist();
		Playlist lentMoviePlaylist = new Playlist();

		TrackList tracklist = new TrackList();
		AlbumList albumlist = new AlbumList();
		ArtistList artistlist = new ArtistList();
		TrackList iPhoneTrackList = new TrackList();

		// The LPI and search LPI details start empty and carry only their index type;
		// refreshAllLPIIndexes fills them from the tracks later.
		DetailLPI type3LPI = new DetailLPI();
		DetailLPI type4LPI = new DetailLPI();
		DetailLPI type5LPI = new DetailLPI();
		DetailLPI type7LPI = new DetailLPI();
		DetailLPI type18LPI = new DetailLPI();
		DetailLPI type29LPI = new DetailLPI();
		DetailLPI type30LPI = new DetailLPI();
		DetailLPI type31LPI = new DetailLPI();
		DetailLPI type35LPI = new DetailLPI();
		DetailLPI type36LPI = new DetailLPI();

		DetailSearchLPI type3SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type4SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type5SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type7SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type18SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type29SearchLPI = new DetailSearchLPI();

		DetailStrings stringdetail = new DetailStrings();
		DetailPOE detailPOE = new DetailPOE();
		detailPOE.setPosition(0);
		Detail102 detail102 = new Detail102();
		detail102.setUnknown4(6);

		// Only the master playlist's name comes from the properties; the smart playlist names
		// below are fixed strings.
		if (iPod.isLocal()) {
			stringdetail.setString(iPodProperties.getProperty("defaultLocalLibraryName", "(Lokale Bibliothek)"));
		} else {
			stringdetail.setString(iPodProperties.getProperty("defaultIPodName", "iPod"));
		}

		stringdetail.setType(1);
		stringdetail.setPosition(1);
		stringdetail.setUnknown3(1);
		stringdetail.validate();

		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();

		type3LPI.setIndexType(3);
		type4LPI.setIndexType(4);
		type5LPI.setIndexType(5);
		type7LPI.setIndexType(7);
		type18LPI.setIndexType(18);
		type29LPI.setIndexType(29);
		type30LPI.setIndexType(30);
		type31LPI.setIndexType(31);
		type35LPI.setIndexType(35);
		type36LPI.setIndexType(36);

		type3SearchLPI.setIndexType(3);
		type4SearchLPI.setIndexType(4);
		type5SearchLPI.setIndexType(5);
		type7SearchLPI.setIndexType(7);
		type18SearchLPI.setIndexType(18);
		type29SearchLPI.setIndexType(29);

		// The order of details here is the order in which they are added to the master playlist.
		playlist.addPlaylistDetail(stringdetail);
		playlist.addPlaylistDetail(detailPOE);
		playlist.addPlaylistDetail(detail102);
		playlist.addPlaylistDetail(type3LPI);
		playlist.addPlaylistDetail(type3SearchLPI);
		playlist.addPlaylistDetail(type5LPI);
		playlist.addPlaylistDetail(type5SearchLPI);
		playlist.addPlaylistDetail(type4LPI);
		playlist.addPlaylistDetail(type4SearchLPI);
		playlist.addPlaylistDetail(type7LPI);
		playlist.addPlaylistDetail(type7SearchLPI);
		playlist.addPlaylistDetail(type18LPI);
		playlist.addPlaylistDetail(type18SearchLPI);
		playlist.addPlaylistDetail(type35LPI);
		playlist.addPlaylistDetail(type36LPI);
		playlist.addPlaylistDetail(type29LPI);
		playlist.addPlaylistDetail(type29SearchLPI);
		playlist.addPlaylistDetail(type30LPI);
		playlist.addPlaylistDetail(type31LPI);
		// The child count is set after every detail has been added, so it equals the number of
		// details.
		playlist.setDataObjectChildCount(playlist.getPlaylistDetails().size());
		playlist.setMasterPlaylistFlag((byte) 1);
		playlist.setShuffleItemsFlag((byte)0);
		playlist.setHasBeenShuffeledFlag((byte)0);
		playlist.setUnknownFlag3((byte)0);
		playlist.setRepeatMode((short) 1);
		playlist.setPodcastFlag((byte)0);
		playlist.setGroupFlag((byte)0);
		playlist.setListSortOrder(5);
		// The ID is the bit pattern of a random double in [0, 1). The sign bit is 0, so the value
		// is non-negative; for example 0.5 gives 0x3FE0000000000000.
		playlist.setPlaylistID(Double.doubleToLongBits(Math.random()));
		playlist.validate();

		playlistList.addPlaylist(playlist);
		playlistList.validate();

		// The podcast list starts with a clone of the same master playlist, so the type 2 and type
		// 3 lists begin with equal content.
		podcastlistList.addPlaylist(playlist.clone());
		podcastlistList.validate();

		// Smart-Playlist MusicPlaylist
		DetailStrings musicPlaylistStringdetail = new DetailStrings(); // Smart-Playlist: All Music
		musicPlaylistStringdetail.setString("Musik");
		musicPlaylistStringdetail.setType(1);
		musicPlaylistStringdetail.setPosition(1);
		musicPlaylistStringdetail.setUnknown3(1);
		musicPlaylistStringdetail.validate();
		// Each smart playlist gets its own new detail objects, since the variables are reassigned
		// rather than shared between playlists.
		detailPOE = new DetailPOE();
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		detail102 = new Detail102();
		detail102.setUnknown4(6);

		detail102.validate();
		DetailSPD detailSPD = new DetailSPD();
		detailSPD.setLiveUpdate((byte) 0x01);
		detailSPD.setCheckRules((byte) 0x01);
		detailSPD.setLimitKind((byte) 0x03);
		detailSPD.setLimitOrder((byte) 0x02);
		detailSPD.setLimitValue(25);
		detailSPD.validate();
		DetailSPR detailSPR = new DetailSPR();
		// Each smart playlist holds one rule set with one numeric rule. The five playlists differ
		// in the rule's action type and values, their sort order and their playlist type.
		RuleSet ruleSet = new RuleSet();
		ruleSet.setUnknown3(65537);
		ruleSet.setNumberOfRules(1);
		ruleSet.setRulesOperator(1);
		RuleNoString ruleNoString = new RuleNoString();
		ruleNoString.setFieldType(60);
		ruleNoString.setActionType(1024);
		ruleNoString.setLength(68);
		ruleNoString.setFromValue(1057201);
		ruleNoString.setFromDate(0);
		ruleNoString.setFromUnits(1);
		ruleNoString.setToValue(1057201);
		ruleNoString.setToDate(0);
		ruleNoString.setToUnits(1);
		ruleNoString.validate();
		ruleSet.addRule(ruleNoString);
		ruleSet.validate();
		detailSPR.addRuleSet(ruleSet);
		detailSPR.validate();

		musicPlaylist.addPlaylistDetail(musicPlaylistStringdetail);
		musicPlaylist.addPlaylistDetail(detailPOE);
		musicPlaylist.addPlaylistDetail(detail102);
		musicPlaylist.addPlaylistDetail(detailSPD);
		// The rule detail is added with addPlaylistRule, separately from the ordinary details
		// above.
		musicPlaylist.addPlaylistRule(detailSPR);
		musicPlaylist.setRepeatMode((short) 1);
		musicPlaylist.setListSortOrder(3);
		musicPlaylist.setPlaylistType(0x00040004); // 0x00040004:music
		musicPlaylist.validate();

		// Smart-Playlist MoviePlaylist
		DetailStrings moviePlaylistStringdetail = new DetailStrings(); // Smart-Playlist: All Movies
		moviePlaylistStringdetail.setString("Filme");
		moviePlaylistStringdetail.setType(1);
		moviePlaylistStringdetail.setPosition(1);
		moviePlaylistStringdetail.setUnknown3(1);
		moviePlaylistStringdetail.validate();
		detailPOE = new DetailPOE();
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		detail102 = new Detail102();
		detail102.setUnknown4(6);
		detail102.validate();
		detailSPD = new DetailSPD();
		detailSPD.setLiveUpdate((byte) 0x01);
		detailSPD.setCheckRules((byte) 0x01);
		detailSPD.setLimitKind((byte) 0x03);
		detailSPD.setLimitOrder((byte) 0x02);
		detailSPD.setLimitValue(25);
		detailSPD.validate();
		detailSPR = new DetailSPR();
		ruleSet = new RuleSet();
		ruleSet.setUnknown3(65537);
		ruleSet.setNumberOfRules(1);
		ruleSet.setRulesOperator(1);
		ruleNoString = new RuleNoString();
		ruleNoString.setFieldType(60);
		ruleNoString.setActionType(2048);
		ruleNoString.setLength(68);
		ruleNoString.setFromValue(2129926);
		ruleNoString.setFromDate(0);
		ruleNoString.setFromUnits(1);
		ruleNoString.setToValue(2);
		ruleNoString.setToDate(0);
		ruleNoString.setToUnits(1);
		ruleNoString.validate();
		ruleSet.addRule(ruleNoString);
		ruleSet.validate();
		detailSPR.addRuleSet(ruleSet);
		detailSPR.validate();

		moviePlaylist.addPlaylistDetail(moviePlaylistStringdetail);
		moviePlaylist.addPlaylistDetail(detailPOE);
		moviePlaylist.addPlaylistDetail(detail102);
		moviePlaylist.addPlaylistDetail(detailSPD);
		moviePlaylist.addPlaylistRule(detailSPR);
		moviePlaylist.setRepeatMode((short) 1);
		moviePlaylist.setListSortOrder(3);
		moviePlaylist.setPlaylistType(0x00020002); // 0x00020002:movie

		moviePlaylist.validate();

		// Smart-Playlist TVshowPlaylist
		DetailStrings tvShowPlaylistStringdetail = new DetailStrings(); // Smart-Playlist: All Tv Shows
		tvShowPlaylistStringdetail.setString("TV-Sendungen");
		tvShowPlaylistStringdetail.setType(1);
		tvShowPlaylistStringdetail.setPosition(1);
		tvShowPlaylistStringdetail.setUnknown3(1);
		tvShowPlaylistStringdetail.validate();
		detailPOE = new DetailPOE();
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		detail102 = new Detail102();
		detail102.setUnknown4(6);
		detail102.validate();
		detailSPD = new DetailSPD();
		detailSPD.setLiveUpdate((byte) 0x01);
		detailSPD.setCheckRules((byte) 0x01);
		detailSPD.setLimitKind((byte) 0x03);
		detailSPD.setLimitOrder((byte) 0x02);
		detailSPD.setLimitValue(25);
		detailSPD.validate();
		detailSPR = new DetailSPR();
		ruleSet = new RuleSet();
		ruleSet.setUnknown3(65537);
		ruleSet.setNumberOfRules(1);
		ruleSet.setRulesOperator(1);
		ruleNoString = new RuleNoString();
		ruleNoString.setFieldType(60);
		ruleNoString.setActionType(2048);
		ruleNoString.setLength(68);
		ruleNoString.setFromValue(2129988);
		ruleNoString.setFromDate(0);
		ruleNoString.setFromUnits(1);
		ruleNoString.setToValue(64);
		ruleNoString.setToDate(0);
		ruleNoString.setToUnits(1);
		ruleNoString.validate();
		ruleSet.addRule(ruleNoString);
		ruleSet.validate();
		detailSPR.addRuleSet(ruleSet);
		detailSPR.validate();

		tvShowPlaylist.addPlaylistDetail(tvShowPlaylistStringdetail);
		tvShowPlaylist.addPlaylistDetail(detailPOE);
		tvShowPlaylist.addPlaylistDetail(detail102);
		tvShowPlaylist.addPlaylistDetail(detailSPD);
		tvShowPlaylist.addPlaylistRule(detailSPR);
		tvShowPlaylist.setRepeatMode((short) 1);
		tvShowPlaylist.setListSortOrder(29);
		tvShowPlaylist.setPlaylistType(0x00030003); // 0x00030003:tvshow
		tvShowPlaylist.validate();

		// Smart-Playlist AudiobookPlaylist
		DetailStrings audiobookPlaylistStringdetail = new DetailStrings(); // Smart-Playlist: All audiobooks
		audiobookPlaylistStringdetail.setString("Bücher");
		audiobookPlaylistStringdetail.setType(1);
		audiobookPlaylistStringdetail.setPosition(1);
		audiobookPlaylistStringdetail.setUnknown3(1);
		audiobookPlaylistStringdetail.validate();
		detailPOE = new DetailPOE();
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		detail102 = new Detail102();
		detail102.setUnknown4(6);
		detail102.validate();
		detailSPD = new DetailSPD();
		detailSPD.setLiveUpdate((byte) 0x01);
		detailSPD.setCheckRules((byte) 0x01);
		detailSPD.setLimitKind((byte) 0x03);
		detailSPD.setLimitOrder((byte) 0x02);
		detailSPD.setLimitValue(25);
		detailSPD.validate();
		detailSPR = new DetailSPR();
		ruleSet = new RuleSet();
		ruleSet.setUnknown3(65537);
		ruleSet.setNumberOfRules(1);
		ruleSet.setRulesOperator(1);
		ruleNoString = new RuleNoString();
		ruleNoString.setFieldType(60);
		ruleNoString.setActionType(2048);
		ruleNoString.setLength(68);
		ruleNoString.setFromValue(2129932);
		ruleNoString.setFromDate(0);
		ruleNoString.setFromUnits(1);
		ruleNoString.setToValue(8);
		ruleNoString.setToDate(0);
		ruleNoString.setToUnits(1);
		ruleNoString.validate();
		ruleSet.addRule(ruleNoString);
		ruleSet.validate();
		detailSPR.addRuleSet(ruleSet);
		detailSPR.validate();

		audiobookPlaylist.addPlaylistDetail(audiobookPlaylistStringdetail);
		audiobookPlaylist.addPlaylistDetail(detailPOE);
		audiobookPlaylist.addPlaylistDetail(detail102);
		audiobookPlaylist.addPlaylistDetail(detailSPD);
		audiobookPlaylist.addPlaylistRule(detailSPR);
		audiobookPlaylist.setRepeatMode((short) 1);
		audiobookPlaylist.setListSortOrder(5);
		audiobookPlaylist.setPlaylistType(0x00050005); // 0x00050005:audiobook
		audiobookPlaylist.validate();

		// Smart-Playlist RentedMovies
		DetailStrings lentMoviePlaylistStringdetail = new DetailStrings(); // Smart-Playlist: All rented movies
		lentMoviePlaylistStringdetail.setString("Leihobjekte");
		lentMoviePlaylistStringdetail.setType(1);
		lentMoviePlaylistStringdetail.setPosition(1);
		lentMoviePlaylistStringdetail.setUnknown3(1);
		lentMoviePlaylistStringdetail.validate();
		detailPOE = new DetailPOE();
		detailPOE.setUnknownPadding(unknownPadding);
		detailPOE.validate();
		detail102 = new Detail102();
		detail102.setUnknown4(6);
		detail102.validate();
		detailSPD = new DetailSPD();
		detailSPD.setLiveUpdate((byte) 0x01);
		detailSPD.setCheckRules((byte) 0x01);
		detailSPD.setLimitKind((byte) 0x03);
		detailSPD.setLimitOrder((byte) 0x02);
		detailSPD.setLimitValue(25);
		detailSPD.validate();
		detailSPR = new DetailSPR();
		ruleSet = new RuleSet();
		ruleSet.setUnknown3(65537);
		ruleSet.setNumberOfRules(1);
		ruleSet.setRulesOperator(1);
		ruleNoString = new RuleNoString();
		ruleNoString.setFieldType(60);
		ruleNoString.setActionType(2048);
		ruleNoString.setLength(68);
		ruleNoString.setFromValue(32770);
		ruleNoString.setFromDate(0);
		ruleNoString.setFromUnits(1);
		ruleNoString.setToValue(32770);
		ruleNoString.setToDate(0);
		ruleNoString.setToUnits(1);
		ruleNoString.validate();
		ruleSet.addRule(ruleNoString);
		ruleSet.validate();
		detailSPR.addRuleSet(ruleSet);
		detailSPR.validate();

		lentMoviePlaylist.addPlaylistDetail(lentMoviePlaylistStringdetail);
		lentMoviePlaylist.addPlaylistDetail(detailPOE);
		lentMoviePlaylist.addPlaylistDetail(detail102);
		lentMoviePlaylist.addPlaylistDetail(detailSPD);
		lentMoviePlaylist.addPlaylistRule(detailSPR);
		lentMoviePlaylist.setRepeatMode((short) 1);
		lentMoviePlaylist.setListSortOrder(39);
		lentMoviePlaylist.setPlaylistType(0x00070007); // 0x00070007:rentedmovie
		lentMoviePlaylist.validate();

		// The five smart playlists go only into the type 5 list, and they have no IDs until after
		// readLists runs below.
		newPlaylistList.addPlaylist(musicPlaylist);
		newPlaylistList.addPlaylist(moviePlaylist);
		newPlaylistList.addPlaylist(tvShowPlaylist);
		newPlaylistList.addPlaylist(audiobookPlaylist);
		newPlaylistList.addPlaylist(lentMoviePlaylist);

		podcastlistListholder.setListContent(podcastlistList);
		podcastlistListholder.setType(3);
		podcastlistListholder.validate();

		playlistListholder.setListContent(playlistList);
		playlistListholder.setType(2);
		playlistListholder.validate();

		tracklistListholder.setListContent(tracklist);
		tracklistListholder.setType(1);
		tracklistListholder.validate();

		albumlistListholder.setListContent(albumlist);
		albumlistListholder.setType(4);
		albumlistListholder.validate();

		artistlistListholder.setListContent(artistlist);
		artistlistListholder.setType(8);
		artistlistListholder.validate();
		
		newplaylistListholder.setListContent(newPlaylistList);
		newplaylistListholder.setType(5);
		newplaylistListholder.validate();

		iPhoneTracklistHolder.setListContent(iPhoneTrackList);
		iPhoneTracklistHolder.setType(6);
		iPhoneTracklistHolder.validate();

		// The type 9 holder is added with no content.
		geniusUUIDListHolder.setType(9);
		geniusUUIDListHolder.validate();

		// The holders are added in this order; the list types come from the setType calls above.
		iTunesDB.addList(albumlistListholder);
		iTunesDB.addList(artistlistListholder);
		iTunesDB.addList(tracklistListholder);
		iTunesDB.addList(podcastlistListholder);
		iTunesDB.addList(playlistListholder);
		iTunesDB.addList(newplaylistListholder);
		iTunesDB.addList(geniusUUIDListHolder);
		iTunesDB.addList(iPhoneTracklistHolder);

		// Random IDs generated the same way as the master playlist ID.
		iTunesDB.setId(Double.doubleToLongBits(Math.random()));
		iTunesDB.setUnknown3((short)611);
		iTunesDB.setITunesID(0);
		iTunesDB.setUnknown4(0);
		iTunesDB.setUnknown6(new byte[20]);
		iTunesDB.setLang((short)25956);
		iTunesDB.setLibraryPersistentID(Double.doubleToLongBits(Math.random()));
		iTunesDB.setUnknown7(0);
		iTunesDB.setUnknown8(0);
		iTunesDB.setHash58(new byte[20]);
		iTunesDB.setTimeZoneOffset(7200);
		iTunesDB.setSubtitleLanguage((short)-1);
		iTunesDB.setUnknown9((short)3600);
		iTunesDB.setUnknown10((short)10);
				
		// Values 0 to 3 each select a fixed group of checksum settings; any other value leaves
		// these four fields as the new ITunesDB object sets them.
		if(iPod.getIPodSysInfo().getDBChecksumVersion() == 0){
			iTunesDB.setUnknown11((short)0);
			iTunesDB.setUnknown12((byte)0x00);
			iTunesDB.setChecksumType((short)0x0000);
			iTunesDB.setHashingScheme((short)0x0000);
		} else if(iPod.getIPodSysInfo().getDBChecksumVersion() == 1){
			iTunesDB.setUnknown11((short)1);
			iTunesDB.setUnknown12((byte)0x01);
			iTunesDB.setChecksumType((short)0x0003);
			iTunesDB.setHashingScheme((short)0x0001);
		} else if(iPod.getIPodSysInfo().getDBChecksumVersion() == 2){
			iTunesDB.setUnknown11((short)1);
			iTunesDB.setUnknown12((byte)0x01);
			iTunesDB.setChecksumType((short)0x0002);
			iTunesDB.setHashingScheme((short)0x0002);
		} else if(iPod.getIPodSysInfo().getDBChecksumVersion() == 3){
			iTunesDB.setUnknown11((short)1);
			iTunesDB.setUnknown12((byte)0x01);
			iTunesDB.setChecksumType((short)0x0004);
			iTunesDB.setHashingScheme((short)0x0003);
		} 
		iTunesDB.validate();
		

		// Fills the fields from the new database so that this.playlistList and podcastPlaylistList
		// are set before the IDs below are drawn. This assumes the new database yields a track
		// list and a playlist list; otherwise readLists would take its rebuild branch and call
		// this method again.
		readLists();

		// The smart playlist IDs are drawn against the type 2 and type 3 lists that readLists has
		// just assigned.
		musicPlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		moviePlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		tvShowPlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		audiobookPlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));
		lentMoviePlaylist.setPlaylistID(IPodUtils.getNewPlaylistID(this.playlistList, podcastPlaylistList));

		// Run again so that the fields and the playlists list reflect the state after the IDs were
		// assigned, before the album, artist and map refreshes.
		readLists();
		refreshAlbumInformation();
		refreshArtistInformation();
		refreshTrackLocationTrackMap();
		refreshTrackUUIDTrackMap();
		refreshTrackDBIDTrackMap();
		refreshArtistIDArtistMap();
		refreshAlbumIDAlbumMap();

		setChanged(true);
	}

	/**
	 * Creates a backup copy of the given database file next to it.
	 * @param databasePathAndFileName
	 */
	private void backupDatabase(String databasePathAndFileName) {
		// Does nothing except log when the file is missing.
		if (fileUtils.fileExists(databasePathAndFileName)){	
			int counter = 0;
			File iTunesDBFile = new File(databasePathAndFileName);
			// Starts at the original path, which exists, so the loop runs at least once. The first
			// free numbered name is used; for example "iTunesDB" becomes suffix 1, or suffix 2 if
			// suffix 1 is already taken.
			File iTunesDBBackupFile = new File(databasePathAndFileName);
			
			while (iTunesDBBackupFile.exists()) {
				counter++;
				iTunesDBBackupFile = new File(iTunesDBFile.getPath() + "_JakPod_backup_" + counter);
			}
			// A local variable shadowing the field, but the same shared FileUtils instance.
			FileUtils fileUtils = FileUtils.getInstance();
			fileUtils.copyFile(iTunesDBFile, iTunesDBBackupFile, null);
			log(Level.WARNING, "Creating a backup of the old database with name \"" + iTunesDBBackupFile.getName() + "\".");
		} else {
			log(Level.WARNING, "There is no iTunesDB to backup.");
		}
	}

	/**
	 * Removes all artwork references from the tracks inside the iTunesDB.
	 */
	public void removeAllArtworkReferences() {
		// Each track is handled by removeArtworkReferenceFromTrack; an empty track list leaves the
		// dirty flag unchanged.
		for (Track track : getTrackList().getTracks()) {
			removeArtworkReferenceFromTrack(track);
		}
	}

	/**
	 * Removes the unused artwork reference from the given track.
	 * @param track
	 */
	public void removeArtworkReferenceFromTrack(Track track) {
		if (track != null){
			// The count, size and link are zeroed together with the flag, so no track keeps a
			// partial artwork reference.
			track.setHasArtwork((byte) 0x02); // 0x01 = yes / 0x02 = no
			track.setArtworkCount((short) 0);
			track.setArtworkSize(0);
			track.setMhiiLink(0);
			setChanged(true);
		}
	}
	
	/**
	 * Method that refreshes the track location index map.
	 */
	private void refreshTrackLocationTrackMap() {
		// Cleared first, so tracks that have left trackList do not keep entries.
		trackLocationTrackMap.clear();
		
		for (Track currentTrack : trackList.getTracks()) {
			addTrackToTrackLocationTrackMap(currentTrack);
		}
	}
	
	/**
	 * Adds a track to the track location index map.
	 * @param track
	 */
	private void addTrackToTrackLocationTrackMap(Track track) {
		// getTrackLocation must not return null, or the toLowerCase call throws.
		trackLocationTrackMap.put(track.getTrackLocation().toLowerCase(), track);
	}
	
	/**
	 * Removes a track from the track location index map.
	 * @param track
	 */
	private void removeTrackFromTrackLocationTrackMap(Track track) {
		// Removes whatever track is stored under the lowercased key, which may be another track
		// whose location differs only in case.
		trackLocationTrackMap.remove(track.getTrackLocation().toLowerCase());
	}
	
	
	/**
	 * Method that refreshes the track uuid index map.
	 */
	private void refreshTrackUUIDTrackMap() {
		trackUUIDTrackMap.clear();
		
		for (Track currentTrack : trackList.getTracks()) {
			addTrackToTrackUUIDTrackMap(currentTrack);
		}
	}
	
	/**
	 * Adds a track to the track uuid index map.
	 * @param track
	 */
	private void addTrackToTrackUUIDTrackMap(Track track) {
		// A repeated unique ID overwrites the earlier entry, so the map holds the last such track.
		trackUUIDTrackMap.put(track.getUniqueId(), track);
	}
	
	/**
	 * Removes a track from the track uuid index map.
	 * @param track
	 */
	private void removeTrackFromTrackUUIDTrackMap(Track track) {
		trackUUIDTrackMap.remove(track.getUniqueId());
	}
	

	/**
	 * Method that refreshes the track dbid index map.
	 */
	private void refreshTrackDBIDTrackMap() {
		// Cleared and refilled like the other track maps, with dbID as key; repeated dbIDs keep
		// the last track.
		trackDBIDTrackMap.clear();
		
		for (Track currentTrack : trackList.getTracks()) {
			addTrackToTrackDBIDTrackMap(currentTrack);
		}
	}
	
	/**
	 * Adds a track to the track dbid index map.
	 * @param track
	 */
	private void addTrackToTrackDBIDTrackMap(Track track) {
		trackDBIDTrackMap.put(track.getDbID(), track);
	}
	
	/**
	 * Removes a track from the track dbid index map.
	 * @param track
	 */
	private void removeTrackFromTrackDBIDTrackMap(Track track) {
		trackDBIDTrackMap.remove(track.getDbID());
	}
	
	/**
	 * Method that refreshes the artist id index map.
	 */
	private void refreshArtistIDArtistMap() {
		// When the artist list is null, the map is not cleared and keeps its previous entries.
		if(artistList != null){
			artistIDArtistMap.clear();
			for (Artist currentArtist : artistList.getArtists()) { 
				artistIDArtistMap.put(currentArtist.getArtistID(), currentArtist);
			}
		}
	}
	
	/**
	 * Method that refreshes the album id index map.
	 */
	private void refreshAlbumIDAlbumMap() {
		// Same rule as the artist map: a null album list leaves the previous entries in place.
		if(albumList != null){
			albumIDAlbumMap.clear();
			for (Album currentAlbum : albumList.getAlbums()) { 
				albumIDAlbumMap.put(currentAlbum.getAlbumID(), currentAlbum);
			}
		}
	}
	

	/**
	 * Sets if the iTunesDB has changed.
	 * 
	 * @param isChanged If the iTunesDB has changed.
	 */
	public void setChanged(boolean isChanged) {
		this.isChanged = isChanged;
	}

	/**
	 * This mehtod synchonizes all playlists of the the playlistList with the playlist at the podcastPlaylistList.
	 */
	public void syncPlaylists() {
		// A new ArrayList, so the podcast list gets its own list object holding the same Playlist
		// objects rather than clones.
		ArrayList<Playlist> playlistsListPlaylists = new ArrayList<Playlist>();
		
		if(playlistList!=null){
			playlistsListPlaylists.addAll(playlistList.getPlaylists());
		}
		
		if(podcastPlaylistList!=null){
			// Replaces the podcast list's contents entirely, so playlists that exist only in the
			// podcast list are dropped. When both fields alias one list, it is set to a copy of
			// itself.
			podcastPlaylistList.setPlaylists(playlistsListPlaylists);
			podcastPlaylistList.validate();
		}
		
		// We read the new lists to have a valid playlists/podcastPlaylist ArrayList.
		readLists(); 
	}

	/**
	 * Method to rebuild the libraryPlaylist.
	 * This method numbers the tracks and recreates the playlist items of the libraryPlaylist from the track list.
	 */
	public void reorderLibraryPlaylist() {

		PlaylistItem playlistItem = null;
		DetailPOE detailPOE = null;
		int i = 0;

		// Positions are zero-based and follow the track list order; for example three tracks get
		// positions 0, 1 and 2.
		ArrayList<Track> tracks = trackList.getTracks();
		for (Track track : tracks) {
			track.setTrackPosition(i);
			i++;
		}

		// First tries to clone the podcast master. Only if that leaves no library playlist is a
		// new one built, so an existing podcast master's settings are preferred.
		createLibraryPlaylistByPodcastLibraryPlaylist();
		if (libraryPlaylist == null) {
			createLibraryPlaylist();
		}

		// We clear the current library playlist and add a playlist item
		// for each track in the order of the track list.
		libraryPlaylist.getPlaylistItems().clear();
		// Each item's position equals its track's new position, and its timestamp comes from the
		// track's date added, so this rebuild discards the timestamps set in addTrackToITunesDB.
		for (Track track : tracks) {
			detailPOE = new DetailPOE();
			detailPOE.setPosition(track.getTrackPosition());
			playlistItem = new PlaylistItem();
			playlistItem.setTrackID(track.getUniqueId());
			playlistItem.setTimestamp(track.getDateAdded());
			playlistItem.setDetail(detailPOE);
			playlistItem.setDataObjectChildCount(1);
			playlistItem.setPodcastGroupingFlag(0);
			playlistItem.setDbID(track.getDbID());
			playlistItem.validate();

			libraryPlaylist.addPlaylistItem(playlistItem);
		}
		// Validated once, after all items have been added.
		libraryPlaylist.validate();
	}

	/**
	 * Returns if the iTunesDBManager has been altered.
	 * 
	 * @return If the iTunesDBManager has been altered.
	 */
	public boolean hasChanged() {
		return isChanged;
	}
	
	/**
	 * Method that initializes the logger for this iTunesDBManager.
	 */
	private void initLogger() {
		// Named loggers are shared JVM-wide, so all managers write through this one logger.
		logger = Logger.getLogger("ITunesDB");
		// A file handler is attached only when the logger has none, so creating more managers does
		// not add more handlers or duplicate log lines.
		if (logger.getHandlers().length == 0) {
			// A leading tilde in the configured path is expanded to the user's home directory, and
			// the parent folder is created before the handler opens the file.
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("iTunesDBLogfile", "~/.iPodManager/iTunesDB.log"));
			FileUtils.createFolder(new File(logfilename).getParent());
			try {
				// Opened in append mode, so earlier log lines are kept.
				FileHandler fH = new FileHandler(logfilename, true);
				fH.setFormatter(new SimpleFormatter());
				logger.addHandler(fH);
			} catch (SecurityException e) {
				System.err.println(Utils.getStackTrace(e));
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
		}
		// Set on every construction, so the most recently created manager's configured level
		// applies to the shared logger. Level.parse throws IllegalArgumentException for a value it
		// does not recognise.
		logger.setLevel(Level.parse(iPodProperties.getProperty("iTunesDBLoglevel", "WARNING")));
	}
	
	/**
	 * This method logs an message to the log.
	 * @param level The level of the message.
	 * @param message The message that should be logged.
	 */
	private void log(Level level, String message) {
		// Every message is prefixed with this manager's database path, so entries from several
		// devices in the shared log can be told apart.
		logger.log(level, "ITunesDB at \"" + iTunesDBPathAndFileName + "\" is logging: " + message );
	}
}
