package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JSlider;
import javax.swing.KeyStroke;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/*******************************************************************************
 * Class	: SkinnedTickSlider
 ******************************************************************************/
public abstract class SkinnedTickSlider extends TickSlider implements SliderControl, StatefulControl, Refreshable
{
    public Skin skinManager;

    public String skinName;

    private PlaybackEngine player;

    public Logger logger;

    private String shortcutText;

    private MouseWheelListener wheelListener;

    private boolean valueTooltipEnabled = true;

    // Listeners
    private ArrayList<SliderListener> listeners;

    /**
     * Listeners are appended and never removed, so registering the same listener twice makes it
     * fire twice.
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

    /**
     * Does nothing until a listener has been registered.
     */
    public final void fireSliderChanged() 
    {
        if (listeners == null) 
        {
            return;
        }

        for (SliderListener l : listeners) 
        {
            l.sliderChanged(this, getValue());
        }
    }

    /***************************************************************************
     * Method: SkinnedTickSlider
     **************************************************************************/
    public SkinnedTickSlider(PlaybackEngine player) 
    {
        // Default range is 0 to 100.
        this(player, 0, 100);
    }

    /***************************************************************************
     * Method: disableValueTooltip
     **************************************************************************/
    public final void disableValueTooltip(boolean disabled) 
    {
    	valueTooltipEnabled = false;
    }
    
    /***************************************************************************
     * Method: SkinnedTickSlider
     **************************************************************************/
    public SkinnedTickSlider(PlaybackEngine player, int min, int max) 
    {
        // The returned instance is discarded.
        SystemPreferences.getInstance();
        // The minimum is set before the maximum. A max below the current minimum would push the
        // minimum down with it.
        setMinimum(min);
        setMaximum(max);
        this.player = player;
        logger = Logger.getLogger(getClass().getName());
        skinManager = Skin.getInstance();

        // -- [UI] -------------------------
        setFocusable(false);
        setOpaque(false);
        // -- [UI] -------------------------

        // Mouse wheel
        this.wheelListener = new MouseWheelListener()
        {
            @Override
            public final void mouseWheelMoved(MouseWheelEvent e)
            {
                    // Wheel up (notches < 0) increases the value, by a coarse step with Shift;
                    // wheel down decreases it the same way.
                    int notches = e.getWheelRotation();
                    if (e.isShiftDown()) 
                    {
                        if (notches < 0) 
                        {
                            coarseIncrease();
                        } 
                        else 
                        {
                            coarseDecrease();
                        } 
                    } 
                    else 
                    {
                        if (notches < 0) 
                        {
                            increase();
                        } 
                        else 
                        {
                            decrease();
                        } 
                    } 
            }
        };
        addMouseWheelListener(wheelListener);
    }

    /***************************************************************************
     * Method: getPlayerID
     **************************************************************************/
    @Override
    public int getPlayerID() 
    {
        return (player != null) ? player.getPlayerId() : -1;
    }

    /***************************************************************************
     * Function: loadSkin
     * Purpose: applies a slider skin to this slider
     **************************************************************************/
    public void loadSkin(String name) 
    {
        this.skinName = name;
        if (skinManager == null) 
        {
            logger.warning("No skin loaded!");
            return;
        } 

        try 
        {
            SkinSliderUI sliderUI = null;

            Element rootNode = skinManager.selectRootElement(skinName);

            if (rootNode == null) 
            {
                return;
            } 

            // Check out settings
            Element settingsNode = rootNode.getChild("settings");

            String className = settingsNode.getAttributeValue("class");

            // The custom UI class needs a public JSlider constructor. If it fails, the default
            // painter is used.
            if ((className != null) && (className.length() > 0)) 
            {
                try
                {
                    Class<?> cls = Class.forName(className);
                    Constructor<?> ctor = cls.getConstructor(JSlider.class);
                    sliderUI = (SkinSliderUI) ctor.newInstance(this);
                } 
                catch (Exception ex) 
                {
                    logger.warning(ex.getMessage());
                    sliderUI = new SliderTrackPainter(this);
                }
            } 
            else 
            {
                sliderUI = new SliderTrackPainter(this);
            } 

            // Set absolute position if any
            Attribute xAttr = settingsNode.getAttribute("x");
            Attribute yAttr = settingsNode.getAttribute("y");

            // Location is set only when both x and y exist. A non-numeric value raises
            // DataConversionException, which ends the whole skin load.
            if (xAttr != null && yAttr != null) 
            {
                setLocation(xAttr.getIntValue(), yAttr.getIntValue());
            } 

            // Track
            Element trackNode = rootNode.getChild("track");

            String mode = trackNode.getAttributeValue("mode");

            if (mode.equals("paint")) 
            {
                sliderUI.trackMode = "paint";
                // Paint mode requires width and height in settings. The fixed size is also the
                // size of the painted track image.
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
                // Unlike SkinnedSlider, an "on" track image is not read here, so this slider draws
                // no value fill.
                sliderUI.setTrackUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("normal")));
                sliderUI.setTrackFocusUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("focus")));
            } 
            else 
            {
                sliderUI.trackMode = "paint";
            } 

            // Thumb
            Element thumbNode = rootNode.getChild("thumb");

            mode = thumbNode.getAttributeValue("mode");
            if (mode.equals("paint")) 
            {
                sliderUI.thumbMode = "paint";
            } 
            else if (mode.equals("images")) 
            {
                sliderUI.thumbMode = "images";

                Element imagesElement = thumbNode.getChild("images");
                sliderUI.setThumbUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("normal")));
                sliderUI.setThumbFocusUrl(skinManager.resolveSkinUrl(imagesElement.getAttributeValue("focus")));
            } 
            else 
            {
                sliderUI.thumbMode = "paint";
            } 

            // Orientation
            String orientation = settingsNode.getAttributeValue("orientation");
            if ((orientation != null) && (orientation.equals("horizontal"))) 
            {
                setOrientation(JSlider.HORIZONTAL);
            } 
            else 
            {
                setOrientation(JSlider.VERTICAL);
            } 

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

    /**
     * Declared after its use in loadSkin. Field order has no effect on behaviour here.
     */
    private ComponentDragger mouseHandler;


    /***************************************************************************
     * Method: updateUI
     **************************************************************************/
    @Override
    public void updateUI()
    {
        super.updateUI();
        // Skipped during JSlider construction, when skinManager is still null. Calls loadSkin with
        // whatever skinName was last stored, which may be null.
        if (skinManager != null) 
        {
            loadSkin(skinName);
        } 
    } 


    /*******************************************************************************
     * Method	: refresh
     * Desc	: refreshes the slider (redraws it in the default position
     ******************************************************************************/
     @Override
     public void refresh() 
     {
         // Moves the slider to half of rangeSize(). This matches the midpoint only when the
         // minimum is 0.
         this.setValue(rangeSize() / 2);
     } 


     /***************************************************************************
      * Function	: getShortcutString
      ***************************************************************************/
      @Override
      public String getShortcutString()
      {
          if (shortcutText == null) 
          {
              KeyStroke ks = null;

              // Both lookups pass a null key name. Whatever that returns is used for both halves
              // of the text.
              ks = KeyBindingManager.getInstance().findKeyStroke((String)null);
              if (ks != null) 
              {
                  String s = KeyEvent.getKeyText(ks.getKeyCode());
                  String modifs = KeyEvent.getKeyModifiersText(ks.getModifiers());
                  if (modifs.length() > 0) 
                  {
                      modifs += "+";
                  } 
                  shortcutText = modifs + s;
              } 

              ks = KeyBindingManager.getInstance().findKeyStroke((String)null);
              if (ks != null) 
              {
                  String s = KeyEvent.getKeyText(ks.getKeyCode());
                  String modifs = KeyEvent.getKeyModifiersText(ks.getModifiers());
                  if (modifs.length() > 0) 
                  {
                      modifs += "+";
                  } 
                  // If the first lookup found nothing, the text begins with "null / ".
                  shortcutText = shortcutText + " / " + modifs + s;
              } 
          } 

          return shortcutText;
      } 



     /***************************************************************************
      * Function	: getToolTipText
      ******************************************************************************/
     @Override
     public String getToolTipText()
     {
         if (valueTooltipEnabled) 
         {
             if (shortcutText == null) 
             {
                 getShortcutString();
             } 
             // Shows the int value with the cached shortcut. If there is no binding, the text
             // shows "(null)".
             return getValue() + " (" + shortcutText + ")";
         } 
         else 
         {
             return super.getToolTipText();
         } 
     } 



     /***************************************************************************
      * Function	: getToolTipLocation
      **************************************************************************/
     @Override
     public Point getToolTipLocation(MouseEvent e)
     {
         return super.getToolTipLocation(e);
     } 
}
