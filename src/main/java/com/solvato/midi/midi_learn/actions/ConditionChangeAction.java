/*
 * Sets or advances a per-player user condition stored in the system preferences under this
 * action's id; conditional actions read it to choose among their actions. stateCount bounds the
 * rotation and is required in the XML.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionchangeaction")
@XmlAccessorType(XmlAccessType.NONE)
public class ConditionChangeAction extends SimpleAction {

	private transient SystemPreferences prefs = SystemPreferences.getInstance();

	@XmlAttribute(name = "stateCount", required = true)
	private int stateCount;

	public ConditionChangeAction(){
        super();
    }

    public ConditionChangeAction(String id, int stateCount) {
        super(id);
        this.stateCount = stateCount;
    }
    
	public int getStateCount() {
		return stateCount;
	}
	
	public String toString(){
		return getId();
	}

	public void actionPerformed(ActionEvent e) {
	}

	public void actionPerformed(int playerId, int state) {

		String id = getId();
		int oldState = prefs.getUserConditionState(id, playerId);
		// A negative state advances the stored one and wraps at stateCount: with stateCount 3 and
		// stored state 2 the result is 0. A state of zero or more is stored as given, without the
		// wrap check.
		int newState = state < 0 ? oldState+1 : state; //rotate && setState
		if(newState >= stateCount)
			newState = 0;
		prefs.changeUserCondition(id, playerId, state < 0 ? newState : state);
	}

}
