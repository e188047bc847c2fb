package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the playlist popup above the menu button.
 */
final class WaitListMenuListener
        implements ActionListener {
    /**
     * The anchor the popup is placed against.
     */
    private SkinnableButton menuButton;
    private WaitListWidget widget;

    WaitListMenuListener(WaitListWidget widget, SkinnableButton menuButton) {
        this.widget = widget;
        this.menuButton = menuButton;
    }

    /**
     * With x at 0, the popup's left edge lines up with the button's left edge.
     */
    @Override
    public final void actionPerformed(ActionEvent e) {
        // A negative y equal to the popup's preferred height places the popup's bottom edge at the
        // button's top.
        PlaylistPopupMenu.getInstance(widget.waitListView.playlistTable)
                .show(menuButton, 0, -PlaylistPopupMenu.getInstance(widget.waitListView.playlistTable)
                        .getPreferredSize().height);
    }
}
