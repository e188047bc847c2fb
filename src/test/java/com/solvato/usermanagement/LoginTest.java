package com.solvato.usermanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.mgt.DefaultSecurityManager;
import org.junit.Test;

import solvato.CryptoLibrary;
import solvato.MainFrame;
import solvato.MainWindowRun;
import solvato.Messages;
import solvato.ToolSwitchMenu;
import solvato.ToolSwitchPanel;

/**
 * Behind the licence check: the menu's "change user" puts the login screen over the main
 * window with a picture for each user; a click on a picture asks for that user's password. A wrong
 * password is refused and the screen stays; the right one logs the user in with the rights of her
 * group, closes the screen and names her in the window title. UserManager builds its realm only
 * when the engine grants rights management, which the refusing engine never does (the menu hides
 * the item), so the test builds it the way UserManager's constructor does past that check.
 */
public class LoginTest {

	/** UserManager as its constructor makes it once rights management is granted. */
	public static UserManager managerPastItsGate() throws Exception {
		// The constructor is called through reflection, whatever its access, so the gate that
		// refuses rights management is never run.
		Constructor<UserManager> constructor = UserManager.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		UserManager manager = constructor.newInstance();
		UserData userData = UserData.getInstance();
		MyRealm realm = new MyRealm(userData);
		// The realm is initialised before the security manager is built on it.
		realm.init();
		// The security manager must be set before SecurityUtils.getSubject() below, which needs it
		// to make the subject.
		SecurityUtils.setSecurityManager(new DefaultSecurityManager(realm));
		set(manager, "userData", userData);
		set(manager, "realm", realm);
		set(manager, "currentUser", SecurityUtils.getSubject());
		// The shared instance is replaced, so code reading UserManager.instance gets this manager.
		UserManager.instance = manager;
		return manager;
	}

	/**
	 * Only fields declared on the target's own class are found; an inherited field throws
	 * NoSuchFieldException.
	 */
	private static void set(Object target, String name, Object value) throws Exception {
		Field field = target.getClass().getDeclaredField(name);
		field.setAccessible(true);
		field.set(target, value);
	}

	/**
	 * Polls up to 200 times, 50 ms apart (about 10 s), reading the state on the event thread.
	 * Returns the last reading, so false on timeout.
	 */
	private static boolean waitFor(BooleanSupplier state) throws Exception {
		final boolean[] result = new boolean[1];
		// The loop stops at the first true reading.
		for (int i = 0; i < 200 && !result[0]; i++) {
			Thread.sleep(50);
			SwingUtilities.invokeAndWait(() -> result[0] = state.getAsBoolean());
		}
		return result[0];
	}

	/**
	 * Depth-first search that returns the first match, or null. With a null text any component of
	 * the type matches. With a text, only a UMLoginUserIcon whose label shows that text matches
	 * (&& binds tighter than ||).
	 */
	private static <T> T find(Container root, Class<T> type, String text) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && (text == null || c instanceof UMLoginUserIcon && named((UMLoginUserIcon) c, text))) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T found = find((Container) c, type, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Whether the user picture shows the name. */
	private static boolean named(Container picture, String name) {
		// Looks at the picture's direct children only.
		for (Component c : picture.getComponents()) {
			if (c instanceof solvato.TextLabel && name.equals(((solvato.TextLabel) c).getText())) {
				return true;
			}
		}
		return false;
	}

	/** Types the password into the shown password field and presses Enter there. */
	private static void typeAndEnter(final UMLoginScreen screen, final String password) throws Exception {
		// Needs a password field on screen; without one, find returns null and setText throws
		// NullPointerException.
		SwingUtilities.invokeAndWait(() -> {
			solvato.PasswordField field = find(screen, solvato.PasswordField.class, null);
			field.setText(password);
			// The Enter key event is sent straight to the field, so the field needs no focus.
			field.dispatchEvent(new KeyEvent(field, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n'));
		});
	}

	/**
	 * The timeout bounds the whole run of the main window and the login screen.
	 */
	@Test(timeout = 120000)
	public void changeUserShowsTheLoginScreenThatRefusesAWrongPasswordAndLogsInTheRightOne() throws Exception {
		final MainFrame window = MainWindowRun.start().mainFrame;
		final JMenuItem[] item = new JMenuItem[1];
		SwingUtilities.invokeAndWait(() -> item[0] = Messages.getInstance()
				.findMenuItem(ToolSwitchMenu.getInstance(ToolSwitchPanel.getInstance().preferencesButton), "change_user"));
		assertFalse("the item is hidden while the engine refuses rights management", item[0].isVisible());

		UserManager manager = managerPastItsGate();
		// The stored password is the MD5 of "secret". The wrong try below, "Secret", differs only
		// in case.
		User user = new User("Anna", CryptoLibrary.md5("secret"), null, manager.getGroupByName("Guest"));
		manager.addUser(user);
		try {
			loginAsAnna(window, item[0], manager);
		} finally {
			manager.removeUser(user);
			manager.save();
		}
	}

	/** A users file that cannot be read (here cut short) is kept; the default users log in meanwhile. */
	@Test
	public void unreadableUsersFileIsKept() throws Exception {
		// saved is null when there was no users file; the cleanup then deletes the file instead of
		// restoring it.
		final byte[] saved = UserData.file.exists() ? Files.readAllBytes(UserData.file.toPath()) : null;
		// The XML stops inside a user element, so it cannot be parsed.
		final String cut = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>\n<userdata version=\"0\">\n    <users>\n        <user name=\"Anna\"";
		Files.write(UserData.file.toPath(), cut.getBytes(StandardCharsets.UTF_8));
		try {
			UserData userData = UserData.getInstance(false, true);
			// Loading must not rewrite the unreadable file.
			assertEquals(cut, new String(Files.readAllBytes(UserData.file.toPath()), StandardCharsets.UTF_8));
			assertNotNull(userData.getUserByUserName("Admin"));
		} finally {
			if (saved != null) {
				Files.write(UserData.file.toPath(), saved);
			} else {
				UserData.file.delete();
			}
			// Clears the shared instance made from the cut file, so the next getInstance builds a
			// new one.
			UserData.instance = null;
		}
	}

	private static void loginAsAnna(final MainFrame window, JMenuItem item, UserManager manager) throws Exception {
		SwingUtilities.invokeAndWait(item::doClick);
		// After the click, the login screen is the glass pane.
		final UMLoginScreen screen = (UMLoginScreen) window.glassLayer.getGlassPane();
		assertTrue("login screen shown", waitFor(screen::isShowing));
		assertNotNull("a picture for the default user", find(screen, UMLoginUserIcon.class, "Guest"));
		final UMLoginUserIcon anna = find(screen, UMLoginUserIcon.class, "Anna");
		SwingUtilities.invokeAndWait(anna::doClick);
		assertTrue("password asked", waitFor(() -> {
			solvato.PasswordField field = find(screen, solvato.PasswordField.class, null);
			// Asked means the password field shows and the other users' pictures are gone.
			return field != null && field.isShowing() && find(screen, UMLoginUserIcon.class, "Guest") == null;
		}));

		typeAndEnter(screen, "Secret");
		// A refused password empties the field.
		assertTrue("the wrong password is cleared", waitFor(() -> find(screen, solvato.PasswordField.class, null).getPassword().length == 0));
		assertTrue("the screen stays", screen.isShowing());
		assertFalse(manager.getCurrentUser().isAuthenticated());

		typeAndEnter(screen, "secret");
		// Closing the screen swaps out the glass pane.
		assertTrue("the screen closes", waitFor(() -> window.glassLayer.getGlassPane() != screen));
		assertEquals("Anna", manager.getCurrentUMUser().getName());
		// The Guest group may quit but not edit the preferences.
		assertTrue("the rights of her group", manager.getCurrentUser().isPermitted(UserRightsEnum.QUIT_SOLVATO.getId()));
		assertFalse(manager.getCurrentUser().isPermitted(UserRightsEnum.EDIT_PREFERENCES.getId()));
		assertTrue(window.getTitle(), window.getTitle().endsWith("logged in as: Anna)"));
	}
}
