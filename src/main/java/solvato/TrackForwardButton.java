/*
 * Skips one deck to its next track and, if the deck was playing, resumes playback once loading
 * succeeds. In waitlist mode the next table row after the deck's current one is used, stepping one
 * row further when the other deck already holds that row. In other modes the deck's own playlist
 * panel table finds the track. The load runs asynchronously, and a listener on its worker restarts
 * playback when it finishes.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;

import javax.swing.SwingWorker;

public final class TrackForwardButton extends ObservableSkinButton
{
    public TrackForwardButton(final SoundPlayer section)
    {
	super(section, "soundplayer,b_track_forward", "trackForward");
	skinItNew("dualsoundplayer/soundplayer/playlist/buttonpanel/button[@id='track_forward']");
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	SwingWorker<Boolean, Object> worker;
	boolean playing;

	// remember state
	playing = section.player.isPlaying();

	KaraokeSinger track;

	if (this.section.preferences.isWaitlistMode())
	{
	    WidgetRegistry application = WidgetRegistry.getInstance();
	    final WaitListTable playlistTable = application.waitListWidget.waitListView.playlistTable;

	    int currentRow = playlistTable.getRowOf(section.currentFile);
	    int nextTrackRow = playlistTable.getNextRow(currentRow, true, false);
	    DualPlayerController controller = DualPlayerController.getInstance();
	    final SoundPlayer otherPlayer = controller.getOtherPlayer(section);
	    int otherPlayerTrackRow = playlistTable.getRowOf(otherPlayer.currentFile);

	    // With fewer than two rows there is no distinct track to advance to, so the track stays
	    // null.
	    if (playlistTable.getRowCount() < 2)
	    {
		track = null;
	    }
	    else
	    {
		KaraokeSinger otherTrack;
		int otherTrackRow;

		// Example: current row 2, next row 3, and the other deck already plays row 3, so row 4 is
		// chosen instead.
		if (nextTrackRow == otherPlayerTrackRow)
		{
		    otherTrackRow = playlistTable.getNextRow(nextTrackRow, true, false);
		    otherTrack = playlistTable.getTrackForRow(otherTrackRow);
		}
		else
		{
		    otherTrack = playlistTable.getTrackForRow(nextTrackRow);
		}
		track = otherTrack;
	    }
	}
	else
	{
	    PlaylistPanel controller;
	    AbstractTrackTable table;

	    controller = section.controller;
	    table = (AbstractTrackTable) controller.table;
	    track = table.findTrack(true, true);
	}

	worker = section.loadFileAsync(track, true);
	// When no worker comes back, observers are not told about the click.
	if (worker == null) return;

	worker.addPropertyChangeListener(new PropertyChangeListener()
	{
	    @Override
	    public void propertyChange(PropertyChangeEvent event)
	    {
		// The result is read only on the done event, so get() returns without waiting.
		if (SwingHelper.isDone(event))
		{
		    try
		    {
			boolean result;

			result = worker.get();
			// Playback restarts only when the load reported true and the deck was playing at the
			// click.
			if (result && playing) section.startPlayback(true);
		    }
		    catch (InterruptedException ex)
		    {
			log.log(Level.WARNING, "", ex);
		    }
		    catch (ExecutionException ex)
		    {
			log.log(Level.WARNING, "", ex);
		    }
		}
	    }
	});

	notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }

    @Override
    public final String getId()
    {
	ControlId id = ControlId.SP_BUTTON_TRACK_FORWARD;
	// Appending the player id gives buttons on different players different ids.
	return id.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName()
    {
	return ControlId.SP_BUTTON_TRACK_FORWARD.fullKey();
    }

    @Override
    public final String getComponentState()
    {
	return getObservableButtonState().label;
    }
}
