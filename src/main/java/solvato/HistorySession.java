package solvato;

import com.solvato.preferences.SystemPreferences;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Session of history items.
 * <p/>
 * A HistorySession manages a list of <code>HistoryFile</code> items.
 * <p/>
 * It contains a list of files played during the time of the HistorySession.
 */
public final class HistorySession extends TrackGroup {
    /** HistorySession name. */
    private String name3;
    /**
     * HistorySession start time.
     */

    public Timestamp startTime;
    /**
     * List of played files.
     */
    public ArrayList<PlayHistoryEntry> entries;
    /** DateFormat object used to format history sessions dates. */
    static DateFormat dateFormat;

    /**
     * Creates a new HistorySession.
     */
    public HistorySession() {
        // The shared static format is rebuilt on every construction, so it follows the locale
        // current at the time the latest session was created.
        dateFormat = DateFormat.getDateTimeInstance(
                DateFormat.SHORT, DateFormat.SHORT, SystemPreferences.getInstance().getLocale());
        
        uid = SwingInvoker.generateId();
        startTime = new Timestamp(System.currentTimeMillis());
    }

    public HistorySession(String name, Timestamp startTime) {
        this();
        // Name and start time from the arguments replace the values set by the default
        // constructor, while the generated uid is kept.
        this.name3 = name;
        this.startTime = startTime;
    }

    @Override
    public final String getName() {
        return name3;
    }

    @Override
    public final void setName(String s) {
        name3 = s;
    }

    @Override
    public final String toString() {
        return getName();
    }

    @Override
    public final boolean equals(Object o) {
        if (o instanceof HistorySession) {
            HistorySession session = (HistorySession) o;

            // Throws a NullPointerException if the other session has no start time.
            return session.getUid().equals(getUid()) &&
                    Objects.equals(session.getName(), getName()) &&
                    session.startTime.equals(this.startTime);
        } else {
            return super.equals(o);
        }
    }
}
