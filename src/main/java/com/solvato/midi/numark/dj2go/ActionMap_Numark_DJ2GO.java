/*
 * Adapts the generic MIDI action map to a two-deck DJ2GO controller. The constructor first sets
 * the controller's value ranges, then registers actions, assigns the LED output strokes and
 * creates the preview-player search timers. Actions are MidiAction objects stored under action
 * keys; several hand their Swing work to the event thread through SwingInvoker, and some delegate
 * to other registered actions. Deck numbers in playerID are 1-based and index the per-deck arrays
 * as playerID - 1. A preferences flag switches the pitch-bend buttons between pitch nudging and
 * auto-DJ control.
 */
package com.solvato.midi.numark.dj2go;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.numark.Numark_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.TimerTask;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Timer;

import solvato.AbstractTrackTable;
import solvato.ControlFocusPolicy;
import solvato.FileArchiveTable;
import solvato.FileArchiveGroupTree;
import solvato.KaraokeSinger;
import solvato.MainFrame;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.NativePlayer;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.WaitListPanel;
import solvato.PreviewPlayerPanel;
import solvato.SampleDropPosition;
import solvato.SearchListener;
import solvato.SoundPlayer;
import solvato.SwingInvoker;
import solvato.WaitListTable;
import solvato.WaitListWidget;
import solvato.WidgetRegistry;
import solvato.WishListTable;

public class ActionMap_Numark_DJ2GO extends UMMidiActionMap
{
	/**
	 * One repeating timer per preview search direction: index 0 drives forward search and index 1
	 * backward search. Both are replaced in createPPSearchTimers.
	 */
	protected javax.swing.Timer[] pp_search = new javax.swing.Timer[2];
	/**
	 * Time of the latest encoder tick for each direction, indexed like pp_search. The timers
	 * compare it with the clock to detect when turning has stopped.
	 */
	private long[] pp_searchStartTime = new long[2];

	/**
	 * @param receiver
	 *            - the MIDI receiver
	 */
	public ActionMap_Numark_DJ2GO(Receiver receiver, int id)
	{
		super(receiver, id);

		// This center value serves both as the pitch fader's middle position and as the split
		// between the two turning directions of the relative encoder.
		data2CenterValue = 64;
		rotaryMaxValue = 60;
		setScratchSensitivityValue(1);
		setJogwheelTouchable(false);
		jogwheelPitchingOffset = 5;
		calcJogwheelPitchingSpeedOffsetByTime = false;

		// The order matters here: turnOffAllLED inside initListeners needs the strokes assigned
		// just before it, and the row-change action reads pp_search, which is filled last.
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		createPPSearchTimers();
	}

	@Override
	protected void createDefaultActions()
	{
		// The base defaults are registered before the DJ2GO additions.
		super.createDefaultActions();

		_master();
		_changeFocus();
		_enter();
	}

	@Override
	protected void initListeners()
	{
		// These are the output strokes on channel 0 for each deck's play, cue, sync and monitor
		// LEDs. They must be set before turnOffAllLED sends them.
		mo_p1_play = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x3b);
		mo_p2_play = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x42);
		mo_p1_cue = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x33);
		mo_p2_cue = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x3C);
		mo_p1_sync = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x40);
		mo_p2_sync = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x47);
		mo_p1_mon = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x65);
		mo_p2_mon = new MidiStroke(0x00, ShortMessage.NOTE_ON, 0x66);

		// Sends the off state to every LED stroke assigned above.
		turnOffAllLED();
		super.initListeners();
	}

	protected void createPPSearchTimers()
	{
		// A tick in _changeRowInFocusedComponent presses a search button and starts its timer. The
		// timer fires every 200 ms and releases the button once more than 250 ms have passed
		// without a new tick.
		pp_search = new Timer[2];

		pp_search[0] = new Timer(200, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Example: ticks at 0 and 100 ms leave the start time at 100. The firing at 200 ms
				// sees 100 ms elapsed and keeps searching. The firing at 400 ms sees 300 ms, so it
				// releases the button and stops.
				if (System.currentTimeMillis() - pp_searchStartTime[0] > 250)
				{
					PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
					pp.searchForwardButton.doClick(false);
					pp_search[0].stop();
				}
			}
		});
		// With a zero initial delay, the first check runs at once and cannot release, because the
		// start time was just set.
		pp_search[0].setInitialDelay(0);

		pp_search[1] = new Timer(200, new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				if (System.currentTimeMillis() - pp_searchStartTime[1] > 250)
				{
					PreviewPlayerPanel pp = PreviewPlayerPanel.getInstance();
					pp.searchBackwardButton.doClick(false);
					pp_search[1].stop();
				}
			}
		});
		pp_search[1].setInitialDelay(0);
	}

	private void _master()
	{
		MidiAction midiAction = new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, int playerID)
			{
				SwingInvoker.runOnEdt(new Runnable()
				{
					@Override
					public void run()
					{
						MasterEffectsPanel masterEffectsPanel = MasterEffectsPanel.getInstance();
						MasterVolumeGainPanel volumeGainPanel = masterEffectsPanel.volumePanel;
						// The stroke's raw data byte is passed to the master volume slider
						// unchanged.
						volumeGainPanel.volumeSlider.setMidiValue(stroke.getData2());
					}
				});
			}
		};
		am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, midiAction);
	}

	@Override
	protected void _pitchBendUp()
	{
		MidiAction midiAction = new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{
				// In auto-DJ mode, a NOTE_ON runs the registered mixer-next action. Any other
				// message is ignored in this mode.
				if (MidiPreferences_Numark_DJ2GO.getInstance().isControlAutoDJ())
				{
					if (stroke.getComand() == ShortMessage.NOTE_ON)
					{
						MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_NEXT);
						action.actionPerformed(stroke, playerID);
						return;
					}
				}
				else
				{
					// On a press, repeated nudging starts only once. pitchBendLocked keeps further
					// press messages from starting another repeat until a release arrives.
					if (stroke.getComand() == ShortMessage.NOTE_ON && stroke.getData2() >= data2PressedValue)
					{
						if (!pitchBendLocked[playerID - 1])
						{
							SwingInvoker.runOnEdt(new Runnable()
							{
								@Override
								public void run()
								{
									SoundPlayer p = getSoundPlayerPanel(playerID);
									p.pitchDial.startRepeat();
								}
							});

							pitchBendLocked[playerID - 1] = true;
						}
					}
					else
					{
						// Any other message, including a NOTE_ON whose value is below
						// data2PressedValue, counts as a release and unlocks the deck.
						SwingInvoker.runOnEdt(new Runnable()
						{
							@Override
							public void run()
							{
								SoundPlayer p = getSoundPlayerPanel(playerID);
								p.pitchDial.release();
							}
						});
						pitchBendLocked[playerID - 1] = false;
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_BEND_UP, midiAction);
	}

	@Override
	protected void _pitchBendDown()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{
				// Uses the same press, lock and release scheme as pitch bend up, but in auto-DJ
				// mode a NOTE_ON runs the mixer auto-DJ action.
				if (MidiPreferences_Numark_DJ2GO.getInstance().isControlAutoDJ())
				{
					if (stroke.getComand() == ShortMessage.NOTE_ON)
					{
						MidiAction action = (MidiAction) getActionMap().get(UMMidiActions.ACTION_MIXER_AUTODJ);
						action.actionPerformed(stroke, playerID);
						return;
					}
				}
				else
				{
					if (stroke.getComand() == ShortMessage.NOTE_ON && stroke.getData2() >= data2PressedValue)
					{
						if (!pitchBendLocked[playerID - 1])
						{
							SwingInvoker.runOnEdt(new Runnable()
							{
								@Override
								public void run()
								{
									SoundPlayer p = getSoundPlayerPanel(playerID);
									p.pitchSlider.startRepeat();
								}
							});

							pitchBendLocked[playerID - 1] = true;
						}
					}
					else
					{
						SwingInvoker.runOnEdt(new Runnable()
						{
							@Override
							public void run()
							{
								SoundPlayer p = getSoundPlayerPanel(playerID);
								p.pitchSlider.release();
							}
						});
						pitchBendLocked[playerID - 1] = false;
					}
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PITCH_BEND_DOWN, action);
	}

	/**
	 * Converts a relative jog value to a signed step. Values 0..63 stay positive and 64..127
	 * become -64..-1; for example 1 gives 1, 127 gives -1 and 120 gives -8.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke stroke)
	{
		int value = stroke.getData2();
		if (value < 64)
			value = value;
		else
			value = -1 * (128 - value);

		return value;
	}

	@Override
	protected void _jogwheel()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(stroke);

				SoundPlayer s = getSoundPlayerPanel(playerID);
				// Vinyl mode always scratches. Otherwise, a playing deck pitches unless its player
				// is frame searching, a stopped deck frame-searches, and without a deck panel the
				// value goes to pitching.
				if (SystemPreferences.getInstance().isVinylMode())
				{
					jogwheelForScratching(playerID, value);
				}
				else if (s != null)
				{
					if (s.player.isPlaying())
					{
						NativePlayer player = s.player;
						if (!player.frameSearching)
							jogwheelForPitching(playerID, value);

						else
							jogwheelForFrameSearching(playerID, value);
					}
					else
					{
						jogwheelForFrameSearching(playerID, value);
					}
				}
				else
				{
					jogwheelForPitching(playerID, value);
				}
				// Records the direction for the next call, after the chosen handler has run.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	@Override
	protected void _pitch()
	{
		put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{
				SwingInvoker.runOnEdt(new Runnable()
				{
					@Override
					public void run()
					{
						int value = stroke.getData2();
						// The deck's pitch-reset LED is lit only while the fader sits exactly at
						// the center value: 64 lights it, while 63 or 65 does not.
						if (playerID == 1)
							sendMidiOut(mo_p1_pitch_reset, value == (data2CenterValue));
						else
							sendMidiOut(mo_p2_pitch_reset, value == (data2CenterValue));

						SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerID);
						// The pitch control receives both the raw value and the center, so the
						// offset is measured there.
						soundPlayerPanel.pitchControl.setFromMidiRange(value, data2CenterValue);
					}
				});
			}
		});
	}

	@Override
	protected void _changeRowInFocusedComponent()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID)
			{
				// Preview player is open and visible, so change preview
				// player's search state
				PreviewPlayerPanel pp;
				if ((pp = PreviewPlayerPanel.getInstance()) != null && pp.isPlayerVisible())
				{
					// Values below 64 are clockwise ticks. Each tick refreshes the start time before
					// the timer can check it, so the timer keeps the search going until ticks stop.
					if (stroke.getData2() < data2CenterValue)
					{
						pp_searchStartTime[0] = System.currentTimeMillis();
						// Only the first tick of a turn presses the button and starts the timer;
						// later ticks just refresh the start time.
						if (!pp_search[0].isRunning())
						{
							pp_search[0].restart();
							pp = PreviewPlayerPanel.getInstance();
							pp.searchForwardButton.doClick(true);
						}
					}
					else
					{
						pp_searchStartTime[1] = System.currentTimeMillis();
						if (!pp_search[1].isRunning())
						{
							pp_search[1].restart();
							pp = PreviewPlayerPanel.getInstance();
							pp.searchBackwardButton.doClick(true);
						}
					}
				}

				// Preview player is closed, so change selected file row in
				// focused component
				else
				{
					// Below center selects the next row, otherwise the previous row. Before the
					// stroke is passed on, it is rewritten to data2MaxValue, which also changes
					// the caller's stroke object.
					if (stroke.getData2() < data2CenterValue)
					{
						stroke.setData2(data2MaxValue);
						MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
						action.actionPerformed(stroke, playerID);
					}
					else
					{
						stroke.setData2(data2MaxValue);
						MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
						action.actionPerformed(stroke, playerID);
					}
				}
			}
		};
		put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, action);
	}

	@Override
	protected void _changeFocus()
	{
		MidiAction action = new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID)
			{
				// Swap Tab focused component
				Component focusedComponent = ControlFocusPolicy.getInstance().focusedComponent;
				// Above center moves focus forward, and center or below moves it backward; for
				// example 65 goes forward and 63 goes backward. This runs on the calling thread,
				// not through SwingInvoker.
				if (stroke.getData2() > data2CenterValue)
					focusedComponent.transferFocus();
				else
					focusedComponent.transferFocusBackward();
			}
		};
		put(UMMidiActions.ACTION_CHANGE_FOCUS, action);
	}

	@Override
	protected void _loadSelectedFile()
	{
		put(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{
				// Separates a hold from a tap. A press schedules loading the selected file into
				// the deck after 500 ms. A release before then cancels that load and instead adds
				// the selection somewhere that depends on the focused component.
				if (stroke.getComand() == ShortMessage.NOTE_ON && stroke.getData2() >= data2PressedValue)
				{
					TimerTask task = new TimerTask()
					{
						@Override
						public void run()
						{
							// Marks the hold as used, so the following release only cancels the
							// timer.
							lastLoadClick[playerID - 1] = true;
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
						}
					};
					final int deckID = playerID - 1;
					// Each press creates a new java.util.Timer that replaces the deck's previous
					// one in the array.
					loadSelectedPlayListFileTimer[deckID] = new java.util.Timer();
					loadSelectedPlayListFileTimer[deckID].schedule(task, 500);
				}
				else
				{
					// This is a tap: the scheduled load has not run yet.
					if (!lastLoadClick[playerID - 1])
					{
						final int deckID = playerID - 1;
						loadSelectedPlayListFileTimer[deckID].cancel();
						loadSelectedPlayListFileTimer[deckID].purge();

						Component component = ControlFocusPolicy.getInstance().focusedComponent;
						// File archive selections go to the wait list in wait-list mode, and
						// otherwise to this deck's playlist.
						if (component instanceof FileArchiveTable)
						{
							SwingInvoker.runOnEdt(new Runnable()
							{
								@Override
								public void run()
								{
									if (SystemPreferences.getInstance().isWaitlistMode())
									{
										FileArchivePanel archive = FileArchivePanel.getInstance();
										archive.addSelectedFilesToWaitList();
									}
									else
									{
										FileArchivePanel archive = FileArchivePanel.getInstance();
										archive.addSelectedFilesToPlaylist(playerID);
									}
								}
							});
						}
						else if (component instanceof WishListTable)
						{
							SwingInvoker.runOnEdt(new Runnable()
							{
								@Override
								public void run()
								{
									WidgetRegistry reg = WidgetRegistry.getInstance();
									WishListTable table = reg.wishListWidget.getWishListView().getTable();

									ArrayList ufiles = table.getTracks();
									// If the wish list has no tracks, nothing happens.
									if (ufiles.size() <= 0)
										return;

									if (SystemPreferences.getInstance().isWaitlistMode())
									{
										WaitListWidget waitList = WidgetRegistry.getInstance().waitListWidget;
										WaitListPanel listPanel = waitList.waitListView;
										WaitListTable waitListTable = listPanel.playlistTable;
										if (waitListTable != null)
										{
											waitListTable.addFiles(ufiles);
											waitListTable.refreshModel();
										}
									}
									else
									{
										MainFrame main = MainFrame.getInstance();
										SoundPlayer s = main.getWorkspace().getPlayer(playerID);
										if (s != null)
										{
											((AbstractTrackTable) s.controller.table).addFiles(ufiles);
											((AbstractTrackTable) s.controller.table).refreshModel();
										}
									}
									// After the tracks are copied, their flag is set to false and
									// the wish list table is refreshed.
									table.setTracksFlag(ufiles, false);
									table.refreshModel();
								}
							});
						}
						else
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
					}
					else
					{
						// On a held press the file is already loaded, so only the timer is
						// cancelled.
						loadSelectedPlayListFileTimer[playerID - 1].cancel();
					}
					// Cleared on every release, so the next press starts from the tap case.
					lastLoadClick[playerID - 1] = false;
				}
			}
		});
	}

	protected void _enter()
	{
		put(Numark_MidiActions.ACTION_ENTER, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke stroke, int playerID)
			{
				// Enter reacts only to values at or above data2PressedValue; the command type is
				// not checked.
				if (stroke.getData2() >= data2PressedValue)
				{
					Component component = ControlFocusPolicy.getInstance().focusedComponent;
					if (component instanceof AbstractTrackTable)
					{
						AbstractTrackTable table = (AbstractTrackTable) component;
						// Only the first selected item is used. It is dispatched as PlayerEvent
						// type 24 carrying a SampleDropPosition with the item, its table and its
						// row.
						KaraokeSinger track = table.getSelectedTracks()[0];
						if (track != null)
						{
							PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
									new PlayerEvent(24, new SampleDropPosition(track, table, table.getRowOf(track))));
						}
					}
					else if (component instanceof FileArchiveTable)
					{
						FileArchiveTable table = (FileArchiveTable) component;
						UMFileArchiveFile file = table.getSelectedFiles().get(0);
						if (file != null)
						{
							PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new PlayerEvent(24, new SampleDropPosition(file,
									table, table.indexOfFile(file))));
						}
					}
					else if (component instanceof FileArchiveGroupTree)
					{
						// On the archive group tree, Enter opens or closes the selected group
						// instead.
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}

	@Override
	public void playerStateChanged(PlayerEvent e)
	{
	}

	@Override
	public void playerStateChangedNew(SearchListener e)
	{
	}

	@Override
	public void turnOffAllLED()
	{
		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);
		sendMidiOut(mo_p1_mon, false);
		sendMidiOut(mo_p2_mon, false);
	}
}
