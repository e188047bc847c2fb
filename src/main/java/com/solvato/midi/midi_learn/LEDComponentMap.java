/*
 * Mirrors the state of on-screen DJ controls onto the LEDs of a MIDI controller by turning each
 * state change into an outgoing LED message. The constructor attaches listeners to GUI buttons,
 * the special-effects manager, the player event dispatcher and the system preferences. It picks
 * per-deck controls or deck-independent controls from the playerID it is given. Each listener
 * chooses an ON or OFF LED id and passes it to sendMessageOut, which forwards it to
 * LEDComponentsListenersManager. Alongside, the class fills a map from LED id to the matching
 * component and keeps beat and loop-range flags, so callers can query what an LED shows. Cue-point
 * and loop-range LEDs have no component; they are refreshed from the loaded file's metadata when
 * player events arrive.
 */
package com.solvato.midi.midi_learn;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.midi.midi_learn.util.PlayerBeatController;
import com.solvato.midi.midi_learn.util.PlayerBeatListener;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.Timer;

import solvato.EqualizerPanel;
import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.CheckboxControl;
import solvato.CheckboxListener;
import solvato.OnOffState;
import solvato.Player;
import solvato.PlayerRegistry;
import solvato.ToolSwitchPanel;
import solvato.MainFrame;
import solvato.PrioException;
import solvato.ControlId;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlaybackEngine;
import solvato.WaveformPanel;
import solvato.BeatGridLayer;
import solvato.CueButton;
import solvato.CueStartButton;
import solvato.DjModeButton;
import solvato.LoopBeatButton;
import solvato.LoopInButton;
import solvato.LoopOutButton;
import solvato.PitchBendDownButton;
import solvato.PitchBendUpButton;
import solvato.PitchSwitch;
import solvato.PitchValueDownButton;
import solvato.PitchValueUpButton;
import solvato.PlayButton;
import solvato.SyncButton;
import solvato.AutoDjButton;
import solvato.MasterSyncButton;
import solvato.NextButton;
import solvato.DualPlayerController;
import solvato.PlayerStateListener;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.FadingPanel;
import solvato.KaraokeSinger;
import solvato.PlaylistPanel;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.WidgetRegistry;
import solvato.PreviewPlayerPanel;
import solvato.MixRecordingPanel;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.TalkOverButton;
import solvato.CrossfadeLeftButton;
import solvato.CrossfadeResetButton;
import solvato.CrossfadeRightButton;
import solvato.CutoffButton;
import solvato.EqKillButton;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.AGCContainer;
import solvato.SamplePlayerWidget;
import solvato.SamplePlayerWidgetPanel;
import solvato.SpecialFxManager;
import solvato.SpecialFxListener;
import solvato.EffectButtons;
import solvato.FadingControlPanel;
import solvato.FlangerButton;
import solvato.MonitorButton;
import solvato.MuteButton;
import solvato.FxResonanceToggle;
import solvato.SkinnedButton;
import solvato.ToggleBase;
import solvato.WaitListWidget;
import solvato.MainWaveformPanel;

/**
 * One instance serves one deck, or the global controls when built with -1. It listens both to
 * preference changes, for the pitch-range LEDs, and to player events, for the cue and loop LEDs.
 * All other updates come from the listeners that the constructor attaches to individual widgets.
 */
public class LEDComponentMap implements PreferenceChangeListener,
		PlayerStateListener {

	/**
	 * Maps each LED id to the component whose state drives that LED. The ON id and the OFF id of a
	 * control both point to the same component, so a lookup by either id finds it. Only the setup
	 * methods fill the map, and the getter hands out this same instance.
	 */
	private HashMap<String, Player> ledComponentMap = new HashMap<String, Player>();

	/**
	 * Deck number this map belongs to, with -1 for the deck-independent map. It is the default
	 * player argument of sendMessageOut, it selects the widgets in the setup methods, and it
	 * filters incoming player events and preference keys.
	 */
	private int playerID;

	/**
	 * Cached deck panel, filled lazily by getSoundPlayerPanel on first use and kept from then on.
	 */
	private SoundPlayer soundPlayerPanel;

	/**
	 * Swing timer that polls the deck's output level. It is created at most once per instance, by
	 * _playerLevel.
	 */
	private Timer levelTimer;

	/**
	 * Last reported on/off state of each beat-tick LED, written by the beat listener and read by
	 * getBeatOnOff. Index 0 holds the general beat tick and indices 1 to 4 hold the numbered ticks
	 * 1 to 4. All entries start as false.
	 */
	public boolean[] beatOnOff = new boolean[5];

	/**
	 * Last reported state of each loop-range LED, indexed first by the player id passed to
	 * refreshLoopLED and then by loop index 0 to 7. The array is 99 by 32, so any player id from 0
	 * to 98 fits; -1 would fail. All entries start as false until a file is loaded.
	 */
	private boolean[][] loopRangeOnOff = new boolean[11 * 9][8 * 4];

	/**
	 * Registers this instance for player events and preference changes, then wires up the controls
	 * that belong to its scope. Registration happens before wiring, so events that arrive during
	 * setup already reach playerStateChanged and preferenceChange.
	 */
	public LEDComponentMap(int playerID) {
		this.playerID = playerID;

		// A PrioException from registration is only printed. Construction goes on, but this map
		// then gets no player events, so its cue and loop LEDs are never refreshed from events.
		try {
			PlayerEventDispatcher.getInstance().addListener(this,
					playerID + 778, false);
		} catch (PrioException e) {
			e.printStackTrace();
		}
		// Lets preferenceChange update the pitch-range LEDs whenever the key "audio.pitch_range."
		// followed by this deck's id changes.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

		// -1 stands for the map of the deck-independent controls
		if (playerID != -1) {
			// Deck-only setup. Each call looks up its own widgets, attaches a listener and records
			// the LED ids in ledComponentMap. None of the calls depends on another having run
			// first.
			_play();
			_cue();
			_cueplay();
			_loop();
			_sync();
			_pitch();
			_timePitch();
			_switchSingleContinious();
			_playerLevel();
			_beattick();
			_specialFX();
		}

		// These four run for every map, the global one included, and each uses playerID to pick
		// its widgets. _monitorMute does nothing unless playerID is 1 or 2.
		_eq();
		_fx();
		_monitorMute();
		_sampler();

		// Global controls are wired only on the deck-independent map, so two deck maps never
		// attach duplicate listeners to the shared widgets.
		if (playerID == -1) {
			_switchPartyDJMode();
			_crossfader();
			_talkover();
			_masterSync();
			_autoDJ_Next();
			_master();
			_recording();
			_switchMode();
			_switchView();
			_previewPlayer();
		}

	}

	/**
	 * Sends the GENERAL_MODE LED ids for the archive, mixer, master and inputs checkboxes of the
	 * tool switch panel. Only STATE_ON and STATE_OFF send anything; any other checkbox state stays
	 * silent. None of these LEDs is entered in ledComponentMap, so a lookup by these ids finds no
	 * component.
	 */
	private void _switchView() {
		ToolSwitchPanel switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.archiveButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_ARCHIVE_OFF.id,
							playerID);
				}

			}
		});
		// The panel is fetched again from the singleton and is the same instance as before; each
		// checkbox gets its own listener with its own pair of ids.
		switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.mixerButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_MIXER_OFF.id,
							playerID);
				}

			}
		});
		switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.masterButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_MASTER_OFF.id,
							playerID);
				}

			}
		});
		switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.inputsButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_MODE_INPUTS_OFF.id,
							playerID);
				}

			}
		});

	}

	/**
	 * Sends the GENERAL_VIEW LED ids for the waitlist and playlists checkboxes. As in _switchView,
	 * only STATE_ON and STATE_OFF send a message, and nothing is added to ledComponentMap.
	 */
	private void _switchMode() {
		ToolSwitchPanel switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.waitlistButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_VIEW_WAITLIST_OFF.id,
							playerID);
				}

			}
		});

		switchPanel = ToolSwitchPanel.getInstance();
		switchPanel.playlistsButton.addListener(new CheckboxListener() {
			@Override
			public void checkboxModeChanged(CheckboxControl control,
					OnOffState state) {
				if (state.equals(OnOffState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_ON.id,
							playerID);
				} else if (state.equals(OnOffState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_GENERAL_VIEW_2PLAYLIST_OFF.id,
							playerID);
				}

			}
		});
	}

	/**
	 * Wires the talk-over button, which is reached through the crossfader's skin configuration, to
	 * the talk-over LED. States other than ON and OFF send nothing.
	 */
	private void _talkover() {
		MainMixerPanel mixer = MainMixerPanel.getInstance();
		CrossfaderPanel crossfader = mixer.crossfader;
		TalkOverButton slider = crossfader.skinConfig.getFadingMixPanel();
		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id,
							playerID);
				}

			}
		});

		// Both ids point to the same button, so a query by either id resolves to the talk-over
		// control.
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_TALK_OVER_OFF.id,
				slider);

	}

	/**
	 * The master-sync button is looked up in PlayerRegistry by its action name, and the result is
	 * cast. If the registry returns a component of another type, a ClassCastException ends
	 * construction of the global map.
	 */
	private void _masterSync() {
		MasterSyncButton slider = (MasterSyncButton) PlayerRegistry
				.getInstance().getPlayer(
						ControlId.MIXER_BUTTON_MASTER_SYNC.actionName);
		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_ON.id,
				slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_MIXER_MASTER_SYNC_OFF.id,
				slider);
	}

	/**
	 * Returns the OnOff state of the specific beat
	 * 
	 * @param beat
	 *            LED id of the beat tick
	 */
	public boolean getBeatOnOff(String beat) {
		// The ON and OFF id of each tick share one flag, so either id reports the last state that
		// was sent. For example, OUT_SP_BEATTICK_3_OFF returns beatOnOff[3] even when that flag is
		// true. The unnumbered tick maps to index 0.
		if (LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id.equals(beat)
				|| LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id.equals(beat)) {
			return beatOnOff[1];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id.equals(beat)
				|| LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id.equals(beat)) {
			return beatOnOff[2];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id.equals(beat)
				|| LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id.equals(beat)) {
			return beatOnOff[3];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id.equals(beat)
				|| LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id.equals(beat)) {
			return beatOnOff[4];
		} else if (LEDComponentsEnum.OUT_SP_BEATTICK_ON.id.equals(beat)
				|| LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id.equals(beat)) {
			return beatOnOff[0];
		}
		// Any id that is not a beat-tick id reports false.
		return false;
	}

	/**
	 * Drives the five beat-tick LEDs from the beat grid of this deck's waveform channel. The
	 * channel is taken by playerID and cast to BeatGridLayer, so this runs only for real decks, as
	 * the constructor ensures.
	 */
	private void _beattick() {
		MainWaveformPanel panel3 = MainWaveformPanel.getInstance();
		WaveformPanel panel = panel3.waveformView;
		BeatGridLayer grid = (BeatGridLayer) panel.waveform
				.channelAt(playerID);
		PlayerBeatController controller = new PlayerBeatController(grid);
		// The controller reports a beat number from 0 to 4 with an on or off flag. The listener
		// stores the flag first and then sends the matching ON or OFF id.
		controller.addBeatTickListener(new PlayerBeatListener() {

			@Override
			public void beatTicked(int beat, boolean on) {
				// The store comes before the switch, so a beat outside 0 to 4 throws
				// ArrayIndexOutOfBoundsException and sends nothing. A value that is in range
				// always has a matching case below.
				beatOnOff[beat] = on;
				switch (beat) {
				case 0:
					sendMessageOut(on ? LEDComponentsEnum.OUT_SP_BEATTICK_ON.id
							: LEDComponentsEnum.OUT_SP_BEATTICK_OFF.id,
							playerID);
					break;
				case 1:
					sendMessageOut(
							on ? LEDComponentsEnum.OUT_SP_BEATTICK_1_ON.id
									: LEDComponentsEnum.OUT_SP_BEATTICK_1_OFF.id,
							playerID);
					break;
				case 2:
					sendMessageOut(
							on ? LEDComponentsEnum.OUT_SP_BEATTICK_2_ON.id
									: LEDComponentsEnum.OUT_SP_BEATTICK_2_OFF.id,
							playerID);
					break;
				case 3:
					sendMessageOut(
							on ? LEDComponentsEnum.OUT_SP_BEATTICK_3_ON.id
									: LEDComponentsEnum.OUT_SP_BEATTICK_3_OFF.id,
							playerID);
					break;
				case 4:
					sendMessageOut(
							on ? LEDComponentsEnum.OUT_SP_BEATTICK_4_ON.id
									: LEDComponentsEnum.OUT_SP_BEATTICK_4_OFF.id,
							playerID);
					break;
				}
			}
		});

	}

	/**
	 * Connects the five special-effect buttons of this deck, spin forward, spin backward, brake,
	 * reverse and beat grid, to their LEDs. Each listener registers globally with SpecialFxManager
	 * and watches only its own pair of modes: 1 and 2, 3 and 4, 5 and 6, 7 and 8, 9 and 10.
	 */
	private void _specialFX() {
		// Each effect reports an odd mode when switched on and the following
		// even mode when switched off.

		// SPIN FORWARD
		EffectButtons.SpinFxControl spinForward = WidgetRegistry.getInstance().specialFxPanel.fxPanel
				.getSpinForwardButton(playerID);
		// The message goes to the fxUnit reported by the manager, not to this map's playerID, so
		// the LED that lights is the one for the deck the effect ran on. Modes belonging to other
		// effects are ignored here.
		SpecialFxListener spinForwardListener = new SpecialFxListener() {
			@Override
			public void specialFXModeChanged(int mode, int fxUnit) {
				if (mode == 1) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id,
							fxUnit);
				} else if (mode == 2) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id,
							fxUnit);
				}
			}
		};
		// Listeners are added to a single shared manager and are never removed. Every deck map
		// that runs _specialFX adds its own set of five.
		SpecialFxManager.getInstance().addListener(spinForwardListener);
		// The button comes from this deck, while the listener above reacts to any fxUnit; the map
		// entry ties the LED ids to this deck's button.
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_ON.id,
				spinForward);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_FORWARD_OFF.id,
				spinForward);

		// SPIN BACKWARD
		EffectButtons.SpinFxControl spinBackward = WidgetRegistry.getInstance().specialFxPanel.fxPanel
				.getSpinBackwardButton(playerID);
		SpecialFxListener spinBackwardListener = new SpecialFxListener() {
			@Override
			public void specialFXModeChanged(int mode, int fxUnit) {
				if (mode == 3) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id,
							fxUnit);
				} else if (mode == 4) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id,
							fxUnit);
				}
			}
		};
		SpecialFxManager.getInstance().addListener(spinBackwardListener);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_ON.id,
				spinBackward);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SPECIAL_FX_SPIN_BACKWARD_OFF.id,
				spinBackward);

		// BRAKE
		EffectButtons.EffectFxControl brake = WidgetRegistry.getInstance().specialFxPanel.fxPanel
				.getBrakeButton(playerID);
		SpecialFxListener brakeListener = new SpecialFxListener() {
			@Override
			public void specialFXModeChanged(int mode, int fxUnit) {
				if (mode == 5) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id,
							fxUnit);
				} else if (mode == 6) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id,
							fxUnit);
				}
			}
		};
		SpecialFxManager.getInstance().addListener(brakeListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_ON.id,
				brake);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BRAKE_OFF.id,
				brake);

		// REVERSE
		EffectButtons.EffectFxControl reverse = WidgetRegistry.getInstance().specialFxPanel.fxPanel
				.getReverseButton(playerID);
		SpecialFxListener reverseListener = new SpecialFxListener() {
			@Override
			public void specialFXModeChanged(int mode, int fxUnit) {
				if (mode == 7) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id,
							fxUnit);
				} else if (mode == 8) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id,
							fxUnit);
				}
			}
		};
		SpecialFxManager.getInstance().addListener(reverseListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_ON.id,
				reverse);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_REVERSE_OFF.id,
				reverse);

		// BEATGRID
		EffectButtons.SpinFxControl beatGrid = WidgetRegistry.getInstance().specialFxPanel.fxPanel
				.getBeatGridButton(playerID);
		SpecialFxListener beatGridListener = new SpecialFxListener() {
			@Override
			public void specialFXModeChanged(int mode, int fxUnit) {
				if (mode == 9) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id,
							fxUnit);
				} else if (mode == 10) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id,
							fxUnit);
				}
			}
		};
		SpecialFxManager.getInstance().addListener(beatGridListener);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_ON.id,
				beatGrid);
		ledComponentMap.put(LEDComponentsEnum.OUT_SPECIAL_FX_BEATGRID_OFF.id,
				beatGrid);
	}

	/**
	 * Starts a timer that turns the deck engine's output level into one of eleven level LEDs and
	 * sends only when the bucket changes. The NativePlayer is cast to PlaybackEngine on every
	 * tick, so a non-engine player fails inside the timer callback and not here.
	 */
	private void _playerLevel() {
		SoundPlayer player = DualPlayerController.getInstance().getPlayer(
				playerID);
		final NativePlayer np = player.player;
		// The null check keeps a second call from creating a second timer; start is still called
		// on the existing one.
		if (levelTimer == null) {
			// Swing Timer delays are in milliseconds, so the level is polled about ten times a
			// second, on the event dispatch thread.
			levelTimer = new Timer(99, new ActionListener() {
				// Starts at -1, which no computed level can equal, so the first tick always sends
				// a level LED.
				int oldLevel = -1;

				public void actionPerformed(ActionEvent e) {
					// Only the first int of the level buffer is read.
					IntBuffer waveform = ((PlaybackEngine) np).getLevels();
					int level = 0;
					// Values up to 1000 leave level at 0. Above that, the excess is scaled to 0 to
					// 10 by multiplying by 10 and dividing by 13125, with truncation. For example,
					// 7000 gives 6000 * 10 / 13125 = 4, which sends OUT_SP_LEVEL_40, and 14125 or
					// more is clamped to 10, which sends OUT_SP_LEVEL_100.
					int highestLevelLR = waveform.get(0) - 1000;
					if (highestLevelLR > 0) {
						level = Math.max(0, highestLevelLR * 10 / 13125);
						level = Math.min(10, level);
					}
					// Only changes are sent, so a steady level costs no MIDI traffic; a jump from
					// 4 to 7 sends one message, for LEVEL_70.
					if (level != oldLevel) {
						switch (level) {
						case 0:
							sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id,
									playerID);
							break;
						case 1:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_10.id,
									playerID);
							break;
						case 2:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_20.id,
									playerID);
							break;
						case 3:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_30.id,
									playerID);
							break;
						case 4:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_40.id,
									playerID);
							break;
						case 5:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_50.id,
									playerID);
							break;
						case 6:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_60.id,
									playerID);
							break;
						case 7:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_70.id,
									playerID);
							break;
						case 8:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_80.id,
									playerID);
							break;
						case 9:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_90.id,
									playerID);
							break;
						case 10:
							sendMessageOut(
									LEDComponentsEnum.OUT_SP_LEVEL_100.id,
									playerID);
							break;
						// After the clamping above, level is always in 0 to 10, so this branch is
						// never reached by the computed value.
						default:
							sendMessageOut(LEDComponentsEnum.OUT_SP_LEVEL_0.id,
									playerID);
							break;
						}
					}
					// Remembered after every tick, whether or not a message went out.
					oldLevel = level;
				}
			});
		}
		// Started at the end of construction and never stopped in this class.
		levelTimer.start();
	}

	/**
	 * Global only. Connects the toggle of the wait-list widget to the party-DJ-mode LED; only ON
	 * and OFF states send.
	 */
	private void _switchPartyDJMode() {
		final WidgetRegistry registry = WidgetRegistry.getInstance();
		final WaitListWidget waitlist = registry.waitListWidget;
		DjModeButton slider = waitlist.toggleButton;
		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_ON.id, slider);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_TABLES_SWITCH_PARTY_DJ_MODE_OFF.id,
						slider);
	}

	/**
	 * Connects the single-tracks toggle of the deck's playlist controller to its LED. Only ON and
	 * OFF states send, and both ids map to the toggle.
	 */
	private void _switchSingleContinious() {
		SoundPlayer player = getSoundPlayerPanel();
		PlaylistPanel playlist = player.controller;
		PlayerItemListener slider = playlist.singleTracksToggle;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_ON.id,
				slider);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_TABLES_SWITCH_SINGLE_TRACKS_OFF.id,
				slider);
	}

	/**
	 * The preview player has no button state to listen to, so this listens to player events of
	 * type 24 and reads playState from the PreviewPlayerPanel singleton.
	 */
	private void _previewPlayer() {
		try {
			// Registered with priority 0 and the flag true, unlike the constructor's own
			// registration. A PrioException is only printed and leaves the preview LEDs without
			// updates.
			PlayerEventDispatcher.getInstance().addListener(
					new PlayerStateListener() {
						@Override
						public void playerStateChanged(PlayerEvent event) {
							// 24: state of the preview player changed
							if (event.type == 24) {
								PreviewPlayerPanel ppp = PreviewPlayerPanel
										.getInstance();
								// A playState of 1 lights the PLAY LED; every other value sends
								// STOP.
								if (ppp.playState == 1) {
									sendMessageOut(
											LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id,
											playerID);
								} else {
									sendMessageOut(
											LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id,
											playerID);
								}
							}
						}

						@Override
						public void playerStateChangedNew(
								SearchListener audioEvent) {
						}
					}, 0, true);
		} catch (PrioException e) {
			e.printStackTrace();
		}

		// Both preview ids point to the play/stop button, which is looked up in PlayerRegistry and
		// cast to SkinnedButton.
		SkinnedButton slider = (SkinnedButton) PlayerRegistry.getInstance().getPlayer(ControlId.GENERAL_BUTTON_PREVIEWPLAYER_PLAY_STOP.actionName);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_PLAY.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_TABLES_PREVIEWPLAYER_STOP.id, slider);
	}

	/**
	 * Connects the deck's cue button field to the CUEPLAY LED. ON and OFF send; other states are
	 * ignored.
	 */
	private void _cueplay() {
		SoundPlayer player = getSoundPlayerPanel();
		CueStartButton slider = player.cueButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUEPLAY_OFF.id, slider);

	}

	/**
	 * Global only. Connects the record button of the panel held in MasterEffectsPanel's
	 * equalizerPanel field to the recording LED. Any state other than ON sends the OFF id.
	 */
	private void _recording() {
		MasterEffectsPanel masterEffect = MasterEffectsPanel.getInstance();
		MixRecordingPanel recording = masterEffect.equalizerPanel;
		SkinnedButton slider = recording.recordButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_ON.id, slider);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MASTER_RECORDING_ON_OFF_OFF.id, slider);

	}

	/**
	 * Wires four deck buttons in turn: pitch bend up, pitch bend down, pitch value up and pitch
	 * value down. Each listener sends ON for STATE_ON and OFF for every other state, and both ids
	 * of a pair point to the same button.
	 */
	private void _pitch() {
		SoundPlayer player = getSoundPlayerPanel();
		PitchBendUpButton slider = player.pitchDial;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_UP_OFF.id,
				slider);

		// getSoundPlayerPanel returns the cached panel, so re-reading it gives the same deck each
		// time.
		player = getSoundPlayerPanel();
		PitchBendDownButton slider2 = player.pitchSlider;

		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_ON.id,
				slider2);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHBEND_DOWN_OFF.id,
				slider2);

		player = getSoundPlayerPanel();
		PitchValueUpButton keyControl = player.keyControl;

		keyControl.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_ON.id,
				keyControl);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_UP_OFF.id,
				keyControl);

		player = getSoundPlayerPanel();
		PitchValueDownButton tempoControl = player.tempoSlider;

		tempoControl.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_ON.id,
				tempoControl);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PITCHVALUE_DOWN_OFF.id,
				tempoControl);

	}

	/**
	 * Connects the deck's sync control to the sync LED; any state other than ON sends OFF.
	 */
	private void _sync() {
		SoundPlayer player = getSoundPlayerPanel();
		SyncButton slider = player.syncControl;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_ON.id,
							playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_SP_SYNC_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SYNC_OFF.id, slider);

	}

	/**
	 * Wires loop in, loop out and loop activate for this deck. Loop activate is taken from the
	 * panel's cueSetButton field. Each sends ON only for STATE_ON and OFF otherwise.
	 */
	private void _loop() {
		SoundPlayer player = getSoundPlayerPanel();
		LoopInButton slider = player.loopInButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id,
							playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_ON.id, slider);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_SP_SET_LOOP_IN_OFF.id, slider);

		player = getSoundPlayerPanel();
		LoopOutButton slider2 = player.loopOutButton;

		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_ON.id,
				slider2);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_OUT_OFF.id,
				slider2);

		player = getSoundPlayerPanel();
		LoopBeatButton loopBeat = player.cueSetButton;

		loopBeat.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_ON.id,
				loopBeat);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SET_LOOP_ACTIVATE_OFF.id,
				loopBeat);

	}

	/**
	 * Global only. Wires the master EQ link toggle, the master mute and the AGC toggle. EQ and AGC
	 * are skipped when their panels are null, which also leaves their ids out of ledComponentMap;
	 * mute is always wired.
	 */
	private void _master() {
		MasterEffectsPanel master = MasterEffectsPanel.getInstance();
		EqualizerPanel checkBox = master.effectsContainer;
		// the equalizer and the AGC exist only with native feature 9 (MasterEffectsPanel)
		if (checkBox != null) {
		ToggleBase slider = checkBox.linkCheckBox;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_ON.id,
				slider);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_MASTER_EQ_ON_OFF_OFF.id, slider);
		}

		// The master mute is reached through the volume panel without a null check, so a missing
		// volume panel fails construction here.
		master = MasterEffectsPanel.getInstance();
		MasterVolumeGainPanel slider2 = master.volumePanel;
		SkinnedButton slider3 = slider2.muteButton;

		slider3.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id,
							playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_ON.id, slider3);
		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_MUTE_OFF.id, slider3);

		// A null fxPanel skips the AGC LED entirely, with no listener and no map entry.
		master = MasterEffectsPanel.getInstance();
		AGCContainer panel = master.fxPanel;
		if (panel != null) {
		ToggleBase slider4 = panel.toggle;

		slider4.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_ON.id,
				slider4);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_MASTER_AGC_ON_OFF_OFF.id, slider4);
		}

	}

	/**
	 * Connects the deck's pitch/time switch, the panel's syncMode field, to the SWITCH_PITCH_TIME
	 * LED; any state other than ON sends OFF.
	 */
	private void _timePitch() {
		SoundPlayer player = getSoundPlayerPanel();
		PitchSwitch slider = player.syncMode;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {

				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap
				.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_SWITCH_PITCH_TIME_OFF.id,
				slider);

	}

	/**
	 * Global only. Wires the auto-DJ button and the fade-to-next button, both reached through the
	 * crossfader's skin configuration. Each sends ON for STATE_ON and OFF for anything else.
	 */
	private void _autoDJ_Next() {
		MainMixerPanel mixer = MainMixerPanel.getInstance();
		CrossfaderPanel crossfader = mixer.crossfader;
		AutoDjButton slider = crossfader.skinConfig.getAutomix();
		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_ON.id,
							playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_AUTODJ_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_AUTODJ_OFF.id, slider);

		mixer = MainMixerPanel.getInstance();
		crossfader = mixer.crossfader;
		// The crossfader is fetched again from the same singleton, so slider2 comes from the same
		// skin configuration as the auto-DJ button.
		NextButton slider2 = crossfader.skinConfig.getFaderPanel();
		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_ON.id,
				slider2);
		ledComponentMap.put(LEDComponentsEnum.OUT_FADE_NEXT_BUTTON_OFF.id,
				slider2);

	}

	/**
	 * Runs for every map. Wires the sampler's preview button and its first sixteen slot buttons to
	 * the SAMPLEPLAYER LEDs. Every message carries this map's playerID, even though the sampler
	 * widget is one shared instance.
	 */
	private void _sampler() {
		final WidgetRegistry widgetRegistry = WidgetRegistry.getInstance();
		final SamplePlayerWidgetPanel samplerWidget = widgetRegistry.mixerWidget;
		SkinnedButton slider = samplerWidget.previewButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_ON.id, slider);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_PREVIEWBUTTON_OFF.id,
						slider);

		// The slot array must hold at least sixteen buttons; indices 0 to 15 are read below, and a
		// shorter array throws ArrayIndexOutOfBoundsException during construction.
		SamplePlayerWidget.SampleSlotButton slotButtons[] = samplerWidget.controls.slotButtons;
		// Array index 0 is the first slot, so it sends the SLOT1 ids; in general, index n sends
		// SLOT n+1.
		slider = slotButtons[0];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_ON.id, slider);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT1_OFF.id,
						slider);

		// Reusing the one variable is safe because each anonymous listener sends fixed ids and
		// never reads the variable.
		slider = slotButtons[1];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT2_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id,
						slider);
		
		slider = slotButtons[2];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT3_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id,
						slider);
		
		slider = slotButtons[3];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT4_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id,
						slider);
		
		slider = slotButtons[4];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT5_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id,
						slider);
		
		slider = slotButtons[5];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT6_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id,
						slider);
		
		slider = slotButtons[6];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT7_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id,
						slider);
		
		slider = slotButtons[7];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT8_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id,
						slider);
		
		slider = slotButtons[8];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT9_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id,
						slider);
		
		slider = slotButtons[9];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT10_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id,
						slider);
		
		slider = slotButtons[10];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT11_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id,
						slider);
		
		slider = slotButtons[11];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT12_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id,
						slider);
		
		slider = slotButtons[12];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT13_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id,
						slider);
		
		slider = slotButtons[13];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT14_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id,
						slider);
		
		slider = slotButtons[14];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT15_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id,
						slider);
		
		slider = slotButtons[15];

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_SAMPLEPLAYER_SLOT16_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id, slider);
		ledComponentMap
				.put(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id,
						slider);
		
	}

	/**
	 * Global only. Wires the three crossfader jump buttons, right, left and center, to their LEDs.
	 * Each sends ON for STATE_ON and OFF for any other state.
	 */
	private void _crossfader() {
		final WidgetRegistry widgetRegistry = WidgetRegistry.getInstance();
		final FadingPanel fadingPanel = widgetRegistry.fadingPanel;
		final FadingControlPanel controls = fadingPanel.fadingControl;
		CrossfadeRightButton slider = controls.cfRightButton;
		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_ON.id,
				slider);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_RIGHT_OFF.id,
				slider);

		// The registry lookups are repeated for each button but resolve to the same singleton and
		// fading control.
		final WidgetRegistry widgetRegistry2 = WidgetRegistry.getInstance();
		final FadingPanel fadingPanel2 = widgetRegistry2.fadingPanel;
		final FadingControlPanel controls2 = fadingPanel2.fadingControl;
		CrossfadeLeftButton slider2 = controls2.cfLeftButton;
		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_ON.id,
				slider2);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_LEFT_OFF.id,
				slider2);

		final WidgetRegistry widgetRegistry3 = WidgetRegistry.getInstance();
		final FadingPanel fadingPanel3 = widgetRegistry3.fadingPanel;
		final FadingControlPanel controls3 = fadingPanel3.fadingControl;
		CrossfadeResetButton slider3 = controls3.cfMiddleButton;
		slider3.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id,
							playerID);
				}

			}
		});
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_ON.id,
				slider3);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_MOVE_CROSSFADER_TO_CENTER_OFF.id,
				slider3);

	}

	/**
	 * Monitor and mute buttons exist per deck only for decks 1 and 2, which use the left and right
	 * widgets of the crossfader. For any other playerID, -1 included, neither button is wired or
	 * mapped.
	 */
	private void _monitorMute() {
		MonitorButton slider = null;
		// Deck 1 takes the left monitor widget and deck 2 the right one; the listener sends ON for
		// STATE_ON and OFF otherwise.
		if (playerID == 1) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel crossfader = mixerPanel.crossfader;
			slider = crossfader.leftCrossfadeSlider;
		} else if (playerID == 2) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel crossfader = mixerPanel.crossfader;
			slider = crossfader.rightCrossfadeSlider;
		}
		// Null here means this map is not deck 1 or 2, so the listener and both map entries are
		// skipped.
		if (slider != null) {
			slider.addObservableButtonListener(new ButtonListener() {

				public void buttonModeChanged(ObservableButton control,
						ButtonState state) {

					if (state.equals(ButtonState.STATE_ON)) {

						sendMessageOut(
								LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id,
								playerID);
					} else {
						sendMessageOut(
								LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id,
								playerID);
					}

				}
			});

			ledComponentMap.put(
					LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_ON.id,
					slider);
			ledComponentMap.put(
					LEDComponentsEnum.OUT_MIXER_MONITORBUTTON_PLAYER_OFF.id,
					slider);
		}

		// Same selection as above for the mute buttons, using the left and right crossfade knobs.
		MuteButton slider2 = null;
		if (playerID == 1) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel crossfader = mixerPanel.crossfader;
			slider2 = crossfader.leftCrossfadeKnob;
		} else if (playerID == 2) {
			MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
			CrossfaderPanel crossfader = mixerPanel.crossfader;
			slider2 = crossfader.rightCrossfadeKnob;
		}

		if (slider2 != null) {
			slider2.addObservableButtonListener(new ButtonListener() {

				public void buttonModeChanged(ObservableButton control,
						ButtonState state) {

					if (state.equals(ButtonState.STATE_ON)) {

						sendMessageOut(
								LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id,
								playerID);
					} else {
						sendMessageOut(
								LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id,
								playerID);
					}

				}
			});

			ledComponentMap.put(
					LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_ON.id,
					slider2);
			ledComponentMap.put(
					LEDComponentsEnum.OUT_MIXER_MUTEBUTTON_PLAYER_OFF.id,
					slider2);
		}

	}

	/**
	 * Wires the flanger, cutoff and resonance toggles of the mixer channel for playerID. Each
	 * sends ON for STATE_ON and OFF otherwise, and both ids of each pair map to the toggle.
	 */
	private void _fx() {
		MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
		// getMixer(playerID) is called on every map, so the mixer panel must answer for -1 as
		// well, or the global map fails here.
		FlangerButton slider = mainMixerPanel.getMixer(playerID).getFilterControl();

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_ON.id,
				slider);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_FX_FLANGER_PLAYER_ONOFF_OFF.id,
				slider);

		mainMixerPanel = MainMixerPanel.getInstance();
		CutoffButton slider2 = mainMixerPanel.getMixer(playerID).getEchoControl();

		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_ON.id,
				slider2);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_FX_CUTOFF_PLAYER_ONOFF_OFF.id,
				slider2);

		mainMixerPanel = MainMixerPanel.getInstance();
		FxResonanceToggle slider3 = mainMixerPanel.getMixer(playerID).getReverbControl();

		slider3.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap
				.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_ON.id,
						slider3);
		ledComponentMap
				.put(LEDComponentsEnum.OUT_MIXER_FX_RESONANCE_PLAYER_ONOFF_OFF.id,
						slider3);
	}

	/**
	 * Wires the high, mid and low EQ kill buttons of this channel to their KILL LEDs, following
	 * the same ON-or-else-OFF rule as the other mixer toggles.
	 */
	private void _eq() {
		MainMixerPanel mainMixerPanel = MainMixerPanel.getInstance();
		EqKillButton slider = mainMixerPanel.getMixer(playerID).getHighEqSlider();

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_ON.id, slider);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_HIGH_PLAYER_KILL_OFF.id, slider);

		mainMixerPanel = MainMixerPanel.getInstance();
		EqKillButton slider2 = mainMixerPanel.getMixer(playerID).getMidEqSlider();

		slider2.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_ON.id, slider2);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_MID_PLAYER_KILL_OFF.id, slider2);

		mainMixerPanel = MainMixerPanel.getInstance();
		EqKillButton slider3 = mainMixerPanel.getMixer(playerID).getLowEqSlider();

		slider3.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id,
							playerID);
				} else {
					sendMessageOut(
							LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_ON.id, slider3);
		ledComponentMap.put(
				LEDComponentsEnum.OUT_MIXER_EQ_LOW_PLAYER_KILL_OFF.id, slider3);
	}

	/**
	 * Connects the deck's stopButton field, a CueButton, to the CUE LED; any state other than ON
	 * sends OFF.
	 */
	private void _cue() {
		SoundPlayer player = getSoundPlayerPanel();
		CueButton slider = player.stopButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_ON.id, playerID);
				} else {
					sendMessageOut(LEDComponentsEnum.OUT_SP_CUE_OFF.id,
							playerID);
				}

			}
		});

		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_CUE_OFF.id, slider);

	}

	/**
	 * The play button has three states, so its listener drives two LEDs, PLAY and PAUSE. All four
	 * ids map to the same button.
	 */
	private void _play() {
		SoundPlayer player = getSoundPlayerPanel();
		PlayButton slider = player.playButton;

		slider.addObservableButtonListener(new ButtonListener() {

			@Override
			public void buttonModeChanged(ObservableButton control,
					ButtonState state) {
				// PAUSE_OFF is sent before PLAY_ON so a pause light left by STATE_PAUSE is cleared
				// when playback resumes.
				if (state.equals(ButtonState.STATE_ON)) {
					sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id,
							playerID);
					sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_ON.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_OFF)) {
					// Stopping clears both the pause LED and the play LED.
					sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id,
							playerID);
					sendMessageOut(LEDComponentsEnum.OUT_SP_PLAY_OFF.id,
							playerID);
				} else if (state.equals(ButtonState.STATE_PAUSE)) {
					// Pause lights only the PAUSE LED; PLAY stays as it was, so a paused deck
					// shows both PLAY and PAUSE on.
					sendMessageOut(LEDComponentsEnum.OUT_SP_PAUSE_ON.id,
							playerID);
				}
			}
		});

		// A query by any of the four play or pause ids resolves to the play button.
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PLAY_OFF.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_ON.id, slider);
		ledComponentMap.put(LEDComponentsEnum.OUT_SP_PAUSE_OFF.id, slider);

	}

	/**
	 * 
	 * @param cuepoint
	 *            starts with index 0
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean available) {
		// Maps a zero-based cue index to the LED of cue point index+1, with ON when available.
		// Indices outside 0 to 7 send nothing. Unlike refreshLoopLED, nothing is stored, so later
		// queries go back to the file through isCuePointAvailable.
		switch (cuepoint) {
		case 0:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id,
					playerID);
			break;
		case 1:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id,
					playerID);
			break;
		case 2:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id,
					playerID);
			break;
		case 3:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id,
					playerID);
			break;
		case 4:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id,
					playerID);
			break;
		case 5:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id,
					playerID);
			break;
		case 6:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id,
					playerID);
			break;
		case 7:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id
							: LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id,
					playerID);
			break;
		}
	}

	/**
	 * Update all LEDs of the loop ranges
	 */
	private void refreshLoopLED(int player, UMFileArchiveFile file) {
		// No file means no loop data; the LEDs keep whatever they showed before.
		if (file == null)
			return;

		// Eight loop slots, 0 to 7, are refreshed, each sending one ON or OFF message.
		for (int i = 0; i < 8; i++) {
			HashMap loops = FileArchive.getInstance().lazyLoadLoopRanges(file);
			// Loop ranges are keyed by Integer slot index and stored as long arrays. A missing
			// slot gives null and is treated as not available.
			long[] loop = (long[]) loops.get(Integer.valueOf(i));
			// A range counts only when both stored values are above zero. For example, {0, 5000}
			// turns the LED off, and {1200, 5000} turns it on.
			refreshLoopLED(i, player, loop != null && loop[0] > 0
					&& loop[1] > 0);
		}
	}

	/**
	 * Update one LED of the loop ranges
	 */
	private void refreshLoopLED(int index, int player, boolean available) {
		// The flag is stored before the message is sent, so getLoopRangeOnOff matches what was
		// last sent. The player index must lie within 0 to 98 and the index within 0 to 31, or the
		// store throws; only 0 to 7 send a message.
		loopRangeOnOff[player][index] = available;
		switch (index) {
		case 0:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id,
					player);
			break;
		case 1:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id,
					player);
			break;
		case 2:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id,
					player);
			break;
		case 3:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id,
					player);
			break;
		case 4:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id,
					player);
			break;
		case 5:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id,
					player);
			break;
		case 6:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id,
					player);
			break;
		case 7:
			sendMessageOut(
					available ? LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id
							: LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id,
					player);
			break;
		}
	}

	/**
	 * Reads back the stored flag for a loop-range id. ON and OFF ids of a slot share one flag, and
	 * unknown ids give false. A playerID that refreshLoopLED never wrote reads false, the array's
	 * default.
	 */
	public boolean getLoopRangeOnOff(String loopRangeID, int playerID) {
		if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_1_ON.id.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_1_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][0];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_2_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_2_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][1];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_3_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_3_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][2];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_4_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_4_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][3];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_5_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_5_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][4];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_6_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_6_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][5];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_7_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_7_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][6];
		} else if ((LEDComponentsEnum.OUT_SP_LOOPRANGE_8_ON.id
				.equals(loopRangeID) || LEDComponentsEnum.OUT_SP_LOOPRANGE_8_OFF.id
				.equals(loopRangeID))) {
			return loopRangeOnOff[playerID][7];
		}
		return false;
	}

	/**
	 * Update all LEDs of the cue points
	 */
	private void refreshCueLED(int player, UMFileArchiveFile file) {
		// No file leaves the cue LEDs as they were.
		if (file == null)
			return;

		// Only cue indices 0 to 5 are refreshed here, giving six messages; cue LEDs 7 and 8 change
		// only through single cue-point events.
		for (int i = 0; i < 6; i++) {
			refreshCuePointLED(i, player, file.getCuePoint(i) > 0);
		}
	}

	/**
	 * 
	 * @param cuepoint
	 *            starts with index 0
	 * @return cue point available
	 */
	public boolean isCuePointAvailable(int cuepoint) {
		// Reads the file loaded on this map's deck panel, not a file passed in. For the global map
		// that panel is player 1's.
		SoundPlayer player = getSoundPlayerPanel();
		KaraokeSinger currentFile = player.currentFile;
		// No loaded file means no cue point is available.
		if (currentFile == null) {
			return false;
		}
		// A stored cue position above zero counts as set; zero or below counts as empty.
		if (currentFile.getCuePoint(cuepoint) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Translates an LED id into a zero-based cue index, where CUEPOINT_1 is 0 and CUEPOINT_8 is 7,
	 * and asks the int overload. ON and OFF ids answer alike, and unknown ids give false.
	 */
	public boolean isCuePointAvailable(String cuepointID) {
		if ((LEDComponentsEnum.OUT_SP_CUEPOINT_1_ON.id.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_1_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(0);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_2_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_2_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(1);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_3_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_3_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(2);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_4_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_4_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(3);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_5_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_5_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(4);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_6_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_6_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(5);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_7_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_7_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(6);
		} else if ((LEDComponentsEnum.OUT_SP_CUEPOINT_8_ON.id
				.equals(cuepointID) || LEDComponentsEnum.OUT_SP_CUEPOINT_8_OFF.id
				.equals(cuepointID))) {
			return isCuePointAvailable(7);
		}
		return false;
	}

	/**
	 * Resolves this deck's panel from the main frame's workspace on first call and caches it. Deck
	 * 2 gets player2; deck 1 and every other id, -1 included, get player1. The cache is never
	 * reset, so the first result is kept.
	 */
	public SoundPlayer getSoundPlayerPanel() {
		if (soundPlayerPanel == null) {
			if (playerID == 1) {
				soundPlayerPanel = MainFrame.getInstance().getWorkspace().player1;
			} else if (playerID == 2) {
				soundPlayerPanel = MainFrame.getInstance().getWorkspace().player2;
			} else {
				soundPlayerPanel = MainFrame.getInstance().getWorkspace().player1;
			}
		}

		return soundPlayerPanel;
	}

	/**
	 * Returns the live map rather than a copy, so changes a caller makes are seen by this instance
	 * as well.
	 */
	public HashMap<String, Player> getLedComponentMap() {
		return ledComponentMap;
	}

	/**
	 * Every LED update in this class passes through here to the shared listeners manager
	 * singleton. The player argument is not always this map's playerID; the special-effect
	 * listeners pass the reporting fxUnit.
	 */
	private void sendMessageOut(String ledComponentsEnum, int playerID) {
		LEDComponentsListenersManager.getInstance().sendMessageOut(
				ledComponentsEnum, playerID);
	}

	/**
	 * Listens to PlayerEvent
	 */
	@Override
	public void playerStateChanged(PlayerEvent event) {

		// Events without a deck are ignored, and so are events for another deck, since each deck
		// has its own map. The global map, with -1, matches only if some player reports -1 as its
		// id.
		SoundPlayer soundPlayer = event.deck;
		if (soundPlayer == null)
			return;

		int _playerId = soundPlayer.player.getPlayerId();
		if (_playerId != playerID)
			return;

		// Only types 0, 11 and 34 are handled; all other event types do nothing.
		switch (event.type) {
		case 0: // file of the deck changed
			UMFileArchiveFile file = event.file;
			// A file change with no file sends nothing. Otherwise both the cue and the loop LEDs
			// are refreshed from the new file.
			if (file != null) {
				if (event.deck != null) {
					int playerId = event.deck.player.getPlayerId();
					if (playerId == _playerId) {
						refreshCueLED(_playerId, file);
						refreshLoopLED(_playerId, file);
					}
				}
			}
			break;
		case 11: // a cue point changed
			UMFileArchiveFile metaDataFile = event.file;
			// The event data must be an Integer cue index, which is unboxed here. That index is
			// then looked up in the event's file and passed to refreshCuePointLED. For example,
			// data 2 with a stored position above zero sends OUT_SP_CUEPOINT_3_ON.
			if (event.data != null) {
				int cuepoint = (Integer) event.data;
				refreshCuePointLED(cuepoint, _playerId,
						metaDataFile.getCuePoint(cuepoint) > 0);
			}
			break;
		case 34: // loop ranges changed
			// refreshLoopLED returns at once when the event carries no file.
			refreshLoopLED(_playerId, event.file);
			break;
		}
	}

	/**
	 * The newer callback style is not used by this map.
	 */
	@Override
	public void playerStateChangedNew(SearchListener event) {
	}

	/**
	 * Only this deck's pitch-range key is handled; all other preference keys are ignored.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent event) {
		if (event.getKey().equals("audio.pitch_range." + playerID)) {
			// The new value must be a decimal integer. A removed key, whose value is null, or any
			// other text makes parseInt throw NumberFormatException inside the listener.
			int pitchRange = Integer.parseInt(event.getNewValue());
			// Sends all five range LEDs each time so that exactly one is ON. For example, "32"
			// sends 8 OFF, 16 OFF, 32 ON, 64 OFF and 100 OFF, in that order.
			switch (pitchRange) {
			case 8:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_ON.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
				break;
			case 16:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_ON.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
				break;
			case 32:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_ON.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
				break;
			case 64:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_ON.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
				break;
			case 100:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_ON.id, playerID);
				break;
			// A range other than 8, 16, 32, 64 or 100 turns all five LEDs off.
			default:
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_8_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_16_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_32_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_64_OFF.id, playerID);
				sendMessageOut(LEDComponentsEnum.OUT_SP_PITCHRANGE_100_OFF.id, playerID);
				break;
			}
		}
	}

	/**
	 * Re-sends the LEDs that no component drives, so a newly connected controller can catch up; at
	 * present only the cue-point LEDs. The panel comes from this map's deck, while messages go to
	 * the playerID given here.
	 */
	public void refreshNonComponentBindedLEDs(int playerID) {
		SoundPlayer soundPlayer = getSoundPlayerPanel();
		if (soundPlayer == null)
			return;

		// A deck with no loaded file sends nothing, because refreshCueLED returns on null.
		refreshCueLED(playerID, soundPlayer.currentFile);
	}

}
