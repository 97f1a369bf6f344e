package com.daldalin.bitterfeld.ipod;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.TreeSet;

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
	 * Creates a manager for the given iPod.
	 * 
	 * @param iPod the iPod
	 */
	public IPodManager(IPod iPod) {
		this.iPod = iPod;
	}

	public void writeDatabases(boolean force) {
	}

	public void setIPodName(String iPodName) {
	}

	public void removeDRMProtectedFilesFromIPod() {
	}

	public Track addTrackToIPod(File sourceFile, Track sourceTrack, byte[] buffer) {
		return null;
	}

	public void addTrackToPlaylist(Track track, long playlistID) {
	}

	public boolean copyFileToIPod(File sourceFile, File targetFile, byte[] buffer) {
		return false;
	}

	public Track getTrackWithAlbumArtByAlbumID(int albumID) {
		return null;
	}

	public void addArtworkToTrackFromMediaFileTag(Track track) {
	}

	public void createAllSortingDetails() {
	}

	public void removeAllSortingDetails() {
	}

	public TreeSet<Integer> getAlbumIDsOfAlbumsWithoutArtwork() {
		return new TreeSet<Integer>();
	}

	public int setMissingAlbumArtEntriesForAllAlbums() {
		return 0;
	}

	public ArrayList<String> getArtistAndAlbumNamesOfAlbumsWithoutArtwork() {
		return new ArrayList<String>();
	}

	public ArrayList<Track> getTracksWithoutArtwork() {
		return new ArrayList<Track>();
	}

	public ArrayList<File> getFilesNotInITunesDB(String[] extensions) {
		return new ArrayList<File>();
	}

	public ArrayList<File> getFilesNotInITunesDB(String[] extensions, boolean searchMusicFolderOnly) {
		return new ArrayList<File>();
	}

	public ArrayList<Track> getTracksWithoutFileInFileSystem() {
		return new ArrayList<Track>();
	}

	public boolean removeFileFromIPod(File file) {
		return false;
	}

	public boolean removeFileFromIPod(int trackUniqueID) {
		return false;
	}

	public void removeTrackFromPlaylist(Track track, Playlist playlist) {
	}

	public void reorganizeArtworkFiles() {
	}

	public void addMissingEntriesToLibraryPlaylists() {
	}

	public void logTracksWithIdenticalDBID() {
	}

	public void reorganizeDBIDs() {
	}

	public void logAlbumsWithSameMhiiID() {
	}

	public void logAlbumsWithoutArtwork() {
	}
}
