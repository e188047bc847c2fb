/*
 * Renders a JSlider as a skinned rotary knob and turns mouse drags into value changes. The owning
 * component fills the package-visible URL and geometry fields before calling setUI, because
 * installUI runs installDefaults. installDefaults loads the images, waits for them, and fixes the
 * slider's size to the track image. renderMode picks the drawing path: 0 rotates a thumb image
 * over a track plus a clipped "on" arc, 1 draws a line pointer, and 2 shows one frame of an image
 * strip. The track listener records the press position and value, then sets values relative to
 * them while dragging, and the hovered flag swaps in the focus strip.
 */
package solvato;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.basic.BasicSliderUI;

public final class KnobSliderUI extends BasicSliderUI {
	private Logger logger;

	/**
	 * State variables.
	 */
	private Image trackImage;
	private Image trackOnImage;
	private Image thumbImage;
	private Image focusImage;
	Color thumbColor = Color.white;
	/**
	 * Count of values including both ends, e.g. 0..200 gives 201; it is the divisor for the thumb
	 * angle, the pointer angle and the strip frame.
	 */
	private int valueRange;

	/**
	 * True while the mouse is over the knob.
	 */
	private boolean hovered = false;

	/**
	 * Start angle of the "on" arc in degrees.
	 */
	private int rotationAngle = 45;

	/**
	 * The anglespan from pointer-at-minValue to pointer-at-maxValue.
	 */
	int sweepAngle = 270;

	/**
	 * Values to be read from skin (Point).
	 */
	Point center = new Point(25, 25);
	int renderMode = 0;

	int thumbLength = 7;
	int startAngle = 36;
	int endAngle = 90 + 270 - 36;
	BasicStroke thumbStroke = new BasicStroke(2f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_BEVEL);

	/**
	 * Image URLs.
	 */
	URL trackUrl;
	URL trackOnUrl;
	URL focusUrl;
	URL thumbUrl;

	private Rectangle thumbBounds = new Rectangle(0, 0, 0, 0);
	/**
	 * A value of 1 makes paintTrack measure the value from the middle of the range and start the
	 * arc at -90 degrees; any other value starts it at 45.
	 */
	private int rotationMode = 0;
	private int maxValue;
	private int minValue;
	private int trackDiameter;
	private int stripWidth;
	private int stripHeight;
	/**
	 * Number of frames in the mode 2 strip image; it divides the strip size, so zero makes
	 * installDefaults throw ArithmeticException.
	 */
	int frameCount;
	/**
	 * True when the strip is wider than tall, meaning frames sit side by side, and paintTrack then
	 * shifts the image along x.
	 */
	private boolean stripVertical;

	/**
	 * For dragging.
	 */
	private int dragStartPos;
	private int dragStartValue = 0;

	/**
	 * True if user is dragging the slider.
	 */
	private boolean dragging = false;

	/**
	 * Scales mouse movement into value changes.
	 */
	private double dragScale = 0.7;

	public final void setRotationMode(int m) {
		rotationMode = m;
	}

	public KnobSliderUI(final JSlider b) {
		super(b);

		slider = b;

		logger = Logger.getLogger(getClass().getName());
		focusInsets = new Insets(0, 0, 0, 0);
	}

	// -------------------------- OVERRIDDEN METHODS --------------------------

	/**
	 * Loads and sets up the track and thumb images.
	 */
	@Override
	protected final void installDefaults(JSlider slider) {
		this.slider = slider;
		super.installDefaults(slider);

		// Set after super.installDefaults because that call reads focusInsets from the look and
		// feel, which would otherwise add a margin around the images.
		focusInsets = new Insets(0, 0, 0, 0);

		valueRange = slider.getMaximum() - slider.getMinimum() + 1;

		// Load Images

		logger.fine("Loading Images...");
		// waitForAll blocks until every added image has loaded, so the getWidth and getHeight
		// calls below return real sizes rather than -1.
		MediaTracker tracker = new MediaTracker(slider);
		Toolkit.getDefaultToolkit();

		logger.fine("Loading KnobTrack from " + trackUrl);
		trackImage = ImageUtils.loadImage(trackUrl);
		tracker.addImage(trackImage, 1);

		if (trackOnUrl != null) {
			logger.fine("Loading KnobTrackOn from " + trackOnUrl);
			trackOnImage = ImageUtils.loadImage(trackOnUrl);
			tracker.addImage(trackOnImage, 2);
		}

		logger.fine("Loading KnobTrackFocus from " + focusUrl);
		focusImage = ImageUtils.loadImage(focusUrl);
		tracker.addImage(focusImage, 3);

		switch (renderMode) {
			case 0:
				logger.fine("Loading KnobThumb from " + thumbUrl);
				thumbImage = ImageUtils.loadImage(thumbUrl);
				tracker.addImage(thumbImage, 4);
				break;

			case 1:
				break;

			case 2:
				break;
		}

		try {
			tracker.waitForAll();

		} catch (InterruptedException e) {
			logger.log(Level.WARNING, "", e);
		}

		/*
		Set variables that depend on returned width and height-values of some images
		 */
		switch (renderMode) {
			case 0:
				thumbBounds.width = thumbImage.getWidth(null);
				thumbBounds.height = thumbImage.getHeight(null);

				break;
			case 1:
				break;
			case 2:
				int trackW = trackImage.getWidth(null);
				int trackH = trackImage.getHeight(null);
				// Frames are laid along the longer side, e.g. a 1000x50 strip with 20 frames gives
				// 50x50 frames side by side.
				if (trackW > trackH) // horizontal strip
				{
					stripWidth = trackW / frameCount;
					stripHeight = trackH;
					stripVertical = true;
				} else // vertical strip
				{
					stripHeight = trackH / frameCount;
					stripWidth = trackW;
					stripVertical = false;
				}
				break;
		}

		// Preferred, minimum and maximum sizes all equal the track image, so layouts cannot
		// stretch the knob; in mode 2 this is the whole strip, and paintTrack clips to one frame.
		slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
		slider.setPreferredSize(slider.getSize());
		slider.setMinimumSize(slider.getSize());
		slider.setMaximumSize(slider.getSize());

		// Set misc. variables
		trackDiameter = trackImage.getWidth(null);
		maxValue = slider.getMaximum();
		minValue = slider.getMinimum();

	}

	@Override
	protected final TrackListener createTrackListener(final JSlider slider) {
		// Replaces the default track listener, so a press does not move the value to the click
		// point; values change only through relative drags.
		return new TrackListener() {
			@Override
			public final void mouseReleased(MouseEvent e) {
				if (!slider.isEnabled()) {
					return;
				}
				dragging = false;
				slider.setValueIsAdjusting(false);

				// mouseExited keeps the hover while dragging, so the release clears it once the
				// pointer has left.
				if (!slider.getBounds().contains(e.getPoint())) {
					hovered = false;
					slider.repaint();

				}
			}

			@Override
			public final void mousePressed(MouseEvent e) {
				if (!slider.isEnabled()) {
					return;
				}

				if (slider.isRequestFocusEnabled()) {
					slider.requestFocus();
				}

				if (e.getClickCount() >= 2) {
					if (slider instanceof SkinnedKnobSlider) {
						((SkinnedKnobSlider)slider).refresh();
					}
				} else {
					// Only the coordinate along the orientation is kept; knobMode sets the
					// orientation, so it also picks the drag axis.
					if (slider.getOrientation() == JSlider.VERTICAL) {
						dragStartPos = e.getY();

					} else {
						dragStartPos = e.getX();
					}
					dragStartValue = slider.getValue();
					slider.setValueIsAdjusting(true);
					dragging = true;
				}
			}

			/**
			 * Changes the value by the mouse distance along the slider's orientation.
			 */
			@Override
			public final void mouseDragged(MouseEvent e) {
				if (dragging) {
					double dp; //delta pixels

					if (slider.getOrientation() == JSlider.VERTICAL) {
						dp = (e.getY() - dragStartPos) * dragScale;

						// Knob mode 1 inverts the vertical direction
						if (slider instanceof SkinnedKnobSlider) {
							SkinnedKnobSlider sknob = (SkinnedKnobSlider) slider;

							if (sknob.knobMode == 1) {
								dp = -dp;
							}
						}

					} else {
						dp = (e.getX() - dragStartPos) * dragScale;
					}

					// The slider must be a TickSlider; its rangeSize scales the step, so a drag
					// covers the same share of any range.
					double valueRange = ((TickSlider) slider).rangeSize();
					double i;

					// Shift halves the step. E.g. range 200 and a 10 px drag give dp 7:
					// 14 values normally, 7 with Shift.
					if ((e.getModifiers() & InputEvent.SHIFT_MASK) != 0) {
						i = dp * (valueRange * 0.005); // 1/200

					} else {
						i = dp * (valueRange * 0.010); // 1/100
					}

					// Truncates toward zero. Results below the minimum are clamped, and setValue
					// clamps values above the maximum.
					int newValue = (int) (dragStartValue + i);

					newValue = Math.max(newValue, slider.getMinimum());
					slider.setValue(newValue);
					slider.repaint();
				}
			}

			@Override
			public final void mouseEntered(MouseEvent e) {
				if (!hovered) {
					hovered = true;
					slider.repaint();
				}
			}

			@Override
			public final void mouseExited(MouseEvent e) {
				// While dragging, the hover stays on even outside the knob, so the focus image
				// does not flicker during a drag.
				if (!dragging) {
					if (hovered) {
						hovered = false;
						slider.repaint();
					}
				}
			}
		};
	}

	@Override
	protected final void calculateTrackRect() {
		// Sets the track rectangle to the full track image at the origin, overriding the
		// superclass's insets-based layout; trackImage must already be loaded.
		super.calculateTrackRect();

		trackRect.width = trackImage.getWidth(null);
		trackRect.height = trackImage.getHeight(null);
		trackRect.x = 0;
		trackRect.y = 0;
	}

	@Override
	public final void paint(Graphics g, JComponent c) {
		// BasicSliderUI fills insetCache in installUI, so these guards skip painting until the UI
		// is installed and its images exist.
		if (slider == null) {
			return;
		}

		if (insetCache == null) {
			return;
		}

		super.paint(g, c);
		// In mode 1 the pointer is drawn again after super.paint, whether or not super painted the
		// thumb.
		if (renderMode == 1) {
			drawPointer(g);
		}
	}

	/**
	 * Paints the track: an image strip frame, or the track with its "on" arc.
	 */
	@Override
	public final void paintTrack(Graphics g) {
		if (renderMode == 2) {
			Graphics2D g2d = (Graphics2D) g;

			// E.g. 20 frames, range 201 and value 100 give frame 19*100/200 = 9.
			int currentFrame = (frameCount - 1) * (slider.getValue() - slider.getMinimum()) / Math.max(1, valueRange - 1);
			Image stripImage = hovered ? focusImage : trackImage;

			// Clips to one frame, then shifts the image so the wanted frame lands inside the clip,
			// e.g. frame 9 of 50-pixel-wide frames is drawn at x = -450.
			g2d.clipRect(0, 0, stripWidth, stripHeight);

			if (stripVertical) {
				g2d.drawImage(stripImage,
					-stripWidth * currentFrame, 0, null);
			} else {
				g2d.drawImage(stripImage,
					0, -stripHeight * currentFrame, null);
			}

			return;
		}

		Graphics2D g2d = (Graphics2D) g;
		RenderingHints renderingHints = ThemeManager.getInstance().renderingHints;
		g2d.addRenderingHints(renderingHints);

		Shape clip = g2d.getClip();

		g2d.drawImage(trackImage, 0, 0, null);

		int value = slider.getValue();
		// Mode 1 measures from the middle, e.g. range 0..200 and value 150 give 50, while values
		// below 100 go negative and the arc grows the other way.
		if (rotationMode == 1) {
			value = value - ((maxValue - minValue) / 2);
			rotationAngle = -90;
		} else {
			rotationAngle = 45;
		}

		// Integer degrees, e.g. value 100, maximum 200 and sweep 270 give 135; in mode 1 the value
		// 150 gives 50 * 270 / 200 = 67.
		int angle = value * sweepAngle / maxValue;

		Arc2D.Double trackOnArc = new Arc2D.Double(0, 0, trackDiameter, trackDiameter, 0, angle, Arc2D.PIE);
		double trackWidth = trackOnArc.getWidth();

		// Rotating about the track centre and then mirroring makes the arc run clockwise. The
		// mirror moves the shape to negative x, so the origin is shifted by trackWidth while
		// clipping and shifted back before the on image is drawn inside the arc.
		AffineTransform at = AffineTransform.getScaleInstance(-1.0, 1.0);
		double exactAngle = Math.toRadians(rotationAngle);

		if (rotationAngle == 45) {
			exactAngle += 5E-16;
		}
		at.rotate(exactAngle, trackOnArc.getWidth() / 2.0, trackOnArc.getHeight() / 2.0);

		Shape trackOnArcT = at.createTransformedShape(trackOnArc);
		g2d.translate(trackWidth, 0);
		g2d.clip(trackOnArcT);
		g2d.translate(-1 * trackWidth, 0);

		g2d.drawImage(trackOnImage, 0, 0, null);

		g2d.setClip(clip);
	}

	@Override
	public final void paintThumb(Graphics g) {
		switch (renderMode) {
			case 0: // Rotating thumb image
			{
				Graphics2D g2d = (Graphics2D) g;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

				// Integer percentage of the value range
				double value = slider.getValue() * 100 / valueRange;

				if (renderMode == 0) {
					double degrees = sweepAngle * value / 100;
					double rotationRequired = Math.toRadians(degrees);
					// Rotates about the skin centre and draws the thumb centred on it, then undoes
					// the shift and the rotation in reverse order so later painting is not turned.
					g2d.rotate(rotationRequired, center.x, center.y);
					g2d.translate(-thumbBounds.width / 2, -thumbBounds.height / 2);
					g2d.drawImage(thumbImage, center.x, center.y, null);
					g2d.translate(thumbBounds.width / 2, thumbBounds.height / 2);
					g2d.rotate(Math.toRadians(-degrees), center.x, center.y);
				}
				break;
			}

			case 1: // Mode Point.
			{
				drawPointer(g);
				break;
			}

		}

	}

	/**
	 * Draws single-line pointer
	 *
	 * @param g graphics to draw on
	 */
	private void drawPointer(Graphics g) {
		Graphics2D g2d = (Graphics2D) g;

		double valueRaw = (double) slider.getValue();
		// e.g. angles 36 to 324, value 100 and range 201 give 36 + 100 * 288 / 201 = 179 after
		// truncation.
		int angle = (int) (startAngle + (valueRaw * (endAngle - startAngle) / valueRange));

		int x = center.x;
		int y = center.y;
		double rads = Math.toRadians(angle);

		// Screen y grows downward, so 0 degrees points straight down and larger angles turn
		// clockwise; 179 points almost straight up.
		x = center.x - (int) (Math.sin(rads) * thumbLength);
		y = center.y + (int) (Math.cos(rads) * thumbLength);

		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

		g2d.setColor(thumbColor);
		g2d.setStroke(thumbStroke);
		g2d.drawLine(center.x, center.y, x, y);
	}

	@Override
	public final void paintFocus(Graphics g) {
		paintThumb(g);
	}
}
