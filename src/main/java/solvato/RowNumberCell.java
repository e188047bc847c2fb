package solvato;

import javafx.scene.control.TableCell;

public final class RowNumberCell extends TableCell<TrackRow, Integer> {
    public RowNumberCell() {
        this.getStyleClass().add("noColumn");
    }
    
    @Override
    public void updateIndex(int index) {
        // Rows are numbered starting at 1; empty rows past the data show no number.
        super.updateIndex(index);
        this.setText(isEmpty() ? null : String.valueOf(index + 1));
    }
}
