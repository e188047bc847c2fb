package com.solvato.midi;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.ActionMap;
import javax.swing.JTable;
import solvato.PlayerStateListener;
import solvato.ToolSwitchPanel;
import solvato.ControlFocusPolicy;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.PlayButton;
import solvato.ThreadUtil;
import solvato.SoundPlayer;
import solvato.PlayerItemListener;
import solvato.FileArchiveTree2;
import solvato.FileArchiveTable;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.EqKillButton;
import solvato.VolumeFader;
import solvato.MonitorButton;
import solvato.FaderControl;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener
{
	/**
	 * 0 is the player, 1 the file archive and 2 the playlist. The value is static, so all
	 * instances share it.
	 */
	public static int consoleMode = 0;
	
	public static int threeButtonMode = 0;
	
	/**
	 * 1 = last value below the center value, 2 = at or above it.
	 */
	public static int currentJogwheelDirection = 0;

	public ActionMap am;
	
	/**
	 * The threshold used for press detection with >=. The kill and mute actions compare against
	 * 127 directly instead.
	 */
	public int data2PressedValue = 127;
	
	/**
	 * The jogwheel resting value. Data2 values below it mean direction 1, and values at or above
	 * it mean direction 2.
	 */
	public int data2CenterValue = 64;
	
	/**
	 * A sign multiplier for the scratching, frame searching and pitching steps.
	 */
	public int jogwheelDirectionValue = 1;
	
	/**
	 * Integer distance value for FA mode
	 */
	public int jogwheelFAModeDistance = 0;
	public int jogwheelLastDirection = 0;
	
	/**
	 * Keyed by deck number, this must contain every deck before jogwheel events arrive.
	 */
	public HashMap<Integer, Boolean> jogwheelPressed;
	
	public boolean jogwheelEnable = true;	
	
	private SoundPlayer soundPlayerPanel1;
	private SoundPlayer soundPlayerPanel2;
	
	/**
	 * Three button mode 0 follows the button state, mode 1 toggles on press.
	 */
	public void _threeButtons()
	{		
		put(UMMidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getEqHighKill();
						// This follows the button: 127 turns the kill on, and any other value,
						// including a release, turns it off.
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getHighKillToggle();
						// In toggle mode only a value of exactly 127 flips the state, so releases
						// are ignored.
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getEqHighKill();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getHighKillToggle();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
		
		put(UMMidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getEqMidKill();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getMidKillToggle();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getEqMidKill();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getMidKillToggle();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
		
		put(UMMidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2(); 
				
				if (deck == 1)
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().leftMixer.getEqLowKill();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().leftMixer.getLowKillToggle();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						EqKillButton eq = MainMixerPanel.getInstance().rightMixer.getEqLowKill();
						eq.setSelected(data2 == 127);
					}
					else if (threeButtonMode == 1)
					{
						PlayerItemListener eq = MainMixerPanel.getInstance().rightMixer.getLowKillToggle();
						if (data2 == 127)
						{
							eq.setSelected(!eq.isSelected());
						}
					}
				}
			}
		});
	}
	
	public void actionVolume()
	{
		put(UMMidiActions.ACTION_MIXER_VOLUME, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				VolumeFader volume;
				if (deck == 1)
				{
				    volume	= MainMixerPanel.getInstance().leftMixer.getVolumeFader();
				}
				else
				{
					volume	= MainMixerPanel.getInstance().rightMixer.getVolumeFader();
				}
				
				// A value from 0 to 127 maps linearly onto 0 to 9921.875, not a full 10000. For
				// example, 64 gives 5000.0.
				double volumeValue	= ms.getData2() * 10000.0 / 128.0;
				
				// The volume is set through ThreadUtil.runLater, while the gain and crossfader
				// values are set directly on the calling thread.
				ThreadUtil.runLater(new Runnable() {
					@Override
					public void run() {
						volume.setVolumeDb(volumeValue);
				    }
				});
			}
		});
	}
	
	public void _crossfader()
	{
		put(UMMidiActions.ACTION_MIXER_CROSSFADER, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				CrossfaderPanel crossfader = MainMixerPanel.getInstance().crossfader;
				crossfader.faderControl.setMidiValue(ms.getData2());
			}
		});
	}
	
	public void _monitorSwitch()
	{
		put(UMMidiActions.ACTION_MIXER_MONITOR_ONOFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				
				// Values at or above data2PressedValue count as a press. Lower values, such as
				// releases, do nothing.
				if (data2 >= data2PressedValue)
				{
					final MonitorButton monitorButton;
					
					if (deck == 1)
					{
						monitorButton = MainMixerPanel.getInstance().crossfader.leftCrossfadeSlider;
					}
					else
					{
						monitorButton = MainMixerPanel.getInstance().crossfader.rightCrossfadeSlider;
					}
					ThreadUtil.runLater(new Runnable()
					{
						@Override
						public void run()
						{
							// This flips the current state, so each press toggles the monitor and
							// never sets it to a fixed value.
							monitorButton.setSelected(!monitorButton.isSelected());
						}
					});
				}				
			}
		});
	}
	
	public void _monitor()
	{
		put(UMMidiActions.ACTION_MIXER_MONITOR, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke ms, int deck)
			{
				final FaderControl monitorKnob;
				
				if (deck == 1)
				{
					monitorKnob = MainMixerPanel.getInstance().leftMixer.getMonitorKnob();
				}
				else
				{
					monitorKnob = MainMixerPanel.getInstance().rightMixer.getMonitorKnob();
				}
				ThreadUtil.runLater(new Runnable()
				{
					@Override
					public void run()
					{
						monitorKnob.setMidiValue(ms.getData2());						
					}
				});
				
			}
		});
	}

	public void _gain()
	{
		put(UMMidiActions.ACTION_MIXER_GAIN, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				FaderControl gainKnob;
				
				if (deck == 1)
				{
					gainKnob = MainMixerPanel.getInstance().leftMixer.getGainKnob();
				}
				else
				{
					gainKnob = MainMixerPanel.getInstance().rightMixer.getGainKnob();
				}
				gainKnob.setMidiValue(ms.getData2());				
			}
		});
	}

	/**
	 * Console mode 0 drives the player, 1 the file archive, 2 the playlist.
	 */
	public void _jogwheel()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
		{
			@Override
			public void actionPerformed(final MidiStroke ms, final int deck)
			{
				if (!jogwheelEnable)
				{
					return;
				}				
				// The direction must be updated before any branch runs, because the FA mode
				// distance may have been reset here for this same event.
				calcJogwheelDirection(ms.getData2());
				
				if (consoleMode == 0)
				{
					PlayButton playButton = null;
					SoundPlayer player = getSoundPlayerPanel(deck);
					if (player != null)
					{
						playButton = player.playButton;
					}
					
					if (SystemPreferences.getInstance().isVinylMode())
					{
						if (isJogwheelTouchable())
						{
							// This unboxes the map entry for the deck, so jogwheelPressed must
							// already hold an entry for every deck that sends jogwheel events.
							if (!jogwheelPressed.get(deck))
							{
								// In vinyl mode, an untouched wheel bends the pitch only when the
								// play button state is neither 0 nor 2. With no player, or in
								// those two states, it scratches instead.
								if (playButton != null && playButton.state != 2 && playButton.state != 0)
								{
									jogwheelForPitching(deck, ms);
								}
								else
								{
									jogwheelForScratching(ms, deck);									
								}
							}
							else
							{
								jogwheelForScratching(ms, deck);
							}
						}
						else
						{
							jogwheelForScratching(ms, deck);
						}
					}
					else
					if (player != null)
					{
						// In non-vinyl mode, a player that is not ready always gets frame
						// searching, and a ready one gets it only while its frameSearching flag is
						// set.
						if (player.player.isReady())
						{
							// This cast assumes every ready player on a deck is a NativePlayer.
							NativePlayer nativePlayer = (NativePlayer)player.player;
							if (!nativePlayer.frameSearching)
							{
								jogwheelForPitching(deck, ms);
							}
							else
							{
								jogwheelForFrameSearching(deck, ms);
							}
						}
						else
						{
							jogwheelForFrameSearching(deck, ms);
						}
					}
					else
					{
						jogwheelForPitching(deck, ms);
					}
				}
				else if (consoleMode == 1)
				{	
					jogwheelForFAMode(deck, ms);
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(deck, ms);
				}
				
				// This runs after every mode branch, so jogwheelLastDirection holds the direction
				// of the event just handled. It is skipped when the jogwheel is disabled.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Updates the jogwheel direction and resets the FA mode distance when it reverses.
	 * @param data2
	 */
	public void calcJogwheelDirection(int data2)
	{
		// A value equal to the center counts as direction 2. The FA mode distance is reset only on
		// a real reversal, never on the first event after the direction was 0.
		if (data2 < data2CenterValue)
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
	}
	
	@Deprecated
	public void jogwheelForScratching(MidiStroke ms, int deck)
	{
		// With the center value 64, data2 = 70 gives +6 and data2 = 58 gives -6. The result is
		// multiplied by jogwheelDirectionValue, so setting that to -1 turns the wheel around.
		int data2 = (ms.getData2() - data2CenterValue);
		jogwheelForScratching(deck, data2 * jogwheelDirectionValue);
	}

	@Deprecated
	public void jogwheelForFrameSearching(int deck, MidiStroke ms)
	{
		// values above the center count as negative steps
		int data2 = (ms.getData2() > data2CenterValue) ? ms.getData2() - 128: ms.getData2();
		// Values above the center count as negative steps: data2 = 100 gives 100 - 128 = -28,
		// while data2 = 64 stays +64. The scratching and pitching branches subtract the center
		// value instead, so 100 gives +36 there.
		jogwheelForFrameSearching(deck, data2 * jogwheelDirectionValue);
	}

	@Deprecated
	public synchronized void jogwheelForPitching(int deck, MidiStroke ms)
	{
		int data2 = (ms.getData2() - data2CenterValue);
		jogwheelForPitching(deck, data2 * jogwheelDirectionValue);
	}
	
	@Deprecated
	public void jogwheelForFAMode(int deck, MidiStroke ms)
	{
		jogwheelForFAMode(deck, ms.getData2() - data2CenterValue);
	}

	@Deprecated
	public void jogwheelForPlaylistMode(int deck, MidiStroke ms)
	{
		jogwheelForPlaylistMode(deck, ms.getData2() - data2CenterValue);
	}
	
	public void _jogwheelForScratching()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelForScratching(ms, deck);
			}
		});
	}
	
	public synchronized void _jogwheelForPitching()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelForPitching(deck, ms);
			}
		});
	}

	public void _jogwheelTouched()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				// The deck is released before it is touched again, so a second touch-on without a
				// touch-off in between starts from a released state.
				jogwheelDetouched(deck);
				jogwheelTouched(deck);
			}
		});
	}
	
	public void _jogwheelDeTouched()
	{
		put(UMMidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				jogwheelDetouched(deck);
			}
		});
	}
	
	public void _mute()
	{
		put(UMMidiActions.ACTION_MIXER_MUTE, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				// Only exactly 127 selects the mute knob. Any other value clears it.
				boolean selected = (ms.getData2() == 127);
				CrossfaderPanel crossfader;
				if (deck == 1)
				{
					crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.leftCrossfadeKnob.setSelected(selected);
				}
				else
				{
					crossfader = MainMixerPanel.getInstance().crossfader;
					crossfader.rightCrossfadeKnob.setSelected(selected);
				}
			}
		});
	}
	
	protected void _setPlaylistFocus()
	{
		put(UMMidiActions.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiAction()
		{
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				JTable playlistTable1 = getSoundPlayerPanel1().table.table;
				JTable playlistTable2 = getSoundPlayerPanel2().table.table;
				
				// Focus toggles between the two playlist tables. If neither has focus, the first
				// one gets it.
				if (playlistTable1.hasFocus())
				{
					playlistTable2.requestFocus();
				}
				else
				{
					playlistTable1.requestFocus();
				}
			}
		});
	}
	
	/**
	 * Set focus to fa tree view.
	 */
	public void _setFocusToFATree()
	{
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					ThreadUtil.runLater(new Runnable()
					{					
						@Override
						public void run()
						{
							FileArchiveTree2 tree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
							ControlFocusPolicy.getInstance().focusComponent(tree);
						}
					});
				}
			}
		});
	}

	/**
	 * Set focus to fa table view.
	 */	
	public void _setFocusToFATable()
	{
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					ThreadUtil.runLater(new Runnable()
					{					
						@Override
						public void run()
						{
							FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
							// The first row is selected only when nothing is selected and the
							// table is not empty, so focusing an empty table leaves the selection
							// unset.
							if (table.getSelectedRow() < 0 && table.getRowCount() > 0)
							{
								((SearchTable) table).selectRow(0);
							}
							ControlFocusPolicy.getInstance().focusComponent(table);
						}
					});
				}				
			}
		});
	}
	
	public void _changeConsoleMode()
	{
		put(UMMidiActions.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					new Thread(new Runnable()
					{					
						@Override
						public void run()
						{
							// The mode cycles 0, 1, 2, 0. The field is static, so every instance
							// shares it, and it is written on a new thread with no
							// synchronization.
							consoleMode = (consoleMode + 1) % 3;
							switch (consoleMode)
							{
							case 0:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlayer();
								break;
							case 1:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModeFileArchive();
								break;
							case 2:
								MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlaylist();
								break;
							}
						}
					}).start();
				}				
			}
		});
	}
	
	public void _changeToolSwitchPanel()
	{
		put(UMMidiActions.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					new Thread(new Runnable()
					{					
						@Override
						public void run()
						{
							ToolSwitchPanel.getInstance().toggleArchive();
						}
					}).start();
				}								
			}
		});
	}
	
	public void _changePitchMode()
	{
		put(UMMidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					SoundPlayer player = getSoundPlayerPanel(deck);
					// This throws if the deck has no player panel, because the result is not
					// checked for null.
					player.syncMode.doClick(0);
				}				
			}
		});
	}
	
	public void _openAndCloseTree()
	{
		put(UMMidiActions.ACTION_FA_OPEN_SELECTED_GROUP, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					openSelectedFileArchiveGroup();
				}				
			}
		});
		put(UMMidiActions.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					closeSelectedFileArchiveGroup();
				}				
			}
		});
	}
	
	public void _searchForwardAndOpenTree()
	{
		put(UMMidiActions.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				if (consoleMode == 0)
				{
					// The mapped action is looked up in the ActionMap at call time, so the target
					// action must have been registered before this fires.
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_SP_SEARCH_FORWARD);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 1)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_FA_OPEN_SELECTED_GROUP);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 2)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
					// In playlist mode the deck number is fixed: forward loads on deck 2 and
					// backward on deck 1, whatever deck sent the event. The target action still
					// checks the pressed threshold itself.
					action.actionPerformed(ms, 2);
				}
			}	
		});
	}
	
	public void _searchBackwardAndCloseTree()
	{
		put(UMMidiActions.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				if (consoleMode == 0)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_SP_SEARCH_BACKWARD);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 1)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_FA_CLOSE_SELECTED_GROUP);
					action.actionPerformed(ms, deck);
				}
				else if (consoleMode == 2)
				{
					MidiAction action = (MidiAction) am.get(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
					action.actionPerformed(ms, 1);
				}
			}	
		});
	}
	
	public void _loadSelectedPlaylistFile()
	{
		put(UMMidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
		{			
			@Override
			public void actionPerformed(MidiStroke ms, int deck)
			{
				int data2 = ms.getData2();
				if (data2 >= data2PressedValue)
				{
					loadSelectedPlaylistFile(deck);
				}				
			}
		});
	}
	
	/**
	 * @param deck
	 */
	public void loadSelectedPlaylistFile(int deck)
	{
		SoundPlayer player = getSoundPlayerPanel(deck);
		// This reloads the player's current file. The empty array means no callbacks are passed.
		player.reloadCurrentFile(new Runnable[0]);
	}
}
