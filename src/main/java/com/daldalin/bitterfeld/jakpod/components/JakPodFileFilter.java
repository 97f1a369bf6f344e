/*
 * Filters a Swing file chooser. Anything readable that is not a plain file passes, and a readable
 * file passes when its extension matches any added extension, ignoring case. The description joins
 * the extensions as *.ext entries separated by semicolons. With no extensions added, the
 * description is empty and only non-files pass.
 */
package com.daldalin.bitterfeld.jakpod.components;

import com.daldalin.bitterfeld.jakpod.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;

import javax.swing.filechooser.FileFilter;

public class JakPodFileFilter extends FileFilter {
	private ArrayList<String> extensions = new ArrayList<String>();

	@Override
	public boolean accept(final File file) {
		if (!file.canRead()) {
			return false;
		}

		if (file.isFile()) {
			for (String currentExtension : extensions) {
				if (FileUtils.getFileExtension(file.getName()).equalsIgnoreCase(currentExtension)) {
					return true;
				}
			}
		}
		else {
			return true;
		}

		return false;
	}

	@Override
	public String getDescription() {
		StringBuffer buffer = new StringBuffer();

		for (int i = 0; i < extensions.size(); i++) {
			buffer.append("*.");
			buffer.append(extensions.get(i));
			if (i < extensions.size() - 1) {
				buffer.append(';');
			}
		}

		return buffer.toString();
	}

	public void addExtension(final String extension) {
		extensions.add(extension);
	}

	public String[] getExtensions() {
		return extensions.toArray(new String[0]);
	}

}
