package com.daldalin.bitterfeld.jakpod;

import com.daldalin.bitterfeld.ipod.utils.Utils;
import com.daldalin.bitterfeld.jakpod.actions.ChangeLookAndFeelAction;
import com.daldalin.bitterfeld.jakpod.utils.FileUtils;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;

/**
 * Starter class for jakPod
 */
public class JakPodStarter {

    /**
     * Initializes our application. Loads jakpod.properties, sets the look and feel, redirects the error output
     * to the error log and shows the jakPod window
     *
     * @param args commandLine arguments (currently not used)
     */
    public static void main(String[] args) {
        // Version the bundled jakpod.properties has reached. A user file with a lower
        // "propertiesversion" is replaced by the bundled copy, so any edits the user made to it
        // are lost.
        final int JAKPOD_PROPERTIESFILE_VERSION = 5;

        // Determine user's home directory and construct the location of jakPod's configuration folder
        final String fileSeparator = System.getProperty("file.separator");
        String userHome = System.getProperty("user.home");
        String jakPodConfigurationLocation = userHome + fileSeparator + ".jakpod" + fileSeparator + "config";

        // Create the configuration folder if it doesn't already exist
        File jakPodConfigurationFolder = new File(jakPodConfigurationLocation);
        // mkdirs also creates any missing parents. A failure here is not checked and only shows up
        // when the properties file is written.
        if (!jakPodConfigurationFolder.exists()) {
            jakPodConfigurationFolder.mkdirs();
        }

        // Check if jakpod.properties exists in the userHome/.jakpod/config folder
        File jakPodPropertiesFile = new File(jakPodConfigurationFolder + fileSeparator + "jakpod.properties");
        // A file that exists but cannot be read is treated like a missing one and overwritten from
        // the JAR.
        if (!jakPodPropertiesFile.exists()
                || !jakPodPropertiesFile.canRead()) { // First run or jakpod.properties has been removed
            // Copy jakpod.properties from the JAR to the config folder
            extractPropertiesfileFromJar(jakPodPropertiesFile);
        }

        // Read jakpod.properties
        JakPodProperties jakPodProperties = new JakPodProperties(jakPodPropertiesFile);

        // This initial value is kept only when parsing throws. A missing property parses as "0".
        // Both values are below the current version, so either case replaces the file.
        int propertiesfileVersion = 1;
        try {
            // Get the internal propertiesversion property
            propertiesfileVersion = Integer.parseInt(jakPodProperties.getProperty("propertiesversion", "0").trim());
        } catch (NumberFormatException nfex) {
            System.err.println(Utils.getStackTrace(nfex));
        }
        if (propertiesfileVersion < JAKPOD_PROPERTIESFILE_VERSION) { // jakPod.properties version is older than ours
            extractPropertiesfileFromJar(jakPodPropertiesFile);
        }

        // Read again because the file may have been replaced from the JAR just above.
        jakPodProperties = new JakPodProperties(jakPodPropertiesFile);

        String lookAndFeelName = jakPodProperties.getProperty("lookAndFeelName");
        String themeName = jakPodProperties.getProperty("themeName", "Default");
        String logoString = jakPodProperties.getProperty("logoString", "");

        int windowWidth = 1000;
        int windowHeight = 700;

        // Set before the JakPod window is constructed, so its Swing components are created under
        // this look and feel.
        ChangeLookAndFeelAction changeLookAndFeelAction = new ChangeLookAndFeelAction(lookAndFeelName, themeName, logoString, null);
        changeLookAndFeelAction.setLookAndFeel();

        // Create the jakPod instance
        JakPod jakPod = new JakPod();
        // Open the error log

        String errorLogFileName = FileUtils.replaceTildeWithUserHome(jakPodProperties.getProperty("jakPodErrorLog", "~/.jakpod/error.log"));
        File errorLogFile = new File(errorLogFileName).getAbsoluteFile();
        // Missing folders are created first, so that createNewFile below can succeed.
        if (!errorLogFile.getParentFile().exists()) {
            errorLogFile.getParentFile().mkdirs();
        }
        if (!errorLogFile.exists()) {
            try {
                errorLogFile.createNewFile();
            } catch (IOException e) {
                System.err.println(Utils.getStackTrace(e));
            }
        }
        // Errors are redirected only when the log is a writable regular file. Otherwise System.err
        // stays on the console, where the failures above were already printed.
        if (errorLogFile.exists() && errorLogFile.canWrite() && errorLogFile.isFile()) {
            try {
                System.setErr(new PrintStream(errorLogFile));
            } catch (FileNotFoundException e) {
                System.err.println(Utils.getStackTrace(e));
            }
        }
        // A non-numeric size throws NumberFormatException here. Unlike propertiesversion, it is
        // not caught.
        windowWidth = Integer.parseInt(jakPodProperties.getProperty("initialJakPodWidth", "1000").trim());
        windowHeight = Integer.parseInt(jakPodProperties.getProperty("initialJakPodHeight", "700").trim());
        jakPod.setSize(windowWidth, windowHeight);
        int screenWidth = Toolkit.getDefaultToolkit().getScreenSize().width;
        int screenHeight = Toolkit.getDefaultToolkit().getScreenSize().height;
        // Centres the window on the screen. For example, a 1000x700 window on a 1920x1080 screen
        // is placed at (460, 190). A window larger than the screen gets negative coordinates.
        jakPod.setLocation((screenWidth - windowWidth) / 2, (screenHeight - windowHeight) / 2);

        // Initialize jakPod
        jakPod.start(jakPodProperties);
    }

    /**
     * Extracts the default jakpod.properties from the JAR and saves it to jakPodPropertiesFile
     *
     * @param jakPodPropertiesFile outputfile (jakpod.properties)
     */
    private static void extractPropertiesfileFromJar(File jakPodPropertiesFile) {
        // Deleted first, so the copy below always starts from an empty file.
        if (jakPodPropertiesFile.exists()) {
            jakPodPropertiesFile.delete();
        }
        // The leading slash makes the path absolute from the classpath root instead of relative to
        // a package.
        InputStream is = JakPodStarter.class.getResourceAsStream("/resources/config/jakpod.properties");
        try {
            FileOutputStream fos = new FileOutputStream(jakPodPropertiesFile);
            int bytesRead;
            byte[] buffer = new byte[4096];
            // Copies in 4 KB chunks until read returns -1 at end of stream.
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
            is.close();
            fos.close();
        } catch (FileNotFoundException fnfex) {
            System.err.println(Utils.getStackTrace(fnfex));
        } catch (IOException ioex) {
            System.err.println(Utils.getStackTrace(ioex));
        }
    }
}
