/*
 * Rebuilds actions during JAXB unmarshalling. The four special action types pass through
 * unchanged. A plain SimpleAction is replaced by the action with the same id from
 * UMActionMap_New_V2, which receives the imported settings. Marshalling returns the action object
 * unchanged.
 */
package com.solvato.midi.midi_learn.util;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.LockAction;
import com.solvato.midi.midi_learn.actions.ReplacementAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;

import javax.xml.bind.annotation.adapters.XmlAdapter;

/**
 * jaxb XmlAdapter class that maps imported simple actions onto the actions of the current action map
 */
public class UMSimpleActionAdapter extends XmlAdapter<Object, SimpleAction>{

	@Override
	public SimpleAction unmarshal(Object v) throws Exception {
		// The subtype checks must come before the SimpleAction branch, since each subtype is also
		// a SimpleAction and would otherwise be replaced. A null input matches no branch and comes
		// back as null.
		if(v instanceof ConditionChangeAction) {
			return (ConditionChangeAction) v;
		}else if(v instanceof ConditionalAction) {
			return (ConditionalAction) v;
		}else if(v instanceof ReplacementAction) {
			return (ReplacementAction) v;
		}else if(v instanceof LockAction) {
			return (LockAction) v;
		}else if(v instanceof SimpleAction) {
			SimpleAction importAction = (SimpleAction) v;
			// Any exception from this reflective instantiation leaves unmarshal as its declared
			// Exception.
			UMActionMap_New_V2.class.newInstance();
			SimpleAction newAction = (SimpleAction) UMActionMap_New_V2.getActionByID(importAction.getId());
			// Only the settings copied below reach the returned action; other fields of the
			// imported action are dropped.
			if(newAction != null){ // if the action is NOT in the new map it is kept as imported
				newAction.setSwapData1Data2(importAction.isSwapData1Data2());
				newAction.setSwapSpeed(importAction.isSwapSpeed());
				newAction.setJogwheelTouchable(importAction.isJogwheelTouchable());
				newAction.setPlayerID(importAction.getPlayerID());
				newAction.setDirectionForward(importAction.isDirectionForward());
				newAction.setState(importAction.getState());
				newAction.setRotaryMaxValue(importAction.getRotaryMaxValue());
				newAction.setReplacementAction(importAction.getReplacementAction());
				newAction.setLockactionList(importAction.getLockactionList());
				newAction.setRelative(importAction.isRelative());
				newAction.setRelativeFactor(importAction.getRelativeFactor());
				return newAction;
				}
		}return (SimpleAction) v;
	}

	@Override
	public Object marshal(SimpleAction v) throws Exception {
		return v;
	}

}
