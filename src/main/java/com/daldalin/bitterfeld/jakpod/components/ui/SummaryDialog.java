/*
 * Shows a modal summary window with a heading label on top, a read-only scrollable list of message
 * lines in the middle and a single OK button at the bottom. The constructor builds the whole
 * layout and centres the dialog on the JakPod frame, but it does not show the dialog; the caller
 * must make it visible. Because the dialog is modal, that call blocks until the OK button's
 * CloseAction hides and disposes it.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

public class SummaryDialog extends JDialog
{
    // =========================================================================
    // Inner classes
    // =========================================================================
    
    class CloseAction extends AbstractAction
    {
        private static final long serialVersionUID = 5005152719172416282L;
        
        @Override
        public void actionPerformed(ActionEvent e)
        {
            // The dialog is hidden first, which releases a caller blocked in the modal
            // setVisible(true). It is then disposed, which frees its native window resources.
            SummaryDialog.this.setVisible(false);
            SummaryDialog.this.dispose();
        }
    }

    private static final long serialVersionUID = 2644091375293533644L;

    /**
     * messageLines fills the text area with one line per entry. summaryText becomes the heading
     * label. The dialog title and the button label come from the frame's resource bundle.
     */
    public SummaryDialog(JakPod jakPod, ArrayList<String> messageLines, String summaryText)
    {
        ResourceBundle resources = jakPod.getResources();
        
        setIconImage(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
        setTitle(resources.getString("DEFECTIVE_TRACKS_SUMMARY_DIALOG_TITLE"));
        setSize(new Dimension(600, 300));
        
        int yPosition = java.lang.Double.valueOf(jakPod.getLocation().getY() + (jakPod.getSize().height / 2)).intValue();
        int xPosition = java.lang.Double.valueOf(jakPod.getLocation().getX() + (jakPod.getSize().width / 2)).intValue();

        JButton okButton = new JButton(resources.getString("DEFECTIVE_TRACKS_SUMMARY_OK_BUTTON"));
        okButton.addActionListener(new CloseAction());

        JLabel textLabel = new JLabel(summaryText);
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
        textPanel.setBorder(new EmptyBorder(10, 10, 0, 10));
        textPanel.add(textLabel);

        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.PAGE_AXIS));
        summaryPanel.setBorder(new EmptyBorder(5, 10, 5, 10));
        
        JScrollPane jScrollPane = new JScrollPane();
        
        JTextArea jTextArea = new JTextArea();
        
        // Each line gets its own newline, so the text always ends with a line break. An empty list
        // leaves the text area empty.
        for (String messageLine : messageLines)
        {
            jTextArea.append(messageLine + "\n");
        }
        
        // The area is read-only, but the user can still select and copy text from it.
        jTextArea.setEditable(false);
        jScrollPane.setViewportView(jTextArea);
        
        summaryPanel.add(jScrollPane);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
        buttonPanel.add(okButton);

        Container contentPane = getContentPane();
        contentPane.setLayout(new BorderLayout());

        contentPane.add(textPanel, BorderLayout.NORTH);
        contentPane.add(summaryPanel, BorderLayout.CENTER);
        contentPane.add(buttonPanel, BorderLayout.SOUTH);
        
        // Modality takes effect when the caller shows the dialog: the calling thread then waits
        // until CloseAction hides it.
        setModal(true);
        
        // For a frame at (100, 50) with size 800x600, the centre is (500, 350). A 600x300 dialog
        // is then placed at (200, 200).
        setLocation(xPosition-(this.getWidth()/2), yPosition-(this.getHeight()/2));
        
        okButton.requestFocusInWindow();
    }

}
