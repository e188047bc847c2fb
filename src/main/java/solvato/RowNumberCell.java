package solvato;

import javafx.scene.control.TableCell;

public final class RowNumberCell extends TableCell<TrackRow, Integer> {
    public RowNumberCell() {
        this.getStyleClass().add("noColumn");
    }
    
    @Override
    public void updateIndex(int index) {
        // Rows are numbered starting at 1. super.updateIndex is not called, so the cell's own
        // index property is never updated.
        this.setText(String.valueOf(index + 1));
    }
}
