/*
 * Keeps a table from MIDI stroke IDs to action-map key strings. The constructor derives a .km file
 * path from the name, then either loads that file or builds the default table and saves it.
 * Strokes are registered through put and resolved later by getActionMapKey. When the caller
 * already holds the ID string, getActionByMidiStrokeID does the same lookup.
 */
package com.solvato.midi.universalcontroller;

import com.solvato.midi.MidiStroke;

import java.io.File;
import java.util.HashMap;

public class UniversalMidiInputMap {
    private String name;
    private File file;
    private String path = "res/keymaps/";
    private HashMap map;

    public UniversalMidiInputMap(String name) {
        this.name = name;
        
        // For the name "universal" this gives res/keymaps/universal.km, resolved relative to the
        // working directory.
        file = new File(path+name+".km");
        
        if(file.exists()) {
            load();
        } else {
            createDefaultMap();
            save();
        }
    }

    public void load() {
        
    }

    private void createDefaultMap() {
        map = new HashMap();

        // Paired entries map the same control to deck one (p1) and deck two (p2), and the two
        // decks differ only in the third argument.
        put(new MidiStroke(1, 176, 8, 127), "p1_play");
        put(new MidiStroke(1, 176, 2, 127), "p2_play");

        put(new MidiStroke(1, 176, 9, 127), "p1_stop");
        put(new MidiStroke(1, 176, 3, 127), "p2_stop");

        put(new MidiStroke(1, 176, 41), "p1_pitch");
        put(new MidiStroke(1, 176, 42), "p2_pitch");

        put(new MidiStroke(1, 176, 19, 127), "p1_pitchBendUp_pressed");
        put(new MidiStroke(1, 176, 23, 127), "p2_pitchBendUp_pressed");
        
        // These repeat the pressed strokes with the last argument 0 instead of 127, so the release
        // gets its own entry and action.
        put(new MidiStroke(1, 176, 19, 0), "p1_pitchBendUp_released");
        put(new MidiStroke(1, 176, 23, 0), "p2_pitchBendUp_released");

        put(new MidiStroke(1, 176, 20, 127), "p1_pitchBendDown_pressed");
        put(new MidiStroke(1, 176, 24, 127), "p2_pitchBendDown_pressed");

        put(new MidiStroke(1, 176, 20, 0), "p1_pitchBendDown_released");
        put(new MidiStroke(1, 176, 24, 0), "p2_pitchBendDown_released");

        put(new MidiStroke(1, 176, 12, 127), "p1_trackForward");
        put(new MidiStroke(1, 176, 6, 127), "p2_trackForward");

        put(new MidiStroke(1, 176, 11, 0), "p1_trackBackward");
        put(new MidiStroke(1, 176, 5, 0), "p2_trackBackward");

        put(new MidiStroke(1, 176, 27, 0), "p1_loadSelectedFile");
        put(new MidiStroke(1, 176, 28, 0), "p2_loadSelectedFile");

        put(new MidiStroke(1, 176, 37), "p1_eq_low");
        put(new MidiStroke(1, 176, 34), "p2_eq_low");

        put(new MidiStroke(1, 176, 38), "p1_eq_mid");
        put(new MidiStroke(1, 176, 35), "p2_eq_mid");

        put(new MidiStroke(1, 176, 39), "p1_eq_high");
        put(new MidiStroke(1, 176, 36), "p2_eq_high");

        put(new MidiStroke(1, 176, 43), "p1_volume");
        put(new MidiStroke(1, 176, 44), "p2_volume");
        
        put(new MidiStroke(1, 176, 40), "crossfader");

        put(new MidiStroke(1, 176, 21), "p1_monitorSwitch");
        put(new MidiStroke(1, 176, 25), "p2_monitorSwitch");

        // Mouse
        put(new MidiStroke(1, 176, 47), "mouse_x");
        put(new MidiStroke(1, 176, 48), "mouse_y");
    }

    public void put(MidiStroke stroke, String actionMapKey) {
        // Entries are keyed by the stroke's ID string, so a second stroke with the same ID
        // replaces the earlier action.
        map.put(stroke.getID(), actionMapKey);
    }

    public void save() {
        
    }

    public String getActionMapKey(MidiStroke stroke) {
        // Returns null when no entry exists for the stroke's ID.
        return (String) map.get(stroke.getID());
    }

    public int size() {
        return map.size();
    }

    public HashMap getMap() {
        // The live map is returned, so changes made through it affect the lookups here.
        return map;
    }

    public Object[] keys() {
        Object array[];
        // Returns a snapshot array of the IDs, which later puts do not change.
        return array = map.keySet().toArray();
    }

    public String getActionByMidiStrokeID(String midiStrokeID) {
        return (String)map.get(midiStrokeID);
    }
}
