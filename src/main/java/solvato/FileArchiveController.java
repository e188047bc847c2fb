/*
 * Adapts the file archive to the mixer backend interface and reacts to player events through one
 * lazily created instance. bindModels must run first: it stores the group tree model that
 * getRootCategory reads, and it registers the controller with the player event dispatcher, which
 * clearCache later undoes. Group queries read the archive database. Every method that returns
 * tracks passes its list through filterBlocked, which drops tracks whose path is on the black
 * list. Showing the backend pushes the preferred deck and waitlist state to the mixer facade on
 * the Swing event thread, then runs onHidden. onHidden auto-fills the waitlist from the jukebox
 * group kept in JukeBoxState, then either turns automix on or starts a deck.
 */
package solvato;

import com.solvato.musicsharing.clientserver.ClientServerManager;
import com.solvato.musicsharing.clientserver.TransferException;
import com.solvato.musicsharing.encryption.EncryptionException;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

public final class FileArchiveController implements MixerBackend,
    PlayerStateListener {

  private static FileArchiveController instance = null;

  private Logger logger = Logger.getLogger(getClass().getName());
  /**
   * Set only by bindModels, so getRootCategory fails until bindModels has run.
   */
  private FileArchiveTreeModel treeModel;

  protected FileArchiveController() {
  }

  public static FileArchiveController getInstance() {
    if (instance == null) {
      instance = new FileArchiveController();
    }
    return instance;
  }


  /**
   * Dispatches on the numeric event type. Type 32 runs onShown. Type 1 calls onPlayerStarted and
   * passes the deck's player id to moveToIndex. Types 2 and 3 call onPlayerStopped only when the
   * event's deck is the preferred deck.
   */
  @Override
  public final void playerStateChanged(PlayerEvent ev) {
    if (ev.type == 32) {
      onShown();
    } else if (ev.type == 1) {
      SoundPlayer deck = ev.deck;
      MixerFacade.getInstance().onPlayerStarted();
      int ID = deck.player.getPlayerId();
      moveToIndex(ID);
    } else if (ev.type == 3
        || ev.type == 2) {
      SoundPlayer deck = ev.deck;
      AutoDj.getInstance();
      SoundPlayer preferredDeck = DualPlayerController.getInstance()
          .getPreferredPlayer();
      // Both decks must be non-null, and they are matched by player id rather than by reference.
      boolean checkDeckFlag = preferredDeck != null
          && deck != null
          && preferredDeck.player.getPlayerId() == deck.player.getPlayerId();

      if (checkDeckFlag) {
        // The stopped deck is the preferred one.
        MixerFacade.getInstance().onPlayerStopped();
      }
    }

  }
  
  /**
   * Only GroupActionHandler events have an effect, and they require bindModels to have run because
   * getRootCategory reads the stored tree model.
   */
  @Override
  public final void playerStateChangedNew(SearchListener audioEvent) {
    if (audioEvent instanceof GroupActionHandler) {
      MixerFacade mixerFacade = MixerFacade.getInstance();
      // The returned group is discarded; refreshPlaylists asks for it again.
      getRootCategory();
      mixerFacade.refreshPlaylists();
    }
  }


  /**
   * Call once, after the archive panel and the waitlist panel exist, because it casts their
   * models. It keeps the group tree model, mirrors waitlist changes into the mixer facade and
   * registers for player events at priority 0.
   */
  public final void bindModels() {

    FileArchiveGroupTree fileArchiveGroupsTree = FileArchivePanel.getInstance()
        .getFileArchiveGroupsTree();

    // Bind categories on a treemodel
    treeModel = (FileArchiveTreeModel) fileArchiveGroupsTree.getModel();

    // Structure, insert and remove events are only printed to standard output; node changes are
    // ignored.
    treeModel.addTreeModelListener(new TreeModelListener() {

      @Override
      public void treeStructureChanged(TreeModelEvent e) {
        System.out.println("e = " + e);
      }

      @Override
      public void treeNodesRemoved(TreeModelEvent e) {
        System.out.println("e = " + e);
      }

      @Override
      public void treeNodesInserted(TreeModelEvent e) {
        System.out.println("e = " + e);
      }

      @Override
      public final void treeNodesChanged(TreeModelEvent e) {

      }
    });

    PlaylistTableModel model = (PlaylistTableModel) WaitListPanel.instance
        .playlistTable.getModel();
    // Each table change sends the full current row list to the mixer facade, not just the changed
    // rows.
    model.addTableModelListener(new TableModelListener() {

      @Override
      public final void tableChanged(TableModelEvent e) {
        MixerFacade.getInstance().updateWaitlist(model.getRows());
      }
    });

    // Register as a player listener with priority 0

    PlayerEventDispatcher infoManager;
    // If registration throws PrioException, the warning is logged and setup goes on, but the
    // controller then receives no player events.
    try {
      infoManager = PlayerEventDispatcher.getInstance();
      infoManager.addListener(this, 0, true);
    } catch (PrioException ex) {
      logger.log(Level.WARNING, "", ex);
    }

    ToolSwitchPanel.getInstance().showWaitlistOnly();

  }


  /**
   * Relies on the root node of the stored tree model holding a TrackGroup as its user object.
   */
  @Override
  public final TrackGroup getRootCategory() {
    GroupTreeNode rootNode = (GroupTreeNode) treeModel
        .getRoot();
    // A copy of the tree's own root group, so the removals below leave the tree's root whole.
    TrackGroup rootCategory = (TrackGroup) ((TrackGroup) rootNode.getUserObject()).clone();

    // Remove the unsorted, search and standard groups.
    rootCategory.remove(FileArchiveDBHSQL.getInstance().getGroupUnsorted());
    rootCategory.remove(FileArchiveDBHSQL.getInstance().getGroupSearch());
    rootCategory.remove(FileArchiveDBHSQL.getInstance().getGroupStandard());
    return rootCategory;
  }

  /**
   * Artists, albums and genres all come from one structured-group query keyed by a type string,
   * and unlike track lists they are not checked against the black list.
   */
  @Override
  public final ArrayList<? extends TrackGroup> getArtists() {
    return FileArchiveDBHSQL.getInstance().getAllStructuredGroups("artist");
  }

  @Override
  public final ArrayList<? extends TrackGroup> getAlbums() {
    ArrayList<? extends TrackGroup> albums = FileArchiveDBHSQL.getInstance()
        .getAllStructuredGroups("album");
    return albums;
  }

  /**
   * A negative limit reads the whole group; otherwise 0 and the limit go to the ranged query. For
   * example, limit -1 reads every file, while limit 20 calls getFiles(category, 0, 20). In both
   * cases black-listed tracks are then removed.
   */
  @Override
  public final ArrayList<? extends BaseTrack> getTracks(TrackGroup category,
      int limit) {
    if (limit < 0) {
      return filterBlocked(FileArchiveDBHSQL.getInstance().getFiles(category));
    } else {
      return filterBlocked(FileArchiveDBHSQL.getInstance().getFiles(category, 0,
          limit));
    }
  }

  @Override
  public final ArrayList<? extends BaseTrack> getAllTracks() {
    return filterBlocked(FileArchiveDBHSQL.getInstance().getAllFiles());
  }

  /**
   * Converts the track into a KaraokeSinger item and hands it to the waitlist table's updateTrack.
   * The widget registry must already hold the waitlist widget.
   */
  @Override
  public final void enqueue(BaseTrack track) {
    WaitListTable table = WidgetRegistry.getInstance().waitListWidget
        .waitListView.playlistTable;

    KaraokeSinger item = new KaraokeSinger();
    item._createFrom(track);

    table.updateTrack(item);
  }

  @Override
  public final boolean isPlayable(BaseTrack track) {
    // Not playable if the warning preference is enabled and the track was
    // played recently.
    KaraokeSinger item = new KaraokeSinger();
    item._createFrom(track);

    // With the warning preference off, every track is playable and the play history is never
    // consulted.
    if (SystemPreferences.getInstance()
        .gui_isWarnUserPlayedSongLast3DaysAtTheSameTime()) {
      if (PlayHistoryTracker.getInstance()
          .wasRecentlyPlayed(item)) {
        return false;
      } else {
        return true;
      }
    } else {
      return true;
    }

  }

  /**
   * Builds a UMFileArchiveFile from the track and tests it against the waitlist table's playlist.
   * Before the table exists, every track counts as not queued.
   */
  @Override
  public final boolean isQueued(BaseTrack track) {
    WaitListTable table = WidgetRegistry.getInstance().waitListWidget
        .waitListView.playlistTable;

    if (table != null) {
      UMFileArchiveFile file = new UMFileArchiveFile();
      file._createFrom(track);
      return table.getPlaylist().containsFile(file);
    }
    return false;
  }

  /**
   * Defers all work to the Swing event thread. There it passes the preferred deck's current file
   * to removeSong and that deck's player id to moveToIndex, pushes the waitlist rows to the mixer
   * facade, and finally runs onHidden on the same thread.
   */
  @Override
  public final void onShown() {
    javax.swing.SwingUtilities.invokeLater(new Runnable() {

      @Override
      public final void run() {
        AutoDj.getInstance();
        SoundPlayer preferredDeck = DualPlayerController.getInstance()
            .getPreferredPlayer();
        FileArchiveController.removeSong(
            preferredDeck.currentFile);

        AutoDj.getInstance();
        int playerID = DualPlayerController.getInstance().getPreferredPlayer().player
            .getPlayerId();
        FileArchiveController.moveToIndex(playerID);

        PlaylistTableModel model = (PlaylistTableModel) WaitListPanel
            .instance.playlistTable.getModel();

        // The null check lets this step run before the waitlist table has a model.
        if (model != null) {
          MixerFacade.getInstance().updateWaitlist(model.getRows());
        }

        FileArchiveController.this.onHidden();
      }
    });
  }

  @Override
  public final void onHidden() {
    // Auto-fill the waitlist from the jukebox group until it holds two tracks.
    JukeBoxState state = JukeBoxState.getInstance();
    // Auto-fill runs only when the facade's static instance is already set and its stage is shown.
    if (MixerFacade.instance != null
        && MixerFacade.getInstance().isStageShown()) {
      if (state.preferences.fa_isJukeBoxAutoFillEnabled()) {
        PlaylistTableModel model = (PlaylistTableModel) WaitListPanel
            .instance.playlistTable.getModel();

        // Each pass enqueues at most one jukebox track. The loop stops only when the row count
        // reaches two or the group yields no track, so it relies on each enqueue raising the
        // table's row count.
        while (model.getRowCount() < 2) {
          String stateJukeBoxID = state.preferences
              .fa_getJukeBoxAutoFillGroup();
          // The group and its track list are reloaded only when the preferred group id has changed
          // or no group is loaded. The index therefore keeps its place across calls for the same
          // group.
          if (!stateJukeBoxID.equals(state.jukeBoxGroupId)
              || state.jukeBoxGroup == null) {
            state.jukeBoxGroupId = stateJukeBoxID;
            state.jukeBoxGroup = FileArchiveDBHSQL.getInstance().getGroupByID(
                state.jukeBoxGroupId);
            state.jukeBoxFiles = MixerFacade.getInstance().getDefaultTracks(
                state.jukeBoxGroup);
          }

          // Wraps the index back to the start once it passes the end of the list, so tracks are
          // queued in a repeating cycle. For example, with 3 tracks an index of 3 becomes 0. An
          // index left over from an earlier, longer group is pulled back here too.
          if (state.jukeBoxIndex >= state.jukeBoxFiles.size()) {
            state.jukeBoxIndex = 0;
          }

          // Check to see if the jukebox playlist has any songs in it. If so,
          // then enqueue one.
          if (state.jukeBoxFiles.size() > state.jukeBoxIndex) {
            // Enqueue the song at the index of the default jukebox song list.
            FileArchiveController.getInstance().enqueue(
                state.jukeBoxFiles.get(state.jukeBoxIndex));

            // Update the index value
            state.jukeBoxIndex = state.jukeBoxIndex + 1;
          } else {
            // The group has no tracks to add.
            break;
          }
        }
      }
    }

    // If automix is not selected, its control is clicked on the event thread and the call waits
    // for the click to finish; failures are only logged. Otherwise the deck chosen by AutoDj is
    // started unless its player reports looping.
    if (!FadingControlPanel.getInstance().isAutomixSelected()) {
      try {
        SwingInvoker.runOnEdtAndWait(new Runnable() {
          @Override
          public final void run() {
            FadingControlPanel.getInstance().getAutomix().doClick();
          }
        });
      } catch (InterruptedException e1) {
        logger.log(Level.WARNING, "", e1);
      } catch (InvocationTargetException e1) {
        logger.log(Level.WARNING, "", e1);
      }
    } else {

      SoundPlayer player = null;
      // chooseTargetDeck may return null, in which case nothing is started.
      if ((player = AutoDj.getInstance().chooseTargetDeck()) != null) {
        // Start the target deck if it is not already playing.
        if (!player.player.isLooping()) {
          player.startPlayback(true);
        }

      }
    }

  }

  /**
   * A server instance, or any instance outside multi-instance mode, returns the picture bytes
   * stored on the track. A client in multi-instance mode asks the client-server manager for a
   * cover resampled to width by height, keyed by the track path. Any IO, encryption or transfer
   * failure is logged and gives null.
   */
  @Override
  public final byte[] getCoverArt(BaseTrack track, int width, int height) {
    if (SystemPreferences.getInstance().fa_isServerInstance()
        || !SystemPreferences.getInstance().fa_isMultiInstanceMode()) {
      return track.getPictureData();
    } else {
      try {
        byte[] data = ClientServerManager.getInstance().getResampledCoverRGB(
            track.getPathStr(), width, height);
        return data;
      } catch (IOException e) {
        logger.log(Level.WARNING, "", e);
      } catch (EncryptionException e) {
        logger.log(Level.WARNING, "", e);
      } catch (TransferException e) {
        logger.log(Level.WARNING, "", e);
      }
      return null;
    }
  }

  /**
   * Passes the given track to the mixer facade.
   * 
   * @param currentFile the track
   */
  public static void removeSong(BaseTrack currentFile) {
    MixerFacade.getInstance().showCurrentTrack(currentFile);
  }

  /**
   * Passes the given player index to the mixer facade.
   * 
   * @param index the index of the player
   */
  public static void moveToIndex(int index) {
    MixerFacade.getInstance().addSpectrumPlayer(index);
  }

  /**
   * Parses the text into SearchCriteria before running the archive search, then drops black-listed
   * tracks.
   */
  @Override
  public final ArrayList<? extends BaseTrack> searchTracks(String searchText) {
    SearchCriteria query = SearchQueryField.parse(searchText);
    return filterBlocked(FileArchive.getInstance().searchTracks(query, false));
  }

  @Override
  public final ArrayList<? extends TrackGroup> getGenres() {
    return FileArchiveDBHSQL.getInstance().getAllStructuredGroups("genre");
  }

  /**
   * Removes black-listed tracks in place through the iterator and returns the same list it was
   * given, so the list must support Iterator.remove. A track is removed when its UMFileArchiveFile
   * form has a path contained in the black-list model. If the panel, its view or its model is not
   * available yet, the list comes back unchanged.
   */
  private static ArrayList<? extends BaseTrack> filterBlocked(
      ArrayList<? extends BaseTrack> tracks) {
    BlackListPanel blackListPanel = WidgetRegistry.getInstance()
        .blackListPanel;
    if (blackListPanel != null) {
      WishlistPanel blackWishlistPanel = blackListPanel.getBlackListView();
      if (blackWishlistPanel != null) {
        PersistentPlaylistModel blackListModel = blackWishlistPanel.getWishlistData();
        if (blackListModel != null) {
          Iterator<? extends BaseTrack> iterator = tracks.iterator();
          while (iterator.hasNext()) {
            BaseTrack track = iterator.next();
            UMFileArchiveFile file = new UMFileArchiveFile();
            file._createFrom(track);
            if (blackListModel.containsPath(file)) {
              iterator.remove();
            }
          }
        }
      }
    }
    return tracks;
  }

  /**
   * Only deselects the jukebox button, and only when both the tool switch panel instance and its
   * button exist.
   */
  @Override
  public final void reload() {
    ToolSwitchPanel toolSwitch;    
    if (ToolSwitchPanel.instance != null 
            && (toolSwitch = ToolSwitchPanel.getInstance()).jukeboxButton != null) {
      toolSwitch.jukeboxButton.setSelected(false);
    }
  }

  @Override
  public final File getCacheDirectory() {
    return SystemPreferences.getInstance().fa_getCoverCacheDirectory();
  }

  /**
   * Only unregisters this controller from the player event dispatcher, undoing the registration
   * made in bindModels. No cache files are touched.
   */
  @Override
  public final void clearCache() {
    PlayerEventDispatcher.getInstance().removeListener(this);
  }
}
