package solvato;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.plaf.ButtonUI;

import org.jdesktop.swingx.util.GraphicsUtilities;

public class ImageUtils {
	
	/**
	 * Picks the loader in loadBufferedImage: 2 uses GraphicsUtilities, 0 ImageIO, 3 ImageIcon, and
	 * any other value the MediaTracker path.
	 */
	private static int loadMode = 3;
	
	private static Logger logger = Logger.getLogger(ImageUtils.class.getName());
	
	private static boolean cacheEnabled = false;
	
	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}
	
	/**
	 * Caching stays disabled regardless of the argument.
	 * 
	 * @param cacheEnabled ignored
	 */
	public static void setCacheEnabled(boolean cacheEnabled) {
		ImageUtils.cacheEnabled = false;
	}
	
	public static BufferedImage createCompatibleImage(int w, int h, int transparency) {
		return createCompatibleImageOn(null, w, h, transparency);
	}
	
	public static BufferedImage loadImage(URL imageUrl) {
		return loadTrackedImage(imageUrl);
	}
	
	public static Image toImage(URL imageUrl) {
		return new ImageIcon(imageUrl).getImage();
	}

    /**
     * Loads a <code>BufferedImage</code> object.
     *
     * @param imageUrl location of the image that has to be loaded.
     *
     * @return <code>BufferedImage</code> object representing the image.
     * <code>null</code> if the image could not be loaded.
     */
    public static BufferedImage loadBufferedImage(URL imageUrl)
    {
	BufferedImage bufferedImage = null;

	if (cacheEnabled)
	{
	    bufferedImage = SkinImageCache.getCachedImage(imageUrl);

	    if (bufferedImage == null)
	    {
		try
		{
		    bufferedImage = GraphicsUtilities.loadCompatibleImage(imageUrl);
		    SkinImageCache.putCachedImage(imageUrl, bufferedImage);
		} catch (IOException e)
		{
		    logger.log(Level.WARNING, "", e);
		}
	    }
	} else
	{
		// Only the GraphicsUtilities branch returns early on failure; the other branches log or
		// throw inside their own helpers.
		if (loadMode == 2) {
		    try
		    {
			bufferedImage = GraphicsUtilities.loadCompatibleImage(imageUrl);
		    } catch (IOException e)
		    {
			logger.log(Level.WARNING, "", e);
			return null;
		    }
		}
		else if (loadMode == 0) {
			bufferedImage = readImage(imageUrl);
		} else if (loadMode == 3) {
			// ImageIcon waits until the image is loaded, so its width and height are known before
			// it is copied.
			Image img = new ImageIcon(imageUrl).getImage();
			bufferedImage = toBufferedImage(img, false);
		} else {
			bufferedImage = loadTrackedImage(imageUrl);
		}
	}

	return bufferedImage;
    }

	private static BufferedImage readImage(URL imageUrl) {
		BufferedImage bufferedImage = null;
		try {
			Image m = ImageIO.read(imageUrl);		
			bufferedImage = toBufferedImage(m, false);
		} catch (IOException e) {
		    logger.log(Level.WARNING, "", e);
		    bufferedImage = null;		    
		}
		return bufferedImage;
	}

	/**
	 * Blocks until the image is loaded, then copies it into a compatible image of type 3,
	 * Transparency.TRANSLUCENT, so alpha is kept. Flushing the source afterwards is possible
	 * because the copy holds the pixels.
	 */
	private static BufferedImage loadTrackedImage(URL imageUrl) {
		Image img = Toolkit.getDefaultToolkit().getImage(imageUrl);

		/* Wait until the image is fully loaded. */
		MediaTracker mediaTracker = new MediaTracker(new JLabel(""));
		// MediaTracker needs a component; a throwaway label serves.
		mediaTracker.addImage(img, 0);
		try
		{
		    // On interruption the wait ends early, and the copy uses whatever has been loaded by
		    // then.
		    mediaTracker.waitForAll();
		} catch (InterruptedException e)
		{
		    logger.log(Level.WARNING, "", e);
		}

		/* Convert to buffered image. */
		BufferedImage bufferedImage = createCompatibleImageOn(null, img.getWidth(null), img.getHeight(null), 3);
		Graphics subImageGraphics = bufferedImage.createGraphics();
		subImageGraphics.drawImage(img, 0, 0, null);
		subImageGraphics.dispose();

		// cleanup
		img.flush();

		return bufferedImage;
	}

	/**
	 * This method returns a buffered image with the contents of an image
	 * 
	 * @param image the image to copy
	 * @param copy ignored, the image is always copied
	 * @return a new compatible image holding the contents
	 */
	public static BufferedImage toBufferedImage(Image image, boolean copy) {
		// A BufferedImage keeps its own transparency; any other image is copied as TRANSLUCENT.
		// The argument copy has no effect on either branch.
		if (image instanceof BufferedImage) {
			BufferedImage result = createCompatibleImageOn(null, image.getWidth(null), image.getHeight(null), ((BufferedImage)image).getTransparency());
			Graphics g = result.createGraphics();
			g.drawImage(image,0,0,null);				
			g.dispose();
			return result;
		} else {
			BufferedImage result = createCompatibleImageOn(null, image.getWidth(null), image.getHeight(null), 3);
			Graphics g = result.createGraphics();
			g.drawImage(image,0,0,null);				
			g.dispose();
			return result;			
		}
	}

	public static BufferedImage copyToBufferedImage(Image image) {
		BufferedImage buffImg = createCompatibleImageOn(null, image.getWidth(null),
				image.getHeight(null), Transparency.TRANSLUCENT);
		Graphics g = buffImg.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		return buffImg;		
	}

	/**
	 * Loads an ImageIcon object from the given URL.
	 * 
	 * @param imageUrl
	 *            The URL where the icon should be loaded from
	 * @return The loaded ImageIcon
	 */
	public static ImageIcon loadImageIcon(URL imageUrl) {
		ImageIcon icon = null;
		if (imageUrl == null) {
			return null;
		}

		// Any exception from loading or copying is logged and gives a null icon instead of
		// propagating.
		try {
			Image img = loadTrackedImage(imageUrl);
			
			icon = new ImageIcon(img);
		} catch (Exception e) {
			icon = null;
			logger.log(
					Level.WARNING,
					new StringBuilder("Image ").append(imageUrl)
							.append("not found!").toString(), e);
		}
		return icon;
	}

	private static BufferedImage createCompatibleImageOn(JComponent component,
			int w, int h, int type) {
		GraphicsConfiguration gc = null;
		if (component != null) {
			gc = component.getGraphicsConfiguration();
		}
		// A component that is null, or has no graphics configuration, falls back to the default
		// screen configuration. Every caller here except captureComponent passes null.
		if (gc == null) {
			gc = GraphicsEnvironment.getLocalGraphicsEnvironment()
					.getDefaultScreenDevice().getDefaultConfiguration();
		}
		return gc.createCompatibleImage(w, h, type);
	}
	
	public static BufferedImage captureComponent(Component comp,
			boolean withLayers) {
		BufferedImage image;
		Dimension size;

		// A component that has not been laid out yet has zero size, so its preferred size is used
		// instead.
		if ((size = comp.getSize()).width == 0 || size.height == 0) {
			size = comp.getPreferredSize();
		}

		if (comp instanceof JComponent) {
			image = createCompatibleImageOn((JComponent) comp, size.width,
					size.height, Transparency.OPAQUE);
		} else {
			// Transparency.OPAQUE is 1, the same value as BufferedImage.TYPE_INT_RGB, so this is
			// an RGB image without alpha.
			image = new BufferedImage(size.width, size.height,
					Transparency.OPAQUE);
		}
		Graphics2D imageGraphics = image.createGraphics();
		comp.paint(imageGraphics);
		imageGraphics.dispose();
		return image;
	}
	
	public static void installButtonUi(MultiFireButton button) {
		if (OperatingSystem.isMac()) {
			try {
				// The Aqua UI is loaded by name, so the class is only needed on the Mac. If it
				// cannot be created, the button falls back to its default UI.
				Class<?> clazz = Class.forName("com.apple.laf.AquaButtonUI");
				button.setUI((ButtonUI)clazz.newInstance());
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
				button.superUpdateUI();
			}
		} else {
			button.superUpdateUI();
		}
	}
	
	public static BufferedImage scaleImage(BufferedImage image, int targetWidth,
			int targetHeight) {
		BufferedImage scaledImage = new BufferedImage(targetWidth, targetHeight, image.getType());
		Graphics2D g = scaledImage.createGraphics();
		// Bicubic interpolation only affects the drawImage call below, which does the scaling.
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		g.drawImage(image, 0, 0, targetWidth, targetHeight, null);
		g.dispose();
		scaledImage.flush();
		
        return scaledImage;
	}
	
	public static ImageIcon loadScaledIcon(String path, boolean transparent) {
		float zoom = ProcessHelper.getScale();		
		
		String resourcePath = ProcessHelper.addScaleSuffix(path);
		URL url = ImageUtils.class.getResource(resourcePath);
		ImageIcon icon = new ImageIcon(url);
		// Sizes are divided by zoom and truncated. For example, zoom 2.0 and a 65 px wide image
		// give 32 px.
		icon.setImage(icon.getImage().getScaledInstance((int)(icon.getIconWidth()/zoom),(int)(icon.getIconHeight()/zoom), Image.SCALE_SMOOTH));
		return icon;
	}
	
	public static BufferedImage loadScaledImage(String path, boolean transparent) {
		float zoom = ProcessHelper.getScale();		
		
		String resourcePath = ProcessHelper.addScaleSuffix(path);
		URL url = ImageUtils.class.getResource(resourcePath);
		BufferedImage img;
		img = ImageUtils.loadImage(url);
		// Same division as loadScaledIcon. For example, zoom 1.5 and a 96 px image give 64 px.
		return scaleImage(img, (int) (img.getWidth() / zoom), (int) (img.getHeight() / zoom));
	}
	
}
