/*
 * Stand-in for JSX.ObjIn of JSX (Java Serialization to XML; no registry serves it): reads back an
 * object that ObjOut wrote as XML (java.beans.XMLDecoder format) from a character stream.
 */
package JSX;

import java.beans.XMLDecoder;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjIn {

	private final Reader in;

	public ObjIn(Reader in) {
		this.in = in;
	}

	/**
	 * Reads the whole XML document and returns the object it holds.
	 *
	 * @throws IOException if the reader fails or the text is not such a document
	 * @throws ClassNotFoundException if the document names a class that cannot be loaded
	 */
	public Object readObject() throws IOException, ClassNotFoundException {
		StringWriter text = new StringWriter();
		char[] buffer = new char[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			text.write(buffer, 0, n);
		}
		// The text was decoded by the reader; the XML declaration says UTF-8, so it is handed
		// to the decoder in that encoding.
		byte[] xml = text.toString().getBytes(StandardCharsets.UTF_8);
		final Exception[] failure = new Exception[1];
		try (XMLDecoder decoder = new XMLDecoder(new ByteArrayInputStream(xml), null, e -> {
			if (failure[0] == null) {
				failure[0] = e;
			}
		}, ObjIn.class.getClassLoader())) {
			Object obj = null;
			try {
				obj = decoder.readObject();
			} catch (ArrayIndexOutOfBoundsException e) {
				// The decoder found no object; the reason, if any, is in failure.
				if (failure[0] == null) {
					failure[0] = e;
				}
			}
			if (failure[0] instanceof ClassNotFoundException) {
				throw (ClassNotFoundException) failure[0];
			}
			if (failure[0] != null) {
				throw new IOException("cannot read an object from the XML document", failure[0]);
			}
			return obj;
		}
	}

	/**
	 * Closes the reader. A failure to close is logged, not thrown.
	 */
	public void close() {
		try {
			in.close();
		} catch (IOException e) {
			Logger.getLogger(ObjIn.class.getName()).log(Level.WARNING, "", e);
		}
	}
}
