package solvato;

/**
 * Task that shows the owner's login panel.
 */
public final class PendingStateApplyTask implements Runnable {

	private MainFrame owner;
	
	
	
	public PendingStateApplyTask(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Same body as StateApplyTask; both show the login panel over the window.
		this.owner.showGlassPanel(this.owner.loginPanel);
	}
}
