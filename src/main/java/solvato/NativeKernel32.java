/*
 * Extends JNA's Kernel32 binding with SetPriorityClass and loads kernel32 with Unicode options
 * into a shared instance.
 */
package solvato;

import com.sun.jna.Native;
import com.sun.jna.platform.win32.Kernel32;
import com.sun.jna.win32.W32APIOptions;

public interface NativeKernel32 extends Kernel32 {
	NativeKernel32 instance = Native.loadLibrary("kernel32",
			NativeKernel32.class,
			W32APIOptions.UNICODE_OPTIONS);

	boolean SetPriorityClass(HANDLE hProcess, DWORD dwPriorityClass);
}
