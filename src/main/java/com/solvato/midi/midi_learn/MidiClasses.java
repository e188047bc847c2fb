package com.solvato.midi.midi_learn;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The &lt;midiclasses&gt; section of a class based midimap: the fully qualified names of the
 * receiver (a MidiReceiver_AC), of the info panel and of the config panel of the controller.
 * A map with this section is run the old way (MidiControllerOldWay).
 */
@XmlRootElement(name = "midiclasses")
@XmlAccessorType(XmlAccessType.FIELD)
public class MidiClasses {

	/**
	 * Each element is optional; an absent one leaves its field null, so callers must check before
	 * loading the class.
	 */
	@XmlElement(name = "receiver", required = false)
	private String receiver;
	@XmlElement(name = "info", required = false)
	private String info;
	@XmlElement(name = "config", required = false)
	private String config;

	/**
	 * JAXB needs the no-argument constructor to create the object while reading a map.
	 */
	public MidiClasses() {
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getConfig() {
		return config;
	}

	public void setConfig(String config) {
		this.config = config;
	}
}
