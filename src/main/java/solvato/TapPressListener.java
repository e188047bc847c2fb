package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse press on the glow panel counts as a tap.
 */
final class TapPressListener extends MouseAdapter
{
	
	
    private BpmTapDialog owner;

	 TapPressListener(BpmTapDialog w)
	{
		
		owner = w;
	}

	// Called when the mouse is pressed    
	public void mousePressed (MouseEvent me)	
	{
		owner.onTap();
	}
	// Called when the mouse is released    
	public void mouseReleased (MouseEvent me)
	{
		// The pulse is stopped on release only when the animator reports that it is running.
		if (owner.pulseAnimation.running)
		{
			owner.pulseAnimation.stop();
		}
	}
}
