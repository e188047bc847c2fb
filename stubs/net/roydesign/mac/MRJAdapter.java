/*
 * Stand-in for net.roydesign.mac.MRJAdapter of MRJ Adapter (no registry serves it), which hooks
 * application listeners into the Mac OS application menu and Finder events. Here they are hooked
 * into java.awt.Desktop where the platform supports it (open-file and quit events); on platforms
 * without such events (Linux) the listeners are kept and never called.
 */
package net.roydesign.mac;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.roydesign.event.ApplicationEvent;

public class MRJAdapter {

	private static final List<ActionListener> openDocumentListeners = new CopyOnWriteArrayList<ActionListener>();
	private static final List<ActionListener> quitListeners = new CopyOnWriteArrayList<ActionListener>();
	private static boolean openHandlerSet;
	private static boolean quitHandlerSet;

	private MRJAdapter() {
	}

	/**
	 * Each file the system asks the application to open is passed to the listener as an
	 * ApplicationEvent whose getFile() gives it.
	 */
	public static synchronized void addOpenDocumentListener(ActionListener l) {
		openDocumentListeners.add(l);
		if (!openHandlerSet && supports(Desktop.Action.APP_OPEN_FILE)) {
			Desktop.getDesktop().setOpenFileHandler(e -> {
				for (Object f : e.getFiles()) {
					fire(openDocumentListeners, new ApplicationEvent(MRJAdapter.class, "openDocument", (File) f));
				}
			});
			openHandlerSet = true;
		}
	}

	/**
	 * The listener is called when the user quits from the system's application menu; the
	 * application then decides itself whether and how to exit.
	 */
	public static synchronized void addQuitApplicationListener(ActionListener l) {
		quitListeners.add(l);
		if (!quitHandlerSet && supports(Desktop.Action.APP_QUIT_HANDLER)) {
			Desktop.getDesktop().setQuitHandler((e, response) -> {
				// The listeners exit the application themselves if they want to quit.
				fire(quitListeners, new ApplicationEvent(MRJAdapter.class, "quit", null));
				response.cancelQuit();
			});
			quitHandlerSet = true;
		}
	}

	private static boolean supports(Desktop.Action action) {
		return !GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(action);
	}

	private static void fire(List<ActionListener> listeners, ApplicationEvent event) {
		for (ActionListener l : listeners) {
			l.actionPerformed(event);
		}
	}
}
