/*
 * Switches the library between its modes: a toggle group picks one of five views, each created on
 * first use and placed alone in libraryModesView. initialize makes a click on coverPane close
 * add-track popups, sets up a HeaderViewController over the shared logo and search field, and
 * listens for toggle changes. Each mode method makes sure its view exists and passes it to
 * showMode, which hides popups, empties the host pane, adds the view with "grow" and can
 * initialize the view's controller. showSearchMode reuses the tracks view with no toggle selected
 * and hands the given tracks to the tracks table controller.
 */
package com.solvato.jukebox.library.controller;

import com.solvato.jukebox.library.albumsmode.view.AlbumsGridView;
import com.solvato.jukebox.library.artistsmode.controller.ArtistsGridViewController;
import com.solvato.jukebox.library.artistsmode.view.ArtistsGridView;
import com.solvato.jukebox.library.common.LibraryView;
import com.solvato.jukebox.library.genresmode.controller.GenresGridViewController;
import com.solvato.jukebox.library.genresmode.view.GenresGridView;
import com.solvato.jukebox.library.playlistsmode.controller.PlaylistsGridViewController;
import com.solvato.jukebox.library.playlistsmode.view.PlaylistsGridView;
import com.solvato.jukebox.library.tracksmode.controller.TracksTableViewController;
import com.solvato.jukebox.library.tracksmode.view.TracksTableView;
import com.solvato.jukebox.main.controller.HeaderViewController;
import com.solvato.jukebox.util.ControllerManager;
import com.solvato.jukebox.util.UMController_AC;

import java.net.URL;
import java.util.ArrayList;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.control.Toggle;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;

import org.tbee.javafx.scene.layout.fxml.MigPane;

import solvato.AddTrackPopup;
import solvato.BaseTrack;

public class LibraryViewController extends UMController_AC {

    public AlbumsGridView albumGridView;

    /**
     * The five mode buttons belong to libraryModes, and the selection listener matches the new
     * toggle against them by identity.
     */
    public ToggleButton albumsButton;
    public ToggleButton titlesButton;
    public ToggleButton artistsButton;
    public ToggleButton genresButton;
    public ToggleButton playlistsButton;

    @FXML
    public ToggleGroup libraryModes;

    /**
     * Host pane that showMode empties and refills, so it holds at most one mode view at a time.
     */
    public MigPane libraryModesView;

    public Label logo;

    public TextField searchField;

    public MigPane coverPane;

    /**
     * Mode views are created on first use and kept, so switching back to a mode reuses the same
     * view instance.
     */
    private PlaylistsGridView playlistsGridView;
    private TracksTableView tracksListView;
    private ArtistsGridView artistsGridView;
    private GenresGridView genresGridView;

    public void initialize(URL url, ResourceBundle rb) {

        coverPane.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                AddTrackPopup.hideAll();
            }
        });


        // The header controller is built by hand: its logo and search field are assigned from this
        // controller's own fields before initialize runs, which gets no URL or bundle.
        HeaderViewController headerViewController = new HeaderViewController();
        headerViewController.logo = logo;
        headerViewController.searchField = searchField;
        headerViewController.initialize(null, null);

        libraryModes.selectedToggleProperty().addListener(new ChangeListener<Toggle>() {
            @Override
            public void changed(ObservableValue<? extends Toggle> observable, Toggle oldValue, Toggle newValue) {
                // A null selection, as set by showSearchMode, matches no branch and leaves the
                // current view in place.
                if (newValue == albumsButton)
                    showAlbumsMode();
                else if (newValue == titlesButton)
                    showTracksMode();
                else if (newValue == genresButton)
                    showGenresMode();
                else if (newValue == playlistsButton)
                    showPlaylistsMode();
                else if (newValue == artistsButton)
                    showArtistsMode();
            }
        });
    }

    private void showArtistsMode() {
        if (artistsGridView == null) {
            artistsGridView = new ArtistsGridView();
        }
        // showMode initializes the view's own controller, and then the controller that
        // ControllerManager returns for this class gets initView as well; the playlists and genres
        // modes do the same.
        showMode(artistsGridView, true);
        ControllerManager.getInstance().getController(ArtistsGridViewController.class).initView();
    }

    private void showPlaylistsMode() {
        if (playlistsGridView == null) {
            playlistsGridView = new PlaylistsGridView();
        }
        showMode(playlistsGridView, true);
        ControllerManager.getInstance().getController(PlaylistsGridViewController.class).initView();
    }

    private void showGenresMode() {
        if (genresGridView == null) {
            genresGridView = new GenresGridView();
        }
        showMode(genresGridView, true);
        ControllerManager.getInstance().getController(GenresGridViewController.class).initView();
    }

    public void showTracksMode() {
        showTracksMode(true, true);
    }

    /**
     * Passing false for selectToggle keeps the toggles cleared, and passing false for initView
     * skips the data load; showSearchMode passes false for both, so the search results it sets are
     * what the table shows.
     */
    public void showTracksMode(boolean selectToggle, boolean initView) {
        if (tracksListView == null) {
            tracksListView = new TracksTableView();
        }
        showMode(tracksListView, initView);
        if (selectToggle)
            libraryModes.selectToggle(titlesButton);
    }

    private void showAlbumsMode() {
        if (albumGridView == null) {
            albumGridView = new AlbumsGridView();
        }
        // Only the view's own controller is initialized here; no ControllerManager call follows.
        showMode(albumGridView, true);
    }

    private void showMode(LibraryView libraryViewView, boolean init) {
        // Popups are hidden before the swap so that none stays open over the replaced view.
        hideAddMenus();
        libraryModesView.getChildren().clear();
        libraryModesView.add(libraryViewView, "grow");
        if (init)
            libraryViewView.getController().initView();
    }

    private void hideAddMenus() {
        AddTrackPopup.hideAll();
    }

    @Override
    public void initView() {
    }

    /**
     * Selecting the first toggle fires the selection listener, which opens whichever mode that
     * toggle maps to.
     */
    public void readState() {
        libraryModes.getToggles().get(0).setSelected(true);
    }

    public void showSearchMode(ArrayList<? extends BaseTrack> tracks) {
        // With the selection cleared first, the listener sees null and switches nothing; the
        // tracks view is then shown without loading all tracks, and the results go to the
        // controller that ControllerManager returns.
        libraryModes.selectToggle(null);
        showTracksMode(false, false);
        ControllerManager.getInstance().getController(TracksTableViewController.class).setSearchResultTracks(tracks);
    }
}
