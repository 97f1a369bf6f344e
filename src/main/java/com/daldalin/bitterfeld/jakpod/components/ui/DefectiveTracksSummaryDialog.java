/*
 * Builds a modal dialog that lists the paths of files that failed during a transfer, one per line,
 * in a read-only scrollable text area under an explanatory label, with an OK button below. The
 * dialog is sized 600 by 300 and centered on the main window. The constructor only builds it; the
 * caller must call setVisible(true), which blocks while the dialog is modal. OK hides the dialog.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.io.File;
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

/**
 * On finishing file transfers, a summary dialog opens. It shows
 * all files that couldn't be copied or read from.
 * 
 *
 */
public class DefectiveTracksSummaryDialog extends JDialog {

    private static final long serialVersionUID = 2644091375293533644L;
    
    /**
     * corruptFiles must not be null; an empty list gives an empty text area.
     */
    public DefectiveTracksSummaryDialog(JakPod jakPod, ArrayList<File> corruptFiles){
        File currentFile = null;
        ResourceBundle resources = jakPod.getResources();
        
        setIconImage(getToolkit().getImage(this.getClass().getResource("/resources/images/icon.gif")));
        setTitle(resources.getString("DEFECTIVE_TRACKS_SUMMARY_DIALOG_TITLE"));
        setSize(new Dimension(600, 300));
        
        // get center of JakPod window on screen
        int yPosition = Double.valueOf(jakPod.getLocation().getY() + (jakPod.getSize().height/2)).intValue();
        // Together with yPosition this is the centre of the main window. A window at (100,50)
        // sized 800 by 600 gives (500,350), and setLocation then subtracts half of the 600 by 300
        // dialog to place it at (200,200).
        int xPosition = Double.valueOf(jakPod.getLocation().getX() + (jakPod.getSize().width/2)).intValue(); 
        
        JButton okButton = new JButton(resources.getString("DEFECTIVE_TRACKS_SUMMARY_OK_BUTTON"));
        okButton.addActionListener(new CloseAction());
        
        JLabel textLabel = new JLabel(resources.getString("DEFECTIVE_TRACKS_SUMMARY_TEXT"));
        JPanel textPanel = new JPanel();
        textPanel.setLayout(new BoxLayout(textPanel, BoxLayout.PAGE_AXIS));
        textPanel.setBorder(new EmptyBorder(10,10,0,10));
        textPanel.add(textLabel);
        
        JPanel summaryPanel = new JPanel();
        summaryPanel.setLayout(new BoxLayout(summaryPanel, BoxLayout.PAGE_AXIS));
        summaryPanel.setBorder(new EmptyBorder(5,10,5,10));
        JScrollPane jScrollPane = new JScrollPane();
        JTextArea jTextArea = new JTextArea();
        // Each path is followed by a newline, so the text ends with one empty line.
        for(int i=0; i<corruptFiles.size(); i++){
            currentFile = (File)corruptFiles.get(i);
            jTextArea.append(currentFile.getPath()+"\n");
        }
        jTextArea.setEditable(false);
        jScrollPane.setViewportView(jTextArea);
        summaryPanel.add(jScrollPane);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.setBorder(new EmptyBorder(0,10,0,10));
        buttonPanel.add(okButton);
                
        Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());
		contentPane.add(textPanel, BorderLayout.NORTH);
		contentPane.add(summaryPanel, BorderLayout.CENTER);
		contentPane.add(buttonPanel, BorderLayout.SOUTH);

        // Set before the dialog is shown, so the caller's setVisible(true) waits until OK hides
        // it.
        setModal(true);
        setLocation(xPosition-(getWidth()/2), yPosition-(getHeight()/2));
        okButton.requestFocusInWindow();
    }
    
    class CloseAction extends AbstractAction{
        
        private static final long serialVersionUID = 5005152719172416282L;

        public void actionPerformed(ActionEvent arg0){
            // Hides rather than disposes, so the same instance and its list can be shown again.
            setVisible(false);
        }
    }
    
}
