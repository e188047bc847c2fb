/*
 * Base for floating panels whose subclasses supply initialize and refresh, logging under their own
 * class name.
 */
package solvato;

import java.util.logging.Logger;

import org.jdesktop.swingx.JXPanel;

public abstract class BasePanel extends FloatingContent
{

   public Logger log = Logger.getLogger(getClass().getName());
   public abstract void initialize();
   public abstract void refresh();
}
