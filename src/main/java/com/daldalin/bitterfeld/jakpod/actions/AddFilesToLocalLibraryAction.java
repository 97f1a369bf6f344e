package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.IPodManager;
import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.JakPodFileFilter;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.OverwriteTracksDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.components.ui.SummaryDialog;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.PlaylistUtils;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;

/**
 * Lets the user pick media files, folders or m3u playlists and adds the readable tracks among them
 * to the local iPod's database, then rewrites the databases.
 */
public class AddFilesToLocalLibraryAction extends AbstractAction implements IJakPodAction
{
	private static final long serialVersionUID = -472108665157989934L;
	
	private JakPod jakPod;
	
	private File startDir = null;
	
	private static AddFilesToLocalLibraryAction addFilesToLocalLibraryAction;
    
	private final static String dialogType = "TRACKS"; 
	
	private ArrayList<File> filesToAdd = new ArrayList<File>();
	
	
	private AddFilesToLocalLibraryAction(JakPod jakPod)
	{
		this.jakPod = jakPod;
	}
	
	
	/**
	 * Returns one shared instance. The jakPod argument is used only by the first call; later calls
	 * ignore it.
	 */
	public static AddFilesToLocalLibraryAction getInstance(JakPod jakPod)
    {
    	if(addFilesToLocalLibraryAction != null)
			return addFilesToLocalLibraryAction;
			
		addFilesToLocalLibraryAction = new AddFilesToLocalLibraryAction(jakPod);
		return addFilesToLocalLibraryAction;
    }
	
	
	public void actionPerformed(ActionEvent e)
    {
		addFilesToLocalLibrary();
	}
	
	
	/**
	 * This method is called from outside to invoke the dialog which wants selection of the files to be added to the local library
	 */
	public void addFilesToLocalLibrary()
	{
		addFilesToLocalLibrary(getFilesToAdd());
	}
	
	
	/**
	 * Replaces the pending list and hands this action to an AsynchronousActionExecutor on a new
	 * thread, so the caller returns at once.
	 */
	public void addFilesToLocalLibrary(ArrayList<File> fileList)
	{
		// in here we merely set the filesToAdd list to the given files 
		// and starts the asynchronous action thread
		this.filesToAdd = fileList;
    	Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(this));
    	asynchronousActionExecutorThread.start();
	}
	
	
	/**
	 * This is the main method which actually starts processing of the files which should be added to the local library
	 */
	public void execute()
	{
		Thread progressThread = null;
		Object overwriteDialogResult = null;
		MessageFormat messageFormat = null;
		boolean yesall = false;
		boolean noall = false;
		ArrayList<File> corruptFiles = null;
		File currentFile = null;
		Track currentTrack = null;
		BufferedImage currentArtwork = null;
		
		final ResourceBundle resources = jakPod.getResources();
		
		// first check if there is anything to do, i.e. if there are any files to 
		// add to the local library
		if(this.filesToAdd != null)
		{	
			// Expands folders first, so the list holds only regular files and the item count given
			// to the progress dialog matches the loop.
			this.filesToAdd = removeDirectories(filesToAdd);	

		
        	if (this.filesToAdd.size() > 0)
        	{
        		
        		corruptFiles = new ArrayList<File>();
        		final IPod iPod = jakPod.getLocalIPod();
				final IPodUtils iPodUtils = iPod.getIPodUtils();
				final ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
				final ArtworkDBManager artworkDBManager = iPod.getArtworkDBManager();
				final IPodManager iPodManager = iPod.getIPodManager();

				
				String artist = "";
                String album = "";
                String title = "";
                
                // first, call up the FileProcessingProgressDialog
				FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod, "ADDING");																							
				// The dialog runs on its own thread; the loop only starts once it is on screen.
				progressThread = new Thread(fileProcessingProgressDialog);	
                fileProcessingProgressDialog.setItemCount(filesToAdd.size());
				progressThread.start();
				
				waitForVisibleWindow(fileProcessingProgressDialog);
										
				// then go through the files to be added to the local library
        		for (int i = 0; i < this.filesToAdd.size() && !fileProcessingProgressDialog.isAborted(); i++)
        		{
        			// as long as there are files to be added...
        			// we first need to construct a model track from the actual file
        			currentFile = this.filesToAdd.get(i);      			
        			// A null track means the file could not be turned into a track; such files are
        			// collected in corruptFiles and not added.
        			currentTrack = iPodUtils.createTrackItemFromMediaFile(currentFile, iTunesDBManager.getTrackList(), iPod.isLocal(), iTunesDBManager.getITunesDB());
        			// then construct the actual artwork as it is embedded in the audio file
        			currentArtwork = iPodUtils.getArtworkFromMediaFile(currentFile);
        			
        			// if track is not valid, add it to the list of corrupt files
        			if(currentTrack == null)
        				corruptFiles.add(currentFile);        			
        			else
        			{       				
        				// retrieve some track specs from the model track we created
        		        artist = currentTrack.getTrackArtist();
        		        album = currentTrack.getTrackAlbum();
        		        title = currentTrack.getTrackTitle();	 

        		        // then use these to update the progress dialog
        		        fileProcessingProgressDialog.setProgressItemText(currentFile.getName());
            			// Shown 1-based, e.g. i = 2 of 5 files displays as item 3.
            			fileProcessingProgressDialog.setCurrentItemNumber(i + 1);
            			fileProcessingProgressDialog.setTrackArtist(artist);
            			fileProcessingProgressDialog.setTrackAlbum(album);
            			fileProcessingProgressDialog.setTrackTitle(title);	        			

            			// before adding the new track though, check if it already is in the tracklist
        		        if(iPodUtils.isTrackInTracklist(currentTrack, iTunesDBManager.getTrackList()) != null)
        		        {
        		        	// in case the track is already in the list, let's see if we are supposed to overwrite that existent track
        		        	if (yesall || noall)
        		        	{        		        			
        		        	}
        		        	else
        		        	{
        			        	Object duplicateTrackMessageParams[] = { artist, album, title };
        						messageFormat = new MessageFormat(resources.getString("OVERWRITE_TRACKS_ON_IPOD_TEXT"));
        		        		OverwriteTracksDialog overwriteTracksDialog = new OverwriteTracksDialog(jakPod, messageFormat.format(duplicateTrackMessageParams), dialogType);
        		        		overwriteDialogResult = overwriteTracksDialog.getReturnValue();
        		        		if (overwriteDialogResult.equals(resources.getString("ADD_DUPLICATE_BUTTON_YESALL_TEXT")))
        		        			yesall = true;
        		        		if (overwriteDialogResult.equals(resources.getString("ADD_DUPLICATE_BUTTON_NOALL_TEXT")))
        		        			noall = true;
        		        	}
        		        	// if we decided to overwrite the track, add it to the iTunesDB
        		        	if (yesall || overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_YES_TEXT")))
        		        	{
        		        		iTunesDBManager.addTrackToITunesDB(currentTrack);
        		        		if(currentArtwork != null)
        		        			artworkDBManager.addImageToTrack(currentArtwork, currentTrack);
        		        		continue;
        		        	}
        		        	// if we decided not to overwrite the track, skip it
        		        	if (noall || overwriteDialogResult.equals(resources.getString("OVERWRITE_BUTTON_NO_TEXT")))
        		        		continue;
        		        }
        		        // in case there is no such track yet, simply add it to the local iPod's tracklist and images
        		        else
        		        {
        		        	iTunesDBManager.addTrackToITunesDB(currentTrack);
        		        	if(currentArtwork != null)
    		        			artworkDBManager.addImageToTrack(currentArtwork, currentTrack);
        		        }      
        			}
        			
		        	// if the user pressed the cancel button, abort execution
		        	if (fileProcessingProgressDialog.isAborted())
		        		break;
	        	}
        		
        		fileProcessingProgressDialog.dispose();
        		
        		// Databases are written only when the iPod reports a change, e.g. not when every
        		// file was corrupt or skipped.
        		if(iPod.hasChanged())
        		{
        			// afterwards initiate the rebuilding of the DB's
        			ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
        			progressThread = new Thread(progressWindow);	
        			progressThread.start();		
        			waitForVisibleWindow(progressWindow);
        			try {
        				iPodManager.writeDatabases(false);
        				// Both drop-down boxes keep a model for this iPod; each is refreshed so either
        				// view shows the new tracks.
        				refreshModels(iPod);
        			} finally {
        				progressWindow.dispose();
        			}
        		}        		
	
                	if(corruptFiles.size() > 0)
                	{
                		showDefectiveTracksSummaryDialog(corruptFiles);
                	}
        	}
		}
	}

	
	/**
	 * Returns a new list in which each folder is replaced by the supported files found recursively
	 * beneath it. Entries that are neither folder nor file, such as missing paths, are dropped.
	 * The supported types here come from the local iPod.
	 */
	private ArrayList<File> removeDirectories(ArrayList<File> files)
	{			
		ArrayList<File>	fileList = new ArrayList<File>();
		ProgressWindow progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("SEARCHING_FILES"), true);
		Thread progressThread = new Thread(progressWindow);
		progressThread.start();
		waitForVisibleWindow(progressWindow);
		
		for(int i = 0; i < files.size(); i++)
		{
			// if a directory is distilled from the list of files, add all supported audio files found in
			// said directory to the file list 
			if(files.get(i).isDirectory())
				FileUtils.getFilesRecursive(fileList, files.get(i), jakPod.getLocalIPod().getSupportedMusicFileTypes(), null);
			
			// if only a single file is distilled from the list, add it to the list
			if(files.get(i).isFile())
				fileList.add(files.get(i));
		}
		
		progressWindow.dispose();
		
		return fileList;
	}
	
	
	/**
	 * Lists the full paths of the files that could not be read as tracks.
	 */
	private void showDefectiveTracksSummaryDialog(ArrayList<File> corruptFiles)
	{
		ArrayList<String> corruptFilenames = new ArrayList<String>();
		
		for (File currentFile : corruptFiles)
		{
			corruptFilenames.add(currentFile.getPath());
		}
		
		SummaryDialog summaryDialog = new SummaryDialog(jakPod, corruptFilenames, jakPod.getResources().getString("DEFECTIVE_TRACKS_SUMMARY_TEXT"));																														
		summaryDialog.setVisible(true);
	}
	
	
	/**
	 * Never returns null; a cancelled chooser yields an empty list. startDir is remembered only
	 * when the user approves.
	 */
	private ArrayList<File> getFilesToAdd()
	{
		JakPodFileFilter fileFilter = new JakPodFileFilter();
		ArrayList<File> fileList = new ArrayList<File>();
		
		// add all music types that are supported by the local iPod to the file filter
		for(String supportedFileExtension : jakPod.getLocalIPod().getSupportedMusicFileTypes()) 
		{
			fileFilter.addExtension(supportedFileExtension);
		}
		
		// Lets playlists be selected alongside media files; their entries are expanded below.
		fileFilter.addExtension("m3u");

		JFileChooser fileChooser = new JFileChooser();
		if (startDir != null)
			fileChooser.setCurrentDirectory(startDir);
					
		fileChooser.setFileFilter(fileFilter);
		// Folders may be picked too; removeDirectories expands them later.
		fileChooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		fileChooser.setMultiSelectionEnabled(true);
		
		if(fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION)
		{
			// a file was selected
			File[] selectedFiles = fileChooser.getSelectedFiles();

			for (File file : selectedFiles)
			{
				// Case-insensitive match on the name ending, with no dot required.
				if (file.getName().toLowerCase().endsWith("m3u"))
					fileList.addAll(PlaylistUtils.getFilesFromPlaylist(file));
				else
					fileList.add(file);
			}
			
			startDir = fileChooser.getCurrentDirectory();
			
			return fileList;
		}
		else
			return fileList;
	}
	
	
    private void refreshModels(IPod iPod)
    {
    	jakPod.getActiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
    	jakPod.getInactiveIPodDropDownBox().getModelForIPod(iPod).refreshModel();
    }
    
    
    /**
     * Polls every 100 ms until the dialog shown by another thread is visible, and blocks for as
     * long as it is not. Interruptions are printed and polling goes on.
     */
    private void waitForVisibleWindow(JDialog progressWindow)
	{
		while(progressWindow.isVisible() == false)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}	
		}			
	}
}
