package solvato;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Wraps a GL texture together with its source image, the drawn size and the texture coordinates
 * that cut the image out of a possibly larger power-of-two texture.
 */
public class TextureImage
{
	private static Logger logger = Logger.getLogger(TextureImage.class.getName());
	
	private com.jogamp.opengl.util.texture.Texture   texture;
	public BufferedImage     image;
	private Color           averageColor;
	
	public int               width = 0;
	public int               height = 0;
	
	/**
	 * Below 1 only when the image was padded into a power-of-two texture; for example 600 / 1024
	 * gives about 0.586.
	 */
	private float      scaleX = 1f;  // image width / texture image width
	private float      scaleY = 1f;  // image height / texture image height
	private TextureCoords    texCoords;
	
	public float       alpha = 1f;
	private float[]    rgba = new float[] { 1f, 1f, 1f, 1f };

	// rotation information from EXIF of image
	private ExifOrientation orientation = ExifOrientation.TOP_LEFT_SIDE_NORMAL;	
	
	// FitMode specifies how an image is displayed in the rendering area
	public static enum FitMode {
		/** aspect ratio of image is kept - so it fits inside the area 
		 * (-> at least on one axis with black borders to keep aspect ratio) */
		NORMAL(0),
		/** image is stretched to fill up whole area */
		STRETCH(1),              
		/** aspect ratio of image is kept, but image fills up whole area (zoom in) */
		FILL(2);
		
		private int value;
		
		private FitMode(int v) { value = v; }
		/**
		 * Unknown values fall back to FILL instead of returning null.
		 */
		public static FitMode fromValue(int i) {
			for (FitMode type : values()) {
				if (type.value == i) {
					return type;
				}
			}
			// default
			return FILL;
		}
	}
	
	
	/**
	 * Don't create instances directly! Use method {@link #loadTexture} instead.
	 * @param gl
	 * @param image Can be null
	 */
	private TextureImage(GL2 gl, BufferedImage image)
	{
		setImage(gl, image, false);
	}
	
	
	/**
	 * Don't create instances directly! Use method {@link #loadTexture} instead.
	 * @param gl
	 * @param url
	 */
	private TextureImage(GL2 gl, URL url)
	{
		BufferedImage image = TextureHelper.loadImage(url);
		setImage(gl, image, false);
	}	
	

	/**
	 * With no old texture, the backup URL is tried when the first URL is null or gives no loaded
	 * texture. With an old texture, the backup is used only when url is null, and a failed load
	 * leaves the old image in place.
	 */
	public static TextureImage loadTexture(GL2 gl, URL url, URL backupUrl, TextureImage oldTexture)
	{
		// create/load new texture
		if (oldTexture == null)
		{
			TextureImage texture = null;
			if (url != null) {
				texture = new TextureImage(gl, url);
			}
			// second try with backup
			if ((texture == null || !texture.isLoaded()) && backupUrl != null) {
				texture = new TextureImage(gl, backupUrl);
			}
			return texture;
		}
		// reuse existing texture
		else
		{
			if (url != null) {
				oldTexture.loadFromUrl(gl, url);
			}
			else {
				oldTexture.loadFromUrl(gl, backupUrl);
			}
			return oldTexture;
		}
	}

	
	/**
	 * The backupUrl argument is not passed on, so this overload never falls back to a URL.
	 */
	public static TextureImage loadTexture(GL2 gl, BufferedImage image, URL backupUrl, TextureImage oldTexture)
	{
		return loadTexture(gl, image, null, oldTexture, false); 
	}
	
	
	/**
	 * Creates a new texture or reuses given Texture. May return null!
	 * @param gl
	 * @param image The image that will be loaded for the texture - can be null
	 * @param backupUrl  If image is null, the image from this url will be loaded - can be null
	 * @param texture The old texture that will be reused - can be null
	 * @param enforceSet If true, the image is set even if it equals the current one
	 * @return The reused old texture or a new texture with the given image
	 */
	public static TextureImage loadTexture(GL2 gl, BufferedImage image, URL backupUrl, TextureImage texture, boolean enforceSet)
	{
		// create/load new texture
		if (texture == null)
		{
			// The constructor always returns an object, so the backup URL is only used when image
			// is null.
			TextureImage newTexture = null;
			if (image != null) {
				newTexture = new TextureImage(gl, image);
			}
			// second try with backup
			if (newTexture == null && backupUrl != null) {
				newTexture = new TextureImage(gl, backupUrl);
			}
			return newTexture;
		}
		// reuse existing texture
		else
		{
			// A null image leaves the reused texture unchanged, because setImage returns early.
			texture.setImage(gl, image, enforceSet);
			return texture;
		}
	}
	
	
	/**
	 * Loads the image from the given url, rotates it according to its EXIF orientation
	 * and sets it as texture image.
	 * @param gl
	 * @param url
	 */	
	private void loadFromUrl(GL2 gl, URL url)
	{
		BufferedImage tmpImage = null;
		BufferedImage image = TextureHelper.loadImage(url);		
		try {
			orientation = SwingInvoker.readOrientation(url);
			// rotate image if necessary
			if (image != null && orientation != ExifOrientation.TOP_LEFT_SIDE_NORMAL) 
			{	
				double theta = orientation.degrees;
				Point oldSize, newSize;
				
				// image is not null here, because a failed load skips the rotation.
				oldSize = new Point(image.getWidth(), image.getHeight());
				
				// work out the width and height of the new image       
				double x = oldSize.x / 2.0;
				double y = oldSize.y / 2.0;
				Point2D.Double newCenter = new Point2D.Double(x, y);

				Point2D.Double topLeft = new Point2D.Double(0, 0);
				Point2D.Double topRight = new Point2D.Double(x * 2, 0);
				Point2D.Double bottomRight = new Point2D.Double(x * 2, y * 2);
				Point2D.Double bottomLeft = new Point2D.Double(0, y * 2);

				double radians = Math.toRadians(theta);
				topLeft = SwingInvoker.rotatePoint(topLeft, newCenter, radians);
				topRight = SwingInvoker.rotatePoint(topRight, newCenter, radians);
				bottomRight = SwingInvoker.rotatePoint(bottomRight, newCenter, radians);
				bottomLeft = SwingInvoker.rotatePoint(bottomLeft, newCenter, radians);

				double minX = Math.min(Math.min(topLeft.x, topRight.x), Math.min(bottomRight.x, bottomLeft.x));
				double maxX = Math.max(Math.max(topLeft.x, topRight.x), Math.max(bottomRight.x, bottomLeft.x));
				double minY = Math.min(Math.min(topLeft.y, topRight.y), Math.min(bottomRight.y, bottomLeft.y));
				double maxY = Math.max(Math.max(topLeft.y, topRight.y), Math.max(bottomRight.y, bottomLeft.y));

				// Bounding box of the rotated corners; at 90 degrees a 400x300 image becomes
				// 300x400.
				newSize = new Point((int)(Math.ceil(maxX) - Math.floor(minX)), (int)(Math.ceil(maxY) - Math.floor(minY)));

				final int widthDiff = newSize.x - oldSize.x;
				final int heightDiff = newSize.y - oldSize.y;

				// rotate around the center of the new image
				AffineTransform rotAffineTransform = AffineTransform.getRotateInstance(Math.toRadians(theta), oldSize.x / 2 + widthDiff / 2, oldSize.y / 2 + heightDiff / 2);
				
				// create a new BufferedImage and grab its graphics context
				tmpImage = new BufferedImage(newSize.x, newSize.y, image.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_BGR : image.getType());
				// This graphics context is never disposed.
				final Graphics2D g = (Graphics2D) tmpImage.getGraphics();

				g.setTransform(rotAffineTransform);
				// draw the original image into the new image at the correct position
				g.drawImage(image, widthDiff / 2, heightDiff / 2, null);
				
				// use the rotated image
				image = tmpImage;
			}
		} 
		catch (OrientationException e) {
			logger.log(Level.WARNING, "", e);
			// fallback -> no rotation (if we got an error reading the EXIF orientation)
			orientation = ExifOrientation.TOP_LEFT_SIDE_NORMAL;
		}
		setImage(gl, image, false);
	}
	
	
	/**
	 * Loads a new image into the existing texture.
	 * Handles conversion to power of 2 if necessary
	 * @param gl
	 * @param image
	 * @param overwrite If true, the old texture image gets overwritten even if it has already been set.
	 */
	private void setImage(GL2 gl, BufferedImage image, boolean overwrite)
	{
		if (image == null) {
			return;
		}
		// if texture is still the same, don't load it again (only in case that overwrite is false)
		if (!overwrite && this.image != null && this.image.equals(image)) {
			return;
		}

		this.image = image;
		// Cleared so that computeAverageColor works on the new image.
		averageColor = null; // invalidate
		
		// width and height keep the visible size, even when the uploaded image is padded below.
		width = image.getWidth();
		height = image.getHeight();
		
		if (TextureHelper.isPowerOfTwoRequired())
		{
			// re-scale for too big textures
			if (width > 8192 || height > 8192 || !isPowerOfTwo(width) || !isPowerOfTwo(height))
			{
				if (width > 8192 || height > 8192)
				{
					// resize image so that it fits into 8192 texture - keep aspect ratio!
					if (width > height) {
						// Integer scaling keeps the aspect ratio; for example 10000x5000 becomes
						// 8192x4096.
						height = (8192 * height) / width;
						width = 8192;
					}
					else {
						width = (8192 * width) / height;
						height = 8192;
					}
				}

				// find nearest power of two sizes
				int newWidth = isPowerOfTwo(width) ? width : Math.max(1, Integer.highestOneBit(width) << 1);
				int newHeight = isPowerOfTwo(height) ? height : Math.max(1, Integer.highestOneBit(height) << 1);
				
				// a custom image type (0) cannot be used for a new image
				int dataType = image.getType();
				if (dataType == 0) {
					dataType = BufferedImage.TYPE_INT_BGR;
				}
				
				// scale image right away
				BufferedImage newImage = new BufferedImage(newWidth, newHeight, dataType);
				Graphics2D g2d = newImage.createGraphics();				
				// use nearest neighbour for speed -> scale down the big texture 
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				// draw the old image into the scaled one
				g2d.drawImage(image, 0, 0, width, height, null);
				image = newImage; // overwrite
			}
		}
		
		// calculate aspect ratio of image inside the texture
		if (image.getWidth() > 0 && image.getHeight() > 0)
		{
			scaleX = (float) width / (float) image.getWidth();
			scaleY = (float) height / (float) image.getHeight();
		}
		else
		{
			scaleX = 1f;
			scaleY = 1f;
		}
		
		// create texture object					
		texture = TextureHelper.uploadTexture(gl, texture, image);
		
		if (texture != null) {
			TextureCoords coords = texture.getImageTexCoords();
			// The scaled coordinates sample only the image area of the texture. bottom and top
			// pass through the constructor's second and fourth slots.
			texCoords = new TextureCoords(scaleX * coords.left(), scaleY * coords.bottom(), scaleX * coords.right(), scaleY * coords.top());	
		}
		alpha = 1.0f;
	}
	
	
	/** Flips the texture coordinates vertically. */
	public final void refreshTexCoords()
	{
		// Swapping top and bottom mirrors the image; each call toggles it, and texCoords must not
		// be null.
		texCoords = new TextureCoords(texCoords.left(), texCoords.top(), texCoords.right(), texCoords.bottom());
	}
	
	
	/**
	 * Helper function which determines if a 'n' can be represented
	 * by 2^x.
	 * @param n
	 * @return true when 'n' can be represented by 2^x, otherwise false.
	 */
	private static boolean isPowerOfTwo(final int n) 
	{
		// Zero and negative numbers return false: 0 never drops to 1 in the loop.
		int num = n;
		
		while ((num % 2 == 0) && num > 1)
			num /= 2;

		if (num == 1)
			return true;
		else
			return false;
	}
	

	public final void setTint(Color col) {
		// The alpha part is ignored by draw, which uses the alpha field instead.
		rgba = col.getRGBComponents(rgba);
	}
	
	/**
	 * Draws the texture to quad with the given x, y coordinates and given scale
	 * @param x
	 * @param y
	 * @param scale (e.g. 1 = no zoom, 2 = zoom 2 times)
	 */
	public final void draw(GL2 gl, float x, float y, double scale) {
		draw(gl, x, y, scale, false, true);
	}
	
	public void draw(GL2 gl, float x, float y, double scale, boolean additive, boolean useRGBA)
	{
		if (texture == null) {
			return;
		}
		
		texture.enable(gl);
		texture.bind(gl);
		// Texture and blend state are left enabled for whatever is drawn next.
		gl.glEnable(GL2.GL_TEXTURE_2D);
		
		if (useRGBA) {
			gl.glColor4f(rgba[0], rgba[1], rgba[2], alpha);
		}
		if (additive)
		{
			gl.glEnable(GL2.GL_BLEND);
			// Additive blending adds source times alpha onto what is already drawn, so it
			// brightens the result.
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE);
		}
		else {
			gl.glEnable(GL2.GL_BLEND);
			gl.glBlendFunc(GL2.GL_SRC_ALPHA, GL2.GL_ONE_MINUS_SRC_ALPHA);
		}
		TextureHelper.drawTexturedQuad(gl, x, y, x + (float) (width * scale), y + (float) (height * scale), texCoords, 0f);
	}	
	
	
	/**
	 * Draws the scaled texture aligned inside the field.
	 * @param gl
	 * @param fieldW width of the field
	 * @param fieldH height of the field
	 * @param scaleX factor applied to the paddings
	 * @param scale scale of the texture (nothing is drawn if not positive)
	 * @param align alignment inside the field
	 * @param alpha
	 */
	public final void drawAligned(GL2 gl, int fieldW, int fieldH, 
			float scaleX, float scale, Integer align, float alpha)
	{
		if (texture == null) {
			return;
		}
		
		// scale texture in relation to window size
		if (scale > 0)
		{
			float V_WIDTH = width * scale;
			float V_HEIGHT = height * scale;
			
			// Both paddings are multiplied by scaleX; vertical padding does not use a separate
			// factor.
			float hPadding = (fieldW - V_WIDTH) * 0.5f * scaleX;	
			float vPadding = (fieldH - V_HEIGHT) * 0.5f * scaleX;
			
			gl.glEnable(GL2.GL_TEXTURE_2D); 
			gl.glEnable(GL2.GL_BLEND); 
			gl.glBlendFunc(GL2.GL_SRC_ALPHA,GL2.GL_ONE_MINUS_SRC_ALPHA);
			texture.enable(gl);
			texture.bind(gl);
			gl.glBegin(GL2.GL_QUADS);
			// The colour is set after glBegin, so it applies to the vertices that follow.
			gl.glColor4f(1.0f, 1.0f, 1.0f, alpha);
			
			// Unboxing throws a NullPointerException if align is null. Values other than 2, 8 and
			// 6 draw in the bottom-right corner.
			switch (align)
			{
				case 2: // top right
					gl.glTexCoord2f(texCoords.right(), texCoords.top());
					gl.glVertex3f(fieldW - hPadding, fieldH - vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.top());
					gl.glVertex3f(fieldW - hPadding - V_WIDTH, fieldH - vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
					gl.glVertex3f(fieldW - hPadding - V_WIDTH, fieldH - vPadding - V_HEIGHT, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
					gl.glVertex3f(fieldW - hPadding, fieldH - vPadding - V_HEIGHT, 0.0f); 
					break;
					
				case 8: // top left
					gl.glTexCoord2f(texCoords.left(), texCoords.top());
					gl.glVertex3f(hPadding, fieldH - vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.top());
					gl.glVertex3f(hPadding + V_WIDTH, fieldH - vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
					gl.glVertex3f(hPadding + V_WIDTH, fieldH - vPadding - V_HEIGHT, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
					gl.glVertex3f(hPadding, fieldH - vPadding - V_HEIGHT, 0.0f); 
					break;
					
				case 6: // bottom left
					gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
					gl.glVertex3f(hPadding, vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
					gl.glVertex3f(hPadding + V_WIDTH, vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.top());
					gl.glVertex3f(hPadding + V_WIDTH, vPadding + V_HEIGHT, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.top());
					gl.glVertex3f(hPadding, vPadding + V_HEIGHT, 0.0f); 
					break;
					
				default: // bottom right
					gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
					gl.glVertex3f(fieldW - hPadding, vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
					gl.glVertex3f(fieldW - hPadding - V_WIDTH, vPadding, 0.0f); 
					gl.glTexCoord2f(texCoords.left(), texCoords.top());
					gl.glVertex3f(fieldW - hPadding - V_WIDTH, vPadding + V_HEIGHT, 0.0f); 
					gl.glTexCoord2f(texCoords.right(), texCoords.top());
					gl.glVertex3f(fieldW - hPadding, vPadding + V_HEIGHT, 0.0f); 
					break;
			}
			gl.glEnd();
		}
	}
	
	
	public final void drawFitted(GL2 gl, int width, int height, FitMode fitMode)
	{
		if (this.texture != null)
		{
			this.texture.enable(gl);
			this.texture.bind(gl);
		}
		// Without coordinates there is nothing to draw; the texture may still be bound from just
		// above.
		if (this.texCoords == null) {
			return;
		}
		gl.glBegin(GL2.GL_QUADS);

		if (fitMode == FitMode.STRETCH) // image is stretched to fill up whole screen 
		{
			gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
			gl.glVertex3f(0, 0, 0.0f); 
			gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
			gl.glVertex3f(width, 0, 0.0f); 
			gl.glTexCoord2f(texCoords.right(), texCoords.top());
			gl.glVertex3f(width, height, 0.0f); 
			gl.glTexCoord2f(texCoords.left(), texCoords.top());
			gl.glVertex3f(0, height, 0.0f); 
		}
		else
		{
			// x scale factor of window vs. texture
			float wScale = (float) width / (float) this.width;
			// y scale factor of window vs. texture
			float hScale = (float) height / (float) this.height;
			
			float borderScale;
			if (fitMode == FitMode.NORMAL) { // zoom out -> image fits inside rendering area (with black border when needed)
				borderScale = Math.min(wScale, hScale);
			}
			else { // fill up whole area (one axis can become bigger than rendering area)
				// FILL makes one axis overflow, so dx or dy goes negative and the image is cropped
				// at the viewport edge.
				borderScale = Math.max(wScale, hScale);
			}
			// For example, a 1000x500 image in an 800x800 area under NORMAL uses scale 0.8, which
			// gives dx 0 and dy 200.
			float dx = 0.5f * (width - (this.width * borderScale)); 
			float dy = 0.5f * (height - (this.height * borderScale));
			
			gl.glTexCoord2f(texCoords.left(), texCoords.bottom());
			gl.glVertex3f(dx, dy, 0.0f); 
			gl.glTexCoord2f(texCoords.right(), texCoords.bottom());
			gl.glVertex3f(width - dx, dy, 0.0f); 
			gl.glTexCoord2f(texCoords.right(), texCoords.top());
			gl.glVertex3f(width - dx, height - dy, 0.0f); 
			gl.glTexCoord2f(texCoords.left(), texCoords.top());
			gl.glVertex3f(dx, height - dy, 0.0f); 
		}  
		gl.glEnd();
	}	
	
	
	public final boolean isLoaded()
	{
		if (texture != null)
			return true;
		else
			return false;
	}
	
	
	/**
	 * The result is cached until setImage clears it. Fully transparent pixels add 0 but still
	 * count in the divisor, which makes the average darker.
	 */
	private Color computeAverageColor()
	{
		try
		{
			if (averageColor == null)
			{
				int totalHeight = image.getHeight();
				int totalWidth = image.getWidth();
				
				int[] pixelRed = new int[totalHeight * totalWidth];
				int[] pixelGreen = new int[totalHeight * totalWidth];
				int[] pixelBlue = new int[totalHeight * totalWidth];
				
				int argb = 0;
				for(int rgb, i, j = 0; j < totalHeight; j++)
				{
					// Loop through all the pixels in image
					for (i = 0; i < totalWidth; i++)
					{
						image.getColorModel();

						argb = totalWidth * j + i; 

						// only pixels that are not fully transparent are counted
						rgb = image.getRGB(i, j);
						if ((rgb >>> 24) > 0)
						{
							pixelRed[argb] = (rgb >> 16) & 0xFF;
							pixelGreen[argb] = (rgb >> 8) & 0xFF;
							pixelBlue[argb] = rgb & 0xFF;
						}
					}
				} 

				// Long sums stay in range even for very large images.
				long sumRed = 0, sumGreen = 0, sumBlue = 0;

				// Sum up Red Blue and Green:
				for (int i = 0; i < pixelRed.length; i++)
				{
					sumRed = sumRed + pixelRed[i];
					sumGreen = sumGreen + pixelGreen[i];
					sumBlue = sumBlue + pixelBlue[i];
				}

				// Division by zero for an empty image is caught below and returns magenta.
				averageColor = new Color(
						(int) (sumRed / pixelRed.length), 
						(int) (sumGreen / pixelGreen.length), 
						(int) (sumBlue / pixelBlue.length));			
			}
			
			return averageColor;
		}
		catch (Exception e) {
			logger.log(Level.WARNING, "", e);
			return new Color(255, 0, 255);
		}
	}	
	
	/**
	 * Returns black or white color depending on the luma of the average color
	 */
	public final Color getContrastColor()
	{
		Color avgColor = computeAverageColor();
		
        int[] yiq = new int[3];

        int r = avgColor.getRed();
        int g = avgColor.getGreen();
        int b = avgColor.getBlue();
        
        // This is the YIQ luma, on a scale of 0 to 255. i and q are worked out but not used.
        int y = (int) (0.299 * r + 0.587 * g + 0.114 * b);
        int i = (int) ((b - y) * 0.492f);
        int q = (int) ((r - y) * 0.877f);
        yiq[0] = y;
        yiq[1] = i;
        yiq[2] = q;
        
        int threshold = 128;

        // Set the color based on the luma of the background.
        // The luma is stored in the y variable.
        if (yiq[0] > threshold) {
            return new Color(0, 0, 0);
        } else {
            return new Color(255, 255, 255);
        }
	}
	
}
