package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.CreateNewPlaylistAction;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ListIterator;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup whose items depend on the clicked node type. setClickedNode must run before each show,
 * because the items and the edit targets are rebuilt there.
 */
public class ContextMenu extends JPopupMenu {
	
	private static final long serialVersionUID = -8255001737572267432L;
	
	private JMenuItem propertiesMenuItem;
	private JMenuItem newPlaylistMenuItem;

	private JakPod jakPod;
	private ITunesDBDataModel iTunesDBDataModel;
	private ListIterator<ModelDataSet> trackListIterator;
	private ArrayList<ModelDataSet> trackList;
	
	//Wenn hier true steht, kann nur ein Track editiert werden
	boolean singleEditMode=false;
	
	public ContextMenu(IPod iPod, JakPod jakPod, ITunesDBDataModel iTunesDBDataModel) {
		this.jakPod					= jakPod;
		this.iTunesDBDataModel						= iTunesDBDataModel;
		
		propertiesMenuItem			= new JMenuItem(jakPod.getResources().getString("PROPERTIES"));
		propertiesMenuItem.addActionListener(new PropertiesActionListener());
		
		newPlaylistMenuItem			= new JMenuItem(jakPod.getResources().getString("NEW_PLAYLIST"));
		newPlaylistMenuItem.addActionListener(new NewPlaylistActionListener());
		
	}
	
	public void setClickedNode (CheckableTreeNode clickedNode) {
		
		//Alle Elemente aus dem Menue nehmen
		this.removeAll();
				
		// Knotentypen 3 und 14: einzelne Tracks
		if (clickedNode.getNodeType() == 3 || clickedNode.getNodeType() == 14) {
			
			//Im Track-Modus wird nur ein Track editiert
			this.singleEditMode = true;
			
			this.add(this.propertiesMenuItem);
						
			//Den Iterator auf den ausgewaehlten Track setzen
			ModelDataSet selectedModelDataSet = (ModelDataSet) clickedNode.getUserObject();
			ArrayList<ModelDataSet> modelDatas = this.iTunesDBDataModel.getModelData();
			// The iterator is positioned so that next() returns the selected track. If the data
			// set is not in the model, indexOf gives -1 and listIterator throws
			// IndexOutOfBoundsException.
			trackListIterator = modelDatas.listIterator(modelDatas.indexOf(selectedModelDataSet));
		
		// Knotentypen 2 und 1: Knoten mit mehreren Tracks
		} else if (clickedNode.getNodeType() == 2 || clickedNode.getNodeType() == 1) {
			
			//Der Album-Modus ist inital nicht editierbar
			this.singleEditMode = false;
			
			//Ein Eigenschaften Menüpunkt wird gesetzt
			this.add(this.propertiesMenuItem);
			
			//Die zu editierenden Tracks bestimmen
			this.trackList = clickedNode.getAllChildrenRecursive();
			
			
			//Den Iterator der editierbaren Tracks setzen
			this.trackListIterator = trackList.listIterator();
			
		// Knotentypen 7 und 0: Playlisten
		} else if (clickedNode.getNodeType() == 7 || clickedNode.getNodeType() == 0) {
			
			//An den Playlisten wird ein Neue Playliste-Menüpunkt gesetzt
			this.add(this.newPlaylistMenuItem);
			
		}
		
		
	}
	
	/**
	 * ActionListener for the Properties-Item
	 *
	 */
	class PropertiesActionListener extends AbstractAction {

		private static final long serialVersionUID = 5207131837681447612L;

		public void actionPerformed(ActionEvent e) {

			// Uses the iterator, mode and list left by the last setClickedNode call. A new dialog
			// is created on every click.
			new TrackPropertiesDialog(jakPod, trackListIterator, singleEditMode, trackList);
		}
	}
	
	/**
	 * ActionListener for the CreateNewPlaylist-Item
	 *
	 */
	class NewPlaylistActionListener extends AbstractAction {

		private static final long serialVersionUID = -2439124005621105192L;

		public void actionPerformed(ActionEvent e) {

			// Targets whichever iPod is active at click time.
			CreateNewPlaylistAction.getInstance(jakPod).createNewPlaylist(jakPod.getActiveIPod());
		}
	}
	
	
}
