package com.solvato.widgets.filearchive;

import com.solvato.preferences.SystemPreferences;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

import solvato.ConfigProperties;
import solvato.GroupType;
import solvato.TrackGroup;
import solvato.FileArchiveList;
import solvato.FileArchiveSource;

/**
 * Class handling the connection to the filearchive file DB.
 */
public class FileArchiveDBHSQL {

	private static Logger logger = Logger.getLogger(FileArchiveDBHSQL.class
			.getName());

	private Connection conn = null;

	/**
	 * Groups are looked up by a string key; each key can map to several groups.
	 */
	private HashMap<String, ArrayList<TrackGroup>> groupsIndex;

	// Whether the filearchive DB has been upgraded
	private boolean fa_upgraded = false;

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
		// When this test flag is set, a lazily paged FileArchiveList is returned, and files are
		// fetched range by range through _getInternallyFAFileBySubGroupList.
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
			// Same textual splice as the main query: groupIDs must already be quoted and comma
			// separated.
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

		// groupIDs goes into the SQL as raw text, so it must already be a comma-separated list of
		// quoted IDs, as getGroupAndSubgroupIDs returns.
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
					// On interruption the partial list is discarded, so the caller gets an empty
					// list rather than an incomplete one.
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

		// Single quotes inside the uid are doubled so it can sit inside a quoted SQL literal; the
		// result is meant for the IN lists built by splicing text.
		String groupAndSubgroupIDs = "'" + group.getUid().replace("'", "''") + "'";
		String subgroupIDs = getSubgroupIDsForParentGroup(group);
		if ((subgroupIDs != null) && (subgroupIDs.length() > 0)) {
			groupAndSubgroupIDs = groupAndSubgroupIDs + "," + subgroupIDs;
		}
		return groupAndSubgroupIDs;
	}


	public TrackGroup getGroupYouTube(){
		TrackGroup tg=getGroupByID(GroupType.YOUTUBE.id);
		return tg;
	}

	public TrackGroup getGroupShareBox(){
		TrackGroup tg=getGroupByID(GroupType.IOS.id);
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
            // The existing script file is copied to a backup first, because it is deleted and
            // rewritten further below.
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
                // New IDs are the current millisecond count plus a running counter, cast to int,
                // which keeps only the low 32 bits. The counter keeps the IDs made in one pass
                // distinct.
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
                // The dump is read in ISO-8859-1, and the parsed copy is written in the same
                // charset, so bytes round-trip unchanged.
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

            // Each ID is replaced only in its quoted form, 'old' becoming 'new', so that every
            // table's references to a file change together with the file row.
            str=str.replaceAll(String.format("'%s'",id), String.format("'%d'",idI));
        }


        // These statements from the dump would recreate the user, its grant and the schema. They
        // are stripped because the script is re-run inside the current session after the schema is
        // dropped.
        String str2=str.replaceAll("CREATE USER SA PASSWORD \"\"", "");
        str2=str2.replaceAll("GRANT DBA TO SA", "");
        str2=str2.replaceAll("CREATE SCHEMA PUBLIC AUTHORIZATION DBA", "");
        try {
            FileUtils.writeStringToFile(new File("db-parsed.sql"), str2,"ISO-8859-1");
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        //Drop all tables
        try {
            Statement stmtDROP = conn.createStatement();
            // All tables are dropped before the edited script is executed, so its CREATE
            // statements do not clash with existing objects.
            stmtDROP.executeUpdate("DROP SCHEMA PUBLIC CASCADE");
        } catch (SQLException e) {
            logger.log(Level.WARNING,"",e);
        }

        //Recreate db form edited script
        int u;
        try {
            Statement stmtChangeColumnTypes = conn.createStatement();
            u = stmtChangeColumnTypes.executeUpdate(str2);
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
                // Same ID scheme as convertStringToIntDB: millisecond time plus a counter,
                // truncated to int.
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
            // Referential integrity is switched off so that FA_FILE and the tables that reference
            // it can be updated one at a time without foreign-key violations in between.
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
        // The same idMap is applied to FA_FILE and to every table that refers to it, so the
        // references keep matching the renumbered file rows.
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
            // Only this one column's type is changed here; the other referencing columns keep
            // their current type.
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

        // The column appears both in SET and in WHERE: each row holding an old string ID is
        // rewritten to its new integer ID.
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
                // One prepared statement is reused for every ID, so the parameters are cleared
                // before each pair is bound.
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
            // Any id2 column left over from an earlier run is dropped first, so the ADD below can
            // create it again. If no such column exists, the failure is only logged.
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
                // In this step the new IDs are simply 1..n, in the order the rows are read.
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
            // The new integer values go into a separate column first, because the old id column is
            // still needed as the WHERE key while copying.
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
            // The old string column is dropped only after every row has received its id2 value;
            // then id2 takes over the name id.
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
			// A closed DB gives an empty list instead of an exception.
			if(isDBClosed())
				return fileList;
			PreparedStatement ps = conn.prepareStatement("SELECT * FROM FA_FILE WHERE importtime>=?");
			// The comparison is >=, so files imported at exactly the stored last-import time still
			// count as new.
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
			// MIN over no matching rows yields SQL NULL, which getLong reads as 0. An empty group
			// therefore returns 0, and null is returned only when the query fails or the DB is
			// closed.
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
			// A single-row lookup: the index is passed as both start and end of the range, and the
			// first element is returned.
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

		// t2.pos is selected so createFileFromRSIncludingPos can read each file's position within
		// its group.
		String getFilesFromGroup = "SELECT  t1.*, t2.pos  FROM FA_FILE as t1, FA_FILE_GROUP as t2 WHERE t1.id=t2.fa_file_id AND id IN (select fa_file_id FROM FA_FILE_GROUP WHERE fa_group_id IN ($1))";
		getFilesFromGroup = getFilesFromGroup.replace("$1", groupIDs);
		// The ORDER BY has to come before LIMIT/OFFSET, otherwise the paging would apply to an
		// unsorted row order.
		getFilesFromGroup = getFilesFromGroup + createOrderBy(orderByList, orderDirList);

		if (isOffsetLimitSet) {
			// The arguments are start and end indices, not offset and count. For example, offset
			// 20 and maxResults 50 give LIMIT 30 OFFSET 20.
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
					// On interruption a null entry is appended as the last element, so callers can
					// tell a cut-off page from a complete one.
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
					// orderDir is indexed by the number of non-null columns used so far, so it
					// must have at least that many entries. A null direction is read as ascending.
					String orderDirection = orderDir.get(count);
					// Only "DESC", ignoring case and surrounding space, gives a descending sort.
					// Any other value becomes ASC, so only these two keywords reach the clause.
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
		// Same single-row pattern as _getInternallyFAFileBySubGroupIndex, but without a group
		// filter.
		ArrayList<UMFileArchiveFile> list = _getInternallyFAFileList(fileID, fileID, isInExportMode, orderByList, orderDirList);
		if (list != null) {
			UMFileArchiveFile file = list.get(0);
			return file;
		}
		return null;
	}

}
