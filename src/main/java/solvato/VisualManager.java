/*
 * Holds the loaded visuals and the current Visualizer, switches between them and draws the current
 * one into a shared framebuffer. setVisual only builds the new visualizer object and raises
 * visualLock. The GL work happens later in initialize, called from render on the GL thread, which
 * releases the previous visualizer, initializes the new one and clears the flag. While the
 * auto-switcher visual is chosen, each player event of type 3 moves to the next non-auto-switching
 * visual in the loaded order, wrapping at the end.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.video.visualization.Visual;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class VisualManager implements PlayerStateListener {

    private final ArrayList<Visual> visuals;
    /**
     * Index of the visual that switchToNextVisual takes next; it wraps to 0 after the last entry.
     */
    private int nextIndex;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    private static VisualManager instance = null;
    public float visualScale = 1f;
    public FramebufferHandle size = new FramebufferHandle();
    public Visualizer visualizer;
    public Boolean visualChanged = new Boolean(false);
    private Boolean visualLock = new Boolean(false);
    private final Object switchLock = new Object();
    public long lastSwitchTime = -1;
    public float fps = 30f;
    public Visualizer previousVisualizer = null;
    public Integer frameCount = new Integer(0);
    /** Set while the visualizer has rendered into size; VideoScreen then draws that texture at alpha. */
    public boolean active;
    public float alpha;
    private boolean autoSwitching;

    private VisualManager() {
        visuals = VisualRepository.getInstance().loadAllVisuals();
        nextIndex = 0;
        
        setVisual(SystemPreferences.getInstance().getVisual(), false);
        
        try {
            PlayerEventDispatcher.getInstance().addListener(this, 0, true);
        } catch (PrioException ex) {
            // A failed registration is only logged; the manager then receives no player events, so
            // the auto-switcher does not advance.
            logger.log(Level.WARNING, "", ex);
        }
    }

    public static synchronized VisualManager getInstance() {
        if (instance == null) {
            instance = new VisualManager();
        }
        return instance;
    }

    public final void setVisual(Visual v, boolean fromUser) {
        // All callers lock on the same final object, shared with initialize.
        synchronized (switchLock) {
            if (visualChanged) {
                visualChanged = false;
            }

            if (fromUser) {
                autoSwitching = false;
            }

            if (visualizer != null) {
                // The replaced visualizer is kept until initialize can release its GL resources on
                // the GL thread.
                previousVisualizer = visualizer;
            }

            if (v.getType().equals("DefaultVisualizer")) {
                this.visualizer = new DefaultVisualizer();
            } else if (v.getType().equals("AutoSwitcherVisualizer")) {
                // Java monitors are reentrant, so the nested setVisual call on the same lock does
                // not block.
                switchToNextVisual();
                autoSwitching = true;
            } else {
                this.visualizer = new ShaderVisualizer(v.getParameter());
            }

            if (!visualChanged) {
                synchronized (switchLock) {
                    // visualLock tells initialize that a new visualizer is waiting for GL setup.
                    visualLock = true;
                    visualChanged = true;
                }
            }
        }
    }

    private void switchToNextVisual() {
        // go to the next visual, if it is not an autoswitching visual
        for (int i = 0; i < visuals.size(); i++) {
            Visual next = visuals.get(nextIndex++);
            if (nextIndex > visuals.size() - 1) {
                nextIndex = 0;
            }
            if (!next.getType().equals("AutoSwitcherVisualizer")) {
                setVisual(next, false);
                return;
            }
        }
    }

    public void initialize(GLAutoDrawable drawable) {

        synchronized (switchLock) {
            if (visualLock != true) {
                // nothing to initialize
                return;
            }
            if (drawable != null) {

                if (previousVisualizer != null) {
                    if (drawable.getGL() != null
                            && drawable.getGL().getGL2() != null) {
                        previousVisualizer.release(drawable.getGL().getGL2());
                    }
                    previousVisualizer = null;
                }

                visualizer.init(drawable);

                drawable.getGL().getGL2();

                if (visualChanged && visualizer != null) {
                    // available at the next rendering call
                    visualizer.reshape(drawable, 0, 0, size.width, size.height);
                }
            }
            // Cleared even when drawable is null, so the pending setup is then dropped.
            visualLock = false;
        }
    }

    /**
     * Renders the visualizer into the framebuffer size, scaled by visualScale from the given
     * screen size. Runs on the GL thread of drawable, whose context the screens share; they then
     * draw the framebuffer's texture while active is set.
     */
    public final void render(GLAutoDrawable drawable, int width, int height) {
        GL2 gl = drawable.getGL().getGL2();
        // Example: an 800 by 600 screen at visualScale 0.5 gives 400 by 300; max keeps each side
        // at least 1 pixel.
        int scaledWidth = Math.max(1, Math.round(width * visualScale));
        int scaledHeight = Math.max(1, Math.round(height * visualScale));
        // Allocation comes before initialize, so a newly set visualizer is reshaped to the current
        // size.
        boolean resized = size.allocate(gl, scaledWidth, scaledHeight);

        initialize(drawable);
        if (visualizer == null) {
            return;
        }
        if (resized) {
            // An existing visualizer is reshaped only when the framebuffer actually changed size.
            visualizer.reshape(drawable, 0, 0, size.width, size.height);
        }

        size.bind(gl);
        visualizer.display(drawable);
        // Rebinds the default framebuffer so later drawing in this context goes to the screen
        // again.
        gl.glBindFramebuffer(GL2.GL_FRAMEBUFFER, 0);
        // the screens read the texture from their own contexts
        gl.glFlush();
        active = true;
    }

    @Override
    public final void playerStateChanged(PlayerEvent event) {
        if (autoSwitching
                && event.type == 3) {
            switchToNextVisual();
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener destination) {}
}
