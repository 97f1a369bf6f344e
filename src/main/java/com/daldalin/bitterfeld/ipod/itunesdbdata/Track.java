/*
 * Holds one record of the mhit list as a large set of fixed header fields, a padding block and a
 * list of IDetails child records that carry the track's strings, such as title, artist and album.
 * The named string accessors map to fixed detail types and go through getStringDetailByType and
 * setStringDetailByType, which find, update, create or remove entries in trackDetails. After
 * details or the header length change, validate() has to run so that padding, numberOfStrings and
 * totalLength agree again; isValid() only checks that agreement. The LPI sorting helpers build
 * normalised upper-case strings, cache some of them and feed them to a primary-strength Collator,
 * whose CollationKeys the sort-order getters return.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.text.CollationKey;
import java.text.Collator;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

/**
 * Element within the MHIT list. Represents a song on the iPod.
 */
public class Track implements Cloneable, IConstants {

  // mhit
  private final static String HEADERIDENTIFIER = "mhit";
  /**
   * validate() raises this only when it is below STATIC_STUFF; otherwise it is kept as set and
   * the padding is sized to fill the header up to it.
   */
  private int headerLength = 584;
  /**
   * Byte size of the whole record. validate() sets it to STATIC_STUFF plus the padding length plus
   * the sum of each detail's getTotalLength(), and isValid() recomputes the same sum to check it.
   * Example: three details of 60, 80 and 100 bytes with the default 72-byte padding give 240 + 512
   * + 72 = 824.
   */
  private int totalLength; // -> all details

  // -> details trackDetails ->
  private int numberOfStrings;
  private int uniqueId;
  private int visible;
  private int fileType;
  private byte type1;
  private byte type2 = 1;
  private byte compilationFlag; // 0x00 or 0x01
  private byte starsRating;
  /**
   * dateAdded and lastModified both start as the moment this Track object is created. Their
   * setters keep the caller's Date object itself, so later changes to that Date show up here.
   */
  private Date dateAdded = new java.util.Date();
  private int trackSize;
  private int trackLength;
  private int trackNumber;
  private int totalTracks;
  private int year;
  private int bitrate;
  private int sampleRate;
  private int volume;
  private int startTime;
  private int stopTime;
  private int soundcheck;
  private int playCount;
  private int playCount2;
  private Date lastPlayedTime;
  private int discNumber;
  private int totalDiscs;
  private int userID;
  private Date lastModified = new java.util.Date();
  private int bookmarkTime;
  private long dbID;
  private byte isUserDisabled;
  private byte applicationRating;
  private short bPM; // beats per minute
  private short artworkCount;
  private short unknown2;
  private int artworkSize;
  private int unknown3;
  private float sampleRateIEEE32;
  private Date releaseDate;
  private short unknown51;
  private short explicitFlag;
  private int keyVersion;
  private int unknown7;
  private int skipCount;
  private Date lastSkipped;
  private byte hasArtwork = 2; // 0x01 -> has artwork; 0x02 -> doesn't
  private byte skipWhenShuffeling;
  private byte rememberPlaybackPosition;
  private byte podcastFlag;
  private long dbID2;
  private byte lyricsFlag;
  private byte movieFileFlag;
  private byte playedMark;
  private byte flag2;
  private int unknown12;
  private int gaplessEncodingDelay;
  private int sampleCount;
  private int unknown15;
  private int unknown16;
  private int gaplessEncodingDrain;
  /**
   * gaplessHeuristicInfo and mediaType both start at 1 rather than 0. By the codes listed beside
   * mediaType, a new track is therefore a music entry until setMediaType changes it.
   */
  private int gaplessHeuristicInfo = 1;
  private int mediaType = 1; // 0x01 -> music | 0x02 -> movie | 0x03 -> podcast
  // 0x04 -> audiobook
  // 0x06 -> music video
  // 0x09 -> TV show
  // 0x20 -> ringtone
  private int seasonNumber;
  private int episodeNumber;
  private Date purchaseDate;
  private int storeItemID;
  private int storeGenreID;
  private int storeArtistID;
  private int unknown26;
  private int podcastID; // only if podcast
  private int trackPosition;
  private int storefrontID;
  private int gaplessData;
  private int unknown29;
  private short gaplessTrackFlag;
  private short gaplessAlbumFlag;
  private int unknown30;
  private int unknown31;
  private int unknown32;
  private int unknown33;
  private int unknown34;
  private int unknown35;
  private int unknown36;
  private int albumID;
  private long dbHeaderID;
  private int unknown37;
  private int unknown38;
  private int unknown39;
  private int unknown40;
  private int unknown41;
  private int unknown42;
  private int unknown43;
  private int unknown44;
  private int unknown45;
  private int unknown46;
  private int unknown47;
  private int unknown48;
  private int unknown49;
  private int mhiiLink; // link to cover art
  private int unknown50;
  private int unknown53;
  /**
   * Fixed 20-byte block that toString() prints in full. setUnknownPadding stores a copy of
   * whatever array it is given, at that array's length, while getUnknownPadding hands out the
   * stored array itself.
   */
  private byte[] unknownPadding = new byte[20];
  private int artistID;
  private int geniusID;
  private int unknown55;
  private int keyPlatformID;
  private long unknown57;
  private int unknown58;
  private int unknown59;
  private byte unknown60;
  private byte unknown61;
  private byte unknown62;
  private byte storeInfoStoreKind;
  private int storeInfoAccountID;
  private int unknown63;
  private int unknown64;
  private int unknown65;
  private int storeInfoKeyID;
  private int unknown66;
  private int storeInfoStoreItemID;
  private int unknown67;
  private int storeInfoGenreID;
  private int unknown68;
  private int storeInfoArtistID;
  private int unknown69;
  private int storeInfoComposerID;
  private int unknown71;
  private int storeInfoPlaylistID;
  private int unknown72;
  private int storeInfoStorefrontID;
  private int unknown73;
  private int unknown74;
  private Date rentalDateStarted;
  private Date rentalPlaybackDateStarted;
  private int rentalPlaybackDuration;
  private int rentalDuration;
  /**
   * Empty by default; validate() sizes it to headerLength - STATIC_STUFF. Its length is added to
   * totalLength by validate() and checked by isValid().
   */
  private byte[] padding = new byte[0];
  /**
   * Child records in file order; every string accessor searches this list. getTrackDetails returns
   * the list itself, so entries a caller adds to it directly are not counted in numberOfStrings
   * until validate() recounts.
   */
  private ArrayList<IDetails> trackDetails = new ArrayList<IDetails>();

  /* convenience constants */
  public static final int STATIC_STUFF = 512; // mhit length w/o padding

  /**
   * Set up in the constructor for the default locale at PRIMARY strength, so keys built from it
   * treat strings that differ only in case or accents as equal. Every create method uses this one
   * instance.
   */
  private Collator collator = null;
  // sorting information for the UI
  private CollationKey sortOrderTitleCollationKey = null;
  /**
   * Each sort key stays null until its create method runs and then holds the last key built. The
   * getters never build a key themselves.
   */
  private CollationKey sortOrderAlbumTrackTitleCollationKey = null;
  private CollationKey sortOrderArtistAlbumTrackTitleCollationKey = null;
  private CollationKey sortOrderGenreArtistAlbumTrackTitleCollationKey = null;
  private CollationKey sortOrderComposerTitleCollationKey = null;
  private CollationKey sortOrderShowCollationKey = null;
  private CollationKey sortOrderSeasonNumberCollationKey = null;
  private CollationKey sortOrderEpisodeNumberCollationKey = null;
  private CollationKey sortOrderArtistWithoutSortingAlbumTrackTitleCollationKey = null;
  private CollationKey sortOrderAlbumartistArtistAlbumTrackTitleCollationKey = null;
  /**
   * Cache for the title sort string. The album, artist and track-number strings below follow the
   * same rule: built on first use by their getters and reset to null only by
   * recreateCollationKeys().
   */
  private String titleForLPISorting = null;
  private String trackNumberForLPISorting = null;
  private String albumForLPISorting = null;
  private String artistForLPISorting = null;

  public Track() {
    this.isValid();
    // Each Track gets its own collator, taken from the default locale at the time it is
    // constructed. clone() shares this instance with the copy, because super.clone() copies the
    // reference.
    this.collator = Collator.getInstance();
    this.collator.setStrength(Collator.PRIMARY);
  }

  // ******************************************************************

  public byte getApplicationRating() {
    return applicationRating;
  }

  public void setApplicationRating(final byte applicationRating) {
    this.applicationRating = applicationRating;
  }

  public short getArtworkCount() {
    return artworkCount;
  }

  public void setArtworkCount(final short artworkCount) {
    this.artworkCount = artworkCount;
  }

  public int getArtworkSize() {
    return artworkSize;
  }

  public void setArtworkSize(final int artworkSize) {
    this.artworkSize = artworkSize;
  }

  public int getBitrate() {
    return bitrate;
  }

  public void setBitrate(final int bitrate) {
    this.bitrate = bitrate;
  }

  public byte getType1() {
    return type1;
  }

  public void setType1(final byte type1) {
    this.type1 = type1;
  }

  public byte getType2() {
    return type2;
  }

  public void setType2(final byte type2) {
    this.type2 = type2;
  }

  public int getBookmarkTime() {
    return bookmarkTime;
  }

  public void setBookmarkTime(final int bookmarkTime) {
    this.bookmarkTime = bookmarkTime;
  }

  public short getBPM() {
    return bPM;
  }

  public void setBPM(final short bPM) {
    this.bPM = bPM;
  }

  public byte getIsUserDisabled() {
    return isUserDisabled;
  }

  public void setIsUserDisabled(final byte isUserDisabled) {
    this.isUserDisabled = isUserDisabled;
  }

  public byte getCompilationFlag() {
    return compilationFlag;
  }

  public void setCompilationFlag(final byte compilationFlag) {
    this.compilationFlag = compilationFlag;
  }

  public Date getDateAdded() {
    return dateAdded;
  }

  public void setDateAdded(final Date dateAdded) {
    this.dateAdded = dateAdded;
  }

  public long getDbID() {
    return this.dbID;
  }

  public void setDbID(final long iD) {
    dbID = iD;
  }

  public long getDbID2() {
    return this.dbID2;
  }

  public void setDbID2(final long iD2) {
    dbID2 = iD2;
  }

  public int getDiscNumber() {
    return discNumber;
  }

  public void setDiscNumber(final int discNumber) {
    this.discNumber = discNumber;
  }

  public int getFileType() {
    return this.fileType;
  }

  public void setFileType(final int fileType) {
    this.fileType = fileType;
  }

  public String getHeaderIdentifier() {
    return Track.HEADERIDENTIFIER;
  }

  public int getHeaderLength() {
    return this.headerLength;
  }

  /**
   * The new length takes effect on the next validate(), which resizes padding to headerLength -
   * STATIC_STUFF. A value below STATIC_STUFF is replaced there by STATIC_STUFF + 1.
   */
  public void setHeaderLength(final int headerLength) {
    this.headerLength = headerLength;
  }

  public Date getLastModified() {
    return lastModified;
  }

  public void setLastModified(final Date lastModified) {
    this.lastModified = lastModified;
  }

  public Date getLastPlayedTime() {
    return lastPlayedTime;
  }

  public void setLastPlayedTime(final Date lastPlayedTime) {
    this.lastPlayedTime = lastPlayedTime;
  }

  public int getNumberOfStrings() {
    return numberOfStrings;
  }

  public void setNumberOfStrings(final int numberOfStrings) {
    this.numberOfStrings = numberOfStrings;
  }

  public int getPlayCount() {
    return playCount;
  }

  public void setPlayCount(final int playCount) {
    this.playCount = playCount;
  }

  public int getPlayCount2() {
    return playCount2;
  }

  public void setPlayCount2(final int playCount2) {
    this.playCount2 = playCount2;
  }

  public int getTrackPosition() {
    return this.trackPosition;
  }

  /**
   * The position is appended to the end of every sort key. Two tracks with identical text fields
   * therefore still get different keys when their positions differ; for example, 'SONG' with
   * position 3 gives 'SONG3'.
   */
  public void setTrackPosition(final int i) {
    this.trackPosition = i;
  }

  public int getSampleRate() {
    return sampleRate;
  }

  public void setSampleRate(final int sampleRate) {
    this.sampleRate = sampleRate;
  }

  public float getSampleRateIEEE32() {
    return sampleRateIEEE32;
  }

  public void setSampleRateIEEE32(final float sampleRateIEEE32) {
    this.sampleRateIEEE32 = sampleRateIEEE32;
  }

  public int getSoundcheck() {
    return soundcheck;
  }

  public void setSoundcheck(final int soundcheck) {
    this.soundcheck = soundcheck;
  }

  public byte getStarsRating() {
    return starsRating;
  }

  public void setStarsRating(final byte starsRating) {
    this.starsRating = starsRating;
  }

  public int getStartTime() {
    return startTime;
  }

  public void setStartTime(final int startTime) {
    this.startTime = startTime;
  }

  public int getStopTime() {
    return stopTime;
  }

  public void setStopTime(final int stopTime) {
    this.stopTime = stopTime;
  }

  public int getTotalDiscs() {
    return totalDiscs;
  }

  public void setTotalDiscs(final int totalDiscs) {
    this.totalDiscs = totalDiscs;
  }

  public int getTotalLength() {
    return this.totalLength;
  }

  /**
   * A value set here lasts only until the next validate(), which overwrites it. Until then,
   * isValid() returns false if it does not equal the detail lengths plus STATIC_STUFF plus the
   * padding length.
   */
  public void setTotalLength(final int totalLength) {
    this.totalLength = totalLength;
  }

  public int getTotalTracks() {
    return totalTracks;
  }

  public void setTotalTracks(final int totalTracks) {
    this.totalTracks = totalTracks;
  }

  /**
   * Returns the live list, not a copy, so edits through it change this track directly.
   */
  public ArrayList<IDetails> getTrackDetails() {
    return trackDetails;
  }

  /**
   * Replaces the list reference without recounting anything; validate() then resets
   * numberOfStrings and totalLength to match it. clone() relies on this setter to give the copy
   * its own list.
   */
  public void setTrackDetails(final ArrayList<IDetails> trackDetails) {
    this.trackDetails = trackDetails;
  }

  public int getTrackLength() {
    return trackLength;
  }

  public void setTrackLength(final int trackLength) {
    this.trackLength = trackLength;
  }

  public int getTrackNumber() {
    return trackNumber;
  }

  /**
   * Feeds getTrackNumberForLPISorting, which caches its formatted value. A change here reaches the
   * sort keys only after recreateCollationKeys() clears that cache.
   */
  public void setTrackNumber(final int trackNumber) {
    this.trackNumber = trackNumber;
  }

  public int getTrackSize() {
    return trackSize;
  }

  public void setTrackSize(final int trackSize) {
    this.trackSize = trackSize;
  }

  public int getUniqueId() {
    return this.uniqueId;
  }

  public void setUniqueId(final int uniqueId) {
    this.uniqueId = uniqueId;
  }

  public byte getHasArtwork() {
    return hasArtwork;
  }

  public void setHasArtwork(final byte hasArtwork) {
    this.hasArtwork = hasArtwork;
  }

  public byte getSkipWhenShuffeling() {
    return skipWhenShuffeling;
  }

  public void setSkipWhenShuffeling(final byte skipWhenShuffeling) {
    this.skipWhenShuffeling = skipWhenShuffeling;
  }

  public byte getRememberPlaybackPosition() {
    return rememberPlaybackPosition;
  }

  public void setRememberPlaybackPosition(final byte rememberPlaybackPosition) {
    this.rememberPlaybackPosition = rememberPlaybackPosition;
  }

  public byte getPodcastFlag() {
    return podcastFlag;
  }

  public void setPodcastFlag(final byte podcastFlag) {
    this.podcastFlag = podcastFlag;
  }

  public byte getLyricsFlag() {
    return lyricsFlag;
  }

  public void setLyricsFlag(final byte lyricsFlag) {
    this.lyricsFlag = lyricsFlag;
  }

  public byte getMovieFileFlag() {
    return movieFileFlag;
  }

  public void setMovieFileFlag(final byte movieFileFlag) {
    this.movieFileFlag = movieFileFlag;
  }

  public byte getPlayedMark() {
    return playedMark;
  }

  public void setPlayedMark(final byte playedMark) {
    this.playedMark = playedMark;
  }

  public byte getFlag2() {
    return flag2;
  }

  public void setFlag2(final byte flag2) {
    this.flag2 = flag2;
  }

  public int getUnknown12() {
    return unknown12;
  }

  public void setUnknown12(final int unknown12) {
    this.unknown12 = unknown12;
  }

  public int getGaplessEncodingDelay() {
    return this.gaplessEncodingDelay;
  }

  public void setGaplessEncodingDelay(final int gaplessEncodingDelay) {
    this.gaplessEncodingDelay = gaplessEncodingDelay;
  }

  public int getSampleCount() {
    return this.sampleCount;
  }

  public void setSampleCount(final int sampleCount) {
    this.sampleCount = sampleCount;
  }

  public int getUnknown15() {
    return unknown15;
  }

  public void setUnknown15(final int unknown15) {
    this.unknown15 = unknown15;
  }

  public int getUnknown16() {
    return unknown16;
  }

  public void setUnknown16(final int unknown16) {
    this.unknown16 = unknown16;
  }

  public int getGaplessEncodingDrain() {
    return this.gaplessEncodingDrain;
  }

  public void setGaplessEncodingDrain(final int gaplessEncodingDrain) {
    this.gaplessEncodingDrain = gaplessEncodingDrain;
  }

  public int getGaplessHeuristicInfo() {
    return this.gaplessHeuristicInfo;
  }

  public void setGaplessHeuristicInfo(final int gaplessData) {
    this.gaplessHeuristicInfo = gaplessData;
  }

  public int getMediaType() {
    return this.mediaType;
  }

  public void setMediaType(final int mediaType) {
    this.mediaType = mediaType;
  }

  public short getUnknown2() {
    return unknown2;
  }

  public void setUnknown2(final short unknown2) {
    this.unknown2 = unknown2;
  }

  public int getSeasonNumber() {
    return this.seasonNumber;
  }

  public void setSeasonNumber(final int seasonNumber) {
    this.seasonNumber = seasonNumber;
  }

  public int getEpisodeNumber() {
    return this.episodeNumber;
  }

  public void setEpisodeNumber(final int episodeNumber) {
    this.episodeNumber = episodeNumber;
  }

  public Date getPurchaseDate() {
    return purchaseDate;
  }

  public void setPurchaseDate(final Date purchaseDate) {
    this.purchaseDate = purchaseDate;
  }

  public int getStoreItemID() {
    return this.storeItemID;
  }

  public void setStoreItemID(final int storeItemID) {
    this.storeItemID = storeItemID;
  }

  public int getStoreGenreID() {
    return this.storeGenreID;
  }

  public void setStoreGenreID(final int storeGenreID) {
    this.storeGenreID = storeGenreID;
  }

  public int getStoreArtistID() {
    return this.storeArtistID;
  }

  public void setStoreArtistID(final int storeArtistID) {
    this.storeArtistID = storeArtistID;
  }

  public int getUnknown26() {
    return this.unknown26;
  }

  public void setUnknown26(final int unknown26) {
    this.unknown26 = unknown26;
  }

  public int getPodcastID() {
    return this.podcastID;
  }

  public void setPodcastID(final int podcastID) {
    this.podcastID = podcastID;
  }

  public int getUnknown3() {
    return this.unknown3;
  }

  public void setUnknown3(final int unknown3) {
    this.unknown3 = unknown3;
  }

  public Date getReleaseDate() {
    return this.releaseDate;
  }

  public void setReleaseDate(final Date releaseDate) {
    this.releaseDate = releaseDate;
  }

  public short getUnknown51() {
    return this.unknown51;
  }

  public void setUnknown51(final short unknown51) {
    this.unknown51 = unknown51;
  }

  public short getExplicitFlag() {
    return this.explicitFlag;
  }

  public void setExplicitFlag(final short explicitFlag) {
    this.explicitFlag = explicitFlag;
  }

  public int getStorefrontID() {
    return this.storefrontID;
  }

  public void setStorefrontID(final int downloaderID) {
    this.storefrontID = downloaderID;
  }

  public int getGaplessData() {
    return this.gaplessData;
  }

  public void setGaplessData(final int unknown34) {
    this.gaplessData = unknown34;
  }

  public int getUnknown29() {
    return unknown29;
  }

  public void setUnknown29(final int unknown29) {
    this.unknown29 = unknown29;
  }

  public short getGaplessTrackFlag() {
    return this.gaplessTrackFlag;
  }

  public void setGaplessTrackFlag(final short gaplessTrackFlag) {
    this.gaplessTrackFlag = gaplessTrackFlag;
  }

  public short getGaplessAlbumFlag() {
    return this.gaplessAlbumFlag;
  }

  public void setGaplessAlbumFlag(final short gaplessAlbumFlag) {
    this.gaplessAlbumFlag = gaplessAlbumFlag;
  }

  public int getUnknown30() {
    return unknown30;
  }

  public void setUnknown30(final int unknown30) {
    this.unknown30 = unknown30;
  }

  public int getUnknown31() {
    return unknown31;
  }

  public void setUnknown31(final int unknown31) {
    this.unknown31 = unknown31;
  }

  public int getUnknown32() {
    return this.unknown32;
  }

  public void setUnknown32(final int unknown32) {
    this.unknown32 = unknown32;
  }

  public int getUnknown33() {
    return unknown33;
  }

  public void setUnknown33(final int unknown33) {
    this.unknown33 = unknown33;
  }

  public int getUnknown34() {
    return unknown34;
  }

  public void setUnknown34(final int unknown34) {
    this.unknown34 = unknown34;
  }

  public int getUnknown35() {
    return this.unknown35;
  }

  public void setUnknown35(final int unknown35) {
    this.unknown35 = unknown35;
  }

  public int getUnknown36() {
    return this.unknown36;
  }

  public void setUnknown36(final int unknown36) {
    this.unknown36 = unknown36;
  }

  public int getAlbumID() {
    return this.albumID;
  }

  public void setAlbumID(final int albumID) {
    this.albumID = albumID;
  }

  public long getDBHeaderID() {
    return this.dbHeaderID;
  }

  public void setDBHeaderID(final long dbHeaderID) {
    this.dbHeaderID = dbHeaderID;
  }

  public int getUnknown37() {
    return unknown37;
  }

  public void setUnknown37(final int unknown37) {
    this.unknown37 = unknown37;
  }

  public int getUnknown38() {
    return unknown38;
  }

  public void setUnknown38(final int unknown38) {
    this.unknown38 = unknown38;
  }

  public int getUnknown39() {
    return unknown39;
  }

  public void setUnknown39(final int unknown39) {
    this.unknown39 = unknown39;
  }

  public int getUnknown7() {
    return unknown7;
  }

  public void setUnknown7(final int unknown7) {
    this.unknown7 = unknown7;
  }

  public int getSkipCount() {
    return skipCount;
  }

  public void setSkipCount(final int skipCount) {
    this.skipCount = skipCount;
  }

  public Date getLastSkipped() {
    return this.lastSkipped;
  }

  public void setLastSkipped(final Date lastSkipped) {
    this.lastSkipped = lastSkipped;
  }

  public int getUserID() {
    return userID;
  }

  public void setUserID(final int userID) {
    this.userID = userID;
  }

  public int getVisible() {
    return visible;
  }

  public void setVisible(final int visible) {
    this.visible = visible;
  }

  public int getVolume() {
    return volume;
  }

  public void setVolume(final int volume) {
    this.volume = volume;
  }

  public int getYear() {
    return year;
  }

  public void setYear(final int year) {
    this.year = year;
  }

  public int getKeyVersion() {
    return keyVersion;
  }

  public void setKeyVersion(final int keyVersion) {
    this.keyVersion = keyVersion;
  }

  public int getUnknown40() {
    return unknown40;
  }

  public void setUnknown40(final int unknown40) {
    this.unknown40 = unknown40;
  }

  public int getUnknown41() {
    return unknown41;
  }

  public void setUnknown41(final int unknown41) {
    this.unknown41 = unknown41;
  }

  public int getUnknown42() {
    return unknown42;
  }

  public void setUnknown42(final int unknown42) {
    this.unknown42 = unknown42;
  }

  public int getUnknown43() {
    return unknown43;
  }

  public void setUnknown43(final int unknown43) {
    this.unknown43 = unknown43;
  }

  public int getUnknown44() {
    return unknown44;
  }

  public void setUnknown44(final int unknown44) {
    this.unknown44 = unknown44;
  }

  public int getUnknown45() {
    return unknown45;
  }

  public void setUnknown45(final int unknown45) {
    this.unknown45 = unknown45;
  }

  public int getUnknown46() {
    return unknown46;
  }

  public void setUnknown46(final int unknown46) {
    this.unknown46 = unknown46;
  }

  public int getUnknown47() {
    return unknown47;
  }

  public void setUnknown47(final int unknown47) {
    this.unknown47 = unknown47;
  }

  public int getUnknown48() {
    return unknown48;
  }

  public void setUnknown48(final int unknown48) {
    this.unknown48 = unknown48;
  }

  public int getUnknown49() {
    return this.unknown49;
  }

  public void setUnknown49(final int unknown49) {
    this.unknown49 = unknown49;
  }

  public int getMhiiLink() {
    return this.mhiiLink;
  }

  public void setMhiiLink(final int mhiiLink) {
    this.mhiiLink = mhiiLink;
  }

  public int getUnknown50() {
    return this.unknown50;
  }

  public void setUnknown50(final int unknown50) {
    this.unknown50 = unknown50;
  }

  public int getUnknown53() {
    return this.unknown53;
  }

  public void setUnknown53(final int unknown53) {
    this.unknown53 = unknown53;
  }

  public int getArtistID() {
    return this.artistID;
  }

  public void setArtistID(final int artistID) {
    this.artistID = artistID;
  }

  public int getGeniusID() {
    return this.geniusID;
  }

  public void setGeniusID(final int geniusID) {
    this.geniusID = geniusID;
  }

  public int getUnknown55() {
    return this.unknown55;
  }

  public void setUnknown55(final int unknown55) {
    this.unknown55 = unknown55;
  }

  public int getKeyPlatformID() {
    return this.keyPlatformID;
  }

  public void setKeyPlatformID(final int keyPlatformID) {
    this.keyPlatformID = keyPlatformID;
  }

  public long getUnknown57() {
    return this.unknown57;
  }

  public void setUnknown57(final long unknown57) {
    this.unknown57 = unknown57;
  }

  public int getUnknown58() {
    return this.unknown58;
  }

  public void setUnknown58(final int unknown58) {
    this.unknown58 = unknown58;
  }

  public int getUnknown59() {
    return this.unknown59;
  }

  public void setUnknown59(final int unknown59) {
    this.unknown59 = unknown59;
  }

  public byte getUnknown60() {
    return this.unknown60;
  }

  public void setUnknown60(final byte unknown60) {
    this.unknown60 = unknown60;
  }

  public byte getUnknown61() {
    return this.unknown61;
  }

  public void setUnknown61(final byte unknown61) {
    this.unknown61 = unknown61;
  }

  public byte getUnknown62() {
    return this.unknown62;
  }

  public void setUnknown62(final byte unknown62) {
    this.unknown62 = unknown62;
  }

  public byte getStoreInfoStoreKind() {
    return this.storeInfoStoreKind;
  }

  public void setStoreInfoStoreKind(final byte storeInfoStoreKind) {
    this.storeInfoStoreKind = storeInfoStoreKind;
  }

  public int getStoreInfoAccountID() {
    return this.storeInfoAccountID;
  }

  public void setStoreInfoAccountID(final int storeInfoAccountID) {
    this.storeInfoAccountID = storeInfoAccountID;
  }

  public int getUnknown63() {
    return this.unknown63;
  }

  public void setUnknown63(final int unknown63) {
    this.unknown63 = unknown63;
  }

  public int getUnknown64() {
    return this.unknown64;
  }

  public void setUnknown64(final int unknown64) {
    this.unknown64 = unknown64;
  }

  public int getUnknown65() {
    return this.unknown65;
  }

  public void setUnknown65(final int unknown65) {
    this.unknown65 = unknown65;
  }

  public int getStoreInfoKeyID() {
    return this.storeInfoKeyID;
  }

  public void setStoreInfoKeyID(final int storeInfoKeyID) {
    this.storeInfoKeyID = storeInfoKeyID;
  }

  public int getUnknown66() {
    return this.unknown66;
  }

  public void setUnknown66(final int unknown66) {
    this.unknown66 = unknown66;
  }

  public int getStoreInfoStoreItemID() {
    return this.storeInfoStoreItemID;
  }

  public void setStoreInfoStoreItemID(final int storeInfoStoreItemID) {
    this.storeInfoStoreItemID = storeInfoStoreItemID;
  }

  public int getUnknown67() {
    return this.unknown67;
  }

  public void setUnknown67(final int unknown67) {
    this.unknown67 = unknown67;
  }

  public int getStoreInfoGenreID() {
    return this.storeInfoGenreID;
  }

  public void setStoreInfoGenreID(final int storeInfoGenreID) {
    this.storeInfoGenreID = storeInfoGenreID;
  }

  public int getUnknown68() {
    return this.unknown68;
  }

  public void setUnknown68(final int unknown68) {
    this.unknown68 = unknown68;
  }

  public int getStoreInfoArtistID() {
    return this.storeInfoArtistID;
  }

  public void setStoreInfoArtistID(final int storeInfoArtistID) {
    this.storeInfoArtistID = storeInfoArtistID;
  }

  public int getUnknown69() {
    return this.unknown69;
  }

  public void setUnknown69(final int unknown69) {
    this.unknown69 = unknown69;
  }

  public int getStoreInfoComposerID() {
    return this.storeInfoComposerID;
  }

  public void setStoreInfoComposerID(final int storeInfoComposerID) {
    this.storeInfoComposerID = storeInfoComposerID;
  }

  public int getUnknown71() {
    return this.unknown71;
  }

  public void setUnknown71(final int unknown71) {
    this.unknown71 = unknown71;
  }

  public int getStoreInfoPlaylistID() {
    return this.storeInfoPlaylistID;
  }

  public void setStoreInfoPlaylistID(final int storeInfoPlaylistID) {
    this.storeInfoPlaylistID = storeInfoPlaylistID;
  }

  public int getUnknown72() {
    return this.unknown72;
  }

  public void setUnknown72(final int unknown72) {
    this.unknown72 = unknown72;
  }

  public int getStoreInfoStorefrontID() {
    return this.storeInfoStorefrontID;
  }

  public void setStoreInfoStorefrontID(final int storeInfoStorefrontID) {
    this.storeInfoStorefrontID = storeInfoStorefrontID;
  }

  public int getUnknown73() {
    return this.unknown73;
  }

  public void setUnknown73(final int unknown73) {
    this.unknown73 = unknown73;
  }

  public int getUnknown74() {
    return this.unknown74;
  }

  public void setUnknown74(final int unknown74) {
    this.unknown74 = unknown74;
  }

  public Date getRentalDateStarted() {
    return this.rentalDateStarted;
  }

  public void setRentalDateStarted(final Date rentalDateStarted) {
    this.rentalDateStarted = rentalDateStarted;
  }

  public Date getRentalPlaybackDateStarted() {
    return this.rentalPlaybackDateStarted;
  }

  public void setRentalPlaybackDateStarted(final Date rentalPlaybackDateStarted) {
    this.rentalPlaybackDateStarted = rentalPlaybackDateStarted;
  }

  public int getRentalPlaybackDuration() {
    return this.rentalPlaybackDuration;
  }

  public void setRentalPlaybackDuration(final int rentalPlaybackDuration) {
    this.rentalPlaybackDuration = rentalPlaybackDuration;
  }

  public int getRentalDuration() {
    return this.rentalDuration;
  }

  public void setRentalDuration(final int rentalDuration) {
    this.rentalDuration = rentalDuration;
  }

  /**
   * Adds a trackDetail to this track.
   * 
   * @param trackDetail
   */
  public void addTrackDetail(final IDetails trackDetail) {
    // Appends without checking for an existing detail of the same type and without touching
    // numberOfStrings. setStringDetailByType raises the count itself after calling this, while
    // other callers depend on validate() to recount.
    this.trackDetails.add(trackDetail);
  }

  /**
   * Each named string accessor reads or writes the detail of one fixed type through
   * getStringDetailByType and setStringDetailByType. Passing null or a blank string to a setter
   * removes every detail of that type instead of storing an empty value.
   */
  public String getExtendedContentRating() {
    return getStringDetailByType(25);
  }

  public void setExtendedContentRating(final String extendedContentRating) {
    setStringDetailByType(extendedContentRating, 25);
  }

  public String getTrackAlbum() {
    return getStringDetailByType(3);
  }

  /**
   * The album, artist and title setters change the stored details at once. The cached LPI sort
   * strings built from those details keep their old values until recreateCollationKeys() runs.
   */
  public void setTrackAlbum(final String trackAlbum) {
    this.setStringDetailByType(trackAlbum, 3);
  }

  public String getTrackAlbumInterpret() {
    return getStringDetailByType(22);
  }

  /**
   * The album-artist sort string falls back to this detail when no album-artist sorting string is
   * set.
   */
  public void setTrackAlbumInterpret(final String trackAlbumInterpret) {
    setStringDetailByType(trackAlbumInterpret, 22);
  }

  public String getTrackArtist() {
    return getStringDetailByType(4);
  }

  public void setTrackArtist(final String trackArtist) {
    setStringDetailByType(trackArtist, 4);
  }

  public String getTrackCategory() {
    return getStringDetailByType(9);
  }

  public void setTrackCategory(final String trackCategory) {
    setStringDetailByType(trackCategory, 9);
  }

  public String getTrackComment() {
    return getStringDetailByType(8);
  }

  public void setTrackComment(final String trackComment) {
    setStringDetailByType(trackComment, 8);
  }

  public String getTrackComposer() {
    return getStringDetailByType(12);
  }

  public void setTrackComposer(final String trackComposer) {
    setStringDetailByType(trackComposer, 12);
  }

  public String getTrackLongDescription() {
    return getStringDetailByType(14);
  }

  public void setTrackLongDescription(final String trackDescription) {
    setStringDetailByType(trackDescription, 14);
  }

  public String getTrackEQSetting() {
    return getStringDetailByType(7);
  }

  public void setTrackEQSetting(final String trackEQSetting) {
    setStringDetailByType(trackEQSetting, 7);
  }

  public String getTrackFileType() {
    return getStringDetailByType(6);
  }

  public void setTrackFileType(final String trackFileType) {
    setStringDetailByType(trackFileType, 6);
  }

  public String getTrackGenre() {
    return getStringDetailByType(5);
  }

  /**
   * Genre is not cached for sorting, so a new value shows up in the genre key at its next create
   * call.
   */
  public void setTrackGenre(final String trackGenre) {
    setStringDetailByType(trackGenre, 5);
  }

  public String getTrackGrouping() {
    return getStringDetailByType(13);
  }

  public void setTrackGrouping(final String trackGrouping) {
    setStringDetailByType(trackGrouping, 13);
  }

  public String getTrackLocation() {
    return getStringDetailByType(2);
  }

  public void setTrackLocation(final String trackLocation) {
    setStringDetailByType(trackLocation, 2);
  }

  public String getTrackDescription() {
    return getStringDetailByType(18);
  }

  public void setTrackDescription(final String trackDescription) {
    setStringDetailByType(trackDescription, 18);
  }

  public String getTrackTitle() {
    return getStringDetailByType(1);
  }

  public void setTrackTitle(final String trackTitle) {
    setStringDetailByType(trackTitle, 1);
  }

  public String getTrackTVShow() {
    return getStringDetailByType(19);
  }

  public void setTrackTVShow(final String trackTVShow) {
    setStringDetailByType(trackTVShow, 19);
  }

  /**
   * The episode ID here is a string detail and is separate from the int episodeNumber. Only the
   * int episodeNumber feeds the episode-number sort key.
   */
  public String getEpisodeID() {
    return getStringDetailByType(20);
  }

  public void setEpisodeID(final String trackTVShow) {
    setStringDetailByType(trackTVShow, 20);
  }

  public String getArtistSortingString() {
    return getStringDetailByType(23);
  }

  /**
   * getArtistForLPISorting prefers this value over the artist detail.
   * getArtistWithoutSortingForLPISorting ignores it.
   */
  public void setArtistSortingString(String artistSortingString) {
    setStringDetailByType(artistSortingString, 23);
  }

  public String getTitleSortingString() {
    return getStringDetailByType(27);
  }

  /**
   * Takes precedence over the track title in getTitleForLPISorting, but only once that cached
   * string is rebuilt.
   */
  public void setTitleSortingString(String titleSortingString) {
    setStringDetailByType(titleSortingString, 27);
  }

  public String getAlbumSortingString() {
    return getStringDetailByType(28);
  }

  public void setAlbumSortingString(String albumSortingString) {
    setStringDetailByType(albumSortingString, 28);
  }

  public String getAlbumArtistSortingString() {
    return getStringDetailByType(29);
  }

  /**
   * getAlbumartistForLPISorting reads this value fresh on each call, so the album-artist key picks
   * up a change at its next create call.
   */
  public void setAlbumArtistSortingString(String albumArtistSortingString) {
    setStringDetailByType(albumArtistSortingString, 29);
  }

  public String getComposerSortingString() {
    return getStringDetailByType(30);
  }

  /**
   * getComposerForLPISorting reads only the composer detail, so this value does not affect the
   * composer sort key.
   */
  public void setComposerSortingString(String composerSortingString) {
    setStringDetailByType(composerSortingString, 30);
  }

  public String getTVShowSortingString() {
    return getStringDetailByType(31);
  }

  /**
   * getTVShowForLPISorting reads only the TV show detail, so this value does not affect the show
   * sort key.
   */
  public void setTVShowSortingString(String TVShowSortingString) {
    setStringDetailByType(TVShowSortingString, 31);
  }

  public String getCopyrightString() {
    return getStringDetailByType(39);
  }

  public byte[] getUnknownPadding() {
    return this.unknownPadding;
  }

  public void setUnknownPadding(final byte[] unknownPadding) {
    // The copy keeps later changes to the caller's array from reaching the track. A null argument
    // throws NullPointerException when its length is read.
    final byte[] array = new byte[unknownPadding.length];
    System.arraycopy(unknownPadding, 0, array, 0, unknownPadding.length);
    this.unknownPadding = array;
  }

  // **************************************************************************************************
  // Padding
  //

  public byte[] getPadding() {
    // Returns the stored array itself, so writes through it change the track's padding.
    return padding;
  }

  public void setPadding(final byte[] padding) {
    // Stores a copy at any length. validate() replaces it with a new zero-filled array whenever
    // its length differs from headerLength - STATIC_STUFF. Example: with headerLength 584, a
    // 72-byte array survives validate() but a 50-byte array is discarded.
    final byte[] array = new byte[padding.length];
    System.arraycopy(padding, 0, array, 0, padding.length);
    this.padding = array;
  }

  // **************************************************************************************************
  // Helper methods to deal with the string details of a track
  //

  public String getStringDetailByType(final int type) {
    // Walks the whole list without stopping, so when several details share the type, the last one
    // wins. Returns null when no detail matches.
    String string = null;
    DetailStrings detail;
    DetailPodcastURL detailPodcast;
    for (final IDetails currentDetail : this.trackDetails) {
      // Types 15 and 16 are read as DetailPodcastURL, types 17 and 32 are skipped as records
      // without a string, and every other type is read as DetailStrings.
      if ((currentDetail.getType() == 15)
          || (currentDetail.getType() == 16)) {
        // hack for podcasturl_detail
        detailPodcast = (com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPodcastURL) currentDetail;
        if (detailPodcast.getType() == type) {
          string = detailPodcast.getString();
        }
      } else if ((currentDetail.getType() == 17)
          || (currentDetail.getType() == 32)) {
        continue;
      } else {
        detail = (DetailStrings) currentDetail;
        if (detail.getType() == type) {
          string = detail.getString();
        }
      }
    }

    return string;
  }

  public DetailStrings getDetailStringByType(final int type) {
    // As in getStringDetailByType, the last match wins. A matching detail that is not a
    // DetailStrings is passed over, so the result can be null even though a detail of that type is
    // in the list.
    DetailStrings stringDetail = null;
    for (final IDetails currentDetail : this.trackDetails) {
      if (currentDetail.getType() == type) {
        if (currentDetail instanceof DetailStrings) {
          stringDetail = (DetailStrings) currentDetail;
        }
      }
    }
    return stringDetail;
  }

  public IDetails getDetailByType(final int type) {
    // Unlike the two lookups above, this returns the first detail of the type, of any class, or
    // null when there is none.
    for (final IDetails currentDetail : this.trackDetails) {
      if (currentDetail.getType() == type) {
        return currentDetail;
      }
    }
    return null;
  }

  // Sets or adds the string detail of the given type; a null or blank string
  // removes all details of that type.
  private void setStringDetailByType(final String string, final int type) {
    // Records whether any existing detail took the value. A new detail is appended only when none
    // did.
    boolean set = false;
    DetailStrings detail;
    DetailPodcastURL detailPodcast;

    final ArrayList<IDetails> detailsToRemove = new ArrayList<IDetails>();

    if ((string != null) && (string.trim().length() > 0)) {
      // The stored value is trimmed, so '  Hello ' is saved as 'Hello'. A string of only spaces
      // counts as blank and goes to the removal branch below.
      final String stringLocal = string.trim();

      // Every matching detail is updated, not just the first, so all duplicates of a type end up
      // holding the same string.
      for (int i = 0; i < this.trackDetails.size(); i++) {
        if ((this.trackDetails.get(i).getType() == 15)
            || (this.trackDetails.get(i).getType() == 16)) {
          // hack for podcasturl_detail
          detailPodcast = (com.daldalin.bitterfeld.ipod.itunesdbdata.DetailPodcastURL) this.trackDetails
              .get(i);
          if (detailPodcast.getType() == type) {
            // set the item; A correct length will automatically be set by the
            // validate() call:
            detailPodcast.setString(stringLocal);
            // The detail's own validate() recomputes its lengths from the new string.
            // Track.validate() later sums those lengths into totalLength.
            detailPodcast.validate();
            set = true;
          }
        } else if ((this.trackDetails.get(i).getType() == 17)
            || (this.trackDetails.get(i).getType() == 32)) {
          // not a string detail, left untouched
        } else {
          detail = (DetailStrings) this.trackDetails.get(i);
          if (detail.getType() == type) {
            // set the item; A correct length will automatically be set by the
            // validate() call:
            detail.setString(stringLocal);
            detail.validate();
            set = true;
          }
        }
      }
      if (!set) {
        // Podcast URL types 15 and 16 get a DetailPodcastURL, and type 17 never gets a new detail.
        // Any other type gets a DetailStrings with position 1 and unknown3 1.
        if ((type == 15) || (type == 16)) {
          detailPodcast = new DetailPodcastURL();
          // set the item; A correct length will automatically be set by the
          // validate() call:
          detailPodcast.setType(type);
          detailPodcast.setString(stringLocal);
          detailPodcast.validate();
          addTrackDetail(detailPodcast);
          // The count is raised here because addTrackDetail does not raise it. Track.validate()
          // would set the same value from the list size.
          setNumberOfStrings(getNumberOfStrings() + 1);
        } else if (type != 17) {
          detail = new DetailStrings();
          // set the item; A correct length will automatically be set by the
          // validate() call:
          detail.setType(type);
          detail.setString(stringLocal);
          detail.setPosition(1);
          detail.setUnknown3(1);
          detail.validate();
          addTrackDetail(detail);
          setNumberOfStrings(getNumberOfStrings() + 1);
        }
      }
    } else {
      // Removal branch: every detail of the type is removed, whatever its class, and
      // numberOfStrings is left unchanged. Example: if a list of 5 details had numberOfStrings 5
      // and the album is cleared, the list holds 4, so isValid() returns false until validate()
      // recounts.
      for (final IDetails currentDetail : this.trackDetails) {
        if (currentDetail.getType() == type) {
          detailsToRemove.add(currentDetail);
        }
      }

      // Removal happens after the loop, because removing from the list while the for-each loop
      // walks it would throw ConcurrentModificationException.
      this.trackDetails.removeAll(detailsToRemove);
    }
  }

  /**
   * Removes every detail of the given type, whatever its class, and returns whether any were
   * found. It collects matches first and removes them in a second loop, so the list is not changed
   * during iteration. Like the blank-string path of setStringDetailByType, it leaves
   * numberOfStrings for validate() to correct.
   */
  public boolean removeStringDetailByType(final int type) {
    final ArrayList<IDetails> detailsToRemove = new ArrayList<IDetails>();
    for (final IDetails detail : this.trackDetails) {
      if (detail.getType() == type) {
        detailsToRemove.add(detail);
      }
    }
    for (final IDetails detail : detailsToRemove) {
      this.trackDetails.remove(detail);
    }
    if (detailsToRemove.size() > 0) {
      return true;
    } else {
      return false;
    }
  }

  // **************************************************************************************************
  // Methods to work with the sortOrder collationKeys
  //

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderTitleCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderTitleCollationKey() {
    // Returns null until createSortOrderTitleCollationKey() has run at least once, either directly
    // or through recreateCollationKeys(). The same holds for every sort-order getter below.
    return this.sortOrderTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Title - track
   * position, with the title stripped of any leading non alphanumeric
   * characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Title and position are joined with no separator. Example: title sort string 'SONG' and
    // position 3 give 'SONG3'.
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderTitleCollationKey = this.collator.getCollationKey(sortOrder
        .toString());
    return this.sortOrderTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderAlbumTrackTitleCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderAlbumTrackTitleCollationKey() {
    return this.sortOrderAlbumTrackTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Album - Track
   * Number - Title - track position, with the values stripped of any leading
   * non alphanumeric characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderAlbumTrackTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Example: album 'Best Of', track 7, title 'Song' and position 3 give "BEST' 'OF 0000007
    // SONG3". The album's inner space is already quoted by getAlbumForLPISorting, and single
    // spaces separate the parts.
    sortOrder.append(this.getAlbumForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTrackNumberForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderAlbumTrackTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderAlbumTrackTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderArtistAlbumTrackTitleCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderArtistAlbumTrackTitleCollationKey() {
    return this.sortOrderArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Artist - Album -
   * Track Number - Title - track position, with the values stripped of any
   * leading non alphanumeric characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderArtistAlbumTrackTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Same layout as the album key, with the cached artist sort string in front and one more
    // separating space.
    sortOrder.append(this.getArtistForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getAlbumForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTrackNumberForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderArtistAlbumTrackTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderGenreArtistAlbumTrackTitleCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderGenreArtistAlbumTrackTitleCollationKey() {
    return this.sortOrderGenreArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Genre - Artist -
   * Album - Track Number - Title - track position, with the values stripped of
   * any leading non alphanumeric characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderGenreArtistAlbumTrackTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Genre is computed fresh on each call and, unlike artist, album and title, keeps its inner
    // spaces unquoted.
    sortOrder.append(this.getGenreForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getArtistForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getAlbumForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTrackNumberForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderGenreArtistAlbumTrackTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderGenreArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderComposerTitleCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderComposerTitleCollationKey() {
    return this.sortOrderComposerTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Composer - Title
   * - track position, with the values stripped of any leading non
   * alphanumeric characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderComposerTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Composer is computed fresh on each call from the composer detail alone and keeps its inner
    // spaces unquoted.
    sortOrder.append(this.getComposerForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderComposerTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderComposerTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderShowCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderShowCollationKey() {
    return this.sortOrderShowCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: TV Show - track
   * position.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderShowCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // TV show and position are joined directly; for example, 'NEWS' with position 12 gives
    // 'NEWS12'.
    sortOrder.append(this.getTVShowForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderShowCollationKey = this.collator.getCollationKey(sortOrder
        .toString());
    return this.sortOrderShowCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderSeasonNumberCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderSeasonNumberCollationKey() {
    return this.sortOrderSeasonNumberCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Season Number -
   * track position.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderSeasonNumberCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Neither part is padded, so season 2 with position 5 gives '25' and season 10 with position 1
    // gives '101'.
    sortOrder.append(this.getSeasonNumberForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderSeasonNumberCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderSeasonNumberCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderEpisodeNumberCollationKey()}.
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderEpisodeNumberCollationKey() {
    return this.sortOrderEpisodeNumberCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Episode Number -
   * track position.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderEpisodeNumberCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Built like the season key: episode 4 with position 9 gives '49'.
    sortOrder.append(this.getEpisodeNumberForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderEpisodeNumberCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderEpisodeNumberCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey()}
   * .
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey() {
    return this.sortOrderArtistWithoutSortingAlbumTrackTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Artist (ignoring
   * the artist sorting string) - Album - Track Number - Title - track
   * position, with the values stripped of any leading non alphanumeric
   * characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Same layout as the artist key, but it starts from the artist detail alone and ignores any
    // artist sorting string.
    sortOrder.append(this.getArtistWithoutSortingForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getAlbumForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTrackNumberForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderArtistWithoutSortingAlbumTrackTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderArtistWithoutSortingAlbumTrackTitleCollationKey;
  }

  /**
   * Returns the sortOrder collationKey last built by
   * {@link #createSortOrderAlbumartistArtistAlbumTrackTitleCollationKey()}
   * .
   * 
   * @return A CollationKey.
   */
  public CollationKey getSortOrderAlbumartistArtistAlbumTrackTitleCollationKey() {
    return this.sortOrderAlbumartistArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Creates a sortOrder collationKey for the following order: Albumartist -
   * Artist - Album - Track Number - Title - track position, with the values
   * stripped of any leading non alphanumeric characters.
   * 
   * @return A CollationKey.
   */
  public CollationKey createSortOrderAlbumartistArtistAlbumTrackTitleCollationKey() {
    final StringBuilder sortOrder = new StringBuilder();
    // Starts from the album-artist string, which is rebuilt on each call, followed by the cached
    // artist, album, track-number and title strings.
    sortOrder.append(this.getAlbumartistForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getArtistForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getAlbumForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTrackNumberForLPISorting());
    sortOrder.append(' ');
    sortOrder.append(this.getTitleForLPISorting());
    sortOrder.append(this.getTrackPosition());

    this.sortOrderAlbumartistArtistAlbumTrackTitleCollationKey = this.collator
        .getCollationKey(sortOrder.toString());
    return this.sortOrderAlbumartistArtistAlbumTrackTitleCollationKey;
  }

  /**
   * Recreate (update) all the sortOrder collation keys.
   */
  public void recreateCollationKeys() {
    // Each key is built on its own, so the order of these calls does not matter. The cached
    // title, album, artist and track number sorting strings are cleared first so that they are
    // rebuilt from the current data.
    this.titleForLPISorting = null;
    this.trackNumberForLPISorting = null;
    this.albumForLPISorting = null;
    this.artistForLPISorting = null;
    // Genre, composer, TV show, album artist, artist without sorting, season and episode strings
    // are never cached, so each key below also picks up their current values.
    this.createSortOrderAlbumartistArtistAlbumTrackTitleCollationKey();
    this.createSortOrderAlbumTrackTitleCollationKey();
    this.createSortOrderArtistAlbumTrackTitleCollationKey();
    this.createSortOrderArtistWithoutSortingAlbumTrackTitleCollationKey();
    this.createSortOrderComposerTitleCollationKey();
    this.createSortOrderEpisodeNumberCollationKey();
    this.createSortOrderGenreArtistAlbumTrackTitleCollationKey();
    this.createSortOrderSeasonNumberCollationKey();
    this.createSortOrderShowCollationKey();
    this.createSortOrderTitleCollationKey();
  }

  // **************************************************************************************************
  // Methods to work with the sortOrder strings from Track
  //

  /**
   * Returns, depending on the available data, the titleSortingString or the
   * trackTitle, or a filler string sorting last if neither is set. The result
   * is cached.
   * 
   * @return the titleForLPISorting - String
   */
  public String getTitleForLPISorting() {

    // Cached on the first call and reset only by recreateCollationKeys(). Until then, later calls
    // to setTrackTitle or setTitleSortingString do not change this value, or any collation key
    // built from it.
    if (this.titleForLPISorting == null) {
      // Precedence is the title sorting string, then the track title, then the fixed filler
      // string; the first value that is not null is used.
      this.titleForLPISorting = this.getTitleSortingString();

      if (this.titleForLPISorting == null) {
        this.titleForLPISorting = (this.getTrackTitle() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
            : this.getTrackTitle();
      }

      // Each space becomes a quoted space before the ends are trimmed, so a leading space survives
      // trim as a quote. Example: ' Intro' becomes "' 'Intro", and the stripping below reduces it
      // to 'INTRO'; 'The End' ends as "THE' 'END".
      this.titleForLPISorting = this.titleForLPISorting.replaceAll(" ", "\' \'")
          .trim();

      // Drops leading characters that are neither letters nor digits and upper-cases the rest, so
      // the cached value is always upper case.
      this.titleForLPISorting = this
          .getStringWithFirstCharacterAlphanumeric(this.titleForLPISorting);
    }

    return this.titleForLPISorting;
  }

  /**
   * Returns the trackNumber as a zero padded String for sorting. The result
   * is cached.
   * 
   * @return the trackNumberForLPISorting
   */
  public String getTrackNumberForLPISorting() {
    final String trackNumberForLPISorting;

    if (this.trackNumberForLPISorting == null) {

      // DecimalFormat.getInstance() uses the default locale, and the pattern has no grouping. So 5
      // becomes '0000005', 12345678 keeps all eight digits, and a negative number gets a leading
      // minus.
      final DecimalFormat decimalFormat = (DecimalFormat) DecimalFormat
          .getInstance();
      decimalFormat.applyPattern("0000000");
      final int number = this.getTrackNumber();
      trackNumberForLPISorting = decimalFormat.format(number).toString();
      this.trackNumberForLPISorting = trackNumberForLPISorting;
    }

    return this.trackNumberForLPISorting;
  }

  /**
   * Returns, depending on the available data, the albumSortingString or the
   * album, or a filler string sorting last if neither is set. The result is
   * cached.
   * 
   * @return the albumForLPISorting String
   */
  public String getAlbumForLPISorting() {

    if (this.albumForLPISorting == null) {
      // Same precedence and normalisation as the title: the album sorting string, then the album,
      // then the filler string.
      this.albumForLPISorting = this.getAlbumSortingString();

      if (this.albumForLPISorting == null) {
        this.albumForLPISorting = (this.getTrackAlbum() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
            : this.getTrackAlbum();
      }

      this.albumForLPISorting = this.albumForLPISorting.replaceAll(" ", "\' \'")
          .trim();

      this.albumForLPISorting = this
          .getStringWithFirstCharacterAlphanumeric(this.albumForLPISorting);
    }

    return this.albumForLPISorting;
  }

  /**
   * Returns, depending on the available data, the artistSortingString or the
   * artist, or a filler string sorting last if neither is set. The result is
   * cached.
   * 
   * @return the artistForLPISorting String
   */
  public String getArtistForLPISorting() {

    if (this.artistForLPISorting == null) {
      // Same precedence and normalisation as the title: the artist sorting string, then the
      // artist, then the filler string.
      this.artistForLPISorting = this.getArtistSortingString();

      if (this.artistForLPISorting == null) {
        this.artistForLPISorting = (this.getTrackArtist() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
            : this.getTrackArtist();
      }

      this.artistForLPISorting = this.artistForLPISorting.replaceAll(" ",
          "\' \'").trim();

      this.artistForLPISorting = this
          .getStringWithFirstCharacterAlphanumeric(this.artistForLPISorting);
    }

    return this.artistForLPISorting;
  }

  /**
   * Returns, depending on the available data, the genre
   * String for sorting.
   * 
   * @return the genreForLPISorting
   */
  public String getGenreForLPISorting() {

    // Not cached: built on each call from the genre detail or the filler string, with spaces left
    // as they are, then stripped of leading non-alphanumerics and upper-cased.
    String genreForLPISorting = (this.getTrackGenre() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
        : this.getTrackGenre();

    genreForLPISorting = this
        .getStringWithFirstCharacterAlphanumeric(genreForLPISorting);

    return genreForLPISorting;
  }

  /**
   * Returns, depending on the available data, the composer
   * String for sorting.
   * 
   * @return the composerForLPISorting
   */
  public String getComposerForLPISorting() {

    // Not cached: built on each call like the genre, from the composer detail only, so the
    // composer sorting string plays no part.
    String composerForLPISorting = (this.getTrackComposer() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
        : this.getTrackComposer();

    composerForLPISorting = this
        .getStringWithFirstCharacterAlphanumeric(composerForLPISorting);

    return composerForLPISorting;
  }

  /**
   * Returns, depending on the available data, the TV show
   * String for sorting.
   * 
   * @return the tVShowForLPISorting
   */
  public String getTVShowForLPISorting() {

    // Not cached: built on each call like the genre, from the TV show detail only, so the TV show
    // sorting string plays no part.
    String tVShowForLPISorting = (this.getTrackTVShow() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
        : this.getTrackTVShow();

    tVShowForLPISorting = this
        .getStringWithFirstCharacterAlphanumeric(tVShowForLPISorting);

    return tVShowForLPISorting;
  }

  /**
   * Returns the SeasonNumber as String for sorting.
   * 
   * @return the seasonNumberForLPISorting
   */
  private String getSeasonNumberForLPISorting() {

    // Plain decimal text with no padding. A negative season such as -2 gives '-2', which becomes
    // '2' once the leading minus is stripped.
    String seasonNumberForLPISorting = new StringBuilder().append(
        this.getSeasonNumber()).toString();

    seasonNumberForLPISorting = this
        .getStringWithFirstCharacterAlphanumeric(seasonNumberForLPISorting);

    return seasonNumberForLPISorting;
  }

  /**
   * Returns the EpisodeNumber as String for sorting.
   * 
   * @return the episodeNumberForLPISorting
   */
  private String getEpisodeNumberForLPISorting() {

    // Built like the season string, from the episode number. The local variable keeps the season
    // name.
    String seasonNumberForLPISorting = new StringBuilder().append(
        this.getEpisodeNumber()).toString();

    seasonNumberForLPISorting = this
        .getStringWithFirstCharacterAlphanumeric(seasonNumberForLPISorting);

    return seasonNumberForLPISorting;
  }

  private String getArtistWithoutSortingForLPISorting() {
    // Reads only the artist detail, ignoring the artist sorting string that getArtistForLPISorting
    // prefers. Spaces are quoted as in the cached strings, but nothing is cached.
    String artistWithoutSortingForLPISorting = (this.getTrackArtist() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
        : this.getTrackArtist();

    artistWithoutSortingForLPISorting = artistWithoutSortingForLPISorting.replaceAll(" ", "\' \'").trim();

    return this
        .getStringWithFirstCharacterAlphanumeric(artistWithoutSortingForLPISorting);
  }

  private String getAlbumartistForLPISorting() {
    // Precedence is the album-artist sorting string, then the type 22 detail read by
    // getTrackAlbumInterpret, then the filler string. Spaces are quoted as in the cached strings,
    // but nothing is cached.
    String albumArtistForLPISorting = this.getAlbumArtistSortingString();

    if (albumArtistForLPISorting == null) {
      albumArtistForLPISorting = (this.getTrackAlbumInterpret() == null) ? "\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff\u00ff"
          : this.getTrackAlbumInterpret();
    }

    albumArtistForLPISorting = albumArtistForLPISorting.replaceAll(" ", "\' \'").trim();

    return this
        .getStringWithFirstCharacterAlphanumeric(albumArtistForLPISorting);
  }

  // **************************************************************************************************
  // Generally helpful methods for this class

  // Drops all leading non alphanumeric characters and upper-cases the rest.
  private String getStringWithFirstCharacterAlphanumeric(final String string) {

    if ((string == null) || (string.length() < 1)) {
      return string;
    }

    // counter ends at the index of the first letter or digit; if there is none, it equals the
    // length and substring returns ''. Example: '...(Hello' gives 'HELLO', while '!!!' gives ''.
    int counter = 0;
    for (final char c : string.toCharArray()) {
      if (Character.isLetterOrDigit(c)) {
        break;
      } else {
        counter++;
      }
    }
    // toUpperCase() uses the default locale, so the result can differ between locales for some
    // letters.
    return string.substring(counter).toUpperCase();
  }

  /**
   * Validates all details and recalculates the number of strings and the
   * totalLength.
   */
  public void validate() {

    int detailLength = 0;

    // Only a header length below STATIC_STUFF is corrected. Example: 500 becomes 513 with a 1-byte
    // padding. In every other case the header length is kept and the padding is sized to fill the
    // header up to it, e.g. 584 gives 72 bytes of padding.
    if ((this.headerLength - Track.STATIC_STUFF) < 0) {
      this.headerLength = Track.STATIC_STUFF + 1;
    }
    // The new array is zero-filled, so padding content set earlier is lost whenever the length has
    // to change and kept when it already matches.
    if (this.padding.length != this.headerLength - Track.STATIC_STUFF) {
      this.padding = new byte[this.headerLength - Track.STATIC_STUFF];
    }

    if (this.trackDetails != null) {
      // Each detail validates itself first, so its getTotalLength() reflects its current string
      // before it is added to the sum.
      for (int i = 0; i < this.trackDetails.size(); i++) {
        this.trackDetails.get(i).validate();
        detailLength += this.trackDetails.get(i).getTotalLength();
      }
      // The count covers every detail in the list, including non-string records of types 17 and
      // 32.
      this.setNumberOfStrings(this.trackDetails.size());
    }
    // Example: the default headerLength 584 gives 72 bytes of padding; with two 100-byte details,
    // totalLength becomes 200 + 512 + 72 = 784.
    this.totalLength = detailLength + Track.STATIC_STUFF
        + this.padding.length;
  }

  public boolean isValid() {
    // Sums the details' lengths as they stand, without calling validate() on them, so a detail
    // changed but not yet validated can make the totals disagree.
    int detailLength = 0;

    if (this.trackDetails != null) {
      for (int i = 0; i < this.trackDetails.size(); i++) {
        detailLength += this.trackDetails.get(i).getTotalLength();
      }
    }

    // Example: with details totalling 200 and 72 bytes of padding, only a totalLength of 784
    // passes this check.
    if (this.totalLength != (detailLength + Track.STATIC_STUFF + this.padding.length)) {
      return false;
    }

    // Fails whenever the stored count differs from the list size, for example after a detail was
    // added straight to the list or removed without a following validate().
    if (this.getNumberOfStrings() != this.trackDetails.size()) {
      return false;
    }

    return true;
  }

  // **************************************************************************************************
  // Hierarchy

  /**
   * Clones the track together with copies of its details.
   */
  @Override
  public Track clone() {
    try {
      // super.clone() copies every field by value. The copy therefore shares padding,
      // unknownPadding, the Date objects, the collator, the cached sort strings and the collation
      // keys with the original; only the details list is rebuilt below.
      final Track clone = (Track) super.clone();
      final ArrayList<IDetails> newTrackDetails = new ArrayList<IDetails>();

      for (final IDetails detail : this.getTrackDetails()) {
        // Each detail is cloned through IDetails.clone(), so the copy holds its own detail objects
        // in the same order.
        newTrackDetails.add(detail.clone());
      }
      clone.setTrackDetails(newTrackDetails);
      return clone;
    } catch (final CloneNotSupportedException e) {
      // On failure, the stack trace goes to standard error and null is returned, so callers
      // receive null instead of an exception.
      System.err.println(Utils.getStackTrace(e));
      return null;
    }
  }

  // **************************************************************************************************
  // Printing

  @Override
  public String toString() {
    // Writes the header fields one per line, then the padding, then trackPosition and the string
    // details. A missing detail prints as 'null' through string concatenation.
    final StringBuffer buffer = new StringBuffer();

    buffer.append("HEADERIDENTIFIER: " + Track.HEADERIDENTIFIER + "\n");
    buffer.append("headerLength: " + this.headerLength + "\n");
    buffer.append("totalLength: " + this.totalLength + "\n");
    buffer.append("numberOfStrings: " + this.numberOfStrings + "\n");
    buffer.append("uniqueId: " + this.uniqueId + "\n");
    buffer.append("visible: " + this.visible + "\n");
    buffer.append("fileType: " + this.fileType + "\n");
    buffer.append("type1: " + this.type1 + "\n");
    buffer.append("type2: " + this.type2 + "\n");
    buffer.append("compilationFlag: " + this.compilationFlag + "\n");
    buffer.append("starsRating: " + this.starsRating + "\n");
    buffer.append("dateAdded: " + this.dateAdded + "\n");
    buffer.append("trackSize: " + this.trackSize + "\n");
    buffer.append("trackLength: " + this.trackLength + "\n");
    buffer.append("trackNumber: " + this.trackNumber + "\n");
    buffer.append("totalTracks: " + this.totalTracks + "\n");
    buffer.append("year: " + this.year + "\n");
    buffer.append("bitrate: " + this.bitrate + "\n");
    buffer.append("sampleRate: " + this.sampleRate + "\n");
    buffer.append("volume: " + this.volume + "\n");
    buffer.append("startTime: " + this.startTime + "\n");
    buffer.append("stopTime: " + this.stopTime + "\n");
    buffer.append("soundcheck: " + this.soundcheck + "\n");
    buffer.append("playCount: " + this.playCount + "\n");
    buffer.append("playCount2: " + this.playCount2 + "\n");
    buffer.append("lastPlayedTime: " + this.lastPlayedTime + "\n");
    buffer.append("discNumber: " + this.discNumber + "\n");
    buffer.append("totalDiscs: " + this.totalDiscs + "\n");
    buffer.append("userID: " + this.userID + "\n");
    buffer.append("lastModified: " + this.lastModified + "\n");
    buffer.append("bookmarkTime: " + this.bookmarkTime + "\n");
    buffer.append("dbID: " + this.dbID + "\n");
    buffer.append("isUserDisabled: " + this.isUserDisabled + "\n");
    buffer.append("applicationRating: " + this.applicationRating + "\n");
    buffer.append("bPM: " + this.bPM + "\n");
    buffer.append("artworkCount: " + this.artworkCount + "\n");
    buffer.append("unknown2: " + this.unknown2 + "\n");
    buffer.append("artworkSize: " + this.artworkSize + "\n");
    buffer.append("unknown3: " + this.unknown3 + "\n");
    buffer.append("sampleRateIEEE32: " + this.sampleRateIEEE32 + "\n");
    buffer.append("releaseDate: " + this.releaseDate + "\n");
    buffer.append("unknown51: " + this.unknown51 + "\n");
    buffer.append("explicitFlag: " + this.explicitFlag + "\n");
    buffer.append("keyVersion: " + this.keyVersion + "\n");
    buffer.append("unknown7: " + this.unknown7 + "\n");
    buffer.append("skipCount: " + this.skipCount + "\n");
    buffer.append("lastSkipped: " + this.lastSkipped + "\n");
    buffer.append("hasArtwork: " + this.hasArtwork + "\n");
    buffer.append("skipWhenShuffeling: " + this.skipWhenShuffeling + "\n");
    buffer.append("rememberPlaybackPosition: " + this.rememberPlaybackPosition
        + "\n");
    buffer.append("podcastFlag: " + this.podcastFlag + "\n");
    buffer.append("dbID2: " + this.dbID2 + "\n");
    buffer.append("lyricsFlag: " + this.lyricsFlag + "\n");
    buffer.append("movieFileFlag: " + this.movieFileFlag + "\n");
    buffer.append("playedMark: " + this.playedMark + "\n");
    buffer.append("flag2: " + this.flag2 + "\n");
    buffer.append("unknown12: " + this.unknown12 + "\n");
    buffer.append("gaplessEncodingDelay: " + this.gaplessEncodingDelay + "\n");
    buffer.append("sampleCount: " + this.sampleCount + "\n");
    buffer.append("unknown15: " + this.unknown15 + "\n");
    buffer.append("unknown16: " + this.unknown16 + "\n");
    buffer.append("gaplessEncodingDrain: " + this.gaplessEncodingDrain + "\n");
    buffer.append("gaplessHeuristicInfo: " + this.gaplessHeuristicInfo + "\n");
    buffer.append("mediaType: " + this.mediaType + "\n");
    buffer.append("seasonNumber: " + this.seasonNumber + "\n");
    buffer.append("episodeNumber: " + this.episodeNumber + "\n");
    buffer.append("purchaseDate: " + this.purchaseDate + "\n");
    buffer.append("storeItemID: " + this.storeItemID + "\n");
    buffer.append("storeGenreID: " + this.storeGenreID + "\n");
    buffer.append("storeArtistID: " + this.storeArtistID + "\n");
    buffer.append("unknown26: " + this.unknown26 + "\n");
    buffer.append("podcastID: " + this.podcastID + "\n");
    buffer.append("storefrontID: " + this.storefrontID + "\n");
    buffer.append("gaplessData: " + this.gaplessData + "\n");
    buffer.append("unknown29: " + this.unknown29 + "\n");
    buffer.append("gaplessTrackFlag: " + this.gaplessTrackFlag + "\n");
    buffer.append("gaplessAlbumFlag: " + this.gaplessAlbumFlag + "\n");
    buffer.append("unknown30: " + this.unknown30 + "\n");
    buffer.append("unknown31: " + this.unknown31 + "\n");
    buffer.append("unknown32: " + this.unknown32 + "\n");
    buffer.append("unknown33: " + this.unknown33 + "\n");
    buffer.append("unknown34: " + this.unknown34 + "\n");
    buffer.append("unknown35: " + this.unknown35 + "\n");
    buffer.append("unknown36: " + this.unknown36 + "\n");
    buffer.append("albumID: " + this.albumID + "\n");
    buffer.append("dbHeaderID: " + this.dbHeaderID + "\n");
    buffer.append("unknown37: " + this.unknown37 + "\n");
    buffer.append("unknown38: " + this.unknown38 + "\n");
    buffer.append("unknown39: " + this.unknown39 + "\n");
    buffer.append("unknown40: " + this.unknown40 + "\n");
    buffer.append("unknown41: " + this.unknown41 + "\n");
    buffer.append("unknown42: " + this.unknown42 + "\n");
    buffer.append("unknown43: " + this.unknown43 + "\n");
    buffer.append("unknown44: " + this.unknown44 + "\n");
    buffer.append("unknown45: " + this.unknown45 + "\n");
    buffer.append("unknown46: " + this.unknown46 + "\n");
    buffer.append("unknown47: " + this.unknown47 + "\n");
    buffer.append("unknown48: " + this.unknown48 + "\n");
    buffer.append("unknown49: " + this.unknown49 + "\n");
    buffer.append("mhiiLink: " + this.mhiiLink + "\n");
    buffer.append("unknown50: " + this.unknown50 + "\n");
    buffer.append("unknown53: " + this.unknown53 + "\n");
    buffer.append("unknown74: " + this.unknown74 + "\n");
    // Arrays.toString prints every byte of the array, so the output grows with the array's length.
    buffer.append("unknownPadding: " + Arrays.toString(this.unknownPadding));
    buffer.append("\n");
    buffer.append("rentalPlaybackDateStarted: "
        + this.rentalPlaybackDateStarted + "\n");
    buffer.append("rentalPlaybackDuration: " + this.rentalPlaybackDuration
        + "\n");
    buffer.append("rentalDateStarted: " + this.rentalDateStarted + "\n");
    buffer.append("rentalDuration: " + this.rentalDuration + "\n");
    buffer.append("unknown60: " + this.unknown60 + "\n");
    buffer.append("unknown61: " + this.unknown61 + "\n");
    buffer.append("unknown62: " + this.unknown62 + "\n");
    buffer.append("storeInfoStoreKind: " + this.storeInfoStoreKind + "\n");
    buffer.append("storeInfoAccountID " + this.storeInfoAccountID + "\n");
    buffer.append("unknown63: " + this.unknown63 + "\n");
    buffer.append("unknown64: " + this.unknown64 + "\n");
    buffer.append("unknown65: " + this.unknown65 + "\n");
    buffer.append("storeInfoKeyID: " + this.storeInfoKeyID + "\n");
    buffer.append("unknown66: " + this.unknown66 + "\n");
    buffer.append("storeInfoStoreItemID: " + this.storeInfoStoreItemID + "\n");
    buffer.append("unknown67: " + this.unknown67 + "\n");
    buffer.append("storeInfoGenreID: " + this.storeInfoGenreID + "\n");
    buffer.append("unknown68: " + this.unknown68 + "\n");
    buffer.append("storeInfoArtistID: " + this.storeInfoArtistID + "\n");
    buffer.append("unknown69: " + this.unknown69 + "\n");
    buffer.append("storeInfoComposerID: " + this.storeInfoComposerID + "\n");
    buffer.append("unknown71: " + this.unknown71 + "\n");
    buffer.append("storeInfoPlaylistID: " + this.storeInfoPlaylistID + "\n");
    buffer.append("unknown72: " + this.unknown72 + "\n");
    buffer.append("storeInfoStorefrontID: " + this.storeInfoStorefrontID + "\n");
    buffer.append("unknown73: " + this.unknown73 + "\n");
    buffer.append("artistID: " + this.artistID + "\n");
    buffer.append("geniusID: " + this.geniusID + "\n");
    buffer.append("unknown55: " + this.unknown55 + "\n");
    buffer.append("keyPlatformID: " + this.keyPlatformID + "\n");
    buffer.append("unknown57: " + this.unknown57 + "\n");
    buffer.append("unknown58: " + this.unknown58 + "\n");
    buffer.append("unknown59: " + this.unknown59 + "\n");

    buffer.append("padding: " + Arrays.toString(this.padding));
    buffer.append("\n");

    // details:
    buffer.append("trackPosition: " + this.trackPosition + "\n");
    // Details are read here by raw type number rather than through the named getters; both routes
    // call getStringDetailByType with the same type, so they give the same value.
    buffer.append("trackTitle: " + this.getStringDetailByType(1) + "\n");
    buffer.append("trackLocation: " + this.getStringDetailByType(2)
        + "\n");
    buffer.append("trackAlbum: " + this.getStringDetailByType(3) + "\n");
    buffer.append("trackArtist: " + this.getStringDetailByType(4) + "\n");
    buffer.append("trackGenre: " + this.getStringDetailByType(5) + "\n");
    buffer.append("trackFileType: " + this.getStringDetailByType(6)
        + "\n");
    buffer.append("trackEQSetting: " + this.getStringDetailByType(7)
        + "\n");
    buffer
        .append("trackComment: " + this.getStringDetailByType(8) + "\n");
    buffer.append("trackCategory: " + this.getStringDetailByType(9)
        + "\n");
    buffer.append("trackComposer: " + this.getStringDetailByType(12)
        + "\n");
    buffer.append("trackGrouping: " + this.getStringDetailByType(13)
        + "\n");
    buffer.append("trackDescription: "
        + this.getStringDetailByType(14) + "\n");
    buffer.append("trackSubtitle: " + this.getStringDetailByType(18)
        + "\n");
    buffer.append("trackTVShow: " + this.getStringDetailByType(19) + "\n");
    buffer.append("ArtistSortingString: "
        + this.getStringDetailByType(23) + "\n");
    buffer.append("TitleSortingString: "
        + this.getStringDetailByType(27) + "\n");
    buffer.append("AlbumSortingString: "
        + this.getStringDetailByType(28) + "\n");
    buffer.append("AlbumArtistSortingString: "
        + this.getStringDetailByType(29) + "\n");
    buffer.append("ComposerSortingString: "
        + this.getStringDetailByType(30) + "\n");
    buffer.append("TVShowSortingString: "
        + this.getStringDetailByType(31) + "\n");

    return buffer.toString();
  }

}
