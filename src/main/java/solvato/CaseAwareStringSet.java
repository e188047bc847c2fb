/*
 * Abstract set of strings whose implementations may fold case. The static factory always returns a
 * HashStringSet built with the given case flag.
 */
package solvato;

/**
 * Stores Strings, optionally case-insensitive. 
 */
public abstract class CaseAwareStringSet {

	protected boolean caseInsensitive;

	public CaseAwareStringSet(final boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	public static CaseAwareStringSet create(final boolean caseInsensitive) {
		return new HashStringSet(caseInsensitive);
	}

	public abstract void add(String string);

	public abstract boolean contains(String string);
}
