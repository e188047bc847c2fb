package solvato;

/**
 * Thrown when a <code>SettingsStore</code> cannot read or write its file.
 */
@SuppressWarnings("serial")
public class SettingsException extends Exception {

	public SettingsException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying I/O error as the cause.
	 */
	public SettingsException(String message, Throwable cause) {
		super(message, cause);
	}

}
