/*
 * Maps the controller's MIDI actions for this device. It takes the inherited default actions, adds
 * the sampler actions, and replaces the jogwheel handling. Each jogwheel event's controller value
 * becomes a signed offset around 64. The offset then goes to pitching, scratching or frame
 * searching, picked from the vinyl-mode preference, the per-channel touch state and the deck's
 * play state.
 */
package com.solvato.midi.icon.i_dj.idj;

import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.UMMidiActionMap;
import com.solvato.midi.UMMidiActions;
import com.solvato.preferences.SystemPreferences;

import javax.sound.midi.Receiver;

import solvato.NativePlayer;
import solvato.PlayButton;
import solvato.SearchListener;
import solvato.SoundPlayer;

public class ActionMap_Icon_Idj extends UMMidiActionMap {

    public ActionMap_Icon_Idj(Receiver receiver, int maxNumOfPlayer) {
        super(receiver, maxNumOfPlayer);
    }

    /**
     * The inherited defaults are registered first, so anything _sampler() registers under the same
     * key replaces them.
     */
    protected void createDefaultActions() {

        super.createDefaultActions();

        _sampler();
    }

    /**
     * Reads the wheel as a signed offset from the centre value 64. For example, data2 66 gives +2,
     * data2 60 gives -4, and data2 64 gives 0.
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {

        int value = 0;

        int ms2 = ms.getData2();
        if (ms2 == 64)
            value = 0;
        else
            value = ms2 - 64;

        return value;
    }

    /**
     * Registers the handler for ACTION_SP_JOGWHEEL. The handler chooses one of three jogwheel
     * behaviours on every incoming event, rather than once at setup.
     */
    protected void _jogwheel() {
        // JOGWHEEL
        super.put(UMMidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
            public void actionPerformed(MidiStroke midiStroke, int midiChannelId) {

                int directionOffset = getValueFromMidiStrokeForJogwheel(midiStroke);

                SoundPlayer panel = getSoundPlayerPanel(midiChannelId);
                PlayButton playButton = panel != null ? panel.playButton : null;

                // The preference is read on every event, so a mode change applies from the next
                // wheel movement.
                if (SystemPreferences.getInstance().isVinylMode()) {

                    //
                    // Jogwheel used for Scratching, or for Pitching while untouched
                    // and the play button is in neither state 0 nor state 2
                    //
                    if (UMMidiActionMap.isJogwheelTouchable() &&
                            !jogwheelPressed.get(midiChannelId) &&
                            playButton != null &&
                            playButton.state != 2 &&
                            playButton.state != 0) {
                        // Pitching happens only when touch sensing is available, the wheel is not
                        // pressed, a play button exists, and its state is neither 0 nor 2. A
                        // missing deck therefore always ends up scratching in vinyl mode.
                        jogwheelForPitching(midiChannelId, directionOffset);
                    } else {
                        jogwheelForScratching(midiChannelId, directionOffset);
                    }
                }
                //
                // Jogwheel used for Frame Searching and Pitching
                //
                else {
                    // With no deck the wheel can only pitch. A deck that is stopped, already frame
                    // searching, or held by touch gets frame searching. A deck that is playing
                    // untouched gets pitched.
                    if (panel == null)
                        // No Deck
                        jogwheelForPitching(midiChannelId, directionOffset);
                    else if (!panel.player.isPlaying() || panel.player.frameSearching || (UMMidiActionMap.isJogwheelTouchable() && jogwheelPressed.get(midiChannelId)))
                        // Frame Searching
                        jogwheelForFrameSearching(midiChannelId, directionOffset);
                    else
                        // Pitching
                        jogwheelForPitching(midiChannelId, directionOffset);
                }
                // Stored after the chosen handler has run, so it holds whatever that handler left
                // in currentJogwheelDirection.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    /**
     * This action skips every mode and touch check and always scratches with the same centred
     * offset.
     */
    protected void _jogwheelForScratching() {
        super.put(UMMidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction() {
            public void actionPerformed(MidiStroke midiStroke, int midiChannelId) {

                int directionOffset = getValueFromMidiStrokeForJogwheel(midiStroke);
                jogwheelForScratching(midiChannelId, directionOffset);
            }
        });
    }

    /**
     * Player state notifications are received and ignored.
     */
    @Override
    public void playerStateChangedNew(SearchListener _pcl) {
	}
}
