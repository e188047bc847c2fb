package com.solvato.midi;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.SwingUtilities;

import org.junit.Test;

import com.solvato.widgets.filearchive.TempArchive;

import solvato.KaraokeSinger;
import solvato.MainWindowRun;
import solvato.SoundPlayer;

/**
 * With the loopback device and the preset in use, starting deck 1 from its play button
 * lights the play LED: the preset's message goes out of the paired out port and is read back at
 * the far end of the loopback cable.
 */
public class MidiLedFeedbackTest {

	/**
	 * Starts a main window of its own, apart from the one MidiLoopbackPlayTest builds, and loads a
	 * tagged file into deck 1 before MIDI is set up.
	 */
	@Test
	public void playOnDeck1LightsThePlayLed() throws Exception {
		final SoundPlayer deck1 = MainWindowRun.start().mainFrame.content.decks.player1;
		File wav = TempArchive.taggedWav(TempArchive.newFolder("led"), "t", "a", "t", "b", "g");
		deck1.loadFileAsync(new KaraokeSinger(wav), false).get();

		MidiLoopbackPlayTest.chooseLoopbackAndPreset();
		// the far end listens once MIDI has started (starting closes the open devices)
		final List<MidiMessage> received = new CopyOnWriteArrayList<MidiMessage>();
		// Only the controller end's input side gets the listener (getMaxTransmitters is -1 when
		// unlimited, 0 when there is none). Sends arrive on the MIDI thread while the test thread
		// reads, hence the copy-on-write list.
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice d = MidiSystem.getMidiDevice(info);
			if (info.getName().equals(MidiLoopbackPlayTest.CONTROLLER_END) && d.getMaxTransmitters() != 0) {
				d.open();
				d.getTransmitter().setReceiver(new Receiver() {
					public void send(MidiMessage message, long timeStamp) {
						received.add(message);
					}

					public void close() {
					}
				});
			}
		}

		// The click runs on the event thread, and invokeAndWait returns once its action has run.
		SwingUtilities.invokeAndWait(() -> deck1.playButton.doClick());

		boolean lit = false;
		// Polls up to 30 times 100 ms, about 3 s, and stops at the first matching message.
		for (int i = 0; i < 30 && !lit; i++) {
			for (MidiMessage m : received) {
				// The cast holds only while the far end receives short messages.
				ShortMessage s = (ShortMessage) m;
				// play LED of deck 1: channel 0, 74 = on, 39 = the play LED
				lit |= s.getCommand() == ShortMessage.CONTROL_CHANGE && s.getChannel() == 0 && s.getData1() == 74 && s.getData2() == 39;
			}
			Thread.sleep(100);
		}
		assertTrue("play LED message at the controller end: " + received.size() + " messages", lit);
	}
}
