/*
 * Abstract decimal slider tied to a player, whose UI delegate, track and thumb come from an XML
 * skin element. loadSkin finds the element by name and section and builds a slider UI: either a
 * class named in the skin or the default track painter. It sets painted or image mode for the
 * track and thumb, sets orientation and location, gives layout constraints to a FlexMigLayout
 * parent, and installs the UI. Listeners get the value only when notifySliderListeners is called.
 * The tooltip shows the decimal value and the player's two shortcut keys, built once from the key
 * binding registry.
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

public abstract class SkinnableSlider extends DecimalSlider implements SliderControl, StatefulControl {

    private Skin skin;
    private String skinName;
    private String skinSection;
    public PlaybackEngine player;
    private Logger log;
    private String shortcutText;
    private String shortcutKeyOne;
    private String shortcutKeyTwo;
    public SystemPreferences preferences = SystemPreferences.getInstance();
    private ComponentDragger mouseHandler;
    private ArrayList<SliderListener> sliderListeners;

    @Override
    public final void setSliderListener(SliderListener l) {
        if (sliderListeners == null) {
            sliderListeners = new ArrayList<SliderListener>(2);
        }
        // Adds rather than replaces. Every listener added stays registered, duplicates included.
        sliderListeners.add(l);
    }

    public final void notifySliderListeners() {
        if (sliderListeners == null) {
            return;
        }
        for (SliderListener listener : sliderListeners) {
            // Passes the integer value from getValue, not the decimal value.
            listener.sliderChanged(this, getValue());
        }
    }

    /**
     * Sets the decimal range, the player and the skin. The slider takes no focus and paints no
     * background.
     */
    private SkinnableSlider(NativePlayer player, double minValue, double maxValue) {
        super(minValue, maxValue);
        this.player = player;
        log = Logger.getLogger(getClass().getName());
        skin = Skin.getInstance();
        setFocusable(false);
        setOpaque(false);
    }

    /**
     * Each slider built this way spans -32.0 to 32.0. Shortcut ids join the player id and key
     * name: player 1 with "up" gives "p1_up".
     */
    public SkinnableSlider(NativePlayer player, double minValue, double maxValue, String shortcut1, String shortcut2) {
        this(player, -32.0, 32.0);
        shortcutKeyOne = "p" + player.playerId + "_" + shortcut1;
        shortcutKeyTwo = "p" + player.playerId + "_" + shortcut2;
    }

    public final void loadSkin(String skinName, String skinSection) {
        this.skinName = skinName;
        this.skinSection = skinSection;

        if (skin == null) {
            log.warning("No skin loaded!");
            return;
        }
        try {
            Element elemSlider;
            SkinSliderUI ui = null;
            // When the element is not found, the UI, location and size are left unchanged; only
            // the drag handler below is still installed.
            if ((elemSlider = skin.findElementById(skinName, skinSection)) != null) {

                Element elemSettings = elemSlider.getChild("settings");
                String tmp;
                // A named class must have a public constructor taking a JSlider; on failure the
                // default painter is used.
                if ((tmp = elemSettings.getAttributeValue("class")) != null && tmp.length() > 0) {
                    try {
                        Class c = Class.forName(tmp);
                        Constructor constructor = c.getConstructor(JSlider.class);
                        ui = (SkinSliderUI) constructor.newInstance(this);
                    } catch (Exception e) {
                        log.log(Level.WARNING, "", e);
                        ui = new SliderTrackPainter(this);
                    }
                } else {
                    ui = new SliderTrackPainter(this);
                }

                try {
                    // A missing or unparseable position is ignored and the slider keeps its
                    // location.
                    setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
                } catch (Exception e) {
                }

                /**
                 * Setup Track Mode ImageIcon orPaint
                 */
                Element elemTrack = elemSlider.getChild("track");
                // The track and thumb children and their mode attributes are required. A mode
                // other than paint or images falls back to paint.
                String trackMode = elemTrack.getAttributeValue("mode");
                if (trackMode.equals("paint")) {
                    ui.trackMode = "paint";
                    // In paint mode, the settings width and height become the fixed minimum,
                    // maximum and preferred size. Image mode sets no size here.
                    setSize(elemSettings.getAttribute("width").getIntValue(), elemSettings.getAttribute("height").getIntValue());
                    setMinimumSize(this.getSize());
                    setMaximumSize(this.getSize());
                    setPreferredSize(this.getSize());
                } else if (trackMode.equals("images")) {
                    ui.trackMode = "images";
                    Element elemTrackImages = elemTrack.getChild("images");
                    ui.setTrackUrl(skin.resolveSkinUrl(elemTrackImages.getAttributeValue("normal")));
                    ui.setTrackFocusUrl(skin.resolveSkinUrl(elemTrackImages.getAttributeValue("focus")));
                    String trackOnImage;
                    // The on image is optional. The normal and focus images are always read.
                    if ((trackOnImage = elemTrackImages.getAttributeValue("on")) != null) {
                        ui.setTrackOnUrl(skin.resolveSkinUrl(trackOnImage));
                    }
                } else {
                    ui.trackMode = "paint";
                }

                Element elemThumb = elemSlider.getChild("thumb");
                String thumbImage = elemThumb.getAttributeValue("mode");

                if (thumbImage.equals("paint")) {
                    ui.thumbMode = "paint";
                } else if (thumbImage.equals("images")) {
                    ui.thumbMode = "images";
                    Element elemThumbImages = elemThumb.getChild("images");
                    ui.setThumbUrl(skin.resolveSkinUrl(elemThumbImages.getAttributeValue("normal")));
                    ui.setThumbFocusUrl(skin.resolveSkinUrl(elemThumbImages.getAttributeValue("focus")));

                } else {
                    ui.thumbMode = "paint";
                }

                // Anything but an explicit "horizontal", including no attribute, makes the slider
                // vertical.
                if ((tmp = elemSettings.getAttributeValue("orientation")) != null && tmp.equals("horizontal")) {
                    setOrientation(JSlider.HORIZONTAL);
                } else {
                    setOrientation(JSlider.VERTICAL);
                }

                // Constraints reach the layout only if the slider already sits in a FlexMigLayout
                // container. Skinning before it is added to its parent skips this step.
                if (this.getParent() != null && this.getParent().getLayout() instanceof FlexMigLayout) {
                    FlexMigLayout mg = (FlexMigLayout) this.getParent().getLayout();

                    String layoutParams;

                    if ((layoutParams = SkinLoader.getComponentParams(elemSlider)) != null) {
                        mg.setComponentConstraints(this, layoutParams);
                    }
                }
                // Installed only after every setting above succeeded. A conversion error jumps
                // past it, so the old UI stays.
                setUI(ui);
            }

        } catch (DataConversionException e) {
            log.log(Level.WARNING, "", e);
        }
        // Guarded so that repeated loadSkin calls from updateUI add the drag handler only once.
        if (mouseHandler == null) {
            mouseHandler = new ComponentDragger(this);
            this.addMouseListener(mouseHandler);
            this.addMouseMotionListener(mouseHandler);
        }
    }

    @Override
    public void updateUI() {
        super.updateUI();
        // skin is still null while the superclass constructor runs, so this check keeps loadSkin
        // from running before this class's fields are set.
        if (skin != null) {
            loadSkin(skinName, skinSection);
        }
    }

    @Override
    public void refresh() {
        // Moves the slider to the middle step. For example, 64 steps gives the value 32, and 65
        // also gives 32 through integer division.
        setValue(getSteps() / 2);
    }

    /**
     * @return A string with the concatenated shortcuts linked to this slider
     * (e.g. Up/Down)
     */
    @Override
    public String getShortcutString() {
        // Built once and cached, so later changes to the key bindings do not show here.
        if (shortcutText == null) {
            KeyStroke ks = KeyBindingManager.getInstance().findKeyStroke(shortcutKeyOne);
            if (ks != null) {
                String stringCodeOne = KeyEvent.getKeyText(ks.getKeyCode());
                String stringModifiersOne = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (stringModifiersOne.length() > 0) {
                    stringModifiersOne += "+";
                }
                shortcutText = stringModifiersOne + stringCodeOne;
            }

            ks = KeyBindingManager.getInstance().findKeyStroke(shortcutKeyTwo);
            if (ks != null) {
                String stringCodeTwo = KeyEvent.getKeyText(ks.getKeyCode());
                String stringModifiersTwo = KeyEvent.getKeyModifiersText(ks.getModifiers());
                if (stringModifiersTwo.length() > 0) {
                    stringModifiersTwo += "+";
                }
                // With Shift held on both keys the result reads like "Shift+Up / Shift+Down". A
                // key with no modifiers gets no plus sign.
                shortcutText += " / " + stringModifiersTwo + stringCodeTwo;
            }
        }
        return shortcutText;
    }

    @Override
    public String getToolTipText() {
        if (shortcutText == null) {
            getShortcutString();
        }
        // Decimal value followed by the shortcuts, for example "1.5 (Up / Down)".
        return String.valueOf(getDoubleValue()) + " (" + shortcutText + ")";
    }

    @Override
    public Point getToolTipLocation(MouseEvent e) {
        return super.getToolTipLocation(e);
    }

    @Override
    public int getPlayerID() {
        // -1 stands for a slider with no player.
        if (player != null) {
            return player.getPlayerId();
        }
        return -1;
    }
}
