/*
 * Converts a java.awt.Font to and from an element with family, size and style attributes, and is
 * applied through @Convert on BlurbText's fonts.
 */
package com.solvato.widgets.video.blurb;

import java.awt.Font;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.simpleframework.xml.convert.Converter;
import org.simpleframework.xml.stream.InputNode;
import org.simpleframework.xml.stream.OutputNode;

public class FontToXMLConverter implements Converter<Font>
{
	private Logger logger = Logger.getLogger(getClass().getName());

	@Override
	public Font read(InputNode node)
	{
		// Each attribute falls back on its own: with family="Arial", size="big" and no style, both
		// failures are logged and Arial plain 12 is returned.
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
		node.setAttribute("family", source.getName());
		node.setAttribute("size", String.valueOf(source.getSize()));
		// Style is written as the Font style int (0 plain, 1 bold, 2 italic, 3 both), the same
		// number that read parses.
		node.setAttribute("style", String.valueOf(source.getStyle()));
		// remove the class attribute
		node.getAttributes().remove("class");
	}

}
