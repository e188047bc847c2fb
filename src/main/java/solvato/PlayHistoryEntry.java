package solvato;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.sql.Timestamp;

/**
 * Item of a <code>HistorySession</code>.
 * <p/>
 * A HistorFile is similar to a <code>UMFileArchiveFile</code>, but represents another information,
 * for example the history <code>description</code>
 * or a <code>timestamp</code>.
 * <p/>
 * A HistoryFile is always associated with a <code>UMFileArchiveFile</code>.
 */
public final class PlayHistoryEntry {
    /**
     * Unique Identifier.
     */
    public String key;
    /**
     * HistorySession description.
     */
    public String description;
    /**
     * Timestamp the file was added to the app.
     */
    public Timestamp timestamp;
    /**
     * The file object correlated with this HistoryFile item.
     */
    public UMFileArchiveFile file;

    /**
     * Every History file item needs a key. Use SwingInvoker.generateId() to generate one.
     */
    public PlayHistoryEntry() {
        // Every entry receives a fresh key, including those built with a file.
        key = SwingInvoker.generateId();
    }

    /**
     * Create a new HistoryFile with the given UMFileArchiveFile as the backed file element.
     *
     * @param file UMFileArchiveFile for this history entry
     */
    public PlayHistoryEntry(UMFileArchiveFile file) {
        this();
        this.file = file;
        // The timestamp records when the entry is created, not when playback started.
        timestamp = new Timestamp(System.currentTimeMillis());
    }

    @Override
    public boolean equals(Object o) {
        // Two entries are never equal, not even to themselves, so collection lookups and removal
        // by equals cannot find any entry.
        return false;
    }

    @Override
    public String toString() {
        return "Date: " + this.timestamp + " " + super.toString();
    }
}
