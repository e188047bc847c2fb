package solvato;

import java.util.Locale;

/**
 * Entry of the language choice: a locale shown by the name of its language in that language.
 * Two entries are equal when their locales are.
 */
public final class LocaleItem {
	/**
	 * Must be non-null, because equals, hashCode and toString all dereference it.
	 */
	public final Locale locale;

	public LocaleItem(Locale locale) {
		this.locale = locale;
	}

	@Override
	public boolean equals(Object o) {
		// instanceof is false for null, so equals(null) returns false instead of throwing.
		return o instanceof LocaleItem && locale.equals(((LocaleItem) o).locale);
	}

	@Override
	public int hashCode() {
		return locale.hashCode();
	}

	@Override
	public String toString() {
		// The language is named in that language itself, e.g. a German locale shows "Deutsch".
		// Country and variant are not shown, so two unequal items can display the same text.
		return locale.getDisplayLanguage(locale);
	}
}
