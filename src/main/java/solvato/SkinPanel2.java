/*
 * Plain panel whose constructor fetches a logger and the skin instance but stores neither.
 */
package solvato;

import java.util.logging.Logger;

import javax.swing.JPanel;

public final class SkinPanel2 extends JPanel {

    public SkinPanel2() {
        Logger.getLogger(getClass().getName());
        Skin.getInstance();
    }
}
