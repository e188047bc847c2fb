/*
 * Reads skin descriptions from JDOM XML elements and applies them to Swing components: sizes,
 * locations, background and border images, colors, fonts, image-based button and panel UIs, and
 * MigLayout constraints. It works in two styles. applySettings and applySettingsIndexed copy an
 * element into a SkinComponent, and applyToComponent later pushes that object onto a JComponent.
 * applyButtonSettings, applyToggleButtonSettings, applyPanelSettings and applyColorsAndFont read
 * the element and configure the control directly. Every image path goes through
 * resolveSkinResource, which depends on the static skin URL, so setSkinUrl must run before any
 * method that loads images. Malformed numbers are mostly logged or ignored and leave defaults in
 * place.
 */
package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

public class SkinLoader
{

    /**
     * Shared logger: parse failures are reported at WARNING, and a missing settings tag or y
     * attribute at FINE.
     */
    private static Logger log = Logger.getLogger(SkinLoader.class.getName());
    /**
     * Matches four comma-separated unsigned integers anywhere in a string, and is used only for
     * the border insets attribute; e.g. "2,4,6,8" yields top 2, left 4, bottom 6, right 8. Spaces
     * after the commas or negative numbers do not match, unlike parseInsets, which expects spaces.
     */
    private static Pattern commaInsetsPattern = Pattern.compile("(\\d+),(\\d+),(\\d+),(\\d+)");
    /**
     * Base URL of the skin archive, shared by every caller through this static field; it stays
     * null until setSkinUrl is called, and while null every image lookup in resolveSkinResource
     * returns null.
     */
    private static URL skinUrl;

    /**
     * Must be called before the apply methods so image attributes can be turned into jar URLs;
     * replacing it affects only images resolved afterwards.
     */
    public static void setSkinUrl(URL skinUrl)
    {
        SkinLoader.skinUrl = skinUrl;
    }

    /**
     * Reads an element with no position index, so location comes from the plain x and y
     * attributes.
     */
    public static void applySettings(Element e, SkinComponent skin)
    {
        applySettingsIndexed(e, skin, -1);
    }

    /*
     * If index is set, <settings> will first search for x<index> for the x position and y<index> for the y position.
     */
    public static void applySettingsIndexed(Element e, SkinComponent skin, int index)
    {
        // just return if there is no such node
        if (e == null) {
            // A null element leaves every field of skin untouched, so whatever it held before
            // stays in effect.
            return;
        }

        // Size of component
        skin.size = readSize(e);
        readMinSize(e);
        readMaxSize(e);
        // Location honours index, trying x<index>/y<index> before plain x/y; see readLocation.
        skin.location = readLocation(e, index);

        // If we want to use the layout manager, componentparams sent in settings as a string
        skin.text = getComponentParams(e);

        // Fills skin.label with the background image path and skin.background with a decoded color
        // from the background child; applyToComponent later turns these into a panel UI and a
        // background color.
        readBackground(e, skin);

        String value;
        Matcher matcher;

        // Get all attributes of the <border> tag
        Element borderSettings = e.getChild("border");

        if (borderSettings != null)
        {
            // The border image path is kept in skin.tooltip, and applyToComponent reads that same
            // field to build an ImageBorder, so the two methods must agree on it.
            value = borderSettings.getAttributeValue("img");
            if (value != null)
            {
                skin.tooltip = value;
            }

            // Padding
            value = borderSettings.getAttributeValue("insets");
            if (value != null)
            {
                // find() rather than matches() accepts surrounding text, so "insets: 1,2,3,4"
                // still gives Insets(1,2,3,4); a value with no such run leaves skin.padding
                // unchanged.
                matcher = commaInsetsPattern.matcher(value);
                if (matcher.find())
                {
                    // The regex admits only digits, so valueOf can fail only on overflow, e.g. a
                    // group of "9999999999", which exceeds Integer.MAX_VALUE; padding then keeps
                    // its previous value and the exception is logged.
                    try
                    {
                        skin.padding = new Insets(
                                Integer.valueOf(matcher.group(1)),
                                Integer.valueOf(matcher.group(2)),
                                Integer.valueOf(matcher.group(3)),
                                Integer.valueOf(matcher.group(4)));
                    }
                    catch (NumberFormatException nfe)
                    {
                        log.log(Level.WARNING, "", nfe);
                    }
                }
            }
        }
    }

    // Read the constraints for the layout manager.
    public static String getComponentParams(Element e)
    {
        // Returns the raw componentparams string from the settings child, which callers pass
        // unchanged to MigLayout.setComponentConstraints; it is null when either the child or the
        // attribute is missing.
        Element settings = e.getChild("settings");
        if (settings != null)
        {
            // Read component parameters
            return settings.getAttributeValue("componentparams");
        }

        return null;
    }

    /**
     * Returns 0x0 when there is no element or no settings child, and applyToComponent treats any
     * non-positive dimension as "keep the component's size". Width and height are parsed
     * separately, so a bad width still lets height be read.
     */
    private static Dimension readSize(Element e)
    {
        Dimension size = new Dimension(0, 0);
        if (e == null)
        {
            return size;
        }
        Element settings = e.getChild("settings");
        if (settings == null)
        {
            log.fine("Skin-Error: missing <setting> tag - XML-Path:" + getXmlPath(settings));

            return size;
        }

        Attribute attX = settings.getAttribute("width");
        Attribute attY = settings.getAttribute("height");

        if (attX != null)
        {
            try
            {
                size.width = attX.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'width' value: " + attX.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }


        if (attY != null)
        {
            try
            {
                size.height = attY.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'height' value: " + attY.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }

        return size;
    }

    /**
     * Same parsing as readSize for min_width and min_height, but absent values default to -1
     * instead of 0, and a missing settings child is not logged.
     */
    private static Dimension readMinSize(Element e)
    {
        Dimension size = new Dimension(-1, -1);
        if (e == null)
        {
            return size;
        }
        Element settings = e.getChild("settings");
        if (settings == null)
        {
            return size;
        }

        Attribute attX = settings.getAttribute("min_width");
        Attribute attY = settings.getAttribute("min_height");

        if (attX != null)
        {
            try
            {
                size.width = attX.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'min_width' value: " + attX.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }


        if (attY != null)
        {
            try
            {
                size.height = attY.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'min_height' value: " + attY.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }

        return size;
    }

    /**
     * Mirror of readMinSize for max_width and max_height; each missing or unparseable dimension
     * stays -1.
     */
    private static Dimension readMaxSize(Element e)
    {
        Dimension size = new Dimension(-1, -1);
        if (e == null)
        {
            return size;
        }
        Element settings = e.getChild("settings");
        if (settings == null)
        {
            return size;
        }

        Attribute attX = settings.getAttribute("max_width");
        Attribute attY = settings.getAttribute("max_height");

        if (attX != null)
        {
            try
            {
                size.width = attX.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'max_width' value: " + attX.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }


        if (attY != null)
        {
            try
            {
                size.height = attY.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'max_height' value: " + attY.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }

        return size;
    }

    /**
     * Builds a slash-separated path for log messages by prefixing each ancestor's qualified name;
     * e.g. a settings child of button under skin gives "skin/button/settings". A null element
     * yields the literal text "null".
     */
    private static String getXmlPath(Element e)
    {
        if (e == null)
        {
            return "null";
        }

        String completeXmlPath = e.getQualifiedName();
        Element currentParent = e;

        // Walks upward until getParentElement returns null, which happens at the root element
        // because its parent is the Document, not an Element.
        while ((currentParent = currentParent.getParentElement()) != null)
        {
            completeXmlPath = currentParent.getQualifiedName() + "/" + completeXmlPath;
        }

        return completeXmlPath;
    }

    /**
     * Defaults to (0,0), so a component without coordinates is placed at the origin, because
     * applyToComponent accepts any non-negative location. Unlike readSize it dereferences e
     * without a null check, so callers must pass a non-null element.
     */
    private static Point readLocation(Element e, int index)
    {
        Point point = new Point(0, 0);
        Element settings = e.getChild("settings");
        if (settings == null)
        {
            return point;
        }
        String indexString = "";
        // Add an index=0, 1,2,...  to the name of the x,y tags in <component>
        // Multiple instances of this controll in a skin will now set different locations
        if (index >= 0)
        {
            indexString = String.valueOf(index);
        }

        // Try to find indexed position data first
        Attribute attX = settings.getAttribute("x" + indexString);
        Attribute attY = settings.getAttribute("y" + indexString);
        
        // Use default position data if indexed search fails
        if (attX == null || attY == null)
        {
            // Both coordinates fall back together when either indexed one is missing; e.g. index 2
            // with x2="10" but no y2 uses x and y, never x2 with y. With index -1 the same x/y
            // pair is simply looked up twice.
            attX = settings.getAttribute("x");
            attY = settings.getAttribute("y");
        }

        if (attX != null)
        {
            try
            {
                // A non-integer x is logged and leaves x at 0.
                point.x = attX.getIntValue();
            }
            catch (DataConversionException datex)
            {
                log.warning("Skinning: Wrong format of 'x' value: " + attX.getValue() + " - XML-Path:" + getXmlPath(settings));
            }
        }

        if (attY != null)
        {
            try
            {
                // A non-integer y leaves y at 0; only a missing y attribute is reported, at FINE
                // level.
                point.y = attY.getIntValue();
            }
            catch (DataConversionException datex)
            {
            }
        }
        else
        {
            log.fine("Skin-Error: Missing <settings> 'y' attribute - XML-Path:" + getXmlPath(settings));
        }


        return point;
    }

    /**
     * One ComponentDragger instance is registered as both mouse listener and mouse-motion
     * listener, so presses and the drags that follow reach the same object. Calling this twice on
     * one component adds a second dragger.
     */
    public static void installMouseListeners(JComponent comp)
    {
        ComponentDragger dragger = new ComponentDragger(comp);
        comp.addMouseListener(dragger);
        comp.addMouseMotionListener(dragger);
    }

    /**
     * Pushes a SkinComponent filled by applySettings onto a live component. The steps run in
     * order: visibility, size, location, background image UI, background color, border, layout
     * constraints. An exception at any step is logged and stops the remaining steps, while the
     * changes already made stay applied.
     */
    public static void applyToComponent(JComponent component, SkinComponent skin)
    {
        if (component == null) {
            return;
        }
        try
        {
            // Visibility can only be reduced here: an already hidden component is never shown,
            // while a visible one takes skin.visible.
            if (component.isVisible())
            {
                component.setVisible(skin.visible);
            }

            // Hidden components get nothing else, so their size, colors and border keep their old
            // values.
            if (skin.visible == false)
            {
                return;
            }

            // Both dimensions must be positive. The 0x0 default from readSize, or e.g. width 120
            // with height 0, leaves the size and preferred size untouched. The preferred size is
            // copied from the new size so layout managers that query it see the skinned size.
            if (skin.size.width > 0 && skin.size.height > 0)
            {
                component.setSize(skin.size);
                component.setPreferredSize(component.getSize());
            }

            // take location of the component specified by
            // skin info, if specified.

            if (skin.location.x >= 0 && skin.location.y >= 0)
            {
                component.setLocation(skin.location);
            }

            // skin.label holds the background image path from readBackground. Only a JPanel can
            // take the BackgroundPanelUI; for any other component a warning is logged instead.
            if (skin.label != null)
            {
                if (component instanceof JPanel)
                {
                    BackgroundPanelUI ui = new BackgroundPanelUI();
                    // This is null when skinUrl is unset or the path is empty, and the UI is still
                    // installed with that null URL.
                    URL imgUrl = resolveSkinResource(skin.label);
                    ui.setBackgroundUrl(imgUrl);

                    ((JPanel) component).setUI(ui);
                    component.setOpaque(false);
                }
                else
                {
                    log.warning("Couldnt set UMPanelUI because component isn't an instance of JPanel. " + component.getClass());
                }
            }

            // A decoded background color makes the component opaque so the color is painted;
            // without a color the background is cleared and the component made transparent.
            if (skin.background != null)
            {
                component.setBackground(skin.background);
                component.setOpaque(true);
            }
            else
            {
                component.setBackground(null);
                component.setOpaque(false);
            }

            // Chek if we need to set a border for the component
            if (skin.tooltip != null && skin.tooltip != null)
            {
                // Resolves the image path read from the border tag's img attribute; when it cannot
                // be resolved, the component keeps its existing border.
                URL file = resolveSkinResource(skin.tooltip);

                if (file != null)
                {
                    component.setBorder(new ImageBorder(component, file, skin.padding));
                }
            }

            // This sets the layout, if used. Otherwise, it does nothing.
            if (component.getParent() != null)
            {
                // Constraints apply only when the parent is laid out by MigLayout; under any other
                // layout manager skin.text is ignored.
                if (component.getParent().getLayout() instanceof MigLayout)
                {
                    MigLayout layout = (MigLayout)component.getParent().getLayout();
                    if (skin.text != null)
                    {
                        layout.setComponentConstraints(component, skin.text);
                    }

                }
            }

        }
        catch (Exception e)
        {
            // Catches every exception from the steps above, so a failure on one component is
            // logged rather than propagated to the caller.
            log.log(Level.WARNING, "", e);
        }
    }

    /**
     * Only fields whose attributes are present are assigned, so earlier values survive a missing
     * background tag; e must be non-null. Color.decode takes decimal, "0x", "#" or leading-zero
     * octal forms, e.g. "#FF8000" gives red 255, green 128, blue 0. An unparseable value throws
     * NumberFormatException out of this method.
     */
    public static void readBackground(Element e, SkinComponent skin)
    {
        // Background-Image
        Element backgroudSettings = e.getChild("background");
        String value;
        if (backgroudSettings != null)
        {
            value = backgroudSettings.getAttributeValue("img");
            if (value != null)
            {
                skin.label = value;
            }
            value = backgroudSettings.getAttributeValue("color");
            if (value != null)
            {
                skin.background = Color.decode(value);
            }
        }
    }

    /**
     * Turns a path inside the skin archive into a jar URL: with skinUrl "file:/skins/dark.jar" and
     * value "/img/bg.png" the result is "jar:file:/skins/dark.jar!/img/bg.png". The value is
     * appended right after "!", so it needs its own leading slash to form the jar "!/" separator.
     * Returns null for an unset skinUrl or an empty value (both logged) and for a null value (not
     * logged).
     */
    private static URL resolveSkinResource(String value)
    {
        URL file;
        if (skinUrl == null || (value != null && value.length() == 0))
        {
            log.warning("Failed getting resource from skin. Error: skinURL not specified");
            return null;
        }

        if (value != null)
        {
            try
            {
                String imgPath = "jar:" + skinUrl.toExternalForm() + "!" + value;
                // Constructing the URL does not open the archive, so a path to an entry that does
                // not exist still produces a URL and fails only when it is read.
                file = new URL(imgPath);
            }
            catch (MalformedURLException ex)
            {
                log.log(Level.WARNING, "Resource url not found: " + value, ex);
                return null;
            }
        }
        else
        {
            return null;
        }

        return file;
    }

    /**
     * Starts from the checkbox's current colors and font and overrides only the attributes present
     * in the font and colors children, then writes all five toggle colors back. The plain
     * foreground and background take the unselected fgcolor and bgcolor values. A null element
     * changes nothing.
     */
    public static void applyColorsAndFont(Element toggle, ThemedCheckBox checkbox)
    {
        if (toggle == null) {
            return;
        }
        Color tbgc = checkbox.getToggleButtonBGC();
        Color tfgc = checkbox.getToggleButtonFGC();
        Color tfgc_focus = checkbox.getToggleButtonFGC_focus();
        Color tfgc_on = checkbox.getToggleButtonFGC_on();
        Color tbgc_on = checkbox.getToggleButtonBGC_on();
        Font font = checkbox.getFont();

        Element fontSettings = toggle.getChild("font");
        String value;
        if (fontSettings != null)
        {
            // Hole Font-Größe
            value = fontSettings.getAttributeValue("size");
            if (value != null)
            {
                try
                {
                    Float fontSize = Float.valueOf(value);
                    // deriveFont(float) changes only the point size, e.g. "13.5" gives a 13.5pt
                    // font of the same family and style; a non-numeric size is ignored.
                    font = font.deriveFont(fontSize.floatValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }
            // Hole Font-Style
            value = fontSettings.getAttributeValue("style");
            if (value != null)
            {
                try
                {
                    Integer fontStyle = Integer.valueOf(value);
                    // deriveFont(int) changes only the style, using the Font constants "0" plain,
                    // "1" bold, "2" italic and "3" bold italic. Size and style can both apply
                    // because each derives from the previous result.
                    font = font.deriveFont(fontStyle.intValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }
        }

        Element colorSettings = toggle.getChild("colors");
        if (colorSettings != null)
        {
            value = colorSettings.getAttributeValue("bgcolor");
            if (value != null)
            {
                // An unparseable color string makes Color.decode throw NumberFormatException
                // before any setter below runs, so the checkbox keeps its old colors and font.
                tbgc = Color.decode(value);
            }

            value = colorSettings.getAttributeValue("fgcolor");
            if (value != null)
            {
                tfgc = Color.decode(value);
            }

            value = colorSettings.getAttributeValue("focus");
            if (value != null)
            {
                tfgc_focus = Color.decode(value);
            }

            value = colorSettings.getAttributeValue("fgcolor_on");
            if (value != null)
            {
                tfgc_on = Color.decode(value);
            }

            value = colorSettings.getAttributeValue("bgcolor_on");
            if (value != null)
            {
                tbgc_on = Color.decode(value);
            }
        }

        checkbox.setToggleButtonFGC(tfgc);
        checkbox.setToggleButtonBGC(tbgc);
        checkbox.setToggleButtonFGC_on(tfgc_on);
        checkbox.setToggleButtonBGC_on(tbgc_on);
        checkbox.setToggleButtonFGC_focus(tfgc_focus);

        //Textfarbe setzen
        checkbox.setForeground(tfgc);
        checkbox.setBackground(tbgc);

        checkbox.setFont(font);
    }

    /**
     * Configures an AbstractButton from a button element. A null element hides the button;
     * otherwise it is made visible again, undoing an earlier null call. The resizable flag chooses
     * the UI object, which is then filled with image URLs and installed only at the end, after
     * font, colors and layout constraints.
     */
    public static void applyButtonSettings(Element button, AbstractButton buttonControl)
    {
        String value;
        if (button == null)
        {
            buttonControl.setVisible(false);

            return;
        }

        // Button musste wegen vorheriger Änderungen durch Mode-Wechsel wieder sichtbar werden.
        buttonControl.setVisible(true);

        boolean resizable = false;
        Element settings = button.getChild("settings");
        if (settings != null)
        {
            try
            {
                // A missing resizable attribute throws NullPointerException and an unparseable one
                // DataConversionException; both are swallowed, leaving resizable false.
                resizable = settings.getAttribute("resizable").getBooleanValue();
            }
            catch (Exception e)
            {
            }

            // A MultiFireButton receives the componentparams string even when it is null.
            if (buttonControl instanceof MultiFireButton)
            {
                String componentparams = settings.getAttributeValue("componentparams");
                ((MultiFireButton)buttonControl).setComponentparams(componentparams);
            }
        }

        ImageToggleButtonUI buttonUI = null;

        // Check ob skalierbar?
        if (resizable)
        {
            // Resizable, parsed auch settings
            buttonUI = new TextImageToggleButtonUI();

            if (settings != null)
            {
                try
                {
                    // parseInsets needs four space-separated numbers such as "4 8 4 8" (top, left,
                    // bottom, right). A missing insets attribute makes it throw
                    // NullPointerException, caught below, so setInsets is not called.
                    Insets insets = parseInsets(settings.getAttributeValue("insets"));
                    ((TextImageToggleButtonUI) buttonUI).setInsets(insets);
                }
                catch (Exception e)
                {
                }

                try
                {
                    String staticDimension;
                    if ((staticDimension = settings.getAttributeValue("static")) != null)
                    {
                        // parseRectangle reads "x y width height", e.g. "10 5 40 20"; text in any
                        // other form gives null, which is then stored as the bounds.
                        Rectangle rect = parseRectangle(settings.getAttributeValue("static"));
                        ((TextImageToggleButtonUI) buttonUI).bounds = rect;
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                // Setze Margin (Abstand vom Rand)
                try
                {
                    if ((value = settings.getAttributeValue("margin")) != null)
                    {
                        // margin is applied to the button itself, while marginoffset below goes to
                        // the UI's padding.
                        Insets insets = parseInsets(value);
                        buttonControl.setMargin(insets);
                    }
                }
                catch (Exception e)
                {
                }

                // Abstand für Text
                try
                {
                    if ((value = settings.getAttributeValue("marginoffset")) != null)
                    {
                        Insets insets = parseInsets(value);
                        ((TextImageToggleButtonUI) buttonUI).padding = insets;
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        else
        {
            //Selbst gezeichneter Button
            buttonUI = new MixerPanel();
        }

        Element images = button.getChild("images");

        if (images != null)
        {
            // Normalbild
            if ((value = images.getAttributeValue("off")) != null)
            {
                // Each image slot is set only when its attribute exists, so slots the element does
                // not name keep whatever the freshly created UI starts with.
                buttonUI.setNormalUrl(resolveSkinResource(value));
            }
            // Pressed
            if ((value = images.getAttributeValue("on")) != null)
            {
                buttonUI.setPressedUrl(resolveSkinResource(value));
            }
            // Selected
            if ((value = images.getAttributeValue("selected")) != null)
            {
                buttonUI.setSelectedUrl(resolveSkinResource(value));
            }
            else
            {
                // Without a selected image, the pressed ("on") image also serves as the selected
                // one; if "on" is missing too, resolveSkinResource(null) returns null.
                buttonUI.setSelectedUrl(resolveSkinResource(images.getAttributeValue("on")));
            }

            // Selected
            if ((value = images.getAttributeValue("disabled_selected")) != null)
            {
                buttonUI.setDisabledSelectedUrl(resolveSkinResource(value));
            }
            // Disabled
            if ((value = images.getAttributeValue("disabled")) != null)
            {
                buttonUI.setDisabledUrl(resolveSkinResource(value));
            }
            // Focus
            if ((value = images.getAttributeValue("focus")) != null)
            {
                // A focus image becomes the rollover image and turns rollover on; without one,
                // rollover is switched off and its image cleared.
                buttonUI.setRolloverUrl(resolveSkinResource(value));
                buttonControl.setRolloverEnabled(true);
            }
            else
            {
                buttonUI.setRolloverUrl(null);
                buttonControl.setRolloverEnabled(false);
            }
        }

        Font font = buttonControl.getFont();
        if (font == null)
        {
            // Falls back to the look-and-feel button font when the control has none, so deriveFont
            // below has a base to work from.
            font = UIManager.getFont("Button.font");
        }
        Element fontSettings = button.getChild("font");
        if (fontSettings != null)
        {
            // Hole Font-Größe
            value = fontSettings.getAttributeValue("size");
            if (value != null)
            {
                try
                {
                    Float fontSize = Float.valueOf(value);
                    font = font.deriveFont(fontSize.floatValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }
            // Hole Font-Style
            value = fontSettings.getAttributeValue("style");
            if (value != null)
            {
                try
                {
                    Integer fontStyle = Integer.valueOf(value);
                    font = font.deriveFont(fontStyle.intValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }
        }
        // The font is set even without a font child, so a control that had none receives the
        // look-and-feel default.
        buttonControl.setFont(font);

        // Hintergrund/Textfarbe ändern
        Element colors = button.getChild("colors");
        if (colors != null)
        {
            if ((value = colors.getAttributeValue("bgcolor")) != null)
            {
                // An unparseable color makes Color.decode throw NumberFormatException; it
                // propagates, and the UI below is not installed.
                buttonControl.setBackground(Color.decode(value));
            }
            if ((value = colors.getAttributeValue("fgcolor")) != null)
            {
                buttonControl.setForeground(Color.decode(value));
            }
        }

        // Apply the layout constraints, if a MigLayout is used.
        if (buttonControl.getParent() != null)
        {
            // Constraints come from the same element's componentparams attribute and apply only
            // under a MigLayout parent.
            if (buttonControl.getParent().getLayout() instanceof MigLayout)
            {
                MigLayout layout = (MigLayout)buttonControl.getParent().getLayout();
                String buttonParams = getComponentParams(button);
                if (buttonParams != null)
                {
                    layout.setComponentConstraints(buttonControl, buttonParams);

                }

            }
        }

        buttonControl.setUI(buttonUI);
    }

    /**
     * Configures a JPanel from a panel element: a null element hides the panel, otherwise it is
     * made visible. A local SkinComponent collects the location and opaque flag, and a
     * BackgroundPanelUI (an ImagePanelUI when resizable) collects the background image. MigLayout
     * constraints for the panel's own layout and for its cell in the parent are applied before the
     * UI is installed; location and opacity are applied after it.
     */
    public static void applyPanelSettings(Element panel, JPanel swingPanel)
    {
        String backgroundImgPath;
        if (panel == null)
        {
            // wurde wohl durch Mode-Wechsel deaktiviert
            swingPanel.setVisible(false);

            return;
        }

        // Panel musste wegen Änderungen durch Mode-Wechsel wieder sichtbar gemacht werden.
        swingPanel.setVisible(true);

        boolean resizable = false;
        SkinComponent skin = new SkinComponent();

        Element settings = panel.getChild("settings");
        Element border = panel.getChild("border");
        Element images = panel.getChild("images");

        if (settings != null)
        {
            try
            {
                // A missing or unparseable attribute leaves resizable false.
                resizable = settings.getAttribute("resizable").getBooleanValue();
            }
            catch (Exception e)
            {
            }
            try
            {
                // The opaque attribute is stored in skin.enabled as a Boolean and applied at the
                // end of the method; when it is absent or unparseable, skin.enabled is not
                // assigned here.
                skin.enabled = settings.getAttribute("opaque").getBooleanValue();
            }
            catch (Exception e)
            {
            }
            // Location is read only when a settings child exists; readLocation always returns a
            // point, defaulting to (0,0).
            skin.location = readLocation(panel, -1);
        }
        BackgroundPanelUI ui;
        // resizable can be true only when settings was present, so the settings dereferences in
        // this branch cannot hit null; images may still be null, and the try blocks absorb that.
        if (resizable == true)
        {
            ui = new ImagePanelUI();

            try
            {
                // A missing insets attribute throws and skips the assignment, while a malformed
                // one assigns zero insets.
                Insets insets = parseInsets(settings.getAttributeValue("insets"));
                ((ImagePanelUI) ui).padding = insets;
            }
            catch (Exception e)
            {
            }
            try
            {
                // The images element's integer scalemode and staticmode attributes are copied into
                // the UI's offsetX and offsetY fields; a missing images element or attribute skips
                // the copy.
                int scalemode = images.getAttribute("scalemode").getIntValue();
                ((ImagePanelUI) ui).offsetX = scalemode;
            }
            catch (Exception e)
            {
            }
            try
            {
                int staticmode = images.getAttribute("staticmode").getIntValue();
                ((ImagePanelUI) ui).offsetY = staticmode;
            }
            catch (Exception e)
            {
            }
            {
                String componentparams = settings.getAttributeValue("componentparams");
                if(componentparams != null)
                {
                	skin.text = componentparams;
                }
            }

            try
            {
                String staticDimension;
                if ((staticDimension = settings.getAttributeValue("static")) != null)
                {
                    // parseRectangle returns null for text not in "x y width height" form, and
                    // that null is stored as the bounds.
                    Rectangle rect = parseRectangle(staticDimension);
                    ((ImagePanelUI) ui).bounds = rect;
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            try
            {
                // minsizefromimage is a boolean attribute of images; when it is absent or
                // unparseable, lockMinimumSize keeps the UI's initial value.
                boolean minsizefromimage = images.getAttribute("minsizefromimage").getBooleanValue();
                ((ImagePanelUI) ui).lockMinimumSize = minsizefromimage;
            }
            catch (Exception e)
            {
            }

            // Get border data
            if (border != null)
            {
                try
                {
                    backgroundImgPath = border.getAttributeValue("img");
                    Insets insets = parseInsets(border.getAttributeValue("insets"));
                    URL file = resolveSkinResource(backgroundImgPath);
                    new ImageBorder(swingPanel, file, insets);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

        }
        else
        {
            // Non-resizable panels get a plain BackgroundPanelUI, which still receives the
            // background image below.
            ui = new BackgroundPanelUI();
        }

        if (images != null)
        {
            swingPanel.isOpaque();
            // Lese Pfad zur Bild-Datei
            backgroundImgPath = images.getAttributeValue("background");
            if (backgroundImgPath != null)
            {
                // A null URL, from an unset skin URL or an empty path, is passed on to the UI as
                // is.
                URL file = resolveSkinResource(backgroundImgPath);
                ui.setBackgroundUrl(file);
            }
        }

        // If components are arranged with a layout managaer, we need to apply settings in the layout
        if (swingPanel.getLayout() instanceof MigLayout)
        {
            // The panel's own MigLayout takes layoutparams, columnparams and rowparams from
            // settings; each is applied only when present, so an absent one keeps the layout's
            // current constraint.
            MigLayout layout = (MigLayout)swingPanel.getLayout();

            String layoutParams = null;

            Element layoutSettings =  panel.getChild("settings");
            if (layoutSettings != null)
            {
                layoutParams = layoutSettings.getAttributeValue("layoutparams");
            }
            
            if (layoutParams != null)
            {
                layout.setLayoutConstraints(layoutParams);
            }
            
            layoutParams = null;

            layoutSettings =  panel.getChild("settings");
            if (layoutSettings != null)
            {
                layoutParams = layoutSettings.getAttributeValue("columnparams");
            }
            
            if (layoutParams != null)
            {
                layout.setColumnConstraints(layoutParams);
            }
            
            layoutParams = null;

            layoutSettings =  panel.getChild("settings");
            if (layoutSettings != null)
            {
                layoutParams = layoutSettings.getAttributeValue("rowparams");
            }
            
            if (layoutParams != null)
            {
                layout.setRowConstraints(layoutParams);
            }
            
        }
        
        // Find MiGLayout, set component layout params (constraints)
        if (swingPanel.getParent() != null)
        {
            // Separately from its own layout, the panel's cell in a MigLayout parent is set from
            // componentparams.
            if (swingPanel.getParent().getLayout() instanceof MigLayout)
            {
                MigLayout layout = (MigLayout)swingPanel.getParent().getLayout();
                String panelParams = getComponentParams(panel);
                if (panelParams != null)
                {
                    layout.setComponentConstraints(swingPanel, panelParams);
                }
            }
        }
        
        try
        {
            // Exceptions from installing the UI are logged with the element name and do not stop
            // location and opacity from being applied.
            swingPanel.setUI(ui);
        }
        catch (Exception e)
        {
            log.log(Level.WARNING, String.format("Element: %s", panel.getQualifiedName()), e);
        }

        SkinComponent newskin = skin;

        Component component = swingPanel;
        if (component != null)
        {
            // take location of the component specified by
            // skin info, if specified.

            if (newskin.location != null && newskin.location.x >= 0 && newskin.location.y >= 0)
            {
                // Only non-negative coordinates move the panel; because readLocation defaults to
                // (0,0), a settings tag without x and y moves the panel to the origin.
                component.setLocation(newskin.location);
            }
        }
        
        if (skin.enabled != null)
        {
            // Opacity is set after setUI, so this is the last opacity change the method makes.
            swingPanel.setOpaque(skin.enabled.booleanValue());
        }
    }

    /**
     * Parses whitespace-separated "top left bottom right", e.g. "4 8 4 8" gives top 4, left 8,
     * bottom 4, right 8. The whole string must match, so commas, extra text or negative numbers
     * give zero insets. A null value throws NullPointerException from matcher, and every caller
     * wraps the call in a try block. The pattern is compiled on each call.
     */
    private static Insets parseInsets(String value)
    {
        Insets insets = new Insets(0, 0, 0, 0);
        Pattern pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
        Matcher matcher = pattern.matcher(value);

        if (matcher.matches())
        {
            try
            {
                // Fields are filled one by one, so an overflowing group keeps the fields parsed
                // before it; e.g. "1 99999999999 2 3" gives top 1 and zero for the rest.
                insets.top = Integer.valueOf(matcher.group(1));
                insets.left = Integer.valueOf(matcher.group(2));
                insets.bottom = Integer.valueOf(matcher.group(3));
                insets.right = Integer.valueOf(matcher.group(4));
            }
            catch (Exception e)
            {
                log.log(Level.WARNING, "", e);
            }
        }

        return insets;
    }

    /**
     * Uses the same format as parseInsets, read as "x y width height", e.g. "10 5 40 20" gives a
     * 40x20 rectangle at (10,5). It returns null instead of an empty rectangle when the text does
     * not match or a number overflows; a null value throws NullPointerException.
     */
    private static Rectangle parseRectangle(String value)
    {
        Rectangle rectangle = null;
        Pattern pattern = Pattern.compile("(\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)");
        Matcher matcher = pattern.matcher(value);

        if (matcher.matches())
        {
            rectangle = new Rectangle();
            try
            {
                rectangle.x = Integer.valueOf(matcher.group(1));
                rectangle.y = Integer.valueOf(matcher.group(2));
                rectangle.width = Integer.valueOf(matcher.group(3));
                rectangle.height = Integer.valueOf(matcher.group(4));
            }
            catch (NumberFormatException nfe)
            {
                log.log(Level.WARNING, "", nfe);
                rectangle = null;
            }
        }

        return rectangle;
    }

    /**
     * Works like applyButtonSettings for a SkinnableToggleButton, with three differences: a null
     * element returns without hiding the button, an on_hover image sets the rollover-selected
     * image, and the UI is installed before fonts and colors rather than last. Non-resizable
     * buttons get a plain ImageToggleButtonUI.
     */
    public static void applyToggleButtonSettings(Element button, SkinnableToggleButton jtb)
    {
        String value;
        ImageToggleButtonUI buttonUI = null;
        if (button == null)
        {
            return;
        }

        boolean resizable = false;
        Element settings = button.getChild("settings");
        if (settings != null)
        {
            try
            {
                resizable = settings.getAttribute("resizable").getBooleanValue();
            }
            catch (Exception e)
            {
            }
        }

        // Check ob skalierbar?
        if (resizable)
        {
            // Resizable, parsed auch settings
            buttonUI = new TextImageToggleButtonUI();

            if (settings != null)
            {
                try
                {
                    Insets insets = parseInsets(settings.getAttributeValue("insets"));
                    ((TextImageToggleButtonUI) buttonUI).setInsets(insets);
                }
                catch (Exception e)
                {
                }

                try
                {
                    String staticDimension;
                    if ((staticDimension = settings.getAttributeValue("static")) != null)
                    {
                        // parseRectangle yields null for text it cannot match, and that null is
                        // stored as the bounds; exceptions here are dropped without any output.
                        Rectangle rect = parseRectangle(settings.getAttributeValue("static"));
                        ((TextImageToggleButtonUI) buttonUI).bounds = rect;
                    }
                }
                catch (Exception e)
                {
                }

                // Setze Margin (Abstand vom Rand)
                try
                {
                    if ((value = settings.getAttributeValue("margin")) != null)
                    {
                        Insets insets = parseInsets(value);
                        // margin is applied to the button, while marginoffset below becomes the
                        // UI's padding.
                        jtb.setMargin(insets);
                    }
                }
                catch (Exception e)
                {
                }

                // Abstand für Text
                try
                {
                    if ((value = settings.getAttributeValue("marginoffset")) != null)
                    {
                        Insets insets = parseInsets(value);
                        ((TextImageToggleButtonUI) buttonUI).padding = insets;
                    }
                }
                catch (Exception e)
                {
                }

                // Pass the component parameters to the button
                if (jtb instanceof SkinnableToggleButton)
                {
                    try
                    {
                        // The raw componentparams string, possibly null, is handed to the button;
                        // the same attribute is also applied as MigLayout constraints at the end
                        // of this method.
                        jtb.setComponentparams(settings.getAttributeValue("componentparams"));
                    }
                    catch (Exception e)
                    {
                    }
                }
            }
        }
        else
        {
            //Selbst gezeichneter Button
            buttonUI = new ImageToggleButtonUI();
        }

        Element images = button.getChild("images");

        if (images != null)
        {
            // Normalbild

            if ((value = images.getAttributeValue("off")) != null)
            {
                buttonUI.setNormalUrl(resolveSkinResource(value));
            }

            // Pressed
            if ((value = images.getAttributeValue("on")) != null)
            {
                buttonUI.setPressedUrl(resolveSkinResource(value));
            }

            // Selected
            if ((value = images.getAttributeValue("selected")) != null)
            {
                // As in applyButtonSettings, a missing selected image falls back to the on image,
                // or to null when that is missing too.
                buttonUI.setSelectedUrl(resolveSkinResource(value));
            }
            else
            {
                // Selected alternative
                buttonUI.setSelectedUrl(resolveSkinResource(images.getAttributeValue("on")));
            }

            // Selected
            if ((value = images.getAttributeValue("disabled_selected")) != null)
            {
                buttonUI.setDisabledSelectedUrl(resolveSkinResource(value));
            }


            if ((value = images.getAttributeValue("disabled")) != null)
            {
                buttonUI.setDisabledUrl(resolveSkinResource(value));
            }

            // Focus
            if ((value = images.getAttributeValue("focus")) != null)
            {
                buttonUI.setRolloverUrl(resolveSkinResource(value));
                jtb.setRolloverEnabled(true);
            }
            else
            {
                buttonUI.setRolloverUrl(null);
                jtb.setRolloverEnabled(false);
            }


            // Selected on hover
            if ((value = images.getAttributeValue("on_hover")) != null)
            {
                // on_hover supplies the image for a selected button under the mouse; without it
                // the slot is cleared to null, so re-applying a skin drops an earlier hover image.
                buttonUI.setRolloverSelectedUrl(resolveSkinResource(value));
            }
            else
            {
                buttonUI.setRolloverSelectedUrl(null);
            }
        }

        // The UI is installed before the colors and font are read, so the getters below see the
        // button as it is after setUI.
        jtb.setUI(buttonUI);

        // Holen der Default-Colors
        Color tbgc = jtb.getToggleButtonBGC();
        // The current toggle colors serve as defaults; only attributes present in the colors child
        // replace them, and all five are written back below.
        Color tfgc = jtb.getToggleButtonFGC();
        Color tfgc_focus = jtb.getToggleButtonFGC_focus();
        Color tfgc_on = jtb.getToggleButtonFGC_on();
        Color tbgc_on = jtb.getToggleButtonBGC_on();

        Font font = jtb.getFont();

        // Gibt es einen jtb font?
        if (font == null)
        {
            // Nehme als Standard-Font
            font = UIManager.getFont("Button.font");
        }

        // Hole abweichende Schrift
        Element fontSettings = button.getChild("font");

        if (fontSettings != null)
        {
            // Hole Font-Größe
            value = fontSettings.getAttributeValue("size");
            if (value != null)
            {
                try
                {
                    Float fontSize = Float.valueOf(value);
                    font = font.deriveFont(fontSize.floatValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }

            // Hole Font-Style
            value = fontSettings.getAttributeValue("style");
            if (value != null)
            {
                try
                {
                    Integer fontStyle = Integer.valueOf(value);
                    font = font.deriveFont(fontStyle.intValue());
                }
                catch (NumberFormatException nfe)
                {
                }
            }
        }

        Element colorSettings = button.getChild("colors");
        if (colorSettings != null)
        {
            value = colorSettings.getAttributeValue("bgcolor");
            if (value != null)
            {
                // An unparseable color makes Color.decode throw NumberFormatException before any
                // setter below runs, leaving the new UI installed but the colors and font
                // unchanged.
                tbgc = Color.decode(value);
            }
            value = colorSettings.getAttributeValue("fgcolor");
            if (value != null)
            {
                tfgc = Color.decode(value);
            }
            value = colorSettings.getAttributeValue("focus");
            if (value != null)
            {
                tfgc_focus = Color.decode(value);
            }
            value = colorSettings.getAttributeValue("fgcolor_on");
            if (value != null)
            {
                tfgc_on = Color.decode(value);
            }
            value = colorSettings.getAttributeValue("bgcolor_on");
            if (value != null)
            {
                tbgc_on = Color.decode(value);
            }

        }

        jtb.setToggleButtonFGC(tfgc);
        jtb.setToggleButtonBGC(tbgc);
        jtb.setToggleButtonFGC_on(tfgc_on);
        jtb.setToggleButtonBGC_on(tbgc_on);
        jtb.setToggleButtonFGC_focus(tfgc_focus);

        // Set Fontcolor and font
        jtb.setForeground(tfgc);
        jtb.setBackground(tbgc);

        jtb.setFont(font);

        // This sets the layout, if used. Otherwise, it does nothing.
        if (jtb.getParent() != null)
        {
            if (jtb.getParent().getLayout() instanceof MigLayout)
            {
                MigLayout layout = (MigLayout)jtb.getParent().getLayout();
                String buttonParams = getComponentParams(button);
                if (buttonParams != null)
                {
                    layout.setComponentConstraints(jtb, buttonParams);

                }

            }
        }

    }

    /**
     * Maps each attribute name of the modevisibility element to a Boolean, e.g. compact="false"
     * full="TRUE" yields {compact=false, full=true}. Boolean.valueOf returns true only for "true"
     * in any letter case, so values such as "yes" or "1" count as false. Without the element the
     * map is empty, so callers decide what an absent mode means.
     */
    public static HashMap<String, Boolean> readModeVisibility(Element e)
    {
        HashMap<String, Boolean> modeVisibility = new HashMap<String, Boolean>();
        // Get visibility relying to current status for the controls
        Element visibility = XPathHelper.findElement(e, "modevisibility");
        if (visibility != null)
        {
            for (Object obj : visibility.getAttributes())
            {
                Attribute attribute = (Attribute)obj;
                String attri = attribute.getName();
                Boolean visible = true;
                try
                {
                    visible = Boolean.valueOf(attribute.getValue());
                }
                catch (Exception exc)
                {
                    System.out.println("getElementVisibilityInModes e = " + exc);
                }
                if (attri != null)

                {
                    // Attribute names are unique within one XML element, so no entry is
                    // overwritten.
                    modeVisibility.put(attri, visible);
                }
            }
        }

        return modeVisibility;
    }
}
