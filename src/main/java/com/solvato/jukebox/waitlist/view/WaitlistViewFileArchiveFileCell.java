/*
 * List cell that draws a BaseTrack as a cover image beside a title line and an artist line, and
 * records in a shared static map which cell last showed each track. updateItem fills or clears the
 * same three controls each time the list reuses the cell. A private slide-and-fade animation can
 * run a follow-up task once the cell has left.
 */
package com.solvato.jukebox.waitlist.view;

import java.util.HashMap;
import java.util.logging.Logger;

import javafx.animation.Animation;
import javafx.animation.FadeTransition;
import javafx.animation.ParallelTransition;
import javafx.animation.TranslateTransition;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.util.Duration;

import org.tbee.javafx.scene.layout.MigPane;

import solvato.ImageLoader;
import solvato.BaseTrack;

public class WaitlistViewFileArchiveFileCell extends ListCell<BaseTrack> {

    public static final int COVER_SIZE = 64;
    /**
     * Shared by all cells; this class only adds or overwrites entries, so a track keeps pointing
     * at the last cell that showed it even after the list reuses that cell.
     */
    public static HashMap<BaseTrack, WaitlistViewFileArchiveFileCell> cells =
          new HashMap<BaseTrack, WaitlistViewFileArchiveFileCell>();
    private final MigPane pane;

    private final Label artistLabel;
    private final Label titleLabel;
    private final ImageView imageView;
    private Logger logger = Logger.getLogger(getClass().getName());

    public WaitlistViewFileArchiveFileCell() {
        super();

        // Columns are a fixed 12-unit gap, the cover, another fixed 12-unit gap, then the text
        // taking the rest; the bottom-aligned first row and top-aligned second row make title and
        // artist meet at the vertical middle.
        pane = new MigPane("ins 0, gap 0, fill",
                "12![]" +
                        "12![fill,grow]",

                "[grow,bottom]" +
                        "[top,grow]");

        artistLabel = new Label();
        artistLabel.getStyleClass().addAll("artist");

        titleLabel = new Label();
        titleLabel.getStyleClass().addAll("title");

        imageView = new ImageView();
        imageView.getStyleClass().addAll("cover");
        // With the ratio preserved, a 300 by 200 cover is drawn at 64 by about 43.
        imageView.setFitWidth(COVER_SIZE);
        imageView.setPreserveRatio(true);

        pane.add(titleLabel, "cell 1 0,growx");
        pane.add(artistLabel, "cell 1 1,growx");
        pane.add(imageView, "cell 0 0, spany 2");

        setGraphic(pane);
    }

    private void startRemoveCellAnimation(final Runnable postTask) {
        TranslateTransition transition1 = new TranslateTransition(Duration.millis(400f), this);
        // The target is read from the width at call time, moving the cell fully out to the left;
        // the 300 ms fade ends before the 400 ms slide, so the whole run lasts 400 ms.
        transition1.setToX(-getWidth());

        FadeTransition transition2 = new FadeTransition(Duration.millis(300f), this);
        transition2.setToValue(0);
        ParallelTransition transition = new ParallelTransition();
        transition.getChildren().addAll(
              transition1, transition2
        );

        transition.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent aActionEvent) {
                if (postTask == null) {
                    return;
                }

                postTask.run();
            }
        });

        transition.play();
    }

    @Override
    protected void updateItem(final BaseTrack item, boolean empty) {
        super.updateItem(item, empty);

        // A reused cell that becomes empty must clear all three controls, or it would keep showing
        // the previous track's text and cover.
        if (empty || item == null) {
            artistLabel.setText("");
            titleLabel.setText("");
            imageView.setImage(null);
            return;
        }

        // add to map
        cells.put(item, this);

        artistLabel.setText(item.getArtist());
        titleLabel.setText(item.getTitle());
        imageView.setImage(ImageLoader.loadCover(item));
    }

    public Label getArtistLabel() {
        return artistLabel;
    }

}
