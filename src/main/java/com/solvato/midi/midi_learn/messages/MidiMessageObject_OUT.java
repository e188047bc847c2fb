package com.solvato.midi.midi_learn.messages;

import javax.sound.midi.ShortMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class MidiMessageObject_OUT. it contains a SimpleOutMessage
 */
@XmlRootElement(name = "midioutput")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject_OUT extends MidiMessageObject {
    @XmlElementRefs({
            // Each of these subclasses is read into outmessage, and the concrete type decides
            // which xml element is written.
            @XmlElementRef(type = ConditionChangeOutputMessage.class),
            @XmlElementRef(type = ConditionalOutputMessage.class),
            @XmlElementRef(type = SimpleOutputMessage.class)})
    private SimpleOutputMessage outmessage;
    // serialized as the playerID xml-attribute
    @XmlAttribute(name = "playerID", required = false)
    protected int playerID = -1;

    public MidiMessageObject_OUT() {
        super();
    }

    public MidiMessageObject_OUT(ShortMessage message) {
        super(message);
    }

    /**
     * @return the id of the SimpleOutMessage contained by this MidiMessageObject
     */
    public String getSimpleMessage_id() {
        // Throws a NullPointerException if no out message has been set. toString checks for a
        // missing out message before calling this.
        return outmessage.getId();
    }

    public void setSimpleOutMessage(SimpleOutputMessage outmessage) {
        this.outmessage = outmessage;
    }

    /**
     * @return the SimpleOutMessage contained by this MidiMessageObject
     */
    public SimpleOutputMessage getOutmessage() {
        return outmessage;
    }

    /**
     * Build a loggable midi message string in form:
     * id channel|command|data1|data2 Player playerID
     */
    @Override
    public String toString() {

        String result = "";
        if (outmessage != null && this.getSimpleMessage_id() != null)
            result += this.getSimpleMessage_id() + "   ";
        if (this.getChannel() >= 0)
            result += this.getChannel() + "|";
        if (this.getCommand() >= 0)
            result += this.getCommand() + "|";
        if (this.getData1() >= 0)
            result += this.getData1() + "|";
        if (this.getData2() >= 0)
            result += this.getData2() + "   ";
        // The player is always appended, even when it is -1, unlike the data fields, which are
        // skipped when negative.
        result += " Player " + this.getPlayerID() + "   ";
        return result;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }
}
