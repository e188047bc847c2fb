/*
 * Reacts to playlist table changes, but only while waitlist mode is on. Every event is cast to
 * PlayListTableModelEvent and store indices are refreshed first. Inserts may reorder rows for the
 * AutoDj DJ play order and fill free decks with the new tracks. Deletes unload removed tracks,
 * load the following tracks and stop AutoDj once the table is empty. Inserts and deletes then
 * announce a track-order change, and every handled event ends with a playlist lock-state event.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.logging.Logger;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class PlaylistTableListener implements TableModelListener
{
    private WaitListTable table;

    private Logger logger = Logger.getLogger(getClass().getName());

    public PlaylistTableListener(WaitListTable table)
    {
	this.table = table;
    }

    @Override
    public final void tableChanged(TableModelEvent e)
    {
	// Outside waitlist mode the listener does nothing, so neither indices nor events are touched.
	if (SystemPreferences.getInstance().isWaitlistMode() == false)
	{
	    return;
	}
	final PlayListTableModelEvent event;

	// The model must fire only PlayListTableModelEvent here. Any other event type throws
	// ClassCastException.
	event = (PlayListTableModelEvent) e;

	// Indices are refreshed before any branch, so later row and deck lookups see the changed
	// table.
	table.host.playlistStore.updateIndices();

	/*
	 * If a track was inserted and fewer than two tracks are current,
	 * it is loaded into a soundplayer.
	 */
	if (event.getType() == TableModelEvent.INSERT)
	{
	    final KaraokeSinger insertedTrack;
	    final PlayerEvent playerEvent;
	    final PlayerEventDispatcher dispatcher;
	    final int size;

	    if (AutoDj.getInstance().isAutoDjActive() &&
		SystemPreferences.getInstance().isPlayOrder_DJ_Mode())
	    {
		table.applyRowOrder(event.rowMap);
	    }

	    size = DualPlayerController.getInstance().getCurrentTracks().size();
	    // Fewer than two current tracks means at least one deck can take the first inserted item.
	    if (size < 2)
	    {
		insertedTrack = event.items.get(0);
		// Runs after the first item's load completes. If both decks were empty and several items
		// arrived, the second item goes to the other deck. Inserting three tracks into empty decks
		// loads items 0 and 1, and item 2 waits.
		Runnable post = new Runnable()
		{
		    @Override
		    public void run()
		    {
			if ((size == 0) && (event.items.size() > 1))
			{
			    KaraokeSinger nextTaskTrack;

			    nextTaskTrack = event.items.get(1);
			    if (!DualPlayerController.getInstance().
				isFileCurrent((UMFileArchiveFile) nextTaskTrack))
			    {
				loadTrack(nextTaskTrack);
			    }
			}
		    }
		};
		// When the first item is already current nothing is loaded, and the follow-up for the
		// second item never runs either.
		if (!DualPlayerController.getInstance()
		    .isFileCurrent((UMFileArchiveFile) insertedTrack))
		{
		    loadTrack(insertedTrack, post);
		}
	    }

	    playerEvent = new PlayerEvent(PlayerEvent.TRACK_ORDER_CHANGED,
					  event);
	    dispatcher = PlayerEventDispatcher.getInstance();
	    dispatcher.dispatchPlayerEvent(playerEvent);
	}
	else if (event.getType() == TableModelEvent.UPDATE)
	{
	    if (AutoDj.getInstance().isAutoDjActive() &&
		SystemPreferences.getInstance().isPlayOrder_DJ_Mode())
	    {
		table.applyRowOrder(event.rowMap);
	    }
	}
	else if (event.getType() == TableModelEvent.DELETE)
	{
	    // The removed tracks are unloaded before the table loads onward from the first removed
	    // row.
	    clearRemovedItems(event.items);
	    table.loadNextTracks(event.getFirstRow());

	    if (AutoDj.getInstance().isAutoDjActive() &&
		table.getRowCount() == 0 &&
		SystemPreferences.getInstance().isWaitlistMode())
	    {
		AutoDj.getInstance().stopAutoDj(false);
	    }
	    final PlayerEvent playerEvent;
	    final PlayerEventDispatcher dispatcher;

	    playerEvent = new PlayerEvent(PlayerEvent.TRACK_ORDER_CHANGED,
					  event);
	    dispatcher = PlayerEventDispatcher.getInstance();
	    dispatcher.dispatchPlayerEvent(playerEvent);
	}
	// Sent for every event type that passes the mode check, including updates, and carries both
	// the table and the raw event.
	final PlayerEvent lockEvt = new PlayerEvent(PlayerEvent.PLAYLIST_LOCK_STATE,
	    table,
	    e);
	final PlayerEventDispatcher dispatcher = PlayerEventDispatcher.getInstance();

	final boolean enabl = table.enabled;
	dispatcher.dispatchPlayerEvent(lockEvt);
    }

    /**
     * A removed track that still sits stopped in a deck is unloaded there, so that deck counts
     * as empty when the following tracks are loaded.
     */
    private static void clearRemovedItems(java.util.ArrayList<KaraokeSinger> items)
    {
	for (KaraokeSinger track : items)
	{
	    SoundPlayer deck = DualPlayerController.getInstance().getPlayerForTrack(track);
	    // A looping deck keeps its track even when that track was removed.
	    if (deck != null && !deck.player.isLooping())
	    {
		deck.freePlayer();
	    }
	}
    }

    /**
     * A track's preassigned player wins and is cleared after use, so it serves one load only.
     * Otherwise the controller picks a deck. When no deck is available only a warning is logged,
     * and the post callbacks never run.
     */
    final void loadTrack(KaraokeSinger track, Runnable... post)
    {
	SoundPlayer player;
	if ((player = track.assignedPlayer) != null)
	{
	    player.loadFileAsync(track, false, post);
	    track.assignedPlayer = null;
	}
	else if ((player = DualPlayerController.getInstance()
	    .choosePlayerForLoad(track)) != null)
	{
	    player.loadFileAsync(track, false, post);
	}
	else
	{
	    logger.warning("no soundplayer to load!");
	}
    }
}
