package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the add menu for the wait-list table, anchored to the add button.
 */
final class WaitListAddListener
        implements ActionListener {
    private SkinnableButton addButton;
    private WaitListWidget widget;

    WaitListAddListener(WaitListWidget widget, SkinnableButton addButton) {
        this.widget = widget;
        this.addButton = addButton;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // A new menu is built on each click, bound to the table the widget shows at that moment.
        AddMenu menu = new AddMenu(widget.waitListView.playlistTable);
        menu.showAt(addButton);
    }
}
