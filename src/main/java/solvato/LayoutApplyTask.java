package solvato;

/**
 * Task that shows the owner's glass pane.
 */
public final class LayoutApplyTask implements Runnable {

	private MainFrame owner;
	
	
	public LayoutApplyTask(MainFrame owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		// Shows the owner's glass pane itself rather than the login panel.
		this.owner.showGlassPanel(this.owner.glassPane);
	}
}
