/*
 * Holds a controller mapping that is read from and written to XML with JAXB. It keeps a list of
 * incoming MIDI message entries, each with its action and input settings, and a list of outgoing
 * messages. It also keeps optional info, class data, a script and a version attribute. Loading and
 * saving both use the static JAXB context built when the class loads. At run time
 * getMidiMessageObjectFromInputList matches a received message against the input entries and
 * returns fresh message objects carrying the matched actions and settings.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.midi_learn.actions.ConditionChangeAction;
import com.solvato.midi.midi_learn.actions.ConditionalAction;
import com.solvato.midi.midi_learn.actions.LockAction;
import com.solvato.midi.midi_learn.actions.ReplacementAction;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.messages.ConditionChangeOutputMessage;
import com.solvato.midi.midi_learn.messages.MidiMessageObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_OUT;
import com.solvato.midi.midi_learn.messages.SimpleOutputMessage;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlElementRefs;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * A midimap is a link between midi messages and solvato actions
 */
@XmlRootElement(name = "midimap")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMap {
    public static final int VERSION_0 = 0;
    private static Logger logger = Logger.getLogger(MidiMap.class.getName());
    /**
     * Serialized as a midiinputmap element that wraps one midiinput element per entry, in list
     * order.
     */
    @XmlElement(name = "midiinput", required = true, type = MidiMessageObject_IN.class)
    @XmlElementWrapper(name = "midiinputmap")
    public ArrayList<MidiMessageObject_IN> midiInputList = new ArrayList<MidiMessageObject_IN>();
    /**
     * The element refs let this list hold both output message kinds. On load the element name
     * picks the class created; on save each entry is written under its own class's element.
     */
    @XmlElementWrapper(name = "midioutputmap", required = true)
    @XmlElementRefs({
            @XmlElementRef(name = "conditionchangeoutputmessage", type = ConditionChangeOutputMessage.class),
            @XmlElementRef(name = "simpleoutputmessage", type = SimpleOutputMessage.class)})
    public ArrayList<SimpleOutputMessage> midiOutputList = new ArrayList<SimpleOutputMessage>();
    /**
     * Optional attribute; when the XML has no version, the field keeps its initial VERSION_0.
     */
    @XmlAttribute(name = "version", required = false)
    private int version = VERSION_0;
    ;
    private String midiScript = null;
    private String midiScriptURL;
    /**
     * Optional sections that stay null when absent from the XML, though getInfo fills in an empty
     * info object on first access.
     */
    @XmlElement(name = "info", required = false, type = MidiMapInfo.class)
    private MidiMapInfo info;
    @XmlElement(name = "midiclasses", required = false, type = MidiClasses.class)
    private MidiClasses midiClasses;
    @XmlElement(name = "script", required = false)
    private String script;

    public MidiMap() {
    }

    /**
     * Reads from url if one is given, otherwise from file, so url wins when both are set; with
     * both null nothing is read and null is returned. Any failure while creating the unmarshaller
     * or parsing is logged and rethrown wrapped in MidiMapException, so callers only see that one
     * checked type.
     */
    private static MidiMap _loadMidiMap(URL url, File file) throws MidiMapException {
        MidiMap midimap = null;
        try {
            Unmarshaller u = context.createUnmarshaller();
            if (url != null) {
                midimap = (MidiMap) u.unmarshal(url);
            } else if (file != null) {
                midimap = (MidiMap) u.unmarshal(file);
            }


        } catch (Exception e) {
            logger.log(Level.WARNING, "url: " + url, e);
            throw new MidiMapException(e);
        }

        if (midimap == null)
            return null;

        return midimap;
    }

    public static MidiMap load(File file) throws MidiMapException {
        return _loadMidiMap(null, file);
    }

    public static MidiMap load(URL url) throws MidiMapException {
        return _loadMidiMap(url, null);
    }

    public static void main(String[] args) {
        File dir = new File("src/main/resources/res/midi/midimaps/Numark-MixTrack-Quad.xml");

        MidiMap map = new MidiMap();
    }


    public String getMidiScript() {
        return midiScript;
    }


    /**
     * Lazily creates an empty info object, so this never returns null and edits made through the
     * returned object stay in the map.
     */
    public MidiMapInfo getInfo() {
        if(info == null)
            info = new MidiMapInfo();
        return info;
    }

    public void setInfo(MidiMapInfo info) {
        this.info = info;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * Returns the live list rather than a copy, so changes made by callers alter the map and what
     * save writes.
     */
    public ArrayList<SimpleOutputMessage> getMidiOutputList() {
        return midiOutputList;
    }

    public ArrayList<MidiMessageObject_IN> getMidiInputList() {
        return midiInputList;
    }

    public void addMidiInMessage(MidiMessageObject_IN msg) {
        this.midiInputList.add(msg);
    }

    public void addMidiOutMessage(SimpleOutputMessage msg) {
        this.midiOutputList.add(msg);
    }

    private void removeMidiInMessage(MidiMessageObject_IN msg) {
        if (midiInputList.contains(msg))
            midiInputList.remove(msg);
    }

    /**
     * Do a lookup in the MidiMap to find out for every possible uniqueID
     * if there is any entry in the map. If so return its MidiMessageObject.
     *
     * @param givenMessage
     * @return
     */
    public ArrayList<MidiMessageObject_IN> getMidiMessageObjectFromInputList(MidiMessageObject_IN givenMessage) {
        // Candidate IDs are derived from the incoming short message; a stored entry matches when
        // its unique ID is one of them.
        ArrayList<Integer> possibleUniqueIDs = MidiMessageObject.getPossibleUniqueIDs(givenMessage.getShortMessage());
        ArrayList<MidiMessageObject_IN> result = new ArrayList<MidiMessageObject_IN>();
        for (MidiMessageObject_IN midiMessageObject_IN : this.midiInputList) {
            if (possibleUniqueIDs.contains(midiMessageObject_IN.getUniqueID())) {
                // An entry whose ignore list holds the incoming data2 value is skipped. For
                // example, an entry ignoring 0 yields nothing for a message with data2 0 but still
                // matches the same message with data2 127.
                if (!midiMessageObject_IN.getIgnoreData2List().contains(givenMessage.getShortMessage().getData2())) {
                    // The result is built from the received message and timestamp, not from the
                    // stored entry, which is left unchanged; only the action and the two input
                    // settings are copied across.
                    MidiMessageObject_IN msg = new MidiMessageObject_IN(givenMessage.getShortMessage());
                    msg.setTimeStamp(givenMessage.getTimeStamp());
                    // An entry without an action still produces a result, just with no action set.
                    if(midiMessageObject_IN.getAction() != null)
                        msg.setAction(midiMessageObject_IN.getAction(), midiMessageObject_IN.getAction().getId());
                    msg.setHasMinjorIncrement(midiMessageObject_IN.hasMinjorIncrement());
                    msg.setAbsoluteToRelative(midiMessageObject_IN.isAbsoluteToRelative());
                    result.add(msg);
                }
            }
        }
        // Several entries may match one message, each giving its own result in input-list order;
        // the list is empty when nothing matches.
        return result;
    }


    /**
     * A write failure is logged and thrown as a MidiMapException, the same as a failed load.
     */
    public void save(File file) throws MidiMapException {
        try {
            JAXBContext jc;
            jc = context;

            Marshaller m = jc.createMarshaller();
            // Writes indented XML, one element per line.
            m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            m.setProperty(Marshaller.JAXB_SCHEMA_LOCATION, "");
            m.marshal(this, file);
        } catch (JAXBException e) {
            logger.log(Level.WARNING, "", e);
            throw new MidiMapException(e);
        }

    }

    /**
     * Shared by every load and save, and created once in the static block below; if creation fails
     * the error is only logged.
     */
    public static JAXBContext context;

    static {
        try {
            // Besides MidiMap itself, the action and message classes are registered so JAXB can
            // bind the subtypes that appear through element refs.
            context = JAXBContext.newInstance(MidiMap.class, MidiMapInfo.class, MidiMessageObject_IN.class, MidiMessageObject_OUT.class, MidiMessageObject.class, ConditionalAction.class, ConditionChangeAction.class, SimpleAction.class, ReplacementAction.class, LockAction.class);
        } catch (JAXBException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public MidiClasses getMidiClasses() {
        return midiClasses;
    }

    public void setMidiClasses(MidiClasses midiClasses) {
        this.midiClasses = midiClasses;
    }

    public boolean isClassBasedMapping() {
        if (getMidiClasses() != null)
            return true;
        else
            return false;
    }

    /**
     * Falls back to midiScript when no script has been set or loaded; the returned text may carry
     * the CDATA marker added by setScript.
     */
    public String getScript() {
        if (script == null)
            return getMidiScript();
        return script;
    }

    public void setScript(String script) {
        // Wraps non-null text in a CDATA marker unless it already starts with one, so "x" becomes
        // "<![CDATA[x]]>" and passing that value back stores it unchanged; null is stored as null.
        if (script != null && !script.startsWith("<![CDATA[")) {
            script = String.format("<![CDATA[%s]]>", script);
        }


        this.script = script;


    }


}
