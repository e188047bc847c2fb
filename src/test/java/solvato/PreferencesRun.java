package solvato;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.TempArchive;

/**
 * Child-JVM entry for the tests of settings that must survive a restart. Each run builds the main
 * window behind the licence check, then:
 * <ul>
 * <li>"logo [toggle]": opens the preferences at the video page's logo card, clicks the alignment
 * toggle whose icon is named (if given), prints the selected toggles ("LOGO|align-…") and closes
 * the dialog with OK;</li>
 * <li>"lighting-enable port": builds the lighting link's editor as the light page does past its
 * edition gate, types localhost and the port, ticks "enable" and prints the status once the test
 * request has its answer or failed ("STATUS|…");</li>
 * <li>"lighting-play marker": loads a tagged track into each deck, moves the crossfader to deck B
 * and back to deck A, and waits until the marker file exists.</li>
 * <li>"blurb": saves the bundled blurb as the chosen one beside a user's blurb listed before it,
 * opens the preferences at the video page's visualisation card, ticks the blurb box and prints
 * whether the chosen blurb is still the saved one ("BLURB|true").</li>
 * <li>"language [code]": opens the preferences from the menu at the user interface page, prints the
 * languages its combo offers ("LOCALES|…"), the dialog's title and the user interface tab
 * ("TEXTS|title|tab"); with a code it picks that language and closes the dialog with OK, printing
 * "RESTART" if a restart is asked.</li>
 * </ul>
 */
public class PreferencesRun {

	/**
	 * Walks the tree depth first and appends every descendant of the given type, nested ones
	 * included, to found, which it returns. The root itself is not tested.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	/** The name of a logo alignment toggle's icon, "align-top-left" … */
	private static String name(SkinnableToggleButton toggle) {
		// The cast assumes an ImageIcon, and the description must contain a '.' after its last
		// '/'. A description ending in "/align-top-left.png" gives "align-top-left".
		String icon = ((ImageIcon) toggle.getIcon()).getDescription();
		return icon.substring(icon.lastIndexOf('/') + 1, icon.lastIndexOf('.'));
	}

	public static void main(String[] args) throws Exception {
		// Every mode needs the main window built, so this runs before the arguments are read.
		MainWindowRun.start();
		if (args[0].equals("logo")) {
			SwingUtilities.invokeAndWait(() -> SetupDialog.getInstance().show("video", "logo"));
			final List<SkinnableToggleButton> toggles = new ArrayList<SkinnableToggleButton>();
			// Polls every 50 ms, up to 200 times (about 10 s), until the card's toggles can be
			// found. Components are only touched on the event thread. If none turn up, the line
			// printed below is just "LOGO".
			for (int i = 0; i < 200 && toggles.isEmpty(); i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					for (LogoSettingsPanel card : find(SetupDialog.instance.frame.getContentPane(), LogoSettingsPanel.class,
							new ArrayList<LogoSettingsPanel>())) {
						for (SkinnableToggleButton toggle : find(card, SkinnableToggleButton.class, new ArrayList<SkinnableToggleButton>())) {
							// Only toggles whose icon description contains "/align-" count. The
							// ImageIcon check also guards the cast in name().
							if (toggle.getIcon() instanceof ImageIcon && ((ImageIcon) toggle.getIcon()).getDescription().contains("/align-")) {
								toggles.add(toggle);
							}
						}
					}
				});
			}
			// The click comes before the selection is read, so the printed line shows its effect.
			// Without a second argument nothing is clicked, and the line shows the selection as it
			// was loaded.
			SwingUtilities.invokeAndWait(() -> {
				StringBuilder selected = new StringBuilder("LOGO");
				for (SkinnableToggleButton toggle : toggles) {
					if (args.length > 1 && name(toggle).equals(args[1])) {
						toggle.doClick();
					}
				}
				for (SkinnableToggleButton toggle : toggles) {
					if (toggle.isSelected()) {
						selected.append('|').append(name(toggle));
					}
				}
				// Flushed before OK is clicked, so the line is out whatever closing the dialog
				// does.
				System.out.println(selected);
				System.out.flush();
				// the OK button of the dialog
				String ok = Messages.getInstance().getString("general/jbutton[@id='ok']/text", true);
				for (ShortcutMenuItem button : find(SetupDialog.instance, ShortcutMenuItem.class, new ArrayList<ShortcutMenuItem>())) {
					if (ok.equals(button.getText())) {
						button.doClick();
					}
				}
			});
		} else if (args[0].equals("language")) {
			// Opened through the tool switch menu rather than show(...), so the menu path is the
			// one exercised.
			SwingUtilities.invokeAndWait(() -> Messages.getInstance()
					.findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick());
			final Container dialog = SetupDialog.instance.frame.getContentPane();
			// The tab text is compared with a leading space, which is trimmed again for printing.
			final String tab = " " + Messages.getInstance().getMessage("setup/navigation/button[@id='userinterface']/text", true);
			final List<ThemedComboBox> combos = new ArrayList<ThemedComboBox>();
			// Each pass clicks the visible user interface tab and then looks for a showing combo
			// whose first item is a LocaleItem. It stops after about 10 s.
			for (int i = 0; i < 200 && combos.isEmpty(); i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					for (AbstractButton button : find(dialog, AbstractButton.class, new ArrayList<AbstractButton>())) {
						if (button.isShowing() && tab.equals(button.getText())) {
							button.doClick();
						}
					}
					for (ThemedComboBox combo : find(dialog, ThemedComboBox.class, new ArrayList<ThemedComboBox>())) {
						if (combo.isShowing() && combo.getItemCount() > 0 && combo.getItemAt(0) instanceof LocaleItem) {
							combos.add(combo);
						}
					}
				});
			}
			SwingUtilities.invokeAndWait(() -> {
				StringBuilder offered = new StringBuilder("LOCALES");
				// get(0) throws if no combo appeared in time, and that ends the run without
				// output.
				for (int i = 0; i < combos.get(0).getItemCount(); i++) {
					offered.append('|').append(((LocaleItem) combos.get(0).getItemAt(i)).locale);
				}
				System.out.println(offered);
				System.out.println("TEXTS|" + SetupDialog.instance.frame.getTitle() + "|" + tab.trim());
				if (args.length > 1) {
					combos.get(0).setSelectedItem(new LocaleItem(new Locale(args[1])));
					String ok = Messages.getInstance().getString("general/jbutton[@id='ok']/text", true);
					for (ShortcutMenuItem button : find(SetupDialog.instance, ShortcutMenuItem.class, new ArrayList<ShortcutMenuItem>())) {
						if (ok.equals(button.getText())) {
							button.doClick();
						}
					}
				}
			});
			// Only with a code does it wait, up to 100 × 50 ms = 5 s, for a showing RestartDialog.
			// "RESTART" is printed at most once, and nothing is printed if no dialog appears.
			for (int i = 0; i < 100 && args.length > 1; i++) {
				Thread.sleep(50);
				// A one-element array, because the lambda cannot assign a local variable.
				final boolean[] asked = new boolean[1];
				SwingUtilities.invokeAndWait(() -> {
					for (java.awt.Window window : java.awt.Window.getWindows()) {
						asked[0] |= window instanceof RestartDialog && window.isShowing();
					}
				});
				if (asked[0]) {
					System.out.println("RESTART");
					break;
				}
			}
			System.out.flush();
		} else if (args[0].equals("blurb")) {
			// The user's blurb reuses the bundled default image. It is written before the page is
			// opened so that it can be listed there.
			Files.write(new File(SystemPreferences.getInstance().getVideoBlurbsUserDirectory(), "aurora.xml").toPath(),
					"<blurb image=\"/res/video/blurbs/default.png\"><name>Aurora</name></blurb>".getBytes());
			// The first bundled blurb's URL is stored directly as the chosen one under
			// "video.blurb.file".
			final String saved = BlurbLoader.getInstance().getResourceBlurbs().get(0).getXmlFile().toExternalForm();
			SystemPreferences.getInstance().userPrefs.put("video.blurb.file", saved);
			SwingUtilities.invokeAndWait(() -> SetupDialog.getInstance().show("video", "visualisation"));
			final String text = Messages.getInstance().getText("video/blurb/jcheckbox[@id='enable_blurb']/text", true);
			final List<ThemedCheckBox> boxes = new ArrayList<ThemedCheckBox>();
			for (int i = 0; i < 200 && boxes.isEmpty(); i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> {
					for (ThemedCheckBox box : find(SetupDialog.instance.frame.getContentPane(), ThemedCheckBox.class, new ArrayList<ThemedCheckBox>())) {
						if (box.isShowing() && text.equals(box.getText())) {
							boxes.add(box);
						}
					}
				});
			}
			// get(0) throws if the box did not show within about 10 s. The result is true only if
			// ticking the box left the stored choice unchanged.
			SwingUtilities.invokeAndWait(() -> boxes.get(0).doClick());
			System.out.println("BLURB|" + saved.equals(SystemPreferences.getInstance().userPrefs.get("video.blurb.file", null)));
			System.out.flush();
		} else if (args[0].equals("lighting-enable")) {
			// A one-element array carries the editor out of the event-thread lambda.
			final MadrixPreferencesPanel[] editor = new MadrixPreferencesPanel[1];
			SwingUtilities.invokeAndWait(() -> {
				// Built straight from the controller type, as the light page does once past its
				// edition gate.
				editor[0] = (MadrixPreferencesPanel) LightControllerType.MADRIX.createEditor();
				editor[0].refresh();
				// The first text field takes the host and the second the port.
				List<JTextField> fields = find(editor[0], JTextField.class, new ArrayList<JTextField>());
				fields.get(0).setText("localhost");
				fields.get(1).setText(args[1]);
				editor[0].enableCheckBox.doClick();
			});
			final String[] status = new String[1];
			// The status starts as null and may read as empty until the test request is answered
			// or fails. After about 10 s the last value read is printed anyway.
			for (int i = 0; i < 200 && (status[0] == null || status[0].isEmpty()); i++) {
				Thread.sleep(50);
				SwingUtilities.invokeAndWait(() -> status[0] = editor[0].statusArea.getText());
			}
			System.out.println("STATUS|" + status[0]);
			// Written out before the process ends, since these settings are meant to be read by a
			// later start.
			SystemPreferences.getInstance().flush();
		} else if (args[0].equals("lighting-play")) {
			File dir = Files.createTempDirectory("lighting").toFile();
			KaraokeSinger first = new KaraokeSinger(TempArchive.taggedWav(dir, "a", "Ida Brenner", "Paper Moon", "Night", "Pop"));
			KaraokeSinger second = new KaraokeSinger(TempArchive.taggedWav(dir, "b", "Ola Sand", "Blue Hour", "Night", "Pop"));
			// Tags are synchronised before loading, so each deck gets a tagged track.
			TagSynchronizer.getInstance().updateTags(first);
			TagSynchronizer.getInstance().updateTags(second);
			// Each load's callback counts down once. If both loads have not finished within 10 s,
			// the process exits with 2, which is distinct from the normal 0.
			final CountDownLatch loaded = new CountDownLatch(2);
			DualPlayerController.getInstance().player1.loadFileAsync(first, false, loaded::countDown);
			DualPlayerController.getInstance().player2.loadFileAsync(second, false, loaded::countDown);
			if (!loaded.await(10, TimeUnit.SECONDS)) {
				System.exit(2);
			}
			final CrossfaderSlider crossfader = MainMixerPanel.getInstance().crossfader.faderControl;
			// Two separate event-thread calls, so deck B (maximum) and then deck A (minimum) each
			// arrive as a change of their own.
			SwingUtilities.invokeAndWait(() -> crossfader.setValue(crossfader.getMaximum()));
			SwingUtilities.invokeAndWait(() -> crossfader.setValue(crossfader.getMinimum()));
			File marker = new File(args[1]);
			// Waits up to 600 × 100 ms = 60 s for the marker. It exits with 0 whether or not the
			// marker appeared.
			for (int i = 0; i < 600 && !marker.exists(); i++) {
				Thread.sleep(100);
			}
		}
		// The exit is explicit because the Swing windows would otherwise keep the JVM running.
		System.exit(0);
	}
}
