/*
 * Pairs one state number with one stored MIDI message for XML. ConditionChangeOutputMessage keeps
 * a list of these under "state" elements.
 */
package com.solvato.midi.midi_learn.messages;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "state")
@XmlAccessorType(XmlAccessType.FIELD)
public class MessageState {

    /**
     * The value is -1 until it is set or read from the "stateNumber" attribute.
     */
    @XmlAttribute(name = "stateNumber", required = true)
    private int stateNumber = -1;
    @XmlElement(name = "message", required = true, type = MidiMessageObject.class)
    private MidiMessageObject midiMessage;

    public int getStateNumber() {
        return stateNumber;
    }

    public void setStateNumber(int stateNumber) {
        this.stateNumber = stateNumber;
    }

    public MidiMessageObject getMidiMessage() {
        return midiMessage;
    }

    public void setMidiMessage(MidiMessageObject midiMessage) {
        this.midiMessage = midiMessage;
    }

}
