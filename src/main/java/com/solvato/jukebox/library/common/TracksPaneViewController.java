/*
 * Drives the pop-up pane that lists a track group's tracks. showPlaylist fills the list, the
 * labels and the cover from the group and its grid cell, then scales the pane open; a click on the
 * pane root scales it closed. A track picked through AddTrackPopup first flies as a spinning cover
 * from its list cell to the end of the waitlist. Only when that flight ends is it added to
 * WaitlistViewController. Dragging the cover puts the shown group on the dragboard, and
 * cover-cache events refresh matching rows.
 */
package com.solvato.jukebox.library.common;

import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.UMController_AC;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;
import com.solvato.jukebox.waitlist.view.WaitlistViewFileArchiveFileCell;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.ResourceBundle;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.DataFormat;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.scene.layout.StackPane;
import javafx.util.Duration;

import org.controlsfx.control.GridCell;
import org.tbee.javafx.scene.layout.fxml.MigPane;

import solvato.AddTrackPopup;
import solvato.ArchiveGroupDataFormat;
import solvato.CoverCache;
import solvato.CoverCreatedListener;
import solvato.GroupGridCell;
import solvato.ImageLoader;
import solvato.MixerFacade;
import solvato.BaseTrack;
import solvato.TrackGroup;
import solvato.TrackListCell;

public class TracksPaneViewController extends UMController_AC
        implements CoverCreatedListener
{
    private final static Number MAX_HEIGHT = 600;

    /**
     * These public nodes are used in initialize without being assigned here, so they must be
     * supplied by the FXML load.
     */
    public ListView tracksListView;

    public MigPane content;

    public MigPane tracksPaneViewRoot;

    public Button addToPlaylistButton;

    public Label nameLabel;

    public Label descriptionLabel;

    public ImageView cover;

    /**
     * The group shown last; the cover drag handler reads it, and it stays null until the first
     * showPlaylist call.
     */
    private TrackGroup fileArchiveGroup;
    /**
     * Holds the running open animation so that a new open can stop it first.
     */
    private Timeline timeline;

    public void initialize(URL location, ResourceBundle resources)
    {
        // Any click that reaches the root's handler hides the pane.
        tracksPaneViewRoot.setOnMouseClicked(new EventHandler<MouseEvent>()
                {
                    @Override
                    public void handle(MouseEvent event)
                    {
                        hideAlbum();
                    }
                });

        // One popup is shared by all cells. Its action works on the list's current selection, not
        // on the cell that opened it.
        final AddTrackPopup trackActions = new AddTrackPopup(this::addSelectedFileArchiveFileToWaitlist);

        tracksListView.setCellFactory(
                listView -> new TrackListCell(trackActions)
        );

        cover.setOnDragDetected(new EventHandler<MouseEvent>()
                {
                    @Override
                    public void handle(MouseEvent event)
                    {
                        /* drag was detected, start drag-and-drop gesture*/

                        Dragboard db = cover.startDragAndDrop(TransferMode.COPY);

                        // A drag view is set only when a cover image exists; without one the drag
                        // still starts.
                        if (cover.getImage() != null)
                            db.setDragView(cover.getImage(), event.getX(), event.getY());
                        /* put the group on the dragboard */
                        java.util.Map<DataFormat, Object> content = new HashMap<DataFormat, Object>();
                        // The group object itself goes on the dragboard under
                        // ArchiveGroupDataFormat.instance, and drop targets read it with that same
                        // format.
                        content.put(ArchiveGroupDataFormat.instance, fileArchiveGroup);
                        db.setContent(content);

                        // Consuming the event stops parent nodes from starting a drag of their
                        // own.
                        event.consume();
                    }
                });

        CoverCache.getInstance().addListener(this);
    }

    public void addSelectedFileArchiveFileToWaitlist()
    {
        System.out.println("tracksListView.hashCode() = " + tracksListView.hashCode());
        // The cast relies on the list holding BaseTrack items, which showPlaylist provides.
        final BaseTrack fileArchiveFile = (BaseTrack) (tracksListView.getSelectionModel().getSelectedItem());

        // With nothing selected, neither the animation nor the waitlist addition happens.
        if (fileArchiveFile == null)
            return;

        // The addition waits for the animation's end callback. The flight target is therefore
        // computed from the waitlist as it was before this track was added.
        showPlaylistTrackToWaitlistAnimation(fileArchiveFile, new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ControllerManager.getInstance().getController(WaitlistViewController.class)
                        .addFileArchiveFile(fileArchiveFile);
                    }
                }
        );
    }

    /**
     * Stopping the previous timeline keeps two animations from writing the scale properties at
     * once. At 1 ms the root becomes visible and the content is at scale 0; by 200 ms the content
     * is at full size.
     */
    private void showOpenAnimation(GridCell cell)
    {

        if (timeline != null)
            timeline.stop();

        timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);

        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(1),
                        new KeyValue(tracksPaneViewRoot.visibleProperty(), true),
                        new KeyValue(content.scaleXProperty(), 0),
                        new KeyValue(content.scaleYProperty(), 0)
                        ),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(content.scaleXProperty(), 1),
                        new KeyValue(content.scaleYProperty(), 1)
                )
        );

        timeline.play();
    }

    public void showPlaylist(TrackGroup fileArchiveGroup, GroupGridCell cell)
    {
        this.fileArchiveGroup = fileArchiveGroup;

        // The result is copied into a new observable list, so later changes to it do not reach the
        // ListView.
        ArrayList<? extends BaseTrack> fileArchiveFiles = MixerFacade.getInstance().getTracks(fileArchiveGroup, -1);

        ObservableList observableList = FXCollections.observableArrayList(fileArchiveFiles);
        tracksListView.setItems(observableList);

        nameLabel.setText(fileArchiveGroup.getName());

        // The count comes from the copied list; for example, 12 tracks give "12 Tracks".
        descriptionLabel.setText(String.format("%d Tracks", observableList.size()));
        // The cover is taken from the grid cell's current image, not loaded again.
        cover.setImage(cell.coverView.getImage());

        // This replays the open animation and stops one that is still running.
        showOpenAnimation(cell);
    }

    /**
     * Shrinks the content from its current scale to 0 over 200 ms. A boolean key value switches
     * only at its frame's time, so the root stays visible for the whole shrink and is hidden at
     * 200 ms. This timeline is local, not the field.
     */
    public void hideAlbum()
    {

        Timeline timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);

        timeline.getKeyFrames().addAll(

                new KeyFrame(Duration.millis(200),
                        new KeyValue(content.scaleXProperty(), 0),
                        new KeyValue(content.scaleYProperty(), 0),
                        new KeyValue(tracksPaneViewRoot.visibleProperty(), false)
                )
        );

        timeline.play();

    }

    /**
     * Other hide variant: the track list is hidden at 0 ms and the content's maximum width and
     * height shrink to 0 over 200 ms. The root stays visible, and showOpenAnimation only changes
     * scale, so these maximum sizes stay at 0.
     */
    public void hideAlbum3()
    {

        Timeline timeline = new Timeline();
        timeline.setCycleCount(1);
        timeline.setAutoReverse(false);

        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0),
                        new KeyValue(tracksListView.visibleProperty(), false)
                        ),
                new KeyFrame(Duration.millis(200),
                        new KeyValue(content.maxWidthProperty(), 0),
                        new KeyValue(content.maxHeightProperty(), 0)
                )
        );

        timeline.play();

    }

    /**
     * Flies a copy of the track's cover from its list cell to the waitlist while it spins, then
     * removes it and runs finishedCallback.
     */
    private void showPlaylistTrackToWaitlistAnimation(BaseTrack track, Runnable finishedCallback)
    {

        Image image = ImageLoader.loadCover(track);

        final ImageView imageView = new ImageView(image);
        imageView.setFitWidth(64.0);
        imageView.setPreserveRatio(true);
        // The scene root must be a StackPane for this cast; the temporary image view is added
        // there so it draws above the panes.
        StackPane rootPane = (StackPane) MixerFacade.getInstance().getScene().getRoot();
        // The flying image is added to the scene root and removed when the timeline ends.
        rootPane.getChildren().add(imageView);

        ControllerManager controllerManager = ControllerManager.getInstance();
        WaitlistViewController controller = controllerManager
                .getController(WaitlistViewController.class);

        // Fallback target: the waitlist pane itself
        Bounds b1 = controller.waitlistPane.localToScene(controller.waitlistPane.getBoundsInLocal());

        // The start point and start width come from the list cell registered for this track, taken
        // from its cover view in scene coordinates.
        TrackListCell cell = TrackListCell.cellsByTrack.get(track);
        Bounds bounds = cell.coverView.localToScene(cell.coverView.getLayoutBounds());

        // Target the position right below the last waitlist entry, if there is one.
        ListView waitlistView = (ListView) controllerManager.getController(WaitlistViewController.class).waitlistView;
        ObservableList<BaseTrack> tracks = waitlistView.getItems();

        WaitlistViewFileArchiveFileCell waitlistViewFileArchiveFileCell = null;

        // The target is below the waitlist's last entry when that entry has a registered cell; an
        // empty waitlist or an unregistered entry falls back to the pane's corner.
        if (tracks.size() > 0)
        {
            BaseTrack fileArchiveFile = tracks.get(tracks.size() - 1);
            waitlistViewFileArchiveFileCell = WaitlistViewFileArchiveFileCell.cells.get(fileArchiveFile);
        }

        double targetX;
        double targetY;
        if (waitlistViewFileArchiveFileCell != null)
        {
            Bounds b = waitlistViewFileArchiveFileCell.localToScene(
                    waitlistViewFileArchiveFileCell.getLayoutBounds());
            targetX = b.getMinX();
            // The bottom edge of the last cell is used; for example, minY 300 and height 40 give a
            // targetY of 340.
            targetY = b.getMinY() + b.getHeight();
        }
        else
        {
            targetX = b1.getMinX();
            targetY = b1.getMinY();
        }

        double originX = bounds.getMinX();
        double originY = bounds.getMinY();
        double width = bounds.getWidth();

        // One turn takes 2000 ms and runs linearly without end, so during the 500 ms flight the
        // image turns about 90 degrees.
        final RotateTransition rotationAnimation = new RotateTransition(Duration.millis(2000), imageView);
        rotationAnimation.setByAngle(360);
        rotationAnimation.setCycleCount(Timeline.INDEFINITE);
        rotationAnimation.setInterpolator(Interpolator.LINEAR);
        rotationAnimation.setAutoReverse(false);

        // The rotation never ends, so this parallel transition would never finish by itself; the
        // flight timeline's onFinished stops it explicitly.
        final ParallelTransition parallel = new ParallelTransition();

        final Timeline timeline = new Timeline();

        // At 0 ms the image is shown at the origin with the cell cover's width. By 500 ms it eases
        // out to the target and shrinks to 64 pixels wide.
        timeline.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0),
                        new KeyValue(imageView.translateXProperty(), originX),
                        new KeyValue(imageView.translateYProperty(), originY),
                        new KeyValue(imageView.fitWidthProperty(), width),
                        new KeyValue(imageView.visibleProperty(), true)
                ),
                new KeyFrame(Duration.millis(500),
                        new KeyValue(imageView.translateXProperty(), targetX, Interpolator.EASE_OUT),
                        new KeyValue(imageView.translateYProperty(), targetY, Interpolator.EASE_OUT),
                        new KeyValue(imageView.fitWidthProperty(), 64.0, Interpolator.EASE_OUT)
                )
        );

        timeline.setOnFinished(new EventHandler<ActionEvent>()
                {
                    @Override
                    public void handle(ActionEvent event)
                    {
                        // Finish animation
                        parallel.stop();
                        // The temporary view is removed after the spin stops, so each flight
                        // leaves no node behind in the scene root.
                        rootPane.getChildren().remove(imageView);

                        // A null callback is allowed, and then the animation only cleans up.
                        if (finishedCallback != null)
                            finishedCallback.run();

                    }
                }
        );

       parallel.getChildren().addAll(timeline, rotationAnimation);
        parallel.play();
    }

    @Override
    public void initView()
    {
    }

    /**
     * Rows are refreshed only while the list is visible; covers created while it is hidden are
     * skipped.
     */
    @Override
    public void coverCreated(BaseTrack fileArchiveFile)
    {

        // Only refresh the cell while the list is visible.
        if (tracksListView.isVisible() == false)
            return;

        // The index is computed now, and the replacement is posted to the FX thread, so the list
        // is changed only on that thread.
        final int i = tracksListView.getItems().indexOf(fileArchiveFile);
        if (i >= 0)
        {
            Platform.runLater(() ->
            {
                // Setting the same track at its index fires a replace change, so that row's cell
                // is rebuilt with the new cover.
                tracksListView.getItems().set(i, fileArchiveFile);
            });
        }
    }

}
