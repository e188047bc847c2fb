package solvato;

/**
 * Thrown when a configuration cannot be read or written.
 */
@SuppressWarnings("serial")
public class ConfigurationException extends Exception {

	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying exception, such as the IOException of a failed save, as the cause.
	 */
	public ConfigurationException(String message, Throwable cause) {
		super(message, cause);
	}

}
