package com.solvato.musicsharing.clientserver;

/**
 * interface which is given to the retry strategy, so it can call on multiple logic when retrying again and again on an error.
 *
 */
public interface RetryCaller<T> {
	/**
	 * Any exception thrown here is logged, and the request is then tried again.
	 */
	T run() throws Exception;
}
