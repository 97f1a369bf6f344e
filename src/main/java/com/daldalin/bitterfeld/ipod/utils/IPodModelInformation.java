/*
 * Builds a set of fixed lookup tables, once per instance, and answers questions from them. The
 * tables turn a serial number or model number into an IPodModel, then tell what its generation
 * supports: album art formats, sparse artwork, a shadow database and its version, an SQLite
 * database, and a database checksum type. The constructor runs init, which fills the tables in a
 * fixed order, because the per-generation album art lists are built from the format table and need
 * it filled first. A serial lookup keeps the serial's last three characters, maps them to a model
 * number and finds the model from that number's last four characters. Each per-generation query
 * then looks up the model's generation string. The tables are plain instance fields filled without
 * locking, and the lists and formats returned are the same objects the tables hold.
 */
package com.daldalin.bitterfeld.ipod.utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hold information about iPod models and the album art formats and database properties of the different iPod generations.
 * The album art format of a certain iPod model is based on its generation.
 *
 * 	<p> mapping table iPod generation -> AlbumArtFormat(s) =  generationAlbumArtMap
 * 		<p> key: IPODModel generation (String), e.g. "Classic (2nd Gen.)"
 * 		<p> value: list of AlbumArtFormat objects assigned to this generation
 * 	<p> every album art format of a common iPod model e.g. "iPod Classic 160 GB Black" is based on the album art formats
 * 			of its generation e.g. "Classic (2nd Gen.)"
 *
 * 	<p> does same mapping serial number String -> iPod model number String => serialModelNumStrMap
 *
 */
public class IPodModelInformation implements IPodModelConstants, IPodGenerationConstants
{

	/**
	 * Checksum type values stored in generationDBChecksumVersionMap and returned by
	 * getDBChecksumVersion; the literal 0 used for older generations in that map has the same
	 * value as this constant.
	 */
	public static final int CHECKSUM_TYPE_NONE = 0;
	/**
	 * Type stored for the Nano Video (3rd and 4th Gen.) and the three Classic generations.
	 */
	public static final int CHECKSUM_TYPE_HASH58 = 1;
	/**
	 * Type stored for Nano with camera (5th Gen.), Touch 1st to 3rd Gen. and iPhone, iPhone 3G and
	 * iPhone 3GS.
	 */
	public static final int CHECKSUM_TYPE_HASH72 = 2;
	/**
	 * Type stored for Nano with camera (6th Gen.), "Touch (4rd Gen.)", iPhone 4G, iPhone 5 and
	 * iPad 1.
	 */
	public static final int CHECKSUM_TYPE_HASHAB = 3;

	//Maps the IPod model numbers (as A001, MA756, ...) and a valid iPodModel object      
	HashMap<String, IPodModel> modelNumStrIPodModelMap = new HashMap<String, IPodModel>();
	//To map an serial number to the corresponding iPod model number
	HashMap<String, String> serialModelNumStrMap = new HashMap<String, String>();
	//To map an iPod generation (e.g. Classic (2nd Gen.)) to the according album art formats	
	HashMap<String, ArrayList<AlbumArtFormat>> generationAlbumArtMap = new HashMap<String, ArrayList<AlbumArtFormat>>();
	//All supported album art formats for a certain iPod generation (Photo, Classic,...)
	ArrayList<AlbumArtFormat> iPodPhotoAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * The generation maps hold these list objects themselves, so several generations can share one
	 * list, and anything added to or removed from a list shows up for each generation mapped to
	 * it. Here, Nano 1st and 2nd Gen. share this one.
	 */
	ArrayList<AlbumArtFormat> iPodNanoAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Filled with six formats and mapped only to "Nano Video (4th Gen.)".
	 */
	ArrayList<AlbumArtFormat> iPodNano4gAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Filled with six formats and mapped to "Nano with camera (5th Gen.)"; it holds some of the
	 * same AlbumArtFormat instances as the Nano 4th Gen. list.
	 */
	ArrayList<AlbumArtFormat> iPodNano5gAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Shared by Video 1st and 2nd Gen.
	 */
	ArrayList<AlbumArtFormat> iPodVideoAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Shared by the three Classic generations and by "Nano Video (3rd Gen.)".
	 */
	ArrayList<AlbumArtFormat> iPodClassicAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Shared by the four Touch generations and the five iPhone generations.
	 */
	ArrayList<AlbumArtFormat> iPodTouchAlbumArts = new ArrayList<AlbumArtFormat>();
	/**
	 * Holds the single format with correlation ID 9999 and is mapped to the JakPod local library
	 * generation.
	 */
	ArrayList<AlbumArtFormat> jakPodAlbumArts = new ArrayList<AlbumArtFormat>();

	//which iPod generation supports sparse album artwork
	HashMap<String, Boolean> generationSparseArtworkMap = new HashMap<String, Boolean>();
	//all supported album art formats by correlation ID
	HashMap<Integer, AlbumArtFormat> albumArtFormatMap = new HashMap<Integer, AlbumArtFormat>();

	//whether an iPod generation needs a ShadowDB
	HashMap<String, Boolean> generationShadowDBMap = new HashMap<String, Boolean>();
	//ShadowDB version per iPod generation
	HashMap<String, Integer> generationShadowDBVersionMap = new HashMap<String, Integer>();
	//whether an iPod generation uses an SQLite database
	HashMap<String, Boolean> generationSQLiteDBMap = new HashMap<String, Boolean>();
	//database checksum type (CHECKSUM_TYPE_*) per iPod generation
	HashMap<String, Integer> generationDBChecksumVersionMap = new HashMap<String, Integer>();

	/**
	 * Every table is filled before the constructor returns, so the public lookups work on any
	 * constructed instance.
	 */
	public IPodModelInformation()
	{
		// init is the only code that writes the tables.
		init();
	}

	/**
	 * Maps a model number string to its IPodModel, or returns null when no entry matches. Callers
	 * can pass a longer string with prefix characters, because only its last four characters are
	 * looked up. For example, "MB029" is trimmed to "B029", which gives the 80.0 "Classic
	 * (Silver)" entry of "Classic (1st Gen.)".
	 */
	public IPodModel getIPodModelByModelNumStr(String modelNumString)
	{
		// Null and strings of three characters or fewer are looked up unchanged, so they return
		// null because no stored key has those lengths. "JakPod" is tested before trimming, since
		// trimming would turn it into "kPod". The test ignores case but the lookup uses the string
		// as passed, so only the exact spelling "JakPod" finds its entry.
		if (modelNumString == null || modelNumString.equalsIgnoreCase("JakPod") || modelNumString.length() <= 3)
			return modelNumStrIPodModelMap.get(modelNumString);
		else
		//remove all prefixing characters, only the last four identify the model
			return modelNumStrIPodModelMap.get(modelNumString.substring(modelNumString.length() - 4));
	}

	/**
	 * Resolves a serial number in two steps: its last three characters give a model number through
	 * serialModelNumStrMap, and that number gives the model through getIPodModelByModelNumStr. For
	 * example, a serial ending in "Y5N" maps to "B029" and then to a Classic (1st Gen.) model. An
	 * unknown suffix makes the first step return null, and the second step then returns null for
	 * it.
	 */
	public IPodModel getIPodModelBySerial(String serial)
	{
		// A null serial or one of two characters or fewer is looked up unchanged and finds no
		// three-character key. The resulting null goes on to getIPodModelByModelNumStr, which also
		// yields null, so no exception is thrown.
		if (serial == null || serial.length() <= 2)
			return getIPodModelByModelNumStr(serialModelNumStrMap.get(serial));
		else
		{
			//the last three characters of the serial number identify the model number
			return getIPodModelByModelNumStr(serialModelNumStrMap.get(serial.substring(serial.length() - 3)));
		}
	}

	/**
	 * Returns the shared list for the model's generation, so changing the returned list changes it
	 * for every generation mapped to the same list. Generations with no entry here, such as the
	 * Regular, Mini and Shuffle ones, give null. A null model throws NullPointerException when
	 * getGeneration is called.
	 */
	public ArrayList<AlbumArtFormat> getAlbumArtFormats(IPodModel iPodModel)
	{
		// The generation string must match a key in generationAlbumArtMap exactly, including
		// spelling such as "Touch (4rd Gen.)".
		return generationAlbumArtMap.get(iPodModel.getGeneration());
	}

	/**
	 * Returns a Boolean object, not a primitive, so an unknown generation gives null, and unboxing
	 * that result in a condition throws NullPointerException.
	 */
	public Boolean supportsSparseArtwork(IPodModel iPodModel)
	{
		// A true result comes from the Nano Video and Nano with camera generations onward, which
		// include Classic, Touch, iPhone, iPad and the JakPod library; older generations are
		// stored as false.
		return generationSparseArtworkMap.get(iPodModel.getGeneration());
	}

	/**
	 * Looks up whether the model's generation needs a shadow database; only the four Shuffle
	 * generations are stored as true. An unknown generation returns null rather than false.
	 */
	public Boolean supportsShadowDB(IPodModel iPodModel) {
		// Like the other per-generation queries, a null model throws on the getGeneration call.
		return generationShadowDBMap.get(iPodModel.getGeneration());
	}

	/**
	 * Returns 1 for Shuffle 1st and 2nd Gen., 2 for Shuffle 3rd and 4th Gen., 0 for the other
	 * listed generations and null for an unknown one. A nonzero value here appears only where
	 * supportsShadowDB gives true.
	 */
	public Integer getShadowDBVersion(IPodModel iPodModel) {
		// The Integer is returned as stored, with no defaulting, so callers that unbox it must
		// handle null themselves.
		return generationShadowDBVersionMap.get(iPodModel.getGeneration());
	}

	/**
	 * Returns one of the CHECKSUM_TYPE_* values for the model's generation, or null when the
	 * generation has no entry. For example, a "Classic (2nd Gen.)" model gives
	 * CHECKSUM_TYPE_HASH58, which is 1.
	 */
	public Integer getDBChecksumVersion(IPodModel iPodModel) {
		// The stored values are plain ints, so comparing the result with the constants works by
		// value after unboxing.
		return generationDBChecksumVersionMap.get(iPodModel.getGeneration());
	}

	/**
	 * Returns true for Nano with camera (5th and 6th Gen.), the Touch, iPhone and iPad
	 * generations, false for the other listed generations and null for one not listed.
	 */
	public Boolean supportsSQLiteDB(IPodModel iPodModel) {
		// The result is the stored Boolean object.
		return generationSQLiteDBMap.get(iPodModel.getGeneration());
	}

	/**
	 * Finds one album art format by its numeric ID, for example 1060 for the format built with 320
	 * and 320. An ID not created in createAlbumArtFormatMap returns null.
	 */
	public AlbumArtFormat getAlbumArtFormatForCorrelationID(int correlationID)
	{
		// The int is autoboxed to an Integer key. The map keys are the same numbers as each
		// format's first constructor argument, so a format's own ID finds it again.
		return albumArtFormatMap.get(correlationID);
	}

	/**
	 * Runs once from the constructor. The first two steps depend on each other, since each list is
	 * filled by reading the format map. The later map builders only write string-keyed entries and
	 * read nothing from the earlier tables, so their relative order does not change the result.
	 * The serial and model-number maps are joined only when a lookup runs.
	 */
	private void init()
	{
		//order of method calls is important
		//first: create all album art formats
		createAlbumArtFormatMap();
		//second: set album art formats for iPod models
		setAlbumArtFormatsForIPodModels();
		//third: map all serial number with corresponding iPod model number
		createSerialModelNumStrMap();
		//fourth: map all iPod model number with corresponding iPod model
		createModelNumStrIPodModelMap();
		//fifth: map all iPod generations with the correct album art formats
		createGenerationAlbumArtMap();
		// Builds the sparse artwork flags; this map and the three below are filled by put without
		// a prior clear, so they start empty only because init runs once per instance.
		createGenerationSparseArtworkMap();
		//sixth: map all iPod generations...
		createGenerationShadowDBMap();
        // Per-generation shadow database versions, kept in step with the flags from the line
        // above.
        createGenerationShadowDBVersionMap();
		// SQLite flags per generation; independent of the album art tables.
		createGenerationSQLiteDBMap();
		// Fills the checksum types last; these values come from the class constants and not from
		// any other table.
		createGenerationDBChecksumVersionMap();
	}

	/**
	 * Builds the serial-suffix to model-number table that getIPodModelBySerial reads. The keys are
	 * three-character suffixes, matching the substring taken there. The values are four-character
	 * model numbers, so getIPodModelByModelNumStr uses them unchanged.
	 */
	private void createSerialModelNumStrMap()
	{
		// Empties the map so that a refill starts from nothing; init calls this once.
		serialModelNumStrMap.clear();
		//Regular
		serialModelNumStrMap.put("LG6", "8541");
		// Several serial suffixes can point to one model number; here "LG6", "NAM" and "MJ2" all
		// give "8541".
		serialModelNumStrMap.put("NAM", "8541");
		serialModelNumStrMap.put("MJ2", "8541");
		serialModelNumStrMap.put("ML1", "8709");
		serialModelNumStrMap.put("MME", "8709");
		serialModelNumStrMap.put("MMB", "8737");
		serialModelNumStrMap.put("MMC", "8738");
		serialModelNumStrMap.put("NGE", "8740");
		serialModelNumStrMap.put("NGH", "8740");
		serialModelNumStrMap.put("MMF", "8741");
		serialModelNumStrMap.put("NLW", "8946");
		serialModelNumStrMap.put("NRH", "8976");
		serialModelNumStrMap.put("QQF", "9460");
		serialModelNumStrMap.put("PQ5", "9244");
		serialModelNumStrMap.put("PNT", "9244");
		serialModelNumStrMap.put("NLY", "8948");
		serialModelNumStrMap.put("NM7", "8948");
		serialModelNumStrMap.put("PNU", "9245");
		serialModelNumStrMap.put("PS9", "9282");
		serialModelNumStrMap.put("Q8U", "9282");
		serialModelNumStrMap.put("V9V", "9787");
		serialModelNumStrMap.put("S2X", "9787");
		// A value must also be a key in modelNumStrIPodModelMap, or a serial with this suffix
		// resolves to null.
		serialModelNumStrMap.put("PQ7", "9268");
		//Photo
		serialModelNumStrMap.put("TDU", "A079");
		// "TDU" and "TDS" both give "A079", which the model table places in the "Photo"
		// generation.
		serialModelNumStrMap.put("TDS", "A079");
		serialModelNumStrMap.put("TM2", "A127");
		serialModelNumStrMap.put("SAZ", "9830");
		serialModelNumStrMap.put("SB1", "9830");
		serialModelNumStrMap.put("SAY", "9829");
		serialModelNumStrMap.put("R5Q", "9585");
		serialModelNumStrMap.put("R5R", "9586");
		serialModelNumStrMap.put("R5T", "9586");
		//Mini
		serialModelNumStrMap.put("PFW", "9160");
		// The Mini suffixes come in pairs per model number, for example "PFW" and "PRC" for
		// "9160".
		serialModelNumStrMap.put("PRC", "9160");
		serialModelNumStrMap.put("QKL", "9436");
		serialModelNumStrMap.put("QKQ", "9436");
		serialModelNumStrMap.put("QKK", "9435");
		serialModelNumStrMap.put("QKP", "9435");
		serialModelNumStrMap.put("QKJ", "9434");
		serialModelNumStrMap.put("QKN", "9434");
		serialModelNumStrMap.put("QKM", "9437");
		serialModelNumStrMap.put("QKR", "9437");
		serialModelNumStrMap.put("S41", "9800");
		serialModelNumStrMap.put("S4C", "9800");
		serialModelNumStrMap.put("S43", "9802");
		serialModelNumStrMap.put("S45", "9804");
		serialModelNumStrMap.put("S47", "9806");
		serialModelNumStrMap.put("S4J", "9806");
		serialModelNumStrMap.put("S42", "9801");
		serialModelNumStrMap.put("S44", "9803");
		serialModelNumStrMap.put("S48", "9807");
		//Shuffle
		serialModelNumStrMap.put("RS9", "9724");
		// Five suffixes, from "RS9" to "R80", all resolve to "9724", a Shuffle (1st Gen.) model.
		serialModelNumStrMap.put("QGV", "9724");
		serialModelNumStrMap.put("TSX", "9724");
		serialModelNumStrMap.put("PFV", "9724");
		serialModelNumStrMap.put("R80", "9724");
		serialModelNumStrMap.put("RSA", "9725");
		serialModelNumStrMap.put("TSY", "9725");
		serialModelNumStrMap.put("C60", "9725");
		serialModelNumStrMap.put("VTE", "A546");
		serialModelNumStrMap.put("VTF", "A546");
		serialModelNumStrMap.put("XQ5", "A947");
		serialModelNumStrMap.put("XQS", "A947");
		serialModelNumStrMap.put("XQV", "A949");
		serialModelNumStrMap.put("XQX", "A949");
		serialModelNumStrMap.put("YX7", "A949");
		serialModelNumStrMap.put("XQY", "A951");
		serialModelNumStrMap.put("YX8", "A951");
		serialModelNumStrMap.put("XR1", "A953");
		// Suffixes may begin with a digit or letter; keys are compared as exact, case-sensitive
		// strings.
		serialModelNumStrMap.put("YXA", "B233");
		serialModelNumStrMap.put("YX6", "B225");
		serialModelNumStrMap.put("YX7", "B228");
		serialModelNumStrMap.put("YX9", "B225");
		// "8CQ" maps to "C167", a Shuffle (2nd Gen.) entry in the model table.
		serialModelNumStrMap.put("8CQ", "C167");
		serialModelNumStrMap.put("1ZH", "B518");
		//Nano
		serialModelNumStrMap.put("UNA", "A350");
		serialModelNumStrMap.put("UNB", "A350");
		serialModelNumStrMap.put("UPR", "A352");
		serialModelNumStrMap.put("UPS", "A352");
		serialModelNumStrMap.put("SZB", "A004");
		serialModelNumStrMap.put("SZV", "A004");
		serialModelNumStrMap.put("SZW", "A004");
		serialModelNumStrMap.put("SZC", "A005");
		serialModelNumStrMap.put("SZT", "A005");
		serialModelNumStrMap.put("TJT", "A099");
		serialModelNumStrMap.put("TJU", "A099");
		serialModelNumStrMap.put("TK2", "A107");
		serialModelNumStrMap.put("TK3", "A107");
		serialModelNumStrMap.put("VQ5", "A477");
		serialModelNumStrMap.put("VQ6", "A477");
		serialModelNumStrMap.put("V8T", "A426");
		serialModelNumStrMap.put("V8U", "A426");
		serialModelNumStrMap.put("V8W", "A428");
		serialModelNumStrMap.put("V8X", "A428");
		serialModelNumStrMap.put("VQH", "A487");
		serialModelNumStrMap.put("VQJ", "A487");
		serialModelNumStrMap.put("VQK", "A489");
		serialModelNumStrMap.put("VKL", "A489");
		serialModelNumStrMap.put("WL2", "A725");
		serialModelNumStrMap.put("WL3", "A725");
		serialModelNumStrMap.put("X9A", "A726");
		serialModelNumStrMap.put("X9B", "A726");
		serialModelNumStrMap.put("VQT", "A497");
		serialModelNumStrMap.put("VQU", "A497");
		serialModelNumStrMap.put("Y0P", "A978");
		serialModelNumStrMap.put("Y0R", "A980");
		serialModelNumStrMap.put("YXR", "B249");
		serialModelNumStrMap.put("YXV", "B257");
		serialModelNumStrMap.put("YXT", "B253");
		serialModelNumStrMap.put("YXX", "B261");
		//Video
		serialModelNumStrMap.put("SZ9", "A002");
		// Six suffixes for "A002" are listed here, so any of them finds the same Video (1st Gen.)
		// model.
		serialModelNumStrMap.put("WEC", "A002");
		serialModelNumStrMap.put("WED", "A002");
		serialModelNumStrMap.put("WEG", "A002");
		serialModelNumStrMap.put("WEH", "A002");
		serialModelNumStrMap.put("WEL", "A002");
		serialModelNumStrMap.put("TXK", "A146");
		serialModelNumStrMap.put("TXM", "A146");
		serialModelNumStrMap.put("WEE", "A146");
		serialModelNumStrMap.put("WEF", "A146");
		serialModelNumStrMap.put("WEJ", "A146");
		serialModelNumStrMap.put("WEK", "A146");
		serialModelNumStrMap.put("SZA", "A003");
		serialModelNumStrMap.put("SZU", "A003");
		serialModelNumStrMap.put("TXL", "A147");
		serialModelNumStrMap.put("TXN", "A147");
		serialModelNumStrMap.put("V9K", "A444");
		serialModelNumStrMap.put("V9L", "A444");
		serialModelNumStrMap.put("WU9", "A444");
		serialModelNumStrMap.put("VQM", "A446");
		serialModelNumStrMap.put("V9M", "A446");
		serialModelNumStrMap.put("V9N", "A446");
		serialModelNumStrMap.put("WEE", "A446");
		serialModelNumStrMap.put("V9P", "A448");
		serialModelNumStrMap.put("V9Q", "A448");
		serialModelNumStrMap.put("V9R", "A450");
		serialModelNumStrMap.put("V9S", "A450");
		serialModelNumStrMap.put("V95", "A450");
		serialModelNumStrMap.put("V96", "A450");
		serialModelNumStrMap.put("WUC", "A450");
		serialModelNumStrMap.put("W9G", "A664");
		//Classic
		serialModelNumStrMap.put("Y5N", "B029");
		serialModelNumStrMap.put("YMV", "B147");
		serialModelNumStrMap.put("YMU", "B145");
		serialModelNumStrMap.put("YMX", "B150");
		// "2C5" and "2C7" lead to the two "Classic (2nd Gen.)" models.
		serialModelNumStrMap.put("2C5", "B562");
		serialModelNumStrMap.put("2C7", "B565");
		serialModelNumStrMap.put("9ZS", "C293");
		serialModelNumStrMap.put("9ZU", "C297");
		//Nano Video (4th Gen.)
		serialModelNumStrMap.put("37P", "B663");
		serialModelNumStrMap.put("37Q", "B666");
		serialModelNumStrMap.put("37H", "B654");
		serialModelNumStrMap.put("1P1", "B480");
		serialModelNumStrMap.put("37K", "B657");
		serialModelNumStrMap.put("37L", "B660");
		serialModelNumStrMap.put("2ME", "B598");
		serialModelNumStrMap.put("3QS", "B732");
		serialModelNumStrMap.put("3QT", "B735");
		serialModelNumStrMap.put("3QU", "B739");
		serialModelNumStrMap.put("3QW", "B742");
		serialModelNumStrMap.put("3QX", "B745");
		serialModelNumStrMap.put("3QY", "B748");
		serialModelNumStrMap.put("3R0", "B754");
		serialModelNumStrMap.put("3QZ", "B751");
		serialModelNumStrMap.put("5B7", "B903");
		serialModelNumStrMap.put("5B8", "B905");
		serialModelNumStrMap.put("5B9", "B907");
		serialModelNumStrMap.put("5BA", "B909");
		serialModelNumStrMap.put("5BB", "B911");
		serialModelNumStrMap.put("5BC", "B913");
		serialModelNumStrMap.put("5BD", "B915");
		serialModelNumStrMap.put("5BE", "B917");
		serialModelNumStrMap.put("5BF", "B918");
		//Nano with camera (5th Gen.)
		serialModelNumStrMap.put("71V", "C027");
		serialModelNumStrMap.put("71Y", "C031");
		serialModelNumStrMap.put("721", "C034");
		serialModelNumStrMap.put("726", "C037");
		serialModelNumStrMap.put("72A", "C040");
		serialModelNumStrMap.put("72F", "C046");
		serialModelNumStrMap.put("72K", "C049");
		serialModelNumStrMap.put("72L", "C050");
		serialModelNumStrMap.put("72Q", "C060");
		serialModelNumStrMap.put("72R", "C062");
		serialModelNumStrMap.put("72S", "C064");
		serialModelNumStrMap.put("72X", "C066");
		serialModelNumStrMap.put("734", "C068");
		serialModelNumStrMap.put("738", "C070");
		serialModelNumStrMap.put("739", "C072");
		serialModelNumStrMap.put("73A", "C074");
		serialModelNumStrMap.put("73B", "C075");
		//Nano with camera (6th Gen.)
		serialModelNumStrMap.put("CMN", "C525");
		// These suffixes resolve to "Nano with camera (6th Gen.)" models, whose generation has the
		// CHECKSUM_TYPE_HASHAB entry.
		serialModelNumStrMap.put("DVX", "C688");
		serialModelNumStrMap.put("DVY", "C689");
		serialModelNumStrMap.put("DW0", "C690");
		serialModelNumStrMap.put("DW1", "C691");
		serialModelNumStrMap.put("DW2", "C692");
		serialModelNumStrMap.put("DW3", "C693");
		serialModelNumStrMap.put("CMP", "C526");
		serialModelNumStrMap.put("DW4", "C694");
		serialModelNumStrMap.put("DW5", "C695");
		serialModelNumStrMap.put("DW6", "C696");
		serialModelNumStrMap.put("DW7", "C697");
		serialModelNumStrMap.put("DW8", "C698");
		serialModelNumStrMap.put("DW9", "C699");

		/* Shuffle */
		serialModelNumStrMap.put("A1S", "C306");
		// These suffixes resolve to Shuffle 3rd and 4th Gen. models, both of which have shadow
		// database version 2.
		serialModelNumStrMap.put("A78", "C323");
		serialModelNumStrMap.put("ALB", "C381");
		serialModelNumStrMap.put("ALD", "C384");
		serialModelNumStrMap.put("ALG", "C387");
		serialModelNumStrMap.put("4NZ", "B867");
		serialModelNumStrMap.put("891", "C164");
		serialModelNumStrMap.put("A1L", "C303");
		serialModelNumStrMap.put("A1U", "C307");
		serialModelNumStrMap.put("A7B", "C328");
		serialModelNumStrMap.put("A7D", "C331");
		serialModelNumStrMap.put("CMJ", "C584");
		serialModelNumStrMap.put("CMK", "C585");
		serialModelNumStrMap.put("FDM", "C749");
		serialModelNumStrMap.put("FDN", "C750");
		serialModelNumStrMap.put("FDP", "C751");
		/*Touch*/
		serialModelNumStrMap.put("W4N", "A623");
		serialModelNumStrMap.put("W4T", "A627");
		serialModelNumStrMap.put("0JW", "B376");
		serialModelNumStrMap.put("201", "B528");
		serialModelNumStrMap.put("203", "B531");
		serialModelNumStrMap.put("75J", "C086");
		serialModelNumStrMap.put("6K2", "C008");
		serialModelNumStrMap.put("6K4", "C011");
		serialModelNumStrMap.put("CP7", "C540");
		serialModelNumStrMap.put("CP9", "C544");
		serialModelNumStrMap.put("T77", "C544");
		serialModelNumStrMap.put("CPC", "C547");
		/*iPhone*/
		serialModelNumStrMap.put("VR0", "A501");
		// These suffixes lead to iPhone entries, which share the Touch album art list.
		serialModelNumStrMap.put("WH8", "A712");
		serialModelNumStrMap.put("0KH", "B384");
		serialModelNumStrMap.put("Y7H", "B046");
		serialModelNumStrMap.put("Y7K", "B496");
		serialModelNumStrMap.put("3NP", "C131");
		serialModelNumStrMap.put("3NR", "C133");
		serialModelNumStrMap.put("3NS", "C134");
		serialModelNumStrMap.put("A4S", "C603");
		serialModelNumStrMap.put("A4T", "C605");
		// Model numbers such as "235D" keep the four-character shape, so the last-four trim in
		// getIPodModelByModelNumStr leaves them whole.
		serialModelNumStrMap.put("TC0", "235D");
		serialModelNumStrMap.put("TD2", "239D");
		/*iPad*/
		serialModelNumStrMap.put("Z38", "B292");
		// These suffixes resolve to "iPad 1" models.
		serialModelNumStrMap.put("Z39", "B293");
		serialModelNumStrMap.put("Z3A", "B294");
		/*iPhone 5*/
		serialModelNumStrMap.put("TWG", "99DN");
		// "39C" gives "62DN", the 64.0 "iPhone 5" entry.
		serialModelNumStrMap.put("39C", "62DN");
	}

	/**
	 * Builds the table from four-character model number to IPodModel, plus one "JakPod" entry.
	 * Each key repeats the first constructor argument. The fourth argument uses the same
	 * generation strings that key the generation maps filled later, so a spelling change here must
	 * be made there too.
	 */
	private void createModelNumStrIPodModelMap()
	{
		// Empties the table before filling it.
		modelNumStrIPodModelMap.clear();
		//Regular
		modelNumStrIPodModelMap.put("8513", new IPodModel("8513", 5.0f, "Grayscale", "Regular (1st Gen.)", 20));
		// "8541" is the target of three serial suffixes in createSerialModelNumStrMap.
		modelNumStrIPodModelMap.put("8541", new IPodModel("8541", 5.0f, "Grayscale", "Regular (1st Gen.)", 20));
		modelNumStrIPodModelMap.put("8697", new IPodModel("8697", 5.0f, "Grayscale", "Regular (1st Gen.)", 20));
		modelNumStrIPodModelMap.put("8709", new IPodModel("8709", 10.0f, "Grayscale", "Regular (1st Gen.)", 20));
		modelNumStrIPodModelMap.put("8737", new IPodModel("8737", 10.0f, "Grayscale", "Regular (2nd Gen.)", 20));
		modelNumStrIPodModelMap.put("8740", new IPodModel("8740", 10.0f, "Grayscale", "Regular (2nd Gen.)", 20));
		// Within one generation the entries differ in their second and fifth arguments; here 20.0
		// and 50 instead of 10.0 and 20 for "8737".
		modelNumStrIPodModelMap.put("8738", new IPodModel("8738", 20.0f, "Grayscale", "Regular (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("8741", new IPodModel("8741", 20.0f, "Grayscale", "Regular (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("8976", new IPodModel("8976", 10.0f, "Grayscale", "Regular (3rd Gen.)", 20));
		modelNumStrIPodModelMap.put("8946", new IPodModel("8946", 15.0f, "Grayscale", "Regular (3rd Gen.)", 50));
		modelNumStrIPodModelMap.put("9460", new IPodModel("9460", 15.0f, "Grayscale", "Regular (3rd Gen.)", 50));
		modelNumStrIPodModelMap.put("9244", new IPodModel("9244", 20.0f, "Grayscale",  "Regular (3rd Gen.)", 50));
		modelNumStrIPodModelMap.put("8948", new IPodModel("8948", 30.0f, "Grayscale", "Regular (3rd Gen.)", 50));
		modelNumStrIPodModelMap.put("9245", new IPodModel("9245", 40.0f, "Grayscale", "Regular (3rd Gen.)", 50));
		modelNumStrIPodModelMap.put("9282", new IPodModel("9282", 20.0f, "Grayscale", "Regular (4th Gen.)", 50));
		// The third argument can differ inside a generation ("Grayscale U2"), while the fourth
		// stays "Regular (4th Gen.)".
		modelNumStrIPodModelMap.put("9787", new IPodModel("9787", 25.0f, "Grayscale U2", "Regular (4th Gen.)", 50));
		modelNumStrIPodModelMap.put("9268", new IPodModel("9268", 40.0f, "Grayscale",	  "Regular (4th Gen.)", 50));
		//Mini
		modelNumStrIPodModelMap.put("9160", new IPodModel("9160", 4.0f, "Mini (Silver)", "Mini (1st Gen.)",  6));
		// The Mini generations have flags in the generation-keyed tables but no album art list, so
		// getAlbumArtFormats returns null for these models.
		modelNumStrIPodModelMap.put("9436", new IPodModel("9436", 4.0f, "Mini (Blue)",   "Mini (1st Gen.)",  6));
		modelNumStrIPodModelMap.put("9435", new IPodModel("9435", 4.0f, "Mini (Pink)",   "Mini (1st Gen.)",  6));
		modelNumStrIPodModelMap.put("9434", new IPodModel("9434", 4.0f, "Mini (Green)",  "Mini (1st Gen.)",  6));
		modelNumStrIPodModelMap.put("9437", new IPodModel("9437", 4.0f, "Mini (Gold)",   "Mini (1st Gen.)",  6));
		modelNumStrIPodModelMap.put("9800", new IPodModel("9800", 4.0f, "Mini (Silver)", "Mini (2nd Gen.)",  6));
		modelNumStrIPodModelMap.put("9802", new IPodModel("9802", 4.0f, "Mini (Blue)",   "Mini (2nd Gen.)",  6));
		modelNumStrIPodModelMap.put("9804", new IPodModel("9804", 4.0f, "Mini (Pink)",   "Mini (2nd Gen.)",  6));
		modelNumStrIPodModelMap.put("9806", new IPodModel("9806", 4.0f, "Mini (Green)",  "Mini (2nd Gen.)",  6));
		// The 6.0 Mini entries take 20 as the last argument, where the 4.0 entries take 6.
		modelNumStrIPodModelMap.put("9801", new IPodModel("9801", 6.0f, "Mini (Silver)", "Mini (2nd Gen.)", 20));
		modelNumStrIPodModelMap.put("9803", new IPodModel("9803", 6.0f, "Mini (Blue)",   "Mini (2nd Gen.)", 20));
		modelNumStrIPodModelMap.put("9805", new IPodModel("9805", 6.0f, "Mini (Pink)",   "Mini (2nd Gen.)", 20));
		modelNumStrIPodModelMap.put("9807", new IPodModel("9807", 6.0f, "Mini (Green)",  "Mini (2nd Gen.)", 20));
		//Photo
		modelNumStrIPodModelMap.put("A079", new IPodModel("A079", 20.0f,"Photo", "Photo", 50));
		// "A127" is reached through the "TM2" serial suffix and shares the "Photo" generation with
		// the other Photo entries.
		modelNumStrIPodModelMap.put("A127", new IPodModel("A127", 20.0f,"Photo U2", "Photo", 50));
		modelNumStrIPodModelMap.put("9829", new IPodModel("9829", 30.0f,"Photo", "Photo", 50));
		modelNumStrIPodModelMap.put("9585", new IPodModel("9585", 40.0f,"Photo", "Photo", 50));
		modelNumStrIPodModelMap.put("9830", new IPodModel("9830", 60.0f,"Photo", "Photo", 50));
		modelNumStrIPodModelMap.put("9586", new IPodModel("9586", 60.0f,"Photo", "Photo", 50));
		//Shuffle 1g
		modelNumStrIPodModelMap.put("9724", new IPodModel("9724", 0.5f, "Shuffle", "Shuffle (1st Gen.)", 3));
		// Both Shuffle (1st Gen.) entries lead to shadow database version 1 and no album art list.
		modelNumStrIPodModelMap.put("9725", new IPodModel("9725", 1.0f, "Shuffle", "Shuffle (1st Gen.)", 3));
		//Shuffle 2g
		modelNumStrIPodModelMap.put("A546", new IPodModel("A546", 1.0f, "Shuffle (Silver)", "Shuffle (2nd Gen.)", 3));
		// Shuffle (2nd Gen.) entries all use 1.0 or 2.0 as the second argument and 3 as the last.
		modelNumStrIPodModelMap.put("A947", new IPodModel("A947", 1.0f, "Shuffle (Pink)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("A949", new IPodModel("A949", 1.0f, "Shuffle (Blue)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("A951", new IPodModel("A951", 1.0f, "Shuffle (Green)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("A953", new IPodModel("A953", 1.0f, "Shuffle (Orange)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("C167", new IPodModel("C167", 1.0f, "Shuffle (Gold)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B225", new IPodModel("B225", 1.0f, "Shuffle (Silver)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B233", new IPodModel("B233", 1.0f, "Shuffle (Purple)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B231", new IPodModel("B231", 1.0f, "Shuffle (Red)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B227", new IPodModel("B227", 1.0f, "Shuffle (Blue)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B228", new IPodModel("B228", 1.0f, "Shuffle (Blue)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B229", new IPodModel("B229", 1.0f, "Shuffle (Green)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B518", new IPodModel("B518", 2.0f, "Shuffle (Silver)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B520", new IPodModel("B520", 2.0f, "Shuffle (Blue)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B522", new IPodModel("B522", 2.0f, "Shuffle (Green)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B524", new IPodModel("B524", 2.0f, "Shuffle (Red)", "Shuffle (2nd Gen.)", 3));
		modelNumStrIPodModelMap.put("B526", new IPodModel("B526", 2.0f, "Shuffle (Purple)", "Shuffle (2nd Gen.)", 3));
		//Shuffle 3g
		modelNumStrIPodModelMap.put("C306", new IPodModel("C306", 2.0f, "Shuffle (Silver)", "Shuffle (3rd Gen.)", 3));
		// Shuffle (3rd Gen.) entries lead to shadow database version 2.
		modelNumStrIPodModelMap.put("C323", new IPodModel("C323", 2.0f, "Shuffle (Black)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C381", new IPodModel("C381", 2.0f, "Shuffle (Green)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C384", new IPodModel("C384", 2.0f, "Shuffle (Blue)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C387", new IPodModel("C387", 2.0f, "Shuffle (Pink)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("B867", new IPodModel("B867", 4.0f, "Shuffle (Silver)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C164", new IPodModel("C164", 4.0f, "Shuffle (Black)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C303", new IPodModel("C303", 4.0f, "Shuffle (Stainless)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C307", new IPodModel("C307", 4.0f, "Shuffle (Green)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C328", new IPodModel("C328", 4.0f, "Shuffle (Blue)", "Shuffle (3rd Gen.)", 3));
		modelNumStrIPodModelMap.put("C331", new IPodModel("C331", 4.0f, "Shuffle (Pink)", "Shuffle (3rd Gen.)", 3));
		//Shuffle 4g
		modelNumStrIPodModelMap.put("C584", new IPodModel("C584", 2.0f, "Shuffle (Silver)", "Shuffle (4th Gen.)", 3));
		// Shuffle (4th Gen.) entries share the generation flags of Shuffle (3rd Gen.): shadow
		// database version 2, no SQLite and checksum type 0.
		modelNumStrIPodModelMap.put("C585", new IPodModel("C585", 2.0f, "Shuffle (Pink)", "Shuffle (4th Gen.)", 3));
		modelNumStrIPodModelMap.put("C749", new IPodModel("C749", 2.0f, "Shuffle (Orange)", "Shuffle (4th Gen.)", 3));
		modelNumStrIPodModelMap.put("C750", new IPodModel("C750", 2.0f, "Shuffle (Green)", "Shuffle (4th Gen.)", 3));
		modelNumStrIPodModelMap.put("C751", new IPodModel("C751", 2.0f, "Shuffle (Blue)", "Shuffle (4th Gen.)", 3));
		//Nano 1g
		modelNumStrIPodModelMap.put("A350", new IPodModel("A350", 1.0f, "Nano (White)", "Nano (1st Gen.)",  3));
		// Nano (1st Gen.) entries share iPodNanoAlbumArts with Nano (2nd Gen.).
		modelNumStrIPodModelMap.put("A352", new IPodModel("A352", 1.0f, "Nano (Black)", "Nano (1st Gen.)",  3));
		modelNumStrIPodModelMap.put("A004", new IPodModel("A004", 2.0f, "Nano (White)", "Nano (1st Gen.)",  3));
		modelNumStrIPodModelMap.put("A099", new IPodModel("A099", 2.0f, "Nano (Black)", "Nano (1st Gen.)",  3));
		modelNumStrIPodModelMap.put("A005", new IPodModel("A005", 4.0f, "Nano (White)", "Nano (1st Gen.)",  6));
		modelNumStrIPodModelMap.put("A107", new IPodModel("A107", 4.0f, "Nano (Black)", "Nano (1st Gen.)",  6));
		//Video (5th Gen.) iPod
		modelNumStrIPodModelMap.put("A002", new IPodModel("A002", 30.0f, "Video (White)", "Video (1st Gen.)", 50));
		// Video (1st Gen.) entries use iPodVideoAlbumArts.
		modelNumStrIPodModelMap.put("A146", new IPodModel("A146", 30.0f, "Video (Black)", "Video (1st Gen.)", 50));
		modelNumStrIPodModelMap.put("A003", new IPodModel("A003", 60.0f, "Video (White)", "Video (1st Gen.)", 50));
		modelNumStrIPodModelMap.put("A147", new IPodModel("A147", 60.0f, "Video (Black)", "Video (1st Gen.)", 50));
		//Video U2 is based on Video (5th Gen.) iPod
		modelNumStrIPodModelMap.put("A452", new IPodModel("A452", 30.0f, "Video U2",      "Video (1st Gen.)", 50));
		//Video 5,5g
		modelNumStrIPodModelMap.put("A444", new IPodModel("A444", 30.0f, "Video (White)", "Video (2nd Gen.)", 50));
		// "A446" is the target of several serial suffixes and shares the "Video (2nd Gen.)" flags
		// with the other entries.
		modelNumStrIPodModelMap.put("A446", new IPodModel("A446", 30.0f, "Video (Black)", "Video (2nd Gen.)", 50));
		// The "Video U2" entry is kept under "Video (2nd Gen.)", so it takes the same album art
		// list as the other Video models.
		modelNumStrIPodModelMap.put("A664", new IPodModel("A664", 30.0f, "Video U2",      "Video (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("A448", new IPodModel("A448", 80.0f, "Video (White)", "Video (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("A450", new IPodModel("A450", 80.0f, "Video (Black)", "Video (2nd Gen.)", 50));
		//Nano 2g
		modelNumStrIPodModelMap.put("A477", new IPodModel("A477", 2.0f, "Nano (Silver)", "Nano (2nd Gen.)", 3));
		// Nano (2nd Gen.) entries share iPodNanoAlbumArts with Nano (1st Gen.).
		modelNumStrIPodModelMap.put("A426", new IPodModel("A426", 4.0f, "Nano (Silver)", "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A428", new IPodModel("A428", 4.0f, "Nano (Blue)",   "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A487", new IPodModel("A487", 4.0f, "Nano (Green)",  "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A489", new IPodModel("A489", 4.0f, "Nano (Pink)",   "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A725", new IPodModel("A725", 4.0f, "Nano (Red)",    "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A726", new IPodModel("A726", 8.0f, "Nano (Red)",    "Nano (2nd Gen.)", 6));
		modelNumStrIPodModelMap.put("A497", new IPodModel("A497", 8.0f, "Nano (Black)",  "Nano (2nd Gen.)", 14));
		// The generation argument decides how this entry is treated, regardless of the section it
		// appears in; "E436" behaves as a "Regular (4th Gen.)" model.
		modelNumStrIPodModelMap.put("E436", new IPodModel("E436", 40.0f, "Grayscale",     "Regular (4th Gen.)", 50));
		// "S492" takes the "Photo" generation and so gets iPodPhotoAlbumArts.
		modelNumStrIPodModelMap.put("S492", new IPodModel("S492", 30.0f, "Photo",         "Photo",             50));
		//Classic (6g)
		modelNumStrIPodModelMap.put("B029", new IPodModel("B029", 80.0f, "Classic (Silver)", "Classic (1st Gen.)", 50));
		// The Classic generations use iPodClassicAlbumArts and CHECKSUM_TYPE_HASH58.
		modelNumStrIPodModelMap.put("B147", new IPodModel("B147", 80.0f, "Classic (Black)",  "Classic (1st Gen.)", 50));
		modelNumStrIPodModelMap.put("B145", new IPodModel("B145", 160.0f, "Classic (Silver)", "Classic (1st Gen.)", 50));
		modelNumStrIPodModelMap.put("B150", new IPodModel("B150", 160.0f, "Classic (Black)",  "Classic (1st Gen.)", 50));
		//Classic (7g)
		modelNumStrIPodModelMap.put("B562", new IPodModel("B562", 120.0f, "Classic (Silver)", "Classic (2nd Gen.)", 50));
		// Classic (2nd Gen.) entries share every generation flag with Classic (1st Gen.).
		modelNumStrIPodModelMap.put("B565", new IPodModel("B565", 120.0f, "Classic (Black)",  "Classic (2nd Gen.)", 50));
		//Classic (8g)
		modelNumStrIPodModelMap.put("C293", new IPodModel("C293", 160.0f, "Classic (Silver)", "Classic (3rd Gen.)", 50));
		// Classic (3rd Gen.) entries share every generation flag with Classic (1st Gen.).
		modelNumStrIPodModelMap.put("C297", new IPodModel("C297", 160.0f, "Classic (Black)",  "Classic (3rd Gen.)", 50));
		//Nano Video (3rd Gen.)
		modelNumStrIPodModelMap.put("A978", new IPodModel("A978", 4.0f, "Nano (Silver)", "Nano Video (3rd Gen.)",  6));
		// "Nano Video (3rd Gen.)" is mapped to iPodClassicAlbumArts, not to a Nano list, so these
		// models get the Classic formats.
		modelNumStrIPodModelMap.put("A980", new IPodModel("A980", 8.0f, "Nano (Silver)", "Nano Video (3rd Gen.)", 14));
		modelNumStrIPodModelMap.put("B261", new IPodModel("B261", 8.0f, "Nano (Black)",  "Nano Video (3rd Gen.)", 14));
		modelNumStrIPodModelMap.put("B249", new IPodModel("B249", 8.0f, "Nano (Blue)",   "Nano Video (3rd Gen.)", 14));
		modelNumStrIPodModelMap.put("B253", new IPodModel("B253", 8.0f, "Nano (Green)",  "Nano Video (3rd Gen.)", 14));
		modelNumStrIPodModelMap.put("B257", new IPodModel("B257", 8.0f, "Nano (Red)",    "Nano Video (3rd Gen.)", 14));
		//Nano Video (4th Gen.)
		modelNumStrIPodModelMap.put("B480", new IPodModel("B480", 4.0f, "Nano (Silver)", "Nano Video (4th Gen.)", 14));
		// Nano Video (4th Gen.) entries use iPodNano4gAlbumArts and CHECKSUM_TYPE_HASH58.
		modelNumStrIPodModelMap.put("B651", new IPodModel("B651", 4.0f, "Nano (Blue)",   "Nano Video (4th Gen.)", 14)); 
		modelNumStrIPodModelMap.put("B654", new IPodModel("B654", 4.0f, "Nano (Pink)",   "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B657", new IPodModel("B657", 4.0f, "Nano (Purple)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B660", new IPodModel("B660", 4.0f, "Nano (Orange)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B663", new IPodModel("B663", 4.0f, "Nano (Green)",  "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B666", new IPodModel("B666", 4.0f, "Nano (Yellow)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B598", new IPodModel("B598", 8.0f, "Nano (Silver)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B732", new IPodModel("B732", 8.0f, "Nano (Blue)",  "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B735", new IPodModel("B735", 8.0f, "Nano (Pink)",    "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B739", new IPodModel("B739", 8.0f, "Nano (Purple)",  "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B742", new IPodModel("B742", 8.0f, "Nano (Orange)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B745", new IPodModel("B745", 8.0f, "Nano (Green)",   "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B748", new IPodModel("B748", 8.0f, "Nano (Yellow)",  "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B751", new IPodModel("B751", 8.0f, "Nano (Red)",     "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B754", new IPodModel("B754", 8.0f, "Nano (Black)",   "Nano Video (4th Gen.)", 14));
		// The 16.0 entries of this generation keep the same last argument, 14, as the 4.0 and 8.0
		// ones.
		modelNumStrIPodModelMap.put("B903", new IPodModel("B903", 16.0f, "Nano (Silver)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B905", new IPodModel("B905", 16.0f, "Nano (Blue)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B907", new IPodModel("B907", 16.0f, "Nano (Pink)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B909", new IPodModel("B909", 16.0f, "Nano (Purple)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B911", new IPodModel("B911", 16.0f, "Nano (Orange)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B913", new IPodModel("B913", 16.0f, "Nano (Green)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B915", new IPodModel("B915", 16.0f, "Nano (Yellow)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B917", new IPodModel("B917", 16.0f, "Nano (Red)", "Nano Video (4th Gen.)", 14));
		modelNumStrIPodModelMap.put("B918", new IPodModel("B918", 16.0f, "Nano (Black)", "Nano Video (4th Gen.)", 14));
		//Nano with camera (5th Gen.)
		modelNumStrIPodModelMap.put("C027", new IPodModel("C027", 8.0f, "Nano (Silver)",  "Nano with camera (5th Gen.)", 14));
		// Nano with camera (5th Gen.) entries use iPodNano5gAlbumArts and an SQLite database.
		modelNumStrIPodModelMap.put("C031", new IPodModel("C031", 8.0f, "Nano (Black)",   "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C034", new IPodModel("C034", 8.0f, "Nano (Purple)",  "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C037", new IPodModel("C037", 8.0f, "Nano (Blue)",    "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C040", new IPodModel("C040", 8.0f, "Nano (Green)",   "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C043", new IPodModel("C043", 8.0f, "Nano (Yellow)",  "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C046", new IPodModel("C046", 8.0f, "Nano (Orange)",  "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C049", new IPodModel("C049", 8.0f, "Nano (Red)",     "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C050", new IPodModel("C050", 8.0f, "Nano (Pink)",    "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C060", new IPodModel("C060", 16.0f, "Nano (Silver)", "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C062", new IPodModel("C062", 16.0f, "Nano (Black)",  "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C064", new IPodModel("C064", 16.0f, "Nano (Purple)", "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C066", new IPodModel("C066", 16.0f, "Nano (Blue)",   "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C068", new IPodModel("C068", 16.0f, "Nano (Green)",  "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C070", new IPodModel("C070", 16.0f, "Nano (Yellow)", "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C072", new IPodModel("C072", 16.0f, "Nano (Orange)", "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C074", new IPodModel("C074", 16.0f, "Nano (Red)",    "Nano with camera (5th Gen.)", 14));
		modelNumStrIPodModelMap.put("C075", new IPodModel("C075", 16.0f, "Nano (Pink)",   "Nano with camera (5th Gen.)", 14));
		//Nano with camera (6th Gen.)
		modelNumStrIPodModelMap.put("C525", new IPodModel("C525", 8.0f, "Nano (Silver)",  "Nano with camera (6th Gen.)", 14));
		// "Nano with camera (6th Gen.)" has flags in the sparse, shadow, SQLite and checksum maps
		// but no entry in generationAlbumArtMap, so getAlbumArtFormats returns null for these
		// models.
		modelNumStrIPodModelMap.put("C688", new IPodModel("C688", 8.0f, "Nano (Graphite)", "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C689", new IPodModel("C689", 8.0f, "Nano (Blue)",    "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C690", new IPodModel("C690", 8.0f, "Nano (Green)",   "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C691", new IPodModel("C691", 8.0f, "Nano (Orange)",  "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C692", new IPodModel("C692", 8.0f, "Nano (Pink)",    "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C693", new IPodModel("C693", 8.0f, "Nano (Red)",     "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C526", new IPodModel("C526", 16.0f, "Nano (Silver)",  "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C694", new IPodModel("C694", 16.0f, "Nano (Graphite)", "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C695", new IPodModel("C695", 16.0f, "Nano (Blue)",  "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C696", new IPodModel("C696", 16.0f, "Nano (Green)",  "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C697", new IPodModel("C697", 16.0f, "Nano (Orange)", "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C698", new IPodModel("C698", 16.0f, "Nano (Pink)",   "Nano with camera (6th Gen.)", 14));
		modelNumStrIPodModelMap.put("C699", new IPodModel("C699", 16.0f, "Nano (Red)",    "Nano with camera (6th Gen.)", 14));
		//Touch (1g)
		modelNumStrIPodModelMap.put("A623", new IPodModel("A623", 8.0f, "Touch (Silver)", "Touch (1st Gen.)", 50));
		// Touch (1st Gen.) entries use iPodTouchAlbumArts and CHECKSUM_TYPE_HASH72.
		modelNumStrIPodModelMap.put("A627", new IPodModel("A627", 16.0f, "Touch (Silver)", "Touch (1st Gen.)", 50));
		modelNumStrIPodModelMap.put("B376", new IPodModel("B376", 32.0f, "Touch (Silver)", "Touch (1st Gen.)", 50));
		//Touch (2g)
		modelNumStrIPodModelMap.put("B528", new IPodModel("B528",  8.0f, "Touch (Silver)", "Touch (2nd Gen.)", 50));
		// Touch (2nd Gen.) entries have the same generation flags as Touch (1st Gen.).
		modelNumStrIPodModelMap.put("B531", new IPodModel("B531", 16.0f, "Touch (Silver)", "Touch (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("B533", new IPodModel("B533", 32.0f, "Touch (Silver)", "Touch (2nd Gen.)", 50));
		modelNumStrIPodModelMap.put("C086", new IPodModel("C086",  8.0f, "Touch (Silver)", "Touch (2nd Gen.)", 50));
		//Touch (3g)
		modelNumStrIPodModelMap.put("C008", new IPodModel("C008",  32.0f, "Touch (Silver)",  "Touch (3rd Gen.)", 50));
		// Touch (3rd Gen.) entries have the same generation flags as Touch (1st Gen.).
		modelNumStrIPodModelMap.put("C011", new IPodModel("C011",  64.0f, "Touch (Silver)", "Touch (3rd Gen.)", 50));
		//Touch (4g)
		modelNumStrIPodModelMap.put("C540", new IPodModel("C540",   8.0f, "Touch (Silver)",  "Touch (4rd Gen.)", 50));
		// The generation string is "Touch (4rd Gen.)", spelled the same way in each generation
		// map; a lookup with any other spelling returns null.
		modelNumStrIPodModelMap.put("C544", new IPodModel("C544",  32.0f, "Touch (Silver)",  "Touch (4rd Gen.)", 50));
		modelNumStrIPodModelMap.put("C547", new IPodModel("C547",  64.0f, "Touch (Silver)", "Touch (4rd Gen.)", 50));
		//iPhone
		modelNumStrIPodModelMap.put("A501", new IPodModel("A501", 4.0f, "iPhone (1)", "iPhone", 50));
		// The "iPhone" generation shares iPodTouchAlbumArts and CHECKSUM_TYPE_HASH72.
		modelNumStrIPodModelMap.put("A712", new IPodModel("A712", 8.0f, "iPhone (1)", "iPhone", 50));
		modelNumStrIPodModelMap.put("B384", new IPodModel("B384", 16.0f, "iPhone (1)", "iPhone",          50));
		//iPhone 3G
		modelNumStrIPodModelMap.put("B046", new IPodModel("B046",  8.0f, "iPhone (Black)", "iPhone 3G", 50));
		// "iPhone 3G" and "iPhone 3GS" share the same generation flags.
		modelNumStrIPodModelMap.put("B500", new IPodModel("B500", 16.0f, "iPhone (White)", "iPhone 3G", 50));
		modelNumStrIPodModelMap.put("B048", new IPodModel("B048", 16.0f, "iPhone (Black)", "iPhone 3G", 50));
		modelNumStrIPodModelMap.put("B496", new IPodModel("B496", 16.0f, "iPhone (Black)", "iPhone 3G", 50));
		modelNumStrIPodModelMap.put("C131", new IPodModel("C131", 16.0f, "iPhone (Black)", "iPhone 3GS", 50));
		modelNumStrIPodModelMap.put("C133", new IPodModel("C133", 32.0f, "iPhone (Black)", "iPhone 3GS", 50));
		modelNumStrIPodModelMap.put("C134", new IPodModel("C134", 32.0f, "iPhone (White)", "iPhone 3GS", 50));
		//iPhone 4G
		modelNumStrIPodModelMap.put("C603", new IPodModel("C603", 16.0f, "iPhone (Black)", "iPhone 4G", 50));
		// "iPhone 4G" uses CHECKSUM_TYPE_HASHAB.
		modelNumStrIPodModelMap.put("C605", new IPodModel("C605", 32.0f, "iPhone (Black)", "iPhone 4G", 50));
		// "235D" and "239D" use the same four-character key shape as the other model numbers.
		modelNumStrIPodModelMap.put("235D", new IPodModel("235D", 16.0f, "iPhone (Black)", "iPhone 4G", 50));
		modelNumStrIPodModelMap.put("239D", new IPodModel("239D", 16.0f, "iPhone (White)", "iPhone 4G", 50));
		//iPhone 5
		modelNumStrIPodModelMap.put("99DN", new IPodModel("99DN", 32.0f, "iPhone (Black)", "iPhone 5", 50));
		// "iPhone 5" entries are reached through the "TWG" and "39C" suffixes.
		modelNumStrIPodModelMap.put("62DN", new IPodModel("62DN", 64.0f, "iPhone (Black)", "iPhone 5", 50));
		//iPad 1
		modelNumStrIPodModelMap.put("B292", new IPodModel("B292",  16.0f, "iPad (1)", "iPad 1", 50));
		// "iPad 1" has flags in the sparse, shadow, SQLite and checksum maps but no album art
		// list.
		modelNumStrIPodModelMap.put("B293", new IPodModel("B293",  32.0f, "iPad (1)", "iPad 1", 50));
		modelNumStrIPodModelMap.put("B294", new IPodModel("B294",  64.0f, "iPad (1)", "iPad 1", 50));
		// "C349", "C496" and "C497" can be found by model number directly; none of the serial
		// suffixes in createSerialModelNumStrMap leads to them.
		modelNumStrIPodModelMap.put("C349", new IPodModel("C349",  16.0f, "iPad (1)", "iPad 1", 50));
		modelNumStrIPodModelMap.put("C496", new IPodModel("C496",  32.0f, "iPad (1)", "iPad 1", 50));
		modelNumStrIPodModelMap.put("C497", new IPodModel("C497",  64.0f, "iPad (1)", "iPad 1", 50));
		//iPod model for JakPod
		modelNumStrIPodModelMap.put("JakPod", new IPodModel("JakPod", 0.0f, "JakPod - Local Library", "JakPod - Local Library", 0));
	}

	/**
	 * Links each generation string to one of the album art list fields. It stores the list objects
	 * themselves, so the lists can be filled before or after this runs and still show their
	 * contents. Generations left out here make getAlbumArtFormats return null.
	 */
	private void createGenerationAlbumArtMap()
	{
		// Empties the map before relinking the lists.
		generationAlbumArtMap.clear();
		// "Photo" gets the two formats 1017 and 1016.
		generationAlbumArtMap.put("Photo", iPodPhotoAlbumArts);
		generationAlbumArtMap.put("Video (1st Gen.)", iPodVideoAlbumArts);
		generationAlbumArtMap.put("Video (2nd Gen.)", iPodVideoAlbumArts);
		generationAlbumArtMap.put("Nano (1st Gen.)", iPodNanoAlbumArts);
		generationAlbumArtMap.put("Nano (2nd Gen.)", iPodNanoAlbumArts);
		// "Nano Video (3rd Gen.)" gets the Classic list, so these models share the four Classic
		// formats.
		generationAlbumArtMap.put("Nano Video (3rd Gen.)", iPodClassicAlbumArts);
		// Only this generation uses iPodNano4gAlbumArts.
		generationAlbumArtMap.put("Nano Video (4th Gen.)", iPodNano4gAlbumArts);
		// Only this generation uses iPodNano5gAlbumArts.
		generationAlbumArtMap.put("Nano with camera (5th Gen.)", iPodNano5gAlbumArts);
		generationAlbumArtMap.put("Classic (1st Gen.)", iPodClassicAlbumArts);
		generationAlbumArtMap.put("Classic (2nd Gen.)", iPodClassicAlbumArts);
		generationAlbumArtMap.put("Classic (3rd Gen.)", iPodClassicAlbumArts);
		// The four Touch keys all point to one list object.
		generationAlbumArtMap.put("Touch (1st Gen.)", iPodTouchAlbumArts);
		generationAlbumArtMap.put("Touch (2nd Gen.)", iPodTouchAlbumArts);
		generationAlbumArtMap.put("Touch (3rd Gen.)", iPodTouchAlbumArts);
		generationAlbumArtMap.put("Touch (4rd Gen.)", iPodTouchAlbumArts);
		// The iPhone generations share iPodTouchAlbumArts with the Touch generations.
		generationAlbumArtMap.put("iPhone", iPodTouchAlbumArts);
		generationAlbumArtMap.put("iPhone 3G", iPodTouchAlbumArts);
		generationAlbumArtMap.put("iPhone 3GS", iPodTouchAlbumArts);
		generationAlbumArtMap.put("iPhone 4G", iPodTouchAlbumArts);
		// "iPhone 5" is the last iPhone key that gets a list.
		generationAlbumArtMap.put("iPhone 5", iPodTouchAlbumArts);
		//JAKPOD
		generationAlbumArtMap.put("JakPod - Local Library", jakPodAlbumArts);
	}

	/**
	 * Creates each AlbumArtFormat once and keys it by the number passed as its first argument.
	 * These instances are what setAlbumArtFormatsForIPodModels puts into the generation lists and
	 * what getAlbumArtFormatForCorrelationID returns. It must run before those lists are filled.
	 */
	private void createAlbumArtFormatMap()
	{
		//correlation ID -> album art format
		albumArtFormatMap.clear();
		// The map key and the first constructor argument must be the same number, or a lookup by a
		// format's own ID finds another format or none.
		albumArtFormatMap.put(1009, new AlbumArtFormat(1009, 42, 30, "4C353635"));
		albumArtFormatMap.put(1015, new AlbumArtFormat(1015, 130, 88, "4C353635"));
		albumArtFormatMap.put(1016, new AlbumArtFormat(1016, 140, 140, "4C353635"));
		albumArtFormatMap.put(1017, new AlbumArtFormat(1017, 56, 56, "4C353635"));
		albumArtFormatMap.put(1027, new AlbumArtFormat(1027, 100, 100, "4C353635"));
		// 1027 and 1028 are built with the same numbers but stay separate entries; Nano lists use
		// 1027 and Video lists use 1028.
		albumArtFormatMap.put(1028, new AlbumArtFormat(1028, 100, 100, "4C353635"));
		albumArtFormatMap.put(1029, new AlbumArtFormat(1029, 200, 200, "4C353635"));
		albumArtFormatMap.put(1031, new AlbumArtFormat(1031, 42, 42, "4C353635"));
		albumArtFormatMap.put(1055, new AlbumArtFormat(1055, 128, 128, "4C353635"));
		albumArtFormatMap.put(1056, new AlbumArtFormat(1056, 128, 128, "4C353635"));
		// 1060 is the last format added to iPodClassicAlbumArts.
		albumArtFormatMap.put(1060, new AlbumArtFormat(1060, 320, 320, "4C353635"));
		albumArtFormatMap.put(1061, new AlbumArtFormat(1061, 55, 54, "4C353635"));
		albumArtFormatMap.put(1068, new AlbumArtFormat(1068, 128, 128, "4C353635"));
		albumArtFormatMap.put(1071, new AlbumArtFormat(1071, 240, 240, "4C353635"));
		albumArtFormatMap.put(1073, new AlbumArtFormat(1073, 240, 240, "4C353635"));
		albumArtFormatMap.put(1074, new AlbumArtFormat(1074, 50, 50, "4C353635"));
		albumArtFormatMap.put(1078, new AlbumArtFormat(1078, 80, 80, "4C353635"));
		albumArtFormatMap.put(1084, new AlbumArtFormat(1084, 240, 240, "4C353635"));
		// The 2002 and 2003 formats use a different fourth-argument string from the 10xx group; no
		// generation list added below includes them.
		albumArtFormatMap.put(2002, new AlbumArtFormat(2002, 50, 50, "42353635"));
		albumArtFormatMap.put(2003, new AlbumArtFormat(2003, 150, 150, "42353635"));
		//iPhone / iPod touch
		albumArtFormatMap.put(3001, new AlbumArtFormat(3001, 256, 256, "4C353535"));
		// The 30xx formats use a third fourth-argument string; the Touch list takes 3001, 3002,
		// 3003, 3005, 3006 and 3007 from this group.
		albumArtFormatMap.put(3002, new AlbumArtFormat(3002, 128, 128, "4C353535"));
		albumArtFormatMap.put(3003, new AlbumArtFormat(3003, 64, 64, "4C353535"));
		albumArtFormatMap.put(3004, new AlbumArtFormat(3004, 56, 55, "4C353535"));
		albumArtFormatMap.put(3005, new AlbumArtFormat(3005, 320, 320, "4C353535"));
		albumArtFormatMap.put(3006, new AlbumArtFormat(3006, 56, 55, "4C353535"));
		albumArtFormatMap.put(3007, new AlbumArtFormat(3007, 88, 88, "4C353535"));
		// 3008 and 3009 are built with unequal numbers (640 and 480, 160 and 120) and are not
		// added to any generation list here.
		albumArtFormatMap.put(3008, new AlbumArtFormat(3008, 640, 480, "4C353535"));
		albumArtFormatMap.put(3009, new AlbumArtFormat(3009, 160, 120, "4C353535"));
		// 3011 can be reached only through getAlbumArtFormatForCorrelationID, since no list below
		// adds it.
		albumArtFormatMap.put(3011, new AlbumArtFormat(3011, 80, 79, "4C353535"));
		//format used for the JakPod local library
		albumArtFormatMap.put(9999, new AlbumArtFormat(9999, 500, 500, "4C353535"));
	}

	/**
	 * Fills each album art list from the format map. Each ID used must be a key created in
	 * createAlbumArtFormatMap; a missing ID adds null to the list without error. The lists keep
	 * the order of these add calls.
	 */
	private void setAlbumArtFormatsForIPodModels()
	{
		// Each list is cleared before it is filled, so refilling does not duplicate entries.
		iPodPhotoAlbumArts.clear();
		// Photo list order is 1017 first, then 1016.
		iPodPhotoAlbumArts.add(albumArtFormatMap.get(1017));
		iPodPhotoAlbumArts.add(albumArtFormatMap.get(1016));
		// The Nano list, shared by Nano 1st and 2nd Gen., takes 1031 and then 1027.
		iPodNanoAlbumArts.clear();
		iPodNanoAlbumArts.add(albumArtFormatMap.get(1031));
		iPodNanoAlbumArts.add(albumArtFormatMap.get(1027));
		// The Nano 4th Gen. list takes six formats, including 1055 and 1068, which the Classic
		// list also holds as the same instances.
		iPodNano4gAlbumArts.clear();
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1055));
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1068));
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1071));
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1074));
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1078));
		iPodNano4gAlbumArts.add(albumArtFormatMap.get(1084));
		// The Nano 5th Gen. list reuses 1068, 1074, 1078 and 1084 from the Nano 4th Gen. set and
		// adds 1056 and 1073.
		iPodNano5gAlbumArts.clear();
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1056));
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1078));
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1073));
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1074));
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1068));
		iPodNano5gAlbumArts.add(albumArtFormatMap.get(1084));
		// The Video list holds 1028 and 1029.
		iPodVideoAlbumArts.clear();
		iPodVideoAlbumArts.add(albumArtFormatMap.get(1028));
		iPodVideoAlbumArts.add(albumArtFormatMap.get(1029));
		// The Classic list, also used by "Nano Video (3rd Gen.)", holds 1061, 1055, 1068 and 1060
		// in that order.
		iPodClassicAlbumArts.clear();
		iPodClassicAlbumArts.add(albumArtFormatMap.get(1061));
		iPodClassicAlbumArts.add(albumArtFormatMap.get(1055));
		iPodClassicAlbumArts.add(albumArtFormatMap.get(1068));
		iPodClassicAlbumArts.add(albumArtFormatMap.get(1060));
		// The Touch list, also used by every iPhone generation, takes six of the 30xx formats.
		iPodTouchAlbumArts.clear();
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3001));
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3002));
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3003));
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3005));
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3006));
		iPodTouchAlbumArts.add(albumArtFormatMap.get(3007));
		// The JakPod list holds only format 9999.
		jakPodAlbumArts.clear();
		// Format 9999 is created last in createAlbumArtFormatMap, and this read needs it to exist
		// already.
		jakPodAlbumArts.add(albumArtFormatMap.get(9999));
	}

	/**
	 * Sets a sparse artwork flag for each listed generation string. An unlisted generation gets
	 * null from supportsSparseArtwork rather than false.
	 */
	private void createGenerationSparseArtworkMap()
	{
		//set all player offering sparse album artwork
		generationSparseArtworkMap.put("Regular (1st Gen.)", false);
		// Every generation up to Video (2nd Gen.) is stored as false.
		generationSparseArtworkMap.put("Regular (2nd Gen.)", false);
		generationSparseArtworkMap.put("Regular (3rd Gen.)", false);
		generationSparseArtworkMap.put("Regular (4th Gen.)", false);
		generationSparseArtworkMap.put("Photo", false);
		generationSparseArtworkMap.put("Mini (1st Gen.)", false);
		generationSparseArtworkMap.put("Mini (2nd Gen.)", false);
		generationSparseArtworkMap.put("Shuffle (1st Gen.)", false);
		generationSparseArtworkMap.put("Shuffle (2nd Gen.)", false);
		generationSparseArtworkMap.put("Shuffle (3rd Gen.)", false);
		generationSparseArtworkMap.put("Shuffle (4th Gen.)", false);
		generationSparseArtworkMap.put("Nano (1st Gen.)", false);
		generationSparseArtworkMap.put("Nano (2nd Gen.)", false);
		generationSparseArtworkMap.put("Video (1st Gen.)", false);
		generationSparseArtworkMap.put("Video (2nd Gen.)", false);
		// From "Nano Video (3rd Gen.)" onward, the listed generations are stored as true.
		generationSparseArtworkMap.put("Nano Video (3rd Gen.)", true);
		generationSparseArtworkMap.put("Nano Video (4th Gen.)", true);
		generationSparseArtworkMap.put("Nano with camera (5th Gen.)", true);
		generationSparseArtworkMap.put("Nano with camera (6th Gen.)", true);
		generationSparseArtworkMap.put("Classic (1st Gen.)", true);
		generationSparseArtworkMap.put("Classic (2nd Gen.)", true);
		generationSparseArtworkMap.put("Classic (3rd Gen.)", true);
		generationSparseArtworkMap.put("Touch (1st Gen.)", true);
		generationSparseArtworkMap.put("Touch (2nd Gen.)", true);
		generationSparseArtworkMap.put("Touch (3rd Gen.)", true);
		generationSparseArtworkMap.put("Touch (4rd Gen.)", true);
		generationSparseArtworkMap.put("iPhone", true);
		generationSparseArtworkMap.put("iPhone 3G", true);
		generationSparseArtworkMap.put("iPhone 3GS", true);
		generationSparseArtworkMap.put("iPhone 4G", true);
		generationSparseArtworkMap.put("iPhone 5", true);
		// "iPad 1" is stored as true even though it has no album art list in
		// generationAlbumArtMap.
		generationSparseArtworkMap.put("iPad 1", true);
		//JAKPOD
		generationSparseArtworkMap.put("JakPod - Local Library", true);
	}

	/**
	 * Sets whether each generation needs a shadow database; true only for the four Shuffle
	 * generations. This table must agree with createGenerationShadowDBVersionMap, where the same
	 * generations have a nonzero version.
	 */
	private void createGenerationShadowDBMap()
	{
		//set all player in which shadowdb is needed
		generationShadowDBMap.put("Regular (1st Gen.)", false);
		// Non-Shuffle generations are stored as false.
		generationShadowDBMap.put("Regular (2nd Gen.)", false);
		generationShadowDBMap.put("Regular (3rd Gen.)", false);
		generationShadowDBMap.put("Regular (4th Gen.)", false);
		generationShadowDBMap.put("Photo", false);
		generationShadowDBMap.put("Mini (1st Gen.)", false);
		generationShadowDBMap.put("Mini (2nd Gen.)", false);
		// The four Shuffle generations are stored as true.
		generationShadowDBMap.put("Shuffle (1st Gen.)", true);
		generationShadowDBMap.put("Shuffle (2nd Gen.)", true);
		generationShadowDBMap.put("Shuffle (3rd Gen.)", true);
		generationShadowDBMap.put("Shuffle (4th Gen.)", true);
		generationShadowDBMap.put("Nano (1st Gen.)", false);
		generationShadowDBMap.put("Nano (2nd Gen.)", false);
		generationShadowDBMap.put("Video (1st Gen.)", false);
		generationShadowDBMap.put("Video (2nd Gen.)", false);
		generationShadowDBMap.put("Nano Video (3rd Gen.)", false);
		generationShadowDBMap.put("Nano Video (4th Gen.)", false);
		generationShadowDBMap.put("Nano with camera (5th Gen.)", false);
		generationShadowDBMap.put("Nano with camera (6th Gen.)", false);
		generationShadowDBMap.put("Classic (1st Gen.)", false);
		generationShadowDBMap.put("Classic (2nd Gen.)", false);
		generationShadowDBMap.put("Classic (3rd Gen.)", false);
		generationShadowDBMap.put("Touch (1st Gen.)", false);
		generationShadowDBMap.put("Touch (2nd Gen.)", false);
		generationShadowDBMap.put("Touch (3rd Gen.)", false);
		generationShadowDBMap.put("Touch (4rd Gen.)", false);
		generationShadowDBMap.put("iPhone", false);
		generationShadowDBMap.put("iPhone 3G", false);
		generationShadowDBMap.put("iPhone 3GS", false);
		generationShadowDBMap.put("iPhone 4G", false);
		generationShadowDBMap.put("iPhone 5", false);
		generationShadowDBMap.put("iPad 1", false);
		// The JakPod library generation is stored as false.
		generationShadowDBMap.put("JakPod - Local Library", false);
	}

	/**
	 * Stores the shadow database version per generation; 0 goes with a false flag in
	 * generationShadowDBMap.
	 */
	private void createGenerationShadowDBVersionMap()
	{
		//ShadowDB version used by each player, 0 if none
		generationShadowDBVersionMap.put("Regular (1st Gen.)", 0);
		// Generations without a shadow database are stored as 0.
		generationShadowDBVersionMap.put("Regular (2nd Gen.)", 0);
		generationShadowDBVersionMap.put("Regular (3rd Gen.)", 0);
		generationShadowDBVersionMap.put("Regular (4th Gen.)", 0);
		generationShadowDBVersionMap.put("Photo", 0);
		generationShadowDBVersionMap.put("Mini (1st Gen.)", 0);
		generationShadowDBVersionMap.put("Mini (2nd Gen.)", 0);
		// Shuffle 1st and 2nd Gen. use version 1.
		generationShadowDBVersionMap.put("Shuffle (1st Gen.)", 1);
		generationShadowDBVersionMap.put("Shuffle (2nd Gen.)", 1);
		// Shuffle 3rd and 4th Gen. use version 2.
		generationShadowDBVersionMap.put("Shuffle (3rd Gen.)", 2);
		generationShadowDBVersionMap.put("Shuffle (4th Gen.)", 2);
		generationShadowDBVersionMap.put("Nano (1st Gen.)", 0);
		generationShadowDBVersionMap.put("Nano (2nd Gen.)", 0);
		generationShadowDBVersionMap.put("Video (1st Gen.)", 0);
		generationShadowDBVersionMap.put("Video (2nd Gen.)", 0);
		generationShadowDBVersionMap.put("Nano Video (3rd Gen.)", 0);
		generationShadowDBVersionMap.put("Nano Video (4th Gen.)", 0);
		generationShadowDBVersionMap.put("Nano with camera (5th Gen.)", 0);
		generationShadowDBVersionMap.put("Nano with camera (6th Gen.)", 0);
		generationShadowDBVersionMap.put("Classic (1st Gen.)", 0);
		generationShadowDBVersionMap.put("Classic (2nd Gen.)", 0);
		generationShadowDBVersionMap.put("Classic (3rd Gen.)", 0);
		generationShadowDBVersionMap.put("Touch (1st Gen.)", 0);
		generationShadowDBVersionMap.put("Touch (2nd Gen.)", 0);
		generationShadowDBVersionMap.put("Touch (3rd Gen.)", 0);
		generationShadowDBVersionMap.put("Touch (4rd Gen.)", 0);
		generationShadowDBVersionMap.put("iPhone", 0);
		generationShadowDBVersionMap.put("iPhone 3G", 0);
		generationShadowDBVersionMap.put("iPhone 3GS", 0);
		generationShadowDBVersionMap.put("iPhone 4G", 0);
		generationShadowDBVersionMap.put("iPhone 5", 0);
		generationShadowDBVersionMap.put("iPad 1", 0);
		// The JakPod library generation gets version 0, matching its false shadow database flag.
		generationShadowDBVersionMap.put("JakPod - Local Library", 0);
	}

	/**
	 * Sets whether each generation uses an SQLite database. An unlisted generation gets null from
	 * supportsSQLiteDB.
	 */
	private void createGenerationSQLiteDBMap()
	{
		// The Regular, Photo, Mini, Shuffle, Nano 1st and 2nd Gen., Video, Nano Video and Classic
		// generations are stored as false.
		generationSQLiteDBMap.put("Regular (1st Gen.)", false);
		generationSQLiteDBMap.put("Regular (2nd Gen.)", false);
		generationSQLiteDBMap.put("Regular (3rd Gen.)", false);
		generationSQLiteDBMap.put("Regular (4th Gen.)", false);
		generationSQLiteDBMap.put("Photo", false);
		generationSQLiteDBMap.put("Mini (1st Gen.)", false);
		generationSQLiteDBMap.put("Mini (2nd Gen.)", false);
		generationSQLiteDBMap.put("Shuffle (1st Gen.)", false);
		generationSQLiteDBMap.put("Shuffle (2nd Gen.)", false);
		generationSQLiteDBMap.put("Shuffle (3rd Gen.)", false);
		generationSQLiteDBMap.put("Shuffle (4th Gen.)", false);
		generationSQLiteDBMap.put("Nano (1st Gen.)", false);
		generationSQLiteDBMap.put("Nano (2nd Gen.)", false);
		generationSQLiteDBMap.put("Video (1st Gen.)", false);
		generationSQLiteDBMap.put("Video (2nd Gen.)", false);
		generationSQLiteDBMap.put("Nano Video (3rd Gen.)", false);
		generationSQLiteDBMap.put("Nano Video (4th Gen.)", false);
		// The Nano with camera generations are the only Nano generations stored as true.
		generationSQLiteDBMap.put("Nano with camera (5th Gen.)", true);
		generationSQLiteDBMap.put("Nano with camera (6th Gen.)", true);
		generationSQLiteDBMap.put("Classic (1st Gen.)", false);
		generationSQLiteDBMap.put("Classic (2nd Gen.)", false);
		generationSQLiteDBMap.put("Classic (3rd Gen.)", false);
		// The Touch, iPhone and iPad generations are stored as true.
		generationSQLiteDBMap.put("Touch (1st Gen.)", true);
		generationSQLiteDBMap.put("Touch (2nd Gen.)", true);
		generationSQLiteDBMap.put("Touch (3rd Gen.)", true);
		generationSQLiteDBMap.put("Touch (4rd Gen.)", true);
		generationSQLiteDBMap.put("iPhone", true);
		generationSQLiteDBMap.put("iPhone 3G", true);
		generationSQLiteDBMap.put("iPhone 3GS", true);
		generationSQLiteDBMap.put("iPhone 4G", true);
		generationSQLiteDBMap.put("iPhone 5", true);
		generationSQLiteDBMap.put("iPad 1", true);
		// The JakPod library generation is stored as false.
		generationSQLiteDBMap.put("JakPod - Local Library", false);
	}

	/**
	 * Stores the CHECKSUM_TYPE_* value per generation for getDBChecksumVersion.
	 */
	private void createGenerationDBChecksumVersionMap()
	{
		// Generations up to Video (2nd Gen.) use the literal 0, equal to CHECKSUM_TYPE_NONE.
		generationDBChecksumVersionMap.put("Regular (1st Gen.)", 0);
		generationDBChecksumVersionMap.put("Regular (2nd Gen.)", 0);
		generationDBChecksumVersionMap.put("Regular (3rd Gen.)", 0);
		generationDBChecksumVersionMap.put("Regular (4th Gen.)", 0);
		generationDBChecksumVersionMap.put("Photo", 0);
		generationDBChecksumVersionMap.put("Mini (1st Gen.)", 0);
		generationDBChecksumVersionMap.put("Mini (2nd Gen.)", 0);
		generationDBChecksumVersionMap.put("Shuffle (1st Gen.)", 0);
		generationDBChecksumVersionMap.put("Shuffle (2nd Gen.)", 0);
		generationDBChecksumVersionMap.put("Shuffle (3rd Gen.)", 0);
		generationDBChecksumVersionMap.put("Shuffle (4th Gen.)", 0);
		generationDBChecksumVersionMap.put("Nano (1st Gen.)", 0);
		generationDBChecksumVersionMap.put("Nano (2nd Gen.)", 0);
		generationDBChecksumVersionMap.put("Video (1st Gen.)", 0);
		generationDBChecksumVersionMap.put("Video (2nd Gen.)", 0);
		// Nano Video (3rd and 4th Gen.) use CHECKSUM_TYPE_HASH58, the same type as the Classic
		// generations below.
		generationDBChecksumVersionMap.put("Nano Video (3rd Gen.)", CHECKSUM_TYPE_HASH58);
		generationDBChecksumVersionMap.put("Nano Video (4th Gen.)", CHECKSUM_TYPE_HASH58);
		// Nano with camera (5th Gen.) takes CHECKSUM_TYPE_HASH72, while the 6th Gen. on the next
		// line takes CHECKSUM_TYPE_HASHAB.
		generationDBChecksumVersionMap.put("Nano with camera (5th Gen.)", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("Nano with camera (6th Gen.)", CHECKSUM_TYPE_HASHAB);
		generationDBChecksumVersionMap.put("Classic (1st Gen.)", CHECKSUM_TYPE_HASH58);
		generationDBChecksumVersionMap.put("Classic (2nd Gen.)", CHECKSUM_TYPE_HASH58);
		generationDBChecksumVersionMap.put("Classic (3rd Gen.)", CHECKSUM_TYPE_HASH58);
		generationDBChecksumVersionMap.put("Touch (1st Gen.)", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("Touch (2nd Gen.)", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("Touch (3rd Gen.)", CHECKSUM_TYPE_HASH72);
		// "Touch (4rd Gen.)" is the only Touch generation with CHECKSUM_TYPE_HASHAB; Touch 1st to
		// 3rd Gen. use CHECKSUM_TYPE_HASH72.
		generationDBChecksumVersionMap.put("Touch (4rd Gen.)", CHECKSUM_TYPE_HASHAB);
		generationDBChecksumVersionMap.put("iPhone", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("iPhone 3G", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("iPhone 3GS", CHECKSUM_TYPE_HASH72);
		generationDBChecksumVersionMap.put("iPhone 4G", CHECKSUM_TYPE_HASHAB);
		generationDBChecksumVersionMap.put("iPhone 5", CHECKSUM_TYPE_HASHAB);
		generationDBChecksumVersionMap.put("iPad 1", CHECKSUM_TYPE_HASHAB);
		// The JakPod library generation is stored as 0, the same value as CHECKSUM_TYPE_NONE.
		generationDBChecksumVersionMap.put("JakPod - Local Library", 0);
	}

}
