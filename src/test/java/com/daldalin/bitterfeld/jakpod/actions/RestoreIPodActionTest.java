package com.daldalin.bitterfeld.jakpod.actions;

import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.jakpod.StartedJakPod;

import java.io.File;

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

	@Test(timeout = 30000)
	public void closingTheRestoreQuestionKeepsTheFilesAtTheRestoreLocation() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder());
		File backupFolder = temporaryFolder.newFolder();
		new File(backupFolder, "iPod_Control").mkdir();
		File restoreLocation = temporaryFolder.newFolder();
		File kept = new File(restoreLocation, "kept");
		kept.createNewFile();
		Thread restore = new Thread() {
			public void run() {
				RestoreIPodAction.getInstance(started.jakPod).execute();
			}
		};
		restore.start();

		StartedJakPod.approveFileChooser(backupFolder);
		StartedJakPod.answer(JOptionPane.OK_OPTION, null);
		StartedJakPod.approveFileChooser(restoreLocation);
		StartedJakPod.answer(JOptionPane.CLOSED_OPTION, null);
		restore.join();
		assertTrue(kept.exists());
	}
}
