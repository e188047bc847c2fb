/*
 * Holds the text styling of a blurb as read by Simple XML: two fonts converted by
 * FontToXMLConverter, two colours kept as raw strings, a position and width, and an upper-case
 * flag. Nothing here interprets the values, and every field is optional and keeps its initializer
 * when absent.
 */
package com.solvato.widgets.video.blurb;

import java.awt.Font;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.convert.Convert;

@Root(strict = false, name = "text")
public class BlurbText
{
	/**
	 * A missing element keeps Arial bold 72, while a present one is built by the converter, which
	 * substitutes its own default for each missing attribute.
	 */
	@Element (required=false,name="artistfont")
	@Convert(FontToXMLConverter.class)
    private Font artistfont = new Font("Arial", Font.BOLD, 72);
	
	@Element (required=false,name="titlefont")
	@Convert(FontToXMLConverter.class)
	private Font titlefont = new Font("Arial", Font.BOLD, 72);
	
	/**
	 * Stored unparsed and null when absent, so consumers must handle a null colour.
	 */
	@Attribute(required=false,name="artistcolor")
	private String artistcolor;
	
	@Attribute(required=false,name="titlecolor")
	private String titlecolor;
	
	@Attribute(required=false,name="posX")
	private float posX= 6f;
	
	@Attribute(required=false,name="posY")
	private float posY = 10f;
	
	@Attribute(required=false,name="sizeX")
	private float sizeX = 100f;
	
	/**
	 * Only a flag; no text is transformed in this class.
	 */
	@Attribute(required=false,name="forceUpperCase")
	private boolean forceUpperCase = false;

	public Font getArtistfont()
	{
		return artistfont;
	}

	private void setArtistfont(Font artistfont)
	{
		this.artistfont = artistfont;
	}

	public Font getTitlefont()
	{
		return titlefont;
	}

	public void setTitlefont(Font titlefont)
	{
		this.titlefont = titlefont;
	}

	public String getArtistColor()
	{
		return artistcolor;
	}

	public void setArtistColor(String color)
	{
		this.artistcolor = color;
	}

	public String getTitleColor()
	{
		return titlecolor;
	}

	public void setTitleColor(String color)
	{
		this.titlecolor = color;
	}

	public float getPosX()
	{
		return posX;
	}

	public void setPosX(float posX)
	{
		this.posX = posX;
	}

	public float getPosY()
	{
		return posY;
	}

	public void setPosY(float posY)
	{
		this.posY = posY;
	}

	public float getSizeX()
	{
		return sizeX;
	}

	public void setSizeX(float sizeX)
	{
		this.sizeX = sizeX;
	}

	public boolean isForceUpperCase() {
		return forceUpperCase;
	}

	public void setForceUpperCase(boolean forceUpperCase) {
		this.forceUpperCase = forceUpperCase;
	}



}
