/*
 * Lets the user move a window by dragging a given component. On a press it records the pointer's
 * screen offset from the window's top-left corner. On each drag it moves the window to the
 * pointer's screen position minus that offset, so the grabbed point stays under the cursor.
 */
package solvato;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

public final class WindowDragger
{
    Window window;
    Component component;
    int dragOffsetX;
    int dragOffsetY;
    
    
	public WindowDragger(Window window, Component component) 
    {
        this.window = window;
        this.component = component;
        
        this.component.addMouseListener(new MouseAdapter()
        {
			@Override
			public final void mousePressed(MouseEvent e) 
            {
                Point location = new Point(e.getPoint());
                // Screen coordinates are needed because the component moves with the window, so
                // the pointer's position within the component would hardly change while dragging.
                SwingUtilities.convertPointToScreen(location, WindowDragger.this.component);
                // Example: a press at screen point (500,300) with the window at (400,250) stores
                // an offset of (100,50).
                dragOffsetX = location.x - WindowDragger.this.window.getX();
                dragOffsetY = location.y - WindowDragger.this.window.getY();
            }
		});
        
        this.component.addMouseMotionListener(new MouseMotionAdapter()
        {
        	@Override
        	public final void mouseDragged(MouseEvent e) {
                Point location = new Point(e.getPoint());
                SwingUtilities.convertPointToScreen(location, WindowDragger.this.component);
                // A drag to screen point (520,310) then moves the window to (420,260); a drag with
                // no earlier press uses the last stored offsets, which start at zero.
                WindowDragger.this.window.setLocation(location.x - dragOffsetX, location.y - dragOffsetY);
            }
		});
        
    }
}
