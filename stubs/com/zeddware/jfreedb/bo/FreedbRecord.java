/*
 * Stand-in for com.zeddware.jfreedb.bo.FreedbRecord of jfreedb (no registry serves it): a disc
 * entry of the CDDB database, read from its xmcd text (the "# ..." header comments and the
 * KEY=value lines; a key may repeat, and its values then continue one another).
 */
package com.zeddware.jfreedb.bo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FreedbRecord {

	private static final Pattern REVISION = Pattern.compile("#\\s*Revision:\\s*(\\d+).*");
	private static final Pattern SUBMITTED_VIA = Pattern.compile("#\\s*Submitted via:\\s*(.*)");
	private static final Pattern DISC_LENGTH = Pattern.compile("#\\s*Disc length:\\s*(\\d+).*");
	private static final Pattern TRACK_TITLE = Pattern.compile("TTITLE(\\d+)");

	private String discTitle = "";
	private String genre = "";
	private String year = "";
	private String submittedVia = "";
	private int revision;
	private int discLength;
	private final List<StringBuilder> trackTitles = new ArrayList<StringBuilder>();

	/**
	 * @param lines the lines of the xmcd entry, without the line ends
	 */
	public FreedbRecord(List<String> lines) {
		StringBuilder title = new StringBuilder();
		StringBuilder dyear = new StringBuilder();
		StringBuilder dgenre = new StringBuilder();
		for (String line : lines) {
			if (line.startsWith("#")) {
				Matcher m;
				if ((m = REVISION.matcher(line)).matches()) {
					revision = Integer.parseInt(m.group(1));
				} else if ((m = SUBMITTED_VIA.matcher(line)).matches()) {
					submittedVia = m.group(1).trim();
				} else if ((m = DISC_LENGTH.matcher(line)).matches()) {
					discLength = Integer.parseInt(m.group(1));
				}
				continue;
			}
			int eq = line.indexOf('=');
			if (eq < 0) {
				continue;
			}
			String key = line.substring(0, eq).trim();
			String value = unescape(line.substring(eq + 1));
			if (key.equals("DTITLE")) {
				title.append(value);
			} else if (key.equals("DYEAR")) {
				dyear.append(value);
			} else if (key.equals("DGENRE")) {
				dgenre.append(value);
			} else {
				Matcher m = TRACK_TITLE.matcher(key);
				if (m.matches()) {
					int track = Integer.parseInt(m.group(1));
					while (trackTitles.size() <= track) {
						trackTitles.add(new StringBuilder());
					}
					trackTitles.get(track).append(value);
				}
			}
		}
		discTitle = title.toString();
		year = dyear.toString().trim();
		genre = dgenre.toString().trim();
	}

	/** Undoes the escapes of xmcd values: \n, \t and \\. */
	private static String unescape(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char ch = value.charAt(i);
			if (ch == '\\' && i + 1 < value.length()) {
				char next = value.charAt(++i);
				sb.append(next == 'n' ? '\n' : next == 't' ? '\t' : next);
			} else {
				sb.append(ch);
			}
		}
		return sb.toString();
	}

	/** @return the DTITLE value, by convention "Artist / Disc title" */
	public String getDiscTitle() {
		return discTitle;
	}

	/** @return the DGENRE value, or "" if the entry has none */
	public String getGenre() {
		return genre;
	}

	/** @return the DYEAR value, or "" if the entry has none */
	public String getYear() {
		return year;
	}

	public String getSubmittedVia() {
		return submittedVia;
	}

	public int getRevision() {
		return revision;
	}

	/** @return the disc length in seconds */
	public int getDiscLength() {
		return discLength;
	}

	/** @return the track titles, track 1 first */
	public String[] getTrackTitles() {
		String[] titles = new String[trackTitles.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = trackTitles.get(i).toString();
		}
		return titles;
	}
}
