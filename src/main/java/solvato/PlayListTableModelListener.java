/*
 * Reacts to playlist table changes by adjusting playback and broadcasting player events. Events
 * that are not PlayListTableModelEvent instances are ignored, and nothing is done in waitlist
 * mode. Deletions try to load the next track for the first deleted row, and insertions load the
 * first track into an idle deck. With Auto DJ active in DJ play order, insertions and updates may
 * start playback. Each event that gets past these checks ends with a code-17 event and a scheduled
 * refresh of the playlist.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Listens to changes of the playlist table model and
 * dispatches notifications to others.
 */
public final class PlayListTableModelListener implements TableModelListener {
    /**
     * The table whose deck, tracks and playlist are acted on.
     */
    private PlayListTable playListModel;

    public PlayListTableModelListener(PlayListTable playListModel) {

        this.playListModel = playListModel;
    }
    
    
    /**
     * Notify the other parts of the system
     * about changes of the Songlist
     *
     */
    @Override
    public final void tableChanged(TableModelEvent event) {
    	
    	
        if(!(event instanceof PlayListTableModelEvent)) {
            System.out.println(new StringBuilder().append("kein PlayListTableModelEvent! source=").append(event.getSource())
                    .toString());
            return;
        }

        if (SystemPreferences.getInstance().isWaitlistMode()) {
            return;
        }

        PlayListTableModelEvent playListEvent = (PlayListTableModelEvent)event;

        if (playListEvent.getType() == TableModelEvent.DELETE) {
        	// Deleted rows
            PlayListTable.noop();
            playListModel.loadNextIfEmpty(playListEvent.getFirstRow());
            
            PlayerEvent playerEvent = new PlayerEvent(33, playListEvent);
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(playerEvent);
            
        } else if(event.getType() == TableModelEvent.INSERT) {
        	// Newly inserted track
            SoundPlayer deck = playListModel.deck;
            // Only when the deck holds no file is the track at row 0 loaded, with an empty
            // callback list.
            if (deck.currentFile == null) {
                KaraokeSinger track = playListModel.getTrackAt(0);
                playListModel.deck.loadFileAsync(track, true, new Runnable[0]);
            }

            if (AutoDj.getInstance().isAutoDjActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
                playListModel.startPlaybackIfEmpty();
            }

            PlayerEvent playerEvent = new PlayerEvent(33, playListEvent);
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(playerEvent);
            
        } else if(event.getType() == TableModelEvent.UPDATE) {
            if (AutoDj.getInstance().isAutoDjActive() && SystemPreferences.getInstance().isPlayOrder_DJ_Mode()) {
                playListModel.startPlaybackIfEmpty();
            }
        }

        // Sent for every event that passed both early returns, after any code-33 event sent for
        // that event's type.
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(17, playListModel, event));
        Notifier.isRunning().scheduleRefresh(playListModel.getPlaylist());
    }
}
