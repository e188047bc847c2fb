package com.solvato.widgets.filearchive;
import com.solvato.preferences.SystemPreferences;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.tree.DefaultMutableTreeNode;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.NoServerConnectionDialog;
import solvato.HistorySession;
import solvato.SwingHelper;
import solvato.BufferUtils;

public class FileArchiveDBHSQL {
    private static Logger logger;
    private Connection conn;
    private PreparedStatement pstmtUpdateGroup;
    private PreparedStatement pstmtUpdatePHSession;    
        
    private PreparedStatement pstmtUpdateFile;
    private PreparedStatement pstmtUpdateFileHitsAndLength;
    private PreparedStatement pstmtUpdateFileReplayGain;
    private PreparedStatement pstmtUpdateFileBPM; 
    private PreparedStatement pstmtUpdateFileLastPlayed; 
    
    private boolean isDBShutdowned = false;
    private String sqlRemoveFilesWithoutGroup;   
    
    /**
     * Writes every column of the file row from the given object in one statement; the parameter
     * order 1 to 24 must match the column order of the prepared UPDATE. Returns false only when an
     * SQLException occurs.
     */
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
                // A missing meter is stored as id 0; any NullPointerException from getMeter().id,
                // including one thrown inside getMeter(), ends up as 0.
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
                
                // Parameter 24 repeats the id for the WHERE clause, so the row is matched on its
                // current id while parameter 1 writes the same value back.
                pstmtUpdateFile.setString(24, file.getID());

                // executeUpdate never returns -1, so this is true whenever no SQLException is
                // thrown, even when no row matched and 0 rows changed.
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
             // Logs the failure and, for connection-type errors on a client instance, shows the
             // no-connection dialog, then rethrows so each caller still takes its own catch path
             // and returns its failure value.
             _handleSQLExceptione(ex);
             throw ex;
         }
    }
    
    private void _handleSQLExceptione(SQLException e) {
         final int errorCode = Math.abs(e.getErrorCode());
         System.out.println("errorCode = "+errorCode);
         logger.warning("Error-Code: "+errorCode);
         logger.log(Level.WARNING, "", e);
         
         // Treated as a lost connection when any of these hold: error code 3 or 80 (compared as
         // absolute values), SQL state 08003, a SocketTimeoutException or SocketException as the
         // cause, or either exception name inside the message. getSQLState() and getMessage() are
         // dereferenced directly, so an exception with a null state or message would throw a
         // NullPointerException from here.
         if (errorCode == 3 
                 || e.getSQLState().equals("08003") 
                 || (e.getCause() != null && e.getCause() instanceof SocketTimeoutException)
                 || errorCode == 80 
                 || e.getMessage().contains("SocketTimeoutException")
                 || (e.getCause() != null && e.getCause() instanceof SocketException)
                 || e.getMessage().contains("SocketException")
                 ) 
         {
            // The dialog is only shown when this process is not the server instance; on the server
            // a connection error is only logged and the caller gets the exception back.
            if (!SystemPreferences.getInstance().fa_isServerInstance()) {
                _showNoConnectionWarningDialog();
                return;
            }            
         } else {
             // Non-connection errors are logged a second time with the raw, possibly negative
             // error code.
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

    /**
     * Updates only the BPM column of the row whose id is file.getID(). Returns true unless an
     * SQLException occurs; the else branch cannot run because executeUpdate never returns -1.
     */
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
            // The last-played value is a long but is bound as a double; doubles represent integers
            // exactly only up to 2^53, so larger values would lose precision.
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
    
    /**
     * Updates only hits and length. After the database has been shut down this returns true
     * without touching the database, so callers do not treat the skipped write as an error.
     */
    public boolean updateFileHitsAndLength(UMFileArchiveFile file)
    {
        if (isDBShutdowned()) return true;
        
        try {
            // Clears the parameters bound by the previous call, so no stale value stays bound if a
            // set call fails.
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
         // A null group counts as success and nothing is written.
         if (group == null) return true;
         
         boolean success = false;
         try{
            pstmtUpdateGroup.setString(1, group.getUid());
            pstmtUpdateGroup.setString(2, group.getName());
            
            if (group.getParentId() != null) {
                pstmtUpdateGroup.setString(3, group.getParentId());
            } else {
                // A root group stores an empty string rather than SQL NULL as its parent id, so
                // queries for top-level groups have to match ''.
                pstmtUpdateGroup.setString(3, "");
            }
            
            pstmtUpdateGroup.setString(4, group.getColorHex());
            
            // Parameters 4 and 5 are both filled with a colour value, one from getColorHex() and
            // one from the colorHex field; the prepared UPDATE must expect this order.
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
         // A null session counts as success and nothing is written.
         if (session== null) return true;
         boolean success = false;
         try{
            pstmtUpdatePHSession.setString(1, session.getUid());
            pstmtUpdatePHSession.setString(2, session.getName());
            pstmtUpdatePHSession.setTimestamp(3, session.startTime);
            pstmtUpdatePHSession.setString(4, session.getDescription());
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
    
    /**
     * Returns the number of rows deleted, or -1 if an SQLException occurs. The Statement is never
     * closed, and the SQL runs directly rather than through _stmtExecute, so connection errors
     * raise no dialog.
     */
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
             // getSystemGroupIDs() is inserted into the SQL text as it is, so it must already be a
             // comma-separated list in valid SQL syntax, quoted if the ids are strings.
             whereClause = String.format("WHERE id NOT IN (%s)", GroupType.getSystemGroupIDs());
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
        // With no connection the count is 0, the same value as for an empty table or a failed
        // query.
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
        
        // One result row per distinct non-empty genre, so the number of rows equals the number of
        // genres; rows with a NULL genre also drop out because NOT NULL='' is not true.
        String sql = "SELECT (genre), COUNT(genre) FROM FA_FILE WHERE NOT genre='' GROUP BY genre";   
       
        try {
             stmt = conn.createStatement();
             result = _stmtExecuteQuery(stmt, sql);
             updateVariableColumnPosByResultSet(result);
             
             // Walks all rows and takes the row number of the last one; with no rows nr stays 0.
             // For example, 3 distinct genres give getRow() = 3 on the last row.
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
    
    
    /**
     * Replaces the stored playlist tree: all group links are deleted first, then the tree is
     * written again top-down. The root node itself is not written; only its descendants are, each
     * linked to its parent. Always returns true.
     */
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

            // Each node's user object must be a TrackGroup, or the cast throws a
            // ClassCastException.
            TrackGroup childGroup = (TrackGroup) subNode.getUserObject();
            TrackGroup parentGroup = (TrackGroup) ((DefaultMutableTreeNode)subNode.getParent()).getUserObject();
            
            // The link is written through getInstance() rather than this object.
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
        // Matches on an id prefix followed by a dot, so "id_1.id_2" is under "id_1" but "id_10" is
        // not, and "id_1" itself is not its own subgroup.
        if (group.getUid().startsWith(id+".")) {
            return true;
        }
        return false;
    }    
    
    public ArrayList<UMFileArchiveFile> getFilesForGroupIDs(String sqlStringIDs)
    {
        // An offset and amount of -1 are passed on, and the three-argument overload passes false
        // as the fourth argument.
        return getFilesForGroupIDs(sqlStringIDs, -1, -1);
    }
    
    /**
     * Counts group-file links, not distinct files, so a file in two of the listed groups is
     * counted twice. Returns 0 for null input or on any SQL error.
     */
    public int getFileCountForGroupIDs(String sqlStringIDs) {
        if (sqlStringIDs  == null) {
            return 0;
        }
        int result = 0;
        String sqlTemlplate =  "SELECT " 
                    + "count(fa_file_id) " 
                    + "FROM FA_FILE_GROUP " 
                    + "WHERE fa_group_id IN ($1);"; 
        
        // The ids are spliced into the SQL text as they are, so the caller must pass a ready list
        // for IN (...), quoted where needed; an empty string makes the SQL invalid, the query
        // fails and 0 is returned.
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
}
