/*
 * Reads iTunesDB variants with a freshly opened IPod on copies of the stubs/ipod folder: a
 * compressed copy renamed to iTunesCDB, a file with a UTF-8 string record patched by hand, and a
 * broken file. Each test first prepares the file on disk, then opens the iPod again so only the
 * reader sees the result.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailStrings;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A compressed iTunesDB (iTunesCDB) is read back by a fresh IPod.
 */
public class ITunesDBReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void aCompressedITunesCDBIsReadThroughItsDecompressedCopy() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        File iTunesDB = new File(TestIPods.open(root).getITunesDBFileName());
        FileUtils.getInstance().compressITunesDB(iTunesDB.getPath());
        // Renaming leaves no iTunesDB, so the new IPod must find and decompress the iTunesCDB to
        // open at all.
        assertTrue(iTunesDB.renameTo(new File(iTunesDB.getParentFile(), "iTunesCDB")));

        IPod iPod = TestIPods.open(root);
        assertTrue(iPod.isITunesDBCompressed());
        // The name "iPod" and the empty master playlist come from the stubs/ipod copy, showing its
        // content survived compression.
        assertEquals("iPod", iPod.getIPodName());
        Playlist master = iPod.getITunesDBManager().getLibraryPlaylist();
        assertEquals(1, master.getMasterPlaylistFlag());
        assertTrue(master.getPlaylistItems().isEmpty());
    }

    /**
     * iTunes marks a UTF-8 string record by a 2 in its position field (offset 24) and leaves the
     * field after the length at 1.
     */
    @Test
    public void aStringMarkedUTF8InItsPositionFieldIsReadAsUTF8() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        for (IDetails detail : iPod.getITunesDBManager().getLibraryPlaylist().getPlaylistDetails()) {
            // Type 1 selects the string detail that holds the library playlist's name, which is
            // the iPod's name checked below.
            if (detail.getType() == 1) {
                DetailStrings name = (DetailStrings) detail;
                name.setString("Süßer iPod");
                name.setPosition(2);
                name.setUnknown3(2);
            }
        }
        // The record is written with unknown3 at 2 first, then patched on disk, because that field
        // must be 1 only in the file.
        iPod.getITunesDBManager().writeITunesDB(true);
        File iTunesDB = new File(iPod.getITunesDBFileName());
        byte[] bytes = Files.readAllBytes(iTunesDB.toPath());
        // The field after the length (unknown3) sits 8 bytes before the text; set it to 1.
        byte[] utf8 = "Süßer iPod".getBytes(StandardCharsets.UTF_8);
        // Every offset is tried, so each occurrence of the encoded name gets its byte patched.
        for (int i = 0; i + utf8.length <= bytes.length; i++) {
            if (new String(bytes, i, utf8.length, StandardCharsets.UTF_8).equals("Süßer iPod")) {
                bytes[i - 8] = 1;
            }
        }
        Files.write(iTunesDB.toPath(), bytes);

        assertEquals("Süßer iPod", TestIPods.open(root).getIPodName());
    }

    /**
     * With createNewITunesDBOnReadError at its default, an unreadable iTunesDB is left as it is
     * and the iPod still opens.
     */
    @Test
    public void anUnreadableITunesDBIsLeftAloneAndTheIPodStillOpens() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        File iTunesDB = new File(TestIPods.open(root).getITunesDBFileName());
        byte[] broken = new byte[256];
        // The unreadable file is written over the iTunesDB, and its bytes are compared after
        // opening to show nothing replaced it.
        Files.write(iTunesDB.toPath(), broken);

        IPod iPod = TestIPods.open(root);
        // A read failure leaves the manager without an iTunesDB rather than stopping the iPod from
        // opening.
        assertNull(iPod.getITunesDBManager().getITunesDB());
        assertArrayEquals(broken, Files.readAllBytes(iTunesDB.toPath()));
    }
}
