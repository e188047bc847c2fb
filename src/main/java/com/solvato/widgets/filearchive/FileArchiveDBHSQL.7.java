package com.solvato.widgets.filearchive;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.TrackGroup;
import solvato.UiDefaultsRegistry;
import solvato.FileArchiveGroup;

public class FileArchiveDBHSQL {

    private static Logger logger;
    private PreparedStatement pstmtSelectFilesByGroupIDLimit;
    private PreparedStatement pstmtSelectFileBySrcWithoutGroup;
    private Connection conn;
    private UiDefaultsRegistry sf;
    private boolean isDBShutdowned = false;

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
                emptyGroup.columnName = column;
                emptyGroup.fileCount = count;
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
                    group.columnName = column;
                    group.fileCount = valueCount;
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
}
