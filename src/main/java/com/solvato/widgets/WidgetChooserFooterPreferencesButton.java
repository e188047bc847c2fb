package com.solvato.widgets;

import solvato.SkinnableButton;

public abstract class WidgetChooserFooterPreferencesButton extends SkinnableButton
{

	/**
	 * Overridden to reset the button skin after a LNF change.
	 */
	@Override
	public void updateUI()
	{
		// skin can still be null when updateUI runs from the superclass constructor, so skinning
		// is skipped then.
		if (skin != null)
		{
			skinItNew("general/jbutton[@id='prefs']");

		}
	}

	public WidgetChooserFooterPreferencesButton()
	{
		updateUI();
	}
}
