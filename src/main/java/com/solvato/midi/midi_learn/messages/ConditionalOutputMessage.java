/*
 * Maps an XML "conditionaloutputmessage" element onto an output message tied to one state number.
 * It holds a mixed list of plain and condition-change messages. ConditionChangeOutputMessage holds
 * these as branches. Each branch can in turn hold further condition-change messages, so the two
 * classes together form a recursive tree that isMessageIDEqual walks.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "conditionaloutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class ConditionalOutputMessage extends SimpleOutputMessage {

    /**
     * The value is -1 until it is set or read from the "stateNumber" attribute.
     */
    @XmlAttribute(name = "stateNumber", required = true)
    private int stateNumber = -1;
    /**
     * Child elements named either "conditionchangeoutputmessage" or "simpleoutputmessage" are
     * unmarshalled into the matching subclass. Both end up in the same list, which is what makes
     * the nesting recursive.
     */
    @XmlElementRefs({
        @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class),
        @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)})
    public ArrayList<SimpleOutputMessage> simpleOutputMessageList = new ArrayList<SimpleOutputMessage>();

    public ConditionalOutputMessage() {
    }

    public ConditionalOutputMessage(String messageID) {
        super(messageID);
    }

    public int getStateNumber() {
        return stateNumber;
    }

    public void setStateNumber(int stateNumber) {
        this.stateNumber = stateNumber;
    }

    public ArrayList<SimpleOutputMessage> getSimpleOutputMessageList() {
        return simpleOutputMessageList;
    }

    public void setSimpleOutputMessageList(ArrayList<SimpleOutputMessage> simpleOutputMessageList) {
        this.simpleOutputMessageList = simpleOutputMessageList;
    }

    @Override
    public boolean isMessageIDEqual(String messageID, int playerID) {
        boolean isEqual = super.isMessageIDEqual(messageID, playerID);

        if (!isEqual) {
            for (SimpleOutputMessage outputMessage : simpleOutputMessageList) {
                // The call is dispatched on the element's runtime type. A
                // ConditionChangeOutputMessage in this list therefore searches its own branches
                // before this loop moves on.
                isEqual = outputMessage.isMessageIDEqual(messageID, playerID);

                if (isEqual) {
                    break;
                }
            }
        }


        return isEqual;
    }
}
