/*
 * Table cell that shows a track cover scaled to 50 pixels high, and records itself in a shared
 * static map under each row index it is given.
 */
package solvato;

import java.util.HashMap;

import javafx.scene.control.TableCell;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

public final class CoverImageCell extends TableCell<BaseTrack, Image> {
    private final ImageView coverView;
    public final static HashMap<Integer, CoverImageCell> cellsByIndex = new HashMap<>();
    
    
    public CoverImageCell() {
        coverView = new ImageView();
        coverView.setFitHeight(50);
        coverView.setPreserveRatio(true);

        setGraphic(coverView);
    }

    @Override
    public void updateIndex(int index) {
        super.updateIndex(index);
        // Overwrites whichever cell held this index before; the entry under this cell's previous
        // index is not removed here.
        cellsByIndex.put(index, this);
    }
    
    @Override
    protected void updateItem(Image image, boolean empty) {
        super.updateItem(image, empty);

        if ((image != null) && (!empty)) {
            this.coverView.setImage(image);
        } else {
            this.coverView.setImage(null);
        }
    }
}
