/*
 * Shows the wish list as a sortable, multi-select table backed by a PlaylistTableModel over a
 * PersistentPlaylistModel, and turns table actions into changes of that list, the waitlist or a
 * player's playlist. The constructor wires the model, the column renderers and editors (picked by
 * model column index), the header renderer, the popup menu, mouse and preference listeners, a
 * TableChangeForwarder, key bindings and dock registration. The selection readers convert view
 * rows to model rows before asking the model for a track. playEntryAt loads the first selected
 * track into a player and hands the selection to the waitlist or that player's table.
 * deleteSelected removes files from disk in a background worker behind a progress dialog.
 */
package solvato;

import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

public class WishListTable extends AbstractTrackTable implements Observer, PreferenceChangeListener, TableModelListener
{
  //-----------------------------------------------------------------------

  protected java.util.logging.Logger logger;

  protected Messages translator;

  protected DualPlayerController playlistGroup;

  /**
   * The list whose entries this table shows; tracks are added, swapped and checked against it
   * directly, and deleteSelected uses its id to choose which player's model to refresh.
   */
  protected PersistentPlaylistModel wishList;

  private JTableHeader header;

  /**
   * Model created in the constructor around wishList. getPlaylistModel and getTableModel cast
   * getModel() back to this type, so they require this model to stay installed.
   */
  private PlaylistTableModel tableModel;

  private PlaylistMouseListener mouseHandler;

  private PlaylistCellRenderer cellRenderer;

  private WishlistPanel parentFrame;

  /**
   * Column at model index 12. getRatingRenderer dereferences it, so that method requires the
   * column to exist.
   */
  private TableColumnExt ratingColumn;

  private ColumnRenderer dateRenderer;

  /**
   * Replaced on each setCellRenderers call and installed with setHighlighters.
   */
  private TrackRowHighlighter highlighterHolder;

  private TableColumnExt meterColumn;

  /**
   * The model is set before any getColumnByModelIndex lookup because the columns come from it.
   * Each lookup result is null-checked, since a model index may have no visible column.
   */
  public WishListTable(WishlistPanel wishlistPanel, final DualPlayerController playlistGroup, PersistentPlaylistModel wishList)
  {

    this.parentFrame = wishlistPanel;
    this.playlistGroup = playlistGroup;
    this.wishList = wishList;
    this.logger = java.util.logging.Logger.getLogger(getClass().getName());

    this.translator = DefaultTextLookup.getMessages();
    Skin.getInstance();
    this.setName("wishlisttable4");

    tableModel = new PlaylistTableModel(playlistGroup, wishList, this);
    this.setModel(tableModel);

    setFocusable(true);
    this.setFocusCycleRoot(true);

    setCellRenderers();

    // Show the table's column control
    this.setColumnControlVisible(true);
    this.setFillsViewportHeight(true);

    TableColumnExt columnExt = null;
    // Sorting is switched off for model column 12, the same column that gets the star rating
    // renderer and editor below.
    if ((columnExt = getColumnByModelIndex(12)) != null)
      columnExt.setSortable(false);

    ratingColumn = getColumnByModelIndex(12);
    if (ratingColumn != null)
    {
      ratingColumn.setCellRenderer(new StarRatingCellRenderer());
      ratingColumn.setCellEditor(new StarRatingCellEditor());
    }

    meterColumn = getColumnByModelIndex(18);
    if (meterColumn != null)
    {
      // Model column 18 is edited through a combo box that offers every MeterEnum value.
      ThemedComboBox meterBox = new ThemedComboBox(MeterEnum.values());
      meterColumn.setCellEditor(new DefaultCellEditor(meterBox));
    }

    // Model column 2 uses a ColumnRenderer that is given this table, and column 17 uses a
    // StatusCellRenderer.
    dateRenderer = new ColumnRenderer(this);
    TableColumnExt dateColumn;
    if ((dateColumn = getColumnByModelIndex(2)) != null)
      dateColumn.setCellRenderer(dateRenderer);

    StatusCellRenderer statusCellRenderer = new StatusCellRenderer();
    TableColumnExt statusColumn;
    if ((statusColumn = getColumnByModelIndex(17)) != null)
      statusColumn.setCellRenderer(statusCellRenderer);

    this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

    setColumnWidths();

    // Custom table header
    header = this.getTableHeader();
    header.setReorderingAllowed(true);

    // Set header cell renderers for left, right and center aligned columns
    AlignedCellRenderer renderer = new AlignedCellRenderer()
    {

      @Override
      public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int col)
      {
        JLabel label = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, col);
        // Alignment is keyed on the model column, not the view column, so it stays with its column
        // after the user reorders columns. Reordering is allowed just above.
        int modelCol = table.convertColumnIndexToModel(col);

        if (modelCol == 3
            || modelCol == 4
            || modelCol == 8
            || modelCol == 10
            || modelCol == 13)
          label.setHorizontalAlignment(SwingConstants.LEFT);
        else if (modelCol == 5)
          label.setHorizontalAlignment(SwingConstants.RIGHT);
        else
          label.setHorizontalAlignment(SwingConstants.CENTER);

        return label;
      }
    };

    header.setDefaultRenderer(renderer);

    // Create popupmenu
    this.setComponentPopupMenu(WishlistPopupMenu.getInstance(this));

    mouseHandler = new PlaylistMouseListener(this);
    this.addMouseListener(mouseHandler);
    // Registers this table so that preference changes reach preferenceChange, which passes them on
    // to the superclass.
    SystemPreferences.getInstance().addPreferencesChangeListener(this);

    // From here on, model changes reach TableChangeForwarder, which dispatches only
    // PlayListTableModelEvent instances.
    tableModel.addTableModelListener(new TableChangeForwarder(this));

    installListeners();

    installDragSupport();

    installRemoveKeyBindings();

    // Registers the table with DockManager, together with the default hidden wish list columns
    // from preferences.
    DockManager.getInstance().addTable(this, SystemPreferences.getInstance().getDefaultWishListTableHiddenColumns());

    setSortable(true);

    updateUI();
    setColumnVisible(false);
  }

  //-----------------------------------------------------------------------

  /** Binds the delete key (and backspace on Mac) to removing the selected tracks. */
  private void installRemoveKeyBindings()
  {
    // Starts from the input map returned by the superclass binding setup and adds the remove
    // binding to it.
    InputMap inputMap = super.installKeyBindings();
    AbstractAction removeAction = new AbstractAction("removeTrack")
    {
      @Override
      public final void actionPerformed(ActionEvent event)
      {
        // Removal goes through setFilterEnabled, which ignores its argument and passes the
        // selected tracks to setTracksFlag.
        setFilterEnabled(false);
      }
    };
    this.getActionMap().put("removeTrack", removeAction);
    inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeTrack");
    if (OperatingSystem.isMac())
    {
      inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
    }
  }

  //-----------------------------------------------------------------------

  @Override
  public final void setCellRenderers()
  {
    // A single PlaylistCellRenderer serves Object, Integer, Long and Double cells; getSortModel
    // returns the same instance.
    cellRenderer = new PlaylistCellRenderer(this);

    this.setDefaultRenderer(Object.class, cellRenderer);
    this.setDefaultRenderer(Integer.class, cellRenderer);
    this.setDefaultRenderer(Long.class, cellRenderer);
    this.setDefaultRenderer(Double.class, cellRenderer);

    // Row highlighter
    highlighterHolder = new TrackRowHighlighter(this);

    this.setHighlighters(highlighterHolder);

    super.setCellRenderers();
  }

  //-----------------------------------------------------------------------

  @Override
  public final int indexOfTrack(KaraokeSinger track)
  {
    return 0;
  }

  //-----------------------------------------------------------------------

  @Override
  public final KaraokeSinger[] getSelectedTracks()
  {
    // getSelectedRows gives view rows in ascending order, so the array follows the on-screen order
    // even when the table is sorted. Its length equals the selection count.
    int[] selected = this.getSelectedRows();
    KaraokeSinger[] selectedFiles = new KaraokeSinger[selected.length];

    int i = 0;
    for (int row : selected)
    {
      selectedFiles[i] = this.getTrackForRow(convertRowIndexToModel(row));
      i++;
    }
    return selectedFiles;
  }

  //-----------------------------------------------------------------------

  @Override
  public final int getSourceId()
  {
    // Fixed source id 4. createEntry stamps it into the slot of new entries, and the removal
    // warnings print it.
    return 4;
  }

  //-----------------------------------------------------------------------

  @Override
  public final void setHighlighterEnabled(boolean enabled)
  {
    // If the selected track is loaded in a player, load the selection into that player
    SoundPlayer player = playlistGroup.getPlayerForTrack(getSelectedTrack());
    // enabled is ignored. If a player currently holds the selected track, the selection is played
    // through playEntryAt with that player's id and true for stopOldPlayers.
    if (player != null)
    {
      playEntryAt(player.player.getPlayerId(), true);
    }
  }

  //-----------------------------------------------------------------------

  @Override
  public final KaraokeSinger getSelectedTrack()
  {
    // With no selection getSelectedRow gives -1, and null is returned.
    int viewRow = this.getSelectedRow();
    return viewRow >= 0 ? this.getTrackForRow(convertRowIndexToModel(viewRow)) : null;
  }

  //-----------------------------------------------------------------------

  @Override
  public final KaraokeSinger getTrackForRow(int modelRow)
  {
    // A negative model row gives null instead of reaching the model; any other value is passed to
    // getRowAt.
    if (modelRow >= 0)
    {
      return this.getPlaylistModel().getRowAt(modelRow);
    }
    else
      return null;
  }

  //-----------------------------------------------------------------------

  /**
   * Loads the first selected track into the given player and inserts the
   * selected tracks into the waitlist or the player's playlist.
   */
  public final void playEntryAt(int rowNo, final boolean stopOldPlayers)
  {
    // rowNo is used as a player id for DualPlayerController.getPlayer, not as a table row;
    // setHighlighterEnabled passes a player id here.
    final SoundPlayer player = DualPlayerController.getInstance().getPlayer(rowNo);
    KaraokeSinger firstTrack = null;
    final ArrayList<KaraokeSinger> tracks = getTracks();
    int i = 0;
    // Keeps the first selected track in firstTrack, which stays null when nothing is selected.
    for (KaraokeSinger track : tracks)
    {
      if (i == 0)
      {
        firstTrack = track;
      }
      i++;
    }
    // One-element array, so the Runnable below can change the insertion row. It starts at the row
    // of the player's current file, taken from the waitlist table in waitlist mode and from the
    // player's own table otherwise.
    final int rowHolder[] = new int[] { -1 };
    if (SystemPreferences.getInstance().isWaitlistMode())
    {
      rowHolder[0] = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getRowOf(player.currentFile);
    }
    else
    {
      rowHolder[0] = player.controller.table.getRowOf(player.currentFile);
    }

    final KaraokeSinger firstTrack1 = firstTrack;
    // Handed to loadFileAsync as its action. Waitlist mode is read again when it runs, so it picks
    // its target at that moment.
    final Runnable wishListAction = new Runnable()
    {
      @Override
      public void run()
      {
        if (SystemPreferences.getInstance().isWaitlistMode())
        {
          // Check if the first track does not equal the player's current file
          if (firstTrack1 != null && !firstTrack1.equals(player.currentFile))
          {
            // When the first selected track is not the player's current file, the insertion row is
            // advanced with getNextRow from the current file's row. When it is the current file,
            // the tracks are inserted at that row itself. In both cases the whole selection is
            // inserted, the first track included.
            rowHolder[0] = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getNextRow(rowHolder[0], true, false);
          }

          // Insert all selected wishlist entries into the waitlist now
          WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.insertTracks(tracks, rowHolder[0]);
          // The waitlist table is told that its data changed; the playlist branch below makes no
          // such call.
          WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.fireDataChanged();
        }
        else
        {
          // Check if the first track does not equal the player's current file
          if (firstTrack1 != null && !firstTrack1.equals(player.currentFile))
          {
            rowHolder[0] = player.controller.table.getNextRow(rowHolder[0], false, false);
          }

          // Insert all selected wishlist entries into the playlist now
          player.controller.table.insertTracks(tracks, rowHolder[0]);
        }
      }
    };

    // Load the first track into the player. If autostart is set in the preferences, then start the track after the loading is finished
    SwingWorker worker = player.loadFileAsync(firstTrack, stopOldPlayers, wishListAction);
    // Playback is started only when loadFileAsync returned a worker and the preference for
    // starting on double click is set.
    if (worker != null && SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick())
    {
      SwingWorker startWorker = new SwingWorker()
      {
        @Override
        protected Object doInBackground() throws Exception
        {
          try
          {
            // worker.get() blocks this background thread until loading ends. A true result clicks
            // the player's play button on the event thread.
            if ((Boolean) worker.get())
            {
              SwingUtilities.invokeLater(new Runnable()
              {
                @Override
                public void run()
                {
                  // doClick(0) presses the button with a zero-millisecond press time.
                  player.playButton.doClick(0);
                }
              });
            }
          }
          catch (InterruptedException ex)
          {
            // Interruption and a failed load are only logged, and playback is not started.
            logger.log(Level.WARNING, "", ex);
          }
          catch (ExecutionException ex)
          {
            logger.log(Level.WARNING, "", ex);
          }
          return null;
        }
      };
      startWorker.execute();
    }
  }

  @Override
  public final ArrayList<KaraokeSinger> getTracks()
  {
    // Uses the same view-to-model conversion as getSelectedTracks, returned as a list. An empty
    // selection gives an empty list, and playEntryAt then works with a null first track.
    int[] selected = this.getSelectedRows();
    ArrayList<KaraokeSinger> selectedTracks = new ArrayList<KaraokeSinger>(selected.length);
    for (int row : selected)
    {
      selectedTracks.add(this.getTrackForRow(convertRowIndexToModel(row)));
    }
    return selectedTracks;
  }

  //-----------------------------------------------------------------------

  /**
   * Remove the selected tracks from the wishlist
   */
  @Override
  public final void setFilterEnabled(boolean enabled)
  {
    // enabled is ignored; setTracksFlag does the work and also reselects a row afterwards.
    setTracksFlag(getTracks(), false);
  }

  //-----------------------------------------------------------------------

  /**
   * Delete selected file.
   */
  @Override
  public final void deleteSelected()
  {
    // The whole confirm-and-delete loop runs in doInBackground, so the dialogs open from the
    // worker thread. List and player model updates are pushed to the event thread with
    // runOnEdtAndWait.
    SwingWorker deleteFromDiskdWorker = new SwingWorker()
    {
      @Override
      protected Object doInBackground() throws Exception
      {
        String deleteTitle = translator.getText("general/dialogs/delete_file_confirmation/title", true);
        String deleteMessage = translator.getText("general/dialogs/delete_file_confirmation/message", true);
        String deleteErrorTitle = translator.getText("general/dialogs/delete_file_error/title", true);
        String deleteErrorMessage = translator.getText("general/dialogs/delete_file_error/message", true);
        String deleteButton = translator.getText("general/dialogs/delete_file_confirmation/delete", true);
        String deleteAllButton = translator.getText("general/dialogs/delete_file_confirmation/delete_all", true);
        String deleteCancelButton = translator.getText("general/dialogs/delete_file_confirmation/cancel", true);

        // Button labels fall back to fixed English text when the lookup returns null or an empty
        // string; titles and messages have no fallback.
        if (deleteButton == null || deleteButton.length() <= 0)
          deleteButton = "Delete";
        if (deleteAllButton == null || deleteAllButton.length() <= 0)
          deleteAllButton = "Delete All";
        if (deleteCancelButton == null || deleteCancelButton.length() <= 0)
          deleteCancelButton = "Cancel";

        KaraokeSinger tracks[] = WishListTable.this.getSelectedTracks();
        String[] options = null;
        // Delete All is offered only when more than one track is selected. It is always second,
        // with Cancel last.
        if (tracks.length > 1)
          options = new String[] { deleteButton, deleteAllButton, deleteCancelButton };
        else
          options = new String[] { deleteButton, deleteCancelButton };

        boolean deleteAll = false;

        for (KaraokeSinger track : tracks)
        {
          if (!deleteAll)
          {
            // The message is a format string filled with the track path. JFrame.getFrames()[0] is
            // used as the parent, so at least one frame must exist.
            int n = DialogUtil.showOptionDialog(JFrame.getFrames()[0], String.format(deleteMessage, track.getPathStr()), deleteTitle,
                JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);

            // A closed dialog gives a negative result and Cancel is the last option, so both end
            // the loop; files already deleted stay deleted. With three tracks the options are
            // Delete(0), Delete All(1), Cancel(2): n=1 sets deleteAll, so no further dialogs
            // appear, and n=2 breaks. With one track the options are Delete(0), Cancel(1), so n=1
            // cancels.
            if (n < 0 || n >= options.length - 1)
            {
              // User has chosen to cancel operation
              break;
            }
            else
            {
              if (n > 0)
                deleteAll = true;
            }
          }

          // Deletes to the trash or permanently, depending on the preference. A false result shows
          // an error dialog, and the loop continues with the next track.
          boolean result = DesktopUtils.deleteFile(track.getPath(), SystemPreferences.getInstance().isDeleteFilesToTrash());
          if (!result)
          {
            logger.info("Delete file " + track.getPathStr() + " -> ERROR.");
            DialogUtil.showMessage(String.format(deleteErrorMessage, track.getPathStr()), deleteErrorTitle, JOptionPane.ERROR_MESSAGE);
          }
          else
          {
            logger.info("Delete file " + track.getPathStr() + " -> OK.");
            SwingInvoker.runOnEdtAndWait(new Runnable()
            {
              @Override
              public void run()
              {
                // The result of wishList.containsTrack is ignored here. A list id of 1 refreshes
                // the track in player2's model; any other id refreshes it in player1's model.
                int listId = wishList.id;
                wishList.containsTrack(track);
                if (listId == 1)
                {
                  playlistGroup.player2.controller.model.updateTrack(track);
                }
                else
                {
                  playlistGroup.player1.controller.model.updateTrack(track);
                }
              }
            });
            // Runs only after the event-thread update has finished, and drops the file from the
            // file archive.
            FileArchive.getInstance().removeFileFromFA(track);
          }
        }
        // The archive consistency check runs once after the loop, also when the loop was
        // cancelled.
        FileArchive.getInstance().checkFAConsistency();
        return true;
      }

      @Override
      protected void done()
      {
        // done runs on the event thread after doInBackground, and refreshes this table and the
        // file archive panel.
        fireDataChanged();
        // Refresh the File Archive
        FileArchivePanel.getInstance().showSelectedGroup();
      }
    };

    String waitTitle = translator.getText("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title", true);
    String waitMessage = translator.getText("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message", true);

    // The worker is not executed here; it is handed to a MessageProgressDialog, and that dialog is
    // started.
    MessageProgressDialog dlg = new MessageProgressDialog(deleteFromDiskdWorker, waitTitle, waitMessage);
    dlg.start();
  }

  //-----------------------------------------------------------------------

  @Override
  public final int getRowOf(KaraokeSinger track)
  {
    // Returns a model row index, not a view row; setTracksFlag converts it with
    // convertRowIndexToView.
    return this.getPlaylistModel().indexOfRow(track);
  }

  @Override
  public final PlaylistCellRenderer getSortModel()
  {
    return cellRenderer;
  }

  public final WishlistPanel getParentFrame()
  {
    return parentFrame;
  }

  //-----------------------------------------------------------------------

  @Override
  public final void setShowHeader(boolean showHeader)
  {}

  @Override
  public void update(Observable o, Object arg)
  {
    // Only notifications from a DatabaseTrackList refresh the model; other observables are
    // ignored.
    if (o instanceof DatabaseTrackList)
    {
      logger.finer("PlayList has changed! Update view.");
      refreshModel();
    }
  }

  //-----------------------------------------------------------------------

  @Override
  public void preferenceChange(PreferenceChangeEvent evt)
  {
    super.preferenceChange(evt);
  }

  //-----------------------------------------------------------------------

  @Override
  public final void refreshFile(UMFileArchiveFile track)
  {
    this.getPlaylistModel().updateRow(track);
  }

  @Override
  public final void setShowAll(boolean showAll)
  {
    // showAll is ignored. Every track from getAllTracks goes through setTracksFlag, the same path
    // used to remove the selection.
    setTracksFlag(getAllTracks(), false);
  }

  //-----------------------------------------------------------------------

  @Override
  public final void removeFile(UMFileArchiveFile track)
  {
    // Builds an entry stamped with this table's source id and sets its marker to the current list
    // size (0 for an empty list) before adding it to wishList.
    KaraokeSinger singer = createEntry(track);
    singer.marker = wishList.size();
    wishList.addTrack(singer);
  }

  //-----------------------------------------------------------------------

  private KaraokeSinger createEntry(UMFileArchiveFile track)
  {
    KaraokeSinger entry = KaraokeSinger.fromArchiveFile(track);
    entry.slot = getSourceId();
    return entry;
  }

  //-----------------------------------------------------------------------

  @Override
  public final void insertTrack(KaraokeSinger track, int row)
  {
    // Only a track whose ID is not yet in the model is moved to row; a duplicate is dropped
    // without notice.
    if (!containsFile(track))
      this.getPlaylistModel().moveRow(track, row);
  }

  //-----------------------------------------------------------------------

  private boolean containsFile(UMFileArchiveFile track)
  {
    // Matches by the getID() string, not by identity, so two entries for the same file count as
    // one. The scan is linear, and removeContained calls it once per incoming track.
    for (UMFileArchiveFile existingTrack : this.getPlaylistModel().getRows())
    {
      String existingID = existingTrack.getID();

      if (existingID.equals(track.getID()))
      {
        // Found song in the list
        return true;
      }
    }
    return false;
  }

  @Override
  public final ArrayList<KaraokeSinger> getTracksForRows(int index)
  {
    return null;
  }

  //-----------------------------------------------------------------------

  @Override
  public final void updateFile(UMFileArchiveFile track)
  {
    KaraokeSinger entry = createEntry(track);
    // Builds a fresh entry and asks the model to remove it only when no row with its ID exists;
    // when one exists, the model is left unchanged.
    if (!containsFile(entry))
    {
      this.getPlaylistModel().removeRow(entry);
    }
  }

  //-----------------------------------------------------------------------

  @Override
  public final void addFiles(ArrayList<? extends UMFileArchiveFile> tracks)
  {
    // Entries whose ID is already listed are removed from the caller's own list before the
    // superclass adds the rest, so the caller sees its list shrink.
    removeContained(tracks);
    super.addFiles(tracks);
  }

  @Override
  public final void updateTrack(KaraokeSinger track)
  {
    // As in updateFile, removeRow is called only when no row with this track's ID exists.
    if (!containsFile(track))
    {
      this.getPlaylistModel().removeRow(track);
    }
  }

  /**
   * Insert the tracks at the given position in the wishlist, skipping tracks
   * that are already contained.
   */
  @Override
  public final void insertTracks(ArrayList<KaraokeSinger> tracks, int row)
  {
    // The caller's list is filtered in place before moveRows places the remaining tracks at row.
    removeContained(tracks);
    this.getPlaylistModel().moveRows(tracks, row);
  }

  private void removeContained(ArrayList<? extends UMFileArchiveFile> tracks)
  {
    // Iterator.remove lets entries be dropped during the iteration without a
    // ConcurrentModificationException.
    for (Iterator<? extends UMFileArchiveFile> it = tracks.iterator(); it.hasNext();)
    {
      if (containsFile(it.next()))
      {
        it.remove();
      }
    }
  }

  @Override
  public final void analyzeReplayGain()
  {
    // Starts a ReplayGainWorker even for an empty selection, whereas analyzeTracks skips that
    // case.
    final ArrayList<UMFileArchiveFile> selectedFiles = getSelectedFiles();

    SwingWorker analyzeThread = new ReplayGainWorker(selectedFiles);
    analyzeThread.execute();
  }

  @Override
  public final ArrayList<UMFileArchiveFile> getSelectedFiles()
  {
    int[] selected = this.getSelectedRows();
    ArrayList<UMFileArchiveFile> selectedFiles = new ArrayList<UMFileArchiveFile>(selected.length);
    for (int row : selected)
    {
      // Uses the same view-to-model conversion as getTracks; the entries are returned as
      // UMFileArchiveFile.
      selectedFiles.add(this.getTrackForRow(convertRowIndexToModel(row)));
    }
    return selectedFiles;
  }

  @Override
  public final void analyzeTracks()
  {
    ArrayList<UMFileArchiveFile> selectedFiles = getSelectedFiles();
    if (selectedFiles.size() > 0)
    {
      SwingWorker analyzeThread = new FileAnalysisWorker(selectedFiles);
      analyzeThread.execute();
    }
  }

  @Override
  public final void moveUp()
  {
    // Only requests focus; no rows are moved.
    this.requestFocus();
  }

  @Override
  public final void moveDown()
  {
    // Clears every track from the underlying playlist, then refreshes the table.
    this.getPlaylistModel().getPlaylist().clearTracks();
    fireDataChanged();
  }

  @Override
  public final KaraokeSinger getTrackAt(int row)
  {
    // row is a view row. Out-of-range values give null; valid ones are converted to a model row
    // first.
    if (row >= 0 && row < this.getRowCount())
    {
      int r = this.convertRowIndexToModel(row);
      return this.getPlaylistModel().getRowAt(r);
    }
    else
      return null;
  }

  @Override
  public final int getTrackCount()
  {
    return 0;
  }

  @Override
  public final KaraokeSinger findTrack(boolean up, boolean missingAfterRow)
  {
    // Starts at the row that getNextRow gives for row 0 and reads onward while entries do not
    // exist. Because rowNo++ reads before incrementing, the first pass rereads the same row: if
    // row 5 is missing, the loop reads 5 again, then 6, 7 and so on, until an existing entry or
    // null.
    int rowNo = this.getNextRow(0, up, missingAfterRow);
    KaraokeSinger entry = this.getTrackForRow(rowNo);
    while (entry != null && !entry.exists())
    {
      entry = this.getTrackForRow(rowNo++);
    }
    return entry;
  }

  @Override
  public final PlaylistModel getPlaylist()
  {
    return wishList;
  }

  @Override
  public final KaraokeSinger getNextTrack(boolean goUp)
  {
    // Takes the row that getPreviousRow gives for row 0 and goUp. A negative row gives null
    // through getTrackForRow.
    int rowNo = this.getPreviousRow(0, goUp);
    KaraokeSinger entry = this.getTrackForRow(rowNo);
    return entry;
  }
	//-----------------------------------------------------------------------

  @Override
  public final SoundPlayer getPlayerModel()
  {
    return null;
  }

	//-----------------------------------------------------------------------

  @Override
  public final PlaylistTableModel getPlaylistModel()
  {
    return (PlaylistTableModel)getModel();
  }
	//-----------------------------------------------------------------------

  @Override
  public final StarRatingCellRenderer getRatingRenderer()
  {
    return (StarRatingCellRenderer) ratingColumn.getCellRenderer();
  }
  //-----------------------------------------------------------------------

  @Override
  public final int getRowIndex(KaraokeSinger track)
  {
    return this.getPlaylistModel().indexOfRow(track);
  }

  //-----------------------------------------------------------------------

  @Override
  public final void playTrack(KaraokeSinger track, Runnable... actionList)
  {
  }

  //-----------------------------------------------------------------------

  @Override
  public final void loadTrack(KaraokeSinger track, boolean stopOldPlayers, Runnable... actionList)
  {
  }
  //-----------------------------------------------------------------------

  @Override
  public final SwingWorker startTrackWorker(boolean startPlaybackAfterLoad, SoundPlayer playerModel, KaraokeSinger track)
  {
    return null;
  }

  @Override
  public final boolean canMoveTrack(KaraokeSinger track, int rowNo)
  {
    return this.wishList.insertTrack(track, rowNo);
  }

  @Override
  public final void lockRows()
  {
    // Not implemented
  }

  @Override
  public final void unlockRows()
  {
    // Walks the selection from the last row to the first and swaps each row with the row that
    // getNextRow gives; the row indices come from getSelectedRows and go to swapTracks as they
    // are. If getNextRow gives row+1 and rows 2 and 3 are selected, 3 swaps with 4 first, then 2
    // with 3, so both move down by one. Going top-down would swap 2 into 3 before 3 had moved.
    int[] rows = this.getSelectedRows();

    for (int index = rows.length - 1; index >= 0; index--)
    {
      int row = rows[index];
      int row2 = this.getNextRow(row, false, true);

      this.wishList.swapTracks(row, row2);
    }

    fireDataChanged();

    for (int row : rows)
    {
      selectRow(getNextRow(row, false, true));
    }
  }

  @Override
  public final void clearRows()
  {
    // Mirrors unlockRows but walks top-down with getPreviousRow. If that gives row-1 and rows 2
    // and 3 are selected, 2 swaps with 1 first, then 3 with 2, so both move up by one.
    int[] rows = this.getSelectedRows();

    for (int row : rows)
    {
      int row2 = this.getPreviousRow(row, false);
      this.wishList.swapTracks(row, row2);
    }

    fireDataChanged();

    for (int row : rows)
    {
      selectRow(getPreviousRow(row, false));
    }
  }
  //-----------------------------------------------------------------------

  @Override
  public final void setTrackFlag(KaraokeSinger track, boolean markAsVisited)
  {
    // markAsVisited is ignored. A false result from wishList.containsTrack is logged as a failed
    // removal, and the table is refreshed either way.
    boolean result = wishList.containsTrack(track);
    if (!result)
      logger.warning("Player " + getSourceId() + ": Couldn't remove File " + track + " from playlist!");

    fireDataChanged();
  }
  //-----------------------------------------------------------------------

  /**
   * Remove the specified tracks from the wishlist and select the row of the
   * first one afterwards.
   */
  @Override
  public final boolean setTracksFlag(ArrayList<KaraokeSinger> tracks, boolean b)
  {
    // The first track's position is taken as a view row before the list changes, so the row that
    // then sits at that place gets selected. Example: the first track is at view row 5. If only 5
    // rows remain afterwards, row 5 is out of range and selectLastRow is used; otherwise row 5 is
    // selected. If the first track is not in the model, nothing is selected.
    int modelRow = -1;

    if (tracks.size() > 0 && this.getRowOf(tracks.get(0)) >= 0)
      modelRow = this.getRowOf(tracks.get(0));

    int viewRow = modelRow >= 0 ? this.convertRowIndexToView(modelRow) : -1;

    for (KaraokeSinger track : tracks)
    {
      boolean result = wishList.containsTrack(track);
      if (!result)
        logger.warning("Player " + getSourceId() + ": Couldn't remove File " + track + " from playlist!");
    }

    // Refresh first
    this.getPlaylistModel().fireTableDataChanged();

    if (viewRow != -1 && viewRow >= 0)
    {
      int nextRow = viewRow;
      if (nextRow < getRowCount())
      {
        selectRow(nextRow);
      }
      else
        selectLastRow();
    }

    return true;
  }
  //-----------------------------------------------------------------------

  @Override
  public void setRowSorter(RowSorter<? extends TableModel> sorter)
  {
    // Only with a PlaylistTableModel installed are the comparator and default sort keys added. In
    // that case any sorter passed here must be a DefaultRowSorter, because of the cast.
    if (!(getModel() instanceof PlaylistTableModel))
    {
      super.setRowSorter(sorter);
      return;
    }

    DefaultRowSorter rowSorter = (DefaultRowSorter) sorter;
    if (rowSorter != null)
    {
      // Model column 11 compares in natural string order. The default sort is by model columns 3,
      // then 4, then 10, all ascending.
      rowSorter.setComparator(11, new NaturalStringComparator());

      List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
      sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
      sortKeys.add(new RowSorter.SortKey(4, SortOrder.ASCENDING));
      sortKeys.add(new RowSorter.SortKey(10, SortOrder.ASCENDING));
      rowSorter.setSortKeys(sortKeys);
    }

    super.setRowSorter(rowSorter);
  }

  //----------------------------------------------------------------------------
  /**
   * Scroll to and select the last row
   */
  //----------------------------------------------------------------------------
  @Override
  public final void resetLayout()
  {
    // An empty table returns before any scrolling or selection change.
    int row = getRowCount() - 1;
    if (row < 0)
      return;

    scrollRectToVisible(getCellRect(row, 0, true));
    clearSelection();
    setRowSelectionInterval(row, row);
  }

  @Override
  public void playerStateChangedNew(SearchListener bi)
  {}

  @Override
  public final PlaylistPanelBase getTrackList()
  {
    return null;
  }

  @Override
  public final UMFileArchiveFile getFileAt(int row)
  {
    // row goes straight to getTrackForRow as a model row, without the view conversion that
    // getTrackAt applies.
    return getTrackForRow(row);
  }

  @Override
  public final UMFileArchiveFile[] clearSortHeader()
  {
    // Returns the selected tracks; nothing is cleared.
    return getSelectedTracks();
  }

  @Override
  public final UMFileArchiveFile getSelectedFile()
  {
    return getSelectedTrack();
  }

  @Override
  public final AbstractTableModel getTableModel()
  {
    return (PlaylistTableModel)getModel();
  }
}
