/*
 * Maps an XML "conditionchangeoutputmessage" element onto an output message that also carries a
 * state count, a list of states and a list of conditional branches. JAXB fills the fields directly
 * because the access type is FIELD. isMessageIDEqual widens the ID match from the message itself
 * to every nested branch. Since each branch searches its own children, one call searches the whole
 * tree.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionchangeoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionChangeOutputMessage extends SimpleOutputMessage {

    /**
     * Nothing in this class ties statecount to the size of messageStateList or
     * conditionalOutputMessageList. It is stored and returned only as given.
     */
    @XmlAttribute(name = "stateCount", required = true)
    private int statecount;
    @XmlElement(name = "state", required = true, type = MessageState.class)
    public ArrayList<MessageState> messageStateList = new ArrayList<MessageState>();
    @XmlElement(name = "conditionaloutputmessage", required = true, type = ConditionalOutputMessage.class)
    public ArrayList<ConditionalOutputMessage> conditionalOutputMessageList = new ArrayList<ConditionalOutputMessage>();

    public ConditionChangeOutputMessage() {
    }

    public ConditionChangeOutputMessage(String messageID) {
        super(messageID);
    }

    public void setStatecount(int statecount) {
        this.statecount = statecount;
    }

    public int getStatecount() {
        return statecount;
    }

    public ArrayList<MessageState> getMessageStateList() {
        return messageStateList;
    }

    public void setMessageStateList(ArrayList<MessageState> messageStateList) {
        this.messageStateList = messageStateList;
    }

    public ArrayList<ConditionalOutputMessage> getConditionalOutputMessageList() {
        return conditionalOutputMessageList;
    }

    public void setConditionalOutputMessageList(ArrayList<ConditionalOutputMessage> conditionalOutputMessageList) {
        this.conditionalOutputMessageList = conditionalOutputMessageList;
    }

    @Override
    public boolean isMessageIDEqual(String messageID, int playerID) {
        // The message's own match, worked out by the superclass, is tried first. The branches are
        // asked only when it fails.
        boolean isEqual = super.isMessageIDEqual(messageID, playerID);

        if (!isEqual) {
            // The branches are tried in list order and the loop stops at the first match. An empty
            // list leaves the superclass result in place.
            for (ConditionalOutputMessage outputMessage : conditionalOutputMessageList) {
                // Each branch runs its own override, so a match anywhere below it also counts, at
                // any depth.
                isEqual = outputMessage.isMessageIDEqual(messageID, playerID);
                if (isEqual) {
                    break;
                }
            }
        }
        return isEqual;
    }
}
