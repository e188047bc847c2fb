package solvato;

import com.solvato.options.control.MidiMonitorController;

import javax.sound.midi.ShortMessage;

import org.jdesktop.swingx.JXPanel;

/**
 * If this panel is shown/open, it will show the incoming MIDI events (from a connect MIDI device) in a live
 * textarea monitor
 */
public final class MidiMonitorPanel extends JXPanel implements MidiEventListener {

    /** Number of MIDI events shown since the textarea was last reset */
    private int messageCount = 0;
    
    private AntialiasedTextArea monitorArea;


    @SuppressWarnings("unused")
	@Override
    protected final void finalize() throws Throwable {
        super.finalize();
        
        System.out.println("finalize!");
    }


    /**
     * Registers itself with the registry when built; nothing here removes it again.
     */
    public MidiMonitorPanel() {
        setBorder(BorderUtils.createPanelBorder(this));
        this.monitorArea = new AntialiasedTextArea();
        MidiListenerRegistry.getInstance().addListener(this);

        setLayout(
            new FlexMigLayout(
                "ins 0",
                "[fill,grow]",
                "[]"));

        add(monitorArea, "growx");
    }


    @Override
    public final void midiEventReceived(final ShortMessage message) {
        // Events that arrive while the panel is hidden are dropped, not queued.
        if (!isShowing()) {
            return;
        }

        // Runs the text update on the Swing event thread, as Swing components require.
        SwingInvoker.runOnEdt(new Runnable() {
            @Override
            public final void run() {
                // Shows at most two messages: the first replaces the text and adds a newline, the
                // second is appended, and the third starts over.
                if (messageCount == 0 || messageCount >= 2) {
                    messageCount = 0;
                    monitorArea.setText(MidiMonitorController.formatShortMessageToString(message));
                    monitorArea.append("\n");
                }
                else {
                    monitorArea.append(MidiMonitorController.formatShortMessageToString(message));
                }
                messageCount++;
            }
        });
    }
}
