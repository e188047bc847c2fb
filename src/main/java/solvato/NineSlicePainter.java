/*
 * Builds a background image of any size from one source image cut into a 3x3 grid by the insets.
 * setSource has to run first: it loads the image, derives the edge positions and cuts the nine
 * slices, plus a content image when a clip region is set. render then fills a translucent image of
 * the requested size, drawing corners at natural size and stretching edges and the center to fill
 * the space, or tiling the center according to repeatMode. It draws the content image over that.
 * Results are read from and written to SkinImageCache, keyed by source URL and size, when
 * ImageUtils reports caching enabled.
 */
package solvato;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Logger;

/**
 * This class allows you to draw backgrounds the size of a window or component.
 * The background must consist of 9 slices that are connected seamlessly.
 * This class will split your background image in 9 slices and fill in the
 * center either stretched, horizontally repeated or vertically repeated.
 */
public final class NineSlicePainter {
	
	private BufferedImage topLeftImage = null;
	private BufferedImage topImage = null;
	private BufferedImage topRightImage = null;
	
	private BufferedImage leftImage = null;
	private BufferedImage centerImage = null;
	private BufferedImage rightImage = null;
	
	private BufferedImage bottomLeftImage = null;
	private BufferedImage bottomImage = null;
	private BufferedImage bottomRightImage = null;
	
	/**
	 * Source-image coordinates where the corner slices end; render also uses leftEdgeX and
	 * topEdgeY as target positions for the middle column and row.
	 */
	private int leftEdgeX;
	private int rightEdgeX;
	private int topEdgeY;
	private int bottomEdgeY;
	
	private int leftWidth;
	private int centerWidth;
	private int rightWidth;
	private int topHeight;
	private int centerHeight;
	private int bottomHeight;
	
	private URL sourceUrl;
	
	private Logger logger = Logger.getLogger(getClass().getName());
	
	private BufferedImage sourceImage;
	public Insets insets;
	
	private Rectangle clipRegion;
	private BufferedImage contentImage;
	
	/**
	 * Center piece mode: 3 repeats it horizontally, 4 vertically, any other
	 * value stretches it. Modes 0 to 3 take the center width from the target
	 * size, modes 0, 2 and 4 the center height.
	 */
	public int repeatMode = 0;
	private static boolean debugMode = false;
	private float scale = 0;
	
	/**
	 * A null insets argument falls back to 10 pixels on every side; the component argument is not
	 * used.
	 */
	public NineSlicePainter(Component component, Insets insets) {
		if (insets != null) { 
			this.insets = insets;
		} else {
			this.insets = new Insets(10,10,10,10);
		}
	}
	
	/**
	 * Insets are stored as given, without the default. A clip region makes setSource cut a content
	 * image and end the center slices at the clip's left edge.
	 */
	public NineSlicePainter(Component component, Insets insets, Rectangle cr) {
		this.insets = insets;
		this.clipRegion = cr;
	}
	
	private boolean dirty = false;
	
	public final BufferedImage render(Dimension d) {
		int actualWidth;
		int actualHeight;
		BufferedImage target = null;
		BufferedImage cached = null;
		
		// The cache key depends only on the source URL and target size, so a cached hit skips all
		// drawing below.
		String targetPath = SkinImageCache.getCachePath(sourceUrl, d);
		
		if (ImageUtils.isCacheEnabled()) {
			cached = SkinImageCache.loadCachedImage(targetPath);
		}
		
		if (cached != null) {
			return cached;
		}
		
		actualWidth = d.width;
		actualHeight = d.height;
		
		target = ImageUtils.createCompatibleImage(d.width, d.height, Transparency.TRANSLUCENT);		
		Graphics2D g2 = target.createGraphics();
		
		int centerWidthAvail = 0;
		if ((repeatMode == 1) || (repeatMode == 0) || (repeatMode == 3) || (repeatMode == 2)) {
			// Modes 0 to 3 size the center by the target width. With width 100 and insets of 10
			// that gives 100-10-10-1 = 79, since gap is -1. Mode 4 uses the source width instead.
			centerWidthAvail = actualWidth - insets.right - insets.left + gap;
		} else {
			if (sourceImage != null) {
				centerWidthAvail = sourceImage.getWidth(null) - insets.right - insets.left + gap;
			}
		}
		int centerHeightAvail = 0;
		int bottomEdgeOffset = 0;
		if ((repeatMode == 2) || (repeatMode == 0) || (repeatMode == 4) || (repeatMode == 2)) {
			centerHeightAvail = actualHeight - insets.top - insets.bottom;
			bottomEdgeOffset = actualHeight - insets.bottom;
		} else {
			if (centerImage != null) {
				centerHeightAvail = centerImage.getHeight();
				bottomEdgeOffset = topHeight + centerImage.getHeight() + gap;
			}
		}
		// The right column starts where the center ends: with the numbers above, 100-10-1 = 89,
		// which is 10 + 79.
		int rightEdgeOffset = actualWidth - insets.right + gap;

		if (topLeftImage != null) {
			g2.drawImage(topLeftImage, 0,0,topLeftImage.getWidth(),topLeftImage.getHeight(), null);
		}
		if (topImage != null) {
			g2.drawImage(topImage, leftEdgeX, 0, centerWidthAvail, topImage.getHeight(), null);
		}
		if (topRightImage != null) {
			g2.drawImage(topRightImage,rightEdgeOffset,0,topRightImage.getWidth(),topRightImage.getHeight(), null);
		}
		
		if (leftImage != null) {
			g2.drawImage(leftImage,0,topEdgeY,leftImage.getWidth(),centerHeightAvail, null);
		}
		if (centerImage != null) {
			if (repeatMode == 3) {
				// Subtracting gap adds one extra tile so the width is fully covered. For example,
				// 79 / 20 = 3 gives 4 tiles at x 10, 30, 50 and 70. The overflow is hidden because
				// the right column is drawn afterwards.
				int count = (centerWidthAvail / centerImage.getWidth()) - gap;
				for (int i = 0; count > 0; count--, i++) {
				g2.drawImage(centerImage,
						leftEdgeX + (i * centerImage.getWidth()),topEdgeY,
						centerImage.getWidth(), centerHeightAvail, null);
				}
			} else if (repeatMode == 4) {
				// The same rule applied vertically: the floor of the available height over the
				// tile height, plus one tile.
				int count = (centerHeightAvail / centerImage.getHeight()) - gap;
				for (int i = 0; count > 0; count--, i++) {
				g2.drawImage(centerImage,
						leftEdgeX,topEdgeY + (i * centerImage.getHeight()),
						centerWidthAvail, centerImage.getHeight(), null);
				}
			} else {
				g2.drawImage(centerImage,leftEdgeX,topEdgeY, centerWidthAvail, centerHeightAvail, null);
			}
		}
		if (rightImage != null) {
			g2.drawImage(rightImage, rightEdgeOffset,topEdgeY, rightImage.getWidth(), centerHeightAvail, null);
		}
		
		if (bottomLeftImage != null) {
			g2.drawImage(bottomLeftImage, 0, bottomEdgeOffset, bottomLeftImage.getWidth(), bottomLeftImage.getHeight(), null);
		}
		if (bottomImage != null) {
			g2.drawImage(bottomImage, leftEdgeX, bottomEdgeOffset, centerWidthAvail, bottomImage.getHeight(), null);
		}
		if (bottomRightImage != null) {
			g2.drawImage(bottomRightImage, rightEdgeOffset, bottomEdgeOffset, bottomRightImage.getWidth(),bottomRightImage.getHeight(), null);
		}
		
		if (contentImage != null) {
			// The content image is always centered horizontally; vertically it follows
			// contentAlign, and any value other than 0 keeps the clip region's y.
			int tx = (int) (d.width/2 - clipRegion.getWidth() / 2);
			int ty = clipRegion.y;
			if (contentAlign == 0) {
				ty = (int) (d.height / 2 - clipRegion.getHeight()/ 2);
			} else if (contentAlign == 1) {
				ty = clipRegion.y;
			}
			g2.drawImage(contentImage, tx, ty, null);
		}

		g2.dispose();
		
		if (ImageUtils.isCacheEnabled()) {
			SkinImageCache.saveImageFile(targetPath, target);
		}
		
		return target;
	}
	
    public final Dimension getSourceSize() {
    	if (sourceImage == null) {
    		return null;
    	} else {
    		return new Dimension(sourceImage.getWidth(null),sourceImage.getHeight(null));
    	}
    }
	
	/**
	 * A null URL clears sourceUrl and returns, leaving any slices cut earlier in place.
	 */
	public final void setSource(URL url){
		sourceUrl = url;
		if (url == null) {
			return;
		}
		
		sourceImage = SkinImageCache.loadBufferedImage(url);
   	
		if (sourceImage.getWidth(null) < 0 || sourceImage.getHeight(null) < 0) {
			logger.warning("Failed loading image ="+url);			
			return ;
		}
		
		
		int imageWidth;
		int imageHeight;
		
		if (sourceImage != null) {
			imageWidth = sourceImage.getWidth();
			imageHeight = sourceImage.getHeight();

			// For a 60x40 image with 10-pixel insets this gives rightEdgeX 50, bottomEdgeY 30,
			// centerWidth 40 and centerHeight 20.
			leftEdgeX = insets.left;
			rightEdgeX = imageWidth - insets.right;
			topEdgeY = insets.top;
			bottomEdgeY = imageHeight - insets.bottom;

			leftWidth = insets.left;
			centerWidth = 0;
			if (clipRegion != null) {
				// With a clip region, the center slices run only from the left inset to the clip's
				// x, and the clip rectangle itself becomes the content image.
				centerWidth = clipRegion.x - leftEdgeX;
				contentImage = sourceImage.getSubimage(clipRegion.x,clipRegion.y,clipRegion.width,clipRegion.height);
			} else {
				centerWidth = imageWidth - insets.right - insets.left;
			}
			rightWidth = insets.right;
			topHeight = insets.top;
			centerHeight = imageHeight - insets.bottom - insets.top;
			bottomHeight = insets.bottom;

			// Each row of slices is cut only when its height is positive. Left and right middle
			// slices also need a positive width; otherwise they stay null and render skips them.
			if (topHeight > 0) {
				topLeftImage = sourceImage.getSubimage(0, 0, leftWidth, topHeight);				
				topImage = sourceImage.getSubimage(leftEdgeX,0,centerWidth, topHeight);
				topRightImage = sourceImage.getSubimage(rightEdgeX,0,rightWidth, topHeight);
			}
			if (centerHeight > 0) {
				if ((leftWidth > 0) && (centerHeight > 0)) {
					leftImage = sourceImage.getSubimage(0,topEdgeY,leftWidth,centerHeight);
				}
				centerImage = sourceImage.getSubimage(leftEdgeX, topEdgeY, centerWidth, centerHeight);
				if ((rightWidth > 0) && (centerHeight > 0)) {
					rightImage = sourceImage.getSubimage(rightEdgeX, topEdgeY, rightWidth, centerHeight);
				}
			}
			if (bottomHeight > 0) {
				bottomLeftImage = sourceImage.getSubimage(0, bottomEdgeY, leftWidth, bottomHeight);	
				bottomImage = sourceImage.getSubimage(leftEdgeX, bottomEdgeY, centerWidth, bottomHeight);
				bottomRightImage = sourceImage.getSubimage(rightEdgeX, bottomEdgeY, rightWidth, bottomHeight);
			}
		}
	}
	
	/** 0 centers the content image vertically, 1 places it at the clip region's y. */
	public int contentAlign = 0;
	/**
	 * Added to the center width and right edge position, and subtracted from tile counts in
	 * render.
	 */
	private static int gap = -1;
}
