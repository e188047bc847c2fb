/*
 * Stand-in for com.zeddware.jfreedb.bo.FreedbQueryMatch of jfreedb (no registry serves it): one
 * disc the CDDB server found for a query.
 */
package com.zeddware.jfreedb.bo;

public class FreedbQueryMatch {

	private final String category;
	private final String discId;
	private final String title;

	public FreedbQueryMatch(String category, String discId, String title) {
		this.category = category;
		this.discId = discId;
		this.title = title;
	}

	public String getCategory() {
		return category;
	}

	public String getDiscId() {
		return discId;
	}

	@Override
	public String toString() {
		return category + " " + discId + " " + title;
	}
}
