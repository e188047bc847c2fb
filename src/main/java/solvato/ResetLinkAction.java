/*
 * Reset link action: clears the tapper's timings and buffer, then uses refreshText to restore the
 * prompt, its italic style, line wrap and the auto-save box.
 */
package solvato;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class ResetLinkAction extends AbstractAction
{


   private BpmTapDialog owner;

	
	 ResetLinkAction(BpmTapDialog w ,String s)
	{
		super(s);
		owner = w;
	}
	public void actionPerformed(ActionEvent e)
	{
		
			owner.tapper.reset();
		owner.messageLabel.setText(
				owner.uiResources.getString("soundplayer/dialogs/dialog[@id='bpm_tap']/message[@id='tap_here']",true));
		owner.refreshText();
	}

}
