/*
 * Abstract XStream serializer that accepts only the program's own packages when reading.
 * Subclasses register their aliases in createAliases. Load methods turn parse or read failures
 * into a logged null. Save methods turn failures into a logged false. The string form of fromXML
 * is overridden to log and return null rather than throw, so every path through it gets that
 * behaviour.
 */
package solvato;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * XML reader/writer class.
 */
public abstract class XmlStore extends XStream {
	
	/**
	 * Logs under XStream's class name; all subclasses share this logger.
	 */
	protected static Logger logger = Logger.getLogger(XStream.class.getName());

	public XmlStore() {
		// XStream 1.4.18 and later read only the types allowed here: the program's own classes
		allowTypesByWildcard(new String[] { "solvato.**", "com.solvato.**" });
		// Called during construction, before subclass field initialisers run, so implementations
		// must not depend on subclass instance fields.
		createAliases();
	}
	
	protected abstract void createAliases();	
		
	/**
	 * Reads the whole file as text through FileHelper and parses it. Null text, a read error or a
	 * parse error each give null.
	 */
	public Object loadFromFileText(File xmlFile) {
		Object o = null;				
		try {
			String xml = FileHelper.readText(xmlFile);
			if (xml == null) {
				return null;
			}
			o = loadFromXML(xml);
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
			return null;           
		} 
		return o;
	}
	
    /**
     * Reads an object from the specified xml string.     
     */
    public Object loadFromXML(String xml) {        
        Object ret = null;
        try {
            // The fromXML override already catches and logs, so a parse error reaches here as null
            // rather than an exception.
            ret = fromXML(xml);
        } catch (Exception ex) {
        	logger.log(Level.WARNING, "", ex);
        }   
        return ret;
    }
    
    @Override
	public Object fromXML(String xml) {        
        Object ret = null;
        try {
            ret = super.fromXML(xml);
        } catch (Exception ex) {
        	logger.log(Level.WARNING, "", ex);
        }   
        return ret;
    }
	
	public Object loadFromFileStream(File xmlFile) {
		Object o = null;				
		try {
			// Calls the inherited stream overload; its exceptions are caught below and turned into
			// null.
			o = fromXML(new FileInputStream(xmlFile));
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
			return null;           
		} 
		return o;
	}
	
    /**
     * Reads an object from the specified xml file.     
     */
    public Object loadFromXML(File xmlFile) {        
        Object ret = null;
        FileInputStream in = null;
        try {
            in = new FileInputStream(xmlFile);
            ret = fromXML(in);            
        } catch (Exception ex) {
        	logger.log(Level.WARNING, "", ex);
        } finally {
        	if (in != null) {
        		try {
					in.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);					
				}
        	}
        }   
        return ret;
    }
    
    /**
     * Saves an object to the specified xml file.     
     * 
     * @return true, if successfully written to file
     */
	public boolean saveAsXML2(File xmlFile, Object model) {
		boolean written = false;
		try {
			written = FileHelper.writeText(xmlFile, asXML(model));
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
        }
		return written;
	}
	
	/**
	 * Serializes object to xml
	 * 
	 * @param model model object
	 */
	public String asXML(Object model) {
		// Shared by the text-based save methods, so all of them produce the same XML string.
		return toXML(model);
	}

	/**
	 * Writes straight to a file stream; true only means toXML returned without throwing.
	 */
	public boolean saveAsXML3(File xmlFile, Object model) {
		boolean written = false;
		try {
			toXML(model, new FileOutputStream(xmlFile));
			written = true;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
        }
		return written;		
	}
	
	/**
	 * Like saveAsXML3, but writes through a FileWriter, which uses the platform default encoding.
	 */
	public boolean saveAsXML4(File xmlFile, Object model) {
		boolean written = false;
		try {
			toXML(model, new FileWriter(xmlFile));
        	written = true;
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
        }
		return written;		
	
	}
	
	/**
	 * Behaves the same as saveAsXML2.
	 */
	public boolean saveToXML(File xmlFile, Object model) {
		boolean written = false;
		try {            	
        	written = FileHelper.writeText(xmlFile, asXML(model));
		} catch (Exception ex) {
			logger.log(Level.WARNING, "", ex);
        }
		return written;
	}
	
    /**
     * Saves an object to the specified xml file as UTF-8.     
     * 
     * @return true, if successfully written to file
     */
    public boolean saveToXML(Object element, File xmlFile) {
        if (element == null) {
            return false;
        }
        if (xmlFile == null) {
            return false;
        }
        FileOutputStream fos = null; 
        Writer outWriter = null;
        boolean written = false;
        try {            
            fos = new FileOutputStream(xmlFile);
            // A fixed UTF-8 encoding keeps the file independent of the platform default.
            outWriter = new OutputStreamWriter(fos, "UTF-8");
            toXML(element, outWriter);
            // Only IOException is caught. A runtime exception from toXML propagates to the caller
            // after the finally block has closed the streams.
            written = true;
        } catch (IOException ex) {
        	logger.log(Level.WARNING, "", ex);
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ex) {
                	logger.log(Level.WARNING, "", ex);
                }
            }
            if (outWriter != null) {
                try {
                    outWriter.close();
                } catch (IOException ex) {
                	logger.log(Level.WARNING, "", ex);
                }
            }
        }
        return written;
    }
}
