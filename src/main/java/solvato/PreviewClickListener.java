/*
 * Turns left mouse presses on a track table into preview requests. The clicked column's model
 * index is compared with the preview column, 2 for AbstractTrackTable and 0 otherwise; a single
 * press there, on a ColumnRenderer cell, runs the table's "previewTrack" action. Double presses on
 * that column are consumed, while double presses elsewhere install the table's searchable.
 */
package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public final class PreviewClickListener extends MouseAdapter {

		private BaseTrackTable table;

		public PreviewClickListener(BaseTrackTable table) {
			super();
			this.table = table;
		}

		@Override
		public final void mousePressed(MouseEvent e) {
			if (SwingUtilities.isLeftMouseButton(e)) {
				int c = this.table.columnAtPoint(e.getPoint());
				int col = this.table.convertColumnIndexToModel(c);
				int row = this.table.rowAtPoint(e.getPoint());
				int pc = 0;
				if (this.table instanceof AbstractTrackTable) {
					pc = 2;
					// clicks on model column 25 are ignored
					if (col == 25) return;
				}
				if (col == pc) {
					if (e.getClickCount() > 1) {
						e.consume();
					} else {
						// The renderer is looked up with the view column c, not the model index.
						TableCellRenderer cellRenderer = this.table.getCellRenderer(row, c);
						if (cellRenderer instanceof ColumnRenderer) {
							if (row != this.table.getSelectedRow()) {
								PreviewPlayerPanel previewplayer = PreviewPlayerPanel.getInstance();
								UMFileArchiveFile trackRow = this.table.getSelectedFile();
								// While the player loops over the currently selected file the
								// press does nothing; otherwise the clicked row travels in an
								// ActionEventWithRow.
								if (previewplayer.player.isLooping() && previewplayer.currentFile != null && previewplayer.currentFile.equals(trackRow)) {
									//else we still preview the last cell
								} else {
									ActionEventWithRow evt = new ActionEventWithRow(this.table, row);
									this.table.getActionMap().get("previewTrack").actionPerformed(evt);
									return;
								}
							} else {
								// row == table.getSelectedRow()
								this.table.getActionMap().get("previewTrack").actionPerformed(null);
							}
						}
					}
				} else {
					if (e.getClickCount() > 1) {
						this.table.installSearchable();
					}
				}
			}
		}
	}
