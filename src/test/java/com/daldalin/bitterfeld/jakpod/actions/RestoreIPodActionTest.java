/*
 * Runs the restore action twice on a background thread while the test answers its dialogs in turn:
 * the backup folder chooser, a confirmation, the restore location chooser, then the final
 * question. Closing that question must leave an existing file at the location. Answering OK with
 * the action's abort flag set through reflection must copy nothing from the backup.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.jakpod.StartedJakPod;

import java.io.File;
import java.lang.reflect.Field;

import javax.swing.JOptionPane;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RestoreIPodActionTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test(timeout = 60000)
	public void closingTheRestoreQuestionKeepsTheFilesAndAnAbortedDeletionCopiesNothing() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder());
		File backupFolder = temporaryFolder.newFolder();
		File backedUp = new File(backupFolder, "iPod_Control/backedUp");
		// Creates the one missing folder so the backup holds a single file a restore would copy.
		backedUp.getParentFile().mkdir();
		backedUp.createNewFile();
		File restoreLocation = temporaryFolder.newFolder();
		File kept = new File(restoreLocation, "kept");
		kept.createNewFile();

		restore(backupFolder, restoreLocation, JOptionPane.CLOSED_OPTION);
		assertTrue(kept.exists());

		// Escape, answered Yes, during the deletion
		Field abort = RestoreIPodAction.class.getDeclaredField("abort");
		// abort is not public, so reflection must be allowed to write it.
		abort.setAccessible(true);
		// The flag is set on what getInstance returns; the test expects the next execute to run on
		// that same object.
		abort.setBoolean(RestoreIPodAction.getInstance(started.jakPod), true);
		restore(backupFolder, restoreLocation, JOptionPane.OK_OPTION);
		// Cleared again so the shared instance does not keep abort set for later use.
		abort.setBoolean(RestoreIPodAction.getInstance(started.jakPod), false);
		assertFalse(new File(restoreLocation, "iPod_Control/backedUp").exists());
	}

	/**
	 * The four answers must come in the order the action shows its dialogs; join waits for execute
	 * to finish before the caller asserts.
	 */
	private void restore(File backupFolder, File restoreLocation, int answer) throws Exception {
		Thread restore = new Thread() {
			public void run() {
				RestoreIPodAction.getInstance(started.jakPod).execute();
			}
		};
		restore.start();

		StartedJakPod.approveFileChooser(backupFolder);
		StartedJakPod.answer(JOptionPane.OK_OPTION, null);
		StartedJakPod.approveFileChooser(restoreLocation);
		StartedJakPod.answer(answer, null);
		restore.join();
	}
}
