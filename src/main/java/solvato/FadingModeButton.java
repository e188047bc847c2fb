package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * A fading mode button. Whenever such a button is selected, the fading
 * lines of both fading displays are set to the appropriate position.
 *
 */
public final class FadingModeButton extends PlayerItemListener {


  // ----------------------------------------------------------------------------
  // Class variables
  // ----------------------------------------------------------------------------

  // The four models that FadingModeButton instances can have.
  private static DefaultButtonModel modelX = new JToggleButton.ToggleButtonModel();
  /**
   * These static models are shared by the main and widget buttons of the same mode, so selecting
   * one selects the other.
   */
  private static DefaultButtonModel modelT = new JToggleButton.ToggleButtonModel();
  private static DefaultButtonModel modelK = new JToggleButton.ToggleButtonModel();
  private static DefaultButtonModel modelC = new JToggleButton.ToggleButtonModel();

  // ----------------------------------------------------------------------------
  // Instance variables
  // ----------------------------------------------------------------------------

  // The fading mode this button stands for.
  private int modeIndex;

  //whether this button belongs to the widget
  private boolean widget =false;

  // ----------------------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------------------

  /**
   * Create a fading mode button.
   */
  public FadingModeButton(boolean widget, int modeIndex, String bgKey, String i18nKey, String modeKey)
    {
    // Instances are matched to a model by modeKey, not by modeIndex; an unknown key keeps the
    // button's own model.
    super(bgKey,i18nKey);
    //set the widget flag
    this.widget = widget;

    // Associate the button with the appropriate model, so that all buttons
    // of the same mode are always or never selected at the same time.
    if(modeKey.equals("fadingModeX")) setModel(modelX);
    else if(modeKey.equals("fadingModeK")) setModel(modelK);
    else if(modeKey.equals("fadingModeT")) setModel(modelT);
    else if(modeKey.equals("fadingModeC")) setModel(modelC);

    // We want to know what happens with the button when the user
    // presses or depresses it.
    addItemListener(this);

    // Apply the skin settings.
    this.initialized = true;
    // The item listener is added before the skin path is set, so the skinning step already sees a
    // listening button.
    if(widget)
    	//set the skin path
    	setSkinPath("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='"+modeKey+"']");
    else
    	setSkinPath("mixer/switchable_panel/fadingpanel/togglebutton[@id='"+modeKey+"']");

    // Remember the mode.
    this.modeIndex = modeIndex;
    }



  // ----------------------------------------------------------------------------
  // Public methods
  // ----------------------------------------------------------------------------

  /*
   * Called when the button changes its state. When a button of the main panel
   * is selected, its fading mode is activated and stored in the preferences.
   */
  @Override
  public final void itemStateChanged (ItemEvent event)
  {
	  // Only main panel buttons apply the mode; widget buttons share the model, so the main
	  // button's listener also fires and does the work for both.
	  if((widget==false)&&(event.getStateChange() == ItemEvent.SELECTED))
	  {
      FadingSettings settings = FadingSettings.getInstance();
      // The mode is stored before the lines are set, so computeGains already uses the new mode
      // while the displays update.
      settings.mode = this.modeIndex;

			switch(this.modeIndex)
			{
				// *** K MODE ********************************************************
				case FadingSettings.MODE_K: FadingDisplay.getInstance().curve.setLine(50,0,100,50);
																		// Both displays get the same lines so that main
																		// panel and widget stay in step.
																		FadingDisplay.getInstance().handle.setFadingLine(50,0,0,50);

						// Update the other display too.
						FadingDisplay.getFadingInstance().curve.setLine(50,0,100,50);
						FadingDisplay.getFadingInstance().handle.setFadingLine(50,0,0,50);
					break;
				// *** T MODE ********************************************************
				case FadingSettings.MODE_T: FadingDisplay.getInstance().curve.setLine(50,0,50,50);
																		FadingDisplay.getInstance().handle.setFadingLine(50,0,50,50);

						// Update the other display too.
						FadingDisplay.getFadingInstance().curve.setLine(50,0,50,50);
						FadingDisplay.getFadingInstance().handle.setFadingLine(50,0,50,50);
					break;

				// *** C MODE ********************************************************
				case FadingSettings.MODE_C:
					{
						byte[] leftLine = SystemPreferences.getInstance().getLeftCustomFadingLine();
						// The custom lines come from the preferences as four bytes each, in the
						// order x1, y1, x2, y2.
						settings.leftX1 = new Byte(leftLine[0]).intValue();
						settings.leftY1 = new Byte(leftLine[1]).intValue();
						settings.leftX2 = new Byte(leftLine[2]).intValue();
						settings.leftY2 = new Byte(leftLine[3]).intValue();
						byte[] rightLine = SystemPreferences.getInstance().getRightCustomFadingLine();
						settings.rightX1 = new Integer(rightLine[0]);
						settings.rightY1 = new Integer(rightLine[1]);
						settings.rightX2 = new Integer(rightLine[2]);
						settings.rightY2 = new Integer(rightLine[3]);

						FadingDisplay.getInstance().curve.setLine(settings.leftX1,settings.leftY1,settings.leftX2,settings.leftY2);
						FadingDisplay.getInstance().handle.setFadingLine(settings.rightX1,settings.rightY1,settings.rightX2,settings.rightY2);

						// Update the other display too.
						FadingDisplay.getFadingInstance().curve.setLine(settings.leftX1,settings.leftY1,settings.leftX2,settings.leftY2);
						FadingDisplay.getFadingInstance().handle.setFadingLine(settings.rightX1,settings.rightY1,settings.rightX2,settings.rightY2);
					break;
					}

				// *** X MODE ********************************************************
				case FadingSettings.MODE_X: FadingDisplay.getInstance().curve.setLine(0,0,100,50);
																		FadingDisplay.getInstance().handle.setFadingLine(100,0,0,50);
																				// Update the other display too.
																				FadingDisplay.getFadingInstance().curve.setLine(0,0,100,50);
																				FadingDisplay.getFadingInstance().handle.setFadingLine(100,0,0,50);
					break;
			}
			
	  		// Stored after the displays are updated.
	  		SystemPreferences.getInstance().setMixerFadingMode(this.modeIndex);		
	  }
  }
    
  
    
  /////////////////////////////////////////////////////////////////
  ////// ** Preferences implementation
  /////////////////////////////////////////////////////////////////
  /*
   * Fading mode buttons have no caption in the preferences dialog.
   */
  @Override
  public final String getDisplayName ()
  {
     // Returns null so that these buttons show no caption in the preferences dialog.
     return(null);
  }
  
  
  
  /*
   * Return the ID which is used in the preferences dialog.
   */
  @Override
  public final String getId ()
  {
     return("button.fading_presets");
  }
  

}
