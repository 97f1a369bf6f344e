/*
 * Writes a properties file with a comment, an empty line and one key, then loads and stores it
 * through JakPodProperties. It expects the exact same bytes back, so a reload must neither drop
 * nor duplicate comments and blank lines.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class JakPodPropertiesTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void loadingTheFileAgainKeepsItsCommentsAndEmptyLinesOnce() throws Exception {
        File file = temporaryFolder.newFile("jakpod.properties");
        String content = "# settings\n\nbackupLocation=/backup\n";
        Files.write(file.toPath(), content.getBytes("ISO-8859-1"));
        JakPodProperties properties = new JakPodProperties(file);

        properties.load();
        properties.store();
        // Both sides use ISO-8859-1, the encoding properties files use.
        assertEquals(content, new String(Files.readAllBytes(file.toPath()), "ISO-8859-1"));
    }
}
