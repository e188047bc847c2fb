/*
 * Maps a blurb XML element onto a bean with the Simple XML framework. The name element and image
 * attribute are required; every other attribute or element is optional and keeps its field
 * initializer when absent, and the non-strict root ignores unknown content. The xmlFile field is
 * not mapped, so the loader sets it afterwards, and equals, hashCode and compareTo then let blurbs
 * be deduplicated by source file and sorted by name.
 */
package com.solvato.widgets.video.blurb;

import java.net.URL;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "blurb")
public class Blurb implements Comparable
{
    @Element(name = "name")
    private String name;

	@Attribute(name="image")
	private String image;
	
	/**
	 * Defaults apply only when the attribute is missing: a blurb with no heightPercentage
	 * attribute keeps 5, while one with heightPercentage="8" gets 8.
	 */
	@Attribute(required=false,name="heightPercentage")
	private float heightPercentage = 5f;
	
	@Attribute(required=false,name="widthPercentage")
	private float widthPercentage = 50f;
	
	@Attribute(required=false,name="offsetYPercentage")
	private float offsetYPercentage = 2f;
	
	@Attribute(required=false,name="showTime")
	private float showTime = 7f;
	
	@Attribute(required=false,name="waitTime")
	private float waitTime = 2f;
	
	@Attribute(required=false,name="animationTime")
	private float animationTime = 1000f;
	
	@Element(required=false,name="cover")
	private BlurbCover cover;
	
	@Element(required=false,name="text")
	private BlurbText text;
	
	/**
	 * Has no annotation, so it is neither read from nor written to XML and stays null until
	 * setXmlFile is called.
	 */
	private URL xmlFile;

	public float getAnimationTime()
	{
		return animationTime;
	}

	public Blurb()
    {
    }

	public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

	public String getImage()
    {
        return this.image;
    }

	/**
	 * Resolves the path through Class.getResource, so a path without a leading slash is looked up
	 * relative to this class's package, and a missing resource yields null.
	 */
	public URL getImageURL() {
		return this.getClass().getResource(image);
	}
    public void setImage(String image)
    {
    	this.image = image;
    }

	public float getOffsetYPercentage()
	{
		return offsetYPercentage;
	}

	public void setOffsetYPercentage(float offsetYPercentage)
	{
		this.offsetYPercentage = offsetYPercentage;
	}

	public float getHeightPercentage()
	{
		return heightPercentage;
	}

	public void setHeightPercentage(float heightPercentage)
	{
		this.heightPercentage = heightPercentage;
	}


	public float getWidthPercentage()
	{
		return widthPercentage;
	}

	public void setWidthPercentage(float widthPercentage)
	{
		this.widthPercentage = widthPercentage;
	}

	public String toString()
    {
        return getName();
    }
	
	public URL getXmlFile()
	{
		return xmlFile;
	}

	public void setXmlFile(URL xmlFile)
	{
		this.xmlFile = xmlFile;
	}
	
	/**
	 * Use the general Object#equals() for equality, but if possible use additional locations as the same:
	 * - if both have an xml file, require the same xml file to be equal
	 */
	@Override
	public boolean equals(Object obj)
	{
		// Two blurbs with the same xmlFile are equal even if they are different objects; if either
		// lacks an xmlFile, only identity counts. hashCode is overridden to match.
		if ((obj instanceof Blurb))
		{
			Blurb that = (Blurb)obj;
			if (that.getXmlFile() != null && this.getXmlFile() != null)
				return that.getXmlFile().equals(this.getXmlFile());
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode()
	{
		URL file = this.getXmlFile();
		// Uses the file's hash when equality is file-based and the identity hash otherwise, so
		// equal blurbs always land in the same hash bucket.
		return file != null ? file.hashCode() : System.identityHashCode(this);
	}

	@Override
	public int compareTo(Object obj)
	{
		if (obj instanceof Blurb)
		{
			Blurb that = (Blurb)obj;
			// Orders by name alone, so two blurbs with the same name but different files compare
			// as 0 while equals returns false, and a sorted set keeps only one of them.
			return this.getName().compareTo(that.getName());
		}
		if (obj.equals(this))
		{
			return 0;
		}
		return -1;
	}

	public float getShowTime() {
		return showTime;
	}

	public void setShowTime(float showTime) {
		this.showTime = showTime;
	}

	public float getWaitTime() {
		return waitTime;
	}

	public void setWaitTime(float waitTime) {
		this.waitTime = waitTime;
	}

	public BlurbCover getCover() {
		return cover;
	}

	public void setCover(BlurbCover cover) {
		this.cover = cover;
	}

	public BlurbText getText() {
		return text;
	}

	public void setText(BlurbText text) {
		this.text = text;
	}
}
