/*
 * Switches its player's pitch slider between two modes. Each action flips mode between 0 and 1.
 * setMode then updates the selection, the button state and the pitch control's increments, and
 * saves the mode per player in SystemPreferences. readState restores the saved mode, and the free
 * and demo editions are held at mode 0. Painting adds text antialiasing before the base paint.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;

public final class PitchSwitch extends ToggleBase implements ActionListener {

    /**
     * Changed through setMode, except on the free and demo action path, which sets 0 and deselects
     * without calling setIncrements or saving.
     */
    public int mode = 0;
    private RenderingHints renderingHints;

    public PitchSwitch(final SoundPlayer sec) {
        super(sec.player);
        owner = sec;
        skinFromPath("dualsoundplayer/soundplayer/pitchpanel/togglebutton[@id='pitch_switch']");
        addActionListener(this);
        renderingHints = new RenderingHints(null);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
    }

    @Override
    public final void actionPerformed(final ActionEvent ae) {
        if (NativePlayer.isFree() || NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition()) {
            mode = 0;
            setSelected(false);
        }
        else {
            // (0 + 1) % 2 = 1 and (1 + 1) % 2 = 0.
            mode = (mode + 1) % 2;
            setMode(mode);
        }
    }

    @Override
    public final void itemStateChanged(ItemEvent e) {
        setButtonState(e.getStateChange() == ItemEvent.SELECTED
                ? ButtonState.STATE_ON
                : ButtonState.STATE_OFF);
    }

    @Override
    public final void readState() {
        if (NativePlayer.isFree() || NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition()) {
            setMode(0);
        } else {
            // A stored value other than 0 or 1 leaves the selection and button state alone, but it
            // still reaches setIncrements and is saved back.
            setMode(SystemPreferences.getInstance().sp_getPitchSliderMode(owner.player.getPlayerId()));
        }
    }

    @Override
    public final void paintComponent(final Graphics g) {
        Graphics2D g2D = (Graphics2D) g;
        g2D.addRenderingHints(renderingHints);
        super.paintComponentOriginal(g2D);
    }

    private void setMode(int mode) {
        this.mode = mode;
        if (mode == 0) {
            setSelected(false);
            setButtonState(ButtonState.STATE_OFF);
        }
        else if (mode == 1) {
            setSelected(true);
            setButtonState(ButtonState.STATE_ON);
        }
        // the slider's value moves to the rate (0) or the time-stretch offset (1), the other is reset
        owner.pitchControl.setIncrements(mode);
        // readState also goes through here, so loading writes the same mode straight back.
        saveState();
    }

    @Override
    public final void saveState() {
        SystemPreferences.getInstance().sp_setPitchSliderMode(owner.player.getPlayerId(), mode);
    }

    @Override
    public final String getButtonKey() {
        return ControlId.SP_BUTTON_SWITCH_PITCH_TIME.actionName + "_" + nativePlayer.playerId;
    }

    @Override
    public final String getSkinId() {
        return ControlId.SP_BUTTON_SWITCH_PITCH_TIME.fullKey();
    }
}
