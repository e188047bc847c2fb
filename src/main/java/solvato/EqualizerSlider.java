/*
 * Master equalizer band slider with values 0 to 10000, where 5000 is the 0 dB centre, whose look
 * is read from the skin node at settingsPath. loadSkin builds a SkinSliderUI, either a class named
 * in the skin or SliderTrackPainter, fills in its track and thumb modes and images, sets the
 * orientation and installs it; updateUI repeats this when the look changes. getValueString turns
 * the value into a dB label from -15 to +15.
 */
package solvato;

import java.lang.reflect.Constructor;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * Graphical slider-component for the equalizer.
 */
public final class EqualizerSlider extends SkinnedTickSlider implements ChangeListener
{
	@Override public final String getId()
	{
		return null;
	}

	@Override
	public final String getDisplayName()
	{
		return null;
	}

	@Override
    public final void updateUI()
    {
		super.updateUI();
		// updateUI can run from the JSlider constructor before settingsPath is assigned; the
		// constructor therefore calls loadSkin again itself once the fields are set.
		if (skinManager != null)
		{
			loadSkin(settingsPath);
		}
    }
	


	public EqualizerSlider(PlaybackEngine player, int sliderIndex)
	{
		super(null);

		ValuePainterManager.getInstance().registerComponent(this);

		setMinimum(0);
		setMaximum(10000);

		// make transparent
		setOpaque(false);
		setMajorTickSpacing(1000);
		setMinorTickSpacing(100);
		setOpaque(false);
		setPaintTrack(false);
		// 5000 is the midpoint and reads as 0.0 dB: 5000 * 30 / 10000 = 15, minus 15.
		setValue(5000);
		setFocusable(false);

		loadSkin(settingsPath);
		addChangeListener(this);
		ComponentDragger dragger = new ComponentDragger(this);
		addMouseListener(dragger);
		addMouseMotionListener(dragger);
	}
	
	private String settingsPath = "master_effects/equalizer/slider[@id='mastereq']";

	@Override
	public final void loadSkin(String path)
	{
		// skinName is recorded even when no skin manager exists and the method returns early.
		skinName = path;
		if (skinManager == null)
		{
			logger.warning("No skin loaded!");
			return;
		}
		try
		{
			SkinSliderUI sui = null;
			Element reg;
			if ((reg = skinManager.selectRootElement(path)) == null)
			{
				// With no matching skin node, the current UI stays installed.
				return;
			}
			Element settings = reg.getChild("settings");
			String imlClass = settings.getAttributeValue("class");
			if (imlClass != null && imlClass.length() > 0)
			{
				try
				{
					// The class must be a SkinSliderUI with a public constructor taking a JSlider;
					// any lookup, construction or cast failure is logged and SliderTrackPainter is
					// used instead.
					Class c = Class.forName(imlClass);
					Constructor trackUICon = c.getConstructor(new Class[]
					{ javax.swing.JSlider.class });
					sui = (SkinSliderUI) trackUICon.newInstance(new Object[]
					{ this });
				}
				catch (Exception e)
				{
					logger.warning(e.getMessage());
					sui = new SliderTrackPainter(this);
				}
			}
			else
			{
				sui = new SliderTrackPainter(this);
			}
			Element trackInfo = reg.getChild("track");
			String trackMode = trackInfo.getAttributeValue("mode");
			// Only "paint" sizes the component from the settings width and height; "images" loads
			// normal and focus track images, and any other mode falls back to painting without
			// resizing.
			if (trackMode.equals("paint"))
			{
				sui.trackMode = "paint";
				setSize(settings.getAttribute("width").getIntValue(), settings
						.getAttribute("height").getIntValue());
				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());
			}
			else if (trackMode.equals("images"))
			{
				sui.trackMode = "images";
				Element images2 = trackInfo.getChild("images");
				sui.setTrackUrl(skinManager.resolveSkinUrl(images2
						.getAttributeValue("normal")));
				sui.setTrackFocusUrl(skinManager.resolveSkinUrl(images2
						.getAttributeValue("focus")));
			}
			else
			{
				sui.trackMode = "paint";
			}
			Element thumbInfo = reg.getChild("thumb");
			String thumbMode = thumbInfo.getAttributeValue("mode");
			if (thumbMode.equals("paint"))
			{
				sui.thumbMode = "paint";
			}
			else if (thumbMode.equals("images"))
			{
				sui.thumbMode = "images";
				Element images = thumbInfo.getChild("images");
				sui.setThumbUrl(skinManager.resolveSkinUrl(images
						.getAttributeValue("normal")));
				sui.setThumbFocusUrl(skinManager.resolveSkinUrl(images
						.getAttributeValue("focus")));
			}
			else
			{
				sui.thumbMode = "paint";
			}
			String orientation = settings.getAttributeValue("orientation");
			// A missing or any other orientation value gives a vertical slider.
			if (orientation != null && orientation.equals("horizontal"))
			{
				setOrientation(JSlider.HORIZONTAL);
			}
			else
			{
				setOrientation(JSlider.VERTICAL);
			}
			setUI(sui);
		}
		catch (org.jdom.DataConversionException e)
		{
			// Only a non-integer width or height lands here; other exceptions from a malformed
			// skin reach the caller.
			logger.log(java.util.logging.Level.WARNING, "", e);
		}
		
	}
	
	@Override
	public final String getToolTipText()
	{
		return "";
	}

	@Override
	public final String getValueString()
	{
		double maxDb = 15;
		double minDb = -15;
		// Maps 0..10000 onto a 30 dB span; for 7500: 7500 * 30 / 10000 = 22.5, minus 15 gives 7.5
		// dB.
		double v = (double) getValue() * (maxDb - minDb) / 10000;
		double d = SwingInvoker.roundTo(v + minDb, 2);
		String ret = String.valueOf(d) + " dB";
		return ret;
	}


	@Override
	public final void readState()
	{
	}

	@Override
	public final void saveState()
	{
	}

	@Override
	public final void stateChanged(ChangeEvent e)
	{
	}

	/** reset slider to 0dB */
	@Override
	public final void refresh()
	{
		this.setValue(5000);
	}

	@Override
	public final void processMouseEvent(java.awt.event.MouseEvent e)
	{
		super.processMouseEvent(e);
	}

}
