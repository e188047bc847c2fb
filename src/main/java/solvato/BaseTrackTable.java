package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Base class for our track and file archive tables.
 */
public abstract class BaseTrackTable extends SearchableTable implements Themeable {

	/**
	 * Starts at -1 so the first real selection always counts as a change of row.
	 */
	private int lastSelectedRow = -1;

	/**
	 * Shared copy of the theme.
	 */
	public Skin theme = Skin.getInstance();

	public BaseTrackTable() {
		super();
		this.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public final void valueChanged(ListSelectionEvent e) {
				// Only the final event of a drag or key-repeat selection is handled, so a track is
				// previewed once per settled selection.
				if(e.getValueIsAdjusting()) return;
				// Either index below zero means there is no usable range, and the event is
				// ignored.
				if((e.getFirstIndex() >= 0)&&(e.getLastIndex() >= 0)) {
					// new selected row...
					int selectedRow = BaseTrackTable.this.getSelectedRow();

					// fetch the track for the new selection
					UMFileArchiveFile selectedTrack = null;
					if(BaseTrackTable.this instanceof FileArchiveTable) {
						FileArchiveTable fileArchT = (FileArchiveTable)BaseTrackTable.this;
						// For a FileArchiveTable the selected track is fetched through
						// removeRowSorter, which each subclass implements.
						selectedTrack = fileArchT.getSelectedFile();
					} else if (BaseTrackTable.this instanceof AbstractTrackTable) {
						AbstractTrackTable trackTable = (AbstractTrackTable)BaseTrackTable.this;
						selectedTrack = trackTable.getSelectedTrack();
					}

					// With no track the row is still recorded, so selecting a track on this same
					// row later does not start playback.
					if(selectedTrack == null) {
						BaseTrackTable.this.lastSelectedRow = selectedRow;
						return;
					}

					// if play on focus is set, the preview player is ready,
					// this table is the preview player's source table
					// and the prev select row differs from the new selected row
					// we start to play the new selected track
					if(SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange()) {
						PreviewPlayerPanel ppp = PreviewPlayerPanel.getInstance();
						if(ppp.player.isPlaying()) {
							// Playback is requested only when the preview player already uses this
							// table as its source, so another table's selection never takes it
							// over.
							if(ppp.activeSource != null && ppp.activeSource.equals(BaseTrackTable.this)) {
								// Re-selecting the row that is already playing does not restart
								// it.
								if(lastSelectedRow != selectedRow) {
									PreviewPlayerPanel.requestPlay(selectedTrack, BaseTrackTable.this, selectedRow);
								}
							}
						}
					}
					// Recorded after the play request, so the comparison above always sees the row
					// from the previous event.
					BaseTrackTable.this.lastSelectedRow = selectedRow;
				}
			}
		});
	}

	/**
	 * Creates a new window for editing meta data for the current
	 * selected track records in the FileArchive or the TrackTable.
	 *
	 */
	public final void installRowSorter() {
		// A null array means there is nothing to edit, and no dialog is opened.
		UMFileArchiveFile[] selectedTracks = clearSortHeader();
		if(selectedTracks == null) return;

		EditFileDialog windows = EditFileDialog.showDialog(selectedTracks);
		windows.setLocationRelativeTo(MainFrame.getInstance());
		windows.setVisible(true);
	}

	public abstract UMFileArchiveFile getSelectedFile();

	public abstract UMFileArchiveFile[] clearSortHeader();

	public abstract void installSearchable();

	/**
	 * Updates the UI and repaints the table.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		// updateUI can run from the superclass constructor before the theme field is set, so
		// colours are applied only once theme is non-null.
		if(theme != null) applyColors();
	}

	/**
	 * Applies the configured table font and repaints the table.
	 */
	public final void installDragHandler() {
		this.setFont(SystemPreferences.getInstance().gui_getTableFont());
		this.repaint();
	}

	/**
	 * Theme interface method.
	 */
	public void applyColors() {
		// The skin is read again here, not from the theme field.
		Skin theme = Skin.getInstance();
		if(theme.nativeLnf) {
			if (ThemeManager.isReady()) {
				// Switched off only after ThemeManager reports ready.
				this.putClientProperty("useDTCRColorMemoryHack", Boolean.FALSE);
			}

			this.setForeground(ThemeManager.tableForeground);
			this.setBackground(ThemeManager.tableBackground);
			this.setAlternateBackground(ThemeManager.tableBackground2);
			this.setSelectionForeground(ThemeManager.focusSelectionForeground);
			this.setSelectionBackground(ThemeManager.focusSelectionBackground);
			this.setGridColor(ThemeManager.gridColor);
			// Static field, so this inactive selection colour is shared by every ZebraTable.
			ZebraTable.inactiveSelectionColor   = ThemeManager.selectionBackground;
		}
		// Runs for every theme, native or not, so the table font is always reapplied.
		installDragHandler();
	}
}
