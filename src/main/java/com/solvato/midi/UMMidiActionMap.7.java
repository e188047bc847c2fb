package com.solvato.midi;

import com.solvato.midi.denon.hc4500.LCD_HC;
import com.solvato.preferences.SystemPreferences;

import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.SwingInvoker;
import solvato.KeyBindingManager;
import solvato.SearchListener;
import solvato.PlayButton;
import solvato.PlayerController2;
import solvato.PlayerStateListener;
import solvato.PlayerEvent;
import solvato.ObservableSkinButton;
import solvato.SoundPlayer;
import solvato.WidgetRegistry;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;

/**
 * Base for device action maps: it registers MIDI actions for both decks, keeps the LCD blinking in
 * step with player state and follows pitch slider and vinyl mode preferences.
 */
public abstract class UMMidiActionMap implements PreferenceChangeListener,
		PlayerStateListener {

	/**
	 * Shared by all instances; the vinyl mode handling in preferenceChange skips the jogwheel
	 * reset while it is null.
	 */
	public static HashMap<Integer, Integer> jogwheelMode;

	protected Robot robot;

	public Logger logger = Logger.getLogger(this.getClass().getName());

	// data2 values (velocity/pressure): threshold for pressed buttons and maximum of control changes
	public int data2PressedValue = 127;
	public int data2MaxValue = 127;

	public Timer[] frameSearchForwardTimer;

	protected boolean isPitchMode1, isPitchMode2;

	/**
	 * One lock per deck, indexed by deck number minus 1.
	 */
	public boolean[] pitchBendLocked = new boolean[2];

	protected void createFrameSearchForwardTimers() {

		frameSearchForwardTimer = new Timer[2];
		// Each deck has its own timer that searches forward every 200 ms while it runs; index 0
		// drives deck 1 and index 1 drives deck 2.
		frameSearchForwardTimer[0] = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final SoundPlayer p = getSoundPlayerPanel(1);
				p.searchButton.searchForward();
			}
		});
		// With an initial delay of 0 the first search step happens at start instead of one period
		// later.
		frameSearchForwardTimer[0].setInitialDelay(0);
		frameSearchForwardTimer[1] = new Timer(200, new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				final SoundPlayer p = getSoundPlayerPanel(2);
				p.searchButton.searchForward();
			}
		});
		frameSearchForwardTimer[1].setInitialDelay(0);
	}

	private void updatePitchMode() {
		// A deck counts as pitch mode when its slider mode preference is 0; any other value clears
		// the flag.
		isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
		isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
	}

	protected Robot getRobot() {
		// Created lazily on first use; if creation fails the warning is logged, null is returned
		// and the next call tries again.
		if (robot == null)
			try {
				robot = new Robot();
			} catch (final AWTException e) {
				logger.log(Level.WARNING, "", e);
			}
		return robot;
	}

	public double getScratchSensitivityValue() {
		return scratchSensitivityValue;
	}

	public void setScratchSensitivityValue(final double scratchSensitivityValue) {
		this.scratchSensitivityValue = scratchSensitivityValue;
	}

	public double scratchSensitivityValue = 1d;

	private SoundPlayer soundPlayerPanel1, soundPlayerPanel2;

	public SoundPlayer getSoundPlayerPanel1() {
		// Cached after the first lookup, so a player replaced later in PlayerController2 is not
		// picked up here.
		if (soundPlayerPanel1 == null)
			soundPlayerPanel1 = PlayerController2.getInstance().player1;
		return soundPlayerPanel1;
	}

	public SoundPlayer getSoundPlayerPanel2() {
		if (soundPlayerPanel2 == null)
			soundPlayerPanel2 = PlayerController2.getInstance().player2;
		return soundPlayerPanel2;
	}

	@SuppressWarnings("static-access")
	@Override
	public void playerStateChanged(final PlayerEvent e) {
		final SoundPlayer soundPlayerPanel;
		// Events that carry no deck are ignored, since the LCD call needs that deck's player
		// index.
		if ( (soundPlayerPanel = e.deck) == null)
			return;
		final int playerIndex = soundPlayerPanel.player.getPlayerIndex();
		switch (e.type) {
			// Only event types 18 and 19 change the LCD; they switch position blinking on and off
			// for the deck, and all other types are ignored.
			case 18:
				LCD_HC.getInstance().setLCDPositionBlinking(playerIndex, true);
				break;
			case 19:
				LCD_HC.getInstance().setLCDPositionBlinking(playerIndex, false);
				break;
		}
	}

	@Override
	public void playerStateChangedNew(final SearchListener e) {
	}

	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {
		// Any pitch slider mode key, for either deck, re-reads both decks' modes, because the key
		// is matched by substring rather than by deck.
		if (evt.getKey().contains("soundplayerpitchslider_mode."))
			updatePitchMode();
		else if (evt.getKey().equals("sp.change_vinyl_mode")) {
			// Jogwheel modes are switched only once the static map exists, but the vinyl MIDI-out
			// state below is sent in both cases.
			if (jogwheelMode != null) {
				if (SystemPreferences.getInstance().isVinylMode()) {
					// Mode 2 is used for both decks while vinyl mode is on and mode 0 when it is
					// off; the second argument is the deck number 1 or 2.
					setJogwheelMode(2, 1);
					setJogwheelMode(2, 2);
				} else {
					// reset jogwheel mode
					setJogwheelMode(0, 1);
					setJogwheelMode(0, 2);
					// Each deck is detached from the jogwheel before resetAndPlay so the deck
					// leaves vinyl handling before it is restarted; keep this order per deck.
					jogwheelDetouched(1);
					PlayerController2.getInstance().player1.resetAndPlay();
					jogwheelDetouched(2);
					PlayerController2.getInstance().player2.resetAndPlay();
				}
			}
			// The vinyl state is sent to both decks' MIDI outputs on every vinyl mode change, even
			// when the jogwheel map is unset.
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

	public MidiStroke mo_p1_isVinyl = null, mo_p2_isVinyl = null;

	protected void _mouse() {
		put(UMMidiActions.ACTION_GUI_MOUSE_X, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				// Mouse actions treat data2 as a relative pixel offset from the current pointer
				// position rather than an absolute coordinate.
				final Point p = MouseInfo.getPointerInfo().getLocation();
				// getRobot can return null when creating the Robot failed, so this call then
				// throws instead of moving the pointer.
				getRobot().mouseMove(p.x + ms.getData2(), p.y);
			}
		});
		put(UMMidiActions.ACTION_GUI_MOUSE_Y, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final Point p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x, p.y + ms.getData2());
			}
		});
	}

	public void _next() {
		put(UMMidiActions.ACTION_MIXER_NEXT, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int soundplayerIndex) {
				// Only strokes at or above data2PressedValue count as a press; lower values such
				// as note-off releases are ignored.
				if (ms.getData2() >= data2PressedValue) {
					final MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
					final CrossfaderPanel crossfaderPanel = mixerPanel.crossfader;
					crossfaderPanel.skinConfig.next();
				}
			}
		});
	}

	// pause sound player
	public void _pause() {
		put(UMMidiActions.ACTION_SP_PAUSE, new MidiAction() {
			@SuppressWarnings("static-access")
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				// Release strokes below the threshold do nothing, so one press toggles the deck
				// exactly once.
				if (ms.getData2() >= data2PressedValue) {
					final SoundPlayer p = getSoundPlayerPanel(playerIndex);
					final PlayButton b = p.playButton;
					final SoundPlayer d = b.getDeck();
					// Toggles the deck: while it is playing the button pauses it, otherwise a
					// click starts it.
					if (d.player.isPlaying())
						b.stopAndPause(true);
					else
						b.doClick(0);
				}
			}
		});
	}

	public void _pitchBendDownOff() {
		// Registers under the same key as _pitchBendDownOn, so whichever of the two runs last wins
		// the mapping; the off variant ignores data2 entirely.
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				SwingInvoker.invokeLater(new Runnable() {
					@Override
					public void run() {
						final SoundPlayer p = getSoundPlayerPanel(playerIndex);
						p.pitchSlider.stopPitchBendDown();
					}
				});
				// Cleared unconditionally and on the MIDI thread, before the queued Swing task
				// runs, so a new press can start a bend again even if the stop has not been
				// applied yet.
				pitchBendLocked[playerIndex - 1] = false;
			}
		});
	}

	public void _pitchBendDownOn() {
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				// The lock makes repeated "on" strokes for the same deck start only one bend until
				// the matching "off" stroke clears it; playerIndex must be 1 or 2 because it
				// indexes a two-element array.
				if (!pitchBendLocked[playerIndex - 1]) {
					SwingInvoker.invokeLater(new Runnable() {
						@Override
						public void run() {
							final SoundPlayer p = getSoundPlayerPanel(playerIndex);
							p.pitchSlider.startPitchBendDown();
						}
					});
					// Set right after queuing, not inside the Swing task, so a second stroke
					// arriving before the task runs is already rejected.
					pitchBendLocked[playerIndex - 1] = true;
				}
			}
		});
	}

	// play or stop the given sound player
	public void _play2() {
		put(UMMidiActions.ACTION_SP_PLAY, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				// The button lookup and click run on the Swing thread; ms is read there, later, so
				// its data2 must not change after dispatch.
				SwingInvoker.invokeLater(new Runnable() {
					@Override
					public void run() {
						ObservableSkinButton b;
						// A pressed value clicks play and anything below the threshold clicks
						// stop, so a release stroke with a low data2 stops the deck.
						if (ms.getData2() >= data2PressedValue) {
							final SoundPlayer s = getSoundPlayerPanel(playerIndex);
							b = s.playButton;
						} else {
							final SoundPlayer s = getSoundPlayerPanel(playerIndex);
							b = s.stopButton;
						}
						b.doClick(0);
					}
				});
			}
		});
	}

	public void _sampler() {
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				// Each sampler slot stroke forwards to the keyboard binding action with the same
				// key, so MIDI and keyboard trigger identical behaviour; the stroke's data and
				// player index are not used.
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
				// The Action is invoked with a null event, so the bound action must not read its
				// ActionEvent; a missing binding makes get return null and this call throw.
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey);
				a_on.actionPerformed(null);
			}
		});
		put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerIndex) {
				final KeyBindingManager keyBindingManagerInstance = KeyBindingManager.getInstance();
				final ActionMap actionMap = keyBindingManagerInstance.getActionMap();
				final Action a_on = actionMap.get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey);
				a_on.actionPerformed(null);
			}
		});

		put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {
			@Override
			public void actionPerformed(final MidiStroke ms, final int soundplayerIndex) {
				// Scales the 0..data2MaxValue controller value onto the volume slider's own range;
				// with data2MaxValue 127 and a slider maximum of 100, data2 64 gives 64*100/127 =
				// 50.39, truncated to 50 by the int cast. The multiplication is done in double
				// before dividing so small data2 values are not lost to integer division.
				final double newValue = ((double) ms.getData2() * WidgetRegistry.getInstance().mixerWidget.controls.volumeSlider.getMaximum()
						/ data2MaxValue);
				WidgetRegistry.getInstance().mixerWidget.controls.volumeSlider.setValue((int) newValue, false);
			}
		});

	}

}
