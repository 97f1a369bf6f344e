/*
 * Starts the whole program through StartedJakPod, with settings lines replacing the bundled
 * properties, and checks what the main window shows. The left box holds the local library and the
 * right box the configured iPod tree. Tracks added through the iPod manager appear only after the
 * right box's model is refreshed and the view rebuilt on the event thread. One test drives the
 * real mouse and keyboard with Robot to rename a track in the tree, so it needs a display.
 * tearDown stops the program and restores user.home and System.err.
 */
package com.daldalin.bitterfeld.jakpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBTreeExplorer;

import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as JakPodStarter does, with a copy of the stand-in iPod configured.
 */
public class JakPodTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * Assigned by each test and stopped in tearDown, which puts user.home back for the next test.
	 */
	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test
	public void startShowsTheIPodAndTheLocalLibraryAndTheTracksAddedToTheIPod() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
		// Points the program at the copied root; StartedJakPod adds its own mountpoint and scan
		// interval lines.
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + iPodRoot.getPath());
		final JakPod jakPod = started.jakPod;
		assertNotNull(jakPod);

		final IPod localIPod = jakPod.getLeftIPodDropDownBox().getSelectedIPod();
		final IPod iPod = jakPod.getRightIPodDropDownBox().getSelectedIPod();
		assertTrue(localIPod.isLocal());
		assertFalse(iPod.isLocal());
		assertEquals(iPodRoot.getPath(), iPod.getIPodRoot());
		assertTrue(jakPod.getRightIPodDropDownBox().getSelectedItem().toString().startsWith(iPod.getIPodName()));
		assertFalse(iPod.getIPodName().startsWith("***"));

		// Adds one second of silence as a wav track; writeDatabases then stores it on the copy.
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Title", "Album", 1);
		iPod.getIPodManager().writeDatabases(false);

		// A one-element array carries the model out of the Runnable, which can only capture final
		// locals.
		final ITunesDBDataModel[] shown = new ITunesDBDataModel[1];
		// invokeAndWait returns only after the refresh has run on the event thread, so the asserts
		// below see the rebuilt model.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				jakPod.getRightIPodDropDownBox().getModelForIPod(iPod).refreshModel();
				jakPod.refreshView();
				shown[0] = findTreeExplorerOf(jakPod, iPod).getModel();
			}
		});
		assertEquals(1, shown[0].getAllTrackNodes().size());
		// The local library stays empty: adding to the iPod did not touch it.
		assertEquals(0, findTreeExplorerOf(jakPod, localIPod).getModel().getAllTrackNodes().size());
	}

	@Test
	public void startTakesAStoredWindowSizeWithTrailingBlanks() throws Exception {
		// The values carry trailing blanks; the asserts show they still set the window size.
		started = new StartedJakPod(temporaryFolder.newFolder(), "initialJakPodWidth=900 ", "initialJakPodHeight=600 ");
		assertEquals(900, started.jakPod.getWidth());
		assertEquals(600, started.jakPod.getHeight());
	}

	/**
	 * The polling loop at the end has no other exit, so the timeout ends a run whose rename never
	 * arrives.
	 */
	@Test(timeout = 30000)
	public void clickClickTypeEnterRenamesATrackInTheTree() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + iPodRoot.getPath());
		final JakPod jakPod = started.jakPod;
		final IPod iPod = jakPod.getRightIPodDropDownBox().getSelectedIPod();
		final Track track = StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Title", "Album", 1);
		iPod.getIPodManager().writeDatabases(false);

		final Point[] titleRow = new Point[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				jakPod.getRightIPodDropDownBox().getModelForIPod(iPod).refreshModel();
				jakPod.refreshView();
				JTree tree = findTreeExplorerOf(jakPod, iPod).getTree();
				// Expanding rows during the walk raises getRowCount, so nested rows are reached in
				// the same loop.
				for (int row = 0; row < tree.getRowCount(); row++) {
					tree.expandRow(row);
					CheckableTreeNode node = (CheckableTreeNode) tree.getPathForRow(row).getLastPathComponent();
					if (titleRow[0] == null && node.getNodeType() == CheckableTreeNode.NODETYPE_TITLE) {
						Rectangle bounds = tree.getRowBounds(row);
						// A point 5 px inside the row's right edge, vertically centred, then
						// converted to screen coordinates for Robot. Bounds x 40, width 120, y 60,
						// height 18 give (155, 69) in the tree.
						titleRow[0] = new Point(bounds.x + bounds.width - 5, bounds.y + bounds.height / 2);
						SwingUtilities.convertPointToScreen(titleRow[0], tree);
					}
				}
			}
		});
		Robot robot = new Robot();
		robot.setAutoDelay(50);
		robot.mouseMove(titleRow[0].x, titleRow[0].y);
		// Two single clicks one second apart rather than a double click: the first selects the
		// row, the second starts editing.
		for (int click = 0; click < 2; click++) {
			robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
			robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
			robot.delay(1000);
		}
		// Types "new" and commits it with Enter.
		for (int key : new int[] { KeyEvent.VK_N, KeyEvent.VK_E, KeyEvent.VK_W, KeyEvent.VK_ENTER }) {
			robot.keyPress(key);
			robot.keyRelease(key);
		}
		// Polls the Track object until the edited title reaches it.
		while (!"new".equals(track.getTrackTitle())) {
			Thread.sleep(100);
		}
	}

	/**
	 * Both boxes have a tree explorer, so the one whose model holds this very IPod object is
	 * chosen by identity.
	 */
	private static ITunesDBTreeExplorer findTreeExplorerOf(Container container, final IPod iPod) {
		return (ITunesDBTreeExplorer) StartedJakPod.find(container, c -> c instanceof ITunesDBTreeExplorer
				&& ((ITunesDBTreeExplorer) c).getModel().getIPod() == iPod);
	}
}
