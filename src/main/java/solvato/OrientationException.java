package solvato;

/**
 * Thrown when the EXIF orientation of an image cannot be read.
 */
@SuppressWarnings("serial")
public class OrientationException extends Exception {

	public OrientationException(String message) {
		super(message);
	}

	/**
	 * The message is taken from the cause's toString, as Throwable does.
	 */
	public OrientationException(Throwable cause) {
		super(cause);
	}

}
