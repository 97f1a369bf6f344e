package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageList;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Album;
import com.daldalin.bitterfeld.ipod.itunesdbdata.AlbumList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Artist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ArtistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPOE;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSearchLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailStrings;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.ITunesDB;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistList;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunesdbdata.TrackList;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylist;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrack;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.exceptions.CannotReadException;
import org.jaudiotagger.audio.exceptions.InvalidAudioFrameException;
import org.jaudiotagger.audio.exceptions.ReadOnlyFileException;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.TagException;
import org.jaudiotagger.tag.TagField;
import org.jaudiotagger.tag.images.Artwork;

/**
 * This class provides some useful methods for frequently used functions in the
 * framework.
 * 
 */
public class IPodUtils extends Observable implements IConstants {
	/**
	 * ID caches. Each is filled from the database on first use and then only grows. IDs handed out
	 * by one instance therefore never repeat, even before the new items are added to their lists.
	 * Gaps below the highest value are never reused.
	 */
	private TreeSet<Integer> trackIDList = new TreeSet<Integer>();
	private TreeSet<Long> dBIDList = new TreeSet<Long>();
	private TreeSet<Integer> albumIDList = new TreeSet<Integer>();
	private TreeSet<Integer> mhiiIDList = new TreeSet<Integer>();
	/**
	 * Quoted with Matcher.quoteReplacement because it is passed as the replacement of replaceAll
	 * and replaceFirst, where a lone backslash would be read as an escape. On Windows the quoted
	 * value is two backslashes. That also works as a regex pattern, matching one backslash, so the
	 * same field serves when it is the search pattern. A "/" is unchanged either way.
	 */
	private static String fileSeparator = Matcher.quoteReplacement(System
			.getProperty("file.separator"));
	/**
	 * New album IDs start one above this base.
	 */
	private int initialAlbumID = 158;
	/**
	 * New artist IDs start one above this base.
	 */
	private int initialArtistID = 251;
	private String iPodRoot;
	private IPod iPod;
	private IPodProperties iPodProperties;
	private static final String MP3_TYPE_IDENTIFIER = "mp3";
	private static final String WAV_TYPE_IDENTIFIER = "wav";
	private static final String M4A_TYPE_IDENTIFIER = "m4a";
	private static final String M4B_TYPE_IDENTIFIER = "m4b";
	private static final String AA_TYPE_IDENTIFIER = "aa";
	private static final String MP4_TYPE_IDENTIFIER = "mp4";
	private static final String M4V_TYPE_IDENTIFIER = "m4v";
	private static final String M4P_TYPE_IDENTIFIER = "m4p";
	private static final String AAC_TYPE_IDENTIFIER = "aac";
	private static final String MP3_TYPE_STRING = "MPEG-Audiodatei";
	private static final String WAV_TYPE_STRING = "WAV-Audiodatei";
	private static final String M4A_TYPE_STRING = "AAC-Audiodatei";
	private static final String MP4_TYPE_STRING = "MPEG-4 Videodatei";
	private static final String M4V_TYPE_STRING = "MPEG-4 Videodatei";
	private static final String M4P_TYPE_STRING = "Geschützte AAC-Audiodatei";
	private static final String AAC_TYPE_STRING = "AAC-Audiodatei";
	private static final String COMPILATIONFIELD = "TCMP";
	private ProgressStatus progressStatus;

	/**
	 * Alternative constructor.
	 * 
	 * @param iPod -
	 *            the {@link IPod} instance to give access to iPod specific
	 *            information.
	 */
	public IPodUtils(IPod iPod) {
		this(iPod, null);
	}

	/**
	 * Main constructor
	 * 
	 * @param iPod -
	 *            the {@link IPod} instance to give access to iPod specific
	 *            information.
	 * @param statusObserver -
	 *            an {@link Observer} in case this class should return
	 *            information about its current operation.
	 */
	public IPodUtils(IPod iPod, Observer statusObserver) {
		this.iPodRoot = iPod.getIPodRoot();
		this.iPodProperties = iPod.getIPodProperties();
		this.iPod = iPod;

		if (statusObserver != null) {
			addObserver(statusObserver);
			// The status object is created only together with an observer, and the progress
			// reports reuse it.
			this.progressStatus = new ProgressStatus();
		}

		// suppress log output of the JAudiotagger-library
		Logger.getLogger("org.jaudiotagger").setLevel(Level.OFF);
	}

	/**
	 * Generate a new ID for a playlist.
	 * 
	 * @param playlistlist
	 *            - the list of Playlists already existing on the iPod.
	 * @param podcastlist
	 *            - Specifies the {@link PlaylistList} of the Podcast
	 *            playlists.
	 * @return - a new (unique) Playlist ID.
	 */
	public static Long getNewPlaylistID(PlaylistList playlistlist,
			PlaylistList podcastlist) {
		TreeSet<Long> uUIDs = new TreeSet<Long>();
		Long newPlaylistID = 0L;

		if (playlistlist != null) {
			for (int i = 0; i < playlistlist.getNumberOfPlaylists(); i++) {
				uUIDs.add(playlistlist.getPlaylists().get(i).getPlaylistID());
			}
		}
		if (podcastlist != null) {
			for (int i = 0; i < podcastlist.getNumberOfPlaylists(); i++) {
				uUIDs.add(podcastlist.getPlaylists().get(i).getPlaylistID());
			}
		}

		do {
			// The bits of a double in [0, 1) have the sign bit clear and an exponent below that of
			// 1.0. New IDs are therefore always non-negative and below 0x3FF0000000000000. The
			// loop repeats until the value clashes with no playlist or podcast ID.
			newPlaylistID = Double.doubleToLongBits(Math.random());
		} while (uUIDs.contains(newPlaylistID));

		return newPlaylistID;
	}

	/**
	 * Return a new Track ID.
	 * 
	 * @param tracklist -
	 *            the list of tracks in the iTunesDB.
	 * 
	 * @return - the next Track ID.
	 */
	public int getNewTrackID(TrackList tracklist) {
		int nextUUID = 0;

		// The set is seeded only on the first call; later calls ignore tracklist and continue from
		// the highest ID handed out. With an empty list the seed is 159, so the first new ID is
		// 160. Otherwise the first new ID is the highest existing unique ID plus one.
		if (this.trackIDList.size() == 0) {
			for (Track track : tracklist.getTracks()) {
				this.trackIDList.add(track.getUniqueId());
			}

			if (tracklist.getTracks().size() == 0) {
				this.trackIDList.add(159);
			}
		}

		nextUUID = this.trackIDList.last();
		nextUUID++;

		this.trackIDList.add(nextUUID);

		return nextUUID;
	}

	/**
	 * Retrieve a new identifier for an {@link ImageItem} within the artwork
	 * database.
	 * 
	 * @param artworkDBImageList -
	 *            instance of an {@link ImageList} to get current/unused
	 *            {@link ImageItem} IDs to be in sync with the iPod.
	 * @return - the new/unused {@link ImageItem} identifier.
	 */
	public int getNextMhiiID(ImageList artworkDBImageList) {
		int nextMhiiID = 0;

		// Seeded once from the image list; with no images the seed is 99, so the first new ID is
		// 100.
		if (this.mhiiIDList.size() == 0) {
			for (ImageItem mhiiItem : artworkDBImageList.getImageItems()) {
				this.mhiiIDList.add(mhiiItem.getId());
			}

			if (this.mhiiIDList.size() == 0) {
				this.mhiiIDList.add(99);
			}
		}

		nextMhiiID = this.mhiiIDList.last();
		nextMhiiID++;

		this.mhiiIDList.add(nextMhiiID);

		return nextMhiiID;
	}

	/**
	 * Create the index information which is needed to return a sorted list of
	 * tracks. This method will compute the information itself and return an
	 * ArrayList of DetailLPI objects which have been initialized and already
	 * have the corresponding track indexes according to the given sorting
	 * criteria set via {@link DetailLPI#setIndexType(int)}.
	 * 
	 * @param tracklist -
	 *            the {@link TrackList} for which to compute the sorted list of
	 *            track indexes.
	 * @return the {@link ArrayList} of {@link DetailLPI} objects which define
	 *         various sort orders and where the indexes already have been set.
	 */
	public ArrayList<DetailLPI> createLPIDetails(TrackList tracklist, Playlist libraryPlalyist) {
		double progress = 0;
		double total = 0;
		double current = 0;
		double old = 0;
		
		int type = 0;
		int position = 0;

		CollationKey collationKey = null;

		// progressStatus exists only when an observer was passed to the constructor.
		if (this.progressStatus != null) {
			this.progressStatus.setCurrentOperation("Creating index of iPod: "+this.iPod.getIPodName()+"...");
		}
		ArrayList<DetailLPI> lPIDetails = createLPIDetails();
		ArrayList<Track> tracks = tracklist.getTracks();
		
		TreeMap<CollationKey, Integer> lPISortOrderTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderAlbumTrackTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderArtistAlbumTrackTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderGenreArtistAlbumTrackTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderComposerTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderShowMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderSeasonNumberMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderEpisodeNumberMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderAlbumartistArtistAlbumTrackTitleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> lPISortOrderArtistWithoutSortingAlbumTrackTitleMap = new TreeMap<CollationKey, Integer>();
		// Integer division gives the tracks per percent. With 250 tracks total is 2, so after 50
		// tracks current is 25. With fewer than 100 tracks total is 0 and no progress is reported.
		total = tracks.size()/100;
		
		for (Track track : tracks) {
			progress++;
			position = track.getTrackPosition();
			// Every track is entered into all ten maps. A track's collation key is created the
			// first time it is needed and reused afterwards.
			for (DetailLPI detailLPI : lPIDetails) {

				type = detailLPI.getIndexType();
				switch (type) {
				case 0x03: {
					if (track.getSortOrderTitleCollationKey() != null) {
						collationKey = track.getSortOrderTitleCollationKey();
					} else {
						collationKey = track.createSortOrderTitleCollationKey();
					}
					// The TreeMap orders by collation key, so its values read in key order are the
					// track positions in sort order.
					lPISortOrderTitleMap.put(collationKey, position);
					break;
				}
				case 0x04: {
					if (track.getSortOrderAlbumTrackTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderAlbumTrackTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderAlbumTrackTitleCollationKey();
					}
					lPISortOrderAlbumTrackTitleMap
							.put(collationKey, position);
					break;
				}
				case 0x05: {
					if (track.getSortOrderArtistAlbumTrackTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderArtistAlbumTrackTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderArtistAlbumTrackTitleCollationKey();
					}
					lPISortOrderArtistAlbumTrackTitleMap.put(collationKey,
							position);
					break;
				}
				case 0x07: {
					if (track.getSortOrderGenreArtistAlbumTrackTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderGenreArtistAlbumTrackTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderGenreArtistAlbumTrackTitleCollationKey();
					}
					lPISortOrderGenreArtistAlbumTrackTitleMap.put(
							collationKey, position);
					break;
				}
				case 0x12: {
					if (track.getSortOrderComposerTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderComposerTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderComposerTitleCollationKey();
					}
					lPISortOrderComposerTitleMap.put(collationKey, position);
					break;
				}
				case 0x1d: {
					if (track.getSortOrderShowCollationKey() != null) {
						collationKey = track.getSortOrderShowCollationKey();
					} else {
						collationKey = track.createSortOrderShowCollationKey();
					}
					lPISortOrderShowMap.put(collationKey, position);
					break;
				}
				case 0x1e: {
					if (track.getSortOrderSeasonNumberCollationKey() != null) {
						collationKey = track
								.getSortOrderSeasonNumberCollationKey();
					} else {
						collationKey = track
								.createSortOrderSeasonNumberCollationKey();
					}
					lPISortOrderSeasonNumberMap.put(collationKey, position);
					break;
				}
				case 0x1f: {
					if (track.getSortOrderEpisodeNumberCollationKey() != null) {
						collationKey = track
								.getSortOrderEpisodeNumberCollationKey();
					} else {
						collationKey = track
								.createSortOrderEpisodeNumberCollationKey();
					}
					lPISortOrderEpisodeNumberMap.put(collationKey, position);
					break;
				}
				case 0x23: {
					if (track
							.getSortOrderAlbumartistArtistAlbumTrackTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderAlbumartistArtistAlbumTrackTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderAlbumartistArtistAlbumTrackTitleCollationKey();
					}
					lPISortOrderAlbumartistArtistAlbumTrackTitleMap.put(
							collationKey, position);
					break;
				}
				case 0x24: {
					if (track
							.getSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey() != null) {
						collationKey = track
								.getSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey();
					} else {
						collationKey = track
								.createSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey();
					}
					lPISortOrderArtistWithoutSortingAlbumTrackTitleMap.put(
							collationKey, position);
					break;
				}
				}
			}

			if(total>0) {
				current = progress/total;
			}

			// Observers are notified only when the whole-number percentage grows, so at most once
			// per percent.
			if((int)current>(int)old && this.progressStatus != null) {
				old = current;
				this.setChanged();
				this.progressStatus.setCurrentPercentualStatus((int)current);
				this.notifyObservers(this.progressStatus);
			}
		}

		// Each detail takes the positions from the map of its own index type. validate() runs
		// after the entries are set so it sees the final entries.
		for (DetailLPI detailLPI : lPIDetails) {
			type = detailLPI.getIndexType();
			switch (type) {
			case 0x03: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x04: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderAlbumTrackTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x05: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderArtistAlbumTrackTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x07: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderGenreArtistAlbumTrackTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x12: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderComposerTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x1d: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderShowMap));
				detailLPI.validate();
				break;
			}
			case 0x1e: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderSeasonNumberMap));
				detailLPI.validate();
				break;
			}
			case 0x1f: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderEpisodeNumberMap));
				detailLPI.validate();
				break;
			}
			case 0x23: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderAlbumartistArtistAlbumTrackTitleMap));
				detailLPI.validate();
				break;
			}
			case 0x24: {
				detailLPI
						.setIndexEntries(getIntArrayFromTreeMap(lPISortOrderArtistWithoutSortingAlbumTrackTitleMap));
				detailLPI.validate();
				break;
			}
			}
		}

		return lPIDetails;
	}

	/**
	 * Return an arrayList of the index types which need to be set.
	 * 
	 * @return an {@link ArrayList} of the index types which need to be set (in
	 *         their (already valid) order).
	 */
	private ArrayList<DetailLPI> createLPIDetails() {
		// Ten index types. Their values must match the cases that fill them in
		// createLPIDetails(TrackList); a type with no case keeps no entries.
		ArrayList<DetailLPI> lPIDetails = new ArrayList<DetailLPI>();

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
		type3LPI.setIndexType(0x03);
		type4LPI.setIndexType(0x04);
		type5LPI.setIndexType(0x05);
		type7LPI.setIndexType(0x07);
		type18LPI.setIndexType(0x12);
		type29LPI.setIndexType(0x1d);
		type30LPI.setIndexType(0x1e);
		type31LPI.setIndexType(0x1f);
		type35LPI.setIndexType(0x23);
		type36LPI.setIndexType(0x24);

		lPIDetails.add(type3LPI);
		lPIDetails.add(type4LPI);
		lPIDetails.add(type5LPI);
		lPIDetails.add(type7LPI);
		lPIDetails.add(type18LPI);
		lPIDetails.add(type29LPI);
		lPIDetails.add(type30LPI);
		lPIDetails.add(type31LPI);
		lPIDetails.add(type35LPI);
		lPIDetails.add(type36LPI);

		return lPIDetails;
	}

	/**
	 * Set a LPI sorting index for a certain {@link Playlist}. This will add
	 * corresponding {@link DetailLPI} entries for the given indexes for the
	 * {@link Playlist}.
	 * 
	 * @param lPIDetails -
	 *            the {@link ArrayList} of {@link DetailLPI}s, each specifying
	 *            exactly one index.
	 * @param playlist -
	 *            the {@link Playlist} for which to set the <code>lPIDetails</code>.
	 */
	public void setLPIDetails(ArrayList<DetailLPI> lPIDetails, Playlist playlist) {
		for (DetailLPI detailLPI : lPIDetails) {
			setIndexEntriesForLPIDetail(detailLPI, playlist);
		}
	}

	/**
	 * Set a single {@link DetailLPI} entry for a certain {@link Playlist}. If
	 * an entry with the same index type already exists, only its index entries
	 * will be updated.
	 * 
	 * @param detailLPI -
	 *            the {@link DetailLPI} to set in the given
	 *            <code>playlist</code>.
	 * @param playlist -
	 *            the {@link Playlist} for which to set the <code>detailLPI</code>.
	 */
	private void setIndexEntriesForLPIDetail(DetailLPI detailLPI,
			Playlist playlist) {
		DetailLPI currentDetailLPI = null;
		// addLPIDetail adds the given detail only when no type-52 detail with the same index type
		// exists. The loop then copies the entries into the first detail of that index type, which
		// may be the one just added.
		addLPIDetail(detailLPI, playlist);

		for (IDetails detail : playlist.getPlaylistDetails()) {
			// Type 52 details are DetailLPI instances; the cast relies on that.
			if (detail.getType() != 52) {
				continue;
			}
			currentDetailLPI = (DetailLPI) detail;

			if (currentDetailLPI.getIndexType() == detailLPI.getIndexType()) {
				currentDetailLPI.setIndexEntries(detailLPI.getIndexEntries());
				currentDetailLPI.validate();
				break;
			}
		}
	}

	/**
	 * Set SearchLPI indexes for the given {@link Playlist}.
	 * 
	 * @param searchLPIDetails -
	 *            the {@link ArrayList} of {@link DetailSearchLPI}s, each
	 *            specifying exactly one index.
	 * @param playlist -
	 *            the {@link Playlist} for which to set the
	 *            <code>searchLPIDetails</code>.
	 */
	public void setSearchLPIDetails(ArrayList<DetailSearchLPI> searchLPIDetails,
			Playlist playlist) {
		for (DetailSearchLPI detailSearchLPI : searchLPIDetails) {
			setIndexEntriesForSearchLPIDetail(detailSearchLPI, playlist);
		}
	}

	/**
	 * Set a single {@link DetailSearchLPI} entry for a certain {@link Playlist}.
	 * If an entry with the same index type already exists, only its index
	 * entries will be updated.
	 * 
	 * @param detailSearchLPI -
	 *            the {@link DetailSearchLPI} to set in the given
	 *            <code>playlist</code>.
	 * @param playlist -
	 *            the {@link Playlist} for which to set the
	 *            <code>detailSearchLPI</code>.
	 */
	private void setIndexEntriesForSearchLPIDetail(
			DetailSearchLPI detailSearchLPI, Playlist playlist) {
		DetailSearchLPI currentDetailSearchLPI = null;
		// Same pattern as for LPI details, using detail type 53. The first search detail of the
		// same index type receives the entries.
		addSearchLPIDetail(detailSearchLPI, playlist);

		for (IDetails detail : playlist.getPlaylistDetails()) {
			// Type 53 details are DetailSearchLPI instances; the cast relies on that.
			if (detail.getType() != 53) {
				continue;
			}
			currentDetailSearchLPI = (DetailSearchLPI) detail;

			if (currentDetailSearchLPI.getIndexType() == detailSearchLPI
					.getIndexType()) {
				currentDetailSearchLPI.setIndexEntries(detailSearchLPI
						.getIndexEntries());
				currentDetailSearchLPI.validate();
				break;
			}
		}
	}

	/**
	 * This method adds a new and valid {@link IDetails} object of type
	 * 'lpiIndex' to the given {@link Playlist}.
	 * 
	 * @param detailLPI -
	 *            the {@link DetailLPI} object to add/set for the given
	 *            {@link Playlist}.
	 * @param playlist -
	 *            the {@link Playlist} to which the <code>LPI-Detail</code>
	 *            should be added.
	 */
	public void addLPIDetail(DetailLPI detailLPI, Playlist playlist) {
		ArrayList<DetailLPI> lPIDetails = new ArrayList<DetailLPI>();

		for (IDetails detail : playlist.getPlaylistDetails()) {
			if (detail.getType() == 52) {
				lPIDetails.add((DetailLPI) detail);
			}
		}

		boolean exists = false;

		for (DetailLPI currentDetailLPI : lPIDetails) {
			if (currentDetailLPI.getIndexType() == detailLPI.getIndexType()) {
				exists = true;
			}
		}

		if (!exists) {
			playlist.addPlaylistDetail(detailLPI);
		}
	}

	/**
	 * This method adds a new and valid {@link IDetails} object of type
	 * 'lpiSearchIndex' to the given {@link Playlist}.
	 * 
	 * @param searchDetailLPI -
	 *            the {@link DetailSearchLPI} object to add/set for the given
	 *            {@link Playlist}.
	 * @param playlist -
	 *            the {@link Playlist} to which the <code>SearchLPI-Detail</code>
	 *            should be added.
	 */
	private void addSearchLPIDetail(DetailSearchLPI searchDetailLPI,
			Playlist playlist) {
		ArrayList<DetailSearchLPI> searchLPIDetails = new ArrayList<DetailSearchLPI>();

		for (IDetails detail : playlist.getPlaylistDetails()) {
			if (detail.getType() == 53) {
				searchLPIDetails.add((DetailSearchLPI) detail);
			}
		}

		boolean exists = false;

		for (DetailSearchLPI currentSearchLPIDetail : searchLPIDetails) {
			if (currentSearchLPIDetail.getIndexType() == searchDetailLPI
					.getIndexType()) {
				exists = true;
			}
		}

		if (!exists) {
			playlist.addPlaylistDetail(searchDetailLPI);
		}
	}

	/**
	 * Create a new dbID for an media file which should be written to the iPod.
	 * 
	 * @param tracklist -
	 *            the list of tracks in the iTunesDB.
	 * 
	 * @return - the next dbID.
	 */
	public long getNewDBID(TrackList tracklist) {
		long dbUUID = 0;
		int trackCount = tracklist.getTracks().size();

		// Seeded once. With no tracks the seed is 0, so the first dbID is 1; otherwise it is the
		// highest existing dbID plus one.
		if (this.dBIDList.size() == 0) {
			for (int i = 0; i < trackCount; i++) {
				this.dBIDList.add(tracklist.getTracks().get(i).getDbID());
			}

			if (trackCount == 0) {
				this.dBIDList.add(0L);
			}
		}

		dbUUID = this.dBIDList.last();
		dbUUID++;

		this.dBIDList.add(dbUUID);

		return dbUUID;
	}

	/**
	 * Retrieve the album id for a given {@link Track}.
	 * 
	 * @param track -
	 *            the {@link Track} for which to retrieve the album id.
	 * @param tracklist -
	 *            the {@link TrackList} instance the iTunesDB has gotten. This
	 *            is used to get information about existing albums.
	 * @param albumList -
	 *            the {@link AlbumList} instance the iTunesDB has gotten. This
	 *            is used to get unique album ids.
	 * @return the album id the given {@link Track} should be using: the one of
	 *         a track with the same artist and album, or a new/unused one.
	 */
	public int getAlbumIDForTrack(Track track, TrackList tracklist,
			AlbumList albumList) {
		String artist = track.getTrackArtist();
		String album = track.getTrackAlbum();

		String currentTrackArtist = null;
		String currentTrackAlbum = null;

		// Reuses the album ID of the first existing track with the same artist and album, ignoring
		// case. Null values on existing tracks count as empty strings, while those of the given
		// track are used as they are. equalsIgnoreCase never matches null, so a track with a null
		// artist or album always gets a new ID.
		for (Track currentTrack : tracklist.getTracks()) {
			currentTrackArtist = currentTrack.getTrackArtist() == null ? ""
					: currentTrack.getTrackArtist();
			currentTrackAlbum = currentTrack.getTrackAlbum() == null ? ""
					: currentTrack.getTrackAlbum();

			if (currentTrackArtist.equalsIgnoreCase(artist)
					&& currentTrackAlbum.equalsIgnoreCase(album)) {
				return currentTrack.getAlbumID();
			}
		}

		int albumUUID = 0;

		// Seeded once from the album list. With no albums the first new ID is initialAlbumID + 1,
		// i.e. 159.
		if (this.albumIDList.size() == 0) {
			for (Album currentAlbum : albumList.getAlbums()) {
				this.albumIDList.add(currentAlbum.getAlbumID());
			}

			if (albumList.getAlbums().size() == 0) {
				this.albumIDList.add(this.initialAlbumID);
			}
		}

		albumUUID = this.albumIDList.last();
		albumUUID++;

		this.albumIDList.add(albumUUID);

		return albumUUID;
	}

	/**
	 * Check whether a the given <code>track</code> is already contained within
	 * the given {@link TrackList}.
	 * 
	 * @param track -
	 *            the {@link Track} to check
	 * @param tracklist -
	 *            the {@link TrackList} to check agains
	 * @return the matching {@link Track} of the <code>tracklist</code>, or
	 *         <code>null</code> if there is none.
	 */
	public Track isTrackInTracklist(Track track, TrackList tracklist) {
		DetailStrings stringDetail = null;
		// Stands for a missing detail, so a field absent on both tracks still compares equal.
		String NOT_SET = "notSet(JakPod)";

		String trackArtist = NOT_SET;
		String trackAlbum = NOT_SET;
		String trackTitle = NOT_SET;
		String iPodTrackArtist = NOT_SET;
		String iPodTrackAlbum = NOT_SET;
		String iPodTrackTitle = NOT_SET;

		int detailType;

		// A null track gives null.
		if (track != null) {
			for (IDetails detail : track.getTrackDetails()) {
				if (detail.getType() == 4) {
					stringDetail = (DetailStrings) detail;
					trackArtist = stringDetail.getString();
				} else if (detail.getType() == 3) {
					stringDetail = (DetailStrings) detail;
					trackAlbum = stringDetail.getString();
				} else if (detail.getType() == 1) {
					stringDetail = (DetailStrings) detail;
					trackTitle = stringDetail.getString();
				}
			}

			for (Track iPodTrack : tracklist.getTracks()) {
				iPodTrackArtist = NOT_SET;
				iPodTrackAlbum = NOT_SET;
				iPodTrackTitle = NOT_SET;

				for (IDetails detail : iPodTrack.getTrackDetails()) {
					detailType = detail.getType();

					if (detailType == 4) {
						stringDetail = (DetailStrings) detail;
						iPodTrackArtist = stringDetail.getString();
						if (!iPodTrackArtist.equals(trackArtist)) {
						}
					} else if (detailType == 3) {
						stringDetail = (DetailStrings) detail;
						iPodTrackAlbum = stringDetail.getString();
						if (!iPodTrackAlbum.equals(trackAlbum)) {
						}
					} else if (detailType == 1) {
						stringDetail = (DetailStrings) detail;
						iPodTrackTitle = stringDetail.getString();
						if (!iPodTrackTitle.equals(trackTitle)) {
						}
					}
				}

				// A match needs artist (detail 4), album (3) and title (1) to be equal,
				// case-sensitively, plus the same track number. The first match is returned.
				if (iPodTrackArtist.equals(trackArtist)
						&& iPodTrackAlbum.equals(trackAlbum)
						&& iPodTrackTitle.equals(trackTitle)
						&& iPodTrack.getTrackNumber() == track
						.getTrackNumber()) {
					return iPodTrack;
				}
			}
		} else {
			return null;
		}

		return null;
	}

	/**
	 * Retrieve the valid path for a given location detail of a track.
	 * 
	 * @param locationString -
	 *            the location detail from the iTunesDB
	 * @param iPodRoot -
	 *            the iPodRoot as specified in {@link IPod}
	 * @param isLocal -
	 *            if the <code>locationString</code> refers to a local file or
	 *            not.
	 * @return the path for the given location detail.
	 */
	public static String getPathFromLocationDetail(String locationString,
			String iPodRoot, boolean isLocal) {
		if (!isLocal) {
			locationString = locationString.replaceAll(":", fileSeparator);
			locationString = iPodRoot + locationString;
			// On Windows a root such as "E:\" joined to a location that starts with a separator
			// gives "E:\\X\Music\a.mp3", with the separator doubled after the drive colon. This
			// collapses it to "E:\X\Music\a.mp3". indexOf is a literal search, and the Java
			// literal here is a colon followed by two backslashes.
			if (locationString.indexOf(":\\\\") > 0) {
				locationString = locationString.replaceFirst(":"
						+ fileSeparator, ":");
			}
		} else {
			// Local locations keep their drive letter. The drive colon plus the converted
			// separator gives a double colon, so "C:\Users\x.mp3" is stored as "C::Users:x.mp3"
			// and rebuilt here as "C:\Users\x.mp3".
			if (locationString.matches("^[A-Za-z]::.*")) {
				// driveLetter becomes the letter, a colon and one separator, e.g. "C:\". The path
				// part then starts after the first three characters, e.g. "Users:x.mp3" becomes
				// "Users\x.mp3".
				String driveLetter = locationString.substring(0, 1)
						+ locationString.replaceFirst("[A-Za-z]::", ":"
								+ fileSeparator).substring(0, 2);
				String path = locationString.substring(3,
						locationString.length());
				path = path.replaceAll(":", fileSeparator);
				locationString = driveLetter + path;
			} else {
				locationString = locationString.replaceAll(":", fileSeparator);
			}
		}
		return locationString;
	}

	/**
	 * Return an 'int'-array instance given a TreeMap with the element keys and
	 * their index positions as values for these keys. The returned 'int'-array
	 * holds the index positions in the order of the element keys.
	 * 
	 * @param treeMap -
	 *            the TreeMap for which to build the 'int'-array of index
	 *            positions.
	 * @return the 'int'-array of the given TreeMap's values.
	 */
	private int[] getIntArrayFromTreeMap(
			TreeMap<? extends Object, Integer> treeMap) {
		// values() returns values in ascending key order, which is the sort order of the index.
		ArrayList<Integer> arrayList = new ArrayList<Integer>();
		arrayList.addAll(treeMap.values());
		int[] indexEntries = new int[arrayList.size()];

		for (int i = 0; i < arrayList.size(); i++) {
			indexEntries[i] = arrayList.get(i);
		}

		return indexEntries;
	}

	/**
	 * Create a {@link ShuffleTrack} object based on the data of a standard
	 * {@link Track}.
	 * 
	 * @param track -
	 *            the {@link Track} object for which to create a shuffle track.
	 * @return - the {@link ShuffleTrack} representing the given {@link Track}.
	 */
	public ShuffleTrack createShuffleTrackFromTrack(Track track) {
		ShuffleTrack shuffleTrack = new ShuffleTrack();

		shuffleTrack.setStartTime(track.getStartTime());
		// The stop time is the full track length.
		shuffleTrack.setStopTime(track.getTrackLength());
		shuffleTrack.setVolume(0);
		shuffleTrack
				.setFileName(track.getTrackLocation().replaceAll(":", "/"));
		// The flags have opposite sense: a track marked skip-when-shuffling (1) gets dontSkip 0,
		// and every other value gets 1.
		if (track.getSkipWhenShuffeling() == 1) {
			shuffleTrack.setDontSkipWhenShuffeling((byte) 0);
		} else {
			shuffleTrack.setDontSkipWhenShuffeling((byte) 1);
		}
		shuffleTrack
				.setRememberPlaybackPosition(track.getRememberPlaybackPosition());
		shuffleTrack.setGaplessAlbumFlag((byte) track.getGaplessAlbumFlag());

		// Only names ending in m4a (2) or mp3 (1) set a file type; others keep the ShuffleTrack
		// default.
		if (shuffleTrack.getFileName().toLowerCase().endsWith(
				M4A_TYPE_IDENTIFIER)) {
			shuffleTrack.setFileType(0x02);
		}

		if (shuffleTrack.getFileName().toLowerCase().endsWith(
				MP3_TYPE_IDENTIFIER)) {
			shuffleTrack.setFileType(0x01);
		}

		shuffleTrack.setUnknown5(track.getGaplessEncodingDelay());
		shuffleTrack.setUnknown6(track.getGaplessEncodingDrain());
		shuffleTrack.setUnknown7(track.getSampleCount());
		// The cast to short keeps the low 16 bits.
		shuffleTrack.setTrackNumber((short) track.getTrackNumber());
		shuffleTrack.setDiscNumber((short) track.getDiscNumber());

		return shuffleTrack;
	}

	/**
	 * Create a {@link ShufflePlaylist} object based on the data of a given
	 * {@link Playlist}.
	 * 
	 * @param playlist -
	 *            the {@link Playlist} object for which to create a shuffle
	 *            playlist.
	 * @param trackUUIDPositionMap -
	 *            Specifies a {@link HashMap} with UUIDs as keys and positions
	 *            as values. This is used to translate UUIDs of tracks which
	 *            appear in a {@link Playlist} into their track position.
	 *            If this <code>Map</code> is empty, the produced
	 *            {@link ShufflePlaylist} instances's content will be flawed.
	 * @return - the {@link ShufflePlaylist} representing the given
	 *         {@link Playlist}.
	 */
	public ShufflePlaylist createShufflePlaylistFromPlaylist(Playlist playlist,
			HashMap<Integer, Integer> trackUUIDPositionMap) {
		ShufflePlaylist shufflePlaylist = new ShufflePlaylist();
		int numberOfPlaylistItems = playlist.getPlaylistItemCount();
		shufflePlaylist.setNumberOfPlaylistItems(numberOfPlaylistItems);
		shufflePlaylist.setNumberOfPlaylistItems2(numberOfPlaylistItems);
		// Length is 25 bytes plus the padding plus 4 bytes per entry, e.g. 10 items with P padding
		// bytes give 25 + P + 40.
		shufflePlaylist.setTotalLength(25
				+ shufflePlaylist.getPadding().length
				+ (numberOfPlaylistItems * 4));

		// The master playlist gets type 1; every other playlist gets type 2.
		if (playlist.getMasterPlaylistFlag() == 0x01) {
			shufflePlaylist.setType((byte) 1);
		} else {
			shufflePlaylist.setType((byte) 2);
		}

		ArrayList<Integer> playlistEntries = new ArrayList<Integer>();
		int position = 0;
		TreeMap<Integer, Track> playlistItemTree = new TreeMap<Integer, Track>();

		// Entries are ordered by their DetailPOE position, not by list order. The TreeMap holds
		// one track per position.
		for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
			if (playlistItem.getDetail() instanceof DetailPOE) {
				DetailPOE detailPOE = (DetailPOE) playlistItem.getDetail();
				position = detailPOE.getPosition();
			}

			// add the currently referred track by id
			playlistItemTree.put(position, this.iPod.getITunesDBManager()
					.getTrackByUUID(playlistItem.getTrackID()));
		}

		for (Track track : playlistItemTree.values()) {
			// Translates track unique IDs into track positions; an ID missing from the map gives a
			// null entry.
			playlistEntries.add(trackUUIDPositionMap.get(track.getUniqueId()));
		}

		shufflePlaylist.setPlaylistEntries(playlistEntries);

		return shufflePlaylist;
	}

	/**
	 * Filter a list of {@link Playlist}s for similar ID fields.
	 * 
	 * @param playlists -
	 *            the {@link Playlist}s to be filtered.
	 * @return thelist of {@link Playlist}s minus duplicates.
	 */
	public ArrayList<Playlist> filterPlaylistsByID(ArrayList<Playlist> playlists) {
		ArrayList<Playlist> filteredPlaylists = new ArrayList<Playlist>();
		// For equal IDs the later playlist in the input replaces the earlier one. HashMap order
		// means the result order is unrelated to the input order.
		HashMap<Long, Playlist> playlistfilter = new HashMap<Long, Playlist>();

		for (Playlist playlist : playlists) {
			playlistfilter.put(playlist.getPlaylistID(), playlist);
		}

		filteredPlaylists.addAll(playlistfilter.values());

		return filteredPlaylists;
	}

	/**
	 * Create a map holding sorting positions for each and every album sorting
	 * name among the albums of the iPod so that the sorting information written
	 * to the iPod is consistent.
	 * 
	 * @param iTunesDBManager -
	 *            the {@link ITunesDBManager} instance for the current iPod.
	 * @return <code>Map</code> instance holding these sortpositions
	 *         identified by there sorting strings in the form of
	 *         <String, Integer>.
	 */
	public HashMap<String, Integer> createAlbumSortingNameSortingMap(
			ITunesDBManager iTunesDBManager) {
		String albumSortingName = "";
		String albumName = "";
		int albumPosition = 100;
		AlbumList albumList = iTunesDBManager.getAlbumList();
		HashMap<String, Integer> albumSortingNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> albumSortingNameSortingTree = new TreeSet<String>();
		Track albumReferenceTrack = null;

		for (Album currentAlbum : albumList.getAlbums()) {
			albumSortingName = "";
			albumReferenceTrack = iTunesDBManager.getTrackByDBID(currentAlbum
					.getDBID());

			// The sorting string comes from the track whose dbID the album stores. A blank or
			// missing one falls back to the album name (detail 200), or to "" when that is missing
			// too.
			if (albumReferenceTrack != null) {
				albumSortingName = albumReferenceTrack
						.getAlbumSortingString() != null
						&& albumReferenceTrack.getAlbumSortingString().trim()
								.length() > 0 ? albumReferenceTrack
						.getAlbumSortingString() : "";
			}

			albumName = currentAlbum.getStringDetailByType(200) != null ? currentAlbum
					.getStringDetailByType(200)
					: "";

			albumSortingName = albumSortingName.equals("") ? albumName
					: albumSortingName;
			albumSortingNameSortingTree.add(albumSortingName);
		}

		// Positions are 100, 200, 300 and so on, in natural String order (case-sensitive, no
		// collator). Equal sorting names share one position.
		for (String currentAlbumName : albumSortingNameSortingTree) {
			albumSortingNameSortingMap.put(currentAlbumName, albumPosition);
			albumPosition += 100;
		}

		return albumSortingNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every artist sorting
	 * name among the artists of the iPod so that the sorting information
	 * written to the iPod is consistent.
	 * 
	 * @param iTunesDBManager -
	 *            the {@link ITunesDBManager} instance for the current iPod.
	 * @return <code>Map</code> instance holding these sortpositions
	 *         identified by there sorting strings in the form of
	 *         <String, Integer>.
	 */
	public HashMap<String, Integer> createArtistSortingNameSortingMap(
			ITunesDBManager iTunesDBManager) {
		String artistSortingName = null;
		String artistName = null;
		int artistPosition = 100;
		ArtistList artistList = iTunesDBManager.getArtistList();
		HashMap<String, Integer> artistSortingNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> artistSortingNameSortingTree = new TreeSet<String>();

		for (Artist currentArtist : artistList.getArtists()) {
			artistName = currentArtist.getStringDetailByType(300) != null ? currentArtist
					.getStringDetailByType(300)
					: "";
			artistSortingName = currentArtist
					.getStringDetailByType(301) != null ? currentArtist
					.getStringDetailByType(301) : "";

			// The sorting name (detail 301) falls back to the name (detail 300) when empty.
			artistSortingName = artistSortingName.equals("") ? artistName
					: artistSortingName;
			artistSortingNameSortingTree.add(artistSortingName);
		}

		// Positions step by 100 in natural String order; equal names share one position.
		for (String currentArtistName : artistSortingNameSortingTree) {
			artistSortingNameSortingMap.put(currentArtistName, artistPosition);
			artistPosition += 100;
		}

		return artistSortingNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every album name
	 * among the albums of the iPod so that the sorting information written to
	 * the iPod is consistent.
	 * 
	 * @param albumList -
	 *            the {@link AlbumList} instance based on the iTunesDB.
	 * @return <code>Map</code> instance holding these sortpositions identified
	 *         by there sorting strings in the form of <String, Integer>.
	 */
	public HashMap<String, Integer> createAlbumNameSortingMap(AlbumList albumList) {
		String albumName = "";
		int albumPosition = 100;
		HashMap<String, Integer> albumNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> albumNameSortingTree = new TreeSet<String>();

		for (Album currentAlbum : albumList.getAlbums()) {
			albumName = currentAlbum.getStringDetailByType(200) != null ? currentAlbum
					.getStringDetailByType(200)
					: "";
			albumNameSortingTree.add(albumName);
		}

		// Positions step by 100 in natural String order; a missing name counts as "" and sorts
		// first.
		for (String currentAlbumName : albumNameSortingTree) {
			albumNameSortingMap.put(currentAlbumName, albumPosition);
			albumPosition += 100;
		}

		return albumNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every artist name
	 * among the albums of the iPod so that the sorting information written to
	 * the iPod is consistent.
	 * 
	 * @param albumList -
	 *            the {@link AlbumList} instance based on the iTunesDB.
	 * @return <code>Map</code> instance holding these sortpositions identified
	 *         by there sorting strings in the form of <String, Integer>.
	 */
	public HashMap<String, Integer> createArtistNameSortingMap(
			AlbumList albumList) {
		String artistName = "";
		int albumPosition = 100;
		HashMap<String, Integer> artistNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> artistNameSortingTree = new TreeSet<String>();

		for (Album currentAlbum : albumList.getAlbums()) {
			artistName = currentAlbum.getStringDetailByType(201) != null ? currentAlbum
					.getStringDetailByType(201)
					: "";
			artistNameSortingTree.add(artistName);
		}

		for (String currentAlbumName : artistNameSortingTree) {
			artistNameSortingMap.put(currentAlbumName, albumPosition);
			albumPosition += 100;
		}

		return artistNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every artist name
	 * among the tracks of the iPod so that the sorting information written to
	 * the iPod is consistent.
	 * 
	 * @param tracklist -
	 *            the {@link TrackList} instance based on the tracks in the
	 *            iTunesDB.
	 * @return <code>Map</code> instance holding these sort positions
	 *         identified by there sorting strings in the form of
	 *         <String, Integer>.
	 */
	public HashMap<String, Integer> createArtistSortingMap(TrackList tracklist) {
		String artistName = "";
		int albumPosition = 100;
		HashMap<String, Integer> artistNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> artistNameSortingTree = new TreeSet<String>();

		for (Track currentTrack : tracklist.getTracks()) {
			artistName = currentTrack.getTrackArtist() != null ? currentTrack
					.getTrackArtist() : "";
			artistNameSortingTree.add(artistName);
		}

		// A null artist counts as "". Positions step by 100 in natural String order.
		for (String currentAlbumName : artistNameSortingTree) {
			artistNameSortingMap.put(currentAlbumName, albumPosition);
			albumPosition += 100;
		}

		return artistNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every composer name
	 * among the tracks of the iPod so that the sorting information written to
	 * the iPod is consistent.
	 * 
	 * @param tracklist -
	 *            the {@link TrackList} instance based on the tracks in the
	 *            iTunesDB.
	 * @return <code>Map</code>-instance holding these sort positions
	 *         identified by there sorting strings in the form of
	 *         <String, Integer>.
	 */
	public HashMap<String, Integer> createComposerSortingMap(TrackList tracklist) {
		String composerName = "";
		int composerPosition = 100;
		HashMap<String, Integer> composerNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> composerNameSortingTree = new TreeSet<String>();

		for (Track currentTrack : tracklist.getTracks()) {
			composerName = currentTrack.getTrackComposer() != null ? currentTrack
					.getTrackComposer()
					: "";
			composerNameSortingTree.add(composerName);
		}

		// A null composer counts as "". Positions step by 100 in natural String order.
		for (String currentComposerName : composerNameSortingTree) {
			composerNameSortingMap.put(currentComposerName, composerPosition);
			composerPosition += 100;
		}

		return composerNameSortingMap;
	}

	/**
	 * Create a map holding sorting positions for each and every genre among the
	 * tracks of the iPod so that the sorting information written to the iPod is
	 * consistent.
	 * 
	 * @param tracklist -
	 *            the {@link TrackList} instance based on the tracks in the
	 *            iTunesDB.
	 * @return <code>Map</code>-instance holding these sort positions
	 *         identified by there sorting strings in the form of
	 *         <String, Integer>.
	 */
	public HashMap<String, Integer> createGenreSortingMap(TrackList tracklist) {
		String genreName = "";
		// Genres are numbered 1, 2, 3 and so on, unlike the steps of 100 used by the other maps.
		int genrePosition = 1;
		HashMap<String, Integer> genreNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> genreNameSortingTree = new TreeSet<String>();

		for (Track currentTrack : tracklist.getTracks()) {
			genreName = currentTrack.getTrackGenre() != null ? currentTrack
					.getTrackGenre() : "";
			genreNameSortingTree.add(genreName);
		}

		for (String currentGenreName : genreNameSortingTree) {
			genreNameSortingMap.put(currentGenreName, genrePosition);
			genrePosition++;
		}

		return genreNameSortingMap;
	}

	/**
	 * Create the playlist name ordering map. Playlists are ordered by their
	 * name and, for equal names, by their creation date.
	 * 
	 * @param playlists -
	 *            the {@link ArrayList} of {@link Playlist}s extracted from the
	 *            iTunesDB.
	 * @return the map with playlist names as keys and their corresponding
	 *         sorting position as values.
	 */
	public HashMap<String, Integer> createPlaylistNameOrderMap(
			ArrayList<Playlist> playlists) {
		String playlistName = "";
		int playlistPosition = 100;
		HashMap<String, Integer> playlistNameSortingMap = new HashMap<String, Integer>();
		TreeSet<String> playlistNameSortingTree = new TreeSet<String>();

		for (Playlist currentPlaylist : playlists) {
			// Name, marker and creation time in milliseconds form a unique string. Playlists of
			// equal name therefore stay separate in the TreeSet and are ordered by their time
			// text.
			playlistName = currentPlaylist.getPlaylistName()
					+ "JKUBITS_CHEKJAKPOD"
					+ currentPlaylist.getDateCreated().getTime();
			playlistNameSortingTree.add(playlistName);
		}

		for (String currentPlaylistName : playlistNameSortingTree) {
			// The marker is cut off again. For equal names the map keeps the position of the last
			// one in tree order. E.g. two "Mix" playlists with times 1000 and 2000 take positions
			// 100 and 200, and the map ends with "Mix" mapped to 200.
			currentPlaylistName = currentPlaylistName.substring(0,
					currentPlaylistName.indexOf("JKUBITS_CHEKJAKPOD"));

			playlistNameSortingMap.put(currentPlaylistName, playlistPosition);
			playlistPosition += 100;
		}

		return playlistNameSortingMap;
	}

	/**
	 * Retrieves the biggest artwork image from the given media file.
	 * 
	 * @param file -
	 *            the {@link File} from which to get the artwork.
	 * @return - the BufferedImage artwork if there is any.
	 */
	public BufferedImage getArtworkFromMediaFile(File file) {
		BufferedImage biggestImage = null;
		BufferedImage currentImage = null;

		try {
			AudioFile mediaFile = AudioFileIO.read(new File(file.getPath()));
			
			if (!mediaFile.getFile().canRead()) {
				return null;
			}
			
			Tag tag = mediaFile.getTag();

			if (tag != null) {
				List<Artwork> artworkList = tag.getArtworkList();

				for (Artwork artwork : artworkList) {
					currentImage = null;
					
					try {
						// A damaged artwork entry is reported and skipped, and the remaining
						// entries are still examined.
						currentImage = (BufferedImage) artwork.getImage();
					} catch (NullPointerException npex) {
						System.err
								.println("Artwork of file "
										+ mediaFile.getFile().getPath()
										+ " seems to be damaged.");
					}

					if (currentImage != null) {

						// Keeps the image with the largest pixel area; on a tie the earlier one
						// stays.
						if (biggestImage == null
								|| (currentImage.getHeight() * currentImage
										.getWidth()) > (biggestImage
										.getHeight() * biggestImage.getWidth())) {
							biggestImage = currentImage;

							// Anything not already in TYPE_USHORT_565_RGB is redrawn into a new
							// image of that type and size, so the result is always 565 RGB.
							if (currentImage.getType() != BufferedImage.TYPE_USHORT_565_RGB) {
								biggestImage = new BufferedImage(
										currentImage.getWidth(),
										currentImage.getHeight(),
										BufferedImage.TYPE_USHORT_565_RGB);
								biggestImage.getGraphics().drawImage(
										currentImage, 0, 0, null);
							}
						}
					}
				}
			}

		} catch (NullPointerException npe) {
			System.err.println(Utils.getStackTrace(npe));
		} catch (CannotReadException cre) {
			System.err.println(Utils.getStackTrace(cre)); 
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (TagException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (ReadOnlyFileException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (InvalidAudioFrameException e) {
			System.err.println(Utils.getStackTrace(e));
		}

		// The result is null when the file is unreadable or has no tag or usable artwork. Read
		// errors are printed, not thrown.
		return biggestImage;
	}

	/**
	 * Create a consistent {@link Track} based on the information contained
	 * within the given media file.
	 * 
	 * @param file -
	 *            the media {@link File} from which to get the {@link Track}
	 *            data.
	 * @param tracklist -
	 *            the list of {@link Track}s already existing on the iPod.
	 * @param iTunesDB -
	 *            reference to the iTunesDB in order to permit a consistent
	 *            database version identifier to be set.
	 * @return - a complete and consistent {@link Track} object.
	 */
	public Track createTrackItemFromMediaFile(File file, TrackList tracklist,
			boolean isLocal, ITunesDB iTunesDB) {
		int year = 0;
		int trackNumber = 0;
		int totalTracks = 0;
		long dbTrackID = 0L;
		byte[] padding = new byte[72];
		String trackTitle = "";
		String trackArtist = "";
		String trackAlbum = "";
		String trackFileType = "";
		String trackGenre = "";
		String trackComment = "";
		String trackComposer = "";
		String trackLocation = "";
		Track track = null;

		String fileExtension = FileUtils.getInstance().getFileExtension(
				file.getName());
		
		try {
			AudioFile mediaFile = AudioFileIO.read(new File(file.getPath()));

			// Returns null when the file cannot be read; no IDs are taken in that case.
			if (mediaFile.getFile().canRead()) {
				track = new Track();
				track.setHeaderLength(Track.STATIC_STUFF + padding.length);

				// The dbID is taken from the cache before the tag is read.
				dbTrackID = getNewDBID(tracklist);

				Tag tag = mediaFile.getTag();

				if (tag != null) {
					try {
						// Only a plain number parses. A value like "3/12" throws
						// NumberFormatException, and trackNumber stays 0.
						if (tag.getFirst(FieldKey.TRACK) != null) {
							trackNumber = new Integer(tag
									.getFirst(FieldKey.TRACK));
						} else {
							trackNumber = 0;
						}
					} catch (NumberFormatException e1) {
					} catch (UnsupportedOperationException usex) {
						System.err.println(Utils.getStackTrace(usex));
					}

					try {
						if (tag.getFirst(FieldKey.YEAR) != null) {
							// Only the first four characters of a longer value are used, e.g.
							// "2004-05-01" gives 2004. A non-numeric year stays 0.
							if (tag.getFirst(FieldKey.YEAR).length() > 4) {
								year = new Integer(tag.getFirst(FieldKey.YEAR)
										.substring(0, 4));
							} else {
								year = new Integer(tag.getFirst(FieldKey.YEAR));
							}
						}
					} catch (NumberFormatException e) {
					}

					trackTitle = tag.getFirst(FieldKey.TITLE);
					if (trackTitle != null) {
						trackTitle = trackTitle.trim();
					}
					// A missing or blank title falls back to the file name without its extension,
					// e.g. "song.mp3" gives "song".
					if (trackTitle == null || trackTitle.equals("")) {
						trackTitle = mediaFile.getFile().getName().substring(
								0,
								mediaFile.getFile().getName().lastIndexOf('.'));
					}

					trackArtist = tag.getFirst(FieldKey.ARTIST);
					if (trackArtist != null) {
						trackArtist = trackArtist.trim();
					}
					
					trackAlbum = tag.getFirst(FieldKey.ALBUM);
					if (trackAlbum != null) {
						trackAlbum = trackAlbum.trim();
					}
					
					trackGenre = tag.getFirst(FieldKey.GENRE);
					trackComment = tag.getFirst(FieldKey.COMMENT);
					
					try {
						Iterator<TagField> tagFields = tag.getFields();
						TagField tagField = null;
						
						while (tagFields.hasNext()) {
							tagField = tagFields.next();
							
							if (tagField.getId().equalsIgnoreCase(
									COMPILATIONFIELD)) {
								try {
									// A TCMP field whose text parses to 1 marks a compilation.
									// Another number leaves the flag as it is, and non-numeric
									// text sets it to 0.
									if (Integer
											.parseInt(tagField
													.toString()) == 1) {
										track
												.setCompilationFlag((byte) 1);
									}
								} catch (NumberFormatException nfex) {
									track.setCompilationFlag((byte) 0);
									System.err
											.println(Utils.getStackTrace(nfex));
								}
							}
						}
					} catch (UnsupportedOperationException usex) {
						System.err.println(Utils.getStackTrace(usex));
					}
				}

				if (trackTitle.trim().equals("")) {
					// no title yet? -> take filename
					trackTitle = file.getName().substring(0,
							file.getName().lastIndexOf('.'));
				}

				// Local tracks store their full path with separators turned into ':'. iPod tracks
				// store the path relative to iPodRoot, starting with ':'. A file from outside the
				// iPod keeps an empty location until the caller sets the one it is copied to.
				if (isLocal) {
					trackLocation = file.getPath().replaceAll(fileSeparator,
							":");
				} else if (file.getPath().startsWith(this.iPodRoot)) {
					trackLocation = file.getPath();
					
					// A Windows root ends in a separator ("E:\", length 3), so one character less
					// is cut to keep the leading separator: "E:\X\Music\a.mp3" gives
					// "\X\Music\a.mp3" and then ":X:Music:a.mp3". For other roots the whole root
					// is cut, e.g. root "/media/pod" and "/media/pod/X/a.mp3" give "/X/a.mp3".
					if (trackLocation.matches("^[A-Za-z]:\\\\.*")) {
						trackLocation = trackLocation.substring(this.iPodRoot
								.length() - 1);
					} else {
						trackLocation = trackLocation.substring(this.iPodRoot
								.length());
					}
					
					trackLocation = trackLocation
							.replaceAll(fileSeparator, ":");
				}

				track.setTrackTitle(trackTitle);
				track.setTrackArtist(trackArtist);
				track.setTrackAlbum(trackAlbum);
				track.setTrackGenre(trackGenre);
				track.setTrackComment(trackComment);
				track.setTrackComposer(trackComposer);
				// The position equals the current track count, i.e. the index the track gets when
				// appended to the list.
				track.setTrackPosition(tracklist.getTracks().size());
				// One above the highest unique ID handed out by this instance.
				track.setUniqueId(getNewTrackID(tracklist));
				track.setVisible(0x01);

				// These values must match getExtensionStringByFileType so the extension can be
				// recovered. E.g. the mp3 value 0x4D503320 is what getIntFromFileExtension("mp3")
				// yields.
				if (fileExtension.equalsIgnoreCase(MP3_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D503320);
					track.setTrackFileType(MP3_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(AAC_TYPE_IDENTIFIER)) {
					track.setFileType(0x41414320);
					track.setTrackFileType(AAC_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(M4A_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D344120);
					track.setTrackFileType(M4A_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(M4B_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D344220);
					track.setTrackFileType(trackFileType);
				} else if (fileExtension.equalsIgnoreCase(M4P_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D345020);
					track.setTrackFileType(M4P_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(WAV_TYPE_IDENTIFIER)) {
					track.setFileType(0x57415620);
					track.setTrackFileType(WAV_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(MP4_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D503420);
					track.setTrackFileType(MP4_TYPE_STRING);
				} else if (fileExtension.equalsIgnoreCase(M4V_TYPE_IDENTIFIER)) {
					track.setFileType(0x4D345620);
					track.setTrackFileType(M4V_TYPE_STRING);
				}

				if (fileExtension.equalsIgnoreCase(MP3_TYPE_IDENTIFIER)) {
					// For MP3, type1 is 0 for a constant and 1 for a variable bit rate.
					if (!mediaFile.getAudioHeader().isVariableBitRate()) {
						track.setType1((byte) 0x00);
					} else {
						track.setType1((byte) 0x01);
					}
					track.setType2((byte) 0x01);
				} else if (fileExtension.equalsIgnoreCase(M4A_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(AAC_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(M4P_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(M4B_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(WAV_TYPE_IDENTIFIER)) {
					track.setType1((byte) 0x00);
					track.setType2((byte) 0x00);
				} else if (fileExtension.equalsIgnoreCase(MP4_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(M4V_TYPE_IDENTIFIER)) {
					track.setMovieFileFlag((byte) 0x01);
				}

				track.setTrackLocation(trackLocation);
				track.setLastModified(new Date(file.lastModified()));
				track.setTrackSize((int) mediaFile.getFile().length());
				// getTrackLength gives whole seconds and the track stores milliseconds, e.g. 215 s
				// becomes 215000.
				track.setTrackLength(mediaFile.getAudioHeader()
						.getTrackLength() * 1000);
				track.setTrackNumber(trackNumber);
				track.setTotalTracks(totalTracks);
				track.setYear(year);
				track.setBitrate((int) mediaFile.getAudioHeader()
						.getBitRateAsNumber());
				// Multiplying by 0x10000 moves the rate into the upper 16 bits: 44100 (0xAC44)
				// gives the bit pattern 0xAC440000. The unshifted rate goes to the IEEE field
				// below.
				track.setSampleRate(mediaFile.getAudioHeader()
						.getSampleRateAsNumber() * 0x10000);
				track.setDateAdded(new Date());
				track.setDbID(dbTrackID);
				track.setUnknown2((short) -1);
				track.setSampleRateIEEE32(mediaFile.getAudioHeader()
						.getSampleRateAsNumber());
				track.setUnknown51((short) 0x0c);
				track.setExplicitFlag((short) 0x0000);
				track.setPodcastFlag((byte) 0x00);
				// Both dbID fields carry the same value.
				track.setDbID2(dbTrackID);
				track.setPlayedMark((byte) 0x02);
				track.setGaplessHeuristicInfo(1);
				// Ties the track to the database identifier of the given iTunesDB.
				track.setDBHeaderID(iTunesDB.getITunesID());
				track.setHasArtwork((byte) 0x02);
				track.setArtworkCount((short) 0);
				track.setMhiiLink(0);

				if (fileExtension.equalsIgnoreCase(MP4_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(M4V_TYPE_IDENTIFIER)) {
					track.setMediaType(2);
				} else if (fileExtension.equalsIgnoreCase(AA_TYPE_IDENTIFIER)
						|| fileExtension.equalsIgnoreCase(M4B_TYPE_IDENTIFIER)) {
					track.setMediaType(8);
				} else {
					track.setMediaType(1);
				}

				// set all important sorting fields for the current track
				createAllSortingDetailsForTrack(track);

				track.setPadding(padding);
			}
		} catch (NullPointerException npe) {
			System.err.println(Utils.getStackTrace(npe));
		} catch (CannotReadException cre) {
			System.err.println(Utils.getStackTrace(cre));
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (TagException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (ReadOnlyFileException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (InvalidAudioFrameException e) {
			System.err.println(Utils.getStackTrace(e));
		}

		return track;
	}

	/**
	 * Recreate the complete {@link ArtistList} with new, consisent, listIDs for
	 * each {@link Track}, so that the references of the tracks to the artist
	 * list are correct again.
	 * 
	 * @param trackList -
	 *            the {@link TrackList} object representing the entire track
	 *            list of the iPod.
	 * @param artistList -
	 *            the {@link ArtistList} object representing the current artists
	 *            data within the iTunesDB.
	 * @param libraryPlaylist -
	 *            the main {@link Playlist} for the iPod in order to retrieve
	 *            the correct reference list for the tracks.
	 */
	public void refreshArtistInformation(TrackList trackList,
			ArtistList artistList, Playlist libraryPlaylist) {
		// The first new artist gets initialArtistID + 1, i.e. 252.
		int artistID = this.initialArtistID;
		long uuid = 0L;
		Track currentTrack = null;
		ArrayList<Artist> artists = new ArrayList<Artist>();
		TreeSet<String> artistNames = new TreeSet<String>();
		ArrayList<IDetails> artistDetails = new ArrayList<IDetails>();
		String currentArtistName = null;
		String currentArtistSortingName = null;
		Artist currentArtist = null;

		// Tracks are visited in the order of the library playlist's 0x05 index, so artist IDs
		// ascend in that sort order. That index must already be set through setLPIDetails. Its
		// entries are track positions, used here as indexes into trackList.
		int[] arAlTrIndex = getArAlTrTitleIndex(libraryPlaylist);

		// The UUID base is taken from the first existing artist, or is random when there is none.
		// Each new artist takes the next value.
		if (artistList.getArtists() == null
				|| artistList.getArtists().size() == 0) {
			uuid = Double.doubleToLongBits(Math.random());
		} else {
			uuid = artistList.getArtists().get(0).getUUID();
		}

		for (int trackIndex : arAlTrIndex) {
			currentTrack = trackList.getTracks().get(trackIndex);
			currentArtistName = currentTrack.getTrackArtist() == null ? ""
					: currentTrack.getTrackArtist();
			currentArtistSortingName = currentTrack.getArtistSortingString() == null ? ""
					: currentTrack.getArtistSortingString();

			// An artist is identified by name and sorting name together. Every track gets the ID
			// of its artist.
			if (!artistNames.contains(currentArtistName
					+ currentArtistSortingName)) {
				artistID++;
				artistDetails = new ArrayList<IDetails>();

				// An empty name or sorting name means no detail of that type (300 name, 301
				// sorting name).
				if (!currentArtistName.equals("")) {
					artistDetails.add(createStringDetail(currentArtistName,
							300));
				}
				if (!currentArtistSortingName.equals("")) {
					artistDetails.add(createStringDetail(
							currentArtistSortingName,
							301));
				}

				currentArtist = new Artist();
				currentArtist.setArtistDetails(artistDetails);
				currentArtist.setNumberOfDetails(artistDetails.size());
				currentArtist.setArtistID(artistID);
				currentArtist.setUUID(uuid);
				artists.add(currentArtist);

				artistNames.add(currentArtistName + currentArtistSortingName);
				uuid += 1;
			}

			currentTrack.setArtistID(artistID);
		}

		// set the new list of created artists back to the artist list
		artistList.setArtists(artists);
		artistList.setNumberOfArtists(artists.size());
	}

	/**
	 * Recreate the complete {@link AlbumList} with new, consisent, listIDs for
	 * each {@link Track}, so that the references of the tracks to the album
	 * list are correct again.
	 * 
	 * @param trackList -
	 *            the {@link TrackList} instance based on the iTunesDB.
	 * @param albumList -
	 *            the {@link AlbumList} instance based on the iTunesDB.
	 * @param libraryPlaylist -
	 *            the main {@link Playlist} for the iPod in order to retrieve
	 *            the correct reference list for the tracks.
	 */
	public void refreshAlbumInformation(TrackList trackList,
			AlbumList albumList, Playlist libraryPlaylist) {
		// The first new album gets initialAlbumID + 1, i.e. 159.
		int albumID = this.initialAlbumID;
		long uuid = 0L;
		// The same 0x05 index order as for artists, so album IDs ascend in
		// artist/album/track/title order. Entries are used as indexes into trackList.
		int[] arAlTrIndex = getArAlTrTitleIndex(libraryPlaylist);
		Track currentTrack = null;
		ArrayList<Album> albums = new ArrayList<Album>();
		ArrayList<IDetails> albumDetails = new ArrayList<IDetails>();
		TreeSet<String> artistAlbumNames = new TreeSet<String>();
		String currentArtistName = null;
		String currentAlbumName = null;
		String currentArtistSortingName = null;
		String currentAlbumSortingName = null;
		String uniqueAlbumIdentifier = null;
		String podcastURL = null;
		Album currentAlbum = null;

		// The UUID base is taken from the first existing album, or is random when there is none.
		// Each new album takes the next value.
		if (albumList.getAlbums() == null || albumList.getAlbums().size() == 0) {
			uuid = Double.doubleToLongBits(Math.random());
		} else {
			uuid = albumList.getAlbums().get(0).getUUID();
		}

		for (int trackIndex : arAlTrIndex) {
			currentTrack = trackList.getTracks().get(trackIndex);
			currentAlbumName = currentTrack.getTrackAlbum() == null ? ""
					: currentTrack.getTrackAlbum();
			currentAlbumSortingName = currentTrack.getAlbumSortingString() == null ? ""
					: currentTrack.getAlbumSortingString();
			currentArtistName = currentTrack.getTrackArtist() == null ? ""
					: currentTrack.getTrackArtist();
			currentArtistSortingName = currentTrack.getArtistSortingString() == null ? ""
					: currentTrack.getArtistSortingString();
			// A track's detail 16, when present, becomes album detail 203.
			podcastURL = currentTrack
					.getStringDetailByType(16) == null ? ""
					: currentTrack.getStringDetailByType(16);
			// The album key joins artist, artist sorting name, album and album sorting name. Every
			// track gets the ID of its album.
			uniqueAlbumIdentifier = currentArtistName
					+ currentArtistSortingName
					+ currentAlbumName
					+ currentAlbumSortingName;

			if (!artistAlbumNames.contains(uniqueAlbumIdentifier)) {
				albumID++;
				albumDetails = new ArrayList<IDetails>();

				if (!currentAlbumName.equals("")) {
					albumDetails.add(createStringDetail(currentAlbumName,
							200));
				}
				if (!currentArtistName.equals("")) {
					albumDetails.add(createStringDetail(currentArtistName,
							201));
				}
				if (!currentArtistSortingName.equals("")) {
					albumDetails.add(createStringDetail(
							currentArtistSortingName,
							202));
				}
				if (!podcastURL.equals("")) {
					albumDetails.add(createStringDetail(podcastURL,
							203));
				}

				currentAlbum = new Album();
				currentAlbum.setAlbumDetails(albumDetails);
				currentAlbum.setNumberOfDetails(albumDetails.size());
				currentAlbum.setAlbumID(albumID);
				currentAlbum.setUUID(uuid);
				// The album stores the dbID of its first track in sort order;
				// createAlbumSortingNameSortingMap looks the track up by it.
				currentAlbum.setDBID(currentTrack.getDbID());
				albums.add(currentAlbum);
				artistAlbumNames.add(uniqueAlbumIdentifier);
				uuid += 1;
			}

			currentTrack.setAlbumID(albumID);
		}

		// set the new list of created albums back to the album list
		albumList.setAlbums(albums);
		albumList.setNumberOfAlbums(albums.size());
	}

	/**
	 * Retrieve the index entries of the artist/album/track/title sorted
	 * 'detailLPI'-entry of the library playlist, i.e. the indexes into the
	 * iTunesDB's track list in that sort order.
	 * 
	 * @param libraryPlaylist -
	 *            the main {@link Playlist} for the iPod.
	 * @return an int-array for the 'detailLPI'-entries, or <code>null</code>
	 *         if there is no such entry.
	 */
	private int[] getArAlTrTitleIndex(Playlist libraryPlaylist) {
		DetailLPI currentDetail = null;

		// Returns the entries of the first type-52 detail with index type 0x05.
		for (IDetails detail : libraryPlaylist.getPlaylistDetails()) {
			if (detail.getType() != 52) {
				continue;
			}
			currentDetail = (DetailLPI) detail;

			switch (currentDetail.getIndexType()) {
			case 0x05: {
				return currentDetail.getIndexEntries();
			}
			}
		}

		return null;
	}

	/**
	 * This will create a {@link DetailStrings} object valid in terms of its
	 * header. After adding all important data, the validate()-method is applied
	 * to calculate length required for the totalBlockLength-header-field.
	 * 
	 * @param string -
	 *            the string to store in the detail object.
	 * @param detailType -
	 *            the detail type for the {@link IDetails} object to create.
	 * @return the {@link DetailStrings} object
	 */
	private DetailStrings createStringDetail(String string, int detailType) {
		// Position and unknown3 are fixed at 1. validate() comes last so it covers the final
		// string and type.
		DetailStrings artistDetail = new DetailStrings();
		artistDetail.setType(detailType);
		artistDetail.setString(string);
		artistDetail.setPosition(0x01);
		artistDetail.setUnknown3(0x01);
		artistDetail.validate();
		return artistDetail;
	}

	/**
	 * Get the location detail for a media file on the iPod. In detail, this
	 * will retrieve a string holding all directory and file information about
	 * the media file.
	 * 
	 * @param file -
	 *            the media file for which to get the location detail.
	 * @param iPod -
	 *            the {@link IPod} instance holding the file.
	 * @return - the location detail for the media file.
	 */
	public static String getLocationDetailFromPath(File file, IPod iPod) {
		return new StringBuilder().append(':').append(
				iPod.getControlFolderName()).append(':')
				.append("Music").append(':').append(
						file.getParentFile().getName()).append(':').append(
						file.getName()).toString();
	}

	/**
	 * Retrieve the root path to the music folder on the iPod in a string
	 * representation, relative to the iPod root and without leading file
	 * separators.
	 * 
	 * @param iPod
	 * @return the iPod specific path of the music folder.
	 */
	public static String getBaseLocationPath(IPod iPod) {
		return new StringBuilder().append(iPod.getControlFolderName()).append(
				'/').append("Music").toString();
	}

	/**
	 * Retrieve the track path to the a certain file on the iPod in a string
	 * representation, by using the information of the location detail which
	 * contains the path info and the file name info for a certain track.
	 * 
	 * @param trackLocation
	 * @param iPod
	 * @return the path of the file relative to the music folder.
	 */
	public static String getLocationPathFromLocationDetail(
			String trackLocation, IPod iPod) {
		// E.g. ":C:Music:F00:a.mp3" with base path "C/Music" becomes "C/Music/F00/a.mp3", then
		// "/F00/a.mp3", then "F00/a.mp3". The base path is applied as a regex.
		while (trackLocation.startsWith(":")) {
			trackLocation = trackLocation.substring(1);
		}

		trackLocation = trackLocation.replaceAll(":", "/");
		trackLocation = trackLocation
				.replaceAll(getBaseLocationPath(iPod), "");

		while (trackLocation.startsWith("/")) {
			trackLocation = trackLocation.substring(1);
		}

		return trackLocation;
	}

	/**
	 * Creates the representation of the search LPIs for an
	 * {@link ITunesDBManager} instance.
	 * 
	 * @param tracklist -
	 *            the {@link TrackList} object to create the indexes for.
	 * @return the {@link ArrayList} of {@link DetailSearchLPI} objects with
	 *         their corresponding raw index data.
	 */
	public ArrayList<DetailSearchLPI> createSearchLPIDetails(TrackList tracklist) {
		ArrayList<DetailSearchLPI> searchLPIDetails = createSearchLPIDetails();

		TreeMap<CollationKey, Integer> titleMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> albumMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> artistMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> genreMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> composerMap = new TreeMap<CollationKey, Integer>();
		TreeMap<CollationKey, Integer> tvShowMap = new TreeMap<CollationKey, Integer>();

		String title = null;
		String album = null;
		String artist = null;
		String genre = null;
		String composer = null;
		String tvShow = null;
		String initialLetter = null;

		CollationKey collationKey = null;

		// PRIMARY strength ignores case differences, and depending on locale accent differences,
		// so such initials count under one key.
		Collator collator = Collator.getInstance();
		collator.setStrength(Collator.PRIMARY);

		// Each map counts tracks per initial letter of one field.
		for (Track track : tracklist.getTracks()) {
			title = track.getTitleForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(title);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(titleMap, collationKey);

			album = track.getAlbumForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(album);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(albumMap, collationKey);

			artist = track.getArtistForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(artist);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(artistMap, collationKey);

			genre = track.getGenreForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(genre);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(genreMap, collationKey);

			composer = track.getComposerForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(composer);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(composerMap, collationKey);

			tvShow = track.getTVShowForLPISorting();
			initialLetter = getFirstAlphanumericCharacterFromString(tvShow);
			collationKey = collator.getCollationKey(initialLetter);
			refreshMap(tvShowMap, collationKey);
		}

		for (DetailSearchLPI searchLPIDetail : searchLPIDetails) {
			switch (searchLPIDetail.getIndexType()) {
			case 0x03: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(titleMap));
				break;
			}
			case 0x04: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(albumMap));
				break;
			}
			case 0x05: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(artistMap));
				break;
			}
			case 0x07: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(genreMap));
				break;
			}
			case 0x12: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(composerMap));
				break;
			}
			case 0x1d: {
				searchLPIDetail.setIndexEntries(getIndexEntriesFromTreeMap(tvShowMap));
				break;
			}
			}
		}

		return searchLPIDetails;
	}

	/**
	 * Get the char in a string which should be used for indexing certain data
	 * string.
	 * 
	 * @param string -
	 *            the {@link String} for which to retrieve the indexing char.
	 * @return the String-representation of the identified index char.
	 */
	private String getFirstAlphanumericCharacterFromString(String string) {
		String initialLetter = "";

		if (string == null || string.length() < 1) {
			return initialLetter;
		}

		// Only the very first character counts, whatever it is, and all digits fold to "0": "7
		// Days" gives "0", "abba" gives "A", and null or "" gives "".
		char c = string.charAt(0);

		if (c >= '0' && c <= '9') {
			initialLetter = "0";
		} else {
			initialLetter = String.valueOf(c);
		}

		return initialLetter.toUpperCase();
	}

	/**
	 * Return an empty (invalid) {@link ArrayList} of {@link DetailSearchLPI}s
	 * needed to initialize this class.
	 * 
	 * @return an {@link ArrayList} of newly initialized (but invalid)
	 *         {@link DetailSearchLPI}s according to the supported types.
	 */
	private ArrayList<DetailSearchLPI> createSearchLPIDetails() {
		// Six index types. Each must have a matching case in createSearchLPIDetails(TrackList), or
		// its detail gets no entries.
		ArrayList<DetailSearchLPI> searchLPIDetails = new ArrayList<DetailSearchLPI>();

		DetailSearchLPI type3SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type4SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type5SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type7SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type18SearchLPI = new DetailSearchLPI();
		DetailSearchLPI type29SearchLPI = new DetailSearchLPI();
		type3SearchLPI.setIndexType(0x03);
		type4SearchLPI.setIndexType(0x04);
		type5SearchLPI.setIndexType(0x05);
		type7SearchLPI.setIndexType(0x07);
		type18SearchLPI.setIndexType(0x12);
		type29SearchLPI.setIndexType(0x1d);

		searchLPIDetails.add(type3SearchLPI);
		searchLPIDetails.add(type4SearchLPI);
		searchLPIDetails.add(type5SearchLPI);
		searchLPIDetails.add(type7SearchLPI);
		searchLPIDetails.add(type18SearchLPI);
		searchLPIDetails.add(type29SearchLPI);

		return searchLPIDetails;
	}

	/**
	 * Refresh and increment the track count associated with a certain text
	 * character. If a not yet encountered character is found, the character is
	 * added to the <code>indexMap</code> with a track count of 1.
	 * 
	 * @param indexMap -
	 *            the {@link TreeMap} to store the count results for the first
	 *            letter of any encountered string based on some criterion.
	 * @param collationKey -
	 *            the {@link CollationKey} of the character to count.
	 */
	private void refreshMap(TreeMap<CollationKey, Integer> indexMap,
			CollationKey collationKey) {
		// The first occurrence of a key counts 1; each further one adds 1.
		if (indexMap.containsKey(collationKey)) {
			int count = indexMap.get(collationKey);
			count++;
			indexMap.put(collationKey, count);
		} else {
			indexMap.put(collationKey, 1);
		}
	}

	/**
	 * creates the index entries for a certain {@link DetailSearchLPI}
	 * instance. The entries are needed in order to create an alphabetical
	 * sorting list of tracks when selecting a criterion on the iPod for which
	 * to search tracks.
	 * 
	 * @param treeMap -
	 *            the {@link TreeMap} based on certain track entry (title,
	 *            artist, album...) to retrieve the number occurrences for it
	 *            from this instance.
	 * @return and identifier character which occurs in iPod tracks, the start
	 *         index of its occurrence within a sorted list of all tracks based
	 *         on the searchLPI criterion, and the number of occurrences of
	 *         tracks starting in this identifier char.
	 */
	private int[][] getIndexEntriesFromTreeMap(
			TreeMap<CollationKey, Integer> treeMap) {
		HashMap<Integer, IndexEntry> indexEntryMap = new HashMap<Integer, IndexEntry>();
		IndexEntry indexEntry = null;
		int offset = 0;
		int counter = 0;
		// One row per distinct key, holding {character code, start offset, track count}.
		int[][] indexes = new int[treeMap.keySet().size()][3];

		// add the IndexEntry instances to a fast lookup map based on the
		// character
		for (CollationKey key : treeMap.keySet()) {
			indexEntry = new IndexEntry();

			// The character comes from the source string of the key first inserted for that
			// collation key. An empty initial letter maps to code 0.
			if (key.getSourceString().length() > 0) {
				indexEntry.setCharIdentifier(key.getSourceString().charAt(0));
			} else {
				indexEntry.setCharIdentifier(0);
			}

			indexEntry.setCharCount(treeMap.get(key));
			indexEntryMap.put(indexEntry.getCharIdentifier(), indexEntry);
		}

		// numbers are all counted under '0'
		if (indexEntryMap.containsKey(48)) {
			indexEntry = indexEntryMap.remove(48);
			indexes[counter][0] = indexEntry.getCharIdentifier();
			indexes[counter][1] = offset;
			indexes[counter][2] = indexEntry.getCharCount();

			offset += indexEntry.getCharCount();
			counter++;
		}

		// check and remove the whole upper letters part
		for (int i = 65; i <= 90; i++) {
			if (indexEntryMap.containsKey(i)) {
				indexEntry = indexEntryMap.remove(i);
				indexes[counter][0] = indexEntry.getCharIdentifier();
				indexes[counter][1] = offset;
				indexes[counter][2] = indexEntry.getCharCount();

				offset += indexEntry.getCharCount();
				counter++;
			}
		}

		// check for all remaining characters except the empty initial letter
		for (int i = 1; i <= Character.MAX_VALUE; i++) {
			if (indexEntryMap.containsKey(i)) {
				indexEntry = indexEntryMap.remove(i);
				indexes[counter][0] = indexEntry.getCharIdentifier();
				indexes[counter][1] = offset;
				indexes[counter][2] = indexEntry.getCharCount();

				offset += indexEntry.getCharCount();
				counter++;
			}
		}

		// entries with an empty initial letter
		if (indexEntryMap.containsKey(0)) {
			indexEntry = indexEntryMap.remove(0);
			indexes[counter][0] = indexEntry.getCharIdentifier();
			indexes[counter][1] = offset;
			indexes[counter][2] = indexEntry.getCharCount();

			offset += indexEntry.getCharCount();
			counter++;
		}

		return indexes;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for artist
	 * information on the iPod, as configured in the iPod properties (e.g. for
	 * "The xy" artist and the ignore string "The", the sorting name would be
	 * "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during artist detail sorting.
	 */
	public ArrayList<String> getArtistIgnoreStrings() {
		ArrayList<String> ignoreStrings = new ArrayList<String>();
		// A comma-separated property, empty by default. Entries are trimmed and blanks dropped,
		// e.g. "The, A ,," gives [The, A].
		String[] ignoreStringArray = this.iPodProperties.getProperty(
				"artistIgnoreStrings", "").split(",");

		for (String string : ignoreStringArray) {
			if (string.trim().length() > 0) {
				ignoreStrings.add(string.trim());
			}
		}

		return ignoreStrings;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for album
	 * information on the iPod, as configured in the iPod properties (e.g. for
	 * "The xy" album and the ignore string "The", the sorting name would be
	 * "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during album detail sorting.
	 */
	public ArrayList<String> getAlbumIgnoreStrings() {
		ArrayList<String> albumIgnoreStrings = new ArrayList<String>();
		String[] ignoreStrings = this.iPodProperties.getProperty(
				"albumIgnoreStrings", "").split(",");

		for (String string : ignoreStrings) {
			if (string.trim().length() > 0) {
				albumIgnoreStrings.add(string.trim());
			}
		}

		return albumIgnoreStrings;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for title
	 * information on the iPod, as configured in the iPod properties (e.g. for
	 * "The xy" title and the ignore string "The", the sorting name would be
	 * "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during title detail sorting.
	 */
	public ArrayList<String> getTitleIgnoreStrings() {
		ArrayList<String> ignoreStrings = new ArrayList<String>();
		String[] ignoreStringArray = this.iPodProperties.getProperty(
				"titleIgnoreStrings", "").split(",");

		for (String string : ignoreStringArray) {
			if (string.trim().length() > 0) {
				ignoreStrings.add(string.trim());
			}
		}

		return ignoreStrings;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for album
	 * artist information on the iPod, as configured in the iPod properties
	 * (e.g. for "The xy" album artist and the ignore string "The", the sorting
	 * name would be "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during album artist detail sorting.
	 */
	public ArrayList<String> getAlbumArtistIgnoreStrings() {
		ArrayList<String> ignoreStrings = new ArrayList<String>();
		String[] ignoreStringArray = this.iPodProperties.getProperty(
				"albumArtistIgnoreStrings", "").split(",");

		for (String string : ignoreStringArray) {
			if (string.trim().length() > 0) {
				ignoreStrings.add(string.trim());
			}
		}

		return ignoreStrings;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for
	 * composer information on the iPod, as configured in the iPod properties
	 * (e.g. for "The xy" composer name and the ignore string "The", the
	 * sorting name would be "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during composer detail sorting.
	 */
	public ArrayList<String> getComposerIgnoreStrings() {
		ArrayList<String> ignoreStrings = new ArrayList<String>();
		String[] ignoreStringArray = this.iPodProperties.getProperty(
				"composerIgnoreStrings", "").split(",");

		for (String string : ignoreStringArray) {
			if (string.trim().length() > 0) {
				ignoreStrings.add(string.trim());
			}
		}

		return ignoreStrings;
	}

	/**
	 * Retrieve the Strings which have to be ignored during sorting for
	 * television show information on the iPod, as configured in the iPod
	 * properties (e.g. for "The xy" series name and the ignore string "The",
	 * the sorting name would be "xy").
	 * 
	 * @return an {@link ArrayList} of {@link String}s which have to be ignored
	 *         for this iPod during television series detail sorting.
	 */
	public ArrayList<String> getTVShowIgnoreStrings() {
		ArrayList<String> ignoreStrings = new ArrayList<String>();
		String[] ignoreStringArray = this.iPodProperties.getProperty(
				"tvShowIgnoreStrings", "").split(",");

		for (String string : ignoreStringArray) {
			if (string.trim().length() > 0) {
				ignoreStrings.add(string.trim());
			}
		}

		return ignoreStrings;
	}

	/**
	 * Retrieve the file extension String matching best with the int value for
	 * a certain media file/track on the iPod. Currently, the following types
	 * are supported:
	 * 
	 * <pre>
	 * &lt;List&gt;
	 * 	 &lt;li&gt;.mp3&lt;/li&gt;
	 * 	 &lt;li&gt;.wav&lt;/li&gt;
	 * 	 &lt;li&gt;.m4a&lt;/li&gt;
	 * 	 &lt;li&gt;.m4b&lt;/li&gt;
	 * 	 &lt;li&gt;.mp4&lt;/li&gt;
	 * 	 &lt;li&gt;.m4v&lt;/li&gt;
	 * 	 &lt;li&gt;.m4p&lt;/li&gt;
	 * 	 &lt;li&gt;.aac&lt;/li&gt;
	 * &lt;/List&gt;
	 * </pre>
	 * 
	 * @param fileType -
	 *            the int-representation for the file type.
	 * 
	 * @return the String matching exactly the extension of the file associated
	 *         with the media type within the iPod database.
	 */
	public static String getExtensionStringByFileType(int fileType) {
		// The reverse of the values set in createTrackItemFromMediaFile. Unknown values give null,
		// and no value maps to "aa".
		switch (fileType) {
			case 0x41414320: {
				return AAC_TYPE_IDENTIFIER;
			}
			case 0x4D344120: {
				return M4A_TYPE_IDENTIFIER;
			}
			case 0x4D344220: {
				return M4B_TYPE_IDENTIFIER;
			}
			case 0x4D345020: {
				return M4P_TYPE_IDENTIFIER;
			}
			case 0x4D345620: {
				return M4V_TYPE_IDENTIFIER;
			}
			case 0x4D503320: {
				return MP3_TYPE_IDENTIFIER;
			}
			case 0x4D503420: {
				return MP4_TYPE_IDENTIFIER;
			}
			case 0x57415620: {
				return WAV_TYPE_IDENTIFIER;
			}
			default: {
				return null;
			}
		}
	}

	/**
	 * Get an int representation of any supported file extension. Currently, the
	 * following types are supported:
	 * 
	 * <pre>
	 * &lt;List&gt;
	 * 	 &lt;li&gt;.mp3&lt;/li&gt;
	 * 	 &lt;li&gt;.wav&lt;/li&gt;
	 * 	 &lt;li&gt;.m4a&lt;/li&gt;
	 * 	 &lt;li&gt;.m4b&lt;/li&gt;
	 * 	 &lt;li&gt;.mp4&lt;/li&gt;
	 * 	 &lt;li&gt;.m4v&lt;/li&gt;
	 * 	 &lt;li&gt;.m4p&lt;/li&gt;
	 * 	 &lt;li&gt;.aac&lt;/li&gt;
	 * &lt;/List&gt;
	 * </pre>
	 * 
	 * @param extension
	 *            - the file extension String for which to return the int-value.
	 *            (e.g. mp3, m4b, m4a...)
	 * @return - the int-representation for the given extension. E.g. for 'mp3'
	 *         this would be: 0x4D503320
	 */
	public static int getIntFromFileExtension(String extension) {
		// The extension is upper-cased, padded with spaces to four bytes and read big-endian:
		// "mp3" becomes "MP3 " and then 0x4D503320. A longer extension is cut to three characters
		// before padding, e.g. "mpeg4" becomes "MPE ". Exactly four characters are kept as they
		// are.
		String fileExtension = extension.toUpperCase();

		if (fileExtension.length() > 4) {
			fileExtension = fileExtension.substring(0, 3);
		}

		while (fileExtension.length() < 4) {
			fileExtension += ' ';
		}

		byte[] fileExtensionBytes = fileExtension.getBytes();

		return Utils.byteArrayBigEndianToInt(fileExtensionBytes);
	}

	/**
	 * Return the {@link File} accociated with a {@link Track}.
	 * 
	 * @param track -
	 *            the {@link Track} for which to retrieve the {@link File}.
	 * @return the accociated {@link File}, or <code>null</code> if it does not
	 *         exist or cannot be read.
	 */
	public File getFileForTack(Track track) {
		File sourceFile = new File(getPathFromLocationDetail(track
				.getTrackLocation(), this.iPod.getIPodRoot(), this.iPod
				.isLocal()));

		// A missing or unreadable file gives null rather than a File.
		if (sourceFile.exists() && sourceFile.canRead()) {
			return sourceFile;
		}

		return null;
	}
	
	/**
	 * Create the sorting details of a complete list of tracks.
	 * @param trackList - the {@link TrackList} to create all sorting details for.
	 */
	public void createAllSortingDetails(TrackList trackList) {
		// Detail types are 23 artist, 28 album, 27 title, 29 album artist, 30 composer and 31 TV
		// show. Each uses its own ignore list from the iPod properties.
		createSortingDetailsForAllTracksByType(getArtistIgnoreStrings(), 
				23, trackList);
		createSortingDetailsForAllTracksByType(getAlbumIgnoreStrings(), 
				28, trackList);
		createSortingDetailsForAllTracksByType(getTitleIgnoreStrings(), 
				27, trackList);
		createSortingDetailsForAllTracksByType(getAlbumArtistIgnoreStrings(), 
				29, trackList);
		createSortingDetailsForAllTracksByType(getComposerIgnoreStrings(), 
				30, trackList);
		createSortingDetailsForAllTracksByType(getTVShowIgnoreStrings(), 
				31, trackList);
	}
	
	/**
	 * Create the corresponding sorting details of a {@link Track}.
	 * @param track - the {@link Track} to create all sorting details for.
	 */
	private void createAllSortingDetailsForTrack(Track track) {
		createSortingDetailForTrack(getArtistIgnoreStrings(), 
				23, track);
		createSortingDetailForTrack(getAlbumIgnoreStrings(), 
				28, track);
		createSortingDetailForTrack(getTitleIgnoreStrings(), 
				27, track);
		createSortingDetailForTrack(getAlbumArtistIgnoreStrings(), 
				29, track);
		createSortingDetailForTrack(getComposerIgnoreStrings(), 
				30, track);
		createSortingDetailForTrack(getTVShowIgnoreStrings(), 
				31, track);
	}
	
	/**
	 * Recreates a sorting name based on sorting options for a certain detail and creates a sorting entry for
	 * each of the encountered {@link Track} entries.
	 * @param ignoreStrings - the sort tokens to take into account for the create sorting name.
	 * @param type - the type of detail (e.g. 23 for artist, 28 for album) to use as source for creating
	 * the sorting string.
	 * @param trackList - the {@link TrackList} for which to recreate the sorting entries.
	 */
	private void createSortingDetailsForAllTracksByType(ArrayList<String> ignoreStrings, int type, 
			TrackList trackList) {
		for (Track track : trackList.getTracks()) {
			createSortingDetailForTrack(ignoreStrings, type, track);
		}
	}
	
	/**
	 * Recreates a sorting name based on sorting options for a certain detail and creates a sorting entry for the track.
	 * @param ignoreStrings - the sort tokens to take into account for the create sorting name.
	 * @param type - the type of detail (e.g. 23 for artist, 28 for album) to use as source for creating
	 * the sorting string.
	 * @param track - the {@link Track} which should be used for which to recreate the sorting string.
	 */
	private void createSortingDetailForTrack(ArrayList<String> ignoreStrings, int type,
			Track track) {
		String artist = null;
		String albumArtist = null;
		String album = null;
		String title = null;
		String composer = null;
		String tvShow = null;
		
		switch (type) {
			case 23: {
				// The prefix match ignores case and needs a following space. The field is re-read
				// for each ignore string, so the last matching string wins: with "The" and "The
				// Best", "The Best Of" gets "Of". With no match, an existing sorting string is
				// left untouched.
				for (String ignoreString : ignoreStrings) {
					artist = track.getTrackArtist();
					if (artist != null && artist.toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						artist = artist.substring(ignoreString.length() + 1);
						track.setArtistSortingString(artist);
					}
				}
				break;
			}
			case 27: {
				for (String ignoreString : ignoreStrings) {
					title = track.getTrackTitle();
					if (title != null && title.toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						title = title.substring(ignoreString.length() + 1);
						track.setTitleSortingString(title);
					}
				}
				break;
			}
			case 28: {
				for (String ignoreString : ignoreStrings) {
					album = track.getTrackAlbum();
					if (album != null && album.toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						album = album.substring(ignoreString.length() + 1);
						track.setAlbumSortingString(album);
					}
				}
				break;
			}
			case 29: {
				for (String ignoreString : ignoreStrings) {
					albumArtist = track.getTrackAlbumInterpret();
					if (albumArtist != null && albumArtist.toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						albumArtist = albumArtist.substring(ignoreString.length() + 1);
						track.setAlbumArtistSortingString(albumArtist);
					}
				}
				break;
			}
			case 30: {
				for (String ignoreString : ignoreStrings) {
					composer = track.getTrackComposer();
					if (composer != null && composer.trim().toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						composer = composer.substring(ignoreString.length() + 1);
						track.setComposerSortingString(composer);
					}
				}
				break;
			}
			case 31: {
				for (String ignoreString : ignoreStrings) {
					tvShow = track.getTrackTVShow();
					if (tvShow != null && tvShow.trim().toLowerCase().startsWith(ignoreString.toLowerCase().trim() + ' ')) {
						tvShow = tvShow.substring(ignoreString.length() + 1);
						track.setTVShowSortingString(tvShow);
					}
				}
				break;
			}
		}
	}
}
