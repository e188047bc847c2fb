/*
 * Runs a file archive backup once a day at a time of day taken from system preferences, using a
 * java.util.Timer. The single shared instance reads the enabled flag and the backup time in its
 * constructor. schedule() cancels any earlier timer and, when the feature is enabled, works out
 * the delay until the next occurrence of that local time of day. It then repeats the backup every
 * 24 hours. Call loadSettings before schedule so that changed preferences take effect.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;

import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.joda.time.DateTimeZone;

final public class FileArchiveAutoBackup {

    private static FileArchiveAutoBackup instance = new FileArchiveAutoBackup();
    private boolean enabled;
    private Timer timer;
    private SystemPreferences preferences;
    private long backupTime = 0;
    /**
     * Length of one day in milliseconds, used both to reduce times to a time of day and as the
     * repeat period.
     */
    private long dayMillis = 1000 * 60 * 60 * 24;
    private Logger logger = Logger.getLogger(getClass().getName());

    /////////////////////////////////////////////////////////////////////////
    public static FileArchiveAutoBackup getInstance() {
        return instance;
    }

    /////////////////////////////////////////////////////////////////////////
    private FileArchiveAutoBackup() {
        this.preferences = SystemPreferences.getInstance();
        loadSettings();
    }

    /////////////////////////////////////////////////////////////////////////
    public void schedule() {
        
        // Cancelling the old timer first means repeated calls leave only one timer firing the
        // backup.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        
        if (enabled) {
            timer = new Timer("FileArchiveAutoBackupTimer");
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    FileArchive.backupFilearchiveNow();
                }
            };

            long now = System.currentTimeMillis();
            now = DateTimeZone.getDefault().convertUTCToLocal(now);
            long time = DateTimeZone.getDefault().convertUTCToLocal(backupTime);
            // Folds the value into the range 0 to dayMillis, even when it is negative; for example
            // -3600000 becomes 82800000, which is 23:00.
            time = ((time % dayMillis) + dayMillis) % dayMillis;
            long nowModDay = (now % dayMillis);
            long delay;
            // Example: now is 20:00 (72000000) and the target is 02:00 (7200000), so delay =
            // 86400000 - 72000000 + 7200000 = 21600000, which is six hours.
            if (nowModDay > time) { // heute schon zu spät
                delay = (dayMillis - nowModDay) + time;
            } else {
                delay = time - nowModDay;
            }
            
            logger.log(Level.INFO, "FileArchiveAutoBackup started for every day at " + nowModDay);
            
            // The first run comes after the delay and later runs follow every dayMillis, on the
            // timer's own thread rather than the Swing event thread.
            timer.schedule(task, delay, dayMillis);
        }
    }
    
    /////////////////////////////////////////////////////////////////////////
    public void loadSettings() {
        this.enabled = preferences.fa_isAutoBackupEnabled();
        backupTime = preferences.fa_getAutoBackupTime();
        
        // Keeps only the time-of-day part of the stored value; a negative remainder is folded into
        // range later in schedule.
        backupTime %= dayMillis;
    }
    
}
