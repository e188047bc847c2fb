/*
 * Skinned button that opens the equalizer menu for its EqualizerPanel on mouse press. Its action,
 * save and read hooks are empty, so the button keeps no state of its own.
 */
package solvato;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class MasterEqMenuButton extends ObservableSkinButton {
    private EqualizerPanel equalizerPanel;

    public MasterEqMenuButton(final EqualizerPanel equalizerPanel) {
        super("master_effects,equalizer,b_menu", "meq_menu_on");
        this.equalizerPanel = equalizerPanel;
        skinIt("master_effects,equalizer,button", "menu");

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                final EqualizerPanel panel = equalizerPanel;
                final Point point = e.getPoint();
                // The press point is passed as the menu position relative to the panel's
                // controlPanel, and the menu comes from EqualizerMenu.getInstance for that panel.
                EqualizerMenu.getInstance(panel).show(panel.controlPanel, point.x, point.y);
            }
        });
    }
    @Override
    public void actionPerformed(ActionEvent actionEvent) {
    }

    @Override
    public void saveState() {
    }

    @Override
    public void readState() {
    }

    @Override
    public String getId() {
        return ControlId.MASTER_BUTTON_EQ_MENU.actionName;
    }

    @Override
    public String getDisplayName() {
        return ControlId.MASTER_BUTTON_EQ_MENU.fullKey();
    }

}
