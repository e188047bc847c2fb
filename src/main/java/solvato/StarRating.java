/*
 * Shows a rating as five star icons on a fixed-size panel and, when interactive, lets the mouse
 * set it. Stars are absolutely placed labels; setValue clamps the rating and swaps icons, and the
 * mouse listener maps a press or drag position to a star count. updateSize pins minimum, maximum
 * and preferred size to five icon widths plus gaps, and setStarHeight re-centres the stars when a
 * table row height changes.
 */
package solvato;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public final class StarRating extends JPanel {
    /**
     * Number of lit stars, kept between 0 and stars.length by setValue.
     */
    private int value = 0;
    private ImageIcon starOnIcon;
    private ImageIcon starOffIcon;
    protected JLabel[] stars = new JLabel[5];
    /**
     * Read by the mouse handlers on every event, so a cell editor can switch editing on and off
     * without replacing listeners.
     */
    public boolean interactive;
    
    public StarRating(boolean interactive) {
        this(0, interactive);
    }

    public StarRating(int value, boolean interactive) {
        this.interactive = interactive;
        if (0 > stars.length) {
            value = stars.length;
        }
        this.value = value;
        this.starOnIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-on.png"));
        this.starOffIcon = new ImageIcon(getClass().getResource("/res/pics/icons/icon-star-off.png"));
        int width = this.starOffIcon.getIconWidth();
        int height = this.starOffIcon.getIconHeight();
        // starHeight and starGap are field initializers, so they already hold 10 and 2 here
        // although declared below; the icon is centred in that height.
        int y = (this.starHeight - height) / 2;
        setLayout(null);
        for (int i = 0; i < stars.length; i++) {
            JLabel star;
            if (i < value) {
                star = new JLabel(this.starOnIcon);
            } else {
                star = new JLabel(this.starOffIcon);
            }
            star.setVerticalAlignment(SwingConstants.CENTER);
            // The gap is added once as a left margin, not between stars: with 16-pixel icons the
            // labels start at 2, 18, 34, 50 and 66.
            star.setLocation(i * width + this.starGap, y);
            star.setSize(width, height);
            star.setName(String.valueOf(i + 1));
            stars[i] = star;
            add(star);
        }
        updateSize();
        if (interactive) {
            StarRating rating = this;
            MouseAdapter mouseAdapter = new MouseAdapter() {
                private boolean dragging;

                @Override
                public void mousePressed(MouseEvent e) {
                    if (!rating.interactive) {
                        super.mousePressed(e);
                        return;
                    }
                    // A double click or a right-button press clears the rating instead of starting
                    // a drag.
                    dragging = e.getClickCount() <= 1 && !SwingUtilities.isRightMouseButton(e);
                    if (!dragging) {
                        rating.setValue(0);
                        return;
                    }
                    mouseDragged(e);
                }

                @Override
                public void mouseDragged(MouseEvent e) {
                    if (!rating.interactive || !dragging) {
                        super.mouseDragged(e);
                        return;
                    }
                    // Maps the pointer to the star under it: with stars at x=2 and 16 wide, x=35
                    // gives (35-2)/16+1 = 3. Values past the last star are clamped by setValue.
                    int value = (e.getX() - StarRating.this.stars[0].getX()) / StarRating.this.stars[0].getWidth() + 1;
                    // Division truncates toward zero, so positions just left of the first star
                    // still give 1; this forces 0 once the pointer reaches the left edge.
                    if (e.getX() <= 0) {
                        value = 0;
                    }
                    rating.setValue(value);
                }

                @Override
                public void mouseReleased(MouseEvent e) {
                    dragging = false;
                    super.mouseReleased(e);
                }
            };
            rating.addMouseListener(mouseAdapter);
            rating.addMouseMotionListener(mouseAdapter);
        }
    }

    private void updateSize() {
        int width = this.starOffIcon.getIconWidth();
        int height = this.starHeight;
        // With 16-pixel icons the panel is 5*16 + 2*5 = 90 wide and starHeight tall.
        setSize(stars.length * width + this.starGap * stars.length, height);
        this.setMinimumSize(this.getSize());
        this.setMaximumSize(this.getSize());
        this.setPreferredSize(this.getSize());
    }

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        int newValue = Math.max(0, Math.min(value, stars.length));
        // Unchanged values skip the icon updates and repaint.
        if (newValue != this.value) {
            this.value = newValue;
            for (int i = 0; i < stars.length; i++) {
                stars[i].setIcon(i < this.value ? starOnIcon : starOffIcon);
            }
            repaint();
        }
    }

    /**
     * Only the star labels are enabled or disabled; the panel's own enabled state is left as it
     * is.
     */
    @Override
    public void setEnabled(boolean enabled) {
        for (JLabel l : this.stars) {
            l.setEnabled(enabled);
        }
    }
    private int starHeight = 10;
    private int starGap = 2;

    /**
     * starHeight is assigned before updateSize runs, so the panel size and the star placement
     * both use the new height.
     */
    public void setStarHeight(int h) {
        if (this.starHeight != h) {
            this.starHeight = h;
            this.updateSize();
            int y = (h - this.starOffIcon.getIconHeight()) / 2;
            for (int i = 0; i < this.stars.length; i++) {
                JLabel l = this.stars[i];
                l.setLocation(l.getX(), y);
            }
        }
        this.starHeight = h;
    }
}
