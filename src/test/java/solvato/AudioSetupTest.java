package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Behind the licence check: the Audio page of the preferences, opened as the menu opens
 * it, shows on its sound card card the output choices of the decks, the sampler and the preview
 * player, each listing the sound cards the engine reports. (Its buffer sizes are tried in
 * PreferencesDialogTest.)
 */
public class AudioSetupTest {

	/** The page's output choices (private fields). */
	private static void combos(AudioSetupPanel panel, List<JComboBox<?>> found) throws Exception {
		// The fields are private, so they are read by reflection. A renamed field fails here with
		// NoSuchFieldException.
		for (String name : new String[] { "player1MainCombo", "player2MonitorCombo", "samplerCombo", "previewPlayerCombo" }) {
			Field f = AudioSetupPanel.class.getDeclaredField(name);
			f.setAccessible(true);
			found.add((JComboBox<?>) f.get(panel));
		}
	}

	@Test
	public void outputChoicesListEngineSoundcards() throws Exception {
		MainWindowRun.start();
		final String[] cards = NativePlayer.getSoundcards();
		assertTrue(cards.length > 0);
		SwingUtilities.invokeAndWait(MainFrame::showPreferencesDialog);
		final SetupDialog dialog = SetupDialog.instance;
		final List<JComboBox<?>> found = new ArrayList<JComboBox<?>>();
		SwingUtilities.invokeAndWait(() -> {
			for (JToggleButton tab : SamplerSlotTest.find(dialog.frame.getContentPane(), JToggleButton.class)) {
				// Toggle buttons that are StyledComponents are skipped; the first other one is the
				// tab of the Audio page.
				if (!(tab instanceof StyledComponent)) {
					tab.doClick();		// the first page, Audio
					return;
				}
			}
		});
		final AudioSetupPanel[] page = new AudioSetupPanel[1];
		// Up to about 10 s of polling, until the page is in the dialog and reports itself
		// initialized.
		for (int i = 0; i < 200 && (page[0] == null || !page[0].isInitialized()); i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> {
				List<AudioSetupPanel> shown = SamplerSlotTest.find(dialog, AudioSetupPanel.class);
				page[0] = shown.isEmpty() ? null : shown.get(0);
			});
		}
		SwingUtilities.invokeAndWait(() -> {
			// The sub-navigation entry named "general" holds the sound card choices.
			for (StyledComponent card : SamplerSlotTest.find(page[0].subNavi, StyledComponent.class)) {
				if ("general".equals(card.name)) {
					card.doClick();		// sound cards
				}
			}
		});
		combos(page[0], found);
		int listing = 0;
		for (JComboBox<?> combo : found) {
			// A choice counts only if it is showing, lists as many items as the engine reports
			// cards, and starts with the engine's first card.
			if (combo.isShowing() && combo.getItemCount() == cards.length && cards[0].equals(String.valueOf(combo.getItemAt(0))))
				listing++;
		}
		// All four choices must pass, so every one has to be showing on the sound card page.
		assertEquals("output choices shown listing the engine's cards", found.size(), listing);
		SwingUtilities.invokeAndWait(() -> dialog.frame.setVisible(false));
	}
}
