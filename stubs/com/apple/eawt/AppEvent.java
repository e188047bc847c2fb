/*
 * Stand-in for com.apple.eawt.AppEvent of Apple's Java extensions (macOS only). The stub jar on
 * the class path (orange-extensions) lacks the full-screen event that MainFrame listens for, so
 * this class replaces the jar's AppEvent with the events the program and that jar name.
 */
package com.apple.eawt;

import java.awt.Window;
import java.io.File;
import java.net.URI;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;

/**
 * An event the operating system sends to the application.
 */
public abstract class AppEvent extends EventObject {

	AppEvent() {
		super(Application.class);
	}

	AppEvent(Object source) {
		super(source);
	}

	/** The user opened the about window. */
	public static class AboutEvent extends AppEvent {
		public AboutEvent() {
		}
	}

	/** The user opened the preferences. */
	public static class PreferencesEvent extends AppEvent {
		public PreferencesEvent() {
		}
	}

	/** The application is asked to quit. */
	public static class QuitEvent extends AppEvent {
		public QuitEvent() {
		}
	}

	/** The system goes to or wakes from sleep. */
	public static class SystemSleepEvent extends AppEvent {
		public SystemSleepEvent() {
		}
	}

	/** The screen goes to or wakes from sleep. */
	public static class ScreenSleepEvent extends AppEvent {
		public ScreenSleepEvent() {
		}
	}

	/** The application was hidden or shown. */
	public static class AppHiddenEvent extends AppEvent {
		public AppHiddenEvent() {
		}
	}

	/** The application was opened again from the dock. */
	public static class AppReOpenedEvent extends AppEvent {
		public AppReOpenedEvent() {
		}
	}

	/** The user session became active or inactive. */
	public static class UserSessionEvent extends AppEvent {
		public UserSessionEvent() {
		}
	}

	/** The application came to or left the foreground. */
	public static class AppForegroundEvent extends AppEvent {
		public AppForegroundEvent() {
		}
	}

	/** Files handed to the application. */
	public static class FilesEvent extends AppEvent {
		private final List<File> files;

		public FilesEvent() {
			this(Collections.<File>emptyList());
		}

		FilesEvent(List<File> files) {
			this.files = files;
		}

		public List<File> getFiles() {
			return files;
		}
	}

	/** Files the application is asked to open. */
	public static class OpenFilesEvent extends FilesEvent {
		private final String searchTerm;

		public OpenFilesEvent() {
			this(Collections.<File>emptyList(), null);
		}

		public OpenFilesEvent(List<File> files, String searchTerm) {
			super(files);
			this.searchTerm = searchTerm;
		}

		public String getSearchTerm() {
			return searchTerm;
		}
	}

	/** Files the application is asked to print. */
	public static class PrintFilesEvent extends FilesEvent {
		public PrintFilesEvent() {
		}
	}

	/** An address the application is asked to open. */
	public static class OpenURIEvent extends AppEvent {
		private final URI uri;

		public OpenURIEvent() {
			this(null);
		}

		public OpenURIEvent(URI uri) {
			this.uri = uri;
		}

		public URI getURI() {
			return uri;
		}
	}

	/** A window enters or leaves the system's full-screen mode. */
	public static class FullScreenEvent extends AppEvent {
		public FullScreenEvent(Window window) {
			super(window);
		}

		public Window getWindow() {
			return (Window) getSource();
		}
	}
}
