package com.solvato.midi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.AbstractButton;
import javax.swing.ActionMap;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.midi.americanAudio.dp2.MidiInfoPanel_AmericanAudio_DP2;
import com.solvato.midi.americanAudio.dp2.MidiPreferences_AmericanAudio_DP2;
import com.solvato.midi.denon.Denon_MidiActions;
import com.solvato.midi.djconsolermx.MidiInfoPanel_HerculesRmx;
import com.solvato.midi.vestax.vci400.ActionMap_VestaxVCI_400;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;

import solvato.MainMixerPanel;
import solvato.MainWindowRun;
import solvato.ToolSwitchPanel;
import solvato.VolumeFader;
import solvato.WidgetRegistry;

/**
 * Each controller preset of MidiDevicePresetsEnum builds its action map, and every control
 * its input map binds leads to an action of that map. The decks the action maps listen to must
 * exist, as in the running program: the main window is built first, as before MIDI starts.
 */
public class MidiDevicePresetsTest {

	@BeforeClass
	public static void buildMainWindow() {
		MainWindowRun.start();
	}

	@Test
	public void everyPresetMapsItsControlsToActions() throws Exception {
		List<String> unmapped = new ArrayList<String>();
		for (MidiDevicePresetsEnum preset : MidiDevicePresetsEnum.values()) {
			if (preset.getMidiReceiverClass() == null || preset.getActionsClass() == null) {
				continue; // no device, other device: mapped by MIDI learn instead
			}
			MidiReceiver_AC receiver = preset.getMidiReceiverClass().newInstance();
			UMMidiInputMap_AC inputMap = receiver.getMidiInputMap();
			assertNotNull(preset.name(), inputMap);
			assertFalse(preset.name(), inputMap.map.isEmpty());
			ActionMap actions = receiver.getActionMap();
			assertNotNull(preset.name(), actions);
			for (MidiStroke stroke : MidiLoopbackPlayTest.strokesOf(receiver)) {
				if (stroke.getAction() == null || actions.get(stroke.getAction()) == null) {
					unmapped.add(preset.name() + ": " + stroke.getAction());
				}
			}
		}
		assertTrue(unmapped.toString(), unmapped.isEmpty());
	}

	/**
	 * The controls whose actions were missing: the Denon MC6000's cue/sampler switch turns a deck's
	 * cue-point pads into sampler pads (deck 1 pad 1: sampler slot 1, deck 2 pad 1: slot 9) and back,
	 * and the Reloop 3 ME's keys show the master panel and the mixer.
	 */
	@Test
	public void switchedPadsPlayTheSamplerAndKeysShowPanels() throws Exception {
		final List<Integer> pressed = new ArrayList<Integer>();
		SwingUtilities.invokeAndWait(() -> {
			for (int i = 0; i < 16; i++) {
				final int slot = i + 1;
				WidgetRegistry.getInstance().mixerWidget.controls.slotButtons[i].addMouseListener(new MouseAdapter() {
					public void mousePressed(MouseEvent e) {
						pressed.add(slot);
					}
				});
			}
		});
		MidiReceiver_AC denon = MidiDevicePresetsEnum.DENON_MC6000.getMidiReceiverClass().newInstance();
		press(denon, Denon_MidiActions.ACTION_SP_CUEPOINT_1, 1); // on its cue point: no sampler slot
		press(denon, Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER, 1);
		press(denon, Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER, 2);
		press(denon, Denon_MidiActions.ACTION_SP_CUEPOINT_1, 1);
		press(denon, Denon_MidiActions.ACTION_SP_CUEPOINT_1, 2);
		press(denon, Denon_MidiActions.ACTION_SWITCH_CUE_SAMPLER, 1); // deck 1 back on its cue points
		press(denon, Denon_MidiActions.ACTION_SP_CUEPOINT_1, 1);
		assertEquals(Arrays.asList(1, 9), pressed);

		MidiReceiver_AC reloop = MidiDevicePresetsEnum.RELOOP3_ME.getMidiReceiverClass().newInstance();
		final ToolSwitchPanel panels = ToolSwitchPanel.getInstance();
		press(reloop, UMMidiActions.ACTION_GUI_SHOW_MASTER, 1);
		assertTrue("master panel shown", panels.masterButton.isSelected());
		press(reloop, UMMidiActions.ACTION_GUI_SHOW_MIXER, 1);
		assertTrue("mixer shown", panels.mixerButton.isSelected() && !panels.masterButton.isSelected());
	}

	/** The Reloop 3 ME's deck 2 volume fader (controller 112) moves deck 2's volume, not deck 1's. */
	@Test
	public void reloopDeck2VolumeFaderMovesDeck2() throws Exception {
		final MidiReceiver_AC reloop = MidiDevicePresetsEnum.RELOOP3_ME.getMidiReceiverClass().newInstance();
		final VolumeFader left = MainMixerPanel.getInstance().leftMixer.getFxSlider();
		final VolumeFader right = MainMixerPanel.getInstance().rightMixer.getFxSlider();
		final double[] volumes = new double[4];
		SwingUtilities.invokeAndWait(() -> {
			volumes[0] = left.getVolume();
			volumes[1] = right.getVolume();
			left.setVolume(10000);
			right.setVolume(10000);
			try {
				reloop.send(new ShortMessage(ShortMessage.CONTROL_CHANGE, 0, 112, 0), -1);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			volumes[2] = left.getVolume();
			volumes[3] = right.getVolume();
			left.setVolume(volumes[0]);
			right.setVolume(volumes[1]);
		});
		assertEquals(10000, volumes[2], 0);
		assertEquals(0, volumes[3], 0);
	}

	/**
	 * The Vestax VCI-400's vinyl/CD switch flipped: both decks' vinyl LEDs (note 6 on channels 2
	 * and 3) show the mode it switched to, never the one it left.
	 */
	@Test
	public void vestaxVci400VinylSwitchLightsTheNewMode() throws Exception {
		MidiLoopbackPlayTest.chooseLoopbackAndPreset(); // LEDs go out while a device's out port is open
		final List<Integer> leds = new CopyOnWriteArrayList<Integer>();
		ActionMap_VestaxVCI_400 vci400 = new ActionMap_VestaxVCI_400(new Receiver() {
			public void send(MidiMessage message, long timeStamp) {
				ShortMessage s = (ShortMessage) message;
				if (s.getCommand() == ShortMessage.NOTE_ON && (s.getChannel() == 2 || s.getChannel() == 3) && s.getData1() == 6) {
					leds.add(s.getData2());
				}
			}

			public void close() {
			}
		}, 1);
		MidiAction vinylSwitch = (MidiAction) vci400.getActionMap().get(UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE);
		boolean vinyl = SystemPreferences.getInstance().isVinylMode();
		leds.clear();
		vinylSwitch.actionPerformed(new MidiStroke(new ShortMessage(ShortMessage.NOTE_ON, 2, 6, vinyl ? 0 : 127)), 1);
		List<Integer> sent = new ArrayList<Integer>(leds);
		vci400.close();
		SystemPreferences.getInstance().setVinylMode(vinyl);
		assertFalse("vinyl LEDs " + sent + " after switching vinyl mode " + (vinyl ? "off" : "on"),
				sent.isEmpty() || sent.contains(vinyl ? 127 : 0));
	}

	/** Sends the receiver the message its input map binds to the action on the deck, as a full press. */
	private static void press(final MidiReceiver_AC receiver, UMMidiActions_IF action, int deck) throws Exception {
		for (MidiStroke stroke : MidiLoopbackPlayTest.strokesOf(receiver)) {
			if (stroke.getAction() == action && (stroke.getPlayerID() == deck || stroke.getPlayerID() == -1)) {
				final ShortMessage m = stroke.getShortMessage();
				SwingUtilities.invokeAndWait(() -> {
					try {
						receiver.send(new ShortMessage(m.getCommand(), m.getChannel(), m.getData1(), 127), -1);
					} catch (Exception e) {
						throw new AssertionError(e);
					}
				});
				return;
			}
		}
		throw new AssertionError("no control for " + action + " on deck " + deck);
	}

	/** The DP2's info panel shows its effects and pitch-slider choices, stores a choice and shows it again. */
	@Test
	public void dp2InfoPanelKeepsItsModeChoices() throws Exception {
		final MidiPreferences_AmericanAudio_DP2 prefs = MidiPreferences_AmericanAudio_DP2.getInstance();
		SwingUtilities.invokeAndWait(() -> {
			prefs.setEffectsMode(MidiPreferences_AmericanAudio_DP2.EFFECTS_MODE_EFFECTS);
			prefs.setPitchSliderMode(MidiPreferences_AmericanAudio_DP2.PITCHSLIDER_MODE_PITCH);
			MidiInfoPanel_AmericanAudio_DP2 panel = new MidiInfoPanel_AmericanAudio_DP2();
			buttonOf(panel, "ALTERNATIVE").doClick(0);
			buttonOf(panel, "VOLUME").doClick(0);
			assertEquals(MidiPreferences_AmericanAudio_DP2.EFFECTS_MODE_FADINGMODE_CROSSFADER, prefs.getEffectsMode());
			assertEquals(MidiPreferences_AmericanAudio_DP2.PITCHSLIDER_MODE_VOLUME, prefs.getPitchSliderMode());
			panel = new MidiInfoPanel_AmericanAudio_DP2();
			assertTrue(buttonOf(panel, "ALTERNATIVE").isSelected() && buttonOf(panel, "VOLUME").isSelected());
			prefs.setEffectsMode(MidiPreferences_AmericanAudio_DP2.EFFECTS_MODE_EFFECTS);
			prefs.setPitchSliderMode(MidiPreferences_AmericanAudio_DP2.PITCHSLIDER_MODE_PITCH);
		});
	}

	/** The Hercules RMX info panel selects its own FX/EQ switch buttons when the controller asks. */
	@Test
	public void rmxInfoPanelSelectsItsFxEqButtons() throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			boolean eqMode = MidiPreferences.getInstance().isEqMode();
			MidiInfoPanel_HerculesRmx panel = new MidiInfoPanel_HerculesRmx();
			panel.selectThreeButtonsModeEQ();
			assertTrue(((MidiInfoPanel_AC) panel).buttonEQMode.isSelected());
			panel.selectThreeButtonsModeFX();
			assertTrue(((MidiInfoPanel_AC) panel).buttonFXMode.isSelected());
			if (eqMode) {
				panel.selectThreeButtonsModeEQ();
			}
		});
	}

	/** The button with the text among the panel's components, or null. */
	private static AbstractButton buttonOf(Container panel, String text) {
		for (Component c : panel.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText())) {
				return (AbstractButton) c;
			}
			AbstractButton b = c instanceof Container ? buttonOf((Container) c, text) : null;
			if (b != null) {
				return b;
			}
		}
		return null;
	}
}
