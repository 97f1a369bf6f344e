/*
 * Shows a modal list of tracks, one line per track with its artist, album and title captioned from
 * the main window's resource bundle, between an explanatory text and a single OK button. The
 * constructor builds and positions the dialog but does not show it; because the dialog is modal, a
 * caller's setVisible(true) blocks until OK hides it through CloseAction.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class AddRepairSummaryDialog extends JDialog {

	private static final long serialVersionUID = 7523048849719684456L;

	public AddRepairSummaryDialog(JakPod jakPod, ArrayList<Track> tracksAdded) {
	
		Track currentTrack = null;
		
		ResourceBundle resources = jakPod.getResources();
					
			//Programmsymbol setzen
			setIconImage(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
						
			//Titel und Groesse des Dialoges anpassen
			setTitle(resources.getString("ADD_REPAIR_SUMMARY_DIALOG_TITLE"));
			// A fixed size is set instead of packing, and it has to be set before setLocation
			// because the centring reads getWidth and getHeight; for a parent centred at (500,
			// 350), the dialog lands at (150, 50).
			setSize(new Dimension(700,600));
			
			//Die Mitte des Parents bestimmen
			int yPosition = Double.valueOf(jakPod.getLocation().getY()+ jakPod.getSize().height /2).intValue();
			// The centre of the main window is its location plus half its size, truncated to int.
			int xPosition = Double.valueOf(jakPod.getLocation().getX()+ jakPod.getSize().width /2).intValue();
			
			//Button erstellen
			JButton okButton = new JButton(resources.getString("ADD_REPAIR_SUMMARY_OK_BUTTON"));
			// Dem OK-Button wird der Schliesse-ActionListener hinzugefuegt
			okButton.addActionListener(new CloseAction());
			
			//Textlabel erstellen
			JLabel textLabel = new JLabel(resources.getString("ADD_REPAIR_SUMMARY_TEXT"));
			
			JPanel textPanel = new JPanel();
			textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
			textPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
			textPanel.add(textLabel);
			
			//Panel fuer die Zusammenfassung gestalten
			JPanel summaryPanel = new JPanel();
			summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.PAGE_AXIS));
			summaryPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
			
			//Zusammenfassungs-ScollPane erstellen
			JScrollPane jScrollPane = new JScrollPane();
			JTextArea jTextArea = new JTextArea();
			
			//Zusammenfassungtext bauen
			for (int i=0; i< tracksAdded.size(); i++) {
				currentTrack = tracksAdded.get(i);

				jTextArea.append(resources.getString("ADD_REPAIR_SUMMARY_ARTIST") + ": " + currentTrack.getTrackArtist() + ", ");
				jTextArea.append(resources.getString("ADD_REPAIR_SUMMARY_ALBUM") + ": " + currentTrack.getTrackAlbum() + ", ");
				jTextArea.append(resources.getString("ADD_REPAIR_SUMMARY_TITLE") + ": " + currentTrack.getTrackTitle() + "\n");
			}
			// The text is read-only, but it can still be selected and copied.
			jTextArea.setEditable(false);
			jScrollPane.setViewportView(jTextArea);
			
			// The scroll pane sits at BorderLayout.CENTER and takes the space left by the text and
			// button rows, so a long list scrolls inside the fixed-size dialog.
			summaryPanel.add(jScrollPane);
			
			JPanel buttonPanel = new JPanel();
			buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
			buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
			buttonPanel.add(okButton);
			
			//Elemente hinzufuegen
			Container contentPane = getContentPane();
			contentPane.setLayout(new BorderLayout());
			
			contentPane.add(textPanel, BorderLayout.NORTH);
			contentPane.add(summaryPanel, BorderLayout.CENTER);
			contentPane.add(buttonPanel, BorderLayout.SOUTH);
			
			//Dialog modal machen, in der Mitte des Hauptfensters platzieren		
			setModal(true);
			//Compensieren, dass der Anker hier der urspruengliche Ankerpunkt ist
			setLocation(xPosition - this.getWidth() / 2, yPosition - this.getHeight() / 2);
			
			//Den voreingestellten Fokus auf den Button Ok setzen
			okButton.requestFocusInWindow();
	}
	
	
	/**
	 * Close the Dialog
	 */
	class CloseAction extends AbstractAction {

		private static final long serialVersionUID = 5005152719172416282L;

		/**
		 * Hiding ends the modal wait of the caller; the dialog is not disposed here.
		 */
		public void actionPerformed(ActionEvent e) {

			// Dialog unsichtbar schalten
			AddRepairSummaryDialog.this.setVisible(false);

		}
	}
}
