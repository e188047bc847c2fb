/*
 * Binds MIDI input actions for a two-deck controller to the application's player and mixer
 * widgets, and keeps the controller's LEDs in step with those widgets. The constructor sets
 * inherited tuning fields and registers a preference listener, then calls initListeners,
 * initConsoleButtons and refreshVinylLED in that order. initListeners stores each button and
 * attaches a listener that sends an LED stroke whenever the button's state changes, and
 * initConsoleButtons clears the LEDs and re-fires those listeners so the hardware shows the
 * current screen state. Each MidiAction registered through createDefaultActions receives a stroke
 * and a player id; most button actions shown here act only when data2 exceeds 64, and Swing work
 * is handed to SwingInvoker.runOnEdt.
 */
package com.solvato.midi.totalcontrol;

import com.solvato.midi.CONTROLLER_TYPES;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.preferences.SystemPreferences;

import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvato.SearchListener;
import solvato.ControlFocusPolicy;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.LoopRange;
import solvato.MainMixerPanel;
import solvato.CrossfaderPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.MonitorButton;
import solvato.FaderControl;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.ToggleBase;
import solvato.SwingInvoker;
import solvato.WaveformSearchSlider;
import solvato.WidgetRegistry;
import solvato.SearchTable;

public class ActionMap_TotalControl extends UMMidiActionMap {

	/**
	 * Output strokes for controller LEDs, all note-on messages on channel 0 that differ only in
	 * note number. They are passed to sendMidiOut together with a boolean that follows the on
	 * state of the matching widget or player.
	 */
	public static final MidiStroke mo_pitchbend_down_p1 	= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  56);
	public static final MidiStroke mo_pitchbend_up_p1 	= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  57);
	public static final MidiStroke mo_pitchbend_down_p2 	= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  72);
	public static final MidiStroke mo_pitchbend_up2 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  73);
	
	public static final MidiStroke mo_loop_in_p1 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  58);
	public static final MidiStroke mo_loop_in_p2 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  74);
	
	public static final MidiStroke mo_loop_out_p1 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  59);
	public static final MidiStroke mo_loop_out_p2 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  75);
	
	public static final MidiStroke mo_high_cut_p1 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  82);
	public static final MidiStroke mo_mid_cut_p1 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  81);
	public static final MidiStroke mo_low_cut_p1 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  80);
	
	public static final MidiStroke mo_high_cut_p2 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  85);
	public static final MidiStroke mo_mid_cut_p2 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  84);
	public static final MidiStroke mo_low_cut_p2 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  83);
	
	public static final MidiStroke mo_a1 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  51);
	public static final MidiStroke mo_a2 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  49);
	public static final MidiStroke mo_a3 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  50);
	public static final MidiStroke mo_a4 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  48);
	
	public static final MidiStroke mo_b1 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  68);
	public static final MidiStroke mo_b2 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  69);
	public static final MidiStroke mo_b3 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  70);
	public static final MidiStroke mo_b4 					= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  71);
	
	public static final MidiStroke mo_analogInputA 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   2);
	public static final MidiStroke mo_analogInputB 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   1);
	
	public static final MidiStroke mo_p1_reloop 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  21);
	public static final MidiStroke mo_p2_reloop 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  13);
	
	public static final MidiStroke mo_p1_pfl 				= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  53);
	public static final MidiStroke mo_p2_pfl 				= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  64);
	
	public static final MidiStroke mo_p1_loadTrack 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  63);
	public static final MidiStroke mo_p2_loadTrack 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  79);
	
	public static final MidiStroke mo_p1_sync  			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  55);
	public static final MidiStroke mo_p2_sync 			= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  66);
	
	public static final MidiStroke mo_p1_key 				= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  54);
	public static final MidiStroke mo_p2_key 				= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  65);
	
	public static final MidiStroke mo_p1_pitch_zero 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  52);
	public static final MidiStroke mo_p2_pitch_zero 		= new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,  67);
	
	protected boolean oldJogwheelDirectionForward;
	
	public boolean isBreaking = false;
	
	protected MidiPreferences_TotalControl prefs;
	
	protected FaderControl potiMonLeft;
	protected FaderControl potiMonRight;
	
	private LoopInButton b_loopIn1;
	private LoopInButton b_loopIn2;
	
	private LoopOutButton b_loopOut1;
	private LoopOutButton b_loopOut2;
	
	private PitchSwitch b_pitchSwitch1;
	private PitchSwitch b_pitchSwitch2;
	
	/**
	 * Decodes a jogwheel tick into a signed step: values below 64 stay positive, and values of 64
	 * and above become negative. For example, 3 gives 3, 127 gives -1 and 64 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
    {
		int m = ms.getData2();
		
		// right should have higher value than left - but it is 0 to 63/ 64 to 127
		
		int ret = m;
		if(m < 64)
		{
			ret = m;
		} else {
			// Subtracting from 128 makes values near the top of the range small negative steps, so
			// 120 becomes -8.
			ret = -1 * (128-m);
		}
		
	    return ret;
    }
	
	@Override
	protected void _jogwheel()
	{
		// Jogwheel handler: it picks scratching, pitching, frame searching or a mode-specific
		// behaviour from the console mode, vinyl mode, whether the wheel is touch-sensitive and
		// held, and the play state.
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				// When jogwheels are disabled in the controller preferences the stroke is dropped
				// before any state is updated, so the stored direction is not changed either.
				if(prefs.isDisableJogwheels())
					return;

				// The signed step goes to the behaviour methods, while calcJogwheelDirection below
				// gets the raw data2 value instead.
				int data2 = getValueFromMidiStrokeForJogwheel(ms);
				
				calcJogwheelDirection(ms.getData2());
				if (consoleMode == 0)
				{
					// The panel can be null for an unknown player id; b then stays null, and in
					// vinyl mode a null b selects scratching.
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					PlayButton b = null;
					if(pp != null)
						b = pp.playButton;
					
					if(SystemPreferences.getInstance().isVinylMode())
					{
						if(isJogwheelTouchable())
						{
							// Scratch while the wheel is touched, when there is no play button, or
							// when the play button state is 0 or 2; in any other state the wheel
							// bends the pitch.
							if(jogwheelPressed.get(playerID) || b == null || b.state == 2 || b.state == 0)
							{
								jogwheelForScratching(playerID, data2);
							}
							else
							{
								jogwheelForPitching(playerID, data2);
							}
						}
						else
						{
							// A wheel that is not touch-sensitive always scratches in vinyl mode.
							jogwheelForScratching(playerID, data2);
						}
					}
					else
					{
						// Outside vinyl mode it frame-searches when the player is not ready, is
						// already frame searching, or the touchable wheel is pressed.
						if (pp != null && (!pp.player.isPlaying() || 
								((pp.player.frameSearching) || (isJogwheelTouchable() && jogwheelPressed.get(playerID)) ))
								)
							jogwheelForFrameSearching(playerID, data2);
						else
							jogwheelForPitching(playerID, data2);
					}
				}
				else if (consoleMode == 1)
				{
					// Console modes 1 and 2 pass the step to their own handlers, and any other
					// mode value runs no wheel behaviour.
					jogwheelForFAMode(playerID, data2);
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(playerID,data2);
				}
				
				// Stored after dispatch so the next tick can compare its direction with this one.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Registers every MidiAction this map handles. Each builder method puts one or more actions
	 * into the action map under a UMMidiActions key.
	 */
	@Override
	protected void createDefaultActions() 
	{
		_play();
		_pause();
		_stop();
		_pitch();
		actionVolume();
		_crossfader();
		_eq();
		_eq_kill();
		_searchForward();
		_searchBackward();
		_monitorSwitch();
		_jogwheel();
		_pitchBendUp();
		_pitchBendDown();
		_pitchValueUp();
		_pitchValueDown();
		_setLoopRangeIncrease();
		_setLoopRangeDecrease();
		_setLoopActive();
		_cutoff();
		_flanger();
		_resonance();
		_cutoff_onoff();
		_resonance_onoff();
		_flanger_onoff();
		_gain();
		_setLoopIn();
		_setLoopOut();
		_pflMix();
		_next();
		_scrollInPlaylists();
		_loadSelectedFileFromFocusedPlaylist();
		_setFocusToPlayer1();
		_setFocusToPlayer2();
		_master();
		_switchPitchTime();
		
		_syncBPM();
		_switchVinylCDMode();
		_autoFading();
		_changeToolSwitchPanel();
		_changeConsoleMode();
		
	}

	/**
	 * Steps the loop range on a press. At the 1/16 range it wraps to LoopRange.LOOP_RANGE_16; at
	 * any other range it clicks the player's loop mark button.
	 */
	@Override
	protected void _setLoopRangeDecrease() {
		put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE, new MidiAction()
		{
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				// The threshold here is the inherited data2PressedValue and not the literal 64
				// used by the other button actions.
				if(ms.getData2() >= data2PressedValue)
				{
					// The range change touches Swing buttons, so it runs on the event dispatch
					// thread.
					SwingInvoker.runOnEdt(new Runnable() { public void run() {
						SoundPlayer pp = getSoundPlayerPanel(playerID);
						if(pp == null)return;
						
						if (pp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_1_16))
							pp.cueSetButton.setRange(LoopRange.LOOP_RANGE_16);
						else
							pp.loopMarkButton.doClick();
						
						// Re-runs the loop-range LED action, if one is registered, so the
						// controller shows the new range; it gets the same stroke and player id.
						MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
						if (ma != null)
							ma.actionPerformed(ms, playerID);
						}
					});
				}
			}
		});
	}

	/**
	 * Loads a track into a player. The source is the wait-list table in wait-list mode, and
	 * otherwise the table of the focused player.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() 
	{
		MidiAction ma = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				if(SystemPreferences.getInstance().isWaitlistMode())
				{
					// The target player id comes from prefs.getSoundplayerForLoad, which the two
					// focus actions below update, so the focus buttons choose which deck the
					// wait-list track goes to.
					DualPlayerController.getInstance().getPlayer(prefs.getSoundplayerForLoad()).loadFileAsync(WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.getSelectedTrack(), true, new Runnable[] {});
				}
				else
				{
					SoundPlayer p = getFocusedSoundPlayerPanel();
					p.loadSelectedFile(new Runnable[] {});					
				}
			}
		};
		am.put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, ma);
	}

	/**
	 * On a press, moves keyboard focus to player 1's track table, lights player 1's load LED and
	 * clears player 2's. It also records player 1 as the wait-list load target.
	 */
	private void _setFocusToPlayer1() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				if(ms.getData2() > 64)
				{
					SoundPlayer pp = getSoundPlayerPanel1();
					// Focusing the table also decides which player getFocusedSoundPlayerPanel
					// returns for the load and scroll actions.
					ControlFocusPolicy.getInstance().focusComponent(pp.controller.table);
					
					
					// Both LEDs are written so that only one load LED is lit at a time.
					sendMidiOut(mo_p1_loadTrack, true);
					sendMidiOut(mo_p2_loadTrack, false);
					
					
					prefs.setSoundplayerForLoad(pp.player.getPlayerId());
					
				}
			}
		});
	}

	/**
	 * Mirror of _setFocusToPlayer1 for player 2: it lights player 2's load LED, clears player 1's
	 * and makes player 2 the wait-list load target.
	 */
	private void _setFocusToPlayer2() {
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				if(ms.getData2() > 64)
				{
					SoundPlayer pp = getSoundPlayerPanel2();
					ControlFocusPolicy.getInstance().focusComponent(pp.controller.table);
					
					sendMidiOut(mo_p2_loadTrack, true);
					sendMidiOut(mo_p1_loadTrack, false);
					
					prefs.setSoundplayerForLoad(pp.player.getPlayerId());
					
				}
			}
		});
	}

	/**
	 * Master volume uses absolute positioning: the raw data2 value is handed directly to the
	 * master volume slider.
	 */
	private void _master() {
		MidiAction ma = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				MasterVolumeGainPanel p = MasterEffectsPanel.getInstance().volumePanel;
				p.volumeSlider.setMidiValue(ms.getData2());
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, ma);
	}

	/**
	 * Moves the selection in a track table by one row per stroke; the wait-list table is used in
	 * wait-list mode, and otherwise the player's own table.
	 */
	private void _scrollInPlaylists() 
	{
		put(UMMidiActions.ACTION_PL_SCROLL,new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) 
			{

				SoundPlayer pp = null;
				
				// A negative player id means the stroke carries no deck, so the focused player is
				// used.
				if (playerID < 0)
					pp = getFocusedSoundPlayerPanel();
				else
					pp = getSoundPlayerPanel(playerID);
				
				// pp is assigned twice, so it is not effectively final; this final copy is what
				// lets the Runnable below capture it.
				final SoundPlayer soundPlayerPanel = pp;
				
				SwingInvoker.runOnEdt(new Runnable() { public void run() {
				
					SearchTable pl = null;
					if(SystemPreferences.getInstance().isWaitlistMode())
					{
						pl = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
					}
					else
						pl = soundPlayerPanel.controller.table;
					
					// Values below 64 select the next row and 64 and above the previous one,
					// following the same split as the jogwheel decoder.
					if(ms.getData2() < 64)
						((AbstractTrackTable) pl).selectNextRow(true);
					else
						((AbstractTrackTable) pl).selectPreviousRow(true);
					
				}});
				
			}
		});
	}

	/**
	 * Inverts the crossfader before applying it, so data2 0 becomes 127 and 127 becomes 0; the
	 * hardware direction is thereby reversed relative to the on-screen fader.
	 */
	@Override
	protected void _crossfader() {
		MidiAction ma = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{	
				int d2 = 127 - ms.getData2();
				CrossfaderPanel panel = MainMixerPanel.getInstance().crossfader;
				panel.faderControl.applyMidiValue(d2);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_CROSSFADER, ma);
	}
	
	/**
	 * On a press, clicks the player's sync-mode switch on the event dispatch thread. The LED then
	 * updates through the listener that initListeners attached to that switch.
	 */
	protected void _switchPitchTime() 
	{
		MidiAction ma = new MidiAction() {
			
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				int d2 = ms.getData2();
				if(d2 > 64)
				{
					SwingInvoker.runOnEdt(new Runnable() { public void run() {
						SoundPlayer pp = getSoundPlayerPanel(playerID);
						
						PitchSwitch button = pp.syncMode;
						button.doClick();
						}});
					}
				}
		};
		
		am.put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, ma);
	}
	
	/**
	 * On a press, seeks the player's waveform slider back to its start (0 percent).
	 */
	protected void _backToTop() 
	{
		MidiAction mac = new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				int d2 = 64;
				
				if(ms.getData2() > d2)
				{
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					
					WaveformSearchSlider slider = pp.progressSlider;
					// seekToPercent takes a fraction, and 0.0 is the start of the track.
					slider.seekToPercent(0.0);
				}
			}
		};
		put(UMMidiActions.ACTION_SP_BACK_TO_TOP, mac);
	}

	

	/**
	 * Builds three toggle actions, one each for the high, mid and low EQ kill buttons. Each one
	 * flips its button on a press.
	 */
	protected void _eq_kill() 
	{
		MidiAction ma2 = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int d2 = ms.getData2();
				
				ToggleBase b2 = null;
				// Player 1 selects the left mixer, and any other id, including invalid ones,
				// selects the right mixer.
				if(playerID == 1)
					b2 = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
				else
					b2 = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
				
				// The flip happens only on a press, so the release stroke does not undo it; the
				// null check covers a mixer that has no such button.
				if(b2 != null && d2 > 64)
					b2.setSelected(!b2.isSelected());
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, ma2);
		
		MidiAction ma21 = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{	
				int d2 = ms.getData2();
				
				ToggleBase b2 = null;
				if(playerID == 1)
					b2 = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
				else
					b2 = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
				
				if(b2 != null && d2 > 64)
					b2.setSelected(!b2.isSelected());
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, ma21);
		
		MidiAction ma22 = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int d2 = ms.getData2();
				
				ToggleBase b2 = null;
				if(playerID == 1)
					b2 = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
				else
					b2 = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
				
				if(b2 != null && d2 > 64)
					b2.setSelected(!b2.isSelected());
			}
		};
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, ma22);
	}
	
	/**
	 * Sets the player's pitch control from the absolute fader value and lights the pitch-zero LED
	 * when the fader is at the 64 centre.
	 */
	@Override
	protected void _pitch() {
		MidiAction mac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID) 
			{	
				int value = ms.getData2();
				
				SoundPlayer pp = getSoundPlayerPanel(playerID);
				// No null check is done here, so an unknown player id fails at this call before
				// any LED is sent.
				pp.pitchControl.setFromMidiValue(value);
				
				// Only players 1 and 2 have a pitch-zero LED; for other ids the pitch is still set
				// but no LED is sent.
				if(playerID == 1)
					sendMidiOut(mo_p1_pitch_zero, value == 64);
				else if(playerID == 2)
					sendMidiOut(mo_p2_pitch_zero, value == 64);
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, mac);
	}

	/**
	 * Stores each widget whose state the controller mirrors and attaches a listener that sends the
	 * matching LED stroke on every state change. It must run before initConsoleButtons, which
	 * re-notifies these stored fields.
	 */
	@Override
	protected void initListeners() 
	{

        // 144 is the MIDI note-on status. Both this stroke and mo_autoDJ below use the same
        // channel and note, so one LED shows either vinyl or auto-DJ state depending on the
        // preference.
        mo_p1_isVinyl = new MidiStroke(0, 144,  86);
		
        mo_autoDJ = new MidiStroke(0, 144,  86);
		// Main Player Control Buttons - LEDs
		
		SoundPlayer p1 = DualPlayerController.getInstance().getPlayer(1);
		SoundPlayer p2 = DualPlayerController.getInstance().getPlayer(2);
		
		// Player 1's play listener handles three states. ON lights the play LED, OFF clears it and
		// PAUSE lights the pause LED; any other state sends nothing.
		b_play1 =  p1.playButton;
		b_play1.addObservableButtonListener(new ButtonListener(){
			
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				
				if(state.equals(ButtonState.STATE_ON)) {
					sendMidiOut(TotalControl_LEDs.LED_P1_PLAY.ms, true);
					
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMidiOut(TotalControl_LEDs.LED_P1_PLAY.ms, false);
			
				} else if (state.equals(ButtonState.STATE_PAUSE)) {
					sendMidiOut(TotalControl_LEDs.LED_P1_PAUSE.ms, true);
				}
				
			}
		});
        
        
		// For player 2 the play LED is lit for every state except OFF, so a pause also keeps it
		// lit.
		b_play2 =  p2.playButton;
		b_play2.addObservableButtonListener(new ButtonListener(){

			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(TotalControl_LEDs.LED_P2_PLAY.ms, !(state.equals(ButtonState.STATE_OFF)));
			}
		});

		// Cue LEDs are lit only while the stop button is in the ON state.
		b_cue1 =  p1.stopButton;
		b_cue1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(TotalControl_LEDs.LED_P1_CUE.ms, state.equals(ButtonState.STATE_ON));
			}
			});
		b_cue2 =  p2.stopButton;
		b_cue2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(TotalControl_LEDs.LED_P2_CUE.ms, state.equals(ButtonState.STATE_ON));
			}
			});

		// Loop in and loop out LEDs follow the ON state of their buttons; the fields are kept so
		// initConsoleButtons can re-send them.
		b_loopIn1 = p1.loopInButton;
		b_loopIn1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_loop_in_p1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_loopIn2 = p2.loopInButton;
		b_loopIn2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_loop_in_p2, state.equals(ButtonState.STATE_ON));
			}
		});

		b_loopOut1 = p1.loopOutButton;
		b_loopOut1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_loop_out_p1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_loopOut2 = p2.loopOutButton;
		b_loopOut2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_loop_out_p2, state.equals(ButtonState.STATE_ON));
			}
		});
		
		// The left mixer serves player 1 and the right mixer player 2, matching the playerID
		// checks in the mixer actions.
		channelMixerPart1 = MainMixerPanel.getInstance().leftMixer; 
		channelMixerPart2 = MainMixerPanel.getInstance().rightMixer; 
		
		b_flangerOnOff1 = channelMixerPart1.getFilterControl();
		b_flangerOnOff1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_a1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_flangerOnOff2 = channelMixerPart2.getFilterControl();
		b_flangerOnOff2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_b1, state.equals(ButtonState.STATE_ON));
			}
		});
		
		
		
		b_cutoffOnOff1 = channelMixerPart1.getEchoControl();
		b_cutoffOnOff1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {

				sendMidiOut(mo_a2, state.equals(ButtonState.STATE_ON));
			}
		});
		b_cutoffOnOff2 = channelMixerPart2.getEchoControl();
		b_cutoffOnOff2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_b2, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_resonanceOnOff1 = channelMixerPart1.getReverbControl();
		b_resonanceOnOff1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {

				sendMidiOut(mo_a3, state.equals(ButtonState.STATE_ON));
			}
		});
		b_resonanceOnOff2 = channelMixerPart2.getReverbControl();
		b_resonanceOnOff2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_b3, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_eq_high_kill1 = channelMixerPart1.getHighEqSlider();
		b_eq_high_kill1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				
	
				sendMidiOut(mo_low_cut_p1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_eq_high_kill2 = channelMixerPart2.getHighEqSlider();
		b_eq_high_kill2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_low_cut_p2, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_eq_mid_kill1 = channelMixerPart1.getMidEqSlider();
		b_eq_mid_kill1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_mid_cut_p1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_eq_mid_kill2 = channelMixerPart2.getMidEqSlider();
		b_eq_mid_kill2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_mid_cut_p2, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_eq_low_kill1= channelMixerPart1.getLowEqSlider();
		b_eq_low_kill1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {

				sendMidiOut(mo_high_cut_p1, state.equals(ButtonState.STATE_ON));
			}
		});
		b_eq_low_kill2= channelMixerPart2.getLowEqSlider();
		b_eq_low_kill2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				sendMidiOut(mo_high_cut_p2, state.equals(ButtonState.STATE_ON));
			}
		});
		
		// The monitor buttons drive the PFL LEDs, the same buttons that _monitorSwitch toggles.
		b_mon1 = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
		b_mon1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				
				sendMidiOut(mo_p1_pfl, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_mon2 = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
		b_mon2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {
				
				sendMidiOut(mo_p2_pfl, state.equals(ButtonState.STATE_ON));
			}
		});
		
		// Sync-mode switches light the key LEDs, which gives feedback for _switchPitchTime.
		b_pitchSwitch1 = p1.syncMode;
		b_pitchSwitch1.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {

				sendMidiOut(mo_p1_key, state.equals(ButtonState.STATE_ON));
			}
		});
		
		b_pitchSwitch2 = p2.syncMode;
		b_pitchSwitch2.addObservableButtonListener(new ButtonListener(){
			public void buttonModeChanged(ObservableButton b, ButtonState state) {

			sendMidiOut(mo_p2_key, state.equals(ButtonState.STATE_ON));
			
			}
		});
		
		// AutoDJ
		b_autoDJ = MainMixerPanel.getInstance().crossfader.skinConfig.getAutomix();
		// Auto-DJ uses a Swing ChangeListener rather than a button listener and sends the
		// checkbox's selected state on every change.
		if(mo_autoDJ != null)
		{
			b_autoDJ.addChangeListener(new ChangeListener() 
			{
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
				}
			});
		}
	}

	/**
	 * On a press, steps the player's pitch up by one increment of the pitch control.
	 */
	protected void _pitchValueUp() {
		MidiAction mac = new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				int d2 = ms.getData2();
				if(d2 > 64)
				{
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					pp.pitchControl.increase();
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_UP, mac);
	}
	/**
	 * On a press, steps the player's pitch down by one increment of the pitch control.
	 */
	protected void _pitchValueDown() {
		MidiAction mac = new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				int d2 = ms.getData2();
				if(d2 > 64)
				{
					
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					pp.pitchControl.decrease();
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_VALUE_DOWN, mac);
	}
	
	/**
	 * Treats the knob as a relative encoder and adjusts send knob B by a signed step. Player 1
	 * selects the left mixer and any other id the right one.
	 */
	@Override
	protected void _cutoff() 
	{
		
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int data2 = ms.getData2();
				FaderControl potiMon = null;
				
				if(playerID == 1)
					potiMon = MainMixerPanel.getInstance().leftMixer.getSendKnobB();
				else
					potiMon = MainMixerPanel.getInstance().rightMixer.getSendKnobB();
				
				// right should have higher value than left - but it is 0 to 64/ 65 to 127
				
				int value = data2;
				// Unlike the jogwheel decoder, 64 counts as positive here. So 64 gives +64, 65
				// gives -63 and 127 gives -1.
				if(data2 <= 64)
				{
					value = data2;
				} else {
					value = -1 * (128-data2);
				}
				potiMon.adjustValue(value);
			};
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, ma);
	}

	/**
	 * Same relative decoding as _cutoff, applied to send knob C of the player's mixer.
	 */
	@Override
	protected void _resonance() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int data2 = ms.getData2();
				FaderControl potiMon = null;
				
				if(playerID == 1)
					potiMon = MainMixerPanel.getInstance().leftMixer.getSendKnobC();
				else
					potiMon = MainMixerPanel.getInstance().rightMixer.getSendKnobC();
				
				int value = data2;
				if(data2 <= 64)
				{
					value = data2;
				} else {
					value = -1 * (128-data2);
				}
				
				potiMon.adjustValue(value);
			};
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, ma);
	}

	/**
	 * Same relative decoding as _cutoff, applied to send knob D of the player's mixer.
	 */
	@Override
	protected void _flanger() {
		MidiAction ma = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int data2 = ms.getData2();
				FaderControl potiMon = null;
				
				if(playerID == 1)
					potiMon = MainMixerPanel.getInstance().leftMixer.getSendKnobD();
				else
					potiMon = MainMixerPanel.getInstance().rightMixer.getSendKnobD();
				
				int value = data2;
				if(data2 <= 64)
				{
					value = data2;
				} else {
					value = -1 * (128-data2);
				}
				
				potiMon.adjustValue(value);
			};
		};
		am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, ma);
	}
	
	/**
	 * On a press, toggles the player's loop-in button on the event dispatch thread; the LED
	 * follows through the listener set in initListeners.
	 */
	@Override
	protected void _setLoopIn() {
		MidiAction ma = new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				final int c = ms.getData2();
				if(c > 64)
				{
					SwingInvoker.runOnEdt(new Runnable() { public void run() {
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					pp.loopInButton.toggle();
					}});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_IN, ma);	
	}
	
	/**
	 * On a press, toggles the player's loop-out button on the event dispatch thread; the LED
	 * follows through its listener.
	 */
	@Override
	protected void _setLoopOut() {
		MidiAction ma = new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID)
			{
				final int c = ms.getData2();
				if(c > 64)
				{
					SwingInvoker.runOnEdt(new Runnable() { public void run() {
					SoundPlayer pp = getSoundPlayerPanel(playerID);
					pp.loopOutButton.toggle();
					}});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_OUT, ma);	
	}
	
	
	/**
	 * Brings the controller's LEDs in line with the application after a reset. It first clears
	 * everything and then re-fires every stored button listener so each one re-sends its LED.
	 */
	@Override 
	public void initConsoleButtons()
	{
		logger.info("initMidiChoice Console Button Lights");

		// Clearing first matters because the listeners only send the current state of their own
		// LED. An LED that was left on and has no listener would otherwise stay lit.
		cleanUpLEDs();
		
		// These fields are set only in initListeners, so calling this method before that would
		// fail with a NullPointerException here.
		b_loopIn1.notifyObservableButtonListeners(); 
		b_loopIn2.notifyObservableButtonListeners(); 

		b_loopOut1.notifyObservableButtonListeners(); 
		b_loopOut2.notifyObservableButtonListeners(); 
		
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
		
		b_flangerOnOff1.notifyObservableButtonListeners(); 
		b_flangerOnOff2.notifyObservableButtonListeners();
		
		b_resonanceOnOff1.notifyObservableButtonListeners(); 
		b_resonanceOnOff2.notifyObservableButtonListeners();

		b_mon1.notifyObservableButtonListeners();
		b_mon2.notifyObservableButtonListeners();
		
		// The load LED has no listener, so it is set directly from the focused player. Only one of
		// the two is lit, and the other stays off from cleanUpLEDs.
		SoundPlayer pp = getFocusedSoundPlayerPanel();
		if(pp.player.getPlayerId() == 1)
		{
			sendMidiOut(mo_p1_loadTrack, true);
		} else if(pp.player.getPlayerId() == 2)
		{
			sendMidiOut(mo_p2_loadTrack, true);
		}
		
		b_pitchSwitch1.notifyObservableButtonListeners();
		b_pitchSwitch2.notifyObservableButtonListeners(); 
	}
	
	
	/**
	 * Inverse of breakAlgXtoY for non-negative input. For example, 0.25 maps to 0.5, and a
	 * negative y gives NaN.
	 */
	protected float breakAlgYtoX(float y)
	{
		return (float) Math.sqrt(y);
	}

	/**
	 * Squares its input, so 0.5 maps to 0.25; the pair forms a square curve and its square-root
	 * inverse.
	 */
	protected float breakAlgXtoY(float x)
	{
		return x*x;
	}
	
	
	//*** Monitor switches
	@Override
	protected void _monitorSwitch()
	{
		// On a press, toggles the monitor button for player 1 (left) or player 2 (right); any
		// other player id is ignored.
		MidiAction ma = new MidiAction()
		{
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int data2 = ms.getData2();
				if(playerID == 1)
				{
					MonitorButton b = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
					if (data2 > 64)
						b.setSelected(!b.isSelected());
				}
				else if(playerID == 2)
				{
					MonitorButton b = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
					if (data2 > 64)
						b.setSelected(!b.isSelected());
				}
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, ma);
	}
	
	/**
	 * Sets the player's gain knob from the absolute value. Ids other than 1 and 2 leave f null and
	 * do nothing.
	 */
	@Override
	protected void _gain() {
		MidiAction ma = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID)
			{
				int data2 = ms.getData2();
				FaderControl f = null;
				if (playerID == 1)
					f = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
				else if (playerID == 2)
					f = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
			
				if(f != null)
					f.setMidiValue(data2);
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_GAIN, ma);
	}
	

	/**
	 * The play, cue and pause LED strokes, each with a short label; cleanUpLEDs switches all of
	 * them off.
	 */
	enum TotalControl_LEDs 
	{
		LED_P1_PLAY		("p1.play",			new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   62)), 
		LED_P2_PLAY		("p2.play",			new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   78)),
		LED_P1_CUE			("p1.cue",			new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   60)),
		LED_P2_CUE			("p2.cue",			new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   76)),
		LED_P1_PAUSE		("p1.pause",		new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   61)),
		LED_P2_PAUSE		("p2.pause",		new MidiStroke(0, UMMidiInputMap_AC.MIDI_NOTE_ON,   77));
		
		public String name;
		public MidiStroke ms;
		
		private TotalControl_LEDs(String name, MidiStroke ms)
		{
			this.name = name;
			this.ms = ms;
		}
	}
	
	/**
	 * Resets the controller's outputs. For each note 48 through 86 inclusive (39 numbers) it sends
	 * control change value 0 and then note-on with velocity 0, and finally switches every
	 * TotalControl_LEDs entry off.
	 */
	public void cleanUpLEDs()
	{
		MidiStroke ms = new MidiStroke();
		
		//turn off all controller
		for(int i = 48; i <= 86; i++)
		{
			// One MidiStroke object is reused, and its values are reset before each send.
			ms.setMidiValues(0, CONTROLLER_TYPES.CONTROL_CHANGE.type, i, 0);
			sendMidiOut(ms);
		}
		
		//release all notes
		for(int i = 48; i <= 86; i++)
		{
			ms.setMidiValues(0, CONTROLLER_TYPES.NOTE_ON.type, i, 0);
			sendMidiOut(ms);
		}
		
		//turn off all used leds
		for(TotalControl_LEDs led : TotalControl_LEDs.values())
		{
			// The enum LEDs are switched off again through the boolean sendMidiOut overload, in
			// addition to the raw messages sent above.
			sendMidiOut(led.ms, false);
		}
	}
	
	/**
	 * Builds the map for one receiver and default channel. The order of steps matters, because
	 * initConsoleButtons relies on the fields that initListeners sets.
	 */
	public ActionMap_TotalControl(Receiver receiver, int defaultChannel)
	{
		super(receiver, defaultChannel);
		
		// Inherited jogwheel and rotary tuning values for this controller; dynamic pitching-speed
		// adjustment over time is turned off.
		jogwheelPitchingSpeedOffset = 15;
		rotaryMaxValue = 125;
		
		// 64 is the centre used throughout this class: pitch zero lights at 64 and button presses
		// are values above 64.
		data2CenterValue = 64;
		
		calcJogwheelPitchingSpeedOffsetByTime = false;
		
		// Controller-specific preferences shared by the actions: disabled jogwheels, the wait-list
		// load target and auto-DJ control.
		prefs = MidiPreferences_TotalControl.getInstance();
		
		// Called before any action can run, since the pitch-bend and pitch actions in the parent
		// may rely on this timer.
		createPitchTimer();
	
		// Keeps the shared vinyl/auto-DJ LED in step with system preference changes; the listener
		// is keyed on preference names.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() 
		{
			public void preferenceChange(PreferenceChangeEvent evt) 
			{
				if(evt.getKey().equals("sp.change_vinyl_mode"))
				{
					// When auto-DJ control is enabled, a vinyl-mode change switches the shared LED
					// off instead of mirroring vinyl mode.
					if(prefs.isControlAutoDJ())
					{
						//if the autoDJ parameter is enabled the shortcut is used for autodj and not for vinyl
						sendMidiOut(mo_p1_isVinyl, false);
					}
					else
					{
						boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
						sendMidiOut(mo_p1_isVinyl, isVinylMode);
					}
				}
				else if(evt.getKey().equals("control_auto_dj"))
				{
					// Enabling auto-DJ control sends the current auto-DJ state once; disabling it
					// sends nothing, so the LED keeps its last value until something else changes
					// it.
					if(prefs.isControlAutoDJ())
					{
						// send autodj state once
						sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
					}
				}

			}
		});
		
		// initListeners must run before initConsoleButtons, because the latter re-notifies the
		// buttons that initListeners stores.
		initListeners();
		initConsoleButtons();
		refreshVinylLED();
	}
	

	/**
	 * Ignores player state events; the LEDs follow the button listeners registered in
	 * initListeners instead.
	 */
	@Override
	public void playerStateChangedNew(SearchListener ae) 
	{
	}
}
