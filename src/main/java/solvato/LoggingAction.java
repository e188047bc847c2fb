/*
 * A Swing action that logs the string form of each action event it receives at info level and does
 * nothing else.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.util.logging.Logger;

import javax.swing.AbstractAction;

public class LoggingAction extends AbstractAction{

	private Logger logger = Logger.getLogger(getClass().getName());

	public LoggingAction() {
		super();
	}

	public LoggingAction(String name, int icon) {
		super(name);
	}

	@Override
	public void actionPerformed(ActionEvent actionEvent) {
		logger.info(actionEvent.toString());
	}


}
