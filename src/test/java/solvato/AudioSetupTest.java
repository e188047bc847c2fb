package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Job A13: the audio setup page lists the sound cards the engine reports in its output choices.
 */
public class AudioSetupTest {

	@BeforeClass
	public static void startEngine() {
		assertEquals(1L, NativePlayer.initAudioEngine(SoundSystem.AUTODETECT, MixerQuality.MIXER_QUALITY_NORMAL,
				TimeStretchQuality.TIMESTRETCHING_QUALITY_COMPROMISE, FrequencyOption.FREQUENCY_44100, 0, -1, -1));
	}

	/** The page's output choices (private fields; the cards are shown only when navigated to). */
	private static void combos(AudioSetupPanel panel, List<JComboBox> found) throws Exception {
		for (String name : new String[] { "player1MainCombo", "player2MonitorCombo", "samplerCombo", "previewPlayerCombo" }) {
			Field f = AudioSetupPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			found.add((JComboBox) f.get(panel));
		}
	}

	@Test
	public void outputChoicesListEngineSoundcards() throws Exception {
		final String[] cards = NativePlayer.getSoundcards();
		assertTrue(cards.length > 0);
		final List<JComboBox> found = new ArrayList<JComboBox>();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				AudioSetupPanel panel = new AudioSetupPanel(null);
				panel.setupUI();
				panel.readState();
				try {
					combos(panel, found);
				} catch (Exception ex) {
					throw new IllegalStateException(ex);
				}
			}
		});
		int listing = 0;
		for (JComboBox combo : found) {
			if (combo.getItemCount() == cards.length && cards[0].equals(String.valueOf(combo.getItemAt(0))))
				listing++;
		}
		assertEquals("combos listing the engine's cards", found.size(), listing);
	}
}
