package solvato;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;

/**
 * Receives the action whose ID link was activated in an ActionIdsPanel.
 */
public interface ActionSelectionListener {
    void onActionSelected(UMMIDIActionsEnum_New selectedAction);           
}
