/*
 * Shows a playlist's track count and total length as small white labels, and while doing so stamps
 * each listed track with a time for the table to show. updateSummary counts and stamps on the
 * calling thread and stores the formatted length in summaryText. It then hands the label updates
 * and the repaints of this panel and the table to the Swing event thread. When the list is empty
 * the count label shows the no-tracks text and the separator and time labels are blanked.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public final class SummaryPanel extends JPanel {

    private JLabel timeLabel;
    private JLabel countLabel;
    /**
     * Public and static so other classes can read the same texts; both are loaded once when the
     * class loads.
     */
    public static String tracksText;
    public static String noTracksText;
    static {
        UiDefaultsRegistry.getMessages().getText(
                "playlist/summarypanel/message[@id='time']", true);
        tracksText = UiDefaultsRegistry.getMessages().getText(
                "playlist/summarypanel/message[@id='titels']", true);
        noTracksText = UiDefaultsRegistry.getMessages().getText(
                "playlist/summarypanel/message[@id='noTracks']", true);
    }
    private JLabel separatorLabel;
    private String summaryText;

    public SummaryPanel() {
        Logger.getLogger(this.getClass().getName());

        setOpaque(false);
        timeLabel = new JLabel("") {
            @Override
            public final void updateUI() {
                super.updateUI();
                // Derived inside updateUI so the 10 point size is set again whenever the look and
                // feel is reinstalled on the label.
                setFont(UIManager.getFont("Label.font").deriveFont(10f));
            }
        };
        timeLabel.setOpaque(false);
        timeLabel.setForeground(Color.white);

        countLabel = new JLabel("-") {
            @Override
            public final void updateUI() {
                super.updateUI();
                setFont(UIManager.getFont("Label.font").deriveFont(10f));
            }
        };
        countLabel.setOpaque(false);
        countLabel.setForeground(Color.white);
        countLabel.setText(tracksText);

        separatorLabel = new JLabel(",") {
            @Override
            public final void updateUI() {
                super.updateUI();
                setFont(UIManager.getFont("Label.font").deriveFont(10f));
            }
        };
        separatorLabel.setOpaque(false);
        separatorLabel.setForeground(Color.white);

        // The column gaps place the separator directly after the count and 5 pixels before the
        // time; wmin 0 lets the labels shrink below their preferred width.
        setLayout(new FlexMigLayout("flowx, insets 0, hidemode 2", "[]0![]5![]", "[]"));
        add(countLabel, "wmin 0, grow");
        add(separatorLabel, "wmin 0");
        add(timeLabel, "wmin 0, grow");
        
        // Apply UI defaults
        updateUI();
    }

    /**
     * Updates the track count and total duration shown for the given files.
     *
     * @param files the listed files
     * @param table the table showing the files
     */
    public final void updateSummary(final ArrayList<? extends UMFileArchiveFile> files, final Themeable table) {
        // With a null table or list nothing is computed and the labels keep their old text.
        if (table != null && files != null) {
            long playTime = 0;
            long timeFullPl = 0;
            final boolean showPlayTimeInsteadOfPlayDuration =
                    SystemPreferences.getInstance().isShowPlayTimeInsteadOfPlayDuration();
            if (showPlayTimeInsteadOfPlayDuration) {
                // In play-time mode playTime starts at the current clock value, so the stamps
                // become start times rather than offsets.
                playTime += ClockPanel.getCurrentTime();
            }
            boolean foundPlayingTrack = false;
            int waitlistHandling = 0;
            for (final UMFileArchiveFile umfFile : files) {
                if (umfFile != null) {
                    timeFullPl += umfFile.getLength();
                    if (table instanceof AbstractTrackTable) {
                        // For track tables each non-null entry must be a KaraokeSinger, or this
                        // cast throws ClassCastException.
                        final KaraokeSinger bgFile = (KaraokeSinger) umfFile;
                        // Once the current track is seen the flag stays set, so it and each later
                        // track get a stamp while earlier tracks get 0.
                        foundPlayingTrack = foundPlayingTrack || DualPlayerController
                                .getInstance().isFileCurrent((UMFileArchiveFile) bgFile);
                        if (foundPlayingTrack) {
                            if (showPlayTimeInsteadOfPlayDuration) {
                                // time of day (24h wrap) at which the track starts
                                bgFile.lastPlayed =
                                        (playTime % 86400000L);
                                playTime += bgFile.getLength();
                            } else {
                                // Duration mode stores the running end offset: if the current
                                // track and the next are each 180000 ms long, they get 180000 and
                                // 360000.
                                playTime += bgFile.getLength();
                                bgFile.lastPlayed = playTime;
                            }
                        } else {
                            bgFile.lastPlayed = 0;
                        }
                        // In a wait list the flag is cleared once after the first stamped track,
                        // so later tracks get 0 unless another of them is current.
                        if (foundPlayingTrack && waitlistHandling <= 0
                                && table instanceof WaitListTable) {
                            foundPlayingTrack = false;
                            waitlistHandling++;
                        }
                    }
                }
            }

            // Example: 3725600 ms gives 1 hour, 2 minutes (62.09 mod 60) and 5.6 seconds, rounded
            // half up to 6, so the text is 01:02:06.
            final BigDecimal sec = new BigDecimal(
                    (timeFullPl / 1000D) % 60L);
            final BigDecimal comma = sec.setScale(0, BigDecimal.ROUND_HALF_UP);
            summaryText = String.format("%02d:%02d:%02d", timeFullPl
                    / (1000 * 60 * 60), // hours
                    (int) ((timeFullPl / (60 * 1000D)) % 60L), // minutes
                    comma.intValue()); // seconds

            // The labels are touched only on the event thread; the list size is read there, after
            // the loop has finished.
            javax.swing.SwingUtilities.invokeLater(new Runnable() {
                @Override
                public final void run() {
                    if (files.size() > 0) {
                        countLabel.setText(files.size() + " " + tracksText);
                        separatorLabel.setText(",");
                        timeLabel.setText(summaryText);
                    } else {
                        countLabel.setText(noTracksText);
                        separatorLabel.setText("");
                        timeLabel.setText("");
                    }
                    SummaryPanel.this.repaint();
                    table.repaint();
                }
            });
        }
    }
}
