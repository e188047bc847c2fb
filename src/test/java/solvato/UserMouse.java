package solvato;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import sun.awt.AWTAccessor;

/**
 * Plays the user's mouse at the program's windows. A control is clicked only once it stands
 * still (its bounds on the screen the same over two reads) and is on top: the mouse, moved onto
 * it, is over that control in its own window, and no other window (or a modal dialog) takes the
 * move. After the click the user waits for what it does before going on.
 */
public final class UserMouse {

	private static final long WAIT = 20000;
	private static Robot robot;
	/** The last mouse move the program was given, and the last press. */
	private static volatile MouseEvent moved, pressed;

	private UserMouse() {
	}

	private static synchronized Robot robot() throws Exception {
		if (robot == null) {
			robot = new Robot();
			// Each robot event is followed by 20 ms, so drag's 30 moves take about 0.6 s and the
			// program sees each step.
			robot.setAutoDelay(20);
			// The listeners are added together with the single robot. Because this method is
			// synchronized, they are registered only once.
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> moved = (MouseEvent) e, AWTEvent.MOUSE_MOTION_EVENT_MASK);
			Toolkit.getDefaultToolkit().addAWTEventListener(e -> {
				if (e.getID() == MouseEvent.MOUSE_PRESSED) {
					pressed = (MouseEvent) e;
				}
			}, AWTEvent.MOUSE_EVENT_MASK);
		}
		return robot;
	}

	/** Waits (up to 20 s) until the condition, read on the event thread, holds. */
	public static boolean waitFor(BooleanSupplier condition) throws Exception {
		final boolean[] holds = new boolean[1];
		// Polls every 50 ms, so the 20000 ms limit allows about 400 reads.
		for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
			// The condition is read on the event thread, where Swing changes the state it looks
			// at.
			SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
			if (holds[0]) {
				return true;
			}
		}
		return false;
	}

	/** The first window of the type, or the first component of the type in a window, once it shows. */
	public static <T> T showing(Class<T> type) throws Exception {
		final Object[] found = new Object[1];
		if (!waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window.isShowing()) {
					found[0] = type.isInstance(window) ? window : find(window, type);
					if (found[0] != null) {
						return true;
					}
				}
			}
			return false;
		})) {
			throw new AssertionError("no window with " + type.getSimpleName());
		}
		return type.cast(found[0]);
	}

	/** The first component of the type in the container, or null. */
	public static <T> T find(Container container, Class<T> type) {
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				return type.cast(c);
			}
			if (c instanceof Container) {
				T inner = find((Container) c, type);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** The showing button (or check box) of the text in the container, once there is one. */
	public static AbstractButton button(final Container container, final String text) throws Exception {
		final AbstractButton[] found = new AbstractButton[1];
		if (!waitFor(() -> (found[0] = showingButton(container, text)) != null)) {
			throw new AssertionError("no button " + text);
		}
		return found[0];
	}

	private static AbstractButton showingButton(Container container, String text) {
		for (Component c : container.getComponents()) {
			if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()) && c.isShowing()) {
				return (AbstractButton) c;
			}
			if (c instanceof Container) {
				AbstractButton inner = showingButton((Container) c, text);
				if (inner != null) {
					return inner;
				}
			}
		}
		return null;
	}

	/** Clicks the control in its centre and waits until done holds. */
	public static void click(Component control, BooleanSupplier done) throws Exception {
		click(control, -1, -1, done);
	}

	/** Clicks the control at x, y (in the control; -1 for its centre) and waits until done holds. */
	public static void click(Component control, int x, int y, BooleanSupplier done) throws Exception {
		click(control, x, y, InputEvent.BUTTON1_DOWN_MASK, done);
	}

	/** Clicks the control in its centre with the right mouse button and waits until done holds. */
	public static void rightClick(Component control, BooleanSupplier done) throws Exception {
		click(control, -1, -1, InputEvent.BUTTON3_DOWN_MASK, done);
	}

	/** The click, once the program has been given its press (the press may open a modal dialog). */
	private static void click(Component control, int x, int y, int button, BooleanSupplier done) throws Exception {
		final Point at = onTop(control, x, y);
		// Cleared before the press, so an earlier press cannot pass the wait below.
		pressed = null;
		robot().mousePress(button);
		robot().mouseRelease(button);
		// Only a press at the exact screen point counts. After that, done gets its own 20 s.
		if (!waitFor(() -> pressed != null && pressed.getXOnScreen() == at.x && pressed.getYOnScreen() == at.y) || !waitFor(done)) {
			throw new AssertionError("the click on " + name(control) + " at " + at + " did nothing");
		}
	}

	/**
	 * Drags with the mouse from the centre of one control to the point x, y of another, each
	 * still and on top, and waits until done holds.
	 */
	public static void drag(Component from, Component to, int x, int y, BooleanSupplier done) throws Exception {
		// The end is found first, because onTop moves the mouse. The later call on from leaves the
		// mouse on the source when it is pressed.
		Point end = onTop(to, x, y);
		Point start = onTop(from, -1, -1);
		robot().mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 30; i++) {
			// Integer steps reach the end exactly. For example, from x 100 to x 400, step 1 is at
			// 110 and step 30 is at 400.
			robot().mouseMove(start.x + (end.x - start.x) * i / 30, start.y + (end.y - start.y) * i / 30);
		}
		robot().mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		if (!waitFor(done)) {
			throw new AssertionError("the drop on " + name(to) + " at " + end + " did nothing");
		}
	}

	/**
	 * Waits until the control stands still and is on top at x, y (in the control; -1 for its
	 * centre), with the mouse moved there; returns that point on the screen.
	 */
	public static Point onTop(final Component control, final int x, final int y) throws Exception {
		final Rectangle[] bounds = new Rectangle[2];
		final Point at = new Point();
		for (long end = System.currentTimeMillis() + WAIT; System.currentTimeMillis() < end; Thread.sleep(50)) {
			bounds[0] = screenBounds(control);
			// The bounds are read twice, 100 ms apart. The control counts as still only if both
			// reads are equal.
			Thread.sleep(100);
			bounds[1] = screenBounds(control);
			// Null means the control is not showing, and empty means it has no size yet. Both
			// cases are retried.
			if (bounds[0] == null || bounds[0].isEmpty() || !bounds[0].equals(bounds[1])) {
				continue;
			}
			// Any negative coordinate means the centre. For example, a width of 81 gives x 40.
			final Point inControl = new Point(x < 0 ? bounds[0].width / 2 : x, y < 0 ? bounds[0].height / 2 : y);
			at.setLocation(bounds[0].x + inControl.x, bounds[0].y + inControl.y);
			moved = null;
			// Moving one pixel off first makes the move to at a real motion, even when the mouse
			// already rests there.
			robot().mouseMove(at.x + 1, at.y + 1);
			robot().mouseMove(at.x, at.y);
			final boolean[] over = new boolean[1];
			// Up to 20 reads 25 ms apart, about 0.5 s per attempt, for the move to arrive.
			for (int i = 0; i < 20 && !over[0]; i++) {
				Thread.sleep(25);
				final MouseEvent move = moved;
				// Only the move to the exact point counts, never the one-pixel-off step.
				if (move != null && move.getXOnScreen() == at.x && move.getYOnScreen() == at.y) {
					SwingUtilities.invokeAndWait(() -> over[0] = isOver(move, control, inControl));
				}
			}
			if (over[0]) {
				return at;
			}
		}
		final MouseEvent move = moved;
		throw new AssertionError(name(control) + " " + bounds[1] + " is not still and on top; the mouse's last move went to "
				+ (move == null ? "no window" : move.getComponent().getClass().getName() + " at " + move.getLocationOnScreen()));
	}

	/** Whether the move went to the control's window, where the control is the deepest component under the point. */
	private static boolean isOver(MouseEvent move, Component control, Point inControl) {
		Window window = windowOf(control);
		Component target = move.getComponent();
		// If another window or a modal dialog is on top, it takes the move, and the control is not
		// on top.
		if (window == null || (target != window && SwingUtilities.getWindowAncestor(target) != window)) {
			return false;
		}
		Point inWindow = SwingUtilities.convertPoint(control, inControl, window);
		Component deepest = SwingUtilities.getDeepestComponentAt(window, inWindow.x, inWindow.y);
		// A component inside the control, such as a button's child, also counts as the control.
		return deepest != null && (deepest == control || SwingUtilities.isDescendingFrom(deepest, control));
	}

	private static Window windowOf(Component control) {
		return control instanceof Window ? (Window) control : SwingUtilities.getWindowAncestor(control);
	}

	/** The control's bounds on the screen, where the X server shows its window; null while it does not show. */
	private static Rectangle screenBounds(final Component control) throws Exception {
		final Rectangle[] bounds = new Rectangle[1];
		SwingUtilities.invokeAndWait(() -> {
			if (control.isShowing()) {
				Window window = windowOf(control);
				Point at = SwingUtilities.convertPoint(control, 0, 0, window);
				Point origin = origin(window);
				bounds[0] = new Rectangle(origin.x + at.x, origin.y + at.y, control.getWidth(), control.getHeight());
			}
		});
		return bounds[0];
	}

	/**
	 * Where the window's top left corner is on the screen, as the X server has it. Without a
	 * window manager, AWT can keep a stale location for a window whose configure event from
	 * pack() is handled while setLocationRelativeTo() moves it (a dialog the program centres is
	 * then at 0, 0 for AWT), so the X window's own corner is asked for.
	 */
	private static Point origin(Window window) {
		Object peer = AWTAccessor.getComponentAccessor().getPeer(window);
		// Peers other than X11 keep AWT's own location.
		if (!peer.getClass().getName().startsWith("sun.awt.X11.")) {
			return window.getLocationOnScreen();
		}
		try {
			Method toGlobal = Class.forName("sun.awt.X11.XBaseWindow").getDeclaredMethod("toGlobal", int.class, int.class);
			toGlobal.setAccessible(true);		// the tests' JVMs open sun.awt.X11 (pom.xml)
			return (Point) toGlobal.invoke(peer, 0, 0);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String name(Component control) {
		return control instanceof AbstractButton ? "'" + ((AbstractButton) control).getText() + "'" : control.getClass().getSimpleName();
	}

	/** Closes the start's offer to import music into the empty library with its own Cancel, if it shows. */
	public static void closeImportHint() throws Exception {
		final ImportMusicDialog[] hint = new ImportMusicDialog[1];
		SwingUtilities.invokeAndWait(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof ImportMusicDialog && window.isShowing()) {
					hint[0] = (ImportMusicDialog) window;
				}
			}
		});
		// Nothing is done when the hint is not showing.
		if (hint[0] != null) {
			final AbstractButton[] cancel = new AbstractButton[1];
			// Either of the two Cancel labels is accepted.
			waitFor(() -> (cancel[0] = showingButton(hint[0], Messages.getInstance().getString("general/jbutton[@id='cancel']/text", true))) != null
					|| (cancel[0] = showingButton(hint[0], Messages.getInstance().getString(
							"filearchive/dialogs/dialog[@id='import_music']/jbutton[@id='cancel_import']/text", true))) != null);
			click(cancel[0], () -> !hint[0].isShowing());
		}
	}
}
