/*
 * Static texture helpers: drawing an immediate-mode quad with padded texture coordinates,
 * uploading a BufferedImage into a new or reused JOGL Texture, loading images from a URL through
 * ImageIO, and recording driver capabilities. detectCapabilities must run with a context current
 * before isPowerOfTwoRequired is meaningful; until then it returns false. Upload and load failures
 * are logged and returned as null rather than thrown.
 */
package solvato;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GL2ES2;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

public class TextureHelper {

    /**
     * The vendor string from the last detectCapabilities call; it is null before the first call.
     */
    private static String vendor;

    private static boolean npotSupported = false;

    private static boolean rectangleSupported = false;

    private static boolean requiresPowerOfTwo = false;

    private static Logger logger = Logger.getLogger(TextureHelper.class.getName());

    /**
     * Draws the rectangle from (x1, y1) to (x2, y2), with top texture coordinates on y1, and binds
     * no texture itself. padfactor pushes the coordinates outward on every side: 0.01 with
     * coordinates 0..1 samples from -0.01 to 1.01, which under clamp-to-edge repeats the edge
     * texels.
     */
    public static void drawTexturedQuad(GL2 gl, float x1, float y1, float x2, float y2, TextureCoords c, float padfactor) {

        gl.glBegin(GL2.GL_QUADS);
        {
            float z = 0.0f;
            gl.glTexCoord2f(c.left() - padfactor, c.top() + padfactor);
            gl.glVertex3f(x1, y1, z);
            
            gl.glTexCoord2f(c.right() + padfactor, c.top() + padfactor);
            gl.glVertex3f(x2, y1, z);
            
            gl.glTexCoord2f(c.right()+ padfactor, c.bottom()- padfactor);
            gl.glVertex3f(x2, y2, z);
            
            gl.glTexCoord2f(c.left() - padfactor, c.bottom() - padfactor);
            gl.glVertex3f(x1, y2, z);
        }
        gl.glEnd();
    }

    /**
     * Creates a new texture object or updates an existing one through reuse.
     * @param gl OpenGL context
     * @param texture existing texture to update, or null to create a new one
     * @param image
     * @return texture or null if creation failed
     */
    public static Texture uploadTexture(GL2 gl, Texture texture, BufferedImage image) {
         
        try {
            
            if (image == null) {
                return null;
            }
            
            if (texture == null) {
            
                // Resets row length and image height to 0 so rows are read as tightly packed at
                // the image width.
                gl.glPixelStorei(GL2.GL_UNPACK_ROW_LENGTH, 0);
                gl.glPixelStorei(GL2.GL_UNPACK_IMAGE_HEIGHT, 0);
                
                // Picks the largest of 8, 4, 2 and 1 that divides the pixel width: 640 gives 8,
                // 642 gives 2, and 641 gives 1.
                if ((image.getWidth() & 0x07) == 0) {
                    gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 8);
                }
                else if ((image.getWidth() & 0x03) == 0) {
                    gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 4);
                }
                else if ((image.getWidth() & 0x01) == 0) {
                    gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 2);
                }
                else {
                    gl.glPixelStorei(GL2.GL_UNPACK_ALIGNMENT, 1);
                }

                // Mipmaps are off, matching the linear filters set below.
                texture = AWTTextureIO.newTexture(GLProfile.getDefault(), image, false);

                texture.setTexParameteri(gl, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_LINEAR);
                texture.setTexParameteri(gl, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
                texture.setTexParameteri(gl, GL2.GL_TEXTURE_WRAP_S, GL2.GL_CLAMP_TO_EDGE);
                texture.setTexParameteri(gl, GL2.GL_TEXTURE_WRAP_T, GL2.GL_CLAMP_TO_EDGE);
                
            } else {
                // On this path new data replaces the existing texture's contents, while
                // pixel-store settings and texture parameters are left as they are.
                texture.updateImage(gl, AWTTextureIO.newTextureData(GLProfile.getDefault(), image, false));
            }

            return texture;
        }
        catch(GLException ex) {
            logger.log(Level.WARNING, "Error while (re)loading texture", ex);
        }
        catch(OutOfMemoryError ex) {
            logger.log(Level.WARNING, "Error while (re)loading texture" + ex);
        }

        return null;
    }
    
    /**
     * Loads an image from the given URL using ImageIO.
     * @param iconUrl location of the image
     * @return image or null in case of an error
     */
    public static BufferedImage loadImage(URL iconUrl) {
        
        BufferedImage image = null;
        
        InputStream is = null;
        // If the URL cannot be opened, the error is logged and null is returned.
        try {
            is = iconUrl.openStream();
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return image;
        }
        
        if (is != null) {
            // The stream is closed here after reading; an error on close is only logged.
            image = readImage(is);
            try {
                is.close();
            } catch (IOException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        } 
        
        return image;
    }
    
    private static BufferedImage readImage(InputStream inputStream) {

        BufferedImage img = null;

        ImageInputStream stream = null;
        try {
            stream = ImageIO.createImageInputStream(inputStream);
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return null;
        }

        if (stream != null) {
            // Tries each reader ImageIO offers for the stream in turn and stops at the first that
            // decodes image 0. Every reader is disposed after its attempt, whether it succeeded or
            // not.
            Iterator iter = ImageIO.getImageReaders(stream);
            while (iter.hasNext()) {
                ImageReader reader = (ImageReader) iter.next();
                reader.setInput(stream);
                try {
                    img = reader.read(0);
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                } finally {
                    reader.dispose();
                }
                if (img != null) {
                    break;
                }
            }
        }
        
        // Failures on close are ignored, and whatever image was decoded is still returned.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch(IOException ex) {
        
        }
        
        return img;
    }
    
    /**
     * Must be called with a context current, and before isPowerOfTwoRequired is consulted.
     */
    public static void detectCapabilities(GL gl) {
        
        gl.glGetString(GL.GL_VERSION);
        if(gl instanceof GL2ES2) {
            gl.glGetString(GL2ES2.GL_SHADING_LANGUAGE_VERSION);
        }
        vendor = gl.glGetString(GL.GL_VENDOR);
        gl.glGetString(GL.GL_RENDERER);
        
        gl.glGetString(GL.GL_EXTENSIONS).replaceAll(" ", "\n");
        
        // Non-power-of-two support needs both JOGL's check and the ARB extension.
        npotSupported = gl.isNPOTTextureAvailable() && gl.isExtensionAvailable("GL_ARB_texture_non_power_of_two");
        rectangleSupported = gl.isExtensionAvailable("GL_ARB_texture_rectangle");
        
        // Power-of-two textures are required when either NPOT or rectangle textures are missing,
        // when the vendor string contains the checked substring, or when the setting forces it.
        requiresPowerOfTwo = !npotSupported || !rectangleSupported
                || vendor.contains("ATI")
                || ConfigProperties.getBooleanProperty("settings.video.force_power_of_two", false);
    }
    
    /**
     * Returns true if textures should be power-of-two-sized.
     * @return true if quad textures should be power-of-two-sized
     */
    public static boolean isPowerOfTwoRequired() {
        return requiresPowerOfTwo;
    }
}
