/*
 * A tree cell editor that reuses one CheckBoxTreeNodeEditorComponent for every edit. For each cell
 * it sets the checkbox state, the label icon and the text field from the node, then returns the
 * shared component. Editing is allowed only for nodes whose type is 0, 1, 2, 3 or 13. Pressing
 * Enter in the field calls tree.stopEditing, and the edited value is the field's text. Listener
 * registration and cancel do nothing, and stopCellEditing always agrees to stop.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

public class JakPodTreeCellEditor implements TreeCellEditor
{
	private CheckBoxTreeNodeEditorComponent checkBoxTreeNodeEditorComponent;
	private JTree tree;
	/**
	 * A single listener instance, so it can be removed and re-added on the shared text field
	 * without piling up duplicates.
	 */
	private final TextFieldKeyListener textFieldKeyListener = new TextFieldKeyListener();
	
	public JakPodTreeCellEditor(JTree tree, CheckBoxTreeNodeEditorComponent checkBoxTreeNodeEditorComponent)
	{
		this.checkBoxTreeNodeEditorComponent = checkBoxTreeNodeEditorComponent;
		this.tree = tree;
	}
	
	@Override
	public boolean isCellEditable(EventObject event) {
		
		if(tree!=null)
		{
			// Mouse events edit the node under the pointer; any other start of editing uses the
			// current selection.
			TreePath path = (event instanceof MouseEvent)
					? tree.getPathForLocation(((MouseEvent)event).getX(), ((MouseEvent)event).getY())
					: tree.getSelectionPath(); 
			if(path!=null)
			{
				CheckableTreeNode currentTreeNode = (CheckableTreeNode)path.getLastPathComponent();
				if(currentTreeNode.getNodeType()==0 || currentTreeNode.getNodeType()==13
						|| currentTreeNode.getNodeType()==3 || currentTreeNode.getNodeType()==2 
						|| currentTreeNode.getNodeType()==1)
				{
					return true;
				}
			}
		}	
		return false;
	}

	@Override
	public Component getTreeCellEditorComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row) {
		
		JLabel label = checkBoxTreeNodeEditorComponent.getLabel();
		JCheckBox checkBox = checkBoxTreeNodeEditorComponent.getCheckBox();
		final JTextField textField = checkBoxTreeNodeEditorComponent.getTextField();
		// Remove before add, so the field keeps exactly one registration however many cells are
		// edited.
		textField.removeKeyListener(textFieldKeyListener);
		textField.addKeyListener(textFieldKeyListener);
		String stringValue = value.toString();
		if(value instanceof CheckableTreeNode)
		{
			CheckableTreeNode treeNodeToEdit = (CheckableTreeNode)value;
			checkBox.setSelected(treeNodeToEdit.isSelected());
			// A partly selected node shows its checkbox disabled.
			checkBox.setEnabled(!treeNodeToEdit.isPartlySelected());
			// A type 3 node that holds a ModelDataSet starts editing from the raw track title, or
			// an empty string if the title is null, instead of its toString text.
			if(treeNodeToEdit.getNodeType()==3 && treeNodeToEdit.getUserObject() instanceof ModelDataSet)
			{
				ModelDataSet modelDataSet = (ModelDataSet) treeNodeToEdit.getUserObject();
				Track track = modelDataSet.getTrack();
				if(track!=null)
				{
					stringValue = (track.getTrackTitle()!=null)?track.getTrackTitle():"";
				}	
			}
		}

		textField.setFont(label.getFont());
		textField.setText(stringValue);
		// The text is pre-selected so that typing replaces it.
		textField.selectAll();
		// The field takes the focus once the tree shows it, after this call.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				textField.requestFocusInWindow();
			}
		});
		textField.setForeground(checkBoxTreeNodeEditorComponent.getForegroundForObject(value));
		
		// leaf node section, last nodes in tree
		// draw icon if found one or else leaf icon
		if (leaf)
		{
			Icon icon = checkBoxTreeNodeEditorComponent.getIconForObject(value);
			
			if (icon == null)
			{
				label.setIcon(UIManager.getIcon("Tree.leafIcon"));
			} else
			{
				label.setIcon(icon);
			}
		} 
		else 
		{
			// non leaf nodes (containers/directories)
			// if expanded then use open icon
			if (expanded)
			{
				label.setIcon(UIManager.getIcon("Tree.openIcon"));
			}
			// if collapsed then use closed icon
			else
			{
				label.setIcon(UIManager.getIcon("Tree.closedIcon"));
			}
		}		
		
		
		return checkBoxTreeNodeEditorComponent;
	}

	@Override
	public void addCellEditorListener(CellEditorListener listener) {
		
	}

	@Override
	public void removeCellEditorListener(CellEditorListener listener) {
		
		
	}

	@Override
	public void cancelCellEditing() {
		
	}

	@Override
	public Object getCellEditorValue() {
		
		// The edit result is whatever text is in the shared field when editing stops.
		return checkBoxTreeNodeEditorComponent.getTextField().getText();
	}

	@Override
	public boolean shouldSelectCell(EventObject anEvent) {
		
		return true;
	}

	@Override
	public boolean stopCellEditing() {
		
		return true;
	}
	
	class TextFieldKeyListener extends KeyAdapter
	  {
		    @Override
			public void keyTyped(KeyEvent evt) {
		      // Compares the typed character with VK_ENTER ('\n').
		      if (evt.getKeyChar() == KeyEvent.VK_ENTER) 
		      {
		        tree.stopEditing();
		      }
		    }

	  }
}
