/*
 * Drives the MIDI monitor panel: it logs incoming short messages and sends hand-built ones.
 * initialize fills the controller-type box and wires the send and clear buttons.
 * setUsedMidiDeviceObject chooses the device that send writes to and subscribes this controller to
 * that device's input logger, so it must be called before send is used. Incoming events reach
 * midiEventReceived, which updates the log on the Swing thread. A static counter shared by all
 * instances numbers each logged line and is reset by the clear button.
 */
package com.solvato.options.control;

import com.solvato.midi.midi_learn.MidiDeviceObject;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.ShortMessage;
import javax.swing.DefaultComboBoxModel;

import solvato.MidiEventListener;
import solvato.MidiListenerRegistry;
import solvato.MidiPanel;
import solvato.SwingInvoker;

/**
 * Controller for the MIDI in- and output module.
 */
public class MidiMonitorController implements MidiEventListener {

  /**
   * Static, so every monitor instance shares and resets the same count.
   */
  private static int noMidiEvents = 0;
  private Logger logger = Logger.getLogger(getClass().getName());
  private MidiPanel midiMonitor;
  private MidiDeviceObject midiDeviceObject;
  /**
   * Range pattern for the output GUI element in the control panel.
   */
  private static final Pattern rangePattern =
      Pattern.compile("(\\d+)\\s*-\\s*(\\d+)", Pattern.CASE_INSENSITIVE);

  /**
   * Constructor of the MIDI in- and output controller.
   * 
   * @param midiMonitor 
   */
  public MidiMonitorController(MidiPanel midiMonitor) {
  
      this.midiMonitor = midiMonitor;
    
  }

  /**
   * Method which formats the given {@link ShortMessage} to a certain visual
   * expression.
   * 
   * @param event
   * @return
   */
  public static String formatShortMessageToString(ShortMessage event) {

    // Example: with the counter at 3, Note on, channel 0, data 60 and 100 prints "#3 CH: 0
    // Command: Note on (144) Data1: 60 Data2: 100" with tabs. An unknown command prints "null".
    return String.format("#%s\tCH: %d\tCommand: %s\t\tData1: %d\t\tData2: %d", noMidiEvents, event.getChannel(), ControllerType.getFromID(event.getCommand()), event.getData1(), event.getData2());
  }

  /**
   * Initialize the GUI of the MIDI in- and output module.
   */
  public void initialize() {

      this.midiMonitor.controllerTypeBox.setModel(new DefaultComboBoxModel<>(ControllerType.values()));
      this.midiMonitor.sendButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          send();
        }
      });

      this.midiMonitor.clearButton.addActionListener(new ActionListener() {
        @Override
        public void actionPerformed(ActionEvent ae) {
          clearMidiInLogPane();
        }
      });
  
  }

  /**
   * Reset the MIDI log.
   */
  private void clearMidiInLogPane() {
    midiMonitor.inputMonitor.setText("");
    // Resets numbering together with the text so the next event is #1 again.
    noMidiEvents = 0;
  }

  /**
   * Parse the given string to an integer
   */
  private int parseInt(String s) {
    s = s.trim();
    s = s.toLowerCase();
    int convertBase = 10;

    // A "0x" found anywhere switches to hex and drops the first two characters, so " 0x1F "
    // becomes "1f", i.e. 31; unparseable input is logged and gives 0.
    if (s.indexOf("0x") >= 0) {
      s = s.substring(2);
      convertBase = 16;
    }

    try {
      return Integer.valueOf(s, convertBase);
    } catch (NumberFormatException e) {
      logger.log(Level.WARNING, "", e);
    }
    return 0;
  }

  /**
   * Send {@link ShortMessage}s built from the GUI fields to the assigned
   * {@link MidiDeviceObject}.
   */
  private void send() {

    // Non-numeric channel text throws NumberFormatException, which is not caught here.
    int channel = Integer.valueOf(midiMonitor.channelField.getText());

    int data1Min;
    int data1Max;
    Matcher data1Matcher = rangePattern.matcher(midiMonitor.data1Field.getText());

    // A field like "10 - 12" is a range; plain text is parsed as one value, giving a range of a
    // single number.
    if (data1Matcher.matches()) {
      data1Min = Integer.valueOf(data1Matcher.group(1));
      data1Max = Integer.valueOf(data1Matcher.group(2));
    } else {
      data1Max = data1Min = Integer.valueOf(midiMonitor.data1Field.getText());
    }

    int data2Min;
    int data2Max;
    Matcher data2Matcher = rangePattern.matcher(midiMonitor.data2Field.getText());

    if (data2Matcher.matches()) {
      data2Min = Integer.valueOf(data2Matcher.group(1));
      data2Max = Integer.valueOf(data2Matcher.group(2));
    } else {
      data2Max = data2Min = Integer.valueOf(midiMonitor.data2Field.getText());
    }

    // Sends every data1 and data2 pair, e.g. data1 "10-12" and data2 "0-1" give 6 messages; a
    // minimum above the maximum sends nothing.
    for (int data1 = data1Min; data1 <= data1Max; data1++) {
      ControllerType controllerType = (ControllerType) midiMonitor.controllerTypeBox.getSelectedItem();
      for (int data2 = data2Min; data2 <= data2Max; data2++) {
        ShortMessage msg = new ShortMessage();
        try {
          msg.setMessage(controllerType.getId(), channel, data1, data2);
        } catch (InvalidMidiDataException ex) {
          // Out-of-range channel or data values are rejected by ShortMessage; only that pair is
          // skipped, the loop goes on.
          logger.log(Level.WARNING, "", ex);
          continue;
        }

        System.out.println("MIDI OUT: " + formatShortMessageToString(msg));
        midiDeviceObject.sendShortMessage(msg, System.currentTimeMillis());
      }
    }
  }

  @Override
  public void midiEventReceived(final ShortMessage shortMessage) {
    // Counted even while the panel is hidden, so numbering covers every event received.
    noMidiEvents++;
    if (!midiMonitor.isShowing()) {
      return;
    }
    javax.swing.SwingUtilities.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Clears the log once it passes 1000 lines to bound its size.
        if (midiMonitor.inputMonitor.getLineCount() > 1000) {
          midiMonitor.inputMonitor.setText("");
        }
        midiMonitor.inputMonitor.append(formatShortMessageToString(shortMessage));
        midiMonitor.inputMonitor.append("\n");
      }
    });
  }

  /**
   * Allocate a {@link MidiDeviceObject} with the controller so that it knows
   * where to send the {@link ShortMessage}.
   * @param midiDeviceObject 
   */
  public void setUsedMidiDeviceObject(MidiDeviceObject midiDeviceObject) {
    this.midiDeviceObject = midiDeviceObject;
    // Null only clears the target; send would then fail.
    if (midiDeviceObject == null) {
      return;
    }
    if (midiDeviceObject.getMidiInputDevice() != null) {
      MidiListenerRegistry midiLogger = midiDeviceObject.getMidiInputDevice().getMidiLogger();
      // Removing before adding keeps a repeated call from registering this listener twice.
      midiLogger.listeners.remove(this);
      midiLogger.addListener(this);
    }
  }
}
