/*
 * Asks the user, in a modal dialog centred over the JakPod frame, whether to overwrite, offering
 * four text buttons whose labels depend on the dialog type. Because the dialog is modal and shown
 * at the end of the constructor, construction blocks until it closes, after which getReturnValue
 * reports the choice.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Class that draws the overwrite files dialog.
 *
 */
public class OverwriteTracksDialog {

  private JOptionPane jOptionPane;

  private final static String dialogTypeTracks = "TRACKS";
  
  /**
   * Creates an instance of this class.
   *
   */
  public OverwriteTracksDialog (JakPod jakPod, String message, String dialogType) {
    ResourceBundle resources = jakPod.getResources();
    Object[] buttons = null;
    // Centre of the parent frame: a frame at (100, 50) sized 800x600 gives x = 500 and y = 350, so
    // after pack a 300x120 dialog is placed at (350, 290).
    int y = Double.valueOf(jakPod.getLocation().getY() + (jakPod.getSize().height / 2)).intValue();
    int x = Double.valueOf(jakPod.getLocation().getX() + (jakPod.getSize().width / 2)).intValue();
    
    // Compared ignoring case, so "tracks" also matches; any other non-null type gets the
    // OVERWRITE_ all-labels, and a null type throws NullPointerException.
    if (dialogType.equalsIgnoreCase(dialogTypeTracks)){
      buttons = new Object[] { 
          resources.getString("OVERWRITE_BUTTON_YES_TEXT"),
          resources.getString("OVERWRITE_BUTTON_NO_TEXT"),
          resources.getString("ADD_DUPLICATE_BUTTON_YESALL_TEXT"),
          resources.getString("ADD_DUPLICATE_BUTTON_NOALL_TEXT") };
    } else {
      // set buttons
      buttons = new Object[] { 
          resources.getString("OVERWRITE_BUTTON_YES_TEXT"),
          resources.getString("OVERWRITE_BUTTON_NO_TEXT"),
          resources.getString("OVERWRITE_BUTTON_YESALL_TEXT"),
          resources.getString("OVERWRITE_BUTTON_NOALL_TEXT") };
    }
    
    // With an options array given, the pane shows these strings as its buttons and getValue later
    // returns the pressed one.
    jOptionPane = new JOptionPane(message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, null, buttons);
    
    // create the dialog
    JDialog dialog = jOptionPane.createDialog(resources
        .getString("OVERWRITE_FILES_TITLE"));
    dialog.setIconImage(dialog.getToolkit().getImage(
        getClass().getResource("/resources/images/icon.gif")));
    dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    dialog.setModal(true);
    dialog.pack();
    dialog.setLocation(x - (dialog.getWidth() / 2), y - (dialog.getHeight() / 2));

    // show it
    dialog.setVisible(true);    
  }
  
  /**
   * Returns the button that the user has pressed.
   * 
   * @return the button that the user has pressed.
   */
  public Object getReturnValue() {
    return jOptionPane.getValue();
  }
  
}
