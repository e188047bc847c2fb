package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.UIManager;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.TextPainter;

/**
 * Rounded panel border that paints a title in its top left corner.
 * A {@link TextPainter} draws the title, by default in the
 * look and feel's "TitledBorder.titleColor".
 */
@SuppressWarnings("serial")
public final class TitledPanelBorder extends RoundedPanelBorder {
    /**
     * Insets of the title inside the border; the 20 px left inset lines up with the 20 px side
     * margin.
     */
    private Insets      titleInsets = new Insets(8, 20, 10, 10);
    private TextPainter titlePainter;

    /**
     * Add a title with normal font color
     * @param titleLabel
     * @param container
     */
    public TitledPanelBorder(String titleLabel, Container container) {
        // If the look and feel has no "TitledBorder.titleColor", the fill is null.
        this(titleLabel, container, UIManager.getColor("TitledBorder.titleColor"));
    }

    /**
     * Add a title with custom font color
     * @param titleLabel
     * @param container
     * @param foreground
     */
    public TitledPanelBorder(String titleLabel, Container container, Color foreground) {
        super(container);
        titlePainter = new TextPainter(titleLabel);
        titlePainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.LEFT);
        titlePainter.setVerticalAlignment(AbstractLayoutPainter.VerticalAlignment.TOP);
        // Bold form of the look and feel's label font; fails if "Label.font" is not defined.
        titlePainter.setFont(UIManager.getFont("Label.font").deriveFont(Font.BOLD));
        titlePainter.setInsets(titleInsets);
        titlePainter.setFillPaint(foreground);
    }

    /* (non-Javadoc)
    * @see RoundedPanelBorder#getPaddingInsets()
    */
    @Override
    final Insets getPaddingInsets() {
        // 26 px top padding, larger than the sides, leaves room for the title line.
        return new Insets(26, 10, 10, 10);
    }

    /* (non-Javadoc)
    * @see RoundedPanelBorder#getMarginInsets()
    */
    @Override
    final Insets getMarginInsets() {
        // Top margin of 36 px, 16 more than the sides, keeps content below the title.
        return new Insets(36, 20, 20, 20);
    }

    /**
     * @param title
     */
    public final void setTitle(String title) {
        this.titlePainter.setText(title);
        // Repaints the component that owns the border so the new text shows at once.
        super.component.repaint();
    }

    /* (non-Javadoc)
    * @see RoundedPanelBorder#paintBorder(java.awt.Component, java.awt.Graphics, int, int, int, int)
    */
    @Override
    public final void paintBorder(Component component, Graphics g, int x, int y, int width, int height) {
        Graphics2D g2d = (Graphics2D) g;
        // The rounded painter may change the clip, so it is saved first and put back before
        // drawing the title.
        Rectangle bounds = g2d.getClipBounds();

        painter.paint(g2d, component, width, height);
        g2d.setClip(bounds);

        // The title is painted last so it lies over the border.
        titlePainter.paint(g2d, component, width, height);
    }
}
