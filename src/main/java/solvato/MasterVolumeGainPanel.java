/*
 * Master volume section with a mute toggle, a levels panel, a volume fader and a gain fader. They
 * sit in a panel with no layout manager, whose background and visibility come from the skin's
 * master_effects/volume_gain node. Muting sets the native master volume to 0, and unmuting
 * restores it from the volume fader's value.
 */
package solvato;

import java.awt.Color;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JPanel;

import org.jdom.Element;

public final class MasterVolumeGainPanel extends JPanel {
    private Skin skinManager;
    private Logger logger = Logger.getLogger(this.getClass().getName());
    public MasterVolumeFader volumeSlider;
    public MasterGainFader gainMeter;
    public MasterLevelsPanel balanceControl;
    public MasterEffectsPanel parentPanel;
    public SkinnedButton muteButton;

    public MasterVolumeGainPanel(MasterEffectsPanel parentPanel) {
        this.parentPanel = parentPanel;
        logger = Logger.getLogger(this.getClass().getName());
        this.skinManager = Skin.getInstance();
        MasterVolumeGainPanel component = this;

        // With no layout manager, the panel does not arrange its children; each keeps the bounds
        // set on it.
        setLayout(null);
        setBackground(Color.black);
        setOpaque(false);
        
        component.muteButton = new SkinnedButton() {
            @Override
            public String getId() {
                return ControlId.MASTER_BUTTON_MUTE.actionName;
            }

            @Override
            public String getDisplayName() {
                return ControlId.MASTER_BUTTON_MUTE.fullKey();
            }

            @Override
            public int getPlayerID() {
                // Returns the skin owner's player id, or -1 when the button has no owner.
                if (skinOwner != null) {
                    return skinOwner.playerId;
                }
                return -1;
            }
        };
        component.muteButton.loadSkin("master_effects/volume_gain/togglebutton[@id='mute']");
        component.muteButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (component.muteButton.isSelected()) {
                    NativePlayer.setMasterVolume(0);
                } else {
                    // Restores the volume as the fader value times 50; for example, a fader value
                    // of 2 gives 100.
                    NativePlayer.setMasterVolume(component.volumeSlider.getValue() * 50);
                }
                component.muteButton.setObservableState(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
            }
        });

        // Swing paints earlier-added children on top, so where bounds overlap, the mute button
        // covers the components added after it.
        component.add(component.muteButton);
        component.balanceControl = new MasterLevelsPanel(component);
        component.add(component.balanceControl);
        component.volumeSlider = new MasterVolumeFader();
        component.add(component.volumeSlider);
        component.gainMeter = new MasterGainFader();
        component.add(component.gainMeter);
        
        applySkin();
    }

    /**
     * Applies the settings to the sub-components defined within this component.
     */
    private void applySkin() {

        // Load skin settings
        if (skinManager == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Skining MasterVolumeGain...");

        SkinComponent skinComponent = new SkinComponent();

        try {
            Element root;

            // Get the root element of the settings
            root = skinManager.selectRootElement("master_effects/volume_gain");

            // A skin without this node hides the whole panel, and a skin with it shows the panel
            // again, so switching skins can toggle it either way.
            if (root == null) {
                // We won't do nothing, if there are no backgrounds!
                setVisible(false);
                return;
            }
            setVisible(true);

            // Read all settings
            SkinLoader.readBackground(root, skinComponent);

            // Apply Background settings
            SkinLoader.applySettings(root, skinComponent);
            // The order is: read the background into skinComponent, apply the node's settings to
            // it, then apply the result to this panel.
            SkinLoader.applyToComponent(this, skinComponent);

        } catch (Exception e) {
            // Errors are logged and swallowed, and the panel keeps the visibility set before the
            // failure.
            logger.log(Level.WARNING, "", e);
            logger.warning("Skin is corrupt! Couldn't load master_effects/volume_gain background image.");
        }
    }

    @Override
    public final void updateUI() {
        // super.updateUI is not called, so only the skin is reapplied. The JPanel constructor
        // calls this method before skinManager is assigned, which the null check skips; the
        // constructor then calls applySkin itself.
        if (skinManager != null) {
            applySkin();
        }
    }
}
