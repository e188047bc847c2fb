package solvato;

/**
 * Task that disables the waveform component of the main window content.
 */
final class DisableButtonTask implements Runnable {

	private MainFrame.ShutdownWorker owner;



	DisableButtonTask(MainFrame.ShutdownWorker owner) {
		this.owner = owner;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void run() {
		try {
			// Any failure here, including a null part of the chain during shutdown, is printed and
			// swallowed.
			MainFrame.getInstance().content.waveform.setEnabled(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
