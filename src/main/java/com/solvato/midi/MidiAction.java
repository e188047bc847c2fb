/*
 * The base Swing action for MIDI commands. A plain Swing event is passed on to the MIDI overload
 * with no stroke and value -1. Subclasses override that overload, and the default only logs.
 */
package com.solvato.midi;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public abstract class MidiAction extends AbstractAction {

    private Logger logger = Logger.getLogger(this.getClass().getName());

    //--- Constructor ------------------------------------------------------------------
    public MidiAction() {
    }

    //--- Override ------------------------------------------------------------------
    @Override
    public void actionPerformed(ActionEvent e) {
        // Overrides therefore see ms as null and value as -1 when a Swing event, not a MIDI
        // stroke, triggered them.
        actionPerformed(null, -1);
    }

    //--- To be overridden by subclasses ------------------------------------------------------------------
    public void actionPerformed(MidiStroke ms, int value) {
        logger.info("Method have to be overwritten!");
    }

}
