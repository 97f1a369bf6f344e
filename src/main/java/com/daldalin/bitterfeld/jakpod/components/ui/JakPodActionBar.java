/*
 * Builds the fixed row of buttons shown with the JakPod frame; each button takes its label from
 * the frame's resource bundle and an action listener tied to the frame. GridLayout with no
 * arguments gives one row with a column per added button, so the five buttons share the width
 * equally. Only the copy, copy-to-harddisk and delete buttons are kept in fields and exposed
 * through getters; the add-to-library and exit buttons exist only as locals.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.actions.AddFilesToLocalLibraryAction;
import com.daldalin.bitterfeld.jakpod.actions.CopyFilesToHarddiskAction;
import com.daldalin.bitterfeld.jakpod.actions.CopyFilesToIPodAction;
import com.daldalin.bitterfeld.jakpod.actions.DeleteSelectedFilesAction;
import com.daldalin.bitterfeld.jakpod.actions.ExitAction;
import com.daldalin.bitterfeld.jakpod.utils.JakPodKeyListener;

import java.awt.GridLayout;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This is the panel which has constant controls like copy and delete buttons.
 */
public class JakPodActionBar extends JPanel {

  private static final long serialVersionUID = 4413533946527482796L;

  /**
   * Package-private, so classes in this package can reach these buttons directly as well as
   * through the getters.
   */
  JButton copyButton;

  JButton copyToHDButton;

  JButton deleteButton;

  /**
   * Creates an instance of this class.
   * 
   * @param jakPod
   *          The JakPod frame.
   */
  public JakPodActionBar(JakPod jakPod) {
    // set layout
    this.setLayout(new GridLayout());

    // get verbose elements
    ResourceBundle resources = jakPod.getResources();
    // One listener instance is shared by all five buttons.
    JakPodKeyListener keyListener = new JakPodKeyListener(jakPod);

    // create buttons
    copyButton = new JButton(resources.getString("COPY_ACTION_TEXT"));
    // This listener comes from a static getInstance on the action class, whereas the exit action
    // below is created with new.
    copyButton.addActionListener(CopyFilesToIPodAction.getInstance(jakPod));
    copyButton.addKeyListener(keyListener);
    // Non-focusable, so a click does not take keyboard focus from the component that had it.
    copyButton.setFocusable(false);

    JButton addToLibraryButton = new JButton(resources.getString("ADD_TO_LOCAL_LIBRARY"));
    addToLibraryButton.addActionListener(AddFilesToLocalLibraryAction.getInstance(jakPod));
    addToLibraryButton.addKeyListener(keyListener);
    addToLibraryButton.setFocusable(false);

    copyToHDButton = new JButton(resources.getString("COPY_TO_HARDDISK_ACTION_TEXT"));
    copyToHDButton.addActionListener(CopyFilesToHarddiskAction.getInstance(jakPod));
    copyToHDButton.addKeyListener(keyListener);
    copyToHDButton.setFocusable(false);

    deleteButton = new JButton(resources.getString("DELETE_ACTION_TEXT"));
    deleteButton.addActionListener(DeleteSelectedFilesAction.getInstance(jakPod));
    deleteButton.addKeyListener(keyListener);
    deleteButton.setFocusable(false);

    JButton exitButton = new JButton(resources.getString("EXIT_ACTION_TEXT"));
    exitButton.addActionListener(new ExitAction(jakPod));
    exitButton.addKeyListener(keyListener);
    exitButton.setFocusable(false);

    // add buttons
    add(copyToHDButton);
    // The order of the add calls sets the left-to-right order, which differs from creation order:
    // copy-to-harddisk, add to library, copy, delete, exit.
    add(addToLibraryButton);
    add(copyButton);
    add(deleteButton);
    add(exitButton);
  }

  /**
   * Returns the copyButton.
   * 
   * @return the copyButton.
   */
  public JButton getCopyButton() {
    return copyButton;
  }

  /**
   * Returns the copyToHDButton.
   * 
   * @return the copyToHDButton.
   */
  public JButton getCopyToHDButton() {
    return copyToHDButton;
  }

  /**
   * Returns the deleteButton.
   * 
   * @return the deleteButton.
   */
  public JButton getDeleteButton() {
    return deleteButton;
  }

}
