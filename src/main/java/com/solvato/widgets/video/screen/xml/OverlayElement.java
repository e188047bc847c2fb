package com.solvato.widgets.video.screen.xml;

import org.simpleframework.xml.Attribute;

/**
 * Placement shared by the parts of an overlay screen. Positions and sizes are fractions of the
 * viewport (0 to 1); alpha is the opacity (1 = opaque). All attributes are optional.
 */
public class OverlayElement
{
	@Attribute(required=false,name="posX")
	private float posX = 0f;

	@Attribute(required=false,name="posY")
	private float posY = 0f;

	@Attribute(required=false,name="sizeX")
	private float sizeX = 1f;

	@Attribute(required=false,name="sizeY")
	private float sizeY = 1f;

	@Attribute(required=false,name="alpha")
	private float alpha = 1f;

	public float getPosX() {
		return posX;
	}

	public void setPosX(float posX) {
		this.posX = posX;
	}

	public float getPosY() {
		return posY;
	}

	public void setPosY(float posY) {
		this.posY = posY;
	}

	public float getSizeX() {
		return sizeX;
	}

	public void setSizeX(float sizeX) {
		this.sizeX = sizeX;
	}

	public float getSizeY() {
		return sizeY;
	}

	public void setSizeY(float sizeY) {
		this.sizeY = sizeY;
	}

	public float getAlpha() {
		return alpha;
	}

	public void setAlpha(float alpha) {
		this.alpha = alpha;
	}

}
