/*
 * Timer action for auto-save: when the close timer fires, it calls the dialog's ok, which runs
 * callback and closes the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CloseAction implements ActionListener
{

    private BpmTapDialog owner;

	
	 CloseAction(BpmTapDialog w)
	{
		owner = w;
	}

	public void actionPerformed(ActionEvent e)
	{
		
		owner.ok();
	}
}
