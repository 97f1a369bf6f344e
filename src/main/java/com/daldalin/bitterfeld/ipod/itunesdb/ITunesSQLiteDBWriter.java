/*
 * Builds the SQLite library databases in the iPod's database folder from the tracks, albums,
 * artists and playlists held by an ITunesDBManager, then writes a checksum file computed over the
 * Locations database. writeITunesDB drives the whole run: it deletes the old files, creates each
 * database from its create statements, fills Library, Locations and Dynamic in one transaction
 * each, and only after every connection is closed reads Locations back for HashUtils72. The fill
 * methods share the track list order, because a track's position becomes its physical_order, its
 * slot in the title order and its index into the play count entries. The small static helpers turn
 * missing values into SQL NULL, 0 or an empty string.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Album;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Artist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountDB;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountEntry;
import com.daldalin.bitterfeld.ipod.utils.HashInfoFile;
import com.daldalin.bitterfeld.ipod.utils.HashUtils72;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

/**
 * Writes the SQLite library (iTunes Library.itlp) of iPods that support it, from the tracks,
 * albums, artists and playlists of the iTunesDB, and signs its Locations.itdb.cbk.
 */
public class ITunesSQLiteDBWriter implements IConstants {

	private IPod iPod;
	private Logger logger;
	/**
	 * Passed, together with the iPod's folder and file names, to HashUtils72.readHashInfoFile; the
	 * result is needed only for the checksum step.
	 */
	private String fireWireGUID;

	/**
	 * Built on every iTunesDB write, so it only keeps its arguments.
	 */
	public ITunesSQLiteDBWriter(IPod iPod, Logger logger, String fireWireGUID) {
		this.iPod = iPod;
		this.logger = logger;
		this.fireWireGUID = fireWireGUID;
	}

	/**
	 * Writes the SQLite library, if the iPod supports it.
	 * 
	 * @param manager the manager whose iTunesDB was just written
	 * @param playcountDB the play counts of the iPod, or null
	 */
	public void writeITunesDB(ITunesDBManager manager, PlaycountDB playcountDB) {
		// The fill methods dereference getTrackList() without checking it, so this guard also
		// keeps them from seeing a null list.
		if (!iPod.getIPodSysInfo().supportsSQLiteDB() || manager.getTrackList() == null) {
			return;
		}
		logger.log(Level.INFO, "Writing the SQLite library");

		// Read before any database is touched; its result is used only at the end, when the
		// Locations checksum is computed.
		HashInfoFile hashInfoFile = HashUtils72.readHashInfoFile(iPod.getITunesDBFolderName(), iPod.getITunesDBFileName(),
				iPod.getDeviceFolderName(), fireWireGUID);

		File folder = new File(iPod.getITunesDBDatabasePath());
		folder.mkdirs();
		// Every output file, the checksum file included, is deleted first, so the create
		// statements run against fresh files. A checksum from an earlier run is also gone when
		// this run fails or can't compute a new one.
		String[] names = { SQLITE_DATABASE_NAME_DYNAMIC, SQLITE_DATABASE_NAME_EXTRAS, SQLITE_DATABASE_NAME_GENIUS,
				SQLITE_DATABASE_NAME_LIBRARY, SQLITE_DATABASE_NAME_LOCATIONS, HashUtils72.LOCATIONS_CBK_NAME };
		for (String name : names) {
			new File(folder, name).delete();
		}

		Connection connection = null;
		try {
			// Loads the SQLite JDBC driver; if it is missing, the ClassNotFoundException is logged
			// and the method returns with no databases and no checksum written.
			Class.forName("org.sqlite.JDBC");

			// Extras and Genius get only their schema and no rows, so each connection is closed
			// right after creation.
			connection = createDatabase(new File(folder, SQLITE_DATABASE_NAME_EXTRAS), DATABASE_CREATE_STATEMENTS_EXTRAS);
			connection.close();
			connection = createDatabase(new File(folder, SQLITE_DATABASE_NAME_GENIUS), DATABASE_CREATE_STATEMENTS_GENIUS);
			connection.close();

			connection = createDatabase(new File(folder, SQLITE_DATABASE_NAME_LIBRARY), DATABASE_CREATE_STATEMENTS_LIBRARY);
			// The indexes are created while autocommit is still on, before the bulk inserts of
			// fillLibrary begin.
			executeStatements(connection, DATABASE_INDEX_CREATE_STATEMENTS_LIBRARY);
			// With autocommit off, all of fillLibrary's inserts form one transaction that ends
			// with the commit below.
			connection.setAutoCommit(false);
			fillLibrary(connection, manager);
			connection.commit();
			connection.close();

			connection = createDatabase(new File(folder, SQLITE_DATABASE_NAME_LOCATIONS), DATABASE_CREATE_STATEMENTS_LOCATIONS);
			connection.setAutoCommit(false);
			fillLocations(connection, manager);
			connection.commit();
			connection.close();

			connection = createDatabase(new File(folder, SQLITE_DATABASE_NAME_DYNAMIC), DATABASE_CREATE_STATEMENTS_DYNAMIC);
			connection.setAutoCommit(false);
			fillDynamic(connection, manager, playcountDB);
			connection.commit();
			connection.close();
			// Cleared so the finally block does not close this connection a second time.
			connection = null;
		} catch (ClassNotFoundException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
			// Returning here skips the checksum step, so no checksum file is written for databases
			// left incomplete by an SQL error.
			return;
		} catch (SQLException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
			return;
		} finally {
			try {
				if (connection != null) {
					connection.close();
				}
			} catch (SQLException e) {
				// do nothing...
			}
		}

		FileOutputStream out = null;
		try {
			// The file is read only after its connection has been closed, so the bytes include the
			// committed rows.
			byte[] locations = Files.readAllBytes(new File(folder, SQLITE_DATABASE_NAME_LOCATIONS).toPath());
			byte[] cbk = HashUtils72.getLocationsCBK(locations, hashInfoFile);
			// A null result means the checksum can't be computed; because the old file was deleted
			// earlier, the folder then holds no checksum file at all.
			if (cbk == null) {
				logger.log(Level.WARNING, "The SQLite hash values are unknown: " + HashUtils72.LOCATIONS_CBK_NAME + " is not written");
				return;
			}
			out = new FileOutputStream(new File(folder, HashUtils72.LOCATIONS_CBK_NAME));
			out.write(cbk);
		} catch (IOException e) {
			logger.log(Level.SEVERE, Utils.getStackTrace(e));
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				// do nothing...
			}
		}
	}

	/**
	 * Opening a jdbc:sqlite URL for the path creates the file. On failure the new connection is
	 * closed before rethrowing, because the caller never receives it; on success the caller owns
	 * it and must close it.
	 */
	private Connection createDatabase(File file, String[] createStatements) throws SQLException {
		Connection connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath());
		try {
			executeStatements(connection, createStatements);
		} catch (SQLException e) {
			try {
				connection.close();
			} catch (SQLException closeException) {
				// do nothing...
			}
			throw e;
		}
		return connection;
	}

	/**
	 * Runs the statements in array order and stops at the first failing one; the Statement is
	 * closed in either case.
	 */
	private void executeStatements(Connection connection, String[] statements) throws SQLException {
		Statement statement = connection.createStatement();
		try {
			for (String sql : statements) {
				statement.execute(sql);
			}
		} finally {
			statement.close();
		}
	}

	/**
	 * Writes the Library rows in dependency order: db_info, genre_map, album, artist, item with
	 * avformat_info, then container with item_to_container. Albums and artists come first because
	 * the album and artist maps filled there supply the pid columns of each item.
	 */
	private void fillLibrary(Connection connection, ITunesDBManager manager) throws SQLException {
		IPodUtils iPodUtils = manager.getIPodUtils();
		ArrayList<Track> tracks = manager.getTrackList().getTracks();
		// Each map from IPodUtils is keyed by a string and gives the number written to an *_order
		// column. A key missing from a map makes setInteger write SQL NULL.
		HashMap<String, Integer> albumSortingNameSortingMap = iPodUtils.createAlbumSortingNameSortingMap(manager);
		HashMap<String, Integer> albumNameSortingMap = iPodUtils.createAlbumNameSortingMap(manager.getAlbumList());
		// Without an artist list this map stays empty, so every artist sort-order lookup yields
		// NULL.
		HashMap<String, Integer> artistSortingNameSortingMap = manager.getArtistList() != null
				? iPodUtils.createArtistSortingNameSortingMap(manager) : new HashMap<String, Integer>();
		HashMap<String, Integer> artistSortingMap = iPodUtils.createArtistSortingMap(manager.getTrackList());
		HashMap<String, Integer> composerSortingMap = iPodUtils.createComposerSortingMap(manager.getTrackList());
		HashMap<String, Integer> genreSortingMap = iPodUtils.createGenreSortingMap(manager.getTrackList());
		HashMap<String, Integer> playlistNameOrderMap = iPodUtils.createPlaylistNameOrderMap(manager.getPlaylists());

		// Falls back to the podcast library playlist; when both are null, primary_container_pid is
		// 0 and every title_order stays 0.
		Playlist libraryPlaylist = manager.getLibraryPlaylist() != null ? manager.getLibraryPlaylist() : manager.getPodcastLibraryPlaylist();
		// title order from the library playlist's title index (entries are track positions)
		int[] titleOrder = new int[tracks.size()];
		DetailLPI titleIndex = libraryPlaylist != null ? libraryPlaylist.getLPIDetailByType(LPI_SORT_ORDER_TITLE) : null;
		if (titleIndex != null && titleIndex.getIndexEntries() != null) {
			int[] entries = titleIndex.getIndexEntries();
			for (int i = 0; i < entries.length; i++) {
				if (entries[i] >= 0 && entries[i] < titleOrder.length) {
					// Converts the index into per-track ranks. For entries {2, 0, 1}: track 2 gets
					// 100, track 0 gets 200 and track 1 gets 300. Out-of-range entries are
					// skipped, and tracks that the index doesn't mention keep 0.
					titleOrder[entries[i]] = (i + 1) * 100;
				}
			}
		}

		PreparedStatement statement = connection.prepareStatement("INSERT INTO db_info (pid, primary_container_pid, audio_language, subtitle_language) VALUES (?, ?, ?, ?)");
		statement.setLong(1, manager.getITunesDB().getLibraryPersistentID());
		statement.setLong(2, libraryPlaylist != null ? libraryPlaylist.getPlaylistID() : 0);
		statement.setInt(3, manager.getITunesDB().getLang());
		statement.setInt(4, manager.getITunesDB().getSubtitleLanguage());
		statement.executeUpdate();
		statement.close();

		// id and genre_order get the same map value, and items later use that same value for both
		// genre_id and genre_order, so the three columns agree.
		statement = connection.prepareStatement("INSERT INTO genre_map (id, genre, genre_order) VALUES (?, ?, ?)");
		for (String genre : genreSortingMap.keySet()) {
			statement.setInt(1, genreSortingMap.get(genre));
			statement.setString(2, genre);
			statement.setInt(3, genreSortingMap.get(genre));
			statement.executeUpdate();
		}
		statement.close();

		statement = connection.prepareStatement("INSERT INTO album (pid, kind, artist_pid, user_rating, name, name_order, sort_order, artist_order, sort_name) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		// Maps an album ID to its UUID, so that each item row can fill album_pid from its track's
		// album ID.
		HashMap<Integer, Long> albumPIDs = new HashMap<Integer, Long>();
		for (Album album : manager.getAlbumList().getAlbums()) {
			// String detail 200 becomes the album name; detail 201 is used only as the key for the
			// artist_order lookup.
			String name = nullToEmpty(album.getStringDetailByType(200));
			String artist = nullToEmpty(album.getStringDetailByType(201));
			// The album's sort name comes from the track whose DBID equals the album's DBID. A
			// missing track or a blank sorting string gives "", which makes the sort-order lookup
			// use the name and stores sort_name as NULL.
			Track referenceTrack = manager.getTrackByDBID(album.getDBID());
			String sortName = referenceTrack != null && referenceTrack.getAlbumSortingString() != null
					&& referenceTrack.getAlbumSortingString().trim().length() > 0 ? referenceTrack.getAlbumSortingString() : "";
			// artist_pid falls back to 0 when there is no reference track, no artist list, or no
			// matching artist.
			Artist albumArtist = referenceTrack != null && manager.getArtistList() != null ? manager.getArtistByArtistID(referenceTrack.getArtistID()) : null;
			albumPIDs.put(album.getAlbumID(), album.getUUID());
			statement.setLong(1, album.getUUID());
			statement.setInt(2, album.getKind());
			statement.setLong(3, albumArtist != null ? albumArtist.getUUID() : 0);
			statement.setInt(4, album.getAlbumRating());
			statement.setString(5, name);
			setInteger(statement, 6, albumNameSortingMap.get(name));
			setInteger(statement, 7, albumSortingNameSortingMap.get(sortName.equals("") ? name : sortName));
			setInteger(statement, 8, artistSortingMap.get(artist));
			statement.setString(9, sortName.equals("") ? null : sortName);
			statement.executeUpdate();
		}
		statement.close();

		// Stays empty without an artist list, so every item's artist_pid is then written as 0 by
		// setLong.
		HashMap<Integer, Long> artistPIDs = new HashMap<Integer, Long>();
		if (manager.getArtistList() != null) {
			statement = connection.prepareStatement("INSERT INTO artist (pid, kind, name, name_order, sort_name) VALUES (?, ?, ?, ?, ?)");
			for (Artist artist : manager.getArtistList().getArtists()) {
				String name = nullToEmpty(artist.getStringDetailByType(300));
				String sortName = nullToEmpty(artist.getStringDetailByType(301));
				artistPIDs.put(artist.getArtistID(), artist.getUUID());
				statement.setLong(1, artist.getUUID());
				statement.setInt(2, artist.getArtistKind());
				statement.setString(3, name);
				setInteger(statement, 4, artistSortingNameSortingMap.get(sortName.equals("") ? name : sortName));
				statement.setString(5, sortName.equals("") ? null : sortName);
				statement.executeUpdate();
			}
			statement.close();
		}

		statement = connection.prepareStatement("INSERT INTO item (pid, media_kind, date_modified, year, is_compilation, remember_bookmark, exclude_from_shuffle, "
				+ "artwork_status, artwork_cache_id, start_time_ms, stop_time_ms, total_time_ms, track_number, track_count, disc_number, disc_count, bpm, "
				+ "relative_volume, genre_id, album_pid, artist_pid, title, artist, album, album_artist, composer, sort_title, sort_artist, sort_album, "
				+ "sort_album_artist, sort_composer, title_order, artist_order, album_order, genre_order, composer_order, comment, grouping, description, "
				+ "description_long, copyright, physical_order, date_released) "
				+ "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		PreparedStatement avformatStatement = connection.prepareStatement("INSERT INTO avformat_info (item_pid, audio_format, bit_rate, sample_rate, duration) VALUES (?, ?, ?, ?, ?)");
		for (int i = 0; i < tracks.size(); i++) {
			Track track = tracks.get(i);
			String title = track.getTrackTitle();
			String artist = nullToEmpty(track.getTrackArtist());
			String album = nullToEmpty(track.getTrackAlbum());
			// These fallbacks affect only the order lookups; the sort_* columns below store the
			// raw sorting strings, which may be null.
			String artistSortName = track.getArtistSortingString() != null && track.getArtistSortingString().trim().length() > 0 ? track.getArtistSortingString() : artist;
			String albumSortName = track.getAlbumSortingString() != null && track.getAlbumSortingString().trim().length() > 0 ? track.getAlbumSortingString() : album;
			Integer genreID = genreSortingMap.get(nullToEmpty(track.getTrackGenre()));
			// The setters must follow the 43 columns of the INSERT in order, so a new column needs
			// its setter at the matching position.
			int column = 1;
			statement.setLong(column++, track.getDbID());
			// A media type of 0 is written as 1.
			statement.setInt(column++, track.getMediaType() != 0 ? track.getMediaType() : 1);
			statement.setLong(column++, getSQLiteDate(track.getLastModified()));
			statement.setInt(column++, track.getYear());
			statement.setInt(column++, track.getCompilationFlag());
			statement.setInt(column++, track.getRememberPlaybackPosition());
			statement.setInt(column++, track.getSkipWhenShuffeling());
			// Only records whether any artwork exists, as 1 or 0.
			statement.setInt(column++, track.getArtworkCount() > 0 ? 1 : 0);
			statement.setInt(column++, track.getMhiiLink());
			statement.setInt(column++, track.getStartTime());
			statement.setInt(column++, track.getStopTime());
			statement.setInt(column++, track.getTrackLength());
			statement.setInt(column++, track.getTrackNumber());
			statement.setInt(column++, track.getTotalTracks());
			statement.setInt(column++, track.getDiscNumber());
			statement.setInt(column++, track.getTotalDiscs());
			statement.setInt(column++, track.getBPM());
			statement.setInt(column++, track.getVolume());
			setInteger(statement, column++, genreID);
			setLong(statement, column++, albumPIDs.get(track.getAlbumID()));
			setLong(statement, column++, artistPIDs.get(track.getArtistID()));
			statement.setString(column++, title);
			statement.setString(column++, track.getTrackArtist());
			statement.setString(column++, track.getTrackAlbum());
			statement.setString(column++, track.getTrackAlbumInterpret());
			statement.setString(column++, track.getTrackComposer());
			statement.setString(column++, track.getTitleSortingString());
			statement.setString(column++, track.getArtistSortingString());
			statement.setString(column++, track.getAlbumSortingString());
			statement.setString(column++, track.getAlbumArtistSortingString());
			statement.setString(column++, track.getComposerSortingString());
			statement.setInt(column++, titleOrder[i]);
			setInteger(statement, column++, artistSortingNameSortingMap.get(artistSortName));
			setInteger(statement, column++, albumSortingNameSortingMap.get(albumSortName));
			setInteger(statement, column++, genreID);
			setInteger(statement, column++, composerSortingMap.get(nullToEmpty(track.getTrackComposer())));
			statement.setString(column++, track.getTrackComment());
			statement.setString(column++, track.getTrackGrouping());
			statement.setString(column++, track.getTrackDescription());
			statement.setString(column++, track.getTrackLongDescription());
			statement.setString(column++, track.getCopyrightString());
			// The track's list position, the same index used for titleOrder and for the play count
			// entries in fillDynamic.
			statement.setInt(column++, i);
			statement.setLong(column++, getSQLiteDate(track.getReleaseDate()));
			statement.executeUpdate();

			// One avformat_info row per item, keyed by the same pid as the item row.
			avformatStatement.setLong(1, track.getDbID());
			avformatStatement.setInt(2, track.getFileType());
			avformatStatement.setInt(3, track.getBitrate());
			avformatStatement.setFloat(4, track.getSampleRateIEEE32());
			avformatStatement.setInt(5, track.getSampleCount());
			avformatStatement.executeUpdate();
		}
		statement.close();
		avformatStatement.close();

		statement = connection.prepareStatement("INSERT INTO container (pid, distinguished_kind, date_created, date_modified, name, name_order, parent_pid, media_kinds, is_hidden) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		PreparedStatement itemStatement = connection.prepareStatement("INSERT INTO item_to_container (item_pid, container_pid, physical_order) VALUES (?, ?, ?)");
		// Every playlist becomes a container with a constant distinguished_kind of 0 and
		// media_kinds of 1; is_hidden is set from the master flag.
		for (Playlist playlist : manager.getPlaylists()) {
			statement.setLong(1, playlist.getPlaylistID());
			statement.setInt(2, 0);
			statement.setLong(3, getSQLiteDate(playlist.getDateCreated()));
			statement.setLong(4, getSQLiteDate(playlist.getDateModified()));
			statement.setString(5, playlist.getPlaylistName());
			setInteger(statement, 6, playlistNameOrderMap.get(playlist.getPlaylistName()));
			statement.setLong(7, playlist.getParentPlaylistID());
			statement.setInt(8, 1);
			statement.setInt(9, playlist.getMasterPlaylistFlag() != 0 ? 1 : 0);
			statement.executeUpdate();

			int physicalOrder = 0;
			for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
				// Items whose track ID matches no track are skipped without using up an order
				// number, so physical_order runs contiguously from 0 within each container.
				Track track = manager.getTrackByUUID(playlistItem.getTrackID());
				if (track != null) {
					itemStatement.setLong(1, track.getDbID());
					itemStatement.setLong(2, playlist.getPlaylistID());
					itemStatement.setInt(3, physicalOrder++);
					itemStatement.executeUpdate();
				}
			}
		}
		statement.close();
		itemStatement.close();
	}

	/**
	 * Stores the music folder once as base_location 1, and every location row points at it with a
	 * path relative to that folder.
	 */
	private void fillLocations(Connection connection, ITunesDBManager manager) throws SQLException {
		String musicFolder = iPod.getControlFolderName() + "/" + ITUNES_MUSIC_PATH;
		PreparedStatement statement = connection.prepareStatement("INSERT INTO base_location (id, path) VALUES (?, ?)");
		statement.setInt(1, 1);
		statement.setString(2, musicFolder);
		statement.executeUpdate();
		statement.close();

		statement = connection.prepareStatement("INSERT INTO location (item_pid, base_location_id, location_type, location, extension, date_created, file_size) VALUES (?, ?, ?, ?, ?, ?, ?)");
		for (Track track : manager.getTrackList().getTracks()) {
			// ":iPod_Control:Music:F00:ABCD.mp3" is stored as "F00/ABCD.mp3" below the base location
			String location = nullToEmpty(track.getTrackLocation()).replace(':', '/');
			String prefix = "/" + musicFolder + "/";
			// A location outside the music folder is stored whole, in slash form with its leading
			// slash; a null location is stored as "".
			if (location.startsWith(prefix)) {
				location = location.substring(prefix.length());
			}
			statement.setLong(1, track.getDbID());
			statement.setInt(2, 1);
			statement.setInt(3, LOCATION_TYPE_FILE);
			statement.setString(4, location);
			// The extension column receives the track's numeric file type.
			statement.setInt(5, track.getFileType());
			statement.setLong(6, getSQLiteDate(track.getDateAdded()));
			statement.setInt(7, track.getTrackSize());
			statement.executeUpdate();
		}
		statement.close();
	}

	/**
	 * Play count entries are matched to tracks by list index. A null database, a null entry list
	 * or a list shorter than the track list gives a recent play count of 0 for the unmatched
	 * tracks.
	 */
	private void fillDynamic(Connection connection, ITunesDBManager manager, PlaycountDB playcountDB) throws SQLException {
		ArrayList<Track> tracks = manager.getTrackList().getTracks();
		PreparedStatement statement = connection.prepareStatement("INSERT INTO item_stats (item_pid, has_been_played, date_played, play_count_user, play_count_recent, "
				+ "date_skipped, skip_count_user, bookmark_time_ms, user_rating) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)");
		for (int i = 0; i < tracks.size(); i++) {
			Track track = tracks.get(i);
			// the entries of the Play Counts file follow the order of the track list
			PlaycountEntry playcountEntry = playcountDB != null && playcountDB.getPlaycountEntries() != null
					&& i < playcountDB.getPlaycountEntries().size() ? playcountDB.getPlaycountEntries().get(i) : null;
			int recentPlayCount = playcountEntry != null ? playcountEntry.getPlaycount() : 0;
			statement.setLong(1, track.getDbID());
			// Counts from both sources, e.g. a stored play count of 0 with 2 recent plays gives 1.
			statement.setInt(2, track.getPlayCount() + recentPlayCount > 0 ? 1 : 0);
			statement.setLong(3, getSQLiteDate(track.getLastPlayedTime()));
			statement.setInt(4, track.getPlayCount());
			statement.setInt(5, recentPlayCount);
			statement.setLong(6, getSQLiteDate(track.getLastSkipped()));
			statement.setInt(7, track.getSkipCount());
			statement.setInt(8, track.getBookmarkTime());
			// A non-zero rating from the Play Counts entry wins; otherwise the track's stars
			// rating is used, masked to its low byte.
			statement.setInt(9, playcountEntry != null && playcountEntry.getRating() != 0 ? playcountEntry.getRating() : track.getStarsRating() & 0xFF);
			statement.executeUpdate();
		}
		statement.close();
	}

	/**
	 * Seconds since the reference date of the SQLite libraries, or 0 for no date.
	 */
	private static long getSQLiteDate(Date date) {
		// Milliseconds are truncated to seconds before MACDATE_SQLITE_OFFSET is subtracted; a null
		// date or a time at or before the Java epoch gives 0.
		return date != null && date.getTime() > 0 ? date.getTime() / 1000 - MACDATE_SQLITE_OFFSET : 0;
	}

	/**
	 * A missing map value becomes SQL NULL, not 0.
	 */
	private static void setInteger(PreparedStatement statement, int column, Integer value) throws SQLException {
		if (value != null) {
			statement.setInt(column, value);
		} else {
			statement.setNull(column, java.sql.Types.INTEGER);
		}
	}

	/**
	 * Unlike setInteger, a missing value is written as 0, which matches the 0 used for an unknown
	 * artist in the album rows.
	 */
	private static void setLong(PreparedStatement statement, int column, Long value) throws SQLException {
		if (value != null) {
			statement.setLong(column, value);
		} else {
			statement.setLong(column, 0);
		}
	}

	/**
	 * Gives the map lookups a non-null key; title is not passed through here, so an item's title
	 * can still be NULL.
	 */
	private static String nullToEmpty(String string) {
		return string != null ? string : "";
	}
}
