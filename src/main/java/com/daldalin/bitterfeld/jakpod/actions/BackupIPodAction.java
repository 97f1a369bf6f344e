/*
 * Copies the whole content of a chosen non-local iPod into a backup folder. backupIPod clears the
 * abort flag, lets the user pick an iPod and runs execute on a background thread. execute works
 * out the space in use, lets the user pick a folder (starting at the stored backupLocation), saves
 * that choice, and stops if the folder has too little usable space. If the folder is not empty, it
 * asks whether to delete its contents first. It then lists everything under the iPod root and
 * copies it, keeping the paths relative to the root, behind an abortable progress dialog. The
 * abort flag is shared between the Escape key listener and the deleting worker thread.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.FileProcessingProgressDialog;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodSelectionDialog;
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

public class BackupIPodAction extends AbstractAction implements IJakPodAction {
    private static final long serialVersionUID = 2619316430670680156L;
    private static BackupIPodAction backupIPodAction;
    private IPod iPod;
    private JakPod jakPod;
    private ResourceBundle jakPodResources;

    // the separator escaped with Matcher.quoteReplacement (backslash on Windows)
    private String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));

    private JakPodProperties jakPodProperties;

    /**
     * Volatile because the key listener sets the flag while the deletion runs on the worker
     * thread, which must see the change.
     */
    private volatile boolean abort = false;

    /**
     * Resources and properties are captured once here, so the later steps rely on the JakPod given
     * at first construction.
     */
    private BackupIPodAction(JakPod jakPod) {
        this.jakPod = jakPod;
        jakPodProperties = jakPod.getJakPodProperties();
        jakPodResources = jakPod.getResources();
    }

    /**
     * Lazy singleton: later calls return the first instance and ignore their JakPod argument.
     */
    public static BackupIPodAction getInstance(JakPod jakPod) {
        if (backupIPodAction != null) {
            return backupIPodAction;
        }

        backupIPodAction = new BackupIPodAction(jakPod);

        return backupIPodAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        backupIPod();
    }

    public void backupIPod() {
        // Reset on every run so that an Escape confirmed during an earlier deletion does not stop
        // this one.
        abort = false;

        IPodSelectionDialog iPodSelectionDialog =
                new IPodSelectionDialog(jakPod, IPodSelectionDialog.Type.SELECT_IPOD);
        Object result = iPodSelectionDialog.getReturnValue();

        if (result.equals(jakPodResources.getString("SELECT_IPOD_BUTTON_OK"))) {
            iPod = iPodSelectionDialog.getSelectedIPod();
            Thread asynchronousActionExecutorThread =
                    new Thread(new AsynchronousActionExecutor(this));
            asynchronousActionExecutorThread.start();
        }
    }

    @Override
    public void execute() {
        byte[] buffer = new byte[1024];
        ArrayList<File> filesToCopy = new ArrayList<File>();
        Thread progressThread = null;
        ProgressWindow progressWindow = null;
        int numberOfFilesToAdd = 0;
        int dialogResult = 0;

        // Local iPods are refused before any folder is chosen or any file is touched.
        if (iPod.isLocal()) {
            JOptionPane.showMessageDialog(jakPod,
                    jakPodResources.getString("MB_BACKUP_ON_LOCAL_IPOD_FORBIDDEN_TEXT"),
                    jakPodResources.getString("MB_BACKUP_ON_LOCAL_IPOD_FORBIDDEN_TITLE"),
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // Space to back up is the used space. Example: 8000 MB total with 3000 MB free gives 5000
        // MB needed.
        long totalBackupFileSpace = iPod.getTotalSpace() - iPod.getFreeSpace();

        File backupFolder = null;
        JFileChooser fileChooser = new JFileChooser();
        // The default location starts with a tilde, which is replaced by the user's home directory
        // before use.
        String targetLocationString =
                FileUtils.replaceTildeWithUserHome(jakPodProperties.getProperty("backupLocation",
                        "~/.jakpod/ipod_backup"));
        File targetLocation = new File(targetLocationString);

        // The default folder is created up front so the chooser can open inside it.
        if (!targetLocation.exists()) {
            targetLocation.mkdirs();
        }

        if (targetLocation != null) {
            fileChooser.setCurrentDirectory(targetLocation);
        }

        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setMultiSelectionEnabled(false);

        if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION) {
            backupFolder = fileChooser.getSelectedFile();

            if (!backupFolder.exists()) {
                backupFolder.mkdirs();
            }

            targetLocationString = backupFolder.getPath();
            // The chosen folder is saved and stored right away, so it becomes the next default
            // even if the space check below stops the backup.
            jakPodProperties.put("backupLocation", targetLocationString);
            jakPodProperties.store();

            // check if there is enough usable space in the backup folder
            if (backupFolder.getUsableSpace() < totalBackupFileSpace) {
                // Both byte values are divided by 1024 twice, giving MiB. Example: 5,242,880,000
                // bytes shows as 5000.
                Object[] lowDiskSpaceMessageParams = {backupFolder.getUsableSpace() / 1024 / 1024,
                        totalBackupFileSpace / 1024 / 1024};
                MessageFormat messageFormat =
                        new MessageFormat(
                                jakPodResources.getString("MB_LESS_DISK_SPACE_FOR_BACKUP_MESSAGE"));
                JOptionPane.showMessageDialog(jakPod,
                        messageFormat.format(lowDiskSpaceMessageParams),
                        jakPodResources.getString("MB_LESS_DISK_SPACE_FOR_BACKUP_TITLE"),
                        JOptionPane.INFORMATION_MESSAGE);
                return;
            } else { // there should be enough space in the target directory
                // Only a folder with existing entries triggers the deletion question, so an empty
                // folder goes straight to copying.
                if (backupFolder.listFiles().length > 0) { // warn user if files need to be deleted
                                                           // before starting the backup
                    Object[] filesWillBeDeletedMessageParams = {backupFolder.getAbsolutePath()};
                    MessageFormat messageFormat =
                            new MessageFormat(
                                    jakPodResources
                                            .getString("MB_BACKUP_ALL_FILES_WILL_BE_DELETED_MESSAGE"));
                    // Three-way choice: Yes deletes the folder contents first, No keeps them, and
                    // Cancel stops the backup.
                    dialogResult =
                            JOptionPane
                                    .showConfirmDialog(
                                            jakPod,
                                            messageFormat
                                                    .format(filesWillBeDeletedMessageParams),
                                            jakPodResources
                                                    .getString("MB_BACKUP_ALL_FILES_WILL_BE_DELETED_TITLE"),
                                            JOptionPane.YES_NO_CANCEL_OPTION);

                    // Only Cancel returns. No, or closing the dialog, continues to the copy step
                    // without deleting anything.
                    if (dialogResult == JOptionPane.CANCEL_OPTION) { // user cancelled the backup
                        return;
                    } else if (dialogResult == JOptionPane.YES_OPTION) {
                        // delete files and directories at the previously selected backup location
                        // recursively
                        progressWindow =
                                new ProgressWindow(jakPod,
                                        jakPodResources
                                                .getString("MB_BACKUP_DELETE_FILES_MESSAGE"), true);
                        // Pressing Escape in this window can set the abort flag that
                        // deleteFilesRecursive checks.
                        progressWindow.addKeyListener(new AbortKeyListener());
                        progressThread = new Thread(progressWindow);
                        progressThread.start();

                        waitForVisibleWindow(progressWindow);

                        // The selected folder itself is deleted too. It comes back when the copy
                        // loop creates the parent directories of the first target file.
                        deleteFilesRecursive(backupFolder);

                        progressWindow.dispose();
                    }
                }

                File sourceFile = new File(iPod.getIPodRoot());

                progressWindow =
                        new ProgressWindow(
                                jakPod,
                                jakPodResources
                                        .getString("ANALYZING_IPOD_FOR_BACKUP_MESSAGE"), true);
                progressThread = new Thread(progressWindow);
                progressThread.start();

                waitForVisibleWindow(progressWindow);
                // fill 'filesToCopy' with all files on the iPod recursively
                FileUtils.getFilesAndDirectoriesRecursive(filesToCopy, sourceFile, null, null);

                progressWindow.dispose();

                // The total is the size of the collected list, which the copy loop treats as files
                // and directories alike.
                numberOfFilesToAdd = filesToCopy.size();

                // We want another progress dialog to show that we are adding files:
                FileProcessingProgressDialog fileProcessingProgressDialog =
                        new FileProcessingProgressDialog(jakPod, "COPY_TO_BACKUP");
                progressThread = new Thread(fileProcessingProgressDialog);
                // how many items to move?
                fileProcessingProgressDialog.setItemCount(numberOfFilesToAdd);

                // The item count is set before the dialog thread starts, so the progress range is
                // known from the start.
                progressThread.start();

                waitForVisibleWindow(fileProcessingProgressDialog);

                // actually copy the files to the backup location
                int currentItemNumber = 0;
                File targetFile = null;

                // Example: with backup folder /home/u/bk, iPod root /media/IPOD and file
                // /media/IPOD/iPod_Control/x.mp3, the target would be
                // /home/u/bk/iPod_Control/x.mp3, if the helper returns the part below the root.
                for (File currentFile : filesToCopy) {
                    // create the target path and filename (without the iPod root or drive root)
                    targetFile =
                            new File(backupFolder
                                    + fileSeparator
                                    + FileUtils.getPathNameWithoutMountpointOrDriveLetter(
                                            currentFile.getAbsolutePath(), iPod.getIPodRoot()));

                    // create the parent directories for the current file
                    if (!targetFile.getParentFile().exists()) {
                        // Parent directories are created first so that copying a file whose
                        // directory entry has not been processed yet still succeeds.
                        targetFile.getParentFile().mkdirs();
                    }

                    fileProcessingProgressDialog.setProgressItemText(targetFile.getAbsolutePath());
                    // The item number is 0-based and reported before the copy, so the first file
                    // shows as 0 of n.
                    fileProcessingProgressDialog.setCurrentItemNumber(currentItemNumber);

                    if (currentFile.isDirectory()) {
                        // create target directory itself
                        targetFile.mkdirs();
                    } else {
                        // One 1024-byte buffer is reused for every file copy in this run.
                        FileUtils.copyFile(currentFile, targetFile, buffer);
                    }

                    currentItemNumber++;

                    // Abort is checked after the current item is done, so a started copy always
                    // finishes before the loop stops.
                    if (fileProcessingProgressDialog.isAborted()) {
                        break;
                    }
                }

                // Set even when the copy was aborted part way.
                jakPod.setSomethingUsefulWasDone(true);
                fileProcessingProgressDialog.dispose();
            }
        } else {
            return;
        }
    }

    /**
     * Deletes depth-first: the contents of each directory go first, then the directory itself,
     * including the start directory.
     */
    private void deleteFilesRecursive(File startLocation) {
        File[] childFiles = startLocation.listFiles();

        // The flag is checked at the start of every call, so an abort takes effect at the next
        // directory entered. Files of the directory being processed are still deleted.
        if (abort) {
            return;
        }

        // first delete the contents, descending into subdirectories:
        for (File currentFile : childFiles) {
            if (currentFile.isDirectory()) {
                deleteFilesRecursive(currentFile);
            } else {
                currentFile.delete();
            }
        }

        // then delete the directory itself:
        startLocation.delete();
    }

    /**
     * Asks for confirmation on Escape. Yes sets the abort flag, and any other answer clears it.
     */
    private class AbortKeyListener extends KeyAdapter {
        @Override
        public void keyPressed(KeyEvent keyEvent) {
            if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE) {
                int dialogResult =
                        JOptionPane.showConfirmDialog(jakPod,
                                jakPodResources.getString("MB_RESTORE_ABORT_RESTORE_MESSAGE"),
                                jakPodResources.getString("MB_RESTORE_ABORT_RESTORE_TITLE"),
                                JOptionPane.YES_NO_OPTION);
                abort = (dialogResult == JOptionPane.YES_OPTION);
            }
        }
    }

    /**
     * Polls every 100 ms until the dialog is visible; an interrupt is printed and polling goes on.
     * The dialog must be shown by another thread, or this loop never ends.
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
