/*
 * Lets the user move a component with the mouse while a modifier pair is held, then reports where
 * it ended up. install registers this object for both press/release and motion events. A press
 * with the right modifiers sets dragActive, disables the component and stores the press point.
 * Drag events then reposition the component. The release shows a dialog with the final location
 * and restores the enabled state. Drag and release act only after such a press, because all three
 * callbacks share dragActive, pressPoint and wasEnabled.
 */
package solvato;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdesktop.swingx.util.OS;

/**
 * This class object can be used to drag a component around when dragging the
 * mouse with CONTROL and ALT pressed (META and ALT on Mac OS X).
 */
public final class ComponentDragger implements MouseListener,
		MouseMotionListener {

	private boolean dragActive = false;

	private Component component = null;
	
	private Point pressPoint = null;

	private boolean wasEnabled = false;
	
	private double dragScale = 1.0;
	
	private Point newLocation;
	
	public ComponentDragger(Component component) {
		this.component = component;
	}
	
	/**
	 * Does nothing when the component is null.
	 */
	public final void install() {
		if (component != null) {
			SwingHelpers.prependMouseListener(component, this);
			component.addMouseMotionListener(this);
		}
	}

	/**
	 * Do nothing.
	 * 
	 * @param e the mouse event
	 */
	public final void mouseClicked(MouseEvent e) {
	}

	public final void mousePressed(MouseEvent e) {		
		// Drag mode
		if (OS.isMacOSX()) {
			// Mac OS X uses META plus ALT; other systems use CONTROL plus ALT. A press without
			// both keys clears dragActive, so the following drag and release are ignored.
			dragActive = e.isMetaDown() && e.isAltDown();
		} else {
			dragActive = e.isControlDown() && e.isAltDown();
		}
		if (!dragActive) {
			return;
		}
		// Marks the press as consumed so it is not treated as an ordinary click on the component.
		e.consume();

		// Remembers the enabled state before disabling the component for the drag, so the release
		// can restore it.
		wasEnabled = component.isEnabled();
		component.setEnabled(false);
		pressPoint = e.getPoint();
	}

	public final void mouseReleased(MouseEvent e) {
		if (!dragActive)
			return;
		e.consume();
		// The dialog is parented to the source's window, or to the first open frame if the source
		// is not a Component.
		Window w = null;
		Object src = e.getSource();
		if (src instanceof Component) {
			w = SwingUtilities.getWindowAncestor((Component) src);
		} else {
			w = JFrame.getFrames()[0];
		}
		String output = "Position: x/y = "+component.getLocation().x+"/"+component.getLocation().y;
		JOptionPane.showMessageDialog(w, output,"Skinning Authoring", JOptionPane.INFORMATION_MESSAGE);
		component.setEnabled(wasEnabled);
	}

	public final void mouseEntered(MouseEvent e) {
	}

	public final void mouseExited(MouseEvent e) {
	}

	public final void mouseDragged(MouseEvent e) {
		if (!dragActive) {
			return;
		}

		// Move the component relative to the press point
		Point converted = e.getPoint();
		// Converts the cursor into parent coordinates and subtracts the press offset, so the
		// grabbed spot stays under the cursor; with a press at (5,5) and the cursor at parent
		// (105,55) the component moves to (100,50). The int casts truncate toward zero.
		newLocation = SwingUtilities.convertPoint(component, converted, component.getParent());
		newLocation.x = (int) ((newLocation.x-pressPoint.x)*dragScale);
		newLocation.y = (int) ((newLocation.y-pressPoint.y)*dragScale);
		component.setLocation(newLocation);
	}

	public final void mouseMoved(MouseEvent e) {
	}
}
