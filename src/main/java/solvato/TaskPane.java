/*
 * Task pane that starts collapsed and announces an upcoming expansion with a before_expand
 * property change, letting a container collapse its other panes first. setExpandedSilently changes
 * state without that event. setOpaque carries the opacity down to the inner collapsible pane, its
 * viewport and the content pane.
 */
package solvato;

import javax.swing.JComponent;
import javax.swing.JViewport;

import org.jdesktop.swingx.JXCollapsiblePane;
import org.jdesktop.swingx.JXTaskPane;

public class TaskPane extends JXTaskPane {
	
	public TaskPane(TaskPaneContainer container) {
		super();
		
		setSpecial(true);
		setCollapsed(true);
	}
	
	public void setTitle(String title) {
		super.setTitle(title);
	}
	
	public void setCollapsed(boolean collapsed) {
		
		if (!collapsed) {
			// The event fires before the state changes so listeners act first. The old value is
			// whether the pane is expanded now and the new value is true, so expanding a pane that
			// is already expanded fires no event.
			firePropertyChange("before_expand",!this.isCollapsed(), !collapsed);
		}
		super.setCollapsed(collapsed);
	}
	

	/**
	 * Sets this TaskPane expanded or collapsed.
	 * 
	 * Does not fire the before_expand event.
	 * 
	 * @param expand	Set to true to expand the TaskPane, false will collapse the TaskPane.
	 */
	public final void setExpandedSilently(boolean expand) {
		super.setCollapsed(!expand);
	}
	
	public void setOpaque(boolean opaque) {
		super.setOpaque(opaque);
		
		if (getComponentCount() >0 && getComponent(0) instanceof JXCollapsiblePane) {
			JXCollapsiblePane collapsiblePane = (JXCollapsiblePane) getComponent(0);
			collapsiblePane.setOpaque(opaque);
			
			if (collapsiblePane.getComponentCount()>0 && ((collapsiblePane.getComponent(0)) instanceof JViewport)) {
				JViewport viewport = (JViewport)collapsiblePane.getComponent(0);
				
				viewport.setOpaque(opaque);
				
			}
			if (getContentPane()!=null) {
				JComponent contentPane = (JComponent)getContentPane();
				contentPane.setOpaque(opaque);
				
			}
			
		}
		
		
	}
	
	
}
