/*
 * A skinned toggle button that puts a deck into cue mode. A click or a selection change stops the
 * transport, calls setCueOn on the deck's time display, selects the button and notifies its
 * observable-button listeners; setCueOff, called from outside, re-enables and deselects the time
 * display and restores rollover. The state field guards both transitions, so a repeated call to
 * either one does nothing. The button registers itself with the player registry and opens a
 * cue/loop popup menu on right-click.
 */
package solvato;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;

public final class CueButton extends ObservableSkinButton 
{
	private CueLedButton linkedButton;
	private PlayButton transport;
	/**
	 * Starts true, so the first item event the button receives is swallowed and only later ones
	 * are handled.
	 */
	private boolean ignoreNextEvent = true;
	private ButtonState state = ButtonState.STATE_OFF;
	private boolean skinned = false;

	public CueButton(SoundPlayer player)
	{
		super(player, "soundplayer,b_cue", "cue");

		skinned = true;
		section = player;
		skinItNew("dualsoundplayer/soundplayer/playpanel/togglebutton[@id='cue']");

		if (player != null)
		{
			this.linkedButton = player.timeDisplay;
			this.transport = player.playButton;
		}

		this.setSelectedIcon (this.getPressedIcon ());
		this.setPressedIcon (this.getSelectedIcon ());
		
		PlayerRegistry.getInstance().register(this);
		setComponentPopupMenu(new CueLoopPopupMenu(this.section, 0));
	}


	public final void itemStateChanged (ItemEvent e)
	{
		if (this.ignoreNextEvent
		)
		{
			this.ignoreNextEvent = false;
			return;
		}

		if (e.getStateChange () == ItemEvent.SELECTED)
			onCueClicked();
	}

	public final void actionPerformed(ActionEvent evt)
	{
		onCueClicked();
	}
	
	private void onCueClicked()
	{
		// nothing to do while cued without a loaded source
		if (skinPart.getFile() == null && state.equals(ButtonState.STATE_ON)) return;

		// A looping deck ends its frame search, goes back to the cue point and is paused before
		// cue mode is entered.
		if (skinPart.isLooping())
		{
			skinPart.endFrameSearch ();
			skinPart.setPlaybackPosition(skinPart.getCuePoint());
			
			this.section.setPaused(true);
		}

		this.setCueOn();
		// The deck is stopped only after setCueOn has updated the button, the time display and the
		// listeners.
		this.section.stopPlayback(false);
	}
	
	private void setCueOn()
	{
		if (state != ButtonState.STATE_ON)
		{
			state = ButtonState.STATE_ON;
			
			this.transport.stop();
			
			if (this.linkedButton != null) this.linkedButton.setCueOn();

			this.setRolloverEnabled(false);
			this.setSelected (true);
			
			this.transport.stop();
			notifyObservableButtonListeners(ButtonState.STATE_ON);
		}
	}
	
	public final void setCueOff()
	{
		if (state != ButtonState.STATE_OFF)
		{
			state = ButtonState.STATE_OFF;

			if (this.linkedButton != null)
			{
				linkedButton.setEnabled(true);
				linkedButton.setSelected(false);
			}

			this.setRolloverEnabled(true);
			this.setSelected(false);

			// dispatch a synthetic mouse-exit so the rollover state gets repainted
			if (!getModel().isRollover())
				processMouseEvent(new MouseEvent(this, MouseEvent.MOUSE_EXITED, System.currentTimeMillis(), 0, 1, 1, 0, false));
			
			notifyObservableButtonListeners(ButtonState.STATE_OFF);
		}
	}

	public final void updateUI()
	{
		super.updateUI ();
		
		// If updateUI runs from a superclass constructor, field initializers have not run yet, so
		// skinned is still false and the state-dependent code is skipped.
		if (!skinned) return;
		
		if (state.equals(ButtonState.STATE_ON))
		{
			setCueOn();
		}
		else if (state.equals(ButtonState.STATE_OFF))
		{
			setCueOff();
		}
	}
	
	public final String getId()
	{
		// The action name is joined with the deck's player id, so each deck's cue button gets its
		// own id.
		return ControlId.SP_BUTTON_CUE.actionName + "_" + skinPart.getPlayerId();
	}
	
	public final String getDisplayName()
	{
		return ControlId.SP_BUTTON_CUE.fullKey();
	}
	
	public final String getComponentState()
	{
		return getObservableButtonState().label;
	}
}
