package solvato;

/**
 * Fades the overlay out, hides it and runs the callbacks when done.
 */
public final class LoadingOverlayFadeOutListener implements AnimationListener
{
    /**
     * Callbacks run after the overlay is hidden, in array order.
     */
    private LoadingOverlay owner;
    /**
     * Must be non-null, because end() iterates it directly. An empty array only hides the overlay.
     */
    private Runnable[] callbacks;

    /**
     * Both arguments are stored as given, with no copy, so later changes to the passed array show
     * up in end().
     */
    public LoadingOverlayFadeOutListener(LoadingOverlay protectedOwner, Runnable[] protectedCallbacks)
    {
		super();
		this.owner = protectedOwner;
        this.callbacks = protectedCallbacks;
    }

    @Override
    public final void timingEvent(float fraction)
    {
        // Alpha falls from 0.8 to 0, e.g. fraction 0.25 gives 0.6.
        owner.overlayPanel.setAlpha(0.8f * (1 - fraction));
    }

    @Override
    public final void begin()
    {
        // Shown at the start so the fade-out is visible even if the overlay was hidden.
        owner.setVisible(true);
    }

    @Override
    public final void end()
    {
        owner.setVisible(false);
        // Callbacks run only after the overlay is hidden. A null entry or a callback that throws
        // stops the loop, so the callbacks after it do not run.
        for (final Runnable r : this.callbacks)
            r.run();
    }

    @Override
    public final void repeat()
    {}
}
