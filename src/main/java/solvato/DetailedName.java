/*
 * A track group that also carries a detail string: toString shows the detail in parentheses, but
 * equals ignores it and matches any TrackGroup with the same name.
 */
package solvato;

public final class DetailedName extends TrackGroup {
	String detail = "";

	public DetailedName() {}

	public DetailedName(String name, String detail) {
		super(name);
		this.detail = detail;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj instanceof TrackGroup) {	
			return ((TrackGroup) obj).getName().equals(getName());
		} else {
			return false;
		}
	}

	@Override
	public String toString() {
		if (detail != null) {
			return getName() + "(" + detail + ")";
		} else {
			return getName() + "(null)";
		}
	}
}
