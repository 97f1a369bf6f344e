/*
 * Lists the albums on a chosen iPod that have no artwork. The user picks a device in a selection
 * dialog, the choice is kept in a field, and a new thread is started through
 * AsynchronousActionExecutor. execute shows a progress window while the iPod manager collects
 * artist and album names, then shows them in a summary dialog. getInstance creates one shared
 * instance.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.components.ui.SummaryDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;

public class ListAlbumWithoutArtworkAction extends AbstractAction implements IJakPodAction {

	private static final long serialVersionUID = 8734726111022938804L;
	private JakPod jakPod;
	/**
	 * Set on the event thread just before the worker thread starts and read by execute; each new
	 * request overwrites it.
	 */
	private IPod iPod;
	private ResourceBundle resources;

	private static ListAlbumWithoutArtworkAction listAlbumWithoutArtworkAction;

	private ListAlbumWithoutArtworkAction(JakPod jakPod) {
		this.jakPod = jakPod;
		resources = jakPod.getResources();
	}

	/**
	 * Later calls return the first instance and ignore their argument.
	 */
	public static ListAlbumWithoutArtworkAction getInstance(JakPod jakPod) {
		if (listAlbumWithoutArtworkAction != null) {
			return listAlbumWithoutArtworkAction;
		}

		listAlbumWithoutArtworkAction = new ListAlbumWithoutArtworkAction(jakPod);

		return listAlbumWithoutArtworkAction;

	}

	public void actionPerformed(ActionEvent e) {
		listAlbumsWithoutArtwork();
	}

	private void listAlbumsWithoutArtwork() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();

		// The dialog reports the label of the button pressed, and only a match with the OK label
		// from the resources continues.
		if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
			listAlbumsWithoutArtwork(iPodSelectionDialog.getSelectedIPod());
		}
	}

	private void listAlbumsWithoutArtwork(IPod iPod) {
		this.iPod = iPod;

		Thread t = new Thread(new AsynchronousActionExecutor(this));
		t.start();
	}

	public void execute() {
		Thread progressThread = null;
		ProgressWindow progressWindow = null;

		ArrayList<String> albumsWithoutArtwork = new ArrayList<String>();

		// The progress window runs on its own thread and must be visible before the slow
		// collection starts.
		progressWindow = new ProgressWindow(jakPod, resources.getString("COLLECTIONG_IMAGE_ITEM_INFORMATION"), true);
		progressThread = new Thread(progressWindow);
		progressThread.start();

		waitForVisibleWindow(progressWindow);

		albumsWithoutArtwork = iPod.getIPodManager().getArtistAndAlbumNamesOfAlbumsWithoutArtwork();

		progressWindow.dispose();

		// Counted as useful work even when the list is empty, and the summary dialog is shown in
		// either case.
		jakPod.setSomethingUsefulWasDone(true);

		showSummaryDialog(albumsWithoutArtwork);
	}

	private void showSummaryDialog(ArrayList<String> albumsWithoutArtwork) {

		SummaryDialog summaryDialog = new SummaryDialog(jakPod, albumsWithoutArtwork, jakPod.getResources().getString(
				"ALBUMS_WITHOUT_ARTWORK_SUMMARY_TEXT"));
		summaryDialog.setVisible(true);
	}

	/**
	 * Same polling as in the delete action: checks every 100 ms and returns only once the window
	 * is visible.
	 */
	private void waitForVisibleWindow(JDialog progressWindow) {
		while (!progressWindow.isVisible()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
