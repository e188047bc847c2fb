package com.solvato.widgets.filearchive;

import com.solvato.id3.MeterEnum;
import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

import solvato.ConfigProperties;
import solvato.DatabaseColumn;
import solvato.FileArchiveGroup;
import solvato.FileArchiveList;
import solvato.FileArchiveSource;
import solvato.TrackGroup;

/**
 * <p><b>Description:</b> Interface zur Datenbank, speziell für die FileArchive Habse datenbank</p>
 */
public class FileArchiveDBHSQL {

    /** The logger. */
    private static Logger logger = Logger.getLogger(FileArchiveDBHSQL.class.getName());

    private Connection conn;
    private PreparedStatement pstmtInsertFile,
            pstmtSelectCuePointByFileID
            ;


    private boolean isDBShutdowned = false;



    private PreparedStatement pstmtSelectAllFaFilesFromPlayHistory,
    pstmtSelectLoopByFileID;


    /**
     * Inserts the file into the database
     * @param file The file to be inserted
     * @return true, for success, else false
     */
    public boolean fa_file_insert(UMFileArchiveFile file)
    {
        boolean preNRes = false;

        try
        {
            int i = 0;
            // Each ++i advances the bind index before use, so parameters run 1..23 in this exact
            // order; it must match the column order of the INSERT behind pstmtInsertFile, and
            // adding or moving a setter shifts every later index.
            this.pstmtInsertFile.setString(++i, file.getID());
            this.pstmtInsertFile.setString(++i, file.getPathStr());
            this.pstmtInsertFile.setString(++i, file.getArtist());
            this.pstmtInsertFile.setString(++i, file.getTitle());
            this.pstmtInsertFile.setDouble(++i, file.getBPM());
            this.pstmtInsertFile.setString(++i, file.getAlbum());
            this.pstmtInsertFile.setString(++i, file.getVersion());
            this.pstmtInsertFile.setString(++i, file.getYear());
            this.pstmtInsertFile.setString(++i, file.getGenreName());
            this.pstmtInsertFile.setString(++i, file.getComments());
            this.pstmtInsertFile.setLong(++i, file.getLength());
            this.pstmtInsertFile.setInt(++i, file.getRating());
            this.pstmtInsertFile.setInt(++i, file.getHits());
            this.pstmtInsertFile.setDouble(++i, file.getReplayGain());
            this.pstmtInsertFile.setInt(++i, file.getTrackNo());
            this.pstmtInsertFile.setInt(++i, file.getBitrate());
            this.pstmtInsertFile.setInt(++i, file.getTracksTotal());
            this.pstmtInsertFile.setInt(++i, file.getMediaType());

            // A file without a meter is stored with meter id 0; the null meter is caught as a
            // NullPointerException rather than tested first.
            int meterID = 0;
            try{
                meterID = file.getMeter().id;
            }catch(NullPointerException npex){
                //just 0
            }

            this.pstmtInsertFile.setInt(++i, meterID);

            this.pstmtInsertFile.setString(++i, file.getDanceStyle());
            this.pstmtInsertFile.setLong(++i, file.getLastPlayed());
            this.pstmtInsertFile.setString(++i, file.getComposer());
            // The import time is not taken from the file but set to the moment of insertion, in
            // milliseconds since the epoch.
            this.pstmtInsertFile.setLong(++i, System.currentTimeMillis());


            // Only a return of -1 from _pstmtExecuteUpdate counts as failure here; any other
            // count, including 0, is reported as success.
            if (this._pstmtExecuteUpdate(this.pstmtInsertFile) != -1)
            {
                preNRes = true; // success
                logger.finer("file " + file.getPath() + " inserted in DB.");
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "Couldn't insert file " + file, e);
        }
        return preNRes;
    }

    /**
     * Returns an empty list if the query fails; rows whose file cannot be built are skipped rather
     * than ending the loop.
     */
    public ArrayList<UMFileArchiveFile> getAllFAFilesFromPlayHistory() {
        ResultSet rs = null;
        ArrayList<UMFileArchiveFile> aList = new ArrayList<UMFileArchiveFile>();
        try {
            rs = this._pstmtExecuteQuery(this.pstmtSelectAllFaFilesFromPlayHistory);

            // Column positions are looked up from the result set metadata, so the query can return
            // its columns in any order and still be read by DatabaseColumn number.
            HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

            while (rs.next()) {
                UMFileArchiveFile file = this.createFileFromRS(rs, hm); // filling the file information from table FA_FILE

                // add the file to the list
                if(file != null) aList.add(file);
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if(rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException sqlExcp)
                {
                    logger.log(Level.WARNING, "", sqlExcp);
                }
            }
        }
        return aList;
    }

    /**
     * Builds a file without a parent group; see the three-argument form for the rules.
     */
    public UMFileArchiveFile createFileFromRS(ResultSet rs, HashMap<Integer, Integer> hm) {
        return createFileFromRS(rs, null, hm);
    }

    /**
     * Create the UMFileArchiveFile, including the position variable (from the group entry)
     */
    public UMFileArchiveFile createFileFromRSIncludingPos(ResultSet rs, HashMap<Integer, Integer> hm)
    {
        return this.createFileFromRSIncludingPos(rs, null, hm);
    }

    /**
     * Returns null if reading the group position fails. hm must contain the group position column,
     * otherwise unboxing the missing entry throws a NullPointerException rather than being caught.
     */
    public UMFileArchiveFile createFileFromRSIncludingPos(ResultSet rs, TrackGroup trackGroup, HashMap<Integer, Integer> hm)
    {
        UMFileArchiveFile umfaf = this.createFileFromRS(rs, trackGroup, hm);

        try
        {
            int posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_GROUP_COL_POS.number);
            long position = rs.getLong(posIdx); // position from group table
            // umfaf is null when createFileFromRS failed, so this line throws a
            // NullPointerException in that case; the SQLException handler does not cover it.
            umfaf.setPosition(position);
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            umfaf = null;
        }

        return umfaf;
    }

    /**
     * Creates the hashtable with the variable positions in the result set.
     *  To access a column with variable position (value within the result set) do:
     *  hm.get(columnNumberConstant).intValue()
     *  where hm is the hashmap with the variable column positions of the result set.
     *
     * @param rs result set
     * @return hashmap with the variable column positions
     */
    public HashMap<Integer,Integer> updateVariableColumnPosByResultSet(ResultSet rs)
    {
        HashMap<Integer, Integer> hm = new HashMap<Integer, Integer>();

        ResultSetMetaData rsmd;
        try
        {
            rsmd = rs.getMetaData();

            int numberOfColumns = rsmd.getColumnCount();

            for(int i = 1; i <= numberOfColumns; i++)
            {
                // Both column and table name are used, so equally named columns from joined tables
                // map to different constants.
                DatabaseColumn dbc = DatabaseColumn.fromColumnAndTable(rsmd.getColumnName(i), rsmd.getTableName(i));
                if(dbc != null)
                {
                    hm.put(dbc.number, i);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }

        return hm;
    }

    /**
     * Creates a {@link UMFileArchiveFile} from the ResultSet rs from several columns
     * @return null if failed
     */
    public UMFileArchiveFile createFileFromRS(ResultSet rs, TrackGroup trackGroup, HashMap<Integer, Integer> hm)
    {
        UMFileArchiveFile file = new UMFileArchiveFile(false);

        try
        {
            int posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number);
            file.setID(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ARTIST.number);
            file.setArtist(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TITLE.number);
            file.setTitle(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_BPM.number);
            file.setBPM(rs.getDouble(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number);
            file.setPathStr(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ALBUM.number);
            file.setAlbum(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_VERSION.number);
            file.setVersion(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_YEAR.number);
            file.setYear(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_GENRE.number);
            file.setGenreName(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_COMMENT.number);
            file.setComments(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_LENGTH.number);
            file.setLength(rs.getLong(posIdx));

            file.setParentGroup(trackGroup);

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_RATING.number);
            file.setRating(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_HITS.number);
            file.setHits(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_REPLAYGAIN.number);
            // Read as an Object so that a SQL NULL leaves the file's replay gain untouched instead
            // of setting 0.0; a value that is not a Double is logged and skipped.
            Object objReplayGain = rs.getObject(posIdx);
            if(objReplayGain != null)
            {
                try
                {
                    file.setReplayGain(((Double) objReplayGain).doubleValue());
                }
                catch (ClassCastException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TRACK.number);
            file.setTrackNo(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_BITRATE.number);
            file.setBitrate(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_TRACKS_TOTAL.number);
            file.setTracksTotal(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_MEDIATYPE.number);
            file.setMediaType(rs.getInt(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_METER.number);
            file.setMeter(MeterEnum.getMeterFromID(rs.getInt(posIdx)));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_DANCESTYLE.number);
            file.setDanceStyle(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_LAST_PLAYED.number);
            // getLong returns 0 for SQL NULL and the autoboxed value is never null, so the check
            // always passes and a NULL last-played time becomes 0.
            Long objLastPlayed = rs.getLong(posIdx);
            if((objLastPlayed != null) && (objLastPlayed instanceof Long))
            {
                file.setLastPlayed(objLastPlayed.longValue());
            }

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_COMPOSER.number);
            file.setComposer(rs.getString(posIdx));

            posIdx = hm.get(DatabaseColumn.ENUM_FA_FILE_COL_IMPORT_TIME.number);
            // As with last played, the boxed value is never null, so a NULL import time is stored
            // as 0.
            Long objImportTime = new Long(rs.getLong(posIdx));

            if((objImportTime != null) && (objImportTime instanceof Long))
            {
                file.setImportTime((Long) objImportTime);
            }

        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
            file = null;
        }

        return file;
    }

    public ArrayList<UMFileArchiveFile> getAllFiles()
    {
        return this.getAllFiles(false);
    }

    /**
     * Retrieves all files from the DB, sorted after given column (sort column and sort order)
     * @param srcOnly true, for a virtual file list with dummy {@link UMFileArchiveFile}
     * @param sortColumn name of the column
     * @param sortOrder  "ASC" or "DESC"
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly, String sortColumn, String sortOrder)
    {
        return this.getAllFiles(srcOnly, sortColumn, sortOrder, -1, -1);
    }

    /**
     * @param srcOnly true, for a virtual file list with dummy {@link UMFileArchiveFile}
     * @param sortColumn name of the column for sorting
     * @param sortOrder  ASC, DESC
     * @param from
     * @param to
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly, String sortColumn, String sortOrder, int from, int to)
    {
        if (sortOrder == null || !(sortOrder.equalsIgnoreCase("ASC") || sortOrder.equalsIgnoreCase("DESC")))
        {
            sortOrder = "ASC";
        }
        // sortColumn is put straight into the SQL text, so it is only kept after being matched
        // against the real FA_FILE column names.
        if (sortColumn != null && !this.isFaFileColumn(sortColumn))
        {
            logger.warning("Unknown sort column: " + sortColumn);
            sortColumn = null;
        }
        // The read-buffer setting chooses between loading every row now and returning a
        // FileArchiveList that fetches pages on demand through a FileArchiveSource.
        if (!ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false))
        {
            ResultSet rs = null;
            Statement stmt = null;
            ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
            if (isDBClosed())
            {
                return b;
            }

            // The first %s is the LIMIT clause placed right after SELECT, the second the ORDER BY
            // at the end. For example from 10, to 20 sorted by artist gives "SELECT LIMIT 10 20 *
            // FROM FA_FILE ORDER BY artist ASC".
            String sql = "SELECT %s src FROM FA_FILE %s";
            if(!srcOnly)
            {
                sql = "SELECT %s * FROM FA_FILE %s";
            }
            if (sortColumn != null)
            {
                if (from < 0 || to < 0)
                {
                    sql = String.format(sql, "", "ORDER BY " + sortColumn + " " + sortOrder);
                }
                else
                {
                    sql = String.format(sql, "LIMIT " + from + " " + to, "ORDER BY " + sortColumn + " " + sortOrder);
                }
            }
            else
            {
                if (from < 0 || to < 0)
                {
                    sql = String.format(sql, "", "");
                }
                else
                {
                    sql = String.format(sql, "LIMIT " + from + " " + to, "");
                }
            }

            try
            {
                stmt = conn.createStatement();
                rs = this._stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

                while (rs.next())
                {
                    UMFileArchiveFile tmpFile = null;

                    if(srcOnly)
                    {
                        // In src-only mode just the path is set; the other fields keep the
                        // defaults of the path constructor.
                        tmpFile = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    }
                    else
                    {
                        tmpFile = this.createFileFromRS(rs, hm);  //create the file
                    }
                    if(tmpFile != null)
                    {
                        b.add(tmpFile);
                    }
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return b;
        }
        else
        {
            ArrayList<String> orderColumns = new ArrayList<String>();
            if (sortColumn != null)
            {
                orderColumns.add(sortColumn);
            }
            ArrayList<String> orderDirections = new ArrayList<String>();
            if (sortOrder != null)
            {
                orderDirections.add(sortOrder);
            }
            FileArchiveSource static_source;
            // The anonymous source captures srcOnly, from, to and the order lists, so these must
            // stay effectively final.
            static_source = new FileArchiveSource() {

                @Override
                public ArrayList<UMFileArchiveFile> getFiles(int from, int to) {
                    return FileArchiveDBHSQL.this._getInternallyFAFileList(from, to, srcOnly, orderColumns, orderDirections);
                }

                @Override
                public int getFileCount() {
                    // a given range determines the count without asking the database
                    if (from != -1 && to != -1)
                    {
                        // For example from 10, to 30 gives a count of 20, whether or not that many
                        // rows exist.
                        return to - from;
                    }
                    return FileArchiveDBHSQL.this._getInternallyFAFileCount(from, to);
                }
            };
            FileArchiveList list = new FileArchiveList(static_source, null, srcOnly, sortColumn, sortOrder, from, to);
            return list;
        }
    }

    /**
     * Retrieves all files from the DB with all fields, sorted after given column
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(String sortColumn, String sortOrder)
    {
        return this.getAllFiles(sortColumn, sortOrder, -1, -1);
    }

    /**
     * @param sortColumn column for sorting
     * @param sortOrder  ASC, DESC
     * @param from
     * @param to
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(String sortColumn, String sortOrder, int from, int to)
    {
        return getAllFiles(false, sortColumn, sortOrder, from, to);
    }

    /**
     * returns all the file_archive entries from under a specific dir (including entries from sub-dirs under that dir).
     * @param idAndSrc if true only id and src columns from FileArchive is returned (faster)
     * @param dir
     * @return if success ArrayList<FA_file>, otherwise empty ArrayList
     */
    public ArrayList<UMFileArchiveFile> getAllFilesUnderDirectory(boolean idAndSrc, String dir)
    {
        PreparedStatement pstmt = null;
        ResultSet rs = null;
        String sql;
        ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
        if (isDBClosed())
        {
            return b;
        }

        sql = "SELECT * FROM FA_FILE WHERE src LIKE ? ";
        if (idAndSrc)
        {
            sql = "SELECT id,src FROM FA_FILE WHERE src LIKE ?";
        }
        try
        {
            pstmt = conn.prepareStatement(sql);
            // matches the files under the given dir, not files in other dirs that only start with the
            // given dir name
            pstmt.setString(1, dir + File.separator + "%");
            rs = this._pstmtExecuteQuery(pstmt);

            HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

            while (rs.next())
            {
                UMFileArchiveFile file = null;
                if (idAndSrc)
                {
                    // get the file using the current position variable
                    file = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    // Only the id and src columns are read here, since the query returns no
                    // others.
                    file.setID(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_ID.number)));
                }
                else
                {
                    // create the file from whole aktual row using the hashmap with the variable column positions
                    file = this.createFileFromRS(rs, hm);
                }

                if(file != null)
                {
                    b.add(file);
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
            if (pstmt != null)
            {
                try
                {
                    pstmt.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return b;
    }

    /**
     * Retrieves all files from the DB with all fields (id, src) if bool param is true only "src" field is returned => faster
     * @param srcOnly extracts only the file path from src
     * @return ArrayList of UMFileArchiveFile if success, otherwise empty
     */
    public ArrayList<UMFileArchiveFile> getAllFiles(boolean srcOnly)
    {
        if (!ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false))
        {
            ResultSet rs = null;
            Statement stmt = null;
            String sql;
            ArrayList<UMFileArchiveFile> b = new ArrayList<UMFileArchiveFile>();
            if (isDBClosed())
            {
                return b;
            }

            sql = "SELECT * FROM FA_FILE";
            if (srcOnly)
            {
                // The src-only query returns just the path column; anything else read from hm
                // would be missing.
                sql = "SELECT src FROM FA_FILE";
            }

            try
            {
                stmt = conn.createStatement();
                rs = this._stmtExecuteQuery(stmt, sql);

                HashMap<Integer, Integer> hm = this.updateVariableColumnPosByResultSet(rs);

                while (rs.next())
                {
                    UMFileArchiveFile file = null;
                    if (srcOnly)
                    {
                        // get the file using the current position variable
                        file = new UMFileArchiveFile(rs.getString(hm.get(DatabaseColumn.ENUM_FA_FILE_COL_SRC.number)));
                    }
                    else
                    {
                        // create the file from whole aktual row using the hashmap with the variable column positions
                        file = this.createFileFromRS(rs, hm);
                    }
                    if(file != null)
                    {
                        b.add(file);
                    }
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
                if (stmt != null)
                {
                    try
                    {
                        stmt.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            return b;
        }
        else
        {
            FileArchiveSource static_source;
            static_source = new FileArchiveSource() {

                @Override
                public ArrayList<UMFileArchiveFile> getFiles(int from, int to) {
                    return FileArchiveDBHSQL.this._getInternallyFAFileList(-1, -1, srcOnly, null, null);
                }

                @Override
                public int getFileCount() {
                    return FileArchiveDBHSQL.this.getNrOfFiles();
                }
            };
            FileArchiveList list = new FileArchiveList(static_source, null, srcOnly, null, null, -1, -1);
            return (ArrayList<UMFileArchiveFile>) list;
        }
    }

    /**
     * Checks the name case-insensitively against the live FA_FILE metadata; returns false when
     * there is no connection, the database is shut down or the metadata lookup fails.
     */
    private boolean isFaFileColumn(String column)
    {
        if (conn == null || isDBClosed())
        {
            return false;
        }
        ResultSet rs = null;
        try
        {
            rs = conn.getMetaData().getColumns(null, null, "FA_FILE", null);
            while (rs.next())
            {
                if (column.equalsIgnoreCase(rs.getString("COLUMN_NAME")))
                {
                    return true;
                }
            }
        }
        catch (SQLException e)
        {
            logger.log(Level.WARNING, "", e);
        }
        finally
        {
            if (rs != null)
            {
                try
                {
                    rs.close();
                }
                catch (SQLException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }
        return false;
    }

    /**
     * Reports only the local shutdown flag, not the state of the JDBC connection.
     */
    public boolean isDBClosed() {
        if (isDBShutdowned)
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    /**
     * Loads and sets all cue points for specified UMFileArchiveFile 'file'
     * @param file belonging UMFileArchiveFile
     * @return true if the file and the database were available
     */
    public boolean loadCuePoints(UMFileArchiveFile file) {
        boolean success = false;
        // The file's cue point list is reset before loading, so old points never mix with the
        // stored ones.
        if (file != null && conn != null && !isDBClosed())
        {
            file.initCuePoints();
            file.getCuePoints().clear();
            ResultSet rs = null;
            try
            {
                pstmtSelectCuePointByFileID.clearParameters();
                pstmtSelectCuePointByFileID.setString(1, file.getID());
                rs = this._pstmtExecuteQuery(pstmtSelectCuePointByFileID);
                while (rs.next())
                {
                    file.setCuePoint(rs.getInt("id"), rs.getLong("cuetime"));
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            // Success is reported even when the query failed, as long as file, connection and
            // database were available.
            success = true;
        }
        return success;
    }

    /**
     * Replaces the file's loop ranges with those stored for its ID. Returns true when file,
     * connection and database were available, even if the query itself failed.
     */
    public boolean loadLoopRanges(UMFileArchiveFile file) {
        boolean success = false;
        if (file != null && conn != null && !isDBClosed())
        {
            // The loop range list is cleared first, so a failed query leaves the file with no loop
            // ranges.
            file.initLoopRanges();
            file.getLoopRanges().clear();
            ResultSet rs = null;
            try
            {
                pstmtSelectLoopByFileID.clearParameters();
                pstmtSelectLoopByFileID.setString(1, file.getID());
                rs = this._pstmtExecuteQuery(pstmtSelectLoopByFileID);
                while (rs.next())
                {
                    file.setLoopRange(rs.getInt("id"), rs.getInt("loop_in"), rs.getInt("loop_out"));
                }
            }
            catch (SQLException e)
            {
                logger.log(Level.WARNING, "", e);
            }
            finally
            {
                if (rs != null)
                {
                    try
                    {
                        rs.close();
                    }
                    catch (SQLException e)
                    {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
            success = true;
        }
        return success;
    }

    /**
     * Gets the structured groups for the given group key, without a filter.
     * @param groupKey the group key
     * @return The groups.
     */
    public ArrayList<FileArchiveGroup> getAllStructuredGroups(String groupKey) {
        return getAllStructuredGroups(groupKey, null);
    }

}
