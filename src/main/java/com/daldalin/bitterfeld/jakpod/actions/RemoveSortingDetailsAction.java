/*
 * Clears all sorting details from a chosen iPod and writes the databases back if that changed
 * anything. The menu event opens the iPod selection dialog and passes the choice on; the public
 * removeSortingDetails(IPod) can also be called directly, refuses read-only iPods and otherwise
 * runs execute for this shared instance on a separate thread.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class RemoveSortingDetailsAction extends AbstractAction implements IJakPodAction {
	
	private static final long serialVersionUID = -8743741242519575778L;
	private JakPod jakPod;
	private ResourceBundle resources;
	private IPod iPod;
	private static RemoveSortingDetailsAction removeSortingDetailsAction;

	private RemoveSortingDetailsAction(JakPod jakPod) {
		this.jakPod = jakPod;
		this.resources = jakPod.getResources();
	}

	/**
	 * Lazily creates one shared instance; the JakPod from the first call is kept.
	 */
	public static RemoveSortingDetailsAction getInstance(JakPod jakPod) {

		if (removeSortingDetailsAction != null)
			return removeSortingDetailsAction;
		
		removeSortingDetailsAction = new RemoveSortingDetailsAction(jakPod);
		return removeSortingDetailsAction;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		removeSortingDetails();
	}

	private void removeSortingDetails() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(this.jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();
		// Only the OK button passes the selection on; any other return value does nothing.
		if (result.equals(this.resources.getString("SELECT_IPOD_BUTTON_OK"))) {
			
			removeSortingDetails(iPodSelectionDialog.getSelectedIPod());
		}
	}
	
	public void removeSortingDetails(IPod iPod) {
		
		// The iPod is stored on the shared instance itself, so execute on the worker thread reads
		// whichever iPod was stored last.
		this.iPod = iPod;
		if (!this.iPod.isReadOnly()) {
			
			Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(this));
			asynchronousActionExecutorThread.start();

		} else {
			Object[] iPodIsReadOnlyMessageParams = { new StringBuilder(String.valueOf(this.iPod.getIPodName())).append(" (").append(this.jakPod.getIPodTypeDescription(this.iPod)).append(')').toString() };  
			MessageFormat messageFormat = new MessageFormat(this.resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog (this.jakPod, messageFormat.format(iPodIsReadOnlyMessageParams), this.resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		}
	}
	
	@Override
	public void execute() {
		// No local-iPod check here; writing and refreshing happen only when hasChanged reports a
		// change after the removal.
		IPodManager iPodManager = this.iPod.getIPodManager();
		iPodManager.removeAllSortingDetails();
		if (this.iPod.hasChanged()) {
			this.jakPod.setSomethingUsefulWasDone(true);
			
			ProgressWindow progressWindow = new ProgressWindow (this.jakPod, this.jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
			Thread progressThread = new Thread(progressWindow);
			progressThread.start();
	
			waitForVisibleWindow(progressWindow);
			
			// The finally block disposes the progress window even if writing or refreshing throws.
			try {
				iPodManager.writeDatabases(false);
				
				refreshModels(this.iPod);
			} finally {
				progressWindow.dispose();
			}
		}
	}

	/**
	 * Refreshes this iPod's model in both the active and the inactive drop-down box.
	 */
	private void refreshModels(IPod iPod) {
		this.jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
		this.jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
	}

	/**
	 * Polls every 100 ms until the dialog is visible; interrupts are printed and polling
	 * continues.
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
