/*
 * Builds and handles the preview player's context menu. The constructor fills the menu from the UI
 * registry with itself as the action listener, and it starts the three check items from the stored
 * preferences. While the menu is visible the pin box shows as selected. actionPerformed writes the
 * state of each toggled item back to the preferences; when pinning while the player dialog is
 * shown, it also stores the dialog's screen location.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * The popup menu of the preview player.
 */
public final class PreviewPlayerPopupMenu extends ContextPopupMenu implements ActionListener
{
	private PreviewPlayerPanel previewPlayer;
	
	public PreviewPlayerPopupMenu(PreviewPlayerPanel _previewPlayer, SkinnableToggleButton pinBox) {
		
		previewPlayer = _previewPlayer;
		
		UiDefaultsRegistry defaults = UiDefaultsRegistry.getInstance();
		// The menu text and items come from this registry path, and every item reports to
		// actionPerformed because this object is passed as the listener.
		defaults.populateMenu("filearchive/previewplayer/popupmenu", this, this);
        
        // Select the pin box while the popup menu is showing.
		addPopupMenuListener(new PopupMenuListener() {
			
			// Selecting the pin box when the menu opens and clearing it when the menu closes gives
			// the box a highlight for as long as the menu is open.
			public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {
				
				pinBox.setSelected(true, true);
			}

			public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
				
				pinBox.setSelected(false, true);
			}

			public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {}
		});
        
        // Apply the user state to the pin window item.
		JCheckBoxMenuItem pinItem = (JCheckBoxMenuItem)UiDefaultsRegistry.getDefaults().getMenuItem(this, "pin");
		// Each check item is started from its stored preference so that the menu reflects the
		// saved state before the user changes anything.
		pinItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerPinState());
		
		// Load track on change item.
		JCheckBoxMenuItem loadTrackOnChangeItem = (JCheckBoxMenuItem)UiDefaultsRegistry.getDefaults().getMenuItem(this, "load_track_on_change");
		loadTrackOnChangeItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerLoadTrackOnChange());
		
		// Keep playing on change item.
		JCheckBoxMenuItem keepPlayingOnChangeItem = (JCheckBoxMenuItem)UiDefaultsRegistry.getDefaults().getMenuItem(this, "keep_playing_on_change");
		keepPlayingOnChangeItem.setSelected(SystemPreferences.getInstance().getPreviewPlayerKeepPlayingOnChange());
	}
	
	/**
	 * Handles the actions of the menu items.
	 */
	public final void actionPerformed(ActionEvent event) {
		
		// Commands that match none of the three branches are ignored.
		String command = event.getActionCommand();
		
		// Pin item.
		if (command.equals("pin")) {
			
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
			// The item has already toggled by the time this runs, so isSelected gives the new
			// state.
			if (menuItem.isSelected()) {
				
				previewPlayer.preferences.setPreviewPlayerPinState(true);
				// Remember the current window location.
				if (previewPlayer.playerDialog != null && previewPlayer.playerDialog.isVisible()) {
					
					// The location is only taken while the dialog is visible, because
					// getLocationOnScreen needs a component that is showing; it is kept on the
					// player and also saved as a whole-pixel Point.
					previewPlayer.windowStartLocation = previewPlayer.playerDialog.getLocationOnScreen();
					Point location = new Point((int)previewPlayer.windowStartLocation.getX(), (int)previewPlayer.windowStartLocation.getY());
					previewPlayer.preferences.setLastPreviewPlayerLocation(location);
				}
			}
			else {
				
				previewPlayer.preferences.setPreviewPlayerPinState(false);
			}
		}
		else if (command.equals("load_track_on_change")) {
			
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
			SystemPreferences.getInstance().setPreviewPlayerLoadTrackOnChange(menuItem.isSelected());
		}
		else if (command.equals("keep_playing_on_change")) {
			
			JCheckBoxMenuItem menuItem = (JCheckBoxMenuItem)event.getSource();
			SystemPreferences.getInstance().setPreviewPlayerKeepPlayingOnChange(menuItem.isSelected());
		}
	}
}
