/*
 * Opens an about dialog: the dialog is built once, when the action is constructed, and each
 * trigger of the action shows that same dialog.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.AboutDialog;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows the about dialog.
 */
public class AboutAction extends AbstractAction {

    private static final long serialVersionUID = 8822620635970544712L;
    private AboutDialog aboutDialog;


    public AboutAction(JakPod jakPod) {
        // Building the dialog here means later triggers only reuse it and never create another
        // window.
        aboutDialog = new AboutDialog(jakPod);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        aboutDialog.setVisible(true);
    }
}
