/*
 * Passes the OK button's click to the dialog's ok method, which disposes the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OkActionListener implements ActionListener {
    private TrackBlacklistWarningDialog dialog;

    OkActionListener(TrackBlacklistWarningDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent actionevent) {
        dialog.ok();
    }
}
