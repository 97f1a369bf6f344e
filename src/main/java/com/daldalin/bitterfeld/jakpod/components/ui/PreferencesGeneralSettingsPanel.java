/*
 * Builds the General tab of the preferences dialog and moves its values between the widgets and
 * the shared JakPodProperties. The constructor keeps the JakPod window and calls init(), which
 * takes the properties and the ResourceBundle from it, creates the labels, fields, check boxes and
 * interval spinner, fills them through restoreValues() and places them with a GroupLayout.
 * storeValues() reads each widget through the private getters, writes the results under fixed keys
 * and then saves the properties. The two "..." buttons reach selectPath(), which is the only way
 * the two read-only path fields change.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * "General" settings tab. Fields are filled from JakPodProperties on creation. storeValues()
 * copies them back and writes the properties file.
 */
public class PreferencesGeneralSettingsPanel extends JPanel {

	private static final long serialVersionUID = -8333087891250710342L;
	/**
	 * Shared with the main window: fetched from jakPod in init(), read by restoreValues() and
	 * written by storeValues().
	 */
	private JakPodProperties jakPodProperties;
	/**
	 * Supplies every label, check box text and tooltip by key; ResourceBundle.getString throws
	 * MissingResourceException for an absent key, which would abort init().
	 */
	private ResourceBundle jakPodResources;

	/**
	 * Holds the configuredIPodLocations property as plain text; this panel neither parses nor
	 * validates it.
	 */
	private JTextField iPodSearchLocationsText = new JTextField();
	/**
	 * Holds the blacklistedIPodLocations property, also as unparsed text.
	 */
	private JTextField skipDrivesText = new JTextField();
	/**
	 * Holds localLibraryPath; filled by restoreValues() or by the directory chooser.
	 */
	private JTextField pathToLocalLibraryText = new JTextField();
	private JTextField fileNameSubstitutionPatternText = new JTextField();
	/**
	 * Holds copiedFilesLocation; filled by restoreValues() or by the directory chooser.
	 */
	private JTextField copiedFilesLocationText = new JTextField();
	/**
	 * Created in init() rather than in the declaration, because their text comes from the resource
	 * bundle, which is reachable only after the constructor has stored jakPod.
	 */
	private JCheckBox rememberJakPodSize;
	private JCheckBox copyDRMProtectedFiles;

	/**
	 * Shows the scan interval in whole seconds, while the property stores milliseconds.
	 */
	private JSpinner iPodSearchIntervalSpinner;
	/**
	 * Main window: source of the properties and resources, and the parent of the chooser dialogs.
	 */
	private JakPod jakPod;
	/**
	 * Reported unchanged by isRestartRequired().
	 */
	private boolean isRestartRequired;

	/**
	 * Create the panel.
	 */
	public PreferencesGeneralSettingsPanel(JakPod jakPod) {
		// Must be set before init(), which reads the properties and resources through it.
		this.jakPod = jakPod;
		this.init();
	}

	/**
	 * Creates, fills and lays out the whole panel in one pass; the constructor calls it once.
	 */
	private void init() {
		this.jakPodProperties = this.jakPod.getJakPodProperties();
		jakPodResources = this.jakPod.getResources();
		// Label text comes from the bundle; of the labels, only the substitution pattern label
		// gets a tooltip, and restoreValues() puts the same tooltip on its text field.
		JLabel iPodSearchIntervalLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SEARCH_INTERVAL_LABEL"));
		JLabel iPodSearchLocationsLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_IPOD_SEARCH_LOCATIONS_LABEL"));

		JLabel fileNameSubstitutionPatternLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SUBSTITUTION_PATTERN_LABEL"));
		fileNameSubstitutionPatternLabel
				.setToolTipText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SUBSTITUTION_PATTERN_TOOLTIP"));

		JLabel copiedFilesLocationLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_COPIED_FILES_LOCATION_LABEL"));
		JLabel pathToLocalLibraryLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_PATH_TO_LOCAL_LIBRARY_LABEL"));
		JLabel skipDrivesLabel = new JLabel(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SKIP_DRIVES_LABEL"));
		// The check boxes carry their own text, so in the layout they sit in the label column with
		// no field beside them.
		rememberJakPodSize = new JCheckBox(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_REMEMBER_JAKPOD_SIZE"));
		copyDRMProtectedFiles = new JCheckBox(
				jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_COPY_DRM_PROTECTED_FILES"));
		// The DRM check box explains itself through a tooltip from the same bundle.
		copyDRMProtectedFiles
				.setToolTipText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_COPY_DRM_PROTECTED_FILES_TOOLTIP"));

		// A no-argument JSpinner uses an unbounded integer number model starting at 0, so the
		// change listener below is what keeps the value at 0 or above.
		iPodSearchIntervalSpinner = new JSpinner();

		// Relies on jakPodProperties and jakPodResources, so it has to stay after the two
		// assignments at the top of init().
		restoreValues();
		// These two paths can only be changed through the "..." directory choosers.
		this.pathToLocalLibraryText.setEditable(false);
		this.copiedFilesLocationText.setEditable(false);

		// For the default number model getEditor() returns a JSpinner.DefaultEditor, so the cast
		// below holds only while the spinner keeps that kind of model.
		JComponent spinnerEditor = iPodSearchIntervalSpinner.getEditor();
		JFormattedTextField formattedTextField = ((JSpinner.DefaultEditor) spinnerEditor)
				.getTextField();
		// The spinner's text field is read-only, so the value changes only through the arrow
		// buttons and is always an Integer.
		formattedTextField.setEditable(false);
		iPodSearchIntervalSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				// Clamps negative values to 0. The setValue call fires this listener again, which
				// then does nothing because 0 is not negative.
				if (((Integer) iPodSearchIntervalSpinner.getValue()) < 0) {
					iPodSearchIntervalSpinner.setValue(0);
				}
			}
		});

		// Both buttons show "...", are fixed at 20 by 20 pixels and each opens a chooser only for
		// its own path field.
		JButton pathToLocalLibraryButton = new JButton("...");
		pathToLocalLibraryButton.setPreferredSize(new Dimension(20, 20));
		// The action is used as a plain ActionListener; only its actionPerformed is involved.
		pathToLocalLibraryButton.addActionListener(new LocalLibraryButtonAction());
		JButton copiedFilesLocationButton = new JButton("...");
		copiedFilesLocationButton.setPreferredSize(new Dimension(20, 20));
		copiedFilesLocationButton.addActionListener(new FilesLocationButtonAction());
		// create the layout

		GroupLayout generalSettingsPanelLayout = new GroupLayout(this);
		// GroupLayout needs every component in both a horizontal and a vertical group, so each one
		// placed in the horizontal group below is placed again in the vertical one.
		this.setLayout(generalSettingsPanelLayout);

		// Horizontally: a 20-pixel left margin, a column of labels and check boxes, a 9-pixel gap,
		// a column of inputs, a related gap, a column with the two buttons and a 10-pixel right
		// margin. The spinner is fixed at 60 pixels; the text fields get 250 as preferred width
		// and, except the pattern field, may stretch to Short.MAX_VALUE.
		generalSettingsPanelLayout
				.setHorizontalGroup(generalSettingsPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								generalSettingsPanelLayout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.LEADING,
																false)
														.addGroup(
																Alignment.TRAILING,
																generalSettingsPanelLayout
																		.createSequentialGroup()
																		.addGroup(
																				generalSettingsPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING)

																						.addComponent(
																										iPodSearchIntervalLabel)
																						.addComponent(
																								iPodSearchLocationsLabel)
																						.addComponent(
																								fileNameSubstitutionPatternLabel)
																						.addComponent(
																								copiedFilesLocationLabel)
																						.addComponent(
																								pathToLocalLibraryLabel)
																						.addComponent(
																								skipDrivesLabel)
																						.addComponent(
																								rememberJakPodSize)
																						.addComponent(
																								copyDRMProtectedFiles))
																		.addGap(9,9,9)
																		.addGroup(
																				generalSettingsPanelLayout
																						.createParallelGroup(
																								Alignment.LEADING,
																								false)
																						.addComponent(
																								iPodSearchIntervalSpinner,
																								60,
																								60,
																								60)
																						.addComponent(
																								iPodSearchLocationsText,
																								GroupLayout.DEFAULT_SIZE,
																								250,
																								Short.MAX_VALUE)
																						.addComponent(
																								skipDrivesText,
																								GroupLayout.DEFAULT_SIZE,
																								250,
																								Short.MAX_VALUE)
																						.addComponent(
																								pathToLocalLibraryText,
																								GroupLayout.DEFAULT_SIZE,
																								250,
																								Short.MAX_VALUE)
																						.addGroup(
																								generalSettingsPanelLayout
																										.createSequentialGroup()
																										.addGroup(
																												generalSettingsPanelLayout
																														.createParallelGroup(
																																Alignment.LEADING,
																																false)
																														.addComponent(
																																fileNameSubstitutionPatternText,
																																GroupLayout.PREFERRED_SIZE,
																																250,
																																GroupLayout.PREFERRED_SIZE)
																														.addComponent(
																																copiedFilesLocationText,
																																GroupLayout.DEFAULT_SIZE,
																																250,
																																Short.MAX_VALUE))))

														.addPreferredGap(
																LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.LEADING)
														.addComponent(
																pathToLocalLibraryButton,
																GroupLayout.PREFERRED_SIZE,
																20,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																copiedFilesLocationButton,
																GroupLayout.PREFERRED_SIZE,
																20,
																GroupLayout.PREFERRED_SIZE))))

										.addGap(10, 10, 10)));

		// The five text fields share one width, the widest preferred width among them.
		generalSettingsPanelLayout
				.linkSize(
						SwingConstants.HORIZONTAL,
						new java.awt.Component[] { pathToLocalLibraryText,
								copiedFilesLocationText,
								fileNameSubstitutionPatternText,
								skipDrivesText, iPodSearchLocationsText });
		// Vertically: a 20-pixel top margin, then one baseline-aligned row each for interval, skip
		// drives, search locations, local library, copied files location, substitution pattern and
		// the two check boxes, separated by related gaps, with a bottom container gap of at least
		// 126 pixels that absorbs extra height.
		generalSettingsPanelLayout
				.setVerticalGroup(generalSettingsPanelLayout
						.createParallelGroup(Alignment.LEADING)
						.addGroup(
								generalSettingsPanelLayout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																iPodSearchIntervalSpinner,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																iPodSearchIntervalLabel))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																skipDrivesLabel)
														.addComponent(
																skipDrivesText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)

														.addComponent(
																iPodSearchLocationsLabel)
														.addComponent(
																iPodSearchLocationsText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)

										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																pathToLocalLibraryButton,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																pathToLocalLibraryLabel)
														.addComponent(
																pathToLocalLibraryText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																copiedFilesLocationButton,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE)
														.addComponent(
																copiedFilesLocationLabel)
														.addComponent(
																copiedFilesLocationText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																fileNameSubstitutionPatternLabel)
														.addComponent(
																fileNameSubstitutionPatternText,
																GroupLayout.PREFERRED_SIZE,
																GroupLayout.DEFAULT_SIZE,
																GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																this.rememberJakPodSize))
										.addPreferredGap(
												LayoutStyle.ComponentPlacement.RELATED)
										.addGroup(
												generalSettingsPanelLayout
														.createParallelGroup(
																Alignment.BASELINE)
														.addComponent(
																this.copyDRMProtectedFiles))
										.addContainerGap(126,
												Short.MAX_VALUE)));

		// Same link for height, so the rows line up even where a row also holds a button.
		generalSettingsPanelLayout
				.linkSize(
						SwingConstants.VERTICAL,
						new java.awt.Component[] { pathToLocalLibraryText,
								copiedFilesLocationText,
								fileNameSubstitutionPatternText,
								skipDrivesText, iPodSearchLocationsText });

	}

	/**
	 * Writes every field back, including the interval in milliseconds, and then saves the whole
	 * properties object to disk.
	 */
	public void storeValues() {

		// These keys have to match the ones restoreValues() reads, or a value would be saved under
		// one key and reloaded from another.
		this.jakPodProperties.setProperty("configuredIPodLocations",
				this.getConfiguredIPodLocations());
		this.jakPodProperties.setProperty("blacklistedIPodLocations",
				this.getBlacklistedIPodLocations());
		this.jakPodProperties.setProperty("localLibraryPath",
				this.getLocalLibraryPath());
		this.jakPodProperties.setProperty("fileNameSubstitutionPattern",
				this.getfileNameSubstitutionPattern());
		this.jakPodProperties.setProperty("copiedFilesLocation",
				this.getCopiedFilesLocation());
		// Saved as a millisecond string, for example "45000" for a spinner showing 45.
		this.jakPodProperties.setProperty("scanForConnectedIPodsInterval",
				this.getScanForConnectedIPodsInterval());
		// Boolean.toString writes lowercase "true" or "false", which the case-insensitive compare
		// in restoreValues() accepts.
		this.jakPodProperties.setProperty("rememberJakPodSize",
				Boolean.toString(getRememberJakPodSize()));
		this.jakPodProperties.setProperty("copyDRMProtectedFiles",
				Boolean.toString(getCopyDRMProtectedFiles()));
		// Saving comes after all eight properties are set, so each save holds the values of one
		// complete pass.
		writeJakPodProperties();
	}

	/**
	 * Resets the text fields, the checkboxes and the spinner to the stored properties.
	 */
	public void restoreValues() {
		// The property holds milliseconds and the spinner shows whole seconds. Example: 30000
		// gives 30, and 1500 gives 1, so any sub-second part is dropped on the next store. A
		// missing or non-numeric value throws NumberFormatException here.
		int spinnerValue = Integer.parseInt(jakPodProperties
				.getProperty("scanForConnectedIPodsInterval"));
		// Integer division truncates toward zero, so a stored -2500 shows -2. Outside init() that
		// value fires the change listener and becomes 0; during init() the listener is not
		// attached yet, so the -2 stays until the spinner next changes.
		iPodSearchIntervalSpinner.setValue(spinnerValue / 1000);
		// Only a trimmed, case-insensitive "true" selects the box; any other value clears it. The
		// key has to be present, because trim() is called on the result.
		if (jakPodProperties.getProperty("rememberJakPodSize").trim()
				.equalsIgnoreCase("true")) {
			this.rememberJakPodSize.setSelected(true);
		} else {
			this.rememberJakPodSize.setSelected(false);
		}

		// Same rule as above for the DRM flag.
		if (jakPodProperties.getProperty("copyDRMProtectedFiles").trim()
				.equalsIgnoreCase("true")) {
			this.copyDRMProtectedFiles.setSelected(true);
		} else {
			this.copyDRMProtectedFiles.setSelected(false);
		}
		// Text fields take the raw property strings; a missing key gives null, and
		// JTextComponent.setText treats null as clearing the field.
		iPodSearchLocationsText.setText(jakPodProperties
				.getProperty("configuredIPodLocations"));
		skipDrivesText.setText(jakPodProperties
				.getProperty("blacklistedIPodLocations"));
		this.pathToLocalLibraryText.setText(jakPodProperties
				.getProperty("localLibraryPath"));
		this.fileNameSubstitutionPatternText.setText(jakPodProperties
				.getProperty("fileNameSubstitutionPattern"));
		// Set again on every restore, with the same text the label received in init().
		this.fileNameSubstitutionPatternText
				.setToolTipText(jakPodResources
						.getString("PROPERTIES_GENERAL_TAB_SUBSTITUTION_PATTERN_TOOLTIP"));
		this.copiedFilesLocationText.setText(jakPodProperties
				.getProperty("copiedFilesLocation"));

	}

	/**
	 * Returns the field text exactly as shown, without trimming; the initial empty string is
	 * always overwritten by getText().
	 */
	private String getConfiguredIPodLocations() {
		String configuredIPodLocations = "";
		configuredIPodLocations = iPodSearchLocationsText.getText();
		return configuredIPodLocations;
	}

	/**
	 * Same pattern for the skip drives field.
	 */
	private String getBlacklistedIPodLocations() {
		String blacklistedIPodLocations = "";
		blacklistedIPodLocations = skipDrivesText.getText();
		return blacklistedIPodLocations;
	}

	/**
	 * Returns whatever the chooser or restoreValues() last put in the read-only field.
	 */
	private String getLocalLibraryPath() {
		String localLibraryPath = "";
		localLibraryPath = pathToLocalLibraryText.getText();
		return localLibraryPath;
	}

	/**
	 * Returns the substitution pattern as typed, with no checking of its syntax.
	 */
	private String getfileNameSubstitutionPattern() {
		String fileNameSubstitutionPattern = "";
		fileNameSubstitutionPattern = fileNameSubstitutionPatternText.getText();
		return fileNameSubstitutionPattern;
	}

	/**
	 * Returns the copied files location as last set by the chooser or restoreValues().
	 */
	private String getCopiedFilesLocation() {
		String copiedFilesLocation = "";
		copiedFilesLocation = copiedFilesLocationText.getText();
		return copiedFilesLocation;
	}

	/**
	 * getSelectedObjects() returns null for an unselected check box and a one-element array for a
	 * selected one.
	 */
	private boolean getRememberJakPodSize() {
		if (this.rememberJakPodSize.getSelectedObjects() == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Same null test as getRememberJakPodSize(), for the DRM box.
	 */
	private boolean getCopyDRMProtectedFiles() {
		if (this.copyDRMProtectedFiles.getSelectedObjects() == null) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Converts spinner seconds back to milliseconds: 45 becomes "45000".
	 */
	private String getScanForConnectedIPodsInterval() {
		// The initial "0" is always replaced below.
		String scanForConnectedIPodsInterval = "0";
		// Reads through the model; the cast relies on the model holding an Integer.
		int scanInterval = (Integer) iPodSearchIntervalSpinner.getModel()
				.getValue();
		// Uses int arithmetic: up to 2147483 seconds the product fits, and from 2147484 seconds on
		// it passes Integer.MAX_VALUE and wraps.
		scanInterval = scanInterval * 1000;
		scanForConnectedIPodsInterval = "" + (scanInterval);
		return scanForConnectedIPodsInterval;
	}

	/**
	 * Lets the caller ask whether a restart is needed after storing.
	 */
	public boolean isRestartRequired() {
		return this.isRestartRequired;
	}

	/**
	 * An inner class, so it reaches the panel's fields and selectPath() directly.
	 */
	class LocalLibraryButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1736304508092812020L;

		public void actionPerformed(ActionEvent e) {
			// The field's current text is the chooser's starting directory.
			selectPath(pathToLocalLibraryText, getLocalLibraryPath());
		}

	}

	/**
	 * Same as LocalLibraryButtonAction, for the copied files location field.
	 */
	class FilesLocationButtonAction extends AbstractAction {

		private static final long serialVersionUID = 1736304508092812020L;

		public void actionPerformed(ActionEvent e) {
			// The field's current text is the chooser's starting directory.
			selectPath(copiedFilesLocationText, getCopiedFilesLocation());
		}

	}

	/**
	 * Opens a directory-only chooser starting at the current path. The field changes only on
	 * approval and only when the selection is a directory. Cancel leaves it as it was.
	 */
	private void selectPath(JTextField textField, String path) {
		// A new chooser on every click, so the only memory of the last location is the text passed
		// in.
		JFileChooser fileChooser = new JFileChooser();
		File targetLocation = new File(path);
		if (targetLocation != null) {
			// JFileChooser uses a non-directory's parent, walking up until it finds a traversable
			// directory or reaches the file system root.
			fileChooser.setCurrentDirectory(targetLocation);
		}
		// Directories only, one at a time; the isDirectory test below still rejects a typed name
		// that is not an existing directory.
		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		// Owned by the main window, so the chooser is modal to it.
		if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION) {
			if ((fileChooser.getSelectedFile()).isDirectory()) {
				targetLocation = (fileChooser.getSelectedFile());
				// Only the field text changes here; the path reaches the properties when
				// storeValues() runs.
				textField.setText(targetLocation.getPath());
			}
		}
	}
	/**
	 * Called only from storeValues(), after all keys are set.
	 */
	private void writeJakPodProperties() {
		// Written to the user's jakpod.properties, which the next start reads.
		this.jakPod.getJakPodProperties().store();
	}
}
