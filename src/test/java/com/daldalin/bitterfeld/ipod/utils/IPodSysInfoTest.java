package com.daldalin.bitterfeld.ipod.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Observable;
import java.util.Observer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model of an iPod comes from its SysInfo through the model table.
 */
public class IPodSysInfoTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private IPod openIPodWithModel(String modelNumStr) throws Exception {
        System.setProperty("user.home", temp.getRoot().getAbsolutePath());
        File device = new File(temp.newFolder(), "iPod_Control/Device");
        device.mkdirs();
        Files.write(new File(device, "SysInfo").toPath(),
                ("ModelNumStr: " + modelNumStr + "\n").getBytes(StandardCharsets.US_ASCII));
        return new IPod(device.getParentFile().getParent(), false, new Observer() {
            public void update(Observable o, Object arg) {
            }
        });
    }

    @Test
    public void knownModelNumberGivesItsGenerationAndChecksum() throws Exception {
        IPod iPod = openIPodWithModel("xA446");
        assertEquals("Video (2nd Gen.)", iPod.getIPodSysInfo().getIPodModel().getGeneration());
        assertEquals(0, iPod.getIPodSysInfo().getDBChecksumVersion());
        assertEquals(IPod.READONLYSTATUS_WRITEABLE, iPod.getReadOnlyStatus());
    }

    @Test
    public void unknownModelNumberGivesUnknownModelAndReadOnly() throws Exception {
        IPod iPod = openIPodWithModel("xZ999");
        assertTrue(iPod.getIPodSysInfo().getIPodModel().isUnknown());
        assertEquals(IPod.READONLYSTATUS_IPODMODEL_UNKNOWN, iPod.getReadOnlyStatus());
    }
}
