package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * This class interprets a SysInfoExtended file from the iPod's xml file
 */
public class SysInfoExtendedFile implements IConstants{
	
	public enum AlbumArtKeys{				
		/**
		 * Each keyName is the text of a <key> inside an album art dict. Matching in
		 * parseAlbumArtFormatArray ignores case.
		 */
		KEYNAME_FORMATID("FormatId"),
		KEYNAME_RENDERWIDTH("RenderWidth"),
		KEYNAME_RENDERHEIGHT("RenderHeight"),
		KEYNAME_PIXELFORMAT("PixelFormat"),
		KEYNAME_INTERLACED("Interlaced"),
		KEYNAME_COLORADJUSTMENT("ColorAdjustment"),
		KEYNAME_GAMMAADJUSTMENT("GammaAdjustment"),
		KEYNAME_CROP("Crop"),
		KEYNAME_ALIGNROWBYTES("AlignRowBytes"),
		KEYNAME_BACKCOLOR("BackColor"),
		KEYNAME_ASSOCIATEDFORMAT("AssociatedFormat"),
		KEYNAME_ROWBYTESALIGNMENT("RowBytesAlignment"),
		KEYNAME_PIXELORDER("PixelOrder");
		AlbumArtKeys(String keyName){
			this.keyName = keyName;
		}
		private String keyName;
		
		public String getKeyName() {
			return keyName;
		}	
	}
	
	// The platform file separator, quoted as a regex replacement string
	private static String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));
	
	// The SysInfoExtended file containing information about the album art
	private File sysInfoExtendedFile;
	// The SysInfoExtended xml file, loaded as a DOM document
    private Document doc;
		
    /**
     * Default constructor
     * 
     * @param iPod	the iPod object
     */
	public SysInfoExtendedFile(IPod iPod){
		this.init(iPod);
	}
	
	/**
	 * Checks if the SysInfoExtended file exists
	 * 
	 * @return true if the SysInfoExtended file exists
	 */
    public boolean sysInfoExtendedFileExists(){
		// Existence and readability are checked again on each call rather than taken from when
		// init ran.
		if (sysInfoExtendedFile != null && sysInfoExtendedFile.exists() && sysInfoExtendedFile.canRead()){				
			return true;
		}
		return false;
    }
	
    /**
     * Loads the associated SysInfoExtended file
     * 
     * @param iPod	the iPod associated to the SysInfoExtendedFile
     */
	private void init(IPod iPod){
		String devicePath = iPod.getDeviceFolderName();
		sysInfoExtendedFile = new File(devicePath + fileSeparator + "SysInfoExtended");
		if (sysInfoExtendedFile != null && sysInfoExtendedFile.exists() && sysInfoExtendedFile.canRead()){
			try {
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setValidating(false);
				DocumentBuilder builder = factory.newDocumentBuilder();
				// Every external entity, including the DOCTYPE's DTD, is answered with the
				// property list DTD bundled in the jar, so parsing does not depend on the systemId
				// in the file.
				builder.setEntityResolver(new EntityResolver() {		 
				    /**
				     * Provides the DTD from the jar
				     */
				    public InputSource resolveEntity (String publicId, String systemId)
				    throws SAXException, IOException { 
				      return new InputSource(this.getClass().getResourceAsStream("/resources/dtd/PropertyList-1.0.dtd"));
				    }
				});
				// On any parse or configuration failure doc stays null. Every getter then returns
				// its default: 0, false, null or an empty list.
				doc = builder.parse(sysInfoExtendedFile);
			} catch (ParserConfigurationException pcex) {
				System.err.println(Utils.getStackTrace(pcex));
			} catch (SAXException sex) {
				System.err.println(Utils.getStackTrace(sex));
			} catch (IOException ioex) {
				System.err.println(Utils.getStackTrace(ioex));
			}
		}
	}
	
	/**
	 * Gets the Version of the iPod database
	 * 
	 * @return the database version
	 */
	public int getDBVersion(){
		// Stays 0 when the file was not loaded or the key or integer value is absent.
		int dBVersion = 0;
		
		Node dBVersionNode = null;
		if (doc != null){			
			dBVersionNode = this.getNodeByNodeName(doc, "DBVersion");
			if (dBVersionNode != null){
				// With whitespace kept, the sibling after <key>DBVersion</key> is a "#text" node,
				// so for "<key>DBVersion</key>\n<integer>5</integer>" the second branch reads 5.
				// Only these two positions are tried, and non-numeric text throws
				// NumberFormatException out of this method.
				if (dBVersionNode.getNextSibling().getNodeName().equalsIgnoreCase("integer")){
					dBVersion = Integer.parseInt(dBVersionNode.getNextSibling().getTextContent().trim());
				}else if (dBVersionNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("integer")){
					dBVersion = Integer.parseInt(dBVersionNode.getNextSibling().getNextSibling().getTextContent().trim());
				}
			}
		}
		
		return dBVersion;
	}	
	
	/**
	 * Reports whether this iPod supports sparse artwork.
	 * 
	 * @return true if the iPod supports sparse artwork
	 */
	public boolean supportsSparseArtwork(){
		boolean supportsSparseArtwork = false;
		
		Node supportsSparseArtworkNode = null;
		if (doc != null){			
			supportsSparseArtworkNode = this.getNodeByNodeName(doc, "SupportsSparseArtwork");
			if (supportsSparseArtworkNode != null){
				// Property list booleans are empty <true/> or <false/> elements, so the value is
				// the element name and not its text. The same two sibling positions are tried as
				// for integers.
				if (supportsSparseArtworkNode.getNextSibling().getNodeName().equalsIgnoreCase("true") ||
					supportsSparseArtworkNode.getNextSibling().getNodeName().equalsIgnoreCase("false")){
					supportsSparseArtwork = Boolean.parseBoolean(supportsSparseArtworkNode.getNextSibling().getNodeName().trim());
				}else{
					if (supportsSparseArtworkNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("true") ||
						supportsSparseArtworkNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("false")){
						supportsSparseArtwork = Boolean.parseBoolean(supportsSparseArtworkNode.getNextSibling().getNextSibling().getNodeName().trim());
					}				
				}
			}
		}
		
		return supportsSparseArtwork;
	}
	
	/**
	 * Reports whether this iPod supports the SQLite database.
	 * 
	 * @return true if the iPod supports the SQLite database
	 */
	public boolean supportsSQLiteDB(){
		boolean supportsSQLiteDB = false;
		
		Node supportsSQLiteDBNode = null;
		if (doc != null){			
			// Looks up the key "SQLiteDB"; false unless the value element is <true/>.
			supportsSQLiteDBNode = this.getNodeByNodeName(doc, "SQLiteDB");
			if (supportsSQLiteDBNode != null){
				if (supportsSQLiteDBNode.getNextSibling().getNodeName().equalsIgnoreCase("true") ||
					supportsSQLiteDBNode.getNextSibling().getNodeName().equalsIgnoreCase("false")){
					supportsSQLiteDB = Boolean.parseBoolean(supportsSQLiteDBNode.getNextSibling().getNodeName().trim());
				}else{
					if (supportsSQLiteDBNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("true") ||
							supportsSQLiteDBNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("false")){
						supportsSQLiteDB = Boolean.parseBoolean(supportsSQLiteDBNode.getNextSibling().getNextSibling().getNodeName().trim());
					}
				}
			}
		}
		
		return supportsSQLiteDB;
	}
	
	/**
	 * Reports whether this iPod supports the shadow database.
	 * 
	 * @return true if the iPod supports the ShadowDB database
	 */
	public boolean supportsShadowDB(){
		boolean supportsShadowDB = false;
		
		Node supportsShadowDBNode = null;
		if (doc != null){			
			// Looks up the key "ShadowDB"; false unless the value element is <true/>.
			supportsShadowDBNode = this.getNodeByNodeName(doc, "ShadowDB");
			if (supportsShadowDBNode != null){
				if (supportsShadowDBNode.getNextSibling().getNodeName().equalsIgnoreCase("true") ||
					supportsShadowDBNode.getNextSibling().getNodeName().equalsIgnoreCase("false")){
					supportsShadowDB = Boolean.parseBoolean(supportsShadowDBNode.getNextSibling().getNodeName().trim());
				}else{
					if (supportsShadowDBNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("true") ||
							supportsShadowDBNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("false")){
							supportsShadowDB = Boolean.parseBoolean(supportsShadowDBNode.getNextSibling().getNextSibling().getNodeName().trim());
					}
				}
			}
		}
		
		return supportsShadowDB;
	}
	
	/**
	 * Gets the shadow database version
	 * 
	 * @return	the shadow database version or 0 if no version is present
	 */
	public int getShadowDBVersion(){
		int shadowDBVersion = 0;
		// The default is the string "0", so a missing key or missing doc parses to 0. Non-numeric
		// text is caught here and also gives 0.
		String shadowDBVersionString = "0";
		
		Node shadowDBVersionNode = null;
		if (doc != null){			
			shadowDBVersionNode = this.getNodeByNodeName(doc, "ShadowDBVersion");
			if (shadowDBVersionNode != null){
				if (shadowDBVersionNode.getNextSibling().getNodeName().equalsIgnoreCase("integer")){
					shadowDBVersionString = shadowDBVersionNode.getNextSibling().getTextContent().trim();
				}else if (shadowDBVersionNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("integer")){
					shadowDBVersionString = shadowDBVersionNode.getNextSibling().getNextSibling().getTextContent().trim();
				}
			}
		}

		// Unlike getDBVersion, a bad number is printed and swallowed here rather than thrown.
		try{
			shadowDBVersion = Integer.parseInt(shadowDBVersionString);
		}catch(NumberFormatException nfex){
			System.err.println(Utils.getStackTrace(nfex));
		}
		
		return shadowDBVersion;
	}	
	
	/**
	 * Gets the iPod serial number
	 * 
	 * @return the serial number of the iPod, if the serial number is not 
	 * present "null" is returned!
	 */
	public String getSerialNumber(){
		// Stays a real null reference when the key or a string value is absent.
		String serialNumber = null;
		
		Node serialNumberNode = null;
		if (doc != null){			
			serialNumberNode = this.getNodeByNodeName(doc, "SerialNumber");
			if (serialNumberNode != null){
				if (serialNumberNode.getNextSibling().getNodeName().equalsIgnoreCase("string")){
					serialNumber = serialNumberNode.getNextSibling().getTextContent().trim();
				}else if (serialNumberNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("string")){
					serialNumber = serialNumberNode.getNextSibling().getNextSibling().getTextContent().trim();
				}
			}
		}
		
		return serialNumber;
	}
	
	/**
	 * Gets the iPod FireWireGUID
	 * 
	 * @return the FireWireGUID of the iPod, if no FireWireGUID is found
	 * "null" is returned!
	 */
	public String getFireWireGUID(){
		// Stays a real null reference when the key or a string value is absent.
		String fWGUID = null;
		
		Node fireWireGUIDNode = null;
		if (doc != null){			
			fireWireGUIDNode = this.getNodeByNodeName(doc, "FireWireGUID");
			if (fireWireGUIDNode != null){
				if (fireWireGUIDNode.getNextSibling().getNodeName().equalsIgnoreCase("string")){
					fWGUID = fireWireGUIDNode.getNextSibling().getTextContent().trim();
				}else if (fireWireGUIDNode.getNextSibling().getNextSibling().getNodeName().equalsIgnoreCase("string")){
					fWGUID = fireWireGUIDNode.getNextSibling().getNextSibling().getTextContent().trim();
				}
			}
		}
		
		return fWGUID;
	}
	
	/**
	 * Returns a list of available album art formats
	 * 
	 * @return a list of {@link AlbumArtFormat AlbumArtFormats} available on the iPod
	 * or a new empty {@link ArrayList ArrayList} if none are present
	 */
	public ArrayList<AlbumArtFormat> getAlbumFormats(){
		
		ArrayList<AlbumArtFormat> albumArtFormats = new ArrayList<AlbumArtFormat>();		
		
		Node albumFormatsNode = null;
		if (doc != null){			
			albumFormatsNode = this.getNodeByNodeName(doc, "AlbumArt");
			if (albumFormatsNode != null){
				// The array is expected directly after the key, or two siblings after it past one
				// whitespace node. If something else sits there, the "array" name check in
				// parseAlbumArtFormatArray rejects it and the list stays empty.
				parseAlbumArtFormatArray(albumFormatsNode.getNextSibling().getNodeName().equalsIgnoreCase("array") ?
						albumFormatsNode.getNextSibling() : albumFormatsNode.getNextSibling().getNextSibling(), albumArtFormats);
			}
		}
		
		return albumArtFormats;
	}	
	
	/**
	 * Represents one key/value property from the SysInfoExtended file 
	 */
	static class SysInfoExtendedProperty{
		private String keyName;
		private String valueType;
		private String value;
		
		/**
		 * Default constructor
		 */
		public SysInfoExtendedProperty(){
			// do nothing
		}
		
		/**
		 * @return the value
		 */
		public String getValue() {
			return value;
		}
		/**
		 * @param value the value to set
		 */
		public void setValue(String value) {
			this.value = value;
		}
		/**
		 * @return the keyName
		 */
		public String getKeyName() {
			return keyName;
		}
		/**
		 * @param keyName the keyName to set
		 */
		public void setKeyName(String keyName) {
			this.keyName = keyName;
		}
		/**
		 * @return the valueType
		 */
		public String getValueType() {
			return valueType;
		}
		/**
		 * @param valueType the valueType to set
		 */
		public void setValueType(String valueType) {
			this.valueType = valueType;
		}
		
	}
	
	/**
	 * Finds a node (the key, not the value) int he xml tree according to a give node name
	 * 
	 * @param document		xml tree to find the note in
	 * @param nodeName		name of the node
	 * @return				node if found, null otherwise
	 */
	private Node getNodeByNodeName(Document document, String nodeName){
	    NodeList nodeList = document.getElementsByTagName("key");
	    Node currentNode;
	    for (int j=0; j < nodeList.getLength(); j++){
	    	currentNode = nodeList.item(j);
	    	// Returns the first <key> in document order whose text matches, ignoring case, even if
	    	// it sits inside a nested dict. A name used at several levels resolves to whichever
	    	// comes first.
	    	if (currentNode.getNodeType() != Node.TEXT_NODE && currentNode.getTextContent() != null && currentNode.getTextContent().equalsIgnoreCase(nodeName)){
	    		return currentNode;
	    	}
	    }
	    return null;
	}
	
	/**
	 * parses an array of AlbumArtFormats
	 * 
	 * @param node				the array node holding the album art format dictionaries
	 * @param albumArtFormats	a list with the AlbumArtFormats from the iPod
	 */
	private void parseAlbumArtFormatArray(Node node, ArrayList<AlbumArtFormat> albumArtFormats){	
		
		
		String keyName = "";
		String valueType = "";
		String value = "";
		AlbumArtFormat albumArtFormat = new AlbumArtFormat();
		SysInfoExtendedProperty currentProperty;
		Node currentNode; 
		Node currentArrayNode;	
		String childName;
		boolean key = true;
		boolean addToList = false;
		
		
		if (node.getNodeName() != null && node.getNodeName().equalsIgnoreCase("array")){
			
			
			// parse albumArts
			for (int z=0; z<node.getChildNodes().getLength();z++){
				
				// Whitespace text nodes and stray key elements directly under the array are
				// skipped; only the dict entries carry format data.
				currentArrayNode = node.getChildNodes().item(z);
				if (!currentArrayNode.getNodeName().startsWith("#text") &&
					!currentArrayNode.getNodeName().startsWith("key")){
					
					// Only a dict starts a new format. Any other element writes its pairs into the
					// most recently created format without adding it to the list again.
					if (currentArrayNode.getNodeName().startsWith("dict")){
						albumArtFormat = new AlbumArtFormat();
						addToList = true;
					}
					
					// parse keys
					for (int y=0; y<currentArrayNode.getChildNodes().getLength();y++){
						
						currentNode = currentArrayNode.getChildNodes().item(y);
						// text content of the key or value element
						childName = currentNode.getTextContent();
						
						// Whitespace text nodes between elements are skipped so they neither count
						// as a key nor flip the flag.
						if (!currentNode.getNodeName().startsWith("#text")){						
							
							// Children must alternate strictly key, value, key, value. The flag
							// flips on every element, so a missing or extra element shifts every
							// later key onto the wrong value.
							if (key){
								// a key element, its value follows in the next element
								keyName = childName;
							}else{
							
								currentProperty = new SysInfoExtendedProperty();
								valueType = currentNode.getNodeName();
								value = childName;
								currentProperty.setKeyName(keyName);
								currentProperty.setValueType(valueType);
								currentProperty.setValue(value);
								
								// An empty <true/> or <false/> element has empty text content, so
								// the element name is used as the value instead.
								if (valueType.equalsIgnoreCase("true") || valueType.equalsIgnoreCase("false")){
									value = valueType;
								}
								
								// Key names are matched case-insensitively and unknown keys are
								// ignored. A non-numeric value for an integer key throws
								// NumberFormatException out of getAlbumFormats.
								if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_FORMATID.getKeyName())){
									albumArtFormat.setFormatID(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_RENDERWIDTH.getKeyName())){
									albumArtFormat.setRenderWidth(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_RENDERHEIGHT.getKeyName())){
									albumArtFormat.setRenderHeight(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_PIXELFORMAT.getKeyName())){
									albumArtFormat.setPixelFormat(value);	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_INTERLACED.getKeyName())){
									albumArtFormat.setInterleaced(Boolean.parseBoolean(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_COLORADJUSTMENT.getKeyName())){
									albumArtFormat.setColorAdjustment(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_GAMMAADJUSTMENT.getKeyName())){
									albumArtFormat.setGammaAdjustment(Float.parseFloat(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_CROP.getKeyName())){
									albumArtFormat.setCrop(Boolean.parseBoolean(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_ALIGNROWBYTES.getKeyName())){
									albumArtFormat.setAlignRowBytes(Boolean.parseBoolean(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_BACKCOLOR.getKeyName())){
									albumArtFormat.setBackColor(value);	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_ASSOCIATEDFORMAT.getKeyName())){
									albumArtFormat.setAssociatedFormat(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_ROWBYTESALIGNMENT.getKeyName())){
									albumArtFormat.setRowBytesAlignment(Integer.parseInt(value));	
								}else if (keyName.equalsIgnoreCase(AlbumArtKeys.KEYNAME_PIXELORDER.getKeyName())){
									albumArtFormat.setPixelOrder(Integer.parseInt(value));	
								}
							}
							
							if (currentNode.getNodeName().equalsIgnoreCase("key")){
								key = false;
							}else{
								key = true;
							}
						}
					}
					
					// A dict is added once, after all its pairs are read, and the flag is reset so
					// the next non-dict element is not added.
					if (addToList){
						albumArtFormats.add(albumArtFormat);
						addToList = false;
					}
				}			
			} 
		}
	}
}
