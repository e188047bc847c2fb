package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Button to move to the left crossfader plugin - essentially like
 * moving the slider to the left min value.
 */
public final class CrossfadeLeftButton extends PlayerItemListener implements PropertyChangeListener, AnimationListener {

    /**
     * CrossfaderPanel controller
     */
    private CrossfaderPanel crossfader;
    /**
     * Indicates that the right mouse button is held
     */
    private boolean pressedRight = false;
    /**
     * Indicates when the new fading panel modus is used.
     */
    private boolean widgetLayout;
    /**
     * A static model helps to synchronize all crossfader buttons
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();


    /**
     * PRIMARILY FOR DEBUG/TEST!
     */
    public CrossfadeLeftButton(boolean widgetLayout) {
        // The widgetLayout argument is ignored; this always builds a widget-layout button with no
        // panel, and the panel is looked up lazily later.
        this(null, true);
    }

    public final void begin() {
    }
    public final void repeat() {
    }
    public final void timingEvent(float frac) {
    }

    /**
     * Called when an animation finishes, so the button pops back out when the fade is done.
     */
    public final void end() {
        setSelected(false);
    }

    /**
     * Return the action name for the Control.
     */
    @Override
    public final String getId() {
        return ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.actionName;
    }

    /**
     * Return the full description of the Control for the display and the MIDI mapper (key + label).
     */
    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_LEFT.fullKey();
    }

    /**
     * Constructor
     */
    public CrossfadeLeftButton(CrossfaderPanel c, boolean widgetLayout) {
        super("mixer,b_crossfade_left", "crossfade_left_on");

        this.crossfader = c;
        this.widgetLayout = widgetLayout;

        // The model is shared by all left buttons, so every instance gets each item event.
        setModel(sharedModel);

        // activate right mouse button
        this.addMouseListener(new MouseAdapter() {

            public final void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    pressedRight = true;
                    setSelected(true);
                }
            }

            // A right release deselects while pressedRight is still set, then clears the flag.
            // This decides which branch the deselect event takes.
            public final void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    pressedRight = false;
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(false);
                    pressedRight = false;
                }
            }
        });

        // UI
        if (this.widgetLayout) {
            loadSkin("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_left']");
        } else {
            loadSkin("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_left']");
        }
    }

    /**
     * Returns a link to the CrossfadeController, looked up lazily.
     */
    private CrossfaderPanel initialize() {
        if (crossfader == null) {
            MainMixerPanel m = MainMixerPanel.getInstance();
            this.crossfader = m.crossfader;
        }

        return crossfader;
    }

    /**
     * Reacts on button activiation changes.
     */
    public final void itemStateChanged(ItemEvent e) {

        // only handle this in the widget layout
        if (!widgetLayout) {
            return;
        }

        // A left click starts an animated fade toward player1. A held right button instead jumps
        // the fader to the left at once.
        if (!pressedRight) {

            // lock manual settings (by TOV etc) of the fader
            AutoDj.getInstance().setCrossfaderLocked(true);

            boolean selected = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
            final CrossfadeLeftButton ck = this;

            // schedule a fade
            if (selected) {

                // create listener
                AnimationStepListener
                        l = new AnimationStepListener() {

                            // Deselecting when the fade ends keeps the button state in step with
                            // the fade.
                            public final void end() {
                                ck.setSelected(false);
                            }
                        };

                AutoDj cm = AutoDj.getInstance();
                DualPlayerController pc = DualPlayerController.getInstance();
                cm.startFade(pc.player1, l, false);
            } else {
                CrossfaderPanel aCrossfaderPanel = ck.initialize();
                // Deselecting by hand stops any running fade.
                aCrossfaderPanel.stopFades();
            }
            setButtonState(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
        } else {
            if (e.getStateChange() == ItemEvent.SELECTED) {

                CrossfaderPanel aCrossfaderPanel = initialize();
                aCrossfaderPanel.faderControl.setValue(aCrossfaderPanel.faderControl.getMinimum());
            }
        }
    }

    public final void saveState() {
    }

    public final void readState() {
    }

    /**
     * Responds to a "done" property change by releasing the button.
     */
    public final void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("done")) {
            setSelected(false);
        }
    }
}
