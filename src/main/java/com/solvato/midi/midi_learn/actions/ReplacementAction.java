/*
 * Adds one optional duration, mapped to the XML attribute "replaceDuration", to a simple action
 * stored as a "replacementaction" element.
 */
package com.solvato.midi.midi_learn.actions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "replacementaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ReplacementAction extends SimpleAction {
    public ReplacementAction() {
    }

    public ReplacementAction(String actionID) {
        super(actionID);
    }
    @XmlAttribute(name = "replaceDuration", required = false)
    private int replacementDuration = -1;

    public int getReplacementDuration() {
        return replacementDuration;
    }

    public void setReplacementDuration(int replacementDuration) {
        this.replacementDuration = replacementDuration;
    }
}
