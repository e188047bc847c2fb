package solvato;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop target of the waveform view: tracks dropped on the upper half go to deck 1, on the lower
 * half to deck 2, handled the same way as a drop on that deck's player.
 */
final class WaveformDropListener extends DropTarget
{
	private final MainWaveformPanel panel;

	WaveformDropListener(MainWaveformPanel panel)
	{
		this.panel = panel;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event)
	{
		DualPlayerController decks = DualPlayerController.getInstance();
		// Integer half of the height: with height 200, y 99 goes to player1 and y 100 goes to
		// player2.
		SoundPlayer deck = (event.getLocation().getY() < panel.getHeight() / 2) ? decks.player1 : decks.player2;
		new PlaylistDropTarget(deck).drop(event);
	}
}
