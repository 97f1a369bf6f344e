package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Observable;
import java.util.regex.Matcher;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import javax.imageio.ImageIO;

/**
 * This is a singleton class which offers methods for copy, delete and other file operations.
 */
public class FileUtils extends Observable {
	
	/**
	 * This is the system dependent file separator
	 */
	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
	
	/**
	 * Reference to the singleton FileUtils
	 */
	private static FileUtils fileUtils;

	/**
	 * The FileUtils-Constructor is private because this class is a singleton
	 */
	private FileUtils() {
	}
	
	/**
	 * Returns the FileUtils singleton
	 * @return the FileUtils singleton
	 */
	public static FileUtils getInstance() {
		// Created on first use and shared afterwards, so every observer added to this instance
		// receives the progress of every copy made through it.
		if (fileUtils == null) {
			fileUtils = new FileUtils();
		}
		
		return fileUtils;
	}
	
	/**
	 * Copies the source-file to the target-File with the help of a buffer
	 * @param sourceFile The source file to copy
	 * @param targetFile The target which will be created if there is no this file
	 * @param buffer The buffer which is used for transferring data through the streams
	 * @return <code>true</code> after a successful copy operation  
	 */
	public boolean copyFile(File sourceFile, File targetFile, byte[] buffer) {
		// A null or empty buffer falls back to 1024 bytes, because a zero-length read buffer would
		// return 0 forever and never reach end of file.
		if ((buffer == null) || (buffer.length < 1)) {
			buffer = new byte[1024];
		}
		FileInputStream in = null;
		FileOutputStream out = null;
		int readingResult = 0; // Will contain the result value of the actual
								// reading process
		Long progress = 0L;
		try {
			if (!targetFile.exists()) {
				targetFile.createNewFile();
			}
			in = new FileInputStream(sourceFile);
			out = new FileOutputStream(targetFile);
			// Read till end of file
			while ((readingResult = in.read(buffer)) != -1) {
				// Observers get the running total of bytes read as a Long, sent before each chunk
				// is written. For example, a 2500-byte file with a 1024-byte buffer reports 1024,
				// 2048 and 2500.
				progress = progress + readingResult;
				// Set the changed flag and notify all observers with the number of the copied bytes
				setChanged();
				notifyObservers(progress);
				out.write(buffer, 0, readingResult);
			}
		} catch (FileNotFoundException e) {
			System.err.println(Utils.getStackTrace(e));
			System.err.println("File: " + sourceFile.getPath() + " could not be copied to: " + targetFile.getPath());
			// On failure the target may already hold part of the data; only the return value tells
			// the caller.
			return false;
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
			System.err.println("File: " + sourceFile.getPath() + " could not be copied to: " + targetFile.getPath());
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Nothing we can do here
				}
			}
			if (out != null) {
				try {
					out.flush();
					out.close();
				} catch (IOException e) {
					// Nothing we can do here
				}
			}
		}
		return true;
	}
	
	public void createMusicFolderStructureOnIPod(String musicRoot, int numberOfFolders) {
		String folderName = "";
		
		// Names are zero-padded to two digits: 5 gives "F05", 12 gives "F12", and 100 gives
		// "F100".
		for (int i = 0; i < numberOfFolders; i++) {
			folderName = Integer.toString(i);
			if (folderName.length() < 2) {
				folderName = "F0" + folderName;
			} else {
				folderName = 'F' + folderName;
			}
			
			File path = new File(musicRoot + fileSeparator + folderName);
			
			if (!path.exists()) {
				path.mkdirs();
			}
		}
	}
	
	public static void createFolder(String folder) {
		File path = new File(folder);
		
		if (!path.exists()) {
			path.mkdirs();
		}
	}
	
	/**
	 * Returns a unique file on the iPod consisting of the information from the iPod
	 * @param uUID The uUID which will be used to calculate the folder
	 * @param iPod iPod
	 * @param fileExtension Extension of the file 
	 * @return Unique file on the iPod
	 */
	public File getUniqueFileOniPod(int uUID, IPod iPod, String fileExtension) {
		String musicRoot = iPod.getMusicFolderName();
		String folderName = null;
		String fileName = null;
		File targetFile = null;
		File file = null;
		String tmpFileName = null;
		// 96 sits just below 'a', so the first increment gives the suffix 'a'.
		int suffix = 96;
		int numberOfDirectories = iPod.getIPodSysInfo().getIPodModel().getNumberOfDirectories();
		
		// For example, with uUID 1000 and 20 directories, 1000 % 20 = 0 gives folder "F00", and
		// 1000 / 20 = 50 in base 26 gives file name "1o".
		folderName = Integer.toString(uUID % numberOfDirectories);
		fileName = Integer.toString(uUID / numberOfDirectories, 26);
	
		if (folderName.length() == 1) {
			folderName = '0' + folderName;
		}
		folderName = 'F' + folderName;
		
		file = new File(musicRoot + fileSeparator + folderName);
		targetFile = new File(musicRoot + fileSeparator + folderName + fileSeparator + fileName);
		
		tmpFileName = fileName;
		
		// Append a letter suffix (starting with 'a') until the name is not used yet
		while (file.list( new FileNameFilter(targetFile.getName())).length > 0) {
			suffix++;
			targetFile = new File(musicRoot + fileSeparator + folderName + fileSeparator + tmpFileName + ((char) suffix));
		}
		
		return new File(targetFile.getAbsolutePath() + "." + fileExtension);
	}
	
	public boolean fileExists(String path) {
		File file = new File(path);
		
		if (file.exists()) {
			return true;
		} else {
			return false;
		}
	}
	
	public void getFilesRecursive(ArrayList<File> fileList, File path, String[] extensions) {
		File[] files = path.listFiles();
		
		if (files != null) {
			for (File file: files) {
				// A file is added once for each matching entry, so listing an extension twice adds
				// the file twice. Null extensions accept every file.
				if (file.isFile()) {
					if (extensions != null) {
						for (String extension: extensions) {
							if ((this.getFileExtension(file.getName())).equalsIgnoreCase(extension)) {
								fileList.add(file);
							}
						}
					} else {
						fileList.add(file);
					}
				} else {
					this.getFilesRecursive(fileList, file, extensions);
				}
			}
		}
	}
	
	/**
	 * Returns a list of music files which are located inside a directory structure like the structure of an iPod
	 * but does NOT create sub folders. 
	 * @param fileList A list of File elements which will be filled with the valid media files
	 * @param musicPathString The iPod-like path which will be scanned
	 * @param extensions Allowed extensions
	 */
	public void getValidMediaFilesFromNewIPod(ArrayList<File> fileList, String musicPathString, String[] extensions) {
		File musicPath = new File(musicPathString);
		
		// Only three-character directories are scanned, one level deep, matching names like "F00".
		for (File musicDir: musicPath.listFiles(new IPodMusicFolderFileFilter())) {
			for (File currentFile: musicDir.listFiles()) {
				if (currentFile.isFile() && currentFile.canRead()) {
					if (extensions != null) {
						for (String supportedFileExtension: extensions) {
							if ((this.getFileExtension(currentFile.getName())).equalsIgnoreCase(supportedFileExtension)) {
								fileList.add(currentFile);
							}
						}
					} else {
						fileList.add(currentFile);
					}
				}
			}
		}
	}
	
	public void deleteDirectory(File path) {
		if (path.isDirectory()) {
			// Children are deleted first because a directory can only be deleted once it is empty.
			for (File currentFile: path.listFiles()) {
				this.deleteDirectory(currentFile);
			}
		}
		
		path.delete();
	}
	
	public void deleteFiles(File path, String extension) {
		if (path.isDirectory()) {
			// Not recursive. With a null extension, empty subdirectories are removed too, but
			// non-empty ones stay.
			for (File file: path.listFiles()) {
				if (extension != null) {
					if (this.getFileExtension(file.getName()).equalsIgnoreCase(extension)) {
						file.delete();
					}
				} else {
					file.delete();
				}
			}
		}
	}
	
	public static boolean saveImageAsJPEGToFile(File file, BufferedImage image) {
		try {
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// A file that cannot be written is passed over without error; only an IOException
			// yields false.
			if (file.exists() && file.canWrite()) {
				ImageIO.write(image, "jpg", file);
			}
			
			return true;
		} catch (IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
			return false;
		}
	}
	
	public static File decompressITunesCDBToTempFile(String iTunesDBPath) {
		byte[] buffer = new byte[8 * 1024 * 1024];
		FileOutputStream fos = null;
		InputStream in = null;
		BufferedInputStream bis = null;
		File tempFile = null;
		int readingResult = 0;
		// The first headerLength bytes are copied raw, and only the data after them is inflated.
		int headerLength = getITunesDBHeaderLength(iTunesDBPath);
		
		try {
			tempFile = File.createTempFile("ITunesCDB", null);
			// The temp file is removed when the JVM exits; on any failure the method returns null.
			tempFile.deleteOnExit();
			fos = new FileOutputStream(tempFile);
	        
			File file = new File(iTunesDBPath);
			in = new FileInputStream(file);
			byte[] header = new byte[headerLength];
			in.read(header);
			fos.write(header);
			bis = new BufferedInputStream(new InflaterInputStream(in));
			
			while ((readingResult = bis.read(buffer)) != -1) {
				fos.write(buffer, 0, readingResult);
			}
			
			return tempFile;
		} catch (FileNotFoundException e) {
			System.err.println(Utils.getStackTrace(e));
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// Nothing we can do here
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (IOException e) {
					// Nothing we can do here
				}
			}
			if (fos != null) {
				try {
					fos.flush();
					fos.close();
				} catch (IOException e) {
					// Nothing we can do here
				}
			}
		}
	
		return null;
	
	}
	
	private static int getITunesDBHeaderLength(String iTunesDBPath) {
		byte[] headerLength = new byte[4];
		InputStream in = null;
		int length = 0;
		
		File file = new File(iTunesDBPath);
        try {
			in = new FileInputStream(file);
			in.read(headerLength);
			// The second read overwrites the first, so the value comes from bytes 4 to 7 of the
			// file, read as little-endian. If the file cannot be read, this gives 0.
			in.read(headerLength);
			length = Utils.byteArrayLittleEndianToInt(headerLength);
		} catch (FileNotFoundException fnfex) {
			System.err.println(Utils.getStackTrace(fnfex));
		} catch (IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioex) {
					// Nothing we can do here
				}	
			}
		}
		
		return length;
	}
	
	public void compressITunesDB(String iTunesDBPath) {
		File tempITunesDB = null;
		// The header length must be read before the original file is deleted below.
		int headerLength = getITunesDBHeaderLength(iTunesDBPath);
		
		try {
			tempITunesDB = File.createTempFile("ITunesDB", null);
	
			File iTunesDB = new File(iTunesDBPath);
			if (!copyFile(iTunesDB, tempITunesDB, null)) {
				tempITunesDB.delete();
				return;
			}
			iTunesDB.delete();
		} catch (IOException e) {
			System.err.println(Utils.getStackTrace(e));
		}

		// Only compress, when there is a temp-file
		if (tempITunesDB != null) {
			File iTunesDB = new File(iTunesDBPath);
			
			byte[] buffer = new byte[8 * 1024 * 1024];
			FileInputStream fis = null;
			FileOutputStream fos = null;
			DeflaterOutputStream dos = null;
			Deflater deflater = null;
			boolean compressed = false;
			int readingResult = 0;

			try {
				fis = new FileInputStream(tempITunesDB);
				fos = new FileOutputStream(iTunesDB);
		       
				byte[] header = new byte[headerLength];
				fis.read(header);
				
				fos.write(header);
				// The header stays uncompressed so its length can still be read from the
				// compressed file.
				deflater = new Deflater(Deflater.BEST_SPEED, false);
				dos = new DeflaterOutputStream(fos, deflater);
	
				while ((readingResult = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, readingResult);
				}
				compressed = true;
			} catch (IOException e) {
				System.err.println(Utils.getStackTrace(e));
			} finally {
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException e) {
						// Nothing we can do here
					}
				}
				if (dos != null) {
					try {
						dos.flush();
						dos.close();
					} catch (IOException e) {
						// The compressed data may be incomplete
						System.err.println(Utils.getStackTrace(e));
						compressed = false;
					}
				}
				if (deflater != null) {
					deflater.end();
				}
				if (fos != null) {
					try {
						fos.flush();
						fos.close();
					} catch (IOException e) {
						// Nothing we can do here
					}
				}
			}
			
			if (!compressed) {
				// Put the uncompressed database back in place
				if (copyFile(tempITunesDB, iTunesDB, null)) {
					tempITunesDB.delete();
				}
				return;
			}
			
			tempITunesDB.delete();
		}
		
		// Now it is necessary to fix the header
		fixHeaderLength(iTunesDBPath);
	}
	
	private void fixHeaderLength(String iTunesDBPath) {
		File iTunesDB = new File(iTunesDBPath);
		// The cast to int gives the true size only for files below 2 GiB.
		int totalLength = (int) iTunesDB.length();  
		
		RandomAccessFile randomAccessITunesDBFile = null;
		try {
			randomAccessITunesDBFile = new RandomAccessFile(iTunesDB, "rw");
			FileChannel fileChannel = randomAccessITunesDBFile.getChannel();
			fileChannel.position(8);
			fileChannel.write(ByteBuffer.wrap(Utils.intToLittleEndianByteArray(totalLength)));
			fileChannel.close();
			randomAccessITunesDBFile.close();
		} catch (FileNotFoundException fnfex) {
			System.err.println(Utils.getStackTrace(fnfex));
		} catch (IOException ioex) {
			System.err.println(Utils.getStackTrace(ioex));
		} finally {
			if (randomAccessITunesDBFile != null) {
				try {
					randomAccessITunesDBFile.close();
				} catch (IOException ioex) {
					// Nothing we can do here
				}
			}
		}
	}

	public String getFileExtension(String fileName) {
		if (fileName.lastIndexOf(".") == -1) {
			return "";
		} else {
			// Only the part after the last dot is returned: "a.tar.gz" gives "gz", and "a" gives
			// "".
			return fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
		}
	}
	
	/**
	 * Inner class which implements a FilenameFilter based on the filename (not the full path)
	 */
	class FileNameFilter implements FilenameFilter {
		private String fileName;

		public FileNameFilter(String fileName) {
			this.fileName = fileName;
		}
		
		@Override
		public boolean accept(File dir, String name) {
			int index = name.lastIndexOf('.');
			
			if (index != -1) {
				name = name.substring(0, index);
			}
			
			return name.equalsIgnoreCase(fileName);
		}
	}
	
	class IPodMusicFolderFileFilter implements FileFilter {
		@Override
		public boolean accept(File pathname) {
			if ((pathname.getName().length() == 3 ) && (pathname.isDirectory())) {
				return true;
			}
			return false;
		}
	}
	
	public static String replaceTildeWithUserHome(String path) {
		// Quoting keeps backslashes and dollar signs in the home path literal inside replaceAll.
		// Every "~" is replaced, not only a leading one.
		String userHome = Matcher.quoteReplacement(System.getProperty("user.home"));
		path = path.replaceAll("~", userHome);
		return path;
	}

	public static boolean isImageFile(IPod iPod, File file) {
		String fileExtension = "";
		
		for (String imageFileType: iPod.getSupportedImageFileTypes()) {
			fileExtension = FileUtils.getInstance().getFileExtension(file.getName());
			
			if (fileExtension.equalsIgnoreCase(imageFileType)) {
				return true;
			}
		}
		
		return false;
	}

}
