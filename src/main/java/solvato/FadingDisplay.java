package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JPanel;

/**
 * The display of the two fading curves of the crossfader: the left side's {@link FadingCurve}
 * ({@link #curve}) and the right side's {@link FadingLineEditor} ({@link #handle}). The display
 * paints both lines over each other and hands its mouse events to both, so in mode C either line
 * can be dragged. There is one display for the main fading panel and one for the fading widget.
 */
public final class FadingDisplay extends JPanel implements PreferenceChangeListener
{
  /**
   * Each display is created lazily, and each takes its own pair of line instances.
   */
  private static FadingDisplay instance;
  private static FadingDisplay fadingInstance;

  public SystemPreferences preferences = SystemPreferences.getInstance();

  /** line of the left side */
  public FadingCurve curve;

  /** line of the right side */
  public FadingLineEditor handle;

  /**
   * @return the display of the main fading panel
   */
  public static synchronized FadingDisplay getInstance()
  {
    if (instance == null)
      instance = new FadingDisplay(true);
    return instance;
  }

  /**
   * @return the display of the fading widget
   */
  public static synchronized FadingDisplay getFadingInstance()
  {
    if (fadingInstance == null)
      fadingInstance = new FadingDisplay(false);
    return fadingInstance;
  }

  private FadingDisplay(boolean primary)
  {
    setOpaque(false);
    // At 101 x 51 pixels, each unit is one pixel.
    setPreferredSize(new Dimension(101, 51));
    if (primary)
    {
      curve = FadingCurve.getPrimaryInstance();
      handle = FadingLineEditor.getPrimaryInstance(this);
    }
    else
    {
      curve = FadingCurve.getSecondaryInstance();
      handle = FadingLineEditor.getSecondaryInstance(this);
    }
  }

  /**
   * Attaches the mouse and size listeners that hand events and size to both lines.
   */
  public final void init()
  {
    // Each call adds a new set of listeners, so calling it twice delivers every event twice.
    addMouseListener(new MouseAdapter() {
      public final void mousePressed(MouseEvent e) {
        curve.forwardMousePress(e);
        handle.forwardMousePress(e);
        repaint();
      }

      public final void mouseReleased(MouseEvent e) {
        // Releases also go through the press method. It forwards any mouse event, so the line's
        // mouseReleased still runs.
        curve.forwardMousePress(e);
        handle.forwardMousePress(e);
        repaint();
      }
    });
    addMouseMotionListener(new MouseAdapter() {
      public final void mouseDragged(MouseEvent e) {
        // Both lines get every drag; the left line ignores it when its press missed the line.
        curve.forwardMouseMotion(e);
        handle.forwardMouseMotion(e);
        repaint();
      }

      public final void mouseMoved(MouseEvent e) {
        // The cursor changes only in mode C; in other modes it is left as it was.
        if (FadingSettings.getInstance().mode == 2)
        {
          boolean onLine = curve.hitsLine(e.getX(), e.getY()) || handle.hitsLine(e.getX(), e.getY());
          setCursor(new Cursor(onLine ? Cursor.E_RESIZE_CURSOR : Cursor.DEFAULT_CURSOR));
        }
      }
    });
    addComponentListener(new ComponentAdapter() {
      public final void componentResized(ComponentEvent e) {
        refreshDisplay();
      }
    });
  }

  /**
   * Fits both lines to the current size and repaints.
   */
  public final void refreshDisplay()
  {
    // At 1 pixel or less the scale would be zero or negative, so the old scale is kept.
    if (getWidth() > 1 && getHeight() > 1)
    {
      curve.resizeEditor(getWidth(), getHeight());
      handle.resizeEditor(getWidth(), getHeight());
    }
    repaint();
  }

  @Override
  protected final void paintComponent(Graphics g)
  {
    super.paintComponent(g);
    // Each line paints on its own copy, so the stroke, colour and hints one sets don't carry into
    // the other.
    Graphics left = g.create();
    curve.paintComponent(left);
    left.dispose();
    Graphics right = g.create();
    handle.paintComponent(right);
    right.dispose();
  }

  @Override
  public final void preferenceChange(PreferenceChangeEvent evt)
  {
    // the line colours follow the waveform colour settings
    if (evt.getKey().startsWith("soundplayer.wf.color"))
      repaint();
  }
}
