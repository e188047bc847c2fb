/*
 * Lays out one track's number, cover, title, artist, duration and play statistics in a list cell,
 * and opens the shared add-track popup when the cell is selected or clicked without dragging.
 * Covers come from the cover cache, which answers null while it loads one in the background. Each
 * filled cell records itself in a static map keyed by track.
 */
package solvato;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.GlassRobot;

import java.util.HashMap;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.ListCell;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;

import org.tbee.javafx.scene.layout.MigPane;

public final class TrackListCell extends ListCell<BaseTrack> {
    /**
     * Last cell that showed each track; entries are only added here, so a reused cell may stay
     * mapped under tracks it no longer shows.
     */
    public static HashMap<BaseTrack, TrackListCell> cellsByTrack = new HashMap<>();
    
    private final Label trackNoLabel;
    private final Label titleLabel;
    private final Label durationLabel;
    public final ImageView coverView;
    private final Label artistLabel;
    private final Label playStatsLabel;
    private final CoverCache coverCache;
    double pressY = 0;
    final static GlassRobot robot = Application.GetApplication().createRobot();
    /**
     * True while the pointer is inside this cell; set by the enter and exit handlers.
     */
    boolean hovering;
    
    @Override
    public void updateIndex(int index) {
        // Set before the superclass update, which calls updateItem and blanks the number for an
        // empty cell; index 0 shows as 1.
        this.trackNoLabel.setText(String.valueOf(index + 1));
        super.updateIndex(index);
    }
           
    @Override
    protected void updateItem(BaseTrack track, boolean empty) {
        super.updateItem(track, empty);

        if ((!empty) && (track != null)) {
            cellsByTrack.put(track, this);
            
            this.titleLabel.setText(track.getTitle());
            this.artistLabel.setText(track.getArtist());
            this.durationLabel.setText(track.getLengthStr());
            this.playStatsLabel.setText(String.format("%d times played, last %s", 
                    track.getHits(),
                    PlayDateFormatter.getInstance().format(track.getLastPlayed())));
            // getCover returns null for a track not cached yet and queues it, so the cover stays
            // blank until the cell updates again.
            this.coverView.setImage(this.coverCache.getCover(track));
        } else {
            this.coverView.setImage(null);
            this.trackNoLabel.setText("");
            this.titleLabel.setText("");
            this.artistLabel.setText("");
            this.durationLabel.setText("");
            this.playStatsLabel.setText("");
        }
    }
    
    public TrackListCell(final AddTrackPopup popup) {
        this.coverCache = CoverCache.getInstance();
        final StackPane sp = new StackPane();
        // Columns are a fixed 25-pixel number, the cover, a growing title/artist column and
        // right-aligned duration/stats; the growing outer rows keep the two text rows vertically
        // centered.
        final MigPane pane = new MigPane("ins 0, gap 0", "[25!,center]14![]14![fill,grow]10![right]", "[fill,grow][][][fill,grow]");

        trackNoLabel = new Label();
        trackNoLabel.getStyleClass().addAll("trackNo");

        titleLabel = new Label();
        titleLabel.getStyleClass().addAll("title");

        artistLabel = new Label();
        artistLabel.getStyleClass().addAll("artist");

        durationLabel = new Label();
        durationLabel.getStyleClass().addAll("duration");

        coverView = new ImageView();
        coverView.getStyleClass().addAll("cover");
        coverView.setFitWidth(50);
        coverView.setPreserveRatio(true);

        playStatsLabel = new Label();
        playStatsLabel.getStyleClass().addAll("playStats");

        pane.add(trackNoLabel, "cell 0 1,spany 2");
        pane.add(coverView, "cell 1 0,spany 4");
        pane.add(titleLabel, "cell 2 1, grow");
        pane.add(artistLabel, "cell 2 2, grow");
        pane.add(durationLabel, "cell 3 1");
        pane.add(playStatsLabel, "cell 3 2");

        StackPane.setAlignment(pane, Pos.CENTER_LEFT);

        this.setOnMouseEntered((event) -> {
            hovering = true;
        });
        
        this.setOnMouseExited((event) -> {
            hovering = false;
        });
        this.selectedProperty().addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue observable, Boolean oldValue, Boolean newValue) {
                // Acts only on becoming selected; centers the popup on the cell, or on the pointer
                // when it is over the cell.
                if (isSelected()) {
                    final Bounds b1 = getBoundsInLocal();
                    final Bounds b = localToScreen(b1);
                    double x = b.getMinX() + (b.getWidth() / 2);
                    double y = b.getMinY() + (b.getHeight() / 2);
                    
                    // use the mouse position when the pointer is over this cell
                    if (hovering) {
                        x = robot.getMouseX();
                        y = robot.getMouseY();
                    }
                    
                    popup.showAt(TrackListCell.this, x, y);
              }
            }
        });
        
        setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Repositions the popup to the press point and remembers Y for the release check.
                pressY = event.getY();
                popup.moveTo(event.getScreenX(), event.getScreenY());
            }
        });

        setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Example: press at y=5 and release at y=18 moves 13 pixels, over the 10-pixel
                // limit, so no popup; a release at y=12 would open it.
                final double y = event.getY();

                // treat larger vertical moves as scrolling, not as a click
                if (Math.abs(y - pressY) > 10) {
                    return;
                }

                // Showing only when hidden lets a click on an already selected row, which fires no
                // selection change, still bring the popup back.
                if (!popup.isShowing()) {
                    popup.showAt(TrackListCell.this, event.getScreenX(), event.getScreenY());
                }
            }
        });

        sp.getChildren().addAll(pane);
        setGraphic(sp);
    }
}
