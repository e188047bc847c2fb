/*
 * Links the controller's transport and pitch controls to both sound players in both directions.
 * The constructor sets value-scaling fields inherited from the base map and builds the player-1
 * play, pause and cue strokes. It then hooks listeners to the players taken from the shared
 * DualPlayerController. Each pitch-slider change is rescaled to 0..127 and sent as control change
 * 0x2D on that player's channel. Changes to player 1's play button send the play and pause
 * strokes. The strokes must exist before initListeners runs, because it only registers the button
 * listener when at least one of them is non-null.
 */
package com.solvato.midi.stanton;

import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;

import javax.sound.midi.Receiver;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ObservableButton;
import solvato.PitchSlider;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerStateListener;
import solvato.SearchListener;
import solvato.SoundPlayer;

public class ActionMap_StantonSCS1d 
	extends UMMidiActionMap
	implements PlayerStateListener {

	public static final MidiStroke mo_p1_led_fx = new MidiStroke(0, 176, 15);
	
	public static final MidiStroke mo_p2_led_fx = new MidiStroke(0, 176, 16);
	
	public static final MidiStroke mo_p1_led_cue = new MidiStroke(0, 176, 14);
	public static final MidiStroke mo_p2_led_cue = new MidiStroke(0, 176, 17);
	
	public static final MidiStroke mo_p1_led_loop = new MidiStroke(0, 176, 13);
	public static final MidiStroke mo_p2_led_loop = new MidiStroke(0, 176, 18);
	

	
	public ActionMap_StantonSCS1d(Receiver midiOutReceiver, int midiInDevNum) {
		super(midiOutReceiver, midiInDevNum);
		System.out.println("actionmap");

		data2CenterValue = 64; 
		data2CenterValue = 64;
		rotaryMaxValue = 800f;
		normDuration = 1818;
		setJogwheelTouchable(true);

		// Player 1's strokes use getMidiChannelByPlayerID(1), so they go out on channel 0x07, and
		// all three address note 64 with value 127 for play and 0 for pause and cue.
		mo_p1_play = new MidiStroke(1, getMidiChannelByPlayerID(1), 0x90, 64, 127);
		mo_p1_pause = new MidiStroke(1, getMidiChannelByPlayerID(1), 0x90, 64, 0 );
		mo_p1_cue = new MidiStroke(1, getMidiChannelByPlayerID(1), 0x90, 64, 0 );		

		// Both players are read from the DualPlayerController singleton here, so the two players
		// and their pitch sliders must already exist when this map is constructed.
		reactionPitchMotorFader();

		initListeners();
		initConsoleButtons();
	}
	
	
	
	/**
	 * Returns 0x07 for player 1 and 0x08 for player 2; any other id falls back to player 1's 0x07,
	 * and both values fit in a byte, so the cast does not change them.
	 */
	int getMidiChannelByPlayerID(int pid) {
		
		switch (pid) {
		case 1: return (byte) 0x07;
		case 2: return (byte) 0x08;
		}
		return (byte) 0x07;
	}
	
	
	/**
	 * Sends the pitch slider positions of both players to the motor faders.
	 */
	private void reactionPitchMotorFader() {
        DualPlayerController pc = DualPlayerController.getInstance();
        SoundPlayer sp1 = pc.player1;
		final PitchSlider controlslider1 = sp1.pitchControl;

        final javax.swing.event.ChangeListener activeParts = new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e) {

				// Maps the slider range -max..+max linearly onto 0..127; with max 100, value -100
				// gives 0, value 0 gives 63 after truncating 63.5, and value 100 gives 127.
				int midival = (int) (((double)controlslider1.getMaximum()
						+ controlslider1.getValue()) / (controlslider1.getMaximum()*2.0) * 127.0);

				System.out.println("midival = " + midival);
				System.out.println("speedslider.getValueDouble() = " + controlslider1.getValue());
				System.out.println("(double)speedslider.getMaximum() = " + (double)controlslider1.getMaximum());

				// Control number 0x2D is 45, the same controller that the input map reads as the
				// pitch fader, so the fader is driven on the same number it reports on.
				MidiStroke ms = new MidiStroke(0
						, getMidiChannelByPlayerID(1)
						, 0xB0, 0x2D, // control change
						midival);
				sendMidiOut(ms);
	        }
        };
        controlslider1.addChangeListener(activeParts);

        DualPlayerController pc2 = DualPlayerController.getInstance();
        SoundPlayer sp2 = pc2.player2;
		final PitchSlider controlslider2 = sp2.pitchControl;

        final javax.swing.event.ChangeListener activeParts2 = new javax.swing.event.ChangeListener() {
			@Override
			public void stateChanged(javax.swing.event.ChangeEvent e) {

				int midival = (int) (((double)controlslider2.getMaximum()
						+ controlslider2.getValue()) / (controlslider2.getMaximum()*2.0) * 127.0);

				System.out.println("speedslider.getValueDouble() = " + controlslider2.getValue());
				System.out.println("(double)speedslider.getMaximum() = " + (double)controlslider2.getMaximum());

				MidiStroke ms = new MidiStroke(0
						, getMidiChannelByPlayerID(2)
						, 0xB0, 0x2D, // control change
						midival);
				sendMidiOut(ms);
	        }
        };
        controlslider2.addChangeListener(activeParts2);
	}


	
	/**
	 * Adds nothing to the inherited default actions.
	 */
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
	}

	/**
	 * Player state events are ignored by this map.
	 */
	@Override
	public void playerStateChanged(PlayerEvent event) {
		
		
	}
	

    
	@Override
	protected void initListeners() {
        System.out.println("initListeners");
        SoundPlayer sp1F = getSoundPlayerPanel1() ;
        SoundPlayer sp2F = getSoundPlayerPanel2() ;
        b_play1 = sp1F.playButton;
        System.out.println("sp2 = " + sp2F);

		if (mo_p1_play != null || mo_p1_pause != null) {
			b_play1.addObservableButtonListener(new ButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ButtonState newState) {
					System.out.println("buttonState = " + newState);
					// ON and OFF both send the play stroke, passing true and false respectively,
					// and return at once.
					if (newState.equals(ButtonState.STATE_ON)) {
						sendMidiOut(mo_p1_play, true);
						return;
					} else if (newState.equals(ButtonState.STATE_OFF)) {
						sendMidiOut(mo_p1_play, false);
						return;
						
					} else if (newState.equals(ButtonState.STATE_PAUSE)) {
						// The play stroke gets true only when there is no pause stroke; since the
						// constructor always builds one, this sends false and then the pause
						// stroke with true.
						sendMidiOut(mo_p1_play, (mo_p1_pause == null));
						sendMidiOut(mo_p1_pause, true);
					}
				}
			});
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener query)
	{
	}

}
