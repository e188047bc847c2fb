/*
 * Canvas form of the spectrum display: a fixed 500 by 100 canvas with the same style classes and
 * UP mirroring as SpectrumView, handed to a SpectrumViewCanvasController once its size and
 * direction are set.
 */
package com.solvato.jukebox.waitlist.view;

import com.solvato.jukebox.waitlist.controller.SpectrumViewCanvasController;

import javafx.scene.canvas.Canvas;

import solvato.LevelMeter;

public class SpectrumViewCanvas extends Canvas {

    public static int spectrumSize = 63;

    public LevelMeter.Direction levelmode;

    public SpectrumViewCanvas(LevelMeter.Direction aLevelmode) {
        super();

        getStyleClass().addAll(
                "spectrum-view",
                aLevelmode.label
        );

        levelmode = aLevelmode;
        if (levelmode.equals(LevelMeter.Direction.UP)) {
            setStyle("-fx-scale-y: -1.0");
        }

        setWidth(500d);
        setHeight(100d);

        SpectrumViewCanvasController svc = new SpectrumViewCanvasController(this);
    }

}
