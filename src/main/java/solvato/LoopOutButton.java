/*
 * Sets the end of its player's loop when its item state changes. The end is the playback position,
 * or a beat-snapped time while playing with snapping on. With a usable start, the cue button's
 * loop range is matched to the loop length; without one, the start is derived backwards from that
 * range and the tempo. applyLoop then writes the end and the waveform selection, the loop is
 * enabled, and a player event with code 34 goes out. A time of zero or less disables the loop
 * instead. A Control plus left press on a selected button jumps playback to the loop start.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

public final class LoopOutButton extends ToggleBase {

    private BeatGridLayer player;

    public LoopOutButton(final SoundPlayer sec) {
        super(sec, "soundplayer,b_loop_out", "loopOut");
        skinFromPath("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_out']");
        addMouseListener(new MouseAdapter() {
            @Override
            public final void mousePressed(final MouseEvent evt) {
                // Only Control with the left button jumps, and that press is consumed.
                if (SwingUtilities.isLeftMouseButton(evt)) {
                    if (evt.isControlDown()) {
                        if (isSelected()) {
                            nativePlayer.setPlaybackPosition(nativePlayer.getLoopStart());
                            sec.updatePlayback(true);
                            evt.consume();
                        }
                    }
                }
            }

            @Override
            public final void mouseReleased(MouseEvent e) {
            }
        });
        setComponentPopupMenu(new CueLoopPopupMenu(sec, 3));
        setText("OUT");
    }

    private BeatGridLayer getPlayer() {
        if (player == null) {
            player = (BeatGridLayer) MainWaveformPanel.getInstance().waveformView.waveform.channelAt(nativePlayer.playerId);
        }
        return player;
    }

    @Override
    public final void setTexts(final String text, final String name) {
        super.setTexts(text, name);
    }

    @Override
    public final void itemStateChanged(final ItemEvent e) {
        boolean setLoop = (e.getStateChange() == ItemEvent.SELECTED);
        // With the cue button selected, this button is deselected, but the loop end is still set.
        if (owner.cueSetButton.isSelected()) {
            setSelected(false, false);
            setButtonState(getObservableButtonState());
            setLoop = true;
        } else if (setLoop && !isSelected()) {
            setSelected(true, true);
        }
        // Stays -1 when setLoop is false, which leads into the disable branch below.
        long time = -1;
        if (setLoop) {
            long[] bw = null;
            if (nativePlayer.isPlaying() && !nativePlayer.frameSearching
                    && SystemPreferences.getInstance().sp_isSnapLoops() && getPlayer() != null) {
                long startIn = nativePlayer.getLoopStart();
                long endTime = nativePlayer.getPlaybackPosition();
                // A start at or before the position lets the channel interpolate between the two
                // times; otherwise the current beat window decides.
                if ((startIn >= 0) && (startIn <= endTime)) {
                    bw = new long[]{getPlayer().interpolate(endTime, startIn)};
                }
                else {
                    bw = getPlayer().getBeatWindow(0.0);
                }
            }
            time = bw != null ? bw[0] : nativePlayer.getPlaybackPosition();
        }
        if (time <= 0) {
            if (!nativePlayer.frameSearching) {
                nativePlayer.setLoopEnabled(false, false);
            }
            applyLoop(-1);
        }
        else {
            // Example: start 0, end 4000 and 120 BPM give a factor of 4000 * 120 / 60000 = 8
            // beats. A range is taken only when its distance to 8 is also below its own factor.
            if (nativePlayer.getLoopStart() >= 0 && nativePlayer.getLoopStart() <= time) {
                double bpm = owner.trackDisplay.getValue();
                if (bpm > 0) {
                    // pick the loop range closest to the current loop length in beats
                    double factor = (time - nativePlayer.getLoopStart()) * bpm / 60000D;
                    // Loops shorter than the 1/16 range leave the cue button's range unchanged.
                    if (factor >= LoopRange.LOOP_RANGE_1_16.factor) {
                        for (int i = 0; i < LoopRange.copyValues().length; i++) {
                            double delta = Math.abs(factor - LoopRange.copyValues()[i].factor);
                            if (delta <= Math.abs(factor - owner.cueSetButton.getRange().factor)
                                    && delta < LoopRange.copyValues()[i].factor) {
                                owner.cueSetButton.loopIndex = i;
                            }
                        }
                        owner.cueSetButton.setText(owner.cueSetButton.getLabel());
                    }
                }
            }
            else {
                // Without a usable start, the start is placed one range length before the end. For
                // example, factor 4 at 120 BPM is 4 * 60000 / 120 = 2000 ms, so end 10000 gives
                // start 8000. A tempo of 0 or less leaves the start as it is.
                double bpm = owner.trackDisplay.getValue();
                if (bpm > 0) {
                    double length = owner.cueSetButton.getRange().factor;
                    nativePlayer.setLoopStart(time - (long) (length * 60000.0 / bpm + 0.5));
                }
            }
            if (nativePlayer.frameSearching) {
                owner.playButton.togglePlay();
                owner.playButton.togglePlay();
            }
            applyLoop(time);
            nativePlayer.setLoopEnabled(true, false);
        }
        setButtonState((time > 0) ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                new PlayerEvent(owner, 34, -1, owner.currentFile));
    }

    public final void turnOff() {
        if (isSelected()) {
            nativePlayer.setLoopEnabled(false, false);
            setSelected(false);
        }
    }

    /**
     * Turns the loop on at a given end without snapping or range matching; seekTime must not be
     * null, because it is unboxed.
     */
    public final void enableAt(Long seekTime) {
        setSelected(true, false);
        applyLoop(seekTime.longValue());
        nativePlayer.setLoopEnabled(true, false);
        setButtonState(seekTime.longValue() > 0 ? ButtonState.STATE_ON : ButtonState.STATE_OFF);
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                new PlayerEvent(owner, 34, -1, owner.currentFile));
    }

    /**
     * A negative seekTime clears the selection to -1, and setLoopEnd then gets 0. During a frame
     * search setLoopEnd is skipped and the selection is always updated.
     */
    private void applyLoop(long seekTime) {
        // Outside a frame search, the selection moves only when setLoopEnd returns true.
        if ((nativePlayer != null) && (nativePlayer.frameSearching
                || nativePlayer.setLoopEnd(seekTime < 0 ? 0 : seekTime)) && getPlayer() != null) {
            getPlayer().setSelection(seekTime < 0 ? -1 : nativePlayer.getLoopStart(), seekTime);
        }
    }

    @Override
    public final String getButtonKey() {
        return ControlId.SP_BUTTON_SET_LOOP_OUT.actionName + "_" + nativePlayer.playerId;
    }

    @Override
    public final String getSkinId() {
        return ControlId.SP_BUTTON_SET_LOOP_OUT.fullKey();
    }

}
