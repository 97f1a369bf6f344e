package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBoxModel;

import java.util.ResourceBundle;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * A dialog that lets the user choose an iPod.
 */
public class IPodSelectionDialog {

    /**
     * The Object Type. Used to find out the kind of selection dialog that shall
     * be opened.
     */
    public enum Type {
	SELECT_IPOD, SELECT_SOURCE_IPOD, SELECT_TARGET_IPOD;
    }

    /**
     * The visible dialog
     */
    private JOptionPane jOptionPane = new JOptionPane();

    /**
     * Creates an instance of this class.
     * 
     * @param jakPod
     *            The JakPod-Frame that this dialog is a child of.
     * @param type
     *            The object type.
     */
    public IPodSelectionDialog(JakPod jakPod, Type type) {
        // create a new iPodDropDownBoxModel
        IPodDropDownBoxModel iPodDropDownBoxModel = new IPodDropDownBoxModel(
                jakPod);

        // create a new iPodDropDownBox
        IPodDropDownBox iPodDropDownBox = new IPodDropDownBox(
                iPodDropDownBoxModel);
        // Preselect the first entry so the box does not start with nothing chosen.
        iPodDropDownBox.setSelectedIndex(0);

        // get verbose elements
        ResourceBundle resources = jakPod.getResources();

        // determine location of parent
        int y = Double
                .valueOf(jakPod.getLocation().getY() + (jakPod.getSize().height / 2))
                .intValue();
        // Centre of the parent frame in screen coordinates; for example, a frame at x=100 with
        // width 800 gives x=500. The half size uses integer division.
        int x = Double
                .valueOf(jakPod.getLocation().getX() + (jakPod.getSize().width / 2))
                .intValue();

        // configure buttons
        Object[] buttons = {
                iPodDropDownBox,
                resources
                .getString("SELECT_IPOD_BUTTON_OK"),
                resources
                .getString("SELECT_IPOD_BUTTON_ABORT") };
        // The drop-down box is passed as an option, so it sits in the button row; getSelectedIPod
        // finds it again among these options by type.
        jOptionPane.setOptions(buttons);

        // set text
        switch (type) {
        case SELECT_SOURCE_IPOD:
            jOptionPane
                    .setMessage(resources
                            .getString("SELECT_SOURCE_IPOD_TEXT"));
            break;
        case SELECT_TARGET_IPOD:
            jOptionPane
                    .setMessage(resources
                            .getString("SELECT_TARGET_IPOD_TEXT"));
            break;
        default:
            jOptionPane.setMessage(resources
                    .getString("SELECT_IPOD_TEXT"));
            break;
        }

        // create the dialog
        JDialog dialog = jOptionPane
                .createDialog(resources.getString("SELECT_IPOD_TITLE"));
        dialog.setIconImage(dialog.getToolkit().getImage(
                getClass().getResource("/resources/images/icon.gif")));
        dialog.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Modal, so setVisible below blocks and the constructor returns only once the dialog is
        // gone; read the results after construction.
        dialog.setModal(true);
        dialog.pack();
        // Must follow pack(), because the dialog's size is only known then; this centres the
        // dialog on the parent's centre point.
        dialog.setLocation(x - (dialog.getWidth() / 2), y
                - (dialog.getHeight() / 2));

        // show it
        dialog.setVisible(true);
    }

    /**
     * Returns the button that the user has pressed.
     * 
     * @return the button that the user has pressed.
     */
    public Object getReturnValue() {
        // This is the option object that was pressed, i.e. one of the two button strings from the
        // resources, not an index; it is null when the dialog was closed without a button.
        return jOptionPane.getValue();
    }

    /**
     * Returns the selected iPod.
     * 
     * @return the selected iPod.
     */
    public IPod getSelectedIPod() {
        // The box is found by type rather than by position, so reordering the options does not
        // break this; null is returned only if no drop-down box is among them.
        Object[] objects = jOptionPane.getOptions();
        for (Object object : objects) {
            if (object instanceof IPodDropDownBox) {
                IPodDropDownBox iPodDropDownBox = (IPodDropDownBox) object;
                return iPodDropDownBox.getSelectedIPod();
            }
        }
        return null;
    }
}
