/*
 * Opens the Properties dialog from the tree's context menu on a started test device holding two
 * tracks of one album. It edits fields of the track editor panel on the event thread, presses
 * Apply or Next, and reads the Track objects directly. setUp builds the model and keeps both
 * tracks; open stores the dialog and its editor panel, which field and slider search; tearDown
 * disposes the dialog if one was opened. The cases cover what Apply writes, what enables it,
 * re-sorting after a title change, values the editor cannot show, and renaming an album's tracks.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;

import java.awt.Component;
import java.awt.Container;

import javax.swing.JMenuItem;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Properties dialog of the tree's context menu, on two tracks of one album.
 */
public class TrackPropertiesDialogTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;
	private ITunesDBDataModel model;
	private Track first;
	private Track second;
	/**
	 * Set by open; stays null in a test that never opens a dialog, which tearDown checks.
	 */
	private TrackPropertiesDialog dialog;
	private Container editor;

	@Before
	public void setUp() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations="
				+ TestIPods.copyStandInIPod(temporaryFolder).getPath());
		IPod iPod = started.jakPod.getRightIPodDropDownBox().getSelectedIPod();
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "First", "Album", 1);
		StartedJakPod.addTrack(iPod, temporaryFolder.newFolder(), "Second", "Album", 2);
		iPod.getIPodManager().writeDatabases(false);
		model = started.jakPod.getRightIPodDropDownBox().getModelForIPod(iPod);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				model.refreshModel();
				started.jakPod.setActiveIPodDropDownBox(started.jakPod.getRightIPodDropDownBox());
			}
		});
		// The first two model rows are taken to be First and Second; the assertions below rely on
		// that order.
		first = model.getModelData().get(0).getTrack();
		second = model.getModelData().get(1).getTrack();
	}

	@After
	public void tearDown() throws Exception {
		if (dialog != null) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog.dispose();
				}
			});
		}
		started.stop();
	}

	@Test(timeout = 30000)
	public void applyKeepsAnInfoTabEditAndNextGetsOnlyItsOwnEdits() throws Exception {
		open(CheckableTreeNode.NODETYPE_TITLE, first);
		onEventThread(new Runnable() {
			public void run() {
				field("Title").setText("New title");
				field("Year").setText("1999");
				// applyButton and nextButton are reached directly because this test shares the
				// dialog's package.
				dialog.applyButton.doClick();
			}
		});
		assertEquals("New title", first.getTrackTitle());
		assertEquals(1999, first.getYear());

		onEventThread(new Runnable() {
			public void run() {
				// Next moves the editor to Second; only its Genre edit may be applied there.
				dialog.nextButton.doClick();
				field("Genre").setText("Jazz");
				dialog.applyButton.doClick();
			}
		});
		assertEquals("Jazz", second.getTrackGenre());
		// Year 0 shows that First's 1999 did not carry over to Second.
		assertEquals(0, second.getYear());
		assertEquals("Second", second.getTrackTitle());
	}

	@Test(timeout = 30000)
	public void theCommentTheRatingOrTheVolumeAloneEnablesApply() throws Exception {
		open(CheckableTreeNode.NODETYPE_TITLE, first);
		onEventThread(new Runnable() {
			public void run() {
				// Apply starts disabled because nothing has been edited yet.
				assertFalse(dialog.applyButton.isEnabled());
				field("Comment").setText("Live");
				assertTrue(dialog.applyButton.isEnabled());
				dialog.applyButton.doClick();
				// slider(5) is the rating slider with maximum 5; slider(100) below is the volume
				// slider with maximum 100.
				slider(5).setValue(3);
				assertTrue(dialog.applyButton.isEnabled());
				dialog.applyButton.doClick();
				slider(100).setValue(50);
				assertTrue(dialog.applyButton.isEnabled());
				dialog.applyButton.doClick();
			}
		});
		assertEquals("Live", first.getTrackComment());
		// 3 of 5 stars is stored as 60, that is 20 per star.
		assertEquals(60, first.getStarsRating());
	}

	@Test(timeout = 30000)
	public void aNewTitleSortsTheTrackByItAndKeepsAVolumeAndAMediaTypeTheEditorCannotShow() throws Exception {
		// First sorts before Second at the start, so the later check that it is greater shows that
		// the new title Third re-sorted it after Second.
		assertTrue(first.getSortOrderTitleCollationKey().compareTo(second.getSortOrderTitleCollationKey()) < 0);
		// the percent slider can't show 100 exactly, and the media type box doesn't offer 0
		first.setVolume(100);
		// Set before opening, so the dialog reads these values when it is built.
		first.setMediaType(0);
		open(CheckableTreeNode.NODETYPE_TITLE, first);
		onEventThread(new Runnable() {
			public void run() {
				field("Title").setText("Third");
				dialog.applyButton.doClick();
			}
		});
		assertEquals("Third", first.getTrackTitle());
		assertTrue(first.getSortOrderTitleCollationKey().compareTo(second.getSortOrderTitleCollationKey()) > 0);
		// A title edit alone must leave volume 100 and media type 0 as they were, even though the
		// editor cannot show them.
		assertEquals(100, first.getVolume());
		assertEquals(0, first.getMediaType());
	}

	@Test(timeout = 30000)
	public void anAlbumsPropertiesRenameTheAlbumOfEachTrack() throws Exception {
		// Opening Properties on the album node, found by its name, edits both of its tracks at
		// once.
		open(CheckableTreeNode.NODETYPE_ALBUM, "Album");
		onEventThread(new Runnable() {
			public void run() {
				field("Album").setText("New album");
				dialog.applyButton.doClick();
			}
		});
		assertEquals("New album", first.getTrackAlbum());
		assertEquals("New album", second.getTrackAlbum());
	}

	/** Opens Properties from the context menu of the tree node of that type and name or track. */
	private void open(int nodeType, Object shown) throws Exception {
		CheckableTreeNode node = StartedJakPod.node(model, nodeType, shown);
		final ContextMenu contextMenu = node.getContextMenu();
		// Tells the menu which node its items act on, as a right click would.
		contextMenu.setClickedNode(node);
		// invokeLater, because the dialog may be modal; StartedJakPod.shown then waits for it from
		// this thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				((JMenuItem) contextMenu.getComponent(0)).doClick();
			}
		});
		dialog = StartedJakPod.shown(TrackPropertiesDialog.class);
		// The editor panel is found by its type; fields inside it are looked up by component name.
		editor = (Container) find(dialog, TrackPropertiesTrackEditorPanel.class, null);
	}

	private JTextComponent field(String name) {
		return (JTextComponent) find(editor, JTextComponent.class, name);
	}

	private JSlider slider(int maximum) {
		// Searches only the editor's direct children and returns null if no slider has that
		// maximum.
		for (Component component : editor.getComponents()) {
			if (component instanceof JSlider && ((JSlider) component).getMaximum() == maximum) {
				return (JSlider) component;
			}
		}
		return null;
	}

	private static Component find(Container container, final Class<?> type, final String name) {
		// A null name matches any component of the type.
		return StartedJakPod.find(container, c -> type.isInstance(c) && (name == null || name.equals(c.getName())));
	}

	private static void onEventThread(Runnable runnable) throws Exception {
		SwingUtilities.invokeAndWait(runnable);
	}
}
