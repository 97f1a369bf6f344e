/*
 * Shows an iPod database model as a JTree whose nodes carry check boxes, rendered and edited by
 * JakPod's check box renderer and editor. A mouse listener placed ahead of the tree's own
 * listeners handles each press first. A right-click shows the node's context menu, a left
 * double-click on a leaf opens its track file, a press in the check box area toggles the node, and
 * a second press on the already selected node starts editing. Space and Insert toggle every
 * selected node. Pressing or focusing the tree makes this side's iPod dropdown active.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.ContextMenu;
import com.daldalin.bitterfeld.jakpod.utils.JakPodKeyListener;

import java.awt.Desktop;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.tree.TreePath;

/**
 * Class to provide an iPod - Database View as a tree like structure
 * 
 * 
 */
public class ITunesDBTreeExplorer extends JPanel {

	private static final long serialVersionUID = 6158581071110399867L;

	private ITunesDBDataModel iTunesDBDataModel;

	private JakPod jakPod;

	private JTree jTree;

	private boolean isRightExplorer;

	/**
	 * Toggles each selected path's node on its own, so with A checked and B unchecked one press
	 * leaves A unchecked and B checked. Every node in the selection is cast to CheckableTreeNode.
	 */
	class TreeKeyListener extends KeyAdapter {
		@Override
		public void keyPressed(KeyEvent e) {
			if (e.getKeyCode() == 32 || e.getKeyCode() == 155) {
				TreePath[] paths = jTree.getSelectionPaths();
				CheckableTreeNode node = null;
				
				if (paths != null) {
					TreePath p;
					for (TreePath path : paths) {
						p = path;
						node = (CheckableTreeNode) p.getLastPathComponent();
						node.setSelected(!node.isSelected(), true);
						node.refreshParents();
						jakPod.refreshView();
						jTree.repaint();
					}
				}
			}
		}
	}

	class TreeMouseListener extends MouseAdapter {
		private JCheckBox checkBox = new JCheckBox();

		/**
		 * Preferred width of an unshown check box, used as the size of the clickable check box
		 * area at a node's left edge.
		 */
		int checkBoxWith = checkBox.getPreferredSize().width;

		@Override
		public void mouseClicked(MouseEvent e) {
			// Every click event is consumed; all handling happens on press.
			e.consume();
		}

		@Override
		public void mousePressed(final MouseEvent e) {
			// Closes any open editor first, so isEditing below is true only for an editor started
			// by this press.
			jTree.cancelEditing();
			if (isRightExplorer) {
				jakPod.setActiveIPodDropDownBox(jakPod.getRightIPodDropDownBox());
			}
			else {
				jakPod.setActiveIPodDropDownBox(jakPod.getLeftIPodDropDownBox());
			}

			int y = e.getY();
			int x = e.getX();
			int row = jTree.getRowForLocation(x, y);
			// getRowForLocation gives -1 off any row, and getPathForRow then returns null, so
			// presses on empty space do nothing.
			TreePath path = jTree.getPathForRow(row);
			
			if (path != null) {
				CheckableTreeNode currentTreeNode = (CheckableTreeNode) path.getLastPathComponent();

				if (SwingUtilities.isRightMouseButton(e)) {
					ContextMenu contextMenu;
					// Nodes without a context menu ignore right-clicks, but the tree still selects
					// them below.
					if ((contextMenu = currentTreeNode.getContextMenu()) != null) {
						contextMenu.setClickedNode(currentTreeNode);
						contextMenu.show(jTree, e.getX(), e.getY());
					}
				}
				
				else if (SwingUtilities.isLeftMouseButton(e)) {
					// start external Desktop application for the leaf(track)
					if (e.getClickCount() == 2 && currentTreeNode.isLeaf() && Desktop.isDesktopSupported()) {
						Desktop desktop = Desktop.getDesktop();
						if (desktop.isSupported(Desktop.Action.OPEN)) {
							
							if (currentTreeNode.getUserObject() instanceof ModelDataSet) {
								Track track = ((ModelDataSet) currentTreeNode.getUserObject()).getTrack();
								IPod iPod = jakPod.getActiveIPod();
								
								File file = new File(IPodUtils.getPathFromLocationDetail(track.getTrackLocation(), iPod.getIPodRoot(), iPod.isLocal()));
								if (file != null && file.canRead()) {
									try {
										desktop.open(file);
									}
									catch (IOException ioex) {
										System.err.println(Utils.getStackTrace(ioex));
									}
								}
							}
						}
					}

					else {
						// The check box area runs from the left of the node's bounds up to the
						// check box width. With bounds x at 40 and a width of 20, any x up to 60
						// toggles the node.
						if (x <= jTree.getPathBounds(path).x + checkBoxWith) {
							
							// checkbox area clicked: toggle selection status
							currentTreeNode.setSelected(!currentTreeNode.isSelected(), true);
							currentTreeNode.refreshParents();

							jakPod.refreshView();
							refresh();

							e.consume();
						}

						else if (e.getClickCount() != 2) {
							// Only a press on the node that was already selected before this press
							// starts the editor; a double-click never does.
							if (jTree.getSelectionPath() != null && jTree.getSelectionPath().equals(path)) {
								jTree.startEditingAtPath(path);
							}
						}

						// Every left press that reaches this branch is consumed, marking it as
						// handled before the tree's default listeners, which run after this one,
						// see it.
						e.consume();
					}

				}
				// The selection is set only after handling, so the "already selected" test above
				// sees the previous selection. An editor just opened keeps the selection and the
				// focus.
				if (!jTree.isEditing()) {
					jTree.setSelectionPath(path);
					jTree.requestFocus();
				}

			}
		}
	}

	class TreeFocusListener extends FocusAdapter {
		
		@Override
		public void focusGained(FocusEvent e) {
		
			if (isRightExplorer) {
				jakPod.setActiveIPodDropDownBox(jakPod.getRightIPodDropDownBox());
			}
			
			else {
				jakPod.setActiveIPodDropDownBox(jakPod.getLeftIPodDropDownBox());
			}
		}
	}

	public ITunesDBTreeExplorer(final JakPod jakPod, final ITunesDBDataModel iTunesDBDataModel, final boolean isRightExplorer) {
		
		this.jakPod = jakPod;
		this.isRightExplorer = isRightExplorer;
		this.iTunesDBDataModel = iTunesDBDataModel;

		jTree = new JTree(iTunesDBDataModel);
		jTree.setDragEnabled(true);
		jTree.setTransferHandler(new JakPodTransferHandler(jakPod));
		jTree.setScrollsOnExpand(false);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		gridBagConstraints.weightx = 1;
		gridBagConstraints.weighty = 1;
		JScrollPane scrollPane = new JScrollPane();

		jTree.setEditable(true);

		CheckBoxTreeNodeRenderComponent checkBoxTreeNodeRenderComponent = new CheckBoxTreeNodeRenderComponent();
		JakPodTreeCellRenderer jakPodTreeCellRenderer = new JakPodTreeCellRenderer(jakPod, checkBoxTreeNodeRenderComponent);
		jTree.setCellRenderer(jakPodTreeCellRenderer);

		CheckBoxTreeNodeEditorComponent checkBoxTreeNodeEditorComponent = new CheckBoxTreeNodeEditorComponent();
		JakPodTreeCellEditor jakPodTreeCellEditor = new JakPodTreeCellEditor(jTree, checkBoxTreeNodeEditorComponent);
		jTree.setCellEditor(jakPodTreeCellEditor);

		// put own mouse listener in front of the default ones
		MouseListener[] oldMouseListeners = jTree.getMouseListeners();

		for (MouseListener mouseListener : oldMouseListeners) {
			jTree.removeMouseListener(mouseListener);
		}

		jTree.addMouseListener(new TreeMouseListener());

		for (MouseListener oldMouseListener : oldMouseListeners) {
			jTree.addMouseListener(oldMouseListener);
		}
		jTree.addKeyListener(new TreeKeyListener());
		jTree.addKeyListener(new JakPodKeyListener(jakPod));
		jTree.addFocusListener(new TreeFocusListener());

		// A double-click is the count that expands or collapses a node.
		jTree.setToggleClickCount(2);
		scrollPane.setViewportView(jTree);
		jTree.setSelectionRow(0);

		// JTree shows no tooltips until it is registered with the ToolTipManager.
		ToolTipManager.sharedInstance().registerComponent(jTree);

		setLayout(new GridBagLayout());
		add(scrollPane, gridBagConstraints);

	}

	/**
	 * Returns the data model for this object
	 * 
	 * @return <code>ITunesDBDataModel</code> - the data model used
	 */
	public ITunesDBDataModel getModel() {
		return iTunesDBDataModel;
	}

	/**
	 * Requests keyboard focus to the underlying jTree component
	 */
	@Override
	public boolean requestFocusInWindow() {
		return jTree.requestFocusInWindow();
	}

	/**
	 * returns the JTree used
	 * 
	 * @return <code>JTree</code> - the tree used by this object
	 */
	public JTree getTree() {
		return jTree;
	}

	/**
	 * Make changes to the data visible
	 */
	public void refresh() {
		jTree.repaint();
	}

	/**
	 * Sets the data model for this object
	 * 
	 * @param iTunesDBDataModel
	 *            the new model to set
	 */
	public void setModel(final ITunesDBDataModel iTunesDBDataModel) {
		this.iTunesDBDataModel = iTunesDBDataModel;
		jTree.setModel(iTunesDBDataModel);
		// After the swap, the first row is selected and the tree repainted.
		jTree.setSelectionRow(0);
		refresh();
	}

}
