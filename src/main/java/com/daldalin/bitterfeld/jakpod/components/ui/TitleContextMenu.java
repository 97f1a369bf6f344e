/*
 * Holds a popup menu type for clicked title nodes, together with a nested action that opens a
 * TrackDetailWindow for a stored track UUID when fired.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;

public class TitleContextMenu extends JPopupMenu {

	private static final long serialVersionUID = -8255001737572267432L;

	public TitleContextMenu(IPod iPod, CheckableTreeNode clickedNode, JakPod jakPod){
		
	}
	
/**
 * Open the TrackDetail window
 */
	class PropertiesActionListener extends AbstractAction {

		private static final long serialVersionUID = 5207131837681447612L;
		private int trackItemUUID;
		private IPod iPod;
		private JakPod jakPod; 
		
		/**
		 * The track id and its sources are captured at creation. The window later shows whatever
		 * the iPod database holds for that id when the action fires.
		 */
		public PropertiesActionListener(int trackItemUUID, IPod iPod, JakPod jakPod){
			this.trackItemUUID = trackItemUUID;
			this.iPod = iPod;
			this.jakPod = jakPod;
		}
		
		
		@Override
		public void actionPerformed(ActionEvent e) {
			// The window shows itself from its own constructor, so creating it is enough and the
			// reference need not be kept.
			new TrackDetailWindow(trackItemUUID, iPod, jakPod);
		}

	}
}
