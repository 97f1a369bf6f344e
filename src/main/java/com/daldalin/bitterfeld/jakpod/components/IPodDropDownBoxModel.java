/*
 * Combo box model holding the connected iPods, the selected one, and an ITunesDBDataModel created
 * for each iPod. The constructor loads the iPods JakPod reports as connected; afterwards update,
 * called by an IPodObserver, adds or removes one iPod per call and fires the matching list event
 * to registered listeners. Removing the selected iPod switches the selection to JakPod's local
 * iPod.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.IPodObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ComboBoxModel;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

/**
 * IPodDropDownBoxModel.java
 * 
 * Data Model for iPods in IPodDropDownBox
 * 
 */

public class IPodDropDownBoxModel implements ComboBoxModel, Observer {

	private EventListenerList listDataListenerList = new EventListenerList();
	private ArrayList<IPod> iPods = new ArrayList<IPod>();
	/**
	 * Null until setSelectedItem is first called.
	 */
	private IPod selectedIPod;
	private JakPod jakPod;
	/**
	 * Entries are added and removed together with the iPods list, so each listed iPod has one
	 * model.
	 */
	private HashMap<IPod, ITunesDBDataModel> iPodAndModels = new HashMap<IPod, ITunesDBDataModel>();
	private boolean isRemovedIPodActive;

	public IPodDropDownBoxModel(final JakPod jakPod) {
		this.jakPod = jakPod;
		for (IPod iPod : jakPod.getConnectedIPods()) {
			iPods.add(iPod);
		}
		addIPodsToIPodsAndModels(iPods);
	}

	public Object getSelectedItem() {
		return selectedIPod;
	}

	/**
	 * The change event fires before selectedIPod is replaced and uses the new item's index; an
	 * item not in the list gives index -1.
	 */
	public void setSelectedItem(final Object anItem) {
		if (getSelectedItem() != anItem) {
			iPodChanged((IPod) anItem);
		}
		selectedIPod = (IPod) anItem;
	}

	public void addListDataListener(final ListDataListener listDataListener) {
		listDataListenerList.add(ListDataListener.class, listDataListener);
	}

	public Object getElementAt(final int index) {
		return iPods.get(index);
	}

	public int getSize() {
		return iPods.size();
	}

	public void removeListDataListener(final ListDataListener listDataListener) {
		listDataListenerList.remove(ListDataListener.class, listDataListener);
	}

	public IPod getSelectedIPod() {
		return selectedIPod;
	}

	public void update(final Observable o, final Object arg) {

		// Add versus remove is inferred by counts: if the observer reports more iPods than this
		// list holds, arg is new, otherwise it is taken as removed. Example: 2 listed and 3
		// reported means add. The model is created before the iPod joins the list.
		if (getSize() < ((IPodObserver) o).getNumberOfIPods()) {
			addIPodToIPodsAndModels((IPod) arg);
			iPods.add((IPod) arg);
			iPodAdded((IPod) arg);
		} else {
			// Checked before removal because iPodRemoved only sees this flag, not the old
			// selection.
			if ((IPod) arg == getSelectedIPod()) {
				isRemovedIPodActive = true;
			} else {
				isRemovedIPodActive = false;
			}
			iPodAndModels.remove(arg);
			iPods.remove((IPod) arg);
			iPodRemoved((IPod) arg);
		}
	}

	private void iPodRemoved(final IPod iPod) {
		if (isRemovedIPodActive) {
			setSelectedItem(jakPod.getLocalIPod());
		}
		// The interval spans 0 to the new size rather than the single removed index, so listeners
		// treat the whole range as affected.
		final ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_REMOVED, 0, iPods.size());
		for (ListDataListener listener : listDataListenerList.getListeners(ListDataListener.class)) {
			listener.intervalRemoved(listDataEvent);
		}
	}

	private void iPodAdded(final IPod iPod) {
		final ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.INTERVAL_ADDED, 0, iPods.size());
		for (ListDataListener listener : listDataListenerList.getListeners(ListDataListener.class)) {
			listener.intervalAdded(listDataEvent);
		}
	}

	public void iPodChanged(IPod iPod) {

		final ListDataEvent listDataEvent = new ListDataEvent(this, ListDataEvent.CONTENTS_CHANGED, iPods.indexOf(iPod),
				iPods.indexOf(iPod));
		for (ListDataListener listener : listDataListenerList.getListeners(ListDataListener.class)) {
			listener.contentsChanged(listDataEvent);
		}
	}

	public boolean isRemovedIPodActive() {
		return isRemovedIPodActive;
	}

	public ITunesDBDataModel getSelectedITunesDBDataModel() {
		return getModelForIPod(selectedIPod);
	}

	public ITunesDBDataModel getModelForIPod(IPod iPod) {
		return iPodAndModels.get(iPod);
	}

	private void addIPodsToIPodsAndModels(final ArrayList<IPod> iPods) {
		for (IPod iPod : iPods) {
			addIPodToIPodsAndModels(iPod);
		}
	}

	private void addIPodToIPodsAndModels(IPod iPod) {
		ITunesDBDataModel iTunesDBDataModel = new ITunesDBDataModel(iPod, jakPod);
		iPodAndModels.put(iPod, iTunesDBDataModel);
	}

	public ITunesDBDataModel[] getConnectedItunesDBDataModels() {
		// Order follows the HashMap, which defines none, so it need not match the drop-down order.
		return iPodAndModels.values().toArray(new ITunesDBDataModel[0]);
	}
}
