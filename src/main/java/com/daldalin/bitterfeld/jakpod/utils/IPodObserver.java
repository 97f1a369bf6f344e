/*
 * Probes candidate paths, keeps those whose IPod reports itself connected, and tells Observers of
 * each addition and removal, passing the affected IPod as the argument. The constructor and
 * scanForIpods build the same candidate list from filesystem roots, the entries of the predefined
 * mountpoint directories and the configured backup and iPod locations, skipping paths that are
 * blacklisted, unusable or already listed. run() repeats scanForIpods at the configured interval.
 * Each scan also drops and announces listed iPods that are no longer connected.
 */
package com.daldalin.bitterfeld.jakpod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.jakpod.JakPod;
import com.daldalin.bitterfeld.jakpod.components.ui.IPodIsReadOnlyMessageDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Checks the system for iPods connected.
 */
public class IPodObserver extends Observable implements Runnable {

	/**
	 * Read by getAvailableIPods and getNumberOfIPods, possibly while a scan adds or removes
	 * entries; a CopyOnWriteArrayList lets them iterate or copy it without a
	 * ConcurrentModificationException.
	 */
	private CopyOnWriteArrayList<IPod> iPods = new CopyOnWriteArrayList<IPod>();
	private JakPod jakPod;
	/**
	 * Candidate paths for one pass; each scan clears and refills it, so a root that has vanished
	 * is no longer probed.
	 */
	private ArrayList<File> drives = new ArrayList<File>();
	/**
	 * Entries of the predefined mountpoint directories, e.g. each child of /media; only the
	 * readable directories among them become candidates.
	 */
	private ArrayList<File> predefinedMountpointList = new ArrayList<File>();
	
	/**
	 * Matched with File.equals, so an entry only excludes a candidate with the same trimmed path.
	 */
	private HashSet<File> blacklistedDrives = new HashSet<File>();
	/**
	 * Set once in the constructor; scans never reread this property.
	 */
	private String localLibraryPath;
	private boolean isStopped;
	
	JakPodProperties properties;
	private String blacklistedIPodLocations;
	private String configuredIPodLocations;
	private String configuredBackupLocations;
	private String predefinedMountpoints;

	/**
	 * Creates an IPodObserver.
	 * 
	 * @param jakPod the main application
	 */
	public IPodObserver(JakPod jakPod) {
		this.jakPod = jakPod;
		
		IPod currentIPod = null;
		
		if (File.listRoots() != null) {
			drives.addAll(Arrays.asList(File.listRoots()));
		}
		
		properties = jakPod.getJakPodProperties();
		if(properties != null) {
			localLibraryPath = properties.getProperty("localLibraryPath", "~/.jakpod/locallibrarycache/");
			localLibraryPath = FileUtils.replaceTildeWithUserHome(localLibraryPath);

			blacklistedIPodLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("blacklistedIPodLocations", ""));
			// Comma-separated and trimmed per token, so "/media, /mnt" yields /media and /mnt; a
			// token that is not a listable directory adds no entries, since listFiles() returns
			// null for it.
			predefinedMountpoints = FileUtils.replaceTildeWithUserHome(properties.getProperty("predefinedMountpoints", "/media, /mnt"));
			StringTokenizer predefinedMountpointsTokenizer = new StringTokenizer(predefinedMountpoints, ",");
			while(predefinedMountpointsTokenizer.hasMoreTokens()) {
				File file = new File(predefinedMountpointsTokenizer.nextToken().trim());
				if(file.listFiles() != null) {
					predefinedMountpointList.addAll(Arrays.asList(file.listFiles()));
				}
				for (File currentFile : predefinedMountpointList) {
					if(currentFile.isDirectory() && currentFile.canRead()) {
						drives.add(currentFile);
					}
				}
			}

			StringTokenizer blacklistedDrivesTokenizer = new StringTokenizer(blacklistedIPodLocations, ",");
			while(blacklistedDrivesTokenizer.hasMoreTokens()) {
				blacklistedDrives.add(new File(blacklistedDrivesTokenizer.nextToken().trim()));
			}

			configuredBackupLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("configuredBackupLocations", ""));
			if(configuredBackupLocations.trim().length() > 0) {
				StringTokenizer configuredBackupsTokenizer = new StringTokenizer(configuredBackupLocations, ",");
				if(configuredBackupsTokenizer.countTokens() > 0) {
					while(configuredBackupsTokenizer.hasMoreTokens()) {
						drives.add(new File(configuredBackupsTokenizer.nextToken().trim()));
					}
				}
			}
	
			configuredIPodLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("configuredIPodLocations", ""));
			if(configuredIPodLocations.trim().length() > 0) {
				StringTokenizer configuredIPodsTokenizer = new StringTokenizer(configuredIPodLocations, ",");
				if(configuredIPodsTokenizer.countTokens() > 0) {
					while(configuredIPodsTokenizer.hasMoreTokens()) {
						drives.add(new File(configuredIPodsTokenizer.nextToken().trim()));
					}
				}
			}
		}
		
		// A candidate is probed only if it is not blacklisted, exists, is readable and writable,
		// and is not the root of an already listed iPod.
		for (File drive : drives) {
			if(blacklistedDrives.contains(drive)) {
				continue;
			}
			if(drive.exists() && drive.canRead() && drive.canWrite()) {
				if(isIPodAlreadyListed(drive.getPath())) {
					continue;
				}
				currentIPod = new IPod(drive.getPath(), false, jakPod);
				if (currentIPod.isConnected()) {
					addIPodToList(currentIPod);
				}
			}
		}
		// The local library skips the blacklist and permission checks, and is kept if connected,
		// like any device.
		currentIPod = new IPod(localLibraryPath, true, jakPod);
		if (currentIPod.isConnected()) {
			addIPodToList(currentIPod);
		}
	}
	
	/**
	 * Stops only when setStopped(true) is seen at the top of the loop, so the current scan and
	 * sleep finish first; interrupts are ignored.
	 */
	public void run() {
		while(!isStopped) {
			// An interval of 0, e.g. from a non-numeric setting, pauses scanning; the loop then
			// rechecks the setting every 10 seconds.
			if(getTimeOut() != 0) {
				scanForIpods();
				try {
					Thread.sleep(getTimeOut());
				} catch (InterruptedException iex) {}
			} else {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException iex) {}
			}
		}
	}
	
	/**
	 * Synchronized so that overlapping calls cannot rebuild drives and the list at the same time.
	 * All sources except the local library path are reread from properties, so edited settings
	 * apply on the next scan.
	 */
	public synchronized void scanForIpods() {
		IPod currentIPod = null;
		
		ArrayList<IPod> iPodsToRemove = new ArrayList<IPod>();
		
		drives.clear();
		predefinedMountpointList.clear();
		if (File.listRoots() != null) {
			drives.addAll(Arrays.asList(File.listRoots()));
		}
		
		predefinedMountpoints = FileUtils.replaceTildeWithUserHome(properties.getProperty("predefinedMountpoints", "/media, /mnt"));
		StringTokenizer predefinedMountpointsTokenizer = new StringTokenizer(predefinedMountpoints, ",");
		while(predefinedMountpointsTokenizer.hasMoreTokens()) {
			File file = new File(predefinedMountpointsTokenizer.nextToken().trim());
			if(file.listFiles() != null) {
				predefinedMountpointList.addAll(Arrays.asList(file.listFiles()));
			}
			for (File currentFile : predefinedMountpointList) {
				if(currentFile.isDirectory() && currentFile.canRead()) {
					drives.add(currentFile);
				}
			}
		}
		
		blacklistedIPodLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("blacklistedIPodLocations", ""));
		StringTokenizer blacklistedDrivesTokenizer = new StringTokenizer(blacklistedIPodLocations, ",");
		blacklistedDrives.clear();
		while(blacklistedDrivesTokenizer.hasMoreTokens()) {
			blacklistedDrives.add(new File(blacklistedDrivesTokenizer.nextToken().trim()));
		}

		configuredBackupLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("configuredBackupLocations", ""));
		if(configuredBackupLocations.trim().length() > 0) {
			StringTokenizer configuredBackupsTokenizer = new StringTokenizer(configuredBackupLocations, ",");
			if(configuredBackupsTokenizer.countTokens() > 0) {
				while(configuredBackupsTokenizer.hasMoreTokens()) {
					drives.add(new File(configuredBackupsTokenizer.nextToken().trim()));
				}
			}
		}

		configuredIPodLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("configuredIPodLocations", ""));
		if(configuredIPodLocations.trim().length() > 0) {
			StringTokenizer configuredIPodsTokenizer = new StringTokenizer(configuredIPodLocations, ",");
			if(configuredIPodsTokenizer.countTokens() > 0) {
				while(configuredIPodsTokenizer.hasMoreTokens()) {
					drives.add(new File(configuredIPodsTokenizer.nextToken().trim()));
				}
			}
		}
		

		blacklistedIPodLocations = FileUtils.replaceTildeWithUserHome(properties.getProperty("blacklistedIPodLocations", ""));
		for (File drive : drives) {
			if(blacklistedDrives.contains(drive)) {
				continue;
			}
			if(drive.exists() && drive.canRead() && drive.canWrite()) {
				if(isIPodAlreadyListed(drive.getPath())) {
					continue;
				}
				currentIPod = new IPod(drive.getPath(), false, jakPod);
				if (currentIPod.isConnected()) {
					addIPodToList(currentIPod);
				}
			}
		}
		
		// Guarded here, unlike in the constructor, so an already listed library is not added and
		// announced again.
		if(!isIPodAlreadyListed(localLibraryPath)) {
			currentIPod = new IPod(localLibraryPath, true, jakPod);
			if (currentIPod.isConnected()) {
				addIPodToList(currentIPod);
			}
		}
		
		// notify of removed ipods
		for (IPod iPod : iPods ) {
			// Disconnected devices are collected first and removed afterwards, after observers
			// have been told of each.
			if(!iPod.isConnected()) {
				iPodsToRemove.add(iPod);
			}
		}
		// Observers get the same IPod object as when it was added, now reporting disconnected, and
		// getAvailableIPods still includes it during that callback.
		for(IPod iPod : iPodsToRemove) {
			setChanged();
			notifyObservers(iPod);
			iPods.remove(iPod);
		}
		iPodsToRemove.clear();
	}
	
	/**
	 * Compares case-insensitively with each listed root, so E:\ matches e:\, but a trailing
	 * separator on only one side makes the paths differ.
	 */
	private boolean isIPodAlreadyListed(String path) {
		IPod listedIPod = null;
		
		for (Iterator iterator = iPods.iterator(); iterator.hasNext();) {
			listedIPod = (IPod) iterator.next();
			if(listedIPod.getIPodRoot().equalsIgnoreCase(path)) {
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Adds the iPod <code>iPod</code> to the internal list
	 * and shows an iPodIsReadOnlyMessageDialog if the iPod should be
	 * read only.
	 * 
	 * @param iPod to add to the list
	 */
	private void addIPodToList(IPod iPod) {
		// The dialog comes first; a read-only iPod is still added and announced.
		if(iPod.isReadOnly()) {
			IPodIsReadOnlyMessageDialog.showMessage(jakPod, iPod);
		}
		iPods.add(iPod);
		// setChanged is needed before each notifyObservers, or java.util.Observable sends nothing.
		setChanged();
		notifyObservers(iPod);
	}
	
	/**
	 * If <code>stopped</code> is set to <code>true</code>.
	 * The loop that checks for ipods already connected will be left.
	 * 
	 * @param stopped <code>true</code> to stop checking for ipods.
	 * <code>false</code> to let the loop continue. 
	 */
	public void setStopped(boolean stopped) {
		this.isStopped = stopped;
	}
	
	public IPod[] getAvailableIPods() {
		return iPods.toArray(new IPod[0]);
	}
	
	public int getNumberOfIPods() {
		return iPods.size();
	}
	
	/**
	 * The interval is in milliseconds and is reread from the current properties on every call,
	 * with a default of 10000. For example, "5000" makes run sleep 5 seconds after each scan,
	 * while a non-numeric value such as "abc" yields 0.
	 */
	private long getTimeOut() {
		long timeOut = 0;
		try {
			timeOut = Long.parseLong(jakPod.getJakPodProperties().getProperty("scanForConnectedIPodsInterval", "10000"));
		} catch (NumberFormatException nfe) {
			// invalid value, the timeout stays 0
		}
		return timeOut;
	}
}
