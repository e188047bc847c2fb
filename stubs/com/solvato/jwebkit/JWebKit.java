/*
 * Stand-in for com.solvato.jwebkit.JWebKit of the JWebKit browser library (not in the tree, no
 * registry serves it): a Swing component that shows web pages, here over the JavaFX WebView.
 */
package com.solvato.jwebkit;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.concurrent.Worker;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

@SuppressWarnings("serial")
public class JWebKit extends JFXPanel {

	private static final Logger logger = Logger.getLogger(JWebKit.class.getName());

	private final List<JWebKitListener> listeners = new CopyOnWriteArrayList<JWebKitListener>();
	private volatile boolean openExternalLinksInDesktop;
	/** The host of the page loaded through loadURL; links to other hosts count as external. */
	private volatile String host;
	private WebEngine engine;

	/** Builds the web view on the JavaFX thread; the JFXPanel constructor has started that thread. */
	public JWebKit() {
		Platform.setImplicitExit(false);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				WebView view = new WebView();
				engine = view.getEngine();
				engine.getLoadWorker().stateProperty().addListener((obs, old, state) -> {
					if (state == Worker.State.SCHEDULED) {
						fire(true);
					} else if (state == Worker.State.SUCCEEDED) {
						fire(false);
					}
				});
				engine.locationProperty().addListener((obs, old, location) -> openExternally(location));
				setScene(new Scene(view));
			}
		});
	}

	public void setOpenExternalLinksInDesktop(boolean open) {
		openExternalLinksInDesktop = open;
	}

	public void addJWebKitListener(JWebKitListener listener) {
		listeners.add(listener);
	}

	public void loadURL(final String url) {
		host = hostOf(url);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.load(url);
			}
		});
	}

	/** Unloads the page, so the view holds no page once its window is gone. */
	public void close() {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.load(null);
			}
		});
	}

	/** A link to another host than the loaded page's is stopped here and opened in the desktop browser. */
	private void openExternally(String location) {
		String target = hostOf(location);
		if (!openExternalLinksInDesktop || host == null || target == null || target.equalsIgnoreCase(host)) {
			return;
		}
		Platform.runLater(() -> engine.getLoadWorker().cancel());
		try {
			if (Desktop.isDesktopSupported()) {
				Desktop.getDesktop().browse(new URI(location));
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	private static String hostOf(String url) {
		try {
			return url == null ? null : new URI(url).getHost();
		} catch (Exception e) {
			return null;
		}
	}

	/** Tells the listeners on the Swing thread. */
	private void fire(final boolean started) {
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				for (JWebKitListener l : listeners) {
					if (started) {
						l.didStartProvisionalLoadForFrame();
					} else {
						l.didFinishLoadForFrame();
					}
				}
			}
		});
	}
}
