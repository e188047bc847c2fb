/*
 * Shared XML store, created on first use, that maps element names to the MIDI map, action and
 * stroke data classes. It adds one alias per device preset that declares both an actions class and
 * an alias name, and the synchronized getInstance hands every thread the same instance.
 */
package com.solvato.midi;

import java.util.logging.Logger;

import solvato.XmlStore;

public class Midi_XStream extends XmlStore
{
    private Logger logger = Logger.getLogger(getClass().getName());
    public static Midi_XStream instance;

    public static synchronized Midi_XStream getInstance()
    {
        if (instance == null)
            instance = new Midi_XStream();

        return instance;
    }

    protected void createAliases()
    {
        alias("midimap", MidiMapDAO.class);
        alias("action", UMMidiActions.class);
        alias("message", MidiStrokeDAO.class);
        for (MidiDevicePresetsEnum mdpe : MidiDevicePresetsEnum.values())
        {
        	if (mdpe.getActionsClass() != null && mdpe.getMidiXStreamAlias() != null)
        	{
        		alias(mdpe.getMidiXStreamAlias(), mdpe.getActionsClass());
        	}
        }
    }
}
