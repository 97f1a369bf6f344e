package com.daldalin.bitterfeld.ipod;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;
import java.util.stream.Stream;

import org.jaudiotagger.audio.AudioFile;
import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.junit.rules.TemporaryFolder;

/**
 * Test helpers shared by the tests: copies of the stand-in iPod, small MP3 files and images.
 */
public final class TestIPods {

    private TestIPods() {
    }

    /**
     * Copies stubs/ipod to a new folder of the temporary folder and points user.home at the
     * temporary folder, where IPod keeps its settings.
     * 
     * @param temp the temporary folder
     * @param sysInfo lines written to the SysInfo in place of the stand-in's (e.g. "ModelNumStr:
     *            xA546"); none keeps its Video 2nd gen.
     * @return the root of the copy
     */
    public static File copyStandInIPod(TemporaryFolder temp, String... sysInfo) throws IOException {
        System.setProperty("user.home", temp.getRoot().getAbsolutePath());
        File root = temp.newFolder();
        Path source = new File("stubs/ipod").toPath();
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
        if (sysInfo.length > 0) {
            Files.write(new File(root, "iPod_Control/Device/SysInfo").toPath(), Arrays.asList(sysInfo),
                    StandardCharsets.US_ASCII);
        }
        return root;
    }

    /**
     * Opens the iPod at the given root as a connected iPod.
     */
    public static IPod open(File root) {
        return new IPod(root.getAbsolutePath(), false, new Observer() {
            public void update(Observable o, Object arg) {
            }
        });
    }

    /**
     * Writes an MP3 of 20 silent frames (MPEG-1 Layer III, 128 kbit/s, 44.1 kHz, about half a
     * second) with an ID3v2 tag holding the given artist, album and title.
     * 
     * @return the file
     */
    public static File mp3(File file, String artist, String album, String title) throws Exception {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x00;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < 20; i++) {
                out.write(frame);
            }
        }
        AudioFile audioFile = AudioFileIO.read(file);
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.ARTIST, artist);
        tag.setField(FieldKey.ALBUM, album);
        tag.setField(FieldKey.TITLE, title);
        audioFile.commit();
        return file;
    }

    /** A 300x300 image filled with color. */
    public static BufferedImage image(Color color) {
        BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(color);
        graphics.fillRect(0, 0, 300, 300);
        graphics.dispose();
        return image;
    }
}
