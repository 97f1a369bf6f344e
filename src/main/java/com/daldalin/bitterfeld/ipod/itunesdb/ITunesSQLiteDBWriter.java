package com.daldalin.bitterfeld.ipod.itunesdb;

import java.util.logging.Logger;

import com.daldalin.bitterfeld.ipod.IPod;
import com.daldalin.bitterfeld.ipod.playcountdbdata.PlaycountDB;

/**
 * Writes the SQLite library (iTunes Library.itlp) of iPods that support it.
 */
public class ITunesSQLiteDBWriter implements IConstants {

	private IPod iPod;
	private Logger logger;
	private String fireWireGUID;

	public ITunesSQLiteDBWriter(IPod iPod, Logger logger, String fireWireGUID) {
		this.iPod = iPod;
		this.logger = logger;
		this.fireWireGUID = fireWireGUID;
	}

	public void writeITunesDB(ITunesDBManager manager, PlaycountDB playcountDB) {
	}
}
