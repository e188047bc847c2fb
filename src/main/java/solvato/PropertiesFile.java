/*
 * Base class for an XML settings file read and written with JDOM; subclasses name the main file
 * and a backup, and build the blank document. load must run first: it takes the main file, else
 * the backup, else creates and saves a blank document, then parses through the JAXP DOM adapter
 * and sets rootElement. save writes document back to whichever file load chose.
 */
package solvato;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Logger;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.adapters.JAXPDOMAdapter;
import org.jdom.input.DOMBuilder;
import org.jdom.output.XMLOutputter;

/**
 * PropertiesFile
 */
public abstract class PropertiesFile {
  /**
   * current file
   */
  private File file;
  /**
   * XMLOutputter
   */
  private XMLOutputter xmlOutputter;
  /**
   * root element
   */
  protected Element rootElement;
  /**
   * Document
   */
  protected Document document;
  /**
   * DOMBuilder
   */
  protected DOMBuilder domBuilder;
  /**
   * W3Document
   */
  protected org.w3c.dom.Document w3cDocument;
  /**
   * JAXPDOMAdapter
   */
  protected JAXPDOMAdapter domAdapter;
  /**
   * the logger
   */
  private Logger logger;

  /**
   * Creates new PropertiesFile
   */
  protected PropertiesFile() {
    logger = Logger.getLogger(getClass().getName());
    // The builder receives the adapter class by name, while a separate adapter instance does the
    // parsing in load.
    domBuilder = new DOMBuilder("org.jdom.adapters.JAXPDOMAdapter");
    domAdapter = new JAXPDOMAdapter();
  }

  /**
   * Returns the file storing the properties
   *
   * @return File - file storing the properties
   */
  public abstract File getFile();

  /**
   * new document
   *
   * @return Document
   */
  protected final Document newDocument() {
    Document doc = null;
    try {
      // Returns null if JDOM cannot build the empty document; the error is only printed.
      doc = domBuilder.build(domAdapter.createDocument());
    } catch (JDOMException ex) {
      ex.printStackTrace();
    }
    return doc;
  }

  /**
   * Load properties from file
   */
  protected final void load() {
    file = getFile();

    // make sure file exists
    logger.info("PropertiesFile: " + file);

    boolean exists = false;
    if (file.exists()) {
      exists = true;
    } else if (getBackupFile() != null &&
      getBackupFile().exists()) {
      // From here on file points at the backup, so a later save writes to the backup rather than
      // to getFile().
      file = getBackupFile();
      exists = true;
    }

    if (!exists) {
      document = createBlankDocument();
      logger.info("CreateBlankProperties: doc=" + document);
      // In this branch file is still getFile(), so the blank document is written to the main file
      // at once.
      save();
    } else {
      // try to load properties from the file
      InputStream in = null;
      try {
        in = file.toURL().openStream();
      } catch (IOException e) {
        logger.warning(e.getLocalizedMessage());
      }

      if (in != null) {
        // w3cDocument is kept across calls, so a repeated load reuses the DOM parsed the first
        // time instead of rereading the file.
        if (w3cDocument == null) {
          try {
            w3cDocument = domAdapter.getDocument(in, false);
          } catch (IOException e) {
            logger.warning(e.getLocalizedMessage());
          } catch (JDOMException ex) {
            logger.warning(ex.getLocalizedMessage());
          }
        }
        if (w3cDocument != null) {
          document = domBuilder.build(w3cDocument);
        }
      }
      // make sure document is present
      if (document == null) {
        logger.info("CreateBlankProperties");
        document = createBlankDocument();
        System.out.println("doc = " + document);

        if (document != null) {
          logger.warning("Properties file could not be read; blank properties kept in memory only: " + file);
        } else {
          // Reached only when createBlankDocument returns null: the backup is copied over the main
          // file and load runs again.
          FileHelper.copyFile(getBackupFile(), getFile());
          load();
        }
      }
    }
    rootElement = document.getRootElement();
  }

  protected abstract File getBackupFile();

  protected abstract Document createBlankDocument();

  /**
   * Sets the properties to the xml-properties file
   */
  protected final void save() {
    // file is assigned only in load, so save needs a prior load; the outputter is created once and
    // reused.
    logger.info("saveProperties: " + file);
    File outFile = file;
    if (xmlOutputter == null) {
      xmlOutputter = new XMLOutputter();
    }
    try {
      FileOutputStream out = new FileOutputStream(outFile);
      xmlOutputter.output(document, out);
    } catch (IOException e) {
      logger.warning(e.getLocalizedMessage());
    }
  }


  public final Element getRootElement() {
    return rootElement;
  }
}
