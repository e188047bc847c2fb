/*
 * Records choice 2 in the demo dialog's result and closes that dialog; DemoListener records 1 the
 * same way.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BasicDemoListener implements ActionListener
{
    private DemoDialog owner;

	 BasicDemoListener(DemoDialog y)
	{
		
		owner = y;
	}
	public void actionPerformed(ActionEvent e)
	{
		owner.result = 2;
		owner.dialog.dispose();
	}

}
