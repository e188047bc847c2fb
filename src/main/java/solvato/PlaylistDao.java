package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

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

/**
 * Data Access Object for a playlist - provides DB access and storage independence.
 */
public final class PlaylistDao {
    /** Playlist id. */
    private int playlistId = -1;

    /** Database manager. */
    private FileArchiveDatabase databaseManager;
    /** The logger. */
    private Logger logger;
    /** Class for accessing the file archive DB. */
    private FileArchiveDBHSQL fileArchiveDb;
    /** The connection. */
    private Connection connection;
    /** Selects all files of the playlist. */
    private PreparedStatement selectAllStatement;
    /** fileCountStatement. */
    private PreparedStatement fileCountStatement;
    /** insertStatement. */
    private PreparedStatement insertStatement;
    /** removeByPositionStatement. */
    private PreparedStatement removeByPositionStatement;
    /** removeByFileStatement. */
    private PreparedStatement removeByFileStatement;
    /** clearStatement. */
    private PreparedStatement clearStatement;

    /** For searching a song within the playlist. */
    private PreparedStatement selectByFileStatement;
    /** For selecting last item of playlist for inserting after. */
    private PreparedStatement lastPositionStatement;

    /** SQL for creating the playlist table. */
    private String createPlaylistSql;
    /** SQL for selecting a playlist item by file id. */
    private String selectItemIdSql;

    /**
     * Creates a new instance of PlaylistDAO.
     * 
     * @param model
     *            Parent table model.
     */
    public PlaylistDao(final PlaylistModel model) {
        // The playlist id is taken from the model's selected count, so both this DAO and its
        // statements are bound to that number.
        this(model.getSelectedCount());
    }

    /**
     * Creates a new instance for the given playlist id.
     * 
     * @param plId
     *            The playlist id.
     */
    private PlaylistDao(final int plId) {
        playlistId = plId;
        logger = Logger.getLogger(getClass().getName());
        // Must run before the other methods are called, because they all use the statements
        // prepared here.
        prepareStatements();
        fileArchiveDb = FileArchiveDBHSQL.getInstance();
    }

    /**
     * Opens the connection, creates the playlist table if missing and prepares the statements.
     */
    public final void prepareStatements() {
        // init command texts
        databaseManager = FileArchiveDatabase.getInstance();
        // Every statement below is prepared on this one connection, so replacing it leaves them
        // bound to the old one.
        connection = databaseManager.getConnection();
        // -------------------------------------------------
        // Statements
        // -------------------------------------------------
        final Properties sql = FileArchiveDBHSQL.getInstance().getSqlStatements();
        createPlaylistSql = sql.getProperty("CREATE_PLAYLIST");
        selectItemIdSql = sql.getProperty("SELECT_PLAYLIST_ITEM_ID");

        Statement stmt = null;
        try {
            stmt = connection.createStatement();
        } catch (Exception e1) {
            logger.log(Level.WARNING, "DB error!", e1);
        }
        // check if table exists
        if (stmt != null) {
            try {
                // Used only as an existence probe; any SQLException is read as a missing table,
                // and the table is then created.
                stmt.execute("SELECT * FROM playlist");
            } catch (SQLException e) {
                logger.info("No table playlist available!");
                // The table has to exist before the prepare calls below, because preparing against
                // a missing table can fail.
                createTable();
            }
        } else {
            logger.warning("DB error!");
        }

        // Select all files for playlist
        try {
            final Properties props = FileArchiveDBHSQL.getInstance().getSqlStatements();
             // Parameter order for this query is the playlist id first, then the user id filter,
             // as set in getFiles.
             selectAllStatement = connection.prepareStatement(props
                    .getProperty("SELECT_ALL_PLAYLIST_FILES"), ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);
            
            fileCountStatement = connection.prepareStatement(props.getProperty("NO_FILES_IN_PLAYLIST"));
             insertStatement = connection.prepareStatement(props
                    .getProperty("INSERT_INTO_PLAYLIST"));

            removeByPositionStatement =connection.prepareStatement(props
                    .getProperty("DELETE_FROM_PLAYLIST_BY_POSITION"));
            
            removeByFileStatement = connection.prepareStatement(props.getProperty("DELETE_FROM_PLAYLIST"));
            
            clearStatement = connection.prepareStatement(props.getProperty("CLEAR_PLAYLIST"));
  
 // The statements prepared from here on are kept in no field and so are never used.
 connection.prepareStatement(props
                    .getProperty("UPDATE_PLAYLIST_ITEM"));
 connection.prepareStatement(props
                    .getProperty("SELECT_PLAYLIST_ITEM_ID_FROM_PLAYLIST_BY_POSITION"));
connection.prepareStatement(props
                    .getProperty("SELECT_PLAYLIST_ITEM_BY_POSITION"));
            
             lastPositionStatement = connection.prepareStatement(props
                    .getProperty("SELECT_LAST_PLAYLIST_ITEM_POSITION"),
                    ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY);

 connection.prepareStatement(props
                    .getProperty("SELECT_PLAYLIST_ITEM_AFTER_POSITION"));
           connection.prepareCall(props
                    .getProperty("SELECT_PLAYLIST_ITEM_BEFORE_POSITION"));
        } catch (SQLException e) {
            // Any single failure here leaves that statement and all later ones null, so later
            // calls end in a NullPointerException.
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Selects the last playlist index to append a song.
     * 
     * @return Last position, -1 on error.
     */
    public final float getLastPosition() {
        // Returns -1 when there is no row or the query fails, so a caller cannot tell an empty
        // playlist from an error.
        float lastPos = -1;
        try {
            lastPositionStatement.clearParameters();
            lastPositionStatement.setInt(1, playlistId);

            ResultSet rs = lastPositionStatement.executeQuery();
            if (rs.next()) {
                // The position is read as an int, so a fractional position such as 2.5 comes back
                // as 2.
                lastPos = rs.getInt(1);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return lastPos;
    }

    /**
     * Creates a playlist file from the current row of the result set.
     * 
     * @param rs
     *            ResultSet to read from.
     * @param columnPos
     *            Column positions.
     * @return Audio file.
     */
    private KaraokeSinger createFileFromResult(final ResultSet rs,
            final HashMap<Integer, Integer> columnPos) {
        KaraokeSinger audioFile = new KaraokeSinger(playlistId);
        audioFile._createFrom(fileArchiveDb.createFileFromRS(rs, columnPos));
        try {
            // The position_index column is stored in the gain field, and removeFile and addFile
            // both read the position from there.
            audioFile.gain = rs.getFloat("position_index");
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return audioFile;
    }

    /**
     * Add file by its ID.
     * 
     * @param audioFile
     *            Audio file incl. position.
     * @return {@code true} on success.
     */
    public final boolean addFile(final KaraokeSinger audioFile) {
        boolean rc = false;
        try {
            insertStatement.setString(1, audioFile.getID());
            insertStatement.setFloat(2, audioFile.gain);
            insertStatement.setInt(3, playlistId);
            // Entries are scoped per user, so inserts and reads must use the same filter or rows
            // will not be seen.
            insertStatement.setString(4, getUserIdFilter());
            int retVal = insertStatement.executeUpdate();
            // executeUpdate returns a row count and never -1, so this branch reports success even
            // when no row was inserted.
            if (retVal != -1) {
                rc = true;
                logger.finer("File: " + audioFile.getPath() + " successful added in Player "
                        + playlistId + " to position " + audioFile.gain);
            } else {
                logger.warning("Failed to add file: " + audioFile.getPath() + " to player "
                        + playlistId);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, String.format("Couldn't insert file %s - %s", audioFile
                    .getID(), audioFile.getPathStr()), e);
        }
        return rc;
    }

    /**
     * Returns the user id used to filter playlist entries; "0" for playlist 5 or outside multi
     * instance mode.
     * 
     * @return the userIdFilter
     */
    private String getUserIdFilter() {
        String userId = "0";
        // Playlist 5 always uses user "0", so it is shared by all users even in multi instance
        // mode.
        if (playlistId != 5) {
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
                userId = SystemPreferences.getInstance().getUserID();
            }
        }
        return userId;
    }

    /**
     * Remove all files from player.
     * 
     * @return {@code true} on success.
     */
    public final boolean clear() {
        boolean rc = false;
        try {
            clearStatement.setString(1, getUserIdFilter());
            clearStatement.setInt(2, playlistId);
            int retVal = clearStatement.executeUpdate();
            rc = retVal != -1;
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't clear playlist.", e);
        }
        return rc;
    }

    /**
     * Returns whether a file resides in this playlist by id.
     * 
     * @param audioFile
     *            Archive file.
     * @return Whether a file resides in this playlist by id.
     */
    public final boolean containsFile(final UMFileArchiveFile audioFile) {
        try {
            ResultSet rs;

            // The connection is reopened if it was closed, but only this method does so; the other
            // statements keep the old connection.
            if (connection.isClosed()) {
                connection = databaseManager.getConnection();
            }

            if (selectByFileStatement != null) {
                selectByFileStatement.close();
            }

            // Prepared again on every call so that it runs on the current connection; the earlier
            // statement is closed first.
            selectByFileStatement = connection.prepareStatement(selectItemIdSql);
            selectByFileStatement.setString(1, audioFile.getID());
            selectByFileStatement.setString(2, getUserIdFilter());
            selectByFileStatement.setInt(3, playlistId);
            rs = selectByFileStatement.executeQuery();

            // Only the existence of at least one matching row matters; what the row holds is
            // ignored.
            final boolean rc = rs.next();
            rs.close();
            selectByFileStatement.close();
            return rc;
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return false;
    }

    /**
     * Creates playlist table.
     * 
     * @return {@code true} on success.
     */
    private boolean createTable() {
        boolean rc = false;
        try {
            Statement stmt;
            stmt = connection.createStatement();
            int retVal = stmt.executeUpdate(createPlaylistSql);
            if (retVal != -1) {
                logger.info("Create blank playlist: successful");
                rc = true;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't create blank playlist", e);
        }
        return rc;
    }

    /**
     * Returns all files of player.
     * 
     * @return Files in playlist.
     */
    public final ArrayList<KaraokeSinger> getFiles() {
        ArrayList<KaraokeSinger> audioFiles = new ArrayList<KaraokeSinger>();
        try {
            selectAllStatement.setInt(1, playlistId);
            selectAllStatement.setString(2, getUserIdFilter());
            ResultSet rs = selectAllStatement.executeQuery();
            int i = 0;
            // The column map is built from the result set before any rows are read, and each row
            // is decoded with it.
            final HashMap<Integer, Integer> columnPos = fileArchiveDb.updateVariableColumnPosByResultSet(rs);
            while (rs.next()) {
                KaraokeSinger tmp = createFileFromResult(rs, columnPos);
                // marker holds the zero based order of the rows in the result, for example 0, 1
                // and 2 for three rows.
                tmp.marker = i++;
                audioFiles.add(tmp);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "", e);
        }
        return audioFiles;
    }

    /**
     * Returns file count.
     * 
     * @return File count, <b>-1 on error</b>.
     */
    public final int getFileCount() {
        int count = -1;
        try {
            fileCountStatement.clearParameters();
            fileCountStatement.setInt(1, playlistId);
            fileCountStatement.setString(2, getUserIdFilter());

            ResultSet rs = fileCountStatement.executeQuery();
            // If there are several rows, the last one wins; if there are none, the count stays -1.
            while (rs.next()) {
                count = rs.getInt(1);
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't get file count.", e);
        }
        return count;
    }

    /**
     * Removes file from the playlist, it does not delete it from the archive.
     * Uses the id and the position in the player.
     * 
     * @param audioFile
     *            Audio file incl. position.
     * @return {@code true} on success.
     */
    public final boolean removeFile(final KaraokeSinger audioFile) {
        boolean rc = false;
        // A null argument is rejected here so that getID further down never runs on null.
        if (audioFile == null) {
            return false;
        }
        try {
            removeByPositionStatement.clearParameters();

            removeByPositionStatement.setString(1, audioFile.getID());
            removeByPositionStatement.setString(2, getUserIdFilter());
            removeByPositionStatement.setInt(3, playlistId);
            // The match uses both id and position, so only one copy of a song that appears twice
            // is removed.
            removeByPositionStatement.setFloat(4, audioFile.gain);

            int retVal = removeByPositionStatement.executeUpdate();
            if (retVal != -1) {
                rc = true;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't remove file from playlist: " + audioFile.getID(), e);
        }
        return rc;
    }

    /**
     * Remove file from player - by UMFileArchiveFile
     * 
     * @param audioFile
     *            Archive file.
     * @return {@code true} on success.
     */
    public final boolean removeArchiveFile(final UMFileArchiveFile audioFile) {
        boolean rc = false;
        try {
            removeByFileStatement.clearParameters();
            removeByFileStatement.setString(1, audioFile.getID());
            // Uses no user id filter, so entries with this id are removed for every user of this
            // playlist id.
            removeByFileStatement.setInt(2, playlistId);

            int retVal = removeByFileStatement.executeUpdate();
            if (retVal != -1) {
                rc = true;
            }
        } catch (SQLException e) {
            logger.log(Level.WARNING, "Couldn't remove file from playlist: " + audioFile.getID(), e);
        }
        return rc;
    }

}
