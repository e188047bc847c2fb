/*
 * Draws into a width by height area for an object of type T, which an implementation may ignore.
 */
package solvato;

import java.awt.Graphics2D;

public interface Painter<T> {

	void paint(Graphics2D g, T t, int width, int height);
}
