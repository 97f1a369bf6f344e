package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Font;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Undecorated modal progress dialog. It is Runnable, run on a thread of the job's, so that the job
 * goes on while the dialog is shown.
 */
public class ProgressWindow extends JDialog implements Runnable {

	private static final long serialVersionUID = -3062441810677174848L;

	JProgressBar progressBar = new JProgressBar();
	
	String text;
	
	public ProgressWindow(JakPod jakPod, String text, boolean stateless) {
		super();
		this.text = text;
		
		setUndecorated(true);
		setModal(true);
		setAlwaysOnTop(false);

		int yPosition = Double.valueOf(jakPod.getLocation().getY() + jakPod.getSize().height/2).intValue();
		int xPosition = Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width/2).intValue();
		

		progressBar.setString(text);
		progressBar.setStringPainted(true);
		
		// Keeps the current font size but forces a plain Dialog font.
		progressBar.setFont(new Font("Dialog", Font.PLAIN, progressBar.getFont().getSize()));
		
		if (stateless) {
			progressBar.setIndeterminate(true);
		}
		
		this.add(progressBar);
		// Sized before centring on the main window.
		this.pack();

		this.setLocation(xPosition - this.getWidth()/2, yPosition - this.getHeight()/2);
	}
	
	@Override
	public void run() {
		setVisible(true);
	}

	/**
	 * Shows or hides the window on the event dispatch thread, where its modal loop runs.
	 */
	@Override
	public void setVisible(final boolean visible) {
		if (SwingUtilities.isEventDispatchThread()) {
			super.setVisible(visible);
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setVisible(visible);
				}
			});
		}
	}

	/**
	 * Disposes on the event dispatch thread too, queued behind the showing, so the modal loop has
	 * started and ends cleanly.
	 */
	@Override
	public void dispose() {
		if (SwingUtilities.isEventDispatchThread()) {
			super.dispose();
		} else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					dispose();
				}
			});
		}
	}
	
	
	public void setCurrentItemNumber(int itemNumber) {
		// Percent uses integer math, e.g. 3 of 8 -> 37 %. setItemCount must have set a positive
		// maximum first, since a maximum of 0 divides by zero.
		progressBar.setString(text + ' ' +(itemNumber*100/progressBar.getMaximum()) + " %");
		progressBar.setStringPainted(true);
		progressBar.setValue(itemNumber);
	}
	
	public void setItemCount(int itemCount) {
		progressBar.setMaximum(itemCount);
	}
}
