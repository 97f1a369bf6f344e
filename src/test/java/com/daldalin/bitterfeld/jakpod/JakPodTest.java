package com.daldalin.bitterfeld.jakpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBTreeExplorer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;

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

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test
	public void startShowsTheIPodAndTheLocalLibraryAndTheTracksAddedToTheIPod() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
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

		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Title", "Album", 1);
		iPod.getIPodManager().writeDatabases(false);

		final ITunesDBDataModel[] shown = new ITunesDBDataModel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				jakPod.getRightIPodDropDownBox().getModelForIPod(iPod).refreshModel();
				jakPod.refreshView();
				shown[0] = findTreeExplorerOf(jakPod, iPod).getModel();
			}
		});
		assertEquals(1, shown[0].getAllTrackNodes().size());
		assertEquals(0, findTreeExplorerOf(jakPod, localIPod).getModel().getAllTrackNodes().size());
	}

	private static ITunesDBTreeExplorer findTreeExplorerOf(Container container, IPod iPod) {
		for (Component component : container.getComponents()) {
			if (component instanceof ITunesDBTreeExplorer
					&& ((ITunesDBTreeExplorer) component).getModel().getIPod() == iPod) {
				return (ITunesDBTreeExplorer) component;
			}
			if (component instanceof Container) {
				ITunesDBTreeExplorer found = findTreeExplorerOf((Container) component, iPod);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
