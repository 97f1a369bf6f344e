/*
 * Builds a modal, fixed-size settings dialog with four tabs, each holding a settings panel built
 * from the main JakPod window. OK stores every panel's values and, when the iPod panel reports a
 * change, shows a restart notice before hiding. Cancel and Escape restore every panel's values and
 * hide. The constructor never makes the dialog visible, so whoever holds the instance decides when
 * to show it.
 */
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

public class PropertiesDialog extends JDialog {

	private static final long serialVersionUID = -2253187866866224052L;
	
	/**
	 * Kept as fields because saving and restoring go back to these same panels after construction.
	 */
	private GeneralSettingsPanel   generalSettingsPanel;
	private ArtworkSettingsPanel   artworkSettingsPanel;
	private IPodSettingsPanel      iPodSettungsPanel;
	private IPodCloningSettingsPanel iPodCloningSettingsPanel;
	
	private JakPod jakpod;
	private ResourceBundle jakPodResources;
	
	
	public PropertiesDialog(final JakPod jakPod) {
		this.jakpod = jakPod;
		this.jakPodResources = jakPod.getResources();
		
		this.setIconImage(this.getToolkit().getImage(getClass().getResource( "/resources/images/icon.gif" )));
		this.setTitle(jakPodResources.getString("PROPERTIES_DIALOG_TITLE"));
		
		JTabbedPane settingsTabbedPane = new JTabbedPane();
		generalSettingsPanel       = new GeneralSettingsPanel(jakPod);
		artworkSettingsPanel       = new ArtworkSettingsPanel(jakPod);
		iPodSettungsPanel          = new IPodSettingsPanel(jakPod);
		iPodCloningSettingsPanel   = new IPodCloningSettingsPanel(jakPod);
		
		
		settingsTabbedPane.add(generalSettingsPanel);
		settingsTabbedPane.add(artworkSettingsPanel);
		settingsTabbedPane.add(iPodSettungsPanel);
		settingsTabbedPane.add(iPodCloningSettingsPanel);
		
		// Titles are set by index, so they rely on the add order above; inserting or reordering a
		// panel means changing these indices too.
		settingsTabbedPane.setTitleAt(0, jakPodResources.getString("PROPERTIES_GENERAL_TAB_TITLE"));
		settingsTabbedPane.setTitleAt(1, jakPodResources.getString("PROPERTIES_ARTWORK_TAB_TITLE"));	
		settingsTabbedPane.setTitleAt(2, jakPodResources.getString("PROPERTIES_IPOD_TAB_TITLE"));
		settingsTabbedPane.setTitleAt(3, jakPodResources.getString("PROPERTIES_IPOD_CLONING_TAB_TITLE"));
		
		
		JButton okButton = new JButton(jakPodResources.getString("PROPERTIES_DIALOG_OK_BUTTON"));
		okButton.addActionListener(new OKAction());
		JButton cancelButton = new JButton(jakPodResources.getString("PROPERTIES_DIALOG_CANCEL_BUTTON"));
		cancelButton.addActionListener(new CancelAction());

		
		//Set the layout
		GroupLayout layout = new GroupLayout(getContentPane());
		getContentPane().setLayout(layout);
		// The fixed 337-pixel gap pushes OK and Cancel toward the right under the tabs. The tab
		// pane is held at a preferred height of 316.
		layout.setHorizontalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			    .addGroup(layout.createSequentialGroup()
			    		.addGap(337, 337, 337)
			    		.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
			    		.addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
			    		.addComponent(cancelButton)
			    		.addContainerGap())
			    	.addComponent(settingsTabbedPane)			 
		);
		layout.setVerticalGroup(
			layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			    .addGroup(layout.createSequentialGroup()
			    		.addComponent(settingsTabbedPane, GroupLayout.PREFERRED_SIZE, 316, GroupLayout.PREFERRED_SIZE)
			    		.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
			    		.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			    				.addComponent(okButton, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
			    				.addComponent(cancelButton))
			    		.addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)) 
		);
			  
	    this.add(settingsTabbedPane);
	    // Escape is only seen while the tab strip itself has keyboard focus, because Swing
	    // delivers key events to the focused component.
	    settingsTabbedPane.addKeyListener(new PropertiesDialogKeyListener());
	    
	    // pack has to run before positioning, since the centring below reads this dialog's final
	    // width and height.
	    this.pack();
	    // This is the centre of the main window, using integer halves of its size. For a window at
	    // (100, 50) sized 800x600 the centre is (500, 350), so a 500x400 dialog is placed at (250,
	    // 150).
	    int yPosition = Double.valueOf(jakPod.getLocation().getY() + jakPod.getSize().height/2).intValue(); 
		int xPosition = Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width/2).intValue();
		
		this.setModal(true);
		this.setResizable(false);
		
		this.setLocation(xPosition - this.getWidth()/2, yPosition - this.getHeight()/2);
	}
	
	
	/**
	 * Stores all elements
	 */
	private boolean saveProperties(){
		// All four panels are stored in turn. Only the iPod panel's result becomes the return
		// value, so the restart notice in OKAction depends on that panel alone.
		boolean changesMade = false;
		generalSettingsPanel.storeValues();
		artworkSettingsPanel.storeValues();
		changesMade = iPodSettungsPanel.storeValues();
		iPodCloningSettingsPanel.storeValues();
		
		return changesMade;
	}
	
	/**
	 * Shared by the Cancel button and the Escape key, so both ways of leaving without saving
	 * behave the same.
	 */
	private void restoreProperties(){
		generalSettingsPanel.restoreValues();
		artworkSettingsPanel.restoreValues();
		iPodSettungsPanel.restoreValues();
		iPodCloningSettingsPanel.restoreValues();
	}
		
	class PropertiesDialogKeyListener extends KeyAdapter{
		@Override
		public void keyPressed(KeyEvent keyEvent){
			if(keyEvent.getKeyCode() == KeyEvent.VK_ESCAPE){
				restoreProperties();
				setVisible(false);
			}
		}
	}
	
	/**
	 * Discards the changes and closes the dialog
	 */
	class CancelAction extends AbstractAction {
		private static final long serialVersionUID = -6682091609425311226L;

		@Override
		public void actionPerformed(ActionEvent e) {
			restoreProperties();
			setVisible(false);
		}
	}
	
	/**
	 * Stores the changes and closes the dialog
	 */
	class OKAction extends AbstractAction {
		private static final long serialVersionUID = -6682091609425311226L;

		@Override
		public void actionPerformed(ActionEvent e) {
			// The message box is modal and parented to the main window. This dialog stays up
			// behind it until the notice is acknowledged.
			if(saveProperties()){
				JOptionPane.showMessageDialog(jakpod,
				        jakPodResources.getString("PROPERTIES_DIALOG_MB_RESTART_REQUIRED_TEXT"), 
				        jakPodResources.getString("PROPERTIES_DIALOG_MB_RESTART_REQUIRED_TITLE"),
				        JOptionPane.INFORMATION_MESSAGE);
			}
			// The dialog is only hidden, not disposed, so it and its panels stay alive.
			setVisible(false);
		}
		
	}
}
