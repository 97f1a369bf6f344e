/*
 * Exercises IPodManager operations on fresh copies of the stubs/ipod folder, repeating the call
 * sequences the program's actions use, then reopening the iPod from disk so each assertion sees
 * only what was written. Most tests begin with addFileAsTheRepairDoes, which puts an MP3 into F00
 * and registers and writes it, so later steps work on one known track. The shuffle tests first
 * replace SysInfo so that an iTunesSD is written. Tests that reopen the iPod call writeDatabases
 * before doing so.
 */
package com.daldalin.bitterfeld.ipod;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailSearchLPI;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;

import java.awt.Color;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The jobs of the actions, run the way the actions call IPodManager, on copies of the stand-in
 * iPod; each result is checked on the iPod opened afresh.
 */
public class IPodManagerTest {

    /**
     * Each test gets its own folder, and copyStandInIPod also points user.home there, so IPod
     * settings written by one test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Puts an MP3 into the Music folder and adds it as AddEntriesRepairAction does.
     */
    private static Track addFileAsTheRepairDoes(IPod iPod, String name, String artist) throws Exception {
        // The title is set to the file name, which is why copiesATrackToAnotherIPodIntoAPlaylist
        // later expects "song.mp3" as the title.
        TestIPods.mp3(new File(iPod.getMusicFolderName(), "F00/" + name), artist, "Album", name);
        // Taking element 0 relies on the new file being the only one missing from the iTunesDB;
        // calling the helper repeatedly works because each earlier file was already registered by
        // its own call.
        ArrayList<File> files = iPod.getIPodManager().getFilesNotInITunesDB(iPod.getSupportedMusicFileTypes(), true);
        Track track = iPod.getIPodUtils().createTrackItemFromMediaFile(files.get(0),
                iPod.getITunesDBManager().getTrackList(), iPod.isLocal(), iPod.getITunesDBManager().getITunesDB());
        iPod.getITunesDBManager().addTrackToITunesDB(track);
        // Writing here makes every added track persistent at once, so callers can reopen the iPod
        // without writing again.
        iPod.getIPodManager().writeDatabases(false);
        return track;
    }

    private static ArrayList<Track> tracks(IPod iPod) {
        return iPod.getITunesDBManager().getTrackList().getTracks();
    }

    @Test
    public void addsMissingEntriesForAFileInTheMusicFolder() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        addFileAsTheRepairDoes(iPod, "song.mp3", "Artist");

        IPod reopened = TestIPods.open(root);
        assertEquals(1, tracks(reopened).size());
        assertEquals("Artist", tracks(reopened).get(0).getTrackArtist());
        // The stored location is colon-separated and relative to the iPod root, unlike the
        // slash-separated path the iTunesSD holds.
        assertEquals(":iPod_Control:Music:F00:song.mp3", tracks(reopened).get(0).getTrackLocation());
        // Both flag values must report nothing, so the added file counts as known either way.
        assertTrue(reopened.getIPodManager().getFilesNotInITunesDB(reopened.getSupportedMusicFileTypes(), true).isEmpty());
        assertTrue(reopened.getIPodManager().getFilesNotInITunesDB(reopened.getSupportedMusicFileTypes(), false).isEmpty());
    }

    @Test
    public void copiesATrackToAnotherIPodIntoAPlaylist() throws Exception {
        IPod source = TestIPods.open(TestIPods.copyStandInIPod(temp));
        Track sourceTrack = addFileAsTheRepairDoes(source, "song.mp3", "Artist");
        File targetRoot = TestIPods.copyStandInIPod(temp);
        IPod target = TestIPods.open(targetRoot);
        Playlist playlist = target.getITunesDBManager().createPlaylist("Mix");

        // As CopyFilesToIPodAction copies a track into the playlist chosen on the target.
        File sourceFile = new File(IPodUtils.getPathFromLocationDetail(sourceTrack.getTrackLocation(),
                source.getIPodRoot(), source.isLocal()));
        // The source file is resolved from the source iPod's location detail, so the copy reads
        // the bytes actually stored on the first iPod.
        Track targetTrack = target.getIPodManager().addTrackToIPod(sourceFile, sourceTrack, new byte[1024]);
        target.getIPodManager().addTrackToPlaylist(targetTrack, playlist.getPlaylistID());
        target.getIPodManager().writeDatabases(false);

        IPod reopened = TestIPods.open(targetRoot);
        Track copied = tracks(reopened).get(0);
        assertEquals("song.mp3", copied.getTrackTitle());
        // Byte equality of source and target files shows the copy is complete, not only that a
        // database entry exists.
        assertArrayEquals(Files.readAllBytes(sourceFile.toPath()),
                Files.readAllBytes(reopened.getIPodUtils().getFileForTack(copied).toPath()));
        Playlist mix = reopened.getITunesDBManager().getPlaylistByPlaylistName("Mix");
        assertEquals(1, mix.getPlaylistItems().size());
        // The playlist refers to the copied track by its unique ID, not by the track object.
        assertEquals(copied.getUniqueId(), mix.getPlaylistItems().get(0).getTrackID());
    }

    @Test
    public void deletesATrackAndItsFile() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        Track track = addFileAsTheRepairDoes(iPod, "song.mp3", "Artist");
        // The file is looked up before removal, because afterwards the track no longer leads to
        // it.
        File file = iPod.getIPodUtils().getFileForTack(track);

        // As DeleteSelectedFilesAction deletes a track of the track tree.
        iPod.getIPodManager().removeFileFromIPod(track.getUniqueId());
        iPod.getArtworkDBManager().removeTrackReferencesFromArtworkDB(track);
        iPod.getITunesDBManager().removeTrackReferencesFromITunesDB(track.getUniqueId());
        iPod.getIPodManager().writeDatabases(false);

        assertFalse(file.exists());
        assertTrue(tracks(TestIPods.open(root)).isEmpty());
    }

    @Test
    public void removesEntriesWhoseFileIsGone() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        Track kept = addFileAsTheRepairDoes(iPod, "kept.mp3", "Artist");
        Track gone = addFileAsTheRepairDoes(iPod, "gone.mp3", "Artist");
        // Asserting the deletion guarantees the precondition that exactly one entry has lost its
        // file.
        assertTrue(iPod.getIPodUtils().getFileForTack(gone).delete());

        // As RemoveEntriesRepairAction removes the entries it finds.
        ArrayList<Track> tracksWithoutFile = iPod.getIPodManager().getTracksWithoutFileInFileSystem();
        assertEquals(Collections.singletonList(gone), tracksWithoutFile);
        iPod.getArtworkDBManager().removeTrackReferencesFromArtworkDB(gone);
        iPod.getITunesDBManager().removeTrackReferencesFromITunesDB(gone.getUniqueId());
        iPod.getIPodManager().writeDatabases(false);

        ArrayList<Track> left = tracks(TestIPods.open(root));
        assertEquals(1, left.size());
        // The reopened track is a new object, so the kept entry is identified by its location.
        assertEquals(kept.getTrackLocation(), left.get(0).getTrackLocation());
    }

    @Test
    public void removesFilesTheDatabaseLacks() throws Exception {
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp));
        Track track = addFileAsTheRepairDoes(iPod, "song.mp3", "Artist");
        File stray = new File(iPod.getMusicFolderName(), "F01/stray.dat");
        Files.write(stray.toPath(), new byte[] {1, 2, 3});

        // As RemoveFilesRepairAction finds and deletes them.
        ArrayList<File> files = iPod.getIPodManager().getFilesNotInITunesDB(null);
        assertEquals(Collections.singletonList(stray), files);
        assertTrue(iPod.getIPodManager().removeFileFromIPod(files.get(0)));
        assertFalse(stray.exists());
        // The registered track still resolves to a file, showing only the stray one was deleted.
        assertNotNull(iPod.getIPodUtils().getFileForTack(track));
    }

    @Test
    public void createsAndRemovesSortingDetails() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        addFileAsTheRepairDoes(iPod, "song.mp3", "The Band");
        // With "The" as an ignore string, the artist "The Band" should sort as "Band", as checked
        // after reopening.
        iPod.getIPodProperties().setProperty("artistIgnoreStrings", "The");

        // As CreateSortingDetailsAction and RemoveSortingDetailsAction.
        iPod.getIPodManager().removeAllSortingDetails();
        iPod.getIPodManager().createAllSortingDetails();
        iPod.getIPodManager().writeDatabases(false);
        IPod reopened = TestIPods.open(root);
        assertEquals("Band", tracks(reopened).get(0).getArtistSortingString());

        reopened.getIPodManager().removeAllSortingDetails();
        // Removal alone must mark the iPod as changed.
        assertTrue(reopened.hasChanged());
        reopened.getIPodManager().writeDatabases(false);
        // After removal and writing, the sorting string is gone entirely rather than left empty.
        assertNull(tracks(TestIPods.open(root)).get(0).getArtistSortingString());
    }

    @Test
    public void searchIndexListsEveryInitialWithTheEmptyOneLast() throws Exception {
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp));
        addFileAsTheRepairDoes(iPod, "one.mp3", "Bob");
        addFileAsTheRepairDoes(iPod, "two.mp3", "\u00c4rzte");
        addFileAsTheRepairDoes(iPod, "three.mp3", "\u0417\u0435\u043c\u0444\u0438\u0440\u0430");
        addFileAsTheRepairDoes(iPod, "four.mp3", "!!!");

        // As writeDatabases builds the search indexes; type 5 is the artist index.
        for (DetailSearchLPI detail : iPod.getIPodUtils().createSearchLPIDetails(iPod.getITunesDBManager().getTrackList())) {
            if (detail.getIndexType() == 5) {
                // Each artist starts with a different initial, so there are four entries; "!!!"
                // has no letter initial, and its entry with initial 0 comes last, after 'B', 'Ä'
                // and Cyrillic 'З'.
                assertArrayEquals(new int[][] {{'B', 0, 1}, {'\u00c4', 1, 1}, {'\u0417', 2, 1}, {0, 3, 1}},
                        detail.getIndexEntries());
            }
        }
    }

    @Test
    public void renamesTheIPod() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);

        iPod.getIPodManager().setIPodName("Pocket");
        iPod.getIPodManager().writeDatabases(false);

        // The name is checked on a freshly opened iPod, so it must have been written, not just set
        // in memory.
        assertEquals("Pocket", TestIPods.open(root).getIPodName());
    }

    @Test
    public void shuffleGetsAnITunesSDListingItsTracks() throws Exception {
        // The SysInfo model line written here makes the iPod a shuffle, so the write inside the
        // helper also produces an iTunesSD.
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp, "ModelNumStr: xA546"));
        Track track = addFileAsTheRepairDoes(iPod, "song.mp3", "Artist");

        byte[] iTunesSD = Files.readAllBytes(new File(iPod.getITunesSDFileName()).toPath());
        assertEquals(18 + 558, iTunesSD.length);
        assertArrayEquals(new byte[] {0, 0, 1}, Arrays.copyOfRange(iTunesSD, 0, 3));
        // volume: neutral 100 for "no adjustment"; file type: 1 for MP3
        assertArrayEquals(new byte[] {0, 0, 100, 0, 0, 1}, Arrays.copyOfRange(iTunesSD, 18 + 24, 18 + 30));
        String path = "/iPod_Control/Music/F00/song.mp3";
        // The path is read as UTF-16LE, two bytes per character, so the 31-character path spans 62
        // bytes starting at offset 18 + 33.
        assertEquals(path, new String(iTunesSD, 18 + 33, path.length() * 2, StandardCharsets.UTF_16LE));

        // an M4A entry is labelled AAC (2)
        track.setFileType(0x4D344120);
        // Only the in-memory file type is changed; writing again rebuilds the iTunesSD from it
        // without re-adding the track.
        iPod.getIPodManager().writeDatabases(true);
        iTunesSD = Files.readAllBytes(new File(iPod.getITunesSDFileName()).toPath());
        assertArrayEquals(new byte[] {0, 0, 2}, Arrays.copyOfRange(iTunesSD, 18 + 27, 18 + 30));
    }

    /** A file name of 240 characters: its location is longer than both iTunesSD name fields. */
    private static final String LONG_NAME = String.join("", Collections.nCopies(24, "long name ")) + ".mp3";

    @Test
    public void shuffleGetsAWholeITunesSDForALongFileName() throws Exception {
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp, "ModelNumStr: xA546"));
        addFileAsTheRepairDoes(iPod, LONG_NAME, "Artist");

        byte[] iTunesSD = Files.readAllBytes(new File(iPod.getITunesSDFileName()).toPath());
        // The length equals that of the short-name case, so a long location does not change the
        // record size.
        assertEquals(18 + 558, iTunesSD.length);
        String path = "/iPod_Control/Music/F00/long name";
        // Only the start of the long location is compared.
        assertEquals(path, new String(iTunesSD, 18 + 33, path.length() * 2, StandardCharsets.UTF_16LE));
    }

    @Test
    public void thirdGenerationShuffleGetsAWholeITunesSDForALongFileName() throws Exception {
        IPod iPod = TestIPods.open(TestIPods.copyStandInIPod(temp, "ModelNumStr: xC306"));
        addFileAsTheRepairDoes(iPod, LONG_NAME, "Artist");

        byte[] iTunesSD = Files.readAllBytes(new File(iPod.getITunesSDFileName()).toPath());
        String text = new String(iTunesSD, StandardCharsets.ISO_8859_1);
        assertTrue(text.contains("/iPod_Control/Music/F00/long name"));
        // the playlists follow the tracks, so the file was written to its end
        assertTrue(text.contains("lphs"));
    }

    @Test
    public void reorganizingArtworkKeepsTheImageInUseAndDropsTheReplacedOne() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        Track track = addFileAsTheRepairDoes(iPod, "song.mp3", "Artist");
        iPod.getArtworkDBManager().addImageToTrack(TestIPods.image(Color.BLUE), track);
        // Both images go to one track, so the ithmb first holds the blue one and the red one that
        // replaced it.
        iPod.getArtworkDBManager().addImageToTrack(TestIPods.image(Color.RED), track);
        iPod.getIPodManager().writeDatabases(false);
        File ithmb = new File(root, "iPod_Control/Artwork/F1029_1.ithmb");
        // The file grows by 200 * 200 * 2 bytes for each stored image, so two adds give twice
        // that.
        assertEquals(2 * 200 * 200 * 2, ithmb.length());

        // As ReorganizeArtworkAction.
        iPod.getIPodManager().reorganizeArtworkFiles(false);
        assertTrue(iPod.hasChanged());
        iPod.getIPodManager().writeDatabases(false);

        // After reorganizing only one image's worth remains, and the red pixel below shows it is
        // the replacement that was kept.
        assertEquals(200 * 200 * 2, ithmb.length());
        IPod reopened = TestIPods.open(root);
        Color pixel = new Color(reopened.getArtworkDBManager().getBiggestImageForTrack(tracks(reopened).get(0)).getRGB(50, 50));
        // The thresholds tolerate small colour changes in storage, so the check does not depend on
        // exact pixel values.
        assertTrue(pixel.toString(), pixel.getRed() > 240 && pixel.getBlue() < 16);
    }

    @Test
    public void iTunesCompatibleReorganizingGivesTheWholeAlbumOneImage() throws Exception {
        File root = TestIPods.copyStandInIPod(temp);
        IPod iPod = TestIPods.open(root);
        Track first = addFileAsTheRepairDoes(iPod, "one.mp3", "Artist");
        addFileAsTheRepairDoes(iPod, "two.mp3", "Artist");
        // Only the first track gets an image; both tracks share the album "Album" set by the
        // helper.
        iPod.getArtworkDBManager().addImageToTrack(TestIPods.image(Color.RED), first);

        // As ReorganizeArtworkITunesCompatibleAction through ReorganizeArtworkAction.
        iPod.getIPodManager().reorganizeArtworkFiles(true);
        iPod.getIPodManager().writeDatabases(false);

        IPod reopened = TestIPods.open(root);
        for (Track track : tracks(reopened)) {
            // The track title is the failure message, naming the track left without an image.
            assertNotNull(track.getTrackTitle(), reopened.getArtworkDBManager().getBiggestImageForTrack(track));
        }
    }
}
