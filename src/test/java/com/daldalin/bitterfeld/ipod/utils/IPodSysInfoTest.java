/*
 * Opens copied iPod trees and checks what the SysInfo model number resolves to in the model table.
 * The copy as given maps to "Video (2nd Gen.)", with checksum version 0 and a writeable status. An
 * overriding model number missing from the table gives an unknown model, and the iPod opens
 * read-only.
 */
package com.daldalin.bitterfeld.ipod.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The model of an iPod comes from its SysInfo through the model table.
 */
public class IPodSysInfoTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void knownModelNumberGivesItsGenerationAndChecksum() throws Exception {
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp));
        assertEquals("Video (2nd Gen.)", iPod.getIPodSysInfo().getIPodModel().getGeneration());
        assertEquals(0, iPod.getIPodSysInfo().getDBChecksumVersion());
        assertEquals(IPod.READONLYSTATUS_WRITEABLE, iPod.getReadOnlyStatus());
    }

    @Test
    public void unknownModelNumberGivesUnknownModelAndReadOnly() throws Exception {
        // The given line replaces the copy's model number.
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp, "ModelNumStr: xZ999"));
        assertTrue(iPod.getIPodSysInfo().getIPodModel().isUnknown());
        assertEquals(IPod.READONLYSTATUS_IPODMODEL_UNKNOWN, iPod.getReadOnlyStatus());
    }
}
