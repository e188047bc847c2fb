/*
 * Menu item that joins the adaptive bump chain and registers a ControllerActionListener on itself
 * when built.
 */
package solvato;

import javax.swing.JMenuItem;

public final class Controller extends JMenuItem implements AdaptiveItem
{
	private AdaptiveItem parent;
	private double weight = 0;
	
	public Controller()
	{
		super();
		
		addActionListener(new ControllerActionListener(this));
	}
	
	/**
	 * A negative weight is reset to zero before adding 2.5, so three bumps from zero give 7.5; the
	 * bump then goes on to the parent, if one is set.
	 */
	public final void bump()
	{
		if (this.weight < 0.0d) this.weight = 0.0;
		this.weight += 2.5;
		
		if (this.parent != null) this.parent.bump();
	}
	
	public final void setParent(AdaptiveItem parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final void setVisible(boolean b) 
	{
		super.setVisible(b);
	}
}
