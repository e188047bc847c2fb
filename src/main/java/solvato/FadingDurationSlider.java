package solvato;

import com.solvato.preferences.SystemPreferences;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The slider for the fading duration.
 *
 */
public final class FadingDurationSlider extends SkinnedSlider implements ChangeListener 
{


    // ----------------------------------------------------------------------------
    // Class variables
    // ----------------------------------------------------------------------------

    //the label prefix
    private String labelPrefix;


    //the model is shared by all instances, so that the slider of the main panel
    //and the one of the widget always show the same duration
    private static BoundedRangeModel sharedModel = new DefaultBoundedRangeModel();    


    //set for the widget instance; its changes are then not written to the preferences
    private boolean persistOnChange = false;

    // ----------------------------------------------------------------------------
    // Constructor
    // ----------------------------------------------------------------------------

    /**
     * Create the slider.
     *
     * @param   persistOnChange  Whether this is the widget instance, whose changes
     *                           are not saved to the preferences.
     */
    public FadingDurationSlider (boolean persistOnChange)
    {
        super (null);
    
        this.persistOnChange = persistOnChange;
        // The model is static, so every instance reads and writes the same value; setting it
        // before readState means the restored preference reaches all sliders at once.
        this.setModel(this.sharedModel);

        // Register the slider at the ValuePainterManager so that its value
        // is drawn over it.
        ValuePainterManager.getInstance().registerComponent (this);

        // Configure the slider.
        this.setMinimum(0);
        // The range runs from 0 to 20 seconds, moved in steps of 0.5 or 0.1 seconds.
        this.setMaximumValue(20.);
        this.setOpaque(false);
        this.setMajorTick(.5);
        this.setMinorTick(0.1);
        this.setPaintTrack(false);
        this.setFocusable(false);
        
        // Restore the current value from the system preferences.
        this.readState();

        //initialize the label
        labelPrefix = Messages.getInstance().getString("mixer/slider[@id='fading_duration']/tt",true)+": ";

        // The skin path of the slider.
        this.skinName = "widgets/widget[@id='fading']/fadingpanel/slider[@id='fadingDuration']";

        // Apply the skin settings.
        this.applySkin();

        // The listener is added last so that readState and the skin setup during construction do
        // not call saveState.
        this.addChangeListener(this);
    }


    // ---- Inherited methods ------------------------------------------

    /**
     * Return the tool tip text for the slider.
     *
     * @return  A meaningful tool tip text.
     */
    @Override
    public final String getToolTipText ()
    {
        return(this.getValueString());
    }


    /*
    // used from the value painter manager
    */
    @Override
    public final String getValueString ()
    {
      
        // The value is rounded to two decimals for display, e.g. 3.14159 is shown as "3.14s" after
        // the label prefix.
        double seconds = this.getDoubleValue();
  
        //we only want to display two digits
        seconds = SwingInvoker.roundTo(seconds,2);
        
        return(this.labelPrefix+String.valueOf(seconds)+"s");
    }



    @Override
    public final void readState ()
    {
        // Read the current duration setting from the system preferences.
        this.setDoubleValue(SystemPreferences.getInstance().mixer_getFadingDurationDouble());
    }


    /**
     * Save the current state of the slider to the system preferences.
     */
    @Override
    public final void saveState ()
    {
        // Write the current duration setting to the system preferences.
        SystemPreferences.getInstance().mixer_setFadingDuration(this.getDoubleValue());
    }


    /*
    * @see javax.swing.event.ChangeListener#stateChanged(javax.swing.event.ChangeEvent)
    */
    @Override
    public final void stateChanged(ChangeEvent e)
    {
      // When the flag is true the change is not written to the preferences; the display is
      // repainted either way.
      if(!this.persistOnChange) this.saveState();
      ValuePainterManager.getInstance().stateChanged(e);
    }



    /**
     * Set the default value for the duration.
     */
    @Override
    public final void refresh()
    {
        // Resets the shared model, so every slider instance shows the default of 4 seconds.
        this.setDoubleValue(4.);
    }


    // ---- Implementation of the PreferencesChangeListener interface --

    /**
     * Return the ID of this class which is used as an identifier for
     * the representation in the preferences dialog.
     *
     * @return  The ID of this class.
     */
    @Override
    public final String getId() {return(ControlId.MIXER_FADER_FADINGDURATION.actionName);}


    /**
     * Return the name which is used as caption in the preferences dialog.
     *
     * @return  The name of this class.
     */
    @Override
    public final String getDisplayName() {return(ControlId.MIXER_FADER_FADINGDURATION.fullKey());}
}
