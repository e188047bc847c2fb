package solvato;

import javax.swing.JPopupMenu;

/**
 * base class for popup menus.
 */
@SuppressWarnings("serial")
public class ContextPopupMenu extends JPopupMenu {
}
