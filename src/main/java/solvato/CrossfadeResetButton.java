package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * Button to move the crossfader to its center position.
 */
public final class CrossfadeResetButton extends PlayerItemListener implements AnimationListener {

    /**
     * A static model helps to synchronize all crossfader buttons
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();
    /**
     * CrossfaderPanel controller
     */
    private CrossfaderPanel crossfader;
    /**
     * Indicates when the new fading panel modus is used.
     */
    private boolean widgetLayout;
    /**
     * Remember the triggered fade to eventually abort it before another one starts
     */
    private FadeTask pendingAction;
    /**
     * Indicates that the right mouse button is held
     */
    private boolean pressedRight = false;



    /**
     * PRIMARILY FOR DEBUG/TEST!
     */
    public CrossfadeResetButton(boolean widgetLayout) {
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
     * After the fade completes the button is released and stops listening to that task, so later
     * events from the task do not reach it.
     */
    public final void end() {
        this.setSelected(false);
        if (this.pendingAction != null) {
            this.pendingAction.removeListener(this);
        }
    }

    /**
     * Return the action name for the Control.
     */
    @Override
    public final String getId() {
        return ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.actionName;
    }

    /**
     * Return the full description of the Control for the display and the MIDI mapper (key + label).
     */
    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_BUTTON_MOVE_CROSSFADER_TO_CENTER.fullKey();
    }

    /**
     * Constructor
     */
    public CrossfadeResetButton(CrossfaderPanel c, boolean widgetLayout) {
        super("mixer,b_crossfade_reset", "crossfade_reset_on");

        this.crossfader = c;
        this.widgetLayout = widgetLayout;

        setModel(sharedModel);

        // activate right mouse button
        this.addMouseListener(new MouseAdapter() {

            public final void mousePressed(MouseEvent e) {
                if (SwingUtilities.isRightMouseButton(e)) {
                    pressedRight = true;
                    setSelected(true);
                }
            }

            // A right release deselects while pressedRight is still set, then clears the flag,
            // which chooses jump or fade in itemStateChanged.
            public final void mouseReleased(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    pressedRight = false;
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    setSelected(false);
                    pressedRight = false;
                }
            }
        });

        // click
        if (this.widgetLayout) {
            loadSkin("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='crossfade_reset']");
        } else {
            loadSkin("mixer/crossfaderpanel/crossfaderbuttonspanel/togglebutton[@id='crossfade_reset']");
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
     * Starts or stops the fade to the center position.
     */
    public final void itemStateChanged(ItemEvent e) {

        // exit if in classic layout
        if (!widgetLayout) {

            return;
        }

        if (!pressedRight) {
            boolean selected = (e.getStateChange() == ItemEvent.SELECTED) ? true : false;
            
            if (selected) {
                // lock manual settings (by TOV etc) of the fader
                AutoDj.getInstance().setCrossfaderLocked(true);

                // schedule a fade
                this.pendingAction = initialize().startFade(false, this);
            } else {
                CrossfaderPanel aCrossfaderPanel = initialize();
                aCrossfaderPanel.stopFades();
            }

        } else {
            if (e.getStateChange() == ItemEvent.SELECTED) {
                CrossfaderPanel aCrossfaderPanel = initialize();
                // Any running fade is stopped before the jump, so it cannot drag the fader away
                // from the center afterwards.
                aCrossfaderPanel.stopFades();

                aCrossfaderPanel = initialize();
                aCrossfaderPanel.faderControl.setValue(aCrossfaderPanel.faderControl.getMaximum() / 2);
            }
        }
        // Unlike the left and right buttons, the graphic state is updated in both the fade and
        // jump branches.
        setButtonState(e.getStateChange() == ItemEvent.SELECTED ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
    }

    public final void readState() {
    }

    public final void saveState() {
    }
}
