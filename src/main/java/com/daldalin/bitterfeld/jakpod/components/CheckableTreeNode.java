/*
 * Tree node carrying a check state with a separate partial state, a node type code, a context menu
 * and a hash taken from its user object's text. setSelected pushes a check state down to
 * descendants and to any ModelDataSet user objects, while refreshParents walks back up and
 * recomputes each ancestor's full, partial or empty state from its direct children.
 * getAllChildrenRecursive gathers the ModelDataSet objects below a node, and compareTo treats two
 * nodes as equal only when their text hashes match.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.jakpod.components.ui.ContextMenu;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

/**
 * CheckableTreeNode.java
 * 
 * Checkable TreeNode
 * 
 */

public class CheckableTreeNode extends DefaultMutableTreeNode implements Comparable<Object> {

	private static final long serialVersionUID = 4867462844431477138L;
	/**
	 * Checked flag; refreshParents also sets it to true on a partly selected node, so callers must
	 * test isPartlySelected to tell full from partial.
	 */
	private boolean selected;
	private boolean partlySelected;
	private boolean isPlaylistRelated;
	private boolean isStatusbarCounterRelevant = true;
	private int nodeType = 0;
	private ContextMenu contextMenu;
	/**
	 * Lowest 32 bits of the MD5 digest of the lowercased user object text, set once in the
	 * constructor; stays 0 if MD5 is unavailable.
	 */
	private int hash;

	/**
	 * Codes for nodeType; the constructor stores whatever int it is given without checking it
	 * against these.
	 */
	public static final int NODETYPE_ROOT = 0;
	public static final int NODETYPE_ARTIST = 1;
	public static final int NODETYPE_ALBUM = 2;
	public static final int NODETYPE_TITLE = 3;
	public static final int NODETYPE_MUSIC = 4;
	public static final int NODETYPE_VIDEOS = 5;
	public static final int NODETYPE_TV_SHOWS = 6;
	public static final int NODETYPE_PLAYLISTS = 7;
	public static final int NODETYPE_AUDIOBOOKS = 8;
	public static final int NODETYPE_MUSIC_VIDEOS = 9;
	public static final int NODETYPE_RENTALS = 10;
	public static final int NODETYPE_PODCAST = 11;
	public static final int NODETYPE_ITUNES_U = 12;
	public static final int NODETYPE_PLAYLIST = 13;
	public static final int NODETYPE_PLAYLISTELEMENT = 14;
	public static final int NODETYPE_COMPILATIONS = 15;

	public CheckableTreeNode(final Object userObject, final int nodeType,
			final ContextMenu contextMenu) {
		super(userObject);
		// Hashing is case-insensitive, so user objects whose text differs only in case, such as
		// "Abba" and "ABBA", get the same hash and compare as equal. A null user object throws
		// NullPointerException here.
		calculateHash(userObject.toString().toLowerCase());
		this.nodeType = nodeType;
		this.contextMenu = contextMenu;
	}

	public Object getUserObject() {
		return super.getUserObject();
	}

	/**
	 * With recursive false only this node and its ModelDataSet change, which refreshParents relies
	 * on to set ancestors without overwriting their children.
	 */
	public void setSelected(final boolean selected, boolean recursive) {
		this.selected = selected;
		if (getUserObject() instanceof ModelDataSet) {
			((ModelDataSet) getUserObject()).setSelected(selected);
		}
		if (children == null || !recursive) {
			return;
		}
		// A whole-subtree choice ends any partial state on this node; each child's own recursive
		// call clears its flag in turn when that child has children.
		setPartlySelected(false);

		Enumeration enu = children.elements();
		while (enu.hasMoreElements()) {
			CheckableTreeNode node = (CheckableTreeNode) enu.nextElement();
			if (node.getUserObject() instanceof ModelDataSet) {
				((ModelDataSet) node.getUserObject()).setSelected(selected);
			}
			node.setSelected(selected, recursive);
		}
	}

	/**
	 * A leaf returns just its own ModelDataSet, if it has one; any other node returns the
	 * ModelDataSets of all its descendants in depth-first pre-order, but not its own.
	 */
	public ArrayList<ModelDataSet> getAllChildrenRecursive() {
		ArrayList<ModelDataSet> allChildren = new ArrayList<ModelDataSet>();
		if (children == null) {
			if (getUserObject() instanceof ModelDataSet) {
				allChildren.add((ModelDataSet) getUserObject());
			}
			return allChildren;
		} else {
			getAllChildrenRecursive(allChildren, this);
			return allChildren;
		}
	}

	private void getAllChildrenRecursive(ArrayList<ModelDataSet> modelDataSets, CheckableTreeNode node) {
		if (node.children == null) {
			return;
		}
		Enumeration enu = node.children.elements();
		while (enu.hasMoreElements()) {
			// Reusing the parameter is harmless because the enumeration was already taken from the
			// original node.
			node = (CheckableTreeNode) enu.nextElement();
			if (node.getUserObject() instanceof ModelDataSet) {
				modelDataSets.add((ModelDataSet) node.getUserObject());
			}
			getAllChildrenRecursive(modelDataSets, node);
		}
	}

	/**
	 * getPath of the parent runs from the root to the parent, so looping from the last index
	 * visits the parent first and the root last; each ancestor is then judged from children
	 * already updated in this pass.
	 */
	public void refreshParents() {

		CheckableTreeNode currentNode = null;
		CheckableTreeNode parentNode = null;
		CheckableTreeNode currentChild = null;
		TreeNode[] parentNodes = null;
		Enumeration<CheckableTreeNode> children = null;
		boolean allSelected = true;
		boolean noneSelected = true;

		parentNode = (CheckableTreeNode) this.getParent();
		if (parentNode == null) {
			return;
		} else {
			parentNodes = parentNode.getPath();
		}

		for (int i = parentNodes.length - 1; i > -1; i--) {
			allSelected = true;
			noneSelected = true;

			currentNode = (CheckableTreeNode) parentNodes[i];
			children = currentNode.children();
			while (children.hasMoreElements()) {
				currentChild = children.nextElement();
				// A partly selected child keeps its parent from being fully selected and also from
				// counting as empty.
				if (!currentChild.isSelected() || currentChild.isPartlySelected()) {
					allSelected = false;
				}
				if (currentChild.isSelected() || currentChild.isPartlySelected()) {
					noneSelected = false;
				}
			}

			// The three checks run in order, so a node with no selected children is first marked
			// partial and then reset by the noneSelected branch. Example: children (selected,
			// unselected) give partial, (selected, selected) give full, (unselected, unselected)
			// give empty.
			if (!allSelected) {
				currentNode.setSelected(true, false);
				currentNode.setPartlySelected(true);
			}

			if (allSelected) {
				currentNode.setSelected(true, false);
				currentNode.setPartlySelected(false);
			}

			if (noneSelected) {
				currentNode.setSelected(false, false);
				currentNode.setPartlySelected(false);
			}
		}
	}

	public void setPartlySelected(final boolean partlySelected) {
		this.partlySelected = partlySelected;
	}

	public boolean isSelected() {
		return selected;
	}

	public boolean isPartlySelected() {
		return partlySelected;
	}

	public boolean isPlaylistRelated() {
		return isPlaylistRelated;
	}

	public void setStatusbarCounterRelevant(boolean isStatusbarCounterRelevant) {
		this.isStatusbarCounterRelevant = isStatusbarCounterRelevant;
	}

	public boolean isStatusbarCounterRelevant() {
		return isStatusbarCounterRelevant;
	}

	public void setPlaylistRelated(boolean isPlaylistRelated) {
		this.isPlaylistRelated = isPlaylistRelated;
	}

	public int getNodeType() {
		return nodeType;
	}

	public ContextMenu getContextMenu() {
		return contextMenu;
	}

	public int getHash() {
		return hash;
	}

	/**
	 * getBytes uses the platform default charset, so non-ASCII text can hash differently on
	 * machines with different defaults; intValue keeps only the lowest 32 bits of the 128-bit
	 * digest.
	 */
	private void calculateHash(String string) {
		MessageDigest m = null;
		try {
			m = MessageDigest.getInstance("MD5");
			byte[] data = string.getBytes();
			m.update(data, 0, data.length);
			hash = new BigInteger(1, m.digest()).intValue();
		} catch (NoSuchAlgorithmException e) {
			// hash stays 0 if MD5 is unavailable
		}
	}

	/**
	 * Equal hashes give 0 and any other pair gives -1 whichever side is asked, so the result only
	 * tells equal from not equal. A non-CheckableTreeNode argument throws ClassCastException.
	 */
	public int compareTo(Object object) {
		CheckableTreeNode checkableTreeNode = (CheckableTreeNode) object;
		if (hash == checkableTreeNode.getHash()) {
			return 0;
		}
		return -1;
	}
}
