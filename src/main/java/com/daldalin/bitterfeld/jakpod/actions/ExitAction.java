/*
 * Closes the main window through its normal close path.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;

public class ExitAction extends AbstractAction {

	private static final long serialVersionUID = 1763181242181888466L;

	private JakPod jakPod;

	public ExitAction(JakPod jakPod) {
		this.jakPod = jakPod;
	}

	public void actionPerformed(ActionEvent e) {
		// Posting WINDOW_CLOSING runs the frame's window listeners and close handling just as a
		// user closing the window would.
		jakPod.dispatchEvent(new WindowEvent(jakPod, WindowEvent.WINDOW_CLOSING));
	}
}
