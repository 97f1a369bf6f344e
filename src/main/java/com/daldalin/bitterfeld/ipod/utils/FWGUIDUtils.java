/*
 * Finds an iPod's FireWire GUID by looking in its device folder. It first reads the plain-text
 * SysInfo file and falls back to the XML SysInfoExtended file when that gives null or an empty
 * string. Both readers return null when the file is missing, unreadable, malformed or lacks the
 * value. They print stack traces instead of throwing.
 */
package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FWGUIDUtils implements IConstants{
	
	/**
	 * System file separator, passed through Matcher.quoteReplacement and placed between the device
	 * folder and each file name.
	 */
	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));

	public static String getFWGUIDFromIPod(IPod iPod) {
		String devicePath = iPod.getDeviceFolderName();
		String fWGUID = null;
		//try to read it from SysInfo
		File sysinfoFile = new File(devicePath +fileSeparator +"SysInfo");
		fWGUID = getFWGUIDFromSysInfoFile(sysinfoFile);
		//try to read it from SysInfoExtended
		if (fWGUID == null || fWGUID.equalsIgnoreCase("")) {
			// Reached only when SysInfo gave nothing usable.
			File sysinfoExtendetFile = new File(devicePath +fileSeparator +"SysInfoExtended");
			fWGUID = getFWGUIDFromSysInfoExtendedFile(sysinfoExtendetFile);
		}
		return fWGUID;
	}

	/**
	 * Parses the file as DOM and checks every key element whose text equals FireWireGUID, ignoring
	 * case. The value is taken from the next sibling if that is a string element, otherwise from
	 * the sibling after it, which allows for a whitespace text node in between. A later match
	 * overwrites an earlier one.
	 */
	private static String getFWGUIDFromSysInfoExtendedFile(File sysInfoExtendedFile) {
		String fWGUID = null;
		//read Firewire-Guid from SysInfoExtended
		if (sysInfoExtendedFile != null && sysInfoExtendedFile.exists() && sysInfoExtendedFile.canRead()) {
			try {
				DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
				docBuilderFactory.setValidating(false);
				//do not resolve external entities or load external DTDs
				try {
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
				} catch (ParserConfigurationException featureEx) {
					//parser does not support these features
				}
				DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
				Document doc = docBuilder.parse(sysInfoExtendedFile);
				//Get all key elements from Document
				NodeList nodeList = doc.getElementsByTagName("key");
				for (int i = 0; i < nodeList.getLength(); i++) {
					if (nodeList.item(i).getTextContent().equalsIgnoreCase("FireWireGUID")) {
						if (nodeList.item(i).getNextSibling().getNodeName().equalsIgnoreCase("string")) {
							fWGUID = nodeList.item(i).getNextSibling().getTextContent().trim();
						}
						else if (nodeList.item(i).getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("string")){
							fWGUID = nodeList.item(i).getNextSibling().getNextSibling().getTextContent().trim();
						}
					}
				}
			} catch (ParserConfigurationException pcex) {
				pcex.printStackTrace();
			} catch (SAXException sex) {
				sex.printStackTrace();
			} catch (IOException ioex) {
				ioex.printStackTrace();
			}
		}
		return fWGUID;
	}

	/**
	 * Reads lines until one starts with "FirewireGuid" (case-sensitive), then keeps the 16
	 * characters after the first "0x". For example, in "FirewireGuid: 0x0011223344556677" "0x" is
	 * at index 14, so characters 16 to 31 give "0011223344556677".
	 */
	private static String getFWGUIDFromSysInfoFile(File sysInfoFile) {
		String fWGUID = null;
		if (sysInfoFile != null && sysInfoFile.exists() && sysInfoFile.canRead()) {
			try {
				FileInputStream fis = new FileInputStream(sysInfoFile);
				InputStreamReader isr = new InputStreamReader(fis);
				BufferedReader br = new BufferedReader(isr);
				try {
					String currentLine = br.readLine();
					while (currentLine != null) {
						if (currentLine.startsWith("FirewireGuid")) {
							// If the line ends fewer than 16 characters after "0x", the
							// IndexOutOfBoundsException makes the method return null. The finally
							// block still runs, so the reader is closed.
							try {
								fWGUID = currentLine.subSequence(currentLine.indexOf("0x") + 2, currentLine.indexOf("0x") + 18).toString().trim();
								// Setting the line to null ends the loop after the first match.
								currentLine = null;
							} catch (IndexOutOfBoundsException ioobex) {
								//fiWGUID will be null --> null will be returned
								return fWGUID;
							}
						}
						else {
							currentLine = br.readLine();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						// Closing the BufferedReader also closes the wrapped reader and stream,
						// whether or not reading failed.
						br.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return fWGUID;
	}
}
