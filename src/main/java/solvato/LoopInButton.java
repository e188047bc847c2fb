/*
 * Sets the start of its player's loop. A click takes the playback position, or the start of the
 * current beat window when loops snap while playing. seekTo then moves any loop end along with the
 * start so the loop keeps its length. The waveform channel for the player is looked up once,
 * cached, and given the new selection, and a player event with code 34 follows. A right press on a
 * selected button jumps playback back to the loop start.
 */
package solvato;

import com.solvato.preferences.SystemPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.SwingUtilities;

public final class LoopInButton extends ObservableSkinButton implements MouseListener {

    /**
     * Stays null until getPlayer finds the channel; each use checks for null.
     */
    private BeatGridLayer player;

    public LoopInButton(SoundPlayer sec) {
        super(sec, "soundplayer,b_loop_in", "loopIn");
        skinItNew("dualsoundplayer/soundplayer/looppanel/togglebutton[@id='loop_in']");
        addMouseListener(this);
        setText("IN");
    }

    @Override
    public final boolean toggle() {
        doClick(0);
        return true;
    }

    @Override
    public final void actionPerformed(ActionEvent evt) {
        getPlayer();
        long[] bw = null;
        // snap the loop start to the beat grid when enabled
        if (player != null && skinPart.isPlaying() && !skinPart.isFrameSearching() && SystemPreferences.getInstance().sp_isSnapLoops()) {
            bw = player.getBeatWindow(0.0);
        }
        // Without a beat window the start is the playback position, for example 12000; with one,
        // its first entry is used.
        long id = bw != null ? bw[0] : skinPart.getPlaybackPosition();
        seekTo(id);
        notifyObservableButtonListeners(ButtonState.STATE_CLICKED);
    }

    private BeatGridLayer getPlayer() {
        if (player == null) {
            player = (BeatGridLayer) MainWaveformPanel.getInstance().waveformView.waveform.channelAt(skinPart.getPlayerId());
        }
        return player;
    }

    public final boolean seekTo(long time) {
        getPlayer();

        if (skinPart.isFrameSearching()) {
            section.playButton.togglePlay();
            section.playButton.togglePlay();
        }
        // Only a loop end inside the file is moved. For example, start 2000, end 6000 and new time
        // 10000 give end 14000, and a negative start counts as 0. When the old end is not after
        // the old start, the new end is not after time and becomes 0.
        if (skinPart.getLoopEnd() > 0 && skinPart.getLoopEnd() < skinPart.getFileLength()) {
            long end = time + skinPart.getLoopEnd() - Math.max(0L, skinPart.getLoopStart());
            skinPart.setLoopEnd(end > time ? end : 0);
        }
        // Set after the end, because the shift above reads the old start.
        skinPart.setLoopStart(time);

        if (player != null) {
            player.setSelection(time, skinPart.getLoopEnd());
        }
        PlayerEventDispatcher.getInstance().dispatchPlayerEvent(
                new PlayerEvent(section, 34, -1, section.currentFile));
        return true;
    }

    @Override
    public final void mouseReleased(MouseEvent evt) {

    }

    @Override
    public final void mousePressed(MouseEvent evt) {
        if (SwingUtilities.isRightMouseButton(evt)) {
            if (isSelected()) {
                skinPart.setPlaybackPosition(skinPart.getLoopStart());
                section.updatePlayback(true);
            }
        }
    }

    @Override
    public final void mouseClicked(MouseEvent e) {
    }

    @Override
    public final void mouseEntered(MouseEvent e) {
    }

    @Override
    public final void mouseExited(MouseEvent e) {
    }

    public final void turnOff() {
        if (isSelected()) {
            skinPart.setLoopEnabled(false, false);
            setSelected(false);
        }
    }

    @Override
    public final String getId() {
        return ControlId.SP_BUTTON_SET_LOOP_IN.actionName + "_" + skinPart.getPlayerId();
    }

    @Override
    public final String getDisplayName() {
        return ControlId.SP_BUTTON_SET_LOOP_IN.fullKey();
    }

    @Override
    public final String getComponentState() {
        final ButtonState state = getObservableButtonState();
        return state.label;
    }
}
