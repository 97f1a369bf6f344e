/*
 * Exercises the database checksums on copied iPod trees whose SysInfo lines set the model and
 * FireWire GUID. Model xB029 gets a 20-byte hash58 at 0x58 of the written iTunesDB. Model xA623
 * gets a 46-byte hash72 at 0x72, an SQLite library and a Locations checksum file. Either model is
 * read-only when its GUID or HashInfoFile is absent. Header bytes are compared against a separate
 * HashUtils58 or HashUtils72 call over the written file. A last test checks that HashInfoFile
 * values can be recovered from a signed file into an empty device folder, and not once a byte has
 * changed.
 */
package com.daldalin.bitterfeld.ipod.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Database checksums (hash58, hash72) and the SQLite library of checksummed iPods.
 */
public class HashUtilsTest {

    /**
     * Passed to SysInfo after "0x" but to the hash calls and the HashInfoFile header without it.
     */
    private static final String GUID = "000A27001234ABCD";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /** Opens a copy of the stand-in iPod with the given SysInfo and, if given, HashInfoFile. */
    private IPod openIPod(byte[] hashInfoFile, String... sysInfo) throws Exception {
        File root = TestIPods.copyStandInIPod(temp, sysInfo);
        // With null the Device folder gets no HashInfoFile, which the read-only test relies on.
        if (hashInfoFile != null) {
            Files.write(new File(root, "iPod_Control/Device/" + HashUtils72.HASHINFO_FILE_NAME).toPath(), hashInfoFile);
        }
        return TestIPods.open(root);
    }

    /** A HashInfoFile in the layout of its class javadoc, with both pairs set. */
    private static byte[] hashInfoFile() {
        // The first 29 bytes take the header identifier followed by the GUID. Every later byte i
        // holds (byte) i, so the expected static hash part (bytes 29 to 40) and init vector (41 to
        // 56) are known.
        byte[] data = new byte[HashInfoFile.FILE_LENGTH];
        System.arraycopy((HashInfoFile.HEADERIDENTIFIER + GUID).getBytes(StandardCharsets.US_ASCII), 0, data, 0, 29);
        for (int i = 29; i < data.length; i++) {
            data[i] = (byte) i;
        }
        return data;
    }

    /**
     * Derives all fields from id: id 100 gives dbID 1100 and location
     * :iPod_Control:Music:F00:T100.mp3. No file is written there; only the database entry is
     * added.
     */
    private static Track addTrack(ITunesDBManager manager, int id, String title) {
        Track track = new Track();
        track.setUniqueId(id);
        track.setDbID(1000L + id);
        track.setTrackTitle(title);
        track.setTrackArtist("Artist");
        track.setTrackLocation(":iPod_Control:Music:F00:T" + id + ".mp3");
        manager.addTrackToITunesDB(track);
        return track;
    }

    /**
     * Reads the database as it is on disk after a write and returns bytes offset to offset +
     * length - 1.
     */
    private static byte[] header(IPod iPod, int offset, int length) throws Exception {
        byte[] file = Files.readAllBytes(new File(iPod.getITunesDBFileName()).toPath());
        return Arrays.copyOfRange(file, offset, offset + length);
    }

    @Test
    public void classicWithGuidWritesHash58OverTheFile() throws Exception {
        // A GUID but no HashInfoFile, which is enough for this model to be writeable.
        IPod iPod = openIPod(null, "ModelNumStr: xB029", "FirewireGuid: 0x" + GUID);
        assertEquals(IPod.READONLYSTATUS_WRITEABLE, iPod.getReadOnlyStatus());
        ITunesDBManager manager = iPod.getITunesDBManager();
        Track track = addTrack(manager, 100, "First title");
        manager.writeITunesDB(true);
        byte[] first = header(iPod, 0x58, 20);
        assertArrayEquals(HashUtils58.getITunesDBHash(iPod.getITunesDBFileName(), GUID), first);
        // Rules out both sides agreeing on an empty field.
        assertFalse(Utils.isByteArrayZeroFilled(first));

        track.setTrackTitle("Other title");
        // The title was changed on the Track object alone, so the manager is marked changed before
        // the second write.
        manager.setChanged(true);
        manager.writeITunesDB(false);
        byte[] second = header(iPod, 0x58, 20);
        assertArrayEquals(HashUtils58.getITunesDBHash(iPod.getITunesDBFileName(), GUID), second);
        // Changing one title must change the stored hash.
        assertFalse(Arrays.equals(first, second));
    }

    @Test
    public void checksummedModelsWithoutHashValuesAreReadOnly() throws Exception {
        // Without a GUID, xB029 reports the missing GUID; with a GUID, xA623 still lacks the
        // HashInfoFile values.
        assertEquals(IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_FWGUID_MISSING,
                openIPod(null, "ModelNumStr: xB029").getReadOnlyStatus());
        assertEquals(IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_ITUNESDBINITVECTOR_MISSING,
                openIPod(null, "ModelNumStr: xA623", "FirewireGuid: 0x" + GUID).getReadOnlyStatus());
    }

    @Test
    public void touchWithHashInfoFileGetsHash72AndSQLiteLibrary() throws Exception {
        IPod iPod = openIPod(hashInfoFile(), "ModelNumStr: xA623", "FirewireGuid: 0x" + GUID);
        assertEquals(IPod.READONLYSTATUS_WRITEABLE, iPod.getReadOnlyStatus());
        ITunesDBManager manager = iPod.getITunesDBManager();
        addTrack(manager, 100, "One");
        addTrack(manager, 101, "Two");
        manager.writeITunesDB(true);

        // 46 bytes at 0x72; the first one must be 1.
        byte[] hash72 = header(iPod, 0x72, 46);
        assertEquals(1, hash72[0]);
        assertArrayEquals(HashUtils72.getITunesDBHash(iPod.getITunesDBFolderName(), iPod.getITunesDBFileName(),
                iPod.getDeviceFolderName(), GUID), hash72);

        // The SQLite library must hold one item row per added track, here 2.
        File library = new File(iPod.getITunesDBDatabasePath(), "Library.itdb");
        Connection connection = DriverManager.getConnection("jdbc:sqlite:" + library.getPath());
        ResultSet resultSet = connection.createStatement().executeQuery("SELECT COUNT(*) FROM item");
        assertEquals(2, resultSet.getInt(1));
        connection.close();
        // Expected size is 46 + 20 plus 20 for each started 1024-byte block of Locations.itdb. A
        // 3000-byte Locations.itdb gives (3000 + 1023) / 1024 = 3 blocks, so 46 + 20 + 60 = 126
        // bytes.
        long locationsLength = new File(iPod.getITunesDBDatabasePath(), "Locations.itdb").length();
        assertEquals(46 + 20 + 20 * ((locationsLength + 1023) / 1024),
                new File(iPod.getITunesDBDatabasePath(), HashUtils72.LOCATIONS_CBK_NAME).length());
    }

    @Test
    public void hashValuesAreRecoveredFromASignedDatabaseOnly() throws Exception {
        // Holds the full HashInfoFile and is used only to compute the signature.
        File signedDevice = temp.newFolder();
        Files.write(new File(signedDevice, HashUtils72.HASHINFO_FILE_NAME).toPath(), hashInfoFile());
        File iTunesDB = temp.newFile();
        // 0xF4 + 100 = 344 bytes, each set to 7; the database folder argument is null here.
        byte[] data = new byte[0xF4 + 100];
        Arrays.fill(data, (byte) 7);
        Files.write(iTunesDB.toPath(), data);
        byte[] hash72 = HashUtils72.getITunesDBHash(null, iTunesDB.getPath(), signedDevice.getPath(), GUID);
        // The file is rewritten with the signature in place at 0x72, as a signed database would
        // carry it.
        System.arraycopy(hash72, 0, data, 0x72, 46);
        Files.write(iTunesDB.toPath(), data);

        File emptyDevice = temp.newFolder();
        // emptyDevice has no HashInfoFile, so the values must come from the signed file; the call
        // also writes the file there, as checked below.
        HashInfoFile recovered = HashUtils72.readHashInfoFile(null, iTunesDB.getPath(), emptyDevice.getPath(), GUID);
        assertArrayEquals(Arrays.copyOfRange(hashInfoFile(), 29, 41), recovered.getITunesDBStaticHashPart());
        assertArrayEquals(Arrays.copyOfRange(hashInfoFile(), 41, 57), recovered.getITunesDBInitVector());
        assertTrue(new File(emptyDevice, HashUtils72.HASHINFO_FILE_NAME).exists());

        // a database changed after signing gives no values
        data[200]++;
        // Byte 200 lies past the hash field (0x72 to 0x9F), so the stored hash is unchanged but no
        // longer matches the content.
        Files.write(iTunesDB.toPath(), data);
        // A fresh folder, so the file written by the earlier recovery cannot be found.
        HashInfoFile stale = HashUtils72.readHashInfoFile(null, iTunesDB.getPath(), temp.newFolder().getPath(), GUID);
        assertTrue(Utils.isByteArrayZeroFilled(stale.getITunesDBInitVector()));
        assertTrue(Utils.isByteArrayZeroFilled(stale.getSQLiteDBInitVector()));
    }
}
