/*
 * Wraps the JIDE FolderChooser so each dialog opens at the most recently used folder and pushes
 * the chosen location onto a recent-folders list kept in SystemPreferences. Before showing,
 * restoreLastDirectory positions the chooser on the first stored entry. After an approved choice,
 * addToRecentFolders trims the chooser's own recent list, puts the new path at its head and writes
 * the list back to preferences. syncRecentList copies the stored list into the chooser, so calling
 * it first makes later updates start from the saved entries.
 */
package solvato;

import com.jidesoft.swing.FolderChooser;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.KeyStroke;

/**
 * The RecentFolderChooser offers a folderchooser which opens at the recently used location. The current directory 
 * will be saved so next time the user comes back he will find himself at the same location.
 *
 */
public abstract class RecentFolderChooser extends FolderChooser {

	// resources /////////////////////////////
	public Messages catalog = null;

	
	public RecentFolderChooser() {
		super();
		
		SystemPreferences.getInstance(); // just to be sure the singleton is initialized
		catalog = Messages.getInstance(); // to be sure it's initialized
		
		initialize();
	}
	

	
	public void initialize() {

		// The locale comes from preferences, so the chooser's labels follow the application's
		// language setting.
		FolderChooser.setDefaultLocale(SystemPreferences.getInstance().getLocale());
		
		setNavigationFieldVisible(false);
		
		InputMap inputMap = getInputMap(JFileChooser.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

		KeyStroke key = KeyStroke.getKeyStroke("F5");
		Action importAction = new AbstractAction() {public void actionPerformed(ActionEvent e) {RecentFolderChooser.this.getUI();}};
		
		ActionMap actionMap = getActionMap();

	}

	
	private void addToRecentFolders(File file) {
		
		// This is the chooser's own list, not the stored one; if it is null nothing is recorded.
		List<String> recentFolders = getRecentList();

		if (recentFolders != null) {
			
			// trim the list before adding the new folder at the top
			int diff = recentFolders.size() -5;

			// Entries are cut from the end until five remain. For example, seven entries give diff
			// 2 and leave five, and the new path then makes six; with three entries diff is
			// negative and nothing is removed. An existing entry for the same path is not removed
			// first.
			for (int k=0; k< diff; k++) {
				recentFolders.remove(recentFolders.size() -1);
			}
			
			recentFolders.add(0,file.getAbsolutePath());
			SystemPreferences.getInstance().setLastOpenDirectories(recentFolders);
			
		}
	}
	
	
	public File[] chooseFiles(JFrame parent) {
		
		restoreLastDirectory(); 
		
		File files[] = null;
		
		int returnVal = 128;

		if (getDialogType() ==  OPEN_DIALOG) {
			returnVal =  showOpenDialog(parent);
		} else if (getDialogType() ==  SAVE_DIALOG) {
			returnVal =  showSaveDialog(parent);
		}
		
		if (returnVal ==  APPROVE_OPTION) {
			files = getSelectedFiles();
		}
		

		// add to the recent list 
		if (files!=null && files.length > 0) {
			// Unlike chooseFile, multi-selection is left as it stands and the first file is
			// recorded without an existence check.
			addToRecentFolders(files[0]);
		}
		
		
		return files;
	}
	
	
	public File chooseFile(JFrame parent) {

		File file = null;

		setMultiSelectionEnabled(false);

		restoreLastDirectory(); 


		int returnVal = 128;

		if (getDialogType() ==  OPEN_DIALOG) {
			returnVal =  showOpenDialog(parent);
		} else if (getDialogType() ==  SAVE_DIALOG) {
			returnVal =  showSaveDialog(parent);
		}

		if (returnVal ==  APPROVE_OPTION) {
			file = getSelectedFile();
		}


		// Only a file that exists on disk enters the recent list, so a new name typed in a save
		// dialog is not recorded.
		if (file !=null && file.exists()) {
			addToRecentFolders(file);
		}

		return file;
		
	}
	
	
	private void restoreLastDirectory() {

		List<String> recentFolders = SystemPreferences.getInstance().getLastOpenDirectories();

		
		
		
		if (recentFolders.size() > 0) {
			
			String dir = recentFolders.get(0);

			File dirFile = new File(dir);

			ensureFileIsVisible(dirFile);
			
			// A stored entry that is not a directory, such as a file or a path that no longer
			// exists, is replaced by its parent, so the chooser opens in the folder that contains
			// it.
			if (!dirFile.isDirectory()) {
		
				setCurrentDirectory(dirFile.getParentFile());
				setSelectedFolder(dirFile.getParentFile());
				ensureFileIsVisible(dirFile.getParentFile());
				
			} else {
				setCurrentDirectory(dirFile);
				setSelectedFolder(dirFile);
				
			}
		} 

	}	
	

	public final void syncRecentList() {
		setRecentList(SystemPreferences.getInstance().getLastOpenDirectories());
	}

}
