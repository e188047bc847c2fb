/*
 * Grid cell that, when activated, asks the controller given at construction to show the playlist
 * for the cell's current item, passing the cell itself along.
 */
package solvato;

import com.solvato.jukebox.library.common.CommonGridViewController;

import org.controlsfx.control.GridView;

public final class PlaylistGridAction<T> extends GroupGridCell {
    @SuppressWarnings("FieldCanBeLocal")
    private final CommonGridViewController controller;

    public PlaylistGridAction(final GridView<T> grid, final CommonGridViewController controller) {
        super(grid);
        this.controller = controller;
    }
    
    @Override
    public void onActivate() {
        this.controller.showPlaylist(this.item, this);
    }
}
