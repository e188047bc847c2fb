/*
 * Chooses one of several nested actions from the current value of a user condition and runs it
 * through ActionExecuter. The condition is read from the preferences using the linked
 * ConditionChangeAction's id and the player id, so both actions share state through those
 * preferences. As the element refs allow, nested actions may themselves be conditional or
 * condition-changing.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.preferences.SystemPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionalaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalAction extends SimpleAction {
	/**
	 * Set after the first sort, so the actions array is ordered only once per instance.
	 */
	transient boolean sorted = false;

	@XmlElementWrapper(name = "actions", required = false)
	@XmlElementRefs({
			@XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
			@XmlElementRef(name = "conditionalaction", type = ConditionalAction.class),
			@XmlElementRef(name = "simpleaction", type = SimpleAction.class)})
	private SimpleAction actions[];

	@XmlElement(name = "conditionchangeaction", required = true, type = ConditionChangeAction.class)
	private ConditionChangeAction conditionChangeAction;

	private transient SystemPreferences prefs = SystemPreferences.getInstance();

	public ConditionalAction() {
        super();
    }

    public ConditionalAction(ConditionChangeAction conditionChangeAction, SimpleAction ... actions) {
		// This placeholder id is replaced below by "CA (" plus each action's toString, joined
		// without separators, plus ")". For example, actions printing A and B give "CA (AB)".
		super(	"variable");
		
		String id = "CA (";
		for(SimpleAction action : actions){
			id += action.toString();
		}
		id += ")";
		setId(id);

		this.conditionChangeAction = conditionChangeAction;
		this.actions = actions;
		prefs = SystemPreferences.getInstance();
	}
	
	

	public ConditionChangeAction getConditionChangeAction() {
		return conditionChangeAction;
	}

	public void setConditionChangeAction(ConditionChangeAction conditionChangeAction) {
		this.conditionChangeAction = conditionChangeAction;
	}

	public String toString(){
		return getId();
	}

	public void actionPerformed(int playerId, double absoluteValue, double relativeValue, long timeStamp) {

		SimpleAction action = null;
		
		if(!sorted){
			if(this.actions != null){
				final Comparator sorter = new Sorter();
				// Arrays.asList is backed by the array, so sorting the list reorders actions
				// itself by ascending state.
				final List sortedList = Arrays.asList(this.actions);
				Collections.sort(sortedList, sorter);
			}
			sorted = true;
		}
		
		int state = prefs.getUserConditionState(conditionChangeAction.getId(), playerId);
		// If no action at all, return;
		if( actions == null)
			return;
		// The first action whose state equals the condition state wins.
		for(SimpleAction tmp : actions){
			if(tmp.getState() == state){
				action = tmp;
				break;
			}
		}
		
		// If no action found, plan b, by index
		if( action == null && actions != null){
			// Without a state match, the state is used as an index into the sorted array, and a
			// null slot falls back to the first action.
			action = actions[state];
			// if still none !!, plan c : default to index 0
			if( action == null)
				action = actions[0];
		}

		if (action != null){
			// Reverse-direction actions get the absolute value mirrored, so 0.25 becomes 0.75; the
			// relative value passes unchanged.
			if(! action.isDirectionForward()){
				// Invert the value.
				absoluteValue = 1 -absoluteValue;
			}
		
			// The nested action's own rotary maximum and jogwheel flag are used, and no message is
			// passed on.
			ActionExecuter.executeAction(action, absoluteValue, relativeValue, action.getRotaryMaxValue(), timeStamp, action.isJogwheelTouchable(), null);
		}
	}

	class Sorter implements Comparator {

        public int compare(Object o1, Object o2) {
            if (o1 instanceof SimpleAction && o2 instanceof SimpleAction) {
                SimpleAction button1 = (SimpleAction) o1;
                SimpleAction button2 = (SimpleAction) o2;
                // Orders by ascending state; objects that are not SimpleActions compare as equal.
                return button1.getState() - button2.getState();
            }
            return 0;
        }
	}

	public SimpleAction[] getActions() {
		return actions;
	}

	public void setActions(SimpleAction[] actions) {
		this.actions = actions;
	}
	
}
