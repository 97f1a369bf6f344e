/*
 * Shows a modal, always-on-top dialog listing the artist, album, title and location of one track,
 * looked up by UUID and centred on the main window. The constructor calls setVisible(true) itself,
 * and because the dialog is modal, creating it blocks the caller until the window closes.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.GridLayout;

import javax.swing.JDialog;
import javax.swing.JLabel;

public class TrackDetailWindow extends JDialog {

	private static final long serialVersionUID = 2231186287952131130L;

	public TrackDetailWindow(int trackItemUUID, IPod iPod, JakPod jakPod){
		this.setModal(true);
		this.setAlwaysOnTop(true);
		int yPosition = Double.valueOf(jakPod.getLocation().getY() + jakPod.getSize().height/2).intValue(); 
		int xPosition = Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width/2).intValue();
		
		// The track has to be found, because each label below reads it directly.
		Track track = iPod.getITunesDBManager().getTrackByUUID(trackItemUUID);
		
		// Four rows of two columns are filled row by row, so each caption sits beside its value.
		this.setLayout(new GridLayout(4, 2));
		this.add(new JLabel("Artist: "));
		this.add(new JLabel(track.getTrackArtist()));
		this.add(new JLabel("Album: "));
		this.add(new JLabel(track.getTrackAlbum()));
		this.add(new JLabel("Title: "));
		this.add(new JLabel(track.getTrackTitle()));
		this.add(new JLabel("Location: "));
		this.add(new JLabel(track.getTrackLocation()));
		this.pack();
		this.setLocation(xPosition - this.getWidth()/2, yPosition - this.getHeight()/2);
		this.setVisible(true);
		
	}
	
}
