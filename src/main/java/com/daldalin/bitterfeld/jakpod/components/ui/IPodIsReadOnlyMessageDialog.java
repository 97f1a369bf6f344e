/*
 * Tells the user, in a modal information box over the JakPod frame, why an iPod is read-only. The
 * single static method does nothing for a writable iPod. Otherwise the iPod's read-only status
 * code, 1 to 8, picks a resource text, which MessageFormat fills with the iPod's name and type
 * description. JOptionPane then shows that text under a common title. Any other status code shows
 * nothing.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * Shows a message if the user tries to get write access to the iPod.
 */
public class IPodIsReadOnlyMessageDialog {

  /**
   * Constructs and shows a message to inform the user about missing write
   * access to the iPod.
   * 
   * @param jakPod The JakPod instance.
   * @param iPod The read-only iPod.
   */
  public static void showMessage(JakPod jakPod, IPod iPod) {
    ResourceBundle resources = jakPod.getResources();
    // A writable iPod skips everything, so the method may be called for any iPod and only shows a
    // message for read-only ones.
    if (iPod.isReadOnly()) {
      Object[] iPodIsReadOnlyMessageParams;
      MessageFormat messageFormat;
      // Every case builds the same single argument and uses the same title and message type; only
      // the text key differs. Each case ends in break, because otherwise control would fall into
      // the next case and show a second box.
      switch (iPod.getReadOnlyStatus()) {
        // file system is read-only
        case 1 : 
          // Argument {0} of the text is the name followed by the type description in brackets; for
          // example, name "My iPod" and description "Type A" give "My iPod (Type A)".
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          // MessageFormat treats a single apostrophe in the resource text as a quote, so a text
          // must write two apostrophes to show one.
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_FILESYSTEM_READONLY_TEXT"));
          // showMessageDialog is modal and blocks until the user closes the box; passing jakPod as
          // parent places it over that frame.
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // iPod model unknown
        case 2 : 
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
          .getString("MB_IPOD_IS_READ_ONLY_IPODMODEL_UNKNOWN_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // hashing scheme not supported
        case 3 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_HASHINGSCHEME_NOT_SUPPORTED_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // FireWire GUID missing
        case 4 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_FWGUID_MISSING_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // iTunesDB init vector missing
        case 5 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_ITUNESDBINITVECTOR_MISSING_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // iTunesDB static hash part missing
        case 6 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_ITUNESDBSTATICHASHPART_MISSING_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // SQLite DB init vector missing
        case 7 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_SQLITEDBINITVECTOR_MISSING_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
          
        // SQLite DB static hash part missing
        case 8 :
          iPodIsReadOnlyMessageParams = new Object[] {iPod.getIPodName() + " (" + jakPod.getIPodTypeDescription(iPod) + ')'};
          messageFormat = new MessageFormat(resources
              .getString("MB_IPOD_IS_READ_ONLY_SQLITEDBSTATICHASHPART_MISSING_TEXT"));
          JOptionPane.showMessageDialog(jakPod, messageFormat
              .format(iPodIsReadOnlyMessageParams), resources
              .getString("MB_IPOD_IS_READ_ONLY_TITLE"),
              JOptionPane.INFORMATION_MESSAGE);
          break;
        // Any status outside 1 to 8, such as 0, lands here and no message is shown, even though
        // isReadOnly returned true.
        default: 
      }
    }
  }
}
