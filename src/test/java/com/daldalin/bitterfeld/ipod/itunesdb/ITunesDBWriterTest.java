package com.daldalin.bitterfeld.ipod.itunesdb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunesdbdata.PlaylistItem;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.HashUtils58;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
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

    /** An MP3 of 40 silent frames (MPEG-1 layer III, 128 kbit/s, 44.1 kHz) with an ID3 tag. */
    private File taggedMP3() throws Exception {
        File mp3 = new File(temp.getRoot(), "song.mp3");
        FileOutputStream out = new FileOutputStream(mp3);
        for (int i = 0; i < 40; i++) {
            byte[] frame = new byte[417];
            frame[0] = (byte) 0xFF;
            frame[1] = (byte) 0xFB;
            frame[2] = (byte) 0x90;
            frame[3] = (byte) 0x64;
            out.write(frame);
        }
        out.close();
        AudioFile audioFile = AudioFileIO.read(mp3);
        Tag tag = audioFile.getTagOrCreateAndSetDefault();
        tag.setField(FieldKey.TITLE, "Süßer Titel");
        tag.setField(FieldKey.ARTIST, "Die Künstler");
        tag.setField(FieldKey.ALBUM, "Das Album");
        audioFile.commit();
        return mp3;
    }

    /**
     * Adds the tagged MP3 as AddFilesToIPodAction does and puts it into a new playlist, then
     * writes the databases.
     */
    private Track addTrackAndPlaylist(IPod iPod) throws Exception {
        ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
        File mp3 = taggedMP3();
        Track track = iPod.getIPodUtils().createTrackItemFromMediaFile(mp3, iTunesDBManager.getTrackList(),
                iPod.isLocal(), iTunesDBManager.getITunesDB());
        File targetFile = FileUtils.getInstance().getUniqueFileOniPod(track.getUniqueId(), iPod, "mp3");
        track.setTrackLocation(IPodUtils.getLocationDetailFromPath(targetFile, iPod));
        iTunesDBManager.addTrackToITunesDB(track);
        iPod.getIPodManager().copyFileToIPod(mp3, targetFile, new byte[4096]);

        Playlist playlist = iTunesDBManager.createPlaylist("Meine Liste");
        iPod.getIPodManager().addTrackToPlaylist(track, playlist.getPlaylistID());
        iPod.getIPodManager().writeDatabases(true);
        return track;
    }

    @Test
    public void addedTrackAndPlaylistComeBackFromAFreshIPod() throws Exception {
        Track added = addTrackAndPlaylist(openIPod());

        ITunesDBManager iTunesDBManager = openIPod().getITunesDBManager();
        assertEquals(1, iTunesDBManager.getTrackList().getTracks().size());
        Track track = iTunesDBManager.getTrackList().getTracks().get(0);
        assertEquals("Süßer Titel", track.getTrackTitle());
        assertEquals("Die Künstler", track.getTrackArtist());
        assertEquals("Das Album", track.getTrackAlbum());
        assertEquals(added.getTrackLocation(), track.getTrackLocation());
        assertEquals(added.getDbID(), track.getDbID());
        assertEquals(added.getTrackLength(), track.getTrackLength());

        Playlist playlist = iTunesDBManager.getPlaylistByPlaylistName("Meine Liste");
        assertNotNull(playlist);
        assertEquals(1, playlist.getPlaylistItems().size());
        PlaylistItem item = playlist.getPlaylistItems().get(0);
        assertEquals(track.getUniqueId(), item.getTrackID());
        assertEquals(track.getDbID(), item.getDbID());
    }

    @Test
    public void writingWhatWasReadGivesTheSameBytes() throws Exception {
        addTrackAndPlaylist(openIPod());
        IPod iPod = openIPod();
        File iTunesDB = new File(iPod.getITunesDBFileName());
        byte[] written = Files.readAllBytes(iTunesDB.toPath());

        iPod.getITunesDBManager().writeITunesDB(true);

        assertArrayEquals(written, Files.readAllBytes(iTunesDB.toPath()));
    }

    @Test
    public void aModelWithChecksumVersion1GetsTheHash58OfTheFinishedFile() throws Exception {
        String fireWireGUID = "000A27001A2B3C4D";
        FileOutputStream sysInfo = new FileOutputStream(new File(root, "iPod_Control/Device/SysInfo"));
        sysInfo.write(("ModelNumStr: xB029\nFirewireGuid: 0x" + fireWireGUID + "\n").getBytes("UTF-8"));
        sysInfo.close();

        // Opening the stand-in creates and writes a new iTunesDB.
        IPod iPod = openIPod();
        assertEquals(1, iPod.getIPodSysInfo().getDBChecksumVersion());

        byte[] file = Files.readAllBytes(new File(iPod.getITunesDBFileName()).toPath());
        byte[] hash58 = Arrays.copyOfRange(file, 0x58, 0x58 + 20);
        assertFalse(Utils.isByteArrayZeroFilled(hash58));
        assertArrayEquals(HashUtils58.getITunesDBHash(iPod.getITunesDBFileName(), fireWireGUID), hash58);
        assertTrue(Utils.isByteArrayZeroFilled(Arrays.copyOfRange(file, 0x72, 0x72 + 46)));
    }
}
