/*
 * Dispatches a triggered action by its runtime type, passing each kind only the values it uses.
 * These are the absolute or relative position, rotary range, timestamp, jogwheel touch flag or the
 * message. The branches are an else-if chain, so a type is handled by the first branch it matches,
 * and the plain SimpleAction case comes last. Replacement actions are resolved by id and
 * dispatched again through this same method.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.midi_learn.actions.effect_actions.EchoAction;
import com.solvato.midi.midi_learn.actions.slider_actions.PitchFaderAction;
import com.solvato.midi.midi_learn.actions.special_actions.AbstractValueAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction;
import com.solvato.midi.midi_learn.actions.special_actions.JogwheelScratchingAction;
import com.solvato.midi.midi_learn.actions.special_actions.SearchAction;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import javax.swing.Action;

public class ActionExecuter {

    /**
     * absoluteValue goes to faders, absolute sliders and value setters, while relativeValue goes
     * to relative sliders and jogwheels. msg is used only by script actions.
     */
    public static void executeAction(final Action action, final double absoluteValue, final double relativeValue, int rotaryMaxValue, final long timeStamp, boolean jogwheelTouchable, final MidiMessageObject_IN msg) {

        // A null action or one that is not a SimpleAction does nothing.
        if (action == null || !(action instanceof com.solvato.midi.midi_learn.actions.SimpleAction)) {

        } else {
            final com.solvato.midi.midi_learn.actions.SimpleAction a = (SimpleAction) action;
            // Actions with a null or empty id are ignored before any dispatch.
            if (a.getId() == null || a.getId().isEmpty())
                return;

            if (action instanceof ScriptAction)
                ((ScriptAction) action).actionPerformed(((ScriptAction) action).getPlayerID(), msg);

            else if (action instanceof ReplacementAction) {

                String id = ((ReplacementAction) action).getId();

                // The action registered under this id is looked up and run with the same values,
                // as if it had been triggered directly.
                Action temp = UMActionMap_New_V2.getActionByID(id);
                executeAction((SimpleAction) temp, absoluteValue, relativeValue, rotaryMaxValue, timeStamp, jogwheelTouchable, msg);
            } else if (action instanceof PitchFaderAction) {
                ((PitchFaderAction) action).setAbsoluteValue(absoluteValue, true);
            } else if (action instanceof UMSliderAction_new) {

                // A relative slider takes the relative value even if it is a SearchAction. Only in
                // absolute mode does a SearchAction get setValue instead of setValueAbsolute.
                if (((UMSliderAction_new) action).isRelative()) {
                    ((UMSliderAction_new) action).setValueRelative(relativeValue);
                } else if (action instanceof SearchAction) {
                    ((SearchAction) action).setValue(absoluteValue);
                } else {
                    ((UMSliderAction_new) action).setValueAbsolute(absoluteValue);
                }
            } else if (action instanceof AbstractValueAction) {
                ((AbstractValueAction) action).setValue(absoluteValue);
            } else if (action instanceof EchoAction) {
                EchoAction v = (EchoAction) action;
                String id = v.getId();
                // The echo action's id picks the effect: toggle, switch on, switch off, or set
                // decay or dry/wet from the absolute value. Any other echo id does nothing.
                if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF.id)) {
                    v.setEcho(!v.isEnable());
                } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_ON.id)) {

                    v.setEcho(true);
                } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ONOFF_OFF.id)) {
                    v.setEcho(false);
                } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DECAY.id)) {
                    v.setDecay(absoluteValue);
                } else if (id.equals(UMMIDIActionsEnum_New.ACTION_FX_ECHO_PLAYER_ABSOLUTE_DRYWET.id)) {
                    v.setDryWetMix(absoluteValue);
                }


            } else if (action instanceof JogwheelScratchingAction) {
                ((JogwheelScratchingAction) action).jogwheelForScratching(((JogwheelScratchingAction) action).getPlayerID(), relativeValue, rotaryMaxValue, timeStamp, jogwheelTouchable);
            } else if (action instanceof com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction) {
                ((com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction) action).pitching(
                        ((com.solvato.midi.midi_learn.actions.special_actions.JogwheelPitchBendAction) action).getPlayerID(), relativeValue,
                        rotaryMaxValue, timeStamp, jogwheelTouchable);
            } else if (action instanceof ConditionChangeAction) {
                ((ConditionChangeAction) action).actionPerformed(
                        ((ConditionChangeAction) action).getPlayerID(), ((ConditionChangeAction) action).getState());
            } else if (action instanceof ConditionalAction) {
                ((ConditionalAction) action).actionPerformed(
                        ((ConditionalAction) action).getPlayerID(), absoluteValue, relativeValue, timeStamp);
            } else if (action instanceof com.solvato.midi.midi_learn.actions.SimpleAction) {
                ((com.solvato.midi.midi_learn.actions.SimpleAction) action).actionPerformed(((SimpleAction) action).getPlayerID());
            }

        }

    }

}
