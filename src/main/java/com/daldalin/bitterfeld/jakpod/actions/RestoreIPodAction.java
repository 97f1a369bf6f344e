package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Restores the files of an iPod from a backup folder. All files in the chosen restore location get deleted first,
 * then the files from the backup folder are copied there.
 */
public class RestoreIPodAction extends AbstractAction implements IJakPodAction, IConstants
{
    // when you change this class you must increment this value !!
    // it's only needed when you are going to use serialization and don't care much about version conflicts
    private static final long serialVersionUID = 2619316430670680156L;
    // The one and only instance of this class.
    private static RestoreIPodAction restoreIPodAction;
    // We have all our important stuff in the JakPod object
    private JakPod jakPod;
    // resources for internationalization
    private ResourceBundle jakPodResources;
    // Properties of JakPod. Needed for getting and saving the last backup folder.
    private JakPodProperties jakPodProperties;
    // the fileSeparator for the given platform
    private String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
    // the user wants to abort a restore. Sadly it can leave your iPod in an inconsistent state...
    private volatile boolean abort = false;

    /**
     * Default constructor for creating this Action. The constructor is private since this class is implemented as a
     * singleton. It initializes the instance variables
     * 
     * @param jakPod. The instance of JakPod that created this Action.
     */
    private RestoreIPodAction(JakPod jakPod)
    {
        this.jakPod = jakPod;
        this.jakPodProperties = jakPod.getJakPodProperties();
        this.jakPodResources = jakPod.getResources();
    }

    /**
     * Returns the one and only instance of this class. In this class we use the singleton pattern. Since we initialize
     * our action with the jakPod object there is no public Constructor in this class. We can get the Action
     * through this method instead.
     * 
     * @param jakPod. The jakPod reference
     * @return	The RestoreIPodAction.
     */
    public static RestoreIPodAction getInstance(JakPod jakPod)
    {
        if (restoreIPodAction != null) 
        	return restoreIPodAction;

        restoreIPodAction = new RestoreIPodAction(jakPod);
        return restoreIPodAction;
    }

    /**
     * Is called when the user hits the menu item. Just delegates to the real implementation method.
     * @param e - not needed in this implementation.
     */
    @Override
	public void actionPerformed(ActionEvent e)
    {
        restoreIPod();
    }

    /**
     * the real implementation of the Action: start a Thread that performs the actual work of restoring the old files
     */
    public void restoreIPod()
    {
    	// The instance is reused for every restore, so an abort from an earlier run must be
    	// cleared here.
    	abort = false;
        Thread executorThread = new Thread(new AsynchronousActionExecutor(this));
        executorThread.start();
    }

    /**
     * Performs the restore operation. All files in the restore location get deleted, then the files from the backup
     * folder are copied to the restore location.
     * 
     * This is implementation of the execute method of the IJakPodAction interface
     * 
     * @see IJakPodAction#execute()
     */
    @Override
	public void execute()
    {
        byte[] buffer = new byte[1024]; 
        ArrayList<File> filesToCopy = new ArrayList<File>();
        FileProcessingProgressDialog fileProcessingProgressDialog;
        Thread progressThread = null; 
        ProgressWindow progressWindow = null;
        MessageFormat messageFormat = null;

        File backupFolder = getBackupFolder();
        File restoreLocation;
        int numberOfFilesToAdd = 0;

        // the user cancelled the selection of the backup folder
        if (backupFolder == null)
            return;

        if (!isValidIPodBackupFolder(backupFolder))
        {
            JOptionPane.showMessageDialog(jakPod, jakPodResources.getString("MB_RESTORE_INVALID_BACKUP_FOLDER_TEXT"),
                                          jakPodResources.getString("MB_RESTORE_INVALID_BACKUP_FOLDER_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        JOptionPane.showMessageDialog(jakPod, jakPodResources.getString("MB_RESTORE_SELECT_DESTINATION_LOCATION_TEXT"),
                                      jakPodResources.getString("MB_RESTORE_SELECT_DESTINATION_LOCATION_TITLE"), JOptionPane.INFORMATION_MESSAGE);

        restoreLocation = getRestoreLocation();

        // the user cancelled the selection of the restore location
        if(restoreLocation == null)
            return;

        long backupSize = getFolderContentSize(backupFolder);
        if(restoreLocation.getTotalSpace() != 0 && restoreLocation.getTotalSpace() < backupSize)
        {
		    // Bytes are converted to megabytes by integer division, so the values are truncated.
		    // For example, 5,368,709,120 bytes becomes 5120.
		    Object[] lowDiskSpaceMessageParams = {restoreLocation.getUsableSpace() / 1024 / 1024, backupSize / 1024 / 1024};
		    messageFormat = new MessageFormat(jakPodResources.getString("MB_LESS_DISK_SPACE_FOR_RESTORE_MESSAGE"));
		    JOptionPane.showMessageDialog(jakPod, messageFormat.format(lowDiskSpaceMessageParams),
		                                  jakPodResources.getString("MB_LESS_DISK_SPACE_FOR_RESTORE_TITLE"), JOptionPane.INFORMATION_MESSAGE);
		    return;
        }

        Object[] filesWillBeDeletedMessageParams = {restoreLocation.getAbsolutePath()};
        messageFormat = new MessageFormat(jakPodResources.getString("MB_RESTORE_ALL_FILES_WILL_BE_DELETED_MESSAGE"));
        int dialogResult = JOptionPane.showConfirmDialog(jakPod, messageFormat.format(filesWillBeDeletedMessageParams),
                                                         jakPodResources.getString("MB_RESTORE_ALL_FILES_WILL_BE_DELETED_TITLE"), JOptionPane.OK_CANCEL_OPTION);

        if(dialogResult != JOptionPane.OK_OPTION)
            return;
        
        progressWindow = new ProgressWindow(jakPod, jakPodResources.getString("MB_RESTORE_DELETE_FILES_MESSAGE"), true);
        // The Escape abort is heard during this deletion phase; after it nothing is collected or
        // copied. The copy loop below checks the progress dialog's own isAborted() instead.
        progressWindow.addKeyListener(new AbortKeyListener());
        // the progressThread has to be started before the deleteFilesRecursive method gets called or we would never see any
        // visible window since we are paused in the deleteFilesRecursive method...
        progressThread = new Thread(progressWindow);
        progressThread.start();
        waitForVisibleWindow(progressWindow);

        // This also deletes restoreLocation itself, because deleteFilesRecursive removes its start
        // folder. The copy loop recreates it through the parent mkdirs() call.
        deleteFilesRecursive(restoreLocation);

        progressWindow.dispose();
        
        progressWindow = new ProgressWindow(jakPod, jakPodResources.getString("COLLECTING_FILES_FROM_BACKUP_FOLDER_MESSAGE"), true);
        progressThread = new Thread(progressWindow);
        progressThread.start();
        waitForVisibleWindow(progressWindow);
        if(!abort)
            FileUtils.getFilesAndDirectoriesRecursive(filesToCopy, backupFolder, null, null);
        progressWindow.dispose();
        numberOfFilesToAdd = filesToCopy.size();

        fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod, "RESTORE_FROM_BACKUP");
        progressThread = new Thread(fileProcessingProgressDialog);
        // The item count is set before the dialog's thread starts, so the dialog has it from its
        // first display.
        fileProcessingProgressDialog.setItemCount(numberOfFilesToAdd);
        progressThread.start();
        waitForVisibleWindow(fileProcessingProgressDialog);

        int currentItemNumber = 0;
        File targetFile = null;

        // Copy the files from the backup folder to the restore location
        for (File currentFile : filesToCopy)
        {
            // The target is the restore location plus the path that
            // FileUtils.getPathNameWithoutMountpointOrDriveLetter derives from the file and the
            // backup folder path. This keeps the folder layout of the backup.
            targetFile = new File(restoreLocation + fileSeparator + FileUtils.getPathNameWithoutMountpointOrDriveLetter(currentFile.getAbsolutePath(), backupFolder.getAbsolutePath()));

            // create subfolders if necessary...
            if(! targetFile.getParentFile().exists())
                targetFile.getParentFile().mkdirs();

            fileProcessingProgressDialog.setProgressItemText(targetFile.getAbsolutePath());
            // The item number is zero-based. It is set before the item is processed and
            // incremented afterwards.
            fileProcessingProgressDialog.setCurrentItemNumber(currentItemNumber);
            // filesToCopy holds directories as well as files. Directories are only created, so
            // empty folders are restored too.
            if(currentFile.isDirectory())
                targetFile.mkdirs();
            else
                FileUtils.copyFile(currentFile, targetFile, buffer);

            currentItemNumber++;
            // Abort is checked after each item, so the current file is always copied completely
            // before the loop stops.
            if(fileProcessingProgressDialog.isAborted())
                break;
        }

        // This is set even when the copy was aborted partway, because the restore location has
        // already been changed.
        jakPod.setSomethingUsefulWasDone(true);
        fileProcessingProgressDialog.dispose();
        
        // refresh all iPods that are located on the restored drive.
        for(int i = 0; i < jakPod.getActiveIPodDropDownBox().getItemCount(); i++)
        {
        	IPod currentIPod = (IPod)jakPod.getActiveIPodDropDownBox().getItemAt(i);
        	// Only iPods whose root matches the restore location, ignoring case, are reloaded from
        	// disk.
        	if(currentIPod.getIPodRoot().equalsIgnoreCase(restoreLocation.getAbsolutePath()))
        	{
        		currentIPod.refresh(null);
        		jakPod.getActiveIPodDropDownBox().getModelForIPod(currentIPod).refreshModel();
        	}
        }
        for(int i = 0; i < jakPod.getInactiveIPodDropDownBox().getItemCount(); i++)
        {
        	IPod currentIPod = (IPod)jakPod.getInactiveIPodDropDownBox().getItemAt(i);
        	if(currentIPod.getIPodRoot().equalsIgnoreCase(restoreLocation.getAbsolutePath()))
        	{
        		currentIPod.refresh(null);
        		jakPod.getInactiveIPodDropDownBox().getModelForIPod(currentIPod).refreshModel();
        	}
        }
        jakPod.refreshView();
    }

    /**
     * Returns the backup folder self. User has choosen it with the FileChooser that gets shown to him by this method.
     * 
     * @return	The Path to the iPod's backup folder, or null if none was chosen
     */
    private File getBackupFolder()
    {
        File backupFolder = null;
        JFileChooser fileChooser = new JFileChooser();

        String targetLocationString = FileUtils.replaceTildeWithUserHome(jakPodProperties.getProperty("backupLocation",
                                                                                                      "~/.jakpod/ipod_backup"));
        File targetLocation = new File(targetLocationString);
        if(targetLocation.exists())
            fileChooser.setCurrentDirectory(targetLocation);

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION)
        {
            // If the selection is not a directory, the previous location is stored again and null
            // is returned.
            if (fileChooser.getSelectedFile().isDirectory() == true)
            {
                backupFolder = fileChooser.getSelectedFile();
                targetLocationString = backupFolder.getPath();
            }

            // save the last target location
            jakPodProperties.put("backupLocation", targetLocationString);
            jakPodProperties.store();
        }

        return backupFolder;
    }

    /**
     * Returns true if the user has selected a valid backup folder (at least one folder iPod_Control or iTunes_Control
     * has to be present
     * 
     * @param backupFolder - the backup folder the user has choosen
     * @return true if the choosen backup folder is valid
     */
    private boolean isValidIPodBackupFolder(File backupFolder)
    {
        File iPodControlFolder = new File(backupFolder + fileSeparator + "iPod_Control");
        File iTunesControlFolder = new File(backupFolder + fileSeparator + "iTunes_Control");

        // The folder is accepted if at least one of the two control folders exists.
        if (!(iPodControlFolder.exists()) && !(iTunesControlFolder.exists()))
            return false;
        else
            return true;
    }

    /**
     * Returns the summed size of all files below the given folder.
     */
    private long getFolderContentSize(File folder)
    {
        long size = 0;
        File[] files = folder.listFiles();
        if(files == null)
            return 0;
        for(File currentFile : files)
            size += currentFile.isDirectory() ? getFolderContentSize(currentFile) : currentFile.length();
        return size;
    }

    /**
     * Let's the user select the drive/mountpoint the files should be restored to.
     * 
     * @return	The restore location
     */
    private File getRestoreLocation()
    {
        File restoreLocation = null;
        JFileChooser fileChooser = new JFileChooser();

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION)
            restoreLocation = fileChooser.getSelectedFile();

        // A chosen location that does not exist yet is created, so the later steps always work on
        // an existing folder.
        if(restoreLocation != null && (! restoreLocation.exists()))
            restoreLocation.mkdirs();

        return restoreLocation;
    }

    /**
     * Recursively deletes all files from the specified startLocation without further questions.
     * 
     * @param startLocation - deletes all files recursively beginning at the startLocation, including
     * 						  the startLocation self
     */
    private void deleteFilesRecursive(File startLocation)
    {
        File[] files = startLocation.listFiles();

        // The abort flag is only checked when a directory is entered. Files in directories already
        // being processed are still deleted. An aborted subdirectory is left in place, so its
        // parent's delete() fails while the subdirectory is not empty.
        if(abort)
        	return;
        
        for(File currentFile : files)
        {
            if(currentFile.isDirectory())
                deleteFilesRecursive(currentFile);
            else
                currentFile.delete();
        }

        // File.delete() removes a directory only when it is empty, so the children above must be
        // deleted first.
        startLocation.delete();
    }

    private class AbortKeyListener extends KeyAdapter
    {
        @Override
		public void keyPressed(KeyEvent keyEvent)
        {
            if(keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                int dialogResult = JOptionPane.showConfirmDialog(jakPod, jakPodResources.getString("MB_RESTORE_ABORT_RESTORE_MESSAGE"),
                                                                 jakPodResources.getString("MB_RESTORE_ABORT_RESTORE_TITLE"), JOptionPane.YES_NO_OPTION);
                abort = (dialogResult == JOptionPane.YES_OPTION);
            }
        }
    }

    /**
     * Waits until the specified JDialog is visible.
     * 
     * @param progressWindow
     */
    private void waitForVisibleWindow(JDialog progressWindow)
    {
       // Polls every 100 ms and returns only once the dialog is visible. An interruption is
       // printed and the wait continues.
       while(! progressWindow.isVisible())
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
