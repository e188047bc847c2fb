package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.Receiver;
import javax.sound.midi.SysexMessage;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JProgressBar;
import javax.swing.Timer;
import javax.swing.event.ChangeListener;
import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.SwingInvoker;
import solvato.ToolSwitchPanel;
import solvato.ThemedCheckBox;
import solvato.NativePlayer;
import solvato.MainMode;
import solvato.LoopRange;
import solvato.CueButton;
import solvato.CueStartButton;
import solvato.LoopBeatButton;
import solvato.LoopInButton;
import solvato.PitchSwitch;
import solvato.PlayButton;
import solvato.SyncButton;
import solvato.AutoDjButton;
import solvato.NextButton;
import solvato.PlayerController2;
import solvato.PlayerStateListener;
import solvato.KaraokeSinger;
import solvato.PlaylistPanel;
import solvato.AbstractTrackTable;
import solvato.PitchConfigPanel;
import solvato.SoundPlayer;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.CutoffButton;
import solvato.EqKillButton;
import solvato.FadingPanel2;
import solvato.FlangerButton;
import solvato.MonitorButton;
import solvato.FxResonanceToggle;
import solvato.SkinnableButton;

/**
 * Base for mapping MIDI controller messages to mixer actions for two decks. Subclasses supply the
 * deck lookups, timestamps, LED handling and the put registration.
 */
public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {

	public ActionMap am;

	public Receiver receiver;

	/**
	 * MIDI data bytes run 0..127. A button counts as pressed only at full value 127, so lower
	 * values such as a release are ignored by the checks that use this.
	 */
	public int data2PressedValue = 127;
	/**
	 * Midpoint of the 0..127 range. Data2 values above it mean one direction and values at or
	 * below it mean the other.
	 */
	public int data2CenterValue = 64;

	public Logger logger = Logger.getLogger(getClass().getName());

	protected Timer[] vinylSearchForwardTimer;
	private Timer[] vinylSearchForwardResetTimer;
	protected HashMap<Object, Object> observableComponents;

	public PitchSwitch b_pitchSwitch1;
	public PitchSwitch b_pitchSwitch2;

	public CueButton b_cue1;
	public CueButton b_cue2;

	protected CueStartButton b_cue_start1;
	protected CueStartButton b_cue_start2;

	protected SyncButton b_sync1;
	protected SyncButton b_sync2;
	public AutoDjButton b_autoDJ;
	protected NextButton b_next;

	public CutoffButton b_cutoffOnOff1;
	public CutoffButton b_cutoffOnOff2;
	public EqKillButton b_eq_high_kill1;
	public EqKillButton b_eq_high_kill2;
	public EqKillButton b_eq_low_kill1;
	public EqKillButton b_eq_low_kill2;
	public EqKillButton b_eq_mid_kill1;
	public EqKillButton b_eq_mid_kill2;
	public FlangerButton b_flangerOnOff1;
	public FlangerButton b_flangerOnOff2;
	public MonitorButton b_mon1;
	public MonitorButton b_mon2;
	public PlayButton b_play1;
	public PlayButton b_play2;
	public FxResonanceToggle b_resonanceOnOff1;
	public FxResonanceToggle b_resonanceOnOff2;

	/**
	 * Direction comes from data2 against the center value. For example, data2 65 searches by +v,
	 * and data2 64 or 0 searches by -v. The search runs through SwingInvoker so the slider is
	 * touched from the Swing side.
	 */
	protected void _search(double v) {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, final int playerID) {
				if (stroke.getData2() > data2CenterValue) {
					SwingInvoker.invoke(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).progressSlider.search(v);
						}
					});
				} else {
					SwingInvoker.invoke(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).progressSlider.search(-v);
						}
					});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SEARCH, ac);
	}

	public void _setLoopOut(final boolean enableLoopOnLoopOut) {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, final int playerID) {
				// Only a full press toggles the loop end, so the release message of the same
				// button does not toggle it back.
				if (stroke.getData2() >= data2PressedValue) {
					SwingInvoker.invoke(new Runnable() {
						@Override
						public void run() {
							SoundPlayer soundPlayer = getSoundPlayerPanel(playerID);
							soundPlayer.loopEndButton.toggle();
						}
					});
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_OUT, ac);
	}

	/**
	 * The resulting state depends on the current one. If the button is selected with another
	 * range, it is first toggled off, so the final toggle turns it on with range 16. If it is
	 * already on with range 16, the final toggle switches it off, so repeated strokes alternate on
	 * and off.
	 */
	public void _setLoopRange16() {
		MidiAction ac = new MidiAction() {
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				// Unlike the search and pitch actions, this runs on the calling thread without
				// SwingInvoker.
				SoundPlayer soundPlayer = getSoundPlayerPanel(playerID);
				LoopBeatButton loopSetButton = soundPlayer.cueSetButton;
				if (loopSetButton.isSelected()) {
					if (loopSetButton.getLoopRange() != LoopRange.LOOP_RANGE_16) {
						loopSetButton.toggle();
					}
				}
				loopSetButton.setLoopRange(LoopRange.LOOP_RANGE_16);
				loopSetButton.toggle();
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_16, ac);
	}

	public void _showMenu() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					ThemedCheckBox prefButton = tsp.preferencesButton;
					// Each full press flips the preferences button, so one button both opens and
					// closes it.
					prefButton.setSelected( !prefButton.isSelected());
				}
			}
		};
		put(UMMidiActions.ACTION_GUI_SHOW_MENU, ac);
	}

	public void _showPitchConfigDialog() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					PitchConfigPanel dlg = PitchConfigPanel.getInstance();
					// Toggles the popup: it is hidden when the dialog is visible and shown
					// otherwise.
					if (dlg.dialog.isVisible()) {
						getSoundPlayerPanel(playerID).showPopup(false);
					} else {
						getSoundPlayerPanel(playerID).showPopup(true);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG, ac);
	}

	/**
	 * Center maps to button B, left to A and right to C. doClick(0) fires the click without the
	 * visual press delay.
	 */
	public void actionMoveCrossfaderToCenter() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonB.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, ac);
	}

	public void actionMoveCrossfaderToLeft() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonA.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, ac);
	}

	public void actionMoveCrossfaderToRight() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				MainMixerPanel panel = MainMixerPanel.getInstance();
				CrossfaderPanel crossfader = panel.crossfader;
				crossfader.crossfadeButtonC.doClick(0);
			}
		};
		put(UMMidiActions.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, ac);
	}

	public void actionMoveSelectedFileToOtherPlaylist() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				// Only note-on strokes move a track, so the matching note-off does nothing.
				if (stroke.getComand() == UMMidiInputMap_AC.MIDI_NOTE_ON) {
					SoundPlayer player1 = getSoundPlayerPanel(playerID);
					SoundPlayer player2 = PlayerController2.getInstance().getOtherPlayer(player1);

					PlaylistPanel ps1 = player1.controller;
					PlaylistPanel ps2 = player2.controller;

					AbstractTrackTable table1 = ps1.table;
					AbstractTrackTable table2 = ps2.table;

					final KaraokeSinger track = table1.getSelectedTrack();
					if (track != null) {

						// Must be read before the insert below, which changes the row count.
						boolean wasEmpty = (table2.getRowCount() == 0);

						// Selections are saved before refreshModel and restored after it, so both
						// tables keep the same selected row indexes.
						int p1 = table1.getSelectedRow();
						int p2 = table2.getSelectedRow();

						table1.setTrackFlag(track, false);
						// Position trackCount + 1 places the track after the last existing one.
						table2.insertTrack(track, table2.getTrackCount() + 1);

						// A track is auto-loaded only when the target playlist had no rows. With
						// the stopped-only preference, it is loaded only if that player is not
						// ready.
						if( wasEmpty) {
							if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
								if ( !table2.getPlayerModel().player.isReady()) {
									table2.getPlayerModel().loadFileAsync(track, true);
								}
							} else {
								table2.getPlayerModel().loadFileAsync(track, true);
							}
						}

						table1.refreshModel();
						table2.refreshModel();

						table1.selectRow(p1);
						table2.selectRow(p2);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, ac);
	}

	public void actionPitchFader() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, final int playerID) {
				SwingInvoker.invoke(new Runnable() {

					@Override
					public void run() {
						// The raw 0..127 data2 value is passed on and the pitch control scales it.
						getSoundPlayerPanel(playerID).pitchControl.setMidiValue(ms.getData2());
					}
				});
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_FADER, ac);
	}

	public void actionSwitchFadingModes() {
		final MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				FadingPanel2.getInstance().cycleMode();
			}
		};
		put(UMMidiActions.ACTION_MIXER_SWITCH_FADINGMODES, ac);
	}

	/**
	 * The map is created on first use. One listener is kept per component, so a second put for the
	 * same component replaces the first.
	 */
	private void putObservableComponent(Object ob, Object li) {
		if (observableComponents == null) {
			observableComponents = new HashMap<>();
		}
		observableComponents.put(ob, li);
	}

	public HashMap<Object, Object> getObservableComponents() {
		return observableComponents;
	}

	/**
	 * Listeners are detached according to the component type. ObservableButton is checked first.
	 * LoopInButton is removed as a SkinnableButton change listener, and JProgressBar as a change
	 * listener. Pairs of any other type are left attached. Does nothing if nothing was ever
	 * registered.
	 */
	public void removeListenersFromAllObservableComponents() {
		if (observableComponents == null) {
			return;
		}
		for (Iterator<Object> it = observableComponents.keySet().iterator(); it.hasNext();) {
			Object key = it.next();
			Object li = observableComponents.get(key);

			if (key instanceof ObservableButton) {
				if (li instanceof ButtonListener) {
					ObservableButton button = (ObservableButton) key;
					button.removeObservableButtonListener((ButtonListener) li);
				}
			} else if (key instanceof LoopInButton) {
				if (li instanceof ChangeListener) {
					SkinnableButton b = (SkinnableButton) key;
					b.removeChangeListener((ChangeListener) li);
				}
			} else if (key instanceof JProgressBar) {
				if (li instanceof ChangeListener) {
					JProgressBar prog = (JProgressBar) key;
					prog.removeChangeListener((ChangeListener) li);
				}
			}
		}
	}

	/**
	 * Listeners are detached before the LEDs are turned off, so the listeners are gone before the
	 * LEDs are cleared.
	 */
	public void close() {
		removeListenersFromAllObservableComponents();
		turnOffAllLED();
	}

	public void resetLEDs() {
	}

	public Action createActionGUIShowFileArchive() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					tsp.setMainMode(MainMode.MAINMODE_FILEARCHIVE);
				}
			}
		};
		return ac;
	}

	public Action createActionGUIShowMixer() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					ToolSwitchPanel tsp = ToolSwitchPanel.getInstance();
					tsp.showMixer();
				}
			}
		};
		return ac;
	}

	/**
	 * Follows the physical button: the cue-start is selected while held at full value and
	 * deselected on any lower value.
	 */
	public Action createDirectPlay2Action() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				SoundPlayer panel = getSoundPlayerPanel(playerID);
				CueStartButton cueStart = panel.cueButton;
				if (stroke.getData2() >= data2PressedValue) {
					cueStart.setSelected(true);
				} else {
					cueStart.setSelected(false);
				}
			}
		};

		return ac;
	}

	/**
	 * One full press selects and then immediately deselects the cue-start, which gives a single
	 * trigger. The release stroke does nothing.
	 */
	public Action createDirectPlayAction() {
		MidiAction ac = new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke stroke, int playerID) {
				if (stroke.getData2() >= data2PressedValue) {
					SoundPlayer panel = getSoundPlayerPanel(playerID);
					CueStartButton cueStart = panel.cueButton;
					cueStart.setSelected(true);
					cueStart.setSelected(false);
				}
			}
		};

		return ac;
	}

	/**
	 * Index 0 serves deck 1 and index 1 serves deck 2. Timer 0 repeats with no delay, moving the
	 * position back by 10 per tick, and stops itself once the position drops below 0. Timer 1
	 * fires once and moves deck 2 back by 1, or sets its speed to 0 when its sync mode is 1.
	 */
	protected void createVinylSearchForwardResetTimers() {
		vinylSearchForwardResetTimer = new Timer[2];

		vinylSearchForwardResetTimer[0] = new Timer(0, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player1 = getSoundPlayerPanel(1);
				PitchSwitch syncMode = player1.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode != 1) {
					double pos = ((NativePlayer) player1.player).getPosition();
					pos = pos - 10;
					if (pos < 0) {
						vinylSearchForwardResetTimer[0].stop();
					}
					((NativePlayer) player1.player).setPosition(pos);
				}
			}
		});
		vinylSearchForwardResetTimer[0].setInitialDelay(0);
		vinylSearchForwardResetTimer[0].setCoalesce(true);
		vinylSearchForwardResetTimer[0].setRepeats(true);

		vinylSearchForwardResetTimer[1] = new Timer(1, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player = getSoundPlayerPanel(2);
				PitchSwitch syncMode = player.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					((NativePlayer) player.player).setSpeed(0);
				} else {
					double pos = ((NativePlayer) player.player).getPosition();
					pos = pos - 1;
					((NativePlayer) player.player).setPosition(pos);
				}
			}
		});
		vinylSearchForwardResetTimer[1].setInitialDelay(0);
		vinylSearchForwardResetTimer[1].setCoalesce(true);
		vinylSearchForwardResetTimer[1].setRepeats(false);
	}

	/**
	 * Timer 0 fires once: it first stops deck 1's reset timer and restarts it unless the sync mode
	 * is 1, in which case it sets the speed to 0 instead. Timer 1 fires once and sets deck 2 to
	 * position 0 unless its mode is 1.
	 */
	protected void createVinylSearchForwardTimers() {
		vinylSearchForwardTimer = new Timer[2];

		vinylSearchForwardTimer[0] = new Timer(20, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				vinylSearchForwardResetTimer[0].stop();
				SoundPlayer player1 = getSoundPlayerPanel(1);
				PitchSwitch syncMode = player1.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					((NativePlayer) player1.player).setSpeed(0);
					return;
				}
				vinylSearchForwardResetTimer[0].start();
			}
		});
		vinylSearchForwardTimer[0].setInitialDelay(0);
		vinylSearchForwardTimer[0].setCoalesce(true);
		vinylSearchForwardTimer[0].setRepeats(false);

		vinylSearchForwardTimer[1] = new Timer(200, new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				SoundPlayer player = getSoundPlayerPanel(2);
				PitchSwitch syncMode = player.syncMode;
				int numOfMode = syncMode.mode;
				if (numOfMode == 1) {
					((NativePlayer) player.player).setSpeed(0);
					return;
				}
				((NativePlayer) player.player).setPosition(0);
			}
		});
		vinylSearchForwardTimer[1].setInitialDelay(0);
		vinylSearchForwardTimer[1].setCoalesce(true);
		vinylSearchForwardTimer[1].setRepeats(false);
	}

	public ActionMap getActionMap() {
		return am;
	}

	/**
	 * Deck 2 is returned only while its playlist table owns keyboard focus. Every other case falls
	 * back to deck 1.
	 */
	public SoundPlayer getFocusedSoundPlayerPanel() {
		SoundPlayer soundPlayer = getSoundPlayerPanel2();
		PlaylistPanel ps2 = soundPlayer.controller;
		if (ps2.table.isFocusOwner()) {
			return soundPlayer;
		}
		return getSoundPlayerPanel1();
	}

	/**
	 * Only sends the request. Any reply arrives through the MIDI input side, and this method
	 * always returns an empty string. Invalid data is logged rather than thrown.
	 */
	public String getVendorID() {
		// universal SysEx identity request
		byte[] sysex = new byte[] { (byte) 0xF0, (byte) 0x7E, (byte) 0x7F, (byte) 0x06, (byte) 0x01, (byte) 0xF7 };
		SysexMessage me = new SysexMessage();
		try {
			me.setMessage(sysex, sysex.length);
			receiver.send(me, getNextTimeStamp());
		} catch (InvalidMidiDataException e1) {
			logger.log(Level.WARNING, "", e1);
		}
		return "";
	}

	/**
	 * Re-notifies each button's listeners so controller lights match the current on-screen states,
	 * for example after a device is connected. Buttons that were never assigned stay null and are
	 * skipped.
	 */
	public void initConsoleButtons() {
		logger.info("initMidiChoice Console Button Lights");
		if (b_mon1 != null) {
			b_mon1.notifyObservableButtonListeners();
		}
		if (b_mon2 != null) {
			b_mon2.notifyObservableButtonListeners();
		}
		if (b_play1 != null) {
			b_play1.notifyObservableButtonListeners();
		}
		if (b_play2 != null) {
			b_play2.notifyObservableButtonListeners();
		}
		if (b_cue1 != null) {
			b_cue1.notifyObservableButtonListeners();
		}
		if (b_cue2 != null) {
			b_cue2.notifyObservableButtonListeners();
		}
		if (b_eq_high_kill1 != null) {
			b_eq_high_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_high_kill2 != null) {
			b_eq_high_kill2.notifyObservableButtonListeners();
		}
		if (b_eq_mid_kill1 != null) {
			b_eq_mid_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_mid_kill2 != null) {
			b_eq_mid_kill2.notifyObservableButtonListeners();
		}
		if (b_eq_low_kill1 != null) {
			b_eq_low_kill1.notifyObservableButtonListeners();
		}
		if (b_eq_low_kill2 != null) {
			b_eq_low_kill2.notifyObservableButtonListeners();
		}
		if (b_cutoffOnOff1 != null) {
			b_cutoffOnOff1.notifyObservableButtonListeners();
		}
		if (b_cutoffOnOff2 != null) {
			b_cutoffOnOff2.notifyObservableButtonListeners();
		}
		if (b_resonanceOnOff1 != null) {
			b_resonanceOnOff1.notifyObservableButtonListeners();
		}
		if (b_resonanceOnOff2 != null) {
			b_resonanceOnOff2.notifyObservableButtonListeners();
		}
		if (b_flangerOnOff1 != null) {
			b_flangerOnOff1.notifyObservableButtonListeners();
		}
		if (b_flangerOnOff2 != null) {
			b_flangerOnOff2.notifyObservableButtonListeners();
		}
		if (b_pitchSwitch1 != null) {
			b_pitchSwitch1.notifyObservableButtonListeners();
		}
		if (b_pitchSwitch2 != null) {
			b_pitchSwitch2.notifyObservableButtonListeners();
		}
		if (b_sync1 != null) {
			b_sync1.notifyObservableButtonListeners();
		}
		if (b_sync2 != null) {
			b_sync2.notifyObservableButtonListeners();
		}
		if (b_autoDJ != null) {
			b_autoDJ.notifyObservableButtonListeners();
		}
		if (b_next != null) {
			b_next.notifyObservableButtonListeners();
		}
		if (b_cue_start1 != null) {
			b_cue_start1.notifyObservableButtonListeners();
		}
		if (b_cue_start2 != null) {
			b_cue_start2.notifyObservableButtonListeners();
		}
	}
}
