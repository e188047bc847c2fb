package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseWheelEvent;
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
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

import com.solvato.preferences.SystemPreferences;

/**
 * Job O1, behind the licence check: the preferences dialog, opened from the menu, builds
 * every page and card without an error; Apply stores every page and OK closes the dialog. An
 * unchanged Audio page keeps the stored latencies and asks for no restart; a latency moved with
 * the mouse wheel is stored and asks for a restart. The text fields of the support page and the IP
 * camera start empty (the lighting link's with its stored host and port), so an untouched support
 * code is refused by the support form.
 */
public class PreferencesDialogTest {

	private static boolean waitFor(BooleanSupplier done) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			final boolean[] result = new boolean[1];
			SwingUtilities.invokeAndWait(() -> result[0] = done.getAsBoolean());
			if (result[0]) {
				return true;
			}
		}
		return false;
	}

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

	private static AbstractButton button(Container root, String textKey) {
		String text = Messages.getInstance().getString("general/jbutton[@id='" + textKey + "']/text", true);
		for (AbstractButton b : find(root, AbstractButton.class, new ArrayList<AbstractButton>())) {
			if (text.equals(b.getText())) {
				return b;
			}
		}
		throw new AssertionError("no " + textKey + " button");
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

	@BeforeClass
	public static void openTheMainWindow() {
		MainWindowRun.start();
	}

	@Test(timeout = 240000)
	public void everyPageOpensAppliesAndOkCloses() throws Exception {
		final List<String> errors = new ArrayList<String>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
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
		for (String key : prefs.getUserPrefs().keys()) {
			saved.put(key, prefs.getUserPrefs().get(key, null));
		}
		// as for a new user: no iTunes library chosen yet
		prefs.getUserPrefs().remove("fa.itunes_location");
		final int outputLatency = prefs.audio_getOutputLatency();
		final int inputLatency = prefs.audio_getInputLatency();
		try {
			SwingUtilities.invokeAndWait(() -> Messages.getInstance()
					.findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick());
			final SetupDialog dialog = SetupDialog.instance;
			assertTrue("preferences shown", dialog.frame.isShowing());

			// every page through its tab, every card of a page through its sub-navigation button
			final List<JToggleButton> tabs = new ArrayList<JToggleButton>();
			SwingUtilities.invokeAndWait(() -> find(dialog.frame.getContentPane(), JToggleButton.class, tabs).removeIf(b -> b instanceof StyledComponent));
			assertEquals(9, tabs.size());
			for (final JToggleButton tab : tabs) {
				final SettingsPanel[] page = new SettingsPanel[1];
				SwingUtilities.invokeAndWait(tab::doClick);
				assertTrue(tab.getText(), waitFor(() -> {
					List<SettingsPanel> shown = find(dialog, SettingsPanel.class, new ArrayList<SettingsPanel>());
					page[0] = shown.isEmpty() ? null : shown.get(0);
					return page[0] != null && page[0].isInitialized();
				}));
				final List<StyledComponent> cards = new ArrayList<StyledComponent>();
				SwingUtilities.invokeAndWait(() -> find(page[0].subNavi, StyledComponent.class, cards));
				for (final StyledComponent card : cards) {
					SwingUtilities.invokeAndWait(card::doClick);
					assertEquals(tab.getText() + " > " + card.getText(), "[]", errors.toString());
				}
			}

			// Apply with nothing changed (a message box would hold the button until it is closed)
			final boolean[] done = new boolean[1];
			SwingUtilities.invokeLater(() -> {
				button(dialog, "apply").doClick();
				done[0] = true;
			});
			assertTrue("Apply ends without a message: " + otherDialogs(), waitFor(() -> done[0]));
			assertFalse("no restart asked", restartHintShown());
			assertEquals("output latency kept", outputLatency, prefs.audio_getOutputLatency());
			assertEquals("input latency kept", inputLatency, prefs.audio_getInputLatency());

			// the output latency moved one step with the mouse wheel is stored and asks for a restart
			SwingUtilities.invokeAndWait(tabs.get(0)::doClick);
			final AudioSetupPanel audio = (AudioSetupPanel) find(dialog, SettingsPanel.class, new ArrayList<SettingsPanel>()).get(0);
			final Field field = AudioSetupPanel.class.getDeclaredField("outputLatencySlider");
			field.setAccessible(true);
			final TickSlider slider = (TickSlider) field.get(audio);
			final int[] moved = new int[1];
			SwingUtilities.invokeAndWait(() -> {
				audio.showSubNaviItem("audioengine");
				slider.dispatchEvent(new MouseWheelEvent(slider, MouseWheelEvent.MOUSE_WHEEL, System.currentTimeMillis(), 0, 5, 5, 0, false,
						MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, 1));
				moved[0] = slider.getValue();
			});
			assertTrue(moved[0] != outputLatency);
			SwingUtilities.invokeLater(() -> button(dialog, "apply").doClick());
			assertTrue("restart asked", waitFor(PreferencesDialogTest::restartHintShown));
			assertEquals("moved latency stored", moved[0], prefs.audio_getOutputLatency());
			assertEquals("input latency kept", inputLatency, prefs.audio_getInputLatency());
			SwingUtilities.invokeAndWait(() -> {
				for (Window w : Window.getWindows()) {
					if (w instanceof RestartDialog) {
						w.setVisible(false);
					}
				}
			});

			SwingUtilities.invokeLater(() -> button(dialog, "ok").doClick());
			assertTrue("OK closes the preferences: " + otherDialogs(), waitFor(() -> !dialog.frame.isShowing()));
			assertEquals("[]", errors.toString());
		} finally {
			Logger.getLogger("").removeHandler(handler);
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
		SwingUtilities.invokeAndWait(() -> {
			Messages.getInstance().findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "preferences").doClick();
			SetupDialog.instance.show("extras", "support");
		});
		final SetupDialog dialog = SetupDialog.instance;
		final List<SupportPanel> support = new ArrayList<SupportPanel>();
		assertTrue("support page shown", waitFor(() -> !find(dialog, SupportPanel.class, support).isEmpty()));
		final SupportPanel form = support.get(0);
		for (String name : new String[] { "emailField", "orderNumberField", "supportCodeField" }) {
			assertEquals(name, "", ((JTextField) field(form, name)).getText());
		}
		final JTextField email = (JTextField) field(form, "emailField");
		SwingUtilities.invokeAndWait(() -> email.setText("dj@example.com"));
		SwingUtilities.invokeLater(form.sendButton::doClick);
		final String[] message = new String[1];
		assertTrue("the form answers", waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && w instanceof JDialog) {
					for (JOptionPane pane : find((JDialog) w, JOptionPane.class, new ArrayList<JOptionPane>())) {
						message[0] = String.valueOf(pane.getMessage());
					}
				}
			}
			return message[0] != null;
		}));
		OptionDialogs.answerNext().get();
		assertEquals(Messages.getInstance().getString("setup/extras/jdialog[@id='valid_supportcode']/message", true), message[0]);
		assertEquals("nothing sent", Messages.getInstance().getString("setup/extras/jbutton[@id='send']/text", true), form.sendButton.getText());

		final List<WebcamSettingsPanel> webcam = new ArrayList<WebcamSettingsPanel>();
		SwingUtilities.invokeAndWait(() -> dialog.show("video", "webcam"));
		assertTrue("webcam card shown", waitFor(() -> !find(dialog, WebcamSettingsPanel.class, webcam).isEmpty()));
		assertEquals("user name", "", ((JTextField) webcam.get(0).networkCamPanel.getComponent(1)).getText());
		assertEquals("password", "", ((JTextField) webcam.get(0).networkCamPanel.getComponent(2)).getText());

		final List<MadrixPreferencesPanel> lighting = new ArrayList<MadrixPreferencesPanel>();
		SwingUtilities.invokeAndWait(() -> dialog.show("light", null));
		assertTrue("lighting link page shown", waitFor(() -> !find(dialog, MadrixPreferencesPanel.class, lighting).isEmpty()));
		final List<JTextField> address = find(lighting.get(0), JTextField.class, new ArrayList<JTextField>());
		assertEquals(SystemPreferences.getInstance().getMadrixHost(), address.get(0).getText());
		assertEquals(String.valueOf(SystemPreferences.getInstance().getMadrixPort()), address.get(1).getText());
		SwingUtilities.invokeAndWait(() -> button(dialog, "cancel").doClick());
	}
}
