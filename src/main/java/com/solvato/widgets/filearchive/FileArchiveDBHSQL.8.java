package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.ArchiveGroup;
import solvato.CryptoLibrary;
import solvato.DatabaseAccess;
import solvato.DatabaseColumn;
import solvato.FileArchiveGroup;
import solvato.FileArchiveTree2;
import solvato.HistorySession;
import solvato.KaraokeSinger;
import solvato.PlayHistoryEntry;
import solvato.WidgetRegistry;

public class FileArchiveDBHSQL {

    private static Logger logger;
    private static DatabaseAccess db;
    private Connection conn;
    /**
     * Expects the same group id bound to both of its two parameters.
     */
    private PreparedStatement pstmtSelectUserGroupByParentID; 
    private PreparedStatement pstmtSelectFileBySrc;
    private PreparedStatement pstmtIsFileInOtherGroups;       // Counts the file's memberships in groups other than its parent group
    private boolean isDBShutdowned = false;
    private PreparedStatement pstmtGetPHSessionById;
    private PreparedStatement pstmtGetPHFilesForSessionOrderedByDateASC;
    
    public ArrayList<UMFileArchiveFile> getFilesByDanceStyle(String dancestyle) {
        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> files = new ArrayList(); // Init it as empty list to allow callers to use the array without testing it

        try {
            // A closed database yields the empty list initialised above.
            if(isDBClosed())
                return files;
            
            PreparedStatement pstmt;
            if(dancestyle == null)
            {   // Without a dance style, match entries that have none or one containing a blank
                // With no dance style given, this matches rows whose dancestyle is NULL or
                // contains at least one space ("% %" needs a blank with any text on either side).
                // An empty string matches neither branch.
                pstmt = conn.prepareStatement("SELECT * FROM FA_FILE WHERE dancestyle IS NULL OR dancestyle LIKE ?");
                pstmt.setString(1, "% %");
            }
            else
            {
                pstmt = conn.prepareStatement("SELECT * FROM FA_FILE WHERE dancestyle=?" );
                pstmt.setString(1, dancestyle);
            }
            rs = _pstmtExecuteQuery(pstmt);

            // Column positions are mapped once from the result set's metadata before any row is
            // read, then reused for every row.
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
        
        // Only a null stored value triggers the fallback. A stored empty string is returned as is.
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
        // The connection field is replaced by the one from db, and later queries in this class use
        // that connection.
        conn = db.getConnection();
        PreparedStatement stmt = null;
        ResultSet     rs = null;

        try {
            stmt =       conn.prepareStatement(sql);
            stmt.setString(1, key);
            rs =         _pstmtExecuteQuery(stmt);
      
            // Only the first row's value is used. When the key is missing, null is returned, and
            // also when the query fails.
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
            // Only the first matching row becomes the session. With no row, or on an SQLException,
            // the result is null.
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
        // Entries are loaded only when the session exists and the caller asks for them. Otherwise
        // entries is left as the session object holds it.
        if (session != null && insertEntries) {
            session.entries = getHisFilesForHisSessionID(id);
        }
        return session;
    }

    public ArrayList<PlayHistoryEntry> getHisFilesForHisSessionID(String sessionId) {
        ArrayList<PlayHistoryEntry> entries = new ArrayList();
                
        // A shut-down database yields an empty list, never null.
        if(isDBShutdowned())
            return entries;    

        ResultSet rs = null;

        try {
            // The statement is a shared field reused by every call, so old parameters are cleared
            // before the session id is bound.
            pstmtGetPHFilesForSessionOrderedByDateASC.clearParameters();
            pstmtGetPHFilesForSessionOrderedByDateASC.setString(1, sessionId);   // 1st (and only) param is Session-ID
            rs = _pstmtExecuteQuery(pstmtGetPHFilesForSessionOrderedByDateASC);

            HashMap<Integer, Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                PlayHistoryEntry entry = createPHFileFromRS(rs, dbColumnPositions);
                // Null entries are skipped so the list holds only built entries.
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

        // The file fields are read from the same row first. The history columns below are read
        // only after the file fields, and a failure reading them keeps the entry with whatever
        // fields were already set.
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


    public ArchiveGroup getUserGroupByParentID(String id) {
        
        ArchiveGroup group = null;
        
        try {
            // The query takes the same id in both placeholders.
            pstmtSelectUserGroupByParentID.setString(1, id);
            pstmtSelectUserGroupByParentID.setString(2, id);
            ResultSet rs = _pstmtExecuteQuery(pstmtSelectUserGroupByParentID);

            HashMap<Integer, Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

            // Only the first row is used. With no row the result stays null, and it is also null
            // on an SQLException.
            if (rs.next()) {
                group = createGroup(rs, null, dbColumnPositions);
            }

        } catch(SQLException ex) {
            logger.log(Level.WARNING, "", ex);
        }

        return group;
    }

    public ArrayList<ArchiveGroup> getUserGroupsByParentID(String uid) {

        // A closed database yields this empty list.
        ArrayList<ArchiveGroup> groups = new ArrayList(4);        // Optimized for very few groups 

        if(isDBClosed())
            return groups;

        try {
            // Same two-placeholder binding as getUserGroupByParentID. Here every returned row
            // becomes a group.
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

            // A file is in the archive exactly when a lookup by its path string finds a row.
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
                // Returns a new empty list when the database is closed, so callers never get null
                // on that path. On an SQLException after line 298, the partly filled list is
                // returned.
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

                // For each date on which the entry was played, this fetches the single history row
                // with the next later date. The value read into fileId is a DATE, not an id.
                String sql2 = "Select FA_FILE_ID FROM PH_FILE Where date > ? ORDER BY date Limit 1";
                PreparedStatement pstmt2 = conn.prepareStatement(sql2);
                pstmt2.setString(1, fileId);
                rs2 = _pstmtExecuteQuery(pstmt2);

                while (rs2.next()) {
                    // get file from faf
                    String             faId = rs2.getString("FA_FILE_ID");

                    System.out.println("rs2.getRow() = " + rs2.getRow());

                    // Each following row's file id is resolved to full FA_FILE rows. A history row
                    // whose file was deleted yields nothing here.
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
                // Same closed-database rule as above: an empty list, never null.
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
                
                // A history row counts as a match only when its fa_file_id is non-null and equals
                // the id of the passed entry. Rows are read oldest first, so the flag below marks
                // "the previous row was the entry we look for".
                boolean isMatch = faIdIsNotNull && singerId.equals(fileId); 
                        
                if(isMatch)
                {
                    enableChek = true;
                }
                    
                
                // Collects the file of the first row that follows a run of matches and then resets
                // the flag. Example: for the order A, X, X, B, X, C with X as the entry, the
                // result is B and C. Consecutive X rows keep the flag set and add nothing.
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

        // The group is looked up by a fixed uid and emptied before the collected files are added.
        // Without the clear, results from earlier calls would pile up in it.
        ArchiveGroup importFilesGroup = this.getGroupByID("48142AC5-5E58-32BC-C307-F7EF8BA8");
        this.clearGroup(importFilesGroup);
        
        System.out.println("----------------------");
        for(UMFileArchiveFile faf : files)
        {
            System.out.println("faf.getArtist() = " + faf.getArtist());
            // Files are added in history order, so a file played after the entry several times is
            // added once per occurrence.
            this.addFileToGroup(importFilesGroup, faf.getID());

        }
        System.out.println("*************************");

        WidgetRegistry registry = WidgetRegistry.getInstance();
        FileArchiveTree2 tree = registry.fileArchiveTreePanel.tree;
        // After the group is refilled it is shown in the file archive panel through the widget
        // registry. This is a UI side effect of a query method.
        tree.fileArchivePanel.showGroup(importFilesGroup);
        
        return files;
    }

    /*** F I L E   M E T H O D S  ***/

	public ArrayList<UMFileArchiveFile> getFiles(ArchiveGroup group, String sortBy, String order)
	{
                return getFiles(group, sortBy, order, -1, -1);
        }
        
        public ArrayList<UMFileArchiveFile> getFiles(ArchiveGroup group, String sortBy, String order, int column, int dir)
        {
                // The RIGHT JOIN keeps every membership row of the group even when no FA_FILE row
                // matches it. For such rows the t1 columns are NULL.
                String sql = "SELECT * FROM FA_FILE AS t1 RIGHT JOIN FA_FILE_GROUP AS t2 ON " +
                                "t1.id = t2.fa_file_id " +
                                "WHERE fa_group_id=?";

                ResultSet                rs    = null;
                ArrayList<UMFileArchiveFile> files = null;
                PreparedStatement        stmt  = null;

                try
                {
                    // When the database is closed, an empty list is returned. After an
                    // SQLException in the query, files may still be null if the failure happened
                    // before line 503.
                    if(isDBClosed())
                        return files = new ArrayList(0);

                    if(sortBy != null)
                    {
                        sql += " ORDER BY " + sortBy;
                        if(order != null)
                            sql += (" "+order);
                    }

                    // The result set is forward-only and read-only because it is read once in
                    // order and never updated.
                    stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, group.getUid());
                    rs = _pstmtExecuteQuery(stmt);

                    files = new ArrayList();

                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

                    while(rs.next())
                    {
                        // The group is passed along so each file can carry its position inside
                        // this group.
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
    public ArrayList<UMFileArchiveFile> getFiles(ArchiveGroup group) {
        // Groups of type FileArchiveGroup are loaded through their own SQL key. Every other group
        // is loaded through its membership rows, unsorted.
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
            // The shared statement is rebound on each call, so concurrent callers would overwrite
            // each other's parameter.
            pstmtSelectFileBySrc.setString(1, src);
            rs = _pstmtExecuteQuery(pstmtSelectFileBySrc);
            dbColumnPositions = updateVariableColumnPosByResultSet(rs);
            
            // Only the first file with this source path is returned. The result is null when none
            // exists or the query fails.
            if(rs.next()) {
                fafile = createFileFromRSIncludingPos(rs, dbColumnPositions);
            }
        } catch(SQLException ex) {
            logger.log(Level.WARNING, "Couldn't get file by src: " + src, ex);
        }
        return fafile;
    }

    public ArrayList<String> getFilesSourceByGroup(ArchiveGroup group) {
		String sql = "SELECT t1.id , t1.src , t2.fa_file_id , t2.fa_group_id FROM FA_FILE AS t1 RIGHT JOIN FA_FILE_GROUP AS t2" +
                " ON t1.id = t2.fa_file_id" +
                " WHERE fa_group_id=?";

		ResultSet rs = null;
		ArrayList<String> files = null;
		PreparedStatement stmt = null;

		try {
                    if(isDBClosed())
                        return files = new ArrayList(0);

                    // Sources are returned sorted by SRC. The list is empty when the database is
                    // closed, and may be null if the query fails.
                    sql += " ORDER BY SRC";
                    
                    stmt = conn.prepareStatement(sql, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
                    stmt.setString(1, group.getUid());
                    rs =  _pstmtExecuteQuery(stmt);
                    files = new ArrayList();

                    HashMap<Integer,Integer> dbColumnPositions = updateVariableColumnPosByResultSet(rs);

                    while(rs.next()) {
                        // The src column is read by the position mapped from the result set, not
                        // by a fixed index, because column order can vary.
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
            // Parameter order is the file id first, then its parent group uid. The parent group
            // must be non-null, or this throws before the try's catch can apply.
            pstmtIsFileInOtherGroups.setString(2, file.getParentGroup().getUid());
            ResultSet rs = _pstmtExecuteQuery(pstmtIsFileInOtherGroups);

            if(rs.next()) {
                isFileInOtherGroups = rs.getInt(1);
            } else {
                isFileInOtherGroups = 0;
            }
        } catch (SQLException ex) {
            logger.log(Level.WARNING, "File " + file.getName() + " couldn't be removed from Playlists.", ex);
            // -1 keeps a database error distinct from 0, which means "in no other group". Callers
            // must not treat a negative result as a count.
            isFileInOtherGroups = -1;                                  // In case of problems with the database, this should indicate an ERROR
        }
        
        return isFileInOtherGroups;
    }
    
}
