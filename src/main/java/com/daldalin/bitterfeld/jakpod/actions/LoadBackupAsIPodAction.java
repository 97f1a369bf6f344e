/*
 * Lets the user open an iPod backup folder as if it were a device. The whole dialog flow runs in
 * execute, on a thread started through AsynchronousActionExecutor. A directory chooser opens at
 * the configured backup location, and the chosen folder is checked for an iPod_Control or
 * iTunes_Control subfolder. The folder is then stored in the properties and a device scan is
 * started. getInstance creates one shared instance.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.AsynchronousActionExecutor;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class LoadBackupAsIPodAction extends AbstractAction implements IJakPodAction, IConstants {

	private static final long serialVersionUID = 2619316430670680156L;

	private static LoadBackupAsIPodAction loadBackupAsIPodAction;

	private JakPod jakPod;
	private ResourceBundle jakPodResources;

	private JakPodProperties jakPodProperties;
	/**
	 * Platform separator passed through Matcher.quoteReplacement, used to join the backup folder
	 * with its control subfolder names.
	 */
	private String fileSeparator;

	private LoadBackupAsIPodAction(JakPod jakPod) {
		this.fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
		this.jakPod = jakPod;
		this.jakPodProperties = jakPod.getJakPodProperties();
		this.jakPodResources = jakPod.getResources();
	}

	public static LoadBackupAsIPodAction getInstance(JakPod jakPod) {
		if (loadBackupAsIPodAction != null) {
			return loadBackupAsIPodAction;
		} else {
			loadBackupAsIPodAction = new LoadBackupAsIPodAction(jakPod);
		}

		return loadBackupAsIPodAction;
	}

	public void actionPerformed(ActionEvent e) {
		loadBackupAsIPod();
	}

	public void loadBackupAsIPod() {

		Thread t = new Thread(new AsynchronousActionExecutor(this));
		t.start();
	}

	public void execute() {
		File backupFolder = null;

		JFileChooser fileChooser = new JFileChooser();

		// Defaults to ~/.jakpod/ipod_backup under the user's home; the folder is created if
		// missing so the chooser has a place to open.
		String targetLocationString = FileUtils.replaceTildeWithUserHome(jakPodProperties.getProperty(
				"backupLocation", "~/.jakpod/ipod_backup"));

		File targetLocation = new File(targetLocationString);

		if (!targetLocation.exists()) {
			targetLocation.mkdirs();
		}

		if (targetLocation != null) {
			fileChooser.setCurrentDirectory(targetLocation);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		// Cancelling the chooser ends the action without scanning.
		if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION) {
			// A selection that is not a directory leaves backupFolder null, which skips validation
			// and storing but still runs the scan.
			if (fileChooser.getSelectedFile().isDirectory()) {
				backupFolder = fileChooser.getSelectedFile();
			}

			if (backupFolder != null) {
				if (!isValidIPodBackupFolder(backupFolder)) {
					JOptionPane.showMessageDialog(jakPod, jakPodResources
							.getString("MB_LOAD_IPOD_INVALID_BACKUP_FOLDER_TEXT"), jakPodResources
							.getString("MB_LOAD_IPOD_INVALID_BACKUP_FOLDER_TITLE"), JOptionPane.INFORMATION_MESSAGE);
					return;
				}

				// Stored under configuredBackupLocations, replacing any earlier value under that
				// key.
				jakPodProperties.put("configuredBackupLocations", backupFolder.getAbsolutePath());
			}
			jakPod.getIPodObserver().scanForIpods();
		} else {
			return;
		}
	}

	/**
	 * Valid when at least one of the two control subfolders exists; for example, a folder holding
	 * only iTunes_Control passes.
	 */
	private boolean isValidIPodBackupFolder(File backupFolder) {
		File iPodControlFolder = new File(backupFolder + fileSeparator + "iPod_Control");
		File iTunesControlFolder = new File(backupFolder + fileSeparator + "iTunes_Control");

		if (!iPodControlFolder.exists() && !iTunesControlFolder.exists()) {
			return false;
		}

		return true;
	}
}
