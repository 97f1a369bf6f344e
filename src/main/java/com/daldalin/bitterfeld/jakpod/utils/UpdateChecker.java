/*
 * Decides whether a newer release exists by fetching a three-line text file over HTTP and
 * comparing its version string with the caller's. isUpdateAvailable first calls
 * getUpdateInformationFromServer, which fills the shared updateinformation field line by line with
 * the version number, display name and update URI. It then compares the versions through
 * isNewVersionAvailable and returns that same object or null. Network and parse failures are only
 * printed, so a failed fetch leaves the field with values from an earlier call, or null on first
 * use.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateChecker
{
    private static final String UPDATE_URL = "https://www.downloads.example/update/update.txt";
    /**
     * One instance is reused across calls and handed to callers, so a later check overwrites what
     * an earlier returned result shows.
     */
    private UpdateInformation updateinformation = new UpdateInformation();

    /**
     * Prüft ob ein Update auf eine höhere Versionsnummer verfügbar ist
     *
     * @param currentVersion aktuelle Version
     * @return UpdateInformation zum verfügbaren Update oder null, wenn kein höheres Update verfügbar ist
     */
    public UpdateInformation isUpdateAvailable(String currentVersion)
    {
        String versionOnServer = null;
        // Daten zum Update von aktuellem Webserver holen
        getUpdateInformationFromServer();
        // Prüfen ob es ein neueres Update gibt
        versionOnServer = updateinformation.getVersionNumber();
        // The null check covers an unreachable server or an empty response on first use, both of
        // which return null.
        if (versionOnServer != null && isNewVersionAvailable(currentVersion, versionOnServer))
        {
            return updateinformation;
        }
        else
        {
            return null;
        }
    }

    /**
     * Lädt Informationen zum aktuellen Update von Server
     */
    private void getUpdateInformationFromServer()
    {
        URL updateURL = null;
        HttpURLConnection httpConnection = null;
        BufferedReader bufferedReader = null;
        try
        {
            updateURL = new URL(UPDATE_URL);
            httpConnection = (HttpURLConnection) updateURL.openConnection();
            // Without a charset argument, the response is decoded with the platform default
            // charset.
            InputStreamReader inputStreamReader = new InputStreamReader(httpConnection.getInputStream());
            bufferedReader = new BufferedReader(inputStreamReader);
            // The three lines must come in this order; readLine returns null for any line the
            // response lacks.
            updateinformation.setVersionNumber(bufferedReader.readLine());
            updateinformation.setVersionDisplayName(bufferedReader.readLine());
            try
            {
                updateinformation.setUpdateURI(new URI(bufferedReader.readLine()));
            }
            catch (URISyntaxException e)
            {
                System.err.println(Utils.getStackTrace(e));
            }
        }
        catch (MalformedURLException e)
        {
            System.err.println(Utils.getStackTrace(e));
        }
        catch (IOException e)
        {
            // Any I/O failure, including HTTP error statuses that make getInputStream throw, is
            // reported as a missing connection without a stack trace.
            System.err.println("Info: It seems that there is no internet connection available");
        }
        finally
        {
            // Closing the reader and disconnecting run whether or not reading succeeded; each is
            // guarded because setup may have failed before it was created.
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    System.err.println(Utils.getStackTrace(e));
                }
            }
            if (httpConnection != null)
            {
                httpConnection.disconnect();
            }
        }
    }

    private boolean isNewVersionAvailable(String currentVersion, String versionOnServer)
    {
        String currentMajorVersion = "0";
        String majorVersionOnServer = "0";
        String currentMinorVersion = "0";
        String minorVersionOnServer = "0";
        Matcher versionValuesMatcher = null;
        // Both strings must match major.minor in full; anything else, such as '1.2.3' or 'v1.2',
        // keeps the defaults and counts as 0.0.
        Pattern versionValuesPattern = Pattern.compile("(\\d+)\\.(\\d+)");
        // Extrahiere Versionen der akutellen Version
        versionValuesMatcher = versionValuesPattern.matcher(currentVersion);
        if (versionValuesMatcher.matches())
        {
            currentMajorVersion = versionValuesMatcher.group(1);
            currentMinorVersion = versionValuesMatcher.group(2);
        }
        // Extrahiere Versionen der Version auf dem Server
        versionValuesMatcher = versionValuesPattern.matcher(versionOnServer);
        if (versionValuesMatcher.matches())
        {
            majorVersionOnServer = versionValuesMatcher.group(1);
            minorVersionOnServer = versionValuesMatcher.group(2);
        }
        // Um vergleichen zu können Version Minor Strings gleich lang machen
        // Bsp.: 1.1 gegen 1.33 wird als 10 gegen 33 verglichen
        while (minorVersionOnServer.length() > currentMinorVersion.length())
        {
            // Padding on the right treats the minor part as a decimal fraction: current 2.5
            // against server 2.10 compares 50 with 10, so 2.10 is not newer.
            currentMinorVersion = currentMinorVersion + '0';
        }
        while (currentMinorVersion.length() > minorVersionOnServer.length())
        {
            minorVersionOnServer = minorVersionOnServer + '0';
        }

        
        // Zuerst Major Vergleich
        if (Integer.parseInt(majorVersionOnServer) > Integer.parseInt(currentMajorVersion))
        {
            // A higher major wins regardless of minor, so 1.9 against 2.0 returns true.
            return true;
        }
        else
        {
            // Dann Minor Version vergleichen, bei gleichem Major
            if (Integer.parseInt(majorVersionOnServer) == Integer.parseInt(currentMajorVersion) &&
                    Integer.parseInt(minorVersionOnServer) > Integer.parseInt(currentMinorVersion))
            {
                // Equal majors fall through to the padded minor numbers; equal versions return
                // false.
                return true;
            }
            else
            {
                return false;
            }
        }
    }
}
