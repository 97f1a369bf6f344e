/*
 * Combo box that lists iPods at a fixed 200 by 20 pixel size and sends all its data queries to an
 * IPodDropDownBoxModel. It also keeps an active flag that it only stores and returns.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.ipod.IPod;

import java.awt.Dimension;

import javax.swing.JComboBox;

/**
 * IPodDropDownBox.java
 * 
 * iPods in Dropdown Box
 * 
 */

public class IPodDropDownBox extends JComboBox {

	private static final long serialVersionUID = -298868887045736125L;
	private boolean isActive = true;

	public IPodDropDownBox(final IPodDropDownBoxModel iPodDropDownBoxModel) {
		super(iPodDropDownBoxModel);
		setMaximumSize(new Dimension(200, 20));
		setMinimumSize(new Dimension(200, 20));
		setPreferredSize(new Dimension(200, 20));
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * Each delegating method casts the model, so the box's model must still be an
	 * IPodDropDownBoxModel; any other model throws ClassCastException.
	 */
	public IPod getSelectedIPod() {
		return ((IPodDropDownBoxModel) getModel()).getSelectedIPod();
	}

	public ITunesDBDataModel getSelectedITunesDBDataModel() {
		return ((IPodDropDownBoxModel) getModel()).getSelectedITunesDBDataModel();
	}

	public ITunesDBDataModel[] getConnectedItunesDBDataModels() {
		return ((IPodDropDownBoxModel) getModel()).getConnectedItunesDBDataModels();
	}

	public ITunesDBDataModel getModelForIPod(IPod iPod) {
		return ((IPodDropDownBoxModel) getModel()).getModelForIPod(iPod);
	}

	/**
	 * Fires a contents change for the selected iPod's entry so listeners, including the combo box
	 * itself, redraw it.
	 */
	public void refresh() {
		((IPodDropDownBoxModel) getModel()).iPodChanged(getSelectedIPod());
		repaint();
	}
}
