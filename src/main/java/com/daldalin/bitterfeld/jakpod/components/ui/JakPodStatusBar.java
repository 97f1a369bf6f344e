package com.daldalin.bitterfeld.jakpod.components.ui;

import java.awt.FlowLayout;
import java.text.DecimalFormat;
import java.util.ResourceBundle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * The panel that shows status information at the bottom of the JakPod frame.
 */
public class JakPodStatusBar extends JPanel {

    private static final long serialVersionUID = -6048946038071407202L;

    /**
     * These starting texts are fixed English placeholders; the setters replace them with texts
     * from the resource bundle.
     */
    JLabel totalLengtLabel = new JLabel("0 k in ");

    JLabel selectedTotalLengtLabel = new JLabel("0 k / ");

    JLabel totalItemCountLabel = new JLabel("0 tracks");

    JLabel selectedItemCountLabel = new JLabel("0 / ");

    JLabel spaceLabel = new JLabel(" - ");

    JLabel totalFreeSpaceOnIPod = new JLabel("0 k of ");

    JLabel totalSpaceOfIPod = new JLabel("0 k free");

    private boolean isActive = false;

    DecimalFormat decimalFormat = new DecimalFormat();

    private ResourceBundle resources;

    /**
     * Creates an instance of class JaKPodStatusBar.
     * 
     * @param resources
     *            the ResourceBundle.
     */
    public JakPodStatusBar(ResourceBundle resources) {
        this.resources = resources;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        // Adding order gives one line of the form "selected k / total k in selected / total tracks
        // - A k of B k free"; each setter rewrites only its own label.
        add(selectedTotalLengtLabel);
        add(totalLengtLabel);
        add(selectedItemCountLabel);
        add(totalItemCountLabel);
        add(spaceLabel);
        add(totalFreeSpaceOnIPod);
        add(totalSpaceOfIPod);
        // Groups thousands, for example 1536000 as 1,536,000, using the default locale's
        // separator.
        decimalFormat.setGroupingSize(3);
    }

    /**
     * Sets if this status bar is active. Means this status bar has a different
     * colour and represents the selection/contents of the currently active JaKPod
     * library (Local Library or iPods).
     */
    public void setActive(boolean isActive) {
        if (isActive) {
            // The colour comes from the current look and feel, so it changes with it.
            setBackground(UIManager.getColor("activeCaption"));
        } else {
            setBackground(UIManager.getColor("inactiveCaption"));
        }
        this.isActive = isActive;
    }

    /**
     * Returns if this statusbar is active.
     */
    public boolean isActive() {
        return isActive;
    }

    /**
     * Sets the selectedItemLength that is shown in this status bar (in k).
     * 
     * @param value
     *            the selectedItemLength that is shown in this status bar (in k).
     */
    public void setSelectedItemLength(long value) {
        StringBuilder stringValue = new StringBuilder();
        // The value is divided by 1024 with truncation before display: 1,572,864 shows as 1,536
        // and anything from 0 to 1023 shows as 0.
        stringValue.append(decimalFormat.format(value / 1024));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_KILOBYTE"));
        stringValue.append(" / ");
        selectedTotalLengtLabel.setText(stringValue.toString());
    }

    /**
     * Sets the totalItemLength that is shown in this status bar (in k).
     * 
     * @param value
     *            the totalItemLength that is shown in this status bar (in k).
     */
    public void setTotalItemLength(long value) {
        StringBuilder stringValue = new StringBuilder();
        stringValue.append(decimalFormat.format(value / 1024));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_KILOBYTE"));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_IN"));
        stringValue.append(" ");
        totalLengtLabel.setText(stringValue.toString());
    }

    /**
     * Sets the selectedItemCount that is shown in this status bar.
     * 
     * @param value
     *            the selectedItemCount that is shown in this status bar.
     */
    public void setSelectedItemCount(long value) {
        StringBuilder stringValue = new StringBuilder();
        // Counts are shown as given, without scaling or grouping.
        stringValue.append(value);
        stringValue.append(" / ");
        selectedItemCountLabel.setText(stringValue.toString());
    }

    /**
     * Sets the totalItemCount that is shown in this status bar.
     * 
     * @param value
     *            the totalItemCount that is shown in this status bar.
     */
    public void setTotalItemCount(long value) {
        StringBuilder stringValue = new StringBuilder();
        stringValue.append(value);
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_TRACKS"));
        totalItemCountLabel.setText(stringValue.toString());
    }

    /**
     * Sets the totalFreeSpaceOnIPod in this status bar. That shows how much
     * space is left on the library.
     *         
     */
    public void setTotalFreeSpaceOnIPod(long value) {
        StringBuilder stringValue = new StringBuilder();
        // Same truncating division by 1024. This label ends with the "of" text, so it reads before
        // the total-space label.
        stringValue.append(decimalFormat.format(value / 1024));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_KILOBYTE"));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_OF"));
        totalFreeSpaceOnIPod.setText(stringValue.toString());
    }

    /**
     * Sets the totalSpaceOfIPod in this status bar. That shows how much space is
     * available on the library.
     *         
     */
    public void setTotalSpaceOfIPod(long value) {
        StringBuilder stringValue = new StringBuilder();
        // Same truncating division by 1024. This label carries the closing "free" text.
        stringValue.append(decimalFormat.format(value / 1024));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_KILOBYTE"));
        stringValue.append(" ");
        stringValue.append(resources
                .getString("STATUSBAR_FREE"));
        totalSpaceOfIPod.setText(stringValue.toString());
    }
}
