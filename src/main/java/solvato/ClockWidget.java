/*
 * Hosts a ClockPanel and configures it as one of four clock styles, using colours and sizes read
 * from the clock section of the skin. The constructor calls loadSkin, then applies the style saved
 * in SystemPreferences. loadSkin resets each style's fields to defaults, overrides them from the
 * skin's clocktype elements, and then calls setClockStyle. setClockStyle copies the fields for the
 * current style into clockPanel. A mouse release on the widget or the panel moves to the next
 * style and saves it, and updateUI re-reads the skin when the look and feel changes.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Attribute;
import org.jdom.Element;
import org.jdom.xpath.XPath;

/**
 * The clock widget
 * 
 */
public final class ClockWidget extends JPanel
{
	/**
	 * The component that does the drawing. It must exist before loadSkin runs, because loadSkin
	 * ends in setClockStyle, which configures it.
	 */
	private ClockPanel clockPanel;
	
	/**
	 * Current style. The click handler reads it to pick the next style, and loadSkin re-applies it
	 * after reading new skin values.
	 */
	private ClockStyle clockStyle = ClockStyle.CLOCK_STYLE_ANALOG_1;
	
	/**
	 * Skin singleton. When it is null, loadSkin only logs a warning and keeps the current field
	 * values.
	 */
	private Skin skinManager;
	
	private Logger logger = Logger.getLogger(getClass().getName());
		
	/**
	 * Skin path last passed to loadSkin, so updateUI can reload the same section.
	 */
	private String skinName;
	
	// Design Time Properties
	private float analog1FontSize = 10f;
	/**
	 * loadSkin reassigns the same defaults before reading a skin, so changing a value here alone
	 * is overwritten whenever loadSkin reaches its reset steps.
	 */
	private int analog1BorderWidth = 10;
	private Color analog1BorderColor = ThemeManager.mutedBlue;
	private Color analog1DialColor = ThemeManager.paleCream;
	private Color analog1HourHandColor = ThemeManager.amberColor;
	private Color analog1MinuteHandColor = ThemeManager.orangeColor;
	private Color analog1SecondHandColor = ThemeManager.mutedBlue;
	private Color analog1TickColor = ThemeManager.orangeColor;
	private Color analog1NumeralColor = ThemeManager.mutedBlue;
	private Color analog1BgColor = ThemeManager.pureBlack;
	
	private float analog2FontSize = 10f;
	private int analog2BorderWidth = 10;
	private Color analog2BorderColor = ThemeManager.creamColor;
	private Color analog2DialColor = ThemeManager.blackColor;
	private Color analog2HourHandColor = ThemeManager.amberColor;
	private Color analog2MinuteHandColor = ThemeManager.orangeColor;
	private Color analog2SecondHandColor = ThemeManager.paleCream;
	private Color analog2TickColor = ThemeManager.sandColor;
	private Color analog2NumeralColor = ThemeManager.sandColor;
	private Color analog2BgColor = ThemeManager.pureBlack;
	
	/**
	 * Both digital styles share these values through applyDigitalStyle.
	 */
	private float digitalFontSize = 20f;
	private Color digitalBgColor = ThemeManager.pureBlack;
	private Color digitalDigitsBgColor = ThemeManager.pureBlack;
	private Color digitalFgColor = ThemeManager.amberColor;
		
	/** Different clock styles */
	public enum ClockStyle
	{
	    /**
	     * Each index must equal the constant's position in values(), because the click handler
	     * uses index+1 as an array position to find the next style.
	     */
	    CLOCK_STYLE_ANALOG_1("Analog 1", 0), 
  	    CLOCK_STYLE_ANALOG_2("Analog 2", 1),
	    CLOCK_STYLE_DIGITAL_1("Digital 1", 2), 
	    CLOCK_STYLE_DIGITAL_2("Digital 2", 3);
	    		
		/**
		 * Returns a copy of the constants in declaration order, so callers can index it without
		 * touching the enum's own array.
		 */
		public static ClockStyle[] copyValues() { return values().clone(); }

		private String label;
		public int index;
		private ClockStyle(String label, int value)
		{
			this.label = label;
			this.index = value;
		}

		@Override
		public String toString()
		{
			// Gives the readable label, for example "Analog 1" for CLOCK_STYLE_ANALOG_1.
			return label;
		}
	}

	public ClockWidget()
	{
		// Fetched first, because loadSkin below returns early when it is null.
		this.skinManager = Skin.getInstance();
				
		setBackground(Color.yellow);
		// Because the panel is non-opaque, Swing's default painting does not fill this yellow
		// background.
		setOpaque(false);
				
		clockPanel = new ClockPanel();
		
		// add click functionality
		MouseAdapter mouseHandler = new MouseAdapter()
	    {
	      /**
	       * {@inheritDoc}
	       */
	      @Override
	      public final void mouseReleased(MouseEvent e)
		  {
	    	 
	     	if (clockStyle!=null)
	     	{
	     		// Wraps around: DIGITAL_2 has index 3, (3+1) % 4 = 0, so the next style is
	     		// ANALOG_1. From ANALOG_1 (index 0) the next is ANALOG_2.
	     		clockStyle = ClockStyle.copyValues()[(clockStyle.index+1) % ClockStyle.copyValues().length];
	     	}
	     	else
	     	{
	     		clockStyle = ClockStyle.CLOCK_STYLE_ANALOG_1;
	     	}
	     	
	     	setClockStyle(clockStyle);
	     	// The style is applied first and then persisted, so the constructor restores it on the
	     	// next start.
	     	SystemPreferences.getInstance().setGeneralClocktype(clockStyle);
		  }
	    };
			
		setLayout(new FlexMigLayout("insets 0 0 0 0", "center, fill, grow", "center, fill, grow"));
		clockPanel.setOpaque(false);
		add(clockPanel);
				
		// This applies the field's initial style. The call on the next line then replaces it with
		// the saved preference, and a null preference falls back to ANALOG_1 inside setClockStyle.
		loadSkin("widgets/widget[@id='clock']");
		setClockStyle(SystemPreferences.getInstance().getGeneralClocktype());

		// Registered on both components, so releases over the inner panel or over the surrounding
		// widget area cycle the style.
		clockPanel.addMouseListener(mouseHandler);
		addMouseListener(mouseHandler);
	}

	/** 
	 * Loads the given skin configuration 
	 */
	@SuppressWarnings("unchecked")
	private void loadSkin(String skinName)
	{
		this.skinName = skinName;
		
		if (skinManager==null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		
		logger.info("Creating Clock Skin...");
		
		try
		{				
			// Clock-Element suchen
			Element widget = skinManager.selectRootElement(skinName);
			
			// When the skin has no matching widget element, the clock is hidden and no fields are
			// changed.
			if (widget==null)
			{
				setVisible(false);
				return;
			}
			
			setVisible(true);
					
			// Settings holen
			Element settingsElement = widget.getChild("settings");
			if (settingsElement == null)
			{
				// Only logged; parsing still goes on with the clocktype elements.
				logger.warning("Skin-Error: Missing <settings> for clock");
			}
			
			// defaults for analog1
			analog1FontSize = 10;
			// Resetting before reading means an attribute this skin omits falls back to the
			// default instead of keeping the previous skin's value.
			analog1BorderWidth = 10;
			analog1BorderColor = ThemeManager.mutedBlue;
			analog1DialColor = ThemeManager.paleCream;
			analog1HourHandColor = ThemeManager.amberColor;
			analog1MinuteHandColor = ThemeManager.orangeColor;
			analog1SecondHandColor = ThemeManager.mutedBlue;
			analog1TickColor = ThemeManager.orangeColor;
			analog1NumeralColor = ThemeManager.mutedBlue;
			analog1BgColor = ThemeManager.pureBlack;
							
			// Look for clock type settings
			// Load style color settings for a style
			Element styleElement = (Element)XPath.selectSingleNode(widget, "clocktype[@type='analog1']");		
			// The XPath is relative to the widget element. If there is no analog1 block, the
			// defaults just set stay in place.
			if (styleElement!=null)
			{
				Element analog1Settings = styleElement.getChild("settings");
				if (analog1Settings!=null)
				{
					String value;
					// Color.decode takes forms like "#FF8800". A malformed value throws
					// NumberFormatException and jumps to the catch, so every later attribute and
					// style block in this method is skipped and keeps its old value.
					if ((value = analog1Settings.getAttributeValue("bgColor"))!=null) 		analog1BgColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("borderColor"))!=null) 	analog1BorderColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("dialColor"))!=null) 	analog1DialColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("hourHandColor"))!=null) 	analog1HourHandColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("minuteHandColor"))!=null) analog1MinuteHandColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("secondHandColor"))!=null) analog1SecondHandColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("tickColor"))!=null) 	analog1TickColor = Color.decode(value);
					if ((value = analog1Settings.getAttributeValue("numeralColor"))!=null) 	analog1NumeralColor = Color.decode(value);
					
					Attribute attribute;
					// A non-numeric value makes getFloatValue or getIntValue throw, which takes
					// the same path to the catch.
					if ((attribute = analog1Settings.getAttribute("fontSize"))!=null) 		analog1FontSize = attribute.getFloatValue();
					if ((attribute = analog1Settings.getAttribute("borderWidth"))!=null) 	analog1BorderWidth = attribute.getIntValue();
				}
			}
			
			// defaults for analog2
			analog2FontSize = 10;
			// Same reset-then-override pattern as analog1, with this style's own defaults.
			analog2BorderWidth = 10;
			analog2BorderColor = ThemeManager.creamColor;
			analog2DialColor = ThemeManager.blackColor;
			analog2HourHandColor = ThemeManager.amberColor;
			analog2MinuteHandColor = ThemeManager.orangeColor;
			analog2SecondHandColor = ThemeManager.paleCream;
			analog2TickColor = ThemeManager.sandColor;
			analog2NumeralColor = ThemeManager.sandColor;
			analog2BgColor = ThemeManager.pureBlack;

			// Look for clock type settings
			// Load style color settings for a style
			styleElement = (Element)XPath.selectSingleNode(widget, "clocktype[@type='analog2']");		
			if (styleElement!=null)
			{
				Element analog2Settings = styleElement.getChild("settings");
				if (analog2Settings!=null)
				{
					String value;
					if ((value = analog2Settings.getAttributeValue("bgColor"))!=null) 		analog2BgColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("borderColor"))!=null) 	analog2BorderColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("dialColor"))!=null) 	analog2DialColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("hourHandColor"))!=null) 	analog2HourHandColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("minuteHandColor"))!=null) analog2MinuteHandColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("secondHandColor"))!=null) analog2SecondHandColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("tickColor"))!=null) 	analog2TickColor = Color.decode(value);
					if ((value = analog2Settings.getAttributeValue("numeralColor"))!=null) 	analog2NumeralColor = Color.decode(value);
					
					Attribute attribute;
					if ((attribute = analog2Settings.getAttribute("fontSize"))!=null) 		analog2FontSize = attribute.getFloatValue();
					if ((attribute = analog2Settings.getAttribute("borderWidth"))!=null) 	analog2BorderWidth = attribute.getIntValue();
				}
			}
			
			// defaults for digital clock
			digitalFontSize = 20;
			// Only three colours and a font size apply to the digital styles.
			digitalDigitsBgColor =  ThemeManager.pureBlack;
			digitalBgColor = ThemeManager.pureBlack;
			digitalFgColor = ThemeManager.amberColor;

			// Look for clock type settings
			// Load style color settings for a style
			styleElement = (Element)XPath.selectSingleNode(widget, "clocktype[@type='digital']");		
			if (styleElement!=null)
			{
				Element clockSettings = styleElement.getChild("settings");
				if (clockSettings!=null)
				{
					String value;
					if ((value = clockSettings.getAttributeValue("bgColor"))!=null) digitalBgColor = Color.decode(value);
					if ((value = clockSettings.getAttributeValue("fgColor"))!=null) digitalFgColor = Color.decode(value);
					// The attribute "digitalBGColor" sets the background behind the digits, not
					// the panel background.
					if ((value = clockSettings.getAttributeValue("digitalBGColor"))!=null) digitalDigitsBgColor = Color.decode(value);
						
					Attribute  fontSizeAttribute = clockSettings.getAttribute("fontSize");
					if (fontSizeAttribute!=null) digitalFontSize = fontSizeAttribute.getFloatValue();
				}
			}
		}
		catch (Exception e)
		{
			// After logging, control falls through to the re-apply step, so whatever values were
			// read before the error still take effect.
			logger.log(Level.WARNING, "Skin is corrupt! Couldn't read clock settings.", e);
		}
		
		// Pushes the freshly loaded values into clockPanel for whichever style is active.
		setClockStyle(clockStyle);
	}

	/**
	 * Set the style the clock (It can also be changed by clicking on the clock)
	 * @param clockStyle
	 */
	public final void setClockStyle(ClockStyle clockStyle)
	{
		// apply style
		this.clockStyle = (clockStyle!=null) ? clockStyle : ClockStyle.CLOCK_STYLE_ANALOG_1;
		
		// this.clockStyle is never null at this point, because of the fallback above.
		switch (this.clockStyle)
		{
			case CLOCK_STYLE_DIGITAL_1:
				applyDigitalStyle();
				break;
					
			case CLOCK_STYLE_DIGITAL_2:
				applyDigitalStyle();
				// DIGITAL_2 reverses the choice applyDigitalStyle just made. On a system that uses
				// AM/PM it shows 24-hour time, and otherwise 12-hour time with AM/PM.
				if (SwingInvoker.usesAmPmClock())
				{
					clockPanel.setTwelveHour(false);
					clockPanel.setShowAmPm(false);
				}
				else
				{
					clockPanel.setTwelveHour(true);
					clockPanel.setShowAmPm(true);
				}
				break;
											
			case CLOCK_STYLE_ANALOG_2:
				// Unlike ANALOG_1, this case sets no minimum size, so the panel keeps the minimum
				// set by the previous style: 0x0 after a digital style, 100x100 after ANALOG_1.
				clockPanel.setMaximumSize(new Dimension(100,100));
				clockPanel.setMarkingStyle(4);
				clockPanel.setBorderWidth(analog2BorderWidth);
				clockPanel.setBorderColor(analog2BorderColor);
				clockPanel.setDialColor(analog2DialColor);
				clockPanel.setHourHandColor(analog2HourHandColor); 
				clockPanel.setMinuteHandColor(analog2MinuteHandColor);
				clockPanel.setSecondHandColor(analog2SecondHandColor);
				clockPanel.setTickColor(analog2TickColor);
				clockPanel.setHandStyle(1);
				clockPanel.setTickStyle(1);
				// The numeral font is the theme's bold small font resized to the skin's size, for
				// example 10f by default.
				clockPanel.setNumeralFont(ThemeManager.getInstance().boldSmallFont.deriveFont(analog2FontSize));
				clockPanel.setNumeralColor(analog2NumeralColor);
				clockPanel.setBackground(analog2BgColor);
				break;
			
			case CLOCK_STYLE_ANALOG_1:
			default:
				clockPanel.setMaximumSize(new Dimension(100,100));
				clockPanel.setMinimumSize(clockPanel.getMaximumSize());
				clockPanel.setMarkingStyle(4);
				clockPanel.setBorderWidth(analog1BorderWidth);
				clockPanel.setBorderColor(analog1BorderColor);
				clockPanel.setDialColor(analog1DialColor);
				clockPanel.setHourHandColor(analog1HourHandColor); 
				clockPanel.setMinuteHandColor(analog1MinuteHandColor);
				clockPanel.setSecondHandColor(analog1SecondHandColor);
				clockPanel.setTickColor(analog1TickColor);
				clockPanel.setHandStyle(1);
				clockPanel.setTickStyle(1);
				clockPanel.setNumeralFont(ThemeManager.getInstance().boldSmallFont.deriveFont(analog1FontSize));
				clockPanel.setNumeralColor(analog1NumeralColor);
				clockPanel.setBackground(analog1BgColor);
				break;
		}

		// Runs after every branch, so size and appearance changes take effect for every style.
		clockPanel.revalidate();
		clockPanel.refreshLayout();
	}
	
	private void applyDigitalStyle() 
	{
		// Used by both digital styles. Its 12/24-hour setting at the end follows the system, and
		// DIGITAL_2 then overrides it.
		clockPanel.setMaximumSize(new Dimension(150,150));
		clockPanel.setMinimumSize(new Dimension(0,0));
		clockPanel.setMarkingStyle(5);
		clockPanel.setDigitalFont(ThemeManager.getInstance().boldFont11.deriveFont(digitalFontSize));
		clockPanel.setLineStyle(1);
		clockPanel.setDigitalForeground(digitalFgColor);
		clockPanel.setBackground(digitalBgColor);

		// set the background color of the digits and notify listeners
		DigitalClockLabel digitalLabel = clockPanel.getDigitalLabel();
		if (digitalDigitsBgColor == null)
		{
			// Throws before the label is touched, so a null colour never reaches the label.
			throw new IllegalArgumentException();
		}
		// The field is written directly rather than through a setter, so the change is announced
		// by hand with the old and new values. PropertyChangeSupport sends nothing when both are
		// equal and non-null.
		Color oldBackColor = digitalLabel.backColor;
		digitalLabel.backColor = digitalDigitsBgColor;
		digitalLabel.repaint();
		digitalLabel.getChangeSupport().firePropertyChange("backGroundColor", oldBackColor, digitalDigitsBgColor);

		clockPanel.setOpaque(false);
		
		// When the system uses AM/PM, the label shows 12-hour time with its AM/PM marker.
		// Otherwise it shows 24-hour time without one.
		if (SwingInvoker.usesAmPmClock())
		{
			clockPanel.setTwelveHour(true);
			clockPanel.setShowAmPm(true);
		}
		else
		{
			clockPanel.setTwelveHour(false);
			clockPanel.setShowAmPm(false);
		}							
	}

	/** 
	 * Applys a new look and feel
	 */
	@Override
	public final void updateUI()
	{
		// JPanel's constructor calls this override before the field initializers run. At that
		// point skinManager is still null, and so is logger, which loadSkin would dereference. The
		// guard skips reloading until construction is complete.
		super.updateUI();
		if (skinManager!=null) loadSkin(skinName);
	}

	
	
}
