/*
 * An abstract AbstractAction base; its constructor does nothing with the int argument.
 */
package solvato;

import javax.swing.AbstractAction;

public abstract class BaseAction extends AbstractAction
{
    public BaseAction(final int n) {
    }
}
