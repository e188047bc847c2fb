/*
 * Supplies a title string for whatever object implements it.
 */
package solvato;

public interface TitleProvider {

	String getTitle();
}
