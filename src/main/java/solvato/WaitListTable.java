/*
 * Shows a wait list of KaraokeSinger tracks in a table backed by a PlaylistTableModel and feeds
 * two decks through DualPlayerController. The constructor wires the model, renderers, header
 * behaviour, popup menu, mouse and key bindings, and dock registration in that order. Player
 * events arrive through playerStateChanged, which removes finished tracks, loads following rows
 * into empty decks, or moves loaded tracks to the top rows when AutoDj and DJ play order are both
 * on. Row removals go through setTracksFlag, which holds both the table monitor and lock. Hidden
 * columns are stored in SystemPreferences as model indexes by saveHiddenColumns and read back by
 * applyHiddenColumns.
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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

public final class WaitListTable extends AbstractTrackTable implements Observer, TableModelListener {
	boolean enabled = false;
	private Logger logger = Logger.getLogger(WaitListTable.class.getName());
	
	private Messages messages = Messages.getMessages();
	private JTableHeader header;
	private PlaylistMouseListener mouseHandler;
	/**
	 * Owning wait-list panel; getWaitlistRow reads its decks, deleteSelected reaches the per-deck
	 * models through it, and getTrackList returns it.
	 */
	WaitListPanel host;
	/**
	 * Used for choosePlayerForLoad in setHighlighterEnabled and getPlayerForTrack in
	 * getTrackCount; most other methods call DualPlayerController.getInstance() directly instead.
	 */
	private DualPlayerController playerController;
	/**
	 * Persistent playlist behind the table; deleteSelected, unlockRows, clearRows and the type-23
	 * player event change it through this reference, and getPlaylist returns it.
	 */
	private PersistentPlaylistModel trackListController;
	private PlaylistTableModel tableModel;
	private PlaylistCellRenderer cellRenderers;
	/**
	 * Column at model index 12, which gets the star rating renderer and editor; getRatingRenderer
	 * dereferences it, so that column must exist when setCellRenderers runs.
	 */
	private TableColumnExt timeColumn;
	/**
	 * Monitor that setTracksFlag takes inside the table's own monitor.
	 */
	private Boolean lock = false;
	/**
	 * Monitor held by the Delete key actions while they run.
	 */
	private SyncLock syncLock = new SyncLock();
	private ColumnRenderer columnRenderer;
	private TrackRowHighlighter rowHighlighter;
	/**
	 * Column at model index 18, edited with a combo box over all MeterEnum values.
	 */
	private TableColumnExt meterColumn;

	/**
	 * The model must be set before setCellRenderers because that method finds columns by model
	 * index, and column widths are set after the renderers. The table registers itself for
	 * preference changes and adds a PlaylistTableListener to its model before drag support and key
	 * bindings are installed; sorting is switched off at the end.
	 */
	public WaitListTable(WaitListPanel host, DualPlayerController playerController2, PersistentPlaylistModel trackListController2) {
		this.host = host;
		this.playerController = playerController2;
		this.trackListController = trackListController2;
		PlaylistManager.getInstance();
		List<Integer> pointes = new ArrayList<Integer>();
		this.setName("waitlist_table");
		tableModel = new PlaylistTableModel(playerController, trackListController, this);
		setModel(tableModel);
		final WaitListTable table = this;
		table.setFocusable(true);
		table.setFocusCycleRoot(true);
		super.setColumnControlVisible(true);
		setCellRenderers();
		table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setColumnWidths();
		table.header = this.getTableHeader();
		table.header.setReorderingAllowed(true);
		// columnAtPoint returns a view column index; a click on view column 0 briefly makes model
		// column 0 sortable, sorts ascending, and makes it unsortable again, so the header sorts
		// only on that click while the table otherwise stays unsortable.
		table.header.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				int row = table.columnAtPoint(e.getPoint());
				if (row == 0) {
					TableColumnExt cc = getColumnByModelIndex(0);
					cc.setSortable(true);
					table.setSortOrder(row, SortOrder.ASCENDING);
					cc.setSortable(false);
				}
			}
		});
		// Alignment is chosen by model index so it follows a column when the header is reordered;
		// for example model column 5 dragged to view position 0 stays right aligned, and model
		// columns 3, 4, 8 and 13 stay left aligned.
		AlignedCellRenderer headerRenderer = new AlignedCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel label = (JLabel) renderer;
				column = table.convertColumnIndexToModel(column);
				if (column == 3 || column == 4 || column == 8 || column == 13) {
					label.setHorizontalAlignment(JLabel.LEFT);
				} else if (column == 5) {
					label.setHorizontalAlignment(JLabel.RIGHT);
				} else {
					label.setHorizontalAlignment(JLabel.CENTER);
				}
				return label;
			}
		};
		table.header.setDefaultRenderer(headerRenderer);
		table.setComponentPopupMenu(PlaylistPopupMenu.getInstance(table));
		mouseHandler = new PlaylistMouseListener(this);
		addMouseListener(mouseHandler);
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		tableModel.addTableModelListener(new PlaylistTableListener(this));
		super.installListeners();
		installDragSupport();
		InputMap im = super.installKeyBindings();
		// Bound to pressing Delete, and to Backspace on macOS; removes the selected rows through
		// setFilterEnabled, which calls setTracksFlag with the current selection and loadTracks
		// false.
		AbstractAction actDeleteTrack = new AbstractAction("removeTrack") {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The action holds syncLock only while delegating; setTracksFlag itself
				// synchronizes on this table and on lock.
				synchronized (syncLock) {
					setFilterEnabled(false);
				}
			}
		};
		table.getActionMap().put("removeTrack", actDeleteTrack);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeTrack");

		// The Delete release stroke maps to an action that only enters and leaves syncLock.
		AbstractAction actRemoveTrackReleased = new AbstractAction("removeTrackReleased") {
			@Override
			public void actionPerformed(ActionEvent e) {
				synchronized (syncLock) {
				}
			}
		};
		table.getActionMap().put("removeTrackReleased", actRemoveTrackReleased);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "removeTrackReleased");
		if (OperatingSystem.isMac()) {
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
		}

		// Registers the table with DockManager together with the default hidden-column set from
		// preferences.
		DockManager.getInstance().addTable(this, SystemPreferences.getInstance().getDefaultWaitListTableHiddenColumns());
		this.setSortable(false);
		this.updateUI();
		setColumnVisible(false);
	}

	@Override
	public void setCellRenderers() {
		cellRenderers = new PlaylistCellRenderer(this);
		setDefaultRenderer(Object.class, cellRenderers);
		setDefaultRenderer(Integer.class, cellRenderers);
		setDefaultRenderer(Long.class, cellRenderers);
		setDefaultRenderer(Double.class, cellRenderers);
		rowHighlighter = new TrackRowHighlighter(this);
		setHighlighters(new Highlighter[] { rowHighlighter });
		timeColumn = getColumnByModelIndex(12);
		if (timeColumn != null) {
			timeColumn.setCellRenderer(new StarRatingCellRenderer());
			timeColumn.setCellEditor(new StarRatingCellEditor());
		}
		meterColumn = getColumnByModelIndex(18);
		if (meterColumn != null) {
			ThemedComboBox combo = new ThemedComboBox(MeterEnum.values());
			meterColumn.setCellEditor(new DefaultCellEditor(combo));
		}
		columnRenderer = new ColumnRenderer(this);
		TableColumnExt col = getColumnByModelIndex(2);
		if (col != null) {
			col.setCellRenderer(columnRenderer);
		}
		StatusCellRenderer statusRenderer = new StatusCellRenderer();
		col = getColumnByModelIndex(17);
		if (col != null) {
			col.setCellRenderer(statusRenderer);
		}
		super.setCellRenderers();
	}

	/**
	 * In DJ order with AutoDj active, the row argument is ignored and rows 0 and 1 are used: a
	 * single empty deck gets the row 1 track, two empty decks get rows 0 and 1. Otherwise row
	 * minus one is the start for findNextTrack, so row 5 passes 4. With no empty deck nothing
	 * loads.
	 */
	final void loadNextTracks(int row) {
		if (preferences.isPlayOrder_DJ_Mode() && AutoDj.getInstance().isAutoDjActive()) {
			KaraokeSinger track1 = getTrackAt(0);
			KaraokeSinger track2 = getTrackAt(1);
			ArrayList<SoundPlayer> emptyPlayers = DualPlayerController.getInstance().getEmptyPlayers();
			if (emptyPlayers.size() == 1) {
				SoundPlayer player = emptyPlayers.get(0);
				player.loadFileAsync(track2, false, new Runnable[0]);
				return;
			}
			if (emptyPlayers.size() == 2) {
				SoundPlayer player1 = emptyPlayers.get(0);
				player1.loadFileAsync(track1, false, new Runnable[0]);
				SoundPlayer player2 = emptyPlayers.get(1);
				player2.loadFileAsync(track2, false, new Runnable[0]);
			}
		} else {
			ArrayList<SoundPlayer> emptyPlayers = DualPlayerController.getInstance().getEmptyPlayers();
			row = row - 1;
			if (emptyPlayers.size() == 1) {
				
				KaraokeSinger nextTrack = findNextTrack(emptyPlayers.get(0), row, true, false);
				startTrackWorker(true, emptyPlayers.get(0), nextTrack);
			} else if (emptyPlayers.size() == 2) {
				
				// Both searches start at the same row; findNextTrack compares its candidate with
				// the other deck's loadTask, so if the first worker has set that task by then the
				// second deck gets the following row.
				startTrackWorker(true, emptyPlayers.get(0), findNextTrack(emptyPlayers.get(0), row, true, false));
				startTrackWorker(true, emptyPlayers.get(1), findNextTrack(emptyPlayers.get(1), row, true, false));
			}
		}
	}

	@Override
	public final void lockRows() {
		SoundPlayer player1 = DualPlayerController.getInstance().player1;
		KaraokeSinger track1 = player1.currentFile;
		SoundPlayer player2 = DualPlayerController.getInstance().player2;
		KaraokeSinger track2 = player2.currentFile;
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		if ((track1 == null) && (track2 == null)) {
			return;
		}
		if (track1 == null) {
			tracks.add(track2);
		} else if (track2 == null) {
			tracks.add(track1);
		} else {
			int rowIndex1 = getRowOf(track1);
			int rowIndex2 = getRowOf(track2);
			if (DualPlayerController.getInstance().isTrackPlaying(track1) || ((rowIndex1 < rowIndex2) && !DualPlayerController.getInstance().isTrackPlaying(track2))) {
				tracks.add(track1);
				tracks.add(track2);
			} else {
				tracks.add(track2);
				tracks.add(track1);
			}
		}
		moveTracks(tracks, 0, true);
	}

	/**
	 * Returns the deck tracks found in the list, ordered by row. With deck rows 3 and 1, the row 3
	 * track is added and then the row 1 track is inserted at the front, giving rows 1, 3. A deck
	 * whose track is absent (row -1) contributes nothing.
	 */
	public final ArrayList<KaraokeSinger> getCurrentTracks() {
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		KaraokeSinger track1 = DualPlayerController.getInstance().player1.currentFile;
		KaraokeSinger track2 = DualPlayerController.getInstance().player2.currentFile;
		int rowIndex1 = getRowOf(track1);
		int rowIndex2 = getRowOf(track2);
		if (rowIndex1 >= 0)
			tracks.add(getTrackAt(rowIndex1));
		if (rowIndex2 >= 0) {
			if (rowIndex2 > rowIndex1)
				tracks.add(getTrackAt(rowIndex2));
			else
				tracks.add(0, getTrackAt(rowIndex2));
		}
		return tracks;
	}

	@Override
	public int getRowOf(KaraokeSinger karaokeSinger) {
		return ((PlaylistTableModel) this.getModel()).indexOfRow(karaokeSinger);
	}

	/**
	 * gets all selected tracks from playlist
	 */
	@Override
	public final KaraokeSinger[] getSelectedTracks() {
		int[] rows = this.getSelectedRows();
		KaraokeSinger[] tracks = new KaraokeSinger[rows.length];
		int cnt = 0;
		for (int i : rows) {
			tracks[cnt] = getTrackForRow(convertRowIndexToModel(i));
			cnt++;
		}
		return tracks;
	}

	@Override
	public int getSourceId() {
		return 3;
	}

	@Override
	public void setHighlighterEnabled(boolean hilightResults) {
		final KaraokeSinger track = getSelectedTrack();
		if (track == null) {
			return;
		}
		SoundPlayer player = playerController.choosePlayerForLoad(track);
		if (player != null && track != null) {
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// The load is asynchronous, so the callback checks that the deck still holds
					// this track before starting playback.
					if (SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick() && track.equals(player.currentFile)) {
						player.playButton.doClick(0);
					}
				}
			};
			loadTrack(player, track, true, new Runnable[] { runnable });
		}
	}

	/**
	 * When the track is already current in a different deck, the load always starts with play set
	 * and uses onLoadFinished; the caller's playIt and callbacks are not passed on in that branch.
	 * If the old deck is looping, canReplaceTrack decides whether the load happens at all.
	 */
	public final void loadTrack(final SoundPlayer player, final KaraokeSinger karaokeSinger, boolean playIt, Runnable... callbacks) {
		ArrayList<Runnable> callbackList = new ArrayList<Runnable>();
		// A caller may pass an explicit null array as the varargs, so it is guarded before
		// copying.
		if (callbacks != null) {
			for (Runnable callback : callbacks) {
				callbackList.add(callback);
			}
		}
		/*
		 * check if track is loaded in other player
		 */
		if (DualPlayerController.getInstance().getPlayerForTrack(karaokeSinger) != null && !DualPlayerController.getInstance().getPlayerForTrack(karaokeSinger).equals(player)) {
			boolean stopAllowed = true;
			final SoundPlayer oldPlayer = DualPlayerController.getInstance().getPlayerForTrack(karaokeSinger);
			if (oldPlayer.player.isLooping()) {
				stopAllowed = DualPlayerController.getInstance().canReplaceTrack(oldPlayer, karaokeSinger, false);
			}
			Runnable onLoadFinished = new Runnable() {
				@Override
				public void run() {
					if (!oldPlayer.equals(player)) {
						// Runs after the load, so currentFile is the newly loaded file; once the
						// target deck holds the track, the deck opposite it is stopped.
						if (player.currentFile.equals(karaokeSinger)) {
							DualPlayerController.getInstance().getOtherPlayer(player).stopPlayback(true);
						}
					}
				}
			};
			if (stopAllowed) {
				player.loadFileAsync(karaokeSinger, true, onLoadFinished);
			}
		} else {
			player.loadFileAsync(karaokeSinger, playIt, callbackList.toArray(new Runnable[callbackList.size()]));
		}
	}

	@Override
	public KaraokeSinger getSelectedTrack() {
		int rowIndex = getSelectedRow();
		int modelIndex = convertRowIndexToModel(rowIndex);
		KaraokeSinger info = getTrackForRow(modelIndex);
		return info;
	}

	@Override
	public final void setFilterEnabled(boolean searchviewEnabled) {
		setTracksFlag(getTracks(), false);
	}

	@Override
	public void deleteSelected() {	
		String confirmationTitle = messages.getString("general/dialogs/delete_file_confirmation/title", true);
		String confirmationMessage = messages.getString("general/dialogs/delete_file_confirmation/message", true);
		String errorTitle = messages.getString("general/dialogs/delete_file_error/title", true);
		String errorMessage = messages.getString("general/dialogs/delete_file_error/message", true);
		String deleteLabel = messages.getString("general/dialogs/delete_file_confirmation/delete", true);
		String deleteAllLabel = messages.getString("general/dialogs/delete_file_confirmation/delete_all", true);
		String cancelLabel = messages.getString("general/dialogs/delete_file_confirmation/cancel", true);
		if (deleteLabel == null || deleteLabel.length() <= 0) {
			deleteLabel = "Delete";
		}
		if (deleteAllLabel == null || deleteAllLabel.length() <= 0) {
			deleteAllLabel = "Delete All";
		}
		if (cancelLabel == null || cancelLabel.length() <= 0) {
			cancelLabel = "Cancel";
		}
		KaraokeSinger[] tracksToDelete = getSelectedTracks();
		boolean deleteAllFiles = false;
		String[] buttons = null;
		if (tracksToDelete.length > 1) {
			buttons = new String[]{deleteLabel, deleteAllLabel, cancelLabel};
		} else {
			buttons = new String[]{deleteLabel, cancelLabel};
		}
		for (KaraokeSinger karaokeSinger : tracksToDelete) {
			boolean bDeleted = true;
			if (!deleteAllFiles) {
				int selectedOption = 0;
				// The first open frame is the dialog parent; the confirmation text is a format
				// string that receives the file path.
				selectedOption = DialogUtil.showOptionDialog(JFrame.getFrames()[0], String.format(confirmationMessage, karaokeSinger.getPathStr()), confirmationTitle, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, null, buttons, buttons[0]);
				// With three or more buttons, 0 deletes this file, 1 sets delete-all and 2 or a
				// closed dialog (-1) ends the loop; with two buttons, option 1 is at or past
				// length-1 = 1 and also ends it.
				if (selectedOption < 0 || selectedOption >= buttons.length - 1) {
					break;
				}
				if (selectedOption > 0) {
					deleteAllFiles = true;
				}
			}
			bDeleted = DesktopUtils.deleteFile(karaokeSinger.getPath(), SystemPreferences.getInstance().isDeleteFilesToTrash());
			if (!bDeleted) {
				logger.info("Delete file " + karaokeSinger.getPathStr() + " -> ERROR.");
				DialogUtil.showMessageDialog(MainFrame.getInstance(), String.format(errorMessage, karaokeSinger.getPathStr()), errorTitle, JOptionPane.ERROR_MESSAGE);
			} else {
				logger.info("Delete file " + karaokeSinger.getPathStr() + " -> OK.");
				trackListController.removeTrack(karaokeSinger);
				// A track in slot 1 is removed from player2's model, and a track in any other slot
				// from player1's.
				if (karaokeSinger.slot == 1) {
					host.playlistManager.player2.controller.model.removeTrack(karaokeSinger);
				} else {
					host.playlistManager.player1.controller.model.removeTrack(karaokeSinger);
				}
				FileArchive.getInstance().removeFileFromFA(karaokeSinger);
				FileArchivePanel.getInstance().showSelectedGroup();
			}
		}
	}

	@Override
	public void applyColors() {
		super.applyColors();
		setBackground(ThemeManager.whiteColor);
		setAlternateBackground(ThemeManager.tableBackground2);
		setForeground(ThemeManager.tableForeground);
		setGridColor(ThemeManager.gridColor);
	}

	@Override
	public PlaylistCellRenderer getSortModel() {
		return cellRenderers;
	}

	@Override
	public void setShowHeader(boolean showHeader) {
	}

	@Override
	public void update(Observable o, Object arg) {
		if (o instanceof DatabaseTrackList) {
			logger.finer("PlayList has changed! Update view.");
			refreshModel();
		}
	}

	@Override
	public void playerStateChanged(PlayerEvent event) {
		if (!preferences.isWaitlistMode()) {
			return;
		}
		super.playerStateChanged(event);
		if (event.type == 10) {
			// the track has finished
			if (!AutoDj.getInstance().isAutoDjActive()) {
				// Handled only while AutoDj is inactive: the deck is stopped, then the
				// remove-played preference takes priority over loading the row after the deck's
				// current track into the same deck.
				event.deck.stopPlayback(true);
				if (preferences.isRemovePlayedFiles()) {
					setTrackFlag(event.getTrack(), false);
				} else if (preferences.sp_isLoadNextTrackWhenSongHasFinished()) {
					int rowOfPlayingTrack = getRowOf(event.deck.currentFile);
					startTrackWorker(true, event.deck, findNextTrack(event.deck, rowOfPlayingTrack, true, false));
				}
			}
		} else if (event.type == 0) {
			KaraokeSinger track = event.getTrack();
			if (track == null) {
				return;
			}
			
			if (AutoDj.getInstance().isAutoDjActive() && preferences.isPlayOrder_DJ_Mode()) {
				if (getRowOf(track) >= 0) {
					KaraokeSinger track1 = this.getTrackForRow(0);
					KaraokeSinger track2 = this.getTrackForRow(1);
					if (track.equals(track1) || track.equals(track2)) {
						return;
					}
					int offset = 0;
					// Any marker of -1 or above gives offset 1, so a playing row 0 sends the track
					// toward row 1; a marker of -2 gives offset 0.
					if (track.marker == -1 || track.marker >= 0) {
						offset = 1;
					}
					if (track1 != null && DualPlayerController.getInstance().isTrackPlaying(track1)) {
						canMoveTrack(track, 0 + offset);
					} else {
						ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
						if (track1 != null && DualPlayerController.getInstance().isFileCurrent(track1)) {
							tracks.add(track1);
							tracks.add(track);
							moveTracks(tracks, 0, true);
						} else if (track2 != null && DualPlayerController.getInstance().isFileCurrent(track2)) {
							tracks.add(track);
							tracks.add(track2);
							moveTracks(tracks, 0, true);
						}
					}
				}
			}
		} else if (event.type == 23) {
			// With automix selected the track is always removed, and the deck is then given the
			// PlaylistManager track at index 2 without starting playback.
			if (preferences.isRemovePlayedFiles() || FadingControlPanel.getInstance().isAutomixSelected()) {
				trackListController.removeTrack(event.getTrack());
			}
			if (FadingControlPanel.getInstance().isAutomixSelected()) {
				if (event.deck != null) {
					event.deck.loadFileAsync(PlaylistManager.getInstance().getTrack(2), false, new Runnable[0]);
				}
			}
		} else if (event.type == 30) {
			if(SystemPreferences.getInstance().isPlayOrder_DJ_Mode() && AutoDj.getInstance().isAutoDjActive()) {
				PlaylistManager.getInstance();
				SoundPlayer currentPlayer = null;
				ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
				if (currentPlayer != null) {
					if (currentPlayer.currentFile != null) {
						tracks.add(currentPlayer.currentFile);	
					}
					if (DualPlayerController.getInstance().getOtherPlayer(currentPlayer).currentFile != null) {
						tracks.add(DualPlayerController.getInstance().getOtherPlayer(currentPlayer).currentFile);
					}
					this.moveTracks(tracks, 0, true);
				}
			}
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener audioEvent) {
	}

	@Override
	public void setShowAll(boolean waitlistMode) {
		selectAll();
		setTracksFlag(getTracks(), false);
	}

	@Override
	public void removeFile(UMFileArchiveFile file) {
		System.out.println("addFile...not implemented");
	}

	@Override
	public void insertTrack(KaraokeSinger karaokeSinger, int row) {
		((PlaylistTableModel) this.getModel()).insertRow(karaokeSinger, row);
	}

	@Override
	public void updateFile(UMFileArchiveFile file) {
		KaraokeSinger track = KaraokeSinger.fromArchiveFile(file);
		track.slot = -1;
		((PlaylistTableModel) this.getModel()).removeRow(track);
	}

	@Override
	public void updateTrack(KaraokeSinger karaokeSinger) {
		((PlaylistTableModel) this.getModel()).removeRow(karaokeSinger);
	}

	@Override
	public void insertTracks(ArrayList<KaraokeSinger> tracks, int row) {
		((PlaylistTableModel) this.getModel()).insertRows(tracks, row);
	}

	@Override
	public void analyzeReplayGain() {
		ArrayList<KaraokeSinger> tracks = getAllTracks();
		ReplayGainWorker theTask = new ReplayGainWorker(new ArrayList<UMFileArchiveFile>(tracks));
		theTask.execute();
	}

	@Override
	public KaraokeSinger getTrackForRow(int index) {
		if (index >= 0) {
			return ((PlaylistTableModel) this.getModel()).getRowAt(index);
		} else {
			return null;
		}
	}

	@Override
	public void analyzeTracks() {
		ArrayList<KaraokeSinger> tracks = getAllTracks();
		if (tracks.size() > 0) {
			FileAnalysisWorker theTask = new FileAnalysisWorker(new ArrayList<UMFileArchiveFile>(tracks));
			theTask.execute();
		}
	}

	@Override
	public void moveUp() {
		this.requestFocus();
	}

	@Override
	public void moveDown() {
		((PlaylistTableModel) this.getModel()).clearAll();
	}

	/**
	 * returns all tracks from the given view row to the end of the playlist
	 */
	@Override
	public final ArrayList<KaraokeSinger> getTracksForRows(int rowOffset) {
		int rowCount = getRowCount();
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		// A negative offset returns an empty list, and so does an offset at or past the row count;
		// with 5 rows, offset 3 returns the tracks at view rows 3 and 4.
		if (rowOffset < 0) {
			return tracks;
		}
		for (int cnt = rowOffset; cnt < rowCount; cnt++) {
			tracks.add(getTrackForRow(convertRowIndexToModel(cnt)));
		}
		return tracks;
	}

	/**
	 * looks up the player of the selected track; always returns 0
	 */
	@Override
	public final int getTrackCount() {
		KaraokeSinger track = getSelectedTrack();
		playerController.getPlayerForTrack(track);
		return 0;
	}

	/**
	 * Player id 2 reads the host's second deck and any other id the first; returns -1 when that
	 * deck is empty, otherwise the model row of its track.
	 */
	public int getWaitlistRow(int playerId) {
		if (playerId == 2) {
			KaraokeSinger karaokeSinger = host.secondSoundPlayer.currentFile;
			if (karaokeSinger == null) {
				return -1;
			} else {
				return ((PlaylistTableModel) this.getModel()).indexOfRow(karaokeSinger);
			}
		} else {
			KaraokeSinger karaokeSinger = host.firstSoundPlayer.currentFile;
			if (karaokeSinger == null) {
				return -1;
			} else {
				return ((PlaylistTableModel) this.getModel()).indexOfRow(karaokeSinger);
			}
		}
	}

	@Override
	public final KaraokeSinger findTrack(boolean bFromBeginning, boolean autoLockRows) {
		// getTrackCount always yields 0, so the search starts from row 0.
		int nIndex = getNextRow(getTrackCount(), bFromBeginning, autoLockRows);
		return getTrackForRow(nIndex);
	}

	/**
	 * getNextRow is called with true and false regardless of the two flags passed in. If the other
	 * deck's pending load is the candidate track, the search steps one row further. The candidate
	 * is returned when it is null, when this deck is empty, or when it differs from this deck's
	 * track; otherwise the first model row not held by either deck is returned, or null when every
	 * row is held. Example: four rows, decks on rows 0 and 1, candidate equals this deck's track,
	 * so row 2 is returned.
	 */
	private KaraokeSinger findNextTrack(SoundPlayer deck, int trackCount, boolean bFromBeginning, boolean autoLockRows) {
		KaraokeSinger nextTrack = null;
		nextTrack = getTrackForRow(getNextRow(trackCount, true, false));
		if (nextTrack != null) {
			if (DualPlayerController.getInstance().getOtherPlayer(deck) != null) {
				if (DualPlayerController.getInstance().getOtherPlayer(deck).loadTask != null && DualPlayerController.getInstance().getOtherPlayer(deck).loadTask.model != null) {
					if (DualPlayerController.getInstance().getOtherPlayer(deck).loadTask.model.equals(nextTrack)) {
						trackCount = trackCount + 1;
						nextTrack = getTrackForRow(getNextRow(trackCount, true, false));
					}
				}
			}
		}

		// a track still being loaded into the other player falls through to the first free row
		if (nextTrack == null || DualPlayerController.getInstance().getOtherPlayer(deck) == null
				|| DualPlayerController.getInstance().getOtherPlayer(deck).loadTask == null
				|| DualPlayerController.getInstance().getOtherPlayer(deck).loadTask.model == null
				|| !DualPlayerController.getInstance().getOtherPlayer(deck).loadTask.model.equals(nextTrack)) {
			if (nextTrack == null) {
				return nextTrack;
			}
			if (deck.currentFile == null) {
				return nextTrack;
			}
			if (!nextTrack.equals(deck.currentFile)) {
				return nextTrack;
			}
		}
		int rowCount = getPlaylistModel().getRows().size();
		int trackRow1 = getRowOf(DualPlayerController.getInstance().player1.currentFile);
		int trackRow2 = getRowOf(DualPlayerController.getInstance().player2.currentFile);
		for (int row = 0; row < rowCount; row++) {
			if (row != trackRow1 && row != trackRow2) {
				return getTrackForRow(row);
			}
		}
		return null;
	}

	@Override
	public PlaylistModel getPlaylist() {
		return trackListController;
	}

	@Override
	public PlaylistPanelBase getTrackList() {
		return host;
	}

	@Override
	public KaraokeSinger getNextTrack(boolean autoLockRows) {
		int nRowCount = getTrackCount();
		return getTrackForRow(getPreviousRow(nRowCount, autoLockRows));
	}

	/**
	 * Converts a model row to its view position and returns the view index just above it; model
	 * row 4 shown at view row 2 gives 1, and view row 0 gives -1.
	 */
	public int getPreviousRow(int row) {
		row = convertRowIndexToView(row) - 1;
		int modelRow = convertRowIndexToModel(row);
		if (modelRow < 0) {
			((PlaylistTableModel) getModel()).getRowCount();
		}
		return row;
	}
	
	@Override
	public ArrayList<KaraokeSinger> getTracks() {
		int[] rows = this.getSelectedRows();
		ArrayList<KaraokeSinger> result = new ArrayList<KaraokeSinger>(rows.length);
		for (int cnt : rows) {
			result.add(getTrackForRow(convertRowIndexToModel(cnt)));
		}
		return result;
	}

	@Override
	public SoundPlayer getPlayerModel() {
		return null;
	}

	@Override
	public PlaylistTableModel getPlaylistModel() {
		return (PlaylistTableModel) getModel();
	}

	@Override
	public StarRatingCellRenderer getRatingRenderer() {
		return (StarRatingCellRenderer) timeColumn.getCellRenderer();
	}

	@Override
	public int getRowIndex(KaraokeSinger karaokeSinger) {
		return ((PlaylistTableModel) this.getModel()).indexOfRow(karaokeSinger);
	}

	@Override
	public void playTrack(KaraokeSinger track, Runnable... callbacks) {
		loadTrack(track, true, callbacks);
	}

	@Override
	public void loadTrack(KaraokeSinger track, boolean removeFile, Runnable... callbacks) {
		SoundPlayer deck = DualPlayerController.getInstance().choosePlayerForLoad(track);
		if (DualPlayerController.getInstance().isFileCurrent(track)) {
			deck = DualPlayerController.getInstance().getPlayerForTrack(track);
		}
		loadTrack(deck, track, true, callbacks);
	}

	/**
	 * moves the selected rows to their next track positions, last row first
	 */
	@Override
	public void unlockRows() {
		int[] rows = this.getSelectedRows();
		int index = rows.length - 1;
		for (int i = index; i >= 0; i--) {
			int track = rows[i];
			int position = getNextRow(track, false, true);
			trackListController.swapTracks(track, position);
		}
		fireDataChanged();
		for (int track : rows) {
			int position = getNextRow(track, false, true);
			selectRow(position);
		}
	}

	/**
	 * moves the selected rows to their next track positions
	 */
	@Override
	public void clearRows() {
		// Each selected row is swapped with the row getPreviousRow gives, top selection first;
		// after one refresh the same positions are recomputed from the original indexes and
		// reselected.
		int[] rows = this.getSelectedRows();
		for (int track : rows) {
			int position = getPreviousRow(track, false);
			trackListController.swapTracks(track, position);
		}
		fireDataChanged();
		for (int track : rows) {
			int position = getPreviousRow(track, false);
			selectRow(position);
		}
	}

	/**
	 * Proceeds only when the map is null or an entry actually moves with source 0 or 1 or
	 * destination 1; for example {5→0} alone changes nothing here and returns without running the
	 * callbacks. It then makes sure the row 0 track is current in a deck, loads the row 1 track
	 * into the opposite deck, and finally runs the callbacks.
	 */
	public void applyRowOrder(HashMap<Integer, Integer> rowMap, final Runnable... callbacks) {
		boolean hasChanges = false;
		if (rowMap != null) {
			for (Map.Entry<Integer, Integer> entry : rowMap.entrySet()) {
				int source = entry.getKey();
				int dest = entry.getValue();
				if (source != dest) {
					if (source == 0 || source == 1) {
						hasChanges = true;
						if (dest < source) {
							System.out.println(" Titel werden nach oben verschoben ! ");
						} else {
							System.out.println(" Titel werden verschoben nach unten ! ");
						}
					}
					if (dest == 1) {
						hasChanges = true;
					}
				}
			}
		} else {
			hasChanges = true;
		}
		if (hasChanges == false) {
			return;
		}
		final KaraokeSinger firstTrack = getTrackAt(0);
		final KaraokeSinger secondTrack = getTrackAt(1);

		Runnable call = new Runnable() {
			@Override
			public void run() {
				// Runs after the first track's load, so getPlayerForTrack(firstTrack) can find its
				// deck and the second track goes to the other one.
				if (!DualPlayerController.getInstance().isFileCurrent(secondTrack)) {
					loadTrack(DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayerForTrack(firstTrack)), secondTrack, true, new Runnable[0]);
				}
				for (Runnable callback : callbacks) {
					callback.run();
				}
			}
		};
		if (!DualPlayerController.getInstance().isFileCurrent(firstTrack)) {
			// If the second track already has a deck, the first track goes to the opposite deck;
			// otherwise it goes to player1.
			SoundPlayer deck = null;
			if (DualPlayerController.getInstance().isFileCurrent(secondTrack)) {
				deck = DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayerForTrack(secondTrack));
			} else {
				deck = DualPlayerController.getInstance().player1;
			}
			loadTrack(deck, firstTrack, true, new Runnable[] { call });
		} else {
			call.run();
		}
	}

	/**
	 * Hides the columns stored in preferences as model indexes; each byte widens back to an int,
	 * so indexes up to 127 round-trip with saveHiddenColumns. In waitlist mode, a single empty
	 * deck gets the track after the other deck's track (row 0 if there is none), and otherwise the
	 * first two tracks are loaded into player1 and player2; the waitlist widget is updated last.
	 */
	public void applyHiddenColumns() {
		byte[] cols = SystemPreferences.getInstance().getWaitListTableHiddenColumns();
		for (int modelIndex : cols) {
			TableColumnExt col = getColumnByModelIndex(modelIndex);
			if (col != null) {
				col.setVisible(false);
			}
		}
		if (preferences.isWaitlistMode()) {
			KaraokeSinger track1 = DualPlayerController.getInstance().player1.currentFile;
			KaraokeSinger track2 = DualPlayerController.getInstance().player2.currentFile;
			if ((track1 != null) && (track2 == null)) {

				KaraokeSinger nextTrack = PlaylistManager.getInstance().getNextTrack(track1);
				if (nextTrack == null) {
					nextTrack = getTrackForRow(0);
				}
				// An empty list leaves nextTrack null here, and the other deck stays empty.
				if (nextTrack != null) {
					SoundPlayer deck = DualPlayerController.getInstance().player2;
					if (nextTrack.assignedPlayer != null) {
						deck = nextTrack.assignedPlayer;
						// A track's assignedPlayer overrides the default deck once and is cleared,
						// so a later load uses the default deck again.
						nextTrack.assignedPlayer = null;
					}
					deck.loadFileAsync(nextTrack, false, new Runnable[0]);
				}
			} else if ((track1 == null) && (track2 != null)) {

				KaraokeSinger nextTrack = PlaylistManager.getInstance().getNextTrack(track2);
				if (nextTrack == null) {
					nextTrack = getTrackForRow(0);
				}
				if (nextTrack != null) {
					SoundPlayer deck = DualPlayerController.getInstance().player1;
					if (nextTrack.assignedPlayer != null) {
						deck = nextTrack.assignedPlayer;
						nextTrack.assignedPlayer = null;
					}
					deck.loadFileAsync(nextTrack, false, new Runnable[0]);
				}
			} else {
				/*
				 * update players with first two waitlist/searchlist files
				 */
				KaraokeSinger track1Search = PlaylistManager.getInstance().getTrack(0);
				// The PlaylistManager tracks take priority; rows 0 and 1 of this table are the
				// fallback.
				if (track1Search == null) {
					track1Search = getTrackForRow(0);
				}
				KaraokeSinger track2Search = PlaylistManager.getInstance().getTrack(1);
				if (track2Search == null) {
					track2Search = getTrackForRow(1);
				}
				if (track1Search != null) {
					SoundPlayer deck = DualPlayerController.getInstance().player1;
					if (track1Search.assignedPlayer != null) {
						deck = track1Search.assignedPlayer;
						track1Search.assignedPlayer = null;
					}
					deck.loadFileAsync(track1Search, false, new Runnable[0]);
				}
				if (track2Search != null) {
					SoundPlayer deck = DualPlayerController.getInstance().player2;
					if (track2Search.assignedPlayer != null) {
						deck = track2Search.assignedPlayer;
						track2Search.assignedPlayer = null;
					}
					deck.loadFileAsync(track2Search, false, new Runnable[0]);
				}
			}
		}
		WidgetRegistry.getInstance().waitListWidget.updateWaitlistState();
	}

	@Override
	public void setTrackFlag(KaraokeSinger karaokeSinger, boolean loadTracks) {
		ArrayList<KaraokeSinger> tracks = new ArrayList<KaraokeSinger>();
		tracks.add(karaokeSinger);
		setTracksFlag(tracks, loadTracks);
	}

	@Override
	public synchronized boolean setTracksFlag(ArrayList<KaraokeSinger> tracks, boolean loadTracks) {
		if (tracks == null) {
			return false;
		}
		// setTracksFlag holds both this table's monitor and lock, so removals do not interleave.
		synchronized (lock) {
			int rowOffset = getSelectedRow();
			for (Iterator<KaraokeSinger> iterator = tracks.iterator(); iterator.hasNext();) {
				KaraokeSinger karaokeSinger = iterator.next();
				if (DualPlayerController.getInstance().isFileCurrent(karaokeSinger)) {
					SoundPlayer deck = DualPlayerController.getInstance().getPlayerForTrack(karaokeSinger);
					if (deck != null) {
						if (deck.player.isLooping()) {
							if (preferences.sp_isLoadTracksOnlyIfPlayerIsStopped() || preferences.isShowPlayerInterruptConfirmation()) {
								if (!loadTracks) {
									boolean allowReplacement = DualPlayerController.getInstance().canReplaceTrack(deck, karaokeSinger, loadTracks);
									if (!allowReplacement) {
										iterator.remove();
										continue;
									} else {
										deck.stopPlayback(true);
									}
								}
							}
						}
					}
				}
			}
			// Refusals can empty the list, in which case no rows are removed.
			if (tracks.size() > 0) {
				((PlaylistTableModel) this.getModel()).removeRows(tracks);
			}
			this.selectRow(rowOffset);
		}
		return true;
	}

	public void saveHiddenColumns() {
		// getColumns(true) includes hidden columns, so every invisible column's model index is
		// stored as a byte for applyHiddenColumns to read.
		ArrayList<Byte> columns = new ArrayList<Byte>();
		for (TableColumn col : getColumns(true)) {
			TableColumnExt tcx = (TableColumnExt) col;
			if (!tcx.isVisible()) {
				Integer modelIndex = tcx.getModelIndex();
				columns.add(modelIndex.byteValue());
			}
		}
		byte[] result = new byte[columns.size()];
		for (int i = 0; i < result.length; i++) {
			result[i] = columns.get(i);
		}
		SystemPreferences.getInstance().setWaitListTableHiddenColumns(result);
	}

	@Override
	public void resetLayout() {
		// Selects and scrolls to the last row; an empty table gives row -1 and nothing to select.
		int row = this.getRowCount() - 1;
		if (row < 0)
			return;
		this.scrollRectToVisible(this.getCellRect(row, 0, true));
		this.clearSelection();
		this.setRowSelectionInterval(row, row);
	}

	@Override
	public int indexOfTrack(KaraokeSinger karaokeSinger) {
		int trackRow = -1;
		if (preferences.isPlayOrder_DJ_Mode()) {
			trackRow = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getNextRow(0, true, false);
			if (trackRow < 0) {
				trackRow = 0;
			}
			if (DualPlayerController.getInstance().player1.player.isLooping() && DualPlayerController.getInstance().player2.player.isLooping()) {
				trackRow = 1;
			}
		} else {
			trackRow = getRowOf(karaokeSinger);
		}
		if (trackRow < 0) {
			trackRow = 0;
		}
		return trackRow;
	}

	@Override
	public UMFileArchiveFile getFileAt(int row) {
		// The row is a model index passed straight to getTrackForRow.
		return getTrackForRow(row);
	}

	@Override
	public UMFileArchiveFile[] clearSortHeader() {
		// Returns the selected tracks as archive files; the sort header is not changed.
		return getSelectedTracks();
	}

	@Override
	public UMFileArchiveFile getSelectedFile() {
		return getSelectedTrack();
	}

	@Override
	public AbstractTableModel getTableModel() {
		return (PlaylistTableModel) this.getModel();
	}

	/**
	 * Used as the monitor object held by the Delete key actions.
	 */
	final class SyncLock {
		public boolean locked = false;
	}
}
