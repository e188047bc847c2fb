/*
 * Controls the main view's overlay hints and exposes the progress pane that other controllers
 * fetch. showHint animates a hint's opacity while it scales and spins the hint's content, all in
 * parallel. The global hint's headline and text are filled from Messages entries before it
 * appears. Clicking the global hint dismisses it. The welcome hint's two actions either hide it at
 * once and toggle full screen, or animate it away.
 */
package com.solvato.jukebox.main.controller;

import com.solvato.jukebox.main.view.ProgressIndicatorMessagePane;
import com.solvato.jukebox.util.UMController_AC;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.ScaleTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.Node;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.util.Duration;

import org.tbee.javafx.scene.layout.fxml.MigPane;

import solvato.MixerFacade;
import solvato.Messages;

public class MainViewController extends UMController_AC {

    @FXML
    public ProgressIndicatorMessagePane progressIndicatorMessagePane;

    @FXML
    public MigPane globalHint;

    @FXML
    public MigPane globalHintContent;

    @FXML
    public Text globalHintHeadline;

    @FXML
    public Text globalHintText;
    
    @FXML
    public MigPane welcomeHint;
    
    @FXML
    public MigPane welcomeHintContent;

    @Override
    public void initView() {
    }

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        // Any click hides the hint. Passing false skips the text update and only runs the hide
        // animation.
        globalHint.setOnMouseClicked(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                showAlreadyPlayedHint(false);
            }
        });
    }

    /**
     * HeaderViewController fetches this pane to show search progress.
     */
    public ProgressIndicatorMessagePane getProgressIndicatorMessagePane() {
        return progressIndicatorMessagePane;
    }
    
    public void showGlobalHint(boolean show){
        showHint(globalHint, globalHintContent, show);
    }
    
    private void showHint(Node hint, Node content, boolean show){
        if(show){
            // No start value is set, so the fade runs from the current opacity up to 1 over 350
            // ms.
            FadeTransition fade = new FadeTransition(Duration.millis(350), hint);
            fade.setToValue(1d);
            
            // Content grows from 0 to full size on X and Y. On Z, setByZ(1) from a start of 0 also
            // ends at 1, because no Z end value is set.
            ScaleTransition scale = new ScaleTransition(Duration.millis(350), content);
            scale.setFromX(0d);
            scale.setFromY(0d);
            scale.setFromZ(0d);
            scale.setToX(1d);
            scale.setToY(1d);
            scale.setByZ(1d);
            
            // The 200 ms spin ends before the 350 ms fade and scale. The parallel group lasts as
            // long as its longest child, 350 ms.
            RotateTransition rotate = new RotateTransition(Duration.millis(200), content);
            rotate.setToAngle(360);
            rotate.setFromAngle(0);
            ParallelTransition parallelTransition = new ParallelTransition(fade, scale, rotate);
            parallelTransition.play();
            // Made visible right after play starts, so the rising opacity can be seen from the
            // first frame.
            hint.setVisible(true);
        } else {
            // Visibility is cleared only when the 200 ms fade finishes. Until then the hint is
            // still drawn and still receives clicks.
            FadeTransition fade = new FadeTransition(Duration.millis(200), hint);
            fade.setToValue(0d);
            fade.setOnFinished(event -> hint.setVisible(false));
            // With no start values, the content shrinks from its current size to 0 on X and Y.
            // setByZ(0) leaves Z unchanged.
            ScaleTransition scale = new ScaleTransition(Duration.millis(200), content);
            scale.setToX(0d);
            scale.setToY(0d);
            scale.setByZ(0d);
            // Spins back from 360 to 0, mirroring the show animation.
            RotateTransition rotate = new RotateTransition(Duration.millis(200), content);
            rotate.setToAngle(0);
            rotate.setFromAngle(360);
            ParallelTransition parallelTransition = new ParallelTransition(fade, scale, rotate);
            parallelTransition.play();
        }
    }
    
    public void showAlreadyPlayedHint(boolean show){
        if(show){
            // A space is appended so the headline stays apart from the text that follows it.
            // invalidateGrid makes the MigPane lay out again for the new text lengths.
            globalHintHeadline.setText(Messages.getInstance().getString("jukebox/message[@id='sorry']", true) + " ");
            globalHintText.setText(Messages.getInstance().getString("jukebox/message[@id='track_last_3_days']", true));
            globalHintContent.invalidateGrid();
        }
        showGlobalHint(show);
    }
    
    public void showAlreadyInPlaylistHint(boolean show){
        if(show){
            globalHintHeadline.setText(Messages.getInstance().getString("jukebox/message[@id='sorry']", true) + " ");
            globalHintText.setText(Messages.getInstance().getString("jukebox/message[@id='track_already_in_playlist']", true));
            globalHintContent.invalidateGrid();
        }
        showGlobalHint(show);
    }
    
    /**
     * Hides the welcome hint at once with no animation, unlike handleUseWindowMode.
     */
    public void handleUseFullscreenMode(ActionEvent event) {
        welcomeHint.setVisible(false);
        MixerFacade mixerFacade = MixerFacade.getInstance();
        mixerFacade.stage.toggleFullScreen();
        
    }
    
    public void handleUseWindowMode(ActionEvent event) {
        showHint(welcomeHint,welcomeHintContent,false);
    }
}
