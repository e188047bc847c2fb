/*
 * Translates control-change messages (status 176) from a Hercules DJ console into deck, mixer,
 * sampler and file-archive actions, and sends on/off states back to the controller through
 * sendMidiOut. The constructor copies jogwheel settings from the console preferences, fills in the
 * stroke fields and registers itself for preference changes so those settings and the shared
 * button state stay in step. Each handler is an anonymous MidiAction stored in the inherited
 * action map under a UMMidiActions or HerculesDJConsoleRmx_MidiActions key. Two pieces of shared
 * state change what later strokes mean: samplerMode switches each deck's six function buttons
 * between sampler slots and loop/hotcue duty, and jogwheelScrolling with consoleMode redirects the
 * jogwheel to the file archive while a tree or table button is held.
 */
package com.solvato.midi.djconsolermx;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.SwingInvoker;
import solvato.KeyBindingManager;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.ToggleBase;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.MainMixerPanel;
import solvato.EqKillButton;
import solvato.VolumeFader;
import solvato.FaderControl;

/**
 * MIDI action map for the Hercules DJ Console Rmx
 * <p>
 * The MIDI signals of the assignable side buttons are
 * 176,1-6|25-30
 */
public class ActionMap_HerculesDJConsoleRmx extends UMMidiActionMap {

	/**
	 * Deck 1 kill buttons use numbers 14–16 and deck 2 uses 38–40; as with play, cue, sync and the
	 * sample slots, each deck-2 number is its deck-1 counterpart plus 24.
	 */
	public static final MidiStroke	mo_p1_eq_kill_high	= new MidiStroke(0, 176, 14);
	public static final MidiStroke	mo_p1_eq_kill_mid	= new MidiStroke(0, 176, 15);
	public static final MidiStroke	mo_p1_eq_kill_low	= new MidiStroke(0, 176, 16);
	public static final MidiStroke	mo_p2_eq_kill_high	= new MidiStroke(0, 176, 38);
	public static final MidiStroke	mo_p2_eq_kill_mid	= new MidiStroke(0, 176, 39);
	public static final MidiStroke	mo_p2_eq_kill_low	= new MidiStroke(0, 176, 40);

	/**
	 * These carry the same numbers, 20 and 24, that initListeners assigns to mo_p1_mon and
	 * mo_p2_mon.
	 */
	public static final MidiStroke	mo_p1_mononoff			= new MidiStroke(0, 176, 20);
	public static final MidiStroke	mo_p2_mononoff			= new MidiStroke(0, 176, 24);

	/**
	 * Slots 1–6 sit on deck 1's side buttons; functions() fires sampler slots 1–6 for player 1 and
	 * 7–12 for player 2.
	 */
	public static final MidiStroke	mo_sampleslot1	= new MidiStroke(0, 176, 1);
	public static final MidiStroke	mo_sampleslot2	= new MidiStroke(0, 176, 2);
	public static final MidiStroke	mo_sampleslot3	= new MidiStroke(0, 176, 3);
	public static final MidiStroke	mo_sampleslot4	= new MidiStroke(0, 176, 4);
	public static final MidiStroke	mo_sampleslot5	= new MidiStroke(0, 176, 5);
	public static final MidiStroke	mo_sampleslot6	= new MidiStroke(0, 176, 6);

	public static final MidiStroke	mo_sampleslot7	= new MidiStroke(0, 176, 25);
	public static final MidiStroke	mo_sampleslot8	= new MidiStroke(0, 176, 26);
	public static final MidiStroke	mo_sampleslot9	= new MidiStroke(0, 176, 27);
	public static final MidiStroke	mo_sampleslot10	= new MidiStroke(0, 176, 28);
	public static final MidiStroke	mo_sampleslot11	= new MidiStroke(0, 176, 29);
	public static final MidiStroke	mo_sampleslot12	= new MidiStroke(0, 176, 30);

	/**
	 * These are not final and reuse the numbers, 8 and 21, that initListeners gives to mo_p1_key
	 * and mo_p2_key.
	 */
	public static MidiStroke mo_p1_led_mastertempo	= new MidiStroke(0, 176, 8);	// LED fuer MasterTempo Button am Mixer1
	public static MidiStroke mo_p2_led_mastertempo	= new MidiStroke(0, 176, 21);	// LED fuer MasterTempo Button am Mixer2

	/**
	 * 127 is the largest value a 7-bit MIDI data byte can carry.
	 */
	protected int			data2MaxValue		= 127;

	private PitchSwitch b_pitchSwitchP1;
	private PitchSwitch b_pitchSwitchP2;

	private EqKillButton b_p1_killhigh;
	private EqKillButton b_p1_killmid;
	private EqKillButton b_p1_killlow;
	private EqKillButton b_p2_killhigh;
	private EqKillButton b_p2_killmid;
	private EqKillButton b_p2_killlow;

	/**
	 * Index 0 of each array scrolls deck 1's track table and index 1 scrolls deck 2's; both arrays
	 * are built in the constructor.
	 */
	private Timer[] scrollPrevTimers	= null;
	private Timer[] scrollNextTimers	= null;
	/**
	 * Repeat interval in milliseconds for the scroll timers; their initial delay is set to 0, so
	 * the first step fires as soon as a timer starts.
	 */
	private int		scrollDelay			= 100;

	/**
	 * Only player ids 1 and 2 get entries, both false at construction, so the function actions,
	 * which unbox get(playerId), expect one of those ids.
	 */
	private HashMap <Integer, Boolean> samplerMode = new HashMap<>(2);

	/**
	 * One timestamp serves all three hotcue buttons on both decks, so a release is measured
	 * against the most recent hotcue press on either deck.
	 */
	private long startTimeCueButtonPressed;

	/**
	 * jogwheelScrolling is true while the tree or table focus button is held; expandOrCollapseTree
	 * is armed on a tree press and cleared by any jogwheel movement during scrolling, so the tree
	 * release toggles a group only when the wheel was not turned.
	 */
	private boolean				jogwheelScrolling		= false;
	private boolean				expandOrCollapseTree	= true;

	/**
	 * Fields are set before initListeners and createDefaultActions-registered handlers can read
	 * them; samplerMode gets both entries here, before any function button can be handled.
	 */
	public ActionMap_HerculesDJConsoleRmx(Receiver midiInput, int midiChannel) {
		super(midiInput, midiChannel);

		// These inherited values are refreshed later by preferenceChange on the keys "jpo" and
		// "jpso".
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset      = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();

		calcJogwheelPitchingSpeedOffsetByTime   = false;
		setJogwheelTouchable(false);
		setScratchSensitivityValue(1.0);
		// Button handlers treat data2 above 64 as a press, so 127 presses and 0 releases;
		// _setFocusToPlayer1/2 compare against a literal 64 instead of this field.
		data2CenterValue        = 64;
		rotaryMaxValue          = 125D;
		jogwheelScrollSensitivity  = 10;
		samplerMode.put(1, false);
		samplerMode.put(2, false);

		// initListeners must run before the scroll timers and the listener registration; it
		// assigns the stroke fields that later sendMidiOut calls use.
		initListeners();
		initConsoleButtons();

		createScrollPrevTimers();
		createScrollNextTimers();

		// From here on, preferenceChange receives every change of the console preferences.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Cue and pause share numbers 13/37, and mo_p1_isVinyl and mo_autoDJ share 41, so one physical
	 * button or LED serves both meanings; the base initListeners is called only after all fields
	 * are set.
	 */
	@Override
	protected void initListeners() {

		//-------------------------------- play button
		mo_p1_play	= new MidiStroke(0, 176, 11);
		mo_p2_play	= new MidiStroke(0, 176, 35);

		//-------------------------------- cue button
		mo_p1_cue	= new MidiStroke(0, 176, 13);
		mo_p2_cue	= new MidiStroke(0, 176, 37);

		// ------------  pause button
		mo_p1_pause = new MidiStroke(0, 176, 13);
		mo_p2_pause = new MidiStroke(0, 176, 37);

		mo_p1_encue = new MidiStroke(0, 176, 12);
		mo_p2_encue = new MidiStroke(0, 176, 36);

		//-------------------------------- sync button
		mo_p1_sync	= new MidiStroke(0, 176, 7);
		mo_p2_sync	= new MidiStroke(0, 176, 31);

		//-------------------------------- monitor (headphone) button
		mo_p1_mon	= new MidiStroke(0, 176, 20);
		mo_p2_mon	= new MidiStroke(0, 176, 24);

		//-------------------------------- isVinyl_mode OR AutoDJ Mode
		mo_p1_isVinyl	= new MidiStroke(0, 176, 41);
		mo_autoDJ           = new MidiStroke(0, 176, 41);

		// MasterTempo
		mo_p1_key	= new MidiStroke(0, 176, 8);
		mo_p2_key	= new MidiStroke(0, 176, 21);

		//-------------------------------- source button
		mo_p1_source	= new MidiStroke(0, 176, 19);
		mo_p2_source	= new MidiStroke(0, 176, 23);

		// Called after mo_p1_isVinyl has been assigned just above and before the base class's
		// initListeners runs.
		refreshVinylLED();

		super.initListeners();
	}

	//--- Hotcue erasen
	private void _deleteCuePoint(int playerId, int cueIndex) {
		// Sets the deck's live cue point to -1, stores -1 for this hotcue index in the archive,
		// and dispatches event type 11 only when addCuePoint returns true; playerStateChanged then
		// sees cuePoint -1 and switches the encue LED off.
		SoundPlayer deck = getSoundPlayerPanel(playerId);
		KaraokeSinger track = deck.currentFile;
		// With no track loaded there is nothing to erase, so nothing changes.
		if (track == null)
			return;

		deck.player.cuePoint = -1L;
		if (FileArchive.getInstance().addCuePoint(track, cueIndex, -1L)) {
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(deck, 11, track));
		}
	}

	// vorhandenen Hotcue anspringen, sonst Hotcue setzen
	private void _loadOrSaveCuePoint(int playerId, int cueIndex) {
		// A stored position above 0 means the hotcue exists and the deck jumps to it; a missing
		// entry, 0 or the -1 written by _deleteCuePoint counts as empty, so the next press saves a
		// new hotcue at the current position instead.
		SoundPlayer deck = getSoundPlayerPanel(playerId);
		KaraokeSinger track = deck.currentFile;
		if (track == null)
			return;

		HashMap cuePoints = FileArchive.getInstance().lazyLoadCuePoints(track);
		// A null cue map from the archive leaves the deck untouched, so neither a jump nor a save
		// happens.
		if (cuePoints == null)
			return;

		// The map is raw, so the stored value is cast to Long; the cueIndex argument is autoboxed
		// to an Integer key.
		if (cuePoints.get(cueIndex) != null && (Long) cuePoints.get(cueIndex) > 0L) {
			deck.loadCuePoint(cueIndex, false);
			return;
		}
		// Looks up the same deck again and records a new hotcue under cueIndex.
		getSoundPlayerPanel(playerId).addCuePoint(cueIndex);
	}

	/**
	 * Builds two repeating timers, each stepping one deck's track table one row up per tick.
	 */
	protected void createScrollPrevTimers() {
		scrollPrevTimers = new Timer[2];
		scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((AbstractTrackTable) getSoundPlayerPanel1().controller.table).selectPreviousRow(false);
					}
				});
			}
		});
		scrollPrevTimers[0].setInitialDelay(0);

		scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((AbstractTrackTable) getSoundPlayerPanel2().controller.table).selectPreviousRow(false);
					}
				});
			}
		});
		scrollPrevTimers[1].setInitialDelay(0);
	}

	/**
	 * Mirror of createScrollPrevTimers, stepping each deck's table one row down per tick.
	 */
	protected void createScrollNextTimers() {
		scrollNextTimers = new Timer[2];
		scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((AbstractTrackTable) getSoundPlayerPanel1().controller.table).selectNextRow(false);
					}
				});
			}
		});
		scrollNextTimers[0].setInitialDelay(0);

		scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						((AbstractTrackTable) getSoundPlayerPanel2().controller.table).selectNextRow(false);
					}
				});
			}
		});
		scrollNextTimers[1].setInitialDelay(0);
	}

	@Override
	public void playerStateChanged(PlayerEvent event) {

		// Events without a deck are ignored.
		SoundPlayer deck = event.deck;
		if (deck == null)
			return;

		final int	playerId	= deck.player.getPlayerId();

		// Only event type 11 is acted on; every other type falls through to an empty branch.
		switch (event.type) {
			case 0:
				break;
			case 1:
				break;
			case 2:
				break;
			case 3:
				break;
			case 11:
				// A cue point of 0 or below, including the -1 left by _deleteCuePoint, turns the
				// deck's encue LED off; any positive cue point turns it on; player id 1 selects
				// deck 1's LED and every other id selects deck 2's.
				if (event.deck.player.cuePoint <= 0) {
					if (event.deck.player.getPlayerId() == 1)
						sendMidiOut(mo_p1_encue, false);
					else
						sendMidiOut(mo_p2_encue, false);
					break;
				}
				else {
					if (event.deck.player.getPlayerId() == 1)
						sendMidiOut(mo_p1_encue, true);
					else
						sendMidiOut(mo_p2_encue, true);
					break;
				}

			case 14:
				break;
			default:
				break;
		}
	}

	@Override
	public void playerStateChangedNew(SearchListener audioEvent) {}

	@Override
	public void preferenceChange(PreferenceChangeEvent pce) {
		// Each recognised key reloads only its own value from the console preferences; unknown
		// keys are ignored.
		if (pce.getKey().equals("jpo")) {
			jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
		}
		else if (pce.getKey().equals("jpso")) {
			jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		}
		else if (pce.getKey().equals("ujpso")) {
			useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
		}
		else if (pce.getKey().equals("sp.change_vinyl_mode")) {
			// wenn der Scratch-Button für AutoDJ verwendet wird, zeigt seine LED nicht den Vinyl-Modus an
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
				sendMidiOut(mo_p1_isVinyl, false);
			}
			else {
				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
				sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
		else if (pce.getKey().equals("use_scratch_button_for_autodj")) {
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
				b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
			else {
				b_autoDJ.removeObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, false);
				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
				sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
	}

	/**
	 * Mit den 3Band Kill-Buttons von Hercules wird ein Ein/Aus Switch umgeschaltet.
	 */
	@Override
	protected void _threeButtons() {

		// Each of the three actions picks the left mixer for player 1 and the right mixer
		// otherwise; mode 0 toggles the EQ kill, mode 1 toggles filter, echo or reverb; only
		// presses (data2 > 64) toggle, and releases and other modes change nothing.
		MidiAction midiAction;

		// high kill
		midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				if (playerId == 1) {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().leftMixer.getHighEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());
						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().leftMixer.getFilterControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
				else {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().rightMixer.getHighEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());
						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().rightMixer.getFilterControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
			}

		};
		am.put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, midiAction);

		// mid kill
		midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				if (playerId == 1) {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().leftMixer.getMidEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());
						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().leftMixer.getEchoControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
				else {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().rightMixer.getMidEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());
						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().rightMixer.getEchoControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
			}

		};
		am.put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, midiAction);

		// low kill
		midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				if (playerId == 1) {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().leftMixer.getLowEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());
						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().leftMixer.getReverbControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
				else {
					if (threeButtonMode == 0) {
						ToggleBase b = MainMixerPanel.getInstance().rightMixer.getLowEqSlider();
						if (data2 > data2CenterValue) {
							b.setSelected(!b.isSelected());

						}
					}
					else
						if (threeButtonMode == 1) {
							ToggleBase b = MainMixerPanel.getInstance().rightMixer.getReverbControl();
							if (data2 > data2CenterValue) {
								b.setSelected(!b.isSelected());
							}
						}
				}
			}

		};
		am.put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, midiAction);

	} // _threeButtons()

	@Override
	protected void createDefaultActions() {

		// Base registrations run first, and this device's handlers are added after them.
		super.createDefaultActions();

		_volumeIncremental();
		_masterVolumePlayer();
		_pflMix();
		_gain();
		_switchSources();
		_panning();
		_sampler();
		_encue();
		_pitchreset();
		_breakAndSpinDown();
		_setFocusToPlayer1();
		_setFocusToPlayer2();
		_manualTalkOver();
		_jogwheel();

		functions();
		switchFunctionMode();
		_cueVDJ_3Buttons();

		// switch LEDs off
		sendMidiOut(mo_p1_source, false);
		sendMidiOut(mo_p2_source, false);

		sendMidiOut(mo_p1_encue, false);
		sendMidiOut(mo_p2_encue, false);
	}

	private void switchFunctionMode() {
		// On each press the player's samplerMode entry flips and is mirrored on that deck's source
		// LED; for example, two presses on deck 2 turn its sampler mode on and then off again.
		final MidiAction heldGuiLoopButtons = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (ms.getData2() > data2CenterValue) {
					// toggle SamplerMode on keypress
					samplerMode.put(playerId, !samplerMode.get(playerId));
					// toggle led on player button
					if (playerId == 1)
						sendMidiOut(mo_p1_source, samplerMode.get(playerId));
					else
						sendMidiOut(mo_p2_source, samplerMode.get(playerId));
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_SWITCH_FUNCTION_MODE, heldGuiLoopButtons);
	}

	private void functions() {
		// Each of the six buttons per deck has an on and an off action; in sampler mode, button n
		// fires sampler slot n for player 1 and slot n+6 for player 2, calling the key-binding
		// action with a null event.
		final MidiAction fm_1_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey).actionPerformed(null);
				}
				else {
					// Fetches whatever action is registered under ACTION_SP_SET_LOOP_IN and
					// forwards the same stroke and player, so loop behaviour follows that
					// registration.
					final MidiAction loopInAction = (MidiAction) ActionMap_HerculesDJConsoleRmx.this.getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
					loopInAction.actionPerformed(ms, playerId);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_ON, fm_1_on);

		// Outside sampler mode the loop buttons do nothing on release; only the sampler slot is
		// switched off.
		final MidiAction fm_1_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey).actionPerformed(null);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_1_OFF, fm_1_off);

		//----------------------------------
		final MidiAction fm_2_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey).actionPerformed(null);
				}
				else {
					// Forwards to the registered loop-out action exactly as button 1 forwards to
					// loop-in.
					final MidiAction loopOutAction = (MidiAction) ActionMap_HerculesDJConsoleRmx.this.getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
					loopOutAction.actionPerformed(ms, playerId);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_ON, fm_2_on);

		final MidiAction fm_2_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey).actionPerformed(null);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_2_OFF, fm_2_off);

		//----------------------------------
		final MidiAction fm_3_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey).actionPerformed(null);
				}
				else {
					// Forwards to the registered loop-activate action with the same stroke and
					// player.
					final MidiAction actLoop = (MidiAction) ActionMap_HerculesDJConsoleRmx.this.getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
					actLoop.actionPerformed(ms, playerId);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_ON, fm_3_on);

		final MidiAction fm_3_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey).actionPerformed(null);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_3_OFF, fm_3_off);

		//----------------------------------
		final MidiAction fm_4_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey).actionPerformed(null);
				}
				else {
					// Buttons 4–6 act as hotcues 0–2: the press time is stored first so the
					// matching release can measure how long the button was held.
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(playerId, 0);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_ON, fm_4_on);

		final MidiAction fm_4_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey).actionPerformed(null);
				}
				else {
					//--- Hotcue erasen
					if ((System.currentTimeMillis() - startTimeCueButtonPressed) > 500) {
						// Reached only after a hold longer than 500 ms; for example, a press at
						// 1000 ms and a release at 1700 ms gives 700 > 500, so hotcue 0 is erased,
						// while a 300 ms tap keeps it.
						_deleteCuePoint(playerId, 0);
					}
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_4_OFF, fm_4_off);

		//----------------------------------
		final MidiAction fm_5_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey).actionPerformed(null);
				}
				else {
					startTimeCueButtonPressed = System.currentTimeMillis();
					// Hotcue index 1 for button 5; the timestamp is shared with the other hotcue
					// buttons.
					_loadOrSaveCuePoint(playerId, 1);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_ON, fm_5_on);

		final MidiAction fm_5_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey).actionPerformed(null);
				}
				else {
					//--- Hotcue erasen
					if ((System.currentTimeMillis() - startTimeCueButtonPressed) > 500) {
						// The same 500 ms hold rule erases hotcue 1.
						_deleteCuePoint(playerId, 1);
					}
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_5_OFF, fm_5_off);

		//----------------------------------
		final MidiAction fm_6_on = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey).actionPerformed(null);
				}
				else {
					startTimeCueButtonPressed = System.currentTimeMillis();
					// Hotcue index 2 for button 6.
					_loadOrSaveCuePoint(playerId, 2);
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_ON, fm_6_on);

		final MidiAction fm_6_off = new MidiAction() {
			public void actionPerformed(MidiStroke ms, int playerId) {
				if (samplerMode.get(playerId)) {
					if (playerId == 1)
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey).actionPerformed(null);
					else
						KeyBindingManager.getInstance().getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey).actionPerformed(null);
				}
				else {
					//--- Hotcue erasen
					if ((System.currentTimeMillis() - startTimeCueButtonPressed) > 500) {
						// The same 500 ms hold rule erases hotcue 2.
						_deleteCuePoint(playerId, 2);
					}
				}
			}
		};
		this.put(HerculesDJConsoleRmx_MidiActions.ACTION_MIDI_FUNCTION_6_OFF, fm_6_off);

	}

	//--------------------------------------------------------- MIDI ACTION BLOCK -------------------------------------------------------------------------------

	private void _volumeIncremental() {
		// Only the direction of data2 matters, not its size: any value below 64 nudges the deck's
		// getFxSlider by +500 and any other by -500, so 1 gives +500 and 127 gives -500.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				VolumeFader volFader = null;
				if (playerId == 1)
					volFader = MainMixerPanel.getInstance().leftMixer.getFxSlider();

				else
					volFader = MainMixerPanel.getInstance().rightMixer.getFxSlider();

				// A missing fader makes the stroke a no-op.
				if (volFader == null)
					return;

				if (data2 < 64) {
					volFader.nudge(500);
				}
				else {
					volFader.nudge(-500);
				}
			}

		};
		this.put(UMMidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, midiAction);
	}

	/**
	 *
	 * MIDI-Stroke eines Reglers liefert immer die Absolutposition und nicht die Änderung zur letzten Position!
	 */
	@Override
	protected void _gain() {
		// The absolute knob position in data2 is passed straight to the deck's normalization knob;
		// player 1 maps to the left mixer and every other id to the right.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				FaderControl knob = null;
				if (playerId == 1)
					knob = MainMixerPanel.getInstance().leftMixer.getNormalizationKnob();
				else
					knob = MainMixerPanel.getInstance().rightMixer.getNormalizationKnob();
				knob.setMidiValue(data2);

			}
		};
		am.put(UMMidiActions.ACTION_MIXER_GAIN, midiAction);
	}

	@Override
	protected void _panning() {
		// One knob drives both send knobs in opposite directions and ignores playerId: data2 0
		// sets left 127 and right 0, 64 sets left 63 and right 64, and 127 sets left 0 and right
		// 127.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				int data2 = midiStroke.getData2();
				MainMixerPanel.getInstance().leftMixer.getSendKnobA().setMidiValue(127 - data2);
				MainMixerPanel.getInstance().rightMixer.getSendKnobA().setMidiValue(data2);
			}
		};
		put(UMMidiActions.ACTION_MIXER_PAN, midiAction);

	}

	@Override
	protected void _encue() {
		// On press only, places the cue at the deck's current playback position; releases are
		// ignored.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				int data2 = midiStroke.getData2();
				if (data2 > data2CenterValue) {
					getSoundPlayerPanel(playerId).cueAtCurrentPosition();
				}
			}

		};
		put(UMMidiActions.ACTION_SP_ENCUE, midiAction);

	}

	protected void _pitchreset() {
		// On press, clicks the deck's bpm control with a zero press time; releases are ignored.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				int data2 = midiStroke.getData2();
				if (data2 > data2CenterValue) {
					SoundPlayer deck = getSoundPlayerPanel(playerId);
					deck.bpmControl.doClick(0);
				}
			}

		};
		am.put(UMMidiActions.ACTION_SP_PITCH_RESET, midiAction);
	}

	protected void _breakAndSpinDown() {
		// Acts on currentSourcePlayer rather than the stroke's playerId: a playing deck gets
		// playTrackAsync on its play button, while a stopped one gets rampUp.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				int data2 = midiStroke.getData2();
				if (data2 > data2CenterValue) {
					if (getSoundPlayerPanel(currentSourcePlayer).player.isPlaying()) {
						// playButton drücken
						getSoundPlayerPanel(currentSourcePlayer).playButton.playTrackAsync();
					}
					else {
						// ansonsten kleiner Motor-Bremsklotz-Effekt
						getSoundPlayerPanel(currentSourcePlayer).playButton.rampUp();
					}
				}
			}

		};
		am.put(UMMidiActions.ACTION_SP_BREAK_AND_SPIN_UP, midiAction);
	}

	private void _setFocusToPlayer1() {
		// Always moves deck 1's table, whatever playerId the stroke carries; only values above 64
		// act.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				if (midiStroke.getData2() > 64) {
					SoundPlayer deck = getSoundPlayerPanel1();
					((AbstractTrackTable) deck.controller.table).moveUp();
				}
			}

		};
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, midiAction);
	}

	private void _setFocusToPlayer2() {
		// Always moves deck 2's table, whatever playerId the stroke carries; only values above 64
		// act.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				if (midiStroke.getData2() > 64) {
					SoundPlayer deck = getSoundPlayerPanel2();
					((AbstractTrackTable) deck.controller.table).moveUp();
				}
			}

		};
		put(UMMidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, midiAction);
	}

	public void _manualTalkOver() {
		// Follows the button state instead of toggling: the fading-mix panel stays selected while
		// data2 > 64 and is deselected on release.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				int data2 = midiStroke.getData2();
				MainMixerPanel.getInstance().crossfader.skinConfig.getFadingMixPanel().setSelected(data2 > data2CenterValue);
			}

		};
		am.put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, midiAction);
	}

	@Override
	protected void _jogwheel() {
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {
				// Raw data2 is turned into a signed step before any mode is chosen.
				int data2   = getValueFromMidiStrokeForJogwheel(midiStroke);
				// While a focus button is held, the wheel is sent as player -1 and the tree
				// expand/collapse on release is cancelled.
				if (jogwheelScrolling) {
					expandOrCollapseTree = false;
					playerId = -1;
				}

				// Mode 0 drives the deck, mode 1 the file archive and mode 2 the playlist; any
				// other mode does nothing except record the direction.
				if (consoleMode == 0) {
					SoundPlayer deck = getSoundPlayerPanel(playerId);
					PlayButton playButton = null;
					if (deck != null)
						playButton = deck.playButton;

					// With the constructor's setJogwheelTouchable(false), vinyl mode scratches
					// every time until touchability is enabled elsewhere.
					if (SystemPreferences.getInstance().isVinylMode()) {

						// hier wird ueberprueft, ob das Touch-Jogwheel gedrückt wird
						if (isJogwheelTouchable()) {
							if (jogwheelPressed.get(playerId) || playButton==null || playButton.state==2 || playButton.state==0)
								jogwheelForScratching(playerId, data2);
							else
								jogwheelForPitching(playerId, data2);
						}
						else {
							jogwheelForScratching(playerId, data2);
						}

					}
					else if (deck != null) {
						// Outside vinyl mode, a playing deck that is not frame-searching and whose
						// wheel is untouched gets pitch bend; every other case frame-searches.
						if (deck.player.isPlaying() && !deck.player.frameSearching && (isJogwheelTouchable() == false || jogwheelPressed.get(playerId) == false)) {
							jogwheelForPitching(playerId, data2);
						}
						else {
							jogwheelForFrameSearching(playerId, data2);
						}
					}
					else {
						// Without a deck, as with the -1 used during scrolling, the step still
						// goes to pitching with that id.
						jogwheelForPitching(playerId, data2);
					}
				}
				else if (consoleMode == 1) {
					jogwheelForFAMode(playerId, data2);
				}
				else if (consoleMode == 2) {
					jogwheelForPlaylistMode(playerId, data2);
				}

				// Stores this event's direction so the next event can compare against it.
				jogwheelLastDirection = currentJogwheelDirection;
			}

		};
		put(UMMidiActions.ACTION_SP_JOGWHEEL, midiAction);
	}

	// -------------------------------------------- JOGWHEEL-----------------------------------------------------------------------------
	/**
	 * Für die Werte 00-63 gilt ein +, für die Werte 64-127 die Formel v-128
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke midiStroke) {
		// For example, 5 stays 5, 127 becomes -1 and 64 becomes -64, so clockwise and
		// counter-clockwise ticks arrive as small positive and negative steps.
		int data2   = midiStroke.getData2();
		int result  = data2;
		if (data2 < 64) {
			result = data2;
		}
		else {
			result = -1 * (128 - data2);
		}
		return result;
	}

	@Override
	protected void _setFocusToFATree() {
		// Focus moves to the group tree on both press and release; a press switches the wheel to
		// file-archive scrolling, and a release restores the preferred console mode and opens or
		// closes the selected group only if the wheel was not turned in between.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				// Fokus auf Baum setzen
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
						ControlFocusPolicy.getInstance().focusComponent(tree);
					}
				});

				if (midiStroke.getData2() >= data2PressedValue) {
					// Jogwheel fuer Scrolling aktivieren
					jogwheelScrolling       = true;
					expandOrCollapseTree    = true;
					consoleMode             = 1;
				}
				else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();

					if (expandOrCollapseTree) openOrCloseSelectedFileArchiveGroup();
				}
			}

		};
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, midiAction);
	}

	@Override
	protected void _setFocusToFATable() {
		// Selects row 0 when nothing is selected and rows exist, then focuses the table; the
		// press/release switching of jogwheel and console mode matches the tree button but has no
		// expand step.
		MidiAction midiAction = new MidiAction() {
			public void actionPerformed(MidiStroke midiStroke, int playerId) {

				// Fokus auf die Tabelle setzen, Zeile wählen
				SwingInvoker.runOnEdt(new Runnable() {
					public void run() {
						FileArchiveTable tableLeft = FileArchivePanel.getInstance().getFileArchiveTable();
						// An empty table or one with a selection keeps its selection as it is.
						if (tableLeft.getSelectedRow()<0 && tableLeft.getRowCount() > 0) {
							((SearchTable) tableLeft).selectRow(0);
						}
						ControlFocusPolicy.getInstance().focusComponent(tableLeft);
					}
				});

				if (midiStroke.getData2() >= data2PressedValue) {
					// Jogwheel fuer Scrolling aktivieren
					jogwheelScrolling   = true;
					consoleMode         = 1;
				}
				else {
					jogwheelScrolling   = false;
					consoleMode         = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}

			}

		};
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, midiAction);
	}

} //class
