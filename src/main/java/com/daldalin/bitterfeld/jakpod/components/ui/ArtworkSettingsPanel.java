/*
 * Shows the album-artwork settings as two checkboxes, three mutually exclusive placement options
 * and three text fields, loads them from the shared JakPodProperties and writes them back on
 * request. init builds the controls and fills them through restoreValues before laying them out.
 * It then calls setCopyCoverControlsStatus, so that the hard-disk checkbox enables or disables
 * every dependent control, and the checkbox's listener repeats that on each toggle. The "..."
 * button opens a directory chooser that fills the read-only location field. Nothing is saved until
 * the owner calls storeValues, which puts every key into the shared properties and then writes the
 * whole set to jakpod.properties in the working directory.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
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
import javax.swing.SwingConstants;

/**
 * Provides all controls to manage how album artwork is handled.
 * 
 * 
 */
public class ArtworkSettingsPanel extends JPanel {

	private static final long serialVersionUID = -6820062281552814253L;
	/**
	 * Shared with jakPod: init and restoreValues read from it, and storeValues writes into the
	 * same object before it is saved to disk.
	 */
	private JakPodProperties jakPodProperties;
	private JakPod jakPod;
	private JCheckBox copyCoverBetweenIPodsCheckbox;
	private JCheckBox copyCoverToHarddiskCheckbox;
	private JCheckBox copyOnlyCoverCheckbox;
	private JCheckBox coverPrefixCheckbox;
	private JRadioButton copyCoverToSubfolderRadioButton;
	private JRadioButton copyCoverToSeparateFolderRadioButton;
	private JRadioButton copyCoverToAlbumRadioButton;
	/**
	 * The three text fields are created at declaration, while the other controls are created in
	 * init; all of them exist before restoreValues fills them.
	 */
	private JTextField albumArtStoreLocationText = new JTextField();
	private JTextField albumArtSubFolderNameText = new JTextField();
	private JTextField albumArtFileNamePrefixText = new JTextField();
	private JButton copyCoverToSeparateFolderButton;
	/**
	 * The text put in place of each match of invalidCharacterIdentifier when the subfolder name is
	 * sanitized.
	 */
	private String invalidCharacterReplacement;
	/**
	 * A regular expression, not a literal character list; createValidFileName passes it to
	 * String.replaceAll.
	 */
	private String invalidCharacterIdentifier;
	private boolean isRestartRequired;
	/**
	 * Used only to build the relative path of the properties file in writeJakPodProperties.
	 */
	private static final String fileSeparator = System.getProperty("file.separator");
    
    /**
     * jakPod must already provide its properties and resources, because init reads both straight
     * away.
     */
    public ArtworkSettingsPanel(JakPod jakPod){
		this.jakPod = jakPod;
		init();
	}
	
	/**
	 * Order matters: controls are created, then filled by restoreValues, then laid out, and the
	 * enabled state is set last so that it follows the restored hard-disk checkbox.
	 */
	private void init(){
		jakPodProperties = jakPod.getJakPodProperties();
		ResourceBundle jakPodResources = jakPod.getResources();

		/* Get characters to filter from filenames. Used by Regex. */
		invalidCharacterIdentifier = jakPodProperties.getProperty("invalidCharacterIdentifier", "[\\?\\/\\\\:\\*<>\\|]|\\.+");

		/* Get replacement for filtered characters. */
		invalidCharacterReplacement = jakPodProperties.getProperty("invalidCharacterReplacement", "_");
		
		copyCoverToSubfolderRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_SUBFOLDER_TEXT"));
		copyCoverToSeparateFolderRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_SEPARATE_FOLDER_TEXT"));
		copyCoverToAlbumRadioButton = new JRadioButton(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_ALBUM_TEXT"));
		// The group lets only one of the three placement options be selected at a time;
		// restoreValues always selects exactly one.
		ButtonGroup radioButtonGroup = new ButtonGroup();
		radioButtonGroup.add(copyCoverToSubfolderRadioButton);
		radioButtonGroup.add(copyCoverToSeparateFolderRadioButton);
		radioButtonGroup.add(copyCoverToAlbumRadioButton);
		
		copyCoverBetweenIPodsCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_BETWEEN_IPODS_TEXT"));
		copyCoverBetweenIPodsCheckbox.setToolTipText(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_BETWEEN_IPODS_TOOLTIP"));
		
		copyCoverToHarddiskCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_COVER_TO_HARDDISK_TEXT"));
		// Each toggle of this checkbox re-runs the enable/disable logic for the dependent
		// controls.
		copyCoverToHarddiskCheckbox.addActionListener(new CopyCoverToHarddiskAction());
		
		copyOnlyCoverCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COPY_ONLY_COVER_TEXT"));

		coverPrefixCheckbox = new JCheckBox(jakPodResources.getString("PROPERTIES_ARTWORK_TAB_COVER_PREFIX_CHECKBOX_TEXT"));

		// The location can only be changed through the directory chooser in selectPath or by
		// restoreValues, so it holds either a chosen path or the stored value.
		albumArtStoreLocationText.setEditable(false);
		
		copyCoverToSeparateFolderButton = new JButton("...");
		// The horizontal layout below also fixes this button's width at 20.
		copyCoverToSeparateFolderButton.setPreferredSize(new Dimension(20, 20));
		copyCoverToSeparateFolderButton.addActionListener(new FilesLocationButtonAction());

		// Must come before setCopyCoverControlsStatus at the end of init, which reads the restored
		// state of the hard-disk checkbox.
		restoreValues();

		
		GroupLayout artworkSettingsPanelLayout = new GroupLayout(this);
		setLayout(artworkSettingsPanelLayout);
		{
			// The two top checkboxes are indented by 20 and the dependent options by 40. The
			// option labels form one column and the text fields a second, with the "..." button
			// beside the location and subfolder fields.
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
			// Gives the three text fields one common width, so they line up as a column.
			artworkSettingsPanelLayout.linkSize(SwingConstants.HORIZONTAL, new Component[] {albumArtStoreLocationText, albumArtSubFolderNameText, albumArtFileNamePrefixText});
		}
		{
			// Top to bottom: the between-iPods and hard-disk checkboxes, a 20-pixel gap, the album
			// radio button, then the subfolder, separate-folder, only-cover and prefix rows. Rows
			// that pair a label with a field are aligned on their text baseline.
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
			// The same linking for height, so the three fields match vertically.
			artworkSettingsPanelLayout.linkSize(SwingConstants.VERTICAL, new Component[] {albumArtStoreLocationText, albumArtSubFolderNameText, albumArtFileNamePrefixText});
		}
		
		setCopyCoverControlsStatus();
	}
	
	/**
	 * getSelectedObjects returns null for an unselected checkbox, so the nine dependent controls
	 * are enabled or disabled together. The between-iPods checkbox is never touched. Disabled
	 * controls keep their values, and storeValues still saves them.
	 */
	private void setCopyCoverControlsStatus(){
		if(copyCoverToHarddiskCheckbox.getSelectedObjects() == null){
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
		else{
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
	 * Listener for the hard-disk checkbox; it only refreshes the enabled state and saves nothing.
	 */
	class CopyCoverToHarddiskAction extends AbstractAction{

		private static final long serialVersionUID = -3059865985986111496L;

		public void actionPerformed(ActionEvent e){
			setCopyCoverControlsStatus();
		}
	}
	
    /**
     * Listener for the "..." button next to the location field.
     */
    class FilesLocationButtonAction extends AbstractAction{

		private static final long serialVersionUID = 1736304508092812020L;

		public void actionPerformed(ActionEvent e) {
    		selectPath();
		}
    }
	
	/**
	 * Writes the current control values into the shared properties and saves the whole set to
	 * disk. The prefix checkbox has no key of its own: the prefix text is saved only while it is
	 * checked, and restoreValues selects the checkbox whenever that text is non-empty.
	 */
	public void storeValues(){
		// Booleans are stored as "true" or "false", which restoreValues compares
		// case-insensitively after trimming.
		jakPodProperties.setProperty("copyAlbumArt", Boolean.toString(getCopyArtworkBetweenIPods()));
		jakPodProperties.setProperty("storeAlbumArt", Boolean.toString(getStoreAlbumArtToHarddisk()));
		jakPodProperties.setProperty("storeAlbumArtOnly", Boolean.toString(getStoreOnlyAlbumArt()));
		jakPodProperties.setProperty("storeAlbumArtToAlbumFolder", Boolean.toString(getStoreAlbumArtToAlbumFolder()));
		jakPodProperties.setProperty("storeAlbumArtToAlbumSubfolder", Boolean.toString(getStoreAlbumArtToAlbumSubfolder()));
		jakPodProperties.setProperty("albumArtFileNamePrefix", coverPrefixCheckbox.isSelected() ? getAlbumArtFileNamePrefix() : "");
		jakPodProperties.setProperty("albumArtStoreLocation", getAlbumArtStoreLocation());
		// The subfolder name is sanitized here, so the saved value may differ from what was typed.
		// The location is saved as entered.
		jakPodProperties.setProperty("albumArtSubFolderName", getAlbumArtSubFolderName());
		
		// Saves the whole shared property set, not only the keys written above.
		writeJakPodProperties();
	}
	
	/**
	 * Selects each control from the properties. The boolean keys copyAlbumArt, storeAlbumArt,
	 * storeAlbumArtOnly and storeAlbumArtToAlbumFolder must be present, because they are trimmed
	 * with no null check. The three text keys may be absent and then count as empty.
	 */
	public void restoreValues(){
		if(jakPodProperties.getProperty("copyAlbumArt").trim().equalsIgnoreCase("true")){
			copyCoverBetweenIPodsCheckbox.setSelected(true);
		}
		else{
			copyCoverBetweenIPodsCheckbox.setSelected(false);
		}
		if(jakPodProperties.getProperty("storeAlbumArt").trim().equalsIgnoreCase("true")){
			copyCoverToHarddiskCheckbox.setSelected(true);
		}
		else{
			copyCoverToHarddiskCheckbox.setSelected(false);
		}
		if(jakPodProperties.getProperty("storeAlbumArtOnly").trim().equalsIgnoreCase("true")){
			copyOnlyCoverCheckbox.setSelected(true);
		}
		else{
			copyOnlyCoverCheckbox.setSelected(false);
		}
		
		// Starts empty so that a missing key leaves the prefix field blank and the prefix checkbox
		// unchecked.
		String albumArtFileNamePrefix = new String();
		if(jakPodProperties.getProperty("albumArtFileNamePrefix") != null){
			albumArtFileNamePrefix = jakPodProperties.getProperty("albumArtFileNamePrefix").trim();
		}
		albumArtFileNamePrefixText.setText(albumArtFileNamePrefix);
		// The checkbox state is derived from the text alone: a stored prefix of " cover_ " is
		// trimmed to "cover_" and checks the box, while an empty or missing value leaves it
		// unchecked.
		if(albumArtFileNamePrefix.length() > 0) {
		    coverPrefixCheckbox.setSelected(true);
		}
		else {
		    coverPrefixCheckbox.setSelected(false);;
		}
		
		String albumArtSubFolderName = new String();
		if(jakPodProperties.getProperty("albumArtSubFolderName") != null){
			albumArtSubFolderName = jakPodProperties.getProperty("albumArtSubFolderName").trim();
		}
		albumArtSubFolderNameText.setText(albumArtSubFolderName);
		
		String albumArtStoreLocation = new String();
		if(jakPodProperties.getProperty("albumArtStoreLocation") != null){
		    albumArtStoreLocation = jakPodProperties.getProperty("albumArtStoreLocation").trim();
		}
		albumArtStoreLocationText.setText(albumArtStoreLocation);
		
		// merke vorherige Einstellungen
        if(jakPodProperties.getProperty("storeAlbumArtToAlbumFolder").trim().equalsIgnoreCase("true")){
            // Priority when choosing the radio button: album folder first, then subfolder, then
            // separate folder only if a location is stored, and otherwise album folder as the
            // default. For example, both flags "false" with location "/music/art" selects the
            // separate-folder option.
            copyCoverToAlbumRadioButton.setSelected(true);
        }
        else if(jakPodProperties.getProperty("storeAlbumArtToAlbumSubfolder").trim().equalsIgnoreCase("true")){
            copyCoverToSubfolderRadioButton.setSelected(true);
        }
        else if(albumArtStoreLocation.length() > 0){
            copyCoverToSeparateFolderRadioButton.setSelected(true);
        }
        else{
            copyCoverToAlbumRadioButton.setSelected(true);
        }
	
	}
	
	/**
	 * getSelectedObjects is null exactly when the button is unselected, so this and the getters
	 * below return the selection state as a boolean.
	 */
	private boolean getCopyArtworkBetweenIPods(){
		if(copyCoverBetweenIPodsCheckbox.getSelectedObjects() == null){
			return false;
		}
		return true;
	}
	
	private boolean getStoreAlbumArtToHarddisk(){
		if(copyCoverToHarddiskCheckbox.getSelectedObjects() == null) {
			return false;
		}
		return true;
	}
	
	private boolean getStoreOnlyAlbumArt(){
		if(copyOnlyCoverCheckbox.getSelectedObjects() == null){
			return false;
		}
		return true;
	}
	
	private boolean getStoreAlbumArtToAlbumFolder(){
		if(copyCoverToAlbumRadioButton.getSelectedObjects() == null){
			return false;
		}
		return true;
	}
	
	private boolean getStoreAlbumArtToAlbumSubfolder(){
		if(copyCoverToSubfolderRadioButton.getSelectedObjects() == null){
			return false;
		}
		return true;
	}
	
	private String getAlbumArtFileNamePrefix(){
		return albumArtFileNamePrefixText.getText();
	}
	
	private String getAlbumArtStoreLocation() {
		return albumArtStoreLocationText.getText();
	}
	
	/**
	 * Returns the sanitized name rather than the raw field text, so storeValues saves the cleaned
	 * form.
	 */
	private String getAlbumArtSubFolderName(){
		return createValidFileName(albumArtSubFolderNameText.getText());
	}
	
	/**
	 * Opens a directory browsing window to set the locaction for copied album artwork files.
	 */
	private void selectPath() {
		// The chooser opens at the currently stored location; that field's text is used as given,
		// even when it is empty.
		JFileChooser fileChooser = new JFileChooser();
		File targetLocation = new File(getAlbumArtStoreLocation());
		if (targetLocation != null) {
			fileChooser.setCurrentDirectory(targetLocation);
		}

		fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		fileChooser.setMultiSelectionEnabled(false);
		// The field changes only when the dialog is confirmed and the selection is a directory;
		// cancelling leaves the location and radio selection as they were.
		if (fileChooser.showOpenDialog(jakPod) == JFileChooser.APPROVE_OPTION
				&& fileChooser.getSelectedFile().isDirectory()) {
			targetLocation = fileChooser.getSelectedFile();
			albumArtStoreLocationText.setText(targetLocation.getPath());
			// Picking a folder also switches the placement option to the separate folder, so the
			// chosen path is the one that applies.
			copyCoverToSeparateFolderRadioButton.setSelected(true);
		}
	}
	
	/**
	 * With the default pattern, any of ? / \ : * < > | and each run of dots is replaced by the
	 * replacement string. For example "a/b..c" becomes "a_b_c", because ".." is a single match.
	 */
	private String createValidFileName(String name){
		return name.replaceAll(invalidCharacterIdentifier, invalidCharacterReplacement);
	}
	
	/**
	 * Indicates if a restart of jakPod is required to activate changes
	 * made in this panel.
	 */
	public boolean isRestartRequired(){
		return isRestartRequired;
	}
	
    /**
     * Overwrites jakpod.properties in the process's current working directory with every key in
     * the shared properties object.
     */
    private void writeJakPodProperties(){
        File jakPodPropertiesFile = new File('.' + fileSeparator + "jakpod.properties");
        
        /* jakpod.properties are written to returned file. */ 
        FileOutputStream out = null;
        try{
            out = new FileOutputStream(jakPodPropertiesFile);
            jakPod.getJakPodProperties().store(out, null);
        }
        catch (FileNotFoundException e){
            // Errors are only printed to standard error; storeValues still returns normally, and
            // the in-memory properties keep the new values.
            e.printStackTrace();
        }
        catch (IOException e){
            e.printStackTrace();
        }
        finally{
            // out stays null when the file could not be opened, so there is nothing to close.
            if(out != null){
                try{
                    out.close();
                }
                catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    }

}
