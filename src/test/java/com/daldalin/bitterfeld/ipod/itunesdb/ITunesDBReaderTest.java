package com.daldalin.bitterfeld.ipod.itunesdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The iTunesDB that opening the stand-in iPod creates is read back by a fresh IPod.
 */
public class ITunesDBReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private static void assertNamedIPodWithEmptyMasterPlaylist(IPod iPod) {
        assertNotNull(iPod.getITunesDBManager().getITunesDB());
        assertEquals("iPod", iPod.getIPodName());
        Playlist master = iPod.getITunesDBManager().getLibraryPlaylist();
        assertEquals(1, master.getMasterPlaylistFlag());
        assertTrue(master.getPlaylistItems().isEmpty());
    }

    @Test
    public void theITunesDBCreatedOnOpeningReadsBack() throws Exception {
        File root = TestIPods.copyStandInIPod(temp, null);
        IPod created = TestIPods.open(root);
        assertTrue(new File(created.getITunesDBFileName()).isFile());

        assertNamedIPodWithEmptyMasterPlaylist(TestIPods.open(root));
    }

    @Test
    public void aCompressedITunesCDBIsReadThroughItsDecompressedCopy() throws Exception {
        File root = TestIPods.copyStandInIPod(temp, null);
        File iTunesDB = new File(TestIPods.open(root).getITunesDBFileName());
        FileUtils.getInstance().compressITunesDB(iTunesDB.getPath());
        assertTrue(iTunesDB.renameTo(new File(iTunesDB.getParentFile(), "iTunesCDB")));

        IPod iPod = TestIPods.open(root);
        assertTrue(iPod.isITunesDBCompressed());
        assertNamedIPodWithEmptyMasterPlaylist(iPod);
    }
}
