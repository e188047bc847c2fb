package solvato;

import java.nio.FloatBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stopwatch for timing traces: begin/start marks a start point, end/stop/finish logs the time
 * passed since then, append/log log a step with the time since the last start point. Also makes
 * the native float buffers handed to OpenGL.
 */
public class BufferUtils {
	/** Common class logger. */
	private static Logger logger = Logger.getLogger( BufferUtils.class.getName());

	private final boolean enabled;
	/**
	 * The clock starts at construction, so end() without begin() measures from object creation.
	 */
	protected long startTime = System.currentTimeMillis();

	public BufferUtils() {
		this( true);
	}

	/**
	 * @param enabled whether the trace is logged at all
	 */
	public BufferUtils( boolean enabled) {
		this.enabled = enabled;
	}

	/**
	 * @return a direct float buffer in native byte order
	 */
	public static FloatBuffer createFloatBuffer( int size) {
		return SwingInvoker.allocateFloatBuffer( size);
	}

	private void trace( String message, boolean withTime) {
		// The level check comes first, so a disabled trace builds no message text.
		if( !enabled || !logger.isLoggable( Level.FINE))
			return;
		// A null message is logged as an empty string.
		final String text = message == null ? "" : message;
		logger.fine( withTime ? text + " (" + (System.currentTimeMillis() - startTime) + " ms)" : text);
	}

	/** Marks the start point. */
	public void begin() {
		startTime = System.currentTimeMillis();
	}

	/** Logs the message and marks the start point. */
	public void begin( String message) {
		// The message is logged before the reset, so it never carries a time.
		trace( message, false);
		begin();
	}

	/**
	 * start and show behave as begin. stop, finish, hide, append and log all behave as end.
	 */
	public void start() { begin(); }
	public void start( String message) { begin( message); }
	public void show( String message) { begin( message); }

	/** Logs the message with the time passed since the start point. */
	public void end( String message) {
		trace( message, true);
	}

	public void stop( String message) { end( message); }
	public void finish( String message) { end( message); }
	public void hide( String message) { end( message); }
	public void append( String message) { end( message); }
	public void log( String message) { end( message); }
}
