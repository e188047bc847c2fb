/*
 * Abstract button that takes its geometry, colors and type from an XML skin element, and tells
 * registered listeners about its state. skinIt finds the element by name and section; skinItNew
 * finds it by name alone. Both pass the element to _skinIt, which reads the settings child,
 * applies shared settings through SkinLoader, then applies colors. The name, section and newSkin
 * flag are remembered so updateUI can apply the same element again after a look-and-feel change.
 * Every constructor except the text-only one fetches the skin and attaches a drag handler.
 */
package solvato;

import java.awt.Color;
import java.util.ArrayList;
import java.util.logging.Logger;

import org.jdom.Attribute;
import org.jdom.DataConversionException;
import org.jdom.Element;

/**
 * Button that takes its look and settings from skin elements.
 */
public abstract class SkinnableButton extends ShortcutMenuItem implements ObservableButton {

    public Logger log = Logger.getLogger(getClass().getName());
    
	public Skin skin;
    public String skinName;
    private String skinSection;
    public PlaybackEngine player;
    /** Button type, read from the "type" attribute of the skin settings */
    public int buttonType = 0; 
    /**
     * When true, updateUI first runs the normal look-and-feel update and then applies the skin on
     * top of it.
     */
    private boolean useDefaultPaint = false;

    private ButtonState observableState = ButtonState.STATE_OFF;
    private ArrayList<ButtonListener> observableListeners;

    /**
     * Picks which lookup updateUI uses. skinItNew sets it and nothing here clears it, so a button
     * skinned the new way stays on that path.
     */
    public boolean newSkin = false;
    private String componentParams = "";

    public SkinnableButton() {
        initButton();
    }

    /**
     * This constructor does not call initButton, so skin stays null. updateUI then skips skinning,
     * and _skinIt returns with a warning.
     */
    public SkinnableButton(String text) {
        super(text);
    }

    public SkinnableButton(PlaybackEngine player) {
        super();
        this.player = player;
        initButton();
    }

    /**
     * Fetches the shared skin and installs a drag handler on this button. Each constructor except
     * the text-only one calls it.
     */
    public void initButton() {
        skin = Skin.getInstance();
        ComponentDragger dragger = new ComponentDragger(this);
        dragger.install();
    }

    public SkinnableButton(boolean useDefaultPaint) {
        super();
        this.useDefaultPaint = useDefaultPaint;
        initButton();
    }

    public SkinnableButton(String text, String shortcutName) {
        super(text, shortcutName);
        initButton();
    }

    public SkinnableButton(PlaybackEngine player, String text, String shortcutName) {
        super(text, shortcutName);
        initButton();
        this.player = player;
    }

    @Override
    public String getComponentparams() {
        return componentParams;
    }

    @Override
    public void setComponentparams(String componentParams) {
        this.componentParams = componentParams;
    }


    @Override
    public void addObservableButtonListener(ButtonListener listener) {
        // The list is created on first registration. A listener that is already present is not
        // added again.
        if (observableListeners == null) {
            observableListeners = new ArrayList<ButtonListener>(2);
        }
        if (!observableListeners.contains(listener)) {
            observableListeners.add(listener);
        }

    }

    @Override
    public boolean removeObservableButtonListener(ButtonListener listener) {
        if (observableListeners != null) {
            // With no list yet this returns true, although nothing was removed.
            return observableListeners.remove(listener);
        }
        return true;
    }

    @Override
    public ButtonState getObservableButtonState() {
        return observableState;
    }

    public void notifyObservableButtonListeners(ButtonState state) {
        // The state is stored first so listeners that call getObservableButtonState see the new
        // value.
        observableState = state;
        notifyObservableButtonListeners();
    }

    @Override
    public void notifyObservableButtonListeners() {
        if (observableListeners == null) {
            return;
        }
        // Listeners run in registration order on the caller's thread. Adding or removing a
        // listener inside a callback would disturb this loop over the list.
        for (ButtonListener listener : observableListeners) {
            listener.buttonModeChanged(this, getObservableButtonState());
        }
    }

    @Override
    public void updateUI() {
        if (useDefaultPaint) {
            super.updateUI();
        }

        if (skin != null) {
            // New-layout buttons are skinned again by name only. Old-layout buttons need both name
            // and section, so a button never skinned is left as it is.
            if (this.newSkin == true) {
                skinItNew(skinName);
            }
            else {
                if (skinName != null && skinSection != null) {
                    skinIt(skinName, skinSection);
                }
            }
        }
    }

    public void skinItNew(String skinName) {
        this.skinName = skinName;
        newSkin = true;
        Element root = this.getFirstElementNew(skinName);
        _skinIt(root);
    }

    protected Element getFirstElementNew(String skinName) {
        Element root = skin.selectRootElement(skinName);
        return root;
    }
    
   public void skinIt(String skinName, String skinSection) {
        this.skinName = skinName;
        this.skinSection = skinSection;
        Element root = this.getFirstElement(skinName, skinSection);
        _skinIt(root);
    }

   public void _skinIt(Element elemButton) {
        if (skin == null) {
            log.warning("No skin loaded!");
            return;
        }
        if (elemButton == null) {
            log.fine("elemButton is null");
            return;
        }
        // buttonType is reset to 0 only when settings exist without a type. An unparseable type
        // keeps the previous value, and with no settings child the type is left untouched.
        Element elemSettings = elemButton.getChild("settings");

        if (elemSettings != null) {
            Attribute typeAttr;
            if ((typeAttr = elemSettings.getAttribute("type")) != null) {
                try {
                    this.buttonType = typeAttr.getIntValue();
                } catch (DataConversionException e) {
                }
            } else {
                this.buttonType = 0;
            }
        }
        SkinComponent sc = new SkinComponent();
        // With a player, settings are resolved against that player's id. Without one, the
        // unindexed settings are used.
        if (player != null) {
            SkinLoader.applySettingsIndexed(elemButton, sc, player.getPlayerId());
        } else {
            SkinLoader.applySettings(elemButton, sc);
        }
        SkinLoader.applyToComponent(this, sc);

        //foreground and background are set after the skin component has been applied
        if (elemSettings != null) {
            // Colors go through Color.decode, so a value such as "#FF8000" works. A malformed
            // value throws NumberFormatException out of this method.
            String tmp;
            if ((tmp = elemSettings.getAttributeValue("color")) != null) {
                setForeground(Color.decode(tmp));
            }
            if ((tmp = elemSettings.getAttributeValue("bgcolor")) != null) {
                setBackground(Color.decode(tmp));
            }
        }
        // Button-specific settings come after the generic component settings and colors.
        SkinLoader.applyButtonSettings(elemButton, this);
        if (getUI() instanceof TextImageToggleButtonUI) {
            getUI();
        }
    }

    private Element getFirstElement(String skinName, String skinSection) {
        Element root = skin.findElementById(skinName, skinSection);
        return root;
    }

    public String getComponentState() {
        // The label of the current state, which starts as STATE_OFF.
        return getObservableButtonState().label;
    }

    @Override
    public int getPlayerID() {
        // -1 stands for a button that belongs to no player.
        if (player != null) {
            return player.getPlayerId();
        }
        return -1;
    }
}
