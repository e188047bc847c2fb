package solvato;

import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.net.URL;

/**
 * Image data.
 * 
 */
public final class ImageData
{
    // =====================================================================================
    // References
    // =====================================================================================

    public Image image;

    /**
     * This is the rendered result from ImageEditorDialog; ImageChooserPanel prefers it over image
     * and url.
     */
    public BufferedImage bufferedImage;

    public URL url;

    public Point2D location;

    /**
     * A null scale makes the editor fit the image to its view instead of applying a zoom.
     */
    public Double scale = 1.0;

    // =====================================================================================
    // Constructor section
    // =====================================================================================

    /**
     * Creates a new instance.
     * 
     * @param image an image
     * @param location image location
     * @param scale scale of the value 1.0 (100%)
     * @param url URL
     */
    public ImageData(Image image, Point2D location, Double scale, URL url)
    {
        this.image = image;
        this.location = location;
        this.scale = scale;
        this.url = url;
    }

    @Override
    public Object clone() throws CloneNotSupportedException
    {
        // clone returns a shallow copy; the Image, location and URL are shared, not duplicated.
        return copy();
    }

    public ImageData copy()
    {
        return new ImageData(image, location, scale, url);
    }
}
