/*
 * Wraps one PlaybackEngine for recording. startRecording routes the player's configured
 * soundcards, loads a record source and starts the timer, while stopRecording stops the timer
 * before stopping and unloading the engine. The timer pushes engine.getLevels() into sink, which
 * this class never assigns, so levels reach the panel only once other code in the package sets it.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.swing.Timer;

/**
 * Drives a PlaybackEngine in recording mode and feeds its waveform to a LevelsPanel about every 55 ms
 * while recording.
 */
public final class RecordingEngineController {
	PlaybackEngine engine;
    LevelsPanel sink;
    private Timer timer;
    private SystemPreferences preferences;
    
	public RecordingEngineController(PlaybackEngine engine) {
        this.engine = engine;
		preferences = SystemPreferences.getInstance();
        // The Swing timer fires on the event thread and does nothing while engine or sink is null.
        timer = new Timer(55, new ActionListener() {
        	@Override
        	public final void actionPerformed(ActionEvent ae) {
        		if (RecordingEngineController.this.engine != null && 
                        RecordingEngineController.this.sink != null) {
        			IntBuffer deck_d = RecordingEngineController.this.engine.getLevels();
        			RecordingEngineController.this.sink.setLevels(deck_d);
                }
			}
		});
		
        if (engine != null) {
            engine.setOutputVolume(10000);
       	}
		
	}
	
	public final void applySoundcards() {
		engine.setMainSoundcard(preferences.getInputMainSoundcard_out(engine.getPlayerId()));
		engine.setMonitorSoundcard(preferences.getInputMonitorSoundcard_out(engine.getPlayerId()));
        engine.setInputSoundcard(preferences.getInputMainSoundcard_in(engine.getPlayerId()));
	}
	
	public final void startRecording() {
		// Does nothing while the engine is playing; play() runs only when loadPath returns 1, but
		// the timer restarts either way.
		if (!engine.isPlaying()) {
			applySoundcards();
			long erg = engine.loadPath("record://" + preferences.getInputMainSoundcard_in(engine.getPlayerId()));
			if (erg == 1) {
				engine.play();
			}
			timer.restart();
		}
	}

	public final void stopRecording() {
		if(engine != null) {
			timer.stop();
			engine.stopPlayer();
			engine.unload();
		}
	}

	public final void setLatency(double latency) {
		engine.setOutputVolume((int)latency);
    }

}
