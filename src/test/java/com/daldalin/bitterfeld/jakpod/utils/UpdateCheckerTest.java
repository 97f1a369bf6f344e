/*
 * Starts a small HTTPS server as a separate Java process that reads its answer from a temporary
 * file. System properties route the JVM's HTTPS traffic to it as a proxy and make the JVM trust
 * its certificate, and UpdateChecker is then checked against version 1.2. The properties are
 * cleared and the process destroyed after each test, so other tests in the same JVM are not
 * affected.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The update check against the stand-in server in stubs/updateserver, reached through the JVM's
 * proxy settings and trusted through its certificate.
 */
public class UpdateCheckerTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    private Process server;
    private File updateFile;

    @Before
    public void startServer() throws Exception {
        updateFile = temporaryFolder.newFile("update.txt");
        // Uses the java of the running JVM, so the server's source file runs on the same Java.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        // The update file path is handed to the server, which reads the file after it starts, so
        // rewriting it between checks changes the answer.
        server = new ProcessBuilder(java, "stubs/updateserver/UpdateServer.java", updateFile.getPath(), "0")
                .redirectErrorStream(true).start();
        // The first output line is split on spaces: field 1 is taken as the port and field 3 as
        // the trust store path; readLine gives null if the process ends first, and this line then
        // throws.
        String[] started = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine().split(" ");
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", started[1]);
        System.setProperty("javax.net.ssl.trustStore", started[3]);
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
    }

    @After
    public void stopServer() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        server.destroy();
    }

    @Test
    public void reportsNewerVersionAndNoUpdateForEqualOne() throws Exception {
        // The update file holds a version, a display name and a download link; 1.3 is newer than
        // 1.2, so information is returned.
        Files.write(updateFile.toPath(), "1.3\nJakPod 1.3\nhttp://www.downloads.example/\n".getBytes("UTF-8"));
        UpdateInformation updateInformation = new UpdateChecker().isUpdateAvailable("1.2");
        assertNotNull(updateInformation);
        assertEquals("JakPod 1.3", updateInformation.getVersionDisplayName());

        Files.write(updateFile.toPath(), "1.2\nJakPod 1.2\nhttp://www.downloads.example/\n".getBytes("UTF-8"));
        // An equal version gives null, meaning no update.
        assertNull(new UpdateChecker().isUpdateAvailable("1.2"));
    }
}
