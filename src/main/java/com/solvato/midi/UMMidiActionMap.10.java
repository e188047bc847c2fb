package com.solvato.midi;

import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchivePanel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.prefs.PreferenceChangeListener;
import javax.swing.Timer;
import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.NativePlayer;
import solvato.SearchTable;
import solvato.RmsBuffer;
import solvato.PlayerStateListener;
import solvato.PlaylistPanel;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.FileArchiveTree2;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.SkinnedButton;

public abstract class UMMidiActionMap implements PreferenceChangeListener, PlayerStateListener {
	/**
	 * This is the number of accumulated jog ticks needed before frame searching triggers a single
	 * button press.
	 */
	public static int jogwheelSensityFrameSearching = 30;
	
	// jogwheel direction: 1 = forward, 2 = backward
	public static int currentJogwheelDirection = 0;	
			
	public MidiStroke mo_samplePlayerButton_1 = null;
	public MidiStroke mo_samplePlayerButton_2 = null;
	public MidiStroke mo_samplePlayerButton_3 = null;
	public MidiStroke mo_samplePlayerButton_4 = null;	
	public MidiStroke mo_samplePlayerButton_5 = null;
	public MidiStroke mo_samplePlayerButton_6 = null;
	public MidiStroke mo_samplePlayerButton_7 = null;
	public MidiStroke mo_samplePlayerButton_8 = null;
	public MidiStroke mo_samplePlayerButton_9 = null;
	public MidiStroke mo_samplePlayerButton_10 = null;
	public MidiStroke mo_samplePlayerButton_11 = null;
	public MidiStroke mo_samplePlayerButton_12 = null;
	public MidiStroke mo_samplePlayerButton_13 = null;
	public MidiStroke mo_samplePlayerButton_14 = null;
	public MidiStroke mo_samplePlayerButton_15 = null;
	public MidiStroke mo_samplePlayerButton_16 = null;	
	
	public SkinnedButton samplePlayerButton_1;
	public SkinnedButton samplePlayerButton_2;
	public SkinnedButton samplePlayerButton_3;
	public SkinnedButton samplePlayerButton_4;	
	public SkinnedButton samplePlayerButton_5;
	public SkinnedButton samplePlayerButton_6;
	public SkinnedButton samplePlayerButton_7;
	public SkinnedButton samplePlayerButton_8;
	public SkinnedButton samplePlayerButton_9;
	public SkinnedButton samplePlayerButton_10;
	public SkinnedButton samplePlayerButton_11;
	public SkinnedButton samplePlayerButton_12;
	public SkinnedButton samplePlayerButton_13;
	public SkinnedButton samplePlayerButton_14;
	public SkinnedButton samplePlayerButton_15;
	public SkinnedButton samplePlayerButton_16;	
	
	public boolean calcJogwheelPitchingSpeedOffsetByTime = true;	
	public int jogwheelDistance = 0;
	public int jogwheelFAModeDistance = 0;
	public int jogwheelLastDirection = 0;
	public double jogwheelPitchingOffset = 0.0d;
	public int jogwheelPitchingSpeedOffset = 10;
	
	protected RmsBuffer jogwheelPitchingSpeedOffsetAvg;
	protected long jogwheelPitchingSpeedOffsetLastTime = 0L;
	/**
	 * This is the duration, in nanoseconds, at or beyond which the time-based speed offset drops
	 * to its minimum.
	 */
	public long jogwheelPitchingSpeedOffsetMaxDuration = 20000000L;
	
	public Timer[] pitchTimer;	
	public boolean useJogwheelPitchingSpeedOffset = true;
	public int jogwheelScrollSensitivity = 5;
	private Timer[] blockingPitchTimer;


	protected HashMap<Object,Object> observableComponents;

	
	/**
	 * Re-sends the current state of every registered observable button, so that listeners such as
	 * the MIDI output echo the present on/off state. Entries that are not ObservableButton are
	 * skipped.
	 */
	private void setConsoleButtonsState() {
		if (observableComponents == null) return;
		
		for (Iterator iter = observableComponents.keySet().iterator(); iter.hasNext();) {
			Object button;
			if((button = iter.next()) instanceof ObservableButton) {
				((ObservableButton)button).notifyObservableButtonListeners();
			}						
		}
	}
	
	/**
	 * Assumes slotButtons has at least 16 entries. A listener is registered only for slots that
	 * have a MIDI output stroke assigned. Each listener sends that stroke as on or off whenever
	 * the button's mode changes.
	 */
	private void initSamplePlayerButtonListener() {
		SkinnedButton[] slotButtons = WidgetRegistry.getInstance().mixerWidget.controls.slotButtons;

		//Listener Button 1
		samplePlayerButton_1 = slotButtons[0];
		if (mo_samplePlayerButton_1 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_1, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_1.addObservableButtonListener(listener);
			// The listener is also recorded in observableComponents, so setConsoleButtonsState can
			// notify this button later.
			putObservableComponent(samplePlayerButton_1, listener);
		}

		//Listener Button 2
		samplePlayerButton_2 = slotButtons[1];
		if (mo_samplePlayerButton_2 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_2, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_2.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_2, listener);
		}

		//Listener Button 3
		samplePlayerButton_3 = slotButtons[2];
		if (mo_samplePlayerButton_3 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_3, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_3.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_3, listener);
		}
			
		//Listener Button 4
		samplePlayerButton_4 = slotButtons[3];
		if (mo_samplePlayerButton_4 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_4, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_4.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_4, listener);
		}
			
		//Listener Button 5
		samplePlayerButton_5 = slotButtons[4];
		if (mo_samplePlayerButton_5 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_5, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_5.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_5, listener);
		}
			
		//Listener Button 6
		samplePlayerButton_6 = slotButtons[5];
		if (mo_samplePlayerButton_6 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_6, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_6.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_6, listener);
		}
			
		//Listener Button 7
		samplePlayerButton_7 = slotButtons[6];
		if (mo_samplePlayerButton_7 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_7, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_7.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_7, listener);
		}
			
		//Listener Button 8
		samplePlayerButton_8 = slotButtons[7];
		if (mo_samplePlayerButton_8 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_8, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_8.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_8, listener);
		}
			
		//Listener Button 9
		samplePlayerButton_9 = slotButtons[8];
		if (mo_samplePlayerButton_9 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_9, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_9.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_9, listener);
		}
			
		//Listener Button 10
		samplePlayerButton_10 = slotButtons[9];
		if (mo_samplePlayerButton_10 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_10, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_10.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_10, listener);
		}
			
		//Listener Button 11
		samplePlayerButton_11 = slotButtons[10];
		if (mo_samplePlayerButton_11 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_11, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_11.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_11, listener);
		}
			
		//Listener Button 12
		samplePlayerButton_12 = slotButtons[11];
		if (mo_samplePlayerButton_12 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_12, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_12.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_12, listener);
		}
			
		//Listener Button 13
		samplePlayerButton_13 = slotButtons[12];
		if (mo_samplePlayerButton_13 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_13, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_13.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_13, listener);
		}

		//Listener Button 14
		samplePlayerButton_14 = slotButtons[13];
		if (mo_samplePlayerButton_14 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_14, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_14.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_14, listener);
		}

		//Listener Button 15
		samplePlayerButton_15 = slotButtons[14];
		if (mo_samplePlayerButton_15 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_15, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_15.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_15, listener);
		}

		//Listener Button 16
		samplePlayerButton_16 = slotButtons[15];
		if (mo_samplePlayerButton_16 != null) {
			ButtonListener listener = new ButtonListener() {
				@Override
				public void buttonModeChanged(final ObservableButton button, final ButtonState state) {
					sendMidiOut(mo_samplePlayerButton_16, state.equals(ButtonState.STATE_ON));
				}
			};
			samplePlayerButton_16.addObservableButtonListener(listener);
			putObservableComponent(samplePlayerButton_16, listener);
		}
			
	}
		
	/**
	 * Scrolls the file-archive selection one row for each run of ticks in the same direction. A
	 * panel below zero goes to the generic row selection, 1 goes to the groups tree, and 2 goes to
	 * the file table. Any other panel value only advances the counter.
	 */
	public void jogwheelForFAMode(int panel, int value) {
		
		// A zero value counts as forward.
		if(value<0) {
			// Reversing direction resets the tick counter, so a turn back does not immediately
			// move the selection.
			if(currentJogwheelDirection==1) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 2;
		} else {
			if(currentJogwheelDirection==2) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 1;
		}
		
		// With a sensitivity of 5, the counter rises from 0 to 5, and the sixth tick in one
		// direction moves the selection by one row.
		if(jogwheelFAModeDistance <jogwheelScrollSensitivity) {
			jogwheelFAModeDistance++;	
		} else {		
		
			jogwheelFAModeDistance=0;
						
			if(panel<0) {
				if(currentJogwheelDirection==1) {
					selectNextRow();
				} else {
					selectPreviousRow();				
				}
				
			} else if(panel == 1) {
				FileArchiveTree2 groupsTree = FileArchivePanel.getInstance().getFileArchiveGroupsTree();
				if(groupsTree==null)return;
				
				// Focus is requested before selecting, and this is only done when the component
				// does not already have it.
				if(!groupsTree.hasFocus()) {
					groupsTree.requestFocus();
				}
									
				if(currentJogwheelDirection == 1) {
					groupsTree.selectNextRow(true);
				} else {
					groupsTree.selectPreviousRow(true);
				}
										
			} else if(panel == 2) {
				FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
				if(table==null) return;
				
				if(!table.hasFocus()) {
					table.requestFocus();
				}
				
					
				if(currentJogwheelDirection == 1) {
					((SearchTable)table).selectNextRow(true);
				} else {
					((SearchTable)table).selectPreviousRow(true);
				}
				
			}
		}
		
	
	}
	
	/**
	 * The distance counter is shared by all decks, so ticks from different decks add up together.
	 */
	public void jogwheelForFrameSearching(int oscIndex, int value) {	
	    jogwheelDistance += value;
	    
	    // Accumulated ticks trigger one search or filter press when they reach the threshold in
	    // either direction. For example, with a threshold of 30, three ticks of +10 trigger one
	    // press. The press direction follows the last tick, not the accumulated sum.
	    if((jogwheelDistance<=-jogwheelSensityFrameSearching)||(jogwheelDistance>=jogwheelSensityFrameSearching)) {
	    	jogwheelDistance = 0;
	    	
		    if (value > 0) {
		    	getSoundPlayerPanel(oscIndex).searchButton.press();
		    } else {
		    	getSoundPlayerPanel(oscIndex).filterButton.press();
		    }		    
	    } 	
	}
	
	public synchronized void jogwheelForPitching(int oscIndex, int value) {
		// While the blocking timer for this deck is running, jog input is ignored completely.
		// oscIndex is 1-based, so deck 1 uses array slot 0.
		if(this.blockingPitchTimer[oscIndex-1].isRunning()) {
			return;
		}
				
		// The pitch timer is stopped here and restarted below, so every jog tick pushes its expiry
		// further out.
		if(pitchTimer[oscIndex-1].isRunning()) {
			pitchTimer[oscIndex-1].stop();
		}
	    SoundPlayer soundPlayerPanel = getSoundPlayerPanel(oscIndex);
		SoundPlayer soundPlayerPanelCopy = soundPlayerPanel;
		// The pitch control value is shifted by 100, so the base rate sits in the middle of the
		// 0..200 range that it is clamped to below.
		double pitchRate = soundPlayerPanelCopy.pitchControl.getDoubleValue()+100.0D;
	    
		int speedSetOffset = 0;
		if(useJogwheelPitchingSpeedOffset) {
			if(calcJogwheelPitchingSpeedOffsetByTime) {
				speedSetOffset = this.calcSpeedsetByTime(value);
			} else {
				// Without the time-based mode, the offset is simply the size of the tick. For
				// example, a tick of -3 gives 3.
				speedSetOffset = Math.abs(value);
			}
		} 
		
	    // A zero value falls into the else branch and lowers the pitch.
	    if (value > 0) {
	    	pitchRate = pitchRate + (speedSetOffset+jogwheelPitchingOffset);
	    } else {
	    	pitchRate = pitchRate - (speedSetOffset+jogwheelPitchingOffset);		    	
	    }
		
		this.pitchTimer[oscIndex-1].restart();
		// The result is clamped to 0..200. For example, a base of 195 plus an offset of 8 gives
		// 200.
		pitchRate = Math.min(200, Math.max(0, pitchRate));
		
		
		// Pitch slider mode 1 applies the value through setOffset. Every other mode applies it
		// through setRate.
		if (SystemPreferences.getInstance().sp_getPitchSliderMode(oscIndex) ==1)
		{
			((NativePlayer)soundPlayerPanelCopy.player).setOffset(pitchRate);
		} else
		{
			((NativePlayer)soundPlayerPanelCopy.player).setRate(pitchRate);
		}
	}
	
	private int calcSpeedsetByTime(int value) {
		long now = System.nanoTime();
		long timeDistance = now-jogwheelPitchingSpeedOffsetLastTime;		
		int retValue = 0;		
		
		// The first tick after construction has no previous time to compare against, so it returns
		// 0 and only records the timestamp.
		if(jogwheelPitchingSpeedOffsetLastTime!=0L) {
			// Clamping keeps the subtracted term at most equal to the offset, so the result never
			// goes below zero before the floor to 1.
			if(timeDistance > jogwheelPitchingSpeedOffsetMaxDuration) {
				timeDistance = jogwheelPitchingSpeedOffsetMaxDuration; 
			}
									
			// Scales the offset down linearly with the time since the previous tick, so fast
			// spinning gives a bigger offset. Example: offset 10, max duration 20000000 ns, gap
			// 5000000 ns gives 10 - 10*5000000/20000000 = 10 - 2 = 8. A gap at or above the max
			// duration gives 0, which the next line raises to 1.
			retValue = jogwheelPitchingSpeedOffset-(int)(timeDistance*jogwheelPitchingSpeedOffset/jogwheelPitchingSpeedOffsetMaxDuration);
			if(retValue <= 0) retValue = 1;
			
			// A change of direction discards the averaged history, so values from spinning the
			// other way do not carry over.
			if(currentJogwheelDirection != jogwheelLastDirection) {
				jogwheelPitchingSpeedOffsetAvg.clear();
			} 
			
			jogwheelPitchingSpeedOffsetAvg.push(retValue);			
			// The buffer is sorted so the loop below can skip the lowest and highest entries. It
			// sorts the backing array in place, so the buffer's own order is lost after this call.
			Arrays.sort(jogwheelPitchingSpeedOffsetAvg.samples.items);						
			
			double avg = 0d;
			int div = 0;
			// Only indices from position up to length minus position are summed, so that many
			// entries are trimmed from each end of the sorted array. Zero entries are treated as
			// unfilled slots and are not counted.
			for (int i=jogwheelPitchingSpeedOffsetAvg.position; 
					i < (jogwheelPitchingSpeedOffsetAvg.samples.items.length-jogwheelPitchingSpeedOffsetAvg.position); 
					i++) {				
				double val = ((Double)jogwheelPitchingSpeedOffsetAvg.samples.items[i]).doubleValue();
				if(val == 0.0D) continue;
				
				div++;
				avg+= val;
			}
			
			// If every slot in the window is zero, avg stays 0 and the method returns 0.
			if(div>0) {
				avg=(avg/(double)div);
			}
					
			retValue = (int)avg;
			// The averaged value is capped at the configured maximum offset.
			if(retValue > jogwheelPitchingSpeedOffset) retValue = jogwheelPitchingSpeedOffset;
		}
		
		// The timestamp is updated on every call, including the first one, so the next gap is
		// measured from this tick.
		jogwheelPitchingSpeedOffsetLastTime = now;
		
		return retValue;
	}
	
	/**
	 * The direction is read from the MIDI data byte: values below 65 raise the pitch, and 65 and
	 * above lower it. The size of each step is always jogwheelPitchingOffset.
	 */
	protected synchronized void jogwheelForPitchingOld(int oscIndex, MidiStroke mo) {
	    int value = mo.getShortMessage().getData2();
		
		if(pitchTimer[oscIndex-1].isRunning()) {
			pitchTimer[oscIndex-1].stop();
		}
	    SoundPlayer soundPlayerPanel = getSoundPlayerPanel(oscIndex);
		SoundPlayer soundPlayerPanelCopy = soundPlayerPanel;
		double pitchRate = soundPlayerPanelCopy.pitchControl.getDoubleValue()+100.0D;
	    
	    if (value < 65) {
	    	pitchRate = pitchRate + jogwheelPitchingOffset;
	    } else {
	    	pitchRate = pitchRate - jogwheelPitchingOffset;		    	
	    }
		this.pitchTimer[oscIndex-1].start();
	    
		SoundPlayer soundPlayerPanelCopy2 = getSoundPlayerPanel(oscIndex);
		((NativePlayer)soundPlayerPanelCopy2.player).setRate(pitchRate);
	}
	
	/**
	 * This works the same way as jogwheelForFAMode, and it shares that method's counter and
	 * direction state. It targets the wait list table when wait list mode is on, and otherwise the
	 * playlist table of the given deck.
	 */
	public void jogwheelForPlaylistMode(int panel, int value) {
		if(value<0) {
			if(currentJogwheelDirection==1) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 2;
		} else {
			if(currentJogwheelDirection==2) {
				jogwheelFAModeDistance=0;
			}
			currentJogwheelDirection = 1;
		}
		
		if(jogwheelFAModeDistance <jogwheelScrollSensitivity) {
			jogwheelFAModeDistance++;	
		} else {		
		
			jogwheelFAModeDistance=0;
						
			if(panel<0) {
				if(currentJogwheelDirection==1) {
					selectNextRow();
				} else {
					selectPreviousRow();				
				}
				
			} else {
				AbstractTrackTable table;
				if(SystemPreferences.getInstance().isWaitlistMode()) {
					table = WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
				} else {
					PlaylistPanel panelComponent = getSoundPlayerPanel(panel).controller;
					table = panelComponent.table;
				}
				
				if(!table.hasFocus()) {
					table.requestFocus();
				}
								
				if(currentJogwheelDirection == 1) {
					((SearchTable)table).selectNextRow(true);
				} else {
					((SearchTable)table).selectPreviousRow(true);
				}
			}
		}		
	}	
	
}
