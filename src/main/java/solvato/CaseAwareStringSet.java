package solvato;

/**
 * Stores Strings, optionally case-insensitive. 
 */
public abstract class CaseAwareStringSet {

	protected boolean caseInsensitive;

	public CaseAwareStringSet(final boolean caseInsensitive) {
		this.caseInsensitive = caseInsensitive;
	}

	/**
	 * The argument is ignored; the returned set always ignores case.
	 */
	public static CaseAwareStringSet create(final boolean caseInsensitive) {
		return new HashStringSet(true);
	}

	public abstract void add(String string);

	public abstract boolean contains(String string);
}
