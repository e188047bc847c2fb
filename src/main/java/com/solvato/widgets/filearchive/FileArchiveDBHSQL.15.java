package com.solvato.widgets.filearchive;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import solvato.ArchiveGroup;
import solvato.DatabaseColumn;

public class FileArchiveDBHSQL {
    
    private static Logger logger;
   
    private Connection conn;
    
    private String sqlCreateTriggersForFAFile;
    
    private ArchiveGroup groupStandard;

    /**
     * Returns null when the database is closed. On an SQLException it returns the files read so
     * far, possibly none. A negative offset or length turns off paging.
     */
    public ArrayList<UMFileArchiveFile> _getInternallyFAFileList(int offset, int length, boolean src, ArrayList<String> orderColumns, ArrayList<String> orderDirections) {

        Statement stmt = null;
        ResultSet rs = null;
        if (!isDBClosed()) {
            String sql;
            String sqlBody;
            if (src) {
                // The %s slot sits right after SELECT, so the LIMIT clause goes before the column
                // list.
                sqlBody = "SELECT %s src FROM FA_FILE ";
            } else {
                sqlBody = "SELECT %s * FROM FA_FILE ";
            }
            if (orderColumns != null) {
                if (offset < 0 || length < 0) {
                    sql = String.format(sqlBody, "");
                } else {
                    // Offset comes first, then count. For example, offset 20 and length 10 gives
                    // "LIMIT 20 10", which skips 20 rows and returns the next 10.
                    String sqlLimit = String.format("LIMIT %d %d", offset, length);
                    sql = String.format(sqlBody, sqlLimit);
                }

                sql += createOrderBy(orderColumns, orderDirections);
            } else {
                if (offset < 0 || length < 0) {
                    // sqlBody has only one %s. String.format ignores the extra argument.
                    sql = String.format(sqlBody, "", "");
                } else {
                    String sqlLimit = String.format("LIMIT %d %d", offset, length);
                    sql = String.format(sqlBody, sqlLimit, "");
                }
            }

            ArrayList<UMFileArchiveFile> fileList = new ArrayList<>();

            try {
                stmt = conn.createStatement();
                rs = _stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> columnPositions;

                // Column indexes are looked up by column number instead of being fixed. This keeps
                // reads from "SELECT *" independent of the table's column order.
                columnPositions = updateVariableColumnPosByResultSet(rs);

                while (rs.next()) {

                    if (src) {
                        // In src mode each file is built from its src value alone.
                        fileList.add(new UMFileArchiveFile(rs.getString(columnPositions.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number))));
                    } else {
                        fileList.add(createFileFromRS(rs, columnPositions));
                    }
                }

                return fileList;

            } catch (SQLException exc) {
                logger.log(Level.WARNING, "", exc);
            } finally {
                if (rs != null) try {
                    rs.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
                if (stmt != null) try {
                    stmt.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
            return fileList;
        } else return null;
    }

    /**
     * Returns 0 both when the database is closed and when the query fails, so callers cannot tell
     * these cases apart from an empty table.
     */
    public int _getInternallyFAFileCount(int offset, int length) {

        Statement stmt = null;
        ResultSet rs = null;
        if (!isDBClosed()) {

            String sql;
            String sqlBody = "SELECT %s COUNT(src) FROM FA_FILE %s";

            if (offset < 0 || length < 0) {
                sql = String.format(sqlBody, "", "");
            } else {
                String sqlLimit = String.format("LIMIT %d %d", offset, length);

                sql = String.format(sqlBody, sqlLimit, "");
            }

            int recordCount = 0;

            try {
                stmt = conn.createStatement();
                rs = _stmtExecuteQuery(stmt, sql);

                updateVariableColumnPosByResultSet(rs);

                // A COUNT query yields a single row, and the count is in its first column.
                if (rs.next()) {
                    recordCount = rs.getInt(1);
                }

                return recordCount;

            } catch (SQLException exc) {
                logger.log(Level.WARNING, "", exc);
            } finally {
                if (rs != null) try {
                    rs.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
                if (stmt != null) try {
                    stmt.close();
                } catch (SQLException exc) {
                    logger.log(Level.WARNING, "", exc);
                }
            }
            return recordCount;
        } else return 0;
    }

    /**
     * The trigger script is split on ";" and each statement runs on its own. A failing statement
     * is logged and the rest still run. The method returns false if any statement throws or update
     * reports false.
     */
    public boolean createLucenceTriggers() {
        boolean result = true;

        for (String sql: sqlCreateTriggersForFAFile.split(";")) {
            try {
                result &= update(sql);
                logger.info("Trigger for table FA_FILE created.");
            } catch (SQLException exc) {
                logger.log(Level.WARNING, "Trigger for table FA_FILE couldn't be created!", exc);
                result = false;
            }
        }

        return result;
    }
    
    public ArchiveGroup getGroupStandard(){
    	return groupStandard;
    }

}
