package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Color;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

/**
 * Lazily created singleton showing the waveforms of both decks; it keeps their ranges, cue points
 * and colours in line with player events and preferences.
 */
public final class MainWaveformPanel
        extends JPanel
        implements PreferenceChangeListener, PlayerStateListener {
    private static MainWaveformPanel instance = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    public WaveformPanel waveformView;
    private Skin preferencesProvider;

    public static synchronized MainWaveformPanel getInstance() {
        if (instance == null) {
            instance = new MainWaveformPanel();
        }
        return instance;
    }

    private MainWaveformPanel() {
        super();
        this.preferencesProvider = Skin.getInstance();
        setOpaque(true);
        setBackground(Color.black);
        TrackCache.setCacheDir(SystemPreferences.getInstance().sp_getWaveformCacheDirectory());
        this.waveformView = new WaveformPanel(
                DualPlayerController.getInstance().player1.player,
                DualPlayerController.getInstance().player2.player);
        // One controller receives wheel, motion and button events on this panel and drives the
        // waveform.
        JogwheelMouseController mouseController = new JogwheelMouseController(this.waveformView.waveform);
        addMouseWheelListener(mouseController);
        addMouseMotionListener(mouseController);
        addMouseListener(mouseController);
        setLayout(new FlexMigLayout("insets 0 0 0 0", "[fill,grow]", "[fill,grow]"));
        add(this.waveformView, "grow");
        try {
            // A failed registration is only logged, and the panel then receives no player events
            // to update ranges and cue points.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException ex) {
            this.logger.log(Level.WARNING, "", ex);
        }
        setDropTarget(new WaveformDropListener(this));
        // This is registered last, so a preference callback always finds the waveform view in
        // place.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);
    }

    /**
     * Layers 1 and 2 hold the waveforms of decks 1 and 2; a layer resets only when its colours
     * actually change.
     */
    private void applyWaveformColors() {
        final int[] deckArray = {1, 2};
        for (int i = 0; i < 2; i++) {
            final int deck = deckArray[i];
            // The deck number is both the preference index and the layer index.
            final Color color = SystemPreferences.getInstance().sp_getWaveformColor(deck);
            final Color beatColor = SystemPreferences.getInstance().sp_getWaveformBeatColor(deck);
            // The cast requires layers 1 and 2 to be BeatGridLayer; any other layer type throws
            // ClassCastException here.
            final BeatGridLayer beatGridLayer = (BeatGridLayer) this.waveformView.waveform.channelAt(deck);
            final WaveformColors colorScheme = beatGridLayer.style;
            if (!color.equals(colorScheme.getDisplayColor()) || !beatColor.equals(colorScheme.negativeColor)) {
                colorScheme.baseColor = color;
                colorScheme.negativeColor = beatColor;
                beatGridLayer.reset();
            }
        }
    }

    @Override
    public final void updateUI() {
        super.updateUI();
        // updateUI runs inside the superclass constructor before the fields are set, so it must
        // not touch the waveform yet.
        if (this.preferencesProvider == null) {
            return;
        }
        applyWaveformColors();
    }

    @Override
    public final void playerStateChanged(final PlayerEvent ev) {
        // Events without a deck are ignored.
        if (ev.deck == null) {
            return;
        }
        final UMFileArchiveFile file = ev.file;
        // The player id is used directly as the layer index, so it must be 1 or 2.
        final int deckId = ev.deck.player.getPlayerId();
        // Event types other than 12, 14, 0 and 11 are ignored.
        switch (ev.type) {
            case 12: {
                // -1 for both bounds means no silence trimming, used when there is no file or
                // detection is off or unavailable.
                long silenceBeginning = -1L;
                long silenceEnd = -1L;
                if (file != null) {
                    if (SystemPreferences.getInstance().audio_isUseSilenceDetection() && NativePlayer.isFeatureAvailable(20)) {
                        silenceBeginning = file.getSilenceBeginning();
                        silenceEnd = file.getSilenceEnd();
                    } else {
                        silenceBeginning = -1L;
                        silenceEnd = -1L;
                    }
                }
                this.waveformView.waveform.channelAt(deckId).setRange(silenceBeginning, silenceEnd);
                return;
            }
            case 14:
            // Types 14 and 0 also stop the layer and reload the file's cue points.
            case 0: {
                long silenceBeginning = -1L;
                long silenceEnd = -1L;
                if (file != null) {
                    if (SystemPreferences.getInstance().audio_isUseSilenceDetection() && NativePlayer.isFeatureAvailable(20)) {
                        silenceBeginning = file.getSilenceBeginning();
                        silenceEnd = file.getSilenceEnd();
                    } else {
                        silenceBeginning = -1L;
                        silenceEnd = -1L;
                    }
                }
                this.waveformView.waveform.channelAt(deckId).setRange(silenceBeginning, silenceEnd);
                this.waveformView.waveform.channelAt(deckId).stop();
                // Cue points are loaded and restored on the calling thread here, unlike type 11,
                // which restores them on the Swing thread.
                final HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(file);
                this.waveformView.waveform.channelAt(deckId).restore(cuePoints);
                return;
            }
            case 11: {
                final HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(file);
                final Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // deckId and cuePoints are final locals, so the runnable can capture them.
                        MainWaveformPanel.this.waveformView.waveform.channelAt(deckId).restore(cuePoints);
                    }
                };
                try {
                    // Waits until the cue points are restored on the Swing thread before the other
                    // deck is checked.
                    SwingInvoker.runOnEdtAndWait(runnable);
                } catch (InterruptedException e) {
                    this.logger.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e2) {
                    this.logger.log(Level.WARNING, "", e2);
                }
                // Decks are numbered 1 and 2, so any deck other than 1 maps to 1.
                int otherDeck = 1;
                if (deckId == 1) {
                    otherDeck = 2;
                }
                // The same file may also be loaded on the other deck
                if (DualPlayerController.getInstance().getPlayer(otherDeck).isCurrentFile(file)) {
                    // Both layers receive the same cue-point map instance.
                    this.waveformView.waveform.channelAt(otherDeck).restore(cuePoints);
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void playerStateChangedNew(final SearchListener ev) {
    }

    @Override
    public final void setEnabled(final boolean enabled) {
        super.setEnabled(enabled);
        this.waveformView.setEnabled(enabled);
    }

    @Override
    public final void preferenceChange(final PreferenceChangeEvent evt) {
        final String key = evt.getKey();
        // Only this colour key triggers a colour refresh, though applyWaveformColors reapplies the
        // colours of both decks.
        if (key.equals("soundplayer.wf.color.2")) {
            applyWaveformColors();
            return;
        }
        if (key.equals("audio.bpm_method")) {
            applyBpmMethod();
        }
    }

    /**
     * Sets the beat-grid highlight on both deck layers from the current BPM method. Unlike the
     * colours, each layer resets even when nothing changed.
     */
    public void applyBpmMethod() {
        final int[] deckArray = {1, 2};
        for (int i = 0; i < 2; i++) {
            final int deck = deckArray[i];
            // The same preference is read on each pass, so both decks always end up with the same
            // highlight.
            final BpmMethod method = SystemPreferences.getInstance().getBPMCalculationMethod();
            final BeatGridLayer beatGridLayer = (BeatGridLayer) this.waveformView.waveform.channelAt(deck);
            final WaveformColors colorScheme = beatGridLayer.style;
            // BPM_STRAIGHT highlights the beat grid; every other method turns the highlight off.
            colorScheme.highlighted = (method == BpmMethod.BPM_STRAIGHT);
            beatGridLayer.reset();
        }
    }
}
