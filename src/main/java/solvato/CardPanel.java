/*
 * A SwingX panel that can copy the background colour of a given container.
 */
package solvato;

import java.awt.Container;

import org.jdesktop.swingx.JXPanel;

public class CardPanel extends JXPanel
{
   public CardPanel(Container container)
   {
      setBackground(container.getBackground());
   }

   public CardPanel() {}
}
