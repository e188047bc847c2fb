package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Writes effects mode 1 when Alternative is selected.
 */
class MidiInfoPanelAmericanAudioDP2AlternativeModeListener implements ItemListener{
		final MidiInfoPanel_AmericanAudio_DP2 owner;
		
		MidiInfoPanelAmericanAudioDP2AlternativeModeListener(MidiInfoPanel_AmericanAudio_DP2 owner){
			this.owner = owner;
		}
		
		
		/**
		 * The event is not read; the button state decides. The Effects listener writes 0, this one
		 * 1.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// The deselect event leaves the preference as it is.
			if(owner.b_fx_mode_alternative.isSelected()){
				owner.prefs.setEffectsMode(1);
			}
			
		}
	}
