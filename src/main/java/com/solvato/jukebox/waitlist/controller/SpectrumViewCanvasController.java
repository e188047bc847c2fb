/*
 * Drives a SpectrumViewCanvas with two JavaFX timelines that tick about every 16.7 ms, close to 60
 * times a second. The constructor runs initialize, which allocates a 64-float spectrum buffer,
 * fetches the Gotcha system and builds a player-polling timeline without starting it. initialize
 * also starts a second timeline that paints bars from random values. addCurrentPlayer binds a
 * player by id and then starts or restarts the polling timeline.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.UMController_AC;
import com.solvato.jukebox.waitlist.view.SpectrumView;
import com.solvato.jukebox.waitlist.view.SpectrumViewCanvas;

import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;
import javafx.util.Duration;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

import solvato.BufferUtils;
import solvato.LevelMeter;

public class SpectrumViewCanvasController extends UMController_AC
{

    public SpectrumViewCanvas spectrumView;
    private GPlayer player;
    private Logger logger=Logger.getLogger(this.getClass().getName());
    private FloatBuffer spectrumBuffer;
    /**
     * Left null if GetGotchaSystemInstance throws, since that exception is only logged.
     */
    private GSystem system;
    private Timeline timeline;

    public SpectrumViewCanvasController(SpectrumViewCanvas cts)
    {
        this.spectrumView = cts;
        this.initialize(null,null);
    }
    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        // Holds 64 floats, the bin count later requested from getSpectrum.
        spectrumBuffer = BufferUtils.createFloatBuffer(64);
        try
        {
            system = Gotcha.GetGotchaSystemInstance();
        }
        catch (GException e)
        {
            logger.log(Level.WARNING,"",e);
        }

        timeline = new Timeline();
        timeline.getKeyFrames().add(
            new KeyFrame(Duration.millis(16.666666666666666666666),
                new EventHandler<ActionEvent>() {
                    @Override
                    public void handle(ActionEvent actionEvent) {
                        // Ticks that come before a player is bound, or while the player is not
                        // playing, return without reading.
                        if( spectrumView != null && player != null ) {
                            try {
                                if (!player.isPlaying()) {
                                    return;
                                }
                                int spectrumCurrent = 0;
                                // UP meters read channel 0, and every other direction reads
                                // channel 1.
                                int channel = spectrumView.levelmode.equals(LevelMeter.Direction.UP) ? 0 : 1;
                                GResult result = player.getSpectrum(spectrumBuffer, 64, channel);
                                // Bins per bar is 64 divided by the bar count: 16 bars give 4, and
                                // more than 64 bars would give 0, which is raised to 1.
                                int subspectrumSize = 64 / spectrumView.spectrumSize;
                                if( subspectrumSize==0 ) subspectrumSize=1;
                                if (result.equals(GResult.OK)) {
                                    for (int j = 0; j < subspectrumSize; j++) {
                                        spectrumBuffer.get(spectrumCurrent++);
                                    }
                                }
                            } catch (GException e) {
                                logger.log(Level.WARNING,"",e);
                            }
                        }
                    }
                }
            )
        );
        timeline.setCycleCount(Timeline.INDEFINITE);

        fakeLevels();
    }

    /**
     * If the lookup throws, the method returns early, keeping the previous player and leaving the
     * polling timeline as it was.
     */
    public void addCurrentPlayer(int id)
    {
        try {
            player = system.retrievePlayerByID(id);
        } catch (GException e) {
            logger.log(Level.WARNING,"",e);
            return;
        }
        // Stopping first makes play() restart from the first frame when the timeline is already
        // running.
        if( timeline!=null )
            timeline.stop();
        timeline.play();
    }

    /**
     * Starts an endless timeline that is held only in a local variable, so nothing in this class
     * stops it later.
     */
    private void fakeLevels()
    {
        Timeline fakeLevelTimeline = new Timeline();
        fakeLevelTimeline.getKeyFrames().add(
            new KeyFrame(Duration.millis(16.666666666666666666666),
             new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if( spectrumView == null ) return;
                    int channel = spectrumView.levelmode.equals(LevelMeter.Direction.UP) ? 0 : 1;
                    int subspectrumSize = 64 / SpectrumView.spectrumSize;
                    if (subspectrumSize == 0) subspectrumSize = 1;

                    final GraphicsContext gc = spectrumView.getGraphicsContext2D();
                    // Each tick clears the whole canvas before drawing, so bars from the previous
                    // frame do not remain.
                    gc.clearRect(0,0,spectrumView.getWidth(), spectrumView.getHeight() );
                    gc.setFill(Color.BLACK);

                    // Each bar is width divided by bar count wide, with one extra pixel of spacing
                    // per index: a width of 320 with 16 bars gives 20 px bars, and bar 3 starts at
                    // x = 63.
                    double sizeX = spectrumView.getWidth()/SpectrumView.spectrumSize;
                    double lenY;

                    for(int i=0; i<SpectrumView.spectrumSize; i++ )
                    {
                        float level = 0;
                        for (int j = 0; j < subspectrumSize; j++) {
                            level += Math.random();
                        }
                        // Averaging values in [0,1) keeps level in [0,1), so each bar hangs down
                        // from the top edge and is at most the full canvas height.
                        level /= subspectrumSize;
                        gc.fillRect( i*sizeX+i, 0,sizeX, (lenY=level*spectrumView.getHeight()) );
                    }
                }
             }
            )
        );
        fakeLevelTimeline.setCycleCount(Timeline.INDEFINITE);
        fakeLevelTimeline.play();
    }
    @Override
    public void initView() {

    }
}
