/*
 * Keeps a BPM display in step with one player deck. It subscribes to beat-tracking callbacks on
 * that deck's player and to player events. Player events reset, pause or retitle the display.
 * onBeats computes a tempo from each beat list and shows it; when a final value differs from the
 * track's stored BPM it saves it to the archive, optionally writes it to the file tags, and
 * dispatches event 31. updateTpmDisplay turns the bpm field, scaled by rateFactor, into a caption
 * posted on the Swing event thread.
 */
package solvato;

import com.solvato.model.pn.BeatEvent;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import model.PlayerNative;

public final class PlaybackBpmTracker implements BeatTrackListener, PlayerStateListener
{
    KaraokeSinger song;
    private Logger logger;
    double bpm;
    private double lastBpm;
    TransferProgressListener display;
    /**
     * Multiplier applied to bpm by updateTpmDisplay; a negative value shows bpm unscaled.
     */
    double rateFactor;

    public PlaybackBpmTracker (TransferProgressListener display)
    {
        this.logger = Logger.getLogger(getClass().getName());
        this.rateFactor = 1.0d;

        this.display = display;
        this.bpm = -1d;
        this.bpm = 0d;

        // Beat callbacks are registered only if the display already has a deck, and without one
        // the tracker gets player events alone.
        if (display.getItemModel() != null)
        {
            PlayerNative.addBeatTrackQueueListener(display.getItemModel().player.getPlayerId(),  this);
        }

        try {
            // A failed registration is only logged, and the tracker then receives no player
            // events.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        }
        catch (PrioException ex)
        {
            logger.log(Level.WARNING, "", ex);
        }
    }

    public static String formatTitle (UMFileArchiveFile s)
    {
        return String.format("%s - %s" ,s.getArtist(), s.getTitle());
    }

    @Override
    public final void playerStateChanged (final PlayerEvent e)
    {
        SoundPlayer deck;

        // Types handled here apply only to this display's deck; events from other decks and
        // unlisted types fall through to the checks for types 31 and 17.
        if ((deck = e.deck) != null && deck == this.display.getItemModel())
        {
            switch (e.type)
            {
            case 0:
                if (deck.currentFile != null)
                {
                    display.setIndeterminate(false);
                    display.setHeader(formatTitle(deck.currentFile));
                }
                // Clearing lastBpm stops the next beat list from being compared against the
                // previous track's tempo.
                lastBpm = 0;
                display.reset();
                return;
            case 3:
            case 19:
            case 10:
                display.reset();
                return;

            case 14:
                display.setHeader(null);
                return;
            case 18:
                display.pause();
                return;
            }
        }

        // Type 31 is the event onBeats dispatches after saving a BPM, and it updates the display
        // only when the file is current on this display's deck.
        if (e.type == 31)
        {
            UMFileArchiveFile s = e.file;

            if (this.display.getItemModel() != null && this.display.getItemModel().isCurrentFile(s))
            {
                display.setIndeterminate(false);
                display.setScale(s.getBPM());
                display.setHeader(s.getArtist() + " - " + s.getTitle());
            }
        }
        else if (e.type == 17 && this.display.getItemModel() != null)
        {
            // Event 17 shows the deck's list position as the count.
            display.setCount(this.display.getItemModel().getListPosition());
        }
    }

    @Override
    public final void playerStateChangedNew (SearchListener e)
    {
    }

    @Override
    public final void onBeats (ArrayList<BeatEvent> l, double refBpm, boolean isFinal, double mMinBPM, double mMaxBPM)
    {

        // Expects the display to have a deck, which the constructor also requires before it
        // subscribes to beats.
        SoundPlayer deck = display.getItemModel();
        KaraokeSinger s = deck.currentFile;

        // For a track that already has a BPM, lastBpm is reset on every call, so the stability
        // check below compares against 0.
        if (s != null && s.getBPM() > 0)
        {
            lastBpm = 0;
        }

        if (l != null && l.size() > 1)
        {
            double bpmSum = SwingInvoker.computeBpm(l);

            // Non-final estimates are used only within 2 BPM of the previous estimate, e.g. 120.4
            // after 119.1 passes but 123.0 after 119.1 is skipped, and final results always pass.
            if (isFinal == true || Math.abs(bpmSum - lastBpm) < 2)
            {
                // With realtime calculation off in preferences, a track's stored BPM replaces the
                // computed one.
                if (SystemPreferences.getInstance().mixer_isBPMCalculationRealtime() == false && s != null && s.getBPM() > 0)
                {
                    bpmSum = s.getBPM();
                }

                display.setIndeterminate(!isFinal);
                display.setScale(bpmSum);

                // The rounded value, not the displayed one, is compared, saved and kept as
                // lastBpm.
                bpmSum = SwingInvoker.roundTo(bpmSum, 2);

                // Saves only a final positive value that differs from the stored one, so a
                // repeated final result does not rewrite the archive or the tags.
                if (isFinal == true && bpmSum > 0 && s != null && s.getBPM() != bpmSum)
                {

                    s.setBPM(bpmSum);
                    FileArchive.getInstance().updateFileBPM(s);

                    if (SystemPreferences.getInstance().mixer_isBPMCalculationRealtimeWriteToID3())
                    {
                        TagSynchronizer.getInstance().writeTags(s, true);
                    }


                    // Announces the new BPM as event 31, carrying the file and this deck, which
                    // playerStateChanged handles.
                    PlayerEvent e = new PlayerEvent(31);
                    e.file = s;
                    e.deck = this.display.getItemModel();

                    PlayerEventDispatcher.getInstance().dispatchPlayerEvent(e);
                }
            }

            // Updated even when the estimate was skipped, so the next call compares against this
            // one.
            lastBpm = bpmSum;
        }

    }

    public final void updateTpmDisplay ()
    {
        // A negative rateFactor keeps the raw bpm; otherwise bpm is scaled, e.g. 120 at 1.05 gives
        // 126.
        double tpm = rateFactor < 0 ? bpm : (bpm * rateFactor);
        if (SystemPreferences.getInstance().sp_isShowTPMInLCD())
        {
            if (tpm > 0)
            {
                // With TPM display on, the truncated tempo is divided by the meter's numerator,
                // e.g. 126.4 in 4/4 becomes 126 divided by 4; with no meter the value becomes 0.
                tpm = (song.getMeter() != null ? (int) tpm / song.getMeter().numerator : 0);

                if (tpm < 0)
                {
                    tpm = 0;
                }
            }

            // Copied into a final local so the Runnable can read it on the event thread.
            final double shownTpm = tpm;
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run ()
                {
                    if (shownTpm > 0)
                    {
                        // Rounds to one decimal, e.g. 31.47 gives (int) 315.2 = 315, then 31.5.
                        PlaybackBpmTracker.this.display.setCaption(String.valueOf((int) (shownTpm * 10 + 0.5) / 10d));
                    }
                    else
                    {
                        // With TPM display on, a non-positive value blanks the caption, while the
                        // other branch shows "0.0".
                        PlaybackBpmTracker.this.display.setCaption("");
                    }
                }
            });
        }
        else
        {
            final double shownTpm = tpm;
            javax.swing.SwingUtilities.invokeLater(new Runnable()
            {
                public void run ()
                {
                    if (shownTpm > 0)
                    {
                        PlaybackBpmTracker.this.display.setCaption(String.valueOf((int) (shownTpm * 10 + 0.5) / 10d));
                    }
                    else
                    {
                        PlaybackBpmTracker.this.display.setCaption("0.0");
                    }
                }
            });
        }
    }
}
