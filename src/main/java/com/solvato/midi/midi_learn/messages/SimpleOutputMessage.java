/*
 * Holds one output function for the JAXB mapping: a message id, a player id, an on flag and the
 * MIDI message to send. isMessageIDEqual finds a function by requiring both the id and the player
 * to match.
 */
package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.LEDComponentsEnum;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A simple class which contains a text message which defines the function of
 * this OutMessage. The containing MidiMessageObject_OUT contains the real midi
 * message which gets send to the hardware
 *
 */
@XmlRootElement(name = "simpleoutputmessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class SimpleOutputMessage {
    /**
     * Stays -1 when the XML has no playerID attribute and setPlayerID is never called.
     */
    @XmlAttribute(name = "playerID", required = false)
    protected int playerID = -1;
    /**
     * Starts as an empty string, so getId returns "" rather than null after the no-argument
     * constructor.
     */
    @XmlAttribute(name = "messageID", required = true)
    private String simpleMessageId = "";
    @XmlAttribute(name = "on", required = false)
    private boolean on = false;
    @XmlElement(name = "message", required = true, type = MidiMessageObject.class)
    private MidiMessageObject midiMessage;

    public SimpleOutputMessage() {
        super();
    }

    /**
     * Uses the enum's id as the message id, so the id depends only on the LED component.
     */
    public SimpleOutputMessage(LEDComponentsEnum ledce) {
        this(ledce.getId());
    }

    public SimpleOutputMessage(String simpleMessage_id) {
        super();
        this.simpleMessageId = simpleMessage_id;
    }

    public String getId() {
        return simpleMessageId;
    }

    @Override
    public String toString() {
        return this.getId();
    }

    public MidiMessageObject getMidiMessage() {
        return midiMessage;
    }

    public void setMidiMessage(MidiMessageObject midiMessage) {
        this.midiMessage = midiMessage;
    }

    public int getPlayerID() {
        return playerID;
    }

    public void setPlayerID(int playerID) {
        this.playerID = playerID;
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
    }

    /**
     * Both must match: with id "x" and player 2, the call ("x", -1) returns false.
     */
    public boolean isMessageIDEqual(String messageID, int player) {
        if (this.getId().equals(messageID) && playerID == player)
            return true;
        return false;
    }

}
