/*
 * Shows a track's artist, title and cover as a timed overlay after player events.
 * playerStateChanged waits a configured delay on a one-shot Swing timer and then calls showCover.
 * showCover stores the text and image and starts the Animator, whose timingEvent calls set alpha.
 * When the forward run ends, end() starts a second timer for the show time, which runs the
 * animator backward. The public fields alpha, artist, title and visible, plus the lazily built
 * cover texture from getTexture, hold the state that other code reads.
 */
package solvato;

import com.jogamp.opengl.GL2;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Timer;

public final class BlurbController implements PlayerStateListener, AnimationListener {

    /**
     * Created on first getInstance call and shared from then on.
     */
    private static BlurbController instance = null;
    public final Animator animator;
    public float alpha;
    public String artist, title;
    private Timer delayTimer;
    private String pendingArtist, pendingTitle;
    TextureImage coverTexture;
    private BufferedImage coverImage;
    private TextureImage blurbTexture;
    private boolean textureDirty;
    public boolean visible;
    List<BlurbChangeListener> listeners = new ArrayList<>();
    private BufferedImage defaultCover;
    private final SystemPreferences preferences = SystemPreferences.getInstance();

    private BlurbController() {
        animator = new Animator(250, this);
        // Used whenever a track has no picture or the preferences force the no-cover mode.
        defaultCover = ImageUtils.loadImage(this.getClass().getResource("/res/pics/icon/app_icon_128x128.png"));

        try {
            // A failed registration is only printed, and the controller then never receives player
            // events.
            PlayerEventDispatcher.getInstance().addListener(this, 0, false);
        } catch (PrioException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Synchronized so that two threads racing on the first call cannot create two controllers.
     */
    public static synchronized BlurbController getInstance() {
        if (instance == null) {
            instance = new BlurbController();
        }
        return instance;
    }

    /**
     * Passes the current coverImage, so new text is shown with whatever cover was last set.
     */
    public final void show(String artist, String title) {
        this.pendingArtist = artist;
        this.pendingTitle = title;
        showCover(pendingArtist, pendingTitle, coverImage);
    }

    private void showCover(String artist, String title, BufferedImage image) {
        if (image == null || preferences.isIsAlwaysNoCover()) {
            image = defaultCover;
        }
        // The fields are cleared before copying, so an empty argument leaves that field empty
        // rather than keeping the old value.
        this.title = "";
        this.artist = "";

        if (artist.length() > 0) {
            this.artist = artist;
        }

        if (title.length() > 0) {
            this.title = title;
        }
        // When both artist and title are empty nothing else changes, and any running fade
        // continues.
        if ((this.title.length() > 0) || (this.artist.length() > 0)) {
            // Restarting from scratch makes a new track cut short the fade of the previous one.
            if (animator.running) { // if already active then cancel
                animator.stop();
                animator.reset();
            }

            // The blurb is hidden at zero alpha until the forward run reaches its end.
            visible = false;
            alpha = 0;

            // When the blurb is disabled, the text fields are still updated but no animation runs.
            if (SystemPreferences.getInstance().isBlurbEnabled()) {
                pendingArtist = artist;
                pendingTitle = title;
                this.coverImage = image;
                // Forces getTexture to rebuild the texture even if the same image object is passed
                // again.
                textureDirty = true;
                // The preference is in seconds, so 1.5 becomes a duration of 1500 ms.
                animator.setDuration((int) (SystemPreferences.getInstance().getBlurb().getAnimationTime() * 1000));
                animator.setStartFraction(0);
                animator.setRepeatCount(0);
                animator.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
                animator.setDirection(Animator.Direction.FORWARD);
                animator.setResolution(30);
                animator.setEndBehavior(Animator.EndBehavior.HOLD);
                animator.setSpeed(1.0);
                animator.start();
            } else {
                animator.stop();
                animator.reset();
            }
        }
    }

    @Override
    public final void timingEvent(float fraction) {
        // The forward run raises alpha from the start fraction 0, and the backward run lowers it
        // from 1.
        alpha = fraction;
    }

    @Override
    public final void begin() {
    }

    @Override
    public final void end() {
        // Only the end of a forward run schedules the fade-out; the end of the backward run does
        // nothing.
        if (animator.direction == Animator.Direction.FORWARD) {
            // start

            visible = true;

            // Seconds to milliseconds: a show time of 4 gives a 4000 ms timer.
            int showTime = (int) (SystemPreferences.getInstance().getBlurb().getShowTime() * 1000);
            Timer timer = new Timer(showTime, new ActionListener() {
                @Override
                public final void actionPerformed(ActionEvent ae) {
                    // The check skips the fade-out when visible was cleared in the meantime, for
                    // example by showCover restarting for a new track.
                    if (visible == true) { // otherwise we're already done....
                        animator.setDirection(Animator.Direction.BACKWARD);
                        // Starting the backward run at fraction 1 makes alpha fall from fully
                        // shown to zero.
                        animator.setStartFraction(1.0F);
                        animator.start();
                        visible = false;
                    }
                }
            });
            // The timer fires once.
            timer.setRepeats(false);
            timer.setInitialDelay(showTime);
            timer.start();
        }
    }

    @Override
    public final void repeat() {
    }

    @Override
    public final void playerStateChanged(final PlayerEvent e) {
        // Only event types 1, 2 and 18 show a blurb; type 18 shows it with no wait.
        if (e.type == 1 || e.type == 2 || e.type == 18) {
            // Events are accepted when auto DJ is active, or when they come from the deck that
            // pickPlayer(true) returns.
            if (AutoDj.getInstance().isAutoDjActive()
                    || e.deck.equals(DualPlayerController.getInstance().pickPlayer(true))) {
                // A still-pending delay for an earlier track is cancelled, so only the latest
                // event leads to a blurb.
                if (delayTimer != null && delayTimer.isRunning()) {
                    delayTimer.stop();
                }

                // Copied into final locals so the anonymous listener below can read them.
                final UMFileArchiveFile file = e.file;
                final SoundPlayer deck = e.deck;

                if (deck.player.isPlaying() && (file != null)) {
                    // A wait time of 2.5 gives 2500 ms; for type 18 the delay is 0.
                    int delay = e.type == 18 ? 0 : (int) (SystemPreferences.getInstance().getBlurb().getWaitTime() * 1000);

                    delayTimer = new Timer(delay, new ActionListener() {
                        @Override
                        public final void actionPerformed(ActionEvent ae) {
                            // A javax.swing.Timer fires on the Swing event thread. The file is
                            // assumed to be a BaseTrack and its picture a BufferedImage.
                            showCover(((BaseTrack) file).getArtist(),
                                    ((BaseTrack) file).getTitle(),
                                    (BufferedImage) ((BaseTrack) file).getPicture());
                        }
                    });
                    delayTimer.setRepeats(false);
                    delayTimer.setInitialDelay(delay);
                    delayTimer.start();
                }
            }
        }
    }

    @Override
    public final void playerStateChangedNew(SearchListener e) {
    }

    /**
     * Synchronized on the controller, so it cannot run at the same time as getTexture.
     */
    public final synchronized void notifyListeners() {
        for (final BlurbChangeListener l : listeners) {
            l.onBlurbChanged();
        }
    }

    /**
     * Returns null when there is no cover image. Otherwise it rebuilds the texture when it is
     * flagged dirty, missing, or made from a different image, and passes the previous texture to
     * loadTexture.
     */
    public final synchronized TextureImage getTexture(GL2 gl) throws FileNotFoundException {
        if (coverImage == null) {
            blurbTexture = null;
        } else {
            if (textureDirty || blurbTexture == null || !coverImage.equals(blurbTexture.image)) {
                blurbTexture = TextureImage.loadTexture(gl, coverImage, null, blurbTexture);
                blurbTexture.refreshTexCoords();
                textureDirty = false;
            }
        }
        return blurbTexture;
    }
}
