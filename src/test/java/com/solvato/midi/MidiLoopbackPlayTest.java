package com.solvato.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Rectangle;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.midi.numark.v7.ActionMap_NumarkV7;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.filearchive.TempArchive;

import solvato.AutoDjButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.KaraokeSinger;
import solvato.MainMixerPanel;
import solvato.MainWindowRun;
import solvato.MidiMapItem;
import solvato.MidiSlotPanel;
import solvato.OptionDialogs;
import solvato.SoundPlayer;
import solvato.StartupController;
import solvato.UserMouse;

/**
 * The loopback device and the system preset are chosen in the MIDI preferences as the
 * setup page stores them (the preset imported as the user's map where no program jar is packed), MIDI starts the way the program starts it, and a NOTE_ON sent from the
 * far end of the loopback cable ("Loopback MIDI Controller") reaches the play button of deck 1.
 */
public class MidiLoopbackPlayTest {

	static final String PROGRAM_END = "Loopback MIDI";
	static final String CONTROLLER_END = "Loopback MIDI Controller";

	private static StartupController controller;

	@BeforeClass
	public static void buildMainWindow() throws Exception {
		// the program's automator: its MIDI recorder window opens with the main window
		System.setProperty("test.show_automator", "true");
		controller = MainWindowRun.start();
		// a minute of silence: every preset's play key plays a little of it
		File wav = new File(TempArchive.newFolder("midi"), "t.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(new byte[44100 * 4 * 60]),
				new AudioFormat(44100f, 16, 2, true, false), 44100L * 60), AudioFileFormat.Type.WAVE, wav);
		controller.mainFrame.content.decks.player1.loadFileAsync(new KaraokeSinger(wav), false).get();
		controller.mainFrame.content.decks.player2.loadFileAsync(new KaraokeSinger(wav), false).get();
	}

	/** Stores device and preset for slot 0 and starts MIDI as the program does. */
	static void chooseLoopbackAndPreset() throws Exception {
		MidiPreferences prefs = MidiPreferences.getInstance();
		MidiDevice device = MidiControllerOldWay.getMidiDeviceByName(PROGRAM_END, false);
		assertNotNull(PROGRAM_END, device);
		URL preset = null;
		for (MidiMapItem item : MidiMapManager.getInstance().getSystemMidiMaps()) {
			preset = item.url;
		}
		if (preset == null) {
			// no packed program jar in a test run: the preset goes in through the import
			File xml = new File("src/main/resources/res/midi/midimaps/Bome-Midi-Translater.xml");
			preset = new MidiMapItem(MidiMapManager.getInstance().importMidiMap(xml)).url;
		}
		assertNotNull("system preset", preset);
		prefs.setNoMidiDevices(1);
		prefs.setMidiInputDevice(0, device);
		prefs.setMidiMappingXML(0, preset);
		SwingUtilities.invokeAndWait(() -> MidiManagerOldAndNewWay.getInstance().init());
	}

	/** The output port of the controller end, into which the "hardware" sends. */
	static Receiver controllerOut() throws Exception {
		for (MidiDevice.Info info : MidiSystem.getMidiDeviceInfo()) {
			MidiDevice d = MidiSystem.getMidiDevice(info);
			if (info.getName().equals(CONTROLLER_END) && d.getMaxReceivers() != 0) {
				d.open();
				return d.getReceiver();
			}
		}
		return null;
	}

	@Test
	public void noteOnFromControllerPlaysDeck1() throws Exception {
		final SoundPlayer deck1 = controller.mainFrame.content.decks.player1;
		chooseLoopbackAndPreset();
		assertTrue("receiver in use", MidiControllerOldWay.getInstance().getMidiReceiverAC() != null);

		Receiver out = controllerOut();
		assertNotNull(CONTROLLER_END, out);
		out.send(new ShortMessage(ShortMessage.NOTE_ON, 0, 67, 127), -1);

		boolean playing = false;
		for (int i = 0; i < 50 && !playing; i++) {
			Thread.sleep(100);
			final boolean[] p = new boolean[1];
			SwingUtilities.invokeAndWait(() -> p[0] = deck1.playButton.state == 1);
			playing = p[0];
		}
		assertTrue("deck 1 plays", playing);
	}

	/**
	 * In the MIDI recorder window three presses of deck 1's play key a second apart are recorded;
	 * on "Play" they start, pause and start deck 1 again a second apart, the first wait before the second,
	 * and are replayed once.
	 */
	@Test
	public void recordedStrokesReplayWithTheirGaps() throws Exception {
		final SoundPlayer deck1 = controller.mainFrame.content.decks.player1;
		chooseLoopbackAndPreset();
		final Frame[] window = new Frame[1];
		assertTrue("recorder shown", UserMouse.waitFor(() -> {
			for (Frame f : Frame.getFrames()) {
				if (f.isShowing() && "Midi Recorder".equals(f.getTitle())) {
					window[0] = f;
				}
			}
			return window[0] != null;
		}));
		final JTabbedPane tabs = UserMouse.find(window[0], JTabbedPane.class);
		final Rectangle midiTab = tabs.getBoundsAt(1);
		UserMouse.click(tabs, midiTab.x + midiTab.width / 2, midiTab.y + midiTab.height / 2, () -> tabs.getSelectedIndex() == 1);
		final AbstractButton record = UserMouse.button(window[0], "Record");
		UserMouse.click(record, () -> record.isSelected());
		for (int i = 0; i < 3; i++) {
			if (i > 0) {
				Thread.sleep(1000);
			}
			controllerOut().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 67, 127), -1);
		}
		Thread.sleep(300);
		UserMouse.click(record, () -> !record.isSelected());
		SwingUtilities.invokeAndWait(() -> deck1.playButton.doClick());
		assertTrue("deck 1 paused", UserMouse.waitFor(() -> deck1.playButton.state == 2));

		// the times deck 1 starts and pauses
		final List<Long> changes = new CopyOnWriteArrayList<Long>();
		final ButtonState[] last = { ButtonState.STATE_PAUSE };
		final ButtonListener listener = (button, state) -> {
			if ((state == ButtonState.STATE_ON || state == ButtonState.STATE_PAUSE) && state != last[0]) {
				last[0] = state;
				changes.add(System.currentTimeMillis());
			}
		};
		SwingUtilities.invokeAndWait(() -> deck1.playButton.addObservableButtonListener(listener));
		try {
			UserMouse.click(UserMouse.button(window[0], "Play"), () -> changes.size() >= 3);
			// the replay is done once deck 1 did not change for a while
			for (int n = -1; n != changes.size(); Thread.sleep(3500)) {
				n = changes.size();
			}
		} finally {
			SwingUtilities.invokeAndWait(() -> {
				deck1.playButton.removeObservableButtonListener(listener);
				if (deck1.playButton.state == 1) {
					deck1.playButton.doClick();
				}
			});
		}
		assertEquals("changes of deck 1, once per replayed stroke: " + changes, 3, changes.size());
		assertTrue("replayed " + changes, changes.get(1) - changes.get(0) > 500 && changes.get(2) - changes.get(1) > 500);
	}

	/**
	 * Switching presets: in the slot row of the MIDI setup page (built as
	 * MidiPreferencesPanel.addRow builds it) the loopback device and each bundled preset are chosen
	 * in turn and applied as Apply does, starting from the Numark MixTrack Pro with its loop-mode key
	 * pressed. After each switch the new preset's play key plays its deck, and the closed presets
	 * send nothing more to their closed ports ("receiver is closed").
	 */
	@Test
	public void everyPresetPlaysItsDeckAfterASwitch() throws Exception {
		List<String> presets = new ArrayList<String>();
		boolean packed = !MidiMapManager.getInstance().getSystemMidiMaps().isEmpty();
		for (File xml : new File("src/main/resources/res/midi/midimaps").listFiles()) {
			if (!xml.getName().equals("empty.xml")) {
				presets.add(xml.getName());
				if (!packed) {
					// no packed program jar in a test run: the presets go in through the import
					MidiMapManager.getInstance().importMidiMap(xml);
				}
			}
		}
		Collections.sort(presets);
		presets.remove("Numark-MixTrack-Pro.xml");
		presets.add(0, "Numark-MixTrack-Pro.xml");

		final String[] chosen = { "" };
		final List<String> closedReceiverWarnings = new CopyOnWriteArrayList<String>();
		Handler handler = new Handler() {
			public void publish(LogRecord record) {
				for (Throwable t = record.getThrown(); t != null; t = t.getCause()) {
					if (String.valueOf(t.getMessage()).contains("receiver is closed")) {
						closedReceiverWarnings.add(chosen[0] + ": " + record.getLoggerName());
						return;
					}
				}
			}

			public void flush() {
			}

			public void close() {
			}
		};
		Logger.getLogger("").addHandler(handler);
		final MidiSlotPanel[] slot = new MidiSlotPanel[1];
		// the slot's map menu shows its menu library's demo notice first: the user presses OK
		OptionDialogs.answerNext();
		SwingUtilities.invokeAndWait(() -> {
			// the slot row of the MIDI setup page (its list is behind the licence notice here)
			slot[0] = new MidiSlotPanel(0, null);
			slot[0].refreshDeviceList();
		});
		List<String> dead = new ArrayList<String>();
		try {
			for (final String preset : presets) {
				chosen[0] = preset;
				try {
					SwingUtilities.invokeAndWait(() -> {
						slot[0].refreshDeviceList();
						MidiLearnTest.select(slot[0], item -> item.toString().equals(PROGRAM_END));
						MidiLearnTest.select(slot[0], item -> item instanceof MidiMapItem && ((MidiMapItem) item).url != null
								&& ((MidiMapItem) item).url.getFile().endsWith("/" + preset));
						// Apply on the setup page
						MidiPreferences.getInstance().setNoMidiDevices(1);
						slot[0].saveSettings();
						MidiManagerOldAndNewWay.getInstance().init();
					});
				} catch (InvocationTargetException e) {
					dead.add(preset + ": " + e.getCause());
					continue;
				}
				MidiReceiver_AC receiver = MidiControllerOldWay.getInstance().getMidiReceiverAC();
				assertTrue(preset, receiver != null && receiver.getDeviceUMID() != null);
				if (preset.equals("Numark-MixTrack-Pro.xml")) {
					// loop mode of deck 1: manual to auto
					controllerOut().send(new ShortMessage(ShortMessage.NOTE_ON, 0, 97, 127), -1);
				}
				String played = pressPlayKey(receiver);
				if (played != null) {
					dead.add(preset + ": " + played);
				}
			}
		} finally {
			Logger.getLogger("").removeHandler(handler);
		}
		assertTrue(dead.toString(), dead.isEmpty());
		assertTrue("'receiver is closed' after choosing " + new TreeSet<String>(closedReceiverWarnings), closedReceiverWarnings.isEmpty());
	}

	/**
	 * The receiver's mapped strokes, read on the preference events' thread: an input map that
	 * listens to its device's settings rebuilds itself there on every change.
	 */
	static List<MidiStroke> strokesOf(MidiReceiver_AC receiver) throws Exception {
		Preferences node = Preferences.userRoot().node("solvato-test");
		List<MidiStroke> strokes = new ArrayList<MidiStroke>();
		CountDownLatch read = new CountDownLatch(1);
		PreferenceChangeListener listener = e -> {
			strokes.addAll(receiver.getMidiInputMap().map.keySet());
			read.countDown();
		};
		node.addPreferenceChangeListener(listener);
		node.putLong("marker", System.nanoTime());
		assertTrue("preference events delivered", read.await(20, TimeUnit.SECONDS));
		node.removePreferenceChangeListener(listener);
		return strokes;
	}

	/** Sends the receiver's play key of deck 1 (else of another deck); null if it played its deck. */
	private String pressPlayKey(MidiReceiver_AC receiver) throws Exception {
		MidiStroke key = null;
		for (MidiStroke stroke : strokesOf(receiver)) {
			if (stroke.getAction() == UMMidiActions.ACTION_SP_PLAY && (key == null || stroke.getPlayerID() == 1)) {
				key = stroke;
			}
		}
		if (key == null) {
			return "no play key";
		}
		final SoundPlayer deck = key.getPlayerID() == 2 ? controller.mainFrame.content.decks.player2
				: controller.mainFrame.content.decks.player1;
		SwingUtilities.invokeAndWait(() -> {
			if (deck.playButton.state == 1) {
				deck.playButton.doClick();
			}
		});
		ShortMessage m = key.getShortMessage();
		// a key bound with its value is sent with it, else as a full press
		int data2 = key.getID().split("\\|").length == 4 ? m.getData2() : 127;
		controllerOut().send(new ShortMessage(m.getCommand(), m.getChannel(), m.getData1(), data2), -1);
		boolean playing = false;
		for (int i = 0; i < 50 && !playing; i++) {
			Thread.sleep(100);
			final boolean[] p = new boolean[1];
			SwingUtilities.invokeAndWait(() -> p[0] = deck.playButton.state == 1);
			playing = p[0];
		}
		SwingUtilities.invokeAndWait(() -> {
			if (deck.playButton.state == 1) {
				deck.playButton.doClick();
			}
		});
		return playing ? null : "play key " + key + " did not play deck " + key.getPlayerID();
	}

	/**
	 * The Numark V7's jog wheel sends its position: from 0 on to 127 is one step back across the
	 * wrap, and the same position again no step (frame search of the paused deck 1, not in vinyl mode).
	 */
	@Test
	public void numarkV7JogWheelStepsBackAcrossTheWrap() throws Exception {
		final SoundPlayer deck1 = controller.mainFrame.content.decks.player1;
		final ActionMap_NumarkV7 v7 = new ActionMap_NumarkV7(null, 1);
		final MidiAction jog = (MidiAction) v7.getActionMap().get(UMMidiActions.ACTION_SP_JOGWHEEL);
		final boolean vinyl = SystemPreferences.getInstance().isVinylMode();
		// leaving vinyl mode restarts the decks on the preferences' event thread: a marker put after
		// it is seen once that is done, then deck 1 is paused
		final Preferences prefs = SystemPreferences.getInstance().getUserPrefs();
		final CountDownLatch restarted = new CountDownLatch(1);
		final PreferenceChangeListener marker = e -> {
			if ("test.marker".equals(e.getKey())) {
				restarted.countDown();
			}
		};
		SystemPreferences.getInstance().setVinylMode(false);
		prefs.addPreferenceChangeListener(marker);
		prefs.put("test.marker", "1");
		try {
			assertTrue(restarted.await(10, TimeUnit.SECONDS));
			SwingUtilities.invokeAndWait(() -> {
				if (deck1.playButton.state == 1) {
					deck1.playButton.doClick();
				}
			});
			for (int i = 0; i < 100 && deck1.player.isPlaying(); i++) {
				Thread.sleep(50);
			}
			for (int position : new int[] { 0, 127, 127 }) {
				jog.actionPerformed(new MidiStroke(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 0, position)), 1);
			}
		} finally {
			prefs.removePreferenceChangeListener(marker);
			prefs.remove("test.marker");
			SystemPreferences.getInstance().setVinylMode(vinyl);
		}
		assertEquals(-1, v7.jogwheelDistance);
	}

	/** The Vestax VCI-400's auto DJ on key (note 105 on channel 14) turns auto DJ on, its off key (106) off. */
	@Test
	public void vestaxVci400AutoDjKeysTurnAutoDjOnAndOff() throws Exception {
		final MidiReceiver_AC vci400 = MidiDevicePresetsEnum.VESTAX_VCI_400.getMidiReceiverClass().newInstance();
		vci400.getActionMap();
		final AutoDjButton autoDj = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();
		final ShortMessage on = new ShortMessage(ShortMessage.NOTE_ON, 14, 105, 127);
		final ShortMessage off = new ShortMessage(ShortMessage.NOTE_ON, 14, 106, 127);
		final boolean[] selected = new boolean[3];
		SwingUtilities.invokeAndWait(() -> {
			selected[0] = autoDj.isSelected();
			vci400.send(on, -1);
			selected[1] = autoDj.isSelected();
			vci400.send(off, -1);
			selected[2] = autoDj.isSelected();
			autoDj.setSelected(false);
			for (SoundPlayer deck : new SoundPlayer[] { controller.mainFrame.content.decks.player1, controller.mainFrame.content.decks.player2 }) {
				if (deck.playButton.state == 1) {
					deck.playButton.doClick();
				}
			}
		});
		assertFalse("auto DJ off before", selected[0]);
		assertTrue("auto DJ on", selected[1]);
		assertFalse("auto DJ off", selected[2]);
	}
}
