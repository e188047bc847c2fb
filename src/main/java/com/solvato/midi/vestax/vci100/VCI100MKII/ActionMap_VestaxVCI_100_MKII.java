/*
 * Sets up the action handlers for the VCI-100MKII on top of UMMidiActionMap. The constructor first
 * sets the controller constants, then registers the actions. Next it assigns the outgoing note
 * strokes, which mirror the input map, and last it refreshes the LEDs. The jogwheel and pitch
 * fader actions are overridden here, and a cue save/load mode action is added; each is a
 * MidiAction keyed by an action constant and handed the incoming MidiStroke and player id. The
 * pitch fader and cue mode handlers pass their work to SwingInvoker.runInBackground instead of
 * doing it inline.
 */
package com.solvato.midi.vestax.vci100.VCI100MKII;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.midi.vestax.vci100.Vestax_MidiActions;
import com.solvato.preferences.SystemPreferences;

import javax.sound.midi.Receiver;

import solvato.SearchListener;
import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.DualPlayerController;
import solvato.SoundPlayer;
import solvato.SwingInvoker;

public class ActionMap_VestaxVCI_100_MKII extends UMMidiActionMap {

    /**
     * The order of the calls below matters: the MidiStroke fields that initLED sends are only
     * assigned in initListeners, so initLED must stay after it.
     */
    public ActionMap_VestaxVCI_100_MKII(Receiver midiOut, int midiInitMode) {
        super(midiOut, midiInitMode);
        // Centre value used to decode data2: the cue-mode handler treats values above 64 as on,
        // and the pitch fader handler passes it to setFromMidiRange.
        data2CenterValue = 64;
        rotaryMaxValue = 1400;

        setScratchSensitivityValue(1);
        setJogwheelTouchable(true);
        jogwheelPitchingOffset = 0;

        createDefaultActions();
        initListeners();
        initConsoleButtons();
        initLED();
    }

    @Override
    protected void createDefaultActions() {
        // Base defaults are registered first, so the device-specific registrations below are put
        // after them.
        super.createDefaultActions();
        // Vestax-specific
        changeCuePointSaveLoadMode();
        _masterVolumePlayer();

        _jogwheel();
    }

    private void initLED() {
        refreshVinylLED();
        refreshEffectsLED();
    }

    /**
     * Each effect stroke is sent only when its b_ button field is non-null, so an effect button
     * that was never created produces no MIDI output.
     */
    private void refreshEffectsLED() {
        if (b_flangerOnOff1 != null) {
            sendMidiOut(mo_p1_flanger_onoff);
        }
        if (b_flangerOnOff2 != null) {
            sendMidiOut(mo_p2_flanger_onoff);
        }
        if (b_cutoffOnOff1 != null) {
            sendMidiOut(mo_p1_cutoff_onoff);
        }
        if (b_cutoffOnOff2 != null) {
            sendMidiOut(mo_p2_cutoff_onoff);
        }
        if (b_resonanceOnOff1 != null) {
            sendMidiOut(mo_p1_resonance_onoff);
        }
        if (b_resonanceOnOff2 != null) {
            sendMidiOut(mo_p2_resonance_onoff);
        }
    }

    @Override
    protected void initListeners() {
        // Outgoing strokes take 0 as the first argument for player 1 and 1 for player 2, with
        // status 0x90 (MIDI Note On) and the note of the matching hardware button.
        mo_p1_play = new MidiStroke(0, 0x90, 34);
        mo_p2_play = new MidiStroke(1, 0x90, 34);

        mo_p1_cue = new MidiStroke(0, 0x90, 35);
        mo_p2_cue = new MidiStroke(1, 0x90, 35);

        mo_p1_sync = new MidiStroke(0, 0x90, 36);
        mo_p2_sync = new MidiStroke(1, 0x90, 36);

        mo_p1_key = new MidiStroke(0, 0x90, 45);
        mo_p2_key = new MidiStroke(1, 0x90, 45);

        // Loop notes differ per player, as in the input map: 38 is loop activate for player 1 but
        // 51 for player 2, and loop in/out reuse the notes of each player's loop range
        // decrease/increase buttons.
        mo_p1_loop_beat = new MidiStroke(0, 0x90, 38);
        mo_p2_loop_beat = new MidiStroke(1, 0x90, 51);

        mo_p1_loop_in = new MidiStroke(0, 0x90, 51);
        mo_p1_loop_out = new MidiStroke(0, 0x90, 41);
        mo_p2_loop_in = new MidiStroke(1, 0x90, 41);
        mo_p2_loop_out = new MidiStroke(1, 0x90, 38);

        mo_p1_mon = new MidiStroke(0, 0x90, 54);
        mo_p2_mon = new MidiStroke(1, 0x90, 54);

        mo_p1_flanger_onoff = new MidiStroke(0, 0x90, 44);
        // Player 2 flanger uses note 40 rather than 44, the same note the input map binds to
        // player 2 flanger on/off.
        mo_p2_flanger_onoff = new MidiStroke(1, 0x90, 40);

        mo_p1_cutoff_onoff = new MidiStroke(0, 0x90, 37);
        mo_p2_cutoff_onoff = new MidiStroke(1, 0x90, 37);

        mo_p1_resonance_onoff = new MidiStroke(0, 0x90, 39);
        mo_p2_resonance_onoff = new MidiStroke(1, 0x90, 39);

        mo_autoDJ = new MidiStroke(0, 0x90, 58);
        mo_next = new MidiStroke(0, 0x90, 56);

        // First argument 1 and note 58 are the values of the vinyl/CD switch stroke in the input
        // map.
        mo_p1_isVinyl = new MidiStroke(1, 0x90, 58);

        mo_p1_pitchbend_up = new MidiStroke(0, 0x90, 45);
        mo_p2_pitchbend_up = new MidiStroke(1, 0x90, 45);

        mo_p1_pitchbend_down = new MidiStroke(0, 0x90, 36);
        mo_p2_pitchbend_down = new MidiStroke(1, 0x90, 36);

        // Called only after every outgoing stroke above has been assigned.
        super.initListeners();
    }

    /**
     * Turns the jogwheel's data2 into a signed step around 64: 65 gives +1, 60 gives -4, and 64
     * gives 0.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        int data2 = 0;
        if (ms.getData2() != 64) {
            data2 = ms.getData2() - 64;
        }
        return data2;
    }

    @Override
    protected void _jogwheel() {

        put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke ms, int playerId) {

                int jogwheelValue = getValueFromMidiStrokeForJogwheel(ms);
                SoundPlayer soundPlayerPanel = getSoundPlayerPanel(playerId);
                PlayButton pb = null;

                if (soundPlayerPanel != null) {
                    pb = soundPlayerPanel.playButton;
                }

                // In vinyl mode with touch support, a turn scratches while the wheel is pressed,
                // when there is no play button, or when the button state is 0 or 2; otherwise it
                // bends pitch. Without touch support, every turn scratches.
                if (SystemPreferences.getInstance().isVinylMode()) {
                    if (isJogwheelTouchable()) {
                        if (jogwheelPressed.get(playerId) || (pb == null) || pb.state == 2 || pb.state == 0) {
                            jogwheelForScratching(playerId, jogwheelValue);
                        } else {
                            jogwheelForPitching(playerId, jogwheelValue);
                        }
                    } else {
                        jogwheelForScratching(playerId, jogwheelValue);
                    }
                } else if (soundPlayerPanel != null) {
                    // Outside vinyl mode, a stopped player always frame-searches. A playing one
                    // frame-searches only when it is already frame searching or the touch-enabled
                    // wheel is pressed, and otherwise pitches. With no panel at all, the turn goes
                    // to pitching.
                    if (soundPlayerPanel.player.isPlaying()) {
                        if (soundPlayerPanel.player.frameSearching || (isJogwheelTouchable() && jogwheelPressed.get(playerId))) {
                            jogwheelForFrameSearching(playerId, jogwheelValue);
                        } else {
                            jogwheelForPitching(playerId, jogwheelValue);
                        }
                    } else {
                        jogwheelForFrameSearching(playerId, jogwheelValue);
                    }
                } else {
                    jogwheelForPitching(playerId, jogwheelValue);
                }

                // Runs after whichever handler was chosen, so the last direction takes the current
                // direction as it stands at the end of this event.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    @Override
    protected void _pitch() {

        put(UMMidiActions.ACTION_SP_PITCH_FADER, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke ms, int playerId) {
                SwingInvoker.runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        // Clamps data2 to 0..127 and then inverts it. A raw 64 becomes 63 and
                        // resets the pitch to centre; a raw 0 becomes 127 and a raw 127 becomes 0,
                        // and both of those go to setFromMidiRange with centre 64.
                        int i = ms.getData2();
                        i = Math.max(0, i);
                        i = Math.min(127, i);
                        i = 127 - i;
                        i = Math.abs(i);
                        if (i == 63) { //center
                            getSoundPlayerPanel(playerId).pitchControl.resetPitch(false, false);
                        } else { // Vestax MIDI Fader is inverted
                            getSoundPlayerPanel(playerId).pitchControl.setFromMidiRange(i, data2CenterValue);
                        }
                    }
                });
            }
        });
    }

    // Vestax-specific: triggered by MIDI
    private void changeCuePointSaveLoadMode() {
        put(Vestax_MidiActions.ACTION_PREFS_CHANGE_CUE_LOAD_SAVE_MODE, new MidiAction() {

            @Override
            public void actionPerformed(MidiStroke ms, int playerId) {
                SwingInvoker.runInBackground(new Runnable() {

                    @Override
                    public void run() {
                        // Any data2 above 64 enables save mode: 127 gives true, while 0 or 64 give
                        // false. The flag is stored per playerId in SystemPreferences.
                        boolean isCueSaveModeEnabled = ms.getData2() > data2CenterValue;
                        DualPlayerController.getInstance();
                        SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerId, isCueSaveModeEnabled);
                    }
                });
            }
        });
    }

    @Override
    public void playerStateChangedNew(SearchListener ev) {
    }
}
