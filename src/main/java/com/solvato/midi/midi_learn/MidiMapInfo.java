package com.solvato.midi.midi_learn;

import java.net.URL;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The &lt;info&gt; section of a midimap: which controller the map is for, who wrote it, and an
 * optional picture of the controller.
 */
@XmlRootElement(name = "info")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiMapInfo {

	/**
	 * All info elements are optional; missing ones stay null.
	 */
	@XmlElement(name = "manufacturer", required = false)
	private String manufacturer;
	@XmlElement(name = "productname", required = false)
	private String productName;
	@XmlElement(name = "version", required = false)
	private String version;
	@XmlElement(name = "author", required = false)
	private String author;
	/**
	 * Kept as the text in the map; no date format is parsed or checked.
	 */
	@XmlElement(name = "date", required = false)
	private String date;
	/**
	 * Class path resource of the controller picture, e.g. /res/midi/images/controller.png
	 */
	@XmlElement(name = "image", required = false)
	private String image;

	/**
	 * JAXB needs the no-argument constructor.
	 */
	public MidiMapInfo() {
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	/**
	 * @return the picture's URL, or null if the map names none or the resource is missing
	 */
	public URL getImage() {
		if (image == null || image.length() == 0) {
			return null;
		}
		// Class.getResource: a leading slash makes the name absolute on the class path; without it
		// the name is resolved inside this class's package, com/solvato/midi/midi_learn.
		return MidiMapInfo.class.getResource(image);
	}

	public void setImage(String image) {
		this.image = image;
	}
}
