/*
 * Makes a label act as a link-style button: a mouse listener shows the hand cursor while the
 * pointer is over it and restores the default cursor on exit, and setText wraps every text in HTML
 * underline markup.
 */
package solvato;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public final class ActionButton extends TextLabel
{
    public ActionButton() {
        this.addMouseListener(new MouseAdapter() {
            @Override
            public final void mouseEntered(final MouseEvent mouseEvent) {
                ActionButton.this.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
            }
            
            @Override
            public final void mouseExited(final MouseEvent mouseEvent) {
                ActionButton.this.setCursor(Cursor.getDefaultCursor());
            }
        });
    }
    
    @Override
    public final void setText(final String text) {
        // The text is embedded as is, so characters such as < in it are read as HTML.
        super.setText("<html><span style='text-decoration:underline;'>" + text + "</span></html>");
    }
}
