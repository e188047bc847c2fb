/*
 * Timer callback that clears the stored background file and reloads the panel's controls. It
 * reaches both through the listener's backgroundPanel field.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearBackgroundListener implements ActionListener {

    private BackgroundImageListener listener;
    
    ClearBackgroundListener(BackgroundImageListener listener) {
        this.listener = listener;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        listener.backgroundPanel.preferences.setBackgroundFile(null);
        listener.backgroundPanel.loadSettings();
    }
}
