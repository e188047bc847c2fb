/*
 * Builds a Swing ActionMap for one deck. It maps ActionType action-key strings to handlers that
 * drive that deck's player and its mixer channel, and for deck 1 also application-wide controls.
 * The constructor picks the left or right mixer channel from the deck number, then creates each
 * handler and stores it under the matching P1 or P2 key. The deck's SoundPlayer is only looked up,
 * through getDeck, when a handler first runs. Keys that come as pressed/released pairs share
 * per-instance held flags, so repeats from a held key fire the press side once and the release
 * side resets it. Callers install the finished map on a component with applyActionMap.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;


/**
 * Each instance belongs to one deck number, and only the deck 1 instance registers the global keys
 * (GUI, crossfader, sample player, file archive, quit, fullscreen). Both instances need their maps
 * applied for every key to have an entry. Where the code tests for 1 with an else, any other
 * number is treated as the right side. The switch blocks, which only have cases 1 and 2, add
 * nothing for other numbers.
 */
public final class DeckKeyBindings {

	/**
	 * Filled only in the constructor. applyActionMap hands this same object to each component it
	 * is given, so all of them share these entries.
	 */
	ActionMap actionMap;

	/**
	 * Chosen once in the constructor: leftMixer for deck 1, rightMixer for any other number. The
	 * FX slider, EQ, kill and effect handlers all act on this panel, so they never follow a later
	 * change of mixer.
	 */
	ChannelBasePanel channelControls;

	boolean cueHeld = false;

	/**
	 * Cache filled by getDeck on first use. It stays null until a handler that needs the deck
	 * runs.
	 */
	private SoundPlayer deck;

	/**
	 * Final constructor argument captured by the handlers that resolve their target when they
	 * fire, such as pitch reset, sync, mute and monitor.
	 */
	int deckNumber;
	/**
	 * pitchBendHeld is shared by the bend-up and bend-down pairs. While one direction is held, a
	 * press of the other does nothing, and either release action clears the flag.
	 */
	boolean pitchBendHeld = false;
	/**
	 * The TOV keys are stored in both deck maps under the same names, but each instance has its
	 * own tovHeld. The flag only guards repeats within the map that received the press.
	 */
	boolean tovHeld = false;
	/**
	 * Each of these flags guards its own ON/OFF pair. The ON action acts only while its flag is
	 * false and then sets it, and the OFF action clears it unconditionally.
	 */
	boolean muteHeld = false;
	boolean highKillHeld = false;
	boolean midKillHeld = false;
	boolean lowKillHeld = false;
	boolean flangerHeld = false;
	boolean cutoffHeld = false;
	boolean resonanceHeld = false;

	/**
	 * MainMixerPanel must already exist when this runs, because channelControls is read here, as
	 * are, for deck 1, the crossfader control and the sample player widget. MainFrame and the
	 * decks are not touched until a handler fires. The local action variables are reassigned many
	 * times, which is harmless: the map already holds each earlier object once putAction has
	 * stored it.
	 */
	public DeckKeyBindings(final int deckNumber) {
		this.deckNumber = deckNumber;
		actionMap = new ActionMap();

		if (deckNumber == 1) {
			channelControls = MainMixerPanel.getInstance().leftMixer;
		} else {
			channelControls = MainMixerPanel.getInstance().rightMixer;
		}

		// doClick(0) presses the play button with zero press time, so the button's own action
		// listeners run just as for a mouse click.
		Action action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().playButton.doClick(0);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_PLAY.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_PLAY.actionKey, action);
				break;
		}

		// The key named CUE clicks stopButton. The momentary behaviour is the separate
		// pressed/released pair below.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().stopButton.doClick(0);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_CUE.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_CUE.actionKey, action);
				break;
		}

		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The first pressed event clicks play and sets the flag. Repeat events from a
				// held key do nothing until CUE_RELEASED runs the stop click and clears the flag.
				if (!cueHeld) {
					getDeck().playButton.doClick(0);
					cueHeld = true;
				}
			}
		};
		// Unlike the press side, this runs on every released event and clears cueHeld even if no
		// press was seen.
		Action action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().stopButton.doClick(0);
				cueHeld = false;
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_CUE_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P1_CUE_RELEASED.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_CUE_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P2_CUE_RELEASED.actionKey, action2);
				break;
		}

		// TRACK_FORWARD clicks searchField. TRACK_BACKWARD, further down, clicks filterButton.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().searchField.doClick(0);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_TRACK_FORWARD.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_TRACK_FORWARD.actionKey, action);
				break;
		}

		// Stored under LOOP_BEAT. action5 (loopMarkButton) and action6 (loopClearButton) go under
		// LOOP_BEAT_LEFT and LOOP_BEAT_RIGHT, so the switch below is where each key meets its
		// button.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().cueSetButton.doClick(0);
			}
		};

		Action action3 = new AbstractAction() {
			// LOOP_IN and LOOP_OUT click loopInButton and loopOutButton with zero press time.
			public void actionPerformed(ActionEvent e) {
				getDeck().loopInButton.doClick(0);
			}
		};
		Action action4 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().loopOutButton.doClick(0);
			}
		};
		Action action5 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().loopMarkButton.doClick(0);
			}
		};
		Action action6 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().loopClearButton.doClick(0);
			}
		};

		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_LOOP_BEAT.actionKey, action);
				putAction(ActionType.ACTION_P1_LOOP_BEAT_LEFT.actionKey, action5);
				putAction(ActionType.ACTION_P1_LOOP_BEAT_RIGHT.actionKey, action6);
				putAction(ActionType.ACTION_P1_LOOP_IN.actionKey, action3);
				putAction(ActionType.ACTION_P1_LOOP_OUT.actionKey, action4);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_LOOP_BEAT.actionKey, action);
				putAction(ActionType.ACTION_P2_LOOP_BEAT_LEFT.actionKey, action5);
				putAction(ActionType.ACTION_P2_LOOP_BEAT_RIGHT.actionKey, action6);
				putAction(ActionType.ACTION_P2_LOOP_IN.actionKey, action3);
				putAction(ActionType.ACTION_P2_LOOP_OUT.actionKey, action4);
				break;
		}

		// The same filterButton is also clicked by FRAMESEARCH_BACKWARD further down.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().filterButton.doClick(0);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_TRACK_BACKWARD.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_TRACK_BACKWARD.actionKey, action);
				break;
		}

		// Acts only when ControlFocusPolicy reports a BaseTrackTable as the focused component and
		// that table has a selected file. In any other case the key does nothing.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
				Component comp = cfp.focusedComponent;
				if (comp instanceof BaseTrackTable) {
					BaseTrackTable targetTrackTable = (BaseTrackTable)comp;
					UMFileArchiveFile file = targetTrackTable.getSelectedFile();
					if (file != null) {
						// An empty Runnable array is passed, so no Runnables go along with the
						// load.
						getDeck().loadFile(file, new Runnable[0]);
					}
				}
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_LOAD_SELECTED_TRACK.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_LOAD_SELECTED_TRACK.actionKey, action);
				break;
		}

		// Same focus and selection checks as the load action. The selected file is passed to
		// updateFile on the table of this deck's controller, reached through getDeck.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
				Component comp = cfp.focusedComponent;
				if (comp instanceof BaseTrackTable) {
					BaseTrackTable targetTrackTable = (BaseTrackTable)comp;
					UMFileArchiveFile file = targetTrackTable.getSelectedFile();
					if (file != null) {
						SoundPlayer deck = getDeck();
						PlaylistPanel pp = deck.controller;
						pp.table.updateFile(file);
					}
				}
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_ADD_TO_PLAYLIST.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_ADD_TO_PLAYLIST.actionKey, action);
				break;
		}

		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Seeks by +5 percent per key event through progressSlider.nudgeBy. A
				// held key repeats this step.
				getDeck().progressSlider.nudgeBy(5);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_SEARCH_FORWARD.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_SEARCH_FORWARD.actionKey, action);
				break;
		}

		// Mirror of search forward: each key event calls nudgeBy(-5), and key repeat repeats the
		// step.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().progressSlider.nudgeBy(-5);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_SEARCH_BACKWARD.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_SEARCH_BACKWARD.actionKey, action);
				break;
		}


		// The first press calls pitchDial.startRepeat once. Further repeat events are ignored
		// until the released action calls release and clears pitchBendHeld.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!pitchBendHeld) {
					getDeck().pitchDial.startRepeat();
					pitchBendHeld = true;
				}
			}
		};
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().pitchDial.release();
				pitchBendHeld = false;
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_PITCHBEND_UP_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P1_PITCHBEND_UP_RELEASED.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_PITCHBEND_UP_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P2_PITCHBEND_UP_RELEASED.actionKey, action2);
				break;
		}

		// Bend down follows the same pattern on pitchSlider instead of pitchDial, and guards it
		// with the same shared pitchBendHeld flag.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!pitchBendHeld) {
					getDeck().pitchSlider.startRepeat();
					pitchBendHeld = true;
				}
			}
		};
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().pitchSlider.release();
				pitchBendHeld = false;
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_PITCHBEND_DOWN_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P1_PITCHBEND_DOWN_RELEASED.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_PITCHBEND_DOWN_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_P2_PITCHBEND_DOWN_RELEASED.actionKey, action2);
				break;
		}

		// PITCHVALUE_UP clicks keyControl and PITCHVALUE_DOWN clicks tempoSlider. Both use the
		// no-argument doClick, which uses Swing's default press time rather than the zero used
		// elsewhere.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().keyControl.doClick();
			}
		};
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().tempoSlider.doClick();
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_PITCHVALUE_UP.actionKey, action);
				putAction(ActionType.ACTION_P1_PITCHVALUE_DOWN.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_PITCHVALUE_UP.actionKey, action);
				putAction(ActionType.ACTION_P2_PITCHVALUE_DOWN.actionKey, action2);
				break;
		}

		// This action reaches the deck through DualPlayerController instead of getDeck(), and it
		// checks both the player and its bpmControl for null, so a missing deck or control makes
		// the key a no-op.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				DualPlayerController pc = DualPlayerController.getInstance();
				SoundPlayer player = pc.getPlayer(deckNumber);
				if (player != null) {
					BpmControl crossfaderButton = player.bpmControl;
					if (crossfaderButton != null) {
						crossfaderButton.doClick();
					}
				}
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_PITCH_RESET.actionKey, action);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_PITCH_RESET.actionKey, action);
				break;
		}

		// FRAMESEARCH_FORWARD clicks searchButton and FRAMESEARCH_BACKWARD clicks filterButton,
		// both as zero-time clicks on this deck.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().searchButton.doClick(0);
			}
		};
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				getDeck().filterButton.doClick(0);
			}
		};
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_FRAMESEARCH_FORWARD.actionKey, action);
				putAction(ActionType.ACTION_P1_FRAMESEARCH_BACKWARD.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_FRAMESEARCH_FORWARD.actionKey, action);
				putAction(ActionType.ACTION_P2_FRAMESEARCH_BACKWARD.actionKey, action2);
				break;
		}


		// Example: a held key sends ON, ON, ON, then OFF. Only the first ON sets muteHeld and
		// selects the knob, and OFF deselects it. Deck 1 uses leftCrossfadeKnob and any other
		// number uses rightCrossfadeKnob, both read from MainMixerPanel on each event.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!muteHeld) {
					muteHeld = true;
					MuteButton button;
					if (deckNumber == 1) {
						button = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
					} else {
						button = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
					}
					button.setSelected(true);
				}
			}
		};
		// Runs without checking muteHeld, so an OFF with no prior ON still deselects the button.
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				muteHeld = false;
				MuteButton button;
				if (deckNumber == 1) {
					button = MainMixerPanel.getInstance().crossfader.leftCrossfadeKnob;
				} else {
					button = MainMixerPanel.getInstance().crossfader.rightCrossfadeKnob;
				}
				button.setSelected(false);
			}
		};

		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_MUTE_ON.actionKey, action);
				putAction(ActionType.ACTION_P1_MUTE_OFF.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_MUTE_ON.actionKey, action);
				putAction(ActionType.ACTION_P2_MUTE_OFF.actionKey, action2);
				break;
		}

		// The button comes from the crossfader skinConfig on each event. When TOV auto mode is
		// off, press selects and release deselects, giving momentary talk-over. When auto mode is
		// on, press toggles the button and release leaves it alone. Example: in auto mode, press,
		// release, press, release turns it on, then off.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!tovHeld) {
					CrossfaderPanel crossfaderPanel = MainMixerPanel.getInstance().crossfader;
					TalkOverButton tovButton = crossfaderPanel.skinConfig.getFadingMixPanel();
					if (!SystemPreferences.getInstance().isTOVAutoMode()) tovButton.setSelected(true);
					else tovButton.toggle();
					tovHeld = true;
				}
			}
		};
		// Always clears tovHeld, but only touches the button when auto mode is off.
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				CrossfaderPanel crossfaderPanel = MainMixerPanel.getInstance().crossfader;
				TalkOverButton tovButton = crossfaderPanel.skinConfig.getFadingMixPanel();
				if (!SystemPreferences.getInstance().isTOVAutoMode()) tovButton.setSelected(false);
				tovHeld = false;
			}
		};

		// Both cases store identical keys, so the TOV entry exists in the map of each deck 1 or 2
		// instance.
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_TOV_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_TOV_RELEASED.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_TOV_PRESSED.actionKey, action);
				putAction(ActionType.ACTION_TOV_RELEASED.actionKey, action2);
				break;
		}

		// Opens the file archive search dialog through MainFrame on each event. It is stored under
		// one key for every deck number, outside any switch.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().content.fileArchive.searchByDialog();
			}
		};
		putAction(ActionType.ACTION_SEARCH_FILEARCHIVE.actionKey, action);

		// VOLUME_UP and VOLUME_DOWN drive the channel's FX slider through ToggleAction, true for
		// up and false for down. They are built once against the slider returned now.
		Action fx1 = new ToggleAction(channelControls.getFxSlider(), true);
		Action fx2 = new ToggleAction(channelControls.getFxSlider(), false);
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_VOLUME_UP.actionKey, fx1);
				putAction(ActionType.ACTION_P1_VOLUME_DOWN.actionKey, fx2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_VOLUME_UP.actionKey, fx1);
				putAction(ActionType.ACTION_P2_VOLUME_DOWN.actionKey, fx2);
				break;
		}

		// The EQ up and down keys use ToggleAction on the low, mid and high knobs.
		// The kill keys below select the kill buttons (the get*EqSlider getters) instead.
		fx1 = new ToggleAction(channelControls.getLowEqKnob(), true);
		fx2 = new ToggleAction(channelControls.getLowEqKnob(), false);
		Action fx3 = new ToggleAction(channelControls.getMidEqKnob(), true);
		Action fx4 = new ToggleAction(channelControls.getMidEqKnob(), false);
		Action fx5 = new ToggleAction(channelControls.getHighEqKnob(), true);
		Action fx6 = new ToggleAction(channelControls.getHighEqKnob(), false);

		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_EQ_LOW_UP.actionKey, fx1);
				putAction(ActionType.ACTION_P1_EQ_LOW_DOWN.actionKey, fx2);
				putAction(ActionType.ACTION_P1_EQ_MID_UP.actionKey, fx3);
				putAction(ActionType.ACTION_P1_EQ_MID_DOWN.actionKey, fx4);
				putAction(ActionType.ACTION_P1_EQ_HIGH_UP.actionKey, fx5);
				putAction(ActionType.ACTION_P1_EQ_HIGH_DOWN.actionKey, fx6);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_EQ_LOW_UP.actionKey, fx1);
				putAction(ActionType.ACTION_P2_EQ_LOW_DOWN.actionKey, fx2);
				putAction(ActionType.ACTION_P2_EQ_MID_UP.actionKey, fx3);
				putAction(ActionType.ACTION_P2_EQ_MID_DOWN.actionKey, fx4);
				putAction(ActionType.ACTION_P2_EQ_HIGH_UP.actionKey, fx5);
				putAction(ActionType.ACTION_P2_EQ_HIGH_DOWN.actionKey, fx6);
				break;
		}

		// The kill ON/OFF pairs act on the getHigh/Mid/LowEqSlider buttons and follow the mute
		// pattern with their own held flags.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!highKillHeld) {
					highKillHeld = true;
					channelControls.getHighEqSlider().setSelected(true);
				}
			}
		};
		action2 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				highKillHeld = false;
				channelControls.getHighEqSlider().setSelected(false);
			}
		};

		Action action7 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!midKillHeld) {
					midKillHeld = true;
					channelControls.getMidEqSlider().setSelected(true);
				}
			}
		};
		Action action8 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				midKillHeld = false;
				channelControls.getMidEqSlider().setSelected(false);
			}
		};

		Action action9 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (!lowKillHeld) {
					lowKillHeld = true;
					channelControls.getLowEqSlider().setSelected(true);
				}
			}
		};
		Action action10 = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				lowKillHeld = false;
				channelControls.getLowEqSlider().setSelected(false);
			}
		};

		// action9/10 are low, action7/8 mid, and action/action2 high. The variable order differs
		// from the key order, so check the names here when changing either.
		switch (deckNumber) {
			case 1:
				putAction(ActionType.ACTION_P1_EQ_LOW_KILL_ON.actionKey, action9);
				putAction(ActionType.ACTION_P1_EQ_LOW_KILL_OFF.actionKey, action10);
				putAction(ActionType.ACTION_P1_EQ_MID_KILL_ON.actionKey, action7);
				putAction(ActionType.ACTION_P1_EQ_MID_KILL_OFF.actionKey, action8);
				putAction(ActionType.ACTION_P1_EQ_HIGH_KILL_ON.actionKey, action);
				putAction(ActionType.ACTION_P1_EQ_HIGH_KILL_OFF.actionKey, action2);
				break;
			case 2:
				putAction(ActionType.ACTION_P2_EQ_LOW_KILL_ON.actionKey, action9);
				putAction(ActionType.ACTION_P2_EQ_LOW_KILL_OFF.actionKey, action10);
				putAction(ActionType.ACTION_P2_EQ_MID_KILL_ON.actionKey, action7);
				putAction(ActionType.ACTION_P2_EQ_MID_KILL_OFF.actionKey, action8);
				putAction(ActionType.ACTION_P2_EQ_HIGH_KILL_ON.actionKey, action);
				putAction(ActionType.ACTION_P2_EQ_HIGH_KILL_OFF.actionKey, action2);
				break;
		}


		// Looks the player up through decks.getPlayer(deckNumber) on every event, not through the
		// getDeck cache, and calls autoBeatMatch with false.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				MainFrame.getInstance().content.decks.
						getPlayer(deckNumber).autoBeatMatch(false);
			}
		};
		// Any deck number other than 1 falls into the P2 key here, and the same holds for the
		// monitor key below.
		putAction(deckNumber == 1 ? ActionType.ACTION_P1_SYNC_BPM.actionKey :
				ActionType.ACTION_P2_SYNC_BPM.actionKey, action);

		// The three effect pairs are stored only when NativePlayer.isFeatureAvailable(1) returns
		// true at construction. Otherwise their keys get no entry in this map.
		if (NativePlayer.isFeatureAvailable(1)) {
			action = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (!flangerHeld) {
						flangerHeld = true;
						channelControls.getFilterControl().setSelected(true);
					}
				}
			};
			action2 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					flangerHeld = false;
					channelControls.getFilterControl().setSelected(false);
				}
			};

			// FLANGER selects getFilterControl, CUTOFF selects getEchoControl and RESONANCE
			// selects getReverbControl, each with its own held flag.
			action3 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (!cutoffHeld) {
						cutoffHeld = true;
						channelControls.getEchoControl().setSelected(true);
					}
				}
			};
			action4 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					cutoffHeld = false;
					channelControls.getEchoControl().setSelected(false);
				}
			};

			action5 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (!resonanceHeld) {
						resonanceHeld = true;
						channelControls.getReverbControl().setSelected(true);
					}
				}
			};
			action6 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					resonanceHeld = false;
					channelControls.getReverbControl().setSelected(false);
				}
			};


			switch (deckNumber) {
				case 1:
					putAction(ActionType.ACTION_P1_FX_FLANGER_ON.actionKey, action);
					putAction(ActionType.ACTION_P1_FX_FLANGER_OFF.actionKey, action2);

					putAction(ActionType.ACTION_P1_FX_CUTOFF_ON.actionKey, action3);
					putAction(ActionType.ACTION_P1_FX_CUTOFF_OFF.actionKey, action4);

					putAction(ActionType.ACTION_P1_FX_RESONANCE_ON.actionKey, action5);
					putAction(ActionType.ACTION_P1_FX_RESONANCE_OFF.actionKey, action6);
					break;
				case 2:
					putAction(ActionType.ACTION_P2_FX_FLANGER_ON.actionKey, action);
					putAction(ActionType.ACTION_P2_FX_FLANGER_OFF.actionKey, action2);

					putAction(ActionType.ACTION_P2_FX_CUTOFF_ON.actionKey, action3);
					putAction(ActionType.ACTION_P2_FX_CUTOFF_OFF.actionKey, action4);

					putAction(ActionType.ACTION_P2_FX_RESONANCE_ON.actionKey, action5);
					putAction(ActionType.ACTION_P2_FX_RESONANCE_OFF.actionKey, action6);
					break;
			}
		}


		// No held flag, so each event, key repeats included, flips the monitor button: holding the
		// key toggles it back and forth. A deck number other than 1 or 2 leaves button null, and
		// the key does nothing.
		action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				MonitorButton button = null;
				if (deckNumber == 1) {
					button = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
				} else if (deckNumber == 2) {
					button = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
				}
				if (button != null) {
					button.setSelected(!button.isSelected());
				}
			}
		};
		putAction(deckNumber == 1 ? ActionType.ACTION_P1_MONITOR_ONOFF.actionKey :
				ActionType.ACTION_P2_MONITOR_ONOFF.actionKey, action);

		// Everything in this block is global and is registered only in deck 1's map.
		if (deckNumber == 1) {

			// Uses the same focus and selection checks as the load action. The single selected
			// file is wrapped in a new one-element ArrayList for addFiles on the waitlist table.
			action = (new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
					Component comp = cfp.focusedComponent;
					if (comp instanceof BaseTrackTable) {
						BaseTrackTable targetTrackTable = (BaseTrackTable)comp;
						UMFileArchiveFile file = targetTrackTable.getSelectedFile();
						if (file != null) {
							WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable.addFiles(new ArrayList<UMFileArchiveFile>(Arrays.asList(file)));
						}
					}
				}
			});
			putAction(ActionType.ACTION_ADD_TO_WAITLIST.actionKey, action);

			// The quit binding is looked up on each event, so rebinding takes effect without
			// rebuilding this map. If findKeyStroke returns null, newks.equals(null) is false and
			// quit runs.
			action = (new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					KeyStroke ks = KeyBindingManager.getInstance().findKeyStroke(ActionType.ACTION_GENERAL_QUIT.actionKey);
					KeyStroke newks = KeyStroke.getKeyStroke("meta Q");
					// quit only when the quit binding is not meta Q
					if (!newks.equals(ks))
						MainFrame.getInstance().quit(false, new Runnable[0]);
				}
			});
			putAction(ActionType.ACTION_GENERAL_QUIT.actionKey, action);

			// Selects ToolSwitchPanel's preferencesButton, so whatever reacts to that button's
			// selection runs.
			putAction(ActionType.ACTION_GUI_SHOW_UM_MENU.actionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ToolSwitchPanel.getInstance().preferencesButton.setSelected(true);
				}
			});

			putAction(ActionType.ACTION_PREFERENCES.actionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					MainFrame.getInstance();
					MainFrame.showPreferencesDialog();
				}
			});


			// SHOW_MIXER, SHOW_FILEARCHIVE and SHOW_MASTER each fetch ToolSwitchPanel on every
			// event and switch its view.
			action = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ToolSwitchPanel.getInstance().showMixer();
				}
			};
			Action action_2 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ToolSwitchPanel.getInstance().setMainMode(MainMode.MAINMODE_FILEARCHIVE);
				}
			};
			Action action_3 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ToolSwitchPanel.getInstance().showMaster();
				}
			};
			// fx1 is reused here as a plain action. It shows the view opposite the current
			// waitlist mode: in waitlist mode it shows playlists only, otherwise waitlist only.
			fx1 = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (SystemPreferences.getInstance().isWaitlistMode()) {
						ToolSwitchPanel.getInstance().showPlaylistsOnly();
					} else {
						ToolSwitchPanel.getInstance().showWaitlistOnly();
					}
				}
			};

			putAction(ActionType.ACTION_GUI_SHOW_MIXER.actionKey, action);
			putAction(ActionType.ACTION_GUI_SHOW_FILEARCHIVE.actionKey, action_2);
			putAction(ActionType.ACTION_GUI_SHOW_MASTER.actionKey, action_3);
			putAction(ActionType.ACTION_GUI_SWITCHMODE.actionKey, fx1);

			// The crossfader control is read once here, and both ToggleActions keep that instance.
			// The move actions below instead fetch the crossfader panel on every event.
			CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
			final CrossfaderSlider crossFaderKnob = crossfader.faderControl;

			fx1 = new ToggleAction(crossFaderKnob, true);
			fx2 = new ToggleAction(crossFaderKnob, false);

			action3 = new LoggingAction() {
				public void actionPerformed(ActionEvent e) {
					CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.crossfadeButtonA.doClick(0);
				}
			};
			action4 = new LoggingAction() {
				public void actionPerformed(ActionEvent e) {
					CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.crossfadeButtonC.doClick(0);
				}
			};
			// LEFT uses the false ToggleAction and RIGHT the true one. MOVE_TO_LEFT is action4,
			// which clicks crossfadeButtonC, and MOVE_TO_RIGHT is action3, which clicks
			// crossfadeButtonA.
			putAction(ActionType.ACTION_CROSSFADER_LEFT.actionKey, fx2);
			putAction(ActionType.ACTION_CROSSFADER_RIGHT.actionKey, fx1);
			putAction(ActionType.ACTION_CROSSFADER_MOVE_TO_LEFT.actionKey, action4);
			putAction(ActionType.ACTION_CROSSFADER_MOVE_TO_RIGHT.actionKey, action3);

			// On Mac the MINIMIZE_TO_TRAY key gets no entry. Elsewhere it calls
			// enableSleepPrevention on the main frame.
			if (!OperatingSystem.isMac()) {
				action = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						MainFrame w = MainFrame.getInstance();
						w.enableSleepPrevention();
					}
				};
				putAction(ActionType.ACTION_MINIMIZE_TO_TRAY.actionKey, action);
			}

			// Moves focus between the two deck playlist tables. If table1 has focus, table2 gets
			// it, and the reverse. If neither has focus, nothing happens.
			action = new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					final DualPlayerController controller = DualPlayerController.getInstance();
					JTable table1 = controller.player1.controller.table;
					JTable table2 = controller.player2.controller.table;
					if (table1.hasFocus()) table2.requestFocus();
					else if (table2.hasFocus()) table1.requestFocus();
				}
			};
			putAction(ActionType.ACTION_GUI_SET_FOCUS_TO_PLAYLIST.actionKey, action);

			{
				// swp is read once at construction and captured by all 32 handlers, and each event
				// casts it to SamplePlayerWidgetBase. Press handlers pass 401 to BaseAction and
				// release handlers pass 402. Slot n uses button index n - 1, so SLOT1 is index 0
				// and SLOT16 is index 15.
				SamplePlayerWidgetPanel swp = WidgetRegistry.getInstance().mixerWidget;

				action = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(0);
					}
				};
				action2 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(0);
					}
				};
				action3 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(1);
					}
				};
				action4 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(1);
					}
				};
				action5 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(2);
					}
				};
				action6 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(2);
					}
				};
				action7 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(3);
					}
				};
				action8 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(3);
					}
				};
				action9 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(4);
					}
				};
				action10 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(4);
					}
				};
				Action action11 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(5);
					}
				};
				Action action12 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(5);
					}
				};
				Action action13 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(6);
					}
				};
				Action action14 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(6);
					}
				};
				Action action15 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(7);
					}
				};
				Action action16 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(7);
					}
				};
				Action action17 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(8);
					}
				};
				Action action18 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(8);
					}
				};
				Action action19 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(9);
					}
				};
				Action action20 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(9);
					}
				};
				Action action21 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(10);
					}
				};
				Action action22 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(10);
					}
				};
				Action action23 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(11);
					}
				};
				Action action24 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(11);
					}
				};
				Action action25 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(12);
					}
				};
				Action action26 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(12);
					}
				};
				Action action27 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(13);
					}
				};
				Action action28 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(13);
					}
				};
				Action action29 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(14);
					}
				};
				Action action30 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(14);
					}
				};
				Action action31 = new BaseAction(401) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).pressButton(15);
					}
				};
				Action action32 = new BaseAction(402) {
					public void actionPerformed(ActionEvent ae) {
						((SamplePlayerWidgetBase) swp).releaseButton(15);
					}
				};

				// Each ON key takes the press handler and each OFF key the release handler, in
				// slot order.
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey, action);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey, action2);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey, action3);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey, action4);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey, action5);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey, action6);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey, action7);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey, action8);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey, action9);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey, action10);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey, action11);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey, action12);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey, action13);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey, action14);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey, action15);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey, action16);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey, action17);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey, action18);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey, action19);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey, action20);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey, action21);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey, action22);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey, action23);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey, action24);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey, action25);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey, action26);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey, action27);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey, action28);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey, action29);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey, action30);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey, action31);
				putAction(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey, action32);
			}

			{
				// Moves keyboard focus to the file archive search field through FileArchivePanel's
				// search panel.
				action = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						FileArchivePanel.getInstance().getSearchPanel().focusSearchField();
					}
				};
				putAction(ActionType.ACTION_FA_FOCUS_QUICKSEARCH.actionKey, action);

				// NEXT_TRACK calls triggerFaderClick and AUTOMIX calls toggleAutomix, both on the
				// crossfader's skinConfig, fetched anew on each event.
				action = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						MainMixerPanel context = MainMixerPanel.getInstance();
						CrossfaderPanel crossfader = context.crossfader;
						crossfader.skinConfig.triggerFaderClick();
					}
				};
				putAction(ActionType.ACTION_NEXT_TRACK.actionKey, action);

				action = new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						MainMixerPanel context = MainMixerPanel.getInstance();
						CrossfaderPanel crossfader = context.crossfader;
						crossfader.skinConfig.toggleAutomix();
					}
				};
				putAction(ActionType.ACTION_AUTOMIX.actionKey, action);
			}

			{
				// Does nothing while MainFrame.instance is null. Otherwise it reads the fullscreen
				// field and passes its negation to setFullscreen, so each event flips the state.
				putAction(ActionType.ACTION_FULLSCREEN.actionKey, new AbstractAction() {
					public void actionPerformed(ActionEvent e) {
						if (MainFrame.instance != null) {
							MainFrame mainWindow = MainFrame.getInstance();
							FullscreenWindow window = mainWindow;
							mainWindow.setFullscreen(!window.fullscreen);
						}
					}
				});
			}

			// Acts only when the focused component is a BaseTrackTable, and then calls
			// installRowSorter on it. Any other focus leaves the key without effect.
			putAction(ActionType.ACTION_EDIT_ID3_TAGS.actionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
					Component comp = cfp.focusedComponent;
					if (comp instanceof BaseTrackTable) {
						BaseTrackTable targetTrackTable = (BaseTrackTable)comp;
						targetTrackTable.installRowSorter();
					}
				}
			});

			// Passes the current docked flag straight to setUndocked. Example: while docked is
			// true the call is setUndocked(true), and while it is false the call is
			// setUndocked(false).
			putAction(ActionType.ACTION_UNDOCK_FILEARCHIVE.actionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (MainFrame.instance != null) {
						MainFrame mainWindow = MainFrame.getInstance();
						SolvaToPanel content = mainWindow.content;
						content.setUndocked(content.docked);
					}
				}
			});
			// Returns at once without a main frame. When the panel is docked it does nothing, so
			// only an undocked panel gets setUndocked(false).
			putAction(ActionType.ACTION_CLOSE_UNDOCKED_FILEARCHIVE.actionKey, new AbstractAction() {
				public void actionPerformed(ActionEvent e) {
					if (MainFrame.instance == null) return;
					SolvaToPanel content = MainFrame.getInstance().content;
					if (!content.docked) {
						MainFrame.getInstance().content.setUndocked(false);
					}
				}
			});
		}
	}




	/**
	 * Deck 1 resolves to player1 and any other number to player2. The result is cached in deck and
	 * never looked up again, so MainFrame and its decks must exist before any deck handler first
	 * fires.
	 */
	public final SoundPlayer getDeck() {
		if (deck != null) return deck;
		return deck = deckNumber == 1 ?
				MainFrame.getInstance().content.decks.player1
				: MainFrame.getInstance().content.decks.player2;
	}

	/**
	 * Replaces the component's ActionMap with this shared map. No parent is set on it here, so the
	 * key lookup for that component sees only the actions stored by the constructor.
	 */
	public final void applyActionMap(JComponent comp) {
		comp.setActionMap(actionMap);
	}

	/**
	 * ActionMap.put replaces any earlier action under the same key, so the last put for a key
	 * wins.
	 */
	private void putAction(String key, Action action) {
		actionMap.put(key, action);
	}

}
