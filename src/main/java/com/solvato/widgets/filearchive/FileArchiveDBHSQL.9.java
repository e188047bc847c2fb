package com.solvato.widgets.filearchive;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.AppInfoImpl;
import solvato.CryptoLibrary;
import solvato.Scheduler;
import solvato.HistorySession;

// Keeps the file archive database in sync: checks, adds, moves and removes files and
// groups, and maintains the FA_SYSTEM keys.
public class FileArchiveDBHSQL {
    private static Logger logger;
    private Connection conn;
    private PreparedStatement pstmtRemoveAllFiles;
    private PreparedStatement pstmtRemoveAllGroups;
    private PreparedStatement pstmtSelectGroupByParentID;
    private PreparedStatement pstmtRemoveFileFromGroup;
    private PreparedStatement pstmtInsertFileGroup;

    private Properties sqlStatements;

    private String sqlInsertFASystemFAVersion;
    private String sqlUpdateFASystem;
    private String sqlRemoveFASystem;
    private PreparedStatement pstmtRemoveFileFromFA;
    private PreparedStatement pstmtRemoveFilesFromGroup;

    public boolean isGroupEmpty(TrackGroup group, boolean subGroups) {
        boolean ret = false;
        PreparedStatement pstmt = null;
        ResultSet rs = null;

        String sql = "";
        // With subGroups true, only direct children (parent_id equal to this group) are checked,
        // not deeper descendants; both placeholders take the same uid.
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
            // Empty means no row came back; on an SQL error ret stays false, so a failing query
            // reports the group as not empty.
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

    private PreparedStatement pstmtIsFAFileInAnyPlayList;
    public boolean isInAnyPlayList(UMFileArchiveFile file){
        // A closed database answers false, the same as "not in any playlist".
        if (isDBClosed()) return false;
        boolean ret = false;

        try {
            // The statement is prepared anew on every call and kept in the field; its result set
            // is not closed here.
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

    /**
     * The file is detached first; if that fails, neither the parent group nor the database gets
     * the new group, so the file is never in two groups through this path.
     */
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
        // A null file counts as success, so moveFileToGroup goes on to add it.
        if (file==null) {
            return ret;
        }

        try {
            pstmtRemoveFileFromGroup.clearParameters();
            // Rows are selected by the file's position in FA_FILE_GROUP, not by its ID, so a file
            // whose position is stale removes the wrong row or none.
            pstmtRemoveFileFromGroup.setLong(1, file.getPosition());

            int rows = _pstmtExecuteUpdate(pstmtRemoveFileFromGroup);
            if (rows > 0) {
                logger.info("Successfully removed file from its group");
                // Restarting the scheduler timer after a successful change lets pending work run
                // only after the database settles; it is skipped when no row matched.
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

        // History sessions never take files through this table; false tells the caller nothing was
        // added.
        if (group instanceof HistorySession) {
            return false;
        }

        // The membership lookup runs only when the flag is false, so with the default true an
        // insert is always tried and a duplicate depends on the table's constraints.
        if (!checkIfFileIsAlreadyInFAFile && isFileInGroup(uid, group)) {
            return true;
        }

        try {
            pstmtInsertFileGroup.setString(1, uid);
            pstmtInsertFileGroup.setString(2, group.getUid());

            int rows = _pstmtExecuteUpdate(pstmtInsertFileGroup);
            // Exactly one inserted row counts as success.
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

    
    /**
     * Gives each group two numbers, one on entry and one on exit, in depth-first order. Example: a
     * root with one leaf child, called with 0, counts 1 for the root, 2 and 3 for the child, and
     * returns 4. Only the count is returned; nothing is stored here.
     */
    public int numberTree(String uid, int currIndex) {
        currIndex++;
        ArrayList<TrackGroup> children = getGroupsByParentID(uid);
        for (TrackGroup child : children) {
            currIndex = numberTree(child.getUid(), currIndex);
        }
        return ++currIndex;
    }
    private String sqlSelectGroupByParentID;
    public ArrayList<TrackGroup> getGroupsByParentID(String uid) {
        ArrayList<TrackGroup> groups = new ArrayList<TrackGroup>(4);
        try {
            // The statement is prepared lazily and again after it was closed, so it outlives
            // single calls.
            if (pstmtSelectGroupByParentID == null || pstmtSelectGroupByParentID.isClosed()) {
                pstmtSelectGroupByParentID = conn.prepareStatement(sqlSelectGroupByParentID);
            }

            pstmtSelectGroupByParentID.setString(1, uid);
            // The uid is bound to both placeholders of the stored query.
            pstmtSelectGroupByParentID.setString(2, uid);

            ResultSet rs = _pstmtExecuteQuery(pstmtSelectGroupByParentID);

            // Column positions are read once per result set before the rows are turned into
            // groups.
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
            // Any row count, including zero on an empty table, counts as success.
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
        // Type 0 and type 1 pick which kind of group row the shared delete removes.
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
        // A missing key counts as already removed, so removing twice is harmless.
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

            // Commits even when no row was deleted; the connection is expected to be in manual
            // commit mode.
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
            // The row is chosen by file ID; zero matching rows still counts as success, and an SQL
            // error leaves ret true.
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

        // The StringBuffer size is only an initial capacity hint.
        StringBuffer array = new StringBuffer(files.length);;

        for (UMFileArchiveFile file : files) {
            // Files without a position are skipped, but they still count in the expected total
            // below.
            if (file.getPosition() != null) {
                if (array.length() > 0)
                    array.append(',');

                array.append(file.getPosition());
            }
        }

        GroupType type = GroupType.SEARCH_RESULTS;

        // Every row of each selected file in a search-results group is deleted as well as the row
        // at the given position, so the row count can exceed files.length and then reports failure
        // though the rows are gone.
        String sql = "DELETE FROM FA_FILE_GROUP WHERE FA_FILE_ID IN (SELECT FA_FILE_ID FROM FA_FILE_GROUP WHERE pos IN (" + array + ")) AND (FA_GROUP_ID LIKE '" + type.id + ".%' OR POS IN (" + array + "))";

        try {
            pstmtRemoveFilesFromGroup = conn.prepareStatement(sql);
            int rows = _pstmtExecuteUpdate(pstmtRemoveFilesFromGroup);
            // Success needs exactly one deleted row per given file.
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
            // One placeholder per file; the group uid takes index 1, so file IDs start at index 2.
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

    private PreparedStatement pstmtRemoveGroupByParentGroupID;

    public boolean removeGroupsByParentGroupID(String parentID) {
        boolean ret = true;

        try {
            pstmtRemoveGroupByParentGroupID.clearParameters();
            pstmtRemoveGroupByParentGroupID.setString(1, parentID);
            int rows = _pstmtExecuteUpdate(pstmtRemoveGroupByParentGroupID);
            // Zero deleted children is still success.
            if (rows >= 0) {
                ret = true;
            }

        } catch (SQLException ex) {
            logger.log(Level.WARNING, "", ex);
            ret = false;
        }

        return ret;
    }
    private PreparedStatement pstmtRemovePHSession;
    private PreparedStatement pstmtRemovePHFilesFromPHSession;

    public boolean removePHSession(String id) {
        boolean ret = true;
        try {
            // Files of the session are deleted before the session row itself.
            pstmtRemovePHFilesFromPHSession.clearParameters();
            pstmtRemovePHFilesFromPHSession.setString(1, id);

            int rows = _pstmtExecuteUpdate(pstmtRemovePHFilesFromPHSession);
            // Only -1 marks failure; an SQL error in either step is logged without changing ret.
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
                // A failure of the first step is kept, since ret is and-ed with true.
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

        // REPLACE acts on every match inside src, not only at the start, so a drive string that
        // occurs elsewhere in a path is rewritten there too.
        String sql = "UPDATE FA_FILE SET src= REPLACE(src,?,?);";

        try {
            stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
            stmt.setString(1, drive);
            stmt.setString(2, newDrive);
            int rows = stmt.executeUpdate();

            // False means no row changed, which also happens on an empty table or when no path
            // holds the drive string.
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
    private PreparedStatement pstmtResetHits;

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
        // Encryption happens before the exists check, so the stored value is the encrypted form
        // whether the key is updated or inserted.
        if (encrypt) {
            value = CryptoLibrary.getInstance().encrypt(value);
        }
        boolean ret = false;

        // The check and the write are separate statements, so another writer in between can make
        // the insert or the update fail.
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
            // The loop stops at the first row; one row is enough to call the key present.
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
            // The key is bound at positions 1 and 3 and the value at 2, following the order of
            // placeholders in sqlUpdateFASystem.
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

            // Commits after every write, including a write that changed no row.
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

    /**
     * Stores the current numeric app version, encrypted, under the key "dk", replacing an older
     * value.
     */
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

}
