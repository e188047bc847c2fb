/*
 * Records choice 1 in the demo dialog's result and closes that dialog, mirroring
 * BasicDemoListener's choice 2.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DemoListener implements ActionListener
{
    private DemoDialog owner;

	 DemoListener(DemoDialog y)
	{
		
		owner = y;
	}
	public void actionPerformed(ActionEvent e)
	{
		owner.result = 1;
		owner.dialog.dispose();
	}

}
