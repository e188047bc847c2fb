package com.solvato.widgets.video.screen.xml;

import java.awt.Font;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

/**
 * A text of an overlay layer. The value may hold variables that the overlay screen fills in.
 */
@Root(strict=false,name="text")
public class OverlayText extends OverlayElement
{
	@Attribute(required=false,name="color")
	private String color;

	@Element(required=false,name="font")
	@Convert(ScreenFontToXMLConverter.class)
	private Font font;

	@Element(required=false,name="value")
	private String value;

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
