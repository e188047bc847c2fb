package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.GroupType;
import solvato.Track3;
import solvato.TrackGroup;
import solvato.DatabaseAccess;
import solvato.CaseAwareStringSet;
import solvato.SearchCriteria;
import solvato.DatabaseColumn;
import solvato.Messages;

public class FileArchiveDBHSQL {
	public static boolean cancelSearchingFlag = false;
	private static Logger logger;
	private static DatabaseAccess db;
	public boolean isFileSystemCaseSensitive = isFileSystemCaseSensitive();
	private Connection conn;
	private PreparedStatement pstmtInsertGroup;
	private String sqlInsertGroup;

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

			if(_addSearchColumn(queryBuf, "src", searchCriteria.src, and_or)) {
				groupNameBuf.append(searchCriteria.src).append(' ');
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
		root.setUid(GroupType.SEARCH_RESULTS.key + "." + root.getUid());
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

	public ArrayList<? extends Track3> search2(SearchCriteria searchCriteria, boolean or) {
        ArrayList<Track3> rv = new ArrayList<Track3>();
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

			if(_addSearchColumn(queryBuf, "src", searchCriteria.src, and_or)) {
				groupNameBuf.append(searchCriteria.src).append(' ');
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
			if(!parent.getUid().equals(GroupType.UNSORTED.key))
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

}
