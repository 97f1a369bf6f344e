/*
 * Holds one playcount record as five int values, each with a getter and a setter. PlaycountDB
 * keeps these records in its entry list. toString writes each field as "name: value" on its own
 * line.
 */
package com.daldalin.bitterfeld.ipod.playcountdbdata;

public class PlaycountEntry {

	private int playcount;
	private int lastPlayed;
	private int audioBookmark;
	private int rating;
	private int unknown1;
	
	public int getAudioBookmark() {
		return audioBookmark;
	}
	public void setAudioBookmark(int audioBookmark) {
		this.audioBookmark = audioBookmark;
	}
	public int getLastPlayed() {
		return lastPlayed;
	}
	public void setLastPlayed(int lastPlayed) {
		this.lastPlayed = lastPlayed;
	}
	public int getPlaycount() {
		return playcount;
	}
	public void setPlaycount(int playcount) {
		this.playcount = playcount;
	}
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public int getUnknown1() {
		return unknown1;
	}
	public void setUnknown1(int unknown1) {
		this.unknown1 = unknown1;
	}
	
	@Override
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("playcount: " +playcount +"\n");
		buffer.append("lastPlayed: " +lastPlayed +"\n");
		buffer.append("audioBookmark: " +audioBookmark +"\n");
		buffer.append("rating: " +rating +"\n");
		buffer.append("unknown1: " +unknown1 +"\n");
		return buffer.toString();
	}
	
	
}
