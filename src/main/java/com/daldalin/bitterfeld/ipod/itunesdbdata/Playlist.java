/*
 * Holds one playlist record ("mhyp") of an iTunesDB in memory: its header fields, the items it
 * lists, its detail objects and its rule objects. Callers fill the three lists through the add
 * methods or setters, then call validate. validate validates each child, sums their lengths into
 * totalLength and refreshes the item and child counts. isValid later checks those stored values
 * against the children without changing anything. The playlist name is not a field of its own but
 * a string detail of type 1 kept in the detail list, and clone builds new lists filled with cloned
 * entries.
 */
package com.daldalin.bitterfeld.ipod.itunesdbdata;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TreeSet;

/**
 * Repräsentiert eine iTunesDB-Playlist (mhyp) und ihre Daten
 */
public class Playlist implements Cloneable {

	/**
	 * Fixed four-character tag that getHeaderIdentifier returns for every instance; it has no
	 * setter.
	 */
	private static final String HEADERIDENTIFIER = "mhyp";
    /**
     * Länge des Headers (184)
     */
    private int headerLength = 0xB8;	    
    /**
     * Gesamtlänge inkl. Padding, Items, Details und Rules
     */
    private int totalLength;    
    /**
     * Anzahl der Child-Objekte (details + rules)
     */
    private int dataObjectChildCount;   
    /**
     * Anzahl der PlaylistItems
     */
    private int playlistItemCount;   
    /**
     * Ist dies die MasterPlaylist?
     */
    private byte masterPlaylistFlag;  
    /**
     * Shuffle-Flag
     */
    private byte shuffleItemsFlag;  
    /**
     * Wurde die Playlist gemischt?
     */
    private byte hasBeenShuffeledFlag;  
    /**
     * undokumentiertes Flag
     */
    private byte unknownFlag3;  
    /**
     * Erstelldatum der Playlist
     */
    private Date dateCreated = new Date(); 
    /**
     * ID der Playlist
     */
    private long playlistID;    
    /**
     * unbekannt
     */
    private int unknown1;
    /**
     * Wiederholungsmodus
     */
    private short repeatMode;
    /**
     * Podcast-Flag
     */
    private byte podcastFlag;
    /**
     * Gruppen-Flag
     */
    private byte groupFlag;
    /**
     * Sortierreihenfolge der Liste
     */
    private int listSortOrder = 1;
    /**
     * PlaylistID des Eltern-Ordners. Bei 0 befindet sich die Playlist ganz oben in der Hierarchie
     */
    private long parentPlaylistID = 0;	    
    /**
     * unbekannt
     */
    private int unknown2;	    
    /**
     * unbekannt
     */
    private int unknown3;
    /**
     * unbekannt
     */
    private int unknown4;
    /**
     * unbekannt
     */
    private int unknown5;
    /**
     * unbekannt
     */
    private int unknown6;
    /**
     * unbekannt
     */
    private int unknown7;	    
    /** 
     * Typ der Playlist
     */
    private int playlistType;	    
    /**
     * unbekannt
     */
    private int unknown9;	    
    /**
     * Änderungsdatum der Playlist
     */
    private Date dateModified;	    
    /**
     * Padding bis zur Headerlänge (headerLength - STATIC_STUFF)
     */
    private byte[] padding;
    /**
     * Aktuelles PlaylistItem (Hilfsvariable)
     */
    private PlaylistItem currentPlaylistItem;	    
    /**
     * Items in playlist order; validate counts them into playlistItemCount and adds each item's
     * totalLength into this playlist's totalLength.
     */
    private ArrayList<PlaylistItem> playlistItems = new ArrayList<PlaylistItem>();
    /**
     * Detail objects of any IDetails kind, including the name string (type 1) and any DetailLPI
     * entries; together with playlistRules they make up dataObjectChildCount.
     */
    private ArrayList<IDetails> playlistDetails = new ArrayList<IDetails>();
    /**
     * Rule details, kept apart from playlistDetails but counted and measured together with them by
     * validate and isValid.
     */
    private ArrayList<DetailSPR> playlistRules = new ArrayList<DetailSPR>();    
    /** 
     * Feste Headerlänge ohne Padding, Items, Details und Rules.
     */
    public final static int STATIC_STUFF = 92;	
    
        
    /**
     * Sizes the padding from the default header length: 184 - 92 = 92 zero bytes, so STATIC_STUFF
     * plus padding equals the 184-byte header. Later calls to setHeaderLength do not resize this
     * array, and validate uses padding.length, not headerLength.
     */
    public Playlist(){
    	this.padding = new byte[headerLength - STATIC_STUFF];
    }   
  
    /**
     * The add methods only append, without updating counts or lengths; call validate afterwards so
     * totalLength, playlistItemCount and dataObjectChildCount match the lists again.
     */
    public void addPlaylistItem(PlaylistItem iTunesDBPlaylistItem){
    	playlistItems.add(iTunesDBPlaylistItem);
    }
    public void addPlaylistDetail(IDetails iTunesDBDetail){
    	playlistDetails.add(iTunesDBDetail);
    }
    public void addPlaylistRule(DetailSPR iTunesDBDetailsSPR){
    	playlistRules.add(iTunesDBDetailsSPR);
    }
    
	/**
	 * A helper slot separate from playlistItems; within this class only clone reads it, and it
	 * gives the copy its own clone of the item.
	 */
	public PlaylistItem getCurrentPlaylistItem() {
		return currentPlaylistItem;
	}

	public void setCurrentPlaylistItem(PlaylistItem currentPlaylistItem) {
		this.currentPlaylistItem = currentPlaylistItem;
	}

	public int getDataObjectChildCount() {
		return dataObjectChildCount;
	}

	public void setDataObjectChildCount(int dataObjectChildCount) {
		this.dataObjectChildCount = dataObjectChildCount;
	}

	public String getHeaderIdentifier() {
		return HEADERIDENTIFIER;
	}

	public int getHeaderLength() {
		return headerLength;
	}

	/**
	 * Only the stored value changes; the padding length stays as it was, so totalLength after
	 * validate is unaffected unless setPadding is called too.
	 */
	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public byte getMasterPlaylistFlag() {
		return masterPlaylistFlag;
	}

	public void setMasterPlaylistFlag(byte masterPlaylistFlag) {
		this.masterPlaylistFlag = masterPlaylistFlag;
	}

	public byte getShuffleItemsFlag() {
		return shuffleItemsFlag;
	}

	public void setShuffleItemsFlag(byte shuffleItemsFlag) {
		this.shuffleItemsFlag = shuffleItemsFlag;
	}

	public byte getHasBeenShuffeledFlag() {
		return hasBeenShuffeledFlag;
	}

	public void setHasBeenShuffeledFlag(byte hasBeenShuffeledFlag) {
		this.hasBeenShuffeledFlag = hasBeenShuffeledFlag;
	}
	
	public byte getUnknownFlag3() {
		return unknownFlag3;
	}

	public void setUnknownFlag3(byte unknownFlag3) {
		this.unknownFlag3 = unknownFlag3;
	}

	public short getRepeatMode() {
		return repeatMode;
	}

	public void setRepeatMode(short repeatMode) {
		this.repeatMode = repeatMode;
	}

	public byte getPodcastFlag() {
		return podcastFlag;
	}

	public void setPodcastFlag(byte podcastFlag) {
		this.podcastFlag = podcastFlag;
	}

	public byte getGroupFlag() {
		return groupFlag;
	}

	public void setGroupFlag(byte groupFlag) {
		this.groupFlag = groupFlag;
	}

	public int getListSortOrder() {
		return listSortOrder;
	}

	public void setListSortOrder(int listSortOrder) {
		this.listSortOrder = listSortOrder;
	}

	/**
	 * Returns the internal array itself, so writes into it change this playlist; its length feeds
	 * totalLength.
	 */
	public byte[] getPadding() {
		return padding;
	}

	/**
	 * Copies the given bytes into a new array, so later changes to the caller's array do not reach
	 * this playlist. Its length, not headerLength, is what validate adds to totalLength.
	 */
	public void setPadding(byte[] padding) {
		byte[] tempPadding = new byte[padding.length];
    	System.arraycopy(padding, 0, tempPadding, 0, padding.length);
    	this.padding = tempPadding;
	}

	public ArrayList<IDetails> getPlaylistDetails() {
		return playlistDetails;
	}

	/**
	 * Stores the given list itself rather than a copy; clone relies on this to install its new
	 * list. Counts and totalLength stay stale until validate runs.
	 */
	public void setPlaylistDeatils(ArrayList<IDetails> playlistDeatils) {
		this.playlistDetails = playlistDeatils;
	}

	public long getPlaylistID() {
		return playlistID;
	}

	public void setPlaylistID(long playlistID) {
		this.playlistID = playlistID;
	}

	public long getParentPlaylistID() {
		return parentPlaylistID;
	}

	public void setParentPlaylistID(long parentPlaylistID) {
		this.parentPlaylistID = parentPlaylistID;
	}

	public int getPlaylistItemCount() {
		return playlistItemCount;
	}

	public void setPlaylistItemCount(int playlistItemCount) {
		this.playlistItemCount = playlistItemCount;
	}

	public ArrayList<PlaylistItem> getPlaylistItems() {
		return playlistItems;
	}

	/**
	 * Like the detail setter, keeps the caller's list reference; validate must run again before
	 * the counts and totalLength match it.
	 */
	public void setPlaylistItems(ArrayList<PlaylistItem> playlistItems) {
		this.playlistItems = playlistItems;
	}

	public ArrayList<DetailSPR> getPlaylistRules() {
		return playlistRules;
	}

	/**
	 * Same as the other list setters: the given list is kept as is and only validate brings
	 * dataObjectChildCount and totalLength up to date.
	 */
	public void setPlaylistRules(ArrayList<DetailSPR> playlistRules) {
		this.playlistRules = playlistRules;
	}
	
	public int getUnknown1() {
		return unknown1;
	}

	public void setUnknown1(int unknown1) {
		this.unknown1 = unknown1;
	}

	public Date getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(Date dateCreated) {
		this.dateCreated = dateCreated;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public int getUnknown2() {
		return unknown2;
	}

	public void setUnknown2(int unknown2) {
		this.unknown2 = unknown2;
	}

	public int getUnknown3() {
		return unknown3;
	}

	public void setUnknown3(int unknown3) {
		this.unknown3 = unknown3;
	}

	public int getUnknown4() {
		return unknown4;
	}

	public void setUnknown4(int unknown4) {
		this.unknown4 = unknown4;
	}

	public int getUnknown5() {
		return unknown5;
	}

	public void setUnknown5(int unknown5) {
		this.unknown5 = unknown5;
	}

	public int getUnknown6() {
		return unknown6;
	}

	public void setUnknown6(int unknown6) {
		this.unknown6 = unknown6;
	}

	public int getUnknown7() {
		return unknown7;
	}

	public void setUnknown7(int unknown7) {
		this.unknown7 = unknown7;
	}

	public int getPlaylistType() {
		return playlistType;
	}

	public void setPlaylistType(int playlistType) {
		this.playlistType = playlistType;
	}

	public int getUnknown9() {
		return unknown9;
	}

	public void setUnknown9(int unknown9) {
		this.unknown9 = unknown9;
	}

	public Date getDateModified() {
		return dateModified;
	}

	public void setDateModified(Date dateModified) {
		this.dateModified = dateModified;
	}
	
	/**
	 * Reads the string detail of type 1 through the last-match scan; returns null when no such
	 * detail exists.
	 */
	public String getPlaylistName() {
		return getStringDetailByType(1);		
	}
	/**
	 * A null or blank name is ignored and leaves any current name in place; otherwise the trimmed
	 * name goes into the type-1 string detail, which is created if missing.
	 */
	public void setPlaylistName(String playlistName) {
		setStringDetailByType(playlistName, 1) ;
	}

	/**
	 * Scans every detail and keeps overwriting the match, so with two DetailLPI entries of the
	 * same index type the later one in the list wins; returns null if none matches.
	 */
	public DetailLPI getLPIDetailByType(int type) {
		DetailLPI returnLPI = null;
		for(IDetails currentDetail : playlistDetails) {
			if(currentDetail instanceof DetailLPI) {
				if(((DetailLPI)currentDetail).getIndexType() == type){
					returnLPI = (DetailLPI)currentDetail;
				}
			}
		}
		return returnLPI;
	}
	
	/**
	 * Same last-match rule as getLPIDetailByType, but for DetailStrings by type and returning only
	 * the string.
	 */
	private String getStringDetailByType(int type) {
		String returnString = null;
		for(IDetails currentDetail : playlistDetails) {
			if(currentDetail instanceof DetailStrings) {
				if(((DetailStrings)currentDetail).getType() == type){
					returnString = ((DetailStrings)currentDetail).getString();
				}
			}
		}
		return returnString;
	}
	/**
	 * Setzt einen String-Detail
	 * @param detailString: String
	 * @param detailType: Typ des Strings
	 */
	private void setStringDetailByType(String detailString, int detailType) {
		// Tracks whether any existing detail of this type was updated; every matching detail gets
		// the new string, not just the first.
		boolean detailSet = false;
		// trim() runs before the emptiness test, so a string of only spaces counts as empty and
		// the method returns without touching the list.
		if(detailString != null && detailString.trim().length() > 0) {
			detailString = detailString.trim();
			for(IDetails currentDetail : playlistDetails) {
				if(currentDetail instanceof DetailStrings) {
					if(((DetailStrings)currentDetail).getType() == detailType) {
						((DetailStrings)currentDetail).setString(detailString);
						((DetailStrings)currentDetail).validate();
						detailSet = true;
					}
				}
			}	
			// Detail noch nicht vorhanden, einfügen
			if(!detailSet) {								
				// A new detail gets position 1 and unknown3 1; as in the update branch above,
				// validate is called only after the string has been set.
				DetailStrings newDetailStrings = new DetailStrings();
				newDetailStrings.setType(detailType);
				newDetailStrings.setString(detailString);
				newDetailStrings.setPosition(1);
				newDetailStrings.setUnknown3(1);
				addPlaylistDetail(newDetailStrings);
				newDetailStrings.validate();
			}
		}
	}
	/**
	 * Die größte Position unter den POEs (0, wenn keine vorhanden)
	 */
	public int getLastPOE() {
		// Seeding the set with 0 means last() always has an element, so a playlist with no items
		// or no DetailPOE details yields 0 instead of an exception, and positions below 0 never
		// win. Example: items with POE positions 3, 7 and 5 give the sorted set {0, 3, 5, 7} and
		// the result 7.
		int lastPOE = 0;
		TreeSet<Integer> sortiniertePositionen = new TreeSet<Integer>();
		sortiniertePositionen.add(lastPOE);
		// Items whose detail is not a DetailPOE, or is null, fail the instanceof test and are
		// skipped.
		for(PlaylistItem currentPlaylistItem : playlistItems) {
			if(currentPlaylistItem.getDetail() instanceof DetailPOE){
				DetailPOE currentDetailPOE = (DetailPOE)currentPlaylistItem.getDetail();
				sortiniertePositionen.add(currentDetailPOE.getPosition());
			}						
		}
		lastPOE = sortiniertePositionen.last();		
		return lastPOE;
	}
	
	/**
	 * Aktualisiert die fehlenden Werte an den Entities
     * Details (Strings, LPIDetail oder Rules) + Items an sich
     *  + Entity an sich (Anzahl Details + Rules)
	 */
	public void validate() {
		// Each child is validated before its totalLength is read, so the sums use the values its
		// own validate leaves. Example: an empty playlist gives 92 + 92 = 184; adding one item of
		// totalLength 116 and one detail of length 40 gives 340, with dataObjectChildCount 1 and
		// playlistItemCount 1.
		int itemTotalLength = 0;
		int detailTotalLength = 0;
		int rulesTotalLength = 0;
		int detailCount = 0;
		int ruleCount = 0;
		int itemCount = 0;
		
		// A list set to null through its setter contributes nothing to the sums here.
		if (playlistItems != null){
			setPlaylistItemCount(playlistItems.size());
			for (int i = 0; i < playlistItems.size(); i++) {        			
				playlistItems.get(i).validate();	        					
				itemTotalLength += playlistItems.get(i).getTotalLength();
				itemCount++;
			}
		}
		if (playlistDetails != null){	    		
			for (int i = 0; i < playlistDetails.size(); i++) {        			
				playlistDetails.get(i).validate();	        					
				detailTotalLength += playlistDetails.get(i).getTotalLength();
				detailCount++;
			}
		}
		if (playlistRules != null){	    		
			for (int i = 0; i < playlistRules.size(); i++) {        			
				playlistRules.get(i).validate();	        					
				rulesTotalLength += playlistRules.get(i).getTotalLength();
				ruleCount++;
			}
		}	
		// Details and rules are counted together as the child objects; items are counted
		// separately.
		setDataObjectChildCount(detailCount + ruleCount);
		setPlaylistItemCount(itemCount);
		// STATIC_STUFF and padding.length together form the header part; everything else is the
		// children's own total lengths.
		totalLength = STATIC_STUFF +  padding.length + itemTotalLength + detailTotalLength + rulesTotalLength;
	}
	
	/**
	 * Read-only counterpart of validate: recomputes the same sums from the children's stored
	 * totalLength values without calling their validate, and returns true only when totalLength
	 * and both counts equal what validate would have set. A child whose stored length changed
	 * since the last validate therefore makes this false.
	 */
	public boolean isValid() {
		int itemTotalLength = 0;
		int detailTotalLength = 0;
		int rulesTotalLength = 0;		
		if (playlistItems != null){
			for (int i = 0; i < playlistItems.size(); i++) {        			
				itemTotalLength += playlistItems.get(i).getTotalLength();
			}
		}
		if (playlistDetails != null){ 		
			for (int i = 0; i < playlistDetails.size(); i++) {        			
				detailTotalLength += playlistDetails.get(i).getTotalLength();
			}
		}
		if (playlistRules != null){    		
			for (int i = 0; i < playlistRules.size(); i++) {        			
				rulesTotalLength += playlistRules.get(i).getTotalLength();
			}
		}		
		if(totalLength == STATIC_STUFF +  padding.length + itemTotalLength + detailTotalLength + rulesTotalLength
				&& getDataObjectChildCount() == (playlistDetails.size() + playlistRules.size())
				&& getPlaylistItemCount() == playlistItems.size()) {
			return true;
		}
		return false;
	}
	
	@Override
	public Playlist clone() {
		Playlist clonePlaylist = null;
		try {
			// super.clone copies every field, including the list references; the lines below
			// replace those with new lists of cloned entries, so adding to or removing from the
			// copy's lists leaves this playlist's lists alone.
			clonePlaylist = (Playlist) super.clone();	
			ArrayList<IDetails> deepCopyPlaylistDetailList = new ArrayList<IDetails>();			
			for(IDetails currentDetail : getPlaylistDetails()) {				
				deepCopyPlaylistDetailList.add(currentDetail.clone());
			}
			clonePlaylist.setPlaylistDeatils(deepCopyPlaylistDetailList);
			ArrayList<PlaylistItem> deepCopyPlaylistItemList = new ArrayList<PlaylistItem>();
			for(PlaylistItem currentPlaylistItem : getPlaylistItems()) {
				deepCopyPlaylistItemList.add(currentPlaylistItem.clone());
			}
			clonePlaylist.setPlaylistItems(deepCopyPlaylistItemList);
			ArrayList<DetailSPR> deepCopyPlaylistRuleList = new ArrayList<DetailSPR>();
			for(DetailSPR currentDetailSPR : getPlaylistRules()) {
				deepCopyPlaylistRuleList.add(currentDetailSPR.clone());
			}
			clonePlaylist.setPlaylistRules(deepCopyPlaylistRuleList);
			// currentPlaylistItem gets its own clone, separate from the clones placed in the
			// copied item list.
			if(getCurrentPlaylistItem() != null) {
				clonePlaylist.setCurrentPlaylistItem(getCurrentPlaylistItem().clone());
			}
			if (getDateCreated() != null) {
				clonePlaylist.setDateCreated((Date) getDateCreated().clone());
			}
		} catch (CloneNotSupportedException e) {
			// The exception is only printed; the method then returns whatever clonePlaylist holds,
			// which is null if super.clone failed.
			System.err.println(Utils.getStackTrace(e));
		}
		return clonePlaylist;	
	}
	
	@Override
	public String toString(){
		// Lists the header fields, the sizes of the three lists and the text of each detail; items
		// and rules appear only as counts.
		StringBuffer sBuffer = new StringBuffer();
		sBuffer.append("HEADERIDENTIFIER: " + HEADERIDENTIFIER + "\n");
		sBuffer.append("headerLength: " + headerLength + "\n");
		sBuffer.append("totalLength: " + totalLength + "\n");
		sBuffer.append("dataObjectChildCount: " + dataObjectChildCount + "\n");
		sBuffer.append("playlistItemCount: " + playlistItemCount + "\n");
		sBuffer.append("masterPlaylistFlag: " + masterPlaylistFlag + "\n");
		sBuffer.append("shuffleItemsFlag: " + shuffleItemsFlag + "\n");
		sBuffer.append("hasBeenShuffeledFlag: " + hasBeenShuffeledFlag + "\n");
		sBuffer.append("unknownFlag3: " + unknownFlag3 + "\n");
		sBuffer.append("dateCreated: " + dateCreated + "\n");
		sBuffer.append("playlistID: " + playlistID + "\n");
		sBuffer.append("unknown1: " + unknown1 + "\n");
		sBuffer.append("repeatMode: " + repeatMode + "\n");
		sBuffer.append("podcastFlag: " + podcastFlag + "\n");
		sBuffer.append("groupFlag: " + groupFlag + "\n");
		sBuffer.append("listSortOrder: " + listSortOrder + "\n");
		sBuffer.append("parentPlaylistID: " + parentPlaylistID + "\n");
		sBuffer.append("unknown2: " + unknown2 + "\n");
		sBuffer.append("unknown3: " + unknown3 + "\n");
		sBuffer.append("unknown4: " + unknown4 + "\n");
		sBuffer.append("unknown5: " + unknown5 + "\n");
		sBuffer.append("unknown6: " + unknown6 + "\n");
		sBuffer.append("unknown7: " + unknown7 + "\n");
		sBuffer.append("playlistType: " + playlistType + "\n");
		sBuffer.append("unknown9: " + unknown9 + "\n");
		sBuffer.append("dateModified: " + dateModified + "\n");
		sBuffer.append("padding: " + Arrays.toString(padding) + "\n");			
		sBuffer.append("playlistItems-size: " + playlistItems.size() + "\n");
		sBuffer.append("playlistDeatils-size: " + playlistDetails.size() + "\n");	
		sBuffer.append("playlistRules-size: " + playlistRules.size() + "\n");
		for (IDetails currentDetail : playlistDetails) {
			sBuffer.append(currentDetail.toString());
		}
		return sBuffer.toString();
	}

}
