package solvato;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Plays the user at the program's option dialogs: waits for the next one to show, and presses its
 * last button (OK of a message, No of a yes/no question, the last of custom options).
 */
public final class OptionDialogs {

	private OptionDialogs() {
	}

	/** Answers the next option dialog that shows; the future gives its title. */
	public static Future<String> answerNext() {
		// Answers without reporting the title anywhere.
		return answerNext(title -> { });
	}

	/** As answerNext(), telling the title to seen before the answer. */
	public static Future<String> answerNext(final Consumer<String> seen) {
		// One new daemon thread per call, so a dialog that never shows cannot keep the JVM alive.
		// shutdown() lets the thread end once the task returns.
		ExecutorService user = Executors.newSingleThreadExecutor(runnable -> {
			Thread thread = new Thread(runnable, "test-user");
			thread.setDaemon(true);
			return thread;
		});
		Future<String> title = user.submit(new Callable<String>() {
			public String call() throws Exception {
				while (true) {
					for (Window window : Window.getWindows()) {
						// Polls every 100 ms with no limit of its own; a bounded Future.get limits
						// the wait. Only a showing JDialog that holds a JOptionPane counts.
						final JOptionPane pane = window instanceof JDialog && window.isShowing() ? findOptionPane((JDialog) window) : null;
						if (pane != null) {
							seen.accept(((JDialog) window).getTitle());
							// The click runs on the event thread.
							SwingUtilities.invokeAndWait(() -> lastButton(pane).doClick());
							// The title is read after the click has been handled.
							return ((JDialog) window).getTitle();
						}
					}
					Thread.sleep(100);
				}
			}
		});
		user.shutdown();
		return title;
	}

	private static JOptionPane findOptionPane(Container container) {
		for (Component child : container.getComponents()) {
			if (child instanceof JOptionPane) {
				return (JOptionPane) child;
			}
			if (child instanceof Container) {
				JOptionPane pane = findOptionPane((Container) child);
				if (pane != null) {
					return pane;
				}
			}
		}
		return null;
	}

	/**
	 * The last JButton in depth-first order wins; for a yes/no question that is No.
	 */
	private static JButton lastButton(Container container) {
		JButton last = null;
		for (Component child : container.getComponents()) {
			if (child instanceof JButton) {
				last = (JButton) child;
			} else if (child instanceof Container) {
				JButton inner = lastButton((Container) child);
				if (inner != null) {
					last = inner;
				}
			}
		}
		return last;
	}
}
