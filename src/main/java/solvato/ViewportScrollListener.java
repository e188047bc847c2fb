/*
 * Runs when the header's one-shot scroll timer fires, so the selected group is reshown once per
 * scroll pause rather than on every viewport event.
 */
package solvato;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JViewport;

/**
 * Reloads the selected group starting at the first row visible in the table viewport.
 */
final class ViewportScrollListener implements ActionListener {

	private FileArchiveHeader owner;

    ViewportScrollListener(FileArchiveHeader owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e) {
    	JViewport vp = owner.tableScroll.getViewport();
    	Rectangle viewRect = vp.getViewRect();

  		int startRow = owner.table.rowAtPoint(new java.awt.Point(0, viewRect.y) );
  		int endRow   = owner.table.rowAtPoint( new java.awt.Point( 0, (viewRect.y + viewRect.height)-1 ) );
  		// rowAtPoint gives -1 when no row lies at the top edge, as in an empty table, so that case
  		// counts as row 0.
  		if (startRow == -1) {
  			startRow = 0;

  		}
  		// The last argument is the visible row count plus 5, for example 25 with 20 visible rows,
  		// not the bottom visible row found above.
  		endRow = owner.table.getVisibleRowCount() + 5;
  		TrackGroup tg = owner.archivePanel.getSelectedGroup();
  		owner.archivePanel.showGroup(tg, startRow == 0, startRow == 0, startRow, endRow);
    }
}
