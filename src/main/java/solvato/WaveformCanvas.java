package solvato;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.image.BufferedImage;
import java.awt.image.VolatileImage;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import model.playernative.gotcha.GException;
import model.playernative.gotcha.GLongVector;
import model.playernative.gotcha.GPlayer;
import model.playernative.gotcha.GPlayerGroup;
import model.playernative.gotcha.GPositionGranularity;
import model.playernative.gotcha.GSystem;
import model.playernative.gotcha.Gotcha;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.swingx.JXButton;
import org.jdesktop.swingx.JXPanel;

/**
 * Scrolling view of two decks, with the left deck in the upper half, the right deck in the lower
 * half and the playhead at one third of the width. Each paint draws a static back image, then both
 * channels, then a transparent overlay.
 */
@SuppressWarnings("CloneableClassWithoutClone")
public final class WaveformCanvas extends JXPanel {

    /**
     * One zoom step multiplies or divides by sqrt2, so two steps change zoom by exactly a factor
     * of 2.
     */
    static final double sqrt2 = Math.sqrt(2);
    
    private static boolean acceleratedFlag = false;
    private static boolean accelChecked = false;
    private static Thread refreshThread;
    /**
     * Shared by every panel and bounded at 64 pending segments; enqueueSegment drops segments that
     * do not fit.
     */
    private static ArrayBlockingQueue<WaveformRenderer> segmentQueue = new ArrayBlockingQueue<>(64);
    
    /**
     * Size last applied by updateLayout; it can lag behind getWidth and getHeight while the panel
     * is disabled.
     */
    int panelWidth;
    int panelHeight = 0;
    int splitX;
    private BufferedImage bufferImage;
    private VolatileImage bufferVolatile;
    private BufferedImage backImage;
    private VolatileImage backVolatile;
    private Logger logger;
    /**
     * Default zoom, which the reset button restores and which setZoom snaps to. The allowed range
     * is 25/12 to 100/3.
     */
    public double zoom = 25. / 3.;
    private int midY;
    private TimerTask refreshTask;
    private Timer refreshTimer;
    
    private TimeTracker leftChannel;
    private TimeTracker rightChannel;
    public BeatScheduler segmentLoader;
    
    JPanel controls;
    private JXButton zoomInButton;
    private JXButton zoomOutButton;
    private JXButton zoomResetButton;
    private GSystem gotchaSystem = null;
    private GPlayer player1 = null;
    private GPlayer player2 = null;
    private GPlayerGroup playerGroup = null;
    /**
     * Snapshot filled by getPosition(1): index 0 holds player 1 and index 1 holds player 2.
     */
    private long[] positions = new long[2];
    /**
     * -1 means no frame has been painted yet, so the first delta is 0.
     */
    private long lastFrameTime = -1;

    public WaveformCanvas(final PlaybackEngine left, final PlaybackEngine right) {
        logger = Logger.getLogger(this.getClass().getName());
        // A failure is only printed. Fields not reached stay null, and a null playerGroup makes
        // the first paint's getPosition(1) throw a NullPointerException.
        try {
            gotchaSystem = Gotcha.GetGotchaSystemInstance();
            player1 = gotchaSystem.retrievePlayerByID(left.getPlayerId());
            player2 = gotchaSystem.retrievePlayerByID(right.getPlayerId());
            playerGroup = gotchaSystem.createPlayerGroup();
            playerGroup.addPlayer(player1);
            playerGroup.addPlayer(player2);            
        } catch (GException ex) {            
            ex.printStackTrace();
        }        
        leftChannel = new BeatGridLayer(this, left, false, WaveformPreset.MIX_WAVEFORM_A.colors);
        rightChannel = new BeatGridLayer(this, right, true, WaveformPreset.MIX_WAVEFORM_B.colors);
        segmentLoader = new BeatScheduler(leftChannel, rightChannel);
        // Each button overrides updateUI, so a look-and-feel change still leaves it with the flat
        // button UI.
        zoomInButton = new JXButton("+") {
            @Override
            public void updateUI() {
                setUI(new FlatButtonUI());
            }
        };
        zoomInButton.setToolTipText(translate("zoom/in"));
        zoomInButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The '+' button lowers the zoom value; two clicks halve it, e.g. 25/3 becomes
                // 25/6.
                setZoom(zoom / sqrt2);
            }
        });
        controls = new JPanel();
        controls.setOpaque(true);
        controls.setBackground(Color.BLACK);
        // The push gaps above and below center the three stacked buttons vertically.
        controls.setLayout(new MigLayout("inset 5 5 5 5, flowy, fill", "[center]", "1:5:push[]1:4[]1:4[]1:5:push"));
        controls.add(zoomInButton, "");
        zoomResetButton = new JXButton("0") {
            @Override
            public void updateUI() {
                setUI(new FlatButtonUI());
            }
        };
        zoomResetButton.setToolTipText(translate("zoom/normal"));
        zoomResetButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setZoom(25. / 3.);
            }
        });
        controls.add(zoomResetButton, "");
        zoomOutButton = new JXButton("\u2212") {
            @Override
            public void updateUI() {
                setUI(new FlatButtonUI());
            }
        };
        zoomOutButton.setToolTipText(translate("zoom/out"));
        zoomOutButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setZoom(zoom * sqrt2);
            }
        });
        controls.add(zoomOutButton, "");
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
        // Paint messages from the operating system are ignored; the refresh timer and the worker
        // trigger repaints instead.
        setIgnoreRepaint(true);
        // The panel turns opaque only in updateLayout, once it has a positive size.
        setOpaque(false);        
        setBackground(((WaveformColors) leftChannel.getOutput()).backColor);
        setLayout(null);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(final ComponentEvent e) {
                // Enabled state follows size, so resizing to 1 pixel or less stops the timer and
                // worker.
                setEnabled(getWidth() > 1 && getHeight() > 1);
            }
        });
    }

    /**
     * Keys are looked up under "waveform/". A missing or empty translation, or a failure to load
     * the message class, falls back to the bare key.
     */
    private static String translate(final String key) {
        // The prefix is used only for the lookup; the fallback returns the key without it.
        final String key2 = "waveform/" + key;
        String value = null;
        try {
            value = Messages.getInstance().get(key2, true);
        } catch (NoClassDefFoundError | NullPointerException ignore) {
        }
        if (value != null && value.length() > 0) {
            return value;
        } else {
            System.out.println("I18n missing: " + key2);
            return key;
        }
    }    

    /**
     * Draws a triangular marker centered near x from rows that are 2*i pixels wide. The sign of
     * size chooses the direction, and |size| is the height in rows. With outlineOnly, each row is
     * one pixel tall; otherwise rows stack into a filled shape. A size of 0 draws nothing.
     */
    protected static void drawPointer(final Graphics2D gfx, final int x, final int y, final int size, final boolean outlineOnly) {
        // Example, filled with size 4 at (x, y): rows 8, 6, 4 and 2 pixels wide start at x-3, x-2,
        // x-1 and x, all from y with heights 1 to 4. This gives a wedge narrowing downward to row
        // y+3.
        if (size > 0) {
            if (outlineOnly) {
                for (int i = size; i > 0; i --) {
                    gfx.fillRect(x - i + 1, y + size - i, i << 1, 1);
                }
            } else {
                for (int i = size; i > 0; i --) {
                    gfx.fillRect(x - i + 1, y, i << 1, size - i + 1);
                }
            }
        } else {
            // With size -4 the 8-pixel row lies on y and the 2-pixel row on y-3, so the shape
            // points up with its base on y.
            if (outlineOnly) {
                for (int i = size; i < 0; i ++) {
                    gfx.fillRect(x + i + 1, y + size - i, -i << 1, 1);
                }
            } else {
                for (int i = size; i < 0; i ++) {
                    gfx.fillRect(x + i + 1, y + size - i, -i << 1, -size + i + 1);
                }
            }
        }
    }

    /**
     * Milliseconds since the last painted frame (0 for the first one); the channels run their
     * tracked time on by it between two position reports.
     */
    private long nextFrameDelta() {
        long now = System.currentTimeMillis();
        long delta = (lastFrameTime < 0) ? 0 : now - lastFrameTime;
        lastFrameTime = now;
        return delta;
    }

    /**
     * Only i == 1 queries the player group; i == 2 returns the value cached by the last i == 1
     * call. Valid values of i are 1 and 2. If the group call throws, pos stays null and the next
     * line throws a NullPointerException. Positions are in milliseconds and are narrowed through
     * intValue.
     */
    public synchronized long getPosition(int i) {
        GLongVector pos = null;
        if (i == 1) {
            try {
                pos = playerGroup.getPositions(GPositionGranularity.MILLISECONDS);
            } catch (GException ex) {
                ex.printStackTrace();
            }
            positions[0] = pos.get(0).intValue();
            positions[1] = pos.get(1).intValue();
        }
        return positions[i - 1];
    }

    /**
     * This runs only when the size changed and the panel is enabled, so a hidden or 1-pixel panel
     * keeps its old geometry. splitX marks the playhead at one third of the width, and midY splits
     * the panel into the left-deck half above and the right-deck half below.
     */
    private void updateLayout() {
        if (panelWidth != getWidth() || panelHeight != getHeight()) {
            if (!isEnabled()) {
                return;
            }
            panelWidth = getWidth();
            panelHeight = getHeight();
            // E.g. width 900 gives splitX 300, and height 60 gives midY 30.
            splitX = panelWidth / 3;
            midY = panelHeight / 2;
            // Only the current mode's front buffer is dropped; paintComponent rebuilds both
            // buffers when it finds that one null.
            if (WaveformRenderer.accelerated) {
                bufferVolatile = null;
            } else {
                bufferImage = null;
            }
            leftChannel.setVolume(getHeight());
            rightChannel.setVolume(getHeight());
            // Opacity is switched on here once and never switched back off.
            if (panelWidth > 0 && panelHeight > 0) {
                setOpaque(true);
            }
        }
    }    
    
    /**
     * The result is cached in static fields for all panels, but only once a check has actually
     * run. With no graphics configuration yet, it returns false without caching, so a later call
     * can retry. On Mac the flag is set only when the Quartz property equals "true", ignoring
     * case.
     */
    public boolean isAccelerated() {
        if (!accelChecked) {
            if (!OperatingSystem.isMac()) {
                GraphicsConfiguration config = getGraphicsConfiguration();
                if (config == null) {
                    return acceleratedFlag;
                }
                acceleratedFlag = config.getImageCapabilities().isAccelerated();
            } else {
                String flag = System.getProperty("apple.awt.graphics.UseQuartz");
                if (flag != null && flag.toLowerCase().equals("true")) {
                    acceleratedFlag = true;
                }
            }
            logger.info("isAccelerated=" + acceleratedFlag);
            accelChecked = true;
        }
        return acceleratedFlag;
    }
    
    public void submitTask(BeatListener gridListener) {
        segmentLoader.listeners.add(gridListener);
        // start the scheduler thread lazily on the first submitted listener
        if (segmentLoader.thread == null) {
            segmentLoader.thread = new Thread(segmentLoader);
            segmentLoader.thread.start();
        }
    }
    
    /**
     * Clamps zoom to the range 25/12 to 100/3. Values within 1/120 of a bound, of the default
     * 25/3, or of a whole number snap to that value. A zoom within 1/120 of the current value does
     * nothing, so repeated clicks at a limit do not reset the channels. For example, 25/3 / sqrt2
     * / sqrt2 gives about 4.1667 and is kept as is, while 25/3 * sqrt2 * sqrt2 snaps back to
     * exactly 50/3 only when it lands within tolerance.
     */
    public void setZoom(double zoom) { 
        updateLayout();
        // Bounds are tested before snapping, so 2.0 is clamped to 25/12 rather than kept as a
        // whole number.
        if   (zoom < 25. / 12.
           || Math.abs(zoom - (25. / 12.)) < (1. / 120.)) {
            zoom = 25. / 12.;
        } else if (zoom > 100. / 3.
           || Math.abs(zoom - (100. / 3.)) < (1. / 120.)) {
            zoom = 100. / 3.;
        } else if (Math.abs(zoom - (25. / 3.)) < (1. / 120.)) {
            zoom = 25. / 3.;
        } else if (Math.abs(zoom - Math.round(zoom)) < (1. / 120.)) {
            zoom = Math.round(zoom);
        }
        // A real zoom change invalidates the overlay buffer and resets both channels so their
        // cached segments are redrawn at the new scale.
        if (Math.abs(zoom - this.zoom) > 1. / 120.) {
            this.zoom = zoom;
            if (WaveformRenderer.accelerated) {
                bufferVolatile = null;
            } else {
                bufferImage = null;
            }
            leftChannel.reset();
            rightChannel.reset();
        }
    }
    
    /**
     * Rows above midY belong to the left deck and the rest to the right deck.
     */
    public TimeTracker getChannel(final int y) {
        return (y < midY) ? leftChannel : rightChannel;
    }
    
    public TimeTracker channelAt(final int channel) {
        // Channel numbers are 1-based as in getPosition; any other number yields null.
        switch (channel) {
            case 1: return leftChannel;
            case 2: return rightChannel;
            default: return null;
        }
    }
    
    @Override
    protected void paintComponent(final Graphics g) {
        // Both buffers are rebuilt only when the one for the current mode
        // (WaveformRenderer.accelerated) is missing or its size differs from panelWidth x
        // panelHeight; updateLayout and setZoom null that buffer to force a rebuild on the next
        // paint.
        if (bufferVolatile == null || bufferImage == null) {
            if (panelWidth > 0 && panelHeight > 0
                && (WaveformRenderer.accelerated 
                    ? (bufferVolatile == null
                        || bufferVolatile.getWidth() != panelWidth
                        || bufferVolatile.getHeight() != panelHeight)
                    : (bufferImage == null
                        || bufferImage.getWidth() != panelWidth
                        || bufferImage.getHeight() != panelHeight))) {
                // The back image holds the static background: base color, right-of-split gradient,
                // the split bar and the top and bottom fades toward midY.
                if (WaveformRenderer.accelerated) {
                    backVolatile = getGraphicsConfiguration().
                            createCompatibleVolatileImage(panelWidth, panelHeight, Transparency.TRANSLUCENT);
                } else {
                    backImage = getGraphicsConfiguration().
                            createCompatibleImage(panelWidth, panelHeight, Transparency.OPAQUE);
                }
                Graphics2D gfx = WaveformRenderer.accelerated 
                        ? backVolatile.createGraphics() 
                        : backImage.createGraphics();
                gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                gfx.setBackground(((WaveformColors) leftChannel.getOutput()).backColor);
                gfx.clearRect(0, 0, panelWidth, panelHeight);                
                // The gradient runs from about 12% white (alpha 0x1f) just right of the split to
                // fully transparent at the right edge.
                gfx.setPaint(new GradientPaint(splitX + 1, 0, new Color(0x1fffffff, true), 
                        panelWidth, 0, new Color(0xffffff, true)));
                gfx.fillRect(splitX + 1, 0, panelWidth, panelHeight);
                gfx.setColor(Color.BLACK);
                // This is a 4-pixel black bar from splitX-3 to splitX. The 2-pixel text-colored
                // line at splitX-2 is drawn over its middle further down.
                gfx.fillRect(splitX - 3, 0, 4, panelHeight);                
                // The top fade runs from transparent at row 0 to about 25% white (alpha 0x3f) at
                // midY. The next fill mirrors it from the bottom edge.
                gfx.setPaint(new GradientPaint(0, 0, new Color(0xffffff, true), 
                        0, midY, new Color(0x3fffffff, true)));
                gfx.fillRect(0, 0, panelWidth, midY);
                gfx.setPaint(new GradientPaint(0, panelHeight, new Color(0xffffff, true), 
                        0, midY, new Color(0x3fffffff, true)));
                gfx.fillRect(0, midY, panelWidth, midY);
                // Split and layered styles get a faint one-pixel separator between the two decks
                // at midY.
                if (leftChannel.getOutput().getStyle() == ColorStyle.STYLE_SPLITTED 
                        || leftChannel.getOutput().getStyle() == ColorStyle.STYLE_LAYERED) {
                    gfx.setColor(new Color(0x3fffffff, true));
                    gfx.fillRect(0, midY, panelWidth, 1);
                }
                gfx.setColor(((WaveformColors) leftChannel.getOutput()).textColor);
                gfx.fillRect(splitX - 2, 0, 2, panelHeight);
                // The front buffer starts fully transparent and holds the overlay drawn over both
                // channels: edge fades, the split marker and the two pointers.
                if (WaveformRenderer.accelerated) {
                    bufferVolatile = getGraphicsConfiguration().
                            createCompatibleVolatileImage(panelWidth, panelHeight, Transparency.TRANSLUCENT);
                    gfx = bufferVolatile.createGraphics();
                } else {
                    bufferImage = getGraphicsConfiguration().
                            createCompatibleImage(panelWidth, panelHeight, Transparency.TRANSLUCENT);
                    gfx = bufferImage.createGraphics();
                }
                gfx.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                gfx.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
                gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
                gfx.setBackground(new Color(0, true));
                gfx.clearRect(0, 0, panelWidth, panelHeight);                
                // Edge fades are at most twice the panel height wide and never wider than splitX,
                // e.g. height 60 and width 900 give min(120, 300) = 120 pixels.
                int gradientFraction = Math.min(panelHeight << 1, splitX);
                // Opaque black at x=0 fades to transparent at gradientFraction. The right edge
                // mirrors this, so the waveforms fade out at both ends.
                gfx.setPaint(new GradientPaint(0, 0, new Color(0xff000000, true), 
                        gradientFraction, 0, new Color(0, true)));
                gfx.fillRect(0, 0, gradientFraction, panelHeight);                
                gfx.setPaint(new GradientPaint(panelWidth - gradientFraction, 0, new Color(0, true), 
                        panelWidth, 0, new Color(0xff000000, true)));
                gfx.fillRect(panelWidth - gradientFraction, 0, gradientFraction, panelHeight);                
                gfx.setColor(BeatGridLayer.overlayColor);
                gfx.fillRect(splitX - 3, 0, 4, panelHeight);
                gfx.setBackground(new Color(0, true));
                // Clearing the 2-pixel column inside the 4-pixel overlay bar leaves the playhead
                // line from the back image visible through it.
                gfx.clearRect(splitX - 2, 0, 2, panelHeight);
                // Keeps the text color's RGB and replaces its alpha with 0x7f, about half opacity.
                gfx.setColor(new Color(((WaveformColors) leftChannel.getOutput()).
                        textColor.getRGB() & 0x00ffffff | 0x7f << 24, true));
                // A positive size draws a pointer pointing down from the top edge; a negative size
                // draws one pointing up from the bottom row.
                drawPointer(gfx, splitX - 2, 0, 4, false);
                drawPointer(gfx, splitX - 2, panelHeight - 1, -4, false);  
                gfx.dispose();
            }
        }
        // Drawing happens on a copy, so hint, clip and composite changes do not leak into the
        // caller's Graphics.
        final Graphics2D gfx = (Graphics2D) g.create();
        gfx.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
        gfx.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        gfx.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
        // When isAccelerated is true, the cached back image is drawn. Otherwise the background
        // and center line are painted directly each frame with Src compositing, which replaces the
        // destination pixels.
        if (isAccelerated()) {
            // Either buffer may still be null before the first rebuild; in that case no background
            // image is drawn.
            if (backVolatile != null) {
                gfx.drawImage(backVolatile, 0, 0, null);
            } else if (backImage != null){
                gfx.drawImage(backImage, 0, 0, null);
            }
        } else {
            gfx.setComposite(AlphaComposite.Src);
            gfx.setBackground(((WaveformColors) leftChannel.getOutput()).backColor);
            gfx.clearRect(0, 0, panelWidth, panelHeight);
            if (leftChannel.getOutput().getStyle() == ColorStyle.STYLE_SPLITTED 
                    || leftChannel.getOutput().getStyle() == ColorStyle.STYLE_LAYERED) {
                gfx.setColor(new Color(0x787878));
                gfx.fillRect(0, midY, panelWidth, 1);
                gfx.setColor(new Color(0x525252));
                gfx.fillRect(splitX - 3, midY, 4, 1);
                gfx.setColor(((WaveformColors) leftChannel.getOutput()).textColor);
                gfx.fillRect(splitX - 2, midY, 2, 1);
            }
        }
        // Channels are limited to the laid-out size even if the component has grown since the last
        // layout.
        gfx.clipRect(0, 0, panelWidth, panelHeight);
        // getPosition(1) fetches both players' positions in one group call and caches them, so
        // getPosition(2) must follow it to read the same snapshot.
        long pos1 = getPosition(1);
        long pos2 = getPosition(2);
        // Both channels get the same delta, so the two decks advance by the same time on screen.
        long frameDelta = nextFrameDelta();
        leftChannel.onEvent(gfx, frameDelta);
        rightChannel.onEvent(gfx, frameDelta);
        // This check can differ from WaveformRenderer.accelerated, which chose the buffer to
        // build, so whichever buffer exists is drawn.
        if (isAccelerated()) {
            if (bufferVolatile != null) {
                gfx.drawImage(bufferVolatile, 0, 0, null);
            } else if (bufferImage != null) {
                gfx.drawImage(bufferImage, 0, 0, null); 
            }
        } else {
            // Without the cached overlay, smaller 3-row outline pointers are drawn directly every
            // frame.
            gfx.setColor(((WaveformColors) leftChannel.getOutput()).textColor);
            drawPointer(gfx, splitX - 2, 0, 3, true);
            drawPointer(gfx, splitX - 2, panelHeight - 1, -3, true);
        }
        gfx.dispose();
    }

    /**
     * Enabling is refused unless the panel is showing and larger than 1x1. Enabling starts a 60 Hz
     * repaint timer, which repaints only while segments are queued or a channel is active. It also
     * starts one shared worker thread that draws queued segments. Disabling cancels the timer,
     * clears the queue, interrupts the worker, waits up to 3 seconds for it, then restarts both
     * channels.
     */
    @Override
    public synchronized void setEnabled(boolean enabled) {
        // do not enable if widget is not really shown
        if (enabled) {
            if (!isShowing() || getWidth() <= 1 || getHeight() <= 1) {
                enabled = false;
            }
        }
        // A timer is created only when none exists or on a change from disabled to enabled, so
        // repeated setEnabled(true) calls do not stack timers.
        if (enabled && (refreshTimer == null || !isEnabled())) {
            refreshTimer = new Timer("WaveformPanel.refreshTimer");
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    if (!segmentQueue.isEmpty()
                        || leftChannel.isActive() || rightChannel.isActive()) {
                        WaveformCanvas.this.repaint();
                    }
                }
            };
            // 1000 / 60 is integer division: a 16 ms period, about 62.5 runs per second.
            refreshTimer.schedule(refreshTask, 0, 1000 / 60);
            // refreshThread is static and shared by every panel. The worker loop exits once it is
            // set to null or interrupted.
            if (refreshThread == null) {
                refreshThread = new Thread(new Runnable() { 
                    @Override
                    public void run() {
                        while (refreshThread != null && !refreshThread.isInterrupted()) {
                            try {
                                // take blocks until a segment arrives; an interrupt while it waits
                                // ends the loop through the catch.
                                WaveformRenderer segment = segmentQueue.take();
                                // Pending segments are taken from the queue and dropped, not
                                // requeued.
                                if (!segment.pending) {
                                    // A repaint is requested only when drawing produced output and
                                    // the segment is in view.
                                    if (segment.drawWaveform() && segment.isInView()) {
                                        WaveformCanvas.this.repaint();
                                    }
                                }
                                // A 1 ms sleep between segments yields the CPU, and gives a point
                                // where an interrupt is seen even if take returned immediately.
                                Thread.sleep(1L);
                            } catch (InterruptedException ex) {
                                // restore interrupted state
                                logger.log(Level.FINE, "", ex);
                                Thread.currentThread().interrupt();
                                break;
                            }
                        }
                    }
                });
                refreshThread.start();
            }
        } else if (!enabled && isEnabled()) {
            if (refreshTask != null) {
                refreshTask.cancel();
            }
            if (refreshTimer != null) {
                refreshTimer.cancel();
            }
            if (refreshThread != null) {
                // The queue is cleared first, so the worker has nothing left to draw once it is
                // interrupted.
                segmentQueue.clear();
                refreshThread.interrupt();
                try {
                    refreshThread.join(3000L);
                } catch (InterruptedException ex) {
                    logger.log(Level.SEVERE, "Can not join waveform calculation thread", ex);
                }
                // The field is cleared even if the join timed out, so the next enable starts a new
                // worker.
                refreshThread = null;
            }
            leftChannel.start();
            rightChannel.start();
        }
        // This must run before updateLayout, which returns early while the panel is disabled.
        super.setEnabled(enabled);
        updateLayout();
    }

    /**
     * A segment already in the queue is not added again. When all 64 slots are full, the segment
     * is dropped and a warning is logged.
     */
    public void enqueueSegment(WaveformRenderer segment) {
        if (!segmentQueue.contains(segment)) {
            if (!segmentQueue.offer(segment)) {
                logger.warning("Waveform segment queue full!");
            }
        }
    }
}
