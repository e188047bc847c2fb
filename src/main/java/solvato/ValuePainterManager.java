/*
 * Singleton panel, disabled and transparent, that shows a rounded, tooltip-like label with a
 * control's current value just below that control. registerComponent adds it as a change listener
 * on JSlider controls. Each change event sets the text, computes the label bounds once per
 * showing, moves and resizes the panel, and restarts a one-shot timer. When the timer fires 500 ms
 * after the last change, bounds is cleared and the panel repaints empty, so the next change
 * recomputes the position. The overridden setSize methods accept only sizes that match bounds.
 */
package solvato;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdesktop.swingx.painter.AbstractLayoutPainter;
import org.jdesktop.swingx.painter.RectanglePainter;
import org.jdesktop.swingx.painter.TextPainter;

/**
 * 
 * Manager that listens to value changes of UMSwingComponents and paints the
 * correspondent value on-screen.
 * 
 */
@SuppressWarnings("serial")
public final class ValuePainterManager extends JPanel implements ChangeListener {

    private static ValuePainterManager instance;

    /**
     * Label rectangle in parent coordinates; null means no label is drawn and the next change must
     * recompute it.
     */
    private Rectangle bounds;
    /**
     * Paints the label at 90% opacity over what lies beneath it.
     */
    private AlphaComposite composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.9f);
    private TextPainter textPainter;
    private RectanglePainter borderPainter;
    private Timer repaintTimer;


    /**
     * synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ValuePainterManager getInstance() {
        if (instance == null) {
            instance = new ValuePainterManager();
        }
        return instance;
    }


    /**
     * Private constructor to avoid multiple instances.
     */
    private ValuePainterManager() {
        super();

        // The delay of 0 never applies: with repeats off, the timer fires once, after the 500 ms
        // initial delay.
        this.repaintTimer = new Timer(0, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
            	// Clearing bounds makes paintComponent draw nothing and forces the next
            	// stateChanged to recompute the position.
            	if (ValuePainterManager.this.bounds != null) {
                	ValuePainterManager.this.bounds = null;
                    ValuePainterManager.this.repaint();
            	}
            }
        });
        this.repaintTimer.setRepeats(false);
        this.repaintTimer.setInitialDelay(500);

        this.textPainter = new TextPainter();
        this.textPainter.setFont(UIManager.getFont("ToolTip.font"));
        this.textPainter.setFillPaint(new Color(238, 238, 238));
        this.textPainter.setHorizontalAlignment(AbstractLayoutPainter.HorizontalAlignment.CENTER);
        this.textPainter.setAntialiasing(true);

        this.borderPainter = new RectanglePainter();
        this.borderPainter.setRounded(true);
        this.borderPainter.setRoundWidth(4);
        this.borderPainter.setRoundHeight(4);
        this.borderPainter.setFillPaint(new Color(68, 68, 68));
        this.borderPainter.setBorderWidth(1);
        this.borderPainter.setAntialiasing(true);

        // Starts disabled, transparent and with zero size, so nothing shows before the first value
        // change.
        this.setEnabled(false);
        this.setOpaque(false);
        // Calls the JPanel setSize directly, because the override rejects every size while bounds
        // is null.
        super.setSize(0, 0);
    }

    @Override
    public final void setSize(final int w, final int h) {
        // Sizes that differ from bounds, and any size while bounds is null, are dropped without
        // effect.
        if (this.bounds != null) {
            if (w == this.bounds.width && h == this.bounds.height) {
        
                super.setSize(w, h);
            }
        }
    }

    @Override
    public final void setSize(final Dimension d) {
        if (d.width == this.bounds.width
            && d.height == this.bounds.height) {
            super.setSize(d);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final void stateChanged(ChangeEvent e) {
        // Events from non-Component sources are ignored entirely, including the timer restart.
        if (e.getSource() instanceof Component) {
            final Component source = (Component) e.getSource();

            final ValuePainterManager self = ValuePainterManager.this;

            // Controls that are hidden or of another type update nothing, but they still restart
            // the timer below.
            if (source instanceof StatefulControl
                    && source.isShowing()) {

                final String value = ((StatefulControl) source).getValueString();
                // A null or empty value string leaves the previous text and bounds as they were.
                if (value != null && value.length() > 0) {
                    self.textPainter.setText(value);
                    if (!self.isVisible()) {
                        self.setVisible(true);
                    }
                    final Rectangle oldBounds = self.bounds;

                    // Bounds are computed only for the first change after the label was cleared;
                    // later changes within 500 ms reuse them, even if the text gets longer.
                    if (self.bounds == null) {
                        final Component component = source;

                        // Sum up the offsets of all enclosing panels to get the position of the component.
                        final ValuePainterManager bla = self;
                        final Point location = component.getLocation();
                        final Point p = new Point(location.x, location.y);

                        Component c = component;
                        Container parent;
                        // Only JPanel ancestors add their offset. For example, a slider at (10,20)
                        // inside a panel at (100,50) gives (110,70).
                        while ((parent = c.getParent()) != null) {
                            if (parent instanceof JPanel) {                        	
                                p.x += parent.getX();
                                p.y += parent.getY();
                            }
                            c = parent;
                        }
                        
                        final Point hotSpot = p;
                        final Graphics2D g2d = (Graphics2D) component.getGraphics();
                        final FontRenderContext context = g2d.getFontRenderContext();
                        // The text is measured with the source component's font, not with the
                        // painter's tooltip font.
                        final Rectangle2D stringBounds = component.getFont().getStringBounds(bla.textPainter.getText(), context);
                        final Point offset = SwingInvoker.centerPoint(component.getWidth(), component.getHeight(), (int) stringBounds.getWidth(), (int) stringBounds.getHeight());
                        
                        // The label starts 7 px left of the centered text and sits directly below
                        // the component. For example, hotspot (110,70), centered x 30, component
                        // height 20 and text 40x12 give bounds (133,90,54,18).
                        offset.x = hotSpot.x + offset.x - 7;
                        offset.y = hotSpot.y + component.getHeight();


                        bla.bounds = new Rectangle(offset.x, offset.y, (int) stringBounds.getWidth() + 14, (int) stringBounds.getHeight() + 6);
                    }
                    
                    final Rectangle newBounds = self.bounds;

                    // Size and location are applied on every change, whether the bounds were
                    // freshly computed or kept from an earlier change.
                    if (self.bounds != null) {
                        final Rectangle rectangle = newBounds;
                        final ValuePainterManager bla2 = self;
                        if (rectangle != null) {
                            // Goes to the JPanel setSize directly rather than through the guarded
                            // override.
                            super.setSize(rectangle.width, rectangle.height);
                        }

                        bla2.setLocation(rectangle.x, rectangle.y);
                        self.bounds = newBounds;
                    }
                    self.repaint();
                }
            }
            // Each change pushes the hide back, so the label stays while the value keeps changing
            // and disappears 500 ms after the last change.
            self.repaintTimer.restart();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected final void paintComponent(Graphics g) {
        final Graphics2D g2d = (Graphics2D) g;
        // When bounds is null nothing is drawn, which is how the label disappears.
        if (this.bounds != null) {
            g2d.setComposite(this.composite);
            // The border is painted before the text, both sized to bounds, so the text lies on top
            // of the filled rounded rectangle.
            this.borderPainter.paint(g2d, null, this.bounds.width, this.bounds.height);
            this.textPainter.paint(g2d, null, this.bounds.width, this.bounds.height);
            g2d.dispose();
        }
    }

    /**
     * Registers a component for value change listening.
     * 
     * @param component the UMSwingComponent to register
     */
    public final void registerComponent(JComponent component) {
        // Only JSlider controls get the listener; any other component is reported on standard
        // output.
        if (component instanceof StatefulControl) {
            if (component instanceof JSlider) {
                ((JSlider) component).addChangeListener(this);
                new Rectangle(0, 0, 100, 40);
            } else {
                System.out.println("ValuePainterManager: Can not register "
                        + component.getClass().getName());
            }
        } else {
            System.out.println("ValuePainterManager: "
                    + component.getClass().getName()
                    + " does not implement UMSwingComponent");
        }
    }
}
