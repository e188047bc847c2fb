/*
 * Builds a MIDI test panel with two sections. The "MIDI OUT" section holds channel,
 * controller-type and two data fields plus a Send button. The "MIDI IN" section holds a scrolling
 * text monitor with a Clear button. The widgets are public fields so that the
 * MidiMonitorController, which is handed this panel, can reach them. Whenever the panel is added
 * to a window hierarchy, Send becomes the root pane's default button.
 */
package solvato;

import com.solvato.options.control.MidiMonitorController;

import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

public final class MidiPanel extends JPanel {


    final MidiMonitorController controller;

    public SearchTextField channelField;
    public ThemedComboBox controllerTypeBox;
    public SearchTextField data1Field;
    public SearchTextField data2Field;
    public MultiFireButton sendButton;
    public AntialiasedTextArea inputMonitor;
    public MultiFireButton clearButton;

    private ScrollPane inputScrollPane;

    public MidiPanel() {
        super(new FlexMigLayout("flowy", "[fill,grow]", "[][fill,grow]"));
        Logger.getLogger(getClass().getName());

        // Keeps a named reference to this panel for use inside the anonymous listener below.
        final MidiPanel midiPanel = this;

        // -- labels

        TextLabel channelLabel = new TextLabel("Channel");
        TextLabel controllerTypeLabel = new TextLabel("Controller Type");
        TextLabel data1Label = new TextLabel("Data 1");
        TextLabel data2Label = new TextLabel("Data 2");

        // -- out

        channelField = new SearchTextField("");
        controllerTypeBox = new ThemedComboBox();
        data1Field = new SearchTextField("");
        data2Field = new SearchTextField("");
        sendButton = new MultiFireButton("Send");

        // Pushes on both sides centre the five columns. The labels fill the first row, and
        // "newline" starts the inputs on the second row, so Send lands in the fifth column with no
        // label above it.
        JPanel midiOutPanel = new JPanel(new FlexMigLayout("", "push[][][][][]push", "[][]"));
        midiOutPanel.setBorder(BorderUtils.createTitledBorder("MIDI OUT", midiOutPanel));
        midiOutPanel.add(channelLabel);
        midiOutPanel.add(controllerTypeLabel);
        midiOutPanel.add(data1Label);
        midiOutPanel.add(data2Label);
        midiOutPanel.add(channelField, "newline, w 50:50:");
        midiOutPanel.add(controllerTypeBox, "");
        midiOutPanel.add(data1Field, "w 50:50:");
        midiOutPanel.add(data2Field, "w 50:50:");
        midiOutPanel.add(sendButton, "");

        // -- in

        inputMonitor = new AntialiasedTextArea();
        clearButton = new MultiFireButton("Clear");

        // The monitor row takes all spare height, while the Clear button's row keeps its natural
        // size.
        JPanel midiInPanel = new JPanel(new FlexMigLayout("ins 0", "[fill,grow]", "[fill,grow][]"));
        midiInPanel.setBorder(BorderUtils.createTitledBorder("MIDI IN", midiInPanel));
        inputScrollPane = new ScrollPane(inputMonitor);
        midiInPanel.add(inputScrollPane, "grow");
        midiInPanel.add(clearButton, "newline, align right, w pref!");

        this.add(midiOutPanel, "grow");
        this.add(midiInPanel, "grow");

        // -- events

        this.addAncestorListener(new AncestorListener() {

            @Override
            public final void ancestorAdded(AncestorEvent event) {
                // Makes Enter anywhere in the window trigger Send while this panel is shown.
                midiPanel.getRootPane().setDefaultButton(midiPanel.sendButton);
            }

            @Override
            public final void ancestorRemoved(AncestorEvent event) {

            }

            @Override
            public final void ancestorMoved(AncestorEvent event) {

            }
        });

        // The controller is created only after every public widget has been assigned, so it sees
        // none of them as null; initialize runs after construction.
        controller = new MidiMonitorController(this);
        controller.initialize();
    }

}
