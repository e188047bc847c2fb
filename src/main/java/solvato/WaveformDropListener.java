package solvato;

import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;

/**
 * Drop target of the waveform view: tracks dropped on the upper half go to deck 1, on the lower
 * half to deck 2, handled the same way as a drop on that deck's player.
 */
final class WaveformDropListener extends DropTarget
{
	private final WaveformPanel3 panel;

	WaveformDropListener(WaveformPanel3 panel)
	{
		this.panel = panel;
	}

	@Override
	public synchronized void drop(DropTargetDropEvent event)
	{
		PlayerController2 decks = PlayerController2.getInstance();
		SoundPlayer deck = (event.getLocation().getY() < panel.getHeight() / 2) ? decks.player1 : decks.player2;
		new PlaylistDropTarget(deck).drop(event);
	}
}
