/*
 * Root of a screen description document, holding an optional name and an optional list of
 * OverlayScreenLayer trees while ignoring unknown content.
 */
package com.solvato.widgets.video.screen.xml;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false, name = "screendescription")
public class OverlayScreenDescription extends OverlayElement
{

	@Element(required=false, name = "name")
	private String name;
	
	/**
	 * Stays null, not empty, when the document has no layers element.
	 */
	@ElementList(required=false, name = "layers")
	private ArrayList<OverlayScreenLayer> layers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<OverlayScreenLayer> getLayers() {
		return layers;
	}

	public void setLayers(ArrayList<OverlayScreenLayer> layers) {
		this.layers = layers;
	}


}
