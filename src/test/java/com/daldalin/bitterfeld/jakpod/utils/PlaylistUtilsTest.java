/*
 * Writes an extended M3U playlist with a header, an info line, a relative entry, an empty line and
 * an absolute entry. getFilesFromPlaylist must return just the two files, in file order, with the
 * relative entry resolved against the playlist's folder.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PlaylistUtilsTest {

    @Rule
    public TemporaryFolder temporaryFolder = new TemporaryFolder();

    @Test
    public void relativeAndAbsoluteEntriesGiveBothFiles() throws Exception {
        File playlistFolder = temporaryFolder.newFolder("playlists");
        // The relative file is never created, so entries are expected whether or not the file
        // exists.
        File relativeTrack = new File(playlistFolder, "music" + File.separator + "a.mp3");
        File absoluteTrack = temporaryFolder.newFile("b.mp3");
        File playlist = new File(playlistFolder, "list.m3u");
        Files.write(playlist.toPath(), Arrays.asList("#EXTM3U", "#EXTINF:123,Artist - A",
                "music" + File.separator + "a.mp3", "", absoluteTrack.getAbsolutePath()));

        ArrayList<File> files = PlaylistUtils.getFilesFromPlaylist(playlist);

        // The comment lines starting with # and the empty line give no file.
        assertEquals(Arrays.asList(relativeTrack, absoluteTrack), files);
    }
}
