/*
 * Turns swixml layout declarations into FlexMigLayout instances. The source is either one
 * attribute holding three quoted strings or an element's layout, cols and rows attributes;
 * constraint attributes pass through as raw strings.
 */
package solvato;

import java.awt.LayoutManager;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.swixml.dom.Attribute;
import org.swixml.LayoutConverter;
import org.w3c.dom.Element;

/**
 * Layout Converter for the swixml parser
 *
 */
public final class MigLayoutConverter implements LayoutConverter {

    /**
     * Matches three single-quoted values separated by bare commas, such as 'insets
     * 0','[grow]','[]'; DOTALL lets a value span lines.
     */
    private static Pattern argumentPattern = Pattern.compile("'(.*?)','(.*?)','(.*?)'", Pattern.DOTALL | Pattern.MULTILINE);

    public final String getID() {
        return "miglayout";
    }

    public final LayoutManager convertLayoutAttribute(Attribute attr) {
        Matcher m = argumentPattern.matcher(attr.getValue());
        if (m.find()) {
            if (m.groupCount() == 3) {
                
                return new FlexMigLayout(m.group(1), m.group(2), m.group(3));
            }
        }
        // Input that does not match, e.g. with a space after a comma, yields an empty layout
        // instead of an error.
        return new FlexMigLayout("", "", "");
    }

    public final LayoutManager convertLayoutElement(Element element) {
        // DOM getAttribute returns an empty string for a missing attribute, so absent parts become
        // empty constraints.
        return new FlexMigLayout(
                element.getAttribute("layout"),
                element.getAttribute("cols"),
                element.getAttribute("rows"));

    }

    public final Object convertConstraintsAttribute(Attribute attr) {
        return attr.getValue();
    }

    public final Object convertConstraintsElement(Element element) {
        return null;
    }
}
