package com.daldalin.bitterfeld.jakpod;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.PlaylistDropDownBox;
import com.daldalin.bitterfeld.jakpod.utils.IPodObserver;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

import javax.swing.JFrame;

/**
 * The jakPod main window.
 */
public class JakPod extends JFrame implements Observer {

	private static final long serialVersionUID = 1L;

	private JakPodProperties jakPodProperties;
	private ResourceBundle resources;
	private IPodObserver iPodObserver;
	private IPodDropDownBox leftIPodDropDownBox;
	private IPodDropDownBox rightIPodDropDownBox;
	private PlaylistDropDownBox leftPlaylistDropDownBox;
	private PlaylistDropDownBox rightPlaylistDropDownBox;
	private boolean somethingUsefulWasDone;

	public void start(JakPodProperties jakPodProperties) {
		this.jakPodProperties = jakPodProperties;
	}

	public ResourceBundle getResources() {
		if (resources == null) {
			resources = ResourceBundle.getBundle("resources.lang.jakpod");
		}
		return resources;
	}

	public JakPodProperties getJakPodProperties() {
		return jakPodProperties;
	}

	public String getIPodTypeDescription(IPod iPod) {
		return "";
	}

	public String getJakPodVersion() {
		return "";
	}

	public IPodDropDownBox getLeftIPodDropDownBox() {
		return leftIPodDropDownBox;
	}

	public IPodDropDownBox getRightIPodDropDownBox() {
		return rightIPodDropDownBox;
	}

	public IPodDropDownBox getActiveIPodDropDownBox() {
		return leftIPodDropDownBox.isActive() ? leftIPodDropDownBox : rightIPodDropDownBox;
	}

	public IPodDropDownBox getInactiveIPodDropDownBox() {
		return leftIPodDropDownBox.isActive() ? rightIPodDropDownBox : leftIPodDropDownBox;
	}

	public void setActiveIPodDropDownBox(IPodDropDownBox iPodDropDownBox) {
		leftIPodDropDownBox.setActive(iPodDropDownBox == leftIPodDropDownBox);
		rightIPodDropDownBox.setActive(iPodDropDownBox == rightIPodDropDownBox);
	}

	public PlaylistDropDownBox getActivePlaylistDropdownBox() {
		return leftIPodDropDownBox.isActive() ? leftPlaylistDropDownBox : rightPlaylistDropDownBox;
	}

	public PlaylistDropDownBox getInactivePlaylistDropdownBox() {
		return leftIPodDropDownBox.isActive() ? rightPlaylistDropDownBox : leftPlaylistDropDownBox;
	}

	public IPod getActiveIPod() {
		return getActiveIPodDropDownBox().getSelectedIPod();
	}

	public IPod getInActiveIPod() {
		return getInactiveIPodDropDownBox().getSelectedIPod();
	}

	public IPod getLocalIPod() {
		for (IPod iPod : getConnectedIPods()) {
			if (iPod.isLocal()) {
				return iPod;
			}
		}
		return null;
	}

	public IPod[] getConnectedIPods() {
		return iPodObserver.getAvailableIPods();
	}

	public IPodObserver getIPodObserver() {
		return iPodObserver;
	}

	public void setSomethingUsefulWasDone(boolean somethingUsefulWasDone) {
		this.somethingUsefulWasDone = somethingUsefulWasDone;
	}

	public void refreshView() {
	}

	public void update(Observable o, Object arg) {
	}
}
