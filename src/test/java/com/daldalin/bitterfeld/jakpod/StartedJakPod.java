package com.daldalin.bitterfeld.jakpod;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Track;
import com.daldalin.bitterfeld.jakpod.components.CheckableTreeNode;
import com.daldalin.bitterfeld.jakpod.components.IPodDropDownBox;
import com.daldalin.bitterfeld.jakpod.components.ITunesDBDataModel;
import com.daldalin.bitterfeld.jakpod.components.ModelDataSet;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Scanner;
import java.util.function.Predicate;
import java.util.regex.Matcher;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * For the UI tests: the program started as JakPodStarter starts it, in a temporary home, with the
 * given settings in place of the bundled ones. Needs a display (e.g. Xvfb).
 */
public class StartedJakPod {

	private final String userHome = System.getProperty("user.home");
	private final PrintStream err = System.err;
	public final File home;
	public final File propertiesFile;
	public JakPod jakPod;

	/**
	 * @param folder an empty temporary folder
	 * @param settings lines "key=value" replacing the bundled lines of that key
	 */
	public StartedJakPod(File folder, String... settings) throws Exception {
		home = new File(folder, "home");
		File mountpoints = new File(folder, "mnt");
		mountpoints.mkdirs();
		InputStream in = StartedJakPod.class.getResourceAsStream("/resources/config/jakpod.properties");
		String properties = new Scanner(in, "ISO-8859-1").useDelimiter("\\A").next();
		String[] lines = new String[settings.length + 2];
		lines[0] = "predefinedMountpoints=" + mountpoints.getPath();
		lines[1] = "scanForConnectedIPodsInterval=0";
		System.arraycopy(settings, 0, lines, 2, settings.length);
		for (String line : lines) {
			String key = line.substring(0, line.indexOf('='));
			properties = properties.replaceAll("(?m)^" + key + "=.*$", Matcher.quoteReplacement(line));
		}
		propertiesFile = new File(home, ".jakpod/config/jakpod.properties");
		propertiesFile.getParentFile().mkdirs();
		Files.write(propertiesFile.toPath(), properties.getBytes(StandardCharsets.ISO_8859_1));
		System.setProperty("user.home", home.getPath());

		JakPodStarter.main(new String[0]);
		for (Frame frame : Frame.getFrames()) {
			if (frame instanceof JakPod && frame.isVisible()) {
				jakPod = (JakPod) frame;
			}
		}
	}

	/**
	 * Adds a track of one second's silence, made as folder/title.wav, to iPod as adding files does,
	 * and returns it.
	 */
	public static Track addTrack(IPod iPod, File folder, String title, String album, int number) throws Exception {
		File wavFile = new File(folder, title + ".wav");
		AudioFormat format = new AudioFormat(44100, 16, 2, true, false);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4]), format, 44100),
				AudioFileFormat.Type.WAVE, wavFile);
		ITunesDBManager iTunesDBManager = iPod.getITunesDBManager();
		Track track = iPod.getIPodUtils().createTrackItemFromMediaFile(wavFile, iTunesDBManager.getTrackList(), false,
				iTunesDBManager.getITunesDB());
		track.setTrackTitle(title);
		track.setTrackArtist("Artist");
		track.setTrackAlbum(album);
		track.setTrackNumber(number);
		return iPod.getIPodManager().addTrackToIPod(wavFile, track, new byte[4096]);
	}

	/** Waits for an action's file chooser and picks file in it. */
	public static void approveFileChooser(final File file) throws Exception {
		final JFileChooser chooser = shownInDialog(JFileChooser.class);
		Window dialog = SwingUtilities.getWindowAncestor(chooser);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				chooser.setSelectedFiles(new File[] { file });
				chooser.approveSelection();
			}
		});
		hideAgain(dialog);
	}

	/**
	 * Waits for an option pane (a message, a question or the iPod selection), chooses the iPod at
	 * iPodRoot in its iPod box if one is given, answers it with value and returns its message.
	 */
	public static Object answer(final Object value, final String iPodRoot) throws Exception {
		final JOptionPane pane = shownInDialog(JOptionPane.class);
		Window dialog = SwingUtilities.getWindowAncestor(pane);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				for (Object option : pane.getOptions() == null ? new Object[0] : pane.getOptions()) {
					if (option instanceof IPodDropDownBox) {
						select((IPodDropDownBox) option, iPodRoot);
					}
				}
				pane.setValue(value);
			}
		});
		hideAgain(dialog);
		return pane.getMessage();
	}

	/**
	 * A modal dialog shown off the event thread starts waiting only after it shows; an answer given
	 * in between hides it before that wait, which then never ends. Hiding it again ends that wait.
	 */
	private static void hideAgain(final Window dialog) throws Exception {
		Thread.sleep(300);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.setVisible(false);
			}
		});
	}

	/** Chooses the iPod at iPodRoot in box, as the user does. */
	public static void select(IPodDropDownBox box, String iPodRoot) {
		for (int i = 0; i < box.getItemCount() && !iPodRoot.equals(box.getSelectedIPod().getIPodRoot()); i++) {
			box.setSelectedIndex(i);
		}
	}

	/** The tree node of model of the type that shows the name or the track. */
	public static CheckableTreeNode node(ITunesDBDataModel model, int nodeType, Object shown) {
		Enumeration<?> nodes = model.getRootNode().breadthFirstEnumeration();
		CheckableTreeNode node = null;
		while (node == null || node.getNodeType() != nodeType || !(shown.equals(node.toString())
				|| node.getUserObject() instanceof ModelDataSet && ((ModelDataSet) node.getUserObject()).getTrack() == shown)) {
			node = (CheckableTreeNode) nodes.nextElement();
		}
		return node;
	}

	/** The first component below container that test accepts, or null. */
	public static Component find(Container container, Predicate<Component> test) {
		for (Component component : container.getComponents()) {
			if (test.test(component)) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, test);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for a shown window of the type and returns it. */
	public static <T extends Window> T shown(Class<T> type) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (type.isInstance(window) && window.isShowing()) {
					return type.cast(window);
				}
			}
			Thread.sleep(100);
		}
	}

	/** Waits for a shown dialog that holds a component of the type and returns that. */
	private static <T> T shownInDialog(Class<T> type) throws Exception {
		while (true) {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing()
						&& ((JDialog) window).getContentPane().getComponentCount() > 0
						&& type.isInstance(((JDialog) window).getContentPane().getComponent(0))) {
					return type.cast(((JDialog) window).getContentPane().getComponent(0));
				}
			}
			Thread.sleep(100);
		}
	}

	public void stop() throws Exception {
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
}
