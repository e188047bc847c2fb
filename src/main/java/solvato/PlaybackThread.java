package solvato;

import com.solvato.midi.MidiStroke;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Replays recorded strokes, keeping their original spacing scaled by playbackSpeed.
 */
final class PlaybackThread extends Thread
{
    PlaybackThread(MidiRecorderPanel recorder)
    {
    	panel = recorder;
    }

	final MidiRecorderPanel panel;
	
    @Override
    public final void run()
    {
        ArrayList midiStrokesList = panel.midiReceiver.getRecordedMidiStrokes();
        long lastTime = 0L;
        for(Iterator itms = midiStrokesList.iterator(); itms.hasNext();)
        {
            MidiStroke ms = (MidiStroke)itms.next();
            // The thread waits the gap since the previous stroke, then sends the stroke;
            // the first stroke has no gap before it.
            if(lastTime != 0L)
            {
                long delay = ms.getTime() - lastTime;
                // Scales the gap by percent: a 400 ms gap at speed 50 becomes 200 ms.
                long adjDelay = (delay * (long)panel.playbackSpeed) / 100L;
                if(adjDelay > 0L)
                    try
                    {
                        Thread.sleep(adjDelay);
                    }
                    catch(InterruptedException ie)
                    {
                        // An interrupt skips only this wait, and the stroke is sent at once.
                        ie.printStackTrace();
                    }
            }
            panel.midiReceiver.send(ms.getShortMessage(), System.currentTimeMillis());
            lastTime = ms.getTime();
        }

        // Resetting the toggle must happen on the event thread because it is a Swing change.
        javax.swing.SwingUtilities.invokeLater(new Runnable() {

            @Override
            public final void run()
            {
                panel.playToggle.setSelected(false);
            }

        }
);
    }

}
