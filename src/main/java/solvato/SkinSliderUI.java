/*
 * Provides a Swing slider look that draws its track and thumb from bitmaps, or from blank buffers
 * that a subclass paints through setFocused. The skinned slider sets thumbMode, trackMode, the
 * image URLs and the render mode before installUI loads the images, sizes the slider to the track
 * image and derives the thumb and track rectangles. The focused flag is shared between the
 * painting methods and the inner track listener, which sets it on mouse enter and exit so the
 * painters switch between normal and focus images. paintTrack can overlay part of an optional "on"
 * image that grows from the centre or from the bottom according to the value.
 */
package solvato;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.BasicSliderUI;

/*******************************************************************************
 * Class	: SkinSliderUI
 ******************************************************************************/
public abstract class SkinSliderUI extends BasicSliderUI
{

	/**
	 * 0 uses the centre-based fill only when the range straddles zero, and 1 always uses it; the
	 * skinned slider passes its own value in through setRenderMode.
	 */
	private int				renderMode = 0;

	/**
	 * Each is compared with "images" or "paint" in installUI, so both must be set before the UI is
	 * installed or installUI throws a NullPointerException.
	 */
	public String 			thumbMode, trackMode;

	protected Image 		trackImage;
	
	/**
	 * Optional overlay, loaded only when trackOnUrl is set; paintTrack skips the overlay while
	 * this is null.
	 */
	private Image 			trackOnImage;

	protected Image 		trackFocusImage;

	protected Image 		thumbImage;

	protected Image 		thumbFocusImage;

	/**
	 * Toggled by SkinTrackListener on mouse enter and exit, not by keyboard focus, and read by
	 * every painter to choose between the normal and focus images.
	 */
	protected boolean 		focused = false;

	private URL trackUrl, trackFocusUrl, thumbUrl, thumbFocusUrl, trackOnUrl;

	protected Rectangle 	thumbBounds = new Rectangle(0, 0, 0, 0);

	protected RenderingHints renderingHints;

	protected Color 		backgroundColor = Color.white;

	protected Color 		highlightColor = ThemeManager.creamColor;

	private Logger 			logger;

	public final void setRenderMode(int mode) 
	{
		this.renderMode = mode;
	}

	/***************************************************************************
	 * Method	: SkinSliderUI
	 **************************************************************************/
	public SkinSliderUI(JSlider slider) 
	{
		super(slider);
		// Stores the slider at once, so members that read slider can run before installUI.
		this.slider = slider;
		this.logger = Logger.getLogger(getClass().getName());
		focusInsets = new Insets(0, 0, 0, 0);

	} 

	
	/***************************************************************************
	 * Method	: setThumbFocusUrl
	 **************************************************************************/
	public final void setThumbFocusUrl(URL url) 
	{
		this.thumbFocusUrl = url;
	} 
	
	
	/***************************************************************************
	 * Method	: setThumbUrl
	 **************************************************************************/
	public final void setThumbUrl(URL url)
	{
		this.thumbUrl = url;
	} 
	
	
	
	/***************************************************************************
	 * Method	: setTrackFocusUrl
	 **************************************************************************/
	public final void setTrackFocusUrl(URL url) 
	{
		this.trackFocusUrl = url;
	} 
	


	/***************************************************************************
	 * Method	: setTrackUrl
	 **************************************************************************/
	public final void setTrackUrl(URL url) 
	{
		this.trackUrl = url;
	} 



	/***************************************************************************
	 * Method	: installUI
	 **************************************************************************/
	@Override
	public void installUI(JComponent c) 
	{
		focusInsets = new Insets(0, 0, 0, 0);

		super.installUI(c);

		renderingHints = ThemeManager.getInstance().renderingHints;

		double maxValue = slider.getMaximum();
		double minValue = slider.getMinimum();

		logger.fine("Loading Images...");
		
		// thumbMode and trackMode must be non-null here; a mode that matches neither branch loads
		// nothing, and the image reads below then need images that a subclass provides.
		if (thumbMode.equals("images")) 
		{
			thumbImage 		= ImageCache.getInstance().loadImage(thumbUrl);
			logger.fine("PitchThumb image loaded: " + thumbImage);
			thumbFocusImage = ImageCache.getInstance().loadImage(thumbFocusUrl);
			logger.fine("PitchThumbFocus image loaded: " + thumbFocusImage);
		} else if (thumbMode.equals("paint")) {
		} 

		if (trackMode.equals("images")) 
		{
			trackImage 		= ImageCache.getInstance().loadImage(trackUrl);
			logger.fine("pitchTrack image loaded: " + trackImage);
			trackFocusImage = ImageCache.getInstance().loadImage(trackFocusUrl);
			logger.fine("pitchTrackFocus image loaded: " + trackFocusImage);
			if (trackOnUrl != null) {
				trackOnImage = ImageCache.getInstance().loadImage(trackOnUrl);
				logger.fine("pitchTrackOn image loaded: " + trackOnImage);
			}
			// The component takes the exact size of the track bitmap; every later rectangle is
			// derived from that image.
			slider.setSize(trackImage.getWidth(null), trackImage.getHeight(null));
		} else if (trackMode.equals("paint")) {
			// Paint-mode track images are blank buffers sized to the component. setFocused(false)
			// and setFocused(true) run around the two allocations, letting the subclass handle
			// each focus state. A slider not sized yet takes its preferred size first, as an images
			// track takes its image's size above.
			if (slider.getWidth() <= 0 || slider.getHeight() <= 0) {
				slider.setSize(slider.getPreferredSize());
			}
			trackImage = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB);
			setFocused(false);
			trackFocusImage = new BufferedImage(slider.getWidth(), slider.getHeight(), BufferedImage.TYPE_INT_ARGB);
			setFocused(true);
		} 

		// The thumb rectangles take the thumb bitmap's size, e.g. a 20x10 thumb gives thumbRect 20
		// wide and 10 high.
		thumbBounds.width = thumbImage.getWidth(null);
		thumbBounds.height = thumbImage.getHeight(null);
		thumbRect.width = thumbBounds.width;
		thumbRect.height = thumbBounds.height;
		// The track is the track image minus one thumb, so the thumb centre can reach both ends. A
		// 40x200 track with a 20x10 thumb gives trackRect 20x190, and in vertical mode y=5.
		trackRect.width = trackImage.getWidth(null) - thumbRect.width;
		trackRect.height = trackImage.getHeight(null) - thumbRect.height;

		if (slider.getOrientation() == JSlider.HORIZONTAL) 
		{
			trackRect.x = thumbRect.width / 2;
			trackRect.y = 0;
		} 
		else 
		{
			trackRect.y = thumbRect.height / 2;
			trackRect.x = 0;
		} 

		// Pinning the minimum, maximum and preferred sizes to the current size stops layout
		// managers from stretching the bitmap-sized slider.
		slider.setMinimumSize(slider.getSize());
		slider.setMaximumSize(slider.getSize());
		slider.setPreferredSize(slider.getSize());
	} 



	public final void setTrackOnUrl(URL url) {
		this.trackOnUrl = url;
	}

	public abstract void setFocused(boolean focus);


	@Override
	public void paintFocus(Graphics g)
	{
		// Focus painting just redraws the thumb instead of a focus rectangle.
		paintThumb(g);
	} 


	@Override
	protected BasicSliderUI.TrackListener createTrackListener(JSlider slider)
	{
	    return new SkinTrackListener();
	}

	@Override
	public void paint(Graphics g, JComponent c)
	{
		// Drawing the track and thumb after super.paint puts them above anything the base painted,
		// with the thumb last so it sits over the track.
		super.paint(g, c);
		paintTrack(g);
		paintThumb(g);
	} 

	// Paints the track and, if present, the part of the "on" image matching the current value
	@Override
	public void paintTrack(Graphics g) 
	{
		// The full background bitmap is always drawn at the origin, so it must cover the whole
		// component.
		if (!focused) 
		{
			g.drawImage(trackImage, 0, 0, null);
		} 
		else 
		{
			g.drawImage(trackFocusImage, 0, 0, null);
		} 
		
		if (trackOnImage != null) {
			int h = trackOnImage.getHeight(null);
			int w = trackOnImage.getWidth(null);
			double min = 0.0d, max = 0.0d, val = 0.0d;
			if (slider instanceof DecimalSlider) {
				min = ((DecimalSlider)slider).getDoubleMinimum();
				max = ((DecimalSlider)slider).getDoubleMaximum();
				val = ((DecimalSlider)slider).getDoubleValue();
			} else {
				min = slider.getMinimum();
				max = slider.getMaximum();
				val = slider.getValue();
			}
			
			int y1 = 0, x1 = 0, y2 = h, x2 = w;
			// Centre-based fill: the drawn part spans from the image middle to the value. In
			// render mode 1 with a non-negative range, val is shifted by max/2 so that half of max
			// is the centre, and max is halved to match the shifted range.
			if ((min < 0.0d && max > 0.0d) || renderMode == 1) {
				// Example: with a range of 0 to 1000 and val 750, val becomes 250 and max 500, so
				// three quarters of the range fills half of one side. Min is not read on this
				// path.
				if (renderMode == 1 && min >= 0.0d && max >= 0.0d) {
					val -= (max / 2.0d);
					max /= 2.0d;
				}
				if (slider.getOrientation() == JSlider.VERTICAL) {
					// Offset from the image middle, scaled so that max reaches half the height.
					// With h=100, max 1 and val 0.5, vp=25; a non-inverted slider then fills y 25
					// to 50, and an inverted one fills y 50 to 75.
					int vp = (int)((val * (double)h / 2.0d) / max);
					if (slider.getInverted()) {
						if (vp < 0) { 
							y1 = h / 2 + vp;
							y2 = h / 2; 
						} else { 
							y2 = h / 2 + vp; 
							y1 = h / 2;
						}
					} else {
						if (vp < 0) { 
							y1 = h / 2; 
							y2 = h / 2 - vp; 
						} else { 
							y1 = h / 2 - vp; 
							y2 = h / 2; 
						}
					}					
				} else {
					// As in the vertical case, the same numbers with w=100 give vp=25 and a fill
					// from x 50 to 75.
					int vp = (int)((val * (double)w / 2.0d) / max);
					if (vp < 0) { 
						x1 = w / 2 + vp;
						x2 = w / 2; 
					} else { 
						x2 = w / 2 + vp; 
						x1 = w / 2;
					}
				}
			} else {
				// Bottom-up fill proportional to val/(max-min). For example, h=100, range 0..1000
				// and val=250 gives y1=75. The offset subtracts min from val.
				y1 = h - (int)(((val - min) * (double)h) / (max - min));
				y2 = h;
			}
			// The source and destination rectangles are the same, so only that band of the overlay
			// is copied, in place over the track.
			g.drawImage(trackOnImage, x1, y1, x2, y2, x1, y1, x2, y2, null);
		}
	} 

	/**
	 * Uses the same formula as the vertical branch of paintThumb: centred across the track image,
	 * with the thumb centre one pixel above the value's y position.
	 */
	public final Point getThumbPosition()
	{
		Point p = new Point(0, 0);
		Image img = thumbImage;
		if (focused) img = thumbFocusImage;
		p.x = trackImage.getWidth(null) / 2 - img.getWidth(null) / 2;
		p.y = yPositionForValue(slider.getValue()) - img.getHeight(null) / 2 - 1;
		return p;
	} 

	public final Image getThumbImage()
	{
		Image img = thumbImage;
		if (focused) 
		{
			img = thumbFocusImage;
		} 
		return img;
	} 
	
	@Override
	public void paintThumb(Graphics g) 
	{
		Image img = thumbImage;
		if (focused) img = thumbFocusImage;
		
		if (slider.getOrientation() == JSlider.VERTICAL) 
		{
			// Centres the thumb horizontally over the track image and puts its centre one pixel
			// above the y position that the base UI computes for the value.
			g.drawImage(img, trackImage.getWidth(null) / 2 - img.getWidth(null) / 2, yPositionForValue(slider.getValue()) - img.getHeight(null) / 2 - 1, null);
		} 
		else 
		{
			int y = trackImage.getHeight(null) / 2 - img.getHeight(null) / 2;
			// Centres the thumb vertically on the track image; x is the value's position minus
			// half the thumb width, less one pixel.
			g.drawImage(img, xPositionForValue(slider.getValue()) - img.getWidth(null) / 2 - 1, y, null);
		} 
	} 


	/**
	 * Hit-tests against thumbRect as placed by the base geometry, not against where paintThumb
	 * drew the image.
	 */
	protected final boolean isOverThumb(Point md) 
	{
		return thumbRect.contains(md);
	} 


	public final class SkinTrackListener extends BasicSliderUI.TrackListener
	{
		/**
		 * The distance from the press point to the thumb centre. It is subtracted while dragging
		 * so the thumb keeps the grab point; a press 3 px right of centre gives 3.
		 */
		private transient int	dragOffset;
		/**
		 * The value at press time, restored when the button is released with Shift held.
		 */
		private transient int 	pressedValue;
		private SkinSliderUI 	owner;


		/***********************************************************************
		 * Method	: SkinTrackListener
		 **********************************************************************/
		public SkinTrackListener() 
		{
			super();
			owner = SkinSliderUI.this;
		} 



		/***********************************************************************
		 * Method	: shouldScroll
		 **********************************************************************/
		@Override
		public final boolean shouldScroll(int direction) 
		{
			// Always true, so a press beside the thumb never stops the base listener's scrolling.
			return true;
		} 


		/***********************************************************************
		 * Method	: mouseDragged
		 **********************************************************************/
		@Override
		public final void mouseDragged(MouseEvent e) 
		{
			if (owner.slider.isEnabled()) 
			{
				// Marks the value as adjusting; mouseReleased clears it again.
				owner.slider.setValueIsAdjusting(true);
				if (owner.slider.getOrientation() == JSlider.HORIZONTAL) 
				{
					owner.slider.setValue(valueForXPosition(e.getX() - dragOffset));
				} 
				else 
				{
					owner.slider.setValue(valueForYPosition(e.getY() - dragOffset));
				} 
			} 

		} 



		/***********************************************************************
		 * Method	: mouseEntered
		 **********************************************************************/
		@Override
		public final void mouseEntered(MouseEvent e) 
		{
			// Only the image choice changes; the repaint makes the focus bitmaps appear.
			owner.focused = true;
			owner.slider.repaint();
		} 



		/***********************************************************************
		 * Method	: mouseMoved
		 **********************************************************************/
		@Override
		public final void mouseMoved(MouseEvent e)
		{

		} 


		/***********************************************************************
		 * Method	: mousePressed
		 **********************************************************************/
		@Override
		public final void mousePressed(MouseEvent e) 
		{
			if (!owner.slider.isEnabled())
			{
				return;
			}
			// A double click without Shift resets the slider through Refreshable instead of moving
			// the value.
			if ((e.getClickCount() >= 2) && !e.isShiftDown()) 
			{
				if (owner.slider instanceof Refreshable)
				{
					((Refreshable) owner.slider).refresh();
				} 
			}
			else if (SwingUtilities.isLeftMouseButton(e))
			{
				pressedValue = owner.slider.getValue();

				if (owner.isOverThumb(e.getPoint())) 
				{
					if (owner.slider.getOrientation() == JSlider.HORIZONTAL) 
					{
						// The thumb centre comes from thumbRect, so the offset is relative to the
						// base UI's idea of where the thumb is.
						dragOffset = e.getX() - (int) owner.thumbRect.getCenterX();
					} 
					else 
					{
						dragOffset = e.getY() - (int) owner.thumbRect.getCenterY();
					} 

				} 
				else 
				{
					// A press off the thumb jumps the value to the pointer at once, and a later
					// drag then follows the pointer with no offset.
					dragOffset = 0;
					if (owner.slider.getOrientation() == JSlider.HORIZONTAL)
					{
						owner.slider.setValue(valueForXPosition(e.getX()));
					} 
					else 
					{
						owner.slider.setValue(valueForYPosition(e.getY()));
					} 
				} 
			}
		} 




		/***********************************************************************
		 * Method	: mouseReleased
		 **********************************************************************/
		@Override
		public final void mouseReleased(MouseEvent e)
		{
			// Cleared before the early returns, so a disabled slider or a double click never
			// leaves the value marked as adjusting.
			owner.slider.setValueIsAdjusting(false);
			if (!owner.slider.isEnabled() || (e.getClickCount() >= 2)) 
			{
				return;
			} 

			if (SwingUtilities.isLeftMouseButton(e))
			{
				if (e.isShiftDown()) 
				{
					// Shift-release cancels the gesture by restoring the value saved in
					// mousePressed.
					owner.slider.setValue(pressedValue);
				} 
				else if (!owner.isOverThumb(e.getPoint())) 
				{
					if (owner.slider.getOrientation() == JSlider.HORIZONTAL)
					{
						owner.slider.setValue(valueForXPosition(e.getX()));
					} 
					else 
					{
						owner.slider.setValue(valueForYPosition(e.getY()));
					} 
				} 
			} 
			else 
			{
				// Any release that is not a left-button release resets the slider through refresh
				// when it is Refreshable.
				if (owner.slider instanceof Refreshable) 
				{
					((Refreshable) owner.slider).refresh();
				} 
			} 

			owner.slider.repaint();
		} 



		/***********************************************************************
		 * Method	: mouseExited
		 **********************************************************************/
		@Override
		public final void mouseExited(MouseEvent e)
		{
			owner.focused = false;
			owner.slider.repaint();
		} 
	}; 

	
	/***********************************************************************
	 * Method	: calculateTrackRect
	 * Desc		: Overridden to allow the use of images as track layout
	 **********************************************************************/
	@Override
	protected void calculateTrackRect ()
	{
		// The null checks cover geometry passes that run before the images exist, since installUI
		// calls super.installUI before loading them.
		super.calculateTrackRect();
		
		// extract sizes from images
		if (trackImage !=null) {
			trackRect.width = trackImage.getWidth(null) - thumbRect.width;
			trackRect.height = trackImage.getHeight(null) - thumbRect.height;
		} 

		if (slider.getOrientation() == JSlider.HORIZONTAL) 
		{
			trackRect.x = thumbRect.width / 2;
			trackRect.y = 0;
		} 
		else 
		{
			trackRect.y = thumbRect.height / 2;
			trackRect.x = 0;
		} 
	} 


	/***********************************************************************
	 * Method	: calculateThumbSize
	 **********************************************************************/
	@Override
	protected void calculateThumbSize() 
	{
		super.calculateThumbSize();

		if (thumbImage !=null) 
		{
			thumbRect.width = thumbImage.getWidth(null);
			thumbRect.height = thumbImage.getHeight(null);
		} 

		// The origin is reset to zero here; the thumb's on-screen position comes from the value in
		// paintThumb.
		thumbRect.x = 0;
		thumbRect.y = 0;
	} 
	

	/***********************************************************************
	 * Method	: calculateContentRect
	 **********************************************************************/
	@Override
	protected void calculateContentRect() 
	{
		// Zero insets make the base content rectangle match the focus rectangle before it is
		// replaced by the track image's size at the origin.
		focusInsets = new Insets(0, 0, 0, 0);

		super.calculateContentRect();
		
		if (trackImage != null) 
		{
			contentRect.width = trackImage.getWidth(null);
			contentRect.height = trackImage.getHeight(null);
		} 

		contentRect.x = 0;
		contentRect.y = 0;
	}
	
}
