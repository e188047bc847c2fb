package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The remove button: the blacklist table's setFilterEnabled removes its selected tracks.
 */
final class RemoveListener implements ActionListener {
    private BlackListPanel panel;

    RemoveListener(BlackListPanel p) {
        panel = p;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        panel.blackListContainer.getTable().setFilterEnabled(false);

    }
}
