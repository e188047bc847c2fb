package com.solvato.model.pn.mixdownformat;

import java.util.ArrayList;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One recording format the engine offers, as read from its format description:
 * &lt;mixdownformat id=".." default=".."&gt;&lt;name&gt;wav&lt;/name&gt;&lt;bitrates&gt;&lt;bitrate&gt;128&lt;/bitrate&gt;..&lt;/bitrates&gt;
 * &lt;defaultbitrate&gt;-1&lt;/defaultbitrate&gt;&lt;/mixdownformat&gt;
 */
@Root(name="mixdownformat")
public class MixdownFormat {

	@Attribute(name="id")
	private int id;

	/**
	 * A missing attribute leaves false, so only formats marked default="true" count as the
	 * default.
	 */
	@Attribute(name="default", required=false)
	private boolean defaultFormat;

	@Element(name="name")
	private String name;

	/**
	 * Bitrates in kbit/s, ascending; empty for formats without a bitrate (e.g. wav).
	 */
	@ElementList(name="bitrates", entry="bitrate", type=Integer.class, required=false)
	private ArrayList<Integer> bitrates = new ArrayList<Integer>(0);

	/**
	 * Stays -1 when the element is absent, as for formats without bitrates.
	 */
	@Element(name="defaultbitrate", required=false)
	private int defaultBitrate = -1;

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public ArrayList<Integer> getBitrates() {
		return bitrates;
	}

	/**
	 * Checks null too, in case the mapping sets the list to null instead of keeping the empty one.
	 */
	public boolean hasBitrates() {
		return bitrates != null && !bitrates.isEmpty();
	}

	public int getDefaultBitrate() {
		return defaultBitrate;
	}

	/**
	 * The name is what the format combo boxes show.
	 */
	@Override
	public String toString() {
		return name;
	}
}
