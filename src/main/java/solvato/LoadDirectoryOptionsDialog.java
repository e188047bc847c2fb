/*
 * Recent-folder chooser with two accessory checkboxes, include-subdirectories and create-groups
 * for directories. Both are seeded from the preferences and written back together after a choice
 * that returns non-null. One synchronized instance is reused across calls, and its recent list is
 * synced each time.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The Class LoadDirectoryOptionsDialog.
 */
public final class LoadDirectoryOptionsDialog extends RecentFolderChooser {

	/** Instance */
	private static LoadDirectoryOptionsDialog instance;
	
	public ThemedCheckBox recursiveCheckBox;
	public ThemedCheckBox createGroupsCheckBox;
	
	/**
	 * Get instance.
	 * 
	 * @return the Load Directory Options Dialog instance
	 */
	public synchronized static LoadDirectoryOptionsDialog getInstance() {
		// Unlike LoadDirectoryDialog, one chooser is reused; syncRecentList() still runs on every call.
		if (instance==null) {
			// Created once; the checkboxes read the preferences in initialize, so a later use
			// shows whatever state they were left in unless initialize runs again.
			instance = new LoadDirectoryOptionsDialog();
		}
		instance.syncRecentList();
		return instance;
	}
	
	/**
	 * Unlike LoadDirectoryDialog, this does not call super.initialize(), set an accessory border
	 * or show the navigation field.
	 */
	@Override
	public final void initialize() {
		
		// Open dialog with single selection.
		setDialogType(JFileChooser.OPEN_DIALOG);
		setMultiSelectionEnabled(false);
	
		// Three preferred-size rows; the checkboxes take rows 0 and 2, and row 1 holds nothing.
		double colLayout[][] = {
	            {-1.0}, // Columns
	            {-2.0, -2.0, -2.0} // Rows
	    };
		TableLayout tl = new TableLayout(colLayout);
	
		JPanel accessory = new JPanel(tl);

		recursiveCheckBox=new ThemedCheckBox(catalog.getString("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label",true));
		recursiveCheckBox.setSelected(SystemPreferences.getInstance().isFCIncludeSubDirs());
		accessory.add(recursiveCheckBox, "0,0");

		createGroupsCheckBox=new ThemedCheckBox(catalog.getString("general/filechooser[@id='load_directory']/jcheckbox[@id='create_groups']/label",true));
		createGroupsCheckBox.setSelected(SystemPreferences.getInstance().isFCCreateGroupsForDirs());
		accessory.add(createGroupsCheckBox, "0,2");
		
		this.setAccessory(accessory);	
		
	}

	@Override
	public final File chooseFile(JFrame parent) {
		File file = super.chooseFile(parent);
		// Both preferences are written together, and only when a file was chosen.
		if (file != null) {
			SystemPreferences.getInstance().setFCIncludeSubDirs(recursiveCheckBox.isSelected());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs(createGroupsCheckBox.isSelected());
		}
		return file;
	}

	@Override
	public final File[] chooseFiles(JFrame parent) {
		File[] files = super.chooseFiles(parent);
		// For multiple selection, the same two preferences are written only when the array is
		// non-null.
		if (files != null) {
			SystemPreferences.getInstance().setFCIncludeSubDirs(recursiveCheckBox.isSelected());
			SystemPreferences.getInstance().setFCCreateGroupsForDirs(createGroupsCheckBox.isSelected());
		}
		return files;
	}

}
