/*
 * Checks both ways album art formats reach the program. One is a SysInfoExtended property list
 * written into the copied iPod's Device folder and read when the iPod opens. The other is the
 * built-in model table, looked up by correlation ID. The plist tests check format ID, render size
 * and that the pixel format integer becomes the matching BufferedImage type. One plist is
 * pretty-printed and one has no whitespace between tags, so reading cannot depend on line breaks.
 */
package com.daldalin.bitterfeld.ipod.utils;

import static org.junit.Assert.assertEquals;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Album art formats come from SysInfoExtended (pixel format in decimal) or from the model table
 * (pixel format in hex).
 */
public class AlbumArtFormatTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Builds one dict of the AlbumArt array with keys in the order FormatId, RenderWidth,
     * RenderHeight, PixelFormat. Concatenation prints the long in decimal, so 0x4C353635L appears
     * as 1278555701.
     */
    private static String format(int id, int width, int height, long pixelFormat) {
        return "<dict>\n<key>FormatId</key>\n<integer>" + id + "</integer>\n"
                + "<key>RenderWidth</key>\n<integer>" + width + "</integer>\n"
                + "<key>RenderHeight</key>\n<integer>" + height + "</integer>\n"
                + "<key>PixelFormat</key>\n<integer>" + pixelFormat + "</integer>\n</dict>\n";
    }

    @Test
    public void sysInfoExtendedAlbumArtArrayGivesItsFormats() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        // 0x4C353635 is "L565", 0x4C353535 is "L555"
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\" \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\">\n<dict>\n<key>AlbumArt</key>\n<array>\n"
                + format(1028, 100, 100, 0x4C353635L) + format(1029, 200, 200, 0x4C353535L)
                + "</array>\n</dict>\n</plist>\n";
        // Replaces any SysInfoExtended in the copy; it is read only by the open below.
        Files.write(new File(root, "iPod_Control/Device/SysInfoExtended").toPath(), plist.getBytes(StandardCharsets.UTF_8));

        IPod iPod = TestIPods.open(root);
        // The list follows the array order, so index 0 is the 1028 dict and index 1 the 1029 dict.
        ArrayList<AlbumArtFormat> formats = iPod.getIPodSysInfo().getAlbumArtFormats();
        assertEquals(2, formats.size());
        assertEquals(1028, formats.get(0).getFormatID());
        assertEquals(100, formats.get(0).getRenderWidth());
        assertEquals(BufferedImage.TYPE_USHORT_565_RGB, formats.get(0).getImageFormat());
        assertEquals(1029, formats.get(1).getFormatID());
        assertEquals(200, formats.get(1).getRenderHeight());
        assertEquals(BufferedImage.TYPE_USHORT_555_RGB, formats.get(1).getImageFormat());
    }

    @Test
    public void sysInfoExtendedWithoutWhitespaceGivesItsFormats() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        // No DOCTYPE and no newlines between tags, unlike the first test.
        String plist = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
                + "<plist version=\"1.0\"><dict><key>AlbumArt</key><array>"
                + format(1028, 100, 100, 0x4C353635L) + "</array></dict></plist>";
        Files.write(new File(root, "iPod_Control/Device/SysInfoExtended").toPath(), plist.getBytes(StandardCharsets.UTF_8));

        ArrayList<AlbumArtFormat> formats = TestIPods.open(root).getIPodSysInfo().getAlbumArtFormats();
        assertEquals(1, formats.size());
        assertEquals(1028, formats.get(0).getFormatID());
        assertEquals(100, formats.get(0).getRenderWidth());
    }

    /**
     * Needs no iPod folder: the table is built by the constructor and queried directly by
     * correlation ID.
     */
    @Test
    public void modelTableFormatsGiveTheirImageTypes() {
        IPodModelInformation iPodModelInformation = new IPodModelInformation();
        assertEquals(BufferedImage.TYPE_USHORT_565_RGB, iPodModelInformation.getAlbumArtFormatForCorrelationID(1028).getImageFormat());
        assertEquals(BufferedImage.TYPE_USHORT_555_RGB, iPodModelInformation.getAlbumArtFormatForCorrelationID(3008).getImageFormat());
    }
}
