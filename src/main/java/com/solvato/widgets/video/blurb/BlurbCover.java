package com.solvato.widgets.video.blurb;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * Place and size of the track cover in a blurb, in the blurb's own pixels (scaled with the
 * blurb when drawn). Every attribute is optional.
 */
@Root(strict = false, name = "cover")
public class BlurbCover
{
	@Attribute(required=false,name="posX")
	private float posX = 0f;

	@Attribute(required=false,name="posY")
	private float posY = 0f;

	@Attribute(required=false,name="sizeX")
	private float sizeX = 100f;

	@Attribute(required=false,name="sizeY")
	private float sizeY = 100f;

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

	public float getSizeY()
	{
		return sizeY;
	}

	public void setSizeY(float sizeY)
	{
		this.sizeY = sizeY;
	}
}
