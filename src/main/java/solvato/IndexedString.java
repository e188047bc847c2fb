/*
 * Mutable pair of an integer index and a text string, held in public fields set by the
 * constructor.
 */
package solvato;

public final class IndexedString {
	public IndexedString(int index, String text) {
		this.index = index;
		this.text=text;
	}
	
	public int index;
	
	public String text;
}
