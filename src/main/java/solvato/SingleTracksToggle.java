/*
 * Toggle button that stores a deck's single-tracks mode in the preferences and sets its own on or
 * off state from the item event.
 */
package solvato;

import java.awt.event.ItemEvent;

final class SingleTracksToggle extends PlayerItemListener
{
    private PlaylistPanel playlistPanel;

    SingleTracksToggle(PlaylistPanel pl, final SoundPlayer deck, final String configname, final String shortName)
    {
        super(deck, configname, shortName);
        this.playlistPanel = pl;
    }

    @Override
    public final String getDisplayName()
    {
        return ControlId.PLAYLIST_BUTTON_SINGLE_TRACKS.fullKey();
    }

    @Override
    public final String getId()
    {
        // The player id is appended so that each deck's toggle has its own id.
        return ControlId.PLAYLIST_BUTTON_SINGLE_TRACKS.actionName + "_" + player.playerId;
    }

    @Override
    public final void itemStateChanged(final ItemEvent e)
    {
        // When feature 6 is available, item changes are ignored and neither the preference nor the
        // button state changes.
        if (!NativePlayer.isFeatureAvailable(6))
        {
            e.getStateChange();
            // Reads the selection through the panel's singleTracksToggle field rather than this
            // object directly.
            preferences.sp_setTracksModeOn(player.playerId, playlistPanel.singleTracksToggle.isSelected());
            playlistPanel.singleTracksToggle.setButtonState((e.getStateChange() == ItemEvent.SELECTED) ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
        }
    }
}
