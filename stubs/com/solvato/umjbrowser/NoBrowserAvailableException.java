/*
 * Stand-in for com.solvato.umjbrowser.NoBrowserAvailableException of the UMJBrowser library (not
 * in the tree, no registry serves it): no web view can be made on this machine.
 */
package com.solvato.umjbrowser;

@SuppressWarnings("serial")
public class NoBrowserAvailableException extends Exception {

	public NoBrowserAvailableException(String message, Throwable cause) {
		super(message, cause);
	}
}
