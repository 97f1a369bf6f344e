/*
 * Opens the preferences dialog. The constructor builds the dialog once, and each action shows that
 * same instance, so it is not rebuilt between openings.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.PreferencesDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class PropertiesAction extends AbstractAction {

	private static final long serialVersionUID = -7484644748749345425L;

	private PreferencesDialog propertiesDialog;

	public PropertiesAction(JakPod jakPod) {
		propertiesDialog = new PreferencesDialog(jakPod);
	}

    public void actionPerformed(ActionEvent e) {
	    propertiesDialog.setVisible(true);
    }
}
