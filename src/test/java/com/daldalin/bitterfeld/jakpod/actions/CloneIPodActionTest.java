/*
 * Clones one copied iPod tree onto another through CloneIPodAction, with copyAlbumArtOnCloning set
 * to false. Its three option panes are answered from the test thread: source, target, then a
 * confirmation. After the progress window closes, the target must keep its own SysInfo lines and
 * hold none of the source's .ithmb files. It must also hold the one track added to the source.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.ProgressWindow;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CloneIPodActionTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test(timeout = 30000)
	public void theTargetKeepsItsSysInfoAndGetsNoArtworkWhenSoSet() throws Exception {
		final File source = TestIPods.copyStandInIPod(temporaryFolder);
		// A model and GUID unlike the source's, so a copied SysInfo would show in the comparison
		// below.
		List<String> targetSysInfo = Arrays.asList("ModelNumStr: xB029", "FirewireGuid: 0x000A27001234ABCD");
		File target = TestIPods.copyStandInIPod(temporaryFolder, targetSysInfo.toArray(new String[0]));
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + source + "," + target,
				"copyAlbumArtOnCloning=false");
		// The source must be the right box's selection before a track is added to it.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StartedJakPod.select(started.jakPod.getRightIPodDropDownBox(), source.getPath());
			}
		});
		IPod sourceIPod = started.jakPod.getRightIPodDropDownBox().getSelectedIPod();
		Track track = StartedJakPod.addTrack(sourceIPod, temporaryFolder.newFolder(), "Title", "Album", 1);
		// Gives the source artwork files, so the target's lack of them means something.
		sourceIPod.getArtworkDBManager().addImageToTrack(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), track);
		sourceIPod.getIPodManager().writeDatabases(false);
		File sourceArtwork = new File(source, "iPod_Control/Artwork");

		// invokeLater, since cloneIPod shows modal panes that only this thread answers.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				CloneIPodAction.getInstance(started.jakPod).cloneIPod();
			}
		});
		String ok = started.jakPod.getResources().getString("SELECT_IPOD_BUTTON_OK");
		StartedJakPod.answer(ok, source.getPath());
		StartedJakPod.answer(ok, target.getPath());
		// The confirmation pane has no iPod box, so no root is passed.
		StartedJakPod.answer(JOptionPane.OK_OPTION, null);
		ProgressWindow rebuilding = StartedJakPod.shown(ProgressWindow.class);
		// Polls until the progress window hides; the timeout bounds a clone that never ends.
		while (rebuilding.isShowing()) {
			Thread.sleep(100);
		}

		assertEquals(targetSysInfo, Files.readAllLines(new File(target, "iPod_Control/Device/SysInfo").toPath()));
		for (String name : sourceArtwork.list()) {
			if (name.endsWith(".ithmb")) {
				assertFalse(name, new File(target, "iPod_Control/Artwork/" + name).exists());
			}
		}
		// Opens the target afresh, so the count comes from what the clone wrote to disk.
		assertEquals(1, TestIPods.open(target).getITunesDBManager().getTrackList().getTracks().size());
	}
}
