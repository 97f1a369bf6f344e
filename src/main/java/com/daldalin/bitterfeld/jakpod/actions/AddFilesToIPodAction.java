package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.JakPodFileFilter;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.OverwriteTracksDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.components.ui.SummaryDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;
import com.daldalin.bitterfeld.jakpod.utils.PlaylistUtils;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/*
 * Class: AddFilesToIPodAction Purpose: Adds files chosen by the user to the
 * selected iPod
 */
public class AddFilesToIPodAction extends AbstractAction implements IJakPodAction, Observer {
	private static final long serialVersionUID = -6998767953273671359L;

	/** Reference to the top level class instance */
	private JakPod jakPod;

	/** Reference to the language specific resources */
	private ResourceBundle resources;

	/** The current drirectory for the file open dialog */
	private File startDir;

	/** The appropriate data model */
	private ITunesDBDataModel iTunesDBDataModel;

	/** The static instance of this class */
	private static AddFilesToIPodAction addFilesToIPodAction;

	/** List containing the files that should be added to the iPod */
	private ArrayList<File> filesToAdd = new ArrayList<File>();

	/** Type of dialog, used to save the settings */
	private static final String dialogType = "TRACKS";

	/** The reference to the JakPod Properties class */
	private JakPodProperties jakPodProperties = null;

	/** 
	 * Boolean indicating if the annoying message windows 
	 * are disabled 
	 */
    private boolean disableAnnoyingMessageWindows = false;
	    
	/**
	 * Private constructor
	 * 
	 * @param jakPod
	 *            Reference to the top level class instance
	 */
	private AddFilesToIPodAction(JakPod jakPod) {
		this.jakPod = jakPod;
		resources = jakPod.getResources();
		jakPodProperties = jakPod.getJakPodProperties();
	}

	/**
	 * The method to get the static instance of this class
	 * 
	 * @param jakPod
	 *            Reference to the top level class instance
	 * 
	 * @return the instance of this class
	 */
	public static AddFilesToIPodAction getInstance(JakPod jakPod) {
		// Later calls return the first instance and ignore their argument.
		if (addFilesToIPodAction != null) {
			return addFilesToIPodAction;
		} else {
			addFilesToIPodAction = new AddFilesToIPodAction(jakPod);
			return addFilesToIPodAction;
		}
	}

	/**
	 * The action event that is triggered when a menu item or button of this
	 * action is activated
	 * 
	 * @param e
	 *            The event object
	 */
	public void actionPerformed(ActionEvent e) {
		addFilesToIPod(jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel());
	}

	/**
	 * Add files to the iPod of the given data model
	 * 
	 * @param iTunesDBDataModel
	 *            The iTunesDB data model
	 */
	public void addFilesToIPod(ITunesDBDataModel iTunesDBDataModel) {
		// The model must be stored before getFilesToAdd, which reads it.
		this.iTunesDBDataModel = iTunesDBDataModel;
		addFilesToIPod(getFilesToAdd(), iTunesDBDataModel);
	}

	/**
	 * Add files directly to the iPod of the given data model
	 * 
	 * @param fileList
	 *            The files to add
	 * @param iTunesDBDataModel
	 *            The iTunesDB data model
	 */
	public void addFilesToIPod(ArrayList<File> fileList, ITunesDBDataModel iTunesDBDataModel) {
		// removeDirectories later replaces this field with a new list, so the caller's list is not
		// changed by the expansion.
		filesToAdd = fileList;
		this.iTunesDBDataModel = iTunesDBDataModel;

		IPod iPod = iTunesDBDataModel.getIPod();
		if (!iPod.isReadOnly()) {
			// Read-only iPods get a message and no thread is started. The fields above are set
			// first because this shared instance carries them to the new thread.
			Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
			executorThread.start();
		} else {
			Object[] iPodIsReadOnlyMessageParams = {
					iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')' };
			MessageFormat messageFormat = new MessageFormat(
					resources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams),
					resources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Execute the copy actions
	 */
	public void execute() {
		// Without a model nothing happens.
		if (iTunesDBDataModel != null) {
			MessageFormat messageFormat = null;

			// Check if the annoying message windows are disabled
			if (jakPodProperties != null) {
				// The property is reread on every run. Only "true", in any case, enables it, and a
				// missing property means false.
				disableAnnoyingMessageWindows = Boolean.valueOf(
						jakPodProperties.getProperty("disableAnnoyingMessageWindows", "false")).booleanValue();
			}
			
			// Check if the files should be added to the local library
			// In this case we don't have anything do to
			if (iTunesDBDataModel.getIPod().isLocal()) {
				Object[] noLocalCopyingMessageParams = {
						resources.getString("FILE"),
						resources.getString("ADD_FILES_TO_LOCAL_LIBRARY") };
				messageFormat = new MessageFormat(
						resources
								.getString("MB_COPY_TO_LOCAL_IPOD_NOT_ALLOWED_MESSAGE"));
				JOptionPane.showMessageDialog(jakPod, messageFormat
						.format(noLocalCopyingMessageParams), resources
						.getString("MB_COPY_TO_LOCAL_IPOD_NOT_ALLOWED_TITLE"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {
				// Do if a valid list of files exist
				if (filesToAdd != null) {

					// Remove the directories from the filelist and add
					// all existing files inside directory to the list
					filesToAdd = removeDirectories(filesToAdd);

					// Do only if we actually have something to do
					if (filesToAdd.size() > 0) {
						Thread progressThread = null;
						int copiedTracksCount = 0;
						IPod targetIPod = iTunesDBDataModel.getIPod();

						int dialogResult = JOptionPane.CLOSED_OPTION;
						int numberOfItemsToAdd = filesToAdd.size();
						Object[] messageParams = { numberOfItemsToAdd, targetIPod };

						if (!disableAnnoyingMessageWindows) {
							if (numberOfItemsToAdd == 1) {
								messageFormat = new MessageFormat(
										resources
												.getString("MB_FILE_TO_ADD_MESSAGE"));
								dialogResult = JOptionPane.showConfirmDialog(jakPod,
										messageFormat.format(messageParams), resources
												.getString("MB_FILES_TO_ADD_TITLE"),
										JOptionPane.OK_CANCEL_OPTION);
							} else {
								messageFormat = new MessageFormat(
										resources.getString("MB_FILES_TO_ADD_MESSAGE"));
								dialogResult = JOptionPane.showConfirmDialog(jakPod,
										messageFormat.format(messageParams), resources
												.getString("MB_FILES_TO_ADD_TITLE"),
										JOptionPane.OK_CANCEL_OPTION);
							}
						} else {
							// Shortcut the dialogResult. If disableAnnoyingMessageWindows
							// is selected the dialogResult is YES_OPTION adding the files
							// without asking
							dialogResult = JOptionPane.YES_OPTION;
						}
						
						// Continue only if the user confirmed
						if (dialogResult == JOptionPane.YES_OPTION) {
							// Initialize the needed variables
							ProgressWindow progressWindow = null;
							long totalFilesToCopySize = 0;
							long totalFilesToCopySize2 = 0;
							Track currentTrack = null;
							File currentFile = null;
							BufferedImage currentArtwork = null;
							// Insertion order keeps the copy in selection order. A file listed
							// twice becomes one entry holding the track created last.
							LinkedHashMap<File, Track> copyItems = new LinkedHashMap<File, Track>();
							ArrayList<File> corruptFiles = new ArrayList<File>();
							Iterator<File> fileIterator = null;

							IPodUtils iPodUtils = targetIPod.getIPodUtils();
							ITunesDBManager targetIPodITunesDBManager = targetIPod
									.getITunesDBManager();
							ArtworkDBManager targetArtworkDBManager = targetIPod
									.getArtworkDBManager();
							IPodManager targetIPodManager = targetIPod.getIPodManager();

							progressWindow = new ProgressWindow(jakPod, jakPod.getResources()
									.getString("COLLECTIONG_TRACK_ITEM_INFORMATION"), false);

							progressWindow.setItemCount(numberOfItemsToAdd);
							progressThread = new Thread(progressWindow);
							progressThread.start();

							// Ensure that the progress window is showing,
							// otherwise after the for-loop a dead lock appears
							// and JakPod hangs
							waitForVisibleWindow(progressWindow);

							// Run through all files and
							// create tracks for further processing
							for (int i = 0; i < numberOfItemsToAdd; i++) {
								progressWindow.setCurrentItemNumber(i);
								currentFile = filesToAdd.get(i);
								currentTrack = iPodUtils.createTrackItemFromMediaFile(
										currentFile, targetIPodITunesDBManager.getTrackList(),
										targetIPod.isLocal(), targetIPodITunesDBManager
												.getITunesDB());
								// A null track means the file could not be turned into a track. It
								// is reported in the summary dialog and never copied.
								if (currentTrack == null) {
									corruptFiles.add(currentFile);
								} else {
									copyItems.put(currentFile, currentTrack);
								}
							}
							progressWindow.dispose();

							progressWindow = new ProgressWindow(jakPod, jakPod.getResources()
									.getString("CALCULATING_FILESIZE"), true);
							progressThread = new Thread(progressWindow);
							progressThread.start();

							// Ensure that the progress window is showing,
							// otherwise after the for-loop a dead lock appears
							// and JakPod hangs
							waitForVisibleWindow(progressWindow);

							// Get the total size of the files to copy to the
							// iPod
							// (using the selected tree nodes)
							totalFilesToCopySize = jakPod.getActiveIPodDropDownBox()
									.getSelectedITunesDBDataModel()
									.getSelectedTreeNodesTotalLength();

							// Try to get the filesize again from the files that
							// will be copied,
							// using the new File objects
							fileIterator = copyItems.keySet().iterator();
							while (fileIterator.hasNext()) {
								totalFilesToCopySize2 += fileIterator.next().length();
							}

							// If we found a size bigger than the
							// one we got from the selected tree nodes
							// we use this one for further calculations
							if (totalFilesToCopySize2 > totalFilesToCopySize) {
								totalFilesToCopySize = totalFilesToCopySize2;
							}
							progressWindow.dispose();

							// Copy only if enough free space is left,
							// otherwise show a warning box
							if (targetIPod.getTotalSpace() == 0
									|| (targetIPod.getFreeSpace() - totalFilesToCopySize) >= 40 * 1024 * 1024) {
								// Variables needed for performance estimation
								long totalProcessingTimeCorrection = 0;
								long totalProgress = 0;
								int currentPosition = 0;
								byte[] buffer = new byte[1024];

								// Variables needed for the copy process
								File targetFile = null;
								String fileExtension = null;
								boolean yesall = false;
								boolean noall = false;
								Object overwriteDialogResult = null;
								String artist = "";
								String album = "";
								String title = "";

								// Copy the files
								FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(
										jakPod, "COPYING");

								progressThread = new Thread(fileProcessingProgressDialog);
								// Only files that yielded a track are counted, so this can be
								// smaller than numberOfItemsToAdd.
								fileProcessingProgressDialog.setItemCount(copyItems.size());
								progressThread.start();

								// Ensure that the progress window is showing,
								// otherwise after the for-loop a dead lock appears
								// and JakPod hangs
								waitForVisibleWindow(fileProcessingProgressDialog);

								long startTime = System.currentTimeMillis();
								fileIterator = copyItems.keySet().iterator();
								// Abort is checked only between files, so a file already being
								// copied is finished first.
								while (fileIterator.hasNext()
										&& !fileProcessingProgressDialog.isAborted()) {
									// Counting starts at 1 here, while the collection loop above
									// passes the 0-based index.
									currentPosition++;
									currentFile = fileIterator.next();
									currentTrack = copyItems.get(currentFile);
									currentArtwork = iPodUtils
											.getArtworkFromMediaFile(currentFile);

									fileExtension = FileUtils.getInstance().getFileExtension(
											currentFile.getName());
									// The target name comes from the track's unique id plus the
									// source extension. The track's location is set from it before
									// any copy decision.
									targetFile = FileUtils.getInstance().getUniqueFileOniPod(
											currentTrack.getUniqueId(), targetIPod, fileExtension);
									currentTrack.setTrackLocation(IPodUtils
											.getLocationDetailFromPath(targetFile, targetIPod));
									artist = currentTrack.getTrackArtist();
									album = currentTrack.getTrackAlbum();
									title = currentTrack.getTrackTitle();
									fileProcessingProgressDialog.setTrackArtist(artist);
									fileProcessingProgressDialog.setTrackAlbum(album);
									fileProcessingProgressDialog.setTrackTitle(title);
									fileProcessingProgressDialog.setCurrentItemNumber(currentPosition);
									// A non-null result means a matching track already exists on
									// the target.
									if (iPodUtils.isTrackInTracklist(currentTrack,
											targetIPodITunesDBManager.getTrackList()) != null) {
										// The dialog appears only while neither "yes to all" nor
										// "no to all" is set. Otherwise overwriteDialogResult
										// keeps the previous answer, which the checks below reuse.
										if (!yesall && !noall) {
											// Stop the watch, until the dialog has been closed
											long startDialogTime = System.currentTimeMillis();
											
											// Show dialog asking for overwriting tracks
											Object[] duplicateTrackMessageParams = { artist, album,
													title };
											messageFormat = new MessageFormat(
													resources.getString("OVERWRITE_TRACKS_ON_IPOD_TEXT"));
											OverwriteTracksDialog overwriteTracksDialog = new OverwriteTracksDialog(
													jakPod, messageFormat.format(duplicateTrackMessageParams),
													dialogType);
											overwriteDialogResult = overwriteTracksDialog.getReturnValue();
											
											// Sum the time being the dialog was visible
											totalProcessingTimeCorrection += System.currentTimeMillis()
													- startDialogTime;
										}

										if (yesall
												|| overwriteDialogResult
														.equals(resources
																.getString("ADD_DUPLICATE_BUTTON_YESALL_TEXT"))) {
											yesall = true;
										}

										if (noall
												|| overwriteDialogResult
														.equals(resources
																.getString("ADD_DUPLICATE_BUTTON_NOALL_TEXT"))) {
											noall = true;
										}

										// An answer that is neither a yes nor a no variant copies
										// nothing and skips no update. It falls through to the
										// progress update at the end of the loop.
										if (yesall
												|| overwriteDialogResult.equals(resources
														.getString("OVERWRITE_BUTTON_YES_TEXT"))) {
											totalProgress += currentFile.length();
											targetIPodITunesDBManager.addTrackToITunesDB(currentTrack);
											if ((currentArtwork != null)
													&& (targetIPod.supportsArtwork())) {
												targetArtworkDBManager.addImageToTrack(currentArtwork,
														currentTrack);
											}
											targetIPodManager.copyFileToIPod(currentFile, targetFile,
													buffer);
											copiedTracksCount++;

											// Update the progress dialog
											updateProgressDialogPerformanceValue(startTime,
													totalProcessingTimeCorrection, totalProgress,
													fileProcessingProgressDialog);
											// The progress update has just run, so the one at the
											// end of the loop is skipped.
											continue;
										} else if (noall
												|| overwriteDialogResult.equals(resources
														.getString("OVERWRITE_BUTTON_NO_TEXT"))) {
											// Skipped duplicates add nothing to totalProgress or
											// copiedTracksCount.
											continue;
										}
									} else {
										totalProgress += currentFile.length();
										targetIPodITunesDBManager.addTrackToITunesDB(currentTrack);
										if ((currentArtwork != null)
												&& (targetIPod.supportsArtwork())) {
											targetArtworkDBManager.addImageToTrack(currentArtwork,
													currentTrack);
										}
										targetIPodManager.copyFileToIPod(currentFile, targetFile,
												buffer);
										copiedTracksCount++;
									}

									// Update the progress dialog
									updateProgressDialogPerformanceValue(startTime,
											totalProcessingTimeCorrection, totalProgress,
											fileProcessingProgressDialog);
								}
								fileProcessingProgressDialog.dispose();

								// Save the iTunesDB
								if (targetIPod.hasChanged()) {

									// Set flag that something useful has been
									// done
									jakPod.setSomethingUsefulWasDone(true);

									progressWindow = new ProgressWindow(jakPod, jakPod
											.getResources().getString("REBUILDING_ITUNES_DB"),
											true);
									progressThread = new Thread(progressWindow);
									progressThread.start();

									// Ensure that the progress window is showing,
									// otherwise after the for-loop a dead lock appears
									// and JakPod hangs
									waitForVisibleWindow(progressWindow);

									try {
										// Write the database
										targetIPodManager.writeDatabases(false);

										// Refresh the model of the target iPod
										// in both the to and from editors
										refreshModels(targetIPod);
									} finally {
										progressWindow.dispose();
									}

									// Inform user about how many tracks were
									// copied
									if (!disableAnnoyingMessageWindows) {
										// Singular and plural messages use different keys but the
										// same title.
										if (copiedTracksCount == 1) {
											Object[] trackCopiedMessageParams = {
													copiedTracksCount, targetIPod };
											messageFormat = new MessageFormat(
													resources
															.getString("MB_NUMBER_OF_TRACK_COPIED_MESSAGE"));
											JOptionPane
													.showMessageDialog(
															jakPod,
															messageFormat.format(trackCopiedMessageParams),
															resources
																	.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
															JOptionPane.INFORMATION_MESSAGE);

										} else {
											Object[] trackCopiedMessageParams = {
													copiedTracksCount, targetIPod };
											messageFormat = new MessageFormat(
													resources
															.getString("MB_NUMBER_OF_TRACKS_COPIED_MESSAGE"));
											JOptionPane
													.showMessageDialog(
															jakPod,
															messageFormat.format(trackCopiedMessageParams),
															resources
																	.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
															JOptionPane.INFORMATION_MESSAGE);
										}
									}
								} else {
									if (!disableAnnoyingMessageWindows) {
										// Inform user that there are no tracks to
										// be copied
										Object[] trackCopiedMessageParams = { targetIPod };
										messageFormat = new MessageFormat(resources
												.getString("MB_NO_TRACKS_COPIED_MESSAGE"));
										JOptionPane.showMessageDialog(jakPod, messageFormat
												.format(trackCopiedMessageParams), resources
												.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
												JOptionPane.INFORMATION_MESSAGE);
									}
								}
							} else {
								// Both values are whole MiB, truncated by integer division. The
								// required figure is the copy size plus the 40 MiB reserve, so 100
								// MiB of files is reported as 140.
								Object[] lowDiskSpaceMessageParams = {
										targetIPod.getFreeSpace() / 1024 / 1024,
										(totalFilesToCopySize + (40 * 1024 * 1024)) / 1024 / 1024 };
								messageFormat = new MessageFormat(
										resources
												.getString("MB_LESS_DISK_SPACE_ON_IPOD_MESSAGE"));
								JOptionPane.showMessageDialog(
										jakPod,
										messageFormat.format(lowDiskSpaceMessageParams),
										resources.getString("MB_LESS_DISK_SPACE_ON_IPOD_TITLE"),
										JOptionPane.INFORMATION_MESSAGE);
							}

							// Make sure we inform the user about the corrupt
							// files
							if (corruptFiles.size() > 0) {
								showDefectiveTracksSummaryDialog(corruptFiles);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Filters directories from the given file array list and adds files from
	 * found directories to the new array list that should be returned
	 * 
	 * @param files
	 *            The array list containing the files
	 * @return the array list containing the filtered file list
	 */
	private ArrayList<File> removeDirectories(ArrayList<File> files) {
		ArrayList<File> fileList = new ArrayList<File>();
		ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources()
				.getString("SEARCHING_FILES"), true);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();

		// Ensure that the progress window is showing,
		// otherwise after the for-loop a dead lock appears
		// and JakPod hangs
		waitForVisibleWindow(progressWindow);

		for (int i = 0; i < files.size(); i++) {
			// Directories will be handled recursively here
			if (files.get(i).isDirectory()) {
				// Directory contents are filtered by the music file types of the target iPod.
				// They are appended at the directory's position in the list.
				com.daldalin.bitterfeld.jakpod.utils.FileUtils
						.getFilesRecursive(fileList, files.get(i), iTunesDBDataModel.getIPod()
								.getSupportedMusicFileTypes(), null);
			}

			// Beside directories we need to handle files here
			if (files.get(i).isFile()) {
				fileList.add(files.get(i));
			}
		}
		progressWindow.dispose();
		return fileList;
	}

	/**
	 * Shows a summary dialog after having finished adding the tracks
	 * 
	 * @param corruptFiles
	 *            the corrupt files that could not be processed
	 */
	private void showDefectiveTracksSummaryDialog(ArrayList<File> corruptFiles) {
		ArrayList<String> corruptFilenames = new ArrayList<String>();
		for (File currentFile : corruptFiles) {
			corruptFilenames.add(currentFile.getPath());
		}
		SummaryDialog summaryDialog = new SummaryDialog(jakPod, corruptFilenames, jakPod.getResources()
				.getString("DEFECTIVE_TRACKS_SUMMARY_TEXT"));
		summaryDialog.setVisible(true);
	}

	/**
	 * Let the user choose multiple files to add to the iPod
	 * 
	 * @return list of files to add
	 */
	private ArrayList<File> getFilesToAdd() {
		// Create an empty arraylist of files
		ArrayList<File> fileList = new ArrayList<File>();
		File[] files = null;
		
		// Let the user choose only if the choosen iPod is not the localy mounted one
		if (!iTunesDBDataModel.getIPod().isLocal()) {
			// Get the file filters from the choosen iPod and added
			// m3u filtering as we now also accept playlists
			JakPodFileFilter fileFilter = new JakPodFileFilter();
			for (String supportedFileExtension : iTunesDBDataModel.getIPod()
					.getSupportedMusicFileTypes()) {
				fileFilter.addExtension(supportedFileExtension);
			}
			// The m3u extension lets playlists be picked. Their entries are expanded below.
			fileFilter.addExtension("m3u");
			JFileChooser fileChooser = new JFileChooser();

			// If we know the startDir, set the current directory
			if (startDir != null) {
				fileChooser.setCurrentDirectory(startDir);
			}

			// Set the file chooser properties
			fileChooser.setFileFilter(fileFilter);
			// Directories may be chosen and are expanded later by removeDirectories.
			fileChooser
					.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
			fileChooser.setMultiSelectionEnabled(true);

			// Wait until uses has made up his mind
			if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION) {
				files = fileChooser.getSelectedFiles();
				for (File file : files) {
					// Matching is on the lowercased name ending in "m3u", so the name does not
					// need a dot before it.
					if (file.getName().toLowerCase().endsWith("m3u")) {
						fileList.addAll(PlaylistUtils.getFilesFromPlaylist(file));
					} else {
						fileList.add(file);
					}
				}
				// Remembered only on approval, so the next chooser opens in the same directory.
				startDir = fileChooser.getCurrentDirectory();
			}
		}

		// A cancelled chooser also yields an empty list, which execute treats as nothing to do.
		return fileList;
	}

	/**
	 * Update the performance indicator in the progress dialog
	 * 
	 * @param startTime
	 *            the system time a track copy action started
	 * @param totalProcessingTimeCorrection
	 *            the corrected processing time to compensate dialog times
	 * @param totalProgress
	 *            the total progress known yet
	 * @param fileProcessingProgressDialog
	 *            the progress dialog instance
	 */
	private void updateProgressDialogPerformanceValue(long startTime,
			long totalProcessingTimeCorrection, long totalProgress,
			FileProcessingProgressDialog fileProcessingProgressDialog) {

		// Get the processing time in seconds
		long totalProcessingTime = (System.currentTimeMillis() - startTime - totalProcessingTimeCorrection) / 1000;
		if (totalProcessingTime <= 0)
			totalProcessingTime = 1;

		// Get the current performance in MB/s
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumIntegerDigits(1);
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		// The division is done in long arithmetic before the conversion to float. For example,
		// 10,485,760 bytes in 4 s gives 2,621,440 B/s, shown as 2.50 MB/s with locale separators.
		float bytesPerSecond = totalProgress / totalProcessingTime;
		fileProcessingProgressDialog.setProgressPerformanceValue(decimalFormat
				.format((bytesPerSecond / 1024f) / 1024f));
	}

	/**
	 * Refresh the model of the given iPod instance
	 * 
	 * @param iPod
	 *            the iPod instance that's model should be refreshed
	 */
	private void refreshModels(IPod iPod) {
		// The target iPod may be shown in both the active and the inactive box, so both models are
		// refreshed.
		jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
		jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
	}

	/**
	 * This method is called whenever the observed object is changed. An
	 * application calls an <tt>Observable</tt> object's
	 * <code>notifyObservers</code> method to have all the object's observers
	 * notified of the change.
	 * 
	 * @param o
	 *            the observable object.
	 * @param arg
	 *            an argument passed to the <code>notifyObservers</code> method.
	 */
	public void update(Observable o, Object arg) {
	}

	/**
	 * Ensure that the given progress dialog is visible. Otherwise our executor
	 * thread might run before the dialog shows up and the dispose method of
	 * the dialog called in the executorThread will harm JakPod (dead lock)
	 * 
	 * @param progressWindow
	 *            The progress window that should be showing
	 */
	private void waitForVisibleWindow(JDialog progressWindow) {
		// Returns only once the window reports itself visible, polling every 100 ms. An interrupt
		// is printed and the wait goes on.
		while (progressWindow.isVisible() == false) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
