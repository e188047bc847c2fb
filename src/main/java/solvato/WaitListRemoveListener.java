package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Handles the remove button by turning off the wait-list table's filter.
 */
final class WaitListRemoveListener
        implements ActionListener {
    private WaitListWidget widget;

    WaitListRemoveListener(WaitListWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // This turns the filter off rather than toggling it, so repeated clicks leave the table
        // unfiltered.
        widget.waitListView.playlistTable.setFilterEnabled(false);
    }
}
