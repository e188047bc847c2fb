/*
 * Lazily created singleton that registers itself as a listener on both decks' event queues, on the
 * fading panel's drag controller and on the player event dispatcher. Its static helpers push a
 * playback update to each deck that has a file loaded and is playing. PollingThread and
 * MonitorThread loop on the stop flags and intervals declared here, and the polling thread runs
 * checkDecks on the Swing event thread.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Logger;

/**
 * The Class ActivityMonitor.
 */

/*
 * A monitor that acts under certain conditions.
 */
public class ActivityMonitor implements Marker,PlayerStateListener {

	private static ActivityMonitor instance;

	Thread monitorThread;
	
	boolean stopRequested=false;

	Logger logger = Logger.getLogger(ActivityMonitor.class.getName());

	/**
	 * Sleep between MonitorThread iterations: 1 * 1000 ms, which is one second.
	 */
	public static long monitorInterval=1 * 1000; //msec
	
	/**
	 * Sleep between PollingThread passes, so the decks are checked about every 55 ms plus the time
	 * each pass takes.
	 */
	public static long pollInterval=55; //msec
	
	SoundPlayer deckA;
	
	SoundPlayer deckB;
	
	Thread pollThread;
	
	boolean pollStopped=false;
	
	ExecutorService executor=null;
	
	/**
	 * Instantiates a new ActivityMonitor.
	 */
	private ActivityMonitor() {
		SystemPreferences.getInstance();
		// The decks are captured once at construction, and checkDecks always works on these two
		// references.
		deckA = DualPlayerController.getInstance().player1;
		deckB = DualPlayerController.getInstance().player2;
		executor=Executors.newFixedThreadPool(4);
		SoundPlayer deck = deckA;
		deck.eventQueue.addListener(this);
		deck = deckB;
		deck.eventQueue.addListener(this);
		FadingControlPanel.getInstance().dragController.addListener(this);
		try {
			// A PrioException from registration is only printed, so construction still completes.
			PlayerEventDispatcher.getInstance().addListener(this, 0, false);
		} catch (PrioException p) {
			p.printStackTrace();
		}
	}

	/**
	 * Returns the ActivityMonitor instance, creating it on the first call.
	 * 
	 * @return the ActivityMonitor instance
	 */
	
	public static ActivityMonitor getInstance() {
		// The first call creates the monitor and registers its listeners, so the controller and
		// fading panel singletons must already be available.
		if (instance==null) {
			instance=new ActivityMonitor();
		}
		return instance;
	}
	
	@Override
	public void playerStateChangedNew(SearchListener searchListener) {
	
	}

	/**
	 * updatePlayback(true) runs only when the deck has a current file and its player is playing;
	 * otherwise nothing happens.
	 */
	static void checkDeck(SoundPlayer deck) {
		if (deck.currentFile!=null) {
			if (deck.player.isPlaying()) {
				deck.updatePlayback(true);
			}
		}
	}

	@Override
	public void playerStateChanged(PlayerEvent e) {
	}

	/**
	 * Checks both decks of the given monitor.
	 */
	static void checkDecks(ActivityMonitor monitor) {
		checkDeck(monitor.deckA);
		checkDeck(monitor.deckB);
	}
}
