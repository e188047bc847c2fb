/*
 * Holds a MIDI recorder panel's state in open fields, while static helpers act on a given panel:
 * recording through the MidiReceiver_AC, playback on a PlaybackThread, a speed setting and a
 * memory monitor. The monitor's Swing Timer calls ElapsedTickListener, which reads the baseline
 * that startMemoryMonitor stores in the shared MemoryStats. PlaybackThread reads midiReceiver and
 * playbackSpeed and clears playToggle when it ends. The constructor creates only patternStore, so
 * the labels, buttons and toggles must be assigned before the helpers use them.
 */
package solvato;

import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiReceiver_AC;

import javax.swing.AbstractButton;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.Timer;

import org.jdesktop.swingx.JXPanel;

public final class MidiRecorderPanel extends JXPanel {
    public AppIconFrame parentFrame;
    public SkinnableToggleButton recordToggle;
    public AbstractButton playbackButton;
    public SkinnableToggleButton playToggle;
    public MidiReceiver_AC midiReceiver;
    public JSlider speedSlider;
    /**
     * Percentage applied to recorded gaps during playback: 100 keeps them, and 50 halves them.
     */
    int playbackSpeed = 100;
    public TextLabel speedLabel;
    public MultiFireButton actionButton;
    XmlStore patternStore;
    public JTabbedPane tabs;
    Timer memoryTimer;
    public TextLabel startLabel;
    public TextLabel currentLabel;
    public TextLabel diffLabel;
    MemoryStats memoryStats = new MemoryStats();

    public MidiRecorderPanel() {
    patternStore = new XmlStore() {
            @Override
            protected void createAliases() {
            }
        };
    }

    // Starts (or restarts) the memory monitor with the given delay.
    static void startMemoryMonitor(MidiRecorderPanel panel, int delay) {
        // The timer is created once; later calls reuse it, change its delay and restart it, so
        // repeated calls never add a second timer.
        if(panel.memoryTimer == null) {
            panel.memoryTimer = new Timer(delay, new ElapsedTickListener(panel));
            panel.memoryTimer.setRepeats(true);
        }

        panel.memoryTimer.setDelay(delay);
        panel.startLabel.setText(String.format("Start: %s", panel.memoryStats.memoryUsage()));
        MemoryStats stats = panel.memoryStats;
        stats.startTime = Runtime.getRuntime().totalMemory();
        // The baseline is total heap minus free memory at start, which each tick subtracts;
        // maxBytes is reset to 0 until the first tick.
        stats.minBytes = stats.startTime - Runtime.getRuntime().freeMemory();
        stats.maxBytes = 0L;
        panel.memoryTimer.restart();
    }

    static void stopMemoryMonitor(MidiRecorderPanel panel) {
        if(panel.memoryTimer != null) {
            panel.memoryTimer.stop();
        }
    }

    // Starts or stops recording depending on the record toggle.
    static void applyRecordToggle(MidiRecorderPanel panel) {
        // The receiver is fetched again on every toggle; if none is available, nothing changes and
        // the playback button keeps its state.
        panel.midiReceiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
        if (panel.midiReceiver != null) {
            if (panel.recordToggle.isSelected()) {
                panel.midiReceiver.startRecording();
            }
            else {
                panel.midiReceiver.stopRecording();
            }

            // Playback is enabled only when at least one stroke has been recorded.
            panel.playbackButton.setEnabled(panel.midiReceiver.getRecordedMidiStrokes().size()>0);
        }
    }

    // Plays the recorded MIDI strokes on a background thread.
    static void startPlaybackThread(MidiRecorderPanel panel) {
        // The receiver is fetched here only if applyRecordToggle hasn't set it yet.
        if (panel.midiReceiver == null) {
            panel.midiReceiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
        }
        PlaybackThread thread = new PlaybackThread(panel);
        thread.start();
    }

    // The slider value scales the delays; the label shows it as a speed.
    static void setPlaybackSpeed(MidiRecorderPanel panel, int speed) {
        panel.playbackSpeed = speed;
        // The label shows 200 minus the value: 50 reads "150%" and halves every wait in
        // PlaybackThread, while 150 reads "50%" and makes the waits 1.5 times as long.
        panel.speedLabel.setText(200 - speed + "%");
    }
}
