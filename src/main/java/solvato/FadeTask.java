/*
 * Holds the animator that subclasses build in setup. It also keeps its own list of the animation
 * listeners it added, so they can be detached from the animator together. Subclasses override
 * start to configure the animator and then call this start.
 */
package solvato;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Abstract base class implementing common logic for <tt>Fader</tt>-powered
 * features.
 */
public abstract class FadeTask extends AnimationStepListener {
    protected Animator               fader;
    private ArrayList<AnimationListener> listeners = new ArrayList<AnimationListener>(10);

    /**
     * Calls setup before any subclass field initializer or constructor body runs, so setup must
     * not rely on subclass state.
     */
    protected FadeTask() {
        setup();
    }

    /**
     * Override this for initializing the Fader instance.
     */
    protected abstract void setup();

    public void start() {
        fader.start();
    }

    public final void stop() {
        fader.stop();
    }

    public final boolean isRunning() {
        // Returns false when setup left no animator.
        if (fader == null) return false;
        return fader.running;

    }

    public final void addListeners(AnimationListener... listeners) {
        // Listeners added earlier through this method are detached first, so each call replaces
        // the set rather than adding to it.
        removeAllListeners();
        for (AnimationListener listener : listeners) {
            this.listeners.add(listener);
            this.fader.addListener(listener);
        }
    }

    public final void removeListener(AnimationListener listener) {
        listeners.remove(listener);
        // Removal from the animator's list happens under that list's own lock.
        synchronized (fader.listeners) {
            fader.listeners.remove(listener);
        }
    }

    private synchronized void removeAllListeners() {
        for (Iterator<AnimationListener> iter = listeners.iterator(); iter.hasNext();) {
            AnimationListener listener = iter.next();
            iter.remove();
            removeListener(listener);
        }
    }

}
