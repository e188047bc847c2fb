package com.solvato.widgets.filearchive;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.DatabaseAccess;
import solvato.PlayHistoryEntry;
import solvato.HistorySession;

public class FileArchiveDBHSQL {

	private static Logger logger;
	private static DatabaseAccess db;         //helper class to get Connection
	private Connection conn        = null;                  //database connection

//------------------------- Prepared Statements -------------------------//

	
	private PreparedStatement pstmtInsertFileGroup;
	private PreparedStatement pstmtSelectActionTriggerByFileID;
	private PreparedStatement pstmtClearFileTable;
	private PreparedStatement pstmtClearFileGroupTable;
	private PreparedStatement pstmtClearGroupTable;
	private PreparedStatement pstmtClearLoopRangeTable;
	private PreparedStatement pstmtClearCuePointTable;
	private PreparedStatement pstmtSelectUserGroupByParentID;
	private PreparedStatement pstmtCheckConsistency;
	private PreparedStatement pstmtRemoveFileFromFA;
	private PreparedStatement pstmtRemoveFileFromAllGroups;
	private PreparedStatement pstmtDeleteCuePoints;
	
	private boolean isDBShutdowned = false;
	private Properties sqlStatements;
	private PreparedStatement pstmtRemoveFileFromPlaylists;
	
	private String sqlInsertPHSession;
	
	private PreparedStatement pstmtInsertPHSession;
	
	private PreparedStatement pstmtClearPHSessionTable;
	
	private PreparedStatement pstmtInsertPHFile;
	private PreparedStatement pstmtClearPHFileTable;
	
	private String sqlInsertPHFile;
	private PreparedStatement pstmtInsertFile;
	private PreparedStatement pstmtIsFileInGroup;
	
 
//######################################################################################	 
//ACTION TRIGGER
//######################################################################################

	
	public HashMap<Long, String> getActionTriggers(UMFileArchiveFile musicFile){
		HashMap<Long, String> actionTriggers = new HashMap<Long, String>();
		try {
			pstmtSelectActionTriggerByFileID.clearParameters();
			pstmtSelectActionTriggerByFileID.setString( 1, musicFile.getID() );
			ResultSet rs = _pstmtExecuteQuery( pstmtSelectActionTriggerByFileID );
			while ( rs.next() ){
				long time = rs.getLong( "time" );
				String at_action_id = rs.getString( "action_id" );
				// Action triggers are keyed by time, so two triggers at the same time keep only
				// the last row returned.
				actionTriggers.put( time, at_action_id );
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "", e);
		}
		
		return actionTriggers;
	}

	/**
	 * The time argument is not used in the query, so every trigger of the file is returned. The
	 * read of the time column has no effect.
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
		// An existing membership short-circuits to true, and neither the file row nor the group
		// link is written again.
		if (this.isFileInGroup(musicFile, trackGroup) ) {
			return true;
		} else {
			try {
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
				// A null meter is stored as meter id 0.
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
				// A failed FA_FILE insert is only logged. The group link is still attempted, so
				// the result reflects only the FA_FILE_GROUP insert.
				this._pstmtExecuteUpdate(pstmtInsertFile);
			} catch (SQLException e) {
				logger.log(Level.WARNING, "Couldn't insert file " + musicFile.toString(), e);
			}

			boolean success = false;
			try {
				pstmtInsertFileGroup.setString(1, musicFile.getID());
				pstmtInsertFileGroup.setString(2, trackGroup.getUid());
				// Any return other than -1, including 0 rows affected, counts as success.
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
			// conn is replaced with a fresh connection from db. The other methods keep using the
			// conn field afterwards.
			conn = db.getConnection();
			pstmtInsertPHSession = conn.prepareStatement(sqlInsertPHSession);
			pstmtInsertPHSession.setString(1, session.getUid());
			pstmtInsertPHSession.setString(2, session.getName());
			pstmtInsertPHSession.setTimestamp(3, session.startTime);
			if (_pstmtExecuteUpdate(pstmtInsertPHSession)!= -1) {
				success = true;
				logger.info("addHistorySession "+session.getName());
				
			}else{
				logger.warning("Couldn't addHistorySession "+session);
			}
			
			// The insert is committed explicitly, and commit runs even when the update returned
			// -1.
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't addHistorySession " +session, e);
			try {
				conn.rollback();
			} catch (SQLException e1) {
				// If the rollback fails, the original exception e is logged again, not e1.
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
	 * Inserts the loop range nr for the file, or updates it when a row with that id and file id
	 * already exists. The variable named removed holds the insert or update result.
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
		// After shutdown this reports success without writing, so callers do not treat the skipped
		// insert as an error.
		if (isDBShutdowned()) {
			return true;
		}
		if ( entry == null || entry.file == null || sessionID == null) {
			return false;
		}
		// The entry's description is overwritten with the session id before it is stored. This
		// changes the caller's object.
		entry.description = sessionID;
		boolean success = false;
		try {
			conn = db.getConnection();
			pstmtInsertPHFile = conn.prepareStatement(sqlInsertPHFile);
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
			ResultSet rs = _pstmtExecuteQuery(pstmtCheckConsistency);
			// The result set is handed to updateVariableColumnPosByResultSet before the first
			// next(), so that call sees the column layout before any row is read.
			updateVariableColumnPosByResultSet(rs);
			while (rs.next()) {
				String id = rs.getString("id");
				String src = rs.getString("src");
				File file = new File(src);
				if (src.indexOf("cd://") == 0) {
					return deleted;
				}
				// A file counts as unreachable only when File.exists() is false. The row is
				// rebuilt from just id and src because removeFileFromFA only uses the id, plus the
				// name for logging.
				if ( !file.exists() ) {
					UMFileArchiveFile musicFile = new UMFileArchiveFile();
					musicFile.setID(id);
					musicFile.setPathStr(src);
					boolean success = removeFileFromFA(musicFile);
					// A failed removal is not counted and does not stop the scan. The result is -1
					// only when the query itself throws.
					if ( success){
						deleted++;
					}
				}
			}
		} catch (SQLException e) {
			logger.log(Level.WARNING, "FA consistency check failed", e);
			deleted = -1;
		}
		return deleted;
	}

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
			if (this._pstmtExecuteUpdate(pstmtRemoveFileFromAllGroups)!= -1) {
				success = success & true;
				logger.info("File " + file.getName()+" deleted from all groups (Table: FA_FILE_GROUP");
			}else{
				success = success & false;
	            
			}
			// The file is removed from its groups before the FA_FILE row is deleted. If removing
			// it from the groups fails, the method stops and leaves the file row and the playlists
			// as they are.
			if ( !success ){
				return false;
			}
		
//---> (2) REMOVE FILE FROM ALL PLAYLISTS	
			removeFromPlaylists(file);
		
//---> (3) REMOVE FILE FROM FILE ARCHIVE >>		
			pstmtRemoveFileFromFA.setString(1, file.getID());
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
			// This statement is prepared on first use against the conn current at that time and
			// then reused, unlike the other prepared statements in this class.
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
			stmt = conn.createStatement();
			// A failure clearing PLAYLIST is ignored and does not affect the result.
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
			this._pstmtExecuteUpdate(this.pstmtClearGroupTable);
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Couldn't clear table fa_group.", e);
			success = false;
		}
		return success;
	}
	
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
		boolean success = true;
		
		//STEP1: remove subgroups of search group
		success = success & removeGroupsByParentGroup(searchGroup);
		//STEP2: clear search group
		success = success & clearGroup(searchGroup);
		
		return success;
	}
	
	
	public boolean removeGroupsByParentGroup(TrackGroup parentGroup){
		boolean success = true;
		TrackGroup group = null;
		ArrayList<TrackGroup> childGroups = getSubGroupsAsList(parentGroup);
		int size = childGroups.size();
		for (int i=0; i < size; i++){
			group = childGroups.get(i);
			if ( group != null ){
				// Every child is removed even after a failure; the result is false if any removal
				// failed.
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
			pstmtSelectUserGroupByParentID.setString( 1, group.getUid() );
			// The parent's uid is bound to both placeholders of the statement.
			pstmtSelectUserGroupByParentID.setString( 2, group.getUid() );
			rs = _pstmtExecuteQuery( pstmtSelectUserGroupByParentID );
			// HashMap allows access to columns without knowing the columns position.
			HashMap<Integer, Integer> fields = updateVariableColumnPosByResultSet(rs);
			TrackGroup createdGroup = null;
			while (rs.next()){
				createdGroup = createGroup( rs, group, fields );
				// Groups whose uid equals the play history uid are left out of the list.
				if ( !createdGroup.getUid().equals( GroupType.PLAY_HISTORY.uid) ){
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
	
	public boolean removeGroup( TrackGroup group){
		return removeGroup(group, true);
	}
	
}
