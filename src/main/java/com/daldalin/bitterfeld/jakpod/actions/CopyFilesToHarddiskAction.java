/*
 * Copies the selected tracks of a connected, non-local iPod into a folder tree on the local disk
 * and can also save each track's largest artwork image as a JPEG. One shared instance comes from
 * getInstance, and actionPerformed hands the work to a new thread. On that thread execute rereads
 * its settings, asks for a target folder, checks free space and walks the selected tree nodes
 * while a progress dialog runs on a thread of its own. For each track, createTargetPathName
 * expands the substitution pattern into a relative path, and createValidFileName applies the
 * configurable replacement to every name part. "Yes to all" or "no to all" answers last for the
 * rest of the run, and a list of artwork links keeps a shared image from being written twice.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.OverwriteTracksDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * This class is responsible for copying the music files (originals, no (re)coded ones) to the local HD.
 * 
 * @category Actions
 */
public class CopyFilesToHarddiskAction extends AbstractAction implements IJakPodAction {
    
    private static final long serialVersionUID = 1356818299502479475L;

    /**
     * Platform separator, used to join every path this action builds, including the parts produced
     * by createTargetPathName.
     */
    private static final String fileSeparator = System.getProperty("file.separator");
    
    /**
     * Main window; it supplies the selected iPod, the resources and the properties, and it is the
     * parent of every dialog shown here.
     */
    private JakPod jakPod;

    /**
     * Replacement text and regex applied by createValidFileName; both are set at the start of
     * execute while properties exist, so they stay null until execute has loaded them.
     */
    private String invalidCharacterReplacement;
    private String invalidCharacterIdentifier;
    
    /**
     * Used only in artwork file names when a track has no artist or album; if the properties lack
     * them, execute fills them from the resource bundle.
     */
    private String fallbackArtistFolderName;
    private String fallbackAlbumFolderName;
    /**
     * Last chosen target folder; the file chooser opens there, and the new choice is written back
     * to the properties.
     */
    private String copiedFilesLocation;
    
    /**
     * storeAlbumArtOnly suppresses all audio copying and makes the free-space check use the
     * artwork size; the image folder is decided by the album-folder flag first, then the subfolder
     * flag, then the global location.
     */
    private boolean storeAlbumArt;
    private boolean storeAlbumArtOnly;
    private boolean storeAlbumArtToAlbumFolder;
    private boolean storeAlbumArtToAlbumSubfolder;
    private String  albumArtStoreLocation;
    private String  albumArtFileNamePrefix;
    private String  albumArtSubFolderName;
    
    /**
     * Tags such as %A or %N, separated by / or \, that createTargetPathName expands into a
     * relative path for each track.
     */
    private String fileNameSubstitutionPattern;
    
    private JakPodProperties jakPodProperties;
    
    /**
     * Shared instance handed out by getInstance.
     */
    private static CopyFilesToHarddiskAction copyFilesToHarddiskAction;
    
    /**
     * Type key passed to OverwriteTracksDialog.
     */
    private static final String dialogType = "FILES";

    
    /**
     * Private, so instances come only from getInstance; only the window and its properties are
     * captured here, and all settings are read later in execute.
     */
    private CopyFilesToHarddiskAction(JakPod jakPod) {
        this.jakPod = jakPod;
        jakPodProperties = jakPod.getJakPodProperties();
    }
    
    /**
     * Creates the single instance on first use; the JakPod passed on later calls is ignored, and
     * the first one stays in use.
     */
    public static CopyFilesToHarddiskAction getInstance(JakPod jakPod) {
        if (copyFilesToHarddiskAction != null) {
            return copyFilesToHarddiskAction;
        } else {
            copyFilesToHarddiskAction = new CopyFilesToHarddiskAction(jakPod);
            return copyFilesToHarddiskAction;
        }
    }

    public void actionPerformed(ActionEvent arg0) {
        copyFilesToHarddisk();
    }
    
    /**
     * Wraps this action in an AsynchronousActionExecutor and starts it on a new thread, so the
     * caller returns at once while copying and dialogs go on elsewhere.
     */
    public void copyFilesToHarddisk() {
        Thread actionThread = new Thread(new AsynchronousActionExecutor(this));
        actionThread.start();
    }
    
    /**
     * Loads the settings, rejects local libraries and empty selections, picks and remembers a
     * target folder, checks free space, copies each track and its artwork under a progress dialog,
     * then clears the selection and refreshes the view.
     */
    public void execute() {
        IPod iPod                       = jakPod.getActiveIPodDropDownBox().getSelectedIPod();
        ResourceBundle resources        = jakPod.getResources();
        
        
        // Settings are reread on every run, so changes made in the preferences apply to the next
        // copy without a restart.
        if (jakPodProperties != null) {
            copiedFilesLocation = jakPodProperties.getProperty("copiedFilesLocation", "." + fileSeparator + "music_from_ipod");
        
            // The default pattern matches any of ? / \ : * < > | or any run of dots, so "A.B?"
            // becomes "A_B_" with the default replacement.
            invalidCharacterIdentifier  = jakPodProperties.getProperty("invalidCharacterIdentifier", "[\\?\\/\\\\:\\*<>\\|]|\\.+");
            invalidCharacterReplacement = jakPodProperties.getProperty("invalidCharacterReplacement", "_");
        
            fallbackArtistFolderName    = jakPodProperties.getProperty("fallbackArtistFolderName");
            fallbackAlbumFolderName     = jakPodProperties.getProperty("fallbackAlbumFolderName");
        
            // Boolean.valueOf yields true only for "true" in any letter case; any other stored
            // text turns the option off.
            storeAlbumArt               = Boolean.valueOf(jakPodProperties.getProperty("storeAlbumArt", "true"));
            storeAlbumArtOnly           = Boolean.valueOf(jakPodProperties.getProperty("storeAlbumArtOnly", "false"));
            // The prefix is used only while the preferences' "use prefix" box is checked.
            albumArtFileNamePrefix      = Boolean.valueOf(jakPodProperties.getProperty("albumArtUseFileNamePrefix", "false"))
                                          ? jakPodProperties.getProperty("albumArtFileNamePrefix", "") : "";
            // A location of "." or any other one-character string makes the global artwork option
            // fall back to the track's folder, as the length check further down shows.
            albumArtStoreLocation       = jakPodProperties.getProperty("albumArtStoreLocation", ".");
            albumArtSubFolderName       = jakPodProperties.getProperty("albumArtSubFolderName", ".");
            storeAlbumArtToAlbumFolder  = Boolean.valueOf(jakPodProperties.getProperty("storeAlbumArtToAlbumFolder" , "true"));
            storeAlbumArtToAlbumSubfolder  = Boolean.valueOf(jakPodProperties.getProperty("storeAlbumArtToAlbumSubfolder" , "false"));
            fileNameSubstitutionPattern = jakPodProperties.getProperty("fileNameSubstitutionPattern", "%A/%L/%N - %T");
        }
        
        // Tracks can only be copied from an iPod; for the local library a message is shown
        // instead.
        if (!iPod.isLocal()) {
            ITunesDBDataModel iTunesDBDataModel = jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel();
            Object[] selectedItems = iTunesDBDataModel.getSelectedItems();
            
            int numberOfItemsToCopy = selectedItems.length;
            
            if (numberOfItemsToCopy > 0) {
                JFileChooser fileChooser = new JFileChooser();
                
                // The remembered location is created if it is missing, so the chooser can open in
                // it.
                File targetLocation = new File(copiedFilesLocation);
                
                if (!targetLocation.exists()) {
                    targetLocation.mkdirs();
                }

                if (targetLocation != null) {
                    fileChooser.setCurrentDirectory(targetLocation);
                }

                fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                fileChooser.setMultiSelectionEnabled(false);

                // Only directories can be chosen; cancelling the dialog ends the action without a
                // message.
                if (fileChooser.showSaveDialog(jakPod) == JFileChooser.APPROVE_OPTION) {
                    
                    // A typed folder that does not exist yet is created; if the selection is still
                    // not a directory afterwards, the previous target and the remembered location
                    // are kept.
                    if (!fileChooser.getSelectedFile().exists()) {
                        fileChooser.getSelectedFile().mkdirs();
                    }
                    
                    if (fileChooser.getSelectedFile().isDirectory()) {
                        targetLocation = fileChooser.getSelectedFile();
                        
                        copiedFilesLocation = targetLocation.getPath();
                    }
                    
                    //          write the properties to file to fill the form with default values on next start-up
                    jakPodProperties.put("copiedFilesLocation", copiedFilesLocation);
                    
                    // Stored before copying starts, so the choice survives even if the copy is
                    // aborted later.
                    jakPodProperties.store();
                    
                    // The bytes needed are the summed length of the selected items, or only their
                    // artwork in artwork-only mode; they are checked against the usable space of
                    // the target folder, not of the artwork location.
                    long requiredDiskSpace = iTunesDBDataModel.getSelectedItemsTotalLength();
                    
                    if (storeAlbumArtOnly) {
                        requiredDiskSpace = iTunesDBDataModel.getSelectedItemsArtworkLength();
                    }
                    
                    long freeDiskSpace     = targetLocation.getUsableSpace();

                    if (freeDiskSpace >= requiredDiskSpace) {
                        CheckableTreeNode currentTreeNode = null;
                        ModelDataSet currentDataSet = null;
                        Track currentTrack = null;
                        File sourceFile = null, targetFile = null, targetPath = null;
                        String sourceFileName = null, artist = "", 
                               album = "", title = "";

                        // One buffer of 8 * 1024 * 1024 + 4 * 1024 bytes is reused by every
                        // FileUtils.copyFile call in this run.
                        byte[] buffer = new byte[ 8 * 1024 * 1024 + 4 * 1024 ];

                        // Holds the last overwrite answer; once yesall or noall is set, later
                        // existing files skip the dialog for the rest of this run.
                        Object overwriteDialogResult = null;
                        boolean yesall = false, noall = false;

                        // need to track where album art has already been written.
                        ArrayList<Integer> writtenImageItems = new ArrayList<Integer>();

                        
                        // Fallback names from the properties take priority; only missing ones come
                        // from the localized resources.
                        if (fallbackArtistFolderName == null) {
                            fallbackArtistFolderName = resources.getString("FALLBACK_ARTIST_FOLDER_NAME");
                        }
                        if (fallbackAlbumFolderName == null) {
                            fallbackAlbumFolderName = resources.getString("FALLBACK_ALBUM_FOLDER_NAME");
                        }

                        // The dialog runs on its own thread, and the item count is set before that
                        // thread starts.
                        FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod, 
                                                                                                                     "COPY_TO_HD");
                        Thread progressThread = new Thread(fileProcessingProgressDialog);

                        fileProcessingProgressDialog.setItemCount(numberOfItemsToCopy);

                        progressThread.start();
                        // Busy-waits until the dialog reports itself visible before the first item
                        // number and text are sent to it.
                        while (!fileProcessingProgressDialog.isVisible()) {
                            ;
                        }
                        
                        // After an abort the loop keeps counting but does nothing more, so the
                        // cleanup after the loop still runs.
                        for (int i = 0; i < numberOfItemsToCopy; i++) {
                            if (!fileProcessingProgressDialog.isAborted()) {
                                fileProcessingProgressDialog.setCurrentItemNumber(i);

                                currentTreeNode  = (CheckableTreeNode) selectedItems[i];
                                currentDataSet   = (ModelDataSet) currentTreeNode.getUserObject();
                                currentTrack     = currentDataSet.getTrack();
                                // IPodUtils resolves the track's stored location against the iPod
                                // root to give a readable file path.
                                sourceFile       = new File(IPodUtils.getPathFromLocationDetail(currentTrack.getTrackLocation(), 
                                                                                          iPod.getIPodRoot(), iPod.isLocal()));

                                // Unreadable sources are skipped without a message, and so is
                                // their artwork.
                                if ((sourceFile != null) && sourceFile.canRead()) {
                                    sourceFileName = sourceFile.getName();
                                    // Target is the chosen folder, then the expanded pattern path,
                                    // then the source extension, e.g. .../AC_DC/Back in Black/03 -
                                    // Hells Bells.mp3; a source name without a dot would make
                                    // substring(-1) throw.
                                    targetFile = new File(targetLocation.getPath() + fileSeparator 
                                                          + createTargetPathName(currentTrack) 
                                                          + sourceFileName.substring(sourceFileName.lastIndexOf('.')));

                                    // Parent folders are created even when the audio is later
                                    // skipped or artwork-only mode is on, and targetPath is where
                                    // album-folder artwork is placed.
                                    targetFile.getParentFile().mkdirs();
                                    targetPath = targetFile.getParentFile();

                                    // An existing file triggers the overwrite question unless only
                                    // artwork is stored; in artwork-only mode existing files are
                                    // left alone.
                                    if ((targetFile.exists()) && !storeAlbumArtOnly) {
                                        fileProcessingProgressDialog.setProgressItemText(targetFile.getName());
                                        if (!yesall && !noall) {
                                            Object[] fileToOverwrite = {targetFile};
                                            MessageFormat messageFormat = new MessageFormat(resources.getString("OVERWRITE_FILES_TEXT"));
                                            OverwriteTracksDialog overwriteTracksDialog = new OverwriteTracksDialog(jakPod, 
                                                                                                                    messageFormat.format(
                                                                                                                    fileToOverwrite), 
                                                                                                                    dialogType);
                                            overwriteDialogResult = overwriteTracksDialog.getReturnValue();

                                            // Answers are compared with the localized button
                                            // texts, so the dialog has to return exactly those
                                            // strings for a choice to be recognized.
                                            if (overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_YESALL_TEXT"))) {
                                                yesall = true;
                                            }
                                            if (overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_NOALL_TEXT"))) {
                                                noall = true;
                                            }
                                        }

                                        // Yes copies and No skips, and both jump to the next
                                        // track, so that track's artwork is not stored; any other
                                        // answer skips the copy but still reaches the artwork
                                        // step.
                                        if (yesall || overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_YES_TEXT"))) {
                                            FileUtils.copyFile(sourceFile, targetFile, buffer);
                                            continue;
                                        } else if (noall || overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_NO_TEXT"))) {
                                            continue;
                                        }
                                    } else {
                                        // A new file is copied unless only artwork is wanted.
                                        if (!storeAlbumArtOnly) {
                                            fileProcessingProgressDialog.setProgressItemText(targetFile.getName());
                                            FileUtils.copyFile(sourceFile, targetFile, buffer);
                                        }
                                    }

                                    // Images are tracked by their link; a link is recorded only
                                    // after a successful save, so tracks sharing an image write it
                                    // once, and a failed save is tried again with the next track
                                    // using that image.
                                    if (storeAlbumArt) {
                                        if (!writtenImageItems.contains(currentTrack.getMhiiLink())) {
                                            ArrayList<BufferedImage> imagesToStore = iPod.getArtworkDBManager().getAllImagesForTrack(currentTrack);

                                            if (imagesToStore.size() > 0) {
                                                BufferedImage imageToWrite = null;
                                                String albumArtFileName    = null;
                                                File   albumArtPath        = null;
                                                File   albumArtFile        = null;
                                                
                                                // get the image with greatest dimension
                                                for (BufferedImage bufferedImage : imagesToStore) {
                                                    // Keeps the image with the largest width times
                                                    // height, e.g. 600x600 (360000) over 320x320
                                                    // (102400); on equal area the first one in the list
                                                    // wins.
                                                    if (imageToWrite == null ||
                                                        (bufferedImage.getWidth() * bufferedImage.getHeight() >
                                                        imageToWrite.getWidth() * imageToWrite.getHeight())) {
                                                        imageToWrite = bufferedImage;
                                                    }
                                                }
                                                
                                                // The three options are tested in this order, so the
                                                // album folder wins when several flags are true.
                                                if (storeAlbumArtToAlbumFolder) {
                                                    albumArtPath = new File(targetPath + fileSeparator);
                                                } else if (storeAlbumArtToAlbumSubfolder) {
                                                    albumArtPath = new File(targetPath + fileSeparator + albumArtSubFolderName +
                                                                            fileSeparator);
                                                } else { // store to global location
                                                    // A global location of one character or less, such
                                                    // as the default ".", falls back to the track's
                                                    // folder.
                                                    if (albumArtStoreLocation.length() > 1) {
                                                        albumArtPath = new File(albumArtStoreLocation + fileSeparator);
                                                    } else {
                                                        albumArtPath = new File(targetPath + fileSeparator);
                                                    }
                                                }
                                                
                                                if (!albumArtPath.exists()) {
                                                    albumArtPath.mkdirs();
                                                }
                                                
                                                // Name parts are sanitized, and a missing artist or
                                                // album is replaced by its fallback name, so those
                                                // parts of the image name are filled.
                                                artist = (currentTrack.getTrackArtist() != null ?
                                                            createValidFileName(currentTrack.getTrackArtist()) : "");
                                                album  = (currentTrack.getTrackAlbum() != null ? 
                                                            createValidFileName(currentTrack.getTrackAlbum()) : "");
                                                title  = (currentTrack.getTrackTitle() != null ? 
                                                            createValidFileName(currentTrack.getTrackTitle()) : "");
                                                	
                                                if (artist.equals("")) {
                                                    artist = fallbackArtistFolderName;
                                                }
                                                if (album.equals("")) {
                                                    album = fallbackAlbumFolderName;
                                                }
                                                
                                                // For artist "Foo Bar", album "Baz" and a 300x300
                                                // image this gives Foo_Bar_-_Baz_-_300x300.jpg.
                                                albumArtFileName = getDefaultFileNameForImageToStore(imageToWrite, artist, album); 
                                                albumArtFile = new File(albumArtPath + fileSeparator + albumArtFileName + ".jpg");
                                                
                                                // On a name clash, e.g. another image with the same
                                                // artist, album and size, the title is appended
                                                // first and then the image link.
                                                if (albumArtFile.exists()) {
                                                    albumArtFileName += "_-_" + title;
                                                    albumArtFile = new File(albumArtPath + fileSeparator + albumArtFileName + ".jpg");
                                                }
                                                if (albumArtFile.exists()) {
                                                    albumArtFileName += "_-_" + currentTrack.getMhiiLink();
                                                    albumArtFile = new File(albumArtPath + fileSeparator + albumArtFileName + ".jpg");
                                                }

                                                fileProcessingProgressDialog.setProgressItemText(albumArtFile.getName());
                                                if (FileUtils.saveImageAsJPEGToFile(albumArtFile, imageToWrite)) {
                                                    writtenImageItems.add(currentTrack.getMhiiLink());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // Hides the progress dialog, clears the checked state starting from the
                        // root and refreshes the main view, both after a full run and after an
                        // abort.
                        fileProcessingProgressDialog.setVisible(false);

                        CheckableTreeNode rootNode = (CheckableTreeNode) iTunesDBDataModel.getRoot();

                        rootNode.setSelected(false, true);

                        jakPod.refreshView();
                    } else {
                        // Sizes are shown in MiB by integer division, e.g. 5,767,168 bytes is
                        // shown as 5.
                        Object[] valueObjectForMB = new Object[2];
                        
                        valueObjectForMB[0] = freeDiskSpace / 1024 / 1024;
                        valueObjectForMB[1] = requiredDiskSpace / 1024 / 1024;
                        
                        MessageFormat messageFormat = new MessageFormat(resources.getString("MB_LESS_DISK_SPACE_MESSAGE"));
                        
                        JOptionPane.showMessageDialog(jakPod, 
                                messageFormat.format(valueObjectForMB),
                              resources.getString("MB_LESS_DISK_SPACE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            } else {
                JOptionPane.showMessageDialog(jakPod, resources.getString("MB_NO_TRACKS_TO_COPY_MESSAGE"),
                        resources.getString("MB_NO_TRACKS_TO_COPY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            JOptionPane.showMessageDialog(jakPod, resources.getString("MB_COPY_FROM_LOCAL_LIBRARY_NOT_POSSIBLE_TEXT"),
                      resources.getString("MB_COPY_FROM_LOCAL_LIBRARY_NOT_POSSIBLE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
    
    /**
     * Builds prefix_artist_-_album_-_WIDTHxHEIGHT, with the prefix and its underscore only when
     * the prefix is not blank, then sanitizes the result and turns spaces into underscores.
     */
    private String getDefaultFileNameForImageToStore(BufferedImage bufferedImage, String artist, String album) {
        StringBuffer fileName = new StringBuffer();
        
        if (!albumArtFileNamePrefix.trim().equals("")) {
            fileName.append(albumArtFileNamePrefix);
            fileName.append('_');
        }
        fileName.append(artist);
        fileName.append('_');
        fileName.append('-');
        fileName.append('_');
        fileName.append(album);
        fileName.append('_');
        fileName.append('-');
        fileName.append('_');
        fileName.append(bufferedImage.getWidth());
        fileName.append('x');
        fileName.append(bufferedImage.getHeight());
        
        return createValidFileName(fileName.toString()).replaceAll(" ", "_");
    }
    
    
    
    /**
     * Replaces every match of the invalid-character regex; it depends on the fields set in
     * execute, so it is only called after they are loaded.
     */
    private String createValidFileName(String string) {
        return string.replaceAll(invalidCharacterIdentifier, invalidCharacterReplacement);
    }

    /**
     * Expands the substitution pattern for one track into a relative path without extension,
     * joined with the platform separator.
     */
    private String createTargetPathName(Track currentTrack) {
        String targetPathName = null;
        String fileNameMatrix = fileNameSubstitutionPattern;

        ArrayList<String> path = new ArrayList<String>();
        StringBuilder fileNameBuilder = new StringBuilder();
        NumberFormat numberFormat = NumberFormat.getInstance();

        // Track numbers get at least two digits: 3 becomes 03, and 12 stays 12.
        numberFormat.setMinimumIntegerDigits(2);

        // A Java string holding two backslashes, which as a regex matches one backslash; both
        // separator styles are first turned into the %F marker.
        final String WINDOWS_FILE_SEPARATOR = "\\\\"; 
        final String UNIX_FILE_SEPARATOR    = "/";
        final String FILE_SEPARATOR         = "%F";
        final String TRACKNUMBER_IDENTIFIER = "%N";
        final String ARTIST_IDENTIFIER      = "%A";
        final String ALBUM_IDENTIFIER       = "%L";
        final String TITLE_IDENTIFIER       = "%T";
        final String YEAR_IDENTIFIER        = "%Y";
        final String GENRE_IDENTIFIER       = "%G";
        final String COMPOSER_IDENTIFIER    = "%O";
        final String trackNumber            = createValidFileName(numberFormat.format(currentTrack.getTrackNumber()));
        final String artist                 = (currentTrack.getTrackArtist() != null ? 
                                                createValidFileName(currentTrack.getTrackArtist()) : "");
        final String album                  = (currentTrack.getTrackAlbum() != null ? 
                                                createValidFileName(currentTrack.getTrackAlbum()) : "");
        final String title                  = (currentTrack.getTrackTitle() != null ? 
                                                createValidFileName(currentTrack.getTrackTitle()) : "");
        // A year of 0 and any missing text field become empty strings, and each value is sanitized
        // before it is substituted.
        final String year                   = (currentTrack.getYear() == 0 ? "" : 
                                                createValidFileName(Integer.toString(currentTrack.getYear())));
        final String genre                  = (currentTrack.getTrackGenre() == null ? "" : 
                                                createValidFileName(currentTrack.getTrackGenre()));
        final String composer               = (currentTrack.getTrackComposer() != null ? 
                                                createValidFileName(currentTrack.getTrackComposer()) : "");

        // Separators are converted before tags are expanded, so only the slashes written in the
        // pattern itself become folder breaks.
        fileNameMatrix = fileNameMatrix.replaceAll(WINDOWS_FILE_SEPARATOR, FILE_SEPARATOR);
        fileNameMatrix = fileNameMatrix.replaceAll(UNIX_FILE_SEPARATOR,    FILE_SEPARATOR);

        // String.replace works literally, not as a regex, so tag values are inserted as they are,
        // in this tag order.
        fileNameMatrix = fileNameMatrix.replace(TRACKNUMBER_IDENTIFIER, trackNumber);
        fileNameMatrix = fileNameMatrix.replace(ARTIST_IDENTIFIER,      artist);
        fileNameMatrix = fileNameMatrix.replace(ALBUM_IDENTIFIER,       album);
        fileNameMatrix = fileNameMatrix.replace(TITLE_IDENTIFIER,       title);
        fileNameMatrix = fileNameMatrix.replace(YEAR_IDENTIFIER,        year);
        fileNameMatrix = fileNameMatrix.replace(GENRE_IDENTIFIER,       genre);
        fileNameMatrix = fileNameMatrix.replace(COMPOSER_IDENTIFIER,    composer);

        // now create relative path
        fileNameMatrix = createValidFileName(fileNameMatrix);

        // The sanitize pass before the split also covers pattern text, so a dot typed in the
        // pattern becomes the replacement; blank parts are then dropped, so with the default
        // pattern a track without an artist lands one folder higher, as album/number - title.
        String[] tokens = fileNameMatrix.split(FILE_SEPARATOR);

        for (String token : tokens) {
            if (token.trim().length() != 0) {
                path.add(token.trim());
            }
        }

        // Every part except the last becomes a folder, and the last part is the file name.
        for (int i = 0; i < (path.size() - 1); i++) {
            fileNameBuilder.append(path.get(i) + fileSeparator);
        }
        
        // If every part was blank the list is empty and get(-1) throws.
        fileNameBuilder.append(path.get(path.size() - 1));

        targetPathName = fileNameBuilder.toString();

        return targetPathName;
    }
   
}
