package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

/**
 * Loads a saved stroke pattern from a chosen file into the MIDI receiver.
 */
public final class MidiRecorderLoadPatternListener implements ActionListener
{
	private MidiRecorderPanel panel;
	
    public MidiRecorderLoadPatternListener(MidiRecorderPanel recorder)
    {
        // The panel supplies the chooser's parent frame, the pattern store and the MIDI receiver.
        panel = recorder;
    }
	
	@Override
	public final void actionPerformed(ActionEvent event)
	{
		MidiRecorderPanel recorder = panel;
		FileChooser fc=new FileChooser(recorder.parentFrame, null, false, false);
		fc.openFiles();
		File openFile = fc.selectedFile;
		// A null file means the chooser was cancelled, and nothing is loaded.
		if (openFile != null) {
			System.out.println("open file = "+openFile);
			// Loading uses loadFromFileText, while saving writes with saveToXML; both go through
			// the same pattern store.
			Object o = recorder.patternStore.loadFromFileText(openFile);
			System.out.println("o = "+o);
			// The loaded object is cast unchecked to a list; a different type fails here.
			recorder.midiReceiver.setRecordedMidiStrokes((ArrayList)o);
		}
	}
}
