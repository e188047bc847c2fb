/*
 * Settings card for general file archive options: nine checkboxes and a spinner for how many
 * mixing sessions to keep, each tied to a SystemPreferences getter and setter. initialize
 * localizes every checkbox and gates the play-history controls on the native player's feature and
 * edition checks. It then builds the spinner model and calls readState. saveState copies every
 * control back and never asks for a restart.
 */
package com.solvato.options.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.SpinnerNumberModel;

import solvato.Messages;
import solvato.NativePlayer;
import solvato.NumericSpinner;
import solvato.SearchTextField;
import solvato.SetupDialog;
import solvato.SwixmlController;
import solvato.ThemedCheckBox;

public class CardFileArchiveGeneralController extends SwixmlController {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Messages messages;
	private SystemPreferences prefs;

	ThemedCheckBox cb_useFAConsistencyCheck;
	ThemedCheckBox cb_backupFileArchive;
	ThemedCheckBox cb_clearFASearch;
	ThemedCheckBox cb_saveOnlyLastSearchQuery;
	ThemedCheckBox cb_deleteFilesToTrash;
	ThemedCheckBox cb_useFaCaching;
	ThemedCheckBox cb_saveMetaInformationToFile;
	ThemedCheckBox cb_lastXPlayHistory;
	ThemedCheckBox cb_useMultiColumnSort;
	
	NumericSpinner sp_lastXPlayHistory;
	
	SearchTextField tf_faLocation;
	
	JPanel mainpanelFALocation;


	@Override
	public void initialize(URL location) {
		messages = Messages.getInstance();
		
		prefs = SystemPreferences.getInstance();
		
		messages.localizeCheckBox(cb_useFAConsistencyCheck, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_useFAConsistencyCheck']");
		
		messages.localizeCheckBox(cb_backupFileArchive, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_backupFileArchive']");
		messages.localizeCheckBox(cb_clearFASearch, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_clearFASearch']");
		messages.localizeCheckBox(cb_saveOnlyLastSearchQuery, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_saveOnlyLastSearchQuery']");
		messages.localizeCheckBox(cb_deleteFilesToTrash, "setup/filearchive/section[@id='general']/jcheckbox[@id='cb_deleteFilesToTrash']");
		// The ids in this key and the next ones do not match the field names, so they must be kept
		// in step with the message file by hand.
		messages.localizeCheckBox(cb_useFaCaching, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_caching']");
		messages.localizeCheckBox(cb_saveMetaInformationToFile, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_to_file']");
		messages.localizeCheckBox(cb_useMultiColumnSort, "setup/filearchive/section[@id='general']/jcheckbox[@id='use_multi_column_sort']");
		messages.localizeCheckBox(cb_lastXPlayHistory, "setup/filearchive/section[@id='general']/jcheckbox[@id='save_last_x_mixing_sessions']");
	
		// Disable the option and mark it when the feature is not available
		if(!NativePlayer.isFeatureAvailable(10)){
			// This runs after the localizing call, so the pro-only suffix is appended to the
			// localized label rather than being overwritten by it.
			cb_lastXPlayHistory.setEnabled(false);
			cb_lastXPlayHistory.setText(cb_lastXPlayHistory.getText()+SetupDialog.proOnlyMessage);
		}
		
		// The range is 0 to 9999 in steps of 1, starting at the stored count; e.g. 50 starts at
		// 50. A stored count outside that range makes the SpinnerNumberModel constructor throw
		// IllegalArgumentException.
		sp_lastXPlayHistory.setModel(
				new SpinnerNumberModel(prefs.fa_getNumberOfMixingSessionsToSave(), 0, 9999, 1)
				);
		
		// This edition check is separate from the feature check above, so the history checkbox and
		// the spinner can end up enabled independently of each other.
		boolean basicVersionOrOcxTrial = NativePlayer.isBasic() || NativePlayer.isBasicDemo() || NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();
		
		sp_lastXPlayHistory.setEnabled(!basicVersionOrOcxTrial);
		
		// Runs last because it sets values on the spinner, so the model must already be in place.
		readState();
	}
	
	public void readState(){
		cb_useFAConsistencyCheck.setSelected(prefs.isCheckFAConsistencyEnabled());
			
		cb_backupFileArchive.setSelected(prefs.isBackupFileArchive());
		
		cb_useFAConsistencyCheck.setSelected(prefs.isCheckFAConsistencyEnabled());
		cb_backupFileArchive.setSelected(prefs.isBackupFileArchive());
		
		cb_clearFASearch.setSelected(prefs.isClearFASearchEnabled());
		cb_saveOnlyLastSearchQuery.setSelected(prefs.fa_isSaveOnlyLastSearchQuery());
		cb_useMultiColumnSort.setSelected(prefs.gui_isUseMultiColumnSort());
		cb_deleteFilesToTrash.setSelected(prefs.isDeleteFilesToTrash());
		cb_useFaCaching.setSelected(prefs.isUseFACaching());
		cb_saveMetaInformationToFile.setSelected(prefs.isSaveMetaInformationToFile());
		
		// The count is set here as well as in the model, so a later readState call also restores
		// the stored value after the user changed it.
		sp_lastXPlayHistory.setValue(prefs.fa_getNumberOfMixingSessionsToSave());
		cb_lastXPlayHistory.setSelected(prefs.fa_isLimitSavedMixingSessions());
	}
	
	public boolean saveState(){
		boolean requiresRestart = false;
		
		prefs.setCheckFAConsistencyEnabled(cb_useFAConsistencyCheck.isSelected());
		prefs.setBackupFileArchive(cb_backupFileArchive.isSelected());
		
		prefs.setClearFASearchEnabled(cb_clearFASearch.isSelected());
		prefs.fa_saveOnlyLastSearchQuery(cb_saveOnlyLastSearchQuery.isSelected());
		prefs.gui_setUseMultiColumnSort(cb_useMultiColumnSort.isSelected());
		prefs.setDeleteFilesToTrash(cb_deleteFilesToTrash.isSelected());
		prefs.setUseFACaching(cb_useFaCaching.isSelected());
		
		// When the spinner is disabled the user cannot change it, so this writes back the value
		// readState loaded. The count and the limit flag are stored separately, so the count is
		// kept even when limiting is off.
		prefs.fa_setNumberOfMixingSessionsToSave(sp_lastXPlayHistory.getValueInteger());
		prefs.fa_setLimitSavedMixingSessions(cb_lastXPlayHistory.isSelected());
		
		prefs.setSaveMetaInformationToFile(cb_saveMetaInformationToFile.isSelected());
		
		// No general option here asks for a restart.
		return requiresRestart;
	}
}
