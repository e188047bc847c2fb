package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Writes pitch-slider mode 0 when Pitch is selected.
 */
class MidiInfoPanelAmericanAudioDP2PitchModeListener implements ItemListener{
		final MidiInfoPanel_AmericanAudio_DP2 owner;
		
		MidiInfoPanelAmericanAudioDP2PitchModeListener(MidiInfoPanel_AmericanAudio_DP2 owner){
			this.owner = owner;
		}
		
		
		/**
		 * Pitch writes 0 and the Volume listener writes 1; these are the only slider modes these
		 * buttons set.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Acts only when Pitch is the selected button, ignoring the deselect event.
			if(owner.b_pitchslider_mode_pitch.isSelected()){
				owner.prefs.setPitchSliderMode(0);
			}
			
		}
	}
