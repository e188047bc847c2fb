/*
 * Keeps only the hashCode of each added string in a sorted set, lowercasing the string first when
 * case-insensitive. contains therefore compares hash codes, not text.
 */
package solvato;

import java.util.TreeSet;

/**
 * Stores the hash values of Strings.
 */
public final class HashStringSet extends CaseAwareStringSet {

	/**
	 * Two different strings with equal hash codes count as one entry here.
	 */
	private TreeSet<Integer> hashes = new TreeSet<Integer>();

	public HashStringSet(final boolean caseInsensitive) {
		super(caseInsensitive);
	}

	@Override
	public final void add(String string) {
		if (caseInsensitive) {
			string = string.toLowerCase();
			hashes.add(string.hashCode());
		} else {
			hashes.add(string.hashCode());
		}
	}

	@Override
	public final boolean contains(String string) {
		if (caseInsensitive) {
			string = string.toLowerCase();
			return hashes.contains(string.hashCode());
		} else {
			return hashes.contains(string.hashCode());
		}
	}
}
