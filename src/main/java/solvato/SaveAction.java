/*
 * Save button handler: calls the dialog's ok, which runs callback and then disposes the dialog.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class SaveAction implements ActionListener
{

    private BpmTapDialog owner;

	
	 SaveAction(BpmTapDialog w)
	{
		owner = w;
	}

	public void actionPerformed(ActionEvent e)
	{
		
		owner.ok();
	}

}
