package solvato;

import javax.swing.SwingWorker;

/**
 * A background task that works on one track; its result tells whether the work succeeded. The track
 * is public, so others can see which track a deck is loading (e.g. the wait list skips a track the
 * other deck is still loading).
 */
public abstract class ModelWorker extends SwingWorker<Boolean, Object> {

    /** The track this task works on. */
    public final KaraokeSinger model;

    /**
     * model is final, so a worker stays bound to the same track for its whole life.
     */
    protected ModelWorker(KaraokeSinger model) {
        this.model = model;
    }
}
