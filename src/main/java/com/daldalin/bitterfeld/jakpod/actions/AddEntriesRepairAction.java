/*
 * Finds media files on a non-local iPod that its iTunes database lacks, turns them into tracks and
 * adds them, then writes the databases and refreshes the tree models. An action event opens an
 * iPod selection dialog, and addMissingEntries(IPod) starts a fresh instance on a background
 * thread. That instance's execute() runs the phases in order: search, track creation, adding with
 * duplicate prompts, database writing and result messages. Each phase shows its own progress
 * window, started on a separate thread and polled until visible before work continues. Read-only
 * iPods get a message instead, and local iPods are refused inside execute().
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.AddRepairSummaryDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.OverwriteTracksDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * The shared instance from getInstance handles action events, while the per-run instances created
 * in addMissingEntries(IPod) carry the iPod that execute() works on.
 */
public class AddEntriesRepairAction extends AbstractAction implements IJakPodAction {

    private static final long serialVersionUID = 824450944883609765L;
    private JakPod jakPod;
    /**
     * Set only on per-run instances; on the shared instance it stays null, so execute() must only
     * run on an instance made by addMissingEntries(IPod).
     */
    private IPod iPod;
    private ResourceBundle resources;
    /**
     * Holds the first instance getInstance creates; later calls return it even when they pass a
     * different JakPod.
     */
    private static AddEntriesRepairAction addEntriesRepairAction;
    /**
     * Passed to OverwriteTracksDialog as its type string.
     */
    private static final String dialogType = "TRACKS";
    private JakPodProperties jakPodProperties;
    /**
     * Defaults that execute() overwrites from the properties on each run; searchMusicFolderOnly
     * goes to the file search, and disableAnnoyingMessageWindows suppresses the result messages
     * and the summary.
     */
    private boolean searchMusicFolderOnly = true;
    private boolean disableAnnoyingMessageWindows = false;

    /**
     * Private, so shared use goes through getInstance; addMissingEntries(IPod) also calls it once
     * per run.
     */
    private AddEntriesRepairAction(JakPod jakPod) {
        this.jakPod = jakPod;
        resources = jakPod.getResources();
        jakPodProperties = jakPod.getJakPodProperties();
    }

    /**
     * Creates the instance on the first call only; the jakPod argument of any later call is
     * ignored.
     */
    public static AddEntriesRepairAction getInstance(JakPod jakPod) {
        if (addEntriesRepairAction != null) {
            return addEntriesRepairAction;
        }

        addEntriesRepairAction = new AddEntriesRepairAction(jakPod);
        return addEntriesRepairAction;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        addMissingEntries();
    }

    private void addMissingEntries() {
        // The dialog's return value is the text of the button pressed, so it is compared with the
        // localized OK label; any other result ends the action without touching an iPod.
        IPodSelectionDialog iPodSelectionDialog = new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
        Object result = iPodSelectionDialog.getReturnValue();

        if (result.equals(resources.getString("SELECT_IPOD_BUTTON_OK"))) {
            addMissingEntries(iPodSelectionDialog.getSelectedIPod());
        }
    }

    public void addMissingEntries(IPod iPod) {
        // Each run gets its own instance because execute() reads its iPod later, on the other thread.
        AddEntriesRepairAction repairRun = new AddEntriesRepairAction(this.jakPod);
        repairRun.iPod = iPod;

        // A read-only iPod only gets a message naming it with its type, as "name (type)". A
        // writable one is processed on a new thread, so execute(), which sleeps while waiting for
        // windows, does not run on the calling thread.
        if (!iPod.isReadOnly()) {
            Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(repairRun));
            asynchronousActionExecutorThread.start();
        } else {
            Object[] iPodIsReadOnlyMessageParams = {
                    iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'
            };
            MessageFormat messageFormat;
            messageFormat = new MessageFormat(resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
            JOptionPane.showMessageDialog(jakPod,
                                          messageFormat.format(iPodIsReadOnlyMessageParams),
                                          resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
                                          JOptionPane.INFORMATION_MESSAGE);
        }

    }

    /* (non-Javadoc)
     * @see com.daldalin.bitterfeld.jakpod.actions.IJakPodAction#execute()
     */
    @Override
    public void execute() {
        Thread progressThread = null;
        ProgressWindow progressWindow = null;
        ArrayList<File> filesNotInITunesDB = new ArrayList<File>();
        ArrayList<Track> tracksNotInITunesDB = new ArrayList<Track>();
        ArrayList<Track> addedItems = new ArrayList<Track>();
        MessageFormat messageFormat = null;
        // Every database and file helper used below comes from the iPod set by
        // addMissingEntries(IPod).
        ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
        ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
        IPodUtils iPodUtils = iPod.getIPodUtils();
        IPodManager iPodManager = iPod.getIPodManager();

        if (jakPodProperties != null) {
            // Boolean.valueOf gives true only for the text true in any letter case, so a
            // misspelled value reads as false.
            searchMusicFolderOnly = Boolean.valueOf(jakPodProperties.getProperty("searchMusicFolderOnly", "true"));
            disableAnnoyingMessageWindows = Boolean.valueOf(jakPodProperties.getProperty("disableAnnoyingMessageWindows", "false"));
        }

        // Only non-local iPods are searched and repaired; a local one goes straight to the refusal
        // message at the end.
        if (!iPod.isLocal()) {
            progressWindow = new ProgressWindow(jakPod, resources.getString("SEARCHING_FILES"), true);
            progressThread = new Thread(progressWindow);
            progressThread.start();
            waitForVisibleWindow(progressWindow); // Show the progress window before doing the search

            // Lists files of the iPod's supported types that have no database entry, passing the
            // searchMusicFolderOnly flag through unchanged.
            filesNotInITunesDB = iPodManager.getFilesNotInITunesDB(iPod.getSupportedMusicFileTypes(), searchMusicFolderOnly);
            progressWindow.dispose();

            // With zero files found, nothing else in this block runs and only the no-files message
            // below can appear.
            int numberOfFilesToAdd = filesNotInITunesDB.size();
            if (numberOfFilesToAdd > 0) {
                progressWindow = new ProgressWindow(jakPod, resources.getString("CREATE_TRACK_FROM_FILES"), false);
                progressWindow.setItemCount(numberOfFilesToAdd);
                progressThread = new Thread(progressWindow);
                progressThread.start();
                waitForVisibleWindow(progressWindow); // Show the progress window before gathering the tracks
                for (int i = 0; i < numberOfFilesToAdd; i++) {
                    // Item numbers given to the window are zero-based, from 0 to count minus one.
                    progressWindow.setCurrentItemNumber(i);
                    // One track is stored per file, even when the result is null, so the track
                    // list has the same length as the file list; that is why the adding loop
                    // checks each entry for null.
                    tracksNotInITunesDB.add(iPodUtils.createTrackItemFromMediaFile(filesNotInITunesDB.get(i),
                                                                                        iTunesDBManager.getTrackList(),
                                                                                        iPod.isLocal(),
                                                                                        iTunesDBManager.getITunesDB()));
                }
                progressWindow.dispose();

                int numberOfTracksToAdd = tracksNotInITunesDB.size();
                if (numberOfTracksToAdd > 0) {

                    // Overwrite all flags, used when asking the user if he wants to overwrite a duplicate file on the iPod
                    boolean yesall = false;
                    boolean noall = false;
                    // Used when checking user input
                    Object overwriteDialogResult = null;
                    // Just for convenience
                    String artist = "";
                    String album = "";
                    String title = "";
                    Track currentTrack = null;
                    File currentFile = null;
                    BufferedImage currentArtwork = null;

                    // Create the progress dialog
                    FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod, "ADDING");
                    progressThread = new Thread(fileProcessingProgressDialog);
                    fileProcessingProgressDialog.setItemCount(numberOfTracksToAdd);
                    progressThread.start();
                    waitForVisibleWindow(fileProcessingProgressDialog); // Show the progress window before adding the tracks

                    // The abort flag is checked before each track; tracks added before an abort
                    // stay in the database and are still written below.
                    for (int i = 0; i < tracksNotInITunesDB.size() && !fileProcessingProgressDialog.isAborted(); i++) {
                        currentTrack = tracksNotInITunesDB.get(i);
                        if (currentTrack != null) {
                            // Get some information that is used to display the progress dialog and confirmation dialogs
                            artist = currentTrack.getTrackArtist();
                            album = currentTrack.getTrackAlbum();
                            title = currentTrack.getTrackTitle();
                            // Update the progress dialog
                            fileProcessingProgressDialog.setTrackArtist(artist);
                            fileProcessingProgressDialog.setTrackAlbum(album);
                            fileProcessingProgressDialog.setTrackTitle(title);
                            fileProcessingProgressDialog.setCurrentItemNumber(i);

                            // A non-null result means an equal track is already listed; the new
                            // track is then added only if the user agrees, or agreed for all.
                            if (iPodUtils.isTrackInTracklist(currentTrack, iTunesDBManager.getTrackList()) != null) { // Track is already in tracklist
                                if (!yesall && !noall) { // Show overwriteTrackDialog, unless the user has already checked the yesall/noall button

                                    // Extract the parameters for the overwrite tracks dialog
                                    Object[] duplicateTrackMessageParams = {artist, album, title};
                                    // Update the message format with the overwrite tracks dialog text
                                    messageFormat = new MessageFormat(resources.getString("OVERWRITE_TRACKS_ON_IPOD_TEXT"));

                                    OverwriteTracksDialog overwriteTracksDialog = new OverwriteTracksDialog(jakPod,
                                                                                                            messageFormat.format(duplicateTrackMessageParams),
                                                                                                            dialogType);
                                    overwriteDialogResult = overwriteTracksDialog.getReturnValue();
                                    // Each choice is recognized by comparing the returned button
                                    // text with the localized labels from the resources.
                                    if (overwriteDialogResult.equals(resources.getString("ADD_DUPLICATE_BUTTON_YESALL_TEXT"))) {
                                        yesall = true;
                                    }
                                    if (overwriteDialogResult.equals(resources.getString("ADD_DUPLICATE_BUTTON_NOALL_TEXT"))) {
                                        noall = true;
                                    }
                                }
                                // Once yesall is set, this adds every later duplicate without
                                // asking. Once noall is set, overwriteDialogResult keeps the NOALL
                                // text from that dialog, so this branch never matches and every
                                // later duplicate is skipped. Example: with duplicates A, B and C
                                // and YESALL chosen for A, all three are added and only one dialog
                                // appears.
                                if (yesall
                                        || overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_YES_TEXT"))) {
                                    // Yes
                                    iTunesDBManager.addTrackToITunesDB(currentTrack);
                                    // Artwork is read from the track's media file only when that
                                    // file is found and the iPod supports artwork; when no image
                                    // is read, the track is added without one.
                                    currentFile = iPodUtils.getFileForTack(currentTrack);
                                    if (currentFile != null && iPod.supportsArtwork()) {
                                        currentArtwork = iPodUtils.getArtworkFromMediaFile(currentFile);
                                        if (currentArtwork != null) {
                                            artworkDBManager.addImageToTrack(currentArtwork, currentTrack);
                                        }
                                    }
                                    // Only tracks recorded here or in the non-duplicate branch
                                    // count towards the messages and the summary.
                                    addedItems.add(currentTrack);
                                } else if (!noall
                                        && overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_NO_TEXT"))) {
                                    // no!
                                }
                            } else {
                                // Track is not already in tracklist
                                iTunesDBManager.addTrackToITunesDB(currentTrack);
                                currentFile = iPodUtils.getFileForTack(currentTrack);
                                if (currentFile != null && iPod.supportsArtwork()) {
                                    currentArtwork = iPodUtils.getArtworkFromMediaFile(currentFile);
                                    if (currentArtwork != null) {
                                        artworkDBManager.addImageToTrack(currentArtwork, currentTrack);
                                    }
                                }
                                addedItems.add(currentTrack);
                            }
                        }
                    }

                    fileProcessingProgressDialog.dispose();

                    // Writing the databases and refreshing the models happen only when the iPod
                    // reports a change.
                    if (iPod.hasChanged()) {
                        jakPod.setSomethingUsefulWasDone(true);


                        // Display persistant progress window
                        progressWindow = new ProgressWindow(jakPod,
                                                            jakPod.getResources().getString("REBUILDING_ITUNES_DB"),
                                                            true);
                        progressThread = new Thread(progressWindow);
                        progressThread.start();
                        waitForVisibleWindow(progressWindow); // Show the progress window before writing the databases

                        // The finally block removes the progress window even when writing or
                        // refreshing throws.
                        try {
                            // Then we will have to write the databases!
                            iPodManager.writeDatabases(false);

                            // Refresh models for iPod
                            refreshModels(iPod);
                        } finally {
                            progressWindow.dispose();
                        }
                    }

                    // Result messages need messages enabled and at least one added track; the
                    // summary dialog follows them.
                    if (!disableAnnoyingMessageWindows && addedItems.size() > 0) {
                        // Create the MessageFormat Object
                        Object[] messageParams = {addedItems.size(), iPod};

                        // A count of one uses the singular text. Any other count
                        // uses the plural text.
                        if (addedItems.size() == 1) {
                            // Tell ourselves that we've added an item
                            messageFormat = new MessageFormat(resources.getString("MB_FILE_ADDED_TO_ITUNESDB"));
                            JOptionPane.showMessageDialog(jakPod,
                                                          messageFormat.format(messageParams),
                                                          resources.getString("MB_FILES_ADDED_TO_ITUNESDB_TITLE"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            // Tell ourselves that we have added files
                            messageFormat = new MessageFormat(resources.getString("MB_FILES_ADDED_TO_ITUNESDB"));
                            JOptionPane.showMessageDialog(jakPod,
                                                          messageFormat.format(messageParams),
                                                          resources.getString("MB_FILES_ADDED_TO_ITUNESDB_TITLE"),
                                                          JOptionPane.INFORMATION_MESSAGE);
                        }

                        showSummaryDialog(addedItems);
                    }
                }
            }
            // Reached also when the search found nothing, or when every track was skipped, null or
            // aborted; the message gets the iPod as its {0}.
            if (addedItems.size() == 0
                    && !disableAnnoyingMessageWindows) {
                // We added no items, create the MessageFormat Object
                Object[] messageParams = {iPod};

                messageFormat = new MessageFormat(resources.getString("MB_NO_FILE_ADDED_TO_ITUNESDB"));
                JOptionPane.showMessageDialog(jakPod,
                                              messageFormat.format(messageParams),
                                              resources.getString("MB_FILES_ADDED_TO_ITUNESDB_TITLE"),
                                              JOptionPane.INFORMATION_MESSAGE);
            }
        } else { // It's a local iPod repair
            JOptionPane.showMessageDialog(jakPod,
                                          resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TEXT"),
                                          resources.getString("MB_REPAIR_ON_LOCAL_IPOD_FORBIDDEN_TITLE"),
                                          JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Opens a dialog listing the tracks added in this run.
     */
    private void showSummaryDialog(ArrayList<Track> tracksAdded) {
        AddRepairSummaryDialog summaryDialog = new AddRepairSummaryDialog(jakPod, tracksAdded);
        summaryDialog.setVisible(true);
    }

    /**
     * Refresh the JTree models when we have changed anything
     *
     * @param iPod the target iPod
     */
    private void refreshModels(IPod iPod) {
        // The active and inactive drop-down boxes each keep a model for the iPod, so both are
        // refreshed to show the added tracks.
        jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
        jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();

    }

    /**
     * Wait until progressWindow is visible
     * @param progressWindow The ProgressWindow
     */

    private void waitForVisibleWindow(JDialog progressWindow) {
        // Polls every 100 ms until the window reports itself visible, with no timeout, so the
        // caller blocks until the window's thread shows it; an interrupt is printed and polling
        // goes on.
        while (!progressWindow.isVisible()) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
