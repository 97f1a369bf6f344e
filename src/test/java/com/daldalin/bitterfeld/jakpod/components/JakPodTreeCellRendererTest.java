/*
 * Exercises the tree cell renderer on the event thread with a new main window. The renderer must
 * return the one render component it was built with and label a playlist node by the playlist's
 * name at render time. A tree using it must give the double-click tooltip over a title leaf but
 * none over the root. Each test disposes the window it created.
 */
package com.daldalin.bitterfeld.jakpod.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The tree's renderer, built as ITunesDBTreeExplorer builds it (needs a display, e.g. Xvfb).
 */
public class JakPodTreeCellRendererTest {

    @Test
    public void showsAPlaylistNodeByItsCurrentName() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JakPod jakPod = new JakPod();
                CheckBoxTreeNodeRenderComponent component = new CheckBoxTreeNodeRenderComponent();
                JakPodTreeCellRenderer renderer = new JakPodTreeCellRenderer(jakPod, component);
                Playlist playlist = new Playlist();
                playlist.setPlaylistName("Road trip");
                CheckableTreeNode node = new CheckableTreeNode(new PlaylistWrapper(playlist),
                        CheckableTreeNode.NODETYPE_PLAYLIST, null);
                JTree tree = new JTree(node);

                // The renderer returns the same component for every cell, so its label holds what
                // was rendered last.
                assertSame(component, renderer.getTreeCellRendererComponent(tree, node, true, false, true, 0, true));
                assertEquals("Road trip", component.getLabel().getText());

                // The name changes on the playlist, not on the node, so the next render shows it
                // only if the label is read from the playlist each time.
                playlist.setPlaylistName("Holidays");
                // The arguments are tree, value, selected, expanded, leaf, row and hasFocus; this
                // call turns selection and focus off.
                renderer.getTreeCellRendererComponent(tree, node, false, false, true, 0, false);
                assertEquals("Holidays", component.getLabel().getText());
                jakPod.dispose();
            }
        });
    }

    @Test
    public void theTreeShowsTheDoubleClickTipOverALeafAndNoneOverAContainer() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                JakPod jakPod = new JakPod();
                CheckableTreeNode root = new CheckableTreeNode("iPod", CheckableTreeNode.NODETYPE_ROOT, null);
                root.add(new CheckableTreeNode("Title", CheckableTreeNode.NODETYPE_TITLE, null));
                JTree tree = new JTree(root);
                tree.setCellRenderer(new JakPodTreeCellRenderer(jakPod, new CheckBoxTreeNodeRenderComponent()));
                // Gives the tree a size, because it is never added to a shown window.
                tree.setSize(300, 100);

                assertEquals(jakPod.getResources().getString("DOUBLECLICK_TO_OPEN_TOOLTIP_TEXT"),
                        tree.getToolTipText(mouseOverRow(tree, 1)));
                // Row 0 is the root, which holds the title node, so it gets no tooltip.
                assertNull(tree.getToolTipText(mouseOverRow(tree, 0)));
                jakPod.dispose();
            }
        });
    }

    /**
     * Builds a mouse-moved event five pixels inside the row's top-left corner, the point
     * getToolTipText uses to find the row; a row without bounds would throw here.
     */
    private static MouseEvent mouseOverRow(JTree tree, int row) {
        Rectangle bounds = tree.getRowBounds(row);
        return new MouseEvent(tree, MouseEvent.MOUSE_MOVED, 0, 0, bounds.x + 5, bounds.y + 5, 0, false);
    }
}
