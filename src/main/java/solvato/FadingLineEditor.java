/*
 * Edits a two-point fading curve drawn in a logical grid 100 units wide and 50 high, which is
 * stretched to the component's pixel size. The four end coordinates are static, so the primary and
 * secondary editors (each created lazily) show and edit the same line, and repaintAll redraws
 * both. In mode 2, a left press near the line picks the upper or lower end by height, and dragging
 * then moves only that end's X. Each drag step copies the line into FadingSettings, and the
 * release stores it in preferences. toPercent reads the same shared line to turn a 0–100 position
 * into a 0–100 level.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;

import javax.swing.SwingUtilities;

public final class FadingLineEditor extends FadingLineBase
{
  /**
   * Upper end of the line in logical units (X 0–100, Y 0–50), shared by every instance. The
   * constructor resets it to (100, 0).
   */
  public static int fadeX1;
  public static int fadeY1;
  /**
   * Lower end of the line, also shared. The constructor resets it to (0, 50), and setFadingLine
   * never lets fadeY2 go below 50.
   */
  public static int fadeX2;
  public static int fadeY2;
  /**
   * Chosen on each press. It is true when the press was in the top half (logical Y ≤ 25), so drags
   * move fadeX1; otherwise drags move fadeX2.
   */
  protected static boolean draggingUpperPoint;
  /**
   * Set on each left press in mode 2. It is true when the press missed the line, and then both the
   * drags and the release ignore the gesture.
   */
  protected static boolean outsideLine;
  private static BasicStroke lineStroke;
  private int widthPixels;
  /**
   * Pixels per logical X unit, set by resizeEditor. It stays 1.0 until the first resize, as does
   * scaleY.
   */
  protected double scaleX;
  private int heightPixels;
  protected double scaleY;
  private static FadingLineEditor primaryInstance;
  private static FadingLineEditor secondaryInstance;
  protected FadingDisplay owner;
  
  /**
   * Creates the primary editor on the first call. Later calls return that same editor and ignore
   * their argument.
   */
  public static synchronized FadingLineEditor getPrimaryInstance(FadingDisplay fadingDisplay)
  {
    if (primaryInstance == null)
      primaryInstance = new FadingLineEditor(fadingDisplay);
    return primaryInstance;
  }
  
  public static synchronized FadingLineEditor getSecondaryInstance(FadingDisplay fadingDisplay) {
    if (secondaryInstance == null)
      secondaryInstance = new FadingLineEditor(fadingDisplay);
    return secondaryInstance;
  }
  
  /**
   * Puts the shared coordinates back to the default diagonal from (100, 0) to (0, 50). Creating
   * the second instance therefore also resets a line already set through the first.
   */
  private FadingLineEditor(FadingDisplay fadingDisplay) {
    owner = fadingDisplay;
    fadeX1 = 100;
    fadeY1 = 0;
    fadeX2 = 0;
    fadeY2 = 50;
    scaleX = 1.0D;
    scaleY = 1.0D;
    lineStroke = new BasicStroke(1.6F);
    
    addMouseListener(new MouseAdapter() {
      public final void mousePressed(MouseEvent mouseEvent) {
        FadingSettings fadingSettings;
        if ((fadingSettings = FadingSettings.getInstance()).mode == 2)
        {
          if (SwingUtilities.isLeftMouseButton(mouseEvent))
          {
            if (hitsLine(mouseEvent.getX(), mouseEvent.getY()))
            {
              outsideLine = false;
              
              // Dividing by scaleY converts the pixel to logical units. The grid is 50 high, so 25
              // splits it between the upper end and the lower end.
              if ((int) (mouseEvent.getY() / scaleY) <= 25)
                draggingUpperPoint = true;
              else
                draggingUpperPoint = false;
            } else {
              outsideLine = true;
            }
          }
        }
      }
      
      public final void mouseReleased(MouseEvent mouseEvent) {
        FadingSettings fadingSettings;
        if ((fadingSettings = FadingSettings.getInstance()).mode == 2)
        {
          if (SwingUtilities.isLeftMouseButton(mouseEvent)) {
            if (!outsideLine) {
              // Each coordinate is narrowed to one byte. Dragged X values are clamped to 0–100, so
              // they fit in a signed byte.
              byte[] lineBytes = new byte[4];
              lineBytes[0] = Integer.valueOf(fadeX1).byteValue();
              lineBytes[1] = Integer.valueOf(fadeY1).byteValue();
              lineBytes[2] = Integer.valueOf(fadeX2).byteValue();
              lineBytes[3] = Integer.valueOf(fadeY2).byteValue();
              SystemPreferences.getInstance().setRightCustomFadingLine(lineBytes);
            }
          }
        }
      }
    });
    
    addMouseMotionListener(new MouseMotionAdapter() {
      public final void mouseDragged(MouseEvent mouseEvent) {
        FadingSettings fadingSettings;
        if ((fadingSettings = FadingSettings.getInstance()).mode == 2) {
          if (!outsideLine)
          {
            if (draggingUpperPoint)
            {
              // The pixel X becomes a logical X clamped to 0–100. For example, with scaleX 2.0 a
              // drag at pixel 250 gives 125, which is clamped to 100.
              fadeX1 = clampToRange((int) (mouseEvent.getX() / scaleX));
              // Pushes the other end along to keep fadeX2 ≤ fadeX1, and does so before the
              // settings are copied and both views repaint.
              enforceFadeOrder(true);
              applyToPlayerState();
              repaintAll();
            } else {
              fadeX2 = clampToRange((int) (mouseEvent.getX() / scaleX));
              enforceFadeOrder(false);
              applyToPlayerState();
              repaintAll();
            }
          }
        }
      }
      
      public final void mouseMoved(MouseEvent mouseEvent) {
        FadingSettings fadingSettings;
        if ((fadingSettings = FadingSettings.getInstance()).mode == 2) {
          // Shows a horizontal-resize cursor on the owner while the pointer is inside the hit
          // band, matching the X-only dragging.
          if (hitsLine(mouseEvent.getX(), mouseEvent.getY())) {
            owner.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
          }
          else {
            owner.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
          }
        }
      }
    });
  }
  
  /**
   * Copies the shared line into the right-side fields of FadingSettings. It runs after every drag
   * step, so the settings follow the mouse.
   */
  public static void applyToPlayerState()
  {
    FadingSettings fadingSettings;
    fadingSettings = FadingSettings.getInstance();
    int rightX1 = fadeX1;
    int rightY1 = fadeY1;
    int rightX2 = fadeX2;
    int rightY2 = fadeY2;
    fadingSettings.rightX1 = rightX1;
    fadingSettings.rightY1 = rightY1;
    fadingSettings.rightX2 = rightX2;
    fadingSettings.rightY2 = rightY2;
  }
  
  /**
   * Repaints whichever of the two instances exist, because both draw the same static coordinates.
   */
  public static void repaintAll()
  {
    if (primaryInstance != null)
      primaryInstance.repaint();
    if (secondaryInstance != null)
      secondaryInstance.repaint();
  }
  
  // Whether the given pixel lies within 3 units of the fading line.
  protected final boolean hitsLine(int x, int y)
  {
    // Converts the pixel to logical units before testing it against the line.
    int px = (int) (x / scaleX);
    int py = (int) (y / scaleY);
    if (fadeX1 != fadeX2)
    {
      // Evaluates the line y = slope·px + intercept through both ends. With the defaults (100, 0)
      // and (0, 50), the slope is -0.5 and the intercept is 50, so at px 40 d is 30 and a hit
      // needs py between 27 and 33.
      double d = (double) (fadeY1 - fadeY2) / (fadeX1 - fadeX2) * px + (double) (fadeX1 * fadeY2 - fadeX2 * fadeY1) / (fadeX1 - fadeX2);
      if (d >= py - 3 && d <= py + 3)
        return true;
      return false;
    }
    // When both ends share an X the line is vertical and the slope would divide by zero, so the
    // test uses X alone, within 3 units.
    if (px >= fadeX1 - 3 && px <= fadeX1 + 3) {
      return true;
    }
    return false;
  }
  
  /**
   * Positions outside 0–100, or left of fadeX2, give 0, and positions right of fadeX1 give 100.
   * Between the ends, the result is 100 minus twice the rounded line height, so height 0 maps to
   * 100 and height 50 maps to 0.
   */
  public static double toPercent(double position)
  {
    int x1 = fadeX1;
    int x2 = fadeX2;
    if (!(position >= 0.0D && position <= 100.0D))
      return 0.0D;
    if (position < x2)
      return 0.0D;
    if (position > x1) {
      return 100.0D;
    }
    // Example with the default line: position 40 gives height 30, which doubles to 60, so the
    // result is 40.
    int percent = 100 - (int) (Math.round((double) (fadeY1 - fadeY2) / (x1 - x2) * position + (double) (x1 * fadeY2 - x2 * fadeY1) / (x1 - x2)) << 1);
    return percent;
  }
  
  public final void resizeEditor(int width, int height)
  {
    new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
    // Subtracting one puts logical 100 (and 50) on the last pixel. For example, a width of 201
    // gives scaleX 2.0, so X 100 draws at pixel 200.
    widthPixels = (width - 1);
    heightPixels = (height - 1);
    scaleX = (widthPixels / 100.0D);
    scaleY = (heightPixels / 50.0D);
    setSize(width, height);
  }
  
  public final void paintComponent(Graphics graphics) {
    Graphics2D g2;
    (g2 = (Graphics2D) graphics).setRenderingHints(ThemeManager.getInstance().renderingHints);
    g2.setStroke(lineStroke);
    Color color1 = ThemeManager.player1Color;
    Color color2 = ThemeManager.player2Color;
    if (SystemPreferences.getInstance().sp_isOverrideWaveformSkinColors()) {
      color1 = SystemPreferences.getInstance().sp_getWaveformColor(1);
      color2 = SystemPreferences.getInstance().sp_getWaveformColor(2);
    }
    NextButton nextButton = MainMixerPanel.getInstance().crossfader.skinConfig.getFaderPanel();
    // The second player's color is used in three cases: auto DJ is off and the fader panel button
    // is enabled, asynchronous fading on auto DJ is off in preferences, or the fader is at its
    // minimum. In every other case the first player's color is used.
    if (!AutoDj.getInstance().isAutoDjActive() && nextButton.isEnabled()
        || !SystemPreferences.getInstance().mixer_isUseAsynchroniousFadingOnAutoDJ()
        || MainMixerPanel.getInstance().crossfader.faderControl.atMinimum)
      g2.setColor(color2);
    else
      g2.setColor(color1);
    // Unless the upper end sits at the right edge, a flat segment along the top joins X 100 to it.
    // For example, fadeX1 80 at scaleX 2.0 draws from pixel 200 to pixel 160 at Y 0.
    if (fadeX1 < 100)
      g2.drawLine((int) (100.0D * scaleX), 0, (int) (fadeX1 * scaleX), 0);
    g2.drawLine((int) (fadeX1 * scaleX), (int) (fadeY1 * scaleY), (int) (fadeX2 * scaleX), (int) (fadeY2 * scaleY));
  }
  
  /**
   * Runs an event received by another component through this component's own listeners, so
   * forwarded presses and drags drive the same edit logic.
   */
  public final void forwardMousePress(MouseEvent event) {
    processMouseEvent(event);
  }
  
  public final void forwardMouseMotion(MouseEvent event) {
    processMouseMotionEvent(event);
  }
  
  /**
   * Sets the line directly and raises fadeY2 to at least 50, the bottom of the grid.
   * CrossfadeController.apply then runs, and only this instance repaints.
   */
  public final void setFadingLine(int x1, int y1, int x2, int y2) {
    fadeX1 = x1;
    fadeY1 = y1;
    fadeX2 = x2;
    if (y2 < 50)
      y2 = 50;
    fadeY2 = y2;
    CrossfadeController.apply();
    repaint();
  }
  
  /**
   * Clamps to 0–100. For example, -7 becomes 0 and 130 becomes 100.
   */
  private static int clampToRange(int value)
  {
    int i = value;
    if (value > 100) i = 100;
    if (i < 0) i = 0;
    return i;
  }
  
  /**
   * Keeps fadeX2 ≤ fadeX1 by moving the end that was not dragged. Dragging the upper end to 30
   * while the lower end is at 40 moves the lower end to 30. Dragging the lower end to 60 past an
   * upper end at 50 moves the upper end to 60.
   */
  private static void enforceFadeOrder(boolean upperPoint)
  {
    if (upperPoint) { if (fadeX2 > fadeX1) fadeX2 = fadeX1;
    } else { if (fadeX2 > fadeX1) fadeX1 = fadeX2;
    }
  }

}
