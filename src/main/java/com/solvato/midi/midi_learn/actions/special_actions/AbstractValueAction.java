/*
 * Base for actions that take a continuous double value; each subclass decides how setValue applies
 * it.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;

public abstract class AbstractValueAction extends SimpleAction {

    public AbstractValueAction(String id) {
        super(id);
    }
    
    public abstract void setValue(double d);
}
