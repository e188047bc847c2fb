/*
 * Formats play timestamps, in milliseconds since the epoch, as short locale-dependent date and
 * time strings through one lazily created shared formatter.
 */
package solvato;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

public final class PlayDateFormatter {
    private static PlayDateFormatter instance = null;
    private final DateFormat formatter;

    public static PlayDateFormatter getInstance() {
        if (instance == null) {
            instance = new PlayDateFormatter();
        }
        
        return instance;
    }
    
    private PlayDateFormatter() {
        this.formatter = SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.SHORT, SimpleDateFormat.SHORT);
    }
    
    public String format(long time) {
        // Zero or negative times yield an empty string instead of a date near the epoch.
        if (time <= 0) {
            return "";
        }
        
        return this.formatter.format(time);
    }
}
