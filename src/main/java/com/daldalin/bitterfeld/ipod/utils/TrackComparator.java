/*
 * Orders tracks by their location string. With the no-argument constructor caseSensitive stays
 * false, so the comparison ignores case. Passing true compares the locations exactly.
 */
package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.util.Comparator;

public class TrackComparator implements Comparator<Track> {

	private boolean caseSensitive;
	
	public TrackComparator() {
	}

	public TrackComparator(boolean caseSensitive) {
		this.caseSensitive = caseSensitive;
	}

	public int compare(Track t1, Track t2) {
		if (!caseSensitive) {
			// Both locations are lowercased with the default locale, so "B.mp3" sorts after
			// "a.mp3".
			return t1.getTrackLocation().toLowerCase().compareTo(t2.getTrackLocation().toLowerCase());
		}
		else {
			return t1.getTrackLocation().compareTo(t2.getTrackLocation());
		}
	}
}
