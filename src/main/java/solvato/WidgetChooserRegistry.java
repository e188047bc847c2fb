/*
 * Keeps one lazily created registry of widget chooser entries and moves their widget choices
 * between the choosers and SystemPreferences. The constructor registers seven fixed entries by id,
 * and findEntry looks one up by that id. applySelections writes each visible entry's left and
 * right widgets and header button index into preferences. refreshSelections reads them back under
 * the same keys: the entry id, the waitlist mode and the main mode label. It then resolves panels
 * through WidgetRegistry, or through the matching header type for header-mode entries, and sets
 * which button is selected and enabled.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public final class WidgetChooserRegistry
{
	private static WidgetChooserRegistry instance;
	/**
	 * Every value is true, so the map serves only as a set of entries; HashMap iteration order is
	 * unspecified, so the loops below visit entries in no fixed order.
	 */
	private HashMap<solvato.WidgetChooserEntry, Boolean> entries;

	/**
	 * Gets the instance of the Singleton
	 */
	public static synchronized WidgetChooserRegistry getInstance()
	{
		// Create Instance if needed
		if (( instance == null ))
			instance = new WidgetChooserRegistry();
		// Created on first call; synchronized so two threads cannot each build a registry.
		return instance;
	}

	/*
	 * Private constructor to enforce Singleton
	 */
	private WidgetChooserRegistry()
	{
		// Preferences
		@SuppressWarnings("unused")
		SystemPreferences preferences = SystemPreferences.getInstance();

		// ///////////////////////////////////////////////////////////////
		// Create Widget Entries
		// ///////////////////////////////////////////////////////////////

		addEntry(new WidgetChooserEntry("wc_mc_1", 200));
		addEntry(new WidgetChooserEntry("wc_mc_2", 201));
		addEntry(new WidgetChooserEntry("wc_mc_3", 202));
		addEntry(new WidgetChooserEntry("wc_fa_left_1", 1, 203));
		addEntry(new WidgetChooserEntry("wc_fa_left_2", 1, 204));
		addEntry(new WidgetChooserEntry("wc_fa_right_1", 1, 205));
		addEntry(new WidgetChooserEntry("wc_fa_right_2", 1, 206));
	}

	private void addEntry(WidgetChooserEntry entry)
	{
		// Created on first add, so the checks for null in the methods below only matter if no
		// entry was ever added.
		if (( entries == null ))
			entries = new HashMap<solvato.WidgetChooserEntry, Boolean>();
		entries.put(entry, true);
	}

	/**
	 * Finds the Widget for the passed id
	 *
	 * @param id
	 *            - the windgets id as string
	 * @return the widgetentry found
	 */
	public final WidgetChooserEntry findEntry(String id)
	{
		// Returns the first entry whose id matches, or null; a null id matches nothing, since
		// equals(null) is false.
		WidgetChooserEntry wc = null;

		if (( entries == null ))
			return null;

		Iterator<Entry<solvato.WidgetChooserEntry, Boolean>> it = entries.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<solvato.WidgetChooserEntry, Boolean> entry = it.next();
			WidgetChooserEntry key = entry.getKey();

			if (( key.id.equals(id) ))
			{
				wc = key;
				break;
			}
		}
		return wc;
	}

	/**
	 * Stores a visible entry's choices once per combination of waitlist mode and main mode label,
	 * so switching either mode reads a separate saved set in refreshSelections.
	 */
	public final void applySelections()
	{
		if (( entries == null ))
			return;

		Iterator<Entry<WidgetChooserEntry, Boolean>> it = entries.entrySet().iterator();

		// Update Instances
		while (it.hasNext())
		{
			Map.Entry<WidgetChooserEntry, Boolean> entry = it.next();
			WidgetChooserEntry key = entry.getKey();

			// Hidden choosers keep whatever was stored before.
			if (key.isVisible() == false) continue;

			// Store in Preferences
			key.preferences.setSelectedWidget(key.id, key.leftButton.index, key.leftButton.widget, key.preferences.isWaitlistMode(),
					key.preferences.gui_getMainMode().label);
			key.preferences.setSelectedWidget(key.id, key.rightButton.index, key.rightButton.widget, key.preferences.isWaitlistMode(),
					key.preferences.gui_getMainMode().label);

			// Only entries with a header button store a header index.
			if (key.getHeaderButton() != null)
			{
				key.preferences.setSelectedHeaderCB(key.id, key.getHeaderButton().index, key.preferences.isWaitlistMode(),
						key.preferences.gui_getMainMode().label);
			}
		}
	}

	// Refreshes All WidgetChooser-Configurations
	public final void refreshSelections()
	{
		// #1 Get WidgetChooser-Configuration
		// #2 Load Selected Widget from Configuration
		// #3 Refresh UI

		if (( entries == null ))
			return;

		Iterator<Entry<WidgetChooserEntry, Boolean>> it = entries.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry<WidgetChooserEntry, Boolean> entry = it.next();
			WidgetChooserEntry key = entry.getKey();

			if (key.isVisible() == false)
				continue;

			String id = key.id;

			// Get Current Configuration of the WidgetChooser
			boolean waitlistmode = key.preferences.isWaitlistMode();
			// These are the same keys applySelections writes with, so what it stored for the
			// current modes is what is read here.
			MainMode mainMode = key.preferences.gui_getMainMode();
			int cbselectedindex = key.preferences.getSelectedHeaderCB(id, waitlistmode, mainMode.label);
			// Returned as a VersionNumber: major is the button index to restore and minor picks
			// the button, 0 for left and anything else for right.
			VersionNumber headerTypeIndex = key.preferences.wc_getHeaderMode(id);

			// Restore Widget Header Mode, Only specific Widget
			if (key.headerMode == true)
			{
				// For Header Mode, the Widgets of that WC come from the matching header type
				WidgetChooserEntry.HeaderTypes headerentrymode = WidgetChooserEntry.HeaderTypes.findHeader(id);
				// If no header type matches the id, this entry's buttons are left untouched.
				if (( headerentrymode != null ))
				{
					WidgetPanel leftHeaderPanel = headerentrymode.leftWidget;
					WidgetPanel rightHeaderPanel = headerentrymode.rightWidget;

					// Left Panel
					if (( leftHeaderPanel != null ))
					{
						key.leftButton.setWidget(leftHeaderPanel);
					}

					// Right Panel
					if (( rightHeaderPanel != null ))
					{
						key.rightButton.setWidget(rightHeaderPanel);
					}

					// This header type always restores with the left button: the combo index and
					// minor are forced to 0, and minor is changed on the object returned from
					// preferences.
					if (headerentrymode.equals(WidgetChooserEntry.HeaderTypes.HOME_WIDGETCHOOSER_FA_LEFT_1))
					{
						cbselectedindex = 0;
						headerTypeIndex.minor = 0;
					}

					// Select Correct Header-Mode
					if (cbselectedindex == key.rightButton.index)
					{
						key.rightButton.setSelected(true);
					}
					else
					{
						key.leftButton.setSelected(true);
					}

					// Enable correct Header-Mode
					if (headerTypeIndex.minor == 0)
						key.setButtonIndex(headerTypeIndex.major, key.leftButton);
					else
						key.setButtonIndex(headerTypeIndex.major, key.rightButton);
				}
			}
			else
			{
				// Retrieve Widget Configurations
				String leftWidgetkey = key.preferences.getSelectedWidget(id, key.leftButton.index, waitlistmode, mainMode.label);
				// Each button's widget is stored under its own button index, so left and right
				// keep separate keys.
				String rightWidgetkey = key.preferences.getSelectedWidget(id, key.rightButton.index, waitlistmode, mainMode.label);

				// Find Widget
				WidgetPanel leftPanel = WidgetRegistry.getInstance().findWidget(leftWidgetkey);
				// findWidget returns null for an unknown key, and that null is passed to setWidget
				// unchanged.
				WidgetPanel rightPanel = WidgetRegistry.getInstance().findWidget(rightWidgetkey);

				// Assign Panels to Buttons
				key.leftButton.setWidget(leftPanel);
				key.rightButton.setWidget(rightPanel);

				// Select Correct Header-Mode
				if (cbselectedindex == key.rightButton.index)
				{
					key.rightButton.setSelected(true);
				}
				else
				{
					key.leftButton.setSelected(true);
				}

				// Enable Header-Mode-Dropdown-Menu and Restore Button Indexes
				if (headerTypeIndex.minor == 0)
					key.setButtonIndex(headerTypeIndex.major, key.leftButton);
				else
					key.setButtonIndex(headerTypeIndex.major, key.rightButton);
			}
		}
	}
}
