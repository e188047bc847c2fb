/*
 * Swing component that registers itself with the shared SystemPreferences in its constructor and
 * repaints whenever the "soundplayer.wf.color.2" preference changes, ignoring changes to any other
 * key.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JComponent;

public class FadingLineBase extends JComponent implements PreferenceChangeListener {
	/**
	 * Registers for preference changes.
	 */
	public FadingLineBase() {
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent e) {
		if (e.getKey().equals("soundplayer.wf.color.2")) {
			repaint();
		}
	}
}
