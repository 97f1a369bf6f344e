/*
 * Builds a preferences panel of eight text fields that edit iPod settings held in an
 * IPodProperties loaded from a file under the user's home directory. Construction loads the
 * properties, copies each value (or a default) into its field, and lays the fields out beside
 * labels from the application's resource bundle. Callers then use restoreValues to revert the
 * fields to the loaded values, isRestartRequired to ask whether any field differs from them, and
 * storeValues to copy all fields back and write the file. The same eight keys and the same
 * defaults ("", "iPod", "Compilations") appear in restoreValues and checkForchanges, so a key or
 * default changed in one must change in the other.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Component;
import java.io.File;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

/**
 * Settings tab for the iPod: one ignore-string field per tag, plus the compilations display name
 * and the default iPod name, all persisted to ~/.iPodManager/config/iPod.properties, the file
 * every IPod reads.
 */
public class PreferencesIPodSettingsPanel extends JPanel {	

	private static final long serialVersionUID = -3027104161513954918L;

	/**
	 * Used only to fetch the resource bundle in init, so it must be non-null before init runs.
	 */
	private JakPod jakPod;
	
	/**
	 * Null until readIPodProperties runs in init; after that, restoreValues, checkForchanges and
	 * storeValues all read and write this one in-memory instance rather than the file.
	 */
	private IPodProperties iPodProperties;
	
	/**
	 * quoteReplacement escapes backslash and dollar characters, so a "/" separator passes through
	 * unchanged; being static, it is computed once per class load.
	 */
	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
	/**
	 * The iPod settings file in the user's home, as IPod builds its path.
	 */
	private File propertiesFile = new File(System.getProperty("user.home") + fileSeparator
			+ ".iPodManager" + fileSeparator + "config" + fileSeparator + "iPod.properties");
	
	/**
	 * Each of the eight fields below maps to one property key: the first six hold per-tag ignore
	 * strings, compilationsDisplayNameText maps to compilationDisplayName and defaultIPodNameText
	 * maps to defaultIPodName.
	 */
	private JTextField artistText = new JTextField();
	private JTextField albumText = new JTextField();
	private JTextField titleText = new JTextField();
	private JTextField albumArtistText = new JTextField();
	private JTextField composerText = new JTextField();
	private JTextField tvShowText = new JTextField();
	private JTextField compilationsDisplayNameText = new JTextField();
	private JTextField defaultIPodNameText = new JTextField();

	
	/** Constructor
	 * 
	 * @param jakPod
	 */	
	public PreferencesIPodSettingsPanel (JakPod jakPod) {
		// Assigned before init, which reads the resource bundle through it.
		this.jakPod = jakPod;
		init();
	}
	
	
	/**
	 * Initializes layout
	 */
	private void init() {
		
		// Must run before restoreValues below, which dereferences iPodProperties.
		readIPodProperties();
		
		ResourceBundle jakPodResources = jakPod.getResources();
		
		// ResourceBundle.getString throws MissingResourceException for an absent key, so these
		// keys, hyphens included, must match the bundle exactly.
		JLabel ignoreStringLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_IGNORE_STRING_DESCRIPTION_LABEL"));
		JLabel interpretLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_ARTIST_LABEL"));
		JLabel albumLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_ALBUM_LABEL"));
		JLabel titleLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_TITLE_LABEL"));
		JLabel albumInterpretLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_ALBUM-ARTIST_LABEL"));
		JLabel composerLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_COMPOSER_LABEL"));
		JLabel tvShowLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_TV-SHOW_LABEL"));
		JLabel compilationsDisplayNameLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_COMPILATIONS_DISPLAY_NAME_LABEL"));
		JLabel defaultIPodNameLabel = new JLabel(jakPodResources.getString("PROPERTIES_IPOD_TAB_DEFAULT_IPOD_NAME_LABEL"));				

		// Fields get their values before layout; the layout only positions them.
		restoreValues();

		// Layout 
		
		GroupLayout iPodSettingsPanelLayout = new GroupLayout(this);
		// GroupLayout adds every component named in its groups to this panel, so no separate add
		// calls are needed.
		this.setLayout(iPodSettingsPanelLayout);

		// Horizontally there is a 20-pixel left margin, then the description label and the two
		// name rows, with the six tag rows indented a further 20 pixels beneath. Labels sit in one
		// column and fields in the next, 20 pixels apart, and a 270-pixel gap closes the right
		// side. Name fields prefer 100 pixels and tag fields 200, both with an unbounded maximum,
		// and the tag-field group is created non-resizable.
		iPodSettingsPanelLayout.setHorizontalGroup(iPodSettingsPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(iPodSettingsPanelLayout.createSequentialGroup()
						.addGap(20, 20, 20)
						.addGroup(iPodSettingsPanelLayout
								.createParallelGroup(GroupLayout.Alignment.TRAILING)
								.addGroup(
										GroupLayout.Alignment.LEADING,
										iPodSettingsPanelLayout
												.createParallelGroup(GroupLayout.Alignment.LEADING)
												.addGroup(iPodSettingsPanelLayout
														.createSequentialGroup()
														.addGroup(
																iPodSettingsPanelLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																		.addComponent(compilationsDisplayNameLabel)
																		.addComponent(defaultIPodNameLabel))
														.addGap(20, 20, 20)
														.addGroup(
																iPodSettingsPanelLayout
																		.createParallelGroup(
																				GroupLayout.Alignment.LEADING)
																		.addComponent(
																				compilationsDisplayNameText,
																				GroupLayout.DEFAULT_SIZE,
																				100,
																				Short.MAX_VALUE)
																		.addComponent(
																				defaultIPodNameText,
																				GroupLayout.DEFAULT_SIZE,
																				100,
																				Short.MAX_VALUE)))
												.addGroup(
														iPodSettingsPanelLayout
																.createSequentialGroup()
																.addComponent(
																		ignoreStringLabel)
																.addPreferredGap(
																		LayoutStyle.ComponentPlacement.RELATED)))

						.addGroup(
								GroupLayout.Alignment.LEADING,
								iPodSettingsPanelLayout
										.createSequentialGroup()
										.addGap(20, 20, 20)
										.addGroup(
												iPodSettingsPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING)
														.addComponent(albumInterpretLabel)
														.addComponent(composerLabel)
														.addComponent(tvShowLabel)
														.addComponent(titleLabel)
														.addComponent(interpretLabel)
														.addComponent(albumLabel))
										.addGap(20, 20, 20)
										.addGroup(
												iPodSettingsPanelLayout
														.createParallelGroup(
																GroupLayout.Alignment.LEADING,
																false)
														.addComponent(
																tvShowText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE)
														.addComponent(
																composerText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE)
														.addComponent(
																albumArtistText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE)
														.addComponent(
																titleText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE)
														.addComponent(
																albumText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE)
														.addComponent(
																artistText,
																GroupLayout.DEFAULT_SIZE,
																200,
																Short.MAX_VALUE))))
						.addGap(270, 270, 270)));
		
		// Forces the six tag fields to one common width, the largest of their preferred widths.
		iPodSettingsPanelLayout.linkSize(SwingConstants.HORIZONTAL,
				new Component[] { albumText, titleText, albumArtistText,
						tvShowText, composerText, artistText });
		
		// The vertical group, not the order used in the horizontal group, sets the on-screen row
		// order. It runs: 20-pixel top margin, description label, 15 pixels, then the artist,
		// album, title, album artist, composer and TV show rows, 15 pixels, then compilations name
		// and default iPod name. Each row aligns label and field on their baseline, with fields
		// held at preferred height.
		iPodSettingsPanelLayout.setVerticalGroup(iPodSettingsPanelLayout
				.createParallelGroup(GroupLayout.Alignment.LEADING)
		  .addGroup(iPodSettingsPanelLayout.createSequentialGroup()
				.addGap(20, 20, 20)
				.addComponent(ignoreStringLabel)			
				.addGap(15,15,15)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(interpretLabel)
						.addComponent(artistText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(albumLabel)
						.addComponent(albumText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(titleLabel)
						.addComponent(titleText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(albumInterpretLabel)
						.addComponent(albumArtistText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(composerLabel)
						.addComponent(composerText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
    		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(tvShowLabel)
						.addComponent(tvShowText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addGap(15,15,15)
    		.addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(compilationsDisplayNameLabel)
						.addComponent(compilationsDisplayNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))  
		   .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
		    .addGroup(iPodSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
						.addComponent(defaultIPodNameLabel)
						.addComponent(defaultIPodNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))  
				));
	}

	/**
	 * Stores the iPod settings in iPod.properties
	 * 
	 * @return true if any property was changed
	 */
	public boolean storeValues() {
		// Must be computed before the setProperty calls, because afterwards the properties equal
		// the field texts and the comparison could never find a change.
		boolean changeFlag = checkForchanges();
		
		// All eight keys are written even when unchanged, so a key missing from the file gets
		// saved explicitly; for example, defaultIPodName gets "iPod" if the field still shows that
		// default.
		iPodProperties.setProperty("artistIgnoreStrings", artistText.getText());
		iPodProperties.setProperty("albumIgnoreStrings", albumText.getText());
		iPodProperties.setProperty("titleIgnoreStrings", titleText.getText());
		iPodProperties.setProperty("albumArtistIgnoreStrings", albumArtistText.getText());
		iPodProperties.setProperty("composerIgnoreStrings", composerText.getText());
		iPodProperties.setProperty("tvShowIgnoreStrings", tvShowText.getText());
		
		iPodProperties.setProperty("defaultIPodName", defaultIPodNameText.getText());
		iPodProperties.setProperty("compilationDisplayName", compilationsDisplayNameText.getText());

		// The file is written even when changeFlag is false.
		writeIPodProperties();
		
		return changeFlag;
	}
	
	/**
	 * Returns true at the first key whose stored value differs from its field. Missing keys
	 * compare with the same defaults restoreValues uses.
	 */
	private boolean checkForchanges() {

		// Stops at the first differing key; the comparison is exact, so "The " against "The"
		// counts as a change.
		if (!iPodProperties.getProperty("artistIgnoreStrings", "").equals(artistText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("albumIgnoreStrings", "").equals(albumText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("titleIgnoreStrings", "").equals(titleText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("albumArtistIgnoreStrings", "").equals(albumArtistText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("composerIgnoreStrings", "").equals(composerText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("tvShowIgnoreStrings", "").equals(tvShowText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("defaultIPodName", "iPod").equals(defaultIPodNameText.getText())) {
			return true;
		}
		else if (!iPodProperties.getProperty("compilationDisplayName", "Compilations").equals(compilationsDisplayNameText.getText())) {
			return true;
		}
		else {
			// Reached only when all eight keys match their fields.
			return false;
		}

	}
	
	/**
	 * Fills the text fields from the loaded iPod settings
	 */
	public void restoreValues() {
		// Reads the in-memory properties, not the file, so calling this again discards unsaved
		// edits and returns each field to the value loaded at construction or last set by
		// storeValues.
		artistText.setText(iPodProperties.getProperty("artistIgnoreStrings", ""));
		albumText.setText(iPodProperties.getProperty("albumIgnoreStrings", ""));
		titleText.setText(iPodProperties.getProperty("titleIgnoreStrings", ""));
		albumArtistText.setText(iPodProperties.getProperty("albumArtistIgnoreStrings", ""));
		composerText.setText(iPodProperties.getProperty("composerIgnoreStrings", ""));
		tvShowText.setText(iPodProperties.getProperty("tvShowIgnoreStrings", ""));
		compilationsDisplayNameText.setText(iPodProperties.getProperty("compilationDisplayName", "Compilations"));
		defaultIPodNameText.setText(iPodProperties.getProperty("defaultIPodName", "iPod"));
	}

	/**
	 * Checks if a restart is needed to take changes into effect
	 * 
	 * @return true if a some settings had changed
	 */
	public boolean isRestartRequired() {
		// storeValues copies the field texts into iPodProperties before returning, so asking after
		// a store compares the fields against those same texts; to see pending edits, ask before
		// storing.
		return checkForchanges();
	}

	/**
	 * Read iPod settings from file
	 */
	private void readIPodProperties() {
		// A missing file is not an error for the panel: the properties stay empty.
		iPodProperties = new IPodProperties(propertiesFile);
	}
	
	/**
	 * Write iPod settings in file
	 */
	private void writeIPodProperties() {
		// Written back to propertiesFile.
		iPodProperties.store();
	}	
}
