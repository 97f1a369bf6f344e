/*
 * Adds one tagged MP3 and one playlist holding it to a copy of the stubs/ipod folder, writes the
 * databases, and reads them back with a freshly opened IPod. addTrackAndPlaylist repeats the
 * program's add sequence; one test compares the reread track and playlist fields, the other writes
 * the reread database again and expects identical bytes.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.TestIPods;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A track and a playlist are added to a copy of the stand-in iPod the way the program adds them,
 * written through ITunesDBWriter and read back by a fresh IPod.
 */
public class ITunesDBWriterTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private File root;

    @Before
    public void copyStandInIPod() throws Exception {
        root = TestIPods.copyStandInIPod(temp);
    }

    /**
     * Adds a tagged MP3 from outside the iPod (its path shorter than the iPod's root) as
     * AddFilesToIPodAction does and puts it into a new playlist, then writes the databases.
     */
    private Track addTrackAndPlaylist(IPod iPod) throws Exception {
        ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
        // The MP3 lies in the temporary root outside the iPod, and its tags use umlauts and ß so
        // non-ASCII text must survive writing and reading.
        File mp3 = TestIPods.mp3(new File(temp.getRoot(), "a.mp3"), "Die Künstler", "Das Album", "Süßer Titel");
        Track track = iPod.getIPodUtils().createTrackItemFromMediaFile(mp3, iTunesDBManager.getTrackList(),
                iPod.isLocal(), iTunesDBManager.getITunesDB());
        // The target file name is derived from the track's unique ID, so it is chosen only after
        // createTrackItemFromMediaFile assigned that ID.
        File targetFile = FileUtils.getInstance().getUniqueFileOniPod(track.getUniqueId(), iPod, "mp3");
        // The location is set before the track enters the database, so the stored entry already
        // points at the copied file.
        track.setTrackLocation(IPodUtils.getLocationDetailFromPath(targetFile, iPod));
        iTunesDBManager.addTrackToITunesDB(track);
        iPod.getIPodManager().copyFileToIPod(mp3, targetFile, new byte[4096]);

        Playlist playlist = iTunesDBManager.createPlaylist("Meine Liste");
        // The playlist is found by the ID createPlaylist gave it, and the track is added through
        // IPodManager rather than directly.
        iPod.getIPodManager().addTrackToPlaylist(track, playlist.getPlaylistID());
        // One write persists the file reference, track and playlist together before any reopening.
        iPod.getIPodManager().writeDatabases(true);
        return track;
    }

    @Test
    public void addedTrackAndPlaylistComeBackFromAFreshIPod() throws Exception {
        Track added = addTrackAndPlaylist(TestIPods.open(root));

        ITunesDBManager iTunesDBManager = TestIPods.open(root).getITunesDBManager();
        assertEquals(1, iTunesDBManager.getTrackList().getTracks().size());
        Track track = iTunesDBManager.getTrackList().getTracks().get(0);
        assertEquals("Süßer Titel", track.getTrackTitle());
        assertEquals("Die Künstler", track.getTrackArtist());
        assertEquals("Das Album", track.getTrackAlbum());
        assertEquals(added.getTrackLocation(), track.getTrackLocation());
        // Matching dbIDs show the database ID is written and read back unchanged.
        assertEquals(added.getDbID(), track.getDbID());
        assertEquals(added.getTrackLength(), track.getTrackLength());

        Playlist playlist = iTunesDBManager.getPlaylistByPlaylistName("Meine Liste");
        assertNotNull(playlist);
        assertEquals(1, playlist.getPlaylistItems().size());
        PlaylistItem item = playlist.getPlaylistItems().get(0);
        assertEquals(track.getUniqueId(), item.getTrackID());
        // The playlist item holds both the track's unique ID and its dbID, and both must match the
        // reread track.
        assertEquals(track.getDbID(), item.getDbID());
    }

    @Test
    public void writingWhatWasReadGivesTheSameBytes() throws Exception {
        addTrackAndPlaylist(TestIPods.open(root));
        IPod iPod = TestIPods.open(root);
        File iTunesDB = new File(iPod.getITunesDBFileName());
        byte[] written = Files.readAllBytes(iTunesDB.toPath());

        // Writing again immediately after reading must reproduce every byte, so any field the
        // reader drops or alters fails this test.
        iPod.getITunesDBManager().writeITunesDB(true);

        assertArrayEquals(written, Files.readAllBytes(iTunesDB.toPath()));
    }
}
