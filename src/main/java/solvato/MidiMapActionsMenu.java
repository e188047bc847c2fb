/*
 * A popup menu of map actions for one MidiSlotPanel. Its items come from localized menu entries,
 * with this object as their listener, and actionPerformed switches on the action command to
 * create, edit, import, export, duplicate or delete a map. Each branch works through the owner's
 * map combo. After files change it reloads the list and reselects the affected map, so the owner's
 * item listener updates which items are enabled. disableActions and enableActions toggle only the
 * delete, edit and duplicate items; new, import and export stay available.
 */
package solvato;

import com.solvato.midi.MidiDevicePresetsEnum;
import com.solvato.midi.MidiMapManager;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.commons.io.FileUtils;

/**
 * Displays a menu with actions related to the selected MIDI map.
 * @see MidiMapManager
 * @see MidiSlotPanel
 */
public final class MidiMapActionsMenu extends ThemedPopupMenu implements ActionListener
{
	/**
	 * The owner supplies the map combo, the resources, the logger and the reload and editor calls
	 * that every action uses.
	 */
	private MidiSlotPanel owner; // containing panel
	
	/**
	 * Add menu items.
	 * @param owner
	 */
	public MidiMapActionsMenu(MidiSlotPanel owner)
	{
		super();
		
		// helpers
		this.owner = owner;
		
		// localize, process <menuitem/> entries
		Messages.getInstance().localize("setup/control/midimap/popupmenu[@id='midimapping']", this, this);
	}

	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		String command = e.getActionCommand();
		
		// edit a MIDI map
		if (command.equals("edit")) {
			owner.openMapEditor();
		}
		// create a MIDI map, then open editor
		else if (command.equals("new")) {
			// The list is reloaded before selecting, so the new item is in the model. It is
			// selected before the editor opens, because openMapEditor reads the current selection.
			MidiMapItem mapItem = MidiMapManager.getInstance().createMidiMap();
			owner.reloadMapList();
			owner.mapCombo.setSelectedItem(mapItem);
			owner.openMapEditor();
		}
		// import a MIDI map from a file
		else if (command.equals("import")) {
			FileChooser fc = new FileChooser(MainFrame.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
			fc.setDialogTitle(owner.resources.get("setup/control/midi/midi_learn/message[@id='fc_midimap_import']", true));
			fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.MIDIMAP.filter});
			fc.setMultiSelectionEnabled(false);
			fc.openFiles();
			File f = fc.resolveFile();
			if (f != null) {
				// The list is reloaded even when the import returns null. A fresh item built from
				// the imported file matches the loaded one because equals compares URLs.
				File importedMap = MidiMapManager.getInstance().importMidiMap(f);
				owner.reloadMapList();
				if (importedMap != null) {
					owner.mapCombo.setSelectedItem(new MidiMapItem(importedMap));
				}
			}
		}
		// export the selected MIDI map
		else if (command.equals("export")) {
			Object o = owner.mapCombo.getSelectedItem();
			// A file map suggests its sanitized display name as the file name, and a preset
			// suggests its device UMID; any other selection leaves it empty.
			String filename = "";
			if (o instanceof MidiMapItem) {
				filename = FileUtil.sanitizeFileName(((MidiMapItem)o).getDisplayName());
			} else if (o instanceof MidiDevicePresetsEnum) {
				filename = ((MidiDevicePresetsEnum)o).getDeviceUMID();
			}
			FileChooser fc = new FileChooser(MainFrame.instance, SystemPreferences.getInstance().getLastDirectory(), false, false);
			fc.setDialogTitle(owner.resources.get("setup/control/midi/midi_learn/message[@id='fc_midimap_export']", true));
			fc.setFileFilters(new FileNameExtensionFilter[]{FileFilterType.XML.filter});
			fc.setFileName(filename);
			fc.saveFile();
			File f = fc.resolveFile();
			if (f != null) {
				// A preset is written out by saveMidiMap, while a file map is exported by
				// exportMidiMap.
				if (o instanceof MidiDevicePresetsEnum) {
						MidiDevicePresetsEnum x = (MidiDevicePresetsEnum)owner.mapCombo.getSelectedItem();
						MidiMapManager.getInstance().saveMidiMap(x, f);
				} else if (o instanceof MidiMapItem) {
					MidiMapItem item = (MidiMapItem)o;
					MidiMapManager.getInstance().exportMidiMap(item, f);
				}
			}
		}
		// duplicate the selected MIDI map
		else if (command.equals("duplicate")) { 
			owner.duplicateSelectedMap();
		}
		// remove the selected MIDI map
		else if (command.equals("delete")) {
			MidiMapItem mmi = (MidiMapItem)owner.mapCombo.getSelectedItem();
			// Bundled maps are left in place. If the file can't be deleted, a warning is logged
			// and the list is not reloaded.
			if (!mmi.bundled) {
				boolean res = FileUtils.deleteQuietly(FileUtils.toFile(mmi.url));
				if (!res) {
					owner.logger.warning("Couldn't remove file "+FileUtils.toFile(mmi.url));
					return;
				}
				owner.reloadMapList();
			}
		}
	}

	public final void disableActions() {
		Messages.getInstance().getMenuItem(this, "delete").setEnabled(false);
		Messages.getInstance().getMenuItem(this, "edit").setEnabled(false);
		Messages.getInstance().getMenuItem(this, "duplicate").setEnabled(false);
	}

	public final void enableActions() {
		Messages.getInstance().getMenuItem(this, "delete").setEnabled(true);
		Messages.getInstance().getMenuItem(this, "edit").setEnabled(true);
		Messages.getInstance().getMenuItem(this, "duplicate").setEnabled(true);
	}
}
