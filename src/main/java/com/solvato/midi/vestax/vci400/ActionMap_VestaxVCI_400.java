/*
 * Connects a DJ MIDI controller to the application in both directions. Incoming strokes run
 * MidiAction handlers that are registered under action keys in the inherited map, covering decks,
 * playlists, the file archive, cue points, loops, the sampler and the mixer. LED and meter
 * messages go back out through sendMidiOut. The constructor clears the LEDs, registers the
 * actions, attaches UI listeners, assigns the outgoing strokes, starts a 100 ms meter timer and
 * then lights the LEDs from the current state. Handlers share the shiftPressed flag and the
 * per-deck function button mode kept in MidiPreferences_VestaxConsole, which sets what the pads
 * do.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

import solvato.ActionType;
import solvato.KeyBindingManager;
import solvato.ControlFocusPolicy;
import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlaybackEngine;
import solvato.LoopRange;
import solvato.DualPlayerController;
import solvato.SampleDropPosition;
import solvato.PlayerEvent;
import solvato.PlayerEventDispatcher;
import solvato.KaraokeSinger;
import solvato.AbstractTrackTable;
import solvato.SoundPlayer;
import solvato.FileArchiveGroupTree;
import solvato.FileArchiveTable;
import solvato.WidgetRegistry;
import solvato.CrossfaderPanel;
import solvato.MainMixerPanel;
import solvato.MasterEffectsPanel;
import solvato.MasterVolumeGainPanel;
import solvato.SampleVolumeSlider;
import solvato.SamplePlayerWidgetPanel;

/**
 * Builds on UMMidiActionMap, which holds the handlers (reached through put, am and getActionMap)
 * and supplies the data2 thresholds data2CenterValue, data2PressedValue and data2MaxValue. Those
 * thresholds decide which strokes count as presses. Several methods here override the base class's
 * action builders and listener setup.
 */
public class ActionMap_VestaxVCI_400 extends UMMidiActionMap
{

    /**
     * Outgoing strokes for the four cue point LEDs of deck 1. refreshCuePointLED picks one by cue
     * index 0 to 3, and turnOffAllLED switches all of them off. Only the last value differs,
     * running 27 to 30.
     */
    private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1,4,144,27);//LED "4 sample A"
    private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1,4,144,28);//LED "4 sample B"
    private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1,4,144,29);//LED "4 sample C"
    private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1,4,144,30);//LED "4 sample D"
    
    /**
     * Deck 2 counterparts, sent when the target is 2. They keep the same last values and differ
     * from deck 1 in the first two values.
     */
    private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2,5,144,27);//LED "4 sample A"
    private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2,5,144,28);//LED "4 sample B"
    private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2,5,144,29);//LED "4 sample C"
    private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2,5,144,30);//LED "4 sample D"
    
    /**
     * Mode indicator LEDs. refreshFunctionButtonsModeLED lights the sampler one when the deck's
     * mode is 0 and the loop one when it is 1, so each deck shows at most one lit.
     */
    private MidiStroke mo_p1_functionButtonModeSampler = new MidiStroke(1,2,144,21);//LED "Sampler/Loop mode"
    private MidiStroke mo_p2_functionButtonModeSampler = new MidiStroke(2,3,144,21);
    private MidiStroke mo_p1_functionButtonModeLoop = new MidiStroke(1,2,144,22);//LED "Sampler/Loop mode"
    private MidiStroke mo_p2_functionButtonModeLoop = new MidiStroke(2,3,144,22);
    
    /**
     * Swing timer that polls the deck and master levels for the controller meters. It is created
     * at most once in initListeners, so a repeated call only starts it again.
     */
    private Timer levelTimer;
    
    /**
     * Written on every press and release by the shift action and by the FX button 1 action. The
     * cue point handlers read it to delete a cue point instead of loading or storing one.
     */
    private boolean shiftPressed = false;


    /**
     * Builds the map and brings the controller into step with the application. initLED must run
     * after initListeners, because the effect and pad strokes it sends are assigned there.
     * turnOffAllLED runs before anything is lit, so no LED is left on from earlier use.
     */
    public ActionMap_VestaxVCI_400(Receiver rec,int index)
    {
        super(rec,index);

        turnOffAllLED();

        //set initial values
        setJogwheelTouchable(true);
        rotaryMaxValue = 1600d;
        jogwheelScrollSensitivity = 0; //sensitivity for playlist scrolling

        // The override below fills the map with the base actions first and then adds this
        // controller's handlers.
        createDefaultActions();

        MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
        CrossfaderPanel crossFaderPannel = mixerPanel.crossfader;
        // b_autoDJ is pointed at the crossfader's automix toggle. Each item state change of that
        // toggle is mirrored to the controller's auto DJ LED through mo_autoDJ.
        b_autoDJ = crossFaderPannel.skinConfig.getAutomix();
        b_autoDJ.addItemListener(new ItemListener()
        {
            @Override
            public void itemStateChanged(ItemEvent e)
            {
                sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
            }
        });

        //add a button listener to react to external button mode changes and set the target button LED on / off
        DualPlayerController playerController = DualPlayerController.getInstance();
        // The local named player2 holds deck 1 here and is reassigned to each deck in turn. A cue
        // set button mode change on deck 1 repaints the mode and pad LEDs of target 1.
        SoundPlayer player2 = playerController.player1;
        player2.cueSetButton.addObservableButtonListener(new solvato.ButtonListener()
        {

            @Override
            public void buttonModeChanged(solvato.ObservableButton btn, solvato.ButtonState data)
            {
                refreshFunctionButtonsModeLED(1);
            }

        });

        // Same hookup for deck 2's cue set button, repainting target 2.
        playerController = DualPlayerController.getInstance();
        player2 = playerController.player2;
        player2.cueSetButton.addObservableButtonListener(new solvato.ButtonListener()
        {

            @Override
            public void buttonModeChanged(solvato.ObservableButton btn, solvato.ButtonState data)
            {
                refreshFunctionButtonsModeLED(2);
            }

        });

        playerController = DualPlayerController.getInstance();
        player2 = playerController.player1;
        // Mode changes of each deck's loop out button trigger the same per-deck LED repaint, deck
        // 1 to target 1 and deck 2 to target 2.
        player2.loopOutButton.addObservableButtonListener(new solvato.ButtonListener()
        {

            @Override
            public void buttonModeChanged(solvato.ObservableButton btn, solvato.ButtonState data)
            {
                refreshFunctionButtonsModeLED(1);
            }

        });

        playerController = DualPlayerController.getInstance();
        player2 = playerController.player2;
        player2.loopOutButton.addObservableButtonListener(new solvato.ButtonListener()
        {

            @Override
            public void buttonModeChanged(solvato.ObservableButton btn, solvato.ButtonState data)
            {
                refreshFunctionButtonsModeLED(2);
            }

        });

        // The override below assigns the outgoing strokes and starts the meter timer before the
        // base listeners are attached.
        initListeners();

        initConsoleButtons();

        // Runs last, once every stroke used by the repaint helpers has a value.
        initLED();
    }

    /**
     * Shows the vinyl, effect and function button state on the controller. It is called once, at
     * the end of the constructor.
     */
    private void initLED()
    {
        refreshVinylLED();
        refreshEffectsLED();
        refreshFunctionButtonsModeLED(1);
        refreshFunctionButtonsModeLED(2);
    }

    /**
     * Each effect LED stroke is sent only when the matching button field of the base class is
     * non-null. When the field is null, that LED stays as turnOffAllLED left it. The buttons'
     * selected state is not consulted here.
     */
    private void refreshEffectsLED()
    {
        if(b_flangerOnOff1!=null)
        {
            sendMidiOut(mo_p1_flanger_onoff);// LED on
        }
        if(b_flangerOnOff2!=null)
        {
            sendMidiOut(mo_p2_flanger_onoff);// LED on
        }
        if(b_cutoffOnOff1!=null)
        {
            sendMidiOut(mo_p1_cutoff_onoff);// LED on
        }
        if(b_cutoffOnOff2!=null)
        {
            sendMidiOut(mo_p2_cutoff_onoff);// LED on
        }
        if(b_resonanceOnOff1!=null)
        {
            sendMidiOut(mo_p1_resonance_onoff);// LED on
        }
        if(b_resonanceOnOff2!=null)
        {
            sendMidiOut(mo_p2_resonance_onoff);// LED on
        }
    }

    /**
     * Repaints the four cue point LEDs of deck target from the cue points stored in file. A null
     * file returns at once and sends nothing.
     */
    private void refreshCueLED(int target, UMFileArchiveFile file)
    {
        if(file==null)
        {
            return;
        }
        // Only indexes 0 to 3 have LEDs. A cue point counts as set when its stored value is above
        // 0, so a value of 0 or below, such as the -1 written by _deleteCuePoint, turns the LED
        // off.
        for(int i = 0;i<4;i++)
        {
            refreshCuePointLED(i, target, file.getCuePoint(i)>0);
        }
    }

    /**
     * Maps cue index idx and deck target to one LED stroke and sends state b. An idx outside 0 to
     * 3, or a target other than 1 or 2, sends nothing.
     */
    private void refreshCuePointLED(int idx, int target, boolean b)
    {
        switch(idx)
        {
            case 0:
                if(target==1)
                {
                    sendMidiOut(mo_p1_cuePoint1, b);
                }
                else if(target==2)
                {
                    sendMidiOut(mo_p2_cuePoint1, b);
                }
                break;
            case 1:
                if(target==1)
                {
                    sendMidiOut(mo_p1_cuePoint2, b);
                }
                else if(target==2)
                {
                    sendMidiOut(mo_p2_cuePoint2, b);
                }
                break;
            case 2:
                if(target==1)
                {
                    sendMidiOut(mo_p1_cuePoint3, b);
                }
                else if(target==2)
                {
                    sendMidiOut(mo_p2_cuePoint3, b);
                }
                break;
            case 3:
                if(target==1)
                {
                    sendMidiOut(mo_p1_cuePoint4, b);
                }
                else if(target==2)
                {
                    sendMidiOut(mo_p2_cuePoint4, b);
                }
                break;
        }
    }

    /**
     * Repaints both mode LEDs and all eight pad LEDs of one deck from the stored function button
     * mode. Example: target 2 in mode 1, with b_loopBeat2 selected and range LOOP_RANGE_2, lights
     * pads 13 and 15. It turns pads 11, 12, 14 and 16 off, and pads 9 and 10 follow b_loopOut2.
     */
    private void refreshFunctionButtonsModeLED(int target)
    {
        // The mode is stored per target and written by functionButtonsMode. A value other than 0
        // or 1 leaves both mode LEDs dark and, through the default case below, all pads dark.
        int functionButtonMode = MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target);

        if(target==1)
        {
            sendMidiOut(mo_p1_functionButtonModeSampler, functionButtonMode==0);
            sendMidiOut(mo_p1_functionButtonModeLoop, functionButtonMode==1);
        }
        else if(target==2)
        {
            sendMidiOut(mo_p2_functionButtonModeSampler, functionButtonMode==0);
            sendMidiOut(mo_p2_functionButtonModeLoop, functionButtonMode==1);
        }

        // The mode is read again for the pads. In mode 0 each pad LED mirrors the selected state
        // of its sample player button: buttons 1 to 8 for deck 1 and 9 to 16 for deck 2.
        switch(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target))
        {
            case 0://Sampler
                if(target==1)
                {
                    sendMidiOut(mo_samplePlayerButton_1, samplePlayerButton_1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_2, samplePlayerButton_2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_3, samplePlayerButton_3.isSelected());
                    sendMidiOut(mo_samplePlayerButton_4, samplePlayerButton_4.isSelected());

                    sendMidiOut(mo_samplePlayerButton_5, samplePlayerButton_5.isSelected());
                    sendMidiOut(mo_samplePlayerButton_6, samplePlayerButton_6.isSelected());
                    sendMidiOut(mo_samplePlayerButton_7, samplePlayerButton_7.isSelected());
                    sendMidiOut(mo_samplePlayerButton_8, samplePlayerButton_8.isSelected());
                }
                else if(target==2)
                {
                    sendMidiOut(mo_samplePlayerButton_9, samplePlayerButton_9.isSelected());
                    sendMidiOut(mo_samplePlayerButton_10, samplePlayerButton_10.isSelected());
                    sendMidiOut(mo_samplePlayerButton_11, samplePlayerButton_11.isSelected());
                    sendMidiOut(mo_samplePlayerButton_12, samplePlayerButton_12.isSelected());

                    sendMidiOut(mo_samplePlayerButton_13, samplePlayerButton_13.isSelected());
                    sendMidiOut(mo_samplePlayerButton_14, samplePlayerButton_14.isSelected());
                    sendMidiOut(mo_samplePlayerButton_15, samplePlayerButton_15.isSelected());
                    sendMidiOut(mo_samplePlayerButton_16, samplePlayerButton_16.isSelected());
                }
                break;

            case 1://Loop
                // Loop mode reads the range of the deck's cue set button. Pads 6 to 8 light for
                // range 1, 2 or 4 only while loop beat is selected, and since the range equals one
                // value at a time, at most one of them is lit.
                SoundPlayer sp = DualPlayerController.getInstance().getPlayer(target);
                if(target==1)
                {
                    // Pads 1 and 2 both follow the loop out button, and pads 3 and 4 stay dark.
                    // _sampler maps these four pads in loop mode to loop in, loop out, range
                    // decrease and range increase.
                    sendMidiOut(mo_samplePlayerButton_1, b_loopOut1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_2, b_loopOut1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_3, false); //LED aus
                    sendMidiOut(mo_samplePlayerButton_4, false);

                    sendMidiOut(mo_samplePlayerButton_5, b_loopBeat1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_6, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_1)&&b_loopBeat1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_7, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_2)&&b_loopBeat1.isSelected());
                    sendMidiOut(mo_samplePlayerButton_8, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_4)&&b_loopBeat1.isSelected());
                }
                else if(target==2)
                {
                    sendMidiOut(mo_samplePlayerButton_9, b_loopOut2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_10, b_loopOut2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_11, false); //LED aus
                    sendMidiOut(mo_samplePlayerButton_12, false);

                    sendMidiOut(mo_samplePlayerButton_13, b_loopBeat2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_14, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_1)&&b_loopBeat2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_15, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_2)&&b_loopBeat2.isSelected());
                    sendMidiOut(mo_samplePlayerButton_16, sp.cueSetButton.getRange().equals(LoopRange.LOOP_RANGE_4)&&b_loopBeat2.isSelected());
                }
                break;

            // Any other mode turns all eight pad LEDs of the deck off.
            default:
                if(target==1)
                {
                    sendMidiOut(mo_samplePlayerButton_1, false);
                    sendMidiOut(mo_samplePlayerButton_2, false);
                    sendMidiOut(mo_samplePlayerButton_3, false);
                    sendMidiOut(mo_samplePlayerButton_4, false);

                    sendMidiOut(mo_samplePlayerButton_5, false);
                    sendMidiOut(mo_samplePlayerButton_6, false);
                    sendMidiOut(mo_samplePlayerButton_7, false);
                    sendMidiOut(mo_samplePlayerButton_8, false);
                }
                else if(target==2)
                {
                    sendMidiOut(mo_samplePlayerButton_9, false);
                    sendMidiOut(mo_samplePlayerButton_10, false);
                    sendMidiOut(mo_samplePlayerButton_11, false);
                    sendMidiOut(mo_samplePlayerButton_12, false);

                    sendMidiOut(mo_samplePlayerButton_13, false);
                    sendMidiOut(mo_samplePlayerButton_14, false);
                    sendMidiOut(mo_samplePlayerButton_15, false);
                    sendMidiOut(mo_samplePlayerButton_16, false);
                }
                break;
        }
    }


    /**
     * The handlers below fetch keys such as ACTION_SP_LOAD_SELECTED_FILE and the
     * ACTION_SP_SET_LOOP_* keys from the map when they run. None of those keys is registered in
     * this class, so they depend on what super.createDefaultActions put in the map.
     */
    @Override
    protected void createDefaultActions()
    {
        super.createDefaultActions();

        // _sampler registers the 32 pad handlers and the sample player volume action.
        _sampler();
        _switchVinylCDMode();
        scrollPlaylist();
        loadSelectedFileFromPlaylist();
        scrollFA();
        scrollFA_Tree();
        expandOrCollapseFATree();
        loadSelectedTrack_FA();
        _master();
        _cuePoint();
        _shiftOnOff();
        _fx();
        _knob();
        _adj();

        // Registers the sampler and loop mode switches that feed refreshFunctionButtonsModeLED.
        functionButtonsMode();
    }

    /**
     * Assigns the strokes for the deck, effect, pad and mixer LEDs, starts the meter timer, and
     * then lets the base class attach its listeners. Deck 1 strokes start with 2 and deck 2
     * strokes with 3. The effect strokes use 12 and 13, and the mixer strokes use 14.
     */
    @Override
    protected void initListeners()
    {
        //Actual_to_LED on the panel
        mo_p1_isVinyl = new MidiStroke(2,144,06);
        mo_p2_isVinyl = new MidiStroke(3,144,06);
        mo_p1_flanger_onoff = new MidiStroke(12,144,01);
        mo_p1_cutoff_onoff = new MidiStroke(2,144,03);
        mo_p1_resonance_onoff = new MidiStroke(12,144,02);
        mo_p2_flanger_onoff = new MidiStroke(13,144,01);
        mo_p2_cutoff_onoff = new MidiStroke(3,144,03);
        mo_p2_resonance_onoff = new MidiStroke(13,144,02);
        mo_p1_play = new MidiStroke(2,144,26);
        mo_p2_play = new MidiStroke(3,144,26);
        mo_p1_cue = new MidiStroke(2,144,25);// LED "CUE"
        mo_p2_cue = new MidiStroke(3,144,25);
        mo_p1_mon = new MidiStroke(2,144,05);
        mo_p2_mon = new MidiStroke(3,144,05);
        // Pad LED strokes use values 7 to 14. Pads 1 to 8 carry deck 1's first value and pads 9 to
        // 16 carry deck 2's, so pad n of deck 2 is samplePlayerButton n+8.
        mo_samplePlayerButton_1 = new MidiStroke(2,144,7); // Pad 1
        mo_samplePlayerButton_2 = new MidiStroke(2,144,8);
        mo_samplePlayerButton_3 = new MidiStroke(2,144,9);
        mo_samplePlayerButton_4 = new MidiStroke(2,144,10);
        mo_samplePlayerButton_5 = new MidiStroke(2,144,11);
        mo_samplePlayerButton_6 = new MidiStroke(2,144,12);
        mo_samplePlayerButton_7 = new MidiStroke(2,144,13);
        mo_samplePlayerButton_8 = new MidiStroke(2,144,14);
        mo_samplePlayerButton_9 = new MidiStroke(3,144,7); //Pad2
        mo_samplePlayerButton_10 = new MidiStroke(3,144,8);
        mo_samplePlayerButton_11 = new MidiStroke(3,144,9);
        mo_samplePlayerButton_12 = new MidiStroke(3,144,10);
        mo_samplePlayerButton_13 = new MidiStroke(3,144,11);
        mo_samplePlayerButton_14 = new MidiStroke(3,144,12);
        mo_samplePlayerButton_15 = new MidiStroke(3,144,13);
        mo_samplePlayerButton_16 = new MidiStroke(3,144,14);
        // Mixer LEDs: talkover, and the auto DJ LED driven by the automix listener from the
        // constructor.
        mo_talkover = new MidiStroke(14,144,108);
        mo_autoDJ = new MidiStroke(14,144,107);

        // The two deck players are captured once here, so the timer keeps reading the same
        // NativePlayer objects for as long as it runs.
        DualPlayerController playerController = DualPlayerController.getInstance();
        NativePlayer player1 = playerController.player1.player;
        playerController = DualPlayerController.getInstance();
        NativePlayer player2 = playerController.player2.player;
        // Guarded so that a second initListeners call reuses the existing timer instead of
        // creating another.
        if( levelTimer == null)
        {
            // A Swing Timer fires on the event dispatch thread, here every 100 ms. Each tick reads
            // the deck and master levels and sends only readings that are positive and have
            // changed.
            levelTimer = new Timer(100, new ActionListener()
            {
                // Last raw readings after the 1000 offset. They start at -1, so the first positive
                // reading always counts as a change.
                int oldLevel1=-1;
                int oldLevel2=-1;
                public int oldLevelMaster_l = -1;
                public int oldLevelMaster_r = -1;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    // The casts require both players to be PlaybackEngine instances. A deck level
                    // is read at index 0; the master buffer supplies left at index 0 and right at
                    // index 1.
                    IntBuffer m1 = ((PlaybackEngine)player1).getLevels();
                    IntBuffer m2 = ((PlaybackEngine)player2).getLevels();
                    IntBuffer mm = NativePlayer.getMasterLevels();
                    // Every reading is offset by 1000, so a raw value of 1000 or less becomes 0 or
                    // negative and is not sent.
                    int ll1 = m1.get(0)-1000;
                    int ll2 = m2.get(0)-1000;
                    int ml1 = mm.get(0)-1000;
                    int ml2 = mm.get(1)-1000;
                    // Sent only when positive and different from the previous raw reading.
                    // Otherwise the meter keeps the value it was last sent.
                    if(ll1>0 && ll1!=oldLevel1)
                    {
                        // Scales to 0 to 127 with integer arithmetic and then clamps. A reading of
                        // 6562 gives 6562*127 = 833374, and 833374/13125 = 63. Any reading of
                        // 13125 or more gives 127.
                        int ll = Math.min(127, Math.max(0, ll1*127/13125));
                        // Deck 1's meter goes out with first value 2, like the other deck 1 LED
                        // strokes; deck 2's goes out with 3.
                        setLevelPlayer(2,ll);
                    }
                    if(ll2>0 && ll2!=oldLevel2)
                    {
                        int ll = Math.min(127, Math.max(0, ll2*127/13125));
                        setLevelPlayer(3,ll);
                    }
                    if(ml1>0 && ml1!=oldLevelMaster_l)
                    {
                        int ml = Math.min(127, Math.max(0, ml1*127/13125));
                        setLevelMaster(true,ml);
                    }
                    if(ml2>0 && ml2!=oldLevelMaster_r)
                    {
                        int ml = Math.min(127, Math.max(0, ml2*127/13125));
                        setLevelMaster(false,ml);
                    }
                    // Stored even when not positive. After a dip, a positive reading equal to an
                    // earlier one is therefore sent again; for example 500, then -5, then 500
                    // sends twice.
                    oldLevel1 = ll1;
                    oldLevel2 = ll2;
                    oldLevelMaster_l = ml1;
                    oldLevelMaster_r = ml2;
                }
            });

        }
        // Started on every call, including when the timer already existed.
        levelTimer.start();
        // The base listeners are attached only after the strokes above have their values.
        super.initListeners();
    }

    /**
     * Sends a fresh stroke with the values index, 176, 17 and level. The timer passes index 2 or 3
     * with a level from 0 to 127; turnOffAllLED passes level 0.
     */
    private void setLevelPlayer(int index,int level)
    {
        MidiStroke mom = new MidiStroke();
        mom.setMidiValues(index,176, 17, level);
        sendMidiOut(mom);
    }

    /**
     * The master meters use first value 14, with 43 for the left channel and 44 for the right.
     */
    private void setLevelMaster(boolean left, int level)
    {
        MidiStroke mom = new MidiStroke();
        mom.setMidiValues(14,176, left?43:44, level);
        sendMidiOut(mom);
    }

    /**
     * Vinyl/CD mode switch: vinyl mode is set on when the stroke's data2 reaches data2PressedValue
     * and off otherwise.
     */
    @Override
    protected void _switchVinylCDMode()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi,int target)
            {
                // The mode from before the change decides whether syncing decks are released.
                final boolean inVinylMode = SystemPreferences.getInstance().isVinylMode();
                if(inVinylMode)
                {
                    DualPlayerController playerController = DualPlayerController.getInstance();
                    SoundPlayer deck1 = playerController.player1;
                    playerController = DualPlayerController.getInstance();
                    SoundPlayer deck2 = playerController.player2;
                    // Each deck whose syncing flag is set gets a jog wheel detouch for its player
                    // id and then resetAndPlay. This runs whenever vinyl mode was on, even if the
                    // stroke turns it on again.
                    if(deck1.syncing)
                    {
                        jogwheelDetouched(deck1.player.getPlayerId());
                        deck1.resetAndPlay();
                    }
                    if(deck2.syncing)
                    {
                        jogwheelDetouched(deck2.player.getPlayerId());
                        deck2.resetAndPlay();
                    }
                }
                SystemPreferences.getInstance().setVinylMode(mdi.getData2() >= data2PressedValue);
                // The LEDs show the mode just set, not inVinylMode, which was read before it.
                sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
                sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
            }
        };
        put(UMMidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, a);
    }

    //===================================================

    private AbstractTrackTable getPlaylistTable(int target)
    {
        // Chooses the table the playlist actions work on. In wait list mode it is the wait list
        // view's table, whatever the target; otherwise it is the table of deck target's
        // controller.
        if(SystemPreferences.getInstance().isWaitlistMode())
        {
            return WidgetRegistry.getInstance().waitListWidget.waitListView.playlistTable;
        }
        SoundPlayer player = DualPlayerController.getInstance().getPlayer(target);
        return player.controller.table;
    }


    private void loadSelectedFileFromPlaylist()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // A null table ignores the stroke.
                final AbstractTrackTable playlist = getPlaylistTable(target);
                if( playlist == null)
                {
                    return;
                }

                // Only a press counts, meaning data2 at or above data2CenterValue; a release does
                // nothing.
                if(mdi.getData2()>=data2CenterValue)
                {
                    // Focus is requested only when the table lacks it.
                    if(!playlist.hasFocus())
                    {
                        playlist.requestFocus();
                    }

                    KaraokeSinger playlistFile = playlist.getSelectedTrack();
                    if(playlistFile != null)
                    {
                        // Loads the selected track with flag true and an empty array of callbacks.
                        // When no row is selected, nothing is loaded.
                        playlist.loadTrack(playlistFile,true,new Runnable[0]);
                    }
                }

            }
        };

        put(Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, a);
    }

    private void scrollPlaylist()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // data2 is read relative to 64: 65 gives +1 and selects the next row, 63 gives -1
                // and the previous row, and 64 returns at once. Only the sign is used, so 70 still
                // moves a single row.
                final int value = mdi.getData2() - 64;
                if(value==0)
                {
                    return;
                }

                final AbstractTrackTable playlist = getPlaylistTable(target);
                if( playlist == null)
                {
                    return;
                }

                if(!playlist.hasFocus())
                {
                    playlist.requestFocus();
                }

                if(value>0)
                {
                    playlist.selectNextRow(true);
                }
                else if(value<0)
                {
                    playlist.selectPreviousRow(true);
                }
            }
        };
        put(Vestax_MidiActions.ACTION_MIDI_SCROLL_PLAYLIST, a);
    }
    //===================================================

    private void loadSelectedTrack_FA()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Acts only on a press, and only while the file archive table exists and is
                // showing. The load itself is done by the action under
                // ACTION_SP_LOAD_SELECTED_FILE, which receives the same stroke and target.
                if(mdi.getData2()>=data2CenterValue)
                {
                    FileArchiveTable fat = FileArchivePanel.getInstance().getFileArchiveTable();
                    if(fat == null || !fat.isShowing())
                    {
                        return;
                    }

                    if(!fat.hasFocus())
                    {
                        fat.requestFocus();
                    }

                    // Looked up on every press; the cast requires that key to hold a MidiAction.
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_LOAD_SELECTED_FILE);
                    ma.actionPerformed(mdi, target);
                }
            }
        };
        put(Vestax_MidiActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, a);
    }

    private void expandOrCollapseFATree()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // On a press, toggles the selected file archive group open or closed through the
                // inherited helper, the same one the knob uses on the group tree.
                if(mdi.getData2()>=data2CenterValue)
                {
                    openOrCloseSelectedFileArchiveGroup();
                }
            }
        };
        put(Vestax_MidiActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, a);
    }

    private void scrollFA()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // The sign is reversed compared with scrollPlaylist: 65 gives -1 and 63 gives +1.
                // The full offset is passed to jogwheelForFAMode with first argument 2, and 64
                // sends nothing.
                final int value = 64-mdi.getData2();
                if(value!=0)
                {
                    jogwheelForFAMode(2, value);
                }
            }
        };

        put(Vestax_MidiActions.ACTION_MIDI_SCROLL_FA, a);
    }

    private void scrollFA_Tree()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Not reversed: 65 gives +1 and 62 gives -2. The offset is passed with first
                // argument 1, and 64 sends nothing.
                final int value = mdi.getData2() - 64;
                if(value!=0)
                {
                    jogwheelForFAMode(1, value);
                }
            }
        };

        put(Vestax_MidiActions.ACTION_MIDI_SCROLL_FA_TREE, a);
    }

    //===================================================

    public void _master()
    {
        // Master volume takes data2 directly through setMidiValue. Every stroke is applied, with
        // no press test, and the action is registered through am.put rather than put.
        final MidiAction a = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                MasterVolumeGainPanel panel = MasterEffectsPanel.getInstance().volumePanel;
                panel.volumeSlider.setMidiValue(mdi.getData2());
            }
        };
        am.put(UMMidiActions.ACTION_MIXER_MASTER_VOLUME, a);
    }

    private boolean isShiftPressed()
    {
        return shiftPressed;
    }


    private void _deleteCuePoint(int target, int index)
    {
        // Clears cue point index on the deck's current file. It resets the player's cue point to
        // -1 and stores -1 at that index. When the archive reports a change, it dispatches a type
        // 11 player event, which playerStateChanged answers by repainting the cue LEDs.
        SoundPlayer sp = getSoundPlayerPanel(target);
        KaraokeSinger player2 = sp.currentFile;
        // No file loaded means nothing to delete.
        if(player2==null)
        {
            return;
        }

        sp.player.cuePoint = -1;

        // The archive's boolean result decides whether listeners are notified.
        boolean b = FileArchive.getInstance().addCuePoint(player2, index, -1);
        if(b)
        {
            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                    new PlayerEvent(
                            sp,
                            11,
                            player2
                    )
            );
        }
    }

    private void _loadOrSaveCuePoint(int target, int index)
    {
        // Jumps to a stored cue point and starts playback, or stores a new cue point when the
        // index has none.
        SoundPlayer soundPlayerPanel = getSoundPlayerPanel(target);
        KaraokeSinger player2 = soundPlayerPanel.currentFile;
        if(player2==null)
        {
            return;
        }

        // A null map from the archive ends the action without storing anything.
        HashMap<Integer,Long> lazyLoadCuePoints = FileArchive.getInstance().lazyLoadCuePoints(player2);
        if(lazyLoadCuePoints == null)
        {
            return;
        }

        // An index holds a cue point only when its value is non-null and above 0. A missing entry,
        // 0 or -1 falls through to storing a new one.
        if(lazyLoadCuePoints.get(index)!=null && lazyLoadCuePoints.get(index)>0)
        {
            soundPlayerPanel.loadCuePoint(index, false);
            // Playback starts by clicking the play button programmatically with a 0 ms press time.
            // This is skipped when the player is already playing.
            if( !soundPlayerPanel.player.isPlaying())
            {
                soundPlayerPanel.playButton.doClick(0);
            }
        }
        else
        {
            getSoundPlayerPanel(target).addCuePoint(index);// no cue point stored at this index yet, so set one
        }
    }

    protected void _cuePoint()
    {
        // Six cue pad handlers are registered through am.put on ACTION_SP_CUEPOINT_1 to _6, using
        // cue indexes 0 to 5. Only indexes 0 to 3 have LEDs.
        final MidiAction a1 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Shift is tested before the press test. With shift held, both the press and the
                // release delete; without shift, only a press loads or stores.
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 0);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 0);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_1, a1);


        final MidiAction a2 = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 1);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 1);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_2, a2);


        final MidiAction a3 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 2);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 2);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_3, a3);


        final MidiAction a4 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 3);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 3);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_4, a4);

        final MidiAction a5 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 4);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 4);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_5, a5);

        final MidiAction a6 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                if(isShiftPressed())
                {
                    _deleteCuePoint(target, 5);
                    return;
                }

                if(mdi.getData2()>=data2CenterValue)
                {
                    _loadOrSaveCuePoint(target, 5);
                }
            }
        };
        am.put(Vestax_MidiActions.ACTION_SP_CUEPOINT_6, a6);
    }

    @Override
    protected void _shiftOnOff()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                 // Shift counts as held while data2 is at or above data2CenterValue, and the
                 // release stroke clears it.
                 shiftPressed = mdi.getData2()>=data2CenterValue;
            }
        };
        put(UMMidiActions.ACTION_SHIFT_ONOFF, a);
    }



    //===================================================

    private void _fx()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Registered on FX button 1, this writes the same shiftPressed flag as the shift
                // action. Holding FX button 1 therefore also turns the cue pads into delete
                // buttons.
                shiftPressed = mdi.getData2()>=data2CenterValue;
            }
        };
        put(Vestax_MidiActions.ACTION_MIXER_FX_BUTTON_1, a);
    }

    protected void _knob()
    {
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Only a press acts. The focused component decides the effect, and each instanceof
                // test below is made on its own.
                if(mdi.getData2()>=data2PressedValue)
                {
                    ControlFocusPolicy cf = ControlFocusPolicy.getInstance();
                    Component c = cf.focusedComponent;// Get the active component

                    // focused track table: dispatch its first selected track
                    if(c instanceof AbstractTrackTable)
                    {
                        // Indexing [0] needs at least one selected track, and a null first entry
                        // is skipped. The type 24 event carries the track with its table and row.
                        KaraokeSinger s = ((AbstractTrackTable) c).getSelectedTracks()[0];// selected playlist element
                        if(s!=null)
                        {
                            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                                    new PlayerEvent(
                                            24,
                                            new SampleDropPosition(s,(AbstractTrackTable) c,((AbstractTrackTable) c).getRowOf(s))
                                    )
                            );
                        }
                    }

                    if(c instanceof FileArchiveTable)
                    {
                        // Uses the first element returned by clearSortHeader(), with its index in
                        // the table, for the same type 24 event.
                        UMFileArchiveFile fa = ((FileArchiveTable) c).clearSortHeader()[0];
                        if(fa!=null)// first selected file archive entry
                        {
                            PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                                    new PlayerEvent(
                                            24,
                                            new SampleDropPosition(fa,(FileArchiveTable) c,((FileArchiveTable) c).indexOfFile(fa))
                                    )
                            );
                        }
                    }

                    // FA tree
                    if( c instanceof FileArchiveGroupTree)
                    {
                        openOrCloseSelectedFileArchiveGroup();
                    }

                }
            }
        };
        put(Vestax_MidiActions.ACTION_KNOB, a);
    }

    @Override
    protected void _changeRowInFocusedComponent()
    {
        final MidiAction a = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Turns one stroke into a row move: data2 below data2CenterValue selects the next
                // row, and data2 at or above it selects the previous row. data2 is overwritten
                // with data2MaxValue before delegating, and the caller's stroke keeps that value
                // afterwards.
                if(mdi.getData2()<data2CenterValue)
                {
                    mdi.setData2(data2MaxValue);
                    // Fetched from am on each stroke; the key must hold a MidiAction.
                    MidiAction ma = (MidiAction)am.get(UMMidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT);
                    ma.actionPerformed(mdi, target);
                }
                else
                {
                    mdi.setData2(data2MaxValue);
                    MidiAction ma = (MidiAction)am.get(UMMidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT);
                    ma.actionPerformed(mdi, target);
                }
            }
        };
        put(UMMidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, a);
    }

    protected void _adj()
    {
        // auto DJ on
        final MidiAction a = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Auto DJ on toggles only while automix is off, so repeated on strokes, press or
                // release, leave it on. Any resulting item event reaches the listener from the
                // constructor, which sends mo_autoDJ.
                MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
                CrossfaderPanel crossFaderPannel = mixerPanel.crossfader;
                if(!crossFaderPannel.skinConfig.getAutomix().isSelected())
                {
                    mixerPanel = MainMixerPanel.getInstance();
                    crossFaderPannel = mixerPanel.crossfader;
                    crossFaderPannel.skinConfig.getAutomix().toggle();
                }
            }
        };
        put(Vestax_MidiActions.ACTION_MIXER_AUTODJ_ON, a);

        // auto DJ off
        final MidiAction b = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                MainMixerPanel mixerPanel = MainMixerPanel.getInstance();
                CrossfaderPanel crossFaderPannel = mixerPanel.crossfader;
                // Mirror of the on action: toggles only while automix is on.
                if(crossFaderPannel.skinConfig.getAutomix().isSelected())
                {
                    mixerPanel = MainMixerPanel.getInstance();
                    crossFaderPannel = mixerPanel.crossfader;
                    crossFaderPannel.skinConfig.getAutomix().toggle();
                }
            }
        };
        put(Vestax_MidiActions.ACTION_MIXER_AUTODJ_OFF, b);
    }

    private void functionButtonsMode()
    {
        final MidiAction a1 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Stores sampler mode for the deck that sent the stroke, on press or release, then
                // repaints that deck's mode and pad LEDs at once.
                MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER, target);

                refreshFunctionButtonsModeLED(target);
            }
        };

        put(Vestax_MidiActions.ACTION_SET_MODE_SAMPLER, a1);


        final MidiAction a2 = new MidiAction()
        {

            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Same for loop mode, after which the pads drive the loop actions mapped in
                // _sampler.
                MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP, target);

                refreshFunctionButtonsModeLED(target);
            }
        };

        put(Vestax_MidiActions.ACTION_SET_MODE_LOOP, a2);

    }

    /**
     * Registers the ON and OFF handlers for the 16 pads. In sampler mode a pad runs the keyboard
     * action for its slot. In loop mode it forwards its stroke to a loop action: pads 1 and 9 loop
     * in, 2 and 10 loop out, 3 and 11 range decrease, 4 and 12 range increase, 5 and 13 loop
     * activate, 6 and 14 range 1, 7 and 15 range 2, 8 and 16 range 4.
     */
    @Override
    public void _sampler()
    {
        final MidiAction a1 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                // sampler mode: run the keyboard action
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    // The Swing Action is fetched from the key binding map on each stroke and run
                    // with a null ActionEvent.
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_ON.actionKey);
                    a.actionPerformed(null);
                }
                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    // The stroke and target are passed on unchanged. For slots 1 to 5, both the ON
                    // and the OFF handler forward, so the loop action receives the press and the
                    // release.
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, a1);


        final MidiAction a2 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    // The OFF handler forwards to the same loop in action.
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, a2);


        final MidiAction a3 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, a3);


        final MidiAction a4 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, a4);


        final MidiAction a5 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, a5);


        final MidiAction a6 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, a6);


        final MidiAction a7 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, a7);


        final MidiAction a8 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, a8);


        final MidiAction a9 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, a9);


        final MidiAction a10 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, a10);


        final MidiAction a11 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, a11);


        final MidiAction a12 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                // From slot 6 on, the OFF handlers act only in sampler mode, so in loop mode these
                // pads forward only their ON stroke.
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, a12);


        final MidiAction a13 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, a13);


        final MidiAction a14 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, a14);


        final MidiAction a15 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_ON.actionKey);
                    a.actionPerformed(null);
                }

                else
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, a15);


        final MidiAction a16 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, a16);


        final MidiAction a17 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                // Slots 9 to 16 repeat slots 1 to 8 for deck 2's pads, with the same loop mapping
                // and the same ON/OFF split.
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_IN);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, a17);


        final MidiAction a18 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, a18);


        final MidiAction a19 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_OUT);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, a19);


        final MidiAction a20 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, a20);


        final MidiAction a21 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, a21);


        final MidiAction a22 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, a22);


        final MidiAction a23 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, a23);


        final MidiAction a24 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, a24);


        final MidiAction a25 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, a25);


        final MidiAction a26 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF, a26);


        final MidiAction a27 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_1);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, a27);


        final MidiAction a28 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF, a28);


        final MidiAction a29 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_2);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, a29);


        final MidiAction a30 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF, a30);


        final MidiAction a31 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_ON.actionKey);
                    a.actionPerformed(null);
                }

                else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_LOOP)
                {
                    MidiAction ma = (MidiAction)getActionMap().get(UMMidiActions.ACTION_SP_SET_LOOP_RANGE_4);
                    ma.actionPerformed(mo, target);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, a31);


        final MidiAction a32 = new MidiAction()
        {
            public void actionPerformed(MidiStroke mo, int target)
            {
                if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(target)==MidiPreferences_VestaxConsole.FUNCTION_BUTTONS_MODE_SAMPLER)
                {
                    KeyBindingManager km = KeyBindingManager.getInstance();
                    Action a = km.getActionMap().get(ActionType.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionKey);
                    a.actionPerformed(null);
                }
            }
        };

        put(UMMidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF, a32);

        // sample player volume
        final MidiAction pad = new MidiAction()
        {
            @Override
            public void actionPerformed(MidiStroke mdi, int target)
            {
                // Scales data2 to the sample player slider range as val * max / data2MaxValue with
                // integer division. For example, a maximum of 100, a data2MaxValue of 127 and a
                // data2 of 64 give 6400/127 = 50. setValueSilently is called with false.
                SamplePlayerWidgetPanel spw2 = WidgetRegistry.getInstance().mixerWidget;
                SampleVolumeSlider spvs = spw2.controls.volumeSlider;
                int val = mdi.getData2();
                spvs.setValueSilently(val * spvs.getMaximum() / data2MaxValue, false);
            }
        };
        put(UMMidiActions.ACTION_SAMPLEPLAYER_VOLUME, pad);
    }

    private int getValueFromMidiStrokeForJogwheel(MidiStroke mdi)
    {
        // Turns a jog wheel stroke into a signed step around 64: 70 gives 6, 60 gives -4 and 64
        // gives 0.
        final int data2 = mdi.getData2();
        int value = 0;
        if( data2 != 64)
        {
            value = data2 - 64;
        }
        return value;
    }

    @Override
    protected void jogwheelForFrameSearching(int target, MidiStroke mdi)
    {
        // Passes that step to the inherited int overload for frame searching.
        jogwheelForFrameSearching(target, getValueFromMidiStrokeForJogwheel(mdi));
    }

    //=========================================================================
    @Override
    public void playerStateChanged(PlayerEvent event)
    {
        // Repaints the cue LEDs of the deck an event belongs to. Types 0 and 11, the latter being
        // the type _deleteCuePoint dispatches, both repaint from event.file. Events without a deck
        // are ignored.
        SoundPlayer player = event.deck;
        if(player == null)
        {
            return;
        }
        // The player id is used as the LED target, so only ids 1 and 2 light anything.
        int target = player.player.getPlayerId();
        switch(event.type)
        {
            case 0:
                refreshCueLED(target, event.file);
                break;

            case 11:
                refreshCueLED(target, event.file);
                break;
        }
    }

    /**
     * Left empty; this map reacts only through playerStateChanged.
     */
    @Override
    public void playerStateChangedNew(SearchListener audioEvent)
    {
    }

    /**
     * Sends off to every LED stroke this map drives and 0 to the four meters. It is called first
     * in the constructor.
     */
    @Override
    public void turnOffAllLED()
    {
        sendMidiOut(mo_p1_play, false);// 0 off
        sendMidiOut(mo_p2_play, false);// 0 off
        sendMidiOut(mo_p1_cue, false);
        sendMidiOut(mo_p2_cue, false);
        sendMidiOut(mo_p1_sync, false);// sync LEDs off
        sendMidiOut(mo_p2_sync, false);// sync LEDs off

        sendMidiOut(mo_p1_flanger_onoff, false);// LED lights off
        sendMidiOut(mo_p2_flanger_onoff, false);// LED lights off
        sendMidiOut(mo_p1_cutoff_onoff, false);
        sendMidiOut(mo_p2_cutoff_onoff, false);
        sendMidiOut(mo_p1_resonance_onoff, false);
        sendMidiOut(mo_p2_resonance_onoff, false);

        sendMidiOut(mo_p1_cuePoint1, false);
        sendMidiOut(mo_p1_cuePoint2, false);
        sendMidiOut(mo_p1_cuePoint3, false);
        sendMidiOut(mo_p1_cuePoint4, false);
        sendMidiOut(mo_p2_cuePoint1, false);
        sendMidiOut(mo_p2_cuePoint2, false);
        sendMidiOut(mo_p2_cuePoint3, false);
        sendMidiOut(mo_p2_cuePoint4, false);

        sendMidiOut(mo_p1_mon, false);
        sendMidiOut(mo_p2_mon, false);

        sendMidiOut(mo_samplePlayerButton_1, false);
        sendMidiOut(mo_samplePlayerButton_2, false);
        sendMidiOut(mo_samplePlayerButton_3, false);
        sendMidiOut(mo_samplePlayerButton_4, false);
        sendMidiOut(mo_samplePlayerButton_5, false);
        sendMidiOut(mo_samplePlayerButton_6, false);
        sendMidiOut(mo_samplePlayerButton_7, false);
        sendMidiOut(mo_samplePlayerButton_8, false);
        sendMidiOut(mo_samplePlayerButton_9, false);
        sendMidiOut(mo_samplePlayerButton_10, false);
        sendMidiOut(mo_samplePlayerButton_11, false);
        sendMidiOut(mo_samplePlayerButton_12, false);
        sendMidiOut(mo_samplePlayerButton_13, false);
        sendMidiOut(mo_samplePlayerButton_14, false);
        sendMidiOut(mo_samplePlayerButton_15, false);
        sendMidiOut(mo_samplePlayerButton_16, false);

        // Both mode indicators of each deck go dark too, until refreshFunctionButtonsModeLED
        // lights one again.
        sendMidiOut(mo_p1_functionButtonModeSampler, false);
        sendMidiOut(mo_p2_functionButtonModeSampler, false);
        sendMidiOut(mo_p1_functionButtonModeLoop, false);
        sendMidiOut(mo_p2_functionButtonModeLoop, false);

        // The meters are zeroed through the same helpers the timer uses.
        setLevelPlayer(2,0);
        setLevelPlayer(3,0);
        setLevelMaster(true,0);
        setLevelMaster(false,0);
    }
}
