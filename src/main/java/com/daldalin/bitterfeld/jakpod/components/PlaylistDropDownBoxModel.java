package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;

import java.text.CollationKey;
import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TreeMap;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * This is the model for the Playlist drop down box.
 * 
 *
 */
public class PlaylistDropDownBoxModel implements ComboBoxModel{

	/**
	 * Stores all the ListListeners 
	 */
	private EventListenerList listDataListenerList = new EventListenerList();


	/**
	 * The Playlists as read from the Ipod.
	 */
	private ArrayList<Playlist> playlists = new ArrayList<Playlist>();

	 /**
	  * Contains the playlists to show within the drop down box. 
	  */
	 private ArrayList<PlaylistDropDownBoxItem> playlistsItemsToShow = new ArrayList<PlaylistDropDownBoxItem>();
	
	/**
	 * A Suffix for dynamic Playlists.
	 */
	private static final String DYNAMIC_PLAYLIST_SUFFIX = " (*)";


	
	/**
	 * The currently selected item.
	 */
	private PlaylistDropDownBoxItem selectedItem;

	


	/**
	 * Constructor.
	 * 
	 * @param playlists All Playlists as read from the Ipod.
	 */
	public PlaylistDropDownBoxModel(ArrayList<Playlist> playlists){
		setPlaylists(playlists);
	}

	/**
	 * Sets the Playlist which will shown.
	 * 
	 * @param playlistsToAdd The Playlist to show.
	 */
	public void setPlaylists(ArrayList<Playlist> playlistsToAdd){
		// Clearing the selection lets the loop below select the first item of the new list.
		selectedItem=null;
		
		playlists.clear();
		// The caller's list is copied, so the filtering and sorting steps do not change it.
		playlists.addAll(playlistsToAdd);

		playlistsItemsToShow.clear();		

		// Sorting has to come last: filtering through a HashMap returns the playlists in no
		// defined order.
		filterPlaylistsByID();

		removePlaylistFolder();

		sortPlaylists();

		for (Playlist playlist : playlists) {
			PlaylistDropDownBoxItem playlistDropDownBoxItem = new PlaylistDropDownBoxItem(playlist);
			playlistsItemsToShow.add(playlistDropDownBoxItem);
			// After sorting, the first item is the master playlist, so it becomes the selection.
			if(selectedItem==null) selectedItem=playlistDropDownBoxItem;
		}

		setSelectedItem(selectedItem);

		// Notify that the Playlists have changed
		for (ListDataListener currentListener : listDataListenerList.getListeners(ListDataListener.class)) {
			// Listeners are told the whole range from 0 to the new size has changed.
			currentListener.contentsChanged(new ListDataEvent(this, 0, 0, getSize()));

		}


	}

	/**
	 * Filters all playlists from the playlist copy
	 * by the playlist id by adding the playlists to a hashMap 
	 * indexed by the id.
	 */
	private void filterPlaylistsByID(){

		HashMap<Long, Playlist> filteredPlaylists = new HashMap<Long, Playlist>();

		for (Playlist playlist : playlists){
			// A later playlist with the same ID replaces the earlier one, so each ID appears only
			// once.
			filteredPlaylists.put(playlist.getPlaylistID(), playlist);
		}

		playlists.clear();		
		playlists.addAll(filteredPlaylists.values());
	}


	/**
	 * Sorts the Playlists alphabetically. 
	 */
	private void sortPlaylists(){
		Playlist masterPlaylist = null;

		ArrayList<Playlist> sortedPlaylists = new ArrayList<Playlist>();

		Collator collator = Collator.getInstance();
		TreeMap<CollationKey, ArrayList<Playlist>> treeMap = new TreeMap<CollationKey, ArrayList<Playlist>>();

		// Get the Master (Library) Playlist
		for (Playlist playlist : playlists) {
			// Only the first playlist flagged as master is moved to the top.
			if (playlist.getMasterPlaylistFlag() == 1) {
				masterPlaylist = playlist;
				break;
			}
		}

		// Remove Master (Library) Playlist
		playlists.remove(masterPlaylist);

		for (Playlist playlist : playlists) {

			// Playlists with equal names share one map entry holding all of them in list order, so
			// neither is dropped. Order follows the default locale's collator.
			CollationKey nameKey = collator.getCollationKey(String.valueOf(getPlaylistName(playlist)));
			if (!treeMap.containsKey(nameKey)) {
				treeMap.put(nameKey, new ArrayList<Playlist>());
			}
			treeMap.get(nameKey).add(playlist);
		}

		// Add Master (Library) Playlist at first Place
		if (masterPlaylist != null) {
			sortedPlaylists.add(masterPlaylist);
		}

		// The remaining playlists follow the master in collation order.
		for (ArrayList<Playlist> sameNamePlaylists : treeMap.values()) {
			sortedPlaylists.addAll(sameNamePlaylists);
		}

		playlists.clear();
		playlists.addAll(sortedPlaylists);
	}

	/**
	 * If this Playlist provides dynamic rules a special Suffix will be returned, 
	 * unchanged otherwise
	 * 
	 * @param playlist The Playlist.
	 * @return The name.
	 */
	private String getPlaylistName(Playlist playlist){
		String playlistName = playlist.getPlaylistName();

		// Add suffix if this Playlist provides rules
		if (playlist.getPlaylistRules().size() > 0) {
			// The suffix marks playlists with rules, so they sort apart from a static playlist of
			// the same name.
			playlistName+=DYNAMIC_PLAYLIST_SUFFIX;
		}

		return playlistName;
	}

	/**
	 * Returns the playlists currently shown in this box.
	 * 
	 * @return The playlists currently shown in this box.
	 */
	public ArrayList<Playlist> getPlaylists(){
		// This is the internal list itself; changes made through it change the model's data.
		return playlists;
	}


	/**
	 * Removes the Playlist Folders from the list of Playlists
	 */
	private void removePlaylistFolder() {
		ArrayList<Playlist> playlistsToShow = new ArrayList<Playlist>();

		for (Playlist playlist: playlists) {
			// Playlists with group flag 1 are folders and are left out.
			if (!(playlist.getGroupFlag() == 1)){
				playlistsToShow.add(playlist);
			}
		}

		playlists.clear();
		playlists.addAll(playlistsToShow);
	}




	/**
	 * Returns the item currently selected in this model. 
	 * @return the item currently selected in this model. 
	 */
	public Object getSelectedItem() {
		return selectedItem;
	}

	/**
	 * Sets the the currently selected item in this model.
	 * 
	 * @param playlistDropDownBoxItem
	 *            The new selected item.
	 */
	public void setSelectedItem(Object playlistDropDownBoxItem) {
		// Anything other than a PlaylistDropDownBoxItem throws a ClassCastException here.
		selectedItem = (PlaylistDropDownBoxItem) playlistDropDownBoxItem;
	}



	/**
	 * Adds a ListDataListener.
	 * 
	 * @param listDataListener
	 *            The ListDataListener to be added.
	 */
	public void addListDataListener(ListDataListener listDataListener) {
		listDataListenerList.add(ListDataListener.class, listDataListener);
	}

	/**
	 * Returns an element at Index position. 
	 */
	public Object getElementAt(int index) {
		return playlistsItemsToShow.get(index);
	}

	/**
	 * Returns the Number of items contained in this model.
	 * 
	 * @return The Number of items contained in this model.
	 */
	public int getSize() {
		return playlistsItemsToShow.size();
	}
	
	
	/**
	 * Removes a ListDataListener.
	 * 
	 * @param listDataListener
	 *            The ListDataListener to be removed.
	 */
	public void removeListDataListener(ListDataListener listDataListener) {
		listDataListenerList.remove(ListDataListener.class, listDataListener);

	}






}
