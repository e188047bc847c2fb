package solvato;

import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.ArrayList;

import javax.swing.tree.DefaultTreeCellEditor;

/**
 * This Focus Policy makes it easy to navigate through the mixer when using a keyboard. 
 *
 */
public final class ControlFocusPolicy extends FocusTraversalPolicy {
	
	private static ControlFocusPolicy instance;
	/**
	 * In touch mode the side panel's active widget is not registered, so keyboard traversal skips
	 * it.
	 */
	private boolean touchMode = NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition();

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getComponentAfter(java.awt.Container, java.awt.Component)
	 */
	@Override
	public final Component getComponentAfter(Container aContainer, Component aComponent) {
		// Inside the setup dialog, traversal always goes to the dialog instance itself.
		if(aContainer instanceof SetupDialog)
			return SetupDialog.getInstance();
		// For a tree cell editor, focus moves into its first child, the actual editing component.
		if(aComponent instanceof DefaultTreeCellEditor.EditorContainer)
			return ((DefaultTreeCellEditor.EditorContainer) aComponent).getComponent(0);
		// Components that are neither registered nor an SolvaToPanel do not move focus. The
		// current component is returned unchanged.
		if((aComponent instanceof SolvaToPanel) == false && components.contains(aComponent) == false)
			return focusedComponent;
		// When the showing list is empty it is rebuilt. This call returns the current component,
		// and the next call moves forward.
		if(showingComponents.size() == 0) {
			collectShowing();
			return focusedComponent;
		}
		int index = showingComponents.indexOf(aComponent);
		// If the given component is not showing, the step counts from the currently focused
		// component instead.
		if(index == -1)
			index = showingComponents.indexOf(focusedComponent);
		//gets next component or starts at 0
		if(++index >= showingComponents.size())
			index = 0;
		// The step wraps around: with 3 showing components, index 2 moves to index 0.
		Component c = showingComponents.get(index);
		// Only registered components become the focused component. Otherwise the previous one is
		// kept and focused again.
		if(components.contains(c))
			focusedComponent = c;
		focusComponent(focusedComponent);
		return focusedComponent;
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getComponentBefore(java.awt.Container, java.awt.Component)
	 */
	@Override
	public final Component getComponentBefore(Container aContainer, Component aComponent) {
		// Same gate as forward traversal: unregistered non-panel components keep the current
		// focus.
		if((aComponent instanceof SolvaToPanel) == false && components.contains(aComponent) == false)
			return focusedComponent;
		if(showingComponents.size() == 0)
			collectShowing();
		for(Component aMember : components) {
			if(aMember.isShowing())
				showingComponents.add(aMember);
		}
		//falls nicht existent -> aktuelle komponente durchsuchen
		int index = showingComponents.indexOf(aComponent);
		if(index == -1)
			index = showingComponents.indexOf(focusedComponent);
		
		//gets previous component or starts at end
		if(--index < 0)
			index = showingComponents.size() - 1;
		// The step wraps backwards: index 0 moves to the last index, size - 1. Unlike forward
		// traversal, this does not call requestFocus, and only updates the focused component.
		Component c = showingComponents.get(index);
		if(components.contains(c))
			focusedComponent = c;
		return focusedComponent;
		
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getFirstComponent(java.awt.Container)
	 */
	@Override
	public final Component getFirstComponent(Container aContainer) {
		// With no showing components, get(0) throws IndexOutOfBoundsException rather than
		// returning null.
		Component c = getShowingComponents().get(0);
		if(c == null)
			DualPlayerController.getInstance();
		return c;
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getLastComponent(java.awt.Container)
	 */
	@Override
	public final Component getLastComponent(Container aContainer) {
		// With no showing components, the index is -1 and get throws.
		Component c = getShowingComponents().get(getShowingComponents().size() - 1);
		if(c == null)
			c = WidgetChooserRegistry.getInstance().findEntry("wc_fa_left_1").currentWidget;
		return c;
	}

	/* (non-Javadoc)
	 * @see java.awt.FocusTraversalPolicy#getDefaultComponent(java.awt.Container)
	 */
	@Override
	public final Component getDefaultComponent(Container aContainer) {
		return focusedComponent;
	}
	
	/**
	 * Returns the single instance of ControlFocusPolicy.
	 */
	public static synchronized ControlFocusPolicy getInstance() {
		// Creation is lazy and guarded by the class lock. The constructor needs the player
		// controller, the application and the file archive panel to be ready.
		if(instance == null)
			instance = new ControlFocusPolicy();
		return instance;
	}

	public static boolean hasInstance() {
		return instance != null ? true : false;
	}

	//registers the components that take part in the focus traversal
	private ControlFocusPolicy() {
		// Registration order sets the traversal order: both player tables, then the tree, the
		// archive table, the playlist table and the search field. The side panel widget comes
		// last, and only outside touch mode.
		components = new ArrayList<Component>(10);
		showingComponents = new ArrayList<Component>();
		registerComponent(DualPlayerController.getInstance().player1.controller.table);
		registerComponent(DualPlayerController.getInstance().player2.controller.table);
		registerComponent(WidgetRegistry.getInstance().fileArchiveTree.tree);
		registerComponent(FileArchivePanel.getInstance().getFileArchiveTable());
		registerComponent(WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable);
		registerComponent(FileArchivePanel.getInstance().getFileArchiveTablePanel().groupsPane.searchField);
		if(touchMode == false) {
			registerComponent(WidgetChooserRegistry.getInstance().findEntry("wc_fa_left_1").currentWidget);
		}
		// The first player's table is the initial focus target, even before it has gained real
		// focus.
		focusedComponent = DualPlayerController.getInstance().player1.controller.table;
	}
	
	
	private void registerComponent(final Component aComponent) {
		components.add(aComponent);
		// Losing focus rebuilds the showing list, so the next traversal reflects current
		// visibility. Gaining focus records the component so traversal continues from it.
		aComponent.addFocusListener(new FocusListener() {
			
			/* (non-Javadoc)
			 * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
			 */
			public final void focusLost(FocusEvent aEvent) {
				showingComponents.clear();
				collectShowing();
			}
			
			/* (non-Javadoc)
			 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
			 */
			public final void focusGained(FocusEvent aEvent) {
				focusedComponent = aEvent.getComponent();
			}
		});
	}
	
	//the currently focused component
	public Component focusedComponent;
	//a collection of registered components
	private ArrayList<Component> components;
	//a collection of currently visible components
	private ArrayList<Component> showingComponents;
	
	/**
	 * This appends registered components that are showing, in registration order. It does not
	 * clear the list first.
	 */
	private void collectShowing() {
		for(Component aMember : components) {
			if(aMember.isShowing())
				showingComponents.add(aMember);
		}
	}
	
	/**
	 * Determines the current state of a specified component.
	 * @param aComponent
	 */
	public final boolean isFocusOwner(Component aComponent) {
		if(aComponent == null)
			return false;
		// A component counts as focus owner if it has real focus, or if it is the component this
		// policy last recorded.
		if(aComponent.hasFocus() || aComponent.equals(focusedComponent))
			return true;
		return false;
	}
	
	
	/**
	 * Select a new component.
	 * @param aComponent
	 */
	public final void focusComponent(Component aComponent) {
		// The focused component is recorded after requesting focus, whether or not the request
		// succeeds.
		aComponent.requestFocus();
		focusedComponent = aComponent;
	}

	private ArrayList<Component> getShowingComponents() {
		// This appends to the existing list on every call, without clearing it first.
		collectShowing();
		return showingComponents;
	}
}
