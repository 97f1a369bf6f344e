/*
 * Builds the iTunesSD data from the iTunesDB tracks and playlists and writes it, or reads an
 * existing iTunesSD file into memory. writeITunesSD rebuilds the whole object tree on every call,
 * validates it and hands it to ITunesSDV2Writer, and skips all of this on a read-only IPod. The
 * build assigns absolute byte offsets in file order: file header, track header, track records,
 * playlist header, playlist records. The iTunesSD field stays null until writeITunesSD runs or
 * readITunesSD finds a file.
 */
package com.daldalin.bitterfeld.ipod.itunessdv2;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ITunesSD;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylist;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShufflePlaylistHeader;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrack;
import com.daldalin.bitterfeld.ipod.itunessdv2data.ShuffleTrackHeader;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class ITunesSDV2Manager {
	private IPod iPod;
	private String iTunesSDPath;
	private ITunesSD iTunesSD;
	private FileUtils fileUtils = FileUtils.getInstance();
	
	/**
	 * Static and reassigned by each instance; every manager logs through the one logger named
	 * ITunesSD.
	 */
	private static Logger logger;
	private IPodProperties iPodProperties;
	
	private IPodUtils iPodUtils;
	
	public ITunesSDV2Manager(IPod iPod){
		this.iTunesSDPath = iPod.getITunesSDFileName();
		this.iPodUtils = iPod.getIPodUtils();
		this.iPod = iPod;
		// get iPodProperties
		this.iPodProperties = iPod.getIPodProperties();
		
		initLogger();
	}

	public void writeITunesSD(ITunesDBManager iTunesDBManager){
		if(!iPod.isReadOnly()){
			ITunesSDV2Writer writer = new ITunesSDV2Writer(iPod);
			
			// generates the java data objects
			generateITunesSD(iTunesDBManager);
			
			iTunesSD.validate();
			writer.writeITunesSD(iTunesSD);
		}
	}
	
	public void readITunesSD(){
		// When no file exists, the previously held iTunesSD, possibly null, is kept.
		if(fileUtils.fileExists(iTunesSDPath)){
			log(Level.FINE, "There is an iTunesSD on the iPod we will read it now.");
			
			ITunesSDV2Reader reader = new ITunesSDV2Reader(iPod);
			iTunesSD = reader.getITunesSD();
		}
	}
	
	public ITunesSD getITunesSD(){
		return iTunesSD;
	}

	private void generateITunesSD(ITunesDBManager iTunesDBManager){
		
		iTunesSD = new ITunesSD();

		// create shuffle tracks
		// we need to keep the original position in tracks array for later calculations
		HashMap<Integer, Integer> trackUUIDPositionMap = new HashMap<Integer, Integer>();
		ArrayList<ShuffleTrack> shuffleTracks = new ArrayList<ShuffleTrack>();
		int position = 0;
		
		// Maps each track's unique ID to its index in the track list, which the playlist
		// conversion receives; a repeated ID keeps the index of its last occurrence.
		for(Track track : iTunesDBManager.getTrackList().getTracks()) {
			shuffleTracks.add(iPodUtils.createShuffleTrackFromTrack(track));
			trackUUIDPositionMap.put(track.getUniqueId(), position);
			position++;
		}

		// create shufflePlaylists
		ArrayList<Playlist> playlists = iPodUtils.filterPlaylistsByID(iTunesDBManager.getPlaylists());
		ArrayList<ShufflePlaylist> shufflePlaylists = new ArrayList<ShufflePlaylist>();

		for(Playlist playlist : playlists){
			shufflePlaylists.add(iPodUtils.createShufflePlaylistFromPlaylist(playlist, trackUUIDPositionMap));
		}

		int numberOfTracks = shuffleTracks.size();
		int numberOfPlaylists = playlists.size();

		iTunesSD.setNumberOfTracks(numberOfTracks);
		iTunesSD.setNumberOfTracks2(numberOfTracks);
		iTunesSD.setNumberOfPlaylists(numberOfPlaylists);

		// create shuffle track header
		ShuffleTrackHeader shuffleTrackHeader = new ShuffleTrackHeader();
		shuffleTrackHeader.setNumberOfTracks(numberOfTracks);
		shuffleTrackHeader.setShuffleTracks(shuffleTracks);
		// 20 fixed bytes plus a 4-byte offset per track, so 3 tracks give 32.
		shuffleTrackHeader.setTotalLength(20 + shuffleTrackHeader.getNumberOfTracks() * 4);

		// calc all track offsets
		int initialTrackOffset = iTunesSD.getHeaderLength() + shuffleTrackHeader.getTotalLength();
		ArrayList<Integer> trackOffsets = new ArrayList<Integer>();

		// Track records start right after the file header and the track header. With header length
		// H, 3 tracks and record lengths 100, 120 and 80, the offsets are H+32, H+132 and H+252.
		for(ShuffleTrack shuffleTrack : shuffleTracks){
			trackOffsets.add(initialTrackOffset);
			initialTrackOffset += shuffleTrack.getTotalLength();
		}

		shuffleTrackHeader.setTrackOffsets(trackOffsets);
		iTunesSD.setShuffleTrackHeader(shuffleTrackHeader);
		
		// calculate whole track part length
		int allTracksTotalLength = 0;
		
		// The sum of the record lengths, 300 in the example above, places the playlist header
		// right after the last track record, at H+32+300 = H+332.
		for(ShuffleTrack shuffleTrack : shuffleTracks){
			allTracksTotalLength += shuffleTrack.getTotalLength();
		}

		// set playlist header offset
		iTunesSD.setPlaylistHeaderOffset(iTunesSD.getHeaderLength()+shuffleTrackHeader.getTotalLength()+allTracksTotalLength);

		// create shuffle playlist header
		ShufflePlaylistHeader shufflePlaylistHeader = new ShufflePlaylistHeader();
		shufflePlaylistHeader.setNumberOfPlaylistOffsets(numberOfPlaylists);
		// 20 fixed bytes plus 4 per playlist, so 2 playlists give 28.
		shufflePlaylistHeader.setTotalLength(20 + shufflePlaylistHeader.getNumberOfPlaylistOffsets() * 4);
		shufflePlaylistHeader.setShufflePlaylists(shufflePlaylists);
		
		// calc all playlist offsets
		int initialPlaylistOffset = iTunesSD.getPlaylistHeaderOffset() + shufflePlaylistHeader.getTotalLength();
		ArrayList<Integer> playlistOffsets = new ArrayList<Integer>();
		
		// Playlist records follow their header; in the example the first one sits at H+332+28 =
		// H+360, and each later one adds the previous record's length.
		for(ShufflePlaylist shufflePlaylist : shufflePlaylists){
			playlistOffsets.add(initialPlaylistOffset);
			initialPlaylistOffset += shufflePlaylist.getTotalLength();
		}
		
		shufflePlaylistHeader.setPlaylistOffsets(playlistOffsets);
		iTunesSD.setShufflePlaylistHeader(shufflePlaylistHeader);
	}

	private void initLogger(){
		logger = Logger.getLogger("ITunesSD");

		// The file handler is added only while the named logger has none, so repeated managers do
		// not reopen the log file.
		if(logger.getHandlers().length == 0){
			String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty("iTunesSDLogfile", "~/.iPodManager/iTunesSD.log"));
			FileUtils.createFolder(new File(logfilename).getParent());

			try {
				FileHandler fileHandler = new FileHandler(logfilename, true);
				fileHandler.setFormatter(new SimpleFormatter());
				logger.addHandler(fileHandler);
			} catch (SecurityException e) {
				System.err.println(Utils.getStackTrace(e));
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
		}

		logger.setLevel(Level.parse(iPodProperties.getProperty("iTunesSDLoglevel", "WARNING")));
	}
	
	/**
	 * Prefixes each message with the quoted iTunesSD path.
	 */
	private void log(Level level, String message){
		logger.log(level, "ITunesSD at \""+this.iTunesSDPath+"\" is logging: "+ message);
	}
}
