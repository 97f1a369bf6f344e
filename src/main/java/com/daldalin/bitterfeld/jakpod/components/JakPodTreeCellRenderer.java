package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Component;

import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * One shared render component is reconfigured for every row, so each call must reset all of its
 * state.
 */
public class JakPodTreeCellRenderer extends DefaultTreeCellRenderer
{
	private static final long serialVersionUID = -209504795975812702L;

	//take the Component from CheckBoxTreeNodeComponent and also CheckBox and Label
	private CheckBoxTreeNodeRenderComponent checkBoxTreeNodeRenderComponent;
	private JakPod jakPod;
	
	public JakPodTreeCellRenderer(JakPod jakPod, CheckBoxTreeNodeRenderComponent checkBoxTreeNodeRenderComponent) 
	{
		this.checkBoxTreeNodeRenderComponent=checkBoxTreeNodeRenderComponent;
		this.jakPod = jakPod;
	}

	/**
	 * Configures the checkbox and label each time they're displayed
	 *
	 * @see javax.swing.tree.TreeCellRenderer#getTreeCellRendererComponent(javax.swing.JTree, java.lang.Object, boolean, boolean, boolean, int, boolean)
	 */
	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value,
			   boolean selected, boolean expanded, boolean leaf, int row,
			   boolean hasFocus) {
		
//		get all single components necessary for artificial component
		
		JCheckBox check = checkBoxTreeNodeRenderComponent.getCheckBox();
		CheckBoxTreeNodeRenderComponent.TreeLabel label = checkBoxTreeNodeRenderComponent.getLabel();
		// The text comes from the tree's conversion of the node, whereas the editor shows the bare
		// track title for type-3 nodes.
		String stringValue = tree.convertValueToText(value, selected, expanded, leaf, row, hasFocus);

		this.setEnabled(tree.isEnabled());

        if(value instanceof CheckableTreeNode) 
        {
        	CheckableTreeNode treeNodeToEdit = (CheckableTreeNode)value;
		        check.setSelected(treeNodeToEdit.isSelected());
		        // Partly selected nodes show a disabled checkbox.
		        check.setEnabled(!treeNodeToEdit.isPartlySelected());
	 	}
        
        label.setText(stringValue);
        label.setForeground(checkBoxTreeNodeRenderComponent.getForegroundForObject(value));
        label.setSelected(selected);
        label.setFocus(hasFocus);
				
		// leaf node section, last nodes in tree
		// draw icon if found one or else leaf icon
		if (leaf)
		{
			Icon icon = checkBoxTreeNodeRenderComponent.getIconForObject(value);
			
			if (icon == null)
			{
				label.setIcon(UIManager.getIcon("Tree.leafIcon"));
			} else
			{
				label.setIcon(icon);
			}
			
			// The tooltip is set on leaves and cleared for containers, because the renderer is
			// reused and a leaf's tooltip would otherwise stay.
			checkBoxTreeNodeRenderComponent.setToolTipText(jakPod.getResources().getString("DOUBLECLICK_TO_OPEN_TOOLTIP_TEXT"));
		} 
		else 
		{
			// non leaf nodes (containers/directories)
			// if expanded then use open icon
			if (expanded)
			{
				label.setIcon(UIManager.getIcon("Tree.openIcon"));
				checkBoxTreeNodeRenderComponent.setToolTipText(null);
			}
			// if collapsed then use closed icon
			else
			{
				label.setIcon(UIManager.getIcon("Tree.closedIcon"));
				checkBoxTreeNodeRenderComponent.setToolTipText(null);
			}
		}		
        
		// Revalidate so the layout recomputes for the new text and icon sizes.
		checkBoxTreeNodeRenderComponent.revalidate();
		//return CheckBoxTreeNodeComponent which includes checkbox and label	
		return checkBoxTreeNodeRenderComponent;

	}


}
