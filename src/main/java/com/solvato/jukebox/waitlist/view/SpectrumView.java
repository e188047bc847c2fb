/*
 * Builds a spectrum display: a StackPane holding a MigPane row of spectrumSize LevelMeter bars,
 * each made with its index and the view's direction and kept in levelChannels for later updates.
 * For the UP direction the whole view is mirrored vertically through CSS. The
 * SpectrumViewController is created last, so it receives a view whose bars already exist.
 */
package com.solvato.jukebox.waitlist.view;

import com.solvato.jukebox.waitlist.controller.SpectrumViewController;

import java.util.ArrayList;

import javafx.scene.Node;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.tbee.javafx.scene.layout.MigPane;

import solvato.LevelMeter;

public class SpectrumView extends StackPane {

    /**
     * Static and not final, so a new value affects only views constructed afterwards.
     */
    public static int spectrumSize = 63;

    public final LevelMeter.Direction levelmode;
    public final MigPane levels;
    public ArrayList<LevelMeter> levelChannels = new ArrayList<LevelMeter>(spectrumSize);

    public SpectrumView(LevelMeter.Direction aLevelmode) {

        levels = new MigPane("flowx, ins 0, gap 0.5", "[fill,grow]", "[grow,fill]");

        getStyleClass().addAll(
                "spectrum-view",
                aLevelmode.label
        );

        levelmode = aLevelmode;
        if (levelmode.equals(LevelMeter.Direction.UP)) {
            setStyle("-fx-scale-y: -1.0");
        }

        for (int i = 0; i < spectrumSize; i++) {
            LevelMeter lm = new LevelMeter(i, levelmode);
            levelChannels.add(lm);
            levels.add(lm, "grow");
        }

        Region overlay = new Region();
        overlay.getStyleClass().add("overlay");

        getChildren().addAll(
                levels
        );

        SpectrumViewController svc = new SpectrumViewController(this);
    }
}
