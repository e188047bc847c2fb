package com.solvato.widgets.filearchive;

public class DBMatchCaseSensitive {
	/**
	 * Does toMatch string equals otherValue?
	 * 
	 * @param toMatch the string to search for (pattern)
	 * @param otherValue
	 * @return true if the toMatch string equals otherValue, false if not
	 */
	public static boolean matches(String toMatch, String otherValue) {
		// A null on either side never matches, not even two nulls.
		if (toMatch == null || otherValue == null) {
			return false;
		}

		// Exact, case-sensitive comparison; "Rock" does not match "rock".
		return toMatch.equals(otherValue);
	}
}
