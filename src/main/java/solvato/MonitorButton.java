/*
 * Toggle that switches a player's monitor output on and off, starting switched on. A right mouse
 * press turns it on and the release turns it off, so holding the right button gives a momentary
 * monitor. The state is saved to and read from the settings for each player.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class MonitorButton extends PlayerItemListener {
    private String panelPath;

    public MonitorButton(NativePlayer nativePlayer, String mixerPath) {
        super(nativePlayer, "mixer,b_mon1", "monitor_onoff");
        panelPath = mixerPath;
        addMouseListener(new MouseAdapter() {

            @Override
            public final void mouseReleased(MouseEvent e) {
                if(SwingUtilities.isRightMouseButton(e))
                    setSelected(false);
            }

            @Override
            public final void mousePressed(MouseEvent e) {
                if(SwingUtilities.isRightMouseButton(e))
                    setSelected(true);
            }
        });
        setSelected(true);
        Object aobj[] = new Object[2];
        aobj[0] = panelPath;
        aobj[1] = nativePlayer.playerId;
        // The skin entry is chosen by player id, e.g. player 1 uses the togglebutton with id mon1
        // under the mixer path.
        applySkin(String.format("%s/togglebutton[@id='mon%d']", aobj));
    }

    @Override
    public final void itemStateChanged(ItemEvent itemevent) {
        // The monitor is muted while the button is switched off.
        player.setMonitorMuted(itemevent.getStateChange() == ItemEvent.DESELECTED);
        // The drawn skin state follows isSelected().
        if(isSelected())
            setButtonState(ButtonState.STATE_ON);
        else
            setButtonState(ButtonState.STATE_OFF);
    }

    @Override
    public final void saveState() {
        // Stored under the player id, where readState reads it back.
        settings.setMixerMonitorOn(player.playerId, isSelected());
    }

    @Override
    public final void readState() {
        setSelected(settings.getMixerMonitorOn(player.playerId));
    }

    @Override
    public final String getStateKey() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }

    @Override
    public final String getResourceKey() {
        return ControlId.MIXER_BUTTON_MONITORBUTTON_PLAYER.fullKey();
    }
}
