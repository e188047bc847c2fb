/*
 * Handles drag events over a widget chooser button: after a one-second hover it selects that
 * widget, and it passes drops on to the table's own drop target. dragEnter checks whether the
 * button's widget is a wait list or a wish list, stores that table's drop target and starts a
 * shared one-shot timer; drags over other widgets are rejected in dragOver. hoverTarget,
 * originalDropTarget and dropRejected carry state between the callbacks, so dragEnter must come
 * before drop.
 */
package solvato;

import java.awt.HeadlessException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.Timer;

public final class WidgetDragHoverHandler
        extends TrackTableDropTarget
        implements DropTargetListener {
    private DropTarget originalDropTarget;
    private Timer hoverTimer;
    private WidgetChooserButton hoverTarget;
    private boolean dropRejected = false;

    public WidgetDragHoverHandler(final JComponent initialComponent)
            throws HeadlessException {
        super(initialComponent);
    }

    @Override
    public final void dragEnter(final DropTargetDragEvent dtde) {
        // The component this handler serves must be a WidgetChooserButton, or the cast fails.
        this.hoverTarget = (WidgetChooserButton) getComponent();
        final WidgetPanel widget = this.hoverTarget.widget;
        if (widget instanceof WaitListWidget) {
            this.dropRejected = false;
            final WaitListWidget waitListWidget = (WaitListWidget) widget;
            this.originalDropTarget = waitListWidget.waitListView.playlistTable.getDropTarget();
        } else if (widget instanceof WishListWidget) {
            this.dropRejected = false;
            final WishListWidget wishListWidget = (WishListWidget) widget;
            this.originalDropTarget = wishListWidget.getWishListView().getTable().getDropTarget();
        } else {
            this.dropRejected = true;
            return;
        }
        // The timer is created once and reused. Its delay of 0 does not matter because it never
        // repeats, so only the initial delay of 1000 ms counts.
        if (this.hoverTimer == null) {
            // Hovering over the button for a second selects it
            (this.hoverTimer = new Timer(0, new ActionListener() {
                @Override
                public void actionPerformed(final ActionEvent e) {
                    WidgetDragHoverHandler.this.hoverTimer.stop();
                    // This avoids clicking a button that is already selected.
                    if (!WidgetDragHoverHandler.this.hoverTarget.isSelected()) {
                        WidgetDragHoverHandler.this.hoverTarget.doClick();
                    }
                }
            })).setInitialDelay(1000);
            this.hoverTimer.setRepeats(false);
        }
        // Restarting on each entry counts the second from the most recent entry, not the first.
        this.hoverTimer.restart();
    }

    @Override
    public final void dragOver(final DropTargetDragEvent dtde) {
        if (this.dropRejected) {
            dtde.rejectDrag();
        } else {
            dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
        }
    }

    @Override
    public final void dragExit(final DropTargetEvent dte) {
        // The timer is still null if only rejected widgets have been entered, because dragEnter
        // returns before creating it.
        if (this.hoverTimer != null) {
            this.hoverTimer.stop();
        }
    }

    @Override
    public final void drop(final DropTargetDropEvent dtde) {
        // Stopping the timer keeps a pending hover click from firing after the drop. The event
        // then goes to the table's own drop target with its dropRow set to -1.
        this.hoverTimer.stop();
        dtde.getTransferable();
        ((TrackTableDropTarget) this.originalDropTarget).dropRow = -1;
        ((TrackTableDropTarget) this.originalDropTarget).drop(dtde);
    }
}
