/*
 * Translates MIDI control strokes from a BCD2000 DJ console into deck, mixer and EQ actions, and
 * mirrors the state of on-screen buttons back to the console LEDs as MIDI CC messages on channel
 * 0. The constructor sets the jogwheel tuning, then initListeners attaches a listener to each
 * mirrored UI control and stores it in an inherited field, and initConsoleButtons re-fires those
 * listeners so the LEDs match the UI at start. Input strokes reach the anonymous MidiAction
 * objects that createDefaultActions registers, and most of them act only on a press, meaning data2
 * above 64. With the touch sensor off, scratching uses a one-shot Swing timer per deck as a
 * virtual touch: each jog stroke starts or extends the touch and the timer ends it. Scratch
 * strokes add up in a per-player offset counter that becomes a velocity handed to PlayerNative,
 * and preference changes switch both decks between scratch and pitch jog modes.
 */
package com.solvato.midi.behringer.bcd2000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

import model.PlayerNative;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ObservableButton;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlayerStateListener;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.TalkOverButton;
import solvato.MonitorButton;
import solvato.FaderControl;
import solvato.EqFader;

public class ActionMap_BCD2000 extends UMMidiActionMap implements PlayerStateListener
{

	// output
	public MidiStroke mo_p1_play = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x11);
	/**
	 * Deck output strokes are per-instance fields. The play and cue LEDs are driven by the
	 * playButton and stopButton listeners in initListeners.
	 */
	public MidiStroke mo_p1_cue = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x12);
	public MidiStroke mo_p2_play = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x09);
	public MidiStroke mo_p2_cue = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x0a);

	/**
	 * Lit by the listeners on the left and right crossfade knobs, which are stored in the b_mute1
	 * and b_mute2 fields.
	 */
	public static final MidiStroke mo_scratch_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x13); 
	public static final MidiStroke mo_scratch_p2 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x0b); 

	public static final MidiStroke mo_onAir = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x7);
	public MidiStroke mo_talkover = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x8);

	/**
	 * These share controller numbers 0x15 and 0xd with mo_p1_reloop and mo_p2_reloop below, so
	 * either pair addresses the same console output.
	 */
	public static final MidiStroke mo_loop_out_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x15);
	public static final MidiStroke mo_loop_out_p2 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0xd);


	// CUT OFF KILL switches
	public static final MidiStroke mo_high_cut_p1 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x16);
	/**
	 * Each deck has three kill LEDs. The listeners in initListeners send the mid ones directly,
	 * and they pick the high or low one according to the SolvaTo EQ order preference at the moment
	 * of each change.
	 */
	public static final MidiStroke mo_mid_cut_p1  = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x17);
	public static final MidiStroke mo_low_cut_p1  = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x18);
	public static final MidiStroke mo_high_cut_p2 = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0xe);
	public static final MidiStroke mo_mid_cut_p2  = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0xf);
	public static final MidiStroke mo_low_cut_p2  = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x10);

	/**
	 * Effect LEDs: a and c follow the filter controls of the left and right mixers, and b and d
	 * follow their echo controls.
	 */
	public static final MidiStroke mo_efx_a = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 6);
	public static final MidiStroke mo_efx_b = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 5);
	public static final MidiStroke mo_efx_c = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 4);
	public static final MidiStroke mo_efx_d = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 3);

	/**
	 * Follow the left and right monitor buttons, which are the crossfader's leftCrossfadeSlider
	 * and rightCrossfadeSlider.
	 */
	public static final MidiStroke mo_analogInputA = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 2);
	public static final MidiStroke mo_analogInputB = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 1);


	public static final MidiStroke mo_p1_reloop = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0x15);
	public static final MidiStroke mo_p2_reloop = new MidiStroke(0, UMMidiInputMap_AC.MIDI_CC, 0xd);

	protected boolean oldJogwheelDirectionForward;
		
	public boolean isBreaking;

	/**
	 * Holds the singleton preferences object. The listeners and the constructor call getInstance()
	 * again rather than reading this field.
	 */
	protected MidiPreferences_BCD2000 prefs;
	
	/**
	 * Filled lazily by the first PFL-mix stroke and reused for every later stroke.
	 */
	protected FaderControl potiMonLeft;
	protected FaderControl potiMonRight;

	/**
	 * Order matters here: initListeners assigns the b_* button fields, and initConsoleButtons
	 * dereferences them to light the LEDs.
	 */
	public ActionMap_BCD2000(Receiver r, int c)
	{
		super(r, c);

		// Inherited pitching tuning that is consumed by the superclass jog handling and not used
		// in this class.
		jogwheelPitchingSpeedOffset = 15;
		prefs = MidiPreferences_BCD2000.getInstance();

		calcJogwheelPitchingSpeedOffsetByTime = true;
		// Acts as the divisor that turns the accumulated scratch offset into a fraction in
		// jogwheelForScratching.
		rotaryMaxValue = 100.0;

		// the touch sensitive jogwheel is disabled, scratching uses a virtual touch timer instead
		setJogwheelTouchable(false);
		// The scratch velocity is divided by this value, so 0.5 doubles it.
		setScratchSensitivityValue(0.5);
		createPitchTimer();
		initListeners();
		// lights up the console buttons, so this comes after initListeners
		initConsoleButtons();
		// Registers this map so that preferenceChange receives changes to the BCD2000 preferences.
		MidiPreferences_BCD2000.getInstance().addPreferencesChangeListener(this);
	}

	@Override
	protected void createDefaultActions()
	{
		// Registers the inherited defaults first, then the console-specific actions.
		super.createDefaultActions();

		// common
		_pflMix();
		_eq_kill();
		_gain();
		// Registers nothing when this action map has a parent.
		_manualTalkOver();
		_monitorSwitch();
		_backToTop();
		_changeToolSwitchPanel();
		_changeConsoleMode();
		_next();


	
		_switchPitchTimeBothPlayers();

		_sampler();
	}

	/**
	 * Handles one jog stroke while the deck is in scratch mode. It keeps the virtual touch alive
	 * and then, once dragging is active, turns the stroke's distance from the centre value into an
	 * offset change and a target velocity.
	 */
	@Override
	protected void jogwheelForScratching(MidiStroke stroke, final int player)
	{
		if (!jogwheelTouchable)
		{
			if (player == 1)
			{
				// Each deck gets its own timer, created on first use. Any player number other than
				// 1 uses the second deck's timer.
				if (scratchTimer1 == null)
				{
					scratchTimer1 = createJogwheelVirtualTouchTimer(player);
				}
				// A stopped timer means this is the first stroke after a pause, so the stroke
				// counts as a new touch. That touch starts the scratch and resets the offset
				// counter.
				if (!scratchTimer1.isRunning())
				{
					jogwheelTouched(player);				
				}
				// Restarting pushes the release back, so the deck is detouched joghwheelTouchDelay
				// ms after the last stroke rather than the first one.
				scratchTimer1.restart();
			}
			else
			{
				if (scratchTimer2 == null)
				{
					scratchTimer2 = createJogwheelVirtualTouchTimer(player);
				}
				if (!scratchTimer2.isRunning())
				{
					jogwheelTouched(player);				
				}
				scratchTimer2.restart();
			}
		}

		// The map entry is set by jogwheelTouched. Without a touch nothing is computed and
		// lastTime is left unchanged.
		if (jogwheelDraggingMap.get(player))
		{
			long currentTime = System.nanoTime();
			long lastTimeLong = lastTime.get(player);
			// nanoTime is in nanoseconds, so dividing by 1000 twice gives milliseconds.
			double timeDiffMS = (currentTime - lastTimeLong) / 1000.0F / 1000.0F;

			// jogwheelDetouched stores -1 as lastTime. The first stroke of a new scratch therefore
			// only records its time and does not change the offset.
			if (lastTimeLong < 0)
			{
				timeDiffMS = 0.0;
			}

			// calculate direction
			int directionCode = 1;
			// direction = backward
			if (stroke.getData2() < data2CenterValue)
			{
				directionCode = 0;
			}

			double speed = 0.0;

			if (directionCode == 0)
			{
				// Speed is the unsigned distance from the centre value: a data2 of center+3 gives
				// 3 forward, and center-3 gives 3 backward.
				speed = data2CenterValue - stroke.getData2();
			}
			else
			{
				speed = stroke.getData2() - data2CenterValue;
			}

			// Scaling by jogwheelDirectionValue can change the size and sign of the step, which
			// allows the wheel direction to be inverted.
			speed *= jogwheelDirectionValue;
			
			if (timeDiffMS > 0.0)
			{
				// iterate offset
				int offsetcounter = offsetcounterMap.get(player); 
				// The counter is a running total of the wheel travel since the touch began, and
				// the int cast truncates each new value toward zero.
				if (directionCode == 0)
				{
					// scratching backward
					offsetcounter = (int) (offsetcounter - speed);
				}
				// forward scratching
				else
				{
					offsetcounter = (int) (offsetcounter + speed);
				}
				// The velocity is offsetcounter / rotaryMaxValue * 60/33 * 1000 / sensitivity. For
				// example, a counter of 50 gives 50/100 = 0.5, then 0.909, then 909.09, then
				// 1818.18, truncated to 1818.
				offsetcounterMap.put(player, offsetcounter);

				// calculate vtr speed
				int vtrSpeed = (int) (offsetcounter / rotaryMaxValue * 60.0 / 33.0 * 1000.0 / scratchSensitivityValue);

				// send new speed to vtr interface
				if (timeDiffMS > 0.0)
				{
					if (jogwheelPressed.get(player))
					{
						// The target is the playback position captured at touch time plus the
						// computed offset, applied over the elapsed milliseconds and only while
						// the wheel counts as pressed.
						PlayerNative.setVirtualVelocity(player, vinylpositionMS.get(player) + vtrSpeed, timeDiffMS);
					}
				}
			}

			// update last registered time
			lastTime.put(player, currentTime);

		}
	}
    



	/**
	 * Builds a non-repeating Swing timer that fires once on the event thread and ends the virtual
	 * touch for the given player.
	 */
	private Timer createJogwheelVirtualTouchTimer(final int playerID)
	{
		// releases the virtual jogwheel touch once the timer fires
		Timer firstPressTimer = new Timer(0, new ActionListener()
		{

			@Override
			public void actionPerformed(ActionEvent ae)
			{
				jogwheelDetouched(playerID);
			}
		});

		// A delay of 0 has no effect because the timer does not repeat. Only the initial delay
		// decides when the release happens.
		firstPressTimer.setDelay(0);
		firstPressTimer.setInitialDelay(joghwheelTouchDelay);
		// this timer shouldn't repeat
		firstPressTimer.setRepeats(false);
		return firstPressTimer;
	}


	/**
	 * Registers the jogwheel action. It routes each stroke by console mode (0 for decks, 1 for FA,
	 * 2 for playlist) and, in deck mode, by the player's jog mode.
	 */
	@Override
	protected void _jogwheel()
	{
		// jogwheel
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				if (consoleMode == 0)
				{
					// Jog mode 2 is scratch and 0 is spin. Any other jog mode in console mode 0
					// does nothing.
					int jogMode = getJogwheelMode(player);

					// make sure we don't get a null pointer exception for no player on deck yet
					SoundPlayer sp = getSoundPlayerPanel(player);
					PlayButton pb = null;
					if (sp != null)
					{
						pb = sp.playButton;
					}
					
					// scratching = 2
					if (jogMode == 2)
					{
						jogwheelForScratching(stroke, player);
					}
					// spinning = 0
					else if (jogMode == 0)
					{
						// if not playing, this is frame search mode, otherwise pitch bend mode
                                                if (pb != null)                                                    
                                                {
                                                    // A play button state of 1 means the deck is
                                                    // playing, so the stroke bends pitch. Any other
                                                    // state performs a frame search.
                                                    if (pb.state != 1)
                                                    {
                                                        jogwheelForFrameSearching(player, stroke);
                                                    }
                                                    else
                                                    {
                                                        jogwheelForPitching(player, stroke);
                                                    }
                                                }
                                                else
                                                {
                                                    jogwheelForPitching(player, stroke);
                                                }
					}
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(player, stroke);
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(player, stroke);
				}
				// Runs for every console mode, so the next stroke can compare its direction
				// against this one.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		put(UMMidiActions.ACTION_SP_JOGWHEEL, action);
	}
	
	/**
	 * Ends a touch, whether it came from the virtual timer or elsewhere. In scratch mode it
	 * resumes playback and resets lastTime to -1 so the next scratch starts without a stale time
	 * gap.
	 */
	@Override
	public void jogwheelDetouched(int player)
	{
		if (jogwheelDraggingMap.get(player))
		{
			if (getJogwheelMode(player) == UMMidiActionMap.JOG_MODE_SCRATCH)
			{
				SoundPlayer soundPlayer = getSoundPlayerPanel(player);
				
				soundPlayer.resetAndPlay();
				lastTime.put(player, -1L);
			}
			// Dragging is cleared before pressed, so further strokes stop both the offset updates
			// and the velocity output.
			jogwheelDraggingMap.put(player, false);
		}
		// the player has detouched the jogwheel...
		jogwheelPressed.put(player, false);
	}
	
	/**
	 * Starts a touch. Only the first call of a drag does the scratch setup, while pressed is set
	 * on every call.
	 */
	@Override
	public void jogwheelTouched(int player)
	{

		SoundPlayer soundPlayer;

		if (!jogwheelDraggingMap.get(player))
		{
			if (getJogwheelMode(player) == UMMidiActionMap.JOG_MODE_SCRATCH)
			{
				soundPlayer = getSoundPlayerPanel(player);
				
				soundPlayer.startScratch();
				// The offset counter and the base position are reset together, because the
				// velocity is always measured from the position at touch time.
				offsetcounterMap.put(player, 0);
				// The start time becomes the base that vtrSpeed is added to.
				long p_pos = soundPlayer.player.getPlaybackPosition();
				vinylpositionMS.put(player, p_pos);
			}
			jogwheelDraggingMap.put(player, true);
		}
		
		jogwheelPressed.put(player, true);
	}
	
	/**
	 * On a press, both decks' sync switches are clicked. The master tempo LED then uses the
	 * Hercules console stroke, lit when deck 1's switch mode is 1.
	 */
	protected void _switchPitchTimeBothPlayers()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();

				if (data2 > 64)
				{
					SoundPlayer sp1 = getSoundPlayerPanel1();
					PitchSwitch ps1 = sp1.syncMode;
					ps1.doClick();

					SoundPlayer sp2 = getSoundPlayerPanel2();
					PitchSwitch ps2 = sp2.syncMode;
					ps2.doClick();

					// update the master tempo led
					sendMidiOut(ActionMap_HerculesDJConsole.mo_p1_led_mastertempo, ps1.mode == 1);
				}
			}
		};
		am.put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, action);
	}

	
	/**
	 * On a press, moves the deck's progress slider to the start, at 0 percent.
	 */
	protected void _backToTop()
	{		
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();
				if (data2 > 64)
				{
					SoundPlayer sp = getSoundPlayerPanel(player);
					sp.progressSlider.setPositionPercent(0.0);
				}
			}
		};
		put(UMMidiActions.ACTION_SP_BACK_TO_TOP, action);
	}

    /**
     * Registers three kill actions for high, mid and low. Each one toggles the selection of the
     * matching mixer control on a press, using the left mixer for player 1 and the right mixer for
     * any other player.
     */
    protected void _eq_kill()
    {
        MidiAction action1 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke stroke, int player)
            {
                int data2 = stroke.getData2();
                PlayerItemListener eqButton;
                if (player == 1)
                {
                    eqButton = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
                }
                else
                {
                    eqButton = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
                }
                // A null control or a release stroke (data2 of 64 or less) leaves the selection
                // unchanged.
                if (eqButton != null && data2 > 64)
                {
                    eqButton.setSelected(!eqButton.isSelected());
                }
            }
        };

        put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, action1);

        MidiAction action2 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke stroke, int player)
            {
                int data2 = stroke.getData2();
                PlayerItemListener eqButton;
                if (player == 1)
                {
                    eqButton = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
                }
                else
                {
                    eqButton = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
                }
                if (eqButton != null && data2 > 64)
                {
                    eqButton.setSelected(!eqButton.isSelected());
                }
            }
        };

        put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, action2);

        MidiAction action3 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke stroke, int player)
            {
                int data2 = stroke.getData2();
                PlayerItemListener eqButton;
                if (player == 1)
                {
                    eqButton = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
                }
                else
                {
                    eqButton = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
                }
                if (eqButton != null && data2 > 64)
                {
                    eqButton.setSelected(!eqButton.isSelected());
                }
            }
        };

        put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, action3);
    }

	/**
	 * Passes the raw 0 to 127 fader value straight to the deck's pitch control, which does its own
	 * scaling.
	 */
	@Override
	protected void _pitch()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();

				SoundPlayer p_pan = getSoundPlayerPanel(player);

				p_pan.pitchControl.setFromMidiValue(data2);
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, action);
	}

	/**
	 * Wires each UI control to its LED. Each listener sends on when the new state equals STATE_ON
	 * and off otherwise, and the controls are kept in inherited fields for initConsoleButtons.
	 */
	@Override
	protected void initListeners()
	{
		SoundPlayer sp1 = DualPlayerController.getInstance().getPlayer(1);
		SoundPlayer sp2 = DualPlayerController.getInstance().getPlayer(2);

		b_play1 = sp1.playButton;
		b_play1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_p1_play, state.equals(ButtonState.STATE_ON));
			}
		});

		b_play2 = sp2.playButton;
		b_play2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_p2_play, state.equals(ButtonState.STATE_ON));
			}
		});

		b_cue1 = sp1.stopButton;
		b_cue1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_p1_cue, state.equals(ButtonState.STATE_ON));
			}
		});

		b_cue2 = sp2.stopButton;
		b_cue2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_p2_cue, state.equals(ButtonState.STATE_ON));
			}
		});
		
		MainMixerPanel mmp = MainMixerPanel.getInstance();
		channelMixerPart1 = mmp.leftMixer;
		channelMixerPart2 = mmp.rightMixer;
		// The filter controls drive effect LEDs a and c, and the echo controls below drive LEDs b
		// and d.
		b_flangerOnOff1 = channelMixerPart1.getFilterControl();
		b_flangerOnOff1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_efx_a, state.equals(ButtonState.STATE_ON));
			}
		});

		
		b_flangerOnOff2 = channelMixerPart2.getFilterControl();
		b_flangerOnOff2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_efx_c, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_cutoffOnOff1 = channelMixerPart1.getEchoControl();
		b_cutoffOnOff1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_efx_b, state.equals(ButtonState.STATE_ON));
			}
		});

		
		b_cutoffOnOff2 = channelMixerPart2.getEchoControl();
		b_cutoffOnOff2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_efx_d, state.equals(ButtonState.STATE_ON));
			}
		});

		
		
		
		
		// The crossfader's monitor buttons drive the analog input LEDs and are also the buttons
		// that _monitorSwitch toggles.
		b_mon1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
		b_mon1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_analogInputA, state.equals(ButtonState.STATE_ON));
			}
		});

		b_mon2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
		b_mon2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_analogInputB, state.equals(ButtonState.STATE_ON));
			}
		});
		
		

		
		
		// The crossfade knobs are kept in the mute fields and light the scratch LEDs.
		b_mute1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
		b_mute1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_scratch_p1, state.equals(ButtonState.STATE_ON));
			}
		});

		b_mute2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
		b_mute2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_scratch_p2, state.equals(ButtonState.STATE_ON));
			}
		});

		b_eq_high_kill1 = channelMixerPart1.getHighEqSlider();
		b_eq_high_kill1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				// With the SolvaTo EQ order preference on, the high and low kill LEDs are
				// swapped. The mid kill LEDs never swap. The preference is read on each change, so
				// toggling it affects later updates only.
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder())
				{
					sendMidiOut(mo_low_cut_p1, state.equals(ButtonState.STATE_ON));
				}
				else
				{
					sendMidiOut(mo_high_cut_p1, state.equals(ButtonState.STATE_ON));
				}
			}
		});

		// The same preference swap as on deck 1, using deck 2's kill strokes.
		b_eq_high_kill2 = channelMixerPart2.getHighEqSlider();
		b_eq_high_kill2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder())
				{
					sendMidiOut(mo_low_cut_p2, state.equals(ButtonState.STATE_ON));
				}
				else
				{
					sendMidiOut(mo_high_cut_p2, state.equals(ButtonState.STATE_ON));

				}
			}
		});

		// The mid kill LED is sent without checking the preference.
		b_eq_mid_kill1 = channelMixerPart1.getMidEqSlider();
		b_eq_mid_kill1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_mid_cut_p1, state.equals(ButtonState.STATE_ON));
			}
		});

		b_eq_mid_kill2 = channelMixerPart2.getMidEqSlider();
		b_eq_mid_kill2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				sendMidiOut(mo_mid_cut_p2, state.equals(ButtonState.STATE_ON));
			}
		});

		// This is the mirror image of the high kill listener: with the preference on, the low kill
		// lights the high LED.
		b_eq_low_kill1 = channelMixerPart1.getLowEqSlider();
		b_eq_low_kill1.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder())
				{
					sendMidiOut(mo_high_cut_p1, state.equals(ButtonState.STATE_ON));
				}
				else
				{
					sendMidiOut(mo_low_cut_p1, state.equals(ButtonState.STATE_ON));
				}
			}
		});

		b_eq_low_kill2 = channelMixerPart2.getLowEqSlider();
		b_eq_low_kill2.addObservableButtonListener(new ButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton ob, ButtonState state)
			{
				if (MidiPreferences_BCD2000.getInstance().isUseSolvaToEQOrder())
				{
					sendMidiOut(mo_high_cut_p2, state.equals(ButtonState.STATE_ON));
				}
				else
				{
					sendMidiOut(mo_low_cut_p2, state.equals(ButtonState.STATE_ON));
				}
			}

		});

		// let the super class add its listeners, timers, etc.
		super.initListeners();
	}

	/**
	 * Returns the EQ knob for a deck: eqNum 2 is high, 1 is mid and 0 is low. Any other number
	 * gives null. Player 1 uses the left mixer and any other player the right, so (2, 0) returns
	 * the right mixer's low knob.
	 */
	protected EqFader getCorrectEQ(int player, int eqNum)
	{

		EqFader soundLevel = null;
		if (player == 1)
		{
			if (eqNum == 2)
			{
				soundLevel = MainMixerPanel.getInstance().leftMixer.getHighEqKnob();
			}
			else if (eqNum == 1)
			{
				soundLevel = MainMixerPanel.getInstance().leftMixer.getMidEqKnob();
			}
			else if (eqNum == 0)
			{
				soundLevel = MainMixerPanel.getInstance().leftMixer.getLowEqKnob();
			}
		}
		else
		{
			if (eqNum == 2)
			{
				soundLevel = MainMixerPanel.getInstance().rightMixer.getHighEqKnob();
			}
			else if (eqNum == 1)
			{
				soundLevel = MainMixerPanel.getInstance().rightMixer.getMidEqKnob();
			}
			else if (eqNum == 0)
			{
				soundLevel = MainMixerPanel.getInstance().rightMixer.getLowEqKnob();
			}
		}

		return soundLevel;

	}

	/**
	 * A single PFL-mix stroke sets both mixers' volume knobs to the same MIDI value, whichever
	 * player it came from.
	 */
	@Override
	protected void _pflMix()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();
				if (potiMonLeft == null)
				{
					potiMonLeft = MainMixerPanel.getInstance().leftMixer.getVolumeKnob(); 
				}
				
				if (potiMonRight == null)
				{
					potiMonRight = MainMixerPanel.getInstance().rightMixer.getVolumeKnob(); 
				}

				potiMonLeft.setMidiValue(data2);
				potiMonRight.setMidiValue(data2);
			}
		};
		put(UMMidiActions.ACTION_MIXER_PFL_MIX, action);
	}

	/**
	 * Registers a talkover toggle, but only for a top-level action map.
	 */
	protected void _manualTalkOver()
	{
		// only when there is no parent action map
		if (getActionMap().getParent() != null)
			return;

		// talkover toggle
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();
				MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
				CrossfaderPanel p_crossf = mainMixerPanel.crossfader;
				TalkOverButton talkOverButton = p_crossf.skinConfig.getFadingMixPanel();
				// The press threshold here is data2CenterValue rather than the literal 64 used by
				// the other actions.
				if (data2 > data2CenterValue)
				{
					talkOverButton.setSelected(!talkOverButton.isSelected());					
					// The LED is sent after the toggle, so it reflects the new selection.
					sendMidiOut(mo_talkover, talkOverButton.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, action);
	}

	/**
	 * Re-fires the listeners of the listed controls so their LEDs show the current UI state.
	 * initListeners must have run first or the fields are null.
	 */
	@Override
	public  void initConsoleButtons()
	{
		logger.info("initMidiChoice Console Button Lights");
		b_mon1.notifyObservableButtonListeners();
		b_mon2.notifyObservableButtonListeners();
		b_play1.notifyObservableButtonListeners();
		b_play2.notifyObservableButtonListeners();
		b_cue1.notifyObservableButtonListeners();
		b_cue2.notifyObservableButtonListeners();

		b_eq_high_kill1.notifyObservableButtonListeners();
		b_eq_high_kill2.notifyObservableButtonListeners();
		b_eq_mid_kill1.notifyObservableButtonListeners();
		b_eq_mid_kill2.notifyObservableButtonListeners();
		b_eq_low_kill1.notifyObservableButtonListeners();
		b_eq_low_kill2.notifyObservableButtonListeners();
		
		b_cutoffOnOff1.notifyObservableButtonListeners();
		b_cutoffOnOff2.notifyObservableButtonListeners();		
		
	}

	/**
	 * Inverse of breakAlgXtoY for non-negative inputs: 0.25 gives 0.5. A negative y gives NaN.
	 */
	protected float breakAlgYtoX(float y)
	{
		return (float) Math.sqrt(y);
	}

	/**
	 * Squares x, so 0.5 gives 0.25.
	 */
	protected float breakAlgXtoY(float x)
	{
		return x * x;
	}

	/**
	 * On a press, toggles the left or right monitor button for player 1 or 2. Other player numbers
	 * are ignored.
	 */
	@Override
	protected void _monitorSwitch()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int player)
			{
				int data2 = stroke.getData2();
				if (player == 1)
				{
					MonitorButton b_onAir = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
					// toggle the monitor button
					if (data2 > 64) b_onAir.setSelected(! b_onAir.isSelected());
				}
				else if (player == 2)
				{
					MonitorButton b_onAir = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
					// toggle the monitor button
					if (data2 > 64) b_onAir.setSelected(! b_onAir.isSelected());
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, action);
	}

	
	@Override
	public void preferenceChange(PreferenceChangeEvent ce)
	{
		// Only the vinyl-mode key is handled. The new mode is read from SystemPreferences and not
		// from the event's value.
		if (ce.getKey().equals("sp.change_vinyl_mode"))
		{
			if (SystemPreferences.getInstance().isVinylMode())
			{
				// Vinyl mode puts both decks into scratch jog mode. Otherwise both go to pitch
				// mode.
				setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 1);
			    setJogwheelMode(UMMidiActionMap.JOG_MODE_SCRATCH, 2);
			}

			else
			{
				setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 1);
				setJogwheelMode(UMMidiActionMap.JOG_MODE_PITCH, 2);
			}
                        // The vinyl LEDs of both decks are sent after the mode change, whichever
                        // branch ran.
                        sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
                        sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

	/**
	 * Ignores player state events. LED updates come from the button listeners registered in
	 * initListeners.
	 */
	@Override
	public void playerStateChangedNew(SearchListener stateEvent)
	{
		
	}
}
