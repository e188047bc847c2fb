package solvato;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Insets;
import java.awt.Point;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * Scroll pane that scrolls its viewport while something is dragged over it.
 */
public class ScrollPane extends JScrollPane {

	public ScrollPane(Component c) {
		super(c);
		initDropTargets();
	}

	public ScrollPane() {
		super();
		initDropTargets();
	}

	/**
	 * Creates targets for down (1) and up (0) on the vertical scroll bar's arrows, which the look
	 * and feel adds down arrow first; a new look of the bar (a skin applied) brings new arrows,
	 * which get targets again.
	 */
	private void initDropTargets() {
		final PropertyChangeListener arrows = e -> {
			Component[] arrow = getVerticalScrollBar().getComponents();
			if (arrow.length == 2) {
				new AutoScrollDropTarget(1).setComponent(arrow[0]);
				new AutoScrollDropTarget(0).setComponent(arrow[1]);
			}
		};
		arrows.propertyChange(null);
		getVerticalScrollBar().addPropertyChangeListener("UI", arrows);
	}

	/**
	 * Each drag-over event moves the view 5px in its direction, clamped to the view's bounds.
	 */
	final class AutoScrollDropTarget extends DropTarget {

		// 0 = up, 1 = down, 2 = left, 3 = right
		private int direction;
		private Insets scrollMargin = new Insets(5, 5, 5, 5);
		private ScrollPane scrollPane;

		public AutoScrollDropTarget(int d) throws HeadlessException {
			super();
			scrollPane = ScrollPane.this;
			direction = d;
		}

		@Override
		public synchronized void drop(DropTargetDropEvent evt) {
			super.drop(evt);
		}

		@Override
		public synchronized void dragOver(DropTargetDragEvent dtde) {
			AutoScrollDropTarget.this.dragOverCallback(dtde);
		}

		private void dragOverCallback(DropTargetDragEvent dtde) {

			// Accepts every drag with its current action, so dropping is never refused here.
			dtde.acceptDrag(dtde.getDropAction());

			// get viewport
			JViewport viewport;
			if ((viewport = scrollPane.getViewport()) != null) {
				Component embeddedComponent = viewport.getView();

				Point currentPoint = viewport.getViewPosition();
				Dimension viewSize = viewport.getExtentSize();
				int height = viewSize.height;
				int width = viewSize.width;
				switch (this.direction) {
				case 0:
					viewport
							.setViewPosition(new Point(currentPoint.x, Math
									.max(currentPoint.y - scrollMargin.top, 0)));
					break;
				case 1:
					// Clamps to view height minus extent height. Example: a 1000px view and a
					// 300px extent stop at y=700. A view shorter than the extent (a scroll bar
					// always shown) stays at y=0.
					viewport.setViewPosition(new Point(currentPoint.x, Math.max(Math
							.min(currentPoint.y + scrollMargin.bottom,
									embeddedComponent.getHeight() - height), 0)));
					break;
				case 2:
					viewport
							.setViewPosition(new Point(Math.max(currentPoint.x
									- scrollMargin.left, 0), currentPoint.y));
					// falls through
				case 3:
					viewport.setViewPosition(new Point(Math.min(currentPoint.x
							+ scrollMargin.right, embeddedComponent.getWidth()
							- width), currentPoint.y));
					break;
				default:
					break;
				}
			}

		}
	}
}
