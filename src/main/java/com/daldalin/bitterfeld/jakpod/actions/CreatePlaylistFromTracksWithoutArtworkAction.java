package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Display dialog = ask user on which iPod this action should be performed
 * 
 * Afterwards, this is the list of actions that will be performed on the given
 * iPod
 * 
 * <ol>
 * <li>show a progress dialog = say "searching for tracks without any artwork"</li>
 * <li>iPodManager -> getTracksWithoutArtwork()</li>
 * <li>if there are tracks
 * <ol>
 * <li>ask the user for the playlist name</li>
 * <li>iTunesDBManager -> create playlist with given name</li>
 * <li>for every track without artwork<br>
 * iPodManager -> addTrackToPlaylist</li>
 * <li>write the database back to the iPod</li>
 * </ol>
 * <li>else<br>
 * show an information dialog "There is no track without artwork on your iPod"</li>
 * </ol>
 */
public class CreatePlaylistFromTracksWithoutArtworkAction extends
		AbstractAction implements IJakPodAction {

	private static final long serialVersionUID = 3101063427481766369L;
	private JakPod jakPod;
	private IPod iPod;
	private ResourceBundle resources;

	private static CreatePlaylistFromTracksWithoutArtworkAction createPlaylistFromTracksWithoutArtworkAction;

	/**
	 * Instances are only created through getInstance, so all callers share one action object.
	 */
	private CreatePlaylistFromTracksWithoutArtworkAction(JakPod jakPod) {
		this.jakPod = jakPod;
		resources = jakPod.getResources();
	}

	/**
	 * The first call creates the shared instance; later calls return it and ignore the JakPod they
	 * pass.
	 */
	public static CreatePlaylistFromTracksWithoutArtworkAction getInstance(
			JakPod jakPod) {
		if (createPlaylistFromTracksWithoutArtworkAction != null)
			return createPlaylistFromTracksWithoutArtworkAction;
		createPlaylistFromTracksWithoutArtworkAction = new CreatePlaylistFromTracksWithoutArtworkAction(
				jakPod);
		return createPlaylistFromTracksWithoutArtworkAction;
	}

	/**
	 * This method is executed from the jakPod class - this is where the action
	 * begins.
	 * 
	 * @param e
	 *            the action event
	 */
	public void actionPerformed(ActionEvent e) {
		createPlaylistFromTracksWithoutArtwork();
	}

	/**
	 * Display an iPod selection dialog for the user to choose a target iPod. If
	 * the user selects an iPod, this method calls
	 * createPlaylistFromTracksWithoutArtwork(IPod)
	 */
	private void createPlaylistFromTracksWithoutArtwork() {
		IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(
				jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
		Object result = iPodSelectionDialog.getReturnValue();
		// The dialog's return value is compared against the localized OK button label, so any
		// other result, such as cancelling, leaves without doing anything.
		if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
			createPlaylistFromTracksWithoutArtwork(iPodSelectionDialog
					.getSelectedIPod());
		}
	}

	/**
	 * Initialize and start an instance of AsynchronousActionExecutor. Before
	 * that, check if this iPod can receive the specified action
	 * 
	 * @param iPod
	 *            the target iPod
	 */
	private void createPlaylistFromTracksWithoutArtwork(IPod iPod) {
		// execute() takes no arguments and runs on the executor thread, so the target iPod is kept
		// in this field for it.
		this.iPod = iPod;
		// The read-only check comes first, so an iPod that is both read-only and without artwork
		// support gets the read-only message.
		if (iPod.isReadOnly() || !iPod.supportsArtwork()) {
			if (iPod.isReadOnly()) {
				Object[] iPodIsReadOnlyMessageParams = new Object[] { iPod
						.getIPodName()
						+ " (" + jakPod.getIPodTypeDescription(iPod) + ')' };
				MessageFormat messageFormat = new MessageFormat(resources
						.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
				JOptionPane.showMessageDialog(jakPod, messageFormat
						.format(iPodIsReadOnlyMessageParams), resources
						.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				Object[] iPodDoesntSupportArtworkMessageParams = new Object[] { iPod
						.getIPodName()
						+ " (" + jakPod.getIPodTypeDescription(iPod) + ')' };
				MessageFormat messageFormat = new MessageFormat(resources
						.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_MESSAGE"));
				JOptionPane.showMessageDialog(jakPod, messageFormat
						.format(iPodDoesntSupportArtworkMessageParams),
						resources
								.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_TITLE"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			return;
		}
		// The executor runs execute() on its own thread, away from the thread that fired the
		// action.
		Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
		executorThread.start();
	}

	/**
	 * This method is needed by the AsynchronousActionExecutor. Get all tracks
	 * without artwork from the iPod manager. If there are such tracks, they
	 * will be put into a playlist after asking the user for a playlist name
	 */
	public void execute() {
		@SuppressWarnings("unused")
		Thread progressThread = null;
		String playlistName = null;
		ProgressWindow progressWindow = null;
		ArrayList<Track> tracksWithoutArtwork = new ArrayList<Track>();

		// show a progress window
		progressWindow = new ProgressWindow(jakPod, resources
				.getString("COLLECTIONG_IMAGE_ITEM_INFORMATION"), true);
		progressThread = new Thread(progressWindow);
		progressThread.start();
		// The window has to be showing before the search starts, so that the dispose call below
		// never runs before the window has appeared.
		waitForVisibleWindow(progressWindow);

		tracksWithoutArtwork = iPod.getIPodManager()
				.getTracksWithoutArtwork();

		progressWindow.dispose();
		// This flag is set even when no track without artwork was found.
		jakPod.setSomethingUsefulWasDone(true);

		if (tracksWithoutArtwork.size() >= 1) {
			// ask user for playlist name
			do {
				// Cancelling this prompt returns null and ends the action before any playlist is
				// created or the database is written.
				playlistName = JOptionPane
						.showInputDialog(
								jakPod,
								resources
										.getString("MB_CREATE_PLAYLIST_PLAYLISTNAME_MESSAGE"),
								resources
										.getString("MB_CREATE_PLAYLIST_PLAYLISTNAME_TITLE"),
								JOptionPane.WARNING_MESSAGE);
				if (playlistName == null) {
					return;
				}
				// A blank or whitespace-only name shows an error, and the loop condition asks
				// again.
				if (playlistName.trim().length() == 0) {
					JOptionPane
							.showMessageDialog(
									jakPod,
									resources
											.getString("MB_CREATE_PLAYLIST_PLAYLIST_NAME_IS_EMPTY_MESSAGE"),
									resources
											.getString("MB_CREATE_PLAYLIST_PLAYLIST_NAME_IS_EMPTY_TITLE"),
									JOptionPane.ERROR_MESSAGE);
				} else {
					if (iPod.getITunesDBManager().getPlaylistByPlaylistName(
							playlistName) != null) {
						Object[] messageParams = new Object[] { playlistName,
								iPod };
						MessageFormat messageFormat = new MessageFormat(
								resources
										.getString("MB_CREATE_PLAYLIST_PLAYLIST_ALREADY_EXISTS_MESSAGE"));
						// Yes leaves the loop and keeps the existing name for createPlaylist; No
						// lets the loop condition ask for another name.
						if (JOptionPane.showConfirmDialog(jakPod,
								messageFormat.format(messageParams), resources
										.getString("MB_CREATE_PLAYLIST_PLAYLIST_ALREADY_EXISTS_TITLE"),
								JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)

							break;
					}
				}
			} while (playlistName.trim().length() == 0
					|| iPod.getITunesDBManager().getPlaylistByPlaylistName(
							playlistName) != null);

			// create a playlist with the given name
			Playlist playlist = iPod.getITunesDBManager().createPlaylist(
					playlistName);

			// get the playlist id
			long playlistID = playlist.getPlaylistID();

			// for every track without artwork, add them to the playlist
			for (Track track : tracksWithoutArtwork) {
				// Tracks are added by the ID of the playlist created just above.
				iPod.getIPodManager().addTrackToPlaylist(track, playlistID);
			}

			// write the itunes database back to the iPod
			refreshIPod(iPod);

			jakPod.setSomethingUsefulWasDone(true);

		} else {
			JOptionPane
					.showMessageDialog(
							jakPod,
							resources
									.getString("MB_THERE_IS_NO_TRACK_WITHOUT_ARTWORK_ON_YOUR_IPOD_MESSAGE"),
							resources
									.getString("MB_THERE_IS_NO_TRACK_WITHOUT_ARTWORK_ON_YOUR_IPOD_TITLE"),
							JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Write the itunes db back to the given iPod and refresh the dropdown list
	 * models
	 * 
	 * @param iPod
	 *            the target iPod
	 */
	private void refreshIPod(IPod iPod) {
		// This window stays open until both the database write and the model refresh have
		// finished, or one of them has thrown.
		ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod
				.getResources().getString("REBUILDING_ITUNES_DB"), true);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();
		waitForVisibleWindow(progressWindow);

		try {
			iPod.getIPodManager().writeDatabases(false);
			jakPod.setSomethingUsefulWasDone(true);

			// refresh the models of the idropdownboxes
			refreshModels(iPod);
		} finally {
			progressWindow.dispose();
		}
	}

	/**
	 * Refresh the models of the iPod dropdownboxes and the playlist dropdown
	 * boxes
	 * 
	 * @param iPod
	 *            the target iPod
	 */
	private void refreshModels(IPod iPod) {
		IPodDropDownBox activeIPodDropDownBox = jakPod
				.getActiveIPodDropDownBox();
		IPodDropDownBox inactiveIPodDropDownBox = jakPod
				.getInactiveIPodDropDownBox();
		PlaylistDropDownBox activePlaylistDropDownBox = jakPod
				.getActivePlaylistDropdownBox();
		PlaylistDropDownBox inactivePlaylistDropDownBox = jakPod
				.getInactivePlaylistDropdownBox();

		activeIPodDropDownBox.getModelForIPod(iPod).refreshModel();
		inactiveIPodDropDownBox.getModelForIPod(iPod).refreshModel();

		// Only a dropdown currently showing this same iPod instance gets its playlist list
		// reloaded.
		if (activeIPodDropDownBox.getSelectedIPod() == iPod) {
			activePlaylistDropDownBox.getModel().setPlaylists(
					activeIPodDropDownBox.getSelectedIPod().getITunesDBManager()
							.getPlaylists());
			activePlaylistDropDownBox.repaint();
			// Popup listeners are notified as if the popup had closed, so they react to the
			// reloaded playlists.
			activePlaylistDropDownBox.firePopupMenuWillBecomeInvisible();
		}
		if (inactiveIPodDropDownBox.getSelectedIPod() == iPod) {
			inactivePlaylistDropDownBox.getModel().setPlaylists(
					inactiveIPodDropDownBox.getSelectedIPod()
							.getITunesDBManager().getPlaylists());
			inactivePlaylistDropDownBox.repaint();
			inactivePlaylistDropDownBox.firePopupMenuWillBecomeInvisible();
		}
	}

	/**
	 * Wait for the given dialog to appear
	 * 
	 * @param progressWindow
	 *            the dialog that has to be visible in order to leave the
	 *            waiting
	 */
	private void waitForVisibleWindow(JDialog progressWindow) {
		// This polls every 100 ms with no time limit and returns only once the window is visible.
		// An interrupt is printed and polling goes on.
		while (!progressWindow.isVisible()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
