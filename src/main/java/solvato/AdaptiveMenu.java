package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * An extension of JMenu that can be 'bumped'. Each bump raises the menu's
 * weight and is passed on to its parent. Added adaptive items get this menu
 * as their parent.
 */
public final class AdaptiveMenu extends JMenu implements ActionListener, AdaptiveItem
{
	/**
	 * Grows by 2.5 per bump. A negative value is reset to zero before adding.
	 */
	private double 			weight 		= 0;
	private AdaptiveItem 	parent				;
	
	public final void setParent(AdaptiveItem parent)
	{
		this.parent = parent;
	}
	
	@Override
	public final JMenuItem add(JMenuItem menuItem)
	{
		// The added item is registered first, then linked to this menu if it is adaptive.
		JMenuItem item = super.add(menuItem);
		
		if (menuItem instanceof AdaptiveItem)
			((AdaptiveItem) menuItem).setParent(this);
		
		return item;
	}
	
	public AdaptiveMenu()
	{
		super();		
	}
	
	@Override
	public final void setVisible(boolean b) 
	{
		super.setVisible(b);
	}
	
	/**
	 * Raises this menu's weight and passes the bump up the whole parent chain to the top.
	 */
	public final void bump()
	{
		if (this.weight < 0.0d) this.weight = 0.0;
		this.weight += 2.5;
		
		if (this.parent != null) this.parent.bump();
	}
	
	@Override
	public final void actionPerformed(ActionEvent e) 
	{
		// Choosing the menu itself counts as a bump.
		bump();
	}
}
