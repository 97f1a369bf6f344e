package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * class to reorganize the ithmb artwork files
 * in the iTunes compatible way.
 */

public class ReorganizeArtworkITunesCompatibleAction extends AbstractAction {

	private static final long serialVersionUID = 3310294194966369280L;
	
	private JakPod jakPod;
	
	/**
	 * Always true; passing it is the only difference from triggering ReorganizeArtworkAction
	 * directly.
	 */
	private boolean iTunesCompatible = true;
	
	private static ReorganizeArtworkITunesCompatibleAction reorganizeArtworkITunesCompatibleAction;
	
	private ReorganizeArtworkITunesCompatibleAction(JakPod jakPod) {
		super();
		this.jakPod = jakPod;
	}
	
	/**
	 * public method to get instance of this class.
	 * 
	 * @param jakPod
	 * @return ReorganizeArtworkITunesCompatibleAction ... the 
	 * single instance of this class.
	 */
	public static ReorganizeArtworkITunesCompatibleAction getInstance(JakPod jakPod){
		// Only the jakPod of the first call is kept; later calls return that same instance
		// whatever they pass.
		if(reorganizeArtworkITunesCompatibleAction != null){
			return reorganizeArtworkITunesCompatibleAction;
		}
		reorganizeArtworkITunesCompatibleAction = new ReorganizeArtworkITunesCompatibleAction(jakPod);
		return reorganizeArtworkITunesCompatibleAction;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Delegates to the shared ReorganizeArtworkAction instance, so both triggers use its
		// selection dialog, fields and executor thread.
		ReorganizeArtworkAction reorganizeArtworkDBAction 
		= ReorganizeArtworkAction.getInstance(jakPod);
		reorganizeArtworkDBAction.reorganizeArtwork(iTunesCompatible);
	}
}
