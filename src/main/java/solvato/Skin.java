/*
 * Holds the single loaded skin: a jar whose skin.xml is parsed with JDOM, whose metadata, fonts,
 * size and colour schemes are copied into fields, and whose entries are checked against the
 * manifest's skin-version value. loadSkin runs parseSkin and that check, falls back to the default
 * skin on a checksum or skin-type failure, and on success records the URL and prepares the look
 * and feel. The parsed root stays available for path lookups by other code unless a parse with
 * fileUrl true drops it, and resolveSkinUrl turns paths inside the jar into jar: URLs. Each load
 * overwrites the singleton's fields with the newest skin's values. isEnabledFor separately decides
 * from the running edition whether a described skin may be used.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Dimension;
import java.awt.Font;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

public final class Skin {

    /**
     * parseSkin accepts a skin only when its skin/skintype text equals this number; any other
     * value, or none, gives -2.
     */
    private static int expectedSkinType = 24;
    private static Skin instance;
    /**
     * Counts fallbacks to the default skin after a skin-type mismatch; it is never reset, so a
     * second mismatch in one run exits the application.
     */
    private static int oldSkinFailures = 0;
    /**
     * One builder serves every parse; its error handler is replaced on each parseSkin call.
     */
    private static SAXBuilder saxBuilder;
    private static Logger logger;
    private Vector<ColorScheme> colorSchemes;
    private UiDefaultsRegistry textLookup;
    public URL skinUrl;
    private JarFile skinJar;
    private Document document;
    private Element rootElement;
    public String copyright;
    public String author;
    public String licence;
    public String licenceName;
    public String version;
    public URL previewUrl;
    public String description;
    private String lnfSource;
    public String name;
    public boolean nativeLnf = false;
    /**
     * Kept across skins: readSkinSettings changes it only when skin/size is present.
     */
    public Dimension size = new Dimension(1024, 768);
    public int skinType = 1;
    private HashMap<String, Font> fonts = new HashMap();
    private InputStream skinStream;

    static {
        // Validation by DTD and schema is turned off and external general and parameter entities
        // are not resolved when skin.xml is parsed.
        saxBuilder = new SAXBuilder();
        saxBuilder.setReuseParser(true);
        saxBuilder.setValidation(false);
        saxBuilder.setFeature("http://xml.org/sax/features/validation", false);
        saxBuilder.setFeature("http://apache.org/xml/features/validation/schema", false);
        saxBuilder.setFeature("http://apache.org/xml/features/validation/schema-full-checking", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    }

    private Skin() {
        // The static logger is set here, so parseFont, which is static, can log only after the
        // singleton exists.
        logger = Logger.getLogger(getClass().getName());
        textLookup = UiDefaultsRegistry.getInstance();
    }

    public static synchronized Skin getInstance() {
        if (instance == null) {
            instance = new Skin();
        }
        return instance;
    }

    private static Font parseFont(Element element) {
        // Defaults: SansSerif, size 10, plain.
        String fontName = "SansSerif";
        int fontSize = 10;
        int fontType = 0;
        try {
            fontName = element.getAttributeValue("name");
        } catch (Exception e) {
        }

        try {
            // A size that is not an integer is logged and the default 10 kept.
            fontSize = element.getAttribute("size").getIntValue();
        } catch (DataConversionException e) {
            logger.log(Level.WARNING, "Skin-Error: font size not correctly specified.", e);
        }

        String _type = element.getAttributeValue("style");
        // Style must match exactly: "bold" gives Font.BOLD (1), "italic" gives Font.ITALIC (2),
        // and anything else, such as "bold italic", gives plain.
        if (_type != null) {
            if (_type.equals("bold")) {
                fontType = 1;
            } else if (_type.equals("italic")) {
                fontType = 2;
            } else {
                fontType = 0;
            }
        }

        Font font = new Font(fontName, fontType, fontSize);
        return font;
    }

    public final Element findElement(String path) {
        // Resolves the path against the parsed root, which is null after a parse with fileUrl
        // true.
        return XPathHelper.selectPath(rootElement, path);
    }

    /**
     * The decks' section of the skin (dualsoundplayer): it holds the active-deck borders
     * border[@id='activesoundplayerN']. Null if the skin has no such section.
     */
    public final Element getHeader() {
        return findElement("dualsoundplayer");
    }

    public final Element findElementById(String xpath, String id) {
        Element highestElement = rootElement;
        // The id becomes an attribute test handed to XPathHelper, searched from the root element.
        Attribute attribute = new Attribute("id", id);
        return XPathHelper.findElementByAttribute(highestElement, xpath, attribute);
    }

    public final boolean isBasic() {
        // licence is set only by readSkinSettings, so these checks need a successfully parsed
        // skin; they compare exactly and case-sensitively.
        return licence.equals("basic");
    }

    // An empty licence counts as home.
    public final boolean isHome() {
        return licence.equals("home") || licence.length() == 0;
    }

    public final boolean isProfessional() {
        return licence.equals("professional");
    }

    public final int loadSkin(URL url, boolean silent) {
        // Return codes: 1 loaded, -1 jar, skin.xml or parse failure, -2 wrong skin type, -3
        // checksum mismatch. The manipulation check runs only after a successful parse; -1 matches
        // no case below and is returned unchanged.
        int ret = parseSkin(url, false);
        if (ret == 1 && isManipulated()) {
            ret = -3;
        }

        switch (ret) {
            case -3:
                logger.info("Failed loading skin " + url + ". ret-code=" + ret);
                if (!silent) {
                    String title = textLookup.getText("errors/jdialog[@id='skin_corrupt']/title", true);
                    String message = textLookup.getText("errors/jdialog[@id='skin_corrupt']/message", true);
                    MainFrameDialogUtil.showErrorDialog(MainFrame.getInstance(), message, title);
                }
                // This reloads the default skin and is never silent. If the default skin itself
                // failed the checksum, the application exits as for a corrupt default skin below.
                URL defaultSkin = SystemPreferences.getInstance().getDefaultSkin();
                // Without this test a corrupt default skin would fall back to itself again and
                // again.
                if (defaultSkin.toExternalForm().equals(url.toExternalForm())) {
                    MainFrameDialogUtil.showMessageDialog(new AppIconFrame("SolvaTo"), "The default skin of SolvaTo is corrupt. Please reinstall SolvaTo.");
                    System.exit(0);
                    return ret;
                }
                loadSkin(defaultSkin, false);
                break;
            case -2:
                logger.info("Failed loading skin " + url + ". old_XPTX skin type. " + "use default skin of current version");
                if (oldSkinFailures > 0) {
                    MainFrameDialogUtil.showMessageDialog(new AppIconFrame("SolvaTo"), "The default skin of SolvaTo is corrupt. Please reinstall SolvaTo.");
                    System.exit(0);
                    return ret;
                }
                oldSkinFailures++;
                // The default skin is loaded with the caller's silent flag and then stored as the
                // preferred skin, so the next start does not retry the old one.
                loadSkin(SystemPreferences.getInstance().getDefaultSkin(), silent);
                SystemPreferences.getInstance().setSkin(FileUtils.toFile(SystemPreferences.getInstance().getDefaultSkin()));
                break;
            case 1:
                // Records the loaded URL with SkinLoader before the look and feel is prepared.
                SkinLoader.setSkinUrl(url);
                // A native skin leaves the look and feel to ThemeManager and ignores lnfSource.
                if (nativeLnf) {
                    ThemeManager.getInstance().installLookAndFeel();
                    break;
                }

                // A "cp:" prefix names a classpath resource: "cp:/lnf/x.jar" is looked up as
                // "/lnf/x.jar"; a missing resource or read failure is logged and the load still
                // returns 1.
                if (lnfSource.startsWith("cp:")) {
                    try {
                        String path = lnfSource.substring(3);
                        URL cptest = this.getClass().getResource(path);
                        InputStream stream = cptest.openStream();
                        break;
                    } catch (Exception e) {
                        logger.log(Level.WARNING, "", e);
                        break;
                    }
                }

                // Otherwise lnfSource names an entry of the skin jar; an absent entry is skipped.
                JarEntry mainjlooks = skinJar.getJarEntry(lnfSource);
                if (mainjlooks != null) {
                    try {
                        InputStream stream = skinJar.getInputStream(mainjlooks);
                    } catch (IOException e) {
                        logger.log(Level.WARNING, "", e);
                    }
                }
        }

        return ret;
    }

    public final int parseSkin(URL url, boolean fileUrl) {
        // An array so the anonymous error handler can write the result.
        final int[] result = new int[]{1};
        // skinUrl is set before anything can fail, so error messages and resolveSkinUrl refer to
        // this skin even when -1 is returned.
        skinUrl = url;
        logger.info("Loading Skin " + url);
        try {
            // url.getFile() is used as a file path: file:/skins/a.skin opens /skins/a.skin.
            skinJar = new JarFile(url.getFile());
            logger.info("Skin " + skinUrl + " loaded  = " + skinJar);
        } catch (IOException e) {
            logger.log(Level.WARNING, "Couldn't load skin from  = " + url.getFile(), e);
            return -1;
        }
        try {
            // A jar without a skin.xml entry fails here and yields -1.
            skinStream = skinJar.getInputStream(skinJar.getJarEntry("skin.xml"));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
            return -1;
        }

        saxBuilder.setErrorHandler(new ErrorHandler() {
            public void warning(SAXParseException exception) {
                logger.log(Level.WARNING, "Skin error (" + skinUrl + ")", exception);

                result[0] = -1;
            }

            public void error(SAXParseException exception) {
                logger.log(Level.WARNING, "Skin error on line =" + exception.getLineNumber() + "(" + skinUrl + ")", exception);

                String title = textLookup.getText("setup/dialogs/dialog[@id='skin_corrupt_error']/title", true);
                String message = textLookup.getText("setup/dialogs/dialog[@id='skin_corrupt_error']/message", true);
                // "$1" in the localized message is replaced by the skin's file path.
                MainFrameDialogUtil.showErrorDialog(MainFrame.getInstance(), message.replace("$1", skinUrl.getFile()), title);


                result[0] = -1;
            }

            public void fatalError(SAXParseException exception) {
                logger.log(Level.WARNING, "Skin error on line =" + exception.getLineNumber() + "(" + skinUrl + ")+", exception);

                result[0] = -1;
            }
        });
        try {
            document = saxBuilder.build(skinStream);
        } catch (JDOMException e) {
            logger.log(Level.WARNING, "Skin error. Couldn't build skin " + url, e);
            return -1;
        } catch (IOException e) {
            logger.log(Level.WARNING, "Skin error. Couldn't read skin " + url, e);
            return -1;
        }

        rootElement = document.getRootElement();
        // Reset so that a skin without skintype reads as type 1 and fails the check, instead of
        // inheriting the previous skin's type.
        skinType = 1;

        Element skintypeElem = selectRootElement("skin/skintype");
        if (skintypeElem != null) {
            String value = skintypeElem.getTextTrim();
            try {
                // The text is trimmed first, so " 24 " parses; a non-number is logged and leaves
                // type 1.
                skinType = Integer.valueOf(value);
            } catch (NumberFormatException e) {
                logger.log(Level.WARNING, "", e);
            }
        }

        if (!hasValidSkinType()) {
            return -2;
        }
        readSkinSettings(fileUrl);
        logger.info("skin successfully loaded.");
        result[0] = 1;
        return result[0];
    }

    public final String getSkinXml() {
        // A fresh stream is opened on every call, because the one parseSkin used has already been
        // read; needs skinJar from an earlier parseSkin.
        try {
            skinStream = skinJar.getInputStream(skinJar.getJarEntry("skin.xml"));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
        try {
            // Decoded with the platform default charset; null is returned if opening or reading
            // fails.
            return IOUtils.toString(skinStream);
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return null;
    }

    // Compares the manifest's skin-version with a checksum over the jar's entries.
    private boolean isManipulated() {
        String hmac = getSkinVersion();
        Enumeration entries = skinJar.entries();

        Vector streams = new Vector(skinJar.size());
        while (entries.hasMoreElements()) {
            JarEntry entry = (JarEntry) entries.nextElement();
            // Entries named meta-inf or meta-inf/manifest.mf, in any case, are left out; all other
            // streams go to StreamCollector in the jar's enumeration order.
            if (!(entry.getName().toLowerCase().equals("meta-inf") || entry.getName().toLowerCase().equals("meta-inf/manifest.mf"))) {
                try {
                    streams.add(skinJar.getInputStream(entry));
                } catch (IOException e) {
                    logger.log(Level.WARNING, "", e);
                }
            }
        }

        StreamCollector sc = new StreamCollector();
        String skinHmac = null;
        try {
            skinHmac = CryptoLibrary.getInstance().encrypt(sc.collect(streams));
        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }

        // A failed computation leaves skinHmac null, which the stored value never equals, so the
        // skin then counts as manipulated.
        if (hmac.equals(skinHmac)) {
            return false;
        }
        logger.info("skin " + getInstance().skinUrl + " was manipulated!");
        return true;
    }

    private String getSkinVersion() {
        // Returns the manifest's main attribute skin-version, or "corrupt" when the manifest or
        // the attribute is missing, the value is empty, or reading fails.
        try {
            Manifest skinMan = skinJar.getManifest();
            if (skinMan != null) {
                Attributes skinAttributes = skinMan.getMainAttributes();
                if (skinAttributes != null) {
                    String version = skinAttributes.getValue("skin-version");
                    if (version != null && version.length() > 0) {
                        return version;
                    }
                }
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        }
        return "corrupt";
    }

    public final boolean hasValidSkinType() {
        return skinType == expectedSkinType;
    }

    public final Vector<ColorScheme> loadColorSchemes() {
        // Schemes are read once per skin and then cached; readSkinSettings clears the cache for
        // each skin read.
        if (colorSchemes == null) {
            Element colorschemesElem = selectRootElement("lnf/colorschemes");
            // Needs the parsed tree and an lnf/colorschemes element; each colorscheme child gives
            // one scheme from its id and name attributes, in document order.
            List schemeElems = colorschemesElem.getChildren("colorscheme");
            colorSchemes = new Vector(schemeElems.size());
            for (Object schemeElem : schemeElems) {
                Element element = (Element) schemeElem;
                String id = element.getAttributeValue("id");
                String name = element.getAttributeValue("name");
                ColorScheme scheme = new ColorScheme(id, name);
                colorSchemes.add(scheme);
            }
        }
        return colorSchemes;
    }

    private void readSkinSettings(boolean fileUrl) {
        // Cleared so loadColorSchemes below reads this skin's schemes rather than returning the
        // previous skin's.
        colorSchemes = null;
        Element skinCopyright = selectRootElement("skin/copyright");
        // These skin elements and lnf are read without null checks, so skin.xml must contain each
        // of them.
        copyright = skinCopyright.getTextTrim();

        Element skinAuthor = selectRootElement("skin/author");
        author = skinAuthor.getTextTrim();

        Element skinLicence = selectRootElement("skin/licence");
        licence = skinLicence.getTextTrim();

        Element skinLicencename = selectRootElement("skin/licence_name");
        licenceName = skinLicencename.getTextTrim();


        Element skinVersion = findElement("skin,version");
        version = skinVersion.getTextTrim();

        Element skinPreview = selectRootElement("skin/preview");
        String url = skinPreview.getAttributeValue("img");
        // E.g. img "/pics/preview.png" in file:/skins/a.skin gives
        // jar:file:/skins/a.skin!/pics/preview.png; a missing img gives null.
        previewUrl = resolveSkinUrl(url);


        Element skinDescription = selectRootElement("skin/description");
        description = skinDescription.getTextTrim();

        Element skinLnf = selectRootElement("lnf");
        lnfSource = skinLnf.getAttributeValue("src");

        Attribute nativeAttribute = skinLnf.getAttribute("native");
        // A missing native attribute, or one JDOM cannot read as a boolean, means false.
        if (nativeAttribute == null) {
            nativeLnf = false;
        } else {
            try {
                nativeLnf = nativeAttribute.getBooleanValue();
            } catch (DataConversionException e) {
                nativeLnf = false;
            }
        }

        Element skinName = selectRootElement("skin/name");
        name = skinName.getTextTrim();

        Element skinSize = selectRootElement("skin/size");
        // Without skin/size the previous size is kept; a non-integer width or height resets it to
        // 1024x768.
        if (skinSize != null) {
            try {
                int w = skinSize.getAttribute("width").getIntValue();
                int h = skinSize.getAttribute("height").getIntValue();
                size.width = w;
                size.height = h;
            } catch (DataConversionException e) {
                size.width = 1024;
                size.height = 768;
                logger.log(Level.WARNING, "", e);
            }
        }

        Element fontsElement = selectRootElement("lnf/fonts");
        if (fontsElement == null) {
            // When lnf/fonts is missing the method returns here, so colour schemes are read later
            // on first request and the tree is kept even for fileUrl.
            return;
        }
        List fontElements = fontsElement.getChildren();
        for (Object fontElement : fontElements) {
            Element font = (Element) fontElement;
            String fontId = font.getAttributeValue("id");
            if (fontId == null) {
                continue;
            }
            // The map is not cleared between skins: an id replaces an earlier entry, and ids only
            // a previous skin defined stay. Fonts without an id are skipped.
            fonts.put(fontId, parseFont(font));
        }

        // Called while the tree still exists, so the schemes stay cached after fileUrl drops it
        // below.
        loadColorSchemes();

        if (fileUrl) {
            // After this, findElement, selectRootElement and getColorSchemeElement work on a null
            // root.
            document = null;
            rootElement = null;
        }
    }

    public final URL resolveSkinUrl(String path) {
        // The path is appended after "!", so it is expected to start with "/": "/pics/a.png" gives
        // jar:<skin url>!/pics/a.png. A null skinUrl, a null path or a malformed result gives
        // null.
        if (skinUrl != null && path != null) {
            try {
                String urlString = "jar:" + skinUrl.toExternalForm() + "!" + path;
                return new URL(urlString);
            } catch (MalformedURLException e) {
                logger.log(Level.WARNING, "", e);
                return null;
            }
        }
        return null;
    }

    public final Element selectRootElement(String path) {
        // Relative to the current skin's root; selectElement below takes any start element.
        return XPathHelper.findElement(rootElement, path);
    }

    public static Element selectElement(Element startElement, String path) {
        return XPathHelper.findElement(startElement, path);
    }

    public final Element getColorSchemeElement() {
        String id = SystemPreferences.getInstance().getSkinColorScheme();
        // E.g. a preferred scheme id "dark" gives lnf/colorschemes/colorscheme[@id='dark'].
        return selectRootElement("lnf/colorschemes/colorscheme[@id='" + id + "']");
    }

    public static boolean isEnabledFor(SkinInfoPanel skinInfo) {
        // Editions are tested in order and the first that matches decides: when isProEntertain is
        // true, a skin with valid true is enabled even if professionalVe is false. When no edition
        // matches, or skinInfo is null, the result is false.
        if (skinInfo == null) {
            return false;
        }
        if (NativePlayer.isPrivateCloud() || NativePlayer.isPrivateCloudDemo()) {
            return skinInfo.privateCloud || skinInfo.professionalVe || skinInfo.valid;
        }
        if (NativePlayer.isProEntertain() || NativePlayer.isProDemo()) {
            return skinInfo.professionalVe || skinInfo.valid;
        }
        if (NativePlayer.isHomeEdition() || NativePlayer.isHome()) {
            return skinInfo.valid;
        }
        if (NativePlayer.isBasic() || NativePlayer.isBasicDemo()) {
            return skinInfo.demo;
        }
        if (NativePlayer.isHomeDemo() || NativePlayer.isHomeDemoEdition()) {
            return skinInfo.expired;
        }
        if (NativePlayer.isFree()) {
            return skinInfo.free;
        }
        return false;
    }
}
