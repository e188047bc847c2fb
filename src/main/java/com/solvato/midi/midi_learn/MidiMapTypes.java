package com.solvato.midi.midi_learn;

/**
 * manage types of midimaps
 *
 * XML and CLS file
 */
public enum MidiMapTypes {

    /**
     * Values match the file kinds cls and xml.
     */
    cls,
    xml;

}
