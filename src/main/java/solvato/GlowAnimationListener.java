/*
 * Animator callbacks for the tap glow: they set pulsing and fade pulseAlpha, repainting the panel
 * at each step.
 */
package solvato;

final class GlowAnimationListener implements AnimationListener
{
    private BpmTapDialog owner;

	GlowAnimationListener(BpmTapDialog w)
	{
		owner = w;
	}

	public void timingEvent(float fraction)
	{
		// A fraction of 0.25 gives an alpha of 0.75; at 1 the glow is invisible.
		owner.pulseAlpha = 1f - fraction;
		owner.panel.repaint();
	}

	public void begin()
	{
		owner.pulseAlpha = 1.0f;
		owner.pulsing = true;
		owner.panel.repaint();
	}

	public void end()
	{
		owner.pulsing = false;
		owner.panel.repaint();
	}

	public void repeat()
	{
		
	}
}
