/*
 * Builds a modal, fixed-size dialog that asks for a donation and offers four buttons, each wired
 * to its own inner ActionListener. The constructor takes the resource bundle from the JakPod
 * frame. initGUI then fills the image, text and buttons from it, lays them out on a GridBagLayout,
 * packs the dialog and centres it over that frame. The donate and mail actions hand a URI to the
 * platform's browser or mail client through Desktop. The never-ask action always records
 * "dontShowDonationScreen" = "true" in the JakPod properties and stores them, and the donate and
 * mail actions do so only when the launch succeeds. Every action ends by disposing the dialog.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;

/**
 * A dialog for donating to the JakPod project via a
 * PayPal account.
 */

public class DonationDialog extends JDialog {

  /**
   * 
   */
  private static final long serialVersionUID = 8489276701173109460L;

  /**
   * Each of the four buttons sits in row 2 of the grid, one per column from 0 to 3, and is fixed
   * at 150 by 23 pixels in initGUI.
   */
  private JButton donateButton = new JButton();

  private JButton mailButton = new JButton();

  /**
   * Don't ask me again...
   */
  private JButton neverAskAgainButton = new JButton();

  /**
   * Remember later...
   */
  private JButton rememberLaterButton = new JButton();

  private JLabel donationTextLabel = new JLabel();

  private JLabel imageLabel = new JLabel();

  /**
   * Kept so the inner actions can read and store its properties after the constructor has
   * returned.
   */
  private JakPod jakPod;

  /**
   * Must be assigned before initGUI runs, because every label, button and the title read their
   * text from it; a missing key makes getString throw MissingResourceException.
   */
  private ResourceBundle resources;

  /**
   * Constructor
   * 
   * @param jakPod
   */
  public DonationDialog(JakPod jakPod) {
    super();
    this.jakPod = jakPod;
    this.resources = jakPod.getResources();
    initGUI(jakPod);
  }

  /**
   * Layout the dialog.
   * 
   * @param jakPod
   */
  private void initGUI(JakPod jakPod) {
    Image iconImage;
    ImageIcon icon =
      new ImageIcon(getToolkit().getImage(
        getClass().getResource("/resources/images/icon.gif")));
    // Only the image is kept; it becomes the window icon after pack.
    iconImage = icon.getImage();

    ImageIcon donateIcon =
      new ImageIcon(getToolkit().getImage(
        getClass().getResource("/resources/images/jan.jpg")));
    imageLabel.setIcon(donateIcon);

    donationTextLabel.setText(this.resources
      .getString("JAKPOD_DONATIONDIALOG_TEXT"));

    donateButton.setText(this.resources
      .getString("JAKPOD_DONATIONDIALOG_DONATE_NOW_BUTTON_TEXT"));
    // DonateNowAction builds its URI in its own constructor, so the URI, and with it the currency,
    // is fixed from the default locale when the dialog is created, not when the button is pressed.
    donateButton.addActionListener(new DonateNowAction());

    mailButton.setText(this.resources
      .getString("JAKPOD_DONATIONDIALOG_WRITE_MAIL_BUTTON_TEXT"));
    mailButton.addActionListener(new WriteMailAction());

    neverAskAgainButton.setText(this.resources
      .getString("JAKPOD_DONATIONDIALOG_NEVER_ASK_AGAIN_BUTTON_TEXT"));
    neverAskAgainButton.addActionListener(new NeverAskAgainAction());

    rememberLaterButton.setText(this.resources
      .getString("JAKPOD_DONATIONDIALOG_REMEMBER_LATER_BUTTON_TEXT"));
    rememberLaterButton.addActionListener(new RememberLaterAction());

    // Closing the window from its frame disposes it the same way as the remember-later button,
    // leaving the properties untouched.
    setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
    getContentPane().setLayout(new GridBagLayout());

    GridBagConstraints gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 0;
    // The image and the text each span all four button columns; the image's left inset of 263
    // moves it right within that span.
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(20, 263, 0, 0);
    getContentPane().add(imageLabel, gridBagConstraints);

    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 1;
    gridBagConstraints.gridwidth = 4;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(20, 30, 0, 20);
    getContentPane().add(donationTextLabel, gridBagConstraints);

    // Minimum, maximum and preferred size are all set, so the layout keeps every button at 150 by
    // 23 whatever the length of its text.
    donateButton.setMaximumSize(new java.awt.Dimension(150, 23));
    donateButton.setMinimumSize(new java.awt.Dimension(150, 23));
    donateButton.setPreferredSize(new java.awt.Dimension(150, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 0;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(27, 10, 11, 0);
    getContentPane().add(donateButton, gridBagConstraints);

    mailButton.setMaximumSize(new java.awt.Dimension(150, 23));
    mailButton.setMinimumSize(new java.awt.Dimension(150, 23));
    mailButton.setPreferredSize(new java.awt.Dimension(150, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 1;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(27, 6, 11, 0);
    getContentPane().add(mailButton, gridBagConstraints);

    neverAskAgainButton.setMaximumSize(new java.awt.Dimension(150, 23));
    neverAskAgainButton.setMinimumSize(new java.awt.Dimension(150, 23));
    neverAskAgainButton.setPreferredSize(new java.awt.Dimension(150, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 2;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    gridBagConstraints.insets = new Insets(27, 6, 11, 0);
    getContentPane().add(neverAskAgainButton, gridBagConstraints);

    rememberLaterButton.setMaximumSize(new java.awt.Dimension(150, 23));
    rememberLaterButton.setMinimumSize(new java.awt.Dimension(150, 23));
    rememberLaterButton.setPreferredSize(new java.awt.Dimension(150, 23));
    gridBagConstraints = new GridBagConstraints();
    gridBagConstraints.gridx = 3;
    gridBagConstraints.gridy = 2;
    gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
    // Only the last button gets a right inset, giving the button row a 10 pixel margin at both
    // outer edges.
    gridBagConstraints.insets = new Insets(27, 6, 11, 10);
    getContentPane().add(rememberLaterButton, gridBagConstraints);

    // pack must run before the centring below, because getWidth and getHeight return zero until
    // the dialog has been laid out.
    pack();

    // set icon
    setIconImage(iconImage);
    setTitle(this.resources.getString("JAKPOD_DONATIONDIALOG_TITLE"));
    // center dialog on parent frame
    int yPosition =
      Double.valueOf(
        jakPod.getLocation().getY() + jakPod.getSize().height / 2).intValue();
    int xPosition =
      Double.valueOf(jakPod.getLocation().getX() + jakPod.getSize().width / 2)
        .intValue();

    setResizable(false);
    // Because the dialog is modal, a caller's setVisible(true) blocks until one of the actions, or
    // the window close, disposes it.
    setModal(true);
    // The parent's centre is its location plus half its size. For example, a frame at (100, 50)
    // sized 800 by 600 gives (500, 350), and a 640 by 300 dialog is then placed at (180, 200). The
    // halves use integer division, so odd sizes round down.
    setLocation(xPosition - this.getWidth() / 2, yPosition - this.getHeight()
        / 2);
  }

  /**
   * Never ask again.
   */
  private class NeverAskAgainAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Unlike remember-later, this writes the flag before closing, whatever the desktop supports.
      jakPod.getJakPodProperties().setProperty("dontShowDonationScreen",
        "true");
      jakPod.getJakPodProperties().store();
      dispose();
    }

  }

  /**
   * Remember Later
   */
  private class RememberLaterAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      // Closes without touching the properties, which is the same result as closing the window.
      dispose();
    }
  }

  /**
   * Donate Now.
   */
  private class DonateNowAction implements ActionListener {

    /**
     * Null when createPayPalURI could not build any URI; the action then only closes the dialog.
     */
    final URI payPalURI;

    private DonateNowAction() {
      payPalURI = createPayPalURI();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.BROWSE)) {
          try {
            if (payPalURI != null) {
              // The flag is set only after browse returns without an IOException. If browsing
              // fails or is unsupported, the dialog still closes but nothing is recorded.
              desktop.browse(payPalURI);
              jakPod.getJakPodProperties().setProperty("dontShowDonationScreen",
                "true");
              jakPod.getJakPodProperties().store();
            }
          }
          catch (IOException ioex) {
            System.err.println(Utils.getStackTrace(ioex));
          }
        }
      }
      // Reached on every path, so the dialog closes whether or not a browser opened.
      dispose();
    }
  }

  /**
   * Write a mail.
   */
  private class WriteMailAction implements ActionListener {

    @Override
    public void actionPerformed(ActionEvent e) {
      URI mailURI;
      if (Desktop.isDesktopSupported()) {
        Desktop desktop = Desktop.getDesktop();
        if (desktop.isSupported(Desktop.Action.MAIL)) {
          try {
            // The address comes from the resource bundle; characters not allowed in a URI make the
            // constructor throw URISyntaxException, which is only printed.
            mailURI =
              new URI("mailto:"
                  + resources.getString("JAKPOD_DONATIONDIALOG_MAIL_ADDRESS"));
            desktop.mail(mailURI);
            // As with donating, the flag is written only when the mail client was launched without
            // an exception.
            jakPod.getJakPodProperties().setProperty("dontShowDonationScreen",
              "true");
            jakPod.getJakPodProperties().store();
          }
          catch (URISyntaxException urisyx) {
            System.err.println(Utils.getStackTrace(urisyx));
          }
          catch (IOException ioex) {
            System.err.println(Utils.getStackTrace(ioex));
          }
        }
      }
      // Closes on every path, including when the platform does not support MAIL.
      dispose();
    }
  }

  /**
   * Generates a PayPal URI for interfacing the PayPal donating service.
   * 
   * @return The generated URI
   */
  private URI createPayPalURI() {
    // Stays null, and is returned as null, if even the base address below cannot be parsed.
    URI payPalURI = null;
    try {
      // This base URI without parameters is what gets returned if the full URI below cannot be
      // built.
      payPalURI = new URI("https://www.paypal.com/cgi-bin/webscr?");
    }
    catch (URISyntaxException usyx) {
      System.err.println(Utils.getStackTrace(usyx));
    }

    try {
      String business = "donations@music-manager.example";
      String item_name = "JakPod - der iPod Manager";
      // The currency follows the default locale's country, e.g. Locale.GERMANY gives "EUR".
      // A locale without a country has no currency; then PayPal's own default, "USD", is asked
      // for.
      String currencyCode = "USD";
      if (Locale.getDefault().getCountry().length() > 0) {
        currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
      }
      StringBuilder sb = new StringBuilder();
      sb.append("cmd=_donations");
      sb.append("&business=" + URLEncoder.encode(business, "UTF-8"));
      sb.append("&return=http://www.music-manager.example");
      sb.append("&undefined_quantity=0");
      // Values are form-encoded; for example, the item name becomes JakPod+-+der+iPod+Manager,
      // with each space turned into '+'.
      sb.append("&item_name=" + URLEncoder.encode(item_name, "UTF-8"));
      sb.append("&currency_code=" + URLEncoder.encode(currencyCode, "UTF-8"));
      sb.append("&charset=utf-8");
      sb.append("&no_shipping=1");
      sb.append("&cancel_return=http://www.music-manager.example");
      sb.append("&no_note=0");
      // The query is appended to the same base as above, giving
      // base?cmd=_donations&business=...&no_note=0 in the order appended.
      payPalURI =
        new URI("https://www.paypal.com/cgi-bin/webscr?" + sb.toString());

    }
    catch (UnsupportedEncodingException unsex) {
      System.err.println(Utils.getStackTrace(unsex));
    }
    catch (URISyntaxException usyx) {
      System.err.println(Utils.getStackTrace(usyx));
    }

    return payPalURI;
  }

}
