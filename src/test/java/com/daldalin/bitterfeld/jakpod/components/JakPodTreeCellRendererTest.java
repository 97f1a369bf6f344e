package com.daldalin.bitterfeld.jakpod.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.jakpod.JakPod;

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

                assertSame(component, renderer.getTreeCellRendererComponent(tree, node, true, false, true, 0, true));
                assertEquals("Road trip", component.getLabel().getText());

                playlist.setPlaylistName("Holidays");
                renderer.getTreeCellRendererComponent(tree, node, false, false, true, 0, false);
                assertEquals("Holidays", component.getLabel().getText());
                jakPod.dispose();
            }
        });
    }
}
