/*
 * Builds a Play Counts file byte by byte, writes it into the iTunes folder of a copied iPod tree,
 * opens the iPod and checks the two entries it parsed. The file is little-endian: a header giving
 * its own length, the entry length and the entry count, then the entries. Each entry is longer
 * than the fields read from it, so the second entry is found only by stepping the header's 0x1C
 * bytes. Stepping just 20 bytes would land in the first entry's trailing 0xFF bytes and read a
 * play count of -1 instead of 5.
 */
package com.daldalin.bitterfeld.ipod.playcountdb;

import static org.junit.Assert.assertEquals;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountEntry;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A Play Counts file on the stand-in iPod is read when the iPod is opened.
 */
public class PlaycountDBReaderTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void entriesLongerThanTheReadFieldsAreReadInStep() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        // header of 0x60 bytes, entries of 0x1C bytes: 5 ints read, 8 more bytes not read
        ByteBuffer file = ByteBuffer.allocate(0x60 + 2 * 0x1C).order(ByteOrder.LITTLE_ENDIAN);
        // Header fields in order: the tag, header length 0x60, entry length 0x1C and entry count
        // 2; allocate leaves the rest of the header zero.
        file.put("mhdp".getBytes("US-ASCII")).putInt(0x60).putInt(0x1C).putInt(2);
        file.position(0x60);
        // As the assertions map them: play count, last played, audio bookmark, rating, and a fifth
        // int that is not checked. putLong(-1L) fills the 8 unread bytes with 0xFF.
        file.putInt(3).putInt(0x11223344).putInt(0).putInt(60).putInt(7).putLong(-1L);
        // Starts at 0x60 + 0x1C = 0x7C.
        file.putInt(5).putInt(0x55667788).putInt(1500).putInt(80).putInt(0).putLong(-1L);
        File iTunesFolder = new File(root, "iPod_Control/iTunes");
        iTunesFolder.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(iTunesFolder, "Play Counts"));
        out.write(file.array());
        out.close();

        // The file is read while the iPod opens, so it has to be on disk first.
        IPod iPod = TestIPods.open(root);

        ArrayList<PlaycountEntry> entries = iPod.getPlaycountDB().getPlaycountEntries();
        assertEquals(2, entries.size());
        assertEquals(3, entries.get(0).getPlaycount());
        assertEquals(60, entries.get(0).getRating());
        assertEquals(5, entries.get(1).getPlaycount());
        assertEquals(0x55667788, entries.get(1).getLastPlayed());
        assertEquals(1500, entries.get(1).getAudioBookmark());
        assertEquals(80, entries.get(1).getRating());
    }
}
