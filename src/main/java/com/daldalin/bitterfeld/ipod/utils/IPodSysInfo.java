/*
 * Works out what an attached iPod can do by merging values from its SysInfo and SysInfoExtended
 * files with a built-in table of known models. The constructor runs every lookup once, so the
 * getters afterwards return values fixed in fields. The device files are read first, and the model
 * is found by model number string or by serial number. For a known model, the table's values then
 * override those from the files. toString gathers these results with live iPod state into a
 * multi-line report.
 */
package com.daldalin.bitterfeld.ipod.utils;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.itunesdb.IConstants;

import java.util.ArrayList;

public class IPodSysInfo implements IConstants {

    /**
     * Read during init for the device files and local check, and again by toString for live name,
     * space and read-only state.
     */
    private IPod iPod;

    private SysInfoFile sysInfoFile;
    private SysInfoExtendedFile sysInfoExtendedFile;

    /**
     * Only the SysInfoExtended file sets this, so it stays 0 when that file is absent; the model
     * table never overrides it.
     */
    private int dBVersion = 0;
    private String fireWireGUID;
    private boolean supportsSparseArtwork;
    private boolean supportsSQLiteDB;
    private boolean supportsShadowDB;
    private int shadowDBVersion = 0;
    private IPodModel iPodModel;
    /**
     * Starts as an empty list so supportsArtwork can run in init even when no SysInfoExtended file
     * supplied formats.
     */
    private ArrayList<AlbumArtFormat> albumArtFormats = new ArrayList<AlbumArtFormat>();
    private IPodModelInformation iPodModelInformation;
    private String serialNumber;
    /**
     * Comes only from the model table, so it is 0 for an unknown model or when the table has no
     * entry.
     */
    private int dBChecksumVersion;


    public IPodSysInfo(IPod iPod) {
        this.iPod = iPod;
        init();
    }

    public int getDBVersion() {
        return dBVersion;
    }

    public int getShadowDBVersion() {
        return shadowDBVersion;
    }

    public boolean supportsShadowDB() {
        return supportsShadowDB;
    }

    public boolean supportsSparseArtwork() {
        return supportsSparseArtwork;
    }

    public boolean supportsSQLiteDB() {
        return supportsSQLiteDB;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object's state.
     */
    public ArrayList<AlbumArtFormat> getAlbumArtFormats() {
        return albumArtFormats;
    }

    public IPodModel getIPodModel() {
        return iPodModel;
    }

    public int getDBChecksumVersion() {
        return dBChecksumVersion;
    }

    public String getFireWireGUID() {
        return fireWireGUID;
    }

    public boolean sysInfoExtendedFileExists() {
        return sysInfoExtendedFile.sysInfoExtendedFileExists();
    }

    /**
     * True only if the list is non-empty and every format has a nonzero ID, width and height; one
     * format with any of these at 0 makes the result false, and an empty list gives false.
     */
    public boolean supportsArtwork() {
        boolean flag = false;

        if (albumArtFormats.size() > 0) {
            for (AlbumArtFormat albumArtFormat : albumArtFormats) {
                if (albumArtFormat.getFormatID() != 0 && albumArtFormat.getRenderHeight() != 0 && albumArtFormat.getRenderWidth() != 0) {
                    flag = true;
                } else {
                    flag = false;
                    break;
                }
            }
        }

        return flag;
    }

    /**
     * Order matters: the model must be resolved before the table lookups below, and file values
     * must be loaded before the table overrides them.
     */
    private void init() {
        iPodModelInformation = new IPodModelInformation();

        sysInfoFile = new SysInfoFile(iPod);
        sysInfoExtendedFile = new SysInfoExtendedFile(iPod);

        // The GUID prefers SysInfo and falls back to SysInfoExtended, while the serial number
        // below prefers SysInfoExtended and falls back to SysInfo.
        if (sysInfoFile.getFireWireGUID() != null) {
            fireWireGUID = sysInfoFile.getFireWireGUID();
        } else {
            fireWireGUID = sysInfoExtendedFile.getFireWireGUID();
        }

        serialNumber = sysInfoExtendedFile.getSerialNumber();
        if (serialNumber == null) {
            serialNumber = sysInfoFile.getSerialNumber();
        }

        String modelNumberString = sysInfoFile.getModelNumberString();  
        
        // A local iPod always uses this fixed model string, whatever SysInfo reported.
        if (iPod.isLocal()) modelNumberString = "JakPod";
        if (modelNumberString != null) {
        	iPodModel = iPodModelInformation.getIPodModelByModelNumStr(modelNumberString);
        }
        
        // The serial lookup is a fallback used only when the model string was missing or matched
        // no model.
        if (iPodModel == null && serialNumber != null) {
            iPodModel = iPodModelInformation.getIPodModelBySerial(serialNumber);
        }


        // These file values are kept only when no model is found; a found model overwrites all of
        // them except the DB version and the art formats.
        if (sysInfoExtendedFileExists()) {
            dBVersion = sysInfoExtendedFile.getDBVersion();
            supportsSQLiteDB = sysInfoExtendedFile.supportsSQLiteDB();
            supportsShadowDB = sysInfoExtendedFile.supportsShadowDB();
            shadowDBVersion = sysInfoExtendedFile.getShadowDBVersion();
            albumArtFormats = sysInfoExtendedFile.getAlbumFormats();
            supportsSparseArtwork = sysInfoExtendedFile.supportsSparseArtwork();
        }

        if (iPodModel != null) {
            // Each table lookup may return null; null becomes false or 0, so a known model with no
            // table entry turns a feature off even if the extended file reported it on.
            supportsSQLiteDB = iPodModelInformation.supportsSQLiteDB(iPodModel) != null ? iPodModelInformation.supportsSQLiteDB(iPodModel).booleanValue() : false;
            dBChecksumVersion = iPodModelInformation.getDBChecksumVersion(iPodModel) != null ? iPodModelInformation.getDBChecksumVersion(iPodModel).intValue() : 0;
            supportsSparseArtwork = iPodModelInformation.supportsSparseArtwork(iPodModel) != null ? iPodModelInformation.supportsSparseArtwork(iPodModel).booleanValue() : false;
            supportsShadowDB = iPodModelInformation.supportsShadowDB(iPodModel) != null ? iPodModelInformation.supportsShadowDB(iPodModel).booleanValue() : false;
            shadowDBVersion = iPodModelInformation.getShadowDBVersion(iPodModel) != null ? iPodModelInformation.getShadowDBVersion(iPodModel).intValue() : 0;
            // The table's formats replace the current list when it is empty or holds any format
            // with a zero ID, width or height; a null result from the table becomes an empty list.
            if (!supportsArtwork()) {
                albumArtFormats.clear();
                albumArtFormats = iPodModelInformation.getAlbumArtFormats(iPodModel);
                if (albumArtFormats == null) albumArtFormats = new ArrayList<AlbumArtFormat>();
            }
        }
        else {
        	// Wenn kein iPod Model gefunden wurde, nehmen wir am besten ein leeres am. sonst knallts
        	iPodModel = new IPodModel();
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("\n");
        buffer.append("iPod-IsReadOnly: " + iPod.isReadOnly() + "\n");
        buffer.append("iPod-IPodReadOnlyStatus: " + iPod.getReadOnlyStatus() + " -> ");
        // Statuses 0 to 8 get an explanation; any other value adds no text and no line break after
        // the arrow.
        switch (iPod.getReadOnlyStatus()) {
            case 0:
                buffer.append("The iPod is fully supportet by iPodmanager.\n");
                break;
            case 1:
                buffer.append("The filesystem on the iPod is read only.\n");
                break;
            case 2:
                buffer.append("The iPod model is unknown (SysInfo or SysInfoExtended is missing or a very new model).\n");
                break;
            case 3:
                buffer.append("The hashing scheme of the iPod is not supported by iPodManager.\n");
                break;
            case 4:
                buffer.append("The hashing scheme is supported but the FireWireGUID is missing. Execute the DeviceInfoWriter first!\n");
                break;
            case 5:
                buffer.append("The hashing scheme is supported but the iTunesDB InitVector for hash calculation is missing.\n");
                break;
            case 6:
                buffer.append("The hashing scheme is supported but the iTunesDB static hash part for hash calculation is missing.\n");
                break;
            case 7:
                buffer.append("The hashing scheme is supported but the SQLiteDB InitVector for hash calculation is missing.\n");
                break;
            case 8:
                buffer.append("The hashing scheme is supported but the SQLiteDB static hash part for hash calculation is missing.\n");
                break;
        }
        buffer.append("iPod-IPodName: " + iPod.getIPodName() + "\n");
        buffer.append("iPod-IPodRoot: " + iPod.getIPodRoot() + "\n");
        buffer.append("iPod-TotalSpace: " + iPod.getTotalSpace() / 1024 / 1024 + " MBytes / " + iPod.getTotalSpace() / 1024 / 1024 / 1024 + " GBytes\n");
        buffer.append("iPod-FreeSpace: " + iPod.getFreeSpace() / 1024 / 1024 + " MBytes / " + iPod.getFreeSpace() / 1024 / 1024 / 1024 + " GBytes\n");

        // These calls rely on init always leaving a non-null model, a blank one when no lookup
        // matched.
        buffer.append("iPodModel-Generation: " + getIPodModel().getGeneration() + "\n");
        buffer.append("iPodModel-ModelName: " + getIPodModel().getModelName() + "\n");
        buffer.append("iPodModel-ModelNumString: " + getIPodModel().getModelNumString() + "\n");
        buffer.append("iPodModel-CapacityInGB: " + getIPodModel().getCapacityInGB() + "\n");
        buffer.append("iPodModel-NumberOfDirectories: " + getIPodModel().getNumberOfDirectories() + "\n");
        
        buffer.append("iPodSysInfo-DBVersion: " + getDBVersion() + "\n");
        buffer.append("iPodSysInfo-DBChecksumVersion: " + getDBChecksumVersion() + "\n");
        // The serial number has no getter and is only shown here.
        buffer.append("iPodSysInfo-SerialNumber: " + serialNumber + "\n");
        buffer.append("iPodSysInfo-FireWireGUID: " + getFireWireGUID() + "\n");

        buffer.append("iPodSysInfo-supportsShadowDB: " + supportsShadowDB() + "\n");
        buffer.append("iPodSysInfo-shadowDBVersion: " + getShadowDBVersion() + "\n");
        // Recomputed from the final format list, so it reflects any replacement made from the
        // model table.
        buffer.append("iPodSysInfo-supportsArtwork: " + supportsArtwork() + "\n");

        for (AlbumArtFormat albumArtFormat : getAlbumArtFormats()) {
            buffer.append("iPodSysInfo-albumArtFormat: " + albumArtFormat.getFormatID() + " (" + albumArtFormat.getRenderWidth() + "x" + albumArtFormat.getRenderHeight() + ") Pixel\n");
        }

        buffer.append("iPodSysInfo-supportsSparseArtwork: " + supportsSparseArtwork() + "\n");
        buffer.append("iPod-isArtworkV2Supported: " + iPod.isArtworkDBV2Supported() + "\n");
        buffer.append("iPod-isArtworkV3Supported: " + iPod.isArtworkDBV3Supported() + "\n");

        buffer.append("iPodSysInfo-supportsSQLiteDB: " + supportsSQLiteDB() + "\n");
        buffer.append("iPodSysInfo-sysInfoExtendedFileExists: " + sysInfoExtendedFileExists() + "\n");

        return buffer.toString();
    }



}
