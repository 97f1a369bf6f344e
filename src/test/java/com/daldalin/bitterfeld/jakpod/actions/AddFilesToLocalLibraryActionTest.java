/*
 * Starts the program with no iPod configured and clicks the first menu's item for adding files to
 * the local library. It then picks a file of plain text named .mp3 in the file chooser and waits
 * for the summary dialog. Nothing is asserted: the test passes when that dialog appears within the
 * timeout.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.SummaryDialog;

import java.io.File;
import java.nio.file.Files;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AddFilesToLocalLibraryActionTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test(timeout = 30000)
	public void fileMenuAddsToTheLocalLibraryAndListsAnUnreadableFile() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder());
		File corrupt = temporaryFolder.newFile("corrupt.mp3");
		Files.write(corrupt.toPath(), "no audio".getBytes("US-ASCII"));
		// as on a later start: the local library holds no unsaved change
		started.jakPod.getLocalIPod().getIPodManager().writeDatabases(false);

		JMenu fileMenu = started.jakPod.getJMenuBar().getMenu(0);
		// The label comes from the program's resources, so the match works in any language.
		String label = started.jakPod.getResources().getString("ADD_FILES_TO_LOCAL_LIBRARY");
		for (int i = 0; i < fileMenu.getItemCount(); i++) {
			final JMenuItem item = fileMenu.getItem(i);
			// getItem gives null for separators.
			if (item != null && label.equals(item.getText())) {
				// invokeLater keeps this thread free: the click opens a modal chooser that only
				// this thread answers.
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						item.doClick();
					}
				});
			}
		}
		StartedJakPod.approveFileChooser(corrupt);

		StartedJakPod.shown(SummaryDialog.class).dispose();
	}
}
