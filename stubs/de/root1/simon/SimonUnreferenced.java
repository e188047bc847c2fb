/*
 * Stand-in for de.root1.simon.SimonUnreferenced of SIMON (no registry serves it): a remote object
 * that implements it is told when no peer can reach it any more, that is when the last connection
 * it was passed over has closed.
 */
package de.root1.simon;

public interface SimonUnreferenced {

	public void unreferenced();
}
