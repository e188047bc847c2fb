/*
 * Shows the files of one file archive group in a sortable, editable Swing table and ties that
 * table to the archive panel, the players and the preferences. The constructor builds everything
 * before the table is used: the model, the renderers and editors (looked up by model index), the
 * column widths, the sorting, the header alignment, drag and drop, the key actions and the
 * listeners. reloadGroup clears the model and refills it on a SwingWorker, then restores
 * selection, scrolling, focus and the summary on the event thread. Every selection getter maps
 * view rows to model rows through the row sorter before asking the model for files. Player events
 * and preference changes feed back into updateRow, setEditable and the drag handler.
 */
package solvato;

import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

public final class FileArchiveTable extends BaseTrackTable implements Autoscroll, PreferenceChangeListener,
		PlayerStateListener, Themeable {
	/**
	 * Panel the table calls back into for loading, adding, reloading and showing files; it is also
	 * passed to the drop target and the popup menu.
	 */
	public FileArchivePanel archivePanel;

	Messages translations;
	Logger logger;
	private JTableHeader tableHeader;
	private ColumnRenderer firstColumnRenderer;
	private FileArchiveTableModel tableModel;
	/**
	 * Autoscroll starts when the drag point is within 20 px of any edge of the visible area;
	 * getAutoscrollInsets returns this same instance.
	 */
	private Insets autoscrollMargins = new Insets(20, 20, 20, 20);
	/**
	 * Column at model index 7, kept so the Enter action can stop its star rating editor; stays
	 * null if the model has no such column.
	 */
	private TableColumnExt editableColumn;
	private TableColumnExt meterColumn;

	public FileArchiveTable(FileArchivePanel archivePanel) {
		super();
		this.setName("fatable");
		// The model must be set before setSorter and before any getColumnByModelIndex lookup, since the
		// columns come from this model.
		this.setModel(new FileArchiveTableModel(archivePanel.getFileArchive()));
		this.tableModel = (FileArchiveTableModel) this.getModel();
		// Gives the model a reference back to this table as its sorter, right after the model is
		// installed.
		this.tableModel.setSorter(this);

		this.archivePanel = archivePanel;

		translations = UiDefaultsRegistry.getTranslations();
		logger = Logger.getLogger(this.getClass().getName());
		// Must run after the model is set, because the columns it renames come from that model.
		assignColumnIdentifiers();

		setFocusable(true);
		setFocusCycleRoot(true);
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);

		setColumnSelectionAllowed(false);
		installDragHandler();

		// One renderer instance is shared by four value types; the column renderers set below take
		// precedence over these defaults for their own columns.
		PreferenceAwareCellRenderer renderer = new PreferenceAwareCellRenderer(this);
		LocalDateCellRenderer dateRenderer = new LocalDateCellRenderer();
		this.setDefaultRenderer(Object.class, renderer);
		this.setDefaultRenderer(Integer.class, renderer);
		this.setDefaultRenderer(Long.class, renderer);
		this.setDefaultRenderer(Double.class, renderer);

		TableColumnExt trackLengthColumn;
		// Each lookup by model index can return null, so a renderer or editor is only attached
		// when the column exists; here the column at model index 15 gets a DecibelCellRenderer.
		if ((trackLengthColumn = getColumnByModelIndex(15)) != null) {
			trackLengthColumn.setCellRenderer(new DecibelCellRenderer());
		}

		this.editableColumn = getColumnByModelIndex(7);
		if (editableColumn != null) {
			editableColumn.setCellRenderer(new StarRatingCellRenderer());
			editableColumn.setCellEditor(new StarRatingCellEditor());
		}

		this.meterColumn = getColumnByModelIndex(17);
		if (meterColumn != null) {
			// The editor offers every MeterEnum value in a combo box.
			ThemedComboBox meterCombo = new ThemedComboBox(MeterEnum.values());
			meterColumn.setCellEditor(new DefaultCellEditor(meterCombo));
		}

		TableColumnExt genreColumn;
		if ((genreColumn = getColumnByModelIndex(9)) != null) {
			// The genre list is read from the file named in the preferences, and the same file is
			// passed to PersistentComboBox.
			SystemPreferences sysPrefs = SystemPreferences.getInstance();
			File genresListFile = sysPrefs.g_getGenresListFile();
			VectorComboBoxModel genreListComboBox = new VectorComboBoxModel(Id3Genres.getInstance(genresListFile));
			PersistentComboBox persCombo = new PersistentComboBox(genresListFile, genreListComboBox);
			genreColumn.setCellEditor(new AutoStopCellEditor(persCombo));
		}

		TableColumnExt danceStyleColumn;
		if ((danceStyleColumn = getColumnByModelIndex(18)) != null) {
			File styleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
			VectorComboBoxModel styleListComboBox = new VectorComboBoxModel(Id3DanceStyles.getInstance(styleListFile));
			PersistentComboBox persCombo = new PersistentComboBox(styleListFile, styleListComboBox);
			AutoStopCellEditor cellEditor = new AutoStopCellEditor(persCombo);
			// Editing a dance style needs a double click; the other editors keep their own default
			// click count.
			cellEditor.setClickCountToStart(2);
			danceStyleColumn.setCellEditor(cellEditor);
		}
		firstColumnRenderer = new ColumnRenderer(this);
		TableColumnExt first;
		if ((first = getColumnByModelIndex(0)) != null) {
			first.setCellRenderer(firstColumnRenderer);
		}

		TableColumnExt playedStatus;
		if ((playedStatus = getColumnByModelIndex(16)) != null) {
			playedStatus.setCellRenderer(new StatusCellRenderer());
		}

		TableColumnExt imageColumn;
		if ((imageColumn = getColumnByModelIndex(26)) != null) {
			imageColumn.setCellRenderer(new ImageCellRenderer());
		}

		TableColumnExt checkedColumn;
		if ((checkedColumn = getColumnByModelIndex(21)) != null) {
			checkedColumn.setCellRenderer(dateRenderer);
		}

		TableColumnExt lastPlayedColumn;
		if ((lastPlayedColumn = getColumnByModelIndex(25)) != null) {
			lastPlayedColumn.setCellRenderer(dateRenderer);
		}

		TableColumnExt dateColumn;
		if ((dateColumn = getColumnByModelIndex(2)) != null) {
			dateColumn.setCellRenderer(dateRenderer);
		}

		SearchTextField editorField = new SearchTextField();
		editorField.setFont(this.getFont());
		// Columns without a specific editor are edited in a SearchTextField that uses the table's
		// font.
		this.setDefaultEditor(Object.class, new AutoStopCellEditor(editorField));

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		UiDefaultsRegistry.getTranslations();

		TableColumnExt firstColumn = getColumnExt(0);
		TableColumnExt secondColumn = getColumnExt(1);
		TableColumnExt thirdColumn = getColumnExt(2);

		TableColumnExt bpmColumn = getColumnExt(5);
		TableColumnExt tempoColumn = getColumnExt(19);
		TableColumnExt lengthColumn = getColumnExt(6);
		getColumnExt(9);
		getColumnExt(10);
		TableColumnExt yearColumn = getColumnExt(23);
		TableColumnExt column11 = getColumnExt(11);
		TableColumnExt column8 = getColumnExt(8);
		TableColumnExt column9 = getColumnExt(9);
		TableColumnExt starsColumn = getColumnExt(7);
		TableColumnExt column13 = getColumnExt(13);
		TableColumnExt column14 = getColumnExt(14);
		// Only statusIconColumn is null-checked below; the other columns fetched here are assumed
		// to exist.
		TableColumnExt statusIconColumn = getColumnExt(16);

		bpmColumn.setPreferredWidth(45);
		bpmColumn.setPrototypeValue("139.9");
		bpmColumn.setMaxWidth(1000);
		bpmColumn.setMinWidth(45);

		tempoColumn.setPreferredWidth(45);
		tempoColumn.setPrototypeValue("139.9");
		tempoColumn.setMaxWidth(1000);
		tempoColumn.setMinWidth(45);

		lengthColumn.setMinWidth(50);
		lengthColumn.setPreferredWidth(50);
		lengthColumn.setPrototypeValue("99:99");

		firstColumn.setPreferredWidth(50);
		firstColumn.setPrototypeValue(">>");
		firstColumn.setMaxWidth(50);
		firstColumn.setMinWidth(50);
		secondColumn.setPreferredWidth(20);
		secondColumn.setMinWidth(30);

		TableColumnUtil.setColumnWidths(secondColumn, 30, 1000, 30);
		TableColumnUtil.setColumnWidths(firstColumn, 30, 30, 30);
		TableColumnUtil.setColumnWidths(lengthColumn, 55, 1000, 55);
		TableColumnUtil.setColumnWidths(column9, 50, 1000, 50);
		TableColumnUtil.setColumnWidths(column11, 45, 1000, 45);
		TableColumnUtil.setColumnWidths(yearColumn, 60, 1000, 60);
		TableColumnUtil.setColumnWidths(column8, 30, 1000, 30);
		TableColumnUtil.setColumnWidths(starsColumn, 70, 80, 70);
		TableColumnUtil.setColumnWidths(column13, 30, 1000, 50);
		TableColumnUtil.setColumnWidths(column14, 70, 1000, 70);
		TableColumnUtil.setColumnWidths(thirdColumn, 70, 1000, 70);

		if (statusIconColumn != null) {
			TableColumnUtil.setColumnWidths(statusIconColumn, 22, 22, 22);
		}
		packAll();

		configureSorting();

		tableHeader = getTableHeader();
		// Header mouse releases are received and ignored.
		tableHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
			}
		});

		// Alias for this table, because inside the anonymous drag listener "this" is the listener
		// itself.
		final FileArchiveTable table3 = this;
		AlignedCellRenderer headerRenderer = new AlignedCellRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int rowIndex, int vColIndex) {
				Component component = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, rowIndex,
						vColIndex);
				JLabel label = (JLabel) component;

				// Alignment is chosen by model index, so it follows a column when the user
				// reorders it: model columns 3, 4, 10, 12 and 23 are left-aligned, 5 is
				// right-aligned and all others are centred.
				int col = table.convertColumnIndexToModel(vColIndex);

				boolean alignLeft = (col == 3 || col == 4 || col == 23 || col == 10 || col == 12);

				if (alignLeft) {
					label.setHorizontalAlignment(SwingConstants.LEFT);
				} else {
					if (col == 5) {
						label.setHorizontalAlignment(SwingConstants.RIGHT);
					} else {
						label.setHorizontalAlignment(SwingConstants.CENTER);
					}
				}

				return label;
			}
		};
		tableHeader.setDefaultRenderer(headerRenderer);
		tableHeader.setUpdateTableInRealTime(false);

		// Typing on a cell does not start editing; the column editors start on their own click
		// counts instead.
		setAutoStartEditOnKeyStroke(false);
		setDragEnabled(true);
		setDropTarget(new FileArchiveDropTarget(this, archivePanel));
		DragSource dragSource = DragSource.getDefaultDragSource();
		// A drag only starts when it begins on a row, and it carries the whole current selection
		// rather than just the row under the cursor; the null cursor lets the drag source choose
		// its default.
		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
			@Override
			public void dragGestureRecognized(DragGestureEvent e) {
				table3.beforeDrag(false);
				int row = table3.rowAtPoint(e.getDragOrigin());
				if (row == -1) {
					return;
				}

				Transferable transfer = new FileArchiveTransferable(table3.getSelectedFiles());
				e.startDrag(null, transfer);
			}
		});

		// Registers the table with the dock manager together with the default hidden columns from
		// the preferences.
		DockManager.getInstance().addTable(this, SystemPreferences.getInstance().fa_getDefaultTableHiddenColumns());

		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		this.addKeyListener(new TableKeyHandler(this));
		this.setComponentPopupMenu(FileArchivePopupMenu.getInstance(this.archivePanel));
		this.addMouseListener(new PreviewClickListener(this));

		try {
			// If registration fails, it is only logged, and the table then gets no player events.
			PlayerEventDispatcher.getInstance().addListener(this, 0, false);
		} catch (PrioException ex) {
			logger.log(Level.WARNING, "", ex);
		}

		final FileArchiveTable table2 = this;

		InputMap inputMap = getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		// Bound to the context menu key so the popup can be opened from the keyboard.
		LoggingAction showContextMenuAction = new LoggingAction("showContextMenu", 1) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The menu sets its items for the group as it becomes visible (it has no table
				// before). The popup is placed at the selected cell, relative to the table.
				Rectangle location = table2.getCellRect(table2.getSelectedRow(), table2.getSelectedColumn(), true);

				FileArchivePopupMenu.getInstance(table2.archivePanel).show(table2, location.x, location.y);
			}
		};

		getActionMap().put("showContextMenu", showContextMenuAction);
		inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), "showContextMenu");

		FileArchivePreviewAction previewTrackAction = new FileArchivePreviewAction(this, "previewTrack", 1);
		getActionMap().put("previewTrack", previewTrackAction);
		// The preview key stroke is read from the preferences once, here; later preference changes
		// do not rebind it.
		inputMap.put(SystemPreferences.getInstance().fa_getPreviewPlayerKeyStroke(), "previewTrack");
		if (OperatingSystem.isMac()) {
			// Binds Backspace to the action key "removeTrack" in the ancestor input map.
			inputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack"); // -> mac OSX
		}

		// Enter while editing the column at model index 7 commits the star rating; Enter while
		// editing any other column does nothing here; Enter with no editor open loads the selected
		// track.
		AbstractAction enterKeyAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (table2.isEditing()) {
					int column = table2.getEditingColumn();
					TableColumn jcolumn = table2.getColumnModel().getColumn(column);
					int icolumn = jcolumn.getModelIndex();
					if (icolumn == 7) {
						TableCellEditor editor = table2.editableColumn.getCellEditor();
						if (editor != null)
							editor.stopCellEditing();
						return;
					}
				} else {
					table2.loadSelectedTrack();
				}
			}
		};

		// Looks up the action key that ENTER is already bound to and replaces that key's action,
		// so Enter keeps its binding but now runs enterKeyAction.
		Object obj = inputMap.get(KeyStroke.getKeyStroke("ENTER"));
		getActionMap().put(obj, enterKeyAction);
		updateUI();
	}

	/**
	 * Scans every key in the map, including parent maps, and returns the first stroke bound to
	 * actionID, or null when nothing matches or the map is null.
	 */
	public static KeyStroke findKeyStroke(InputMap inputMap, String actionID) {
		if (inputMap != null) {
			KeyStroke[] keyStrokes = inputMap.allKeys();
			for (KeyStroke keyStroke : keyStrokes) {
				String boundActionID = (String) inputMap.get(keyStroke);
				if (boundActionID.equals(actionID)) {
					return keyStroke;
				}
			}
		}
		return null;
	}

	// identifies each column by its model index
	private void assignColumnIdentifiers() {
		// Includes hidden columns, so each column gets an identifier such as "col18" for model
		// index 18, whether visible or not.
		List<TableColumn> columns = getColumns(true);
		for (TableColumn col : columns) {
			col.setIdentifier("col" + col.getModelIndex());
		}
	}

	private void configureSorting() {
		// The table's own sorting is switched on without auto-creating a row sorter.
		setAutoCreateRowSorter(false);
		setSortable(true);

		TableColumnExt firstCol;
		// The first column is made unsortable only when NativePlayer reports feature 10 as
		// available.
		if (NativePlayer.isFeatureAvailable(10) && (firstCol = getColumnByModelIndex(0)) != null) {
			firstCol.setSortable(false);
		}

		List<TableColumn> columns = getColumns(true);
		for (TableColumn column : columns) {
			// String columns compare case-insensitively; a failure on one column is logged and the
			// loop goes on with the next.
			Class columnClass = getModel().getColumnClass(column.getModelIndex());
			if (columnClass.equals(String.class)) {
				try {
					setColumnComparator(column.getModelIndex(), String.CASE_INSENSITIVE_ORDER);
				} catch (Exception e1) {
					logger.log(Level.WARNING, "", e1);
				}
			}
		}

		try {
			// Runs after the loop, so model column 13 ends up with the natural comparator even if
			// it is a String column.
			setColumnComparator(13, new NaturalStringComparator());
		} catch (Exception e1) {
			logger.log(Level.WARNING, "", e1);
		}

		// Clears any row filter, so every model row is shown.
		setRowFilter(null);

	}

	/**
	 * Two paths: with the test property set, a GenericRowSorter is built that hands sorting to the
	 * model and keeps only the key of its lastToggledColumn. Otherwise the passed DefaultRowSorter is
	 * configured in place.
	 */
	@Override
	public void setRowSorter(RowSorter<? extends TableModel> sorter) {
		if (ConfigProperties.getBooleanProperty("test.fa.use_read_buffer", false)) {
			GenericRowSorter rowSorter = new GenericRowSorter(this.getModel());
			rowSorter.addRowSorterListener(new RowSorterListener() {

				@Override
				public void sorterChanged(RowSorterEvent e) {
					GenericRowSorter as = (GenericRowSorter) e.getSource();
					FileArchiveTableModel model = (FileArchiveTableModel) as.getModel();
					List<? extends RowSorter.SortKey> sortKeys = as.getSortKeys();
					ArrayList<Integer> cols = new ArrayList<>();
					ArrayList<SortOrder> orders = new ArrayList<>();
					for (RowSorter.SortKey sortKey : sortKeys) {
						// Passes only the key of the last toggled column, and the break keeps it
						// to at most one: keys [(4,ASC),(3,DESC)] with lastToggledColumn 3 give
						// cols [3] and orders [DESC]; if no key matches, empty lists are passed.
						if (as.lastToggledColumn == sortKey.getColumn()) {
							cols.add(sortKey.getColumn());
							orders.add(sortKey.getSortOrder());
							break;
						}
					}
					model.setSortColumns(cols, orders);
				}
			});
		} else {
			@SuppressWarnings("unchecked")
			DefaultRowSorter rowSorter = (DefaultRowSorter) sorter;
			// tableModel is assigned only after the constructor's setModel call, so a sorter set
			// during that call is installed without this configuration.
			if (tableModel != null && rowSorter != null) {
				rowSorter.setComparator(13, new NaturalStringComparator());
				// In this path column 0 is never sortable, whatever NativePlayer reports.
				rowSorter.setSortable(0, false);
				List<TableColumn> columns = getColumns(true);

				for (TableColumn column : columns) {
					Class<?> columnClass = getModel().getColumnClass(column.getModelIndex());

					if (columnClass.equals(String.class)) {

						TableColumnExt col = (TableColumnExt) column;
						col.setComparator(String.CASE_INSENSITIVE_ORDER);

					}
				}

				// With multi-column sort enabled, sorting starts on model columns 3, then 4, then
				// 10, all ascending, in that priority order.
				if (SystemPreferences.getInstance().gui_isUseMultiColumnSort()) {
					// allow to sort multiple columns
					@SuppressWarnings("rawtypes")
					List sortKeys = new ArrayList();
					RowSorter.SortKey sortKey1 = new RowSorter.SortKey(3, SortOrder.ASCENDING);
					sortKeys.add(sortKey1);
					RowSorter.SortKey sortKey2 = new RowSorter.SortKey(4, SortOrder.ASCENDING);
					sortKeys.add(sortKey2);
					RowSorter.SortKey sortKey3 = new RowSorter.SortKey(10, SortOrder.ASCENDING);
					sortKeys.add(sortKey3);
					rowSorter.setSortKeys(sortKeys);
				}
			}
		}
		// The sorter passed in is always installed, even in the test path where a separate
		// GenericRowSorter was built.
		super.setRowSorter(sorter);
	}

	/**
	 * returns a list of selected files
	 */
	public ArrayList<UMFileArchiveFile> getSelectedFiles() {
		// Files come back in ascending view order, with each view row converted to its model row
		// first.
		int[] rows = getSelectedRows();
		ArrayList<UMFileArchiveFile> list = new ArrayList<UMFileArchiveFile>(rows.length);
		for (int row : rows) {
			UMFileArchiveFile file = ((FileArchiveTableModel) getModel()).getFileAt(convertRowIndexToModel(row));
			list.add(file);
		}
		return list;
	}

	@Override
	public void installSearchable() {
		// Runs the double-click action chosen in the preferences; any other action value, such as
		// inline editing, does nothing here.
		TrackAction action = SystemPreferences.getInstance().fa_getTableDoubleClickAction();
		if (action == TrackAction.ACTION_ID3_DIALOG) {
			this.archivePanel.editID3TagsOfSelectedSoundFiles();
		} else if (action == TrackAction.ACTION_PREVIEWPLAYER) {
			// Calls the previewTrack action registered in the constructor, with a null event.
			this.getActionMap().get("previewTrack").actionPerformed(null);
		} else if (action == TrackAction.ACTION_LOAD_TRACK) {
			loadSelectedTrack();
		}
	}

	private void loadSelectedTrack() {
		// The first selected file picks the player through DualPlayerController, and then all
		// selected files are loaded into that player's id.
		if (clearSortHeader().length > 0) {
			UMFileArchiveFile file = clearSortHeader()[0];
			SoundPlayer player = DualPlayerController.getInstance().choosePlayerForLoad(KaraokeSinger.fromArchiveFile(file));
			archivePanel.loadSelectedFilesIntoPlayer(player.player.getPlayerId());
		}
	}

	public int indexOfFile(UMFileArchiveFile file) {
		// Searches in model order, not view order, and matches by equals.
		return getFiles().indexOf(file);
	}

	@Override
	public UMFileArchiveFile[] clearSortHeader() {
		int[] selectedRows = getSelectedRows();
		UMFileArchiveFile[] selectedFiles = new UMFileArchiveFile[selectedRows.length];
		for (int i = 0; i < selectedRows.length; i++) {
			// Overwrites each view index in the local array with its model index before looking up
			// the file, so the result stays in view selection order.
			selectedRows[i] = convertRowIndexToModel(selectedRows[i]);
			UMFileArchiveFile file = ((FileArchiveTableModel) getModel()).getFileAt(selectedRows[i]);
			selectedFiles[i] = file;
		}
		return selectedFiles;
	}

	@Override
	public UMFileArchiveFile getSelectedFile() {
		int selectedRow = getSelectedRow();
		// The single selected row is converted from view to model before the lookup.
		selectedRow = convertRowIndexToModel(selectedRow);
		return ((FileArchiveTableModel) getModel()).getFileAt(selectedRow);
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		// The cover panel is refreshed with the selection only while it is showing, and before the
		// superclass handles the event.
		if (WidgetRegistry.getInstance().coverWidget.coverPanel.isShowing()) {
			UMFileArchiveFile[] files = this.clearSortHeader();
			WidgetRegistry.getInstance().coverWidget.coverPanel.showFiles(files, false);
		}
		super.valueChanged(e);
	}

	@Override
	public void playerStateChanged(PlayerEvent event) {
		switch (event.type) {
		case 0:
			repaint();
			break;
		case 11:
		case 34:
			// For types 11 and 34, a negative Integer position skips the update; any other data,
			// Integer or not, updates the row as not played.
			if (event.data instanceof Integer) {
				int position = (Integer) event.data;
				if (position < 0) {
					return;
				}
			}
			setFileSelected(event.file, false);
			break;
		case 31:
			setFileSelected(event.file, true);
			break;
		case 33:
			repaint();
			break;
		default:
			break;
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener event) {
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent pce) {
		super.preferenceChange(pce);

		if (pce.getKey().equals("gui.table.font")) {
			// A change of table font reinstalls the drag handler.
			installDragHandler();
		}
		if (pce.getKey().equals("fa.table.dblclick_action")) {
			// The table is editable only when the double-click action is inline ID3 editing.
			if (SystemPreferences.getInstance().fa_getTableDoubleClickAction() == TrackAction.ACTION_ID3_INLINE) {
				setEditable(true);
			} else {
				setEditable(false);
			}
		}

		if (pce.getKey().equals("gui.use_mcs")) {
			archivePanel.getFileArchiveTablePanel();
		}
	}

	@Override
	public void refreshFile(com.solvato.widgets.filearchive.UMFileArchiveFile file) {
		// Refreshing a file updates its row with the flag set to true.
		setFileSelected(file, true);
	}

	public void setFileSelected(com.solvato.widgets.filearchive.UMFileArchiveFile file, boolean playd) {
		FileArchiveTableModel model = (FileArchiveTableModel) getModel();
		model.updateRow(file, playd);
	}

	/**
	 * @param row
	 * @return the fa file at row
	 */
	@Override
	public UMFileArchiveFile getFileAt(int row) {
		// The row is used directly as a model index, with no view conversion, unlike
		// getSelectedFile; a negative row gives null.
		if (row >= 0) {
			FileArchiveTableModel model = (FileArchiveTableModel) getModel();
			UMFileArchiveFile file = model.getFileAt(row);
			return file;
		} else
			return null;
	}

	public void confirmDeleteFromDisk() {
		// The delete worker runs inside a progress dialog with translated title and message;
		// runWhenDone gets no extra runnables.
		FileArchiveDeleteWorker task = new FileArchiveDeleteWorker(this);
		SpreadProgressDialog dialog = new SpreadProgressDialog(task,
				translations.getText("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title", true),
				translations.getText("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message", true));
		dialog.runWhenDone(new Runnable[0]);
	}

	@Override
	public void importFiles() {
		archivePanel.addPlaylistsToSelectedGroupByFC(false);
	}

	@Override
	public void addFiles() {
		archivePanel.addFilesToSelectedGroupByFC();
	}

	/**
	 * import iTunes Library
	 */
	@Override
	public void importFromITunes() {
		ITunesSelectionDialog dialog = new ITunesSelectionDialog();

		Messages translations = UiDefaultsRegistry.getTranslations();
		dialog.title = translations.getText("general/dialogs/jdialog[@id='itunes_chooser']/title", true);
		dialog.addText = translations.getText("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text",
				true);
		dialog.cancelText = translations.getText(
				"general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text", true);
		dialog.countFormat = translations.getText(
				"general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']", true);
		translations.getText("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']", true);
		dialog.searchHint = translations.getText(
				"general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']", true);
		dialog.noItunesMessage = translations.getText(
				"general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']", true);
		dialog.badFormatMessage = translations.getText(
				"general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']", true);
		// These labels are static fields of TrackColumn, so setting them changes them for every
		// user of TrackColumn.
		TrackColumn.TITLE.label = translations.getText("soundplayer/playlist/jlabel[@id='col_title']", true);
		TrackColumn.ARTIST.label = translations.getText("soundplayer/playlist/jlabel[@id='col_artist']", true);
		TrackColumn.LENGTH.label = translations.getText("soundplayer/playlist/jlabel[@id='col_length']", true);
		TrackColumn.GENRE.label = translations.getText("soundplayer/playlist/jlabel[@id='col_genre']", true);

		dialog.addFile(SystemPreferences.getInstance().fa_getITunesLocation());
		// The dialog is owned by the first frame that Frame.getFrames returns, and its result is
		// compared with JFileChooser.APPROVE_OPTION.
		int result = dialog.showDialog(JFrame.getFrames()[0]);

		if (result == JFileChooser.APPROVE_OPTION) {
			ArrayList<File> selectedFiles = dialog.getSelectedFiles();
			File[] files = null;
			if (selectedFiles != null) {
				files = selectedFiles.toArray(new File[selectedFiles.size()]);
			}

			if (files != null) {
				// The chosen files are added to the group selected in the groups tree, with 0 as
				// the last argument.
				archivePanel.addFilesToGroup(archivePanel.getFileArchiveGroupsTree().getSelectedItem(), files, 0);
			}
		}
	}

	@Override
	public void importFromITunesPlaylists() {
		archivePanel.addITunesPlaylistsToSelectedGroupByITunesChooser(false);
	}

	@Override
	public void showOptions() {
	}

	@Override
	public void addDirectory() {
		archivePanel.addDirToSelectedGroupByFC();
	}

	public void addDroppedFiles(File file, TrackGroup group, boolean selectFile) {
		if (file == null) {
			return;
		}
		// playlist
		if (!file.isDirectory() && PlaylistFile.isPlaylistFile(file)) {
			ArrayList<String> paths = null;
			PlaylistFile playlist = new PlaylistFile();
			try {
				// On IOException the error is logged and paths stays null, so nothing is added; an
				// empty playlist also adds nothing.
				paths = playlist.read(file, -1);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			if (paths != null && paths.size() > 0) {
				File[] files = new File[paths.size()];
				int i = 0;
				for (String path : paths) {
					files[i] = new File(path);
					i++;
				}
				// Files keep their playlist order and are added with -1 and the caller's
				// selectFile flag.
				archivePanel.addFilesToGroup(group, files, -1, selectFile);
			}
		}
	}

	public ArrayList<UMFileArchiveFile> getFiles() {
		FileArchiveTableModel model = (FileArchiveTableModel) getModel();
		return model.getFiles();
	}

	/**
	 * @return first selected file or null
	 */
	public UMFileArchiveFile getFirstSelectedFile() {
		UMFileArchiveFile file = null;
		ArrayList<UMFileArchiveFile> files = getSelectedFiles();
		if (files.size() > 0) {
			file = files.get(0);
		}
		return file;
	}

	/**
	 * @return all files of the model in view order
	 */
	public ArrayList<UMFileArchiveFile> getAllFiles() {
		// The loop runs over the model's file count as if it were the view row count, so it
		// assumes every model row is visible.
		ArrayList<UMFileArchiveFile> list = new ArrayList<UMFileArchiveFile>(getFiles().size());

		for (int i = 0; i < getFiles().size(); i++) {
			int row = convertRowIndexToModel(i);
			UMFileArchiveFile file = ((FileArchiveTableModel) getModel()).getFileAt(row);
			list.add(file);
		}

		return list;
	}

	public void removeSelectedFiles() {
		// Without the FA_REMOVE_MUSIC right, the method returns silently.
		if (!UserManager.getInstance().isPermitted(UserRightsEnum.FA_REMOVE_MUSIC)) {
			return;
		}
		UMFileArchiveFile[] files = clearSortHeader();

		if (files == null || files.length == 0) {
			return;
		}

		FileArchive archive = FileArchive.getInstance();
		archive.removeFilesFromGroup(files);

		// The selected row is read after removal and restored once the group is shown again: with
		// 9 rows left and row 9 selected, 9 < 9 fails, so the last row (8) is selected instead.
		int selectedRow = getSelectedRow();
		if (selectedRow >= 0) {

			Runnable r2 = new Runnable() {
				@Override
				public void run() {
					if (selectedRow < getRowCount()) {
						selectRow(selectedRow);
					} else if (getRowCount() > 0) {
						selectLastRow();
					}
					requestFocus();
				}
			};

			archivePanel.showSelectedGroup(r2);
		}
	}

	public static void clearState() {

	}

	/**
	 * Holds the most recent load; a new reloadGroup cancels it if it is still running.
	 */
	private SwingWorker loadWorker;

	public void reloadGroup(final TrackGroup group,
			final boolean selectFirstTrack,
			final boolean scrollToFirst,
			final int sortBy,
			final int order, Runnable... runnables) {

		((FileArchiveTableModel) getModel()).clearFiles();
		fireDataChanged();

		if ((loadWorker != null) && !loadWorker.isDone()) {
			// cancel(true) interrupts the old worker, and its done method then returns early
			// through isCancelled.
			loadWorker.cancel(true);
		}

		loadWorker = new SwingWorker() {
			private int previousSelectedRow = -1;

			@Override
			protected Object doInBackground() throws Exception {
				previousSelectedRow = getSelectedRow();
				boolean result = false;
				try {
					// applyFilter runs off the event thread; if it throws, the error is logged and
					// the result stays false.
					result = ((FileArchiveTableModel) getModel()).applyFilter(group, sortBy, order);
				} catch (Exception ex) {
					logger.log(Level.WARNING, "", ex);
				}

				return result;
			}

			@Override
			protected void done() {
				// A cancelled load skips every UI step, so an older group cannot overwrite a newer
				// one.
				if (isCancelled()) {
					return;
				}

				try {
					Object result = null;
					try {
						result = this.get();
					} catch (CancellationException ex) {
						return;
					}
					if (result == null) {
						return;
					}

					// Table listeners are told about the new data only when applyFilter returned
					// true.
					if ((Boolean) result) {
						((FileArchiveTableModel) getModel()).fireTableDataChanged();
					}

					repaint();

					// setSelectedGroup(group) runs right after execute, while the worker is still
					// running; done resets it to null here.
					FileArchiveGroupTree.setSelectedGroup(null);
					archivePanel.getFileArchiveGroupsTree();

					// The play history group shows model column 2 and the first column; every
					// other group hides them.
					if (FileArchiveGroupTree.isPlayHistory(group)) {
						showSettingsOnLoad();
					} else {
						hideSettingsOnLoad();
					}

					if (scrollToFirst) {
						scrollRowToVisible(0);
					}

					if (selectFirstTrack) {
						selectRow(0);
					}

					ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();

					Component focusedComponent = cfp.focusedComponent;

					// If focus was in the filter field or the group tree, focus goes back to the
					// group tree.
					if (focusedComponent instanceof FilterSearchField || focusedComponent instanceof FileArchiveGroupTree)
						archivePanel.getFileArchiveGroupsTree().requestFocus();

					// Caller runnables run after scrolling, selection and focus are restored, and
					// before the summary is updated.
					for (Runnable runnable : runnables) {
						runnable.run();
					}
					// The results summary is recomputed from the files of the table in the search
					// bar's context.
					FileArchiveSearchBar scrollPanel = archivePanel.getFileArchiveTablePanel().groupsPane;
					scrollPanel.resultsPanel.updateSummary(scrollPanel.context.table.getFiles(), scrollPanel.context.table);
					scrollPanel.revalidate();

				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		};

		loadWorker.execute();

		FileArchiveGroupTree.setSelectedGroup(group);

		repaint();
	}

	/**
	 * @see java.awt.dnd.Autoscroll#getAutoscrollInsets()
	 */
	@Override
	public Insets getAutoscrollInsets() {
		return autoscrollMargins;
	}

	/**
	 * @param point
	 * @see java.awt.dnd.Autoscroll#autoscroll(java.awt.Point)
	 */
	@Override
	public void autoscroll(Point point) {
		// Worked example: with the visible rect at (0,100) sized 400x300 and insets of 20, the
		// inner rect is (20,120) sized 360x260.
		final Rectangle outer = getVisibleRect();

		if (!outer.contains(point)) {
			return;
		}

		Insets insets = getAutoscrollInsets();
		final Rectangle inner = new Rectangle(outer.x + insets.left, outer.y
				+ insets.top, outer.width - (insets.left + insets.right),
				outer.height - (insets.top + insets.bottom));

		// A point inside the inner rect is not near an edge, so no scrolling happens.
		if (inner.contains(point)) {
			return;
		}

		// Each axis moves by how far the point lies beyond the inner rect: point (200,395) gives 0
		// on x and 395 − 380 = 15 on y, so outer.y becomes 115 and the view scrolls down 15 px.
		outer.x += Math.min(0, point.x - inner.x)				+ Math.max(0, point.x - (inner.x + inner.width));
		outer.y += Math.min(0, point.y - inner.y)				+ Math.max(0, point.y - (inner.y + inner.height));

		scrollRectToVisible(outer);
	}

	@Override
	public AbstractTableModel getTableModel() {
		return (FileArchiveTableModel) getModel();
	}

	private boolean beforeDrag(boolean flag) {
		return false;
	}

	/**
	 * Shows column 2 and the first column in the column control; used for the play history group.
	 */
	private void showSettingsOnLoad() {
		TableColumnExt col;
		// Column 2 is made visible only if it is currently hidden.
		if ((col = getColumnByModelIndex(2)) != null) {
			if (!col.isVisible()) {
				col.setVisible(true);
			}
		}
		if (getColumnControl() instanceof SearchableTable.ColumnControl)
			((SearchableTable.ColumnControl) getColumnControl()).setFirstColumnVisible(true);
	}

	/**
	 * Hides column 2 and the first column in the column control again.
	 */
	private void hideSettingsOnLoad() {
		TableColumnExt col;
		// Column 2 is hidden only if it is currently visible.
		if ((col = getColumnByModelIndex(2)) != null) {
			if (col.isVisible()) {
				col.setVisible(false);
			}
		}
		if (getColumnControl() instanceof SearchableTable.ColumnControl)
			((SearchableTable.ColumnControl) getColumnControl()).setFirstColumnVisible(false);
	}

}
