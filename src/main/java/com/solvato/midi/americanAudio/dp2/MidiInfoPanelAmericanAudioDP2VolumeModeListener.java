package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Writes pitch-slider mode 1 when Volume is selected.
 */
class MidiInfoPanelAmericanAudioDP2VolumeModeListener implements ItemListener{
		final MidiInfoPanel_AmericanAudio_DP2 owner;
		
		MidiInfoPanelAmericanAudioDP2VolumeModeListener(MidiInfoPanel_AmericanAudio_DP2 owner){
			this.owner = owner;
		}
		
		
		/**
		 * Also fires on a programmatic select, so setting the button from the stored mode writes
		 * the same value back.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Acts only when Volume is the selected button, ignoring the deselect event.
			if(owner.b_pitchslider_mode_volume.isSelected()){
				owner.prefs.setPitchSliderMode(1);
			}
			
		}
	}
