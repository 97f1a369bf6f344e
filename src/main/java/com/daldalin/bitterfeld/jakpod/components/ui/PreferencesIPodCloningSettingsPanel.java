package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.util.ResourceBundle;

import javax.swing.GroupLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.LayoutStyle;

/**
 * 
 * This class provides a panel, where settings about
 * the cloning operation can be make.
 * 
 */
public class PreferencesIPodCloningSettingsPanel extends JPanel {

	private static final long serialVersionUID = 1881630747695448831L;

	/** The properties object that contains JakPod settings. */
	private JakPodProperties jakPodProperties;

	/** Should album art files be copied. */
	private JCheckBox copyAlbumArtOnCloning;
	/** Should DRM protected files be copied. */
	private JCheckBox copyDRMProtectedFilesOnCloning;
	/** Should games and game data be copied. */	
	private JCheckBox copyGamesAndGamedataOnCloning;
	/** Should data about contacts be copied. */	
	private JCheckBox copyContactsOnCloning;
	/** Should data about calendar items be copied. */
	private JCheckBox copyCalendarsOnCloning;
	/** Should data about notes be copied. */
	private JCheckBox copyNotesOnCloning;
	/** Should recordings be copied. */
	private JCheckBox copyRecordingsOnCloning;
	
	/** The JakPod main window. */
	private JakPod jakPod;
	
	/** Is a restart of JakPod required. */
	@SuppressWarnings("unused")
	private boolean isRestartRequired;	
	
	/**
	 * Creates a new panel to make settings about
	 * cloning operations.
	 * 
	 * @param jakPod The JakPod main window.
	 */
	public PreferencesIPodCloningSettingsPanel(JakPod jakPod) {
		// init() reads the properties and resources from jakPod, so this field must be set before
		// init() runs.
		this.jakPod = jakPod;
		init();	
	}	
	
	/**
	 * Initialize the panel.
	 */
	private void init() {
		
		// restoreValues() below calls trim() on the value of every cloning key. Each of the seven
		// keys must therefore be present, or it throws NullPointerException. This field has to be
		// assigned before that call.
		this.jakPodProperties = jakPod.getJakPodProperties();				
		ResourceBundle jakPodResources = jakPod.getResources();
				
		// The check box for copying of album art files
		copyAlbumArtOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_ALBUM_ART"));
		// Only the album art and DRM boxes get a tooltip.
		copyAlbumArtOnCloning.setToolTipText(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_ALBUM_ART_TOOLTIP"));
		
		// The check box for copying DRM protected files		
		copyDRMProtectedFilesOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_DRM_PROTECTED_FILES"));
		copyDRMProtectedFilesOnCloning.setToolTipText(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_DRM_PROTECTED_FILES_TOOLTIP"));
		
		// The check box for copying games and game data
		copyGamesAndGamedataOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_GAMES"));
		
		// The check box for copying contacts databse
		copyContactsOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_CONTACTS"));

		// The check box for copying calendars
		copyCalendarsOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_CALENDARS"));

		// The check box for copying notes
		copyNotesOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_NOTES"));

		// The check box for copying recordings
		copyRecordingsOnCloning = new JCheckBox(jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_COPY_RECORDINGS"));
				
		// Restore initial values
		restoreValues();
		
		// The layout is bound to this panel. The components are added through the groups below
		// rather than through add().
		GroupLayout iPodCloningSettingsPanelLayout = new GroupLayout(this);
		this.setLayout(iPodCloningSettingsPanelLayout);
		// All boxes share one left-aligned column after a fixed 20 pixel indent. The order inside
		// this parallel group does not affect placement. The trailing gap prefers 300 pixels and
		// grows to take any extra width.
		iPodCloningSettingsPanelLayout.setHorizontalGroup(iPodCloningSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(iPodCloningSettingsPanelLayout.createSequentialGroup()
					.addGap(20, 20, 20)
					.addGroup(iPodCloningSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
						.addComponent(copyRecordingsOnCloning)
						.addComponent(copyNotesOnCloning)
						.addComponent(copyCalendarsOnCloning)
						.addComponent(copyContactsOnCloning)
						.addComponent(copyGamesAndGamedataOnCloning)
						.addComponent(copyDRMProtectedFilesOnCloning)
						.addComponent(copyAlbumArtOnCloning))											
				.addContainerGap(300, Short.MAX_VALUE)));

		
		
		
		// Every component must appear in both the horizontal and the vertical group, or
		// GroupLayout throws IllegalStateException when laying out. The order here sets the
		// top-to-bottom order of the boxes. There is a 20 pixel top margin, and a bottom gap that
		// prefers 120 pixels and grows to take any extra height.
		iPodCloningSettingsPanelLayout.setVerticalGroup(iPodCloningSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(iPodCloningSettingsPanelLayout.createSequentialGroup()						
						.addGap(20, 20, 20)
						.addComponent(copyAlbumArtOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyDRMProtectedFilesOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyGamesAndGamedataOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyContactsOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyCalendarsOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyNotesOnCloning)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(copyRecordingsOnCloning)
						.addContainerGap(120, Short.MAX_VALUE)));
	}
	
	/**
	 * Stores the values of the panel.
	 */
	public void storeValues(){		
		// Get the new values entered by the user and write them to the JakPodProperties object
		// Copy album art files on cloning
		jakPodProperties.setProperty("copyAlbumArtOnCloning", Boolean.toString(getCopyAlbumArtOnCloning()));		
		// Copy DRM protected files on cloning
		jakPodProperties.setProperty("copyDRMProtectedFilesOnCloning", Boolean.toString(getCopyDRMProtectedFilesOnCloning()));
		// Copy games and game data on cloning
		jakPodProperties.setProperty("copyGamesAndGamedataOnCloning", Boolean.toString(getCopyGamesAndGamedataOnCloning()));
		// Copy contacts data on cloning
		jakPodProperties.setProperty("copyContactsOnCloning", Boolean.toString(getCopyContactsOnCloning()));
		// Copy calendar data on cloning
		jakPodProperties.setProperty("copyCalendarsOnCloning", Boolean.toString(getCopyCalendarsOnCloning()));
		// Copy notes data on cloning
		jakPodProperties.setProperty("copyNotesOnCloning", Boolean.toString(getCopyNotesOnCloning()));
		// Copy recodring data on cloning
		jakPodProperties.setProperty("copyRecordingsOnCloning", Boolean.toString(getCopyRecordingsOnCloning()));
		
		// Store the user's preferences in jakpod.properties
		writeJakPodProperties();
	}
	
	/**
	 * Restores the values of the panel from the
	 * JakPodProperties object.
	 */
	public void restoreValues() {		
		// Read Album Art enabled property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyAlbumArtOnCloning").trim().equalsIgnoreCase("true"))
			copyAlbumArtOnCloning.setSelected(true);
		else
			copyAlbumArtOnCloning.setSelected(false);

		// Read DRM protected files enabled property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyDRMProtectedFilesOnCloning").trim().equalsIgnoreCase("true"))
			copyDRMProtectedFilesOnCloning.setSelected(true);
		else
			copyDRMProtectedFilesOnCloning.setSelected(false);

		// Read copy games and game data property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyGamesAndGamedataOnCloning").trim().equalsIgnoreCase("true"))
			copyGamesAndGamedataOnCloning.setSelected(true);
		else
			copyGamesAndGamedataOnCloning.setSelected(false);

		// Read copy contacts property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyContactsOnCloning").trim().equalsIgnoreCase("true"))
			copyContactsOnCloning.setSelected(true);
		else
			copyContactsOnCloning.setSelected(false);

		// Read copy calendars property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyCalendarsOnCloning").trim().equalsIgnoreCase("true"))
			copyCalendarsOnCloning.setSelected(true);
		else
			copyCalendarsOnCloning.setSelected(false);

		// Read copy notes property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyNotesOnCloning").trim().equalsIgnoreCase("true"))
			copyNotesOnCloning.setSelected(true);
		else
			copyNotesOnCloning.setSelected(false);

		// Read copy recordings property from JakPodProperties object and set check box appropriately
		if(jakPodProperties.getProperty("copyRecordingsOnCloning").trim().equalsIgnoreCase("true"))
			copyRecordingsOnCloning.setSelected(true);
		else
			copyRecordingsOnCloning.setSelected(false);	
	}
	
	/**
	 * Returns the value of the Album Art check box.
	 * 
	 * @return The value of the Album Art check box.
	 */
	private boolean getCopyAlbumArtOnCloning() {

		// getSelectedObjects() returns null when the box is unselected and a one-element array
		// when it is selected. This test therefore matches isSelected(). The other getters below
		// follow the same rule.
		if (copyAlbumArtOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
		
	}

	/**
	 * Returns the value of the DRM protected files check box.
	 * 
	 * @return The value of the DRM protected files check box.
	 */
	private boolean getCopyDRMProtectedFilesOnCloning() {

		if (copyDRMProtectedFilesOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the value of the Copy games and game data check box.
	 * 
	 * @return The value of the Copy games and game data check box.
	 */
	private boolean getCopyGamesAndGamedataOnCloning() {

		if (copyGamesAndGamedataOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the value of the Copy contacts check box.
	 * 
	 * @return The value of the Copy contacts check box.
	 */
	private boolean getCopyContactsOnCloning() {

		if (copyContactsOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the value of the Copy calendars check box.
	 * 
	 * @return The value of the Copy calendars check box.
	 */
	private boolean getCopyCalendarsOnCloning() {

		if (copyCalendarsOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the value of the Copy notes check box.
	 * 
	 * @return The value of the Copy notes check box.
	 */
	private boolean getCopyNotesOnCloning() {

		if (copyNotesOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns the value of the Copy recordings check box.
	 * 
	 * @return The value of the Copy recordings check box.
	 */
	private boolean getCopyRecordingsOnCloning() {

		if (copyRecordingsOnCloning.getSelectedObjects() == null)
			return false;
		else
			return true;
	}
	
	/**
	 * Is a restart of JakPod required.
	 * 
	 * @return True if restart is required, otherwise false.
	 */
	public boolean isRestartRequired() {
		return isRestartRequired;
	}
	
	/**
	 * Writes the JakPod properties to the jakpod.properties file.
	 */
	private void writeJakPodProperties() {
		// Written to the user's jakpod.properties, which the next start reads.
		jakPod.getJakPodProperties().store();
	}
}
