/*
 * Grid controller shared by album and artist modes. After FXML injection, initialize sizes the
 * grid and installs PlaylistGridAction cells. initView starts the background load, and setData
 * puts its result into the grid. The controller registers with AlbumCoverRenderer, and each
 * coverCreated replaces the matching item so its cell redraws. showPlaylist forwards a group and
 * its cell to the injected track pane.
 */
package com.solvato.jukebox.library.common;

import java.net.URL;
import java.util.ResourceBundle;

import javafx.collections.ObservableList;
import javafx.fxml.FXML;

import org.controlsfx.control.GridView;

import solvato.AlbumCoverListener;
import solvato.AlbumCoverRenderer;
import solvato.GroupGridCell;
import solvato.PlaylistGridAction;
import solvato.TrackGroup;

public abstract class CommonGridViewController<T> extends CommonDataController
        implements  AlbumCoverListener
{
    /**
     * Each cell is 190 by 210 pixels, with 6 pixels of spacing horizontally and vertically.
     */
    public static final double COVER_GRID_CELL_WIDTH = 190;
    public static final double COVER_GRID_CELL_HEIGHT = 210;
    public static final double COVER_GRID_CELL_SPACING = 6;

    @FXML
    public TracksPaneView tracksPaneView;

    @FXML
    public GridView<T> gridView;

    public CommonGridViewController()
    {
        AlbumCoverRenderer coverCreator = AlbumCoverRenderer.getInstance();
        // Registration happens before FXML injection, so coverCreated can arrive while gridView is
        // still null; coverCreated checks for this.
        AlbumCoverRenderer.addListener(this);
    }

    public void initialize(URL location, ResourceBundle resources)
    {
        // Both steps need the injected gridView, so this method must run after the FXML load.
        initGridView();

        gridView.setCellFactory(
                (GridView<T> gridView1) -> new PlaylistGridAction(getGridView(), this)
        );

    }

    @Override
    public void coverCreated(TrackGroup group)
    {
        GridView<T> gridView1 = getGridView();
        if (gridView1 == null)
            return;

        // Only refresh the cell while the grid is visible.
        if (gridView1.isVisible())
        {
            // indexOf matches items by equals. Setting the same group back at that index fires a
            // replace change, so the grid rebuilds that cell with the new cover.
            int i = getGridView().getItems().indexOf(group);
            if (i >= 0)
                gridView1.getItems().set(i, (T) group);
        }
    }

    @Override
    public void initView()
    {
        loadData();
    }


    public GridView<T> getGridView()
    {
        return gridView;
    }

    @Override
    public void setData(ObservableList observableList)
    {
        // The whole items list is replaced, so the previous items are dropped.
        getGridView().setItems(observableList);
    }


    public void initGridView()
    {

        getGridView().setCellWidth(COVER_GRID_CELL_WIDTH);
        getGridView().setCellHeight(COVER_GRID_CELL_HEIGHT);
        getGridView().setHorizontalCellSpacing(COVER_GRID_CELL_SPACING);
        getGridView().setVerticalCellSpacing(COVER_GRID_CELL_SPACING);
        
    }

    public void showPlaylist(TrackGroup trackGroup, GroupGridCell cell)
    {
        tracksPaneView.getController().showPlaylist(trackGroup, cell);
    }
}
