package solvato;

import java.awt.image.BufferedImage;

public final class FadeScreenController implements vy
{

    /**
     * Created eagerly when the class initializes, so the constructor runs once.
     */
    private static FadeScreenController instance = new FadeScreenController();
    private boolean busy;
    boolean active;
    public boolean enabled;
    private vw timer = null;
    String text;
    String currentKey;
    String currentTitle;

    public static FadeScreenController getInstance()
    {
        return instance;
    }

    private FadeScreenController()
    {
        new PlayerStateListener2();
        timer = new vw(250, this);
    }

    /**
     * Calling this static method forces class initialization and thus creation of the instance.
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
        // Null or empty text returns before any state changes, including active.
        if (text == null || text.length() <= 0)
        {
            return;
        }
        this.text = text;

        if (timer.c_2)
        {
            timer.c();
            timer.d();
        }

        // Both flags are cleared before either branch, so a disabled controller always ends
        // inactive.
        busy = false;
        active = false;

        if (enabled)
        {
            currentKey = key;
            currentTitle = title;

            timer.c(1000);
            timer.a(0);
            timer.d(0);
            timer.e(vw.c.a);
            timer.a(vw.a.a);

            timer.b(30);
            timer.f(vw.b.a);
            timer.a(1.0);
            timer.b();
            // Set only after all timer calls return. If one throws, active stays false.
            active = true;
        }
        else
        {
            timer.c();
            timer.d();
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
