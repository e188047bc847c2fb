/*
 * Provides a slider whose look is read from a skin XML node selected by skinName. applySkin builds
 * a SkinSliderUI, either a class named in the settings or SliderTrackPainter, and fills in its
 * track and thumb modes and image URLs, the orientation, position, size and render mode before
 * setUI installs it. updateUI re-runs applySkin once skinManager exists, so the skin is kept
 * across UI updates. The same object also holds slider listeners, builds a cached shortcut label
 * from two key-binding names for its tooltip, and resets itself to half its range.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.DataConversionException;
import org.jdom.Element;

/*******************************************************************************
 * Class	: SkinnedSlider
*******************************************************************************/
public abstract class SkinnedSlider extends DecimalSlider implements SliderControl, StatefulControl, Refreshable
{

    public Skin 				skinManager;

	private PlaybackEngine				player;
	private Logger				logger;

	public String				shortcutText;

	public String				primaryKeyName;
	
	public String				secondaryKeyName;
	
	public SystemPreferences	preferences = SystemPreferences.getInstance();

	/**
	 * Passed to SkinSliderUI.setRenderMode by applySkin; the default 1 gives the centre-based "on"
	 * fill with a shifted range.
	 */
	private int					renderMode = 1;



	public final void clearRenderMode(int mode) 
	{
		// Resets the mode to 0; it takes effect only when the next applySkin hands it to a new UI.
		this.renderMode = 0;;
	}

	private ComponentDragger mouseHandler;

	public String skinName;
	
	// Listeners
	private ArrayList<SliderListener> listeners;

	/**
	 * Appends without checking for duplicates, so a listener added twice is notified twice; the
	 * list is created on first use.
	 */
	@Override
	public final void setSliderListener(SliderListener l) 
	{
		if (listeners == null) 
		{
			listeners = new ArrayList<SliderListener>(2);
		}
		this.listeners.add(l);
	}

	public final void fireSliderChanged() 
	{
		// With no listener ever added, firing does nothing.
		if (listeners == null) 
		{
			return;
		}
		
		for (SliderListener l : listeners) 
		{
			// Listeners get the integer value from getValue(), not the double value.
			l.sliderChanged(this, getValue());
		}
	}
	

	/***************************************************************************
	 * Function	: SkinnedSlider
	 * Purpose	: public constructor
	 **************************************************************************/
	public SkinnedSlider(PlaybackEngine player) 
	{
		// The player argument is passed on with the default range, so getPlayerID() returns its
		// id.
		this(player, 0.0, 1000.0);
	}


	/***************************************************************************
	 * Function	: SkinnedSlider
	 * Purpose	: public constructor
	 **************************************************************************/
	public SkinnedSlider(PlaybackEngine player, double min, double max) 
	{
		super(min, max);

		this.player 	= player;
		this.logger 	= Logger.getLogger(getClass().getName());
		this.skinManager 	= Skin.getInstance();
		
		//-- [UI] -------------------------
		setFocusable(false);
		setOpaque(false);
		//-- [UI] -------------------------
	}



	/***************************************************************************
	 * Function	: SkinnedSlider
	 * Purpose	: public constructor
	 **************************************************************************/
	public SkinnedSlider(PlaybackEngine player, double min, double max, String primaryKey, String secondaryKey) 
	{
		// min and max are passed on as the slider range. Key names are built from
		// player.getPlayerId(), so player must not be null.
		this(player, min, max);
		
		// Example: player id 2 and key "up" give "p2_up". Without this constructor both key names
		// stay null.
		this.primaryKeyName 	= "p" + player.getPlayerId() + "_" + primaryKey;
		this.secondaryKeyName 	= "p" + player.getPlayerId() + "_" + secondaryKey;
	}



	/***************************************************************************
	 * Function	: applySkin
	 * Purpose	: applies the skin to this slider
	 **************************************************************************/
	public final void applySkin() 
	{
		// Also reached from updateUI, which only calls here once skinManager is set.
		if (skinManager == null) 
		{
			logger.warning("No skin loaded!");
			return;
		}
		
		try 
		{
			SkinSliderUI sliderUI = null;
			
			Element rootNode = skinManager.selectRootElement(skinName);
			
			// A skin with no node for this slider hides it and returns before drag support is
			// added.
			if (rootNode == null) {
				setVisible(false);
				return;
			} else {
				setVisible(true);
			}
			
			// Check out settings
			Element settingsNode = rootNode.getChild("settings");
			
			String className = settingsNode.getAttributeValue("class");
			
			// A custom UI class must have a public constructor taking a JSlider. If it fails to
			// load, the default painter is used.
			if ((className != null) && (className.length() > 0))
			{
				try 
				{
					Class cls = Class.forName(className);
					
					Constructor ctor = cls.getConstructor(JSlider.class);
					
					// The slider itself is passed as the JSlider argument, and the result must be
					// a SkinSliderUI or the cast fails into the fallback.
					sliderUI = (SkinSliderUI)ctor.newInstance(this);
					
				} 
				catch (Exception ex) 
				{
					logger.log(Level.WARNING, "", ex);
					sliderUI = new SliderTrackPainter(this);
				}
			}
			else
			{
				sliderUI = new SliderTrackPainter(this);
			}
			
			// Set absolute position if any
			try 
			{
				// Position is optional: a missing or non-numeric x or y throws and is ignored,
				// keeping the current location.
				int x = settingsNode.getAttribute("x").getIntValue();
				int y = settingsNode.getAttribute("y").getIntValue();
				
				setLocation(x, y);
				
			} catch (Exception ex) {}
			

			// Track
			Element trackNode = rootNode.getChild("track");
			
			String mode = trackNode.getAttributeValue("mode");
			
			if (mode.equals("paint"))
			{
				sliderUI.trackMode = "paint";
				// A paint track takes its size from the settings width and height, which installUI
				// then uses for its blank buffers; bad numbers throw a DataConversionException
				// that the outer catch logs.
				int w = settingsNode.getAttribute("width").getIntValue();
				int h = settingsNode.getAttribute("height").getIntValue();
				setSize(w, h);
				setMinimumSize(getSize());
				setMaximumSize(getSize());
				setPreferredSize(getSize());
			}
			else if (mode.equals("images"))
			{
				sliderUI.trackMode = "images";
				Element imagesElement = trackNode.getChild("images");
				sliderUI.setTrackUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("normal")));
				sliderUI.setTrackFocusUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("focus")));
				// The "on" overlay is optional; without it, trackOnUrl stays unset and paintTrack
				// draws no value fill.
				String trackOnUrl = imagesElement.getAttributeValue("on");
				if (trackOnUrl != null) {
					sliderUI.setTrackOnUrl(skinManager.resolveSkinUrl(trackOnUrl));
				}
			} else {
				sliderUI.trackMode = "paint";
			}


			// Thumb
			Element thumbNode = rootNode.getChild("thumb");
			
			mode = thumbNode.getAttributeValue("mode");
			if (mode.equals("paint"))
			{
				sliderUI.thumbMode = "paint";
				
			} else if (mode.equals("images")) {

				sliderUI.thumbMode = "images";
				
				Element imagesElement = thumbNode.getChild("images");
				sliderUI.setThumbUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("normal")));
				sliderUI.setThumbFocusUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("focus")));
			} else {
				sliderUI.thumbMode = "paint";
			}


			// Orientation
			String orientation = settingsNode.getAttributeValue("orientation");
			// Any value other than "horizontal", including a missing attribute, gives a vertical
			// slider.
			if ((orientation != null) && (orientation.equals("horizontal")))
			{
				setOrientation(JSlider.HORIZONTAL);
			} else {
				setOrientation(JSlider.VERTICAL);
			}
			
			sliderUI.setRenderMode(renderMode);
			
			// Reset UI
			setUI(sliderUI);
		} 
		catch (DataConversionException ex) 
		{
			logger.log(Level.WARNING, "", ex);
		}


		// Drag support
		if (mouseHandler == null) 
		{
			mouseHandler = new ComponentDragger(this);
			addMouseListener(mouseHandler);
			addMouseMotionListener(mouseHandler);
		}
	}



	/***************************************************************************
	 * Method	: updateUI
	 **************************************************************************/
	@Override
	public void updateUI() 
	{
		super.updateUI();
		// During superclass construction skinManager is still null, so the skin is applied only
		// after the constructor has set it.
		if (skinManager != null)
		{
			applySkin();
		}
	}

	
	
	/***************************************************************************
	 * Method	: getHalfRange
	 **************************************************************************/
	@Override
	public final double getHalfRange()
	{
		return getRange() / 2.0;
	}
	


	/***************************************************************************
	 * Method	: refresh
	 * Desc		: refresh the slider to it's default position
	 **************************************************************************/
	@Override
	public void refresh() 
	{
		// Called by SkinTrackListener on a double click or on a release with a button other than
		// the left one.
		this.setDoubleValue(getHalfRange());
	}


	/***************************************************************************
	 * Function	: getShortcutString
	 **************************************************************************/
	@Override
	public String getShortcutString()
	{
		// The label is built once and cached; if neither key is bound it stays null, so the lookup
		// runs again on each call.
		if (shortcutText == null) 
		{
			KeyStroke ks = null;

			ks = KeyBindingManager.getInstance().findKeyStroke(primaryKeyName);
			if (ks != null) 
			{
				String s = KeyEvent.getKeyText(ks.getKeyCode());
				String modifs = KeyEvent.getKeyModifiersText(ks.getModifiers());
				if (modifs.length() > 0) 
				{
					modifs += "+";
				}
				// Modifier text plus "+" plus key text, e.g. "Ctrl+P"; with no modifiers, just the
				// key text.
				shortcutText = modifs + s;
			} 
			
			ks = KeyBindingManager.getInstance().findKeyStroke(secondaryKeyName);
			if (ks != null) 
			{
				String s = KeyEvent.getKeyText(ks.getKeyCode());
				String modifs = KeyEvent.getKeyModifiersText(ks.getModifiers());
				if (modifs.length() > 0) 
				{
					modifs += "+";
				}
				// With both keys bound the parts are joined by " / ", e.g. "Ctrl+P / Q"; with only
				// the secondary key, its text stands alone.
				shortcutText = (shortcutText == null ? "" : shortcutText + " / ") + modifs + s;
			} 
		}
		
		return shortcutText;
	}



	/***************************************************************************
	 * Function	: getToolTipText
	 **************************************************************************/
	@Override
	public String getToolTipText()
	{
		if (shortcutText == null) 
		{
			getShortcutString();
		}
					
		if (shortcutText == null) 
		{
			// Gives an empty tooltip when no shortcut is bound, instead of showing the value
			// alone.
			return "";
		}
		
		return getDoubleValue() + " (" + shortcutText + ")";
	}



	/***************************************************************************
	 * Function	: getToolTipLocation
	 **************************************************************************/
	@Override
	public Point getToolTipLocation(MouseEvent e)
	{
		return super.getToolTipLocation(e);
	}



	/***************************************************************************
	 * Function	: getPlayerID
	 **************************************************************************/
	@Override
	public int getPlayerID() {
		// Returns -1 when no player was given.
		return (player != null) ? player.getPlayerId() : -1;
	}

}
