/*
 * Stores a MIDI short message as four integers (channel, command, data1, data2) so it can be
 * written to XML and read back. The source ShortMessage is transient and never written. Fields
 * start at -1, meaning unset. getUniqueID packs the four fields into one int. getPossibleUniqueIDs
 * builds the IDs of a live message from coarse to exact, so lookups can match partly specified
 * entries.
 */
package com.solvato.midi.midi_learn.messages;

import java.util.ArrayList;

import javax.sound.midi.ShortMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Kurzform einer Midi Nachricht um diese aufbereitet im xml zu speichern und auslagern zu können (Messagedaten)
 */
@XmlRootElement(name = "midimessage")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject {

    //Konstant Commands für direktere Speicherung im Objekt
    public static final transient int SYSEX_START = 0xF0; //=240
    /**
     * The constants are standard MIDI status bytes. ShortMessage.getCommand returns values in this
     * form, for example 0x90 for note on regardless of channel.
     */
    public static final transient int SYSEX_END = 0xF7; //=247
    public static final transient int NOTE_OFF = 0x80;
    public static final transient int NOTE_ON = 0x90;
    public static final transient int CONTROL_CHANGE = 0xB0;
    public static final transient int PROGRAM_CHANGE = 0xC0;
    public static final transient int PITCH_BEND = 0xE0;

    //Shortmessage wird nicht für XMl gewandelt
    private transient ShortMessage shortMessage = null;
    /**
     * A value of -1 marks the field as unset, both here and in the ID packing below.
     */
    @XmlAttribute(name = "data2", required = false)
    protected int data2 = -1;
    @XmlAttribute(name = "data1", required = false)
    protected int data1 = -1;
    @XmlAttribute(name = "command", required = false)
    protected int command = -1;
    @XmlAttribute(name = "channel", required = false)
    protected int channel = -1;

    /************************ Constructor ******************************************/
    public MidiMessageObject() {
    }

    /**
     * A null message leaves all four fields at -1.
     */
    public MidiMessageObject(ShortMessage shortmsg) {
        //Validation Params
        if (shortmsg == null) {
            return;
        }

        setShortMessage(shortmsg);

        setMessageData(shortmsg.getChannel(), shortmsg.getCommand(), shortmsg.getData1(), shortmsg.getData2());
    }
    /*************************** Getter/Setter ****************************/

    public int getCommand() {
        return command;
    }

    public int getChannel() {
        return channel;
    }

    public int getData1() {
        return data1;
    }

    public int getData2() {
        return data2;
    }

    public ShortMessage getShortMessage() {
        return shortMessage;
    }

    /**
     * Only data2 changes here. A stored ShortMessage keeps its old value, so the two can differ.
     */
    public void setData2(int value) {
        this.data2 = value;
    }

    /*************************** Other methods ************************/
    public void setMessageData(int channel, int command) {
        this.channel = channel;
        this.command = command;
    }

    public void setMessageData(int channel, int command, int data1) {
        this.channel = channel;
        this.command = command;
        this.data1 = data1;
    }

    public void setMessageData(int channel, int command, int data1, int data2) {
        this.channel = channel;
        this.command = command;
        this.data1 = data1;
        this.data2 = data2;
    }

    public int getUniqueID(){
        return getUniqueID(channel, command, data1, data2);
    }

    public static int getUniqueID(int channel, int command, int data1, int data2) {
        // Channel takes bits 0-7, command bits 8-15, data1 bits 16-23 and data2 bits 24-31. For
        // example, 0 | 0x90<<8 | 60<<16 | 100<<24 gives 0x643C9000. A -1 field fills its own bits
        // and all higher bits with ones, so unset higher fields leave no trace. For example,
        // channel 3 with the rest -1 gives 0xFFFFFF03.
        return channel | command << 8 | data1 << 16 | data2 << 24;
    }

    public static ArrayList<Integer> getPossibleUniqueIDs(ShortMessage sMessage) {
        // The list runs from least to most specific. For channel 1, command 0xB0, data1 7 and
        // data2 64 it yields 0xFFFFFF01, 0xFFFFB001, 0xFF07B001 and 0x4007B001. The argument must
        // not be null.
        ArrayList<Integer> messageIDList = new ArrayList<Integer>();
        messageIDList.add(getUniqueID(sMessage.getChannel(), -1, -1, -1));
        messageIDList.add(getUniqueID(sMessage.getChannel(), sMessage.getCommand(), -1, -1));
        messageIDList.add(getUniqueID(sMessage.getChannel(), sMessage.getCommand(), sMessage.getData1(), -1));
        messageIDList.add(getUniqueID(sMessage.getChannel(), sMessage.getCommand(), sMessage.getData1(), sMessage.getData2()));
        return messageIDList;
    }

    public void setShortMessage(ShortMessage shortMessage) {
        // A null message is ignored, leaving the previous message and fields unchanged.
        if (shortMessage == null) {
            return;
        }

        this.shortMessage = shortMessage;
        setMessageData(shortMessage.getChannel(), shortMessage.getCommand(), shortMessage.getData1(), shortMessage.getData2());
    }
}
