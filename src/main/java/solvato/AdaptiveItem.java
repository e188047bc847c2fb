package solvato;

/**
 * An interface for items that can be placed in an adaptive tree
 */
interface AdaptiveItem 
{
	/**
	 * Records one use and should forward it to the parent.
	 */
	void bump();
	
	/**
	 * A null parent ends bump forwarding at this item.
	 */
	void setParent(AdaptiveItem parent);
}
