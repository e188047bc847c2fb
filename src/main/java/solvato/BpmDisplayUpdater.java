/*
 * Runnable posted by onTap that switches the message label to a single line and shows the averaged
 * BPM, for example 120.0.
 */
package solvato;

final class BpmDisplayUpdater implements Runnable
{
    private BpmTapDialog owner;
private double bpm;
	BpmDisplayUpdater(BpmTapDialog w, double d)
	{
		owner = w;
		bpm = d;
	}

	public void run()
	{
		if (owner.messageLabel.isLineWrap())
		{
			owner.messageLabel.setLineWrap(false);
		}
	
		owner.messageLabel.setText(""+bpm);
	}
}
