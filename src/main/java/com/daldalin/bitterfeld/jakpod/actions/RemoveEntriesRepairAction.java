/*
 * Removes iPod database entries that no longer match the device: first the tracks returned by
 * getTracksWithoutFileInFileSystem, then artwork image items not tied to any remaining track, and
 * finally writes the databases back if the iPod reports a change. The shared instance from
 * getInstance answers the menu event, lets the user pick an iPod and refuses read-only ones. The
 * repair itself runs in execute on a separate thread, using a fresh instance that carries the
 * chosen iPod. Each long step starts a progress window on its own thread, waits until that window
 * is visible, works, then disposes it.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.components.ui.SummaryDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RemoveEntriesRepairAction extends AbstractAction implements IJakPodAction {

	private static final long serialVersionUID = 1821252964039471564L;
	private JakPod jakPod;
	/**
	 * Selected iPod: set on the shared instance by removeDefectiveEntries and copied into the
	 * per-run instance whose execute reads it.
	 */
	private IPod iPod;
	private ResourceBundle resources;
	private static RemoveEntriesRepairAction removeEntriesRepairAction;
	/**
	 * When true, execute treats every confirmation as accepted and skips the count messages; the
	 * read-only and local-iPod notices still appear.
	 */
	private boolean disableAnnoyingMessageWindows = false;
	private JakPodProperties jakPodProperties;
	
	private RemoveEntriesRepairAction(JakPod jakPod) {
		this.jakPod = jakPod;
		this.resources = jakPod.getResources();
		this.jakPodProperties = jakPod.getJakPodProperties();
	}
	
	/**
	 * Lazily creates one shared instance; the JakPod from the first call is kept and the argument
	 * of later calls is ignored.
	 */
	public static RemoveEntriesRepairAction getInstance(JakPod jakPod) {
		if (removeEntriesRepairAction != null)
			return removeEntriesRepairAction;
		
		removeEntriesRepairAction = new RemoveEntriesRepairAction(jakPod);
		return removeEntriesRepairAction;
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		removeDefectiveEntries();
	}

	public void removeDefectiveEntries() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(this.jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();
		// Only the OK button proceeds; any other return value ends the action here without a
		// message.
		if (result.equals(this.resources.getString("SELECT_IPOD_BUTTON_OK"))) {

			// Each run gets its own instance because execute() reads this.iPod later, on the other thread.
			this.iPod =  iPodSelectionDialog.getSelectedIPod();
			if (!this.iPod.isReadOnly()) {
				
				RemoveEntriesRepairAction repairRun = new RemoveEntriesRepairAction(this.jakPod);
				repairRun.iPod = this.iPod;
				// This method returns without waiting for the repair; the executor thread gets
				// repairRun rather than the shared instance.
				Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(repairRun));
				asynchronousActionExecutorThread.start();
	
			} else {
				// Read-only iPods are refused with a notice whose single argument reads "name
				// (type description)".
				Object[] iPodIsReadOnlyMessageParams = { new StringBuilder(String.valueOf(this.iPod.getIPodName())).append(" (").append(this.jakPod.getIPodTypeDescription(this.iPod)).append(')').toString() };  
				MessageFormat messageFormat = new MessageFormat(this.resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
				JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(iPodIsReadOnlyMessageParams), this.resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			}	
			
		}
	}

	@Override
	public void execute() {
		Thread progressThread = null;
		ProgressWindow progressWindow = null;
		ArrayList<Track> tracksNotInFileSystem = new ArrayList<Track>();
		ArrayList<ImageItem> imageItemsWithoutTrack = new ArrayList<ImageItem>();
		ArrayList<String> trackNamesOfTracksNotInFileSystem = new ArrayList<String>();
		int removedTracksCount = 0;
		Object[] messageParams = null;
		int dialogResult = 0;

		IPodManager iPodManager = this.iPod.getIPodManager();
		
		// Re-read on every run so a changed setting applies. Without properties, the value stays
		// false.
		if (this.jakPodProperties != null) {
			this.disableAnnoyingMessageWindows = Boolean.valueOf(this.jakPodProperties.getProperty("disableAnnoyingMessageWindows", "false"));
		}

		// Repairs on a local iPod are refused: only the notice is shown and nothing is collected,
		// removed or written.
		if (this.iPod.isLocal()) {
			JOptionPane.showMessageDialog (this.jakPod, this.resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TEXT"), this.resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		} else {
		
			progressWindow = new ProgressWindow (this.jakPod, this.resources.getString("COLLECTIONG_TRACK_ITEM_INFORMATION"), true);
			progressThread = new Thread(progressWindow);
			progressThread.start();
			// Collection starts only once the progress window is visible; see
			// waitForVisibleWindow.
			waitForVisibleWindow(progressWindow);
			
			tracksNotInFileSystem = iPodManager.getTracksWithoutFileInFileSystem();
			
			progressWindow.dispose();
			
			int tracksToDelete = tracksNotInFileSystem.size();
			// With no tracks found, confirmation and removal are skipped and a "nothing deleted"
			// notice is shown instead; the artwork pass below runs either way.
			if (tracksToDelete > 0) {
	
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {tracksToDelete, this.iPod};
					// Exactly 1 selects the singular text; both texts get the count as argument 0
					// and the iPod as argument 1.
					if (tracksToDelete == 1) {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_TRACK_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_TRACKS_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					} else {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_TRACKS_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_TRACKS_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					}						
				} else {
					dialogResult = JOptionPane.YES_OPTION;
				}
				// JOptionPane.OK_OPTION and YES_OPTION are both 0, so OK in the OK/Cancel dialog
				// passes this test; Cancel or closing the dialog skips the removal.
				if (dialogResult == JOptionPane.YES_OPTION) {
					
					FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(this.jakPod, "DELETE");
					progressThread = new Thread(fileProcessingProgressDialog);
					fileProcessingProgressDialog.setItemCount(tracksNotInFileSystem.size());
					progressThread.start();
					waitForVisibleWindow(fileProcessingProgressDialog);
					
					for (Track track : tracksNotInFileSystem) {
						
						// An abort ends the loop; tracks handled before it stay removed and are
						// still written below if the iPod reports a change.
						if (fileProcessingProgressDialog.isAborted()) {
							break;
						}
	
						// Artwork references are removed first and unconditionally; the track
						// counts as removed only when the iTunesDB removal returns true.
						iPod.getArtworkDBManager().removeTrackReferencesFromArtworkDB(track);
						if (iPod.getITunesDBManager().removeTrackReferencesFromITunesDB(track.getUniqueId())) {
							// The progress number is the count before this track, so the first
							// successful removal reports 0; failed removals do not advance it.
							fileProcessingProgressDialog.setCurrentItemNumber(removedTracksCount);
							removedTracksCount++;
						}
					}
					
					fileProcessingProgressDialog.dispose();
				}
				
				// This result message also appears after Cancel, then with a count of 0 and the
				// plural text, since only exactly 1 selects the singular key.
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {removedTracksCount, this.iPod};
					if (removedTracksCount == 1) {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_TRACK_DELETED_TEXT"));
						JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_TRACKS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
					} else {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_TRACKS_DELETED_TEXT"));
						JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_TRACKS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
					}					
				}
				
			} else {
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {this.iPod};
					MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_NO_TRACK_DELETED_TEXT"));
					JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_TRACKS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
			
			progressWindow = new ProgressWindow (this.jakPod, this.resources.getString("COLLECTIONG_IMAGE_ITEM_INFORMATION"), true);
			progressThread = new Thread(progressWindow);
			progressThread.start();
			waitForVisibleWindow(progressWindow);
			
			// Image items are checked against the track list as it stands after the track removals
			// above.
			imageItemsWithoutTrack = this.iPod.getArtworkDBManager().getImageItemsWithoutTrackFromArtworkDB(this.iPod.getITunesDBManager().getTrackList());
			
			progressWindow.dispose();
			
			int imageItemsToDelete = imageItemsWithoutTrack.size();
			if (imageItemsToDelete > 0) {
	
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {imageItemsToDelete, this.iPod};
					if (imageItemsToDelete == 1) {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_IMAGE_ITEM_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_IMAGE_ITEMS_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					} else {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_IMAGE_ITEMS_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_IMAGE_ITEMS_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					}						
				} else {
					dialogResult = JOptionPane.YES_OPTION;
				}
				if (dialogResult == JOptionPane.YES_OPTION) {
	
					// The message below reports the number of items found, not a count returned by
					// this removal.
					this.iPod.getArtworkDBManager().removeImageItemsWithoutTrackInArtworkDB(imageItemsWithoutTrack);
						
					if (!this.disableAnnoyingMessageWindows) {
						messageParams = new Object[] {imageItemsToDelete, this.iPod};
						if (imageItemsToDelete == 1) {
							MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_IMAGE_ITEM_DELETED_TEXT"));
							JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_IMAGE_ITEMS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
						} else {
							MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_IMAGE_ITEMS_DELETED_TEXT"));
							JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_IMAGE_ITEMS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
						}					
					}
				
				}
				
			} else {
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {this.iPod};
					MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_NO_IMAGE_ITEM_DELETED_TEXT"));
					JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_IMAGE_ITEMS_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
						
			// Databases are written only if the iPod reports a change; otherwise nothing is
			// written and no summary appears.
			if (this.iPod.hasChanged()) {
				this.jakPod.setSomethingUsefulWasDone(true);
				
				progressWindow = new ProgressWindow (jakPod, this.jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
				Thread statelessProgressWindowThread = new Thread(progressWindow);
				statelessProgressWindowThread.start();
	
				waitForVisibleWindow(progressWindow);
				
				try {
					// The finally block disposes the progress window even if writing or refreshing
					// throws; the exception then propagates and the summary is skipped.
					iPodManager.writeDatabases(false);
					
					refreshModels(this.iPod);
				} finally {
					progressWindow.dispose();
				}
	
				// Each summary line reads "artist - album - title" for a track collected earlier;
				// null parts appear as "null".
				for (Track track : tracksNotInFileSystem) {
					trackNamesOfTracksNotInFileSystem.add(new StringBuilder(String.valueOf(track.getTrackArtist())).append(" - ").append(track.getTrackAlbum()).append(" - ").append(track.getTrackTitle()).toString());
				}
				if (trackNamesOfTracksNotInFileSystem.size() > 0) {
					showSummaryDialog(trackNamesOfTracksNotInFileSystem);
				}
			}
		}
	}

	/**
	 * Builds a SummaryDialog from the given lines with its heading text from resources, then makes
	 * it visible.
	 */
	private void showSummaryDialog(ArrayList<String> tracksNotInFileSystem) {

		SummaryDialog summaryDialog = new SummaryDialog(this.jakPod, tracksNotInFileSystem, this.jakPod.getResources().getString("TRACKS_WITHOUT_FILE_ON_IPOD"));
		summaryDialog.setVisible(true);
		
	}

	/**
	 * Refreshes this iPod's model in both the active and the inactive drop-down box so both show
	 * the rewritten databases.
	 */
	private void refreshModels(IPod iPod) {
		this.jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
		this.jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
	}

	/**
	 * Polls every 100 ms until the dialog reports visible; an interrupt is printed and polling
	 * continues, so this never returns if the dialog never becomes visible.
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
