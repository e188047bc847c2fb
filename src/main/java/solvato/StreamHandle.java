/*
 * Pairs a FileSource stream with an opaque tag; EncryptedFileCache reads the package-private
 * stream directly.
 */
package solvato;

import java.io.InputStream;

public final class StreamHandle {

    public StreamHandle(InputStream stream, Object tag) {
        this.stream = stream;
        this.tag = tag;
    }
    final InputStream stream;
    public final Object tag;
}
