package solvato;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JTable;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * Data of a type-24 player event: a track to pre-listen, the control it came from (a table or a
 * sampler slot button) and the screen point the preview player opens at.
 */
public final class SampleDropPosition {
    public UMFileArchiveFile archiveFile;
    /**
     * The table or button the request came from; null when not known.
     */
    public Object anchor;
    /**
     * Screen location of the row (or of the anchor); null when the anchor is not on screen.
     */
    public Point position;

    /**
     * A row of a track table.
     */
    public SampleDropPosition(UMFileArchiveFile file, Component table, int row) {
        this.archiveFile = file;
        this.anchor = table;
        if (table != null && table.isShowing()) {
            Point p = table.getLocationOnScreen();
            // For a table row the point moves to the row's lower left corner, so the player opens
            // just below it. A negative row keeps the table's own corner.
            if (table instanceof JTable && row >= 0) {
                Rectangle r = ((JTable) table).getCellRect(row, 0, true);
                p.translate(r.x, r.y + r.height);
            }
            this.position = p;
        }
    }

    /**
     * The file of a sampler slot; the anchor is the slot's button in the sampler widget.
     */
    public SampleDropPosition(SampleSlot slot) {
        // A null or empty path leaves archiveFile null.
        if (slot.getSampleFile() != null && slot.getSampleFile().length() > 0) {
            this.archiveFile = new UMFileArchiveFile(slot.getSampleFile());
        }
        SamplePlayerWidgetPanel sampler = WidgetRegistry.getInstance().mixerWidget;
        // The button is used only when the sampler widget exists and the slot number fits its
        // button array. Otherwise anchor and position stay null.
        if (sampler != null && sampler.controls != null && slot.getSlotNr() >= 0 && slot.getSlotNr() < sampler.controls.slotButtons.length) {
            Component button = sampler.controls.slotButtons[slot.getSlotNr()];
            this.anchor = button;
            if (button.isShowing()) {
                Point p = button.getLocationOnScreen();
                // Just below the button's lower left corner.
                p.translate(0, button.getHeight());
                this.position = p;
            }
        }
    }
}
