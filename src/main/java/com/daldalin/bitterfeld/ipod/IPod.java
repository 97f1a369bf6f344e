package com.daldalin.bitterfeld.ipod;

import com.daldalin.bitterfeld.ipod.artworkdb.ArtworkDBManager;
import com.daldalin.bitterfeld.ipod.artworkdbv2.ArtworkDBV2Manager;
import com.daldalin.bitterfeld.ipod.artworkdbv3.ArtworkDBV3Manager;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;
import com.daldalin.bitterfeld.ipod.itunesdb.ITunesDBManager;
import com.daldalin.bitterfeld.ipod.itunesdbdata.DetailStrings;
import com.daldalin.bitterfeld.ipod.itunesdbdata.IDetails;
import com.daldalin.bitterfeld.ipod.itunesdbdata.Playlist;
import com.daldalin.bitterfeld.ipod.itunessd.ITunesSDManager;
import com.daldalin.bitterfeld.ipod.itunessdv2.ITunesSDV2Manager;
import com.daldalin.bitterfeld.ipod.playcountdb.PlaycountDBReader;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountDB;
import com.daldalin.bitterfeld.ipod.utils.FileUtils;
import com.daldalin.bitterfeld.ipod.utils.HashInfoFile;
import com.daldalin.bitterfeld.ipod.utils.HashUtils72;
import com.daldalin.bitterfeld.ipod.utils.IPodModel;
import com.daldalin.bitterfeld.ipod.utils.IPodProperties;
import com.daldalin.bitterfeld.ipod.utils.IPodSysInfo;
import com.daldalin.bitterfeld.ipod.utils.IPodUtils;
import com.daldalin.bitterfeld.ipod.utils.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Observer;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;
import java.util.regex.Matcher;

/**
 * This class represents a iPod to JakPod. It regulates the access to all the
 * subclasses (Database details) that are used to represent an iPod. To get
 * access to the subclasses the public getters should be used. <br>
 * <br>
 * The class provides all needed informations and access to subclasses which are
 * needed by JakPod to work with a iPod. <br>
 * 
 */
public class IPod implements IConstants {
    
    /**
     * Shared "iPod" logger, configured in initLogger.
     */
    private Logger logger;

    private PlaycountDB playcountDB;

    /**
     * Escaped with Matcher.quoteReplacement, so a backslash separator is held as two backslashes.
     * Every path in this class is built with that value.
     */
    private String fileSeparator = Matcher.quoteReplacement(System.getProperty("file.separator"));

    /* The iPodProperties from the iPod.properties File */
    private IPodProperties iPodProperties;
    
    /** The name of the iTunesDB file */
    private String iTunesDBFileName;
    
    /** The name of the iTunesDB folder */
    private String iTunesDBFolderName;
    
    /** The PlaycountDB File Name */
    private String playcountDBFileName;
    
    /** The iTunesDBDatabasePath */
    private String iTunesDBDatabasePath;
    
    /** The name of the ArtworkDB file */
    private String artworkDBFileName;
    
    /** The name of the ArtworkDB file for iPhone/iPod touch 1.1.2+ ans iPhone/iPod touch 3rd Generation */
    private String artworkDBV2FileName;
    
    /** The name of the sqliteartworkdb Tempfile */
    private File sqliteDBV2TempFile;
    
    /** The name of the artworkDBV2Tempfile */
    private File artworkDBV2TempFile;
    
    /** The name of the sqliteArtworkDB file for iPhone/iPod touch 3rd Generation */
    private String sqliteDBV2FileName;
    
    /** The name of the iTunesSD v2.0 file */
    private String iTunesSDFileName;
    
    /**
     * Full path of the control folder, while iPodControlFolderName holds only its name. It is null
     * for a local representation.
     */
    private String iPodControlPathName;
    
    /** The name of the iPodControl folder */
    private String iPodControlFolderName;
    
    /** The name of the Music folder */
    private String musicFolderName;
    
    /** The name of the Device folder */
    private String deviceFolderName;
    
    /** The name of the Artwork folder */
    private String artworkV3FolderName;

    /** The root folder of the iPod */
    private String iPodRoot;

    /**
     * True for a plain folder that stands in for a device, with the database files directly in the
     * root.
     */
    private boolean isLocal;

    /** The fileUtils object. Local */
    private FileUtils fileUtils = FileUtils.getInstance();

    /* The iPodUtils object. */
    private IPodUtils iPodUtils;

    /** This is a list of supported music file file extensions. */
    private String[] supportedMusicFileTypes = { "mp3", "m4a", "m4b", "mp4", "m4p", "wav" };
    
    /** This is a list of supported image file file extensions. */
    private String[] supportedImageFileTypes = { "jpg", "jpeg", "jpe", "jif", "jfif", "jfi" };
    
    /** This is a list of supported playlist file file extensions. */
    private String[] supportedPlaylistFileTypes = { "m3u" };

    /**
     * The artworkDBManager is used to set/get ArtworkDBManager related
     * informations.
     */
    private ArtworkDBManager artworkDBManager;

    /**
     * The artworkDBV2Manager is used to set/get ArtworkDBV2Manager related
     * informations.
     */
    private ArtworkDBV2Manager artworkDBV2Manager;
    
    /**
     * The artworkDBV3Manager is used to set/get ArtworkDBV3Manager related
     * informations.
     */
    private ArtworkDBV3Manager artworkDBV3Manager;
    
    /**
     * The iTunesDBManager is used to set/get iTunesDataBaseManager related
     * informations.
     */
    private ITunesDBManager iTunesDBManager;

    /**
     * Created in init only when the iPod is connected.
     */
    private ITunesSDManager iTunesSDManager;
    
    private ITunesSDV2Manager iTunesSDV2Manager;

    /** iPodManager for convenience informations. */
    private IPodManager iPodManager;

    /** iPodSysInfo with the system information of the iPod */
    private IPodSysInfo iPodSysInfo;

    /**
     * This flag indicates if the iDecice supports ArtworkDBV2 read/write ability
     */
    private boolean isArtworkDBV2Supported = false;

    /**
     * This flag indicates if the iDecice supports ArtworkDBV3 read/write ability
     */
    private boolean isArtworkDBV3Supported = false;

    /**
     * Status codes returned by getReadOnlyStatus. Only READONLYSTATUS_WRITEABLE permits
     * modification.
     */
    public static final int READONLYSTATUS_WRITEABLE = 0;
    public static final int READONLYSTATUS_FILESYSTEM_READONLY = 1;
    public static final int READONLYSTATUS_IPODMODEL_UNKNOWN  = 2;
    public static final int READONLYSTATUS_HASHINGSCHEME_NOT_SUPPORTED = 3;
    public static final int READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_FWGUID_MISSING = 4;
    public static final int READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_ITUNESDBINITVECTOR_MISSING = 5;
    public static final int READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_ITUNESDBSTATICHASHPART_MISSING = 6;
    public static final int READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_SQLITEDBINITVECTOR_MISSING = 7;
    public static final int READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_SQLITEDBSTATICHASHPART_MISSING = 8;
    
    /**
     * Minimum propertiesversion accepted from the user's iPod.properties before it is replaced
     * from the jar.
     */
    final int IPOD_PROPERTIESFILE_VERSION = 1;
    
    /**
     * Creates a iPod object with the given folder. <br>
     * <br>
     * 
     * @param iPodRoot
     *            root folder of the iPod.
     * @param isLocal
     *            flag to indicate if the iPod is a local version
     * @param observer
     *            The observer that is interested in information 
     */
    public IPod(String iPodRoot, boolean isLocal, Observer observer) {
        // Both fields must be set before init, which derives every path from them.
        this.isLocal = isLocal;
        this.iPodRoot = iPodRoot;
        
        // check ~/.iPodManager/config
        String userHome = System.getProperty("user.home");
        String iPodManagerConfigurationLocation = userHome + fileSeparator +
            ".iPodManager" + fileSeparator + "config";
        File iPodManagerConfigurationFolder = new File(iPodManagerConfigurationLocation);
        // The configuration folder is created on first use so the properties file can be written
        // into it.
        if (! iPodManagerConfigurationFolder.exists()) iPodManagerConfigurationFolder.mkdirs();
        // test if iPod.properties exists
        File iPodPropertiesFile = new File(iPodManagerConfigurationFolder + fileSeparator + "iPod.properties");
        // If not available copy from jar
        if (! iPodPropertiesFile.exists() || ! iPodPropertiesFile.canRead()) {
            // Read from the .jar file
            extractPropertiesfileFromJar(iPodPropertiesFile);
        }
        // if available check version if recent do nothing but load properties
        this.iPodProperties = new IPodProperties(iPodPropertiesFile);
        // Starts at 1, so an unparseable value is treated as current and the file is kept. A
        // missing key yields "0", which is below IPOD_PROPERTIESFILE_VERSION and causes the jar
        // copy to be extracted.
        int propertiesfileVersion = 1;
        try {
            propertiesfileVersion = Integer.parseInt(
                    iPodProperties.getProperty("propertiesversion", "0").trim());
        } catch (NumberFormatException nfex) {
            System.err.println(Utils.getStackTrace(nfex));
        }
        // Extraction overwrites the user's iPod.properties, so any local edits to an outdated file
        // are lost.
        if (propertiesfileVersion < IPOD_PROPERTIESFILE_VERSION) {
            // it there a newer version in the jar  
            extractPropertiesfileFromJar(iPodPropertiesFile);
        } 
        // reload
        this.iPodProperties = new IPodProperties(iPodPropertiesFile);
        // Order matters. initLogger reads iPodProperties, and init calls log(), which needs the
        // logger. log() also calls getIPodName(), which returns a placeholder name until init
        // creates the iTunesDBManager.
        this.iPodUtils = new IPodUtils(this, observer);
        initLogger();
        init(observer);
    }

    /**
     * Copies the default iPod.properties from the jar to the given file.
     * 
     * @param iPodPropertiesFile
     */
    private void extractPropertiesfileFromJar(File iPodPropertiesFile) {
        // The default properties file is shipped as a classpath resource.
        InputStream is = getClass().getResourceAsStream("/resources/config/iPod.properties");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(iPodPropertiesFile);
            byte[] buffer = new byte[4096];
            int bytesRead;
            
            while ((bytesRead = is.read(buffer)) != -1) {
                fos.write(buffer, 0, bytesRead);
            }
        } catch (FileNotFoundException fnfex) {
            System.err.println(Utils.getStackTrace(fnfex));
        } catch (IOException ioex) {
            System.err.println(Utils.getStackTrace(ioex));
        } finally {
            try {
                try {
                    is.close();
                } finally {
                    if (fos != null) fos.close();
                }
            } catch (IOException ioex) {
                System.err.println(Utils.getStackTrace(ioex));
            }
        }
    }

    /**
     * Returns <code>true</code> if the iPod is connected and in mounted state.
     * Otherwise it returns <code>false</code>
     * 
     * @return true if iPod is connected, otherwise false
     */
    public boolean isConnected() {
        // Init Connections
        if (isLocal) {
            // A local representation counts as connected only if its root folder exists and is
            // both readable and writable.
            File iTunesDB = new File(this.iPodRoot);
            if (iTunesDB.exists() && iTunesDB.canWrite() && iTunesDB.canRead()) {
                return true;
            }
        } else { // iPod
            // iPodControlPathName is set by init, so for a device this is only valid after init
            // has run.
            File controlFolder = new File(iPodControlPathName);
            if (controlFolder.exists()) {
                return true;
            }

        }
        return false;
    }
    
    /**
     * Tell whether this iPod is "readMostly". 
     * 
     * @returns true - this iPod must not be modified
     *          false - this iPod can be modified. 
     */
    public boolean isReadOnly() {
        return this.getReadOnlyStatus() != READONLYSTATUS_WRITEABLE;
    }

    /**
     * Distinguish various modes in which this iPod can be "readMostly"
     * 
     * @returns READONLYSTATUS_WRITEABLE - iPod can be updated
     *        others - iPod is not writable 
     */
    public int getReadOnlyStatus() {
        int readOnlyStatus;
        // Requires init to have found the iPod connected; otherwise iPodSysInfo is null.
        IPodModel iPodModel = iPodSysInfo.getIPodModel();
        // The ignoreReadOnly property overrides every check below.
        if (iPodProperties.getProperty("ignoreReadOnly", "false").trim().equalsIgnoreCase("true")) {
            readOnlyStatus = IPod.READONLYSTATUS_WRITEABLE;
        } else {
            // Checks run in priority order: filesystem, unknown model, checksum version 3, then a
            // missing FireWire GUID for versions 1 and 2. The first match decides the status.
            if (!(new File(this.iPodRoot)).canWrite()) {
                readOnlyStatus = IPod.READONLYSTATUS_FILESYSTEM_READONLY;
            } else if (iPodModel.isUnknown()) {
                readOnlyStatus = IPod.READONLYSTATUS_IPODMODEL_UNKNOWN;
            } else if (iPodSysInfo.getDBChecksumVersion() == 3) {
                readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_NOT_SUPPORTED;
            } else if ((iPodSysInfo.getDBChecksumVersion() == 1 || iPodSysInfo.getDBChecksumVersion() == 2) && iPodSysInfo.getFireWireGUID() == null) {
                readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_FWGUID_MISSING;
            } else {
                // DB Checksum type 2: check the hash values of the HashInfo file
                if (iPodSysInfo.getDBChecksumVersion() == 2) {
                    // Reads the hash info for this device using the FireWire GUID checked above. A
                    // zero-filled array counts as a missing value.
                    HashInfoFile hashInfoFile = HashUtils72.readHashInfoFile(this.getITunesDBFolderName(), 
                            this.getITunesDBFileName(), 
                            this.getDeviceFolderName(),
                            iPodSysInfo.getFireWireGUID());
                    boolean iTDB_IV_IsEmpty = Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBInitVector()); 
                    boolean iTDB_SHP_IsEmpty = Utils.isByteArrayZeroFilled(hashInfoFile.getITunesDBStaticHashPart()); 
                    boolean sQLiteDB_IV_IsEmpty = Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBInitVector());
                    boolean sQLiteDB_SHP_IsEmpty = Utils.isByteArrayZeroFilled(hashInfoFile.getSQLiteDBStaticHashPart());
                    // One complete pair of hash values is enough: for example, an empty iTunesDB
                    // static hash part with a full SQLite pair still yields WRITEABLE. If no pair
                    // is complete, the branches below report the first empty part, checked in this
                    // order.
                    if ((!iTDB_IV_IsEmpty && !iTDB_SHP_IsEmpty) || (!sQLiteDB_IV_IsEmpty && !sQLiteDB_SHP_IsEmpty)) {
                        // one complete pair of hash values is enough
                        readOnlyStatus = IPod.READONLYSTATUS_WRITEABLE;
                    } else if (iTDB_IV_IsEmpty) {
                        readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_ITUNESDBINITVECTOR_MISSING;
                    } else if (iTDB_SHP_IsEmpty) {
                        readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_ITUNESDBSTATICHASHPART_MISSING;
                    } else if (sQLiteDB_IV_IsEmpty) {
                        readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_SQLITEDBINITVECTOR_MISSING;
                    } else if (sQLiteDB_SHP_IsEmpty) {
                        readOnlyStatus = IPod.READONLYSTATUS_HASHINGSCHEME_SUPPORTET_BUT_SQLITEDBSTATICHASHPART_MISSING;
                    } else {
                        readOnlyStatus = IPod.READONLYSTATUS_WRITEABLE;
                    }
                } else { // any other DB Checksum type
                    // Checksum version 0, and version 1 with a FireWire GUID present, need no hash
                    // info and are writable.
                    readOnlyStatus = IPod.READONLYSTATUS_WRITEABLE;
                }
            }
        }
        return readOnlyStatus;
    }
    
    /**
     * Returns the artworkDBManager.
     * 
     * @return artworkDBManager
     */
    public ArtworkDBManager getArtworkDBManager() {
        return artworkDBManager;
    }
    
    /**
     * Returns the artworkDBV2Manager.
     * 
     * @return artworkDBV2Manager
     */
    public ArtworkDBV2Manager getArtworkDBV2Manager() {
        return artworkDBV2Manager;
    }
    
    /**
     * Returns the artworkDBV3Manager.
     * 
     * @return artworkDBV3Manager
     */
    public ArtworkDBV3Manager getArtworkDBV3Manager() {
        return artworkDBV3Manager;
    }
    
    /**
     * Returns the iTunesDBManager.
     * 
     * @return iTunesDBManager
     */
    public ITunesDBManager getITunesDBManager() {
        return iTunesDBManager;
    }
    
    /**
     * Returns the iTunesSDManager.
     * 
     * @return iTunesSDManager
     */
    public ITunesSDManager getITunesSDManager() {
        return iTunesSDManager;
    }
    
    /**
     * Returns the iTunesSDV2Manager.
     * 
     * @return iTunesSDV2Manager
     */
    public ITunesSDV2Manager getITunesSDV2Manager() {
        return iTunesSDV2Manager;
    }

    /**
     * Returns the iPodManager.
     * 
     * @return iPodManager
     */
    public IPodManager getIPodManager() {
        return iPodManager;
    }

    /**
     * Returns the iPodSysInfo.
     * 
     * @return iPodSysInfo
     */
    public IPodSysInfo getIPodSysInfo() {
        return iPodSysInfo;
    }

    /**
     * Returns the iPodProperties.
     * 
     * @return iPodProperties
     */
    public IPodProperties getIPodProperties() {
        return iPodProperties;
    }

    /**
     * Returns the name of the iPods Root.
     * 
     * @return The name of the iPods Root
     */
    public String getIPodRoot() {
        return iPodRoot;
    }
    
    /**
     * Returns the name of the iPods music folder.
     * 
     * @return The name of the iPods music folder
     */
    public String getMusicFolderName() {
        return musicFolderName;
    }
    
    /**
     * Returns the name of the iPods device folder.
     * 
     * @return The name of the iPods device folder
     */
    public String getDeviceFolderName() {
        return deviceFolderName;
    }
    
    /**
     * Returns the name of the iPods artwork v3 folder.
     * 
     * @return The name of the iPods artwork v3 folder
     */
    public String getArtworkV3FolderName() {
        return artworkV3FolderName;
    }
    
    /**
     * Returns the name of the iTunesDB file.
     * 
     * @return The name of the iTunesDB file
     */
    public String getITunesDBFileName() {
        return iTunesDBFileName;
    }
    
    /**
     * Returns the name of the iTunesDB folder.
     * 
     * @return The name of the iTunesDB folder
     */
    public String getITunesDBFolderName() {
        return iTunesDBFolderName;
    }
    
    /**
     * Returns the playcountDB.
     * 
     * @return playcountDB
     */
    public PlaycountDB getPlaycountDB() {
        return this.playcountDB;
    }
    
    /**
     * Returns the ITunesDBDatabasePath.
     * 
     * @return ITunesDBDatabasePath
     */
    public String getITunesDBDatabasePath() {
        return this.iTunesDBDatabasePath;
    }
    
    /**
     * Returns the name of the iTunesSD v2.0 file.
     * 
     * @return The name of the iTunesSD v2.0 file
     */
    public String getITunesSDFileName() {
        return iTunesSDFileName;
    }
    
    /**
     * Returns the name of the ArtworkDB file.
     * 
     * @return The name of the ArtworkDB file
     */
    public String getArtworkDBFileName() {
        return artworkDBFileName;
    }
    
    /**
     * Returns the name of the ArtworkDB file for iPhone/iPod touch 1.1.2+ and iPhone/iPod touch 3rd Generation.
     * 
     * @return The name of the ArtworkDB file for iPhone/iPod touch 1.1.2+ and iPhone/iPod touch 3rd Generation 
     */
    public String getArtworkDBV2FileName() {
        return artworkDBV2FileName;
    }
    
    /**
     * Returns the name of the sqliteArtworkDB Tempfile for iPhone/iPod touch 3rd Generation.
     * 
     * @return The name of the sqliteArtworkDB Tempfile for iPhone/iPod touch 3rd Generation 
     */
    public File getSQLiteDBV2TempFile() {
        return sqliteDBV2TempFile;
    }
    
    /**
     * Returns the name of the ArtworkDBTempfile for iPhone/iPod touch 1.1.2+ and iPhone/iPod touch 3rd Generation.
     * 
     * @return The name of the ArtworkDBTempfile for iPhone/iPod touch 1.1.2+ and iPhone/iPod touch 3rd Generation 
     */
    public File getArtworkDBV2TempFile() {
        return artworkDBV2TempFile;
    }
    
    /**
     * Returns the name of the sqliteArtworkDB file for iPhone/iPod touch 3rd Generation.
     * 
     * @return The name of the sqliteArtworkDB file for iPhone/iPod touch 3rd Generation 
     */
    public String getSQLiteDBV2FileName() {
        return sqliteDBV2FileName;
    }
    
    /**
     * Returns the name of the iPodControl folder.
     * 
     * @return The name of the iPodControl folder
     */
    public String getControlFolderName() {
        return iPodControlFolderName;
    }

    /**
     * Returns the name of the iPod.
     * 
     * @return The name of the iPod
     */
    public String getIPodName() {
        String iPodName = "***not yet initialized***";
        
        DetailStrings detailIPodName = null;
        if (iTunesDBManager == null) return iPodName;
        
        // Falls back to the podcast library playlist. If neither exists, the placeholder name is
        // returned.
        Playlist playlist = iTunesDBManager.getLibraryPlaylist() != null ?
                iTunesDBManager.getLibraryPlaylist() :
                    iTunesDBManager.getPodcastLibraryPlaylist();
        if (playlist == null) return iPodName;
        ArrayList<IDetails> details = playlist.getPlaylistDetails();
        // If several details have type 1, the last one wins.
        for (IDetails detail : details) {
            // detail type 1 holds the title of the playlist
            if (detail.getType() == 1) {
                detailIPodName = (DetailStrings) detail;
                iPodName = detailIPodName.getString();
            }
        }
        return iPodName;
    }

    /**
     * Returns <code>true</code> if the ArtworkDBV2/SQLiteArtworkDB can read/write 
     * otherwise it returns <code>false</code> <br>
     * <br>
     * 
     * @return <code>true</code> if the ArtworkDBV2/SQLiteArtworkDB can read/write otherwise it returns <code>false</code> 
     */
    public boolean isArtworkDBV2Supported() {
        return isArtworkDBV2Supported;
    }

    /**
     * Returns <code>true</code> if the ArtworkDBV3 can read/write 
     * otherwise it returns <code>false</code> <br>
     * <br>
     * 
     * @return <code>true</code> if the ArtworkDBV3 can read/write otherwise it returns <code>false</code> 
     */
    public boolean isArtworkDBV3Supported() {
        return isArtworkDBV3Supported;
    }

    /**
     * Returns <code>true</code> if the iPod can use arttwork. 
     * Otherwise "false" is returned.
     *
     * @return A boolean indicating if the iPod can use artwork
     */
    public boolean supportsArtwork() {
        return iPodSysInfo.supportsArtwork();
    }
    
    /**
     * Returns <code>true</code> if the iPod is a local representation 
     * Otherwise "false" is returned.
     *
     * @return <code>true</code> if the iPod is a local representation 
     */
    public boolean isLocal() {
        return isLocal;
    }

    /**
     * Returns <code>true</code> if the iPod has an iTunesCDB
     * Otherwise "false" is returned.
     *
     * @return <code>true</code> if the iPod has an iTunesCDB
     */
    public boolean isITunesDBCompressed() {
        // Decided purely by the file name that init chose.
        return iTunesDBFileName.endsWith("iTunesCDB");
    }

    /**
     * Returns the name of the iPod, followed by its root folder if the iPod is not local.
     * 
     * @return The name of the iPod, for non local iPods with its root folder
     */
    @Override
    public String toString() {
        return isLocal ? getIPodName() :
            getIPodName() + " (" + getIPodRoot() + ')';
    }

    /**
     * Returns "true" if the iPod data have changed.
     *
     * @return boolean be true if the iPod data have changed
     */
    public boolean hasChanged() {
        // Only the iTunesDB and ArtworkDB managers are consulted. Changes held by the other
        // managers are not reported here.
        if (iTunesDBManager.hasChanged() || artworkDBManager.hasChanged()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the free space of the iPod.
     * 
     * @return The iPods free space
     */
    public long getFreeSpace() {
        File iPod = new File(iPodRoot);
        // Usable space, which respects filesystem restrictions, rather than raw free space.
        return iPod.getUsableSpace();
    }
    
    /**
     * Returns the total space of the iPod.
     * 
     * @return The iPods total space
     */
    public long getTotalSpace() {
        File iPod = new File(iPodRoot);
        return iPod.getTotalSpace();
    }
    
    /**
     * Returns the iPodUtils.
     * 
     * @return The iPodUtils
     */
    public IPodUtils getIPodUtils() {
        return iPodUtils;
    }

    /**
     * Returns the supported song file types.
     * 
     * @return The song file types
     */
    public String[] getSupportedMusicFileTypes() {
        // Returns the internal array itself, so changing an element changes the supported types
        // for this iPod.
        return supportedMusicFileTypes;
    }
    
    /**
     * Returns the supported image file types.
     * 
     * @return The image file types
     */
    public String[] getSupportedImageFileTypes() {
        return supportedImageFileTypes;
    }
    
    /**
     * Returns the supported playlist file types.
     * 
     * @return The playlist file types
     */
    public String[] getSupportedPlaylistFileTypes() {
        return supportedPlaylistFileTypes;
    }
    
    /**
     * Re-reads all iPod data.
     */
    public void refresh(Observer observer) {
        // Recomputes all paths and flags and rereads the databases into the existing managers.
        init(observer);
    }
    
    /**
     * Private method that inits all members and all subclasses of iPod depending
     * on the local flag and the accessability of the iPod.<br>
     * <br>
     * If the iPod is connected, the databases are read. <br>
     */
    private void init(Observer observer) {

        // A local representation is a flat folder with no control folder. Music, device, iTunesSD,
        // play count and SQLite paths stay null for it.
        if (isLocal) {
            // Init Connections
            iTunesDBFileName = iPodRoot + fileSeparator + "iTunesDB";
            artworkDBFileName = iPodRoot + fileSeparator + "Artwork" + fileSeparator + "ArtworkDB";
            iTunesDBFolderName = iPodRoot;
            FileUtils.createFolder(iPodRoot);
        } else {
            iPodControlPathName = iPodRoot + fileSeparator + "iPod_Control";
            iPodControlFolderName = "iPod_Control";
            File controlFolder = new File(iPodControlPathName);
            // Falls back to iTunes_Control when iPod_Control is absent. Every path below is built
            // from whichever folder was chosen.
            if (! controlFolder.exists()) {
                iPodControlPathName = iPodRoot + fileSeparator + "iTunes_Control";
                iPodControlFolderName = "iTunes_Control";
            }
            iTunesDBFolderName = iPodControlPathName + fileSeparator + "iTunes";
            iTunesDBDatabasePath = iTunesDBFolderName + fileSeparator + "iTunes Library.itlp";
            // The compressed iTunesCDB is preferred, and iTunesDB is used only when it does not
            // exist. isITunesDBCompressed relies on this choice.
            iTunesDBFileName = iTunesDBFolderName + fileSeparator + "iTunesCDB"; 
            if (! FileUtils.getInstance().fileExists(iTunesDBFileName)) {
                iTunesDBFileName = iTunesDBFolderName + fileSeparator + "iTunesDB"; 
            }
            iTunesSDFileName = iTunesDBFolderName + fileSeparator + "iTunesSD";
            musicFolderName = iPodControlPathName + fileSeparator + "Music";
            deviceFolderName = iPodControlPathName + fileSeparator + "Device";
            artworkV3FolderName = iTunesDBFolderName + fileSeparator + "Artwork";
            artworkDBFileName = iPodControlPathName + fileSeparator + "Artwork" + 
                fileSeparator + "ArtworkDB";
            playcountDBFileName = iTunesDBFolderName + fileSeparator + "Play Counts";
            artworkDBV2FileName = iTunesDBFolderName + fileSeparator + "MediaLibrary-artwork.data";
            sqliteDBV2FileName = iTunesDBFolderName + fileSeparator + "MediaLibrary.sqlitedb";
        }
        // When not connected, iPodSysInfo and all managers stay as they were, which is null on the
        // first call. Their getters then return null.
        if (isConnected()) { 
            // Init additional constructors
            this.iPodSysInfo = new IPodSysInfo(this);
            if (! isLocal) {
                // The number of music subfolders comes from the detected model.
                int numberOfDirectories = iPodSysInfo.getIPodModel().getNumberOfDirectories();
                fileUtils.createMusicFolderStructureOnIPod(musicFolderName, numberOfDirectories);
                FileUtils.createFolder(this.iTunesDBFolderName);
                File sqliteDBV2File = new File(sqliteDBV2FileName);
                // The SQLite and artwork databases are worked on as temporary copies that are
                // deleted when the JVM exits. If the SQLite file is unreadable, the V2 and V3
                // flags keep their previous values.
                if (sqliteDBV2File.exists() && sqliteDBV2File.canRead()) {
                    try {
                        sqliteDBV2TempFile = File.createTempFile("jakpod_sqliteartworkdb","tmp");
                        sqliteDBV2TempFile.deleteOnExit();
                        FileUtils.getInstance().copyFile(sqliteDBV2File, sqliteDBV2TempFile, null);
                        artworkDBV2TempFile = File.createTempFile("jakpod_artworkdb","tmp");
                        artworkDBV2TempFile.deleteOnExit();
                        File artworkDBV2File = new File(artworkDBV2FileName);
                        if (artworkDBV2File.exists() && artworkDBV2File.canRead()) {
                            isArtworkDBV2Supported = true;
                            FileUtils.getInstance().copyFile(artworkDBV2File, artworkDBV2TempFile, null);
                        } else {
                            isArtworkDBV2Supported = false;
                        }
                        File artworkDBV3File = new File(artworkV3FolderName);
                        // V3 artwork is used only when the V2 artwork file is absent and the
                        // Artwork folder under the iTunes folder exists. The two flags are never
                        // both true.
                        if (! artworkDBV2File.exists() && artworkDBV3File.exists()) {
                            isArtworkDBV3Supported = true;
                        } else {
                            isArtworkDBV3Supported = false;
                        }
                    } catch (IOException e) {
                        System.err.println(Utils.getStackTrace(e));
                    }
                }
            }
            // Managers are created once and reused on refresh. Only their read methods run again.
            if (iTunesDBManager == null) {
                iTunesDBManager = new ITunesDBManager(this);
            }
            if (artworkDBManager == null) {
                artworkDBManager = new ArtworkDBManager(this);;
            }
            if (artworkDBV2Manager == null) {
                artworkDBV2Manager = new ArtworkDBV2Manager(this);;
            }
            if (artworkDBV3Manager == null) {
                artworkDBV3Manager = new ArtworkDBV3Manager(this);;
            }
            if (iTunesSDManager == null) {
                iTunesSDManager = new ITunesSDManager(this);;
            }
            if (iTunesSDV2Manager == null) {
                iTunesSDV2Manager = new ITunesSDV2Manager(this);;
            }
            iTunesDBManager.readITunesDB(observer);
            artworkDBManager.readArtworkDB();
            // The iTunesSD file is read only on a real device; a local representation has no
            // iTunesSD path.
            if (! isLocal) iTunesSDV2Manager.readITunesSD();
            if (iPodManager == null) {
                iPodManager = new IPodManager(this);;
            }
            // Logged at SEVERE so that the system information still reaches the log at the default
            // WARNING level.
            log(Level.SEVERE, "System infomration:\n- Java Version: " +
                System.getProperty("java.version") + "\n- OS-Version: " +
                System.getProperty("os.name") + "(" + System.getProperty("os.arch") +
                "), Version: " + System.getProperty("os.version"));
            if (iPodSysInfo.getIPodModel() != null) {
                log(Level.INFO, "IPod: " + iPodSysInfo.getIPodModel().getModelName() +
                    " Initialized!");
            } else {
                log(Level.INFO, "IPod Initialized!");
            }
            log(Level.SEVERE, iPodSysInfo.toString());
            readPlaycountDB();
        } 
    }
    
    /**
     * Method that reads the playcountDB from the iPod.
     */
    private void readPlaycountDB() {
        // Only a device has a Play Counts file. If the file is missing, a playcountDB read earlier
        // stays in place.
        if (isConnected() && ! isLocal()) { // Only On iPod
            // read playcounts
            if (fileUtils.fileExists(playcountDBFileName)) {
                log(Level.FINE,
                        "There is an playcountDB on the iPod we read it now.");
                PlaycountDBReader playcountDBParser = new PlaycountDBReader(
                        playcountDBFileName, this);
                playcountDB = playcountDBParser.getPlaycountDB();
            } else {
                log(Level.WARNING,
                        "There is no playcountDB on the iPod.");
            }
        }
    }
    
    /**
     * Initializes the IPod Logger and sets the log level.
     */
    private void initLogger() {
        logger = Logger.getLogger("iPod");
        // Logger.getLogger returns the same named logger for every IPod in the JVM. The file
        // handler is therefore added only once, which avoids duplicated lines. The level below,
        // however, is reset by each new instance.
        if (logger.getHandlers().length == 0) {
            String logfilename = FileUtils.replaceTildeWithUserHome(iPodProperties.getProperty(
                "iPodLogfile",
                "~/.iPodManager/iPod.log"));
            FileUtils.createFolder(new File(logfilename).getParent());
            try {
                FileHandler fH = new FileHandler(
                        logfilename, true);
                fH.setFormatter(new SimpleFormatter());
                this.logger.addHandler(fH);
            } catch (SecurityException e) {
                System.err.println(Utils.getStackTrace(e));
            } catch (IOException e) {
                System.err.println(Utils.getStackTrace(e));
            }
        }
        // Level.parse throws IllegalArgumentException for an unknown level name, and that
        // exception escapes the constructor.
        logger.setLevel(Level.parse(iPodProperties.getProperty("iPodLoglevel", "WARNING")));
    }
    
    /**
     * Logs the given String, typically a message.
     * 
     * @param level LogLevel
     * @param message Message text
     */
    private void log(Level level, String message) {
        // getIPodName() returns a placeholder name until init has created the managers.
        logger.log(level, "iPod: \"" + this.getIPodName() + "\" at \"" + this.getIPodRoot() +
        "\" is logging: " + message);    
    }

}
