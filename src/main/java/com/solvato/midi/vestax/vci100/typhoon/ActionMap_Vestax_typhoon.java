/*
 * Drives a two-deck controller: it registers its own jogwheel and pitch-fader handlers on top of
 * the base defaults, defines the outgoing MIDI strokes for the deck buttons, and runs a 100 ms
 * Swing timer that polls both players' output levels and lights a five-segment meter per deck. The
 * constructor sets the tuning fields first, then builds the actions, the listeners (which start
 * the timer), the console buttons and the LEDs, in that order. Two arrays cache the last value
 * sent to each meter segment, so only changes go out.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.UMMidiInputMap_AC;
import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlaybackEngine;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

/**
 * Action map for the Vestax Typhoon Controller
 * 
 */
public class ActionMap_Vestax_typhoon extends UMMidiActionMap
{
    private Timer levelTimer;

    /**
     * Last data2 sent to each of deck one's five meter notes, 0x29 to 0x2D; level2Data2 does the
     * same for deck two. Both start at 0, so setLevel treats every segment as dark until it first
     * lights it.
     */
    private int[] level1Data2;
    private int[] level2Data2;

    public ActionMap_Vestax_typhoon(Receiver mRec, int initialVelocity)
    {
        super(mRec, initialVelocity);

        // Center of the 0 to 127 MIDI range; _pitch passes it to setFromMidiRange as the fader's
        // midpoint.
        data2CenterValue = 0x40;
        rotaryMaxValue = 300.0;
        setScratchSensitivityValue(1.0);
        setJogwheelTouchable(true);
        jogwheelPitchingOffset = 0.0;
        calcJogwheelPitchingSpeedOffsetByTime = false;

        // Allocated before initListeners runs below, because the timer it starts calls setLevel,
        // which reads and writes these arrays.
        level1Data2 = new int[5];
        level2Data2 = new int[5];

        for (int i = 0; i < 5; i++)
        {
            level1Data2[i] = 0;
            level2Data2[i] = 0;
        }

        createDefaultActions();
        initListeners();
        initConsoleButtons();
        initLED();
    }

    @Override
    protected void initListeners()
    {
        // Init Play/CUE MIDI commands
        mo_p1_play = new MidiStroke(0, 144, 0x32);
        // In each stroke the first value is 0 for deck one and 1 for deck two, 144 is the MIDI
        // note-on status and the last value is the note, the same notes the input map reads for
        // these buttons.
        mo_p2_play = new MidiStroke(1, 144, 0x32);
        mo_p1_cue = new MidiStroke(0, 144, 0x35);
        mo_p2_cue = new MidiStroke(1, 144, 0x35);
        mo_p1_cue_start = new MidiStroke(0, 144, 0x33);
        mo_p2_cue_start = new MidiStroke(1, 144, 0x33);
        mo_p1_sync = new MidiStroke(0, 144, 0x46);
        mo_p2_sync = new MidiStroke(1, 144, 0x46);
        mo_p1_isVinyl = new MidiStroke(0, 144, 0x24);
        mo_p2_isVinyl = new MidiStroke(1, 144, 0x24);
        mo_p1_loop_beat = new MidiStroke(0, 144, 0x20);
        mo_p2_loop_beat = new MidiStroke(1, 144, 0x20);
        mo_p1_mon = new MidiStroke(0, 144, 0x25);
        mo_p2_mon = new MidiStroke(1, 144, 0x25);

        mo_p1_cutoff_onoff = new MidiStroke(2, 144, 0x29);
        mo_p2_cutoff_onoff = new MidiStroke(2, 144, 0x28);

        final NativePlayer player1 = DualPlayerController.getInstance().player1.player;
        final NativePlayer player2 = DualPlayerController.getInstance().player2.player;

        // The null check keeps a single timer if initListeners runs again.
        if (levelTimer == null)
        { // Create Level-Timer
            levelTimer = new Timer(100, new ActionListener()
            {
                // Start at -1, a level the tick never computes, so the first tick always sends
                // both meters.
                int oldLevel1 = -1;
                int oldLevel2 = -1;

                @Override
                public void actionPerformed(ActionEvent e)
                {
                    IntBuffer buf1 = ((PlaybackEngine) player1).getLevels();
                    IntBuffer buf2 = ((PlaybackEngine) player2).getLevels();

                    int level1 = 0;
                    int level2 = 0;
                    // Only the first buffer entry is read; a value at or below 1000 leaves the
                    // level at 0 and the meter dark.
                    int v1 = buf1.get(0) - 1000;
                    int v2 = buf2.get(0) - 1000;

                    if (v1 > 0)
                    {
                        // Maps the excess over 1000 to 1..5 in steps of 13125/4: a raw 7562 gives
                        // v1 6562, shifted 26248, divided 1, plus 1, level 2. From a raw 14125 on
                        // the quotient reaches 4 and the level caps at 5.
                        level1 = Math.min(4, Math.max(0, (v1 << 2) / 13125)) + 1;
                    }
                    if (v2 > 0)
                    {
                        // Subtraction binds tighter than the shift, so this is (v2 << 2) / 13125,
                        // the same mapping as deck one.
                        level2 = Math.min(4, Math.max(0, (buf2.get(0) - 1000 << 2) / 13125)) + 1;
                    }

                    if (level1 != oldLevel1)
                    {
                        setLevel(0, level1);
                    }
                    if (level2 != oldLevel2)
                    {
                        setLevel(1, level2);
                    }

                    oldLevel1 = level1;
                    oldLevel2 = level2;
                }
            });
        }

        levelTimer.start();
        super.initListeners();
    }

    /**
     * Turns a level 0 to 5 into note-on messages on notes 0x29 to 0x2D of the deck's channel:
     * segments 1..level get 127, the rest 0. Only segments that differ from the cache are sent, so
     * going from level 3 to 2 sends just note 0x2B with 0. A player other than 0 or 1 sends
     * nothing.
     */
    private void setLevel(int player, int level)
    {
        MidiStroke ms = new MidiStroke();
        for (int i = 0; i < 5; i++)
        {
            int data2 = (i + 1 <= level && level > 0) ? 127 : 0;

            if (player == 0)
            {
                if (data2 != level1Data2[i])
                {
                    ms.setMidiValues(player, UMMidiInputMap_AC.MIDI_NOTE_ON, 0x29 + i, data2);
                    sendMidiOut(ms);
                    level1Data2[i] = data2;
                }
            }
            else
            {
                if (player == 1)
                {
                    if (data2 != level2Data2[i])
                    {
                        ms.setMidiValues(player, UMMidiInputMap_AC.MIDI_NOTE_ON, 0x29 + i, data2);
                        sendMidiOut(ms);
                        level2Data2[i] = data2;
                    }
                }
            }
        }
    }

    @Override
    public void playerStateChangedNew(SearchListener audioEvent)
    {
    }

    private void initLED()
    {
        refreshVinylLED();
    }

    @Override
    protected void createDefaultActions()
    {
        // Base defaults are built first so the jogwheel, pitch-fader, pitch-reset and
        // master-volume registrations below come after them.
        super.createDefaultActions();

        // Own action for the jogwheel
        _jogwheel();

        // Forward Event for Pitchfader
        _pitch();
        actionPitchFaderReset();

        _masterVolumePlayer();
    }

    /**
     * Decodes a relative value centered on 64: 66 gives +2, 62 gives -2, 64 gives 0.
     */
    private int getValueFromMidiStrokeForJogwheel(final MidiStroke ms)
    {
        int midiData2 = ms.getData2();
        return midiData2 != 64 ? midiData2 - 64 : 0;
    }

    /**
     * In vinyl mode with a touch-sensitive wheel (set in the constructor), the wheel scratches
     * while touched, with no play button, or with the button in state 0 or 2, and pitches
     * otherwise. In CD/PC mode it pitches with no panel, frame-searches a stopped player, and on a
     * playing one frame-searches only if it is already frame searching or the wheel is touched.
     */
    @Override
    protected void _jogwheel()
    {
        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerID)
            {

                int midiData2 = getValueFromMidiStrokeForJogwheel(ms);

                SoundPlayer sp = getSoundPlayerPanel(playerID);
                PlayButton playButton = null;
                if (sp != null)
                {
                    playButton = sp.playButton;
                }

                if (SystemPreferences.getInstance().isVinylMode())
                { // Vinyl MODE
                    if (isJogwheelTouchable())
                    { // Jogwheel is touch sensitive
                        // TOUCHED || no play button || play button in state 2 or 0
                        if (jogwheelPressed.get(playerID).booleanValue() || playButton == null
                                || playButton.state == 2
                                || playButton.state == 0)
                        {
                            jogwheelForScratching(playerID, midiData2);
                        }
                        else
                        { // NO TOUCH && play button in any other state
                            jogwheelForPitching(playerID, midiData2);
                        }
                    }
                    else
                    { // Jogwheel is not touch sensitive
                        jogwheelForScratching(playerID, midiData2);
                    }
                }
                else
                { // CD/PC MODE
                    if (sp == null)
                    {
                        jogwheelForPitching(playerID, midiData2);
                    }
                    else if (!sp.player.isPlaying())
                    {
                        jogwheelForFrameSearching(playerID, midiData2);
                    }
                    else
                    {
                        NativePlayer np = sp.player;
                        if (np.frameSearching || (isJogwheelTouchable() && jogwheelPressed.get(playerID)
                                .booleanValue()))
                        {
                            jogwheelForFrameSearching(playerID, midiData2);
                        }
                        else
                        {
                            jogwheelForPitching(playerID, midiData2);
                        }
                    }
                }
                // Runs after whichever handler was chosen, recording the current direction as the
                // last one.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    /**
     * A scratch-only jogwheel action that skips the mode checks, with the same centered decoding.
     */
    @Override
    protected void _jogwheelForScratching()
    {
        put(UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerID)
            {
                int midiData2 = getValueFromMidiStrokeForJogwheel(ms);
                jogwheelForScratching(playerID, midiData2);
            }
        });
    }

    @Override
    protected void _pitch()
    {
        put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
        {
            @Override
            public void actionPerformed(final MidiStroke ms, final int playerID)
            {
                SwingInvoker.runOnEdt(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Inverts the fader: raw 0 gives 127 and raw 127 gives 0; raw 64 gives 63,
                        // which resets the pitch instead of setting it.
                        int data2 = Math.abs(Math.min(127, Math.max(0, 127 - ms.getData2())));

                        if (data2 == 63)
                        {
                            getSoundPlayerPanel(playerID).pitchControl.resetPitch(false, false);
                        }
                        else
                        {
                            getSoundPlayerPanel(playerID).pitchControl.setFromMidiRange(data2, data2CenterValue);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void close()
    {
        super.close();
        // The timer was started by initListeners from the constructor, so it is running here
        // unless stopped before.
        levelTimer.stop();
    }
}
