/*
 * Keeps one shared controller that, for non-empty text and only while the enabled flag is set,
 * stores the key, title and text and runs a one-second Timing Framework animation with itself as
 * target. The end callback clears the busy flag, and clearState resets both flags.
 */
package solvato;

import java.awt.image.BufferedImage;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;

public final class FadeScreenController implements TimingTarget
{

    /**
     * Created during class initialization, so getInstance always returns this same object.
     */
    private static FadeScreenController instance = new FadeScreenController();
    private boolean busy;
    boolean active;
    public boolean enabled;
    private Animator timer = null;
    String text;
    String currentKey;
    String currentTitle;

    public static FadeScreenController getInstance()
    {
        return instance;
    }

    private FadeScreenController()
    {
        new KaraokePlayerListener();
        timer = new Animator(250, this);
    }

    /**
     * Calling this static method forces class initialization, which builds the shared instance
     * before the first getInstance call.
     */
    public static void warmUp()
    {

    }

    @Override
    public void timingEvent(float f)
    {

    }

    @Override
    public void begin()
    {

    }

    @Override
    public void end()
    {
        busy = false;
    }

    @Override
    public void repeat()
    {
    }

    public void show(String key, String title, BufferedImage back, String text)
    {
        // Null or empty text returns before the animator or any field is touched.
        if (text == null || text.length() <= 0)
        {
            return;
        }
        this.text = text;

        // A running animator is stopped before its settings are changed and it is started again.
        if (timer.isRunning())
        {
            timer.stop();
            timer.cancel();
        }

        busy = false;
        active = false;

        if (enabled)
        {
            currentKey = key;
            currentTitle = title;

            // One run of 1000 ms with 30 ms between timing events; the 250 ms duration from the
            // constructor is replaced here.
            timer.setDuration(1000);
            timer.setStartDelay(0);
            timer.setStartFraction(0);
            timer.setRepeatBehavior(Animator.RepeatBehavior.LOOP);
            timer.setStartDirection(Animator.Direction.FORWARD);

            timer.setResolution(30);
            timer.setEndBehavior(Animator.EndBehavior.HOLD);
            timer.setRepeatCount(1.0);
            timer.start();
            active = true;
        }
        else
        {
            timer.stop();
            timer.cancel();
            busy = false;
            return;
        }
    }

    public void clearState()
    {
        busy = false;
        active = false;
    }
}
