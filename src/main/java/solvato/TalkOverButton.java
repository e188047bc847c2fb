package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;

/**
 * This implements a small 'TALK' button.
 */
public final class TalkOverButton extends PlayerItemListener {

    /**
     * Target that is switched by this button
     */
    private AudioEngine target;
    /**
     * Indicates when the new fading panel modus is used.
     */
    private boolean widgetLayout;
    /**
     * A static model allows the buttons to get in sync
     */
    private static DefaultButtonModel sharedModel = new JToggleButton.ToggleButtonModel();


	/**
	 *	Constructor
	 */
    public TalkOverButton(boolean widgetLayout) {
        super("mixer,b_tov", "tov");

        this.widgetLayout = widgetLayout;

        this.skin = Skin.getInstance();
        setText("TALK");
        updateUI();

        // The static model is shared by every TalkOverButton, so selecting one selects them all,
        // and each instance receives the item events.
        setModel(sharedModel);
        initialize();
    }


    /**
     * Resolves the target lazily from PlayerModel on first use, then returns the cached value.
     */
    private AudioEngine initialize() {

        if (target == null) {
            PlayerModel pcModel = PlayerModel.getInstance();
            this.target = pcModel.playerListener;
        }

        return target;
    }


    /**
     *  Handles Itemstatechanged events
     */
    public final void itemStateChanged(ItemEvent evt) {

        // only handle this in the classic layout
        if (widgetLayout) {
            return;
        }

        // check state of button
        if (evt.getStateChange() == ItemEvent.SELECTED) {

            // switch talk over on, in auto or manual mode
            if (preferences.isTOVAutoMode()) {
                initialize().startAutoFade();
            } else {
                initialize().refresh();
            }

            // apply graphics
            setButtonState(ButtonState.STATE_ON);
        } else {

            // switch talk over off, in auto or manual mode
            if (preferences.isTOVAutoMode()) {
                initialize().stopAutoFade();
            } else {
                initialize().finishFade();
            }

            // apply graphics
            setButtonState(ButtonState.STATE_OFF);
        }

        // select/unselect the onOff button in the input panel
        // avoid infinite loop...
        MainFrame mw = MainFrame.getInstance();
        MainPanel pp = (mw.extraPanels);
        InputStrip ip = pp.input1;
        InputOnOffButton onOffButton = ip.onOff;

        // The onOff button is clicked only when its state differs from this one. It may select
        // this button in turn, and this check keeps the two from toggling each other forever.
        if (onOffButton != null) {
            if (onOffButton.isSelected() != (evt.getStateChange() == ItemEvent.SELECTED)) {
                onOffButton.doClick();
            }
        }
    }


    /**
     *  Update skinning
     */
    public final void updateUI() {
        super.updateUI();

        if (skin != null) {
            if (widgetLayout) {
                loadSkin("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='tov_man']");
            } else {
                loadSkin("mixer/switchable_panel/fadingpanel/togglebutton[@id='tov_man']");
            }
        }


        // Change the mouse adapter completely
        MouseListener[] ml = getMouseListeners();
        for (MouseListener m : ml) {
            removeMouseListener(m);
        }

        addMouseListener(new MouseAdapter() {

            public final void mousePressed(MouseEvent e) {

                // In manual mode the left button works push-to-talk: press selects and release
                // deselects. In auto mode, and always for the right button, a press toggles.
                if (SwingUtilities.isLeftMouseButton(e)) {

                    if (!preferences.isTOVAutoMode()) {
                        setSelected(true);
                    } else {
                        // simply toggle the button
                        toggle();
                    }
                } else if (SwingUtilities.isRightMouseButton(e)) {
                    toggle();
                }
            }

            public final void mouseReleased(MouseEvent e) {
                // deselect if in manual mode
                if (SwingUtilities.isLeftMouseButton(e) && !preferences.isTOVAutoMode()) {
                    setSelected(false);
                }
            }
        });
    }

    @Override
    public final String getId() {
        return ControlId.MIXER_BUTTON_TALK_OVER.actionName;
    }

    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_BUTTON_TALK_OVER.fullKey();
    }
}
