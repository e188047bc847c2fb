package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ad-hoc ActionListener implementation that performs a given Runnable instance.
 */
public final class RunnableActionListener implements ActionListener {

	private Runnable runnable = null;

	public RunnableActionListener(Runnable runnable) {
		this.runnable = runnable;
	}

	@Override
	final public void actionPerformed(ActionEvent e) {
		// A null runnable is accepted by the constructor and fails only when an action fires.
		runnable.run();
	}

}
