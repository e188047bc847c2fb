/*
 * Swing button look delegate that swaps Metal rendering for two images, a normal icon and a
 * pressed icon, read from URLs the caller assigns. installDefaults loads the images, sizes the
 * button to the normal image, and pins its minimum, maximum and preferred sizes to that size. It
 * then drops the border and content fill so only the images show.
 */
package solvato;

import java.net.URL;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.plaf.metal.MetalButtonUI;

public final class ImageButtonUI extends MetalButtonUI {

    private Logger log = Logger.getLogger(getClass().getName());
    /**
     * Set both URLs before the UI is installed, for example before setUI. They are read only in
     * installDefaults, so a later change takes effect only when the UI is installed again.
     */
    public URL normalUrl;
    public URL pressedUrl;
    private ImageIcon normalIcon;
    private ImageIcon pressedIcon;


    @Override
    public final void installDefaults(AbstractButton b) {
        super.installDefaults(b);

        log.finer("Loading Images...");

        if (normalUrl != null) {
            log.finer("Loading Button Image nonpressed from " + normalUrl);
            normalIcon = new ImageIcon(normalUrl);
            b.setSize(normalIcon.getIconWidth(), normalIcon.getIconHeight());
        }

        if (pressedUrl != null) {
            log.finer("Loading Button Image pressed from " + pressedUrl);
            pressedIcon = new ImageIcon(pressedUrl);
        }
        b.setSelectedIcon(null);
        b.setDisabledSelectedIcon(null);
        b.setDisabledSelectedIcon(null);
        b.setRolloverIcon(null);
        // This pins the size set above. With no normal URL, the button's earlier size is pinned
        // instead.
        b.setMinimumSize(b.getSize());
        b.setMaximumSize(b.getSize());
        b.setPreferredSize(b.getSize());
        b.setIcon(normalIcon);
        b.setPressedIcon(pressedIcon);
        b.setBorderPainted(false);
        b.setContentAreaFilled(false);
    }

}
