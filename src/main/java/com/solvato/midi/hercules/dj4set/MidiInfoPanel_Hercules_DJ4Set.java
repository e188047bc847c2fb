/*
 * Extends the Hercules info panel with one checkbox that shows and edits the DJ4Set
 * touchable-jogwheel preference.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.hercules.mk1.MidiInfoPanel_Hercules;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import solvato.Messages;
import solvato.OperatingSystem;
import solvato.ThemedCheckBox;
import solvato.ThemedCheckBoxUI;

public class MidiInfoPanel_Hercules_DJ4Set extends MidiInfoPanel_Hercules{

    
    public MidiInfoPanel_Hercules_DJ4Set(){
        add(createJogwheelTouchableCheckbox(), "");
    }
    
    
	protected ThemedCheckBox createJogwheelTouchableCheckbox(){
		final ThemedCheckBox cb_jogwheelTouchable = new ThemedCheckBox(){
			@Override
			public void updateUI(){
				// When OperatingSystem.isMac() is true, the checkbox uses ThemedCheckBoxUI.
				// Otherwise it keeps the UI super.updateUI installs, and this choice is made again
				// whenever Swing refreshes the component's UI.
				if (OperatingSystem.isMac()){
					setUI(new ThemedCheckBoxUI());
				}else{
					super.updateUI();
				}
			}
		};
		Messages.getInstance().register(cb_jogwheelTouchable, "middleconsole/midipanel/device[@id='general']/jcheckbox[@id='jogwheel_touchable']");
		cb_jogwheelTouchable.setSelected(MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel(), true);
		cb_jogwheelTouchable.addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent ie){
				// The preference is written first and the same selection is then pushed to
				// UMMidiActionMap, so both follow the checkbox state.
				MidiPreferences_Hercules_DJ4Set.getInstance().setTouchableJogwheel(cb_jogwheelTouchable.isSelected());
				UMMidiActionMap.setJogwheelTouchable(cb_jogwheelTouchable.isSelected());
			} 
		});
		
		return cb_jogwheelTouchable;
	}

}
