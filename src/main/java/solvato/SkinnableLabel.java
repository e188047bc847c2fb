/*
 * Transparent, non-focusable text label that is placed, sized and styled from a skin element found
 * by name and section. A missing element hides the label. applySkin remembers the name and section
 * so updateUI can apply them again. The constructor attaches a drag handler for both mouse and
 * motion events.
 */
package solvato;

import java.awt.Color;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public final class SkinnableLabel extends TextLabel {

    private Logger log = Logger.getLogger(getClass().getName());
    private Skin skin = Skin.getInstance();
    private String skinName;
    private String skinSection;

    public SkinnableLabel() {
        ComponentDragger dragger = new ComponentDragger(this);
        this.addMouseListener(dragger);
        this.addMouseMotionListener(dragger);
        setOpaque(false);
        setFocusable(false);

    }

    public final void applySkin(String name, String section) {
        skinName = name;
        skinSection = section;

        // The name and section are stored before this check, so a later updateUI can retry them.
        if (skin == null) {
            log.warning("No skin loaded!");
            return;
        }
        try {
            Element elemLabel = skin.findElementById(skinName, skinSection);

            if (elemLabel == null) {
                setVisible(false);
                return;
            }

            setVisible(true);
            Element elemSettings = elemLabel.getChild("settings");

            /* suffix appended to the coordinate attribute names */
            String id = "";

            // With the empty suffix the plain x and y attributes are read. x, y, width and height
            // must all be present; the catch below handles only an unparseable number.
            setLocation(elemSettings.getAttribute("x" + id).getIntValue(), elemSettings.getAttribute("y" + id).getIntValue());

            setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());
            String tmp;
            if ((tmp = elemSettings.getAttributeValue("color")) != null) {
                setForeground(Color.decode(tmp));
            }
            // Colors go through Color.decode, for example "#202020".
            if ((tmp = elemSettings.getAttributeValue("bgcolor")) != null) {
                setBackground(Color.decode(tmp));
            }
            Attribute fontSize;
            if ((fontSize = elemSettings.getAttribute("fontsize")) != null) {
                // The size is parsed as a float and derived from the theme's bold headline font.
                // For example, fontsize="14" gives that font at 14 points.
                setFont(ThemeManager.getInstance().boldHeadlineFont.deriveFont(fontSize.getFloatValue()));
            }

        } catch (DataConversionException e) {
            log.log(Level.WARNING, "Skin is corrupt! " + skinName + "-" + skinSection + " -> ", e);
        }
    }

    @Override
    public final void updateUI() {
        // The look-and-feel update runs first, so the skin's colors, font and geometry override
        // it.
        super.updateUI();
        if (skin != null) {
            applySkin(skinName, skinSection);
        }
    }
}
