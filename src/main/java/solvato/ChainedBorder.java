/*
 * Final CompoundBorder subclass whose constructors hand their outer and inner borders straight to
 * CompoundBorder.
 */
package solvato;

import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

public final class ChainedBorder extends CompoundBorder {
	public ChainedBorder() {
		super();
	}

	public ChainedBorder(final Border b1, final Border b2) {
		super(b1, b2);
	}
}
