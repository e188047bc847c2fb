package solvato;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.AncestorEvent;
import javax.swing.event.AncestorListener;

import org.jdesktop.swingx.JXPanel;
import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * A drop-shadowed sliding panel.
 */
public final class SlidePanel extends JXPanel implements AncestorListener {

    private int animationSpeed = 200;
    // params
    private Container parent;
    private FloatingContent content;
    private Integer cornerSize;
    private boolean positioned = false;
    private Animator animator = null;
    /**
     * Cached size that the overridden setSize always applies; updateSize() must recompute it
     * before calling setSize.
     */
    private Dimension size = new Dimension(0, 0);
    /**
     * Cached location that the overridden setLocation always applies; updatePosition() must assign
     * it before calling setLocation.
     */
    private Point location = new Point(0, 0);
    private JPanel shadowPanel;
    private int margin = 20;

    /**
     * Inits the panel with the content to float and its alpha value.
     */
    public SlidePanel(final Container parent,
            final FloatingContent content,
            int animationSpeed,
            final Integer cornerSize,
            final Color color,
            final Float opacity) {
        // The mouse blocker is created before updateUI() runs at the end of this constructor,
        // because updateUI() registers it as a listener.
        super();

        // parentAlpha and contentAlpha are read but not used by any code shown here.
        final float parentAlpha = 1f;
        this.parent = parent;
        this.content = content;
        this.cornerSize = cornerSize;

        // get content alpha
        float contentAlpha = content.getAlpha();
        // magic numer!
        margin = 8;

        // add a mouse adapter to don't let mouse events inside the 
        // slider pass to the components below
        mouseBlocker = new MouseAdapter() {
            @Override
            public void mouseClicked(final MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mousePressed(final MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseReleased(final MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseEntered(final MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseExited(final MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseDragged(MouseEvent me) {
                consumeEventInside(me);
            }

            @Override
            public void mouseMoved(MouseEvent me) {
                consumeEventInside(me);
            }
        };

        // add the drop shadow border
        DropShadowBorder shadow = new DropShadowBorder();
        if (opacity != null) {
            shadow.setShadowOpacity(opacity);
        }
        // if a corner size was specified, assign it
        if (this.cornerSize != null) {
            shadow.setCornerSize(cornerSize);
        }
        // The shadow size equals the margin, so the margin around the content is exactly the space
        // the border draws in.
        shadow.setShadowSize(margin);
        // view all shadows
        shadow.setShowBottomShadow(true);
        shadow.setShowTopShadow(true);
        shadow.setShowLeftShadow(true);
        shadow.setShowRightShadow(true);

        // set the content of the slider inside its position
        content.setLocation(margin, margin);

        // on content resize must update slider size
        content.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                if (SlidePanel.this.content != null) {
                    updateSize(SlidePanel.this.content.getSize());
                }
            }
        });

        // on parent panel resize must update slider location
        parent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent ce) {
                updatePosition();
            }
        });

        // the outer content panel (used for shadow drop)
        shadowPanel = new JPanel();
        shadowPanel.setLayout(null);
        shadowPanel.setOpaque(false);
        Dimension contentSize = content.getSize();
        // The content sits at (margin, margin), so the shadow panel is the content plus one margin
        // on every side, e.g. 200x100 content with margin 8 gives 216x116.
        shadowPanel.setSize(contentSize.width + (margin << 1), contentSize.height + (margin << 1));
        shadowPanel.add(content);
        shadowPanel.setBorder(shadow);

        // this panel is the parent panel container for the foating panel
        setOpaque(false);
        setLayout(null);
        add(shadowPanel);
        // Starts with a zero content size; slideIn() later resizes to the real content size before
        // animating.
        updateSize(new Dimension(0, 0));

        // add on ancestor listener change the location if the parent resizes
        addAncestorListener(this);

        // Hidden until a slide-in begins; the animator's begin() makes it visible.
        setVisible(false);

        // updates the L&F
        updateUI();
    }

    /**
     * Updates the UI of the component, so if the Look&Feel has been changed
     * while the component was on the screen, it changes too.
     */
    @Override
    public final void updateUI() {
        super.updateUI();

        // don't let any mouse event pass to the components below this slider
        removeMouseListener(mouseBlocker);
        removeMouseMotionListener(mouseBlocker);
        addMouseListener(mouseBlocker);
        addMouseMotionListener(mouseBlocker);
    }
    private MouseAdapter mouseBlocker;

    /**
     * Consumes the mouse event inside the content area.
     * @param me The event.
     */
    final void consumeEventInside(final MouseEvent me) {

        Point p = me.getPoint();
        // The event point is relative to this panel, so it is converted to parent coordinates
        // before testing whether it falls inside the parent.
        Point p2 = SwingUtilities.convertPoint(SlidePanel.this, p.x, p.y, parent);
        if (parent.contains(p2)) {
            me.consume();
        }
    }

    /**
     * Updates the sizes of componentes after content size changes.
     * @param contentSize The new content size.
     */
    private void updateSize(final Dimension contentSize) {

        // revalidate the width of content
        content.revalidate();
        contentSize.height = contentSize.height;

        // re-set the size of the floating panel
        shadowPanel.setSize(contentSize.width + (margin << 1), contentSize.height + (margin << 1));

        // The outer panel adds a further 2*margin of width and 1*margin of height around the
        // shadow panel, e.g. a 216x116 shadow panel gives 232x124.
        size = shadowPanel.getSize();
        size.width += margin << 1;
        size.height += margin;
        // The arguments are ignored by the override; the size field set above is what gets
        // applied.
        setSize(size);

        // now the size changed, must check if position also has
        updatePosition();
    }

    /**
     * Updates the location of the panel, centered at the bottom of the parent.
     */
    private void updatePosition() {
        // calculate center location
        Point l = new Point(
                (parent.getWidth() - getWidth()) / 2,
                parent.getHeight() - getHeight() - content.offset.y);
        // The location field must be set first, because setLocation ignores its arguments and uses
        // this field.
        location = l;
        setLocation(location);
    }

    /**
     * Sets the size of the panel. this method is overriden to
     * allow set only the size of the slider inside the content.
     */
    @Override
    public final void setSize(int width, int height) {
        // Any caller's width and height are discarded in favour of the size computed in
        // updateSize().
        super.setSize(size.width, size.height);
    }

    /**
     * Sets the location of the panel.
     */
    @Override
    public final void setLocation(int x, int y) {
        // Any caller's coordinates are discarded in favour of the location computed in
        // updatePosition().
        super.setLocation(location.x, location.y);
    }

    /**
     * Animates the graphic slide and when stops has opened calls the supplied
     * callback.
     */
    public final void slideIn(final Runnable... callbacks) {

        // update its size to the content size (maybe its changed..)
        updateSize(content.getSize());

        // The starting position of the shadow panel is set only on the first slide-in; later
        // slides start from the stored x.
        if (!positioned) {
            Point pos = new Point(
                    (getWidth() - shadowPanel.getWidth()) / 2 - content.offset.x,
                    getHeight() - content.offset.y);
            shadowPanel.setLocation(pos);
            positioned = true;
        }

        // lets slide up the panel
        final Point start = shadowPanel.getLocation();
        // Starting y is the shadow panel's own height, so each slide-in begins below the top
        // position regardless of where a slide-out ended.
        start.y = shadowPanel.getHeight();
        final int distance = start.y - getTopPosition().y;

        // Stops any running slide so two animators never move the shadow panel at the same time.
        if (animator != null) {
            animator.stop();
        }

        // compute the animation length depending on final distance
        int animDuration = (int) (animationSpeed * ((double) distance / getSlideDistance().y));
        animator = new Animator(animDuration, new AnimationListener() {

            @Override
            public final void timingEvent(final float fraction) {

                // compute new y
                final int newY = (int) (start.y - fraction * distance);

                // set the new location
                shadowPanel.setLocation(start.x, newY);
            }

            @Override
            public final void begin() {
                // the panel must be visible while it slides in
                setVisible(true);
            }

            @Override
            public final void end() {
                // erase the animator
                animator = null;

                // A varargs array is empty, not null, when no callbacks are passed; the null check
                // only matters when null is passed explicitly.
                if (callbacks != null) {
                    for (Runnable callback : callbacks) {
                        callback.run();
                    }
                }
            }

            @Override
            public final void repeat() {
            }
        });
            animator.start();
    }

    /*
     * Animates the graphic slide and when stops has closed calls the supplied
     * callback.
     */
    public final void slideOut(final Runnable... callbacks) {

        // lets slide down the panel
        final Point start = shadowPanel.getLocation();
        // Measured from the current position, so a slide-out that interrupts a slide-in covers
        // only the remaining distance, and its duration shrinks to match.
        final int distance = getBottomPosition().y - start.y;

        if (animator != null) {
            animator.stop();
        }

        // compute the animation length depending on final distance
        int animDuration = (int) (animationSpeed * ((double) distance / getSlideDistance().y));
        animator = new Animator(animDuration, new AnimationListener() {

            @Override
            public final void timingEvent(final float fraction) {

                // compute new y
                final int newY = (int) (start.y + fraction * distance);

                // set the new location
                shadowPanel.setLocation(start.x, newY);
            }

            @Override
            public final void begin() {
            }

            @Override
            public final void end() {
                // erase the animator
                animator = null;

                // slider no longer visible
                setVisible(false);

                if (callbacks != null) {
                    for (Runnable call : callbacks) {
                        call.run();
                    }
                }
            }

            @Override
            public final void repeat() {
            }
        });
            animator.start();
    }

    /**
     * Returns the point where the slider must locate at the beginning of sliding.
     */
    private Point getTopPosition() {
        Point p = new Point();
        // Top resting y is two margins below the outer panel's top edge.
        p.y = margin << 1;
        p.x = (getWidth() - shadowPanel.getWidth()) / 2;
        return p;
    }

    /**
     * Returns the point where the slider must locate at the end of sliding.
     */
    private Point getBottomPosition() {
        Point p = new Point();
        // Bottom y equals the panel height minus the content's y offset; slideIn() uses the same y
        // for the first positioning.
        p.y = getHeight() - content.offset.y;
        p.x = (getWidth() - shadowPanel.getWidth()) / 2;
        return p;
    }

    @Override
    public final void paint(Graphics g) {
        super.paint((Graphics2D) g);
    }

    /**
     * Returns the delta components for sliding.
     */
    private Point getSlideDistance() {

        Point d = new Point();
        // Vertical travel between the bottom and top positions, used as the reference length for
        // animation durations.
        d.y = Math.abs(getBottomPosition().y - getTopPosition().y);
        d.x = Math.abs(getBottomPosition().x - getTopPosition().x);
        return d;
    }

    @Override
    public final void ancestorAdded(AncestorEvent ae) {
        updatePosition();
    }

    @Override
    public final void ancestorRemoved(AncestorEvent ae) {
    }

    @Override
    public final void ancestorMoved(AncestorEvent ae) {
    }
}
