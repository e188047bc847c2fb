package solvato;

import java.awt.event.ItemEvent;

/**
 * Kill switch of one EQ band of a player: while selected, the band is cut; the EQ knob's value
 * comes back when it is released. Band 2 is high, 1 mid and 0 low, as for EqFader.
 */
public final class EqKillButton extends PlayerItemListener {
    private int band;

    public EqKillButton(int band, NativePlayer player, String basePath) {
        super(player, "mixer,b_kill", "");
        this.band = band;
        // For player 1 and band 2 the name is p1_high_kill.
        this.buttonName = "p" + player.playerId + "_" + bandName() + "_kill";
        // For the high band this yields mixer/eqpanel/togglebutton[@id='kill_high'].
        this.setSkinPath(basePath + "/togglebutton[@id='kill_" + bandName() + "']");
    }

    private String bandName() {
        // Any band other than 2 or 1 counts as low, here and in controlId, so name and control id
        // stay in step.
        return band == 2 ? "high" : band == 1 ? "mid" : "low";
    }

    private ControlId controlId() {
        return band == 2 ? ControlId.MIXER_BUTTON_EQ_HIGH_PLAYER_KILL
                : band == 1 ? ControlId.MIXER_BUTTON_EQ_MID_PLAYER_KILL : ControlId.MIXER_BUTTON_EQ_LOW_PLAYER_KILL;
    }

    @Override
    public final void itemStateChanged(ItemEvent event) {
        boolean kill = event.getStateChange() == ItemEvent.SELECTED;
        // The kill is on only for a SELECTED event; any other state change releases the band.
        if (band == 2)
            player.setEqHighKilled(kill);
        else if (band == 1)
            player.setEqMidKilled(kill);
        else
            player.setEqLowKilled(kill);
        if (isSelected()) setState(ButtonState.STATE_ON); else setState(ButtonState.STATE_OFF);
    }

    /**
     * Releases the kill, so the band plays at its knob value again.
     */
    public final void initialize() {
        setSelected(false);
    }

    @Override
    public final String getId() {
        // Same form as the ids of the other player controls, action name plus "_" plus the player
        // number.
        return controlId().actionName + "_" + player.playerId;
    }

    @Override
    public final String getDisplayName() {
        return controlId().fullKey();
    }
}
