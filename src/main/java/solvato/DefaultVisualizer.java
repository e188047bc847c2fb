package solvato;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.nio.FloatBuffer;

/**
 * The built-in visual: spectrum bars that flash with the beat. It needs no shader.
 */
public final class DefaultVisualizer implements Visualizer {

    private static final int BANDS = 64;

    private final float[] bars = new float[BANDS];
    private float beatIntensity;
    private int width;
    private int height;

    @Override
    public final void reshape(GLAutoDrawable glad, int x, int y, int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public final void init(GLAutoDrawable drawable) {
        drawable.getGL().getGL2().glClearColor(0f, 0f, 0f, 1f);
    }

    /**
     * Bars rise at once and fall by a fifth per frame, so short peaks stay visible.
     */
    @Override
    public final void updateAudio(float level, float levelR, double second, float freqL,
            float freqR, FloatBuffer waveformL, FloatBuffer waveformR) {
        // The right level drives the beat flash, and only the left waveform feeds the bars.
        beatIntensity = levelR;
        if (waveformL == null) {
            return;
        }
        // Bars past the buffer's limit are not touched and keep their last height.
        int n = Math.min(BANDS, waveformL.limit());
        for (int i = 0; i < n; i++) {
            // The 0.45 power lifts quiet values, so 0.1 becomes about 0.35. Negative values count
            // as 0, and the result is capped at 1.
            float v = Math.min(1f, (float) Math.pow(Math.max(0f, waveformL.get(i)), 0.45));
            // A peak of 1 falls to 0.8, then 0.64, then 0.51 over the following frames.
            bars[i] = Math.max(v, bars[i] * 0.8f);
        }
    }

    @Override
    public final void display(GLAutoDrawable drawable) {
        GL2 gl = drawable.getGL().getGL2();

        gl.glClear(GL2.GL_COLOR_BUFFER_BIT);
        gl.glMatrixMode(GL2.GL_PROJECTION);
        gl.glLoadIdentity();
        gl.glOrtho(0, width, 0, height, -1, 1);
        gl.glMatrixMode(GL2.GL_MODELVIEW);
        gl.glLoadIdentity();
        gl.glDisable(GL2.GL_TEXTURE_2D);

        // The ortho projection maps one unit to one pixel. At width 640 each bar is 10 px wide,
        // drawn as 8 px between 1-px gaps.
        float barWidth = width / (float) BANDS;
        gl.glBegin(GL2.GL_QUADS);
        for (int i = 0; i < BANDS; i++) {
            float x = i * barWidth;
            float h = bars[i] * height;
            gl.glColor4f(0.2f + beatIntensity * 0.8f, 0.4f, 1f - i / (float) BANDS, 1f);
            gl.glVertex2f(x + 1, 0);
            gl.glVertex2f(x + barWidth - 1, 0);
            gl.glVertex2f(x + barWidth - 1, h);
            gl.glVertex2f(x + 1, h);
        }
        gl.glEnd();
    }

    @Override
    public final boolean isAudioReactive() {
        return true;
    }

    @Override
    public final void release(GL2 gl) {
    }
}
