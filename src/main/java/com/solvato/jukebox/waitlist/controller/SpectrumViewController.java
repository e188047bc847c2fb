/*
 * Feeds the LevelMeters of a SpectrumView from a Gotcha player's spectrum on a background thread.
 * The constructor runs initialize, which allocates a 64-float buffer and stores the Gotcha system
 * in a static field shared by all instances. initialize also registers this controller with
 * SpectrumView2PlayerController as the left or right meter. addCurrentPlayer stops any running
 * polling thread, then starts one that every 16 ms reads 64 bins, averages a group of them per
 * meter and posts each result to the JavaFX thread. clean() ends that thread and waits for it.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.UMController_AC;
import com.solvato.jukebox.waitlist.view.SpectrumView;

import java.io.File;
import java.net.URL;
import java.nio.FloatBuffer;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.KeyFrame;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.util.Duration;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GResult;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

import solvato.BufferUtils;
import solvato.LevelMeter;
import solvato.NativePlayer;

public class SpectrumViewController extends UMController_AC
{

    /**
     * 1000/60 is about 16.67 ms, one frame at 60 Hz; fakeLevels uses it as the key frame period.
     */
    public final static double REFRESH_RATE = 1000/60.;
    private SpectrumView spectrumView;
    private GPlayer player;
    private Logger logger=Logger.getLogger(this.getClass().getName());
    private FloatBuffer spectrumBuffer;
    private Thread levelThread;
    /**
     * The polling loop checks this flag at the top of each pass: true makes it return, and the
     * flag is set back to false before each new thread starts.
     */
    private Boolean levelThreadStop = false;
    /**
     * Static, so every instance shares one system, and each initialize overwrites it.
     */
    private static GSystem system;

    public SpectrumViewController(SpectrumView sv)
    {
        this.spectrumView = sv;
        this.initialize(null,null);
    }

    public void addCurrentPlayer(int id)
    {
        try {
            player = system.retrievePlayerByID(id);
        } catch (GException e) {
            logger.log(Level.WARNING,"",e);
            return;
        }

        // Waiting for the old thread to exit keeps at most one polling loop per controller reading
        // the shared buffer.
        if( levelThread != null && levelThread.isAlive() )
        {
            synchronized (levelThreadStop) {
                levelThreadStop = true;
            }
            try {
                levelThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Cleared before the new thread starts, so a clean() right after this call still stops it.
        synchronized (levelThreadStop) {
            levelThreadStop = false;
        }

        levelThread = new Thread()
        {
            @Override
            public void run()
            {
                while (true) {

                    synchronized (levelThreadStop) {
                        if (levelThreadStop) return;
                    }

                    try {
                        // When no player is bound or the player is not playing, every meter is set
                        // to 0, so the display drops instead of freezing at the last level.
                        if (player != null && player.isPlaying()) {
                            int spectrumCurrent = 0;
                            int channel = spectrumView.levelmode.equals(LevelMeter.Direction.UP) ? 0 : 1;
                            GResult result = player.getSpectrum(spectrumBuffer, 64, channel);
                            // With n = 64 / spectrumSize, meter k averages bins k*n to k*n+n-1: 8
                            // bars give n = 8, so meter 2 uses bins 16 to 23. The meter count
                            // times n must not exceed 64, the buffer capacity.
                            int subspectrumSize = 64 / spectrumView.spectrumSize;
                            if( subspectrumSize==0 ) subspectrumSize=1;
                            if (result.equals(GResult.OK)) {
                                for (LevelMeter levelChannel : spectrumView.levelChannels) {
                                    float level = 0;
                                    for (int j = 0; j < subspectrumSize; j++) {
                                        level += spectrumBuffer.get(spectrumCurrent++);
                                    }
                                    // These are copied into final locals because the lambda can
                                    // only capture effectively final variables, and level and
                                    // subspectrumSize are both reassigned.
                                    final float flevel = level;
                                    final int fsubspectrumSize = subspectrumSize;
                                    // updateLevel touches the scene graph, so it is queued onto
                                    // the JavaFX application thread.
                                    Platform.runLater(() -> levelChannel.updateLevel(flevel / fsubspectrumSize));
                                }
                            }
                        } else {
                            for (LevelMeter levelChannel : spectrumView.levelChannels) {
                                Platform.runLater(() -> levelChannel.updateLevel(0.0));
                            }
                        }
                    } catch (GException e) {
                        logger.log(Level.WARNING, "", e);
                    }

                    try {
                        // An interrupt is only printed; the loop keeps running until the stop flag
                        // is set.
                        Thread.sleep(16);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        levelThread.start();
    }

    /**
     * Raises the stop flag and joins, so once this returns the thread queues no more updates;
     * updates already passed to runLater may still run.
     */
    public void clean()
    {
        if( levelThread != null && levelThread.isAlive() ) {
            try {
                synchronized (levelThreadStop) {
                    levelThreadStop = true;
                }
                levelThread.join();
            } catch (InterruptedException e) {
                logger.log(Level.WARNING,"",e);
            }
        }
    }

    private void demoPNPlayback()
    {
        GPlayer player=null;

        File file = new File("../_stuff/test2.mp3");
        System.out.println("file.getAbsolutePath() = " + file.getAbsolutePath());
        // Creates native player 0, loads the file and plays it with looping enabled, then binds
        // the matching Gotcha player 0 to this controller's meters.
        NativePlayer nativePlayerA = new NativePlayer(0);
        nativePlayerA.mainSoundcard= 0;
        nativePlayerA.monitorSoundcard= 0;
        nativePlayerA.setOutputVolume(10000);
        nativePlayerA.setMonitorVolume(10000);
        nativePlayerA.loadFile(file.getAbsoluteFile());

        nativePlayerA.play();

        nativePlayerA.setLoopEnabled(true,true);


        try {
            player = system.retrievePlayerByID(0);
        } catch (GException e) {
            e.printStackTrace();
        }

        try {
            addCurrentPlayer(player.getId());
        } catch (GException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void initialize(URL location, ResourceBundle resources)
    {
        spectrumBuffer = BufferUtils.createFloatBuffer(64);
        try
        {
            system = Gotcha.GetGotchaSystemInstance();
        }
        catch (GException e)
        {
            logger.log(Level.WARNING,"",e);
        }

        // UP meters take the left slot, and any other direction takes the right.
        if( spectrumView.levelmode.equals(LevelMeter.Direction.UP) ) {
            SpectrumView2PlayerController.getInstance().setSpectrumLeft( this );
        } else {
            SpectrumView2PlayerController.getInstance().setSpectrumRight( this );
        }
    }

    private void fakeLevels()
    {
        Timeline fakeLevelTimeline = new Timeline();
        fakeLevelTimeline.getKeyFrames().add(
            new KeyFrame(Duration.millis(REFRESH_RATE),
             new EventHandler<ActionEvent>() {
                @Override
                public void handle(ActionEvent event) {
                    if( spectrumView == null ) return;
                    int channel = spectrumView.levelmode.equals(LevelMeter.Direction.UP) ? 0 : 1;
                    int subspectrumSize = 64 / SpectrumView.spectrumSize;
                    if (subspectrumSize == 0) subspectrumSize = 1;

                    // Each meter gets the average of n random values in [0,1), where n is 64 /
                    // spectrumSize, raised to at least 1.
                    for (LevelMeter levelChannel : spectrumView.levelChannels)
                    {
                        float level = 0;
                        for (int j = 0; j < subspectrumSize; j++) {
                            level += Math.random();
                        }
                        // Timeline handlers run on the JavaFX thread, so updateLevel is called
                        // directly here, unlike in the polling thread.
                        levelChannel.updateLevel(level / subspectrumSize);
                    }
                    try
                    {
                        Thread.sleep(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
             }
            )
        );
        fakeLevelTimeline.setCycleCount(Timeline.INDEFINITE);
    }

    @Override
    public void initView() {

    }

    public void reset() {
    }
}
