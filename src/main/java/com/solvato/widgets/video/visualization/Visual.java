package com.solvato.widgets.video.visualization;

import java.net.URL;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import proguard.annotation.KeepClassMemberNames;
import proguard.annotation.KeepName;

/**
 * The XML root name comes from the class name, since none is given. The keep annotations preserve
 * member names, which the serializer maps to XML.
 */
@Root(strict=false)
@KeepClassMemberNames
public class Visual implements Comparable {
	
	@Element(name = "name")
	@KeepName
	private String name;
	
	@Element(name = "type")
	@KeepName
	private String type;
	
	@Element(required=false, name = "parameter")
	@KeepName
	private String parameter;
	
	/**
	 * Not serialized; set after loading to tell apart visuals read from different files.
	 */
	private URL xmlFile;
	
	@Element(required=false, name = "date")
	@KeepName
	private String date;
	

	public String toString() {
		return getName();
	}

	public URL getXmlFile() {
		return xmlFile;
	}

	public void setXmlFile(URL xmlFile) {
		this.xmlFile = xmlFile;
	}


	/**
	 * Use the general Object#equals() for equality, but if possible use
	 * additional locations as the same: - if both have an xml file, require the
	 * same xml file to be equal
	 */
	@Override
	public boolean equals(Object obj) {
		// Equal by xmlFile when both have one, otherwise only when the same instance. hashCode is
		// overridden to match.
		if ((obj instanceof Visual)) {
			Visual that = (Visual) obj;
			if (that.getXmlFile() != null && this.getXmlFile() != null)
				return that.getXmlFile().equals(this.getXmlFile());
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		URL file = getXmlFile();
		return file != null ? file.hashCode() : super.hashCode();
	}

	@Override
	public int compareTo(Object obj)
	{
		// Null sorts after this object, and so does a Visual where either name is null.
		if (obj == null) return -1;
		if (obj instanceof Visual)
		{
			Visual that = (Visual)obj;
			if (that.getName() != null && this.getName() != null)
				return this.getName().compareTo(that.getName());
		}
		else if (obj.equals(this))
		{
			return 0;
		}
		// Also reached for any non-Visual that is not equal to this, so such objects always sort
		// after this one.
		return -1;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}


	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

}
