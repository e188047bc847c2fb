package solvato;

import com.solvato.midi.midi_learn.LEDComponentsEnum;

/**
 * Receives the LED component whose ID link was activated in an LedIdsPanel.
 */
public interface LedSelectionListener {
    void onLedSelected(LEDComponentsEnum selectedLed);           
}
