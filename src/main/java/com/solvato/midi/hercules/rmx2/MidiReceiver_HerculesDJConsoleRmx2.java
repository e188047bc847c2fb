package com.solvato.midi.hercules.rmx2;

import com.solvato.midi.MidiReceiver_AC;

import javax.swing.ActionMap;

/**
 * Midi Receiver for the Hercules DJ Console Rmx2. This class creates a
 * MidiInputMap_HerculesDJConsoleRmx2 for auto-configuration. The actions are
 * defined in the ActionMap_HerculesDJConsoleRmx2 class.
 */
public class MidiReceiver_HerculesDJConsoleRmx2 extends MidiReceiver_AC
{
    /**
     * Kept beside the base class's action map so close() can reach the LED handling of the
     * concrete class.
     */
    private ActionMap_HerculesDJConsoleRmx2	am;

    public MidiReceiver_HerculesDJConsoleRmx2()
    {
        super();
        // The device id passed here must equal getDeviceUMID(), since the input map is keyed by
        // it.
        midiInputMap = new MidiInputMap_HerculesDJConsoleRmx2( getDeviceUMID() );
    }

    @Override
    public String getDeviceUMID()
    {
        return "hercules_dj_console_rmx2";
    }

    /**
     * Lazily creates the action map for this device.
     */
    @Override
    public ActionMap getActionMap()
    {
        if ( actionMap == null )
        {
            // The am field is set only here, so close() switches LEDs off only if the action map
            // was requested at least once.
            am = new ActionMap_HerculesDJConsoleRmx2( receiver, 1 );
            actionMap = am.getActionMap();
        }
        return actionMap;
    }

    @Override
    public void close()
    {
        logger.info( "Close MidiReceiver for Hercules DJ Console Rmx2" );
        if ( am != null )
            am.turnOffAllLED();
        super.close();
    }

    @Override
    public String getDeviceName()
    {
        return "Hercules DJ Console Rmx2";
    }
}
