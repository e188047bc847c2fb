/*
 * Lets buttons drawn inside JList cells react to the mouse. A renderer component is only painted,
 * so it never receives events itself. The constructor registers for motion events, and the caller
 * must also add the forwarder as a mouse listener, as DownloadList does. Every event goes through
 * forwardToCell, which finds the button under the pointer and dispatches a copy of the event to
 * it.
 */
package solvato;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;

/**
 * Utility, um die MouseEvent des Containers direkt an die enthaltene Komponente
 * weiter zu leiten.
 */

public final class ListCellMouseForwarder implements MouseListener,MouseMotionListener
{
	private JList list;

	public ListCellMouseForwarder(JList list) {
		this.list = list;
		list.addMouseMotionListener(this);
	}

	public void mouseClicked(MouseEvent e) { forwardToCell(e); }
	public void mousePressed(MouseEvent e) { forwardToCell(e); }
	public void mouseReleased(MouseEvent e) { forwardToCell(e); }
	public void mouseEntered(MouseEvent e) { forwardToCell(e); }
	public void mouseExited(MouseEvent e) { forwardToCell(e); }
	public void mouseDragged(MouseEvent e) { forwardToCell(e); }
	public void mouseMoved(MouseEvent e) { forwardToCell(e); }

	private void forwardToCell(MouseEvent e) {
		int index = list.locationToIndex(e.getPoint());
		Point location;
		Component component = null;
		// indexToLocation gives null for an invalid index, such as the -1 that locationToIndex
		// returns on an empty list, so nothing is forwarded then.
		if ((location = list.indexToLocation(index)) != null) {
			int pointY = e.getY() - location.y;
			// The renderer is asked again for this row's component, unselected and unfocused. The
			// pointer's y is made relative to the top of the cell before the child under it is
			// looked up.
			component = ((JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false)).getComponentAt(e.getX(), pointY);
		}
		if (component != null && component instanceof JButton) {
			MouseEvent event = new MouseEvent(component, e.getID(), e.getWhen(), e.getModifiers(), 0, 0, e.getClickCount(), e.isPopupTrigger(), e
					.getButton());
			component.dispatchEvent(event);			
			
			// The repaint is needed because the button's new state only shows once the cell is
			// painted again. The rectangle spans the renderer's preferred size at the row's
			// location.
			int index2 = list.locationToIndex(e.getPoint());
			Rectangle cellRect = null;
			if (index2 < 0) {				
			} else {
				Point loc = list.indexToLocation(index2);
				JComponent panel = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, 
						list.getModel().getElementAt(index2), index2, false, false);
				cellRect = new Rectangle(loc.x, loc.y, panel.getPreferredSize().width, panel.getPreferredSize().height);
			}
			if (cellRect != null) {
				list.repaint(cellRect);
			} 
			else
				list.repaint();
		}
	}
}
