/*
 * Describes one layer of an overlay screen as a tree node. A layer may carry a colour string, an
 * image, a text and its own child layers, all optional and null when absent.
 */
package com.solvato.widgets.video.screen.xml;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict=false,name="layer")
public class OverlayScreenLayer {

	/**
	 * The name is an attribute of the layer element, whereas colour, image and text are child
	 * elements.
	 */
	@Attribute(required=false,name="name")
	private String name;

	@Element(required=false, name = "color")
	private String color;
	
	@Element(required=false, name = "image")
	private OverlayImage image;
	
	@Element(required=false, name = "text")
	private OverlayText text;
	
	/**
	 * Children use this same class, so layers nest to any depth, and callers walking the tree must
	 * stop at a null list.
	 */
	@ElementList(required=false, name = "layers")
	private ArrayList<OverlayScreenLayer> layers;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public OverlayImage getImage() {
		return image;
	}

	public void setImage(OverlayImage image) {
		this.image = image;
	}

	public ArrayList<OverlayScreenLayer> getLayers() {
		return layers;
	}

	public void setLayers(ArrayList<OverlayScreenLayer> layers) {
		this.layers = layers;
	}

	public OverlayText getText() {
		return text;
	}

	public void setText(OverlayText text) {
		this.text = text;
	}
	
	
	
	
	
}
