/*
 * Writes the iTunesSD file in the given track order through an ItunesSDWriter, and does nothing at
 * all when the IPod reports itself read-only.
 */
package com.daldalin.bitterfeld.ipod.itunessd;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.util.ArrayList;

public class ITunesSDManager {
	private IPod iPod;
	
	public ITunesSDManager(IPod iPod){
		this.iPod = iPod;
	}

	public void writeITunesSD(ArrayList<Track> tracksInSameOrder){
		ItunesSDWriter writer = null;
		
		if(!iPod.isReadOnly()){
			writer = new ItunesSDWriter(iPod);
			writer.writeITunesSD(tracksInSameOrder);
		}
	}
}
