/*
 * A MigPane that loads its own FXML layout with itself as both root and controller, so the
 * layout's indicator and label fill its public fields. It is mouse transparent, so clicks reach
 * the nodes beneath it. Its message text is exposed as a property so it can be bound to a running
 * task's message.
 */
package com.solvato.jukebox.main.view;

import java.io.IOException;
import java.net.URL;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.StringProperty;
import javafx.fxml.FXMLLoader;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;

import org.tbee.javafx.scene.layout.fxml.MigPane;

public class ProgressIndicatorMessagePane extends MigPane implements Initializable {

    public ProgressIndicator progressIndicator;
    public Label progressMessage;

    private Logger logger = Logger.getLogger(getClass().getName());

    public ProgressIndicatorMessagePane() {
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("/com/solvato/jukebox/res/layout/ProgressIndicatorMessagePane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        // Applied even if loading failed.
        setMouseTransparent(true);
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
    }

    public String getProgressMessage() {
        return progressMessage.getText();
    }

    public void setProgressMessage(String progressMessage) {
        this.progressMessage.setText(progressMessage);
    }

    /**
     * Returns the label's own text property. While it is bound, setProgressMessage would throw,
     * because a bound JavaFX property cannot be set.
     */
    public StringProperty progressMessageProperty() {
        return progressMessage.textProperty();
    }

    /**
     * With true, the pane becomes visible but the label is hidden, so only the indicator shows.
     * With false, the whole pane is hidden, and the label's visibility only takes effect when the
     * pane is shown again in some other way.
     */
    public void showProgressIndicator(boolean show) {
        this.setVisible(show);
        progressMessage.setVisible(!show);
    }
}
