package solvato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.StringReader;

import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.junit.Test;

/** Language and skin lookups address XML nodes by comma paths. */
public class XPathHelperTest {

	private static Element root( final String xml) throws Exception {
		return new SAXBuilder().build( new StringReader( xml)).getRootElement();
	}

	@Test
	public void commaPathSelectsNestedElementAndMissesGiveNull() throws Exception {
		final Element i18n = root( "<i18n><splash><message id='prepare_dirs'>Preparing</message></splash></i18n>");
		// Commas separate the steps. The predicate stays with its step.
		assertEquals( "Preparing", XPathHelper.selectPath( i18n, "splash,message[@id='prepare_dirs']").getText());
		assertNull( XPathHelper.selectPath( i18n, "splash,message[@id='absent']"));
		// A path ending at an attribute yields null, not the attribute.
		assertNull( "an attribute is not an element", XPathHelper.findElement( i18n, "splash/message/@id"));
	}
}
