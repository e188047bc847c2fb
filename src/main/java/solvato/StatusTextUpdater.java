/*
 * Runnable that sets StartPanel's message text; StartPanel.update posts one of these to the event
 * thread for each progress step.
 */
package solvato;

final class StatusTextUpdater implements Runnable {
	private StartPanel owner;
	private String text;

	StatusTextUpdater(StartPanel owner, String text){
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run(){
		owner.messageLabel.setText(text);
	}
}
