package solvato;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;

import javax.swing.ButtonModel;
import javax.swing.SwingUtilities;

/**
 * The flanger on/off switch of a player's fx panel.
 */

public final class FlangerButton extends PlayerItemListener 
{


	// ----------------------------------------------------------------------------
	// Instance variables
	// ----------------------------------------------------------------------------

	// The button models are shared per player id, so that all flanger buttons
	// of the same player always show the same selection state.
	private static HashMap<Integer,ButtonModel> modelCache = new HashMap<Integer, ButtonModel>();

	// The flanger rate slider.
	private FlangerKnob rateSlider;


  // ----------------------------------------------------------------------------
  // Constructor
  // ----------------------------------------------------------------------------

  /**
   * Create a new flanger button to work with a particular player.
   *
   * @param   player      The player to which the button belongs.
   * @param   rateSlider  A reference to the slider that stands for the flanger rate.
   */
  public FlangerButton (NativePlayer player, FlangerKnob rateSlider)
  {
    super(player,"mixer,b_flanger_on_off", "");

    // Remember the rate slider for later use.
    this.rateSlider = rateSlider;

    //get the cached model from the hash
    ButtonModel cachedState;
    // The first button of a player stores its model; later buttons of the same player take it
    // over, so all of them switch together.
    if((cachedState = modelCache.get(player.playerId))==null)
    	//the first button of this player: cache its model
    	modelCache.put(player.playerId, this.getModel());
    else
    	this.setModel(cachedState);

    // While the right mouse button is pressed over the flanger switch,
    // the switch is selected.
    this.addMouseListener(new MouseAdapter() {
      // Holding the right mouse button turns the flanger on only while it is pressed.
      @Override
      public final void mouseReleased (MouseEvent e)
      {if(SwingUtilities.isRightMouseButton (e)) setSelected(false);}
      @Override
      public final void mousePressed (MouseEvent e)
      {if(SwingUtilities.isRightMouseButton (e)) setSelected(true);}});

  	this.buttonName = "p"+player.playerId+"_flanger_on";
    // Apply the skin settings.
    this.setSkinPath("mixer/fxpanel/togglebutton[@id='flanger_on_off']");
  }


  // ----------------------------------------------------------------------------
  // Public methods
  // ----------------------------------------------------------------------------

  /*
   * Called when the flanger is enabled or disabled by the user.
   * The player's flanger status is updated, and the light of the
   * button is adjusted.
   */
  @Override
  public final void itemStateChanged (ItemEvent event)
  {
    // Set the player's flanger mode and frequency.
    this.player.setFlanger(event.getStateChange()==ItemEvent.SELECTED,this.rateSlider.getValue()*50);

		// The light follows the shared model, so every button of this player shows the same state.
		if(isSelected()) setState(ButtonState.STATE_ON); else setState(ButtonState.STATE_OFF);
  }


  /**
   * Initialize this control by setting the flanger off and the flanger button unselected.
   */
  public final void initialize()
  {
    // The knob value is multiplied by 50 before it reaches the player, e.g. a value of 4 gives
    // 200.
    this.player.setFlanger(false,this.rateSlider.getValue()*50);
    this.setSelected(false);
  }
  
  
    
  /////////////////////////////////////////////////////////////////
  ////// ** Preferences implementation
  /////////////////////////////////////////////////////////////////
  /*
   * Return the ID which is used in the preferences dialog.
   */
  @Override
  public final String getId ()
  {
     // The player id is appended so that each player's button has its own preferences entry.
     return(ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER.actionName +"_"+player.playerId);
  }
  
  /*
   * Return the name which the button uses as caption in the
   * preferences dialog.
   */
  @Override
  public final String getDisplayName ()
  {
     return(ControlId.MIXER_BUTTON_FX_FLANGER_PLAYER.fullKey());
  }

}
