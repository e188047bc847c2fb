/*
 * Drives a BPM tap dialog from a MIDI control: the first trigger opens a dialog with a new tapper,
 * and later triggers count as taps in it. When the dialog runs its callback, the result goes to
 * the subclass's handleBPMSave. The dialog is then disposed and cleared, so the next trigger opens
 * a fresh one.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import solvato.BpmTapDialog;
import solvato.BpmTapper;

public abstract class BPMTapperAction extends SimpleAction {

    private BpmTapper bpmTappingResultObject = null;
    private BpmTapDialog dialog = null;
    private boolean autoSaveTimerActivated = false;

    public abstract void handleBPMSave(BpmTapper bpmTappingResultObject);

    @Override
    public void actionPerformed(int playerId) {

         if(dialog==null){
            // The auto-save preference is read once per dialog. The checkbox starts ticked, and
            // the callback unticks it before disposal when the preference is off.
            autoSaveTimerActivated = SystemPreferences.getInstance().gui_isBPMTapperUseAutoSave();
            bpmTappingResultObject = new BpmTapper();
            dialog = new BpmTapDialog(bpmTappingResultObject);
            dialog.callback = new Runnable() {
                public void run() {
                    handleBPMSave(bpmTappingResultObject);
                    bpmTappingResultObject = null;
                    if(!autoSaveTimerActivated){
                        dialog.autoSaveBox.setSelected(false);
                    }

                    dialog.dispose();

                    dialog = null;
                }
            };
             dialog.autoSaveBox.setSelected(true);

            dialog.setVisible(true);
        }else{
             dialog.onTap();
         }

    }
}
