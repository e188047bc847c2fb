/*
 * Supplies an icon for whatever object implements it.
 */
package solvato;

import javax.swing.Icon;

public interface IconProvider {

	Icon getIcon();
}
