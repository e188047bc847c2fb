/*
 * Runs a per-instance script text through one JavaScript engine that every instance shares, and
 * exposes the incoming MIDI message and device object to the script. A static block puts a
 * MIDIPluginAPI object under "midiAPI" once. Each actionPerformed call then overwrites "message"
 * and "midiDeviceObject" in the same engine-scope bindings before it evaluates.
 */
package com.solvato.midi.midi_learn.actions;

import com.solvato.midi.MIDIPluginAPI;
import com.solvato.midi.midi_learn.MidiDeviceObject;
import com.solvato.midi.midi_learn.messages.MidiMessageObject_IN;

import javax.script.Bindings;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "scriptaction")
@XmlAccessorType(XmlAccessType.FIELD)
public class ScriptAction extends SimpleAction {
    /**
     * Marked transient, so it is not written to or read from the XML and has to be set with
     * setScript in code.
     */
    private transient String script;
    private static final ScriptEngine scriptEngine = new ScriptEngineManager().getEngineByName("javascript");
    private static final Bindings bindings = scriptEngine.getBindings(ScriptContext.ENGINE_SCOPE);

    static {
        bindings.put("midiAPI", new MIDIPluginAPI());
    }

    private transient MidiDeviceObject midiDeviceObject;

    public void setScript(String script) {
        this.script = script;
    }

    public String getScript() {
        return script;
    }

    /**
     * actionState is only printed. The evaluation result is printed, and a ScriptException is
     * printed rather than thrown, so a failing script does not reach the caller.
     */
    public void actionPerformed(int actionState, MidiMessageObject_IN message) {
        System.out.println("script action! " + actionState);
        bindings.put("message", message);
        bindings.put("midiDeviceObject", getMidiDeviceObject());

        try {
            Object obj = scriptEngine.eval(script, bindings);
            System.out.println("result = " + obj);
        } catch (ScriptException e) {
            e.printStackTrace();
        }
    }

    public void setMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
        this.midiDeviceObject = midiDeviceObject;
    }

    public MidiDeviceObject getMidiDeviceObject() {
        return midiDeviceObject;
    }
}
