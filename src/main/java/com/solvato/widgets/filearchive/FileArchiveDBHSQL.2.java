package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import java.awt.Component;
import java.io.File;
import java.io.FileFilter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

import solvato.BufferUtils;
import solvato.ConfigProperties;
import solvato.ColorUtils;
import solvato.FileIndexTask;
import solvato.SearchIndex2;
import solvato.IndexWorkerPool;
import solvato.DatabaseAccess;
import solvato.FileUtils2;
import solvato.ThemeManager;
import solvato.MainWindow3;
import solvato.UiDefaultsRegistry;
import solvato.DatabaseColumn;
import solvato.SqlCommand;
import solvato.SwingHelper;
import solvato.GroupType;

/**
 * Diese Klasse kapselt die Zugriffe auf die HSQLDB des FileArchives.
 */
public class FileArchiveDBHSQL {

	// true : es wird case sensitive genutzt. false : es wird gross/kleinschreibung
	// ignoriert
	public boolean isFileSystemCaseSensitive = isFileSystemCaseSensitive();

	private static Logger logger;
	private Connection conn;
	private PreparedStatement pstmtInsertGroup;

    private static DatabaseAccess db;

	private String sqlRemoveFAGroup;
	private String sqlRemoveFAFileGroup;
	private String sqlRemoveFAFile;
	private String sqlInsertGroup;
	private String sqlRemoveFACuePoint;
	private String sqlDropFASystem;
	private String sqlInsertFASystemFAVersion;
	private String sqlDropPlaylistTable;
	private Properties sqlStatements;
	private String sqlDropPHSession;
	private String sqlDropPHFile;
	private String sqlDropFALoopRange;
	private boolean isDBShutdowned = false;

	private boolean um3ArchiveMigrated = false;

	private UiDefaultsRegistry sf;

	/**
	 * Tables are dropped in this order so that dependent tables such as cue points, loop ranges
	 * and file-group links go before fa_file and fa_group. Each drop failure is logged and the
	 * remaining drops still run. The result reflects only the last drop, of PH_FILE.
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
			ps.setString(1,"fa_version");
			ps.setString(2,"5.1.3");
			
			int changes = _pstmtExecuteUpdate(ps);
			// Zero changed rows also counts as not stored, for example when the insert matched
			// nothing.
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
	 * The SQL is split on ";" and each non-blank command runs on a new Statement. A thrown
	 * SQLException aborts the rest of the commands and leaves that statement unclosed.
	 */
	private synchronized boolean update(String sql_string) throws SQLException {
		Statement stmt;
		String[] commands = sql_string.split(";");

		boolean success = true;
		for(String cmd : commands) {
			String s = cmd.trim();
			if( ! s.isEmpty() ) {
				stmt = conn.createStatement();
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

	public boolean addDefaultGroups() {
        boolean success = false;
		try {
            conn = db.getConnection();

            // pstmtInsertGroup könnte schon geschlossen sein,
            // deshalb wird eine neue datenbankanfrage aufgebaut
            if (pstmtInsertGroup.isClosed())
                pstmtInsertGroup = conn.prepareStatement(sqlInsertGroup);
            
			// the GroupType enum class provides the default fa-system-groups
			for( GroupType grp : GroupType.getAll() ) {
					
				// get only system-groups and check whether they already exist
				if( grp.systemGroup && getGroupByID( grp.id ) == null ) {
					pstmtInsertGroup.clearParameters();
					pstmtInsertGroup.setString(1, grp.id);
					pstmtInsertGroup.setString(2, grp.name);
					pstmtInsertGroup.setString(3, grp.title);
					pstmtInsertGroup.setString(4, ColorUtils.toHex(ThemeManager.specialGroupsForeground,false));
						
					// Only the recordings, YouTube and iOS groups get a directory path; every
					// other group gets an empty string.
					if( grp == GroupType.RECORDINGS )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getRecordingsDirectory());
					else if( grp == GroupType.YOUTUBE )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());
					else if( grp == GroupType.IOS )
						pstmtInsertGroup.setString(5, SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath());
					else
						pstmtInsertGroup.setString(5, "");
					
					pstmtInsertGroup.setInt(6, grp.sortOrder);
					pstmtInsertGroup.setInt(7,0);
					pstmtInsertGroup.setObject(8, null);
					pstmtInsertGroup.setBoolean(9, false);
					
					int changes = _pstmtExecuteUpdate(pstmtInsertGroup);
					// The result reflects only the last inserted group. When no group is missing,
					// the method returns false even though the commit succeeded.
					if( changes != -1 ) {
						success = true;
						logger.info(String.format("Successfully added FA-System-Group %s to root",grp.name));
					} else {
						success = false;
						logger.warning(String.format("Couldn't add FA-System-Group %s to root",grp.name));
					}
				}
			}			
			
			// The commit is needed because inserts are not auto-committed here. When an exception
			// occurs, the commit is skipped and nothing is rolled back.
			conn.commit();
		} catch (SQLException e) {
			logger.log(Level.WARNING, "Error while adding FA-System-Groups to root",e);
			success = false;
		}

		return success;
	}

    private String checkForOldFAVersion() {

		String usedFAVersion = _getUsedFAVersion();
		// Null means no version row exists, or the query failed, and this case is not treated as
		// an upgrade.
		if(usedFAVersion == null) {
			return null;
		}
		
		// Any stored version other than 5.1.3, older or not, is returned as needing an upgrade.
		if(usedFAVersion.equals("5.1.3")) {
			// we have the recent fa version 
			return null;
		}
		else return usedFAVersion;
	}
	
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

        File currentFileArchiveDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
				
        // prepare dialog texts
		String importTitle = "SolvaTo 4 import";
		String importMessage = "Import FileArchive from SolvaTo 4 into SolvaTo 5?";
		
		String importErrorTitle = "Update error";
		String importErrorMessage = "Can not import FileArchive from SolvaTo 4.";
		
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
                	// Only non-empty regular files count, so folders and zero-byte files neither
                	// make the archive count as non-empty nor get copied.
                	if(file.isFile() && file.length() > 0)
                    	return true;
                    else
                    	return false;
                }
            };
            
            boolean fileArchiveIsEmpty = !currentFileArchiveDir.exists() || currentFileArchiveDir.listFiles(soundFileFilter).length <= 0;
            
            logger.info("Current FileArchive is empty: "+fileArchiveIsEmpty);
            if( fileArchiveIsEmpty ) {
				
				File um4DefaultFileArchiveDir = SystemPreferences.getInstance().getUM4DefaultFileArchiveDirectory();
				// The UM4 directory is checked first, then UM3, then UM2. The first directory with
				// any entry wins, even if that entry is a subfolder that will not be copied.
				boolean possibleImportExists = um4DefaultFileArchiveDir.isDirectory() && (um4DefaultFileArchiveDir.listFiles().length>0)?true:false;
				
				String version ="4";
				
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
					int userChoice = MainWindow3.showConfirmationDialog((Component) SwingHelper.getFocusedFrame(), (Object) versionMessage, importTitle, JOptionPane.YES_NO_OPTION);
					if(userChoice == JOptionPane.YES_OPTION) {						
	                    
	                    // copy files from the old FileArchive to the current FileArchive
	                    currentFileArchiveDir.mkdirs();
	              
                        File[] filesToMove = um4DefaultFileArchiveDir.listFiles(soundFileFilter);
                        File newFile;
						// Files with the same name in the target are handled by
						// FileUtils2.copyFile. The first failed copy stops the loop, and the
						// method still returns true.
						for( File f : filesToMove ) {
							logger.info("Copy file: "+f);
							newFile = new File(currentFileArchiveDir, f.getName());
						
							boolean copied = FileUtils2.copyFile(f, newFile);
							if( ! copied ) {
								// copy process failed
								if(logger != null)
									logger.warning(importErrorMessage);
								
								// inform the user about the failed import
								MainWindow3.showConfirmationDialog((Component) SwingHelper.getFocusedFrame(), (Object) importErrorMessage, importErrorTitle, JOptionPane.OK_OPTION);
								
								break;
							}							
						}
						
						return true;
					}
				}
            }                
		} catch( SecurityException se ) {
			if(logger != null) logger.log(Level.WARNING, importErrorMessage,se);
			
			// display the error message
			MainWindow3.showMessageDialog(SwingHelper.getFocusedFrame(), importErrorMessage, importErrorTitle, JOptionPane.OK_OPTION);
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
		logger.info("Old FileArchive version " + upgradeFrom +". Upgrade FileArchive to 5.1.3");
		
		// make a backup of the current filearchive
		FileArchive.backupFilearchive(0L,upgradeFrom);
		
		// try to update FA
		boolean faUpgrade = _upgradeFA(upgradeFrom);
		
		// After a failed upgrade the database files are deleted and a fresh database is created,
		// so the archive contents are lost except for the backup taken above.
		if(!faUpgrade) {
			
			shutdown();
			
			db.deleteDatabaseFiles();
			
			// and reload database
			boolean reinitedDB = connectWithDB("", true);
			if(reinitedDB) {
				// isDBShutdowned is true only when reconnecting to the fresh database failed.
				isDBShutdowned = false;
			} else {
				isDBShutdowned = true;
			}
			
			// Show a dialog to user!
			String displayTitle = sf.getString("errors/jdialog[@id='db_update_error']/title", true);
			String displayMessage = sf.getString("errors/jdialog[@id='db_update_error']/message", true);
			
			MainWindow3.showMessageDialog(SwingHelper.getFocusedFrame(), displayMessage, displayTitle, JOptionPane.OK_OPTION);
		}
		else {
			logger.info("FileArchive successfully upgraded from " + upgradeFrom +" to 5.1.3");
		
			// Only upgrades from a "3..." version set this flag.
			if(upgradeFrom.startsWith("3")) {
				// remember that filearchive is migrated
				um3ArchiveMigrated = true;
			}
		
			if(ConfigProperties.getBooleanProperty("test.fa.use_lucene", false)) {
				// A reindex runs only when the test.fa.use_lucene property is set and the upgrade
				// came from a "4.0..." version.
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
		SearchIndex2.getInstance().clearIndex();
		
		BufferUtils pl = new BufferUtils(true);
		pl.begin("Indexing...");
		
		ArrayList<UMFileArchiveFile> allAffectedFAFiles = getAllFilesForLucene();
		for(UMFileArchiveFile faf : allAffectedFAFiles) {
			IndexWorkerPool.getInstance().enqueue(new FileIndexTask(0,faf));
		}
		System.out.println("allFiles = "+allAffectedFAFiles.size());
		
		pl.end(">indexed.");
	}

	public ArrayList<UMFileArchiveFile> getAllFilesForLucene() {
		
		ArrayList<UMFileArchiveFile> result = new ArrayList<UMFileArchiveFile>();
		
		String query = "SELECT artist,title,src FROM FA_FILE";
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			rs = _stmtExecuteQuery(stmt, query);
			
			HashMap<Integer,Integer> col_pos = updateVariableColumnPosByResultSet(rs);
			while (rs.next()) { // Zeilenbezogene Schleife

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
		
		String targetVersion = "UPGRADE_"+upgradeVersion;
		String sqlUpgradeText = sqlStatements.getProperty(targetVersion);
		
		if(sqlUpgradeText == null) {
			logger.warning("No upgrade script found for version " + upgradeVersion );
			return false;
		}
		
		// root group parameters
		
		GroupType rootGroup = GroupType.ROOT;
		// Placeholders are matched with replaceAll, so the "{" and "}" of each name are escaped.
		// The replacement values are regex replacements too, which is why the path values go
		// through Matcher.quoteReplacement; group names and ids are inserted unquoted and must
		// contain no "$" or "\".
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_parent_id\\}", rootGroup.id); 
		
		// play history group parameters
		
		GroupType recordGroup = GroupType.PLAY_HISTORY;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_played_songs\\}", recordGroup.name); 
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_id\\}", recordGroup.id); 
		
		// YouTube group parameters
		
		GroupType youtubeGroup = GroupType.YOUTUBE;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_name\\}", youtubeGroup.name);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_id\\}", youtubeGroup.id);
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_youtube_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath()));
		
		// IOS group parameters
		
		GroupType iosGroup = GroupType.IOS;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_name\\}", iosGroup.name);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_id\\}", iosGroup.id);
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_ios_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getIPodDownloadsDirectory().getAbsolutePath()));

		// STANDARD group parameters
		
		GroupType standardGroup = GroupType.STANDARD;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_standard_name\\}", standardGroup.name);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_standard_id\\}", standardGroup.id);
		
		// RECORDINGS group parameters
		
		GroupType recordingsGroup = GroupType.RECORDINGS;
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_name\\}", recordingsGroup.name);
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_id\\}", recordingsGroup.id);
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_recordings_path\\}", Matcher.quoteReplacement(SystemPreferences.getInstance().getRecordingsDirectory()));
		
		// special group colors
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{fa_group_fgcolor\\}", ColorUtils.toHex(ThemeManager.specialGroupsForeground,false));
		
		// This uses the same check as the isFileSystemCaseSensitive field. The src column is
		// LONGVARCHAR on case-sensitive file systems and VARCHAR_IGNORECASE otherwise, so paths
		// that differ only in case compare equal there.
		if( isFileSystemCaseSensitive() ) {
			sqlUpgradeText = sqlUpgradeText.replaceAll("\\{src_column_datatype\\}","LONGVARCHAR");
		} else {
			sqlUpgradeText = sqlUpgradeText.replaceAll("\\{src_column_datatype\\}","VARCHAR_IGNORECASE");
		}
		
		// default importtime parameter
		
		sqlUpgradeText = sqlUpgradeText.replaceAll("\\{default_importtime\\}", String.valueOf(System.currentTimeMillis()));
		
		
		// The whole script is split on ";" before the executeUpgrade and executeScript lines are
		// recognised, so each directive has to stand alone between semicolons.
		String[] sqls = sqlUpgradeText.split(";");
		Statement stmt = null;
		Savepoint sp = null;
		try {
			// Every command of this upgrade, and of any nested upgrade, runs after this savepoint.
			// A failure anywhere rolls back to it, on the assumption that the connection is not in
			// auto-commit.
			sp = conn.setSavepoint("sp1");
			
			stmt = conn.createStatement();
			for( String sql : sqls ) {
				if(sql.length() > 0) {
					sql = sql.trim();
					// An "executeUpgrade=<version>" line recurses into the script for that older
					// version, so version scripts can chain. A chain that points back to an
					// earlier version would recurse without end.
					if(sql.startsWith("executeUpgrade")) {
						// recursively perform upgrades until current version is reached
						int pos1 = sql.indexOf("=");
						String upgradeVersionFrom = sql.substring(pos1+1);
						success &= _upgradeFA(upgradeVersionFrom);
					}
					else {
						// An "executeScript=<id>" line is replaced by the property of that id,
						// which can itself hold several ";"-separated commands for
						// _executeSQLCommands. An unknown id yields null here.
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

			// Rollback happens only when something failed and the savepoint was created. A nested
			// call sets its own "sp1" savepoint and rolls back only its own part, while the outer
			// call then rolls back to its own savepoint.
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
	 * whose option is the one of {@link SqlCommand.ErrorPolicy#IGNORE_EXCEPTIONS} does not count as failure.<br>
	 * <br>
	 * @param sql	the sql string containing sql-commands separated by <code>;</code>
	 * @param stmt	the statement to be used for mass update
	 * @return <code>true</code> if every statement executed successfully, otherwise <code>false</code> if at least
	 * one statement could not be executed successfully
	 */
	private boolean _executeSQLCommands(String sql, Statement stmt) {

		boolean success = true;
		
		// Splitting on ";" runs each fragment on its own, so a semicolon inside a SQL string
		// literal would break that command apart. An empty or blank fragment is still passed to
		// executeUpdate, and its failure is logged.
		String[] sqlCommands = sql.split(";");
		for(String command : sqlCommands) {
			
			int changed = -1;
			SqlCommand sqlCommand = new SqlCommand();
			
			// Group 1 takes the leading @word prefixes and group 3 the rest of the command. For
			// example "@ignore DROP TABLE X" gives option "@ignore" and sql "DROP TABLE X". With
			// several prefixes, such as "@a@b", group 1 keeps only the last one.
			Pattern pattern = Pattern.compile("(@\\w+)+(\\s*)(.*)", Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(command);
			if( matcher.matches() ) {
				sqlCommand.option = matcher.group(1);
				sqlCommand.sql = matcher.group(3);
			} else {
				sqlCommand.sql = command;
			}
			
			try {
				changed = stmt.executeUpdate(sqlCommand.sql);
			} catch( SQLException ex ) {
				logger.log(Level.WARNING,command,ex);
			}
			
			// A command only escapes the failure count when its leading @option equals the
			// IGNORE_EXCEPTIONS option; -1 stays in "changed" both when executeUpdate throws and
			// when it returns -1.
			if( ( changed == -1 ) && ! (sqlCommand.option.equals(SqlCommand.ErrorPolicy.IGNORE_EXCEPTIONS.option)) ) {
				
				// operation failed
				logger.warning("db error : " + command);
				success = false;
			} else {
				success &= true;
			}
		}
		
		return success;
	}

}
