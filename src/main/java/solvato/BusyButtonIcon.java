package solvato;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.awt.image.ImageObserver;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.Timer;

import org.jdesktop.swingx.painter.BusyPainter;

/**
 * Spinner icon. The caller must start animationTimer and set observer, since repaints only go
 * through observer.
 */
public final class BusyButtonIcon
	implements ActionListener, ComponentListener, Icon {
	/**
	 * Runs 0 to 7 and is advanced by the timer.
	 */
	private int frame = 0;
	private BusyPainter busyPainter;

	/**
	 * Timer used to advance the animation.
	 */
	public Timer animationTimer;

	/**
	 * The size of the Icon.
	 */
	public Dimension iconSize = new Dimension(16, 16);

	/**
	 * Whether or not this Icon is tracking (i.e. is atached to) some Component.
	 */
	private boolean trackComponent = false;

	/**
	 * The component the BusyIcon is tracking.
	 */
	public Component component;

	/**
	 * An ImageObserver notified when this BusyIcon changes.
	 */
	public ImageObserver observer;

// --------------------------- CONSTRUCTORS ---------------------------

	/**
	 * Detached BusyIcon. The Component property will be null; the ImageObserver must
	 * be set manually.
	 */
	public BusyButtonIcon() {
		this(null);
	}

	/**
	 * Attached BusyIcon. Listens to resizes of its component and takes the
	 * component's height as its size.
	 *
	 * @param component the component that is going to use this busy icon
	 */
	public BusyButtonIcon(Component component) {
		this.component = component;
		// Only a non-null component is tracked. Without one, iconSize stays 16x16 unless it is set
		// directly.
		if (component != null) {
			trackComponent = true;
			component.addComponentListener(this);
		}

		// 16 px matches the fixed 16x16 size paintIcon draws at.
		busyPainter = new BusyPainter(16);
		busyPainter.setAntialiasing(true);
		busyPainter.setPoints(12);
		busyPainter.setPaintCentered(true);
		// Each of the 12 points is a 4 by 1.2 px bar.
		busyPainter.setPointShape(new Rectangle2D.Double(0, 0, 4.0, 1.2));
		// The points are black, with a gray highlight marking the current frame.
		busyPainter.setBaseColor(new Color(0x000000));
		busyPainter.setHighlightColor(new Color(0xAAAAAA));

		// 67 ms per frame, about 15 frames per second.
		animationTimer = new Timer(67, this);
	}

// -------------------------- OTHER METHODS --------------------------

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Cycles 8 frames although the painter has 12 points.
		frame = (frame + 1) % 8;
		// Swing Timer callbacks run on the event thread, so the painter is changed there, the same
		// thread that paints.
		busyPainter.setFrame(frame);
		// Without an observer, frames advance but nothing is repainted.
		if (observer != null)
			observer.imageUpdate(null, ImageObserver.ALLBITS,
				0, 0, getIconWidth(), getIconHeight());
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final void paintIcon(Component c, Graphics g, int x, int y) {
		// Swing painting supplies a Graphics2D, which the translate calls need.
		Graphics2D g2 = (Graphics2D) g;
		if (busyPainter != null) {
			// Shifted one pixel down and always painted 16x16, whatever iconSize is.
			g2.translate(x, y + 1);
			// c must be a JComponent, or this cast throws.
			busyPainter.paint(g2, (JComponent) c, 16, 16);
			// Undoes the translation, so the caller's Graphics is left as it was.
			g2.translate(-x, -y - 1);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getIconWidth() {
		return iconSize.width;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final int getIconHeight() {
		return iconSize.height;
	}

	// ------------------------ RESIZE CALLBACKS ----------------------------

	@Override
	public final void componentResized(ComponentEvent e) {
		// Only when built with a component.
		if (trackComponent && component != null) {
			Dimension d = new Dimension();

			// For buttons use the area inside the insets

			if (component instanceof JButton) {
				JButton button = (JButton) component;
				Insets i = button.getInsets();

				d.width = component.getWidth() - (i.right + i.left);
				d.height = component.getHeight() - (i.bottom + i.top);
			} else {
				// Components other than buttons use their full size, insets included.
				d = component.getSize();
			}

			// Square with the height as its side. E.g. a 30 px high button with 5+5 insets gives
			// 20x20.
			iconSize = new Dimension(d.height, d.height);
		}
	}

// -------------------- UNIMPLEMENTED CALLBACK METHODS --------------------

	@Override
	public final void componentHidden(ComponentEvent e) {

	}

	/**
	 * Hide, show and move do not change the icon. Only a resize does.
	 */
	@Override
	public final void componentShown(ComponentEvent e) {

	}

	@Override
	public final void componentMoved(ComponentEvent e) {

	}
}
