package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

/**
 * This panel contains all settings for cover art. This panel is part
 * of the preferences dialog.
 *
 */
public class PreferencesArtworkSettingsPanel extends JPanel
{
	/**
	 * Version ID of the PreferencesArtworkSettingsPanel
	 */
	private static final long serialVersionUID = -6820062281552814253L;

	/**
	 * Properties object
	 */
	private JakPodProperties jakPodProperties;

	/**
	 * JakPod object
	 */
	private JakPod jakPod;

	// GUI elements
	/**
	 * Checkbox to define whether to copy cover art between iPods
	 *
	 */
	private JCheckBox copyCoverBetweenIPodsCheckbox;

	/**
	 * Checkbox to define whether to save the cover art to the harddisk
	 */
	private JCheckBox copyCoverToHarddiskCheckbox;

	/**
	 * Checkbox to define whether the MP3 files themselves will not be saved
 	 */
	private JCheckBox copyOnlyCoverCheckbox;

	/**
	 * Checkbox to define whether a prefix will be added to the file names
	 * of the cover files
	 */
	private JCheckBox coverPrefixCheckbox;

	/**
	 * Radio button to define a subfolder (relative to the MP3 file path) where
 	 * to store the cover art
	 */
	private JRadioButton copyCoverToSubfolderRadioButton;

	/**
	 * Radio button to define a separate folder where to store the cover art
	 */
	private JRadioButton copyCoverToSeparateFolderRadioButton;

	/**
	 * Radio button to define the MP3 file's folder as target location for
	 * the cover art
	 */
	private JRadioButton copyCoverToAlbumRadioButton;

	/**
	 * The target location to store the cover art
	 */
	private JTextField albumArtStoreLocationText  = new JTextField();

	/**
	 * The subfolder (relative to the MP3 file path) where to store the cover
	 * art
	 */
	private JTextField albumArtSubFolderNameText  = new JTextField();

	/**
	 * The prefix to be used for the file names of the cover art files
	 *
	 */
	private JTextField albumArtFileNamePrefixText = new JTextField();

	/**
	 * Button to call a file browser to choose a target location where to store
 	 * the cover art
	 */
	private JButton copyCoverToSeparateFolderButton;

	// Other instance variables
	/**
	 * Replacement for invalid filename characters
	 */
	private String invalidCharacterReplacement;

	/**
	 * Regular expression containing invalid filename characters
	 */
	private String invalidCharacterIdentifier;


	/**
	 * True if restart of JakPod is required
	 */
	private boolean isRestartRequired;

	/**
	 * Construct a <code>PreferencesArtworkSettingsPanel</code> object.
	 *
	 * @param jakPod the main JakPod object
	 */
	public PreferencesArtworkSettingsPanel(JakPod jakPod)
	{
		super();

		this.jakPod = jakPod;

		// init reads the properties through jakPod, so the field must be assigned before this
		// call.
		init();
	}

	/**
	 * Initialize the panel's settings
	 */
	private void init()
	{
		// Get the properties
		jakPodProperties = jakPod.getJakPodProperties();
		ResourceBundle jakPodResources = jakPod.getResources();

		// The default pattern matches any one of ? / \ : * < > | or any run of dots. Each match is
		// replaced whole, so "a..b" becomes "a_b" and "cover:art" becomes "cover_art".
		invalidCharacterIdentifier = jakPodProperties.getProperty("invalidCharacterIdentifier", "[\\?\\/\\\\:\\*<>\\|]|\\.+");
		// This value is used as a replaceAll replacement string, so a $ or \ in it is read as a
		// group reference or an escape, not as a literal character.
		invalidCharacterReplacement = jakPodProperties.getProperty("invalidCharacterReplacement", "_");

		// Initialize controls
		copyCoverToSubfolderRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_SUBFOLDER_TEXT"));
		copyCoverToSeparateFolderRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_SEPARATE_FOLDER_TEXT"));
		copyCoverToAlbumRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_ALBUM_TEXT"));
		// The group makes the three location options mutually exclusive. storeValues relies on
		// this, since it derives both folder flags from which button is selected.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(copyCoverToSubfolderRadioButton);
		radioButtonGroup.add(copyCoverToSeparateFolderRadioButton);
		radioButtonGroup.add(copyCoverToAlbumRadioButton);

		copyCoverBetweenIPodsCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_BETWEEN_IPODS_TEXT"));
		copyCoverBetweenIPodsCheckbox.setToolTipText(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_BETWEEN_IPODS_TOOLTIP"));

		copyCoverToHarddiskCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_HARDDISK_TEXT"));
		// The listener fires only on user clicks, and the setSelected calls in restoreValues do
		// not trigger it. So init sets the enabled state explicitly once the layout is built.
		copyCoverToHarddiskCheckbox.addActionListener(new CopyCoverToHarddiskAction());

		copyOnlyCoverCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_ONLY_COVER_TEXT"));

		coverPrefixCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COVER_PREFIX_CHECKBOX_TEXT"));

		// The location can only be set through the chooser in selectPath or from the stored
		// properties, never by typing.
		albumArtStoreLocationText.setEditable(false);

		copyCoverToSeparateFolderButton = new JButton("...");
		// This is kept at 20 pixels to match the fixed width of 20 the button gets in the
		// horizontal layout.
		copyCoverToSeparateFolderButton.setPreferredSize(new Dimension(20, 20));
		copyCoverToSeparateFolderButton.addActionListener(new FilesLocationButtonAction());

		// Recover settings from properties
		restoreValues();

		// Common layouting
		GroupLayout artworkSettingsPanelLayout = new GroupLayout(this);
		this.setLayout(artworkSettingsPanelLayout);
		artworkSettingsPanelLayout.setHorizontalGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
				.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
					.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
						.addGap(20, 20, 20)
						.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addComponent(copyCoverBetweenIPodsCheckbox)
							.addComponent(copyCoverToHarddiskCheckbox)))
					.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
						.addGap(40, 40, 40)
						.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
							.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
								.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addComponent(copyOnlyCoverCheckbox)
									.addComponent(copyCoverToSubfolderRadioButton)
									.addComponent(coverPrefixCheckbox)
									.addComponent(copyCoverToSeparateFolderRadioButton))
								.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
									.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
										.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
											.addComponent(albumArtStoreLocationText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
											.addComponent(albumArtSubFolderNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
										.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
										.addComponent(copyCoverToSeparateFolderButton, GroupLayout.PREFERRED_SIZE, 20, GroupLayout.PREFERRED_SIZE))
									.addComponent(albumArtFileNamePrefixText, GroupLayout.DEFAULT_SIZE, 142, Short.MAX_VALUE)))
							.addComponent(copyCoverToAlbumRadioButton))))
				.addContainerGap(23, Short.MAX_VALUE)));
		// Axis 0 is horizontal, so the three text fields share one width. The second call uses
		// axis 1 and gives them the same height.
		artworkSettingsPanelLayout.linkSize(0, new Component[] {albumArtStoreLocationText, albumArtSubFolderNameText, albumArtFileNamePrefixText});
		artworkSettingsPanelLayout.setVerticalGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(artworkSettingsPanelLayout.createSequentialGroup()
				.addGap(20, 20, 20)
				.addComponent(copyCoverBetweenIPodsCheckbox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(copyCoverToHarddiskCheckbox)
				.addContainerGap(20, 20)
				.addComponent(copyCoverToAlbumRadioButton)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(copyCoverToSubfolderRadioButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(albumArtSubFolderNameText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(albumArtStoreLocationText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(copyCoverToSeparateFolderButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(copyCoverToSeparateFolderRadioButton))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(copyOnlyCoverCheckbox)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(artworkSettingsPanelLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(coverPrefixCheckbox)
					.addComponent(albumArtFileNamePrefixText, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
				.addContainerGap(111, Short.MAX_VALUE)));
		artworkSettingsPanelLayout.linkSize(1, new Component[] {albumArtStoreLocationText, albumArtSubFolderNameText, albumArtFileNamePrefixText});

		// Set the controls status depending on the current selections
		setCopyCoverControlsStatus();
	}

	/**
	 * Enables or disables the cover art storage controls depending on the
	 * copy cover to harddisk checkbox
	 */
	private void setCopyCoverControlsStatus()
	{
		// For a button that is not selected, getSelectedObjects returns null. With the checkbox
		// cleared, every storage option is greyed out, though the values they hold are still
		// saved.
		if (copyCoverToHarddiskCheckbox.getSelectedObjects() == null)
		{
			copyCoverToSubfolderRadioButton.setEnabled(false);
			copyCoverToSeparateFolderRadioButton.setEnabled(false);
			copyCoverToAlbumRadioButton.setEnabled(false);
			albumArtStoreLocationText.setEnabled(false);
			albumArtSubFolderNameText.setEnabled(false);
			albumArtFileNamePrefixText.setEnabled(false);
			copyCoverToSeparateFolderButton.setEnabled(false);
			copyOnlyCoverCheckbox.setEnabled(false);
			coverPrefixCheckbox.setEnabled(false);
		}
		else
		{
			copyCoverToSubfolderRadioButton.setEnabled(true);
			copyCoverToSeparateFolderRadioButton.setEnabled(true);
			copyCoverToAlbumRadioButton.setEnabled(true);
			albumArtStoreLocationText.setEnabled(true);
			albumArtSubFolderNameText.setEnabled(true);
			albumArtFileNamePrefixText.setEnabled(true);
			copyCoverToSeparateFolderButton.setEnabled(true);
			copyOnlyCoverCheckbox.setEnabled(true);
			coverPrefixCheckbox.setEnabled(true);
		}
	}

	/**
	 * Store the values of this panel in the properties after clicking OK button.
	 */
	public void storeValues()
	{
		// Only the two folder flags are written; the separate-folder choice has no key of its own.
		// restoreValues infers it when both flags are false. The prefix and store location are
		// saved as typed, while the subfolder name is cleaned by getAlbumArtSubFolderName.
		jakPodProperties.setProperty("copyAlbumArt", Boolean.toString(getCopyArtworkBetweenIPods()));
		jakPodProperties.setProperty("storeAlbumArt", Boolean.toString(getStoreAlbumArtToHarddisk()));
		jakPodProperties.setProperty("storeAlbumArtOnly", Boolean.toString(getStoreOnlyAlbumArt()));
		jakPodProperties.setProperty("storeAlbumArtToAlbumFolder", Boolean.toString(getStoreAlbumArtToAlbumFolder()));
		jakPodProperties.setProperty("storeAlbumArtToAlbumSubfolder", Boolean.toString(getStoreAlbumArtToAlbumSubfolder()));
		jakPodProperties.setProperty("albumArtFileNamePrefix", getAlbumArtFileNamePrefix());
		jakPodProperties.setProperty("albumArtStoreLocation", getAlbumArtStoreLocation());
		jakPodProperties.setProperty("albumArtSubFolderName", getAlbumArtSubFolderName());
		jakPodProperties.setProperty("albumArtUseFileNamePrefix", Boolean.toString(getAlbumArtUseFileNamePrefix()));
		// This writes the properties out right away, so the artwork settings are persisted as soon
		// as the dialog applies them.
		jakPodProperties.store();
	}

	/**
	 * Recover values for controls from properties
	 */
	public void restoreValues()
	{
		// Copy cover between IPods
		if (jakPodProperties.getProperty("copyAlbumArt").trim().equalsIgnoreCase("true"))
		{
			// A flag counts as set only if its trimmed value equals "true" in any case, so " TRUE
			// " is on and "yes" is off. The boolean keys are read without a null check and must
			// exist in the properties.
			copyCoverBetweenIPodsCheckbox.setSelected(true);
		}
		else
		{
			copyCoverBetweenIPodsCheckbox.setSelected(false);
		}

		// Copy cover to harddisk
		if (jakPodProperties.getProperty("storeAlbumArt").trim().equalsIgnoreCase("true"))
		{
			copyCoverToHarddiskCheckbox.setSelected(true);
		}
		else
		{
			copyCoverToHarddiskCheckbox.setSelected(false);
		}

		// Copy only cover
		if (jakPodProperties.getProperty("storeAlbumArtOnly").trim().equalsIgnoreCase("true"))
		{
			copyOnlyCoverCheckbox.setSelected(true);
		}
		else
		{
			copyOnlyCoverCheckbox.setSelected(false);
		}

		// Prefix for cover files
		String albumArtFileNamePrefix = "";
		// Unlike the flags, these three string keys may be missing. A missing key yields empty
		// text instead of an exception.
		if (jakPodProperties.getProperty("albumArtFileNamePrefix") != null)
			albumArtFileNamePrefix = jakPodProperties.getProperty("albumArtFileNamePrefix").trim();
		albumArtFileNamePrefixText.setText(albumArtFileNamePrefix);

		// Use prefix flag
		if (jakPodProperties.getProperty("albumArtUseFileNamePrefix").trim().equalsIgnoreCase("true"))
		{
			coverPrefixCheckbox.setSelected(true);
		}
		else
		{
			coverPrefixCheckbox.setSelected(false);
		}

		// Cover art subfolder
		String albumArtSubFolderName = "";
		if (jakPodProperties.getProperty("albumArtSubFolderName") != null)
			albumArtSubFolderName = jakPodProperties.getProperty("albumArtSubFolderName").trim();
		albumArtSubFolderNameText.setText(albumArtSubFolderName);

		// Cover art target location
		String albumArtStoreLocation = "";
		if (jakPodProperties.getProperty("albumArtStoreLocation") != null)
			albumArtStoreLocation = jakPodProperties.getProperty("albumArtStoreLocation").trim();
		albumArtStoreLocationText.setText(albumArtStoreLocation);

		// Where the cover art files will be stored
		if (jakPodProperties.getProperty("storeAlbumArtToAlbumFolder").trim().equalsIgnoreCase("true"))
		{
			// The album-folder flag is checked first, so if both folder flags are true the album
			// folder wins.
			copyCoverToAlbumRadioButton.setSelected(true);
		}
		else if (jakPodProperties.getProperty("storeAlbumArtToAlbumSubfolder").trim().equalsIgnoreCase("true"))
		{
			copyCoverToSubfolderRadioButton.setSelected(true);
		}
		else
		{
			// With neither folder flag set, the separate folder is implied, but only if a location
			// is stored. With an empty location the album folder is selected instead, so one
			// option is always selected.
			if (albumArtStoreLocation.length() > 0)
				copyCoverToSeparateFolderRadioButton.setSelected(true);
			else
				copyCoverToAlbumRadioButton.setSelected(true);
		}
	}

	/**
 	 * Returns true if artwork may be copied between different iPods.
	 * @return true if artwork may be copied between different iPods
	 */
	private boolean getCopyArtworkBetweenIPods()
	{
		if (copyCoverBetweenIPodsCheckbox.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns true if cover art will be stored to the harddisk.
	 * @return true if cover art will be stored to the harddisk
	 */
	private boolean getStoreAlbumArtToHarddisk()
	{
		if (copyCoverToHarddiskCheckbox.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns true if MP3 files itself will not be copied
	 * @return true if MP3 files itself will not be copied
	 */
	private boolean getStoreOnlyAlbumArt()
	{
		if (copyOnlyCoverCheckbox.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns true if the cover art will be stored at the MP3 file's location
	 * @return true if the cover art will be stored at the MP3 file's location
	 */
	private boolean getStoreAlbumArtToAlbumFolder()
	{
		if (copyCoverToAlbumRadioButton.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns true if the cover art will be stored in an subfolder relative to
	 * the MP3 file folder
	 * @return true if cover art will be stored in an subfolder relative to
	 * the MP3 file folder
	 */
	private boolean getStoreAlbumArtToAlbumSubfolder()
	{
		if (copyCoverToSubfolderRadioButton.getSelectedObjects() == null)
			return false;
		else
			return true;
	}

	/**
	 * Returns true if album art files will use a prefix in their file names
	 *
	 * @return true if album art file names will have a prefix
	 */
	private boolean getAlbumArtUseFileNamePrefix()
	{
		if (coverPrefixCheckbox.isSelected())
			return true;
		else
			return false;
	}

	/**
	 * Returns the filename prefix of album art files
	 *
	 * @return the prefix for the file names
 	 */
	private String getAlbumArtFileNamePrefix()
	{
		return albumArtFileNamePrefixText.getText();
	}

	/**
	 * Returns the target folder to store cover art files
	 * @return the target folder to store cover art files
	 */
	private String getAlbumArtStoreLocation()
	{
		return albumArtStoreLocationText.getText();
	}

	/**
	 * Returns the name of the subfolder where to store cover art files
	 * (relative to the MP3 files folder)
	 *
	 * @return the subfolders name
	 */
	private String getAlbumArtSubFolderName()
	{
		// The subfolder name is cleaned with the invalid-character pattern. With the defaults,
		// "art/covers" becomes "art_covers" and ".." becomes "_".
		return createValidFileName(albumArtSubFolderNameText.getText());
	}

	/**
	 * Popup a filechooser dialog to choose a destination location for cover art
	 * files
	 */
	private void selectPath()
	{
		JFileChooser fileChooser = new JFileChooser();

		File targetLocation = new File(getAlbumArtStoreLocation());

		if (targetLocation != null)
			fileChooser.setCurrentDirectory(targetLocation);

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);

		if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
		{
			// Only an existing directory is accepted. Otherwise the stored location and the
			// selected option stay unchanged.
			if (fileChooser.getSelectedFile().isDirectory())
			{
				targetLocation = fileChooser.getSelectedFile();
				albumArtStoreLocationText.setText(targetLocation.getPath());

				// Picking a folder also switches to the separate-folder option, so the chosen path
				// is the one that gets used.
				copyCoverToSeparateFolderRadioButton.setSelected(true);
			}
		}
	}

	/**
	 * Form valid file name from raw one
	 *
	 * @param fileName the name be validated
	 * @return the cleansed file name
	 */
	private String createValidFileName(String fileName)
	{
		// The identifier is a regular expression, so a custom value in the properties must be
		// valid regex syntax. An invalid pattern throws here when the subfolder name is read on
		// save.
		return fileName.replaceAll(invalidCharacterIdentifier, invalidCharacterReplacement);
	}

	/**
	 * Returns true if a restart of JakPod is required
	 *
	 * @return true if a restart of JakPod is required
	 */
	public boolean isRestartRequired()
	{
		return isRestartRequired;
	}

	/**
	 * Inner class to capture an action event when copying cover art files another location.
	 * Call an file open dialog to define another target location
	 */
	class FilesLocationButtonAction extends AbstractAction
	{
		private static final long serialVersionUID = 1736304508092812020L;
		/**
		 * Handle button's actionPerformed event
		 *
		 * @param actionEvent the event object
		 */
		public void actionPerformed(ActionEvent actionEvent)
		{
			selectPath();
		}
	}

	/**
	 * Inner class to capture an action event for copy cover to harddisk checkbox
	 * If the checkbox has been unchecked, options for cover art file location
	 * will be disabled
	 */
	class CopyCoverToHarddiskAction extends AbstractAction
	{
		private static final long serialVersionUID = -3059865985986111496L;
		/**
		 * Handle checkbox's actionPerformed event
		 *
		 * @param actionEvent the event object
		 */
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Clicking the checkbox either way re-applies the enabled state of all dependent
			// controls.
			setCopyCoverControlsStatus();
		}
	}
}
