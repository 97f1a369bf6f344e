package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.EmptyBorder;

/**
 * This Class displays a progress dialog which indicates the status of the current operation.
 * It can be aborted. 
 * 
 */
public class AbortableProgressDialog extends JDialog implements Runnable{
	
	/**
	 * Serial Version UID.
	 */
	private static final long serialVersionUID = -4900879320395827371L;

	/**
	 * The progress bar displayed in this Dialog. 
	 */
	private JProgressBar totalProgressBar;
	
	/**
	 * Resources for this Class. 
	 */
	private ResourceBundle resourceBundle;
	
	/**
	 * Indicates if this dialog has been aborted. 
	 */
	private volatile boolean aborted;
	
	/**
	 * The Number of Tracks which will be created in total.
	 */
	private int totalItemCount;
	
	/**
	 * The current number of the item currently processed.
	 */
	private int currentItemNumber;
	
	/**
	 * Label to display the current file. 
	 */
	private JLabel titleLabel = new JLabel("");
	
	/**
	 * Label to display the tasks. 
	 */	
	private JLabel operationLabel = new JLabel("");
	
	/**
	 * Suffix for the title
	 */
	private static final String TITLE = "_TITLE";

	/**
	 * Suffix for the text
	 */
	private static final String TEXT = "_TEXT";
	
	/**
	 * Type for progressing Tracks.
	 */
	public static final String PROGRESS_TRACKS = "PROGRESS_TRACKS";
	
	
	/**
	 * Type for progressing Albums.
	 */
	public static final String PROGRESS_ALBUMS = "PROGRESS_ALBUMS";	
	
	/**
	 * Type which specifies the type of this progress Bar, supported types are
	 * PROGRESS_TRACKS (shows the number of tracks in relation to the total number of tracks) and
	 * PROGRESS_ALBUMS (shows the number of Albums in relation to the total number of Albums)
	 */
	private String type = "";
	
	/**
	 * Constructor.
	 * 
	 * @param jakPod The main screen.
	 * @param type The type of this progress dialog.
	 */
	public AbortableProgressDialog(JakPod jakPod, String type){
		
		// Any other type returns at once, leaving the dialog without resources or a progress bar,
		// so the setters below would then throw.
		if(!type.equals(PROGRESS_TRACKS) && !type.equals(PROGRESS_ALBUMS)) return;
		
		this.type = type;
		
		this.resourceBundle = jakPod.getResources();
		
		setIconImage(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
				
		// Resource keys are built from the type plus a suffix, e.g. "PROGRESS_TRACKS_TITLE" and
		// "PROGRESS_TRACKS_TEXT"; both must exist in the bundle.
		setTitle(resourceBundle.getString(type+TITLE));
				
		totalProgressBar = new JProgressBar();
		// The maximum stays 0 until setTotalItemCount is called.
		totalProgressBar.setMaximum(0);
		
		// The text pattern receives the current number as {0} and the total as {1}; at this point
		// both are 0.
		Object[] duplicateTrackMessageParams = { currentItemNumber,	totalItemCount};
		MessageFormat messageFormat = new MessageFormat(resourceBundle.getString(type+TEXT));
		
		totalProgressBar.setString(messageFormat.format(duplicateTrackMessageParams));
		totalProgressBar.setStringPainted(true);		
		
		// These are the centre coordinates of the main window. Size is halved with integer
		// division, e.g. x 100 and width 801 give 500.
		int yPosition = Double.valueOf(	jakPod.getLocation().getY() + jakPod.getSize().height / 2).intValue();
		int xPosition = Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width / 2).intValue();	

		JPanel titlePanel = new JPanel();
		titlePanel.setBorder(new EmptyBorder(0, 10, 0, 10));
		titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));
		titlePanel.add(operationLabel);
		titlePanel.add(titleLabel);
		
		// Panel with the actual tracks information.
		JPanel trackinformationPanel = new JPanel();
		trackinformationPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
		trackinformationPanel.setLayout(new GridLayout(3, 4));
			
		// Panel with the total progress bar.
		JPanel totalProgressPanel= new JPanel();
		totalProgressPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
		totalProgressPanel.setLayout(new BoxLayout(totalProgressPanel, BoxLayout.LINE_AXIS));
		
		totalProgressPanel.add(totalProgressBar);
		
		// Panel with the abort button.
		JPanel buttonPanel = new JPanel();
		buttonPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
		
		JButton abortButton = new JButton(resourceBundle.getString("ABORT_BUTTON_TEXT"));
		abortButton.addActionListener(new AbortAction());

		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(Box.createHorizontalGlue());
		buttonPanel.add(abortButton);
		buttonPanel.add(Box.createHorizontalGlue());
		
		Container contentPane = getContentPane();
		// A single column with as many rows as needed stacks the three panels at equal heights.
		contentPane.setLayout(new GridLayout(0, 1));

		contentPane.add(titlePanel);
		contentPane.add(totalProgressPanel);		
		contentPane.add(buttonPanel);

		this.setMinimumSize(new Dimension(430, 100));
		// Because the dialog is modal, setVisible in run() blocks the calling thread until the
		// dialog is hidden.
		this.setModal(true);
		this.setResizable(false);

		// The window's close button does nothing; aborting works only through the abort button.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.pack();

		// This comes after pack() so that getWidth() and getHeight() return the real size and the
		// dialog is centred on the main window.
		setLocation(xPosition - this.getWidth() / 2, yPosition - this.getHeight() / 2);		
	}

	/**
	 * Shows this dialog.
	 */
	public void run() {
		setVisible(true);
	}
	
	/**
	 * Sets the maximum count of items for the total progress bar.
	 * 
	 * @param itemCount The maximum count of items.
	 */
	public void setTotalItemCount(int itemCount){
		this.totalItemCount = itemCount;
		// The text still shows the old total until setCurrentItemNumber is called next.
		totalProgressBar.setMaximum(totalItemCount);
	}
	
	/**
	 * Sets the current count of items for the total progress bar.
	 * 
	 * @param currentItemNumber The current count of items.
	 */	
	public void setCurrentItemNumber(int currentItemNumber){
		this.currentItemNumber = currentItemNumber;
		
		// The text is rebuilt on each call, e.g. 3 of 10 gives {0}=3 and {1}=10.
		Object[] duplicateTrackMessageParams = { currentItemNumber,	totalItemCount};
		MessageFormat messageFormat = new MessageFormat(resourceBundle.getString(type+TEXT));
	
		totalProgressBar.setString(messageFormat.format(duplicateTrackMessageParams));
		totalProgressBar.setStringPainted(true);		
		totalProgressBar.setValue(this.currentItemNumber);
	
	}
	
	/**
	 * Indicates if this Dialog has been aborted.
	 * 
	 * @return The state of the aborted flag.
	 */
	public boolean isAborted(){
		// The code doing the work has to poll this flag and stop by itself.
		return aborted;
	}
	/**
	 * This action is executed when the abort button is pressed.
	 * 
	 *
	 */
	class AbortAction extends AbstractAction {

		/**
		 * Serial Version UID.
		 */
		private static final long serialVersionUID = 2698035261660889477L;

		/**
		 * This method will be executed when the action is performed.
		 * 
		 * @param event The ActionEvent.
		 */
		public void actionPerformed(ActionEvent event) {
			// Only the flag is set; the dialog stays open until its owner hides it.
			aborted = true;
		}
	}
	
}
