package solvato;

import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Button that shows a hand cursor while the mouse is over it.
 * On MacOSX the buttontype is set to "bevel".
 */
@SuppressWarnings("serial")
public final class LinkButton extends SkinnableToggleButton
    implements MouseListener {
        /**
         * One cursor instance reused for every mouse enter.
         */
        private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);

        public LinkButton(String label, String key) {
            // The leading space adds padding between the icon and the label.
            super(" " + label);
            this.setName(key);
            // The label becomes the action command, so listeners tell buttons apart by their text.
            this.setActionCommand(label);
            this.setOpaque(false);
            this.setIconTextGap(10);
            // The bevel button type is a client property that only the Mac look and feel reads.
            if(OperatingSystem.isMac()) {
            	this.putClientProperty("JButton.buttonType", "bevel");
            }
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
        */
        @Override
        public final void mouseClicked(MouseEvent e) {
        
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
        */
        @Override
        public final void mousePressed(MouseEvent e) {
        
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
        */
        @Override
        public final void mouseReleased(MouseEvent e) {
        
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
        */
        @Override
        public final void mouseEntered(MouseEvent e) {
            // Only takes effect if this button is registered as its own MouseListener; the
            // constructor does not register it.
            this.setCursor(this.handCursor);
        }

        /* (non-Javadoc)
        * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
        */
        @Override
        public final void mouseExited(MouseEvent e) {
            this.setCursor(Cursor.getDefaultCursor());
        }
}
