/*
 * Settings card for two locations: the iTunes library file and the file archive directory, each
 * shown in a text field. The browse, autodetect and reset buttons only change the text fields.
 * saveState alone writes both locations to SystemPreferences, checking the archive directory for
 * write access first. readState records the archive directory it loaded, and saveState compares
 * against it to report whether a restart is needed, so readState must run before saveState.
 */
package com.solvato.options.filearchive;

import ch.randelshofer.quaqua.JSheet;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.filechooser.FileNameExtensionFilter;

import solvato.BorderUtils;
import solvato.CardPanel;
import solvato.DialogUtil;
import solvato.FileChooser;
import solvato.FileChooserDialog;
import solvato.FileFilterType;
import solvato.ITunesManager;
import solvato.Messages;
import solvato.OperatingSystem;
import solvato.SearchTextField;
import solvato.ShortcutMenuItem;
import solvato.SwingInvoker;
import solvato.SwixmlController;

public class CardFileArchivePathsController extends SwixmlController {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Messages messages;
	private SystemPreferences prefs;
	/**
	 * This holds the absolute path loaded by readState and stays null until readState runs, while
	 * saveState dereferences it.
	 */
	private String origFALocation;
	
	ShortcutMenuItem browseButton;
	ShortcutMenuItem autodetectButton;
	ShortcutMenuItem browseFALocationButton;
	ShortcutMenuItem resetFALocationButton;
	
	SearchTextField faLocationTextField;
	SearchTextField itunesLocationTextField;
	
	JPanel itunesLocationPanel;
	JPanel panelFALocation;
	
	/**
	 * Parent component for the error sheet that _checkFALocation shows on Mac.
	 */
	CardPanel component;
	
	
	@Override
	public void initialize(URL location) {
		
		messages = Messages.getInstance();
		
		prefs = SystemPreferences.getInstance();
		
		initITunesLocationBox();
		
		initFALocationBox();
		
		readState();
	}

	private void initITunesLocationBox(){
		itunesLocationPanel.setBorder(BorderUtils.createTitledBorder(messages.getString(
				"setup/filearchive/section[@id='paths']/message[@id='itunes_location']", true),
				itunesLocationPanel));

		// initialize
		itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());
	
		// browse
		messages.localize(browseButton, "general/jbutton[@id='browse']");
		browseButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowseForITunesLocation();
			}
		});
		
		// autodetect
		messages.localize(autodetectButton, "setup/filearchive/section[@id='paths']/jbutton[@id='autodetect']");
		autodetectButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				// Replaces the field text with the default library file from ITunesManager;
				// nothing is stored until saveState.
				itunesLocationTextField.setText(ITunesManager.getInstance().defaultLibraryFile().getAbsolutePath());
			}
		});
		

	}
	
	private void initFALocationBox(){
		// browse
		messages.localize(browseFALocationButton, "general/jbutton[@id='browse']");
		browseFALocationButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				handleBrowseForFALocation();
			}
		});
		
		// reset
		messages.localize(resetFALocationButton, "general/jbutton[@id='reset']");
		resetFALocationButton.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e) {
				handleResetFALocation();
			}
		});
		
		panelFALocation.setBorder(BorderUtils.createTitledBorder(messages.getString("setup/filearchive/section[@id='paths']/message[@id='fa_location']", true), 
				panelFALocation));
	}
	
	private void handleBrowseForFALocation(){
		String title = messages.getString("setup/filearchive/section[@id='paths']/message[@id='fa_location_dialog_title']", true);
		
		File file = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
		
		// The chooser opens at the parent of the current archive directory, so that directory
		// shows up as an entry to pick.
		FileChooserDialog fc = new FileChooserDialog(SwingInvoker.getMainFrame(), 0, title, file.getParentFile(), false);
		
		File chosenFile = fc.chooseFolder();
		
		// A null result means the chooser was cancelled, and the field is left as it was.
		if(chosenFile != null){
			_checkFALocation(chosenFile);
		}
		
	}
	
	/**
	 * On success the absolute path is written into the field and true is returned. File.canWrite
	 * is false for a path that does not exist, so a mistyped path fails too. On failure an error
	 * is shown (a sheet on Mac, a dialog elsewhere), the field is reset to the default archive
	 * directory, and false is returned.
	 */
	private boolean _checkFALocation(File testFile){
		if(!testFile.canWrite()){
			String text = messages.getString("errors/jdialog[@id='directory_not_writable']/message", true);
			String title = messages.getString("errors/jdialog[@id='directory_not_writable']/title", true);
			if(OperatingSystem.isMac()){
				JSheet.showMessageSheet(component, text, JOptionPane.ERROR_MESSAGE);
			}else{
				DialogUtil.showMessage(text, title, JOptionPane.ERROR_MESSAGE);
			}
			handleResetFALocation();
			
			return false;
		}else{
			faLocationTextField.setText(testFile.getAbsolutePath());
		}
		
		return true;
	}
	
	/**
	 * Only the field changes; the preference is written by saveState.
	 */
	private void handleResetFALocation(){
		faLocationTextField.setText(SystemPreferences.getInstance().fa_getDefaultFileArchiveDirectory().getAbsolutePath());
	}
	
	private void handleBrowseForITunesLocation() {
		FileChooser fc = new FileChooser(null, null, false, false);
		fc.setDialogTitle(Messages.getInstance().getString("general/dialogs/jdialog[@id='fc_browse_itunes_location']/title", true));
		// Only XML files are offered, since the library location is taken as an XML file.
		fc.setFileFilters(new FileNameExtensionFilter[] { FileFilterType.XML.filter });
		fc.setSelectionMode(0);
		// selectedFile is read only when openFiles returns non-null; otherwise f stays null and
		// the field is untouched.
		File f = fc.openFiles() != null ? fc.selectedFile : null;
		if (f != null)
			this.itunesLocationTextField.setText(f.getAbsolutePath());
	}
	
	public void readState(){
		itunesLocationTextField.setText(SystemPreferences.getInstance().fa_getITunesLocation().getAbsolutePath());
	
		origFALocation = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory().getAbsolutePath();
		faLocationTextField.setText(origFALocation);
	}
	
	public boolean saveState(){
		boolean requiresRestart = false;
		
		// The iTunes path is stored as typed, with no existence or access check.
		prefs.fa_setITunesLocation(new File(this.itunesLocationTextField.getText()));
		
		File faLocation = new File(faLocationTextField.getText());
		
		// The check rewrites the field in both cases: with the absolute path on success, or with
		// the default directory on failure.
		if(!_checkFALocation(faLocation)){
			// After a failed check the field holds the default directory, so re-reading it saves
			// that instead. E.g. an unwritable path typed by the user is replaced by the default
			// archive directory.
			faLocation = new File(faLocationTextField.getText()); // reset if not checked
		}
		
		prefs.fa_setCurrentFileArchiveDirectory(faLocation);
		
		// Compares path strings, not files. Saving the same directory that readState loaded gives
		// false, and any other path, including the reset default, gives true.
		if(origFALocation.equals(faLocation.getAbsolutePath())){
			requiresRestart = false;
		}else{
			requiresRestart = true;
		}
		
		return requiresRestart;
	}
}
