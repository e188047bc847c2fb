package solvato;

import java.net.URL;

import javax.swing.ImageIcon;

/**
 * All possible streaming service types
 *
 *
 */
public enum StreamingServerType {

    /**
     * Mixlr server
     */
    SERVER_MIXLR(0, "Mixlr", "/com/solvato/model/pn/logo-mixlr.png"),
    /**
     * Shoutcast server
     */
    SERVER_SHOUTCAST(1, "Shoutcast", "/com/solvato/model/pn/logo-shoutcast.png"),
    /**
     * Icecast server
     */
    SERVER_ICECAST(2, "Icecast", "/com/solvato/model/pn/logo-icecast.png");

    /**
     * Gets array of all possible streaming service server types
     *
     * @return
     */
    public static StreamingServerType[] getValues() {
        // Returns a copy, so callers may modify the array freely.
        return StreamingServerType.values().clone();
    }
    /**
     * ID of server
     */
    public int id;
    /**
     * Human readable label
     */
    public String name;
    /**
     * Path where to find logo
     */
    private String logoPath;
    /**
     * Logo image widget
     */
    private ImageIcon logo;

    /**
     * Creates new instance
     *
     * @param idNum server ID
     * @param n human readable name
     * @param logoFile path to logo
     */
    StreamingServerType(int idNum, String n, String logoFile) {
        id = idNum;
        name = n;
        logoPath = logoFile;
    }

    /**
     * Gets server logo
     *
     * @return icon logo image
     */
    public final ImageIcon getIcon() {
        // The icon is loaded once and cached. A failed load leaves it null, so the next call
        // retries.
        if (logo == null) {
            try {
                // Path is resolved on the classpath relative to the root, because it starts with a
                // slash.
                URL url = this.getClass().getResource(logoPath);
                logo = new ImageIcon(url);
            } catch (Exception ex) {
            }
        }
        return logo;
    }

    /**
     * Displays stream server in readable form
     *
     * @return
     */
    @Override
    public final String toString() {
        return name;
    }

    /**
     * Get server type based on its numeric representation
     *
     * @param idNum int ID of server
     * @return stream server matching provided ID
     */
    public static StreamingServerType fromId(int idNum) {
        // Matches on the id field, not on declaration position.
        for (StreamingServerType sst : getValues()) {
            if (sst.id == idNum) {
                return sst;
            }
        }

        // An unknown ID gives null, for example 3.
        return null;
    }
}
