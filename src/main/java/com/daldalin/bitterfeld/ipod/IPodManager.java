package com.daldalin.bitterfeld.ipod;

import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPOE;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodSysInfo;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * This class holds the operations on an iPod that the actions call. It
 * delegates to the managers of the iPod, which it takes from the iPod on each
 * call, since a refresh of the iPod rebuilds some of them.
 */
public class IPodManager {

	/**
	 * The iPod this manager works on.
	 */
	private IPod iPod;

	/**
	 * The types of the sorting string details (23 artist, 27 title, 28 album, 29 album artist,
	 * 30 composer, 31 TV show), as IPodUtils.createAllSortingDetails creates them.
	 */
	private static final int[] SORTING_DETAIL_TYPES = {23, 27, 28, 29, 30, 31};

	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));

	/**
	 * Creates a manager for the given iPod.
	 * 
	 * @param iPod the iPod
	 */
	public IPodManager(IPod iPod) {
		this.iPod = iPod;
	}

	/**
	 * Writes the iTunesDB (with its checksum and the SQLite databases where the model needs
	 * them), the ArtworkDB if the iPod supports artwork and, on an iPod that needs one, the
	 * shuffle database. Each manager checks itself whether the iPod is read-only.
	 * 
	 * @param force If true, the databases are written even if they have not been changed.
	 */
	public void writeDatabases(boolean force) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		IPodSysInfo iPodSysInfo = iPod.getIPodSysInfo();
		// Taken before the iTunesDB is written, since writing clears the changed flag.
		boolean iTunesDBChanged = force || iTunesDBManager.hasChanged();

		iTunesDBManager.writeITunesDB(force);
		if (iPod.supportsArtwork()) {
			iPod.getArtworkDBManager().writeArtworkDB(force);
		}
		// The shuffle database is rebuilt from the iTunesDB whenever that was written.
		if (!iPod.isLocal() && iTunesDBChanged && iPodSysInfo.supportsShadowDB()) {
			if (iPodSysInfo.getShadowDBVersion() == 2) {
				iPod.getITunesSDV2Manager().writeITunesSD(iTunesDBManager);
			} else if (iPodSysInfo.getShadowDBVersion() == 1) {
				iPod.getITunesSDManager().writeITunesSD(iTunesDBManager.getTrackList().getTracks());
			}
		}
	}

	/**
	 * Sets the name of the iPod, which is the name of its library playlists. A blank name is
	 * ignored.
	 * 
	 * @param iPodName the new name
	 */
	public void setIPodName(String iPodName) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();

		if (iTunesDBManager.getLibraryPlaylist() != null) {
			iTunesDBManager.getLibraryPlaylist().setPlaylistName(iPodName);
		}
		if (iTunesDBManager.getPodcastLibraryPlaylist() != null) {
			iTunesDBManager.getPodcastLibraryPlaylist().setPlaylistName(iPodName);
		}
		iTunesDBManager.setChanged(true);
	}

	/**
	 * Removes the DRM protected tracks (those with a user ID) and their files from the iPod.
	 */
	public void removeDRMProtectedFilesFromIPod() {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();

		// A copy, since the references are removed from the track list while iterating.
		for (Track track : new ArrayList<Track>(iTunesDBManager.getTrackList().getTracks())) {
			if (track.getUserID() != 0) {
				removeFileFromIPod(track.getUniqueId());
				artworkDBManager.removeTrackReferencesFromArtworkDB(track);
				iTunesDBManager.removeTrackReferencesFromITunesDB(track.getUniqueId());
			}
		}
	}

	/**
	 * Adds a copy of a track of another iPod to this iPod and copies its file.
	 * 
	 * @param sourceFile the file of the source track
	 * @param sourceTrack the track on the other iPod
	 * @param buffer the copy buffer
	 * @return the new track on this iPod
	 */
	public Track addTrackToIPod(File sourceFile, Track sourceTrack, byte[] buffer) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		IPodUtils iPodUtils = iPod.getIPodUtils();
		Track track = sourceTrack.clone();
		long dbID = iPodUtils.getNewDBID(iTunesDBManager.getTrackList());

		track.setUniqueId(iPodUtils.getNewTrackID(iTunesDBManager.getTrackList()));
		track.setDbID(dbID);
		track.setDbID2(dbID);
		track.setAlbumID(iPodUtils.getAlbumIDForTrack(track, iTunesDBManager.getTrackList(), iTunesDBManager.getAlbumList()));
		track.setDBHeaderID(iTunesDBManager.getITunesDB().getITunesID());
		// The artwork of the source iPod does not exist here; the caller copies it.
		iTunesDBManager.removeArtworkReferenceFromTrack(track);

		File targetFile = FileUtils.getInstance().getUniqueFileOniPod(track.getUniqueId(), iPod,
				FileUtils.getInstance().getFileExtension(sourceFile.getName()));
		track.setTrackLocation(IPodUtils.getLocationDetailFromPath(targetFile, iPod));
		iTunesDBManager.addTrackToITunesDB(track);
		copyFileToIPod(sourceFile, targetFile, buffer);
		return track;
	}

	/**
	 * Adds a track to the playlists with the given ID. Master playlists, which are rebuilt on
	 * each write, and playlists that already hold the track are left alone.
	 * 
	 * @param track the track
	 * @param playlistID the ID of the playlist
	 */
	public void addTrackToPlaylist(Track track, long playlistID) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();

		for (Playlist playlist : iTunesDBManager.getPlaylistsByPlaylistID(playlistID)) {
			if (playlist.getMasterPlaylistFlag() != 0 || containsTrack(playlist, track.getUniqueId())) {
				continue;
			}
			PlaylistItem playlistItem = new PlaylistItem();
			DetailPOE detailPOE = new DetailPOE();

			// A position after the last one, since the shuffle playlists order the items by it.
			detailPOE.setPosition(playlist.getLastPOE() + 1);
			playlistItem.setTrackID(track.getUniqueId());
			playlistItem.setTimestamp(new Date());
			playlistItem.setDetail(detailPOE);
			playlistItem.setDataObjectChildCount(1);
			playlistItem.setPodcastGroupingFlag(0);
			playlistItem.setDbID(track.getDbID());
			playlistItem.validate();

			playlist.addPlaylistItem(playlistItem);
			playlist.validate();
			iTunesDBManager.setChanged(true);
		}
	}

	/**
	 * Copies a file to the iPod.
	 * 
	 * @param sourceFile the file to copy
	 * @param targetFile the file on the iPod
	 * @param buffer the copy buffer
	 * @return true if the file has been copied
	 */
	public boolean copyFileToIPod(File sourceFile, File targetFile, byte[] buffer) {
		FileUtils.createFolder(targetFile.getParent());
		return FileUtils.getInstance().copyFile(sourceFile, targetFile, buffer);
	}

	/**
	 * Returns the first track of the album that has artwork.
	 * 
	 * @param albumID the album
	 * @return the track or null
	 */
	public Track getTrackWithAlbumArtByAlbumID(int albumID) {
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();

		for (Track track : iPod.getITunesDBManager().getTracksByAlbumID(albumID)) {
			if (artworkDBManager.getImageItemForTrack(track) != null) {
				return track;
			}
		}
		return null;
	}

	/**
	 * Gives the track the artwork from the tags of its file. With sparse artwork, a track of
	 * the same album that has artwork already lends its image. A track whose file has no
	 * artwork loses its artwork reference.
	 * 
	 * @param track the track
	 */
	public void addArtworkToTrackFromMediaFileTag(Track track) {
		IPodUtils iPodUtils = iPod.getIPodUtils();
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		File file = iPodUtils.getFileForTack(track);
		BufferedImage image = file != null ? iPodUtils.getArtworkFromMediaFile(file) : null;

		if (image != null) {
			Track referenceTrack = getTrackWithAlbumArtByAlbumID(track.getAlbumID());
			if (iPod.getIPodSysInfo().supportsSparseArtwork() && referenceTrack != null && referenceTrack != track) {
				artworkDBManager.addImageItemToTrackByReferenceTrack(track, referenceTrack);
			} else {
				artworkDBManager.addImageToTrack(image, track);
			}
		} else {
			iPod.getITunesDBManager().removeArtworkReferenceFromTrack(track);
		}
	}

	/**
	 * Creates the sorting details of all tracks.
	 */
	public void createAllSortingDetails() {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();

		iPod.getIPodUtils().createAllSortingDetails(iTunesDBManager.getTrackList());
		iTunesDBManager.setChanged(true);
	}

	/**
	 * Removes the sorting details of all tracks. The iTunesDB counts as changed only if there
	 * were any.
	 */
	public void removeAllSortingDetails() {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		boolean removed = false;

		for (Track track : iTunesDBManager.getTrackList().getTracks()) {
			for (int type : SORTING_DETAIL_TYPES) {
				if (track.removeStringDetailByType(type)) {
					removed = true;
				}
			}
			track.validate();
		}
		if (removed) {
			iTunesDBManager.setChanged(true);
		}
	}

	/**
	 * Returns the IDs of the albums none of whose tracks has artwork.
	 * 
	 * @return the album IDs in ascending order
	 */
	public TreeSet<Integer> getAlbumIDsOfAlbumsWithoutArtwork() {
		return new TreeSet<Integer>(getTracksOfAlbumsWithoutArtwork().keySet());
	}

	/**
	 * Links the tracks without artwork of albums that have artwork on other tracks to that
	 * artwork: with sparse artwork to the same image item, otherwise to a copy of the image.
	 * 
	 * @return the number of albums that have been completed
	 */
	public int setMissingAlbumArtEntriesForAllAlbums() {
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		boolean supportsSparseArtwork = iPod.getIPodSysInfo().supportsSparseArtwork();
		int albumsCompleted = 0;

		for (ArrayList<Track> tracks : getTracksByAlbum().values()) {
			Track referenceTrack = null;
			ArrayList<Track> tracksWithoutArtwork = new ArrayList<Track>();

			for (Track track : tracks) {
				if (artworkDBManager.getImageItemForTrack(track) == null) {
					tracksWithoutArtwork.add(track);
				} else if (referenceTrack == null) {
					referenceTrack = track;
				}
			}
			if (referenceTrack == null || tracksWithoutArtwork.isEmpty()) {
				continue;
			}
			BufferedImage image = supportsSparseArtwork ? null : artworkDBManager.getBiggestImageForTrack(referenceTrack);
			for (Track track : tracksWithoutArtwork) {
				if (supportsSparseArtwork) {
					artworkDBManager.addImageItemToTrackByReferenceTrack(track, referenceTrack);
				} else if (image != null) {
					artworkDBManager.addImageToTrack(image, track);
				}
			}
			if (supportsSparseArtwork || image != null) {
				albumsCompleted++;
			}
		}
		return albumsCompleted;
	}

	/**
	 * Returns "artist - album" for each album none of whose tracks has artwork.
	 * 
	 * @return the names
	 */
	public ArrayList<String> getArtistAndAlbumNamesOfAlbumsWithoutArtwork() {
		ArrayList<String> names = new ArrayList<String>();

		for (ArrayList<Track> tracks : getTracksOfAlbumsWithoutArtwork().values()) {
			names.add(tracks.get(0).getTrackArtist() + " - " + tracks.get(0).getTrackAlbum());
		}
		return names;
	}

	/**
	 * Returns the tracks without artwork.
	 * 
	 * @return the tracks
	 */
	public ArrayList<Track> getTracksWithoutArtwork() {
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		ArrayList<Track> tracksWithoutArtwork = new ArrayList<Track>();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (artworkDBManager.getImageItemForTrack(track) == null) {
				tracksWithoutArtwork.add(track);
			}
		}
		return tracksWithoutArtwork;
	}

	/**
	 * Returns the files in the Music folder of the iPod that no track refers to.
	 * 
	 * @param extensions the extensions of the files, or null for every file
	 * @return the files
	 */
	public ArrayList<File> getFilesNotInITunesDB(String[] extensions) {
		ArrayList<File> files = new ArrayList<File>();

		FileUtils.getInstance().getFilesRecursive(files, new File(iPod.getMusicFolderName()), extensions);
		return getFilesNotInITunesDB(files, true);
	}

	/**
	 * Returns the media files on the iPod that no track refers to.
	 * 
	 * @param extensions the extensions of the files, or null for every file
	 * @param searchMusicFolderOnly if true, only the folders of the Music folder are searched,
	 *            otherwise the whole iPod
	 * @return the files
	 */
	public ArrayList<File> getFilesNotInITunesDB(String[] extensions, boolean searchMusicFolderOnly) {
		ArrayList<File> files = new ArrayList<File>();

		if (searchMusicFolderOnly) {
			FileUtils.getInstance().getValidMediaFilesFromNewIPod(files, iPod.getMusicFolderName(), extensions);
		} else {
			FileUtils.getInstance().getFilesRecursive(files, new File(iPod.getIPodRoot()), extensions);
		}
		return getFilesNotInITunesDB(files, searchMusicFolderOnly);
	}

	/**
	 * Returns the tracks whose file is missing.
	 * 
	 * @return the tracks
	 */
	public ArrayList<Track> getTracksWithoutFileInFileSystem() {
		IPodUtils iPodUtils = iPod.getIPodUtils();
		ArrayList<Track> tracksWithoutFile = new ArrayList<Track>();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (iPodUtils.getFileForTack(track) == null) {
				tracksWithoutFile.add(track);
			}
		}
		return tracksWithoutFile;
	}

	/**
	 * Deletes a file from the iPod.
	 * 
	 * @param file the file
	 * @return true if the file has been deleted
	 */
	public boolean removeFileFromIPod(File file) {
		return file.delete();
	}

	/**
	 * Deletes the file of a track from the iPod. The database references stay.
	 * 
	 * @param trackUniqueID the unique ID of the track
	 * @return true if the file has been deleted
	 */
	public boolean removeFileFromIPod(int trackUniqueID) {
		Track track = iPod.getITunesDBManager().getTrackByUUID(trackUniqueID);
		File file = track != null ? iPod.getIPodUtils().getFileForTack(track) : null;

		return file != null && removeFileFromIPod(file);
	}

	/**
	 * Removes a track from a playlist and from the copies of the playlist with the same ID.
	 * 
	 * @param track the track
	 * @param playlist the playlist
	 */
	public void removeTrackFromPlaylist(Track track, Playlist playlist) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		ArrayList<Playlist> playlists = iTunesDBManager.getPlaylistsByPlaylistID(playlist.getPlaylistID());

		for (Playlist currentPlaylist : playlists) {
			ArrayList<PlaylistItem> playlistItemsToRemove = new ArrayList<PlaylistItem>();
			for (PlaylistItem playlistItem : currentPlaylist.getPlaylistItems()) {
				if (playlistItem.getTrackID() == track.getUniqueId()) {
					playlistItemsToRemove.add(playlistItem);
				}
			}
			currentPlaylist.getPlaylistItems().removeAll(playlistItemsToRemove);
			currentPlaylist.validate();
		}
		iTunesDBManager.setChanged(true);
	}

	/**
	 * Rebuilds the ArtworkDB and its ithmb files with the artwork the tracks have now, so that
	 * the space of images no track uses any more is freed.
	 */
	public void reorganizeArtworkFiles() {
		reorganizeArtworkFiles(false);
	}

	/**
	 * Rebuilds the ArtworkDB and its ithmb files with the artwork the tracks have now.
	 * 
	 * @param iTunesCompatible If true, each album gets one image, as iTunes keeps it: the image
	 *            of its first track with artwork goes to all tracks of the album (through one
	 *            shared image item where the iPod supports sparse artwork). Otherwise each track
	 *            keeps its own image, and tracks that shared an image item share the new one.
	 */
	public void reorganizeArtworkFiles(boolean iTunesCompatible) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		LinkedHashMap<Integer, BufferedImage> albumImages = new LinkedHashMap<Integer, BufferedImage>();
		LinkedHashMap<ImageItem, ArrayList<Track>> imageItemTracks = new LinkedHashMap<ImageItem, ArrayList<Track>>();
		HashMap<ImageItem, BufferedImage> images = new HashMap<ImageItem, BufferedImage>();

		// All images are read before the ithmb files are deleted.
		for (Track track : iTunesDBManager.getTrackList().getTracks()) {
			ImageItem imageItem = artworkDBManager.getImageItemForTrack(track);
			if (imageItem == null) {
				continue;
			}
			if (!images.containsKey(imageItem)) {
				images.put(imageItem, artworkDBManager.getBiggestImageForTrack(track));
			}
			if (images.get(imageItem) == null) {
				continue;
			}
			if (iTunesCompatible) {
				if (!albumImages.containsKey(track.getAlbumID())) {
					albumImages.put(track.getAlbumID(), images.get(imageItem));
				}
			} else {
				if (!imageItemTracks.containsKey(imageItem)) {
					imageItemTracks.put(imageItem, new ArrayList<Track>());
				}
				imageItemTracks.get(imageItem).add(track);
			}
		}

		artworkDBManager.cleanupArtworkDB();
		iTunesDBManager.removeAllArtworkReferences();

		for (Map.Entry<Integer, BufferedImage> albumImage : albumImages.entrySet()) {
			artworkDBManager.addImageToAlbum(albumImage.getValue(), albumImage.getKey());
		}
		boolean supportsSparseArtwork = iPod.getIPodSysInfo().supportsSparseArtwork();
		for (Map.Entry<ImageItem, ArrayList<Track>> imageItemTrack : imageItemTracks.entrySet()) {
			Track referenceTrack = null;
			for (Track track : imageItemTrack.getValue()) {
				if (supportsSparseArtwork && referenceTrack != null) {
					artworkDBManager.addImageItemToTrackByReferenceTrack(track, referenceTrack);
				} else {
					artworkDBManager.addImageToTrack(images.get(imageItemTrack.getKey()), track);
					referenceTrack = track;
				}
			}
		}
	}

	/**
	 * Adds the tracks that are missing in the library playlists, which are rebuilt from the
	 * track list.
	 */
	public void addMissingEntriesToLibraryPlaylists() {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();

		iTunesDBManager.reorderLibraryPlaylist();
		iTunesDBManager.syncPlaylists();
		iTunesDBManager.setChanged(true);
	}

	/**
	 * Logs the tracks that share a database ID.
	 */
	public void logTracksWithIdenticalDBID() {
		TreeMap<Long, ArrayList<Track>> tracksByDBID = new TreeMap<Long, ArrayList<Track>>();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (!tracksByDBID.containsKey(track.getDbID())) {
				tracksByDBID.put(track.getDbID(), new ArrayList<Track>());
			}
			tracksByDBID.get(track.getDbID()).add(track);
		}
		for (Map.Entry<Long, ArrayList<Track>> entry : tracksByDBID.entrySet()) {
			if (entry.getValue().size() > 1) {
				StringBuilder message = new StringBuilder("Tracks with the DBID " + entry.getKey() + ":");
				for (Track track : entry.getValue()) {
					message.append("\n- ").append(track.getUniqueId()).append(": ")
						.append(track.getTrackArtist()).append(" - ").append(track.getTrackTitle())
						.append(" (").append(track.getTrackLocation()).append(')');
				}
				log(message.toString());
			}
		}
	}

	/**
	 * Gives every track a new database ID and carries it over to the playlist items and to the
	 * image items of the ArtworkDB.
	 */
	public void reorganizeDBIDs() {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		IPodUtils iPodUtils = iPod.getIPodUtils();
		HashSet<ImageItem> updatedImageItems = new HashSet<ImageItem>();

		for (Track track : iTunesDBManager.getTrackList().getTracks()) {
			ImageItem imageItem = artworkDBManager.getImageItemForTrack(track);
			long oldDBID = track.getDbID();
			long newDBID = iPodUtils.getNewDBID(iTunesDBManager.getTrackList());

			track.setDbID(newDBID);
			track.setDbID2(newDBID);
			// A shared image item carries the ID of one of its tracks only.
			if (imageItem != null && imageItem.getTrackDbID() == oldDBID && updatedImageItems.add(imageItem)) {
				imageItem.setTrackDbID(newDBID);
			}
		}
		for (Playlist playlist : iTunesDBManager.getPlaylists()) {
			for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
				Track track = iTunesDBManager.getTrackByUUID(playlistItem.getTrackID());
				if (track != null) {
					playlistItem.setDbID(track.getDbID());
				}
			}
		}
		iTunesDBManager.setChanged(true);
		if (!updatedImageItems.isEmpty()) {
			// Removes nothing, but refreshes the lookup by track ID and marks the ArtworkDB changed.
			artworkDBManager.removeImageItemsWithoutTrackInArtworkDB(new ArrayList<ImageItem>());
		}
	}

	/**
	 * Logs the image items that are linked to tracks of more than one album.
	 */
	public void logAlbumsWithSameMhiiID() {
		TreeMap<Integer, TreeSet<Integer>> albumIDsByMhiiLink = new TreeMap<Integer, TreeSet<Integer>>();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (track.getMhiiLink() != 0) {
				if (!albumIDsByMhiiLink.containsKey(track.getMhiiLink())) {
					albumIDsByMhiiLink.put(track.getMhiiLink(), new TreeSet<Integer>());
				}
				albumIDsByMhiiLink.get(track.getMhiiLink()).add(track.getAlbumID());
			}
		}
		for (Map.Entry<Integer, TreeSet<Integer>> entry : albumIDsByMhiiLink.entrySet()) {
			if (entry.getValue().size() > 1) {
				log("The mhii ID " + entry.getKey() + " is linked to the albums " + entry.getValue());
			}
		}
	}

	/**
	 * Logs the albums none of whose tracks has artwork.
	 */
	public void logAlbumsWithoutArtwork() {
		for (String name : getArtistAndAlbumNamesOfAlbumsWithoutArtwork()) {
			log("Album without artwork: " + name);
		}
	}

	/**
	 * Returns the files that no track refers to.
	 * 
	 * @param files the files to look up
	 * @param inMusicFolder if true, the files lie in the folders of the Music folder
	 * @return the files no track refers to
	 */
	private ArrayList<File> getFilesNotInITunesDB(ArrayList<File> files, boolean inMusicFolder) {
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		ArrayList<File> filesNotInITunesDB = new ArrayList<File>();

		for (File file : files) {
			String location;
			if (inMusicFolder) {
				location = IPodUtils.getLocationDetailFromPath(file, iPod);
			} else {
				// Built relative to the root, as IPodUtils.createTrackItemFromMediaFile does.
				location = file.getPath().substring(iPod.getIPodRoot().length()).replaceAll(fileSeparator, ":");
			}
			if (iTunesDBManager.getTrackByLocationDetail(location) == null) {
				filesNotInITunesDB.add(file);
			}
		}
		return filesNotInITunesDB;
	}

	/**
	 * Returns the tracks grouped by album, in the order of the track list.
	 */
	private LinkedHashMap<Integer, ArrayList<Track>> getTracksByAlbum() {
		LinkedHashMap<Integer, ArrayList<Track>> tracksByAlbum = new LinkedHashMap<Integer, ArrayList<Track>>();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (!tracksByAlbum.containsKey(track.getAlbumID())) {
				tracksByAlbum.put(track.getAlbumID(), new ArrayList<Track>());
			}
			tracksByAlbum.get(track.getAlbumID()).add(track);
		}
		return tracksByAlbum;
	}

	/**
	 * Returns the tracks of the albums none of whose tracks has artwork, grouped by album.
	 */
	private LinkedHashMap<Integer, ArrayList<Track>> getTracksOfAlbumsWithoutArtwork() {
		ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
		LinkedHashMap<Integer, ArrayList<Track>> tracksByAlbum = getTracksByAlbum();

		for (Track track : iPod.getITunesDBManager().getTrackList().getTracks()) {
			if (artworkDBManager.getImageItemForTrack(track) != null) {
				tracksByAlbum.remove(track.getAlbumID());
			}
		}
		return tracksByAlbum;
	}

	/**
	 * Returns whether a playlist holds the track.
	 */
	private boolean containsTrack(Playlist playlist, int trackUniqueID) {
		for (PlaylistItem playlistItem : playlist.getPlaylistItems()) {
			if (playlistItem.getTrackID() == trackUniqueID) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Logs a finding of the diagnostics through the iPod's logger. They are logged as warnings,
	 * so that they reach the log at its default level.
	 */
	private void log(String message) {
		Logger.getLogger("iPod").log(Level.WARNING, "iPod: \"" + iPod.getIPodName() + "\" at \""
			+ iPod.getIPodRoot() + "\" is logging: " + message);
	}
}
