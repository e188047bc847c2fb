/*
 * Abstract base that joins the archive table model with java.util.Observer callbacks.
 */
package solvato;

import java.util.Observer;

public abstract class ObserverBase extends ArchiveTableModel implements Observer {
    protected ObserverBase() {
		super();
	}
}
