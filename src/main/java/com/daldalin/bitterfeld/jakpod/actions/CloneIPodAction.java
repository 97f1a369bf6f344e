/*
 * Clones one iPod onto another by deleting the target's files and copying the source's files
 * across, then rebuilding the target's databases. cloneIPod runs on the caller's thread: it asks
 * for a source and then a target through selection dialogs, rejects local devices, the same device
 * and read-only targets, and hands itself to AsynchronousActionExecutor on a new thread. execute
 * reads the cloning options, collects both file lists through an exclude filter, checks free
 * space, confirms with the user, deletes, copies, and rewrites the databases, showing a progress
 * dialog for each phase. sourceIPod and targetIPod are fields, so cloneIPod must set them before
 * execute uses them.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.JakPodFileFilter;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.io.File;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

public class CloneIPodAction extends AbstractAction implements IJakPodAction
{
    private static final long serialVersionUID = 2619316430670680156L;
    /**
     * Single shared instance; getInstance creates it on the first call and later calls ignore
     * their jakPod argument.
     */
    private static CloneIPodAction cloneIPodAction;
    private IPod sourceIPod;
    private IPod targetIPod;
    private JakPod jakPod;
    private ResourceBundle jakPodResources;
    private JakPodProperties jakPodProperties;

    /**
     * Defaults used only when JakPod has no properties object; execute otherwise replaces them all
     * from the stored settings.
     */
    private boolean copyAlbumArtOnCloning = true;
    private boolean copyDRMProtectedFilesOnCloning = false;
    private boolean copyGamesAndGamedataOnCloning = true;
    private boolean copyContactsOnCloning = true;
    private boolean copyCalendarsOnCloning = true;
    private boolean copyNotesOnCloning = true;
    private boolean copyRecordingsOnCloning = true;

    private CloneIPodAction(final JakPod jakPod)
    {
        this.jakPod = jakPod;
        this.jakPodProperties = jakPod.getJakPodProperties();
        this.jakPodResources = jakPod.getResources();
    }

    public static CloneIPodAction getInstance(final JakPod jakPod)
    {
        if (cloneIPodAction != null)
        {
            return cloneIPodAction;
        }

        cloneIPodAction = new CloneIPodAction(jakPod);
        return cloneIPodAction;
    }

    public void actionPerformed(final ActionEvent e)
    {
        cloneIPod();
    }

    /**
     * Lets the user choose the source and the target iPod and, if the target iPod is writable, starts the cloning
     * asynchronously.
     */
    public void cloneIPod()
    {
        Object result = null;
        IPodSelectionDialog iPodSelectionDialog = null;

        // Repeats the source selection until a non-local iPod is chosen; cancelling returns before
        // the loop condition, so sourceIPod is never null when isLocal is checked there.
        do
        {
            sourceIPod = null;
            iPodSelectionDialog = new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_SOURCE_IPOD);
            result = iPodSelectionDialog.getReturnValue();
            // The dialog's return value is compared with the localized label of its OK button.
            if (result.equals(jakPodResources.getString("SELECT_IPOD_BUTTON_OK")))
            {
                sourceIPod = iPodSelectionDialog.getSelectedIPod();
                if (sourceIPod.isLocal())
                {
                    JOptionPane.showMessageDialog(jakPod, jakPodResources
                        .getString("MB_CLONING_OF_LOCAL_IPOD_FORBIDDEN_TEXT"), jakPodResources
                        .getString("MB_CLONING_OF_LOCAL_IPOD_FORBIDDEN_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                return;
            }
        }
        while (sourceIPod.isLocal());

        // invert the active display for the next step
        if (jakPod.getLeftIPodDropDownBox() == jakPod.getActiveIPodDropDownBox())
        {
            // The other drop-down box becomes active so the target selection works on the opposite
            // panel from the source.
            jakPod.setActiveIPodDropDownBox(jakPod.getRightIPodDropDownBox());
        }
        else
        {
            jakPod.setActiveIPodDropDownBox(jakPod.getLeftIPodDropDownBox());
        }

        // The target is the iPod picked in the dialog, like the source above.
        do
        {
            targetIPod = null;
            iPodSelectionDialog = new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_TARGET_IPOD);
            result = iPodSelectionDialog.getReturnValue();
            if (result.equals(jakPodResources.getString("SELECT_IPOD_BUTTON_OK")))
            {
                targetIPod = iPodSelectionDialog.getSelectedIPod();
                if (targetIPod.isLocal())
                {
                    JOptionPane.showMessageDialog(jakPod, jakPodResources
                        .getString("MB_CLONING_TO_LOCAL_IPOD_FORBIDDEN_TEXT"), jakPodResources
                        .getString("MB_CLONING_TO_LOCAL_IPOD_FORBIDDEN_TITLE"), JOptionPane.INFORMATION_MESSAGE);
                }
            }
            else
            {
                return;
            }
        }
        while (targetIPod.isLocal());

        // Don't clone an iPod to itself
        if (sourceIPod == targetIPod)
        {
            // The check compares object references, so it relies on the dialogs returning the same
            // IPod instance for the same device.
            JOptionPane.showMessageDialog(jakPod, jakPodResources
                .getString("MB_CLONING_TO_SAME_IPOD_FORBIDDEN_TEXT"), jakPodResources
                .getString("MB_CLONING_TO_SAME_IPOD_FORBIDDEN_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // We got sourceIPod and targetIPod
        if (!targetIPod.isReadOnly())
        {
            // The cloning work runs on a separate thread, so this method returns while copying is
            // still in progress.
            Thread asynchronousActionExecutorThread = new Thread(new AsynchronousActionExecutor(this));
            asynchronousActionExecutorThread.start();
        }
        else
        {
            // The single message argument reads as the iPod name followed by its type description
            // in parentheses.
            Object[] iPodIsReadOnlyMessageParams = new Object[]
                { targetIPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(targetIPod) + ')' };

            MessageFormat messageFormat = new MessageFormat(jakPodResources
                .getString("MB_IPOD_IS_READ_ONLY_MESSAGE"));

            JOptionPane.showMessageDialog(jakPod, messageFormat.format(iPodIsReadOnlyMessageParams), jakPodResources
                .getString("MB_IPOD_IS_READ_ONLY_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * Collects the files of both iPods, asks the user if all files on the target should be deleted, deletes them if
     * the user consents, then copies all files from the source to the target iPod, rebuilds the databases and finally
     * refreshes the GUI.
     */
    public void execute()
    {
        // check if there are stored settings in JakPodProperties (Cloning Options)
        if (jakPodProperties != null)
        {
            // A setting missing from the properties counts as "true"; Boolean.valueOf yields true
            // only for the text "true", ignoring case, so any other stored value disables the
            // option.
            copyAlbumArtOnCloning = Boolean.valueOf(jakPodProperties.getProperty("copyAlbumArtOnCloning", "true"))
                .booleanValue();

            copyDRMProtectedFilesOnCloning = Boolean.valueOf(
                jakPodProperties.getProperty("copyDRMProtectedFilesOnCloning", "true")).booleanValue();

            copyGamesAndGamedataOnCloning = Boolean.valueOf(
                jakPodProperties.getProperty("copyGamesAndGamedataOnCloning", "true")).booleanValue();

            copyContactsOnCloning = Boolean.valueOf(jakPodProperties.getProperty("copyContactsOnCloning", "true"))
                .booleanValue();

            copyCalendarsOnCloning = Boolean.valueOf(jakPodProperties.getProperty("copyCalendarsOnCloning", "true"))
                .booleanValue();

            copyNotesOnCloning = Boolean.valueOf(jakPodProperties.getProperty("copyNotesOnCloning", "true"))
                .booleanValue();

            copyRecordingsOnCloning = Boolean.valueOf(jakPodProperties.getProperty("copyRecordingsOnCloning", "true"))
                .booleanValue();
        }

        // Step 1: collect all files
        ArrayList<File> filesToCopy = new ArrayList<File>();
        ArrayList<File> filesToDelete = new ArrayList<File>();
        Thread progressThread = null;
        ProgressWindow progressWindow = null;
        long totalFilesToCopySize = 0;
        long totalFilesToDeleteSize = 0;
        int currentItemNumber = 0;
        // One 1 KB buffer is reused for every file copy below.
        byte[] buffer = new byte[1024];
        File targetFile = null;
        String fileSeparator = System.getProperty("file.separator");

        // *** Collect files ***
        progressWindow = new ProgressWindow(jakPod, jakPodResources
            .getString("COLLECTING_FILES_FROM_SOURCE_IPOD_MESSAGE"), true);
        progressThread = new Thread(progressWindow);
        progressThread.start(); // start progress window
        // Blocks until the progress window is shown before the file collection starts.
        waitForVisibleWindow(progressWindow);

        // *** Calculate all files to copy from the source iPod and the ones to delete on the target iPod ***
        ArrayList<String> excludeList = getExcludeList();

        File sourceIPodRoot = new File(sourceIPod.getIPodRoot());
        // Both roots are filtered with the same exclude list, so excluded paths are neither copied
        // from the source nor deleted from the target.
        JakPodFileFilter sourceIPodFileFiler = new JakPodFileFilter(sourceIPodRoot, excludeList);
        FileUtils.getFilesRecursive(filesToCopy, sourceIPodRoot, null, sourceIPodFileFiler);

        File targetIPodRoot = new File(targetIPod.getIPodRoot());
        JakPodFileFilter targetIPodFileFiler = new JakPodFileFilter(targetIPodRoot, excludeList);
        FileUtils.getFilesRecursive(filesToDelete, targetIPodRoot, null, targetIPodFileFiler);

        // Sums the byte lengths of the collected files; the same helper totals the files that will
        // be deleted.
        totalFilesToCopySize = getTotalFilesToCopySize(filesToCopy);
        totalFilesToDeleteSize = getTotalFilesToCopySize(filesToDelete);
        // *** calculation of files to copy/delete finished ***

        progressWindow.dispose(); // end progress window

        // The space freed by deleting the files on the target iPod counts as available
        if (targetIPodRoot.getUsableSpace() != 0
            && (targetIPodRoot.getUsableSpace() + totalFilesToDeleteSize) < totalFilesToCopySize)
        {
            // Sizes are shown in whole MiB by integer division, e.g. 1,572,864,000 bytes becomes
            // 1500.
            Object[] lowDiskSpaceMessageParams = new Object[]
                { targetIPod.getIPodName(), Long.valueOf(targetIPod.getTotalSpace() / 1024 / 1024),
                        Long.valueOf(totalFilesToCopySize / 1024 / 1024) };

            MessageFormat messageFormat = new MessageFormat(jakPodResources
                .getString("MB_LESS_DISK_SPACE_ON_TARGET_IPOD_MESSAGE"));

            JOptionPane.showMessageDialog(jakPod, messageFormat.format(lowDiskSpaceMessageParams), jakPodResources
                .getString("MB_LESS_DISK_SPACE_ON_TARGET_IPOD_TITLE"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        Object[] filesWillBeDeletedMessageParams = new Object[]
            { targetIPodRoot };

        MessageFormat messageFormat = new MessageFormat(jakPodResources
            .getString("MB_CLONE_ALL_FILES_WILL_BE_DELETED_MESSAGE"));

        int dialogResult = JOptionPane.showConfirmDialog(jakPod, messageFormat
            .format(filesWillBeDeletedMessageParams), jakPodResources
            .getString("MB_CLONE_ALL_FILES_WILL_BE_DELETED_TITLE"), JOptionPane.OK_CANCEL_OPTION);

        // Deletion starts only after the user confirms; cancelling returns with nothing deleted or
        // copied.
        if (dialogResult == JOptionPane.OK_OPTION)
        {
            // delete the collected files on the target iPod
            FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod,
                "DELETE");
            progressThread = new Thread(fileProcessingProgressDialog);
            progressThread.start();
            waitForVisibleWindow(fileProcessingProgressDialog);
            // The item count is set before the loop so the dialog can show progress against the
            // total.
            fileProcessingProgressDialog.setItemCount(filesToDelete.size());

            for (File currentFile : filesToDelete)
            {
                // The abort flag is checked before each file, so the file being deleted when abort
                // is pressed is still removed.
                if (fileProcessingProgressDialog.isAborted())
                {
                    break; // end deletion
                }
                fileProcessingProgressDialog.setCurrentItemNumber(currentItemNumber);
                currentFile.delete();
                currentItemNumber++;
            }
            fileProcessingProgressDialog.dispose();
        }
        else
        {
            return;
        }

        // *** File-Copy ***
        FileProcessingProgressDialog fileProcessingProgressDialog = new FileProcessingProgressDialog(jakPod,
            "COPY_TO_HD");
        progressThread = new Thread(fileProcessingProgressDialog);
        // Here the item count is set before the dialog thread starts, unlike the deletion phase.
        fileProcessingProgressDialog.setItemCount(filesToCopy.size());
        progressThread.start();
        waitForVisibleWindow(fileProcessingProgressDialog);
        // The counter is reset because the deletion loop left it at the number of deleted files.
        currentItemNumber = 0;

        for (File sourceFile : filesToCopy)
        {
            if (fileProcessingProgressDialog.isAborted())
            {
                break; // end copying
            }
            fileProcessingProgressDialog.setCurrentItemNumber(currentItemNumber);

            // The target path joins the target root, the system file separator and what FileUtils
            // derives from the source file's absolute path and the source root's path.
            targetFile = new File(targetIPodRoot + fileSeparator
                + FileUtils.getPathNameWithoutMountpointOrDriveLetter(sourceFile.getAbsolutePath(), sourceIPodRoot
                    .getAbsolutePath()));

            if (!targetFile.getParentFile().exists())
            {
                // Missing parent directories are created before each copy, since the deletion
                // phase may have removed them or they never existed on the target.
                targetFile.getParentFile().mkdirs();
            }

            fileProcessingProgressDialog.setProgressItemText(targetFile.getName());

            FileUtils.copyFile(sourceFile, targetFile, buffer);

            currentItemNumber++;
        }
        fileProcessingProgressDialog.dispose();
        // The target iPod is refreshed after copying and before its database managers are used
        // below.
        targetIPod.refresh(null);

        // *** Rebuild databases on the target iPod ***
        progressWindow = new ProgressWindow(jakPod, jakPod.getResources().getString("REBUILDING_ITUNES_DB"), true);
        progressThread = new Thread(progressWindow);
        progressThread.start();
        waitForVisibleWindow(progressWindow);

        // Artwork references are dropped when album art was not copied, and DRM-protected files
        // are removed when they were not allowed.
        if (!copyAlbumArtOnCloning)
        {
            targetIPod.getITunesDBManager().removeAllArtworkReferences();
        } // if (!copyAlbumArtOnCloning)

        if (!copyDRMProtectedFilesOnCloning)
        {
            targetIPod.getIPodManager().removeDRMProtectedFilesFromIPod();
        } // if (!copyDRMProtectedFilesOnCloning)
        try
        {
            // The finally block below disposes the progress window even if writing the databases
            // or refreshing the models throws.
            targetIPod.getIPodManager().writeDatabases(true);

            refreshModels(targetIPod);
        }
        finally
        {
            progressWindow.dispose();
        }
        // Marks the session as having made changes.
        jakPod.setSomethingUsefulWasDone(true);
    }

    private long getTotalFilesToCopySize(ArrayList<File> filesToCopy)
    {
        // Returns 0 for an empty list.
        long totalFilesToCopySize = 0;

        for (File currentFile : filesToCopy)
        {
            totalFilesToCopySize += currentFile.length();
        }
        return totalFilesToCopySize;
    }

    /**
     * Paths are relative to the iPod root and written with backslashes; the two SysInfo entries
     * are always excluded, so the target keeps its own copies of them.
     */
    private ArrayList<String> getExcludeList()
    {
        ArrayList<String> excludeList = new ArrayList<String>();
        // Always excluded
        excludeList.add("iPod_Control\\Device\\SysInfo");
        excludeList.add("iPod_Control\\Device\\SysInfoExtended");

        if (!copyDRMProtectedFilesOnCloning)
        {
            excludeList.add("iPod_Control\\iTunes\\iEKInfo");
            excludeList.add("iPod_Control\\iTunes\\IC-Info.sidb");
        }

        if (!copyAlbumArtOnCloning)
        {
            excludeList.add("iPod_Control\\Artwork");
        }

        if (!copyGamesAndGamedataOnCloning)
        {
            excludeList.add("iPod_Control\\gamedata_RW");
            excludeList.add("iPod_Control\\Games_RO");
            excludeList.add("iPod_Control\\gamestats_WO");
        }

        if (!copyContactsOnCloning)
        {
            excludeList.add("Contacts");
        }

        if (!copyCalendarsOnCloning)
        {
            excludeList.add("Calendars");
        }

        if (!copyNotesOnCloning)
        {
            excludeList.add("Notes");
        }

        if (!copyRecordingsOnCloning)
        {
            excludeList.add("Recordings");
        }
        return excludeList;
    }

    private void refreshModels(IPod targetIPod)
    {
        // The target's model is refreshed in both drop-down boxes, since the same iPod may be
        // shown on either side.
        jakPod.getActiveIPodDropDownBox().getModelForIPod(targetIPod).refreshModel();
        jakPod.getInactiveIPodDropDownBox().getModelForIPod(targetIPod).refreshModel();
    }

    private void waitForVisibleWindow(JDialog progressWindow)
    {
        // Polls every 100 ms until the dialog, started on another thread, reports visible; an
        // interrupt is printed and polling continues.
        while (!progressWindow.isVisible())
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
