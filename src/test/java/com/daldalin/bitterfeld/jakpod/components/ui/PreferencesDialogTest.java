package com.daldalin.bitterfeld.jakpod.components.ui;

import static org.junit.Assert.assertEquals;

import com.daldalin.bitterfeld.jakpod.StartedJakPod;
import com.daldalin.bitterfeld.jakpod.utils.JakPodProperties;

import java.awt.Component;
import java.awt.Container;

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

		assertEquals(newLocations,
				new JakPodProperties(started.propertiesFile).getProperty("configuredIPodLocations"));
	}

	/** The text field or button showing text. */
	private static Component find(Container container, String text) {
		for (Component component : container.getComponents()) {
			if ((component instanceof JTextField && text.equals(((JTextField) component).getText()))
					|| (component instanceof AbstractButton && text.equals(((AbstractButton) component).getText()))) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
