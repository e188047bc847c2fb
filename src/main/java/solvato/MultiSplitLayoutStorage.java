/*
 * Turns a split pane's layout model into XMLEncoder text and back. encodeLayout writes the current
 * model. restoreLayout checks the text against a fixed set of tags, attributes and classes before
 * XMLDecoder reads it, installs the decoded model with floating dividers off, and reports whether
 * that worked. Both directions use the platform default charset, so the text round-trips on the
 * same platform.
 */
package solvato;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;

public class MultiSplitLayoutStorage
{
	static
	{
		Logger.getLogger(MultiSplitLayoutStorage.class.getName());
	}
        
	public MultiSplitLayoutStorage()
	{
	}

	/**
	 * Returns false when the text fails the check or does not decode to a layout node, and the
	 * pane keeps its previous model; a null string also ends in false.
	 */
	public static boolean restoreLayout(JXMultiSplitPane splitPane, String encodedLayout)
	{
		boolean ret = decodeLayout(splitPane, encodedLayout);

                return ret;
	}

	private static boolean decodeLayout(JXMultiSplitPane splitPane, String encodedLayout)
	{
            try
            {
                // The check runs before decoding, so a rejected document never reaches XMLDecoder.
                if (!isSafeLayout(encodedLayout))
                    throw new IllegalArgumentException("unsupported layout data");

                XMLDecoder d = new XMLDecoder( new BufferedInputStream( new ByteArrayInputStream(encodedLayout.getBytes())));

                splitPane.setModel((MultiSplitLayout.Node)d.readObject());
                splitPane.getMultiSplitLayout().setFloatingDividers(false);

                d.close();

                splitPane.revalidate();

                return true;
            }
            catch( Exception ex)
            {
                ex.toString();
            }

            // The pane is revalidated on failure too, so it lays out again with the model it
            // already had.
            splitPane.revalidate();

            return false;
	}

	/**
	 * Parses the text with DOCTYPE declarations refused and walks every element. Each tag must be
	 * one of the XMLEncoder elements listed. A class attribute must name XMLDecoder on the java
	 * element, and otherwise ArrayList, Rectangle or a nested MultiSplitLayout class. A method
	 * must be add, getField or set, a property may not be named class, and any other attribute
	 * must be version, id, idref or index. The first mismatch returns false, and text that does
	 * not parse throws.
	 */
	private static boolean isSafeLayout(String encodedLayout) throws Exception
	{
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            NodeList all = f.newDocumentBuilder().parse(new ByteArrayInputStream(encodedLayout.getBytes())).getElementsByTagName("*");
            for (int i = 0; i < all.getLength(); i++)
            {
                Element el = (Element)all.item(i);
                String tag = el.getTagName();
                if (!Arrays.asList("java", "object", "void", "string", "int", "long", "float", "double", "boolean", "null").contains(tag))
                    return false;
                NamedNodeMap attrs = el.getAttributes();
                for (int j = 0; j < attrs.getLength(); j++)
                {
                    String name = attrs.item(j).getNodeName();
                    String value = attrs.item(j).getNodeValue();
                    boolean ok;
                    if (name.equals("class"))
                        ok = tag.equals("java") ? value.equals("java.beans.XMLDecoder") : (value.equals("java.util.ArrayList") || value.equals("java.awt.Rectangle") || value.startsWith("org.jdesktop.swingx.MultiSplitLayout$"));
                    else if (name.equals("method"))
                        ok = Arrays.asList("add", "getField", "set").contains(value);
                    else if (name.equals("property"))
                        ok = !value.equals("class");
                    else
                        ok = Arrays.asList("version", "id", "idref", "index").contains(name);
                    if (!ok)
                        return false;
                }
            }
            return true;
	}

	public static String encodeLayout(JXMultiSplitPane splitPane)
	{		
            MultiSplitLayout.Node model = splitPane.getMultiSplitLayout().getModel();

            ByteArrayOutputStream bos = new ByteArrayOutputStream();

            XMLEncoder e =  new XMLEncoder(new BufferedOutputStream(bos));

            e.writeObject(model);
            e.close();

            // toString decodes with the default charset, matching getBytes in decodeLayout.
            String data = bos.toString();
            return data;
	}
}
