/*
 * A clickable colour swatch: it fills itself with its background colour as a rounded rectangle,
 * lets an optional text painter draw over it, and on a mouse press opens a colour chooser whose
 * choice becomes the new background.
 */
package solvato;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JColorChooser;
import javax.swing.JLabel;

import org.jdesktop.swingx.painter.TextPainter;

public final class ColorLabel extends JLabel implements MouseListener {

    /**
     * Draws the label's text; while it is null, setText stores nothing and paintComponent draws
     * only the swatch.
     */
    private TextPainter textPainter;

    public ColorLabel() {
        this(null);
    }

    private ColorLabel(final String text) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(this);
        // Non-opaque so Swing paints the parent beneath, which shows through the one-pixel margin
        // and the rounded corners.
        setOpaque(false);
    }

    public final void setText(final String text) {
        if (textPainter != null) {
            textPainter.setText(text);
        }
    }

    public final void paintComponent(Graphics g) {
        Graphics2D g2d = (Graphics2D) g;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        g2d.setColor(this.getBackground());
        // The fill is inset one pixel on every side: a 40x20 label gets a 38x18 rectangle from
        // (1,1) with 2-pixel corner arcs.
        g2d.fillRoundRect(1, 1, getWidth() - 2, getHeight() - 2, 2, 2);

        if (textPainter != null) {
            textPainter.paint(g2d, null, this.getWidth(), this.getHeight());
        }
    }

    public final void mouseClicked(MouseEvent e) {
    }

    public final void mousePressed(MouseEvent e) {
        // The dialog blocks until closed and returns null on cancel, so the old colour is kept; a
        // chosen colour goes through setBackground.
        Color color = JColorChooser.showDialog(this.getTopLevelAncestor(), "", this.getBackground());
        if (color != null) {
            this.setBackground(color);
        }
    }

    public final void mouseReleased(MouseEvent e) {
    }

    public final void mouseEntered(MouseEvent e) {
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }

    public final void mouseExited(MouseEvent e) {
    }
}
