/*
 * Resets the pitch of its player section when clicked, passing along whether the click came from
 * the right mouse button. A right press is flagged and turned into a click by hand, and after each
 * reset observers receive STATE_CLICKED.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class BpmControl extends ObservableSkinButton {

    public boolean rightPressed = false;

    public BpmControl(final SoundPlayer sec) {
        super(sec, "soundplayer,b_pitch_reset", "pitchReset_pressed");
        skinIt("dualsoundplayer,soundplayer,pitchpanel,button", "pitchreset");
        addMouseListener(new MouseAdapter() {
            @Override
            public final void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    rightPressed = true;
                    // Swing buttons click only on the left button, so a right press calls
                    // doClick(0) itself with the flag already set.
                    doClick(0);
                }
                else {
                    rightPressed = false;
                }
            }
        });
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        section.pitchControl.resetPitch(false, rightPressed);
        notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
        // Cleared after use, so a later keyboard or programmatic click resets with the flag false.
        rightPressed = false;
    }

    @Override
    public final String getId() {
        return ControlId.SP_BUTTON_PITCHRESET.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName() {
        return ControlId.SP_BUTTON_PITCHRESET.fullKey();
    }

    @Override
    public final String getComponentState() {
        final ButtonState state = getObservableButtonState();
        return state.label;
    }
}
