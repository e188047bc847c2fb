/*
 * Wires the header's search field and logo. Pressing Enter in the field trims its text and starts
 * a background SearchService. The service's handlers drive the shared progress pane taken from
 * MainViewController and pass the result list to LibraryViewController's search mode. Clicking the
 * field positions the on-screen keyboard through MixerFacade's stage, when one exists, and selects
 * the text. A Ctrl+Shift double-click on the logo toggles full screen.
 */
package com.solvato.jukebox.main.controller;

import com.solvato.jukebox.library.controller.LibraryViewController;
import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.UMController_AC;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.ResourceBundle;
import java.util.concurrent.ExecutorService;
import java.util.logging.Logger;

import javafx.beans.value.ObservableValue;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Parent;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.stage.PopupWindow;
import javafx.stage.Window;

import solvato.MainWindow;
import solvato.MixerFacade;
import solvato.SearchService;

/**
 * Controls interactions with the header view of the jukebox GUI.
 */
public class HeaderViewController extends UMController_AC {

    public Label logo;

    private Logger logger = Logger.getLogger(getClass().getName());

    @FXML
    public TextField searchField;

    private PopupWindow popupWindow;
    private ExecutorService executorService;

    /**
     * Shows the tactile keyboard, if available on the hardware.
     */
    public static void showVirtualKeyboard(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
        // The signature matches ChangeListener<Boolean>.changed, so it can be registered as a
        // method reference on a focus property. Only a change to true launches the process through
        // the Windows command shell, and any launch failure is printed rather than thrown.
        if (newValue) {
            try {
                Runtime runtime = Runtime.getRuntime();
                runtime.exec("cmd /c \"C:\\Program Files\\Common Files\\microsoft shared\\ink\\tabtip.exe\"");
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    @Override
    public void initView() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        searchField.setOnKeyReleased(new EventHandler<KeyEvent>() {

            @Override
            public void handle(KeyEvent event) {
                // Handled on key release, so each release of Enter starts a separate search. The
                // trimmed text is passed on even when it is empty.
                if (event.getCode().equals(KeyCode.ENTER)) {
                    handleSearch(searchField.getText().trim());
                }
            }
        });
        // Keeps Tab focus traversal from landing on the search field.
        searchField.setFocusTraversable(false);
        // Show the virtual keyboard for the search field, if the stage exists.
        searchField.setOnMouseClicked((event) -> {
            // Checks the static instance field first so the facade is not touched before it
            // exists. Without a facade or stage, the click still selects the text.
            if(MixerFacade.instance != null) {
                MixerFacade mixerFacade = MixerFacade.getInstance();
                if (mixerFacade.stage != null) {
                    mixerFacade.stage.positionKeyboard(true, searchField);
                }
            }
            searchField.selectAll();
        });
        logo.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                // Uses >= 2, so triple and later clicks with both modifiers held also toggle full
                // screen.
                if (event.getClickCount() >= 2 && event.isControlDown() && event.isShiftDown()) {
                    handleToggleFullscreen();
                }
            }
        });
    }

    /**
     * Returns the first popup window among the open windows if the first child of its scene root
     * contains a node with the fxvk style class. Otherwise it returns null, and popups after the
     * first are not examined.
     */
    private PopupWindow getPopupWindow() {
        Iterator<Window> windows = Window.getWindows().iterator();

        while (windows.hasNext()) {
            Window w = windows.next();
            if (w instanceof PopupWindow) {
                if (w.getScene() != null && w.getScene().getRoot() != null) {
                    Parent parent = w.getScene().getRoot();
                    if (parent.getChildrenUnmodifiable().size() > 0
                            && parent.getChildrenUnmodifiable().get(0).lookup(".fxvk") != null) {
                        return (PopupWindow) w;
                    }
                }
                return null;
            }
        }
        return null;
    }

    private void handleToggleFullscreen() {
        MixerFacade mixerFacade = MixerFacade.getInstance();
        mixerFacade.stage.toggleFullScreen();
    }

    /**
     * Handles the search for tracks.
     *
     * @param searchText keywords to match
     */
    private void handleSearch(String searchText) {
        // Hides the on-screen keyboard before searching, but only when the facade instance exists.
        if(MixerFacade.instance != null) {
            MixerFacade mixerFacade = MixerFacade.getInstance();
            MainWindow solvatoStage = mixerFacade.stage;
            solvatoStage.positionKeyboard(false, null);
        }
        // The progress pane belongs to MainViewController, so that controller must already be
        // registered with ControllerManager before a search starts.
        final ProgressIndicatorMessagePane progressIndicatorMessagePane = 
                ControllerManager.getInstance().getController(MainViewController.class).getProgressIndicatorMessagePane();
        // A fresh service per search, since a JavaFX Service can only be started from its ready
        // state.
        final SearchService searchService = new SearchService(searchText);
        searchService.setOnRunning((event) -> {
            progressIndicatorMessagePane.setVisible(true);
            // The label follows the service's messages while it runs. Of the handlers below, only
            // the failure handler unbinds it.
            progressIndicatorMessagePane.progressMessageProperty().bind(searchService.messageProperty());
        });
        searchService.setOnSucceeded((event) -> {
            // The service value is cast to a raw ArrayList and shown in the library's search mode
            // before the pane is hidden.
            ControllerManager.getInstance().getController(LibraryViewController.class).showSearchMode((ArrayList) event.getSource().getValue());
            progressIndicatorMessagePane.setVisible(false);
        });
        searchService.setOnFailed((event) -> {
            progressIndicatorMessagePane.progressMessageProperty().unbind();
            progressIndicatorMessagePane.setVisible(false);
            // A failure is only logged; the user sees the pane disappear with no result.
            logger.warning("Search failed: " + searchService.getException());
        });
        // Service handlers run on the JavaFX application thread, so the handlers above may change
        // UI nodes directly.
        searchService.start();
    }

}
