/*
 * Adds missing album artwork to an iPod the user picks. If the iPod is writable and supports
 * artwork, execute runs on a background thread. It first has the iPod manager fill in missing
 * album-art entries for all albums. It then scans the media files of each album that still has no
 * artwork and adds the first embedded image it finds. Progress windows run on their own threads
 * and are polled until visible, and the result count is reported unless the user disabled such
 * messages. If the iPod changed, the databases are written and both drop-down models are
 * refreshed.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.AbortableProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.TreeSet;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class AddMissingAlbumArtEntriesAction extends AbstractAction implements IJakPodAction {
    private static final long serialVersionUID = -5237175471787274341L;
    private JakPod jakPod;
    private IPod iPod;

    private ResourceBundle resources;

    /**
     * Single shared instance, built on the first getInstance call.
     */
    private static AddMissingAlbumArtEntriesAction addMissingAlbumArtEntriesAction;
    private JakPodProperties jakPodProperties;
    /**
     * Re-read from the properties at the start of every execute run, so a changed setting takes
     * effect on the next run.
     */
    private boolean disableAnnoyingMessageWindows = false;
    /**
     * Holds the album progress dialog of the latest run and is replaced by each execute call.
     */
    AbortableProgressDialog abortableProgressDialog;

    private AddMissingAlbumArtEntriesAction(JakPod jakPod) {
        this.jakPod = jakPod;
        jakPodProperties = jakPod.getJakPodProperties();
    }

    /**
     * Lazy singleton: the first call binds the instance to the given JakPod, and later calls
     * return that same instance and ignore their argument.
     */
    public static AddMissingAlbumArtEntriesAction getInstance(JakPod jakPod) {
        if (addMissingAlbumArtEntriesAction != null) {
            return addMissingAlbumArtEntriesAction;
        }

        addMissingAlbumArtEntriesAction = new AddMissingAlbumArtEntriesAction(jakPod);

        return addMissingAlbumArtEntriesAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        addMissingAlbumArtEntries();
    }

    public void addMissingAlbumArtEntries() {
        // Resources are loaded here rather than in the constructor, and execute relies on this
        // field, so execute must only run after this method has set it.
        resources = jakPod.getResources();
        IPodSelectionDialog iPodSelectionDialog =
                new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
        Object result = iPodSelectionDialog.getReturnValue();

        // Only the OK button proceeds, and any other return value of the selection dialog ends the
        // action silently.
        if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
            addMissingAlbumArtEntries(iPodSelectionDialog.getSelectedIPod());
        }
    }

    private void addMissingAlbumArtEntries(IPod iPod) {
        this.iPod = iPod;
        // Both conditions must hold. When both fail, the read-only message is the one shown,
        // because the read-only branch is tested first.
        if (!iPod.isReadOnly() && iPod.supportsArtwork()) {
            Thread asynchronousActionExecutorThread =
                    new Thread(new AsynchronousActionExecutor(this));
            asynchronousActionExecutorThread.start();
        } else {
            if (iPod.isReadOnly()) {
                // The single message parameter reads like "name (type description)".
                Object[] iPodIsReadOnlyMessageParams = {iPod.getIPodName() + " ("
                        + jakPod.getIPodTypeDescription(iPod) + ')'};
                MessageFormat messageFormat =
                        new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
                JOptionPane.showMessageDialog(jakPod,
                        messageFormat.format(iPodIsReadOnlyMessageParams),
                        resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                Object[] iPodDoesntSupportArtworkMessageParams =
                        {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
                MessageFormat messageFormat =
                        new MessageFormat(
                                resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_MESSAGE"));
                JOptionPane.showMessageDialog(jakPod,
                        messageFormat.format(iPodDoesntSupportArtworkMessageParams),
                        resources.getString("MB_IPOD_DOESNT_SUPPORT_ARTWORK_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

    }

    /**
     * This method adds the missing album art, but runs in its own thread so we can run it as a
     * background task away from the event queue thread and provide a progress dialog.
     */
    @Override
    public void execute() {
        Thread progressThread = null;
        ProgressWindow progressWindow = null;
        int numberOfAddedArtwork = 0;
        Object[] messageParams = null;
        IPodManager iPodManager = iPod.getIPodManager();
        ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
        ArrayList<Track> tracksOfCurrentAlbum = new ArrayList<Track>();
        IPodUtils iPodUtils = iPod.getIPodUtils();
        int counter = 0;
        int albumID;

        // Boolean.valueOf yields true only for "true" in any letter case, so a missing or
        // malformed property keeps the messages enabled.
        if (jakPodProperties != null) {
            disableAnnoyingMessageWindows = Boolean.valueOf(jakPodProperties.getProperty(
                    "disableAnnoyingMessageWindows", "false"));
        }

        progressWindow =
                new ProgressWindow(jakPod, resources.getString("SEARCHING_ALBUM_ART"), true);
        progressThread = new Thread(progressWindow);
        progressThread.start();

        // The worker blocks here until the progress window is actually shown, so the dialog
        // appears before the long-running work starts.
        waitForVisibleWindow(progressWindow);

        // First pass: the manager fills in artwork entries on its own, and its returned count
        // seeds the total that the scan below adds to.
        numberOfAddedArtwork = iPodManager.setMissingAlbumArtEntriesForAllAlbums();

        // Albums still lacking artwork after the first pass; the TreeSet visits IDs once each, in
        // ascending order.
        TreeSet<Integer> albumsWithoutArtwork = iPodManager.getAlbumIDsOfAlbumsWithoutArtwork();

        progressWindow.dispose();

        abortableProgressDialog = new AbortableProgressDialog(jakPod, "PROGRESS_ALBUMS");
        progressThread = new Thread(abortableProgressDialog);
        // The total is set before the dialog thread starts, so the bar has its range from the
        // first update.
        abortableProgressDialog.setTotalItemCount(albumsWithoutArtwork.size());

        progressThread.start();

        waitForVisibleWindow(abortableProgressDialog);

        for (Integer albumIDObject : albumsWithoutArtwork) {
            albumID = albumIDObject;

            // The counter is 1-based and is reported before the abort check. If the user aborts
            // while the third album is due, the bar shows 3, but only two albums were processed.
            counter++;
            // update the progress bar:
            abortableProgressDialog.setCurrentItemNumber(counter);

            if (abortableProgressDialog.isAborted()) {
                break;
            }

            boolean imageAdded = false;

            tracksOfCurrentAlbum = iPod.getITunesDBManager().getTracksByAlbumID(albumID);

            for (Track track : tracksOfCurrentAlbum) {
                // Each track location is turned into a file path under the iPod root, taking into
                // account whether the iPod is local.
                String fileName =
                        IPodUtils.getPathFromLocationDetail(track.getTrackLocation(),
                                iPod.getIPodRoot(), iPod.isLocal());
                File file = new File(fileName);

                // Unreadable files are skipped and the next track of the same album is tried.
                if (file != null && file.canRead()) {
                    BufferedImage image = iPodUtils.getArtworkFromMediaFile(file);

                    // A null image means this file gave no artwork, so the search moves on to the
                    // album's next track.
                    if (image != null) {
                        artworkDBManager.addImageToAlbum(image, albumID);
                        imageAdded = true;    // skip looking at other tracks for this album if we
                                              // found a cover

                        numberOfAddedArtwork++;
                    }
                }

                if (imageAdded) {
                    break;
                }
            }
        }

        abortableProgressDialog.dispose();

        // Example: if the first pass returned 3 and the scan added 2 more, the count is 5 and the
        // plural text is used. The iPod object is passed as the second format argument.
        messageParams = new Object[] {numberOfAddedArtwork, iPod};

        if (!disableAnnoyingMessageWindows) {
            // Exactly 1 picks the singular text, more than 1 the plural text, and 0 the "none
            // added" text. All three share the same title.
            if (numberOfAddedArtwork == 1) {
                MessageFormat messageFormat =
                        new MessageFormat(resources.getString("MB_ARTWORK_ITEM_ADDED_TEXT"));
                JOptionPane.showMessageDialog(jakPod, messageFormat.format(messageParams),
                        resources.getString("MB_ARTWORK_ITEMS_ADDED_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else if (numberOfAddedArtwork > 1) {
                MessageFormat messageFormat =
                        new MessageFormat(resources.getString("MB_ARTWORK_ITEMS_ADDED_TEXT"));
                JOptionPane.showMessageDialog(jakPod, messageFormat.format(messageParams),
                        resources.getString("MB_ARTWORK_ITEMS_ADDED_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            } else {
                MessageFormat messageFormat =
                        new MessageFormat(resources.getString("MB_NO_ARTWORK_ITEM_ADDED_TEXT"));
                JOptionPane.showMessageDialog(jakPod, messageFormat.format(messageParams),
                        resources.getString("MB_ARTWORK_ITEMS_ADDED_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
            }
        }

        // The databases are written only when the iPod reports a change. The models are refreshed
        // after the write so they reflect the new state, and finally closes the progress window
        // even if the write throws.
        if (iPod.hasChanged()) {
            jakPod.setSomethingUsefulWasDone(true);
            progressWindow =
                    new ProgressWindow(jakPod,
                            jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
            progressThread = new Thread(progressWindow);
            progressThread.start();

            waitForVisibleWindow(progressWindow);

            try {
                iPodManager.writeDatabases(false);

                // refresh the models of both drop-down boxes
                refreshModels(iPod);
            } finally {
                progressWindow.dispose();
            }
        }
    }

    private void refreshModels(IPod iPod) {
        jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
        jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
    }

    /**
     * Polls every 100 ms until the dialog is visible; an interrupt is printed and polling
     * continues. The caller must have started a thread that shows the dialog, or this never
     * returns.
     */
    private void waitForVisibleWindow(JDialog progressWindow) {
        // block until the dialog is shown before continuing with the work
        while (!progressWindow.isVisible()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
