package com.solvato.midi.midi_learn.messages;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.ScriptAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.SysexMessage;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The Class MidiIn contains all data from a MidiMessage. It additionally holds
 * the {@link SimpleAction} which represents the function which is executed when
 * a MidiMessage equals the data of this MessageObject. If absoluteToRelative is
 * true, it will convert absolute midi controller messages which use just
 * the data2-byte into relative midi controller messages.
 */
@XmlRootElement(name = "midiinput")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMessageObject_IN extends MidiMessageObject {
    /**
     * helper variables for converting relative midi messages
     */
    private static transient int DATA_MIN_VALUE = 0;
    /**
     * Center of the 7-bit data range; CENTER_VALUE divides it by 127, so 64/127 is about 0.504
     * rather than exactly 0.5.
     */
    private static transient int DATA_CENTER_VALUE = 64;
    private static transient int DATA_MAX_VALUE_LOW_BYTE = 127;
    private static transient int DATA_MAX_VALUE_HIGH_BYTE = 16256;

    private static transient double MAX_NORM_VALUE = 1;
    private static transient double CENTER_VALUE = (double) DATA_CENTER_VALUE / DATA_MAX_VALUE_LOW_BYTE;

    /**
     * 7-bit midi data values shifted into the high byte
     */
    private static transient int HIGH_BYTE_1 = 1 << 7;//128
    private static transient int HIGH_BYTE_64 = 64 << 7;//8192
    private static transient int HIGH_BYTE_126 = 126 << 7;//16128
    private static transient int HIGH_BYTE_127 = 127 << 7;//16256
    private static transient int HIGH_BYTE_128 = 128 << 7;//16384

    /**
     * a list of data2-values of the message we want to ignore, parsed from
     * ignoredData2
     */
    transient ArrayList<Integer> ignoreData2List;
    /**
     * creation time of this message, used together with the time difference to
     * the previous message to block messages that follow each other too closely
     */
    transient long timeStamp = -1;
    transient boolean blockMessage = false;
    transient long timeDiffToLastMessage = -1;
    /**
     * a midi value expressed as 2 7-bit values concatenated as an integer;
     * currently unused
     **/
    transient int data2MidiValue = 0;

    transient double normalizedValue = 0;

    transient int data1new = 0;
    transient int data2new = 0;

    transient int data1old = 0;
    transient int data2old = 0;
    /**
     * a link to a simpleaction which gets run when the messagedata of this
     * MidiMessageObject equals a received MidiMessage
     */
    @XmlElementRefs({
            @XmlElementRef(name = "conditionalchangeaction", type = ConditionChangeAction.class),
            @XmlElementRef(name = "conditionalaction", type = ConditionalAction.class),
            @XmlElementRef(name = "simpleaction", type = SimpleAction.class),
            @XmlElementRef(name = "scriptaction", type = ScriptAction.class)})
    private SimpleAction action;
    private transient String actionID;
    @XmlAttribute(name = "absoluteToRelative", required = false)
    private Boolean absoluteToRelative = null;

    /**
     * flags if this midi message can or has to add up a minjor-part to it's
     * data2-value to count as a message within the specified ignored values
     **/
    @XmlAttribute(name = "hasMinjorIncrement", required = false)
    private Boolean hasMinjorIncrement = null;
    @XmlAttribute(name = "ignoredData2", required = false)
    private String ignoredData2 = null;

    public MidiMessageObject_IN() {
        super();
    }

    public MidiMessageObject_IN(ShortMessage message) {
        super(message);
        this.timeStamp = System.nanoTime();

        if (this.getAction() != null) {
            // Without swap, data1 is kept as is and data2 is shifted 7 bits left, so data2 = 64
            // gives data2new = 8192 and data2new | data1new forms a 14-bit value. With swap, the
            // raw bytes are exchanged and neither is shifted. getAction() is still null right
            // after super(message), so this only runs if the superclass constructor set an action.
            this.data1new = this.getAction().isSwapData1Data2() ? this.getData2() : this.getData1(); // shift data2 by 7 bits to the left to get a 14 bit number
            this.data2new = this.getAction().isSwapData1Data2() ? this.getData1() : this.getData2() << 7;
        }
    }

    public int getData1new() {
        return data1new;
    }

    /**
     * Builds a MidiMessageObject object for each incoming MidiMessage. @param
     * message incoming MidiMessage to attach to the created MidiMessageObject
     * object @return MidiMessageObject_IN, or null for sysex and other messages
     */
    public static MidiMessageObject_IN createMidiMessageObject_IN(
            MidiMessage message) {
        if (message instanceof SysexMessage) {
            return null;
        } else if (message instanceof ShortMessage) {
            return new MidiMessageObject_IN((ShortMessage) message);
        }
        return null;
    }

    public void addMinjorIncrementToData2(int minjorIncrement) {
        // Bitwise OR, not addition: the increment lands in the low 7 bits left free by the shift,
        // e.g. 8192 | 5 = 8197. It only adds cleanly while those bits are zero.
        data2new = data2new | minjorIncrement;
    }

    /**
     * @return a SimpleAction which contains a message which can execute multiple
     * functions or nothing at all
     */
    public SimpleAction getAction() {
        return action;
    }

    public void setAction(SimpleAction action) {
        this.action = action;
        if (this.getAction() != null) {
            // Repeats the constructor's derivation so that data1new and data2new follow the swap
            // flag of the action actually set. Setting a null action keeps the previous values.
            this.data1new = this.getAction().isSwapData1Data2() ? this.getData2() : this.getData1(); // shift data2 by 7 bits to the left to get a 14 bit number
            this.data2new = this.getAction().isSwapData1Data2() ? this.getData1() : this.getData2() << 7;
        }
    }

    public String getActionID() {
        return actionID;
    }

    public void setAction(SimpleAction action, String actionID) {
        this.setAction(action);
        this.actionID = actionID;
    }

    public boolean hasMinjorIncrement() {
        // A missing xml attribute leaves the Boolean null, which is read as false.
        if (hasMinjorIncrement == null)
            return false;
        return hasMinjorIncrement;
    }

    public void setHasMinjorIncrement(boolean hasMinjorIncrement) {
        this.hasMinjorIncrement = hasMinjorIncrement;
    }

    public boolean isAbsoluteToRelative() {
        // A null absoluteToRelative, from an absent xml attribute, is read as false.
        if (absoluteToRelative == null)
            return false;
        return absoluteToRelative;
    }

    public void setAbsoluteToRelative(boolean absoluteToRelative) {
        this.absoluteToRelative = absoluteToRelative;
    }

    /**
     * Builds a loggable string of the action id, the player and
     * channel|command|data1|data2
     */
    @Override
    public String toString() {
        String result = "";
        if (this == null) {
            return "null";
        }
        if (this.getAction() != null && this.getAction().getId() != null) {
            result += this.getAction().getId() + "   ";
        }
        if (getAction() != null) {
            result += " Player " + this.getAction().getPlayerID() + "   ";
        }
        if (this.getChannel() >= 0) {
            result += this.getChannel() + "|";
        }
        if (this.getCommand() >= 0) {
            result += this.getCommand() + "|";
        }
        if (this.getData1() >= 0) {
            result += this.getData1() + "|";
        }
        if (this.getData2() >= 0) {
            result += this.getData2() + "   ";
        }
        return result;

    }

    public String getIgnoredData2() {
        // A missing attribute comes back as an empty string, never null.
        if (ignoredData2 == null)
            return "";
        return ignoredData2;
    }

    public void setIgnoredData2(String ignoredData2) {
        this.ignoredData2 = ignoredData2;
    }

    /**
     * @return the data2 values listed in ignoredData2, with ranges such as
     * "10-20" expanded and duplicates left out
     */
    private ArrayList<Integer> getIgnoredData2ValuesAsList() {
        // The first alternative takes ranges such as "10-20"; the others take single numbers of up
        // to three digits. Since the range alternative is tried first, "10-20" is matched whole
        // instead of as 10 and 20.
        String regex = "(\\d{1,3}-\\d{1,3})|((?<=,)\\d{1,3})|((?<=)\\d{1,3})";
        Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        // Without an action the input is a single space, which holds no digits, so the list is
        // empty.
        String inputStr = getAction() == null ? " " : getIgnoredData2();
        Matcher matcher = pattern.matcher(inputStr);
        ArrayList<Integer> values = new ArrayList<Integer>();
        int counter = 0;
        while (matcher.find()) {
            String valueString = matcher.group();
            if (valueString.contains("-")) {
                String[] lowerHigherValue = valueString.split("-");
                int lower = -1;
                int higher = -1;
                counter = 0;
                for (String value : lowerHigherValue) {
                    if (counter == 0) {
                        lower = Integer.valueOf(value);
                    } else if (counter == 1) {
                        higher = Integer.valueOf(value);
                    }
                    counter++;
                }
                // Bounds are inclusive: "3-5" adds 3, 4 and 5. If lower exceeds higher, nothing is
                // added.
                for (int m = lower; m < higher + 1; m++) {
                    if (m >= 0) {
                        // contains() on an ArrayList is linear, so wide ranges cost quadratic
                        // time; duplicates are still left out.
                        if (!values.contains(m))
                            values.add(m);
                    }
                }
            } else {
                int counterValueInt = Integer.valueOf(valueString);
                if (!values.contains(counterValueInt))
                    values.add(counterValueInt);
            }
        }
        return values;
    }

    public ArrayList<Integer> getIgnoreData2List() {
        // The list is built once and cached. Later calls to setIgnoredData2 or setAction do not
        // rebuild it.
        if (ignoreData2List == null) {
            ignoreData2List = getIgnoredData2ValuesAsList();
        }
        return ignoreData2List;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isBlockMessage() {
        return blockMessage;
    }

    public void setBlockMessage(boolean blockMessage) {
        this.blockMessage = blockMessage;
    }

    public long getTimeDiffToLastMessage() {
        return timeDiffToLastMessage;
    }

    public void setTimeDiffToLastMessage(long timeDiffToLastMessage) {
        this.timeDiffToLastMessage = timeDiffToLastMessage;
    }

    public double getNormalizedValueAbsolute() {
        // if this message has a 14bit-data value we normalize it to [0...1]
        double valueNormalizedTmp = (double) data2new / (double) HIGH_BYTE_127;
        // Values up to 8192 are divided by 16384 and values above by 16256, so 8192 maps to 0.5
        // and 16256 maps to 1.0.
        if ((double) data2new - (double) HIGH_BYTE_64 <= 0) {
            // at or below the center value (64 << 7) the value is scaled by 128 << 7
            valueNormalizedTmp = (double) data2new / (double) HIGH_BYTE_128;
        }
        // 224 is the pitch-bend status byte on channel 0. The full 14-bit value data2new |
        // data1new is used here, e.g. 8192 | 0 gives about 0.504.
        if (this.getCommand() == MidiMessageObject.PITCH_BEND) {
            // pitchbend
            valueNormalizedTmp = (double) (data2new | data1new) / (double) HIGH_BYTE_127;
        }
        normalizedValue = valueNormalizedTmp;
        // With the direction reversed, the result is mirrored, so 0.25 becomes 0.75.
        if (this.getAction() != null && !this.getAction().isDirectionForward()) {
            normalizedValue = MAX_NORM_VALUE - normalizedValue;
        }
        return normalizedValue;
    }

    public double getNormalizedValueRelative() {
        double valueTmp = data2new;

        // use absolute-to-relative for can-message
        if (this.isAbsoluteToRelative()) {
            // Compares against the message two steps back in the history, not the immediately
            // previous one. If no such message exists, the value is used unchanged.
            MidiMessageObject_IN previousMessageBeforePrevious = MessageHistoryManager.getInstance().getPreviousMessageByMessage(this, 2);
            if (previousMessageBeforePrevious != null) {
                double valueDiff = valueTmp - previousMessageBeforePrevious.data2new;
                // a difference larger than the center value is reduced to a single step
                if (Math.abs(valueDiff) > HIGH_BYTE_64) {
                    if (valueDiff > 0) {
                        valueDiff = 1;
                    } else {
                        valueDiff = -1;
                    }
                }
                // The difference is turned into a relative value centered on 8192. A diff of 1
                // becomes 8192 + 128 = 8320.
                valueDiff *= HIGH_BYTE_1;
                valueDiff += HIGH_BYTE_64;
                valueTmp = valueDiff;
            }
        }

        // Swaps the two halves of the relative range. Values below 8192 move above the center, and
        // values at or above it become 8192 - (16384 - v), so 8320 turns into 128.
        if (this.getAction() != null && this.getAction().isSwapSpeed()) {
            // higher and lower velocity
            valueTmp = valueTmp < HIGH_BYTE_64 ? HIGH_BYTE_64 + valueTmp : HIGH_BYTE_64 - (HIGH_BYTE_128 - valueTmp);
        }

        // normalize valueTmp to [-0,5...0,5]
        double valueNormalizedRelative = (valueTmp - HIGH_BYTE_1) / HIGH_BYTE_126 - 0.5D;
        if (this.getAction() != null && !this.getAction().isDirectionForward()) {
            valueNormalizedRelative = -valueNormalizedRelative;
        }
        return valueNormalizedRelative;
    }

    public int getData2new() {
        return data2new;
    }

    public MidiMessageObject_IN getPreviousMessage() {
        return previousMessage;
    }

    public void setPreviousMessage(MidiMessageObject_IN previousMessage) {
        // A null previous message is ignored, so the old link, old data and old time difference
        // are all kept.
        if (previousMessage == null)
            return;
        this.previousMessage = previousMessage;
        if (this.getAction() != null) {
            // The old data is derived from the previous message's own action and its swap flag.
            // That action must not be null whenever this message has an action.
            this.data1old = previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData2() : previousMessage.getData1(); // shift data2 by 7 bits to the left to get a 14 bit number
            this.data2old = previousMessage.getAction().isSwapData1Data2() ? previousMessage.getData1() : previousMessage.getData2() << 7;
        }

        // Both time stamps come from System.nanoTime(), so the difference is in nanoseconds. It is
        // only meaningful when both messages were built from a ShortMessage; otherwise a time
        // stamp stays at -1.
        this.setTimeDiffToLastMessage(this.getTimeStamp() - previousMessage.getTimeStamp());
    }

    private transient MidiMessageObject_IN previousMessage;

}
