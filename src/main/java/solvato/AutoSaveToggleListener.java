/*
 * Keeps the tap dialog's auto-save checkbox, the stored preference and the dialog's shared close
 * timer in step. Ticking the box saves true and starts a one-shot timer that calls ok; unticking
 * saves false and stops the timer.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Timer;

final class AutoSaveToggleListener implements ItemListener
{

    private BpmTapDialog owner;

	
	 AutoSaveToggleListener(BpmTapDialog w)
	{
		owner = w;
	}

	public void itemStateChanged(ItemEvent e)
	{
		if (owner.autoSaveBox.isSelected())
		{
			SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(true);
			if (owner.autoSaveTimer == null)
			{
				// The timer is created once, on the first tick. onTap restarts this same timer on
				// every tap, so the dialog closes 2000 ms after the latest tap.
				owner.autoSaveTimer = new Timer(2000,new CloseAction(owner));
				owner.autoSaveTimer.setInitialDelay(2000);
				owner.autoSaveTimer.setRepeats(false);
			}
			owner.autoSaveTimer.restart();
		}
		else
		{
			SystemPreferences.getInstance().gui_setBPMTapperUseAutoSave(false);
			if (owner.autoSaveTimer != null)
			{
				owner.autoSaveTimer.stop();
			}
		}
		
	}
}
