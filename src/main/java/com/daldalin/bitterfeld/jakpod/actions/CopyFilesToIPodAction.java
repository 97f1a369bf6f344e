package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSPR;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IRule;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleNoString;
import com.daldalin.bitterfeld.ipod.itunesdbdata.RuleSet;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.OverwriteTracksDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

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
import javax.swing.JOptionPane;

/** 
 * This class manages the process of copying one or more tracks between different iPods.
 * 
 * <br><br>
 * <b>Important:</b> Copying tracks to a local library ("iPod" that is local) is not allowed 
 * by this action.
 * <br><br> 
 * 
 * This implementation solely refers to one iPod as the source of all information to select 
 * which tracks should be copied to the target iPod. By default the source iPod is the one 
 * selected as the "active" iPod and the target is the one selected as the "inactive" iPod.
 * <br><br> 
 * 
 * The same class is used to copy tracks between two iPods and also for adding the selected
 * tracks to the playlist currently selected on the target iPod.
 * 
 */
public class CopyFilesToIPodAction extends AbstractAction implements IJakPodAction, Observer {

	private static final long serialVersionUID = -1819576706673191794L;
	
	
	/** Reference to the current JakPod object */
	private JakPod jakPod;
	
	/** singleton instance of CopyFilesToIPodAction */
	private static CopyFilesToIPodAction copyFilesToIPodAction;

	/** type of the overwrite dialog: TRACKS or PHOTOS */
	private static final String dialogType = "TRACKS";
	
	/** Reference to the JakPod properties object */
	private JakPodProperties jakPodProperties;

	private ResourceBundle jakPodResources = null;

	private boolean copyAlbumArt = true;
	
	private boolean copyDRMProtectedFiles = false;
	
	private ITunesDBDataModel sourceITunesDBDataModel;
	
	private ITunesDBDataModel targetITunesDBDataModel;
	
	private boolean disableAnnoyingMessageWindows = false;

	private int playlistCreationStrategy = 3;

	//==================================================================================================================
	//  Methods
	//==================================================================================================================
	
	/**
	 * private Constructor - this class implements the singleton pattern
	 * 
	 * @param jp JakPod Object representing the main application window
	 */
	private CopyFilesToIPodAction(JakPod jp) {
		jakPod = jp;
		jakPodProperties = jp.getJakPodProperties();
		jakPodResources = jp.getResources();
	}

	
	/** 
	 * Access the singleton object of this class (JakPod does only allow a single object of this class!) 
	 * 
	 * @param jakPodObject JakPod object as reference to the main JakPod window
	 *
	 * @return the singleton object of CopyFilesToIPodAction
	 */
	public static CopyFilesToIPodAction getInstance(JakPod jakPodObject) {
		// The first caller's JakPod is kept, and the argument of later calls is ignored.
		if (copyFilesToIPodAction != null) {
			return copyFilesToIPodAction;
		} else {	
			copyFilesToIPodAction = new CopyFilesToIPodAction(jakPodObject);
			return copyFilesToIPodAction;
		}
	}

	/**
	 * Implementation of the actionPerformed method needed when a component is extended from AbstractAction.
	 * Starts the copy operation for the currently selected iPods.
	 */
	@Override
	public void actionPerformed(ActionEvent evt) {
		copyFilesToIPod();
	}
	
	/**
	 * Uses the given target model or, if none was set, the one selected in the inactive dropdown.
	 * The chosen model is stored so that execute uses the same one.
	 */
	public void copyFilesToIPod() {
		
		// The iPod selected in the 2nd (inactive) dropdown box is used as the target of the copy/add track operation.
		if (targetITunesDBDataModel == null) {
			targetITunesDBDataModel = jakPod.getInactiveIPodDropDownBox().getSelectedITunesDBDataModel();
		}
		IPod targetIPod = targetITunesDBDataModel.getIPod();

		if (!targetIPod.isReadOnly()) {
			// Runs the copy on a new thread through AsynchronousActionExecutor, so the calling
			// thread returns at once. execute checks read-only again itself.
			Thread asynchronousActionThread = new Thread(new AsynchronousActionExecutor(this));
			asynchronousActionThread.start();
		} else {
			Object[] iPodIsReadOnlyMessageParams = {
					targetIPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(targetIPod) + ')'
			};
			MessageFormat messageFormat = new MessageFormat(jakPodResources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(
					jakPod, 
					messageFormat.format(iPodIsReadOnlyMessageParams), 
					jakPodResources.getString("MB_IPOD_IS_READ_ONLY_TITLE"), 
					JOptionPane.INFORMATION_MESSAGE
				);
			// deassign the ITunesDBDataModels
			sourceITunesDBDataModel = null;
			targetITunesDBDataModel = null;
		}
	}
	
	/**
	 * Implements a way to feed the Source and Target ITunesDBDataModels into the class so that they can be
	 * used without relying on the currently selected iPods in the JakPod GUI.
	 * 
	 * @param sourceITunesDBDataModel model of the iPod the selected tracks are taken from
	 * @param targetITunesDBDataModel model of the iPod the tracks are copied to
	 */
	public void copyFilesToIPod(ITunesDBDataModel sourceITunesDBDataModel, ITunesDBDataModel targetITunesDBDataModel) {
		// Both models are kept only for the next run. execute resets them to null at the end, so
		// later runs fall back to the dropdown selections.
		this.sourceITunesDBDataModel = sourceITunesDBDataModel;
		this.targetITunesDBDataModel = targetITunesDBDataModel;
		copyFilesToIPod();
	}
	
	/**
	 * Copies the selected tracks from the source iPod to the target iPod or adds them to the
	 * selected playlist of the target iPod.
	 */
	@Override
	public void execute() {

		Thread progressThread=null;

		if (sourceITunesDBDataModel == null) {
			sourceITunesDBDataModel=jakPod.getActiveIPodDropDownBox().getSelectedITunesDBDataModel();
		}
		if (targetITunesDBDataModel == null) {
			targetITunesDBDataModel=jakPod.getInactiveIPodDropDownBox().getSelectedITunesDBDataModel();
		}
		IPod sourceIPod = sourceITunesDBDataModel.getIPod();
		IPod targetIPod = targetITunesDBDataModel.getIPod();

		IPodManager targetIPodManager = targetIPod.getIPodManager();
		
		// int variable to get the value of the dialog (yes or no)
		int dialogResult = 0;

		// count the added tracks
		int copiedTracksCount = 0;

		// hashmap to build the list of items that will be copied
		LinkedHashMap<File, Track> copyItems = new LinkedHashMap<File, Track>();
		LinkedHashMap<Integer, ArrayList<Playlist>> trackPlaylistBinding = new LinkedHashMap<Integer, ArrayList<Playlist>>();

		// readymade messages
		MessageFormat messageFormat = null;
		
		// variables to determine whether the individual tracks should be added to an existing playlist
		boolean addToPlaylist = false;
		boolean yesall = false;
		boolean noall = false;
		Object overwriteDialogResult = null;

		String artist = "";
		String album = "";
		String title = "";
		
		// 1KB buffer handed to the iPod manager for copying the files
		byte[] buffer = new byte[1024];
 		
 		Track currentSourceTrack = null;
 		Track targetTrack = null;
 		File currentFile = null;

 		IPodUtils inactiveIPodUtils = targetIPod.getIPodUtils();
 		 		
 		long totalFilesToCopySize = 0;
 		long totalProcessingTimeCorrection = 0; // time that is spent to ask overwrite questions etc. instead of copying files.
 		long totalProgress = 0;
 		int currentPosition = 0;
 		
 		LinkedHashMap<Playlist, Playlist> sourceTargetPlaylistRelation = new LinkedHashMap<Playlist, Playlist>();
 		
		if (jakPodProperties != null) {
			// Settings are reread on every run. Album art is copied only if the target supports
			// artwork and the property allows it. A non-numeric playlistCreationStrategy makes
			// Integer.valueOf throw NumberFormatException.
			copyAlbumArt = (
					targetIPod.supportsArtwork() && 
					Boolean.valueOf(jakPodProperties.getProperty("copyAlbumArt", "true"))
				);
			// The property default here is "true", unlike the field's initial value.
			copyDRMProtectedFiles = Boolean.valueOf(jakPodProperties.getProperty("copyDRMProtectedFiles", "true"));
			disableAnnoyingMessageWindows = Boolean.valueOf(jakPodProperties.getProperty("disableAnnoyingMessageWindows", "false"));
			playlistCreationStrategy = Integer.valueOf(jakPodProperties.getProperty("playlistCreationStrategy", "3"));
		}
		
		/**
		 * Check if the target iPod is writeable. If the target iPod is read only, that fact is shown
		 * in a MessageBox and the method is terminated.
		 */
		if (targetIPod.isReadOnly()) {
			
			// show message that notifies us that the target iPod is read only
			Object[] iPodIsReadOnlyMessageParams = {
					targetIPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(targetIPod) + ')'
				};
			messageFormat = new MessageFormat(jakPodResources.getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams),
					jakPodResources.getString("MB_IPOD_IS_READ_ONLY_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
			// deassign the ITunesDBDataModels
			sourceITunesDBDataModel = null;
			targetITunesDBDataModel = null;
			return;			
		}
		
		/**
		 * If the target iPod is local, no copying to a "local iPod" is allowed.
		 */
		if (targetIPod.isLocal()) {

			// show message that notifies us that copying to a local "iPod" is not allowed
			Object[] noLocalCopyingMessageParams = {
					jakPodResources.getString("FILE"),
					jakPodResources.getString("ADD_FILES_TO_LOCAL_LIBRARY") 
				};
			messageFormat = new MessageFormat(jakPodResources.getString("MB_COPY_TO_LOCAL_IPOD_NOT_ALLOWED_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(noLocalCopyingMessageParams),
					jakPodResources.getString("MB_COPY_TO_LOCAL_IPOD_NOT_ALLOWED_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {

			// build list of the PlaylistItems that will be copied.
			ArrayList<Playlist> selectedPlaylists = sourceITunesDBDataModel.getSelectedPlaylists();
			Object[] selectedItems = sourceITunesDBDataModel.getSelectedTreeNodes();
			
			// get number of files to add
			int numberOfItemsToAdd = selectedItems.length;

			if (numberOfItemsToAdd < 1) {		
				// no tracks to add found, exit method!
				Object[] noTracksToCopyingMessageParams = {
						sourceIPod
					};
				messageFormat = new MessageFormat(jakPodResources.getString("MB_NO_TRACKS_TO_COPY_MESSAGE"));
				JOptionPane.showMessageDialog(jakPod, messageFormat.format(noTracksToCopyingMessageParams),
						jakPodResources.getString("MB_NO_TRACKS_TO_COPY_TITLE"),
						JOptionPane.INFORMATION_MESSAGE);
			} else {

				/**
				 * If a playlist other than the master playlist is selected on the target iPod,
				 * ask whether the selected tracks should be added to that playlist.
				 */ 
				if (targetITunesDBDataModel.getFilterPlaylist() != null && 
						targetITunesDBDataModel.getFilterPlaylist().getMasterPlaylistFlag() != 1) {

					// ask if we really want to do what we think about
					Object[] messageParams = {
							targetIPod, 
							targetITunesDBDataModel.getFilterPlaylist().getPlaylistName() 
						};
					messageFormat = new MessageFormat(jakPodResources.getString("MB_ADD_TO_PLAYLIST_QUESTION_MESSAGE")); 
					dialogResult = JOptionPane.showConfirmDialog(jakPod, 
							messageFormat.format(messageParams), 
							jakPodResources.getString("MB_ADD_TO_PLAYLIST_TITLE"),
							JOptionPane.YES_NO_OPTION);		
					if (dialogResult == JOptionPane.YES_OPTION) {
						addToPlaylist = true;
					}
				}
				
				/**
				 * Different source and target iPods: copy the tracks. Same iPod: only add the tracks
				 * to the selected playlist, otherwise show a message that source and target are the same.
				 */
				if (!sourceIPod.equals(targetIPod)) {
					
					// ask if we really want to do what we think about
					if (!disableAnnoyingMessageWindows) {
						dialogResult = showFilesToCopyDialog(numberOfItemsToAdd, sourceIPod, targetIPod);
					} else {
						dialogResult = JOptionPane.YES_OPTION;
					}
					// The copy dialog uses OK_CANCEL_OPTION. JOptionPane defines OK_OPTION and
					// YES_OPTION as the same value, so the YES test also accepts OK.
					if (dialogResult == JOptionPane.YES_OPTION) {

						// get the files and source tracks to add from the tree nodes
						copyItems = getCopyItems(selectedItems, sourceIPod);
						getTrackPlaylistBindings(selectedPlaylists, copyItems, trackPlaylistBinding);
						
						// The size check below is skipped entirely when getTotalSpace() returns 0.
						totalFilesToCopySize = calculateTotalFilesToCopySize(sourceITunesDBDataModel, copyItems);

						/**
						 * Only copy tracks if more than 40 MB (41943040 bytes = 40*1024*1024) of free 
						 * space stay left on the iPod after copying.
						 */
						if ((targetIPod.getTotalSpace() != 0) && 
								(((targetIPod.getFreeSpace() - totalFilesToCopySize) <=  (40*1024*1024)))) {
							Object[] lowDiskSpaceMessageParams = {
									targetIPod.getFreeSpace()/1024/1024, 
									(totalFilesToCopySize + (40*1024*1024))/1024/1024 
								};
							messageFormat = new MessageFormat(jakPodResources.getString("MB_LESS_DISK_SPACE_ON_IPOD_MESSAGE"));
							JOptionPane.showMessageDialog(
									jakPod, 
									messageFormat.format(lowDiskSpaceMessageParams), 
									jakPodResources.getString("MB_LESS_DISK_SPACE_ON_IPOD_TITLE"), 
									JOptionPane.INFORMATION_MESSAGE
								);
						} else {

							FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod, "COPYING");
							progressThread = new Thread(fileProcessingProgressDialog);
							
							fileProcessingProgressDialog.setItemCount(copyItems.size());

							progressThread.start();
							waitForVisibleWindow(fileProcessingProgressDialog);
							
							long startTime = System.currentTimeMillis();
							
								// start copying files
								Iterator<File> fileIterator = copyItems.keySet().iterator();
								// An abort stops the loop after the current track. Tracks already
								// copied stay, and they are written below if the iPod reports a
								// change.
								while (fileIterator.hasNext() && !fileProcessingProgressDialog.isAborted()) {

									currentPosition++;
									currentFile = fileIterator.next();
									currentSourceTrack = copyItems.get(currentFile);

									artist = currentSourceTrack.getTrackArtist();
									album = currentSourceTrack.getTrackAlbum();
									title = currentSourceTrack.getTrackTitle();
									
									fileProcessingProgressDialog.setTrackArtist(artist);
									fileProcessingProgressDialog.setTrackAlbum(album);
									fileProcessingProgressDialog.setTrackTitle(title);
									fileProcessingProgressDialog.setCurrentItemNumber(currentPosition);
									
									// isTrackInTracklist returns the matching target track or
									// null. The same call is repeated in the "no" branch to get
									// that track.
									if (inactiveIPodUtils.isTrackInTracklist(
												currentSourceTrack, 
												targetIPod.getITunesDBManager().getTrackList()
											) != null) {
	
										if (!yesall && !noall) {
											long startDialogTime = System.currentTimeMillis();
											Object[] duplicateTrackMessageParams = {
													artist,
													album,
													title  
													};
											
											messageFormat = new MessageFormat(jakPodResources.getString("OVERWRITE_TRACKS_ON_IPOD_TEXT"));
											OverwriteTracksDialog overwriteTracksDialog = new OverwriteTracksDialog(
													jakPod, 
													messageFormat.format(duplicateTrackMessageParams), 
													dialogType 
												);
											overwriteDialogResult = overwriteTracksDialog.getReturnValue();
											// Time spent in the overwrite dialog is excluded from
											// the rate shown as MB per second.
											totalProcessingTimeCorrection += (System.currentTimeMillis() - startDialogTime);
											
											if (overwriteDialogResult.equals(jakPodResources.getString("ADD_DUPLICATE_BUTTON_YESALL_TEXT"))) {
												yesall = true;
											}
											if (overwriteDialogResult.equals(jakPodResources.getString("ADD_DUPLICATE_BUTTON_NOALL_TEXT"))) {
												noall = true;
											}
										}
	
										// Dialog answers are matched against button texts from the
										// resource bundle, so the labels in the resources decide
										// which branch runs. yesall is tested first, so the stored
										// answer is not consulted once "yes to all" was chosen.
										if (yesall || overwriteDialogResult.equals(jakPodResources.getString("OVERWRITE_BUTTON_YES_TEXT"))) {
	
											// Progress counts the file's bytes before the copy
											// call, so a failing copy still counts toward the
											// rate.
											totalProgress += currentFile.length();
											targetTrack = targetIPodManager.addTrackToIPod(currentFile,
													currentSourceTrack, buffer);
											
											if (addToPlaylist) {
												targetIPodManager.addTrackToPlaylist(
														targetTrack,
														targetITunesDBDataModel.getFilterPlaylist().getPlaylistID()
														);
											} else {
												// Only tracks found in a selected source playlist
												// get playlists recreated on the target.
												if (trackPlaylistBinding.get(Integer.valueOf(currentSourceTrack.getUniqueId())) != null) {
													addPlaylistsForTrack(
															currentSourceTrack, 
															targetTrack, 
															sourceIPod, 
															targetIPod, 
															trackPlaylistBinding, 
															sourceTargetPlaylistRelation
														);
												}
											}
											
											if (copyAlbumArt) {
												copyAlbumArt(sourceIPod, targetIPod,
														currentSourceTrack, targetTrack);
											}
											
											// update overall information for copied tracks
											copiedTracksCount++;
	
										} else if (noall || overwriteDialogResult.equals(jakPodResources.getString("OVERWRITE_BUTTON_NO_TEXT"))) {
											
											// only add the track information to the selected PlaylistID
											targetTrack = inactiveIPodUtils.isTrackInTracklist(
													currentSourceTrack, 
													targetIPod.getITunesDBManager().getTrackList()
												);
	
											if (addToPlaylist) {
												targetIPodManager.addTrackToPlaylist(
														targetTrack,
														targetITunesDBDataModel.getFilterPlaylist().getPlaylistID()
													);
											} else {

												if (trackPlaylistBinding.get(Integer.valueOf(currentSourceTrack.getUniqueId())) != null) {
													addPlaylistsForTrack(
															currentSourceTrack, 
															targetTrack, 
															sourceIPod, 
															targetIPod, 
															trackPlaylistBinding, 
															sourceTargetPlaylistRelation
														);
												}
											}
											continue;
										}
									} else {
										// add the current track to the selected Playlist on the inactive iPod
										totalProgress += currentFile.length();
										// it is very important that the info that is contained inside
										// the [sourceTrack] object is as complete as possible.
										targetTrack = targetIPodManager.addTrackToIPod(
												currentFile, currentSourceTrack, buffer
											);

										if (addToPlaylist) {
											targetIPodManager.addTrackToPlaylist(targetTrack, targetITunesDBDataModel.getFilterPlaylist().getPlaylistID());
										} else {
											if (trackPlaylistBinding.get(Integer.valueOf(currentSourceTrack.getUniqueId())) != null) {
												addPlaylistsForTrack(currentSourceTrack, targetTrack, sourceIPod, targetIPod, trackPlaylistBinding, sourceTargetPlaylistRelation);
											}
										}
										
										if (copyAlbumArt) {
											copyAlbumArt(sourceIPod, targetIPod, 
													currentSourceTrack,
													targetTrack);
										}
										
										copiedTracksCount++;
									}
									
									updateProgressDialogPerformanceValue(startTime, totalProcessingTimeCorrection, totalProgress, fileProcessingProgressDialog);
									
								} // end of while

								// The dialog is closed before the database rebuild, which shows
								// its own progress window.
								fileProcessingProgressDialog.dispose();

								
							// show the result of the finished copy operation
							if (targetIPod.hasChanged()) {
								refreshIPod(targetIPod);
								jakPod.getInactivePlaylistDropdownBox().getModel().setPlaylists(targetIPod.getITunesDBManager().getPlaylists());
								jakPod.getInactivePlaylistDropdownBox().firePopupMenuWillBecomeInvisible();
								if (!disableAnnoyingMessageWindows) {
									showFilesCopiedSummaryDialog(copiedTracksCount, targetIPod);
								}
								
								// On success the source selection is cleared, so the same tracks
								// are not copied again by accident.
								CheckableTreeNode rootNode = (CheckableTreeNode) sourceITunesDBDataModel.getRoot();
								rootNode.setSelected(false, true);
								jakPod.refreshView();
							} else {
								if (!disableAnnoyingMessageWindows) {
									Object[] trackCopiedMessageParams = { targetIPod };
									messageFormat = new MessageFormat(jakPodResources.getString("MB_NO_TRACKS_COPIED_MESSAGE"));
									JOptionPane.showMessageDialog(jakPod, messageFormat.format(trackCopiedMessageParams),
											jakPodResources.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
											JOptionPane.INFORMATION_MESSAGE);
								}
							}
						} // end of else from low space on iPod check
					}
				} else {
					if (addToPlaylist) {
						Playlist targetPlaylist = targetITunesDBDataModel.getFilterPlaylist();
						Playlist sourcePlaylist = sourceITunesDBDataModel.getFilterPlaylist();

						// test for same playlist before adding the tracks
						if (targetPlaylist != sourcePlaylist) {
							
							// get the current selection from the tree display on the source iPod
							copyItems = getCopyItems(selectedItems, sourceIPod);
							
							// iterate over all files and source tracks to add and insert them into the target PlaylistID
							Iterator<Track> trackIterator = copyItems.values().iterator();
							while (trackIterator.hasNext()) {
								// Source and target are the same iPod here, so the source tracks
								// themselves are added to the target playlist.
								targetIPodManager.addTrackToPlaylist(trackIterator.next(), targetPlaylist.getPlaylistID());
							}
						} else {
							JOptionPane.showMessageDialog(jakPod, 
									jakPodResources.getString("MB_SAME_PLAYLIST_MESSAGE"),
									jakPodResources.getString("MB_SAME_PLAYLIST_TITLE"),
									JOptionPane.INFORMATION_MESSAGE);
						}
						// show the result of the finished copy operation
						if (targetIPod.hasChanged()) {
							jakPod.setSomethingUsefulWasDone(true);
							// refresh the views of the target iPod (playlist view).
							refreshIPod(targetIPod);
							jakPod.getInactivePlaylistDropdownBox().getModel().setPlaylists(targetIPod.getITunesDBManager().getPlaylists());
							jakPod.getInactivePlaylistDropdownBox().firePopupMenuWillBecomeInvisible();
							CheckableTreeNode rootNode = (CheckableTreeNode) sourceITunesDBDataModel.getRoot();
							rootNode.setSelected(false, true);
							jakPod.refreshView();
						}
					} else {
						JOptionPane.showMessageDialog(
								jakPod, 
								jakPodResources.getString("MB_SAME_IPOD_MESSAGE"),
								jakPodResources.getString("MB_SAME_IPOD_TITLE"),
								JOptionPane.INFORMATION_MESSAGE
							);
					}
				}
			}
		}
		
		// Clearing both models makes every later run start from the dropdown selections unless new
		// ones are given.
		sourceITunesDBDataModel = null;
		targetITunesDBDataModel = null;
	}
	
	/**
	 * The relation map lives for one execute run, so a playlist created for an earlier track is
	 * reused for later ones. Every playlist bound to the track must already be in the map by the
	 * time the track is added, either as a root or as a descendant of one.
	 */
	private void addPlaylistsForTrack(Track sourceTrack, Track targetTrack, IPod sourceIPod, IPod targetIPod, LinkedHashMap<Integer, ArrayList<Playlist>> trackPlaylistBinding, LinkedHashMap<Playlist, Playlist> sourceTargetPlaylistRelation) {
		IPodManager targetIPodManager = targetIPod.getIPodManager();
		ArrayList<Playlist> playlistsForTrack = trackPlaylistBinding.get(Integer.valueOf(sourceTrack.getUniqueId()));
		ArrayList<Playlist> rootPlaylists = findRootPlaylists(playlistsForTrack, sourceIPod);
		for (Playlist playlist : rootPlaylists) {
			createPlaylist(playlist, sourceIPod, targetIPod, sourceTargetPlaylistRelation, null);
		}
		ArrayList<Playlist> targetPlaylists = new ArrayList<Playlist>();
		for (Playlist currentPlaylist : playlistsForTrack) {
			targetPlaylists.add(sourceTargetPlaylistRelation.get(currentPlaylist));
		}
		for (Playlist currentPlaylist : targetPlaylists) {
			targetIPodManager.addTrackToPlaylist(targetTrack, currentPlaylist.getPlaylistID());
		}
	}
	
	/**
	 * A name clash is handled by playlistCreationStrategy. With 1, the existing playlist of that
	 * name is reused. With 2, a counter suffix is added, so "Rock" becomes "Rock_2" when "Rock"
	 * and "Rock_1" both exist. Any other value, including the default 3, creates a second playlist
	 * with the same name.
	 */
	private Playlist createPlaylistOnTargetIPod(Playlist sourcePlaylist, IPod targetIPod, JakPod jakPod) {
		String playlistName = sourcePlaylist.getPlaylistName();
		String newPlaylistName = playlistName;
		int counter = 0;
		
		ITunesDBManager iTunesDBManager = targetIPod.getITunesDBManager();
		
		ArrayList<String> playlistNames = new ArrayList<String>();
		
		for (Playlist currentPlaylist : iTunesDBManager.getPlaylists()) {
			playlistNames.add(currentPlaylist.getPlaylistName());
		}

		if (playlistNames.contains(newPlaylistName)) {
			// found duplicate playlist with same name
			switch (playlistCreationStrategy) {
				case 1:
					Playlist existingPlaylist = iTunesDBManager.getPlaylistByPlaylistName(newPlaylistName);
					if (existingPlaylist != null) {
						return existingPlaylist;
					} else {
						return iTunesDBManager.createPlaylist(sourcePlaylist, playlistName);
					}
				case 2:
					while (playlistNames.contains(newPlaylistName)) {
						newPlaylistName = playlistName + '_' + ++counter;
					}
					return iTunesDBManager.createPlaylist(sourcePlaylist, newPlaylistName);
				default:
					// create another playlist with the same name
					return iTunesDBManager.createPlaylist(sourcePlaylist, playlistName);
			}
		} else {
			// playlist name unique, just create it
			return iTunesDBManager.createPlaylist(sourcePlaylist, playlistName);
		}
	}
	
	/**
	 * Creates the target copy of a source playlist and then of all its child playlists, depth
	 * first. A parent is always created before its children, so each child can be linked to the
	 * parent's new playlist ID. Playlists already in the map are not created again within one run.
	 */
	private void createPlaylist(Playlist sourcePlaylist, IPod sourceIPod, IPod targetIPod, LinkedHashMap<Playlist, Playlist> sourceTargetPlaylistRelation, Playlist parentPlaylist) {
		Playlist createdPlaylist;
		if (!(sourceTargetPlaylistRelation.containsKey(sourcePlaylist))) {
			createdPlaylist = createPlaylistOnTargetIPod(sourcePlaylist, targetIPod, jakPod);
			if (parentPlaylist != null) {
				addChildPlaylistInformationToPlaylist(parentPlaylist, createdPlaylist);
			}
			// The source playlist is mapped before its children are visited, so a child that links
			// back to an ancestor finds it in the map and the recursion stops instead of creating
			// it again.
			sourceTargetPlaylistRelation.put(sourcePlaylist, createdPlaylist);

			for (Playlist playlist : getChildPlaylists(sourcePlaylist, sourceIPod)) {
				createPlaylist(playlist, sourceIPod, targetIPod, sourceTargetPlaylistRelation, createdPlaylist);
			}
		}
	}
	
	/**
	 * Links a child to its parent in two ways. It sets the parent ID on the child, and it adds a
	 * rule on the parent with field type 0x28 whose from and to values are both the child's ID.
	 * getChildPlaylistIDs later reads that rule back. An existing rule for the same child ends the
	 * method, so a child is never linked twice.
	 */
	private void addChildPlaylistInformationToPlaylist(Playlist parentPlaylist, Playlist childPlaylist) {
		childPlaylist.setParentPlaylistID(parentPlaylist.getPlaylistID());

		DetailSPR detailSPR = null;
		RuleSet ruleSet = null;
		for (RuleNoString rule : getChildPlaylistRulesFromPlaylist(parentPlaylist)) {
			if((rule.getFromValue() == childPlaylist.getPlaylistID()) && (rule.getToValue() == childPlaylist.getPlaylistID())) {
				return;
			}
		}
		// With no rule yet, a new DetailSPR with one RuleSet is created. Otherwise the rule goes
		// into the first RuleSet of the first DetailSPR, which is the only RuleSet the readers
		// below scan.
		if (parentPlaylist.getPlaylistRules().size() < 1) {
			// create new playlist spl
			detailSPR = new DetailSPR();
			ruleSet = new RuleSet();
			ruleSet.setRulesOperator(1);
			ruleSet.setUnknown3(65537);
			ruleSet.validate();
			detailSPR.addRuleSet(ruleSet);
			detailSPR.validate();
			parentPlaylist.addPlaylistRule(detailSPR);
		} else {
			// already existing spl. add rule to first RuleSet
			ruleSet = parentPlaylist.getPlaylistRules().get(0).getRuleSets().get(0);
		}
		RuleNoString newRule = new RuleNoString();
		newRule.setFromValue(childPlaylist.getPlaylistID());
		newRule.setToValue(childPlaylist.getPlaylistID());
		newRule.setActionType(1);
		newRule.setFieldType(0x28);
		newRule.setFromUnits(1);
		newRule.setToUnits(1);
		ruleSet.addRule(newRule);
		parentPlaylist.validate();
	}
	
	/**
	 * Collects 0x28 rules whatever their action type. getChildPlaylistIDs also requires action
	 * type 1. A playlist without rules yields an empty list.
	 */
	private ArrayList<RuleNoString> getChildPlaylistRulesFromPlaylist(Playlist playlist) {
		ArrayList<RuleNoString> childPlaylistIDRules = new ArrayList<RuleNoString>();
		if (playlist.getPlaylistRules() != null) {
			for (DetailSPR detailSPR : playlist.getPlaylistRules()) {
				if (detailSPR.getRuleSets().size() > 0 && 
						detailSPR.getRuleSets().get(0).getRules().size() > 0) {
					for (IRule currentRule : detailSPR.getRuleSets().get(0).getRules()) {
						if (currentRule.getFieldType() == 0x28) {
							childPlaylistIDRules.add((RuleNoString)currentRule);
						}
					}
				}
			}
			return childPlaylistIDRules;
		} else {
			return childPlaylistIDRules;
		}
	}

	/**
	 * A root is a playlist in the list that no other playlist in the same list names as a child.
	 * For example, with A and B where A has child B, only A is returned. A playlist whose parent
	 * is outside the list also counts as a root.
	 */
	private ArrayList<Long> findRootPlaylistIDs(ArrayList<Playlist> playlists) {
		ArrayList<Long> iDs = new ArrayList<Long>();
		ArrayList<Long> childPlaylistIDs = new ArrayList<Long>();

		for (Playlist playlist : playlists) {
			iDs.add(Long.valueOf(playlist.getPlaylistID()));
			childPlaylistIDs.addAll(getChildPlaylistIDs(playlist));
		}

		iDs.removeAll(childPlaylistIDs);
		
		return iDs;
		
	}

	private ArrayList<Playlist> findRootPlaylists(ArrayList<Playlist> playlists, IPod sourceIPod) {
		ArrayList<Playlist> rootPlaylists = new ArrayList<Playlist>();
		ArrayList<Long> rootPlaylistIDs = findRootPlaylistIDs(playlists);
		Playlist playlist;
		
		ITunesDBManager sourceITunesDBManager = sourceIPod.getITunesDBManager();
		
		for (Long rootPlaylistID : rootPlaylistIDs) {
			// IDs with no matching playlist on the source iPod are dropped.
			playlist = sourceITunesDBManager.getPlaylistByPlaylistID(rootPlaylistID.longValue());
			if (playlist != null) {
				rootPlaylists.add(playlist);
			}
		}
		
		return rootPlaylists;
	}
	
	private ArrayList<Long> getChildPlaylistIDs(Playlist playlist) {
		ArrayList<Long> childPlaylistIDs = new ArrayList<Long>();
		for (DetailSPR playlistRule : playlist.getPlaylistRules()) {
			if (playlistRule.getRuleSets().size() > 0 && playlistRule.getRuleSets().get(0).getRules().size() > 0) {
				for (IRule currentRule : playlistRule.getRuleSets().get(0).getRules()) {
					if ((currentRule.getActionType() == 1) && currentRule.getFieldType() == 0x28) {
						childPlaylistIDs.add(Long.valueOf(((RuleNoString) currentRule).getFromValue()));
					}
				}
			}
		}
		return childPlaylistIDs;
	}

	private ArrayList<Playlist> getChildPlaylists(Playlist playlist, IPod sourceIPod) {
		ArrayList<Playlist> childPlaylists = new ArrayList<Playlist>();
		ArrayList<Long> childPlaylistIDs = getChildPlaylistIDs(playlist);
		Playlist currentPlaylist;
		ITunesDBManager sourceITunesDBManager = sourceIPod.getITunesDBManager();
		
		for (Long rootPlaylistID : childPlaylistIDs) {
				currentPlaylist = sourceITunesDBManager.getPlaylistByPlaylistID(rootPlaylistID.longValue());
			if (currentPlaylist != null) {
				childPlaylists.add(currentPlaylist);
			}
		}
		
		return childPlaylists;
	}
	
	// shows the current copy performance in MB per second
	private void updateProgressDialogPerformanceValue(long startTime, long totalProcessingTimeCorrection, long totalProgress, FileProcessingProgressDialog fileProcessingProgressDialog) {
		// Time is counted in whole seconds with dialog time subtracted. Values under one second
		// are raised to 1 to avoid dividing by zero. For example, 5242880 bytes in 2.7 s gives 2
		// s, which shows as 2.50 MB/s.
		long totalProcessingTime = ((System.currentTimeMillis() - startTime - totalProcessingTimeCorrection)/1000);
		if (totalProcessingTime <= 0) {
			totalProcessingTime = 1;
		}
		
		// create decimal formatters to have a better displayed output of the performance
		DecimalFormat decimalFormat = new DecimalFormat();
		decimalFormat.setMinimumIntegerDigits(1);
		decimalFormat.setMinimumFractionDigits(2);
		decimalFormat.setMaximumFractionDigits(2);
		
		// update progress bar and display current write performance
		float bytesPerSecond = (totalProgress/totalProcessingTime);

		fileProcessingProgressDialog.setProgressPerformanceValue(decimalFormat.format(bytesPerSecond/1024/1024));		
	}
	
	/**
	 * If the target supports sparse artwork and already has a track with art for the same album
	 * ID, that art is referenced. Otherwise the source's biggest image is copied, read from the V2
	 * artwork database first, then V3, then the default one. Tracks without source artwork get
	 * none.
	 */
	private void copyAlbumArt(IPod sourceIPod, IPod targetIPod, Track sourceTrack, Track targetTrack) {
		IPodManager targetIPodManager = targetIPod.getIPodManager();
		Track trackWithAlbumArt = targetIPodManager.getTrackWithAlbumArtByAlbumID(targetTrack.getAlbumID());

		if (targetIPod.getIPodSysInfo().supportsSparseArtwork() && (trackWithAlbumArt != null)) {
			// if album already contains artwork on the current target, just use this artwork.
			targetIPod.getArtworkDBManager().addImageItemToTrackByReferenceTrack(targetTrack, trackWithAlbumArt);
		} else {
			// if album does not contain artwork on the current target but source file contains artwork data, copy the artwork.
			if (sourceTrack.getArtworkCount() > 0) {
				BufferedImage image = null;
				if (sourceIPod.isArtworkDBV2Supported()) {
					image = sourceIPod.getArtworkDBV2Manager().getBiggestImageForTrack(sourceTrack);
				} else if (sourceIPod.isArtworkDBV3Supported()) {
					image = sourceIPod.getArtworkDBV3Manager().getBiggestImageForTrack(sourceTrack);
				} else {
					image = sourceIPod.getArtworkDBManager().getBiggestImageForTrack(sourceTrack);
				}

				if (image != null) {
					targetIPod.getArtworkDBManager().addImageToTrack(image, targetTrack);
				}
			}
		}
	}
	
	/**
	 * Writes the target's databases while a modal progress window is shown, then reloads its
	 * models.
	 */
	private void refreshIPod(IPod iPod) {
		ProgressWindow progressWindow = new ProgressWindow(
				jakPod, 
				jakPod.getResources().getString("REBUILDING_ITUNES_DB"), 
				true
			);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();
		waitForVisibleWindow(progressWindow);

		try {
			// write changes to iTunes Database on targetIPod
			iPod.getIPodManager().writeDatabases(false);
			jakPod.setSomethingUsefulWasDone(true);
			
			refreshModels(iPod);
		} finally {
			progressWindow.dispose();
		}
	}
	
	private long calculateTotalFilesToCopySize(ITunesDBDataModel iTunesDBDataModel, LinkedHashMap<File, Track> copyItems) {
		long totalFilesInCopyItems = 0;
		long totalFilesToCopySize;
		
		ProgressWindow progressWindow = new ProgressWindow(
				jakPod, 
				jakPod.getResources().getString("CALCULATING_FILESIZE"), 
				true
			);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();
		waitForVisibleWindow(progressWindow);

		totalFilesToCopySize = iTunesDBDataModel.getSelectedTreeNodesTotalLength();

		Iterator<File> fileIterator = copyItems.keySet().iterator();
		while (fileIterator.hasNext()) {
			totalFilesInCopyItems += (fileIterator.next()).length();
		}
		// Uses the larger of the tree's total length and the summed lengths of the files actually
		// found, so the space check never underestimates either.
		if (totalFilesInCopyItems > totalFilesToCopySize) {
			totalFilesToCopySize = totalFilesInCopyItems;
		}
		progressWindow.dispose();
		return totalFilesToCopySize;
	}
	
	/**
	 * Maps each track's unique ID to the selected playlists that contain it. A track listed twice
	 * in one playlist gets that playlist twice. Tracks in no selected playlist get no entry.
	 */
	private void getTrackPlaylistBindings(ArrayList<Playlist> selectedPlaylists, LinkedHashMap<File, Track> copyItems, LinkedHashMap<Integer, ArrayList<Playlist>> trackPlaylistBinding) {
		Iterator<Track> trackIterator = copyItems.values().iterator();
		Iterator<Playlist> playlistIterator;
		Iterator<PlaylistItem> playlistItemIterator;
		Track currentTrack;
		Playlist currentPlaylist;
		PlaylistItem currentPlaylistItem;
		while (trackIterator.hasNext()) {
			currentTrack = trackIterator.next();
			ArrayList<Playlist> playlistsForTrack = new ArrayList<Playlist>();
			playlistIterator = selectedPlaylists.iterator();
			while (playlistIterator.hasNext()) {
				currentPlaylist = playlistIterator.next();
				playlistItemIterator = currentPlaylist.getPlaylistItems().iterator();
				while (playlistItemIterator.hasNext()) {
					currentPlaylistItem = playlistItemIterator.next();
					if (currentPlaylistItem.getTrackID() == currentTrack.getUniqueId()) {
						playlistsForTrack.add(currentPlaylist);
					}
				}
			}
			if (playlistsForTrack.size() > 0) {
				trackPlaylistBinding.put(Integer.valueOf(currentTrack.getUniqueId()), playlistsForTrack);
			}
		}
	}
	
	private int showFilesToCopyDialog(int numberOfItemsToAdd, IPod sourceIPod, IPod targetIPod) {
		MessageFormat messageFormat = null;
		int dialogResult = 0;
		Object[] messageParams = { 
				numberOfItemsToAdd, 
				sourceIPod, 
				targetIPod 
			};
		// One selected item uses the singular message key. Both variants get the same parameters.
		if (numberOfItemsToAdd == 1) {
			messageFormat = new MessageFormat(jakPodResources.getString("MB_FILE_TO_COPY_MESSAGE"));
			dialogResult = JOptionPane.showConfirmDialog(
					jakPod, 
					messageFormat.format(messageParams), 
					jakPodResources.getString("MB_FILES_TO_COPY_TITLE"),
					JOptionPane.OK_CANCEL_OPTION
				);		
		} else {
			messageFormat = new MessageFormat(jakPodResources.getString("MB_FILES_TO_COPY_MESSAGE"));
			dialogResult = JOptionPane.showConfirmDialog(
					jakPod, 
					messageFormat.format(messageParams), 
					jakPodResources.getString("MB_FILES_TO_COPY_TITLE"),
					JOptionPane.OK_CANCEL_OPTION
				);		
		}
		return dialogResult;
	}
	
	/**
	 * Builds the ordered map of files to copy. Tracks with a non-zero user ID are skipped unless
	 * copyDRMProtectedFiles is set. Missing or unreadable files are skipped without a message. The
	 * map is keyed by File, so a file reached through two nodes is copied once.
	 */
	private LinkedHashMap<File, Track> getCopyItems(Object[] selectedItems, IPod iPod) {
		LinkedHashMap<File, Track> copyItems = new LinkedHashMap<File, Track>();
		int numberOfItemsToAdd = selectedItems.length;
		CheckableTreeNode currentTreeNode = null;
		Track currentSourceTrack = null;
		File currentFile = null;
		
		ProgressWindow progressWindow = new ProgressWindow(
				jakPod, 
				jakPod.getResources().getString("COLLECTIONG_TRACK_ITEM_INFORMATION"), 
				false
			);
		progressWindow.setItemCount(numberOfItemsToAdd);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();
		waitForVisibleWindow(progressWindow);

		// loop for building the list of files and source tracks to add
		for (int i=0; i < numberOfItemsToAdd; i++) {
			// The item number shown starts at 0.
			progressWindow.setCurrentItemNumber(i);
			currentTreeNode = (CheckableTreeNode)selectedItems[i];
			if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
				currentSourceTrack = ((ModelDataSet)currentTreeNode.getUserObject()).getTrack();
			}
			if (currentSourceTrack != null) {
				
				/** 
				 * check if the DRM protected content copy properties is set to false;
				 * if so, it is not allowed to copy DRM protected content, so 
				 * the file will be skipped - otherwise it is OK to add it to the list
				 * of files to copy.
				*/
				if (((currentSourceTrack.getUserID() == 0) || copyDRMProtectedFiles)) {
					currentFile = new File(
							IPodUtils.getPathFromLocationDetail(
									currentSourceTrack.getTrackLocation(), 
									iPod.getIPodRoot(), 
									iPod.isLocal()
								)
							);
					// collect the list of files and related source tracks to add
					if ((currentFile.exists()) && (currentFile.canRead())) {
						copyItems.put(currentFile, currentSourceTrack);
					} 
				}
			}
		}
		progressWindow.dispose();
		return copyItems;
	}
	
	private void showFilesCopiedSummaryDialog(int copiedTracksCount, IPod iPod) {
		// Chooses the singular or plural message for the count.
		if (copiedTracksCount == 1) {
			Object[] trackCopiedMessageParams = { copiedTracksCount, iPod };
			MessageFormat messageFormat = new MessageFormat(jakPodResources.getString("MB_NUMBER_OF_TRACK_COPIED_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(trackCopiedMessageParams),
					jakPodResources.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		} else {
			Object[] trackCopiedMessageParams = { copiedTracksCount, iPod };
			MessageFormat messageFormat = new MessageFormat(jakPodResources.getString("MB_NUMBER_OF_TRACKS_COPIED_MESSAGE"));
			JOptionPane.showMessageDialog(jakPod, messageFormat.format(trackCopiedMessageParams),
					jakPodResources.getString("MB_NUMBER_OF_TRACKS_COPIED_TITLE"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Both dropdowns are refreshed because the same iPod can be shown in either of them.
	 */
	private void refreshModels(IPod iPod) {
		jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
		jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
	}

	/**
	 * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable iPodToUpdate, Object o) {
	}

	/**
	 * Blocks the calling thread, polling every 100 ms, until the dialog started on another thread
	 * is visible. If it never becomes visible, the loop never ends. An interrupt is printed and
	 * the polling continues.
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
