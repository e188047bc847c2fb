/*
 * Resets the preferences through SystemPreferences, reloads the setup dialog so its pages show the
 * new values, and marks the page changed for applyChanges.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ResetPreferencesListener implements ActionListener {

	private ExtrasSetupPage owner;

	ResetPreferencesListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		SystemPreferences.getInstance().resetPreferences();
		owner.setupContext.loadState();
		owner.changed = true;
	}

}
