/*
 * Shows and disposes both kinds of progress window ten times each, each started on a thread of its
 * own. It then brings the main window to the front and expects it to hold keyboard focus. The
 * pauses give the window system time to settle focus, because focus changes arrive asynchronously.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import static org.junit.Assert.assertSame;

import com.daldalin.bitterfeld.jakpod.StartedJakPod;

import java.awt.KeyboardFocusManager;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The progress windows as the jobs use them: shown by a thread of their own, disposed by the job.
 */
public class ProgressWindowTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test(timeout = 60000)
	public void theMainWindowTakesTheFocusAgainAfterShortJobs() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder());
		for (int i = 0; i < 10; i++) {
			showAndDispose(new ProgressWindow(started.jakPod, "Saving", true));
			showAndDispose(new FileProcessingProgressDialog(started.jakPod, "ADDING"));
		}
		Thread.sleep(500);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				started.jakPod.toFront();
				started.jakPod.requestFocus();
			}
		});
		Thread.sleep(500);
		assertSame(started.jakPod, KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow());
	}

	private static void showAndDispose(JDialog progressWindow) throws Exception {
		// The windows are cast to Runnable and run on a new thread, which is expected to make them
		// visible.
		new Thread((Runnable) progressWindow).start();
		// Waiting until the window is visible makes dispose hit a shown window, the case of a job
		// that ends right after its window appears.
		while (!progressWindow.isVisible()) {
			Thread.sleep(5);
		}
		progressWindow.dispose();
	}
}
