/*
 * Loads a locale XML file with JDOM and reports whether it has the expected language type. load
 * stores the URL, makes a File from its path and parses it with DTD validation and external
 * entities turned off. Parse problems go to a LocaleErrorHandler, which reads this loader's url,
 * log and settings fields. The root element is kept in a field so that getLanguageType can read
 * meta/languageType from it after parsing.
 */
package solvato;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public final class LocaleLoader
{

    /**
     * Created lazily under the class lock by the synchronized getInstance, so concurrent first
     * calls share one loader.
     */
    private static LocaleLoader instance;
    
    UiDefaultsRegistry settings;
    
    private Document document;
    
    private Element rootElement;

    private File xmlFile;
    /**
     * Package-private so LocaleErrorHandler can name the file being parsed. It holds the URL from
     * the latest load call.
     */
    URL url;
    Logger log = Logger.getLogger(getClass().getName());

    private LocaleLoader()
    {
        settings = UiDefaultsRegistry.getInstance();
    }

    public synchronized static LocaleLoader getInstance()
    {
        if(instance == null)
        {
            instance = new LocaleLoader();
        }
        return instance;
    }
    
    /* reads meta/languageType, -1 if missing or not a number */
    private int getLanguageType()
    {
        String languageType = "meta/languageType";

        Element elem = XPathHelper.findElement(rootElement, languageType);
        if (elem != null)
        {
            String atVal = elem.getTextTrim();
            try
            {
                // The trimmed text "41" gives 41. Text such as "abc" is logged and gives -1.
                int value = Integer.valueOf(atVal);
                return value;
            }
            catch (NumberFormatException ex)
            {
                log.log(Level.WARNING, "", ex);
                return -1;
            }
        }
        return -1;
    }

    /* load */
    public final boolean load(URL newurl)
    {
        // The URL is assigned before parsing because the error handler reads it while the build
        // runs.
        url = newurl;
        
        log.info("Checking XML " + url);
        //file
        try
        {
            xmlFile = new File(url.getFile());
            log.info("XML " + url + " loaded  = " + xmlFile);
        }
        catch (Exception ex)
        {
            log.log(Level.WARNING, "Couldn't load xmlFile from  = " + xmlFile, ex);
        }

        //load
        SAXBuilder builder = new SAXBuilder();
        builder.setValidation(false); // don't validate against DTD
        // don't resolve external entities
        builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
        builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        // The handler is given this loader, so it sees the URL, logger and settings set above.
        builder.setErrorHandler(new LocaleErrorHandler(this));

        try
        {
            document = builder.build(xmlFile);

            log.fine("I18n xml document created. doc = " + document);

            rootElement = document.getRootElement();
        }
        catch (JDOMException e)
        {
            log.log(Level.WARNING, "XML error. Couldn't build xml " + newurl, e);
        }
        catch (IOException e)
        {
            log.log(Level.WARNING, "XML error. Couldn't read xml " + newurl, e);
        }

        // Only language type 41 counts as success. A missing value, a non-numeric value or any
        // other number makes load return false.
        int type = getLanguageType();
        if (type == 41)
        {
            return true;
        }
        return false;

    }
}
