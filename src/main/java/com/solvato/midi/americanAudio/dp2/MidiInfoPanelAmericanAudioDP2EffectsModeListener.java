package com.solvato.midi.americanAudio.dp2;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Writes effects mode 0 when the Effects button is selected.
 */
class MidiInfoPanelAmericanAudioDP2EffectsModeListener implements ItemListener{
		final MidiInfoPanel_AmericanAudio_DP2 owner;
		
		MidiInfoPanelAmericanAudioDP2EffectsModeListener(MidiInfoPanel_AmericanAudio_DP2 owner){
			this.owner = owner;
		}
		
		
		/**
		 * Mode 0 here and 1 in the Alternative listener are the only effects modes these buttons
		 * write.
		 */
		@Override
		public void itemStateChanged(ItemEvent e) {
			// Fires on both select and deselect, so it checks the current selection.
			if(owner.b_fx_mode_fx.isSelected()){
				owner.prefs.setEffectsMode(0);
			}
			
		}
	}
