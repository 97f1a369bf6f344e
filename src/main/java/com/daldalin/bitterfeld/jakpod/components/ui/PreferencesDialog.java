package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.LayoutStyle;

/**
 *  This dialog to define properties for the application.
 *
 */
public class PreferencesDialog extends JDialog
{
	/**
	 * Version ID of the PreferencesDialog
	 *
	 */
	private static final long serialVersionUID = -2253187866866224052L;

	/**
	 * JTabbedPane tab to set the general properties
	 */
	private PreferencesGeneralSettingsPanel generalSettingsPanel;

	/**
	 * JTabbedPane tab to set the artwork properties
	 */
	private PreferencesArtworkSettingsPanel artworkSettingsPanel;

	/**
	 * JTabbedPane tab to set iPod properties
	 */
	private PreferencesIPodSettingsPanel iPodSettungsPanel;

	/**
	 * JTabbedPane tab to set iPod cloning properties
	 */
	private PreferencesIPodCloningSettingsPanel iPodCloningSettingsPanel;

	/**
	 * Instance of the application
	 */
	private JakPod jakpod;

	/**
	 * ResourceBundle for translations
	 */
	private ResourceBundle jakPodResources;

	/**
	 * Constructor, initializes the dialog
	 *
	 * @param jakPod an instance to JakPod itself
	 *
	 */
	public PreferencesDialog(JakPod jakPod)
	{
		super();

		jakpod = jakPod;
		jakPodResources = jakPod.getResources();

		this.setIconImage (this.getToolkit().getImage(this.getClass().getResource("/resources/images/icon.gif")));
		this.setTitle(jakPodResources.getString("PROPERTIES_DIALOG_TITLE"));

		JTabbedPane settingsTabbedPane = new JTabbedPane();
		generalSettingsPanel = new PreferencesGeneralSettingsPanel(jakPod);
		// Each panel reads the current properties while it is being built, so they must already be
		// loaded when this dialog is created.
		artworkSettingsPanel = new PreferencesArtworkSettingsPanel(jakPod);
		iPodSettungsPanel = new PreferencesIPodSettingsPanel(jakPod);
		iPodCloningSettingsPanel = new PreferencesIPodCloningSettingsPanel(jakPod);
		settingsTabbedPane.add(generalSettingsPanel);
		settingsTabbedPane.add(artworkSettingsPanel);
		settingsTabbedPane.add(iPodSettungsPanel);
		settingsTabbedPane.add(iPodCloningSettingsPanel);
		// Titles are assigned by tab index, which follows the order of the add calls above.
		// Reordering the tabs means changing both places together.
		settingsTabbedPane.setTitleAt(0, jakPodResources.getString("PROPERTIES_GENERAL_TAB_TITLE"));
		settingsTabbedPane.setTitleAt(1, jakPodResources.getString("PROPERTIES_ARTWORK_TAB_TITLE"));
		settingsTabbedPane.setTitleAt(2, jakPodResources.getString("PROPERTIES_IPOD_TAB_TITLE"));
		settingsTabbedPane.setTitleAt(3, jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_TITLE"));

		final JButton okButton = new JButton(jakPodResources.getString("PROPERTIES_DIALOG_OK_BUTTON"));
		okButton.addActionListener(new OKAction());
		final JButton cancelButton = new JButton(jakPodResources.getString("PROPERTIES_DIALOG_CANCEL_BUTTON"));
		cancelButton.addActionListener(new CancelAction());

		GroupLayout layout = new GroupLayout(this.getContentPane());
		this.getContentPane().setLayout(layout);

		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addGroup(layout.createSequentialGroup()
				.addGap(337, 337, 337)
				.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
				.addComponent(cancelButton)
				.addContainerGap())
				.addComponent(settingsTabbedPane));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addGroup(layout.createSequentialGroup()
				.addComponent(settingsTabbedPane, GroupLayout.PREFERRED_SIZE, 316, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
					.addComponent(cancelButton))
				.addContainerGap(-1, Short.MAX_VALUE)));

		this.add(settingsTabbedPane);
		// Key events reach only the focused component, so Escape closes the dialog only while the
		// tabbed pane itself has focus, not a control inside a tab.
		settingsTabbedPane.addKeyListener(new PropertiesDialogKeyListener());

		// pack must run before positioning, because the centering below uses the packed width and
		// height.
		pack();

		// Center the dialog to the main view
		int yPosition = Double.valueOf(jakPod.getLocation().getY() + jakPod.getSize().height/2).intValue();
		// This centres the dialog on the main window. For example, a frame at x=100 with width 800
		// has its centre at 500, so a 400-wide dialog is placed at x=300.
		int xPosition = Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width/2).intValue();

		// As a modal dialog, setVisible(true) blocks the caller until OK, Cancel or Escape hides
		// it.
		this.setModal(true);
		this.setResizable(false);

		this.setLocation(xPosition - this.getWidth()/2, yPosition - this.getHeight()/2);
	}

	/**
	 * Save properties
	 *
	 * @return true if some properties have changed and a restart of JakPod is required
	 */
	private boolean saveProperties()
	{
		boolean changesMade = false;

		// First, apply changes to the properties
		generalSettingsPanel.storeValues();
		artworkSettingsPanel.storeValues();
		// Only the iPod panel's result decides whether the restart message is shown.
		changesMade = iPodSettungsPanel.storeValues();
		iPodCloningSettingsPanel.storeValues();

		return changesMade;
	}

	/**
	 * Restore properties from JakPod if the dialog was cancelled
	 */
	private void restoreProperties()
	{
		// Reload the controls from the properties
		generalSettingsPanel.restoreValues();
		artworkSettingsPanel.restoreValues();
		iPodSettungsPanel.restoreValues();
		iPodCloningSettingsPanel.restoreValues();
	}

	/**
	 * Inner class to capture an action event when pressing the OK button
	 * It saves the settings to the properties and close the dialog.
	 *
	 */
	class OKAction extends AbstractAction
	{
		/**
		 * Version ID of the OKAction
		 */
		private static final long serialVersionUID = -6682091609425311226L;

		/**
		 * actionPerformed method for an ActionListener.
		 *
		 * @param actionEvent an event object
		 */
		public void actionPerformed(ActionEvent actionEvent)
		{
			if (saveProperties())
				JOptionPane.showMessageDialog(jakpod, jakPodResources.getString("PROPERTIES_DIALOG_MB_RESTART_REQUIRED_TEXT"), jakPodResources.getString("PROPERTIES_DIALOG_MB_RESTART_REQUIRED_TITLE"), JOptionPane.INFORMATION_MESSAGE);
			// The dialog is hidden, not disposed, so the same panels and their controls are shown
			// again the next time it is opened.
			setVisible(false);
		}
	}

	/**
	 * Inner class to capture an action event when pressing the Cancel button
	 * It closes the dialog without saving any changes.
	 *
	 */
	class CancelAction extends AbstractAction
	{
		/**
		 * Version ID of the CancelAction
		 */
		private static final long serialVersionUID = -6682091609425311226L;

		/**
		 * actionPerformed method for an ActionListener.
		 *
		 * @param actionEvent the event object
		 */
		public void actionPerformed(ActionEvent actionEvent)
		{
			// Controls are reloaded from the stored properties so that discarded edits do not
			// reappear when the hidden dialog is shown again.
			restoreProperties();
			setVisible(false);
		}
	}

	/**
	 * Innner class to capture key events while this dialog has focus.
	 * Pressing the escape key will close the dialog without applying any changes..
	 *
	 */
	class PropertiesDialogKeyListener extends KeyAdapter
	{
		/**
		 * keyPressed method, inherited from KeyAdapter.
		 *
		 * @param keyEvent the event object
		 */
		public void keyPressed(KeyEvent keyEvent)
		{
			if (keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE)
			{
				// Escape follows the same path as Cancel and discards unsaved edits.
				restoreProperties();
				setVisible(false);
			}
		}
	}
}
