package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.imageio.ImageIO;

/**
 * Contains utility functions for working with the filesystem.
 */
public class FileUtils {

	/**
	 * Copies the file given in parameter file to the file given
	 * in parameter target. If a byte array <code>buffer</code>
	 * is supplied and the length of that array is at least 1
	 * this byte array is used as buffer for the copy action.
	 * Otherwise a 1024 byte array is used to buffer the 
	 * information while copying.
	 * 
	 * @param sourceFile the file to copy
	 * @param targetFile the file copy to
	 * @param buffer the byte array used for buffering
	 * @return <code>true</code> if the file was copied successfully.
	 * <code>false</code> if not
	 */	
	public static boolean copyFile(File sourceFile, File targetFile, byte[] buffer) {
		// An empty buffer would make read() return 0 on every call and never reach -1, so any null
		// or empty buffer is replaced by a 1024 byte one.
		if(buffer == null || buffer.length < 1) {
			buffer = new byte[1024];
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		// Starts as true so that any exception leaves the result false; it is only cleared after
		// the last chunk has been written.
		boolean errorOccured = true;
		try {
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			int readingResult = 0;
			// Only readingResult bytes are written because the last read usually fills the buffer
			// partly, e.g. 2500 bytes with a 1024 byte buffer are written as 1024, 1024 and 452.
			while((readingResult = in.read(buffer)) != -1) {
				out.write(buffer, 0, readingResult);
			}
			errorOccured = false;
		} catch (FileNotFoundException ffnex) {
			System.err.println(Utils.getStackTrace(ffnex));
			System.err.println("File: " + sourceFile.getPath() + "could not be copied to: " + targetFile.getPath());
		} catch (IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
			System.err.println("File: " + sourceFile.getPath() + "could not be copied to: " + targetFile.getPath());
		} finally {
			// Each stream is closed in its own try, so a failing close of the input still lets the
			// output be flushed and closed. Errors while closing do not change the returned value.
			if (in != null) {
				try {
					in.close();
				} catch (IOException closeIOEx) {
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException closeIOEx) {
				}
			}
		}
		
		return !errorOccured;
	}
	
	/**
	 * Saves an image to the given file as JPEG.
	 * 
	 * @param file to write to
	 * @param bufferedImage to save as JPEG
	 * @return <code>true</code> if the image was saved as JPEG successfully.
	 * <code>false</code> if not.
	 */
	public static boolean saveImageAsJPEGToFile(File file, BufferedImage bufferedImage) {
		boolean errorOccured = true;
		try {
			ImageIO.write(bufferedImage, "jpg", file);
			errorOccured = false;
		} catch (IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
		}
		
		return !errorOccured;
	}
	
	/**
	 * Retrieves all files with the extensions supplied in the extensions 
	 * parameter recursive starting with the path given as second parameter.
	 * The files meeting the criteria are added to the files parameter.
	 *  
	 * @param files the list where all fitting files are added to
	 * @param path the root path to start searching
	 * @param extensions the file types to look for
	 * @param fileFilter a JakPodFileFilter object to exclude files
	 */
	public static void getFilesRecursive(ArrayList<File> files, File path, String[] extensions, JakPodFileFilter fileFilter) {
		// listFiles() returns null when path is not a directory or cannot be read, in which case
		// nothing is added.
		File[] filelist = path.listFiles();
		if(filelist != null) {
			for(File file : filelist) {
				if (file.isFile()) {
					if(fileFilter == null || fileFilter.accept(file)) {
						if (extensions != null) {
							for (String extension : extensions) {
								// Comparison is case-insensitive and without the dot, e.g. "mp3"
								// matches "Song.MP3". A file is added once for every matching
								// entry, so a repeated extension adds it twice.
								if (FileUtils.getFileExtension(file.getName()).equalsIgnoreCase(extension)) {
									files.add(file);
								}
							}
						} else {
							files.add(file);
						}
					}
				} else {
					// Directories are not passed to the filter here, so every directory is
					// descended into and only the files inside it are filtered.
					getFilesRecursive(files, file, extensions, fileFilter);
				}
			}
		}
	}

	/**
	 * Returns the extension of the file <code>filename</code>.
	 * 
	 * @param filename the file to get the extension from
	 * @return the extension of the file given as parameter.
	 */
	public static String getFileExtension(String filename) {
		// The extension is the text after the last dot: "a.tar.gz" gives "gz", ".bashrc" gives
		// "bashrc", and a name without a dot or ending in a dot gives "".
		if(filename.lastIndexOf(".") == -1) {
			return "";
		} else {
			return filename.substring(filename.lastIndexOf(".") + 1, filename.length());
		}
	}
	
	/**
	 * Removes the mountpoint or drive letter from a pathname.
	 * 
	 * @param filename the file to get the pathname minus the mountpoint from
	 * @param ipodrootpath the path were the ipod is mounted
	 * @return the filename minus the mountpoint
	 */
	public static String getPathNameWithoutMountpointOrDriveLetter(String filename, String ipodrootpath) {
		// filename must start with ipodrootpath. A Windows root such as "E:\" already ends with
		// the separator, while a Unix root does not, so one more character is cut there:
		// "/media/ipod/iPod_Control/a.mp3" with root "/media/ipod" gives "iPod_Control/a.mp3".
		if(filename.matches("^[A-Za-z]:\\\\.*")) {
			// windows style filename
			filename = filename.substring(ipodrootpath.length(), filename.length());
		} else {
			// unix style filename
			filename = filename.substring(ipodrootpath.length() + 1, filename.length());
		}
		return filename;
	}

	/**
	 * Deletes all files in the directory and subdirectories and the directory itself.
	 * Please use with care!
	 * 
	 * @param startLocation the directory to delete
	 */
	public static void deleteFilesRecursive(File startLocation) {
		// startLocation must be a listable directory, because the result of listFiles() is
		// iterated directly.
		for (File currentFile : startLocation.listFiles()) {
			if (currentFile.isDirectory()) {
				// Subdirectories are emptied first so that they can be deleted when the recursion
				// returns.
				FileUtils.deleteFilesRecursive(currentFile);
			} else {
				currentFile.delete();
			}
		}
		// delete the directory when everything in it is deleted
		startLocation.delete();
	}
	
	/**
	 * Gets all files and directories recursivly.
	 *  
	 * @param files the list where all fitting files are added to
	 * @param path the root path to start searching
	 * @param extensions the file types to look for
	 * @param fileFilter a JakPodFileFilter object to exclude files
	 */
	public static void getFilesAndDirectoriesRecursive(ArrayList<File> files, File path, String[] extensions, JakPodFileFilter fileFilter) {
		File[] filelist = path.listFiles();
		if(filelist != null) {
			for(File file : filelist) {
				if (file.isFile()) {
					if(fileFilter == null || fileFilter.accept(file)) {
						if (extensions != null) {
							for (String extension : extensions) {
								// Unlike getFilesRecursive this matches a suffix of the
								// lower-cased name, so extensions must be given in lower case;
								// "mp3" would also match "xmp3".
								if (file.getName().toLowerCase().endsWith(extension)) {
									files.add(file);
								}
							}
						} else {
							files.add(file);
						}
					}
				} else {
					// Directories are filtered and added here, but the recursion below runs
					// whether or not the filter accepted them.
					if(fileFilter != null) {
						if(fileFilter.accept(file)) {
							files.add(file);
						}
					} else {
						files.add(file);
					}
					// Each directory is added before its contents, so parents come first in the
					// list.
					getFilesAndDirectoriesRecursive(files, file, extensions, fileFilter);
				}
			}
		} 
	}
	
	/**
	 * Replaces tilde (~) in path with user home path.
	 * 
	 * @param path the path to replace the tilde with the user home path
	 * @return path with tilde replaced by user home path
	 */
	public static String replaceTildeWithUserHome(String path) {
		if(path != null) {
			if(path.indexOf('~') != -1) {
				// quoteReplacement escapes backslashes and dollar signs in the home path, so that
				// replaceAll inserts it literally, e.g. a Windows home directory.
				String userhomepath = Matcher.quoteReplacement(System.getProperty("user.home"));
				// Every tilde in the path is replaced, not only a leading one.
				path = path.replaceAll("~", userhomepath);
			}
		}
		return path;
	}
}
