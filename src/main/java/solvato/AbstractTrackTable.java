/*
 * Provides the shared behaviour of a Swing track table: it reacts to player events and preference
 * changes, imports files chosen in dialogs or found by directory scans, and sets up drag,
 * autoscroll, key bindings and columns, while subclasses supply the playlist model and the track
 * lookups through abstract methods. Most imports leave the event thread: dialogs and scans run on
 * new threads and end in importFileListAt, which hands the file list to an AddFilesWorker watched
 * by a progress dialog. Player events set and clear currentTrack, and getCurrentRow reports its
 * row. The constructor only registers the preference listener and sets drag, font and autoscroll;
 * listeners, drag support and key bindings exist only after their install methods are called.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Receives player events only after installListeners registers the table with the dispatcher, and
 * serves as its own Autoscroll target during drags, using the margins in autoscrollMargins.
 */
public abstract class AbstractTrackTable
extends BaseTrackTable
implements Autoscroll, PlayerStateListener, Themeable {
 

// **************************************************
// attribute
//
    public boolean dragArmed;

    /**
     * Track whose playback has started and not yet stopped
     */
    private KaraokeSinger currentTrack;

    /**
     * Named after the runtime class, so each subclass logs under its own name.
     */
    protected Logger log = Logger.getLogger(this.getClass().getName());

    /**
     * The shared preferences instance; the constructor registers this table with it as a change
     * listener.
     */
    public SystemPreferences preferences;

    /**
     * table header
     */
    protected JTableHeader tableHeader;


    /**
     * Twenty pixels on every side. getAutoscrollInsets hands out this instance itself, so a caller
     * that changes it changes the margins autoscroll uses.
     */
    private Insets autoscrollMargins = new Insets(20, 20, 20, 20);


// **************************************************
// constructor
//
    public AbstractTrackTable() {
        this.preferences = SystemPreferences.getInstance();
        // Registering here means preferenceChange can be called for this table from the moment the
        // constructor runs.
        this.preferences.addPreferencesChangeListener(this);
        this.setDragEnabled(true);
        // The font comes from the same singleton that preferences holds.
        this.setFont(SystemPreferences.getInstance().gui_getTableFont());
        this.setAutoscrolls(true);
    }


// **************************************************
// PUBLIC METHODS
//

    public abstract int indexOfTrack(KaraokeSinger track);

    @Override
    public void playerStateChanged(PlayerEvent event) {
        // Event types not listed here are ignored. Type 13 sets currentTrack and type 0 clears it,
        // and getCurrentRow depends on that field.
        switch (event.type) {
            case 0:
                this.currentTrack = null;
                this.repaint();
                return;
            // Cases 11 and 34 fall through into 31 on purpose, so that after the negative-position
            // check they reach refreshFile. A break or return added here would stop those events from
            // adding the file.
            case 11:
            case 34:
                // a negative insert position means there is nothing to add
                if (event.data instanceof Integer &&
                    ( (Integer) event.data).intValue() < 0)
                    return;
            case 31:
                this.refreshFile(event.file);
                return;
            case 13:
                this.currentTrack = event.getTrack();
                this.repaint();
                return;
            // Repaints without touching currentTrack or any row.
            case 29:
                this.repaint();
                return;
        }



    }

    @Override
    public void playerStateChangedNew(SearchListener event) {

    }

    @Override
    public void preferenceChange(PreferenceChangeEvent event) {
        // Any key that starts with this prefix triggers the call, not one exact key.
        if (event.getKey().startsWith("gui.table.font")) {
            this.installDragHandler();
        }
        // The table is editable only when the double-click action is inline ID3 editing; every
        // other action turns editing off.
        if (event.getKey().equals("sp.table.dblclick_action")) {
            if (SystemPreferences.getInstance().pl_getTableDoubleClickAction() ==
                DoubleClickAction.ACTION_ID3_INLINE) {
                this.setEditable(true);
            }
            else {
                this.setEditable(false);
            }
        }
        // Called last, so the base class sees the event after this table has applied its own
        // changes.
        super.preferenceChange(event);
    }

    @Override
    public void refreshFile(UMFileArchiveFile file) {
        // Hands the file to the model, which decides which row to update.
        this.getPlaylistModel().updateRow(file);
    }

    public abstract void setShowAll(boolean showAll);

    public abstract void setFilterEnabled(boolean enabled);

    public abstract void deleteSelected();

    @Override
    public final void importFiles() {

          // The chooser is opened on this new thread, so the caller returns before the user picks
          // anything.
          Thread importThread = new Thread() {
              @Override
              public final void run() {

                  FileDialogs.getInstance();
                  FileChooser chooser = FileDialogs.createAddPlaylistsChooser();
                  final File[] chosenFiles;
                  chosenFiles = chooser.openFiles();
                    // A cancelled chooser returns null, and then nothing is imported.
                    if (chosenFiles != null) {
                        // Copies the array into a list because importFileList takes a List of
                        // File.
                        final ArrayList list = new ArrayList(chosenFiles.length);
                        for (File file : chosenFiles) {
                            list.add(file);
                        }

                        // The import itself is started back on the event thread, appended after
                        // the current last track with flag true and no callbacks.
                        javax.swing.SwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public final void run() {
                                AbstractTrackTable.this.importFileList(list, true, new Runnable[] {});
                            }
                        });
                    }

              }
          };
        importThread.start();
   }

    @Override
    public final void addFiles() {


          // Same pattern as importFiles: the chooser runs on a new thread and this method returns
          // at once.
          Thread thr = new Thread() {
              @Override
              public final void run() {

                   FileChooser fileChooser;
                   (fileChooser = new FileChooser(MainFrame.instance,
                        SystemPreferences.getInstance().getLastDirectory(), false, true)).setApproveButtonText(Messages.
                        getInstance().lookup("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text", true));

                    PlayerModel.getInstance();
                    // The device names become the extensions of the single filter offered in the
                    // chooser.
                    AbstractSet names = PlayerModel.getDeviceNames();
                    FilterSpec filterSpec = new FilterSpec(FileChooser.allFilesDescription,
                            (String[]) names.toArray(new String[
                          names.size()]));
                    fileChooser.setFilterSpecs(new FilterSpec[] {filterSpec});

                    File[] directory;
                    // A cancelled chooser returns null and ends the thread without touching
                    // preferences.
                    if ( (directory = fileChooser.openFiles()) == null) {
                        return;
                    }

                    List chosenList = Arrays.asList(directory);
                    // Only the first chosen entry decides the remembered directory: for
                    // /music/a.mp3 it is /music, for the directory /music it is /music itself, and
                    // for an entry that is neither a file nor a directory nothing is stored.
                    if (chosenList.size() > 0) {
                        File lastDirectory = null;
                        File firstFile = (File) chosenList.get(0);

                        if (firstFile.isFile()) {
                            lastDirectory = firstFile.getParentFile();
                        }
                        else if (firstFile.isDirectory()) {
                            lastDirectory = firstFile;
                        }

                        if (lastDirectory != null) {
                            SystemPreferences.getInstance().setLastLoadDirectory(
                                    lastDirectory);
                        }

                    }

                    // The insert position is the track count at this moment, so the files are
                    // appended. Unlike importFiles, the import is started from this background
                    // thread, not via invokeLater.
                    int position = AbstractTrackTable.this.getPlaylist().getTracks().size();
                    AbstractTrackTable.this.importFileListAt(chosenList, position, false, new Runnable[] {});

              }
          };

            thr.start();
    }


    @Override
    public final void importFromITunes() {

        // Every text the dialog shows is looked up from the localizer before it opens.
        ITunesSelectionDialog dialog = new ITunesSelectionDialog();
        Messages localizer = Messages.getLocalizer();
        dialog.title = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/title", true);
        dialog.addText = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text", true);
        dialog.cancelText = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text", true);
        dialog.countFormat = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']", true);
        localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']", true);
        dialog.searchHint = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']", true);

        dialog.noItunesMessage = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']", true);
        dialog.badFormatMessage = localizer.lookup(
                "general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']", true);
        // These assignments change the label of the shared TrackColumn members, so every user of
        // those members sees the new text, not just this dialog.
        TrackColumn.TITLE.label = localizer.lookup(
                "soundplayer/playlist/jlabel[@id='col_title']", true);
        TrackColumn.ARTIST.label = localizer.lookup(
                "soundplayer/playlist/jlabel[@id='col_artist']", true);
        TrackColumn.LENGTH.label = localizer.lookup(
                "soundplayer/playlist/jlabel[@id='col_length']", true);
        TrackColumn.GENRE.label = localizer.lookup(
                "soundplayer/playlist/jlabel[@id='col_genre']", true);
        dialog.addFile(SystemPreferences.getInstance().fa_getITunesLocation());
        int result;
        ArrayList list;
        // Only a result of 0 imports; any other result leaves the playlist unchanged. The dialog
        // is parented on the first frame returned by JFrame.getFrames.
        if ( (result = dialog.showDialog(JFrame.getFrames()[0])) == 0) {
            list = dialog.getSelectedFiles();
            if (list != null) {
                // Selected files are appended after the last track with flag false.
                this.importFileList(list, false, new Runnable[] {});
            }
        }

    }

    @Override
    public final void showOptions() {
        CDDialog.showIfSupported(this);
    }

    @Override
    public final void addDirectory() {

        // The dialog is a shared instance, so multi-selection, button text and title are set again
        // on every call.
        LoadDirectoryDialog loaddirectorydialog;
        (loaddirectorydialog = LoadDirectoryDialog.getInstance()).setMultiSelectionEnabled(true);
        loaddirectorydialog.setApproveButtonText(Messages.getInstance().lookup("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text", true));
        loaddirectorydialog.setDialogTitle(Messages.getInstance().lookup("general/filechooser[@id='load_directory']/message[@id='title']", true));

        File[] files;
        // Imports only when the dialog returns at least one file; null or an empty array does
        // nothing.
        if ( (files = loaddirectorydialog.chooseFiles(MainFrame.getInstance())) != null &&
            files.length > 0) {
            // The last import time is refreshed here once, and again by each importFileListAt that
            // a scan reaches.
            SystemPreferences.getInstance().fa_refreshLastImportDateTime();
            for (File file : files) {
                // Each chosen entry gets its own scan thread. Its position is read as that thread
                // is started, not when its files arrive.
                this.importFileInBackground(file,
                                            loaddirectorydialog.recursiveCheckBox.isSelected(),
                                            this.getPlaylist().getTracks().size());
            }
        }

    }

    /**
     * Scans the given file or directory on a new thread and, if anything was found, imports it at
     * the given position. The returned list is null; found files reach the table only through
     * importFileListAt on the scan thread.
     */
    private ArrayList<KaraokeSinger> importFileInBackground(final File file, final boolean recursive, final int position) {

        Thread scanThread = new Thread(new Runnable() {
            @Override
            public final void run() {
                ArrayList foundFiles = null;
                MediaFileScanner scanner = new MediaFileScanner(MainFrame.getInstance(), file, recursive, true);
                try {
                    // execute starts the scanner as a SwingWorker and get blocks this scan thread
                    // until it ends, so foundFiles is read only after the scan has finished.
                    scanner.execute();
                    scanner.get();
                    foundFiles = scanner.foundFiles;
                }
                catch (InterruptedException interruptedexception) {
                    // On interruption or a failed scan the warning is logged and foundFiles stays
                    // null, so nothing is imported.
                    AbstractTrackTable.this.log.log(Level.WARNING, "", interruptedexception);
                }
                catch (ExecutionException executionexception) {
                    AbstractTrackTable.this.log.log(Level.WARNING, "", executionexception);
                }

                // A scan that finds no files imports nothing and opens no progress dialog.
                if (foundFiles != null && foundFiles.size() > 0) {
                    AbstractTrackTable.this.importFileListAt(foundFiles, position, false, new Runnable[] {});
                }
            }

        });

        scanThread.start();


        return null;
    }

    public abstract PlaylistModel getPlaylist();

    /**
     * Tells every listener of the model that all its data changed, so the view redraws each row.
     */
    public final void refreshModel() {
        this.getSelectedRow();
        this.getPlaylistModel().fireTableDataChanged();
    }

    public abstract void removeFile(UMFileArchiveFile file);

    public abstract void insertTrack(KaraokeSinger spfile, int position);

    public abstract void updateFile(UMFileArchiveFile file);

    public abstract void updateTrack(KaraokeSinger spfile);

    public abstract void insertTracks(ArrayList<KaraokeSinger> arraylist, int position);

    public void addFiles(ArrayList<? extends UMFileArchiveFile> arraylist) {
        // Converts the archive files to tracks and inserts them at the model's row count, that is,
        // after the last row.
        this.getPlaylistModel().insertRows(KaraokeSinger.fromArchiveFiles(arraylist), this.getPlaylistModel().getRowCount());
    }

    /**
     * Appends: the position is the current track count of the playlist.
     */
    public final void importFileList(List<File> list, boolean flag, Runnable... runnables) {
        this.importFileListAt(list, this.getPlaylist().getTracks().size(), flag,
                              runnables);
    }

    /**
     * The shared end point of all imports: it builds the worker, opens the progress dialog on it,
     * records the import time and only then starts the worker. A null list does nothing; an empty
     * list still starts a worker.
     */
    public final void importFileListAt(List<File> list, int position, boolean flag, Runnable... runnables) {


        if (list != null) {
            // The flag and callbacks go to AddFilesWorker unchanged; their meaning is decided
            // there.
            AddFilesWorker worker = new AddFilesWorker(this, list, position, flag, runnables);
            new ImportProgressDialog(worker);
            SystemPreferences.getInstance().fa_refreshLastImportDateTime();
            ( (SwingWorker) worker).execute();
        }

    }

    /**
     * Imports the whole list at once at the given position with flag true, then starts one
     * recursive background scan for each directory in the list.
     */
    public final void importFilesSorted(List<File> list, int position, boolean flag,
                                        Runnable... runnables) {
        // Keeps only the entries the DirectoryFilter accepts; the full list still goes to
        // importFileListAt below.
        List<File> directories = (List<File>) CollectionUtils.select(list, new DirectoryFilter());
        this.importFileListAt(list, position, true, runnables);
        // Reverse order of File's natural ordering, so for directories /a and /b the scan for /b
        // is started first. Each scan gets the same position.
        Collections.sort(directories, Collections.reverseOrder());
        for (File file : directories) {
            this.importFileInBackground(file , true, position);
        }

    }

    public final void installListeners() {

        addKeyListener(new KeyAdapter() {
          @Override
          public final void keyPressed(KeyEvent keyevent) {

              // Shift+Tab must be tested before plain Tab, because the plain Tab test below also
              // matches when Shift is down.
              if (keyevent.getKeyCode() == KeyEvent.VK_TAB && keyevent.isShiftDown()) {
                  AbstractTrackTable.this.transferFocusBackward();
                  return;
              }

              if (keyevent.getKeyCode() == KeyEvent.VK_TAB) {
                  AbstractTrackTable.this.transferFocus();
                  return;
              }

              // Key codes 39 and 37 move the preview progress by +5 and -5 only when native
              // feature 10 is available; otherwise the key goes on to the table's usual handling.
              if (keyevent.getKeyCode() == 39 && NativePlayer.isFeatureAvailable(10)) {
                  PreviewPlayerPanel.getInstance().progressBar.nudge(5);
                  return;
              }

              if (keyevent.getKeyCode() == 37 && NativePlayer.isFeatureAvailable(10)) {
                  PreviewPlayerPanel.getInstance().progressBar.nudge( -5);
              }
          }

        });

        // Clicks on the table are handled by a PreviewClickListener that holds this table.
        this.addMouseListener(new PreviewClickListener(this));
        try {
            // Registers this table for player events; if the dispatcher throws PrioException, it
            // is logged and the table gets no player events, while the listeners added above stay
            // in place.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        }
        catch (PrioException e) {
            this.log.log(Level.WARNING, "", e);
        }



    }

    public abstract void analyzeReplayGain();

    public abstract void analyzeTracks();

    public abstract void moveUp();

    public abstract void moveDown();

    /**
     * Walks model rows 0 to rowCount - 1 through getTrackForRow, so the order and count follow the
     * model, not the sorted or filtered view. An empty model gives an empty list.
     */
    public final ArrayList<KaraokeSinger> getAllTracks() {
        int rowCount = this.getPlaylistModel().getRowCount();
        ArrayList tracks = new ArrayList();

        for (int row = 0; row < rowCount; ++row) {
            tracks.add(this.getTrackForRow(row));
        }

        return tracks;
    }

    public abstract ArrayList<KaraokeSinger> getTracksForRows(int row);

    /**
     * Returns -1 when no track is playing; otherwise it returns whatever getRowOf reports for the
     * playing track.
     */
    public final int getCurrentRow() {
        if (this.currentTrack == null) {
            return -1;
        }
        else {
            int row = this.getRowOf(this.currentTrack);
            return row;
        }
    }

    public abstract int getRowOf(KaraokeSinger track);

    /**
     * Takes a view row: indexes outside 0 to getRowCount() - 1, such as -1, give null; a valid
     * index is converted to its model row before the lookup.
     */
    public KaraokeSinger getTrackAt(int viewRow) {
        if (viewRow >= 0 && viewRow < this.getRowCount()) {
            int modelRow = this.convertRowIndexToModel(viewRow);
            return this.getPlaylistModel().getRowAt(modelRow);
        }
        else {
            return null;
        }
    }

    public abstract KaraokeSinger findTrack(boolean flag, boolean flag1);

    public abstract PlaylistPanelBase getTrackList();

    public abstract int getTrackCount();

    public abstract KaraokeSinger getNextTrack(boolean flag);

    public abstract ArrayList<KaraokeSinger> getTracks();

    public abstract SoundPlayer getPlayerModel();

    public abstract PlaylistTableModel getPlaylistModel();

    public abstract StarRatingCellRenderer getRatingRenderer();

    public abstract int getRowIndex(KaraokeSinger track);

    public abstract PlaylistCellRenderer getSortModel();

    /**
     * Sets the drop target and a drag gesture recognizer with this table as the source. Calling it
     * twice installs a second recognizer.
     */
    public final void installDragSupport() {
        this.setDropTarget(new TrackTableDropTarget(this));
        this.setDragEnabled(true);
        DragSource dragsource;
        (dragsource = DragSource.getDefaultDragSource()).
        createDefaultDragGestureRecognizer(this, 3, new DragGestureListener() {
            @Override
            public final void dragGestureRecognized(DragGestureEvent dragGestureEvent) {

                AbstractTrackTable.this.dragArmed = false;
                // A gesture that starts outside any row starts no drag.
                if (AbstractTrackTable.this.rowAtPoint(dragGestureEvent.getDragOrigin()) == -1) {
                    return;
                }
                else {
                    // The drag carries the current selection, not the row under the pointer,
                    // together with this table's source id so a drop target can tell where the
                    // tracks came from. The null cursor lets the drag source choose its default
                    // cursor.
                    KaraokeSinger[] selectedTracks = AbstractTrackTable.this.getSelectedTracks();
                    dragGestureEvent.startDrag(null,
                                                new PlaylistTransferable(AbstractTrackTable.this.
                            getSourceId(), selectedTracks));
                    return;
                }
            }
        });
    }

    public abstract KaraokeSinger[] getSelectedTracks();

    public abstract int getSourceId();

    public abstract void playTrack(KaraokeSinger track, Runnable... runnables);

    public abstract void loadTrack(KaraokeSinger track, boolean flag, Runnable... runnables);

    /**
     * With a track, it starts an asynchronous load on the given player, then stops its playback
     * and returns the load worker; with null it frees the player and returns null.
     */
    public SwingWorker startTrackWorker(boolean flag, SoundPlayer player, KaraokeSinger file) {
        SwingWorker worker = null;
        if (file != null) {
            worker = player.loadFileAsync(file, flag, new Runnable[] {});
            player.stopPlayback(true);
        }
        else {
            player.freePlayer();
        }

        return worker;
    }

    public abstract void setHighlighterEnabled(boolean enabled);

    /**
     * Returns the result of insertRow, so calling it inserts the track at that row in the model,
     * not just tests whether it could.
     */
    public boolean canMoveTrack(KaraokeSinger track, int row) {
        return this.getPlaylistModel().insertRow(track, row);
    }

    /**
     * Inserts all tracks at the position and reports true whatever happens; the flag is not read.
     */
    public final boolean moveTracks(ArrayList<KaraokeSinger> list, int position, boolean flag) {
        this.getPlaylistModel().insertRows(list, position);
        return true;
    }

    public abstract void lockRows();

    public abstract void unlockRows();

    public abstract void clearRows();

    /**
     * Hands the selected files to a new TagReadWorker and starts it without waiting for it.
     */
    public final void queueSelected() {
        ArrayList list = this.getSelectedFiles();
        TagReadWorker worker;
        (worker = new TagReadWorker(list)).execute();
    }

    /**
     * Hands the selected files to a new CoverArtWorker and starts it without waiting for it.
     */
    public final void unqueueSelected() {
        ArrayList list = this.getSelectedFiles();
        CoverArtWorker worker;
        (worker = new CoverArtWorker(list)).execute();
    }

    /**
     * Reads the selected view rows and converts each to its model index before the lookup, keeping
     * selection order. No selection gives an empty list.
     */
    public ArrayList<UMFileArchiveFile> getSelectedFiles() {
        int[] selectedRows = this.getSelectedRows();
        ArrayList list = new ArrayList(selectedRows.length);

        for (int row : selectedRows) {
            list.add(this.getTrackForRow(this.convertRowIndexToModel(row)));
        }

        return list;
    }

    public abstract KaraokeSinger getTrackForRow(int row);

    public abstract void setTrackFlag(KaraokeSinger track, boolean flag);

    public abstract boolean setTracksFlag(ArrayList<KaraokeSinger> list, boolean flag);

    public final void setColumnWidths() {


        // Columns are found by model index, so moving columns in the view does not change which
        // column gets which width.
        TableColumnExt col = this.getColumnByModelIndex(2);
        TableColumnExt col_fave = this.getColumnByModelIndex(0);
        TableColumnExt col_track = this.getColumnByModelIndex(1);
        this.getColumnByModelIndex(3);
        this.getColumnByModelIndex(4);
        TableColumnExt col_genre = this.getColumnByModelIndex(6);
        TableColumnExt col_artist = this.getColumnByModelIndex(5);
        TableColumnExt col_album = this.getColumnByModelIndex(20);
        TableColumnExt col_duration = this.getColumnByModelIndex(12);
        TableColumnExt col_preverror = this.getColumnByModelIndex(9);
        TableColumnExt col_comment = this.getColumnByModelIndex(11);
        TableColumnExt col_bitrate = this.getColumnByModelIndex(10);
        this.getColumnByModelIndex(13);
        this.getColumnByModelIndex(14);
        TableColumnExt col_timesplayed = this.getColumnByModelIndex(8);
        TableColumnExt col_path = this.getColumnByModelIndex(7);
        TableColumnExt col_nomixer = this.getColumnByModelIndex(15);
        TableColumnExt col_year = this.getColumnByModelIndex(16);
        TableColumnExt col_global_preverror = this.getColumnByModelIndex(17);
        this.getColumnByModelIndex(18);

        // Every column gets the same triple of values, mostly with the first and third equal and
        // 1000 in the middle; the comment column alone has different first and third values.
        TableColumnUtil.setColumnWidths(col, 30, 1000, 30);
        TableColumnUtil.setColumnWidths(col_fave, 25, 1000, 25);
        TableColumnUtil.setColumnWidths(col_track, 30, 1000, 30);
        TableColumnUtil.setColumnWidths(col_genre, 55, 1000, 55);
        TableColumnUtil.setColumnWidths(col_artist, 50, 1000, 50);
        TableColumnUtil.setColumnWidths(col_album, 50, 1000, 50);
        TableColumnUtil.setColumnWidths(col_duration, 68, 1000, 68);
        TableColumnUtil.setColumnWidths(col_preverror, 65, 1000, 65);
        TableColumnUtil.setColumnWidths(col_comment, 30, 1000, 50);
        TableColumnUtil.setColumnWidths(col_bitrate, 60, 1000, 60);
        TableColumnUtil.setColumnWidths(col_timesplayed, 60, 1000, 60);
        TableColumnUtil.setColumnWidths(col_path, 30, 1000, 30);
        TableColumnUtil.setColumnWidths(col_nomixer, 70, 1000, 70);
        TableColumnUtil.setColumnWidths(col_year, 65, 1000, 65);
        // Only this column is checked for null before its widths are set.
        if (col_global_preverror != null) {
            TableColumnUtil.setColumnWidths(col_global_preverror, 22, 1000, 22);
        }
       }

    public abstract void setShowHeader(boolean flag);

    public abstract void resetLayout();

    public final void openFolderInExplorer() {

          Thread openThread;
          (openThread = new Thread(new Runnable() {
              @Override
              public final void run() {
                KaraokeSinger track;
                  // Does nothing when there is no selected track or it has no path.
                  if ( (track = AbstractTrackTable.this.getSelectedTrack()) == null ||
                      track.getPath() == null) {
                      return;
                  }

                    boolean opened;
                    // A failure is only logged at info level; the user is not told.
                    if (!(opened = DesktopUtils.openFile(track.getPath()))) {
                        AbstractTrackTable.this.log.info("Failed opening folder " +
                                track.getPath() +
                            " in Explorer");
                    }

              }

          })).start();
    }

    public abstract KaraokeSinger getSelectedTrack();

    /**
     * Frees the players of all given tracks that are currently loaded and returns those tracks.
     */
    public static ArrayList<KaraokeSinger> filterPlayable(ArrayList<KaraokeSinger> tracks) {
        // Passing an empty list returns an empty list and touches no player.
        DualPlayerController controller = DualPlayerController.getInstance();
        ArrayList freedTracks = new ArrayList(2);

        for (KaraokeSinger track : tracks) {
            // Each track is cast to UMFileArchiveFile, so a track of another type throws
            // ClassCastException.
            if (controller.isFileCurrent( (UMFileArchiveFile) track)) {
                controller.getPlayerForTrack(track).freePlayer();
                freedTracks.add(track);
            }
        }

        return freedTracks;
    }


    @Override
    public Insets getAutoscrollInsets() {
        return this.autoscrollMargins;
    }

    @Override
    public void autoscroll(Point point) {
        Rectangle rectangle;
        // A point outside the visible area is ignored. Example: visible (0,0,400,300) with
        // 20-pixel insets gives an inner area (20,20,360,260).
        if ((rectangle = this.getVisibleRect()).contains(point)) {
            Insets insets;
            Rectangle rectangle1 = new Rectangle(rectangle.x +
                (insets = this.getAutoscrollInsets()).
                left,
                rectangle.y +
                insets.top,
                rectangle.width -
                insets.left -
                insets.right,
                rectangle.height -
                insets.top -
                insets.bottom);
            // Only a point in the margin band scrolls. For point (10,150): x changes by
            // min(0,-10)+max(0,-370) = -10 and y by 0, so the view scrolls 10 pixels left. For
            // (395,290): x changes by 0+max(0,15) = +15 and y by 0+max(0,10) = +10.
            if (!rectangle1.contains(point)) {
                rectangle.x += Math.min(0, point.x -
                                        rectangle1.x) +
                    Math.max(0,
                             (point.x - rectangle1.x) -
                             rectangle1.width);
                rectangle.y += Math.min(0, point.y -
                                        rectangle1.y) +
                    Math.max(0,
                             (point.y - rectangle1.y) -
                             rectangle1.height);
                this.scrollRectToVisible(rectangle);
            }
        }
    }

    @Override
    public final void importFromITunesPlaylists() {
        // The import starts only when the chooser fires APPROVED_PROPERTY; any other property
        // change is ignored.
        final ITunesPlaylistChooser chooser;
        (chooser = new ITunesPlaylistChooser()).addPropertyChangeListener(new
                PropertyChangeListener() {
            @Override
            public final void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                if (propertyChangeEvent.getPropertyName().equals(ITunesPlaylistChooser.APPROVED_PROPERTY)) {
                    Vector vector = chooser.getSelectedItems();
                    // The worker gets the selected items and this table; the monitor dialog is
                    // built on the worker before execute starts it.
                    TrackImportWorker importWorker = new TrackImportWorker(ITunesManager.
                            getInstance(),
                            vector,
                            AbstractTrackTable.this);
                    new ImportMonitorDialog(vector, importWorker);
                    ((SwingWorker) importWorker).execute();
                }

            }

        });

    }

    @Override
    public final void installSearchable() {
        DoubleClickAction action;
        // The double-click action preference picks the behaviour; with the ID3 dialog action only
        // the row sorter is installed.
        if ( (action = SystemPreferences.getInstance().pl_getTableDoubleClickAction()) ==
            DoubleClickAction.ACTION_ID3_DIALOG) {
            this.installRowSorter();
            return;
        }

        if (action == DoubleClickAction.ACTION_PREVIEWPLAYER) {
            KaraokeSinger track;
            KaraokeSinger[] selected = this.getSelectedTracks();
            // Only the first selected track is previewed. An empty selection previews nothing.
            if (selected.length > 0 && (track = selected[0]) != null) {
                // Event type 24 carries the track, this table and the track's row inside a
                // SampleDropPosition.
                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new
                        PlayerEvent(24, new SampleDropPosition(
                        track, this, this.getRowOf(track))));
            }
        }
        else if (action == DoubleClickAction.ACTION_LOAD_TRACK) {
            // With the load-track action only the highlighter is switched on here; any other
            // action does nothing.
            this.setHighlighterEnabled(true);
        }
    }

    public final void exportSelectedTracks() {

        KaraokeSinger[] tracks = this.getSelectedTracks();

        // The array has one slot per selected track and x fills them in selection order.
        File[] files = new File[tracks.length];
        int x = 0;
        for (KaraokeSinger selectedTrack : tracks) {
            files[x] = selectedTrack.getFile(); x++;
        }
        // The files go to the shared archive panel, which runs the export.
        FileArchivePanel.getInstance().exportTracksByFC(files);
    }

    public final InputMap installKeyBindings() {

        // Bindings in this map fire while the table or any component inside it, such as a cell
        // editor, has focus.
        InputMap inputMap = this.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        AbstractAction abstractaction = new AbstractAction("loadTrack") {
            @Override
            public final void actionPerformed(ActionEvent actionevent) {
                AbstractTrackTable.this.setHighlighterEnabled(true);
            }
        };
        this.getActionMap().put("loadTrack", abstractaction);
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "loadTrack");
        abstractaction = new AbstractAction("deleteFile") {
            @Override
            public final void actionPerformed(ActionEvent actionevent) {
                AbstractTrackTable.this.deleteSelected();
            }
        };
        this.getActionMap().put("deleteFile", abstractaction);
        // Delete needs Ctrl held; Delete alone is not bound here.
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.CTRL_DOWN_MASK), "deleteFile");
        abstractaction = new AbstractAction("tabFocusBackward") {
            @Override
            public final void actionPerformed(ActionEvent actionevent) {
                AbstractTrackTable.this.transferFocusBackward();
            }
        };
        this.getActionMap().put("tabFocusBackward", abstractaction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "tabFocusBackward");
        abstractaction = new AbstractAction("tabFocusForward") {
            @Override
            public final void actionPerformed(ActionEvent actionevent) {
                AbstractTrackTable.this.transferFocus();
            }
        };
        this.getActionMap().put("tabFocusForward", abstractaction);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabFocusForward");
        // The 1 is passed on to LoggingAction unchanged.
        LoggingAction loggingaction = new LoggingAction("previewTrack", 1) {
            @Override
            public final void actionPerformed(ActionEvent actionevent) {
                // The preview is requested from a new thread. The editing check and the selection
                // are read there, not on the event thread, so they may differ from their state at
                // the keystroke; a click on a preview cell hands on its row, which the table may
                // not have selected yet.
                final int row = actionevent instanceof ActionEventWithRow ? ((ActionEventWithRow) actionevent).trackIndex : -1;
                Thread previewThread;
                (previewThread = new Thread(new Runnable() {
                    @Override
                    public final void run() {
                        if (!AbstractTrackTable.this.isEditing()) {
                            // A row from a click is looked up through getTrackAt, which converts
                            // the view row and returns null when it is out of range; with no row
                            // the selected track is used, and nothing plays when either gives
                            // null.
                            KaraokeSinger spfile; spfile = row >= 0 ? AbstractTrackTable.this.getTrackAt(row) : AbstractTrackTable.this.getSelectedTrack();
                            if (spfile != null) {
                                PreviewPlayerPanel.getInstance();
                                PreviewPlayerPanel.requestPlay(spfile, AbstractTrackTable.this,
                                        row >= 0 ? row : AbstractTrackTable.this.getSelectedRow());
                            }
                        }
                    }

                })).start();
            }

        };
        this.getActionMap().put("previewTrack", loggingaction);
        // The preview key comes from preferences and is read only once, when the bindings are
        // installed.
        inputMap.put(SystemPreferences.getInstance().fa_getPreviewPlayerKeyStroke(),
                     "previewTrack");
        return inputMap;

    }

    public void setCellRenderers() {

        // One renderer instance is shared by both date columns.
        final LocalDateCellRenderer defaultTableCellRenderer = new LocalDateCellRenderer();

        TableColumnExt table;
        // A column missing from the table is skipped, not created.
        if ( (table = this.getColumnByModelIndex(22)) != null) {
            table.setCellRenderer(defaultTableCellRenderer);
        }

        if ( (table = this.getColumnByModelIndex(24)) != null) {
            table.setCellRenderer(defaultTableCellRenderer);
        }

    }

    public final void setColumnVisible(boolean flag) {

        TableColumnExt table;
        // Column 25 and the second column of the custom column control are shown or hidden
        // together; with any other column control only column 25 changes.
        if ( (table = this.getColumnByModelIndex(25)) != null) {
            table.setVisible(flag);
        }
        if (this.getColumnControl() instanceof SearchableTable.ColumnControl)
        ( (SearchableTable.ColumnControl) this.getColumnControl()).setSecondColumnVisible(flag);
    }

    @Override
    public UMFileArchiveFile[] clearSortHeader() {
        // These overrides serve the archive file interface by delegating to the track methods and
        // the playlist model.
        return this.getSelectedTracks();
    }

    @Override
    public UMFileArchiveFile getSelectedFile() {
        return this.getSelectedTrack();
    }

    @Override
    public UMFileArchiveFile getFileAt(int row) {
        return this.getTrackForRow(row);
    }

    @Override
    public AbstractTableModel getTableModel() {
        return this.getPlaylistModel();
    }

}
