/*
 * Recent-folder chooser whose accessory panel adds an include-subdirectories checkbox, seeded from
 * the preferences. After a choice that returns non-null, the checkbox state is written back to the
 * preferences. getInstance builds a new chooser on every call and syncs its recent list before
 * returning it.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * The Class LoadDirectoryDialog.
 */
public final class LoadDirectoryDialog extends RecentFolderChooser {

	/** Instance */
	private static LoadDirectoryDialog instance;
	
	public ThemedCheckBox recursiveCheckBox;
	
	/**
	 * Get instance.
	 * 
	 * @return the Load Directory Dialog instance
	 */
	public static LoadDirectoryDialog getInstance() {
		// A fresh dialog replaces the stored instance on each call, so checkbox state carries over
		// between uses only through the preference.
		instance = new LoadDirectoryDialog();
		instance.syncRecentList();
		return instance;
	}
	
	@Override
	public final void initialize() {
		// Base initialization runs first; the dialog type, single selection and navigation field
		// are set after it.
		super.initialize();
		
		// Open dialog with single selection.
		setDialogType(JFileChooser.OPEN_DIALOG);
		setMultiSelectionEnabled(false);
		setNavigationFieldVisible(true);
	
		// TableLayout sizes: one fill column (-1.0), and rows of preferred size (-2.0), a 10-pixel
		// gap, then two more preferred rows. The checkbox goes in cell 0,0.
		double colLayout[][] = {
	            {-1.0}, // Columns
	            {-2.0, 10, -2.0, -2.0} // Rows
	    };
		TableLayout tl = new TableLayout(colLayout);
	
		JPanel accessory = new JPanel(tl);
		accessory.setBorder(BorderFactory.createEmptyBorder(7, 7, 7, 7));

		recursiveCheckBox=new ThemedCheckBox(catalog.getString("general/filechooser[@id='load_directory']/jcheckbox[@id='load_dir_recursive']/label",true));
		recursiveCheckBox.setSelected(SystemPreferences.getInstance().isFCIncludeSubDirs());
		accessory.add(recursiveCheckBox, "0,0");
		TextLabel row=new TextLabel(catalog.getString("general/filechooser[@id='load_directory']/jlabel[@id='last_directories']/text",true));
		
		this.setAccessory(accessory);	
		
	}

	@Override
	public final File chooseFile(JFrame parent) {
		File file = super.chooseFile(parent);
		// The preference is saved only for a non-null result; a null result leaves it unchanged.
		if (file != null) {
			SystemPreferences.getInstance().setFCIncludeSubDirs(recursiveCheckBox.isSelected());
		}
		return file;
	}

	@Override
	public final File[] chooseFiles(JFrame parent) {
		File[] files = super.chooseFiles(parent);
		// Same rule for multiple selection: a null array writes nothing.
		if (files != null) {
			SystemPreferences.getInstance().setFCIncludeSubDirs(recursiveCheckBox.isSelected());
		}
		return files;
	}

}
