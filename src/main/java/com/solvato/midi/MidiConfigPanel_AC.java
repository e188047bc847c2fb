/*
 * A transparent JPanel base for MIDI settings pages. Subclasses supply init, readState, saveState,
 * apply and cancel.
 */
package com.solvato.midi;

import javax.swing.JPanel;

public abstract class MidiConfigPanel_AC extends JPanel {

    public MidiConfigPanel_AC() {
        super();
        setOpaque(false);
    }

    public abstract void init();

    public abstract void readState();

    public abstract void saveState();

    public abstract void apply();

    public abstract void cancel();
}
