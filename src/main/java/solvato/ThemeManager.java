/*
 * Holds the application's shared look-and-feel state: a palette of static colors, skin-dependent
 * colors that components read directly, a set of derived fonts and a shared RenderingHints map.
 * getInstance lazily builds the single instance, whose constructor sets the rendering hints and
 * registers it for preference changes, and then derives all fonts from whichever look and feel is
 * installed at that moment. applySkin fetches the Skin singleton and passes the configured skin
 * URL to applySkinSettings, which must not run before it because it dereferences the skin field
 * only applySkin assigns. applySkinSettings resets colors, overrides them from the selected color
 * scheme in the skin XML, writes them into UIManager and optionally refreshes open windows.
 * installUiDefaults writes static UIManager defaults, and markReady/isReady share one static
 * startup flag.
 */
package solvato;

import ch.randelshofer.quaqua.QuaquaManager;

import com.jidesoft.plaf.LookAndFeelFactory;
import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.BorderUIResource;
import javax.swing.plaf.FontUIResource;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class contains all global theme settings.
 */
public final class ThemeManager implements PreferenceChangeListener {

    // theme colors
    public static final Color primaryColor = new Color(17, 88,
            120);
    public static final Color slateColor = new Color(115, 126, 142);
    public static final Color steelColor = new Color(102, 129, 155);
    public static final Color mutedBlue = new Color(164, 180, 195);
    /**
     * Only installUiDefaults reads this, as the Desktop.background default.
     */
    private static Color desktopBackground = new Color(174, 187, 203);
    public static final Color blackColor = new Color(0, 0, 0);
    public static final Color darkGray = new Color(64, 64, 64);
    /**
     * Default for headlineBackground and tableHeaderBackground; applySkinSettings restores both to
     * it before reading a color scheme.
     */
    private static Color headlineGray = new Color(92, 92, 92);
    private static Color dimGray = new Color(90, 90, 90);
    public static final Color lightGray = new Color(210, 210, 210);
    public static final Color oliveColor = new Color(4079166);
    /**
     * Default file-in-playlist color, restored by applySkinSettings when a scheme gives no
     * file_in_playlist_fgcolor.
     */
    private static Color brownColor = new Color(170, 88, 10);
    public static final Color amberColor = new Color(203, 143, 56);
    public static final Color orangeColor = new Color(222, 125, 30);
    /**
     * Default background of a toggled-on button, restored on each skin load unless the native look
     * and feel or the scheme replaces it.
     */
    private static Color goldColor = new Color(14923586);
    public static final Color creamColor = new Color(16699202);
    public static final Color sandColor = new Color(241, 203, 129);
    /**
     * Alternate table row color, restored on each skin load before the scheme's bgcolor2 is
     * applied.
     */
    private static Color ivoryColor = new Color(252, 241, 220);
    public static final Color paleCream = new Color(255, 247, 231);
    public static final Color honeyColor = new Color(213, 167, 75);
    public static final Color roseColor = new Color(15449876);
    public static final Color greenColor = new Color(78, 126, 35);
    public static final Color whiteColor = new Color(255, 255, 255);
    public static final Color pureBlack = Color.black;
    public static final Color redOrange = new Color(200, 76, 0);
    public static Color plumColor = new Color(14548992);
    // custom theme colors
    private static Font toggleButtonFont;
    /**
     * The mutable statics from here on are the skin-dependent colors that components read
     * directly. applySkinSettings resets most of them to these same defaults before each scheme is
     * parsed, but selectionForeground, selectionBackground, gridColor, the waitlist colors and
     * specialGroupsSelectionForeground are not reset, so a value from an earlier skin stays when a
     * later scheme omits it.
     */
    public static Color headlineBackground = headlineGray;
    public static Color headlineForeground = whiteColor;
    public static Color tableHeaderBackground = headlineGray;
    public static Color tableBackground = paleCream;
    public static Color tableForeground = blackColor;
    public static Color tableBackground2 = ivoryColor;
    public static Color focusSelectionForeground = pureBlack;
    public static Color focusSelectionBackground = sandColor;
    public static Color selectionForeground = pureBlack;
    public static Color selectionBackground = new Color(14540253);
    public static Color labelForeground = whiteColor;
    public static Color labelFocusColor = honeyColor;
    private static Color toggleBackgroundOn = goldColor;
    public static Color toggleBackground = darkGray;
    public static Color toggleForeground = whiteColor;
    private static Color toggleForegroundOn = whiteColor;
    private static Color toggleFocusColor = honeyColor;
    public static Color playlistFileForeground = brownColor;
    public static Color gridColor = new Color(14277081);
    /**
     * applySkinSettings resets this to a different constant than this initializer, so after the
     * first successful skin load the value comes from that reset or from the scheme's
     * file_loaded_fgcolor.
     */
    public static Color loadedFileForeground = new Color(0xCC00);
    public static Color alreadyPlayedColor = dimGray;
    /**
     * Copied from tableForeground once at class initialisation, so later changes to
     * tableForeground do not reach it; applySkinSettings copies it again after its reset and the
     * tree group's gridcolor can then override it.
     */
    private static Color treeGridColor = tableForeground;
    public static Color specialGroupsForeground = primaryColor;
    public static Color secondaryGray = new Color(8947848);
    /**
     * Stays null until a scheme's tree group supplies specialgroups_selection_fgcolor; readers
     * must handle null.
     */
    public static Color specialGroupsSelectionForeground = null;
    public static Color redColor = Color.red;
    /**
     * Null until applySkinSettings reaches its fading-widget section, which sets a default and
     * then the skin's crossfaderline color.
     */
    public static Color crossfaderLineColor;
    public static Color fadingDurationForeground = new Color(15773697);
    public static Color player1Color = Color.red;
    public static Color player2Color = Color.green;
    /**
     * Null until a skin loads successfully; applySkinSettings assigns a fixed constant on every
     * such load, whatever the scheme.
     */
    public static Color auxiliaryColor;
    /**
     * Null unless the scheme's waitlisttable group gives an fgcolor.
     */
    public static Color waitlistForeground = null;
    public static Color waitlistBackground = new Color(16777215);
    public static Color waitlistGridColor = new Color(15000804);
    public static Color waitlistBackground2 = new Color(16054267);
    /**
     * Like auxiliaryColor, null until the first successful skin load and then a fixed constant.
     */
    public static Color dividerGray;
    public static int mainSpacing = 6;
    /**
     * Alpha 0, so painting with it has no effect; installUiDefaults uses it as the task pane
     * border color to hide the border.
     */
    public static Color transparentColor = new Color(0, 0, 0, 0);
    private static Color taskPaneTitleColor = new Color(7175821);
    /**
     * Derived at class initialisation from taskPaneTitleColor scaled by 0.7, which is why
     * taskPaneTitleColor has to be declared above this field; installUiDefaults uses it as the
     * hover title color.
     */
    private static Color taskPaneTitleOverColor = ColorUtils.scaleColor(taskPaneTitleColor, 0.7D);
    public static Color infoColor = new Color(13750737);
    public static Color highlightColor = new Color(16250871);
    // UI repository
    private static ThemeManager instance;
    // font list selected by LAF
    public Font boldLargeFont;
    private Font baseFont;
    private Font smallFont;
    public Font boldSmallFont;
    private Font fontSize11;
    public Font boldFont11;
    private Font fontSize9Bold;
    public Font tinyBoldFont;
    public Font defaultBoldFont;
    public Font titleFont;
    public Font iconFont;
    public Font boldHeadlineFont;
    /**
     * Starts empty; the constructor fills it and applyAntialiasing later flips its two antialias
     * keys, so callers passing it to Graphics2D see the current preference.
     */
    public RenderingHints renderingHints = new RenderingHints(null);
    private Logger logger;
    // flag switched when application has been fully loaded
    private static boolean readyFlag = false;
    /**
     * Null until applySkin assigns the Skin singleton; applySkinSettings dereferences it on its
     * first line.
     */
    private Skin skin;

    /**
     * Constructor.
     */
    private ThemeManager() {
        logger = Logger.getLogger(getClass().getName());
        // init rendering hints
        renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
        renderingHints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
        renderingHints.put(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        renderingHints.put(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_NORMALIZE);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
        // Runs after the defaults above so the stored antialiasing preference decides the final
        // antialias hints and the swing.aatext property.
        applyAntialiasing();
        // enable better content support for drag actions
        System.setProperty("sun.swing.enableImprovedDragGesture", "true");
        FilePathHelper.getResourcePath("/res");
        // listen to preference changes
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Gets an instance of this class.
     *
     * @return the shared instance
     */
    public static synchronized ThemeManager getInstance() {
        // The check and the creation sit inside a synchronized method, so concurrent first calls
        // still create one instance and fill its fonts once.
        if (instance == null) {
            instance = new ThemeManager();
            // init fonts
            Font globalFont = new FontUIResource("SansSerif", Font.PLAIN, 12).deriveFont(
                    Font.PLAIN, 12);

            OperatingSystem.isMac();
            // Every derived font below starts from the current look and feel's Label.font; if that
            // key is missing, osFont is null and the deriveFont calls throw NullPointerException.
            Font osFont = UIManager.getFont("Label.font");
            // load fontawesome
            InputStream fontawesomeStream = instance.getClass().getResourceAsStream(
                    "/META-INF/resources/webjars/font-awesome/4.7.0/fonts/fontawesome-webfont.ttf");

            // If the font data cannot be read or parsed, the stack trace is printed and iconFont
            // stays null, while the other fonts are still set.
            try {
                instance.iconFont = Font.createFont(Font.TRUETYPE_FONT, fontawesomeStream);
                // Font.createFont returns a 1-point font, so it is resized to 12 points before
                // use.
                instance.iconFont = instance.iconFont.deriveFont(12f);
            } catch (FontFormatException ex) {
                ex.printStackTrace();
            } catch (IOException ex) {
                ex.printStackTrace();
            }

            // Example: with a 13-point Label.font, fontSize11 is plain 11, boldFont11 bold 11,
            // boldLargeFont bold 13, smallFont plain 10, fontSize9Bold bold 9, tinyBoldFont bold
            // 8, boldSmallFont bold 10 and boldHeadlineFont bold 12; only baseFont keeps the
            // 13-point size.
            instance.baseFont = osFont;
            instance.fontSize11 = instance.baseFont.deriveFont(Font.PLAIN, 11);
            instance.boldFont11 = instance.fontSize11.deriveFont(Font.BOLD);
            Font bf = instance.baseFont.deriveFont(Font.BOLD);
            // Derived from the 11-point font, but the explicit size makes it 13 points.
            instance.boldLargeFont = instance.fontSize11.deriveFont(Font.BOLD, 13);
            instance.smallFont = instance.baseFont.deriveFont(Font.PLAIN, 10);
            Font f9 = instance.baseFont.deriveFont(Font.PLAIN, 9);
            instance.fontSize9Bold = instance.baseFont.deriveFont(Font.BOLD, 9);
            // The explicit size overrides the 9-point source, giving bold 8.
            instance.tinyBoldFont = instance.fontSize9Bold.deriveFont(Font.BOLD, 8);
            instance.boldSmallFont = instance.smallFont.deriveFont(Font.BOLD);
            instance.boldHeadlineFont = instance.baseFont.deriveFont(Font.BOLD, 12);
            // install button font
            LookAndFeelFactory.setDefaultStyle(0);

            // Static and set from a fresh JToggleButton, so it follows the look and feel installed
            // at first getInstance; applySkinSettings relies on it being non-null when it reads a
            // toggle font size.
            toggleButtonFont = new JToggleButton().getFont().deriveFont(Font.PLAIN);
            new Color(2434341);
            new Color(15658734);
            // Bold 18-point variant of Label.font, looked up again rather than reusing baseFont.
            instance.titleFont = UIManager.getFont("Label.font").deriveFont(Font.BOLD, 18);
            UIManager.getFont("Table.font");
            // On macOS the face name already selects a bold face, so the style stays PLAIN;
            // elsewhere Arial is requested with the BOLD style.
            if (OperatingSystem.isMac()) {
                instance.defaultBoldFont = new Font("Helvetica-Bold", Font.PLAIN, 12);
            } else {
                instance.defaultBoldFont = new Font("Arial", Font.BOLD, 12);
            }
        }

        return instance;
    }

    @Override
    public final void preferenceChange(PreferenceChangeEvent event) {
        // Only the antialiasing key triggers work; all other preference changes are ignored.
        if (event.getKey().equals("g.antialiasing")) {
            applyAntialiasing();
        }
    }

    /**
     * Configure and apply antialiasing.
     */
    private void applyAntialiasing() {

        // Keeps three places in step with the preference: the swing.aatext system property, the
        // two antialias entries in renderingHints, and the Boolean UIManager key um.antialiased
        // that other code can query.
        if (SystemPreferences.getInstance().isAntialiased()) {
            System.getProperties().put("swing.aatext", "true");
            System.setProperty("swing.aatext", "true");
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            UIManager.put("um.antialiased", true);
        } else {
            System.getProperties().put("swing.aatext", "false");
            System.setProperty("swing.aatext", "false");
            renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
            renderingHints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
            UIManager.put("um.antialiased", false);

        }
    }

    /**
     * Gets the tables font.
     *
     * @return the table font of the current look and feel
     */
    public static Font getTableFont() {
        // Looked up on every call, so it reflects the current look and feel and returns null when
        // that defines no Table.font.
        return UIManager.getFont("Table.font");
    }

    /**
     * Loads and applies a skin provided by an URL.
     *
     * @param url the skin location
     * @param colorScheme the color scheme id to use
     * @param validate whether the main window is recentered
     * @param updateComponents whether the open components are updated
     * @return the result of loading the skin (1 on success), or -5 if the
     * screen is smaller than the skin.
     */
    public final int applySkinSettings(
            final URL url,
            final String colorScheme,
            final boolean validate,
            final boolean updateComponents) {
        // Every code other than 1 is returned at once, without touching colors, preferences or
        // windows.
        int code = skin.loadSkin(url, false);
        if (code == 1) {
            // remember color scheme
            SystemPreferences.getInstance().setSkinColorScheme(colorScheme);

            // validate resolution
            try {
                // Example: a skin sized 1024 by 900 on a 1280 by 800 screen gives 800 < 900, so
                // the code becomes -5; any screen narrower than 1024 pixels does the same.
                // Processing still continues, so colors and windows are updated even when -5 is
                // returned.
                final Dimension skinResolution = skin.size;
                final Dimension screenResolution = Toolkit.getDefaultToolkit().getScreenSize();
                if (screenResolution.getHeight() < skinResolution.getHeight()
                        || screenResolution.getWidth() < 1024) {
                    code = -5;

                }
            } catch (Exception e) {
                // A failure here, such as a missing skin size, is only logged and leaves the code
                // at 1.
                logger.log(Level.WARNING, "Skin is corrupt! Couldn't read all settings", e);
            }

            if (skin == null) {
                logger.warning("No skin loaded!");
            } else {
                // reset colors
                specialGroupsForeground = primaryColor;
                headlineForeground = whiteColor;
                headlineBackground = headlineGray;
                tableHeaderBackground = headlineGray;

                tableForeground = blackColor;
                tableBackground2 = ivoryColor;
                tableBackground = paleCream;

                focusSelectionForeground = pureBlack;
                focusSelectionBackground = sandColor;

                labelForeground = whiteColor;

                labelFocusColor = honeyColor;
                toggleBackgroundOn = goldColor;

                toggleBackground = darkGray;
                toggleForeground = whiteColor;
                toggleForegroundOn = whiteColor;
                toggleFocusColor = honeyColor;

                playlistFileForeground = brownColor;
                loadedFileForeground = new Color(788745);
                alreadyPlayedColor = dimGray;
                treeGridColor = tableForeground;
                specialGroupsForeground = primaryColor;

                // With a native look and feel the header and toggle colors come from UIManager,
                // and the on-state background equals the normal one unless the scheme's
                // toggleButton group overrides it later; UIManager returns null for keys the look
                // and feel lacks.
                if (skin.nativeLnf) {
                    UIManager.getColor("TableHeader.foreground");
                    tableHeaderBackground = UIManager.getColor("TableHeader.background");
                    toggleBackground = UIManager.getColor("ToggleButton.background");
                    toggleForegroundOn = toggleForeground = UIManager.getColor("ToggleButton.foreground");

                    toggleBackgroundOn = toggleBackground;
                }

                new Color(16368143);
                auxiliaryColor = new Color(3421236);
                dividerGray = new Color(3355443);

                try {
                    // The id is read back from preferences, where the setter at the top of this
                    // method stored the colorScheme argument, and it is spliced into the XPath
                    // predicate that picks the scheme element.
                    final String selectedColorSchemeId = SystemPreferences.getInstance().
                            getSkinColorScheme();
                    final Element colorSchemeElement = skin.selectRootElement("lnf/colorschemes/colorscheme["
                            + "@id='"
                            + selectedColorSchemeId
                            + "']");
                    // Each color group is looked up relative to the scheme element; a missing
                    // group gives null and leaves the reset defaults in place.
                    final Element headlineColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='headline']");

                    if (headlineColors != null) {

                        String hint;
                        // Color.decode accepts forms such as #FFFFFF, 0xFFFFFF or a decimal number
                        // and gives white for each; a malformed value throws
                        // NumberFormatException, which the outer catch takes, so every group after
                        // the failing attribute keeps its defaults.
                        if ((hint = headlineColors.getAttributeValue("fgcolor")) != null) {
                            headlineForeground = Color.decode(hint);
                        }
                        if ((hint = headlineColors.getAttributeValue("bgcolor")) != null) {
                            headlineBackground = Color.decode(hint);
                        }
                    }

                    final Element headerColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='table_header']");

                    if (headerColors != null) {
                        String hint;
                        // This value is parsed even though only bgcolor is assigned to a field, so
                        // a malformed fgcolor still ends parsing for all later groups.
                        if ((hint = headerColors.getAttributeValue("fgcolor")) != null) {
                            final Color headerForeground = Color.decode(hint);
                        }
                        if ((hint = headerColors.getAttributeValue("bgcolor")) != null) {
                            final Color headerBackground = Color.decode(hint);
                            tableHeaderBackground = headerBackground;
                        }
                    }

                    final Element tableColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='table']");

                    // Most attributes here map straight onto the matching static field; absent
                    // attributes keep the values left by the reset above.
                    if (tableColors != null) {
                        String hint;
                        if ((hint = tableColors.getAttributeValue("bordercolor")) != null) {
                            final Color color = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("fgcolor")) != null) {
                            tableForeground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("bgcolor")) != null) {
                            tableBackground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("bgcolor2")) != null) {
                            tableBackground2 = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("highlight_fgcolor")) != null) {
                            final Color highlightForeground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("selection_fgcolor")) != null) {
                            selectionForeground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("focus_selection_fgcolor")) != null) {
                            focusSelectionForeground = Color.decode(hint);

                        }
                        if ((hint = tableColors.getAttributeValue("selection_bgcolor")) != null) {
                            selectionBackground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("focus_selection_bgcolor")) != null) {
                            focusSelectionBackground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("file_in_playlist_fgcolor")) != null) {
                            playlistFileForeground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("file_already_played")) != null) {
                            alreadyPlayedColor = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("gridcolor")) != null) {
                            gridColor = Color.decode(hint);
                        }
                        Attribute hintAttr;
                        // JDOM's getBooleanValue throws DataConversionException for text it cannot
                        // read as a boolean, which also lands in the outer catch.
                        if ((hintAttr = tableColors.getAttribute("vertical_lines")) != null) {
                            final boolean verticalLinesVisible = hintAttr.getBooleanValue();
                        }
                        if ((hintAttr = tableColors.getAttribute("horizontal_lines")) != null) {
                            final boolean horizontoalLinesVisible = hintAttr.getBooleanValue();
                        }
                        if ((hint = tableColors.getAttributeValue("file_loaded_fgcolor")) != null) {
                            loadedFileForeground = Color.decode(hint);
                        }
                        if ((hint = tableColors.getAttributeValue("selection_bordercolor")) != null) {
                            final Color selectionBorderColor = Color.decode(hint);
                        }
                    }

                    // colors for the waitlist table
                    final Element waitlistTableColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='waitlisttable']");
                    if (waitlistTableColors != null) {
                        // The alias only shortens the attribute reads below.
                        final Element sep = waitlistTableColors;
                        String hint;
                        if ((hint = sep.getAttributeValue("fgcolor")) != null) {
                            waitlistForeground = Color.decode(hint);
                        }
                        if ((hint = sep.getAttributeValue("bgcolor")) != null) {
                            waitlistBackground = Color.decode(hint);
                        }
                        if ((hint = sep.getAttributeValue("bgcolor2")) != null) {
                            waitlistBackground2 = Color.decode(hint);
                        }
                        if ((hint = sep.getAttributeValue("gridcolor")) != null) {
                            waitlistGridColor = Color.decode(hint);
                        }
                    }
                    // colors for TREE
                    final Element treeColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='tree']");
                    // treeGridColor chosen here becomes the Tree.hash default written after
                    // parsing.
                    if (treeColors != null) {
                        String hint;
                        if ((hint = treeColors.getAttributeValue("gridcolor")) != null) {
                            treeGridColor = Color.decode(hint);
                        }
                        if ((hint = treeColors.getAttributeValue("specialgroups_fgcolor")) != null) {
                            specialGroupsForeground = Color.decode(hint);
                        }
                        if ((hint = treeColors.getAttributeValue("specialgroups_selection_fgcolor")) != null) {
                            specialGroupsSelectionForeground = Color.decode(hint);
                        }
                    }

                    final Element labelColors = XPathHelper.selectPath(colorSchemeElement,
                            "color[@id='label']");
                    if (labelColors != null) {
                        String hint;
                        if ((hint = labelColors.getAttributeValue("fgcolor")) != null) {
                            labelForeground = Color.decode(hint);
                        }
                        if ((hint = labelColors.getAttributeValue("focus")) != null) {
                            labelFocusColor = Color.decode(hint);
                        }
                        if ((hint = labelColors.getAttributeValue("on")) != null) {
                            final Color defaultOnLedColor = Color.decode(hint);
                        }
                    }

                    // Unlike the color groups, the font child is optional and its size is read
                    // first.
                    final Element toggleButtonColors = XPathHelper.selectPath(
                            colorSchemeElement, "color[@id='toggleButton']");
                    // font
                    if (toggleButtonColors != null) {
                        final Element fontChild = toggleButtonColors.getChild("font");
                        if (fontChild != null) {
                            String hint;
                            if ((hint = fontChild.getAttributeValue("size")) != null) {
                                // A non-numeric size is swallowed here, so, unlike a bad color, it
                                // does not stop the remaining parsing.
                                try {
                                    toggleButtonFont.deriveFont(Float.valueOf(hint).floatValue());
                                } catch (NumberFormatException e) {
                                    // invalid font size is ignored
                                }
                            }
                        }
                        // colors
                        String hint;
                        // These five colors are published to UIManager under the checkbox.* keys
                        // after parsing.
                        if ((hint = toggleButtonColors.getAttributeValue("bgcolor")) != null) {
                            toggleBackground = Color.decode(hint);
                        }
                        if ((hint = toggleButtonColors.getAttributeValue("fgcolor")) != null) {
                            toggleForeground = Color.decode(hint);
                        }
                        if ((hint = toggleButtonColors.getAttributeValue("focus")) != null) {
                            toggleFocusColor = Color.decode(hint);
                        }
                        if ((hint = toggleButtonColors.getAttributeValue("fgcolor_on")) != null) {
                            toggleForegroundOn = Color.decode(hint);
                        }
                        if ((hint = toggleButtonColors.getAttributeValue("bgcolor_on")) != null) {
                            toggleBackgroundOn = Color.decode(hint);
                        }
                    }

                    // grab fading widget settings
                    fadingDurationForeground = new Color(15773697);
                    Element fadingDurationElem;
                    fadingDurationElem = skin.selectRootElement(
                            "widgets/widget[@id='fading']" + "/fadingpanel/fading_display/fadingduration");
                    if (fadingDurationElem != null) {
                        String val;
                        if ((val = fadingDurationElem.getAttributeValue("fgcolor")) != null) {
                            fadingDurationForeground = Color.decode(val);
                        }
                    }
                    crossfaderLineColor = new Color(9990963);
                    final Element crossfaderLineElem = skin.selectRootElement(
                            "widgets/widget[@id='fading']" + "/fadingpanel/fading_display/crossfaderline");
                    if (crossfaderLineElem != null) {
                        final String crossfaderLineFg = crossfaderLineElem.getAttributeValue(
                                "fgcolor");
                        if (crossfaderLineFg != null) {
                            crossfaderLineColor = Color.decode(crossfaderLineFg);
                        }
                    }
                    // Default line colors for the two players, replaced only by the matching
                    // attributes of fadinglines.
                    player1Color = Color.red;
                    player2Color = Color.green;
                    final Element fadingLinesElem = skin.selectRootElement(
                            "widgets/widget[@id='fading']" + "/fadingpanel/fading_display/fadinglines");
                    if (fadingLinesElem != null) {
                        String p1Fg, p2Fg;
                        if ((p1Fg = fadingLinesElem.getAttributeValue("player1")) != null) {
                            player1Color = Color.decode(p1Fg);
                        }
                        if ((p2Fg = fadingLinesElem.getAttributeValue("player2")) != null) {
                            player2Color = Color.decode(p2Fg);
                        }
                    }
                } catch (Exception e) {
                    // After a parse failure the method still goes on to write UIManager entries
                    // with whatever colors were set so far.
                    logger.log(Level.WARNING, "Skin is corrupt! Couldn'r read all lnf-settings", e);
                }

                // set theme colors for toolkit components
                UIManager.put("TaskPaneContainer.useGradient", false);
                if (OperatingSystem.isMac()) {
                    UIManager.put("TaskPaneContainer.background", new Color(15658734));
                } else {
                    UIManager.put("TaskPaneContainer.background", UIManager.getColor("Panel.background"));
                }

                UIManager.put("TaskPane.specialTitleBackground", headlineBackground);
                UIManager.put("TaskPane.specialTitleForeground", headlineForeground);
                // Color.brighter divides each channel by 0.7 up to 255, so the default white
                // foreground stays white on hover.
                UIManager.put("TaskPane.specialTitleOver", headlineForeground.brighter());

                UIManager.put("TaskPane.background", whiteColor);

                UIManager.put("Tree.hash", treeGridColor);
                if (OperatingSystem.isMac()) {
                    // Only macOS gets a bold header font; elsewhere the same font is put back
                    // unchanged. A missing TableHeader.font throws here, outside the try block.
                    UIManager.put("TableHeader.font", UIManager.getFont("TableHeader.font").deriveFont(
                            Font.BOLD));
                } else {
                    UIManager.put("TableHeader.font", UIManager.getFont("TableHeader.font"));
                }
                // One-pixel honey-colored border on all four sides of the focused table cell.
                UIManager.put("Table.focusCellHighlightBorder", BorderFactory.createMatteBorder(1, 1, 1, 1,
                        honeyColor));
                // Alternating tree rows use tableBackground for index 0 and a blend of
                // tableBackground and selectionBackground for index 1.
                UIManager.put("Tree.alternateBackground.0", tableBackground);
                UIManager.put("Tree.alternateBackground.1", SwingInvoker.blendColors(tableBackground,
                        selectionBackground));
                UIManager.put("Tree.selectionBackground", focusSelectionBackground);
                UIManager.put("Tree.selectionForeground", focusSelectionForeground);

                // Custom keys through which the toggle colors reach the UI delegates that read
                // them.
                UIManager.put("checkbox.fgc.on", toggleForegroundOn);
                UIManager.put("checkbox.fgc", toggleForeground);
                UIManager.put("checkbox.fgc.focus", toggleFocusColor);
                UIManager.put("checkbox.bgc", toggleBackground);
                UIManager.put("checkbox.bgc.on", toggleBackgroundOn);
            }

            // Refreshes the main frame and then lets it apply the skin itself; each other window
            // or widget is refreshed only if its static instance is already set, so refreshing
            // never creates one that does not exist yet.
            if (updateComponents) {
                SwingUtilities.updateComponentTreeUI(MainFrame.getInstance());
                MainFrame.getInstance().applySkin();

                if (ToolSwitchMenu.sharedInstance != null) {
                    SwingUtilities.updateComponentTreeUI(ToolSwitchMenu.getInstance(null));
                }
                if (FileArchiveMenu.instance != null) {
                    SwingUtilities.updateComponentTreeUI(FileArchiveMenu.getInstance(null));
                }
                if (FileArchivePopupMenu.instance != null) {
                    SwingUtilities.updateComponentTreeUI(FileArchivePopupMenu.getInstance(null));
                }
                if (FileArchiveMenuController.instance != null) {
                    SwingUtilities.updateComponentTreeUI(FileArchiveMenuController.getInstance(null));
                }
                if (SetupDialog.instance != null) {
                    if (SetupDialog.instance != null) {
                        SwingUtilities.updateComponentTreeUI(SetupDialog.getInstance());
                    }
                }
                if (WidgetRegistry.instance != null) {
                    WidgetRegistry.getInstance().updateWidgetsUI();
                }
                if (FadingControlPanel.widgetInstance != null) {
                    FadingControlPanel.getWidgetInstance().updateUI();
                }
            }
            // When requested, the main frame is centred on the screen.
            if (validate) {
                MainFrame.getInstance().setLocationRelativeTo(null);
            }
            // Runs on every load that reached this block, including one marked -5, and regardless
            // of the flags passed in.
            if (MainFrame.getInstance().isScreenResolutionMatching()) {
                MainFrame.getInstance().setFullscreen(true);
            }
        }
        // 1 on success, -5 when the screen is too small, or any other code from loadSkin
        // unchanged.
        return code;
    }

    /**
     * Installs the global UI defaults.
     */
    public static void installUiDefaults() {
        // Static and independent of getInstance, so it can run before the singleton exists; the
        // values it writes are defaults that applySkinSettings partly replaces.
        UIManager.put("JXPanel.ignoreAlpha", true);
        UIManager.put("JXPanel.patch", false);
        // global selection color
        if (OperatingSystem.isMac()) {
            UIManager.put("PopupMenu.selectionForeground", Color.white);
            UIManager.put("Menu.selectionForeground", Color.white);
            UIManager.put("MenuItem.selectionForeground", Color.white);
        } else {
            UIManager.put("PopupMenu.selectionForeground", Color.white);
            UIManager.put("Menu.selectionForeground", Color.white);
            UIManager.put("MenuItem.selectionForeground", Color.white);
        }
        // color theme
        UIManager.put("Desktop.background", desktopBackground);
        new BorderUIResource(BorderFactory.createLineBorder(
                Color.GREEN));
        UIManager.put("List.focusCellHighlightBorder", BorderFactory.createMatteBorder(1, 1, 1, 1,
                honeyColor));
        UIManager.put("List.background", whiteColor);
        UIManager.put("List.foreground", blackColor);
        UIManager.put("List.selectionBackground", sandColor);
        UIManager.put("List.selectionForeground", blackColor);
        UIManager.put("ComboBox.selectionForeground", blackColor);
        UIManager.put("ComboBox.selectionBackground", sandColor);
        UIManager.put("TitlePane.disableShade", Boolean.TRUE);
        // Uses treeGridColor as it stands when this is called; a later skin load replaces only
        // Tree.hash.
        UIManager.put("Tree.line", treeGridColor);
        UIManager.put("Tree.hash", treeGridColor);
        UIManager.put("Panel.opaque", false);
        // taskpane decoration settings
        UIManager.put("TaskPaneContainer.useGradient", true);
        UIManager.put("TaskPaneContainer.background", new Color(0x282828));
        UIManager.put("TaskPaneContainer.borderColor", new Color(0xFF0000));
        UIManager.put("TaskPaneContainer.border", null);

        UIManager.put("TaskPaneContainer.useGradient", false);
        UIManager.put("TaskPaneContainer.background", UIManager.getColor("Panel.background"));
        UIManager.put("TaskPane.useGradient", false);
        UIManager.put("TaskPane.titleBackgroundGradientStart", new Color(0x282828));
        UIManager.put("TaskPane.titleBackgroundGradientEnd", new Color(0x202020));
        UIManager.put("TaskPane.titleBackground", Color.black);
        UIManager.put("TaskPane.titleForeground", taskPaneTitleColor);
        // Hover title color, 70% of the normal title color through ColorUtils.scaleColor.
        UIManager.put("TaskPane.titleOverForeground", taskPaneTitleOverColor);
        UIManager.put("TaskPane.titleOver", taskPaneTitleColor);
        UIManager.put("TaskPane.opaque", false);
        UIManager.put("TaskPane.arrowCollapsedBackground", Color.red);
        UIManager.put("TaskPane.arrowExpandedBackground", new Color(10332339));
        // The fully transparent color makes task pane borders invisible.
        UIManager.put("TaskPane.borderColor", transparentColor);

        // tooltip state settings
        ToolTipManager.sharedInstance().setEnabled(SystemPreferences.getInstance().
                isToolTipEnabled());
    }

    /**
     * Applies the skin set in preferences.
     *
     * @param updateComponents whether the open components are updated
     */
    public final void applySkin(final boolean updateComponents) {
        final BufferUtils timer = new BufferUtils(true);
        timer.start("applySkin - start");
        final URL skinUrl = SystemPreferences.getInstance().getSkin();
        logger.info("use skin = " + skinUrl);
        // Must be assigned before applySkinSettings, whose first step loads through this field.
        skin = Skin.getInstance();
        // The result code is discarded, so callers who need to detect -5 must call
        // applySkinSettings themselves.
        applySkinSettings(skinUrl, SystemPreferences.getInstance().getSkinColorScheme(), false,
                updateComponents);
        timer.finish("applySkin - finished.");
    }

    /**
     * Applies the selected look and feel and updates the UI.
     */
    public final void installLookAndFeel() {
        UIManager.getLookAndFeel();
        try {
            // On macOS only the listed UI delegates are taken from Quaqua; the tab and
            // TitledBorder settings are made before setLookAndFeel so they are already in place
            // when Quaqua is installed.
            if (OperatingSystem.isMac()) {
            	Set<String> includeUiSet;
                (includeUiSet = new HashSet<String>()).add("ColorChooser");
                includeUiSet.add("FileChooser");
                includeUiSet.add("Browser");
                includeUiSet.add("SplitPane");
                includeUiSet.add("RootPane");
                includeUiSet.add("Sheet");
                Set<String> tableUiSet;
                (tableUiSet = new HashSet<String>()).add("Table");
                tableUiSet.add("TableHeader");
                tableUiSet.add("RootPane");
                QuaquaManager.setIncludedUIs(includeUiSet);
                // allow multiline tabbedlayout (includes wrapping)
                System.setProperty("Quaqua.tabLayoutPolicy", "auto");
                System.setProperty("Quaqua.TabbedPane.contentBorderPainted", "false");
                System.setProperty("Quaqua.TabbedPane.shortenTabs", "false");
                // Copies the current look and feel's aqua variant border, which is null if that
                // key is undefined.
                UIManager.put("TitledBorder.border", UIManager.getBorder("TitledBorder.aquaVariant"));
                UIManager.setLookAndFeel("ch.randelshofer.quaqua.QuaquaLookAndFeel");

            } else {
                if (OperatingSystem.isWindows()) {
                    // try the default system LaF on Windows
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                } else {
                    UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                }

            }
        } catch (Exception e) {
            // If installation fails, the exception is logged and the previously installed look and
            // feel stays in use.
            logger.log(Level.WARNING, "", e);
        }

        OperatingSystem.isMac();
    }

    /**
     * Loads a css file and wraps it and a given content into an html container
     * and surrounding html tag so that the result may be used in html-JComponents.
     *
     * @param html the html content
     * @return the content enhanced by a html tag which inlines the
     * general stylesheet
     */
    public final String wrapInHtml(final String html) {
        // use general stylesheet
        final InputStream styleSheet = getClass().getResourceAsStream(
                "/res/tpl/um.css");
        // The stylesheet is read again on every call rather than cached.
        final String css = FileHelper.readStream(styleSheet);
        // Example: for <b>Hi</b> the result is
        // <html><head><style>CSS</style></head><body><b>Hi</b></body></html>, with CSS being the
        // stylesheet text. Both values are format arguments, so a percent sign in either is copied
        // as-is, not treated as a specifier.
        final String content = String.format(
                "" + "<html>" + "<head><style>%s</style></head>" + "<body>%s</body>" + "</html>",
                css,
                html);
        return content;
    }

    /**
     * Marks the UI as ready - the application has been fully loaded and
     * low-volume events may fire.
     */
    public static void markReady() {
        // Once set, it stays true for the rest of the run.
        readyFlag = true;
    }

    /**
     * Checks if the ui as ready (see markReady()).
     *
     * @return true once markReady() has been called
     */
    public static boolean isReady() {
        // False until markReady has been called.
        return readyFlag;
    }
}
