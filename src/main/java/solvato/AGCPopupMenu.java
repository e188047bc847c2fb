/*
 * Popup with one checkable item per AGC preset, inserted at the top above the load, save and
 * advanced items built from the menu definition. Item component names route clicks in
 * actionPerformed. Before showing, it reads the shared panel's current settings and checks the
 * preset equal to them, or the advanced item when none matches.
 */
package solvato;

import com.solvato.widgets.master.agc.AGCSetting;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;

/**
 * Popup menu offering the AGC presets, loading and saving of presets and the
 * advanced AGC settings dialog.
 *
 */
public final class AGCPopupMenu extends JPopupMenu implements ActionListener {
	private AGCContainer owner;

	public AGCPopupMenu(AGCContainer owner) {
		this.owner = owner;
		buildItems();
	}

	public void actionPerformed(ActionEvent actionevent) {
		Component source = (Component) actionevent.getSource();
		String id = source.getName();
		// Preset items are named "reset.<index>"; the number after the dot indexes PRESETS, and a
		// bad number or index falls back to the default setting.
		if (id.startsWith("reset")) {
			try {
				int i = Integer.parseInt(id.substring(id.indexOf('.') + 1));
				owner.applySettings(AGCSetting.PRESETS[i]);
			} catch (RuntimeException re) {
				owner.applySettings(AGCSetting.DEFAULT);
			}
		} else if (id.equals("load")) {
			owner.loadPreset();
		} else if (id.equals("save")) {
			owner.savePreset();
		} else if (id.equals("advanced")) {
			AGCPanel panel = AGCPanel.getInstance(owner);
			panel.show();
		}
		// The menu is hidden after any item, including names that match no branch.
		setVisible(false);
	}

	private void buildItems() {
		Messages msg = UiDefaultsRegistry.getMessages();
		msg.populateMenu("master/agc/popupmenu", this, this);

		// create the presets
		for (int i = 0; i < AGCSetting.PRESETS.length; ++i) {
			AGCSetting setting = AGCSetting.PRESETS[i];
			JCheckBoxMenuItem mi;
			mi = new JCheckBoxMenuItem(setting.toString());
			mi.addActionListener(this);
			mi.setName("reset." + i); // do not localize this string
			// Inserted at index i so the presets come before the items populateMenu added.
			this.add(mi, i);
		}
	}

	public void show(Component component, int x, int y) {
		AGCPanel panel = AGCPanel.getInstance(owner);
		AGCSetting settings = panel.readSettings();

		int selectedIndex = -1;
		// Scans from the bottom: the advanced item is remembered first as the fallback, and a
		// matching preset overrides it and ends the scan.
		for (int i = getSubElements().length - 1; i >= 0; --i) {
			if (getSubElements()[i] instanceof AbstractButton) {
				AbstractButton button = (AbstractButton) getSubElements()[i];
				// Every button is unchecked first, so at most one item ends up checked.
				button.setSelected(false);
				String id = button.getName();
				if (selectedIndex < 0 && id.equals("advanced")) {
					selectedIndex = i;
				} else if (id.startsWith("reset")) {
					int j = Integer.parseInt(id.substring(id.indexOf('.') + 1));
					if (settings.equals(AGCSetting.PRESETS[j])) {
						selectedIndex = i;
						break;
					}
				}
			}
		}

		if (selectedIndex >= 0 && getSubElements()[selectedIndex] instanceof AbstractButton) {
			((AbstractButton) getSubElements()[selectedIndex]).setSelected(true);
		}

		super.show(component, x, y);
	}
}
