package com.daldalin.bitterfeld.jakpod.components;

import javax.swing.JTextField;
import javax.swing.UIManager;

/**
 * CheckBoxTreeNodeEditorComponent.java
 * 
 * Editing of TreeNodes in JakPodTree: the check box and label of the render component, plus a
 * text field.
 * 
 */

public class CheckBoxTreeNodeEditorComponent extends CheckBoxTreeNodeRenderComponent {

	private static final long serialVersionUID = -3913963289585171545L;
	private JTextField textField;

	public CheckBoxTreeNodeEditorComponent() {
		super();
		textField = new JTextField();
		add(textField);
		textField.setOpaque(false);
		textField.setBackground(UIManager.getColor("Tree.textBackground"));
		((JakPodTreeNodeLayout) getLayout()).addLayoutComponent("TextField", textField);
	}

	public JTextField getTextField() {
		return textField;
	}
}
