package solvato;

/**
 * Task that disables the waveform component of the main window content.
 */
final class DisableButtonTask implements Runnable {

	private MainWindow2.ShutdownWorker owner;



	DisableButtonTask(MainWindow2.ShutdownWorker owner) {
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
			MainWindow2.getInstance().content.waveform.setEnabled(false);
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
