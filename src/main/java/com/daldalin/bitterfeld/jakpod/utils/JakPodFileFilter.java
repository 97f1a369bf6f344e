package com.daldalin.bitterfeld.jakpod.utils;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Excludes files recursively when traversing over the
 * file system.
 * <p>
 * Files can be excluded with this filter by supplying
 * file names with the same prefix, relative to the given path.
 * E.g. an exclude list containing "myprivate" 
 * excludes "myprivate", "myprivatestuff/secure.txt".
 */
public class JakPodFileFilter implements FileFilter {

	private ArrayList<String> excludeList;
	private String pathName;
	
	public JakPodFileFilter(File path, ArrayList<String> excludeList) {
		this.pathName = path.getAbsolutePath();
		this.excludeList = excludeList;
	}
	
	public boolean accept(File file) {
		String fileName = file.getAbsolutePath();
		// file must lie under the filter path, because the prefix is cut by length: path "/music"
		// and file "/music/private/a.mp3" give "private/a.mp3" once the leading separators are
		// stripped.
		fileName = fileName.substring(this.pathName.length(), fileName.length());
		
		while(fileName.startsWith("\\") || fileName.startsWith("/")) {
			fileName = fileName.substring(1);
		}
		for (Iterator<String> iterator = this.excludeList.iterator(); iterator.hasNext();) {
			String excludeFileName = iterator.next();
			// Case-insensitive prefix match, e.g. "priv" excludes both "private/a.mp3" and
			// "Privy.txt"; "\\" and "/" match each other, so an entry fits every platform.
			if(fileName.replace('\\', '/').toLowerCase().startsWith(excludeFileName.replace('\\', '/').toLowerCase())) {
				return false;
			}
		}
		
		return true;
	}
}
