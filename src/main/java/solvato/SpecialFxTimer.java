/*
 * Animation callbacks for one SpecialFxManager.start run: the pitch ramps from the stored value to
 * zero, and end restores it and releases the button.
 */
package solvato;

public final class SpecialFxTimer implements AnimationListener {

	@Override
	public final void timingEvent(float f) {
		// durationMs holds the starting pitch percent; with 8 and a fraction of 0.25 the pitch is
		// 6.
		double rate = durationMs * (1f - f);
		deck.setPitchPercent(rate);
	}

	@Override
	public final void repeat() {
		
	}

	@Override
	public final void begin() {
		SpecialFxManager.getInstance().fireModeChanged(5, deck.getPlayerId());
	}
	
	@Override
	public final void end() {
		
		// Clicks the slot's play button when the deck was not playing at start.
		if (!wasPlaying) {
			slotRef.playButton.doClick(0);
		}
		
		if (deck.isPlaying() && button!=null) {
			deck.setPlaybackPosition(startPosition+length);
		}
		
		deck.setPitchPercent(durationMs);
		if (button!=null) {
			button.setSelected(false, true);
		}
		
		SpecialFxManager.getInstance().fireModeChanged(6, deck.getPlayerId());
	}

	double durationMs;
	long startPosition;
	long length;
	NativePlayer deck;
	SkinnableToggleButton button;
	boolean wasPlaying;
	SoundPlayer slotRef;
}
