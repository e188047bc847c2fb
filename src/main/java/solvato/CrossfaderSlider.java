package solvato;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.jdom.Element;

/**
 * This implements the horizontal crossfader slider.
 */
public final class CrossfaderSlider extends SkinnedSlider implements ChangeListener {

    /**
     * A static model helps to synchronize all crossfader sliders
     */
    private static BoundedRangeModel sharedModel = new DefaultBoundedRangeModel();

    /**
     * Location of the tooltip
     */
    private Point tooltipLocation = new Point(75, 58);
    /**
     * MainMixerPanel Controller
     */
    private MainMixerPanel controller;
    /**
     * This indicates that the slider is currently in its left half.
     */
    private boolean centered;
    /**
     * Indicates if the slider is at the minimum position or has not been moved down
     */
    boolean atMinimum = false;
    /**
     * Indicates when the new fading panel modus is used.
     */
    private boolean widgetLayout;
    /**
     * Remember the last slider value to decide where it has been moved
     */
    private int lastValue = 0;

    /*
     * Constructor
     */
    public CrossfaderSlider(boolean widgetLayout) {
        super(null, 0.0, 200.0);

        // The widgetLayout argument is ignored here; this constructor always uses the widget
        // layout.
        this.widgetLayout = true;

        initialize();
    }

    /*
    * Constructor
    */
    public CrossfaderSlider(MainMixerPanel controller, boolean widgetLayout) {
        super(null, 0.0, 200.0);

        // The widgetLayout argument is ignored; this constructor always uses the classic layout
        // and its events.
        this.widgetLayout = false;

        this.controller = controller;
        DualPlayerController.getInstance();

        DualPlayerController.getInstance();

        initialize();
    }

    public final void updateUI() {
        super.updateUI();

        if (skinManager != null) {
            Element node;

            if (widgetLayout) {
                node = skinManager.selectRootElement("widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']");
            } else {
                node = skinManager.selectRootElement("mixer/crossfaderpanel/slider[@id='crossfader']");
            }
            SkinComponent s = new SkinComponent();
            SkinLoader.applySettings(node, s);
            SkinLoader.applyToComponent(this, s);
        }
    }

    /**
     * Initialize the slider
     */
    private void initialize() {

        // Every crossfader shares one static model, so moving one moves all. The 0..200 range is
        // set on that shared model.
        setModel(sharedModel);
        setMinimum(0);
        setMaximum(200);

        addMouseListener(new MouseAdapter() {

            public final void mousePressed(MouseEvent evt) {

                // clear the abort flag; right mouse button events are handled manually
                setAdjusting(false);

                //				if the mouse is pressed while fading we must stop the fading
                if (getController().crossfader.isFading()) {
                    getController().crossfader.stopFades();
                }
            }

            public final void mouseReleased(MouseEvent e) {

                if (SwingUtilities.isRightMouseButton(e)) {
                    // we have to handle it here instead
                    refresh();
                }
            }
        });

        setMajorTick(20.0);
        setMinorTick(10.0);

        refresh();

        if (widgetLayout) {
            this.skinName = "widgets/widget[@id='fading']/fadingpanel/slider[@id='crossfader']";
        } else {
            this.skinName = "mixer/crossfaderpanel/slider[@id='crossfader']";
        }
        applySkin();

        addChangeListener(this);

        this.primaryKeyName = "crossfader_left";
        this.secondaryKeyName = "crossfader_right";
        // The initial half must be known so that the first change after creation fires only when
        // the value crosses the midpoint.
        this.centered = getModel().getValue() <= getModel().getMaximum() / 2;
    }
    /**
     * Returns a link to the MainMixerPanel controller
     */
    public final MainMixerPanel getController() {
        if (controller == null) {
            controller = MainMixerPanel.getInstance();
        }
        return controller;
    }

    /**
     * The sliders stateChangeEvent. This constitutes what is happening
     * when the slider value has been changed.
     */
    public final void stateChanged(ChangeEvent evt) {

        // Abort if there is the widget layout non-classical layout
        if (widgetLayout) {
            return;
        }

        int val = getValue();

        // remember for reference
        atMinimum = ((val == getMinimum() || val >= lastValue));
        lastValue = val;

        // perform
        CrossfadeController.apply();

        final int max = getMaximum();
        // Midpoint is 100 for the 0..200 range. Values up to 100 count as the left half and values
        // above it as the right half.
        final int semiVal = max / 2;



        // -------------
        // events
        if (centered && val > semiVal) {
            // left < right

            //propagate notification
            PlayerEvent p = new PlayerEvent(7);
            Boolean aBoolean = isAdjusting();

            p.data = aBoolean;
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(p);

            // remember
            this.centered = false;


        } else if (!centered && val <= semiVal) {

            //propagate notification
            PlayerEvent playerEvent = new PlayerEvent(8);
            Boolean aBoolean1 = isAdjusting();

            playerEvent.data = aBoolean1;
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(playerEvent);

            // remember
            this.centered = true;
        }
        fireSliderChanged();
    }

    /**
     * Reads the last crossfader position from the preferences
     */
    public final void readState() {
        setValue(preferences.getMixerCrossfader());
    }

    /**
     * Stores the current crossfader position in the preferences
     */
    public final void saveState() {
        preferences.setMixerCrossfader(getValue());
    }

    /**
     * How much left, how much right in percent?
     */
    public final String getValueString() {
        // Slider value 0..200 is shown as a percentage split. For example, 150 gives semi 75 and
        // reads "25 % / 75 %".
        int semi = (int) (Math.round(getDoubleValue() / 2.0d));
        return (100 - semi) + " % / " + semi + " %";
    }

    /**
     * returns the tooltip location
     */
    public final Point getToolTipLocation(MouseEvent event) {
        return tooltipLocation;
    }

    /**
     * returns the appropriate tooltip text
     */
    public final String getToolTipText() {
        return shortcutText;
    }

    /**
     * Gives true if the slider is currently set to the center position
     */
    public final boolean isCentered() {
        return ((getDoubleValue() == getHalfRange()) ? true : false);
    }

    /**
     * This method maps the range of incoming midi controller values to
     * the given value range.
     */
    public final void applyMidiValue(final int midiValue) {

        // Values 63 and 64 are mapped to the center position, all other
        // values are mapped to the fixed slider range.

            SwingInvoker.runOnEdt(new Runnable() {

                public void run() {
                    double newValue;

                    // MIDI 0..127 has no exact middle, so both 63 and 64 snap to 100. Other values
                    // use integer division, e.g. 127*200/127 = 200 and 32*200/127 = 50.
                    if (midiValue == 63 || midiValue == 64) {
                        // set center position
                        newValue = ((double) 200) / 2.0d;
                    } else {
                        // map to the slider range
                        newValue = (midiValue * 200) / 127;
                    }
                    setValueAndFlag(newValue, false);
                }
            });

            // lock manual settings (by TOV etc) of the fader
            AutoDj.getInstance().setCrossfaderLocked(true);

            // stop fades
            MainMixerPanel controller = MainMixerPanel.getInstance();
            controller.crossfader.stopFades();

    }


    /**
     * Return the action name for the Control.
     */
    @Override
    public final String getId() {
        return ControlId.MIXER_FADER_CROSSFADER.actionName;
    }

    /**
     * Return the full description of the Control for the display and the MIDI mapper (key + label).
     */
    @Override
    public final String getDisplayName() {
        return ControlId.MIXER_FADER_CROSSFADER.fullKey();
    }
}
