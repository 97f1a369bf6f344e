package com.daldalin.bitterfeld.ipod.itunesdb;

import static org.junit.Assert.assertEquals;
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
        assertTrue(iTunesDB.renameTo(new File(iTunesDB.getParentFile(), "iTunesCDB")));

        IPod iPod = TestIPods.open(root);
        assertTrue(iPod.isITunesDBCompressed());
        assertEquals("iPod", iPod.getIPodName());
        Playlist master = iPod.getITunesDBManager().getLibraryPlaylist();
        assertEquals(1, master.getMasterPlaylistFlag());
        assertTrue(master.getPlaylistItems().isEmpty());
    }
}
