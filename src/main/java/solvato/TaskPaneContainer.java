/*
 * Container that keeps an accordion of task panes. Each pane added through addTaskPane is tracked
 * in panes and watched, and when one announces before_expand, every other tracked pane is
 * collapsed.
 */
package solvato;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import org.jdesktop.swingx.JXTaskPaneContainer;

public class TaskPaneContainer extends JXTaskPaneContainer {
	
	ArrayList<TaskPane> panes = null;
	
	public TaskPaneContainer() {
		super();
		panes = new ArrayList<TaskPane>(5);
	}
	
	
	public void updateUI() {
		super.updateUI();

		// The default background painter is dropped again after each look-and-feel update.
		setBackgroundPainter(null);
	}
		
	
	public final void addTaskPane(final TaskPane pane) {
		add(pane);
		panes.add(pane);
		
		pane.addPropertyChangeListener(expandListener);

	}

	
	// collapses all other panes when one of them is about to expand
	private PropertyChangeListener expandListener = new PropertyChangeListener() {
		
		public final void propertyChange(PropertyChangeEvent evt) {
			
			
			if (evt.getPropertyName().equals("before_expand") && (Boolean) evt.getNewValue()==true && evt.getSource() instanceof TaskPane ) {
				if (TaskPaneContainer.this.panes != null) {
					for (TaskPane pane : TaskPaneContainer.this.panes) {
						if (!pane.equals((TaskPane)evt.getSource())) {
							// setExpandedSilently bypasses the overridden setCollapsed, so
							// collapsing a pane sends no further events to this listener.
							pane.setExpandedSilently(false);
						}
					}
				}

			}
			
		}
	};
	
	
}
