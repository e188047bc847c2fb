/*
 * Stand-in for com.solvato.umjbrowser.UMJBrowser of the UMJBrowser library (not in the tree, no
 * registry serves it): a Swing component that shows web pages, here over the JavaFX WebView.
 */
package com.solvato.umjbrowser;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Scene;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

@SuppressWarnings("serial")
public class UMJBrowser extends JPanel {

	private WebEngine engine;

	/**
	 * Builds the web view on the JavaFX thread.
	 *
	 * @throws NoBrowserAvailableException if JavaFX cannot start here (no display, no toolkit)
	 */
	public UMJBrowser(String name) throws NoBrowserAvailableException {
		super(new BorderLayout());
		setName(name);
		final JFXPanel panel;
		try {
			panel = new JFXPanel();
		} catch (Throwable e) {
			throw new NoBrowserAvailableException("JavaFX is not available", e);
		}
		Platform.setImplicitExit(false);
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				WebView view = new WebView();
				engine = view.getEngine();
				panel.setScene(new Scene(view));
			}
		});
		add(panel, BorderLayout.CENTER);
	}

	public void loadURL(final String url) {
		Platform.runLater(new Runnable() {
			@Override
			public void run() {
				engine.load(url);
			}
		});
	}
}
