package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A sample loaded into a sampler slot plays, and an empty slot reports its error; behind
 * the licence check the default bank's slots play and the slot configuration edits the pressed
 * slot.
 */
public class SamplerSlotTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
		assertEquals(1L, NativePlayer.setupSampler(0));
	}

	@Test
	public void loadedSlotPlays() throws Exception {
		String path = DeckCueLoopTest.writeWav(2).getAbsolutePath();
		assertEquals(1L, NativePlayer.loadSample(3, path));
		assertEquals(2000L, NativePlayer.getSampleLength(3));

		assertEquals(1L, NativePlayer.playSample(3, false));
		Thread.sleep(300);
		int position = NativePlayer.getSamplePosition(3);
		assertTrue("position " + position, position > 0 && position < 2000);

		assertEquals(1L, NativePlayer.resetSamplePosition(3, 0));
		assertTrue(NativePlayer.getSamplePosition(3) < position);
		assertEquals(1L, NativePlayer.unloadSample(3));
	}

	@Test
	public void emptySlotDoesNotPlay() {
		NativePlayer.unloadSample(5);
		assertEquals(-24L, NativePlayer.playSample(5, false));
	}

	/** The components of one type under a container, in the order they were added. */
	static <T> List<T> find(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component child : container.getComponents()) {
			if (type.isInstance(child)) {
				found.add(type.cast(child));
			}
			if (child instanceof Container) {
				found.addAll(find((Container) child, type));
			}
		}
		return found;
	}

	/** The slot configuration that shows, once it shows. */
	private static SamplePlayerDialog slotDialog() throws Exception {
		for (int i = 0; i < 100; i++) {
			for (Window window : Window.getWindows()) {
				if (window.isShowing() && window instanceof JDialog && !find((JDialog) window, SamplePlayerDialog.class).isEmpty()) {
					return find((JDialog) window, SamplePlayerDialog.class).get(0);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no slot configuration");
	}

	/**
	 * Behind the licence check: the sampler's menu loads the default bank; each of its 16 slots,
	 * with the bank's names and with long names, and the volume slider lie inside the sampler and
	 * take a real mouse click; the first slot plays from its button; a right press on a slot opens
	 * its configuration with the bank's slots and the pressed one selected, whose volume (Shift and
	 * the wheel step it coarsely the wheel's way), speed, loop and name change that slot, and Empty empties another slot, which stays empty when it is
	 * then chosen in the configuration of a slot with a sample.
	 */
	@Test
	public void samplerSlotsThroughTheirButtons() throws Exception {
		MainWindowRun.start();
		final SamplePlayerWidgetPanel sampler = WidgetRegistry.getInstance().mixerWidget;
		final MenuButton menuButton = find(sampler, MenuButton.class).get(0);
		SwingUtilities.invokeAndWait(() -> menuButton.doClick());
		SwingUtilities.invokeAndWait(() -> {
			for (JMenuItem item : find(SampleBankPopupMenu.getInstance(sampler), JMenuItem.class)) {
				if (item.getText().equals(SamplePackRepository.getInstance().getDefaultPack().getName())) {
					item.doClick();
				}
			}
			SampleBankPopupMenu.getInstance(sampler).setVisible(false);
		});
		assertEquals(SamplePackRepository.getInstance().getDefaultPack(), sampler.getSampleBank());
		clickEverySlotAndTheVolume(sampler);

		// a default slot plays: its placeholder file loads
		final SamplePlayerWidget.SampleSlotButton first = sampler.controls.slotButtons[0];
		assertTrue("slot 1 has a sample", NativePlayer.getSampleLength(0) > 0);
		UserMouse.click(first, first::isSelected);
		Thread.sleep(200);
		assertTrue("slot 1 plays", NativePlayer.getSamplePosition(0) > 0);

		// the configuration of slot 5 edits slot 5
		final SampleSlot slot5 = sampler.getSampleBank().getSamples().get(4);
		UserMouse.rightClick(sampler.controls.slotButtons[4], () -> slotShows());
		final SamplePlayerDialog config = slotDialog();
		assertEquals(sampler.getSampleBank().getSamples().size(), config.sampleCombo.getItemCount());
		assertEquals(slot5, ((SlotListItem) config.sampleCombo.getSelectedItem()).slot);
		assertTrue(config.dialog.getTitle(), config.dialog.getTitle().endsWith(" 5"));
		assertTrue("the dialog shows all its controls", config.dialog.getHeight() >= config.dialog.getPreferredSize().height);
		// Shift and the wheel turned up raise the volume by a coarse step (5), the wheel's way
		final SkinnedTickSlider volume = find(config, SkinnedTickSlider.class).get(0);
		SwingUtilities.invokeAndWait(() -> {
			volume.setValue(50);
			volume.dispatchEvent(new MouseWheelEvent(volume, MouseEvent.MOUSE_WHEEL, System.currentTimeMillis(), InputEvent.SHIFT_DOWN_MASK,
					5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, -1));
		});
		assertEquals(55, volume.getValue());
		SwingUtilities.invokeAndWait(() -> {
			for (SkinnableCheckBox box : find(config, SkinnableCheckBox.class)) {
				assertTrue("check box " + box.getText() + " shows", box.isShowing() && box.getHeight() > 10);
			}
			for (SkinnedTickSlider slider : find(config, SkinnedTickSlider.class)) {
				slider.setValue(slider.getMinimum() == 0 ? 40 : 100);	// volume 40 %, speed +100 %
			}
			find(config, SkinnableCheckBox.class).get(0).doClick();		// loop
			config.slotNameField.setText("Cheer");
		});
		assertEquals(40, slot5.getVolume());
		assertEquals(100, slot5.getSlotSpeed());
		clickButton(config, "OK");
		assertTrue(slot5.isLoop());
		assertEquals("Cheer", sampler.controls.slotButtons[4].getText());
		// at +100 % the slot plays twice as fast
		UserMouse.click(sampler.controls.slotButtons[4], sampler.controls.slotButtons[4]::isSelected);
		long p0 = NativePlayer.getSamplePosition(4), t0 = System.nanoTime();
		Thread.sleep(150);
		long p1 = NativePlayer.getSamplePosition(4), t1 = System.nanoTime();
		double rate = (p1 - p0) / ((t1 - t0) / 1e6);
		assertTrue("speed " + rate, rate > 1.5 && rate < 2.5);
		UserMouse.click(sampler.controls.slotButtons[4], () -> !sampler.controls.slotButtons[4].isSelected());

		// Empty and OK leave slot 6 without a sample; its button does nothing
		UserMouse.rightClick(sampler.controls.slotButtons[5], () -> slotShows());
		final SamplePlayerDialog config6 = slotDialog();
		assertEquals(sampler.getSampleBank().getSamples().get(5), ((SlotListItem) config6.sampleCombo.getSelectedItem()).slot);
		clickButton(config6, "Empty");
		clickButton(config6, "OK");
		assertEquals("", sampler.controls.slotButtons[5].getText());
		UserMouse.click(sampler.controls.slotButtons[5], () -> true);
		assertFalse(sampler.controls.slotButtons[5].isSelected());
		assertEquals(-24L, NativePlayer.playSample(5, false));

		// choosing the empty slot 6 in slot 5's configuration and OK leave slot 6 empty
		UserMouse.rightClick(sampler.controls.slotButtons[4], () -> slotShows());
		final SamplePlayerDialog config5 = slotDialog();
		SwingUtilities.invokeAndWait(() -> config5.sampleCombo.setSelectedIndex(5));
		clickButton(config5, "OK");
		assertEquals(null, sampler.getSampleBank().getSamples().get(5).getSampleFile());
		assertEquals(-24L, NativePlayer.playSample(5, false));
	}

	/**
	 * At the main window's size, with the default bank's names and then with long names of its
	 * own, each slot button lies inside the sampler, is the component at its centre, and a real
	 * click there plays its slot and a second one stops it; a click on the volume slider sets the
	 * sampler's volume.
	 */
	private static void clickEverySlotAndTheVolume(final SamplePlayerWidgetPanel sampler) throws Exception {
		UserMouse.closeImportHint();
		for (final String name : new String[] { null, "My own sample with a name much longer than its button " }) {
			if (name != null) {
				SwingUtilities.invokeAndWait(() -> {
					for (SampleSlot slot : sampler.getSampleBank().getSamples()) {
						slot.setName(name + (slot.getSlotNr() + 1));
						sampler.controls.updateSlot(slot);
					}
				});
			}
			for (final SamplePlayerWidget.SampleSlotButton button : sampler.controls.slotButtons) {
				final int nr = button.getSlotNr();
				insideTheSampler(sampler, button);
				UserMouse.click(button, () -> button.isSelected() && NativePlayer.getSamplePosition(nr) > 0);
				UserMouse.click(button, () -> !button.isSelected());
			}
		}
		final SampleVolumeSlider slider = sampler.controls.volumeSlider;
		int before = sampler.getMasterVolume();
		insideTheSampler(sampler, slider);
		UserMouse.click(slider, slider.getWidth() / 4, slider.getHeight() / 2, () -> slider.getValue() > 10 && slider.getValue() < 40);
		assertEquals(slider.getValue(), sampler.getMasterVolume());
	}

	/** Asserts that the control lies inside the sampler on the screen (the mouse clicks it where it shows). */
	private static void insideTheSampler(final SamplePlayerWidgetPanel sampler, final JComponent control) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			Rectangle area = new Rectangle(sampler.getLocationOnScreen(), sampler.getSize());
			Rectangle bounds = new Rectangle(control.getLocationOnScreen(), control.getSize());
			assertTrue(control.getName() + " " + bounds + " inside the sampler " + area, area.contains(bounds) && !bounds.isEmpty());
		});
	}

	private static boolean slotShows() {
		for (Window window : Window.getWindows()) {
			if (window.isShowing() && window instanceof JDialog && !find((JDialog) window, SamplePlayerDialog.class).isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the slot configuration's button with the mouse; Empty lets go of the sample, OK closes it. */
	private static void clickButton(final SamplePlayerDialog config, final String text) throws Exception {
		UserMouse.click(UserMouse.button(config, text), "OK".equals(text) ? () -> !config.dialog.isShowing() : () -> config.samplePath == null);
	}
}
