package solvato;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLException;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureCoords;
import com.jogamp.opengl.util.texture.awt.AWTTextureIO;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * A visualizer that renders glowing particles with OpenGL.
 * 
 */
public final class GlowParticleScreen implements Visualizer
{
    // whether init() has already been done
    private boolean initialized = false;
    // texture used by the particles
    private Texture texture;
    /**
     * Texture coordinate bounds of the loaded image, used for the main quads.
     */
    private float texTop, texBottom, texLeft, texRight;
    // camera settings...
    private static float cameraZ = -15.0f;
    /**
     * These fields are static, so the camera, mirroring and spin are shared by all instances.
     * Every instance's render advances the same spin.
     */
    private static float tiltAngle = 90.0f;
    // whether this visualizer is in mirror mode
    private static boolean mirrored = true;
    // array of particles that are flying around
    private Particle[] particles = new Particle[50];
    // rotation of the whole particle plane
    private static float spin = 0.0f;
    // gl utilities
    private GLU glu;
    /**
     * time value passed to updateAudio, used to advance the animation
     */
    private double frameTime;
    /**
     * viewport size from the last reshape
     */
    private int width;
    /**
     * Zero until the first reshape. Rendering before that makes the aspect ratio 0/0, which is
     * NaN.
     */
    private int height;

    /**
     * Callback for resizing view
     */
    @Override
    public final void reshape(final GLAutoDrawable glad, final int x,
            final int y, final int width, final int height)
    {
        // Only stored here; the viewport is applied on each render.
        this.width = width;
        this.height = height;
    }

    /**
     * Initialization of all the opengl texture stuff
     */
    @Override
    public final void init(final GLAutoDrawable drawable)
    {
        // Runs once per instance; later calls do nothing.
        if (!initialized)
        {
            // Get a gl object from the drawable
            GL2 gl = drawable.getGL().getGL2();
            // init our glu object for later use
            glu = new GLU();

            // Set the background color for clearing the view
            // with black color here
            gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

            // Set the clear value of the depth buffer
            gl.glClearDepth(1.0f);

            // init the depth test
            gl.glEnable(GL.GL_DEPTH_TEST);
            // LEQUAL lets a quad pass the depth test at the same depth as one drawn earlier, such
            // as the mirrored quad at the same position.
            gl.glDepthFunc(GL.GL_LEQUAL);

            // Set a good perspective view
            gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL.GL_NICEST);

            // Enable smooth shading to get a 3D effect
            gl.glShadeModel(GL2.GL_SMOOTH);

            // load the texture we are going to use for the particles
            try
            {
                // Loaded from the classpath, so the image must be packaged with the classes.
                BufferedImage img_glow256 = ImageIO.read(this.getClass()
                        .getResource("/res/pics/widgets/video/glow256.png"));
                texture = AWTTextureIO.newTexture(GLProfile.getDefault(),
                        img_glow256, false);
                // Set texture parameters
                gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER,
                        GL.GL_LINEAR);
                gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER,
                        GL.GL_LINEAR);

            }
            catch (GLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }

            // Get the texture parameters
            TextureCoords texCoords = texture.getImageTexCoords();
            texTop = texCoords.top();
            texBottom = texCoords.bottom();
            texLeft = texCoords.left();
            texRight = texCoords.right();

            // Enable the texture
            texture.enable(gl);
            // Get the texture and bind it
            texture.bind(gl);
            // Enable texture mapping
            gl.glEnable(GL.GL_TEXTURE_2D);
            // Enable transparency with blending
            gl.glEnable(GL.GL_BLEND);
            // Set the blending function
            gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

            // init the particles
            for (int x = 0; x < particles.length; x++)
            {
                particles[x] = new Particle();
                // Spreads particles evenly over [0, 5) in steps of 0.1; particle 10 starts at 1.0.
                // The range matches the wrap by 5 in render.
                particles[x].x = ((float) x / (float) particles.length)
                        * 5.0f;
            }
            initialized = true;
        }
    }

    /**
     * Stores the time value used to advance the animation.
     */
    @Override
    public final void updateAudio(float level, float levelR, double second,
            float freqL, float freqR, FloatBuffer waveformL,
            FloatBuffer waveformR)
    {
        // Only the time value is used; levels, frequencies and waveforms are ignored.
        frameTime = second;
    }

    /**
     * Display callback, just display the particles...
     */
    @Override
    public final void display(final GLAutoDrawable drawable)
    {
        GL2 gl = drawable.getGL().getGL2();

        render(gl, width, height, frameTime);
    }

    /**
     * Renders our particle visualizer on the screen
     * 
     * @param gl
     *            gl object
     * @param width
     *            width of the viewport
     * @param height
     *            height of the viewport
     * @param frameTime
     *            time value used to advance the animation
     */
    private void render(final GL2 gl, final int width, final int height,
            final double frameTime)
    {
        // Texturing and additive blending are set again every frame, so the frame does not depend
        // on state left by other drawing.
        gl.glEnable(GL.GL_TEXTURE_2D);
        gl.glEnable(GL.GL_BLEND);
        gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE);

        // Saves color-buffer (including blending), viewport and depth state, restored by
        // glPopAttrib at the end. Matrices are not saved.
        gl.glPushAttrib(GL.GL_COLOR_BUFFER_BIT | GL2.GL_VIEWPORT_BIT
                | GL.GL_DEPTH_BUFFER_BIT);

        // Set up the 3D projection and viewport.
        float ratio = (float) width / (float) height;
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        glu.gluPerspective(45.0f, ratio, 1.0f, 100.0f);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glOrtho(0, 1, 0, 1, -1, 1);
        // Uses the size from the last reshape.
        gl.glViewport(0, 0, width, height);

        // Use the texuture for the particles
        texture.enable(gl);
        texture.bind(gl);

        // Clear depth and color buffer for rendering
        gl.glClear(GL.GL_DEPTH_BUFFER_BIT | GL.GL_COLOR_BUFFER_BIT);

        // Walk through all the particles and update their locations
        for (int x = 0; x < particles.length; x++)
        {
            Particle p = particles[x];
            // Each particle's transform starts from identity. Rotating by angle about y, moving
            // out by x and rotating back places the particle on a circle of radius x in the tilted
            // plane, while its quad still faces the camera.
            gl.glLoadIdentity();
            gl.glTranslatef(0, 0, cameraZ);
            gl.glRotatef(tiltAngle, 1, 0, 0);
            gl.glRotatef(p.angle, 0, 1, 0);
            gl.glTranslatef(p.x, 0, 0);
            gl.glRotatef(-p.angle, 0, 1, 0);
            gl.glRotatef(-tiltAngle, 1, 0, 0);
            gl.glRotatef(spin, 0, 0, 1);
            // Color bytes above 127 are negative in Java, but glColor4ub reads them as unsigned,
            // so (byte) 0xFF is full alpha.
            gl.glColor4ub(p.red, p.green, p.blue, (byte) 0xFF);
            // draw the particle
            gl.glBegin(GL2.GL_QUADS);
            gl.glTexCoord2f(texLeft, texBottom);
            gl.glVertex3f(-1.0f, -1.0f, 0.0f);
            gl.glTexCoord2f(texRight, texBottom);
            gl.glVertex3f(1.0f, -1.0f, 0.0f);
            gl.glTexCoord2f(texRight, texTop);
            gl.glVertex3f(1.0f, 1.0f, 0.0f);
            gl.glTexCoord2f(texLeft, texTop);
            gl.glVertex3f(-1.0f, 1.0f, 0.0f);
            gl.glEnd();

            if (mirrored)
            {
                // The mirrored quad reuses the same transform but takes the color of the particle
                // at the opposite index: particle 0 uses particle 49's color.
                gl.glColor4ub(particles[particles.length - x - 1].red,
                        particles[particles.length - x - 1].green,
                        particles[particles.length - x - 1].blue, (byte) 0xFF);

                gl.glBegin(GL2.GL_QUADS);
                // Fixed 0..1 coordinates flipped vertically, unlike the image bounds used for the
                // main quad.
                gl.glTexCoord2f(0, 1);
                gl.glVertex3f(-1.0f, -1.0f, 0.0f);
                gl.glTexCoord2f(1, 1);
                gl.glVertex3f(1.0f, -1.0f, 0.0f);
                gl.glTexCoord2f(1, 0);
                gl.glVertex3f(1.0f, 1.0f, 0.0f);
                gl.glTexCoord2f(0, 0);
                gl.glVertex3f(-1.0f, 1.0f, 0.0f);
                gl.glEnd();
            }

            // spin the whole particle plane
            double delta = frameTime / 6000d * 2d;
            // Spin advances once per particle, i.e. 50 × delta per frame, so each particle sees a
            // slightly different spin. Below, particle x turns x/50 degrees per frame: particle 0
            // never turns and particle 25 turns 0.5.
            spin += delta;

            // rotate the particle system
            p.angle += (x / (float) particles.length);
            // move all the particles to left
            p.x -= delta;

            // reset particle position
            if (p.x < 0)
            {
                // The wrap keeps the overshoot, so x = -0.02 becomes 4.98, and the particle gets a
                // new random color. If delta exceeds 5, x stays negative and wraps again on the
                // next frame.
                p.x += 5;
                p.red = (byte) p.random.nextInt(256);
                p.green = (byte) p.random.nextInt(256);
                p.blue = (byte) p.random.nextInt(256);
            }
        }
        gl.glPopAttrib();
    }

    /**
     * Always returns false.
     */
    @Override
    public final boolean isAudioReactive()
    {
        // Only the time value of updateAudio is used.
        return false;
    }

    /**
     * Disposes the texture.
     */
    @Override
    public final void release(GL2 gl)
    {
        // The texture is null if init never ran or loading failed before it was created.
        if (texture != null)
        {
            texture.disable(gl);
            texture.destroy(gl);
        }
    }

    /**
     * Internal particle object class
     * 
     */
    final class Particle
    {
        /**
         * Color components are stored as bytes from random values 0..255; glColor4ub reads them as
         * unsigned.
         */
        public byte red;
        public byte green;
        public byte blue;
        /**
         * position in x direction
         */
        public float x;
        /**
         * rotation angle along the y axis
         */
        public float angle;
        /**
         * Random number generator...
         */
        Random random = new Random();

        public Particle()
        {
            // All particles start at angle 0; init sets their x positions.
            angle = 0.0f;
            red = (byte) random.nextInt(256);
            green = (byte) random.nextInt(256);
            blue = (byte) random.nextInt(256);
        }
    }
}
