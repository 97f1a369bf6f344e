/*
 * Lays out the components of a tree node cell in one row, left to right, each at its preferred
 * size and vertically centered on the height of the tallest. Components are looked up by the names
 * CHECKBOX, LABEL and TEXTFIELD, not by their order in the container. With all three present, the
 * order is checkbox, label, then text field, and the field is moved right by the label's icon-text
 * gap. With only a checkbox and label, just those two are placed. With any other set, nothing is
 * positioned and the preferred size is 0x0.
 */
package com.daldalin.bitterfeld.jakpod.components;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.HashMap;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextField;

public class JakPodTreeNodeLayout implements LayoutManager {

	public static final String CHECKBOX = "CheckBox";
	public static final String LABEL = "Label";
	public static final String TEXTFIELD = "TextField";
	
    /* Dictionary where we associate the different Components with Strings */
    HashMap<String, Component> components = new HashMap<String, Component>();

    @Override
    public void addLayoutComponent(String name, Component comp) {
    // Adding a second component under the same name replaces the first in the map.
    components.put(name,comp);
    }

	@Override
	public void removeLayoutComponent(Component comp) {
		if(components.containsValue(comp))
		{
			// Removes a single mapping whose value is comp.
			components.values().remove(comp);
		}
	}


	@Override
	public Dimension preferredLayoutSize(Container parent) {
		
		JCheckBox checkBox = (JCheckBox)components.get(CHECKBOX);
		JLabel label = (JLabel)components.get(LABEL);
		JTextField textField = (JTextField)components.get(TEXTFIELD);
		
		Dimension dim = new Dimension(0,0);
		
		if(checkBox!=null && label!=null && textField!=null)
		{
			Dimension d_check = checkBox.getPreferredSize();
			Dimension d_label = label.getPreferredSize();
			Dimension d_text = textField.getPreferredSize();
			
			int maxHeight = Math.max(Math.max(d_check.height, d_label.height), d_text.height);
			
			// Example: checkbox 20x18, label 60x16, text field 100x22 and a gap of 4 give
			// 20+60+100+4 = 184 wide and 22 high.
			dim= new Dimension(d_label.width + d_check.width + d_text.width + label.getIconTextGap(), maxHeight);
		}
		
		else if(checkBox!=null && label!=null)
		{
			Dimension d_check = checkBox.getPreferredSize();
			Dimension d_label = label.getPreferredSize();
			
			int maxHeight = Math.max(d_check.height, d_label.height);
			
			dim= new Dimension(d_label.width + d_check.width, maxHeight);
		}
		return dim;
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		
	
		
		return null;
	}

	@Override
	public void layoutContainer(Container parent) {
		
		JCheckBox checkBox = (JCheckBox)components.get(CHECKBOX);
		JLabel label = (JLabel)components.get(LABEL);
		JTextField textField = (JTextField)components.get(TEXTFIELD);
		
		if(checkBox!=null && label!=null && textField!=null)
		{
			
			Dimension d_check = checkBox.getPreferredSize();
			Dimension d_label = label.getPreferredSize();
			Dimension d_text = textField.getPreferredSize();
			
			int y_check = 0;
			int y_label = 0;
			int y_text = 0;
			
			int maxHeight = Math.max(Math.max(d_check.height, d_label.height), d_text.height);
			
			// Centers each component vertically. With maxHeight 22, the checkbox (18) sits at y 2
			// and the label (16) at y 3. An odd difference rounds down.
			y_check=(maxHeight-d_check.height)/2;
			y_label=(maxHeight-d_label.height)/2;
			y_text =(maxHeight - d_text.height)/2;
			
			checkBox.setLocation(0,y_check);
			checkBox.setBounds(0,y_check, d_check.width, d_check.height);
			
			label.setLocation(d_check.width,y_label);
			label.setBounds(d_check.width,y_label, d_label.width, d_label.height);
			
			textField.setLocation(d_check.width+d_label.width,y_text);
			// setBounds replaces the location set just above. Adding the gap puts the field at
			// 20+60+4 = 84 in the example, which matches the gap counted in the preferred width.
			textField.setBounds(d_check.width+d_label.width+label.getIconTextGap(),y_text,d_text.width, d_text.height);
		}
		else if(checkBox!=null && label!=null)
		{
					
			Dimension d_check = checkBox.getPreferredSize();
			Dimension d_label = label.getPreferredSize();
			
			int y_check = 0;
			int y_label = 0;
			
			int maxHeight = Math.max(d_check.height, d_label.height);
			
			// The same centering as above, using only the checkbox and label heights.
			y_check=(maxHeight-d_check.height)/2;
			y_label=(maxHeight-d_label.height)/2;
			
			checkBox.setLocation(0,y_check);
			checkBox.setBounds(0,y_check, d_check.width, d_check.height);
			
			label.setLocation(d_check.width,y_label);
			label.setBounds(d_check.width,y_label, d_label.width, d_label.height);		
		}
	}

}
