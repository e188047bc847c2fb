/*
 * Connects the macOS application menu to the main window: Quit asks MainFrame.quit whether to go
 * ahead, About switches the start panel to its ready layout, and Preferences opens the preferences
 * dialog.
 */
package com.solvato.main.view;

import com.apple.eawt.AboutHandler;
import com.apple.eawt.AppEvent;
import com.apple.eawt.Application;
import com.apple.eawt.PreferencesHandler;
import com.apple.eawt.QuitHandler;
import com.apple.eawt.QuitResponse;

import solvato.MainFrame;
import solvato.StartPanel;

public class MacIntegration {

    public MacIntegration(final MainFrame mainWindow) {


        // enable QuitHandler
        Application.getApplication().setQuitHandler(new QuitHandler() {
            @Override
            public final void handleQuitRequestWith(AppEvent.QuitEvent aQuitEvent,
                                                    final QuitResponse response) {
                // performQuit is called only if quit runs this Runnable; when quit returns false
                // the request is cancelled and the application stays open.
                boolean quit = mainWindow.quit(false, new Runnable() {
                    @Override
                    public final void run() {
                        response.performQuit();
                    }
                });

                if (!quit) {
                    response.cancelQuit();
                }

            }
        });

        // enable about handler
        Application.getApplication().setAboutHandler(new AboutHandler() {
            @Override
            public final void handleAbout(AppEvent.AboutEvent e) {
                // Passes true to switchToReadyLayout, reusing the start panel as the About display
                // instead of a separate dialog.
                StartPanel.getInstance().switchToReadyLayout(true);
            }
        });

        // enable preferences handler
        Application.getApplication().setPreferencesHandler(new PreferencesHandler() {
            @Override
            public final void handlePreferences(AppEvent.PreferencesEvent aPreferencesEvent) {
                MainFrame.showPreferencesDialog();
            }
        });

    }
}
