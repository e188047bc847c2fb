package com.solvato.widgets.video.screen.xml;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Root;

/**
 * An image of an overlay layer: an entry of the overlay archive, drawn at the element's place.
 */
@Root(strict=false,name="image")
public class OverlayImage extends OverlayElement
{
	/**
	 * Name of the image entry in the overlay archive
	 */
	@Attribute(name="file")
	private String file;

	/**
	 * When true the image fills its bounds; otherwise its aspect ratio is kept.
	 */
	@Attribute(required=false,name="stretching")
	private boolean stretching = false;

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

	public boolean getStretching() {
		return stretching;
	}

	public void setStretching(boolean stretching) {
		this.stretching = stretching;
	}

}
