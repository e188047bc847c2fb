/*
 * Settings card for automatic file archive backup. readState copies the enabled flag and the
 * stored backup time from SystemPreferences into a checkbox and an hours-and-minutes spinner.
 * saveState writes both values back and then has FileArchiveAutoBackup reload and reschedule.
 * initialize fetches the prefs and messages singletons and localizes the box before reading state,
 * so it must run before readState or saveState.
 */
package com.solvato.options.filearchive;

import com.solvato.preferences.SystemPreferences;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerDateModel;

import model.playernative.gotcha.GFeature;

import solvato.BorderUtils;
import solvato.FileArchiveAutoBackup;
import solvato.Messages;
import solvato.NativePlayer;
import solvato.NumericSpinner;
import solvato.SwixmlController;
import solvato.TextLabel;
import solvato.ThemedCheckBox;

public class CardFileArchiveBackupController extends SwixmlController {
	private Logger logger = Logger.getLogger(this.getClass().getName());
	private Messages messages;
	private SystemPreferences prefs;
	
	TextLabel autoBackupRefreshTimeDescription;
	ThemedCheckBox autoBackupEnabledCheckBox;
  	NumericSpinner autoBackupRefreshTimer;
  	TextLabel autoBackupRefreshTimeDescriptionClock;
  	
  	JPanel box1;
	
	@Override
	public void initialize(URL location) {
		messages = Messages.getInstance();
		
		prefs = SystemPreferences.getInstance();
		
		initFAAutoBackupBox();
		
		readState();
	}
	
	public void readState(){
		autoBackupEnabledCheckBox.setSelected(prefs.fa_isAutoBackupEnabled());
		
		Date date= new Date();

		// The stored preference is a millisecond timestamp, so the Date carries a full date as
		// well as the time of day.
		date.setTime(prefs.fa_getAutoBackupTime());
	    
		// With null start and end the value is unbounded, and Calendar.MINUTE is the field the
		// arrows step by default.
		SpinnerDateModel model = new SpinnerDateModel(
				date, null, null, Calendar.MINUTE);
	    
	    // A fresh model is built on each call, so calling readState again drops any unsaved edit
	    // in the spinner.
	    autoBackupRefreshTimer.setModel(model);
	    
	    // Show hours and minutes only, no manual typing
	    JSpinner.DateEditor editor = new JSpinner.DateEditor(autoBackupRefreshTimer, "HH:mm");
	    editor.getTextField().setEditable(false);
		autoBackupRefreshTimer.setEditor(editor);
		
	}
	
	public boolean saveState(){
		boolean requiresRestart = false;
		
		prefs.fa_setAutoBackupEnabled(autoBackupEnabledCheckBox.isSelected());
		
		// The value of a SpinnerDateModel is a Date. When it is null the write is skipped and the
		// previously stored time stays.
		Object o = autoBackupRefreshTimer.getValue();
		if(o != null){
			Date d = (Date)o;
			// getTime keeps the day part too, so the whole timestamp is stored, while only HH:mm
			// is ever shown.
			long refreshTimerTime = d.getTime();
			prefs.fa_setAutoBackupTime(refreshTimerTime);
		}
		
		// Runs after both preferences are written, so the scheduler's reload comes after the new
		// values are stored.
		setupAutoBackup();
		
		// Nothing here changes it, so backup settings never ask for a restart.
		return requiresRestart;
	}
	
	private void initFAAutoBackupBox(){
		box1.setBorder(BorderUtils.createTitledBorder("", box1));
		
		// Texts are only set when automatic library update is available
		if(NativePlayer.isFeatureAvailable(GFeature.FEATUREAVAILABLE_AUTOMATIC_LIBRARY_UPDATE.swigValue())){
			
			// Without the feature the checkbox and both labels keep whatever text the layout gave
			// them.
			autoBackupEnabledCheckBox.setText(messages.getString("setup/filearchive/section[@id='backup']/jcheckbox[@id='autoBackupEnabledCheckBox']/label", true));
			
			messages.localize(autoBackupRefreshTimeDescription, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescription']");
			
			messages.localize(autoBackupRefreshTimeDescriptionClock, "setup/filearchive/section[@id='backup']/jlabel[@id='autoBackupRefreshTimeDescriptionClock']");
			
		}
		
	}
	
	public void setupAutoBackup(){
		FileArchiveAutoBackup.getInstance().loadSettings();
		FileArchiveAutoBackup.getInstance().schedule();
	}

}
