/*
 * Transparent info panel for the Xponent that shows the base class's FX/EQ switch panel in a
 * full-width column.
 */
package com.solvato.midi.maudio.xponent;

import com.solvato.midi.MidiInfoPanel_AC;

import solvato.Messages;
import solvato.TableLayout;

public class MidiInfoPanel_MAUDIO_XPONENT extends MidiInfoPanel_AC {
	
	private Messages configBinder =Messages.getInstance(); 
    
	public MidiInfoPanel_MAUDIO_XPONENT() {
	      
        setupUI ();    
    }
    
	private void setupUI() {
        	
		setOpaque(false);
		
		// Rows are preferred height, a 2-pixel gap, then preferred height; only row 0 is filled.
		double[][] fs = {{TableLayout.FILL}, //cols               
                        {TableLayout.PREFERRED,2,TableLayout.PREFERRED}};     
		setLayout(new TableLayout(fs));

		add(createFXEqSwitchPanel(), "0,0");
	}

  
}
