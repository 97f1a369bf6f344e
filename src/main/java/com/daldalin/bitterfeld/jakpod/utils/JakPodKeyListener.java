/*
 * Turns key presses on any component it is registered with into JakPod operations. Alt+F1 and
 * Alt+F2 open the left or right iPod drop-down and make it active; function keys and Ctrl
 * shortcuts start the singleton actions or call the active iPod's manager. The only state is the
 * JakPod reference, so one instance can serve several components. Each handled key except Ctrl+Y
 * is marked consumed.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.utils.HashUtils58;
import com.daldalin.bitterfeld.ipod.utils.HashUtils72;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToLocalLibraryAction;
import com.daldalin.bitterfeld.jakpod.actions.AddMissingAlbumArtEntriesAction;
import com.daldalin.bitterfeld.jakpod.actions.CopyFilesToHarddiskAction;
import com.daldalin.bitterfeld.jakpod.actions.CopyFilesToIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.DeleteSelectedFilesAction;
import com.daldalin.bitterfeld.jakpod.actions.SaveITunesDBAction;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;

import java.awt.Cursor;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A KeyListener used by JakPod to react on function keys. 
 * One instance of this class can be added to different 
 * swing components but always recognizes the 
 * key strokes and executes the function intended.
 *
 */
public class JakPodKeyListener extends KeyAdapter {
	
	private JakPod jakPod;
	
	public JakPodKeyListener(JakPod jakPod) {
		this.jakPod = jakPod;
	}
	
	public void keyPressed(KeyEvent keyEvent) {
		// Alt+F1 and Alt+F2 must be tested before plain F2, which ignores modifiers; otherwise
		// Alt+F2 would copy files to the hard disk instead of opening the right drop-down.
		if (keyEvent.getKeyCode() == KeyEvent.VK_F1
				&& keyEvent.isAltDown()) {
			IPodDropDownBox leftIPodDropDownBox = jakPod.getLeftIPodDropDownBox();
			// Focus moves to the box before its popup opens, and the box is recorded as active, so
			// Ctrl+A then works on its tree.
			leftIPodDropDownBox.requestFocusInWindow();
			leftIPodDropDownBox.setPopupVisible(true);
			jakPod.setActiveIPodDropDownBox(leftIPodDropDownBox);
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F2
				&& keyEvent.isAltDown()) {
			IPodDropDownBox rightIPodDropDownBox = jakPod.getRightIPodDropDownBox();
			rightIPodDropDownBox.requestFocusInWindow();
			rightIPodDropDownBox.setPopupVisible(true);						
			jakPod.setActiveIPodDropDownBox(rightIPodDropDownBox);
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F2) {
			CopyFilesToHarddiskAction.getInstance(jakPod).copyFilesToHarddisk();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F3) {
			AddFilesToLocalLibraryAction.getInstance(jakPod).addFilesToLocalLibrary();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_F5) {
			CopyFilesToIPodAction.getInstance(jakPod).copyFilesToIPod();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_DELETE || keyEvent.getKeyCode() == KeyEvent.VK_F8) {
			DeleteSelectedFilesAction.getInstance(jakPod).deleteSelectedFiles();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_W && keyEvent.isControlDown()) {
			AddMissingAlbumArtEntriesAction.getInstance(jakPod).addMissingAlbumArtEntries();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_S && keyEvent.isControlDown()) {
			SaveITunesDBAction.getInstance(jakPod).saveITunesDB();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_A && keyEvent.isControlDown()) {
			// Toggles the whole tree: only a root that is selected and not partly selected is
			// cleared, and any partial or empty selection becomes select-all. For example, two
			// checked nodes out of ten lead to all ten checked. refreshView then shows the new
			// state.
			CheckableTreeNode rootNode = (CheckableTreeNode) jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel().getRoot();
			if(!rootNode.isPartlySelected() && rootNode.isSelected()) {
				rootNode.setSelected(false, true);
			} else {
				rootNode.setSelected(true, true);
			}
			jakPod.refreshView();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_R && keyEvent.isControlDown()) {
			jakPod.getActiveIPod().getIPodManager().addMissingEntriesToLibraryPlaylists();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_L && keyEvent.isControlDown()) {
			// The wait cursor is set before, and reset after, a logging call that runs
			// synchronously inside this handler.
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			jakPod.getActiveIPod().getIPodManager().logTracksWithIdenticalDBID();
			keyEvent.consume();
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_D && keyEvent.isControlDown()) {
			jakPod.getActiveIPod().getIPodManager().reorganizeDBIDs();
			keyEvent.consume();
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_B && keyEvent.isControlDown()) {
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			jakPod.getActiveIPod().getIPodManager().logAlbumsWithSameMhiiID();
			keyEvent.consume();
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_M && keyEvent.isControlDown()) {
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			jakPod.getActiveIPod().getIPodManager().logAlbumsWithoutArtwork();
			keyEvent.consume();
			jakPod.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
		} else if (keyEvent.getKeyCode() == KeyEvent.VK_Y && keyEvent.isControlDown()) {
			// Computes two iTunesDB hashes for the active iPod from its folder and file names and
			// the FireWire GUID from its system info, then prints both in hex to standard error;
			// this branch does not consume the event.
			String iTunesDBPath = jakPod.getActiveIPod().getITunesDBFolderName();
			String iTunesDBPathAndFilename = jakPod.getActiveIPod().getITunesDBFileName();
			String devicePath = jakPod.getActiveIPod().getDeviceFolderName();
			String fireWireGUID = jakPod.getActiveIPod().getIPodSysInfo().getFireWireGUID();
			byte[] hash72 = HashUtils72.getITunesDBHash(iTunesDBPath, iTunesDBPathAndFilename, devicePath, fireWireGUID);
			byte[] hash58 = HashUtils58.getITunesDBHash(iTunesDBPathAndFilename, fireWireGUID);
			System.err.println("Hash58: " + Utils.byteArrayToHexString(hash58));
			System.err.println("Hash72: " + Utils.byteArrayToHexString(hash72));
		}
	}
	
}
