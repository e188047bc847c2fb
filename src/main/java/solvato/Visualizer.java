package solvato;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;

import java.nio.FloatBuffer;

/**
 * Interface for OpenGL visualizations.
 * 
 */
public interface Visualizer
{
    /**
     * reshape the visualizer's viewport
     * 
     * @param glad
     *            the gl autodrawable
     * @param x
     *            x position
     * @param y
     *            y position
     * @param width
     *            the width
     * @param height
     *            the height
     */
    void reshape(final GLAutoDrawable glad, final int x, final int y,
            final int width, final int height);

    /**
     * initialize the engine
     * 
     * @param drawable
     *            the drawable
     */
    void init(final GLAutoDrawable drawable);

    /**
     * set the frametime values
     * 
     * @param level
     *            the level
     * @param levelR
     *            the level r
     * @param second
     *            the second
     * @param freqL
     *            the freq l
     * @param freqR
     *            the freq r
     * @param waveformL
     *            left waveform
     * @param waveformR
     *            right waveform
     */
    void updateAudio(float level, float levelR, double second, float freqL,
            float freqR, FloatBuffer waveformL, FloatBuffer waveformR);

    /**
     * display it
     * 
     * @param drawable
     *            the drawable
     */
    void display(final GLAutoDrawable drawable);

    /**
     * Returns whether this visualizer reads the audio data passed to updateAudio.
     */
    boolean isAudioReactive();

    /**
     * release its GL resources
     * 
     * @param gl
     *            the gl object
     */
    void release(GL2 gl);
}
