/*
 * Asks UpdateChecker whether a newer release exists and, if so, offers the user to open its
 * download address in the system browser. actionPerformed calls checkForUpdate and shows a "no
 * update" message only when that call reports false; all dialog texts come from the JakPod
 * resource bundle.
 */
package com.daldalin.bitterfeld.jakpod.actions;

import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.utils.UpdateChecker;
import com.daldalin.bitterfeld.jakpod.utils.UpdateInformation;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

public class CheckForUpdateAction extends AbstractAction
{
    private static final long serialVersionUID = -4458347724659852005L;
    private JakPod jakPod;
    /**
     * Version value handed to UpdateChecker for the comparison, while version is the text shown to
     * the user.
     */
    private String internalVersion;
    private String version;

    public CheckForUpdateAction(final JakPod jakPod, final String internalVersion, final String version)
    {
        this.jakPod = jakPod;
        this.internalVersion = internalVersion;
        this.version = version;
    }

    /**
     * @return true if a newer version is available, false otherwise
     */
    public boolean checkForUpdate()
    {
        boolean isUpdateAvailable = false;
        ResourceBundle resources = jakPod.getResources();
        UpdateChecker updateChecker = new UpdateChecker();
        // A null result means no newer version is available; any non-null result makes the method
        // return true, whatever the user answers.
        UpdateInformation updateInformation = updateChecker.isUpdateAvailable(internalVersion);

        if (updateInformation != null)
        {
            isUpdateAvailable = true;

            // Fills the message pattern: {0} is the running version, {1} the display name of the
            // newer one.
            Object[] updateAvailableMessageParams = new Object[]
                { version, updateInformation.getVersionDisplayName() };

            MessageFormat messageFormat = new MessageFormat(resources.getString("JAKPOD_UPDATEDIALOG_MESSAGE"));

            int dialogResult = JOptionPane.showConfirmDialog(jakPod, messageFormat
                .format(updateAvailableMessageParams), resources.getString("JAKPOD_UPDATEDIALOG_TITLE"),
                JOptionPane.YES_NO_OPTION);

            if (dialogResult == JOptionPane.YES_OPTION)
            {
                // If the platform cannot open a browser, nothing further happens and no message is
                // shown, but true is still returned.
                if (Desktop.isDesktopSupported())
                {
                    Desktop desktop = Desktop.getDesktop();
                    if (desktop.isSupported(Desktop.Action.BROWSE))
                    {
                        try
                        {
                            // An IOException from the browser launch is only printed to standard
                            // error.
                            desktop.browse(updateInformation.getUpdateURI());
                        }
                        catch (IOException ioex)
                        {
                            System.err.println(Utils.getStackTrace(ioex));
                        }
                    }
                }
            }
        }
        return isUpdateAvailable;
    }

    public void actionPerformed(ActionEvent e)
    {
        // When an update was found, the confirm dialog has already been shown inside
        // checkForUpdate, so only the negative case needs a message here.
        if (!checkForUpdate())
        {
            JOptionPane.showMessageDialog(jakPod, jakPod.getResources().getString(
                "JAKPOD_UPDATEDIALOG_NO_UPDATE_MESSAGE"), jakPod.getResources()
                .getString("JAKPOD_UPDATEDIALOG_TITLE"), JOptionPane.INFORMATION_MESSAGE);
        }
    }
}
