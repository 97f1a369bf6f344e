/*
 * Drives the copy-to-other-device action through three started devices: a source in the left pane,
 * one the start reports as read-only, and a plain target. F5 against the read-only device must
 * show a message naming it. After the right pane is switched to the target, one checked track is
 * copied, then a second one into a new playlist chosen in the inactive pane's playlist box, with
 * the question answered Yes. A checked tree node going unchecked marks the end of each copy. The
 * final check is that the right pane still filters by the master playlist.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBoxItem;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Copy to the other iPod (F5) from the left pane's iPod to the right pane's.
 */
public class CopyFilesToIPodActionTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test(timeout = 30000)
	public void aReadOnlyTargetLeavesTheNextTargetFreeAndAPlaylistCopyLeavesTheTargetUnfiltered() throws Exception {
		final String source = TestIPods.copyStandInIPod(temporaryFolder).getPath();
		final String readOnly = TestIPods.copyStandInIPod(temporaryFolder, "ModelNumStr: xB029").getPath();
		final String target = TestIPods.copyStandInIPod(temporaryFolder).getPath();
		// the start tells that the B029 without FireWire GUID is read-only
		new Thread() {
			public void run() {
				try {
					StartedJakPod.answer(JOptionPane.OK_OPTION, null);
				} catch (Exception e) {
					// Wraps the checked exception because run cannot throw it; a failure here ends
					// only this thread, not the test.
					throw new RuntimeException(e);
				}
			}
		}.start();
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + source + ","
				+ readOnly + "," + target, "disableAnnoyingMessageWindows=true");
		final JakPod jakPod = started.jakPod;
		// Pane selection runs on the event thread because the drop-down boxes are Swing
		// components.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StartedJakPod.select(jakPod.getLeftIPodDropDownBox(), source);
				StartedJakPod.select(jakPod.getRightIPodDropDownBox(), readOnly);
			}
		});
		IPod sourceIPod = jakPod.getLeftIPodDropDownBox().getSelectedIPod();
		Track one = StartedJakPod.addTrack(sourceIPod, temporaryFolder.newFolder(), "One", "Album", 1);
		Track two = StartedJakPod.addTrack(sourceIPod, temporaryFolder.newFolder(), "Two", "Album", 2);
		// Written before the refresh below so the source model lists both new tracks.
		sourceIPod.getIPodManager().writeDatabases(false);
		final ITunesDBDataModel sourceModel = jakPod.getLeftIPodDropDownBox().getSelectedITunesDBDataModel();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				sourceModel.refreshModel();
			}
		});

		// pressF5 only queues the action, so answer waits for the message it shows; the text of
		// what answer returns must contain the read-only device's name.
		pressF5();
		assertTrue(StartedJakPod.answer(JOptionPane.OK_OPTION, null).toString().contains(
				jakPod.getRightIPodDropDownBox().getSelectedIPod().getIPodName()));
		// Only after that message is answered is the right pane moved to the writable target.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				StartedJakPod.select(jakPod.getRightIPodDropDownBox(), target);
			}
		});
		final IPod targetIPod = jakPod.getRightIPodDropDownBox().getSelectedIPod();
		CheckableTreeNode node = check(sourceModel, one);
		pressF5();
		// The action unchecks the node when done, so polling it waits for the copy; the 30 s
		// timeout stops a copy that never ends.
		while (node.isSelected()) {
			Thread.sleep(100);
		}
		assertEquals(1, targetIPod.getITunesDBManager().getTrackList().getTracks().size());

		// into the target's playlist chosen in its playlist box
		final Playlist mix = targetIPod.getITunesDBManager().createPlaylist("Mix");
		// The box gets the target's playlists, then Mix is selected; matching is by identity, so
		// only the object createPlaylist returned is chosen.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PlaylistDropDownBox playlistBox = jakPod.getInactivePlaylistDropdownBox();
				playlistBox.getModel().setPlaylists(targetIPod.getITunesDBManager().getPlaylists());
				for (int i = 0; i < playlistBox.getItemCount(); i++) {
					if (((PlaylistDropDownBoxItem) playlistBox.getItemAt(i)).getPlaylist() == mix) {
						playlistBox.setSelectedIndex(i);
					}
				}
				// Sends the event a closing popup sends, so code that reacts to a choice when the
				// popup closes sees Mix as picked.
				playlistBox.firePopupMenuWillBecomeInvisible();
			}
		});
		node = check(sourceModel, two);
		pressF5();
		// Copying into a playlist asks a question, answered Yes here before waiting for the node.
		StartedJakPod.answer(JOptionPane.YES_OPTION, null);
		while (node.isSelected()) {
			Thread.sleep(100);
		}
		assertEquals(2, targetIPod.getITunesDBManager().getTrackList().getTracks().size());
		// A master playlist flag of 1 on the filter playlist shows the right pane still lists the
		// whole device, not Mix.
		assertEquals(1, jakPod.getRightIPodDropDownBox().getSelectedITunesDBDataModel().getFilterPlaylist()
				.getMasterPlaylistFlag());
	}

	/**
	 * Checks a track's title node and updates its parents' check state; the node is returned so
	 * the caller can wait for it to be unchecked.
	 */
	private static CheckableTreeNode check(ITunesDBDataModel model, Track track) {
		CheckableTreeNode node = StartedJakPod.node(model, CheckableTreeNode.NODETYPE_TITLE, track);
		node.setSelected(true, true);
		node.refreshParents();
		return node;
	}

	/** F5 in the left pane. */
	private void pressF5() {
		// invokeLater rather than invokeAndWait: the action may open modal dialogs, and the
		// answers to them come from the test thread after this returns.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				// Makes the left pane active, as a key press in it would, before calling the
				// action.
				started.jakPod.setActiveIPodDropDownBox(started.jakPod.getLeftIPodDropDownBox());
				CopyFilesToIPodAction.getInstance(started.jakPod).copyFilesToIPod();
			}
		});
	}
}
