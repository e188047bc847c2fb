package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.SwingUtilities;

/**
 * The fading line of the left side of the crossfader, the mirror of {@link FadingLineEditor}
 * (the right side): in the same 100 x 50 unit space its upper end lies left of its lower end.
 * The line is static, so both instances (main and widget display) show one shared line. In
 * mode C (2) its end points can be dragged; the line is then stored as the left custom fading
 * line.
 */
public final class FadingCurve extends FadingLineBase
{
  /**
   * Endpoint coordinates in units: X from 0 to 100, Y from 0 to 50. Point 1 is the upper end and
   * point 2 the lower end.
   */
  public static int curveX1 = 0;
  public static int curveY1 = 0;
  public static int curveX2 = 100;
  public static int curveY2 = 50;
  private static boolean draggingUpperPoint;
  private static boolean outsideLine;
  private static BasicStroke lineStroke = new BasicStroke(1.6F);
  private double scaleX = 1.0D;
  private double scaleY = 1.0D;
  private static FadingCurve primaryInstance;
  private static FadingCurve secondaryInstance;

  /**
   * Both getters create their instance on first request; the class lock stops two threads from
   * making two.
   */
  public static synchronized FadingCurve getPrimaryInstance()
  {
    if (primaryInstance == null)
      primaryInstance = new FadingCurve();
    return primaryInstance;
  }

  public static synchronized FadingCurve getSecondaryInstance()
  {
    if (secondaryInstance == null)
      secondaryInstance = new FadingCurve();
    return secondaryInstance;
  }

  private FadingCurve()
  {
    addMouseListener(new MouseAdapter() {
      public final void mousePressed(MouseEvent mouseEvent) {
        if (FadingSettings.getInstance().mode == 2 && SwingUtilities.isLeftMouseButton(mouseEvent))
        {
          // A press that misses the line sets outsideLine, so the drag and release that follow are
          // ignored until the next press.
          outsideLine = !hitsLine(mouseEvent.getX(), mouseEvent.getY());
          // a press in the upper half drags the upper point
          draggingUpperPoint = (int) (mouseEvent.getY() / scaleY) <= 25;
        }
      }

      public final void mouseReleased(MouseEvent mouseEvent) {
        if (FadingSettings.getInstance().mode == 2 && SwingUtilities.isLeftMouseButton(mouseEvent) && !outsideLine)
        {
          // All four values lie in 0 to 100, so they fit a signed byte without wrapping. The order
          // is X1, Y1, X2, Y2.
          byte[] lineBytes = new byte[] { (byte) curveX1, (byte) curveY1, (byte) curveX2, (byte) curveY2 };
          SystemPreferences.getInstance().setLeftCustomFadingLine(lineBytes);
        }
      }
    });

    addMouseMotionListener(new MouseMotionAdapter() {
      public final void mouseDragged(MouseEvent mouseEvent) {
        if (FadingSettings.getInstance().mode == 2 && !outsideLine)
        {
          // Pixels become units by dividing by the scale: with width 201, scaleX is 2.0 and pixel
          // 150 gives 75. The clamp keeps drags past the edge inside 0 to 100.
          int x = clampToRange((int) (mouseEvent.getX() / scaleX));
          // the point that was not dragged follows, so the upper point never lies right of the lower one
          if (draggingUpperPoint)
          {
            curveX1 = x;
            if (curveX2 < curveX1)
              curveX2 = curveX1;
          }
          else
          {
            curveX2 = x;
            if (curveX2 < curveX1)
              curveX1 = curveX2;
          }
          // The settings are updated on every drag step, not only on release, so they follow the
          // line while it moves.
          applyToPlayerState();
          repaintAll();
        }
      }
    });
  }

  /**
   * Copies the shared endpoints into the settings fields for the left side.
   */
  public static void applyToPlayerState()
  {
    FadingSettings fadingSettings = FadingSettings.getInstance();
    fadingSettings.leftX1 = curveX1;
    fadingSettings.leftY1 = curveY1;
    fadingSettings.leftX2 = curveX2;
    fadingSettings.leftY2 = curveY2;
  }

  public static void repaintAll()
  {
    if (primaryInstance != null)
      primaryInstance.repaint();
    if (secondaryInstance != null)
      secondaryInstance.repaint();
  }

  /**
   * Level in percent of the left side at a 0 to 100 position: 100 left of the upper point, 0
   * right of the lower point, and 100 minus twice the line Y in between. Outside 0 to 100 it
   * returns 0.
   */
  public static double levelAt(double position)
  {
    int x1 = curveX1;
    int x2 = curveX2;
    // Written as a negated range test so that NaN, which fails both comparisons, also returns 0.
    if (!(position >= 0.0D && position <= 100.0D))
      return 0.0D;
    if (position < x1)
      return 100.0D;
    if (position > x2)
      return 0.0D;
    // A vertical line has no slope, so its level uses the mean of both Y values: Y 0 and 50 give
    // 50.
    if (x1 == x2)
      return 100 - (curveY1 + curveY2);
    double y = curveY1 + (double) (curveY2 - curveY1) * (position - x1) / (x2 - x1);
    // Y is rounded before doubling, so the level is always even: Y 12.6 rounds to 13 and gives 74.
    return 100 - (int) Math.round(y) * 2;
  }

  // Whether the given pixel lies within 3 units of the line.
  protected final boolean hitsLine(int x, int y)
  {
    int px = (int) (x / scaleX);
    int py = (int) (y / scaleY);
    // A vertical line would divide by a zero width, so it is tested by X distance instead.
    if (curveX1 != curveX2)
    {
      double d = curveY1 + (double) (curveY2 - curveY1) * (px - curveX1) / (curveX2 - curveX1);
      // d is the line's height at the pressed column; a hit allows 3 units above or below it.
      return d >= py - 3 && d <= py + 3;
    }
    return px >= curveX1 - 3 && px <= curveX1 + 3;
  }

  public final void setLine(int x1, int y1, int x2, int y2)
  {
    curveX1 = x1;
    curveY1 = y1;
    curveX2 = x2;
    // the lower point sits on the bottom edge
    curveY2 = (y2 < 50) ? 50 : y2;
    CrossfadeController.apply();
    repaint();
  }

  public final void resizeEditor(int width, int height)
  {
    // The scale uses one pixel less than the size so the last pixel maps to 100 and 50. A 101 x 51
    // display gives a scale of 1.0.
    scaleX = (width - 1) / 100.0D;
    scaleY = (height - 1) / 50.0D;
    setSize(width, height);
  }

  public final void paintComponent(Graphics graphics)
  {
    Graphics2D g2 = (Graphics2D) graphics;
    g2.setRenderingHints(ThemeManager.getInstance().renderingHints);
    g2.setStroke(lineStroke);
    Color color1 = ThemeManager.player1Color;
    if (SystemPreferences.getInstance().sp_isOverrideWaveformSkinColors())
      color1 = SystemPreferences.getInstance().sp_getWaveformColor(1);
    g2.setColor(color1);
    // flat segment along the top from X 0 to the upper point
    if (curveX1 > 0)
      g2.drawLine(0, 0, (int) (curveX1 * scaleX), 0);
    g2.drawLine((int) (curveX1 * scaleX), (int) (curveY1 * scaleY), (int) (curveX2 * scaleX), (int) (curveY2 * scaleY));
  }

  /**
   * This is also used for releases, since processMouseEvent passes any mouse event to this
   * component's listeners.
   */
  public final void forwardMousePress(MouseEvent event)
  {
    processMouseEvent(event);
  }

  public final void forwardMouseMotion(MouseEvent event)
  {
    processMouseMotionEvent(event);
  }

  private static int clampToRange(int value)
  {
    return Math.max(0, Math.min(100, value));
  }
}
