/*
 * Stand-in for ch.randelshofer.quaqua.SheetListener of the Quaqua look and feel (no registry
 * serves it): told which option the user chose in a sheet.
 */
package ch.randelshofer.quaqua;

import java.util.EventListener;

public interface SheetListener extends EventListener {

	public void optionSelected(SheetEvent evt);
}
