/*
 * Renders a fragment shader over a quad filling the viewport, and when the source mentions
 * iChannel0 it also feeds the shader a 64 by 2 luminance texture of audio data. init must run on
 * the GL thread before display, because it compiles the program and creates the texture that
 * updateAudio fills and display uploads. updateAudio only writes into the texture's CPU-side
 * buffer. display uploads that buffer, advances the shader clock by one frame at the current fps,
 * sets the time, beat and date uniforms and draws the quad, then restores the saved colour, depth
 * and viewport state.
 */
package solvato;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.util.texture.Texture;
import com.jogamp.opengl.util.texture.TextureData;
import com.jogamp.opengl.util.texture.TextureIO;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.logging.Logger;

/**
 * Visualizer that renders a fragment shader, optionally fed with audio data
 * through iChannel0.
 */
public final class ShaderVisualizer implements GLEventListener, Visualizer {

    private ShaderProgram program;
    private float time;
    private int width;
    private int height;
    private float beatIntensity;
    private double globalTime;
    private float fps = 30f;
    private TimeZone timeZone;
    private Calendar calendar;
    private Texture audioTexture;
    private TextureData audioTextureData;
    /**
     * Decided once from the shader text in the constructor; it gates texture creation, the audio
     * update and the upload in display.
     */
    private boolean usesAudioChannel = false;
    private float smoothing = 0.5f;

    public ShaderVisualizer(String shader) {
        Logger.getLogger(getClass().getName());

        // Pass-through vertex shader that hands the texture coordinate and vertex colour on to the
        // fragment shader.
        String defaultVertexShader = "varying vec4 vColor;\n\n"
                + "void main(void)\n"
                + "{\n"
                + "   gl_Position = ftransform(); //gl_ModelViewProjectionMatrix * gl_Vertex;\n"
                + "   gl_TexCoord[0]  = gl_MultiTexCoord0;\n"
                + "   vColor = gl_Color;\n"
                + "}";

        usesAudioChannel = shader.contains("iChannel0");

        program = new ShaderProgram(shader, defaultVertexShader);
    }

    @Override
    public final void init(GLAutoDrawable drawable) {

        GL2 gl = drawable.getGL().getGL2();
        new GLU();

        gl.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
        gl.glClearDepth(1.0f);
        gl.glHint(GL2.GL_PERSPECTIVE_CORRECTION_HINT, GL2.GL_NICEST);
        gl.glShadeModel(GL2.GL_SMOOTH);

        program.init(drawable);

        if (usesAudioChannel) {
            // row 0: spectrum bands, row 1: waveform
            ByteBuffer data = Buffers.newDirectByteBuffer(64 * 2);
            // Width 64 and height 2 give one byte per texel, so the 128-byte buffer is filled
            // exactly; mipmaps, border and compression are off.
            audioTextureData = new TextureData(gl.getGLProfile(), 
                    GL2.GL_LUMINANCE, 64, 2, 0, 
                    GL2.GL_LUMINANCE, GL2.GL_UNSIGNED_BYTE, false, false, false, 
                    data, null);
            audioTexture = TextureIO.newTexture(audioTextureData);

            // Points the shader's sampler at texture unit 0.
            program.setUniform(gl, "iChannel0", 0);
        }
    }

    @Override
    public final void updateAudio(float avgVol, float beatIntensity, 
            double globalTime, float beatTimer, float fps, 
            FloatBuffer bands, FloatBuffer wave) {
        
        this.beatIntensity = beatIntensity;
        this.globalTime = globalTime;
        this.fps = fps;
        
        if (usesAudioChannel && audioTextureData != null) {
            double lastVal;
            ByteBuffer data = (ByteBuffer) audioTextureData.getBuffer();
            for (int i = 0; i < 64; i++) {
                for (int j = 0; j <= 0; j++) {
                    // Example: a band of 1.0 gives 1.0^0.45 * 512 = 512; with a previous byte of
                    // 100 the blend below is 50 + 256 = 306, which clamps to 255.
                    double val = Math.pow(bands.get(i), 0.45) * 512;
                    // Averages half the previous byte with half the new value to smooth changes
                    // from frame to frame. The stored byte is read back as unsigned.
                    val = ((data.get(i) & 0xFF) * 0.5) + (val * 0.5);
                    // The value is clamped to 0..255 so the cast to byte keeps it intact.
                    val = Math.max(0, Math.min(val, 255));
                    data.put(i, (byte) val);
                }
            }
            // The waveform row starts from the midpoint value 128, so the first sample is blended
            // with the centre line.
            lastVal = 512/4;
            for (int i = 0; i < 64; i++) {
                // FIXME: float to byte conversion
                double val = wave.get(i);
                // A sample is scaled by 64 and centred on 128, so 0.5 becomes 160; the stored byte
                // is 90 percent of the previous scaled sample plus 10 percent of this one.
                val *= 0.125*512;
                val = Math.max(0, Math.min(128 + val, 512));
                data.put(64 + i, (byte) (lastVal * 0.9 + val * 0.1));
                lastVal = val;
            }

            // Resets the buffer position to zero so the upload in display reads from the start.
            data.rewind();
        }
    }

    @Override
    public final void reshape(GLAutoDrawable drawable, int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void display(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();

        if (usesAudioChannel && audioTextureData != null) {
            // The bytes written by updateAudio reach the GL texture only here, because updateAudio
            // is called without a GL context.
            audioTexture.updateImage(gl, audioTextureData);
        }

        // glPopAttrib at the end restores this state, so the black clear colour and the viewport
        // set below do not carry over to the caller.
        gl.glPushAttrib(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT
                | GL2.GL_VIEWPORT_BIT);

        gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        gl.glClear(GL2.GL_COLOR_BUFFER_BIT | GL2.GL_DEPTH_BUFFER_BIT);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glViewport(0, 0, width, height);
        // Maps one unit to one pixel, so the quad drawn below covers exactly the width by height
        // viewport.
        gl.glOrtho(0, width, 0, height, -1f, 1f);
        gl.glEnable(GL2.GL_TEXTURE_2D);

        program.useWithResolution(gl, width, height);
        // The clock advances per drawn frame rather than by wall time: at 30 fps each call adds
        // about 0.033 seconds.
        time += 1.0 / fps;

        program.setFloatUniform(gl, "time", time);
        program.setFloatUniform(gl, "iGlobalTime", time);

        program.setFloatUniform(gl, "beatIntensity", beatIntensity);

        // iDate: Year, month, day, time in seconds in .xyzw
        if (timeZone == null) {
            timeZone = TimeZone.getDefault();
        }

        if (calendar == null) {
            calendar = Calendar.getInstance(timeZone);
        }

        calendar.setTimeInMillis(System.currentTimeMillis());
        Date date = calendar.getTime();

        // This local shadows the time field and holds seconds since midnight, e.g. 01:02:03 gives
        // 3 + 120 + 3600 = 3723.
        float time = date.getSeconds()
                + 60 * date.getMinutes()
                + 60 * 60 * date.getHours();

        program.setUniform(gl, "iDate",
                (float) date.getYear(),
                (float) date.getMonth(),
                (float) date.getDay(),
                time);

        gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
        gl.glBegin(GL2.GL_QUADS);
        gl.glVertex3f(0, 0, 0);
        gl.glVertex3f(0, height, 0);
        gl.glVertex3f(width, height, 0);
        gl.glVertex3f(width, 0, 0);
        gl.glEnd();

        // The program is unbound before the attributes are popped, so later drawing in this
        // context runs without the shader.
        this.program.unbind(gl);

        gl.glPopAttrib();

    }

    @Override
    public final boolean isAudioReactive() {
        return usesAudioChannel;
    }
    
    @Override
    public final void release(GL2 gl) {
        // Only the program is released here.
        if (this.program != null) {
            program.release(gl);
        }
    }

    @Override
    public final void dispose(GLAutoDrawable drawable) {}
}
