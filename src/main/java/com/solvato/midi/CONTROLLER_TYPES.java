/*
 * Lists five MIDI message kinds, each with its numeric type and a display label that toString
 * returns. The numbers are the standard MIDI status values with the channel bits zero; for
 * example, 176 is 0xB0, Control Change.
 */
package com.solvato.midi;

public enum CONTROLLER_TYPES {

    //--- Enums ------------------------------------------------------------------
    CONTROL_CHANGE(176, "Control Change"), NOTE_ON(144, "Note On"), NOTE_OF(128, "Note Off"), PITCH_BEND(224, "Pitch Bend"), PROGRAM_CHANGE(192, "Program Change");

    //--- Attributes for Enums ------------------------------------------------------------------
    public int type;
    /**
     * Both fields are public and not final, so any caller can change a constant's label and with
     * it what toString shows.
     */
    public String name;

    //--- Constructors for Enums ------------------------------------------------------------------
    private CONTROLLER_TYPES(int type, String name) {
        this.type = type;
        this.name = name;
    }

    //--- toString for Enums ------------------------------------------------------------------
    @Override
    public final String toString() {
        return name;
    }
}
