package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Contains utility functions for working with playlist files.
 */
public class PlaylistUtils {

	/**
	 * Returns the files named in an m3u playlist. Empty lines and lines starting with '#'
	 * (comments and extended m3u information) are skipped; relative entries are taken relative
	 * to the folder of the playlist.
	 * 
	 * @param playlistFile the m3u playlist
	 * @return the files named in the playlist, empty if it can't be read
	 */
	public static ArrayList<File> getFilesFromPlaylist(File playlistFile) {
		ArrayList<File> files = new ArrayList<File>();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(playlistFile));
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#")) {
					continue;
				}
				File file = new File(line);
				if (!file.isAbsolute()) {
					file = new File(playlistFile.getAbsoluteFile().getParentFile(), line);
				}
				files.add(file);
			}
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					System.err.println(Utils.getStackTrace(e));
				}
			}
		}
		return files;
	}
}
