/*
 * Translates MIDI messages from a two-deck DJ controller into actions on the application's decks,
 * mixer, effects and file browser, and sends MIDI messages back to light the controller's LEDs.
 * The constructor tunes the jogwheel and center values, registers this controller's actions on top
 * of the base defaults, attaches listeners to both decks' loop buttons, and then lights the
 * starting LEDs. Per-deck flags for cue point deletion and manual or auto looping are set by
 * switch actions and read by the cue point and loop button actions, so one physical button does
 * different things depending on the mode. Player events of type 11 and focus changes feed back
 * into the LED refresh methods. close detaches the loop listeners added here before the base map
 * closes.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.numark.Numark_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.util.ArrayList;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import solvato.ObservableButton;
import solvato.ButtonListener;
import solvato.ButtonState;
import solvato.SwingInvoker;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.PlayListTable;
import solvato.AbstractTrackTable;
import solvato.WaitListTable;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.CrossfaderPanel;
import solvato.WishListTable;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.FaderControl;

/**
 * ActionMap_Numark_Mixtrack_Pro class for actions and midi message assignments for:
 * Numark Mixtrack Pro.
 */
public class ActionMap_Numark_Mixtrack_Pro extends UMMidiActionMap
{
    /**
     * States per player.
     */
    private boolean p1_deleteCuePoint = false;
    /**
     * Set by the load/delete switch action. While true, that deck's cue point buttons delete
     * instead of loading or saving. The cue point actions read it through isDeleteCuePoint.
     */
    private boolean p2_deleteCuePoint = false;
    
    /**
     * MIDI Strokes sent out to the controller (led).
     */
    private MidiStroke mo_p1_deleteCuePoint = new MidiStroke(0, 0x90, 89);
    /**
     * Indicator strokes for the delete switch, the three cue point buttons of each deck and the
     * effects buttons. refreshCuePointLED maps cue index 0, 1 and 2 to the cuePoint1, cuePoint2
     * and cuePoint3 strokes of the matching deck.
     */
    private MidiStroke mo_p2_deleteCuePoint = new MidiStroke(0, 0x90, 93);
    private MidiStroke mo_p1_cuePoint1 = new MidiStroke(0, 0x90, 90);
    private MidiStroke mo_p1_cuePoint2 = new MidiStroke(0, 0x90, 91);
    private MidiStroke mo_p1_cuePoint3 = new MidiStroke(0, 0x90, 92);
    private MidiStroke mo_p2_cuePoint1 = new MidiStroke(0, 0x90, 94);
    private MidiStroke mo_p2_cuePoint2 = new MidiStroke(0, 0x90, 95);
    private MidiStroke mo_p2_cuePoint3 = new MidiStroke(0, 0x90, 96);
    private MidiStroke mo_p1_effects = new MidiStroke(0, 0x90, 99);
    private MidiStroke mo_p2_effects = new MidiStroke(0, 0x90, 100);
    
    /**
     * Assigned in initListeners, so they stay null until it has run. refreshLoopLED dereferences
     * them, so it must not run before initListeners.
     */
    private MidiStroke mo_p1_manualLoop;
    private MidiStroke mo_p2_manualLoop;
    
    /**
     * States per player.
     */
    private boolean p1_manualLoop = true;    // true = manual; false = auto.
    /**
     * Each press of the manual/auto switch flips it. loop() reads it to decide what the three loop
     * buttons do, and refreshLoopLED reads it to decide how their LEDs are driven.
     */
    private boolean p2_manualLoop = true;    // true = manual; false = auto.
    
    /**
     * Loop button LED strokes, also created in initListeners. refreshLoopLED changes their data2
     * in place, so a value written for auto mode stays in the stroke until another call overwrites
     * it.
     */
    private MidiStroke mo_p1_loop_1;
    private MidiStroke mo_p2_loop_1;
    private MidiStroke mo_p1_loop_2;
    private MidiStroke mo_p2_loop_2;
    private MidiStroke mo_p1_loop_3;
    private MidiStroke mo_p2_loop_3;
    
    /**
     * One effects flag shared by both decks, toggled by the effects action. A press on either deck
     * flips it and applies the new value to that deck only.
     */
    private boolean effectsON = false;
    
    /**
     * This map's own listeners on the decks' loop buttons (set in initListeners).
     */
    private ButtonListener loopButtonListener;
    /**
     * Stored in fields so that close can remove the exact instances that initListeners added. The
     * same loopButtonListener instance is attached to both the cueSetButton and the loopOutButton
     * of each deck.
     */
    private ChangeListener loopInListener;
    
    /**
     * Builds the map for one receiver and player. The order of the calls below matters: initLED
     * reads loop and files/folders strokes that only initListeners creates, so it has to come
     * last.
     */
    public ActionMap_Numark_Mixtrack_Pro(Receiver receiver, int player)
    {
        super(receiver, player);
        
        // 64 is the center used by the actions below to judge press against release and forward
        // against backward turns; data2 above 64 counts as a press or a forward turn.
        this.data2CenterValue = 64;
        this.rotaryMaxValue = 600;    // Ranges from 0 - 600.
        this.setScratchSensitivityValue(1.0d);
        this.setJogwheelTouchable(true);
        this.jogwheelPitchingOffset = 0.0f;
        this.calcJogwheelPitchingSpeedOffsetByTime = false;
        
        // Maps Midi strokes to actions.
        this.createDefaultActions();
        
        // Initialising of all listeners of Midi strokes, so we are able to send out Midi strokes to the mixer for the leds.
        this.initListeners();
        
        // If console buttons (e.g. shift button) are defined, add some actions here.
        this.initConsoleButtons();
        
        // Init leds of console.
        this.initLED();
    }
    
    /**
     * super runs first so that the base actions exist. The calls below then replace or add entries
     * with this controller's behaviour, and the loop buttons later look up base entries, such as
     * loop in and loop out, by key.
     */
    @Override
    protected void createDefaultActions()
    {
        // Creates midi.xml actions for full GUI.
        super.createDefaultActions();
        
        // Set implementation for each action by the console.
        
        // Master
        this._master();
        
        // Load / delete cuepoint switch.
        this._switchLoadOrDeleteCuePoint();
        
        // Manual / auto loop switch.
        this._switchManualAutoLoop();
        
        // cuepoints.
        this._cuePoint();
        
        // Change focus.
        this._changeFocus();
        
        // Loop buttons.
        this.loop();
        
        // Effects on/off.
        this._turnOnOffEffects();
    }
    
    /**
     * Sends the starting state of the vinyl, loop and focus LEDs. It needs the strokes that
     * initListeners creates.
     */
    private void initLED()
    {
        // Dis-/enable vinyl-mode leds.
        this.refreshVinylLED();
        
        // Enable/disable manual / auto loop leds.
        this.refreshLoopLED(false);
        
        // Files, Folders leds.
        ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
        // Whichever component holds focus at this moment decides whether the files LED or the
        // folders LED starts lit.
        this.refreshLEDFocusedComponent(cfp.focusedComponent);
    }
    
    /**
     * Re-sends the LEDs of all three loop buttons and the manual/auto indicator for both decks.
     * With keepLED true, it first rewrites the strokes' data2: 127 in manual mode and 1 in auto
     * mode. The switch action asks for this after toggling a mode. With keepLED false, as used by
     * the button listeners and initLED, the data2 already stored in the strokes is reused. The
     * method returns at once without a receiver, because the auto branch calls receiver.send
     * directly.
     */
    private void refreshLoopLED(boolean keepLED)
    {
        // Must only run if receiver is available.
        if (this.receiver == null)
        {
            return;
        }
        
        // Update the loop LEDs of player 1.
        if (this.p1_manualLoop)
        {
            // In manual mode the three button LEDs follow the deck's loop out and loop beat
            // buttons through sendMidiOut, and the manual/auto indicator is sent as on.
            if (keepLED)
            {
                this.mo_p1_loop_1.setData2(127);
                this.mo_p1_loop_2.setData2(127);
                this.mo_p1_loop_3.setData2(127);
                this.mo_p1_manualLoop.setData2(127);
            }
            this.sendMidiOut(this.mo_p1_loop_1, this.b_loopOut1.isSelected());
            this.sendMidiOut(this.mo_p1_loop_2,  this.b_loopOut1.isSelected());
            this.sendMidiOut(this.mo_p1_loop_3, this.b_loopBeat1.isSelected());
            this.sendMidiOut(this.mo_p1_manualLoop,  true);
        }
        else // auto loop
        {
            // Auto mode sends raw short messages carrying whatever data2 the strokes hold. The
            // indicator and buttons 1 and 3 therefore keep the 1 written when auto mode was
            // entered, until a later keepLED call changes it.
            if (keepLED)
            {
                // 1. start loop button.
                this.mo_p1_loop_1.setData2(1);
                
                // 3. stop loop button.
                this.mo_p1_loop_3.setData2(1);
                
                // Manual/Auto loop LED.
                this.mo_p1_manualLoop.setData2(1);
            }
            
            // This is complicated - we need to send it always out, because we use 2 states of data2 for only 1 led shown on console.
            // 1. start loop button
            this.receiver.send(this.mo_p1_loop_1.getShortMessage(), getNextTimeStamp());
            
            // 3. stop loop button
            this.receiver.send(this.mo_p1_loop_3.getShortMessage(), getNextTimeStamp());
            
            // In auto mode, button 2 is the only stroke whose data2 tracks deck state, and it is
            // sent in both cases. For example, with b_loopBeat1 selected, data2 becomes 1; with it
            // deselected, data2 becomes 0.
            if (this.b_loopBeat1.isSelected())
            {
                // ...then 2. start loop button
                this.mo_p1_loop_2.setData2(1);
                
                // ...send it out.
                this.receiver.send(this.mo_p1_loop_2.getShortMessage(), getNextTimeStamp());
            }
            else
            {
                // ...then 2. start loop button.
                this.mo_p1_loop_2.setData2(0);
                
                // ...send it out.
                this.receiver.send(this.mo_p1_loop_2.getShortMessage(), getNextTimeStamp());
            }
            // The indicator is sent last, with the data2 left by the most recent keepLED pass.
            this.receiver.send(this.mo_p1_manualLoop.getShortMessage(), getNextTimeStamp());
        }
        
        // Update the loop LEDs of player 2.
        if (this.p2_manualLoop)
        {
            // The same steps as deck 1, driven by deck 2's flag, strokes, loop out button and loop
            // beat button.
            if (keepLED)
            {
                // 1. start loop button.
                this.mo_p2_loop_1.setData2(127);

                // 3. stop loop button.
                this.mo_p2_loop_3.setData2(127);

                // Manual/Auto loop LED.
                this.mo_p2_manualLoop.setData2(127);
            }
            this.sendMidiOut(this.mo_p2_loop_1, this.b_loopOut2.isSelected());
            this.sendMidiOut(this.mo_p2_loop_2,  this.b_loopOut2.isSelected());
            this.sendMidiOut(this.mo_p2_loop_3, this.b_loopBeat2.isSelected());
            this.sendMidiOut(this.mo_p2_manualLoop,  true);
        }
        else
        {
            if (keepLED)
            {
                // 1. start loop button.
                this.mo_p2_loop_1.setData2(1);
                
                // 3. stop loop button.
                this.mo_p2_loop_3.setData2(1);
                
                // Manual/Auto loop LED.
                this.mo_p2_manualLoop.setData2(1);
            }
            
            // This is complicated - we need to send it always out, because we use 2 states of data2 for only 1 led shown on console.
            // 1. start loop button
            this.receiver.send(this.mo_p2_loop_1.getShortMessage(), getNextTimeStamp());
            
            // 3. stop loop button
            this.receiver.send(this.mo_p2_loop_3.getShortMessage(), getNextTimeStamp());
            
            // The same 1-or-0 rule as deck 1, here driven by b_loopBeat2.
            if (this.b_loopBeat2.isSelected())
            {
                // ...then 2. start loop button
                this.mo_p2_loop_2.setData2(1);
                
                // ...send it out.
                this.receiver.send(this.mo_p2_loop_2.getShortMessage(), getNextTimeStamp());
            }
            else
            {
                // ...then 2. start loop button.
                this.mo_p2_loop_2.setData2(0);
                
                // ...send it out.
                this.receiver.send(this.mo_p2_loop_2.getShortMessage(), getNextTimeStamp());
            }
            this.receiver.send(this.mo_p2_manualLoop.getShortMessage(), getNextTimeStamp());
        }
    }
    
    /**
     * Lights the files LED when a FileArchiveTable has focus and the folders LED when a
     * FileArchiveGroupTree has focus. Any other component, or null, makes both instanceof tests
     * false and turns both LEDs off.
     */
    private void refreshLEDFocusedComponent(Component focusedComponent)
    {
        this.sendMidiOut(this.mo_files, (focusedComponent instanceof FileArchiveTable));
        this.sendMidiOut(this.mo_folders, (focusedComponent instanceof FileArchiveGroupTree));
    }
    
    /**
     * cuePointNumber is zero-based (0 to 2) and playerNumber is 1 or 2; any other combination
     * sends nothing. For example, the arguments (1, 2, true) light mo_p2_cuePoint2.
     */
    private void refreshCuePointLED(int cuePointNumber, int playerNumber, boolean hasCuePoint)
    {
        switch(cuePointNumber)
        {
            case 0:
                if (playerNumber == 1)
                {
                    this.sendMidiOut(this.mo_p1_cuePoint1, hasCuePoint);
                }
                else if (playerNumber == 2)
                {
                    this.sendMidiOut(this.mo_p2_cuePoint1, hasCuePoint);
                }
                break;
                
            case 1:
                if (playerNumber == 1)
                {
                    this.sendMidiOut(this.mo_p1_cuePoint2, hasCuePoint);
                }
                else if (playerNumber == 2)
                {
                    this.sendMidiOut(this.mo_p2_cuePoint2, hasCuePoint);
                }
                break;
                
            case 2:
                if (playerNumber == 1)
                {
                    this.sendMidiOut(this.mo_p1_cuePoint3, hasCuePoint);
                }
                else if (playerNumber == 2)
                {
                    this.sendMidiOut(this.mo_p2_cuePoint3, hasCuePoint);
                }
                break;
        }
    }
    
    /**
    * Initialising of all listeners of Midi strokes, so we are able to send out Midi strokes to the mixer for the leds.
    */
    @Override
    protected void initListeners()
    {
        // Play
        this.mo_p1_play = new MidiStroke(0, 0x90, 59);
        this.mo_p2_play = new MidiStroke(0, 0x90, 66);
        
        // Back cue start
        this.mo_p1_cue_start = new MidiStroke(0, 0x90, 74);
        this.mo_p2_cue_start = new MidiStroke(0, 0x90, 76);
        
        // Back cue stop (with noise).
        this.mo_p1_cue = new MidiStroke(0, 0x90, 51);
        this.mo_p2_cue = new MidiStroke(0, 0x90, 60);
        
        // Sync buttons
        this.mo_p1_sync = new MidiStroke(0, 0x90, 64);
        this.mo_p2_sync = new MidiStroke(0, 0x90, 71);
        
        // Key lock
        this.mo_p1_key = new MidiStroke(0, 0x90, 81);
        this.mo_p2_key = new MidiStroke(0, 0x90, 82);
        
        // Loop buttons
        this.mo_p1_loop_1 = new MidiStroke(0, 0x90, 83);
        // The loop strokes must exist before initLED runs. Deck 1 uses 83 to 85 and deck 2 uses 86
        // to 88, in button order 1 to 3.
        this.mo_p2_loop_1 = new MidiStroke(0, 0x90, 86);
        this.mo_p1_loop_2 = new MidiStroke(0, 0x90, 84);
        this.mo_p2_loop_2 = new MidiStroke(0, 0x90, 87);
        this.mo_p1_loop_3 = new MidiStroke(0, 0x90, 85);
        this.mo_p2_loop_3 = new MidiStroke(0, 0x90, 88);
        
        // Mon button
        this.mo_p1_mon = new MidiStroke(0, 0x90, 101);
        this.mo_p2_mon = new MidiStroke(0, 0x90, 102);
        
        // Is vinyl
        this.mo_p1_isVinyl = new MidiStroke(0, 0x90, 72);
        this.mo_p2_isVinyl = new MidiStroke(0, 0x90, 80);
        
        // Pitchbend buttons
        this.mo_p1_pitchbend_up = new MidiStroke(0, 0x90, 68);
        this.mo_p2_pitchbend_up = new MidiStroke(0, 0x90, 70);
        this.mo_p1_pitchbend_down = new MidiStroke(0, 0x90, 67);
        this.mo_p2_pitchbend_down = new MidiStroke(0, 0x90, 69);
        
        // Pitch reset
        this.mo_p1_pitch_reset = new MidiStroke(0, 0x90, 112);
        this.mo_p2_pitch_reset = new MidiStroke(0, 0x90, 113);
        
        // Files/Folders buttons
        this.mo_files = new MidiStroke(0, 0x90, 114);
        this.mo_folders = new MidiStroke(0, 0x90, 115);
        
        // Manual / auto loop buttons.
        this.mo_p1_manualLoop = new MidiStroke(0, 0x90, 97);
        // These indicator strokes are also assigned here rather than as field initializers, so
        // refreshLoopLED depends on this method having run.
        this.mo_p2_manualLoop = new MidiStroke(0, 0x90, 98);
        
        // Refresh the loop LEDs whenever a loop button of a player changes; close() takes these
        // listeners off the buttons again.
        DualPlayerController pc2 = DualPlayerController.getInstance();
        // Both decks come from the DualPlayerController singleton, so they must already exist when
        // this map is constructed.
        SoundPlayer sp1 = pc2.player1;
        SoundPlayer sp2 = pc2.player2;
        
        // Ignores which button changed and its new state. It refreshes both decks' loop LEDs
        // without rewriting data2.
        this.loopButtonListener = new ButtonListener(){
            @Override
            public void buttonModeChanged(ObservableButton button, final ButtonState newState)
            {
                ActionMap_Numark_Mixtrack_Pro.this.refreshLoopLED(false);
            }
        };
        // cueSetButton and loopOutButton share this one listener instance, and close removes it
        // from both buttons by reference.
        sp1.cueSetButton.addObservableButtonListener(this.loopButtonListener);
        sp2.cueSetButton.addObservableButtonListener(this.loopButtonListener);
        
        // Loop in
        this.loopInListener = new ChangeListener(){
            @Override
            public void stateChanged(ChangeEvent e)
            {
                ActionMap_Numark_Mixtrack_Pro.this.refreshLoopLED(false);
            }
        };
        // loopInButton is observed through the Swing ChangeListener interface rather than
        // ButtonListener, so it needs its own listener object stored separately.
        sp1.loopInButton.addChangeListener(this.loopInListener);
        sp2.loopInButton.addChangeListener(this.loopInListener);
        
        // Loop out
        sp1.loopOutButton.addObservableButtonListener(this.loopButtonListener);
        sp2.loopOutButton.addObservableButtonListener(this.loopButtonListener);
        
        // Called last, so every stroke assigned above is already set when the base method runs.
        super.initListeners();
    }
    
    /**
     * Takes this map's own loop button listeners off the decks, then closes the map.
     */
    @Override
    public void close()
    {
        // Looks up the same two decks that initListeners used and removes the stored instances
        // from all three buttons of each, before the base close runs.
        DualPlayerController pc2 = DualPlayerController.getInstance();
        for (SoundPlayer sp : new SoundPlayer[] { pc2.player1, pc2.player2 })
        {
            sp.cueSetButton.removeObservableButtonListener(this.loopButtonListener);
            sp.loopInButton.removeChangeListener(this.loopInListener);
            sp.loopOutButton.removeObservableButtonListener(this.loopButtonListener);
        }
        super.close();
    }
    
    /**
     * Implements master volume action for this mixer.
     * e.g. a "slider"
     * This method should be overwritten by all mixer like classes, so we can simulate the action for this mixer by midi.xml strokes.
     */
    private void _master()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerNr)
            {
                MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
                MasterVolumeGainPanel mvgp = mep.volumePanel;
                // data2 goes straight to the volume slider, so the fader's 0 to 127 is mapped
                // however setMidiValue defines it.
                mvgp.volumeSlider.setMidiValue(ms.getData2());
            }
        };
        this.am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, ma);
    }
    
    /**
     * Implements crossfader action for this mixer.
     * This method should be overwritten by all mixer like classes, so we can simulate the action for this mixer by midi.xml strokes.
     */
    @Override
    protected void _crossfader()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, int player)
            {
                // Inverts and clamps the fader position. For example, data2 0 gives 127, data2 100
                // gives 27 and data2 127 gives 0. Math.max and Math.min keep the result within 0
                // to 127 before the fader control applies it.
                int dataValue = Math.abs(Math.min(127, Math.max(0, 127 - ms.getData2())));
                MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
                CrossfaderPanel crossFaderPanel = mixerPanel.crossfader;
                crossFaderPanel.faderControl.applyMidiValue(dataValue);
            }
        };
        this.put(UMMidiActions.ACTION_MIXER_CROSSFADER, ma);
    }
    
    /**
     * Wheel that allows switching from "load from cue point action" to delete cue point action".
     */
    private void _switchLoadOrDeleteCuePoint()
    {
        // Follows the switch position rather than toggling. data2 above 64 turns delete mode on,
        // and 64 or below turns it off; the LED mirrors the flag. For example, data2 127 on player
        // 1 sets p1_deleteCuePoint and lights mo_p1_deleteCuePoint. Player numbers other than 1 or
        // 2 change nothing.
        this.put(Numark_MidiActions.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                int dataValue = ms.getData2();
                boolean needsLedOn = dataValue > data2CenterValue;
                if (player == 1)
                {
                    p1_deleteCuePoint = needsLedOn;
                    sendMidiOut(mo_p1_deleteCuePoint, p1_deleteCuePoint);
                }
                else if (player == 2)
                {
                    p2_deleteCuePoint = needsLedOn;
                    sendMidiOut(mo_p2_deleteCuePoint, p2_deleteCuePoint);
                }
            }
        });
    }
    
    /**
     * Switch that allows addressing loop button actions for manual or auto looping.
     */
    private void _switchManualAutoLoop()
    {
        // Toggles on the press only. For example, if player 1 is in manual mode, a message with
        // data2 127 switches it to auto, and the release with data2 0 is ignored.
        // refreshLoopLED(true) then rewrites the strokes' data2 for both decks to match their
        // current modes.
        this.put(Numark_MidiActions.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                int dataValue = ms.getData2();

                // Toggles the loop mode of the player.
                if (dataValue > data2CenterValue)
                {
                    if (player == 1)
                    {
                        p1_manualLoop = !p1_manualLoop;
                    }
                    else if (player == 2)
                    {
                        p2_manualLoop = !p2_manualLoop;
                    }
                    refreshLoopLED(true);
                }
            }
        });
    }
    
    /**
     * The 3 Looping buttons of this controller must be adressed based on mode:
     * a) manual looping
     * b) auto looping
     */
    private void loop()
    {
        // Each loop button hands its work to SwingInvoker.runOnEdt, so the deck's mode is read
        // when the runnable runs, not when the message arrives. The runnable then forwards the
        // unchanged stroke to a base action looked up by key. Those base actions must have been
        // registered by super.createDefaultActions before any loop button is pressed.
        this.put(Numark_MidiActions.ACTION_SP_LOOPBUTTON_1, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerNr)
            {
                SwingInvoker.runOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Button 1 sets loop in when the deck is in manual mode, and shortens the
                        // auto loop otherwise.
                        if (isManualLoop(playerNr))
                        {
                            // Set loop in
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
                            ma.actionPerformed(ms, playerNr);
                        }
                        else
                        {
                            // Decrease duration for autoloop/true loop.
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
                            ma.actionPerformed(ms, playerNr);
                        }
                    }
                });
            }
        });
        
        this.put(Numark_MidiActions.ACTION_SP_LOOPBUTTON_2, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerNr)
            {
                SwingInvoker.runOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Button 2 sets loop out in manual mode and activates the loop in auto
                        // mode.
                        if (isManualLoop(playerNr))
                        {
                            // Set loop out
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
                            ma.actionPerformed(ms, playerNr);
                        }
                        else
                        {
                            // Activate loop
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
                            ma.actionPerformed(ms, playerNr);
                        }
                    }
                });
            }
        });
        
        this.put(Numark_MidiActions.ACTION_SP_LOOPBUTTON_3, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerNr)
            {
                SwingInvoker.runOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Button 3 activates the loop in manual mode and lengthens the auto loop
                        // in auto mode, so activation sits on button 2 or button 3 depending on
                        // the mode.
                        if (isManualLoop(playerNr))
                        {
                            // Activate loop
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
                            ma.actionPerformed(ms, playerNr);
                        }
                        else
                        {
                            // Increase duration for autoloop/true loop.
                            MidiAction ma = (MidiAction) getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
                            ma.actionPerformed(ms, playerNr);
                        }
                    }
                });
            }
        });
    }
    
    /**
     * Any player number other than 1 reads deck 2's flag. For example, -1 returns
     * p2_deleteCuePoint.
     */
    private boolean isDeleteCuePoint(int player)
    {
        if (player == 1)
        {
            return this.p1_deleteCuePoint;
        }
        else
        {
            return this.p2_deleteCuePoint;
        }
    }
    
    /**
     * The same rule applies: any player other than 1 reads p2_manualLoop.
     */
    private boolean isManualLoop(int player)
    {
        if (player == 1)
        {
            return this.p1_manualLoop;
        }
        else
        {
            return this.p2_manualLoop;
        }
    }
    
    /**
     * Decodes the relative jogwheel byte. Values 0 to 63 are forward steps as they are, and 64 to
     * 127 are backward steps in 7-bit two's complement. For example, 3 gives 3, 127 gives -1, 65
     * gives -63 and 64 gives -64.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
    {
        int v = ms.getData2();
        if (v < 64)
        {
            return v;
        }
        else // 64-127
        {
            // Returns values -1, -2, - 3, ......
            return -1 * (128 - v);
        }
    }
    
    /**
     * Implements jogwheel action for this mixer.
     * This method should be overwritten by all mixer like classes, so we can simulate the action for this mixer by midi.xml strokes.
     */
    @Override
    protected void _jogwheel()
    {
        this.put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerNr)
            {
                // The decoded signed step, not the raw data2, is what the scratch, pitch and frame
                // search helpers receive.
                int value = getValueFromMidiStrokeForJogwheel(ms);
                SoundPlayer sp = getSoundPlayerPanel(playerNr);
                
                PlayButton playButton = null;
                if (sp != null)
                {
                    playButton = sp.playButton;
                }
                
                // If vinyl mode enabled...
                if (SystemPreferences.getInstance().isVinylMode())
                {
                    //... check if player is playing on non-scratch mode.
                    if (jogwheelPressed.get(playerNr) || playButton == null || (playButton.state == 2 || playButton.state == 0))
                    {
                        // not playing on non-scratch mode.
                        jogwheelForScratching(playerNr, value);
                    }
                    else
                    {
                        // Playing on non-scratch mode
                        jogwheelForPitching(playerNr, value);
                    }
                }
                else // Non-Vinyl mode.
                {
                    // Without a player the jogwheel pitches.
                    boolean useFrameSearching = sp != null;
                    if (sp != null)
                    {
                        if (sp.player.isPlaying() && !sp.player.frameSearching)
                        {
                            useFrameSearching = false;
                        }
                    }
                    if (useFrameSearching)
                    {
                        jogwheelForFrameSearching(playerNr, value);
                    }
                    else
                    {
                        jogwheelForPitching(playerNr, value);
                    }
                }
                // Stored after the helper has run, so the next message can compare its direction
                // with this one.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }
    
    
    /**
     * cuepoints
     */
    protected void _cuePoint()
    {
        MidiAction ma1 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke ms, int player)
            {
                // All three cue buttons share this pattern and differ only in the index 0, 1 or 2.
                // In delete mode every message deletes, press and release alike. Otherwise only
                // data2 above 64 loads or saves, so releases do nothing.
                if (isDeleteCuePoint(player))
                {
                    _deleteCuePoint(player, 0);
                }
                else
                {
                    if (ms.getData2() > data2CenterValue)
                    {
                        _loadOrSaveCuePoint(player, 0);
                    }
                }
            }
        };
        this.am.put(Numark_MidiActions.ACTION_SP_CUEPOINT_1, ma1);
        
        MidiAction ma2 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke ms, int player)
            {
                if (isDeleteCuePoint(player))
                {
                    _deleteCuePoint(player, 1);
                }
                else
                {
                    if (ms.getData2() > data2CenterValue)
                    {
                        _loadOrSaveCuePoint(player, 1);
                    }
                }
            }
        };
        this.am.put(Numark_MidiActions.ACTION_SP_CUEPOINT_2, ma2);
        
        MidiAction ma3 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke ms, int player)
            {
                if (isDeleteCuePoint(player))
                {
                    _deleteCuePoint(player, 2);
                }
                else
                {
                    if (ms.getData2() > data2CenterValue)
                    {
                        _loadOrSaveCuePoint(player, 2);
                    }
                }
            }
        };
        this.am.put(Numark_MidiActions.ACTION_SP_CUEPOINT_3, ma3);
    }
    
    private void _deleteCuePoint(final int player, int cuePointID)
    {
        // getSoundPlayerPanel must return a deck for this player, because sp is dereferenced at
        // once. Without a loaded file, the method returns without touching anything.
        SoundPlayer sp = this.getSoundPlayerPanel(player);
        if (sp.currentFile == null)
        {
            return;
        }
        final KaraokeSinger f = sp.currentFile;
        NativePlayer nativePlayer = sp.player;
        // The deck's native cue point is reset to -1 before the archive is updated, even when the
        // archive later reports no change.
        nativePlayer.cuePoint = -1L;
        // Stores -1 for this index. Event type 11 is dispatched only when addCuePoint returns
        // true; playerStateChanged handles type 11 by repainting the cue LEDs, which is how the
        // LED goes dark after a delete.
        if (FileArchive.getInstance().addCuePoint(f, cuePointID, -1L))
        {
            PlayerEvent pe = new PlayerEvent(sp, 11, f);
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(pe);
        }
    }
    
    private void _loadOrSaveCuePoint(final int player, int cuePointID)
    {
        // As in _deleteCuePoint, the deck must exist. The method returns early when no file is
        // loaded or when lazyLoadCuePoints returns null.
        SoundPlayer sp = getSoundPlayerPanel(player);
        if (sp.currentFile == null)
        {
            return;
        }
        final KaraokeSinger f = sp.currentFile;
        HashMap cpMap = FileArchive.getInstance().lazyLoadCuePoints(f);
        if (cpMap == null)
        {
            return;
        }
        // The int index is autoboxed to Integer for the lookup, so only Integer keys match. A
        // stored value above 0 is loaded. Null, 0 and the -1 written by _deleteCuePoint all count
        // as empty, so the next press after a delete saves a new cue point.
        Long cuePoint = (Long) cpMap.get(cuePointID);
        if (cuePoint != null && cuePoint > 0L)
        {
            // load cue point
            sp.loadCuePoint(cuePointID, false);
        }
        else
        {
            // save cue point
            getSoundPlayerPanel(player).addCuePoint(cuePointID);
        }
    }
    
    /**
     * Pitch fader action (that pitches while its holding the fader position).
     */
    @Override
    protected void _pitch()
    {
        this.put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerId)
            {
                SwingInvoker.runOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        int data2 = ms.getData2();
                        if (playerId == 1)
                        {
                            // The pitch reset LED lights only when the fader sits exactly at the
                            // center. For example, data2 64 turns it on, while 63 or 65 turn it
                            // off. Any player id other than 1 drives deck 2's LED.
                            sendMidiOut(mo_p1_pitch_reset, data2 == data2CenterValue);
                        }
                        else
                        {
                            sendMidiOut(mo_p2_pitch_reset, data2 == data2CenterValue);
                        }
                        
                        SoundPlayer s = getSoundPlayerPanel(playerId);
                        // Receives the raw value together with the center. How they become a pitch
                        // is up to pitchControl.
                        s.pitchControl.setFromMidiRange(data2, data2CenterValue);
                    }
                });
            }
        });
    }
    
    /**
     * Change row up/down.
     */
    @Override
    protected void _changeRowInFocusedComponent()
    {
        this.put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                int dataValue = ms.getData2();
                // Turning below center (0 to 63) selects the next row; 64 and above select the
                // previous row.
                if (dataValue < data2CenterValue)
                {
                    // Set a data2 value, so 1 outroll or inroll will be activated in simurate method.
                    ms.setData2(data2MaxValue);
                    MidiAction ma1 = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
                    ma1.actionPerformed(ms, player);
                }
                else
                {
                    // Set a data2 value, so 1 outroll or inroll will be activated in simurate method.
                    ms.setData2(data2MaxValue);
                    MidiAction ma2 = (MidiAction) am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
                    ma2.actionPerformed(ms, player);
                }
            }
        });
    }
    
    /**
     * Change focus of UI e.g. files <=> folder, playlist <=> wishlist.
     */
    @Override
    protected void _changeFocus()
    {
        this.put(UMMidiActions.ACTION_CHANGE_FOCUS, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                // The focused component must be non-null, because it is dereferenced directly.
                // data2 above 64 moves focus forward; anything else moves it backward.
                Component c = ControlFocusPolicy.getInstance().focusedComponent;
                if (ms.getData2() > data2CenterValue)
                {
                    c.transferFocus();
                }
                else
                {
                    c.transferFocusBackward();
                }
                // Read again after the transfer, so the LEDs show what the policy now reports
                // rather than the component that held focus before the move.
                c = ControlFocusPolicy.getInstance().focusedComponent;
                refreshLEDFocusedComponent(c);
            }
        });
    }
    
    /**
     * This action is interpreted differently by program if user presses or releases the button!
     * Listen to Midi stroke value, to know which action happens to the button.
     */
    @Override
    protected void _loadSelectedFile()
    {
        this.put(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                int dataValue = ms.getData2();
                // Only messages at or above data2PressedValue act, so a release does nothing. The
                // work runs through SwingInvoker because it reads focus and table selection and
                // loads decks.
                if (dataValue >= data2PressedValue)
                {
                    SwingInvoker.runOnEdt(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            ControlFocusPolicy cfp = ControlFocusPolicy.getInstance();
                            Component c = cfp.focusedComponent;
                            // In track tables, a wish list plays its entry on the deck. With
                            // player -1, the table itself plays the selected track. Otherwise the
                            // table type decides how the track reaches the requested deck.
                            if (c instanceof AbstractTrackTable)
                            {
                                if (c instanceof WishListTable)
                                {
                                    WishListTable wl = (WishListTable) c;
                                    wl.playEntryAt(player, true);
                                }
                                else
                                {
                                    final AbstractTrackTable table = (AbstractTrackTable) c;
                                    
                                    if (player == -1)
                                    {
                                        table.playTrack(table.getSelectedTrack());
                                    }
                                    else
                                    {
                                        final KaraokeSinger track = table.getSelectedTrack();
                                        
                                        // For a playlist bound to the other deck, the track is
                                        // converted by KaraokeSinger.fromArchiveFile and loaded
                                        // into the requested deck. This is skipped when the deck
                                        // opposite the requested one already holds an equal track.
                                        if (table instanceof PlayListTable && table.getPlayerModel().player.getPlayerId() != player)
                                        {
                                            ArrayList files = new ArrayList();
                                            files.add(KaraokeSinger.fromArchiveFile(track));
                                            SoundPlayer otherPlayer = DualPlayerController.getInstance().getOtherPlayer(DualPlayerController.getInstance().getPlayer(player));
                                            if (otherPlayer.currentFile == null || !otherPlayer.currentFile.equals(track))
                                            {
                                                DualPlayerController.getInstance().loadTracksToPlayer(player, files);
                                            }
                                        }
                                        else
                                        {
                                            final SoundPlayer selectedPlayer = DualPlayerController.getInstance().getPlayer(player);
                                            
                                            if (table instanceof WaitListTable)
                                            {
                                                // In the wait list, a track already on the other
                                                // deck is taken over. If that source deck is
                                                // playing, canReplaceTrack must agree first; a
                                                // stopped source loads without asking.
                                                if (DualPlayerController.getInstance().getPlayerForTrack(track) != null && !DualPlayerController.getInstance().getPlayerForTrack(track).equals(selectedPlayer))
                                                {
                                                    boolean load = true;
                                                    final SoundPlayer sourcePlayer = DualPlayerController.getInstance().getPlayerForTrack(track);
                                                    if (sourcePlayer.player.isPlaying())
                                                    {
                                                        load = DualPlayerController.getInstance().canReplaceTrack(sourcePlayer, track, false);
                                                    }
                                                    // Frees the other player once the track has been taken over.
                                                    Runnable clearAfterReplace = new Runnable()
                                                    {
                                                        @Override
                                                        public void run()
                                                        {
                                                            // Passed to loadFileAsync. When it runs, it frees
                                                            // the deck opposite selectedPlayer once
                                                            // selectedPlayer holds the track, so the track ends
                                                            // up on one deck only.
                                                            if (!sourcePlayer.equals(selectedPlayer) && selectedPlayer.currentFile.equals(track))
                                                            {
                                                                DualPlayerController.getInstance().getOtherPlayer(selectedPlayer).freePlayer();
                                                            }
                                                        }
                                                    };
                                                    
                                                    if (load)
                                                    {
                                                        selectedPlayer.loadFileAsync(track, true, clearAfterReplace);
                                                    }
                                                }
                                                else
                                                {
                                                    // When no other deck holds the track, it loads
                                                    // straight into the requested deck.
                                                    selectedPlayer.loadFileAsync(track, true);
                                                }
                                            }
                                            else
                                            {
                                                // Other track tables pick the deck by number; any
                                                // player other than 1 loads into panel 2.
                                                if (player == 1)
                                                {
                                                    getSoundPlayerPanel1().loadFileAsync(track, true);
                                                }
                                                else
                                                {
                                                    getSoundPlayerPanel2().loadFileAsync(track, true);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            
                            // Checked separately from the track table branch, not as an else
                            // branch. When the file archive table has focus, its panel loads the
                            // selected files into the deck.
                            if (c instanceof FileArchiveTable)
                            {
                                FileArchiveTable fileTable = (FileArchiveTable) c;
                                fileTable.archivePanel.loadSelectedFilesIntoPlayer(player);
                            }
                        }
                    });
                }
            }
        });
    }
    
    /**
     * e.g. button for on-/off of effects.
     */
    private void _turnOnOffEffects()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                // A single flag is shared by both players. Pressing on one deck flips the state
                // that the other deck's next press will toggle again.
                // Only the press (data2 above center) toggles; the release message is ignored.
                if (ms.getData2() <= data2CenterValue)
                {
                    return;
                }
                // For example, starting with the flag false: a press on deck 1 sets it true,
                // switching that deck's echo, reverb and filter on and lighting mo_p1_effects. A
                // later press on deck 2 sets it false, so deck 2's three effects are set off and
                // its LED goes dark, while deck 1 stays on.
                effectsON = !effectsON;
                // Player numbers other than 1 or 2 still flip the shared flag but change no
                // control and no LED.
                if (player == 1)
                {
                    MainMixerPanel mp = MainMixerPanel.getInstance();
                    mp.leftMixer.getEchoControl().setSelected(effectsON);
                    MainMixerPanel mp1 = MainMixerPanel.getInstance();
                    mp1.leftMixer.getReverbControl().setSelected(effectsON);
                    MainMixerPanel mp2 = MainMixerPanel.getInstance();
                    mp2.leftMixer.getFilterControl().setSelected(effectsON);
                    sendMidiOut(mo_p1_effects, effectsON);
                }
                else if (player == 2)
                {
                    MainMixerPanel mp = MainMixerPanel.getInstance();
                    mp.rightMixer.getEchoControl().setSelected(effectsON);
                    MainMixerPanel mp1 = MainMixerPanel.getInstance();
                    mp1.rightMixer.getReverbControl().setSelected(effectsON);
                    MainMixerPanel mp2 = MainMixerPanel.getInstance();
                    mp2.rightMixer.getFilterControl().setSelected(effectsON);
                    sendMidiOut(mo_p2_effects, effectsON);
                }
            }
        };
        this.am.put(UMMidiActions.ACTION_MIXER_EFFECTS_ONOFF, ma);
    }
    
    /**
     * e.g. cutoff knob like dj console mixer.
     */
    @Override
    protected void _cutoff()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                FaderControl fc;
                // Inverts data2 as the crossfader does, then treats the knob as a relative control
                // that steps send knob B by 5. For example, data2 1 gives 126, which raises the
                // knob from 40 to 45; data2 127 gives 0, which lowers it from 40 to 35.
                int dataValue = Math.abs(Math.min(127, Math.max(0, 127 - ms.getData2())));
                // Left mixer.
                if (player == 1)
                {
                    // Any player other than 1 uses the right mixer.
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.leftMixer.getSendKnobB();
                }
                else // Right mixer.
                {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.rightMixer.getSendKnobB();
                }
                
                // Value up/down control & its max.
                int max = fc.getMaximum();
                fc.getMinimum();
                // A result of exactly 64, which comes from data2 63, skips both branches, so the
                // knob is set straight to 64.
                if (dataValue > 64)
                {
                    // Values within 5 of the maximum snap to the maximum. For example, with max
                    // 100, a value of 96 becomes 100 rather than 101. At the lower end, values at
                    // or below 5 snap to 0.
                    if (fc.getValue() >= max - 5)
                    {
                        dataValue = max;
                    }
                    else
                    {
                        dataValue = fc.getValue() + 5;
                    }
                }
                else if (dataValue < 64)
                {
                    if (fc.getValue() <= 5)
                    {
                        dataValue = 0;
                    }
                    else
                    {
                        dataValue = fc.getValue() - 5;
                    }
                }
                fc.setValue(dataValue);
            }
        };
        this.am.put(UMMidiActions.ACTION_MIXER_EFFECTS_CUTOFF, ma);
    }
    
    /**
     * e.g: flanger knob like dj console mixer.
     */
    @Override
    protected void _flanger()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                FaderControl fc;
                // Unlike cutoff and resonance, the flanger uses data2 without inverting it, so the
                // same message turns send knob D the other way. For example, 65 raises it by 5, 63
                // lowers it by 5, and 64 sets it to 64.
                int dataValue = ms.getData2();
                // Left mixer.
                if (player == 1)
                {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.leftMixer.getSendKnobD();
                }
                else // Right mixer.
                {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.rightMixer.getSendKnobD();
                }
                
                // Value up/down control & its max.
                int max = fc.getMaximum();
                fc.getMinimum();
                if (dataValue > 64)
                {
                    if (fc.getValue() >= max - 5)
                    {
                        dataValue = max;
                    }
                    else
                    {
                        dataValue = fc.getValue() + 5;
                    }
                }
                else if (dataValue < 64)
                {
                    if (fc.getValue() <= 5)
                    {
                        dataValue = 0;
                    }
                    else
                    {
                        dataValue = fc.getValue() - 5;
                    }
                }
                fc.setValue(dataValue);
            }
        };
        this.am.put(UMMidiActions.ACTION_MIXER_EFFECTS_FLANGER, ma);
    }

    /**
     * e.g. resonance knob like dj console mixer.
     */
    @Override
    protected void _resonance()
    {
        MidiAction ma = new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int player)
            {
                FaderControl fc;
                // The same inverted stepping as cutoff, applied to send knob C: data2 1 raises the
                // knob by 5, and data2 127 lowers it by 5 with the same snapping at both ends.
                int dataValue = Math.abs(Math.min(127, Math.max(0, 127 - ms.getData2())));
                // Left mixer.
                if (player == 1)
                {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.leftMixer.getSendKnobC();
                }
                else // Right mixer.
                {
                    MainMixerPanel mixer = MainMixerPanel.getInstance();
                    fc = mixer.rightMixer.getSendKnobC();
                }
                
                // Value up/down control & its max.
                int max = fc.getMaximum();
                fc.getMinimum();
                if (dataValue > 64)
                {
                    if (fc.getValue() >= max - 5)
                    {
                        dataValue = max;
                    }
                    else
                    {
                        dataValue = fc.getValue() + 5;
                    }
                }
                else if (dataValue < 64)
                {
                    if (fc.getValue() <= 5)
                    {
                        dataValue = 0;
                    }
                    else
                    {
                        dataValue = fc.getValue() - 5;
                    }
                }
                fc.setValue(dataValue);
            }
        };
        this.am.put(UMMidiActions.ACTION_MIXER_EFFECTS_RESONANCE, ma);
    }
    
    
    /**
     * Refreshes the cue point LEDs when the cue points of a player change.
     */
    @Override
    public void playerStateChanged(final PlayerEvent e)
    {
        SoundPlayer deck = e.deck;
        // Events without a deck are ignored. Any other type than 11 falls through to the empty
        // default.
        if (deck == null)
        {
            return;
        }
        int player = deck.player.getPlayerId();
        switch (e.type)
        {
            case 11:
            {
                UMFileArchiveFile f = e.file;
                if (f != null)
                {
                    // Indices 0 to 2 match the cases in refreshCuePointLED. An LED lights only for
                    // a stored value above 0, so a cue deleted to -1 turns its LED off.
                    for (int i = 0; i < 3; i++) {
                        refreshCuePointLED(i, player, f.getCuePoint(i) > 0L);
                    }
                }
                break;
            }
                
            default:
        }
    }

    /**
     * Receives these events but does nothing with them.
     */
    @Override
    public void playerStateChangedNew(SearchListener event) {
    }
} // class
