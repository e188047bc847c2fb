/*
 * Stand-in for ch.randelshofer.quaqua.SheetEvent of the Quaqua look and feel (no registry serves
 * it): the answer to a sheet.
 */
package ch.randelshofer.quaqua;

import java.util.EventObject;

public class SheetEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final int option;
	private final Object inputValue;

	public SheetEvent(Object source, int option, Object inputValue) {
		super(source);
		this.option = option;
		this.inputValue = inputValue;
	}

	/**
	 * @return the JOptionPane option the user chose (YES_OPTION, OK_OPTION, CLOSED_OPTION, ...)
	 */
	public int getOption() {
		return option;
	}

	/**
	 * @return the value entered in an input sheet, or null if it was cancelled
	 */
	public Object getInputValue() {
		return inputValue;
	}
}
