package solvato;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.embed.swing.SwingFXUtils;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.SnapshotParameters;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.image.WritableImage;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.paint.Color;

import javax.imageio.ImageIO;

import org.tbee.javafx.scene.layout.MigPane;

/**
 * Class in charge of generating album covers.
 * Renders "album" (cover collage) using first 25 tracks in entire album/playlist and
 * saves it to disk cache, then loads it into memory so it can be displayed.
 */
public final class AlbumCoverRenderer extends DefaultCoverBase {
	private static AlbumCoverRenderer instance;
        /**
         * Static, so listeners are shared by every renderer and are never removed.
         */
        private static ArrayList<AlbumCoverListener> listeners = new ArrayList<>();
        SnapshotParameters snapshotParameters;
        private WritableImage snapshot;

        private AlbumCoverRenderer() {
            this.snapshotParameters = new SnapshotParameters();
            this.snapshotParameters.setFill(Color.BLACK);
        }

        /**
         * Singleton instance getter
         * @return Singleton instance of album cover renderer object
         */
        public static AlbumCoverRenderer getInstance() {
            // Not synchronized, unlike CoverCache.getInstance, so it should only be called from
            // one thread.
            if (instance == null) {
                instance = new AlbumCoverRenderer();
            }

            return instance;
        }

        /**
         * Tries to load cover for {@link TrackGroup}. If cover is found (saved
         * previously) it will be returned. If it is not found, null will
         * be returned, request will be sent to background queue. When it is
         * loaded {@link AlbumCoverListener} instances will be notified.
         * @param trackGroup Track group for which to get cover
         * @return Cover (can be null if not found in cache)
         */
        public final Image getCover(final TrackGroup trackGroup) {
            final String fileName = coverFileName(trackGroup);

            // The disk cache is checked on every call; a miss moves the group to the front of the
            // queue, so the latest request is rendered next.
            if (!cache.contains(fileName)) {
                synchronized (queue) {
                    if (queue.contains(trackGroup)) {
                        queue.remove(trackGroup);
                    }

                    queue.addFirst(trackGroup);
                    queue.notify();
                }

                return null;
            } else {
                final File fd = cache.getFile(fileName);
                    
                try {
                    // Loads the stored PNG from disk on every call; the result is not kept in
                    // memory here.
                    return new Image(fd.toURI().toURL().toExternalForm());
                } catch (MalformedURLException ex) {
                    logger.log(Level.WARNING, "", ex);
                    return null;
                }
            }
        }

        /**
         * Adds listener to list which then gets notified when cover is created/loaded
         * @param listener Listener to add to list
         */
        public static void addListener(final AlbumCoverListener listener) {
            listeners.add(listener);
        }

        /**
         * Notifies all listeners in list that cover is created/loaded
         * @param trackGroup Track group for which cover is created/loaded
         */
        public static void notifyListeners(final TrackGroup trackGroup) {
            for (AlbumCoverListener listener : listeners) {
                listener.coverCreated(trackGroup);
            }
        }
        
        /**
         * Returns cover file disk cache name for given track group
         * @param group TrackGroup for which to return cover filename
         * @return Filename of cover art
         */
        private static String coverFileName(final TrackGroup group) {
            // Like the track cover key, two group UIDs with the same hash share one file. Example:
            // a hash of 7 gives "fag-7.png".
            return String.format("fag-%s.png", group.getUid().hashCode());
        }
        
        /**
         * Generates and renders "album" cover for given {@link TrackGroup}, based on
         * first 25 tracks in {@link TrackGroup}. Does not preserve aspect ratios, so covers may be distorted.
         * Renders snapshot into {@link WritableImage} and saves it to file cache on
         * disk. Once it's saved, notifies all listeners registered via {@link AlbumCoverListener}.
         * @param last Track group for which to create cover
         */
        @Override
        protected final void process(final Object last) {
            final TrackGroup trackGroup = (TrackGroup)last;
            final AlbumCoverRenderer self = this;
            
            try {
                final String fileName = coverFileName(trackGroup);
                
                // Checked again on the worker thread because the group may have been rendered
                // since it was queued.
                if (!cache.contains(fileName)) {
                    final int covers = 25;
                    final ObservableList<BaseTrack> tracks = FXCollections.observableArrayList(MixerFacade.getInstance().getTracks(trackGroup, covers));
                    final int size = tracks.size();
                    // Columns are the floor of the square root of the track count, at least 1 and
                    // at most 5. Example: 10 tracks gives 3 columns; 25 tracks gives 5.
                    final double w = Math.max(1, (int)Math.sqrt(size));
                    final int columns = (int)Math.min(5, w);
    
                    final StackPane pane = new StackPane();
                    pane.setAlignment(Pos.CENTER);
                    pane.setStyle("-fx-background-color: black;" +
                            "-fx-effect: innershadow(gaussian,black,10,0.2,0,0);");
                    
                    final MigPane migPane = new MigPane(String.format("ins 0, gap 0, w %d!, h %d!", 190, 190), 
                            "[]",
                            "[]");
                    migPane.setStyle("-fx-background-color: black;"
                            + "-fx-opacity: 1;");
                    
                    final Region region = new Region();

                    // A random tint per render; the value of Math.random() * 10000 % 255 is always
                    // in 0 to 254, which is a valid RGB component.
                    final Color c = Color.rgb((int)(Math.random() * 10000 % 255), (int)(Math.random() * 10000 % 255), (int)(Math.random() * 10000 % 255));
                    final String style = String.format("-fx-opacity: 0.3; -fx-background-color: rgb(%d,%d,%d);",
                            (int)(c.getRed() * 255),
                            (int)(c.getGreen() * 255),
                            (int)(c.getBlue() * 255));

                    region.setStyle(style);

                    final Region region2 = new Region();
                    region2.setStyle("-fx-background-color: white;"
                            + "-fx-max-height: 30px;"
                            + "-fx-opacity: .75;"
                            + "-fx-border-color:black;"
                            + "-fx-border-width: .5 0 .5 0;");

                    final Label label = new Label(trackGroup.getName().toUpperCase());
                    label.setStyle("-fx-font-weight: bold;"
                            + "-fx-font-size: 16px;"
                            + "-fx-text-fill: black;"
                            + "-fx-padding: 4px 6px;");

                    // Width of one tile in the 190-pixel collage. Example: 3 columns gives tiles
                    // about 63.3 pixels wide.
                    final double size2 = 190.0 / columns;
                    int c2 = 0;

                    for (final BaseTrack track : tracks) {
                        final Image image = ImageLoader.loadCover(track);
                        final ImageView imageView = new ImageView(image);
                        imageView.setFitWidth(size2);
                        // Tiles are square regardless of the source image, which is why covers may
                        // be distorted.
                        imageView.setFitHeight(imageView.getFitWidth());
                        imageView.setSmooth(true);

                        // Starts a new row after every full row. Example: with 3 columns, tiles 3
                        // and 6 begin new rows.
                        if ((c2 > 0) && ((c2 % columns) == 0)) {
                            migPane.add(imageView, "newline,grow");
                        } else {
                            migPane.add(imageView, "grow");
                        }

                        c2++;
                    }

                    pane.getChildren().addAll(migPane, region2, label);

                    Task<WritableImage> render;
                    // Snapshots must be taken on the FX thread, so the scene is built and rendered
                    // there while this worker thread waits for the result.
                    Platform.runLater(render = new Task<WritableImage>() {
                        @Override
                        protected WritableImage call() throws Exception {
                            // 380 by 380 matches the 190-pixel layout drawn at the 2x scale set
                            // below.
                            final WritableImage image = new WritableImage(380, 380);
                            pane.setScaleX(2.0);
                            pane.setScaleY(2.0);
                            pane.setScaleZ(2.0);

                            // The scene is not kept; the pane only has to belong to a scene for
                            // its CSS and layout to be applied during the snapshot.
                            new Scene(pane, 190.0, 190.0);

                            return pane.snapshot(snapshotParameters, image);
                        }
                    });

                    // blocks until the task has run on the FX thread
                    self.snapshot = render.get();

                    final ByteArrayOutputStream ostream = new ByteArrayOutputStream();
                    
                    try {
                        ImageIO.write(SwingFXUtils.fromFXImage(self.snapshot, null), "png", ostream);
                        final ByteArrayInputStream istream = new ByteArrayInputStream(ostream.toByteArray());
                        // The file name is used as the key and for the remaining name arguments of
                        // the cache store call.
                        cache.store(istream, 0L, fileName, fileName, fileName);
                    } catch (IOException ex) {
                        logger.log(Level.WARNING, "", ex);
                    } catch (Throwable ex) { 
                        ex.printStackTrace();
                    }

                    // Listeners are notified on the FX thread, unlike CoverCache, which notifies
                    // them from the worker thread; this also happens when storing the file failed.
                    Platform.runLater(new Runnable() {
                        @Override
                        public void run() {
                            notifyListeners(trackGroup);
                        }
                    });
                } 
            } catch (Exception ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
}
