package com.solvato.main;

/**
 * The lists that music received from a phone (ShareBox) can be added to. LIST_NONE turns the
 * receiving off.
 */
public enum ListsEnum {

	LIST_NONE("Off"),
	LIST_ONLY_TO_IPOD_GROUP("Only to the ShareBox group"),
	LIST_PLAYLIST1("Playlist 1"),
	LIST_PLAYLIST2("Playlist 2"),
	LIST_WAITLIST("Waitlist"),
	LIST_WISHLIST("Wishlist");

	/**
	 * toString returns this text, so any list or combo box showing the constant shows the label.
	 */
	public final String label;

	private ListsEnum(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}

}
