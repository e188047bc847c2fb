package solvato;

import java.awt.BorderLayout;
import java.awt.Container;
import java.net.URL;
import java.util.logging.Logger;

import org.swixml.SwingEngine;

/**
 * Container whose content comes from a SwiXML view bound to a controller.
 */
public abstract class SwixmlPanel extends Container {
	public SwixmlController<SwixmlPanel> handler;
	public Container content;
	public Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Creates the controller, renders the given SwiXML view with it and
	 * places the result in the center of this panel.
	 *
	 * @param xmlPath location of the view description
	 * @param controllerClass controller class to instantiate
	 */
	@SuppressWarnings("unchecked")
	public final void loadView(URL xmlPath, Class<? extends SwixmlController> controllerClass) throws Exception {

		// The controller needs a no-argument constructor. It gets this panel before rendering so
		// it exists while the engine binds to it.
		handler = controllerClass.newInstance();
		handler.setComponent(this);
		SwingEngine se = new SwingEngine(handler);
		content = se.render(xmlPath);
		setLayout(new BorderLayout());
		add(content, BorderLayout.CENTER);
		// Initialization runs last, after the rendered content is added.
		handler.initialize(xmlPath);
	}

}
