/*
 * Deletes the tracks and playlists checked in the active iPod's tree, after a read-only check and
 * an optional confirmation, then rewrites the device databases if anything changed.
 * deleteSelectedFiles runs on the caller's thread and starts a new thread through
 * AsynchronousActionExecutor only when the device is writable. execute does the deletion while a
 * progress dialog runs on its own thread, and it walks the selected tree nodes one by one.
 * Library-tree nodes take a track off the device and out of both databases, while playlist-tree
 * nodes take tracks out of playlists or remove whole playlists. getInstance creates one shared
 * instance.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistWrapper;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class DeleteSelectedFilesAction extends AbstractAction implements IJakPodAction {

	private static final long serialVersionUID = 7647007786139294651L;

	private JakPod jakPod;

	/**
	 * Shared instance: the first getInstance call creates it, and later calls return it and ignore
	 * their JakPod argument.
	 */
	private static DeleteSelectedFilesAction deleteSelectedFilesAction;
	private JakPodProperties jakPodProperties;
	/**
	 * Read again from the properties at the start of each execute; when true, the confirmation and
	 * the nothing-selected message are skipped.
	 */
	private boolean disableAnnoyingMessageWindows = false;
	ResourceBundle resources;

	private DeleteSelectedFilesAction(JakPod jakPod) {
		this.jakPod = jakPod;
		this.jakPodProperties = jakPod.getJakPodProperties();
		this.resources = jakPod.getResources();
	}

	public static DeleteSelectedFilesAction getInstance(JakPod jakPod) {
		if (deleteSelectedFilesAction != null) {
			return deleteSelectedFilesAction;
		} else {
			deleteSelectedFilesAction = new DeleteSelectedFilesAction(jakPod);
		}

		return deleteSelectedFilesAction;
	}

	public void actionPerformed(ActionEvent event) {
		deleteSelectedFiles();
	}

	/**
	 * Entry point from actionPerformed. A read-only device gets an information message naming the
	 * iPod and its type, and nothing else happens; otherwise the deletion runs on a new thread so
	 * the dialogs and database writes do not block the Swing event thread.
	 */
	public void deleteSelectedFiles() {
		IPod iPod = jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel().getIPod();
		if (!iPod.isReadOnly()) {
			Thread t = new Thread(new AsynchronousActionExecutor(this));
			t.start();
		} else {
			Object messageParams[] = new Object[1];
			messageParams[0] = iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')';
			MessageFormat formatter = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, formatter.format(messageParams),
					resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		}
	}

	public void execute() {
		Thread progressThread = null;
		Object selectedItems[] = null;

		int dialogResult = JOptionPane.OK_OPTION;

		if (jakPodProperties != null) {
			disableAnnoyingMessageWindows = Boolean.valueOf(jakPodProperties.getProperty(
					"disableAnnoyingMessageWindows", "false")).booleanValue();
		}

		// The selected model and its checked nodes are fetched here, so they reflect the selection
		// at the moment this method runs rather than when the action fired.
		ITunesDBDataModel selectedModel = jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel();

		IPod iPod = selectedModel.getIPod();
		selectedItems = selectedModel.getSelectedTreeNodes();

		IPodManager iPodManager = iPod.getIPodManager();

		int numberOfItemsToDelete = selectedItems.length;

		// Same read-only guard as deleteSelectedFiles, so execute also stops before any dialog or
		// change when it is called on its own.
		if (iPod.isReadOnly()) {
			Object messageParams[] = new Object[1];
			messageParams[0] = iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')';
			MessageFormat formatter = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, formatter.format(messageParams),
					resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}

		if (numberOfItemsToDelete > 0) {
			if (!disableAnnoyingMessageWindows) {
				// The message gets the iPod as {0} and the count as {1}; exactly one item picks
				// the singular text, and for example 3 items use MB_FILES_TO_DELETE_TEXT.
				Object messageParams[] = new Object[2];

				messageParams[0] = iPod;
				messageParams[1] = numberOfItemsToDelete;
				MessageFormat formatter;

				if (numberOfItemsToDelete == 1) {
					formatter = new MessageFormat(resources.getString("MB_FILE_TO_DELETE_TEXT"));

					dialogResult = JOptionPane.showConfirmDialog(jakPod, formatter.format(messageParams), resources
							.getString("MB_FILES_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
				} else {
					formatter = new MessageFormat(resources.getString("MB_FILES_TO_DELETE_TEXT"));

					dialogResult = JOptionPane.showConfirmDialog(jakPod, formatter.format(messageParams), resources
							.getString("MB_FILES_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
				}
			} else {
				// With messages disabled, the deletion goes ahead without asking.
				dialogResult = JOptionPane.OK_OPTION;
			}

			if (dialogResult == JOptionPane.OK_OPTION) {
				CheckableTreeNode currentTreeNode = null;
				Track currentTrack = null;

				// The progress dialog runs on its own thread and is given the total count before
				// it starts; waiting until it is visible keeps the loop from updating a dialog
				// that is not yet shown.
				FileProcessingProgressDialog progressDialog = new FileProcessingProgressDialog(jakPod, "DELETE");

				progressThread = new Thread(progressDialog);
				progressDialog.setItemCount(numberOfItemsToDelete);
				progressThread.start();

				waitForVisibleWindow(progressDialog);

				for (int itemCounter = 0; itemCounter < numberOfItemsToDelete; itemCounter++) {
					// After an abort the loop keeps counting but skips every remaining node, so
					// items already deleted stay deleted and the database write below still runs
					// if anything changed.
					if (!progressDialog.isAborted()) {
						progressDialog.setCurrentItemNumber(itemCounter);
						currentTreeNode = (CheckableTreeNode) selectedItems[itemCounter];

						// if the selected item is a whole playlist...
						if (currentTreeNode.getUserObject() instanceof PlaylistWrapper) {
							// A playlist node removes the whole playlist from the iTunes database
							// by its ID, found through the nearest PlaylistWrapper.
							iPod.getITunesDBManager()
									.removePlaylistByPlaylistID(
											getPlaylistForTreeNode(currentTreeNode).getPlaylistID());
						} else {
							// Any other node carries a ModelDataSet holding the track.
							currentTrack = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();

							// if we aren't working with the playlists tree...
							if (!currentTreeNode.isPlaylistRelated()) {
								// In library-tree deletion the file is removed from the device
								// only when the iPod is not local, but the artwork and iTunes
								// database references are dropped in both cases.
								if (!iPod.isLocal()) {
									iPodManager.removeFileFromIPod(currentTrack.getUniqueId());
								}
								iPod.getArtworkDBManager().removeTrackReferencesFromArtworkDB(currentTrack);
								iPod.getITunesDBManager().removeTrackReferencesFromITunesDB(currentTrack.getUniqueId());
							}
							// we are working with the playlist tree...
							else {

								// let's remove the selected track from the
								// current playlist
								// but only if the iPod isn't in offline mode
								if (!iPod.isLocal()) {
									iPodManager.removeTrackFromPlaylist(currentTrack,
											getPlaylistForTreeNode(currentTreeNode));

									// let's trace back to the most top parent
									// tree node to delete the corresponding
									// playlists
									// if the selected tree item is a completely
									// selected playlist or a set of selected
									// subfolders
									CheckableTreeNode parentTreeNode = (CheckableTreeNode) currentTreeNode.getParent();
									// Climbs while each ancestor is fully selected, removing each
									// playlist it meets. For example, checking every track of a
									// playlist inside a fully checked folder also removes that
									// playlist. A partly selected ancestor or the root ends the
									// climb.
									while (parentTreeNode.isSelected() && !parentTreeNode.isPartlySelected()) {
										if (parentTreeNode.getUserObject() instanceof PlaylistWrapper) {
											iPod.getITunesDBManager().removePlaylistByPlaylistID(
													getPlaylistForTreeNode(parentTreeNode).getPlaylistID());
										}
										if (parentTreeNode.isRoot()) {
											break;
										}
										parentTreeNode = (CheckableTreeNode) parentTreeNode.getParent();
									}
								}
							}
						}
					}
				}
				// Closed once every node has been handled or skipped.
				progressDialog.dispose();
			}

			// Checked even when the confirmation was cancelled; only a changed iPod triggers the
			// database rewrite under a progress window.
			if (iPod.hasChanged()) {
				jakPod.setSomethingUsefulWasDone(true);

				ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString(
						"REBUILDING_ITUNES_DB"), true);
				progressThread = new Thread(progressWindow);
				progressThread.start();
				waitForVisibleWindow(progressWindow);

				// The finally block closes the progress window even if writing or refreshing
				// throws; refreshModels runs only after writeDatabases returns normally.
				try {
					iPodManager.writeDatabases(false);

					refreshModels(iPod);
				} finally {
					progressWindow.dispose();
				}
			}
		} else {
			if (!disableAnnoyingMessageWindows) {
				JOptionPane.showMessageDialog(jakPod, resources.getString("MB_NO_TRACKS_TO_DELETE_MESSAGE"), resources
						.getString("MB_NO_TRACKS_TO_DELETE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			}
		}
	}

	/**
	 * Returns the playlist of the nearest node, starting with the node itself, whose user object
	 * is a PlaylistWrapper. Callers must pass a node inside a playlist subtree, because the climb
	 * has no stop at the root.
	 */
	private Playlist getPlaylistForTreeNode(CheckableTreeNode node) {
		CheckableTreeNode parentNode = null;
		parentNode = node;
		while (!(parentNode.getUserObject() instanceof PlaylistWrapper)) {
			parentNode = (CheckableTreeNode) parentNode.getParent();
		}
		return ((PlaylistWrapper) parentNode.getUserObject()).getPlaylist();
	}

	/**
	 * Both iPod selectors reload their model for this iPod, since either pane may show it. A
	 * playlist box is refilled from the iPod's playlists, repainted and told its popup closed only
	 * when its pane has this iPod selected.
	 */
	private void refreshModels(IPod iPod) {
		IPodDropDownBox activeIPodSelector = jakPod.getActiveIPodDropDownBox();
		IPodDropDownBox inactiveIPodSelector = jakPod.getInactiveIPodDropDownBox();
		PlaylistDropDownBox activePlaylistSelector = jakPod.getActivePlaylistDropdownBox();
		PlaylistDropDownBox inactivePlaylistSelector = jakPod.getInactivePlaylistDropdownBox();

		activeIPodSelector.getModelForIPod(iPod).refreshModel();
		inactiveIPodSelector.getModelForIPod(iPod).refreshModel();

		if (activeIPodSelector.getSelectedIPod() == iPod) {
			activePlaylistSelector.getModel().setPlaylists(
					activeIPodSelector.getSelectedIPod().getITunesDBManager().getPlaylists());
			activePlaylistSelector.repaint();
			activePlaylistSelector.firePopupMenuWillBecomeInvisible();
		}
		if (inactiveIPodSelector.getSelectedIPod() == iPod) {
			inactivePlaylistSelector.getModel().setPlaylists(
					inactiveIPodSelector.getSelectedIPod().getITunesDBManager().getPlaylists());
			inactivePlaylistSelector.repaint();
			inactivePlaylistSelector.firePopupMenuWillBecomeInvisible();
		}
	}

	/**
	 * Polls every 100 ms until a window shown by another thread becomes visible. An interrupt is
	 * printed and polling continues, so the method returns only once the window is visible.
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
