/*
 * Clears the track cache, then has the page recount the cache so that its size label shows the new
 * contents.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ClearCacheListener implements ActionListener {

	private ExtrasSetupPage owner;

	ClearCacheListener(ExtrasSetupPage owner) {
		this.owner = owner;
	
	}

	public final void actionPerformed(ActionEvent e) {
		TrackCache.clearCache();
		owner.refreshCacheSize();
	}

}
