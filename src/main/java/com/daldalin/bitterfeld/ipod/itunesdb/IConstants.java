/*
 * Holds the shared constants for reading and writing an iPod music database and for building its
 * SQLite companion files. They include four-character record tags, numeric list and detail kinds,
 * epoch offsets, folder and file names, detail type codes, sort-order codes, file-type codes and
 * playlist kinds. It also holds the SQL scripts that create each SQLite database. Every field is
 * implicitly public static final because it sits in an interface. The int and String values are
 * compile-time constants, so classes that use them copy the values in at compile time and must be
 * recompiled after any value changes.
 */
package com.daldalin.bitterfeld.ipod.itunesdb;

/**
 * Interface for iPod database constants
 */
public interface IConstants {

    /**
     * Record tags for the main database, each exactly four characters long. No two tags in this
     * group are equal, so any one of them can tell record kinds apart.
     */
    String DB_IDENTIFIER = "mhbd";
    String DB_LIST_IDENTIFIER = "mhsd";
    String DB_TRACKLIST_IDENTIFIER = "mhlt";
    String DB_ALBUMLIST_IDENTIFIER = "mhla";
    String DB_TRACK_IDENTIFIER = "mhit";
    String DB_ALBUM_IDENTIFIER = "mhia";
    String DB_DETAILS_IDENTIFIER = "mhod";
    String DB_PLAYLIST_LIST_IDENTIFIER = "mhlp";
    String DB_PLAYLIST_IDENTIFIER = "mhyp";
    String DB_PLAYLIST_ITEM_IDENTIFIER = "mhip";
    String DB_ARTISTLIST_IDENTIFIER = "mhli";
    String DB_ARTIST_IDENTIFIER = "mhii";
    /**
     * A second family of four-character tags, kept apart from the tags above. Every one of them
     * differs from every main-database tag, so the two families cannot be mistaken for each other.
     */
    String SD_DB_IDENTIFIER = "bdhs";
    String SD_TRACKHEADER_IDENTIFIER = "hths";
    String SD_TRACK_IDENTIFIER = "rths";

    /**
     * Playlist header and entry tags for the same family as the three tags just above.
     */
    String SD_PLAYLISTHEADER_IDENTIFIER = "hphs";
    String SD_PLAYLIST_IDENTIFIER = "lphs";

    /**
     * Numeric kinds for list sections. The values run 1 to 6 and then 8 to 11, with no constant
     * defined for 7. Some values match other int groups in this interface, such as LISTDETAIL, so
     * only the context of use tells which group a number belongs to.
     */
    int TRACKLIST = 1;
    int PLAYLISTLIST = 2;
    int PODCASTPLAYLISTLIST = 3;
    int ALBUMLIST = 4;
    int NEWPLAYLISTLIST = 5;
    int IPHONETRACKLIST = 6;
    int ARTISTLIST = 8;
    int GENIUSUUIDLIST = 9;
    int UNKNOWNTRACKLIST = 10;
    int UNKNOWNNUMBERLIST = 11;

    /**
     * Detail kinds numbered 1 and 2. The same numbers as TRACKLIST and PLAYLISTLIST, but they form
     * a separate set.
     */
    int LISTDETAIL = 1;
    int ITEMDETAIL = 2;

    /**
     * A whole number of days expressed in seconds: 2082844800 / 86400 = 24107 days exactly. Adding
     * or subtracting it moves a seconds count between two epochs that lie that many days apart.
     */
    long MACDATE_OFFSET = 2082844800L;
    /**
     * Also a whole number of days in seconds: 978307200 / 86400 = 11323 days exactly. Kept
     * separate from MACDATE_OFFSET because the SQLite timestamps count from a different epoch.
     */
    long MACDATE_SQLITE_OFFSET = 978307200L;

    /**
     * Folder and file names, given as single path segments with no separators. Some contain spaces
     * or a dot, so any code that joins them into a path has to keep each one as a single segment.
     */
    String ITUNES_DB_PATH = "iTunes";
    String ITUNES_SQLITEDB_PATH = "iTunes Library.itlp";
    String IPOD_CONTROL_PATH = "iPod_Control";
    String ITUNES_CONTROL_PATH = "iTunes_Control";
    String ITUNES_DB_NAME = "iTunesDB";
    String ITUNES_CDB_NAME = "iTunesCDB";
    String ITUNES_SD_NAME = "iTunesSD";
    String PLAYCOUNT_DB_NAME = "Play Counts";
    /**
     * ITUNES_SYSINFO_NAME and SYSINFO_FILE_NAME hold the same text. They are still two separate
     * constants, so changing one leaves the other as it was.
     */
    String ITUNES_SYSINFO_NAME = "SysInfo";
    String ITUNES_DEVICE_PATH = "Device";
    String ITUNES_MUSIC_PATH = "Music";
    String SYSINFO_FILE_NAME = "SysInfo";

    /**
     * Artwork folder and file names. ARTWORK_FILE_EXTENSION is the bare extension with no leading
     * dot.
     */
    String ARTWORK_PATH = "Artwork";
    String ARTWORK_DB_NAME = "ArtworkDB";
    String ARTWORK_DB_V2_NAME = "MediaLibrary-artwork.data";
    String SYSINFO_EXTENDET_FILE_NAME = "SysInfoExtended";
    String ARTWORK_FILE_EXTENSION = "ithmb";
    /**
     * Names of the five SQLite database files. Each one has a matching
     * DATABASE_CREATE_STATEMENTS_* script further down; the Library file also has an index script.
     */
    String SQLITE_DATABASE_NAME_DYNAMIC = "Dynamic.itdb";
    String SQLITE_DATABASE_NAME_EXTRAS = "Extras.itdb";
    String SQLITE_DATABASE_NAME_GENIUS = "Genius.itdb";
    String SQLITE_DATABASE_NAME_LIBRARY = "Library.itdb";
    String SQLITE_DATABASE_NAME_LOCATIONS = "Locations.itdb";
    String SQLITE_DATABASE_V2_NAME = "MediaLibrary.sqlitedb";

    /**
     * Detail record type codes. They are not a continuous range (15-17, 32, 50-54, 100, 102), so
     * code that checks for a type must compare exact values and not test a range.
     */
    int MHOD_TYPE_PODCAST_ENCLOSURE_URL = 15;
    int MHOD_TYPE_PODCAST_RSS_URL = 16;
    int MHOD_TYPE_PODCAST_CHAPTER_DATA = 17;
    int MHOD_TYPE_VIDEO_INFO = 32;
    int MHOD_TYPE_SMART_PLAYLIST_DATA = 50;
    int MHOD_TYPE_SMART_PLAYLIST_RULES = 51;
    int MHOD_TYPE_LIBRARY_PLAYLIST_INDEX = 52;
    int MHOD_TYPE_SEARCH_LIBRARY_PLAYLIST_INDEX = 53;
    int MHOD_TYPE_DBID = 54;
    int MHOD_TYPE_PLAYLIST_ORDER_INFO = 100;
    int MHOD_TYPE_UNKNOWN_102 = 102;

    // sort orders
    int LPI_SORT_ORDER_TITLE = 3;
    /**
     * Sort-order codes have gaps too (3, 4, 5, 7, 18, 29-31, 35, 36). A value outside this set has
     * no name here.
     */
    int LPI_SORT_ORDER_ALBUM_TRACK_TITLE = 4;
    int LPI_SORT_ORDER_ARTIST_ALBUM_TRACK_TITLE = 5;
    int LPI_SORT_ORDER_GENRE_ARTIST_ALBUM_TRACK_TITLE = 7;
    int LPI_SORT_ORDER_COMPOSER_TITLE = 18;
    int LPI_SORT_ORDER_SHOW = 29;
    int LPI_SORT_ORDER_SEASON_NUMBER = 30;
    int LPI_SORT_ORDER_EPISODE_NUMBER = 31;
    int LPI_SORT_ORDER_ALBUMARTIST_ARTIST_ALBUM_TRACK_TITLE = 35;
    int LPI_SORT_ORDER_ARTIST_WITHOUT_SORTNG_ALBUM_TRACK_TITLE = 36;

    // file types (four-character codes)
    int MP3_TYPE_NUMBER = 0x4d503320;
    /**
     * Each file-type code packs four ASCII characters into one big-endian int, the first character
     * in the top byte. For example, 0x4d503320 splits into bytes 0x4d, 0x50, 0x33 and 0x20, which
     * give 'M', 'P', '3' and a trailing space. LOCATION_TYPE_FILE below is packed the same way.
     */
    int AAC_TYPE_NUMBER = 0x41414320;
    int M4A_TYPE_NUMBER = 0x4d344120;
    int M4P_TYPE_NUMBER = 0x4d345020;
    int M4B_TYPE_NUMBER = 0x4d344220;
    int WAV_TYPE_NUMBER = 0x57415620;
    int M4V_TYPE_NUMBER = 0x4d345620;
    /**
     * Upper- or lower-case hex digits give the same int, so this code can be compared directly
     * with the ones above.
     */
    int MP4_TYPE_NUMBER = 0x4D503420;

    // playlist types
    int PLAYLIST_TYPE_MUSIC = 0x40004;
    /**
     * In every playlist kind, the upper 16 bits hold the same small number as the lower 16 bits.
     * For example, 0x30003 is (3 << 16) | 3.
     */
    int PLAYLIST_TYPE_MOVIE = 0x20002;
    int PLAYLIST_TYPE_TV_SHOW = 0x30003;
    int PLAYLIST_TYPE_AUDIOBOOK = 0x50005;
    int PLAYLIST_TYPE_LENT_MOVIES = 0x70007;

    // location types
    int LOCATION_TYPE_FILE = 0x46494C45;

    /**
     * SQL for the Dynamic database, to be run one entry at a time in array order. The first entry
     * opens a transaction and the last commits it, so the three tables appear together or not at
     * all. Every key column is declared NOT NULL and is the primary key, so each item or container
     * id can have only one row.
     */
    String[] DATABASE_CREATE_STATEMENTS_DYNAMIC = {
            "BEGIN TRANSACTION;",
            "CREATE TABLE item_stats (item_pid INTEGER NOT NULL, has_been_played INTEGER DEFAULT 0, date_played INTEGER DEFAULT 0, play_count_user INTEGER DEFAULT 0, play_count_recent INTEGER DEFAULT 0, date_skipped INTEGER DEFAULT 0, skip_count_user INTEGER DEFAULT 0, skip_count_recent INTEGER DEFAULT 0, bookmark_time_ms REAL, bookmark_time_ms_common REAL, user_rating INTEGER DEFAULT 0, user_rating_common INTEGER DEFAULT 0, rental_expired INTEGER DEFAULT 0, play_count_user_original INTEGER DEFAULT 0, skip_count_user_original INTEGER DEFAULT 0, PRIMARY KEY (item_pid));",
            "CREATE TABLE container_ui (container_pid INTEGER NOT NULL, play_order INTEGER DEFAULT 0, is_reversed INTEGER DEFAULT 0, album_field_order INTEGER DEFAULT 0, repeat_mode INTEGER DEFAULT 0, shuffle_items INTEGER DEFAULT 0, has_been_shuffled INTEGER DEFAULT 0, PRIMARY KEY (container_pid));",
            "CREATE TABLE rental_info (item_pid INTEGER NOT NULL, rental_date_started INTEGER DEFAULT 0, rental_duration INTEGER DEFAULT 0, rental_playback_date_started INTEGER DEFAULT 0, rental_playback_duration INTEGER DEFAULT 0, is_demo INTEGER DEFAULT 0, PRIMARY KEY (item_pid));",
            "COMMIT"
    };

    /**
     * SQL for the Extras database: one row per item for chapter data and one for lyrics. ANALYZE
     * comes after the CREATE statements so that it covers both tables before the commit.
     */
    String[] DATABASE_CREATE_STATEMENTS_EXTRAS = {
            "BEGIN TRANSACTION;",
            "CREATE TABLE chapter (item_pid INTEGER NOT NULL, data BLOB, PRIMARY KEY (item_pid));",
            "CREATE TABLE lyrics (item_pid INTEGER NOT NULL, checksum INTEGER, lyrics TEXT, PRIMARY KEY (item_pid));",
            "ANALYZE sqlite_master;",
            "COMMIT;"
    };

    /**
     * SQL for the Genius database. genius_config is keyed by id and also marks version as UNIQUE,
     * so inserting a second row with the same version fails.
     */
    String[] DATABASE_CREATE_STATEMENTS_GENIUS = {
            "BEGIN TRANSACTION;",
            "CREATE TABLE genius_metadata (genius_id INTEGER NOT NULL, version INTEGER, data BLOB, PRIMARY KEY (genius_id));",
            "CREATE TABLE genius_similarities (genius_id INTEGER NOT NULL, version INTEGER, data BLOB, PRIMARY KEY (genius_id));",
            "CREATE TABLE genius_config (id INTEGER NOT NULL, version INTEGER, default_num_results INTEGER DEFAULT 0, min_num_results INTEGER DEFAULT 0, data BLOB, PRIMARY KEY (id), UNIQUE (version));",
            "COMMIT;"
    };

    /**
     * SQL for the Library database, with every table created inside one transaction.
     * item_to_container has no primary key or unique constraint, so the same item can be linked to
     * a container more than once. The trigger at the end runs after each insert into item. It sets
     * the is_* flags from bits of media_kind, overwriting whatever the insert gave them. For
     * example, media_kind 9 (bits 1 and 8) sets is_song and is_audio_book to 1 and the rest it
     * handles to 0. It does not touch is_book or is_digital_booklet.
     */
    String[] DATABASE_CREATE_STATEMENTS_LIBRARY = {
            "BEGIN TRANSACTION;",
            "CREATE TABLE version_info (id INTEGER PRIMARY KEY, major INTEGER, minor INTEGER, compatibility INTEGER DEFAULT 0, update_level INTEGER DEFAULT 0, device_update_level INTEGER DEFAULT 0, platform INTEGER DEFAULT 0);",
            "CREATE TABLE db_info (pid INTEGER NOT NULL, primary_container_pid INTEGER, media_folder_url TEXT, audio_language INTEGER, subtitle_language INTEGER, genius_cuid TEXT, bib BLOB, rib BLOB, PRIMARY KEY (pid));",
            "CREATE TABLE item_to_container (item_pid INTEGER, container_pid INTEGER, physical_order INTEGER, shuffle_order INTEGER);",
            "CREATE TABLE container_seed (container_pid INTEGER NOT NULL, item_pid INTEGER NOT NULL, seed_order INTEGER DEFAULT 0, UNIQUE (container_pid,item_pid));",
            "CREATE TABLE album (pid INTEGER NOT NULL, kind INTEGER, artwork_status INTEGER, artwork_item_pid INTEGER, artist_pid INTEGER, user_rating INTEGER, name TEXT, name_order INTEGER, all_compilations INTEGER, feed_url TEXT, season_number INTEGER, is_unknown INTEGER DEFAULT 0, has_songs INTEGER DEFAULT 0, has_music_videos INTEGER DEFAULT 0, sort_order INTEGER DEFAULT 0, artist_order INTEGER DEFAULT 0, has_any_compilations INTEGER DEFAULT 0, sort_name TEXT, artist_count_calc INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY (pid));",
            "CREATE TABLE artist (pid INTEGER NOT NULL, kind INTEGER, artwork_status INTEGER, artwork_album_pid INTEGER, name TEXT, name_order INTEGER, sort_name TEXT, is_unknown INTEGER DEFAULT 0, has_songs INTEGER DEFAULT 0, has_music_videos INTEGER DEFAULT 0, PRIMARY KEY (pid));",
            "CREATE TABLE composer (pid INTEGER NOT NULL, name TEXT, name_order INTEGER, sort_name TEXT, is_unknown INTEGER DEFAULT 0, has_music INTEGER DEFAULT 0, PRIMARY KEY (pid));",
            "CREATE TABLE location_kind_map (id INTEGER NOT NULL, kind TEXT NOT NULL, PRIMARY KEY (id), UNIQUE (kind));",
            "CREATE TABLE genre_map (id INTEGER NOT NULL, genre TEXT NOT NULL, genre_order INTEGER DEFAULT 0, is_unknown INTEGER DEFAULT 0, has_music INTEGER DEFAULT 0, artist_count_calc INTEGER DEFAULT 0 NOT NULL, album_count_calc  INTEGER DEFAULT 0 NOT NULL, PRIMARY KEY (id), UNIQUE (genre));",
            "CREATE TABLE category_map (id INTEGER NOT NULL, category TEXT NOT NULL, PRIMARY KEY (id), UNIQUE (category));",
            "CREATE TABLE track_artist (pid INTEGER NOT NULL, name TEXT, name_order INTEGER, sort_name TEXT, has_songs INTEGER DEFAULT 0, has_music_videos INTEGER DEFAULT 0, has_non_compilation_tracks INTEGER DEFAULT 0, is_unknown INTEGER DEFAULT 0, album_count INTEGER DEFAULT 0, PRIMARY KEY (pid));",
            "CREATE TABLE track_size_calc (pid INTEGER NOT NULL, kind TEXT NOT NULL, size INTEGER NOT NULL, PRIMARY KEY (pid), UNIQUE (kind));",
            "CREATE TABLE item (pid INTEGER NOT NULL, revision_level INTEGER, media_kind INTEGER DEFAULT 0, is_song INTEGER DEFAULT 0, is_audio_book INTEGER DEFAULT 0, is_music_video INTEGER DEFAULT 0, is_movie INTEGER DEFAULT 0, is_tv_show INTEGER DEFAULT 0, is_ringtone INTEGER DEFAULT 0, is_voice_memo INTEGER DEFAULT 0, is_book INTEGER DEFAULT 0, is_rental INTEGER DEFAULT 0, is_itunes_u INTEGER DEFAULT 0, is_digital_booklet INTEGER DEFAULT 0, is_podcast INTEGER DEFAULT 0, date_modified INTEGER DEFAULT 0, date_backed_up INTEGER DEFAULT 0, year INTEGER DEFAULT 0, content_rating INTEGER DEFAULT 0, content_rating_level INTEGER DEFAULT 0, is_compilation INTEGER, is_user_disabled INTEGER DEFAULT 0, remember_bookmark INTEGER DEFAULT 0, exclude_from_shuffle INTEGER DEFAULT 0, part_of_gapless_album INTEGER DEFAULT 0, chosen_by_auto_fill INTEGER DEFAULT 0, artwork_status INTEGER, artwork_cache_id INTEGER DEFAULT 0, start_time_ms REAL DEFAULT 0, stop_time_ms REAL DEFAULT 0, total_time_ms REAL DEFAULT 0, total_burn_time_ms REAL, track_number INTEGER DEFAULT 0, track_count INTEGER DEFAULT 0, disc_number INTEGER DEFAULT 0, disc_count INTEGER DEFAULT 0, bpm INTEGER DEFAULT 0, relative_volume INTEGER, eq_preset TEXT, radio_stream_status TEXT, genius_id INTEGER DEFAULT 0, genre_id INTEGER DEFAULT 0, category_id INTEGER DEFAULT 0, album_pid INTEGER DEFAULT 0, artist_pid INTEGER DEFAULT 0, composer_pid INTEGER DEFAULT 0, title TEXT, artist TEXT, album TEXT, album_artist TEXT, composer TEXT, sort_title TEXT, sort_artist TEXT, sort_album TEXT, sort_album_artist TEXT, sort_composer TEXT, title_order INTEGER, artist_order INTEGER, album_order INTEGER, genre_order INTEGER, composer_order INTEGER, album_artist_order INTEGER, album_by_artist_order INTEGER, series_name_order INTEGER, comment TEXT, grouping TEXT, description TEXT, description_long TEXT, copyright TEXT, track_artist_pid INTEGER DEFAULT 0, physical_order INTEGER, has_lyrics INTEGER DEFAULT 0, date_released INTEGER DEFAULT 0, PRIMARY KEY (pid));",
            "CREATE TABLE avformat_info (item_pid INTEGER NOT NULL, sub_id INTEGER NOT NULL DEFAULT 0, audio_format INTEGER, bit_rate INTEGER DEFAULT 0, sample_rate REAL DEFAULT 0, duration INTEGER, gapless_heuristic_info INTEGER, gapless_encoding_delay INTEGER, gapless_encoding_drain INTEGER, gapless_last_frame_resynch INTEGER, analysis_inhibit_flags INTEGER, audio_fingerprint INTEGER, volume_normalization_energy INTEGER, PRIMARY KEY (item_pid,sub_id));",
            "CREATE TABLE video_info (item_pid INTEGER NOT NULL, has_alternate_audio INTEGER, has_subtitles INTEGER, characteristics_valid INTEGER, has_closed_captions INTEGER, is_self_contained INTEGER, is_compressed INTEGER, is_anamorphic INTEGER, is_hd INTEGER, season_number INTEGER, audio_language INTEGER, audio_track_index INTEGER, audio_track_id INTEGER, subtitle_language INTEGER, subtitle_track_index INTEGER, subtitle_track_id INTEGER, series_name TEXT, sort_series_name TEXT, episode_id TEXT, episode_sort_id INTEGER, network_name TEXT, extended_content_rating TEXT, movie_info TEXT, PRIMARY KEY (item_pid));",
            "CREATE TABLE video_characteristics (item_pid INTEGER, sub_id INTEGER DEFAULT 0, track_id INTEGER, height INTEGER, width INTEGER, depth INTEGER, codec INTEGER, frame_rate REAL, percentage_encrypted REAL, bit_rate INTEGER, peak_bit_rate INTEGER, buffer_size INTEGER, profile INTEGER, level INTEGER, complexity_level INTEGER, UNIQUE (item_pid,sub_id,track_id));",
            "CREATE TABLE store_info (item_pid INTEGER NOT NULL, store_kind INTEGER, date_purchased INTEGER DEFAULT 0, date_released INTEGER DEFAULT 0, account_id INTEGER, key_versions INTEGER, key_platform_id INTEGER, key_id INTEGER, key_id2 INTEGER, store_item_id INTEGER, artist_id INTEGER, composer_id INTEGER, genre_id INTEGER, playlist_id INTEGER, storefront_id INTEGER, store_link_id INTEGER, relevance REAL, popularity REAL, PRIMARY KEY (item_pid));",
            "CREATE TABLE store_link (id INTEGER NOT NULL, url TEXT, PRIMARY KEY (id));",
            "CREATE TABLE podcast_info (item_pid INTEGER NOT NULL, date_released INTEGER DEFAULT 0, external_guid TEXT, feed_url TEXT, feed_keywords TEXT, PRIMARY KEY (item_pid));",
            "CREATE TABLE container (pid INTEGER NOT NULL, distinguished_kind INTEGER, date_created INTEGER, date_modified INTEGER, name TEXT, name_order INTEGER, parent_pid INTEGER, media_kinds INTEGER, workout_template_id INTEGER, is_hidden INTEGER, smart_is_folder INTEGER, smart_is_dynamic INTEGER, smart_is_filtered INTEGER, smart_is_genius INTEGER, smart_enabled_only INTEGER, smart_is_limited INTEGER, smart_limit_kind INTEGER, smart_limit_order INTEGER, smart_limit_value INTEGER, smart_reverse_limit_order INTEGER, smart_criteria BLOB, description TEXT, PRIMARY KEY (pid));",
            "CREATE TRIGGER insert_item AFTER INSERT ON item BEGIN UPDATE item SET is_song =((new.media_kind&1)!=0), is_audio_book =((new.media_kind&8)!=0), is_music_video =((new.media_kind&32)!=0), is_movie =((new.media_kind&2)!=0), is_tv_show =((new.media_kind&64)!=0), is_ringtone =((new.media_kind&16384)!=0), is_podcast =((new.media_kind&4)!=0), is_rental =((new.media_kind&32768)!=0), is_voice_memo = ((new.media_kind&1048576)!=0), is_itunes_u = ((new.media_kind&2097152)!=0) WHERE pid = new.pid; END;",
            "COMMIT;"
    };

    /**
     * SQL for the Locations database, where each row is keyed by item_pid together with sub_id.
     * ANALYZE must come before the INSERT because in SQLite, ANALYZE is what creates the
     * sqlite_stat1 table. The INSERT then writes a preset statistics row for the location table's
     * automatic index.
     */
    String[] DATABASE_CREATE_STATEMENTS_LOCATIONS = {
            "BEGIN TRANSACTION;",
            "CREATE TABLE location (item_pid INTEGER NOT NULL, sub_id INTEGER NOT NULL DEFAULT 0, base_location_id INTEGER DEFAULT 0, location_type INTEGER, location TEXT, extension INTEGER, kind_id INTEGER DEFAULT 0, date_created INTEGER DEFAULT 0, file_size INTEGER DEFAULT 0, file_creator INTEGER, file_type INTEGER, num_dir_levels_file INTEGER, num_dir_levels_lib INTEGER, PRIMARY KEY (item_pid,sub_id));",
            "CREATE TABLE base_location (id INTEGER NOT NULL, path TEXT, PRIMARY KEY (id));",
            "ANALYZE sqlite_master;",
            "INSERT INTO \"sqlite_stat1\" VALUES('location','sqlite_autoindex_location_1','1 1 1');",
            "COMMIT;"
    };

    /**
     * Indexes for the Library database. These statements are not wrapped in a transaction, and
     * they refer to the item and item_to_container tables. They can only succeed after
     * DATABASE_CREATE_STATEMENTS_LIBRARY has been run and committed on the same database. Running
     * them a second time fails, because the index names already exist.
     */
    String[] DATABASE_INDEX_CREATE_STATEMENTS_LIBRARY = {
            "CREATE INDEX item_to_container_container_pid_idx ON item_to_container (container_pid);",
            "CREATE INDEX item_to_container_physical_order_idx ON item_to_container (physical_order);",
            "CREATE INDEX item_title_order_idx ON item (title_order);",
            "CREATE INDEX item_album_order_idx ON item (album_order,disc_number,track_number,artist_order,sort_title,physical_order);",
            "CREATE INDEX item_genre_id_idx ON item (genre_id);",
            "CREATE INDEX idx_item_track_artist_pid ON item (track_artist_pid);",
            "CREATE INDEX idx_item_album_pid ON item (album_pid);",
            "CREATE INDEX item_artist_sort_order_idx ON item (artist_order,album_order,disc_number,track_number,sort_title,physical_order);"
    };
}
