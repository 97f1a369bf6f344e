/*
 * Accepts a file unless its path relative to a base directory begins, ignoring case, with an entry
 * of the exclude list; an empty list accepts everything.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import java.io.File;
import java.util.ArrayList;

public class FileFilter implements java.io.FileFilter {

	private String pathName;
	private ArrayList<String> excludeList;
	
	public FileFilter(File path, ArrayList<String> excludeList){
		pathName  = path.getAbsolutePath();
		this.excludeList = excludeList;
	}

	@Override
	public boolean accept(File file) {
		String fileName = file.getAbsolutePath();
		// The file's path is expected to start with the base path. For base /music, the file
		// /music/Backup/a.mp3 gives /Backup/a.mp3, which is trimmed to Backup/a.mp3 and rejected
		// by the entry backup.
		String fileNameMinusPathName = fileName.substring(pathName.length(), fileName.length());
		
		// Both separator kinds are stripped so that entries match on Windows and Unix paths.
		while(fileNameMinusPathName.startsWith("\\") || fileNameMinusPathName.startsWith("/")){
			fileNameMinusPathName = fileNameMinusPathName.substring(1);
		}
		
		for(String excludeFileName : excludeList){
			if(fileNameMinusPathName.toLowerCase().startsWith(excludeFileName.toLowerCase())){
				return false;
			}
		}
		
		return true;
	}

}
