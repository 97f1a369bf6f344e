/*
 * Stores album art for tracks keyed by dbID in a copy of the stubs/ipod folder, writes the
 * ArtworkDB, and reads it back through a freshly opened IPod, checking both stored sizes, a UTF-8
 * title detail with padding, and a damaged database. Tracks are bare Track objects holding only a
 * dbID, since the artwork is found through that value.
 */
package com.daldalin.bitterfeld.ipod.artworkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.artworkdbdata.DetailsString;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Album art of a Video 2nd gen. (formats 1028 and 1029) is added, written and read back from a
 * copy of the stand-in iPod.
 */
public class ArtworkDBTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;

    @Before
    public void copyStandInIPod() throws Exception {
        root = TestIPods.copyStandInIPod(temp);
    }

    private static Track trackWithDbID(long dbID) {
        Track track = new Track();
        track.setDbID(dbID);
        return track;
    }

    @Test
    public void addedImageComesBackFromAFreshIPodAtBothFormatSizes() throws Exception {
        // Every byte of this dbID differs, so the image is found only if all eight bytes survive
        // the round trip.
        Track track = trackWithDbID(0x1122334455667788L);
        ArtworkDBManager manager = TestIPods.open(root).getArtworkDBManager();
        manager.addImageToTrack(TestIPods.image(Color.RED), track);
        manager.writeArtworkDB(true);

        ArrayList<BufferedImage> images = TestIPods.open(root).getArtworkDBManager().getAllImagesForTrack(track);
        assertEquals(2, images.size());
        assertEquals(100, images.get(0).getWidth());
        assertEquals(100, images.get(0).getHeight());
        assertEquals(200, images.get(1).getWidth());
        assertEquals(200, images.get(1).getHeight());
        for (BufferedImage image : images) {
            // The point (50, 50) lies inside both the 100 and the 200 pixel image.
            Color pixel = new Color(image.getRGB(50, 50));
            assertTrue(pixel.toString(), pixel.getRed() > 240 && pixel.getGreen() < 16 && pixel.getBlue() < 16);
        }
        File ithmb = new File(root, "iPod_Control/Artwork/F1029_1.ithmb");
        // One image stored at 200 by 200 makes the file exactly 200 * 200 * 2 bytes long.
        assertEquals(200 * 200 * 2, ithmb.length());
    }

    /**
     * A UTF-8 string detail with trailing alignment bytes must be counted by validate and skipped
     * by the reader, or the records after it are lost.
     */
    @Test
    public void utf8StringDetailWithTrailingPaddingKeepsTheRecordsAfterItInStep() throws Exception {
        Track first = trackWithDbID(1L);
        Track second = trackWithDbID(2L);
        ArtworkDBManager manager = TestIPods.open(root).getArtworkDBManager();
        manager.addImageToTrack(TestIPods.image(Color.RED), first);
        DetailsString title = new DetailsString();
        title.setType((short) 1);
        title.setEncoding(1);
        title.setString("Cover \u00fc");
        // Three padding bytes after the text give the record trailing alignment bytes.
        title.setPadding2(new byte[3]);
        manager.getImageItemForTrack(first).addChildDetail(title);
        manager.addImageToTrack(TestIPods.image(Color.RED), second);
        manager.writeArtworkDB(true);

        ArtworkDBManager reread = TestIPods.open(root).getArtworkDBManager();
        ImageItem firstItem = reread.getImageItemForTrack(first);
        // Index 2 expects the title after two details that addImageToTrack already gave the item.
        DetailsString readTitle = (DetailsString) firstItem.getChildDetails().get(2);
        assertEquals("Cover \u00fc", readTitle.getString());
        assertEquals(2, reread.getAllImagesForTrack(second).size());
        // Two image items show the second track's record was read in step after the padded one.
        assertEquals(2, reread.getArtworkDBImageList().getImageItems().size());
    }

    /**
     * An ArtworkDB whose first four bytes are not its header key is not read, and the iPod still
     * opens.
     */
    @Test
    public void anArtworkDBWithoutItsHeaderKeyIsNotReadAndTheIPodStillOpens() throws Exception {
        File artworkDB = new File(TestIPods.open(root).getArtworkDBFileName());
        artworkDB.getParentFile().mkdirs();
        // A file of 256 zero bytes lacks the header key, so it is not read.
        Files.write(artworkDB.toPath(), new byte[256]);

        ArtworkDBManager manager = TestIPods.open(root).getArtworkDBManager();
        assertNull(manager.getArtworkDB());
        // With no database read, lookups return null instead of failing.
        assertNull(manager.getImageItemForTrack(trackWithDbID(1L)));
    }
}
