package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Behind the licence check: the preferences dialog, opened from the menu, builds
 * every page and card without an error; Apply stores every page and OK closes the dialog. An
 * unchanged Audio page keeps the stored latencies and asks for no restart; a latency moved with
 * the mouse wheel is stored and asks for a restart. The text fields of the support page and the IP
 * camera start empty (the lighting link's with its stored host and port), so an untouched support
 * code is refused by the support form. The controls are clicked with the mouse, as a user does
 * (UserMouse), each once it stands still and is on top, and the test waits for what the click does.
 */
public class PreferencesDialogTest {

	/**
	 * Collects every match, shown or not, depth-first, into found, and returns it so calls can be
	 * chained.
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

	/** The showing button of the dialog with the general text of the key (apply, ok, cancel). */
	private static AbstractButton button(Container root, String textKey) throws Exception {
		return UserMouse.button(root, Messages.getInstance().getString("general/jbutton[@id='" + textKey + "']/text", true));
	}

	/** The showing tab of the page of the id (as SetupDialog.show takes it): the one with its link button's text. */
	private static AbstractButton tab(SetupDialog dialog, String id) throws Exception {
		// Reads the private map from page id to link button, then clicks the showing button with
		// that button's text.
		return UserMouse.button(dialog, ((AbstractButton) ((Map<?, ?>) field(dialog, "items")).get(id)).getText());
	}

	/** The dialogs shown besides the preferences, by class name (a restart hint, a message box). */
	private static List<String> otherDialogs() {
		List<String> shown = new ArrayList<String>();
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog) {
				shown.add(w.getClass().getSimpleName() + ":" + ((JDialog) w).getTitle());
			}
		}
		return shown;
	}

	private static boolean restartHintShown() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof RestartDialog) {
				return true;
			}
		}
		return false;
	}

	/** Closes a showing restart hint with its own Later (its other button restarts the program). */
	private static void closeRestartHint() throws Exception {
		final AbstractButton[] later = new AbstractButton[1];
		// Returns true at once when no restart hint shows, so this does nothing then. While a hint
		// shows but Later is not found yet, it keeps waiting.
		assertTrue("the restart hint has Later", UserMouse.waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof RestartDialog) {
					for (AbstractButton b : find((RestartDialog) w, AbstractButton.class, new ArrayList<AbstractButton>())) {
						// Later is matched by its component name, not by its text.
						if ("setup/dialogs/dialog[@id='restart_um']/jbutton[@id='later']".equals(b.getName()) && b.isShowing()) {
							later[0] = b;
						}
					}
					return later[0] != null;
				}
			}
			return true;
		}));
		if (later[0] != null) {
			UserMouse.click(later[0], () -> !restartHintShown());
		}
	}

	/** The option pane of a showing message box, or null; read on the event thread. */
	private static JOptionPane optionPane() {
		for (Window w : Window.getWindows()) {
			if (w.isShowing() && w instanceof JDialog) {
				// Gives the first option pane of the first showing dialog.
				for (JOptionPane pane : find((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>())) {
					return pane;
				}
			}
		}
		return null;
	}

	/**
	 * Clicks the button with the mouse and waits until its action has run to its end (the click
	 * reached the button, also where it shows what already shows) and done holds.
	 */
	private static void press(final AbstractButton button, final BooleanSupplier done) throws Exception {
		final boolean[] ended = new boolean[1];
		// The flag is set through invokeLater, so it rises only after every listener of this click
		// has returned, whatever order they run in.
		final ActionListener probe = e -> SwingUtilities.invokeLater(() -> ended[0] = true);
		SwingUtilities.invokeAndWait(() -> button.addActionListener(probe));
		try {
			UserMouse.click(button, () -> ended[0] && done.getAsBoolean());
		} finally {
			// Removed in finally so that repeated presses of the same button do not pile up
			// probes.
			SwingUtilities.invokeAndWait(() -> button.removeActionListener(probe));
		}
	}

	/** Clicks the tab of a page with the mouse; returns the page once it shows, initialised. */
	private static SettingsPanel showPage(final SetupDialog dialog, final AbstractButton tab) throws Exception {
		final SettingsPanel[] page = new SettingsPanel[1];
		press(tab, () -> {
			List<SettingsPanel> shown = find(dialog, SettingsPanel.class, new ArrayList<SettingsPanel>());
			page[0] = shown.isEmpty() ? null : shown.get(0);
			// The first SettingsPanel found in the dialog is taken as the page; the wait ends once
			// it shows and has been initialised.
			return tab.isSelected() && page[0] != null && page[0].isShowing() && page[0].isInitialized();
		});
		return page[0];
	}

	/**
	 * Clicks the card's button of the page with the mouse; returns once its action has run, with a
	 * card showing in the page. (The selection is not waited for: the Mixing page's card buttons are
	 * in no button group, so a click on the selected one deselects it.)
	 */
	private static void showCard(final SettingsPanel page, final StyledComponent card) throws Exception {
		press(card, () -> {
			for (CardPanel shown : find(page, CardPanel.class, new ArrayList<CardPanel>())) {
				if (shown.isShowing()) {
					return true;
				}
			}
			return false;
		});
	}

	/**
	 * Opens the preferences as the user does: a click on the preferences button opens its menu, a
	 * click on the menu's preferences item the dialog.
	 */
	private static SetupDialog openPreferences() throws Exception {
		final SkinnableCheckBox button = ToolSwitchPanel.getInstance().preferencesButton;
		final ToolSwitchMenu[] menu = new ToolSwitchMenu[1];
		final JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> {
			menu[0] = ToolSwitchMenu.getInstance(button);
			item[0] = Messages.getInstance().findMenuItem(menu[0], "preferences");
		});
		UserMouse.click(button, () -> menu[0].isShowing());
		UserMouse.click(item[0], () -> SetupDialog.instance != null && SetupDialog.instance.frame.isShowing());
		return SetupDialog.instance;
	}

	@BeforeClass
	public static void openTheMainWindow() throws Exception {
		MainWindowRun.start();
		UserMouse.closeImportHint();
	}

	@Test(timeout = 240000)
	public void everyPageOpensAppliesAndOkCloses() throws Exception {
		final List<String> errors = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				// Only records at WARNING or above that carry a throwable count as errors.
				if (r.getThrown() != null && r.getLevel().intValue() >= Level.WARNING.intValue()) {
					errors.add(r.getLoggerName() + ": " + r.getThrown());
				}
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger.getLogger("").addHandler(handler);
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> errors.add(thread.getName() + ": " + e));
		final SystemPreferences prefs = SystemPreferences.getInstance();
		final Map<String, String> saved = new HashMap<String, String>();
		// Every stored preference is saved for the finally block, because the test applies and
		// changes them.
		for (String key : prefs.getUserPrefs().keys()) {
			saved.put(key, prefs.getUserPrefs().get(key, null));
		}
		// as for a new user: no iTunes library chosen yet
		prefs.getUserPrefs().remove("fa.itunes_location");
		final int outputLatency = prefs.audio_getOutputLatency();
		final int inputLatency = prefs.audio_getInputLatency();
		try {
			final SetupDialog dialog = openPreferences();
			assertTrue("preferences shown", dialog.frame.isShowing());
			// the page it opens with is built before the tabs are clicked (building it packs the frame)
			assertTrue("first page built", UserMouse.waitFor(() -> {
				List<SettingsPanel> shown = find(dialog, SettingsPanel.class, new ArrayList<SettingsPanel>());
				return !shown.isEmpty() && shown.get(0).isInitialized();
			}));

			// every page through its tab, every card of a page through its sub-navigation button
			final List<JToggleButton> tabs = new ArrayList<JToggleButton>();
			// The tabs are the toggle buttons outside every page. Card buttons are
			// StyledComponents and are dropped.
			SwingUtilities.invokeAndWait(() -> find(dialog.frame.getContentPane(), JToggleButton.class, tabs)
					.removeIf(b -> b instanceof StyledComponent || SwingUtilities.getAncestorOfClass(SettingsPanel.class, b) != null));
			// One tab per page; a page added or removed changes this count.
			assertEquals(9, tabs.size());
			for (final JToggleButton tab : tabs) {
				final SettingsPanel page = showPage(dialog, tab);
				final List<StyledComponent> cards = new ArrayList<StyledComponent>();
				SwingUtilities.invokeAndWait(() -> find(page.subNavi, StyledComponent.class, cards));
				for (final StyledComponent card : cards) {
					showCard(page, card);
					// Checked after each card, so a failure names the card that logged the error.
					assertEquals(tab.getText() + " > " + card.getText(), "[]", errors.toString());
				}
			}

			// Apply with nothing changed (a message box would hold the button until it is closed)
			press(button(dialog, "apply"), () -> true);
			final boolean[] message = new boolean[1];
			SwingUtilities.invokeAndWait(() -> message[0] = optionPane() != null);
			assertFalse("Apply ends without a message: " + otherDialogs(), message[0]);
			assertFalse("no restart asked", restartHintShown());
			assertEquals("output latency kept", outputLatency, prefs.audio_getOutputLatency());
			assertEquals("input latency kept", inputLatency, prefs.audio_getInputLatency());

			// the output latency moved one step with the mouse wheel is stored and asks for a restart
			final AudioSetupPanel audio = (AudioSetupPanel) showPage(dialog, tabs.get(0));
			showCard(audio, audio.subNavi.items.get("audioengine"));
			final Field field = AudioSetupPanel.class.getDeclaredField("outputLatencySlider");
			field.setAccessible(true);
			final TickSlider slider = (TickSlider) field.get(audio);
			final int[] shown = new int[1];
			SwingUtilities.invokeAndWait(() -> shown[0] = slider.getValue());
			UserMouse.onTop(slider, -1, -1);
			// One notch of the wheel, over the slider the mouse was moved onto.
			new Robot().mouseWheel(1);
			final int[] moved = new int[1];
			assertTrue("the wheel moves the slider", UserMouse.waitFor(() -> (moved[0] = slider.getValue()) != shown[0]));
			// The moved value must differ from the stored one, or Apply would have nothing to
			// store.
			assertTrue(moved[0] != outputLatency);
			UserMouse.click(button(dialog, "apply"), PreferencesDialogTest::restartHintShown);
			assertEquals("moved latency stored", moved[0], prefs.audio_getOutputLatency());
			assertEquals("input latency kept", inputLatency, prefs.audio_getInputLatency());
			closeRestartHint();

			UserMouse.click(button(dialog, "ok"), () -> !dialog.frame.isShowing());
			// the moved latency still waits for the restart: OK asks for it again
			closeRestartHint();
			assertEquals("[]", errors.toString());
		} finally {
			Logger.getLogger("").removeHandler(handler);
			// Clearing first also drops keys the test added; the saved values are then written
			// back.
			prefs.getUserPrefs().clear();
			for (Map.Entry<String, String> entry : saved.entrySet()) {
				prefs.getUserPrefs().put(entry.getKey(), entry.getValue());
			}
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test(timeout = 240000)
	public void textFieldsStartEmptyAndAnUntouchedSupportCodeIsRefused() throws Exception {
		final SetupDialog dialog = openPreferences();
		final SettingsPanel extras = showPage(dialog, tab(dialog, "extras"));
		showCard(extras, extras.subNavi.items.get("support"));
		final List<SupportPanel> support = new ArrayList<SupportPanel>();
		assertTrue("support page shown", UserMouse.waitFor(() -> !find(dialog, SupportPanel.class, support).isEmpty()));
		final SupportPanel form = support.get(0);
		for (String name : new String[] { "emailField", "orderNumberField", "supportCodeField" }) {
			assertEquals(name, "", ((JTextField) field(form, name)).getText());
		}
		final JTextField email = (JTextField) field(form, "emailField");
		// Only the email is filled in. The order number and support code stay empty, which the
		// form must refuse.
		SwingUtilities.invokeAndWait(() -> email.setText("dj@example.com"));
		// the form answers with a message box
		final JOptionPane[] pane = new JOptionPane[1];
		UserMouse.click(form.sendButton, () -> (pane[0] = optionPane()) != null);
		final String message = String.valueOf(pane[0].getMessage());
		// its button (the last one) closes it
		final List<JButton> answers = new ArrayList<JButton>();
		SwingUtilities.invokeAndWait(() -> find(pane[0], JButton.class, answers));
		final Window box = SwingUtilities.getWindowAncestor(pane[0]);
		// The last button closes the box; the wait ends when its window is gone.
		UserMouse.click(answers.get(answers.size() - 1), () -> !box.isShowing());
		assertEquals(Messages.getInstance().getString("setup/extras/jdialog[@id='valid_supportcode']/message", true), message);
		assertEquals("nothing sent", Messages.getInstance().getString("setup/extras/jbutton[@id='send']/text", true), form.sendButton.getText());

		final List<WebcamSettingsPanel> webcam = new ArrayList<WebcamSettingsPanel>();
		final SettingsPanel video = showPage(dialog, tab(dialog, "video"));
		showCard(video, video.subNavi.items.get("webcam"));
		assertTrue("webcam card shown", UserMouse.waitFor(() -> !find(dialog, WebcamSettingsPanel.class, webcam).isEmpty()));
		// The user name and password fields are taken by their positions, 1 and 2, in the panel.
		assertEquals("user name", "", ((JTextField) webcam.get(0).networkCamPanel.getComponent(1)).getText());
		assertEquals("password", "", ((JTextField) webcam.get(0).networkCamPanel.getComponent(2)).getText());

		final List<MadrixPreferencesPanel> lighting = new ArrayList<MadrixPreferencesPanel>();
		showPage(dialog, tab(dialog, "light"));
		assertTrue("lighting link page shown", UserMouse.waitFor(() -> !find(dialog, MadrixPreferencesPanel.class, lighting).isEmpty()));
		final List<JTextField> address = find(lighting.get(0), JTextField.class, new ArrayList<JTextField>());
		// The first text field shows the stored host, the second the stored port.
		assertEquals(SystemPreferences.getInstance().getMadrixHost(), address.get(0).getText());
		assertEquals(String.valueOf(SystemPreferences.getInstance().getMadrixPort()), address.get(1).getText());
		UserMouse.click(button(dialog, "cancel"), () -> !dialog.frame.isShowing());
	}
}
