/*
 * Builds the table and tree model of a started test device after adding tracks and writing its
 * databases. It checks that the filter cuts the table down to the matching rows, and that the tree
 * groups albums under artists and lists playlists. Model updates run on the event thread through
 * invokeAndWait, and the assertions read the model afterwards on the test thread.
 */
package com.daldalin.bitterfeld.jakpod.components;

import static org.junit.Assert.assertEquals;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;

import java.io.File;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ITunesDBDataModelTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test
	public void filteredTableHoldsOnlyTheMatchingRows() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + iPodRoot.getPath());
		IPod iPod = started.jakPod.getRightIPodDropDownBox().getSelectedIPod();
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "First", "Album", 1);
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Second", "Album", 2);
		iPod.getIPodManager().writeDatabases(false);
		final ITunesDBDataModel model = started.jakPod.getRightIPodDropDownBox().getModelForIPod(iPod);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				model.refreshModel();
				// The filter text is set and then applied by filterModel, after refreshModel has
				// loaded the rows.
				model.setFilterString("Second");
				model.filterModel();
			}
		});

		assertEquals(1, model.getRowCount());
		// Column 3 shows the track number and title joined, here 2 - Second.
		assertEquals("2 - Second", model.getValueAt(0, 3).toString());
	}

	@Test
	public void theTreeShowsAnAlbumNameUnderEachArtistAndPlaylistsWhoseNameAndIDReadAlike() throws Exception {
		File iPodRoot = TestIPods.copyStandInIPod(temporaryFolder);
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + iPodRoot.getPath());
		IPod iPod = started.jakPod.getRightIPodDropDownBox().getSelectedIPod();
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "First", "Album", 1);
		// Tracks whose artist is not set show as Artist, as the assertions below expect.
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Second", "Aardvark", 2).setTrackArtist("Other");
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Third", "Album", 3).setTrackArtist("Other");
		iPod.getIPodManager().writeDatabases(false);
		Playlist rock = iPod.getITunesDBManager().createPlaylist("Rock");
		// The IDs are picked so that name plus ID reads alike: Rock with 12 and Rock1 with 2 both
		// give Rock12, yet the tree must still show two playlists.
		rock.setPlaylistID(12);
		Playlist rock1 = iPod.getITunesDBManager().createPlaylist("Rock1");
		rock1.setPlaylistID(2);
		final ITunesDBDataModel model = started.jakPod.getRightIPodDropDownBox().getModelForIPod(iPod);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				model.refreshModel();
			}
		});

		// Artist has one track, so one leaf; Other has two tracks in two albums, Aardvark and
		// Album, so two children.
		assertEquals(1, StartedJakPod.node(model, CheckableTreeNode.NODETYPE_ARTIST, "Artist").getLeafCount());
		assertEquals(2, StartedJakPod.node(model, CheckableTreeNode.NODETYPE_ARTIST, "Other").getChildCount());
		// The playlists node is found by its localized label; its two children are Rock and Rock1.
		assertEquals(2, StartedJakPod.node(model, CheckableTreeNode.NODETYPE_PLAYLISTS,
				started.jakPod.getResources().getString("PLAYLISTS")).getChildCount());
	}
}
