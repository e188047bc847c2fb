package solvato;

/**
 * Task that shows the owner's login panel.
 */
public final class StateApplyTask implements Runnable {

	private MainFrame owner;
	
	
	
	public StateApplyTask(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Same body as PendingStateApplyTask; both show the login panel over the window.
		this.owner.showGlassPanel(this.owner.loginPanel);
	}
}
