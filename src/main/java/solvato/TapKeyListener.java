/*
 * Any key press counts as a tap; releasing a key stops the glow animation if it is still running,
 * cutting the pulse short.
 */
package solvato;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class TapKeyListener extends KeyAdapter
{
 
    private BpmTapDialog owner;

	 TapKeyListener(BpmTapDialog w)
	{
		
		owner = w;
	}

	// Called from KeyListener
	@Override
	public void keyPressed (KeyEvent ke)	
	     {
		owner.onTap();
	     }

	// Called from KeyListener    
	@Override
	public void keyReleased (KeyEvent ke)
	{
		if (owner.pulseAnimation.running)
		{
			owner.pulseAnimation.stop();
		}
	}
}
