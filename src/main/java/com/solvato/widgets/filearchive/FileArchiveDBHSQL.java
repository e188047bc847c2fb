/*
 * Wraps one JDBC connection to the file archive database behind a lazily created singleton. Its
 * constructor may first copy an older archive directory, then loads the decrypted SQL catalogue,
 * and then creates, upgrades or resets the tables according to the version stored in FA_SYSTEM.
 * Most methods read or write FA_FILE, FA_GROUP, the FA_FILE_GROUP link table, cue points, loop
 * ranges and the PH_SESSION/PH_FILE play history, using prepared statements that
 * createSQLPreparedStatements stores in fields shared by all callers. Rows become
 * UMFileArchiveFile and TrackGroup objects through updateVariableColumnPosByResultSet, which maps
 * column constants to result positions, and the createFileFromRS and createGroup families.
 * createTreeModel turns all group rows into a GroupTreeNode tree and leaves groupsIndex behind,
 * which the subgroup id helpers need afterwards, while search, intelligent groups and structured
 * groups build their SQL text at run time.
 */
package com.solvato.widgets.filearchive;
import com.solvato.preferences.SystemPreferences;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.CipherInputStream;

import solvato.BaseGroupNode;
import solvato.CountedGroupNode;
import solvato.CryptoLibrary;
import solvato.DatabaseAccess;
import solvato.FileArchiveDatabase;
import solvato.GroupType;
import solvato.MainFrameDialogUtil;
import solvato.SwingHelper;
import solvato.TrackGroup;
import solvato.UiDefaultsRegistry;
import solvato.UserObjectNode;
import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.sql.ResultSet;
import java.sql.Savepoint;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.swing.JOptionPane;
import solvato.BufferUtils;
import solvato.ConfigProperties;
import solvato.ColorUtils;
import solvato.FileIndexTask;
import solvato.TrackSearchIndex;
import solvato.IndexWorkerPool;
import solvato.FileHelper;
import solvato.ThemeManager;
import solvato.DatabaseColumn;
import solvato.SqlCommand;
import solvato.IntelligentGroup;
import solvato.PlayHistoryEntry;
import solvato.HistorySession;
import java.awt.Color;
import java.sql.Timestamp;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.ListIterator;
import solvato.GroupItem;
import solvato.NativePlayer;
import solvato.GroupNameComparator;
import solvato.FavouritesGroup;
import solvato.SmartGroup;
import solvato.ContentGroup;
import solvato.GroupTreeNode;
import solvato.KaraokeGroup;
import solvato.RecentlyAddedGroup;
import solvato.FileArchiveGroup;
import solvato.VideoGroup;
import solvato.GenresNode;
import solvato.YearsGroupNode;
import com.solvato.id3.MeterEnum;
import java.sql.ResultSetMetaData;
import solvato.FileArchiveList;
import solvato.FileArchiveSource;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.WidgetRegistry;
import solvato.AppInfoImpl;
import solvato.Scheduler;
import com.solvato.widgets.filearchive.tree.ChoiceEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.ComparisonEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.IntelligentGroupQueryEnum;
import com.solvato.widgets.filearchive.tree.IntelligentGroupSelectionObject.OperatorEnum;
import com.solvato.widgets.filearchive.tree.QueryObject;
import java.util.Date;
import solvato.CaseAwareStringSet;
import solvato.MediaType2;
import java.util.Calendar;
import java.util.GregorianCalendar;
import solvato.StartupUtils;
import solvato.BaseTrack;
import solvato.SearchCriteria;
import solvato.Messages;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import javax.swing.tree.DefaultMutableTreeNode;
import solvato.NoServerConnectionDialog;
import java.util.Set;
import org.apache.commons.io.FileUtils;

// Keeps the file archive database in sync: checks, adds, moves and removes files and
// groups, and maintains the FA_SYSTEM keys.
/**
 * Diese Klasse kapselt die Zugriffe auf die HSQLDB des FileArchives.
 * <p><b>Description:</b> Interface zur Datenbank, speziell für die FileArchive Habse datenbank</p>
 * Database handler for the file archive.
 * Class handling the connection to the filearchive file DB.
 */
public class FileArchiveDBHSQL {
    /**
     * Static stop request for search and searchTracks. Both reset it to false when they start,
     * check it after each row of their result, and leave the row loop once another thread has set
     * it to true; whatever was collected or linked up to that row is kept.
     */
    public static boolean cancelSearchingFlag = false;

    //database connection
    private Connection conn;

    /**
     * Known archive schema versions. faVersion, set to the newest of them, is the value
     * connectWithDB compares with the version stored in the FA_SYSTEM row under the key
     * fa_version.
     */
    public static final String faVersion513 = "5.1.3";
    public static final String faVersion503 = "5.0.3";
    public static final String faVersion410 = "4.1.0";
    public static final String faVersion405 = "4.0.5";
    public static final String faVersion404 = "4.0.4";
    public static final String faVersion403 = "4.0.3";
    public static final String faVersion402 = "4.0.2";
    public static final String faVersion401 = "4.0.1";
    public static final String faVersion400 = "4.0.0";
    public static final String faVersion303 = "3.0.3";
    public static final String faVersion301 = "3.0.1";
    public static final String faVersion300 = "3.0.0";
    public static final String faVersion239 = "2.3.9";
    public static final String faVersion222 = "2.2.2";
    public static final String faVersion213 = "2.1.3";
    public static final String faVersion211 = "2.1.1";
    public static final String faVersion210 = "2.1.0";
    public static final String faVersion209 = "2.0.9";
    public static final String faVersion205 = "2.0.5";
    /**
     * Current schema version. _saveFAVersion and checkForOldFAVersion write and compare the same
     * text 5.1.3 as a literal, so a new schema version has to change this constant and those two
     * literals together, or every start would see a version mismatch.
     */
    public static final String faVersion = faVersion513;


    /**
     * Values of the containerid column of FA_GROUP: 0 for groups of the archive tree and 1 for
     * playlist groups. addGroup and addFAPlayListGroup pass them to _addGroup, getAllGroups and
     * getAllFAPlayListsGroups filter by them, and removeAllGroups and removeAllFAPlayListGroups
     * delete by them.
     */
    public static final int FA_GROUPS_CONTAINER_FILEARCHIVE = 0;
    public static final int FA_GROUPS_CONTAINER_PLAYLISTS = 1;
    /** The logger. */
    private static Logger logger;
    //helper class to get Connection
    private static DatabaseAccess db;
    /**
     * The single instance, created on the first getInstance call; isInstanceCreated only reports
     * whether that call has happened yet and never creates it.
     */
    private static FileArchiveDBHSQL instance;
    // true : es wird case sensitive genutzt. false : es wird gross/kleinschreibung
    // ignoriert
    public boolean isFileSystemCaseSensitive;
    /**
     * In-memory root group, created once by getGroupRoot. getGroupByID answers the root code with
     * this object without a query, and createTreeModel clears its items and refills them while
     * building the tree.
     */
    private TrackGroup root;
    /**
     * Localized text registry used for dialog titles and messages. It is set in the constructor
     * before migrateFileArchiveFiles runs, since that method reads its import dialog texts from it
     * and only falls back to built-in English texts when it is null.
     */
    private UiDefaultsRegistry sf;
    /**
     * True after a successful shutdown. isDBClosed reports it, and most readers then return empty
     * lists, 0 or null instead of touching the closed connection; reconnect and a successful
     * reinit in upgradeFileArchive set it back to false.
     */
    private boolean isDBShutdowned = false;

    /**
     * Set when migrateFileArchiveFiles copied files from an older archive, or when an upgrade
     * started from a 3.x version. While true, _createGroupsIndex sorts groups by name and rewrites
     * their positions on every tree build, and the constructor passes its negation to
     * connectWithDB as allowUpgrade.
     */
    private boolean um3ArchiveMigrated;

    //Prepared Statements
    private PreparedStatement pstmtRemoveAllFiles;
    /**
     * The statements from here on are prepared once by createSQLPreparedStatements and kept for
     * the life of the connection. Each call overwrites their parameters, so every caller of the
     * instance shares them; a few, such as pstmtInsertGroup, pstmtInsertPHSession and
     * pstmtInsertPHFile, are prepared again by the methods that use them and closed there.
     */
    private PreparedStatement pstmtRemoveAllGroups;
    private PreparedStatement pstmtInsertFile;
    private PreparedStatement pstmtRemoveFileFromGroup;
    private PreparedStatement pstmtClearGroupByID;
    private PreparedStatement pstmtUpdateFile;
    private PreparedStatement pstmtSelectFilesByGroupIDLimit;
    /**
     * Used as a lookup query for an existing cue point by cue id and file id, not as an insert:
     * addCuePoint reads its result and then chooses between _updateCuePoint and _addNewCuePoint.
     */
    private PreparedStatement pstmtAddCouePoint;
    private PreparedStatement pstmtRemoveCuePointByFileID;
    private PreparedStatement pstmtClearCuePointTable;
    private PreparedStatement pstmtSelectCuePointByFileID;

    private PreparedStatement pstmtInsertGroup;
    private PreparedStatement pstmtRemoveGroup;
    private PreparedStatement pstmtClearFileGroupTable;
    private PreparedStatement pstmtSelectGroupByID;
    private PreparedStatement pstmtClearGroupTable;
    private PreparedStatement pstmtUpdateGroup;
    private PreparedStatement pstmtUpdatePHSession;
    private PreparedStatement pstmtSelectUserGroupByParentID;
    private PreparedStatement pstmtSelectGroupByParentID;
    private PreparedStatement pstmtSelectFileBySrc;
    private PreparedStatement pstmtSelectFileBySrcWithoutGroup;
    private PreparedStatement pstmtClearFileTable;
    private PreparedStatement pstmtSelectActionTriggerByFileID;
    private PreparedStatement pstmtDeleteCuePoints;
    /**
     * Not prepared by createSQLPreparedStatements; removeFromPlaylists prepares it on its first
     * call and keeps it in this field for later calls.
     */
    private PreparedStatement pstmtRemoveFileFromPlaylists;
    // Counts the file's memberships in groups other than its parent group
    private PreparedStatement pstmtIsFileInOtherGroups;
    /**
     * Takes the file id as first and the group uid as second parameter; isFileInGroup treats any
     * returned row as membership.
     */
    private PreparedStatement pstmtIsFileInGroup;
    private PreparedStatement pstmtRemoveFileFromFA;
    private PreparedStatement pstmtInsertFileGroup;
    private PreparedStatement pstmtRemoveFilesFromGroup;

    /**
     * Statements that change single columns of one file row. Their parameters put the new value or
     * values first and the file id last, for example hits, length and id for
     * pstmtUpdateFileHitsAndLength.
     */
    private PreparedStatement pstmtUpdateFileHitsAndLength;
    private PreparedStatement pstmtUpdateFileReplayGain;
    private PreparedStatement pstmtUpdateFileBPM;
    private PreparedStatement pstmtUpdateFileLastPlayed;

    /**
     * SQL texts taken from the decrypted statement catalogue by readSQLQueries. A key missing from
     * the catalogue leaves its field null, which only shows up when the text is later prepared or
     * executed.
     */
    private String sqlCreatePHFile;
    private String sqlCreatePHSession;
    private String sqlCreateFAGroup;
    private String sqlCreateFAFile;
    private String sqlCreateFACuePoint;
    private String sqlCreateFALoopRange;
    private String sqlTriggerRemoveFAFile;
    private String sqlDropFASystem;
    private String sqlCreateFASystem;
    private String sqlRemoveFACuePoint;
    private String sqlGetAllPHSessions;
    private String sqlRemoveFAGroup;
    private String sqlInsertFAPlayListGroup;
    private String sqlInsertFASystemFAVersion;
    private String sqlUpdateFASystem;
    private String sqlRemoveFASystem;
    private String sqlRemoveFAFileGroup;
    private String sqlRemoveFAFile;
    private String sqlCreateFAPlayListGroup;
    private String sqlTriggerRemoveFAGroup;

    private String sqlDropFALoopRange;
    private String sqlDropPHSession;
    private String sqlDropPHFile;

    private String sqlCreateFAFileGroup;
    private String sqlRemoveFilesWithoutGroup;

    /**
     * Trigger definitions separated by ';'. createTables runs them through createLucenceTriggers
     * only when the test.fa.use_lucene configuration property is true.
     */
    private String sqlCreateTriggersForFAFile;

    private String sqlDropPlaylistTable;

    /**
     * Play history statements. pstmtInsertPHFile is prepared here too, but addPHFile prepares it
     * again on each call and closes it afterwards, the same as addHistorySession does with
     * pstmtInsertPHSession.
     */
    private PreparedStatement pstmtInsertPHFile;
    private PreparedStatement pstmtClearPHFileTable;
    private PreparedStatement pstmtClearPHSessionTable;
    private PreparedStatement pstmtGetAllPHSessions;
    private PreparedStatement pstmtGetPHSessionById;
    private PreparedStatement pstmtGetPHFilesForSessionOrderedByDateASC;
    private PreparedStatement pstmtRemovePHSession;
    private PreparedStatement pstmtRemovePHFilesFromPHSession;
    private PreparedStatement pstmtInsertPHSession;
    private PreparedStatement pstmtSelectAllFaFilesFromPlayHistory;
    private PreparedStatement pstmtCheckConsistency;
    private PreparedStatement pstmtResetHits;
    private PreparedStatement pstmtRemoveFileFromAllGroups;
    private PreparedStatement pstmtIsFAFileInAnyPlayList;
    private PreparedStatement pstmtRemoveGroupByParentGroupID;
    private PreparedStatement pstmtClearLoopRangeTable;
    private PreparedStatement pstmtDeleteLoopRange;
    private PreparedStatement pstmtRemoveLoopRangeByFileID;

    private PreparedStatement pstmtSelectLoopByFileID;

    private String sqlInsertGroup;
    private String sqlGetPHSessionById;
    private String sqlGetPHFilesForSessionOrderedByDateAsc;
    private String sqlClearPHFileTable;
    private String sqlClearPHSessionTable;
    /**
     * The whole statement catalogue. Besides the texts copied into fields above, it supplies the
     * UPGRADE_<version> scripts and the executeScript ids that _upgradeFA looks up by name, and
     * getSqlStatements hands it out.
     */
    private Properties sqlStatements;
    private String sqlSelectGroupByParentID;
    private String sqlRemoveGroupByParentGroupID;
    private String sqlRemovePHSessionByID;
    private String sqlInsertPHSession;
    private String sqlInsertPHFile;

    /**
     * Groups are looked up by a string key; each key can map to several groups.
     */
    // <GroupID, ArrayList<TrackGroup>>
    private HashMap<String, ArrayList<TrackGroup>> groupsIndex;
    // <GroupID, ArrayList<TrackGroup>>
    private HashMap<String, ArrayList<TrackGroup>> faPlayListgroupsIndex;

    /**
     * Nodes of the last tree built. createTreeModel and createFAPlayListsTreeModel replace
     * rootNodeNew; the search, unsorted and standard nodes below are remembered by
     * _getGroupsForParentGroup so createTreeModel can move them to fixed places at the root.
     */
    private GroupTreeNode rootNodeNew;
    private GroupTreeNode searchGroupNode;
    private GroupTreeNode unsortedGroupNode;
    private GroupTreeNode standardGroupNode;
    /**
     * Short date format in the locale from the system preferences;
     * getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO uses it to show dates of last played
     * and import time conditions in generated group names.
     */
    private DateFormat dateformater;
    /**
     * Standard group found by the last createTreeModel call; getGroupStandard returns it and it
     * stays null until a tree has been built.
     */
    private TrackGroup groupStandard;
    private BaseGroupNode youtubeGroup;
    // Whether the filearchive DB has been upgraded
    private boolean fa_upgraded = false;

    /**
     * Tree nodes created by createTreeModel: the structure node holding genres, years, favourites
     * and smart groups, the play history node with one child per session, the recently added node,
     * and the content node with video, karaoke and YouTube children.
     */
    private CountedGroupNode structureNode;
    private UserObjectNode hisSessionsNode;
    private UserObjectNode recentlyAddedNode;
    private UserObjectNode contentNode;
    private UserObjectNode karaokeContentNode;
    private UserObjectNode videoContentNode;
    private UserObjectNode youtubeContentNode;

    /**
     * Orders strings with compareToIgnoreCase, so abc and ABC compare as 0. The casts make it
     * throw ClassCastException for arguments that are not strings, and it prints some pairs to
     * standard output while comparing.
     */
    private Comparator<? super String> ignoreCaseComparator = new Comparator() {
        @Override
        public int compare(Object o1, Object o2) {
            String s1 = (String) o1;
            String s2 = (String) o2;

            int comp;
            comp = s1.compareToIgnoreCase(s2);

            if (comp == 0) {
                System.out.println("s1 = " + s1);
                System.out.println("s2 = " + s2);
            }

            if (s1.contains("LOUIS PRIMA")
                    && s2.contains("LOUIS PRIMA")) {
                System.out.println("comp = " + comp);
                System.out.println("s1 = " + s1);
                System.out.println("s2 = " + s2);
            }

            return comp;
        }
    };

    /**
     * Builds the instance in a fixed order: the file system case check, date format, logger and
     * text registry come first, because migrateFileArchiveFiles needs the registry for its dialogs
     * and must run before any database access.
     */
    private FileArchiveDBHSQL(){
        isFileSystemCaseSensitive = isFileSystemCaseSensitive();
        dateformater = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        logger = Logger.getLogger(getClass().getName());
        sf = UiDefaultsRegistry.getInstance();

        // Copies an older archive's files before the database is opened. A true result later makes
        // connectWithDB run with allowUpgrade false and makes _createGroupsIndex renumber group
        // positions by name.
        um3ArchiveMigrated = migrateFileArchiveFiles();

        // The database helper is static and may have been supplied earlier through setDb; only
        // when it is still null is the default FileArchiveDatabase created and connected here.
        if(db == null) {
            db = FileArchiveDatabase.getInstance();
            db.connect();
        }

        // Creates the in-memory root before any group row is read, because getGroupByID and
        // createTreeModel hand this object out for the root code.
        getGroupRoot();

        // The statement catalogue must be loaded before connectWithDB, which needs the create,
        // drop, insert and upgrade texts to check and prepare the schema.
        readSQLQueries();

        connectWithDB("", !um3ArchiveMigrated);

        // The script format is set only when the helper is the default database type; a helper of
        // another type supplied through setDb is left as it is.
        if (db instanceof FileArchiveDatabase) {

        	FileArchiveDatabase fileArchiveDatabase = (FileArchiveDatabase)db;

        	this.configDB();
        }


    }

    public static DatabaseAccess getDb() {
        return db;
    }

    /**
     * Called before the first getInstance, this makes the constructor use the given helper instead
     * of creating the default one. A later call changes the helper behind every following
     * db.getConnection(), such as those in addDefaultGroups, shutdown and _addGroup.
     */
    public static void setDb(DatabaseAccess db) {
        FileArchiveDBHSQL.db = db;
    }

    public static boolean isInstanceCreated(){
        if (instance != null)
            return true;
        else
            return false;
    }

    /**
     * Synchronized so two threads that call it first cannot both run the constructor, which may
     * show dialogs, copy files and open the database.
     */
    public static synchronized FileArchiveDBHSQL getInstance() {
        if(instance == null) instance = new FileArchiveDBHSQL();
        return instance;
    }

    //Wenn mit Anfuehrungszeichen umgeben, exakter Vergleich ohne Platzhalter.
    private static String getSearchPatternFromSearchText(final String searchText) {
        String pattern;
        // Text wrapped in double quotes, such as "abc" with its quotes, gives LIKE 'abc' for a
        // match of the whole value; other text such as it's gives LIKE '%it''s%' for a match
        // anywhere. A lone " character is too short for the first case and becomes LIKE '%"%'.
        if (searchText.length() > 1 && searchText.startsWith("\"") && searchText.endsWith("\"")) {
            String tmp = searchText.substring(1);
            tmp = tmp.substring(0, tmp.length()-1);
            // Single quotes are doubled so the value stays inside the SQL string literal. The %
            // and _ characters in the text are not escaped and still act as LIKE wildcards in both
            // forms.
            pattern = " LIKE '" + tmp.replaceAll("'", "''") + "'";
        } else {
            pattern = " LIKE '%" + searchText.replaceAll("'", "''") + "%'";
        }

        return pattern;
    }

    /**
     * Serializes an intelligent group rule with Java object serialization into the byte array that
     * addNewIntelligentGroup and updateIntelligentGroup keep in imageData, and _addGroup stores in
     * the group's query column. Returns null when writing fails; both streams are closed in
     * finally either way.
     */
    public static byte[] createByteArray(final FileArchiveIntelligentGroup_DAO rule) {

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        byte[] ruleBlob = null;

        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(rule);
            ruleBlob = bos.toByteArray();
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return ruleBlob;
    }

    public UserObjectNode getRecentlyAddedNode() {
        return recentlyAddedNode;
    }


    /**
     * Creates the root only once. Its uid is the ROOT code and its parent id is the text null,
     * which getGroupByID rejects like a missing id, so looking up the root's parent always yields
     * no group.
     */
    public TrackGroup getGroupRoot(){
        if(root == null){
            root = new TrackGroup(GroupType.ROOT.code);
            root.setUid(GroupType.ROOT.code);
            root.setParentGroup(null);
            root.setParentId("null");
        }
        return root;
    }


    /**
     * Ruft aus den Ressourcen die SQL-Statements aus filearchive_db_sql.xml ab und macht diese einsatzbereit.
     */
    public void readSQLQueries(){
        // A fresh Properties object on each call, so a reload also drops keys that are no longer
        // in the resource.
        sqlStatements = new Properties();
        try {
            // Any exception while decoding, decrypting or parsing the resource shows an error
            // dialog and ends the process with System.exit(0); without the catalogue no table
            // could be created and no statement prepared.
            InputStream is =
                getClass().getResourceAsStream("/res/system/filearchive_db_sql.xml");
            try {
                // the resource is decoded and decrypted before it is loaded as XML properties
                CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
                byte[] decoded = cryptoLibrary.decoder.decodeBuffer(is);
                CipherInputStream cis = new CipherInputStream(new ByteArrayInputStream(decoded), cryptoLibrary.cipher);
                sqlStatements.loadFromXML(cis);
                cis.close();
            } catch (Exception e) {
                logger.log(Level.WARNING, "Couldn't read filearchive because of a fatal system error (#001)", e);
                MainFrameDialogUtil.showErrorDialog(SwingHelper.getFocusedFrame(), "Couldn't read filearchive because of a fatal system error (#001). Please contact our support", "Fatal Error");
                System.exit(0);
            }
            if(is != null) is.close();

            // Each field takes one key of the catalogue. Properties.getProperty returns null for a
            // missing key, and that null only fails later when the text is prepared or executed.
            sqlRemoveFilesWithoutGroup = sqlStatements.getProperty("REMOVE_FILES_WITHOUT_GROUP");

            sqlDropPlaylistTable = sqlStatements.getProperty("DROP_PLAYLIST");

            sqlDropFASystem = sqlStatements.getProperty("DROP_FA_SYSTEM");
            sqlCreateFASystem = sqlStatements.getProperty("CREATE_FA_SYSTEM");

            sqlCreateFAGroup = sqlStatements.getProperty("CREATE_FA_GROUP");
            sqlCreateFAPlayListGroup = sqlStatements.getProperty("CREATE_FA_PLAYLIST_GROUP");
            sqlCreateFACuePoint = sqlStatements.getProperty("CREATE_FA_CUEPOINT");
            sqlCreateFALoopRange = sqlStatements.getProperty("CREATE_FA_LOOP_RANGE");
            sqlCreateFAFile = sqlStatements.getProperty("CREATE_FA_FILE");
            sqlCreateFAFileGroup = sqlStatements.getProperty("CREATE_FA_FILE_GROUP");
            sqlTriggerRemoveFAFile = sqlStatements.getProperty("TRIGGER_REMOVE_FA_FILE");
            sqlTriggerRemoveFAGroup = sqlStatements.getProperty("TRIGGER_REMOVE_FA_GROUP");

            sqlRemoveFACuePoint = sqlStatements.getProperty("DROP_FA_CUE_POINT");
            sqlDropFALoopRange = sqlStatements.getProperty("DROP_FA_LOOP_RANGE");

            sqlRemoveFAFile = sqlStatements.getProperty("DROP_FA_FILE");
            sqlRemoveFAFileGroup = sqlStatements.getProperty("DROP_FA_FILE_GROUP");
            sqlRemoveFAGroup = sqlStatements.getProperty("DROP_FA_GROUP");

            // INSERT_FA_GROUP takes nine parameters in the order addDefaultGroups and _addGroup
            // bind them: id, name, parent id, color, path, position, containerid, query blob and
            // hidden flag.
            sqlInsertGroup = sqlStatements.getProperty("INSERT_FA_GROUP");
            // INSERT_FA_SYSTEM_FA_VERSION takes a key and then a value; it serves every FA_SYSTEM
            // insert, since insertFASystemKey uses it for other keys as well as _saveFAVersion for
            // the version.
            sqlInsertFASystemFAVersion = sqlStatements.getProperty("INSERT_FA_SYSTEM_FA_VERSION");
            // UPDATE_FA_SYSTEM takes key, value and then the key again to select the row, as
            // updateFASystemKey binds it.
            sqlUpdateFASystem = sqlStatements.getProperty("UPDATE_FA_SYSTEM");
            sqlRemoveFASystem = sqlStatements.getProperty("REMOVE_FA_SYSTEM");


            sqlDropPHSession = sqlStatements.getProperty("DROP_PH_SESSION");
            sqlDropPHFile = sqlStatements.getProperty("DROP_PH_FILE");

            sqlCreatePHSession = sqlStatements.getProperty("CREATE_PH_SESSION");
            sqlCreatePHFile = sqlStatements.getProperty("CREATE_PH_FILE");


            sqlInsertPHSession = sqlStatements.getProperty("INSERT_PH_SESSION");
            sqlInsertPHFile = sqlStatements.getProperty("INSERT_PH_FILE");

            sqlGetAllPHSessions = sqlStatements.getProperty("GET_ALL_PH_SESSIONS");
            sqlClearPHFileTable = sqlStatements.getProperty("CLEAR_PH_FILE");
            sqlClearPHSessionTable = sqlStatements.getProperty("CLEAR_PH_SESSION");
            sqlGetPHSessionById = sqlStatements.getProperty("GET_PH_SESSION_BY_ID");
            sqlGetPHFilesForSessionOrderedByDateAsc = sqlStatements.getProperty("GET_ALL_PH_FILES_FOR_SESSION_ORDER_BY_DATE_ASC");
            sqlRemovePHSessionByID = sqlStatements.getProperty("REMOVE_PH_SESSION_BY_ID");


            //----------------------------------------------------------------------------------------
            //DELETE Queries
            //----------------------------------------------------------------------------------------
            sqlRemoveGroupByParentGroupID = sqlStatements.getProperty("REMOVE_FA_GROUPS_BY_PARENT_GROUP_ID");

            //----------------------------------------------------------------------------------------
            //SELECT Queries
            //----------------------------------------------------------------------------------------
            //Select Group by parent:
            sqlSelectGroupByParentID = sqlStatements.getProperty("SELECT_GROUP_BY_PARENT_ID");

            //----------------------------------------------------------------------------------------
            //CREATE TRIGGERS
            //----------------------------------------------------------------------------------------
            sqlCreateTriggersForFAFile = sqlStatements.getProperty("CREATE_TRIGGERS_FOR_FA_FILE");

        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Connects with the database and creates, upgrades or resets the file archive tables as needed.
     *
     * @param location unused
     * @param allowUpgrade passed on to the upgrade of an old file archive
     * @return whether the connection could be set to auto commit
     */
    public boolean connectWithDB(String location, boolean allowUpgrade){

        // Takes whatever connection the helper currently hands out. With none, nothing is checked,
        // created or prepared, and false is returned at once.
        conn = db.getConnection();
        if (conn == null)
            return false;

        boolean success = false;

        try {
            if (conn != null){
                // Auto commit is switched on, so every statement run below commits by itself. The
                // returned flag only reports whether this step succeeded; the version handling
                // after it runs either way.
                conn.setAutoCommit(true);
                success = true;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }

        String oldFAVersion = null;
        boolean tablesCreated = false;
        // A database missing any of the four core tables counts as first use and is built from
        // scratch; otherwise the version stored in FA_SYSTEM decides what happens.
        boolean firstUse = checkFirstUse();
        if(!firstUse) {
            oldFAVersion = checkForOldFAVersion();
        }

        // Three outcomes: a stored version that compares above faVersion is backed up and, only if
        // the backup worked, reset; one that compares below is upgraded; a first use is reset.
        // With no stored version, or the current one, the schema is left alone and only the
        // statements are prepared.
        if(oldFAVersion != null) {
            int compResult;
            // The assignment inside the condition keeps the comparison result for the else branch,
            // so compareVersions runs only once.
            if((compResult = CryptoLibrary.compareVersions(oldFAVersion, faVersion)) > 0) {
                //downgrade: back up the archive and reset it
                tablesCreated = FileArchive.backupFilearchive(0, oldFAVersion);
                if(tablesCreated) {
                    resetFileArchive();
                }
            } else if(compResult < 0) {
                // fa_upgraded is set even when the upgrade failed and the database was rebuilt
                // empty inside upgradeFileArchive; isFa_upgraded reports it.
                upgradeFileArchive(oldFAVersion, allowUpgrade);
                fa_upgraded = true;
            }
        } else if(firstUse) {
            resetFileArchive();
            tablesCreated = true;
        }

        // resetFileArchive has already prepared the statements after creating the tables, so they
        // are prepared here only when no reset took place.
        if(!tablesCreated) {
            //create SQL-Statements
            createSQLPreparedStatements();
        }

        return success;
    }

    /**
     * Probes FA_GROUP, FA_FILE, FA_CUE_POINT and FA_LOOP_RANGE with a one-row select; the first
     * failure marks a first use. The play history tables are not probed, and when no statement can
     * be created the answer is false, so the database is not reset.
     */
    private boolean checkFirstUse() {
        Statement stmt = null;
        boolean firstUse = false;
        try {
            stmt = conn.createStatement();
        } catch (Exception e) {
            logger.log(Level.WARNING, "DB Error", e);
        }

        if (stmt != null) {
            try {
                _stmtExecute(stmt, "SELECT TOP 1 * FROM FA_GROUP");
                _stmtExecute(stmt, "SELECT TOP 1 * FROM FA_FILE");
                _stmtExecute(stmt, "SELECT TOP 1 * FROM FA_CUE_POINT");
                _stmtExecute(stmt, "SELECT TOP 1 * FROM FA_LOOP_RANGE");
            } catch (SQLException e) {
                logger.info("There are some tables missing...Maybe it's the first use of database.");
                firstUse = true;
            } finally {
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        } else {
            logger.warning("DB error!");
        }
        return firstUse;
    }

    /**
     * Creates every table in turn and tries each one even after an earlier failure. success is the
     * AND of all steps, and the version row is written right after FA_SYSTEM has been created.
     */
    private boolean createTables() {
        boolean success = true;
        try {
            success &= update(sqlCreateFASystem);
            // Tested after the &=, so the log line and _saveFAVersion run only while every step so
            // far has succeeded.
            if (success) {
                logger.info("DB-Table FA_SYSTEM created.");
                _saveFAVersion();
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreateFAGroup);
            if (success) {
                logger.info("DB-Table fa_group created.");
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreateFAFile);
            logger.info("DB-Table fa_file created.");
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_file couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreateFAFileGroup);
            logger.info("DB-Table fa_file_group created.");
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_file_group couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreateFACuePoint);
            logger.info("DB-Table fa_cue_point created.");
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_cue_point couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreateFALoopRange);
            logger.info("DB-Table fa_loop_range created.");
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_loop_range couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreatePHSession);
            if (success) {
                logger.info("DB-Table PH_SESSION created.");
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table PH_SESSION couldn't be created!", e);
            success = false;
        }

        try {
            success &= update(sqlCreatePHFile);
            if (success) {
                logger.info("DB-Table PH_FILE created.");
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table PH_FILE couldn't be created!", e);
            success = false;
        }

        // The search index triggers are created only when the test.fa.use_lucene property is set,
        // and their result does not change the value returned here.
        if (ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
            createLucenceTriggers();
        }

        return success;
    }

    /**
     * Order matters: tables are dropped, created, the statements prepared against the new tables,
     * and only then are the default groups inserted, because addDefaultGroups needs
     * pstmtInsertGroup and getGroupByID. Only the drop result is returned; create and insert
     * failures are merely logged.
     */
    public boolean resetFileArchive() {
        logger.info("Create Database...");
        boolean reset = resetDatabase();
        createTables();
        createSQLPreparedStatements();
        addDefaultGroups();
        return reset;
    }


	/**
	 * Drops every table with its own try, so a table that never existed does not stop the others.
	 * The result is only that of the last drop, PH_FILE; an exception there gives false.
	 */
	private boolean resetDatabase() {
		try {
			drop(sqlDropFASystem);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table FA_SYSTEM could not be removed.", e1);
		}
		try {
			drop(sqlDropPlaylistTable);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table PLAYLIST could not be removed.", e1);
		}
		try {
			drop(sqlRemoveFACuePoint);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table FA_CUE_POINT could not be removed.", e1);
		}
		try {
            drop(sqlDropFALoopRange);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table FA_LOOP_RANGE could not be removed.", e1);
		}
		try {
			drop(sqlRemoveFAFileGroup);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table FA_FILE_GROUP could not be removed.", e1);
		}
		try {
			drop(sqlRemoveFAFile);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table fa_file could not be removed.", e1);
		}
		try {
			drop(sqlRemoveFAGroup);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table fa_group could not be removed.", e1);
		}
		try {
			drop(sqlDropPHSession);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table PH_SESSION could not be removed.", e1);
		}
		try {
			return drop(sqlDropPHFile);
		} catch (SQLException e1) {
			logger.log(Level.WARNING, "Database table PH_FILE could not be removed.", e1);
		}
		return false;
	}

	private synchronized boolean drop(String sql_string) throws SQLException {
		return update(sql_string);
	}

    /**
     * Stores the current DB version <code>5.1.3</code> in the <code>FA_SYSTEM</code> table.<br>
     * <br>
     * The key to store the DB version is always set to <code>fa_version</code>.
     * 
     * @return <code>true</code> if the version was stored, otherwise <code>false</code>
     */
    private boolean _saveFAVersion() {
		boolean stored;
		try {
			PreparedStatement ps = conn.prepareStatement(sqlInsertFASystemFAVersion);
			// The key and value are literals: fa_version, and the current schema version text that
			// checkForOldFAVersion compares against on the next start.
			ps.setString(1,"fa_version");
			ps.setString(2,"5.1.3");
			
			int changes = _pstmtExecuteUpdate(ps);
			// A row count of 0 or less counts as not stored and is logged; any positive count
			// counts as stored.
			if(changes <= 0) {
				logger.warning("Couldn't store fa-version 5.1.3 in table FA_SYSTEM");
				stored = false;
			} else {
				stored = true;
			}
			
			ps.close();
		} catch (SQLException e) {
			logger.log(Level.WARNING,"", e);
			return false;
		}
		return stored;
	}

	/**
	 * Runs a text that may hold several commands separated by ';', each on its own Statement. An
	 * SQLException stops the loop and reaches the caller after the earlier commands have already
	 * run, and with auto commit on they stay applied. A ';' inside a string literal would split a
	 * command, so texts given here may use it only as a separator.
	 */
	private synchronized boolean update(String sql_string) throws SQLException {
		Statement stmt;
		String[] commands = sql_string.split(";");

		boolean success = true;
		for(String cmd : commands) {
			String s = cmd.trim();
			if( ! s.isEmpty() ) {
				stmt = conn.createStatement();
				// Only -1 counts as failure; under JDBC a DDL command reports 0 and counts as
				// success.
				if (stmt.executeUpdate(s) == -1) {// Operation ging schief.
					logger.warning("db error : " + s);
					success = false;						
				} else {
					success &= true;
				}
				stmt.close();
			}
		}

        return success;
	}

	/**
	 * Inserts each browsable GroupType that has no row yet, below its parentCode, with the special
	 * group color and its sort order. The result reflects only the last insert and stays false
	 * when every group already exists, so it cannot be read as 'groups are present'.
	 */
	public boolean addDefaultGroups() {
        boolean success = false;
		try {
            // Refreshes conn from the helper and prepares pstmtInsertGroup again when it is
            // closed; _addGroup closes that shared statement in its finally block after every
            // insert, so it is often closed by the time this runs.
            conn = db.getConnection();

            // pstmtInsertGroup könnte schon geschlossen sein,
            // deshalb wird eine neue datenbankanfrage aufgebaut
            if (pstmtInsertGroup.isClosed())
                pstmtInsertGroup = conn.prepareStatement(sqlInsertGroup);
            
			// the GroupType enum class provides the default fa-system-groups
			for( GroupType grp : GroupType.getAll() ) {
					
				// get only system-groups and check whether they already exist
				if( grp.browsable && getGroupByID( grp.code ) == null ) {
					// Parameters are cleared first because the shared statement may still hold
					// values bound by an earlier insert.
					pstmtInsertGroup.clearParameters();
					pstmtInsertGroup.setString(1, grp.code);
					pstmtInsertGroup.setString(2, grp.label);
					pstmtInsertGroup.setString(3, grp.parentCode);
					// Default groups get the special group foreground as color. Parameter 5, the
					// path, is the recordings directory, the YouTube download directory or
					// getIPodDownloadsDirectory for those three groups and empty text for all
					// others.
					pstmtInsertGroup.setString(4, ColorUtils.toHex(ThemeManager.specialGroupsForeground,false));
						
					if( grp == GroupType.RECORDINGS )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getRecordingsDirectory());
					else if( grp == GroupType.YOUTUBE )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());
					else if( grp == GroupType.IOS )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath());
					else
						pstmtInsertGroup.setString(5, "");
					
					// Containerid 0 puts the group in the archive tree, the null blob marks it as
					// a plain group rather than an intelligent one, and hidden is false so the
					// tree shows it.
					pstmtInsertGroup.setInt(6, grp.sortOrder);
					pstmtInsertGroup.setInt(7,0);
					pstmtInsertGroup.setObject(8, null);
					pstmtInsertGroup.setBoolean(9, false);
					
					int changes = _pstmtExecuteUpdate(pstmtInsertGroup);
					// -1 counts as failure. success is overwritten by each insert, which is why
					// only the last inserted group decides the result.
					if( changes != -1 ) {
						success = true;
						logger.info(String.format("Successfully added FA-System-Group %s to root",grp.label));
					} else {
						success = false;
						logger.warning(String.format("Couldn't add FA-System-Group %s to root",grp.label));
					}
				}
			}			
			
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error while adding FA-System-Groups to root",e);
			success = false;
		}

		return success;
	}

    /**
     * Returns the stored version only when it differs from the current one. A missing row and the
     * current version both give null, and connectWithDB then leaves the schema as it is.
     */
    private String checkForOldFAVersion() {

		String usedFAVersion = _getUsedFAVersion();
		if(usedFAVersion == null) {
			return null;
		}
		
		if(usedFAVersion.equals("5.1.3")) {
			// we have the recent fa version 
			return null;
		}
		else return usedFAVersion;
	}
	
	/**
	 * Reads the fa_version row. A missing FA_SYSTEM table raises an SQLException that is logged at
	 * INFO level and yields null, the same as a missing row.
	 */
	private String _getUsedFAVersion() {
		String result = null;
		String query_fa_version = "SELECT value FROM FA_SYSTEM WHERE key='fa_version'";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = _stmtExecuteQuery(stmt, query_fa_version);
			if (rs.next()) {
				result = rs.getString("value");
			}
		} catch (SQLException e) {
			logger.log(Level.INFO, "", e);
		}
		finally {
			if(rs != null)
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if(stmt != null)
				try {
					stmt.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		
		
		System.out.println("usedFAVersion = "+result);
		return result;
	}

    /**
     * Checks for FileArchive files of SolvaTo 4, 3 or 2 and asks user if content should be copied.
     * @return <code>true</code> if the user chose to import, otherwise <code>false</code>
     */
    private boolean migrateFileArchiveFiles() {

        // Runs from the constructor before the database is opened, so it only looks at directories
        // and files on disk.
        File currentFileArchiveDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
				
        // prepare dialog texts
		String importTitle = "SolvaTo 4 import";
		String importMessage = "Import FileArchive from SolvaTo 4 into SolvaTo 5?";
		
		String importErrorTitle = "Update error";
		String importErrorMessage = "Can not import FileArchive from SolvaTo 4.";
		
		// The built-in English texts are the fallback when the registry is missing. The registry
		// message may hold a {version} placeholder that is filled below; String.replace leaves a
		// text without it unchanged.
		if(sf != null) {
			importTitle = sf.getString("general/dialogs/jdialog[@id='db_migration']/title", true);
			importMessage = sf.getString("general/dialogs/jdialog[@id='db_migration']/message", true);
			
			importErrorTitle = sf.getString("errors/jdialog[@id='db_update_error']/title", true);
			importErrorMessage = sf.getString("errors/jdialog[@id='db_update_error']/message", true);
		}
               
		try {
			// if FileArchive is empty ==> ask to import from an older FileArchive
			FileFilter soundFileFilter = new FileFilter() {
                @Override
                public final boolean accept(File file) {
                	if(file.isFile() && file.length() > 0)
                    	return true;
                    else
                    	return false;
                }
            };
            
            // A missing directory counts as empty too; only an empty current archive leads to an
            // import offer.
            boolean fileArchiveIsEmpty = !currentFileArchiveDir.exists() || currentFileArchiveDir.listFiles(soundFileFilter).length <= 0;
            
            logger.info("Current FileArchive is empty: "+fileArchiveIsEmpty);
            if( fileArchiveIsEmpty ) {
				
				File um4DefaultFileArchiveDir = SystemPreferences.getInstance().getUM4DefaultFileArchiveDirectory();
				// Candidate old archives are tried newest first, the version 4 directory, then 3,
				// then 2. The first one that is a directory with at least one entry of any kind is
				// offered, even if its entries are all empty files.
				boolean possibleImportExists = um4DefaultFileArchiveDir.isDirectory() && (um4DefaultFileArchiveDir.listFiles().length>0)?true:false;
				
				String version ="4";
				
				// Fills the {version} placeholder; when only the UM3 directory has entries, the
				// message shown names version 3.
				String versionMessage = importMessage.replace("{version}", version);
				
				if( ! possibleImportExists ) {
					um4DefaultFileArchiveDir = SystemPreferences.getInstance().getUM3DefaultFileArchiveDirectory();
					version = "3";
					versionMessage = importMessage.replace("{version}", version);
					
					possibleImportExists = um4DefaultFileArchiveDir.isDirectory() && (um4DefaultFileArchiveDir.listFiles().length>0)?true:false;
				}
				
				if( ! possibleImportExists ) {
					um4DefaultFileArchiveDir = SystemPreferences.getInstance().getUM2DefaultFileArchiveDirectory();
					version ="2";
					versionMessage = importMessage.replace("{version}", version);
					
					possibleImportExists = um4DefaultFileArchiveDir.isDirectory() && (um4DefaultFileArchiveDir.listFiles().length>0)?true:false;
				}
				
				if( possibleImportExists ) {
					
					// possible import exists, so ask user for import and, if user wants, copy files
					int userChoice = MainFrameDialogUtil.showConfirmationDialog((Component) SwingHelper.getFocusedFrame(), (Object) versionMessage, importTitle, JOptionPane.YES_NO_OPTION);
					if(userChoice == JOptionPane.YES_OPTION) {						
	                    
	                    // copy files from the old FileArchive to the current FileArchive
	                    currentFileArchiveDir.mkdirs();
	              
                        // The target directory is created first, since the emptiness test also
                        // passes when it does not exist. Only top-level non-empty files are
                        // copied, because listFiles is not recursive and the filter rejects
                        // directories.
                        File[] filesToMove = um4DefaultFileArchiveDir.listFiles(soundFileFilter);
                        File newFile;
						// Files with the same name in the target are handled by
						// FileHelper.copyFile. The first failed copy stops the loop, and the
						// method still returns true.
						for( File f : filesToMove ) {
							logger.info("Copy file: "+f);
							newFile = new File(currentFileArchiveDir, f.getName());
						
							boolean copied = FileHelper.copyFile(f, newFile);
							if( ! copied ) {
								// copy process failed
								if(logger != null)
									logger.warning(importErrorMessage);
								
								// inform the user about the failed import
								MainFrameDialogUtil.showConfirmationDialog((Component) SwingHelper.getFocusedFrame(), (Object) importErrorMessage, importErrorTitle, JOptionPane.OK_OPTION);
								
								break;
							}							
						}
						
						// The caller stores this result in um3ArchiveMigrated and passes its
						// negation to connectWithDB as allowUpgrade.
						return true;
					}
				}
            }                
		} catch( SecurityException se ) {
			// A SecurityException from file access shows an error dialog and reports that no
			// import took place.
			if(logger != null) logger.log(Level.WARNING, importErrorMessage,se);
			
			// display the error message
			MainFrameDialogUtil.showMessageDialog(SwingHelper.getFocusedFrame(), importErrorMessage, importErrorTitle, JOptionPane.OK_OPTION);
		}
		
		return false;
	}
	
    
    /**
     * Upgrades the FileArchive. 
     * 
     * This method first makes a backup of the current FileArchive and then executes 
     * the upgrade command for the specified version argument.<br>
     * <br> 
     * If the upgrade did not succeed, the database is shut down, reset and connected
     * again. Additionally an error dialog is shown. 
     * 
     */
    private void upgradeFileArchive(String upgradeFrom, boolean shutdownDBBeforeSubstitution) {
		// A backup of the current archive is taken before any upgrade command runs; the upgrade
		// itself then follows the catalogue script for the stored version.
		logger.info("Old FileArchive version " + upgradeFrom +". Upgrade FileArchive to 5.1.3");
		
		// make a backup of the current filearchive
		FileArchive.backupFilearchive(0L,upgradeFrom);
		
		// try to update FA
		boolean faUpgrade = _upgradeFA(upgradeFrom);
		
		// On failure the database is shut down, its files deleted and the connection opened again;
		// connectWithDB then finds the tables missing, treats it as first use and builds an empty
		// archive with the default groups.
		if(!faUpgrade) {
			
			// shutdown also closes the connection, so the database files are no longer in use when
			// they are deleted.
			shutdown();
			
			db.deleteDatabaseFiles();
			
			// and reload database
			boolean reinitedDB = connectWithDB("", true);
			// isDBShutdowned follows the new connection: false when auto commit could be set on
			// it, true otherwise, so readers stay away from a database that could not be reopened.
			if(reinitedDB) {
				isDBShutdowned = false;
			} else {
				isDBShutdowned = true;
			}
			
			// Show a dialog to user!
			String displayTitle = sf.getString("errors/jdialog[@id='db_update_error']/title", true);
			String displayMessage = sf.getString("errors/jdialog[@id='db_update_error']/message", true);
			
			MainFrameDialogUtil.showMessageDialog(SwingHelper.getFocusedFrame(), displayMessage, displayTitle, JOptionPane.OK_OPTION);
		}
		else {
			logger.info("FileArchive successfully upgraded from " + upgradeFrom +" to 5.1.3");
		
			// An upgrade that started at a 3.x version marks the archive as migrated, so the next
			// tree build renumbers group positions by name.
			if(upgradeFrom.startsWith("3")) {
				// remember that filearchive is migrated
				um3ArchiveMigrated = true;
			}
		
			if(ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
				// The search index is rebuilt only for archives that started at a 4.0.x version,
				// and only with the test.fa.use_lucene property set.
				if(upgradeFrom.startsWith("4.0")) {
					reindexLucence();
				}
			}
		}
	}

	/**
	 * Clears the search index and adds all fa files for indexing to the {@link IndexWorkerPool}.
	 */
	private void reindexLucence() {
		// clear index of old contents
		TrackSearchIndex.getInstance().clearIndex();
		
		// Progress markers around the enqueueing. The tasks are handed to IndexWorkerPool.enqueue;
		// this method does not wait for them, so the end marker can be reached before the files
		// are indexed.
		BufferUtils pl = new BufferUtils(true);
		pl.begin("Indexing...");
		
		// Uses the light loader below, which reads only the three columns the index tasks need.
		ArrayList<UMFileArchiveFile> allAffectedFAFiles = getAllFilesForLucene();
		for(UMFileArchiveFile faf : allAffectedFAFiles) {
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(0,faf));
		}
		System.out.println("allFiles = "+allAffectedFAFiles.size());
		
		pl.end(">indexed.");
	}

	/**
	 * Loads only artist, title and src. This is why the fields are read through the column map
	 * instead of createFileFromRS, which expects every FA_FILE column to be present in the map.
	 */
	public ArrayList<UMFileArchiveFile> getAllFilesForLucene() {
		
		ArrayList<UMFileArchiveFile> result = new ArrayList<UMFileArchiveFile>();
		
		String query = "SELECT artist,title,src FROM FA_FILE";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = _stmtExecuteQuery(stmt, query);
			
			// Maps each selected column constant to its 1-based position; for this query that is 1
			// for artist, 2 for title and 3 for src, in the order of the SELECT list.
			HashMap<Integer,Integer> col_pos = updateVariableColumnPosByResultSet(rs);
			while (rs.next()) { // Zeilenbezogene Schleife

				// A file object is built from its path first and then given artist and title; all
				// other fields keep their defaults.
				String src = rs.getString(col_pos.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number));
				UMFileArchiveFile faFile = new UMFileArchiveFile(src);
				
				String artist = rs.getString(col_pos.get(DatabaseColumn.ENUM_FA_FILE_COL_ARTIST.number));
				String title = rs.getString(col_pos.get(DatabaseColumn.ENUM_FA_FILE_COL_TITLE.number));
				
				faFile.setArtist(artist); faFile.setTitle(title);
				result.add(faFile);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "",e);
		} finally {
			if(rs != null) try { rs.close(); } catch (SQLException e) { logger.log(Level.WARNING, "",e); }
			if(stmt != null) try { stmt.close(); } catch (SQLException e) { logger.log(Level.WARNING, "",e); }
		}
		
		return result;
	}

    /**
     * Upgrades the database to a new version.<br>
     * 
     * The upgrade script is read from the statement <code>UPGRADE_<OLDVERSION></code>.
     * 
     * @param upgradeVersion    starts the upgrade process for the database
     * 
     * @return <code>true</code> if all SQL commands where executed successfully, 
     *         otherwise <code>false</code>
     */
    private boolean _upgradeFA(String upgradeVersion) {
		
    	boolean success = true;
		
		// The catalogue key is UPGRADE_ followed by the stored version, for example UPGRADE_4.0.3
		// for an archive stored at 4.0.3. A missing key fails the upgrade without running
		// anything.
		String targetVersion = "UPGRADE_"+upgradeVersion;
		String sqlUpgradeText = sqlStatements.getProperty(targetVersion);
		
		if(sqlUpgradeText == null) {
			logger.warning("No upgrade script found for version " + upgradeVersion );
			return false;
		}
		
		// root group parameters
		
		GroupType rootGroup = GroupType.ROOT;
		// Placeholders in curly braces are filled with group codes, labels, directories and colors
		// before any command runs. replaceAll reads its first argument as a regular expression,
		// hence the escaped braces.
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_parent_id\\}", rootGroup.code); 
		
		// play history group parameters
		
		GroupType recordGroup = GroupType.PLAY_HISTORY;
		// The play history group gets its label and code, so rows inserted by the script match the
		// GroupType entry the rest of the class looks up.
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_played_songs\\}", recordGroup.label); 
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_id\\}", recordGroup.code); 
		
		// YouTube group parameters
		
		GroupType youtubeGroup = GroupType.YOUTUBE;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_name\\}", youtubeGroup.label);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_id\\}", youtubeGroup.code);
		
		// Matcher.quoteReplacement keeps backslashes and dollar signs in directory paths literal;
		// replaceAll would otherwise read them as escapes or group references in the replacement
		// text.
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath()));
		
		// IOS group parameters
		
		GroupType iosGroup = GroupType.IOS;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_name\\}", iosGroup.label);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_id\\}", iosGroup.code);
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath()));

		// STANDARD group parameters
		
		GroupType standardGroup = GroupType.STANDARD;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_standard_name\\}", standardGroup.label);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_standard_id\\}", standardGroup.code);
		
		// RECORDINGS group parameters
		
		GroupType recordingsGroup = GroupType.RECORDINGS;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_name\\}", recordingsGroup.label);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_id\\}", recordingsGroup.code);
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getRecordingsDirectory()));
		
		// special group colors
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_fgcolor\\}", ColorUtils.toHex(ThemeManager.specialGroupsForeground,false));
		
		// The src column type follows the file system: LONGVARCHAR when it is case sensitive,
		// VARCHAR_IGNORECASE otherwise, which compares ignoring case.
		if( isFileSystemCaseSensitive() ) {
			sqlUpgradeText = sqlUpgradeText.replaceAll("\\{src_column_datatype\\}","LONGVARCHAR");
		} else {
			sqlUpgradeText = sqlUpgradeText.replaceAll("\\{src_column_datatype\\}","VARCHAR_IGNORECASE");
		}
		
		// default importtime parameter
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{default_importtime\\}", String.valueOf(System.currentTimeMillis()));
		
		
		// The placeholders are replaced in the whole text before it is split into commands at each
		// ';'.
		String[] sqls = sqlUpgradeText.split(";");
		Statement stmt = null;
		Savepoint sp = null;
		try {
			// A savepoint before the first command lets a failed run be undone with rollback(sp).
			// Each recursive call sets its own savepoint with the same name before running its own
			// script.
			sp = conn.setSavepoint("sp1");
			
			stmt = conn.createStatement();
			for( String sql : sqls ) {
				if(sql.length() > 0) {
					sql = sql.trim();
					// A part executeUpgrade=<version> chains to the script of that version, so one
					// stored version may run several scripts in a row; executeUpgrade=4.1.0 runs
					// UPGRADE_4.1.0 next. A failure anywhere in the chain makes the whole call
					// fail and triggers the rollback below.
					if(sql.startsWith("executeUpgrade")) {
						// recursively perform upgrades until current version is reached
						int pos1 = sql.indexOf("=");
						String upgradeVersionFrom = sql.substring(pos1+1);
						success &= _upgradeFA(upgradeVersionFrom);
					}
					else {
						// A part executeScript=<id> is replaced by the catalogue text stored under
						// that id, which _executeSQLCommands then splits on ';' by itself, so such
						// a text may hold several commands.
						if(sql.startsWith("executeScript")) {							
							int pos1 = sql.indexOf("=");
							String scriptId = sql.substring(pos1+1).trim();
							sql = sqlStatements.getProperty(scriptId);
						}
						
						success &= _executeSQLCommands(sql, stmt);
					}
				}
			}
			
		} catch (SQLException e) {
			logger.log(Level.WARNING, "",e);
			success = false;
		} finally {

			try { if( stmt != null ) stmt.close(); } catch( SQLException e ) {
				logger.log(Level.WARNING, "",e);
			}

			// The rollback happens only when something failed; a successful run keeps all of its
			// changes.
			if(!success && sp != null) {
				// if one of the upgrade scripts failed then sql updates need to be rolled back
				try {
					conn.rollback(sp);
				} catch (SQLException rollbackEx) {
					logger.log(Level.WARNING, "",rollbackEx);
				}
			}
		}

		return success;
	}

	/**
	 * Executes all SQL commands located in the given sql String.<br>
	 * <br>
	 * A command may be prefixed with an option of the form <code>@option</code>. A failed command
	 * whose option is the one of {@link SqlCommand.AnnotationType#IGNORE_EXCEPTIONS} does not count as failure.<br>
	 * <br>
	 * @param sql	the sql string containing sql-commands separated by <code>;</code>
	 * @param stmt	the statement to be used for mass update
	 * @return <code>true</code> if every statement executed successfully, otherwise <code>false</code> if at least
	 * one statement could not be executed successfully
	 */
	private boolean _executeSQLCommands(String sql, Statement stmt) {

		// success starts true and only a failing command without the ignore annotation turns it
		// false.
		boolean success = true;
		
		// The text is split again on ';', because a text brought in through executeScript may
		// contain several commands.
		String[] sqlCommands = sql.split(";");
		for(String command : sqlCommands) {
			
			int changed = -1;
			SqlCommand sqlCommand = new SqlCommand();
			
			// Matches an annotated command such as @opt DROP TABLE T: group 1 is the last @word
			// and group 3 the SQL after the blanks. matches() needs the whole command to fit, so
			// an annotation is seen only when the command begins with @ and has no line break,
			// since . does not match line terminators.
			Pattern pattern = Pattern.compile("(@\\w+)+(\\s*)(.*)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(command);
			if( matcher.matches() ) {
				sqlCommand.name = matcher.group(1);
				sqlCommand.value = matcher.group(3);
			} else {
				sqlCommand.value = command;
			}
			
			try {
				// A failing command is logged and leaves changed at -1; the loop goes on with the
				// next command either way.
				changed = stmt.executeUpdate(sqlCommand.value);
			} catch( SQLException ex ) {
				logger.log(Level.WARNING,command,ex);
			}
			
			// A failure counts unless the command carried the IGNORE_EXCEPTIONS annotation. An
			// unannotated command leaves name null, which never equals the annotation name, so its
			// failure always counts.
			if( ( changed == -1 ) && ! (SqlCommand.AnnotationType.IGNORE_EXCEPTIONS.annotationName.equals(sqlCommand.name)) ) {
				
				// operation failed
				logger.warning("db error : " + command);
				success = false;
			} else {
				success &= true;
			}
		}
		
		return success;
	}


    /**
     * Prepares all shared statements in one pass. The first SQLException stops the pass, leaves
     * the remaining fields with their previous value, which may be null, and returns false.
     */
    private boolean createSQLPreparedStatements() {
        boolean result = false;
        try {
            pstmtClearCuePointTable = conn.prepareStatement("DELETE FROM FA_CUE_POINT");
            pstmtClearLoopRangeTable = conn.prepareStatement("DELETE FROM FA_LOOP_RANGE");
            pstmtClearFileTable = conn.prepareStatement("DELETE FROM FA_FILE");
            pstmtClearFileGroupTable = conn.prepareStatement("DELETE FROM FA_FILE_GROUP");
            // Keeps the rows with ids '0', '1' and '2' and deletes every other group, so a full
            // clear of the archive leaves those three groups in place.
            pstmtClearGroupTable = conn.prepareStatement("DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");
            // Deletes all groups of one container; _removeAllGroups binds 0 for archive groups or
            // 1 for playlists.
            pstmtRemoveAllGroups = conn.prepareStatement("DELETE FROM fa_group WHERE containerid=?");
            pstmtRemoveAllFiles = conn.prepareStatement("DELETE FROM fa_file");
            pstmtRemoveFileFromGroup = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE_FROM_GROUP"));
            pstmtRemoveFileFromFA = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE"));
            pstmtRemoveFilesFromGroup = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILES_FROM_GROUP"));
            pstmtRemoveGroup = conn.prepareStatement("DELETE FROM FA_GROUP WHERE id=?");
            pstmtRemoveFileFromAllGroups = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));
            pstmtSelectGroupByID = conn.prepareStatement(sqlStatements.getProperty("SELECT_USER_GROUP_BY_ID"));
            pstmtSelectGroupByParentID = conn.prepareStatement(sqlSelectGroupByParentID);
            pstmtSelectUserGroupByParentID = conn.prepareStatement(sqlStatements.getProperty("SELECT_USER_GROUP_BY_PARENT_ID"));
            pstmtInsertGroup = conn.prepareStatement(sqlInsertGroup);
            pstmtInsertFile = conn.prepareStatement(sqlStatements.getProperty("INSERT_FA_FILE"));
            pstmtInsertFileGroup = conn.prepareStatement(sqlStatements.getProperty("INSERT_FA_FILE_GROUP"));
            pstmtClearGroupByID = conn.prepareStatement(sqlStatements.getProperty("CLEAR_FA_GROUP_BY_ID"));
            pstmtUpdateGroup = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_GROUP"));
            pstmtUpdateFile = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_FILE"));
            pstmtRemoveCuePointByFileID = conn.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            pstmtRemoveLoopRangeByFileID = conn.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
            pstmtSelectFilesByGroupIDLimit = conn.prepareStatement(sqlStatements.getProperty("SELECT_FILES_BY_GROUP_ID_LIMIT"));
            pstmtSelectFileBySrcWithoutGroup = conn.prepareStatement(sqlStatements.getProperty("SELECT_FA_FILE_BY_SRC_WITHOUT_GROUP"));
            pstmtSelectFileBySrc = conn.prepareStatement(sqlStatements.getProperty("SELECT_FA_FILE_BY_SRC"));
            pstmtDeleteCuePoints = conn.prepareStatement("DELETE FROM FA_CUE_POINT WHERE fa_file_id=?");
            pstmtDeleteLoopRange = conn.prepareStatement("DELETE FROM FA_LOOP_RANGE WHERE fa_file_id=?");
            pstmtUpdateFileHitsAndLength = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_FILE_HITS_AND_LENGTH"));
            pstmtUpdateFileReplayGain = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_FILE_REPLAYGAIN"));
            pstmtUpdateFileBPM = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_FILE_BPM"));
            pstmtUpdateFileLastPlayed = conn.prepareStatement(sqlStatements.getProperty("UPDATE_FA_FILE_LAST_PLAYED"));
            pstmtIsFileInOtherGroups = conn.prepareStatement(sqlStatements.getProperty("IS_FA_FILE_IN_OTHER_GROUPS"));
            pstmtCheckConsistency = conn.prepareStatement(sqlStatements.getProperty("CHECK_CONSISTENCY"));
            pstmtResetHits = conn.prepareStatement(sqlStatements.getProperty("RESET_HITS"));
            pstmtInsertPHFile = conn.prepareStatement(sqlInsertPHFile);
            // The play history read queries are forward only and read only, which is all their
            // callers need while stepping through the rows once.
            pstmtGetAllPHSessions = conn.prepareStatement(sqlGetAllPHSessions, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmtGetPHFilesForSessionOrderedByDateASC = conn.prepareStatement(sqlGetPHFilesForSessionOrderedByDateAsc, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmtClearPHSessionTable = conn.prepareStatement(sqlClearPHSessionTable, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            pstmtClearPHFileTable = conn.prepareStatement(sqlClearPHFileTable, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            pstmtGetPHSessionById = conn.prepareStatement(sqlGetPHSessionById, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            pstmtRemovePHSession = conn.prepareStatement(sqlRemovePHSessionByID, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
            pstmtUpdatePHSession = conn.prepareStatement(sqlStatements.getProperty("UPDATE_PH_SESSION"));
            pstmtSelectAllFaFilesFromPlayHistory = conn.prepareStatement(sqlStatements.getProperty("SELECT_ALL_FA_FILES_FROM_PLAYHISTORY"));
            pstmtRemovePHFilesFromPHSession = conn.prepareStatement(sqlStatements.getProperty("REMOVE_PH_FILES_BY_PH_SESSION_ID"));
            pstmtRemoveGroupByParentGroupID = conn.prepareStatement(sqlRemoveGroupByParentGroupID);
            pstmtAddCouePoint = conn.prepareStatement(sqlStatements.getProperty("ADD_CUE_POINT"));
            pstmtIsFileInGroup = conn.prepareStatement(sqlStatements.getProperty("IS_FILE_IN_GROUP"));
            pstmtSelectCuePointByFileID = conn.prepareStatement(sqlStatements.getProperty("SELECT_CUE_POINT_BY_FILE_ID"));
            pstmtSelectLoopByFileID = conn.prepareStatement(sqlStatements.getProperty("SELECT_LOOP_BY_FILE_ID"));
            pstmtSelectActionTriggerByFileID = conn.prepareStatement(sqlStatements.getProperty("SELECT_ACTION_TRIGGER_BY_FILE_ID"));
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
            logger.log(Level.WARNING, "", e);
        }
        return result;
    }

    /**
     * Sets the database's script format to BINARY on the helper's current connection; failures are
     * only logged and the rest of the setup is not affected.
     */
    public void configDB() {
        String sql = " SET SCRIPTFORMAT BINARY";
        Statement stmt = null;
        this.conn = db.getConnection();
        try {
            if (this.conn != null) {
                stmt = conn.createStatement();
                stmt.executeUpdate(sql);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
    }

    public Connection getConn() {
        return this.conn;
    }

    /**
     * Looks in the root's in-memory items first and falls back to a database lookup. The special
     * group color is set on the returned object only and not written to the database.
     */
    public TrackGroup getGroupSearch() {
        TrackGroup result = null;
        // The root is a TrackGroup that is used here as a List of its item groups.
        for (TrackGroup group : (java.util.List<TrackGroup>) this.root) {
            if (group.getUid().equals(GroupType.SEARCH_RESULTS.code)) {
                result = group;
                break;
            }
        }
        if (result == null) {
            result = getGroupByID(GroupType.SEARCH_RESULTS.code);
        }
        if (result != null) {
            result.color = (ThemeManager.specialGroupsForeground);
        }
        return result;
    }

    /**
     * Rejects null, empty text and the text null that getGroupRoot stores as the root's parent id,
     * and answers the root code from memory without any query.
     */
    public TrackGroup getGroupByID(String id) {
        if (id == null || id.length() <= 0 || id.equals("null")) {
            return null;
        }
        if (id.equals(GroupType.ROOT.code)) {
            return this.root;
        }
        // A shut down database yields no group rather than an error.
        if (isDBClosed()) {
            return null;
        }
        TrackGroup result = null;
        try {
            pstmtSelectGroupByID.setString(1, id);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectGroupByID);
            HashMap<Integer, Integer> variableColumnPositions = updateVariableColumnPosByResultSet(rs);
            // createGroup with a null parent looks the parent up through this method again, so one
            // call also loads the chain of parent groups up to the root.
            if (rs.next()) result = createGroup(rs, null, variableColumnPositions);
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return result;
    }

    /**
     * Builds a group from the current row without resolving its parent object; only the parent id
     * is set. A non-null query blob makes it an IntelligentGroup, and an SQLException gives null.
     */
    private TrackGroup createGroupFromResultSet(ResultSet rs, HashMap<Integer, Integer> variableColumnPositions) {
        TrackGroup result = new TrackGroup();
        try {
            if (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)) != null) {
                result = new IntelligentGroup();
            }
            String id = rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_ID.number));
            result.setUid(id);
            result.setName(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_NAME.number)));
            result.setParentId(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PARENT_ID.number)));
            result.setColor(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_FGCOLOR.number)));
            String path = rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PATH.number));
            // Special groups follow the directories currently set in the preferences
            if (id != null && id.equals(GroupType.RECORDINGS.code)) {
                // The stored path is replaced only when one is stored at all, so a null path stays
                // null and is not set to the preference directory.
                if (path != null && !path.equals(SystemPreferences.getInstance().master_getMixRecordingOutputDirectory())) {
                    path = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
                }
            } else if (id != null && id.equals(GroupType.YOUTUBE.code)) {
                if (path != null && !path.equals(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath())) {
                    path = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
                }
            } else if (id != null && id.equals(GroupType.IOS.code)) {
                if (path != null && !path.equals(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath())) {
                    path = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
                }
            }
            // The path ends up in colorHex, the position comes from GROUP_POS, imageData holds the
            // rule blob, and expanded carries the HIDDEN flag that _getGroupsForParentGroup tests.
            result.colorHex = (path);
            result.position = (rs.getInt(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_GROUP_POS.number)));
            result.imageData = (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)));
            result.expanded = (rs.getBoolean(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_HIDDEN.number)));
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            result = null;
        }
        return result;
    }

    /**
     * Same column mapping as createGroupFromResultSet, but the stored path is kept unchanged and
     * the parent object is set: the given parent, or, when parent is null, one looked up by id
     * through getGroupByID.
     */
    TrackGroup createGroup(ResultSet rs, TrackGroup parent, HashMap<Integer, Integer> variableColumnPositions) {
        TrackGroup result = new TrackGroup();
        try {
            if (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)) != null) {
                result = new IntelligentGroup();
            }
            result.setUid(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_ID.number)));
            result.setName(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_NAME.number)));
            if (parent == null) result.setParentGroup(getGroupByID(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PARENT_ID.number))));
            else result.setParentGroup(parent);
            result.setParentId(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PARENT_ID.number)));
            result.setColor(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_FGCOLOR.number)));
            result.colorHex = (rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PATH.number)));
            result.position = (rs.getInt(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_GROUP_POS.number)));
            result.imageData = (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)));
            result.expanded = (rs.getBoolean(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_HIDDEN.number)));
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            result = null;
        }
        return result;
    }

    public Properties getSqlStatements() {
        return sqlStatements;
    }

    /**
     * Insert or update of one cue point: pstmtAddCouePoint is run as a query for the cue id and
     * file id, and a found row leads to an update of its time, no row to an insert.
     */
    public boolean addCuePoint(UMFileArchiveFile track, int cueid, long time) {
        boolean result = false;
        try {
            pstmtAddCouePoint.clearParameters();
            pstmtAddCouePoint.setInt(1, cueid);
            pstmtAddCouePoint.setString(2, track.getID());
            ResultSet rs = _pstmtExecuteQuery(pstmtAddCouePoint);
            // Only the existence of a row matters; its columns are not read.
            if (rs.next()) result = _updateCuePoint(track, cueid, time);
            else result = _addNewCuePoint(track, cueid, time);
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't add cue point for file " + track, e);
            result = false;
        }
        return result;
    }

    /**
     * Changes the time of the cue id for the file. A statement that changes 0 rows still counts as
     * success, since only -1 counts as failure.
     */
    private boolean _updateCuePoint(UMFileArchiveFile track, int cueid, long time) {
        boolean result = false;
        try {
            PreparedStatement pstmt = conn.prepareStatement("UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?");
            pstmt.setLong(1, time);
            pstmt.setInt(2, cueid);
            pstmt.setString(3, track.getID());
            // Only -1 is treated as failure, as in the other update helpers of this class.
            if (_pstmtExecuteUpdate(pstmt) != -1) {
                result = true;
                logger.info("Cue Point " + cueid + "/" + time + " modified for file " + track.getPath());
            } else {
                result = false;
                logger.warning("Couldn't modify cue point " + cueid + "/" + time + " for file " + track);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't modify cue point " + cueid + "/" + time + " for file " + track, e);
            result = false;
        }
        return result;
    }

    /**
     * Inserts cue id, time and file id as a new row in that parameter order.
     */
    private boolean _addNewCuePoint(UMFileArchiveFile track, int cueid, long time) {
        boolean result = false;
        try {
            PreparedStatement pstmt = conn.prepareStatement("INSERT INTO fa_cue_point (id,cuetime,fa_file_id) VALUES (?,?,?)");
            pstmt.setInt(1, cueid);
            pstmt.setLong(2, time);
            pstmt.setString(3, track.getID());
            if (_pstmtExecuteUpdate(pstmt) != -1) {
                result = true;
                logger.info("Cue Point " + cueid + "/" + time + " added to DB for file " + track.getPath());
            } else {
                result = false;
                logger.warning("Couldn't add cue point " + cueid + "/" + time + " for file " + track);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't add cue point " + cueid + "/" + time + " for file " + track, e);
            result = false;
        }
        return result;
    }

    /**
     * Inserts a trigger row with file id, position and action id. It does not look for an existing
     * trigger first, so calling it twice with the same values stores two rows.
     */
    public boolean addActionTrigger(UMFileArchiveFile current, long pos, String idc) {
        boolean result = false;
        try {
            PreparedStatement pstmt = conn.prepareStatement("INSERT INTO fa_action_trigger (fa_file_id,time,action_id) VALUES (?,?,?)");
            pstmt.setString(1, current.getID());
            pstmt.setLong(2, pos);
            pstmt.setString(3, idc);
            if (_pstmtExecuteUpdate(pstmt) != -1) {
                result = true;
                logger.info(String.format("Action trigger %s on pos %d added to DB for file %s", idc, pos, current.getPath()));
            } else {
                result = false;
                logger.warning(String.format("Couldn't add action trigger  %s on pos %d added to DB for file %s", idc, pos, current.getPath()));
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, String.format("Couldn't add action trigger  %s on pos %d added to DB for file %s", idc, pos, current.getPath()), e);
            result = false;
        }
        return result;
    }

	
 
//######################################################################################	 
//ACTION TRIGGER
//######################################################################################

	
	public HashMap<Long, String> getActionTriggers(UMFileArchiveFile musicFile){
		// Collects the file's triggers into a map from time to action id; of two triggers at the
		// same time, the one read later replaces the earlier one.
		HashMap<Long, String> actionTriggers = new HashMap<Long, String>();
		try {
			pstmtSelectActionTriggerByFileID.clearParameters();
			pstmtSelectActionTriggerByFileID.setString( 1, musicFile.getID() );
			ResultSet rs = _pstmtExecuteQuery( pstmtSelectActionTriggerByFileID );
			while ( rs.next() ){
				long time = rs.getLong( "time" );
				String at_action_id = rs.getString( "action_id" );
				actionTriggers.put( time, at_action_id );
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		return actionTriggers;
	}

	/**
	 * Returns the action id of every trigger stored for the file, in the order the rows come back
	 * from the query.
	 */
	public ArrayList<String> getActionTriggers(UMFileArchiveFile musicFile, long time){
		ArrayList<String> actionTriggerList = new ArrayList<String>();
		try {
			String sql = "SELECT * FROM fa_action_trigger WHERE fa_file_id=?";
			PreparedStatement pst = conn.prepareStatement( sql );
			pst.setString( 1, musicFile.getID() );
			ResultSet rs = _pstmtExecuteQuery( pst );
			while ( rs.next() ){
				rs.getLong( "time" );
				String at_action_id = rs.getString( "action_id" );
				actionTriggerList.add( at_action_id );
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		return actionTriggerList;
	}
	
//######################################################################################	
//FILE	
//######################################################################################		
	
	public boolean addFileToFAAndGroup(TrackGroup trackGroup, UMFileArchiveFile musicFile) {
		// Nothing is written when the file is already linked to the group, and that case reports
		// true.
		if (this.isFileInGroup(musicFile, trackGroup) ) {
			return true;
		} else {
			try {
				// Parameters 1 to 23 follow the column order of INSERT_FA_FILE, the same order
				// fa_file_insert uses; parameter 23 is the import time, set to the moment of this
				// call.
				pstmtInsertFile.setString(1, musicFile.getID());
				pstmtInsertFile.setString(2, musicFile.getPathStr());
				pstmtInsertFile.setString(3, musicFile.getArtist());
				pstmtInsertFile.setString(4, musicFile.getTitle());
				pstmtInsertFile.setDouble(5, musicFile.getBPM());
				pstmtInsertFile.setString(6, musicFile.getAlbum());
				pstmtInsertFile.setString(7, musicFile.getVersion());
				pstmtInsertFile.setString(8, musicFile.getYear());
				pstmtInsertFile.setString(9, musicFile.getGenreName());
				pstmtInsertFile.setString(10, musicFile.getComments());
				pstmtInsertFile.setLong(11, musicFile.getLength());
				pstmtInsertFile.setInt(12, musicFile.getRating());
				pstmtInsertFile.setInt(13, musicFile.getHits());
				pstmtInsertFile.setDouble(14, musicFile.getReplayGain() );
				pstmtInsertFile.setInt(15, musicFile.getTrackNo());
				pstmtInsertFile.setInt(16, musicFile.getBitrate());
				pstmtInsertFile.setInt(17, musicFile.getTracksTotal());
				pstmtInsertFile.setInt(18, musicFile.getMediaType());
				// A file without meter makes getMeter() return null, so the field access throws
				// NullPointerException; the catch turns that into meter id 0.
				int meter_id = 0;
				try {
					meter_id = musicFile.getMeter().id;
				} catch (NullPointerException nex) {
					meter_id = 0;
				}
				pstmtInsertFile.setInt( 19, meter_id );
				pstmtInsertFile.setString(20, musicFile.getDanceStyle());
				pstmtInsertFile.setLong(21, musicFile.getLastPlayed());
				pstmtInsertFile.setString(22, musicFile.getComposer());
				pstmtInsertFile.setLong(23, System.currentTimeMillis());
				this._pstmtExecuteUpdate(pstmtInsertFile);
			} catch (SQLException e) {
				// A failed file insert is only logged; the link insert below still runs, so the
				// result reports only whether the link was stored.
				logger.log(Level.WARNING, "Couldn't insert file " + musicFile.toString(), e);
			}

			boolean success = false;
			try {
				pstmtInsertFileGroup.setString(1, musicFile.getID());
				pstmtInsertFileGroup.setString(2, trackGroup.getUid());
				// Parameters are the file id and the group uid; -1 is the only failure code.
				if (this._pstmtExecuteUpdate(pstmtInsertFileGroup) != -1) {
					success = true;
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING, "Couldn't add file "+ musicFile +" to table FA_FILE_GROUP", e);
			}
			return success;
		}		
	}
	
	public boolean isFileInGroup(UMFileArchiveFile musicFile, TrackGroup trackGroup){
		return isFileInGroup(musicFile.getID(), trackGroup);
	}
	
	/**
	 * True when the membership query returns any row; a database error reads as not in the group.
	 */
	public boolean isFileInGroup(String fileID, TrackGroup trackGroup){
		boolean isInGroup = false;
		ResultSet rs = null;
		try {
			pstmtIsFileInGroup.clearParameters();
			pstmtIsFileInGroup.setString(1, fileID);
			pstmtIsFileInGroup.setString(2, trackGroup.getUid());
			rs = _pstmtExecuteQuery( pstmtIsFileInGroup );
			if ( rs.next()){
				isInGroup = true;
			}
		} catch ( SQLException e) {
			logger.log(Level.WARNING, "",e);
		}
		return isInGroup;
	}
	
//######################################################################################	
//PLAY HISTORY: SESSION	
//######################################################################################
	
	public boolean addHistorySession(HistorySession session) {
		boolean success = false;
		try {
			// Takes the helper's current connection and prepares a fresh insert on each call; the
			// statement is closed in finally whether or not the insert worked.
			conn = db.getConnection();
			pstmtInsertPHSession = conn.prepareStatement(sqlInsertPHSession);
			pstmtInsertPHSession.setString(1, session.getUid());
			pstmtInsertPHSession.setString(2, session.getName());
			// Parameters: session uid, session name and start timestamp.
			pstmtInsertPHSession.setTimestamp(3, session.startTime);
			if (_pstmtExecuteUpdate(pstmtInsertPHSession)!= -1) {
				success = true;
				logger.info("addHistorySession "+session.getName());
				
			}else{
				logger.warning("Couldn't addHistorySession "+session);
			}
			
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't addHistorySession " +session, e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.log(Level.WARNING, "", e);
			}
		}finally{
			if ( pstmtInsertPHSession != null ){
				try {
					pstmtInsertPHSession.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "",e);
				}
			}
		}
		return success;
	}
	
	
	/**
	 * Insert or update of loop range nr for the file: an existing row gets the new in and out
	 * points, otherwise a new row is inserted. The variable named removed holds the update or
	 * insert result.
	 */
	public boolean addLoopRange(UMFileArchiveFile musicFile, int nr, long in, long out) {
		boolean removed = false;
		try {
			PreparedStatement pstmt = this.conn
					.prepareStatement("SELECT id FROM FA_LOOP_RANGE WHERE id=? AND fa_file_id=?");
			pstmt.setInt(1, nr);
			pstmt.setString(2, musicFile.getID());
			ResultSet rs = this._pstmtExecuteQuery(pstmt);
			if (rs.next()) {
				removed = this._updateLoopRange(musicFile, nr, in, out);
			} else {
				removed = this._addNewLoopRange(musicFile, nr, in, out);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add loop range for file " + musicFile, e);
		}
		return removed;
	}

	private boolean _updateLoopRange(UMFileArchiveFile musicFile, int nr, long in, long out) {
		boolean success = false;
		try {
			String sql = "UPDATE FA_LOOP_RANGE SET loop_in=?, loop_out=? WHERE id=? AND fa_file_id=?";
			PreparedStatement pstmt = this.conn.prepareStatement(sql);
			pstmt.setLong(1, in);
			pstmt.setLong(2, out);
			pstmt.setInt(3, nr);
			pstmt.setString(4, musicFile.getID());
			if (this._pstmtExecuteUpdate(pstmt) != -1) {
				success = true;
				logger.info("Loop-Range: IN-OUT=" + in + "-" + out + " modified for file " + musicFile.getPath());
			} else {
				logger.warning("Couldn't modify loop range " + nr + "/" + in + "-" + out + " for file " + musicFile);
			}
		} catch (SQLException e) {
			logger.warning("Couldn't modify loop range " + nr + "/" + in + "-" + out + " for file " + musicFile);
		}
		return success;
	}

	private boolean _addNewLoopRange(UMFileArchiveFile musicFile, int nr, long in, long out) {
		boolean success = false;
		try {
			String sql = "INSERT INTO FA_LOOP_RANGE (id,loop_in,loop_out,fa_file_id) VALUES (?,?,?,?)";
			PreparedStatement pstmt = this.conn.prepareStatement(sql);
			pstmt.setInt(1, nr);
			pstmt.setLong(2, in);
			pstmt.setLong(3, out);
			pstmt.setString(4, musicFile.getID());
			if (this._pstmtExecuteUpdate(pstmt) != -1) {
				success = true;
				logger.info("Loop Range " + nr + " added to DB for file " + musicFile.getPath());
			} else {
				logger.warning("Couldn't add loop range " + nr + " for file " + musicFile);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add loop range " + nr + " for file " + musicFile, e);
		}
		return success;
	}
	
	
	public boolean addPHFile(String sessionID, PlayHistoryEntry entry) {
		// While the database is shut down the entry is not stored and true is returned.
		if (isDBShutdowned()) {
			return true;
		}
		if ( entry == null || entry.file == null || sessionID == null) {
			return false;
		}
		// Writes the session id into the caller's entry object, which is then stored as its
		// description.
		entry.description = sessionID;
		boolean success = false;
		try {
			conn = db.getConnection();
			pstmtInsertPHFile = conn.prepareStatement(sqlInsertPHFile);
			// Parameters: entry key, session id, file id and the play timestamp.
			pstmtInsertPHFile.setString(1, entry.key);
			pstmtInsertPHFile.setString(2, entry.description);
			pstmtInsertPHFile.setString(3, entry.file.getID());
			pstmtInsertPHFile.setTimestamp(4, entry.timestamp);
			if (_pstmtExecuteUpdate(pstmtInsertPHFile)!= -1) {
				success = true;
				logger.info("add file to history "+entry.file.getID());
				
			}else{
				logger.warning("Couldn't add file to history  "+entry);
			}
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't add file to history "+ entry, e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				logger.log(Level.WARNING, "", e);
			}
		} finally {
			if ( pstmtInsertPHFile != null ){
				try {
					pstmtInsertPHFile.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "",e);
				}
			}
		}
		
		return success;		
	}
	
	public boolean isDBShutdowned(){
		return isDBShutdowned;
	}
	
	
	/**
	 * Checks whether all files in the fa database are still reachable and
	 * removes the unreachable ones from the fa. Stops at the first file that
	 * lies on a CD.
	 * 
	 * @return the number of files removed from the fa or -1 on errors.
	 */
	public int checkFAConsistency() {
		int deleted = 0;
		try {
			// Walks the rows of CHECK_CONSISTENCY and deletes each file whose src no longer exists
			// on disk through removeFileFromFA; the count includes only deletions that reported
			// success.
			ResultSet rs = _pstmtExecuteQuery(pstmtCheckConsistency);
			updateVariableColumnPosByResultSet(rs);
			while (rs.next()) {
				String id = rs.getString("id");
				String src = rs.getString("src");
				File file = new File(src);
				if (src.indexOf("cd://") == 0) {
					return deleted;
				}
				// A missing file is rebuilt from just its id and path, which is all
				// removeFileFromFA needs.
				if ( !file.exists() ) {
					UMFileArchiveFile musicFile = new UMFileArchiveFile();
					musicFile.setID(id);
					musicFile.setPathStr(src);
					boolean success = removeFileFromFA(musicFile);
					if ( success){
						deleted++;
					}
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "FA consistency check failed", e);
			// -1 replaces the count even when some files were removed before the error.
			deleted = -1;
		}
		return deleted;
	}

	/**
	 * Removes a file and the rows that refer to it in this order: cue points, all group links,
	 * playlist entries and then the FA_FILE row. A cue point failure or a -1 from the link delete
	 * returns false before the file row is touched.
	 */
	public boolean removeFileFromFA(UMFileArchiveFile file) {
		
		boolean success = true;
		
//---> (1) REMOVE CUE POINTS FOR FILE>
		success = success & deleteCuePointsFor(file);
		if ( !success ){
			logger.warning("Couldn't delete file " + file + " because of errors while deleting cuepoints for file.");
			return false;
		}
		try {
//---> (1) REMOVE FILE FROM EVERY GROUP>		
			pstmtRemoveFileFromAllGroups.setString( 1, file.getID() );
			// Deletes the file's links to every group at once, keyed by the file id.
			if (this._pstmtExecuteUpdate(pstmtRemoveFileFromAllGroups)!= -1) {
				success = success & true;
				logger.info("File " + file.getName()+" deleted from all groups (Table: FA_FILE_GROUP");
			}else{
				success = success & false;
	            
			}
			if ( !success ){
				return false;
			}
		
//---> (2) REMOVE FILE FROM ALL PLAYLISTS	
			removeFromPlaylists(file);
		
//---> (3) REMOVE FILE FROM FILE ARCHIVE >>		
			pstmtRemoveFileFromFA.setString(1, file.getID());
			// The playlist removal just before this is not checked; a failure there does not stop
			// the FA_FILE row from being deleted.
			if (this._pstmtExecuteUpdate(pstmtRemoveFileFromFA)!= -1) {
				success = success & true;
				logger.info("File " + file.getName()+" deleted from table FA_FILE.");
			}else{
				success = success & false;
			}
				
		} catch (SQLException e) {
			logger.log(Level.WARNING, "File " + file.getName()+" couldn't be removed from table FA_FILE." , e);
		}
		return success;
	}
	
	/**
	 * True whenever the delete ran, even when the file had no cue points; false only on an
	 * SQLException.
	 */
	private boolean deleteCuePointsFor(UMFileArchiveFile file){
		try {
			pstmtDeleteCuePoints.setString( 1, file.getID() );
			this._pstmtExecuteUpdate(pstmtDeleteCuePoints);
			return true;
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		}	
	}
	
	public boolean removeFromPlaylists(UMFileArchiveFile file){
		boolean success = false;
		try {
			// The statement is prepared on first use and kept in the field for later calls.
			if ( pstmtRemoveFileFromPlaylists == null ){
				pstmtRemoveFileFromPlaylists = conn.prepareStatement( sqlStatements.getProperty("DELETE_FA_FILE_FROM_PLAYLISTS"));
			}
			pstmtRemoveFileFromPlaylists.setString(1, file.getID());
			if (this._pstmtExecuteUpdate(pstmtRemoveFileFromPlaylists)!= -1) {
				success = true;
				logger.info("File " + file.getName()+" deleted from Playlists.");
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "File " + file.getName()+" couldn't be removed from Playlists." , e);
		}
		return success;
	}
	
	/**
	 * Deletes all fa data: play history, loop ranges, cue points, group
	 * assignments, playlists, files and groups.
	 * @return true if every table except the playlists was cleared
	 */
	public boolean clearFileArchive(){
		// Play history goes first through the non-committing helpers, then the archive tables from
		// detail and link rows to files and groups; each step runs even when an earlier one
		// failed.
		boolean success = true;
		Statement stmt = null;
		//Play History Session and Files
		success = success & this.clearTablePHSession();
		success = success & this.clearTablePHFile();
		
//---> (1) delete loop range		
		try {
			this._pstmtExecuteUpdate(this.pstmtClearLoopRangeTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear table fa_loop_range.", e);
			success = false;
		}
//---> (2) delete cue points		
		try {
			this._pstmtExecuteUpdate(this.pstmtClearCuePointTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear table fa_cue_point.", e);
			success = false;
		}
//---> (3) delete file group connection
		try {			
			this._pstmtExecuteUpdate(this.pstmtClearFileGroupTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear table FA_FILE_GROUP.", e);
			success = false;
		}
//---> (4) clear playlist
		try {
			// The playlist table is cleared with a plain statement of its own; its errors are
			// ignored and the statement is closed in finally.
			stmt = conn.createStatement();
			stmt.executeUpdate("DELETE FROM PLAYLIST");
		} catch (SQLException e) {
		}
		finally {
			if ( stmt != null ) {
				try {
					stmt.close();
				} catch (SQLException e) {
				}
			}				
		}
//---> (5) file table
		try {
			this._pstmtExecuteUpdate(this.pstmtClearFileTable);
		} catch (Exception e1) {
			e1.printStackTrace();
			logger.log(Level.WARNING, "Couldn't clear table fa_file.", e1);
			success = false;
		}
//---> (6) group table
		try {
			// pstmtClearGroupTable keeps the groups with ids '0', '1' and '2', so those rows
			// survive a full clear.
			this._pstmtExecuteUpdate(this.pstmtClearGroupTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear table fa_group.", e);
			success = false;
		}
		return success;
	}
	
	/**
	 * Unlike clearPHSessionTable, this helper neither commits nor rolls back.
	 */
	private boolean clearTablePHSession(){
		boolean success = true;
		try {
			this._pstmtExecuteUpdate(this.pstmtClearPHSessionTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			success = false;
		}
		return success;
	}

	/**
	 * Unlike clearPHFileTable, this helper neither commits nor rolls back.
	 */
	private boolean clearTablePHFile(){
		boolean success = true;
		try {
			this._pstmtExecuteUpdate(this.pstmtClearPHFileTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
			success = false;
		}
		return success;
	}
	
	/**
	 * Removes all subgroups of the search group and clears the search group
	 * itself.
	 * @return true on success, false on errors
	 */
	public boolean clearSearchGroup() {
		TrackGroup searchGroup = this.getGroupSearch();
		// Both steps are combined with the non-short-circuit &, so the search group is cleared
		// even when removing its subgroups failed.
		boolean success = true;
		
		//STEP1: remove subgroups of search group
		success = success & removeGroupsByParentGroup(searchGroup);
		//STEP2: clear search group
		success = success & clearGroup(searchGroup);
		
		return success;
	}
	
	
	/**
	 * Loads the direct subgroups from the database, without play history, and removes each one
	 * through removeGroup; & instead of && makes every removal run even after one has failed.
	 */
	public boolean removeGroupsByParentGroup(TrackGroup parentGroup){
		boolean success = true;
		TrackGroup group = null;
		// The subgroups are read once up front, so removing them does not disturb the loop.
		ArrayList<TrackGroup> childGroups = getSubGroupsAsList(parentGroup);
		int size = childGroups.size();
		for (int i=0; i < size; i++){
			group = childGroups.get(i);
			if ( group != null ){
				success = success & this.removeGroup(group);				
			}		
		}
		return success;	
	}
	
	/**
     * Returns the sub-groups of the given group, without the play history
     * group.
     */
	public ArrayList<TrackGroup> getSubGroupsAsList(TrackGroup group) {
		ResultSet rs = null;
		ArrayList<TrackGroup> groups = new ArrayList<TrackGroup>();
		try {
			// The user group query takes the parent uid twice, as its first and second parameter.
			pstmtSelectUserGroupByParentID.setString( 1, group.getUid() );
			pstmtSelectUserGroupByParentID.setString( 2, group.getUid() );
			rs = _pstmtExecuteQuery( pstmtSelectUserGroupByParentID );
			// HashMap allows access to columns without knowing the columns position.
			HashMap<Integer, Integer> fields = updateVariableColumnPosByResultSet(rs);
			TrackGroup createdGroup = null;
			while (rs.next()){
				createdGroup = createGroup( rs, group, fields );
				// Play history is left out of the list even when the query returns it.
				if ( !createdGroup.getUid().equals( GroupType.PLAY_HISTORY.code) ){
					groups.add( createdGroup );
				}
			}
			
		} catch ( SQLException e) {
			logger.log(Level.WARNING, "",e);
		}finally{
			if ( rs != null ){
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "",e);
				}
			}
		}
		return groups;
	}
	
	/**
	 * Removes the group together with its in-memory subgroups.
	 */
	public boolean removeGroup( TrackGroup group){
		return removeGroup(group, true);
	}

                
	/**
	 * Removes the given group from the database.</P>
	 * NOTE:</BR>
	 * - Delivers true if the delete statement succeeded</BR>
	 * - Delivers false if an error occurs</BR>
	 * 
	 * @param group		the group to delete from the database
	 * @param recursive	whether the subgroups are removed first
	 * 
	 * @return	true or false depending on the success
	 */
	public boolean removeGroup(TrackGroup group, boolean recursive)
	{
		boolean result = false;

		// Children are taken from the in-memory group, not from the database, so only subgroups
		// loaded into the object are removed first; the result of those removals is overwritten by
		// this group's own result.
		if(recursive)
			for (int i = 0; i < group.size(); i++)
				result = removeGroup((TrackGroup)group.getItem(i));

		try
		{
			// The group's entries are cleared before the group row itself is deleted; the result
			// of the clear is not checked.
			clearGroup(group);
			
			pstmtRemoveGroup.setString(1, group.getUid());
			
			int amountChanges = _pstmtExecuteUpdate(pstmtRemoveGroup);
			
			if (amountChanges != -1)
			{
				result = true;

				String parentName = null;
				if(group.getParentGroup() != null) 
					parentName = group.getParentGroup().getName();
				logger.info(
						"Remove subgroup" +
						group.getName() +
						" from group " +
						parentName);
			}
			else
				result = false;
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Group " + group.getName() + " couldn't be removed from db.", e);
		}

		// The group is detached from its in-memory parent whether or not the database delete
		// worked.
		group.removeFromParent();
		
		return result;
	}

	
	/**
	 * Clears the entries of the group in the database.</P>
	 * 
	 * @param group		the group to clear
	 * 
	 * @return true or false depending on the success
	 */
	public boolean clearGroup(TrackGroup group)
	{
		boolean result = false;
		
		try
		{
			// Returns false without any database call when the statement was never prepared, for
			// example when createSQLPreparedStatements stopped before reaching it.
			if (pstmtClearGroupByID != null)
			{
				pstmtClearGroupByID.setString(1, group.getUid());
				int amountChanges = _pstmtExecuteUpdate(pstmtClearGroupByID);
				
				if (amountChanges != -1 )
				{
					result = true;
					logger.info("Group <" + group.getName() + "> successfully removed.");
				}
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear group: " + group.getName(), e);
		}
		
		return result;
	}
	
	/**
	 * Clears the whole files and files sessions (history) tables 
	 * @return boolean 
	 */
	public boolean clearWholePlayHistory()
	{		
		// File entries are cleared first; the sessions are cleared only when that worked, so a
		// failure cannot leave play entries whose session is gone.
		boolean result = clearPHFileTable();
		if (result)
			result&=clearPHSessionTable();
		return result;
	}
	
	/**
	 * Clears the "PH_File" table
	 * @return boolean 
	 */
	public boolean clearPHFileTable()
	{
		boolean result;
		try
		{
			// A result of -1 rolls back and reports false; any other count commits.
			int amountChanges = _pstmtExecuteUpdate(pstmtClearPHFileTable);
			
			if (amountChanges != -1)
			{
				result = true;
				conn.commit();
			}
			else
			{
				result = false;
				conn.rollback(); 
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_FILE.", e);
			result = false;
			try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", e);}
		}
		
		return result;	
	}
	
	/**
	 * Clears the "PH_Session" table
	 * @return boolean 
	 */
	public boolean clearPHSessionTable()
	{
		boolean result;

		try
		{
			// Same pattern as clearPHFileTable for the session table.
			int amountChanges = _pstmtExecuteUpdate(pstmtClearPHSessionTable);
			
			if (amountChanges != -1)
			{
				result = true;
				conn.commit();
			}
			else
			{
				result = false;
				conn.rollback(); 
			}
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "Couldn't clear table PH_SESSION.", e);
			result = false;
			try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", e);}
		}
		
		return result;
	}
	
	/**
	 * Commits on the connection; errors are printed, and the result is true in every case.
	 */
	public boolean commitJDBC()
	{
		try
		{
			conn.commit();
		} catch (SQLException e){e.printStackTrace();}
		return true;
	}

	/**
	 * Sends a COMMIT statement and then calls Connection.commit; a negative update count or any
	 * exception makes the result false.
	 */
	public boolean commit()
	{
		int amountChanges;
		boolean result = false;
		final String query = "COMMIT";
		Statement statement = null;
		try
		{
			statement = conn.createStatement();
			amountChanges = statement.executeUpdate(query);
			
			if (amountChanges < 0)
			{
				logger.warning("error while commiting database");
				result = false;
			}
			else
				result = true;

			conn.commit();
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "", e);
			result = false;
		}
		finally 
		{
			if (statement != null)
			{
				try 
				{ 
					statement.close();
				} 
				catch (SQLException e) 
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return result;
	}

	/**
	 * Writes all changes into the database files (CHECKPOINT), so a copy of the files taken now
	 * holds them.
	 */
	public boolean checkpoint()
	{
		Statement statement = null;
		try
		{
			statement = conn.createStatement();
			// Runs the database's CHECKPOINT command; false when it raised an error.
			statement.execute("CHECKPOINT");
			return true;
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "", e);
			return false;
		}
		finally
		{
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (SQLException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}

	public void commitChanges()
	{
		// Shuts the database down and opens it again through reconnect; isDBShutdowned is true in
		// between, so readers return empty results during that window.
		shutdown();
		reconnect();
	}
	
	public void shutdown()
	{
		// A second call is harmless, since a closed database returns at once.
		if (this.isDBClosed())
			return;

		// In multi-instance mode nothing happens unless the server has been started.
		if (SystemPreferences.getInstance().fa_isMultiInstanceMode())
		{
			if (!db.isServerStarted())
				return;
		}

		// The flag is raised before the command so readers stop using the connection, and lowered
		// again if SHUTDOWN COMPACT fails.
		this.isDBShutdowned = true;
		final String query = "SHUTDOWN COMPACT";
		
		// Refreshes conn from the helper so the command goes to the connection the helper
		// currently hands out.
		conn = db.getConnection();
		
		Statement statement = null;
		try
		{
			statement = conn.createStatement();
			statement.executeUpdate(query);
		}
		catch(SQLException e)
		{
			logger.log(Level.WARNING, "", e);
			this.isDBShutdowned = false;
		}
		finally 
		{
			if (statement != null)
			{
				try 
				{ 
					statement.close();
				} 
				catch (SQLException e) 
				{
					logger.log(Level.WARNING, "", e);
				}
			}
			
			try 
			{ 
				// The connection is closed in every case, including after a failed shutdown.
				conn.close();
			} 
			catch (SQLException e) 
			{
				logger.log(Level.WARNING, "", e);
			}				
		}
	}	
	
	public void reconnect()
	{
		// Opens a new connection and runs the whole connectWithDB path again, including the
		// version checks and statement preparation; the flag is cleared only when that reports
		// success.
		conn = FileArchiveDatabase.getInstance().newConnection();
		if (connectWithDB("", true))
			this.isDBShutdowned = false;
	}
	
	/**
	 * Builds the tree by loading subgroups level by level through getSubGroups; when NativePlayer
	 * reports the feature checked below, a play history node with one child per session is added
	 * first.
	 */
	public GroupTreeNode createTreeModel_orig()
	{
		GroupTreeNode rootNode = new GroupTreeNode(root);
		
		// Clearing the root first keeps a repeated build from adding its items twice.
		root.clear();  
		
		// Load History
		if (NativePlayer.isFeatureAvailable(10))
		{
			// The play history group is attached to the root in memory only, as its parent.
			TrackGroup sessionHistoryGroup = getGroupSessionHistory();
			sessionHistoryGroup.setParentGroup(root);
			GroupTreeNode sessionsNode = new GroupTreeNode(sessionHistoryGroup);
			rootNode.add(sessionsNode);
			
			ArrayList<HistorySession> allHistorySessions = getAllHistorySessions();
			for (HistorySession current : allHistorySessions)			
				sessionsNode.add(new GroupTreeNode(current));
		}


		// Search and unsorted groups join the root's items, so _createTreeModel turns them into
		// nodes with their subgroups.
		root.addItem(getGroupSearch());
		root.addItem(getGroupUnsorted());
		
		return _createTreeModel(rootNode, getSubGroups(root));
	}

	/**
	 * 
	 * @return GroupTreeNode 
	 */	
	public GroupTreeNode createTreeModel()
	{					
		// Rebuilds the archive tree from all group rows: the root's items are cleared and refilled
		// by _getGroupsForParentGroup while the nodes are created.
		rootNodeNew = new GroupTreeNode(root);
		root.clear();	
		
		ArrayList<TrackGroup> groups = getAllGroups2Test();
		boolean hasStandardgroup = false;
		// The standard group must exist; it is remembered for getGroupStandard.
		for (TrackGroup group: groups)
		{
			if (group.getUid().equals(GroupType.STANDARD.code)) 
			{
				groupStandard = group;
				hasStandardgroup = true;
			}	
		}
				
		// Without the standard group, the default groups are inserted and the whole build starts
		// over.
		if(!hasStandardgroup)	
		{
			logger.info("Standard group not in FileArchive! Recreate default groups now.");
			addDefaultGroups();
			
			return createTreeModel();
		}
		// _createGroupsIndex also stores the index in groupsIndex, which
		// getSubgroupIDsForParentGroup, getGroupAndSubgroupIDs and getFileCount need afterwards.
		_getGroupsForParentGroup(_createGroupsIndex(groups), rootNodeNew, root);
				
		TrackGroup sessionHistoryGroup = getGroupSessionHistory();
		// A new history node is built only when the play history group row exists; its children
		// are the sessions in the order getAllHistorySessions returns them.
		if(sessionHistoryGroup != null) 
		{
			sessionHistoryGroup.setName(GroupType.PLAY_HISTORY.label);
			sessionHistoryGroup.setParentGroup(root);			 
			hisSessionsNode = new UserObjectNode(sessionHistoryGroup);  
			ArrayList<HistorySession> allHistorySessions = getAllHistorySessions();
			for (HistorySession current : allHistorySessions)	
			{	
				UserObjectNode sessionNode = new UserObjectNode(current);
				hisSessionsNode.add(sessionNode);
			} 
		} 
		
		//History End
			
		RecentlyAddedGroup ra = getGroupRecentlyAdded();
		// The recently added group is a new object on each build and is not read from the
		// database.
		recentlyAddedNode = new UserObjectNode(ra);
		
		// Init structurenode
		TrackGroup g = new FileArchiveGroup(GroupType.STRUCTURED.label);
		// The structure group is created only in memory with the special group color; it has no
		// database row.
		g.color = ThemeManager.specialGroupsForeground;

		structureNode = new CountedGroupNode((FileArchiveGroup)g);		
		{

			GenresNode gr = new GenresNode();  
			// Math.min clamps each index to the current child count, so no insert goes past the
			// end: genres end at 0, years at 1, favourites at 2 and smart groups at 3.
			structureNode.insert(gr, Math.min(0, structureNode.getChildCount()));
			
			YearsGroupNode yr = new YearsGroupNode();  
			structureNode.insert(yr, Math.min(1, structureNode.getChildCount()));
		}
			
			{  
				FavouritesGroup fv = new FavouritesGroup();  
				
				structureNode.insert(fv, Math.min(2, structureNode.getChildCount()));			
			}  
			
			{
				SmartGroup sm = new SmartGroup();
				structureNode.insert(sm, Math.min(3, structureNode.getChildCount()));
			}								
		
		// Init Contentnode, be carefull with index!
		{
			ContentGroup gr = new ContentGroup();
			contentNode = new UserObjectNode(gr); 

			KaraokeGroup krk = new KaraokeGroup();
			karaokeContentNode = new UserObjectNode(krk);
			
			VideoGroup vid = new VideoGroup();  
			videoContentNode = new UserObjectNode(vid);
			
			youtubeContentNode = new UserObjectNode(getGroupYouTube());
		
			// The content node gets video, karaoke and YouTube children in this order.
			contentNode.add(videoContentNode);
			contentNode.add(karaokeContentNode);
			contentNode.add(youtubeContentNode);
		}

		// Insert all nodes in StandardTree
        if (standardGroupNode != null) 
		{ 
			// Math.min(0, n) is always 0, so each insert goes to the front: after the three calls
			// the order is history, recently added, structure, and then the standard group's own
			// subgroups.
			standardGroupNode.insert(structureNode, Math.min(0, standardGroupNode.getChildCount()));
			standardGroupNode.insert(recentlyAddedNode, Math.min(0, standardGroupNode.getChildCount()));
			standardGroupNode.insert(hisSessionsNode, Math.min(0, standardGroupNode.getChildCount()));
		}
                
		// Insert all roots in RootTree
        // An IllegalArgumentException from the tree operations is only logged
		try 
		{
			// The three special nodes are first taken out of wherever the recursive build put them
			// and then inserted at fixed places. With user groups A and B left at the root, the
			// result is search, standard, unsorted, A, B; isNodeChild(null) is false, so a missing
			// node is skipped.
			if (rootNodeNew.isNodeChild(searchGroupNode)) rootNodeNew.remove(searchGroupNode);
			if (rootNodeNew.isNodeChild(unsortedGroupNode)) rootNodeNew.remove(unsortedGroupNode);
			if (rootNodeNew.isNodeChild(standardGroupNode)) rootNodeNew.remove(standardGroupNode);
			
			if (searchGroupNode != null) rootNodeNew.insert(searchGroupNode, Math.min(0, rootNodeNew.getChildCount())); 
			if (standardGroupNode != null) rootNodeNew.insert(standardGroupNode, Math.min(1, rootNodeNew.getChildCount()));
			if (unsortedGroupNode != null) rootNodeNew.insert(unsortedGroupNode, Math.min(2, rootNodeNew.getChildCount())); 
		}
		catch (IllegalArgumentException e)  
		{
			logger.log(Level.WARNING, "", e);
		} 
		
		return rootNodeNew;
	}
	
	/*
	 * Creates a new RecentlyAdded group.
	 */
	private RecentlyAddedGroup getGroupRecentlyAdded()
	{
		// A new object on each call; nothing is read from the database.
		RecentlyAddedGroup group = new RecentlyAddedGroup();
		return group;
	}
	
	/** searchNode : Search for node whit specific nodeName in rootNode **/
	
	public GroupTreeNode searchNode(String nodeName, GroupTreeNode rootNode) 
	{	
		GroupTreeNode node = null;
	
		// Breadth first from rootNode, which is checked first; the first node whose user object's
		// toString equals nodeName is returned.
		Enumeration<?> e = rootNode.breadthFirstEnumeration();
		while(e.hasMoreElements()) 
		{
			node = (GroupTreeNode)e.nextElement();
			if (nodeName.equals(node.getUserObject().toString()))  
				return node;                                      
		}
		
		return null;
	}	
	
	/*
	 * createFAPlayListsTreeModel 	: Create The Tree of the FAPlayList Category
	 * utilise 	: _createFAPlayListGroupsIndex(groups)
	 * 				_getFAPlayListsGroupsForParentGroup(_createFAPlayListGroupsIndex(groups), rootNodeNew, g);
	 * 
	 */
	public GroupTreeNode createFAPlayListsTreeModel()
	{
		// A fresh root object on each call, so its uid differs from the parent id
		// saveFAPlayListGroups stored for the top playlists.
		TrackGroup g = new TrackGroup("Playlists");	
		
		rootNodeNew = new GroupTreeNode(g); // Create the root node "Playlists" 
		g.clear();
		
		// Only playlist groups, containerid 1, are loaded here.
		ArrayList<TrackGroup> allFAPlayListsGroups =  getAllFAPlayListsGroups(); // return only the group with Categorie FAPlayList
		// the root "Playlists" gets a new id each time: the stored playlists whose parent is no
		// playlist hung below the root it had when they were saved, so they hang below this one
		java.util.HashSet<String> playlistIds = new java.util.HashSet<String>();
		for (TrackGroup playlist : allFAPlayListsGroups)
			playlistIds.add(playlist.getUid());
		// Example: P1 stored with the old root as parent and P2 stored under P1. P1 is moved below
		// the new root, while P2 keeps P1 as parent because P1's id is in the set.
		for (TrackGroup playlist : allFAPlayListsGroups)
			if (!playlistIds.contains(playlist.getParentId()))
				playlist.setParentId(g.getUid());
		// The index is sorted by name, so sibling playlists appear in alphabetical order.
		_getFAPlayListsGroupsForParentGroup(_createFAPlayListGroupsIndex(allFAPlayListsGroups), rootNodeNew, g); // create tree FAPlayList 
		return rootNodeNew;	// retour RootNode qui sera utiliser dans la treeModel	
	}

	/*
	 * Returns the quoted ids of all subgroups of the group, separated by commas.
	 */
	public String getSubgroupIDsForParentGroup(TrackGroup group)
	{
		// Needs groupsIndex from an earlier createTreeModel. For children B and C it turns
		// 'B','C', into 'B','C'; a group with no entry in the index gives null.
		String result = _getSubgroupIDsForParentGroup(group);
		
		// remove the last comma
		if(result != null && result.length() > 0)
			result = result.substring(0, result.length() - 1);
		
		return result;
	}

	/*
	 * Returns the quoted ids of all subgroups of the group, each followed by a comma.
	 */
	public String _getSubgroupIDsForParentGroup(TrackGroup parent)
	{
		// Reads the index built by _createGroupsIndex, which must exist before the first call.
		ArrayList<?> children = groupsIndex.get(parent.getUid());
		String subgroupIDs = "";
		
		if (children == null)
			return null;
		
		for (Iterator<?> iterator = children.iterator(); iterator.hasNext();)
		{
			// An interrupted thread stops the walk, and the ids gathered so far are returned.
			if (Thread.currentThread().isInterrupted())
				break;
			
			TrackGroup child = (TrackGroup)iterator.next();

			// A group listed as its own child is skipped, which keeps the recursion from looping
			// on it.
			if (child.getUid().equals(parent.getUid())) {
                		continue;
            		}
			
			// Ids are appended depth first: with A holding B and C, and B holding D, the call for
			// A gives 'B','D','C',.
			subgroupIDs = subgroupIDs + "'" + child.getUid() + "',";
			
			// recurse over all sub groups
			String ids = _getSubgroupIDsForParentGroup(child);
			if (ids != null && ids.length() > 0)
				subgroupIDs = subgroupIDs + ids;
		}
		
		return subgroupIDs;
	}

	
	/*
	 * Builds the tree recursively from the groups index: adds the children of
	 * the parent group as nodes below rootNode. Hidden groups get no node
	 * unless hidden groups are shown.
	 */
	private void _getGroupsForParentGroup(HashMap<String, ArrayList<TrackGroup>> groupsIndex, GroupTreeNode rootNode, TrackGroup parent)
	{
		// Children are looked up by the parent's uid, the key _createGroupsIndex used for each
		// group's parent id.
		ArrayList<TrackGroup> children = groupsIndex.get(parent.getUid());

		if (children == null)
			return;
		
	    for (TrackGroup child : children) 
		{
	    	// A row carrying the root code below some parent is skipped, so the root never appears
	    	// as its own descendant.
	    	if (child.getUid().equals(GroupType.ROOT.code))
	    		continue;
	    	
	    	GroupTreeNode node;
	    	
	    	// The three special groups get their localized labels and a UserObjectNode, and their
	    	// nodes are remembered so createTreeModel can place them.
	    	if (child.getUid().equals(GroupType.SEARCH_RESULTS.code)) // searchgroup
	    	{
				child.setName(GroupType.SEARCH_RESULTS.label);
				node = new UserObjectNode (child);
				searchGroupNode = node;
			}
			else if (child.getUid().equals(GroupType.STANDARD.code)) // standardgroup
			{
				child.setName(GroupType.STANDARD.label);
				node = new UserObjectNode (child);
				standardGroupNode = node;
			}
			else if (child.getUid().equals(GroupType.UNSORTED.code)) // unsortedgroup
			{
				child.setName(GroupType.UNSORTED.label);
				node = new UserObjectNode (child);
				unsortedGroupNode = node;
			}
			else
			{
				node = new GroupTreeNode(child);  
			}
	    	 
			parent.add(child);
			if(!SystemPreferences.getInstance().fa_isShowHiddenGroups())
			{
				if (!child.expanded)
				{   
					rootNode.add(node);
				}
			}
			else
			{
				rootNode.add(node);					
			}
			_getGroupsForParentGroup(groupsIndex, node, child);
		}
	}
	

	private void _getFAPlayListsGroupsForParentGroup(HashMap<String, ArrayList<TrackGroup>> FAPlayListgroupsIndex, GroupTreeNode rootNode, TrackGroup parent)
	{
		
		ArrayList<TrackGroup> children = FAPlayListgroupsIndex.get(parent.getUid());
	
		if (children == null)
			return;
		
	   for (TrackGroup child : children) 
		{
	    	GroupTreeNode node;

			node = new GroupTreeNode(child);  
				
			parent.add(child);	 
			rootNode.add(node);
				
			_getFAPlayListsGroupsForParentGroup(FAPlayListgroupsIndex, node, child);
		} 
	}
	
	/**
	 * 
	 * _createGroupsIndex
	 * Create a HashMap with ParentID ->ArrayList<GroupItem> gathered from the given TrackGroups that have the same parent
	 * 
	 * @param ArrayList<TrackGroup> groups 		: The gather group from allGroups2Test()
	 * @return HashMap<String, ArrayList<TrackGroup>> 	: Map with <ParentID, ChildGroupList>
	 */
	public HashMap<String, ArrayList<TrackGroup>> _createGroupsIndex(ArrayList<TrackGroup> groups)
	{
		groupsIndex = new HashMap<String, ArrayList<TrackGroup>>();
		ArrayList<TrackGroup> list;
		
		
		
		if (um3ArchiveMigrated)
		{
			Collections.sort(groups, new GroupNameComparator());
		}
				
		for (TrackGroup group : groups)
		{
			if (group.getUid().equals(GroupType.PLAY_HISTORY.code)) 
				continue;

			list = groupsIndex.get(group.getParentId());
			if (list == null)
			{
				list = new ArrayList<TrackGroup>();
				
				groupsIndex.put(group.getParentId(), list);
			}
			list.add(group);

			if (um3ArchiveMigrated)
			{
				group.position = list.size();
				updateGroup(group);
			}
		}
		return groupsIndex;
	}
	
	/**
	 * 
	 * _createFAPlayListGroupsIndex
	 * Create a HashMap with ParentID ->ArrayList<GroupItem>
	 * 
	 * @param ArrayList<TrackGroup> FAPlayListGroups 		: The FAPlayList groups
	 * @return HashMap<String, ArrayList<TrackGroup>> 	: Map with <ParentID, ChildGroupList>
	 */
	private HashMap<String, ArrayList<TrackGroup>> _createFAPlayListGroupsIndex(ArrayList<TrackGroup> FAPlayListgroups)
	{
		faPlayListgroupsIndex = new HashMap<String, ArrayList<TrackGroup>>();
		ArrayList<TrackGroup> list;
			
		Collections.sort(FAPlayListgroups, new GroupNameComparator()); // sort groups by name
		
		for (TrackGroup group : FAPlayListgroups)
		{		
			list = faPlayListgroupsIndex.get(group.getParentId());
				if (list == null)
				{
					list = new ArrayList<TrackGroup>();
					faPlayListgroupsIndex.put(group.getParentId(), list);
				}
				list.add(group);
		}
		
		return faPlayListgroupsIndex;
	}
	
	/**
	 * Get the play history group.
	 * @return TrackGroup
	 */	
	public TrackGroup getGroupSessionHistory() 
	{
		TrackGroup result = getGroupByID(GroupType.PLAY_HISTORY.code);
		if (result != null)
			result.color = ThemeManager.specialGroupsForeground;
		return result;
	}
	
	/**
	 * Loads all play history sessions.
	 */	  
	public ArrayList<HistorySession> getAllHistorySessions() 
	{
		ArrayList<HistorySession> result = new ArrayList<HistorySession>(20);
		
		conn = db.getConnection();
		
		ResultSet rs = null;
		if (pstmtGetAllPHSessions != null)
		{
			try
			{
				rs = _pstmtExecuteQuery(pstmtGetAllPHSessions);
	
				updateVariableColumnPosByResultSet(rs);
	
				HistorySession hisSession;
				while(rs.next())
				{
					hisSession = createHISSessionFromRS(rs);
					if (hisSession != null)
						result.add(hisSession);
				}
				conn.commit();
			}
			catch (SQLException se)
			{
				logger.log(Level.WARNING, "Couldn't getAllHistorySessions ", se);		
				
				try { conn.rollback(); } catch (SQLException ex) { logger.log(Level.WARNING, "", se);}
			}
			finally 
			{
				if (rs != null)
				{
					try 
					{ 
						rs.close();
					} 
					catch (SQLException e) 
					{
						logger.log(Level.WARNING, "", e);
					}
				}
			}
		}

		return result;
	}	
	
	/**
	 * 
	 * createHISSessionFromRS Create a new  History Session from the given ResultSet  
	 * @param rs		the result set 
	 * @return HistorySession, filled as far as the result set could be read
	 */
	public HistorySession createHISSessionFromRS(ResultSet rs)
	{
		HistorySession session = new HistorySession();
		
		try
		{
			session.setUid(rs.getString("id"));
			session.setName(rs.getString("name"));

			session.startTime = rs.getTimestamp("date");

			session.setColor(rs.getString("fgcolor"));
		}
		catch (SQLException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return session;
	}	 
	
	public TrackGroup getGroupUnsorted()
	{
		TrackGroup result = getGroupByID(GroupType.UNSORTED.code);
		if (result != null)
			result.color = ThemeManager.specialGroupsForeground;
		return result;
	}	

	private GroupTreeNode _createTreeModel(GroupTreeNode node, TrackGroup parent)
	{
		ListIterator<?> iterator = parent.listIterator();
		GroupTreeNode child;

		while(iterator.hasNext())
		{
			GroupItem trackGroup = (GroupItem)iterator.next();

			if (trackGroup instanceof TrackGroup)
			{
				child = new GroupTreeNode(trackGroup);
				node.add(child);
				_createTreeModel(child, getSubGroups((TrackGroup)trackGroup));
			}
		}
		
		return node;
	}		
	
	private GroupTreeNode _createTreeModel_NS(GroupTreeNode node, TrackGroup parent)
	{
		ListIterator<?> iterator = parent.listIterator();
		GroupTreeNode child;

		while(iterator.hasNext())
		{
			GroupItem trackGroup = (GroupItem)iterator.next();

			if (trackGroup instanceof TrackGroup)
			{
				child = new GroupTreeNode(trackGroup);
				node.add(child);
				_createTreeModel(child, getSubGroups((TrackGroup)trackGroup));
			}
		}
		
		return node;
	}
	
	public TrackGroup getSubGroups(TrackGroup group)
	{
		ResultSet rs = null;

		try
		{			
			pstmtSelectUserGroupByParentID.setString(1, group.getUid());
			pstmtSelectUserGroupByParentID.setString(2, group.getUid());
			
			rs = _pstmtExecuteQuery(pstmtSelectUserGroupByParentID);
			
			HashMap<Integer, Integer> varColumns = updateVariableColumnPosByResultSet(rs);
			TrackGroup subgroup;
			while(rs.next())
			{
				subgroup = createGroup(rs, group, varColumns);
				// we are ignoring history from here
				if (!subgroup.getUid().equals(GroupType.PLAY_HISTORY.code))
					group.addItem(subgroup);
				
			}
		}
		catch(SQLException sqle) 
		{ 
			logger.log(Level.WARNING, "", sqle);
		}
		finally 
		{
			if (rs != null)
			{
				try 
				{
					rs.close();
				} 
				catch (SQLException e) 
				{ 
					logger.log(Level.WARNING, "", e); 
				}
			}
		}

		return group;
	}



    /**
     * Inserts the file into the database
     * @param file The file to be inserted
     * @return true, for success, else false
     */
    public boolean fa_file_insert(UMFileArchiveFile file)
    {
        boolean preNRes = false;

        try
        {
            int i = 0;
            this.pstmtInsertFile.setString(++i, file.getID());
            this.pstmtInsertFile.setString(++i, file.getPathStr());
            this.pstmtInsertFile.setString(++i, file.getArtist());
            this.pstmtInsertFile.setString(++i, file.getTitle());
            this.pstmtInsertFile.setDouble(++i, file.getBPM());
            this.pstmtInsertFile.setString(++i, file.getAlbum());
            this.pstmtInsertFile.setString(++i, file.getVersion());
            this.pstmtInsertFile.setString(++i, file.getYear());
            this.pstmtInsertFile.setString(++i, file.getGenreName());
            this.pstmtInsertFile.setString(++i, file.getComments());
            this.pstmtInsertFile.setLong(++i, file.getLength());
            this.pstmtInsertFile.setInt(++i, file.getRating());
            this.pstmtInsertFile.setInt(++i, file.getHits());
            this.pstmtInsertFile.setDouble(++i, file.getReplayGain());
            this.pstmtInsertFile.setInt(++i, file.getTrackNo());
            this.pstmtInsertFile.setInt(++i, file.getBitrate());
            this.pstmtInsertFile.setInt(++i, file.getTracksTotal());
            this.pstmtInsertFile.setInt(++i, file.getMediaType());

            int meterID = 0;
            try{
                meterID = file.getMeter().id;
            }catch(NullPointerException npex){
                //just 0
            }

            this.pstmtInsertFile.setInt(++i, meterID);

            this.pstmtInsertFile.setString(++i, file.getDanceStyle());
            this.pstmtInsertFile.setLong(++i, file.getLastPlayed());
            this.pstmtInsertFile.setString(++i, file.getComposer());
            this.pstmtInsertFile.setLong(++i, System.currentTimeMillis());


            if (this._pstmtExecuteUpdate(this.pstmtInsertFile) != -1)
            {
                preNRes = true; // success
                logger.finer("file " + file.getPath() + " inserted in DB.");
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't insert file " + file, e);
        }
        return preNRes;
    }

    public ArrayList<UMFileArchiveFile> getAllFAFilesFromPlayHistory() {
        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> aList = new ArrayList<UMFileArchiveFile>();
        try {
            rs = this._pstmtExecuteQuery(this.pstmtSelectAllFaFilesFromPlayHistory);

            HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                UMFileArchiveFile file = this.createFileFromRS(rs, hm); // filling the file information from table FA_FILE

                // add the file to the list
                if(file != null) aList.add(file);
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException sqlExcp)
                {
                    logger.log(Level.WARNING, "", sqlExcp);
                }
            }
        }
        return aList;
    }

    public UMFileArchiveFile createFileFromRS(ResultSet rs, HashMap<Integer, Integer> hm) {
        return createFileFromRS(rs, null, hm);
    }

    /**
     * Create the UMFileArchiveFile, including the position variable (from the group entry)
     */
    public UMFileArchiveFile createFileFromRSIncludingPos(ResultSet rs, HashMap<Integer, Integer> hm)
    {
        return this.createFileFromRSIncludingPos(rs, null, hm);
    }

    public UMFileArchiveFile createFileFromRSIncludingPos(ResultSet rs, TrackGroup trackGroup, HashMap<Integer, Integer> hm)
    {
        UMFileArchiveFile umfaf = this.createFileFromRS(rs, trackGroup, hm);

        try
        {
            int posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_GROUP_COL_POS.number);
            long position = rs.getLong(posIdx); // position from group table
            umfaf.setPosition(position);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            umfaf = null;
        }

        return umfaf;
    }

    /**
     * Creates the hashtable with the variable positions in the result set.
     *  To access a column with variable position (value within the result set) do:
     *  hm.get(columnNumberConstant).intValue()
     *  where hm is the hashmap with the variable column positions of the result set.
     *
     * @param rs result set
     * @return hashmap with the variable column positions
     */
    public HashMap<Integer,Integer> updateVariableColumnPosByResultSet(ResultSet rs)
    {
        HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();

        ResultSetMetaData rsmd;
        try
        {
            rsmd = rs.getMetaData();

            int numberOfColumns = rsmd.getColumnCount();

            for(int i = 1; i <= numberOfColumns; i++)
            {
                DatabaseColumn dbc = DatabaseColumn.fromColumnAndTable(rsmd.getColumnName(i), rsmd.getTableName(i));
                if(dbc != null)
                {
                    hm.put(dbc.number, i);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return hm;
    }

    /**
     * Creates a {@link UMFileArchiveFile} from the ResultSet rs from several columns
     * @return null if failed
     */
    public UMFileArchiveFile createFileFromRS(ResultSet rs, TrackGroup trackGroup, HashMap<Integer, Integer> hm)
    {
        UMFileArchiveFile file = new UMFileArchiveFile(false);

        try
        {
            int posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number);
            file.setID(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ARTIST.number);
            file.setArtist(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TITLE.number);
            file.setTitle(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_BPM.number);
            file.setBPM(rs.getDouble(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number);
            file.setPathStr(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ALBUM.number);
            file.setAlbum(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_VERSION.number);
            file.setVersion(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_YEAR.number);
            file.setYear(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_GENRE.number);
            file.setGenreName(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_COMMENT.number);
            file.setComments(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_LENGTH.number);
            file.setLength(rs.getLong(posIdx));

            file.setParentGroup(trackGroup);

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_RATING.number);
            file.setRating(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_HITS.number);
            file.setHits(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_REPLAYGAIN.number);
            Object objReplayGain = rs.getObject(posIdx);
            if(objReplayGain != null)
            {
                try
                {
                    file.setReplayGain(((Double) objReplayGain).doubleValue());
                }
                catch (ClassCastException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TRACK.number);
            file.setTrackNo(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_BITRATE.number);
            file.setBitrate(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TRACKS_TOTAL.number);
            file.setTracksTotal(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_MEDIATYPE.number);
            file.setMediaType(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_METER.number);
            file.setMeter(MeterEnum.getMeterFromID(rs.getInt(posIdx)));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_DANCESTYLE.number);
            file.setDanceStyle(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_LAST_PLAYED.number);
            Long objLastPlayed = rs.getLong(posIdx);
            if((objLastPlayed != null) && (objLastPlayed instanceof Long))
            {
                file.setLastPlayed(objLastPlayed.longValue());
            }

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_COMPOSER.number);
            file.setComposer(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_IMPORT_TIME.number);
            Long objImportTime = new Long(rs.getLong(posIdx));

            if((objImportTime != null) && (objImportTime instanceof Long))
            {
                file.setImportTime(objImportTime);
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            file = null;
        }

        return file;
    }

    public ArrayList<UMFileArchiveFile> getAllFiles()
    {
        return this.getAllFiles(false);
    }

    /**
     * Retrieves all files from the DB, sorted after given column (sort column and sort order)
     * @param srcOnly true, for a virtual file list with dummy {@link UMFileArchiveFile}
     * @param sortColumn name of the column
     * @param sortOrder  "ASC" or "DESC"
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly, String sortColumn, String sortOrder)
    {
        return this.getAllFiles(srcOnly, sortColumn, sortOrder, -1, -1);
    }

    /**
     * @param srcOnly true, for a virtual file list with dummy {@link UMFileArchiveFile}
     * @param sortColumn name of the column for sorting
     * @param sortOrder  ASC, DESC
     * @param from
     * @param to
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly, String sortColumn, String sortOrder, int from, int to)
    {
        if (sortOrder == null || !(sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC")))
        {
            sortOrder = "ASC";
        }
        if (sortColumn != null && !this.isFaFileColumn(sortColumn))
        {
            logger.warning("Unknown sort column: " + sortColumn);
            sortColumn = null;
        }
        if (!ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false))
        {
            ResultSet rs = null;
            Statement stmt = null;
            ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
            if (isDBClosed())
            {
                return b;
            }

            String sql = "SELECT %s src FROM FA_FILE %s";
            if(!srcOnly)
            {
                sql = "SELECT %s * FROM FA_FILE %s";
            }
            if (sortColumn != null)
            {
                if (from < 0 || to < 0)
                {
                    sql = String.format(sql, "", "ORDER BY " + sortColumn + " " + sortOrder);
                }
                else
                {
                    sql = String.format(sql, "LIMIT " + from + " " + to, "ORDER BY " + sortColumn + " " + sortOrder);
                }
            }
            else
            {
                if (from < 0 || to < 0)
                {
                    sql = String.format(sql, "", "");
                }
                else
                {
                    sql = String.format(sql, "LIMIT " + from + " " + to, "");
                }
            }

            try
            {
                stmt = conn.createStatement();
                rs = this._stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

                while (rs.next())
                {
                    UMFileArchiveFile tmpFile = null;

                    if(srcOnly)
                    {
                        tmpFile = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    }
                    else
                    {
                        tmpFile = this.createFileFromRS(rs, hm);  //create the file
                    }
                    if(tmpFile != null)
                    {
                        b.add(tmpFile);
                    }
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return b;
        }
        else
        {
            ArrayList<String> orderColumns = new ArrayList<String>();
            if (sortColumn != null)
            {
                orderColumns.add(sortColumn);
            }
            ArrayList<String> orderDirections = new ArrayList<String>();
            if (sortOrder != null)
            {
                orderDirections.add(sortOrder);
            }
            FileArchiveSource static_source;
            static_source = new FileArchiveSource() {

                @Override
                public ArrayList<UMFileArchiveFile> getFiles(int from, int to) {
                    return FileArchiveDBHSQL.this._getInternallyFAFileList(from, to, srcOnly, orderColumns, orderDirections);
                }

                @Override
                public int getFileCount() {
                    // a given range determines the count without asking the database
                    if (from != -1 && to != -1)
                    {
                        return to - from;
                    }
                    return FileArchiveDBHSQL.this._getInternallyFAFileCount(from, to);
                }
            };
            FileArchiveList list = new FileArchiveList(static_source, null, srcOnly, sortColumn, sortOrder, from, to);
            return list;
        }
    }

    /**
     * Retrieves all files from the DB with all fields, sorted after given column
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(String sortColumn, String sortOrder)
    {
        return this.getAllFiles(sortColumn, sortOrder, -1, -1);
    }

    /**
     * @param sortColumn column for sorting
     * @param sortOrder  ASC, DESC
     * @param from
     * @param to
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(String sortColumn, String sortOrder, int from, int to)
    {
        return getAllFiles(false, sortColumn, sortOrder, from, to);
    }

    /**
     * returns all the file_archive entries from under a specific dir (including entries from sub-dirs under that dir).
     * @param idAndSrc if true only id and src columns from FileArchive is returned (faster)
     * @param dir
     * @return if success ArrayList<FA_file>, otherwise empty ArrayList
     */
    public ArrayList<UMFileArchiveFile> getAllFilesUnderDirectory(boolean idAndSrc, String dir)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
        if (isDBClosed())
        {
            return b;
        }

        sql = "SELECT * FROM FA_FILE WHERE src LIKE ? ";
        if (idAndSrc)
        {
            sql = "SELECT id,src FROM FA_FILE WHERE src LIKE ?";
        }
        try
        {
            pstmt = conn.prepareStatement(sql);
            // matches the files under the given dir, not files in other dirs that only start with the
            // given dir name
            pstmt.setString(1, dir + File.separator + "%");
            rs = this._pstmtExecuteQuery(pstmt);

            HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

            while (rs.next())
            {
                UMFileArchiveFile file = null;
                if (idAndSrc)
                {
                    // get the file using the current position variable
                    file = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    file.setID(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number)));
                }
                else
                {
                    // create the file from whole aktual row using the hashmap with the variable column positions
                    file = this.createFileFromRS(rs, hm);
                }

                if(file != null)
                {
                    b.add(file);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return b;
    }

    /**
     * Retrieves all files from the DB with all fields (id, src) if bool param is true only "src" field is returned => faster
     * @param srcOnly extracts only the file path from src
     * @return ArrayList of UMFileArchiveFile if success, otherwise empty
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly)
    {
        if (!ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false))
        {
            ResultSet rs = null;
            Statement stmt = null;
            String sql;
            ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
            if (isDBClosed())
            {
                return b;
            }

            sql = "SELECT * FROM FA_FILE";
            if (srcOnly)
            {
                sql = "SELECT src FROM FA_FILE";
            }

            try
            {
                stmt = conn.createStatement();
                rs = this._stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

                while (rs.next())
                {
                    UMFileArchiveFile file = null;
                    if (srcOnly)
                    {
                        // get the file using the current position variable
                        file = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    }
                    else
                    {
                        // create the file from whole aktual row using the hashmap with the variable column positions
                        file = this.createFileFromRS(rs, hm);
                    }
                    if(file != null)
                    {
                        b.add(file);
                    }
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return b;
        }
        else
        {
            FileArchiveSource static_source;
            static_source = new FileArchiveSource() {

                @Override
                public ArrayList<UMFileArchiveFile> getFiles(int from, int to) {
                    return FileArchiveDBHSQL.this._getInternallyFAFileList(-1, -1, srcOnly, null, null);
                }

                @Override
                public int getFileCount() {
                    return FileArchiveDBHSQL.this.getNrOfFiles();
                }
            };
            FileArchiveList list = new FileArchiveList(static_source, null, srcOnly, null, null, -1, -1);
            return (ArrayList<UMFileArchiveFile>) list;
        }
    }

    private boolean isFaFileColumn(String column)
    {
        if (conn == null || isDBClosed())
        {
            return false;
        }
        ResultSet rs = null;
        try
        {
            rs = conn.getMetaData().getColumns(null, null, "FA_FILE", null);
            while (rs.next())
            {
                if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                {
                    return true;
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return false;
    }

    public boolean isDBClosed() {
        if (isDBShutdowned)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Loads and sets all cue points for specified UMFileArchiveFile 'file'
     * @param file belonging UMFileArchiveFile
     * @return true if the file and the database were available
     */
    public boolean loadCuePoints(UMFileArchiveFile file) {
        boolean success = false;
        if (file != null && conn != null && !isDBClosed())
        {
            file.initCuePoints();
            file.getCuePoints().clear();
            ResultSet rs = null;
            try
            {
                pstmtSelectCuePointByFileID.clearParameters();
                pstmtSelectCuePointByFileID.setString(1, file.getID());
                rs = this._pstmtExecuteQuery(pstmtSelectCuePointByFileID);
                while (rs.next())
                {
                    file.setCuePoint(rs.getInt("id"), rs.getLong("cuetime"));
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            success = true;
        }
        return success;
    }

    public boolean loadLoopRanges(UMFileArchiveFile file) {
        boolean success = false;
        if (file != null && conn != null && !isDBClosed())
        {
            file.initLoopRanges();
            file.getLoopRanges().clear();
            ResultSet rs = null;
            try
            {
                pstmtSelectLoopByFileID.clearParameters();
                pstmtSelectLoopByFileID.setString(1, file.getID());
                rs = this._pstmtExecuteQuery(pstmtSelectLoopByFileID);
                while (rs.next())
                {
                    file.setLoopRange(rs.getInt("id"), rs.getInt("loop_in"), rs.getInt("loop_out"));
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Gets the structured groups for the given group key, without a filter.
     * @param groupKey the group key
     * @return The groups.
     */
    public ArrayList<FileArchiveGroup> getAllStructuredGroups(String groupKey) {
        return getAllStructuredGroups(groupKey, null);
    }


    public ArrayList<FileArchiveGroup> getAllStructuredGroups(String column, ArrayList<String> filters) {
        ResultSet rs = null;
        Statement stmt = null;

        ArrayList<FileArchiveGroup> groups = new ArrayList<FileArchiveGroup>();

        if (isDBClosed()) {
            return groups;
        }

        try {
            // group for files whose column is empty or null
            String whereEmpty = String.format("LENGTH(LTRIM(%s))=0 OR %s IS NULL", column, column);
            String additionalConditions = "";
            if (filters != null) {
                for (String filter : filters) {
                    additionalConditions = additionalConditions + " AND " + filter;
                }
            }
            if (additionalConditions.length() > 0) {
                whereEmpty = " ( " + whereEmpty + " ) " + additionalConditions;
            }
            String countQuery = String.format("SELECT count(*) FROM FA_FILE WHERE %s", whereEmpty);
            stmt = conn.createStatement();
            rs = _stmtExecuteQuery(stmt, countQuery);
            int count;
            if (rs.next() && (count = rs.getInt(1)) > 0) {
                FileArchiveGroup emptyGroup = new FileArchiveGroup();
                emptyGroup.sortKey = column;
                emptyGroup.count = count;
                emptyGroup.setName(sf.getString("filearchive/tree/systemgroups/jlabel[@id='empty']/text", true));
                emptyGroup.key = String.format("SELECT * FROM FA_FILE WHERE %s", whereEmpty);
                groups.add(emptyGroup);
            }

            // one group per distinct non-empty value of the column
            String whereNotEmpty = String.format("LENGTH(LTRIM(%s))> 0 ", column);
            if (additionalConditions.length() > 0) {
                whereNotEmpty = " ( " + whereNotEmpty + " ) " + additionalConditions;
            }
            String groupQuery = String.format("SELECT %s, COUNT(%s) FROM FA_FILE WHERE %s GROUP BY %s ORDER BY %s ASC",
                    column, column, whereNotEmpty, column, column);
            rs = _stmtExecuteQuery(stmt, groupQuery);
            updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                String value = rs.getString(1);
                int valueCount;
                if ((valueCount = rs.getInt(2)) > 0) {
                    FileArchiveGroup group = new FileArchiveGroup();
                    group.sortKey = column;
                    group.count = valueCount;
                    group.setName(value);
                    group.key = String.format("SELECT * FROM FA_FILE WHERE \"com.solvato.widgets.filearchive.DBMatchCaseSensitive.matches\"(%s,'%s') AND %s",
                            column, group.getName().replace("'", "''"), whereNotEmpty);
                    groups.add(group);
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return groups;
    }

    public TrackGroup getAllGroups() {
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;

        TrackGroup tree = getGroupRoot();

        query = "SELECT * FROM fa_group WHERE containerid=0";
        try {
            stmt = conn.createStatement();
            rs = _stmtExecuteQuery(stmt, query);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                TrackGroup group = createGroup(rs, tree, resultSetPositions);
                tree.addItem(group);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return tree;
    }

    public ArrayList<TrackGroup> getAllGroups2Test() {
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;

        ArrayList<TrackGroup> rootSubgroups = new ArrayList<TrackGroup>();

        if (isDBClosed()) {
            return rootSubgroups;
        }

        query = "SELECT * FROM fa_group ORDER BY parent_id,group_pos";
        try {
            stmt = conn.createStatement();
            rs = _stmtExecuteQuery(stmt, query);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                rootSubgroups.add(createGroupFromResultSet(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return rootSubgroups;
    }

    public ArrayList<TrackGroup> getAllSubgroupsForParentID(String parent_id) {
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;

        ArrayList<TrackGroup> rootSubgroups = new ArrayList<TrackGroup>();

        if (isDBClosed()) {
            return rootSubgroups;
        }

        query = "SELECT * FROM fa_group WHERE parent_id=? ORDER BY group_pos";
        try {
            PreparedStatement pstmt = conn.prepareStatement(query);
            stmt = pstmt;
            pstmt.setString(1, parent_id);
            rs = _pstmtExecuteQuery(pstmt);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                rootSubgroups.add(createGroupFromResultSet(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return rootSubgroups;
    }

    public ArrayList<TrackGroup> getAllFAPlayListsGroups() {
        Statement stmt = null;
        ResultSet rs = null;
        String query = null;

        ArrayList<TrackGroup> rootSubgroups = new ArrayList<TrackGroup>();

        if (isDBClosed()) {
            return rootSubgroups;
        }

        query = "SELECT * FROM FA_GROUP WHERE containerid=1";
        try {
            stmt = conn.createStatement();
            rs = _stmtExecuteQuery(stmt, query);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                rootSubgroups.add(createGroupFromResultSet(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return rootSubgroups;
    }

    public UMFileArchiveFile getFileBySrcWithoutGroup(String src) {
        UMFileArchiveFile file = null;
        try {
            pstmtSelectFileBySrcWithoutGroup.setString(1, src);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectFileBySrcWithoutGroup);
            HashMap<Integer, Integer> varibleColumnPositions = updateVariableColumnPosByResultSet(rs);
            if (rs.next()) {
                file = createFileFromRS(rs, varibleColumnPositions);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't get file by src: " + src, ex);
        }
        return file;
    }

    public int getFileCount(TrackGroup parentFolder, boolean processSubdirs) {
        String Q_COLLECT_FILE_COUNT_BY_GROUP_ID_SELECT = "SELECT count(fa_file_id) FROM FA_FILE_GROUP WHERE fa_group_id IN (?);";
        int count = -1;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String groupIDs;

        if (isDBClosed()) {
            return 0;
        }

        groupIDs = "'" + parentFolder.getUid() + "'";
        if (processSubdirs) {
            groupIDs = getGroupAndSubgroupIDs(parentFolder);
        }

        try {
            pstmt = conn.prepareStatement(Q_COLLECT_FILE_COUNT_BY_GROUP_ID_SELECT.replace("?", groupIDs));
            rs = _pstmtExecuteQuery(pstmt);
            if (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                }
            }
        }
        return count;
    }

    public ArrayList<UMFileArchiveFile> getFiles(TrackGroup parentFolder, int offset, int pageSize) {
        //if the parent group is FileArchiveGroup then filter by sql else by groupuid
        if (parentFolder instanceof FileArchiveGroup) {
            FileArchiveGroup group = (FileArchiveGroup) parentFolder;
            return getFilesBySQL(group.key, offset, pageSize);
        } else {
            return _getFiles(parentFolder, offset, pageSize);
        }
    }

    public ArrayList<UMFileArchiveFile> _getFiles(TrackGroup parentFolder, int offset, int pageSize) {
        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> addItems = new ArrayList<UMFileArchiveFile>();

        if (isDBShutdowned()) {
            return addItems;
        }

        try {
            pstmtSelectFilesByGroupIDLimit.setString(3, parentFolder.getUid());
            pstmtSelectFilesByGroupIDLimit.setInt(1, offset);
            pstmtSelectFilesByGroupIDLimit.setInt(2, pageSize);
            rs = _pstmtExecuteQuery(pstmtSelectFilesByGroupIDLimit);
            HashMap<Integer, Integer> varibleColumnPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                UMFileArchiveFile file = createFileFromRSIncludingPos(rs, varibleColumnPositions);
                file.setParentGroup(parentFolder);
                addItems.add(file);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }

        return addItems;
    }

    public ArrayList<UMFileArchiveFile> getFilesByGenre(String genre) {
        ResultSet rs = null;

        ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        if (isDBClosed()) {
            return files;
        }

        try {
            PreparedStatement p = conn.prepareStatement("SELECT * FROM FA_FILE WHERE genre=?");
            p.setString(1, genre);
            rs = _pstmtExecuteQuery(p);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                files.add(createFileFromRS(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    public ArrayList<UMFileArchiveFile> getFilesByArtist(String artist) {
        ResultSet rs = null;

        ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        if (isDBClosed()) {
            return files;
        }

        try {
            PreparedStatement p = conn.prepareStatement("SELECT * FROM FA_FILE WHERE artist=?");
            p.setString(1, artist);
            rs = _pstmtExecuteQuery(p);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                files.add(createFileFromRS(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    public ArrayList<UMFileArchiveFile> getFilesByYear(String year) {
        ResultSet rs = null;

        ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        if (isDBClosed()) {
            return files;
        }

        try {
            PreparedStatement p = conn.prepareStatement("SELECT * FROM FA_FILE WHERE year=?");
            p.setString(1, year);
            rs = _pstmtExecuteQuery(p);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                files.add(createFileFromRS(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    public ArrayList<UMFileArchiveFile> getFilesBySQL(String query) {
        return getFilesBySQL(query, -1, -1);
    }

    public ArrayList<UMFileArchiveFile> getFilesBySQL(String query, int offset, int pageSize) {
        Statement stmt = null;
        ResultSet rs = null;

        ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();

        if (isDBClosed()) {
            return files;
        }

        try {
            stmt = conn.createStatement();
            if (offset >= 0 && pageSize >= 0) {
                String limit = String.format("SELECT LIMIT %d %d ", offset, pageSize);
                query = query.replace("SELECT", limit);
            }
            rs = _stmtExecuteQuery(stmt, query);
            HashMap<Integer, Integer> resultSetPositions = updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                files.add(createFileFromRS(rs, resultSetPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, query, ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return files;
    }

    
    public ArrayList<UMFileArchiveFile> getFilesByDanceStyle(String dancestyle) {
        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> files = new ArrayList(); // Init it as empty list to allow callers to use the array without testing it

        try {
            if(isDBClosed())
                return files;
            
            PreparedStatement pstmt;
            if(dancestyle == null)
            {   // Without a dance style, match entries that have none or one containing a blank
                pstmt = conn.prepareStatement("SELECT * FROM FA_FILE WHERE dancestyle IS NULL OR dancestyle LIKE ?");
                pstmt.setString(1, "% %");
            }
            else
            {
                pstmt = conn.prepareStatement("SELECT * FROM FA_FILE WHERE dancestyle=?" );
                pstmt.setString(1, dancestyle);
            }
            rs = _pstmtExecuteQuery(pstmt);

            HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);
            
            while (rs.next()) {
                UMFileArchiveFile faf = createFileFromRS(rs, dbColumnPositions);
                files.add(faf);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            // Close the ResultSet
            try {
                if(rs != null)
                    rs.close();
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            } 
        }
        return files;
    }
    
        
    /**
    *   Returns the test period flag stored in the database.
    *   If none is stored, the encrypted version string of the running app is returned instead.
    **/
    public String getTestPeriodFlag() {
        // Read from DB
        String dk = getFaSystemFlag("dk");
        
        if(dk == null) {    // Or encrypt current app's version string
            dk = CryptoLibrary.getInstance().encrypt(SystemPreferences.getInstance().getAppVersion());
        }
        return dk;
    }
    
    /**
    * @param key   Key of the String that should be returned. 
    * @return A String from the database.
    */
    public String getFaSystemFlag(String key) {
         String sql = "SELECT value FROM FA_SYSTEM WHERE key=?";

        String        value = null;
        conn = db.getConnection();
        PreparedStatement stmt = null;
        ResultSet     rs = null;

        try {
            stmt =       conn.prepareStatement(sql);
            stmt.setString(1, key);
            rs =         _pstmtExecuteQuery(stmt);
      
            if (rs.next()) {
                value = rs.getString("value");
            }
        } catch (SQLException ex) {
            logger.log(Level.INFO, "", ex);
        } finally {
            // Close the ResultSet
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }

            if (stmt != null) {
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return value;
    }
    
    /***   P L A Y H I S T O R Y   ***/

    public HistorySession getUMHistorySessionById(String id) {
        HistorySession session = null;
        ResultSet rs = null;
        try {
            pstmtGetPHSessionById.setString(1, id);
            rs = _pstmtExecuteQuery(pstmtGetPHSessionById);

            if (rs.next()) {
                session = createHISSessionFromRS(rs);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            // Close the ResultSet
            if (rs != null)
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
        }
        return session;
    }

    public HistorySession getUMHistorySessionById(String id, boolean insertEntries) {
        HistorySession session = getUMHistorySessionById(id);
        if (session != null && insertEntries) {
            session.entries = getHisFilesForHisSessionID(id);
        }
        return session;
    }

    public ArrayList<PlayHistoryEntry> getHisFilesForHisSessionID(String sessionId) {
        ArrayList<PlayHistoryEntry> entries = new ArrayList();
                
        if(isDBShutdowned())
            return entries;    

        ResultSet rs = null;

        try {
            pstmtGetPHFilesForSessionOrderedByDateASC.clearParameters();
            pstmtGetPHFilesForSessionOrderedByDateASC.setString(1, sessionId);   // 1st (and only) param is Session-ID
            rs = _pstmtExecuteQuery(pstmtGetPHFilesForSessionOrderedByDateASC);

            HashMap<Integer, Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                PlayHistoryEntry entry = createPHFileFromRS(rs, dbColumnPositions);
                if(entry != null)
                    entries.add(entry);
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {    // Close the ResultSet
            try {
                if (rs != null) {
                    rs.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return entries;
    }

    public PlayHistoryEntry createPHFileFromRS(ResultSet rs, HashMap<Integer, Integer> dbColumnPositions) {

        UMFileArchiveFile faf = createFileFromRS(rs, dbColumnPositions);
        PlayHistoryEntry frele = new PlayHistoryEntry(faf);

        try {
            frele.key         = rs.getString("ph_file_id");
            frele.timestamp   = rs.getTimestamp("ph_file_date");
            frele.description = rs.getString("ph_file_ph_session_id");
        } catch(SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return frele;
    }


    public TrackGroup getUserGroupByParentID(String id) {
        
        TrackGroup group = null;
        
        try {
            pstmtSelectUserGroupByParentID.setString(1, id);
            pstmtSelectUserGroupByParentID.setString(2, id);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectUserGroupByParentID);

            HashMap<Integer, Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

            if (rs.next()) {
                group = createGroup(rs, null, dbColumnPositions);
            }

        } catch(SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return group;
    }

    public ArrayList<TrackGroup> getUserGroupsByParentID(String uid) {

        ArrayList<TrackGroup> groups = new ArrayList(4);        // Optimized for very few groups 

        if(isDBClosed())
            return groups;

        try {
            pstmtSelectUserGroupByParentID.setString(1, uid);
            pstmtSelectUserGroupByParentID.setString(2, uid);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectUserGroupByParentID);

            HashMap<Integer, Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                groups.add(createGroup(rs, null, dbColumnPositions));
            }

        } catch(SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return groups;
    }


    // Looks the passed in file up in the FileArchive's database by its source path
    public boolean isFileInFileArchive(UMFileArchiveFile faf) {
            getFiles(this.getGroupUnsorted());

            boolean       isFileInFAv2 = false;

            UMFileArchiveFile faFile = getFileBySrc(faf.getPathStr());

            if(faFile == null)
                isFileInFAv2 = false;
            else
                isFileInFAv2 = true;

            return isFileInFAv2;
    }

    public ArrayList<UMFileArchiveFile> _getFilesPlayedAfter(KaraokeSinger plf) {
        System.out.println("--   plf.getName() = " + plf.getName());

        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> files = null;

        // Get All songs in PH (warning Files may be deleted...)
        PreparedStatement stmt = null;

        try {
            if (isDBClosed()) {
                return files = new ArrayList(0);
            }
            files = new ArrayList();

            String sql = "Select DATE From PH_FILE Where FA_FILE_ID = ? ORDER BY date";

            stmt = conn.prepareStatement(sql);
            stmt.setString(1, plf.getID());
            rs = _pstmtExecuteQuery(stmt);
            ResultSet rs2 = null;

            // Do Statment for files of History
            while (rs.next()) {
                String fileId = rs.getString("DATE");

                String sql2 = "Select FA_FILE_ID FROM PH_FILE Where date > ? ORDER BY date Limit 1";
                PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                pstmt2.setString(1, fileId);
                rs2 = _pstmtExecuteQuery(pstmt2);

                while (rs2.next()) {
                    // get file from faf
                    String             faId = rs2.getString("FA_FILE_ID");

                    System.out.println("rs2.getRow() = " + rs2.getRow());

                    String             faSQL = "SELECT * FROM fa_file WHERE id LIKE ?";
                    PreparedStatement faStmt = conn.prepareStatement(faSQL);
                    faStmt.setString(1, faId);
                    ResultSet faRs = _pstmtExecuteQuery(faStmt);
                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(faRs);

                    while(faRs.next()) {
                        String name = faRs.getString("ARTIST");
                        UMFileArchiveFile faFile = this.createFileFromRS(faRs, dbColumnPositions);
                        files.add(faFile);
                    }
                }
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            // Close the ResultSet
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
                if (stmt != null) {
                    try {
                        stmt.close();
                    } catch (SQLException ex) {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
       }
    
       for(UMFileArchiveFile faf : files) {
       }
         
        return files;
    }


    // Collects the files played right after the given entry's file and shows them in a fixed group
    public ArrayList<UMFileArchiveFile> getFilesPlayedAfter(KaraokeSinger plf)
    {
        System.out.println("--   plf.getName() = " + plf.getName());

        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> files = null;

        // Get All songs in PH (warning Files may be deleted...)
        Statement stmt = null;

        try
        {
            if (isDBClosed()) {
                return files = new ArrayList(0);
            }
            files = new ArrayList();

            String sql = "SELECT fa_file_id FROM PH_FILE ORDER BY date";

            stmt = conn.createStatement();
            rs = _stmtExecuteQuery(stmt, sql);

            boolean enableChek = false;
            String singerId = plf.getID();
            // Do Statment for files of History
            while (rs.next())
            {
                // get file from faf
                String fileId  = rs.getString("FA_FILE_ID");
                boolean faIdIsNotNull = false;
                
                if (fileId != null) {
                    faIdIsNotNull = true;
                }
                
                boolean isMatch = faIdIsNotNull && singerId.equals(fileId); 
                        
                if(isMatch)
                {
                    enableChek = true;
                }
                    
                
                if(!isMatch && enableChek)
                {

                    String             faSQL = "SELECT * FROM fa_file WHERE id LIKE ?";
                    PreparedStatement faStmt = conn.prepareStatement(faSQL);
                    faStmt.setString(1, fileId);
                    ResultSet faRs = _pstmtExecuteQuery(faStmt);
                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(faRs);

                    while(faRs.next())
                    {
                        UMFileArchiveFile faFile = this.createFileFromRS(faRs, dbColumnPositions);
                        files.add(faFile);
                    }
                    enableChek = false;
                }
            }
        } catch (SQLException ex)
        {
            logger.log(Level.WARNING, "", ex);
        } finally
        {
            // Close the ResultSet
            if (rs != null)
            {
                try
                {
                    rs.close();
                } catch (SQLException ex)
                {
                    logger.log(Level.WARNING, "", ex);
                }
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    } catch (SQLException ex)
                    {
                        logger.log(Level.WARNING, "", ex);
                    }
                }
            }
        }

        TrackGroup importFilesGroup = this.getGroupByID("48142AC5-5E58-32BC-C307-F7EF8BA8");
        this.clearGroup(importFilesGroup);
        
        System.out.println("----------------------");
        for(UMFileArchiveFile faf : files)
        {
            System.out.println("faf.getArtist() = " + faf.getArtist());
            this.addFileToGroup(importFilesGroup, faf.getID());

        }
        System.out.println("*************************");

        WidgetRegistry registry = WidgetRegistry.getInstance();
        FileArchiveGroupTree tree = registry.fileArchiveTree.tree;
        tree.fileArchivePanel.showGroup(importFilesGroup);
        
        return files;
    }

    /*** F I L E   M E T H O D S  ***/

	public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, String sortBy, String order)
	{
                return getFiles(group, sortBy, order, -1, -1);
        }
        
        public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group, String sortBy, String order, int column, int dir)
        {
                String sql = "SELECT * FROM FA_FILE AS t1 RIGHT JOIN FA_FILE_GROUP AS t2 ON " +
                                "t1.id = t2.fa_file_id " +
                                "WHERE fa_group_id=?";

                ResultSet                rs    = null;
                ArrayList<UMFileArchiveFile> files = null;
                PreparedStatement        stmt  = null;

                try
                {
                    if(isDBClosed())
                        return files = new ArrayList(0);

                    if(sortBy != null)
                    {
                        sql += " ORDER BY " + sortBy;
                        if(order != null)
                            sql += (" "+order);
                    }

                    stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, group.getUid());
                    rs = _pstmtExecuteQuery(stmt);

                    files = new ArrayList();

                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

                    while(rs.next())
                    {
                        UMFileArchiveFile faFile = this.createFileFromRSIncludingPos(rs, group, dbColumnPositions);
                        files.add(faFile);
                    }
                }
                catch(SQLException ex)
                {
                    logger.log(Level.WARNING, "", ex);
                }
                finally
                {
                    // Close the ResultSet
                    if(rs != null)
                    {
                        try
                        {
                            rs.close();
                        }
                        catch(SQLException ex)
                        {
                            logger.log(Level.WARNING, "", ex);
                        }
                        if (stmt != null) {
                            try
                            {
                                stmt.close();
                            }
                            catch(SQLException ex)
                            {
                                logger.log(Level.WARNING, "", ex);
                            }
                        }
                    }

                }
                return files;
	}
        
    /**
     *  Returns all FileArchiveFiles that are contained in the given group
     * 
     * @param group     The group whose files are returned
     * @return ArrayList of FileArchiveFile objects
     */
    public ArrayList<UMFileArchiveFile> getFiles(TrackGroup group) {
        if(group instanceof FileArchiveGroup) {
            FileArchiveGroup     fag = (FileArchiveGroup)group;
            return getFilesBySQL(fag.key);
        } else {
            return getFiles(group, null, null);
        }
    }

    public UMFileArchiveFile getFileBySrc(String src) {

        UMFileArchiveFile fafile = null;
        HashMap<Integer,Integer> dbColumnPositions;
        ResultSet rs = null;

        try {
            pstmtSelectFileBySrc.setString(1, src);
            rs = _pstmtExecuteQuery(pstmtSelectFileBySrc);
            dbColumnPositions = updateVariableColumnPosByResultSet(rs);
            
            if(rs.next()) {
                fafile = createFileFromRSIncludingPos(rs, dbColumnPositions);
            }
        } catch(SQLException ex) {
            logger.log(Level.WARNING, "Couldn't get file by src: " + src, ex);
        }
        return fafile;
    }

    public ArrayList<String> getFilesSourceByGroup(TrackGroup group) {
		String sql = "SELECT t1.id , t1.src , t2.fa_file_id , t2.fa_group_id FROM FA_FILE AS t1 RIGHT JOIN FA_FILE_GROUP AS t2" +
                " ON t1.id = t2.fa_file_id" +
                " WHERE fa_group_id=?";

		ResultSet rs = null;
		ArrayList<String> files = null;
		PreparedStatement stmt = null;

		try {
                    if(isDBClosed())
                        return files = new ArrayList(0);

                    sql += " ORDER BY SRC";
                    
                    stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, group.getUid());
                    rs =  _pstmtExecuteQuery(stmt);
                    files = new ArrayList();

                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

                    while(rs.next()) {
                        files.add(rs.getString(dbColumnPositions.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    }
		} catch(SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
		} finally {
                    // Close the ResultSet
                    if(rs != null) {
                        try {
                            rs.close();
                        } catch(SQLException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                        if (stmt != null) {
                            try {
                                stmt.close();
                            } catch(SQLException ex) {
                                logger.log(Level.WARNING, "", ex);
                            }
                        }
                    }
		}
		return files;
	}

    /*** M E T H O D S   TO GET CANNED FROM PREPARED STATEMENTS ***/

    /**
     *  Counts in how many groups other than its parent group the file is contained.
     * 
     * @param file  The file to check
     * @return The count, 0 if the query returned no row, -1 on a database error
     */
    private int isFileInOtherGroups(UMFileArchiveFile file) {
        int     isFileInOtherGroups;
        
        try {
            pstmtIsFileInOtherGroups.setString(1, file.getID());
            pstmtIsFileInOtherGroups.setString(2, file.getParentGroup().getUid());
            ResultSet rs = _pstmtExecuteQuery(pstmtIsFileInOtherGroups);

            if(rs.next()) {
                isFileInOtherGroups = rs.getInt(1);
            } else {
                isFileInOtherGroups = 0;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "File " + file.getName() + " couldn't be removed from Playlists.", ex);
            isFileInOtherGroups = -1;                                  // In case of problems with the database, this should indicate an ERROR
        }
        
        return isFileInOtherGroups;
    }


    public boolean isGroupEmpty(TrackGroup group, boolean subGroups) {
        boolean ret = false;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String sql = "";
        if (subGroups) {
            sql = "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=? OR fa_group_id IN (SELECT id FROM FA_GROUP WHERE parent_id=?)";
        } else {
            sql = "SELECT LIMIT 0 1 fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id=?";
        }

        try {
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, group.getUid());
            if (subGroups) {
                pstmt.setString(2, group.getUid());
            }

            rs = _pstmtExecuteQuery(pstmt);
            ret = !rs.next();
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }

        return ret;
    }
    public boolean isInAnyPlayList(UMFileArchiveFile file){
        if (isDBClosed()) return false;
        boolean ret = false;

        try {
            pstmtIsFAFileInAnyPlayList = conn.prepareStatement(sqlStatements.getProperty("IS_FAFILE_IN_ANY_PLAYLIST"));
            pstmtIsFAFileInAnyPlayList.setString(1, file.getID());
            ResultSet rs = _pstmtExecuteQuery(pstmtIsFAFileInAnyPlayList);
            if (rs.next()) {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return ret;
    }

    public boolean moveFileToGroup(UMFileArchiveFile file, TrackGroup targetGroup) {
        boolean ret = removeFileFromGroup(file);
        if (ret) {
            file.setParentGroup(targetGroup);
            ret = addFileToGroup(targetGroup, file.getID());
        }
        return ret;
    }

    public boolean removeFileFromGroup(UMFileArchiveFile file) {
        boolean ret = true;
        if (file==null) {
            return ret;
        }

        try {
            pstmtRemoveFileFromGroup.clearParameters();
            pstmtRemoveFileFromGroup.setLong(1, file.getPosition());

            int rows = _pstmtExecuteUpdate(pstmtRemoveFileFromGroup);
            if (rows > 0) {
                logger.info("Successfully removed file from its group");
                Scheduler sch = Scheduler.getInstance();
                sch.timer.restart();
                ret = true;
            } else {
                logger.warning("Couldn't remove file");
                ret = false;
            }
        } catch (SQLException ex) {
            ret = false;
            logger.log(Level.WARNING, "Couldn't remove file from its group");
        }

        return ret;
    }

    public boolean addFileToGroup(TrackGroup group, String uid) {
        return addFileToGroup(group, uid, true);
    }

    public boolean addFileToGroup(TrackGroup group, String uid, boolean checkIfFileIsAlreadyInFAFile) {
        boolean ret = true;

        if (group instanceof HistorySession) {
            return false;
        }

        if (!checkIfFileIsAlreadyInFAFile && isFileInGroup(uid, group)) {
            return true;
        }

        try {
            pstmtInsertFileGroup.setString(1, uid);
            pstmtInsertFileGroup.setString(2, group.getUid());

            int rows = _pstmtExecuteUpdate(pstmtInsertFileGroup);
            ret = (rows == 1);

            if (ret) {
                logger.finer("File ID " + uid + " inserted to table FA_FILE_GROUP");
            }
        } catch (SQLException ex) {
            ret = false;
            logger.log(Level.WARNING, "Couldn't add file ID " + uid + " to table FA_FILE_GROUP", ex);
        }

        return ret;
    }

    
    public int numberTree(String uid, int currIndex) {
        currIndex++;
        ArrayList<TrackGroup> children = getGroupsByParentID(uid);
        for (TrackGroup child : children) {
            currIndex = numberTree(child.getUid(), currIndex);
        }
        return ++currIndex;
    }
    public ArrayList<TrackGroup> getGroupsByParentID(String uid) {
        ArrayList<TrackGroup> groups = new ArrayList<TrackGroup>(4);
        try {
            if (pstmtSelectGroupByParentID == null || pstmtSelectGroupByParentID.isClosed()) {
                pstmtSelectGroupByParentID = conn.prepareStatement(sqlSelectGroupByParentID);
            }

            pstmtSelectGroupByParentID.setString(1, uid);
            pstmtSelectGroupByParentID.setString(2, uid);

            ResultSet rs = _pstmtExecuteQuery(pstmtSelectGroupByParentID);

            HashMap<Integer, Integer> variableColumnPositions = updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                groups.add(createGroup(rs, null, variableColumnPositions));
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return groups;
    }

    public boolean removeAllFiles() {
        boolean ret = false;
        try {
            int updates = _pstmtExecuteUpdate(pstmtRemoveAllFiles);
            if (updates != -1) {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
            ret = false;
        }

        return ret;
    }

    public boolean removeAllGroups() {
        return _removeAllGroups(0);
    }

    public boolean removeAllFAPlayListGroups() {
        return _removeAllGroups(1);
    }

    private boolean _removeAllGroups(int type) {
        boolean ret = false;
        try {
            pstmtRemoveAllGroups.setInt(1, type);
            int updates = _pstmtExecuteUpdate(pstmtRemoveAllGroups);
            if (updates != -1) {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't remove all groups", ex);
            ret = false;
        }
        return ret;
    }

    public boolean removeFASystemKey(String key) {
        String value = getFaSystemFlag(key);
        if (value == null) {
            return true;
        }

        boolean ret = true;
        PreparedStatement pstmt = null;
        try {
            pstmt = conn.prepareStatement(sqlRemoveFASystem);
            pstmt.setString(1, key);

            int i = _pstmtExecuteUpdate(pstmt);
            if (i > 0) {
                ret = true;
            } else {
                logger.warning("Couldn't remove fa_system key... ret = " + i);
                ret = false;
            }

            conn.commit();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            ret = false;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return ret;
    }

    public boolean removeFileFromFAFile(UMFileArchiveFile file) {
        boolean ret = true;
        try {
            pstmtRemoveFileFromFA.setString(1, file.getID());
            int rows = _pstmtExecuteUpdate(pstmtRemoveFileFromFA);
            if (rows != -1) {
                logger.info("File " + file.getName() + " deleted from table FA_FILE.");
                ret = true;
            } else {
                ret = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return ret;
    }

    /**
     * Removes the given files from their groups, selected by their positions,
     * together with their search result entries.
     */
    public boolean removeFilesFromGroup(UMFileArchiveFile[] files) {
        if (files == null || files.length == 0)
            return false;

        StringBuffer array = new StringBuffer(files.length);;

        for (UMFileArchiveFile file : files) {
            if (file.getPosition() != null) {
                if (array.length() > 0)
                    array.append(',');

                array.append(file.getPosition());
            }
        }

        GroupType type = GroupType.SEARCH_RESULTS;

        String sql = "DELETE FROM FA_FILE_GROUP WHERE FA_FILE_ID IN (SELECT FA_FILE_ID FROM FA_FILE_GROUP WHERE pos IN (" + array + ")) AND (FA_GROUP_ID LIKE '" + type.code + ".%' OR POS IN (" + array + "))";

        try {
            pstmtRemoveFilesFromGroup = conn.prepareStatement(sql);
            int rows = _pstmtExecuteUpdate(pstmtRemoveFilesFromGroup);
            if (rows != files.length) {
                logger.warning("Couldn't remove all files. removes files: " + rows);
                return false;
            } else {
                logger.info("Successfully removed all " + rows + " files from their groups");
                Scheduler sch = Scheduler.getInstance();
                sch.timer.restart();
                return true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't remove files from their groups");
            return false;
        }
    }

    public boolean removeFilesFromGroup_old(TrackGroup group, UMFileArchiveFile[] files) {
        if (files == null || files.length == 0 || group == null) {
            return false;
        }

        String groupUid = group.getUid();
        StringBuffer array = new StringBuffer(files.length);;

        int i = 0;
        for (UMFileArchiveFile file : files) {
            file.getID();
            array.append("?");

            if (i + 1 < files.length) {
                array.append(",");
            }

            i++;
        }

        String sql = "DELETE FROM FA_FILE_GROUP WHERE fa_group_id=? AND fa_file_id IN (" + array + ")";

        try {
            pstmtRemoveFilesFromGroup = conn.prepareStatement(sql);
            pstmtRemoveFilesFromGroup.setString(1, groupUid);
            for (int k = 0; k < files.length; k++) {
                pstmtRemoveFilesFromGroup.setString(k + 2, files[k].getID());
            }
            int rows = _pstmtExecuteUpdate(pstmtRemoveFilesFromGroup);
            if (rows != files.length) {
                logger.warning("Couldn't remove all files. removes files: " + rows);
                return false;
            } else {
                logger.info("Successfully removed all " + rows + " files from group <" + group + ">");
                return true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't remove files from group <" + group + ">");
            return false;
        }
    }

    public boolean removeGroupsByParentGroupID(String parentID) {
        boolean ret = true;

        try {
            pstmtRemoveGroupByParentGroupID.clearParameters();
            pstmtRemoveGroupByParentGroupID.setString(1, parentID);
            int rows = _pstmtExecuteUpdate(pstmtRemoveGroupByParentGroupID);
            if (rows >= 0) {
                ret = true;
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
            ret = false;
        }

        return ret;
    }

    public boolean removePHSession(String id) {
        boolean ret = true;
        try {
            pstmtRemovePHFilesFromPHSession.clearParameters();
            pstmtRemovePHFilesFromPHSession.setString(1, id);

            int rows = _pstmtExecuteUpdate(pstmtRemovePHFilesFromPHSession);
            if (rows == -1) {
                ret = false;
            } else {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't delete files from PH_Session " + id, ex);
        }

        try {
            pstmtRemovePHSession.clearParameters();
            pstmtRemovePHSession.setString(1, id);
            int rows = _pstmtExecuteUpdate(pstmtRemovePHSession);
            if (rows == -1) {
                ret = false;
            } else {
                ret &= true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "PH-Session " + id + " couldn't be removed from table PH_SESSION.", ex);
        }

        return ret;
    }

    public boolean renameDeviceLetterOfFilePaths(String drive, String newDrive) {
        boolean ret = false;

        PreparedStatement stmt = null;

        String sql = "UPDATE FA_FILE SET src= REPLACE(src,?,?);";

        try {
            stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, drive);
            stmt.setString(2, newDrive);
            int rows = stmt.executeUpdate();

            if (rows > 0) {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }

        return ret;
    }

    public boolean renameDeviceLetterOfGroupPaths(String drive, String newDrive) {
        boolean ret = false;

        PreparedStatement stmt = null;

        String sql = "UPDATE FA_GROUP SET path = REPLACE(path,?,?)";

        try {
            stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, drive);
            stmt.setString(2, newDrive);

            int rows = stmt.executeUpdate();

            if (rows > 0) {
                ret = true;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            try {
                if (stmt != null) {
                    stmt.close();
                }
            } catch (SQLException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }

        return ret;
    }

    public boolean resetHits() {
        boolean ret = false;
        try {
            int rows = _pstmtExecuteUpdate(pstmtResetHits);
            if (rows != -1) {
                logger.info("Column Hits in FileArchive successfully reseted.");
                ret = true;
            } else {
                logger.warning("Couldn't reset column Hits in FileArchive");
                ret = false;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "Couldn't reset column Hits in FileArchive", ex);
            ret = false;
        }
        return ret;
    }

    public boolean saveFaSystemKey(String key, String value, boolean encrypt) {
        if (encrypt) {
            value = CryptoLibrary.getInstance().encrypt(value);
        }
        boolean ret = false;

        if (checkIfFASystenKeyExists(key)) {
            ret = updateFASystemKey(key, value);
        } else {
            ret = insertFASystemKey(key, value);
        }

        return ret;
    }

    public boolean checkIfFASystenKeyExists(String key) {
        boolean ret = false;
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        try {
            String sql = "SELECT value FROM FA_SYSTEM WHERE key=?";
            pstmt = conn.prepareStatement(sql);
            pstmt.setString(1, key);

            rs = _pstmtExecuteQuery(pstmt);
            while (rs.next()) {
                ret = true;
                break;
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            ret = false;
        } finally {
            if (rs != null) {
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return ret;
    }

    private boolean updateFASystemKey(String key, String value) {
        boolean ret = true;
        PreparedStatement pstmt = null;

        try {
            pstmt = conn.prepareStatement(sqlUpdateFASystem);
            pstmt.setString(1, key);
            pstmt.setString(2, value);
            pstmt.setString(3, key);

            int i = _pstmtExecuteUpdate(pstmt);
            if (i > 0) {
                ret = true;
            } else {
                logger.warning("Couldn't store fa_system value...");
                ret = false;
            }

            conn.commit();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            ret = false;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return ret;
    }

    private boolean insertFASystemKey(String key, String value) {
        boolean ret = true;
        PreparedStatement pstmt = null;

        try {
            pstmt = conn.prepareStatement(sqlInsertFASystemFAVersion);
            pstmt.setString(1, key);
            pstmt.setString(2, value);

            int i = _pstmtExecuteUpdate(pstmt);
            if (i > 0) {
                ret = true;
            } else {
                logger.warning("Couldn't store fa_system key " + key);
                ret = false;
            }

            conn.commit();
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            ret = false;
        } finally {
            if (pstmt != null) {
                try {
                    pstmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        return ret;
    }

    public boolean saveTestPeriodFlag() {
        boolean ret = false;
        // Check if key "dk" already exists
        if (checkIfFASystenKeyExists("dk")) {
            ret = updateTestPeriodFlag();
        } else {
            ret = insertTestPeriodFlag();
        }
        return ret;
    }

    private boolean updateTestPeriodFlag() {
        String key = "dk";
        String value = String.valueOf(AppInfoImpl.getInstance().getNumericVersion());
        value = CryptoLibrary.getInstance().encrypt(value);
        return updateFASystemKey(key, value);
    }

    private boolean insertTestPeriodFlag() {
        String key = "dk";
        String value = String.valueOf(AppInfoImpl.getInstance().getNumericVersion());
        value = CryptoLibrary.getInstance().encrypt(value);
        return insertFASystemKey(key, value);
    }

	
	/**
	 * Execute a select query to get the IDs for the entries in the database for
	 * all files which match the filters of the given intelligent group.
	 *
	 * @param intelligentGroup The intelligent group for which we want to find
	 *     the files.
	 *
	 * @return A list of file IDs representing all files which match the given
	 *     filters for the intelligent group.
	 */
	public ArrayList<String> getFilesForIntelligentGroup(
		FileArchiveIntelligentGroup_DAO intelligentGroup)
	{
		ArrayList<String> result = new ArrayList<String>();

		if (intelligentGroup == null) return result;

		StringBuffer sb = new StringBuffer("SELECT DISTINCT(*) FROM FA_FILE WHERE (");
		String conjunction;
		int count = 0;

		ArrayList<QueryObject> queryObjects;

		if ((intelligentGroup.getChoisAnEnum() != null)
			&& (intelligentGroup.getChoisAnEnum().equals(ChoiceEnum.CHOICE_ONE)))
		{
			conjunction = " OR ";
		}
		else
		{
			conjunction = " AND ";
		}

		queryObjects = intelligentGroup.getSearchQueryList();
		for (QueryObject queryObject : queryObjects)
		{
			QueryObject currentQueryObject = queryObject;

			if (currentQueryObject != null)
			{
				MeterEnum meter = MeterEnum.METER_DEFAULT;

				String value = "";
				if (currentQueryObject.getValue() instanceof String)
				{
					value = (String) currentQueryObject.getValue();
				}
				else if (currentQueryObject.getValue() instanceof MeterEnum)
				{
					meter = (MeterEnum) currentQueryObject.getValue();
				}

				// VALUE is STRING ...
				if (currentQueryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ARTIST)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_TITLE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_ALBUM)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_GENRE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_COMMENT)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_DANCESTYLE)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_FILENAME)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_VERSION)
					|| currentQueryObject.getIntelligentGroupQueryEnum().equals(
						IntelligentGroupQueryEnum.QUERY_COMPOSER))
				{
					boolean isNotQuery = false;
					boolean whereEqualsQuery = false;
					if (currentQueryObject.getComparisonEnum() != null)
					{
						if (currentQueryObject.getComparisonEnum() instanceof ComparisonEnum)
						{
							if ((currentQueryObject.getComparisonEnum().equals(
								ComparisonEnum.OPERATOR_ENUM_IS_NOT))
								|| (currentQueryObject.getComparisonEnum().equals(
									ComparisonEnum.OPERATOR_ENUM_CONTAINS_NOT)))
								isNotQuery = true;

							if ((currentQueryObject.getComparisonEnum().equals(
								ComparisonEnum.OPERATOR_ENUM_IS))
								|| (currentQueryObject.getComparisonEnum().equals(
									ComparisonEnum.OPERATOR_ENUM_IS_NOT)))
								whereEqualsQuery = true;
						}
					}

					if (_addSearchColumn(sb, currentQueryObject.getIntelligentGroupQueryEnum().getName(), value,
						conjunction, !isNotQuery, whereEqualsQuery)) count++;
				}
				// VALUE is INTEGER and ...
				// YEAR
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_YEAR))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not an int-entry)
							try {intValue = Integer.valueOf(value);}catch (NumberFormatException nfe){};
							try {intValueFrom = Integer.valueOf((String)currentQueryObject.getValueFrom());}catch (NumberFormatException nfe){};
							try {intValueTo = Integer.valueOf((String)currentQueryObject.getValueTo());}catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (year >= ").append(intValue).append(" AND year <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" year != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (year >= ").append(intValueFrom).append(" AND year <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (year > 0 AND year <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" year >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// HITS
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_HITS))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not an int-entry)
							try {intValue = Integer.valueOf(value);}catch (NumberFormatException nfe){};
							try {intValueFrom = Integer.valueOf((String)currentQueryObject.getValueFrom());}catch (NumberFormatException nfe){};
							try {intValueTo = Integer.valueOf((String)currentQueryObject.getValueTo());}catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (hits >= ").append(intValue).append(" AND hits <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" hits != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (hits >= ").append(intValueFrom).append(" AND hits <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (hits > 0 AND hits <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" hits >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is DOUBLE and ...
				// BPM
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_BPM))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						double doubleValue = -1;
						double doubleValueFrom = -1;
						double doubleValueTo = -1;
						if (operator != null)
						{
							// TODO: handle error-case (value has not a numeric entry)
							try {doubleValue = Double.valueOf(value);}catch (NumberFormatException nfe){};
							try {String valueFrom = (String)currentQueryObject.getValueFrom(); if(valueFrom != null) doubleValueFrom = Double.valueOf(valueFrom); }catch (NumberFormatException nfe){};
							try {String valueTo = (String)currentQueryObject.getValueTo(); if(valueTo != null) doubleValueTo = Double.valueOf(valueTo); }catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (doubleValueTo >= 0)
							{
								if (doubleValueTo < doubleValueFrom)
								{
									double switchedValue = doubleValueFrom;
									doubleValueFrom = doubleValueTo;
									doubleValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (bpm >= ").append(doubleValue).append(" AND bpm <= ").append(doubleValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" bpm != ").append(doubleValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (bpm >= ").append(doubleValueFrom).append(" AND bpm <= ").append(doubleValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (bpm > 0 AND bpm <= ").append(doubleValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" bpm >= ").append(doubleValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is INTEGER or STRING and ...
				// RATING
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_RATING))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						int intValue = -1;
						int intValueFrom = -1;
						int intValueTo = -1;
						if (operator != null)
						{
							try
							{
								if (!String.valueOf(currentQueryObject.getValueFrom()).equals("null"))
								{
									if (currentQueryObject.getValueFrom() instanceof Integer)
										intValue = (int) currentQueryObject.getValueFrom();
									else if (currentQueryObject.getValueFrom() instanceof String)
										intValue = Integer.valueOf((String) currentQueryObject.getValueFrom());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (!String.valueOf(currentQueryObject.getValueFrom()).equals("null"))
								{
									if (currentQueryObject.getValueFrom() instanceof Integer)
										intValueFrom = (int) currentQueryObject.getValueFrom();
									else if (currentQueryObject.getValueFrom() instanceof String)
										intValueFrom = Integer.valueOf((String) currentQueryObject.getValueFrom());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (!String.valueOf(currentQueryObject.getValueTo()).equals("null"))
								{
									if (currentQueryObject.getValueTo() instanceof Integer)
										intValueTo = (int) currentQueryObject.getValueTo();
									else if (currentQueryObject.getValueTo() instanceof String)
										intValueTo = Integer.valueOf((String) currentQueryObject.getValueTo());
								}
							}
							catch (NumberFormatException nfe){};
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (intValueTo >= 0)
							{
								if (intValueTo < intValueFrom)
								{
									int switchedValue = intValueFrom;
									intValueFrom = intValueTo;
									intValueTo = switchedValue;
								}
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (rating >= ").append(intValue).append(" AND rating <= ").append(intValue).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" rating != ").append(intValue).append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (rating >= ").append(intValueFrom).append(" AND rating <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (rating > 0 AND rating <= ").append(intValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" rating >= ").append(intValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is DATE and...
				// LAST_PLAYED
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_LAST_PLAYED))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						long longValue = new Date().getTime();
						long longValueFrom = new Date().getTime();
						long longValueTo = new Date().getTime();
						long longValueToIncrement = (new Date().getTime());
						if (operator != null)
						{
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValue = ((Date) currentQueryObject.getValueFrom()).getTime();
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValueFrom = ((Date) currentQueryObject.getValueFrom()).getTime();
									longValueToIncrement = (addOneDayToDate((Date)currentQueryObject.getValueFrom()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueTo() != null)
								{
									longValueTo = (addOneDayToDate((Date)currentQueryObject.getValueTo()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (longValueTo < longValueFrom)
							{
								long switchedValue = longValueFrom;
								longValueFrom = longValueTo;
								longValueTo = switchedValue;
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (lastplayed >= ").append(longValue).append(" AND lastplayed <= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" (lastplayed <= ").append(longValue).append(" OR lastplayed >= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (lastplayed >= ").append(longValueFrom).append(" AND lastplayed <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (lastplayed > 0 AND lastplayed <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" lastplayed >= ").append(longValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// IMPORT_TIME
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME))
				{
					if (currentQueryObject.getOperatorEnum() != null)
					{
						OperatorEnum operator = currentQueryObject.getOperatorEnum();
						long longValue = new Date().getTime();
						long longValueFrom = new Date().getTime();
						long longValueTo = new Date().getTime();
						long longValueToIncrement =(new Date().getTime());
						if (operator != null)
						{
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValue = ((Date) currentQueryObject.getValueFrom()).getTime();
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueFrom() != null)
								{
									longValueFrom = ((Date) currentQueryObject.getValueFrom()).getTime();
									longValueToIncrement = (addOneDayToDate((Date)currentQueryObject.getValueFrom()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							try
							{
								if (currentQueryObject.getValueTo() != null)
								{
									longValueTo = (addOneDayToDate((Date)currentQueryObject.getValueTo()).getTime());
								}
							}
							catch (NumberFormatException nfe){}
							// Welp, it can happen, that user swapped min/max-input values. So better swap them in here...
							if (longValueTo < longValueFrom)
							{
								long switchedValue = longValueFrom;
								longValueFrom = longValueTo;
								longValueTo = switchedValue;
							}
							if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO))
							{
								sb.append(" (importtime >= ").append(longValue).append(" AND importtime <= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO))
							{
								sb.append(" (importtime <= ").append(longValue).append(" OR importtime >= ").append(longValueToIncrement).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO))
							{
								sb.append(" (importtime >= ").append(longValueFrom).append(" AND importtime <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO))
							{
								sb.append(" (importtime > 0 AND importtime <= ").append(longValueTo).append(") ").append(conjunction);
								count++;
							}
							else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO))
							{
								sb.append(" importtime >= ").append(longValueFrom).append(' ').append(conjunction);
								count++;
							}
						}
					}
				}
				// VALUE is METER (without operator) and...
				// METER
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_METER))
				{
					sb.append(" meter = ").append(meter.id).append(' ').append(conjunction);
					count++;
				}
				// VALUE = MediaType2
				else if (currentQueryObject.getIntelligentGroupQueryEnum().equals(
					IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE))
				{
					sb.append(String.format(" %s = %s", currentQueryObject.getIntelligentGroupQueryEnum().getName(), Integer.valueOf(((MediaType2) currentQueryObject.getValue()).code)));
					sb.append(' ').append(conjunction);
					count++;
				}
			}
		}

		// remove last conjunction
		if (count > 0)
		{
			int pos = sb.lastIndexOf(conjunction);
			sb.delete(pos, pos + conjunction.length());
		}

		// end with semicolon
		sb.append(");");

		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
			rs = _stmtExecuteQuery(stmt, sb.toString());

			CaseAwareStringSet currentFileSourcePathes = CaseAwareStringSet.create(true);

			HashMap<Integer, Integer> pos = updateVariableColumnPosByResultSet(rs);

			while (rs.next())
			{
				// Only add the file if there is no file with this source path yet.
		        boolean add = true;
		        String sourcePath = rs.getString(pos.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number));

		        if (!isFileSystemCaseSensitive)
		        {
	        		add = !currentFileSourcePathes.contains(sourcePath);
		        }

		        if (add){
		            result.add(rs.getString(pos.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number)));
		            currentFileSourcePathes.add(sourcePath);
		        }
			}
		}
		catch (SQLException e)
		{
			logger.log(Level.WARNING, "Search-Query: " + sb.toString(), e);
		}
		finally
		{
			if (rs != null)
			{
				try
				{
					rs.close();
				}
				catch (SQLException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
			if (stmt != null)
			{
				try
				{
					stmt.close();
				}
				catch (SQLException e)
				{
					logger.log(Level.WARNING, "", e);
				}
			}
		}

		return (result);
	}

	
	private Date addOneDayToDate(Date date) {
		if (date == null)
			return date;
		GregorianCalendar cal;
		(cal = new GregorianCalendar()).setTime(date);
		cal.add(Calendar.DAY_OF_MONTH, 1);
		return cal.getTime();
	}
	
	/**
	 * Generates a default group name. The name will be derived from the intelligent group search criteria.
	 */
	private String getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(FileArchiveIntelligentGroup_DAO dao) {
		StringBuffer sb = new StringBuffer();
		if (dao == null)
			return sb.toString();
		if (dao.getSearchQueryList() == null)
			return sb.toString();
		for (QueryObject queryObject: dao.getSearchQueryList()) {
			if (queryObject != null) {
				
				// make a set of default values so that we do not have to check for NPE everywhere
				MeterEnum meter = MeterEnum.METER_DEFAULT;
				String value =  "";
				if (queryObject.getValue() instanceof String) {
					value =  (String) queryObject.getValue();
				} else if (queryObject.getValue() instanceof MeterEnum) {
					meter = (MeterEnum)queryObject.getValue();
				}
				
				if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ARTIST) || 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_TITLE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_ALBUM)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_GENRE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_COMMENT)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_DANCESTYLE)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_FILENAME)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_VERSION)|| 
						queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_COMPOSER)) {
					sb.append(value).append(' ');
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_YEAR)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as string -> int
						try { _value = Integer.valueOf(value); } catch (NumberFormatException nfe) {}
						try { _valueFrom = Integer.valueOf((String) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { _valueTo = Integer.valueOf((String) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_HITS)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as string -> int
						try { _value = Integer.valueOf(value); } catch (NumberFormatException nfe) {}
						try { _valueFrom = Integer.valueOf((String) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { _valueTo = Integer.valueOf((String) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_BPM)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as doubles (always initalize any fallback value that have to be used on error)
						double _value = 0;
						double _valueFrom = 0;
						double _valueTo = 0;
						
						// values as string -> double
						try { _value = Double.valueOf(value); } catch (NumberFormatException nfe) {}
						try { String valueFrom = (String) queryObject.getValueFrom(); if (valueFrom != null) _valueFrom = Double.valueOf(valueFrom); } catch (NumberFormatException nfe) {}
						try { String valueTo = (String) queryObject.getValueTo(); if (valueTo != null) _valueTo = Double.valueOf(valueTo); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_RATING)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as ints (always initalize any fallback value that have to be used on error)
						int _value = 0;
						int _valueFrom = 0;
						int _valueTo = 0;
						
						// values as Integer -> int
						try { if (queryObject.getValueFrom() != null) _value = Integer.valueOf((Integer) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = Integer.valueOf((Integer) queryObject.getValueFrom()); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = Integer.valueOf((Integer) queryObject.getValueTo()); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(_value);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(_valueFrom).append('\u2013').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(_valueTo);
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(_valueFrom);
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_LAST_PLAYED)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as dates (always initalize any fallback value that have to be used on error)
						Date _value = new Date();
						Date _valueFrom = new Date();
						Date _valueTo = new Date();
						
						try { if (queryObject.getValueFrom() != null) _value = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = (Date) queryObject.getValueTo(); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(dateformater.format(_valueFrom.getTime())).append('\u2013').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(dateformater.format(_valueFrom.getTime()));
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_IMPORT_TIME)) {
					OperatorEnum operator = queryObject.getOperatorEnum();
					if (operator != null) {
						
						// values as dates (always initalize any fallback value that have to be used on error)
						Date _value = new Date();
						Date _valueFrom = new Date();
						Date _valueTo = new Date();
						
						try { if (queryObject.getValueFrom() != null) _value = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueFrom() != null) _valueFrom = (Date) queryObject.getValueFrom(); } catch (NumberFormatException nfe) {}
						try { if (queryObject.getValueTo() != null) _valueTo = (Date) queryObject.getValueTo(); } catch (NumberFormatException nfe) {}
						
						// build string representation of the condition
						if (operator.equals(OperatorEnum.OPERATOR_ENUM_EQUAL_TO)) sb.append('=').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_NOT_EQUAL_TO)) sb.append('\u2260').append(dateformater.format(_value.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_FROM_TO)) sb.append(dateformater.format(_valueFrom.getTime())).append('\u2013').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_LESS_THAN_OR_EQUAL_TO)) sb.append('\u2264').append(dateformater.format(_valueTo.getTime()));
						else if (operator.equals(OperatorEnum.OPERATOR_ENUM_GREATER_THAN_OR_EQUAL_TO)) sb.append('\u2265').append(dateformater.format(_valueFrom.getTime()));
					}
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_METER)) {
					sb.append(meter.id);
				} else if (queryObject.getIntelligentGroupQueryEnum().equals(IntelligentGroupQueryEnum.QUERY_MEDIA_TYPE)) {
					sb.append(queryObject.getValue());
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Add a new intelligent group to a given group.
	 * @param parentGroup a parent group
	 * @param fileArchiveIntelligentGroup_DAO a description of the filters to add group
	 * @param groupName the name of the intelligent group
	 * @return the new generated IntelligentGroup
	 */
	public IntelligentGroup addNewIntelligentGroup(TrackGroup parentGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_DAO, String groupName) {
		ArrayList<String> filePathSet = getFilesForIntelligentGroup(fileArchiveIntelligentGroup_DAO);

		if (groupName == null || groupName.trim().length() <= 0) {
			// take a default name
			groupName = getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(fileArchiveIntelligentGroup_DAO);
		}
		IntelligentGroup intelligentGroup = new IntelligentGroup(groupName);
		intelligentGroup.imageData = createByteArray(fileArchiveIntelligentGroup_DAO);
		addGroup(parentGroup, intelligentGroup);
		intelligentGroup.color = ThemeManager.greenColor;

		if (filePathSet != null) {
			Iterator<String> it = filePathSet.iterator();
			while (it.hasNext()) {
				String filePath = it.next();
				addFileToGroup(intelligentGroup, filePath);
			}
		}
		updateGroup(intelligentGroup);
		return intelligentGroup;
	}
	
	/**
	 * Updates an existing intelligent group.
	 * @param fileArchiveIntelligentGroup_DAO a new description of the filters to this group
	 * @param groupName the new name of the intelligent group
	 * @return the updated TrackGroup
	 */
	public TrackGroup updateIntelligentGroup(TrackGroup selectedGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_DAO, String groupName) {
		ArrayList<String> filePathSet = getFilesForIntelligentGroup(fileArchiveIntelligentGroup_DAO);

		if (groupName == null || groupName.trim().length() <= 0) {
			groupName = getDefaultGroupNameFromFileArchiveIntelligentGroup_DAO(fileArchiveIntelligentGroup_DAO);
		}
		if (selectedGroup != null && selectedGroup instanceof IntelligentGroup) {
			clearGroup(selectedGroup);
			selectedGroup.setName(groupName);
			selectedGroup.imageData = createByteArray(fileArchiveIntelligentGroup_DAO);

			if (filePathSet != null) {
				Iterator<String> it = filePathSet.iterator();
				while (it.hasNext()) {
					String filePath = it.next();
					addFileToGroup(selectedGroup, filePath);
				}
			}
			updateGroup(selectedGroup);
		}
		return selectedGroup;
	}
	
	/**
	 * Checks whether the file system is case sensitive; false if that cannot be determined.
	 */
	private boolean isFileSystemCaseSensitive() {
		boolean retval = false;
		try {
			retval = StartupUtils.isCaseSensitiveFilesystem();
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		return retval;
	}


	/**
	 * Searches files in the archive.<br>
	 * All found files are added to a new search result group below the search group.
	 * @param searchCriteria SearchCriteria
	 * @param or combine the single criteria with OR instead of AND
	 * @return {@link TrackGroup} holding the found files, or null if no criteria were given or nothing was found
	 */
	public TrackGroup search(SearchCriteria searchCriteria, boolean or) {
		FileArchiveDBHSQL.cancelSearchingFlag = false;

		String and_or = or ? " OR " : " AND ";
		StringBuffer queryBuf = new StringBuffer("SELECT ");

		queryBuf.append("id,src FROM FA_FILE WHERE (");
		StringBuffer groupNameBuf = new StringBuffer();
		int testCount = 0;
		String[] columns = {"artist", "title", "version", "comment", "album", "src", "genre", "dancestyle", "meter", "composer"};
		// fulltext search has precedence over all others
		if(searchCriteria.fullText != null && searchCriteria.fullText.length() > 0) {
			logger.info("Do full text search");
			String text = searchCriteria.fullText;
			groupNameBuf.append(text);

			String sa[] = text.split("\\s");

			for(int i = 0; i < sa.length; i++) {
				text = sa[i];
				for(int j = 0; j < columns.length; j++) {
					queryBuf.append(columns[j]);
					queryBuf.append(getSearchPatternFromSearchText(text));
					// don't add an OR after the last column
					if(j + 1 < columns.length)
						queryBuf.append(" OR ");
					testCount++;
				}
				if(i + 1 < sa.length) {
					queryBuf.append(")");
					queryBuf.append(" INTERSECT ");
					queryBuf.append("SELECT ");
					queryBuf.append("id,src FROM FA_FILE WHERE (");
				}
			}
			// close outer brackets;
			queryBuf.append(")");
			if(!isFileSystemCaseSensitive)
				queryBuf.append("  ORDER BY SRC");
		} else {
			// set up an sql statement based on the searchCriteria
			if(_addSearchColumn(queryBuf, "artist", searchCriteria.artist, and_or)) {
				groupNameBuf.append(searchCriteria.artist).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "title", searchCriteria.title, and_or)) {
				groupNameBuf.append(searchCriteria.title).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "album", searchCriteria.album, and_or)) {
				groupNameBuf.append(searchCriteria.album).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "genre", searchCriteria.genre, and_or)) {
				groupNameBuf.append(searchCriteria.genre).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "comment", searchCriteria.comment, and_or)) {
				groupNameBuf.append(searchCriteria.comment).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "dancestyle", searchCriteria.danceStyle, and_or)) {
				groupNameBuf.append(searchCriteria.danceStyle).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "composer", searchCriteria.composer, and_or)) {
				groupNameBuf.append(searchCriteria.composer).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "version", searchCriteria.version, and_or)) {
				groupNameBuf.append(searchCriteria.version).append(' ');
				testCount++;
			}

			Integer iYear1 = searchCriteria.yearFrom;
			Integer iYear2 = searchCriteria.yearTo;
			if(iYear1 != null && iYear2 != null && iYear1.intValue() > 0 && iYear2.intValue() > 0) {
				// there are both years defined
				queryBuf.append(" (year >= ");
				queryBuf.append(iYear1);
				queryBuf.append(" AND year <= ");
				queryBuf.append(iYear2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(iYear1).append('\u2013').append(iYear2);
				testCount++;
			} else if(iYear1 != null && iYear1.intValue() > 0) {
				queryBuf.append(" year >= ");
				queryBuf.append(iYear1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(iYear1);
				testCount++;
			} else if(iYear2 != null && iYear2.intValue() > 0) {
				queryBuf.append(" (year > 0 AND year <= ");
				queryBuf.append(iYear2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(iYear2);
				testCount++;
			}

			Double fBpm1 = searchCriteria.bpmFrom;
			Double fBpm2 = searchCriteria.bpmTo;
			if(fBpm1 != null && fBpm2 != null && fBpm1.doubleValue() > 0 && fBpm2.doubleValue() > 0) {
				// there are both bpm's defined
				queryBuf.append(" (bpm >= ");
				queryBuf.append(fBpm1);
				queryBuf.append(" AND bpm <= ");
				queryBuf.append(fBpm2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(fBpm1).append('\u2013').append(fBpm2);
				testCount++;
			} else if(fBpm1 != null && fBpm1.doubleValue() > 0) {
				queryBuf.append(" bpm >= ");
				queryBuf.append(fBpm1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(fBpm1);
				testCount++;
			} else if(fBpm2 != null && fBpm2.doubleValue() > 0) {
				queryBuf.append(" (bpm > 0 AND bpm <= ");
				queryBuf.append(fBpm2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(fBpm2);
				testCount++;
			}

			Integer iRating1 = searchCriteria.ratingFrom;
			Integer iRating2 = searchCriteria.ratingTo;
			if(iRating1 != null && iRating2 != null && iRating1.intValue() > 0 && iRating2.intValue() > 0) {
				// there are both ratings defined
				queryBuf.append(" (rating >= ");
				queryBuf.append(iRating1);
				queryBuf.append(" AND rating <= ");
				queryBuf.append(iRating2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(iRating1).append('\u2013').append(iRating2);
				testCount++;
			} else if(iRating1 != null && iRating1.intValue() > 0) {
				queryBuf.append(" rating >= ");
				queryBuf.append(iRating1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(iRating1);
				testCount++;
			} else if(iRating2 != null && iRating2.intValue() > 0) {
				queryBuf.append(" (rating > 0 AND rating <= ");
				queryBuf.append(iRating2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(iRating2);
				testCount++;
			}

			MeterEnum meter = searchCriteria.meter;
			if(meter != null) {
				queryBuf.append(" meter = ");
				queryBuf.append(meter.id);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(meter.id);
				testCount++;
			}

			if(_addSearchColumn(queryBuf, "src", searchCriteria.filename, and_or)) {
				groupNameBuf.append(searchCriteria.filename).append(' ');
				testCount++;
			}

			if (testCount > 0) {
				int dew = queryBuf.lastIndexOf(and_or);
				queryBuf.delete(dew, dew + and_or.length());
			}
			queryBuf.append(")");
			if(!isFileSystemCaseSensitive)
				queryBuf.append("  ORDER BY SRC");
		}

		if(testCount <= 0)
			// searchCriteria was not set up, return
			return null;

		if(groupNameBuf.length() == 0) {
			groupNameBuf.append(Messages.getInstance().getString("filearchive/search/label", true));
		}
        TrackGroup root;

		root = new TrackGroup(groupNameBuf.toString());
		root.setUid(GroupType.SEARCH_RESULTS.code + "." + root.getUid());
		addGroup(getGroupSearch(), root);
		boolean groupIsEmpty = true;

		Statement stmt = null;
		ResultSet rs = null;
		CaseAwareStringSet src_cache = CaseAwareStringSet.create(true);

		try {
            stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,   ResultSet.CONCUR_READ_ONLY);
			rs = _stmtExecuteQuery(stmt, queryBuf.toString());
			HashMap<Integer, Integer> hash = updateVariableColumnPosByResultSet(rs);
			while(rs.next()) {
				String src = rs.getString(hash.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number).intValue());
				boolean isDup = false;
				if(!isFileSystemCaseSensitive)
					isDup = src_cache.contains(src);
				if(!isDup) {
					String id = rs.getString(hash.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number).intValue());
					addFileToGroup(root, id);
					src_cache.add(src);
				}

				groupIsEmpty = false;
				if(FileArchiveDBHSQL.cancelSearchingFlag)
					break;
			}
			if(groupIsEmpty) {
				removeGroup(root);
				root = null;
			}
		} catch(SQLException e) {
			logger.log(Level.WARNING, new StringBuilder("Search-Query: ").append(queryBuf).toString(), e);
		} finally {
			if(rs != null)
				try {
					rs.close();
				} catch(SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if(stmt != null)
				try {
					stmt.close();
				} catch(SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return root;
	}

	public ArrayList<? extends BaseTrack> searchTracks(SearchCriteria searchCriteria, boolean or) {
        ArrayList<BaseTrack> rv = new ArrayList<BaseTrack>();
		FileArchiveDBHSQL.cancelSearchingFlag = false;

		String and_or = or ? " OR " : " AND ";
		StringBuffer queryBuf = new StringBuffer("SELECT ");

		queryBuf.append("* FROM FA_FILE WHERE (");
		StringBuffer groupNameBuf = new StringBuffer();
		int testCount = 0;
		String[] columns = {"artist", "title", "version", "comment", "album", "src", "genre", "dancestyle", "meter", "composer"};
		// fulltext search has precedence over all others
		if(searchCriteria.fullText != null && searchCriteria.fullText.length() > 0) {
			logger.info("Do full text search");
			String text = searchCriteria.fullText;
			groupNameBuf.append(text);

			String sa[] = text.split("\\s");

			for(int i = 0; i < sa.length; i++) {
				text = sa[i];
				for(int j = 0; j < columns.length; j++) {
					queryBuf.append(columns[j]);
					queryBuf.append(getSearchPatternFromSearchText(text));
					// don't add an OR after the last column
					if(j + 1 < columns.length)
						queryBuf.append(" OR ");
					testCount++;
				}
				if(i + 1 < sa.length) {
					queryBuf.append(")");
					queryBuf.append(" INTERSECT ");
					queryBuf.append("SELECT ");
					queryBuf.append("* FROM FA_FILE WHERE (");
				}
			}
			// close outer brackets;
			queryBuf.append(")");
			if(!isFileSystemCaseSensitive)
				queryBuf.append("  ORDER BY SRC");
		} else {
			// set up an sql statement based on the searchCriteria
			if(_addSearchColumn(queryBuf, "artist", searchCriteria.artist, and_or)) {
				groupNameBuf.append(searchCriteria.artist).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "title", searchCriteria.title, and_or)) {
				groupNameBuf.append(searchCriteria.title).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "album", searchCriteria.album, and_or)) {
				groupNameBuf.append(searchCriteria.album).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "genre", searchCriteria.genre, and_or)) {
				groupNameBuf.append(searchCriteria.genre).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "comment", searchCriteria.comment, and_or)) {
				groupNameBuf.append(searchCriteria.comment).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "dancestyle", searchCriteria.danceStyle, and_or)) {
				groupNameBuf.append(searchCriteria.danceStyle).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "composer", searchCriteria.composer, and_or)) {
				groupNameBuf.append(searchCriteria.composer).append(' ');
				testCount++;
			}
			if(_addSearchColumn(queryBuf, "version", searchCriteria.version, and_or)) {
				groupNameBuf.append(searchCriteria.version).append(' ');
				testCount++;
			}

			Integer iYear1 = searchCriteria.yearFrom;
			Integer iYear2 = searchCriteria.yearTo;
			if(iYear1 != null && iYear2 != null && iYear1.intValue() > 0 && iYear2.intValue() > 0) {
				// there are both years defined
				queryBuf.append(" (year >= ");
				queryBuf.append(iYear1);
				queryBuf.append(" AND year <= ");
				queryBuf.append(iYear2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(iYear1).append('\u2013').append(iYear2);
				testCount++;
			} else if(iYear1 != null && iYear1.intValue() > 0) {
				queryBuf.append(" year >= ");
				queryBuf.append(iYear1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(iYear1);
				testCount++;
			} else if(iYear2 != null && iYear2.intValue() > 0) {
				queryBuf.append(" (year > 0 AND year <= ");
				queryBuf.append(iYear2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(iYear2);
				testCount++;
			}

			Double fBpm1 = searchCriteria.bpmFrom;
			Double fBpm2 = searchCriteria.bpmTo;
			if(fBpm1 != null && fBpm2 != null && fBpm1.doubleValue() > 0 && fBpm2.doubleValue() > 0) {
				// there are both bpm's defined
				queryBuf.append(" (bpm >= ");
				queryBuf.append(fBpm1);
				queryBuf.append(" AND bpm <= ");
				queryBuf.append(fBpm2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(fBpm1).append('\u2013').append(fBpm2);
				testCount++;
			} else if(fBpm1 != null && fBpm1.doubleValue() > 0) {
				queryBuf.append(" bpm >= ");
				queryBuf.append(fBpm1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(fBpm1);
				testCount++;
			} else if(fBpm2 != null && fBpm2.doubleValue() > 0) {
				queryBuf.append(" (bpm > 0 AND bpm <= ");
				queryBuf.append(fBpm2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(fBpm2);
				testCount++;
			}

			Integer iRating1 = searchCriteria.ratingFrom;
			Integer iRating2 = searchCriteria.ratingTo;
			if(iRating1 != null && iRating2 != null && iRating1.intValue() > 0 && iRating2.intValue() > 0) {
				// there are both ratings defined
				queryBuf.append(" (rating >= ");
				queryBuf.append(iRating1);
				queryBuf.append(" AND rating <= ");
				queryBuf.append(iRating2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append(iRating1).append('\u2013').append(iRating2);
				testCount++;
			} else if(iRating1 != null && iRating1.intValue() > 0) {
				queryBuf.append(" rating >= ");
				queryBuf.append(iRating1);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(iRating1);
				testCount++;
			} else if(iRating2 != null && iRating2.intValue() > 0) {
				queryBuf.append(" (rating > 0 AND rating <= ");
				queryBuf.append(iRating2);
				queryBuf.append(") ");
				queryBuf.append(and_or);
				groupNameBuf.append('\u2013').append(iRating2);
				testCount++;
			}

			MeterEnum meter = searchCriteria.meter;
			if(meter != null) {
				queryBuf.append(" meter = ");
				queryBuf.append(meter.id);
				queryBuf.append(' ');
				queryBuf.append(and_or);
				groupNameBuf.append(meter.id);
				testCount++;
			}

			if(_addSearchColumn(queryBuf, "src", searchCriteria.filename, and_or)) {
				groupNameBuf.append(searchCriteria.filename).append(' ');
				testCount++;
			}

			if (testCount > 0) {
				int dew = queryBuf.lastIndexOf(and_or);
				queryBuf.delete(dew, dew + and_or.length());
			}
			queryBuf.append(")");
			if(!isFileSystemCaseSensitive)
				queryBuf.append("  ORDER BY SRC");
		}

		if(testCount <= 0)
			// searchCriteria was not set up, return
			return null;

		if(groupNameBuf.length() == 0) {
			groupNameBuf.append(Messages.getInstance().getString("filearchive/search/label", true));
		}

		Statement stmt = null;
		ResultSet rs = null;
		CaseAwareStringSet src_cache = CaseAwareStringSet.create(true);

		try {
            stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY,   ResultSet.CONCUR_READ_ONLY);
			rs = _stmtExecuteQuery(stmt, queryBuf.toString());
			HashMap<Integer, Integer> hash = updateVariableColumnPosByResultSet(rs);
			while(rs.next()) {
				String src = rs.getString(hash.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number).intValue());
				boolean isDup = false;
				if(!isFileSystemCaseSensitive)
					isDup = src_cache.contains(src);
				if(!isDup) {
					rv.add(createFileFromRS(rs, hash));
					src_cache.add(src);
				}
				if(FileArchiveDBHSQL.cancelSearchingFlag)
					break;
			}
		} catch(SQLException e) {
			logger.log(Level.WARNING, new StringBuilder("Search-Query: ").append(queryBuf).toString(), e);
		} finally {
			if(rs != null)
				try {
					rs.close();
				} catch(SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			if(stmt != null)
				try {
					stmt.close();
				} catch(SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}

		return rv;
	}

	private boolean _addSearchColumn(StringBuffer queryBuf, String column, String value, String and_or) {
		return _addSearchColumn(queryBuf, column, value, and_or, true, false);
	}

	/**
	 * appends a LIKE (or NOT LIKE) condition for the column followed by the conjunction
	 * @return true if the value was set and a condition was appended
	 */
	private boolean _addSearchColumn(StringBuffer queryBuf, String column, String value, String and_or, boolean like, boolean exactMatch) {
		if(value != null && value.length() > 0) {
			queryBuf.append(column);
			if(like)
				queryBuf.append(" LIKE '");
			else
				queryBuf.append(" NOT LIKE '");
			if(!exactMatch && value.length() > 0)
				queryBuf.append("%");
			queryBuf.append(value.replaceAll("'", "''"));
			if(!exactMatch && value.length() > 0)
				queryBuf.append("%");
			queryBuf.append("'");
			queryBuf.append(and_or);
			return true;
		}
		return false;
	}

	/**
	 * append group to parent group
	 * @param parent TrackGroup
	 * @param group TrackGroup
	 */
	public boolean addGroup(TrackGroup parent, TrackGroup group) {
        return _addGroup(parent, group, 0);
    }

    private boolean _addGroup(TrackGroup parent, TrackGroup group, int type) {
		boolean result = true;
		try {
			conn = db.getConnection();
			pstmtInsertGroup = getConn().prepareStatement(sqlInsertGroup);
			pstmtInsertGroup.setString(1, group.getUid());
			pstmtInsertGroup.setString(2, group.getName());
			pstmtInsertGroup.setString(3, parent.getUid());
			if(!parent.getUid().equals(GroupType.UNSORTED.code))
				pstmtInsertGroup.setString(4, parent.getColorHex());
			pstmtInsertGroup.setString(5, group.colorHex);
			pstmtInsertGroup.setInt(6, group.position);
			pstmtInsertGroup.setInt(7, type);
			pstmtInsertGroup.setBytes(8, group.imageData);
			pstmtInsertGroup.setBoolean(9, group.expanded);
			int id = _pstmtExecuteUpdate(pstmtInsertGroup);
			if(id != -1) {
				parent.addItem(group);
				logger.info(new StringBuilder("Add subgroup '").append(group.getName()).append("' to group '").append(parent.getName()).append("'").toString());
			} else {
				logger.warning(new StringBuilder("Couldn't insert group = ").append(group.getName()).append(" to db").toString());
				result = false;
			}
			conn.commit();
		} catch(SQLException e) {
			logger.log(Level.WARNING, "Couldn't insert fileArchiveGroup", e);
			try {
				conn.rollback();
			} catch(SQLException se) {
				logger.log(Level.WARNING, "", e);
			}
			result = false;
		} finally {
			if(pstmtInsertGroup != null)
				try {
					pstmtInsertGroup.close();
				} catch(SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
		}
		return result;
	}

	public boolean addFAPlayListGroup(TrackGroup parent, TrackGroup group) {
		return _addGroup(parent, group, 1);
	}
   
    
    public boolean updateFile(UMFileArchiveFile file)
    {
            boolean success = false;
            try 
            {
                pstmtUpdateFile.setString(1, file.getID());
                pstmtUpdateFile.setString(2, file.getPathStr());
                pstmtUpdateFile.setString(3, file.getArtist());
                pstmtUpdateFile.setString(4, file.getTitle());
                pstmtUpdateFile.setDouble(5, file.getBPM());
                pstmtUpdateFile.setString(6, file.getAlbum());
                pstmtUpdateFile.setString(7, file.getVersion());
                pstmtUpdateFile.setString(8, file.getYear());
                pstmtUpdateFile.setString(9, file.getGenreName());
                pstmtUpdateFile.setString(10, file.getComments());
                pstmtUpdateFile.setLong(11, file.getLength());
                pstmtUpdateFile.setInt(12, file.getRating());
                pstmtUpdateFile.setInt(13, file.getHits());
                pstmtUpdateFile.setDouble(14, file.getReplayGain());
                pstmtUpdateFile.setInt(15, file.getTrackNo());                
                pstmtUpdateFile.setInt(16, file.getBitrate());  
                pstmtUpdateFile.setInt(17, file.getTracksTotal());                
                pstmtUpdateFile.setInt(18, file.getMediaType()); 
                
                int meterID;
                try {
                    meterID = file.getMeter().id;
                } catch (NullPointerException e) {
                    meterID = 0;
                }                
                pstmtUpdateFile.setInt(19, meterID);
                
                pstmtUpdateFile.setString(20, file.getDanceStyle());
                pstmtUpdateFile.setLong(21, file.getLastPlayed());        
                pstmtUpdateFile.setString(22, file.getComposer());                
                pstmtUpdateFile.setLong(23, file.getImportTime()); 
                
                pstmtUpdateFile.setString(24, file.getID());

                if (_pstmtExecuteUpdate(pstmtUpdateFile) != -1) {
                    success = true;
                }
            } catch (SQLException e) {
                logger.log(Level.WARNING, "Couldn't update file: ", e);
            }
            return success;
    }    
    
    
    private int _pstmtExecuteUpdate(PreparedStatement pstmt) throws SQLException{
         try {
            return pstmt.executeUpdate();
         } catch (SQLException ex) {
             _handleSQLExceptione(ex);
             throw ex;
         }
    }
    
    private void _handleSQLExceptione(SQLException e) {
         final int errorCode = Math.abs(e.getErrorCode());
         System.out.println("errorCode = "+errorCode);
         logger.warning("Error-Code: "+errorCode);
         logger.log(Level.WARNING, "", e);
         
         if (errorCode == 3 
                 || e.getSQLState().equals("08003") 
                 || (e.getCause() != null && e.getCause() instanceof SocketTimeoutException)
                 || errorCode == 80 
                 || e.getMessage().contains("SocketTimeoutException")
                 || (e.getCause() != null && e.getCause() instanceof SocketException)
                 || e.getMessage().contains("SocketException")
                 ) 
         {
            if (!SystemPreferences.getInstance().fa_isServerInstance()) {
                _showNoConnectionWarningDialog();
                return;
            }            
         } else {
             System.out.println("e.getErrorCode() = "+e.getErrorCode());
             logger.log(Level.WARNING, "", e);
         }
    }
    
            
    private ResultSet _pstmtExecuteQuery(PreparedStatement pstmt) throws SQLException{
         try { 
            return pstmt.executeQuery();
         } catch (SQLException ex) {
             _handleSQLExceptione(ex);
             throw ex;
         }
    }    
    
    private ResultSet _stmtExecuteQuery(Statement stmt, String sql) throws SQLException{
         try { 
            return stmt.executeQuery(sql);
         } catch (SQLException ex) {
             _handleSQLExceptione(ex);
             throw ex;
         }
    }        

    private boolean _stmtExecute(Statement stmt, String sql) throws SQLException{
         try { 
            return stmt.execute(sql);
         } catch (SQLException ex) {
             _handleSQLExceptione(ex);
             throw ex;
         }
    }    
    
    private void _showNoConnectionWarningDialog(){        
        NoServerConnectionDialog.showInstance(SwingHelper.getFocusedFrame());
    }

    public boolean updateFileBPM(UMFileArchiveFile file)
    {
        try {
            pstmtUpdateFileBPM.setDouble(1, file.getBPM());
            pstmtUpdateFileBPM.setString(2, file.getID());
            
            if (_pstmtExecuteUpdate(pstmtUpdateFileBPM) != -1) {
                logger.fine("File-BPM successfully updated. "+ "File: "+file+" - BPM: "+file.getBPM());
                return true;
            } else {
                logger.warning("Couldn't update BPM of file "+file+" - BPM: "+file.getBPM());
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couln't update BPM of file "+file+" - BPM: "+file.getBPM(), e);
        }
        
        return false;
    }    
    
    public boolean updateFileLastPlayed(UMFileArchiveFile file)
    {
        try {
            pstmtUpdateFileLastPlayed.setDouble(1, file.getLastPlayed());
            pstmtUpdateFileLastPlayed.setString(2, file.getID());
            
            if (_pstmtExecuteUpdate(pstmtUpdateFileLastPlayed) != -1) {
                logger.fine("File-LastPlayed successfully updated. "+ "File: "+file+" - LastPlayed: "+file.getLastPlayed());
                return true;
            } else {
                logger.warning("Couln't update LastPlayed of file "+file+" - LastPlayed: "+file.getLastPlayed());
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couln't update LastPlayed of file "+file+" - LastPlayed: "+file.getLastPlayed(), e);
        }
        
        return false;
    }
    
    public boolean updateFileHitsAndLength(UMFileArchiveFile file)
    {
        if (isDBShutdowned()) return true;
        
        try {
            pstmtUpdateFileHitsAndLength.clearParameters();
            pstmtUpdateFileHitsAndLength.setInt(1, file.getHits());
            pstmtUpdateFileHitsAndLength.setLong(2, file.getLength());
            pstmtUpdateFileHitsAndLength.setString(3, file.getID());
                        
            if (_pstmtExecuteUpdate(pstmtUpdateFileHitsAndLength) != -1) {
                logger.info(
                    "File hits and length successfully updated. "
                    + "File: "+file
                    + " - Hits: "+file.getHits() 
                    + " Length: "+file.getLength()
                    );
                return true;
            } else {
                logger.warning("Couln't update file hits of file "+file+" - Hits: "+file.getHits() + " Length: "+file.getLength());
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couln't update file hits of file "+file+" - Hits: "+file.getHits() + " Length: "+file.getLength(), e);
        }
        
        return false;
    }  
    
    
    public boolean updateFileReplayGain(UMFileArchiveFile file)
    {
        try {
            pstmtUpdateFileReplayGain.setDouble(1, file.getReplayGain());
            pstmtUpdateFileReplayGain.setString(2, file.getID());
            
            if (_pstmtExecuteUpdate(pstmtUpdateFileReplayGain) != -1) {
                logger.fine("File-ReplayGain successfully updated. "+ "File: "+file+" - ReplayGain: "+file.getReplayGain());
                return true;
            } else {
                logger.warning("Couln't update replaygain of file "+file+" - replaygain: "+file.getReplayGain());
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couln't update replaygain of file "+file+" - replaygain: "+file.getReplayGain(), e);
        }
        
        return false;
    }   
     

    public boolean updateGroup(TrackGroup group)
    {      
         if (group == null) return true;
         
         boolean success = false;
         try{
            pstmtUpdateGroup.setString(1, group.getUid());
            pstmtUpdateGroup.setString(2, group.getName());
            
            if (group.getParentId() != null) {
                pstmtUpdateGroup.setString(3, group.getParentId());
            } else {
                pstmtUpdateGroup.setString(3, "");
            }
            
            pstmtUpdateGroup.setString(4, group.getColorHex());
            
            pstmtUpdateGroup.setString(5, group.colorHex);
            pstmtUpdateGroup.setInt(6, group.position);
            pstmtUpdateGroup.setBytes(7, group.imageData);
            pstmtUpdateGroup.setBoolean(8, group.expanded);
            pstmtUpdateGroup.setString(9, group.getUid());
            
            
            if (_pstmtExecuteUpdate(pstmtUpdateGroup) != -1) {
                success = true;
                logger.info("Group " + group.getName() + " updated to db.");                
            } else {
                logger.warning("Couldn't update group = "+group.getName()+" in db");
                success = false;
            }
         } catch(SQLException e){
            logger.log(Level.WARNING, "", e);
         }
         
         return success;
    }
    
    public boolean updatePHSession(HistorySession session)
    {      
         if (session== null) return true;
         boolean success = false;
         try{
            pstmtUpdatePHSession.setString(1, session.getUid());
            pstmtUpdatePHSession.setString(2, session.getName());
            pstmtUpdatePHSession.setTimestamp(3, session.startTime);
            pstmtUpdatePHSession.setString(4, session.getColorHex());
            pstmtUpdatePHSession.setString(5, session.getUid());         
            
            if (_pstmtExecuteUpdate(pstmtUpdatePHSession) != -1) {
                success = true;
                logger.info("PH-Session " + session.getName() + " updated to db.");                
            } else {
                logger.warning("Couldn't update PH-Session = "+session.getName()+" in db");
                success = false;
            }
         } catch(SQLException e){
            logger.log(Level.WARNING, "", e);
         }
         
         return success;
    }    
    
    public int removeFilesWithoutGroup()
    {
        int i = -1;
        try{
             Statement stmt = conn.createStatement();
             if ((i=stmt.executeUpdate(sqlRemoveFilesWithoutGroup)) >= 0) {
                  logger.info("Removed "+i+" files without group.");
             } else {
                 logger.warning("Failed removing files without group from DB");
             }
        } catch(SQLException e){
            logger.log(Level.WARNING, "Failed removing files without group from DB", e);
        } 
        return i;       
    }        
    
    public int getNrOfGroups(boolean includeSystemGroups) {
        int nr = 0;        
        Statement stmt = null;
        ResultSet result = null;
        
        String whereClause = " ";
         if (!includeSystemGroups) {
             whereClause = String.format("WHERE id NOT IN (%s)", GroupType.quotedCodes());
         }  

        
        String sql = String.format("SELECT COUNT(id) FROM FA_GROUP %s", whereClause);   
       
        try {
             stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
             result = _stmtExecuteQuery(stmt, sql);
             if(result.next()){
                 nr = result.getInt(1);
             }
             
        } catch (SQLException e) {
             logger.log(Level.WARNING, "Couldn't read count of fa_groups", e);
        } finally {
             if(result!=null){
                 try {
                     result.close();
                 } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                 }
             }
             if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
             } 
        }         
        return nr;
    }
    
    public int getNrOfFiles() {
        if (conn == null) return 0;
        
        int nr = 0;        
        Statement stmt = null;
        ResultSet result = null;        
        
        String sql = "SELECT COUNT(id) FROM FA_FILE";   
       
        try {
             stmt = conn.createStatement();
             result = _stmtExecuteQuery(stmt, sql);
             if(result.next()){
                 nr = result.getInt(1);
             }
        } catch (SQLException e) {
             logger.log(Level.WARNING, "Couldn't read nr of files", e);
        } finally {
             if(result!=null){
                 try {
                     result.close();
                 } catch (SQLException ex) {
                     logger.log(Level.WARNING, "", ex);
                 }
             }
             if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
             } 
        }         
        return nr;
    }    
    
    /** Counts how many different entries of genres exist */
    public int getNrOfGenres() {
        int nr = 0;        
        Statement stmt = null;
        ResultSet result = null;   
        
        String sql = "SELECT (genre), COUNT(genre) FROM FA_FILE WHERE NOT genre='' GROUP BY genre";   
       
        try {
             stmt = conn.createStatement();
             result = _stmtExecuteQuery(stmt, sql);
             updateVariableColumnPosByResultSet(result);
             
             while(result.next()) {
                 if(result.isLast()) {
                     nr = result.getRow();                     
                 }    
             }       
        } catch (SQLException e) {
             logger.log(Level.WARNING, "Couldn't get nr of genres", e);
        } finally {
             if(result!=null){
                 try {
                     result.close();
                 } catch (SQLException ex) {
                     logger.log(Level.WARNING, "", ex);
                 }
             }
             if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
             } 
        }         
        return nr;
    }    
    
    
    public boolean saveFAPlayListGroups(DefaultMutableTreeNode top)
    {

        BufferUtils progress = new BufferUtils(true);
        progress.begin("Saving playlist tree to DB..");
                
        removeAllFAPlayListGroups();
        readNode(top);  
        
        progress.end("finished");

        return true;
    }

    private void readNode(DefaultMutableTreeNode node) {
        for (int i = 0; i < node.getChildCount(); i++) {
            DefaultMutableTreeNode subNode = (DefaultMutableTreeNode) node.getChildAt(i);

            TrackGroup childGroup = (TrackGroup) subNode.getUserObject();
            TrackGroup parentGroup = (TrackGroup) ((DefaultMutableTreeNode)subNode.getParent()).getUserObject();
            
            getInstance().addFAPlayListGroup(parentGroup, childGroup);

            // recursive call of readNode
            readNode(subNode);
        }

    }
    
      /**
     * determines if a group is a direct or non direct subgroup of a given group by groupID.
     * Example: if group id_1.id_2 is a subgroup of id_1
     * @param group group which will be determined if it is in subgroup node
     * @param id of node - makes connection to subgroups
     * @return true if specified node contains this group
     */
    public boolean isSubgroupOfSystemGroup(TrackGroup group, String id) {
        if (group.getUid().startsWith(id+".")) {
            return true;
        }
        return false;
    }    
    
    public ArrayList<UMFileArchiveFile> getFilesForGroupIDs(String sqlStringIDs)
    {
        return getFilesForGroupIDs(sqlStringIDs, -1, -1);
    }
    
    public int getFileCountForGroupIDs(String sqlStringIDs) {
        if (sqlStringIDs  == null) {
            return 0;
        }
        int result = 0;
        String sqlTemlplate =  "SELECT " 
                    + "count(fa_file_id) " 
                    + "FROM FA_FILE_GROUP " 
                    + "WHERE fa_group_id IN ($1);"; 
        
        String sql = sqlTemlplate.replace("$1", sqlStringIDs);
        
        Statement stmt = null;
        ResultSet rs = null;
        try
        {         
            stmt = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            rs = _stmtExecuteQuery(stmt, sql);

            if(rs.next()) {
                result = rs.getInt(1);
            }     

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
            if(stmt!=null){
               try {
                   stmt.close();
               } catch (SQLException ex) {
                   logger.log(Level.WARNING, "", ex);
               }
            } 
       }    
        return result;
    }
    
    public ArrayList<UMFileArchiveFile> getFilesForGroupIDs(String sqlStringIDs, int offset, int amount)
    {
        return getFilesForGroupIDs(sqlStringIDs, offset, amount, false);
    }


	/**
	 * Returns a list of all details of a fileArchiveFiles. If the creation of
	 * the files has been broken the list is empty.
	 *
	 * @param groupIDs
	 *            group IDs to be filtered
	 * @param limit
	 *            first value of the LIMIT clause
	 * @param offset
	 *            second value of the LIMIT clause
	 * @param isExportModeOn
	 *            unused
	 * @return ArrayList of UMFileArchiveFile
	 */
	public ArrayList<UMFileArchiveFile> getFilesForGroupIDs(
			String groupIDs, int limit, int offset, boolean isExportModeOn) {
		if (ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false)) {
			final String _groupIDs = groupIDs;
			final int   _limit = limit;
			final int   _offset = offset;

			FileArchiveSource fas = new FileArchiveSource() {

				@Override
				public int getFileCount() {
					if ((_limit != -1) && (_offset != -1)) {
						return _offset - _limit;
					} else {
						int count=getFileCountForGroupIDs(_groupIDs);
						return count;
					}
				}

				@Override
				public ArrayList<UMFileArchiveFile> getFiles(int startIndex, int endIndex) {
					return FileArchiveDBHSQL.this._getInternallyFAFileBySubGroupList(startIndex,endIndex, _groupIDs,null,null);
				}
			};
			FileArchiveList fal = new FileArchiveList(fas, _groupIDs, false, null,null, -1, -1);
			return fal;
		}

		ArrayList<UMFileArchiveFile> faFilesOfGroups = new ArrayList<UMFileArchiveFile>();
		if (groupIDs == null) {
			return faFilesOfGroups;
		}

		boolean isOffsetLimitSet = true;
		if ((limit == -1) || (offset == -1)) {
			isOffsetLimitSet = false;
		}
		if (isOffsetLimitSet) {
			String getFileCountOffset = "SELECT LIMIT %d %d COUNT(fa_group_id) FROM FA_FILE_GROUP WHERE fa_group_id IN (?)";
			getFileCountOffset = String.format(getFileCountOffset, limit,
					offset);
			getFileCountOffset = getFileCountOffset.replace("?", groupIDs);
			ResultSet rs = null;
			try {
				Statement stmt = conn.createStatement();
				rs = _stmtExecuteQuery(stmt, getFileCountOffset);
				if (rs.next()) {
					int countOffset = rs.getInt(1);
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		String getFilesFromGroup = "SELECT  t1.*, t2.pos  FROM FA_FILE as t1, FA_FILE_GROUP as t2 WHERE t1.id=t2.fa_file_id AND t2.fa_group_id IN ($1) AND t1.id IN (select fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id IN ($1))";
		if (isOffsetLimitSet) {
			getFilesFromGroup = "SELECT  LIMIT ? ? t1.*, t2.pos FROM FA_FILE as t1, FA_FILE_GROUP as t2 WHERE t1.id=t2.fa_file_id AND id IN (select fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id IN ($1))";
		}

		getFilesFromGroup = getFilesFromGroup.replace("$1", groupIDs);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(getFilesFromGroup,
					ResultSet.TYPE_FORWARD_ONLY,
					ResultSet.CONCUR_READ_ONLY);
			if (isOffsetLimitSet) {
				ps.setInt(1, limit);
				ps.setInt(2, offset);
			}
			rs = _pstmtExecuteQuery(ps);

			if (isOffsetLimitSet) {
				HashMap<Integer, Integer> posMapping = this
						.updateVariableColumnPosByResultSet(rs);
				while (rs.next()) {
					if (Thread.currentThread().isInterrupted()) {
						faFilesOfGroups.clear();
						break;
					}
					UMFileArchiveFile faFile = createFileFromRSIncludingPos(rs,
							posMapping);
					faFilesOfGroups.add(faFile);
				}
			} else {
				HashMap<Integer, Integer> posMapping = this
						.updateVariableColumnPosByResultSet(rs);
				while (rs.next()) {
					if (Thread.currentThread().isInterrupted()) {
						faFilesOfGroups.clear();
						break;
					}
					UMFileArchiveFile faFile = createFileFromRSIncludingPos(rs,
							posMapping);
					faFilesOfGroups.add(faFile);
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return faFilesOfGroups;
	}

	/**
	 * Returns all groups IDs of a passed group and all deeper nested subgroups.
	 *
	 * @param group
	 *            is the starting group of which the subgroupIs will be returned
	 * @return list of subgroupIDs, separated by comma and with quotes
	 */
	public String getGroupAndSubgroupIDs(TrackGroup group) {
		if (group == null) {
			return null;
		}

		String groupAndSubgroupIDs = "'" + group.getUid().replace("'", "''") + "'";
		String subgroupIDs = getSubgroupIDsForParentGroup(group);
		if ((subgroupIDs != null) && (subgroupIDs.length() > 0)) {
			groupAndSubgroupIDs = groupAndSubgroupIDs + "," + subgroupIDs;
		}
		return groupAndSubgroupIDs;
	}


	public TrackGroup getGroupYouTube(){
		TrackGroup tg=getGroupByID(GroupType.YOUTUBE.code);
		return tg;
	}

	public TrackGroup getGroupShareBox(){
		TrackGroup tg=getGroupByID(GroupType.IOS.code);
		return tg;
	}

	/**
	 * Gets the fa_upgraded.
	 * @return Returns the fa_upgraded.
	 */
	public boolean isFa_upgraded() {
		return this.fa_upgraded;
	}


	/**
	 * Gets the groups index.
	 *
	 * @return Returns the groupsIndex.
	 */
	public HashMap<String, ArrayList<TrackGroup>> getGroupsIndex() {
		return this.groupsIndex;
	}

	/**
	 * Converts all ID in VARCHAR to INT.
	 * -PRIMARY KEYs
	 * -FOREIGN KEYs
	 */
	public void convertStringToIntDB(){
        String str = "";
        File f=null;
		try {
            f = new File("db.sql");
            if(f.exists()){
                FileUtils.copyFile(f, new File("db-backup.sql"));
            }
        } catch (IOException e) {
            logger.log(Level.WARNING,"",e);
        }
        HashMap<String, Integer> idMap=new HashMap<String, Integer>();
        Statement stmt=null;
        ResultSet rs=null;
        String sql="SELECT id FROM fa_file";
        try {
            stmt=conn.createStatement();
            rs = _stmtExecuteQuery(stmt, sql);
            int c=0;
            while(rs.next()){
                String id=rs.getString("id");
                c++;
                int idI=(int)(+System.currentTimeMillis()+c);
                idMap.put(id, idI);
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        } finally{
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
            if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
        }

        //Create script and read it back

        f.delete();
        try {
            _stmtExecute(conn.createStatement(), String.format("SCRIPT '%s'",f.getAbsolutePath()));
            try {
                str=FileUtils.readFileToString(f,"ISO-8859-1");
            } catch (IOException e) {
                logger.log(Level.WARNING,"",e);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }


        //Replace old IDs in file (FOREIGN KEYs)
        Set<String> keySet=idMap.keySet();
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            int idI=idMap.get(id);

            str=str.replaceAll(String.format("'%s'",id), String.format("'%d'",idI));
        }


        String editedScript=str.replaceAll("CREATE USER SA PASSWORD \"\"", "");
        editedScript=editedScript.replaceAll("GRANT DBA TO SA", "");
        editedScript=editedScript.replaceAll("CREATE SCHEMA PUBLIC AUTHORIZATION DBA", "");
        try {
            FileUtils.writeStringToFile(new File("db-parsed.sql"), editedScript,"ISO-8859-1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //Drop all tables
        try {
            Statement stmtDROP = conn.createStatement();
            stmtDROP.executeUpdate("DROP SCHEMA PUBLIC CASCADE");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }

        //Recreate db form edited script
        int u;
        try {
            Statement stmtChangeColumnTypes = conn.createStatement();
            u = stmtChangeColumnTypes.executeUpdate(editedScript);
            System.out.println("u = "+u);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

	/**
	 * Converts all ID in VARCHAR to INT.
	 * -PRIMARY KEYs
	 * -FOREIGN KEYs
	 */
	public void convertStringToIntDB_2(){

	    HashMap<String, Integer> idMap=new HashMap<String, Integer>();
	    Statement stmt=null;
	    ResultSet rs=null;
	    String sql="SELECT id FROM fa_file";
	    try {
            stmt=conn.createStatement();
            rs = _stmtExecuteQuery(stmt, sql);
            int c=0;
            while(rs.next()){
                String id=rs.getString("id");
                c++;
                int idI=(int)(+System.currentTimeMillis()+c);
                idMap.put(id, idI);
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        } finally{
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
            if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
        }

	    //2. referentielle Integrität ausschalten
	    System.out.println(">>> 2. referentielle Integrit\u00c3\u00a4t ausschalten");
	    try {
            Statement stmtRI = conn.createStatement();
            int u = stmtRI.executeUpdate("SET REFERENTIAL_INTEGRITY FALSE");
            System.out.println("update = "+u);
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }
        //3. IDs updaten

        System.out.println(">>> 3. IDs updaten");
        String tableName="";
        String columnName="";

        tableName="FA_FILE";
        columnName="id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);

        tableName="FA_FILE_GROUP";
        columnName="fa_file_id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);

        tableName="FA_LOOP_RANGE";
        columnName="fa_file_id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);

        tableName="PH_FILE";
        columnName="fa_file_id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);

        tableName="FA_CUE_POINT";
        columnName="fa_file_id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);

        tableName="PLAYLIST";
        columnName="fa_file_id";
        _updateTableValuesForFaFileID(idMap,tableName,columnName);


        //4. Datentypen umstellen
        System.out.println(">>> 4. Datentypen umstellen");
        try {
            Statement stmtUpdate = conn.createStatement();
            stmtUpdate.executeUpdate(String.format("ALTER TABLE %s ALTER COLUMN %s INT NOT NULL", "FA_FILE_GROUP", "fa_file_id"));
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }

        System.out.println(">>> 5. referentielle Integrit\u00c3\u00a4t einsschalten");
	}

	private void _updateTableColumnTypeForFaFileID(String tableName, String columnName){
	    try {
            Statement stmtUpdate = conn.createStatement();
            stmtUpdate.executeUpdate(String.format("ALTER TABLE %s ALTER COLUMN %s INT NOT NULL", tableName, columnName));
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }
	}

	private void _updateTableValuesForFaFileID(HashMap<String, Integer> idMap,String tableName,String columnName){
        String sql;

        sql = String.format("UPDATE %s SET %s=? WHERE %s=?",tableName,columnName,columnName);
        PreparedStatement pstmt = null;
        try {
            pstmt=conn.prepareStatement(sql);
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }
        Set<String> keySet=idMap.keySet();
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            int idI=idMap.get(id);
            try {
                pstmt.clearParameters();
                pstmt.setInt(1, idI);
                pstmt.setString(2, id);
                _pstmtExecuteUpdate(pstmt);
            } catch (SQLException e) {
                logger.log(Level.WARNING,"",e);
                System.out.println("> id = "+id);
                System.out.println("> idI = "+idI);
            }
        }
	}

	public void convertStringToIntDB_step1(){

	    try {
            conn.createStatement().executeUpdate("ALTER TABLE fa_file DROP COLUMN id2");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }
	    HashMap<String, Integer> columnIDMap=new HashMap<String, Integer>();
	    Statement stmt=null;
	    PreparedStatement pstmtUpdate=null;
	    ResultSet rs=null;
        String sql="SELECT id FROM fa_file";
        try {
            stmt=conn.createStatement();
            rs = _stmtExecuteQuery(stmt, sql);
            int c=0;
            while(rs.next()){
                String id=rs.getString("id");
                c++;
                columnIDMap.put(id, c);
            }

        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        } finally{
            if(rs!=null){
                try {
                    rs.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
            if(stmt!=null){
                try {
                    stmt.close();
                } catch (SQLException e) {
                    logger.log(Level.WARNING,"",e);
                }
            }
        }

	    try {
            Statement stmtAdd = conn.createStatement();
            stmtAdd.executeUpdate("ALTER TABLE fa_file ADD id2 INTEGER");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }


	    System.out.println("columnIDMap = "+columnIDMap);
	    try {
	        pstmtUpdate=conn.prepareStatement("UPDATE fa_file SET id2=? WHERE id=?");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }
	    Set<String> keySet=columnIDMap.keySet();
        for (Iterator iter = keySet.iterator(); iter.hasNext();) {
            String id = (String) iter.next();
            System.out.println("id = "+id);
            int idI=columnIDMap.get(id);
            System.out.println("idI = "+idI);
            try {
                pstmtUpdate.clearParameters();
                pstmtUpdate.setInt(1, idI);
                pstmtUpdate.setString(2, id);
                _pstmtExecuteUpdate(pstmtUpdate);
            } catch (SQLException e) {
                logger.log(Level.WARNING,"",e);
            }
        }

        try {
            Statement stmtPrimaryKey = conn.createStatement();
            stmtPrimaryKey.executeUpdate("ALTER TABLE fa_file DROP COLUMN id");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }

	    final String sql4 = "ALTER TABLE fa_file RENAME COLUMN id2 to id;";
        try {
            Statement stmtRenameAddColumn = conn.createStatement();
            stmtRenameAddColumn.executeUpdate(sql4);
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }

	}



	/**
	 * Returns all new files after the last import.
	 *
	 * @return List of new files
	 */
	public ArrayList<UMFileArchiveFile> getNewFiles(){
		ArrayList<UMFileArchiveFile> fileList = new ArrayList<UMFileArchiveFile>();
		ResultSet rs = null;
		try {
			if(isDBClosed())
				return fileList;
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM FA_FILE WHERE importtime>=?");
			ps.setLong(1, SystemPreferences.getInstance().fa_getLastImportDateTime());
			rs = _pstmtExecuteQuery(ps);
			HashMap<Integer, Integer> posMapping = updateVariableColumnPosByResultSet(rs);
			while(rs.next()){
				UMFileArchiveFile file=createFileFromRS(rs, posMapping);
				fileList.add(file);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING,"",e);
		} finally {
			try {
				if(rs!=null){
					rs.close();
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING,"",e);
			}
		}

		return fileList;

	}


	/**
	 * Returns the minimum position of the files in a group.
	 *
	 * @param group
	 * @return the minimum position, or null if none could be read
	 */
	public Long getMinPosOfGroup(TrackGroup group){
		Long minPos = null;
		ResultSet rs = null;
		try {
			if(isDBClosed())
				return null;
			PreparedStatement ps = conn.prepareStatement("select MIN(pos) from FA_FILE_GROUP WHERE FA_GROUP_ID=?;");
			ps.setString(1, group.getUid());
			rs = _pstmtExecuteQuery(ps);
			if(rs.next()){
				minPos = rs.getLong(1);
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING,"",e);
		} finally {
			try {
				if(rs!=null){
					rs.close();
				}
			} catch (SQLException e) {
				logger.log(Level.WARNING,"",e);
			}
		}
		return minPos;
	}


	/**
	 * Returns all details of a fileArchiveFile.
	 *
	 * @param fileID
	 *            index of the file
	 * @return UMFileArchiveFile to be returned
	 */
	public UMFileArchiveFile _getInternallyFAFileBySubGroupIndex(int fileID, String groupIDs, ArrayList<String> orderByList, ArrayList<String> orderDirList) {
		ArrayList<UMFileArchiveFile> list=_getInternallyFAFileBySubGroupList(fileID, fileID, groupIDs, orderByList, orderDirList);
		if(list!=null){
			UMFileArchiveFile file=list.get(0);
			return file;
		}
		return null;
	}


	/**
	 *List of UMFileArchiveFile
	 */
	public ArrayList<UMFileArchiveFile> _getInternallyFAFileBySubGroupList(int offset, int maxResults, String groupIDs, ArrayList<String> orderByList, ArrayList<String> orderDirList) {
		ArrayList<UMFileArchiveFile> fal = new ArrayList<UMFileArchiveFile>();
		boolean isOffsetLimitSet = true;
		if ((offset == -1) || (maxResults == -1)) {
			isOffsetLimitSet = false;
		}

		String getFilesFromGroup = "SELECT  t1.*, t2.pos  FROM FA_FILE as t1, FA_FILE_GROUP as t2 WHERE t1.id=t2.fa_file_id AND id IN (select fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id IN ($1))";
		getFilesFromGroup = getFilesFromGroup.replace("$1", groupIDs);
		getFilesFromGroup = getFilesFromGroup + createOrderBy(orderByList, orderDirList);

		if (isOffsetLimitSet) {
			int limit = maxResults - offset;
			getFilesFromGroup = getFilesFromGroup+"  LIMIT "+limit+ " OFFSET "+offset+" ";
			if (limit <= 0) {
				System.out.println("count = "+limit);
			}
		}
		PreparedStatement ps = null;
		ResultSet rs = null;
		try {
			ps = conn.prepareStatement(getFilesFromGroup, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);

			rs = _pstmtExecuteQuery(ps);
			if (isOffsetLimitSet) {
				HashMap<Integer, Integer> posMapping = this.updateVariableColumnPosByResultSet(rs);
				while (rs.next()) {
					if (Thread.currentThread().isInterrupted()) {
						fal.add(null);
						break;
					}
					UMFileArchiveFile faFile = createFileFromRSIncludingPos(rs,posMapping);
					fal.add(faFile);
				}
			}
			else {
				HashMap<Integer, Integer> posMapping = this.updateVariableColumnPosByResultSet(rs);
				while (rs.next()) {
					if (Thread.currentThread().isInterrupted()) {
						fal.add(null);
						break;
					}
					UMFileArchiveFile faFile = createFileFromRSIncludingPos(rs, posMapping);
					fal.add(faFile);
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			if (rs != null) {
				try {
					rs.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return fal;
	}

	/**
	 * Construct sql - ORDER BY like [abs_path ASC, name DESC, id ASC]
	 * @param orderByColumns
	 * @param orderDir
	 * @return
	 */
	private String createOrderBy(ArrayList<String> orderByColumns,ArrayList<String> orderDir){
		String sqlOrderBy = "";
		int count = 0;
		if (orderByColumns != null) {
			for (String col : orderByColumns) {
				if (col != null) {
					if (count == 0) {
						sqlOrderBy = sqlOrderBy + " ORDER BY ";
					}
					String orderDirection = orderDir.get(count);
					if (orderDirection != null && orderDirection.trim().equalsIgnoreCase("DESC")) {
						orderDirection = "DESC";
					} else {
						orderDirection = "ASC";
					}
					sqlOrderBy = sqlOrderBy + " " + col + " " + orderDirection + " ";
					count++;

					if (orderByColumns.size() != count) {
						sqlOrderBy = sqlOrderBy + ", ";
					}
				}
			}
		}
		return sqlOrderBy;
	}


	/**
	 * Returns all details of a fileArchiveFile.
	 *
	 * @param fileID
	 *            index of the file
	 * @return UMFileArchiveFile to be returned
	 */
	public UMFileArchiveFile _getInternallyFAFileIndex(int fileID, boolean isInExportMode, ArrayList<String> orderByList, ArrayList<String> orderDirList) {
		ArrayList<UMFileArchiveFile> list = _getInternallyFAFileList(fileID, fileID, isInExportMode, orderByList, orderDirList);
		if (list != null) {
			UMFileArchiveFile file = list.get(0);
			return file;
		}
		return null;
	}


    public ArrayList<UMFileArchiveFile> _getInternallyFAFileList(int offset, int length, boolean src, ArrayList<String> orderColumns, ArrayList<String> orderDirections) {

        Statement stmt = null;
        ResultSet rs = null;
        if (!isDBClosed()) {
            String sql;
            String sqlBody;
            if (src) {
                sqlBody = "SELECT %s src FROM FA_FILE ";
            } else {
                sqlBody = "SELECT %s * FROM FA_FILE ";
            }
            if (orderColumns != null) {
                if (offset < 0 || length < 0) {
                    sql = String.format(sqlBody, "");
                } else {
                    String sqlLimit = String.format("LIMIT %d %d", offset, length);
                    sql = String.format(sqlBody, sqlLimit);
                }

                sql += createOrderBy(orderColumns, orderDirections);
            } else {
                if (offset < 0 || length < 0) {
                    sql = String.format(sqlBody, "", "");
                } else {
                    String sqlLimit = String.format("LIMIT %d %d", offset, length);
                    sql = String.format(sqlBody, sqlLimit, "");
                }
            }

            ArrayList<UMFileArchiveFile> fileList = new ArrayList<>();

            try {
                stmt = conn.createStatement();
                rs = _stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> columnPositions;

                columnPositions = updateVariableColumnPosByResultSet(rs);

                while (rs.next()) {

                    if (src) {
                        fileList.add(new UMFileArchiveFile(rs.getString(columnPositions.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number))));
                    } else {
                        fileList.add(createFileFromRS(rs, columnPositions));
                    }
                }

                return fileList;

            } catch (SQLException exc) {
                logger.log(Level.WARNING, "", exc);
            } finally {
                if (rs != null) try {
                    rs.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
                if (stmt != null) try {
                    stmt.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
            return fileList;
        } else return null;
    }

    public int _getInternallyFAFileCount(int offset, int length) {

        Statement stmt = null;
        ResultSet rs = null;
        if (!isDBClosed()) {

            String sql;
            String sqlBody = "SELECT %s COUNT(src) FROM FA_FILE %s";

            if (offset < 0 || length < 0) {
                sql = String.format(sqlBody, "", "");
            } else {
                String sqlLimit = String.format("LIMIT %d %d", offset, length);

                sql = String.format(sqlBody, sqlLimit, "");
            }

            int recordCount = 0;

            try {
                stmt = conn.createStatement();
                rs = _stmtExecuteQuery(stmt, sql);

                updateVariableColumnPosByResultSet(rs);

                if (rs.next()) {
                    recordCount = rs.getInt(1);
                }

                return recordCount;

            } catch (SQLException exc) {
                logger.log(Level.WARNING, "", exc);
            } finally {
                if (rs != null) try {
                    rs.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
                if (stmt != null) try {
                    stmt.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
            return recordCount;
        } else return 0;
    }

    public boolean createLucenceTriggers() {
        boolean result = true;

        for (String sql: sqlCreateTriggersForFAFile.split(";")) {
            try {
                result &= update(sql);
                logger.info("Trigger for table FA_FILE created.");
            } catch (SQLException exc) {
                logger.log(Level.WARNING, "Trigger for table FA_FILE couldn't be created!", exc);
                result = false;
            }
        }

        return result;
    }
    
    public TrackGroup getGroupStandard(){
    	return groupStandard;
    }
}
