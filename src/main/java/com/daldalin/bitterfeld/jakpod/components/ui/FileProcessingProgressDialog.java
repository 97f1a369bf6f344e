package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

/**
 * A progress dialog to display the progress of a copy or add process of a list
 * of files.
 * 
 */
public class FileProcessingProgressDialog extends JDialog implements Runnable {
  /**
   * 
   */
  private static final long serialVersionUID = -9199044631763026695L;

  private JProgressBar totalProgressBar;

  private ResourceBundle resourceBundle;

  private JLabel titleLabel = new JLabel("");

  private JLabel operationLabel = new JLabel("");

  private JLabel trackArtistLabel = new JLabel("");

  private JLabel trackAlbumLabel = new JLabel("");

  private JLabel trackTitleLabel = new JLabel("");

  private JLabel trackArtistValueLabel = new JLabel("");

  private JLabel trackAlbumValueLabel = new JLabel("");

  private JLabel trackTitleValueLabel = new JLabel("");

  /**
   * 
   * The different type of activities: COPY, DELETE, ADD, COPY_TO_HD
   * ,COPY_TO_BACKUP, RESTORE_FROM_BACKUP
   * 
   */
  public static final String COPY = "COPYING";

  public static final String DELETE = "DELETE";

  public static final String ADD = "ADDING";

  public static final String COPY_TO_HD = "COPY_TO_HD";

  public static final String COPY_TO_BACKUP = "COPY_TO_BACKUP";

  public static final String RESTORE_FROM_BACKUP = "RESTORE_FROM_BACKUP";

  private static final String TITLE = "_FILE_TITLE";

  private static final String TEXT = "_FILE_TEXT";

  private volatile boolean aborted;

  private String type;

  /**
   * Constructor
   * 
   * Constructs a new progress dialog for a files copy or add proccess.
   * 
   * @param jakPod
   *          The parent window of this modal dialog.
   * @param type
   *          The type of processing that is shwon: COPY, DELETE, ADD,
   *          COPY_TO_HD, COPY_TO_BACKUP, RESTORE_FROM_BACKUP.
   */
  public FileProcessingProgressDialog(JakPod jakPod, String type) {
    super();
    this.type = type;
    this.resourceBundle = jakPod.getResources();

    this.setIconImage(getToolkit().getImage(
      getClass().getResource("/resources/images/icon.gif")));
    // The title key is built from the type, e.g. COPY gives "COPYING_FILE_TITLE". A type without
    // matching keys makes getString throw MissingResourceException.
    this.setTitle(resourceBundle.getString(type + TITLE));
    totalProgressBar = new JProgressBar();
    // The maximum stays 0 until setItemCount is called, which is why the initial text is fixed to
    // "0 %".
    this.totalProgressBar.setMaximum(0);
    this.totalProgressBar.setString("0 %");
    this.totalProgressBar.setStringPainted(true);

    // center dialog on parent frame
    int yPosition =
      Double.valueOf(
        jakPod.getLocation().getY() + jakPod.getSize().height / 2).intValue();
    int xPosition =
      Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width / 2)
        .intValue();

    JPanel titlePanel = new JPanel();
    titlePanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    this.operationLabel.setText(this.resourceBundle.getString(type + TEXT)
        + ": ");
    titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.LINE_AXIS));
    titlePanel.add(operationLabel);
    titlePanel.add(titleLabel);

    JPanel trackinformationPanel = new JPanel();
    trackinformationPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    this.trackArtistLabel
      .setText(this.resourceBundle.getString("ARTIST") + ": ");
    this.trackAlbumLabel.setText(this.resourceBundle.getString("ALBUM") + ": ");
    this.trackTitleLabel.setText(this.resourceBundle.getString("TITLE") + ": ");
    trackinformationPanel.setLayout(new GridLayout(3, 4));
    trackinformationPanel.add(trackArtistLabel);
    trackinformationPanel.add(trackArtistValueLabel);
    trackinformationPanel.add(trackAlbumLabel);
    trackinformationPanel.add(trackAlbumValueLabel);
    trackinformationPanel.add(trackTitleLabel);
    trackinformationPanel.add(trackTitleValueLabel);

    JPanel totalProgressPanel = new JPanel();
    totalProgressPanel.setBorder(new EmptyBorder(0, 10, 0, 10));
    totalProgressPanel.setLayout(new BoxLayout(totalProgressPanel,
      BoxLayout.LINE_AXIS));
    totalProgressPanel.add(this.totalProgressBar);

    JPanel buttonPanel = new JPanel();
    buttonPanel.setBorder(new EmptyBorder(0, 10, 10, 10));
    JButton abortButton =
      new JButton(resourceBundle.getString("ABORT_BUTTON_TEXT"));
    abortButton.addActionListener(new AbortAction());
    buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
    buttonPanel.add(Box.createHorizontalGlue());
    buttonPanel.add(abortButton);
    buttonPanel.add(Box.createHorizontalGlue());

    Container contentPane = this.getContentPane();
    // One column of equally tall rows: four rows for ADD and COPY, three for every other type.
    contentPane.setLayout(new GridLayout(0, 1));
    contentPane.add(titlePanel);
    // Track details are shown only for ADD and COPY, matched ignoring case. For other types the
    // track setters update labels that are never displayed.
    if (type.equalsIgnoreCase(ADD) || type.equalsIgnoreCase(COPY)) {
      contentPane.add(trackinformationPanel);
    }
    contentPane.add(totalProgressPanel);
    contentPane.add(buttonPanel);

    // Set before pack() so the packed size is at least 430x100.
    this.setMinimumSize(new Dimension(430, 100));
    this.setModal(true);
    this.setResizable(false);
    // The window close button is ignored. The abort button only raises a flag, so closing the
    // dialog is left to the code running the process.
    this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
    // pack() must precede setLocation so getWidth() and getHeight() hold the real size when
    // centring.
    this.pack();

    this.setLocation(xPosition - this.getWidth() / 2, yPosition
        - this.getHeight() / 2);
  }

  /**
   * Sets the text to display, e.g. the name of the file that is currently
   * processed.
   * 
   * @param titleText
   *          The text that is displayed.
   */
  public void setProgressItemText(String titleText) {
    this.titleLabel.setText(titleText);
  }

  /**
   * The overall count of items. The items are for example files.
   * 
   * @param count
   *          The number of items.
   */
  public void setItemCount(int count) {
    // Needs a count above 0 before setCurrentItemNumber is called, since that method divides by
    // this maximum.
    this.totalProgressBar.setMaximum(count);
  }

  /**
   * Sets the number of the item that is currently processed.
   * 
   * @param itemNumber
   *          The number/index of the processed item.
   */
  public void setCurrentItemNumber(int itemNumber) {
    // Integer arithmetic, e.g. item 1 of 3 shows "33 %". A maximum of 0 throws
    // ArithmeticException, and itemNumber * 100 fits in an int only up to 21,474,836.
    this.totalProgressBar.setString((itemNumber * 100)
        / this.totalProgressBar.getMaximum() + " %");
    this.totalProgressBar.setStringPainted(true);
    // DELETE is compared case-sensitively here. For it the bar counts down, e.g. item 2 of 8 sets
    // value 6 while the text reads "25 %".
    if (!this.type.equals(DELETE)) {
      this.totalProgressBar.setValue(itemNumber);
    }
    else {
      this.totalProgressBar.setValue(this.totalProgressBar.getMaximum()
          - itemNumber);
    }
  }

  /**
   * Display the dialog.
   * 
   * @see Runnable#run()
   */
  public void run() {
    // setVisible hands the showing to the event dispatch thread, so this returns at once.
    this.setVisible(true);
  }

  /**
   * Shows or hides the dialog on the event dispatch thread, where its modal loop runs.
   */
  @Override
  public void setVisible(final boolean visible) {
    if (SwingUtilities.isEventDispatchThread()) {
      super.setVisible(visible);
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          setVisible(visible);
        }
      });
    }
  }

  /**
   * Disposes on the event dispatch thread too, queued behind the showing, so the modal loop has
   * started and ends cleanly.
   */
  @Override
  public void dispose() {
    if (SwingUtilities.isEventDispatchThread()) {
      super.dispose();
    }
    else {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          dispose();
        }
      });
    }
  }

  /**
   * Determines wheather the user pressed the abort button and therewith
   * canceled the process.
   * 
   * @return true if the user canceled the process, otherwise false.
   */
  public boolean isAborted() {
    return aborted;
  }

  /**
   * Sets the value that describes the performance of the ongoing process.
   * 
   * @param value
   *          the value that describes the performance
   */
  public void setProgressPerformanceValue(String value) {
    // The whole label is rebuilt each time, so the previous value is replaced, e.g. value "2.5"
    // gives "<operation text>: 2.5 <megabytes-per-second text>".
    this.operationLabel.setText(this.resourceBundle.getString(type + TEXT)
        + ": " + value + ' '
        + this.resourceBundle.getString("MEGABYTES_PER_SECOND"));
  }

  /**
   * Sets the current artist on that the action is performed.
   * 
   * @param artist
   *          the current artist
   */
  public void setTrackArtist(String artist) {
    this.trackArtistValueLabel.setText(artist);
  }

  /**
   * Sets the current track album on that the action is performed.
   * 
   * @param album
   *          the current track album
   */
  public void setTrackAlbum(String album) {
    this.trackAlbumValueLabel.setText(album);
  }

  /**
   * Sets the current track title on that the action is performed.
   * 
   * @param title
   *          the current track title
   */
  public void setTrackTitle(String title) {
    this.trackTitleValueLabel.setText(title);
  }

  /**
   * Sets the internal abort flag.
   * 
   */
  class AbortAction extends AbstractAction {
    /**
     * 
     */
    private static final long serialVersionUID = 2698035261660889477L;

    /**
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
      // Only records the request. The process must poll isAborted() and dispose the dialog itself.
      aborted = true;
    }

  }
}
