package com.solvato.midi.zomo.mc1000;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.zomo.Zomo_MidiActions;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.util.HashMap;

import javax.sound.midi.Receiver;

import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.PlayerStateListener;
import solvato.SampleDropPosition;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;

/**
 * Maps Zomo MC-1000 MIDI input to player actions and drives its LEDs; it listens to player events
 * to keep the cue LEDs in step.
 */
public class ActionMap_Zomo_MC1000 extends UMMidiActionMap implements PlayerStateListener {

    //=== LED ===//
	
    private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 144, 0x02);
    private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 144, 0x03);
    
    /**
     * Player 2 strokes use channel 1 and notes offset by 0x40 from the player 1 notes.
     */
    private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 1, 144, 0x42);
    private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 1, 144, 0x43);

    //===========//
    
    // loop range encoder click count per player
    private HashMap<Integer, Integer> loopRangeClickCountMap = new HashMap<Integer, Integer>();
    
    public ActionMap_Zomo_MC1000(Receiver receiver, int mode) {
        super(receiver, mode);
        
        // initialize loopRangeClickCountMap
        loopRangeClickCountMap.put(1, 1); // player 1
        loopRangeClickCountMap.put(2, 1); // player 2

        // Actions are created before the listeners, and the LEDs are reset only after the console
        // buttons exist.
        createDefaultActions();
        initListeners();
        
        initConsoleButtons();

        initLED();
    }    

    @Override
    protected void createDefaultActions() {
        super.createDefaultActions();

        _changeLoopRange();
        _setLoopRangeIncrease();
        _setLoopRangeDecrease();
        
        _knob();
        
        _cuePoint();
    }
    
    //===== Initialisation ======//
    
    private void initLED() {
        resetPlayButtonLED(1);
        resetPlayButtonLED(2);
    }
    
    private void resetPlayButtonLED(int i){
        if (i==1) {
            // Both pause and play LEDs are sent off, so the deck starts with no play state shown.
            sendMidiOut(new MidiStroke(0, 144, 0x10), false); // = mo_p1_pause
            sendMidiOut(new MidiStroke(0, 144, 0x0E), false); // = mo_p1_play
        } 
        else if (i==2) {
            sendMidiOut(new MidiStroke(1, 144, 0x10), false); // = mo_p2_pause
            sendMidiOut(new MidiStroke(1, 144, 0x0E), false); // = mo_p2_play

        }
    }
    
	//== LED Methods ===========================================================================
    
    /**
	 * Refreshes the cue point LEDs of a player.
	 * @param playerID the player
	 * @param archive the file loaded in the player
	 */
	private void refreshCueLED(int playerID, final UMFileArchiveFile archive) {
		
		if(archive == null) return;
		
		// Only cue points 1 and 2 are checked; a value above zero counts as set and lights the
		// LED.
		for (int i = 1; i<3; i++) {
			// Cue point 1 drives the stroke named cuePoint2 and cue point 2 the one named
			// cuePoint3.
			refreshCuePointLED(i, playerID, archive.getCuePoint(i) > 0);
		}
	}
	
	/**
	 * Switches a single cue point LED.
	 * @param no the cue point number
	 * @param playerID the player
	 * @param led whether the LED is on
	 */
	private void refreshCuePointLED(int no, int playerID, boolean led) {
		// Any cue number other than 1 or 2, or any player other than 1 or 2, sends nothing.
		switch (no) {
			case 1:
				if (playerID == 1) 
					sendMidiOut(mo_p1_cuePoint2, led);
				else if (playerID == 2) 
					sendMidiOut(mo_p2_cuePoint2, led);
				
				break;
			case 2:
				if (playerID == 1) 
					sendMidiOut(mo_p1_cuePoint3, led);
				else if (playerID == 2) 
					sendMidiOut(mo_p2_cuePoint3, led);
				
				break;
		}
	}
	
	
	//== Inits actions =========================================================================
	

	/**
     * Initializes the MIDI out strokes and the listeners.
     */
    @Override
    protected void initListeners() {

    	//== Controller Layer ==================================================================

        mo_p1_play				= new MidiStroke(1, 0, 144, 0x0E, 127);
        mo_p2_play				= new MidiStroke(2, 1, 144, 0x0E, 127);
        
        mo_p1_pause				= new MidiStroke(1, 0, 144, 0x10);
        mo_p2_pause				= new MidiStroke(2, 1, 144, 0x10);
        
        mo_p1_cue				= new MidiStroke(1, 0, 144, 0x01);
        mo_p2_cue				= new MidiStroke(2, 1, 144, 0x41);

        mo_p1_flanger_onoff		= new MidiStroke(0, 144, 0x04);
        mo_p1_cutoff_onoff		= new MidiStroke(0, 144, 0x05);
        mo_p1_resonance_onoff	= new MidiStroke(0, 144, 0x06);

        mo_p2_flanger_onoff		= new MidiStroke(1, 144, 0x04);
        mo_p2_cutoff_onoff		= new MidiStroke(1, 144, 0x05);
        mo_p2_resonance_onoff	= new MidiStroke(1, 144, 0x06);

        mo_killEQHigh1			= new MidiStroke(0, 144, 0x43);
        mo_killEQMid1			= new MidiStroke(0, 144, 0x44);
        mo_killEQLow1			= new MidiStroke(0, 144, 0x45);

        mo_killEQHigh2			= new MidiStroke(1, 144, 0x43);
        mo_killEQMid2			= new MidiStroke(1, 144, 0x44);
        mo_killEQLow2			= new MidiStroke(1, 144, 0x45);
        
        mo_p1_sync  = new MidiStroke(0, 144, 0x0F);
        mo_p2_sync	= new MidiStroke(1, 144, 0x0F);
        
        // The strokes must be assigned before the parent sets up its listeners, which may use
        // them.
        super.initListeners();
        
        // == Sound Player ================================================================
        
        final SoundPlayer sp1		= getSoundPlayerPanel1();
        final SoundPlayer sp2		= getSoundPlayerPanel2();
        
        // Remove old listeners and assign the buttons new.
        b_play1.removeObservableButtonListener(p1_playButtonListener);
        // The parent listeners are removed before the fields are pointed at the sound player
        // buttons, so no button keeps two listeners.
        b_play2.removeObservableButtonListener(p2_playButtonListener);
        
        // Playbutton of soundplayer 1
        b_play1 = sp1.playButton;
        if( mo_p1_play != null || mo_p1_pause != null ) {
            b_play1.addObservableButtonListener(new ButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton button, ButtonState state) {
                    // On play, pause is cleared before play is lit; on pause both LEDs are lit
                    // together.
                    if (state.equals(ButtonState.STATE_ON)) {
                        sendMidiOut(mo_p1_pause, false);
                        sendMidiOut(mo_p1_play, true);
                    }
                    else if (state.equals(ButtonState.STATE_OFF)) {
                        sendMidiOut(mo_p1_pause, false);
                        sendMidiOut(mo_p1_play, false);
                    } 
                    else if (state.equals(ButtonState.STATE_PAUSE)) {
                        sendMidiOut(mo_p1_play, true);
                        sendMidiOut(mo_p1_pause, true);
                    }
                }
            });
        }
        
        // Playbutton of soundplayer 2
        b_play2 = sp2.playButton;
        if( mo_p2_play != null || mo_p2_pause != null ) {
            b_play2.addObservableButtonListener(new ButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton button, ButtonState state) {
                    if (state.equals(ButtonState.STATE_ON)) {
                        sendMidiOut(mo_p2_pause, false);
                        sendMidiOut(mo_p2_play, true);
                    }
                    else if (state.equals(ButtonState.STATE_OFF)) {
                        sendMidiOut(mo_p2_pause, false);
                        sendMidiOut(mo_p2_play, false);
                    }
                    else if (state.equals(ButtonState.STATE_PAUSE)) {
                        sendMidiOut(mo_p2_play, true);
                        sendMidiOut(mo_p2_pause, true);
                    }
                }
            });
        }
    }

	
		//== Actions ==========================================================================
    
    /**
	 * Changes the loop range; only every second event of the encoder is applied,
	 * its value deciding between increase and decrease.
	 */
	protected void _changeLoopRange(){
		
		put(Zomo_MidiActions.ACTION_SP_CHANGE_LOOP_RANGE, new MidiAction() {
	
			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// The work runs off the MIDI thread, so the click count may be read and reset by
				// different threads for the same player.
				SwingInvoker.runOnEdt(new Runnable(){
					
					@Override
					public void run() {
								
						// get button value
						int value = ms.getData2();
						
						// skip every other event according to click count
						int clickCount = loopRangeClickCountMap.get(playerID);
						
						// A count of 0 skips the event and raises it to 1; a count of 1 applies
						// the event and resets to 0. Events 1, 2, 3 and 4 therefore apply, skip,
						// apply and skip.
						if(clickCount <= 0) {
							clickCount++;
							loopRangeClickCountMap.put(playerID, clickCount);
							
							return;
						}
						else {
							// reset count
							loopRangeClickCountMap.put(playerID, 0);
							
							// set midi stroke message
							if(value > 64) {
								// Data2 above 64 means a clockwise turn; it is rewritten to 127 so
								// the target action sees a press.
								ms.setData2(127); // increase
								((MidiAction)(getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE))).actionPerformed(ms, playerID);
							}
							else if(value < 64) {
								ms.setData2(127); // decrease
								((MidiAction)(getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE))).actionPerformed(ms, playerID);
							}
						}
					}
				});
			}
		});
	}
	
	protected void _knob() {
		put(Zomo_MidiActions.ACTION_KNOB, new MidiAction() {

			@Override
			public void actionPerformed(MidiStroke ms, int playerID) {
				
				// Just pressed and not released.
	            if (ms.getData2() >= data2PressedValue){
	                
	                ControlFocusPolicy controlfocuspolicy = ControlFocusPolicy.getInstance();
	                Component focusedComponent = controlfocuspolicy.focusedComponent; 
	                
	                // Trigger AT
	                if (focusedComponent instanceof AbstractTrackTable){
	                    // Only the first selected track is dispatched; event type 24 carries a
	                    // drop position built from the track and its row.
	                    KaraokeSinger track = ((AbstractTrackTable)focusedComponent).getSelectedTracks()[0];
	                    if (track != null) {
	                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new 
	                                PlayerEvent(24, new SampleDropPosition(
	                                track, (AbstractTrackTable)focusedComponent, ((AbstractTrackTable)focusedComponent).getRowOf(track))
	                                ));
	                    }
	                }

	                // Trigger FAT
	                if (focusedComponent instanceof FileArchiveTable){
	                    UMFileArchiveFile uMFile = ((FileArchiveTable)focusedComponent).clearSortHeader()[0];
	                    if (uMFile != null) {
	                        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(new 
	                                PlayerEvent(24, new SampleDropPosition(
	                                uMFile, (FileArchiveTable)focusedComponent, ((FileArchiveTable)focusedComponent).indexOfFile(uMFile))
	                                ));
	                    }
	                }
	                
	                // Trigger FAT2
	                if (focusedComponent instanceof FileArchiveGroupTree){
	                    // In the archive tree the knob opens or closes the selected group instead
	                    // of dispatching a track.
	                    openOrCloseSelectedFileArchiveGroup();
	                }
	            }
			}
		});
	}
	
	/**
	 * Deletes a cue point of the file loaded in a player.
	 * @param playerID the player
	 * @param cueID the cue point number
	 */
	private void _deleteCuePoint(final int playerID, final int cueID) {
		
		// get current player
		final SoundPlayer player = getSoundPlayerPanel(playerID);
		
		// get current file and check if a file is loaded
		final KaraokeSinger currentFile = player.currentFile;
		if(currentFile == null) return;
		
		// set virtual deck play position to -1 for deleting the cue point
		final long VIRTUAL_POSITION = -1;
		player.player.cuePoint = VIRTUAL_POSITION;
		
		// if the cue point was stored then inform the listeners
		if(FileArchive.getInstance().addCuePoint(currentFile, cueID, VIRTUAL_POSITION))
		{
			PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
					new PlayerEvent(player, 11, currentFile));
		}
	}
	
	/**
	 * Jumps to a cue point, or saves one if it does not exist yet.
	 * @param playerID the player
	 * @param cueID the cue point number
	 */
	private void _loadOrSaveCuePoint(final int playerID, final int cueID) {
		
		// get current player
		final SoundPlayer player = getSoundPlayerPanel(playerID);
		
		// get current file and check if a file is loaded
		final KaraokeSinger currentFile = player.currentFile;
		if(currentFile == null) return;
		
		// check if cue point hashmap exists
		final HashMap<Integer, Long> cueHash = FileArchive.getInstance().lazyLoadCuePoints(currentFile);
		if (cueHash == null) return;
		
		// if cue point exists proceed
		if (cueHash.get(cueID) != null && cueHash.get(cueID) > 0) {
			
			// jump to the cue point and start playing if the player is not ready
			player.loadCuePoint(cueID, false);
			// After seeking, play is started only if the deck is not already playing.
			if (!player.player.isPlaying()) {
		        player.playButton.doClick(0);
		    }
		}
		// if cue point doesn't exist save one
		else {
			// Here cue 1 maps to the second pad action and cue 2 to the third, matching the LED
			// pairing.
			getSoundPlayerPanel(playerID).addCuePoint(cueID);
		}		
	}
	
	/**
	 * Registers the cue point actions.
	 */
	protected void _cuePoint(){

		am.put(Zomo_MidiActions.ACTION_SP_LOAD_CUE_1, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// get SoundPlayer
				final SoundPlayer soundPlayer = DualPlayerController.getInstance().getPlayer(playerID);
	            if (soundPlayer == null) return;
	                       
	            // Define if cue is playing, and stop it.
	            if(soundPlayer.cueActive)
					soundPlayer.stopButton.doClick();
				
				// click stopButton
				soundPlayer.stopButton.doClick();
				
			}
		});

		
		am.put(Zomo_MidiActions.ACTION_SP_LOAD_CUE_2, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// press (on release it will be ignored)
				if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 1);
			}
		});
		
		am.put(Zomo_MidiActions.ACTION_SP_LOAD_CUE_3, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// press (on release it will be ignored)
				if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 2);
			}
		});
		
	
		am.put(Zomo_MidiActions.ACTION_SP_DELETE_CUE_1, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// get SoundPlayer
				final SoundPlayer soundPlayer = DualPlayerController.getInstance().getPlayer(playerID);
	            if (soundPlayer == null) return;
	                       
	            // Define if cue is playing, and stop it.
	            if(soundPlayer.cueActive)
					soundPlayer.stopButton.doClick();
				
				// click stopButton
				soundPlayer.stopButton.doClick();
				
			}
		});
		
		am.put(Zomo_MidiActions.ACTION_SP_DELETE_CUE_2, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// press (on release it will be ignored)
				if (ms.getData2() >= data2CenterValue)
					_deleteCuePoint(playerID, 1);
			}
		});
		
		am.put(Zomo_MidiActions.ACTION_SP_DELETE_CUE_3, new MidiAction() {

			@Override
			public void actionPerformed(final MidiStroke ms, final int playerID) {
				
				// press (on release it will be ignored)
				if (ms.getData2() >= data2CenterValue)
					_deleteCuePoint(playerID, 2);
			}
		});
	}
    
    /**
     * Refreshes the cue LEDs on player events.
     * @param event the player event
     */
    @Override
    public void playerStateChanged(PlayerEvent event) {
    	
        final SoundPlayer deck = event.deck;
        if (deck == null)
        	return;
        
        // The LED method expects the player id to be 1 or 2; any other id turns no LEDs on or off.
        final int playerID = deck.player.getPlayerId();
        
        // Event type 0 and type 11, the one sent after a cue delete, both refresh the cue LEDs
        // from the file carried by the event.
        switch(event.type){
        	case 0:
        			refreshCueLED(playerID, event.file);
            			break;
        	case 11:
        			refreshCueLED(playerID, event.file);
        				break;
        	default:
        			break;
        }
	}


	@Override
	public void playerStateChangedNew(SearchListener listener) {
	}
    
}
