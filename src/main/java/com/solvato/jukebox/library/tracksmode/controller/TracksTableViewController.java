/*
 * Drives the tracks table. initialize sets up the columns, the placeholder labels, the add-track
 * popup and the mouse and key handlers, and registers with CoverCache for cover updates. Selecting
 * a row, or a tap without a drag, shows the AddTrackPopup near the row or the pointer. The popup's
 * action, like Enter, animates the selected track's cover toward the waitlist pane and then hands
 * the track to WaitlistViewController on the FX thread. initView runs the inherited loadData task
 * and, once it succeeds, sorts by play count descending; search results replace the items directly
 * and switch the empty-table placeholder.
 */
package com.solvato.jukebox.library.tracksmode.controller;

import com.sun.glass.ui.Application;
import com.sun.glass.ui.GlassRobot;
import com.solvato.jukebox.library.common.CommonDataController;
import com.solvato.jukebox.library.tracksmode.view.TracksTableView;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.waitlist.controller.WaitlistViewController;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.animation.Interpolator;
import javafx.animation.KeyFrame;
import javafx.animation.KeyValue;
import javafx.animation.ParallelTransition;
import javafx.animation.RotateTransition;
import javafx.animation.Timeline;
import javafx.application.Platform;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.Worker;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.BoundingBox;
import javafx.geometry.Bounds;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TablePosition;
import javafx.scene.control.TableView;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.StackPane;
import javafx.util.Callback;
import javafx.util.Duration;

import solvato.AddTrackPopup;
import solvato.CoverCache;
import solvato.CoverCreatedListener;
import solvato.CoverImageCell;
import solvato.ImageLoader;
import solvato.MixerFacade;
import solvato.PlayDateFormatter;
import solvato.RowNumberCell;
import solvato.BaseTrack;

public class TracksTableViewController extends CommonDataController implements CoverCreatedListener {

    /**
     * Reads the global pointer position in screen coordinates, which the selection listener uses
     * to decide where the popup appears; it is created once, when the class loads.
     */
    private static final GlassRobot robot = Application.GetApplication().createRobot();
    private final CoverCache coverService;

    public TableView<BaseTrack> tracksTable;

    public TableColumn artistColumn;
    public TableColumn titleColumn;
    public TableColumn<BaseTrack, String> lengthColumn;
    public TableColumn noColumn;
    public TableColumn<BaseTrack, String> playCountColumn;
    public TableColumn lastPlayedColumn;

    public TableColumn<BaseTrack, Image> coverColumn;

    public TracksTableView tracksListView;
    public StackPane tracksTableView;

    /**
     * Local y of the last mouse press, compared on release to tell a tap from a vertical drag.
     */
    private double touchStartY = 0;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private Label noSearchResultsLabel;
    private Label noTracksLabel;
    private AddTrackPopup menu;
    /**
     * Set by the selection listener when the pointer lies inside the selected row's horizontal
     * band across the table.
     */
    private boolean mouseInCell;

    public TracksTableViewController() {
        coverService = CoverCache.getInstance();
    }

    @SuppressWarnings("unchecked")
    public void initialize(URL location, ResourceBundle resources) {
        // The popup's action is addSelectedTrackToWaitlist, so choosing it acts on whatever row is
        // selected at that moment.
        menu = new AddTrackPopup(this::addSelectedTrackToWaitlist);

        noSearchResultsLabel = new Label("No Search Results");
        noSearchResultsLabel.getStyleClass().add("noSearchResults");

        noTracksLabel = new Label("No Tracks");
        noTracksLabel.getStyleClass().add("noTracks");

        // Default placeholder; setTracks restores it and setSearchResultTracks replaces it with
        // the no-search-results label.
        tracksTable.setPlaceholder(noTracksLabel);

        artistColumn.setCellValueFactory(new PropertyValueFactory<BaseTrack, String>("artist"));
        titleColumn.setCellValueFactory(new PropertyValueFactory<BaseTrack, String>("title"));
        lengthColumn.setStyle("-fx-text-align:right;");
        lengthColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<BaseTrack, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<BaseTrack, String> data) {
                        return new SimpleStringProperty(data.getValue().getLengthStr());
                    }
                }
        );
        lengthColumn.setPrefWidth(70);
        lengthColumn.setMaxWidth(200);
        lengthColumn.setMinWidth(70);

        coverColumn.setCellValueFactory(new Callback<TableColumn.CellDataFeatures<BaseTrack, Image>, ObservableValue<Image>>() {
            @Override
            public ObservableValue<Image> call(TableColumn.CellDataFeatures<BaseTrack, Image> data) {
                // The cover is fetched from CoverCache each time a cell asks for its value;
                // coverCreated re-sets the row so that this lookup runs again.
                return new SimpleObjectProperty<Image>(coverService.getCover(data.getValue()));
            }
        });
        // CoverImageCell.cellsByIndex maps row indexes to these cells, and the popup and the
        // animation use it to find a row's on-screen bounds.
        coverColumn.setCellFactory(column -> {
            return new CoverImageCell();
        });

        coverColumn.setMaxWidth(60);
        coverColumn.setMinWidth(60);
        coverColumn.setPrefWidth(60);

        lastPlayedColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<BaseTrack, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<BaseTrack, String> data) {
                        return new SimpleStringProperty(PlayDateFormatter.getInstance().format(data.getValue().getLastPlayed()));
                    }
                }
        );
        lastPlayedColumn.setMaxWidth(150);
        lastPlayedColumn.setMinWidth(100);

        playCountColumn.setCellValueFactory(
                new Callback<TableColumn.CellDataFeatures<BaseTrack, String>, ObservableValue<String>>() {
                    @Override
                    public ObservableValue<String> call(TableColumn.CellDataFeatures<BaseTrack, String> data) {
                        // The hit count is shown as its decimal string.
                        return new SimpleStringProperty(String.valueOf(data.getValue().getHits()));
                    }
                }
        );
        playCountColumn.setMaxWidth(100);
        playCountColumn.setMinWidth(80);
        playCountColumn.setPrefWidth(80);

        noColumn.setPrefWidth(30);
        noColumn.setMaxWidth(50);
        noColumn.setMinWidth(30);

        noColumn.setCellFactory(column -> {
            return new RowNumberCell();
        });

        tracksTable.setEditable(true);
        // The constrained policy shares the table width among the columns within the min and max
        // widths set above.
        tracksTable.setColumnResizePolicy(TableView.CONSTRAINED_RESIZE_POLICY);



        // Picks the popup position: (0,0) if no cover cell is found for the row, otherwise the
        // center of a band spanning the table's width at that row's height, or the pointer itself
        // when it is inside that band. Example: table at screen x 100 and 800 wide, cell at y 300
        // and 60 high, gives (500, 330).
        tracksTable.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<BaseTrack>() {
            @Override
            public void changed(ObservableValue<? extends BaseTrack> observable, BaseTrack oldValue, BaseTrack newValue) {
                double x = 0;
                double y = 0;
                ObservableList<TablePosition> selectedCells = tracksTable.getSelectionModel().getSelectedCells();
                if (selectedCells != null && selectedCells.size() > 0) {
                    TablePosition tablePosition = selectedCells.get(0);
                    TableColumn tableColumn = tablePosition.getTableColumn();
                    // When the first selected position has no column, the handler returns without
                    // showing the popup.
                    if (tableColumn == null)
                        return;
                    CoverImageCell cell = CoverImageCell.cellsByIndex.get(tablePosition.getRow());
                    if (cell != null) {
                        Bounds bound = cell.localToScreen(cell.getLayoutBounds());
                        Bounds tracksTableBound = tracksTable.localToScreen(tracksTable.getLayoutBounds());
                        // The band takes its horizontal extent from the whole table and its
                        // vertical extent from the cover cell, so a pointer anywhere on the row
                        // counts.
                        BoundingBox boundingBox = new BoundingBox(tracksTableBound.getMinX(), bound.getMinY(), tracksTableBound.getWidth(), bound.getHeight());
                        x = boundingBox.getMinX() + boundingBox.getWidth() / 2;
                        y = boundingBox.getMinY() + boundingBox.getHeight() / 2;
                        // The band is in screen coordinates, matching the robot's pointer values.
                        mouseInCell = boundingBox.contains(robot.getMouseX(), robot.getMouseY());
                    }
                    if (mouseInCell) {
                        x = robot.getMouseX();
                        y = robot.getMouseY();
                    }
                    menu.show(tracksTable, x, y);
                }
            }
        });

        tracksTable.setOnMousePressed(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Stores the press point for the drag check and moves the popup to the pointer in
                // screen coordinates.
                touchStartY = event.getY();
                menu.moveTo(event.getScreenX(), event.getScreenY());
            }
        });

        tracksTable.setOnMouseReleased(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // Vertical travel over 10 px counts as a drag, so no popup appears. Example: press
                // at y 200 and release at 215 gives 15, which is ignored; a release at 205 shows
                // the popup.
                if (Math.abs(event.getY() - touchStartY) > 10) {
                    return;
                }
                // The popup is not reopened if the selection listener has already shown it.
                if (!menu.isShowing()) {
                    menu.show(tracksTable, event.getScreenX(), event.getScreenY());
                }
            }
        });

        tracksTable.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent event) {
                // Enter adds the selected track directly, without the popup.
                if (event.getCode().equals(KeyCode.ENTER)) {
                    addSelectedTrackToWaitlist();
                }
            }
        });


        // Registers for coverCreated callbacks on the same cache that serves the cover column.
        CoverCache.getInstance().addListener(this);
    }

    public void addSelectedTrackToWaitlist() {
        final BaseTrack FileArchiveFile = tracksTable.getSelectionModel().getSelectedItem();
        // With no row selected there is nothing to animate or add.
        if (FileArchiveFile == null) {
            return;
        }
        showAlbumTrackToWaitlistAnimation(FileArchiveFile, new Runnable() {
            @Override
            public void run() {
                // Queues the waitlist add on the FX application thread instead of running it
                // inside the timeline's finish handler.
                Platform.runLater(new Runnable() {
                    @Override
                    public void run() {
                        ControllerManager.getInstance().getController(WaitlistViewController.class).addFileArchiveFile(FileArchiveFile);
                    }
                });
            }
        });
    }

    private void showAlbumTrackToWaitlistAnimation(BaseTrack fileArchiveFile, Runnable finished) {

        // The flying image is loaded through ImageLoader, not through the cover cache used by the
        // table.
        Image coverImage = ImageLoader.loadCover(fileArchiveFile);
        final ImageView imageView = new ImageView(coverImage);
        imageView.setFitWidth(64);
        imageView.setPreserveRatio(true);

        // The scene root must be a StackPane or the cast throws; the image is placed there so that
        // it can move over the whole window.
        StackPane rootStackPane = (StackPane) MixerFacade.getInstance().getScene().getRoot();
        // The image is added to the scene root and removed when the timeline ends.
        rootStackPane.getChildren().add(imageView);

        StackPane waitlistPane = ControllerManager.getInstance().getController(WaitlistViewController.class).waitlistPane;
        Bounds waitlistTabPaneBound = waitlistPane.localToScene(waitlistPane.getBoundsInLocal());

        ObservableList<TablePosition> selectedCells = tracksTable.getSelectionModel().getSelectedCells();
        // A zero box is the fallback, so the animation starts from translation (0,0) when no cover
        // cell is found for the row.
        Bounds tableCellBound = new BoundingBox(0,0,0,0,0,0);
        if (selectedCells != null) {
            TablePosition tablePosition = selectedCells.get(0);
            CoverImageCell cell = CoverImageCell.cellsByIndex.get(tablePosition.getRow());
            if (cell != null) {
                tableCellBound = cell.localToScene(cell.getLayoutBounds());
            }
        }

        double minX0 = tableCellBound.getMinX();
        double minY0 = tableCellBound.getMinY();
        double minX1 = waitlistTabPaneBound.getMinX();
        // The target y is half the waitlist pane's height plus 100. Example: a pane 600 high gives
        // 400.
        double minY1 = waitlistTabPaneBound.getHeight() / 2 + 100;

        Timeline timeLine = new Timeline();
        // Over 500 ms the image moves from the start to the target with ease-out on both axes and
        // fades from its current opacity to 0.
        timeLine.getKeyFrames().addAll(
                new KeyFrame(Duration.millis(0), new KeyValue(imageView.translateXProperty(), minX0),
                        new KeyValue(imageView.translateYProperty(), minY0)),
                new KeyFrame(Duration.millis(500), new KeyValue(imageView.translateXProperty(), minX1, Interpolator.EASE_OUT),
                        new KeyValue(imageView.translateYProperty(), minY1, Interpolator.EASE_OUT),
                        new KeyValue(imageView.opacityProperty(), 0))
        );

        timeLine.setOnFinished(new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent e) {
                // The overlay image is removed before the callback runs, so it is gone by the time
                // the waitlist changes.
                rootStackPane.getChildren().remove(imageView);
                if (finished != null) {
                    finished.run();
                }
            }
        });

        RotateTransition rotate = new RotateTransition(Duration.millis(500), imageView);
        rotate.setByAngle(1.0);
        rotate.setToAngle(360.0);
        // Spins once; setToAngle takes precedence over setByAngle, giving a full turn
        // in 500 ms.
        rotate.setCycleCount(1);

        ParallelTransition parallelTransition = new ParallelTransition();
        parallelTransition.getChildren().addAll(timeLine, rotate);

        // The rotation runs a single cycle, so the parallel transition ends with the timeline; the
        // timeline's own onFinished triggers the callback.
        parallelTransition.play();
    }

    @Override
    public void initView() {
        // The listener is attached to the Task returned by the inherited loadData and acts only on
        // its SUCCEEDED state.
        Task task = loadData();
        task.stateProperty().addListener(new ChangeListener<Worker.State>() {
            @Override
            public void changed(ObservableValue<? extends Worker.State> ov, Worker.State oldState, Worker.State newState) {
                if (newState.equals(Worker.State.SUCCEEDED)) {
                    try {
                        // The play-count column is put first in the sort order and set to
                        // descending; any exception is logged as a warning and not rethrown.
                        tracksTable.getSortOrder().add(0, playCountColumn);
                        playCountColumn.setSortType(TableColumn.SortType.DESCENDING);
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
            }
        });
    }

    @Override
    public ObservableList getData() {
        // Copies all tracks from MixerFacade into a new observable list, or returns null when
        // there are none to copy.
        ArrayList allLmsTracks = MixerFacade.getInstance().getAllTracks();
        return (allLmsTracks != null) ? FXCollections.observableArrayList(allLmsTracks) : null;
    }

    @Override
    public void setData(ObservableList data) {
        tracksTable.setItems(data);
    }

    /**
     * Restores the "No Tracks" placeholder after a search may have switched it.
     */
    public void setTracks(ArrayList<? extends BaseTrack> tracks) {
        ObservableList<BaseTrack> trackList = FXCollections.observableArrayList(tracks);
        tracksTable.setItems(trackList);
        tracksTable.setPlaceholder(noTracksLabel);
    }

    public void setSearchResultTracks(ArrayList<? extends BaseTrack> tracks) {
        // A null result list clears the table; a null or empty result shows the no-search-results
        // label.
        if (tracks != null) {
            ObservableList<BaseTrack> trackList = FXCollections.observableArrayList(tracks);
            tracksTable.setItems(trackList);
        } else {
            tracksTable.setItems(null);
        }
        tracksTable.setPlaceholder(noSearchResultsLabel);
    }

    @Override
    public void coverCreated(BaseTrack createdTrack) {
        // Updates are dropped while the table is missing, hidden or has no items.
        if (tracksTable == null || !tracksTable.isVisible() || tracksTable.getItems() == null) {
            return;
        }
        // indexOf relies on BaseTrack equality and gives -1 when the track is not listed, in which
        // case nothing happens.
        int index = tracksTable.getItems().indexOf(createdTrack);
        if (index >= 0) {
            // Setting the same track at its own index fires a replace change, so the row asks for
            // its cover again; runLater puts this on the FX thread whatever thread calls
            // coverCreated.
            Platform.runLater(() -> {
                tracksTable.getItems().set(index, createdTrack);
            });
        }
    }
}
