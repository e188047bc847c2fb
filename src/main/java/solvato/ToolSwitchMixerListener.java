package solvato;

import com.solvato.usermanagement.UserManager;
import com.solvato.usermanagement.UserRightsEnum;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Item listener of mixerButton; like ToolSwitchArchiveModeListener, but selecting needs the
 * SHOW_MIXER right and no arrow button is synced.
 */
final class ToolSwitchMixerListener implements ItemListener {
    private ToolSwitchPanel toolSwitch;

    ToolSwitchMixerListener(final ToolSwitchPanel toolSwitch) {
        super();
        this.toolSwitch = toolSwitch;
    }

    @Override
    public void itemStateChanged(final ItemEvent e) {
    	// Without SHOW_MIXER, selecting leaves the mode unchanged, but deselecting still switches
    	// mode.
    	if (e.getStateChange() == ItemEvent.SELECTED) {
    	    if (UserManager.getInstance().isPermitted(UserRightsEnum.SHOW_MIXER)) {
                toolSwitch.setMainMode(MainMode.MAINMODE_MIXER);
            }
        } else if (e.getStateChange() == ItemEvent.DESELECTED) {
        	// Deselecting falls back to waitlist-only or two-playlist mode depending on the
        	// preference.
        	if (toolSwitch.preferences.isWaitlistMode()) {
                // Same fallback as the archive listener, so leaving either mode ends in the same
                // playlist-only mode.
                toolSwitch.setMainMode(MainMode.MAINMODE_WAITLIST_ONLY);
        	} else {
                toolSwitch.setMainMode(MainMode.MAINMODE_2PLAYLIST_ONLY);
        	}
        }
    }
}
