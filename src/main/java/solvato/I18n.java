/*
 * Loads the user-interface strings for one locale as a JDOM document, held in a lazily created
 * singleton. The locale starts as Swing's default locale, or English if that is null. loadLocale
 * looks for i18n_<language>.xml first in the res/locales directory on disk and then on the
 * classpath, and falls back to the English file when nothing matches. It parses the file into the
 * document fields inherited from PropertiesFile. setLocale swaps the locale and reloads in place.
 */
package solvato;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import org.apache.commons.io.FileUtils;
import org.jdom.Document;
import org.jdom.JDOMException;

public final class I18n extends PropertiesFile {
  private Locale locale = Locale.ENGLISH;
  private Logger logger = Logger.getLogger(getClass().getName());
  private static I18n instance;
  private static String localesDir = "res/locales";

  private I18n()
  {
    this.locale = UIManager.getDefaults().getDefaultLocale();
    if (this.locale == null)
    {
      this.locale = Locale.ENGLISH;
    }
  }

  /**
   * Synchronized so that concurrent first calls create and load only one instance.
   */
  public static synchronized I18n getInstance()
    throws PropertyFileException
  {
    if (null == instance) {
      instance = new I18n();
      instance.loadLocale();
    }
    return instance;
  }

  @Override
  protected final Document createBlankDocument()
  {
    return newDocument();
  }

  @Override
  protected final File getBackupFile()
  {
    return new File("res/locales/i18n_en.xml");
  }


  private void loadLocale()
    throws PropertyFileException
  {
    URL localeURL = findLocaleUrl(this.locale);
    File localeFile = FileUtils.toFile(localeURL);
    // FileUtils.toFile returns null for non-file URLs such as classpath resources inside a jar, so
    // the existence check applies only to file URLs.
    if ((localeURL == null) || ((localeFile != null) && (!localeFile.exists())))
    {
      this.logger.info(String.format("No i18n file found for locale %s, fall back to locale ENGLISH.", new Object[] { this.locale.getLanguage() }));

      localeURL = findLocaleUrl(Locale.ENGLISH);
    }

    if (localeURL != null)
    {
      InputStream in = null;
      try
      {
        in = localeURL.openStream();
      }
      catch (IOException ex)
      {
        this.logger.log(Level.WARNING, "", ex);
      }

      // Parse failures are only logged, so the document and root element keep their earlier
      // values.
      if (in != null) {
        try
        {
          this.w3cDocument = this.domAdapter.getDocument(in, false);
          this.document = this.domBuilder.build(this.w3cDocument);
          this.rootElement = this.document.getRootElement();
        }
        catch (IOException ex) {
          this.logger.warning(ex.getMessage());
        }
        catch (JDOMException ex) {
          this.logger.warning(ex.getMessage());
        }
      }

      if (in != null)
        try
        {
          in.close();
        }
        catch (IOException ex)
        {
          this.logger.log(Level.WARNING, "", ex);
        }
    }
  }

  private URL findLocaleUrl(Locale locale)
  {
    if (locale == null) {
      return null;
    }
    // Only the language code picks the file, so any German locale maps to i18n_de.xml whatever its
    // country.
    String fileName = String.format("i18n_%s.xml", new Object[] { locale.getLanguage() });
    File localeFile = new File(localesDir, fileName);
    if (localeFile.exists()) {
      try {
        return org.apache.commons.io.FileUtils.toURLs(new File[] { localeFile })[0]; } catch (IOException ex) {
        this.logger.log(Level.WARNING, "", ex);
        return null;
      }
    }

    return getClass().getResource("/" + localesDir + "/" + fileName);
  }

  @Override
  public final File getFile()
  {
    return null;
  }

  public final void setLocale(Locale l) {
    this.locale = l;
    try {
      loadLocale();
    } catch (PropertyFileException ex) {
      this.logger.log(Level.WARNING, "", ex);
    }
  }

  public final Document getLocalizedDocument() {
    return this.document;
  }
}
