package solvato;

/**
 * Fades the overlay in and runs the callbacks when done.
 */
public final class LoadingOverlayFadeInListener implements AnimationListener
{
    /**
     * Callbacks run in array order once the fade-in ends; the array must not be null.
     */
    private LoadingOverlay owner;
    private Runnable[] callbacks;

    public LoadingOverlayFadeInListener(LoadingOverlay protectedOwner, Runnable[] protectedCallbacks)
    {
		super();
		this.owner = protectedOwner;
        // The array is kept by reference; changes made to it before the fade ends change which
        // callbacks run.
        this.callbacks = protectedCallbacks;
    }

    @Override
    public final void timingEvent(float fraction)
    {
        // Alpha rises linearly to 0.8 at most, e.g. fraction 0.5 gives 0.4.
        owner.overlayPanel.setAlpha(0.8f * fraction);
    }

    @Override
    public final void begin()
    {
        // Reset to near zero before showing so the overlay does not flash at its previous alpha.
        owner.overlayPanel.setAlpha(0.00000001f);
        owner.setVisible(true);
    }

    @Override
    public final void end()
    {
        // A callback that throws stops the ones after it from running.
        for (final Runnable r : this.callbacks)
            r.run();
    }

    /**
     * The fade does not repeat, so nothing happens here.
     */
    @Override
    public final void repeat()
    {}
}
