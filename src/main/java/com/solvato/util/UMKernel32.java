package com.solvato.util;

import com.sun.jna.Library;

/**
 * The kernel32 function the program calls through JNA on Windows (loaded with the Unicode
 * options, so strings are passed as wide strings).
 */
public interface UMKernel32 extends Library {

	/**
	 * Adds a folder to the search path used to find DLLs.
	 *
	 * @return true on success
	 */
	boolean SetDllDirectoryW(String pathName);
}
