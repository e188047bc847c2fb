/*
 * Maps a Hercules DJ console's MIDI notes to player, loop, sample-player and file-archive actions,
 * and drives its LEDs from the state of the user interface. initListeners assigns a note to each
 * stroke field and sets the rest to null. It registers listeners that light the loop LEDs, switch
 * the folder and file LEDs on tree focus, and update the vinyl LED, then calls the superclass and
 * assigns play, cue and key again. The two archive-focus actions set jogwheelScrolling and
 * consoleMode while their button is held, and the jogwheel action reads both to choose where each
 * turn goes. expandOrCollapseTree is shared so that pressing and releasing the tree button without
 * turning the wheel opens or closes the selected group.
 */
package com.solvato.midi.hercules.e2;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.LoopBeatButton;
import solvato.NativePlayer;
import solvato.ObservableButton;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.SearchListener;
import solvato.SearchTable;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class ActionMap_HerculesDJConsole_MP3_e2 extends ActionMap_HerculesDJConsole {
	
	/**
	 * Set true on each press of the tree-focus button and cleared by any jogwheel turn while
	 * scrolling, so a release only toggles the group when the wheel stayed still.
	 */
	private boolean expandOrCollapseTree = true;
	/**
	 * True only while a file-archive focus button is held down; the jogwheel action then sends its
	 * player index as -1.
	 */
	private boolean jogwheelScrolling = false;

	/**
	 * The superclass constructor runs first. The touchable flag is set through a static call on
	 * UMMidiActionMap, so the change is shared rather than held by this instance.
	 */
	public ActionMap_HerculesDJConsole_MP3_e2(Receiver midiReceiver, int midiMode) {
		super(midiReceiver, midiMode);
		
		// Set jogwheel touchable default value
		UMMidiActionMap.setJogwheelTouchable(false);
		
		// Set values for jogwheel scratching / pitching
		setScratchSensitivityValue(1);
		// Inherited fields that the shown code does not read; they keep these values for the
		// superclass's jogwheel handling.
		data2CenterValue = 63;
		rotaryMaxValue = 125;
	}
	
	@Override
	protected void initListeners() {
		// Play 1-2
		mo_p1_play = new MidiStroke(0, 144, 15);
		mo_p2_play = new MidiStroke(0, 144, 35);
		// Cue
		mo_p1_cue = new MidiStroke(0, 144, 14);
		mo_p2_cue = new MidiStroke(0, 144, 34);
		// Stroke fields set to null here carry no note for this console.
		mo_p1_cue_start = null;
		mo_p2_cue_start = null;
		// Pause
		mo_p1_pause = null;
		mo_p2_pause = null;
		// Bend up
		mo_p1_pitchbend_up = new MidiStroke(0, 144, 11);
		mo_p2_pitchbend_up = new MidiStroke(0, 144, 31);
		// Bend down
		mo_p1_pitchbend_down = new MidiStroke(0, 144, 10);
		mo_p2_pitchbend_down = new MidiStroke(0, 144, 30);
		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;
		// Loop in / out
		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;
		mo_p1_loop_in = null;
		mo_p2_loop_in = null;
		mo_p1_loop_out = null;
		mo_p2_loop_out = null;
		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;
		// Loop 1, 2, 4, 8
		mo_p1_loop1 = new MidiStroke(0, 144, 1);
		mo_p1_loop2 = new MidiStroke(0, 144, 2);
		mo_p1_loop4 = new MidiStroke(0, 144, 3);
		mo_p1_loop8 = new MidiStroke(0, 144, 4);
		
		mo_p2_loop1 = new MidiStroke(0, 144, 21);
		mo_p2_loop2 = new MidiStroke(0, 144, 22);
		mo_p2_loop4 = new MidiStroke(0, 144, 23);
		mo_p2_loop8 = new MidiStroke(0, 144, 24);
		// Sync / key
		mo_p1_sync = new MidiStroke(0, 144, 18);
		mo_p2_sync = new MidiStroke(0, 144, 38);
		mo_p1_key = new MidiStroke(0, 144, 19);
		mo_p2_key = new MidiStroke(0, 144, 39);
		// Unused
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		mo_p1_encue = null;
		mo_p2_encue = null;
		mo_p1_source = null;
		mo_p2_source = null;
		// Monitor deck 1, deck 2
		mo_p1_mon = new MidiStroke(0, 144, 16);
		mo_p2_mon = new MidiStroke(0, 144, 36);
		mo_p1_isVinyl = null;
		mo_p2_isVinyl = null;
		// Auto DJ
		mo_autoDJ = new MidiStroke(0, 144, 46);
		mo_next = new MidiStroke(0, 144, 45);
		mo_talkover = null;
		// Sample player
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 5);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 6);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 7);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 8);
		mo_samplePlayerButton_5 = new MidiStroke(0, 144, 25);
		mo_samplePlayerButton_6 = new MidiStroke(0, 144, 26);
		mo_samplePlayerButton_7 = new MidiStroke(0, 144, 27);
		mo_samplePlayerButton_8 = new MidiStroke(0, 144, 28);
		mo_samplePlayerButton_9 = null;
		mo_samplePlayerButton_10 = null;
		mo_samplePlayerButton_11 = null;
		mo_samplePlayerButton_12 = null;
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		// FA mode LEDs
		mo_files = new MidiStroke(0, 144, 43);
		mo_folders = new MidiStroke(0, 144, 44);

		// Vinyl mode LED
		mo_p1_isVinyl = new MidiStroke(0, 144, 45);
		
		// Register LEDs
		DualPlayerController controller = DualPlayerController.getInstance();
		// Final copy so the anonymous listener's field initializer below can reach player 1's loop
		// button.
		final SoundPlayer p1 = controller.player1;
		controller.player1.cueSetButton.addObservableButtonListener(
			new ButtonListener() {
				// Of the loop ranges, only 1, 2, 4 and 8 have an LED. The LED for the current
				// range follows newState and the other three go off, while every other range turns
				// all four off. Example: range 4 with STATE_ON lights loop4 and darkens loop1,
				// loop2 and loop8.
				public void buttonModeChanged(ObservableButton button, ButtonState newState) {
					switch(loopBeat1.getRange()) {
						case LOOP_RANGE_1:
							sendMidiOut(mo_p1_loop1, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_2:
							sendMidiOut(mo_p1_loop2, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_4:
							sendMidiOut(mo_p1_loop4, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_8:
							sendMidiOut(mo_p1_loop8, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							break;
						case LOOP_RANGE_16:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_1_16:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_1_8:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_1_4:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						case LOOP_RANGE_1_2:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						default:
							sendMidiOut(mo_p1_loop1, false);
							sendMidiOut(mo_p1_loop2, false);
							sendMidiOut(mo_p1_loop4, false);
							sendMidiOut(mo_p1_loop8, false);
							break;
						}
				}
				// Initialized when the listener is created and points at the same button the
				// listener is registered on, so getRange reads that button's current range.
				private LoopBeatButton loopBeat1 = p1.cueSetButton;
			});
		final SoundPlayer p2 = controller.player2;
		controller.player2.cueSetButton.addObservableButtonListener(
			new ButtonListener() {
				public void buttonModeChanged(ObservableButton button, ButtonState newState) {
					switch(loopBeat2.getRange()) {
						case LOOP_RANGE_1:
							sendMidiOut(mo_p2_loop1, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_2:
							sendMidiOut(mo_p2_loop2, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_4:
							sendMidiOut(mo_p2_loop4, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_8:
							sendMidiOut(mo_p2_loop8, (newState.equals(ButtonState.STATE_ON)));
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							break;
						case LOOP_RANGE_16:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_1_16:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_1_8:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_1_4:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						case LOOP_RANGE_1_2:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						default:
							sendMidiOut(mo_p2_loop1, false);
							sendMidiOut(mo_p2_loop2, false);
							sendMidiOut(mo_p2_loop4, false);
							sendMidiOut(mo_p2_loop8, false);
							break;
						}
				}
				private LoopBeatButton loopBeat2 = p2.cueSetButton;
			});
		// File Archive Panel
		FileArchivePanel.getInstance().getFileArchiveGroupsTree().addFocusListener(
			new FocusListener() {
				// Folders and files light in opposite ways on gain and loss, so after any focus
				// event on the tree exactly one of the two is on.
				public void focusGained(FocusEvent fe) {
					sendMidiOut(mo_folders, true);
					sendMidiOut(mo_files, false);
				}
				public void focusLost(FocusEvent fe) {
					sendMidiOut(mo_files, true);
					sendMidiOut(mo_folders, false);
				}
			});
		// System preferences
		SystemPreferences.getInstance().addPreferencesChangeListener(
			new PreferenceChangeListener() {
				public void preferenceChange(PreferenceChangeEvent evt) {
					// Other preference keys are ignored. The mode is read again from
					// SystemPreferences rather than from the event, and only the deck 1 vinyl
					// stroke is updated.
					if(evt.getKey().equals("sp.change_vinyl_mode")) {
						boolean vinylmode = SystemPreferences.getInstance().isVinylMode();
						sendMidiOut(mo_p1_isVinyl, vinylmode);
					}
				}
			});
		
		refreshVinylLED();
		
		// Stroke fields other than play, cue and key keep whatever value this superclass call
		// leaves in them.
		super.initListeners();
		
		
		// Override the values set by the superclass
		// Play 1-2
		mo_p1_play = new MidiStroke(0, 144, 15);
		mo_p2_play = new MidiStroke(0, 144, 35);
		// Cue
		mo_p1_cue = new MidiStroke(0, 144, 14);
		mo_p2_cue = new MidiStroke(0, 144, 34);
		// Key
		mo_p1_key = new MidiStroke(0, 144, 19);
		mo_p2_key = new MidiStroke(0, 144, 39);
	}
	
	@Override
	protected void _setFocusToFATree() {
		// Set focus to FA tree
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
			// A data2 value of at least data2PressedValue counts as a press and anything below it
			// as a release. The focus change is queued on the Swing event thread, so it runs after
			// the mode flags below have been set.
			public void actionPerformed(MidiStroke ms, int usXFader) {
				// Set focus
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						FileArchiveGroupTree fileArchiveGroupsTree = 
							FileArchivePanel.getInstance().getFileArchiveGroupsTree();
						ControlFocusPolicy.getInstance().focusComponent(fileArchiveGroupsTree);
					}
				});
				// Handle jogwheel
				if(ms.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					// Jogwheel scrolls the file archive
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					// On release, the mode comes back from the console preferences rather than
					// from a saved previous value.
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					// Still true only if no jogwheel turn happened between the press and this
					// release.
					if(expandOrCollapseTree) {
						// Open / close currently selected FA group
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}
	
	@Override
	protected void _setFocusToFATable() {
		// Set focus to FA table
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
			// Works like the tree action, except it never touches expandOrCollapseTree, so
			// releasing this button opens or closes nothing.
			public void actionPerformed(MidiStroke ms, int usXFader) {
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
						// If no row is selected, the first row is selected before focusing; an
						// empty table keeps no selection.
						if(table.getSelectedRow() < 0 && table.getRowCount() > 0) {
							((SearchTable) table).selectRow(0);
						}
						ControlFocusPolicy.getInstance().focusComponent(table);
					}
				});
				// Handle jogwheel
				if(ms.getData2() >= data2PressedValue) {
					jogwheelScrolling = true;
					// Jogwheel scrolls the file archive
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		});
	}

	// Converts the relative jogwheel value into a signed step count
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		// Data2 values 0 to 63 count forward as they are, and 64 to 127 map to value minus 128.
		// For example, 1 gives 1, 127 gives -1 and 64 gives -64.
		int iValue = 0;
		int value = ms.getData2();
		if(value < 64) {
			iValue = value;
		} else {
			iValue = -1 * (128 - value);
		}
		return iValue;
	}
	
	@Override
	protected void _jogwheel() {
		// This action is triggered when jogwheel is moved
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			public void actionPerformed(MidiStroke ms, int usSoundPlayerIdx) {
				
				// The signed step count is passed unchanged to whichever handler is chosen below.
				int action = getValueFromMidiStrokeForJogwheel(ms);
				// Only true while a file-archive focus button is held.
				if(jogwheelScrolling) {
					// Moving the jogwheel while scrolling prevents the tree from
					// being expanded or collapsed on release.
					expandOrCollapseTree = false;
					usSoundPlayerIdx = -1;
				}
				
				// In player mode the index picks the deck, and soundPlayer may be null, for
				// example when the index is -1.
				if(consoleMode == 0) { // Player mode
					SoundPlayer soundPlayer = getSoundPlayerPanel(usSoundPlayerIdx);
					
					PlayButton playButton = null;
					if(soundPlayer != null) {
						playButton = soundPlayer.playButton;
					}
					
					// Vinyl mode pitches only when the wheel is touchable, not pressed, a play
					// button exists and its state is neither 2 nor 0; every other case scratches.
					if(SystemPreferences.getInstance().isVinylMode()) {
						if(UMMidiActionMap.isJogwheelTouchable() &&
								!jogwheelPressed.get(usSoundPlayerIdx) && playButton != null &&
								(playButton.state != 2 && 
								playButton.state != 0)) {
							jogwheelForPitching(usSoundPlayerIdx, action);
						} else {
							jogwheelForScratching(usSoundPlayerIdx, action);
						}
					} else if(soundPlayer != null) {
						// Outside vinyl mode, a playing deck frame-searches if it is already frame
						// searching or the touchable wheel is pressed, and otherwise pitches. A
						// stopped deck always frame-searches, and no deck at all means pitching.
						if(soundPlayer.player.isPlaying()) {
							NativePlayer player = soundPlayer.player;
							
							if(player.frameSearching || 
									(UMMidiActionMap.isJogwheelTouchable() && jogwheelPressed.get(usSoundPlayerIdx)))
								jogwheelForFrameSearching(usSoundPlayerIdx, action);
							else
								jogwheelForPitching(usSoundPlayerIdx, action);
						} else {
							jogwheelForFrameSearching(usSoundPlayerIdx, action);
						}
					} else {
						jogwheelForPitching(usSoundPlayerIdx, action);
					}
				} else if(consoleMode == 1) { // FA Mode
					jogwheelForFAMode(usSoundPlayerIdx, action);
				} else if(consoleMode == 2) { // PL Mode
					jogwheelForPlaylistMode(usSoundPlayerIdx, action);
				}
				// Save last direction
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * The empty body ignores the search listener it is given, so this console does nothing on
	 * these notifications.
	 */
	@Override
	public void playerStateChangedNew(SearchListener searchTable) {
		// Not used
	}
}
