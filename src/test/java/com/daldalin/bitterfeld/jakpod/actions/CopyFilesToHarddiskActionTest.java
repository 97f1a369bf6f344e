/*
 * Checks the copy-to-hard-disk action from start to finish. The test starts the application with a
 * copied test device and a target folder, then adds five tracks and writes the databases. On the
 * event thread it checks the whole tree, then runs the action and approves its folder chooser with
 * the target. Once the tree is unchecked again, it reads the artist and album folders. The
 * expected names are those of the file name pattern the started application uses when none is
 * configured: a two-digit track number, a dash, the title, and cover images named from artist,
 * album and size.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import static org.junit.Assert.assertArrayEquals;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class CopyFilesToHarddiskActionTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	/**
	 * Holds the running application so tearDown can stop it after each test.
	 */
	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	/**
	 * The timeout also bounds the polling loop below if the action never unchecks the root.
	 */
	@Test(timeout = 30000)
	public void copiesEachCheckedTrackOnceNamedByTheBundledPatternWithItsCover() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
		final File target = temporaryFolder.newFolder("target");
		// Extra arguments are key=value settings handed to the started application; here they name
		// the device location and the copied-files folder.
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + iPodRoot.getPath(),
				"copiedFilesLocation=" + target.getPath());
		final IPod iPod = started.jakPod.getRightIPodDropDownBox().getSelectedIPod();
		addTrack(iPod, "First", "Album One", 1);
		addTrack(iPod, "Second", "Album Two", 2);
		// its own cover, whose name clashes with the first's
		addTrack(iPod, "Third", "Album One", 3);
		// a title that is no regular expression's replacement, and none at all
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Cash $5", "Album Three", 4);
		// The title is cleared after the track is added, so its expected name, 05 -.wav, keeps the
		// number and dash with nothing after them.
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Untitled", "Album Three", 5).setTrackTitle(null);
		// as adding files does: the library playlist, which the shown model follows, gets the tracks
		iPod.getIPodManager().writeDatabases(false);

		final ITunesDBDataModel model = started.jakPod.getRightIPodDropDownBox().getModelForIPod(iPod);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				model.refreshModel();
				started.jakPod.setActiveIPodDropDownBox(started.jakPod.getRightIPodDropDownBox());
				// checks each track in the media tree and under compilations
				((CheckableTreeNode) model.getRoot()).setSelected(true, true);
			}
		});
		// The call must return before its chooser is answered, since approveFileChooser runs only
		// after it on this same thread.
		CopyFilesToHarddiskAction.getInstance(started.jakPod).copyFilesToHarddisk();
		StartedJakPod.approveFileChooser(target);

		File albumOne = new File(target, "Artist/Album One");
		File albumTwo = new File(target, "Artist/Album Two");
		// when done, the action unchecks everything
		while (((CheckableTreeNode) model.getRoot()).isSelected()) {
			// Polls the checked state of the root every 100 ms as the only sign that the copy has
			// finished.
			Thread.sleep(100);
		}
		// Third shares Album One with First but has its own cover, so its cover file gets _-_Third
		// appended instead of replacing the first one's.
		assertArrayEquals(new String[] { "01 - First.wav", "03 - Third.wav", "Artist_-_Album_One_-_200x200.jpg",
				"Artist_-_Album_One_-_200x200_-_Third.jpg" }, sorted(albumOne.list()));
		assertArrayEquals(new String[] { "02 - Second.wav", "Artist_-_Album_Two_-_200x200.jpg" }, sorted(albumTwo.list()));
		// Album Three has no cover files, because those two tracks were added without artwork; the
		// dollar sign stays literal in the file name.
		assertArrayEquals(new String[] { "04 - Cash $5.wav", "05 -.wav" }, sorted(new File(target, "Artist/Album Three").list()));
	}

	/**
	 * Adds a compilation-flagged track with a 300x300 image; the expected cover names say 200x200,
	 * so covers are written at that size rather than the source's.
	 */
	private void addTrack(IPod iPod, String title, String album, int number) throws Exception {
		Track track = StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), title, album, number);
		// listed under compilations too
		track.setCompilationFlag((byte) 1);
		iPod.getArtworkDBManager().addImageToTrack(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), track);
	}

	/**
	 * Sorts in place and returns the same array, since File.list gives no defined order; a missing
	 * folder makes File.list return null and Arrays.sort throw.
	 */
	private static String[] sorted(String[] names) {
		Arrays.sort(names);
		return names;
	}
}
