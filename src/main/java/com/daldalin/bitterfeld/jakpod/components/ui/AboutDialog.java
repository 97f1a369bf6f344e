/*
 * Builds an information dialog from the main window's resource bundle, in which each fact is a
 * bold caption label paired with a plain value label, laid out on a GridBagLayout and centred over
 * the main window. When the platform Desktop supports browsing or mail, the homepage, donation
 * icon and contact labels become clickable and open a web address or the mail client; failures are
 * only printed to standard error. The donation address is built once per dialog by createPayPalURI
 * before any listener can use it. The dialog disposes itself as soon as it loses focus, and the
 * constructor leaves it hidden until a caller shows it.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Currency;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

public class AboutDialog extends JDialog {

	private static final long serialVersionUID = -7334446307908055770L;
	
	/**
	 * These labels are filled in by initGUI; each DescriptionLabel is a bold caption in grid
	 * column 1, and its matching value label sits from column 6 in the same grid row.
	 */
	JLabel iconLabel = new JLabel();
	JLabel programVersionDescriptionLabel = new JLabel();
	JLabel programVersionValueLabel = new JLabel();
	JLabel authorDescriptionLabel = new JLabel();
	JLabel authorValueLabel = new JLabel();
	JLabel homepageDescriptionLabel = new JLabel();
	JLabel homepageValueLabel = new JLabel();
	JLabel contactDescriptionLabel = new JLabel();
	JLabel contactValueLabel = new JLabel();
	JLabel donateDescriptionLabel = new JLabel();
	JLabel donateIconLabel = new JLabel();
	
	

	public AboutDialog(JakPod jakPod) {
		// All set-up happens here, so the dialog is fully built, packed and positioned when the
		// constructor returns, but it is not made visible.
		initGUI(jakPod);
	}

	private void initGUI(final JakPod jakPod) {

		// Built before the listeners are attached; the donate listener captures this final
		// reference and skips the click when it is null.
		final URI payPalURI = createPayPalURI();
		// Every caption, value and the title come from this bundle, so a missing key makes
		// getString throw a MissingResourceException and the dialog is never built.
		final ResourceBundle resources = jakPod.getResources();
		
		// Both images are loaded from the classpath; icon also supplies the window icon after
		// packing.
		ImageIcon icon = new ImageIcon(getToolkit().getImage(getClass().getResource("/resources/images/icon.gif")));
		ImageIcon paypalIcon = new ImageIcon(getToolkit().getImage(getClass().getResource("/resources/images/paypal.png")));

		// Dem Dialog wird ein FocusListener hinzugefuegt, der bei Verlust des
		// Fokus das Fenster schliesst
		addFocusListener(new FocusLostListener());

		// Teilkomponenten definieren
		Font boldFont = new Font(getFont().getName(), Font.BOLD, getFont().getSize());

		this.iconLabel.setIcon(icon);

		// The bold font keeps the dialog font's name and size and changes only the style, so
		// captions and values have the same height.
		this.programVersionDescriptionLabel.setFont(boldFont);
		this.programVersionDescriptionLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_PROGRAMVERSION_DESCRIPTION"));
		// The version value joins the application name and the running version with one space.
		this.programVersionValueLabel.setText(resources.getString("JAKPOD_APPLICATION_NAME") + " " + jakPod.getJakPodVersion());

		this.authorDescriptionLabel.setFont(boldFont);
		this.authorDescriptionLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_AUTHORLABEL_DESCRIPTION"));
		this.authorValueLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_AUTHORLABEL_TEXT"));

		this.homepageDescriptionLabel.setFont(boldFont);
		this.homepageDescriptionLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_HOMEPAGELABEL_DESCRIPTION"));
		this.homepageValueLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_HOMEPAGELABEL_TEXT"));
		
		this.contactDescriptionLabel.setFont(boldFont);
		this.contactDescriptionLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_CONTACTLABEL_DESCRIPTION"));
		// The contact text is likewise the bare address that the mail handler turns into a mailto
		// URI.
		this.contactValueLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_CONTACTLABEL_TEXT"));

		this.donateDescriptionLabel.setFont(boldFont);
		this.donateDescriptionLabel.setText(resources.getString("JAKPOD_ABOUTDIALOG_DONATELABEL_DESCRIPTION"));
		this.donateIconLabel.setIcon(paypalIcon);

		//Untersuchen ob man den Desktop verwenden kann
		if (Desktop.isDesktopSupported()) {
			// Only reached when Desktop is supported, because Desktop.getDesktop throws otherwise.
			final Desktop desktop = Desktop.getDesktop();
			//Untersuchen ob man den Browser aufrufen kann
			if (desktop.isSupported(Desktop.Action.BROWSE)) {
				//Homepage-Label anklickbar machen
				this.homepageValueLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				// Blue text and a hand cursor mark the label as a link only when browsing works;
				// otherwise it stays plain text with no listener.
				this.homepageValueLabel.setForeground(Color.blue);
				this.homepageValueLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						try {
							// The URI is rebuilt from the resource on each click; the inner catch
							// handles a malformed address, the outer one an I/O failure of browse,
							// and both only print the stack trace.
							try {
								desktop.browse(new URI("http://"	+ resources.getString("JAKPOD_ABOUTDIALOG_HOMEPAGELABEL_TEXT")));
							} catch (URISyntaxException e1) {
								System.err.println(Utils.getStackTrace(e1));
							}			
						} catch (IOException e1) {
							System.err.println(Utils.getStackTrace(e1));
						}
					}
			    });
				
				this.donateIconLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				// The donate icon gets a hand cursor but no colour change, since it shows an image
				// rather than text.
				this.donateIconLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						try {
							// payPalURI is null only when even the base address failed to parse;
							// then the click does nothing.
							if (payPalURI != null) {
								desktop.browse(payPalURI);
							}
						} catch (IOException e1) {
							System.err.println(Utils.getStackTrace(e1));
						}
					}
				});
			}
			//Untersuchen ob man ein eMail absenden kann
			if (desktop.isSupported(Desktop.Action.MAIL)) {
				//Kontakt-Label anklickbar machen
				this.contactValueLabel.setCursor(new Cursor(Cursor.HAND_CURSOR));
				// Mail support is checked separately from browsing, so the contact link can be
				// active while the homepage and donate links are not, or the reverse.
				this.contactValueLabel.setForeground(Color.blue);
				this.contactValueLabel.addMouseListener(new MouseAdapter() {
					@Override
					public void mouseClicked(MouseEvent e) {
						try {
							try {
								// A space or other illegal character in the contact text makes the
								// URI constructor throw, which is only logged.
								desktop.mail(new URI("mailto:"+ resources.getString("JAKPOD_ABOUTDIALOG_CONTACTLABEL_TEXT")));
							} catch (URISyntaxException e1) {
								System.err.println(Utils.getStackTrace(e1));
							}			
						} catch (IOException e1) {
							System.err.println(Utils.getStackTrace(e1));
						}
					}
			    });
			}
		}	
		
		// Closing through the window frame releases the dialog, the same end state as losing
		// focus.
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);

		getContentPane().setLayout(new GridBagLayout());
		
		// Grid plan: the icon fills column 0 of rows 0 and 1; captions start at column 1 and
		// values at column 6 in rows 0, 1, 4, 5 and 6. The author pair spans rows 1 to 3, so rows
		// 2 and 3 hold nothing else. A top inset of 18 opens a gap before the homepage and donate
		// groups, 6 separates rows within a group, and 11 pads the top and bottom edges.
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 10, 0, 0);
		getContentPane().add(this.iconLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 5;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 18, 0, 0);
		getContentPane().add(this.programVersionDescriptionLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(11, 18, 0, 0);
		getContentPane().add(this.programVersionValueLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		getContentPane().add(this.authorDescriptionLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 1;
		gridBagConstraints.gridheight = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		getContentPane().add(this.authorValueLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 18, 0, 0);
		getContentPane().add(this.homepageDescriptionLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 4;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 18, 0, 0);
		getContentPane().add(this.homepageValueLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(6, 18, 0, 0);
		getContentPane().add(this.contactDescriptionLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 5;
		gridBagConstraints.gridwidth = 4;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		// Only the contact value gets a right inset of 10, which gives the grid its right margin.
		gridBagConstraints.insets = new Insets(6, 18, 0, 10);
		getContentPane().add(this.contactValueLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 18, 0, 0);
		getContentPane().add(this.donateDescriptionLabel, gridBagConstraints);
		
		gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 6;
		gridBagConstraints.gridy = 6;
		gridBagConstraints.gridwidth = 3;
		gridBagConstraints.gridheight = 2;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new Insets(18, 18, 11, 0);
		getContentPane().add(this.donateIconLabel, gridBagConstraints);
		
		// pack has to run before the position is computed, because getWidth and getHeight stay
		// zero until the dialog has been sized.
		pack();	
		
		setIconImage(icon.getImage());
		setTitle(resources.getString("JAKPOD_ABOUTDIALOG_TITLE"));
		
		//Die Mitte des Parents bestimmen
		int yPosition = Double.valueOf(jakPod.getLocation().getY()+ jakPod.getSize().height /2).intValue();
		// The centre of the main window is its location plus half its size; the half is taken by
		// integer division before it is added to the double coordinate, and intValue truncates.
		// For a window at (100, 50) sized 800 by 600, the centre is (500, 350).
		int xPosition = Double.valueOf(jakPod.getLocation().getX()+ jakPod.getSize().width /2).intValue();
		
		// Subtracting half the packed size puts the dialog's centre on the parent's centre: a 300
		// by 200 dialog over centre (500, 350) is placed at (350, 250).
		this.setResizable(false);
		//Compensieren, dass der Anker hier der urspruengliche Ankerpunkt ist
		this.setLocation(xPosition - this.getWidth() / 2, yPosition - this.getHeight() / 2);
	}
	
	/**
	 * Listener, der einen temporaeren Dialog bei verlust des Fokus beseitigt
	 *
	 */
	private class FocusLostListener extends FocusAdapter {
		@Override
		public void focusLost(FocusEvent e) {

			// Any loss of focus disposes the dialog, so clicking back into the main window closes
			// it.
			super.focusLost(e);

			// Fenster soll geschlossen werden
			AboutDialog.this.dispose();

		}
	}
	
	/**
	 * Erstellt einen kompletten PayPal Aufruf
	 * @return URI
	 */
	private URI createPayPalURI () {
		//Erstmal einen Basis-URI erzeugen, und grundlegende Errors in der Ausgabe abfangen
		URI payPalURI = null;
		// The base address is parsed first so that, if building the full query fails below, the
		// method still returns the bare address; it returns null only when this first parse also
		// fails.
		try {
			payPalURI = new URI("https://www.paypal.com/cgi-bin/webscr?");
		} catch (URISyntaxException usyx) {
			System.err.println(Utils.getStackTrace(usyx));
		}
				
		try {
			String business = "donations@music-manager.example";
			String item_name = "JakPod - der iPod Manager";
			// The currency follows the country of the default locale, so Locale.GERMANY gives
			// "EUR" and Locale.US gives "USD". A locale without a country has no currency; then
			// PayPal's own default, "USD", is asked for.
			String currencyCode = "USD";
			// Currency.getInstance rejects a locale whose country is empty, so it is called only
			// when a country is set.
			if (Locale.getDefault().getCountry().length() > 0) {
				currencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
			}
			
			// The query is built as key=value pairs joined by '&'. Only the recipient, item name
			// and currency pass through URLEncoder, which turns spaces into '+', so "a b" is sent
			// as "a+b". The return addresses are appended unencoded.
			StringBuilder sb = new StringBuilder();
			sb.append("cmd=_donations");
			sb.append("&business="+URLEncoder.encode(business, "UTF-8"));
			sb.append("&return=http://www.music-manager.example");
			sb.append("&undefined_quantity=0");
			sb.append("&item_name="+URLEncoder.encode(item_name,"UTF-8"));
			sb.append("&currency_code="+URLEncoder.encode(currencyCode,"UTF-8"));
			sb.append("&charset=utf-8");
			sb.append("&no_shipping=1");
			sb.append("&cancel_return=http://www.music-manager.example");
			sb.append("&no_note=0");
		
			// The full URI repeats the base address with the query appended; a URISyntaxException
			// here leaves payPalURI at the base address set above.
			payPalURI = new URI("https://www.paypal.com/cgi-bin/webscr?" +  sb.toString());
			
		} catch (UnsupportedEncodingException unsex) {
			// UTF-8 is a charset every Java platform must support, so this cannot happen in
			// practice, but the checked signature of URLEncoder.encode requires the catch.
			System.err.println(Utils.getStackTrace(unsex));
		} catch (URISyntaxException usyx) {
			System.err.println(Utils.getStackTrace(usyx));
		}
		
		return payPalURI;
	}
	
	
	
	/**
	 * Close the Dialog
	 *
	 */
	class CloseAction extends AbstractAction {

		private static final long serialVersionUID = 5005152719172416282L;

		/**
		 * Hides the dialog rather than disposing it, so the instance keeps its components and can
		 * be shown again.
		 */
		public void actionPerformed(ActionEvent e) {

			// Dialog unsichtbar schalten
			AboutDialog.this.setVisible(false);

		}
	}
}
