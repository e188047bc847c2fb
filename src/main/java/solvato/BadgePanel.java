package solvato;

import java.awt.Color;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.painter.RectanglePainter;

/**
 * Badge panel
 *
 */
public final class BadgePanel extends JXPanel
{
   /**
    * Label showing the badge text
    */
   private TextLabel label;
   /**
    * Rounded dark panel that wraps the label; the outer panel only centers it.
    */
   private JXPanel contentPanel;

   /**
    * Badge panel
    *
    * @param badgeText The label text to show.
    */
   public BadgePanel(String badgeText)
   {
       // Setup the content panel
       final RectanglePainter bgPainter = new RectanglePainter(new Color(0x333333), new Color(0x222222));
       // Corners use a 10 by 10 arc and are antialiased.
       bgPainter.setRounded(true);
       bgPainter.setRoundWidth(10);
       bgPainter.setRoundHeight(10);
       bgPainter.setAntialiasing(true);
       this.contentPanel = new JXPanel();
       // Not opaque, so only the rounded painter shows and the corners stay transparent.
       contentPanel.setOpaque(false);
       this.contentPanel.setBackgroundPainter(bgPainter);

       // Setup the label
       this.label = new TextLabel();
       label.setForeground(new Color(0xFFFFFF));
       this.label.setText(badgeText);

       // Setup the content panel's layout
       contentPanel.setLayout(new FlexMigLayout("ins 10", "[]", "[]"));
       contentPanel.add(label, "");

       // Setup this panel's layout
       setLayout(new FlexMigLayout("ins 0", "push[]push", "push[]push"));
       add(contentPanel, "");

       // Set the opaque to false to keep it transparent
       setOpaque(false);
       
       // Set needed alpha
       setAlpha(0.8f);
   }
}
