package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Iterate over all tracks and obtain sort specific title information and put
 * that into the database.
 */
public class CreateSortingDetailsAction extends AbstractAction implements
		IJakPodAction {

	private static final long serialVersionUID = -5714166090031181164L;
	private JakPod jakPod;
	private ResourceBundle resources;
	private IPod iPod;

	private static CreateSortingDetailsAction createSortingDetailsAction;

	private CreateSortingDetailsAction(JakPod jakPod) {
		this.jakPod = jakPod;
		resources = jakPod.getResources();
	}

	/**
	 * The first call creates the shared instance; later calls return it and ignore the JakPod they
	 * pass.
	 */
	public static CreateSortingDetailsAction getInstance(JakPod jakPod) {
		if (createSortingDetailsAction != null)
			return createSortingDetailsAction;
		createSortingDetailsAction = new CreateSortingDetailsAction(jakPod);
		return createSortingDetailsAction;
	}

	/**
	 * This method is executed from the jakPod class - this is where the action
	 * begins
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e) {
		createSortingDetails();
	}

	/**
	 * Display an iPod selection dialog for the user to choose a target iPod.
	 * Each track is getting updated with correctly formatted sort information.
	 */
	private void createSortingDetails() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(
				jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();
		// The dialog's return value is compared against the localized OK button label; anything
		// else does nothing.
		if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
			createSortingDetails(iPodSelectionDialog.getSelectedIPod());
		}
	}

	/**
	 * Initialize and start an instance of AsynchronousActionExecutor. Before
	 * that, check if this iPod can receive the specified action
	 * 
	 * @param iPod
	 *            the target iPod
	 */
	public void createSortingDetails(IPod iPod) {
		// Kept in a field because execute() takes no arguments and runs on the executor thread.
		this.iPod = iPod;

		// Only a writable iPod gets the executor thread; a read-only one gets a message instead.
		if (!iPod.isReadOnly()) {
			Thread executorThread = new Thread(
					new AsynchronousActionExecutor(this));
			executorThread.start();
		} else {
			Object[] iPodIsReadOnlyMessageParams = new Object[] { iPod
					.getIPodName()
					+ " (" + jakPod.getIPodTypeDescription(iPod) + ')' };
			MessageFormat messageFormat = new MessageFormat(resources
					.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat
					.format(iPodIsReadOnlyMessageParams), resources
					.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * This method is needed by the AsynchronousActionExecutor. Recreate the
	 * sorting details and write the itunes db back to the iPod if the db has
	 * changed.
	 */
	public void execute() {
		Thread progressThread = null;
		ProgressWindow progressWindow = null;

		// For a local iPod nothing happens here: no progress window, no change and no message.
		if (!iPod.isLocal()) {
			IPodManager iPodManager = iPod.getIPodManager();
			progressWindow = new ProgressWindow(jakPod, resources
					.getString("CREATING_SORTING_DETAILS"), true);
			progressThread = new Thread(progressWindow);
			progressThread.start();
			// The window must be visible before the work starts, so that dispose never runs before
			// it has appeared.
			waitForVisibleWindow(progressWindow);

			// first remove all existing sorting entries
			iPodManager.removeAllSortingDetails();

			// then create the sorting details for all tracks
			iPodManager.createAllSortingDetails();

			progressWindow.dispose();

			// write the itunes database back to the iPod
			if (iPod.hasChanged()) {
				jakPod.setSomethingUsefulWasDone(true);

				progressWindow = new ProgressWindow(jakPod, jakPod
						.getResources().getString("REBUILDING_ITUNES_DB"), true);
				progressThread = new Thread(progressWindow);
				progressThread.start();
				waitForVisibleWindow(progressWindow);

				try {
					iPodManager.writeDatabases(false);

					// refresh the models of the dropdownboxes
					refreshModels(iPod);
				} finally {
					// Disposed once the write and the refresh have finished, or one of them has thrown.
					progressWindow.dispose();
				}
			}
		}
	}

	/**
	 * Refresh the models of the iPod dropdownboxes
	 * 
	 * @param iPod
	 *            the target iPod
	 */
	private void refreshModels(IPod iPod) {
		IPodDropDownBox activeIPodDropDownBox = jakPod
				.getActiveIPodDropDownBox();
		IPodDropDownBox inactiveIPodDropDownBox = jakPod
				.getInactiveIPodDropDownBox();

		// Only the iPod dropdown models are refreshed here; the playlist dropdowns are left as
		// they are.
		activeIPodDropDownBox.getModelForIPod(iPod).refreshModel();
		inactiveIPodDropDownBox.getModelForIPod(iPod).refreshModel();
	}

	/**
	 * Wait for the given dialog to appear
	 * 
	 * @param progressWindow
	 *            the dialog that has to be visible in order to leave the
	 *            waiting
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
