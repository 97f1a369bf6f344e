package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.filechooser.FileSystemView;

/**
 * CheckBoxTreeNodeRenderComponent.java
 * 
 * Rendering of TreeNodes in JakPodTree: a check box and a label. The editor
 * (CheckBoxTreeNodeEditorComponent) adds a text field to it.
 * 
 */

public class CheckBoxTreeNodeRenderComponent extends JPanel {

	private static final long serialVersionUID = 4264519788145296634L;
	private JCheckBox checkBox;
	private TreeLabel label;
	private HashMap<String, Icon> iconMap = new HashMap<String, Icon>();

	public CheckBoxTreeNodeRenderComponent() {
		super();
		JakPodTreeNodeLayout jakPodTreeNodeLayout = new JakPodTreeNodeLayout();
		this.setLayout(jakPodTreeNodeLayout);
		checkBox = new JCheckBox();
		// Stripping the check box's own mouse listeners stops a click from toggling it directly,
		// so its state comes only from the tree node it shows.
		MouseListener[] mouseListeners = checkBox.getMouseListeners();
		for (MouseListener mouseListener : mouseListeners) {
			checkBox.removeMouseListener(mouseListener);
		}
		add(checkBox);
		label = new TreeLabel();
		add(label);
		checkBox.setOpaque(false);
		checkBox.setBackground(UIManager.getColor("Tree.textBackground"));
		label.setOpaque(false);
		label.setBackground(UIManager.getColor("Tree.textBackground"));
		this.setOpaque(false);
		this.setBackground(UIManager.getColor("Tree.textBackground"));
		jakPodTreeNodeLayout.addLayoutComponent(JakPodTreeNodeLayout.CHECKBOX, checkBox);
		jakPodTreeNodeLayout.addLayoutComponent(JakPodTreeNodeLayout.LABEL, label);
	}

	/**
	 * The object must be a CheckableTreeNode, or the cast throws; nodes without a ModelDataSet get
	 * no icon (null).
	 */
	public Icon getIconForObject(Object object) {
		Icon icon = null;
		CheckableTreeNode currentNode = ((CheckableTreeNode) object);
		if (currentNode.getUserObject() instanceof ModelDataSet) {
			Track track = ((ModelDataSet) currentNode.getUserObject()).getTrack();
			icon = getIconByExtension(IPodUtils.getExtensionStringByFileType(track.getFileType()));
		}
		return icon;
	}

	private Icon getIconByExtension(String fileExtension) {
		Icon icon = null;
		// The system icon depends on the file extension, so a temporary empty file with that
		// extension is created, queried and deleted. Only the first lookup per extension does
		// this. After an IOException nothing is cached, null is returned, and the next call tries
		// again.
		if (iconMap.get(fileExtension) == null) {
			try {
				File file = File.createTempFile("tmpFile", "." + fileExtension);
				FileSystemView view = FileSystemView.getFileSystemView();
				icon = view.getSystemIcon(file);
				file.delete();
				iconMap.put(fileExtension, icon);
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			}
		}
		return iconMap.get(fileExtension);
	}

	public Color getForegroundForObject(Object object) {
		CheckableTreeNode currentNode = (CheckableTreeNode) object;
		if (currentNode.getUserObject() instanceof ModelDataSet) {
			Track track = ((ModelDataSet) currentNode.getUserObject()).getTrack();
			// Tracks with a nonzero user ID are drawn red; all other nodes use the tree's default
			// text colour.
			if (track.getUserID() != 0) {
				return Color.RED;
			}
		}
		return UIManager.getColor("Tree.textForeground");
	}

	public JCheckBox getCheckBox() {
		return checkBox;
	}

	public TreeLabel getLabel() {
		return label;
	}

	/**
	 * The label of a tree node: draws the tree's selection background when its node is selected
	 * and the selection border when it has the focus.
	 */
	public static class TreeLabel extends JLabel {

		private static final long serialVersionUID = -5219498463617473163L;
		private boolean selected;
		private boolean focus;

		public void setSelected(boolean selected) {
			this.selected = selected;
		}

		public void setFocus(boolean focus) {
			this.focus = focus;
		}

		@Override
		protected void paintComponent(Graphics g) {
			if (selected) {
				g.setColor(UIManager.getColor("Tree.selectionBackground"));
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			if (focus) {
				g.setColor(UIManager.getColor("Tree.selectionBorderColor"));
				g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
			}
			super.paintComponent(g);
		}
	}
}
