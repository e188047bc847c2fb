/*
 * Reads and writes a java.awt.Font as family, size and style attributes, with the same logic as
 * the blurb package's FontToXMLConverter.
 */
package com.solvato.widgets.video.screen.xml;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class ScreenFontToXMLConverter implements Converter<Font>
{
	private Logger logger = Logger.getLogger(getClass().getName());

	@Override
	public Font read(InputNode node)
	{
		// Defaults stay in force for any attribute that is absent or unparseable, so size="14"
		// with nothing else yields Lucida Grande plain 14 after two logged warnings.
		String family = "Lucida Grande";
		Integer size = 12;
		Integer style = Font.PLAIN;
		try
		{
			family = node.getAttribute("family").getValue();
		} catch (Exception e1)
		{
			logger.log(Level.WARNING, "", e1);
		}
		try
		{
			size = Integer.valueOf(node.getAttribute("size").getValue());
		} catch (Exception e1)
		{
			logger.log(Level.WARNING, "", e1);
		}
		try
		{
			style = Integer.valueOf(node.getAttribute("style").getValue());
		} catch (Exception e1)
		{
			logger.log(Level.WARNING, "", e1);
		}
		return new Font(family, style, size);
	}

	@Override
	public void write(OutputNode node, Font source)
	{
		// Write emits the three attributes that read consumes, so a written font reads back with
		// the same name, style and size.
		node.setAttribute("family", source.getName());
		node.setAttribute("size", String.valueOf(source.getSize()));
		node.setAttribute("style", String.valueOf(source.getStyle()));
		// remove the class attribute
		node.getAttributes().remove("class");
	}

}
