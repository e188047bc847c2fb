/*
 * A two-option choice, all or one, whose display text is German when the locale's language is
 * German and English otherwise.
 */
package com.solvato.widgets.filearchive.tree;

import java.util.Locale;

public enum ChoiceEnum {

	CHOICE_ALL		(0, "all", "alle"),
	CHOICE_ONE		(1, "one", "eine");

	private int id;
	transient private String nameEN;
	transient private String nameDE;
	transient private Locale locale;

	/**
	 * Constructor
	 * @param newId
	 * @param nameEN
	 * @param nameDE
	 */
	ChoiceEnum(int newId, String nameEN, String nameDE) {
		this.id = newId;
		this.nameEN = nameEN;
		this.nameDE = nameDE;
	}

	@Override
	public final String toString() {
		// The default locale is captured on the first call and kept, so later changes to it are
		// not picked up; only the language is compared, so any German region matches.
		if (locale == null) { // no locale set
			locale = Locale.getDefault();
		}
		if (locale.getLanguage().equals(Locale.GERMAN.getLanguage())) {
			return nameDE;
		} else { // default is English
			return nameEN;
		}
	}
}
