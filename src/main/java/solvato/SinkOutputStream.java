package solvato;

import java.io.IOException;
import java.io.OutputStream;

/**
 * <p>
 * An abstract base class for output streams.
 * </p>
 * <p>
 * This class defines an additional method to finish the stream.
 * </p>
 * 
 */
abstract class SinkOutputStream extends OutputStream
{
    /**
     * Finishes this stream.
     * 
     * @throws IOException
     *             if an error occurs
     */
    public abstract void finish() throws IOException;
}
