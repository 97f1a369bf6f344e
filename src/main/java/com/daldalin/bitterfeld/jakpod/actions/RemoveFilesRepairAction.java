/*
 * Deletes files on a chosen iPod that getFilesNotInITunesDB reports as not listed in the iTunesDB.
 * The shared instance answers the menu event, lets the user pick an iPod and refuses read-only
 * ones; a fresh instance carrying that iPod runs execute on a separate thread. execute collects
 * the files behind a progress window, asks for confirmation unless message windows are disabled,
 * removes the files one by one with abort support and reports how many went. No database is
 * written here.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RemoveFilesRepairAction extends AbstractAction implements IJakPodAction {

	private static final long serialVersionUID = -4760447508729557041L;
	private JakPod jakPod;
	private IPod iPod;
	private ResourceBundle resources;
	private static RemoveFilesRepairAction removeFilesRepairAction;
	/**
	 * When true, confirmation is treated as accepted and the count messages are skipped; the
	 * read-only and local-iPod notices still appear.
	 */
	private boolean disableAnnoyingMessageWindows = false;
	private JakPodProperties jakPodProperties;
	
	private RemoveFilesRepairAction(JakPod jakPod) {
		this.jakPod = jakPod;
		this.resources = jakPod.getResources();
		this.jakPodProperties = jakPod.getJakPodProperties();
	}
	
	/**
	 * Lazily creates one shared instance; later calls return it and ignore their argument.
	 */
	public static RemoveFilesRepairAction getInstance(JakPod jakPod) {
		if (removeFilesRepairAction != null)
			return removeFilesRepairAction;
		
		removeFilesRepairAction = new RemoveFilesRepairAction(jakPod);
		return removeFilesRepairAction;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		removeFilesNotListedInItunesDB();
	}

	public void removeFilesNotListedInItunesDB() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(this.jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();
		// Only the OK button proceeds; any other return value ends the action silently.
		if (result.equals(this.resources.getString("SELECT_IPOD_BUTTON_OK"))) {

			this.iPod = iPodSelectionDialog.getSelectedIPod();
			if (!this.iPod.isReadOnly()) {
				
				// Each run gets its own instance holding the iPod that execute reads on the worker
				// thread, so the shared instance can take the next selection.
				RemoveFilesRepairAction repairRun = new RemoveFilesRepairAction(this.jakPod);
				repairRun.iPod = this.iPod;
				Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(repairRun));
				asynchronousActionExecutorThread.start();
	
			} else {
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
		ArrayList<File> filesNotInITunesDB = new ArrayList<File>();
		int removedFilesCount = 0;
		Object[] messageParams = null;
		int dialogResult = 0;

		IPodManager iPodManager = this.iPod.getIPodManager();
		
		if (this.jakPodProperties != null) {
			// Re-read on each run. Without properties, the value stays false.
			this.disableAnnoyingMessageWindows = Boolean.valueOf(this.jakPodProperties.getProperty("disableAnnoyingMessageWindows", "false"));
		}

		// Local iPods are refused: only the notice is shown and no file is searched or removed.
		if (this.iPod.isLocal()) {
			JOptionPane.showMessageDialog (this.jakPod, this.resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TEXT"), this.resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		} else {
		
			progressWindow = new ProgressWindow (this.jakPod, this.resources.getString("SEARCHING_FILES"), true);
			progressThread = new Thread(progressWindow);
			progressThread.start();
			waitForVisibleWindow(progressWindow);
	
			filesNotInITunesDB = iPodManager.getFilesNotInITunesDB(null);
	
			progressWindow.dispose();
	
			int numberOfItemsToDelete = filesNotInITunesDB.size();		
			if (numberOfItemsToDelete > 0) {
				
				if (!this.disableAnnoyingMessageWindows) {
					// Here the arguments are {iPod, count}, while the result messages below use
					// {count, iPod}; each resource text must match its order.
					messageParams = new Object[] {this.iPod, numberOfItemsToDelete};
					if (numberOfItemsToDelete == 1) {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_FILE_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_FILES_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					} else {
						MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_FILES_TO_DELETE_TEXT"));
						dialogResult = JOptionPane.showConfirmDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_FILES_TO_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
					}						
				} else {
					dialogResult = JOptionPane.YES_OPTION;
				}
				// OK_OPTION equals YES_OPTION (both 0), so OK proceeds; on Cancel nothing is
				// removed and no result message follows.
				if (dialogResult == JOptionPane.YES_OPTION) {
					
					FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(this.jakPod, "DELETE");
					progressThread = new Thread(fileProcessingProgressDialog);
					fileProcessingProgressDialog.setItemCount(numberOfItemsToDelete);
					progressThread.start();
					waitForVisibleWindow(fileProcessingProgressDialog);
					
					// An abort does not break the loop: the remaining indices are still visited
					// but skip removal, so the count covers only files removed before the abort.
					for (int i = 0; i < numberOfItemsToDelete; i++) {
						if (!fileProcessingProgressDialog.isAborted()) {
							// The progress number is the index before each removal, so for 3 files
							// it shows 0, 1 and 2.
							fileProcessingProgressDialog.setCurrentItemNumber(i);
							if (iPodManager.removeFileFromIPod(filesNotInITunesDB.get(i))) {
								removedFilesCount++;
							}
						}
	
					}
					// Marked after any confirmed run, even if no file was actually removed.
					this.jakPod.setSomethingUsefulWasDone(true);
					fileProcessingProgressDialog.dispose();
					if (!this.disableAnnoyingMessageWindows) {
						messageParams = new Object[] {removedFilesCount, this.iPod};
						// Exactly 1 selects the singular text; 0 and 2 or more use the plural one.
						if (removedFilesCount == 1) {
							MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_FILE_DELETED_TEXT"));
							JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_FILES_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
						} else {
							MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_FILES_DELETED_TEXT"));
							JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_FILES_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
						}
					}
				}
			} else {
				if (!this.disableAnnoyingMessageWindows) {
					messageParams = new Object[] {this.iPod};
					MessageFormat messageFormat = new MessageFormat (this.resources.getString("MB_NO_FILE_DELETED_TEXT"));
					JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(messageParams), this.resources.getString("MB_FILES_DELETED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
				}
			}
			
		}
	}

	/**
	 * Polls every 100 ms until the dialog is visible; interrupts are printed and polling goes on,
	 * so it blocks as long as the dialog stays hidden.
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
