package com.daldalin.bitterfeld.ipod.artworkdb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.artworkdbdata.DetailsString;
import com.daldalin.bitterfeld.ipod.artworkdbdata.ImageItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;
import java.util.stream.Stream;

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
        System.setProperty("user.home", temp.getRoot().getAbsolutePath());
        root = temp.newFolder("ipod");
        final Path source = new File("stubs/ipod").toPath();
        try (Stream<Path> paths = Files.walk(source)) {
            for (Path path : (Iterable<Path>) paths::iterator) {
                Path target = root.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private IPod openIPod() {
        return new IPod(root.getAbsolutePath(), false, new Observer() {
            public void update(Observable o, Object arg) {
            }
        });
    }

    private static BufferedImage redImage() {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.RED);
        graphics.fillRect(0, 0, 300, 300);
        graphics.dispose();
        return image;
    }

    private static Track trackWithDbID(long dbID) {
        Track track = new Track();
        track.setDbID(dbID);
        return track;
    }

    @Test
    public void addedImageComesBackFromAFreshIPodAtBothFormatSizes() throws Exception {
        Track track = trackWithDbID(0x1122334455667788L);
        ArtworkDBManager manager = openIPod().getArtworkDBManager();
        manager.addImageToTrack(redImage(), track);
        manager.writeArtworkDB(true);

        ArrayList<BufferedImage> images = openIPod().getArtworkDBManager().getAllImagesForTrack(track);
        assertEquals(2, images.size());
        assertEquals(100, images.get(0).getWidth());
        assertEquals(100, images.get(0).getHeight());
        assertEquals(200, images.get(1).getWidth());
        assertEquals(200, images.get(1).getHeight());
        for (BufferedImage image : images) {
            Color pixel = new Color(image.getRGB(50, 50));
            assertTrue(pixel.toString(), pixel.getRed() > 240 && pixel.getGreen() < 16 && pixel.getBlue() < 16);
        }
        File ithmb = new File(root, "iPod_Control/Artwork/F1029_1.ithmb");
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
        ArtworkDBManager manager = openIPod().getArtworkDBManager();
        manager.addImageToTrack(redImage(), first);
        DetailsString title = new DetailsString();
        title.setType((short) 1);
        title.setEncoding(1);
        title.setString("Cover \u00fc");
        title.setPadding2(new byte[3]);
        manager.getImageItemForTrack(first).addChildDetail(title);
        manager.addImageToTrack(redImage(), second);
        manager.writeArtworkDB(true);

        ArtworkDBManager reread = openIPod().getArtworkDBManager();
        ImageItem firstItem = reread.getImageItemForTrack(first);
        DetailsString readTitle = (DetailsString) firstItem.getChildDetails().get(2);
        assertEquals("Cover \u00fc", readTitle.getString());
        assertEquals(2, reread.getAllImagesForTrack(second).size());
        assertEquals(2, reread.getArtworkDBImageList().getImageItems().size());
    }
}
