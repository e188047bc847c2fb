/*
 * Stand-in for com.solvato.jwebkit.JWebKitListener of the JWebKit browser library (not in the
 * tree, no registry serves it): told when a page starts and finishes loading.
 */
package com.solvato.jwebkit;

public interface JWebKitListener {

	/** A page has started to load. */
	void didStartProvisionalLoadForFrame();

	/** A page has finished loading. */
	void didFinishLoadForFrame();
}
