/*
 * Models the top-level mhbd block of an iPod database: a fixed-layout header whose fields start
 * with default values, followed by an ordered list of List children that each wrap one content
 * object. Callers add or replace children, then call validate(). Each child then recomputes its
 * own totalLength, and this header's totalLength and numberOfChildren are rebuilt from those
 * figures. isValid() rereads the stored child figures without recomputing them. Typed getters find
 * a child by its numeric type and cast its content; byte-array setters copy their argument, while
 * getters hand back the live arrays and list.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

public class ITunesDB implements IConstants {

	private static final String HEADERIDENTIFIER = "mhbd";
	private int headerLength = 244;
	private int totalLength;
	private int compressed = 1;
	private int versionNumber = 80;
	/**
	 * validate() overwrites this default with lists.size(), and isValid() fails whenever the two
	 * differ.
	 */
	private int numberOfChildren = 3; // number of mhsd-blocks in database
	private long id;
	private short platformID = 2;
	private short unknown3;
	private long iTunesID;
	private int unknown4;
	private short hashingScheme = 1;
	private byte[] unknown6;
	private short lang;
	private long libraryPersistentID;
	private int unknown7;
	private int unknown8;
	private byte[] hash58 = new byte[20];
	private int timeZoneOffset;
	private short checksumType;
	private byte[] hash72 = new byte[46];
	private short audioLanguage;
	private short subtitleLanguage;

	private short unknown9 = 0x0e10; // = 3600
	private short unknown10 = 0x0000;
	private short unknown11 = 0x0000;
	private byte unknown12 = 0x00;

	private byte[] hashAB = new byte[57];

	// all stuff up to hashAB is of fixed size and thus static
	private static final int STATIC_STUFF = 228;

	/**
	 * Sized once when the object is built, so 244 - 228 gives 16 bytes. A later setHeaderLength
	 * does not resize it, and validate() counts padding.length rather than headerLength, so the
	 * two agree only if setPadding is given headerLength - STATIC_STUFF bytes.
	 */
	private byte[] padding = new byte[headerLength - STATIC_STUFF];

	/**
	 * Children in file order. validate() and the typed getters walk it front to back, so when two
	 * children share a type only the first is found.
	 */
	private ArrayList<List> lists = new ArrayList<List>();

	public void addList(List list) {
		this.lists.add(list);
	}

	/**
	 * Returns the live list, so children added through it are seen by validate() and the getters;
	 * numberOfChildren and totalLength are stale until validate() runs again.
	 */
	public ArrayList<List> getITunesDBList() {
		return this.lists;
	}

	public void setITunesDBList(ArrayList<List> lists) {
		this.lists = lists;
	}

	public ITunesDB() {

	}

	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getNumberOfChildren() {
		return numberOfChildren;
	}

	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}

	public byte[] getPadding() {
		return padding;
	}

	/**
	 * Copies the argument so later edits by the caller do not reach this header; a null argument
	 * throws NullPointerException at padding.length. The other byte-array setters follow the same
	 * pattern.
	 */
	public void setPadding(byte[] padding) {
		byte[] copyOfPadding = new byte[padding.length];
		System.arraycopy(padding, 0, copyOfPadding, 0, padding.length);
		this.padding = copyOfPadding;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getCompressed() {
		return compressed;
	}

	public void setCompressed(int compressed) {
		this.compressed = compressed;
	}

	public short getPlatformID() {
		return platformID;
	}

	public void setPlatformID(short platformID) {
		this.platformID = platformID;
	}

	public short getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(short unknown3) {
		this.unknown3 = unknown3;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}

	public long getITunesID() {
		return iTunesID;
	}

	public void setITunesID(long iTunesID) {
		this.iTunesID = iTunesID;
	}

	public int getUnknown4() {
		return unknown4;
	}

	public void setUnknown4(int unknown4) {
		this.unknown4 = unknown4;
	}

	public short getHashingScheme() {
		return hashingScheme;
	}

	public void setHashingScheme(short hashingScheme) {
		this.hashingScheme = hashingScheme;
	}

	public byte[] getUnknown6() {
		return unknown6;
	}

	public void setUnknown6(byte[] unknown6) {
		byte[] copyOfunknown6 = new byte[unknown6.length];
		System.arraycopy(unknown6, 0, copyOfunknown6, 0, unknown6.length);
		this.unknown6 = copyOfunknown6;
	}

	public short getLang() {
		return lang;
	}

	public void setLang(short lang) {
		this.lang = lang;
	}

	public long getLibraryPersistentID() {
		return libraryPersistentID;
	}

	public void setLibraryPersistentID(long libraryPersistentID) {
		this.libraryPersistentID = libraryPersistentID;
	}

	public int getUnknown7() {
		return unknown7;
	}

	public void setUnknown7(int unknown7) {
		this.unknown7 = unknown7;
	}

	public int getUnknown8() {
		return unknown8;
	}

	public void setUnknown8(int unknown8) {
		this.unknown8 = unknown8;
	}

	public byte[] getHash58() {
		return hash58;
	}

	public void setHash58(byte[] hash58) {
		byte[] copyOfhash58 = new byte[hash58.length];
		System.arraycopy(hash58, 0, copyOfhash58, 0, hash58.length);
		this.hash58 = copyOfhash58;
	}

	public int getTimeZoneOffset() {
		return timeZoneOffset;
	}

	public void setTimeZoneOffset(int timeZoneOffset) {
		this.timeZoneOffset = timeZoneOffset;
	}

	public short getChecksumType() {
		return checksumType;
	}

	public void setChecksumType(short checksumType) {
		this.checksumType = checksumType;
	}

	public byte[] getHash72() {
		return hash72;
	}

	public void setHash72(byte[] hash72) {
		byte[] copyOfhash72 = new byte[hash72.length];
		System.arraycopy(hash72, 0, copyOfhash72, 0, hash72.length);
		this.hash72 = copyOfhash72;
	}

	public short getAudioLanguage() {
		return audioLanguage;
	}

	public void setAudioLanguage(short audioLanguage) {
		this.audioLanguage = audioLanguage;
	}

	public short getSubtitleLanguage() {
		return subtitleLanguage;
	}

	public void setSubtitleLanguage(short subtitleLanguage) {
		this.subtitleLanguage = subtitleLanguage;
	}

	public short getUnknown9() {
		return unknown9;
	}

	public void setUnknown9(short unknown9) {
		this.unknown9 = unknown9;
	}

	public short getUnknown10() {
		return unknown10;
	}

	public void setUnknown10(short unknown10) {
		this.unknown10 = unknown10;
	}

	public short getUnknown11() {
		return unknown11;
	}

	public void setUnknown11(short unknown11) {
		this.unknown11 = unknown11;
	}

	public byte getUnknown12() {
		return unknown12;
	}

	public void setUnknown12(byte unknown12) {
		this.unknown12 = unknown12;
	}

	public byte[] getHashAB() {
		return hashAB;
	}

	public void setHashAB(byte[] hashAB) {
		byte[] copyOfhashAB = new byte[hashAB.length];
		System.arraycopy(hashAB, 0, copyOfhashAB, 0, hashAB.length);
		this.hashAB = copyOfhashAB;
	}

	/**
	 * Linear search returning the content of the first child whose type equals the argument, or
	 * null when no child matches or the list is empty.
	 */
	private Object getListContentByType(int type) {
		Iterator<List> it = lists.iterator();
		while (it.hasNext()) {
			List tmp = it.next();
			if (tmp.getType() == type) {
				return tmp.getListContent();
			}
		}
		return null;
	}

	/**
	 * Each typed getter passes a fixed type number and casts the result. A type-1 child holding
	 * anything but a TrackList raises ClassCastException, and a missing child yields null.
	 */
	public TrackList getITunesDBTrackList() {
		return (TrackList) getListContentByType(1);
	}

	public PlaylistList getITunesDBPlaylistList() {
		return (PlaylistList) getListContentByType(2);
	}

	public PlaylistList getITunesDBPodcastPlaylistList() {
		return (PlaylistList) getListContentByType(3);
	}

	public AlbumList getITunesDBAlbumList() {
		return (AlbumList) getListContentByType(4);
	}

	public PlaylistList getITunesDBNewPlaylistList() {
		return (PlaylistList) getListContentByType(5);
	}

	public TrackList getITunesDBIPhoneTrackList() {
		return (TrackList) getListContentByType(6);
	}

	/**
	 * The getters cover types 1 to 6, 8, 9 and 11; a child of any other type is reached only
	 * through getITunesDBList().
	 */
	public ArtistList getITunesDBArtistList() {
		return (ArtistList) getListContentByType(8);
	}

	public GeniusUUID getITunesDBGeniusUUID() {
		return (GeniusUUID) getListContentByType(9);
	}

	public UnknownNumberContentContainer getUnknownNumberContentContainer() {
		return (UnknownNumberContentContainer) getListContentByType(11);
	}

	/**
	 * 
	 * @return the length of all Header Parameters combined
	 */
	public int getStaticStuffLength() {
		// 228 covers every field through hashAB; together with the default 16 padding bytes it
		// makes the default headerLength of 244.
		return STATIC_STUFF;
	}

	/**
	 * corrects totalLength for mhbd and childLength for mhsd
	 */
	public void validate() {
		// counter for length of children
		int childLength = 0;
		// Each child's validate() must run before its getTotalLength() is read, because that call
		// rebuilds the child's length from its content.
		for (int i = 0; i < this.lists.size(); i++) {
			List list = this.lists.get(i);
			list.validate();
			childLength += list.getTotalLength();
		}
		this.setNumberOfChildren(this.lists.size());
		// Example: with 16 padding bytes and two children of 1000 and 500 bytes, totalLength = 228
		// + 16 + 1500 = 1744; an empty list gives 244.
		this.totalLength = STATIC_STUFF + this.padding.length + childLength;
	}

	/**
	 * checks all counters for consistency
	 * 
	 * @return true if complete database is valid
	 */
	public boolean isValid() {
		// check of totalheaderlength mhbd
		int childLength = 0;
		// Unlike validate(), this loop does not revalidate children. It checks this header only
		// against the lengths the children currently store, so a child with a stale total still
		// passes here.
		for (int i = 0; i < this.lists.size(); i++) {
			List list = this.lists.get(i);
			childLength += list.getTotalLength();
		}
		int totaltmp = STATIC_STUFF + this.padding.length + childLength; // mhbd
		// Both must hold: totalLength equals the recomputed sum and numberOfChildren equals the
		// real child count.
		if (this.totalLength == totaltmp
				&& this.getNumberOfChildren() == this.lists.size()) { // mhsd
			return true;
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		StringBuffer s = new StringBuffer();
		s.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		s.append("headerLength: " + headerLength + "\n");
		s.append("totalLength: " + totalLength + "\n");
		s.append("compressed: " + compressed + "\n");
		s.append("versionNumber: " + versionNumber + "\n");
		s.append("numberOfChildren: " + numberOfChildren + "\n");
		s.append("id: " + id + "\n");
		s.append("platformID: " + platformID + "\n");
		s.append("unknown3: " + unknown3 + "\n");
		s.append("iTunesID: " + iTunesID + "\n");
		s.append("unknown4: " + unknown4 + "\n");
		s.append("hashingScheme: " + hashingScheme + "\n");
		s.append("unknown6: " + Utils.byteArrayToHexString(unknown6) + "\n");
		s.append("lang: " + lang + "\n");
		s.append("libraryPersistentID: " + libraryPersistentID + "\n");
		s.append("unknown7: " + unknown7 + "\n");
		s.append("unknown8: " + unknown8 + "\n");
		// Fields from hash58 onward are printed only when headerLength exceeds 104.
		if (headerLength > 104) {
			s.append("hash58: " + Utils.byteArrayToHexString(hash58) + "\n");
			s.append("timeZoneOffset: " + timeZoneOffset + "\n");
			s.append("checksumType: " + checksumType + "\n");
			s.append("hash72: " + Utils.byteArrayToHexString(hash72) + "\n");
			s.append("audioLanguage: " + audioLanguage + "\n");
			s.append("subtitleLanguage: " + subtitleLanguage + "\n");
			s.append("unknown9: " + unknown9 + "\n");
			s.append("unknown10: " + unknown10 + "\n");
			s.append("unknown11: " + unknown11 + "\n");
			s.append("unknown12: " + unknown12 + "\n");
			s.append("hashAB: " + Utils.byteArrayToHexString(hashAB) + "\n");
		}
		// Padding is printed as decimal byte values, and children only as a count.
		s.append("padding: " + Arrays.toString(padding) + "\n");
		s.append("list-size: " + this.lists.size() + "\n");
		return s.toString();
	}
}
