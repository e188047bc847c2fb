/*
 * Stand-in for com.zeddware.jfreedb.FreedbException of jfreedb (a freedb/CDDB client; no
 * registry serves it): a failed exchange with the CDDB server.
 */
package com.zeddware.jfreedb;

public class FreedbException extends Exception {

	private static final long serialVersionUID = 1L;

	public FreedbException(String message) {
		super(message);
	}

	public FreedbException(String message, Throwable cause) {
		super(message, cause);
	}
}
