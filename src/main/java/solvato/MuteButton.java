/*
 * Mute toggle for a player's output, placed in the crossfader panel and labelled MUTE. A right
 * mouse press turns it on and the release turns it off, giving a momentary mute. The state goes to
 * the settings for each player, and readState forces it off in the home demo editions.
 */
package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class MuteButton extends PlayerItemListener {
    private String panelPath;

    public MuteButton(SoundPlayer soundPlayer) {
        // Takes the native player from the given sound player; the skin id below is built from
        // that player's id, e.g. mute2 for player 2.
        super(soundPlayer.player, "mixer,b_mute", "mute_on");
        panelPath = "mixer/crossfaderpanel";
        setText("MUTE");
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
        String s = panelPath;
        Object aobj[] = new Object[2];
        aobj[0] = s;
        aobj[1] = Integer.valueOf(player.playerId);
        s = String.format("%s/togglebutton[@id='mute%d']", aobj);
        applySkin(s);
    }

    @Override
    public final void itemStateChanged(ItemEvent itemevent) {
        // The output is muted exactly while the button is on.
        player.setOutputMuted(itemevent.getStateChange() == ItemEvent.SELECTED);
        if(isSelected())
            setButtonState(ButtonState.STATE_ON);
        else
            setButtonState(ButtonState.STATE_OFF);
    }

    @Override
    public final void saveState() {
        settings.setMixerMuteOn(player.playerId, isSelected());
    }

    @Override
    public final void readState() {
        // In either demo mode the stored mute setting is ignored and the button is set off.
        if(NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition())
            setSelected(false);
        else
            setSelected(settings.getMixerMuteOn(player.playerId));
    }

    @Override
    public final String getStateKey() {
        return (new StringBuilder(String.valueOf(ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER.actionName))).append("_").append(player.playerId).toString();
    }

    @Override
    public final String getResourceKey() {
        return ControlId.MIXER_BUTTON_MUTEBUTTON_PLAYER.fullKey();
    }
}
