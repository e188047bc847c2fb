/*
 * Adapts the parent console action map to this controller's layout and keeps its LEDs in step with
 * the players and the file archive. initListeners reassigns the MIDI output strokes for button
 * LEDs, sets to null those this controller has no stroke for, and registers listeners on both
 * decks' loop buttons, the archive tree's focus and the vinyl-mode preference. The overridden
 * action builders put MidiAction handlers into the map. The jogwheel handlers choose their
 * behaviour from the shared consoleMode field, which the two focus handlers set to 1 while their
 * button is held and restore from the preferences on release. Cue-point buttons load a stored cue
 * or add a new one, and player events refresh the four cue-point LEDs per deck.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;

import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.SearchTable;
import solvato.LoopBeatButton;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;

public class ActionMap_HerculesDJConsole_Instinct extends ActionMap_HerculesDJConsole
{	
	/**
	 * Set to true on each press of the tree-focus button; on release it decides whether the
	 * selected archive group is opened or closed.
	 */
	private boolean expandOrCollapseTree = true;
	/**
	 * True while either focus button is held: set on press and cleared on release by both focus
	 * actions.
	 */
	private boolean jogwheelScrolling = false;
	
	public int jogwheelDirectionValue = -1;
	
	//---------------------------------------------------------------------
	// LED-Leisten
	//---------------------------------------------------------------------
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 0x90, 0x0D);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 0x90, 0x0E);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 0x90, 0x0F);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 0x90, 0x10);

	/**
	 * Together with the deck 1 strokes above, these drive the four cue-point LEDs per deck;
	 * refreshCuePointLED picks one by cue index 0 to 3 and deck number 1 or 2.
	 */
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 0, 0x90, 0x27);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 0, 0x90, 0x28);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 0, 0x90, 0x29);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 0, 0x90, 0x2A);
	
	public ActionMap_HerculesDJConsole_Instinct(Receiver receiver, int mode)
	{
		super(receiver, mode);
		
		setJogwheelTouchable(true);
    	setScratchSensitivityValue(1.0);
    	
		// These inherited fields are assigned after super returns, so the parent constructor runs
		// before they hold this controller's values.
		data2CenterValue = 0x3F;
		rotaryMaxValue   = 125.0;
	}

	@Override
	protected void initListeners()
	{
		// BEGIN PREFERENCE-SECTION
	    
		mo_p1_play					   	    = new MidiStroke(0, 0x90, 0x16);
		mo_p2_play 						    = new MidiStroke(0, 0x90, 0x30);
		
		ActionMap_HerculesDJConsole_Instinct.this.mo_p1_cue			   		= new MidiStroke(0, 0x90, 0x15);
		ActionMap_HerculesDJConsole_Instinct.this.mo_p2_cue				    = new MidiStroke(0, 0x90, 0x2F);
		
		// Outputs assigned null here are left with no stroke for this controller, replacing
		// whatever the parent held.
		mo_p1_cue_start				        = null;
		mo_p2_cue_start				        = null;
		mo_p1_pause				            = null;
		mo_p2_pause				            = null;
		
		mo_p1_pitchbend_up					= new MidiStroke(0, 0x90, 0x12);
		mo_p2_pitchbend_up					= new MidiStroke(0, 0x90, 0x2C);
		
		mo_p1_pitchbend_down			    = new MidiStroke(0, 0x90, 0x11);
		mo_p2_pitchbend_down			    = new MidiStroke(0, 0x90, 0x2B);
		
		mo_p1_pitch_reset				    = null;
		mo_p2_pitch_reset				    = null;
		
		mo_p1_loop_beat				        = null;
		mo_p2_loop_beat				        = null;
		
		mo_p1_loop_in						= null;
		mo_p2_loop_in						= null;
		
		mo_p1_loop_out						= null;
		mo_p2_loop_out						= null;
		
		mo_p1_loop_beat_led				    = null;
		mo_p2_loop_beat_led				    = null;
		
		mo_p1_loop1							= new MidiStroke(0, 0x90, 0x09);
		mo_p1_loop2							= new MidiStroke(0, 0x90, 0x0A);
		mo_p1_loop4							= new MidiStroke(0, 0x90, 0x0B);
		mo_p1_loop8							= new MidiStroke(0, 0x90, 0x0C);
		
		mo_p2_loop1							= new MidiStroke(0, 0x90, 0x23);
		mo_p2_loop2							= new MidiStroke(0, 0x90, 0x24);
		mo_p2_loop4							= new MidiStroke(0, 0x90, 0x25);
		mo_p2_loop8							= new MidiStroke(0, 0x90, 0x26);
		
	    mo_p1_flanger_onoff 		    = new MidiStroke(0, 0x90, 0x01);
	    mo_p1_cutoff_onoff 			    = new MidiStroke(0, 0x90, 0x02);
	    mo_p1_resonance_onoff 		    = new MidiStroke(0, 0x90, 0x03);
	    
	    mo_p2_flanger_onoff 	    	= new MidiStroke(0, 0x90, 0x1B);
	    mo_p2_cutoff_onoff 		    	= new MidiStroke(0, 0x90, 0x1C);
	    mo_p2_resonance_onoff 	    	= new MidiStroke(0, 0x90, 0x1D);

    	mo_p1_flanger_onoff 		    = new MidiStroke(0, 0x90, 0x01);
    	mo_p1_cutoff_onoff 			    = new MidiStroke(0, 0x90, 0x02);
    	mo_p1_resonance_onoff 		    = new MidiStroke(0, 0x90, 0x03);
    	
    	mo_p2_flanger_onoff 	    	= new MidiStroke(0, 0x90, 0x1B);
    	mo_p2_cutoff_onoff 		    	= new MidiStroke(0, 0x90, 0x1C);
    	mo_p2_resonance_onoff 	    	= new MidiStroke(0, 0x90, 0x1D);
		
		mo_p1_sync				            = new MidiStroke(0, 0x90, 0x17);
		mo_p2_sync				            = new MidiStroke(0, 0x90, 0x31);
		
		mo_p1_knob_on			            = null;
		mo_p1_knob_off			            = null;
		mo_p2_knob_on			            = null;
		mo_p2_knob_off			            = null;
		
		mo_p1_encue				            = null;
		mo_p2_encue				            = null;
		
		mo_p1_source			            = null;
		mo_p2_source			            = null;
		
		mo_p1_mon				            = new MidiStroke(0, 0x90, 0x18);
		mo_p2_mon				            = new MidiStroke(0, 0x90, 0x32);
		
		mo_p1_isVinyl			            = null;
		mo_p2_isVinyl			            = null;
		
		mo_talkover						    = null;
		
		// Only eight sample buttons have strokes here; slots 9 to 16 are set to null.
		mo_samplePlayerButton_1				= new MidiStroke(0, 0x90, 0x05);
		mo_samplePlayerButton_2				= new MidiStroke(0, 0x90, 0x06);
		mo_samplePlayerButton_3				= new MidiStroke(0, 0x90, 0x07);
		mo_samplePlayerButton_4				= new MidiStroke(0, 0x90, 0x08);
		mo_samplePlayerButton_5				= new MidiStroke(0, 0x90, 0x1F);
		mo_samplePlayerButton_6				= new MidiStroke(0, 0x90, 0x20);
		mo_samplePlayerButton_7				= new MidiStroke(0, 0x90, 0x21);
		mo_samplePlayerButton_8				= new MidiStroke(0, 0x90, 0x22);
		mo_samplePlayerButton_9				= null;
		mo_samplePlayerButton_10			= null;
		mo_samplePlayerButton_11			= null;
		mo_samplePlayerButton_12			= null;
		mo_samplePlayerButton_13			= null;
		mo_samplePlayerButton_14			= null;
		mo_samplePlayerButton_15			= null;
		mo_samplePlayerButton_16			= null;
		
		// These two LEDs are switched by the archive tree focus listener below, so that one is lit
		// and the other dark.
		mo_files			                = new MidiStroke(0, 0x90, 0x38);
		mo_folders			                = new MidiStroke(0, 0x90, 0x39);
		
		// This second assignment replaces the null given above, so the vinyl LED stroke is the one
		// the preference listener sends to.
		mo_p1_isVinyl		                = new MidiStroke(0, 0x90, 0x35);
		
		// END PREFERENCE-SECTION
		
		//---------------------------------------------------------------------
		// Loop Beat-Button 1
		//---------------------------------------------------------------------
		DualPlayerController c = DualPlayerController.getInstance();
		SoundPlayer deck = c.player1;
		final LoopBeatButton loopBeat1 = deck.cueSetButton;
		
		// On each state change only the LED matching the current loop range can light, and only
		// when the state is STATE_ON. For example, range 4 with STATE_ON lights loop4 and switches
		// off loop1, loop2 and loop8. Any other range switches all four off.
		loopBeat1.addObservableButtonListener(new ButtonListener()
		{
			public void buttonModeChanged(ObservableButton button, ButtonState state)
			{
				switch (loopBeat1.getRange())
				{
					case LOOP_RANGE_1: sendMidiOut(mo_p1_loop1, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p1_loop2, false);
									   sendMidiOut(mo_p1_loop4, false);
									   sendMidiOut(mo_p1_loop8, false); break;
					case LOOP_RANGE_2: sendMidiOut(mo_p1_loop2, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p1_loop1, false);
									   sendMidiOut(mo_p1_loop4, false);
									   sendMidiOut(mo_p1_loop8, false); break;
					case LOOP_RANGE_4: sendMidiOut(mo_p1_loop4, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p1_loop1, false);
									   sendMidiOut(mo_p1_loop2, false);
									   sendMidiOut(mo_p1_loop8, false); break;
					case LOOP_RANGE_8: sendMidiOut(mo_p1_loop8, state.equals(ButtonState.STATE_ON));											  
									   sendMidiOut(mo_p1_loop1, false);
									   sendMidiOut(mo_p1_loop2, false);
									   sendMidiOut(mo_p1_loop4, false); break;
					default:		   sendMidiOut(mo_p1_loop1, false);
									   sendMidiOut(mo_p1_loop2, false);
									   sendMidiOut(mo_p1_loop4, false);
									   sendMidiOut(mo_p1_loop8, false); 
				}
			}
		});
		
		//---------------------------------------------------------------------
		// Loop Beat-Button 2
		//---------------------------------------------------------------------
		c = DualPlayerController.getInstance();
		deck = c.player2;
		final LoopBeatButton loopBeat2 = deck.cueSetButton;
		
		loopBeat2.addObservableButtonListener(new ButtonListener()
		{
			public void buttonModeChanged(ObservableButton button, ButtonState state)
			{
				switch (loopBeat2.getRange())
				{
					case LOOP_RANGE_1: sendMidiOut(mo_p2_loop1, state.equals(ButtonState.STATE_ON));
									   break;
					case LOOP_RANGE_2: sendMidiOut(mo_p2_loop2, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p2_loop1, false);
									   sendMidiOut(mo_p2_loop4, false);
									   sendMidiOut(mo_p2_loop8, false); break;
					case LOOP_RANGE_4: sendMidiOut(mo_p2_loop4, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p2_loop1, false);
									   sendMidiOut(mo_p2_loop2, false);
									   sendMidiOut(mo_p2_loop8, false); break;
					case LOOP_RANGE_8: sendMidiOut(mo_p2_loop8, state.equals(ButtonState.STATE_ON));
									   sendMidiOut(mo_p2_loop1, false);
									   sendMidiOut(mo_p2_loop2, false);
									   sendMidiOut(mo_p2_loop4, false); break;
					// Ranges that have no LED of their own switch off the 2, 4 and 8 LEDs; the
					// loop1 LED keeps its last state.
					case LOOP_RANGE_16:
					case LOOP_RANGE_1_16:
					case LOOP_RANGE_1_8:
					case LOOP_RANGE_1_4:
					case LOOP_RANGE_1_2: sendMidiOut(mo_p2_loop2, false);
									   sendMidiOut(mo_p2_loop4, false);
									   sendMidiOut(mo_p2_loop8, false); break;
					default:		   sendMidiOut(mo_p2_loop1, false);
									   sendMidiOut(mo_p2_loop2, false);
									   sendMidiOut(mo_p2_loop4, false);
									   sendMidiOut(mo_p2_loop8, false);
				}
			}
		});
			
		//---------------------------------------------------------------------
		// File-Archive-Folders-Tree-Controls
		//---------------------------------------------------------------------
		FileArchivePanel.getInstance().getFileArchiveGroupsTree().addFocusListener(new FocusListener()
		{
			// Gaining focus lights folders and darkens files, and losing it does the reverse, so
			// every focus change leaves exactly one of the two lit.
			public void focusGained(FocusEvent event)
			{
				sendMidiOut(mo_folders, true);
				sendMidiOut(mo_files,   false);
			}
			
			public void focusLost(FocusEvent event)
			{
				sendMidiOut(mo_files,   true);
				sendMidiOut(mo_folders, false);
			}
		});
		
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener()
		{
			@Override
			public void preferenceChange(PreferenceChangeEvent event)
			{
				// Only the vinyl-mode key reacts. The new value is read back from
				// SystemPreferences, not taken from the event.
				if (event.getKey().equals("sp.change_vinyl_mode"))
				{
					boolean enable = SystemPreferences.getInstance().isVinylMode();
					sendMidiOut(mo_p1_isVinyl, enable);
				}
			}
		});
		
		refreshVinylLED();
		
    	// The parent's setup runs after this controller's strokes and listeners are in place. The
    	// play and cue strokes are assigned again after it, so they hold this controller's values
    	// even if the parent call changes them.
    	super.initListeners();
    	
		// BEGIN PREFERENCE-SECTION ... some settings must be overwritten !!!
	    
		mo_p1_play					   	    = new MidiStroke(0, 0x90, 0x16);
		mo_p2_play 						    = new MidiStroke(0, 0x90, 0x30);
		
		mo_p1_cue			   		= new MidiStroke(0, 0x90, 0x15);
		mo_p2_cue				    = new MidiStroke(0, 0x90, 0x2F);
	}

	/**
	 * Registers the tree-focus action. Each message, press or release, queues a focus request on
	 * the Swing event thread, while the mode change below happens at once on the calling thread. A
	 * press sets consoleMode to 1, so the jogwheel handlers scroll the file archive; a release
	 * restores the mode from the console preferences and opens or closes the selected archive
	 * group.
	 */
	@Override
	protected void _setFocusToFATree()
	{
		MidiAction midiAction =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int value)
			{
				SwingInvoker.runOnEdt(new Runnable()
				{
					public void run() 
					{
						FileArchivePanel fap = FileArchivePanel.getInstance();
						FileArchiveGroupTree t   = fap.getFileArchiveGroupsTree();
						
						ControlFocusPolicy.getInstance().focusComponent(t);
					}
				});
				
				// A data2 value at or above data2PressedValue counts as a press; anything below
				// counts as a release.
				if (midiStroke.getData2() >= data2PressedValue)
				{
					jogwheelScrolling   = true;
					expandOrCollapseTree= true;
					
            		consoleMode = 1;
				}
				else
				{
					jogwheelScrolling   = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					
					if (expandOrCollapseTree)
					{
            			openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		};
		
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, midiAction);
	}
	
	/**
	 * Works like the tree-focus action, with one extra step: if the table has rows but none is
	 * selected, row 0 is selected before focusing, so the jogwheel has a row to move from. The
	 * cast needs the archive table to be a SearchTable, or a ClassCastException is thrown on the
	 * event thread. A release restores consoleMode but does not touch the tree toggle flag.
	 */
	@Override
	protected void _setFocusToFATable()
	{
		MidiAction midiAction =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int value)
			{
				SwingInvoker.runOnEdt(new Runnable()
				{
					public void run() 
					{
						FileArchivePanel fap = FileArchivePanel.getInstance();
						FileArchiveTable t   = fap.getFileArchiveTable();
						
						if (t.getSelectedRow() < 0 &&
						    t.getRowCount() > 0)
						{
						    ((SearchTable) t).selectRow(0);
						}
						
						ControlFocusPolicy.getInstance().focusComponent(t);
					}
				});
				
				if (midiStroke.getData2() >= data2PressedValue)
				{
					jogwheelScrolling = true;
					
            		consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		};
		
		put(UMMidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, midiAction);
	}
	
	/**
	 * Turns the jogwheel's data2 byte into a signed step. Values below 0x40 are kept as positive
	 * steps, and values from 0x40 up become value minus 128. For example, 0x03 gives 3, 0x7F gives
	 * -1 and 0x40 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke midiStroke)
	{
		int value = midiStroke.getData2();
		
		if (value < 0x40)
		{
			// NOP
		}
		else
		{
			value = (128 - value) * (-1);
		}
		
		return value;
	}
	
	/**
	 * Registers the scratching jogwheel action. Mode 0 scratches when vinyl mode is on and pitches
	 * otherwise. Mode 1 moves through the file archive and mode 2 through the playlist. Any other
	 * consoleMode value does nothing with the step. Each branch receives the signed step from
	 * getValueFromMidiStrokeForJogwheel, together with the deck number passed in as the value.
	 */
	@Override
	protected void _jogwheelForScratching()
	{
		MidiAction midiAction =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deck1or2)
			{
				if (consoleMode == 0)
				{
					if (SystemPreferences.getInstance().isVinylMode())
					{
						jogwheelForScratching(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
					}
					else
					{
						jogwheelForPitching(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
					}
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
				}
				
				// Runs after every message in every mode, including modes that matched no branch.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		
		put(UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, midiAction);		
	}

	
	/**
	 * Same dispatch as the scratching action, except that mode 0 always pitches. The synchronized
	 * keyword only covers the registration; later calls to actionPerformed are not synchronized by
	 * it.
	 */
	@Override
	protected synchronized void _jogwheelForPitching()
	{
		MidiAction midiAction =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deck1or2)
			{
				if (consoleMode == 0)
				{
					jogwheelForPitching(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(deck1or2, getValueFromMidiStrokeForJogwheel(midiStroke));
				}
				
				jogwheelLastDirection = currentJogwheelDirection;
			}
		};
		
		put(UMMidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, midiAction);	
	}

	/**
	 * Registers six cue buttons that map to cue indices 0 to 5, all sharing _loadOrSaveCuePoint.
	 * Only indices 0 to 3 have LEDs in refreshCuePointLED.
	 */
	@Override
	protected void _loadCuePoint()
	{
		MidiAction midiAction1 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 0);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_1, midiAction1);	
		
		MidiAction midiAction2 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 1);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_2, midiAction2);	
		
		MidiAction midiAction3 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 2);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_3, midiAction3);
		
		MidiAction midiAction4 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 3);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_4, midiAction4);
		
		MidiAction midiAction5 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 4);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_5, midiAction5);
		
		MidiAction midiAction6 =
		new MidiAction()
		{
			public void actionPerformed(MidiStroke midiStroke, int deckNumber)
			{
				_loadOrSaveCuePoint(deckNumber, 5);
			}
		};
		am.put(UMMidiActions.ACTION_SP_LOAD_CUEPOINT_6, midiAction6);
	}
	
	/**
	 * Tries to load the cue at cueIndex on the deck's player. If loadCuePoint reports nothing
	 * found, it adds a cue point at that index and turns off cue save mode for the deck. The deck
	 * number must resolve to a player, or the calls below fail with a NullPointerException.
	 */
	public void _loadOrSaveCuePoint(int deckNumber, int cueIndex)
	{
		DualPlayerController c = DualPlayerController.getInstance();
	    SoundPlayer player  = c.getPlayer(deckNumber);
	    boolean		  pointFound = false;
	    
	    // pointFound starts as false, so this load attempt runs on every call.
	    if (!pointFound)
	    {
	    	pointFound = player.loadCuePoint(cueIndex, false);
	    }
	    
	    if (!pointFound)
	    {	    	
	    	player.addCuePoint(cueIndex);
	    	SystemPreferences.getInstance().sp_setCueSaveModeEnabled(deckNumber, false);
	    }
	}
	
	/**
	 * Lights each of the first four cue LEDs whose stored cue position is above 0, and darkens the
	 * rest. A cue stored at position 0 therefore shows as dark. A null file leaves all the LEDs
	 * unchanged.
	 */
	private void refreshCueLED(int deckNumber, UMFileArchiveFile archiveFile)
	{
		if (archiveFile == null) return;
		
		for(int i = 0; i < 4; i++)
		{
			boolean found = archiveFile.getCuePoint(i) > 0;
			refreshCuePointLED(i, deckNumber, found);
		}
	}
	
	/**
	 * Sends nothing when the deck number is not 1 or 2, or when cueIndex falls outside 0 to 3.
	 */
	private void refreshCuePointLED(int cueIndex, int deckNumber, boolean mode)
	{
		switch(cueIndex)
		{
			case 0: if (deckNumber == 1)  sendMidiOut(mo_p1_cuePoint1, mode);
					else if (deckNumber == 2)  sendMidiOut(mo_p2_cuePoint1, mode);
					break;
			case 1: if (deckNumber == 1)  sendMidiOut(mo_p1_cuePoint2, mode);
					else if (deckNumber == 2)  sendMidiOut(mo_p2_cuePoint2, mode);
					break;
			case 2: if (deckNumber == 1)  sendMidiOut(mo_p1_cuePoint3, mode);
					else if (deckNumber == 2)  sendMidiOut(mo_p2_cuePoint3, mode);
					break;
			case 3: if (deckNumber == 1)  sendMidiOut(mo_p1_cuePoint4, mode);
					else if (deckNumber == 2)  sendMidiOut(mo_p2_cuePoint4, mode);
					break;
		}
	}
	
	/**
	 * Refreshes the cue LEDs of the deck that raised the event, for event types 0 and 11 only; all
	 * other types, and events without a deck, are ignored. The deck number comes from the player
	 * id, so the LEDs change only when that id is 1 or 2.
	 */
	@Override
	public void playerStateChanged(PlayerEvent event)
	{
		SoundPlayer deck = event.deck;
		
	    if (deck == null) return;
	    
	    int deckNumber = deck.player.getPlayerId();
		
		switch (event.type)
		{
			case 0: refreshCueLED(deckNumber, event.file);
					break;
			case 11: refreshCueLED(deckNumber, event.file);
					break;
		}
	}

	//---------------------------------------------------------------------
	// NOP-methods
	//---------------------------------------------------------------------
	
	@Override
	public void playerStateChangedNew(SearchListener searchListener)
	{

	}
}
