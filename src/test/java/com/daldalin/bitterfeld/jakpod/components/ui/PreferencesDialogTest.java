/*
 * Opens the preferences dialog on a started application and presses its buttons on the event
 * thread, finding fields and buttons by the text they show. It then reads the saved settings files
 * back from disk. OK must write a changed device location, and Cancel must put a toggled check box
 * back so a later OK saves the old value. OK must also still save when the device settings file
 * holds only a version line.
 */
package com.daldalin.bitterfeld.jakpod.components.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.swing.AbstractButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PreferencesDialogTest {

	@Rule
	public TemporaryFolder temporaryFolder = new TemporaryFolder();

	private StartedJakPod started;

	@After
	public void tearDown() throws Exception {
		started.stop();
	}

	@Test
	public void okKeepsChangedIPodLocationsForTheNextStart() throws Exception {
		// These folders need not exist; the location field is found by showing exactly the old
		// string.
		final String oldLocations = temporaryFolder.getRoot().getPath() + "/old";
		final String newLocations = temporaryFolder.getRoot().getPath() + "/new";
		started = new StartedJakPod(temporaryFolder.newFolder(), "configuredIPodLocations=" + oldLocations);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PreferencesDialog dialog = new PreferencesDialog(started.jakPod);
				((JTextField) find(dialog, oldLocations)).setText(newLocations);
				((AbstractButton) find(dialog,
						started.jakPod.getResources().getString("PROPERTIES_DIALOG_OK_BUTTON"))).doClick();
				dialog.dispose();
			}
		});

		// A new JakPodProperties reads the file, so this sees what was written to disk, not the
		// settings held in memory.
		assertEquals(newLocations,
				new JakPodProperties(started.propertiesFile).getProperty("configuredIPodLocations"));
	}

	@Test
	public void cancelRestoresTheCheckBoxesSoTheNextOkKeepsThem() throws Exception {
		started = new StartedJakPod(temporaryFolder.newFolder(), "rememberJakPodSize=true");

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PreferencesDialog dialog = new PreferencesDialog(started.jakPod);
				AbstractButton rememberSize = (AbstractButton) find(dialog,
						started.jakPod.getResources().getString("PROPERTIES_GENERAL_TAB_REMEMBER_JAKPOD_SIZE"));
				rememberSize.setSelected(false);
				((AbstractButton) find(dialog,
						started.jakPod.getResources().getString("PROPERTIES_DIALOG_CANCEL_BUTTON"))).doClick();
				// Checked right after Cancel, on the same dialog object that OK is then pressed
				// on.
				assertTrue(rememberSize.isSelected());
				((AbstractButton) find(dialog,
						started.jakPod.getResources().getString("PROPERTIES_DIALOG_OK_BUTTON"))).doClick();
				dialog.dispose();
			}
		});

		// The stored true shows that the OK after Cancel saved the restored state, not the
		// unchecked one.
		assertEquals("true", new JakPodProperties(started.propertiesFile).getProperty("rememberJakPodSize"));
	}

	@Test
	public void okSavesWhenTheIPodSettingsLackAKey() throws Exception {
		File folder = temporaryFolder.newFolder();
		// The file goes where the started application reads its device settings, under the folder
		// it is given.
		File iPodProperties = new File(folder, "home/.iPodManager/config/iPod.properties");
		iPodProperties.getParentFile().mkdirs();
		// Only a version line, so every other key, compilationDisplayName among them, is missing.
		Files.write(iPodProperties.toPath(), "propertiesversion=1\n".getBytes(StandardCharsets.ISO_8859_1));
		started = new StartedJakPod(folder);

		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				PreferencesDialog dialog = new PreferencesDialog(started.jakPod);
				((AbstractButton) find(dialog,
						started.jakPod.getResources().getString("PROPERTIES_DIALOG_OK_BUTTON"))).doClick();
				dialog.dispose();
			}
		});

		// Compilations is the value OK writes for the missing key.
		assertEquals("Compilations", new IPodProperties(iPodProperties).getProperty("compilationDisplayName"));
	}

	/** The text field or button showing text. */
	private static Component find(Container container, final String text) {
		// Matches only text fields and buttons whose shown text equals text exactly; labels and
		// other components are skipped.
		return StartedJakPod.find(container, c -> (c instanceof JTextField && text.equals(((JTextField) c).getText()))
				|| (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())));
	}
}
