package solvato;

import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.xpath.XPath;

public class XPathHelper {
	/** Common class logger. */
	private static Logger logger = Logger.getLogger( XPathHelper.class.getName());

	/**
	 * Selects the element at the given path, in which commas stand for "/".
	 */
	public static Element selectPath( final Element element, final String path) {
		// Every comma becomes a slash, so "a,b,c" is evaluated as the XPath "a/b/c"; a comma meant
		// as part of the expression cannot be written here.
		final String xpath = path.replaceAll(",", "/");
		return findElement( element, xpath);
	}
	
	/**
	 * Evaluates the XPath in a separate thread and waits at most five seconds for it.
	 * 
	 * @return the selected element, or null if none was found in time
	 */
	public static Element findElement( final Element element, final String path) {
		// The array is the only way the worker thread can hand its result back to this method,
		// since the local must be final to be captured.
		final Object[] result = new Object[1];
		final Thread xpathThread = new Thread() {
			@SuppressWarnings( "unchecked")
			public final void run() {
				try {
					result[0] = XPath.selectSingleNode( element, path);
				} catch( final Exception e) { logger.warning("Error! Elements: " + path + " - Error-Msg: " + e.getMessage()); }
			}
		};
		xpathThread.start();
		
		// After five seconds the caller stops waiting, but the thread keeps running; a result it
		// writes later is ignored only if the check below has already run.
		try { xpathThread.join( 5000);
		} catch( final InterruptedException e) { }
		
		// A match that is an attribute or text node is treated the same as no match, so null
		// covers "not found", "timed out" and "wrong node type".
		if( result[0] != null && result[0] instanceof Element)
			return ( Element)result[0];
		return null;
	}
	
	/**
	 * Finds the element at the given path having the value of the given attribute.
	 */
	public static Element findElementByAttribute( final Element element, final String path, final Attribute attribute) {
		// The attribute value is placed between single quotes without escaping, so a value
		// containing a quote produces an invalid expression and a null result.
		return findElement( element, path.replaceAll(",", "/")
										.concat("[@").concat( attribute.getName()).concat("='")
										.concat( attribute.getValue()).concat("']"));
	}
}
