package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

/**
 * Saves the recorded strokes to a chosen file and remembers it as the last pattern file.
 */
public final class MidiRecorderSavePatternListener implements ActionListener
{
	private MidiRecorderPanel panel;
	

	public MidiRecorderSavePatternListener(MidiRecorderPanel recorder) {
		panel = recorder;
	}
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
	MidiRecorderPanel recorder = panel;
    // The third argument is true here and false in the load listener.
    FileChooser fc = new FileChooser(recorder.parentFrame, null, true, false);
    // A cancelled chooser returns no file; nothing is saved then.
    File f = fc.saveFile();
    if (f == null) return;
    System.out.println("file = "+f);
        // The strokes are written as XML through the same store the load listener reads from.
        recorder.patternStore.saveToXML(recorder.midiReceiver.getRecordedMidiStrokes(), f);
        // The file is remembered only after saveToXML returns; if it throws, the last pattern file
        // is unchanged.
        SystemPreferences.getInstance().automation_setLastPatternFile(f);
	}
}
