/*
 * Manages the waitlist pane: a list of BaseTracks, a now-playing header with cover, title, artist
 * and length, a status label, and drag-and-drop onto the pane. initialize prepares the list, the
 * drag and key handlers and a cover rotation, and hides the drop overlay. setWaitlistItems swaps
 * in a new list on the JavaFX thread and keeps the track count in the status label current as the
 * list changes. setActualPlayerStarted and setActualPlayerStopped spin and halt the cover.
 * addFileArchiveFile hands a track to MixerFacade rather than editing the list itself.
 */
package com.solvato.jukebox.waitlist.controller;

import com.solvato.jukebox.util.UMController_AC;
import com.solvato.jukebox.waitlist.view.WaitlistViewFileArchiveFileCell;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.Set;

import javafx.animation.Interpolator;
import javafx.animation.RotateTransition;
import javafx.application.Platform;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;
import javafx.event.EventHandler;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.util.Duration;

import solvato.ImageLoader;
import solvato.MixerFacade;
import solvato.StringTriple;
import solvato.BaseTrack;
import solvato.TrackDataFormat;
import solvato.TrackGroup;
import solvato.TrackRow;
import solvato.AlbumDataFormat;
import solvato.ArchiveGroupDataFormat;

public class WaitlistViewController extends UMController_AC
{

    /**
     * The public view fields must be set before initialize, which uses waitlistView, waitlistPane,
     * currentTrackCover and addToWaitlistLabel.
     */
    public ListView<BaseTrack> waitlistView;

    public ImageView currentTrackCover;

    public Label currentTrackTitle;

    public Label currentTrackArtist;

    public Label currentTrackTime;

    public StackPane waitlistPane;
    public Label addToWaitlistLabel;
    public Label statusLabel;

    /**
     * Created in initWaitListView, so setActualPlayerStarted and setActualPlayerStopped need
     * initialize to have run first.
     */
    private RotateTransition rotateTransition ;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        initWaitListView();
    }

    public void addFileArchiveFile( BaseTrack afs )
    {
        MixerFacade.getInstance().enqueue(afs);
    }

    private void initWaitListView() {

        // This starting list has no listener, so the status count only tracks lists installed by
        // setWaitlistItems.
        waitlistView.setItems( FXCollections.observableArrayList() );
        waitlistView.setCellFactory(view -> new WaitlistViewFileArchiveFileCell() );

        initDND();

        // Makes one full linear turn every 2 s and repeats until stopped; only
        // setActualPlayerStarted starts it.
        rotateTransition = new RotateTransition(Duration.millis(2000), currentTrackCover);
        rotateTransition.setCycleCount(RotateTransition.INDEFINITE);
        rotateTransition.setFromAngle(0);
        rotateTransition.setToAngle(360);
        rotateTransition.setInterpolator(Interpolator.LINEAR);

        addToWaitlistLabel.setVisible(false);
    }

    private void initDND()
    {
        // Offers COPY only when the dragboard holds a track, archive group or album; consuming the
        // event keeps it from reaching parent nodes.
        waitlistPane.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                Set<DataFormat> cts = dragEvent.getDragboard().getContentTypes();
                if( cts.contains(TrackDataFormat.instance) ||
                    cts.contains(ArchiveGroupDataFormat.instance) ||
                    cts.contains(AlbumDataFormat.instance) ) {
                    dragEvent.acceptTransferModes(TransferMode.COPY);
                }
                dragEvent.consume();
            }
        });
        // A supported drag dims the list to 30% opacity and shows the overlay label; the exit
        // handler below restores both.
        waitlistPane.setOnDragEntered(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                Set<DataFormat> cts = dragEvent.getDragboard().getContentTypes();
                if( cts.contains(TrackDataFormat.instance) ||
                        cts.contains(ArchiveGroupDataFormat.instance) ||
                        cts.contains(AlbumDataFormat.instance) ) {
                    waitlistView.setOpacity(0.3);
                    addToWaitlistLabel.setVisible(true);
                    addToWaitlistLabel.setText("\uf055");
                }
            }
        });
        waitlistPane.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                Set<DataFormat> cts = dragEvent.getDragboard().getContentTypes();
                if( cts.contains(TrackDataFormat.instance) ||
                        cts.contains(ArchiveGroupDataFormat.instance) ||
                        cts.contains(AlbumDataFormat.instance) ) {
                    waitlistView.setOpacity(1.0);
                    addToWaitlistLabel.setVisible(false);
                }
            }
        });
        // Only track and archive-group contents are handled here; any other content, an album
        // included, ends with setDropCompleted(false).
        waitlistPane.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent dragEvent) {
                Set<DataFormat> cts = dragEvent.getDragboard().getContentTypes();
                if( cts.contains(TrackDataFormat.instance) ) {
                    TrackRow trk = (TrackRow) dragEvent.getDragboard().getContent(TrackDataFormat.instance);
                    String label = trk.getLabel();
                    // Missing bpm or key properties are created empty, so the get() calls below do
                    // not hit a null property.
                    if( trk.bpm == null ) trk.bpm = new SimpleStringProperty();
                    String bpm = trk.bpm.get();
                    if( trk.key == null ) trk.key = new SimpleStringProperty();
                    StringTriple trktriple = new StringTriple( label, bpm, trk.key.get() );
                    dragEvent.setDropCompleted(true);
                }
                else if( cts.contains(ArchiveGroupDataFormat.instance) ) {
                    TrackGroup trk = (TrackGroup) dragEvent.getDragboard().getContent(ArchiveGroupDataFormat.instance);
                    // An archive group expands through MixerFacade into its default tracks, which
                    // are appended after the current items.
                    ArrayList<? extends BaseTrack> tracks = MixerFacade.getInstance().getDefaultTracks( trk );
                    ObservableList<BaseTrack> ols = FXCollections.observableArrayList(tracks);
                    waitlistView.getItems().addAll(ols);
                    dragEvent.setDropCompleted(true);
                }
                else
                {
                    dragEvent.setDropCompleted(false);
                }
            }
        });

        waitlistView.setOnKeyReleased(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                // Backspace deletes the selected row from the list.
                if( keyEvent.getCode().equals(KeyCode.BACK_SPACE) )
                {
                    WaitlistViewController.this.removeSelectedItem();
                }
            }
        });

    }

    /**
     * Copies items into a new observable list and adds the listener before the list is shown, so
     * each later change refreshes the count. runLater lets callers use this from any thread, while
     * setItems runs on the JavaFX thread.
     */
    public void setWaitlistItems(ArrayList<? extends BaseTrack> items) {

        final ObservableList<BaseTrack> ols = FXCollections.observableArrayList( items );

        ols.addListener(new ListChangeListener()
        {
            @Override
            public void onChanged(Change c) {
                WaitlistViewController.this.refreshStatus();
            }
        });

        Platform.runLater(
            () ->
            {
                waitlistView.setItems(ols);
            }
        );
    }

    private void removeSelectedItem()
    {
        int selectedIndex = waitlistView.getSelectionModel().getSelectedIndex();
        // nothing selected
        if( selectedIndex < 0 ) return;
        waitlistView.getItems().remove(selectedIndex);
    }

    private void refreshStatus()
    {
        // For example, 12 items give the text "12 tracks".
        int trackcount = waitlistView.getItems().size();
        statusLabel.setText(String.format("%s tracks", trackcount));
    }

    public void setCurrentTrack(BaseTrack track)
    {
        // A null track leaves the header showing the previous track.
        if( track != null ) {
            this.currentTrackArtist.setText( track.getArtist() );
            this.currentTrackTitle.setText( track.getTitle() );
            this.currentTrackTime.setText( track.getLengthStr() );
            this.currentTrackCover.setImage( ImageLoader.loadCover( track ) );

            // A square clip with side fitHeight and arcs equal to that side is a circle; for
            // example, 80 px gives an 80 px disc.
            double coverSize = this.currentTrackCover.getFitHeight();
            Rectangle rectClip = new Rectangle(coverSize, coverSize);
            rectClip.setArcWidth(coverSize);
            rectClip.setArcHeight(coverSize);
            this.currentTrackCover.setClip(rectClip);

            // The snapshot bakes the circular crop into a new image with transparent corners, so
            // the clip can be removed and the rotating cover stays round.
            SnapshotParameters parameters = new SnapshotParameters();
            parameters.setFill(Color.TRANSPARENT);
            WritableImage image = this.currentTrackCover.snapshot(parameters, null);
            this.currentTrackCover.setClip(null);

            this.currentTrackCover.setImage(image);
        }
    }

    public void setStatus(String statusMessage) {
        statusLabel.setText(statusMessage);
    }

    public void removeWaitlistItem(BaseTrack track) {
        // Locks the item list, which excludes only other code that synchronizes on the same list.
        // remove drops the first equal element, and does nothing if the track is absent.
        synchronized (waitlistView.getItems()) {
            waitlistView.getItems().remove(track);
        }
    }

    @Override
    public void initView() {
    }

    public void setActualPlayerStopped() {
        rotateTransition.stop();
    }

    public void setActualPlayerStarted() {
        rotateTransition.play();
    }
}
