/*
 * Holds a list of mixdown formats as the Simple XML root "mixdownformats", with each item written
 * inline as a "mixdownformat" element. It renders the list either as XML through a Persister or as
 * a dash-separated text. The constructor starts with an empty list, so toString reports "no
 * formats" only after null is passed to the setter.
 */
package com.solvato.model.pn.mixdownformat;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * This class is an wrapper class for a serializable ArrayList
 * Because pn files can contain much mixdown formats
 */
@Root(name="mixdownformats")
public class MixdownFormats {
	private static Logger logger = Logger.getLogger(MixdownFormats.class.getName());
	
	public MixdownFormats() {
		mixdownFormats = new ArrayList<MixdownFormat>(2);
	}
	
	@ElementList(entry="mixdownformat", required=false, type=MixdownFormat.class, inline=true)
	private ArrayList<MixdownFormat> mixdownFormats;
	
	public ArrayList<MixdownFormat> getMixdownFormats() {
		return mixdownFormats;
	}
	
	public void setMixdownFormats(ArrayList<MixdownFormat> mixdownFormats) {
		this.mixdownFormats = mixdownFormats;
	}
	
	/**
	 * returns xml serialization of this class
	 */
	public String toXML() {
		StringWriter sw = new StringWriter();

		Serializer s = new Persister();
		System.out.println("serializer = " + s);
		
		try {
			// A failed write is logged and swallowed, so the caller gets whatever reached the
			// writer, possibly an empty string, instead of an exception.
			s.write(this,sw);			
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		return sw.toString();
	}
	
	@Override
	public String toString() {
		if(mixdownFormats==null) {
			return "no formats";
		} else {
			String retVal = "";
			for(MixdownFormat mf: mixdownFormats) {
				// Every entry, the last one too, is followed by " - ", and an empty list yields
				// "".
				retVal = retVal + mf + " - ";
			}
			return retVal;
		}
	}
	
}
