package solvato;

import java.awt.Container;
import java.awt.Graphics;

final class SetupOperationCardPanel extends CardPanel {

  private SetupPanel panel;

  SetupOperationCardPanel(SetupPanel panel, Container container) {
    super(container);
    this.panel = panel;
  }

  /**
   * Moves the turbo boost checkbox to the bottom-right corner on every paint, using its minimum
   * size as the offset.
   */
  protected final void paintComponent(Graphics g) {
    super.paintComponent(g);
    
    if (panel.turboBoostCheckBox != null) {
      // Example: on a 600 by 400 panel a checkbox with minimum size 120 by 20 is placed at 480,
      // 380.
      panel.turboBoostCheckBox.setLocation((int) (getWidth() - panel.turboBoostCheckBox.getMinimumSize().getWidth() + 0), (int) (getHeight() - panel.turboBoostCheckBox.getMinimumSize().getHeight()));
    }
  }
}
