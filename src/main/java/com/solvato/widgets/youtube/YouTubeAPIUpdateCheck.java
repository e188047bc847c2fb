package com.solvato.widgets.youtube;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Answer of the plugin update check: whether a newer plugin exists and where to download it.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class YouTubeAPIUpdateCheck
{
	@XmlElement
	private boolean update;

	@XmlElement
	private String file;

	public boolean isUpdate()
	{
		return update;
	}

	public String getFile()
	{
		return file;
	}
}
