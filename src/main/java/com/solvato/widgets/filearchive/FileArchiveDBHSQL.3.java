package com.solvato.widgets.filearchive;
import com.solvato.preferences.SystemPreferences;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.DatabaseAccess;
import solvato.ThemeManager;
import solvato.DatabaseColumn;
import solvato.IntelligentGroup;

public class FileArchiveDBHSQL {
    private static Logger logger;
    private static DatabaseAccess db;
    private Connection conn;
    private TrackGroup root;
    private PreparedStatement pstmtClearFileTable;
    private PreparedStatement pstmtClearGroupTable;
    private PreparedStatement pstmtClearFileGroupTable;
    private PreparedStatement pstmtClearLoopRangeTable;
    private PreparedStatement pstmtClearCuePointTable;
    private PreparedStatement pstmtRemoveAllFiles;
    private PreparedStatement pstmtRemoveAllGroups;
    private PreparedStatement pstmtInsertGroup;
    private PreparedStatement pstmtGetAllPHSessions;
    private PreparedStatement pstmtGetPHFilesForSessionOrderedByDateASC;
    private PreparedStatement pstmtClearPHFileTable;
    private PreparedStatement pstmtClearPHSessionTable;
    private PreparedStatement pstmtRemoveGroup;
    private PreparedStatement pstmtUpdateGroup;
    private PreparedStatement pstmtUpdatePHSession;
    private PreparedStatement pstmtSelectGroupByParentID;
    private PreparedStatement pstmtSelectUserGroupByParentID;
    private PreparedStatement pstmtSelectGroupByID;
    private PreparedStatement pstmtSelectLoopByFileID;
    private PreparedStatement pstmtInsertFile;
    private PreparedStatement pstmtInsertFileGroup;
    private PreparedStatement pstmtUpdateFile;
    private PreparedStatement pstmtRemoveFileFromGroup;
    private PreparedStatement pstmtRemoveFilesFromGroup;
    private PreparedStatement pstmtClearGroupByID;
    private PreparedStatement pstmtSelectFilesByGroupIDLimit;
    private PreparedStatement pstmtSelectFileBySrc;
    private PreparedStatement pstmtSelectFileBySrcWithoutGroup;
    private PreparedStatement pstmtSelectCuePointByFileID;
    private PreparedStatement pstmtRemoveCuePointByFileID;
    private PreparedStatement pstmtRemoveFileFromFA;
    private PreparedStatement pstmtGetPHSessionById;
    private PreparedStatement pstmtRemovePHSession;
    private PreparedStatement pstmtRemovePHFilesFromPHSession;
    private PreparedStatement pstmtAddCouePoint;
    private PreparedStatement pstmtDeleteCuePoints;
    private PreparedStatement pstmtDeleteLoopRange;
    private PreparedStatement pstmtIsFileInOtherGroups;
    private PreparedStatement pstmtIsFileInGroup;
    private PreparedStatement pstmtCheckConsistency;
    private PreparedStatement pstmtResetHits;
    private PreparedStatement pstmtRemoveFileFromAllGroups;
    private PreparedStatement pstmtRemoveLoopRangeByFileID;
    private PreparedStatement pstmtSelectAllFaFilesFromPlayHistory;
    private PreparedStatement pstmtUpdateFileHitsAndLength;
    private PreparedStatement pstmtUpdateFileReplayGain;
    private PreparedStatement pstmtUpdateFileBPM;
    private PreparedStatement pstmtUpdateFileLastPlayed;
    private Properties sqlStatements;
    private String sqlGetAllPHSessions;
    private String sqlGetPHFilesForSessionOrderedByDateAsc;
    private String sqlClearPHFileTable;
    private String sqlClearPHSessionTable;
    private String sqlRemovePHSessionByID;
    private String sqlGetPHSessionById;
    private String sqlSelectGroupByParentID;
    private String sqlInsertGroup;
    private String sqlRemoveGroupByParentGroupID;
    private PreparedStatement pstmtRemoveGroupByParentGroupID;
    private String sqlInsertPHFile;
    private PreparedStatement pstmtInsertPHFile;

    /**
     * Prepares all statements on conn once, so conn must already be open. Returns false if any
     * statement fails to prepare.
     */
    private boolean createSQLPreparedStatements() {
        boolean result = false;
        try {
            pstmtClearCuePointTable = conn.prepareStatement("DELETE FROM FA_CUE_POINT");
            pstmtClearLoopRangeTable = conn.prepareStatement("DELETE FROM FA_LOOP_RANGE");
            pstmtClearFileTable = conn.prepareStatement("DELETE FROM FA_FILE");
            pstmtClearFileGroupTable = conn.prepareStatement("DELETE FROM FA_FILE_GROUP");
            // Groups with IDs '0', '1' and '2' are kept, so clearing the group table leaves those
            // fixed groups in place.
            pstmtClearGroupTable = conn.prepareStatement("DELETE FROM FA_GROUP WHERE id NOT IN ('0','1','2')");
            pstmtRemoveAllGroups = conn.prepareStatement("DELETE FROM fa_group WHERE containerid=?");
            pstmtRemoveAllFiles = conn.prepareStatement("DELETE FROM fa_file");
            pstmtRemoveFileFromGroup = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE_FROM_GROUP"));
            pstmtRemoveFileFromFA = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE"));
            pstmtRemoveFilesFromGroup = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILES_FROM_GROUP"));
            pstmtRemoveGroup = conn.prepareStatement("DELETE FROM FA_GROUP WHERE id=?");
            pstmtRemoveFileFromAllGroups = conn.prepareStatement(sqlStatements.getProperty("DELETE_FA_FILE_FROM_ALL_GROUPS"));
            pstmtSelectGroupByID = conn.prepareStatement(sqlStatements.getProperty("SELECT_USER_GROUP_BY_ID"));
            // These fields must be set before this method runs. A missing SQL text or properties
            // key makes the prepare call fail, and then the remaining statements are not created.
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
            // 1003 and 1007 are ResultSet.TYPE_FORWARD_ONLY and CONCUR_READ_ONLY; rows from these
            // statements can be read once in order and never updated.
            pstmtGetAllPHSessions = conn.prepareStatement(sqlGetAllPHSessions, 1003, 1007);
            pstmtGetPHFilesForSessionOrderedByDateASC = conn.prepareStatement(sqlGetPHFilesForSessionOrderedByDateAsc, 1003, 1007);
            // 1008 is ResultSet.CONCUR_UPDATABLE.
            pstmtClearPHSessionTable = conn.prepareStatement(sqlClearPHSessionTable, 1003, 1008);
            pstmtClearPHFileTable = conn.prepareStatement(sqlClearPHFileTable, 1003, 1008);
            pstmtGetPHSessionById = conn.prepareStatement(sqlGetPHSessionById, 1003, 1007);
            pstmtRemovePHSession = conn.prepareStatement(sqlRemovePHSessionByID, 1003, 1008);
            pstmtUpdatePHSession = conn.prepareStatement(sqlStatements.getProperty("UPDATE_PH_SESSION"));
            pstmtSelectAllFaFilesFromPlayHistory = conn.prepareStatement(sqlStatements.getProperty("SELECT_ALL_FA_FILES_FROM_PLAYHISTORY"));
            pstmtRemovePHFilesFromPHSession = conn.prepareStatement(sqlStatements.getProperty("REMOVE_PH_FILES_BY_PH_SESSION_ID"));
            pstmtRemoveGroupByParentGroupID = conn.prepareStatement(sqlRemoveGroupByParentGroupID);
            pstmtAddCouePoint = conn.prepareStatement(sqlStatements.getProperty("ADD_CUE_POINT"));
            pstmtIsFileInGroup = conn.prepareStatement(sqlStatements.getProperty("IS_FILE_IN_GROUP"));
            pstmtSelectCuePointByFileID = conn.prepareStatement(sqlStatements.getProperty("SELECT_CUE_POINT_BY_FILE_ID"));
            pstmtSelectLoopByFileID = conn.prepareStatement(sqlStatements.getProperty("SELECT_LOOP_BY_FILE_ID"));
            // Reached only if every statement above was prepared; any SQLException leaves result
            // false and later fields null.
            result = true;
        } catch (SQLException e) {
            e.printStackTrace();
            logger.log(Level.WARNING, "", e);
        }
        return result;
    }

    /**
     * Fetches the connection and sets the HSQLDB script format to binary. If the connection is
     * null, conn stays null and nothing runs.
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

    public TrackGroup getGroupSearch() {
        TrackGroup result = null;
        // The root is searched first. Only if no search-results group is found there is it loaded
        // from the database.
        for (TrackGroup group : this.root) {
            if (group.getUid().equals(GroupType.SEARCH_RESULTS.id)) {
                result = group;
                break;
            }
        }
        if (result == null) {
            result = getGroupByID(GroupType.SEARCH_RESULTS.id);
        }
        if (result != null) {
            // Whichever source supplied the group, its color is reset to the theme's special-group
            // color on every call.
            result.color = (ThemeManager.specialGroupsForeground);
        }
        return result;
    }

    public TrackGroup getGroupByID(String id) {
        // The literal text "null" is treated like a missing ID, so IDs stored as that string never
        // reach the database.
        if (id == null || id.length() <= 0 || id.equals("null")) {
            return null;
        }
        // The root group lives in memory and is returned without a query, even after the database
        // is closed.
        if (id.equals(GroupType.ROOT.id)) {
            return this.root;
        }
        if (isDBClosed()) {
            return null;
        }
        TrackGroup result = null;
        try {
            pstmtSelectGroupByID.setString(1, id);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectGroupByID);
            HashMap<Integer, Integer> variableColumnPositions = updateVariableColumnPosByResultSet(rs);
            // Only the first matching row is used; with no match the result stays null.
            if (rs.next()) result = createGroup(rs, null, variableColumnPositions);
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return result;
    }

    private TrackGroup createGroupFromResultSet(ResultSet rs, HashMap<Integer, Integer> variableColumnPositions) {
        TrackGroup result = new TrackGroup();
        try {
            // A non-null intelligent-group query column turns the row into an IntelligentGroup;
            // every other row stays a plain TrackGroup.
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
            if (id != null && id.equals(GroupType.RECORDINGS.id)) {
                if (path != null && !path.equals(SystemPreferences.getInstance().master_getMixRecordingOutputDirectory())) {
                    path = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
                }
            } else if (id != null && id.equals(GroupType.YOUTUBE.id)) {
                if (path != null && !path.equals(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath())) {
                    path = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
                }
            } else if (id != null && id.equals(GroupType.IOS.id)) {
                if (path != null && !path.equals(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath())) {
                    path = SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath();
                }
            }
            // The resolved directory path is stored in colorHex, not in a path field, so anything
            // reading this group's path must read colorHex.
            result.colorHex = (path);
            result.position = (rs.getInt(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_GROUP_POS.number)));
            result.imageData = (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)));
            // The HIDDEN column is read into expanded as is, without negation.
            result.expanded = (rs.getBoolean(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_HIDDEN.number)));
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
            // Any SQL failure while reading a column discards the partly filled group and returns
            // null, so callers must handle null.
            result = null;
        }
        return result;
    }

    TrackGroup createGroup(ResultSet rs, TrackGroup parent, HashMap<Integer, Integer> variableColumnPositions) {
        TrackGroup result = new TrackGroup();
        try {
            if (rs.getBytes(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_INTELLIGENT_GROUP_QUERY.number)) != null) {
                result = new IntelligentGroup();
            }
            result.setUid(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_ID.number)));
            result.setName(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_NAME.number)));
            // Without a given parent, the parent is looked up by ID, which runs one more query per
            // level and returns null for a null, empty or "null" parent ID. The ROOT ID maps to
            // the in-memory root instead.
            if (parent == null) result.setParentGroup(getGroupByID(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PARENT_ID.number))));
            else result.setParentGroup(parent);
            result.setParentId(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_PARENT_ID.number)));
            result.setColor(rs.getString(variableColumnPositions.get(DatabaseColumn.ENUM_FA_GROUP_COL_FGCOLOR.number)));
            // Unlike createGroupFromResultSet, the stored path is kept as is, even for the
            // recordings, YouTube and iOS groups.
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
     * Inserts the cue point for the track if none with this cueid exists; otherwise updates its
     * time. Returns false on any SQL failure.
     */
    public boolean addCuePoint(UMFileArchiveFile track, int cueid, long time) {
        boolean result = false;
        try {
            pstmtAddCouePoint.clearParameters();
            pstmtAddCouePoint.setInt(1, cueid);
            pstmtAddCouePoint.setString(2, track.getID());
            // Whether any row comes back decides between update and insert; the row contents are
            // not read.
            ResultSet rs = _pstmtExecuteQuery(pstmtAddCouePoint);
            if (rs.next()) result = _updateCuePoint(track, cueid, time);
            else result = _addNewCuePoint(track, cueid, time);
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't add cue point for file " + track, e);
            result = false;
        }
        return result;
    }

    private boolean _updateCuePoint(UMFileArchiveFile track, int cueid, long time) {
        boolean result = false;
        try {
            // The statement is prepared on every call and never closed here, unlike the cached
            // statements above.
            PreparedStatement pstmt = conn.prepareStatement("UPDATE fa_cue_point SET cuetime=? WHERE  id=? AND fa_file_id=?");
            pstmt.setLong(1, time);
            pstmt.setInt(2, cueid);
            pstmt.setString(3, track.getID());
            // Success means the update did not return -1; a count of zero rows still counts as
            // success.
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
     * Each call inserts a new trigger row, even if the same trigger already exists at this
     * position. Returns false on a failed update or SQLException.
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
}
