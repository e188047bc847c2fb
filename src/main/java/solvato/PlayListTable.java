/*
 * Shows one deck's playlist as a SwingX table and turns user input and player events into changes
 * to that playlist and deck. The constructor wires the PlaylistTableModel, renderers, header
 * alignment, context menu, mouse and model listeners, drag support and the Delete key. The
 * playlist model is observed, so notifications from a DatabaseTrackList trigger refreshModel.
 * playerStateChanged reacts to events from the table's deck by stopping it, loading the next row,
 * starting playback or removing a track, steered by the preferences and by whether AutoDj is
 * active. Row removal goes through setTracksFlag, which may stop or spare a looping deck, while
 * deleteSelected also deletes the files from disk in a SwingWorker behind a progress dialog.
 */
package solvato;

import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Its listener roles: drag gestures export the selection, Observer refreshes from the model,
 * PreferenceChangeListener defers to the base class, and PlayerStateListener drives the deck
 * reactions.
 */
public final class PlayListTable extends AbstractTrackTable implements DragGestureListener, Observer, PreferenceChangeListener, PlayerStateListener {
    private Logger logger;
    private Messages translator;

    /**
     * Panel that supplies the playlist model at construction and whose deck's player id
     * getSourceId returns.
     */
    public PlaylistPanel playListContext;
    private PlaylistModel playList;
    private PlaylistTableModel tableModel;
    private PlaylistMouseListener mouseHandler;

    /**
     * Must be non-null, since the constructor reads deck.player and deck.playerManager; its
     * currentFile is read throughout to find the loaded row.
     */
    SoundPlayer deck;

    private PlaylistCellRenderer cellRenderer;
    /**
     * Set in setCellRenderers from model column 12; getRatingRenderer casts this column's
     * renderer.
     */
    private TableColumnExt durationColumn;

    private ColumnRenderer ratingRenderer;
    private TableColumnExt meterColumn;

    /**
     * Monitor for the removal block in setTracksFlag, taken inside the table's own monitor that
     * the synchronized method already holds.
     */
    private Boolean lock = false;
    /**
     * Monitor entered by the Delete key actions bound in the constructor.
     */
    private DeleteLock deleteLock = new DeleteLock();

    final class DeleteLock {
        public boolean locked = false;

        public DeleteLock() {
        }
    }

    /**
     * True only while startPlaybackIfEmpty runs its load block; playerStateChanged checks it
     * before the tracks-mode auto-load on a type 10 event.
     */
    private boolean skipAutoLoad = false;

    Timer refreshTimer;

    static {
        // A static write made once when this class initializes, so it affects every reader of that
        // SearchTable field, not only this table.
        SearchTable.requestFocusOnSelect = false;
    }

    public PlayListTable(final SoundPlayer deck, PlaylistPanel playListContext) {
        super();

        this.deck = deck;
        translator = UiDefaultsRegistry.getMessages();
        logger = Logger.getLogger(this.getClass().getName());
        theme = Skin.getInstance();

        this.playListContext = playListContext;
        this.playList = playListContext.model;
        // The deck's player id makes the component name differ per deck.
        setName("playlisttable" + deck.player.getPlayerId());

        setFocusable(true);
        setFocusCycleRoot(true);
        setColumnControlVisible(true);
        setFillsViewportHeight(true);

        // The model must be installed before setCellRenderers, which looks columns up by model
        // index.
        tableModel = new PlaylistTableModel(this.deck.playerManager, playList, this);
        setModel(tableModel);

        setCellRenderers();

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setColumnWidths();

        boolean nativeLnf = Skin.getInstance().nativeLnf;

        tableHeader = getTableHeader();
        tableHeader.setReorderingAllowed(true);
        final AlignedCellRenderer headerTextAlignmentRenderer = new AlignedCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

                // Alignment is keyed on the model index, so it follows a column the user drags
                // elsewhere, as reordering is allowed; for example model column 5 stays
                // right-aligned in any position, and unlisted columns are centered.
                switch (table.convertColumnIndexToModel(column)) {
                    case 3:
                    case 4:
                    case 8:
                    case 10:
                    case 13:
                        label.setHorizontalAlignment(SwingConstants.LEFT);
                        break;
                    case 5:
                        label.setHorizontalAlignment(SwingConstants.RIGHT);
                        break;
                    default:
                        label.setHorizontalAlignment(SwingConstants.CENTER);
                }

                return label;
            }
        };
        tableHeader.setDefaultRenderer(headerTextAlignmentRenderer);

        setComponentPopupMenu(new PlaylistContextMenu(this));

        // From here the table receives model notifications; update acts only on those sent by a
        // DatabaseTrackList.
        playList.addObserver(this);
        mouseHandler = new PlaylistMouseListener(this);
        addMouseListener(mouseHandler);
        getModel().addTableModelListener(new PlayListTableModelListener(this));
        super.installListeners();
        installDragSupport();

        final PlayListTable table = this;
        final InputMap inputMap = super.installKeyBindings();

        // Delete, and Backspace on a Mac, call setFilterEnabled, which passes the selected tracks
        // to setTracksFlag with flag false; the rows leave the playlist while the files stay on
        // disk.
        Action act = new AbstractAction("removeTrack") {
            public void actionPerformed(ActionEvent e) {
                synchronized (deleteLock) {
                    table.setFilterEnabled(false);
                }
            }
        };

        table.getActionMap().put("removeTrack", act);
        if (OperatingSystem.isMac()) {
            inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
        }
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeTrack");
        act = new AbstractAction("removeTrackReleased") {
            public void actionPerformed(ActionEvent ev) {
                synchronized (deleteLock) {
                }
            }
        };
        table.getActionMap().put("removeTrackReleased", act);
        inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "removeTrackReleased");

        DockManager store = DockManager.getInstance();
        // Registers the table with the dock manager together with the columns that preferences
        // hide by default.
        store.addTable(this, SystemPreferences.getInstance().getDefaultPlayListTableHiddenColumns());

        // With sorting off, view rows stay in playlist order, which unlockRows and clearRows rely
        // on when they pass view rows straight to swapTracks.
        setSortable(false);

        updateUI();

        // Model column 25 starts hidden; the null check covers a layout where the column is
        // absent.
        TableColumnExt col = getColumnByModelIndex(25);
        if (col != null && col.isVisible()) {
            col.setVisible(false);
        }

        // Only a SearchableTable column control offers the second-column switch, so other controls
        // are left alone.
        if ((getColumnControl() instanceof SearchableTable.ColumnControl)) {
            ((SearchableTable.ColumnControl) getColumnControl()).setSecondColumnVisible(false);
        }
    }

    /**
     * Sets the cell renderers, cell editors and highlighters of the columns.
     */
    @Override
    public void setCellRenderers() {
        // set up renderer for our columns
        cellRenderer = new PlaylistCellRenderer(this, playListContext.model);
        // One renderer instance serves all four value classes, so default cells are drawn alike
        // whatever the column type.
        setDefaultRenderer(Object.class, cellRenderer);
        setDefaultRenderer(Integer.class, cellRenderer);
        setDefaultRenderer(Double.class, cellRenderer);
        setDefaultRenderer(Long.class, cellRenderer);

        TrackRowHighlighter colHighlight = new TrackRowHighlighter(this);

        // This replaces any highlighters set before, leaving the track-row highlighter as the only
        // one.
        setHighlighters(new Highlighter[]{colHighlight});

        // Model column 12 gets the star rating renderer and editor. getRatingRenderer reads it
        // back from this field.
        durationColumn = getColumnByModelIndex(12);
        if (durationColumn != null) {
            durationColumn.setCellRenderer(new StarRatingCellRenderer());
            durationColumn.setCellEditor(new StarRatingCellEditor());
        }

        // Model column 18 is edited through a combo box listing every MeterEnum constant.
        meterColumn = getColumnByModelIndex(18);
        if (meterColumn != null) {
            ThemedComboBox comboBox = new ThemedComboBox(MeterEnum.values());
            meterColumn.setCellEditor(new DefaultCellEditor(comboBox));
        }

        ratingRenderer = new ColumnRenderer(this);

        // Column 2 draws with the ColumnRenderer and column 17 with a status renderer; each lookup
        // is skipped when the column is absent.
        TableColumnExt col = getColumnByModelIndex(2);
        if (col != null) {
            col.setCellRenderer(ratingRenderer);

        }

        StatusCellRenderer statusCellRenderer = new StatusCellRenderer();

        col = getColumnByModelIndex(17);
        if (col != null) {
            col.setCellRenderer(statusCellRenderer);

        }

        // The base class runs last, after this table's column renderers are in place.
        super.setCellRenderers();
    }

    /**
     * The argument is not used: returns the model row of the deck's current file, or 0 when that
     * lookup is negative.
     */
    @Override
    public int indexOfTrack(KaraokeSinger track) {
        int row;
        if ((row = getRowOf(deck.currentFile)) < 0) {
            row = 0;
        }
        return row;
    }

    /**
     * Loads the selected track immediately; nothing happens when no track is selected.
     */
    @Override
    public void setHighlighterEnabled(boolean pressed) {
        final KaraokeSinger t = getSelectedTrack();
        if (t != null && deck != null && t != null) {
            // Handed to the deck's load call; when it runs, play is clicked only if the
            // start-on-double-click preference is on and the deck's current file equals this
            // track.
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick()
                            && t.equals(deck.currentFile)) {
                        deck.playButton.doClick(0);
                    }
                }
            };
            loadTrack(t, true, r);
        }
    }

    /**
     * The argument is not used; the selected tracks are removed through setTracksFlag with flag
     * false, so a looping deck may be asked before its track is taken.
     */
    @Override
    public void setFilterEnabled(boolean enabled) {
        setTracksFlag(getTracks(), false);
    }

    /**
     * Deletes the selected files from disk, asking per file, in a SwingWorker shown by a progress
     * dialog; deleted tracks also leave the playlist and the file archive.
     */
    @Override
    public void deleteSelected() {
        SwingWorker<Boolean, Object> sw = new SwingWorker<Boolean, Object>() {
            @Override
            protected Boolean doInBackground() throws Exception {
                String dialogTitle = translator.getString("general/dialogs/delete_file_confirmation/title", true);
                String dialogText = translator.getString("general/dialogs/delete_file_confirmation/message", true);
                String errText = translator.getString("general/dialogs/delete_file_error/title", true);
                String errTextText = translator.getString("general/dialogs/delete_file_error/message", true);
                String deleteText = translator.getString("general/dialogs/delete_file_confirmation/delete", true);
                String deleteAllText = translator.getString("general/dialogs/delete_file_confirmation/delete_all", true);
                String cancelText = translator.getString("general/dialogs/delete_file_confirmation/cancel", true);

                // Each button label falls back to English text when the translation is null or
                // empty.
                if (deleteText == null || deleteText.length() <= 0) {
                    deleteText = "Delete";
                }

                if (deleteAllText == null || deleteAllText.length() <= 0) {
                    deleteAllText = "Delete All";
                }

                if (cancelText == null || cancelText.length() <= 0) {
                    cancelText = "Cancel";
                }

                try {

                    boolean deleteAll = false;
                    KaraokeSinger[] fileList = getSelectedTracks();
                    String[] options;
                    // With more than one file a Delete All choice sits in the middle, so Cancel is
                    // always the last option.
                    if (fileList.length > 1) {
                        options = new String[]{deleteText, deleteAllText, cancelText};
                    } else {
                        options = new String[]{deleteText, cancelText};
                    }
                    for (KaraokeSinger f : fileList) {
                        if (!deleteAll) {
                            int retVal = MainFrameDialogUtil.showOptionDialog(JFrame.getFrames()[0],
                                    String.format(dialogText, f.getPathStr()), dialogTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                            // A closed dialog gives a negative value and Cancel the last index;
                            // both end the loop. With three options, 0 deletes this file, 1 also
                            // sets deleteAll so later files skip the dialog, and 2 or -1 stop;
                            // with two options only 0 deletes.
                            if (retVal < 0 || retVal >= options.length - 1) {
                                break;
                            }
                            if (retVal > 0) {
                                deleteAll = true;
                            }
                        }
                        // The preference picks trash or permanent deletion; a failure shows an
                        // error and the loop moves on to the next file.
                        boolean deleted = DesktopUtils.deleteFile(f.getPath(), SystemPreferences.getInstance().isDeleteFilesToTrash());

                        if (!deleted) {
                            logger.info("Delete file " + f.getPathStr() + " -> ERROR.");
                            MainFrameDialogUtil.showMessage(String.format(errTextText, f.getPathStr()), errText, JOptionPane.OK_OPTION);
                        } else {
                            logger.info("Delete file " + f.getPathStr() + " -> OK.");
                            final KaraokeSinger deletedTrack = f;
                            // invokeAndWait runs the table and model update on the event thread
                            // and blocks the worker until it finishes, so the archive removal
                            // below always comes after it.
                            SwingUtilities.invokeAndWait(new Runnable() {
                                @Override
                                public void run() {
                                    int selCount = playList.getSelectedCount();
                                    setTrackFlag(deletedTrack, false);
                                    // The playlist model's selected count picks the deck model to
                                    // update: exactly 2 picks player2, any other count player1.
                                    if (selCount == 2) {
                                        deck.playerManager.player2.controller.model.updateTrack(deletedTrack);
                                    } else {
                                        deck.playerManager.player1.controller.model.updateTrack(deletedTrack);
                                    }
                                }
                            });
                            FileArchive.getInstance().removeFileFromFA(f);
                        }
                    }
                    // Runs once after the loop, also when Cancel ended it early.
                    FileArchive.getInstance().checkFAConsistency();
                } catch (Throwable t) {
                    logger.log(Level.WARNING, "", t);
                }
                return true;
            }

            // done runs on the event thread after the worker, refreshing the table and the archive
            // panel.
            @Override
            protected void done() {
                fireDataChanged();
                FileArchivePanel.getInstance().showSelectedGroup();
            }
        };

        String dialogTitle = translator.getString("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title", true);
        String dialogText = translator.getString("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message", true);
        // The dialog is given the worker; startTask begins it.
        SpreadProgressDialog dlg = new SpreadProgressDialog(sw, dialogTitle, dialogText);

        dlg.startTask();
    }

    /**
     * Maps each selected view row to its model row; the array has one entry per selected row, in
     * getSelectedRows order.
     */
    @Override
    public KaraokeSinger[] getSelectedTracks() {
        int[] selection = getSelectedRows();

        KaraokeSinger[] tracks = new KaraokeSinger[selection.length];
        int i = 0;
        for (int rowIndex : selection) {
            int index = convertRowIndexToModel(rowIndex);
            KaraokeSinger track = getTrackForRow(index);
            tracks[i++] = track;
        }
        return tracks;
    }

    @Override
    public KaraokeSinger getSelectedTrack() {
        int index = convertRowIndexToModel(getSelectedRow());
        KaraokeSinger track = getTrackForRow(index);
        return track;
    }

    /**
     * Finds the model row index of the given track.
     */
    @Override
    public int getRowOf(KaraokeSinger t) {
        return ((PlaylistTableModel) getModel()).indexOfRow(t);
    }

    /**
     * Loads the given track into the deck.
     */
    @Override
    public void playTrack(final KaraokeSinger t, Runnable... runnable) {
        // A non-immediate load, unlike loadTrack where the caller chooses.
        deck.loadFileAsync(t, false, runnable);
    }

    /**
     * Returns the model row of the deck's current file, or -1 when nothing is loaded; findTrack
     * and getNextTrack start from this row.
     */
    @Override
    public int getTrackCount() {
        KaraokeSinger current;
        if ((current = deck.currentFile) == null) {
            return -1;
        }
        return ((PlaylistTableModel) getModel()).indexOfRow(current);
    }

    @Override
    public void setShowHeader(boolean b) {
    }

    @Override
    public SoundPlayer getPlayerModel() {
        return deck;
    }

    @Override
    public PlaylistCellRenderer getSortModel() {
        return cellRenderer;
    }

    @Override
    public void dragGestureRecognized(DragGestureEvent e) {
        // The selected tracks travel in a PlaylistTransferable tagged with this table's source id;
        // the null cursor leaves the drag cursor to the default.
        KaraokeSinger[] tracks = getSelectedTracks();

        e.startDrag(null, new PlaylistTransferable(getSourceId(), tracks));
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void update(Observable o, Object arg) {

        // Only notifications from a DatabaseTrackList refresh the model; any other observable is
        // ignored.
        if (o instanceof DatabaseTrackList) {
            logger.finer("PlayList has changed! Update view.");
            refreshModel();
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener playerState) {
    }

    @Override
    public void playerStateChanged(PlayerEvent playerState) {

        // In waitlist mode every event is dropped, including the base-class handling below.
        if (preferences.isWaitlistMode()) {
            return;
        }
        super.playerStateChanged(playerState);

        // Only events from this table's deck reach the branches below; the type 30 check at the
        // end applies to events from any deck.
        if (playerState.deck == deck) {
            // Type 10 does nothing while AutoDj is active; otherwise the deck is stopped and one
            // choice follows, in order: the tracks-mode auto-load, removing the event's track, or
            // loading the next track.
            if (playerState.type == 10) {
                if (AutoDj.getInstance().isAutoDjActive()) {
                    //nothing
                } else {
                    final SoundPlayer player = playerState.deck;
                    player.stopPlayback(true);

                    // Waitlist and AutoDj were already ruled out above, so here tracks mode and
                    // skipAutoLoad decide.
                    if (!preferences.isWaitlistMode() && !AutoDj.getInstance().isAutoDjActive()
                            && preferences.sp_isTracksModeOn(getSourceId()) && !skipAutoLoad) {
                        final KaraokeSinger t = playerState.getTrack();
                        Runnable startPlaybackRunnable = new PlayListAutoDjPauseTask(this, t);
                        // Picks the row after the event's track, forward without wrap;
                        // PlayListAutoDjPauseTask receives that track and is handed to the load
                        // call.
                        loadTrack(getTrackForRow(getNextRow(getRowOf(t), true, false)), true, startPlaybackRunnable);
                    } else if (preferences.isRemovePlayedFiles()) {
                        setTrackFlag(playerState.getTrack(), false);
                    } else if (preferences.sp_isLoadNextTrackWhenSongHasFinished()) {
                        KaraokeSinger nextTrack = getTrackForRow(getNextRow(getRowOf(player.currentFile), true, false));
                        // Passes the row after the deck's current file to startTrackWorker with
                        // false.
                        startTrackWorker(false, PlayListTable.this.deck, nextTrack);
                    }
                }
            } else if (playerState.type != 28 && playerState.type == 0) {

                int index = getSelectedRow();
                SoundPlayer player = playerState.deck;
                // For type 0 the deck's track display first shows its list position, then AutoDj
                // or tracks mode decide what follows.
                player.trackDisplay.setCount(player.getListPosition());

                if (AutoDj.getInstance().isAutoDjActive()) {
                    if (preferences.isPlayOrder_DJ_Mode()) {
                        KaraokeSinger track = playerState.getTrack();
                        KaraokeSinger fixedTrack = getTrackForRow(0);
                        // A null row 0 means the playlist is empty; otherwise the event's track is
                        // passed with row 0 to canMoveTrack.
                        if (fixedTrack != null) {
                            canMoveTrack(track, 0);
                        }
                    }
                } else {
                    // Defaults to true: null data fails on unboxing and other types on the cast,
                    // both logged, so playback is then not started here.
                    boolean isRandomAutoPlay = true;
                    try {
                        // The load task sends whether the load plays on by its own rule
                        // (resumePlaying); only other loads are started here in tracks mode.
                        isRandomAutoPlay = (Boolean) playerState.data;
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                    }
                    if (preferences.sp_isTracksModeOn(getSourceId()) && isRandomAutoPlay == false) {
                        deck.startPlayback(true);
                    }
                }
            }
            // Checked after the branches above; in automix or tracks mode the deck that sent the
            // event loads PlaylistManager's track 2.
            if (playerState.type == 23) {
                if (preferences.isRemovePlayedFiles() || FadingControlPanel.getInstance().isAutomixSelected()
                        || preferences.sp_isTracksModeOn(getSourceId())) {
                    playList.containsTrack(playerState.getTrack());
                }
                if (FadingControlPanel.getInstance().isAutomixSelected() || preferences.sp_isTracksModeOn(getSourceId())) {

                    SoundPlayer otherPlayer = playerState.deck;
                    if (otherPlayer != null) {
                        otherPlayer.loadFileAsync(PlaylistManager.getInstance().getTrack(2), false);
                    }
                }
            }
        }

        if (!preferences.isWaitlistMode()) {
            // With AutoDj active in DJ play order, type 30 passes the current file to lockRows.
            if (playerState.type == 30 && SystemPreferences.getInstance().isPlayOrder_DJ_Mode() && AutoDj.getInstance().isAutoDjActive()) {
                lockRows();
            }
        }
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent preferenceChangeEvent) {
        // Adds nothing beyond the base-class handling.
        super.preferenceChange(preferenceChangeEvent);
    }

    /**
     * The argument is not used; every track from getAllTracks goes through setTracksFlag with flag
     * false, removing all rows that no deck keeps.
     */
    @Override
    public void setShowAll(boolean selected) {
        ArrayList<KaraokeSinger> allTracks = getAllTracks();
        setTracksFlag(allTracks, false);
    }

    @Override
    public void removeFile(UMFileArchiveFile file) {
        System.out.println("unused?");
    }

    @Override
    public int getSourceId() {
        // Used for the tracks-mode preference, track slots and drag transfers.
        return playListContext.deck.player.getPlayerId();
    }

    @Override
    public void insertTrack(KaraokeSinger track, int index) {
        getPlaylistModel().moveRow(track, index);
    }

    @Override
    public void updateFile(UMFileArchiveFile file) {
        // Converts the archive file to a track stamped with this table's source id and asks the
        // model to remove that row.
        PlaylistTableModel model = (PlaylistTableModel) getModel();
        KaraokeSinger track = KaraokeSinger.fromArchiveFile(file);
        track.slot = getSourceId();
        model.removeRow(track);
    }

    @Override
    public void updateTrack(KaraokeSinger track) {
        ((PlaylistTableModel) getModel()).removeRow(track);
    }

    @Override
    public void insertTracks(ArrayList<KaraokeSinger> tracks, int index) {
        getPlaylistModel().moveRows(tracks, index);
    }

    @Override
    public void analyzeReplayGain() {
        ArrayList<UMFileArchiveFile> selectedTracks;
        // An empty selection starts no worker; execute runs the worker off the event thread.
        if ((selectedTracks = getSelectedFiles()).size() <= 0) {
            return;
        }
        ReplayGainWorker worker = new ReplayGainWorker(selectedTracks);
        worker.execute();
    }

    @Override
    public ArrayList<UMFileArchiveFile> getSelectedFiles() {
        int[] selection = getSelectedRows();

        // Same mapping as getSelectedTracks, collected as archive files in selection order.
        ArrayList<UMFileArchiveFile> tracks = new ArrayList<UMFileArchiveFile>(selection.length);
        for (int rowIndex : selection) {
            int index = convertRowIndexToModel(rowIndex);
            KaraokeSinger track = getTrackForRow(index);
            tracks.add(track);
        }
        return tracks;
    }

    @Override
    public void analyzeTracks() {
        ArrayList<UMFileArchiveFile> selectedTracks;
        if ((selectedTracks = getSelectedFiles()).size() > 0) {
            FileAnalysisWorker worker = new FileAnalysisWorker(selectedTracks);
            worker.execute();
        }
    }

    @Override
    public void moveUp() {
        // Only requests focus; the playlist order is unchanged.
        requestFocus();
    }

    public void loadFirstTrackIfChanged() {
        KaraokeSinger first = getTrackAt(0);
        // Loads row 0 only when the deck holds a file that differs from it; an empty deck is left
        // empty.
        if (deck.currentFile != null && !deck.currentFile.equals(first)) {
            playTrack(first);
        }
    }

    /**
     * Empties the whole model.
     */
    @Override
    public void moveDown() {
        ((PlaylistTableModel) getModel()).clearAll();
    }

    @Override
    public ArrayList<KaraokeSinger> getTracksForRows(int startRow) {
        int rowCount = getRowCount();
        ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
        // A negative start returns all tracks; otherwise each view row from startRow on is mapped
        // to its model row, giving an empty list when startRow is at or past the row count.
        if (startRow < 0) {
            return getAllTracks();
        }
        for (int row = startRow; row < rowCount; row++) {
            tracks.add(getTrackForRow(convertRowIndexToModel(row)));
        }
        return tracks;
    }

    @Override
    public KaraokeSinger findTrack(boolean forward, boolean wrap) {
        // Starts at the row getNextRow picks from the current file's row and walks on while the
        // track is non-null but its file does not exist; the first existing file or a null track
        // is returned.
        int row = getNextRow(getTrackCount(), forward, wrap);
        KaraokeSinger track;
        for (track = getTrackForRow(row); track != null && !track.exists(); track = getTrackForRow(row++)) {
        }
        return track;
    }

    @Override
    public KaraokeSinger getNextTrack(boolean wrap) {
        // Takes the row getPreviousRow gives from the current file's row, honouring wrap.
        return getTrackForRow(getPreviousRow(getTrackCount(), wrap));
    }

    @Override
    public ArrayList<KaraokeSinger> getTracks() {
        // The same tracks as getSelectedTracks, returned as a list.
        int[] selection = getSelectedRows();

        ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>(selection.length);
        for (int rowIndex : selection) {
            tracks.add(getTrackForRow(convertRowIndexToModel(rowIndex)));
        }
        return tracks;
    }

    @Override
    public PlaylistTableModel getPlaylistModel() {
        PlaylistTableModel model = (PlaylistTableModel) getModel();
        return model;
    }

    @Override
    public StarRatingCellRenderer getRatingRenderer() {
        return (StarRatingCellRenderer) durationColumn.getCellRenderer();
    }

    @Override
    public int getRowIndex(KaraokeSinger track) {
        return getPlaylistModel().indexOfRow(track);
    }

    public void loadNextIfEmpty(int nextIdx) {
        // Loads only into an empty deck: row 0 directly under AutoDj in DJ play order, otherwise
        // the row getNextRow picks from nextIdx - 1, through startTrackWorker with true.
        if (preferences.isPlayOrder_DJ_Mode() && AutoDj.getInstance().isAutoDjActive()) {
            KaraokeSinger track = getTrackAt(0);
            if (deck.currentFile == null) {
                deck.loadFileAsync(track, false);
            }
        } else {
            nextIdx = nextIdx - 1;// to be treated as next below
            KaraokeSinger track;
            if ((track = deck.currentFile) == null) {
                int index = getNextRow(nextIdx, true, false);
                track = getTrackForRow(index);
                startTrackWorker(true, this.deck, track);
            }
        }
    }

    @Override
    public void loadTrack(KaraokeSinger track, boolean immediate, Runnable... runnables) {
        deck.loadFileAsync(track, immediate, runnables);
    }

    @Override
    public KaraokeSinger getTrackForRow(int row) {
        // A negative row, as getRowOf can give, yields null without asking the model.
        if (row >= 0) {
            return ((PlaylistTableModel) getModel()).getRowAt(row);
        }
        return null;
    }

    @Override
    public void lockRows() {
        // With a file loaded, passes it and row 0 to canMoveTrack; an empty deck leaves the rows
        // alone.
        if (deck.currentFile != null) {
            canMoveTrack(deck.currentFile, 0);
        }
    }

    @Override
    public void unlockRows() {
        int[] selectedRowIndices = getSelectedRows();
        int rowCount = selectedRowIndices.length;
        // Selected view rows are handled from last to first, each swapped in the playlist with the
        // row getNextRow(row, false, true) returns; the same call then picks the rows to select.
        for (int i = rowCount - 1; i >= 0; i--) {
            int selectedRow = selectedRowIndices[i];
            int nextRow = getNextRow(selectedRow, false, true);
            getPlaylist().swapTracks(selectedRow, nextRow);
        }
        // selection keeps unchanged after update; if block selected at bottom, it will still be
        for (int selectedRow : selectedRowIndices) {
            int index = getNextRow(selectedRow, false, true);
            selectRow(index);
        }
    }

    @Override
    public void clearRows() {
        int[] selectedRowIndices = getSelectedRows();
        int rowCount = selectedRowIndices.length;
        // Selected rows are handled top to bottom, each swapped with the row getPreviousRow
        // returns; the table is refreshed before the new rows are selected.
        for (int selectedRow : selectedRowIndices) {
            int previousRow = getPreviousRow(selectedRow, false);
            getPlaylist().swapTracks(selectedRow, previousRow);
        }

        fireDataChanged();
        // selection keeps unchanged after update; if block selected at top, it will still be
        for (int selectedRow : selectedRowIndices) {
            int newRow = getPreviousRow(selectedRow, false);
            selectRow(newRow);
        }

    }

    public void startPlaybackIfEmpty() {
        // Row 0 is selected in every mode; the immediate load of row 0 into an empty deck happens
        // only outside waitlist mode.
        selectRow(0);
        if (!preferences.isWaitlistMode()) {
            // Raised only while this block runs, so playerStateChanged skips its tracks-mode
            // auto-load during that time.
            skipAutoLoad = true;
            KaraokeSinger track;
            if ((track = deck.currentFile) == null) {
                track = getTrackForRow(0);
                deck.loadFileAsync(track, true);
            }
            skipAutoLoad = false;
        }
    }

    /**
     * Applies {@link #setTracksFlag(ArrayList, boolean)} to a single track.
     */
    @Override
    public void setTrackFlag(KaraokeSinger track, boolean newFlag) {
        ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
        tracks.add(track);
        setTracksFlag(tracks, newFlag);

    }

    /**
     * Removes the given tracks from the table. A track that is loaded in a playing deck
     * is kept when the deck may not be interrupted, otherwise that deck is stopped.
     *
     * @param tracks the tracks to remove
     * @param flag   when true, playing decks are not asked for interruption
     * @return false if the list is null, true otherwise
     */
    @Override
    public synchronized boolean setTracksFlag(ArrayList<KaraokeSinger> tracks, boolean flag) {

        // A null list is rejected before either lock is taken.
        if (tracks == null) {
            return false;
        }

        synchronized (lock) {
            int currentRow = -1;
            if (tracks.size() > 0) {
                // The first track's row is kept so selection can be restored: with 10 rows and
                // rows 5 to 7 removed, row 5 is selected again, now holding the former row 8; if 5
                // or fewer rows remain, the last row is selected.
                currentRow = getRowOf(tracks.get(0)) >= 0 ? getRowOf(tracks.get(0)) : -1;
            }
            // The iterator's remove drops a track from the caller's list so removeRows skips it;
            // this happens only for a current track whose deck isLooping, with flag false and
            // either interrupt preference on.
            for (Iterator<KaraokeSinger> it = tracks.iterator(); it.hasNext(); ) {
                KaraokeSinger track = it.next();
                boolean isActiveFile = DualPlayerController.getInstance().isFileCurrent(track);
                if (isActiveFile) {
                    SoundPlayer player = DualPlayerController.getInstance().getPlayerForTrack(track);
                    if (player != null && player.player.isLooping()) {
                        boolean stopCond = preferences.sp_isLoadTracksOnlyIfPlayerIsStopped() || preferences.isShowPlayerInterruptConfirmation();
                        if (stopCond && !flag) {
                            // canReplaceTrack decides: a refusal keeps the track, while a yes
                            // stops the deck before removal.
                            if (!DualPlayerController.getInstance().canReplaceTrack(player, track, flag)) {
                                it.remove();
                                continue;
                            } else {
                                player.stopPlayback(true);
                            }
                        }
                    }
                }
            }
            // Tracks left after the checks are removed in one model call.
            if (tracks.size() > 0) {
                this.getPlaylistModel().removeRows(tracks);
            }

            // -1 covers an empty list and a first track that was not found.
            if (currentRow != -1 && currentRow >= 0) {
                // reselect the former row of the first track, or the last row if it is gone
                if (currentRow < getRowCount()) {
                    selectRow(currentRow);
                } else {
                    selectLastRow();
                }
            }
        }
        return true;
    }

    public static void noop() {

    }


    @Override
    public void resetLayout() {
        // With zero rows, lastRowIndex is -1 and there is no row to select.
        int rowIndex = getRowCount();

        int lastRowIndex = rowIndex - 1;
        if (lastRowIndex < 0)
            return;

        int columnIndex = 0;

        // includeSpacing true takes the cell with its margins, and scrolling it into view brings
        // the last row on screen before it is selected.
        Rectangle lastRowRect = getCellRect(lastRowIndex, columnIndex, true);

        scrollRectToVisible(lastRowRect);

        // Select the last row.

        clearSelection();

        setRowSelectionInterval(lastRowIndex, lastRowIndex);
    }


    @Override
    public PlaylistPanelBase getTrackList() {
        return playListContext;
    }

    @Override
    public PlaylistModel getPlaylist() {
        return playList;
    }

    @Override
    public UMFileArchiveFile getFileAt(int i) {
        // The index is a model row; a negative one gives null.
        return getTrackForRow(i);
    }

    @Override
    public UMFileArchiveFile[] clearSortHeader() {
        // Returns the selected tracks; the header is not touched.
        return getSelectedTracks();
    }

    @Override
    public UMFileArchiveFile getSelectedFile() {
        return getSelectedTrack();
    }

    @Override
    public AbstractTableModel getTableModel() {
        return (PlaylistTableModel) getModel();
    }

}
