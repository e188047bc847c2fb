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
import solvato.ConfigFlags;
import solvato.CountedGroupNode;
import solvato.CryptoLibrary;
import solvato.DatabaseAccess;
import solvato.FileArchiveDatabase;
import solvato.GroupNode;
import solvato.GroupType;
import solvato.MainWindow3;
import solvato.SwingHelper;
import solvato.TrackGroup;
import solvato.UiDefaultsRegistry;
import solvato.UserObjectNode;

public class FileArchiveDBHSQL {
    public static boolean cancelSearchingFlag = false;

    private Connection conn;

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
    public static final String faVersion = faVersion513;


    public static final int FA_GROUPS_CONTAINER_FILEARCHIVE = 0;
    public static final int FA_GROUPS_CONTAINER_PLAYLISTS = 1;
    private static Logger logger;
    private static DatabaseAccess db;
    private static FileArchiveDBHSQL instance;
    public boolean isFileSystemCaseSensitive;
    private TrackGroup root;
    private UiDefaultsRegistry sf;
    private boolean isDBShutdowned = false;

    private boolean um3ArchiveMigrated;

    //Prepared Statements
    private PreparedStatement pstmtRemoveAllFiles;
    private PreparedStatement pstmtRemoveAllGroups;
    private PreparedStatement pstmtInsertFile;
    private PreparedStatement pstmtRemoveFileFromGroup;
    private PreparedStatement pstmtClearGroupByID;
    private PreparedStatement pstmtUpdateFile;
    private PreparedStatement pstmtSelectFilesByGroupIDLimit;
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
    private PreparedStatement pstmtRemoveFileFromPlaylists;
    private PreparedStatement pstmtIsFileInOtherGroups;
    private PreparedStatement pstmtIsFileInGroup;
    private PreparedStatement pstmtRemoveFileFromFA;
    private PreparedStatement pstmtInsertFileGroup;
    private PreparedStatement pstmtRemoveFilesFromGroup;

    private PreparedStatement pstmtUpdateFileHitsAndLength;
    private PreparedStatement pstmtUpdateFileReplayGain;
    private PreparedStatement pstmtUpdateFileBPM;
    private PreparedStatement pstmtUpdateFileLastPlayed;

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

    private String sqlCreateTriggersForFAFile;

    private String sqlDropPlaylistTable;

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
    private Properties sqlStatements;
    private String sqlSelectGroupByParentID;
    private String sqlRemoveGroupByParentGroupID;
    private String sqlRemovePHSessionByID;
    private String sqlInsertPHSession;
    private String sqlInsertPHFile;

    private HashMap<String, ArrayList<TrackGroup>> groupsIndex;
    private HashMap<String, ArrayList<TrackGroup>> faPlayListgroupsIndex;

    private GroupNode rootNodeNew;
    private GroupNode searchGroupNode;
    private GroupNode unsortedGroupNode;
    private GroupNode standardGroupNode;
    private DateFormat dateformater;
    private TrackGroup groupStandard;
    private BaseGroupNode youtubeGroup;
    private boolean fa_upgraded = false;

    private CountedGroupNode structureNode;
    private UserObjectNode hisSessionsNode;
    private UserObjectNode recentlyAddedNode;
    private UserObjectNode contentNode;
    private UserObjectNode karaokeContentNode;
    private UserObjectNode videoContentNode;
    private UserObjectNode youtubeContentNode;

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

    private FileArchiveDBHSQL(){
        isFileSystemCaseSensitive = isFileSystemCaseSensitive();
        dateformater = SimpleDateFormat.getDateInstance(SimpleDateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        logger = Logger.getLogger(getClass().getName());
        sf = UiDefaultsRegistry.getInstance();

        // The migration runs before the database is connected, and its result decides below
        // whether connectWithDB may upgrade an older archive: after a migration the upgrade is not
        // allowed.
        um3ArchiveMigrated = migrateFileArchiveFiles();

        // db is static and may already have been set through setDb, in which case that instance is
        // used as it is and is not connected here.
        if(db == null) {
            db = FileArchiveDatabase.getInstance();
            db.connect();
        }

        // The root group is created before the tables are touched so that it exists when
        // resetFileArchive adds the default groups.
        getGroupRoot();

        // The SQL strings must be loaded before connectWithDB, which runs the create, drop and
        // upgrade statements read here.
        readSQLQueries();

        connectWithDB("", !um3ArchiveMigrated);

        // configDB is called only when db is a FileArchiveDatabase; another DatabaseAccess set
        // through setDb skips it.
        if (db instanceof FileArchiveDatabase) {

        	FileArchiveDatabase fileArchiveDatabase = (FileArchiveDatabase)db;

        	this.configDB();
        }


    }

    public static DatabaseAccess getDb() {
        return db;
    }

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
     * Synchronized so that concurrent first calls build only one instance; the constructor
     * connects to the database and may create or reset tables.
     */
    public static synchronized FileArchiveDBHSQL getInstance() {
        if(instance == null) instance = new FileArchiveDBHSQL();
        return instance;
    }

    //Wenn mit Anfuehrungszeichen umgeben, exakter Vergleich ohne Platzhalter.
    private static String getSearchPatternFromSearchText(final String searchText) {
        String pattern;
        if (searchText.length() > 1 && searchText.startsWith("\"") && searchText.endsWith("\"")) {
            String tmp = searchText.substring(1);
            tmp = tmp.substring(0, tmp.length()-1);
            pattern = " LIKE '" + tmp.replaceAll("'", "''") + "'";
        } else {
            pattern = " LIKE '%" + searchText.replaceAll("'", "''") + "%'";
        }

        return pattern;
    }

    /**
     * Serializes the rule with Java serialization for storage as a blob. It returns null if
     * writing fails; the failure is only logged.
     */
    public static byte[] createByteArray(final FileArchiveIntelligentGroup_DAO rule) {

        ByteArrayOutputStream bos = null;
        ObjectOutputStream oos = null;
        byte[] ruleBlob = null;

        try {
            bos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(bos);
            oos.writeObject(rule);
            // The bytes are taken before oos is closed, which is enough because
            // ObjectOutputStream.writeObject flushes its block data when it returns.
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
     * The root is created lazily once and then reused; its parent id is the literal string "null"
     * rather than a Java null.
     */
    public TrackGroup getGroupRoot(){
        if(root == null){
            root = new TrackGroup(GroupType.ROOT.id);
            root.setUid(GroupType.ROOT.id);
            root.setParentGroup(null);
            root.setParentId("null");
        }
        return root;
    }


    /**
     * Ruft aus den Ressourcen die SQL-Statements aus filearchive_db_sql.xml ab und macht diese einsatzbereit.
     */
    public void readSQLQueries(){
        // The statement set is created anew on each call, so a reload replaces every SQL string
        // that is read below.
        sqlStatements = new Properties();
        try {
            InputStream is =
                getClass().getResourceAsStream("/res/system/filearchive_db_sql.xml");
            try {
                // the resource is decoded and decrypted before it is loaded as XML properties
                CryptoLibrary cryptoLibrary = CryptoLibrary.getInstance();
                // If the resource cannot be read, decoded or decrypted, the application shows an
                // error and exits, because none of the SQL statements below would be available.
                byte[] decoded = cryptoLibrary.decoder.decodeBuffer(is);
                CipherInputStream cis = new CipherInputStream(new ByteArrayInputStream(decoded), cryptoLibrary.cipher);
                sqlStatements.loadFromXML(cis);
                cis.close();
            } catch (Exception e) {
                logger.log(Level.WARNING, "Couldn't read filearchive because of a fatal system error (#001)", e);
                MainWindow3.showErrorDialog(SwingHelper.getFocusedFrame(), "Couldn't read filearchive because of a fatal system error (#001). Please contact our support", "Fatal Error");
                System.exit(0);
            }
            // is is closed only after the whole decode has finished.
            if(is != null) is.close();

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

            sqlInsertGroup = sqlStatements.getProperty("INSERT_FA_GROUP");
            sqlInsertFASystemFAVersion = sqlStatements.getProperty("INSERT_FA_SYSTEM_FA_VERSION");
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

        // With no connection the method returns false before any table check, so the prepared
        // statements stay unset.
        conn = db.getConnection();
        if (conn == null)
            return false;

        boolean success = false;

        try {
            if (conn != null){
                // Auto commit is on, so each statement that follows is committed on its own, and a
                // partly failed table setup is not rolled back.
                conn.setAutoCommit(true);
                success = true;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }

        String oldFAVersion = null;
        boolean tablesCreated = false;
        boolean firstUse = checkFirstUse();
        // The version is only looked up once all four core tables were readable; on first use
        // there is no FA_SYSTEM row to read.
        if(!firstUse) {
            oldFAVersion = checkForOldFAVersion();
        }

        // A null oldFAVersion together with firstUse false means the tables exist but no version
        // was found, and then nothing is created or reset here.
        if(oldFAVersion != null) {
            int compResult;
            // compareVersions yields a positive result when the stored archive version is newer
            // than faVersion, so an archive written by a later release is backed up and reset
            // instead of being read with this schema.
            if((compResult = CryptoLibrary.compareVersions(oldFAVersion, faVersion)) > 0) {
                //downgrade: back up the archive and reset it
                tablesCreated = FileArchive.backupFilearchive(0, oldFAVersion);
                // The tables are reset only when the backup reports success, so a failed backup
                // leaves the newer archive untouched and falls through to
                // createSQLPreparedStatements on the existing tables.
                if(tablesCreated) {
                    resetFileArchive();
                }
            } else if(compResult < 0) {
                upgradeFileArchive(oldFAVersion, allowUpgrade);
                fa_upgraded = true;
            }
        } else if(firstUse) {
            resetFileArchive();
            tablesCreated = true;
        }

        // resetFileArchive already prepares the statements, so this runs only on the paths that
        // did not reset: same version, upgrade, or a failed downgrade backup.
        if(!tablesCreated) {
            //create SQL-Statements
            createSQLPreparedStatements();
        }

        return success;
    }

    private boolean checkFirstUse() {
        Statement stmt = null;
        boolean firstUse = false;
        try {
            // If no statement can be created, firstUse stays false and the caller treats the
            // archive as existing.
            stmt = conn.createStatement();
        } catch (Exception e) {
            logger.log(Level.WARNING, "DB Error", e);
        }

        if (stmt != null) {
            try {
                // Each probe throws if its table is missing, and the first failure skips the
                // remaining probes, so any one missing core table counts as first use. The PH
                // tables are not probed.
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
     * Every table is attempted even after an earlier one fails; success is the AND of all the
     * results.
     */
    private boolean createTables() {
        boolean success = true;
        try {
            // The version is stored only if FA_SYSTEM was created, so a failed create leaves no
            // version row, and a later start then finds no version to compare.
            success &= update(sqlCreateFASystem);
            if (success) {
                logger.info("DB-Table FA_SYSTEM created.");
                _saveFAVersion();
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table FA_SYSTEM couldn't be created!", e);
            success = false;
        }

        try {
            // Because success accumulates, an earlier failure suppresses this log line even when
            // this table was created.
            success &= update(sqlCreateFAGroup);
            if (success) {
                logger.info("DB-Table fa_group created.");
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "DB-Table fa_group couldn't be created!", e);
            success = false;
        }

        try {
            // This log line and the fa_file_group, fa_cue_point and fa_loop_range ones below are
            // written whether or not update reported success.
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

        // Lucene triggers are added only when the test flag is set, and their result does not
        // count toward success.
        if (ConfigFlags.getBoolean("test.fa.use_lucene", false)) {
            createLucenceTriggers();
        }

        return success;
    }

    /**
     * Order matters: the tables must exist before statements can be prepared against them, and the
     * default groups are inserted through those statements. The return value reports only
     * resetDatabase; failures in createTables are ignored here.
     */
    public boolean resetFileArchive() {
        logger.info("Create Database...");
        boolean reset = resetDatabase();
        createTables();
        createSQLPreparedStatements();
        addDefaultGroups();
        return reset;
    }


}
