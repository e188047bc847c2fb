package solvato;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.TimeZone;

import javax.swing.JComponent;

/**
 * This label is similar to a JLabel, but it always displays a time of day.
 * Beside the time the time zone, AM/PM indicator and the seconds can
 * be displayed.
 *
 */
public final class DigitalClockLabel extends JComponent implements Serializable, Cloneable, TimeDisplay
{
  private final static Color defaultColor = Color.black;
  private final static String amMarker = new String("AM");
  private final static String pmMarker = new String("PM");
  private final static String timeSeparator = new String(":");
	
  
  /**
   * The time is not serialized, so a deserialized label shows 0:00:00 until setTime is called
   * again.
   */
  private transient int hours, minutes, seconds;
  private transient int textX, textY;

  private static final Color defaultBackGroundColor = Color.lightGray;

  boolean showAmPm;
  boolean twelveHour;

  int displayMode;

  /** The font for displaying the time */
  Font font;

  Color backColor;
  Color foreColor;

  /**
   * Set by setTime so the next text build recalculates AM/PM and applies the 12-hour conversion
   * only once per time update.
   */
  private transient boolean ampmPending;

  private transient String zoneId;

  private transient String minuteText, secondText, ampmText;

  private transient StringBuffer textBuffer;

  private transient PropertyChangeSupport changeSupport;
  
  private int spacingX = 0;
  private int spacingY = 0;
  
  /**
   * Creates a new <code>DigitalClockLabel</code>
   */
  
  public DigitalClockLabel()
  {
	  setOpaque(false);
	  this.showAmPm = true;
	  this.twelveHour = true;
	  this.ampmPending = true;
	  this.ampmText = new String(" ");
  }
         

  private StringBuffer getTextBuffer()
  {
    if (textBuffer == null)
    {
      textBuffer = new StringBuffer();
    }

    return textBuffer;
  }

  private Font getDisplayFont()
  {
    if (font == null)
    {
      font = new Font("Dialog", Font.PLAIN, 18);
    }

    return font;
  }

  /**
   * Returns the size needed to display the current time text.
   * @see JComponent#getPreferredSize()
   * @return Dimension
   */

  public Dimension getPreferredSize()
  {
    Dimension preferredSize = new Dimension();
    FontMetrics fontMetrics = getFontMetrics(getDisplayFont());
    preferredSize.width = fontMetrics.stringWidth(buildDisplayText().toString());
    preferredSize.height = fontMetrics.getMaxAscent() +
      fontMetrics.getMaxDescent();

    return preferredSize;
  }

  /**
   * Returns the firer for property change notifications.
   *
   * @return the firer for property change notifications
   */
  PropertyChangeSupport getChangeSupport()
  {
    if (changeSupport == null)
    {
      changeSupport = new PropertyChangeSupport(this);
    }
    return changeSupport;
  }

  @Override
  public void setTime(int hours, int minutes, int seconds)
  {
    // Accepts 24-hour values only: hours 0 to 23, minutes and seconds 0 to 59. Anything else
    // throws and leaves the shown time unchanged.
    if ((hours >= 0 && hours <= 23) && (minutes >= 0 && minutes <= 59) &&
        (seconds >= 0 && seconds <= 59))
    {
      this.hours = hours;
      this.minutes = minutes;
      this.seconds = seconds;

      ampmPending = true;

      repaint();
    }
    else
    {
      throw new IllegalArgumentException();
    }

  }

  public void addPropertyChangeListener(PropertyChangeListener listener)
  {
    getChangeSupport().addPropertyChangeListener(listener);
  }

  private StringBuffer buildDisplayText()
  {
    getTextBuffer().setLength(0);

    if (minutes < 10)
    {
      minuteText = timeSeparator + "0" + minutes;
    }
    else
    {
      minuteText = timeSeparator + minutes;
    }

    if (seconds < 10)
    {
      secondText = timeSeparator + "0" + seconds;
    }
    else
    {
      secondText = timeSeparator + seconds;
    }

    if (ampmPending)
    {
      if (twelveHour)
      {
        if (hours == 12)
        {
          ampmText = pmMarker;
        }
        else
        if (hours < 12)
        {
          if (hours == 0)
          {
            hours = 12;
          }
          ampmText = amMarker;
        }
        else
        if (hours > 12)
        {
          // Converts the stored field in place, e.g. 15 becomes 3 with PM. Because ampmPending is
          // cleared, later rebuilds don't subtract again, and hour 0 becomes 12 with AM.
          hours -= 12;
          ampmText = pmMarker;
        }
      }

      ampmPending = false;
    }

    String hoursStr = String.valueOf(hours);
    // If in 24 hr mode, improve shown time style
    if (!twelveHour && hours < 10) {
      hoursStr = "0" + hoursStr;
    }
    getTextBuffer().append(hoursStr);
    getTextBuffer().append(minuteText);

    // display mode 2 leaves out the seconds
    if (displayMode != 2)
    {
      getTextBuffer().append(secondText);
    }
    
    if (twelveHour && showAmPm)
    {
      getTextBuffer().append(" ");

      // ampmText starts as a single space, so this null branch applies only to a deserialized
      // label, whose transient field starts as null.
      if (ampmText == null)
      {
        ampmText = "AM";
      }

      getTextBuffer().append(ampmText);
    }

    // display mode 0 also shows the time zone
    if (displayMode == 0)
    {
      getTextBuffer().append(" ");

      if (zoneId == null)
      {
        // The zone ID is read once and cached, so later changes to the default time zone don't
        // show up.
        zoneId = TimeZone.getDefault().getID();
      }

      getTextBuffer().append(zoneId);
    }

    return textBuffer;
  }

  public void invalidate()
  {
	  super.invalidate();
  }


  public void removePropertyChangeListener(PropertyChangeListener listener)
  {
    getChangeSupport().removePropertyChangeListener(listener);
  }

  /**
   * Overrides JComponents update. This prevents the default
   * update from clearing the background.
   *
   * @param g Graphics
   */
  public void update(Graphics g)
  {
    paint(g);
  }
  
 
  public void paint(Graphics g)
  {
	  g.setClip(0, 0, getSize().width, getSize().height);
	  g.translate(0 ,0);
	  g.setFont(getDisplayFont());

	  FontMetrics fontMetrics = getFontMetrics(getDisplayFont());

	  int strWidth = fontMetrics.stringWidth(buildDisplayText().toString());
	  // Uses ascent minus descent so that textY = (height + this)/2 places the baseline roughly
	  // centered vertically.
	  int strHeight = fontMetrics.getMaxAscent() -
	                  fontMetrics.getMaxDescent();

	  Rectangle bounds = getBounds();

	  if (foreColor == null) {
	    foreColor = defaultColor;
	  }

	  g.setColor(foreColor);

	  textX = (bounds.width - strWidth)/2;
	  textY = (bounds.height + strHeight)/2;

	  g.drawString(buildDisplayText().toString(), textX, textY);

	  // This disposes the Graphics passed in by the caller, so nothing should draw with g after
	  // paint returns.
	  g.dispose();
  }
}
