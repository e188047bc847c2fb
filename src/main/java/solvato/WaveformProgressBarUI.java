package solvato;

import com.solvato.model.pn.BeatEvent;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.TexturePaint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.basic.BasicProgressBarUI;

import model.PlayerNative;

/**
 * A custom {@link BasicProgressBarUI} that renders a waveform image in the progress bar
 * component. It's also responsible for loading the waveform images for the track assigned
 * to it. In order to load the waveform, rendering is initiated on a background thread.
 */
public final class WaveformProgressBarUI extends BasicProgressBarUI
    implements ActionListener, BeatTrackListener {

    /**
     * Half-amplitude factor 1/sqrt(2), about 0.7071; paintColumn scales the outer (translucent)
     * extremes by it.
     */
    private static final float INV_SQRT2 = 1.0f / (float) Math.sqrt(2.0);

    /**
     * About 0.2929; paintColumn scales the inner edge values by it, so the main line stays
     * narrower than the outer line at equal input.
     */
    private static final float ONE_MINUS_INV_SQRT2 = 1 - INV_SQRT2;

    private PlaybackEngine track = null;

    public WaveformColors theme = null;

    private Thread updateThread;

    private int pollInterval = 40;

    private volatile BufferedImage waveformImage = null;

    // shared hatch pattern for the areas outside the cut range
    private static TexturePaint hatchPaint = null;

    /**
     * Paths waiting to be loaded by the polling thread; reloadWaveform clears it before offering,
     * so only the latest request is kept.
     */
    private final LinkedBlockingQueue<String> pendingKeys = new LinkedBlockingQueue<String>();

    /**
     * True while no column rendering is in progress; the polling thread then sleeps 500 ms between
     * polls instead of polling back to back.
     */
    private boolean idle = true;

    private ByteBuffer waveBuffer = null;

    /**
     * Native file handle used for waveform calculation; 0 means no file is open, and every close
     * resets it to 0.
     */
    private long nativeHandle = 0;

    /**
     * Path and display colour the current waveformImage was rendered for; both must match for the
     * image to be reused.
     */
    private String lastKey = "";

    /**
     * Path the native handle was opened for; a mismatch makes pollWaveform reopen the file.
     */
    private String lastLoadedKey = "";

    private Color lastBackground;

    private volatile TrackCache beats = new TrackCache();

    private float scaleX = 1;

    private float scaleY = 1;

    /**
     * Modulus for the periodic scale check during rendering; with the default pollInterval of 40
     * it is 500 / 40 = 12.
     */
    private int stepSize = Integer.MAX_VALUE;

    /**
     * Last seek-head column; repaints happen only when it changes, not on every value change.
     */
    private int lastDrawnX;

    private boolean showBeatGrid = true;

    /**
     * Cut range as fractions of the width; values of 0 or less draw no hatching on that side.
     */
    private double rangeStart = -1;

    private double rangeEnd = -1;

    /** Whether to draw markers or not */
    private boolean showMarkers = true;

    /** List of "marker" positions */
    private ArrayList<Long> markers = new ArrayList<Long>();

    /** Progress in percent as reported by the beat tracking listener */
    private double playPosition = 0.0;

    // logger instance
    private Logger logger = Logger.getLogger(getClass().getName());

    /**
     * A change listener that will detect changes in {@link JProgressBar#value} and adjust
     * the waveform painting as appropriate
     */
    @Override
    protected final void installListeners() {
        // Repaints only when the seek head moves to another pixel column, which avoids a repaint
        // on every model tick.
        progressBar.addChangeListener(new ChangeListener() {

            @Override
            public final void stateChanged(ChangeEvent event) {
                int x = getProgressX();
                if (x != lastDrawnX) {
                    lastDrawnX = x;

                    if (progressBar != null) {
                        progressBar.repaint();
                    }
                }
            }
        });
    }

    /**
     * Creates an instance of this class that is assigned a specified
     * {@link PlaybackEngine} track
     * 
     * @param track
     *            The {@link PlaybackEngine} instance that this waveform instance will represent
     */
    public WaveformProgressBarUI(PlaybackEngine track) {
        // Player with id 1 gets preset A colours, every other id gets preset B.
        this(track, track.getPlayerId() == 1 ? WaveformPreset.SEARCH_WAVEFORM_A.colors
            : WaveformPreset.SEARCH_WAVEFORM_B.colors);
    }

    /**
     * Creates an instance of this class that is assigned a specified
     * {@link PlaybackEngine} track
     * 
     * @param track
     *            The {@link PlaybackEngine} instance that this waveform instance will represent
     * @param theme
     *            The colors used for painting
     */
    private WaveformProgressBarUI(PlaybackEngine track, WaveformColors theme) {
        this.track = track;
        this.theme = theme;

    // add listener to track's beattrackqueue
        PlayerNative.addBeatTrackQueueListener(this.track.getPlayerId(),
            this);

        // create a thread for polling and drawing if necessary
        final WaveformProgressBarUI self = this;
        // The else branch reads progressBar, which the constructor never sets, so pollInterval
        // must stay above 0.
        if (pollInterval > 0) {
            stepSize = 500 / pollInterval;
        } else {
            stepSize = progressBar.getWidth() / 10;
        }

        if (updateThread == null) {
            // Runs as a daemon until interrupted; it holds this instance through
            // self.
            updateThread = new Thread(new Runnable() {

                @Override
                public final void run() {
                    while (true) {
                        self.pollWaveform();
                        try {
                            // Sleeps only while idle; while rendering it loops without pausing, so
                            // the pollInterval arm of the ternary is never used.
                            if (idle) {
                                Thread.sleep((idle) ? 500 : pollInterval);
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            return;
                        }
                    }
                }
            });
            updateThread.setDaemon(true);
            updateThread.start();
        }

        // Queues the first load; the polling thread picks it up once the bar has a non-zero size.
        reloadWaveform();
    }

    /**
     * Delegates to the default indeterminate painting.
     */
    @Override
    public final void paintIndeterminate(Graphics g, JComponent c) {
        super.paintIndeterminate(g, c);
    }

    /**
     * Overriding this method in order to provide custom rendering logic for the waveform
     * of the track assigned to this instance.
     */
    @Override
    public final void paintDeterminate(Graphics g, JComponent c) {
        if (progressBar == null) {
            return;
        } else if (progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0) {
            // invalid draw call
            return;
        }

        Graphics2D g2 = (Graphics2D) g;
        g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

        int width = getInnerWidth();
        int height = getInnerHeight();

        // Draw waveform
        if (waveformImage != null) {
            // paint actual waveform
            g2.drawImage(waveformImage, getLeft(), getTop(), width, height, null);
            
            // A width mismatch queues a re-render; until it finishes, the old image is drawn
            // stretched to the new width.
            if (waveformImage.getWidth() != width) {
                // wrong size, start updating image
                reloadWaveform();
            }
        } else {
            // no waveform, paint plain background instead
            paintBackground(g2, getLeft(), getTop(), width, height);
        }

        // paint progress line along the top edge
        if (playPosition > 0 && playPosition < 100) {
            // playPosition is in percent; 50% on a 400 px bar gives playX = 200, rounded by the
            // +0.5.
            int playX = (int)(0.5 + playPosition * width / 100.0);
            int px = getLeft() + playX;

            g2.setColor(Color.BLACK);
            g2.fillRect(getLeft(), getTop(), width, 1);

            // Gradient running from half a width left of the play head up to it, using the inverse
            // colour at alpha 127 then 191.
            g2.setPaint(new GradientPaint(
                px - width / 2, 0, theme.getNegativeWithAlpha(127),
                px, 0, theme.getNegativeWithAlpha(191)
            ));

            g2.fillRect(getLeft(), getTop(), playX, 1);
        }

        long pos = 0;
        if (track != null) {
            pos = track.getFileLength();
        }

        // check if to paint grid pattern
        if (showBeatGrid && pos > 0) {

            // create hatch paint if not already existing
            if (hatchPaint == null) {
                // Hatch texture is static, so it is built once with the first theme's gridColor
                // and shared by every instance.
                BufferedImage bufImg = this.progressBar.getGraphicsConfiguration()
                    .createCompatibleImage(11, 11, BufferedImage.TRANSLUCENT);
                Graphics2D img2d = bufImg.createGraphics();
                img2d.setColor(theme.gridColor);

                int[] xPoints = new int[3];
                int[] yPoints = new int[3];
                xPoints[0] = 0;
                yPoints[0] = 0;
                xPoints[1] = bufImg.getWidth() / 2;
                yPoints[1] = 0;
                xPoints[2] = 0;
                yPoints[2] = bufImg.getHeight() / 2;
                img2d.fillPolygon(xPoints, yPoints, 3);

                xPoints = new int[4];
                yPoints = new int[4];

                xPoints[0] = bufImg.getWidth();
                yPoints[0] = 0;
                xPoints[1] = bufImg.getWidth();
                yPoints[1] = bufImg.getHeight() / 2;
                xPoints[2] = bufImg.getWidth() / 2;
                yPoints[2] = bufImg.getHeight();
                xPoints[3] = 0;
                yPoints[3] = bufImg.getHeight();
                img2d.fillPolygon(xPoints, yPoints, 4);
                img2d.dispose();

                hatchPaint = new TexturePaint(bufImg, new Rectangle(bufImg.getWidth(),
                    bufImg.getHeight()));
            }

            g2.setPaint(hatchPaint);

            // left side to cut-in
            if (rangeStart > 0) {
                // Hatches the area before the cut-in; rangeStart 0.25 on 400 px covers 100 px.
                g2.fillRect(getLeft(), getTop(), (int)(width * rangeStart), height);
            }

            // right side to cut-out
            if (rangeEnd > 0) {
                int x1 = (int)(width * rangeEnd);
                g2.fillRect(getLeft() + x1, getTop(), width - x1, height);
            }

            g2.setPaint(Color.BLACK);
        }

        int progressX = getProgressX();

        // paint progress
        g2.setColor(theme.shadowColor);
        // The +2 extends the shaded area under the 2 px seek head.
        g2.fillRect(getLeft(), getTop(), progressX + 2, height);

        // paint "seek head" (current position)
        g2.setColor(theme.textColor);
        g2.fillRect(progressX - 1, getTop(), 2, height);

        // paint arrows
        WaveformCanvas.drawPointer(g2, progressX - 1, 0, 3, true);
        // Second pointer sits at the bottom edge with negative size, so it points the other way.
        WaveformCanvas.drawPointer(g2, progressX - 1, height - 1, -3, true);

        // paint "marker" positions
        if (showMarkers && pos > 0) {
            g2.setColor(theme.accentColor);
            for (Long m : markers) {
                if (m > 0) {
                    // Markers and pos share units; a marker at pos / 2 lands mid-width. pos is
                    // checked above 0, so there is no division by zero.
                    g2.fillRect(getLeft() + (int)(width * m / pos)
                        - 1, getTop(), 2, height);
                }
            }
        }

        // Disposes the graphics context passed in by Swing, so nothing may draw with g after this
        // call.
        g2.dispose();
    }

    private int getLeft() {
        return progressBar.getInsets().left;
    }

    private int getTop() {
        return progressBar.getInsets().top;
    }

    private int getInnerWidth() {
        return (progressBar.getWidth() - progressBar.getInsets().left
            - progressBar.getInsets().right);
    }

    private int getInnerHeight() {
        return (progressBar.getHeight() - progressBar.getInsets().top - progressBar
            .getInsets().bottom);
    }

    /**
     * Returns the X position inside the progress bar that corresponds to the progress
     * bar's current value.
     * 
     * @return Returns the X position inside the progress bar where the assigned track is
     *         at during playback
     */
    private int getProgressX() {
        // avoid issues during initialization/destruction
        if (progressBar == null) {
            return 0;
        }

        int progressX = 0;
        // An empty or inverted range gives position 0 instead of dividing by zero.
        int range = progressBar.getMaximum() - progressBar.getMinimum();
        if (range > 0) {
            progressX = (int)(
                (progressBar.getValue() * getInnerWidth()) / (float) range
                + 0.5f);
        }

        // never return a negative position
        if (progressX < 0) {
            progressX = 0;
        }

        return progressX;
    }

    public final void setRange(double rangeStart, double rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
    }

    public final void refresh() {
        if (progressBar != null) {
            progressBar.repaint();
        }

        reloadWaveform();
    }

    /**
     * Makes sure the correct waveform and meta information for the currently assigned
     * track is being reloaded and freshly generated (if necessary)...
     */
    private void reloadWaveform() {
        // can't do anything without track
        if (track == null) {
            return;
        }

        // ask if we need to re-render waveform
        String newKey = track.getPath();
        // Skips re-rendering only if the size, path and display colour all still match the current
        // image.
        if (waveformImage != null && progressBar != null
            && waveformImage.getWidth() == getInnerWidth()
            && waveformImage.getHeight() == getInnerHeight()
            && newKey != null && newKey.equals(lastKey)
            && theme.getDisplayColor().equals(lastBackground)) {
            // no need to render, re-apply the cached beat list if it belongs to this file
            if (beats != null && beats.beats != null && beats.beats.size() > 0
                && beats.matchesFile(newKey)) {
                // Re-pushes the cached beats to the native player so a reused image and its beat
                // list stay in step.
                updateBeatList(beats.beats, beats.beatInterval, beats.beatPhaseShift);
            }

            return;
        }

        // re-render needed
        pendingKeys.clear();
        // A null path is queued as "", so the poller still resets the image and then goes idle.
        pendingKeys.offer((newKey != null) ? newKey : "");
        playPosition = 0;
    }

    /**
     * Callback from the beat tracking queue that notifies that the beat list has changed.
     * 
     * @param beatList
     *            New list of beats
     * @param progress
     *            Progress in percent
     * @param enabled
     *            Whether beat detection was enabled
     * @param interval
     *            Beat interval
     * @param phaseShift
     *            Beat phase shift
     */
    @Override
    public final void onBeats(ArrayList<BeatEvent> beatList, double progress, boolean enabled,
        double interval, double phaseShift) {
        playPosition = progress;
        if (progressBar != null) {
            progressBar.repaint();
        }

        if (enabled) {
            if (beatList != null && beatList.size() > 0 && beats != null) {
                beats.beatInterval = interval;
                beats.beatPhaseShift = phaseShift;
                beats.setBeats(beatList);
                // refresh=false: the beats came from the listener, so only save them and do not
                // push them back.
                updateBeats(false); // don't signal, already coming
                                    // from listener!
            }
        } else {
            // Runs even when beats is null, unlike the enabled branch, which checks for null.
            beats.beats = null;
            beats.beatInterval = -1;
            beats.beatPhaseShift = -1;
        }
    }

    /**
     * Enables or disables beat tracking on this waveform.
     * 
     * @param enable
     *            Whether to enable or disable
     */
    public final void setBeatTracking(boolean enable) {
            try {
                // clear the list when re-enabling...
                if (enable) {
                    // Pushes an empty list before enabling, so detection starts fresh and not on
                    // top of old beats.
                    updateBeatList(null, -1, 1);
                }

                // A return of 1 means success; any other value is logged and otherwise ignored.
                long result = PlayerNative.startBeatTracking(
                    track.getPlayerId(), enable);
                if (result != 1) {
                    logger.warning("PlayerNative.startBeatTracking("
                        + enable + ") returned " + result);
                }
            } catch (UnsatisfiedLinkError e) {
                logger.log(Level.SEVERE, "BeatTracking missing in PlayerNative", e);
            }
    }

    /**
     * Updates the beat list of the track belonging to this waveform panel.
     * 
     * @param beats
     *            New list of beats
     * @param interval
     *            Beat interval
     * @param phaseShift
     *            Beat phase shift
     */
    private boolean updateBeatList(ArrayList<BeatEvent> beats, double interval,
        double phaseShift) {
        int id = track.getPlayerId();

        // remove listener from track's beat queue (avoid
        // reentrency)
        PlayerNative.removeBeatTrackQueueListener(id,
            this);

        int result = PlayerNative.updateBeatList(id, true,
            beats, 0, interval, phaseShift);

        // re-add listener
        PlayerNative.addBeatTrackQueueListener(id, this);
        return (result == 1);
    }

    /**
     * Saves current beat list and waveform data together with the track it belongs to.
     * 
     * @param refresh
     *            Whether to re-render the waveform first if its scales changed
     */
    private void updateBeats(boolean refresh) {
        if (beats == null) {
            return;
        }

        if (refresh) {
            rerenderIfScaleChanged();
        }

        beats.save(track.getPath(), track.getFileLength());
    }

    /**
     * Tries to load waveform and beat information from local cache.
     * 
     * @param filePath
     *            Track to load information and waveform for
     * @param gconf
     *            Graphics configuration where waveform image will be used
     * @return Returns true if all data was loaded and used instead of re-rendering the
     *         waveform
     */
    private boolean loadCachedWaveform(String filePath, GraphicsConfiguration gconf) {
        // disable beat tracking (if enabled), before ruining list
        setBeatTracking(false);

        // Beat tracking was stopped first, so replacing the beat list does not race the detector.
        TrackCache cache = TrackCache.load(
            filePath, track.getFileLength());
        if (cache != null && cache.beats != null && cache.beats.size() > 0) {
            updateBeatList(cache.beats, cache.beatInterval,
                cache.beatPhaseShift);
        } else if (filePath != null && filePath.length() > 0) {
            // no cached beat list, detect beats
            setBeatTracking(true);
        } else {
            // no beat list to affect, reset to default!
            updateBeatList(null, -1, -1);
        }

        if (cache == null || cache.isEmpty()) {
            return false;
        }

        // The loaded cache replaces the working cache, so later writeFrame calls extend it.
        beats = cache;

        int width = getInnerWidth();
        // A cache with fewer columns than the width gives a narrower image, so idle stays false
        // and the paint-time width check triggers a re-render.
        waveformImage = gconf.createCompatibleImage(Math.min(cache.getSampleCount(), width),
            getInnerHeight(), BufferedImage.OPAQUE);
        renderCachedWaveform();

        lastKey = filePath;
        lastBackground = theme.getDisplayColor();

        // mark as rendered if the cached waveform covers the whole width
        idle = (waveformImage.getWidth() == width);
        progressBar.repaint();
        return idle;
    }

    /**
     * Renders previously loaded stored information on waveform to the image.
     * 
     * @return Returns true on success
     */
    private boolean renderCachedWaveform() {
        if (beats == null || beats.waveform == null || waveformImage == null) {
            return false;
        }

        // scales might have changed (like when loading new file in slot)
        scaleX = beats.getMaxScale();
        scaleY = beats.getAverageScale();

        Graphics2D g = waveformImage.createGraphics();
        g.setBackground(theme.backColor);
        int x = -1;
        byte maxLow = 0;
        byte minHigh = 0;

        int w = waveformImage.getWidth();
        int sampleCount = beats.getSampleCount();

        // loop through all columns 8 bytes at a time (low, high, low
        // edge, high edge, (r)ed, (g)reen, (b)lue and one unused byte)
        int sample = 0;
        // The bound i + 3 only checks the first four bytes of a record; bytes i+4..i+6 are also
        // read.
        for (int i = 0; i + (7 - 4) < beats.waveform.length; i += 8) {
            // Columns never computed are skipped but still counted, so later samples keep their x
            // position.
            if (beats.isFrameComputed(sample) == false) {
                sample++;
                continue;
            }

            // column changed, reset the extremes
            int actualX = sample * w / sampleCount;
            if (actualX != x) {
                maxLow = 0;
                minHigh = 0;
                x = actualX;
            }

            // track the extremes of the column
            if (beats.waveform[i] < maxLow) {
                maxLow = beats.waveform[i];
            }

            if (beats.waveform[i + 1] > minHigh) {
                minHigh = beats.waveform[i + 1];
            }

            // Colour bytes are stored halved, so << 1 restores 0..255; negative bytes clamp to 0.
            int r = Math.max(0, Math.min(255, beats.waveform[i + 4] << 1));
            int gr = Math.max(0, Math.min(255, beats.waveform[i + 5] << 1));
            int b = Math.max(0, Math.min(255, beats.waveform[i + 6] << 1));

            // paint column
            paintColumn(g, x, maxLow, minHigh, beats.waveform[i + 2],
                beats.waveform[i + 3], r, gr, b);

            sample++;
        }

        return true;
    }

    private void rerenderIfScaleChanged() {
        // recalculate maximum scales and re-render if necessary
        if (beats != null && beats.computeScales()
            && (beats.getMaxScale() != scaleX || beats.getAverageScale() != scaleY)) {
            renderCachedWaveform();
            progressBar.repaint();
        }
    }

    /**
     * Re-renders the waveform for the corresponding track as necessary.
     */
    @Override
    public final void actionPerformed(ActionEvent evt) {
        this.pollWaveform();
    }

    /**
     * Goes through the render preparations for the next (={@link #pendingKeys})
     * available waveform and aborts if nothing has changed or a re-render is not
     * necessary for some other reason.<br />
     * If the track has changed or the number of pixels that the waveform has to be
     * rendered through has changed or if a partial update is necessary, the old waveform
     * is erased/newly generated and {@link #idle} is being set to "false".
     */
    private void pollWaveform() {
        if (track == null || progressBar == null) {
            return;
        } else if (progressBar.getWidth() <= 0 || progressBar.getHeight() <= 0) {
            // invalid draw call
            return;
        }

        // do we have a track to load?
        String newKey = pendingKeys.poll();

        if (newKey != null) {
            GraphicsConfiguration gconf = progressBar.getGraphicsConfiguration();

            // already cached?
            if (loadCachedWaveform(newKey, gconf)) {
                return;
            }

            BufferedImage newImage = gconf.createCompatibleImage(getInnerWidth(),
                getInnerHeight(), BufferedImage.OPAQUE);
            Graphics2D g = newImage.createGraphics();

            // use (resized version of) old image/paint if it's from the
            // same track
            if (waveformImage != null && newKey != null && newKey.equals(lastKey)
                && theme.getDisplayColor().equals(lastBackground)) {
                // Same track and colours: the old image is stretched as a placeholder while
                // columns are recomputed.
                g.drawImage(waveformImage, 0, 0, newImage.getWidth(),
                    newImage.getHeight(), null);
                paintCenterLine(g, 0, 0, newImage.getWidth(), newImage.getHeight());
            } else {
                // don't care about old image, paint new everything
                paintBackground(g, 0, 0, newImage.getWidth(), newImage.getHeight());

                lastKey = newKey;
                lastBackground = theme.getDisplayColor();
                scaleX = 1;
                scaleY = 1;
            }

            waveformImage = newImage;

            if (beats == null) {
                beats = new TrackCache();
            }

            // Resizes the frame store to one frame per pixel column of the new image.
            beats.allocate(waveformImage.getWidth());

            // Nothing to render for an empty path or a track of length 0.
            idle = (newKey == null || newKey.length() <= 0 || track.getFileLength() <= 0);
            if (idle) {
                progressBar.repaint();
            }
        }

        // only update waveform if it's being worked on
        if (idle) {
            return;
        }

        // we want to load the next track now?
        String newTrack = track.getPath();

        // Opens the native file lazily; when the path changes, the old handle is closed first.
        if (nativeHandle == 0 || newTrack == null || newTrack.equals(lastLoadedKey) == false) {
            // release the previous file and open the current one
            if (nativeHandle != 0) {
                NativePlayer.closeFile(nativeHandle);
                nativeHandle = 0;
            }

            if (newTrack != null && newTrack.length() > 0) {
                nativeHandle = NativePlayer.openFile(newTrack);
            }

            lastLoadedKey = newTrack;

            // need to reload?
            if (nativeHandle != 0) {
                // A new file was opened, so the load is queued again; the render continues on the
                // next poll.
                reloadWaveform();
                return;
            }

            idle = true;
            return;
        }

        // track position units per column, and bytes for the columns covering
        // 500 position units (8 bytes per column)
        final double scale = (double) track.getFileLength() / waveformImage.getWidth();
        // 8 bytes per column for the columns spanning 500 position units; e.g. scale 10 gives 50
        // columns = 400 bytes.
        int sampleCount = Math.max(1, (int)(500.0 / scale + 0.5)) << 3;

        // recalculate buffer as necessary
        if ((waveBuffer == null || waveBuffer.capacity() != sampleCount) && sampleCount > 0) {
            waveBuffer = SwingInvoker.allocateNativeBuffer(sampleCount);
        }

        idle = true;

        // is current position already calculated?
        int startSample = (waveformImage.getWidth() - 1) * progressBar.getValue()
            / progressBar.getMaximum();

        // find the next column not yet computed, wrapping around at the end
        for (int remaining = waveformImage.getWidth(); remaining > 0; remaining--) {
            // frame not calculated
            if (beats == null || beats.isFrameComputed(startSample) == false) {
                idle = false;
                break;
            }

            startSample++;
            startSample %= waveformImage.getWidth();
        }

        // update scales once done or periodically while rendering
        if (idle || (startSample / (sampleCount >> 2) + stepSize) % stepSize == 0) {
            rerenderIfScaleChanged();
        }

        // nothing to do?
        if (idle) {
            // all columns computed, close the file on native side
            if (nativeHandle != 0) {
                NativePlayer.closeFile(nativeHandle);
                nativeHandle = 0;
            }

            // save beat info and cached waveform
            updateBeats(true);
            return;
        }

        // position to read from for the current column
        long frame = (long)(startSample * scale + 0.5);

        // limit bytes to copy to those that actually exist
        int toCopy = (int)((track.getFileLength() - frame) / scale) << 3;
        // Past the end of the track, zeros are written so those columns render flat.
        if (toCopy <= 0) {
            waveBuffer.rewind();
            for (int i = waveBuffer.capacity(); i > 0; i--) {
                waveBuffer.put((byte) 0);
            }
        } else {
            long read = NativePlayer.calcWaveForm(nativeHandle, frame, waveBuffer,
                    Math.min(toCopy, waveBuffer.capacity()), scale);
            // Any result other than 1 stops rendering for this file and closes the handle.
            if (read != 1) {
                // log error and assume job is done
                logger.warning("Failed calculating waveform, calcWaveform() "
                    + "returned " + read);
                idle = true;
                if (nativeHandle != 0) {
                    NativePlayer.closeFile(nativeHandle);
                    nativeHandle = 0;
                }

                return;
            }
        }

        Graphics2D g = waveformImage.createGraphics();
        g.setBackground(theme.backColor);

        int sample = startSample;
        int maxSample = waveformImage.getWidth();

        // loop through all columns, 8 bytes each
        int i = 0;
        // A buffer spanning past the last column is cut off at maxSample.
        while (i < waveBuffer.capacity() && sample < maxSample) {
            byte low = waveBuffer.get(i++);
            byte high = waveBuffer.get(i++);
            byte lowEdge = waveBuffer.get(i++);
            byte highEdge = waveBuffer.get(i++);

            // the original bytes are scaled by two (range of between 0
            // and 255)
            int red = (int)(waveBuffer.get(i++) * 2.0f + 0.5f);
            int green = (int)(waveBuffer.get(i++) * 2.0f + 0.5f);
            int blue = (int)(waveBuffer.get(i++) * 2.0f + 0.5f);

            // the eighth byte is not used
            i++;

            // square the extremes, keeping the low value negative
            int scaledLow = Math.round(low * low / -128.0f);
            int scaledHigh = Math.round(high * high / 127.0f);

            // beats might not have been initialized when track was quickly
            // exchanged on player
            if (beats != null) {
                // Colours are stored halved, the same byte range renderCachedWaveform restores
                // with << 1.
                beats.writeFrame(sample, scaledLow, scaledHigh, lowEdge, highEdge, red / 2,
                    green / 2, blue / 2);
            }

            // paint this single column
            paintColumn(g, sample, scaledLow, scaledHigh, lowEdge, highEdge, red, green, blue);
            sample++;
        }

        // flush repaint
        progressBar.repaint();
    }

    private void paintBackground(Graphics2D g, int x, int y, int width, int height) {
        g.setBackground(theme.backColor);
        g.clearRect(x, y, width, height);
        paintCenterLine(g, x, y, width, height);
    }

    private void paintCenterLine(Graphics2D g, int x, int y, int width, int height) {
        g.setColor(theme.getDisplayColor());
        g.fillRect(x, y + height / 2, width, 1);
    }

    private void paintColumn(Graphics2D g, int x, int low, int high, int lowEdge, int highEdge,
        int red, int green, int blue) {
        // get minimum/maximum values
        int lowHigh = (int)(low * scaleX * INV_SQRT2 - 0.5f);
        int lowLow = (int)(high * scaleX * INV_SQRT2 + 0.5f);
        int highHigh = (int)(lowEdge * scaleY * ONE_MINUS_INV_SQRT2 - 0.5f);
        int highLow = (int)(highEdge * scaleY * ONE_MINUS_INV_SQRT2 + 0.5f);

        // get (r)ed, (g)reen and (b)lue values
        int r = (int)(red * scaleX);
        int gr = (int)(green * scaleX);
        int b = (int)(blue * scaleX);

        // clear column
        g.clearRect(x, 0, 1, waveformImage.getHeight());

        int top;

    // paint translucent outer line
        top = waveformImage.getHeight() / 2;
        // Maps the byte range onto the image height; the centre line sits at height / 2.
        float sf = waveformImage.getHeight() / 255.0f;
        top -= (int)(lowLow * sf + 0.5f);
        int bottom = waveformImage.getHeight() / 2;
        bottom -= (int)(lowHigh * sf - 0.5f);
        g.setColor(new Color(Math.min(r, 255), Math.min(gr, 255), Math
            .min(b, 255), 127));
        g.fillRect(x, top, 1, bottom - top + 1);

        // paint main line
        top = waveformImage.getHeight() / 2;
        top -= (int)(highLow * sf + 0.5f);
        bottom = waveformImage.getHeight() / 2;
        bottom -= (int)(highHigh * sf - 0.5f);
        g.setColor(SwingInvoker.blendColors(
            new Color(Math.min(r, 255), Math.min(gr, 255), Math.min(b, 255),
                255), theme.getDisplayColor()));
        g.fillRect(x, top, 1, bottom - top + 1);
    }

}
