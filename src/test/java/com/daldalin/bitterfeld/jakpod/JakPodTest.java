package com.daldalin.bitterfeld.jakpod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBTreeExplorer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.stream.Stream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Starts the program as JakPodStarter does, with a copy of the stand-in iPod configured.
 */
public class JakPodTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private final String userHome = System.getProperty("user.home");
	private final PrintStream err = System.err;
	private JakPod jakPod;

	@After
	public void tearDown() throws Exception {
		if (jakPod != null) {
			jakPod.getIPodObserver().setStopped(true);
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					jakPod.dispose();
				}
			});
		}
		System.setErr(err);
		System.setProperty("user.home", userHome);
	}

	@Test
	public void startShowsTheIPodAndTheLocalLibraryAndTheTracksAddedToTheIPod() throws Exception {
		File home = temporaryFolder.newFolder("home");
		File mountpoints = temporaryFolder.newFolder("mnt");
		File iPodRoot = new File(temporaryFolder.getRoot(), "ipod");
		copy(Paths.get("stubs", "ipod"), iPodRoot.toPath());
		writeJakPodProperties(home, iPodRoot, mountpoints);
		System.setProperty("user.home", home.getPath());

		JakPodStarter.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JakPod && frame.isVisible()) {
				jakPod = (JakPod) frame;
			}
		}
		assertNotNull(jakPod);

		final IPod localIPod = jakPod.getLeftIPodDropDownBox().getSelectedIPod();
		final IPod iPod = jakPod.getRightIPodDropDownBox().getSelectedIPod();
		assertTrue(localIPod.isLocal());
		assertFalse(iPod.isLocal());
		assertEquals(iPodRoot.getPath(), iPod.getIPodRoot());
		assertTrue(jakPod.getRightIPodDropDownBox().getSelectedItem().toString().startsWith(iPod.getIPodName()));
		assertFalse(iPod.getIPodName().startsWith("***"));

		// add a track to the stand-in iPod as adding files does
		File wavFile = temporaryFolder.newFile("song.wav");
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		byte[] silence = new byte[44100 * 4];
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(silence), format, 44100),
				AudioFileFormat.Type.WAVE, wavFile);
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		Track track = iPod.getIPodUtils().createTrackItemFromMediaFile(wavFile, iTunesDBManager.getTrackList(), false,
				iTunesDBManager.getITunesDB());
		iPod.getIPodManager().addTrackToIPod(wavFile, track, new byte[4096]);
		iPod.getIPodManager().writeDatabases(false);

		final ITunesDBDataModel[] shown = new ITunesDBDataModel[1];
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				jakPod.getRightIPodDropDownBox().getModelForIPod(iPod).refreshModel();
				jakPod.refreshView();
				shown[0] = findTreeExplorerOf(jakPod, iPod).getModel();
			}
		});
		assertEquals(1, shown[0].getAllTrackNodes().size());
		assertEquals(0, findTreeExplorerOf(jakPod, localIPod).getModel().getAllTrackNodes().size());
	}

	private static ITunesDBTreeExplorer findTreeExplorerOf(Container container, IPod iPod) {
		for (Component component : container.getComponents()) {
			if (component instanceof ITunesDBTreeExplorer
					&& ((ITunesDBTreeExplorer) component).getModel().getIPod() == iPod) {
				return (ITunesDBTreeExplorer) component;
			}
			if (component instanceof Container) {
				ITunesDBTreeExplorer found = findTreeExplorerOf((Container) component, iPod);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void writeJakPodProperties(File home, File iPodRoot, File mountpoints) throws Exception {
		InputStream in = JakPodTest.class.getResourceAsStream("/resources/config/jakpod.properties");
		String properties = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
		properties = properties.replaceAll("(?m)^configuredIPodLocations=.*$",
				Matcher.quoteReplacement("configuredIPodLocations=" + iPodRoot.getPath()));
		properties = properties.replaceAll("(?m)^predefinedMountpoints=.*$",
				Matcher.quoteReplacement("predefinedMountpoints=" + mountpoints.getPath()));
		properties = properties.replaceAll("(?m)^scanForConnectedIPodsInterval=.*$", "scanForConnectedIPodsInterval=0");
		File config = new File(home, ".jakpod/config");
		config.mkdirs();
		Files.write(new File(config, "jakpod.properties").toPath(), properties.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static void copy(final Path source, final Path target) throws Exception {
		try (Stream<Path> paths = Files.walk(source)) {
			for (Path path : (Iterable<Path>) paths::iterator) {
				Files.copy(path, target.resolve(source.relativize(path).toString()));
			}
		}
	}
}
