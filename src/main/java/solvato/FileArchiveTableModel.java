/*
 * Serves as the Swing table model for the file archive view, with one row per archive file and 26
 * columns whose headers are localized strings loaded once in a static block. Rows come from either
 * a plain list of archive files or a list of play-history entries, and the useFileList flag, set
 * by applyFilter when a group is chosen, picks which. getValueAt reads cells from the chosen file.
 * setValueAt writes edits into the file object, saves it through the archive, optionally renames
 * it and writes tags, and dispatches a player event. A per-group list cache, switched on by a
 * preference, is emptied when the group-and-subgroups preference changes, and setSorter must be
 * called before row numbers or row-update events are needed.
 */
package solvato;

import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.image.BufferedImage;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SortOrder;

import org.apache.commons.io.FilenameUtils;

public final class FileArchiveTableModel extends ArchiveTableModel implements PreferenceChangeListener
{

    private static String colPreviewPlayer;
    private static String colNr;
    public static String colArtist;
    public static String colTitle;
    public static String colFilePath;
    public static String colBpm;
    public static String colRating;
    private static String colLength;
    public static String colHits;
    public static String colGenre;
    public static String colAlbum;
    public static String colYear;
    private static String colReplayGain;
    private static String colFileName;
    public static String colComments;
    private static String colTrack;
    private static String colBitrate;
    public static String colDate;
    public static String colMediaType;
    public static String colMeter;
    public static String colDanceStyle;
    private static String colMpm;
    public static String colVersion;
    public static String colLastPlayed;
    public static String colComposer;
    public static String colImportTime;
    /**
     * Source of file lists and history entries, and the target that setValueAt saves edited files
     * to.
     */
    private FileArchive fileArchive;
    /**
     * Rows while useFileList is true; null means no rows. When it is a FileArchiveList,
     * setSortColumns can sort it.
     */
    private ArrayList<UMFileArchiveFile> files;
    private Logger logger;
    /**
     * View used for row numbering and for the range check in fireTableRowsUpdated; it stays null
     * until setSorter is called.
     */
    private FileArchiveTable sorter;
    /**
     * Maps a group uid to its loaded file list. applyFilter creates it lazily, and a key mapped to
     * null makes the list load again on the next use.
     */
    private HashMap<String, ArrayList<UMFileArchiveFile>> fileCache;
    /**
     * Rows while useFileList is false; each entry carries a file and the time it was played.
     */
    private ArrayList<PlayHistoryEntry> historyFiles;
    /**
     * Chooses the row source for every read and write; it starts true, so the file list is used.
     */
    private boolean useFileList = true;
    /**
     * Mirrors the view-caching preference and is refreshed by preferenceChange.
     */
    public boolean useViewCaching;
    private SystemPreferences preferences;
    /**
     * Lowest position within the current group, used to number rows from 1; each applyFilter call
     * resets it to null.
     */
    private Long minPosition = null;

    /**
     * Header strings are resolved once, when the class is initialised, and are shared by all
     * instances.
     */
    static
    {
        Messages.getInstance().getString("filearchive/tree/systemgroups/jlabel[@id='empty']/text", true);
        colPreviewPlayer = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_previewplayer']", true);
        colNr = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_nr']", true);
        colArtist = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_artist']", true);
        colTitle = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_title']", true);
        colBpm = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_bpm']", true);
        colLength = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_length']", true);
        colRating = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_rating']", true);
        colHits = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_hits']", true);
        colFilePath = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_filepath']", true);
        colGenre = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_genre']", true);
        colAlbum = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_album']", true);
        colYear = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_year']", true);
        colComments = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_comments']", true);
        colTrack = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_track']", true);
        colBitrate = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_bitrate']", true);
        colDate = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_date']", true);
        colReplayGain = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_replaygain']", true);
        colMediaType = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_mediatype']", true);
        colMeter = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_meter']", true);
        colDanceStyle = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_dancestyle']", true);
        colMpm = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_mpm']", true);
        colVersion = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_version']", true);
        colLastPlayed = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_lastplayed']", true);
        Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_cover']", true);
        colComposer = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_composer']", true);
        colFileName = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_filename']", true);
        colImportTime = Messages.getInstance().getString("soundplayer/playlist/jlabel[@id='col_importtime']", true);
    }

    /**
     * Runs the default text lookup setup first, then registers for preference changes and reads
     * the current view-caching setting; the sorter is still null after construction.
     */
    public FileArchiveTableModel(FileArchive fileArchive)
    {
        logger = Logger.getLogger(getClass().getName());
        DefaultTextLookup.init();
        this.fileArchive = fileArchive;
        preferences = SystemPreferences.getInstance();
        preferences.addPreferencesChangeListener(this);
        useViewCaching = preferences.isUseFAViewCaching();
    }

    public final void setSorter(FileArchiveTable sorter)
    {
        this.sorter = sorter;
    }

    /**
     * Only two keys have an effect. The caching key refreshes the flag, and the
     * group-and-subgroups key empties the cache, because cached lists were loaded under the old
     * rule for including subgroups that queryFiles reads.
     */
    public final void preferenceChange(PreferenceChangeEvent preferencechangeevent)
    {
        if (preferencechangeevent.getKey().equals("fa.use_view_caching"))
        {
            useViewCaching = preferences.isUseFAViewCaching();
            return;
        }
        if (preferencechangeevent.getKey().equals("fa.group_and_subgroups"))
        {
            clearCache();
            return;
        } else
        {
            return;
        }
    }

    /**
     * Returns the size of the active list, or 0 when that list is null, even if the other list
     * holds entries.
     */
    public final int getRowCount()
    {
        if (useFileList)
        {
            if (files != null)
            {
                return files.size();
            }
        } else
        if (historyFiles != null)
        {
            return historyFiles.size();
        }
        return 0;
    }

    public final int getColumnCount()
    {
        // Column indices 0 to 25 are shared with getColumnName, getColumnClass, getValueAt,
        // isCellEditable and setSortColumns.
        return 26;
    }

    /**
     * The index order set here, for example 2 for date and 23 for path, is the one every other
     * method in the class uses; unknown indices get an empty header.
     */
    public final String getColumnName(int i)
    {
        switch (i)
        {
            default:
                return "";

            case 0: // '\0'
                return colPreviewPlayer;

            case 1: // '\001'
                return colNr;

            case 2: // '\002'
                return colDate;

            case 3: // '\003'
                return colArtist;

            case 4: // '\004'
                return colTitle;

            case 5: // '\005'
                return colBpm;

            case 6: // '\006'
                return colLength;

            case 7: // '\007'
                return colRating;

            case 8: // '\b'
                return colHits;

            case 9: // '\t'
                return colGenre;

            case 10: // '\n'
                return colAlbum;

            case 11: // '\013'
                return colYear;

            case 12: // '\f'
                return colComments;

            case 13: // '\r'
                return colTrack;

            case 14: // '\016'
                return colBitrate;

            case 15: // '\017'
                return colReplayGain;

            case 16: // '\020'
                return colMediaType;

            case 17: // '\021'
                return colMeter;

            case 18: // '\022'
                return colDanceStyle;

            case 19: // '\023'
                return colMpm;

            case 20: // '\024'
                return colVersion;

            case 21: // '\025'
                return colLastPlayed;

            case 22: // '\026'
                return colComposer;

            case 23: // '\027'
                return colFilePath;

            case 24: // '\030'
                return colFileName;

            case 25: // '\031'
                return colImportTime;

            case 26: // '\032'
                return null;
        }
    }

    /**
     * These types guide the table's sorting and rendering and match what getValueAt returns: for
     * example Long for the row number (1), Timestamp for the date (2), Double for BPM (5). Columns
     * 20 and 22 to 24 fall through to String.
     */
    public final Class<?> getColumnClass(int i)
    {
        switch (i)
        {
            case 0: // '\0'
            case 7: // '\007'
            case 8: // '\b'
                return Integer.class;

            case 1: // '\001'
                return Long.class;

            case 2: // '\002'
                return Timestamp.class;

            case 5: // '\005'
            case 14: // '\016'
            case 19: // '\023'
                return Double.class;

            case 20: // '\024'
            case 22: // '\026'
            case 23: // '\027'
            case 24: // '\030'
            default:
                return String.class;

            case 15: // '\017'
                return Double.class;

            case 16: // '\020'
                return Integer.class;

            case 21: // '\025'
            case 25: // '\031'
                return Long.class;

            case 26: // '\032'
                return BufferedImage.class;
        }
    }

    /**
     * Editing is allowed only when the double-click action is inline ID3 editing, and even then
     * never for computed or technical columns such as number, date, length, bitrate, replay gain,
     * path or import time. For example, artist (3) is editable in that mode and length (6) is not.
     */
    public final boolean isCellEditable(int i, int j)
    {
        if (preferences.fa_getTableDoubleClickAction() == TrackAction.ACTION_ID3_INLINE && j != 2 && j != 0 && j != 1 && j != 23 && j != 24 && j != 6 && j != 14 && j != 15 && j != 19 && j != 21 && j != 26 && j != 16 && j != 25)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * A negative or out-of-range row gives null, and a row with a null file gives an empty string.
     * In history mode the file comes from the entry, which also supplies the date column.
     */
    public final Object getValueAt(int i, int j)
    {
        if (i < 0)
        {
            return null;
        }
        if (useFileList)
        {
            if (files == null || i >= files.size())
            {
                return null;
            }
        } else
        if (historyFiles == null || i >= historyFiles.size())
        {
            return null;
        }
        Object obj = null;
        PlayHistoryEntry playhistoryentry = null;
        if (useFileList)
        {
            obj = files.get(i);
        } else
        {
            playhistoryentry = historyFiles.get(i);
            obj = playhistoryentry.file;
        }
        if (obj == null)
        {
            return "";
        }
        switch (j)
        {
            default:
                return "";

            case 13: // '\r'
                return ((UMFileArchiveFile) (obj)).getTrack();

            case 6: // '\006'
                return ((UMFileArchiveFile) (obj)).getLengthStr();

            case 17: // '\021'
                // getMeter may return null; toString then throws, and the catch turns that into an
                // empty cell.
                try
                {
                    String s = ((UMFileArchiveFile) (obj)).getMeter().toString();
                    if (s != null)
                    {
                        return s;
                    }
                }
                catch (NullPointerException nullpointerexception)
                {
                    return "";
                }
                break;

            case 11: // '\013'
                return ((UMFileArchiveFile) (obj)).getYear();

            case 10: // '\n'
                return ((UMFileArchiveFile) (obj)).getAlbum();

            case 18: // '\022'
                break;

            case 3: // '\003'
                return ((UMFileArchiveFile) (obj)).getArtist();

            case 4: // '\004'
                return ((UMFileArchiveFile) (obj)).getTitle();

            case 9: // '\t'
                return ((UMFileArchiveFile) (obj)).getGenreName();

            case 5: // '\005'
                // A BPM of zero or below shows as an empty cell instead of 0.
                if (((UMFileArchiveFile) (obj)).getBPM() > 0.0D)
                {
                    return Double.valueOf(((UMFileArchiveFile) (obj)).getBPM());
                } else
                {
                    return null;
                }

            case 14: // '\016'
                return Double.valueOf(((UMFileArchiveFile) (obj)).getBitrate());

            case 7: // '\007'
                return Integer.valueOf(((UMFileArchiveFile) (obj)).getRating());

            case 8: // '\b'
                return Integer.valueOf(((UMFileArchiveFile) (obj)).getHits());

            case 0: // '\0'
                // Only the row whose model index equals the preview player's selected index shows
                // the player's state; every other row shows 0.
                if (i == PreviewPlayerPanel.getInstance().selectedIndex)
                {
                    return Integer.valueOf(PreviewPlayerPanel.getInstance().playState);
                } else
                {
                    return Integer.valueOf(0);
                }

            case 2: // '\002'
                // The date is the play timestamp, so it exists only in history mode; in file-list
                // mode the cell is null.
                if (playhistoryentry != null)
                {
                    return playhistoryentry.timestamp;
                } else
                {
                    return null;
                }

            case 24: // '\030'
                // getName keeps the part after the last separator, for example "/music/a/song.mp3"
                // gives "song.mp3".
                return FilenameUtils.getName(((UMFileArchiveFile) (obj)).getPathStr(false));

            case 25: // '\031'
                return ((UMFileArchiveFile) (obj)).getImportTime();

            case 22: // '\026'
                return ((UMFileArchiveFile) (obj)).getComposer();

            case 19: // '\023'
                // An MPM of exactly 0 shows as an empty cell.
                double d = ((UMFileArchiveFile) (obj)).getMPM();
                if (d == 0.0D)
                {
                    return null;
                } else
                {
                    return Double.valueOf(d);
                }

            case 23: // '\027'
                // getPath keeps the directory without its prefix and with a trailing separator,
                // for example "/music/a/song.mp3" gives "music/a/".
                return FilenameUtils.getPath(((UMFileArchiveFile) (obj)).getPathStr(false));

            case 1: // '\001'
                if (useFileList)
                {
                    // number relative to the group's first position, else the sorted view row
                    Long long1 = ((UMFileArchiveFile) (obj)).getPosition();
                    if (minPosition != null && long1 != null)
                    {
                        // For example, with a group minimum of 40, a file at position 42 is
                        // numbered 3.
                        return Long.valueOf((long1.longValue() - minPosition.longValue()) + 1L);
                    } else
                    {
                        // convertRowIndexToView is zero-based, so 1 is added; this needs setSorter
                        // to have been called.
                        return Long.valueOf(sorter.convertRowIndexToView(i) + 1L);
                    }
                } else
                {
                    // History rows are numbered by model index, starting at 1.
                    return Long.valueOf(i + 1L);
                }

            case 12: // '\f'
                return ((UMFileArchiveFile) (obj)).getComments();

            case 21: // '\025'
                Long long2 = ((UMFileArchiveFile) (obj)).getLastPlayed();
                return long2;

            case 16: // '\020'
                return Integer.valueOf(((UMFileArchiveFile) (obj)).getMediaType());

            case 20: // '\024'
                return ((UMFileArchiveFile) (obj)).getVersion();

            case 26: // '\032'
                return "";

            case 15: // '\017'
                return Double.valueOf(((UMFileArchiveFile) (obj)).getReplayGain());
        }
        // meter column without a value and the dance style column end here
        String s1 = ((UMFileArchiveFile) (obj)).getDanceStyle();
        if (s1 != null)
        {
            return s1;
        } else
        {
            return "";
        }
    }

    /**
     * The edited file is found as in getValueAt, trying the file list first and then the history
     * entries. Each case casts the value to the type its setter takes (String, Integer, Double or
     * MeterEnum), so the editor must supply that type. Columns not listed leave the file unchanged
     * but still go through the save steps below.
     */
    public final void setValueAt(Object obj, int i, int j)
    {
        UMFileArchiveFile umfilearchivefile = null;
        if (i < 0)
        {
            return;
        }
        if (files != null && useFileList && i >= 0 && i < files.size())
        {
            try
            {
                umfilearchivefile = files.get(i);
            }
            catch (IndexOutOfBoundsException indexoutofboundsexception)
            {
                logger.log(Level.WARNING, "", indexoutofboundsexception);
            }
        } else
        {
            if (historyFiles != null && i >= 0 && i < historyFiles.size())
            {
                PlayHistoryEntry playhistoryentry = historyFiles.get(i);
                if (playhistoryentry != null)
                {
                    umfilearchivefile = playhistoryentry.file;
                }
            }
        }

        if (umfilearchivefile != null)
        {
            switch (j)
            {
                case 3: // '\003'
                    umfilearchivefile.setArtist((String)obj);
                    break;

                case 4: // '\004'
                    umfilearchivefile.setTitle((String)obj);
                    break;

                case 10: // '\n'
                    umfilearchivefile.setAlbum((String)obj);
                    break;

                case 11: // '\013'
                    umfilearchivefile.setYear((String)obj);
                    break;

                case 7: // '\007'
                    umfilearchivefile.setRating((Integer)obj);
                    break;

                case 8: // '\b'
                    umfilearchivefile.setHits((Integer)obj);
                    break;

                case 5: // '\005'
                    umfilearchivefile.setBPM((Double)obj);
                    break;

                case 9: // '\t'
                    umfilearchivefile.setGenreName((String)obj);
                    break;

                case 13: // '\r'
                    umfilearchivefile.setTrack((String)obj);
                    break;

                case 12: // '\f'
                    umfilearchivefile.setComments((String)obj);
                    break;

                case 17: // '\021'
                    umfilearchivefile.setMeter((MeterEnum)obj);
                    break;

                case 18: // '\022'
                    umfilearchivefile.setDanceStyle((String)obj);
                    break;

                case 22: // '\026'
                    umfilearchivefile.setComposer((String)obj);
                    break;

                case 20: // '\024'
                    umfilearchivefile.setVersion((String)obj);
                    break;

                default:
                    break;
            }
            // Rebuilds the file name from the rename pattern with the artist and title, which may
            // have just been edited, before the archive record is saved.
            if (SystemPreferences.getInstance().fa_getRenameFilesToArtistMinusTitle())
            {
                EditFileDialog.renameFile(umfilearchivefile, EditFileDialog.buildFileName(SystemPreferences.getInstance().fa_getRenamePattern(), umfilearchivefile.getArtist(), umfilearchivefile.getTitle(), umfilearchivefile.getPathStr()), true);
            }
            fileArchive.updateFile(umfilearchivefile);
            // Tags are written into the file only when saving meta information is on and either a
            // single instance runs or this is the server instance, so in multi-instance mode only
            // the server writes tags.
            if (SystemPreferences.getInstance().isSaveMetaInformationToFile() && (!SystemPreferences.getInstance().fa_isMultiInstanceMode() || SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance()))
            {
                TagSynchronizer.getInstance().writeTags(umfilearchivefile, true);
            }
            // Listeners get an event of type 31 carrying the edited file whenever several
            // instances run, and otherwise only when the file is in some playlist.
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode() || FileArchive.getInstance().isInAnyPlayList(umfilearchivefile))
            {
                PlayerEvent playerevent = new PlayerEvent(31);
                playerevent.file = umfilearchivefile;
                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(playerevent);
            }
        }
    }

    /**
     * Does nothing when no cache exists yet, so the next applyFilter reloads each group. The
     * return value is always true.
     */
    public final boolean clearCache()
    {
        if (fileCache != null)
        {
            fileCache.clear();
        }
        return true;
    }

    /**
     * Copies fresh data from the given file into the matching row object in place with
     * _createFrom, so the row keeps its object identity; matching uses equals. When flag is true,
     * an update event is fired for that model row. Exceptions are logged, not thrown.
     */
    public final void updateRow(UMFileArchiveFile umfilearchivefile, boolean flag)
    {
        if (umfilearchivefile == null)
        {
            return;
        }
        try
        {
            int i = -1;
            if (files != null && useFileList)
            {
                i = files.indexOf(umfilearchivefile);
                if (i >= 0)
                {
                    files.get(i)._createFrom(umfilearchivefile);
                }
            } else
            if (historyFiles != null)
            {
                // Scans the history entries for the first one whose file equals the given file; i
                // stays -1 when none matches.
                int j = 0;
                Iterator iterator = historyFiles.iterator();
                do
                {
                    if (!iterator.hasNext())
                    {
                        break;
                    }
                    PlayHistoryEntry playhistoryentry = (PlayHistoryEntry)iterator.next();
                    if (playhistoryentry.file.equals(umfilearchivefile))
                    {
                        i = j;
                        break;
                    }
                    j++;
                } while (true);
                if (i != -1)
                {
                    historyFiles.get(i).file._createFrom(umfilearchivefile);
                }
            }
            if (i != -1 && flag)
            {
                fireTableRowsUpdated(i, i);
            }
        }
        catch (Exception exception)
        {
            logger.log(Level.WARNING, "", exception);
        }
    }

    /**
     * Checks both indices against the sorter's row count before notifying, and -1 in either index
     * signals a full data change. Out-of-range indices are only logged at info level, with no
     * event fired. This needs the sorter to be set.
     */
    public final void fireTableRowsUpdated(int i, int j)
    {
        if (i < sorter.getRowCount() && j < sorter.getRowCount())
        {
            if (i != -1 && j != -1)
            {
                super.fireTableRowsUpdated(i, j);
                return;
            } else
            {
                super.fireTableDataChanged();
                return;
            }
        } else
        {
            logger.info((new StringBuilder("row-index out of row count! firstRow=")).append(i).append(" - lastrow=").append(j).toString());
            return;
        }
    }

    /**
     * Takes a model index and returns null when the index is out of range or the active list is
     * missing.
     */
    public final UMFileArchiveFile getFileAt(int i)
    {
        if (useFileList)
        {
            if (files != null && i < files.size() && i >= 0)
            {
                return files.get(i);
            }
        } else
        if (historyFiles != null && i < historyFiles.size() && i >= 0)
        {
            PlayHistoryEntry playhistoryentry = historyFiles.get(i);
            if (playhistoryentry != null)
            {
                return playhistoryentry.file;
            }
        }
        return null;
    }

    /**
     * In file-list mode the field itself is returned, so the caller shares the model's rows. In
     * history mode a new list of the non-null files is built in history order; it is empty when
     * there is no history.
     */
    public final ArrayList<UMFileArchiveFile> getFiles()
    {
        if (useFileList)
        {
            return files;
        }
        ArrayList<UMFileArchiveFile> arraylist = new ArrayList<UMFileArchiveFile>();
        if (historyFiles == null)
        {
            return arraylist;
        }
        for (Iterator iterator = historyFiles.iterator(); iterator.hasNext();)
        {
            UMFileArchiveFile umfilearchivefile = ((PlayHistoryEntry)iterator.next()).file;
            if (umfilearchivefile != null)
            {
                arraylist.add(umfilearchivefile);
            }
        }

        return arraylist;
    }

    /**
     * Afterwards the row count is 0 in file-list mode; no event is fired here.
     */
    public final void clearFiles()
    {
        files = null;
    }

    /**
     * Picks the row source for the chosen group. The i and j arguments reach the query only on the
     * uncached path, and false is returned only when there is no group and no list. When the
     * loading thread is interrupted, the previous list is kept. Only the FileArchiveGroup branch
     * fires a change event itself.
     */
    public final boolean applyFilter(TrackGroup trackgroup, int i, int j)
    {
        minPosition = null;
        if (trackgroup == null)
        {
            if (files == null)
            {
                return false;
            }
            // Clears the current list object in place; when that list came from the group cache,
            // the cached entry is the same object and is emptied as well.
            files.clear();
        } else
        if (trackgroup.getUid().equals(GroupType.PLAY_HISTORY.code))
        {
            // The play-history group switches to history mode with no entries, so the row count
            // becomes 0.
            historyFiles = null;
            useFileList = false;
        } else
        if (trackgroup instanceof HistorySession)
        {
            HistorySession historysession = (HistorySession)trackgroup;
            historyFiles = fileArchive.getHisFilesForHisSessionID(historysession.getUid());
            useFileList = false;
        } else
        if (trackgroup instanceof RecentlyAddedGroup)
        {
            ArrayList arraylist = fileArchive.getNewFiles();
            if (!Thread.currentThread().isInterrupted())
            {
                files = arraylist;
                useFileList = true;
            }
        } else
        if (trackgroup instanceof FileArchiveGroup)
        {
            if (files != null)
            {
                // Assigns a new empty list instead of clearing the old one, so any cached list
                // that files pointed to stays intact.
                files = new ArrayList<UMFileArchiveFile>();
            }
            FileArchiveGroup filearchivegroup = (FileArchiveGroup)trackgroup;
            // Groups with a sort key are read through the group's own query. Without a sort key,
            // the whole archive is loaded only when groups and subgroups are shown together.
            // Otherwise the view keeps the empty list set above.
            if (filearchivegroup.sortKey != null)
            {
                files = fileArchive.getFilesBySQL(filearchivegroup.key);
                useFileList = true;
            } else
            if (preferences.fa_isShowGroupAndSubgroups())
            {
                files = fileArchive.getFileArchiveDBHSQL().getAllFiles(null, null);
                useFileList = true;
            }
            fireTableDataChanged();
        } else
        {
            ArrayList arraylist2;
            // reuse the cached file list of the group unless several instances share the archive
            if (useViewCaching && !ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false))
            {
                if (fileCache == null)
                {
                    fileCache = new HashMap<String, ArrayList<UMFileArchiveFile>>();
                }
                if (fileCache.containsKey(trackgroup.getUid()) && !preferences.fa_isMultiInstanceMode())
                {
                    ArrayList arraylist1 = (ArrayList)fileCache.get(trackgroup.getUid());
                    // A key present with a null list is reloaded through loadCachedFiles, which
                    // stores the new list.
                    if (arraylist1 == null)
                    {
                        arraylist1 = loadCachedFiles(trackgroup);
                    }
                    arraylist2 = arraylist1;
                } else
                {
                    arraylist2 = loadCachedFiles(trackgroup);
                }
            } else
            {
                arraylist2 = queryFiles(trackgroup, i, j);
            }
            // A minimum position is taken only when the rows come from this group alone, meaning
            // subgroups are not merged or the group has no items; otherwise the number column
            // falls back to view rows.
            if (!preferences.fa_isShowGroupAndSubgroups() || !trackgroup.hasItems())
            {
                minPosition = fileArchive.getMinPosOfGroup(trackgroup);
            }
            if (!Thread.currentThread().isInterrupted())
            {
                files = arraylist2;
                useFileList = true;
            }
        }
        return true;
    }


    /**
     * Subgroup files are included only when the group has items and the group-and-subgroups
     * preference is on; i and j are passed to getFiles unchanged.
     */
    private ArrayList<UMFileArchiveFile> queryFiles(TrackGroup trackgroup, int i, int j)
    {
        boolean flag = false;
        if (trackgroup.hasItems() && preferences.fa_isShowGroupAndSubgroups())
        {
            flag = true;
        }
        return fileArchive.getFiles(trackgroup, flag, i, j);
    }

    /**
     * Loads with -1 for both bounds and stores the result under the group uid, replacing any
     * earlier entry; fileCache must already exist, which applyFilter ensures.
     */
    private ArrayList<UMFileArchiveFile> loadCachedFiles(TrackGroup trackgroup)
    {
        ArrayList<UMFileArchiveFile> arraylist = queryFiles(trackgroup, -1, -1);
        fileCache.put(trackgroup.getUid(), arraylist);
        return arraylist;
    }

    /**
     * Works only when the current list is a FileArchiveList. Each model column maps to a field
     * name, unlisted columns map to title, and column 0 keeps the name set for the column before
     * it (null if it comes first). Orders are matched to columns by position, so both lists need
     * the same length. Example: columns [3, 5] with [ASCENDING, DESCENDING] give ["artist", "bpm"]
     * and ["ASC", "DESC"].
     */
    public final void setSortColumns(ArrayList<Integer> arraylist, ArrayList<SortOrder> arraylist1)
    {
        String s;
        String s1;
        if (files == null || !(files instanceof FileArchiveList))
        {
            return;
        }
        s = null;
        ArrayList<String> arraylist2 = new ArrayList<String>();
        ArrayList<String> arraylist3 = new ArrayList<String>();
        int i = 0;
        for (Iterator iterator = arraylist.iterator(); iterator.hasNext();)
        {
            Integer integer = (Integer)iterator.next();
            switch (integer.intValue())
            {
                case 0: // '\0'
                    break;

                case 1: // '\001'
                    s = "id";
                    break;

                case 3: // '\003'
                    s = "artist";
                    break;

                case 4: // '\004'
                    s = "title";
                    break;

                case 7: // '\007'
                    s = "rating";
                    break;

                case 8: // '\b'
                    s = "hits";
                    break;

                case 5: // '\005'
                    s = "bpm";
                    break;

                case 16: // '\020'
                    s = "mediatype";
                    break;

                case 6: // '\006'
                    s = "length";
                    break;

                default:
                    s = "title";
                    break;
            }
            s1 = "ASC";
            if (arraylist1.get(i).equals(SortOrder.DESCENDING))
            {
                s1 = "DESC";
            }
            arraylist2.add(s);
            arraylist3.add(s1);
            i++;
        }

        FileArchiveList filearchivelist = (FileArchiveList)files;
        filearchivelist.sortColumns = arraylist2;
        filearchivelist.sortDirections = arraylist3;
        filearchivelist.applySort();
    }

    /**
     * Replaces the rows with the given list, switches to file-list mode and signals a full data
     * change.
     */
    public final void removeInvalidIndexes(ArrayList<UMFileArchiveFile> arraylist)
    {
        files = arraylist;
        useFileList = true;
        fireTableDataChanged();
    }
}
