/*
 * Skinned button that shows the close icon, also when pressed, and shows its disabled icon when it
 * is disabled and selected.
 */
package solvato;

import javax.swing.ImageIcon;

public final class CloseButton
  extends MultiFireButton
{
  public CloseButton()
  {
    setIcon(new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/icon-close.png")));
    setDisabledIcon(new ImageIcon(getClass().getResource("/com/solvato/gui/res/pics/icon-close-disabled.png")));
    setDisabledSelectedIcon(getDisabledIcon());
    setPressedIcon(getIcon());
    setIsSkinnedButton();
  }
}
