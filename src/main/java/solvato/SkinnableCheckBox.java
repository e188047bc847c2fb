/*
 * Check box skinned from an XML element picked by name. loadSkin looks the element up.
 * applySkinElement builds an image toggle UI from the element's off, on, selected and focus
 * images, then positions the box and applies colors and font. The box also keeps an on/off state,
 * and setCheckState passes each new state to its listeners. updateUI applies the remembered skin
 * again, so the skin survives look-and-feel changes.
 */
package solvato;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jdom.Element;

public class SkinnableCheckBox extends ThemedCheckBox implements CheckboxControl {

    private String skinName;
    public Logger log = Logger.getLogger(getClass().getName());
    public Skin skin;
    private OnOffState checkState = OnOffState.STATE_OFF;
    private ArrayList<CheckboxListener> listeners;

    public SkinnableCheckBox() {
        super();
        log = Logger.getLogger(getClass().getName());
        skin = Skin.getInstance();
    }

    public SkinnableCheckBox(String text) {
        super(text);
        log = Logger.getLogger(getClass().getName());
        skin = Skin.getInstance();
    }

    /**
     * Returns false when no skin is loaded or the element is missing; a missing element also hides
     * the box. Otherwise it returns true, even if applying the element failed.
     */
    public final boolean loadSkin(String skinName) {
        this.skinName = skinName;

        Element elemCheck = skin.selectRootElement(skinName);
        return this.applySkinElement(elemCheck);
    }

    /**
     * The default look-and-feel update is skipped; the skin UI is installed by applySkinElement
     * instead. A box that names no skin element (a plain check box of a dialog) keeps the look
     * and feel's UI.
     */
    @Override
    public void updateUI() {
        if (skinName == null) {
            super.updateUI();
        } else if (skin != null) {
            loadSkin(skinName);
        }
    }

    private boolean applySkinElement(Element elemButton) {

        ImageToggleButtonUI ui = new ImageToggleButtonUI();

        if (skin == null) {
            log.warning("No skin loaded!");
            return false;
        }
        try {
            if (elemButton == null) {
                setVisible(false);
                return false;
            }
            setVisible(true);
            Element elemImages = elemButton.getChild("images");
            // Off becomes the normal image and on the selected one. A selected image, when
            // present, replaces the on image below.
            ui.setNormalUrl(skin.resolveSkinUrl(elemImages.getAttributeValue("off")));
            ui.setSelectedUrl(skin.resolveSkinUrl(elemImages.getAttributeValue("on")));

            String tmp;
            if ((tmp = elemImages.getAttributeValue("selected")) != null) {
                ui.setSelectedUrl(skin.resolveSkinUrl(tmp));
            }

            // Rollover is turned on only when a focus image exists, so a skin without one shows no
            // hover change.
            if ((tmp = elemImages.getAttributeValue("focus")) != null) {
                ui.setRolloverUrl(skin.resolveSkinUrl(tmp));
                setRolloverEnabled(true);
            } else {
                ui.setRolloverUrl(null);
                setRolloverEnabled(false);
            }

            Element elemSettings;
            if ((elemSettings = elemButton.getChild("settings")) != null) {
                // When settings exist, both x and y are required. A missing one throws, the catch
                // handles it, and setUI below is skipped.
                setLocation(elemSettings.getAttribute("x").getIntValue(), elemSettings.getAttribute("y").getIntValue());
            }

            SkinLoader.applyColorsAndFont(elemButton, this);
            // The UI is installed last, so any failure above leaves the previous UI in place.
            this.setUI(ui);

        } catch (Exception e) {
            // Any error is only logged, including a missing images child; the box stays visible.
            log.log(Level.WARNING, "Skin is corrupt! " + skinName + " -> ", e);
        }
        return true;
    }

    public final void addListener(CheckboxListener listener) {
        if (listeners == null) {
            listeners = new ArrayList<CheckboxListener>(2);
        }
        // Duplicates are not filtered, so a listener added twice is notified twice.
        listeners.add(listener);
    }

    /**
     * The state is stored, then passed to every listener in registration order.
     */
    public final void setCheckState(OnOffState checkState) {
        this.checkState = checkState;
        if (listeners != null) {
            for (CheckboxListener listener : listeners) {
                listener.checkboxModeChanged(this, checkState);
            }
        }
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final String getDisplayName() {
        return null;
    }

    @Override
    public int getPlayerID() {
        return -1;
    }
}
