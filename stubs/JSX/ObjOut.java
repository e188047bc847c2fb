/*
 * Stand-in for JSX.ObjOut of JSX (Java Serialization to XML; no registry serves it): writes an
 * object graph as XML to a character stream. The XML is that of java.beans.XMLEncoder, so the
 * objects are written as JavaBeans (public class, public no-argument constructor, properties with
 * getters and setters); ObjIn reads it back.
 */
package JSX;

import java.beans.XMLEncoder;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ObjOut {

	private final Writer out;

	public ObjOut(Writer out) {
		this.out = out;
	}

	/**
	 * Writes one object as a complete XML document.
	 *
	 * @throws IOException if the object cannot be encoded or the writer fails
	 */
	public void writeObject(Object obj) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final Exception[] failure = new Exception[1];
		XMLEncoder encoder = new XMLEncoder(bytes, "UTF-8", true, 0);
		encoder.setExceptionListener(e -> {
			if (failure[0] == null) {
				failure[0] = e;
			}
		});
		// JSX writes any serializable object graph; XMLEncoder keeps only bean properties and
		// drops other fields without error.
		encoder.writeObject(obj);
		encoder.close();
		if (failure[0] != null) {
			throw new IOException("cannot write " + obj + " as XML", failure[0]);
		}
		out.write(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
		out.flush();
	}

	/**
	 * Closes the writer. A failure to close is logged, not thrown.
	 */
	public void close() {
		try {
			out.close();
		} catch (IOException e) {
			Logger.getLogger(ObjOut.class.getName()).log(Level.WARNING, "", e);
		}
	}
}
