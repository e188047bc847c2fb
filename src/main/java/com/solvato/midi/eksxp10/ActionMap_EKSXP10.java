/*
 * Maps EKS XP-10 MIDI strokes to player and browser actions. createDefaultActions registers one
 * MidiAction per action key, and each action reads the stroke's data2 value to decide what to do.
 * The play, stop, loop, pitch and brake handlers act on the deck held in actualSoundPlayerPanel.
 * That deck defaults lazily to the workspace's first player and is swapped by the focus action.
 * The jogwheel handler branches on consoleMode into pitch bending, frame searching, file archive
 * browsing or playlist browsing; the two browsing modes share one step counter and direction. The
 * pitch offset used while bending is read from the EKS preferences at construction and again
 * whenever its preference key changes.
 */
package com.solvato.midi.eksxp10;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.widgets.filearchive.FileArchivePanel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import solvato.SwingInvoker;
import solvato.MainFrame;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.MainMixerPanel;

/**
 * Action map for the EKS XP-10 MIDI controller.
 */
public class ActionMap_EKSXP10 extends UMMidiActionMap implements PreferenceChangeListener
{

	/**
	 * Worker tasks that the pitchTimer2 listener cancels when it fires.
	 */
	private SwingWorker breakingThread;
	private SwingWorker pushingThread;
	/**
	 * Cleared by the pitchTimer2 listener when it fires.
	 */
	public boolean isBreaking;
	/**
	 * One-shot timer: when it fires it clears isBreaking and cancels both worker tasks.
	 */
	private Timer pitchTimer2;
	/**
	 * Deck the controller currently drives. It is null until getSoundPlayerPanel first defaults it
	 * to the workspace's first player, and the focus action flips it afterwards.
	 */
	private SoundPlayer actualSoundPlayerPanel;
	private MidiPreferences_EKS_XP10 prefs;
	private int playerID;

	/**
	 * Instantiates a new action map for the EKS XP-10.
	 *
	 * @param device the device
	 * @param playerID the player id
	 */
	public ActionMap_EKSXP10(Receiver device, int playerID)
	{
		super(device, playerID);
		this.playerID = playerID;
		data2CenterValue = 63;
		// Number of jog events needed per frame-search step in jogwheelForFrameSearching; at 50,
		// the fiftieth counted event triggers one search.
		jogwheelSensityFrameSearching = 50;
		prefs = MidiPreferences_EKS_XP10.getInstance();
		// Coalescing, non-repeating timer with a 150 ms initial delay, so after start it fires
		// once to reset the brake state.
		pitchTimer2 = new Timer(0, new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				isBreaking = false;

				if (breakingThread != null)
					breakingThread.cancel(true);

				if (pushingThread != null)
					pushingThread.cancel(true);
			}
		});
		pitchTimer2.setCoalesce(true);
		pitchTimer2.setInitialDelay(150);
		pitchTimer2.setRepeats(false);

		// Loads the jogwheel pitch offset from preferences; preferenceChange keeps it current
		// afterwards.
		init();
	}

	@Override
	protected void _jogwheel()
	{
		// Dispatches each jog stroke by consoleMode: 0 bends pitch or frame searches, 1 browses
		// the file archive and 2 browses the playlist. Any other mode ignores the stroke.
		final MidiAction jogwheelAction = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{

				// A non-positive playerID means the stroke names no deck, so the focused panel's
				// player id is used instead.
				int id = playerID;
				if (id <= 0)
					id = getSoundPlayerPanel().player.getPlayerId();

				// normal, pitching
				if (consoleMode == 0)
				{

					final SoundPlayer actualSoundPlayerPanel = getSoundPlayerPanel();
					// do not use jogwheel for pitching during framesearching
					if (actualSoundPlayerPanel.player.isPlaying() && !getSoundPlayerPanel().player.frameSearching)
					{
						jogwheelForPitching(id, stroke);
					}
					else
					{
						// A stopped or frame-searching deck turns jog movement into search steps
						// instead of pitch changes.
						jogwheelForFrameSearching(stroke.getShortMessage().getData2());
					}

				}
				// Filearchive mode
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(id, stroke);
				}
				// playlist mode
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(id, stroke);
				}

			}
		};

		put(UMMidiActions.ACTION_SP_JOGWHEEL, jogwheelAction);
	}

	@Override
	protected void _pitch()
	{
		final MidiAction pitchAction = new MidiAction()
		{

			public void actionPerformed(final MidiStroke stroke, final int playerID)
			{

				final ShortMessage shortMessage = stroke.getShortMessage();

				// data1 divided by 1000 is added to data2 as a fractional part before scaling.
				final double data2 = shortMessage.getData2() + (shortMessage.getData1() / 1000.0);

				// Inverts the fader onto 0..10000: data2 127 gives 0 and data2 0 gives 10000. For
				// example, data2 64 with data1 0 gives 10000 - 5039.37, which the int cast
				// truncates to 4960.
				final double convertedValue = 10000 - ((data2 * 10000) / 127);

				final SoundPlayer actualSoundPlayerPanel = getSoundPlayerPanel();
				actualSoundPlayerPanel.pitchControl.setFromController((int) convertedValue);

			}
		};

		put(UMMidiActions.ACTION_SP_PITCH_FADER, pitchAction);

	}

	/**
	 * Registers the EKS action set, one helper per controller function.
	 */
	@Override
	protected void createDefaultActions()
	{
		_play();
		_stop();
		_cue();

		_showMenu();

		// Jogwheel
		_jogwheel();

		_changePlayerFocus();
		_changePitchMode();

		// Pitch stuff
		_pitch();
		_showPitchConfigDialog();
		_pitchValueFineUp();
		_pitchValueFineDown();
		_searchForward();
		_searchBackward();
		_setLoopIn();
		_setLoopOut();
		_setLoopActivate();

		_brake_and_spin_up();

		_changeToolSwitchPanel();
		_pflMix();

	}

	private void init()
	{

		jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();

	}

	/**
	 * Registers only when the action map has no parent. The handler selects the crossfader's
	 * fading mix panel while data2 is above 64 and deselects it otherwise.
	 */
	private void _manualTalkOver()
	{
		if (getActionMap().getParent() != null)
			return;

		final MidiAction manualOverAction = new MidiAction()
		{
			public void actionPerformed(final int data2, final int loopLength)
			{
				final MainMixerPanel mixer = MainMixerPanel.getInstance();
				mixer.crossfader.skinConfig.getFadingMixPanel().setSelected(data2 > 64);
			}
		};

		put(UMMidiActions.ACTION_MIXER_TALKOVER_MANUAL, manualOverAction);
	}

	@Override
	protected void jogwheelForFAMode(final int playerID, final MidiStroke stroke)
	{
		final int data2 = stroke.getShortMessage().getData2();

		// Strokes above 64 mean direction 1 and others direction 2. Reversing direction resets the
		// counter, so the first move in a new direction needs a full run of strokes.
		if (data2 > 64)
		{
			if (currentJogwheelDirection == 2)
			{
				jogwheelFAModeDistance = 0;
			}

			currentJogwheelDirection = 1;
		}
		else
		{
			if (currentJogwheelDirection == 1)
			{
				jogwheelFAModeDistance = 0;
			}

			currentJogwheelDirection = 2;
		}

		// The selection moves on every sixth stroke in one direction: from 0 the counter climbs to
		// 5 over five strokes, and the sixth resets it and steps.
		if (jogwheelFAModeDistance < 5)
		{
			jogwheelFAModeDistance++;
		}
		else
		{
			jogwheelFAModeDistance = 0;

			// Filearchive
			if (playerID == 1)
			{

				final FileArchiveGroupTree tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if (currentJogwheelDirection != 1)
				{
					tree.selectPreviousRow(true);
				}
				else
				{
					tree.selectNextRow(true);
				}
			}
			// Files table
			else if (playerID == 2)
			{

				final SearchTable tree = FileArchivePanel.getInstance().getFileArchiveTable();
				if (currentJogwheelDirection == 2)
				{
					tree.selectPreviousRow(true);
				}
				else
				{
					tree.selectNextRow(true);
				}

			}
		}

	}

	protected void jogwheelForFrameSearching(final int data2)
	{
		// The counter is never reset on direction change. The direction of the event that reaches
		// the threshold decides the step: above 64 starts the search button, otherwise the filter
		// button.
		jogwheelDistance++;
		if (jogwheelDistance >= jogwheelSensityFrameSearching)
		{
			jogwheelDistance = 0;

			if (data2 > 64)
				getSoundPlayerPanel().searchButton.startSearch();
			else
				getSoundPlayerPanel().filterButton.startSearch();
		}

	}

	/**
	 * Jogwheel for pitching.
	 *
	 * @param playerID the player id
	 * @param stroke the stroke
	 */
	@Override
	protected synchronized void jogwheelForPitching(final int playerID, final MidiStroke stroke)
	{
		SoundPlayer soundPlayerPanel = getSoundPlayerPanel();

		// The timer index comes from the focused panel's 1-based player id, not from the playerID
		// argument.
		final int pID = soundPlayerPanel.player.getPlayerId();

		// Stopping and later restarting this deck's pitch timer makes its delay count again from
		// the latest jog event.
		final Timer pTimer = pitchTimer[pID - 1];
		if (pTimer.isRunning())
			pTimer.stop();

		final int data2 = stroke.getData2();
		// Current pitch control value shifted by 100 forms the base the bend is applied to.
		final double actualPitch = getSoundPlayerPanel().pitchControl.getDoubleValue() + 100;
		double pitch = 0;

		// Forward turns map 65..127 onto 0..80 by integer division, so 127 gives 80 and 96 gives
		// 40. The offset is added on top.
		if (data2 > 64)
		{
			final int normalizedValue = ((data2 - 65) * 80) / 62;
			pitch = actualPitch + jogwheelPitchingOffset + normalizedValue;
		}
		else
		{
			// Backward turns map 63..0 onto 0..80, so 0 gives 80. A value of 64 also lands here
			// and gives -1, because Java division truncates toward zero; pitch then becomes
			// actualPitch minus the offset plus 1.
			final int normalizedValue = ((63 - data2) * 80) / 63;

			pitch = actualPitch - jogwheelPitchingOffset - normalizedValue;

		}

		pTimer.start();

		getSoundPlayerPanel().player.setPitchPercent(pitch);

	}

	@Override
	protected void _play()
	{
		final MidiAction playAction = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int playerId)
			{
				final int data2 = stroke.getData2();
				// Only values above 64 click, so release strokes are ignored.
				if (data2 > 64)
				{
					getSoundPlayerPanel().playButton.doClick(0);
				}
			}
		};
		put(UMMidiActions.ACTION_SP_PLAY, playAction);
	}

	@Override
	protected void _stop()
	{
		final MidiAction stopAction = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int playerId)
			{
				final int data2 = stroke.getData2();
				if (data2 > 64)
					getSoundPlayerPanel().stopButton.doClick(0);

			}
		};
		// Registered under the cue action key, so strokes for that key click the stop button.
		put(UMMidiActions.ACTION_SP_CUE, stopAction);
	}

	@Override
	protected void _changePitchMode()
	{
		// Clicks the sync mode button once data2 reaches the inherited pressed threshold.
		put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int playerId)
			{

				// check if data2 is pressed value
				if (stroke.getData2() >= data2PressedValue)
					getSoundPlayerPanel().syncMode.doClick(0);

			}
		});
	}

	@Override
	protected void _setLoopIn()
	{
		put(UMMidiActions.ACTION_SP_SET_LOOP_IN, new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int loopLength)
			{
				// Swing components belong on the event dispatch thread, so the toggle is posted
				// with invokeLater rather than run on the thread delivering the stroke.
				if (stroke.getData2() >= data2PressedValue)
					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							getSoundPlayerPanel().loopInButton.toggle();
						}
					});
			}
		});
	}

	@Override
	protected void _setLoopOut(final boolean link)
	{
		put(UMMidiActions.ACTION_SP_SET_LOOP_OUT, new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int loopLength)
			{
				// Same press test and event-thread deferral as loop in.
				if (stroke.getData2() >= data2PressedValue)
				{

					javax.swing.SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							getSoundPlayerPanel().loopOutButton.toggle();
						}
					});
				}
			}
		});
	}

	@Override
	public javax.swing.ActionMap getActionMap()
	{
		// Returns the inherited am map; the search actions write into it directly, and
		// _manualTalkOver checks its parent.
		return am;
	}

	@Override
	public void playerStateChangedNew(final SearchListener old)
	{
	}

	@Override
	protected void jogwheelForPlaylistMode(final int playerID, final MidiStroke stroke)
	{
		final int data2 = stroke.getShortMessage().getData2();

		// Shares currentJogwheelDirection and jogwheelFAModeDistance with archive mode, so a count
		// begun in one mode carries into the other. Stepping happens on every sixth stroke in one
		// direction.
		if (data2 > 64)
		{
			if (currentJogwheelDirection == 2)
			{
				jogwheelFAModeDistance = 0;
			}

			currentJogwheelDirection = 1;
		}
		else
		{
			if (currentJogwheelDirection == 1)
			{
				jogwheelFAModeDistance = 0;
			}

			currentJogwheelDirection = 2;
		}

		if (jogwheelFAModeDistance < 5)
		{
			jogwheelFAModeDistance++;
		}
		else
		{

			jogwheelFAModeDistance = 0;

			// Moves through the table of the deck given by playerID, cast to SearchTable.
			if (currentJogwheelDirection == 1)
			{
				((SearchTable) getSoundPlayerPanel(playerID).controller.table).selectNextRow(true);
			}
			else
			{
				((SearchTable) getSoundPlayerPanel(playerID).controller.table).selectPreviousRow(true);
			}

		}

	}

	protected void _changePlayerFocus()
	{
		final MidiAction changePlayerDataAction = new MidiAction()
		{

			public void actionPerformed(final MidiStroke stroke, final int loopLength)
			{
				// On press, flips focus: from player1 it switches to player2. From player2, or
				// before any focus is set, it switches to player1, and the info panel's focus
				// buttons are updated to match.
				if (stroke.getData2() > 64)
				{

					final SoundPlayer player1 = DualPlayerController.getInstance().player1;
					final SoundPlayer player2 = DualPlayerController.getInstance().player2;

					if ((actualSoundPlayerPanel != null) && actualSoundPlayerPanel.equals(player1))
					{
						actualSoundPlayerPanel = player2;
						((MidiInfoPanel_EKSXP10) MidiControllerOldWay.getInstance().getMidiInfoPanel()).setPlayListFocus(2);
					}
					else
					{
						actualSoundPlayerPanel = player1;
						((MidiInfoPanel_EKSXP10) MidiControllerOldWay.getInstance().getMidiInfoPanel()).setPlayListFocus(1);
					}
				}
			}
		};

		put(UMMidiActions.ACTION_GUI_CHANGE_PLAYER_FOCUS, changePlayerDataAction);

	}

	/**
	 * Gets the sound player panel.
	 *
	 * @return the sound player panel
	 */
	public SoundPlayer getSoundPlayerPanel()
	{

		// Lazily defaults to the workspace's first player, so handlers reach a deck before any
		// focus change.
		if (actualSoundPlayerPanel == null)
		{
			actualSoundPlayerPanel = MainFrame.getInstance().getWorkspace().player1;

		}

		return actualSoundPlayerPanel;
	}

	@Override
	public void preferenceChange(final PreferenceChangeEvent e)
	{
		// Only the jogwheel offset key is acted on; other preference changes are ignored.
		if (e.getKey().equals("jogwheel.pitchoffset"))
		{
			jogwheelPitchingOffset = prefs.getJogwheelPitchOffset();
		}

	}

	private void _brake_and_spin_up()
	{
		final MidiAction action = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, final int loopLength)
			{

				final int data2 = stroke.getData2();

				// On press, a paused deck ramps back up through its play button, and any other
				// deck gets the special effect started for its player id.
				if (data2 > 64)
				{
					final SoundPlayer player = getSoundPlayerPanel();

					if (player.player.paused)
						player.playButton.rampUp();
					else
						solvato.SpecialFxManager.getInstance().start(player.player.getPlayerId(), null, false, 4);
				}
			}
		};

		put(UMMidiActions.ACTION_SP_BREAK_AND_SPIN_UP, action);
	}

	private void _setLoopActivate()
	{
		final MidiAction action = new MidiAction()
		{

			public void actionPerformed(final MidiStroke stroke, final int loopLength)
			{
				if (stroke.getData2() > 64)
				{
					getSoundPlayerPanel();
				}
			}
		};
		put(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE, action);
	}

	@Override
	protected void _searchForward()
	{
		final MidiAction onAction = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, int playerId)
			{

				final int data2 = stroke.getData2();
				// The panel is looked up with the raw playerId before -1 is replaced by that
				// panel's own id. That id then indexes the 1-based timer arrays.
				final SoundPlayer p = getSoundPlayerPanel(playerId);

				if (playerId == -1)
					playerId = p.player.getPlayerId();

				// A playing deck that is not frame searching uses the normal search timers;
				// otherwise the frame search timers run.
				if (p.player.isPlaying() && !p.player.frameSearching)
				{
					if (data2 > 64)
					{
						// Forces searchDistance positive before the forward timer starts.
						searchDistance = Math.abs(searchDistance);
						if (!searchForwardTimer[playerId - 1].isRunning())
							searchForwardTimer[playerId - 1].start();
					}
					else
					{
						if (searchForwardTimer[playerId - 1] != null && searchForwardTimer[playerId - 1].isRunning())
							searchForwardTimer[playerId - 1].stop();
					}
				}
				else
				{
					// Frame searching
					if (data2 > 64)
					{
						if (!frameSearchForwardTimer[playerId - 1].isRunning())
							frameSearchForwardTimer[playerId - 1].start();
					}
					else
					{
						// Release stops both the normal and frame forward timers, covering a deck
						// whose state changed while the button was held.
						if (searchForwardTimer[playerId - 1] != null)
							searchForwardTimer[playerId - 1].stop();
						if (frameSearchForwardTimer[playerId - 1] != null
								&& frameSearchForwardTimer[playerId - 1].isRunning())
							frameSearchForwardTimer[playerId - 1].stop();
					}
				}

			}
		};
		// Registered on am directly rather than through put.
		am.put(UMMidiActions.ACTION_SP_SEARCH_FORWARD, onAction);
	}

	@Override
	protected void _searchBackward()
	{
		final MidiAction onAction = new MidiAction()
		{
			public void actionPerformed(final MidiStroke stroke, int playerId)
			{
				final int data2 = stroke.getData2();
				// Mirrors the forward search with the backward timers; searchDistance is left as
				// it is here.
				final SoundPlayer p = getSoundPlayerPanel(playerId);

				if (playerId == -1)
					playerId = p.player.getPlayerId();

				if (p.player.isPlaying() && !p.player.frameSearching)
				{
					if (data2 > 64)
					{
						if (!searchBackwardTimer[playerId - 1].isRunning())
							searchBackwardTimer[playerId - 1].start();
					}
					else
					{
						if (searchBackwardTimer[playerId - 1] != null && searchBackwardTimer[playerId - 1].isRunning())
							searchBackwardTimer[playerId - 1].stop();
					}
				}
				else
				{
					// Frame searching
					if (data2 > 64)
					{
						if (!frameSearchBackwardTimer[playerId - 1].isRunning())
							frameSearchBackwardTimer[playerId - 1].start();
					}
					else
					{
						// Release stops both backward timers regardless of which one the press
						// started.
						if (searchBackwardTimer[playerId - 1] != null)
							searchBackwardTimer[playerId - 1].stop();
						if (frameSearchBackwardTimer[playerId - 1] != null
								&& frameSearchBackwardTimer[playerId - 1].isRunning())
							frameSearchBackwardTimer[playerId - 1].stop();
					}

				}

			}
		};

		am.put(UMMidiActions.ACTION_SP_SEARCH_BACKWARD, onAction);
	}

}
