/*
 * Settings panel that mirrors three Xponent preference flags in checkboxes. The constructor builds
 * the checkboxes through setupUI, so they exist before any lifecycle call. readState copies the
 * values from the shared preferences object into the checkboxes, and saveState copies them back.
 * init and cancel both reload from the preferences, and apply saves and then notifies.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiConfigPanel_AC;

import javax.swing.BorderFactory;

import solvato.Messages;
import solvato.ThemedCheckBox;
import solvato.TableLayout;

public class MidiConfigDialog_xponent extends MidiConfigPanel_AC {
	
	private Messages configBinder =Messages.getInstance();
	private MidiPreferences_xponent prefs = MidiPreferences_xponent.getInstance();

	public static MidiConfigDialog_xponent instance = null;

	private ThemedCheckBox cb_useSyncButtonsToSwitchMixerFileArchive;
	private ThemedCheckBox cb_useDirectPlayMode;
	private ThemedCheckBox cb_useAlwaysPitchModeForJogwheels;
	
 	public MidiConfigDialog_xponent() {
		super();        
        setupUI();        
    }
    protected void setupUI (){
        // One column and four preferred-height rows; a constraint such as "0,1" means column 0,
        // row 1.
        double[][] size = { { TableLayout.PREFERRED }, // columns
                { TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED, TableLayout.PREFERRED } }; // rows
        setLayout(new TableLayout(size));
        setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        
        cb_useSyncButtonsToSwitchMixerFileArchive = new ThemedCheckBox(" Use Sync Buttons for Mixer/FileArchive");
        Messages.getInstance().localize(cb_useSyncButtonsToSwitchMixerFileArchive, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_sync_buttons_for_mixer_filearchive']");
        add(cb_useSyncButtonsToSwitchMixerFileArchive, "0,1");
      
        // the direct play mode checkbox is bound to its label but not placed on the panel
        cb_useDirectPlayMode = new ThemedCheckBox(" Use Direct Play Mode");
        Messages.getInstance().localize(cb_useDirectPlayMode, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_direct_play_mode']");
        
        cb_useAlwaysPitchModeForJogwheels =  new ThemedCheckBox(" Use always Pitch Mode for Jogwheels");
        Messages.getInstance().localize(cb_useAlwaysPitchModeForJogwheels, "setup/control/midi/device[@id='xponent']/jlabel[@id='use_pitchmode_for_jogwheels']");
        add(cb_useAlwaysPitchModeForJogwheels, "0,2");
    }
    
    @Override
    public void init() {
        readState();
    }

    @Override
    public void cancel() {
    	 // Cancel discards unsaved ticks by reloading from the preferences, which saveState has
    	 // not yet written.
    	 readState();
    }

    @Override
    public void apply() {
    	// Saving must come first so that whatever reacts to preferencesChanged reads the new
    	// values.
    	saveState();
        MidiPreferences_xponent.getInstance().preferencesChanged();
    }
	
    @Override
    public void readState() {
    	cb_useSyncButtonsToSwitchMixerFileArchive.setSelected(prefs.isUseSyncButtonsForMixerFileArchive());
    	// This checkbox is never shown, so it only holds the stored value between read and save.
    	cb_useDirectPlayMode.setSelected(prefs.isUseDirectPlayMode());
    	cb_useAlwaysPitchModeForJogwheels.setSelected(prefs.isUseAlwaysPitchModeForJogwheels());
    }
    
    @Override
    public void saveState() {
    	prefs.setUseSyncButtonsForMixerFileArchive(cb_useSyncButtonsToSwitchMixerFileArchive.isSelected());
    	// Because the hidden checkbox still holds what readState loaded, this writes the direct
    	// play setting back unchanged.
    	prefs.setUseDirectPlayMode(cb_useDirectPlayMode.isSelected());
    	prefs.setUseAlwaysPitchModeForJogwheels(cb_useAlwaysPitchModeForJogwheels.isSelected());
    }
    
  
}
