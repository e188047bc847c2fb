package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Behind the licence check, moving the mixer's crossfader slider fades between the decks:
 * CrossfadeController.apply sets both deck volumes in the engine, read back from the players. Each
 * deck's channel shows its volume fader, EQ, gain, pan and filter knobs in the mixer, and dragging
 * the volume fader with the mouse sets the deck's volume in the engine.
 */
public class CrossfaderTest {
	private static StartupController controller;

	@BeforeClass
	public static void startMainWindow() {
		controller = MainWindowRun.start();
	}

	@Test
	public void crossfaderMovesBothDeckVolumes() throws Exception {
		final CrossfaderSlider slider = MainMixerPanel.getInstance().crossfader.faderControl;
		final PlaybackEngine left = PlayerModel.getInstance().players.get(0);
		final PlaybackEngine right = PlayerModel.getInstance().players.get(1);
		final int[] volumes = new int[4];
		SwingUtilities.invokeAndWait(() -> {
			slider.setValue(slider.getMinimum());
			volumes[0] = left.getOutputVolume();
			volumes[1] = right.getOutputVolume();
			slider.setValue(slider.getMaximum());
			volumes[2] = left.getOutputVolume();
			volumes[3] = right.getOutputVolume();
		});
		assertTrue("left deck audible at the left end: " + volumes[0], volumes[0] > 0);
		assertEquals("right deck silent at the left end", 0, volumes[1]);
		assertEquals("left deck silent at the right end", 0, volumes[2]);
		assertTrue("right deck audible at the right end: " + volumes[3], volumes[3] > 0);
	}

	@Test
	public void channelFaderDraggedOnScreenSetsTheDeckVolume() throws Exception {
		final MainMixerPanel mixer = MainMixerPanel.getInstance();
		final PlaybackEngine left = PlayerModel.getInstance().players.get(0);
		final boolean[] shown = new boolean[1];
		final int[] values = new int[4];
		SwingUtilities.invokeAndWait(() -> {
			controller.mainFrame.content.toolSwitch.showMixer();
			mixer.crossfader.faderControl.refresh();
			shown[0] = true;
			for (ChannelBasePanel channel : new ChannelBasePanel[] { mixer.leftMixer, mixer.rightMixer }) {
				for (JComponent control : new JComponent[] { channel.getFxSlider(), channel.lowEqKnob, channel.midEqKnob, channel.highEqKnob,
						channel.normalizationKnob, channel.sendKnobA, channel.sendKnobB, channel.sendKnobC }) {
					shown[0] &= control.isShowing() && control.getWidth() > 0 && control.getHeight() > 0;
				}
			}
			final VolumeFader fader = mixer.leftMixer.getFxSlider();
			values[0] = fader.getValue();
			values[1] = left.getOutputVolume();
			// drag upwards by 40 pixels from the middle of the fader, as the user does
			final int x = fader.getWidth() / 2;
			final int y = fader.getHeight() / 2;
			final long when = System.currentTimeMillis();
			fader.dispatchEvent(new MouseEvent(fader, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			for (int step = 1; step <= 4; step++) {
				fader.dispatchEvent(new MouseEvent(fader, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, x, y - 10 * step, 0, false));
			}
			fader.dispatchEvent(new MouseEvent(fader, MouseEvent.MOUSE_RELEASED, when, 0, x, y - 40, 1, false, MouseEvent.BUTTON1));
			values[2] = fader.getValue();
			values[3] = left.getOutputVolume();
		});
		assertTrue("volume faders, EQ, gain, pan and filter knobs of both decks shown", shown[0]);
		assertTrue("fader moved: " + values[0] + " -> " + values[2], values[2] < values[0]);
		assertTrue("engine volume of deck 1 lowered: " + values[1] + " -> " + values[3], values[3] < values[1] && values[3] > 0);
		assertEquals("the engine gets the fader's share at the crossfader's middle", values[2] * values[1] / values[0], values[3], 2);
	}

	/** An EQ knob dragged quickly past its end stops at its minimum, and the drag ends with the release. */
	@Test
	public void eqKnobDraggedFastPastItsEndStopsAtTheMinimum() throws Exception {
		final EqFader knob = MainMixerPanel.getInstance().leftMixer.lowEqKnob;
		final boolean[] adjusting = new boolean[1];
		SwingUtilities.invokeAndWait(() -> {
			controller.mainFrame.content.toolSwitch.showMixer();
			final int x = knob.getWidth() / 2;
			final int y = knob.getHeight() / 2;
			final long when = System.currentTimeMillis();
			knob.dispatchEvent(new MouseEvent(knob, MouseEvent.MOUSE_PRESSED, when, InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
			for (int step = 1; step <= 3; step++) {
				knob.dispatchEvent(new MouseEvent(knob, MouseEvent.MOUSE_DRAGGED, when, InputEvent.BUTTON1_DOWN_MASK, x, y - 40 * step, 0, false));
			}
			knob.dispatchEvent(new MouseEvent(knob, MouseEvent.MOUSE_RELEASED, when, 0, x, y, 1, false, MouseEvent.BUTTON1));
			adjusting[0] = knob.getValueIsAdjusting();
		});
		assertEquals(knob.getMinimum(), knob.getValue());
		assertFalse("the drag ended", adjusting[0]);
	}

	/**
	 * Dragged with CONTROL and ALT held (the skin author's drag), a deck's volume panel in the
	 * mixer follows the mouse, and the release tells its position.
	 */
	@Test
	public void volumePanelDraggedWithControlAltMoves() throws Exception {
		final JPanel panel = MainMixerPanel.getInstance().leftMixer.getVolumePanel();
		final Point[] at = new Point[2];
		final int mask = InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK;
		final long when = System.currentTimeMillis();
		SwingUtilities.invokeAndWait(() -> {
			controller.mainFrame.content.toolSwitch.showMixer();
			at[0] = panel.getLocation();
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, when, mask, 5, 5, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_DRAGGED, when, mask, 25, 15, 0, false));
			at[1] = panel.getLocation();
		});
		assertEquals("the panel follows the mouse", new Point(at[0].x + 20, at[0].y + 10), at[1]);
		final Future<String> told = OptionDialogs.answerNext();
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(
				new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, when, InputEvent.CTRL_DOWN_MASK | InputEvent.ALT_DOWN_MASK, 25, 15, 1, false, MouseEvent.BUTTON1)));
		assertEquals("Skinning Authoring", told.get(20, TimeUnit.SECONDS));
	}

	/** Reset with refresh, a slider whose range does not start at 0 stands at its middle. */
	@Test
	public void refreshCentresASliderWhoseRangeStartsAboveZero() throws Exception {
		final double[] value = new double[1];
		SwingUtilities.invokeAndWait(() -> {
			final DecimalSlider slider = new DecimalSlider(10, 20);
			slider.refresh();
			value[0] = slider.getDoubleValue();
		});
		assertEquals(15.0, value[0], 0.0);
	}

	/** The painted track, as the skin's sliders have it, installs on a slider not sized yet. */
	@Test
	public void paintedTrackInstallsOnASliderNotSizedYet() throws Exception {
		final Dimension[] size = new Dimension[1];
		SwingUtilities.invokeAndWait(() -> {
			final JSlider slider = new JSlider();
			final SliderTrackPainter ui = new SliderTrackPainter(slider);
			ui.trackMode = "paint";
			ui.thumbMode = "paint";
			slider.setUI(ui);
			size[0] = slider.getSize();
		});
		assertTrue("sized " + size[0], size[0].width > 0 && size[0].height > 0);
	}
}
