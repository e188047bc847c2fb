package solvato;

import java.net.URL;

/**
 * Controller of a view that SwiXML renders from an XML description. The SwingEngine is created
 * with the controller as its client container: the root element of the view describes the
 * controller itself, which is the card panel the view's components are added to. The components
 * whose id matches a field name are bound to that field; actions are looked up the same way.
 *
 * @param <T> the panel that shows the view
 */
public abstract class SwixmlController<T> extends CardPanel {
	/** The panel that shows the view. */
	protected T view;

	/**
	 * Hands the controller the panel that shows the view, before the view is rendered.
	 */
	public void setComponent(T view) {
		// This must be called before rendering so that initialize can use view.
		this.view = view;
	}

	/**
	 * Called after the view is rendered and its components are bound to the fields.
	 *
	 * @param location the view description
	 */
	public abstract void initialize(URL location);
}
