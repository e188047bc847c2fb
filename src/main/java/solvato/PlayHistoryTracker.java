package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.logging.Logger;

import javax.swing.Timer;

/**
 * PlayHistoryTracker listens for player events
 * and keeps track of the last played files.
 * <p/>
 * It adds all played files to an module
 * called <code>History</code>.
 * <p/>
 * It also manages all history sessions and supllies them
 * for other classes.
 * <ul>
 * <li>A file is had if it is played for 15% of its length, at most 30000 ms</li>
 * </ul>
 */
public final class PlayHistoryTracker implements PlayerStateListener {
    /**
     * Shared across all decks; each type 0 event overwrites it. Hit timers compute their own delay
     * from the played file.
     */
    static private int hitDelay = 30000;

    /**
     * The only instance of this class.
     */
    static private PlayHistoryTracker instance;

    /** Hit timers for every player. */
    private HashMap<Integer, Timer> timers = new HashMap<Integer, Timer>();

    /** The history session we are writing to. Sessions are managed by this class. */
    public HistorySession currentSession;
    /** Logger class. */
    private Logger logger = Logger.getLogger(this.getClass().getName());
    /** File played previously. */
    UMFileArchiveFile lastFile;

    /**
     * Cannot directly create a PlayHistoryTracker. use the <code>getInstance()</code> Method instead.
     */
    private PlayHistoryTracker() {
    }

    /**
     * Instance getter.
     *
     * @return PlayHistoryTracker instance
     */
    public static synchronized PlayHistoryTracker getInstance() {
        if (instance == null) {
            instance = new PlayHistoryTracker();
        }
        return instance;
    }

    /**
     * PlayerEvent listener method. All events regarding to files change will be catched by this method
     * and processed.
     *
     * @param event Event to process
     */
    @Override
    public final void playerStateChanged(PlayerEvent event) {
        // Calculate "had" file delay dynamically

        if (event.type == 0) {
            UMFileArchiveFile file;

            if ((file = event.file) != null) {
                // Derived as 15% of the file length, e.g. 120000 ms gives 18000 ms and 300000 ms
                // gives 45000 ms, which is then capped to 30000.
                hitDelay = (int) (file.getLength() * 0.15);
                // Limit the hit delay to 30s.
                if (hitDelay > 30000) {
                    hitDelay = 30000;
                }
            } else {
                // Without a file the full 30000 ms is used.
                hitDelay = 30000;
            }

            // Type 0 only sets the delay; no timer is started for it.
            return;
        } else if (event.type == 1 || event.type == 2) {
            if (event.file == null) {
                return;
            }

            // Timers are keyed by this id, so each player has at most one pending hit timer and a
            // new play event replaces it.
            int k = event.deck.player.getPlayerId();

            // Stopping the previous timer prevents a file that was left before its delay elapsed
            // from still being counted.
            if (timers.get(k) != null && timers.get(k).isRunning()) {
                timers.get(k).stop();
            }

            // Same rule as for type 0: 15% of the played file length, limited to 30s.
            int delay = (int) Math.min(event.file.getLength() * 0.15, 30000);

            timers.put(k, new javax.swing.Timer(delay,
                    new ActionListener() {
                        @Override
                        public void actionPerformed(ActionEvent actionEvent) {
                            SoundPlayer deck = event.deck;
                            KaraokeSinger track = deck.currentFile;
                            // The hit counts only if the deck is still ready and still holds the
                            // same file that started the timer.
                            if (deck.player.isPlaying() && track != null && track.equals(event.file)) {

                                // hit file
                                // - increment hits by one
                                track.incrementHits();
                                // - persist hitcount
                                FileArchive.getInstance().updateFileHitsAndLength(track);

                                // add file to playhistory session
                                // - wrap the file in a new history entry
                                PlayHistoryEntry pf = new PlayHistoryEntry(event.file);

                                // - add to playhistory
                                final PlayHistoryEntry h2 = pf;
                                // The outer instance is needed here because "this" refers to the
                                // anonymous listener.
                                final PlayHistoryTracker current = PlayHistoryTracker.this;
                                // Add a new history file as long it does not equal the last played file
                                if (h2.file != null && h2.file != current.lastFile) {
                                    // Comparing by reference skips an immediate repeat of the same
                                    // file object, while a different object for the same file is
                                    // still added.
                                    current.lastFile = h2.file;
                                    // currentSession must have been set by startNewSession before
                                    // any hit fires.
                                    current.currentSession.add(h2);
                                    // - persist play history session item
                                    FileArchive.getInstance().addHisFile(current.currentSession.getUid(), h2);

                                    // - update the last played timestamp of the played file
                                    h2.file.setLastPlayed(System.currentTimeMillis());
                                    FileArchive.getInstance().updateFileLastPlayed(h2.file);
                                }

                                // remember the selected group to redraw it afterwards
                                final TrackGroup currentFileArchiveGroup = FileArchivePanel.getInstance().getSelectedGroup();
                                // The selected group is read before the event is dispatched, so
                                // the redraw below targets the group that was showing at hit time.
                                PlayerEvent e2;

                                // notify all player state listeners that the hitcount has changed
                                e2 = new PlayerEvent(31);
                                e2.file = track;
                                PlayerEventDispatcher.getInstance().dispatchPlayerEvent(e2);

                                // Only a visible history session is redrawn, because only it shows
                                // the newly added entry.
                                if (currentFileArchiveGroup instanceof HistorySession) {
                                    FileArchivePanel.getInstance().showSelectedGroup();
                                }

                            }
                        }
                    }
            ));

            // One-shot: a file is counted at most once per play event.
            timers.get(k).setRepeats(false);
            timers.get(k).setInitialDelay(delay);
            timers.get(k).start();

        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener event) {

    }


    /**
     * Creates a new History session and adds it to the history module.
     */
    public final void startNewSession() {
        // create and add a new history session to the archive
        currentSession = new HistorySession();
        logger.info("currentSessionn = " + currentSession);

        // Append date/time of the current session as the name.
        currentSession.setName(HistorySession.dateFormat.format(currentSession.startTime));

        // persist play history session
        logger.info("addHistorySession = " + currentSession);
        // The new session is persisted before pruning, so it is included in the count of sessions
        // read below.
        FileArchive.getInstance().addHistorySession(currentSession);

        // Remove old sessions
        int saved, i, j;
        ArrayList<HistorySession> sessions;

        if (SystemPreferences.getInstance().fa_isLimitSavedMixingSessions()) {
            // Get the number of mixing sessions to save
            saved = SystemPreferences.getInstance().fa_getNumberOfMixingSessionsToSave();
            if (saved > 0) {
                // Get all history sessions from the database
                sessions = FileArchive.getInstance().getAllHistorySessions();
                // Get the number of sessions to delete
                i = sessions.size() - (saved + 1);

                if (i > 0) {
                    // Delete the sessions.
                    for (j = 1; j <= i; j++) {
                        // Removes from the end of the returned list, which therefore holds the
                        // oldest sessions there if the newest are to survive.
                        HistorySession session = sessions.get(sessions.size() - j);
                        FileArchive.getInstance().removeHistorySession(session.getUid());
                    }
                }
            }
        }
    }


    /**
     * Returns all Files in List from History Sessions.
     * @return list
     */
    public static ArrayList<UMFileArchiveFile> getPlayHistoryFiles() {
        ArrayList <UMFileArchiveFile> files = FileArchive.getInstance().getAllFAFilesFromPlayHistory();
        return files;
    }


    /**
     * Returns the files for the given historysession key.
     * @param key
     * @param loadLimitedFiles unused
     * @return list of files registered in the session
     */
    public final ArrayList<UMFileArchiveFile> getSessionFiles(String key, boolean loadLimitedFiles) {
        // Loads every file of the session; the loadLimitedFiles argument is not used.
        HistorySession hs = getHistorySessionById(key, true);
        ArrayList<UMFileArchiveFile> umFileArchiveFiles = new ArrayList<UMFileArchiveFile>(hs.size());
        for (PlayHistoryEntry entry : hs.entries) {
            umFileArchiveFiles.add(entry.file);
        }
        return umFileArchiveFiles;
    }

    /**
     * Returns a history session with the corresponding Id.
     * @param id 
     * @param loadAllFiles boolean to switch between loading from database or plain arraylist
     * @return history session
     */
    public static HistorySession getHistorySessionById(String id, boolean loadAllFiles) {
        HistorySession session = FileArchive.getInstance().getUMHistorySessionById(id, loadAllFiles);
        return session;
    }

    /**
     * Removes a HistorySession.
     * @param session 
     * @return true if removed
     */
    public static boolean removeSession(HistorySession session) {
        boolean removed = FileArchive.getInstance().removeHistorySession(session.getUid());
        return removed;
    }

    /**
     * Check if a file was played today.
     * @param file file to check
     * @return true is last played today
     */
    public static boolean isPlayedToday(UMFileArchiveFile file) {

        // The day runs from 08:00 to 08:00, so a play at 02:00 belongs to the previous day.
        int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Calendar c0;

        // the day starts at 08:00, so compare against the next 08:00
        c0 = Calendar.getInstance();
        c0.set(Calendar.HOUR_OF_DAY, 8);
        c0.set(Calendar.MINUTE, 0);
        c0.set(Calendar.SECOND, 0);
        c0.set(Calendar.MILLISECOND, 0);

        // From 08:00 onwards the day ends at 08:00 tomorrow; before 08:00 it ends at 08:00 today.
        if (currentHour >= 8) {
            c0.add(Calendar.DAY_OF_YEAR, 1);
        }

        Calendar c1;
        c1 = Calendar.getInstance();
        c1.setTimeInMillis(file.getLastPlayed());

        boolean playedToday = false;
        // Hours from the last play to the end of the current day; a play after that end is clamped
        // to 0 and still counts as today.
        double timeDiff = Math.max(c0.getTimeInMillis() - c1.getTimeInMillis(), 0L) / 1000.0 / 60.0 / 60.0;

        if (timeDiff < 24) {
            playedToday = true;
        }

        return playedToday;
    }


    /**
     * Check if a file was played within 24 hours.
     * @param file file to check
     * @return true if last played within the last 24 hours
     */
    public static boolean isPlayedWithin24Hours(UMFileArchiveFile file) {

        Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        Calendar c0;

        c0 = Calendar.getInstance();

        Calendar c1;
        c1 = Calendar.getInstance();
        c1.setTimeInMillis(file.getLastPlayed());

        boolean playedToday = false;
        // Plays with a timestamp in the future are clamped to 0 hours and count as within 24
        // hours.
        double timeDiff = Math.max(c0.getTimeInMillis() - c1.getTimeInMillis(), 0L) / 1000.0 / 60.0 / 60.0;

        if (timeDiff < 24) {
            playedToday = true;
        }

        return playedToday;
    }

    /**
     * True if the last play lies within 15 minutes of now, or of the same time one or two days
     * earlier.
     */
    public static boolean wasRecentlyPlayed(KaraokeSinger file) {

        int currentHour = 0;
        Calendar c0;

        // check the last quarter hour and the same quarter hour one and two days ago
        currentHour = 24;

        c0 = Calendar.getInstance();
        Calendar c1;
        c1 = Calendar.getInstance();

        boolean playedRecently = false;

        if(file != null){
            c1.setTimeInMillis(file.getLastPlayed());
            // A timestamp at or after now gives 0, which the loop never counts as recent.
            double timeDiff = Math.max(c0.getTimeInMillis() - c1.getTimeInMillis(), 0L) / 1000.0 / 60.0 / 60.0;
            for(int i =0; i<3;i++){
                if(timeDiff >0){
                    if (timeDiff <= 0.25) {
                       return true;
                    }
                    // Moves the check one day back; e.g. 24.1 hours becomes 0.1 on the second
                    // pass, which returns true.
                    timeDiff = timeDiff -currentHour;
                }
            }
        }        
        return playedRecently;
    }


}
